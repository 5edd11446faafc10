/*
 * Shows a list of rules or frequently asked questions fetched from the server and gives buttons to
 * reach the support chat or a further help screen. The intent's "product_id" and "ruleType" extras
 * set both the request and the header: an empty rule type gives the product question view with
 * "more" and support buttons, and any other value becomes the title with a single support button.
 * initView wires the views and starts loadRules, whose callback fills the RecyclerView. The
 * support buttons open the chat only when a login token is stored, and otherwise they open the SMS
 * login screen.
 */
package com.velbenia.android.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.meiqia.meiqiasdk.util.MQIntentBuilder;
import com.velbenia.android.Bean.CommonProductBean;
import com.velbenia.android.MyApplication;
import com.velbenia.android.R;
import com.velbenia.android.adapter.RuleListAdapter;
import com.velbenia.android.net.HttpCallback;
import com.velbenia.android.http.client.HttpClient;
import com.velbenia.android.base.BaseActivity;
import com.velbenia.android.ui.activity.login.LoginSMSActivity;
import com.velbenia.android.utils.LogUtils;
import com.velbenia.android.utils.SharePreferenceUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

public class CommonProblemActivity extends BaseActivity {

    private RecyclerView recyclerView;
    /**
     * Filled from the intent in initView and sent as "productId" in the rule list request.
     */
    private String productId;
    /**
     * Replaced by the intent extra in initView, so the initial empty string is not what gets sent.
     */
    private String ruleType="";
    private String token;

    @Override
    public int getLayoutId() {
        return R.layout.activity_common_problem;
    }

    @Override
    public void initView() {
        // The token is read when the view is built and read again on each support click, so a
        // login completed after this screen opens is seen.
        token = SharePreferenceUtil.getToken(MyApplication.getContext());
        recyclerView = (RecyclerView) findViewById(R.id.common_recyclerview);

        final TextView more = (TextView) findViewById(R.id.more);
        final TextView kefu = (TextView) findViewById(R.id.kefu);
        final TextView title = (TextView) findViewById(R.id.title);
        final TextView kefu1 = (TextView) findViewById(R.id.kefu1);
        final LinearLayout xiabain = (LinearLayout) findViewById(R.id.xiabain);

        recyclerView.setLayoutManager(new LinearLayoutManager(MyApplication.getContext()));

        // Both extras must be read before loadRules runs, because the request body is built from
        // these two fields.
        productId = getIntent().getStringExtra("product_id");
        ruleType = getIntent().getStringExtra("ruleType");
        // An empty rule type means product questions: a fixed title, the "more" link and the first
        // support button are shown. Any other value is shown as the title and only the second
        // support button is shown.
        if (ruleType.equals("")){
            title.setText("关于该商品的常见问题");
            kefu1.setVisibility(View.GONE);
            more.setVisibility(View.VISIBLE);
            kefu.setVisibility(View.VISIBLE);
        }else {
            title.setText(ruleType);
            kefu1.setVisibility(View.VISIBLE);
            more.setVisibility(View.GONE);
            kefu.setVisibility(View.GONE);
        }


        loadRules();

        kefu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                token = SharePreferenceUtil.getToken(MyApplication.getContext());
                // With no stored token the user is sent to SMS login rather than to the chat,
                // which is given the user id below.
                if (token.isEmpty()) {
                    Intent i = new Intent(MyApplication.getContext(), LoginSMSActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);
                }else {
                    // The client info map is passed empty; the chat session is tied to the user
                    // only through the stored uid set as the customized id.
                    HashMap<String, String> clientField = new HashMap<String, String>();
                    Intent i = new MQIntentBuilder(CommonProblemActivity.this)
                            .setClientInfo(clientField)//用户自定义字段，选填
                            .setCustomizedId(SharePreferenceUtil.getUid(MyApplication.getContext()))
                            .build();
                    startActivity(i);
                }
            }
        });
        // Behaves the same as the first support button; the two are never shown together.
        kefu1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                token = SharePreferenceUtil.getToken(MyApplication.getContext());
                if (token.isEmpty()) {
                    Intent i = new Intent(MyApplication.getContext(), LoginSMSActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);
                }else {
                    HashMap<String, String> clientField = new HashMap<String, String>();
                    Intent i = new MQIntentBuilder(CommonProblemActivity.this)
                            .setClientInfo(clientField)//用户自定义字段，选填
                            .setCustomizedId(SharePreferenceUtil.getUid(MyApplication.getContext()))
                            .build();
                    startActivity(i);
                }
            }
        });
        // Opens the wider help screen, which is only visible in the product question view.
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MyApplication.getContext(), CommonMoreActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
    }

    /**
     * Posts productId and ruleType to the rule list endpoint and, on a parsed response with
     * details, puts a new RuleListAdapter on the list.
     */
    private void loadRules() {
        JSONObject params = new JSONObject();
        params.put("productId",productId);
        params.put("ruleType",ruleType);
        new HttpClient().request(MyApplication.getContext(), "https://api.rental.example/iOS/1.5.1/rule/list",params, new HttpCallback() {
            @Override
            public void onFailure(String e) {
            }

            @Override
            public void onResponse(boolean status, String response) {
                LogUtils.log("RULE_LIST",response);
                Gson gson = new Gson();
                CommonProductBean commonProductBean = gson.fromJson(response, CommonProductBean.class);
                // A body that parses to null or carries no details returns early, leaving the list
                // without an adapter.
                if (commonProductBean == null || commonProductBean.getDetails() == null) {
                    return;
                }
                List<CommonProductBean.DetailsBean.RuleListBean> ruleListBeans = commonProductBean.getDetails().getRuleList();
                // Each successful response replaces the adapter as a whole instead of updating the
                // old one.
                recyclerView.setAdapter(new RuleListAdapter(ruleListBeans));
            }
        }, false);
    }

    @Override
    public void initData(Bundle savedInstanceState) throws IOException {

    }

    @Override
    public void setStatusBar() {
        // From API 21 the layout draws under a transparent status bar; older versions keep the
        // default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View
                    .SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }
    @Override
    public void responseOnclick(View view) {
        super.responseOnclick(view);
        // Only the back view is handled here; any other id gets only the superclass handling
        // above.
        switch (view.getId()){
            case R.id.back:
                finish();
                break;
        }
    }
}
