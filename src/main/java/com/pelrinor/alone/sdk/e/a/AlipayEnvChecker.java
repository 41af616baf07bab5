/*
 * Reports whether the Alipay package is installed by asking the activity's package manager for it.
 */
package com.pelrinor.alone.sdk.e.a;

import android.app.Activity;
import android.content.pm.PackageManager;

/** 检查手机上是否装有支付宝 */
public class AlipayEnvChecker {
	public static final String ALIPAY_PACKAGE = "com.eg.android.AlipayGphone";

	private final Activity activity;

	public AlipayEnvChecker(Activity activity) {
		this.activity = activity;
	}

	public boolean isMobileSpExist() {
		try {
			// getPackageInfo throws NameNotFoundException when the package is absent, which maps
			// to false.
			activity.getPackageManager().getPackageInfo(ALIPAY_PACKAGE, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
