/*
 * Lists rule categories fetched from the server in a RecyclerView and offers a customer-service
 * button. initView reads the stored token, sets up the list and starts loadRules. The kefu button
 * sends users without a token to the SMS login screen and everyone else to the chat. Back closes
 * the screen.
 */
package com.velbenia.android.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.meiqia.meiqiasdk.util.MQIntentBuilder;
import com.velbenia.android.Bean.MoreCommonBean;
import com.velbenia.android.MyApplication;
import com.velbenia.android.R;
import com.velbenia.android.adapter.CommonMoreAdapter;
import com.velbenia.android.base.BaseActivity;
import com.velbenia.android.net.HttpCallback;
import com.velbenia.android.http.client.HttpClient;
import com.velbenia.android.ui.activity.login.LoginSMSActivity;
import com.velbenia.android.utils.SharePreferenceUtil;
import com.velbenia.android.utils.LogUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

public class CommonMoreActivity extends BaseActivity {

    private RecyclerView common_recyclerview;
    /**
     * Read once in initView, so a login made elsewhere after this screen opened is not seen here.
     */
    private String token;

    @Override
    public int getLayoutId() {
        return R.layout.activity_common_more;
    }

    @Override
    public void initView() {

        token = SharePreferenceUtil.getToken(MyApplication.getContext());
        common_recyclerview = (RecyclerView) findViewById(R.id.common_recyclerview);
        TextView kefu = (TextView)findViewById(R.id.kefu);
        common_recyclerview.setLayoutManager( new LinearLayoutManager(MyApplication.getContext()));
        loadRules();
        kefu.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // An empty token counts as logged out.
                if (token.isEmpty()){
                    Intent intent = new Intent(MyApplication.getContext(), LoginSMSActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }else {
                    HashMap<String, String> customField = new HashMap<>();

                    // 1.创建自定义信息实例
                    MQIntentBuilder metaDataInfo = new MQIntentBuilder(CommonMoreActivity.this);

                    // 2.设置自定义信息
                    metaDataInfo.setClientInfo(customField);
                    // The stored user name becomes the chat's customized id, and the client-info
                    // map is sent empty.
                    String userName = SharePreferenceUtil.getUserName(MyApplication.getContext());
                    Intent intent = metaDataInfo.setCustomizedId(userName).build();
                    startActivity(intent);
                }

            }
        });

    }

    private void loadRules() {
        JSONObject parmsJson = new JSONObject();
        // Sent with an empty body, through the application context rather than the activity.
        new HttpClient().request(MyApplication.getContext(),
                "https://api.rentshop.example/iOS/1.5.1/rule/types",
                parmsJson, new HttpCallback() {
                    @Override
                    public void onResponse(boolean success, final String message) {
                        LogUtils.log("RULE_LIST",  message);
                        // On failure the list stays empty, and no message is shown.
                        if (!success) return;
                        Gson gson = new Gson();
                        MoreCommonBean commonBean = gson.fromJson(message, MoreCommonBean.class);
                        // Rows come from details.types in the reply, one adapter item per type.
                        List<MoreCommonBean.DetailsBean.TypesBean> typesList = commonBean.getDetails().getTypes();
                        common_recyclerview.setAdapter(new CommonMoreAdapter(typesList));
                    }

                    @Override
                    public void onFailure(String message) {

                    }
                }, false);
    }


    @Override
    public void initData(Bundle savedInstanceState) throws IOException {

    }

    /**
     * Only API 21 and above draw the layout beneath a transparent status bar.
     */
    @Override
    public void setStatusBar() {
        // 首先判断版本是否不低于21
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 高版本的状态栏沉浸式效果
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    @Override
    public void responseOnclick(View v) {
        super.responseOnclick(v);
        // Only the back button is handled here; other ids fall through to the base class's
        // handling above.
        switch (v.getId()){
            case R.id.back:
                finish();
                break;


        }
    }
}
