/*
 * Decodes images bundled in the app's assets folder into Drawables.
 */
package com.pelrinor.alone.sdk.resource;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;

public class ResourceLoader {
	/** 从 assets 读取图片，不存在时返回 null */
	public static Drawable loadDrawable(Context context, String fileName) {
		// try-with-resources closes the asset stream after decoding; a missing file raises
		// IOException, which maps to null.
		try (InputStream in = context.getAssets().open(fileName)) {
			return Drawable.createFromStream(in, fileName);
		} catch (IOException e) {
			return null;
		}
	}
}
