/*
 * Receives the outcome of a login: the user, an error code with message, or cancellation.
 */
package com.pelrinor.alone.sdk;

import com.pelrinor.alone.sdk.object.ZeyuUserInfo;

public interface ZeyuSDKLoginListener {
	void onLoginSuccess(ZeyuUserInfo userInfo);
	void onLoginFail(int code, String message);
	void onLoginCanceled();
}
