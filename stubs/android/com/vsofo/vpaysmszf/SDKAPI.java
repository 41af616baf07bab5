package com.vsofo.vpaysmszf;

import android.app.Activity;

/**
 * Stand-in for the SMS pay SDK (the real one sends the pay SMS). It keeps the params it was given
 * and answers unpaid (101) unless a test's own call to setPaid(true) says paid (100).
 */
public class SDKAPI {
	private static boolean paid;
	public static String lastParams;

	public static void setPaid(boolean value) {
		paid = value;
	}

	/**
	 * Answers at once from setPaid and sends no SMS, unlike the real SDK.
	 */
	public static void startPay(Activity activity, String params, String callbackUrl, IPayResultCallback callback) {
		lastParams = params;
		if (paid) {
			callback.onPayResult(100, "支付成功", params);
		} else {
			callback.onPayResult(101, "未支付", params);
		}
	}
}
