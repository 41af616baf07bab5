/*
 * Turns text into ciphertext and back under a key string the caller supplies.
 */
package com.pelrinor.alone.sdk.crypto;

public interface Crypto {
	String encrypt(String key, String text) throws Exception;
	String decrypt(String key, String text) throws Exception;
}
