/*
 * Callback that receives a parsed server response of type T.
 */
package com.pelrinor.alone.sdk.net;

public interface ResponseCallback<T> {
	/** 在主线程回调；网络失败时 response 为 null */
	void onResponse(T response);
}
