/*
 * Stand-in for com.github.leonardoxh.keystore.CipherStorageFactory (not served here): gives a
 * CipherStorage kept in the app's private SharedPreferences, so values survive restarts. The
 * device key store is not used: values are stored as given, not encrypted.
 */
package com.github.leonardoxh.keystore;

import android.content.Context;
import android.content.SharedPreferences;

public final class CipherStorageFactory {

    private static final String PREFS_NAME = "cipher_storage";

    private CipherStorageFactory() {
    }

    public static CipherStorage newInstance(Context context) {
        final SharedPreferences prefs = context.getApplicationContext()
                .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return new CipherStorage() {
            @Override
            public void encrypt(String alias, String value) {
                prefs.edit().putString(alias, value).apply();
            }

            @Override
            public String decrypt(String alias) {
                return prefs.getString(alias, null);
            }
        };
    }
}
