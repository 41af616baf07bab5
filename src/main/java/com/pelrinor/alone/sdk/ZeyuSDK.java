/*
 * Singleton entry point that drives SDK start-up, login, purchase and logout. init moves the state
 * to INITIALIZING and reads the package and game ids from resources. startInit then gets a device
 * id, either from preferences or from the init request whose result it stores, and calls activate;
 * a successful activate sets INITIALIZED and records the payment options. Login and purchase open
 * ContainerActivity with an action string, and results come back through the notify methods. Those
 * methods post Messages to MessageHandler, so listeners are called, and login state is updated, on
 * the handler's thread. The saved account and password are encrypted with deviceId as the key.
 */
package com.pelrinor.alone.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.pelrinor.alone.sdk.crypto.Crypto;
import com.pelrinor.alone.sdk.crypto.CryptoImpl;
import com.pelrinor.alone.sdk.net.OrderRequests;
import com.pelrinor.alone.sdk.net.RequestExecutor;
import com.pelrinor.alone.sdk.net.ResponseCallback;
import com.pelrinor.alone.sdk.net.ResponseUtil;
import com.pelrinor.alone.sdk.util.Logger;
import com.pelrinor.alone.sdk.util.ParamChecker;
import com.pelrinor.alone.sdk.util.PrefStorage;
import com.pelrinor.alone.sdk.util.ResourceUtil;
import com.pelrinor.alone.sdk.util.StringUtil;
import com.pelrinor.alone.sdk.object.ActivateResponse;
import com.pelrinor.alone.sdk.object.InitResponse;
import com.pelrinor.alone.sdk.object.LoginResponse;
import com.pelrinor.alone.sdk.object.ZeyuPaymentInfo;
import com.pelrinor.alone.sdk.object.ZeyuUserInfo;
import com.pelrinor.alone.sdk.ui.LoadingDialog;
import com.pelrinor.alone.sdk.ui.activity.ContainerActivity;

/**
 * Sdk 的核心操作类
 */
public class ZeyuSDK {
	// 初始化成功
	private static final int MSG_INIT_SUCCESS = 1;

	// 初始化失败
	private static final int MSG_INIT_FAILED = 2;

	// 登录成功后返回给客户端
	private static final int MSG_LOGIN_SUCCESS = 3;

	// 登录失败
	private static final int MSG_LOGIN_FAILED = 4;

	// 用户取消登录
	private static final int MSG_LOGIN_CANCELED = 5;

	// 用户切换账号成功后返回的信息
	private static final int MSG_SWITCH_SUCCESS = 6;

	// 支付完成
	private static final int MSG_PURCHASE_FINISHED = 9;

	// 支付失败
	private static final int MSG_PURCHASE_FAILED = 10;

	// 用户取消订单
	private static final int MSG_PURCHASE_CANCELED = 11;

	// 单例 SDK
	private static ZeyuSDK instance;

	// 服务器请求地址
	public static String URL = "http://api.gamesdk.example/";

	// 上下文
	private Context context;

	// 初始化相关的 listener
	private ZeyuSDKInitListener initListener;

	// 登录相关
	private ZeyuSDKLoginListener loginListener;

	// 支付
	private ZeyuSDKPurchaseListener purchaseListener;
	/**
	 * Shared by showProgress and closeProgress; each showProgress replaces the reference, so
	 * closeProgress only cancels the most recently shown dialog.
	 */
	private LoadingDialog progressDialog;

	// sdk 状态，未初始化或者初始化成功
	private State state = State.NOT_INITIALIZED;
	/**
	 * Created in the constructor; as a no-argument Handler it binds to the Looper of the thread
	 * that first calls getInstance, and all listener callbacks run there.
	 */
	private MessageHandler handler;

	/**
	 * Set only by MessageHandler on login or switch success, and cleared by a successful logout;
	 * purchase refuses to start while this is false.
	 */
	private boolean loggedIn; // 是否已经登陆
	private ZeyuUserInfo userInfo;

	// 设备 ID，初始化时从服务器获取并保存到本地
	private String deviceId;
	/**
	 * Read from the ZEYU_PACKAGE_ID resource during init, with the field's current value (0 on
	 * first init) passed as the default.
	 */
	private int packageId;
	private int gameId;
	private int amount;

	/**
	 * otherItem and payways are copied from a successful activate response and stay false and null
	 * until then.
	 */
	private boolean otherItem;
	private String payways; // 激活时服务器返回的支付方式
	public enum State {
		// 未初始化
		NOT_INITIALIZED,

		// 正在初始化，加载中，请稍候
		INITIALIZING,

		// 已经初始化完毕
		INITIALIZED;
	}

