/*
 * Hosts one of three SDK screens, chosen by the launching intent's action: a payment picker, a web
 * page or a login form. It reports their outcomes to the shared ZeyuSDK instance through its
 * notify methods. onCreate reads the action and extras, builds the matching view and registers
 * this activity as its listener, so the view calls back into onBackButtonClick, onJSCommand,
 * onAmountChosen or onGuestLogin. For a purchase, onAmountChosen writes the chosen amount into
 * paymentInfo and requests a server order for the selected payway. It then hands the returned data
 * to that payway's client library, whose result comes back through a Handler, a callback or
 * onActivityResult.
 */
package com.pelrinor.alone.sdk.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.unionpay.UPPayAssistEx;
import com.vsofo.vpaysmszf.IPayResultCallback;
import com.vsofo.vpaysmszf.SDKAPI;
import com.pelrinor.alone.sdk.ZeyuSDK;
import com.pelrinor.alone.sdk.net.OrderRequests;
import com.pelrinor.alone.sdk.net.RequestExecutor;
import com.pelrinor.alone.sdk.net.ResponseCallback;
import com.pelrinor.alone.sdk.net.ResponseUtil;
import com.pelrinor.alone.sdk.e.a.AlipayEnvChecker;
import com.pelrinor.alone.sdk.e.a.AlipayPayer;
import com.pelrinor.alone.sdk.e.a.AlipayResultParser;
import com.pelrinor.alone.sdk.e.a.DialogHelper;
import com.pelrinor.alone.sdk.util.Logger;
import com.pelrinor.alone.sdk.util.Md5Utils;
import com.pelrinor.alone.sdk.util.PrefStorage;
import com.pelrinor.alone.sdk.util.StringUtil;
import com.pelrinor.alone.sdk.object.AlipayOrderInfo;
import com.pelrinor.alone.sdk.object.LoginResponse;
import com.pelrinor.alone.sdk.object.SmsOrderInfo;
import com.pelrinor.alone.sdk.object.UpmpOrderInfo;
import com.pelrinor.alone.sdk.object.YeepayOrderInfo;
import com.pelrinor.alone.sdk.object.ZeyuPaymentInfo;
import com.pelrinor.alone.sdk.ui.components.button.BackButton;
import com.pelrinor.alone.sdk.ui.view.LoginView;
import com.pelrinor.alone.sdk.ui.view.PaymentView;
import com.pelrinor.alone.sdk.ui.view.WebView;
import com.pelrinor.alone.sdk.ui.view.payment.OnPaywayAmountChooseListener;

import java.net.URLEncoder;

/**
 * Implements each hosted view's listener interface, so this one activity receives back clicks,
 * page commands, amount choices and guest-login requests.
 */
