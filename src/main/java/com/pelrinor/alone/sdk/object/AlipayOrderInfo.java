/*
 * Holds the order string and the signature fields returned for an Alipay order; missing keys read
 * as empty strings.
 */
package com.pelrinor.alone.sdk.object;

import com.pelrinor.alone.sdk.net.ResponseUtil;

public class AlipayOrderInfo extends ResponseUtil {
	public String getOrderInfo() {
		return json.optString("order_info");
	}

	public String getSign() {
		return json.optString("sign");
	}

	public String getSignType() {
		return json.optString("sign_type");
	}
}
