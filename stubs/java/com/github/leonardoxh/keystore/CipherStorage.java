/*
 * Stand-in for com.github.leonardoxh.keystore.CipherStorage (not served here): values stored and
 * returned by alias.
 */
package com.github.leonardoxh.keystore;

public interface CipherStorage {

    void encrypt(String alias, String value);

    /** The value stored under alias, or null when there is none. */
    String decrypt(String alias);
}
