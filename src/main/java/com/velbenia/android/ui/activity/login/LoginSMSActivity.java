/*
 * Signs the user in by phone number and SMS code, or through WeChat, QQ or Weibo authorization.
 * sendSmsCode checks the phone, requests a code and starts the resend countdown. SmsObserver
 * watches the SMS provider and passes any six-digit code to smsHandler, which fills codeInput.
 * login posts phone and code; on success it stores the returned details, registers a push alias,
 * posts a sticky LoginEvent and finishes. A third-party click sets loginType before authorizing,
 * and thirdPartyLogin sends the returned id, then either logs in or, for an unregistered account,
 * opens NextRegistActivity.
 */
package com.velbenia.android.ui.activity.login;

import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.velbenia.android.MyApplication;
import com.velbenia.android.R;
import com.velbenia.android.base.BaseActivity;
import com.velbenia.android.event.LoginEvent;
import com.velbenia.android.net.HttpCallback;
import com.velbenia.android.http.client.HttpClient;
import com.velbenia.android.interfaces.AuthoRetrnInfoCallBack;
import com.velbenia.android.share.AuthUtil;
import com.velbenia.android.ui.activity.tab.SwitchActivity;
import com.velbenia.android.utils.TimeCountUtil;
import com.velbenia.android.utils.CustomToast;
import com.velbenia.android.utils.SharePreferenceUtil;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LoginSMSActivity extends BaseActivity {
    protected SystemBarTintManager statusBar;

    private EditText phoneInput;
    private EditText codeInput;
    private String phone, smsCode;

    private CustomToast toaster;
    private AuthUtil shareLogin;

    //短信计时器
    private TimeCountUtil countDownTimer;

    private TextView registerView;
    private LinearLayout loginLayout;
    private SharePreferenceUtil userSession;
    private ImageView qqIcon, wxIcon, wbIcon;
    /**
     * Set by sendSmsCode: from the stored unionid when loginType is wechat, otherwise from the
     * stored third-party uid.
     */
    private String channelId;

    private TextView forgetPasswordView;
    /**
     * Message what shared by SmsObserver and smsHandler; msg.obj then carries the matched code
     * string.
     */
    private final static int MSG_SMS_CODE = 1;//获取短信验证码
    private SmsObserver smsObserver;
    private PushAgent pushAgent;

    /**
     * Loaded from preferences in initData and sent only with the SMS code request.
     */
    private String accessToken;
    /**
     * Copied from result.registered of a successful SMS code response.
     */
    private String registeredFlag;
    /**
     * loginType stays "" until a third-party icon is clicked. thirdPartyLogin sends nothing while
     * it is empty, and sendSmsCode uses it to choose channelId.
     */
    private String tempPhone = "", deviceToken = "",loginType = "";

    /**
     * Built with the no-argument Handler constructor while the activity is constructed, so
     * messages are handled on that thread, where codeInput may be touched. The cursor is then
     * placed after the code, e.g. position 6 for 123456.
     */
    private Handler smsHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SMS_CODE:
                    codeInput.setText(msg.obj.toString());
                    codeInput.setSelection(msg.obj.toString().trim().length());
                    break;
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_login_sms;
    }

    @Override
    public void initView() {
        pushAgent = PushAgent.getInstance(this);
        phoneInput = (EditText) findViewById(R.id.login_sms_telphoe);
        codeInput = (EditText) findViewById(R.id.login_sMsCode);
        registerView = (TextView) findViewById(R.id.login_regist_txt);
        loginLayout = (LinearLayout) findViewById(R.id.linearlayout);
        qqIcon = (ImageView) findViewById(R.id.login_third_qq);
        Button smsButton = (Button) findViewById(R.id.login_sms_sendcode);
        wxIcon = (ImageView) findViewById(R.id.login_third_wx);
        wbIcon = (ImageView) findViewById(R.id.login_third_wb);

        forgetPasswordView = (TextView) findViewById(R.id.login_forget_passwords);
        // Prefills the number that sendSmsCode, login or the password-login switch last saved, so
        // the last entered phone shows again.
        String phone = SharePreferenceUtil.getSavedPhone(MyApplication.getContext());
        phoneInput.setText(phone);

        // The countdown is tied to smsButton. sendSmsCode starts it only after the server accepts
        // a code request, and ends and cancels it on a rejected one.
        countDownTimer = new TimeCountUtil(this, 60000, 1000, smsButton, 0);

        smsObserver = new SmsObserver(smsHandler);
        Uri uri = Uri.parse("content://sms");
        getContentResolver().registerContentObserver(uri, true, smsObserver);

    }


    @Override
    public void initData(Bundle savedInstanceState) throws IOException {
        // The device token sent is the push installation id; with none stored, deviceToken keeps
        // its "" default.
        if (!SharePreferenceUtil.getInstallId(context).isEmpty())
            deviceToken = SharePreferenceUtil.getInstallId(context);
        // The three third-party click cases use this AuthUtil. The token read next is the one
        // sendSmsCode sends.
        shareLogin = new AuthUtil(this);
        accessToken = SharePreferenceUtil.getToken(context);
    }

    @Override
    public void initStatusBar() {
        // On KitKat and later the status bar is made translucent and tinted with tab_select; older
        // versions keep the default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            statusBar = new SystemBarTintManager(this);
            statusBar.setStatusBarTintColor(getResources().getColor(R.color.tab_select));
            statusBar.setStatusBarTintEnabled(true);
        }
    }

    @Override
    public void responseOnclick(View v) {
        // Only the register case fills this bundle, with an empty loginTypes; thirdPartyLogin
        // instead passes the current loginType.
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.login_back:
                finish();
                break;
            case R.id.login_regist_txt:
                bundle.putString("loginTypes", "");
                openActivity(RegisterActivity.class, bundle);
                finish();
                break;

            case R.id.login_in: //登录
                login();
                break;

            case R.id.login_sms_sendcode: //发送短信验证码
                sendSmsCode();
                break;

            case R.id.login_third_wx: //微信第三方
                // loginType must be set before authorization, because thirdPartyLogin reads it
                // when the callback arrives and sends nothing while it is empty. The listener is
                // attached after Login is called.
                loginType = "wechat";
                shareLogin.Login(SHARE_MEDIA.WEIXIN);
                shareLogin.setInfoListner(new AuthoRetrnInfoCallBack() {
                    @Override
                    public void userInfo(String info) {
                        // The raw authorization info is saved before parsing. For WeChat the
                        // unionid field identifies the account.
                        SharePreferenceUtil.saveAuthoinfo(context, info);
                        JSONObject jsonObject = JSONObject.parseObject(info);
                        thirdPartyLogin(jsonObject.getString("unionid"));
                    }

                    @Override
                    public void errorInfo(String s) {
                        Log.e("error", s);
                    }
                });
                break;

            case R.id.login_third_qq://QQ第三方
                // Same flow as WeChat, also keyed by unionid. Authorization errors are dropped
                // without logging.
                loginType = "qq";
                shareLogin.Login(SHARE_MEDIA.QQ);
                shareLogin.setInfoListner(new AuthoRetrnInfoCallBack() {
                    @Override
                    public void userInfo(String info) {
                        SharePreferenceUtil.saveAuthoinfo(context, info);
                        JSONObject jsonObject = JSONObject.parseObject(info);
                        thirdPartyLogin(jsonObject.getString("unionid"));
                    }

                    @Override
                    public void errorInfo(String s) {
                    }


                });
                break;

            case R.id.login_third_wb://微博第三方
                loginType = "weibo";
                shareLogin.Login(SHARE_MEDIA.SINA);
                shareLogin.setInfoListner(new AuthoRetrnInfoCallBack() {
                    @Override
                    public void userInfo(String info) {
                        SharePreferenceUtil.saveAuthoinfo(context, info);
                        JSONObject jsonObject = JSONObject.parseObject(info);
                        // Weibo info is keyed by uid, not unionid.
                        thirdPartyLogin(jsonObject.getString("uid"));
                    }

                    @Override
                    public void errorInfo(String s) {

                    }

                });


                break;

            case R.id.login_forget_passwords: //忘记密码
                openActivity(ForgetPasswordActivity.class);
                finish();
                break;

            case R.id.login_password: //密码登录
                // The trimmed phone is saved before switching, so initView shows it again the next
                // time this screen opens.
                phone = phoneInput.getText().toString().trim();
                SharePreferenceUtil.savePhone(MyApplication.getContext(), phone);
                openActivity(LoginActivity.class);
                finish();
                break;


        }
        // The base handler runs after every case, including those that already called finish.
        super.responseOnclick(v);
    }

    /**
     * 发送验证码
     */
    private void sendSmsCode() {
        // The phone is saved before any check, so even an empty or malformed number is stored.
        // Checks run as empty, then length, then isValidPhone; e.g. 1380013800 (10 digits) stops
        // at the length toast.
        phone = phoneInput.getText().toString().trim();
        SharePreferenceUtil.savePhone(MyApplication.getContext(), phone);
        if (TextUtils.isEmpty(phone)) {
            CustomToast.showToast(this, "亲,请填写您的手机号码");
            return;
        }
        // Exactly 11 characters are required before isValidPhone checks the format.
        if (phone.length() != 11) {
            CustomToast.showToast(this, "亲,您的手机号码位数不对");
            return;
        }
        if (!SwitchActivity.isValidPhone(phone)) {
            showToast("亲,您的手机号码不合法");
            return;
        }
        if (TextUtils.equals(loginType, "wechat")) {
            channelId = SharePreferenceUtil.getunionid(context);
        } else {
            channelId = SharePreferenceUtil.getThridUid(context);
        }

        JSONObject params = new JSONObject();
        params.put("token", accessToken);
        params.put("phone", phone);
        params.put("third_account", "");
        new HttpClient().request(LoginSMSActivity.this, "https://api.app.example/iOS/1.5.1/user/SMScode", params, new HttpCallback() {
            @Override
            public void onResponse(boolean b, String s) {
                if (b) {
                    Log.e("result", s);
                    CustomToast.showToast(context, "success");
                    // The countdown starts only on success. The body must contain a result object,
                    // and its registered value is kept in registeredFlag.
                    countDownTimer.start();

                    JSONObject jsonObjectHead = JSONObject.parseObject(s);
                    JSONObject head = jsonObjectHead.getJSONObject("head");
                    JSONObject result = jsonObjectHead.getJSONObject("result");
                    registeredFlag = result.getString("registered");

                } else {
                    // onFinish is called directly before cancel, so the countdown's end-of-count
                    // handling runs at once. The error body's head.message is then shown.
                    countDownTimer.onFinish();
                    countDownTimer.cancel();
                    JSONObject jsonObjectHead = JSONObject.parseObject(s);
                    JSONObject head = jsonObjectHead.getJSONObject("head");
                    String message = head.getString("message");
                    CustomToast.showToast(LoginSMSActivity.this, message);
                }
            }

            @Override
            public void onFailure(String s) {
            }
        }, false);
    }

    private void login() {

        // Same phone checks as sendSmsCode, plus a non-empty code; the phone is again saved before
        // validation. The code's length is not checked, so any non-empty text is sent. No token is
        // included in this request.
        phone = phoneInput.getText().toString().trim();
        smsCode = codeInput.getText().toString().trim();

        SharePreferenceUtil.savePhone(MyApplication.getContext(), phone);
        if (TextUtils.isEmpty(phone)) {
            CustomToast.showToast(this, "亲,您的手机号不能为空");
            return;
        }
        if (phone.length() != 11) {
            CustomToast.showToast(this, "亲，您填写的手机号码位数不对");
            return;
        }
        if (!SwitchActivity.isValidPhone(phone)) {
            showToast("亲,您的手机号码不合法");
            return;
        }
        if (TextUtils.isEmpty(smsCode)) {
            CustomToast.showToast(this, "亲,您的验证码不能给为空");
            return;
        }

        JSONObject params = new JSONObject();
        params.put("phone", phone);
        params.put("device_token", deviceToken);
        params.put("client_type", "android");
        params.put("code", smsCode);
        new HttpClient().request(this, "https://api.app.example/iOS/1.5.1/user/login/SMS", params, new HttpCallback() {
            @Override
            public void onResponse(boolean b, String s) {
                if (b) {
                    Log.e("LOGIN_SMS", s);
                    // A successful but empty body does nothing and leaves the user on this screen.
                    if (!TextUtils.isEmpty(s)) {
                        JSONObject jsonObject = JSONObject.parseObject(s);
                        JSONObject details = jsonObject.getJSONObject("details");
                        // The whole details object is stored as the login info, which is what marks
                        // the user logged in. The event is sticky, so subscribers registered later
                        // still receive it.
                        SharePreferenceUtil.saveLoginInfo(LoginSMSActivity.this, details.toString());
                        // getUid is read after saveLoginInfo has stored the new details. The alias
                        // type is the literal "uid", and the callback result is only logged.
                        pushAgent.addAlias(SharePreferenceUtil.getUid(LoginSMSActivity.this), "uid", new UTrack.ICallBack() {
                            @Override
                            public void onMessage(boolean b, String s) {
                                Log.e("onMessage", b + s);
                            }
                        });
                        EventBus.getDefault().postSticky(new LoginEvent(details));
                        finish();
                    }
                } else {
                    // Rejections show the message HttpClient.getMessage extracts; both input
                    // fields keep their contents.
                    CustomToast.showToast(context, HttpClient.getMessage(s));
                }
            }

            @Override
            public void onFailure(String err) {
                Log.e("errorStr", err);
            }
        }, false);
    }

    /**
     * 监听系统短信的变化,成功获取短信后,将自动填入验证码,无需用户再次输入
     */
    class SmsObserver extends ContentObserver {
        /**
         * Held as a field so that the finally block can close it even when reading a column
         * throws.
         */
        private Cursor cursor;

        /**
         * The handler passed in also becomes the ContentObserver's delivery handler, so onChange
         * and handleMessage run on the same thread.
         */
        public SmsObserver(Handler handler) {
            super(handler);
            LoginSMSActivity.this.smsHandler = handler;
        }

        @Override
        public void onChange(boolean selfChange) {//当观察到短信变化的时候,提取短信信息
            // Only the first row the provider returns is read, since no sort order is given. Its
            // body is searched for the first run of six digits, e.g. "code 123456, valid 5 min"
            // gives 123456, and 1234567 also yields 123456.
            Uri uri = Uri.parse("content://sms/");
            try {
                cursor = getContentResolver().query(uri, null, null, null, null);
                if (cursor != null && cursor.moveToNext()) {
                    String address = cursor.getString(cursor.getColumnIndex("address")); //短信发送方
                    String body = cursor.getString(cursor.getColumnIndex("body")); //短信内容
                    Log.e("smsobserver", "get sms:address:" + address);
                    cursor.close();
                    //正则表达式,在这里提取六位数字的验证码
                    Pattern pattern = Pattern.compile("\\d{6}");
                    Matcher matcher = pattern.matcher(body);
                    if (matcher.find()) { //匹配成功则填入验证码
                        Log.e("smsobserver", "code found");
                        Log.e("smsobserver", "contentObserver get code time:" + System.currentTimeMillis());
                        Message msg = new Message();
                        msg.what = MSG_SMS_CODE;
                        // group(0) is the whole six-digit match, handed to smsHandler through
                        // msg.obj.
                        msg.obj = matcher.group(0);
                        smsHandler.sendMessage(msg);
                    }
                }
            } catch (Exception e) {
                Log.e("11111111111", e.toString());
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }


    /**
     * 第三方登录
     */
    private void thirdPartyLogin(String unionid) {

        JSONObject params = new JSONObject();
        // Nothing is sent while loginType is empty. Only the third-party click cases set it,
        // before authorization starts.
        if (!TextUtils.isEmpty(loginType)) {
            params.put("third_account", unionid);
            params.put("loginType", loginType);
            params.put("device_token", deviceToken);
            params.put("client_type", "android");
            new HttpClient().request(this, "https://api.app.example/iOS/1.5.1/user/login/thirdParty", params, new HttpCallback() {
                @Override
                public void onResponse(boolean b, String s) {
                    if (b) {
                        if (!TextUtils.isEmpty(s)) {
                            // cleanData runs on every successful non-empty response before details
                            // is checked, so it runs even when no new login info is then stored.
                            SharePreferenceUtil.cleanData(context);
                            JSONObject jsonObject = JSONObject.parseObject(s);
                            JSONObject details = null;
                            // When details equals the empty string, nothing is saved, no event is
                            // posted and the screen stays open.
                            if (!jsonObject.get("details").equals("")) {
                                details = jsonObject.getJSONObject("details");
                                SharePreferenceUtil.saveLoginInfo(context, details.toString());
                                EventBus.getDefault().postSticky(new LoginEvent(details));
                                finish();
                            }
                        }
                    } else {
                        JSONObject jsonObjectHead = JSONObject.parseObject(s);
                        JSONObject head = jsonObjectHead.getJSONObject("head");
                        String message = head.getString("message");
                        // Only this exact account-not-registered message leads to
                        // NextRegistActivity, with loginTypes set to the current loginType; any
                        // other error message is ignored.
                        if (TextUtils.equals(message, "该账号未注册！")) {
                            Bundle bundle = new Bundle();
                            bundle.putString("loginTypes", loginType);
                            openActivity(NextRegistActivity.class, bundle);
                            finish();
                        }
                    }
                }

                @Override
                public void onFailure(String err) {
                    Log.e("errorStr", err);
                }
            }, false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so UMShareAPI can finish the third-party authorization and report to the
        // AuthoRetrnInfoCallBack.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in initView, so the SMS provider stops calling back into this
        // activity once it is destroyed.
        getContentResolver().unregisterContentObserver(smsObserver);
    }

}
