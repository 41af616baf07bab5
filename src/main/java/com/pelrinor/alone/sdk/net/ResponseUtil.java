/*
 * Wraps a parsed JSON reply; subclasses read their own keys from json.
 */
package com.pelrinor.alone.sdk.net;

import org.json.JSONObject;

/** 所有服务器应答的基类：code 为 0 表示成功，message 为服务器的说明 */
public class ResponseUtil {
	protected JSONObject json = new JSONObject();

	public static boolean isSuccess(ResponseUtil response) {
		return response != null && response.getCode() == 0;
	}

	public int getCode() {
		// A missing code reads as -1, so a fresh or incomplete reply counts as a failure.
		return json.optInt("code", -1);
	}

	public String getMessage() {
		return json.optString("message");
	}
}
