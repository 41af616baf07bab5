/*
 * Publishes itself through the static ccs field and Allinfo.ccainActivity. It records the launch
 * time of day and the full date-time as strings in Allinfo, registers with ExitApplication, and
 * shows a green full-screen view reading Game.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Stand-in for the game's activity: the native cocos2d-x game (engine and renderer) is not in the
 * project, so a placeholder view stands where its screen would be. It sets what the game's Java glue reads.
 */
public class Cocos2dMainActivity extends Activity {
	/**
	 * Set in onCreate and never cleared here, so it holds the most recently created instance.
	 */
	public static Cocos2dMainActivity ccs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ccs = this;
		Allinfo.ccainActivity = this;
		// One Date feeds both formats, so startTime and nowDate describe the same moment;
		// startTime keeps only the time of day.
		Date now = new Date();
		Allinfo.startTime = new SimpleDateFormat("HH:mm:ss").format(now);
		Allinfo.nowDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now);
		ExitApplication.getInstance().addActivity(this);

		TextView placeholder = new TextView(this);
		placeholder.setText("Game");
		placeholder.setTextColor(Color.WHITE);
		placeholder.setBackgroundColor(Color.rgb(30, 110, 60));
		placeholder.setGravity(Gravity.CENTER);
		setContentView(placeholder);
	}
}
