/*
 * Shows the details of an order that is waiting to be returned, for an order number and state
 * passed in through the launching intent. initialize reads those extras and the stored token, then
 * requestData posts all three and fills every view from the parsed response in its callback. That
 * callback also stores the product name, image, day count and packing list in fields, which
 * responseOnclick later hands to the logistics screen and the packing-list dialog. Until a
 * successful response arrives, those actions see the fields' initial values.
 */
package com.velbenia.android.ui.activity.tab.order;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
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
import com.velbenia.android.ui.dialog.PackListDialog;
import com.velbenia.android.utils.DataUtil;
import com.velbenia.android.utils.DateTimeUtil;
import com.velbenia.android.utils.PromptDialogUtil;
import com.velbenia.android.utils.SharePreferenceUtil;
import com.velbenia.android.utils.glide.GlideImgManager;

import java.io.IOException;
import java.util.List;

/**
 * 待归还详情
 */

public class ReturnedDepositActivity extends BaseActivity {
    private static final String TAG = CreditAuthHelper.class.getSimpleName();

    private ImageView orderSubProductImge;
    private TextView orderSubProductName;
    private TextView subExpriceDate;
    private TextView subExperiencePrice;
    private TextView subSlectedExperienceDate;
    private TextView subFare;
    private TextView subReducePrice;
    private TextView subProcuctPrice;
    private TextView subProductCrditPrice;
    private TextView subTotalPriceTitle;
    private TextView subTotalPrice;
    private TextView subGetfoundName;
    private TextView subTelphone;
    private TextView subAdressDeatils;
    private TextView subPayFind;
    private TextView subOrderNumber;
    private TextView subOrderTime;
    private TextView subFutureDate;
    private TextView subFuntuerTime;
    private TextView leaveDate;
    private TextView leaveDateTitle;

    /**
     * Holds -1 until initialize reads the "order_state" extra, which also falls back to -1 when
     * the extra is missing; it is sent to the server and forwarded to the logistics screen as a
     * string.
     */
    private int orderStatus = -1;
    private String token = "";
    private String orderNum = "";
    private String tasteTime = "体验时长";
    /**
     * Rental length in days, taken from the order's "time" value; it drives the highlighted
     * duration text, the rent total and the day count passed to the logistics screen.
     */
    private int experienceDate = 00;
    private String productName = "";
    private String image_src = "";
    private String productId = "";
    private double freight;

    private DataUtil util;
    private SharePreferenceUtil sp;
    private PromptDialogUtil dialogUtil;
    private DateTimeUtil dateTimeUtil;

    /**
     * Filled from the product's "list" string in the response and shown by the packing-list
     * dialog; it is still null if the dialog opens before a response arrives.
     */
    private List<String> packList;

    @Override
    public int getLayoutId() {
        return R.layout.ac_retruned_deposit;
    }

    @Override
    public void initViews() {
        orderSubProductImge = findViewById(R.id.order_sub_product_imge);
        orderSubProductName = findViewById(R.id.order_sub_product_name);
        subExpriceDate = findViewById(R.id.sub_exprice_date);
        subExperiencePrice = findViewById(R.id.sub_experience_price);
        subSlectedExperienceDate = findViewById(R.id.sub_slected_experienceDate);
        subFare = findViewById(R.id.sub_fare);
        subReducePrice = findViewById(R.id.sub_reduce_price);
        subProcuctPrice = findViewById(R.id.sub_procuct_price);
        subProductCrditPrice = findViewById(R.id.sub_product_crdit_price);
        subTotalPriceTitle = findViewById(R.id.sub_total_price_title);
        subTotalPrice = findViewById(R.id.sub_total_price);
        subGetfoundName = findViewById(R.id.sub_getfound_name);
        subTelphone = findViewById(R.id.sub_telphone);
        subAdressDeatils = findViewById(R.id.sub_adress_deatils);
        subPayFind = findViewById(R.id.sub_pay_find);
        subOrderNumber = findViewById(R.id.sub_order_number);
        subOrderTime = findViewById(R.id.sub_order_time);
        subFutureDate = findViewById(R.id.sub_future_date);
        subFuntuerTime = findViewById(R.id.sub_funtuer_time);
        leaveDate = findViewById(R.id.leave_date);
        leaveDateTitle = findViewById(R.id.leave_date_title);
    }

