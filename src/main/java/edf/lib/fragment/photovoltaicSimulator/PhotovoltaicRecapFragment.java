/*
 * Shows the result page of the photovoltaic simulator: whether the user is eligible, a matching
 * description and colour, and the six answers held in SimulatorManager. The view is built once in
 * onCreateView and refreshed by setData each time the pager shows the page, so the result and
 * answers reflect whatever was chosen last. The eligibility text stored in eligible is reused by
 * the share and call buttons to build an email subject, paired with the manager's recap content.
 * The user's isInterne flag decides the share button's label and whether the call button is shown
 * at all.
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

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;

import edf.lib.Constant;
import edf.lib.R;
import edf.lib.activity.SimulateurPhotovoltaicActivity;
import edf.lib.dialog.DialogShare;
import edf.lib.fragment.base.BasePagerFragment;
import edf.lib.manager.JobManager;
import edf.lib.manager.MainContactsManager;
import edf.lib.manager.SimulatorManager;
import edf.lib.manager.UserManager;
import edf.lib.object.Contact;
import edf.lib.object.Job;
import edf.lib.util.Tools;

public class PhotovoltaicRecapFragment extends BasePagerFragment {
    public final String LOG_TAG = PhotovoltaicRecapFragment.class.getSimpleName();


    // UI
    private View root;
    private Context mContext;
    private View.OnClickListener mBackListener;
    /**
     * The six answer views match the simulator's six steps one to one, and setData fills each from
     * the item of the same number.
     */
    private TextView mTvResult, mTvResultDesc, mTvAnswer1, mTvAnswer2, mTvAnswer3, mTvAnswer4, mTvAnswer5, mTvAnswer6;
    private AppCompatButton mShareBtn, mCallBtn;

    // Variable
    private String eligible;

    // ******************* LIFE CIRCLE *********************** //
    public static PhotovoltaicRecapFragment newInstance(Context context, View.OnClickListener backListener){
        // Context and back listener are set only here, so the fragment must be created through
        // this factory for the header and listeners to work.
        PhotovoltaicRecapFragment fragment = new PhotovoltaicRecapFragment();
        fragment.mContext = context;
        fragment.mBackListener = backListener;
        return fragment;
    }

    // ******************** INIT ********************** //
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_photovoltaic_simulator_recap, container, false);

        setActionBarTutorial(root.findViewById(R.id.photovoltaic_simulator_header));
        setViews(root);
        // setData is called right after binding the views, because it writes into the text views
        // that setViews just looked up.
        setData();

        return root;
    }

    public void setViews(View root){
        mTvResult = root.findViewById(R.id.simulator_recap_operation_title);
        mTvResultDesc = root.findViewById(R.id.simulator_recap_operation_desc);
        mTvAnswer1 = root.findViewById(R.id.simulator_recap_photovoltaic_answer_1);
        mTvAnswer2 = root.findViewById(R.id.simulator_recap_photovoltaic_answer_2);
        mTvAnswer3 = root.findViewById(R.id.simulator_recap_photovoltaic_answer_3);
        mTvAnswer4 = root.findViewById(R.id.simulator_recap_photovoltaic_answer_4);
        mTvAnswer5 = root.findViewById(R.id.simulator_recap_photovoltaic_answer_5);
        mTvAnswer6 = root.findViewById(R.id.simulator_recap_photovoltaic_answer_6);
        mShareBtn = root.findViewById(R.id.photovoltaic_simulator_share_simulation);
        mCallBtn = root.findViewById(R.id.photovoltaic_simulator_call_photovoltaic);

        mShareBtn.setOnClickListener(mShareListener);
        mCallBtn.setOnClickListener(mCallListener);

        // Internal users get the single-line share label and no call button, since contacting an
        // advisor is offered only to other users.
        mShareBtn.setText(getString(UserManager.get().getUser().isInterne ? R.string.share_simulation_one_line : R.string.share_simulation));
        mCallBtn.setVisibility(UserManager.get().getUser().isInterne ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onFragmentShown(){
        // The pager can report the page as shown before onCreateView has run; the views are not
        // bound yet, so refreshing is skipped until the view exists.
        if (root == null) return;
        setData();
    }

    private void setData(){
        // This is resolved each time the page is shown and then reused by the result title, the
        // batch event and both email subjects.
        eligible = getString(SimulatorManager.get().isEligiblePhotovoltaic()
                ? R.string.photovoltaic_simulator_final_step_eligible
                : R.string.photovoltaic_simulator_final_step_not_eligible
        );
        mTvResult.setText(eligible);
        mTvResultDesc.setText( getString( SimulatorManager.get().isEligiblePhotovoltaic() ? R.string.photovoltaic_simulator_final_step_eligible_desc : R.string.photovoltaic_simulator_final_step_not_eligible_desc));
        mTvResult.setTextColor(ContextCompat.getColor(getContext(), SimulatorManager.get().isEligiblePhotovoltaic() ? R.color.green_flavor : R.color.cee_graph_classic));

        // Because setData runs on every show, this analytics event is sent each time the result
        // page appears, not only once per simulation.
        Tools.setBatchEvents("simulator_photovoltaic", eligible);

        // Each answer shows the getRef value of the item the user picked for that step.
        mTvAnswer1.setText(SimulatorManager.get().getPhotovoltaicItem1().getRef());
        mTvAnswer2.setText(SimulatorManager.get().getPhotovoltaicItem2().getRef());
        mTvAnswer3.setText(SimulatorManager.get().getPhotovoltaicItem3().getRef());
        mTvAnswer4.setText(SimulatorManager.get().getPhotovoltaicItem4().getRef());
        mTvAnswer5.setText(SimulatorManager.get().getPhotovoltaicItem5().getRef());
        mTvAnswer6.setText(SimulatorManager.get().getPhotovoltaicItem6().getRef());
    }

    private void setActionBarTutorial(FrameLayout view){
        View actionBar = getLayoutInflater().inflate(R.layout.actionbar_cee_simulator, view, true);
        // Unlike the tutorial header, this one hides the progress bar, since the result page comes
        // after the last step.
        actionBar.findViewById(R.id.toolbar_cee_simulator_root_view).setBackgroundColor(ContextCompat.getColor(getContext(), R.color.grey_blue));
        actionBar.findViewById(R.id.toolbar_activity_cee_simulator_progressBar).setVisibility(View.GONE);
        ((TextView)actionBar.findViewById(R.id.toolbar_activity_cee_simulator_title)).setText(getString(R.string.photovoltaic_simulator_result_title));
        ((TextView)actionBar.findViewById(R.id.toolbar_activity_cee_simulator_title)).setTextSize(12);
        ((TextView)actionBar.findViewById(R.id.toolbar_activity_cee_simulator_title)).setTextColor(ContextCompat.getColor(mContext, R.color.white));

        Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.btn_back);
        // mutate keeps the white tint local to this drawable so other uses of the shared back icon
        // keep their own colours.
        drawable.mutate();
        drawable.setTintList(ContextCompat.getColorStateList(mContext, R.color.white));

        ((ImageView)actionBar.findViewById(R.id.toolbar_activity_cee_simulator_back)).setImageDrawable(drawable);
        actionBar.findViewById(R.id.toolbar_activity_cee_simulator_back).setOnClickListener(mBackListener);
    }


    // ******************* LISTENERS *********************** //
    private View.OnClickListener mShareListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String title = String.format(getString(R.string.photovoltaic_simulator_email_subject), eligible.toUpperCase());
            // Casting mContext requires the fragment to have been created with
            // SimulateurPhotovoltaicActivity as its context; any other context makes this cast
            // throw ClassCastException.
            DialogShare.newInstance(mContext, ((SimulateurPhotovoltaicActivity)mContext).getFragmentManager(), title, SimulatorManager.get().getRecapPhotovoltaicContent(), null);
        }
    };

    private View.OnClickListener mCallListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Constant.IS_BC switches which job abbreviations are looked up: "ia" and "rgc" when
            // it is set, "rgc" and "rc" otherwise.
            Job jobRGC = JobManager.get().getJobByAbbr(Constant.IS_BC ? "ia" : "rgc");
            Job jobRC = JobManager.get().getJobByAbbr(Constant.IS_BC ? "rgc" : "rc");

            Contact contactRGC = MainContactsManager.get().getContactById(jobRGC.getId());
            Contact contactRC = MainContactsManager.get().getContactById(jobRC.getId());

            // The first contact found takes precedence over the second one
            int contactId = -1;
            // Because contactRGC is checked last, its job id replaces contactRC's when both exist;
            // when only one exists its job id is used, and when neither exists the id stays -1 and
            // the tap does nothing.
            if (contactRC != null) contactId = contactRC.job.getId();
            if (contactRGC != null) contactId = contactRGC.job.getId();

            if (contactId == -1) return;

            String title = String.format(getString(R.string.photovoltaic_simulator_email_subject), eligible.toUpperCase());
            // The value passed as the contact id is the contact's job id, taken from contact.job
            // and not from the contact itself.
            Tools.goToDetailsContactById(getContext(), contactId, false, title, SimulatorManager.get().getRecapPhotovoltaicContent());
        }
    };


    @Override
    protected void onFragmentHide() {

    }
}
