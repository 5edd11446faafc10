/*
 * Shows the details of one rental order. The order number and state arrive as intent extras, and
 * initialize reads them along with the stored token and posts all three to the order details
 * endpoint. The asynchronous callback then fills the product, price, delivery, payment and
 * logistics views from the returned details object. The callback also stores the product id, name,
 * image, day count and pack list in fields. The click handler reads those fields and passes them
 * on to the review, logistics-tracking and pack-list screens, so those actions carry real data
 * only after a successful response has been handled.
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
import java.math.BigDecimal;
import java.util.List;

public class SentBackActivity extends BaseActivity {
    private static final String TAG = CreditAuthHelper.class.getSimpleName();

    /**
     * Order state from the intent extra. The value -1 matches the default used when the extra is
     * missing. It is sent unchanged in the request and forwarded as a string to the tracking
     * screen.
     */
    private int orderStatus = -1;
    //   体验天数
    private int experienceDate = 0;
    private String token = "";
    private String orderNum = "";
    /**
     * Label prefix for the day-count line. The span offsets in the callback depend on its four
     * characters being followed by a colon and a tab.
     */
    private String tasteTime = "体验时长";
    private String productName = "";
    private String image_src = "";
    private String productId = "";

    private double freight;


    private ImageView orderSubProductImge;      //商品图片

    private TextView orderSubProductName;       //商品标题

    private TextView subExpriceDate;            //体验时长

    private TextView subExperiencePrice;        //租用费用

    private TextView subSlectedExperienceDate;  //已经选中的时长

    private TextView subFare;                   //运费

    private TextView subReducePrice;            //优惠

    private TextView subProcuctPrice;           //商品押金

    private TextView subProductCrditPrice;      //信用抵押

    private TextView subTotalPriceTitle;        //费用总计(含押金￥)

    private TextView subTotalPrice;             //费用总计价格


    private TextView subGetfoundName;           //收货人

    private TextView subTelphone;               //收货人电话号

    private TextView subAdressDeatils;          //收货地址

    private TextView subPayFind;                //支付方式

    private TextView subOrderNumber;            //订单编号

    private TextView subOrderTime;              //创建时间

    private TextView subFutureDate;             //预计到货时间

    private TextView subFuntuerTime;            //按配送时间

    private TextView leaveDate;                 //物流揽收时间

    private TextView leaveDateTitle;            //物流状态描述


    private SharePreferenceUtil sp;
    private DataUtil util;
    private PromptDialogUtil dialogUtil;
    private DateTimeUtil dateTimeUtil;


    /**
     * Filled from the product's list string in the details response, and handed to the dialog when
     * the pack-list entry is tapped.
     */
    private List<String> packList;

    @Override
    public int getLayoutId() {
        return R.layout.ac_sent_back;
    }

    @Override
    public void initViews() {

        orderSubProductImge         = (ImageView) findViewById(R.id.order_sub_product_imge);
        orderSubProductName         = (TextView)findViewById(R.id.order_sub_product_name);
        subExpriceDate              = (TextView)findViewById(R.id.sub_exprice_date);
        subExperiencePrice          = (TextView) findViewById(R.id.sub_experience_price);
        subSlectedExperienceDate    = (TextView)findViewById(R.id.sub_slected_experienceDate);
        subFare                     = (TextView)findViewById(R.id.sub_fare);
        subReducePrice              = (TextView)findViewById(R.id.sub_reduce_price);
        subProcuctPrice             = (TextView)findViewById(R.id.sub_procuct_price);
        subProductCrditPrice        = (TextView)findViewById(R.id.sub_product_crdit_price);
        subTotalPriceTitle          = (TextView)findViewById(R.id.sub_total_price_title);
        subTotalPrice               = (TextView)findViewById(R.id.sub_total_price);
        subGetfoundName             = (TextView)findViewById(R.id.sub_getfound_name);
        subTelphone                 = (TextView)findViewById(R.id.sub_telphone);
        subAdressDeatils            = (TextView)findViewById(R.id.sub_adress_deatils);
        subPayFind                  = (TextView)findViewById(R.id.sub_pay_find);
        subOrderNumber              = (TextView)findViewById(R.id.sub_order_number);
        subOrderTime                = (TextView)findViewById(R.id.sub_order_time);
        subFutureDate               = (TextView)findViewById(R.id.sub_future_date);
        subFuntuerTime              = (TextView)findViewById(R.id.sub_funtuer_time);
        leaveDate                   = (TextView)findViewById(R.id.leave_date);
        leaveDateTitle              = (TextView)findViewById(R.id.leave_date_title);


    }

    @Override
    public void initialize(Bundle savedInstanceState) throws IOException {
        // The keys order_number and order_state must match what the launching screen puts in the
        // intent.
        orderNum = getIntent().getStringExtra("order_number");
        orderStatus = getIntent().getIntExtra("order_state", -1);
        token = sp.getToken(mActivity);

        // The request body needs orderNum, orderStatus and token, so it is sent only after all
        // three have been read.
        requestData();
    }

    @Override
    public void initWindows() {

    }

    /**
     * Builds the body from the token, state and order number and posts it; the trailing false flag
     * is interpreted by the HTTP helper. Every view update happens inside the callback, so the
     * screen shows its layout defaults until a response is handled.
     */
    private void requestData() {
        JSONObject parmsJson = new JSONObject();
        parmsJson.put("token", token);
        parmsJson.put("order_state", orderStatus);
        parmsJson.put("order_number", orderNum);
        HttpRequestUtils utils = new HttpServiceUtils();
        utils.loadingDataPost(mActivity, "https://api.rental.example/iOS/1.0/order/details/info", parmsJson, new OnLoadDataListener() {
            @Override
            public void onLoadCallBack(boolean flag, String result) {
                // A successful call with an empty body updates nothing. A failed call only logs
                // the result.
                if (flag) {
                    if (!TextUtils.isEmpty(result)) {
                        Log.e("QUERY_ORDER_DEATILS_LIST", result);
                        // Every value below comes from the details object, which holds separate
                        // product, order and express parts.
                        JSONObject json = JSONObject.parseObject(result).getJSONObject("details");
                        JSONObject productJson = json.getJSONObject("product");
                        JSONObject orderJson = json.getJSONObject("order");
                        productId = orderJson.getString("productId");
                        productName = productJson.getString("productName");
                        image_src = productJson.getString("image_src");
                        // getIntValue gives 0 when time is absent, so the label, the rent product
                        // and the forwarded day count would then all use zero days.
                        experienceDate = orderJson.getIntValue("time");
                        String times = tasteTime + ":\t" + experienceDate + "天";

                        packList = util.stringToList(productJson.getString("list"));

                        GlideImgManager.glideLoader(mActivity,image_src,R.mipmap.deault_deatils3,R.mipmap.deault_deatils3,orderSubProductImge);
                        orderSubProductName.setText(productName);
                        SpannableString spans = new SpannableString(times);
                        // highlight the day count; two-digit counts need a longer span
                        if (experienceDate > 9) {
                            // Example: 12 days gives "体验时长:\t12天". The colon sits at index 4, so
                            // the range 5 to 9 covers the tab, both digits and the 天 character.
                            spans.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.mine_head)), 5, 9, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        } else {
                            // Example: 7 days gives "体验时长:\t7天", which is eight characters long,
                            // and the range 5 to 8 covers the tab, the digit and 天.
                            spans.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.mine_head)), 5, 8, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        }
                        subExpriceDate.setText(spans);

                        // The rent shown is the day count times the per-day rent; for example, 7
                        // days at 15.0 shows ￥105.0. The total further down uses rentAmount
                        // instead of this product.
                        subExperiencePrice.setText("￥" + experienceDate * orderJson.getDouble("productRent"));
                        subSlectedExperienceDate.setText("体验" + experienceDate + "天");
                        subFare.setText("￥" + orderJson.getDoubleValue("orderFreight"));

                        if (orderJson.getDoubleValue("couponAmount") == 0) {
                            subReducePrice.setText("暂无优惠券");
                        } else {
                            subReducePrice.setText("-￥" + orderJson.getDoubleValue("couponAmount"));
                        }
                        subProcuctPrice.setText("￥" + orderJson.getDoubleValue("depositAmount"));
                        // The credit amount gets a minus sign unconditionally, so a zero value
                        // shows as -￥0.0.
                        subProductCrditPrice.setText("-￥" + orderJson.getDoubleValue("zmAmount"));
                        subTotalPriceTitle.setText("费用总计(含押金￥" + orderJson.getDoubleValue("depositAmount") + ")");
                        // The total is rent plus deposit, summed as decimals. The credit deduction
                        // (zmAmount) and the coupon are shown above but are not subtracted here.
                        subTotalPrice.setText("￥"+ BigDecimal.valueOf(orderJson.getDoubleValue("rentAmount")).add(BigDecimal.valueOf(orderJson.getDoubleValue("depositAmount"))));
                        subGetfoundName.setText(orderJson.getString("deliveryName"));
                        subTelphone.setText(util.telPhoneReplaceWithStar(orderJson.getString("deliveryPhone")));
                        subAdressDeatils.setText(orderJson.getString("deliveryAddress"));
                        subPayFind.setText("支付方式:\t" + orderJson.getString("paymentType"));
                        subOrderNumber.setText("订单编号:\t" + orderJson.getString("orderNumber"));
                        // createDatetime is read here as a string and below as a long, so the same
                        // field feeds both the creation time and the arrival estimate.
                        subOrderTime.setText("创建时间:\t" + dateTimeUtil.getStringDate2(dateTimeUtil.timet(orderJson.getString("createDatetime"))));


                        // The express part is read as an object only when it is not an empty
                        // string. Otherwise the collection time and status views keep their layout
                        // text.
                        if (!json.get("express").equals("")) {
                            JSONObject expressJson = json.getJSONObject("express");

                            leaveDate.setText(dateTimeUtil.getStringDate3(dateTimeUtil.timet(expressJson.getString("expressAcceptTime"))));
                            leaveDateTitle.setText(expressJson.getString("orderStateDetails"));
                        }

                        // The arrival estimate depends on the stock source. The value "stock" adds
                        // 3 days (259,200,000 ms) to the creation time; any other value adds 10
                        // days (864,000,000 ms). Both products fit in an int before they are added
                        // to the long timestamp.
                        if (TextUtils.equals(orderJson.getString("stockSource"), "stock")){
                            Long deliveryTime = orderJson.getLongValue("createDatetime")+ 3 * 24 * 60 * 60 * 1000;
                            // The sum is turned back into a string because the date helper takes
                            // the same string form that is used for the creation time above.
                            String futureTime = String.valueOf(deliveryTime);
                            String preciseTime = dateTimeUtil.getStringDate(dateTimeUtil.timet(futureTime));
                            subFutureDate.setText(preciseTime);
                        }else {
                            Long deliveryTime = orderJson.getLongValue("createDatetime")+ 10 * 24 * 60 * 60 * 1000;
                            String futureTime = String.valueOf(deliveryTime);
                            String preciseTime = dateTimeUtil.getStringDate(dateTimeUtil.timet(futureTime));
                            subFutureDate.setText(preciseTime);
                        }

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
        Bundle bd = new Bundle();
        // The Bundle is created before the switch and shared by the cases, and each case fills
        // only the keys its target screen reads.
        super.responseOnclick(v);
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            // Opens the review screen with type 1 and the product id stored by the last handled
            // response.
            case R.id.subscribe_track_order:
                bd.putString("product_id", productId);
                bd.putInt("type",1);
                goActivity(PublishMouthActivity.class, bd);
                break;
            // Opens the logistics tracking screen. Every value is sent as a string, including the
            // state and the day count.
            case R.id.applay_retrun_money:
                bd.putString("orderNumber", orderNum);
                bd.putString("orderState",String.valueOf(orderStatus));
                bd.putString("imageSrc",image_src);
                bd.putString("productName",productName);
                bd.putString("time",String.valueOf(experienceDate));
                goActivity(TrackLogisticsActivity.class, bd);
                break;
            case R.id.sub_look_pack_list:
                // The dialog receives the pack list stored by the last handled response. The
                // positive-click listener registered below has an empty body.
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
