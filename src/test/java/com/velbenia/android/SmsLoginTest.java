/*
 * Tests the SMS-code login screen that opens when a logged-out user tries to comment on a video.
 * The shared helper smsLogin drives that path and checks that LoginSMSActivity is what opens.
 * smsArrives fakes an incoming message by putting a cursor behind the system SMS provider and then
 * notifying its observers. The tests cover logging in with a code read from the inbox, rejecting a
 * wrong code, WeChat login, the links to the other account screens, and the input checks. Codes
 * and tokens are read back from the backend's data.
 */
package com.velbenia.android;

import static com.velbenia.android.AppRun.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.velbenia.android.ui.activity.login.ForgetPasswordActivity;
import com.velbenia.android.ui.activity.login.LoginActivity;
import com.velbenia.android.ui.activity.login.LoginSMSActivity;
import com.velbenia.android.ui.activity.login.RegisterActivity;
import com.velbenia.android.ui.activity.video.VideoDetailsActivity;
import com.velbenia.android.utils.SharePreferenceUtil;
import com.umeng.socialize.UMShareAPI;

import java.util.Arrays;
import java.util.Collections;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** The other version's SMS-code login, reached from a video's comment box while logged out. */
@RunWith(RobolectricTestRunner.class)
public class SmsLoginTest {
    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * UMShareAPI.setAuthResult is set statically, so the WeChat result from weChatLogsIn is
     * cleared here so that it cannot leak into later tests.
     */
    @After
    public void noAuthorisation() {
        UMShareAPI.setAuthResult(null);
    }

    /** A logged-out user taps "send" under a video: the SMS login. */
    static Activity smsLogin() throws Exception {
        // The extras tell the details page which video and video type to load.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoDetailsActivity.class)
                .putExtra("videoId", "501").putExtra("videoType", "探物视频");
        Activity video = AppRun.start(intent);
        // A comment is typed first so that tapping submit actually tries to post, and without a
        // session that redirects to the SMS login.
        type(video, R.id.place_order, "好看");
        video.findViewById(R.id.comment_submit).performClick();
        Activity login = AppRun.next(video);
        assertEquals(LoginSMSActivity.class, login.getClass());
        return login;
    }

