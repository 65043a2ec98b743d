/*
 * Shows one numbered question step of the photovoltaic simulator as a list of choices, on top of
 * the layout and fields that CeeBaseFragment provides. The static factory stores the step type,
 * the displayed step number, a progress value and three click listeners. mType then picks both the
 * title string and which of SimulatorManager's six item lists feeds the recycler adapter. The
 * header and sub-header are inflated into the inherited containers, and the close, back and
 * validate buttons are wired to the listeners handed in, so moving between steps is handled by
 * whoever created the fragment.
 */
package edf.lib.fragment.photovoltaicSimulator;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import edf.lib.R;
import edf.lib.adapter.SimulatorItemPhotovoltaicRecyclerAdapter;
import edf.lib.fragment.ceeSimulator.CeeBaseFragment;
import edf.lib.manager.SimulatorManager;
import edf.lib.object.SimulatorStep;

import java.util.ArrayList;

public class PhotovoltaicMondatoryFragment extends CeeBaseFragment {
    public final String LOG_TAG = PhotovoltaicMondatoryFragment.class.getSimpleName();


    // ******************* LIFE CIRCLE ********************* //
    public static PhotovoltaicMondatoryFragment newInstance(Context context,
                                                            int type, int index, int purcentage,
                                                            View.OnClickListener validateListener,
                                                            View.OnClickListener backListener,
                                                            View.OnClickListener closeListener){
        // The factory is the only place these inherited fields are set, so instances must be built
        // here rather than through the constructor. type selects the content (1 to 6), index is
        // only the number shown in the sub-header, and purcentage is the header progress value.
        PhotovoltaicMondatoryFragment fragment = new PhotovoltaicMondatoryFragment();
        fragment.mContext = context;
        fragment.mType = type;
        fragment.mIndex = index;
        fragment.mPurcentage = purcentage;
        fragment.mValidateListener = validateListener;
        fragment.mBackListener = backListener;
        fragment.mCloseListener = closeListener;
        return fragment;
    }

    // ******************* INIT ********************* //
    @Override
    public void setViews(View root){
        // Passes false to the base setup and then forces the recycler visible, because this step
        // always presents its answers as a list.
        super.setViews(root, false);
        mRecycler.setVisibility(View.VISIBLE);
    }

    @Override
    public String getTitle(){
        // Step types 1 to 6 each have their own title, and any other value falls back to the first
        // step's title; for example mType 4 gives the fourth-step title and mType 9 gives the
        // first.
        switch (mType){
            case 1:
                return mContext.getString(R.string.photovoltaic_simulator_first_step_title);
            case 2:
                return mContext.getString(R.string.photovoltaic_simulator_second_step_title);
            case 3:
                return mContext.getString(R.string.photovoltaic_simulator_third_step_title);
            case 4:
                return mContext.getString(R.string.photovoltaic_simulator_fourth_step_title);
            case 5:
                return mContext.getString(R.string.photovoltaic_simulator_fifth_step_title);
            case 6:
                return mContext.getString(R.string.photovoltaic_simulator_sixth_step_title);
            default:
                return mContext.getString(R.string.photovoltaic_simulator_first_step_title);
        }
    }

    /**
     * Uses the same mapping as getTitle, so a step's title and its choices always come from the
     * same number, with unknown types also falling back to list 1.
     */
    private ArrayList<SimulatorStep.Item> getListItem(){
        switch (mType){
            case 1:
                return SimulatorManager.get().getListPhotovoltaic1();
            case 2:
                return SimulatorManager.get().getListPhotovoltaic2();
            case 3:
                return SimulatorManager.get().getListPhotovoltaic3();
            case 4:
                return SimulatorManager.get().getListPhotovoltaic4();
            case 5:
                return SimulatorManager.get().getListPhotovoltaic5();
            case 6:
                return SimulatorManager.get().getListPhotovoltaic6();
            default:
                return SimulatorManager.get().getListPhotovoltaic1();
        }
    }

    @Override
    public void showData() {
        // A fresh adapter is built on every call from the manager's current list for this step
        // type, and the fragment itself is handed to the adapter along with mType.
        SimulatorItemPhotovoltaicRecyclerAdapter simulatorItemRecyclerAdapter = new SimulatorItemPhotovoltaicRecyclerAdapter(getListItem(), mType, this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);

        mRecycler.setLayoutManager(linearLayoutManager);
        // Turns off nested scrolling so the list does not run its own nested scroll inside the
        // page.
        mRecycler.setNestedScrollingEnabled(false);
        mRecycler.setAdapter(simulatorItemRecyclerAdapter);
    }

    @Override
    public void setHeader(){
        // With attachToRoot set to true, inflate returns mHeader itself, so the lookups below
        // search the header container that now holds the toolbar.
        View view = getLayoutInflater().inflate(R.layout.actionbar_cee_simulator, mHeader, true);
        view.findViewById(R.id.toolbar_cee_simulator_root_view).setBackgroundColor(ContextCompat.getColor(mContext, R.color.grey_blue));
        view.findViewById(R.id.toolbar_activity_cee_simulator_progressBar).setVisibility(View.VISIBLE);
        ((ProgressBar)view.findViewById(R.id.toolbar_activity_cee_simulator_progressBar)).setProgress(mPurcentage);
        ((TextView)view.findViewById(R.id.toolbar_activity_cee_simulator_title)).setText(getString(R.string.photovoltaic_box_title));
        ((TextView)view.findViewById(R.id.toolbar_activity_cee_simulator_title)).setTextSize(12);
        ((TextView)view.findViewById(R.id.toolbar_activity_cee_simulator_title)).setTextColor(ContextCompat.getColor(mContext, R.color.white));

        Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.btn_back);
        // mutate gives this drawable its own state, so the white tint does not spread to other
        // screens that load the same back icon.
        drawable.mutate();
        drawable.setTintList(ContextCompat.getColorStateList(mContext, R.color.white));

        ((ImageView)view.findViewById(R.id.toolbar_activity_cee_simulator_back)).setImageDrawable(drawable);
        // The toolbar back arrow uses the close listener, while the sub-header back button below
        // uses the back listener, so the two buttons can do different things.
        view.findViewById(R.id.toolbar_activity_cee_simulator_back).setOnClickListener(mCloseListener);
    }

    @Override
    public void setSubHeader(){
        View view = getLayoutInflater().inflate(R.layout.sub_header_cee_simulator, mSubHeader, true);
        view.findViewById(R.id.cee_simulator_sub_hearder_back).setOnClickListener(mBackListener);
        // The back button is hidden on step type 1 because there is no earlier step to go to.
        // mIndex is then formatted into the step label, so an index of 3 fills the string's
        // placeholder with 3.
        view.findViewById(R.id.cee_simulator_sub_hearder_back).setVisibility(mType == 1 ? View.GONE : View.VISIBLE);
        ((TextView)view.findViewById(R.id.cee_simulator_sub_hearder_step)).setText(String.format(mContext.getString(R.string.cee_simulator_step), mIndex));
        view.findViewById(R.id.cee_simulator_sub_hearder_validate).setOnClickListener(mValidateListener);
    }
}
