/*
 * Stand-in for the Batch SDK's com.batch.android.Config (not served here): built with the API key,
 * which nothing here reads.
 */
package com.batch.android;

public class Config {

    public Config(String apiKey) {
    }
}
