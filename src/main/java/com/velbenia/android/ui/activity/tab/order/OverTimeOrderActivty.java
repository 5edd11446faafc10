/*
 * Shows the details of one order. The order number and state arrive in the launching Intent, and
 * the saved token is read; a single POST to the order-details service then returns JSON whose
 * "product" and "order" objects fill the bound views inside the response callback. ButterKnife
 * binds the layout views in onCreate. The pack list kept from the response is what the pack-list
 * dialog displays, and responseOnclick either closes the screen or opens that dialog.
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

/**
 * 功能:订单详情（过期订单）
 */
public class OverTimeOrderActivty extends BaseActivity {
    /**
     * Each field below is filled by the ButterKnife bind call in onCreate. The annotation's id and
     * the field's type must agree with the binder's lookups, and the fields stay package-private
     * so that binder can assign them.
     */
    @Bind(R.id.back)
    ImageView back;
    @Bind(R.id.centertile)
    TextView centertile;
    @Bind(R.id.shape)
    ImageView shape;
    @Bind(R.id.over_title_layout)
    RelativeLayout overTitleLayout;
    @Bind(R.id.over_track_order)
    TextView overTrackOrder;
    @Bind(R.id.over_wait_title)
    TextView overWaitTitle;
    @Bind(R.id.over_incloud_price)
    TextView overIncloudPrice;
    @Bind(R.id.over_layout)
    RelativeLayout overLayout;
    @Bind(R.id.underline)
    TextView underline;
    @Bind(R.id.order_over_product_imge)
    ImageView orderOverProductImge;
    @Bind(R.id.order_over_product_name)
    TextView orderOverProductName;
    @Bind(R.id.over_slected_time)
    TextView overSlectedTime;
    @Bind(R.id.over_look_pack_list)
    TextView overLookPackList;
    @Bind(R.id.over_experience_price)
    TextView overExperiencePrice;
    @Bind(R.id.over_experienceDate)
    TextView overExperienceDate;
    @Bind(R.id.over_fare)
    TextView overFare;
    @Bind(R.id.over_reduce_price)
    TextView overReducePrice;
    @Bind(R.id.stay_coupon_title)
    TextView stayCouponTitle;

    @Bind(R.id.over_procuct_price)
    TextView overProcuctPrice;
    @Bind(R.id.over_product_crdit_price)
    TextView overProductCrditPrice;
    @Bind(R.id.over_total_price_title)
    TextView overTotalPriceTitle;
    @Bind(R.id.over_total_price)
    TextView overTotalPrice;
    @Bind(R.id.over_address)
    ImageView overAddress;
    @Bind(R.id.delete_arrow)
    ImageView deleteArrow;
    @Bind(R.id.over_getfound_name)
    TextView overGetfoundName;
    @Bind(R.id.over_telphone)
    TextView overTelphone;
    @Bind(R.id.over_adress_deatils)
    TextView overAdressDeatils;
    @Bind(R.id.over_pay_find)
    TextView overPayFind;
    @Bind(R.id.over_order_number)
    TextView overOrderNumber;


    //上个界面传递的的订单编号
    private String orderNum = "";
    //体验时间
    private String tasteTime = "体验时长";
    //  订单状态
    private int orderStatus = -1;
    /**
     * Filled from the product's "list" string when a details response arrives, then handed to the
     * pack-list dialog. It stays null until then, so opening the dialog before a response passes
     * null.
     */
    private List<String> packList;
    private SharePreferenceUtil sp;
    /**
     * Starts empty and is replaced in initialize with the token saved in shared preferences; it is
     * sent as the "token" parameter of the details request.
     */
    private String token = "";
    private DataUtil util;
    private DateTimeUtil dateTimeUtil;


    @Override
    public int getLayoutId() {
        // Every id bound on this activity must exist in this layout.
        return R.layout.ac_over_time_order;
    }

    @Override
    public void initViews() {


    }

    @Override
    public void initialize(Bundle savedInstanceState) throws IOException {
        // A missing "order_number" extra leaves orderNum null, because getStringExtra returns
        // null, which replaces the "" default. A missing "order_state" extra gives -1. Both values
        // are sent unchanged in the request.
        orderNum = getIntent().getStringExtra("order_number");
        orderStatus = getIntent().getIntExtra("order_state", -1);
        token = SharePreferenceUtil.getToken(mActivity);
        // The views are filled only inside this request's callback, so until a successful response
        // they show the layout's own contents.
        requestData();

    }

    @Override
    public void initWindows() {


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding searches the activity's current content view, so it depends on that view holding
        // every bound id; a missing id throws.
        ButterKnife.bind(this);
    }


