/*
 * Shows the detail screen of a rental or trial order. It reads the order number and state from the
 * launching intent, posts them with the stored token to the order-details endpoint, and fills the
 * views from the "product", "order" and optional "express" parts of the returned "details" object.
 * The parsed product id, name, image, day count and pack list are kept in fields so the click
 * handler can pass them to the publishing screen, the logistics screen and the pack-list dialog.
 * Those fields keep their defaults until the response has been parsed.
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
import com.velbenia.android.ui.activity.tab.PublishMouthActivity;
import com.velbenia.android.ui.dialog.PackListDialog;
import com.velbenia.android.utils.DataUtil;
import com.velbenia.android.utils.DateTimeUtil;
import com.velbenia.android.utils.PromptDialogUtil;
import com.velbenia.android.utils.SharePreferenceUtil;
import com.velbenia.android.utils.glide.GlideImgManager;

import java.io.IOException;
import java.util.List;

/**
 * 体验详情
 */

public class DetectionActivity extends BaseActivity {
    private static final String TAG = CreditAuthHelper.class.getSimpleName();
    private ImageView orderSubProductImge;
    private TextView orderSubProductName;
    private TextView subExpriceDate;
    private TextView subExperiencePrice,subSlectedExperienceDate,
            subFare,subReducePrice,subProcuctPrice,subProductCrditPrice,
            subTotalPriceTitle,subTotalPrice,subGetfoundName,subTelphone,
            subAdressDeatils,subPayFind,subOrderNumber,subOrderTime,subFuntuerTime,subFutureDate;
    private SharePreferenceUtil sp;
    /**
     * Stays -1 when the launching intent carries no "order_state" extra, and it is sent to the
     * server as it is.
     */
    private int orderStatus = -1;
    private String  token = "", orderNum = "";//接受值
    private double freight;
    private List<String> packList;//传进对话框
    /**
     * Label prefix of the duration line; its length fixes where the coloured span in the response
     * handler starts.
     */
    private String tasteTime = "体验时长";
    private String productName = "", image_src = "", productId = "";
    private TextView leaveDate,leaveDateTitle;
    private DataUtil util;
    private DateTimeUtil dateTimeUtil;
    /**
     * Number of rental days, taken from the order's "time" field; it stays 0 until the response
     * arrives.
     */
    private int experienceDate = 0;

    private PromptDialogUtil dialogUtil;


    @Override
    public int getLayoutId() {
        return R.layout.ac_detection;
    }

    @Override
    public void initViews() {
        // Binds each view field to its id in the ac_detection layout; the response callback writes
        // into these fields, so they must be set before it runs.
        orderSubProductImge = (ImageView) findViewById(R.id.order_sub_product_imge);
        orderSubProductName = (TextView) findViewById(R.id.order_sub_product_name);
        subExpriceDate=(TextView) findViewById(R.id.sub_exprice_date);
        subExperiencePrice=(TextView) findViewById(R.id.sub_experience_price);
        subSlectedExperienceDate=(TextView) findViewById(R.id.sub_slected_experienceDate);
        subFare=(TextView) findViewById(R.id.sub_fare);
        subReducePrice=(TextView) findViewById(R.id.sub_reduce_price);
        subProcuctPrice=(TextView) findViewById(R.id.sub_procuct_price);
        subProductCrditPrice=(TextView) findViewById(R.id.sub_product_crdit_price);
        subTotalPriceTitle=(TextView) findViewById(R.id.sub_total_price_title);
        subTotalPrice=(TextView) findViewById(R.id.sub_total_price);
        subGetfoundName=(TextView) findViewById(R.id.sub_getfound_name);
        subTelphone=(TextView) findViewById(R.id.sub_telphone);
        subAdressDeatils=(TextView) findViewById(R.id.sub_adress_deatils);
        subPayFind=(TextView) findViewById(R.id.sub_pay_find);
        subOrderNumber=(TextView) findViewById(R.id.sub_order_number);
        subOrderTime=(TextView) findViewById(R.id.sub_order_time);
        subFutureDate=(TextView) findViewById(R.id.sub_future_date);
        subFuntuerTime=(TextView) findViewById(R.id.sub_funtuer_time);
        leaveDate=(TextView)findViewById(R.id.leave_date);
        leaveDateTitle=(TextView)findViewById(R.id.leave_date_title);
    }

