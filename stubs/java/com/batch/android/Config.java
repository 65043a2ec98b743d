/*
 * Stand-in for the Batch SDK's com.batch.android.Config (not served here): holds the API key.
 */
package com.batch.android;

public class Config {

    final String mApiKey;

    public Config(String apiKey) {
        mApiKey = apiKey;
    }
}
