/*
 * Runs phone verification for new sign-ups and for linking a third-party login to a phone account.
 * Asking for an SMS code posts the phone number and the stored unionid, and the reply's
 * "registered" flag is kept in a field. Submitting the code posts the phone number and code; on
 * success, that flag and loginTypes decide between the complete-info screen and a dialog offering
 * to bind. Binding posts the third-party account, then logs in through the third-party endpoint,
 * saves the returned profile and posts a sticky ShowMineEvent. Only the code request sets
 * "registered", so it must run before the check for the server's answer to steer the branch.
 */
package com.velbenia.android.ui.activity.login;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.velbenia.android.R;
import com.velbenia.android.base.BaseActivity;
import com.velbenia.android.event.ShowMineEvent;
import com.velbenia.android.http.OnLoadDataListener;
import com.velbenia.android.http.model.HttpRequestUtils;
import com.velbenia.android.http.model.HttpServiceUtils;
import com.velbenia.android.ui.dialog.ConfirmDialogPup;
import com.velbenia.android.utils.CustomToast;
import com.velbenia.android.utils.PromptDialogUtil;
import com.velbenia.android.utils.SharePreferenceUtil;
import com.velbenia.android.utils.TimeCountUtil;

import de.greenrobot.event.EventBus;

/**
 * <p>手机注册
 */
public class RegisterActivity extends BaseActivity {

    private EditText registEditTelphoe, registEditSmsCode;
    private String telphoeStr = "";
    private String sMscode = "";
    /**
     * Comes from the "loginTypes" intent extra; an empty value means a plain phone sign-up, so no
     * bind dialog is offered.
     */
    private String loginTypes = "";//登录渠道
    private String openId = "";
    private Button registTxtSendcode, registBtnContinue;
    private TimeCountUtil util;
    private String headerImgUrl = "";//用户头像
    /**
     * Holds the unionid read from preferences, not a login type; it is sent as third_account to
     * the code, bind and login endpoints.
     */
    private String mLoginType = "";//第三方授权密令
    /**
     * Set from the SMS-code reply; "N" sends the user to the complete-info screen, and any other
     * value, including the initial empty string, goes on to the loginTypes check.
     */
    private String registered = "";
    /**
     * Sent as installationId in the bind and login posts; no method here assigns it, so it goes
     * out as an empty string.
     */
    private String InstallId = "";
    private PromptDialogUtil dialogUtil;
    private SharePreferenceUtil sp;
    /**
     * Filled from the bind reply's details; it is only stored here.
     */
    private String token = "";

    @Override
    public int getLayoutId() {
        return R.layout.ac_register;
    }

    @Override
    public void initViews() {
        registEditTelphoe = (EditText) findViewById(R.id.regist_edit_telphoe);//获取手机号码
        registEditSmsCode = (EditText) findViewById(R.id.regist_edit_sMsCode);//获取验证码
        registTxtSendcode = (Button) findViewById(R.id.regist_txt_sendcode);//获取验证码按钮
        // Countdown on the send-code button: 60000 ms total with a 1000 ms tick, so 60 ticks
        // before it finishes.
        util = new TimeCountUtil(this, 60000, 1000, registTxtSendcode, 0);
    }

    @Override
    public void initialize(Bundle savedInstanceState) {
        // Read once at start-up; it chooses which stored unionid is sent and whether a phone that
        // already has an account triggers the bind dialog.
        loginTypes = getIntent().getStringExtra("loginTypes");//登录渠道
    }

    protected SystemBarTintManager tintManager;

