/*
 * Returns a fresh view id for views created in code.
 */
package com.pelrinor.alone.sdk.util;

import android.view.View;

public class IdGenerator {
	public static int next() {
		return View.generateViewId();
	}
}
