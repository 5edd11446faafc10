/*
 * Tests logging in and out from the mine tab of the main screen. mineTab runs the app start and
 * opens the tab, and openLogin uses the tab header, which opens the login screen while logged out.
 * Third-party sign-in is driven by handing UMShareAPI the result map it returns, which the After
 * method clears so the next test starts without one. Success is checked on the tab's name text,
 * the stored token and install id, and the login screen finishing; failures are checked on toasts
 * and dialog texts.
 */
package com.velbenia.android;

import static com.velbenia.android.AppRun.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.velbenia.android.ui.activity.login.RegisterActivity;
import com.velbenia.android.utils.SharePreferenceUtil;
import com.umeng.socialize.UMShareAPI;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** Logging in (phone and password, WeChat/QQ) from the "我的" tab, and logging out. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * Set by the test paths that open the tab, so waitFor lambdas can read the tab's name from the
     * main screen after the login screen has gone.
     */
    private Activity main;

    @After
    public void noAuthorisation() {
        UMShareAPI.setAuthResult(null);
    }

    /** App start, then the "我的" tab: MainActivity. */
    static Activity mineTab() throws Exception {
        List<Activity> screens = AppStart.run();
        // The last screen AppStart.run returns is the main one.
        Activity main = screens.get(screens.size() - 1);
        main.findViewById(R.id.tab_mine).performClick();
        // Idling lets the tab switch run before its views are read.
        AppRun.idle(100);
        return main;
    }

    /** The tab's header, the login entry while logged out: the login screen. */
    static Activity openLogin(Activity main) throws Exception {
        main.findViewById(R.id.mine_header_layout).performClick();
        return AppRun.next(main);
    }

    private Activity openLogin() throws Exception {
        main = mineTab();
        return openLogin(main);
    }

    /** Signs in with WeChat on the login screen, the SDK stand-in completing with this unionid, a name and a picture. */
    static Activity weChatLogin(Activity main, String unionid) throws Exception {
        Map<String, String> weChat = new HashMap<>();
        // UMShareAPI returns this map as the WeChat authorisation; its unionid picks the backend
        // account, or none for a new one.
        weChat.put("unionid", unionid);
        weChat.put("screen_name", "微信新人");
        weChat.put("profile_image_url", "http://cdn.shop.example/head/wx-new.png");
        UMShareAPI.setAuthResult(weChat);
        Activity login = openLogin(main);
        login.findViewById(R.id.login_third_wx).performClick();
        return login;
    }

    static String mineName(Activity main) {
        return ((TextView) main.findViewById(R.id.mine_name)).getText().toString();
    }

    @Test
    public void logInWithPhoneAndPassword() throws Exception {
        Activity login = openLogin();
        type(login, R.id.login_telphone, "13800000001");
        type(login, R.id.login_passwords, "123456");
        login.findViewById(R.id.login_in).performClick();
        AppRun.waitFor(() -> "探物小明".equals(mineName(main)), 5000);
        assertTrue(login.isFinishing());
        // The stored token is the backend's token for that user, and the backend has recorded the
        // install id the app keeps.
        assertEquals(Backend.data().user("13800000001").getString("token"), SharePreferenceUtil.getToken(main));
        assertEquals(SharePreferenceUtil.getInstallId(main), Backend.data().user("13800000001").getString("installationId"));
    }

    @Test
    public void logInWithWeChat() throws Exception {
        main = mineTab();
        Activity login = weChatLogin(main, "wx-union-10001");
        AppRun.waitFor(() -> "探物小明".equals(mineName(main)), 5000);
        assertTrue(login.isFinishing());
    }

    @Test
    public void logInWithQq() throws Exception {
        Map<String, String> qq = new HashMap<>();
        qq.put("access_token", "qq-access-10002");
        UMShareAPI.setAuthResult(qq);
        Activity login = openLogin();
        login.findViewById(R.id.login_third_qq).performClick();
        AppRun.waitFor(() -> "科技小红".equals(mineName(main)), 5000);
    }

    @Test
    public void anUnregisteredWeChatAccountGoesToRegistering() throws Exception {
        Activity login = weChatLogin(mineTab(), "wx-union-new");
        // An unknown unionid makes the login screen finish and open registration, passing wechat
        // as the login type.
        AppRun.waitFor(login::isFinishing, 5000);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("wechat", next.getStringExtra("loginTypes"));
    }

    @Test
    public void weiboIsNotDevelopedYet() throws Exception {
        Activity login = openLogin();
        login.findViewById(R.id.login_third_wb).performClick();
        assertEquals("暂未开发", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theLoginChecksPhoneAndPasswordBeforeSending() throws Exception {
        Activity login = openLogin();
        // The checks run in order (empty phone, a 10-digit number, then empty password) and each
        // click stops at the first that fails, so each click gives one toast.
        login.findViewById(R.id.login_in).performClick();
        assertEquals("亲,您的手机号不能为空", ShadowToast.getTextOfLatestToast());
        type(login, R.id.login_telphone, "1380000000");
        login.findViewById(R.id.login_in).performClick();
        assertEquals("亲，您填写的手机号码位数不对", ShadowToast.getTextOfLatestToast());
        type(login, R.id.login_telphone, "13800000001");
        login.findViewById(R.id.login_in).performClick();
        assertEquals("亲,您的密码不能为空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aWrongPasswordShowsTheServersMessageInAWarning() throws Exception {
        Activity login = openLogin();
        type(login, R.id.login_telphone, "13800000001");
        type(login, R.id.login_passwords, "654321");
        login.findViewById(R.id.login_in).performClick();
        // The server's message shows in a dialog, found by searching the dialog's view tree.
        AppRun.waitFor(() -> ShadowDialog.getLatestDialog() != null && shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "密码错误！"), 5000);
        assertTrue(!login.isFinishing());
    }

    @Test
    public void logOut() throws Exception {
        // A stored session with uuid, token and phone counts as logged in from the start, so the
        // tab loads the user's name.
        JSONObject session = new JSONObject();
        session.put("uuid", "10001");
        session.put("token", "token-10001");
        session.put("phone", "13800000001");
        SharePreferenceUtil.saveLoginInfo(RuntimeEnvironment.getApplication(), session.toJSONString());
        main = mineTab();
        AppRun.waitFor(() -> "探物小明".equals(mineName(main)), 5000);
        main.findViewById(R.id.mine_loginout).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(shows(confirm.getWindow().getDecorView(), "确定退出登录吗?"));
        // Confirming clears the session: the name falls back to the login label and the logout
        // button is hidden.
        confirm.findViewById(R.id.confirm_txt_enter).performClick();
        AppRun.idle(100);
        assertEquals("注册/登陆", mineName(main));
        assertEquals(View.GONE, main.findViewById(R.id.mine_loginout).getVisibility());
        assertFalse(SharePreferenceUtil.isLogin(main));
    }

    /**
     * Depth-first search for a TextView whose text equals the given text exactly; the first match
     * in the subtree ends the search.
     */
    static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
