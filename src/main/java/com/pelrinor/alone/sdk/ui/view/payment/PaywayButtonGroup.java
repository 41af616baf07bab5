/*
 * Creates one vertically stacked button per payway string, in array order, each labelled and
 * tagged with that string. A click first restyles all buttons so that only the clicked one is
 * highlighted, then tells the optional listener. setSelectedButton can also be called directly to
 * preset the selection; until then, no button is highlighted.
 */
package com.pelrinor.alone.sdk.ui.view.payment;

import android.content.Context;
import android.graphics.Color;
import android.widget.Button;
import android.widget.LinearLayout;

import com.pelrinor.alone.sdk.util.DensityUtil;

/** 支付方式按钮组：每种支付方式一个按钮，按给定顺序，选中的高亮 */
public class PaywayButtonGroup extends LinearLayout {

	public interface OnPaywayChooseListener {
		void onPaywaySelected(String payway);
	}

	private OnPaywayChooseListener paywayChooseListener;

	public PaywayButtonGroup(Context context, String[] payways) {
		super(context);
		setOrientation(VERTICAL);
		for (final String payway : payways) {
			Button button = new Button(context);
			button.setText(payway);
			// setSelectedButton compares against this tag, so the tag must stay equal to the
			// payway.
			button.setTag(payway);
			button.setOnClickListener(v -> {
				setSelectedButton(payway);
				if (paywayChooseListener != null) {
					paywayChooseListener.onPaywaySelected(payway);
				}
			});
			// Each button is 210 by 50 dp.
			addView(button, new LayoutParams(DensityUtil.dip2px(context, 210), DensityUtil.dip2px(context, 50)));
		}
	}

	public void setSelectedButton(String payway) {
		for (int i = 0; i < getChildCount(); i++) {
			// Every child is cast to Button, so only buttons may be added to this group.
			Button button = (Button) getChildAt(i);
			boolean selected = payway.equals(button.getTag());
			button.setSelected(selected);
			button.setTextColor(selected ? Color.WHITE : Color.DKGRAY);
			button.setBackgroundColor(selected ? Color.rgb(40, 90, 160) : Color.rgb(220, 225, 235));
		}
	}

	public void setOnPaywayChooseListener(OnPaywayChooseListener listener) {
		this.paywayChooseListener = listener;
	}
}
