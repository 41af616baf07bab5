/*
 * Encrypts UTF-8 text with AES and Base64-encodes the result, and reverses that, deriving the AES
 * key from the given string on every call; text encrypted under one key string decrypts only under
 * the same string.
 */
package com.pelrinor.alone.sdk.crypto;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** AES，密钥取自 key（设备 ID）的 SHA-256 前 16 字节，结果为 Base64 */
public class CryptoImpl implements Crypto {
	@Override
	public String encrypt(String key, String text) throws Exception {
		// NO_WRAP keeps the output on one line, and decrypt decodes with the same flag.
		return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE, key).doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
	}

	@Override
	public String decrypt(String key, String text) throws Exception {
		return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(text, Base64.NO_WRAP)), "UTF-8");
	}

	/**
	 * Builds a fresh Cipher on each call, so no cipher state is shared between calls or threads;
	 * SecretKeySpec takes bytes 0 to 15 of the 32-byte digest, which gives a 128-bit key.
	 */
	private static Cipher cipher(int mode, String key) throws Exception {
		byte[] hash = MessageDigest.getInstance("SHA-256").digest(key.getBytes("UTF-8"));
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(hash, 0, 16, "AES"));
		return cipher;
	}
}
