/*
 * Builds a full-screen recharge screen with a title bar and back button on top, and a two-column
 * area below it: payway buttons on the left and, on the right, a panel holding one amount view per
 * payway. The comma-separated payway string given to the constructor drives both columns and picks
 * the default payway. Choosing a payway in the button group calls onPaywaySelected, which switches
 * the right panel. Each amount view reports a chosen amount to onAmountChosen, which passes it on
 * to the listener set from outside, and back clicks reach the back-button listener through
 * onClick.
 */
package com.pelrinor.alone.sdk.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrinor.alone.sdk.resource.ResourceLoader;
import com.pelrinor.alone.sdk.util.DensityUtil;
import com.pelrinor.alone.sdk.util.IdGenerator;
import com.pelrinor.alone.sdk.object.ZeyuPaymentInfo;
import com.pelrinor.alone.sdk.ui.components.BasicView;
import com.pelrinor.alone.sdk.ui.components.button.BackButton;
import com.pelrinor.alone.sdk.ui.view.payment.AlipayView;
import com.pelrinor.alone.sdk.ui.view.payment.OnPaywayAmountChooseListener;
import com.pelrinor.alone.sdk.ui.view.payment.PaymentGroupView;
import com.pelrinor.alone.sdk.ui.view.payment.PaywayButtonGroup;
import com.pelrinor.alone.sdk.ui.view.payment.SMSPayView;
import com.pelrinor.alone.sdk.ui.view.payment.UpmpView;
import com.pelrinor.alone.sdk.ui.view.payment.YeePayView;

import java.util.ArrayList;
import java.util.List;

/**
 * 支付界面：左侧为支付方式按钮组，右侧为对应支付方式的金额界面
 */
public class PaymentView extends BasicView implements View.OnClickListener, PaywayButtonGroup.OnPaywayChooseListener, OnPaywayAmountChooseListener {
	/**
	 * Right-hand panel keyed by payway name; initViews fills it and onPaywaySelected switches
	 * which view it shows.
	 */
	private PaymentGroupView paymentGroupView;
	/**
	 * Kept so onClick can recognise a back click by identity.
	 */
	private Button backButton;
	private BackButton.OnBackButtonClickListener backButtonListener;
	
	private OnPaywayAmountChooseListener amountChooseListener;
	
	/**
	 * Payway names split from the constructor string, kept in their given order.
	 */
	private String[] paywayArray;
	
	private ZeyuPaymentInfo paymentInfo;
	
	/**
	 * payways must not be null, since split is called on it; a string with no commas yields a
	 * single payway.
	 */
	public PaymentView(Context context, String payways, ZeyuPaymentInfo paymentInfo) {
		super(context, false);
		this.paywayArray = payways.split(",");
		this.paymentInfo = paymentInfo;
		// Runs last because initViews reads both paywayArray and paymentInfo.
		initViews(context);
	}
	
	/**
	 * Only delegates to the parent; the payway list and payment info stay unset when built this
	 * way.
	 */
	public PaymentView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public PaymentView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void initViews(Context context) {
		setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		setBackgroundColor(Color.rgb(243, 246, 251));
		
		RelativeLayout titleLayout = new RelativeLayout(context);
		// Views that other RelativeLayout rules refer to (BELOW, RIGHT_OF) need an id, so each
		// such view gets a fresh one here.
		titleLayout.setId(IdGenerator.next());
		RelativeLayout.LayoutParams titleLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				DensityUtil.dip2px(context, 50));
		titleLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		titleLayout.setLayoutParams(titleLayoutParams);
		titleLayout.setBackgroundDrawable(ResourceLoader.loadDrawable(context, "top-right.png"));
		addView(titleLayout);
		
		backButton = new BackButton(context);
		// Sizes are given in dp and converted to pixels for the device density.
		RelativeLayout.LayoutParams backButtonParams = new RelativeLayout.LayoutParams(DensityUtil.dip2px(context, 77), DensityUtil.dip2px(context, 40));
		backButtonParams.setMargins(DensityUtil.dip2px(context, 5), 0, 0, 0);
		backButtonParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		backButtonParams.addRule(RelativeLayout.CENTER_VERTICAL);
		backButton.setLayoutParams(backButtonParams);
		backButton.setOnClickListener(this);
		titleLayout.addView(backButton);
		