	/**
	 * Private; callers go through getInstance, which passes the application context rather than an
	 * Activity.
	 */
	private ZeyuSDK(Context context) {
		this.context = context;
		handler = new MessageHandler();
	}
	public Context getContext() {
		return context;
	}

	public String getURL(){return URL;}

	public String getDeviceId() {
		return deviceId;
	}

	public int getPackageId() {
		return packageId;
	}

	public int getGameId() {
		return gameId;
	}

	/** SDK 的初始化过程 */
	public void init(ZeyuSDKInitListener listener) {
		// When already initialized, the listener is answered at once and is not stored; while
		// INITIALIZING, a second call does nothing and its listener is never called.
		if(state == State.INITIALIZED) {
			listener.onInit(true);
		} else if(state == State.NOT_INITIALIZED) {
			ParamChecker.check(listener, "ZeyuSDKInitListener");
			// The state moves to INITIALIZING before any request so repeat calls are ignored; any
			// init or activate failure sets it back to NOT_INITIALIZED, which allows a retry.
			state = State.INITIALIZING;
			packageId = ResourceUtil.getInt(context, "ZEYU_PACKAGE_ID", packageId);
			gameId = ResourceUtil.getInt(context, "ZEYU_GAME_ID", 0);
			this.initListener = listener;
			startInit();
		}
	}

	public State getState() {
		return state;
	}

	public boolean isLogin() {
		return loggedIn;
	}

	public ZeyuUserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(ZeyuUserInfo userInfo) {
		this.userInfo = userInfo;
	}

	public boolean isOtherItem() {
		return otherItem;
	}

	public String getPayways() {
		return payways;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}
	/**
	 * 用户登录的方式
	 * @param listener
	 */
	public void login(ZeyuSDKLoginListener listener) {
		// The login UI runs in ContainerActivity, and the result arrives later through the notify
		// methods, which reach the listener stored here. FLAG_ACTIVITY_NEW_TASK is needed because
		// context is the application context.
		if(state == State.INITIALIZED) {
			loginListener = listener;
			try {
				Intent intent = new Intent(context, ContainerActivity.class);
				intent.setAction("com.pelrinor.sdk.action.login");
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			} catch (Exception e) {
				Logger.error(e);
			}
		} else {
			listener.onLoginFail(1, "SDK未初始化");
		}
	}

	/**
	 * 尝试登陆
	 * @param listener
	 */
	public void tryAccountLogin(final ZeyuSDKLoginListener listener) {
		if(state == State.INITIALIZED) {
			// The dialog is closed in the response callback before any notification is sent.
			showProgress("正在登录 ...");
			loginListener = listener;
			try {
				RequestExecutor.execute(OrderRequests.buildAccountLoginRequest(getInstance(context)),
						new ResponseCallback<LoginResponse>() {

							@Override
							public void onResponse(LoginResponse response) {
								closeProgress();
								if (ResponseUtil.isSuccess(response)) {
									// 保存登录账号到本地
									PrefStorage storage = PrefStorage.getInstance(ZeyuSDK.instance.getContext());
									// The returned account is kept under temp_account as plain
									// text, unlike the encrypted login_account.
									storage.putString("temp_account", response.getUserInfo().getSystemAccount());
									// 通知监听器
									notifyLoginSuccess(response.getUserInfo());
								} else if (response != null) {
									notifyLoginFailed(response.getCode(), response.getMessage());
								} else {
									// A null response is reported as a network failure with code
									// 1.
									notifyLoginFailed(1, "网络连接错误，请检查网络连接...");
								}
							}
						});
			} catch (Exception e) {
				Logger.error(e);
			}

		} else {
			listener.onLoginFail(1, "SDK未初始化");
		}
	}

	/**
	 * 支付
	 * @param serverId 服务器ID
	 * @param cpOrderId 游戏订单号
	 * @param charId 角色ID
	 * @param requestAmount 请求金额
	 * @param ratio 兑换比例
	 * @param offer 优惠
	 * @param coinName 游戏币名称
	 * @param listener 支付回调接口
	 */
	public void purchase(int serverId, String cpOrderId, int charId, int requestAmount,
						 int ratio, int offer, String coinName, ZeyuSDKPurchaseListener listener) {

		if (Logger.isDebug) {
			Logger.d("coinName: " + coinName);
		}

		// Arguments are checked before the state and login tests.
		ParamChecker.check(serverId, "serverId", listener, "ZeyuSDKPurchaseListener");
		if(state == State.INITIALIZED) {
			if(loggedIn) {
				purchaseListener = listener;
				// The order combines the caller's values with deviceId, packageId and gameId from
				// init, plus an empty last string, and reaches ContainerActivity as the order_info
				// extra.
				ZeyuPaymentInfo payment = new ZeyuPaymentInfo(deviceId,
						packageId, gameId, serverId, cpOrderId, charId, requestAmount,
						ratio, offer, coinName, "");
				String action = "com.pelrinor.sdk.action.purchase";
				try {
					Intent intent = new Intent(context, ContainerActivity.class);
					intent.setAction(action);
					intent.putExtra("order_info", payment);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

					context.startActivity(intent);
				} catch (Exception e) {
					Logger.error(e);
				}
			} else {
				// Error code 2 means not logged in; code 1 below means not initialized.
				listener.onTransactionError(2, "用户帐号还未登录！");
			}
		} else {
			listener.onTransactionError(1, "SDK加载错误！");
		}
	}

