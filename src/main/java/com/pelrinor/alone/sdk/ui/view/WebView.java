/*
 * Stacks a back button above a JavaScript-enabled android.webkit.WebView. It passes two kinds of
 * events to optional listeners: back-button clicks, and commands that page scripts send through
 * the object named zeyu. Pages load with GET through load(), or as a form POST built from a Bundle
 * through loadWithPost().
 */
package com.pelrinor.alone.sdk.ui.view;

import android.content.Context;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.pelrinor.alone.sdk.ui.components.BasicView;
import com.pelrinor.alone.sdk.ui.components.button.BackButton;
import com.pelrinor.alone.sdk.util.DensityUtil;
import com.pelrinor.alone.sdk.util.IdGenerator;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/** SDK 的网页界面：返回按钮和网页；网页通过 JavaScript 的 zeyu.command(...) 发命令 */
public class WebView extends BasicView {

	public interface OnJSCommandListener {
		void onJSCommand(String command);
	}

	/**
	 * Assigned in initViews, which runs from the BasicView constructor; giving this field an
	 * initializer would reset it after initViews has run.
	 */
	private android.webkit.WebView webView;
	private BackButton.OnBackButtonClickListener backButtonListener;
	private OnJSCommandListener jsCommandListener;

	public WebView(Context context) {
		super(context, true);
	}

	@Override
	protected void initViews(Context context) {
		BackButton backButton = new BackButton(context);
		// A generated id lets the web view be placed BELOW the button in the RelativeLayout.
		backButton.setId(IdGenerator.next());
		backButton.setLayoutParams(new LayoutParams(DensityUtil.dip2px(context, 77), DensityUtil.dip2px(context, 40)));
		backButton.setOnClickListener(v -> {
			if (backButtonListener != null) {
				backButtonListener.onBackButtonClick();
			}
		});
		addView(backButton);

		webView = new android.webkit.WebView(context);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.BELOW, backButton.getId());
		webView.setLayoutParams(params);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link navigation inside this view rather than passing it to
		// another app.
		webView.setWebViewClient(new WebViewClient());
		webView.addJavascriptInterface(new Object() {
			@JavascriptInterface
			public void command(final String command) {
				post(() -> {
					if (jsCommandListener != null) {
						jsCommandListener.onJSCommand(command);
					}
				});
			}
		}, "zeyu");
		addView(webView);
	}

	public void setOnBackButtonClickListener(BackButton.OnBackButtonClickListener listener) {
		this.backButtonListener = listener;
	}

	public void setOnJSCommandListener(OnJSCommandListener listener) {
		this.jsCommandListener = listener;
	}

	/** 在网页的 User-Agent 后附上设备 ID */
	public void setUserAgent(String deviceId) {
		WebSettings settings = webView.getSettings();
		// Appends to the current string, so each call adds another suffix; calling it twice with
		// ab ends in ZeyuSDK/ab ZeyuSDK/ab.
		settings.setUserAgentString(settings.getUserAgentString() + " ZeyuSDK/" + deviceId);
	}

	public void load(String url) {
		webView.loadUrl(url);
	}

	/** 以表单（application/x-www-form-urlencoded）POST 字段 */
	public void loadWithPost(String url, Bundle fields) {
		StringBuilder body = new StringBuilder();
		try {
			// Keys and values are both URL-encoded. Bundle key order is not defined, so parameter
			// order may vary. Example: amount 6 and coin_name gold give amount=6&coin_name=gold.
			for (String key : fields.keySet()) {
				body.append(body.length() == 0 ? "" : "&").append(URLEncoder.encode(key, "UTF-8")).append('=')
						.append(URLEncoder.encode(String.valueOf(fields.get(key)), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		// After URL encoding the body holds only ASCII characters, so the default charset yields
		// the same bytes as UTF-8.
		webView.postUrl(url, body.toString().getBytes());
	}
}
