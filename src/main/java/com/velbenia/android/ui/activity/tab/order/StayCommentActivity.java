/*
 * Shows the details of one order waiting for a review, and lets the user post a review, delete the
 * order or view its packing list. initialize reads the order number and state from the launching
 * Intent and calls requestData, whose callback fills every TextView bound in initViews. It also
 * stores productId and packList, which the click handler later needs. Deleting goes through
 * requestCancle after the user confirms in a dialog, and the result is shown in a prompt.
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
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.velbenia.android.R;
import com.velbenia.android.base.BaseActivity;
import com.velbenia.android.http.OnLoadDataListener;
import com.velbenia.android.http.model.HttpRequestUtils;
import com.velbenia.android.http.model.HttpServiceUtils;
import com.velbenia.android.ui.activity.tab.PublishMouthActivity;
import com.velbenia.android.ui.dialog.CancleOrderDialog;
import com.velbenia.android.ui.dialog.PackListDialog;
import com.velbenia.android.utils.DataUtil;
import com.velbenia.android.utils.DateTimeUtil;
import com.velbenia.android.utils.PromptDialogUtil;
import com.velbenia.android.utils.SharePreferenceUtil;
import com.velbenia.android.utils.glide.GlideImgManager;

import java.math.BigDecimal;
import java.util.List;

/**
 * 待体验评价
 */
public class StayCommentActivity extends BaseActivity {

    private ImageView orderCommentProductImge;
    /**
     * Each of these is bound in initViews. All except the order state and intro views and the
     * return title are filled only by the details callback in requestData.
     */
    private TextView commentOrderState,commentOrderIntro,
            commentRetrunTitle,commentRetrunTime,orderCommentProductName,commentExperTime,
            commentLookPackList,commentExperiencePrice,commentSelectedExperienceDate,commentFare,
            commentReducePrice,commentProcuctPrice,commentProductCrditPrice,commentTotalPriceTitle,
            commentTotalPrice,commentGetfoundName,commentTelphone,commentAdressDeatils,
            commentPayFind,commentOrderNumber,commentOrderTime,commentOrderCycle;

    /**
     * tasteTime is the prefix of the duration text, and its four characters fix the highlight
     * offsets used in requestData. orderNum and token are sent with both requests.
     */
    private String token = "",orderNum = "",tasteTime = "体验时长";
    private String productId = "";
    /**
     * Stays -1 when the Intent carries no "order_state". It is sent unchanged to both the details
     * and the cancel request.
     */
    private int orderStatus = -1;
    private DataUtil util;
    private SharePreferenceUtil sp;
    private DateTimeUtil dateTimeUtil;
    /**
     * Stays null until the details response has been parsed, so the packing-list dialog opened
     * before then receives null.
     */
    private List<String> packList;
    private PromptDialogUtil dialogUtil;

    @Override
    public int getLayoutId() {
        // Layout resource that must contain every id bound in initViews and handled in
        // responseOnclick.
        return R.layout.ac_stay_comment;
    }

    @Override
    public void initViews() {
        orderCommentProductImge = (ImageView) findViewById(R.id.order_comment_product_imge);
        commentOrderState = (TextView) findViewById(R.id.comment_order_state);
        commentOrderIntro = (TextView) findViewById(R.id.comment_order_intro);
        commentRetrunTitle = (TextView) findViewById(R.id.comment_retrun_title);
        commentRetrunTime = (TextView) findViewById(R.id.comment_retrun_time);
        orderCommentProductName = (TextView) findViewById(R.id.order_comment_product_name);
        commentExperTime = (TextView) findViewById(R.id.comment_exper_time);
        commentLookPackList = (TextView) findViewById(R.id.comment_look_pack_list);
        commentExperiencePrice = (TextView) findViewById(R.id.comment_experience_price);
        commentSelectedExperienceDate = (TextView) findViewById(R.id.comment_selected_experienceDate);
        commentFare = (TextView) findViewById(R.id.comment_fare);
        commentReducePrice = (TextView) findViewById(R.id.comment_reduce_price);
        commentProcuctPrice = (TextView) findViewById(R.id.comment_procuct_price);
        commentProductCrditPrice = (TextView) findViewById(R.id.comment_product_crdit_price);
        commentTotalPriceTitle = (TextView) findViewById(R.id.comment_total_price_title);
        commentTotalPrice = (TextView) findViewById(R.id.comment_total_price);
        commentGetfoundName = (TextView) findViewById(R.id.comment_getfound_name);
        commentTelphone = (TextView) findViewById(R.id.comment_telphone);
        commentAdressDeatils = (TextView) findViewById(R.id.comment_adress_deatils);
        commentPayFind = (TextView) findViewById(R.id.comment_pay_find);
        commentOrderNumber = (TextView) findViewById(R.id.comment_order_number);
        commentOrderTime = (TextView) findViewById(R.id.comment_order_time);
        commentOrderCycle = (TextView) findViewById(R.id.comment_order_cycle);
    }

