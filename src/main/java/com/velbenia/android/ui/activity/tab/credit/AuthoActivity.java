/*
 * Collects a name and an ID card number and starts credit authorization once the terms box is
 * ticked. On the confirm click, requestData checks the inputs and reads the stored token, then
 * posts them to a signing endpoint. The param and sign values returned under details go with the
 * name and number to CreditPresenter.doCreditRequest. Every result that comes back to this
 * activity is passed on to CreditApp. The inputs and server values are kept in fields so the
 * asynchronous callback can read them.
 */
package com.velbenia.android.ui.activity.tab.credit;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.android.moblie.zmxy.antgroup.creditsdk.app.CreditApp;
import com.velbenia.android.R;
import com.velbenia.android.base.BaseActivity;
import com.velbenia.android.http.OnLoadDataListener;
import com.velbenia.android.http.model.HttpRequestUtils;
import com.velbenia.android.http.model.HttpServiceUtils;
import com.velbenia.android.presenter.CreditPresenter;
import com.velbenia.android.utils.SharePreferenceUtil;
import com.velbenia.android.utils.nologin.NoLoginUtils;

/**
 * 功能:芝麻信用授权页
 */
public class AuthoActivity extends BaseActivity {

    private EditText creditName;
    private EditText creditIdcard;
    private CheckBox authoChek;
    private CreditApp creditApp;
    private CreditPresenter presenter;
    private NoLoginUtils noLoginUtils;
    private SharePreferenceUtil sp;
    private String token = "";
    private String eName = "";
    private String eCard = "";
    private String param = "";
    private String sign = "";
    /**
     * Sent as certType to mark the certificate as an identity card.
     */
    private final String IDCARD = "IDENTITY_CARD";
    /**
     * Sent as identityType in the signing request.
     */
    private final int TYPE = 2;

    @Override
    public int getLayoutId() {
        return R.layout.ac_autho;
    }

    @Override
    public void initViews() {
        creditName = (EditText) findViewById(R.id.credit_name);
        creditIdcard = (EditText) findViewById(R.id.credit_idcard);
        authoChek = (CheckBox) findViewById(R.id.autho_chek);

    }

    @Override
    public void initialize(Bundle savedInstanceState) {
        // Created once here, and the success path of requestData hands the signed values to it.
        presenter = new CreditPresenter(mActivity);

    }

    @Override
    public void initWindows() {

    }

    @Override
    public void responseOnclick(View v) {
        super.responseOnclick(v);
        switch (v.getId()) {
            case R.id.back://返回键
                finish();
                break;
            case R.id.pick_ok_btn://确定处理
                // The request goes out only when the terms box is ticked; otherwise a toast asks
                // the user to tick it.
                if (authoChek.isChecked()) {
                    requestData();
                } else {
                    toast("亲,您还没有勾选条款!");
                }
                break;

        }
    }

    /***
     * 功能:请求网络
     */
    private void requestData() {
        eName = creditName.getText().toString().trim();
        eCard = creditIdcard.getText().toString().trim();
        // The name is checked before the ID number, so when both are empty only the name prompt
        // shows. Because the input is trimmed, text of only spaces counts as empty.
        if (eName.isEmpty()) {//姓名为空
            toast("亲,您的姓名还没填写呢");
        } else if (eCard.isEmpty()) {//身份证号为空
            toast("亲,您的身份证号还没填写呢");
        } else {
            token = sp.getToken(mActivity);
            // An empty stored token clears the login state and sends the user to log in, and no
            // request is made.
            if (token.isEmpty()) {
                noLoginUtils.cleanInfoAndToLogin(mActivity);
            } else {
                JSONObject parmsJson = new JSONObject();
                parmsJson.put("token", token);
                // phone is always sent as an empty string from this screen.
                parmsJson.put("phone", "");
                parmsJson.put("certNo", eCard);
                parmsJson.put("name", eName);
                parmsJson.put("certType", IDCARD);
                parmsJson.put("identityType", TYPE);
                HttpRequestUtils utils = new HttpServiceUtils();
                utils.loadingDataPost(mActivity, "https://api.shop-service.example/iOS/1.0/pay/zmxy/sign", parmsJson, new OnLoadDataListener() {
                    @Override
                    public void onLoadCallBack(boolean flag, String result) {
                        Log.e("GET_CREDIT_INFO", result);
                        // Only a successful, non-empty response is parsed. A failed flag or an
                        // empty body is dropped without a message, while onError shows its text as
                        // a toast.
                        if (flag) {
                            if (!TextUtils.isEmpty(result)) {
                                // Expects a details object that holds param and sign, and each
                                // successful response overwrites the previous values.
                                JSONObject json = JSONObject.parseObject(result).getJSONObject("details");
                                param = json.getString("param");
                                sign = json.getString("sign");
                                presenter.doCreditRequest(param, sign, eName, eCard);
                            }
                        }
                    }

                    @Override
                    public void onError(String errorStr) {
                        toast(errorStr);
                    }
                }, false);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards every request code and result to CreditApp without filtering, then logs the
        // returned Intent.
        CreditApp.onActivityResult(requestCode, resultCode, data);
        Log.e("onActivityResult", data + "");
    }
}
