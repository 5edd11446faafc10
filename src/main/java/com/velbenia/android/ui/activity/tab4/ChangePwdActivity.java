/*
 * Lets a logged-in user change their password. initViews reads the stored token and either opens
 * the login screen or binds the three password fields and the save button. initialize attaches the
 * save handler only when that token was found. The handler checks the inputs locally, MD5-hashes
 * all three passwords through DataUtil and posts them with the token. A response that parses shows
 * a success toast and closes the screen, while a failed request or error shows the returned text.
 */
package com.velbenia.android.ui.activity.tab4;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.velbenia.android.R;
import com.velbenia.android.base.BaseActivity;
import com.velbenia.android.http.OnLoadDataListener;
import com.velbenia.android.http.model.HttpRequestUtils;
import com.velbenia.android.http.model.HttpServiceUtils;
import com.velbenia.android.ui.activity.login.LoginActivity;
import com.velbenia.android.utils.CustomToast;
import com.velbenia.android.utils.DataUtil;
import com.velbenia.android.utils.SharePreferenceUtil;

public class ChangePwdActivity extends BaseActivity {
    private SharePreferenceUtil sp;
    private DataUtil util;
    /**
     * Session token read in initViews; null means no login, and both initViews and initialize skip
     * their setup in that case.
     */
    private String token;
    private Button mSave;
    private EditText mPwd;
    private EditText mNewPwd;
    private EditText mReplyPwd;
    private Activity mActivity;

    @Override
    public int getLayoutId() {
        return R.layout.self_setup_changepwd;
    }

    @Override
    public void initViews() {
        mActivity = this;
        token = sp.getToken(this);
        if (token == null) {
            goActivity(LoginActivity.class);
        } else {
            mPwd = (EditText) findViewById(R.id.self_setup_password);
            mNewPwd = (EditText) findViewById(R.id.self_setup_newpassword);
            mReplyPwd = (EditText) findViewById(R.id.self_setup_replypassword);
            mSave = (Button) findViewById(R.id.header_save);
        }
    }

    @Override
    public void initialize(Bundle savedInstanceState) {
        // Needed because the fields and button are looked up only when a token exists, so mSave
        // would be null here otherwise; this also means initialize relies on initViews having run
        // first.
        if (token == null) {
            return;
        }
        mSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String pwd = mPwd.getText().toString();
                String newPwd = mNewPwd.getText().toString();
                String replyPwd = mReplyPwd.getText().toString();
                // Checks run in order and only the first failing one shows a toast; a length of 5
                // or less is rejected, so "abc12" fails and "abc123" passes.
                if (TextUtils.isEmpty(pwd)) {
                    CustomToast.showToast(mActivity, "原密码不能为空");
                } else if (pwd.length() <= 5) {
                    CustomToast.showToast(mActivity, "密码不能少于6位");
                } else if (TextUtils.isEmpty(newPwd)) {
                    CustomToast.showToast(mActivity, "新密码不能为空");
                } else if (newPwd.length() <= 5) {
                    CustomToast.showToast(mActivity, "密码不能少于6位");
                } else if (!newPwd.equals(replyPwd)) {
                    CustomToast.showToast(mActivity, "两次密码输入不一致，请重新输入");
                } else {
                    JSONObject parmsJson = new JSONObject();
                    parmsJson.put("token", token);
                    // re_password is hashed like the other two, so the server receives all three
                    // values in the same digest form.
                    parmsJson.put("old_password", util.generateMD5(pwd));
                    parmsJson.put("new_password", util.generateMD5(newPwd));
                    parmsJson.put("re_password", util.generateMD5(replyPwd));

                    HttpRequestUtils requestUtils = new HttpServiceUtils();
                    requestUtils.loadingDataPost(mActivity, "https://api.appserver.example/iOS/1.0/user/update/password", parmsJson, new OnLoadDataListener() {
                        @Override
                        public void onLoadCallBack(boolean req_code, String dataJson) {

                            // Any non-empty body that parses into a JSON object counts as success;
                            // an empty body or a parse exception leaves the screen open with no
                            // message.
                            if (req_code) {
                                if (!TextUtils.isEmpty(dataJson)) {
                                    try {
                                        JSONObject respondJson = JSONObject.parseObject(dataJson);

                                        if (respondJson != null) {
                                            CustomToast.showToast(mActivity, "修改成功");
                                            finish();
                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else {
                                // On a failed request the body text itself is logged and shown to
                                // the user as the error.
                                Log.e("err", dataJson);
                                CustomToast.showToast(mActivity, dataJson);
                            }
                        }

                        @Override
                        public void onError(String errorStr) {
                            Log.e("err", errorStr);
                            CustomToast.showToast(mActivity, errorStr);
                        }
                    }, false);
                }
            }
        });
    }

    @Override
    public void initWindows() {

    }

    @Override
    public void responseOnclick(View view) {
        // Only the back button is handled here; every click is still passed on to the base class
        // afterwards.
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            default:
                break;
        }
        super.responseOnclick(view);
    }
}
