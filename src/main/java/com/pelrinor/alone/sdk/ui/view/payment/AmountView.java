/*
 * Lays out, from top to bottom, a summary line, an optional number field and a confirm button, and
 * reports the chosen amount to an OnPaywayAmountChooseListener together with the payway it was
 * built for.
 */
package com.pelrinor.alone.sdk.ui.view.payment;

import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrinor.alone.sdk.ZeyuSDK;
import com.pelrinor.alone.sdk.object.ZeyuPaymentInfo;

/**
 * 各支付方式共用的金额界面：请求的金额和可得的游戏币（amount * ratio，另加 offer% 优惠）；
 * 激活时服务器允许其他金额（isOtherItem）时可输入其他金额。确认后通过 onAmountChosen 报告。
 */
public class AmountView extends LinearLayout {
	private OnPaywayAmountChooseListener amountChooseListener;

	public AmountView(Context context, ZeyuPaymentInfo paymentInfo, final String payway) {
		super(context);
		setOrientation(VERTICAL);
		int amount = paymentInfo.getRequestAmount();
		TextView info = new TextView(context);
		info.setTextColor(Color.DKGRAY);
		// Integer arithmetic truncates the bonus. Amount 6, ratio 10 and offer 5 give 6*10*105/100
		// = 63, while amount 1 gives 1050/100 = 10, not 10.5. The line always shows the requested
		// amount, not one typed later.
		info.setText("充值 " + amount + " 元，获得 " + amount * paymentInfo.getRatio() * (100 + paymentInfo.getOffer()) / 100
				+ " " + paymentInfo.getCoinName());
		addView(info);

		final EditText other = new EditText(context);
		other.setInputType(InputType.TYPE_CLASS_NUMBER);
		other.setHint("其他金额（元）");
		// Prefilled with the requested amount and read on confirm even when it is not added to the
		// layout, so without isOtherItem the reported amount is always the requested amount.
		other.setText(String.valueOf(amount));
		if (ZeyuSDK.getInstance(context).isOtherItem()) {
			addView(other);
		}

		Button confirm = new Button(context);
		confirm.setText("确认充值");
		confirm.setOnClickListener(v -> {
			String text = other.getText().toString();
			// An empty field gives 0, and amounts of 0 or less are not reported.
			int chosen = text.length() == 0 ? 0 : Integer.parseInt(text);
			if (chosen > 0 && amountChooseListener != null) {
				amountChooseListener.onAmountChosen(payway, chosen);
			}
		});
		addView(confirm);
	}

	public void setOnPaywayAmountChooseListener(OnPaywayAmountChooseListener listener) {
		this.amountChooseListener = listener;
	}
}
