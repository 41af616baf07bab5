/*
 * Receives the payway and the whole-yuan amount chosen on an amount screen.
 */
package com.pelrinor.alone.sdk.ui.view.payment;

public interface OnPaywayAmountChooseListener {
	void onAmountChosen(String payway, int amount);
}
