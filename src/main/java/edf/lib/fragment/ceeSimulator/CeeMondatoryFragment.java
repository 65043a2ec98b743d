/*
 * Page for the first three simulator steps, where mType 1, 2 or 3 picks a choice list from
 * SimulatorManager: business sectors, thematics or operations. newInstance writes the context,
 * listeners and progress straight into the inherited fields. The base class then inflates the view
 * and calls setHeader and setSubHeader. Each time the page is shown, showData binds a fresh
 * SimulatorItemRecyclerAdapter.
 */
package edf.lib.fragment.ceeSimulator;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import edf.lib.R;
import edf.lib.adapter.SimulatorItemRecyclerAdapter;
import edf.lib.manager.SimulatorManager;
import edf.lib.object.SimulatorStep;

import java.util.ArrayList;

public class CeeMondatoryFragment extends CeeBaseFragment {
    public final String LOG_TAG = CeeMondatoryFragment.class.getSimpleName();

    public CeeMondatoryFragment() {
        super();
    }

    /**
     * purcentage becomes the header progress and index the step number printed in the sub-header.
     */
    public static CeeMondatoryFragment newInstance(Context context, int type, int index, int purcentage, View.OnClickListener validateListener, View.OnClickListener backListener, View.OnClickListener closeListener) {
        CeeMondatoryFragment f = new CeeMondatoryFragment();

        f.mContext = context;
        f.mType = type;
        f.mIndex = index;
        f.mPurcentage = purcentage;
        f.mValidateListener = validateListener;
        f.mBackListener = backListener;
        f.mCloseListener = closeListener;

        return f;
    }

    @Override
    public void setViews(View root) {
        // Passing false keeps the validate image hidden when the page is built.
        super.setViews(root, false);

        this.mRecycler.setVisibility(View.VISIBLE);
    }

    @Override
    public String getTitle() {
        // Any type other than 2 or 3, including 1, gets the first-step title.
        switch (mType) {
            case 1:
            default:
                return mContext.getString(R.string.cee_simulator_first_step_title);
            case 2:
                return mContext.getString(R.string.cee_simulator_second_step_title);
            case 3:
                return mContext.getString(R.string.cee_simulator_third_step_title);
        }
    }

    private ArrayList<SimulatorStep.Item> getListItem() {
        // Same mapping as getTitle, so an unknown type falls back to the business sector list.
        switch (mType) {
            case 1:
            default:
                return SimulatorManager.get().getListBusinessSector();
            case 2:
                return SimulatorManager.get().getListThematic();
            case 3:
                return SimulatorManager.get().getListOperation();
        }
    }

    @Override
    public void showData() {
        // A new adapter is built on every showing so the list reflects the manager's current data;
        // the fragment itself is handed to the adapter.
        SimulatorItemRecyclerAdapter adapter = new SimulatorItemRecyclerAdapter(getListItem(), mType, this);
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        mRecycler.setLayoutManager(manager);
        mRecycler.setNestedScrollingEnabled(false);
        mRecycler.setAdapter(adapter);
    }

    @Override
    public void setHeader() {
        // With attachToRoot true, inflate returns mHeader itself, so the lookups below search the
        // whole header.
        View toolbar = getLayoutInflater().inflate(R.layout.actionbar_cee_simulator, mHeader, true);

        toolbar.findViewById(R.id.toolbar_cee_simulator_root_view).setBackgroundColor(ContextCompat.getColor(mContext, R.color.grey_blue));
        toolbar.findViewById(R.id.toolbar_activity_cee_simulator_progressBar).setVisibility(View.VISIBLE);
        ((ProgressBar) toolbar.findViewById(R.id.toolbar_activity_cee_simulator_progressBar)).setProgress(mPurcentage);
        ((TextView) toolbar.findViewById(R.id.toolbar_activity_cee_simulator_title)).setText(getString(R.string.cee_simulator_form));
        ((TextView) toolbar.findViewById(R.id.toolbar_activity_cee_simulator_title)).setTextSize(12f);
        ((TextView) toolbar.findViewById(R.id.toolbar_activity_cee_simulator_title)).setTextColor(ContextCompat.getColor(mContext, R.color.white));
        Drawable icon = ContextCompat.getDrawable(mContext, R.drawable.btn_back);
        // mutate gives this icon its own state so the white tint does not change other users of
        // the same drawable.
        icon.mutate();
        icon.setTintList(ContextCompat.getColorStateList(mContext, R.color.white));
        ((ImageView) toolbar.findViewById(R.id.toolbar_activity_cee_simulator_back)).setImageDrawable(icon);
        // The header arrow runs the close listener, while the sub-header arrow runs the back
        // listener.
        toolbar.findViewById(R.id.toolbar_activity_cee_simulator_back).setOnClickListener(this.mCloseListener);
    }

    @Override
    public void setSubHeader() {
        View toolbar = getLayoutInflater().inflate(R.layout.sub_header_cee_simulator, mSubHeader, true);

        toolbar.findViewById(R.id.cee_simulator_sub_hearder_back).setOnClickListener(this.mBackListener);
        // Type 1 is the first step, so its back arrow is hidden.
        toolbar.findViewById(R.id.cee_simulator_sub_hearder_back).setVisibility(mType == 1 ? View.GONE : View.VISIBLE);

        ((TextView) toolbar.findViewById(R.id.cee_simulator_sub_hearder_step)).setText(String.format(mContext.getString(R.string.cee_simulator_step), mIndex));

        // Wired here, before the base setViews calls updateNextBtnStyle, so a performClick there
        // reaches this listener.
        toolbar.findViewById(R.id.cee_simulator_sub_hearder_validate).setOnClickListener(this.mValidateListener);
    }
}
