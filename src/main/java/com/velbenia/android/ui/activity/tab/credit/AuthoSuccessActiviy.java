/*
 * Shows a countdown on the button and fetches the credit score when the screen starts. initialize
 * reads name, card and authoParms from the launching Intent, starts a CounTimeUtils countdown on
 * authoBtn, and then calls requestData. requestData posts the token and these values to the score
 * endpoint and writes details.score into crditScores on success. When the flag is false the result
 * is shown as a toast, and errors are only logged.
 */
package com.velbenia.android.ui.activity.tab.credit;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.velbenia.android.R;
import com.velbenia.android.base.BaseActivity;
import com.velbenia.android.http.OnLoadDataListener;
import com.velbenia.android.http.model.HttpRequestUtils;
import com.velbenia.android.http.model.HttpServiceUtils;
import com.velbenia.android.utils.CounTimeUtils;
import com.velbenia.android.utils.SharePreferenceUtil;

/**
 * 功能:指示正在跳转页
 */
public class AuthoSuccessActiviy extends BaseActivity {
    private TextView crditScores;
    private Button authoBtn;
    private CounTimeUtils timeUtils;
    private String authoParms = "";
    private String name = "";
    private String card = "";
    private String token = "";
    private SharePreferenceUtil sp;

    @Override
    public int getLayoutId() {
        return R.layout.ac_autho_success;
    }

    @Override
    public void initViews() {

        crditScores = (TextView) findViewById(R.id.crdit_scores);
        authoBtn = (Button) findViewById(R.id.autho_btn);

    }

    @Override
    public void initialize(Bundle savedInstanceState) {
        // getStringExtra returns null for a missing extra, and that null replaces the empty-string
        // default.
        name = getIntent().getStringExtra("name");
        card = getIntent().getStringExtra("card");
        authoParms = getIntent().getStringExtra("authoParms");
        // Runs for 3000 ms with a tick every 1000 ms, and shows its text on authoBtn.
        timeUtils = new CounTimeUtils(mActivity, 3000, 1000, "秒自动跳转", "跳转失败", authoBtn);
        // The countdown starts before the request, so both run at once, and the score arriving
        // does not stop it.
        timeUtils.start();
        requestData();
    }

    @Override
    public void initWindows() {

    }

    /***
     * 功能:请求网络
     */
    private void requestData() {
        token = sp.getToken(mActivity);
        JSONObject parmsJson = new JSONObject();
        parmsJson.put("token", token);
        parmsJson.put("certNo", card);
        parmsJson.put("certName", name);
        // The authoParms value from the Intent is sent under the key params.
        parmsJson.put("params", authoParms);
        HttpRequestUtils utils = new HttpServiceUtils();
        utils.loadingDataPost(mActivity, "https://api.shop-service.example/iOS/1.0/pay/zmxy/score", parmsJson, new OnLoadDataListener() {
            @Override
            public void onLoadCallBack(boolean flag, String result) {
                Log.e("GET_CREDIT_SCORE", result);
                if (flag) {
                    if (!TextUtils.isEmpty(result)) {
                        JSONObject json = JSONObject.parseObject(result).getJSONObject("details");
                        crditScores.setText("您的芝麻信用分是:\t" + json.getString("score"));
                    }
                } else {
                    // When the flag is false, the result string itself is shown as the message.
                    toast(result);
                }
            }

            @Override
            public void onError(String errorStr) {
                // Errors are only logged, and the user sees nothing.
                Log.e("GET_CREDIT_SCORE", errorStr);
            }
        }, false);
    }

    @Override
    public void responseOnclick(View v) {
        super.responseOnclick(v);
        switch (v.getId()) {
            case R.id.back://返回键
                finish();
                break;
        }
    }
}
