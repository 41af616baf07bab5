/*
 * Turns a login reply into a ZeyuUserInfo; a missing user_id becomes 0.
 */
package com.pelrinor.alone.sdk.object;

import com.pelrinor.alone.sdk.net.ResponseUtil;

public class LoginResponse extends ResponseUtil {
	public ZeyuUserInfo getUserInfo() {
		return new ZeyuUserInfo(json.optInt("user_id"), json.optString("system_account"));
	}
}
