/*
 * Tests resetting a password with an SMS code: the full path from the mine tab's login through the
 * code step and new password to a fresh login, then each screen's input checks on its own. The
 * code is read from the backend's smsCodes map once it is sent, and success is judged by the
 * stored password hash and by the mine tab showing the user's name after logging in again.
 */
package com.velbenia.android;

import static com.velbenia.android.AppRun.type;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.velbenia.android.ui.activity.login.ForgetPasswordActivity;
import com.velbenia.android.ui.activity.login.SetPasswordActivity;
import com.velbenia.android.utils.DataUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** A forgotten password, reset with an SMS code from the login screen. */
@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordTest {
    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void aNewPasswordIsSetAndLogsIn() throws Exception {
        Activity main = LoginTest.mineTab();
        Activity login = LoginTest.openLogin(main);
        login.findViewById(R.id.login_forget_passwords).performClick();
        Activity forget = AppRun.next(login);
        type(forget, R.id.login_forget_telphone, "13800000001");
        forget.findViewById(R.id.login_forget_sendcode).performClick();
        // The code is only known once the backend has recorded it, so the test waits for the entry
        // before typing it.
        AppRun.waitFor(() -> Backend.data().smsCodes.containsKey("13800000001"), 5000);
        type(forget, R.id.login_forget_smscde, Backend.data().smsCodes.get("13800000001"));
        forget.findViewById(R.id.login_forget_continue).performClick();
        AppRun.waitFor(forget::isFinishing, 5000);
        Activity set = AppRun.next(forget);
        type(set, R.id.login_set_newpassword, "newpass88");
        set.findViewById(R.id.login_set_complete).performClick();
        AppRun.waitFor(set::isFinishing, 5000);
        // The backend holds the MD5 of the new password from DataUtil.generateMD5, not the typed
        // text.
        assertEquals(DataUtil.generateMD5("newpass88"), Backend.data().user("13800000001").getString("password"));

        // Finishing the new-password screen leads back to a login screen, on which the new
        // password must work.
        login = AppRun.next(set);
        type(login, R.id.login_telphone, "13800000001");
        type(login, R.id.login_passwords, "newpass88");
        login.findViewById(R.id.login_in).performClick();
        AppRun.waitFor(() -> "探物小明".equals(LoginTest.mineName(main)), 5000);
    }

    @Test
    public void theCodeStepChecksPhoneAndCode() throws Exception {
        // Started directly, with no phone typed, to walk the checks in order.
        Activity forget = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), ForgetPasswordActivity.class));
        forget.findViewById(R.id.login_forget_continue).performClick();
        assertEquals("亲,您的手机号不能为空", ShadowToast.getTextOfLatestToast());
        forget.findViewById(R.id.login_forget_sendcode).performClick();
        assertEquals("亲,请填写您的手机号码", ShadowToast.getTextOfLatestToast());
        type(forget, R.id.login_forget_telphone, "1380000000");
        forget.findViewById(R.id.login_forget_sendcode).performClick();
        // A ten-digit number fails the length check on both buttons; with eleven digits,
        // continuing without a code gives the empty-code toast.
        assertEquals("亲,您的手机号码位数不对", ShadowToast.getTextOfLatestToast());
        forget.findViewById(R.id.login_forget_continue).performClick();
        assertEquals("亲,您的手机号码位数不对", ShadowToast.getTextOfLatestToast());
        type(forget, R.id.login_forget_telphone, "13800000001");
        forget.findViewById(R.id.login_forget_sendcode).performClick();
        forget.findViewById(R.id.login_forget_continue).performClick();
        assertEquals("亲,您的验证码不能给为空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theNewPasswordHas6To16Characters() throws Exception {
        // The phone extra lets this screen start without the code step.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SetPasswordActivity.class).putExtra("phone", "13800000001");
        Activity set = AppRun.start(intent);
        set.findViewById(R.id.login_set_complete).performClick();
        assertEquals("亲,请填写您的新密码", ShadowToast.getTextOfLatestToast());
        // Lengths 5 and 17 sit just outside the allowed 6 to 16, so both bounds are checked.
        for (String password : new String[] {"12345", "12345678901234567"}) {
            type(set, R.id.login_set_newpassword, password);
            set.findViewById(R.id.login_set_complete).performClick();
            assertEquals("亲,您的密码字数为6~16位数字和字母组合", ShadowToast.getTextOfLatestToast());
        }
    }
}
