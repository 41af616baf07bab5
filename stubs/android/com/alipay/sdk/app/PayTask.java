package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Stand-in for the Alipay app's pay client (the real one talks to the installed Alipay app).
 * It answers unpaid (6001, cancelled) unless a test's own call to setPaid(true) says paid; a paid
 * answer carries the signed order back in Alipay's result format.
 */
public class PayTask {
	private static boolean paid;

	public static void setPaid(boolean value) {
		paid = value;
	}

	public PayTask(Activity activity) {
	}

	/**
	 * Returns a fixed answer chosen by setPaid; Alipay's PayTask runs a real payment.
	 */
	public String pay(String orderInfo, boolean showLoading) {
		if (!paid) {
			return "resultStatus={6001};memo={用户中途取消};result={}";
		}
		return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
	}
}
