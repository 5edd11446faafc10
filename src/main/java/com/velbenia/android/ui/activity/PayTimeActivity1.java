/*
 * Checkout screen that counts down an order's 30-minute payment window and starts an Alipay or
 * WeChat payment for it. initView reads the order extras, computes the time left and wires the two
 * checkboxes that set payType; initData then starts the countdown with that time. A pay click
 * passes a 5-second repeat guard, then requestPayment posts to the signing endpoint and hands the
 * returned details to startAlipayPay or invokeWeChatPay. Alipay runs on a worker thread and its
 * result comes back through payHandler on the main thread, which opens the success screen or the
 * order list. WeChat hands off to WXPayEntryActivity straight away.
 */
package com.velbenia.android.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import cn.iwgang.countdownview.CountdownView;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.H5PayCallback;
import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;
import com.velbenia.android.MyApplication;
import com.velbenia.android.R;
import com.velbenia.android.base.BaseActivity;
import com.velbenia.android.net.HttpCallback;
import com.velbenia.android.http.client.HttpClient;
import com.velbenia.android.pay.PayResult;
import com.velbenia.android.ui.activity.order.MineOrderActivity;
import com.velbenia.android.utils.CustomToast;
import com.velbenia.android.utils.SharePreferenceUtil;
import com.velbenia.android.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.util.Map;

/* 收银台activity */
public class PayTimeActivity1 extends BaseActivity{
    private SharePreferenceUtil userUtils;
    private CountdownView countdownView;
    /**
     * Milliseconds left in the payment window when the screen opened; this is negative if the
     * window has already passed.
     */
    private long remainingMs;
    private IWXAPI wxApi;
    /**
     * These three come from the launching intent. A non-empty paymentNo sends the back and failure
     * paths to the order list, while an empty one only closes the screen. payAmount and paymentNo
     * are later replaced by values from the signing response.
     */
    private String orderNo;
    private String paymentNo;
    private String payAmount;
    private String token;
    private static String bbbb = "", cccc = "", dddd = "";
    private int AAAA;
    private String aaa,bbb,ccc;
    private String payUrl;
    private CheckBox zhb_chek,wx_chek;
    /**
     * Told of every change that a checkbox makes to payType; when null, no one is told.
     */
    private PayTypeListener payTypeListener;
    /**
     * Starts at 1 to match the WeChat box checked in initView; in this file the checkbox listeners
     * are the only code that writes it.
     */
    private int payType = 1; // 0为支付宝 1为微信支付
    private int payFlag = 0;
    /**
     * Only 0 is ever assigned here, which selects the branch in requestPayment that fills the
     * signing request.
     */
    private int payMode = 0;
    /**
     * what-code of the message that carries the Alipay result map to payHandler.
     */
    private static final int MSG_ALIPAY_RESULT = 1;
    private static final int MSG_PAY_FLAG_TWO = 2;
    private String[] lxqx = {"android.permission.READ_CALENDAR", "android.permission.WRITE_CALENDAR"};
    private static final int FLAG_MASK_ALL=1023;
    /**
     * 重复提交间隔(5秒)
     */
    public static final int DOUBLE_SUBMIT_INTERVAL_MS = 5 * 1000;
    /**
     * Time of the last accepted pay click. A value of 0 lets the next click through, and onError
     * resets it to 0 so that a network failure can be retried at once.
     */
    private long lastPayClickTime = 0;
    /**
     * Holds a single listener, so a later call replaces the earlier one.
     */
    public void setPayTypeListener(PayTypeListener payTypeListener) {
        this.payTypeListener = payTypeListener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_pay_time;
    }

