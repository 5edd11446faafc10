/*
 * Shows the details of one frozen order. initialize reads the order number and state from the
 * starting intent, takes the token, and calls requestData. requestData posts those three values
 * and fills the bound views from the reply: product image and name, duration, prices, delivery
 * contact, payment type and order number. The views are the 30 @Bind fields that ButterKnife fills
 * in onCreate. packList is shared: the response callback fills it, and responseOnclick hands it to
 * PackListDialog when the pack list view is clicked.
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import java.math.BigDecimal;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONObject;
import com.velbenia.android.R;
import com.velbenia.android.base.BaseActivity;
import com.velbenia.android.http.OnLoadDataListener;
import com.velbenia.android.http.model.HttpRequestUtils;
import com.velbenia.android.http.model.HttpServiceUtils;
import com.velbenia.android.ui.dialog.PackListDialog;
import com.velbenia.android.utils.DataUtil;
import com.velbenia.android.utils.DateTimeUtil;
import com.velbenia.android.utils.SharePreferenceUtil;
import com.velbenia.android.utils.glide.GlideImgManager;

import java.io.IOException;
import java.util.List;

/**
 * Description: 订单被冻结的界面
 */


public class FrozenOrderActivity extends BaseActivity {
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
    RelativeLayout deleteLayout;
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
    private DateTimeUtil dateTimeUtil;
    /**
     * Sent as the token key of the request body; initialize sets it before requestData builds that
     * body.
     */
    private String token = "";
    /**
     * Order number from the order_number intent extra. It becomes null if the extra is missing,
     * because getStringExtra's result replaces the empty default.
     */
    private String orderNum = "";
    /**
     * Label prefix of the duration text. Its four characters put the tab at index 5, and the span
     * offsets in the callback rely on that.
     */
    private String tasteTime = "体验时长";
    /**
     * Order state from the order_state intent extra, sent as order_state. It stays -1 when the
     * extra is absent, because -1 is also the default passed to getIntExtra.
     */
    private int orderStatus = -1;
    /**
     * Stays null until a successful reply has been handled. If the pack list view is clicked
     * before that, PackListDialog receives that null.
     */
    private List<String> packList;
    private DataUtil util;
    private SharePreferenceUtil sp;

    @Override
    public int getLayoutId() {
        return R.layout.ac_frozen_order;
    }

    @Override
    public void initViews() {

    }

    /**
     * The intent extras and the token are read before requestData, because the request body is
     * built from orderNum, orderStatus and token at call time.
     */
    @Override
    public void initialize(Bundle savedInstanceState) throws IOException {
        orderNum = getIntent().getStringExtra("order_number");
        orderStatus = getIntent().getIntExtra("order_state", -1);
        token = sp.getToken(mActivity);
        requestData();
    }

