/*
 * Base class for the SDK screens: subclasses build their views in initViews, which the
 * constructors call right after the RelativeLayout is set up.
 */
package com.pelrinor.alone.sdk.ui.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/** SDK 各界面的基类；initViews 建立界面 */
public abstract class BasicView extends RelativeLayout {

	/** init 为 false 时由子类在设置好字段后自己调用 initViews */
	public BasicView(Context context, boolean init) {
		super(context);
		// initViews runs inside this constructor, before the subclass's field initializers; a
		// field that initViews assigns must have no initializer, or the initializer overwrites it
		// afterwards.
		if (init) {
			initViews(context);
		}
	}

	public BasicView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public BasicView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	protected abstract void initViews(Context context);
}
