/*
 * Reads the trade number from a upmp order reply, or an empty string if absent.
 */
package com.pelrinor.alone.sdk.object;

import com.pelrinor.alone.sdk.net.ResponseUtil;

public class UpmpOrderInfo extends ResponseUtil {
	public String getTradeNumber() {
		return json.optString("trade_number");
	}
}
