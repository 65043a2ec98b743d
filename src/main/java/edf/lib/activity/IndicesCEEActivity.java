/*
 * Displays the CEE indices screen. onCreate builds the header and layout, shows a loading dialog
 * and asks the Parser for CEE data. Only when the listener's onResponse fires are the cost and
 * volume tabs set up and the dialog dismissed. A bottom button swaps this screen for the CEE
 * simulation screen.
 */
package edf.lib.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import edf.lib.Parser;
import edf.lib.R;
import edf.lib.activity.base.BaseRoundedActivity;
import edf.lib.dialog.DialogLoading;
import edf.lib.view.TabIndicesCee;

public class IndicesCEEActivity extends BaseRoundedActivity {

    private static final String LOG_TAG = IndicesCEEActivity.class.getSimpleName();

    //*********************************************************************************************************
    // ATTRIBUTES
    //*********************************************************************************************************
    private TabIndicesCee mCostTab;
    private TabIndicesCee mVolumeTab;

    //*********************************************************************************************************
    //  LISTENER
    //**********************************************************************************************************
    public Parser.OneWayListener listener = new Parser.OneWayListener() {
        @Override
        public void onResponse() {
            setView();
            mDialogLoading.dismiss();
        }
    };

    //*********************************************************************************************************
    // ON CREATE
    //**********************************************************************************************************
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Stops here when the base onCreate has already finished the activity, so no layout,
        // dialog or request is set up.
        if (isFinishing()) return;

        addMainView(generateBasicActionBar(getString(R.string.cee_indices)), R.layout.activity_indices_cee, R.color.grey_blue);
        sendBatchOpenView("prices_indices");

        TextView btn = findViewById(R.id.indices_cee_bottom_view);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes this screen before starting the simulation, so going back from the
                // simulation does not return here.
                finish();
                SimulationCEEActivity.startActivity(IndicesCEEActivity.this, false);
            }
        });

        // The dialog must exist before the request starts, because the listener dismisses it.
        mDialogLoading = DialogLoading.display(this);
        Parser.getCEEInformations(listener);
    }

    @Override
    protected void setView() {

        mCostTab = findViewById(R.id.indices_cee_cost_tab);
        mVolumeTab = findViewById(R.id.indices_cee_volume_tab);

        // The same view class serves both tabs; the flag tells the cost tab (true) apart from the
        // volume tab (false).
        mCostTab.initView(true);
        mVolumeTab.initView(false);
    }
}
