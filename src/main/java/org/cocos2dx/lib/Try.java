/*
 * One static helper that encodes a string as bytes; a null text throws NullPointerException.
 */
package org.cocos2dx.lib;

import java.nio.charset.StandardCharsets;

public class Try {
	/** 字符串的 UTF-8 字节（用户 ID 可能含 GBK 中文字符） */
	public static byte[] gbk2utf8(String text) {
		return text.getBytes(StandardCharsets.UTF_8);
	}
}
