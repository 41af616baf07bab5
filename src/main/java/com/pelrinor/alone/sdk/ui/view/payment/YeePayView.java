/*
 * The yeepay amount screen, built exactly like AmountView for the given payway.
 */
package com.pelrinor.alone.sdk.ui.view.payment;

import android.content.Context;

import com.pelrinor.alone.sdk.object.ZeyuPaymentInfo;

public class YeePayView extends AmountView {
	public YeePayView(Context context, ZeyuPaymentInfo paymentInfo, String payway) {
		super(context, paymentInfo, payway);
	}
}
