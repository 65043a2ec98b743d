/*
 * Shows the simulator's start screen. It inflates the tutorial layout, builds a transparent action
 * bar in the header and wires the launch button and the back icon to the two listeners the host
 * passes to newInstance. Neither click is handled here; both are forwarded to the host.
 */
package edf.lib.fragment.ceeSimulator;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import edf.lib.R;
import edf.lib.fragment.base.BaseFragment;

public class CeeTutorialFragment extends BaseFragment {
    public final String LOG_TAG = CeeTutorialFragment.class.getSimpleName();

    private Context mContext;

    /**
     * The validate listener goes on the launch button and the back listener goes on the action bar
     * icon.
     */
    private View.OnClickListener mValidateListener, mBackListener;

    public static CeeTutorialFragment newInstance(Context context, View.OnClickListener clickListener, View.OnClickListener backListener) {
        CeeTutorialFragment frag = new CeeTutorialFragment();
        frag.mContext = context;
        frag.mValidateListener = clickListener;
        frag.mBackListener = backListener;

        return frag;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cee_simulator_tutorial, container, false);
        setActionBarTutorial(view.findViewById(R.id.cee_simulator_header));

        view.findViewById(R.id.cee_simulator_tutorial_launch).setOnClickListener(mValidateListener);

        // Runs on every view creation, so coming back to this page passes the simulator_start key
        // again.
        sendBatchOpenView("simulator_start");

        return view;
    }

    private void setActionBarTutorial(FrameLayout view) {
        // With attachToRoot true, the returned view is the header FrameLayout itself, and the
        // lookups search inside it.
        View actionBar = getLayoutInflater().inflate(R.layout.actionbar_cee_simulator, view, true);

        RelativeLayout rootView = actionBar.findViewById(R.id.toolbar_cee_simulator_root_view);
        rootView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.transparent));

        ProgressBar progressBar = actionBar.findViewById(R.id.toolbar_activity_cee_simulator_progressBar);
        progressBar.setVisibility(View.GONE);


        TextView title = actionBar.findViewById(R.id.toolbar_activity_cee_simulator_title);
        title.setText(getString(R.string.simulation_form_cee));
        title.setTextSize(12);
        title.setTextColor(ContextCompat.getColor(mContext, R.color.grey_blue));

        Drawable icon = ContextCompat.getDrawable(mContext, R.drawable.btn_back);
        // mutate keeps the grey-blue tint on this drawable alone, so other screens using btn_back,
        // such as the recap's white icon, are not affected.
        icon.mutate();
        icon.setTint(ContextCompat.getColor(mContext, R.color.grey_blue));

        ImageView back = actionBar.findViewById(R.id.toolbar_activity_cee_simulator_back);
        back.setImageDrawable(icon);
        back.setOnClickListener(mBackListener);
    }
}