		TextView titleText = new TextView(context);
		titleText.setText("游戏充值");
		titleText.setTextColor(Color.WHITE);
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,22);
		RelativeLayout.LayoutParams titleTextParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		titleTextParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		titleText.setLayoutParams(titleTextParams);
		titleLayout.addView(titleText);
		
		RelativeLayout mainLayout = new RelativeLayout(context);
		RelativeLayout.LayoutParams mainLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		// Places the whole content area under the 50 dp title bar.
		mainLayoutParams.addRule(RelativeLayout.BELOW, titleLayout.getId());
		mainLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		mainLayout.setBackgroundColor(Color.rgb(243, 246, 251));
		mainLayout.setLayoutParams(mainLayoutParams);
		addView(mainLayout);
		
		RelativeLayout payTitle = new RelativeLayout(context);
		payTitle.setId(IdGenerator.next());
		RelativeLayout.LayoutParams payTitleParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		payTitleParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		payTitle.setBackgroundColor(Color.rgb(243, 246, 251));
		payTitle.setLayoutParams(payTitleParams);
		mainLayout.addView(payTitle);		
		
		TextView payLeft = new TextView(context);
		payLeft.setId(IdGenerator.next());
		payLeft.setText("选择支付方式");
		payLeft.setTextColor(Color.DKGRAY);
		payLeft.setGravity(Gravity.CENTER);
		payLeft.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18);
		payLeft.setBackgroundDrawable(ResourceLoader.loadDrawable(context, "pay_left.png"));
		RelativeLayout.LayoutParams payLeftParams = new RelativeLayout.LayoutParams(DensityUtil.dip2px(context, 210),DensityUtil.dip2px(context,50));
		payLeftParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		payLeft.setLayoutParams(payLeftParams);
		payTitle.addView(payLeft);
		
		TextView payRight = new TextView(context);
		payRight.setId(IdGenerator.next());
		payRight.setText("请选择充值金额");
		payRight.setTextColor(Color.DKGRAY);
		payRight.setGravity(Gravity.CENTER);
		payRight.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18);
		payRight.setBackgroundDrawable(ResourceLoader.loadDrawable(context, "pay_right.png"));
		RelativeLayout.LayoutParams payRightParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,DensityUtil.dip2px(context,50));
		payRightParams.addRule(RelativeLayout.RIGHT_OF ,payLeft.getId()); 
		payRight.setLayoutParams(payRightParams);
		payTitle.addView(payRight);
		
		// The button group gets the whole array, while amount views are created below only for the
		// four names the loop handles.
		PaywayButtonGroup paywayButtonGroup = new PaywayButtonGroup(context, paywayArray);
		paywayButtonGroup.setId(IdGenerator.next());
		RelativeLayout.LayoutParams paywayButtonGroupParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.MATCH_PARENT);
		paywayButtonGroupParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		paywayButtonGroupParams.addRule(RelativeLayout.BELOW, payTitle.getId());
		paywayButtonGroup.setLayoutParams(paywayButtonGroupParams);
		paywayButtonGroup.setOnPaywayChooseListener(this);
		mainLayout.addView(paywayButtonGroup);

		paymentGroupView = new PaymentGroupView(context);
		paymentGroupView.setId(IdGenerator.next());
		RelativeLayout.LayoutParams payviewGroupParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		payviewGroupParams.addRule(RelativeLayout.BELOW, payTitle.getId());
		// The amount panel sits under the column headers and fills the width right of the button
		// group.
		payviewGroupParams.addRule(RelativeLayout.RIGHT_OF, paywayButtonGroup.getId());
		paymentGroupView.setLayoutParams(payviewGroupParams);
		mainLayout.addView(paymentGroupView);
		
		// Each recognised name gets its own amount view, registered under that name and reporting
		// amounts back to this view; any other name gets no amount view, and a repeated name is
		// added again.
		for (String payway : paywayArray) {
			if ("alipay".equals(payway)) {
				AlipayView alipayView = new AlipayView(context, paymentInfo, payway);
				alipayView.setOnPaywayAmountChooseListener(this);
				paymentGroupView.addPaymentView(payway, alipayView);
			} else if ("upmp".equals(payway)) {
				UpmpView upmpView = new UpmpView(context, paymentInfo, payway);
				upmpView.setOnPaywayAmountChooseListener(this);
				paymentGroupView.addPaymentView(payway, upmpView);
			}
			 else if ("yeepay".equals(payway)) {
				YeePayView yeePayView = new YeePayView(context, paymentInfo, payway);
				yeePayView.setOnPaywayAmountChooseListener(this);
				paymentGroupView.addPaymentView(payway, yeePayView);
			}
			 else if ("smspay".equals(payway)) {
				SMSPayView smsPayView = new SMSPayView(context, paymentInfo, payway);
				smsPayView.setOnPaywayAmountChooseListener(this);
				paymentGroupView.addPaymentView(payway, smsPayView);
			}
		}
		
		// 轮转列表使最后一种支付方式排在首位，并去掉yeepay，再默认选中首位
		List<String> paywayList = new ArrayList<String>();
		// Copied into a mutable list because the rotation and removal below change its size and
		// order.
		for (int i=0;i<paywayArray.length;i++){
			paywayList.add(paywayArray[i]);
		}
		// Moves the head to the tail length-1 times. Example: alipay,upmp,yeepay becomes
		// upmp,yeepay,alipay, then yeepay,alipay,upmp; removing yeepay leaves alipay,upmp, so
		// alipay is the default. With alipay,upmp the list becomes upmp,alipay and upmp is chosen.
		for (int j=0;j<paywayArray.length-1;j++){		
			 paywayList.add(paywayList.remove(0));
		}
		// Removes only the first "yeepay". yeepay keeps its button and view and is just never the
		// default, unless it is the only payway.
		if (paywayList.size() > 1) {
			paywayList.remove("yeepay");
		}
		
						
		// Button and panel are set to the same name so both columns start in step.
		paywayButtonGroup.setSelectedButton(paywayList.get(0));		
		paymentGroupView.showPaymentView(paywayList.get(0));
	}
	
	/**
	 * 设置{@link BackButton}单击监听
	 */
	public void setOnBackButtonClickListener(BackButton.OnBackButtonClickListener onBackButtonClickListener) {
		this.backButtonListener = onBackButtonClickListener;
	}
	
	public void setOnPaywayAmountChooseListener(OnPaywayAmountChooseListener onPaywayAmountChooseListener) {
		this.amountChooseListener = onPaywayAmountChooseListener;
	}
	
	@Override
	public void onClick(View view) {
		// Clicks are ignored while no back listener has been set.
		if (view == backButton && backButtonListener != null) {
			backButtonListener.onBackButtonClick();
		}
	}

	@Override
	public void onPaywaySelected(String payway) {
		// Called by the button group; it only switches the right panel and does not notify outside
		// listeners.
		paymentGroupView.showPaymentView(payway);
	}

	@Override
	public void onAmountChosen(String payment, int amount) {
		// Passes the amount view's payway name and amount on unchanged; the choice is dropped when
		// no listener is set.
		if (amountChooseListener != null) {
			amountChooseListener.onAmountChosen(payment, amount);
		}
	}
}
