/*
 * Shows the details of one order in its experience period and routes the user to follow-up
 * screens. initialize reads the order number and state from the intent and the token, and only
 * then calls requestData, because all three go into the POST body. The response callback fills
 * every view and also stores imageSrc, productName, experienceDate, productList, depositAmount and
 * packList in fields. responseOnclick later forwards those fields to the return-goods, logistics
 * and customer-service screens, or to the packing-list dialog, so until a response has been parsed
 * they still hold their initial values.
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
import com.velbenia.android.ui.activity.tab.order.service.CustomerServiceActivity;
import com.velbenia.android.ui.activity.tab.order.service.GoodsRetrunActivity;
import com.velbenia.android.ui.dialog.PackListDialog;
import com.velbenia.android.utils.DataUtil;
import com.velbenia.android.utils.DateTimeUtil;
import com.velbenia.android.utils.SharePreferenceUtil;
import com.velbenia.android.utils.glide.GlideImgManager;

import java.math.BigDecimal;
import java.util.List;

/**
 * @Desc  体验中待收货订单详情页面
 */
public class ExperienceActivity extends BaseActivity {
    private ImageView orderExperProductImge;
    private TextView orderExperProductName,experDuringTime,experLeaveDate,experExpriceDate,experLookPackList,experPrice,experSlectedDate,experFare,experReducePrice,experProcuctPrice,
    experProductCrditPrice,experTotalPricTitle,experTotalPrice,experGetfoundName,experTelphone,experAdressDeatils,experPayFind,experOrderNumber,experOrderTime,experOrderCycle,experReturnTime;
    private DateTimeUtil dateTimeUtil;
    private DataUtil util;
    private SharePreferenceUtil sp;
    /**
     * tasteTime is the four-character label at the start of the duration text, so the span offsets
     * in the callback depend on its length.
     */
    private String token = "",orderNum = "",tasteTime = "体验时长",imageSrc = "",productName = "",productList = "";  //productList包装清单；
    private List<String> packList;
    /**
     * Both fields start as placeholders: -1 matches the intent default for a missing state, and 0
     * days is what gets forwarded if a screen opens before the response arrives.
     */
    private int orderStatus = -1,experienceDate = 0;  //experienceDate体验天数
    /**
     * Comes from order.depositAmount and is forwarded to the return screen as a string.
     */
    private double  depositAmount;

    @Override
    public int getLayoutId() {
        return R.layout.ac_experience;
    }

    @Override
    public void initViews() {
        orderExperProductImge = (ImageView) findViewById(R.id.order_exper_product_imge);
        experDuringTime = (TextView) findViewById(R.id.exper_during_time);
        experLeaveDate = (TextView) findViewById(R.id.exper_leave_date);
        orderExperProductName = (TextView) findViewById(R.id.order_exper_product_name);
        experExpriceDate = (TextView) findViewById(R.id.exper_exprice_date);
        experLookPackList = (TextView) findViewById(R.id.exper_look_pack_list);
        experPrice = (TextView) findViewById(R.id.exper_price);
        experSlectedDate = (TextView) findViewById(R.id.exper_slected_date);
        experFare = (TextView) findViewById(R.id.exper_fare);
        experReducePrice = (TextView) findViewById(R.id.exper_reduce_price);
        experProcuctPrice = (TextView) findViewById(R.id.exper_procuct_price);
        experProductCrditPrice = (TextView) findViewById(R.id.exper_product_crdit_price);
        experTotalPricTitle = (TextView) findViewById(R.id.exper_total_price_title);
        experTotalPrice = (TextView) findViewById(R.id.exper_total_price);
        experGetfoundName = (TextView) findViewById(R.id.exper_getfound_name);
        experTelphone = (TextView) findViewById(R.id.exper_telphone);
        experAdressDeatils = (TextView) findViewById(R.id.exper_adress_deatils);
        experPayFind = (TextView) findViewById(R.id.exper_pay_find);
        experOrderNumber = (TextView) findViewById(R.id.exper_order_number);
        experOrderTime = (TextView) findViewById(R.id.exper_order_time);
        experOrderCycle = (TextView) findViewById(R.id.exper_order_cycle);
        experReturnTime = (TextView) findViewById(R.id.exper_return_time);
    }

