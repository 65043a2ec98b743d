/*
 * Stand-in for the Batch SDK's com.batch.android.BatchUserDataEditor (not served here): attributes
 * are kept in Batch.User once saved, never sent.
 */
package com.batch.android;

import java.util.HashMap;
import java.util.Map;

public class BatchUserDataEditor {

    private final Map<String, String> mPending = new HashMap<>();

    BatchUserDataEditor() {
    }

    public BatchUserDataEditor setAttribute(String key, String value) {
        mPending.put(key, value);
        return this;
    }

    public void save() {
        synchronized (Batch.User.sAttributes) {
            Batch.User.sAttributes.putAll(mPending);
        }
        mPending.clear();
    }
}
