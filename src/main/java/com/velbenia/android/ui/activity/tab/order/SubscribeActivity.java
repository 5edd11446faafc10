/*
 * Shows the details of one rental order. initialize takes the order number and state from the
 * launching intent, and requestData posts them with the stored token. On a successful, non-empty
 * reply it fills the views from the reply's product, order and express objects. The reply also
 * sets the product name, image, day count and pack list fields, which responseOnclick later hands
 * to the tracking screen, the refund screen or the pack-list dialog; until then those fields keep
 * their initial values. Empty, failed or error replies are only logged and leave the views
 * unchanged.
 */
package com.velbenia.android.ui.activity.tab.order;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import java.math.BigDecimal;

import com.alibaba.fastjson.JSONObject;
import com.velbenia.android.R;
import com.velbenia.android.base.BaseActivity;
import com.velbenia.android.http.OnLoadDataListener;
import com.velbenia.android.http.model.HttpRequestUtils;
import com.velbenia.android.http.model.HttpServiceUtils;
import com.velbenia.android.presenter.CreditAuthHelper;
import com.velbenia.android.ui.activity.tab.order.service.ApplyRetrunMoneyActivity;
import com.velbenia.android.ui.dialog.PackListDialog;
import com.velbenia.android.utils.DataUtil;
import com.velbenia.android.utils.DateTimeUtil;
import com.velbenia.android.utils.PromptDialogUtil;
import com.velbenia.android.utils.SharePreferenceUtil;
import com.velbenia.android.utils.glide.GlideImgManager;

import java.util.List;

public class SubscribeActivity extends BaseActivity {
    private static final String TAG = CreditAuthHelper.class.getSimpleName();

    private ImageView orderSubProductImge;
    private TextView orderSubProductName, subExpriceDate, subExperiencePrice, subSlectedExperienceDate;
    private TextView subFare, subReducePrice, subProcuctPrice, subProductCrditPrice, subTotalPriceTitle, subTotalPrice, subGetfoundName,
            subTelphone, subAdressDeatils, subPayFind, subOrderNumber, subOrderTime, subFutureDate, subFuntuerTime, leaveDateTitle, leaveDate;

    /**
     * Order state from the intent; it stays -1 when the "order_state" extra is absent, and that
     * value is sent in the request and passed on as the string "-1".
     */
    private int orderStatus = -1;
    private DateTimeUtil dateTimeUtil;
    private DataUtil util;
    private SharePreferenceUtil sp;
    private String token = "";
    private String orderNum = "";
    private double freight;
    /**
     * Rental length in days, taken from the order's "time" value. It stays 0 until the reply
     * arrives and sets the span width, the rent total and the tracking screen's duration.
     */
    private int experienceDate = 0;
    private String tasteTime = "体验时长";
    private String productName = "";
    private String image_src = "";
    private PromptDialogUtil dialogUtil;
    /**
     * Null until a successful reply; the pack-list dialog gets whatever this holds at click time.
     */
    private List<String> packList;

    @Override
    public int getLayoutId() {
        return R.layout.ac_subscribe;
    }

    @Override
    public void initViews() {
        orderSubProductImge = (ImageView) findViewById(R.id.order_sub_product_imge);
        orderSubProductName = (TextView) findViewById(R.id.order_sub_product_name);
        subExpriceDate = (TextView) findViewById(R.id.sub_exprice_date);
        subExperiencePrice = (TextView) findViewById(R.id.sub_experience_price);
        subSlectedExperienceDate = (TextView) findViewById(R.id.sub_slected_experienceDate);
        subFare = (TextView) findViewById(R.id.sub_fare);
        subReducePrice = (TextView) findViewById(R.id.sub_reduce_price);
        subProcuctPrice = (TextView) findViewById(R.id.sub_procuct_price);
        subProductCrditPrice = (TextView) findViewById(R.id.sub_product_crdit_price);
        subTotalPriceTitle = (TextView) findViewById(R.id.sub_total_price_title);
        subTotalPrice = (TextView) findViewById(R.id.sub_total_price);
        subGetfoundName = (TextView) findViewById(R.id.sub_getfound_name);
        subTelphone = (TextView) findViewById(R.id.sub_telphone);
        subAdressDeatils = (TextView) findViewById(R.id.sub_adress_deatils);
        subPayFind = (TextView) findViewById(R.id.sub_pay_find);
        subOrderNumber = (TextView) findViewById(R.id.sub_order_number);
        subOrderTime = (TextView) findViewById(R.id.sub_order_time);
        subFutureDate = (TextView) findViewById(R.id.sub_future_date);
        subFuntuerTime = (TextView) findViewById(R.id.sub_funtuer_time);
        leaveDate = (TextView) findViewById(R.id.leave_date);
        leaveDateTitle = (TextView) findViewById(R.id.leave_date_title);
    }

