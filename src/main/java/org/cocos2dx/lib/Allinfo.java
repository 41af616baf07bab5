/*
 * Process-wide static state that the other classes read and write: the connection flag, session
 * clock times, the current date, a shared client and activity references.
 */
package org.cocos2dx.lib;

import android.app.Activity;

import com.pelrinor.alone.sdk.ZeyuSDK;

import org.cocos2dx.android.AndroidMainActivity;

public class Allinfo {
	public static boolean isConnnect = false;
	public static String startTime = "";
	public static String endTime = "";
  /**
   * Created when the class first loads, so the first access to any Allinfo field opens a
   * connection to the server.
   */
  public static DDYClient ddyclient = new DDYClient();
  public static String nowDate = "";
  public static Activity mainActivity = null;
  public static Cocos2dMainActivity ccainActivity = null;
  public static AndroidMainActivity androidmainActivity = null;

  public static ZeyuSDK zeyuSdk = null;
}
