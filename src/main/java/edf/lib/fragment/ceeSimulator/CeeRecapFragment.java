/*
 * Shows the end-of-simulation recap as a pager page. onCreateView inflates the layout, builds a
 * custom action bar, binds the views in setViews and fills them in setData from the values
 * SimulatorManager holds. The page can be shown again after earlier answers change, so
 * onFragmentShown reruns setData once the view exists, and each section is set or hidden on every
 * pass. The user type from UserManager decides which footer controls appear. The share button
 * emails the recap, and the call button opens a contact found through JobManager and
 * MainContactsManager, passing the same subject and recap text.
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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;

import edf.lib.Constant;
import edf.lib.R;
import edf.lib.fragment.base.BasePagerFragment;
import edf.lib.manager.JobManager;
import edf.lib.manager.MainContactsManager;
import edf.lib.manager.SimulatorManager;
import edf.lib.manager.UserManager;
import edf.lib.object.Contact;
import edf.lib.object.Job;
import edf.lib.util.Tools;

public class CeeRecapFragment extends BasePagerFragment {
    public final String LOG_TAG = CeeRecapFragment.class.getSimpleName();

    /**
     * Context given to newInstance; the action bar uses it for the title colour and the back icon.
     */
    private Context mContext;
    /**
     * Inflated layout; it stays null until onCreateView runs, and onFragmentShown uses that to
     * tell whether the views are bound yet.
     */
    private View root;

    private TextView mTvOperationTitle;
    private TextView mTvOperationDesc;
    private LinearLayout mTvDepartmentRoot;
    private TextView mTvDepartment;
    private LinearLayout mTvClimaticRoot;
    private TextView mTvClimatic;

    private LinearLayout mTvAnswer1Root;
    private TextView mTvAnswer1Title;
    private TextView mTvAnswer1Value;

    private LinearLayout mTvAnswer2Root;
    private TextView mTvAnswer2Title;
    private TextView mTvAnswer2Value;

    private LinearLayout mTvAnswer3Root;
    private TextView mTvAnswer3Title;
    private TextView mTvAnswer3Value;

    private TextView mTvComplementaryMessage;

    private TextView mTvFinalResult;

    private AppCompatButton mShareBtn;

    private AppCompatButton mCallBtn;

    /**
     * Supplied by the host through newInstance and attached to the action bar's back icon.
     */
    private View.OnClickListener mBackListener;

    /**
     * Stores the host's context and back handler directly in fields before returning the new page.
     */
    public static CeeRecapFragment newInstance(Context context, View.OnClickListener backListener) {
        CeeRecapFragment frag = new CeeRecapFragment();
        frag.mContext = context;
        frag.mBackListener = backListener;

        return frag;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // root must be assigned before setViews, because setViews reaches the footer separator
        // through root rather than through its view parameter.
        root = inflater.inflate(R.layout.fragment_cee_simulator_recap, container, false);
        setActionBarTutorial(root.findViewById(R.id.cee_simulator_header));

        setViews(root);
        setData();

        return root;
    }

    @Override
    protected void onFragmentHide() {

    }

    @Override
    public void onFragmentShown() {
        // The pager can call this before onCreateView; the view fields are still null then, so
        // setData would throw.
        if (root == null) {
            return;
        }

        // Refreshes the recap so that answers changed on earlier pages appear.
        setData();
    }

    public void setViews(View view) {
        mTvOperationTitle = view.findViewById(R.id.simulator_recap_operation_title);
        mTvOperationDesc = view.findViewById(R.id.simulator_recap_operation_desc);
        mTvDepartmentRoot = view.findViewById(R.id.simulator_recap_department_root);
        mTvDepartment = view.findViewById(R.id.simulator_recap_department_ref);
        mTvClimaticRoot = view.findViewById(R.id.simulator_recap_climatic_root);
        mTvClimatic = view.findViewById(R.id.simulator_recap_climatic_ref);

        mTvAnswer1Root = view.findViewById(R.id.simulator_recap_answer_1_root);
        mTvAnswer1Title = view.findViewById(R.id.simulator_recap_answer_1);
        mTvAnswer1Value = view.findViewById(R.id.simulator_recap_answer_1_value);

        mTvAnswer2Root = view.findViewById(R.id.simulator_recap_answer_2_root);
        mTvAnswer2Title = view.findViewById(R.id.simulator_recap_answer_2);
        mTvAnswer2Value = view.findViewById(R.id.simulator_recap_answer_2_value);

        mTvAnswer3Root = view.findViewById(R.id.simulator_recap_answer_3_root);
        mTvAnswer3Title = view.findViewById(R.id.simulator_recap_answer_3);
        mTvAnswer3Value = view.findViewById(R.id.simulator_recap_answer_3_value);

        mTvComplementaryMessage = view.findViewById(R.id.simulator_recap_complementary_message);

        mTvFinalResult = view.findViewById(R.id.simulator_recap_calcul);

        mShareBtn = view.findViewById(R.id.cee_simulator_share_simulation);
        mCallBtn = view.findViewById(R.id.cee_simulator_call_cee);

        // The listener fields are initialised when the fragment is constructed, so they are
        // already non-null here even though they are declared further down.
        mShareBtn.setOnClickListener(mShareListener);
        mCallBtn.setOnClickListener(mCallListener);

        // Internal users get the one-line share label, no footer separator and no call button; all
        // other users get the full label, the separator and the call button.
        mShareBtn.setText(getString(UserManager.get().getUser().isInterne ? R.string.share_simulation_one_line : R.string.share_simulation));

        root.findViewById(R.id.cee_simulator_footer_separator).setVisibility(UserManager.get().getUser().isInterne ? View.GONE : View.VISIBLE);

        mCallBtn.setVisibility(!UserManager.get().getUser().isInterne ? View.VISIBLE : View.GONE);
    }

    /**
     * Each section is shown when its value is set and hidden again when it is not.
     */
    private void setData() {
        // With no operation, the title and description keep their previous text. The reference is
        // sent as a batch event each time setData runs, that is, on view creation and on every
        // later showing.
        if (SimulatorManager.get().getOperation() != null) {
            mTvOperationTitle.setText(SimulatorManager.get().getOperation().getRef());
            mTvOperationDesc.setText(SimulatorManager.get().getOperation().getDesc());

            Tools.setBatchEvents("simulator_reference", SimulatorManager.get().getOperation().getRef());
        }

        // One department fills two rows: getDepartment goes in the department row and getRef goes
        // in the climatic row.
        if (SimulatorManager.get().getSelectedDepartment() != null) {
            mTvDepartmentRoot.setVisibility(View.VISIBLE);
            mTvDepartment.setText(SimulatorManager.get().getSelectedDepartment().getDepartment());

            mTvClimaticRoot.setVisibility(View.VISIBLE);
            mTvClimatic.setText(SimulatorManager.get().getSelectedDepartment().getRef());
        } else {
            mTvDepartmentRoot.setVisibility(View.GONE);
            mTvClimaticRoot.setVisibility(View.GONE);
        }

        // All three answer rows follow one pattern: getRef fills the title and getDesc fills the
        // value.
        if (SimulatorManager.get().getAnswer1() != null) {

            mTvAnswer1Root.setVisibility(View.VISIBLE);

            mTvAnswer1Title.setText(SimulatorManager.get().getAnswer1().getRef());
            mTvAnswer1Value.setText(SimulatorManager.get().getAnswer1().getDesc());
        } else {
            mTvAnswer1Root.setVisibility(View.GONE);
        }

        if (SimulatorManager.get().getAnswer2() != null) {

            mTvAnswer2Root.setVisibility(View.VISIBLE);

            mTvAnswer2Title.setText(SimulatorManager.get().getAnswer2().getRef());
            mTvAnswer2Value.setText(SimulatorManager.get().getAnswer2().getDesc());
        } else {
            mTvAnswer2Root.setVisibility(View.GONE);
        }

        if (SimulatorManager.get().getAnswer3() != null) {

            mTvAnswer3Root.setVisibility(View.VISIBLE);

            mTvAnswer3Title.setText(SimulatorManager.get().getAnswer3().getRef());
            mTvAnswer3Value.setText(SimulatorManager.get().getAnswer3().getDesc());
        } else {
            mTvAnswer3Root.setVisibility(View.GONE);
        }

        if (SimulatorManager.get().getComplementaryMessage() != null) {
            mTvComplementaryMessage.setVisibility(View.VISIBLE);
            mTvComplementaryMessage.setText(SimulatorManager.get().getComplementaryMessage());
        } else {
            mTvComplementaryMessage.setVisibility(View.GONE);
        }

        // The estimated volume is inserted into a resource format string, so that string's
        // placeholder must suit the type getEstimatedCEEVolume returns.
        mTvFinalResult.setText(String.format(getString(R.string.cee_simulator_recap_volume_estimated_value), SimulatorManager.get().getEstimatedCEEVolume()));
    }


    private View.OnClickListener mShareListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // The subject is a resource format filled with SimulatorManager's email subject; the
            // body is getRecapContent, and the third argument to sendEmail is passed as null.
            String subject = String.format(getString(R.string.cee_simulator_email_subject), SimulatorManager.get().getEmailSubject());

            Tools.sendEmail(getContext(), subject, null, SimulatorManager.get().getRecapContent());
        }
    };

    private View.OnClickListener mCallListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Constant.IS_BC decides which abbreviations are looked up: when true, job is "ia" and
            // job2 is "rgc"; when false, job is "rgc" and job2 is "rc", so "rgc" is always one of
            // the two.
            Job job = JobManager.get().getJobByAbbr(Constant.IS_BC ? "ia" : "rgc");
            Job job2 = JobManager.get().getJobByAbbr(!Constant.IS_BC ? "rc" : "rgc");

            Contact contact = MainContactsManager.get().getContactById(job.getId());
            Contact contact2 = MainContactsManager.get().getContactById(job2.getId());

            // -1 marks that neither contact was found; the id passed on is the contact's job id,
            // not an id of the contact itself.
            int jobId = -1;

            if (contact2 != null) {
                jobId = contact2.job.getId();
            }

            // The first contact takes precedence when both exist
            if (contact != null) {
                jobId = contact.job.getId();
            }

            // With no contact for either job, the click does nothing.
            if (jobId == -1) {
                return;
            }

            // This builds the same subject as the share button, so both actions send matching
            // text.
            String subject = String.format(getString(R.string.cee_simulator_email_subject), SimulatorManager.get().getEmailSubject());

            Tools.goToDetailsContactById(getContext(), jobId, false, subject, SimulatorManager.get().getRecapContent());
        }
    };

    private void setActionBarTutorial(FrameLayout view) {
        // With attachToRoot true, inflate returns the header FrameLayout itself, so the lookups
        // below search the whole header.
        View actionBar = getLayoutInflater().inflate(R.layout.actionbar_cee_simulator, view, true);

        View rootView = actionBar.findViewById(R.id.toolbar_cee_simulator_root_view);
        // The bar is grey-blue with a white title and back icon; the tutorial page uses the same
        // layout with a transparent bar and grey-blue content.
        rootView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.grey_blue));

        ProgressBar progressBar = actionBar.findViewById(R.id.toolbar_activity_cee_simulator_progressBar);
        progressBar.setVisibility(View.GONE);

        TextView title = actionBar.findViewById(R.id.toolbar_activity_cee_simulator_title);
        title.setText(getString(R.string.cee_simulator_recap));
        title.setTextSize(12);
        title.setTextColor(ContextCompat.getColor(mContext, R.color.white));

        Drawable icon = ContextCompat.getDrawable(mContext, R.drawable.btn_back);
        // mutate gives this drawable its own state, so the white tint does not change other places
        // that use btn_back.
        icon.mutate();
        icon.setTintList(ContextCompat.getColorStateList(mContext, R.color.white));

        ImageView back = actionBar.findViewById(R.id.toolbar_activity_cee_simulator_back);
        back.setImageDrawable(icon);
        back.setOnClickListener(mBackListener);
    }
}
