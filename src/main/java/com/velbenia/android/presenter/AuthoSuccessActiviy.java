/*
 * Shows the user's credit score after authorization and closes itself after a short countdown.
 * initData reads the name, card number and "authoParms" extras, starts the countdown on the jump
 * button and posts those values with the stored token to the score endpoint. A successful reply
 * writes the score into the text view. The countdown listener finishes the activity when it
 * reports 0, whether or not the reply has arrived. The back and return buttons also finish it.
 */
package com.velbenia.android.presenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.velbenia.android.R;
import com.velbenia.android.base.BaseActivity;
import com.velbenia.android.net.HttpCallback;
import com.velbenia.android.http.client.HttpClient;
import com.velbenia.android.utils.CounTimeUtils;
import com.velbenia.android.utils.SharePreferenceUtil;

/**
 * 授权后查询信用分
 */

public class AuthoSuccessActiviy extends BaseActivity {
    private TextView scoreText;
    private Button jumpButton;
    private SharePreferenceUtil userUtils;
    private CounTimeUtils countdownButton;
    /**
     * These empty defaults are overwritten in initData by the intent extras, which are null when
     * the caller leaves them out.
     */
    private String authoParams = "";
    private String realName = "";
    private String cardNo = "";
    private String token = "";

    @Override
    public int getLayoutId() {
        return R.layout.ac_autho_success;
    }

    @Override
    public void initView() {
        scoreText = (TextView) findViewById(R.id.crdit_scores);
        jumpButton = (Button) findViewById(R.id.autho_btn);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        realName = getIntent().getStringExtra("name");
        cardNo = getIntent().getStringExtra("card");
        authoParams = getIntent().getStringExtra("authoParms");

        // The countdown gets a 3000 ms span and a 1000 ms step, so it runs for about three ticks
        // before the listener sees 0.
        countdownButton = new CounTimeUtils(context, 3000, 1000,
                "秒自动跳转", "跳转失败", jumpButton);
        countdownButton.start();
        // The request goes out while the countdown runs. A slow reply can arrive after finish()
        // has already closed the page.
        queryCreditScore();

        // The listener is attached after start(), and only a reported time of exactly 0 closes the
        // page.
        countdownButton.setNotifyToActivityListner(new CounTimeUtils.notifyToStartActivityListner() {

            @Override
            public void eType(int newTime) {

                if (newTime == 0) {

                    finish();
                }

            }
        });

    }

    @Override
    public void initStatusBar() {

    }

    /**
     * 获取芝麻分
     */
    private void queryCreditScore() {
        // The token is read from preferences on every query, so it reflects the latest login.
        token = SharePreferenceUtil.getToken(context);
        HttpClient httpClient = new HttpClient();
        JSONObject apiJsonObject = new JSONObject();
        apiJsonObject.put("token", token);
        apiJsonObject.put("certNo", cardNo);
        apiJsonObject.put("certName", realName);
        apiJsonObject.put("params", authoParams);
        // The phone field is always sent as an empty string.
        apiJsonObject.put("phone", "");
        httpClient.post(context, "https://api.rental.example/iOS/1.5.1/pay/zmxy/score", apiJsonObject, new HttpCallback() {

            @Override
            public void onResponse(boolean success, String result) {
                Log.e("", result);
                // A successful but empty reply leaves the score text as laid out. On failure its
                // head.message is shown as the message.
                if (success) {
                    if (!TextUtils.isEmpty(result)) {
                        // Expects a "details" object holding "score". A reply of
                        // {"details":{"score":"700"}} shows the label, a tab, then 700.
                        JSONObject data = JSONObject.parseObject(result);
                        JSONObject details = data.getJSONObject("details");
                        scoreText.setText("您的芝麻信用分是:\t" + details.getString("score"));
                    }
                } else {
                    showMessage(HttpClient.getMessage(result));
                }
            }

            @Override
            public void onLog(String loginfo) {
                // Transport log lines go under their own tag, apart from the response body logged
                // above.
                Log.e("GET_CREDIT_SCORE", loginfo);
            }
        }, false);
    }


    @Override
    public void responseOnclick(View v) {
        super.responseOnclick(v);
        // Both back and retrun simply close the page, as a timer reaching 0 does.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.retrun:
                finish();
                break;
        }
    }
}