    @Override
    public void initWindows() {

    }

    @Override
    public void initialize(Bundle state) {
        orderNum = getIntent().getStringExtra("order_number");
        orderStatus = getIntent().getIntExtra("order_state", -1);
        // The token must be read before requestData, because the request body includes it.
        token = sp.getToken(mActivity);

        // 请求数据
        requestData();
    }

    // 请求数据
    private void requestData() {
        // The request keys are snake case, unlike the orderState and orderNumber keys the tracking
        // screen sends.
        JSONObject parmsJson = new JSONObject();
        parmsJson.put("token", token);
        parmsJson.put("order_state", orderStatus);
        parmsJson.put("order_number", orderNum);

        HttpRequestUtils utils = new HttpServiceUtils();
        utils.loadingDataPost(mActivity, "https://api.shop.example/iOS/1.0/order/details/info", parmsJson, new OnLoadDataListener() {

            @Override
            public void onLoadCallBack(boolean flag, String data) {
                // Only a successful, non-empty reply updates the screen. A successful empty reply
                // does nothing, and a failure just logs the body.
                if (flag) {
                    if (!TextUtils.isEmpty(data)) {
                        Log.e("QUERY_ORDER_DEATILS_LIST", data);
                        // The reply nests everything under "details", split into product, order
                        // and express objects. They are read without checks, so each must be
                        // present for the reads below.
                        JSONObject json = JSONObject.parseObject(data).getJSONObject("details");
                        JSONObject productJson = json.getJSONObject("product");
                        JSONObject orderJson = json.getJSONObject("order");
                        JSONObject expressJson = json.getJSONObject("express");
                        productName = productJson.getString("productName");
                        image_src = productJson.getString("image_src");
                        experienceDate = orderJson.getIntValue("time");
                        String times = tasteTime + ":\t" + experienceDate + "天";
                        // The product's "list" string is split by util.stringToList into the
                        // entries the pack-list dialog shows.
                        packList = util.stringToList(productJson.getString("list"));

                        GlideImgManager.glideLoader(mActivity, image_src, R.mipmap.deault_deatils3, R.mipmap.deault_deatils3, orderSubProductImge);
                        orderSubProductName.setText(productName);

                        // Highlight the day count; two-digit counts need a one-character longer span
                        SpannableString spans = new SpannableString(times);
                        // times is 体验时长, a colon, a tab, the digits and 天, so the tab sits at
                        // index 5. For 7 days the string has 8 characters, and span 5 to 8 colors
                        // the tab, the digit and 天. For 15 days it has 9 characters, and span 5 to
                        // 9 does the same.
                        if (experienceDate > 9) {
                            spans.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.mine_head)), 5, 9, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        } else {
                            spans.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.mine_head)), 5, 8, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        }

                        subExpriceDate.setText(spans);
                        // Rent is the day count times the per-day productRent; for example, 30
                        // days at 2.5 gives "￥75.0".
                        subExperiencePrice.setText("￥" + experienceDate * orderJson.getDouble("productRent"));
                        subSlectedExperienceDate.setText("体验" + experienceDate + "天");
                        subFare.setText("￥" + orderJson.getDoubleValue("orderFreight"));
                        // A coupon of exactly 0 shows the no-coupon text instead of "-￥0.0".
                        if (orderJson.getDoubleValue("couponAmount") == 0) {
                            subReducePrice.setText("暂无优惠券");
                        } else {
                            subReducePrice.setText("-￥" + orderJson.getDoubleValue("couponAmount"));
                        }

                        subProcuctPrice.setText("￥" + productJson.getFloatValue("price"));
                        // The zmAmount credit is always shown as a deduction, even when it is 0.
                        subProductCrditPrice.setText("-￥" + orderJson.getDoubleValue("zmAmount"));
                        subTotalPriceTitle.setText("费用总计(含押金￥" + orderJson.getDoubleValue("depositAmount") + ")");
                        // The total adds rent and deposit as decimals and prints the sum, so 80 +
                        // 500 shows "￥580.0".
                        subTotalPrice.setText("￥" + BigDecimal.valueOf(orderJson.getDoubleValue("rentAmount")).add(BigDecimal.valueOf(orderJson.getDoubleValue("depositAmount"))));
                        subGetfoundName.setText(orderJson.getString("deliveryName"));
                        subTelphone.setText(util.telPhoneReplaceWithStar(orderJson.getString("deliveryPhone")));
                        subAdressDeatils.setText(orderJson.getString("deliveryAddress"));
                        subPayFind.setText("支付方式:\t" + orderJson.getString("paymentType"));
                        subOrderNumber.setText("订单编号:\t" + orderJson.getString("orderNumber"));
                        // The same createDatetime value is read as a string here and as a long
                        // below, where day spans in milliseconds are added to it.
                        subOrderTime.setText("创建时间:\t" + dateTimeUtil.getStringDate2(dateTimeUtil.timet(orderJson.getString("createDatetime"))));
                        leaveDate.setText(dateTimeUtil.getStringDate3(dateTimeUtil.timet(expressJson.getString("expressAcceptTime"))));
                        leaveDateTitle.setText(expressJson.getString("orderStateDetails"));
                        // Stock items get a ship-by date 3 days (259,200,000 ms) after creation.
                        // Any other or missing stockSource gets 10 days (864,000,000 ms). Both
                        // products fit in an int, so the int multiplication does not overflow
                        // before the sum widens to long.
                        if (TextUtils.equals(orderJson.getString("stockSource"), "stock")) {
                            long futureDate = orderJson.getLongValue("createDatetime") + 3 * 24 * 60 * 60 * 1000;
                            String futureTime = String.valueOf(futureDate);
                            String preciseTime = dateTimeUtil.getStringDate(dateTimeUtil.timet(futureTime));
                            subFutureDate.setText(preciseTime);
                            // substring(5) drops the first five characters of the formatted date
                            // for the shipping sentence, while subFutureDate shows the full date.
                            subFuntuerTime.setText("试用产品将在" + preciseTime.substring(5, preciseTime.length()) + "前发货");
                        } else {
                            long futureDate = orderJson.getLongValue("createDatetime") + 10 * 24 * 60 * 60 * 1000;
                            String futureTime = String.valueOf(futureDate);
                            String preciseTime = dateTimeUtil.getStringDate(dateTimeUtil.timet(futureTime));
                            subFutureDate.setText(preciseTime);
                            subFuntuerTime.setText("试用产品将在" + preciseTime.substring(5, preciseTime.length()) + "前发货");
                        }
                    }

                } else {
                    Log.e("QUERY_ORDER_DEATILS_LIST", data);
                }
            }

            @Override
            public void onError(String error) {
                // Transport errors are only logged, so the views keep their layout defaults.
                Log.e("QUERY_ORDER_DEATILS_LIST", error);
            }
        }, false);
    }

    @Override
    public void responseOnclick(View view) {
        // A fresh Bundle is built on each click, and only the branch that navigates fills it.
        Bundle bd = new Bundle();
        super.responseOnclick(view);
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.subscribe_track_order:
                // The tracking screen reads these keys with getStringExtra, so the state and the
                // day count are converted to strings. Before the reply arrives, it gets "0" days
                // and an empty name and image.
                bd.putString("orderNumber", orderNum);
                bd.putString("orderState", String.valueOf(orderStatus));
                bd.putString("imageSrc", image_src);
                bd.putString("productName", productName);
                bd.putString("time", String.valueOf(experienceDate));
                goActivity(TrackLogisticsActivity.class, bd);
                break;
            case R.id.applay_retrun_money:
                bd.putString("orderNumber", orderNum);
                // The refund screen receives only the order number.
                goActivity(ApplyRetrunMoneyActivity.class, bd);
                break;
            case R.id.sub_look_pack_list:
                // packList is still null if no details reply has succeeded yet. The positive-click
                // listener does nothing, and this case falls through to default, which only
                // breaks.
                PackListDialog packListDialog = new PackListDialog(mActivity, packList);
                packListDialog.showDialog("包装清单");
                packListDialog.setOnPositiveClickListener(new PackListDialog.OnPositiveClickListener() {
                    @Override
                    public void onPositiveClick() {
                    }
                });
            default:
                break;
        }
    }
}
