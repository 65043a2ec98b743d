/*
 * Shows today's and tomorrow's PP signal boxes and the remaining-day counters, filled from
 * PPManager once Parser.getPPInformations reports back. onCreate builds the header and body, shows
 * a loading dialog and starts the request. The shared listener then calls setView and dismisses
 * that dialog, so mDialogLoading must be assigned before the request is sent. The header icons and
 * the calendar link all route to this activity's onClick, which finishes or opens the alert and
 * calendar screens.
 */
package edf.lib.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import edf.lib.Parser;
import edf.lib.R;
import edf.lib.activity.base.BaseRoundedScrollActivity;
import edf.lib.dialog.DialogLoading;
import edf.lib.manager.PPManager;
import edf.lib.object.PPDay;
import edf.lib.util.Tools;
import edf.lib.view.BoxPP;

public class SignalPPActivity extends BaseRoundedScrollActivity {

    public static final String LOG_TAG = SignalPPActivity.class.getSimpleName();

    /**
     * Held in a field so that the same listener instance is handed to Parser. It depends on
     * mDialogLoading having been assigned in onCreate before the request starts.
     */
    public Parser.OneWayListener listener = new Parser.OneWayListener() {
        @Override
        public void onResponse() {
            setView();
            mDialogLoading.dismiss();
        }
    };

    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );

        // Skips building the screen when the activity is already finishing after super.onCreate.
        if( !isFinishing() ) {
            addMainView( getSignalPPActionBar(), R.layout.activity_signal_pp, R.color.colorPrimary );
            sendBatchOpenView( "signals" );

            mDialogLoading = DialogLoading.display( this );

            Parser.getPPInformations( listener );
        }
    }

    @Override
    public void onClick( View v ) {
        switch( v.getId() ) {
            case R.id.actionbar_signal_back: finish(); break;

            case R.id.actionbar_signal_go_to_alert: {
                startActivity( new Intent( this, AlertSignalPPActivity.class ) );
                break;
            }

            case R.id.signal_calendar: {
                startActivity( new Intent( this, CalendarActivity.class ) );
                break;
            }

            default: {
                break;
            }
        }
    }

    @Override
    public void setView() {
        // setView is only called from the data listener, so the rows, counters and calendar link
        // are wired up only once the response has arrived.
        setRowPP( true );
        setRowPP( false );
        setRemaningDays();

        LinearLayout signal_bottom_description = findViewById( R.id.signal_bottom_description );
        signal_bottom_description.setVisibility( View.VISIBLE );

        TextView mTextView = findViewById( R.id.signal_calendar );
        mTextView.setOnClickListener( this );
    }

    private View getSignalPPActionBar() {
        // With attachToRoot true, inflate returns mHeader itself, so the lookups below search the
        // whole header and the returned view is the header.
        View actionBar = getLayoutInflater().inflate( R.layout.actionbar_signal, mHeader, true );

        ImageView returnImage = actionBar.findViewById( R.id.actionbar_signal_back );
        returnImage.setOnClickListener( this );

        ImageView alertImage = actionBar.findViewById( R.id.actionbar_signal_go_to_alert );
        alertImage.setOnClickListener( this );

        return actionBar;
    }

    @SuppressWarnings( "ConstantConditions" )
    public void setRowPP( boolean isToday ) {
        PPDay mPPDay = PPManager.get().getPPDay( isToday );
        Resources resources = getResources();

        // One flag drives both the row and the date: true picks the first row and a day offset of
        // 0, and false picks the second row and an offset of 1.
        int row = isToday ? R.id.signal_first_item : R.id.signal_second_item;

        RelativeLayout mRow = findViewById( row );
        TextView box_text = mRow.findViewById( R.id.item_pp_title );
        TextView box_date = mRow.findViewById( R.id.item_pp_subtitle );
        FrameLayout box_1 = mRow.findViewById( R.id.item_pp_box_1 );
        FrameLayout box_2 = mRow.findViewById( R.id.item_pp_box_2 );

        // The boolean in each BoxPP matches the first or second slot, and each box gets the day's
        // type for that slot from getTypePP.
        BoxPP mItemPP1 = new BoxPP( this, true, mPPDay.getTypePP( true ) );
        BoxPP mItemPP2 = new BoxPP( this, false, mPPDay.getTypePP( false ) );

        box_text.setText( resources.getString( isToday ? R.string.today : R.string.tomorrow ) );
        box_date.setText( Tools.getDateStrFromToday( isToday ? 0 : 1 ) );
        // Old boxes are removed first, so calling setRowPP again replaces the row content instead
        // of adding a second pair.
        box_1.removeAllViews();
        box_1.addView( mItemPP1 );
        box_2.removeAllViews();
        box_2.addView( mItemPP2 );
    }

    private void setRemaningDays() {
        TextView signal_remaning_days_pp1 = findViewById( R.id.signal_remaning_days_pp1 );
        TextView signal_remaning_days_pp2 = findViewById( R.id.signal_remaning_days_pp2 );
        // Each label is the formatted description for slot 1 or 2, followed by a space and
        // PPManager's counter. For example, a counter of 12 gives the slot-1 text followed by "
        // 12".
        String days_1 = getResources().getString( R.string.pp_remaning_days_desc, 1 ) + " " + PPManager.get().getCounterPP( true );
        String days_2 = getResources().getString( R.string.pp_remaning_days_desc, 2 ) + " " + PPManager.get().getCounterPP( false );

        signal_remaning_days_pp1.setText( days_1 );
        signal_remaning_days_pp2.setText( days_2 );
    }
}