    /** The SMS arrives in the inbox: the system's SMS provider holds it and tells its observers. */
    static void smsArrives(String body) {
        // The cursor has the two columns, address and body, and exactly one row, so whatever query
        // the app runs sees a single message.
        RoboCursor inbox = new RoboCursor();
        inbox.setColumnNames(Arrays.asList("address", "body"));
        inbox.setResults(new Object[][] {{"10690000", body}});
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).setCursor(Uri.parse("content://sms/"), inbox);
        RuntimeEnvironment.getApplication().getContentResolver().notifyChange(Uri.parse("content://sms/inbox"), null);
        // This gives the content observer's callback time to run and fill in the code field before
        // the caller asserts.
        AppRun.idle(10);
    }

    @Test
    public void theCodeFromTheInboxLogsIn() throws Exception {
        Activity login = smsLogin();
        type(login, R.id.login_sms_telphoe, "13800000002");
        login.findViewById(R.id.login_sms_sendcode).performClick();
        // Send is asynchronous, so the test waits until the backend has recorded a code for this
        // number before building the message.
        AppRun.waitFor(() -> Backend.data().smsCodes.containsKey("13800000002"), 5000);
        // The code sits inside surrounding text, so the app must pull the digits out of the whole
        // body.
        smsArrives("【探物】您的验证码是" + Backend.data().smsCodes.get("13800000002") + "，5分钟内有效。");
        // The code field was never typed into, so its value can only come from the inbox observer.
        assertEquals(Backend.data().smsCodes.get("13800000002"), AppRun.text(login, R.id.login_sMsCode));
        login.findViewById(R.id.login_in).performClick();
        // A finishing login activity is the sign that the login succeeded and the screen closed.
        AppRun.waitFor(login::isFinishing, 5000);
        assertEquals("token-10002", SharePreferenceUtil.getToken(login));
    }

    @Test
    public void aWrongCodeIsRefused() throws Exception {
        Activity login = smsLogin();
        type(login, R.id.login_sms_telphoe, "13800000002");
        // Send was never tapped, so no code exists for this number and any typed code must be
        // refused.
        type(login, R.id.login_sMsCode, "000000");
        login.findViewById(R.id.login_in).performClick();
        AppRun.waitFor(() -> "验证码错误！".equals(ShadowToast.getTextOfLatestToast()), 5000);
        // An empty token means no session was saved.
        assertEquals("", SharePreferenceUtil.getToken(login));
    }

    @Test
    public void weChatLogsIn() throws Exception {
        // The stubbed WeChat authorisation returns this unionid, and the app must log in with it
        // without any phone or code.
        UMShareAPI.setAuthResult(Collections.singletonMap("unionid", "wx-union-10001"));
        Activity login = smsLogin();
        login.findViewById(R.id.login_third_wx).performClick();
        AppRun.waitFor(login::isFinishing, 5000);
        assertEquals("token-10001", SharePreferenceUtil.getToken(login));
    }

    @Test
    public void theLinksOpenTheOtherAccountScreens() throws Exception {
        Activity login = smsLogin();
        // The login screen stays open, so each link can be tapped in turn and AppRun.next returns
        // the activity that tap started.
        login.findViewById(R.id.login_regist_txt).performClick();
        assertEquals(RegisterActivity.class, AppRun.next(login).getClass());
        login.findViewById(R.id.login_forget_passwords).performClick();
        assertEquals(ForgetPasswordActivity.class, AppRun.next(login).getClass());
        login.findViewById(R.id.login_password).performClick();
        assertEquals(LoginActivity.class, AppRun.next(login).getClass());
    }

    @Test
    public void thePhoneMustBeAValidMobileNumber() throws Exception {
        Activity login = smsLogin();
        // Both buttons are checked on each bad number, and their messages differ slightly, for
        // example the comma and wording in the two length errors.
        type(login, R.id.login_sms_telphoe, "");
        login.findViewById(R.id.login_sms_sendcode).performClick();
        assertEquals("亲,请填写您的手机号码", ShadowToast.getTextOfLatestToast());
        login.findViewById(R.id.login_in).performClick();
        assertEquals("亲,您的手机号不能为空", ShadowToast.getTextOfLatestToast());
        // Ten digits, one short of a mobile number, hits the length check.
        type(login, R.id.login_sms_telphoe, "1380000000");
        login.findViewById(R.id.login_sms_sendcode).performClick();
        assertEquals("亲,您的手机号码位数不对", ShadowToast.getTextOfLatestToast());
        login.findViewById(R.id.login_in).performClick();
        assertEquals("亲，您填写的手机号码位数不对", ShadowToast.getTextOfLatestToast());
        // This has the right length but an invalid prefix, which hits the validity check.
        type(login, R.id.login_sms_telphoe, "12800000001");
        login.findViewById(R.id.login_sms_sendcode).performClick();
        assertEquals("亲,您的手机号码不合法", ShadowToast.getTextOfLatestToast());
        login.findViewById(R.id.login_in).performClick();
        assertEquals("亲,您的手机号码不合法", ShadowToast.getTextOfLatestToast());
        // No check let a request through, so the backend recorded no code at all.
        assertTrue(Backend.data().smsCodes.isEmpty());
    }

    @Test
    public void theCodeMustBeFilledIn() throws Exception {
        Activity login = smsLogin();
        // The number is valid, so the only thing missing is the code.
        type(login, R.id.login_sms_telphoe, "13800000002");
        login.findViewById(R.id.login_in).performClick();
        assertEquals("亲,您的验证码不能给为空", ShadowToast.getTextOfLatestToast());
    }
}
