/*
 * Runs the blocking Alipay PayTask on a new thread and hands its result string to the given
 * handler.
 */
package com.pelrinor.alone.sdk.e.a;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;

/** 在后台线程把签名后的订单交给支付宝，结果字符串以 what 发给 handler */
public class AlipayPayer {
	public void pay(final String orderInfo, final Handler handler, final int what, final Activity activity) {
		new Thread() {
			@Override
			public void run() {
				String result = new PayTask(activity).pay(orderInfo, true);
				// The message carries the caller's what code and the raw result as obj; the
				// handler's looper decides which thread reads it.
				handler.sendMessage(Message.obtain(handler, what, result));
			}
		}.start();
	}
}
