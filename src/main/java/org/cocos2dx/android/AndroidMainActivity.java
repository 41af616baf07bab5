/*
 * Start-up activity that shows a loading text, initializes the SDK and then hands off to the game
 * activity. The SDK calls back onInit: if the SDK is not in the INITIALIZED state, the game starts
 * at once. Otherwise a background thread records this activity in Allinfo and an account login is
 * attempted. A successful login starts the game, while a failed or canceled login only shows a
 * toast. The newest instance is kept in a static field.
 */
package org.cocos2dx.android;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.TextView;

import com.makeapp.game.egg.R;
import com.pelrinor.alone.sdk.ZeyuSDK;
import com.pelrinor.alone.sdk.ZeyuSDKInitListener;
import com.pelrinor.alone.sdk.ZeyuSDKLoginListener;
import com.pelrinor.alone.sdk.object.ZeyuUserInfo;

import org.cocos2dx.lib.Allinfo;
import org.cocos2dx.lib.Cocos2dMainActivity;
import org.cocos2dx.lib.ExitApplication;

public class AndroidMainActivity extends Activity implements
		ZeyuSDKInitListener, ZeyuSDKLoginListener,Runnable {
	TextView loadingText;
	Thread th;
	private Handler handler = null;
	public Context ctxContext = null;
	private ZeyuSDK sdk;
	/**
	 * Set in onCreate, so it points at the newest instance.
	 */
	public static AndroidMainActivity _androidMainActivity = null;
	/**
	 * Set to true on both paths that start the game.
	 */
	boolean isInitOver=false;
	
	private static final String SCOPE = "get_user_info,get_simple_userinfo,get_user_profile,get_app_friends,"
			+ "upload_photo,add_share,add_topic,list_album,upload_pic,add_album,set_user_face,get_vip_info,"
			+ "get_vip_rich_info,get_intimate_friends_weibo,match_nick_tips_weibo";// 授权接口

	@TargetApi(11)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ctxContext = this.getApplicationContext();
		_androidMainActivity = this;
		handler = new Handler();
		setContentView(R.layout.android_main);
		this.sdk=ZeyuSDK.getInstance(this);
		Log.v("CYD", "AndroidMainActivity");
		// Must be found before initSDK, since onInit writes to this view.
		this.loadingText = this.findViewById(R.id.loadingnettxt);// 文本框对象
		
		// Registered with ExitApplication, whose exit() is what the dialog's quit button calls.
		ExitApplication.getInstance().addActivity(this);
		Log.v("CYD", "start1");

		Log.v("CYD", "start2");
		getResources().getConfiguration().locale.getCountry();
		this.initSDK();
	}
	
	public void initSDK(){
		Log.v("CYD", "initSDK");
        // 初始化
        sdk.init(this);
	}
	
	/**
	 * Touches the view directly, so callers must be on the UI thread.
	 */
	public void setText(final String text) {
		loadingText.setText(text);
	}
	
	@Override
	@SuppressLint("NewApi")
	public void run(){
		Log.v("CYD", "run");
			Allinfo.mainActivity = AndroidMainActivity.this;
			Allinfo.androidmainActivity = AndroidMainActivity.this;
	}
	
	//此方法暂时未用到
	private String getPhoneInfo() {
		TelephonyManager tm = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);

		return tm.getSubscriberId();
	}
	
	public AndroidMainActivity _getInstance() {
		return AndroidMainActivity.this;
	}
	
	
	public void startGame(){
		Log.v("CYD", "startGame");
		final Intent intent = new Intent();			
		intent.setClass(AndroidMainActivity.this, Cocos2dMainActivity.class);
			
		// With CLEAR_TOP, if the game activity is already in the task, the activities above it are
		// finished and it is brought forward; this activity itself is not finished here.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent); // 启动Activity	
		Log.v("CYD", "startGameOver");
	}
	
	
	public void showDialog(){
		 AlertDialog.Builder builder = new AlertDialog.Builder(
				 AndroidMainActivity.this);
		 AlertDialog dialog = builder
                 .setTitle("")
                 .setMessage("sdk初始不正确，请在有网络时开启游戏")
                 .setNegativeButton("退出游戏", new DialogInterface.OnClickListener() {
                         // Quits the whole app through ExitApplication.
                         @Override
                         public void onClick(DialogInterface dialog, int which) {
                 			//关闭程序
             				ExitApplication.getInstance().exit();
                         }
                 }).setPositiveButton("继续游戏", new DialogInterface.OnClickListener() {

                         // Empty handler: the dialog closes and the game carries on.
                         @Override
                         public void onClick(DialogInterface dialog, int which) {

                         }
                 }).create();// 创建
         // 显示对话框
         dialog.show();		 
	}

	/*****************************/
	/***** 以下为SDK初始化和登录 *****/
	/***************************/

	@Override
	public void onLoginSuccess(ZeyuUserInfo userInfo) {
		//登录成功后直接启动游戏
		try {			
			// Any exception from starting the game is logged and swallowed, which leaves the
			// loading screen showing.
			isInitOver=true;
			this.startGame();
		} catch (Exception e) {
			Log.v("CYD", "onLoginSuccess e:"+e);
			e.printStackTrace();
		}

	}

	@Override
	public void onLoginFail(int errorCode, String message) {
		// Neither retries nor starts the game; the loading screen stays.
		this.sdk.makeToast("登录错误：" + message);
	}

	@Override
	public void onLoginCanceled() {
		this.sdk.makeToast("用户取消登录");
	}

	@Override
	public void onInit(boolean success) {
		Log.d("CYD", "SDK初始化结果：" + success);		
		// Decides by the SDK's state, not by the success argument.
		if (this.sdk.getState() != ZeyuSDK.State.INITIALIZED) {
			// Any state other than INITIALIZED is shown as no network, and the game starts without
			// a login.
			loadingText.setText("没有网络连接");
			isInitOver=true;
			this.startGame();
		} else {
			Log.d("CYD", "login");
			th = new Thread(this);
			th.start();
			sdk.tryAccountLogin(AndroidMainActivity.this);
			
		}
	}
}
