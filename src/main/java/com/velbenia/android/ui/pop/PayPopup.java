/*
 * Shows a popup where the user ticks one of three payment boxes and then pays for an order.
 * Pressing pay either saves a new order on the server first (payType 0) and then requests a
 * signature, or requests the signature straight away for the order number given to the
 * constructor. The selected mType chooses the signing endpoint and the SDK path that follows. For
 * mType 0 the signed string goes to Alipay's PayTask on a worker thread, and mHandler turns the
 * result into a result screen or a pending-payment screen. For mType 1 the server's fields become
 * a WeChat PayReq. The order fields set in the constructor are shared by every step and travel in
 * Bundles to the next activity.
 */
package com.velbenia.android.ui.pop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.H5PayCallback;
import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;
import com.velbenia.android.R;
import com.velbenia.android.base.BasePopupWindow;
import com.velbenia.android.http.OnLoadDataListener;
import com.velbenia.android.http.model.HttpRequestUtils;
import com.velbenia.android.http.model.HttpServiceUtils;
import com.velbenia.android.pay.PayResult;
import com.velbenia.android.ui.activity.tab.order.PayResultActivity;
import com.velbenia.android.ui.activity.tab.order.StayPayActivity;
import com.velbenia.android.utils.CustomToast;
import com.velbenia.android.utils.SharePreferenceUtil;
import com.velbenia.android.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class PayPopup extends BasePopupWindow implements View.OnClickListener {
    private Activity mActivity;
    private int times;
    /**
     * Holds the current pick: 0 for zhbChek, 1 for wxChek, 2 for ylChek, and -1 when nothing is
     * checked. The pay button stops at -1, and requestSign and its response handling both branch
     * on this value.
     */
    private int mType = -1;
    private double freight;//运费
    /**
     * advancePrice and resultMoney are not used in any request; they are only copied into the
     * Bundle for the next screen.
     */
    private double advancePrice;
    private double userCouponId;//优惠券
    private double resultMoney;
    private String token = "";
    private String productId = "";
    private String deliveryId = "";
    private String userCouponIdStr = "";
    /**
     * Starts as the constructor's value and is overwritten with the server's number when
     * requestData succeeds, so signing and the later screens refer to the order that was just
     * created.
     */
    private String order_number = "";
    private String productNameStr = "";
    private String urls = "";
    /**
     * 0 means the order must first be saved through requestData; any other value signs the
     * existing order_number directly.
     */
    private int payType = 0;
    private SharePreferenceUtil sp;
    private View popupView;
    private ImageView closePop;
    private IWXAPI api;
    private CheckBox zhbChek;
    private CheckBox wxChek;
    private CheckBox ylChek;
    /**
     * Called each time a box becomes checked, with the new mType; when it is null, selection
     * changes are not reported.
     */
    private onSlectdOnClickListener onSlectdOnClickListener;

    public interface onSlectdOnClickListener {
        public void onSlectdOnClick(int type);
    }

    public void setOnPositiveClickListener(onSlectdOnClickListener listener) {
        this.onSlectdOnClickListener = listener;
    }

    /**
     * Stores the order data and reads the session token from shared preferences. bindEvent reads
     * popupView, so nothing gets click or check listeners if popupView is still null at this
     * point.
     */
    public PayPopup(Activity context, String toProductId, String toDeliveryId,
                    int toTimes, double toFreight, String toUserCouponIdStr, double toadvancePrice,
                    double toResultMoney, String toProductNameStr, int toPayType, String toOrder_number) {
        super(context);
        mActivity = context;
        productId = toProductId;
        productNameStr = toProductNameStr;
        deliveryId = toDeliveryId;
        order_number = toOrder_number;
        times = toTimes;
        freight = toFreight;
        userCouponIdStr = toUserCouponIdStr;
        resultMoney = toResultMoney;
        advancePrice = toadvancePrice;
        payType = toPayType;
        token = SharePreferenceUtil.getToken(mActivity);
        bindEvent();
    }

    @Override
    protected Animation initShowAnimation() {
        return getTranslateAnimation(500, 0, 300);
    }

    @Override
    public View getClickToDismissView() {
        return popupView.findViewById(R.id.click_to_dismiss);
    }

    @Override
    public View onCreatePopupView() {
        // The inflated view is kept in popupView because bindEvent, getClickToDismissView and
        // initAnimaView all look up their children in it.
        popupView = LayoutInflater.from(getContext()).inflate(R.layout.pay_pop_layout, null);
        return popupView;
    }

    @Override
    public View initAnimaView() {
        return popupView.findViewById(R.id.pop_layout);
    }

    private void bindEvent() {
        if (popupView != null) {
            popupView.findViewById(R.id.close_pop).setOnClickListener(this);
            popupView.findViewById(R.id.pop_pay_btn).setOnClickListener(this);
            zhbChek = (CheckBox) popupView.findViewById(R.id.zhb_chek);
            wxChek = (CheckBox) popupView.findViewById(R.id.wx_chek);
            ylChek = (CheckBox) popupView.findViewById(R.id.yl_chek);
            // The three boxes act as a radio group: checking one unchecks the other two.
            // Unchecking the box that holds the current pick resets mType to -1.
            zhbChek.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView,
                                             boolean isChecked) {
                    // The new value is set before the other boxes are unchecked, which keeps the
                    // switch correct. Example: with wx checked (mType 1), checking zhb sets mType
                    // to 0 first, so when wx's listener then fires with false it sees 0, not 1,
                    // and does not reset it to -1.
                    if (isChecked) {
                        mType = 0;
                        wxChek.setChecked(false);
                        ylChek.setChecked(false);
                        if (onSlectdOnClickListener != null) {
                            onSlectdOnClickListener.onSlectdOnClick(mType);
                        }
                    } else if (mType == 0) {
                        mType = -1;
                    }
                }
            });
            wxChek.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView,
                                             boolean isChecked) {
                    if (isChecked) {
                        mType = 1;
                        ylChek.setChecked(false);
                        zhbChek.setChecked(false);
                        if (onSlectdOnClickListener != null) {
                            onSlectdOnClickListener.onSlectdOnClick(mType);
                        }
                    } else if (mType == 1) {
                        mType = -1;
                    }
                }
            });
            ylChek.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView,
                                             boolean isChecked) {
                    if (isChecked) {
                        mType = 2;
                        zhbChek.setChecked(false);
                        wxChek.setChecked(false);
                        if (onSlectdOnClickListener != null) {
                            onSlectdOnClickListener.onSlectdOnClick(mType);
                        }
                    } else if (mType == 2) {
                        mType = -1;
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_pop:
                dismiss();
                break;

            case R.id.pop_pay_btn:
                // Without a selection only a toast is shown and no request is sent.
                if (mType != -1) {
                    if (payType == 0) {//先创建订单再签名
                        requestData(mType);
                    } else {//直接签名已有订单
                        requestSign();
                    }
                } else {
                    CustomToast.showToast(mActivity, "请选择支付方式");
                }
                break;

            default:
                break;
        }
    }

    /**
     * Posts the order fields to the save endpoint and, on success, takes result.order_number from
     * the response and chains straight into requestSign. The method reads the payment type from
     * the field mType, not from its parameter.
     */
    private void requestData(final int eCode) {
        JSONObject parmsJson = new JSONObject();
        parmsJson.put("token", token);
        parmsJson.put("product_id", productId);
        parmsJson.put("delivery_id", deliveryId);
        parmsJson.put("time", times);
        parmsJson.put("freight", freight);
        parmsJson.put("userCouponId", userCouponIdStr);
        // The token is removed only from a cloned copy, so the log leaves it out while the request
        // still sends it.
        JSONObject logJson = (JSONObject) parmsJson.clone();
        logJson.remove("token");
        Log.e("parmsJson", "" + logJson);
        HttpRequestUtils utils = new HttpServiceUtils();
        utils.loadingDataPost(mActivity, "https://api.shop.example/iOS/1.0/order/save", parmsJson, new OnLoadDataListener() {
            @Override
            public void onLoadCallBack(boolean isLoaded, String errorStr) {
                Log.e("COMMIT_ORDER", errorStr);
                if (isLoaded) {
                    // The response is expected to hold a result object with an order_number
                    // string; that value replaces the stored one before signing.
                    JSONObject json = JSONObject.parseObject(errorStr).getJSONObject("result");
                    order_number = json.getString("order_number");
                    requestSign();
                } else {
                    // When isLoaded is false, the text passed to the callback is shown to the user
                    // as the message.
                    CustomToast.showToast(mActivity, errorStr);
                }
            }

            @Override
            public void onError(String errorStr) {
                CustomToast.showToast(mActivity, errorStr);
            }
        }, false);
    }

    /**
     * Picks the endpoint from mType (0 for the Alipay sign URL, 1 for the WeChat order URL) and
     * posts the token, product id and order number to it. The response is then sent to pay or
     * wxPay.
     */
    private void requestSign() {
        if (mType == 0) {
            urls = "https://api.shop.example/iOS/1.0/pay/sign";
        } else if (mType == 1) {
            urls = "https://api.shop.example/iOS/1.0/pay/wechat/order";
        }
        JSONObject parmsJson = new JSONObject();
        parmsJson.put("token", token);
        parmsJson.put("product_id", productId);
        parmsJson.put("order_number", order_number);
        JSONObject logJson = (JSONObject) parmsJson.clone();
        logJson.remove("token");
        Log.e("parmsJson", logJson + urls);
        HttpRequestUtils utils = new HttpServiceUtils();
        utils.loadingDataPost(mActivity, urls, parmsJson, new OnLoadDataListener() {
            @Override
            public void onLoadCallBack(boolean isLoaded, String errorStr) {
                if (isLoaded) {
                    Log.e("urls", errorStr);
                    // A successful but empty response leaves the popup open and starts no payment.
                    if (!TextUtils.isEmpty(errorStr)) {
                        // The popup is closed before the SDK flow starts, so the payment screens
                        // are not covered by it.
                        dismiss();
                        JSONObject respondJson = JSONObject.parseObject(errorStr);
                        if (mType == 0) {
                            // For Alipay, details is a plain string that goes to PayTask
                            // unchanged; for WeChat, details is an object whose fields are read
                            // one by one in wxPay.
                            String info = respondJson.getString("details");
                            pay(info);
                        } else if (mType == 1) {
                            JSONObject json = respondJson.getJSONObject("details");
                            wxPay(json);
                        }
                    }
                } else {
                    CustomToast.showToast(mActivity, errorStr);
                }
            }

            // Failures here are logged and shown to the user as a toast.
            @Override
            public void onError(String errorStr) {
                Log.e("ZHIFUBAO_SIGN", errorStr);
                CustomToast.showToast(mActivity, errorStr);
            }
        }, false);
    }

    /**
     * Copies the signed fields from the server's details object into a PayReq and hands it to the
     * WeChat API. The order data goes ahead to WXPayEntryActivity so that screen can show the
     * outcome.
     */
    private void wxPay(JSONObject json) {
        api = WXAPIFactory.createWXAPI(mActivity, "YOUR_WECHAT_APP_ID");
        try {
            if (null != json) {
                PayReq req = new PayReq();
                req.appId = json.getString("appid");
                req.partnerId = json.getString("partnerid");
                req.prepayId = json.getString("prepayid");
                req.nonceStr = json.getString("noncestr");
                req.timeStamp = json.getString("timestamp");
                req.packageValue = json.getString("package");
                req.sign = json.getString("sign");
                req.extData = "app data";

                Bundle bd = new Bundle();
                Intent intent = new Intent();
                bd.putDouble("advancePrice", advancePrice);
                bd.putDouble("resultMoney", resultMoney);
                bd.putString("productNameStr", productNameStr);
                bd.putString("order_number", order_number);
                // WXPayEntryActivity is started and the host activity finished before sendReq is
                // called, so the host is already closing when the request goes out.
                intent.setClass(mActivity, WXPayEntryActivity.class);
                intent.putExtras(bd);
                mActivity.startActivity(intent);
                mActivity.finish();
                api.sendReq(req);
            } else {
                Log.d("PAY_GET", "返回错误");
                Toast.makeText(mActivity, "返回错误", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Log.e("PAY_GET", "异常：" + e.getMessage());
            Toast.makeText(mActivity, "异常：" + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread. Its raw result
     * string is posted to mHandler as an SDK_PAY_FLAG message so that the screen changes happen in
     * handleMessage.
     */
    private void pay(final String toInfo) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(mActivity);
                String result = alipay.pay(toInfo, true);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;

    /**
     * Created with the no-argument Handler constructor, it is bound to the Looper of the thread
     * that builds the popup, which is where the payment thread's messages are handled.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    Log.e("SDK_PAY_FLAG", "" + msg);
                    // PayResult wraps the raw string from PayTask, and only resultStatus decides
                    // which of the three branches runs.
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为“9000”则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // On success the amounts, product name and order number go to
                        // PayResultActivity.
                        Bundle bd = new Bundle();
                        bd.putDouble("advancePrice", advancePrice);
                        bd.putDouble("resultMoney", resultMoney);
                        bd.putString("productNameStr", productNameStr);
                        bd.putString("order_number", order_number);
                        Intent intent = new Intent();
                        intent.putExtras(bd);
                        intent.setClass(mActivity, PayResultActivity.class);
                        mActivity.startActivity(intent);
                        CustomToast.showToast(mActivity, "支付成功");
                    } else {
                        // "8000"代表支付结果确认中
                        if (TextUtils.equals(resultStatus, "8000")) {
                            CustomToast.showToast(mActivity, "支付结果确认中");
                        } else {
                            // 其他值就判断为支付失败
                            CustomToast.showToast(mActivity, "支付失败");
                            // Only the order number is passed to StayPayActivity; the amounts and
                            // name are not sent on this path.
                            Bundle bd = new Bundle();
                            bd.putString("order_number", order_number);
                            Intent intent = new Intent();
                            intent.putExtras(bd);
                            intent.setClass(mActivity, StayPayActivity.class);
                            mActivity.startActivity(intent);
                        }
                    }
                    break;
                }
                case SDK_CHECK_FLAG: {
                    // Shows whatever object the message carries, joined to a fixed prefix.
                    Toast.makeText(mActivity, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * 拦截支付宝H5支付链接，交给PayTask处理；其他链接直接加载。
     */
    public boolean shouldOverrideUrlLoading(final WebView view, String url) {
        // The string returned by fetchOrderInfoFromH5PayUrl is used only as a test: when it is
        // non-empty, the original URL is the one passed to payInterceptorWithUrl.
        final PayTask task = new PayTask(mActivity);
        final String ex = task.fetchOrderInfoFromH5PayUrl(url);
        if (!TextUtils.isEmpty(ex)) {
            // The payment runs on a new thread. The WebView only moves on when a non-empty
            // return URL comes back.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    task.payInterceptorWithUrl(url, true, new H5PayCallback() {
                        @Override
                        public void onPayResult(H5PayResultModel result) {
                            // An empty return URL leaves the WebView on its current page once the
                            // payment flow finishes.
                            if (!TextUtils.isEmpty(result.getReturnUrl())) {
                                view.loadUrl(result.getReturnUrl());
                            }
                        }
                    });
                }
            }).start();
        } else {
            // Links that are not payment links are loaded here directly. For that reason the
            // method returns true in both branches and the WebView never loads the URL on its own.
            view.loadUrl(url);
        }
        // 返回true，拦截Url加载
        return true;
    }
}
