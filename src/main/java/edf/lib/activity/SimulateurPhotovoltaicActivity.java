/*
 * Runs the photovoltaic simulator as a fixed sequence of fragments on top of
 * SimulatorBaseActivity. initMapSimulator maps positions 0 to 7 onto fragment types, and
 * getFragmentByType picks the tutorial, recap or mandatory fragment for a position. Three shared
 * listeners move forward, back or out. Moving forward passes through everythingIsOk, which checks
 * that the step's SimulatorManager item is set before updateFrame advances one position. Back and
 * close both leave through goToPreviousActivity, which then opens HomeActivity.
 */
package edf.lib.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import edf.lib.R;
import edf.lib.activity.base.SimulatorBaseActivity;
import edf.lib.fragment.photovoltaicSimulator.PhotovoltaicMondatoryFragment;
import edf.lib.fragment.photovoltaicSimulator.PhotovoltaicRecapFragment;
import edf.lib.fragment.photovoltaicSimulator.PhotovoltaicTutorialFragment;
import edf.lib.manager.SimulatorManager;

public class SimulateurPhotovoltaicActivity extends SimulatorBaseActivity {

    private View.OnClickListener mValidateListener = new View.OnClickListener() {
        @Override
        public void onClick( View v ) {
            // -1 marks the end of the map. From position 7 (type 8) there is no next entry, so the
            // flow clears the photovoltaic data and finishes. Type 6 at position 6 still has
            // position 7 ahead, so it advances.
            int nextPosition = ( mCurrentPosition + 1 < mMapSimulator.size() ) ? mCurrentPosition + 1 : -1;
            boolean isTypeSix = mMapSimulator.get( mCurrentPosition ) == 6;
            int currentType = mMapSimulator.get( mCurrentPosition );
            int nextType = mMapSimulator.get( nextPosition );

            if( nextPosition == -1 && !isTypeSix ) {
                SimulatorManager.get().clearAllPhotovoltaic();
                finish();
            } else {
                goToNext( currentType, nextType );
            }
        }
    };

    private View.OnClickListener mReturnListener = new View.OnClickListener() {
        @Override
        public void onClick( View v ) {
            // Going back stops at position 1: from position 1 the result is -1 and nothing
            // happens, so the return button never reopens position 0.
            int previousPosition = ( mCurrentPosition - 1 >= 1 ) ? mCurrentPosition - 1 : -1;

            if( previousPosition != -1 ) goToPrevious( previousPosition );
        }
    };

    private View.OnClickListener mCloseListener = new View.OnClickListener() {
        @Override
        public void onClick( View v ) {
            // Close behaves like the system back button, so both leave through
            // goToPreviousActivity.
            onBackPressed();
        }
    };

    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );

        if( !isFinishing() ) {
            setContentView( R.layout.activity_cee_simulator );
            // Simulator state from an earlier run is cleared before the map and the first frame
            // are built.
            SimulatorManager.get().clearAll();

            initMapSimulator();
            setView();
        }
    }

    @Override
    public void onBackPressed() {
        goToPreviousActivity();
    }

    public static void startActivity( Activity activity ) {
        Intent intent = new Intent( activity, SimulateurPhotovoltaicActivity.class );
        activity.startActivity( intent );
    }

    @Override
    protected void goToPreviousActivity() {
        super.goToPreviousActivity();
        // The base class step runs first, then HomeActivity is opened as the screen to return to.
        startActivity( new Intent( this, HomeActivity.class ) );
    }

    @Override
    protected void initMapSimulator() {
        mMapSimulator.clear();
        mMapSimulator.put( 0, 0 );
        mMapSimulator.put( 1, 1 );
        mMapSimulator.put( 2, 2 );
        mMapSimulator.put( 3, 3 );
        mMapSimulator.put( 4, 4 );
        mMapSimulator.put( 5, 5 );
        mMapSimulator.put( 6, 6 );
        // Type 7 is left out: the last position maps to type 8, giving eight positions in all.
        mMapSimulator.put( 7, 8 );
    }

    @Override
    protected void goToNext( int currentType, int nextType ) {
        // The frame moves one position only when the current step is complete; otherwise a
        // missing-values toast is shown and the position stays.
        if( everythingIsOk( currentType ) ) updateFrame( mCurrentPosition + 1 );
        else Toast.makeText( this, getString( R.string.cee_simulator_error_missing_values ), Toast.LENGTH_SHORT ).show();
    }

    @Override
    protected Fragment getFragmentByType( int currentPosition ) {
        // The position is translated to a type, and the log shows the position against the map
        // size.
        int type = mMapSimulator.get( currentPosition );

        Log.d( LOG_TAG, "type (position/size) : " + type + " (" + currentPosition + "/" + mMapSimulator.size() + ")" );

        switch( type ) {
            case TYPE_TUTORIAL: return PhotovoltaicTutorialFragment.newInstance( this, mValidateListener, mCloseListener );
            case TYPE_RECAP_INFO: return PhotovoltaicRecapFragment.newInstance( this, mCloseListener );

            // Any type other than the two constants gets the mandatory fragment, which is given
            // its type, its position and the progress for the current position.
            default: {
                return PhotovoltaicMondatoryFragment.newInstance(
                        this, type, currentPosition, getPurcentageProgress( mCurrentPosition ), mValidateListener, mReturnListener, mCloseListener );
            }
        }
    }

    @Override
    public boolean everythingIsOk( int type ) {
        // Types 1 to 6 need their matching SimulatorManager item to be non-null, and any other
        // type, such as 0 or 8, passes.
        switch( type ) {
            case 1: { return ( SimulatorManager.get().getPhotovoltaicItem1() != null ); }
            case 2: { return ( SimulatorManager.get().getPhotovoltaicItem2() != null ); }
            case 3: { return ( SimulatorManager.get().getPhotovoltaicItem3() != null ); }
            case 4: { return ( SimulatorManager.get().getPhotovoltaicItem4() != null ); }
            case 5: { return ( SimulatorManager.get().getPhotovoltaicItem5() != null ); }
            case 6: { return ( SimulatorManager.get().getPhotovoltaicItem6() != null ); }

            default: return true;
        }
    }
}
