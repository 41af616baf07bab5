/*
 * Base class of the Robolectric SDK tests. Before each test it clears the ZeyuSDK singleton and
 * starts an SdkServer on port 80; after the test it stops whichever server the field holds, so a
 * test that replaces the server must store the new one in server. initSdk, loginListener and
 * waitFor work together: the listeners write SDK answers into events, and waitFor pumps the main
 * looper until the expected entry appears.
 */
package com.pelrinor.alone.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.pelrinor.alone.sdk.object.ZeyuUserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stub.SdkServer;

/** Starts the SDK server stand-in on port 80 (the hosts file points ZeyuSDK.URL's host here) for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestCase {
	protected SdkServer server;
	protected Application app;
	/**
	 * JUnit makes a new instance for each test, so every test starts with an empty list.
	 */
	protected final List<String> events = new ArrayList<>();

	@Before
	public void startServer() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// Clearing the singleton first keeps an SDK from an earlier test, made with another
		// Application, from being reused.
		restartApp();
		server = SdkServer.start(80);
	}

	/** As a new start of the app: a new SDK object, the same prefs. */
	protected static void restartApp() throws Exception {
		Field instance = ZeyuSDK.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs the main looper until the condition holds, for at most ten seconds. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.nanoTime() + 10_000_000_000L;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.nanoTime() < end);
			// idle runs the work that other threads have posted to the main looper; without it,
			// callbacks posted there would not run. The sleep gives the network threads time.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	protected ZeyuSDK initSdk() throws InterruptedException {
		ZeyuSDK sdk = ZeyuSDK.getInstance(app);
		sdk.init(success -> events.add("init " + success));
		// Any init answer ends the wait, true or false, so the method also returns when the server
		// is down.
		waitFor(() -> events.stream().anyMatch(e -> e.startsWith("init")));
		return sdk;
	}

	/** A listener that writes each answer into events. */
	protected ZeyuSDKLoginListener loginListener() {
		return new ZeyuSDKLoginListener() {
			public void onLoginSuccess(ZeyuUserInfo user) {
				events.add("login " + user.getSystemAccount());
			}

			public void onLoginFail(int code, String message) {
				events.add("fail " + code + " " + message);
			}

			public void onLoginCanceled() {
				events.add("canceled");
			}
		};
	}
}