    @Override
    public void initWindows() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs FrozenOrderActivity$$ViewBinder.bind for this activity, filling every @Bind field.
        // A missing or wrongly typed view makes this call throw.
        ButterKnife.bind(this);
    }

    /**
     * Builds a JSON body with token, order_state and order_number, posts it, and on a successful,
     * non-empty reply reads the product and order parts of details into the views. Failures and
     * errors are only logged, so the views keep whatever they showed before.
     */
    private void requestData() {
        JSONObject parmsJson = new JSONObject();
        parmsJson.put("token", token);
        parmsJson.put("order_state", orderStatus);
        parmsJson.put("order_number", orderNum);
        HttpRequestUtils utils = new HttpServiceUtils();
        utils.loadingDataPost(mActivity, "https://api.rental-shop.example/iOS/1.0/order/details/info", parmsJson, new OnLoadDataListener() {
            @Override
            public void onLoadCallBack(boolean onLoadSuccess, String data) {
                if (onLoadSuccess) {
                    Log.e("DeleteOrderActivity", data);
                    // A successful reply with empty data updates nothing.
                    if (!TextUtils.isEmpty(data)) {
                        JSONObject json = JSONObject.parseObject(data).getJSONObject("details");
                        JSONObject productJson = json.getJSONObject("product");
                        JSONObject orderJson = json.getJSONObject("order");
                        // getIntValue gives 0 when the order has no time key, which leads to a
                        // 0-day text and a zero rent price.
                        int experienceDate = orderJson.getIntValue("time");
                        String times = tasteTime +
                                ":\t" + experienceDate + "天";
                        // The product's list string is turned into packList here and kept for the
                        // pack list dialog.
                        packList = util.stringToList(productJson.getString("list"));
                        // The same drawable is passed for both resource arguments of the image
                        // load into orderDeleteProductImge.
                        GlideImgManager.glideLoader(mActivity, productJson.getString("image_src"), R.mipmap.deault_deatils3, R.mipmap.deault_deatils3, orderDeleteProductImge);
                        orderDeleteProductName.setText(productJson.getString("productName"));
                        // With 7 days the text is 体验时长:\t7天, which is eight characters, and the
                        // span 5 to 8 covers the tab, the digit and 天. With 14 days the text has
                        // nine characters, and 5 to 9 covers the tab, both digits and 天.
                        SpannableString spans = new SpannableString(times);
                        // highlight the day count and its unit; two-digit counts need one more char
                        if (experienceDate > 9) {
                            spans.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.mine_head)), 5, 9
                                    , Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        } else {
                            spans.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.mine_head)), 5, 8
                                    , Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        }
                        deleteSlectedTime.setText(spans);
                        // The rent shown is days times productRent, as a double: 7 days at 10.5
                        // gives ￥73.5. getDouble returns a boxed value, unlike the getDoubleValue
                        // calls below.
                        deleteExperiencePrice.setText("￥" + experienceDate * orderJson.getDouble("productRent"));
                        deleteExperienceDate.setText("体验" + experienceDate + "天");
                        deleteFare.setText("￥" + orderJson.getDoubleValue("orderFreight"));
                        // getDoubleValue returns 0 for a missing couponAmount, so a missing key
                        // and a zero coupon both show 暂无优惠券. A coupon of 20 shows -￥20.0.
                        if (orderJson.getDoubleValue("couponAmount") == 0) {
                            deleteReducePrice.setText("暂无优惠券");
                        } else {
                            deleteReducePrice.setText("-￥" + orderJson.getDoubleValue("couponAmount"));
                        }
                        deleteProcuctPrice.setText("￥" + orderJson.getDoubleValue("depositAmount"));
                        // zmAmount always gets a minus sign, even when it is 0, which shows -￥0.0.
                        deleteProductCrditPrice.setText("-￥" + orderJson.getDoubleValue("zmAmount"));
                        // The deposit appears twice: on its own line and inside the title of the
                        // total.
                        deleteTotalPriceTitle.setText("费用总计(含押金￥" + orderJson.getDoubleValue("depositAmount") + ")");
                        // The total is rentAmount plus depositAmount, added as decimals. The coupon
                        // and zmAmount are not subtracted here. For example, 75 + 500 shows
                        // "￥575.0".
                        deleteTotalPrice.setText("￥" + BigDecimal.valueOf(orderJson.getDoubleValue("rentAmount")).add(BigDecimal.valueOf(orderJson.getDoubleValue("depositAmount"))));
                        deleteGetfoundName.setText(orderJson.getString("deliveryName"));
                        // deliveryPhone passes through util.telPhoneReplaceWithStar before it is
                        // shown, whereas the name and address are shown as received.
                        deleteTelphone.setText(util.telPhoneReplaceWithStar(orderJson.getString("deliveryPhone")));
                        deleteAdressDeatils.setText(orderJson.getString("deliveryAddress"));
                        deletePayFind.setText("支付方式:\t" + orderJson.getString("paymentType"));
                        deleteOrderNumber.setText("订单编号:\t" + orderJson.getString("orderNumber"));

                    }
                } else {
                    // An unsuccessful load logs data and leaves the views as they are.
                    Log.e("QUERY_ORDER_DEATILS_LIST", data);
                }

            }

            @Override
            public void onError(String error) {
                // Errors are only logged. Nothing is retried and no view changes.
                Log.e("QUERY_ORDER_DEATILS_LIST", error);
            }

        }, false);
    }

    @Override
    public void responseOnclick(View v) {
        super.responseOnclick(v);
        switch (v.getId()) {
            case R.id.back:
                this.finish();
                break;
            case R.id.delete_look_pack_list:
                // A new dialog is built on each click from the current packList and titled 包装清单.
                // The positive listener set here has an empty body.
                PackListDialog packListDialog = new PackListDialog(mActivity, packList);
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