    @Override
    public void initWindows() {
        // FLAG_TRANSLUCENT_STATUS and status-bar tinting need API 19 (KitKat), so older devices
        // keep the default status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //透明状态栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            tintManager = new SystemBarTintManager(this);
            // 状态栏颜色
            tintManager.setStatusBarTintColor(getResources().getColor(R.color.tab_select));
            // 激活状态栏着色
            tintManager.setStatusBarTintEnabled(true);
        }
    }

    @Override
    public void responseOnclick(View v) {
        switch (v.getId()) {
            case R.id.regist_title_back://右上角X
                goActivity(LoginActivity.class);
                finish();
                break;
            case R.id.regist_txt_sendcode://点击获取短信验证码
                requestCode();
                break;
            case R.id.regist_btn_continue://点击下一步
                requestChekSmsCode();
                break;
        }
        // Runs after the switch for every click, including the ids handled above.
        super.responseOnclick(v);
    }

    /**
     * <p>点击获取短信验证码
     */
    private void requestCode() {
        // The trimmed number must be non-empty and exactly 11 characters; for example, a 10-digit
        // entry gets the length toast and no request.
        telphoeStr = registEditTelphoe.getText().toString().trim();
        if (TextUtils.isEmpty(telphoeStr)) {
            CustomToast.showToast(this, "亲,请填写您的手机号码");
        } else if (telphoeStr.length() != 11) {
            CustomToast.showToast(this, "亲,您的手机号码位数不对");
        } else {
            // Picks the unionid by channel: the matching channel reads getunionid, and every other
            // value, empty included, reads getQQUnionid.
            if (TextUtils.equals(loginTypes, "wechat")) {
                mLoginType = SharePreferenceUtil.getunionid(mActivity);
            } else {
                mLoginType = SharePreferenceUtil.getQQUnionid(mActivity);
            }
            dialogUtil.successDialog(mActivity, "success");
            // Starts the countdown before the request so the button locks at once; both failure
            // paths below undo it.
            util.start();
            JSONObject parmsJson = new JSONObject();
            parmsJson.put("token", "");
            parmsJson.put("phone", telphoeStr);
            parmsJson.put("third_account", mLoginType);
            HttpRequestUtils utils = new HttpServiceUtils();
            utils.loadingDataPost(this, "https://api.shop.example/iOS/1.0/user/Register/SMScode", parmsJson, new OnLoadDataListener() {

                @Override
                public void onLoadCallBack(boolean flag, String result) {
                    if (flag) {
                        Log.e("result", result);
                        JSONObject respondjson = JSONObject.parseObject(result);
                        JSONObject headJson = respondjson.getJSONObject("head");
                        JSONObject resultJson = respondjson.getJSONObject("result");
                        // Kept for requestChekSmsCode, which uses it to choose the next screen
                        // once the code is confirmed.
                        registered = resultJson.getString("registered");
                    } else {
                        // Calls onFinish directly to restore the button at once, then cancel stops
                        // the remaining ticks.
                        util.onFinish();
                        util.cancel();
                        CustomToast.showToast(RegisterActivity.this, result);
                    }
                }

                @Override
                public void onError(String errorStr) {
                    util.onFinish();
                    util.cancel();
                    CustomToast.showToast(RegisterActivity.this, errorStr);

                }
            }, false);
        }

    }

    /**
     * <p>点击下一步,验证码验证&&跳转设置密码界面
     */
    private void requestChekSmsCode() {
        openId = SharePreferenceUtil.getOpenid(this);//获取OpenId;
        telphoeStr = registEditTelphoe.getText().toString().trim();
        sMscode = registEditSmsCode.getText().toString().trim();

        // Checks run in order (empty phone, wrong length, empty code), and only the first failing
        // one shows a toast.
        if (TextUtils.isEmpty(telphoeStr)) {
            CustomToast.showToast(this, "亲,您的手机号不能为空");
        } else if (telphoeStr.length() != 11) {
            CustomToast.showToast(this, "亲,您的手机号码位数不对");
        } else if (TextUtils.isEmpty(sMscode)) {
            CustomToast.showToast(this, "亲,您的验证码不能给为空");
        } else {
            JSONObject parmsJson = new JSONObject();
            parmsJson.put("phone", telphoeStr);
            parmsJson.put("user_code", sMscode);
            HttpRequestUtils utils = new HttpServiceUtils();
            utils.loadingDataPost(this, "https://api.shop.example/iOS/1.0/user/CheckSMScode", parmsJson, new OnLoadDataListener() {
                @Override
                public void onLoadCallBack(boolean flag, String data) {
                    if (flag) {
                        Log.e("LOGIN_MESSG_TEST", data);
                        // A successful but empty reply does nothing, so the user stays on this
                        // screen.
                        if (!TextUtils.isEmpty(data)) {
                            Bundle bd = new Bundle();
                            bd.putString("phone", telphoeStr);
                            bd.putString("loginTypes", loginTypes);
                            // Trace: registered "N" goes to NextRegistActivity; any other value
                            // with an empty loginTypes also goes there; any other value with a
                            // loginTypes set shows the bind dialog.
                            if (registered.equals("N")) {//注册,完善信息界面
                                goActivity(NextRegistActivity.class, bd);
                                finish();
                            } else {
                                if (loginTypes.equals("")) {//非第三方登录,完善信息界面
                                    goActivity(NextRegistActivity.class, bd);
                                    finish();
                                } else {
                                    //第三方登录且手机已有账号,询问是否绑定
                                    ConfirmDialogPup pop = new ConfirmDialogPup(mActivity);
                                    pop.showDialog("该手机已有账号是否绑定?", "取消",
                                            "绑定");
                                    pop.setOnPositiveClickListener(new ConfirmDialogPup.OnPositiveClickListener() {
                                        @Override
                                        public void onPositiveClick() {
                                            // Confirming binds the third-party account to this
                                            // phone; cancelling returns to login instead.
                                            bindingInfo();
                                        }

                                        @Override
                                        public void onCancleClick() {
                                            goActivity(LoginActivity.class);
                                            finish();
                                        }
                                    });
                                }
                            }
                        }
                    } else {
                        toast(data);
                    }
                }

                @Override
                public void onError(String errorStr) {
                    toast(errorStr);
                }
            }, false);
        }
    }

    /**
     * 信息绑定
     */
    private void bindingInfo() {
        // Reads the unionid again, because binding runs later from the dialog and uses the current
        // preference value.
        if (TextUtils.equals(loginTypes, "wechat")) {
            mLoginType = SharePreferenceUtil.getunionid(mActivity);
        } else {
            mLoginType = SharePreferenceUtil.getQQUnionid(mActivity);
        }
        JSONObject parmsJson = new JSONObject();
        parmsJson.put("phone", telphoeStr);
        parmsJson.put("third_account", mLoginType);
        parmsJson.put("loginType", loginTypes);
        parmsJson.put("deviceToken", "");
        parmsJson.put("installationId", InstallId);
        HttpRequestUtils utils = new HttpServiceUtils();
        utils.loadingDataPost(mActivity, "https://api.shop.example/iOS/1.0/user/update/thirdInfo", parmsJson,
                new OnLoadDataListener() {

                    @Override
                    public void onLoadCallBack(boolean flag, String data) {
                        if (flag) {
                            // The reply must carry a details object; its token and head_thumb are
                            // stored, then the same unionid is used to log in.
                            JSONObject json = JSONObject.parseObject(data);
                            JSONObject details = json.getJSONObject("details");
                            token = details.getString("token");
                            headerImgUrl = details.getString("head_thumb");
                            requestThridLoginIn(mLoginType);
                        } else {
                            toast(data);
                        }
                    }

                    @Override
                    public void onError(String errorStr) {
                        toast(errorStr);
                    }
                }, false);
    }

    /**
     * <p>信息绑定,有账号则执行此方法,完善登录信息
     */
    private void requestThridLoginIn(String loginId) {
        JSONObject parmsJson = new JSONObject();
        // Posts only when loginTypes is non-empty; otherwise the method returns without a request.
        if (!TextUtils.isEmpty(loginTypes)) {
            parmsJson.put("third_account", loginId);
            parmsJson.put("loginType", loginTypes);
            parmsJson.put("deviceToken", "");
            parmsJson.put("installationId", InstallId);
            HttpRequestUtils utils = new HttpServiceUtils();
            utils.loadingDataPost(mActivity, "https://api.shop.example/iOS/1.0/user/login/thirdParty", parmsJson,
                    new OnLoadDataListener() {

                        @Override
                        public void onLoadCallBack(boolean flag, String data) {
                            if (flag) {
                                if (!TextUtils.isEmpty(data)) {
                                    // Marks the session as a third-party login before the reply
                                    // body is checked.
                                    sp.setIsThridLogin(mActivity);
                                    JSONObject respondJson = JSONObject.parseObject(data);
                                    // When details is an empty string, nothing is saved and the
                                    // activity stays open.
                                    if (!respondJson.get("details").equals("")) {
                                        JSONObject json = respondJson.getJSONObject("details");
                                        //保存个人信息
                                        sp.saveLoginInfo(mActivity, json.toString());
                                        /**
                                         * 通知个人中心更新
                                         */
                                        EventBus.getDefault().postSticky(
                                                new ShowMineEvent(json));
                                        // Closes after saving and posting the sticky event, so the
                                        // profile screen can take the event when it next
                                        // registers.
                                        finish();
                                    }
                                }
                            } else {
                                // Only this exact failure message restarts registration with the
                                // same loginTypes; other failure messages show nothing.
                                if (TextUtils.equals(data, "该账号未注册！")) {
                                    Bundle bd = new Bundle();
                                    bd.putString("loginTypes", loginTypes);
                                    goActivity(RegisterActivity.class, bd);
                                    finish();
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
