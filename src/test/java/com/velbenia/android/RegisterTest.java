/*
 * Drives the app's two-step registration in Robolectric against the in-process backend that
 * BackendRule provides for each test. Step one takes a phone number and its SMS code on
 * RegisterActivity. Step two fills in the profile on NextRegistActivity. A test reaches step one
 * either from the login screen's register link or after a social login whose union id the server
 * does not know. smsCode, weChatRegister and smsStep are reused helpers that chain these screens:
 * each waits for the current activity to finish before taking the one it started. The assertions
 * then check the toasts, the started intents and the records the backend keeps.
 */
package com.velbenia.android;

import static com.velbenia.android.AppRun.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.velbenia.android.ui.activity.login.LoginActivity;
import com.velbenia.android.ui.activity.login.NextRegistActivity;
import com.velbenia.android.ui.activity.login.RegisterActivity;
import com.velbenia.android.utils.DataUtil;
import com.velbenia.android.utils.SharePreferenceUtil;
import com.umeng.socialize.UMShareAPI;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** Registering (SMS code, then the profile), also after an unregistered WeChat login. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * Clears the share API's stored auth result after each test, so a social login set up by one
     * test is not seen by the next.
     */
    @After
    public void noAuthorisation() {
        UMShareAPI.setAuthResult(null);
    }

    /** The SMS step for the phone: sends the code and types the one the stand-in keeps. */
    static void smsCode(Activity register, String phone) throws Exception {
        // The code is only typed after the backend has stored one for this phone, because the send
        // request answers asynchronously; the wait gives up after 5000 ms.
        type(register, R.id.regist_edit_telphoe, phone);
        register.findViewById(R.id.regist_txt_sendcode).performClick();
        AppRun.waitFor(() -> Backend.data().smsCodes.containsKey(phone), 5000);
        type(register, R.id.regist_edit_sMsCode, Backend.data().smsCodes.get(phone));
    }

    /** A WeChat login the server does not know: the app goes on to RegisterActivity. */
    static Activity weChatRegister(Activity main) throws Exception {
        // LoginTest.weChatLogin logs in with a union id that has no account. The login screen then
        // finishes and hands over to registration, so the activity it started is the register
        // screen.
        Activity login = LoginTest.weChatLogin(main, "wx-union-new");
        AppRun.waitFor(login::isFinishing, 5000);
        return AppRun.next(login);
    }

    /** Step one from the login screen's register link: the phone's SMS code, then continue. */
    static Activity smsStep(String phone) throws Exception {
        // Opens the login screen from the mine tab, then follows its register link. Callers take
        // the profile screen with AppRun.next on the returned register activity.
        Activity login = LoginTest.openLogin(LoginTest.mineTab());
        login.findViewById(R.id.login_regist_txt).performClick();
        Activity register = AppRun.next(login);
        smsCode(register, phone);
        register.findViewById(R.id.regist_btn_continue).performClick();
        // Continue only leaves step one once the server has accepted the code. Waiting for the
        // register screen to finish keeps the caller from reading a next activity that is not
        // there yet.
        AppRun.waitFor(register::isFinishing, 5000);
        return register;
    }

    @Test
    public void registerStepOneSendsAndChecksTheSmsCode() throws Exception {
        Activity register = smsStep("13900000009");
        Button send = (Button) register.findViewById(R.id.regist_txt_sendcode);
        // Right after sending, the send button shows a countdown that ends in the fill-in-the-code
        // suffix. Idling the main looper for 60000 ms below lets that countdown run out, and the
        // button's original label comes back.
        assertTrue(send.getText().toString().endsWith("秒内填写验证码"));
        Intent next = shadowOf(register).getNextStartedActivity();
        assertEquals(NextRegistActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("13900000009", next.getStringExtra("phone"));
        AppRun.idle(60000);
        assertEquals("发送验证码", send.getText().toString());
    }

    @Test
    public void registerStepOneChecksPhoneAndCode() throws Exception {
        Activity register = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class));
        register.findViewById(R.id.regist_txt_sendcode).performClick();
        assertEquals("亲,请填写您的手机号码", ShadowToast.getTextOfLatestToast());
        type(register, R.id.regist_edit_telphoe, "1390000000");
        register.findViewById(R.id.regist_txt_sendcode).performClick();
        assertEquals("亲,您的手机号码位数不对", ShadowToast.getTextOfLatestToast());
        type(register, R.id.regist_edit_telphoe, "");
        register.findViewById(R.id.regist_btn_continue).performClick();
        assertEquals("亲,您的手机号不能为空", ShadowToast.getTextOfLatestToast());
        type(register, R.id.regist_edit_telphoe, "139000000099");
        register.findViewById(R.id.regist_btn_continue).performClick();
        assertEquals("亲,您的手机号码位数不对", ShadowToast.getTextOfLatestToast());
        type(register, R.id.regist_edit_telphoe, "13900000009");
        register.findViewById(R.id.regist_btn_continue).performClick();
        assertEquals("亲,您的验证码不能给为空", ShadowToast.getTextOfLatestToast());
        // A well-formed but wrong code does go to the server. The error toast arrives
        // asynchronously, so it is waited for rather than asserted at once.
        type(register, R.id.regist_edit_sMsCode, "000000");
        register.findViewById(R.id.regist_btn_continue).performClick();
        AppRun.waitFor(() -> "验证码错误！".equals(ShadowToast.getTextOfLatestToast()), 5000);
    }

    @Test
    public void aWeChatLoginBindsThePhonesAccount() throws Exception {
        Activity main = LoginTest.mineTab();
        Activity register = weChatRegister(main);
        // 13800000003 already has an account in the backend data. Continuing with it makes the app
        // ask in a dialog whether to bind that account.
        smsCode(register, "13800000003");
        register.findViewById(R.id.regist_btn_continue).performClick();
        AppRun.waitFor(() -> LoginTest.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "该手机已有账号是否绑定?"), 5000);
        Dialog bind = ShadowDialog.getLatestDialog();
        bind.findViewById(R.id.confirm_txt_enter).performClick();
        // Confirming the bind logs in as the existing account, whose name then shows on the mine
        // tab. The backend record of that phone now carries the social union id.
        AppRun.waitFor(() -> "数码老王".equals(LoginTest.mineName(main)), 5000);
        assertEquals("wx-union-new", Backend.data().user("13800000003").getString("wechat"));
    }

    @Test
    public void registerStepTwoRegistersAndLogsIn() throws Exception {
        Activity main = LoginTest.mineTab();
        Activity register = weChatRegister(main);
        smsCode(register, "13900000009");
        register.findViewById(R.id.regist_btn_continue).performClick();
        AppRun.waitFor(register::isFinishing, 5000);
        Activity profile = AppRun.next(register);
        // The nickname field is prefilled from the social login's screen name; the test types only
        // the password and the email.
        assertEquals("微信新人", ((EditText) profile.findViewById(R.id.login_next_nikename)).getText().toString());
        type(profile, R.id.login_next_password, "pass1234");
        type(profile, R.id.login_next_email, "new@mail.example");
        profile.findViewById(R.id.login_next_commpet).performClick();
        // Completing step two starts LoginActivity. The account is then logged in, and its name
        // shows on the mine tab.
        assertEquals(LoginActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
        AppRun.waitFor(() -> "微信新人".equals(LoginTest.mineName(main)), 5000);
        JSONObject user = Backend.data().user("13900000009");
        // The server stores the MD5 of the typed password, not the password itself. The union id
        // and head picture come from the social login info.
        assertEquals(DataUtil.generateMD5("pass1234"), user.getString("password"));
        assertEquals("new@mail.example", user.getString("email"));
        assertEquals("wx-union-new", user.getString("wechat"));
        assertEquals("http://cdn.shop.example/head/wx-new.png", user.getString("head_thumb"));
        // The token the app saves in shared preferences must match the one the backend issued for
        // the new user.
        AppRun.waitFor(() -> user.getString("token").equals(SharePreferenceUtil.getToken(main)), 5000);
    }

    @Test
    public void registerStepTwoWithoutAPhotoRegisters() throws Exception {
        // Here registration starts from the register link with no social login, so there is no
        // picture. Creating the user is only checked after the asynchronous request has stored it.
        Activity profile = AppRun.next(smsStep("13900000009"));
        type(profile, R.id.login_next_nikename, "新人");
        type(profile, R.id.login_next_password, "pass1234");
        type(profile, R.id.login_next_email, "new@mail.example");
        profile.findViewById(R.id.login_next_commpet).performClick();
        AppRun.waitFor(() -> Backend.data().user("13900000009") != null, 5000);
        assertEquals(DataUtil.generateMD5("pass1234"), Backend.data().user("13900000009").getString("password"));
    }

    @Test
    public void registerStepTwoChecksEachField() throws Exception {
        // Saves social auth info straight into preferences. The profile screen, opened with
        // loginTypes "wechat", then finds the info without a real social login.
        JSONObject weChat = new JSONObject();
        weChat.put("unionid", "wx-union-new");
        weChat.put("screen_name", "微信新人");
        SharePreferenceUtil.saveAuthoinfo(RuntimeEnvironment.getApplication(), weChat.toJSONString());
        // Each row leaves one field blank: nickname, password or email, in that order. The fourth
        // entry is the toast expected for that row.
        String[][] cases = {
                {"", "pass1234", "new@mail.example", "亲,您填写手机号码不能为空"},
                {"微信新人", "", "new@mail.example", "亲,您填写的密码不能为空"},
                {"微信新人", "pass1234", "", "亲,您填写的邮箱不能为空"}};
        for (String[] fields : cases) {
            // A fresh profile activity is started for each case, so text typed in one case is not
            // carried into the next.
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), NextRegistActivity.class)
                    .putExtra("phone", "13900000009").putExtra("loginTypes", "wechat");
            Activity profile = AppRun.start(intent);
            type(profile, R.id.login_next_nikename, fields[0]);
            type(profile, R.id.login_next_password, fields[1]);
            type(profile, R.id.login_next_email, fields[2]);
            profile.findViewById(R.id.login_next_commpet).performClick();
            assertEquals(fields[3], ShadowToast.getTextOfLatestToast());
        }
    }
}
