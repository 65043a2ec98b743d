/*
 * Stand-in for the Batch SDK's com.batch.android.json.JSONObject (not served here): Android's
 * org.json.JSONObject does the work; put throws this package's JSONException, and append adds the
 * value to the array kept under the name.
 */
package com.batch.android.json;

import org.json.JSONArray;

public class JSONObject extends org.json.JSONObject {

    public JSONObject() {
        super();
    }

    @Override
    public JSONObject put(String name, Object value) throws JSONException {
        try {
            super.put(name, value);
        } catch (org.json.JSONException e) {
            throw new JSONException(e.getMessage());
        }
        return this;
    }

    public JSONObject append(String name, Object value) throws JSONException {
        try {
            Object current = opt(name);
            if (current == null) {
                put(name, new JSONArray().put(value));
            } else if (current instanceof JSONArray) {
                ((JSONArray) current).put(value);
            } else {
                throw new JSONException("value for " + name + " is not an array");
            }
        } catch (JSONException e) {
            throw e;
        } catch (org.json.JSONException e) {
            throw new JSONException(e.getMessage());
        }
        return this;
    }
}
