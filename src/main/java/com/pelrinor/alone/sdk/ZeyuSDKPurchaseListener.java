/*
 * Callbacks a game receives for the outcome of purchase, delivered by ZeyuSDK's handler.
 */
package com.pelrinor.alone.sdk;

public interface ZeyuSDKPurchaseListener {
	 void onPurchaseCanceled();
	 void onTransactionFinished();
	 void onTransactionError(int code, String message);
}