    /**
     * 查询订单详情
     */
    private void requestData() {
        JSONObject jsonParams = new JSONObject();
        jsonParams.put("token", token);
        jsonParams.put("order_state", orderStatus);
        jsonParams.put("order_number", orderNum);
        HttpRequestUtils httpRequestUtils = new HttpServiceUtils();
        // The callback's isSuccess chooses between parsing and logging, and onError only logs, so
        // a failed request leaves the screen as laid out.
        httpRequestUtils.loadingDataPost(mActivity, "https://api.rental-shop.example/iOS/1.0/order/details/info", jsonParams, new OnLoadDataListener() {
            @Override
            public void onLoadCallBack(boolean isSuccess, String resultCallback) {
                if (isSuccess) {
                    Log.e("DeleteOrderActivity", resultCallback);
                    // An empty body on success is skipped, and the views stay untouched.
                    if (!TextUtils.isEmpty(resultCallback)) {
                        JSONObject json = JSONObject.parseObject(resultCallback);
                        JSONObject detailsJson = json.getJSONObject("details");
                        JSONObject productJson = detailsJson.getJSONObject("product");
                        JSONObject orderJson = detailsJson.getJSONObject("order");
                        //体验的时长
                        int timePeriod = orderJson.getIntValue("time");
                        // With the label "体验时长", a 7-day order gives "体验时长:\t7天", eight
                        // characters, which the span offsets below rely on.
                        String times = tasteTime + ":\t" + timePeriod + "天";
                        //包装清单
                        packList = DataUtil.stringToList(productJson.getString("list"));
                        GlideImgManager.glideLoader(mActivity, productJson.getString("image_src"), R.mipmap.deault_deatils3, R.mipmap.deault_deatils3,
                                orderOverProductImge);
                        orderOverProductName.setText(productJson.getString("productName"));

                        //体验天数高亮显示
                        SpannableString spanString = new SpannableString(times);
                        // Offsets count from the tab at index 5, after four label characters and
                        // the colon. A one-digit count such as 7 puts the day character at index
                        // 7, so 5 to 8 covers the tab, the digit and the day character. A
                        // two-digit count such as 15 shifts it to index 8 and needs an end of 9.
                        if (timePeriod > 9) {
                            ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.mine_head));
                            spanString.setSpan(span, 5, 9, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        } else {
                            ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.mine_head));
                            spanString.setSpan(span, 5, 8, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        }
                        overSlectedTime.setText(spanString);
                        // The rent shown is days times the per-day productRent, concatenated as a
                        // double: 7 days at 10.0 show "￥70.0".
                        overExperiencePrice.setText("￥" + timePeriod * orderJson.getDouble("productRent"));
                        overExperienceDate.setText("体验" + timePeriod + "天");
                        overFare.setText("￥" + orderJson.getDoubleValue("orderFreight"));
                        // This is an exact comparison with 0.0: only a zero coupon amount shows
                        // the no-coupon text, while any other value, such as 20.0, shows "-￥20.0".
                        if (orderJson.getDoubleValue("couponAmount") == 0.0) {
                            overReducePrice.setText("暂无优惠券");
                        } else {
                            overReducePrice.setText("-￥" + orderJson.getDoubleValue("couponAmount"));
                        }
                        overProcuctPrice.setText("￥" + orderJson.getDoubleValue("depositAmount"));
                        // zmAmount is shown with a minus sign even when it is zero, as "-￥0.0".
                        overProductCrditPrice.setText("-￥" + orderJson.getDoubleValue("zmAmount"));
                        // The deposit appears twice, in this title and in overProcuctPrice, both
                        // read from the same depositAmount value.
                        overTotalPriceTitle.setText("费用总计(含押金￥" + orderJson.getDoubleValue("depositAmount") + ")");
                        // The total is rentAmount plus depositAmount, added as decimals: rent 60
                        // and deposit 500 show "￥560.0". couponAmount and zmAmount are not applied
                        // to this sum.
                        overTotalPrice.setText("￥" + BigDecimal.valueOf(orderJson.getDoubleValue("rentAmount")).add(BigDecimal.valueOf(orderJson.getDoubleValue("depositAmount"))));
                        overGetfoundName.setText(orderJson.getString("deliveryName"));
                        // The phone number is shown through DataUtil's star-replacement helper
                        // rather than as received.
                        overTelphone.setText(DataUtil.telPhoneReplaceWithStar(orderJson.getString("deliveryPhone")));
                        overAdressDeatils.setText(orderJson.getString("deliveryAddress"));
                        overPayFind.setText("支付方式:\t" + orderJson.getString("paymentType"));
                        overOrderNumber.setText("订单编号:\t" + orderJson.getString("orderNumber"));
                    }
                } else {
                    // Non-success responses are logged under this tag and leave the views
                    // unchanged.
                    Log.e("QUERY_ORDER_DEATILS_LIST", resultCallback);
                }
            }

            @Override
            public void onError(String errorMsg) {
                Log.e("QUERY_ORDER_DEATILS_LIST", errorMsg);
            }
        }, false);

    }

    @Override
    public void responseOnclick(View view) {
        // The base handler runs first, then this switch. Ids other than the two below have no
        // effect here.
        super.responseOnclick(view);
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;

            case R.id.over_look_pack_list:
                // A new dialog is built on each click from the current packList, so it reflects
                // the latest response received.
                PackListDialog dia = new PackListDialog(mActivity, packList);
                dia.showDialog("包装清单");
                dia.setOnPositiveClickListener(new PackListDialog.OnPositiveClickListener() {
                    @Override
                    public void onPositiveClick() {

                    }
                });
                break;
        }
    }
}
