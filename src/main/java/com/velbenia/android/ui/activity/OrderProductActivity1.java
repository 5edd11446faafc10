/*
 * Shows the detail screen of one rental order. It posts the order number from the launching intent
 * and the stored token to the order details endpoint, parses the reply with Gson, and fills the
 * price, delivery, parts and package views from it. The order's stateId and rent type then decide
 * which action buttons appear and what labels they carry, and every click listener routes by
 * reading those labels back. For stateId "1", a countdown kept in countDownMap runs from the
 * creation time and sends a cancel request when it ends. onResume reloads after the first
 * successful load, and timers are cancelled on each refresh and in onDestroy.
 */
package com.velbenia.android.ui.activity;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.meiqia.meiqiasdk.util.MQIntentBuilder;
import com.velbenia.android.Bean.BaozhuangBean;
import com.velbenia.android.Bean.LongRentShuXingBean;
import com.velbenia.android.Bean.OrderProductBean1;
import com.velbenia.android.MyApplication;
import com.velbenia.android.R;
import com.velbenia.android.adapter.OrdersAdapter;
import com.velbenia.android.adapter.PartsAdapter;
import com.velbenia.android.base.BaseActivity;
import com.velbenia.android.event.OrderEvent;
import com.velbenia.android.net.HttpCallback;
import com.velbenia.android.http.client.HttpClient;
import com.velbenia.android.ui.activity.tab.MoreMouthDeatilsActivity;
import com.velbenia.android.ui.activity.tab.PublishMouthActivity;
import com.velbenia.android.ui.activity.tab.TryoutActivity;
import com.velbenia.android.ui.activity.tab.order.TrackLogisticsActivity;
import com.velbenia.android.ui.activity.tab.order.service.BespeakSentGoodsSuccessActivity;
import com.velbenia.android.ui.dialog.BaozhuangDialog;
import com.velbenia.android.ui.dialog.ConfirmDialogPup;
import com.velbenia.android.ui.dialog.PackListDialog;
import com.velbenia.android.utils.DateUtils;
import com.velbenia.android.utils.DataUtil;
import com.velbenia.android.utils.LogUtils;
import com.velbenia.android.utils.CustomToast;
import com.velbenia.android.utils.SharePreferenceUtil;
import com.velbenia.android.widget.TextViewTimeCountUtil;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the hooks BaseActivity declares: layout id, view lookup, data loading, status bar
 * styling and click routing. mActivity, mContext, openActivity and openActivityWithBundle are used
 * here but not declared in this class.
 */
public class OrderProductActivity1 extends BaseActivity {

    /**
     * Tag used only for logging failures of the cancel request; the other requests log under their
     * own endpoint-style tags.
     */
    private static final String LOG_TAG = "ORDERPRODUCTACTIVITY";
    public static final int REQUEST_CODE = 1000;

    private DataUtil productHelper;
    /**
     * Login token read once in initData. It is sent with all three requests made here: details,
     * delete and cancel.
     */
    private String token;
    private int unusedInt1;
    private String reserveText;
    private String copyText;
    /**
     * Order number taken from the intent's "orderNo" extra. It keys every request, the clipboard
     * copy, the support chat info and every screen launched from here.
     */
    private String orderNo;
    /**
     * Stays 0 until a successful details response sets it to 1; onResume only issues a reload once
     * it is 1.
     */
    private int loadedFlag;
    private String shareOrderNo;
    /**
     * Rent type of the first order line. Most state branches compare it with "长租" to pick the
     * button set.
     */
    private String rentType;
    private RelativeLayout creditLayout;  // 信用减免
    /**
     * Agreement link of the first order line. An empty string hides the agreement row, and the
     * click handler opens the link with a VIEW intent.
     */
    private String rentAgreementUrl;
    private FrameLayout moreLayout;  // 更多
    private String pendingText;
    private RecyclerView peijian_list;
    private RelativeLayout state2Layout;
    private RelativeLayout pendingLayout;
    private RelativeLayout agreementLayout;
    private RelativeLayout couponLayout;
    private TextView payResultText;
    private TextView paymentNoText;
    private RelativeLayout renewLayout;
    private String unusedOrderNo;
    private TextView receiverNameValue;
    private TextView orderNumberText;
    private String otherText;
    private String spareText;
    private TextView creditAmountText;
    private String placeholderText;
    private RelativeLayout state1Layout;
    private TextView subscribeWaitTitle;
    private TextView receiverPhoneText;
    private TextView trackButton;
    private String unusedText14;
    private String cancelOrderNumber;
    private TextView paymentLimitTimeText;
    private TextView payDepositAmountText;
    private TextView twoButton;
    private TextView subFutureDateText;
    private String unusedText9;
    private CustomToast toastHelper;
    private RelativeLayout trackLayout;
    private SharePreferenceUtil sessionHelper;
    private TextView payTotalPriceText;
    private RelativeLayout packageListLayout;
    private TextView transportNameText;
    private RelativeLayout remarkLayout;
    private TextView leaveDateText;
    private DateUtils dateHelper;
    private String unusedText5;
    private String extraText;
    /**
     * Most recent parsed details object. cancelOrder reads its stateId, so the countdown that
     * triggers a cancel only exists after this is set.
     */
    private OrderProductBean1.DetailsBean detailsBean;
    private int unusedCount;
    private RecyclerView productRecycler;
    private ImageView productImage;
    /**
     * Amount to pay from the last details response. It is shown in the totals row and the pay row,
     * and handed on as payAmount when the pay button opens PayTimeActivity1.
     */
    private String totalAmount;
    private String unusedText7;
    private PopupWindow popupWindow;
    private TextView payButton;
    private TextView totalNameText;
    private TextView stateText;
    private RelativeLayout insuranceLayout;
    private TextView experiencePriceText;
    /**
     * Filled only when the order has more than one line. The package click handler passes it to
     * BaozhuangDialog in that case.
     */
    private List<BaozhuangBean> packageBeans;
    private TextView remarkDivider;
    private RelativeLayout orderStayLayout;
    private RelativeLayout unusedLayout;
    private TextView insurancePriceText;
    private TextView leaveDateTitle;
    private TextView refundableDepositText;
    private TextView remarksText;
    private TextView renewPriceText;
    private TextView orderTimeText;
    private TextView followButton;
    private TextView orderServiceButton;
    private String unusedText11;
    private TextView addressTitleText;
    private String unusedText20;
    private String unusedText12;
    private String unusedText10;
    private String unusedText8;
    /**
     * Order lines from the last response. Many reads use index 0, so the reply must contain at
     * least one line.
     */
    private List<OrderProductBean1.DetailsBean.OrdersBean> ordersList;
    /**
     * Sent as the cancel request's reason field.
     */
    private String emptyString = "";
    private TextView couponPriceText;
    private String unusedText13;
    private TextView comentDeleteOrder;
    private TextView stateValueText;
    private TextView oneButton;
    /**
     * Creation time string, passed unchanged to the pay screen. The stateId "1" countdown parses
     * the detailsBean copy of the same value as epoch milliseconds.
     */
    private String createDate;
    private List<String> productNameList;
    private String unusedOtherText;
    private String unusedText6;
    /**
     * Renewal fee string. It decides whether the renewal row is visible and what it shows.
     */
    private String reletAmount;
    private String unusedText4;
    private TextView copyOrderNoButton;
    private String unusedText15;
    private TextView agreementDivider;
    private TextView receiverAddressText;
    /**
     * Deposit of the first order line. The price rows in the details callback use a local variable
     * of the same name, read from the order-level details instead.
     */
    private String depositAmount;
    private TextView couponNameText;
    /**
     * Set to 1 when any order line reports returnFlag "0". Later refreshes in the shown code do
     * not clear it.
     */
    private int hasReturnFlag = 0;
    private TextView agreementButton;
    private TextView receiverNameText;
    private TextView productCreditPriceText;
    private String unusedText17;
    /**
     * Created during activity construction, so it is bound to the main thread's looper. The
     * delayed finish after a delete therefore runs on the UI thread.
     */
    private Handler mainHandler = new Handler();
    private long lastClickTime = 0;
    /**
     * Part beans rebuilt from the raw JSON on each load with a non-empty parts array; they back
     * the PartsAdapter of peijian_list.
     */
    private List<LongRentShuXingBean.DetailsBean.PartsBean> partsBeans;
    private TextView productPriceText;
    /**
     * Running countdowns keyed by the TextView they write to. Only stateValueText is ever used as
     * a key, so at most one timer is tracked; refreshes and onDestroy cancel timers through this
     * map.
     */
    private Map<TextView, TextViewTimeCountUtil> countDownMap = new HashMap<>();
    private TextView lookPopButton;
    private boolean statusFlag = false;

