/*
 * Shows the details of one order. It reads an order number and state from the launching intent,
 * posts them with the saved token to an order-details endpoint, and fills the bound views from the
 * JSON reply. The response callback is the only place that writes order data into views and the
 * only place that sets packList, which the click handler later passes to the packing-list dialog.
 * Prices are shown by concatenating numbers directly into strings.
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

public class TransCompletActivity extends BaseActivity {
    /**
     * The bound fields are package-visible because the binder assigns them directly; ButterKnife
     * cannot bind private fields.
     */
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


    private SharePreferenceUtil sp;
    private String token = "";
    private String orderNum = "";
    /**
     * The duration label's prefix is four characters long, which puts the colon at index 4 and the
     * tab at index 5. The span offsets in the response handler depend on this.
     */
    private String tasteTime = "体验时长";
    /**
     * -1 is also the default when the intent carries no order_state extra, and in that case it is
     * sent to the server unchanged.
     */
    private int orderStatus = -1;
    private DataUtil util;
    //包装清单
    private List<String> packList;
    private DateTimeUtil dateTimeUtil;


    @Override
    public int getLayoutId() {
        return R.layout.ac_trans_complete;
    }

    @Override
    public void initViews() {
        // If the extra is missing, orderNum becomes null and is still put into the request.
        orderNum = getIntent().getStringExtra("order_number");
        orderStatus = getIntent().getIntExtra("order_state", -1);
        token = SharePreferenceUtil.getToken(mActivity);
        requestData();
    }

    @Override
    public void initialize(Bundle savedInstanceState) throws IOException {

    }

    @Override
    public void initWindows() {

    }

    /****
     * 初始化
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the annotated fields after the base onCreate. The response handler writes to these
        // fields, so binding must have happened before it runs.
        ButterKnife.bind(this);
    }

    private void requestData() {
        // The request body carries the token, state and order number; the state is sent as a
        // number, not a string.
        JSONObject parmsJson = new JSONObject();
        parmsJson.put("token", token);
        parmsJson.put("order_state", orderStatus);
        parmsJson.put("order_number", orderNum);

        HttpRequestUtils utils = new HttpServiceUtils();
        // The same listener handles both outcomes. A false isOk and onError both only log, so a
        // failed request leaves every view at its layout default.
        utils.loadingDataPost(mActivity, "https://api.shop.example/iOS/1.0/order/details/info", parmsJson, new OnLoadDataListener() {
            @Override
            public void onLoadCallBack(boolean isOk, String result) {
                if (isOk) {
                    Log.e("DeleteOrderActivity", result);

                    // An empty body is skipped silently. A non-empty one is read as holding a
                    // details object with product and order objects inside it.
                    if (!TextUtils.isEmpty(result)) {
                        JSONObject resultJson = JSONObject.parseObject(result);
                        JSONObject details = resultJson.getJSONObject("details");
                        //商品
                        JSONObject product = details.getJSONObject("product");
                        //订单
                        JSONObject order = details.getJSONObject("order");

                        //获取体验的天数
                        int temp = order.getIntValue("time");
                        // The tab separates the label from the count. Changing either the prefix
                        // or the separator shifts the highlight offsets used below.
                        String timeDay = tasteTime + ":" + "\t" + temp + "天";
                        // packList is replaced on every successful response, and the pack-list
                        // click handler reads whatever value it holds at click time.
                        packList = util.stringToList(product.getString("list"));
                        GlideImgManager.glideLoader(mActivity, product.getString("image_src"),
                                R.mipmap.deault_deatils3, R.mipmap.deault_deatils3, orderDeleteProductImge);
                        orderDeleteProductName.setText(product.getString("productName"));
                        SpannableString spannableString = new SpannableString(timeDay);
                        // two-digit day counts need one more character highlighted
                        if (temp > 9) {
                            // For temp 12 the string is nine characters long, and the span from 5
                            // to 9 covers the tab, both digits and the final character.
                            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.mine_head)), 5, 9, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        } else {
                            // For temp 7 the string is eight characters long, and the span from 5
                            // to 8 covers the tab, the digit and the final character.
                            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.mine_head)), 5, 8, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        }
                        deleteSlectedTime.setText(spannableString);
                        //体验金额*天数
                        deleteExperiencePrice.setText("￥" + temp * order.getDouble("productRent"));
                        deleteExperienceDate.setText("体验" + temp + "天");
                        deleteFare.setText("￥" + order.getDoubleValue("orderFreight"));
                        // getDoubleValue yields 0 for an absent key as well as for a zero amount,
                        // so both cases show the no-coupon text instead of "-￥0.0".
                        if (order.getDoubleValue("couponAmount") == 0) {
                            deleteReducePrice.setText("暂无优惠券");
                        } else {
                            deleteReducePrice.setText("-￥" + order.getDoubleValue("couponAmount"));
                        }
                        deleteProcuctPrice.setText("￥" + order.getDoubleValue("depositAmount"));
                        // The credit amount always carries a minus sign, even when it is zero
                        // ("-￥0.0").
                        deleteProductCrditPrice.setText("-￥" + order.getDoubleValue("zmAmount"));
                        // The deposit appears both in its own row and inside this title, and it is
                        // read again for the total below.
                        deleteTotalPriceTitle.setText("费用总计(含押金￥" + order.getDoubleValue("depositAmount") + ")");
                        // The total is rent plus deposit, summed as decimals before concatenation.
                        // For example, 60 and 500 show "￥560.0".
                        deleteTotalPrice.setText("￥" + BigDecimal.valueOf(order.getDoubleValue("rentAmount")).add(BigDecimal.valueOf(order.getDoubleValue("depositAmount"))));

                        deleteGetfoundName.setText(order.getString("deliveryName"));
                        deleteTelphone.setText(util.telPhoneReplaceWithStar(order.getString("deliveryPhone")));
                        deleteAdressDeatils.setText(order.getString("deliveryAddress"));
                        deletePayFind.setText("支付方式:" + "\t" + order.getString("paymentType"));
                        deleteOrderNumber.setText("订单编号:" + "\t" + order.getString("orderNumber"));

                    }


                } else {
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
        super.responseOnclick(v);
        // Only two ids are handled here. Any other click gets only the base-class handling from
        // the call above.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.delete_look_pack_list:
                // A new dialog is built on each click from the current packList. Until a response
                // has been parsed, packList is still null, and that null is what the dialog
                // receives.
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
}
