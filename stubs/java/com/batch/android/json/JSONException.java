/*
 * Stand-in for the Batch SDK's com.batch.android.json.JSONException (not served here); a checked
 * exception handed on to Android's org.json.JSONException.
 */
package com.batch.android.json;

public class JSONException extends org.json.JSONException {

    public JSONException(String message) {
        super(message);
    }
}
