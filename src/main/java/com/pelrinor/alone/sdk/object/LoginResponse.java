package com.pelrinor.alone.sdk.object;

import com.pelrinor.alone.sdk.net.ResponseUtil;

import org.json.JSONObject;

public class LoginResponse extends ResponseUtil {
	public ZeyuUserInfo getUserInfo() {
		JSONObject user = json.optJSONObject("user");
		return user == null ? null : new ZeyuUserInfo(user.optInt("id"), user.optString("system_account"));
	}
}
