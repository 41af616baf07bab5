/*
 * Receives one callback saying whether SDK initialisation succeeded.
 */
package com.pelrinor.alone.sdk;

public interface ZeyuSDKInitListener {
	void onInit(boolean success);
}
