/*
 * Launches AndroidMainActivity against the local SdkServer and checks how the launch ends: by
 * starting Cocos2dMainActivity or by showing a toast. launch builds the activity, hands it back
 * through a one-element array and waits for whichever comes first, returning the started intent or
 * null.
 */
package org.cocos2dx.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.makeapp.game.egg.R;
import com.pelrinor.alone.sdk.SdkTestCase;
import com.pelrinor.alone.sdk.ZeyuSDK;

import org.cocos2dx.lib.Cocos2dMainActivity;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LauncherTest extends SdkTestCase {

	private Intent launch(AndroidMainActivity[] holder) throws Exception {
		AndroidMainActivity activity = Robolectric.buildActivity(AndroidMainActivity.class).setup().get();
		holder[0] = activity;
		Intent[] started = new Intent[1];
		// The array lets the lambda keep the intent it polls for; getNextStartedActivity takes
		// each started intent off the queue, so it is read only once.
		waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null
				|| ShadowToast.getLatestToast() != null);
		return started[0];
	}

	@Test
	public void startInitsLogsInAndStartsTheGameReusingTheDeviceId() throws Exception {
		AndroidMainActivity[] activity = new AndroidMainActivity[1];
		Intent game = launch(activity);
		assertEquals(Cocos2dMainActivity.class.getName(), game.getComponent().getClassName());
		String deviceId = ZeyuSDK.getInstance(app).getDeviceId();
		// The first launch registers one device and makes one login on the server.
		assertEquals(1, server.devices.size());
		assertEquals(1, server.logins.size());

		// After a restart the device id saved in prefs is used again, so the server still has only
		// one device.
		restartApp();
		game = launch(activity);
		assertEquals(Cocos2dMainActivity.class.getName(), game.getComponent().getClassName());
		assertEquals(deviceId, ZeyuSDK.getInstance(app).getDeviceId());
		assertEquals(1, server.devices.size());
	}

	@Test
	public void noServerStartsTheGameUnderNoNetwork() throws Exception {
		// With no server the game still starts, and the loading text shows the no-network message.
		server.stop();
		AndroidMainActivity[] activity = new AndroidMainActivity[1];
		Intent game = launch(activity);
		assertEquals(Cocos2dMainActivity.class.getName(), game.getComponent().getClassName());
		assertEquals("没有网络连接", ((TextView) activity[0].findViewById(R.id.loadingnettxt)).getText().toString());
		// A new server is started so that the @After method has one to stop.
		server = stub.SdkServer.start(80);
	}

	@Test
	public void refusedLoginToastsAndStartsNoGame() throws Exception {
		// An initialized SDK saves an account with the wrong password; restartApp then makes the
		// launcher use a new SDK that reads those prefs.
		ZeyuSDK sdk = initSdk();
		server.addUser("alice", "right", null);
		sdk.saveLoginAccount("alice");
		sdk.savePassword("wrong");
		restartApp();

		AndroidMainActivity[] activity = new AndroidMainActivity[1];
		// A refused login shows a toast with a prefix and the server's message, and starts no
		// activity.
		assertNull(launch(activity));
		assertEquals("登录错误：密码错误", ShadowToast.getTextOfLatestToast());
	}
}
