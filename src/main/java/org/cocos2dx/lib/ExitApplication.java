/*
 * Keeps a singleton list of activities and handles shutdown. exit stamps the current clock time
 * into Allinfo.endTime and computes the seconds elapsed since Allinfo.startTime. A background
 * thread then stores that value under "playTime" in local storage. exitAll finishes every
 * registered activity and terminates the process. passTime parses both times as "HH:mm:ss", so
 * startTime must be set in that form before exit is called.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * 完全退出application不留垃圾代码的一种实现方法
 */
public class ExitApplication extends Application implements Runnable {

	private List<Activity> activityList = new LinkedList<Activity>();
	private static ExitApplication instance;
  private int passTime = 0;
	private ExitApplication() {
	}

	// 单例模式中获取唯一的ExitApplication实例
	public static ExitApplication getInstance() {
		if (null == instance) {
			instance = new ExitApplication();
		}
		return instance;

	}

	// 添加Activity到容器中
	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	public void exit() {
    SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");
    String exitDate = df.format(new Date());
		Log.v("CYD", "exitDate::"+exitDate);
		Allinfo.endTime = exitDate;
    passTime = passTime();
    // passTime is computed before the thread starts, so run only writes the stored field.
    new Thread(this).start();
	}

	@Override
	public void run() {
	  Cocos2dxLocalStorage.setItem("playTime", String.valueOf(passTime));
	}

	// 遍历所有Activity并finish
	public void exitAll() {
		for (Activity activity : activityList) {
			activity.finish();
		}
		System.exit(0);
	}

  private static int passTime(){
      String[] openArr = Allinfo.startTime.split(":");
      String[] endArr = Allinfo.endTime.split(":");

	  Log.v("CYD", "Allinfo.startTime:"+Allinfo.startTime);
	  Log.v("CYD", "Allinfo.endTime:"+Allinfo.endTime);

      int openHour = Integer.parseInt(openArr[0]);
      int openMin = Integer.parseInt(openArr[1]);
      int openSec = Integer.parseInt(openArr[2]);
      int endHour = Integer.parseInt(endArr[0]);
      int endMin = Integer.parseInt(endArr[1]);
      int endSec = Integer.parseInt(endArr[2]);

      // Borrowing works like subtraction by hand. For start 23:59:50 and end 00:00:10: seconds
      // become 70−50=20 with minute −1, minutes become 59−59=0 with hour −1, and hours become
      // 23−23=0. The result is 20.
      if(endSec<openSec){
        endSec = endSec+60;
        endMin = endMin-1;
      }
      int passSec = endSec-openSec;

      if(endMin<openMin){
        endMin = endMin+60;
        endHour = endHour-1;
      }

      int passMin = endMin-openMin;

      // An earlier end hour is treated as the next day, so durations of 24 hours or more cannot be
      // represented.
      if(endHour<openHour){
        endHour = endHour+24;
      }
      int passHour = endHour-openHour;

      return passHour*60*60+passMin*60+passSec;
  }
}
