/*
 * Shows an unpaid order loaded from the server, lets the user accept the terms and open payment,
 * and cancels the order when its 30-minute payment window runs out. initViews binds the views and
 * hooks up the checkbox, then initialize colours the terms text and calls requestData. The
 * callback of requestData fills the screen and starts a countdown measured from the order's
 * creation time. The order values stored in that callback are read later by responseOnclick to
 * build the PayPopup, so payment uses whatever the last successful load stored. Timers are kept in
 * leftTimeMap, keyed by the TextView each one drives, and onDestroy cancels all of them.
 */
package com.velbenia.android.ui.activity.tab.order;

import android.app.Activity;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.velbenia.android.R;
import com.velbenia.android.base.BaseActivity;
import com.velbenia.android.http.OnLoadDataListener;
import com.velbenia.android.http.model.HttpRequestUtils;
import com.velbenia.android.http.model.HttpServiceUtils;
import com.velbenia.android.presenter.CreditAuthHelper;
import com.velbenia.android.ui.dialog.PackListDialog;
import com.velbenia.android.ui.dialog.TryoutDialog;
import com.velbenia.android.ui.pop.PayPopup;
import com.velbenia.android.utils.DataUtil;
import com.velbenia.android.utils.DateTimeUtil;
import com.velbenia.android.utils.OrderCountDownTimes;
import com.velbenia.android.utils.SharePreferenceUtil;
import com.velbenia.android.widget.TextViewTimeCountUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class StayPayActivity extends BaseActivity {
    /**
     * Container whose border drawable changes with the checked state of stayAccpetBtn, so the user
     * can see whether the terms are accepted.
     */
    private RelativeLayout stayOrderAccpetLayout;
    private final int ORDERSTATUS = 1;
    private CheckBox stayAccpetBtn;
    private DateTimeUtil dateTimeUtil;
    private TextView stayProtocol, stayCountDownTime, stayTelphone, staySlectedTime, stayAdressDeatils, stayFare, stayExperienceDate, stayExperiencePrice, stayReducePrice, stayProcuctPrice, stayProductCrditPrice, stayPayTotalPrice, styGetFoundName, stayOrderNumber, stayOrderTime, stayResultPays, stayIncloudPrice, stayProductName;
    private ImageView stayProductImge;
    /**
     * Terms text shown next to the checkbox; initialize colours characters 3 through 11 of it, so
     * those offsets must change if this text changes.
     */
    private String protocolStr = "我同意流程规则、服务条款，并且同意支付所显示的总金额包括预授产品押金。";
    private OrderCountDownTimes orderCountDownTimes;
    private SharePreferenceUtil sp;
    private final static String TAG = CreditAuthHelper.class.getSimpleName();

    @Override
    public int getLayoutId() {
        return R.layout.ac_stay_pay;
    }

    /**
     * Label prefix for the duration line; requestData's colour span starts at offset 5, which
     * assumes this prefix is exactly four characters long.
     */
    private String tasteTime = "体验时长";

    @Override
    public void initViews() {
        // The order number and state come from the launching Intent, and order_number keys both
        // the load request and the cancel request.
        order_number = getIntent().getStringExtra("order_number");
        orderStatuss = getIntent().getIntExtra("order_state", -1);
        stayAccpetBtn = (CheckBox) findViewById(R.id.stay_accpet_btn);
        stayProtocol = (TextView) findViewById(R.id.stay_protocol);
        stayCountDownTime = (TextView) findViewById(R.id.stay_count_down_time);
        stayOrderAccpetLayout = (RelativeLayout) findViewById(R.id.order_stay_accpet_layout);
        stayTelphone = (TextView) findViewById(R.id.stay_telphone);
        staySlectedTime = (TextView) findViewById(R.id.stay_slected_time);
        stayAdressDeatils = (TextView) findViewById(R.id.stay_adress_deatils);
        stayFare = (TextView) findViewById(R.id.stay_fare);
        stayProductImge = (ImageView) findViewById(R.id.order_stay_product_imge);
        stayProductName = (TextView) findViewById(R.id.order_stay_product_name);
        stayExperienceDate = (TextView) findViewById(R.id.stay_experienceDate);
        stayExperiencePrice = (TextView) findViewById(R.id.stay_experience_price);
        stayReducePrice = (TextView) findViewById(R.id.stay_reduce_price);
        stayProcuctPrice = (TextView) findViewById(R.id.stay_procuct_price);
        stayProductCrditPrice = (TextView) findViewById(R.id.stay_product_crdit_price);
        stayPayTotalPrice = (TextView) findViewById(R.id.stay_pay_total_price);
        styGetFoundName = (TextView) findViewById(R.id.stay_getfound_name);
        stayOrderNumber = (TextView) findViewById(R.id.stay_order_number);
        stayOrderTime = (TextView) findViewById(R.id.stay_order_time);
        stayResultPays = (TextView) findViewById(R.id.stay_result_pays);
        stayIncloudPrice = (TextView) findViewById(R.id.stay_incloud_price);
        initEvent();
    }

    /**
     * Keeps isChek in step with the checkbox, because the pay button reads isChek and not the
     * CheckBox itself.
     */
    private void initEvent() {
        stayAccpetBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (!b) {
                    isChek = false;
                    stayOrderAccpetLayout.setBackgroundResource(R.drawable.order_unslected_bg_stroke);
                }  else {
                    isChek = true;
                    stayOrderAccpetLayout.setBackgroundResource(R.drawable.order_slected_bg_stroke);
                }
            }
        });
    }

    @Override
    public void initialize(Bundle savedInstanceState) {
        // SPAN_INCLUSIVE_EXCLUSIVE with range 3 to 12 colours nine characters starting at index 3.
        SpannableString span = new SpannableString(protocolStr);
        span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.mine_head)), 3,
                12, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        stayProtocol.setText(span);
        // Runs after initViews, so every TextView that the load callback writes to is already
        // bound.
        requestData();
    }

    @Override
    public void initWindows() {

    }

    /**
     * Posts the token and order number, then parses details.delivery, details.order and
     * details.product in the callback; the view updates and the stored fields depend on all three
     * objects being present.
     */
    private void requestData() {
        token = sp.getToken(mActivity);
        JSONObject parmsJson = new JSONObject();
        parmsJson.put("token", token);
        parmsJson.put("order_number", order_number);
        Log.e("WAIT_PAY_ORDER", "order_number=" + order_number);
        HttpRequestUtils utils = new HttpServiceUtils();
        utils.loadingDataPost(mActivity, "https://api.shop.example/iOS/1.0/order/pending", parmsJson, new OnLoadDataListener() {
                    @Override
                    public void onLoadCallBack(boolean isSucces, String response) {
                        Log.e("WAIT_PAY_ORDER", response);
                        if (isSucces) {
                            if (!TextUtils.isEmpty(response)) {
                                JSONObject json = JSONObject.parseObject(response);
                                JSONObject detailsJson = json.getJSONObject("details");
                                JSONObject addressJson = detailsJson.getJSONObject("delivery");
                                JSONObject orderJson = detailsJson.getJSONObject("order");
                                JSONObject productInfoJson=detailsJson.getJSONObject("product");

                                // These fields are read later by responseOnclick to construct the
                                // PayPopup when the user pays.
                                couponIdStr = orderJson.getString("couponId");
                                productNameStr=orderJson.getString("productName");
                                couponId = orderJson.getDouble("couponAmount");
                                productId = orderJson.getString("orderJson");
                                deliveryId = orderJson.getString("deliveryId");
                                packList=util.stringToList(productInfoJson.getString("list"));
                                stayProductName.setText(productNameStr);
                                experienceDate = orderJson.getIntValue("time");
                                freightPrice = orderJson.getDouble("orderFreight");
                                isZmAmount = orderJson.getIntValue("zmAmount");
                                // Rent for the whole stay is the number of days times the daily
                                // rent, for example 7 days × 10.0 = 70.0.
                                experienceprice = experienceDate * orderJson.getDouble("productRent");
                                couponAmountPrice = orderJson.getDouble("couponAmount");
                                depositAmountPrice = orderJson.getDouble("depositAmount");
                                // The total is computed in float from rentAmount plus
                                // depositAmount, for example 100 + 2000 = 2100.0; it is shown in
                                // two views and passed to PayPopup.
                                payTotalPrice = orderJson.getFloatValue("rentAmount") + orderJson.getFloatValue("depositAmount");
                                // Builds "label:\tN天"; the colour span below starts at index 5,
                                // the tab, so the number and the day unit are highlighted.
                                String times = tasteTime + ":\t" + experienceDate + "天";
                                SpannableString spans = new SpannableString(times);
                                // For 3 days the text is 8 characters and span 5 to 8 reaches the
                                // end; for 15 days the text is 9 characters, so the span runs to
                                // times.length().
                                if (orderJson.getIntValue("time") > 5) {
                                    spans.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.mine_head)), 5, times.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                } else {
                                    spans.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.mine_head)), 5, 8, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                }
                                staySlectedTime.setText(spans);
                                //展示数据

                                Glide.with((Activity) mActivity).load(orderJson.getString("imageSrc")).centerCrop().crossFade().error(R.mipmap.logo).into(stayProductImge);
                                // Recomputes the same product as experienceprice instead of
                                // reusing the stored field.
                                stayExperiencePrice.setText("￥" + experienceDate * orderJson.getDouble("productRent"));
                                stayExperienceDate.setText("体验" + orderJson.getIntValue("time") + "天");
                                stayFare.setText("￥" + orderJson.getDouble("orderFreight"));
                                //优惠券
                                if (couponAmountPrice == 0) {
                                    // A coupon amount of exactly zero shows a grey "no coupon"
                                    // message; any other amount is shown as a deduction.
                                    stayReducePrice.setTextColor(getResources().getColor(R.color.defaultFornt));
                                    stayReducePrice.setText("暂无优惠券");
                                } else {
                                    stayReducePrice.setText("-￥" + couponAmountPrice);
                                }
                                //芝麻信用
                                stayProcuctPrice.setText("￥" + productInfoJson.getDoubleValue("price"));
                                // A zmAmount of -1 means no credit binding; any other value is
                                // shown as a deduction and is later subtracted from the deposit
                                // passed to PayPopup.
                                if (isZmAmount == -1) {
                                    stayProductCrditPrice.setText("暂未绑定芝麻信用");
                                } else {
                                    stayProductCrditPrice.setText("-￥" + isZmAmount);
                                }
                                stayPayTotalPrice.setText("￥" + payTotalPrice);
                                styGetFoundName.setText(orderJson.getString("deliveryName"));
                                // The phone number goes through the masking helper before it is
                                // displayed.
                                stayTelphone.setText(util.telPhoneReplaceWithStar(orderJson.getString("deliveryPhone")));
                                // The address is shown as province, city, area and street joined
                                // with no separator.
                                stayAdressDeatils.setText(addressJson.getString("province") + addressJson.getString("city") +
                                        addressJson.getString("area") + addressJson.getString("address"));

                                stayOrderNumber.setText("订单编号:\t\t" + orderJson.getString("orderNumber"));
                                // createDatetime is turned into display text here, and further
                                // down it is read as a long of milliseconds for the countdown.
                                stayOrderTime.setText("创建时间:\t\t" + dateTimeUtil.getStringDate2(dateTimeUtil.timet(orderJson.getString("createDatetime"))));
                                stayResultPays.setText(payTotalPrice + "");
                                stayIncloudPrice.setText("含" + orderJson.getFloatValue("depositAmount") + "押金");

                                // A reload would otherwise start a second timer on the same
                                // TextView, so the earlier timer is cancelled before a new one
                                // replaces it in the map.
                                TextViewTimeCountUtil tc = leftTimeMap.get(stayCountDownTime);
                                if (tc != null)
                                    tc.cancel();

                                //给TextView设置倒计时时间
                                long time = orderJson.getLongValue("createDatetime");
                                // Time left is 30 minutes (1,800,000 ms) minus the time since
                                // creation; an order created 10 minutes ago gets 1,200,000 ms,
                                // ticking every 1000 ms.
                                TextViewTimeCountUtil tcu = new TextViewTimeCountUtil(1800000L - (System.currentTimeMillis() - time)
                                        , 1000L, stayCountDownTime, 1);
                                tcu.start();
                                // Stored so that a later reload or cancelAllTimers can stop this
                                // timer.
                                leftTimeMap.put(stayCountDownTime, tcu);
                                // When the countdown ends, the client asks the server to cancel
                                // the order; the activity's screen is not updated here.
                                tcu.setOnCountdownEndListener(new TextViewTimeCountUtil.OnCountdownEndListener() {
                                    @Override
                                    public void onEnd(TextViewTimeCountUtil cv) {
                                        sentCancle();
                                    }
                                });
                            }
                        } else {
                            // A failed load only logs the response, so the views keep their layout
                            // defaults and the order fields keep their initial values.
                            Log.e(TAG, response);
                        }

                    }

                    @Override
                    public void onError(String errorStr) {
                        Log.e(TAG, errorStr);
                    }
                }
                , false);
    }

    /**
     * Posts a cancel request with order_state 1 and an empty reason, using the token saved by
     * requestData; the result of either branch is only logged.
     */
    private void sentCancle() {
        JSONObject parmsJson = new JSONObject();
        parmsJson.put("token", token);
        parmsJson.put("order_number", order_number);
        parmsJson.put("order_state", 1);
        parmsJson.put("reason", "");
        HttpRequestUtils utils = new HttpServiceUtils();
        utils.loadingDataPost(mContext, "https://api.shop.example/iOS/1.0/order/cancel", parmsJson, new OnLoadDataListener() {
            @Override
            public void onLoadCallBack(boolean isSuccess, String response) {
                if (isSuccess) {
                    Log.e(TAG, response);
                } else {
                    Log.e(TAG, response);
                }
            }

            @Override
            public void onError(String errorStr) {
                Log.e(TAG, errorStr);

            }
        }, false);
    }

    private DataUtil util;

    //判断是否选中协议
    private boolean isChek = false;

    //订单信息
    private String token = "", order_number = "", productId = "", deliveryId = "", productNameStr = "", couponIdStr = "";
    //体验时间
    private int experienceDate = 0;
    //体验时长价格
    private double experienceprice;
    private double freightPrice;
    private double couponId;
    //优惠券价格
    private double couponAmountPrice;
    //拼接信用返回值
    private int isZmAmount = -1, orderStatuss = -1;
    //产品押金
    private double depositAmountPrice;
    //包装信息
    private List<String> packList;
    //pay总价格
    private float payTotalPrice;
    private double depositResultPrice;

    /**
     * Clicks are dispatched by view id after the base class has handled them first.
     */
    @Override
    public void responseOnclick(View v) {
        super.responseOnclick(v);
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.stay_order_pay_btn://支付
                // Payment is refused with a toast until the terms checkbox is ticked.
                if (!isChek) {
                    toast("亲,您还没有勾选服务条款");
                    return;
                }
                // The deposit passed on is reduced by the credit amount when one is bound, for
                // example 2000 − 500 = 1500; with zmAmount at -1 the full deposit is used.
                new PayPopup(mActivity, productId, deliveryId, experienceDate, freightPrice, couponIdStr,
                        isZmAmount == -1 ? depositAmountPrice : depositAmountPrice-isZmAmount, payTotalPrice, productNameStr, payType, order_number).showPopupWindow();
                break;
            case R.id.stay_look_pack_list://包装清单
                // Shows the package list parsed from product.list; this list stays unset until a
                // load succeeds.
                PackListDialog packListDialog = new PackListDialog(mActivity, packList);
                packListDialog.showDialog("包装清单");
                // The positive-click handler is empty, so confirming only closes the dialog as
                // PackListDialog handles it.
                packListDialog.setOnPositiveClickListener(new PackListDialog.OnPositiveClickListener() {
                    @Override
                    public void onPositiveClick() {
                    }
                });
                break;
            case R.id.stay_look_pop://产品试用流程TryoutDialog

                // Shows a static trial-process dialog that does not depend on the loaded order.
                TryoutDialog tryoutDialog = new TryoutDialog(mActivity);
                tryoutDialog.showDialog("产品试用流程");
                tryoutDialog.setOnPositiveClickListener(new TryoutDialog.OnPositiveClickListener() {
                    @Override
                    public void onPositiveClick() {
                    }
                });
                break;

        }
    }

    /**
     * One countdown per TextView; because the TextView is the key, putting a new timer for the
     * same view replaces the old one.
     */
    private Map<TextView, TextViewTimeCountUtil> leftTimeMap = new HashMap<>();
    /**
     * Fixed payment type handed to PayPopup; nothing in this class changes it.
     */
    private int payType = 1;

    /**
     * Cancels each stored timer, ignores any exception raised while cancelling one entry so the
     * rest are still cancelled, and then empties the map.
     */
    public void cancelAllTimers() {

        Set s = leftTimeMap.entrySet();
        Iterator it = s.iterator();
        while (it.hasNext()) {
            try {
                Map.Entry<TextView, TextViewTimeCountUtil> pairs = (Map.Entry<TextView, TextViewTimeCountUtil>) it.next();
                TextViewTimeCountUtil cdt = pairs.getValue();
                cdt.cancel();
            } catch (Exception e) {

            }
        }
        // Clearing the map stops a later requestData from cancelling the same timers a second
        // time.
        leftTimeMap.clear();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy so that no countdown keeps ticking, or fires sentCancle, once
        // the activity is gone.
        cancelAllTimers();
    }
}
