/*
 * Stand-in for the Batch push and analytics SDK (com.batch.android.Batch), which no registry here
 * serves. Written from the app's calls only: settings and events are kept in memory, never sent.
 */
package com.batch.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.batch.android.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class Batch {

    private static final String LOG_TAG = "Batch";

    static Config sConfig;
    private static Context sContext;

    private Batch() {
    }

    public static void setConfig(Config config) {
        sConfig = config;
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

        static boolean sManualDisplay;
        static int sDisplayedCount;
        private static final ChannelsManager sChannelsManager = new ChannelsManager();

        private Push() {
        }

        public static void setManualDisplay(boolean manualDisplay) {
            sManualDisplay = manualDisplay;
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
            sDisplayedCount++;
            Log.d(LOG_TAG, "notification displayed: " + sDisplayedCount);
        }

        public static final class ChannelsManager {

            String mChannelIdOverride;

            public void setChannelIdOverride(String channelId) {
                mChannelIdOverride = channelId;
            }
        }
    }

    public static final class User {

        /** Tracked events, oldest first: {name, label, data or null}. */
        static final List<Object[]> sEvents = new ArrayList<>();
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
            synchronized (sEvents) {
                sEvents.add(new Object[]{event, label, data});
            }
            Log.d(LOG_TAG, "event kept: " + event + " / " + label + " / " + data);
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