    @Override
    public void initialize(Bundle savedInstanceState) throws IOException {
        // Both extras must be read before requestData runs, because the request body is built from
        // these fields.
        orderNum = getIntent().getStringExtra("order_number");
        orderStatus = getIntent().getIntExtra("order_state", -1);

        // The token is fetched here, ahead of the request, since requestData puts it in the JSON
        // body.
        token = sp.getToken(mActivity);
        requestData();
    }

    @Override
    public void initWindows() {

    }


    /**
     * Builds a JSON body of token, order state and order number, posts it, and on success fills
     * every section of the screen from the response's "details" object.
     */
    private void requestData() {
        JSONObject parmsJson = new JSONObject();
        parmsJson.put("token", token);
        parmsJson.put("order_state", orderStatus);
        parmsJson.put("order_number", orderNum);

        HttpRequestUtils utils = new HttpServiceUtils();
        // The listener runs the whole screen update; an empty success body leaves all views
        // untouched, and failures are only logged.
        utils.loadingDataPost(mActivity, "https://api.shop.example/iOS/1.0/order/details/info", parmsJson, new OnLoadDataListener() {
            @Override
            public void onLoadCallBack(boolean isSuccess, String json) {
                if (isSuccess) {
                    if (!TextUtils.isEmpty(json)) {
                        Log.e("QUERY_ORDER_DEATILS_LIST", json);
                        JSONObject jsonObject = JSONObject.parseObject(json);

                        /*=======================商品详情=======================*/
                        JSONObject details = jsonObject.getJSONObject("details");
                        // The response is expected to nest "product" and "order" under "details";
                        // most fields below come from "order".
                        JSONObject product = details.getJSONObject("product");
                        JSONObject order = details.getJSONObject("order");

                        productId = order.getString("productId");
                        productName = product.getString("productName");
                        image_src = product.getString("image_src");
                        experienceDate = order.getIntValue("time");

                        // Produces the label, a colon, a tab, the day count and the day unit; with
                        // 7 days the string is "体验时长:\t7天", so the tab is index 5, the digit index
                        // 6 and the unit index 7.
                        String times = tasteTime + ":\t" + experienceDate + "天";
                        packList = util.stringToList(product.getString("list"));

                        GlideImgManager.glideLoader(mActivity, image_src, R.mipmap.deault_deatils3, R.mipmap.deault_deatils3, orderSubProductImge);
                        orderSubProductName.setText(productName);

                        SpannableString spannableString = new SpannableString(times);
                        // two-digit day counts need a wider highlight
                        if (experienceDate > 9) {
                            // Indices 5 to 9 cover the tab, both digits and the unit; with 15 days
                            // the digits sit at 6 and 7 and the unit at 8.
                            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.mine_head)), 5, 9, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        } else {
                            // Indices 5 to 8 cover the tab, the single digit and the unit,
                            // matching the 7-day layout above.
                            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.mine_head)), 5, 8, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        }
                        subExpriceDate.setText(spannableString);

                        // Shows the rent as days times the daily rent; 7 days at 10.0 per day
                        // prints "￥70.0".
                        subExperiencePrice.setText("￥" + (experienceDate * order.getDouble("productRent")));
                        subSlectedExperienceDate.setText("体验" + experienceDate + "天");
                        subFare.setText("￥" + order.getDoubleValue("orderFreight"));
                        // A zero coupon amount, including a missing one since getDoubleValue
                        // yields 0 then, shows the no-coupon text instead of a negative amount.
                        if (order.getDoubleValue("couponAmount") == 0) {
                            subReducePrice.setText("暂无优惠券");
                        } else {
                            subReducePrice.setText("-￥" + order.getDoubleValue("couponAmount"));

                        }
                        subProcuctPrice.setText("￥" + order.getDoubleValue("depositAmount"));
                        // The "zmAmount" credit is shown as a deduction, like the coupon.
                        subProductCrditPrice.setText("-￥" + order.getDoubleValue("zmAmount"));
                        // The title repeats the deposit so the total below can be read as rent
                        // plus deposit.
                        subTotalPriceTitle.setText("费用总计(含押金￥" + order.getDoubleValue("depositAmount") + ")");
                        // Rent and deposit are summed as decimals, so 30 + 500 prints "￥530.0".
                        subTotalPrice.setText("￥" + BigDecimal.valueOf(order.getDoubleValue("rentAmount")).add(BigDecimal.valueOf(order.getDoubleValue("depositAmount"))));

                        /*==============地址相关信息===========================*/
                        subGetfoundName.setText(order.getString("deliveryName"));
                        // The delivery phone is masked by the helper before display rather than
                        // shown as received.
                        subTelphone.setText(util.telPhoneReplaceWithStar(order.getString("deliveryPhone")));
                        subAdressDeatils.setText(order.getString("deliveryAddress"));
                        subPayFind.setText("支付方式:\t" + order.getString("paymentType"));


                        /*======================订单信息=====================*/

                        subOrderNumber.setText("订单编号:\t" + order.getString("orderNumber"));
                        // The creation time string is converted by timet and then formatted for
                        // display.
                        subOrderTime.setText("创建时间:\t" + dateTimeUtil.getStringDate2(dateTimeUtil.timet(order.getString("createDatetime"))));

                        // The express block is parsed only when "details.express" is not an empty
                        // string, which is how the response marks an order without shipping data.
                        if (!details.get("express").equals("")) {
                            JSONObject express = details.getJSONObject("express");
                            leaveDate.setText(dateTimeUtil.getStringDate3(dateTimeUtil.timet(express.getString("expressAcceptTime"))));
                            leaveDateTitle.setText(express.getString("orderStateDetails"));
                        }


                        // Stock orders get an expected date three days after creation and other
                        // orders ten days; both offsets fit in int before being added to the long
                        // timestamp.
                        if (TextUtils.equals(order.getString("stockSource"), "stock")) {
                            // Three days is 3 × 86,400,000 = 259,200,000 ms added to the creation
                            // time in milliseconds.
                            Long stockDate = order.getLongValue("createDatetime") + 3 * 24 * 60 * 60 * 1000;
                            // The sum is turned back into a string because timet takes the
                            // timestamp as text.
                            String stockDate2 = String.valueOf(stockDate);
                            subFutureDate.setText(dateTimeUtil.getStringDate(dateTimeUtil.timet(stockDate2)));
                        } else {
                            // Ten days is 864,000,000 ms, still below the int limit, so the
                            // product does not overflow before widening.
                            Long stockDate = order.getLongValue("createDatetime") + 10 * 24 * 60 * 60 * 1000;
                            String stockDate2 = String.valueOf(stockDate);
                            subFutureDate.setText(dateTimeUtil.getStringDate(dateTimeUtil.timet(stockDate2)));
                        }

                    }
                } else {
                    // On failure the raw body is logged under the same tag as the success path.
                    Log.e("QUERY_ORDER_DEATILS_LIST", json);
                }
            }

            @Override
            public void onError(String errorMsg) {
                // Transport errors are only logged; the screen keeps its unfilled views.
                Log.e("QUERY_ORDER_DEATILS_LIST", errorMsg);
            }
        }, false);
    }

    @Override
    public void responseOnclick(View view) {
        // One bundle is created for every click but only filled in the track-order case.
        Bundle bd = new Bundle();
        // The base handler runs before this activity's own cases.
        super.responseOnclick(view);
        switch (view.getId()) {

            case R.id.back:
                finish();
                break;

            // Forwards the order number, state, image, product name and day count to the logistics
            // screen; state and days are sent as strings.
            case R.id.subscribe_track_order://查看物流
                bd.putString("orderNumber", orderNum);
                bd.putString("orderState", String.valueOf(orderStatus));
                bd.putString("imageSrc", image_src);
                bd.putString("productName", productName);
                bd.putString("time", String.valueOf(experienceDate));
                goActivity(TrackLogisticsActivity.class, bd);
                break;

            case R.id.sub_look_pack_list:
                // Opens the packing-list dialog with the list parsed from the response; the
                // positive button listener does nothing beyond what the dialog does itself.
                final PackListDialog packListDialog = new PackListDialog(mActivity, packList);
                packListDialog.showDialog("包装清单");
                packListDialog.setOnPositiveClickListener(new PackListDialog.OnPositiveClickListener() {
                    @Override
                    public void onPositiveClick() {

                    }
                });

                break;

            default:
                break;

        }
    }

}
