package com.vsofo.vpaysmszf;

/** Stand-in for the SMS pay SDK's callback: code 100 is paid. */
public interface IPayResultCallback {
	void onPayResult(int code, String message, String info);
}
