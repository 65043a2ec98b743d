/*
 * Shows one contact's portrait, name, job and description, with call, text, recall-form and email
 * actions. setView looks the contact up in MainContactsManager from the intent extras and closes
 * the screen if none is found. It then fills in the details, wires the bottom bar and reads
 * optional recap strings that are appended to outgoing texts and emails. The call, text and email
 * actions also record a Batch event labelled with the contact's names and job.
 */
package edf.lib.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.batch.android.json.JSONObject;
import com.makeramen.roundedimageview.RoundedImageView;

import edf.lib.Constant;
import edf.lib.R;
import edf.lib.activity.base.BaseRoundedActivity;
import edf.lib.dialog.DialogRecallForm;
import edf.lib.manager.MainContactsManager;
import edf.lib.manager.UserManager;
import edf.lib.object.Contact;
import edf.lib.util.PictureUtil;
import edf.lib.util.Tools;

import java.util.HashMap;

public class DetailContactActivity extends BaseRoundedActivity {

    public static final String LOG_TAG = DetailContactActivity.class.getSimpleName();

    public static final String ARG_JOB_ID = "ARG_JOB_ID";
    public static final String ARG_RANK = "ARG_RANK";
    public static final String ARG_CEE_RECAP_TITLE = "ARG_CEE_RECAP_TITLE";
    public static final String ARG_CEE_RECAP_INFO = "ARG_CEE_RECAP_INFO";
    public static final String ARG_FROM_WHO_TO_CONTACT = "ARG_FROM_WHO_TO_CONTACT";

    public RoundedImageView portrait;
    public TextView completeName, job, description;
    public ImageView call, sendTextMessage, recall, sendEmail;

    public Contact mContact;
    public String ceeRecapTitle, ceeRecapInfo;

    /**
     * Set from ARG_FROM_WHO_TO_CONTACT, false by default. It adds a suffix to the event label and
     * a field to the event JSON.
     */
    public boolean fromWhoToContact;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!isFinishing()) {
            addMainView(generateBasicActionBar(getString(R.string.your_contacts_title)), R.layout.activity_details_contact, R.color.grey_blue);
            // getLabelBatch dereferences mContact, so the contact must already be loaded here;
            // without a contact, setView has already closed the screen.
            if (mContact != null)
                sendBatchOpenView(getLabelBatch());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.details_call:
                Tools.setBatchEvents("click_contact_info_call", getLabelBatch());
                Tools.callNumber(this, mContact.phoneNumber);
                break;
            case R.id.details_sms:
                // The text is the user's name and the app name, then the recap title and the recap
                // info, each added with a " - " separator only when non-empty. With no recap
                // strings it is just the name and app name.
                String smsMessage = UserManager.get().getUser().getCompleteName() + " - " + Constant.APP_COMPLETE_NAME;
                smsMessage += (TextUtils.isEmpty(ceeRecapTitle) ? "" : " - " + ceeRecapTitle);
                smsMessage += (TextUtils.isEmpty(ceeRecapInfo) ? "" : " - " + ceeRecapInfo);
                Tools.setBatchEvents("click_my_contacs_text", getLabelBatch());
                Tools.sendTextMessage(this, mContact.phoneNumber, smsMessage);
                break;
            case R.id.details_recall:
                DialogRecallForm.newInstance(this, mContact);
                break;
            case R.id.details_email:
                String subject = UserManager.get().getUser().getCompleteName() + " - " + Constant.APP_COMPLETE_NAME;
                String emailBody = "";
                // The body is the recap title, then the recap info on a new line. If only the info
                // is present, the body starts with a newline before it.
                emailBody += (TextUtils.isEmpty(ceeRecapTitle) ? "" : ceeRecapTitle);
                emailBody += (TextUtils.isEmpty(ceeRecapInfo) ? "" : "\n" + ceeRecapInfo);
                Tools.setBatchEvents("click_contact_info_mail", getLabelBatch());
                Tools.sendEmail(this, subject, mContact.getEmails(), emailBody);
                break;
        }
    }

    @Override
    public void setView() {
        getContactDetails();
        // With no contact found there is nothing to show or act on, so the screen closes.
        if (mContact == null) {
            finish();
            return;
        }
        setDetails();
        setBottomBar();
        setCeeRecapInfo();
    }

    private void getContactDetails() {
        fromWhoToContact = getIntent().getBooleanExtra(ARG_FROM_WHO_TO_CONTACT, false);
        // A jobId of -1, the default when the extra is absent, switches to lookup by rank. Rank is
        // 1-based in the intent, so rank 1 reads index 0. Either lookup may return null, which
        // setView handles.
        int jobId = getIntent().getIntExtra(ARG_JOB_ID, -1);
        int rank = getIntent().getIntExtra(ARG_RANK, 1);

        mContact = (jobId != -1 ? MainContactsManager.get().getContactById(jobId) : MainContactsManager.get().getContact(rank - 1));
    }

    private void setDetails() {
        if (mContact == null)
            return;
        portrait = findViewById(R.id.details_portrait);
        completeName = findViewById(R.id.details_name);
        job = findViewById(R.id.details_job);
        description = findViewById(R.id.details_description);

        // The fallback picture is chosen from the job's default image id.
        PictureUtil.setImageViewWithUrl(this, portrait, mContact.urlPortrait, PictureUtil.getContactDefaultImage(mContact.job.getDefaultImageId(), true), false);
        completeName.setText(mContact.getCompleteName());
        job.setText(mContact.job.getLabel());
        description.setText(mContact.job.getDesc());
    }

    private void setBottomBar() {
        call = findViewById(R.id.details_call);
        sendTextMessage = findViewById(R.id.details_sms);
        recall = findViewById(R.id.details_recall);
        sendEmail = findViewById(R.id.details_email);

        call.setOnClickListener(this);
        sendTextMessage.setOnClickListener(this);
        recall.setOnClickListener(this);
        sendEmail.setOnClickListener(this);

        // Recall and SMS exclude each other: a recall-form job shows the recall button and hides
        // SMS, and any other job does the reverse. Without a mobile number, the SMS button stays
        // visible but is disabled at half opacity.
        recall.setVisibility(mContact.job.isRecallForm() ? View.VISIBLE : View.GONE);
        sendTextMessage.setVisibility(mContact.job.isRecallForm() ? View.GONE : View.VISIBLE);
        if (!mContact.hasMobileNumber) {
            sendTextMessage.setEnabled(false);
            sendTextMessage.setAlpha(0.5f);
        }
    }

    private void setCeeRecapInfo() {
        // Either extra may be absent and then stays null. The click handlers test these values
        // with TextUtils.isEmpty, which treats null as empty.
        ceeRecapTitle = getIntent().getStringExtra(ARG_CEE_RECAP_TITLE);
        ceeRecapInfo = getIntent().getStringExtra(ARG_CEE_RECAP_INFO);
    }

    /**
     * Builds the contact event payload: name, job label, and fromWhoToContact as the string "true"
     * or "false".
     */
    public JSONObject getJSONObject() {
        HashMap<String, String> params = new HashMap<>();
        params.put("name", mContact.getCompleteName());
        params.put("function", mContact.job.getLabel());
        params.put("from_who_to_contact", String.valueOf(fromWhoToContact));
        return Tools.getBatchJSONObject(params);
    }

    /**
     * Joins first name, last name and job with underscores, adding "_fromwhotocontact" when that
     * flag is set. The job part is the job object's string form, not getLabel.
     */
    public String getLabelBatch() {
        return (mContact.fName + "_" + mContact.lName + "_" + mContact.job + (fromWhoToContact ? "_fromwhotocontact" : ""));
    }
}
