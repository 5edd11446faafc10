/*
 * Shows the details of one order in delivery, fetched from the server. initialize reads the order
 * number and state from the launching intent, reads the token, and posts all three to the order
 * details endpoint. The response callback reads details.product, details.order and
 * details.express, fills the views bound in initViews, and stores the image, product name, day
 * count and packing list in fields. The click handler reads those fields later, so the tracking
 * page and the packing list only get real values once a successful response has been handled.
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

import com.alibaba.fastjson.JSONObject;
import com.velbenia.android.R;
import com.velbenia.android.base.BaseActivity;
import com.velbenia.android.http.OnLoadDataListener;
import com.velbenia.android.http.model.HttpRequestUtils;
import com.velbenia.android.http.model.HttpServiceUtils;
import com.velbenia.android.ui.dialog.PackListDialog;
import com.velbenia.android.utils.DataUtil;
import com.velbenia.android.utils.DateTimeUtil;
import com.velbenia.android.utils.PromptDialogUtil;
import com.velbenia.android.utils.SharePreferenceUtil;
import com.velbenia.android.utils.glide.GlideImgManager;

import java.math.BigDecimal;
import java.util.List;

/**
 * 发货监控页
 */
public class DeliveryGoodsActivity extends BaseActivity {


    private ImageView orderDeliyProductImge;
    private TextView orderDeliyProductName;
    private TextView deliyExpriceDate;
    private TextView deliyExperiencePrice;
    private TextView deliySlectedExperienceDate;
    private TextView deliyFare;
    private TextView deliyReducePrice;
    private TextView deliyProcuctPrice;
    private TextView deliyProductCrditPrice;
    private TextView deliyTotalPriceTitle;
    private TextView deliyTotalPrice;
    private TextView deliyGetfoundName;
    private TextView deliyTelphone;
    private TextView deliyAdressDeatils;
    private TextView deliyPayFind;
    private TextView deliyOrderNumber;
    private TextView deliyOrderTime;
    private TextView deliyFutureDate;
    private TextView deliyLeaveDate;
    private TextView nowArriveAddress;
    private String token = "";
    private String orderNum = "";
    private double freight;
    private DateTimeUtil dateTimeUtil;
    private DataUtil util;
    /**
     * Label placed before the day count in the highlighted text. Its four characters put the colon
     * at index 4 and the tab at index 5, which the span offsets in requestData depend on.
     */
    private String tasteTime = "体验时长";
    private String imageSrc = "";
    private String productName = "";
    /**
     * Stays null until a successful response has been parsed, so opening the packing list earlier
     * hands the dialog null.
     */
    private List<String> packList;
    /**
     * Defaults to -1 when the intent has no "order_state" extra. The value is sent in the request
     * and forwarded, as a string, to the tracking page.
     */
    private int orderStatus = -1;
    private SharePreferenceUtil sp;
    private PromptDialogUtil dialogUtil;
    /**
     * Number of rental days read from order.time. It drives the highlighted label, the rent shown
     * (days times productRent) and the "time" extra for the tracking page.
     */
    private int experienceDate = 0;

    @Override
    public int getLayoutId() {
        return R.layout.ac_delivery_goods;
    }

    @Override
    public void initViews() {
        orderDeliyProductImge = findViewById(R.id.order_deliy_product_imge);
        orderDeliyProductName = findViewById(R.id.order_deliy_product_name);
        deliyExpriceDate = findViewById(R.id.deliy_exprice_date);
        deliyExperiencePrice = findViewById(R.id.deliy_experience_price);
        deliySlectedExperienceDate = findViewById(R.id.deliy_slected_experienceDate);
        deliyFare = findViewById(R.id.deliy_fare);
        deliyReducePrice = findViewById(R.id.deliy_reduce_price);
        deliyProcuctPrice = findViewById(R.id.deliy_procuct_price);
        deliyProductCrditPrice = findViewById(R.id.deliy_product_crdit_price);
        deliyTotalPriceTitle = findViewById(R.id.deliy_total_price_title);
        deliyTotalPrice = findViewById(R.id.deliy_total_price);
        deliyGetfoundName = findViewById(R.id.deliy_getfound_name);
        deliyTelphone = findViewById(R.id.deliy_telphone);
        deliyAdressDeatils = findViewById(R.id.deliy_adress_deatils);
        deliyPayFind = findViewById(R.id.deliy_pay_find);
        deliyOrderNumber = findViewById(R.id.deliy_order_number);
        deliyOrderTime = findViewById(R.id.deliy_order_time);
        deliyFutureDate = findViewById(R.id.deliy_future_date);
        deliyLeaveDate = findViewById(R.id.deliy_leave_date);
        nowArriveAddress = findViewById(R.id.now_arrive_address);


    }

