/*
 * Shows the refund detail for one order. initView binds the views, sets up the list and
 * immediately sends the intent's order number, with the stored token, to the refund-detail
 * endpoint. On success Gson maps the reply onto AllRefundDeyailsBean. The image URL of each order
 * item fills the nine-image grid, and the same item list feeds RefundOrderAdapter. refundState
 * chooses between a pending layout and a refund-amount layout. A failed reply changes nothing on
 * screen, and initData does nothing because loading starts from initView.
 */
package com.velbenia.android.ui.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.velbenia.android.Bean.AllRefundDeyailsBean;
import com.velbenia.android.MyApplication;
import com.velbenia.android.R;
import com.velbenia.android.adapter.NineGridImageView;
import com.velbenia.android.adapter.ImageGridAdapter;
import com.velbenia.android.adapter.RefundOrderAdapter;
import com.velbenia.android.base.BaseActivity;
import com.velbenia.android.net.HttpCallback;
import com.velbenia.android.http.client.HttpClient;
import com.velbenia.android.utils.LogUtils;
import com.velbenia.android.utils.SharePreferenceUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 全部退回详情activity
 */

public class AllRefundDetailsActivity extends BaseActivity {


    private RecyclerView recyclerView;
    private TextView statusPriceText;
    private TextView productNumText;
    private TextView depositText;
    private TextView deductText;
    private TextView orderNumText;
    private TextView totalLabel;
    private TextView refundAmountText;
    private TextView dividerText;
    private NineGridImageView imageGrid;
    private RelativeLayout refundLayout;
    private RelativeLayout pendingRefundLayout;

    private String orderNo;
    private String token;
    /**
     * Created in initView before the request. The response loop appends one URL per order item to
     * it.
     */
    private List<String> imageUrls;


    @Override
    public int getLayoutId() {
        return R.layout.activity_all_refund_details;
    }

    @Override
    public void initView() {

        imageUrls = new ArrayList<>();
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        statusPriceText = (TextView) findViewById(R.id.zhuangtaiprice);
        productNumText = (TextView) findViewById(R.id.num);
        depositText = (TextView) findViewById(R.id.yajin);
        deductText = (TextView) findViewById(R.id.kouchu);
        orderNumText = (TextView) findViewById(R.id.ordernum);
        totalLabel = (TextView) findViewById(R.id.heji);
        refundAmountText = (TextView) findViewById(R.id.aaaa);
        dividerText = (TextView) findViewById(R.id.line);
        imageGrid = (NineGridImageView) findViewById(R.id.imagview);
        refundLayout = (RelativeLayout) findViewById(R.id.tuihuilayout);
        pendingRefundLayout = (RelativeLayout) findViewById(R.id.weituihuilayout);

        // The layout manager uses the application context rather than the activity.
        recyclerView.setLayoutManager(new LinearLayoutManager(MyApplication.getContext()));

        // Called at the end of initView, so every view the response writes to is already bound.
        queryRefundDetail();
    }