	/**
	 * 上报服务器登录
	 * @param serverId
	 */
	public void reportServerLogin(int serverId) {
		if(state == State.INITIALIZED) {
			// Fire-and-forget: there is no callback, and nothing is sent before initialization.
			RequestExecutor.execute(OrderRequests.buildServerLoginRequest(this, serverId));
		}
	}

	/**
	 * 用户登出
	 */
	public void logout(final ZeyuSDKLogoutListener listener) {
		// With no logged-in user the listener gets success at once and no request is sent. Local
		// user state is cleared only after the server confirms the logout.
		if(loggedIn && userInfo != null) {
			RequestExecutor.execute(OrderRequests.buildLogoutRequest(instance, userInfo.getId()), new ResponseCallback<ResponseUtil>() {
				@Override
				public void onResponse(ResponseUtil response) {
					if(ResponseUtil.isSuccess(response)) {
						userInfo = null;
						loggedIn = false;

						if(listener != null) {
							listener.onLogoutSuccess();
						}
					} else if(response != null) {
						if(listener != null) {
							listener.onLogoutFail(response.getCode(), response.getMessage());
						}
					} else {
						if(listener != null) {
							listener.onLogoutFail(1, "网络连接错误，请检查网络连接...");
						}
					}
				}
			});
		} else {
			if(listener != null) {
				listener.onLogoutSuccess();
			}
		}
	}

	/**
	 * The notify methods are public so the login and payment screens can report results; each
	 * posts a Message, so delivery happens on the handler's thread.
	 */
	public void notifyLoginSuccess(ZeyuUserInfo userInfo) {
		handler.sendMessage(Message.obtain(handler, MSG_LOGIN_SUCCESS, userInfo));
	}

	public void notifyLoginFailed(int code, String msg) {
		handler.sendMessage(Message.obtain(handler, MSG_LOGIN_FAILED, code, 0, msg));
	}

	public void notifyLoginCanceled() {
		handler.sendMessage(Message.obtain(handler, MSG_LOGIN_CANCELED));
	}

	public void notifySwitchSuccess(ZeyuUserInfo userInfo) {
		handler.sendMessage(Message.obtain(handler, MSG_SWITCH_SUCCESS, userInfo));
	}

	public void notifyPurchaseFinished() {
		handler.sendMessage(Message.obtain(handler, MSG_PURCHASE_FINISHED));
	}

	public void notifyPurchaseFailed(int code, String msg) {
		handler.sendMessage(Message.obtain(handler, MSG_PURCHASE_FAILED, code, 0, msg));
	}

	public void notifyPurchaseCanceled() {
		handler.sendMessage(Message.obtain(handler, MSG_PURCHASE_CANCELED));
	}

	/**
	 * Decrypts login_account with deviceId as the key; any exception yields an empty string.
	 */
	public String getSavedLoginAccount() {
		PrefStorage storage = PrefStorage.getInstance(context);
		String result = "";
		try {
			Crypto crypto = new CryptoImpl();
			result = crypto.decrypt(deviceId,
					storage.getString("login_account", ""));
		} catch (Exception e) {

		}
		return result;
	}

	/**
	 * Exceptions are swallowed, so a failed encryption leaves the previously stored value in
	 * place.
	 */
	public void saveLoginAccount(String account) {
		PrefStorage storage = PrefStorage.getInstance(context);
		try {
			Crypto crypto = new CryptoImpl();
			storage.putString("login_account",
					crypto.encrypt(deviceId, account));
		} catch (Exception e) {

		}
	}

	/**
	 * Removes only the password entry; login_account stays.
	 */
	public void clearSavedPassword() {
		PrefStorage.getInstance(context).remove("password");
	}

	public String getSavedPassword() {
		PrefStorage storage = PrefStorage.getInstance(context);
		String result = "";
		try {
			Crypto crypto = new CryptoImpl();
			result = crypto.decrypt(deviceId,
					storage.getString("password", ""));
		} catch (Exception e) {

		}
		return result;
	}

