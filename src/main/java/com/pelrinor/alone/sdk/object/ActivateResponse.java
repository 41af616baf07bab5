/*
 * Reads the activation reply's flags and payment-method list; the opt getters give false or an
 * empty string when a key is missing.
 */
package com.pelrinor.alone.sdk.object;

import com.pelrinor.alone.sdk.net.ResponseUtil;

public class ActivateResponse extends ResponseUtil {
	public boolean isInitNotifySuppressed() {
		return json.optBoolean("init_notify_suppressed");
	}

	public boolean isOtherItem() {
		return json.optBoolean("other_item");
	}

	/** 逗号分隔的支付方式，顺序即按钮顺序 */
	public String getPayways() {
		return json.optString("payways");
	}
}
