/*
 * A progress dialog the user cannot cancel, which cancels itself once its timeout passes after
 * show().
 */
package com.pelrinor.alone.sdk.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** 加载中的提示框，超时后自动关闭 */
public class LoadingDialog extends ProgressDialog {
	private long timeoutMillis;

	private LoadingDialog(Context context) {
		super(context);
	}

	public static LoadingDialog create(Context context, String tip, long timeoutMillis) {
		LoadingDialog dialog = new LoadingDialog(context);
		dialog.setMessage(tip);
		// The user cannot back out of it, so it closes only when the timeout fires or the caller
		// dismisses it.
		dialog.setCancelable(false);
		dialog.timeoutMillis = timeoutMillis;
		return dialog;
	}

	@Override
	public void show() {
		super.show();
		// Each show() schedules its own timer on the main looper; a second show() before the first
		// timer fires leaves both timers pending.
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				cancel();
			}
		}, timeoutMillis);
	}
}