    @Override
    public void initialize(Bundle savedInstanceState) {
        // Keys read here must match what the calling screen puts in the intent; a missing
        // order_state becomes -1 and is sent to the server as is.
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
        // One Bundle per click, filled only by the branch that runs; the back and packing-list
        // branches leave it unused.
        Bundle bd = new Bundle();
        super.responseOnclick(v);
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.experience_retrun_goods:  //申请还货
                bd.putString("orderNumber",orderNum);
                bd.putString("imageSrc",imageSrc);
                bd.putString("productName",productName);
                // The deposit goes as a string, the day count as the int GoodsRetrunActivity reads.
                bd.putInt("time",experienceDate);
                bd.putString("productList",productList);
                bd.putString("depositAmount",String.valueOf(depositAmount));
                goActivity(GoodsRetrunActivity.class,bd); //进入还货界面
                break;
            case R.id.experience_customer_service:  // 客服咨询
                bd.putString("orderNumber",String.valueOf(orderNum));
                goActivity(CustomerServiceActivity.class,bd);   //进入客服界面
                break;
            case R.id.experience_track_logistics:   //跟踪物流
                bd.putString("orderNumber",orderNum);
                // Unlike the return screen, the logistics screen gets the state and day count as
                // strings.
                bd.putString("orderState",String.valueOf(orderStatus));
                bd.putString("imageSrc",imageSrc);
                bd.putString("productName",productName);
                bd.putString("time",String.valueOf(experienceDate));
                goActivity(TrackLogisticsActivity.class,bd);
                break;

            case R.id.exper_look_pack_list:  //查看包装清单
                // packList is built from product.list only when a response is parsed, so the
                // dialog shows whatever has been parsed by the time of the click.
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

    //联网请求数据
    private void requestData() {
        JSONObject parmsJson = new JSONObject();
        parmsJson.put("token",token);
        parmsJson.put("order_state",orderStatus);
        parmsJson.put("order_number",orderNum);
        HttpRequestUtils utils = new HttpServiceUtils();
        //进行网络请求，参数1上下文，参数2访问地址，参数3服务端参数，参数4 OnLoadDataListener
        utils.loadingDataPost(mActivity, "https://api.rental.example/iOS/1.0/order/details/info", parmsJson, new OnLoadDataListener() {
            @Override
            public void onLoadCallBack(boolean success, String object) { //请求完成后回调，success表示是否成功
                if(success){ //请求数据成功后，要进行对返回的值进行解析
                    Log.e("QUERY_ORDER_DEATILS_LIST",object);
                    if(!TextUtils.isEmpty(object)){
                        JSONObject json = JSONObject.parseObject(object);
                        // json is replaced by its inner details object, and the three sub-objects
                        // below are read from it.
                        json = json.getJSONObject("details");
                        JSONObject product =  json.getJSONObject("product");
                        JSONObject order = json.getJSONObject("order");
                        JSONObject express = json.getJSONObject("express");

                        experienceDate = order.getIntValue("time");
                        productName = product.getString("productName");
                        productList = product.getString("list");
                        depositAmount = order.getDoubleValue("depositAmount");
                        // Builds e.g. "体验时长:\t7天", which is also the text given to the span below.
                        String times =  tasteTime+":\t"+experienceDate+"天";
                        packList = util.stringToList(productList);
                        imageSrc = product.getString("image_src");
                        GlideImgManager.glideLoader(mActivity, imageSrc, R.mipmap.deault_deatils3, R.mipmap.deault_deatils3, orderExperProductImge);
                        orderExperProductName.setText(productName);
                        SpannableString spans = new SpannableString(times);
                        // The span starts at the tab (index 5, after the four label characters and
                        // the colon) and runs to the end: 7 days gives "体验时长:\t7天" of length 8, so
                        // 5 to 8, and 15 days gives length 9, so 5 to 9.
                        if(experienceDate > 9){
                            spans.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.mine_head)), 5, 9, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        }else {
                            spans.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.mine_head)), 5, 8, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        }

                        experExpriceDate.setText(spans);
                        // Rent shown is the day count times the per-day productRent, e.g. 7 days
                        // at 10.5 gives "￥73.5".
                        experPrice.setText("￥"+experienceDate*order.getDouble("productRent"));
                        experSlectedDate.setText("体验"+experienceDate+"天");
                        experFare.setText("￥"+order.getDoubleValue("orderFreight"));
                        // getDoubleValue yields 0 for an absent key, so a missing couponAmount
                        // also shows "暂无优惠券".
                        if(order.getDoubleValue("couponAmount") == 0){
                            experReducePrice.setText("暂无优惠券");
                        }else {
                            experReducePrice.setText("-￥"+order.getDoubleValue("couponAmount"));
                        }

                        // The deposit appears both here and in the total title; zmAmount is shown
                        // with a minus prefix.
                        experProcuctPrice.setText("￥"+order.getDoubleValue("depositAmount"));
                        experProductCrditPrice.setText("-￥"+order.getDoubleValue("zmAmount"));
                        experTotalPricTitle.setText("费用总计(含押金￥"+order.getDoubleValue("depositAmount")+")");
                        // The total is rentAmount plus the deposit, added as exact decimals.
                        experTotalPrice.setText("￥"+new BigDecimal(String.valueOf(order.getDoubleValue("rentAmount"))).add(new BigDecimal(String.valueOf(order.getDoubleValue("depositAmount")))).toPlainString());
                        experGetfoundName.setText(order.getString("deliveryName"));
                        experTelphone.setText(util.telPhoneReplaceWithStar(order.getString("deliveryPhone")));
                        experAdressDeatils.setText(order.getString("deliveryAddress"));
                        experPayFind.setText("支付方式:\t"+order.getString("paymentType"));
                        experOrderNumber.setText("订单编号:\t"+order.getString("orderNumber"));
                        experOrderTime.setText("创建时间:\t"+dateTimeUtil.getStringDate2(dateTimeUtil.timet(order.getString("createDatetime"))));
                        //起始时间戳加上体验天数，再将时间戳转成日期输出
                        experOrderCycle.setText("体验周期:\t"+dateTimeUtil.getStringDate2(dateTimeUtil.timet(express.getString("expressAcceptTime")))+"至"+dateTimeUtil.getStringDate2(dateTimeUtil.timet(String.valueOf(express.getLongValue("expressAcceptTime")+experienceDate* 24L * 60 * 60 * 1000))));
                        experLeaveDate.setText(dateTimeUtil.getStringDate3(dateTimeUtil.timet(express.getString("expressAcceptTime"))));
                        // The return time is the same end point as the cycle's second date:
                        // acceptance time plus experienceDate days.
                        experReturnTime.setText(dateTimeUtil.getStringDate2(dateTimeUtil.timet(String.valueOf(express.getLongValue("expressAcceptTime")+experienceDate* 24L * 60 * 60 * 1000))));

                        experLeaveDate.setText(dateTimeUtil.getStringDate3(dateTimeUtil.timet(express.getString("expressAcceptTime"))));
                        // Start and end are each formatted with getStringDate and have their first
                        // five characters cut off by substring(5, length) before being joined with
                        // "\t至\t"; this assumes each formatted string is at least five characters
                        // long.
                        experDuringTime.setText(dateTimeUtil.getStringDate(dateTimeUtil.timet(express.getString("expressAcceptTime"))).substring(5,dateTimeUtil.getStringDate(dateTimeUtil.timet(express.getString("expressAcceptTime"))).length())+"\t至\t"+
                                dateTimeUtil.getStringDate(dateTimeUtil.timet(String.valueOf(express.getLongValue("expressAcceptTime")+experienceDate* 24L * 60 * 60 * 1000))).substring(5,dateTimeUtil.getStringDate(dateTimeUtil.timet(String.valueOf(express.getLongValue("expressAcceptTime")+experienceDate* 24L * 60 * 60 * 1000))).length()));

                    }
                }else{
                    // On failure the body is only logged, and the views keep their layout
                    // defaults.
                    Log.e("QUERY_ORDER_DEATILS_LIST",object);
                }
            }

            @Override
            public void onError(String error) { //当请求错误时，进入此方法---》错误信息
                // Errors are only logged; the fields keep their initial values, so later clicks
                // forward empty strings and 0 days.
                Log.e("QUERY_ORDER_DEATILS_LIST",error);

            }
        },false);
    }
}
