/*
 * Runs the CEE simulator, whose step list grows once an operation has been chosen. The map starts
 * with positions 0 to 3. Validating a step checks it with everythingIsOk, then fetches the next
 * step's data through Parser before updateFrame advances. When the validated step is the operation
 * (type 3), the response rebuilds the map with the department step, whichever of steps 5 to 7
 * SimulatorManager flags, and a final type 8. Leaving returns to HomeActivity or
 * IndicesCEEActivity, depending on the from-home extra.
 */
package edf.lib.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import edf.lib.Parser;
import edf.lib.R;
import edf.lib.activity.base.SimulatorBaseActivity;
import edf.lib.dialog.DialogLoading;
import edf.lib.fragment.ceeSimulator.CeeMondatoryFragment;
import edf.lib.fragment.ceeSimulator.CeeOptionalFragment;
import edf.lib.fragment.ceeSimulator.CeeRecapFragment;
import edf.lib.fragment.ceeSimulator.CeeTutorialFragment;
import edf.lib.manager.SimulatorManager;
import edf.lib.object.SimulatorStep;

public class SimulationCEEActivity extends SimulatorBaseActivity {

    private static final String LOG_TAG = SimulationCEEActivity.class.getSimpleName();

    private View.OnClickListener mValidateListener = new View.OnClickListener() {
        @Override
        public void onClick( View v ) {
            // At the operation step (type 3, position 3) the map has no position 4 yet, so
            // nextPosition is -1. nextType is forced to 4 and the finish branch is skipped, so the
            // flow continues instead of ending.
            int nextPosition = ( mCurrentPosition + 1 < mMapSimulator.size() ) ? mCurrentPosition + 1 : -1;
            boolean isOperationsStep = mMapSimulator.get( mCurrentPosition ) == 3;
            int currentType = mMapSimulator.get( mCurrentPosition );
            int nextType = (isOperationsStep) ? 4 : mMapSimulator.get( nextPosition );

            // Only a non-operation step at the last position ends the flow, and it clears all
            // simulator data first.
            if( (nextPosition == -1) && (!isOperationsStep) ) {
                SimulatorManager.get().clearAll();
                finish();
            } else {
                goToNext( currentType, nextType );
            }
        }
    };

    private View.OnClickListener mReturnListener = new View.OnClickListener() {
        @Override
        public void onClick( View v ) {
            // Going back stops at position 1: from position 1 nothing happens, so position 0 is
            // never reopened this way.
            int previousPosition = ( mCurrentPosition - 1 >= 1 ) ? mCurrentPosition - 1 : -1;

            if( previousPosition != -1 ) goToPrevious( previousPosition );
        }
    };

