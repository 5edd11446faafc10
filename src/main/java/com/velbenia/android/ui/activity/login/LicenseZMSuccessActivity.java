/*
 * Shows a credit score fetched after authorization. initData takes the name, card and authoParms
 * extras from the launching intent and calls requestCreditScore. That method posts them with the
 * stored token and, on success, writes details.score into the zmfen text view. A click on back
 * only finishes, while registsuccess opens MainActivity and then finishes this screen.
 */
package com.velbenia.android.ui.activity.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.velbenia.android.R;
import com.velbenia.android.base.BaseActivity;
import com.velbenia.android.net.HttpCallback;
import com.velbenia.android.http.client.HttpClient;
import com.velbenia.android.ui.MainActivity;
import com.velbenia.android.utils.SharePreferenceUtil;

import java.io.IOException;

public class LicenseZMSuccessActivity extends BaseActivity {
    private TextView mZMFen;
    private String authoParms = "";
    private String name = "";
    private String card = "";
    private SharePreferenceUtil mUserUtil;
    private String token = "";

    @Override
    public int getLayoutId() {
        return R.layout.activity_license_zmsuccess;
    }

    @Override
    public void initView() {
        mZMFen = (TextView) findViewById(R.id.zmfen);

    }

    @Override
    public void initData(Bundle savedInstanceState) throws IOException {
        name = getIntent().getStringExtra("name");
        card = getIntent().getStringExtra("card");
        authoParms = getIntent().getStringExtra("authoParms");
        requestCreditScore();
    }

    /**
     * The token is read from preferences when the request is made, not in initView, and kept in
     * the token field. card is sent as certNo, name as certName and authoParms as params.
     */
    private void requestCreditScore() {
        token = SharePreferenceUtil.getToken(context);
        JSONObject params = new JSONObject();
        params.put("token", token);
        params.put("certNo", card);
        params.put("certName", name);
        params.put("params", authoParms);
        new HttpClient().request(context, "https://api.app.example/iOS/1.5.1/pay/zmxy/score", params, new HttpCallback() {
            @Override
            public void onResponse(boolean b, String s) {
                Log.e("GET_CREDIT_SCORE", s);
                // A successful response with an empty body leaves the text as the layout set it.
                if (b) {
                    if (!TextUtils.isEmpty(s)) {
                        // A non-empty body must hold a details object. Its score string follows
                        // the label after a tab, e.g. a score of 700 shows the label, a tab, then
                        // 700.
                        JSONObject jsonObject = JSONObject.parseObject(s);
                        JSONObject result = jsonObject.getJSONObject("details");
                        mZMFen.setText("您的芝麻信用分是:" + "\t" + result.getString("score"));

                    }
                } else {
                    // On a failed response its head.message is shown as the toast.
                    showToast(HttpClient.getMessage(s));
                }
            }

            @Override
            public void onFailure(String err) {
                Log.e("GET_CREDIT_SCORE", err);
            }
        }, false);
    }

    @Override
    public void initStatusBar() {

    }

    @Override
    public void responseOnclick(View v) {
        super.responseOnclick(v);
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.registsuccess:
                openActivity(MainActivity.class);
                finish();
                break;


        }

    }

}