	/**
	 * Uses the same scheme as saveLoginAccount, stored under the password key.
	 */
	public void savePassword(String password) {
		PrefStorage storage = PrefStorage.getInstance(context);
		try {
			Crypto crypto = new CryptoImpl();
			storage.putString("password",
					crypto.encrypt(deviceId, password));
		} catch (Exception e) {

		}
	}

	public void showProgress(String tip) {
		// LoadingDialog.create is given a limit of 30000 ms, which is 30 s.
		progressDialog = LoadingDialog.create(context,
				tip, 30000L);
		progressDialog.show();
	}

	public void closeProgress() {
		if(progressDialog != null) {
			progressDialog.cancel();
		}
	}

	/**
	 * Lazy and unsynchronized; the first context passed decides the stored application context,
	 * and later arguments are ignored.
	 */
	public static ZeyuSDK getInstance(Context context) {
		if (instance == null) {
			instance = new ZeyuSDK(context.getApplicationContext());
		}
		return instance;
	}

	/** SDK 的初始化过程 */
	private void startInit() {
		if(state != State.INITIALIZED) {
			showProgress("加载中，请稍候 ...");
			final PrefStorage storage = PrefStorage.getInstance(context);
			// A stored device_id skips the init request and goes straight to activate, so the id
			// is fetched once and then reused.
			deviceId = storage.getString("device_id");
			if(StringUtil.isEmpty(deviceId)) {
				RequestExecutor.execute(OrderRequests.buildInitRequest(this),
						new ResponseCallback<InitResponse>() {
							@Override
							public void onResponse(InitResponse response) {
								//成功
								if (ResponseUtil.isSuccess(response)) {
									// The id is saved before activate, so a failed activation does
									// not repeat the init request on the next attempt.
									deviceId = response.getDeviceId();
									storage.putString("device_id", deviceId);
									// 开始激活接口
									activate();
								} else {
									closeProgress();
									state = State.NOT_INITIALIZED;
									handler.sendMessage(Message.obtain(
											handler, MSG_INIT_FAILED));
								}
							}

						});
			} else {
				activate();
			}
		}
	}

	private void activate() {
		RequestExecutor.execute(OrderRequests.buildActivateRequest(this),
				new ResponseCallback<ActivateResponse>() {
					@Override
					public void onResponse(ActivateResponse response) {
						closeProgress();
						if (ResponseUtil.isSuccess(response)) {
							// Success sets INITIALIZED even when the response suppresses the init
							// notification; in that case initListener is not called.
							state = State.INITIALIZED;
							otherItem = response.isOtherItem();
							payways = response.getPayways();
							if (!response.isInitNotifySuppressed()) { // 通知
								handler.sendMessage(Message.obtain(
										handler, MSG_INIT_SUCCESS));
							}
						} else {
							state = State.NOT_INITIALIZED;
							handler.sendMessage(Message.obtain(handler,
									MSG_INIT_FAILED));
						}

					}
				});
	}

	public void makeToast(String msg) {
		if (context != null) {
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Runs on the Looper bound at construction, and it is the only place where login sets loggedIn
	 * and userInfo.
	 */
	private class MessageHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_INIT_SUCCESS:
					if (initListener != null) {
						initListener.onInit(true);
					}
					break;
				case MSG_INIT_FAILED:
					if (initListener != null) {
						initListener.onInit(false);
					}
					break;
				case MSG_LOGIN_CANCELED:
					if (loginListener != null) {
						loginListener.onLoginCanceled();
					}
					break;
				case MSG_LOGIN_FAILED:
					if (loginListener != null) {
						// arg1 carries the code and obj the message, as packed by
						// notifyLoginFailed.
						loginListener.onLoginFail(msg.arg1, (String) msg.obj);
					}
					break;
				// Switching account is handled like login: the new user replaces userInfo and
				// onLoginSuccess fires. A null user still sets loggedIn but skips the callback.
				case MSG_SWITCH_SUCCESS:
				case MSG_LOGIN_SUCCESS:
					ZeyuUserInfo loginInfo = (ZeyuUserInfo) msg.obj;
					loggedIn = true;
					userInfo = loginInfo;
					if (loginListener != null && loginInfo != null) {
						loginListener.onLoginSuccess(userInfo);
					}
					break;
				case MSG_PURCHASE_CANCELED:
					if (purchaseListener != null) {
						purchaseListener.onPurchaseCanceled();
					}
					break;
				case MSG_PURCHASE_FAILED:
					if (purchaseListener != null) {
						purchaseListener.onTransactionError(msg.arg1,
								(String) msg.obj);

					}
					break;
				case MSG_PURCHASE_FINISHED:
					if (purchaseListener != null) {
						purchaseListener.onTransactionFinished();
					}
					break;
				default:
					break;
			}
		}
	}
}
