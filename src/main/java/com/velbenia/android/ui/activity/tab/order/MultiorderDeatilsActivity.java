/*
 * Shows an order-confirmation screen for the cart entries passed in as "listIds": it posts them to
 * the order/init endpoint and fills the rent, deposit, credit relief, coupon, insurance, delivery
 * and pickup views from the response. The amount due is recomputed in refreshPriceDisplay whenever
 * the coupon or insurance choice changes. Coupon, remark and pickup screens report back through
 * onActivityResult under request codes 0, 10 and 100, and the insurance bottom sheet rebuilds the
 * per-list insurance flags when it closes. Submitting posts token, delivery, coupon, pickup id,
 * remark and insurance flags to order/save and then opens the payment screen. onResume calls
 * requestOrderInit again, so each response is applied on top of choices the user has already made.
 */
package com.velbenia.android.ui.activity.tab.order;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.meiqia.meiqiasdk.util.MQIntentBuilder;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;
import com.velbenia.android.Bean.CouponBean;
import com.velbenia.android.Bean.InsuranceBean;
import com.velbenia.android.Bean.MultiorderDeatilsBean;
import com.velbenia.android.Bean.Testbean;
import com.velbenia.android.MyApplication;
import com.velbenia.android.R;
import com.velbenia.android.adapter.OrderListAdapter;
import com.velbenia.android.base.BaseActivity;
import com.velbenia.android.net.HttpCallback;
import com.velbenia.android.http.client.HttpClient;
import com.velbenia.android.ui.dialog.ActionDialog;
import com.velbenia.android.ui.activity.PayTimeActivity1;
import com.velbenia.android.ui.activity.RenLianShiBieActivity;
import com.velbenia.android.ui.activity.tab.ProductMoreDeatilsActivity;
import com.velbenia.android.ui.activity.tab.RemarksActivity;
import com.velbenia.android.ui.activity.tab.TryoutActivity;
import com.velbenia.android.ui.activity.tab.credit.AuthoActivity;
import com.velbenia.android.ui.activity.tab4.AddressActivity;
import com.velbenia.android.utils.SharePreferenceUtil;
import com.velbenia.android.utils.LogUtils;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.io.Serializable;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds both the bound views and the order state. The init response, the child-screen results and
 * the insurance sheet all write to the same fields, and refreshPriceDisplay reads them back.
 */
public class MultiorderDeatilsActivity extends BaseActivity {
    private String token;
    private LinearLayout insuranceLayout;
    private TextView productPriceText;
    private TextView selfNameText;
    /**
     * Read once from the launching intent and sent unchanged in every init request. It is null
     * when the extra is absent.
     */
    private ArrayList<String> listIds;
    /**
     * Copies of the response coupons in the type the coupon picker receives. It keeps its earlier
     * value when a response has no coupon list or an empty one.
     */
    private List<CouponBean.DetailsBean> couponDetails;
    /**
     * Taken from the delivery block of the init response and sent as deliveryId on submit. A
     * response without a delivery block leaves it unchanged.
     */
    private String deliveryId;
    /**
     * "0" stands for the "顺丰到付" option. Any other value is a pickup id looked up in selfIdMap. It
     * is sent as selfId on submit.
     */
    private String selectedSelfId;
    /**
     * Maps pickup names to pickup ids. It is filled when the pickup row is clicked and read back
     * when the chosen name returns under request code 100.
     */
    private Map<String, String> selfIdMap;
    private JSONObject insuranceSelection;
    private RecyclerView orderRecyclerView;
    private TextView productCreditPriceText;
    private TextView waitPaysText;
    private RelativeLayout creditLayout;
    private TextView couponGroupText;
    private RelativeLayout selfLayout;
    private ArrayList<String> selfNames;
    private String selectedSelfName;
    private String zhimaAmount;
    private List<MultiorderDeatilsBean.DetailsBean.InsurancesBean> insurances;
    private TextView creditHintText;
    private String deliveryProvince;
    private DialogPlus insuranceDialog;
    private View insuranceDialogView;
    private TextView placeholderText;
    private TextView addressHintText;
    private TextView remarksText;
    private TextView reducePriceText;
    private TextView phoneText;
    private TextView waitPayText;
    private RelativeLayout insurancePriceLayout;
    private TextView couponTitleText;
    private TextView addressText;
    private TextView depositPriceText;
    private TextView payTotalText;
    private TextView insurancePriceText;
    private String payTotalString;
    /**
     * Float total written by refreshPriceDisplay and saved through SharePreferenceUtil.
     * payTotalString is the same value formatted as "#0.00".
     */
    private float payTotalFloat;
    private MultiorderDeatilsBean.DetailsBean orderDetails;
    private List<MultiorderDeatilsBean.DetailsBean.SelfsBean> selfsList;
    /**
     * Stays true unless at least one insurance entry has a flag other than "0". While true, the
     * insurance row is hidden.
     */
    private boolean insuranceHidden;
    private MultiorderDeatilsBean.DetailsBean.DeliveryBean deliveryInfo;
    /**
     * Sum of the chosen insurance amounts, added into the total. It is rebuilt from the flags in
     * the init response or from the sheet's selection.
     */
    private double insuranceTotal;
    /**
     * Number of chosen insurances. While it is non-zero, later init responses leave the insurance
     * parameters alone, which keeps the user's sheet selection across reloads.
     */
    private int insuranceCount;
    /**
     * One object per insurance entry, holding listId and insuranceFlag "Y" or "N". It is sent as
     * "lists" on submit.
     */
    private JSONArray insuranceListParams;
    /**
     * Products whose insuranceFlag is not "0", passed to InsuranceActivity1 when the product row
     * is tapped.
     */
    private ArrayList<InsuranceBean> insuranceBeans;
    private ActionDialog zmxyDialog;
    private LinearLayout agreementLayout;
    private ImageView agreementCheckbox;
    private TextView agreementLinkText;
    /**
     * Must be true before submit is attempted. The checkbox handler toggles it.
     */
    private boolean agreed;
    private String couponName;
    /**
     * Null until an init response arrives. Until then, taps on the agreement link do nothing.
     */
    private String agreementUrl;
    private TextView fareText;
    private TextView rentPriceText;
    private String couponAmount;
    private TextView originalPriceText;
    private TextView insuranceStatusText;
    private TextView receiverNameText;
    private TextView addressTitleText;
    private String selfAddressText;
    private String spareAmount;
    private int pendingCount;
    private String rentAmount;
    private String minDepositAmount;
    private String depositAmount;
    /**
     * Deposit minus relief, computed in refreshPriceDisplay.
     */
    private double refundableDeposit;
    @Override
    public int getLayoutId() {
        return R.layout.activity_multiorder_deatils;
    }

