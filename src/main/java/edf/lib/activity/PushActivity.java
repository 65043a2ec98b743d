/*
 * Receives a tapped push notification's extras and routes them without showing a screen of its
 * own. When App reports an activity visible, it builds a Push from the extras, stores it in the
 * PushManager singleton and asks that manager to handle it with this activity. Otherwise it
 * relaunches SplashActivity with the same seven extras. finish() is called first, so the activity
 * closes once onCreate returns, whichever branch runs.
 */
package edf.lib.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;

import edf.lib.App;
import edf.lib.activity.base.BaseDefaultActivity;
import edf.lib.manager.PushManager;
import edf.lib.object.Push;

public class PushActivity extends BaseDefaultActivity {

    public static final String LOG_TAG = PushActivity.class.getSimpleName();

    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        finish();

        Log.d( LOG_TAG, "onCreate" );

        String mId = getIntent().getStringExtra( PushManager.ARG_CLICK_PUSH_ID );
        // Missing extras fall back to type 1, news id 0 and timestamp 0, while the string extras
        // come back null when absent.
        int mType = getIntent().getIntExtra( PushManager.ARG_CLICK_PUSH_TYPE, 1 );
        String mTitle = getIntent().getStringExtra( PushManager.ARG_CLICK_PUSH_TITLE );
        String mDescription = getIntent().getStringExtra( PushManager.ARG_CLICK_PUSH_DESCRIPTION );
        int mNewsId = getIntent().getIntExtra( PushManager.ARG_CLICK_PUSH_NEWS_ID, 0 );
        String mDate = getIntent().getStringExtra( PushManager.ARG_CLICK_PUSH_DATE );
        long mTimeStamp = getIntent().getLongExtra( PushManager.ARG_CLICK_PUSH_TIMESTAMP, 0L );

        if( App.isActivityVisible() ) {
            Push push = new Push(
                    getIntent().getStringExtra( PushManager.ARG_CLICK_PUSH_ID ),
                    getIntent().getIntExtra( PushManager.ARG_CLICK_PUSH_TYPE, 1 ),
                    getIntent().getStringExtra( PushManager.ARG_CLICK_PUSH_TITLE ),
                    getIntent().getStringExtra( PushManager.ARG_CLICK_PUSH_DESCRIPTION ),
                    getIntent().getIntExtra( PushManager.ARG_CLICK_PUSH_NEWS_ID, 0 ),
                    getIntent().getStringExtra( PushManager.ARG_CLICK_PUSH_DATE ),
                    getIntent().getLongExtra( PushManager.ARG_CLICK_PUSH_TIMESTAMP, 0L )
            );

            // setPush runs before handlePush, so the push is already stored in the manager when
            // the manager is asked to handle it.
            PushManager.get().setPush( push );

            Log.d( LOG_TAG, "isVisible" );

            PushManager.get().handlePush( this );
        } else {
            Intent intent = new Intent( this, SplashActivity.class );
            // Appending the elapsed-realtime clock gives each relaunch intent a different data
            // URI, so Intent.filterEquals never treats two of these intents as equal.
            intent.setData( Uri.parse( "foobar://" + SystemClock.elapsedRealtime() ) );
            intent.putExtra( PushManager.ARG_CLICK_PUSH_ID, mId );
            intent.putExtra( PushManager.ARG_CLICK_PUSH_TYPE, mType );
            intent.putExtra( PushManager.ARG_CLICK_PUSH_TITLE, mTitle );
            intent.putExtra( PushManager.ARG_CLICK_PUSH_DESCRIPTION, mDescription );
            intent.putExtra( PushManager.ARG_CLICK_PUSH_NEWS_ID, mNewsId );
            intent.putExtra( PushManager.ARG_CLICK_PUSH_DATE, mDate );
            intent.putExtra( PushManager.ARG_CLICK_PUSH_TIMESTAMP, mTimeStamp );
            // If a SplashActivity is already in the task, the activities above it are cleared
            // before it receives this intent, instead of a new one being stacked on top.
            intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );

            Log.d( LOG_TAG, "!isVisible" );

            startActivity( intent );
        }
    }
}
