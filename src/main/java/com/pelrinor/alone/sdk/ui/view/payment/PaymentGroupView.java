/*
 * Stacks one view per payway in a FrameLayout and keeps only the chosen one visible.
 */
package com.pelrinor.alone.sdk.ui.view.payment;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.Map;

/** 每种支付方式一个金额界面，只显示选中的那个 */
public class PaymentGroupView extends FrameLayout {
	private final Map<String, View> views = new HashMap<String, View>();

	public PaymentGroupView(Context context) {
		super(context);
	}

	public void addPaymentView(String payway, View view) {
		views.put(payway, view);
		// New views start hidden until showPaymentView picks them; adding a payway twice replaces
		// its map entry but leaves the old view behind as a hidden child.
		view.setVisibility(View.GONE);
		addView(view);
	}

	/**
	 * A payway that was never added leaves every view hidden.
	 */
	public void showPaymentView(String payway) {
		for (Map.Entry<String, View> e : views.entrySet()) {
			e.getValue().setVisibility(e.getKey().equals(payway) ? View.VISIBLE : View.GONE);
		}
	}
}
