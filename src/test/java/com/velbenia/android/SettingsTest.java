/*
 * Robolectric tests of the settings screen and the screens it opens: profile editing, password
 * change, feedback and the help centre. Each test logs a user in, fills fields through AppRun.type
 * and presses the screen's save or submit button. It then checks either the latest toast, for a
 * refused input, or the backend data, for an accepted one. Refused inputs are tried in sequence on
 * one screen, so each case reads the toast of the last press only.
 */
package com.velbenia.android;

import static com.velbenia.android.AppRun.text;
import static com.velbenia.android.AppRun.type;
import static com.velbenia.android.MeTabTest.dialogTexts;
import static com.velbenia.android.MeTabTest.find;
import static com.velbenia.android.MeTabTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.velbenia.android.ui.activity.tab4.ChangePwdActivity;
import com.velbenia.android.ui.activity.tab4.DataEditActivity;
import com.velbenia.android.ui.activity.tab4.HelpActivity;
import com.velbenia.android.ui.activity.tab4.HelpDetailsActivity;
import com.velbenia.android.ui.activity.tab4.SetupFeedbackActivity;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** Settings (SetupActivity) and what it opens: edit my profile, change password, feedback, help. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * Used for screens opened directly rather than through the me tab; the login comes first so
     * the screen finds a session when it starts.
     */
    private static Activity start(Class<? extends Activity> screen) throws Exception {
        MeTabTest.login("13800000001");
        return AppRun.start(new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    /**
     * Lower-case hex of the MD5 of the text's UTF-8 bytes. BigInteger with signum 1 reads the
     * digest as positive, and %032x pads it, so a digest starting with a zero byte still gives 32
     * digits.
     */
    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }

    @Test
    public void theSettingsMenuOpensEachScreen() throws Exception {
        Activity setup = open(MeTabTest.mineTab("13800000001"), R.id.mine_setup_layout);
        Object[][] rows = {{R.id.self_setup_edit, DataEditActivity.class}, {R.id.self_setup_changePwd, ChangePwdActivity.class},
                {R.id.self_setup_feedback, SetupFeedbackActivity.class}, {R.id.self_setup_help, HelpActivity.class}};
        // Each tap's started intent is read and removed, so each row is checked against its own
        // screen.
        for (Object[] row : rows) {
            setup.findViewById((Integer) row[0]).performClick();
            assertEquals(((Class<?>) row[1]).getName(), shadowOf(setup).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void myProfileIsEditedAndTheMeTabShowsIt() throws Exception {
        Activity main = MeTabTest.mineTab("13800000001");
        Activity edit = open(main, R.id.mine_edit_access);
        // The form fills in after loading, so the test waits for the nickname before typing over
        // it.
        AppRun.waitFor(() -> text(edit, R.id.self_edit_nickname).equals("探物小明"), 5000);
        assertEquals("微信 ", text(edit, R.id.self_edit_oauth));
        type(edit, R.id.self_edit_nickname, "探物大明");
        type(edit, R.id.self_edit_tel, "13800000009");
        type(edit, R.id.self_edit_email, "daming@mail.example");
        // The sex picker opens as a dialog, and its entry is found by its text.
        edit.findViewById(R.id.spinner_sex).performClick();
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "女").performClick();
        edit.findViewById(R.id.header_save).performClick();
        AppRun.waitFor(edit::isFinishing, 5000);

        // The record is found by the new number 13800000009, so the phone change was saved along
        // with the rest.
        JSONObject user = Backend.data().user("13800000009");
        assertEquals("探物大明", user.getString("nick_name"));
        assertEquals("女", user.getString("sex"));
        assertEquals("daming@mail.example", user.getString("email"));
        // The me tab picks up the new name without being restarted.
        AppRun.waitFor(() -> text(main, R.id.mine_name).equals("探物大明"), 5000);
    }

    @Test
    public void theNicknameMustBeFourToThirtyBytes() throws Exception {
        Activity edit = start(DataEditActivity.class);
        // Waiting on the phone field confirms the form has loaded before the nickname is
        // overwritten.
        AppRun.waitFor(() -> text(edit, R.id.self_edit_tel).length() > 0, 5000);
        // abc is 3 bytes, below 4; the third input is eleven CJK characters, which in UTF-8 come
        // to 33 bytes, above 30.
        String[][] cases = {{"", "用户名不能为空"}, {"abc", "用户名不能少于4个字节"}, {"探物探物探物探物探物探", "用户名不能多于30个字节"}};
        for (String[] c : cases) {
            type(edit, R.id.self_edit_nickname, c[0]);
            edit.findViewById(R.id.header_save).performClick();
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void thePhoneMustHaveElevenDigits() throws Exception {
        Activity edit = start(DataEditActivity.class);
        AppRun.waitFor(() -> text(edit, R.id.self_edit_nickname).length() > 0, 5000);
        // A ten-digit number, one short of eleven, gets the wrong-length message.
        String[][] cases = {{"", "手机号码不能为空"}, {"1380000000", "手机号码位数不对"}};
        for (String[] c : cases) {
            type(edit, R.id.self_edit_tel, c[0]);
            edit.findViewById(R.id.header_save).performClick();
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void aValidationMailGoesOnlyToAWellFormedAddress() throws Exception {
        Activity edit = start(DataEditActivity.class);
        AppRun.waitFor(() -> text(edit, R.id.self_edit_email).length() > 0, 5000);
        String[][] cases = {{"", "邮箱不能为空"}, {"xiaoming@mail", "邮箱格式错误"}, {"xiaoming@mail.example", "邮箱格式错误"}};
        for (String[] c : cases) {
            type(edit, R.id.self_edit_email, c[0]);
            edit.findViewById(R.id.self_edit_checkEmail).performClick();
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
        }
        type(edit, R.id.self_edit_email, "ming@mail.cn");
        edit.findViewById(R.id.self_edit_checkEmail).performClick();
        AppRun.waitFor(() -> "邮件已发送，请前去验证".equals(ShadowToast.getTextOfLatestToast()), 5000);
        // Backend.data().mails holds the sent mail, addressed to the accepted address.
        assertEquals("ming@mail.cn", Backend.data().mails.get(0).getString("email"));
        // After sending, the button shows a countdown of digits followed by s, e.g. 59s.
        assertTrue(text(edit, R.id.self_edit_checkEmail).matches("\\d+s"));
    }

    @Test
    public void thePasswordIsChanged() throws Exception {
        Activity setup = open(MeTabTest.mineTab("13800000001"), R.id.mine_setup_layout);
        Activity change = open(setup, R.id.self_setup_changePwd);
        type(change, R.id.self_setup_password, "123456");
        type(change, R.id.self_setup_newpassword, "654321");
        type(change, R.id.self_setup_replypassword, "654321");
        change.findViewById(R.id.header_save).performClick();
        AppRun.waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertTrue(change.isFinishing());
        // toLowerCase lets the stored hash match md5's lower-case output whatever case the backend
        // keeps.
        assertEquals(md5("654321"), Backend.data().user("13800000001").getString("password").toLowerCase());
    }

    @Test
    public void thePasswordChecks() throws Exception {
        Activity change = start(ChangePwdActivity.class);
        // The cases follow the check order: old password empty, old too short, new empty, new too
        // short, confirmation different. Each row refills all three fields.
        String[][] cases = {{"", "", "", "原密码不能为空"}, {"12345", "", "", "密码不能少于6位"}, {"123456", "", "", "新密码不能为空"},
                {"123456", "65432", "", "密码不能少于6位"}, {"123456", "654321", "654322", "两次密码输入不一致，请重新输入"}};
        for (String[] c : cases) {
            type(change, R.id.self_setup_password, c[0]);
            type(change, R.id.self_setup_newpassword, c[1]);
            type(change, R.id.self_setup_replypassword, c[2]);
            change.findViewById(R.id.header_save).performClick();
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
        // The stored hash is unchanged after every refused attempt.
        assertEquals("e14fcd72fc01736928c70c08a0328de5", Backend.data().user("13800000001").getString("password"));
    }

    @Test
    public void feedbackIsSent() throws Exception {
        Activity setup = open(MeTabTest.mineTab("13800000001"), R.id.mine_setup_layout);
        Activity feedback = open(setup, R.id.self_setup_feedback);
        type(feedback, R.id.self_feedback_input, "希望增加更多的无人机产品");
        feedback.findViewById(R.id.self_feedback_submit).performClick();
        AppRun.waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertEquals("希望增加更多的无人机产品", Backend.data().feedback.get(0).getString("content"));
    }

    @Test
    public void feedbackMustNotBeEmptyOrShorterThanTenCharacters() throws Exception {
        Activity feedback = start(SetupFeedbackActivity.class);
        // Spaces alone count as empty.
        type(feedback, R.id.self_feedback_input, "   ");
        feedback.findViewById(R.id.self_feedback_submit).performClick();
        assertEquals("意见不能为空", ShadowToast.getTextOfLatestToast());
        // This text is eight characters, under the ten required, and the message for it comes in a
        // dialog rather than a toast.
        type(feedback, R.id.self_feedback_input, "太少的字数了吧啊");
        feedback.findViewById(R.id.self_feedback_submit).performClick();
        assertTrue(dialogTexts().contains("你输入的字符长度最少为10位"));
        // The idle gives any request time to arrive before the backend is checked for no feedback.
        AppRun.idle(500);
        assertTrue(Backend.data().feedback.isEmpty());
    }

    @Test
    public void theHelpCentreShowsTheQuestionsOfEachTypeAndTheirAnswers() throws Exception {
        Activity help = open(MeTabTest.mineTab("13800000001"), R.id.mine_helper_layout);
        // The first type's questions show on opening; type2 switches both the title and the list.
        AppRun.waitFor(() -> AppRun.texts(help).contains("押金什么时候退还？"), 5000);
        help.findViewById(R.id.self_help_type2).performClick();
        AppRun.waitFor(() -> AppRun.texts(help).contains("可以延期归还吗？"), 5000);
        assertEquals("租赁问题", text(help, R.id.self_help_type_title));
        ListView list = help.findViewById(R.id.self_help_list);
        // The first row's title, built with getView, opens the answer to that question.
        list.getAdapter().getView(0, null, list).findViewById(R.id.self_help_title).performClick();
        Activity details = AppRun.next(help);
        assertEquals(HelpDetailsActivity.class, details.getClass());
        assertEquals("在订单的售后服务中申请延期寄回。", text(details, R.id.self_help_details_content));
    }
}
