/*
 * Shows the signal alert screen with two switch rows, which are initialised only after the PP
 * alert list has loaded, while a loading dialog covers the screen.
 */
package edf.lib.activity;

import android.os.Bundle;

import edf.lib.Parser;
import edf.lib.R;
import edf.lib.activity.base.BaseRoundedActivity;
import edf.lib.dialog.DialogLoading;
import edf.lib.view.RowDescSwitch;

public class AlertSignalPPActivity extends BaseRoundedActivity {

    public static final String LOG_TAG = AlertSignalPPActivity.class.getSimpleName();

    private RowDescSwitch mFirstRow, mSecondRow;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Nothing is built when the base onCreate has already finished the activity.
        if (isFinishing()) return;

        addMainView(generateBasicActionBar(getString(R.string.alert_signal_title)),
                R.layout.activity_alert_signal_pp, R.color.colorPrimary);

        changeScrollBackground(R.color.signaux_primary_background);

        sendBatchOpenView("signals_alerts");

        mFirstRow = findViewById(R.id.alert_signal_first_row);
        mSecondRow = findViewById(R.id.alert_signal_second_row);

        // Stored in the inherited field and dismissed in the response callback before either row
        // is set up.
        mDialogLoading = DialogLoading.display(this);

        // Load the PP alerts before initialising both rows
        Parser.getListPPAlert(new Parser.OneWayListener() {
            @Override
            public void onResponse() {
                mDialogLoading.dismiss();
                mFirstRow.initView(true);
                mSecondRow.initView(false);
            }
        });
    }
}