    @Override
    public int getLayoutId() {
        return R.layout.activity_order_product1;
    }

    /**
     * Looks up every view once. The click listeners that depend on order data are attached later
     * in the details callback, not here.
     */
    @Override
    public void initViews() {
        stateText = (TextView) findViewById(R.id.order_state);// 订单状态
        stateValueText = (TextView) findViewById(R.id.order_state_content);
        leaveDateTitle = (TextView) findViewById(R.id.leave_date_title);
        leaveDateText = (TextView) findViewById(R.id.leave_date);
        orderServiceButton = (TextView) findViewById(R.id.order_servier);//联系客服
        followButton = (TextView) findViewById(R.id.order_follow); //追跟订单
        experiencePriceText = (TextView) findViewById(R.id.stay_experience_price);//租赁金额
        renewLayout = (RelativeLayout) findViewById(R.id.xuzulyout); // 续租
        couponPriceText = (TextView) findViewById(R.id.stay_coupon_price); //优惠券价格
        moreLayout = (FrameLayout) findViewById(R.id.morelayout);
        productPriceText = (TextView) findViewById(R.id.stay_procuct_price);
        productCreditPriceText = (TextView) findViewById(R.id.stay_product_crdit_price);//信用减免
        payTotalPriceText = (TextView) findViewById(R.id.stay_pay_total_price); //合计信息 实付
        remarkDivider = (TextView) findViewById(R.id.line33);
        totalNameText = (TextView) findViewById(R.id.total_name);
        renewPriceText = (TextView) findViewById(R.id.xuzuprice);// 续租 金额
        orderNumberText = (TextView) findViewById(R.id.stay_order_number);  //订单号
        orderTimeText = (TextView) findViewById(R.id.stay_order_time); //创建时间
        remarksText = (TextView) findViewById(R.id.remarks);// 备注信息
        state1Layout = (RelativeLayout) findViewById(R.id.state_1);// 支付信息图层
        remarkLayout = (RelativeLayout) findViewById(R.id.beizhu); // 备注 图层
        couponLayout = (RelativeLayout) findViewById(R.id.youhuilayou); //优惠 劵 图层
        trackLayout = (RelativeLayout) findViewById(R.id.rela); //离场时间和 订单状态图层
        state2Layout = (RelativeLayout) findViewById(R.id.state_2);
        packageListLayout = (RelativeLayout) findViewById(R.id.baozhuang); //包装 图层
        insuranceLayout = (RelativeLayout) findViewById(R.id.insurance_layout); //保险图层
        orderStayLayout = (RelativeLayout) findViewById(R.id.order_stay);
        payResultText = (TextView) findViewById(R.id.stay_result_pays); //需要支付金额
        refundableDepositText = (TextView) findViewById(R.id.stay_incloud_price); // 可退押金
        payButton = (TextView) findViewById(R.id.stay_order_pay_btn); //去付款
        productImage = (ImageView) findViewById(R.id.order_product_imge); //产品图片
        subFutureDateText = (TextView) findViewById(R.id.sub_future_date);//预计发货日期
        trackButton = (TextView) findViewById(R.id.three);
        oneButton = (TextView) findViewById(R.id.one);
        insurancePriceText = (TextView) findViewById(R.id.insurance_price); //保险
        twoButton = (TextView) findViewById(R.id.two);
        comentDeleteOrder = (TextView) findViewById(R.id.comment_delete_order); // 删除订单
        subscribeWaitTitle = (TextView) findViewById(R.id.subscribe_wait_title);
        receiverNameText = (TextView) findViewById(R.id.self_name);
        addressTitleText = (TextView) findViewById(R.id.address_title);
        receiverNameValue = (TextView) findViewById(R.id.getfound_name);
        receiverPhoneText = (TextView) findViewById(R.id.telphone);
        receiverAddressText = (TextView) findViewById(R.id.adress_deatils);
        copyOrderNoButton = (TextView) findViewById(R.id.fuzhi);
        couponNameText = (TextView) findViewById(R.id.couponname);//优惠券名称
        productRecycler = (RecyclerView) findViewById(R.id.recycler);
        peijian_list = (RecyclerView) findViewById(R.id.peijian_list);
        // The parts list gets its layout manager once here. productRecycler instead gets a fresh
        // one on every successful load.
        peijian_list.setLayoutManager(new LinearLayoutManager(MyApplication.getContext()));
        creditLayout = (RelativeLayout) findViewById(R.id.xinyongjianmian);
        agreementLayout = (RelativeLayout) findViewById(R.id.xieyi);
        //查看合同协议
        agreementButton = (TextView) findViewById(R.id.zulinxieyi);
        agreementDivider = (TextView) findViewById(R.id.line44);
        lookPopButton = (TextView) findViewById(R.id.look_pop);
    }

