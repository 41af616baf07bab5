/*
 * Runs the launcher once, as a phone would start it, against the SdkServer (left out with
 * -Dsdk.server=off) and a GameServer on 33334, and prints what happened instead of asserting. The
 * class does not extend SdkTestCase, so it starts and stops its own servers and only borrows
 * waitFor. It waits for a started activity or a toast, then prints the loading text and either the
 * toast or the started class, with the logged-in account if any.
 */
package org.cocos2dx.android;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.makeapp.game.egg.R;
import com.pelrinor.alone.sdk.SdkTestCase;
import com.pelrinor.alone.sdk.ZeyuSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.GameServer;
import stub.SdkServer;

/**
 * The start: the stand-in servers (the SDK's unless -Dsdk.server=off), then the launcher as the phone
 * starts it, until the SDK has answered. Run with: mvn -B -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() throws Exception {
		// The SDK server is optional, so sdk may be null, and the finally block checks it before
		// stopping.
		SdkServer sdk = "off".equals(System.getProperty("sdk.server")) ? null : SdkServer.start(80);
		GameServer game = GameServer.start(33334);
		try {
			AndroidMainActivity main = Robolectric.buildActivity(AndroidMainActivity.class).setup().get();
			Intent[] started = new Intent[1];
			// waitFor fails the run with "timed out" if neither an activity nor a toast appears
			// within ten seconds.
			SdkTestCase.waitFor(() -> (started[0] = shadowOf(main).getNextStartedActivity()) != null
					|| ShadowToast.getLatestToast() != null);
			System.out.println("loading text: " + ((TextView) main.findViewById(R.id.loadingnettxt)).getText());
			if (started[0] == null) {
				System.out.println("toast: " + ShadowToast.getTextOfLatestToast() + "; no game started");
			} else {
				ZeyuSDK zeyu = ZeyuSDK.getInstance(main);
				System.out.println("started " + started[0].getComponent().getShortClassName()
						+ (zeyu.isLogin() ? " after login as " + zeyu.getUserInfo().getSystemAccount() : " without login"));
			}
		} finally {
			game.stop();
			if (sdk != null) {
				sdk.stop();
			}
		}
	}
}