    private View.OnClickListener mCloseListener = new View.OnClickListener() {
        @Override
        public void onClick( View v ) {
            onBackPressed();
        }
    };

    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );

        if( !isFinishing() ) {
            setContentView( R.layout.activity_cee_simulator );
            // Defaults to true, so an intent without the extra returns to HomeActivity on exit.
            mFromHome = getIntent().getBooleanExtra( KEY_FROM_HOME, true );
            SimulatorManager.get().clearAll();

            initMapSimulator();
            setView();
        }
    }

    @Override
    public void onBackPressed() {
        goToPreviousActivity();
    }

    public static void startActivity( Activity activity, boolean fromHome ) {
        Intent intent = new Intent( activity, SimulationCEEActivity.class );
        intent.putExtra( KEY_FROM_HOME, fromHome );
        activity.startActivity( intent );
    }

    @Override
    protected void goToNext( int currentType, int nextType ) {
        // The idStep passed to getStepData is the next step's type, not its position.
        if( everythingIsOk( currentType ) ) getStepData( currentType, nextType );
        else Toast.makeText( this, getString( R.string.cee_simulator_error_missing_values ), Toast.LENGTH_SHORT ).show();
    }

    @Override
    protected void goToPreviousActivity() {
        super.goToPreviousActivity();
        startActivity( new Intent( this, mFromHome ? HomeActivity.class : IndicesCEEActivity.class ) );
    }

    @Override
    protected void getStepData( final int currentType, int idStep ) {
        Log.d( LOG_TAG, "getStepData : " + mCurrentPosition + " / " + ( mCurrentPosition + 1 ) );

        // Each call opens a new dialog and stores it in the field, so the callbacks dismiss
        // whichever dialog the latest call created.
        mDialogLoading = DialogLoading.display( this );

        Parser.getSimulatorStepInfo( idStep, new Parser.StepSimulatorResponseListener() {
            @Override
            public void onResponse( SimulatorStep stepSimulatorResponse ) {
                // Only a response that follows the operation step rebuilds the map from the
                // department list and the step flags.
                if( currentType == 3 ) {
                    initMapSimulator();

                    boolean hasDepartment = SimulatorManager.get().getListDepartment().size() > 0;

                    if( hasDepartment ) mMapSimulator.put( 4, 4 );
                    // Each new entry takes the next free key, which is size(). For example, with
                    // departments and steps 5 and 7 flagged the map becomes
                    // {0:0,1:1,2:2,3:3,4:4,5:5,6:7,7:8}. With no department and only step 6 it
                    // becomes {0:0,1:1,2:2,3:3,4:6,5:8}.
                    if( SimulatorManager.get().isHasStep5() ) mMapSimulator.put( mMapSimulator.size(), 5 );
                    if( SimulatorManager.get().isHasStep6() ) mMapSimulator.put( mMapSimulator.size(), 6 );
                    if( SimulatorManager.get().isHasStep7() ) mMapSimulator.put( mMapSimulator.size(), 7 );

                    mMapSimulator.put( mMapSimulator.size(), 8 );

                    // Without departments, the data fetched for type 4 is not shown. This dialog
                    // is dismissed first because the recursive call opens its own, and the data
                    // for the type now at position 4 is fetched instead. Passing -1 as currentType
                    // skips the rebuild, and that second response is the one that advances the
                    // frame.
                    if( !hasDepartment ) {
                        mDialogLoading.dismiss();
                        getStepData( -1, mMapSimulator.get( mCurrentPosition + 1 ) );
                        return;
                    }
                }

                // mCurrentPosition still holds the step that was validated, so this shows the
                // position right after it.
                updateFrame( mCurrentPosition + 1 );
                mDialogLoading.dismiss();
            }

            @Override
            public void onErrorResponse( String error ) {
                Log.d( LOG_TAG, "getStepDate - onErrorResponse : " + error );
                // The position is left unchanged on error, so the user stays on the current step
                // and can validate again.
                Toast.makeText( getApplicationContext(), error, Toast.LENGTH_SHORT ).show();
                mDialogLoading.dismiss();
            }
        } );
    }

    @Override
    protected void initMapSimulator() {
        mMapSimulator.clear();
        mMapSimulator.put( 0, 0 );
        mMapSimulator.put( 1, 1 );
        mMapSimulator.put( 2, 2 );
        mMapSimulator.put( 3, 3 );
    }

    @Override
    protected Fragment getFragmentByType( int currentPosition ) {
        int type = mMapSimulator.get( currentPosition );

        Log.d( LOG_TAG, "type (position/size) : " + type + " (" + currentPosition + "/" + mMapSimulator.size() + ")" );

        switch( type ) {
            case TYPE_TUTORIAL: return CeeTutorialFragment.newInstance( this, mValidateListener, mCloseListener );
            case TYPE_RECAP_INFO: return CeeRecapFragment.newInstance( this, mCloseListener );

            case 1:
            case 2:
            case 3: {
                // Types 1 to 3 are the mandatory steps and share one fragment class, which is
                // given its type, position and progress.
                return CeeMondatoryFragment.newInstance( this, type, currentPosition, getPurcentageProgress( mCurrentPosition ), mValidateListener, mReturnListener, mCloseListener );
            }

            // Other step types get the optional fragment. Its last argument is true at position
            // size minus 2, the step just before the final entry; with 8 entries, that is position
            // 6.
            default: return CeeOptionalFragment.newInstance(
                    this, type, currentPosition, getPurcentageProgress( mCurrentPosition ), mValidateListener, mReturnListener, mCloseListener,
                    mMapSimulator.size() - 2 == mCurrentPosition );
        }
    }

    @Override
    public boolean everythingIsOk( int type ) {
        switch( type ) {
            case 1: { return ( SimulatorManager.get().getBusinessSector() != null ); }
            case 2: { return ( SimulatorManager.get().getThematic() != null ); }
            // Validating the operation first resets the next-step flags and the remaining steps,
            // so the map rebuilt in getStepData's response starts from cleared flags. This reset
            // runs even when no operation is selected and the check fails.
            case 3: {
                // Réinitialise les étapes suivantes de l'opération
                SimulatorManager.get().clearHasNextStep();
                SimulatorManager.get().clearStepRemaining();

                return ( SimulatorManager.get().getOperation() != null );
            }

            // Steps 4 to 7 need a selected department or the matching answer, while types 0 and 8
            // always pass.
            case 4: { return ( SimulatorManager.get().getSelectedDepartment() != null ); }
            case 5: { return ( SimulatorManager.get().getAnswer1() != null ); }
            case 6: { return ( SimulatorManager.get().getAnswer2() != null ); }
            case 7: { return ( SimulatorManager.get().getAnswer3() != null ); }

            default: return true;
        }
    }
}
