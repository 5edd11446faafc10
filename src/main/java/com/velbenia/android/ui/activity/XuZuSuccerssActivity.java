/*
 * Shows the result of a successful lease renewal. It reads the payment number from the intent,
 * posts it with the stored token to the server, and lists the returned orders with
 * RenewOrderAdapter. The back button closes the screen, and the shape button opens
 * customer-service chat.
 */
package com.velbenia.android.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.meiqia.meiqiasdk.util.MQIntentBuilder;
import com.velbenia.android.Bean.XuZuSuccressBean;
import com.velbenia.android.MyApplication;
import com.velbenia.android.R;
import com.velbenia.android.adapter.RenewOrderAdapter;
import com.velbenia.android.base.BaseActivity;
import com.velbenia.android.net.RequestCallback;
import com.velbenia.android.http.client.HttpClient;
import com.velbenia.android.utils.SharePreferenceUtil;
import com.velbenia.android.utils.LogUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

/**
 * @:tip 续租成功Activity
 */
public class XuZuSuccerssActivity extends BaseActivity {

    private RecyclerView recyclerView;
    //续租订单号
    private String paymentNo;
    private String token;

    @Override
    public int getLayoutId() {
        return R.layout.activity_xu_zu_succerss;
    }

    @Override
    public void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.recyc1);
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.layout);
        // The layout inside the screen is made visible here.
        relativeLayout.setVisibility(View.VISIBLE);
        // The layout manager is set before the request, so the adapter attached in the callback
        // can lay out at once.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Must be read before loadSuccessInfo, because the request body includes it.
        paymentNo = getIntent().getStringExtra("paymentNo");
        loadSuccessInfo();
    }

    /**
     * Sends the token and payment number. On success it parses the response and attaches a new
     * adapter over the returned orders; errors are only logged, leaving the list empty.
     */
    private void loadSuccessInfo() {
        token = SharePreferenceUtil.getToken(MyApplication.getContext());
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("token", token);
        jsonObject.put("paymentNo", paymentNo);
        Log.e("sentCommitData", "paymentNo=" + paymentNo);
        HttpClient networkManager = new HttpClient();
        networkManager.post(context, "https://api.rental.example/iOS/1.5.1/orderInfo/renewal/successInfo",
                jsonObject, new RequestCallback() {
                    @Override
                    public void onResult(boolean reuslt, String content) {
                        LogUtils.log("ORDERINFO_RENEWAL_SUCCESSINFO", content);
                        if (reuslt) {
                            XuZuSuccressBean Bean = new Gson().fromJson(content, XuZuSuccressBean.class);
                            List<XuZuSuccressBean.DetailsBean.OrdersBean> list = Bean.getDetails().getOrders();
                            RenewOrderAdapter adapter = new RenewOrderAdapter(list);
                            recyclerView.setAdapter(adapter);
                        }
                    }


                    @Override
                    public void onError(String errorStr) {
                        LogUtils.log("ORDERINFO_RENEWAL_SUCCESSINFO", errorStr);
                    }
                }, false);
    }

    @Override
    public void initData(Bundle savedInstanceState) throws IOException {

    }

    @Override
    public void initStatusBar() {
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    @Override
    public void responseOnclick(View view) {
        super.responseOnclick(view);
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;

            case R.id.shape: {
                // Opens the chat screen with an empty client-info map, identified by the stored
                // user id.
                HashMap<String, String> stringStringMap = new HashMap<String, String>();

                Intent a = new MQIntentBuilder(XuZuSuccerssActivity.this).setClientInfo(stringStringMap).setCustomizedId(SharePreferenceUtil.getUid(MyApplication.getContext())).build();

                startActivity(a);
            }
            break;

        }
    }
}
