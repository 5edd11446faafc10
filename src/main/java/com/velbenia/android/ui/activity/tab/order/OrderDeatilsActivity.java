/*
 * Shows an order-confirmation screen for renting a product and works out what the user must pay
 * before opening the payment popup. Each onResume posts the token and product id to the order-info
 * endpoint, fills the product, address and credit labels, and then asks the coupon endpoint how
 * many coupons fit the current rent. The shared fields rentPrcie, freight, productPrices, zmAmount
 * and userCouponId feed one formula: resultMoney = days × rent + freight + product price − credit
 * amount − coupon value; the deposit is product price − credit amount. Choosing 5, 10 or 15 days
 * through the radio group, or returning from the coupon or address picker, recomputes these totals
 * and refreshes the coupon count.
 */
package com.velbenia.android.ui.activity.tab.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.velbenia.android.R;
import com.velbenia.android.base.BaseActivity;
import com.velbenia.android.http.OnLoadDataListener;
import com.velbenia.android.ui.activity.tab4.AddressActivity;
import com.velbenia.android.ui.dialog.PackListDialog;
import com.velbenia.android.ui.dialog.TryoutDialog;
import com.velbenia.android.ui.pop.PayPopup;
import com.velbenia.android.utils.DataUtil;
import com.velbenia.android.utils.SharePreferenceUtil;

import java.util.List;

/**
 * Activity lifecycle hooks from BaseActivity drive the flow: getLayoutId and initViews set up the
 * views, initialize reads the intent, and onResume loads server data.
 */
public class OrderDeatilsActivity extends BaseActivity {
    private CheckBox accpetBtn;
    private ImageView productImge;
    private TextView productName;
    private TextView getFoundName;
    private TextView telphone;
    private TextView adressDeatils;
    private TextView protocol;
    private TextView experiencePrice;
    private TextView experienceDate;
    private TextView fare;
    private TextView crditScores;
    private TextView procuctPrice;
    private TextView couponGroup;
    private TextView reducePrice;
    private TextView productCrditPrice;
    private TextView payTotalPrice;
    private TextView depositPrice;
    private TextView waitPay;
    private TextView waitPays;
    private RelativeLayout orderAccpetLayout;
    private RadioGroup group;
    /**
     * Pack-list lines parsed from the product's "list" field and shown by the pack-list dialog;
     * null until the first order-info response arrives.
     */
    private List<String> mList;
    private String product_id="";
    private String token="";
    private String deliveryId="";
    private String productNameStr="";
    private String userCouponIdStr="";
    private String orderStr="";
    private String addressStr="",sentName="",sentPhone="";
    /**
     * Freight from the server, replaced by a fixed 15 when the delivery province is Guangdong.
     */
    private double freight;
    private int experienceTimes=0;
    private int couponValue=0;
    private double totalPrice;
    private double productPrices;
    /**
     * Credit deduction from the server; -1 means no credit account is bound and is turned into 0
     * before any arithmetic.
     */
    private double zmAmount;
    private double rentPrcie;
    /**
     * Holds the picked coupon's "value" field, subtracted from the total; reset to 0 whenever the
     * coupon endpoint returns no usable coupons.
     */
    private double userCouponId;
    /**
     * Deposit amount, computed as product price minus zmAmount and passed to PayPopup.
     */
    private double advancePrice;
    /**
     * Final amount to pay, kept as a float and shown in both total labels.
     */
    private float resultMoney;
    private JSONObject addressJson;
    private SharePreferenceUtil sp;
    /**
     * Request codes for onActivityResult: REQUEST_COUPON is the coupon picker, REQUEST_ADDRESS is the address
     * picker.
     */
    private static final int REQUEST_COUPON=0;
    private static final int REQUEST_ADDRESS=1;
    /**
     * isChek mirrors the terms checkbox and gates payment; isCoupon is true only when the last
     * coupon query returned at least one coupon, and gates the coupon picker.
     */
    private boolean isChek=false,isCoupon=false;
    private int payType=0;
    private DataUtil dataUtil;
    /**
     * Rental length in days: 0 means none chosen and blocks payment; the radio buttons set 5, 10
     * or 15.
     */
    private int slectedDate = 0;
    @Override
    public int getLayoutId() {
        return R.layout.ac_order_deatils;
    }

