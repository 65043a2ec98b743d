/*
 * Stand-in for the Batch push and analytics SDK (com.batch.android.Batch), which no registry here
 * serves. Written from the app's calls only: settings are taken and dropped, events are only logged
 * and user attributes are kept in memory; nothing is sent.
 */
package com.batch.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.batch.android.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class Batch {

    private static final String LOG_TAG = "Batch";

    private static Context sContext;

    private Batch() {
    }

    public static void setConfig(Config config) {
    }

    public static void onStart(Activity activity) {
        sContext = activity.getApplicationContext();
    }

    public static void onStop(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }

    public static void onNewIntent(Activity activity, Intent intent) {
    }

    public static final class Push {

        private static final ChannelsManager sChannelsManager = new ChannelsManager();

        private Push() {
        }

        public static void setManualDisplay(boolean manualDisplay) {
        }

        public static ChannelsManager getChannelsManager() {
            return sChannelsManager;
        }

        /**
         * Every push that reaches the app is displayed; nothing here filters pushes out.
         */
        public static boolean shouldDisplayPush(Context context, Intent intent) {
            return intent != null;
        }

        public static void onNotificationDisplayed(Context context, Intent intent) {
        }

        public static final class ChannelsManager {

            public void setChannelIdOverride(String channelId) {
            }
        }
    }

    public static final class User {

        /** Attributes as last saved through an editor. */
        static final Map<String, String> sAttributes = new HashMap<>();
        private static String sInstallationId;

        private User() {
        }

        public static void trackEvent(String event) {
            trackEvent(event, null, null);
        }

        public static void trackEvent(String event, String label) {
            trackEvent(event, label, null);
        }

        public static void trackEvent(String event, String label, JSONObject data) {
            Log.d(LOG_TAG, "event: " + event + " / " + label + " / " + data);
        }

        /**
         * A random id made once per installation, kept in the app's preferences once an activity
         * has started (in memory before that).
         */
        public static synchronized String getInstallationID() {
            if (sInstallationId == null) {
                SharedPreferences prefs = sContext == null ? null
                        : sContext.getSharedPreferences("batch_stand_in", Context.MODE_PRIVATE);
                sInstallationId = prefs == null ? null : prefs.getString("installation_id", null);
                if (sInstallationId == null) {
                    sInstallationId = UUID.randomUUID().toString();
                    if (prefs != null) {
                        prefs.edit().putString("installation_id", sInstallationId).apply();
                    }
                }
            }
            return sInstallationId;
        }

        public static BatchUserDataEditor editor() {
            return new BatchUserDataEditor();
        }
    }
}
