/*
 * Shows the details of one order. The order number and state come from the launching intent and
 * are posted with the stored token to an order-details endpoint. A successful, non-empty reply
 * fills the bound views with the product image and name, rental days, prices, coupon, deposit,
 * credit deduction, totals, delivery contact, payment type and order number. View fields are
 * filled when onCreate calls ButterKnife.bind, and initViews then starts the request. The package
 * list from the reply is kept for the dialog opened by the pack-list click. Failed replies and
 * errors are only logged.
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
import java.math.BigDecimal;
import java.util.List;

/**
 * 作废订单 详情页界面
 */
public class DeletedOrderActivity extends BaseActivity {
    @Bind(R.id.back)
    ImageView back;
    @Bind(R.id.centertile)
    TextView centertile;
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
    private DataUtil util;
    private String orderNum = "";
    /**
     * Stays null until a successful reply is parsed. The pack-list dialog is built with whatever
     * this holds at click time.
     */
    private List<String> packList;
    private DateTimeUtil dateTimeUtil;
    /**
     * The span offsets used for the day count assume this label is exactly four characters.
     * Changing its length shifts the highlighted range.
     */
    private String tasteTime = "体验时长";
    /**
     * Stays -1 when the intent has no "order_state" extra, and is sent as-is in the request.
     */
    private int orderStatus = -1;

    @Override
    public int getLayoutId() {
        return R.layout.ac_deleted_order;
    }

    @Override
    public void initialize(Bundle savedInstanceState) throws IOException {

    }

    /**
     * The intent extras and the token must be read before requestData(), because requestData
     * copies these fields into the JSON body when it is built.
     */
    @Override
    public void initViews() {
        orderNum = getIntent().getStringExtra("order_number");
        orderStatus = getIntent().getIntExtra("order_state", -1);
        token = sp.getToken(mActivity);
        requestData();
    }

    @Override
    public void initWindows() {

    }

    /**
     * Builds a JSON body with token, order_state and order_number, then posts it. The anonymous
     * listener receives the reply and writes every displayed value.
     */
    private void requestData() {
        JSONObject parmsJson = new JSONObject();
        parmsJson.put("token", token);
        parmsJson.put("order_state", orderStatus);
        parmsJson.put("order_number", orderNum);
        HttpRequestUtils utils = new HttpServiceUtils();
        utils.loadingDataPost(mActivity, "https://api.rental.example/iOS/1.0/order/details/info", parmsJson, new OnLoadDataListener() {
            @Override
            public void onLoadCallBack(boolean flag, String response) {
                // A false flag means the request did not succeed. Only the response text is logged
                // and the views keep their layout defaults.
                if (flag) {
                    Log.e("DeleteOrderActivity", response);
                    // An empty or null body is skipped, leaving the screen unfilled.
                    if (!TextUtils.isEmpty(response)) {
                        JSONObject json = JSONObject.parseObject(response);
                        // The reply must nest "product" and "order" objects under "details". Every
                        // field below is read from one of those two objects.
                        JSONObject jsons = json.getJSONObject("details");
                        JSONObject productJson = jsons.getJSONObject("product");
                        // The totals below add rentAmount and depositAmount as decimals, so 60 + 500
                        // shows "￥560.0". The coupon line reads "暂无优惠券" only when couponAmount is
                        // exactly 0.
                        JSONObject orderJson = jsons.getJSONObject("order");
                        // fastjson's getIntValue yields 0 when "time" is missing, which would show
                        // as "0天".
                        int experienceDate = orderJson.getIntValue("time");// 租赁时间
                        String times = tasteTime + ":\t" + experienceDate+"天";
                        // The "list" string is turned into the list shown later by the pack-list
                        // dialog.
                        packList = util.stringToList(productJson.getString("list"));
                        //产品图
                        GlideImgManager.glideLoader(mActivity, productJson.getString("image_src"), R.mipmap.deault_deatils3, R.mipmap.deault_deatils3, orderDeleteProductImge);
                        // 产品名称
                        orderDeleteProductName.setText(productJson.getString("productName"));
                        //体验时长，两位数天数时高亮范围多一位
                        SpannableString spans = new SpannableString(times);
                        // The text is the 4-character label, ":\t", the days and "天". For 7 days
                        // ("体验时长:\t7天", length 8), span 5 to 8 colours the tab, "7" and "天". For
                        // 12 days (length 9), span 5 to 9 colours the tab, "12" and "天".
                        if (experienceDate > 9)
                            spans.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.mine_head)), 5, 9, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                        else
                            spans.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.mine_head)), 5, 8, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                        deleteSlectedTime.setText(spans);
                        // 体验价格
                        deleteExperiencePrice.setText("￥" + (experienceDate * orderJson.getDouble("productRent")));
                        //租期时长
                        deleteExperienceDate.setText("体验" + experienceDate + "天");
                        // 运费
                        deleteFare.setText("￥" + orderJson.getDoubleValue("orderFreight"));
                        // 优惠金额
                        if (orderJson.getDoubleValue("couponAmount") == 0)
                            deleteReducePrice.setText("暂无优惠券");
                        else
                            deleteReducePrice.setText("-￥" + orderJson.getDoubleValue("couponAmount"));
                        // 押金价格
                        deleteProcuctPrice.setText("￥" + orderJson.getDoubleValue("depositAmount"));
                        // 信用抵扣金额
                        deleteProductCrditPrice.setText("-￥" + orderJson.getDoubleValue("zmAmount"));
                        // 费用总计标题
                        deleteTotalPriceTitle.setText("费用总计(含押金￥" + orderJson.getDoubleValue("depositAmount") + ")");
                        // 租金与押金总和
                        deleteTotalPrice.setText("￥" + BigDecimal.valueOf(orderJson.getDoubleValue("rentAmount")).add(BigDecimal.valueOf(orderJson.getDoubleValue("depositAmount"))));
                        // 收货人名称
                        deleteGetfoundName.setText(orderJson.getString("deliveryName"));
                        // 收货人电话
                        deleteTelphone.setText(util.telPhoneReplaceWithStar(orderJson.getString("deliveryPhone")));
                        // 收货人收货地址
                        deleteAdressDeatils.setText(orderJson.getString("deliveryAddress"));
                        // 支付方式
                        deletePayFind.setText("支付方式:\t" + orderJson.getString("paymentType"));
                        // 订单编号
                        deleteOrderNumber.setText("订单编号:\t" + orderJson.getString("orderNumber"));
                    }
                } else {
                    // Logged under a different tag from the success log above.
                    Log.e("QUERY_ORDER_DEATILS_LIST", response);
                }
            }

            @Override
            public void onError(String errorStr) {
                // Transport-level errors are only logged; nothing on screen changes.
                Log.e("QUERY_ORDER_DEATILS_LIST", errorStr);
            }
        }, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    /**
     * Dispatches on the clicked view's id after the base handling. back closes the screen, and the
     * pack-list entry opens a dialog with packList.
     */
    @Override
    public void responseOnclick(View view) {
        super.responseOnclick(view);
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.delete_look_pack_list:
                //包装清单内容
                PackListDialog packListDialog = new PackListDialog(mActivity, packList);
                packListDialog.showDialog("包装清单");
                // The positive button has no extra action on this screen.
                packListDialog.setOnPositiveClickListener(new PackListDialog.OnPositiveClickListener() {
                    @Override
                    public void onPositiveClick() {

                    }
                });
                break;

        }
    }
}
