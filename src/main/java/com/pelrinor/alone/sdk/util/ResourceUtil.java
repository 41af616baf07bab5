/*
 * Reads integer meta-data from the app's manifest, falling back to a default.
 */
package com.pelrinor.alone.sdk.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class ResourceUtil {
	/** 读取 AndroidManifest.xml 中 application 的 meta-data 整数值 */
	public static int getInt(Context context, String name, int def) {
		try {
			Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData;
			// metaData is null when the application declares no meta-data; a missing key also
			// yields def.
			return metaData == null ? def : metaData.getInt(name, def);
		} catch (PackageManager.NameNotFoundException e) {
			return def;
		}
	}
}
