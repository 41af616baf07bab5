/*
 * Checks that required arguments are not null.
 */
package com.pelrinor.alone.sdk.util;

public class ParamChecker {
	/** 参数成对给出：值, 名称；值为 null 时抛出 IllegalArgumentException */
	public static void check(Object... pairs) {
		// Stops at the last full pair, so an odd trailing argument is ignored; check(id, "id",
		// null, "name") throws for name.
		for (int i = 0; i + 1 < pairs.length; i += 2) {
			if (pairs[i] == null) {
				throw new IllegalArgumentException(pairs[i + 1] + " 不能为空");
			}
		}
	}
}
