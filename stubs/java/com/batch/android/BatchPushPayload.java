/*
 * Stand-in for the Batch SDK's com.batch.android.BatchPushPayload (not served here). The push is
 * the receiver intent's extras; its deeplink is the string extra "deeplink". An intent without
 * extras holds no push and gives ParsingException.
 */
package com.batch.android;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

public class BatchPushPayload {

    public static final String EXTRA_DEEPLINK = "deeplink";

    private final String mDeeplink;

    private BatchPushPayload(String deeplink) {
        mDeeplink = deeplink;
    }

    public static BatchPushPayload payloadFromReceiverIntent(Intent intent) throws ParsingException {
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras == null || extras.isEmpty()) {
            throw new ParsingException("the intent holds no push");
        }
        return new BatchPushPayload(extras.getString(EXTRA_DEEPLINK));
    }

    public boolean hasDeeplink() {
        return !TextUtils.isEmpty(mDeeplink);
    }

    public String getDeeplink() {
        return mDeeplink;
    }

    public static class ParsingException extends Exception {

        public ParsingException(String message) {
            super(message);
        }
    }
}
