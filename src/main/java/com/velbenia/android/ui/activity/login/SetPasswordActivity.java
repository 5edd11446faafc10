/*
 * Sets a new password for a phone number during password recovery. The number comes from the
 * "phone" intent extra. Pressing Complete trims the entry, checks its length, hashes it with
 * DataUtil.generateMD5 and posts it with the number. A successful, non-empty reply goes back to
 * the login screen; failures show the server's message as a toast.
 */
package com.velbenia.android.ui.activity.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.velbenia.android.R;
import com.velbenia.android.base.BaseActivity;
import com.velbenia.android.http.OnLoadDataListener;
import com.velbenia.android.http.model.HttpRequestUtils;
import com.velbenia.android.http.model.HttpServiceUtils;
import com.velbenia.android.utils.CustomToast;
import com.velbenia.android.utils.DataUtil;

/**
 * 忘记密码---设置新密码
 */
public class SetPasswordActivity extends BaseActivity {

    private ImageView loginSetBack, loginSetClose;
    private EditText loginSetNewpassword;
    private Button loginSetComplete;
    private String newPasswordStr = "";
    private String telphoneStr = "";//手机号码
    private DataUtil util;

    @Override
    public int getLayoutId() {
        return R.layout.ac_set_password;
    }

    @Override
    public void initViews() {
        loginSetBack = (ImageView) findViewById(R.id.login_set_back);//返回
        loginSetClose = (ImageView) findViewById(R.id.login_set_close);//X
        loginSetNewpassword = (EditText) findViewById(R.id.login_set_newpassword);//新密码
        loginSetComplete = (Button) findViewById(R.id.login_set_complete);//完成按钮
    }

    @Override
    public void initialize(Bundle savedInstanceState) {
        // Sent unchanged as "phone" in the reset request; this screen has no field to enter it.
        telphoneStr = getIntent().getStringExtra("phone");
    }

    @Override
    public void initWindows() {
    }

    @Override
    public void responseOnclick(View v) {
        switch (v.getId()) {
            // Back only finishes this screen, returning to whatever activity is below it in the
            // stack.
            case R.id.login_set_back:
                finish();
                break;
            case R.id.login_set_complete://完成按钮
                requestCommit();
                break;
        }
        super.responseOnclick(v);
    }

    /**
     * 完成按钮,完成设置新密码
     */
    private void requestCommit() {
        newPasswordStr = loginSetNewpassword.getText().toString().trim();
        if (TextUtils.isEmpty(newPasswordStr)) {
            CustomToast.showToast(this, "亲,请填写您的新密码");
        } else if (newPasswordStr.length() < 6 || newPasswordStr.length() > 16) {
            CustomToast.showToast(this, "亲,您的密码字数为6~16位数字和字母组合");
        } else {
            JSONObject parmsJson = new JSONObject();
            parmsJson.put("phone", telphoneStr);
            // The MD5 hash is sent, not the plain text.
            parmsJson.put("password", util.generateMD5(newPasswordStr));
            HttpRequestUtils utils = new HttpServiceUtils();
            utils.loadingDataPost(this, "https://api.shop.example/iOS/1.0/user/forget/pwd", parmsJson,
                    new OnLoadDataListener() {
                        @Override
                        public void onLoadCallBack(boolean flag, String msg) {
                            if (flag) {
                                Log.e("LOGIN_FORGET", msg);
                                // A successful but empty reply leaves the user on this screen.
                                if (!TextUtils.isEmpty(msg)) {
                                    goActivity(LoginActivity.class);
                                    finish();
                                }
                            } else {
                                CustomToast.showToast(SetPasswordActivity.this, msg);
                            }
                        }

                        @Override
                        public void onError(String errorStr) {
                            CustomToast.showToast(SetPasswordActivity.this, errorStr);
                        }
                    }, false);
        }
    }

}
