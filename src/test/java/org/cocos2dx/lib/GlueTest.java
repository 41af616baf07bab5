/*
 * Tests the cocos2dx glue classes PayThread, DDYClient, ExitApplication, OpenInput and
 * ClientThread in a Robolectric app, with the SdkServer from SdkTestCase and a GameServer on port
 * 33334. Before each test it builds Cocos2dMainActivity, so the glue code has a running game
 * activity, and opens the SharedPreferences file named by Cocos2dxLocalStorage.PREFS. The tests
 * read that file to see what the glue code stored, and the game server's received list to see what
 * went over the socket.
 */
package org.cocos2dx.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;

import com.pelrinor.alone.sdk.SdkTestCase;

import org.cocos2dx.android.AndroidMainActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import stub.GameServer;

public class GlueTest extends SdkTestCase {
	private GameServer gameServer;
	private SharedPreferences storage;

	@Before
	public void startGame() throws Exception {
		gameServer = GameServer.start(33334);
		Robolectric.buildActivity(Cocos2dMainActivity.class).setup();
		storage = app.getSharedPreferences(Cocos2dxLocalStorage.PREFS, Context.MODE_PRIVATE);
	}

	@After
	public void stopGameServer() throws Exception {
		gameServer.stop();
	}

	@Test
	public void payThreadSavesToTheGameServerAndStoresTheDate() throws Exception {
		// Each PayThread sends its key and data as a command; both are waited for together, since
		// each runs on its own thread and their order is not fixed.
		new PayThread("u7_save", "gold=5");
		new PayThread("u7_bag", "sword");
		waitFor(() -> gameServer.received.size() == 2);
		assertTrue(gameServer.received.contains(List.of("u7_save", "gold=5")));
		assertTrue(gameServer.received.contains(List.of("u7_bag", "sword")));
		// After the keys u7_save and u7_bag are saved, Allinfo.nowDate is stored under
		// u7_lastSaveDate.
		assertEquals(Allinfo.nowDate, storage.getString("u7_lastSaveDate", null));

		gameServer.stop();
		// With the server stopped, joining th waits for the failed send to end, and no date is
		// stored for u8.
		new PayThread("u8_save", "gold=1").th.join();
		assertNull(storage.getString("u8_lastSaveDate", null));
	}

	@Test
	public void ddyClientSendsItsLines() throws Exception {
		DDYClient client = new DDYClient();
		// Constructing the client connects it and sets Allinfo.isConnnect.
		assertTrue(Allinfo.isConnnect);
		client.login("张三", "pw");
		client.getSort();
		client.phoneIsuser("13800000000");
		client.sendToSever("score", "9");
		waitFor(() -> gameServer.received.size() == 4);
		// The login id is sent URL-encoded as UTF-8, so "张三" arrives as "%E5%BC%A0%E4%B8%89"; each
		// command arrives as its type and then its values.
		assertEquals(List.of(List.of("userlogin", "%E5%BC%A0%E4%B8%89", "pw"), List.of("getSort"),
				List.of("phoneIsuser", "13800000000"), List.of("score", "9")), gameServer.received);
		// closeSocket clears isConnnect; newSocket connects again, so a later send arrives as the
		// fifth command.
		client.closeSocket();
		assertFalse(Allinfo.isConnnect);
		client.newSocket();
		client.sendToSever("score", "10");
		waitFor(() -> gameServer.received.size() == 5);
	}

	private String exitAfter(long startOffsetMillis) throws Exception {
		// Clearing the prefs first makes waitFor see the playTime written by this exit, not an
		// older one.
		storage.edit().clear().commit();
		// startTime holds only a clock time: an offset of -90 s gives a play time of 90, and an
		// offset of +1 h puts the start later today, which counts as yesterday, so 86400 - 3600 =
		// 82800 seconds.
		Allinfo.startTime = new SimpleDateFormat("HH:mm:ss").format(new Date(System.currentTimeMillis() + startOffsetMillis));
		ExitApplication.getInstance().exit();
		waitFor(() -> storage.contains("playTime"));
		return storage.getString("playTime", null);
	}

	@Test
	public void exitStoresThePlayTimeAcrossMidnightToo() throws Exception {
		// Each result allows one second more, for a second boundary passed while the test runs.
		assertTrue(List.of("90", "91").contains(exitAfter(-90_000)));
		assertTrue(List.of("82800", "82801").contains(exitAfter(3_600_000)));
	}

	@Test
	public void dialogContinuesOrExits() throws Exception {
		AndroidMainActivity main = Robolectric.buildActivity(AndroidMainActivity.class).setup().get();
		main.showDialog();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("继续游戏", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		// The positive button closes the dialog and stores no playTime; the negative button below
		// exits, which stores it.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(main.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertFalse(storage.contains("playTime"));

		main.showDialog();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("退出游戏", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitFor(() -> storage.contains("playTime"));
	}

	private void openInput() throws Exception {
		// Calls openInput on a thread of its own, as the game thread would, and waits for it to
		// return.
		Thread game = new Thread(() -> new OpenInput().openInput());
		game.start();
		game.join();
	}

	@Test
	public void openInputStoresTheClipboardCodeElseShowsTheKeyboard() throws Exception {
		ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.setPrimaryClip(ClipData.newPlainText("code", "GIFT-42"));
		openInput();
		// The clipboard text is stored under duihuanma, both from another thread and, below, from
		// the test thread.
		assertEquals("GIFT-42", storage.getString("duihuanma", null));
		clipboard.setPrimaryClip(ClipData.newPlainText("code", "GIFT-43"));
		new OpenInput().openInput();
		assertEquals("GIFT-43", storage.getString("duihuanma", null));

		clipboard.clearPrimaryClip();
		InputMethodManager keyboard = (InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE);
		// With an empty clipboard, openInput shows the soft keyboard, and reOpenInput hides it
		// again.
		openInput();
		assertTrue(shadowOf(keyboard).isSoftInputVisible());
		new OpenInput().reOpenInput();
		assertFalse(shadowOf(keyboard).isSoftInputVisible());
	}

	@Test
	public void clientThreadStartsTheGameOnItsCommands() throws Exception {
		AndroidMainActivity main = Robolectric.buildActivity(AndroidMainActivity.class).setup().get();
		// Takes the launcher's own started activity off the queue, so the waits below see only
		// activities started by ClientThread's commands.
		waitFor(() -> shadowOf(main).getNextStartedActivity() != null);
		// The test plays the game's side: a loopback listener with a backlog of 1, a socket
		// connected to it, and ClientThread given the accepted end.
		try (ServerSocket listener = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
				Socket game = new Socket(InetAddress.getLoopbackAddress(), listener.getLocalPort())) {
			ClientThread thread = new ClientThread(listener.accept());
			BufferedReader in = new BufferedReader(new InputStreamReader(game.getInputStream()));
			PrintWriter out = new PrintWriter(game.getOutputStream(), true);
			// ClientThread greets the game with the line "wait".
			assertEquals("wait", in.readLine());
			// Each command, a type and a value joined by ";", makes ClientThread start an
			// activity.
			for (String command : new String[] {"userlogin;u1", "getAllinfo;a,b"}) {
				out.println(command);
				waitFor(() -> shadowOf(main).getNextStartedActivity() != null);
			}
			// "byebye" ends the thread, which must stop within five seconds.
			out.println("byebye");
			thread.join(5000);
			assertFalse(thread.isAlive());
		}
	}
}