    @Override
    public void initialize(Bundle savedInstanceState) {
        // Both Intent values must be read before requestData runs, because the request body is
        // built from these fields.
        orderNum = getIntent().getStringExtra("order_number");
        orderStatus = getIntent().getIntExtra("order_state",-1);
        token = sp.getToken(mActivity);
        requestData();
    }

    @Override
    public void initWindows() {

    }

    @Override
    public void responseOnclick(View v) {
        super.responseOnclick(v);
        // Built on every click but only filled for the review button.
        Bundle bd = new Bundle();
        switch (v.getId()){
            case R.id.back://返回
                finish();
                break;
            case R.id.comment_sent_order://发布口碑
                // productId is "" until the details response arrives, so a click before loading
                // finishes passes an empty id to PublishMouthActivity.
                bd.putString("product_id", productId);
                bd.putInt("type", 1);
                goActivity(PublishMouthActivity.class, bd);
                break;
            case R.id.comment_delete_order://删除订单
                // The delete button has no request of its own. Only the positive button of this
                // dialog reaches requestCancle, and cancelling does nothing.
                final CancleOrderDialog orderDialog = new CancleOrderDialog((Activity) mContext);
                orderDialog.showDialog("删除订单", "确认将其删除订单？");
                orderDialog.setOnPositiveClickListener(new CancleOrderDialog.OnPositiveClickListener() {
                    @Override
                    public void onPositiveClick() {
                        //删除订单
                        requestCancle(orderNum);
                    }

                    @Override
                    public void onCancleClick() {

                    }
                });
                break;
            case R.id.comment_look_pack_list://查看包装清单
                PackListDialog packListDialog = new PackListDialog(mActivity,packList);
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
     * 请求数据
     */
    private void requestData() {
        // The details endpoint is keyed by token, order state and order number, all read in
        // initialize.
        JSONObject parmsJson = new JSONObject();
        parmsJson.put("token",token);
        parmsJson.put("order_state",orderStatus);
        parmsJson.put("order_number",orderNum);
        HttpRequestUtils utils = new HttpServiceUtils();
        utils.loadingDataPost(mActivity, "https://api.shop.example/iOS/1.0/order/details/info", parmsJson, new OnLoadDataListener() {
            @Override
            public void onLoadCallBack(boolean flag, String result) {
                // A false flag only logs the result, and an empty result is skipped. In both cases
                // the views keep their layout defaults.
                if (flag) {
                    Log.e("QUERY_ORDER_DEATILS_LIST", result);
                    if(!TextUtils.isEmpty(result)){
                        // The response is expected to nest "product" and "order" objects under
                        // "details". If either is missing, the reads that follow throw.
                        JSONObject json = JSONObject.parseObject(result).getJSONObject("details");
                        JSONObject productJson = json.getJSONObject("product");
                        JSONObject orderJson = json.getJSONObject("order");

                        productId = orderJson.getString("productId");
                        int experienceDate = orderJson.getIntValue("time");//体验时间
                        // For 7 days this builds "体验时长:\t7天", with the tab at index 5, the digits
                        // from index 6 and 天 after them.
                        String times = tasteTime + ":" + "\t" + experienceDate + "天";

                        packList = util.stringToList(productJson.getString("list"));
                        //加载网络图片
                        GlideImgManager.glideLoader(mActivity, productJson.getString("image_src"), R.mipmap.deault_deatils3, R.mipmap.deault_deatils3, orderCommentProductImge);
                        orderCommentProductName.setText(productJson.getString("productName"));
                        SpannableString spans = new SpannableString(times);
                        // 两位数天数时高亮区间多一个字符
                        if(experienceDate > 9){
                            // For 12 days the text is 9 characters, so 5..9 colours the tab, "12"
                            // and 天. For 7 days it is 8 characters, and 5..8 covers the tab, "7"
                            // and 天.
                            spans.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.mine_head)),5,9, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        }else{
                            spans.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.mine_head)),5,8, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        }

                        commentExperTime.setText(spans);

                        double mRent = orderJson.getDouble("productRent");
                        // The rental price is days times the daily rent in double arithmetic. For
                        // example, 7 × 12.5 gives "￥87.5".
                        commentExperiencePrice.setText("￥" + (experienceDate) * mRent);
                        commentSelectedExperienceDate.setText("体验"+experienceDate+"天");
                        commentFare.setText("￥" + orderJson.getDoubleValue("orderFreight"));
                        // A coupon amount of exactly zero, or a missing field, shows the no-coupon
                        // text instead of "-￥0.0".
                        if(orderJson.getDoubleValue("couponAmount") == 0){
                            commentReducePrice.setText("暂无优惠券");
                        }else{
                            commentReducePrice.setText("-￥" + orderJson.getDoubleValue("couponAmount"));
                        }
                        commentProcuctPrice.setText("￥" + orderJson.getDoubleValue("depositAmount"));
                        commentProductCrditPrice.setText("-￥" + orderJson.getDoubleValue("zmAmount"));
                        // The deposit is shown both in its own row and in the total's title,
                        // because the total below includes it.
                        commentTotalPriceTitle.setText("费用总计(含押金￥"+orderJson.getDoubleValue("depositAmount")+")");
                        // BigDecimal.valueOf uses each double's shortest decimal string, so the
                        // sum avoids binary rounding noise. For example, rent 90.0 and deposit
                        // 500.0 give "￥590.0".
                        commentTotalPrice.setText("￥" + BigDecimal.valueOf(orderJson.getDoubleValue("rentAmount")).add(BigDecimal.valueOf(orderJson.getDoubleValue("depositAmount"))).toPlainString());

                        commentGetfoundName.setText(orderJson.getString("deliveryName"));
                        // The phone number passes through util's star-replacement method before it
                        // is shown.
                        commentTelphone.setText(util.telPhoneReplaceWithStar(orderJson.getString("deliveryPhone")));
                        commentAdressDeatils.setText(orderJson.getString("deliveryAddress"));
                        commentPayFind.setText("支付方式:" + "\t" + orderJson.getString("paymentType"));
                        commentOrderNumber.setText("订单编号:" + "\t" + orderJson.getString("orderNumber"));
                        commentOrderTime.setText("创建时间:" + "\t" + dateTimeUtil.getStringDate2(dateTimeUtil.timet(orderJson.getString("createDatetime"))));
                        //时间戳转换
                        long oneDateTime = 3600 * 24 * 1000;
                        // An order whose "express" value is an empty string has no delivery yet,
                        // so the cycle and return-time views keep their defaults.
                        if (!json.get("express").equals("")) {
                            JSONObject expressJson = json.getJSONObject("express");
                            // The cycle runs from the accept time to that time plus the stay
                            // length. The (long) cast keeps the product in long arithmetic, so 7
                            // days adds 604,800,000 to expressAcceptTime read as a long.
                            commentOrderCycle.setText("体验周期:" + "\t" + dateTimeUtil.getStringDate2(dateTimeUtil.timet(expressJson.getString("expressAcceptTime"))) + "至" + dateTimeUtil.getStringDate2(dateTimeUtil.timet(String.valueOf(expressJson.getLongValue("expressAcceptTime") + ((long) experienceDate) * oneDateTime))));
                            // The return time is derived from the same accept time, formatted by
                            // getStringDate3.
                            commentRetrunTime.setText(dateTimeUtil.getStringDate3(dateTimeUtil.timet(expressJson.getString("expressAcceptTime"))));
                        }
                    }
                } else {
                    Log.e("QUERY_ORDER_DEATILS_LIST", result);
                }
            }

            @Override
            public void onError(String errorStr) {
                // Network errors are only logged, and no prompt is shown.
                Log.e("QUERY_ORDER_DEATILS_LIST", errorStr);
            }
        }, false);
    }

    /**
     * 删除订单
     */
    private void requestCancle(String num) {
        //取消订单
        JSONObject parmsJson = new JSONObject();
        // Deletion uses the cancel request with the same token, number and state as the details
        // call, plus an empty reason.
        parmsJson.put("token",token);
        parmsJson.put("order_number",num);
        parmsJson.put("order_state",orderStatus);
        parmsJson.put("reason","");

        Log.e("order_number", "" + num);
        HttpRequestUtils utils = new HttpServiceUtils();
        utils.loadingDataPost(mContext, "https://api.shop.example/iOS/1.0/order/cancel", parmsJson, new OnLoadDataListener() {
            @Override
            public void onLoadCallBack(boolean flag, String result) {
                if (flag) {
                    Log.e("CANCLE_ORDER_LIST", result);
                    // Success only shows a prompt. The activity stays open and the details are not
                    // reloaded.
                    dialogUtil.successDialog(mActivity, "订单已删除");
                } else {
                    // A false flag and a network error both show the same failure prompt.
                    dialogUtil.WarningDialog(mActivity, "订单已删除失败");
                    Log.e("CANCLE_ORDER_LIST", result);
                }
            }

            @Override
            public void onError(String errorStr) {
                dialogUtil.WarningDialog(mActivity, "订单已删除失败");
                Log.e("CANCLE_ORDER_LIST", errorStr);
            }
        }, false);

    }

}
