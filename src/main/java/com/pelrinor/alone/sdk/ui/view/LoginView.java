/*
 * Builds one centred guest-login button on a light background and forwards its clicks to an
 * optional OnLoginListener.
 */
package com.pelrinor.alone.sdk.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.pelrinor.alone.sdk.ui.components.BasicView;
import com.pelrinor.alone.sdk.util.DensityUtil;

/** 登录界面：游客登录 */
public class LoginView extends BasicView {

	public interface OnLoginListener {
		void onGuestLogin();
	}

	/**
	 * Read when the button is clicked, so a listener set after construction still gets clicks;
	 * while it is null, clicks do nothing.
	 */
	private OnLoginListener loginListener;

	public LoginView(Context context) {
		super(context, true);
	}

	@Override
	protected void initViews(Context context) {
		setBackgroundColor(Color.rgb(243, 246, 251));
		Button guestButton = new Button(context);
		guestButton.setText("游客登录");
		guestButton.setTextColor(Color.WHITE);
		guestButton.setBackgroundColor(Color.rgb(40, 90, 160));
		// The button is 200 by 50 dp, converted to pixels for the current screen density.
		LayoutParams params = new LayoutParams(DensityUtil.dip2px(context, 200), DensityUtil.dip2px(context, 50));
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		guestButton.setLayoutParams(params);
		guestButton.setOnClickListener(v -> {
			if (loginListener != null) {
				loginListener.onGuestLogin();
			}
		});
		addView(guestButton);
	}

	public void setOnLoginListener(OnLoginListener listener) {
		this.loginListener = listener;
	}
}
