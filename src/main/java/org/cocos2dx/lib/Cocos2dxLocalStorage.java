/*
 * Saves a string value under a key with commit(), so it is on disk when setItem returns;
 * Cocos2dMainActivity.ccs must already be set.
 */
package org.cocos2dx.lib;

import android.content.Context;

/** 游戏的本地键值存储，保存在游戏 Activity 的 SharedPreferences 中 */
public class Cocos2dxLocalStorage {
	public static final String PREFS = "Cocos2dxLocalStorage";

	public static void setItem(String key, String value) {
		Cocos2dMainActivity.ccs.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}
}