    private void queryRefundDetail() {
        // A missing "orderNo" extra gives null, which is put into the request as it stands.
        orderNo = getIntent().getStringExtra("orderNo");
        token = SharePreferenceUtil.getToken(MyApplication.getContext());
        HttpClient httpClient = new HttpClient();
        final JSONObject apiJsonObject = new JSONObject();
        apiJsonObject.put("token", token);
        apiJsonObject.put("orderNo", orderNo);

        httpClient.post(context, "https://api.rental.example/iOS/1.5.1/orderInfo/refund/allDetail", apiJsonObject, new HttpCallback() {
            @Override
            public void onResponse(boolean success, String result) {
                LogUtils.log("ORDERINFO_REFUND_ALLDETAIL", result);
                if (success) {
                    Gson gson = new Gson();

                    AllRefundDeyailsBean allRefundDeyails = gson.fromJson(result, AllRefundDeyailsBean.class);
                    AllRefundDeyailsBean.DetailsBean detailsBean = allRefundDeyails.getDetails();
                    detailsBean.getCouponAmount();
                    String depositAmount = detailsBean.getDepositAmount();
                    detailsBean.getInsuranceAmount();
                    // This local shadows the field, so the order number shown comes from the
                    // reply, not from the intent.
                    String orderNo = detailsBean.getOrderNo();
                    String refundAmount = detailsBean.getRefundAmount();
                    String refundState = detailsBean.getRefundState();
                    detailsBean.getReletAmount();
                    detailsBean.getRentAmount();
                    detailsBean.getTotalAmount();
                    detailsBean.getZmAmount();
                    String deductAmount = detailsBean.getDeductAmount();
                    int rentTotal = detailsBean.getRentTotal();
                    List<AllRefundDeyailsBean.DetailsBean.OrderListBean> orderList = detailsBean.getOrderList();
                    // Items are read in list order, so grid image i belongs to order item i in the
                    // list adapter below.
                    for (int i = 0; i < orderList.size(); i++) {
                        String imageSrc = orderList.get(i).getImageSrc();
                        imageUrls.add(imageSrc);
                    }

                    // Glide loads each grid URL, and the loading drawable stands in both while
                    // loading and on error.
                    ImageGridAdapter mAdapter = new ImageGridAdapter<String>() {
                        /**
                         * 加载图片
                         */
                        @Override
                        protected void displayImage(Context context, ImageView imageView, String url) {
                            Glide.with(context).load(url).
                                    placeholder(R.drawable.loading).error(R.drawable.loading).into(imageView);
                        }

                        /**
                         * 初始化原生IamgeView
                         */

                        @Override
                        protected ImageView createImageView(Context context) {
                            // Keeps the superclass's default ImageView creation.
                            return super.createImageView(context);
                        }
                    };

                    imageGrid.setAdapter(mAdapter);
                    // The grid gets its adapter first, then the list of URLs to show.
                    imageGrid.setImagesData(imageUrls);


                    // Only an exact "未完成" (unfinished) state gives the pending view: a highlighted
                    // "pending calculation" status, a note that items are unfinished, and the
                    // refund row hidden. Any other state counts as settled and shows the amount in
                    // white. For example, refundAmount "120.00" shows "¥120.00" both in the header
                    // and in the refund row.
                    if (refundState.equals("未完成")){
                        statusPriceText.setTextColor(Color.parseColor("#00FFC7"));
                        statusPriceText.setText("待核算");
                        totalLabel.setText("订单中还有产品交易未完成");
                        refundLayout.setVisibility(View.GONE);
                        pendingRefundLayout.setVisibility(View.VISIBLE);
                    }else {
                        statusPriceText.setTextColor(Color.parseColor("#FFFFFF"));
                        statusPriceText.setText("¥"+ refundAmount);
                        totalLabel.setText("退回押金");
                        refundLayout.setVisibility(View.VISIBLE);
                        refundAmountText.setText("¥"+ refundAmount);
                        pendingRefundLayout.setVisibility(View.GONE);
                    }
                    // These four fields are filled the same way in either state.
                    orderNumText.setText("订单编号："+ orderNo);
                    // A rentTotal of 3 reads "共计产品：3件", a count of three products.
                    productNumText.setText("共计产品："+rentTotal+ "件");
                    depositText.setText("¥"+ depositAmount);
                    deductText.setText("¥"+ deductAmount);
                    // The list adapter receives the same orderList that supplied the grid images.
                    recyclerView.setAdapter(new RefundOrderAdapter(orderList));

                }


            }

            @Override
            public void onLog(String loginfo) {
                // The transport log uses a tag that differs from the one for the response body.
                LogUtils.log("ORDERINFO_REFUND_DETAIL", loginfo);

            }
        }, false);

    }

    @Override
    public void initData(Bundle savedInstanceState) throws IOException {


    }


    @Override
    public void initStatusBar() {
        // On API 21 and up, content is laid out under a transparent status bar. Older versions
        // keep the default status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.setStatusBarColor(Color.TRANSPARENT);
        }

    }

    @Override
    public void responseOnclick(View v) {
        super.responseOnclick(v);
        // Only the back button is handled here.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }

    }
}
