/*
 * Shows one order's details fetched from a server and lets the user delete that order. initialize
 * reads the order number and state from the starting intent, reads a token from the preference
 * helper and posts a details request. Its callback parses the nested product and order objects
 * into the bound views and keeps the package list. Taps go through responseOnclick: back closes
 * the screen, the pack-list entry opens a dialog over the stored list, and delete asks for
 * confirmation before sentDlete posts the removal. After a successful delete, a sticky
 * CancleMessageEvent is posted and the screen closes.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import java.math.BigDecimal;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONObject;
import com.velbenia.android.R;
import com.velbenia.android.base.BaseActivity;
import com.velbenia.android.event.CancleMessageEvent;
import com.velbenia.android.http.OnLoadDataListener;
import com.velbenia.android.http.model.HttpRequestUtils;
import com.velbenia.android.http.model.HttpServiceUtils;
import com.velbenia.android.ui.dialog.CancleOrderDialog;
import com.velbenia.android.ui.dialog.PackListDialog;
import com.velbenia.android.utils.DataUtil;
import com.velbenia.android.utils.DateTimeUtil;
import com.velbenia.android.utils.PromptDialogUtil;
import com.velbenia.android.utils.SharePreferenceUtil;
import com.velbenia.android.utils.glide.GlideImgManager;

import de.greenrobot.event.EventBus;

import java.util.List;

public class DeleteOrderActivity extends BaseActivity {

    @Bind(R.id.centertile)
    TextView centertile;
    @Bind(R.id.back)
    ImageView back;
    @Bind(R.id.shape)
    ImageView shape;
    @Bind(R.id.delete_title_layout)
    RelativeLayout deleteTitleLayout;
    @Bind(R.id.delete_track_order)
    TextView deleteTrackOrder;
    @Bind(R.id.delete_wait_title)
    TextView deleteWaitTitle;
    @Bind(R.id.delete_incloud_price)
    TextView deleteIncloudPrice;
    @Bind(R.id.delete_layout)
    RelativeLayout eleteLayout;
    @Bind(R.id.underline)
    TextView underline;
    @Bind(R.id.delete_order_state)
    TextView deleteOrderState;
    @Bind(R.id.order_delete_product_imge)
    ImageView orderDeleteProductImge;
    @Bind(R.id.order_delete_product_name)
    TextView orderDeleteProductName;
    @Bind(R.id.delete_slected_time)
    TextView deleteSlectedTime;
    @Bind(R.id.delete_look_pack_list)
    TextView deleteLookPackList;
    @Bind(R.id.delete_experience_price)
    TextView deleteExperiencePrice;
    @Bind(R.id.delete_experienceDate)
    TextView deleteExperienceDate;
    @Bind(R.id.delete_fare)
    TextView deleteFare;
    @Bind(R.id.delete_reduce_price)
    TextView deleteReducePrice;
    @Bind(R.id.stay_coupon_title)
    TextView stayCouponTitle;
    @Bind(R.id.delete_procuct_price)
    TextView deleteProcuctPrice;
    @Bind(R.id.delete_product_crdit_price)
    TextView deleteProductCrditPrice;
    @Bind(R.id.delete_total_price_title)
    TextView deleteTotalPriceTitle;
    @Bind(R.id.delete_total_price)
    TextView deleteTotalPrice;
    @Bind(R.id.delete_address)
    ImageView deleteAddress;
    @Bind(R.id.delete_arrow)
    ImageView deleteArrow;
    @Bind(R.id.delete_getfound_name)
    TextView deleteGetfoundName;
    @Bind(R.id.delete_telphone)
    TextView deleteTelphone;
    @Bind(R.id.delete_adress_deatils)
    TextView deleteAdressDeatils;
    @Bind(R.id.delete_pay_find)
    TextView deletePayFind;
    @Bind(R.id.delete_order_number)
    TextView deleteOrderNumber;

    /**
     * Used only to read the token in initialize.
     */
    private SharePreferenceUtil sp;
    /**
     * Sent with both the details and the delete requests. It stays empty until initialize runs.
     */
    private String token = "";
    /**
     * Filled from the "order_number" extra and reused when the user confirms deletion.
     */
    private String orderNum = "";
    /**
     * The label prefix for the duration line. Its four characters fix the span offsets used in
     * requestData.
     */
    private String tasteTime = "体验时长";
    private DateTimeUtil dateTimeUtil;
    private PromptDialogUtil dialogUtil;
    private DataUtil util;
    /**
     * Set only by the details response. Until that response arrives, the pack-list dialog receives
     * whatever this holds, which is null at first.
     */
    private List<String> packList;
    /**
     * Taken from the "order_state" extra, or -1 if the extra is absent. It is sent only with the
     * details request.
     */
    private int orderStatus = -1;

    @Override
    public int getLayoutId() {
        return R.layout.ac_delete_order;
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initialize(Bundle savedInstanceState) {
        // A missing "order_number" extra yields null here, and that null is then sent in both
        // requests.
        orderNum = getIntent().getStringExtra("order_number");
        orderStatus = getIntent().getIntExtra("order_state", -1);

        token = sp.getToken(mActivity);

        // Runs once per initialize. Every view is filled asynchronously from its callback.
        requestData();
    }

    @Override
    public void initWindows() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    /**
     * 请求网络数据
     */
    private void requestData() {
        // The details request carries the token, state and number. The delete request later omits
        // the state.
        JSONObject parmsJson = new JSONObject();
        parmsJson.put("token", token);
        parmsJson.put("order_state", orderStatus);
        parmsJson.put("order_number", orderNum);
        HttpRequestUtils utils = new HttpServiceUtils();
        utils.loadingDataPost(mActivity, "https://api.rental-app.example/iOS/1.0/order/details/info", parmsJson, new OnLoadDataListener() {
            @Override
            public void onLoadCallBack(boolean flag, String result) {
                // flag true is the listener's success path, and result holds the response body.
                if (flag) {
                    Log.e("DeleteOrderActivity", result);
                    // An empty body leaves every view at its layout defaults.
                    if (!TextUtils.isEmpty(result)) {
                        JSONObject json = JSONObject.parseObject(result);
                        JSONObject productJson = json.getJSONObject("details").getJSONObject("product");
                        JSONObject orderJson = json.getJSONObject("details").getJSONObject("order");
                        // fastjson's getIntValue returns 0 when "time" is absent, which gives a
                        // zero-day line and a zero rent.
                        int experienceDate = orderJson.getIntValue("time");
                        // Builds, for example, "体验时长:\t5天", which is 8 characters long; the digits
                        // start at index 6 after the colon and tab.
                        String times = tasteTime + ":" + "\t" + experienceDate + "天";
                        packList = util.stringToList(productJson.getString("list"));
                        GlideImgManager.glideLoader(mActivity, productJson.getString("image_src"), R.mipmap.deault_deatils3, R.mipmap.deault_deatils3, orderDeleteProductImge);
                        orderDeleteProductName.setText(productJson.getString("productName"));
                        SpannableString spans = new SpannableString(times);
                        // two-digit day counts need a wider span
                        if(experienceDate > 9){
                            spans.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.mine_head)), 5, 9, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        } else {
                            spans.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.mine_head)), 5, 8, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        }
                        deleteSlectedTime.setText(spans);
                        // Daily rent times days. For example, 3 days at 10.0 shows "￥30.0", with
                        // the double's default string form.
                        deleteExperiencePrice.setText("￥" + experienceDate * orderJson.getDouble("productRent"));
                        deleteExperienceDate.setText("体验" + experienceDate + "天");
                        deleteFare.setText("￥" + orderJson.getDoubleValue("orderFreight"));
                        // getDoubleValue returns 0 for a missing key, so both an absent coupon and
                        // a zero coupon show the no-coupon text.
                        if (orderJson.getDoubleValue("couponAmount") == 0) {
                            deleteReducePrice.setText("暂无优惠券");
                        } else {
                            deleteReducePrice.setText("-￥" + orderJson.getDoubleValue("couponAmount"));
                        }
                        deleteProcuctPrice.setText("￥" + orderJson.getDoubleValue("depositAmount"));
                        // zmAmount is always shown as a deduction with a leading minus, even when
                        // it is 0.
                        deleteProductCrditPrice.setText("-￥" + orderJson.getDoubleValue("zmAmount"));
                        deleteTotalPriceTitle.setText("费用总计(含押金￥" + orderJson.getDoubleValue("depositAmount") + ")");
                        // Rent and deposit are added as decimals before being joined to the string.
                        // For example, 30 and 200 show "￥230.0".
                        deleteTotalPrice.setText("￥" + BigDecimal.valueOf(orderJson.getDoubleValue("rentAmount")).add(BigDecimal.valueOf(orderJson.getDoubleValue("depositAmount"))));
                        deleteGetfoundName.setText(orderJson.getString("deliveryName"));
                        // The phone number is passed through the helper's masking before display.
                        deleteTelphone.setText(util.telPhoneReplaceWithStar(orderJson.getString("deliveryPhone")));
                        deleteAdressDeatils.setText(orderJson.getString("deliveryAddress"));
                        deletePayFind.setText("支付方式" + ":" + "\t" + orderJson.getString("paymentType"));
                        deleteOrderNumber.setText("订单编号" + ":" + "\t" + orderJson.getString("orderNumber"));

                    }

                } else {
                    // On failure, only a log entry is written and the views keep their defaults.
                    Log.e("QUERY_ORDER_DEATILS_LIST", result);
                }
            }

            @Override
            public void onError(String errorStr) {
                Log.e("QUERY_ORDER_DEATILS_LIST", errorStr);
            }
        }, false);
    }


    @Override
    public void responseOnclick(View v) {
        // Calls the base handler first, then dispatches on the view id. Ids with no case here are
        // ignored.
        super.responseOnclick(v);
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.delete_track_order: //删除订单
                // The confirmation dialog deletes only through onPositiveClick. Cancelling does
                // nothing and leaves the screen open.
                CancleOrderDialog orderDialog = new CancleOrderDialog((Activity) mContext);
                orderDialog.showDialog("删除订单", "确认将其订单删除？");
                orderDialog.setOnPositiveClickListener(new CancleOrderDialog.OnPositiveClickListener() {
                    @Override
                    public void onPositiveClick() {
                        sentDlete(orderNum);
                    }

                    @Override
                    public void onCancleClick() {

                    }
                });
                break;
            case R.id.delete_look_pack_list://查看包装
                // Passes the list stored by the details response, so its contents depend on that
                // request having completed.
                PackListDialog packListDialog = new PackListDialog(mActivity, packList);
                packListDialog.showDialog("包装清单");
                packListDialog.setOnPositiveClickListener(new PackListDialog.OnPositiveClickListener() {
                    @Override
                    public void onPositiveClick() {

                    }
                });
                break;
        }

    }

    /**
     * 执行删除操作
     *
     * @param numbers 订单编号
     */

    private void sentDlete(String numbers) {
        // Only the token and the given order number are sent. The order state read from the intent
        // plays no part in deletion.
        JSONObject parmsJson = new JSONObject();
        parmsJson.put("token", token);
        parmsJson.put("order_number", numbers);
        Log.e("DELETE_ORDER_LIST", "" + numbers);
        HttpRequestUtils utils = new HttpServiceUtils();
        utils.loadingDataPost(mContext, "https://api.rental-app.example/iOS/1.0/order/delete", parmsJson, new OnLoadDataListener() {
            @Override
            public void onLoadCallBack(boolean flag, String result) {
                if (flag) {
                    Log.e("DELETE_ORDER_LIST", result);
                    // The order matters: show the success prompt, then post the event, then close.
                    // A sticky post stays stored in EventBus, so a subscriber that registers after
                    // this screen finishes still receives it.
                    dialogUtil.successDialog(mContext, "成功删除订单");
                    EventBus.getDefault().postSticky(new CancleMessageEvent("dlete"));
                    finish();
                } else {
                    // On failure, only the response is logged, and the screen stays open with no
                    // message to the user.
                    Log.e("DELETE_ORDER_LIST", result);
                }
            }

            @Override
            public void onError(String errorStr) {
                Log.e("DELETE_ORDER_LIST", errorStr);
            }
        }, false);
    }
}
