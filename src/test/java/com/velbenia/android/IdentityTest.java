/*
 * Tests the credit screens: the hub showing the score, the face check handed to Alipay, the ID
 * card photo upload, the web page that starts the face check, and the registration's credit step.
 * creditUser prepares a logged-in user whose credit is authorised but whose face check and card
 * photos are not yet done, and alipayInstalled lets the device resolve alipays links. Some screens
 * are built with Robolectric controllers so that their pause and resume can be driven, which is
 * how a return from Alipay is played out. Outcomes are checked in backend records, started
 * intents, toasts and the hub's texts.
 */
package com.velbenia.android;

import static com.velbenia.android.AppRun.row;
import static com.velbenia.android.AppRun.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;
import com.baidu.ocr.ui.camera.CameraActivity;
import com.velbenia.android.ui.MainActivity;
import com.velbenia.android.ui.activity.RenLianShiBieActivity;
import com.velbenia.android.ui.activity.ShenFenZhengActivity;
import com.velbenia.android.ui.activity.login.LicenseZMSuccessActivity;
import com.velbenia.android.ui.activity.login.RegistZMActivity;
import com.velbenia.android.ui.activity.tab.ProductDeatilsActivity;
import com.velbenia.android.ui.activity.tab.ProductMoreDeatilsActivity;
import com.velbenia.android.ui.activity.tab.credit.AuthoActivity;
import com.velbenia.android.ui.activity.tab.credit.ZMXYBang;
import com.velbenia.android.ui.fragment.tab4.ZmxyWebViewActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** The credit hub (芝麻信用分) and its identity checks: Alipay's face check and the ID card photos. */
@RunWith(RobolectricTestRunner.class)
public class IdentityTest {
    @Rule
    public BackendRule backend = new BackendRule();

    static Activity start(Class<? extends Activity> screen) throws Exception {
        return AppRun.start(new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    /** 13800000002 with Zhima credit authorised, the face check and the ID card photos still to do. */
    static JSONObject creditUser() {
        // The backend record is edited before logging in, so the app's first requests already see
        // the authorised credit and the identity; zmFlag Y is what keeps the hub open, as
        // anUnauthorisedUserIsSentToAuthorise shows for the same user without it.
        JSONObject user = Backend.data().user("13800000002");
        user.put("zmFlag", "Y");
        user.put("score", 630);
        user.put("lastDate", System.currentTimeMillis());
        user.put("certNo", "110101199202022345");
        user.put("certName", "王五");
        AppRun.logIn("13800000002");
        return user;
    }

    /** Makes the device answer alipays:// links, as with Alipay installed. */
    static void alipayInstalled() {
        ResolveInfo alipay = new ResolveInfo();
        alipay.activityInfo = new android.content.pm.ActivityInfo();
        alipay.activityInfo.packageName = "com.eg.android.AlipayGphone";
        alipay.activityInfo.name = "com.alipay.mobile.quinox.SchemeLauncherActivity";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("alipays://")), alipay);
    }

    /** The photo the OCR camera takes for the button: the camera screen runs and its result comes back. */
    static void capture(Activity screen, int button) throws Exception {
        screen.findViewById(button).performClick();
        // The button starts the camera for a result; the camera screen is built with that same
        // intent and set up, and the result code and intent it sets are delivered back to the
        // screen against the original request.
        ShadowActivity.IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
        Activity taken = Robolectric.buildActivity(CameraActivity.class, camera.intent).setup().get();
        shadowOf(screen).receiveResult(camera.intent, shadowOf(taken).getResultCode(), shadowOf(taken).getResultIntent());
    }

    /** Lets replies on the way (the upload token, the upload's answer) reach the screen. */
    static void settle() throws Exception {
        // The condition turns true only once 500 ms of wall time have passed, so replies already
        // sent get that long to arrive; 2000 is waitFor's limit.
        long until = System.currentTimeMillis() + 500;
        AppRun.waitFor(() -> System.currentTimeMillis() > until, 2000);
    }