public class ContainerActivity extends Activity implements BackButton.OnBackButtonClickListener, LoginView.OnLoginListener,
        WebView.OnJSCommandListener, OnPaywayAmountChooseListener {

    /**
     * Set at the start of onCreate. Every purchase and login outcome in this activity is reported
     * through it.
     */
    private ZeyuSDK sdk;
    /**
     * Read in onCreate and checked again in onBackPressed, where it decides whether back cancels a
     * login or returns to the login screen.
     */
    private String action;
    /**
     * Set only for the navigate action, from the "web_action" extra. When it equals the purchase
     * action, back just finishes.
     */
    private String webAction;
    /**
     * Set only for the purchase action. Each payway branch writes the chosen amount into it before
     * building its order request.
     */
    private ZeyuPaymentInfo paymentInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The SDK is fetched before any view is built because the views take their data from it:
        // the payway list and the device id.
        sdk = ZeyuSDK.getInstance(this);

        Intent intent = getIntent();
        // With no intent no content view is set, so the activity shows nothing.
        if (intent != null) {

            action = intent.getAction();
            if ("com.pelrinor.sdk.action.purchase".equals(action)) {
                // Kept in a field because onAmountChosen later fills in its amount and sends it
                // with the order request.
                paymentInfo = getIntent().getParcelableExtra("order_info");

                // The offered payways come from the SDK. PaymentView reports the user's pick back
                // through onAmountChosen.
                PaymentView view = new PaymentView(this, sdk.getPayways(), paymentInfo);
                view.setOnBackButtonClickListener(this);
                view.setOnPaywayAmountChooseListener(this);
                setContentView(view);
            } else if ("com.pelrinor.sdk.action.navigate".equals(action)) {
                webAction = intent.getStringExtra("web_action");
                String url = intent.getStringExtra("url");
                Bundle postData = getIntent().getBundleExtra("post_fields");
                // An empty url leaves the activity without any content view.
                if (!StringUtil.isEmpty(url)) {
                    WebView webView = new WebView(this);
                    webView.setOnBackButtonClickListener(this);
                    webView.setOnJSCommandListener(this);
                    // The device id is passed as the web view's user agent, so pages loaded here
                    // receive it.
                    webView.setUserAgent(sdk.getDeviceId());
                    // When a "post_fields" bundle is present the page is requested with those
                    // fields posted; otherwise it is a plain load.
                    if (postData == null)
                        webView.load(url);
                    else
                        webView.loadWithPost(url, postData);
                    setContentView(webView);
                }
            } else if ("com.pelrinor.sdk.action.login".equals(action)) {
                LoginView view = new LoginView(this);
                view.setOnLoginListener(this);
                setContentView(view);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back on the login screen reports a cancel to the SDK before closing, so the caller's
        // login flow still gets an outcome.
        if ("com.pelrinor.sdk.action.login".equals(action)) {
            sdk.notifyLoginCanceled();
            finish();
        } else if ("com.pelrinor.sdk.action.register".equals(action)) {
            // Back from a register screen reopens this activity on the login action as a new task,
            // then closes itself.
            Intent intent = new Intent(this, ContainerActivity.class);
            intent.setAction("com.pelrinor.sdk.action.login");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        } else if ("com.pelrinor.sdk.action.purchase".equals(webAction)) {
            // A web page opened for a purchase closes without notifying the SDK here; its outcome
            // arrives through onJSCommand instead.
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onBackButtonClick() {
        // The view's own back button closes the activity without notifying the SDK.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onJSCommand(String command) {
        // Maps the three known page commands to purchase notifications. Any command, known or not,
        // then closes the activity. For example, "pay_error" reports failure code 1 and then
        // finishes.
        if ("pay_finish".equals(command)) {
            sdk.notifyPurchaseFinished();
        } else if ("pay_error".equals(command)) {
            sdk.notifyPurchaseFailed(1, "");
        } else if ("pay_cancel".equals(command)) {
            sdk.notifyPurchaseCanceled();
        }
        finish();
    }

    @Override
    public void onAmountChosen(String payway, final int amount) {
        if("alipay".equals(payway)) {
            if(paymentInfo != null) {
                // The "alipay" path continues only when paymentInfo is set and the checker reports
                // the payment client present; otherwise the choice does nothing.
                AlipayEnvChecker mspHelper = new AlipayEnvChecker(this);
                if(mspHelper.isMobileSpExist()) {
                    // Receives the payment result that AlipayPayer posts with the what value
                    // passed to pay below. It is bound to the thread that called onAmountChosen.
                    Handler mHandler = new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            try {
                                final String result=(String) msg.obj; //将返回数据转化为字符串
                                if (result != null) {
                                    switch (msg.what) {
                                        case 1:
                                            try {
                                                //解析resultStatus参数
                                                String resultStatus="resultStatus={";
                                                // Cuts out the status between "resultStatus={" and
                                                // "};memo=". For "resultStatus={9000};memo=..." the
                                                // start moves past the 14-character prefix, giving
                                                // "9000". If a marker is missing, the bad indexes
                                                // throw and the catch below shows a dialog.
                                                int imStart=result.indexOf("resultStatus=");
                                                imStart+=resultStatus.length();
                                                int imEnd=result.indexOf("};memo=");
                                                resultStatus=result.substring(imStart, imEnd);
                                                AlipayResultParser resultChecker = new AlipayResultParser(result);
                                                // A checkSign result of 1 shows an alert dialog and
                                                // reports nothing to the SDK. Any other value goes
                                                // on to the status check.
                                                int ret = resultChecker.checkSign();

                                                if (ret == 1) {
                                                    DialogHelper.showDialog(ContainerActivity.this, "", "",
                                                            android.R.drawable.ic_dialog_alert, null);

                                                } else {
                                                    //判断支付宝返回狀態碼
                                                    if (resultStatus.equals("9000")) {
                                                        // Only status "9000" shows a dialog whose button
                                                        // notifies the SDK of success. Every other status
                                                        // just shows a dialog.
                                                        DialogHelper.showDialog(ContainerActivity.this, "", "",
                                                                android.R.drawable.ic_dialog_info,
                                                                new DialogInterface.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(DialogInterface dialogInterface, int i) {
                                                                        sdk.notifyPurchaseFinished();
                                                                        String totalFee="total_fee=\"";
                                                                        // Skips the 11 characters of total_fee=" and stops
                                                                        // before "&notify_url, so total_fee="30"&notify_url
                                                                        // yields 30. The SDK is notified before this amount
                                                                        // is stored with setAmount and the activity closes.
                                                                        int imStart=result.indexOf("total_fee=");
                                                                        imStart+=totalFee.length();
                                                                        int imEnd=result.indexOf("\"&notify_url");
                                                                        totalFee=result.substring(imStart, imEnd);
                                                                        sdk.setAmount(Integer.parseInt(totalFee));
                                                                        finish();
                                                                    }
                                                                });
                                                    } else {
                                                        DialogHelper.showDialog(ContainerActivity.this, "", "",
                                                                android.R.drawable.ic_dialog_info, null);

                                                    }
                                                }
                                            }catch (Exception e) {
                                                // A parse or lookup failure inside the case is
                                                // logged and shown as a dialog instead of
                                                // propagating.
                                                Logger.e(e.getMessage());
                                                DialogHelper.showDialog(ContainerActivity.this, "", "",
                                                        android.R.drawable.ic_dialog_info, null);

                                            }

                                        default:
                                            break;
                                    }
                                }
                            }catch (Exception e) {
                                // The outer catch also covers a msg.obj that is not a String,
                                // where the cast fails.
                                Logger.e(e.getMessage());
                            }
                        }

                    };
                    // The amount goes into paymentInfo before the order request is built, so the
                    // server order carries the user's choice.
                    paymentInfo.setAmount(amount);
                    RequestExecutor.execute(OrderRequests.createAlipayOrder(sdk, paymentInfo), new ResponseCallback<AlipayOrderInfo>() {
                        @Override
                        public void onResponse(AlipayOrderInfo rsp) {
                            if(ResponseUtil.isSuccess(rsp)) {
                                // Appends the server's URL-encoded sign and its sign type to the
                                // order string in quoted key="value" form.
                                final String orderInfo = rsp.getOrderInfo() + "&sign=\"" + URLEncoder.encode(rsp.getSign())
                                        + "\"&sign_type=\"" +rsp.getSignType() + "\"";
                                AlipayPayer msp = new AlipayPayer();
                                // Passes what = 1, the only case mHandler acts on.
                                msp.pay(orderInfo, mHandler, 1, ContainerActivity.this);
                            } else {
                                // A failed order response shows a toast and leaves the activity
                                // open for another attempt.
                                ContainerActivity.this.sdk.makeToast("");
                            }
                        }
                    });
                }
            }
        } else if("upmp".equals(payway)) {
            paymentInfo.setAmount(amount);
            RequestExecutor.execute(OrderRequests.createUpmpOrder(sdk, paymentInfo), new ResponseCallback<UpmpOrderInfo>() {
                @Override
                public void onResponse(UpmpOrderInfo rsp) {
                    if(ResponseUtil.isSuccess(rsp)) {
                        // Hands the server's trade number to the UPPay plugin. The plugin's
                        // outcome returns later through onActivityResult.
                        int ret = UPPayAssistEx.startPay(ContainerActivity.this, null, null, rsp.getTradeNumber(), "01");
                        // When the plugin is missing or needs upgrading, a dialog offers
                        // installation: the negative button starts the install and the positive
                        // button only dismisses.
                        if (ret == UPPayAssistEx.PLUGIN_NOT_FOUND
                                || ret == UPPayAssistEx.PLUGIN_NEED_UPGRADE) {
                            // 需要重新安装控件
                            AlertDialog.Builder builder = new AlertDialog.Builder(
                                    ContainerActivity.this);
                            builder.setTitle("");
                            builder.setMessage("完成购买需要安装银联支付控件，是否安装？");
                            builder.setNegativeButton("", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    UPPayAssistEx.installUPPayPlugin(ContainerActivity.this);
                                }
                            });

                            builder.setPositiveButton("", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            builder.create().show();
                        }
                    } else {
                        ContainerActivity.this.sdk.makeToast("");
                    }
                }
            });
        } else if("yeepay".equals(payway)) {
            paymentInfo.setAmount(amount);
            // A temporary platform WebView is created only to read the default user agent, which
            // is sent with the order.
            android.webkit.WebView wv = new android.webkit.WebView(this);
            paymentInfo.setUserAgent(wv.getSettings().getUserAgentString());

            RequestExecutor.execute(OrderRequests.createYeepayOrder(sdk, paymentInfo), new ResponseCallback<YeepayOrderInfo>() {
                @Override
                public void onResponse(YeepayOrderInfo yeeOrderInfo) {
                    if(ResponseUtil.isSuccess(yeeOrderInfo)){
                        // The returned URL opens in an external viewer. This activity receives no
                        // result from it and sends no purchase notification.
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(yeeOrderInfo.getUrl()));
                        ContainerActivity.this.startActivity(intent);
                    } else {
                        ContainerActivity.this.sdk.makeToast("");
                    }
                }
            });
        } else if("smspay".equals(payway)) {
            paymentInfo.setAmount(amount);
            RequestExecutor.execute(OrderRequests.createSmsOrder(sdk, paymentInfo), new ResponseCallback<SmsOrderInfo>() {
                @Override
                public void onResponse(SmsOrderInfo rsp) {
                    if(ResponseUtil.isSuccess(rsp)){
                        //支付参数

                        String pointId = rsp.getPointId();
                        String signKey = rsp.getMd5Key();

                        String userId = rsp.getUid();
                        String orderId = rsp.getOrderId();
                        // The sign is the MD5 of pointId, uid, orderId and the md5 key
                        // concatenated in that order. The key itself is not placed in params.
                        String sign = Md5Utils.md5(pointId+userId+orderId+signKey);
                        String orderUrl =  "" + pointId;
                        String signTail = "&uid="+userId+""+orderId;
                        final String params = orderUrl+""+sign+signTail;
                        //调用支付接口

                        String payCallbackUrl = "";

                        // Starts the SMS payment with the built params. The library reports back
                        // through onPayResult.
                        SDKAPI.startPay(ContainerActivity.this, params, payCallbackUrl, new IPayResultCallback(){

                            @Override
                            public void onPayResult(int resultCode, String resultMessage, String resultInfo) {

                                if (Logger.isDebug) {
                                    Logger.d("smsPay i: "+resultCode);
                                }

                                String result= resultMessage;

                                // Code 100 stores the amount captured from onAmountChosen, which
                                // is final so this callback can read it, and notifies success.
                                // Code 103 only replaces the message. Other codes keep
                                // resultMessage as the dialog text.
                                if (100 == resultCode) {
                                    //支付成功
                                    result="";
                                    sdk.setAmount(amount);
                                    sdk.notifyPurchaseFinished();
                                } else if(103 == resultCode) {
                                    result="";
                                }
                                // Every result code ends in a dialog, and the activity stays open.
                                new AlertDialog.Builder(ContainerActivity.this)
                                        .setTitle("")
                                        .setMessage(result)
                                        .setNegativeButton("", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        }).show();

                            }

                        });
                    }else {
                        sdk.makeToast("");
                    }
                }

            });

        }

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        String msg = "";
        // Only a returning intent with data is handled. Its "pay_result" extra is compared
        // case-insensitively with success, fail and cancel, and an unmatched value keeps the
        // initial message.
        if(data != null) {
            final Bundle result = data.getExtras();
            String str = result.getString("pay_result");
            if(str.equalsIgnoreCase("success")) {
                msg = "";
            } else if(str.equalsIgnoreCase("fail")) {
                msg = "";
            } else if(str.equalsIgnoreCase("cancel")) {
                msg = "用户取消了支付";
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("");
            builder.setMessage(msg);
            builder.setInverseBackgroundForced(true);
            builder.setNegativeButton("", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
        }
    }

    @Override
    public void onGuestLogin() {
        // Guest login runs only while the SDK state is INITIALIZED; in any other state it reports
        // login failure with code 1.
        if(sdk.getState() == ZeyuSDK.State.INITIALIZED) {
            sdk.showProgress("");
            Toast.makeText(this, "您使用的游客帐号，请尽快在个人中心激活", Toast.LENGTH_LONG).show();

            try {
                RequestExecutor.execute(OrderRequests.createGuestLogin(
                        ZeyuSDK.getInstance(this)), new ResponseCallback<LoginResponse>() {
                    @Override
                    public void onResponse(LoginResponse rsp) {
                        // The progress shown before the request is closed first in the callback,
                        // whether the login succeeded or not.
                        sdk.closeProgress();
                        if(ResponseUtil.isSuccess(rsp)) {
                            PrefStorage storage = PrefStorage.getInstance(sdk.getContext());
                            // The guest's system account is saved under "temp_account" before the
                            // success notification, and then the activity closes.
                            storage.putString("temp_account", rsp.getUserInfo().getSystemAccount());

                            sdk.notifyLoginSuccess(rsp.getUserInfo());
                            finish();
                        } else {
                            // Forwards the server's code and message when a response exists; a
                            // null response falls back to code 1. The activity stays open after a
                            // failure.
                            if(rsp != null)
                                sdk.notifyLoginFailed(rsp.getCode(), rsp.getMessage());
                            else
                                sdk.notifyLoginFailed(1, "");
                        }
                    }
                });
            } catch (Exception ex) {
                // Exceptions thrown while building or submitting the request are logged rather
                // than reported to the SDK.
                Logger.error(ex);
            }
        } else {
            sdk.notifyLoginFailed(1, "");
        }
    }
}
