/*
 * Reads the page URL from a yeepay order reply, or an empty string if absent.
 */
package com.pelrinor.alone.sdk.object;

import com.pelrinor.alone.sdk.net.ResponseUtil;

public class YeepayOrderInfo extends ResponseUtil {
	public String getUrl() {
		return json.optString("url");
	}
}
