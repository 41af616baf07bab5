/*
 * Shows a modal alert with an icon, title, message and one confirm button that runs the given
 * listener.
 */
package com.pelrinor.alone.sdk.e.a;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class DialogHelper {
	public static void showDialog(Activity activity, String title, String message, int iconRes,
			DialogInterface.OnClickListener listener) {
		new AlertDialog.Builder(activity).setIcon(iconRes).setTitle(title).setMessage(message)
				.setPositiveButton("确定", listener).show();
	}
}