    private List<Testbean> testBeanList;
    private InsuranceAdapter insuranceAdapter;
    private List<Testbean> extraTestBeanList;
    private double discountAmount;
    private double discountedRent;
    /**
     * Minimum gap in milliseconds between two accepted submit taps.
     */
    public static final int SUBMIT_COOLDOWN_MS = 5000;
    /**
     * Starts at 0, so the first tap always passes the gap check (now − 0 > 5000).
     */
    private long lastSubmitTime = 0;

    @Override
    public void initViews() {
        // The collections are created before requestOrderInit runs, because its callback and the
        // click handlers write into them.
        insuranceSelection = new JSONObject();
        // Null when the intent carries no "listIds" extra. In that case the init request is sent
        // with a null list.
        listIds = getIntent().getStringArrayListExtra("listIds");
        selfIdMap = new HashMap<>();
        selfNames = new ArrayList<>();
        selfLayout = (RelativeLayout) findViewById(R.id.selfs);
        // 初始化商品列表
        orderRecyclerView = (RecyclerView) findViewById(R.id.order_recyclerview);
        // Without a layout manager the RecyclerView would lay out nothing. The adapter is attached
        // later, when the init response arrives.
        orderRecyclerView.setLayoutManager(new LinearLayoutManager(MyApplication.getAppContext()));

        // 初始化页面视图
        selfNameText = (TextView) findViewById(R.id.self_name);
        addressHintText = (TextView) findViewById(R.id.adress_deatils); 
        phoneText = (TextView) findViewById(R.id.telphone); 
        couponTitleText = (TextView) findViewById(R.id.coupon_title); 
        addressText = (TextView) findViewById(R.id.adress_deatils); 
        rentPriceText = (TextView) findViewById(R.id.experience_price); 
        fareText = (TextView) findViewById(R.id.fare); 
        productPriceText = (TextView) findViewById(R.id.procuct_price); 
        couponGroupText = (TextView) findViewById(R.id.coupon_group); 
        reducePriceText = (TextView) findViewById(R.id.reduce_price); 
        addressTitleText = (TextView) findViewById(R.id.address_title); 
        productCreditPriceText = (TextView) findViewById(R.id.product_crdit_price); 
        payTotalText = (TextView) findViewById(R.id.pay_total_price); 
        insuranceStatusText = (TextView) findViewById(R.id.jixiang); 
        depositPriceText = (TextView) findViewById(R.id.deposit_price); 
        insurancePriceText = (TextView) findViewById(R.id.insurance_price); 
        insurancePriceLayout = (RelativeLayout) findViewById(R.id.insurance_layout);
        waitPayText = (TextView) findViewById(R.id.wait_pay); 
        waitPaysText = (TextView) findViewById(R.id.wait_pays); 
        insuranceLayout = (LinearLayout) findViewById(R.id.insurance); 
        remarksText = (TextView) findViewById(R.id.remarks_text); 
        receiverNameText = (TextView) findViewById(R.id.getfound_name); 
        // Hidden when the response's checkFlag is 1 or 2.
        creditHintText = (TextView) findViewById(R.id.aaaa); 
        // Shown only when the relief amount is non-zero and checkFlag is neither 1 nor 2.
        creditLayout = (RelativeLayout) findViewById(R.id.xinyongjianmian); 
        agreementLayout = (LinearLayout) findViewById(R.id.xieyi); 
        agreementCheckbox = (ImageView) findViewById(R.id.tongyi); 
        agreementLinkText = (TextView) findViewById(R.id.changzuxieyi); 
        originalPriceText = (TextView) findViewById(R.id.yuan_price); 
        //获取页面数据
        requestOrderInit();
        zmxyDialog = new ActionDialog(this, R.layout.dialog_zmxy, new int[]{
                R.id.confirm_txt_exit1, R.id.confirm_txt_enter}, 4);
        // The confirm button opens AuthoActivity with type 1 and flag 1. Both buttons dismiss the
        // dialog and restore the window alpha through setWindowDim(false).
        this.zmxyDialog.setBackToDialogListener(new ActionDialog.BackToDialogListener() {
            @Override
            public void onClick(ActionDialog actionDialog, View v) {
                switch (v.getId()) {

                    case R.id.confirm_txt_enter:
                        Bundle b = new Bundle();
                        b.putInt("type", 1);
                        b.putInt("flag",1);
                        openActivity(AuthoActivity.class, b);
                        zmxyDialog.dismiss();
                        setWindowDim(false);

                        break;
                    case R.id.confirm_txt_exit1:
                        zmxyDialog.dismiss();
                        setWindowDim(false);
                        break;
                }
            }
        });

        zmxyDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
            }
        });

        zmxyDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only the key-up of Back is consumed. Returning true stops the default handling,
                // so the dialog closes with the window restored to full brightness.
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getAction() == KeyEvent.ACTION_UP) {
                    setWindowDim(false);
                    zmxyDialog.dismiss();
                    return true;
                }
                return false;
            }
        });

        //租赁协议
        agreementLinkText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                // Opens the agreement page with empty title and type once agreementUrl has been
                // set by an init response.
                if (agreementUrl != null) {
                    bundle.putString("url", agreementUrl);
                    bundle.putString("title", "");
                    bundle.putString("type", "");
                    openActivity(ProductMoreDeatilsActivity.class, bundle);
                }
            }
        });
        // 同意协议
        agreed = false;
        agreementCheckbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap flips the flag and swaps the checkbox image to match, so the image
                // always reflects whether submit is allowed.
                if (agreed) {
                    agreed = false;
                    agreementCheckbox.setImageResource(R.drawable.butongyi);
                } else {
                    agreed = true;
                    agreementCheckbox.setImageResource(R.drawable.tongyi);
                }
            }
        });
    }

    private void requestOrderInit() {
        // The token is re-read on every call, so a token changed while this screen was paused is
        // picked up by the reload in onResume.
        token = SharePreferenceUtil.getToken(context);
        JSONObject jsonObject1 = new JSONObject();
        jsonObject1.put("token", token);
        jsonObject1.put("listIds", listIds);
        HttpClient httpClient = new HttpClient();
        httpClient.post(MyApplication.getAppContext(), "https://api.rental.example/iOS/1.5.1/shopping/order/init", jsonObject1, new HttpCallback() {
            @Override
            public void onResult(boolean success, String response) {
                LogUtils.log("SHOPPING_ORDER_INIT", response);
                if (success) {
                    Gson gson = new Gson();
                    // The whole response replaces orderDetails, and all the amount strings below
                    // are taken from it as text.
                    MultiorderDeatilsBean multiorderDeatilsBean = gson.fromJson(response, MultiorderDeatilsBean.class);
                    // 订单数据
                    orderDetails = multiorderDeatilsBean.getDetails();
                    //优惠券
                    List<MultiorderDeatilsBean.DetailsBean.CouponBean> coupon = orderDetails.getCoupon();
                    //芝麻分金额
                    zhimaAmount = orderDetails.getZmAmount();
                    //保险
                    insurances = orderDetails.getInsurances();
                    // 金额
                    rentAmount = orderDetails.getRentAmount();
                    minDepositAmount = orderDetails.getMinDepositAmount();
                    depositAmount = orderDetails.getDepositAmount();
                    couponAmount = orderDetails.getCouponAmount();
                    reliefAmount = orderDetails.getReliefAmount();
                    int checkFlag = orderDetails.getCheckFlag();
                    agreementUrl = orderDetails.getAgreementUrl();
                    // First shows the full deposit. The relief branch below overwrites it with
                    // deposit minus relief.
                    productPriceText.setText("¥ " + depositAmount);
                    // The comparison is an exact string match with "0.00". For example, coupon
                    // "10.00" and rent "90.00" show a struck-through original of ¥ 100.00 next to
                    // ¥ 90.00.
                    if (couponAmount.equals("0.00")) {
                        rentPriceText.setText("¥ " + rentAmount);
                        originalPriceText.setVisibility(View.GONE);
                    } else {
                        originalPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        originalPriceText.getPaint().setAntiAlias(true);
                        originalPriceText.setVisibility(View.VISIBLE);
                        double coupon_amount = Double.parseDouble(couponAmount);
                        double reentAmount = Double.parseDouble(rentAmount);
                        originalPriceText.setText("¥ " + new DecimalFormat("#0.00").format(coupon_amount+reentAmount));
                        rentPriceText.setText("¥ " + rentAmount);
                    }
                    // With checkFlag 1 the deposit label opens AuthoActivity, and with 2 it opens
                    // RenLianShiBieActivity. Any other value shows the relief instead.
                    if (checkFlag == 1) {
                        creditHintText.setVisibility(View.GONE);
                        productCreditPriceText.setText("完成认证减免押金");
                        productCreditPriceText.setTextColor(getResources().getColor(R.color.bangding));
                        productCreditPriceText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                openActivity(AuthoActivity.class);
                            }
                        });
                    } else if (checkFlag == 2) {
                        creditHintText.setVisibility(View.GONE);
                        productCreditPriceText.setTextColor(getResources().getColor(R.color.bangding));
                        productCreditPriceText.setText("完成认证减免押金");
                        productCreditPriceText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                openActivity(RenLianShiBieActivity.class);
                            }
                        });
                    } else {
                        // Example: deposit "500", relief "300" shows "-¥ 500.00" in the credit
                        // label and "¥ 200.00" as the product price. A relief of 0 hides the
                        // credit row.
                        productCreditPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        productCreditPriceText.getPaint().setAntiAlias(true);
                        double reliefAmount_double = Double.parseDouble(reliefAmount);
                        if (reliefAmount_double == 0) {
                            creditLayout.setVisibility(View.GONE);
                            productCreditPriceText.setTextColor(getResources().getColor(R.color.orang));
                            productCreditPriceText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                            productCreditPriceText.setText("¥ 0.00");
                        } else {
                            creditLayout.setVisibility(View.VISIBLE);
                            productCreditPriceText.setTextColor(getResources().getColor(R.color.orang));
                            productCreditPriceText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                            productCreditPriceText.setText("-¥ " + new DecimalFormat("#0.00").format(Double.parseDouble(depositAmount)));
                            productPriceText.setText("¥ " + new DecimalFormat("#0.00").format(Double.parseDouble(depositAmount) - Double.parseDouble(reliefAmount)));
                        }
                    }
                    // An empty pickup label defaults to "顺丰到付". The pickup click handler checks
                    // this text.
                    String trim = selfNameText.getText().toString().trim();
                    if ("".equals(trim)) {
                        selfNameText.setText("顺丰到付");
                    }
                    //优惠券
                    if (coupon != null) {
                        if(coupon.size()!=0){
                            // Each response coupon is copied field by field into
                            // CouponBean.DetailsBean, the type that is serialized to the coupon
                            // picker.
                            couponDetails = new ArrayList<CouponBean.DetailsBean>();
                            for (int i = 0; i < coupon.size(); i++) {
                                CouponBean.DetailsBean e = new CouponBean.DetailsBean();
                                e.setCouponExpireDatetime(coupon.get(i).getCouponExpireDatetime());
                                e.setCouponId(coupon.get(i).getCouponId());
                                e.setCouponImageSrc(coupon.get(i).getCouponImageSrc());
                                e.setCouponName(coupon.get(i).getCouponName());
                                e.setCouponRequest(coupon.get(i).getCouponRequest());
                                e.setCouponState(coupon.get(i).getCouponState());
                                e.setCouponType(coupon.get(i).getCouponType());
                                e.setCouponValue(coupon.get(i).getCouponValue());
                                e.setUserCouponId(coupon.get(i).getUserCouponId());
                                e.setRentType(coupon.get(i).getRentType());
                                couponDetails.add(e);
                            }
                        }
                        // 优惠券
                        if (coupon.size() == 0) {
                            couponAvailable = false;
                            couponGroupText.setText("暂无优惠券");
                            couponGroupText.setTextColor(getResources().getColor(R.color.orang));
                            reducePriceText.setText("¥ 0.00");
                        } else {
                            // A coupon counts as usable only when the rent is strictly above its
                            // couponRequest threshold. For example, rent 100 with thresholds "100"
                            // and "50" gives 1 usable coupon.
                            float rentAmount_float = Float.parseFloat(rentAmount);
                            usableCouponIndexes = new ArrayList<String>();
                            for (int i = 0; i < coupon.size(); i++) {
                                if (rentAmount_float > Float.parseFloat(coupon.get(i).getCouponRequest())) {
                                    usableCouponIndexes.add(i + "");
                                }
                            }
                            // The label is rewritten only while couponRequest is empty. After a
                            // coupon with a non-empty request has been picked, reloads keep
                            // showing that coupon's name.
                            if (couponRequest.equals("")) {
                                if (usableCouponIndexes.size() != 0) {
                                    couponGroupText.setTextColor(getResources().getColor(R.color.orang));
                                    couponGroupText.setText("（" + usableCouponIndexes.size() + "张）可用优惠劵");
                                    reducePriceText.setText("¥ 0.00");
                                    couponAvailable = true;
                                } else {
                                    couponAvailable = false;
                                    couponGroupText.setText("暂无优惠券");
                                    couponGroupText.setTextColor(getResources().getColor(R.color.orang));
                                    reducePriceText.setText("¥ 0.00");
                                }
                            }
                        }
                    }
                        //可投保的商品
                        List<MultiorderDeatilsBean.DetailsBean.ListsBean> lists = orderDetails.getLists();
                        // Rebuilt on every response. A list with a single product is marked type 0
                        // and a list with several products type 1, and that marking is handed to
                        // OrderListAdapter.
                        insuranceBeans = new ArrayList<InsuranceBean>();
                        for (int i = 0; i < lists.size(); i++) {
                            List<MultiorderDeatilsBean.DetailsBean.ListsBean.ProductsBean> products = lists.get(i).getProducts();
                            if (products.size() == 1) {
                                InsuranceBean insuranceBean = new InsuranceBean();
                                List<String> insuranceRange = products.get(0).getInsuranceRange();
                                String productName = products.get(0).getProductName();
                                String imageSrc = products.get(0).getImageSrc();
                                String insuranceFlag = products.get(0).getInsuranceFlag();
                                if (!insuranceFlag.equals("0")) {
                                    insuranceBean.setImageSrc(imageSrc);
                                    insuranceBean.setInsuranceRange(insuranceRange);
                                    insuranceBean.setProductName(productName);
                                    insuranceBeans.add(insuranceBean);
                                }
                                lists.get(i).setType(0);
                            } else {
                                for (int k = 0; k < products.size(); k++) {
                                    InsuranceBean insuranceBean = new InsuranceBean();
                                    MultiorderDeatilsBean.DetailsBean.ListsBean.ProductsBean productsBean = products.get(k);
                                    List<String> insuranceRange = productsBean.getInsuranceRange();
                                    String productName = productsBean.getProductName();
                                    String imageSrc = productsBean.getImageSrc();
                                    String insuranceFlag = productsBean.getInsuranceFlag();
                                    if (!insuranceFlag.equals("0")) {
                                        insuranceBean.setImageSrc(imageSrc);
                                        insuranceBean.setInsuranceRange(insuranceRange);
                                        insuranceBean.setProductName(productName);
                                        insuranceBeans.add(insuranceBean);
                                    }
                                }
                                lists.get(i).setType(1);
                            }
                        }
                        // A new adapter is built for each response, so the list always shows the
                        // latest lists from the server.
                        OrderListAdapter orderListAdapter = new OrderListAdapter(MultiorderDeatilsActivity.this, lists);
                        orderRecyclerView.setAdapter(orderListAdapter);
                    selfsList = orderDetails.getSelfs();
                    deliveryInfo = orderDetails.getDelivery();
                    // With no delivery address, this flags deliveryMissing and skips the delivery
                    // and address fields for this response.
                    if(deliveryInfo==null){
                        deliveryMissing=true;
                    } else {
                    deliveryProvince = deliveryInfo.getProvince();
                    // The delivery address is written only in delivery mode, addressType 1. A
                    // pickup address chosen under request code 100 survives reloads.
                    if (addressType == 1) {
                        selectedSelfId = "0";
                        addressText.setText(deliveryInfo.getProvince() + deliveryInfo.getCity() + deliveryInfo.getArea() + deliveryInfo.getAddress());
                        receiverNameText.setText(deliveryInfo.getName());
                        phoneText.setText(deliveryInfo.getPhone());
                    }
                    deliveryId = deliveryInfo.getDelivery_id();
                    }
                    //判断保险是否收起
                    insuranceHidden = true;
                    if (insurances.size() != 0) {
                        for (int i = 0; i < insurances.size(); i++) {
                            String insurance_flag = insurances.get(i).getInsurance_flag();
                            if (!insurance_flag.equals("0")) {
                                insuranceHidden = false;
                                break;
                            }
                        }
                    }
                    if (insuranceHidden) {
                        insuranceLayout.setVisibility(View.GONE);
                    } else {
                        insuranceLayout.setVisibility(View.VISIBLE);
                    }
                    //保险
                    if (insuranceCount == 0) {
                        insuranceListParams = new JSONArray();
                        insuranceCount = 0;
                        insuranceTotal = 0;
                        if (insurances.size() != 0) {
                            for (int i = 0; i < insurances.size(); i++) {
                                String insurance_flag = insurances.get(i).getInsurance_flag();
                                int listId = insurances.get(i).getListId();
                                if (insurance_flag.equals("2")) {
                                    JSONObject apiJsonObject = new JSONObject();
                                    insuranceCount++;
                                    insuranceTotal = insuranceTotal + insurances.get(i).getInsurance_amount();
                                    apiJsonObject.put("listId", listId);
                                    apiJsonObject.put("insuranceFlag", "Y");
                                    insuranceListParams.add(apiJsonObject);
                                } else {
                                    JSONObject apiJsonObject = new JSONObject();
                                    apiJsonObject.put("listId", listId);
                                    apiJsonObject.put("insuranceFlag", "N");
                                    insuranceListParams.add(apiJsonObject);
                                }
                            }
                            if (insuranceCount == 0) {
                                insuranceStatusText.setText("未选择");
                            } else {
                                insuranceStatusText.setText("已选(" + insuranceCount + ")");
                            }
                            if (insuranceTotal==0) {
                                insurancePriceText.setText("¥ 0.00");
                            } else {

                                // Adds up the same flag-"2" amounts as insuranceTotal, for the
                                // price label.
                                double insurance_amount = 0;
                                for (int i = 0; i < insurances.size(); i++) {
                                    String insurance_flag = insurances.get(i).getInsurance_flag();
                                    if (insurance_flag.equals("2")) {
                                        insurance_amount += insurances.get(i).getInsurance_amount();
                                    }
                                }
                                insurancePriceText.setText("¥ " + new DecimalFormat("#0.00").format(insurance_amount));
                            }
                        } else {
                            // With no insurance entries the whole insurance row stays hidden.
                            insuranceLayout.setVisibility(View.GONE);
                        }
                    }
                    //待付
                    refreshPriceDisplay();
                }
            }

            @Override
            public void onFailure(String s) {

            }
        }, false);
    }

    /**
     * Rounds half-up to two places through BigDecimal, then pads to two decimals. For example, 80
     * gives "80.00" and 7.126 gives "7.13".
     */
    public static String formatMoney(double money) {
        BigDecimal bigDecimal = new BigDecimal(money);
        double setScale = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        String str = new DecimalFormat("0.00").format(setScale);
        return str;
    }
    private void refreshPriceDisplay() {
        // The rent label is rewritten here with a tab after the currency sign, replacing the space
        // used when the response was applied.
        float rentAmountFloat = Float.parseFloat(rentAmount);
        String orderRent = new DecimalFormat("#0.00").format(rentAmountFloat);
        rentPriceText.setText("¥\t" + orderRent);
        waitPayText.setVisibility(View.VISIBLE);
        // Total = rent + deposit + insurance − (relief + couponValue). For example, 100 + 500 + 30
        // − (300 + 20) = 310.00.
        payTotalFloat = (float) (Float.parseFloat(rentAmount) + Float.parseFloat(depositAmount) + insuranceTotal) - (Float.parseFloat(reliefAmount) + Float.parseFloat(couponValue));
        payTotalString = new DecimalFormat("#0.00").format(payTotalFloat);
        // The refundable deposit is deposit minus relief, e.g. 500 − 300 = 200.00. Both this and
        // the total are saved through SharePreferenceUtil as String.valueOf of the raw numbers (e.g.
        // "300.0"), not as the formatted label text.
        refundableDeposit = Double.parseDouble(depositAmount)-Double.parseDouble(reliefAmount);
        Log.e("advancePrice",refundableDeposit+"");
        payTotalText.setText("¥ " + payTotalString);
        depositPriceText.setText("可退押金：¥" + new DecimalFormat("#0.00").format(refundableDeposit));
        waitPaysText.setText("¥ " + payTotalString);
        SharePreferenceUtil.savePayAmount(context, String.valueOf(payTotalFloat));
        SharePreferenceUtil.saveAdvancePrice(context,String.valueOf(refundableDeposit));
    }


    /**
     * Dims by setting the window alpha to 0.6 and restores it by setting the alpha back to 1.0.
     */
    public void setWindowDim(boolean dim) {
        if(dim){
            // 设置窗口变暗
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.alpha = 0.6f;
            getWindow().setAttributes(lp);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }else{
            // 设置窗口恢复亮度
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.alpha = 1.0f;
            getWindow().setAttributes(lp);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
    }
    @Override
    public void initListeners(Bundle bundle) throws IOException {
        //自提方式选择
        selfLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MyApplication.getAppContext(), SelfActivity.class);

                // Before the first init response selfsList is null, and the click does nothing.
                if (selfsList != null) {
                    // Each pass records one pickup name and its id. It then recomputes
                    // selectedSelfId from the current label, either "0" for "顺丰到付" or the id of
                    // the text before the first "(".
                    for (int i = 0; i < selfsList.size(); i++) {
                        selfAddressText = selfsList.get(i).getSelfAddress();
                        selectedSelfId = selfsList.get(i).getSelfId();
                        String key = selfsList.get(i).getSelfName();
                        selfNames.add(key);
                        selfIdMap.put(key, selectedSelfId);
                        String trim = selfNameText.getText().toString().trim();
                        // Takes up to the first four characters of the label.
                        String substring = trim.substring(0, Math.min(4, trim.length()));
                        if (substring.equals("顺丰到付")) {
                            selectedSelfId = "0";
                        } else {
                            String[] split = trim.split("\\(");
                            // Example: a label "Store(…)" splits to the key "Store". A name
                            // missing from selfIdMap yields null.
                            selectedSelfId = selfIdMap.get(split[0]);
                        }
                    }
                    // In delivery mode the delivery address is written back into the address
                    // fields before the picker opens.
                    if (selectedSelfId.equals("0") && deliveryInfo != null) {
                        addressText.setText(deliveryInfo.getProvince() + deliveryInfo.getCity() + deliveryInfo.getArea() + deliveryInfo.getAddress());
                        receiverNameText.setText(deliveryInfo.getName());
                        phoneText.setText(deliveryInfo.getPhone());
                    }
                    // The picker receives only the names. Its result comes back under request code
                    // 100 with "name" and "position".
                    intent.putStringArrayListExtra("selfNames", selfNames);
                    //把之前的不用它就不会一直追加
                    startActivityForResult(intent, 100);

                    selfNames.clear();
                }
            }
        });
    }

    @Override
    public void onDataReady() {


    }

    @Override
    public void responseOnclick(View v) {
        // A single bundle is shared by all the cases. Only the cases that open other screens fill
        // it.
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            //返回
            case R.id.back:
                finish();
                break;
            //选择收货地址
            case R.id.choose_address_layout:
                // Code 1 opens the address list. Nothing comes back through onActivityResult; the
                // delivery block is read again by the init request in onResume.
                bundle.putInt("code", 1);
                openActivity(AddressActivity.class, bundle);
                break;
            //在线客服
            case R.id.shape:
                HashMap<String, String> mcUserInfo = new HashMap<>();
                // The chat screen gets an empty client-info map, and the customized id is the uid
                // stored in SharePreferenceUtil.
                MQIntentBuilder intentBuilder = new MQIntentBuilder(this).setClientInfo(mcUserInfo).setCustomizedId(SharePreferenceUtil.getUid(MyApplication.getAppContext()));
                Intent intent = intentBuilder.build();
                startActivity(intent);
                break;
            //提交订单
            case R.id.order_pay_btn:
                // The checks run in order: a non-empty address text, then the agreement, then the
                // cooldown. Example: after an accepted tap at 0 ms, a tap at 3000 ms is refused
                // and one at 6000 ms is accepted.
                if (addressText.getText().toString().trim().equals(""))
                    showToast("亲,您还没有选择收货地址");
                else if (agreed == false)
                    showToast("亲,您还没有同意用户租赁与服务协议");
                else {
                    long now = System.currentTimeMillis();
                    if (now - lastSubmitTime > SUBMIT_COOLDOWN_MS) {
                        // The time is stamped before the request is sent, so taps during the
                        // request are refused as well.
                        lastSubmitTime = now;
                        submitOrder();
                    } else {
                        showToast("请不要重复提交");
                    }
                }
                break;
            case R.id.couponlayout:
                // The picker receives the rent as text and the copied coupons, which may be null.
                // Its choice returns as JSON under request code 0.
                bundle.putString("amount", rentAmount);
                bundle.putSerializable("coupons", (Serializable) couponDetails);
                Intent intentcoupon = new Intent();
                intentcoupon.putExtras(bundle);
                intentcoupon.setClass(MyApplication.getAppContext(), UserCouponActivity.class);
                startActivityForResult(intentcoupon, 0);
                break;

            //选择保险
            case R.id.insurance:
                // The sheet's view is inflated anew on every open. The adapter is created once and
                // reused, so earlier checkbox choices appear again.
                insuranceDialogView = View.inflate(this, R.layout.insurance, null);
                RecyclerView recyclerView = (RecyclerView) insuranceDialogView.findViewById(R.id.recyclerview);
                recyclerView.setLayoutManager(new LinearLayoutManager(this));

                if (insuranceAdapter == null) {

                    insuranceAdapter = new InsuranceAdapter(insurances);
                }
                recyclerView.setAdapter(insuranceAdapter);
                View headerView = View.inflate(this, R.layout.header_baoxian, null);
                View footerView = View.inflate(this, R.layout.footer_baoxian, null);
                insuranceDialog = DialogPlus.newDialog(this)
                        .setContentHolder(new ViewHolder(insuranceDialogView))
                        .setContentHeight(LinearLayout.LayoutParams.WRAP_CONTENT)
                        .setFooter(footerView)
                        .setHeader(headerView)
                        .setExpanded(true)
                        .setGravity(Gravity.BOTTOM)
                        .setOnDismissListener(new com.orhanobut.dialogplus.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogPlus dialog) {
                                // The selection is rebuilt from the adapter's map, keyed by
                                // position in insurances. For example, {0:true, 1:false} with
                                // amounts 10 and 5 gives total 10, count 1 and lists Y, N.
                                insuranceSelection.clear();
                                insuranceListParams.clear();
                                insuranceCount = 0;
                                insuranceTotal = 0;
                                Map<Integer, Boolean> currentSate = insuranceAdapter.getSelectedMap();
                                for (int i = 0; i < insurances.size(); i++) {
                                    Boolean aBoolean = currentSate.get(i);
                                    int listId = insurances.get(i).getListId();
                                    if (aBoolean == true) {
                                        JSONObject apiJsonObject = new JSONObject();
                                        double insurance_amount = insurances.get(i).getInsurance_amount();
                                        insuranceTotal = insurance_amount + insuranceTotal;
                                        insuranceCount++;
                                        apiJsonObject.put("listId", listId);
                                        apiJsonObject.put("insuranceFlag", "Y");
                                        insuranceListParams.add(apiJsonObject);
                                    } else {
                                        JSONObject apiJsonObject = new JSONObject();
                                        apiJsonObject.put("listId", listId);
                                        apiJsonObject.put("insuranceFlag", "N");
                                        insuranceListParams.add(apiJsonObject);
                                    }
                                }
                                // A total of zero hides the insurance price row. Any other total
                                // shows it formatted to two decimals.
                                if (insuranceTotal == 0) {
                                    insurancePriceLayout.setVisibility(View.GONE);
                                } else {
                                    insurancePriceLayout.setVisibility(View.VISIBLE);
                                    insurancePriceText.setText("¥ " + new DecimalFormat("#0.00").format(insuranceTotal));
                                }
                                if (insuranceCount == 0) {
                                    insuranceStatusText.setText("未选择");
                                } else {
                                    insuranceStatusText.setText("已选(" + insuranceCount + ")");
                                }
                                insuranceAdapter.setSelectedMap(currentSate);
                                // The totals are refreshed only after insuranceTotal has been
                                // rebuilt, so the amount due always includes the new insurance
                                // sum.
                                refreshPriceDisplay();
                            }
                        })
                        .setOnClickListener(new com.orhanobut.dialogplus.OnClickListener() {
                            @Override
                            public void onClick(DialogPlus dialog, View view) {
                                // Any click inside the sheet dismisses it, and the dismiss
                                // listener then applies the selection.
                                insuranceDialog.dismiss();
                            }
                        })
                        .create();

                insuranceDialog.show();
                break;
            // insuranceBeans stays null until an init response has been handled.
            case R.id.product:
                bundle.putSerializable("baoxian", insuranceBeans);
                openActivity(InsuranceActivity1.class, bundle);
                break;

            //租赁说明
            case R.id.look_pop:

                openActivity(TryoutActivity.class);
                break;
        //备注
            case R.id.remarks_layout:
                // The current remark is passed in for editing. The edited text returns under
                // request code 10.
                Intent remarkIntent = new Intent(this, RemarksActivity.class);
                if (remarkContent != null)
                    remarkIntent.putExtra("content", remarkContent);
                startActivityForResult(remarkIntent, 10);
                break;
        }
    }

    private void submitOrder() {

        token = SharePreferenceUtil.getToken(context);
        JSONObject jsonObject1 = new JSONObject();
        jsonObject1.put("token", token);
        // deliveryId, selectedSelfId, remarkContent and insuranceListParams all come from earlier
        // steps. couponId carries userCouponId, not the couponId field.
        jsonObject1.put("deliveryId", deliveryId);
        jsonObject1.put("couponId", userCouponId);
        jsonObject1.put("selfId", selectedSelfId);
        jsonObject1.put("appRemark", remarkContent);
        jsonObject1.put("lists", insuranceListParams);
        // 日志中不输出 token
        JSONObject logParams = new JSONObject();
        // putAll copies the entries into a separate map, so removing the token from the log copy
        // leaves the request body intact.
        logParams.putAll(jsonObject1);
        logParams.remove("token");
        Log.e("SHOPPING_ORDER_SAVE", logParams.toString());

        HttpClient httpClient = new HttpClient();
        httpClient.post(MyApplication.getAppContext(), "https://api.rental.example/iOS/1.5.1/shopping/order/save", jsonObject1, new HttpCallback() {
            @Override
            public void onResult(boolean success, String response) {
                LogUtils.log("SHOPPING_ORDER_SAVE", response);
                if (success) {
                    // On success, result.createDate and result.paymentNo go to PayTimeActivity1
                    // with an empty orderNo. A sticky OrderSubmitEvent is posted so that
                    // subscribers registering later still receive it, and this screen finishes.
                    JSONObject apiJsonObject = JSONObject.parseObject(response);
                    JSONObject result = apiJsonObject.getJSONObject("result");
                    String createDate = result.getString("createDate");
                    String paymentNo = result.getString("paymentNo");
                    Intent intent = new Intent(MultiorderDeatilsActivity.this, PayTimeActivity1.class);
                    intent.putExtra("createDate", createDate);
                    intent.putExtra("paymentNo", paymentNo);
                    intent.putExtra("orderNo", "");
                    startActivity(intent);
                    EventBus.getDefault().postSticky(new OrderSubmitEvent());
                    MultiorderDeatilsActivity.this.finish();
                } else {
                    // A failed result shows its head.message as the toast. lastSubmitTime
                    // stays set, so a retry waits out the cooldown.
                    showToast(HttpClient.getMessage(response));
                }
            }

            @Override
            public void onFailure(String s) {
                LogUtils.log("SHOPPING_ORDER_SAVE", s);
            }
        }, false);
    }

    /**
     * Starts empty and is replaced by the remark screen's result. It is sent as appRemark.
     */
    private String remarkContent = "";
    private boolean couponAvailable = false;
    /**
     * The relief amount as text from the init response, parsed in refreshPriceDisplay.
     */
    private String reliefAmount;
    /**
     * Empty until a coupon is picked. While empty, init responses keep rewriting the coupon label.
     */
    private String couponRequest = "";
    private String couponId;
    private double rentDayCouponAmount;
    private boolean deliveryMissing = false;
    /**
     * 1 means delivery and 2 means pickup. Only in mode 1 do init responses overwrite the address
     * fields.
     */
    private int addressType = 1;
    /**
     * Indexes of usable coupons, stored as strings. Only the count is read, for the coupon label.
     */
    private ArrayList<String> usableCouponIndexes;
    /**
     * The amount subtracted from the total. It stays "0" until a coupon is picked and holds the
     * computed amount for discount and day coupons.
     */
    private String couponValue = "0";
    private String couponMoneyValue;
    private double couponValueNumber;
    /**
     * The picked coupon's user id, sent as couponId. It stays empty when no coupon has been
     * picked.
     */
    private String userCouponId = "";


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null result, for example when the remark screen is left without saving, keeps the
        // earlier remark.
        if (requestCode == 10) {
            if (data != null) {
                // 获取备注内容
                remarkContent = data.getStringExtra("content");
                remarksText.setText(remarkContent);
            }
        } else if (requestCode == 0) {// 得到回到优惠券
            if (data != null) {
                CouponBean.DetailsBean detailsBean = JSON.parseObject(data.getStringExtra("json"), CouponBean.DetailsBean.class);
                couponRequest = detailsBean.getCouponRequest();
                // A money coupon is used as is. For a discount, rent 100 and value 80 give a
                // discountAmount of 80.00, a discountedRent of 20.0 and a couponValue of "20.0".
                // Any other type multiplies the rentDay of the first product in the first list by
                // the integer value, for example 30 × 2 = 60.0.
                if ("money".equals(detailsBean.getCouponType())) {
                    couponValue = detailsBean.getCouponValue();
                } else if ("discount".equals(detailsBean.getCouponType())) {
                    couponValue = detailsBean.getCouponValue();
                    float f = Float.parseFloat(rentAmount);
                    discountAmount = f * (Double.parseDouble(couponValue) / 100);
                    discountedRent = f - Double.parseDouble(formatMoney(discountAmount));
                    couponValue = discountedRent+"";
                } else {
                    MultiorderDeatilsBean.DetailsBean.ListsBean.ProductsBean productsBean = orderDetails.getLists().get(0).getProducts().get(0);
                    String rentDay = productsBean.getRentDay();
                    rentDayCouponAmount = Double.parseDouble(rentDay) * Integer.parseInt(detailsBean.getCouponValue());
                    couponValue = rentDayCouponAmount+"";
                }
                couponName = detailsBean.getCouponName();
                couponTitleText.setText(couponName);
                couponGroupText.setText(couponName);
                // Runs after couponValue is set, so the new total already includes the coupon
                // before the reduce label is written.
                refreshPriceDisplay();
                if ("money".equals(detailsBean.getCouponType())) {
                    couponMoneyValue = detailsBean.getCouponValue();
                    String money = new DecimalFormat("#0.00").format(Float.parseFloat(couponMoneyValue));
                    reducePriceText.setText("-¥ " + money);
                } else if ("discount".equals(detailsBean.getCouponType())) {
                    String discount = new DecimalFormat("#0.00").format(discountedRent);
                    reducePriceText.setText("-¥ " + discount);
                }else {
                    String dayRent = new DecimalFormat("#0.00").format(rentDayCouponAmount);
                    reducePriceText.setText("-¥ " + dayRent);
                }
                reducePriceText.setTypeface(Typeface.DEFAULT_BOLD);
                //优惠券
                userCouponId = detailsBean.getUserCouponId();
                couponValueNumber = Double.parseDouble(detailsBean.getCouponValue());
                couponId = detailsBean.getCouponId();
            }
        } else if (requestCode == 100) {
            // Back from the pickup picker without a choice, data is null and nothing changes.
            if (data != null) {
                selectedSelfName = data.getStringExtra("name");
                int position = data.getIntExtra("position", 0);
                String selfAddress = "";
                // The delivery option sets mode 1 and id "0" and fills the address fields from the
                // delivery block, or blanks them when the response had none.
                if (selectedSelfName.equals("顺丰到付")) {
                    selectedSelfId = "0";
                    selfNameText.setText("顺丰到付");
                    addressType = 1;
                    addressTitleText.setText("收货地址");
                    if (deliveryInfo != null) {
                        addressText.setText(deliveryInfo.getProvince() + deliveryInfo.getCity() + deliveryInfo.getArea() + deliveryInfo.getAddress());
                        receiverNameText.setText(deliveryInfo.getName());
                        phoneText.setText(deliveryInfo.getPhone());
                    } else {
                        addressText.setText("");
                        receiverNameText.setText("");
                        phoneText.setText("");
                    }
                } else {
                    selectedSelfId = selfIdMap.get(selectedSelfName);
                    addressType = 2;
                    selfNameText.setText(selectedSelfName);
                    // position − 1 indexes selfsList. The pickup address is split on commas into
                    // name, phone and address, in that order.
                    selfAddress = selfsList.get(position - 1).getSelfAddress();
                    if (!selfAddress.equals("")) {
                        String[] split = selfAddress.split(",");
                        receiverNameText.setText(split[0]);
                        phoneText.setText(split[1]);
                        addressText.setText(split[2]);
                    } else {
                        addressText.setText("");
                        receiverNameText.setText("");
                        phoneText.setText("");
                    }
                    addressTitleText.setText("自提地址");
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to the foreground reloads the order. couponRequest, addressType and a
        // non-zero insuranceCount decide which of the user's choices survive the reload.
        requestOrderInit();
    }
}
