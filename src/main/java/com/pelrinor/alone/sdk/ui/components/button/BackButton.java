/*
 * A plain Button styled as a white-on-dark-blue back button; OnBackButtonClickListener is the
 * callback type its owners use.
 */
package com.pelrinor.alone.sdk.ui.components.button;

import android.content.Context;
import android.graphics.Color;
import android.widget.Button;

public class BackButton extends Button {

	public interface OnBackButtonClickListener {
		void onBackButtonClick();
	}

	public BackButton(Context context) {
		super(context);
		setText("返回");
		setTextColor(Color.WHITE);
		setBackgroundColor(Color.rgb(15, 45, 95));
	}
}