    @Test
    public void theFaceCheckAndTheIdCardPhotosCompleteTheCreditHub() throws Exception {
        JSONObject user = creditUser();
        alipayInstalled();
        Activity hub = start(ZMXYBang.class);
        // While the face check is not done, the hub asks the user to continue with it.
        AppRun.waitFor(() -> text(hub, R.id.renliancontent).equals("继续进行人脸识别增加减免额度"), 5000);
        hub.findViewById(R.id.shibai).performClick();
        Intent toFace = shadowOf(hub).getNextStartedActivity();
        // The face screen gets the identity number from the user record; it is built by a
        // controller so its lifecycle can be driven below.
        assertEquals("110101199202022345", toFace.getStringExtra("idCard"));
        ActivityController<RenLianShiBieActivity> face = Robolectric.buildActivity(RenLianShiBieActivity.class, toFace).setup();

        face.get().findViewById(R.id.tijiao).performClick();
        // Submitting first registers a face certification with the backend and then opens an
        // alipays link with a fixed prefix and an encoded url.
        AppRun.waitFor(() -> shadowOf(face.get()).peekNextStartedActivity() != null, 5000);
        Intent alipay = shadowOf(face.get()).getNextStartedActivity();
        assertTrue(alipay.getDataString().startsWith("alipays://platformapi/startapp?appId=20000067&url="));
        JSONObject cert = Backend.data().find(Backend.data().faceCerts, "uuid", "10002");
        assertEquals("王五", cert.getString("certName"));
        // Pausing and resuming plays out leaving for Alipay and coming back; the cert is marked
        // passed in between, so the check on resume succeeds, records face Y and finishes the
        // screen.
        face.pause();
        cert.put("passed", "Y");
        face.resume();
        AppRun.waitFor(() -> face.get().isFinishing(), 5000);
        assertEquals("Y", user.getString("face"));

        // The next screen is the ID card one; settle lets its upload token arrive before the
        // photos are taken.
        Activity idCard = AppRun.next(face.get());
        assertEquals(ShenFenZhengActivity.class, idCard.getClass());
        settle();
        capture(idCard, R.id.renpaizhao);
        capture(idCard, R.id.guopaizhao);
        // Each photo is uploaded on its own, so two stored uploads mean both reached the backend.
        AppRun.waitFor(() -> Backend.data().uploads.size() == 2, 10000);
        settle();
        idCard.findViewById(R.id.tijiao).performClick();
        AppRun.waitFor(idCard::isFinishing, 5000);
        assertEquals("认证成功", ShadowToast.getTextOfLatestToast());
        // With the resource host removed, each saved address is a key of the backend's uploads, so
        // the user's card urls name the uploaded files.
        assertTrue(Backend.data().uploads.containsKey(user.getString("cardFrontUrl").replace("https://resource.rental.example/", "")));
        assertTrue(Backend.data().uploads.containsKey(user.getString("cardBackUrl").replace("https://resource.rental.example/", "")));

        // A new hub reads the finished face check and card photos back from the server.
        Activity done = start(ZMXYBang.class);
        AppRun.waitFor(() -> text(done, R.id.renliancontent).equals("已完成人脸识别认证"), 5000);
        assertEquals("已提交身份证照片", text(done, R.id.cardtext));
    }

