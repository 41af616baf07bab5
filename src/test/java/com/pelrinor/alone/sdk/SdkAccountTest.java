/*
 * Robolectric tests of the SDK's account calls against the local SdkServer that SdkTestCase
 * starts: init, the login screen, login with saved credentials, how saved credentials are stored,
 * and server login and logout. Each test drives ZeyuSDK through its public methods, and the
 * listeners append strings such as "login x" or "fail 3 message" to the shared events list.
 * Answers arrive on other threads, so the tests pump the looper with waitFor and then check events
 * by index. The order of entries therefore matters: index 0 is usually the "init true" left by
 * initSdk.
 */
package com.pelrinor.alone.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import com.pelrinor.alone.sdk.object.ZeyuUserInfo;
import com.pelrinor.alone.sdk.ui.activity.ContainerActivity;
import com.pelrinor.alone.sdk.util.PrefStorage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

public class SdkAccountTest extends SdkTestCase {

	/**
	 * Logout answers go into the same events list as login and init answers, so a test sees all of
	 * them in one order.
	 */
	private final ZeyuSDKLogoutListener logoutListener = new ZeyuSDKLogoutListener() {
		public void onLogoutSuccess() {
			events.add("logout");
		}

		public void onLogoutFail(int code, String message) {
			events.add("logout fail " + code + " " + message);
		}
	};

	@Test
	public void initAnswersByServerAndRefusesNullListener() throws Exception {
		ZeyuSDK sdk = ZeyuSDK.getInstance(app);
		// A null listener is refused at once with an exception, before any request is made.
		assertThrows(IllegalArgumentException.class, () -> sdk.init(null));
		// With the server stopped, init still answers, but with false; the server then comes back
		// on the same port.
		server.stop();
		initSdk();
		assertEquals(List.of("init false"), events);
		// The new server is stored in the field, so the @After method of SdkTestCase stops this
		// one and not the closed one.
		server = stub.SdkServer.start(80);
		events.clear();
		initSdk();
		assertEquals(List.of("init true"), events);
		// getPayways returns the comma-separated list exactly as the server sent it.
		assertEquals("alipay,upmp,yeepay,smspay", sdk.getPayways());
		// A second init on an SDK that is already initialized still answers, with true, and lands
		// at index 1 after "init true".
		sdk.init(success -> events.add("again " + success));
		assertEquals("again true", events.get(1));

		// restartApp drops the singleton, so getInstance below builds a new SDK, while the prefs
		// of the first one stay.
		restartApp();
		// The server sends no init notice now, so the test waits on getState instead of an event,
		// then checks that the new payway list was taken.
		server.initNotifySuppressed = true;
		server.payways = "smspay";
		ZeyuSDK quiet = ZeyuSDK.getInstance(app);
		quiet.init(success -> events.add("quiet " + success));
		waitFor(() -> quiet.getState() == ZeyuSDK.State.INITIALIZED);
		assertEquals("smspay", quiet.getPayways());
	}

	/**
	 * On an initialized SDK, login answers by starting ContainerActivity with the login action;
	 * the helper takes that intent and builds the activity through setup, so that its views exist.
	 */
	private ActivityController<ContainerActivity> loginScreen(ZeyuSDK sdk) {
		sdk.login(loginListener());
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals("com.pelrinor.sdk.action.login", intent.getAction());
		return Robolectric.buildActivity(ContainerActivity.class, intent).setup();
	}

	@Test
	public void guestLoginOnTheLoginScreenAndBackKey() throws Exception {
		ZeyuSDK sdk = ZeyuSDK.getInstance(app);
		// Before init, login fails at once with code 1, without a screen and without waiting.
		sdk.login(loginListener());
		assertEquals(List.of("fail 1 SDK未初始化"), events);
		events.clear();
		initSdk();

		ContainerActivity screen = loginScreen(sdk).get();
		// The login view is the first child of the content view; clicking its own first child
		// makes the server create a user and log in as it.
		ViewGroup loginView = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
		loginView.getChildAt(0).performClick();
		waitFor(() -> events.size() > 1);
		// The click has created the only user on the server, so the first user is that one; its
		// account is also kept in prefs under temp_account.
		String account = server.users.values().iterator().next().account;
		assertEquals("login " + account, events.get(1));
		assertEquals(account, PrefStorage.getInstance(app).getString("temp_account"));
		assertTrue(sdk.isLogin() && screen.isFinishing());

		screen = loginScreen(sdk).get();
		// The back key on the login screen reports canceled to the listener and finishes the
		// screen.
		screen.onBackPressed();
		waitFor(() -> events.size() > 2);
		assertEquals("canceled", events.get(2));
		assertTrue(screen.isFinishing());

		// notifySwitchSuccess reaches the login listener as a success and makes the given user the
		// current one.
		sdk.notifySwitchSuccess(new ZeyuUserInfo(9, "dave"));
		waitFor(() -> events.size() > 3);
		assertEquals("login dave", events.get(3));
		assertEquals("dave", sdk.getUserInfo().getSystemAccount());
	}

	@Test
	public void tryAccountLoginWithSavedAccountAndPassword() throws Exception {
		ZeyuSDK sdk = initSdk();
		server.addUser("bob", "secret", null);
		sdk.saveLoginAccount("bob");
		sdk.savePassword("secret");
		sdk.tryAccountLogin(loginListener());
		waitFor(() -> events.size() > 1);
		assertEquals("login bob", events.get(1));

		// Only the saved password changes, and the server refuses it with code 3.
		sdk.savePassword("guess");
		sdk.tryAccountLogin(loginListener());
		waitFor(() -> events.size() > 2);
		assertEquals("fail 3 密码错误", events.get(2));
	}

	@Test
	public void savedAccountAndPasswordAreEncryptedWithTheDeviceId() throws Exception {
		ZeyuSDK sdk = initSdk();
		sdk.saveLoginAccount("carol");
		sdk.savePassword("pa55");
		PrefStorage prefs = PrefStorage.getInstance(app);
		assertNotEquals("carol", prefs.getString("login_account"));
		assertNotEquals("pa55", prefs.getString("password"));
		assertEquals("carol", sdk.getSavedLoginAccount());
		assertEquals("pa55", sdk.getSavedPassword());
		sdk.clearSavedPassword();
		assertEquals("", sdk.getSavedPassword());
	}

	@Test
	public void serverLoginAndLogout() throws Exception {
		ZeyuSDK sdk = initSdk();
		sdk.logout(logoutListener);
		assertEquals("logout", events.get(1));
		// With nothing saved in this test, tryAccountLogin still ends logged in against this
		// server.
		sdk.tryAccountLogin(loginListener());
		waitFor(() -> sdk.isLogin());
		int userId = sdk.getUserInfo().getId();

		// The server records the report as user id, a colon and the server number, here "id:7".
		sdk.reportServerLogin(7);
		waitFor(() -> server.serverLogins.contains(userId + ":7"));

		// With its login set emptied, the server refuses the logout with code 5, and the SDK stays
		// logged in.
		server.logins.clear();
		sdk.logout(logoutListener);
		waitFor(() -> events.size() > 3);
		assertEquals("logout fail 5 用户未登录", events.get(3));
		assertTrue(sdk.isLogin());

		// Adding the user id back lets the server accept the logout, after which isLogin is false.
		server.logins.add(userId);
		sdk.logout(logoutListener);
		waitFor(() -> events.size() > 4);
		assertEquals("logout", events.get(4));
		assertFalse(sdk.isLogin());
	}
}
