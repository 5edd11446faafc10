/*
 * Shows the refund or service-request details of one order. initView binds the views, reads the
 * title, orderNumber, shouci and type extras from the launching Intent, and posts the stored token
 * with the order number to the refund info endpoint. The success callback parses the "details"
 * object and fills the page. It picks the status image and message from the shouci flag, the type
 * extra and refundState, and the date format from rentType. initData puts the title read in
 * initView into the header. responseOnclick opens the MQIntentBuilder chat for delay_ok_btn and
 * closes the page for back.
 */
package com.velbenia.android.ui.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.makeramen.roundedimageview.RoundedImageView;
import com.meiqia.meiqiasdk.util.MQIntentBuilder;
import com.velbenia.android.MyApplication;
import com.velbenia.android.R;
import com.velbenia.android.base.BaseActivity;
import com.velbenia.android.net.HttpCallback;
import com.velbenia.android.http.client.HttpClient;
import com.velbenia.android.utils.DateUtils;
import com.velbenia.android.utils.DataUtil;
import com.velbenia.android.utils.LogUtils;
import com.velbenia.android.utils.SharePreferenceUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServiceSuccessActivty extends BaseActivity {
    private RoundedImageView orderImge;
    private TextView name;
    private TextView day;
    private TextView time;
    private TextView num;
    private TextView price;
    private TextView type;
    private RecyclerView recyc;
    private TextView yuanyin;
    private TextView yuanyincontene;
    private TextView shenqing, wancheng;
    private LinearLayout zhaopian;
    private TextView state;
    private TextView line2;
    private TextView ordernum;
    /**
     * Comes from the "type" extra and is 1 when that extra is absent. It is only read when
     * firstFlag is "0": 1 picks shenqingtuikuanchenggong and any other value picks
     * shenqingchenggong.
     */
    private int requestType;
    /**
     * Starts as "" but is replaced in initView by the "shouci" extra. The value "0" selects the
     * status display that ignores refundState.
     */
    private String firstFlag = "";
    private String token;
    /**
     * Replaced by the list parsed from serviceImage when that field is non-empty; otherwise it
     * stays an empty list and the grid gets no adapter.
     */
    private List<String> imageUrls = new ArrayList<>();
    private TextView biaoti;
    private ImageView imagzhuangtai;
    private SharePreferenceUtil userUtils;
    private String title;
    private String orderNumber;

    @Override
    public int getLayoutId() {
        return R.layout.activity_service_success_activty;
    }

    @Override
    public void initView() {
        biaoti = (TextView) findViewById(R.id.deatils_center_title);
        imagzhuangtai = (ImageView) findViewById(R.id.imagzhuangtai);
        orderImge = (RoundedImageView) findViewById(R.id.order_imge);
        name = (TextView) findViewById(R.id.name);
        state = (TextView) findViewById(R.id.state);
        day = (TextView) findViewById(R.id.day);
        time = (TextView) findViewById(R.id.time);
        num = (TextView) findViewById(R.id.num);
        price = (TextView) findViewById(R.id.price);
        type = (TextView) findViewById(R.id.type);
        yuanyin = (TextView) findViewById(R.id.yuanyin);
        yuanyincontene = (TextView) findViewById(R.id.yuanyincontene);
        ordernum = (TextView) findViewById(R.id.ordernum);
        shenqing = (TextView) findViewById(R.id.shenqingtime);
        wancheng = (TextView) findViewById(R.id.wanchengtime);
        recyc = (RecyclerView) findViewById(R.id.recyc);
        zhaopian = (LinearLayout) findViewById(R.id.zhaopian);
        line2 = (TextView) findViewById(R.id.line2);
        // The attached-photo grid shows three images per row.
        recyc.setLayoutManager(new GridLayoutManager(MyApplication.getAppContext(), 3));
        recyc.setFocusableInTouchMode(false);
        recyc.requestFocus();
        // The extras are read before loadRefundInfo because the request body uses orderNumber and
        // the callback reads firstFlag and requestType.
        title = getIntent().getStringExtra("title");
        orderNumber = getIntent().getStringExtra("orderNumber");
        firstFlag = getIntent().getStringExtra("shouci");
        requestType = getIntent().getIntExtra("type",1);
        loadRefundInfo();
    }

    /**
     * Posts the token and orderNumber through HttpClient. On success every view is filled from the
     * response; on failure the error is only logged and the views keep their layout defaults.
     */
    private void loadRefundInfo(){
        token = SharePreferenceUtil.getToken(MyApplication.getAppContext());
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("token", token);
        jsonObject.put("orderNumber",orderNumber);
        new HttpClient().post(context, "https://api.rental.example/iOS/1.5.1/orderInfo/refund/info", jsonObject, new HttpCallback() {
            @Override
            public void onResult(boolean isSuccess, String json) {
                LogUtils.log("ORDERINFO_REFUND_INFO", json);
                if (isSuccess){
                    // These locals hide the outer request object and the orderNumber field, so the
                    // order number shown is the one returned by the server, not the extra.
                    JSONObject jsonObject = JSONObject.parseObject(json);
                    JSONObject object = jsonObject.getJSONObject("details");
                    String begindate = object.getString("beginDate");
                    String enddate = object.getString("endDate");
                    String orderNumber = object.getString("orderNumber");
                    String productName = object.getString("productName");
                    String refundDatetime = object.getString("refundDatetime");
                    String refundDesc = object.getString("refundDesc");
                    String refundState = object.getString("refundState");
                    String refundType = object.getString("refundType");
                    String rentTotal = object.getString("rentTotal");
                    String serviceImage = object.getString("serviceImage");
                    String serviceReason = object.getString("serviceReason");
                    String imageSrc = object.getString("imageSrc");
                    String days = object.getString("time");
                    String refundRent = object.getString("refundRent");
                    String completeDatetime = object.getString("completeDatetime");
                    String allPayCycle = object.getString("allPayCycle");
                    String rentType = object.getString("rentType");
                    // The completion-time line is made visible only when completeDatetime is
                    // non-empty; otherwise it keeps the visibility set in the layout.
                    if (!completeDatetime.equals("")){
                        wancheng.setVisibility(View.VISIBLE);
                        wancheng.setText("完成时间：" + DateUtils.formatDateTime(DateUtils.parseTime(completeDatetime)));
                    }

                    price.setText("¥" + refundRent);
                    // When firstFlag is "0", the image depends only on requestType and the message
                    // is the fixed waiting one. Otherwise refundState "1" or "2" picks the image
                    // by whether refundType equals "退换产品". Any other refundState leaves the image
                    // and the message as laid out.
                    if (firstFlag.equals("0")){
                        if (requestType == 1){
                            imagzhuangtai.setImageResource(R.drawable.shenqingtuikuanchenggong);
                        }else {
                            imagzhuangtai.setImageResource(R.drawable.shenqingchenggong);
                        }
                        state.setText("我们会及时为您处理，请耐心等待审核");
                    }else {
                        if (refundState.equals("1")){
                            if (!refundType.equals("退换产品")){
                                imagzhuangtai.setImageResource(R.drawable.shqningtuikuanshenhe);

                            }else {
                                imagzhuangtai.setImageResource(R.drawable.shenhezhong);
                            }
                            state.setText("我们正在为您处理，请耐心等待审核结果");
                        }else if (refundState.equals("2")){
                            if (!refundType.equals("退换产品")){
                                imagzhuangtai.setImageResource(R.drawable.tuikuanchenggong);

                            }else {
                                imagzhuangtai.setImageResource(R.drawable.tuihuanchengong);
                            }
                            state.setText("订单已处理完毕，有任何疑问请咨询客服");
                        }
                    }


                    // The product image is centre-cropped into the rounded view with a cross-fade.
                    Glide.with(MyApplication.getAppContext())
                            .load(imageSrc)
                            .crossFade()
                            .centerCrop().into(orderImge);
                    name.setText(productName);
                    // For "长租" the duration is allPayCycle months and the dates use
                    // formatLongRentDate; any other rentType takes the "time" field as days and
                    // uses formatShortRentDate. For example, allPayCycle "6" gives "租赁时长：6个月".
                    if (rentType.equals("长租")){
                        day.setText("租赁时长：" + allPayCycle + "个月");
                        time.setText("租赁日期：" + DateUtils.formatLongRentDate(DateUtils.parseTime(begindate)) + "-" + DateUtils.formatLongRentDate(DateUtils.parseTime(enddate)));
                    }else {
                        day.setText("租赁时长：" + days + "天");
                        time.setText("租赁日期：" + DateUtils.formatShortRentDate(DateUtils.parseTime(begindate)) + "-" + DateUtils.formatShortRentDate(DateUtils.parseTime(enddate)));
                    }

                    num.setText("x" + rentTotal);
                    type.setText(refundType);
                    yuanyin.setText("退款原因：" + serviceReason);
                    yuanyincontene.setText(refundDesc);
                    // The divider, the photo section and the grid are shown only when serviceImage
                    // is non-empty; DataUtil.stringToList splits it into the URLs the adapter
                    // loads.
                    if (!serviceImage.equals("")){
                        imageUrls = DataUtil.stringToList(serviceImage);
                        line2.setVisibility(View.VISIBLE);
                        zhaopian.setVisibility(View.VISIBLE);
                        ImageAdapter adapter = new ImageAdapter(imageUrls);
                        recyc.setAdapter(adapter);
                    }
                    ordernum.setText("订单编号：" + orderNumber);
                    shenqing.setText("申请时间：" + DateUtils.formatDateTime(DateUtils.parseTime(refundDatetime)));
                }
            }

            @Override
            public void onFailure(String error) {
                LogUtils.log("ORDERINFO_REFUND_INFO", error);
            }
        },false);
    }
    /**
     * Grid adapter that inflates item_recyc for each URL string and loads that URL into the item's
     * imagview with Glide.
     */
    class ImageAdapter extends BaseQuickAdapter<String, com.chad.library.adapter.base.BaseViewHolder> {
        public ImageAdapter(@Nullable List<String> data) {
            super(R.layout.item_recyc,data);
        }

        @Override
        protected void convert(com.chad.library.adapter.base.BaseViewHolder helper, String item) {
            ImageView view = helper.getView(R.id.imagview);
            Glide.with(MyApplication.getAppContext())
                    .load(item)
                    .into(view);
        }
    }


    /**
     * Shows the title extra that initView stored in the header text.
     */
    @Override
    public void initData(Bundle savedInstanceState) throws IOException {
        biaoti.setText(title);
    }

    @Override
    public void setStatusBarStyle() {
        // From Lollipop on, the content is laid out under the status bar and the bar colour is set
        // to 0, which is fully transparent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(0);
        }
    }

    @Override
    public void responseOnclick(View view) {
        super.responseOnclick(view);
        // Starts the customer-service chat with an empty client-info map and the stored uid as the
        // customized id.
        if (view.getId() == R.id.delay_ok_btn) {
            Map<String, String> params = new HashMap<String, String>();
            MQIntentBuilder intentBuilder = new MQIntentBuilder(this)
                    .setClientInfo(params)
                    .setCustomizedId(SharePreferenceUtil.getUid(MyApplication.getAppContext()));
            startActivity(intentBuilder.build());

        }
        if (view.getId() == R.id.back) {
            finish();
        }
    }

}