    @Override
    public void initView() {
        token = SharePreferenceUtil.getToken(PayTimeActivity1.this);
        // createDate must be a decimal count of epoch milliseconds, otherwise Long.parseLong below
        // throws.
        orderNo = getIntent().getStringExtra("orderNo");
        paymentNo = getIntent().getStringExtra("paymentNo");
        payAmount = getIntent().getStringExtra("payAmount");
        String createDate = getIntent().getStringExtra("createDate");

        long now = System.currentTimeMillis();
        // The deadline is the creation time plus 1800000 ms (30 minutes). For example, an order
        // created at 1,000,000 ms and opened at 1,600,000 ms gives 1,800,000 + 1,000,000 −
        // 1,600,000 = 1,200,000 ms, so 20 minutes are left.
        remainingMs=(1800000)+(Long.parseLong(createDate))-now;
        countdownView= (CountdownView) findViewById(R.id.CountdownView);

        LinearLayout weixin= (LinearLayout) findViewById(R.id.weixin_pay);
        LinearLayout zhifubao= (LinearLayout) findViewById(R.id.zhifubao_pay);
        zhb_chek= (CheckBox) findViewById(R.id.zhb_chek);
        wx_chek= (CheckBox) findViewById(R.id.wx_chek);
        // Checked before the listeners are attached, so no listener fires for this initial state.
        wx_chek.setChecked(true);

        // The two listeners keep the boxes mutually exclusive: checking one sets payType and
        // unchecks the other. Unchecking a box by hand only reaches the isChecked false path,
        // which does nothing, so both boxes can end up clear while payType keeps its last value.
        zhb_chek.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    payType = 0;
                    wx_chek.setChecked(false);
                    if (payTypeListener != null){
                        payTypeListener.onPayTypeChanged(payType);
                    }
                }
            }
        });
        wx_chek.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    payType = 1;
                    zhb_chek.setChecked(false);
                    if (payTypeListener != null){
                        payTypeListener.onPayTypeChanged(payType);
                    }
                }
            }
        });
    }

    @Override
    public void initData(Bundle savedInstanceState) throws IOException {
        // Uses the remainingMs computed in initView, so initView must run first.
        countdownView.start(remainingMs);
        countdownView.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
            @Override
            public void onEnd(CountdownView cv) {

            }
        });

    }

    @Override
    public void setStatusBar() {

    }

    @Override
    public void responseOnclick(View view) {
        super.responseOnclick(view);

        switch (view.getId()) {
            case R.id.back:
                // An empty paymentNo only closes the screen; otherwise the order list opens with
                // position 0 and this screen finishes.
                if(paymentNo.equals("")){
                    finish();
                }else{
                    Bundle bundle = new Bundle();
                    bundle.putInt("position", 0);
                    Intent intent = new Intent();
                    intent.putExtras(bundle);
                    intent.setClass(activity, MineOrderActivity.class);
                    activity.startActivity(intent);
                    activity.finish();
                }
                break;
            case R.id.ok_pay:
                if (payType != -1){
                    long now = System.currentTimeMillis();
                    // Clicks within 5 s of the last accepted click are rejected. For example,
                    // clicks at 0 s, 3 s and 6 s give accept, reject, accept. The timestamp is
                    // updated before the request is sent, so a request the server rejects also
                    // blocks another click for 5 s.
                    if (now - lastPayClickTime > DOUBLE_SUBMIT_INTERVAL_MS){
                        lastPayClickTime = now;
                        requestPayment();
                    }else {
                        showToast("请不要重复提交");
                    }
                }else {
                    CustomToast.showToast(activity,"请选择支付方式");
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Uses the same routing as the back view in responseOnclick.
        if(paymentNo.equals("")){
            finish();
        }else{
            Bundle bundle = new Bundle();
            bundle.putInt("position", 0);
            Intent intent = new Intent();
            intent.putExtras(bundle);
            intent.setClass(activity, MineOrderActivity.class);
            activity.startActivity(intent);
            activity.finish();
        }
    }

    /**
     * 获取支付签名并发起支付
     */
    private void requestPayment() {
        // The request carries the token, orderNo, paymentNo and a paymentType of ALIPAY_APP or
        // WECHAT_APP chosen from payType; both types post to the same paySign URL.
        JSONObject parmsJson = new JSONObject();

        switch (payMode) {
            case 0:
                if (payType == 0){
                    payUrl = "https://121.api.rental.example/iOS/1.5.1/shopping/paySign";
                    parmsJson.put("paymentType", "ALIPAY_APP");
                }else if(payType == 1){
                    payUrl = "https://121.api.rental.example/iOS/1.5.1/shopping/paySign";
                    parmsJson.put("paymentType", "WECHAT_APP");
                }
                parmsJson.put("token", token);
                parmsJson.put("orderNo", orderNo);
                parmsJson.put("paymentNo", paymentNo);
                break;
            case 1:
            default:
                break;
        }

        Log.e("parmsJson",payUrl);
        final int requestedPayType = payType;
        HttpClient mHttpClient = new HttpClient();
        mHttpClient.post(activity, payUrl, parmsJson, new HttpCallback() {
            @Override
            public void onResult(boolean status, String text) {
                if (status) {
                    Log.e("urls",text);
                    if (!TextUtils.isEmpty(text)) {
                        // The payment fields sit under details, and payAmount is replaced by the
                        // server's amount before either SDK starts. A success with an empty body
                        // does nothing.
                        JSONObject alipData = JSONObject.parseObject(text);

                            // payType is read when the request was sent, not when the response
                            // arrives.
                            if (requestedPayType == 0){
                                JSONObject alipData1 = alipData.getJSONObject("details");
                                String string = alipData1.getString("orderStr");
                                payAmount = alipData1.getString("payAmount");
                                startAlipayPay(string);
                            }else if(requestedPayType == 1){
                                JSONObject alipData2 = alipData.getJSONObject("details");
                                payAmount = alipData2.getString("payAmount");
                                invokeWeChatPay(alipData2);
                            }

                    }
                }else {
                    // The message text is pulled from the response by HttpClient.getMessage.
                    CustomToast.showToast(activity,HttpClient.getMessage(text));
                }
            }

            @Override
            public void onError(String exception) {
                Log.e( "ZHIFUBAO_SIGN" , exception);
                lastPayClickTime = 0;
                CustomToast.showToast(activity,exception);
            }
        },false);
    }

    /**
     * Builds a WeChat PayReq from the signed fields under details, prepares the result screen,
     * then sends the request. A null response is only logged. Any exception, such as a non-numeric
     * payAmount, is caught and logged before sendReq is reached, so nothing is sent in that case.
     */
    private void invokeWeChatPay(JSONObject response) {
        wxApi = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID");
        try{
            if(null != response){
                PayReq req = new PayReq();
                req.appId			= response.getString("appid");
                req.partnerId		= response.getString("partnerid");
                req.prepayId		= response.getString("prepayid");
                req.nonceStr		= response.getString("noncestr");
                req.timeStamp		= response.getString("timestamp");
                req.packageValue	= response.getString("package");
                req.sign			= response.getString("sign");
                // The paymentNo from the response replaces the intent's value and is passed on to
                // the result screen.
                paymentNo = response.getString("paymentNo");
                req.extData			= "app data";
                Bundle bundle = new Bundle();
                Intent intent = new Intent();
                // order_number falls back to paymentNo when orderNo is empty, and sign carries
                // payMode.
                bundle.putString("order_number", orderNo.equals("") ? paymentNo : orderNo);
                bundle.putInt("sign",payMode);
                bundle.putString("paymentNo",paymentNo);
                bundle.putDouble("resultMoney",Double.parseDouble(payAmount));
                // The result screen is started and this activity is finished before the request is
                // sent. WXPayEntryActivity reads the number paid (order_number) and the amount
                // (resultMoney) from the extras.
                intent.setClass(activity, WXPayEntryActivity.class);
                intent.putExtras(bundle);
                activity.startActivity(intent);
                activity.finish();
                wxApi.sendReq(req);
            }else{
                Log.d("PAY_GET", "返回错误");
            }
        }catch(Exception e){
            Log.e("PAY_GET", "异常："+e.getMessage());
        }
    }

    /**
     * payV2 blocks until the Alipay flow ends, so it runs on a new thread. The result map is then
     * posted to payHandler as a MSG_ALIPAY_RESULT message.
     */
    private void startAlipayPay(final String orderInfo) {
        /**
         * 完整的符合支付宝参数规范的订单信息
         */
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = MSG_ALIPAY_RESULT;
                msg.obj = result;
                payHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @SuppressLint("HandlerLeak")
    private Handler payHandler = new Handler() {

        @Override
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_ALIPAY_RESULT:{
                    Log.e("SDK_PAY_FLAG",msg+"");
                    // PayResult wraps the SDK result map; only resultStatus decides the outcome.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();

                    // 判断resultStatus 为“9000”则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // Both branches open PaySuccessActivity with the server's payAmount and
                        // close this screen.
                        if (paymentNo.equals("")){
                            Intent intent = new Intent(MyApplication.getContext(),PaySuccessActivity.class);
                            intent.putExtra("payAmount",payAmount);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            finish();
                        }else{
                            Intent intent = new Intent(MyApplication.getContext(),PaySuccessActivity.class);
                            intent.putExtra("payAmount",payAmount);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            finish();
                        }
                        CustomToast.showToast(activity, "支付成功");
                    }else if(TextUtils.equals(resultStatus, "8000")){
                        CustomToast.showToast(activity, "支付结果确认中");
                    } else {
                        // 该笔订单支付失败
                        CustomToast.showToast(activity, "支付失败");
                        // Every status other than 9000 and 8000 counts as a failure and is routed
                        // like the back view.
                        if(paymentNo.equals("")){
                            finish();
                        }else {
                            Bundle bundle = new Bundle();
                            bundle.putInt("position", 0);
                            Intent intent = new Intent();
                            intent.putExtras(bundle);
                            intent.setClass(activity, MineOrderActivity.class);
                            activity.startActivity(intent);
                            activity.finish();
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * 拦截H5支付url，交给支付宝SDK处理
     */
    public boolean handleH5PayUrl(final WebView webView, String url) {
        final PayTask payTask = new PayTask(activity);
        String h5OrderInfo = payTask.fetchOrderInfoFromH5PayUrl(url);
        if (!TextUtils.isEmpty(h5OrderInfo)) {
            final String orderInfo = h5OrderInfo;
            // The payment runs on a separate thread.
            new Thread(new Runnable() {
                @Override public void run() {
                    payTask.payInterceptorWithUrl(url, true, new H5PayCallback() {
                        @Override public void onPayResult(H5PayResultModel result) {
                            // An empty return URL leaves the page unchanged.
                            if (!TextUtils.isEmpty(result.getReturnUrl())) {
                                webView.loadUrl(result.getReturnUrl());
                            }
                        }
                    });
                }
            }).start();
        } else {
            webView.loadUrl(url);
        }
        return true;
    }

    /**
     * payType is 0 for Alipay and 1 for WeChat.
     */
    public interface PayTypeListener {
        void onPayTypeChanged(int payType);
    }
}
