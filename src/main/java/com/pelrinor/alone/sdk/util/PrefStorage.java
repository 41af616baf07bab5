/*
 * Reads and writes strings in the private zeyu_sdk preferences file; every getInstance call wraps
 * the same file, so all instances share the same data.
 */
package com.pelrinor.alone.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefStorage {
	private final SharedPreferences prefs;

	private PrefStorage(Context context) {
		prefs = context.getSharedPreferences("zeyu_sdk", Context.MODE_PRIVATE);
	}

	public static PrefStorage getInstance(Context context) {
		return new PrefStorage(context);
	}

	public String getString(String key) {
		return getString(key, null);
	}

	public String getString(String key, String def) {
		return prefs.getString(key, def);
	}

	public void putString(String key, String value) {
		// commit writes synchronously, blocking the calling thread until the write finishes.
		prefs.edit().putString(key, value).commit();
	}

	public void remove(String key) {
		prefs.edit().remove(key).commit();
	}
}
