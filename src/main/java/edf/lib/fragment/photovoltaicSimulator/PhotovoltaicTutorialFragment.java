/*
 * Shows the introduction screen of the photovoltaic simulator, with a transparent toolbar and a
 * launch button. The factory stores the context and two listeners; onCreateView inflates the
 * layout, builds the toolbar into its header container, wires the launch button to the validate
 * listener, and records a view event for the start of the simulator.
 */
package edf.lib.fragment.photovoltaicSimulator;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import edf.lib.R;
import edf.lib.fragment.base.BaseFragment;

public class PhotovoltaicTutorialFragment extends BaseFragment {
    public final String LOG_TAG = PhotovoltaicTutorialFragment.class.getSimpleName();

    private Context mContext;
    private View.OnClickListener mValidateListener, mBackListener;

    // ******************* LIFE CIRCLE ********************* //
    public static PhotovoltaicTutorialFragment newInstance(Context context, View.OnClickListener validateListener, View.OnClickListener backListener){
        PhotovoltaicTutorialFragment fragment = new PhotovoltaicTutorialFragment();
        fragment.mContext = context;
        fragment.mValidateListener = validateListener;
        fragment.mBackListener = backListener;
        return fragment;
    }

    // ******************** INIT ********************** //
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_photovoltaic_simulator_turotial, container, false);

        setActionBarTutorial(root.findViewById(R.id.cee_simulator_header));

        // Starting the simulator is left entirely to the validate listener supplied by the caller.
        root.findViewById(R.id.cee_simulator_tutorial_launch).setOnClickListener(mValidateListener);

        // This is sent each time the view is created, so coming back to the tutorial after its
        // view was destroyed records the start event again.
        sendBatchOpenView("simulator_photovoltaic_start");

        return root;
    }

    private void setActionBarTutorial(FrameLayout view){
        View actionBar = getLayoutInflater().inflate(R.layout.actionbar_cee_simulator, view, true);
        // A transparent background with grey-blue title and icon lets the toolbar sit over the
        // tutorial content, unlike the step and result pages that use a grey-blue bar with white
        // text.
        actionBar.findViewById(R.id.toolbar_cee_simulator_root_view).setBackgroundColor(ContextCompat.getColor(mContext, R.color.transparent));
        actionBar.findViewById(R.id.toolbar_activity_cee_simulator_progressBar).setVisibility(View.GONE);
        ((TextView)actionBar.findViewById(R.id.toolbar_activity_cee_simulator_title)).setText(getString(R.string.photovoltaic_box_title));
        ((TextView)actionBar.findViewById(R.id.toolbar_activity_cee_simulator_title)).setTextSize(12);
        ((TextView)actionBar.findViewById(R.id.toolbar_activity_cee_simulator_title)).setTextColor(ContextCompat.getColor(mContext, R.color.grey_blue));

        Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.btn_back);
        // mutate keeps the grey-blue tint on this drawable only, leaving other uses of the same
        // back icon unchanged.
        drawable.mutate();
        drawable.setTint(ContextCompat.getColor(mContext, R.color.grey_blue));

        ((ImageView)actionBar.findViewById(R.id.toolbar_activity_cee_simulator_back)).setImageDrawable(drawable);
        actionBar.findViewById(R.id.toolbar_activity_cee_simulator_back).setOnClickListener(mBackListener);
    }

}