    @Override
    public void initViews() {
        accpetBtn=findViewById(R.id.accpet_btn);
        productImge=findViewById(R.id.order_product_imge);
        productName=findViewById(R.id.order_product_name);
        getFoundName=findViewById(R.id.getfound_name);
        telphone=findViewById(R.id.telphone);
        adressDeatils=findViewById(R.id.adress_deatils);
        protocol=findViewById(R.id.protocol);
        experiencePrice=findViewById(R.id.experience_price);
        experienceDate=findViewById(R.id.experienceDate);
        fare=findViewById(R.id.fare);
        crditScores=findViewById(R.id.crdit_scores);
        procuctPrice=findViewById(R.id.procuct_price);
        couponGroup=findViewById(R.id.coupon_group);
        reducePrice=findViewById(R.id.reduce_price);
        productCrditPrice=findViewById(R.id.product_crdit_price);
        payTotalPrice=findViewById(R.id.pay_total_price);
        depositPrice=findViewById(R.id.deposit_price);
        waitPay=findViewById(R.id.wait_pay);
        waitPays=findViewById(R.id.wait_pays);
        orderAccpetLayout=findViewById(R.id.order_accpet_layout);
        group=findViewById(R.id.group);

    }
    @Override
    public void initialize(Bundle savedInstanceState) {
        product_id=getIntent().getStringExtra("product_id");
        slectedDate=getIntent().getIntExtra("slectedDate",0);

        if (slectedDate==5){
            group.check(R.id.time_txt);
            experiencePrice.setText("￥\t"+(slectedDate*rentPrcie));
            experienceDate.setText("体验"+slectedDate+"天");
        }else if (slectedDate==10){
            group.check(R.id.time_txt2);
            experiencePrice.setText("￥\t"+(slectedDate*rentPrcie));
            experienceDate.setText("体验"+slectedDate+"天");
        } else if (slectedDate==15){
            group.check(R.id.time_txt3);
            experiencePrice.setText("￥\t"+(slectedDate*rentPrcie));
            experienceDate.setText("体验"+slectedDate+"天");
        }
        SpannableString span = new SpannableString("我同意流程规则、服务条款，并且同意支付所显示的总金额包括预授产品押金。");
        //设置第4-12个字符的颜色

        span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.mine_head)),3,12, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        protocol.setText(span);
        // Listeners are attached only after the preselection above, so that group.check call does
        // not run chekId.
        iniEvent();
    }
    /**
     * Wires the day radio group to chekId and makes the terms checkbox update isChek and swap the
     * border drawable between selected and unselected.
     */
    private void iniEvent() {
        group.setOnCheckedChangeListener(new onCheckedChangelisteners());
        accpetBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked){
                    isChek=false;
                    orderAccpetLayout.setBackgroundResource(R.drawable.order_unslected_bg_stroke);
                }else {
                    isChek=true;
                    orderAccpetLayout.setBackgroundResource(R.drawable.order_slected_bg_stroke);
                }
            }
        });
    }
    @Override
    protected void onResume() {
        super.onResume();
        requestData();
    }

    /**
     * Posts token and product_id; the response carries a "details" object with product, coupon,
     * freight, zmAmount and delivery entries.
     */
    private void requestData() {
        token=SharePreferenceUtil.getToken(mActivity);
        JSONObject parmsJson=new JSONObject();
        parmsJson.put("token",token);
        parmsJson.put("product_id",product_id);
        com.velbenia.android.http.model.HttpRequestUtils utils = new com.velbenia.android.http.model.HttpServiceUtils();
        utils.loadingDataPost(OrderDeatilsActivity.this, "https://api.shop.example/iOS/1.0/order/info", parmsJson, new OnLoadDataListener() {
            @Override
            public void onLoadCallBack(boolean status, String result) {
                if (status) {
                    Log.e("ORDER_DEATILS",result);
                    if (!TextUtils.isEmpty(result)) {
                        JSONObject jsonResult = JSONObject.parseObject(result);
                        JSONObject json = jsonResult.getJSONObject("details");
                        JSONObject productJson=json.getJSONObject("product");
                        JSONArray couponJson=json.getJSONArray("coupon");
                        freight=json.getDouble("freight");
                        zmAmount=json.getDouble("zmAmount");
                        rentPrcie=productJson.getDouble("rent");
                        productPrices=productJson.getDouble("price");
                        productNameStr=productJson.getString("productName");
                        procuctPrice.setText("￥"+productPrices);
                        mList= dataUtil.stringToList(productJson.getString("list"));
                        Glide.with((Activity) mActivity)
                                .load(productJson.getString("image_src"))
                                .centerCrop()
                                .crossFade()
                                .error(R.mipmap.logo)
                                .into(productImge);
                        productName.setText(productJson.getString("productName"));
                        // Started before totalPrice is updated below, but the coupon query builds
                        // its rent amount from rentPrcie × slectedDate directly.
                        requestCoupon();
                        if (zmAmount==-1){
                            productCrditPrice.setText("暂未绑定芝麻信用");
                        }else {
                            productCrditPrice.setText("-￥"+zmAmount);
                        }

                        // An empty-string delivery means no address is saved; deliveryId and the
                        // address labels then keep their earlier values and freight stays at the
                        // server value.
                        if (json.get("delivery").equals("")){
                            toast("亲,您的收货地址还没有填写");
                        }else {
                            Log.e("json",""+json.get("delivery"));
                            addressJson=json.getJSONObject("delivery");
                            if (addressJson.getString("province").equals("广东省")||addressJson.getString("province").equals("广东")) {
                                freight=15;
                                fare.setText("￥"+freight);
                            }else {
                                fare.setText("￥"+freight);
                            }

                            adressDeatils.setText(addressJson.getString("province")+addressJson.getString("city")
                                    +addressJson.getString("area")+addressJson.getString("address"));
                            getFoundName.setText(addressJson.getString("name"));
                            telphone.setText(addressJson.getString("phone"));
                            deliveryId=addressJson.getString("delivery_id");
                        }
                            // Rent total for the chosen length, e.g. 10 days × 8 = 80; 0 when no
                            // length is chosen.
                            totalPrice=slectedDate*rentPrcie;

                        // Done after the credit label is set, so the -1 sentinel is never
                        // subtracted (it would add 1 to the total).
                        if (zmAmount==-1){
                             zmAmount=0;
                        }
                        experiencePrice.setText("￥\t"+(slectedDate*rentPrcie));
                        waitPay.setVisibility(View.VISIBLE);
                        // Example: rent total 80, freight 15, price 300, zmAmount 100, coupon 20
                        // gives (80 + 15 + 300) − (100 + 20) = 275.
                        resultMoney=(float) (totalPrice+freight+productPrices)-(float) (zmAmount+userCouponId);
                        // Same example: deposit = 300 − 100 = 200.
                        advancePrice=productPrices-zmAmount;
                        Log.e("advancePrice",""+advancePrice);
                        payTotalPrice.setText("￥"+resultMoney);
                        depositPrice.setText("押金￥"+advancePrice);
                        waitPays.setText("￥"+resultMoney);
                    }
                } else {
                    // On failure the result string is shown as the error message.
                    toast(result);
                }
            }

            @Override
            public void onError(String errorStr) {
                toast(errorStr);
            }
        }, false);
    }

    @Override
    public void initWindows() {

    }
    /**
     * Maps the checked radio id to a day count, rebuilds the totals with the same formula as
     * requestData, then refreshes coupons because which coupons are usable depends on the rent
     * amount. An unknown id keeps the previous day count but still recomputes.
     */
    private void chekId(int radioId) {
        switch (radioId){
            case R.id.time_txt:
                slectedDate=5;
                totalPrice=slectedDate*rentPrcie;
                experiencePrice.setText("￥\t"+totalPrice);
                experienceDate.setText("体验"+slectedDate+"天");
                break;
            case R.id.time_txt2:
                    slectedDate=10;
                    totalPrice=slectedDate*rentPrcie;
                experiencePrice.setText("￥\t"+totalPrice);
                experienceDate.setText("体验"+slectedDate+"天");
                    break;
            case R.id.time_txt3:
                    slectedDate=15;
                    totalPrice=slectedDate*rentPrcie;
                experiencePrice.setText("￥\t"+totalPrice);
                experienceDate.setText("体验"+slectedDate+"天");
                    break;
        }
        if (zmAmount==-1){
            zmAmount=0;
        }
        waitPay.setVisibility(View.VISIBLE);
        resultMoney=(float) (totalPrice+freight+productPrices)-(float) (zmAmount+userCouponId);
        advancePrice=productPrices-zmAmount;
        Log.e("advancePrice",""+advancePrice);

        payTotalPrice.setText("￥"+resultMoney);
        depositPrice.setText("押金￥"+advancePrice);
        waitPays.setText("￥"+resultMoney);

        requestCoupon();
    }

    @Override
    public void responseOnclick(View view) {
        super.responseOnclick(view);
        switch (view.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.choose_address_layout:
                Bundle bd=new Bundle();
                bd.putInt("code", 1);
                Intent intent=new Intent();
                intent.putExtras(bd);
                intent.setClass(mActivity, AddressActivity.class);
                // The address result only triggers a reload; the new address is read back from the
                // order-info response.
                startActivityForResult(intent,REQUEST_ADDRESS);
                break;
            case R.id.order_pay_btn:
                // Checks run in order: a day count must be chosen first, then the terms box must
                // be ticked.
                if (slectedDate==0){
                    toast("亲,您还没有选择体验天数");
                }else if (!isChek){
                    toast("亲,您还没有您还没有勾选我们的服务条款");
                }else {
                    Log.e("advancePrice",""+advancePrice);
                    // Hands the popup the product, delivery and coupon ids, day count, freight,
                    // deposit and final total as computed at this moment.
                    new PayPopup(mActivity,product_id,deliveryId,slectedDate,freight
                            ,userCouponIdStr,advancePrice,resultMoney,productNameStr,payType,orderStr).showPopupWindow();

                }
                break;
            case R.id.pop_btn:
                PackListDialog packListDialog=new PackListDialog(mActivity,mList);
                packListDialog.showDialog("包装清单");
                packListDialog.setOnPositiveClickListener(new PackListDialog.OnPositiveClickListener() {
                    @Override
                    public void onPositiveClick() {
                    }
                });
                break;
            case R.id.couponlayout:
                // Opens the coupon picker only if the last query found coupons, sending the rent
                // total as text, e.g. 10 × 8 gives "80.0".
                if (isCoupon){
                    Bundle bd1=new Bundle();
                    bd1.putInt("code", 1);
                    bd1.putString("amount",String.valueOf(slectedDate*rentPrcie));
                    Intent intent1=new Intent();
                    intent1.putExtras(bd1);
                    intent1.setClass(mActivity,UserCouponActivity.class);
                    startActivityForResult(intent1,REQUEST_COUPON);
            }
                break;
            case R.id.look_pop:
                TryoutDialog tryoutDialog=new TryoutDialog(mActivity);
                tryoutDialog.showDialog("产品试用流程");
                tryoutDialog.setOnPositiveClickListener(new TryoutDialog.OnPositiveClickListener() {
                    @Override
                    public void onPositiveClick() {
                    }
                });
                break;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode==REQUEST_COUPON){
            if (resultCode==RESULT_OK){
                JSONObject json=JSONObject.parseObject(data.getStringExtra("json"));
                reducePrice.setTextColor(getResources().getColor(R.color.defaultFornt));
                // Label reads the coupon name, two tabs, then "-￥" and the value as an int, while
                // the value stored below keeps its fraction.
                String priceStr=json.getString("couponName")+"\t\t"+"-￥"+json.getIntValue("value");
                SpannableString span1 = new SpannableString(priceStr);
                ForegroundColorSpan colorSpan=new ForegroundColorSpan(getResources().getColor(R.color.orang));
                // indexOf finds the first dash, so a coupon name containing "-" would start the
                // orange colour inside the name.
                span1.setSpan(colorSpan,priceStr.indexOf("-"),priceStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                reducePrice.setText(span1);
                userCouponIdStr=json.getString("userCouponId");
                userCouponId=json.getDouble("value");
                // Reloads order info and coupons so the totals include the new coupon value; if
                // the coupon query then comes back empty, the coupon is cleared again.
                onResume();
            }
        }else  if (requestCode==REQUEST_ADDRESS){
            if (resultCode==RESULT_OK){
                onResume();
            }
        }
    }
    /**
     * Forwards every radio-group change to chekId.
     */
    class onCheckedChangelisteners implements  RadioGroup.OnCheckedChangeListener{

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            chekId(checkedId);
        }
    }
    /**
     * Posts token, page size 10, page 0 and the current rent amount; only the size of the returned
     * "details" array is used.
     */
    private void requestCoupon() {
        JSONObject parmsJson=new JSONObject();
        parmsJson.put("token",token);
        parmsJson.put("pageSize","10");
        parmsJson.put("pageNum","0");
        parmsJson.put("rentAmount",String.valueOf(rentPrcie*slectedDate));
        com.velbenia.android.http.model.HttpRequestUtils utils = new com.velbenia.android.http.model.HttpServiceUtils();
        utils.loadingDataPost(mActivity, "https://api.shop.example/iOS/1.0/user/usable/coupons", parmsJson, new OnLoadDataListener() {
            @Override
            public void onLoadCallBack(boolean status, String result) {
                if (status) {
                    if (!TextUtils.isEmpty(result)) {
                        Log.e("sanUserFrg",result);
                        JSONObject respondJson=JSONObject.parseObject(result);
                        JSONObject jsonResult = respondJson.getJSONObject("result");
                        JSONArray toArray=respondJson.getJSONArray("details");
                        // With no usable coupons, clears any chosen coupon and recomputes the
                        // total without it, e.g. 275 becomes 295 when a 20 coupon is dropped.
                        if (toArray.size()==0){
                            isCoupon=false;
                            userCouponId=0;
                            userCouponIdStr="";
                            resultMoney=(float) (totalPrice+freight+productPrices)-(float) (zmAmount+userCouponId);
                            payTotalPrice.setText("￥"+resultMoney);
                            waitPays.setText("￥"+resultMoney);
                            couponGroup.setText("暂无优惠券");
                            reducePrice.setTextColor(getResources().getColor(R.color.defaultFornt));
                            reducePrice.setText("暂无优惠券");
                        }else {
                            // With coupons available, only the count and the picker gate change;
                            // the total keeps any coupon already chosen.
                            couponGroup.setText(toArray.size()+"张可用");
                            isCoupon=true;
                        }
                    }
                } else {
                    // Failures are only logged, so the coupon label and isCoupon keep their
                    // previous state.
                    Log.e("result",result);
                }
            }

            @Override
            public void onError(String errorStr) {
                Log.e("errorStr",errorStr);
            }
        }, false);
    }
}
