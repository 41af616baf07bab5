package com.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * Stand-in for the UnionPay plugin's entry point. When the plugin app is not installed it answers
 * PLUGIN_NOT_FOUND; when it is, it starts the plugin's pay screen for a result, and the plugin
 * (a test, here) answers through onActivityResult with the extra pay_result.
 */
public class UPPayAssistEx {
	public static final String PLUGIN_PACKAGE = "com.unionpay.uppay";
	public static final int PLUGIN_VALID = 0;
	public static final int PLUGIN_NOT_FOUND = -1;
	public static final int PLUGIN_NEED_UPGRADE = 2;
	public static final int REQUEST_CODE = 10;

	/**
	 * Ignores spId and sysProvider and never returns PLUGIN_NEED_UPGRADE, while the UnionPay SDK
	 * also checks the plugin's version.
	 */
	public static int startPay(Activity activity, String spId, String sysProvider, String tn, String mode) {
		try {
			activity.getPackageManager().getPackageInfo(PLUGIN_PACKAGE, 0);
		} catch (PackageManager.NameNotFoundException e) {
			return PLUGIN_NOT_FOUND;
		}
		Intent intent = new Intent().setClassName(PLUGIN_PACKAGE, PLUGIN_PACKAGE + ".PayActivity");
		activity.startActivityForResult(intent.putExtra("tn", tn).putExtra("mode", mode), REQUEST_CODE);
		return PLUGIN_VALID;
	}

	public static void installUPPayPlugin(Context context) {
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + PLUGIN_PACKAGE))
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}
}