    @Test
    public void theHubShowsTheScoreItsProductsAndRulesAndItsTipOnce() throws Exception {
        AppRun.logIn("13800000001");
        Activity hub = start(ZMXYBang.class);
        // The tip dialog is up as soon as the hub opens, and zhidao closes it.
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        tip.findViewById(R.id.zhidao).performClick();
        assertFalse(tip.isShowing());
        AppRun.waitFor(() -> text(hub, R.id.renliancontent).equals("已完成人脸识别认证"), 5000);
        assertEquals("继续提交身份证照片增加减免额度", text(hub, R.id.cardtext));
        assertTrue(text(hub, R.id.price).startsWith("当前剩余押金减免额度为"));

        row(hub, "智能手表 S1").performClick();
        Activity product = AppRun.next(hub);
        assertEquals(ProductDeatilsActivity.class, product.getClass());
        assertEquals("101", product.getIntent().getStringExtra("product_id"));
        hub.findViewById(R.id.guize).performClick();
        Intent rules = shadowOf(hub).getNextStartedActivity();
        assertEquals(ProductMoreDeatilsActivity.class.getName(), rules.getComponent().getClassName());
        // The rules page address comes from the backend settings.
        assertEquals(Backend.data().settings.getString("ruleUrl"), rules.getStringExtra("url"));
        hub.findViewById(R.id.shenfenzheng).performClick();
        assertEquals(ShenFenZhengActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());

        // Opening the hub again adds no shown dialog, so the tip appears only on the first open.
        int shown = ShadowDialog.getShownDialogs().size();
        start(ZMXYBang.class);
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void anUnauthorisedUserIsSentToAuthorise() throws Exception {
        AppRun.logIn("13800000002");
        Activity hub = start(ZMXYBang.class);
        // Without zmFlag the hub finishes itself and opens the authorisation screen with flag 1.
        AppRun.waitFor(hub::isFinishing, 5000);
        Intent autho = shadowOf(hub).getNextStartedActivity();
        assertEquals(AuthoActivity.class.getName(), autho.getComponent().getClassName());
        assertEquals(1, autho.getIntExtra("flag", 0));
    }

    @Test
    public void theWebPageStartsTheFaceCheckWhichTheHubReportsOnReturn() throws Exception {
        JSONObject user = creditUser();
        Activity web = start(ZmxyWebViewActivity.class);
        WebView page = (WebView) web.findViewById(R.id.webview);
        // The web screen loads its page with the user's token in the query string.
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("https://pages.sample-web.example/self/zhima.html?token=token-10002&"));
        // The page's WebViewClient intercepts a zhimaScore address carrying certNo and certName,
        // starts a face certification with them and shows an alert.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page,
                "https://pages.sample-web.example/zhimaScore?certNo=110101199202022345&certName=%E7%8E%8B%E4%BA%94");
        AppRun.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog, 5000);
        JSONObject cert = Backend.data().find(Backend.data().faceCerts, "uuid", "10002");
        assertEquals("王五", cert.getString("certName"));

        // The cert is passed before the hub opens, so the hub's own check records face Y and it
        // shows the check as done.
        cert.put("passed", "Y");
        Activity hub = start(ZMXYBang.class);
        AppRun.waitFor(() -> "Y".equals(user.getString("face")), 5000);
        AppRun.waitFor(() -> text(hub, R.id.renliancontent).equals("已完成人脸识别认证"), 5000);
    }

    @Test
    public void withoutAlipayTheUserIsOfferedItsSite() throws Exception {
        creditUser();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RenLianShiBieActivity.class)
                .putExtra("idCard", "110101199202022345").putExtra("name", "王五");
        Activity face = AppRun.start(intent);
        face.findViewById(R.id.tijiao).performClick();
        AppRun.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog, 5000);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.waitFor(() -> shadowOf(face).peekNextStartedActivity() != null, 5000);
        assertEquals("https://m.alipay.com", shadowOf(face).getNextStartedActivity().getDataString());
    }

    @Test
    public void aFaceCheckThatFailedOrWasDoneBeforeIsReported() throws Exception {
        creditUser();
        alipayInstalled();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RenLianShiBieActivity.class)
                .putExtra("idCard", "110101199202022345").putExtra("name", "王五");
        ActivityController<RenLianShiBieActivity> face = Robolectric.buildActivity(RenLianShiBieActivity.class, intent).setup();
        face.get().findViewById(R.id.tijiao).performClick();
        AppRun.waitFor(() -> shadowOf(face.get()).peekNextStartedActivity() != null, 5000);
        // The cert is never marked passed, so the check on resume toasts a failure and the screen
        // stays open.
        face.pause().resume();
        AppRun.waitFor(() -> "人脸识别未通过！".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertFalse(face.get().isFinishing());

        // The already verified user gets the backend's toast both on the face screen and on the
        // web page.
        AppRun.logIn("13800000001");
        Activity verified = AppRun.start(intent);
        verified.findViewById(R.id.tijiao).performClick();
        AppRun.waitFor(() -> "该用户已认证".equals(ShadowToast.getTextOfLatestToast()), 5000);
        // Clearing toasts here keeps the web page's wait from matching the face screen's toast
        // with the same text.
        ShadowToast.reset();
        Activity web = start(ZmxyWebViewActivity.class);
        WebView page = (WebView) web.findViewById(R.id.webview);
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page,
                "https://pages.sample-web.example/zhimaScore?certNo=110101199001011234&certName=%E7%8E%8B%E5%B0%8F%E6%98%8E");
        AppRun.waitFor(() -> "该用户已认证".equals(ShadowToast.getTextOfLatestToast()), 5000);
    }

    @Test
    public void theIdCardNeedsBothPhotos() throws Exception {
        creditUser();
        Activity idCard = start(ShenFenZhengActivity.class);
        // Submitting is refused both with no photos and with only one taken, and the user's
        // cardFrontUrl stays empty.
        idCard.findViewById(R.id.tijiao).performClick();
        assertEquals("请上传身份证照片", ShadowToast.getTextOfLatestToast());
        settle();
        capture(idCard, R.id.renpaizhao);
        AppRun.waitFor(() -> Backend.data().uploads.size() == 1, 10000);
        settle();
        idCard.findViewById(R.id.tijiao).performClick();
        assertEquals("请上传身份证照片", ShadowToast.getTextOfLatestToast());
        assertEquals("", Backend.data().user("13800000002").getString("cardFrontUrl"));
    }

    @Test
    public void theRegistrationsCreditStepShowsTheScoreAndGoesOn() throws Exception {
        AppRun.logIn("13800000002");
        Activity step = start(RegistZMActivity.class);
        // licensezm leads to the authorisation screen, while skip finishes the step.
        step.findViewById(R.id.licensezm).performClick();
        assertEquals(AuthoActivity.class, AppRun.next(step).getClass());
        Activity skipped = start(RegistZMActivity.class);
        skipped.findViewById(R.id.skip).performClick();
        assertTrue(skipped.isFinishing());

        Intent authorised = new Intent(RuntimeEnvironment.getApplication(), LicenseZMSuccessActivity.class)
                .putExtra("name", "王五").putExtra("card", "110101199202022345").putExtra("authoParms", "zhima-authorised");
        Activity licensed = AppRun.start(authorised);
        // Given authoParms, the success screen fetches the score from the backend, which also
        // marks the user's credit as authorised; registsuccess then goes on to the main screen.
        AppRun.waitFor(() -> text(licensed, R.id.zmfen).equals("您的芝麻信用分是:\t630"), 5000);
        assertEquals("Y", Backend.data().user("13800000002").getString("zmFlag"));
        licensed.findViewById(R.id.registsuccess).performClick();
        assertEquals(MainActivity.class, AppRun.next(licensed).getClass());

        // The same intent sent to AuthoSuccessActiviy shows the score and finishes by itself
        // within three seconds of idle time.
        authorised.setClass(RuntimeEnvironment.getApplication(), com.velbenia.android.presenter.AuthoSuccessActiviy.class);
        Activity success = AppRun.start(authorised);
        AppRun.waitFor(() -> text(success, R.id.crdit_scores).equals("您的芝麻信用分是:\t630"), 5000);
        AppRun.idle(3000);
        assertTrue(success.isFinishing());
    }
}