    @Override
    public void initData(Bundle savedInstanceState) throws IOException {
        // getStringExtra returns null when the extra is missing; that null would then go into
        // every request body.
        orderNo = getIntent().getStringExtra("orderNo");
        token = SharePreferenceUtil.getToken(MyApplication.getContext());
        // The first details request happens here; onResume handles later ones.
        requestOrderDetails(); // 请求订单详情
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here lets the screen show changes made on screens opened from it, such as
        // renewal, buyout or return flows, once the user comes back.
        if (loadedFlag == 1) {
            requestOrderDetails(); // 返回页面时刷新订单详情
        }
    }

    /**
     * Posts token and orderNo as a JSON body. On success it rebuilds the whole screen from the
     * reply in this order: optional amount rows, parts and package data, the delivery or pickup
     * address, the order list, the state-specific buttons, and finally the click listeners that
     * read those buttons' labels. A failure only logs, so the screen keeps whatever an earlier
     * load showed.
     */
    private void requestOrderDetails() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("token", token);
        jsonObject.put("orderNo", orderNo);
        new HttpClient().request(mActivity, "https://api.rental.example/iOS/1.5.1/orderInfo/details/info", jsonObject, new HttpCallback() {
            @Override
            public void onResult(boolean success, String result) {
                LogUtils.info("ORDERINFO_DETAILS_INFO", result);
                if (success) {
                    // Set before any parsing, so later onResume calls refresh even if filling the
                    // views below stops partway through.
                    loadedFlag = 1;
                    Gson gson = new Gson();
                    // Gson maps the whole reply onto OrderProductBean1. The code below expects a
                    // details object whose orders list has at least one entry.
                    final OrderProductBean1 orderProductBean1 = gson.fromJson(result, OrderProductBean1.class);
                    detailsBean = orderProductBean1.getDetails();
                    String stateValue = detailsBean.getState();
                    String statId = detailsBean.getStateId();// 当前订单状态id
                    createDate = detailsBean.getCreateDate();  // 订单 创建时间

                    reletAmount = detailsBean.getReletAmount();  // 续租 费用
                    // Only the exact text "0.00" hides the renewal row. Any other text, for
                    // example "0", shows the row with a "¥ " prefix.
                    if (reletAmount.equals("0.00")) {
                        renewLayout.setVisibility(View.GONE); // 续租图层  隐藏
                    } else {
                        renewLayout.setVisibility(View.VISIBLE);
                        renewPriceText.setText("¥ " + reletAmount);
                    }
                    String transportName = detailsBean.getOutAddress();
                    ordersList = detailsBean.getOrders();
                    // Deposit, rent type, agreement link and coupon name are all taken from the
                    // first order line only.
                    depositAmount = ordersList.get(0).getDepositAmount(); // 保证金
                    rentType = ordersList.get(0).getRentType();
                    rentAgreementUrl = ordersList.get(0).getRentAgreement();
                    String couponName = ordersList.get(0).getCouponName(); // 优惠
                    // An empty agreement link hides the agreement row and its divider line44; any
                    // other value shows both.
                    if ("".equals(rentAgreementUrl)) {
                        agreementLayout.setVisibility(View.GONE);
                        agreementDivider.setVisibility(View.GONE);// 合同
                    } else {
                        agreementLayout.setVisibility(View.VISIBLE);
                        agreementDivider.setVisibility(View.VISIBLE);
                    }
                    // The same reply is parsed a second time with fastjson to reach
                    // details.orders[0].parts. The image, name, partsId and price strings of each
                    // entry are copied into a part bean for PartsAdapter.
                    JSONObject jsonObject1 = JSONObject.parseObject(result);
                    JSONObject details = jsonObject1.getJSONObject("details");
                    JSONArray orders = details.getJSONArray("orders");
                    JSONArray parts = orders.getJSONObject(0).getJSONArray("parts");
                    // With an empty parts array no adapter is set, so the list keeps whatever
                    // adapter an earlier load gave it.
                    if (parts.size() != 0) {
                        partsBeans = new ArrayList<LongRentShuXingBean.DetailsBean.PartsBean>();
                        for (int i = 0; i < parts.size(); i++) {

                            LongRentShuXingBean.DetailsBean.PartsBean bean = new LongRentShuXingBean.DetailsBean.PartsBean();
                            String image = parts.getJSONObject(i).getString("image");
                            String name = parts.getJSONObject(i).getString("name");
                            String partsId = parts.getJSONObject(i).getString("partsId");
                            String price = parts.getJSONObject(i).getString("price");
                            bean.setImage(image);
                            bean.setName(name);
                            bean.setPartsId(partsId);
                            bean.setPrice(price);
                            partsBeans.add(bean);
                        }
                        PartsAdapter partsAdapter = new PartsAdapter(partsBeans);
                        peijian_list.setAdapter(partsAdapter);
                    }

                    // Package data is prepared only for multi-line orders. A single-line order is
                    // handled in the click handler from that line's productList string.
                    if (ordersList.size() > 1) {// 包装清单数据 处理
                        packageBeans = new ArrayList<BaozhuangBean>();
                        for (int i = 0; i < ordersList.size(); i++) {
                            BaozhuangBean baozhuangBean = new BaozhuangBean();
                            String productName = ordersList.get(i).getProductName();
                            String productList = ordersList.get(i).getProductList();
                            baozhuangBean.setImageSrc(ordersList.get(i).getImageSrc());
                            baozhuangBean.setName(productName);
                            baozhuangBean.setProductList(productList);
                            packageBeans.add(baozhuangBean);
                        }
                    }
                    // Listeners are attached here, after the data they read is set; every load
                    // replaces them.
                    agreementButton.setOnClickListener(new View.OnClickListener() { //合同
                        @Override
                        public void onClick(View v) {
                            // A null link does nothing. Otherwise the URI is handed to a generic
                            // VIEW intent, and the system picks the app that opens it.
                            if (rentAgreementUrl != null) {
                                Intent intent = new Intent();
                                intent.setAction("android.intent.action.VIEW");
                                Uri contentUrl = Uri.parse(rentAgreementUrl);
                                intent.setData(contentUrl);
                                startActivity(intent);
                            }
                        }
                    });
                    lookPopButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openActivity(TryoutActivity.class);
                        }
                    });
                    copyOrderNoButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Uses the text form of ClipboardManager to copy orderNo, then
                            // confirms with a long toast.
                            ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                            cmb.setText(orderNo);
                            Toast.makeText(MyApplication.getContext(), "复制成功，可以发给朋友们了。", Toast.LENGTH_LONG).show();
                        }
                    }); // 包装清单
                    packageListLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Multi-line orders use BaozhuangDialog with the prepared beans. A
                            // single line has its productList string turned into a list by
                            // DataUtil.stringToList and shown in PackListDialog.
                            if (ordersList.size() > 1) {
                                BaozhuangDialog baozhuangDialog = new BaozhuangDialog(OrderProductActivity1.this, packageBeans);
                                baozhuangDialog.setTitle("包装清单");
                                baozhuangDialog.setOnConfirmListener(new BaozhuangDialog.OnConfirmListener() {
                                    @Override
                                    public void onConfirm() {
                                    }
                                });
                            } else {
                                List<String> stringList = DataUtil.stringToList(ordersList.get(0).getProductList());
                                PackListDialog packageDialog = new PackListDialog(OrderProductActivity1.this, stringList);
                                packageDialog.showDialog("包装清单");
                                packageDialog.setOnPositiveClickListener(new PackListDialog.OnPositiveClickListener() {
                                    @Override
                                    public void onPositiveClick() {
                                    }
                                });
                            }
                        }
                    });
                    String remark = detailsBean.getRemark();
                    // A non-empty remark is shown. An empty one hides both the remark row and its
                    // divider line33.
                    if (!remark.equals("")) {
                        remarksText.setText(remark);
                    } else {  //隐藏  备注信息 图层
                        remarkLayout.setVisibility(View.GONE);
                        remarkDivider.setVisibility(View.GONE); //隐藏分割线
                    }
                    String insuranceAmount = detailsBean.getInsuranceAmount(); //保险 金额
                    // The insurance row follows the same exact "0.00" rule as the renewal row and
                    // shows the amount after "¥".
                    if (insuranceAmount.equals("0.00")) {
                        insuranceLayout.setVisibility(View.GONE); // 保险 隐藏
                    } else {
                        insuranceLayout.setVisibility(View.VISIBLE);
                        insurancePriceText.setText("¥" + insuranceAmount);
                    }
                    // This local deposit comes from the order-level details and hides the field of
                    // the same name, which holds the first line's deposit.
                    String depositAmount = detailsBean.getDepositAmount();
                    String rentAmount = detailsBean.getRentAmount(); //租赁金额
                    String zmAmount = detailsBean.getZmAmount();// 信用金额
                    totalAmount = detailsBean.getTotalAmount();// 需要支付金额
                    String couponAmount = detailsBean.getCouponAmount(); // 优惠券金额
                    // A coupon amount of exactly "0.00" hides the coupon row. Otherwise the first
                    // line's coupon name is shown with the amount as a negative "-¥" value.
                    if (couponAmount.equals("0.00")) {
                        couponLayout.setVisibility(View.GONE); //优惠券 图层
                    } else {
                        couponLayout.setVisibility(View.VISIBLE);
                        couponNameText.setText(couponName); //优惠券的名称
                        couponPriceText.setText("-¥" + couponAmount); //优惠券数额
                    }
                    experiencePriceText.setText("¥" + rentAmount);//租赁金额
                    // Shows deposit minus credit reduction with two decimals. For example, deposit
                    // "3000.00" and zmAmount "1200.00" give 1800.0, shown as "¥1800.00". The
                    // "#0.00" pattern also keeps a leading zero, so 0.5 is shown as "0.50". Both
                    // strings must parse as doubles.
                    productPriceText.setText("¥" + new DecimalFormat("#0.00").format(Double.parseDouble(depositAmount) - Double.parseDouble(zmAmount)));   //保证金-信用减免==合计费用
                    // The credit row is struck through, so the full deposit it shows, when the
                    // reduction is not "0.00", reads as the crossed-out original next to the
                    // reduced amount above.
                    productCreditPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 中划线
                    // Paint.setFlags replaces all paint flags, including anti-aliasing, so
                    // anti-aliasing is switched back on right after.
                    productCreditPriceText.getPaint().setAntiAlias(true);// 抗锯齿
                    // The credit row is hidden when the reduction is exactly "0.00"; otherwise it
                    // is shown with the full deposit as its text.
                    if (zmAmount.equals("0.00")) { // 信用减免0元 图层隐藏
                        creditLayout.setVisibility(View.GONE);
                    } else {
                        creditLayout.setVisibility(View.VISIBLE);
                        productCreditPriceText.setText("¥" + depositAmount); //保证金
                    }
                    // selfId "0" means delivery: the first line's contact name, phone and address
                    // are shown under a fixed carrier label and a delivery-address title. Any
                    // other value switches to a pickup address built from outAddress.
                    if (ordersList.get(0).getSelfId().equals("0")) {
                        String deliveryName = ordersList.get(0).getDeliveryName(); // 联系人
                        String deliveryPhone = ordersList.get(0).getDeliveryPhone();
                        String deliveryAddress = ordersList.get(0).getDeliveryAddress(); //快递地址
                        receiverNameText.setText("顺丰速递");
                        addressTitleText.setText("收货地址");
                        receiverNameValue.setText(deliveryName);
                        receiverPhoneText.setText(deliveryPhone);
                        receiverAddressText.setText(deliveryAddress);
                    } else {
                        String outAddress = detailsBean.getOutAddress();
                        // outAddress must hold at least three comma-separated parts, used in order
                        // as name, phone and address. For example, "A,B,C" fills the three rows
                        // with A, B and C.
                        String[] split = outAddress.split(",");
                        receiverNameText.setText(ordersList.get(0).getTransportType());
                        addressTitleText.setText("自提地址");
                        receiverNameValue.setText(split[0]);
                        receiverPhoneText.setText(split[1]);
                        receiverAddressText.setText(split[2]);
                    }

                    // Scans every line, so a single line with returnFlag "0" is enough to set the
                    // flag.
                    for (int i = 0; i < ordersList.size(); i++) {
                        String returnFlag = ordersList.get(i).getReturnFlag();
                        if (returnFlag.equals("0")) {
                            hasReturnFlag = 1;
                        }
                    }
                    payTotalPriceText.setText("¥" + totalAmount);//合计金额
                    orderNumberText.setText(orderNo);  //订单号
                    // The creation time is shown after a parse and format round trip through
                    // DateUtils.
                    orderTimeText.setText(DateUtils.formatDate(DateUtils.parseDate(detailsBean.getCreateDate()))); //订单的创建时间
                    stateText.setText(stateValue);
                    // A new adapter and layout manager are set on each load, so the list always
                    // reflects the latest ordersList.
                    OrdersAdapter adapter = new OrdersAdapter(OrderProductActivity1.this, ordersList);
                    productRecycler.setLayoutManager(new LinearLayoutManager(MyApplication.getContext()));
                    productRecycler.setAdapter(adapter);
                    // Cancels any countdown from a previous load before the state branch runs.
                    // Otherwise a refresh in stateId "1" would leave two timers writing to
                    // stateValueText, and each would cancel the order when it ends.
                    TextViewTimeCountUtil oldTimer = countDownMap.remove(stateValueText);
                    if (oldTimer != null) {
                        oldTimer.cancel();
                    }
                    // The branch below is chosen by exact stateId text. Each branch only changes
                    // the views it touches, so views shown or hidden by an earlier load keep that
                    // visibility when a refresh lands in a different branch. A stateId not listed
                    // leaves all buttons as they were.
                    if (statId.equals("1")) {//待支付
                        lookPopButton.setVisibility(View.VISIBLE);
                        trackLayout.setVisibility(View.GONE); // 离场信息图层
                        payButton.setVisibility(View.VISIBLE); // 支付 按钮
                        state1Layout.setVisibility(View.VISIBLE); //付款图层
                        // The pay row repeats totalAmount, and the refundable deposit uses the
                        // same deposit minus credit formula as the price row above.
                        payResultText.setText("¥" + totalAmount);
                        double v = Double.parseDouble(depositAmount) - Double.parseDouble(zmAmount);
                        refundableDepositText.setText("可退押金:¥" + new DecimalFormat("#0.00").format(v)); //可退押金

                        // After the removal above this lookup finds nothing. The cancel check
                        // still keeps the map to at most one timer per view.
                        TextViewTimeCountUtil timer = countDownMap.get(stateValueText); //订单状态
                        if (timer != null) {
                            timer.cancel();
                        }
                        long createDate = Long.parseLong(detailsBean.getCreateDate());
                        // The first argument is 1800000 ms, which is 30 minutes, minus the time
                        // since creation. An order created 10 minutes ago gives 1800000 - 600000 =
                        // 1200000 ms left, ticking every 1000 ms into stateValueText. createDate
                        // must be an epoch-millisecond number for Long.parseLong and this
                        // subtraction.
                        timer = new TextViewTimeCountUtil(1800000 - (System.currentTimeMillis() - createDate), 1000, stateValueText, 1);
                        timer.start();
                        countDownMap.put(stateValueText, timer);
                        // When the countdown ends, the order is cancelled through cancelOrder,
                        // which uses the stateId of the most recent detailsBean.
                        timer.setOnCountdownEndListener(new TextViewTimeCountUtil.OnCountdownEndListener() {
                            @Override
                            public void onEnd(TextViewTimeCountUtil timer) {
                                cancelOrder(); // 如果没有操作取消订单
                            }
                        });
                    } else if (statId.equals("2")) {
                        // In this state and most later ones, long-rent orders show only the
                        // tracking button. twoButton still gets the buyout label while hidden, so
                        // its listener would open BuyoutActivity if it were made visible.
                        String statusValue = detailsBean.getStateValue();
                        String expectedSendDatetime = ordersList.get(0).getExpectedSendDatetime(); //预计发货日期
                        if (rentType.equals("长租")) {
                            trackButton.setVisibility(View.VISIBLE);
                            twoButton.setVisibility(View.GONE);
                            trackButton.setText("跟踪订单");
                            twoButton.setText("买断产品");
                        } else {
                            trackButton.setVisibility(View.VISIBLE);
                            trackButton.setText("跟踪订单");
                        }
                        state2Layout.setVisibility(View.GONE);
                        // Shows the first line's expected send date through DateUtils, and the
                        // order-level state text in stateValueText.
                        subFutureDateText.setText(DateUtils.formatDateOnly(DateUtils.parseDate(expectedSendDatetime)));
                        stateValueText.setText(statusValue);
                        // Every state except "1" and "14" fills the departure row from the express
                        // object: its state details become the title and its accept time,
                        // formatted, becomes the date. These states therefore need an express
                        // object in the reply.
                        OrderProductBean1.DetailsBean.ExpressBean express = detailsBean.getExpress();
                        leaveDateTitle.setText(express.getOrderStateDetails());
                        leaveDateText.setText(DateUtils.formatDate(DateUtils.parseDate(express.getExpressAcceptTime())));
                    } else if (statId.equals("16")) {
                        String statusValue = detailsBean.getStateValue();
                        stateValueText.setText(statusValue);
                        if (rentType.equals("长租")) {
                            trackButton.setVisibility(View.VISIBLE);
                            twoButton.setVisibility(View.GONE);
                            trackButton.setText("跟踪订单");
                            twoButton.setText("买断产品");
                        } else {
                            trackButton.setVisibility(View.VISIBLE);
                            trackButton.setText("跟踪订单");
                            // Non-long-rent orders with more than one line also offer renewal on
                            // twoButton; single-line orders get only tracking.
                            if (ordersList.size() > 1) {
                                twoButton.setVisibility(View.VISIBLE);
                                twoButton.setText("续租");
                            }
                        }
                        OrderProductBean1.DetailsBean.ExpressBean express = detailsBean.getExpress();
                        leaveDateTitle.setText(express.getOrderStateDetails());
                        leaveDateText.setText(DateUtils.formatDate(DateUtils.parseDate(express.getExpressAcceptTime())));
                    } else if (statId.equals("4")) {
                        String statusValue = detailsBean.getStateValue();
                        stateValueText.setText(statusValue);
                        if (rentType.equals("长租")) {
                            trackButton.setVisibility(View.VISIBLE);
                            twoButton.setVisibility(View.GONE);
                            trackButton.setText("跟踪订单");
                            twoButton.setText("买断产品");
                        } else {
                            trackButton.setVisibility(View.VISIBLE);
                            // Same renewal rule as the previous state: twoButton reads "续租" only
                            // for multi-line orders that are not long-rent.
                            if (ordersList.size() > 1) {
                                twoButton.setVisibility(View.VISIBLE);
                                twoButton.setText("续租");
                            }
                            trackButton.setText("跟踪订单");
                        }
                        OrderProductBean1.DetailsBean.ExpressBean express = detailsBean.getExpress();
                        leaveDateTitle.setText(express.getOrderStateDetails());
                        leaveDateText.setText(DateUtils.formatDate(DateUtils.parseDate(express.getExpressAcceptTime())));
                    } else if (statId.equals("5")) {
                        String stateValue1 = detailsBean.getStateValue();
                        stateValueText.setText(stateValue1);
                        // parentReturnFlag selects the return step for multi-line short-rent
                        // orders: "0" offers sending the product back next to renewal, "1" shows
                        // the booked state without renewal, and any other value hides both extra
                        // buttons.
                        String parentReturnFlag = detailsBean.getParentReturnFlag();
                        String beginDate = detailsBean.getOrders().get(0).getBeginDate();        //	开始时间
                        String endDate = detailsBean.getOrders().get(0).getEndDate();         // 	结束时间

                        if (rentType.equals("长租")) {
                            trackButton.setVisibility(View.VISIBLE);
                            twoButton.setVisibility(View.VISIBLE);
                            trackButton.setText("跟踪订单");
                            // An empty appraiseId means the first line has no review yet, so
                            // twoButton offers publishing one; otherwise it opens the existing
                            // reviews.
                            if (ordersList.get(0).getAppraiseId().equals("")) {
                                twoButton.setText("发布口碑");
                            } else {
                                twoButton.setText("查看口碑");
                            }
                        } else {
                            trackButton.setVisibility(View.VISIBLE);
                            if (ordersList.size() > 1) {
                                oneButton.setVisibility(View.VISIBLE);
                                oneButton.setText("续租");
                                twoButton.setVisibility(View.VISIBLE);
                                if (parentReturnFlag.equals("0")) {
                                    twoButton.setText("产品寄回");
                                } else if (parentReturnFlag.equals("1")) {
                                    twoButton.setText("预约成功");
                                    oneButton.setVisibility(View.GONE);////退货流程
                                } else {
                                    oneButton.setVisibility(View.GONE);////退货流程
                                    twoButton.setVisibility(View.GONE);////退货流程
                                }
                            }
                            trackButton.setText("跟踪订单");
                        }
                        OrderProductBean1.DetailsBean.ExpressBean express = detailsBean.getExpress();
                        leaveDateTitle.setText(express.getOrderStateDetails());
                        leaveDateText.setText(DateUtils.formatDate(DateUtils.parseDate(express.getExpressAcceptTime())));
                    } else if (statId.equals("7")) {
                        String statusValue = detailsBean.getStateValue();
                        stateValueText.setText(statusValue);
                        if (rentType.equals("长租")) {
                            trackButton.setVisibility(View.VISIBLE);
                            twoButton.setVisibility(View.VISIBLE);
                            trackButton.setText("跟踪订单");
                            if (ordersList.get(0).getAppraiseId().equals("")) {
                                twoButton.setText("发布口碑");
                            } else {
                                twoButton.setText("查看口碑");
                            }
                        } else {
                            // Short-rent orders in this state have both extra buttons hidden
                            // explicitly, leaving only tracking.
                            oneButton.setVisibility(View.GONE);
                            twoButton.setVisibility(View.GONE);
                            trackButton.setVisibility(View.VISIBLE);
                            trackButton.setText("跟踪订单");
                        }
                        OrderProductBean1.DetailsBean.ExpressBean express = detailsBean.getExpress();
                        leaveDateTitle.setText(express.getOrderStateDetails());
                        leaveDateText.setText(DateUtils.formatDate(DateUtils.parseDate(express.getExpressAcceptTime())));
                    } else if (statId.equals("8")) {
                        String statusValue = detailsBean.getStateValue();
                        stateValueText.setText(statusValue);

                        if (rentType.equals("长租")) {
                            trackButton.setVisibility(View.VISIBLE);
                            twoButton.setVisibility(View.VISIBLE);
                            trackButton.setText("跟踪订单");
                            if (ordersList.get(0).getAppraiseId().equals("")) {
                                twoButton.setText("发布口碑");
                            } else {
                                twoButton.setText("查看口碑");
                            }
                        } else {
                            trackButton.setVisibility(View.VISIBLE);
                            trackButton.setText("跟踪订单");
                        }
                        OrderProductBean1.DetailsBean.ExpressBean express = detailsBean.getExpress();
                        leaveDateTitle.setText(express.getOrderStateDetails());
                        leaveDateText.setText(DateUtils.formatDate(DateUtils.parseDate(express.getExpressAcceptTime())));
                    } else if (statId.equals("9")) {
                        String statusValue = detailsBean.getStateValue();
                        stateValueText.setText(statusValue);
                        if (rentType.equals("长租")) {
                            trackButton.setVisibility(View.VISIBLE);
                            twoButton.setVisibility(View.VISIBLE);
                            // Long-rent orders here get three buttons: tracking, review, and
                            // refund details on oneButton.
                            oneButton.setVisibility(View.VISIBLE);
                            trackButton.setText("跟踪订单");
                            if (ordersList.get(0).getAppraiseId().equals("")) {
                                twoButton.setText("发布口碑");
                            } else {
                                twoButton.setText("查看口碑");
                            }
                            oneButton.setText("退款明细");
                        } else {
                            trackButton.setVisibility(View.VISIBLE);
                            // Short-rent orders hide the delete-order view in this state.
                            // Multi-line ones show refund details on twoButton.
                            comentDeleteOrder.setVisibility(View.GONE);
                            if (ordersList.size() > 1) {
                                twoButton.setVisibility(View.VISIBLE);
                                twoButton.setText("退款明细");
                            }
                            trackButton.setText("跟踪订单");
                        }
                        OrderProductBean1.DetailsBean.ExpressBean express = detailsBean.getExpress();
                        leaveDateTitle.setText(express.getOrderStateDetails());
                        leaveDateText.setText(DateUtils.formatDate(DateUtils.parseDate(express.getExpressAcceptTime())));
                    } else if (statId.equals("10")) {
                        String statusValue = detailsBean.getStateValue();
                        stateValueText.setText(statusValue);
                        // This state branches on the state text shown at the top, compared with
                        // "已买断", rather than on rentType.
                        if (stateValue.equals("已买断")) {
                            trackButton.setVisibility(View.VISIBLE);
                            twoButton.setVisibility(View.VISIBLE);
                            trackButton.setText("跟踪订单");
                            if (ordersList.get(0).getAppraiseId().equals("")) {
                                twoButton.setText("发布口碑");
                            } else {
                                twoButton.setText("查看口碑");
                            }
                        } else {
                            trackButton.setVisibility(View.VISIBLE);
                            if (ordersList.size() > 1) {
                                twoButton.setVisibility(View.VISIBLE);
                                twoButton.setText("退款明细");
                            }
                            trackButton.setText("跟踪订单");
                        }

                        OrderProductBean1.DetailsBean.ExpressBean express = detailsBean.getExpress();
                        leaveDateTitle.setText(express.getOrderStateDetails());
                        leaveDateText.setText(DateUtils.formatDate(DateUtils.parseDate(express.getExpressAcceptTime())));
                    } else if (statId.equals("11")) {
                        OrderProductBean1.DetailsBean.ExpressBean express = detailsBean.getExpress();
                        leaveDateTitle.setText(express.getOrderStateDetails());
                        leaveDateText.setText(DateUtils.formatDate(DateUtils.parseDate(express.getExpressAcceptTime())));
                        state2Layout.setVisibility(View.GONE);
                        stateValueText.setVisibility(View.GONE);
                        trackButton.setVisibility(View.VISIBLE);
                        trackButton.setText("跟踪订单");
                    } else if (statId.equals("14")) {
                        stateValueText.setVisibility(View.GONE);
                        trackLayout.setVisibility(View.GONE);

                        trackButton.setVisibility(View.VISIBLE);
                        trackButton.setText("删除订单");
                    } else if (statId.equals("15")) {
                        String stateValue1 = detailsBean.getStateValue();
                        stateValueText.setText(stateValue1);

                        trackButton.setVisibility(View.VISIBLE);
                        trackButton.setText("跟踪订单");

                        OrderProductBean1.DetailsBean.ExpressBean express = detailsBean.getExpress();
                        leaveDateTitle.setText(express.getOrderStateDetails());
                        leaveDateText.setText(DateUtils.formatDate(DateUtils.parseDate(express.getExpressAcceptTime())));
                    }

                    // trackButton routes on its trimmed label. "删除订单" asks for confirmation before
                    // deleteOrder runs, and "跟踪订单" opens logistics tracking. Any other label does
                    // nothing, so renaming a label set in the state branches means changing it
                    // here too.
                    trackButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (trackButton.getText().toString().trim().equals("删除订单")) {
                                ConfirmDialogPup confirmDialog = new ConfirmDialogPup((Activity) mContext);
                                confirmDialog.showDialog("确认将其订单删除？", "取消", "删除");
                                confirmDialog.setOnPositiveClickListener(new ConfirmDialogPup.OnPositiveClickListener() {
                                    @Override
                                    public void onPositiveClick() {
                                        deleteOrder(orderNo);
                                    }

                                    @Override
                                    public void onCancleClick() {
                                    }
                                });
                            } else if (trackButton.getText().toString().trim().equals("跟踪订单")) {
                                // The activity is started from the application context, which
                                // requires FLAG_ACTIVITY_NEW_TASK. orderNo is sent under both the
                                // "orderNo" and "orderNumber" keys.
                                Intent intent = new Intent(MyApplication.getContext(), TrackLogisticsActivity.class);
                                intent.putExtra("orderNo", orderNo);
                                intent.putExtra("orderNumber", orderNo);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                MyApplication.getContext().startActivity(intent);
                            }

                        }
                    });
                    // twoButton dispatches purely on its current label, so each label set in the
                    // state branches must match one of these literals exactly.
                    twoButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (twoButton.getText().toString().trim().equals("退款成功")) {
                                Toast.makeText(MyApplication.getContext(), "退款成功", Toast.LENGTH_SHORT).show();
                            } else if (twoButton.getText().toString().trim().equals("退款明细")) {
                                Intent intent = new Intent(MyApplication.getContext(), AllRefundDetailsActivity.class);
                                intent.putExtra("orderNo", orderNo);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                MyApplication.getContext().startActivity(intent);
                            } else if (twoButton.getText().toString().trim().equals("产品寄回")) {
                                // The return flow opens ChooseRenewActivity with a return title,
                                // the order number and the pickup address string.
                                String outAddress = detailsBean.getOutAddress();
                                Intent intent = new Intent(MyApplication.getContext(), ChooseRenewActivity.class);
                                intent.putExtra("title", "产品寄回");
                                intent.putExtra("orderNo", orderNo);
                                intent.putExtra("address", outAddress);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                MyApplication.getContext().startActivity(intent);
                            } else if (twoButton.getText().toString().trim().equals("预约成功")) {
                                // The booked-return screen is keyed by the first line's own
                                // orderNumber, not by the parent orderNo.
                                String orderNumber = ordersList.get(0).getOrderNumber();
                                Intent intent = new Intent(MyApplication.getContext(), BespeakSentGoodsSuccessActivity.class);
                                intent.putExtra("orderNumber", orderNumber);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            } else if (twoButton.getText().toString().trim().equals("续租")) {
                                // Renewal opens the same ChooseRenewActivity as the return flow,
                                // told apart by its title and a "type" extra of "1".
                                Intent intent = new Intent(MyApplication.getContext(), ChooseRenewActivity.class);
                                intent.putExtra("title", "产品续租");
                                intent.putExtra("type", "1");
                                intent.putExtra("orderNo", orderNo);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                MyApplication.getContext().startActivity(intent);
                            } else if (twoButton.getText().toString().trim().equals("买断产品")) {
                                // Buyout passes the first line's amounts, pay cycle, names and
                                // image as string extras, so BuyoutActivity gets all it shows
                                // without another request.
                                OrderProductBean1.DetailsBean.OrdersBean ordersBean = ordersList.get(0);
                                String rentAmount = ordersBean.getRentAmount();
                                String depositAmount = ordersBean.getDepositAmount();
                                String buyAmount = ordersBean.getBuyAmount();
                                String productName = ordersBean.getProductName();
                                String skuName = ordersBean.getSkuName();
                                String allPayCycle = ordersBean.getAllPayCycle();
                                String imageSrc = ordersBean.getImageSrc();
                                Intent intent = new Intent(MyApplication.getContext(), BuyoutActivity.class);
                                intent.putExtra("rentAmount", rentAmount);
                                intent.putExtra("depositAmount", depositAmount);
                                intent.putExtra("buyAmount", buyAmount);
                                intent.putExtra("allPayCycle", allPayCycle);
                                intent.putExtra("skuName", skuName);
                                intent.putExtra("productName", productName);
                                intent.putExtra("imageSrc", imageSrc);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                MyApplication.getContext().startActivity(intent);
                            } else if (twoButton.getText().toString().trim().equals("发布口碑")) {
                                OrderProductBean1.DetailsBean.OrdersBean ordersBean = ordersList.get(0);
                                String productId = ordersBean.getProductId();
                                String orderNumber = ordersBean.getOrderNumber();
                                Intent intent = new Intent(MyApplication.getContext(), PublishMouthActivity.class);
                                intent.putExtra("product_id", productId);
                                intent.putExtra("orderNumber", orderNumber);
                                // "type" goes in as an int here but as the string "0" in the
                                // view-reviews branch, so each receiving screen must read it with
                                // the matching getter.
                                intent.putExtra("type", 1);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                MyApplication.getContext().startActivity(intent);
                            } else if (twoButton.getText().toString().trim().equals("查看口碑")) {
                                String productId = ordersList.get(0).getProductId();
                                Intent intent = new Intent(MyApplication.getContext(), MoreMouthDeatilsActivity.class);
                                intent.putExtra("product_id", productId);
                                intent.putExtra("type", "0");
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                MyApplication.getContext().startActivity(intent);
                            }
                        }
                    });
                    oneButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // oneButton handles only renewal and refund details; any other label
                            // does nothing.
                            if (oneButton.getText().toString().trim().equals("续租")) {
                                Intent intent = new Intent(MyApplication.getContext(), ChooseRenewActivity.class);
                                intent.putExtra("title", "产品续租");
                                intent.putExtra("type", "1");
                                intent.putExtra("orderNo", orderNo);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                MyApplication.getContext().startActivity(intent);
                            } else if (oneButton.getText().toString().trim().equals("退款明细")) {
                                // A single-line order opens the per-line refund screen with that
                                // line's orderNumber. Multi-line orders open the combined refund
                                // screen with orderNo.
                                if (ordersList.size() == 1) {
                                    String orderNumber = ordersList.get(0).getOrderNumber();
                                    Intent intent = new Intent(MyApplication.getContext(), RefundDetailsActivity.class);
                                    intent.putExtra("orderNumber", orderNumber);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    MyApplication.getContext().startActivity(intent);
                                } else {
                                    Intent intent = new Intent(MyApplication.getContext(), AllRefundDetailsActivity.class);
                                    intent.putExtra("orderNo", orderNo);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    MyApplication.getContext().startActivity(intent);
                                }
                            }

                        }
                    });
                    // Tapping the departure row opens the same tracking screen as the "跟踪订单"
                    // button.
                    trackLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(MyApplication.getContext(), TrackLogisticsActivity.class);
                            intent.putExtra("orderNo", orderNo);
                            intent.putExtra("orderNumber", orderNo);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            MyApplication.getContext().startActivity(intent);
                        }
                    });
                }
            }

            @Override
            public void onError(String error) {
                // Errors are only logged; no message reaches the user.
                Log.e("ORDERINFO_DETAILS_INFO", error);
            }
        }, false);
    }

    /**
     * 沉浸式状态栏
     */
    @Override
    public void setStatusBarColor2() {
        // From API 21 the layout extends under a transparent status bar. On older versions nothing
        // changes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            View decorView = window.getDecorView();
            // LAYOUT_FULLSCREEN draws content behind the status bar, and LAYOUT_STABLE keeps the
            // insets the same as system bars show and hide.
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    // 删除订单
    private void deleteOrder(String orderNumber) {
        // Sends token and the given order number to the delete endpoint. Only a successful result
        // has any visible effect; other results and errors are silent apart from the error log.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("token", token);
        jsonObject.put("orderNo", orderNumber);
        new HttpClient().request(mContext, "https://api.rental.example/iOS/1.5.1/orderInfo/delete", jsonObject, new HttpCallback() {
            @Override
            public void onResult(boolean success, String result) {
                if (success) {
                    Log.e("ORDERINFO_DELETE", result);
                    CustomToast.showToast(mContext, "成功删除订单");
                    // The sticky event stays posted for subscribers that register later. It
                    // carries the literal text "dlete", which any subscriber comparing it must
                    // match exactly.
                    EventBus.getDefault().postSticky(new OrderEvent("dlete"));
                    // The screen closes one second after the toast, through the main-thread
                    // handler.
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 1000);
                }
            }

            @Override
            public void onError(String error) {
                Log.e("ORDERINFO_DELETE", error);
            }
        }, false);
    }

    // 超时未支付，取消订单
    private void cancelOrder() {
        // Called when the unpaid countdown ends. It sends the order number and current stateId
        // under the keys order_number and order_state, which differ from the orderNo key the other
        // requests use.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("token", token);
        jsonObject.put("order_number", orderNo);
        jsonObject.put("order_state", detailsBean.getStateId());
        jsonObject.put("reason", emptyString);

        new HttpClient().request(mContext, "https://api.rental.example/iOS/1.5.1/order/cancel", jsonObject, new HttpCallback() {
            @Override
            public void onResult(boolean success, String result) {
                if (success) {
                    Log.e("CANCLE_ORDER_LIST", result);
                    // On success a sticky "cancle" event is posted so screens that register later
                    // still see it. This screen itself is not refreshed here.
                    EventBus.getDefault().postSticky(new OrderEvent("cancle"));
                } else {
                    Log.e(LOG_TAG, result);
                }
            }

            @Override
            public void onError(String error) {
                Log.e(LOG_TAG, error);
            }
        }, false);
    }

    /**
     * Cancels every countdown before the activity goes away. Otherwise a timer could keep writing
     * to stateValueText and, when it ends, still call cancelOrder for a screen that no longer
     * exists.
     */
    @Override
    protected void onDestroy() {
        for (TextViewTimeCountUtil timer : countDownMap.values()) {
            timer.cancel();
        }
        countDownMap.clear();
        super.onDestroy();
    }

    @Override
    public void responseOnclick(View view) {
        // The base handler runs first; only the three ids below get extra handling here.
        super.responseOnclick(view);
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.shape:
                // Opens the customer-service chat with the order number as client info and the
                // stored user id as the chat's customized id.
                HashMap<String, String> map = new HashMap<>();
                map.put("订单号", orderNo);
                MQIntentBuilder meiqia = new MQIntentBuilder(this);
                Intent intent = meiqia.setClientInfo(map).setCustomizedId(SharePreferenceUtil.getUid(MyApplication.getContext())).build();
                startActivity(intent);
                break;
            case R.id.stay_order_pay_btn: // 支付
                // The pay screen gets orderNo, an empty paymentNo, the creation time and
                // totalAmount. This screen then finishes, so returning from payment does not come
                // back to it.
                Bundle bundle = new Bundle();
                bundle.putString("orderNo", orderNo);
                bundle.putString("paymentNo", "");
                bundle.putString("createDate", createDate);
                bundle.putString("payAmount", totalAmount);
                openActivityWithBundle(PayTimeActivity1.class, bundle);
                finish();
                break;

        }
    }
}
