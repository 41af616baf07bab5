/*
 * Robolectric tests of the payment screen and its four payways, alipay, upmp, yeepay and smspay,
 * against the local SdkServer and the classes PayTask, UPPayAssistEx and SDKAPI. payScreen
 * initializes, logs in and starts a purchase, then builds the ContainerActivity that the purchase
 * launched. choose fills in an AmountView and clicks its button, and lastOrder reads the newest
 * order on the server, whose key is "O", the order count, "-" and the user id. The purchase
 * listener writes into events, which payScreen empties first, so a test sees only purchase
 * answers. The @After method resets the paid flags kept in static fields, which would otherwise
 * carry into later tests.
 */
package com.pelrinor.alone.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;

import com.alipay.sdk.app.PayTask;
import com.pelrinor.alone.sdk.SdkTestCase;
import com.pelrinor.alone.sdk.ZeyuSDK;
import com.pelrinor.alone.sdk.ZeyuSDKPurchaseListener;
import com.pelrinor.alone.sdk.e.a.AlipayEnvChecker;
import com.pelrinor.alone.sdk.ui.activity.ContainerActivity;
import com.pelrinor.alone.sdk.ui.components.button.BackButton;
import com.pelrinor.alone.sdk.ui.view.payment.AmountView;
import com.pelrinor.alone.sdk.ui.view.payment.PaywayButtonGroup;
import com.pelrinor.alone.sdk.util.Md5Utils;
import com.unionpay.UPPayAssistEx;
import com.vsofo.vpaysmszf.SDKAPI;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PaymentTest extends SdkTestCase {
	/**
	 * Error messages are dropped here, so the tests compare only error codes.
	 */
	private final ZeyuSDKPurchaseListener purchaseListener = new ZeyuSDKPurchaseListener() {
		public void onPurchaseCanceled() {
			events.add("canceled");
		}

		public void onTransactionFinished() {
			events.add("finished");
		}

		public void onTransactionError(int code, String message) {
			events.add("error " + code);
		}
	};

	@After
	public void unpaid() {
		PayTask.setPaid(false);
		SDKAPI.setPaid(false);
	}

	/** Every view of the given type under root, in layout order. */
	static <T extends View> List<T> find(View root, Class<T> type) {
		List<T> found = new ArrayList<>();
		if (type.isInstance(root)) {
			found.add(type.cast(root));
		}
		// The loop condition tests for a ViewGroup on every pass, so a leaf view adds only itself.
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			found.addAll(find(((ViewGroup) root).getChildAt(i), type));
		}
		return found;
	}

	private ContainerActivity payScreen() throws Exception {
		ZeyuSDK sdk = initSdk();
		sdk.tryAccountLogin(loginListener());
		waitFor(sdk::isLogin);
		events.clear();
		// With these arguments, the order test below expects an amount of 8 to be recorded as 96
		// coins.
		sdk.purchase(3, "cp-1", 9, 6, 10, 20, "金币", purchaseListener);
		// Clears any dialog left over from login, so dialog() waits for one that the payment
		// shows.
		ShadowAlertDialog.reset();
		// purchase answers by starting an activity; the intent it started is built into the screen
		// under test.
		return Robolectric.buildActivity(ContainerActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
	}

	/** Enters the amount in the payway's view and confirms it. */
	private void choose(Activity screen, String payway, int amount) {
		for (AmountView view : find(screen.getWindow().getDecorView(), AmountView.class)) {
			// Compares the lower-cased class name with the payway's first three letters, e.g.
			// "upmp" gives "upm"; every view that matches gets the amount.
			if (view.getClass().getSimpleName().toLowerCase().startsWith(payway.substring(0, 3))) {
				// The first EditText and the first Button of the view are used as the amount field
				// and its confirm button.
				find(view, EditText.class).get(0).setText(String.valueOf(amount));
				find(view, Button.class).get(0).performClick();
			}
		}
	}

	private Map<String, String> lastOrder() throws Exception {
		waitFor(() -> !server.orders.isEmpty());
		// Orders are counted as they are created, so the count gives the key of the newest: the
		// first order of user 5 is "O1-5".
		return server.orders.get("O" + server.orders.size() + "-" + ZeyuSDK.getInstance(app).getUserInfo().getId());
	}

	private AlertDialog dialog() throws Exception {
		// Waits instead of reading at once, because the dialog can come after a request on another
		// thread.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void purchaseErrorsBeforeInitAndLogin() throws Exception {
		ZeyuSDK sdk = ZeyuSDK.getInstance(app);
		sdk.purchase(1, "cp", 1, 6, 10, 0, "金币", purchaseListener);
		initSdk();
		sdk.purchase(1, "cp", 1, 6, 10, 0, "金币", purchaseListener);
		// Before init the error is code 1, and after init but before login it is code 2; both
		// arrive at once, with no waitFor, so they sit on either side of "init true".
		assertEquals(List.of("error 1", "init true", "error 2"), events);
	}

	@Test
	public void paymentScreenShowsPaywaysAndReportsTheChosenAmount() throws Exception {
		ContainerActivity screen = payScreen();
		View root = screen.getWindow().getDecorView();
		// The buttons of the first PaywayButtonGroup and the AmountViews match by index, in the
		// order of the server's payway list.
		List<Button> buttons = find(find(root, PaywayButtonGroup.class).get(0), Button.class);
		List<AmountView> views = find(root, AmountView.class);
		String[] payways = {"alipay", "upmp", "yeepay", "smspay"};
		for (int i = 0; i < 4; i++) {
			assertEquals(payways[i], buttons.get(i).getText().toString());
			// Only the last payway, smspay, starts selected and shown.
			assertEquals(i == 3, buttons.get(i).isSelected());
			assertEquals(i == 3, views.get(i).getVisibility() == View.VISIBLE);
		}
		// Selecting upmp shows its view and hides the smspay one, with no waiting.
		buttons.get(1).performClick();
		assertTrue(buttons.get(1).isSelected() && views.get(1).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, views.get(3).getVisibility());

		choose(screen, "upmp", 8);
		// The server's order keeps the amount entered and the coins it gives.
		assertEquals("8", lastOrder().get("amount"));
		assertEquals("96", lastOrder().get("coins"));
		// An amount of 0 makes no order: after the next valid amount the count is 2, not 3.
		choose(screen, "upmp", 0);
		choose(screen, "upmp", 12);
		waitFor(() -> server.orders.size() == 2);
		assertEquals("12", lastOrder().get("amount"));
		// The back button finishes the payment screen.
		find(root, BackButton.class).get(0).performClick();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void alipayShowsTheAppsAnswerAndAPaidResultFailsTheSignatureCheck() throws Exception {
		// A package with the Alipay package name is installed, so the package manager finds Alipay
		// for this test.
		PackageInfo alipay = new PackageInfo();
		alipay.packageName = AlipayEnvChecker.ALIPAY_PACKAGE;
		shadowOf(app.getPackageManager()).installPackage(alipay);
		ContainerActivity screen = payScreen();
		choose(screen, "alipay", 5);
		assertEquals("5", lastOrder().get("amount"));
		// An unpaid answer shows a dialog with the info icon.
		assertEquals(android.R.drawable.ic_dialog_info, shadowOf(dialog()).getIconId());

		ShadowAlertDialog.reset();
		// A paid answer that only echoes the order back gets the alert icon, adds nothing to
		// getAmount and calls no listener method: the SDK rejects it.
		PayTask.setPaid(true);
		choose(screen, "alipay", 7);
		assertEquals(android.R.drawable.ic_dialog_alert, shadowOf(dialog()).getIconId());
		assertEquals("7", lastOrder().get("amount"));
		assertEquals(0, ZeyuSDK.getInstance(app).getAmount());
		assertEquals(List.of(), events);
	}

	@Test
	public void upmpAsksToInstallThePluginElseShowsItsResult() throws Exception {
		ContainerActivity screen = payScreen();
		// Without the plugin, startPay answers PLUGIN_NOT_FOUND, and the screen asks whether to
		// install it.
		choose(screen, "upmp", 6);
		assertEquals("完成购买需要安装银联支付控件，是否安装？", shadowOf(dialog()).getMessage());

		PackageInfo plugin = new PackageInfo();
		plugin.packageName = UPPayAssistEx.PLUGIN_PACKAGE;
		shadowOf(app.getPackageManager()).installPackage(plugin);
		ShadowAlertDialog.reset();
		// With the plugin installed, startPay starts the plugin's PayActivity for a result.
		choose(screen, "upmp", 9);
		Intent[] pay = new Intent[1];
		waitFor(() -> (pay[0] = shadowOf(screen).getNextStartedActivity()) != null);
		assertEquals(UPPayAssistEx.PLUGIN_PACKAGE, pay[0].getComponent().getPackageName());
		// A pay_result of "cancel" sent back through the screen's activity result shows the cancel
		// message.
		shadowOf(screen).receiveResult(pay[0], Activity.RESULT_OK, new Intent().putExtra("pay_result", "cancel"));
		assertEquals("用户取消了支付", shadowOf(dialog()).getMessage());
	}

	@Test
	public void yeepayOpensTheOrderPageInTheBrowser() throws Exception {
		// The server offers only yeepay, so its view is the only AmountView on the screen.
		server.payways = "yeepay";
		ContainerActivity screen = payScreen();
		choose(screen, "yeepay", 30);
		Intent[] browser = new Intent[1];
		waitFor(() -> (browser[0] = shadowOf(screen).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_VIEW, browser[0].getAction());
		// It is the first order of this test, so its key is "O1-" and the user id.
		String order = "O1-" + ZeyuSDK.getInstance(app).getUserInfo().getId();
		assertEquals("30", server.orders.get(order).get("amount"));
		// The browser intent opens the yeepay path on the server with the order key as the order
		// parameter.
		assertTrue(browser[0].getDataString().endsWith("/yeepay?order=" + order));
	}

	@Test
	public void smspaySignsTheParamsAndFinishesOnlyWhenPaid() throws Exception {
		ContainerActivity screen = payScreen();
		// An unpaid answer shows a dialog and calls no listener method.
		choose(screen, "smspay", 4);
		dialog();
		assertEquals(List.of(), events);

		SDKAPI.setPaid(true);
		// A paid answer calls onTransactionFinished and sets getAmount to the amount, 6.
		choose(screen, "smspay", 6);
		waitFor(() -> !events.isEmpty());
		assertEquals(List.of("finished"), events);
		assertEquals(6, ZeyuSDK.getInstance(app).getAmount());
		int uid = ZeyuSDK.getInstance(app).getUserInfo().getId();
		// The first smspay order of this test is number 1, so this second one is "O2-" and the
		// user id.
		String order = "O2-" + uid;
		// The params passed to SDKAPI contain Md5Utils.md5 of "P", the amount, the user id, the
		// order key and the server's smsKey, joined with nothing between; for user 5 that input is
		// "P65O2-5" and then the key.
		assertTrue(SDKAPI.lastParams.contains(Md5Utils.md5("P6" + uid + order + server.smsKey)));
	}

	private ContainerActivity page(Bundle post) {
		// The intent of the navigate action names the page to load, sets web_action to the
		// purchase action, under which page commands reach the purchase listener, and gives a
		// Bundle of fields to post, or null.
		Intent intent = new Intent(app, ContainerActivity.class).setAction("com.pelrinor.sdk.action.navigate")
				.putExtra("url", ZeyuSDK.URL + "page").putExtra("web_action", "com.pelrinor.sdk.action.purchase")
				.putExtra("post_fields", post);
		return Robolectric.buildActivity(ContainerActivity.class, intent).setup().get();
	}

	@Test
	public void pageCommandsReachThePurchaseListenerAndCloseTheScreen() throws Exception {
		// payScreen runs only so that the SDK is logged in and has purchaseListener; its screen is
		// not used.
		payScreen();
		for (String command : new String[] {"pay_finish", "pay_error", "pay_cancel"}) {
			ContainerActivity screen = page(null);
			WebView web = find(screen.getWindow().getDecorView(), WebView.class).get(0);
			assertEquals(ZeyuSDK.URL + "page", shadowOf(web).getLastLoadedUrl());
			// The page screen puts the SDK's device id into the WebView user agent.
			assertTrue(web.getSettings().getUserAgentString().contains(ZeyuSDK.getInstance(app).getDeviceId()));
			// The page's JavaScript bridge is registered under the name "zeyu"; its command method
			// is called by reflection, as the page's script would, and setAccessible covers a
			// bridge class that is not public.
			Object bridge = shadowOf(web).getJavascriptInterface("zeyu");
			Method send = bridge.getClass().getMethod("command", String.class);
			send.setAccessible(true);
			send.invoke(bridge, command);
			waitFor(screen::isFinishing);
		}
		// pay_finish, pay_error and pay_cancel give finished, error code 1 and canceled, in that
		// order, and each command finishes its screen.
		assertEquals(List.of("finished", "error 1", "canceled"), events);
		ContainerActivity screen = page(null);
		// The back key also finishes a page screen.
		screen.onBackPressed();
		assertTrue(screen.isFinishing());
	}

	/** Keeps what the page posts, which Robolectric's WebView does not. */
	@Implements(WebView.class)
	public static class PostingWebView extends ShadowWebView {
		static String posted;

		@Implementation
		protected void postUrl(String url, byte[] body) {
			// The body is form-encoded, so a space becomes a plus sign: "O 1" is posted as
			// "order=O+1".
			posted = url + " " + new String(body);
		}
	}

	@Test
	@Config(shadows = PostingWebView.class)
	public void pagePostsTheFields() throws Exception {
		Bundle post = new Bundle();
		post.putString("order", "O 1");
		page(post);
		assertEquals(ZeyuSDK.URL + "page order=O+1", PostingWebView.posted);
	}
}