    @Override
    public void initialize(Bundle savedInstanceState) throws IOException {
        // The extras must be read before requestData, because the request body is built from these
        // fields.
        orderNum = getIntent().getStringExtra("order_number");
        orderStatus = getIntent().getIntExtra("order_state", -1);
        token = sp.getToken(mActivity);
       requestData();
    }

    @Override
    public void initWindows() {

    }

    //查询订单列表详情
    private void requestData(){
        // Builds the request body from the token, order state and order number. The callback runs
        // later, and it is the only place where the views and the fields used by clicks get
        // filled.
        com.alibaba.fastjson.JSONObject parmsJson = new com.alibaba.fastjson.JSONObject();
        parmsJson.put("token", token);
        parmsJson.put("order_state", orderStatus);
        parmsJson.put("order_number",orderNum);

        HttpRequestUtils utils = new HttpServiceUtils();
        utils.loadingDataPost(mActivity, "https://api.shop.example/iOS/1.0/order/details/info", parmsJson, new OnLoadDataListener() {
            @Override
            public void onLoadCallBack(boolean dataFlag, String jsonStr) {
                // When dataFlag is false the raw response is only logged; when it is true but the
                // body is empty, nothing is shown.
                if (dataFlag) {
                    if (!TextUtils.isEmpty(jsonStr)) {
                        Log.e("QUERY_ORDER_DEATILS_LIST", jsonStr);
                        JSONObject jsObj = JSONObject.parseObject(jsonStr);
                        JSONObject detailsJson = jsObj.getJSONObject("details");
                        JSONObject productJs = detailsJson.getJSONObject("product");
                        JSONObject orderJs = detailsJson.getJSONObject("order");
                        // The product id comes from the order object, not from the product object.
                        productId = orderJs.getString("productId");
                        productName = productJs.getString("productName");
                        image_src = productJs.getString("image_src");
                        experienceDate = orderJs.getIntValue("time");
                        String sizeNum=String.valueOf(experienceDate);
                        String expriceTime = tasteTime+":\t"+sizeNum+"天";
                        // The pack list is kept for the dialog opened from the click handler.
                        packList = util.stringToList(productJs.getString("list"));//包装清单


                        GlideImgManager.glideLoader(mActivity, image_src, R.mipmap.deault_deatils3 , R.mipmap.deault_deatils3 , orderSubProductImge);
                        orderSubProductName.setText(productName);

                        //订单详情
                        SpannableString spexpriceTime = new SpannableString(expriceTime);
                        // In "体验时长:\t" the tab sits at index 5 and the digits start at index 6, so
                        // the span begins at the tab and ends after the 天 suffix. For example, 7
                        // days gives "体验时长:\t7天" coloured over 5..8, and 15 days gives "…15天"
                        // coloured over 5..9.
                        if (experienceDate>9){
                            spexpriceTime.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.mine_head)), 5, 9, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        }else {
                            spexpriceTime.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.mine_head)), 5, 8, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        }
                            subExpriceDate.setText(spexpriceTime);
                        // The rent total is the day count times the daily rent as a double, so 7 ×
                        // 12.5 shows "￥87.5".
                        subExperiencePrice.setText("￥" + experienceDate * orderJs.getDouble("productRent"));//日租金*天数
                        subSlectedExperienceDate.setText("体验"+experienceDate+"天");
                        subFare.setText("￥"+orderJs.getDoubleValue("orderFreight"));//运费
                        String couponAmount = orderJs.getDoubleValue("couponAmount")+"";//优惠卷
                        // A coupon amount of exactly zero shows the no-coupon text; any other
                        // value is shown with a leading minus.
                        if (orderJs.getDoubleValue("couponAmount")==0){
                            subReducePrice.setText("暂无优惠券");
                        }else{
                            subReducePrice.setText("-￥"+couponAmount);
                        }
                        subProcuctPrice.setText("￥"+orderJs.getDoubleValue("depositAmount"));//商品总计（押金）
                        subProductCrditPrice.setText("-￥"+orderJs.getDoubleValue("zmAmount"));//芝麻信用
                        subTotalPriceTitle.setText("费用总计(含押金￥"+orderJs.getDoubleValue("depositAmount")+")");
                        // Rent and deposit are added through BigDecimal.valueOf, which starts from
                        // each double's shortest decimal string, so 99.9 + 500.0 prints 599.9
                        // without a binary rounding tail.
                        subTotalPrice.setText("￥"+BigDecimal.valueOf(orderJs.getDoubleValue("rentAmount")).add(BigDecimal.valueOf(orderJs.getDoubleValue("depositAmount"))));
                        subGetfoundName.setText(orderJs.getString("deliveryName"));//姓名
                        // The phone number is masked by the util helper before it is displayed.
                        subTelphone.setText(util.telPhoneReplaceWithStar(orderJs.getString("deliveryPhone")));//手机号
                        subAdressDeatils.setText(orderJs.getString("deliveryAddress"));//收货地址
                        subPayFind.setText("支付方式:\t"+orderJs.getString("paymentType"));//支付方式
                        subOrderNumber.setText("订单编号:\t"+orderJs.getString("orderNumber"));//订单编号
                        subOrderTime.setText("创建时间:\t"+dateTimeUtil.getStringDate2(dateTimeUtil.timet(orderJs.getString("createDatetime"))));

                        // The express part is read as an object only when its value is not the
                        // empty string; an empty string leaves the leave-date views as they were.
                        if (!detailsJson.get("express").equals("")){
                            JSONObject express = detailsJson.getJSONObject("express");
                            leaveDate.setText(dateTimeUtil.getStringDate3(dateTimeUtil.timet(express.getString("expressAcceptTime"))));
                            leaveDateTitle.setText(express.getString("orderStateDetails"));
                        }
                        // Expected arrival is the creation time in milliseconds plus an offset.
                        // "stock" orders add 3 days (3 × 24 × 3600 × 1000 = 259200000), and every
                        // other stock source adds 10 days (864000000). The sum is turned back into
                        // a string so it goes through the same timet conversion as the creation
                        // time.
                        if (TextUtils.equals(orderJs.getString("stockSource"), "stock")) {//预计送达时间
                            long longAdd = 259200000;//3天转为毫秒
                            Long longPrromiseDate = orderJs.getLongValue("createDatetime") + longAdd;
                            String dateEnd2 = String.valueOf(longPrromiseDate);

                            subFutureDate.setText(dateTimeUtil.getStringDate(dateTimeUtil.timet(dateEnd2)));
                        } else {
                            long longAdd = 864000000;//10天
                            Long longPrromiseDate = orderJs.getLongValue("createDatetime")+ longAdd;
                            String dateEnd2 = String.valueOf(longPrromiseDate);

                            subFutureDate.setText(dateTimeUtil.getStringDate(dateTimeUtil.timet(dateEnd2)));
                        }

                    }
                } else {
                    Log.e("QUERY_ORDER_DEATILS_LIST", jsonStr);
                }
            }

            @Override
            public void onError(String error) {
                Log.e("QUERY_ORDER_DEATILS_LIST", error);
            }
        }, false);

    }

    @Override
    public void responseOnclick(View view) {
        // A fresh bundle is made on each click; only the two navigation cases fill it.
        Bundle bundle= new Bundle();
        // The base-class click handling runs before this screen's own switch.
        super.responseOnclick(view);
        switch (view.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.subscribe_track_order://订阅试用动态
                // Before the details response arrives, productId is still the empty string.
                bundle.putString("product_id",productId);
                bundle.putInt("type",1);
                goActivity(PublishMouthActivity.class,bundle);
                break;
            case R.id.applay_retrun_money://查看物流进度
                bundle.putString("orderNumber",orderNum);
                // The order state and the day count are passed as strings, not as ints.
                bundle.putString("orderState",String.valueOf(orderStatus));
                bundle.putString("imageSrc",image_src);
                bundle.putString("productName",productName);
                bundle.putString("time",String.valueOf(experienceDate));
                goActivity(TrackLogisticsActivity.class,bundle);
                break;
            case R.id.sub_look_pack_list://查看包装清单
                // packList stays null until the response has been parsed, and the dialog receives
                // it as it stands.
                PackListDialog packListDialog = new PackListDialog(mActivity, packList);
                packListDialog.showDialog("包装清单");
                // The positive-click callback is empty, so pressing that button starts no action
                // in this screen.
                packListDialog.setOnPositiveClickListener(new PackListDialog.OnPositiveClickListener() {
                    @Override
                    public void onPositiveClick() {

                    }
                });
                break;
            default:break;

        }

    }
}
