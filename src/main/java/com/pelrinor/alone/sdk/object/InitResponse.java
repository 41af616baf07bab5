/*
 * Reads the device id assigned in the init reply, or an empty string if absent.
 */
package com.pelrinor.alone.sdk.object;

import com.pelrinor.alone.sdk.net.ResponseUtil;

public class InitResponse extends ResponseUtil {
	public String getDeviceId() {
		return json.optString("device_id");
	}
}