    @Override
    public void initialize(Bundle savedInstanceState) {
        // Both extras must be read before requestData, because the request body is built from
        // them.
        orderNum = getIntent().getStringExtra("order_number");
        orderStatus = getIntent().getIntExtra("order_state", -1);
        // The token is read before the request is sent, since it goes into the request body.
        token = sp.getToken(mActivity);
        requestData();
    }

    @Override
    public void initWindows() {

    }


    @Override
    public void responseOnclick(View v) {
        //封装意图跳转携带的参数
        Bundle bd = new Bundle();
        super.responseOnclick(v);
        switch (v.getId()) {
            //返回
            case R.id.back:
                finish();
                break;
            //点击跳转到订单轨迹页面
            case R.id.delivery_track_order:
                // Every value is passed as a String, including the numeric state and day count, so
                // the receiver must parse them back.
                bd.putString("orderNumber", orderNum);
                bd.putString("orderState", String.valueOf(orderStatus));
                bd.putString("imageSrc", imageSrc);
                bd.putString("productName", productName);
                bd.putString("time", String.valueOf(experienceDate));
                goActivity(TrackLogisticsActivity.class, bd);
                break;
            //点击弹出包装清单对话框
            case R.id.deliy_look_pack_list:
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

    /**
     * 请求订单详情
     */
    private void requestData() {

        // Body of the details request: token, order_state and order_number.
        JSONObject parmsJson = new JSONObject();
        parmsJson.put("token", token);
        parmsJson.put("order_state", orderStatus);
        parmsJson.put("order_number", orderNum);
        HttpRequestUtils utils = new HttpServiceUtils();

        utils.loadingDataPost(mActivity, "https://api.shop.example/iOS/1.0/order/details/info", parmsJson, new OnLoadDataListener() {
            @Override
            public void onLoadCallBack(boolean succ, String json) {

                // A successful call with an empty body leaves every view unchanged. A failed call
                // only logs the body.
                if (succ) {
                    Log.e("DeliveryGoodsActivity", json);
                    if (!TextUtils.isEmpty(json)) {

                        Log.e("QUERY_ORDER_DEATILS_LIST", json);
                        // Assumes details, product, order and express are all present; each lookup
                        // dereferences the one before.
                        JSONObject jsonObject = JSONObject.parseObject(json);
                        JSONObject details = jsonObject.getJSONObject("details");
                        JSONObject product = details.getJSONObject("product");
                        JSONObject order = details.getJSONObject("order");
                        JSONObject express = details.getJSONObject("express");
                        //体验时间
                        experienceDate = order.getIntValue("time");
                        imageSrc = product.getString("image_src");
                        productName = product.getString("productName");
                        String times = tasteTime + ":\t" + experienceDate + "天";
                        packList = util.stringToList(product.getString("list"));
                        // Status text shorter than 18 characters gets 10 px of top padding on the
                        // departure date view. Longer text gets none.
                        if (express.getString("orderStateDetails").length() < 18) {
                            deliyLeaveDate.setPaddingRelative(0, 10, 0, 0);
                        } else {
                            deliyLeaveDate.setPaddingRelative(0, 0, 0, 0);
                        }
                        nowArriveAddress.setText(express.getString("orderStateDetails"));
                        deliyLeaveDate.setText(dateTimeUtil.getStringDate3(dateTimeUtil.timet(express.getString("expressAcceptTime"))));
                        GlideImgManager.glideLoader(mActivity, imageSrc, R.mipmap.deault_deatils3, R.mipmap.deault_deatils3, orderDeliyProductImge);
                        orderDeliyProductName.setText(productName);

                        // The highlight runs from the tab at index 5 to the end of the text. For 7
                        // days the text "体验时长:\t7天" has 8 characters, so the span is 5–8. For 15
                        // days it has 9 characters, so the span is 5–9.
                        SpannableString spans = new SpannableString(times);
                        //两位数天数时高亮范围多一个字符
                        if (experienceDate > 9) {
                            spans.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.mine_head)), 5, 9, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        } else {
                            spans.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.mine_head)), 5, 8, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        }
                        deliyExpriceDate.setText(spans);

                        // Plain double arithmetic: 7 days at 12.5 per day shows "￥87.5".
                        deliyExperiencePrice.setText("￥" + experienceDate * order.getDouble("productRent"));

                        deliySlectedExperienceDate.setText("体验" + experienceDate + "天");

                        deliyFare.setText("￥" + order.getDoubleValue("orderFreight"));

                        // fastjson's getDoubleValue returns 0 for a missing key, so a missing
                        // couponAmount also shows the no-coupon text.
                        if (order.getDoubleValue("couponAmount") == 0.00) {
                            deliyReducePrice.setText("暂无优惠券");
                        } else {
                            deliyReducePrice.setText("-￥" + order.getDoubleValue("couponAmount"));
                        }

                        deliyProcuctPrice.setText("￥" + order.getDoubleValue("depositAmount"));

                        deliyProductCrditPrice.setText("-￥" + order.getDoubleValue("zmAmount"));

                        deliyTotalPriceTitle.setText("费用总计(含押金￥" + (order.getDoubleValue("depositAmount")) + ")");
                        // BigDecimal.valueOf takes each double through its decimal string, so rent
                        // 0.1 plus deposit 0.2 shows "￥0.3" rather than a binary rounding tail.
                        deliyTotalPrice.setText("￥" + BigDecimal.valueOf(order.getDoubleValue("rentAmount")).add(BigDecimal.valueOf(order.getDoubleValue("depositAmount"))));

                        deliyGetfoundName.setText(order.getString("deliveryName"));

                        // The phone number goes through telPhoneReplaceWithStar before it is
                        // displayed, not shown raw.
                        deliyTelphone.setText(util.telPhoneReplaceWithStar(order.getString("deliveryPhone")));

                        deliyAdressDeatils.setText(order.getString("deliveryAddress"));

                        deliyPayFind.setText("支付方式:\t" + order.getString("paymentType"));

                        deliyOrderNumber.setText("订单编号:\t" + order.getString("orderNumber"));

                        deliyOrderTime.setText("创建时间:\t" + dateTimeUtil.getStringDate2(dateTimeUtil.timet(order.getString("createDatetime"))));
                        //如果是现货走这里
                        if (TextUtils.equals(order.getString("stockSource"), "stock")) {
                            Long deliveryTime = 1000 * 60 * 60 * 24 * 3 + order.getLongValue("createDatetime");
                            // The summed milliseconds are turned back into a string so they can go
                            // through the same timet and getStringDate path as the server's time
                            // fields.
                            String futureTime = String.valueOf(deliveryTime);
                            String preciseTime = dateTimeUtil.getStringDate(dateTimeUtil.timet(futureTime));
                            deliyFutureDate.setText(preciseTime);
                        } else {
                            //否则走这里
                            Long deliveryTime = 1000 * 60 * 60 * 24 * 10 + order.getLongValue("createDatetime");
                            String futureTime = String.valueOf(deliveryTime);
                            String preciseTime = dateTimeUtil.getStringDate(dateTimeUtil.timet(futureTime));
                            deliyFutureDate.setText(preciseTime);
                        }
                    }
                } else {
                    Log.e("QUERY_ORDER_DEATILS_LIST", json);
                }
            }

            @Override
            public void onError(String msg) {

                // Transport errors are only logged. The page keeps whatever the layout showed
                // initially.
                Log.e("QUERY_ORDER_DEATILS_LIST", msg);
            }
        }, false);

    }


}
