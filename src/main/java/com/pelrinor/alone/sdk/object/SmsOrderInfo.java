/*
 * Reads an SMS order reply: point id, MD5 key, uid and order id, each an empty string when
 * missing.
 */
package com.pelrinor.alone.sdk.object;

import com.pelrinor.alone.sdk.net.ResponseUtil;

public class SmsOrderInfo extends ResponseUtil {
	public String getPointId() {
		return json.optString("point_id");
	}

	public String getMd5Key() {
		return json.optString("md5_key");
	}

	public String getUid() {
		return json.optString("uid");
	}

	public String getOrderId() {
		return json.optString("order_id");
	}
}
