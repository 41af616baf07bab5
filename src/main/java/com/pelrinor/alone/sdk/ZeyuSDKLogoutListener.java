/*
 * Receives the outcome of a logout: success, or an error code with message.
 */
package com.pelrinor.alone.sdk;

public interface ZeyuSDKLogoutListener {
	void onLogoutSuccess();
	void onLogoutFail(int code, String message);
}
