/*
 * Tests the credit authorisation flow under Robolectric: authorising from a product's credit row,
 * the form checks before it, the banner entry for a guest, and a bound user's score screen.
 * CreditApp's stored result decides the outcome: a bundle set before the flow makes it succeed,
 * and with none it fails, so the @After hook clears it after each test. Each outcome is also
 * checked in the backend user's zmFlag.
 */
package com.velbenia.android;

import static com.velbenia.android.AppRun.row;
import static com.velbenia.android.AppRun.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.CheckBox;
import android.widget.EditText;

import com.android.moblie.zmxy.antgroup.creditsdk.app.CreditApp;
import com.velbenia.android.ui.activity.login.LoginActivity;
import com.velbenia.android.ui.activity.tab.BannerZhActivity;
import com.velbenia.android.ui.activity.tab.ProductDeatilsActivity;
import com.velbenia.android.ui.activity.tab.credit.AuthoActivity;
import com.velbenia.android.ui.activity.tab.credit.AuthoSuccessActiviy;
import com.velbenia.android.ui.activity.tab.credit.QueryScoreActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** 芝麻信用: authorising the credit check, the score, and the banner's entry. */
@RunWith(RobolectricTestRunner.class)
public class CreditTest {
    @Rule
    public BackendRule backend = new BackendRule();

    @After
    public void noAuthorisation() {
        // Clearing the result keeps an authorised bundle from one test leaking into the next,
        // which would turn the refusal test into a success.
        CreditApp.setResult(null);
    }

    @Test
    public void authorisingShowsTheScoreAndReturnsToTheProduct() throws Exception {
        Bundle authorised = new Bundle();
        authorised.putString("params", "zhima-authorised");
        // Set before the flow starts, so the credit step finds an authorised result waiting.
        CreditApp.setResult(authorised);
        Activity autho = authoFromTheProduct("13800000002");
        submit(autho, "王五", "110101199202022345", true);
        // The screen finishes once the authorisation is accepted and opens the success screen,
        // which then loads the score.
        AppRun.waitFor(() -> autho.isFinishing(), 5000);
        assertEquals("授权成功", ShadowToast.getTextOfLatestToast());
        Activity success = AppRun.next(autho);
        assertEquals(AuthoSuccessActiviy.class, success.getClass());
        AppRun.waitFor(() -> text(success, R.id.crdit_scores).equals("您的芝麻信用分是:\t630"), 5000);
        assertEquals("Y", Backend.data().user("13800000002").getString("zmFlag"));

        // The success screen moves on by itself after a delay, so three seconds of idle time let
        // it open the product screen for product 101.
        AppRun.idle(3000);
        Activity product = AppRun.next(success);
        assertEquals(ProductDeatilsActivity.class, product.getClass());
        assertEquals("101", product.getIntent().getStringExtra("product_id"));
    }

    @Test
    public void theCreditServiceRefusingLeavesTheUserUnbound() throws Exception {
        // No result is set here, so the credit step fails and the backend flag stays N.
        Activity autho = authoFromTheProduct("13800000002");
        submit(autho, "王五", "110101199202022345", true);
        AppRun.waitFor(() -> "授权失败".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertEquals("N", Backend.data().user("13800000002").getString("zmFlag"));
    }

    @Test
    public void authorisingNeedsTheTermsTheNameAndTheIdNumber() throws Exception {
        Activity autho = authoFromTheProduct("13800000002");
        // The checks run terms first, then name, then ID number, stopping at the first one
        // missing; a lone space as the ID is rejected like an empty one.
        submit(autho, "王五", "110101199202022345", false);
        assertEquals("亲,您还没有勾选条款!", ShadowToast.getTextOfLatestToast());
        submit(autho, "", "110101199202022345", true);
        assertEquals("亲,您的姓名还没填写呢", ShadowToast.getTextOfLatestToast());
        submit(autho, "王五", " ", true);
        assertEquals("亲,您的身份证号还没填写呢", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theBannerLeadsToTheAuthorisationAndAGuestToTheLogin() throws Exception {
        // No one is logged in here, so the banner's flow ends at the login screen instead of the
        // credit step.
        Activity banner = zhimaBanner(AppRun.main());
        banner.findViewById(R.id.bind_txt).performClick();
        Activity autho = AppRun.next(banner);
        assertEquals(AuthoActivity.class, autho.getClass());
        submit(autho, "王五", "110101199202022345", true);
        assertEquals(LoginActivity.class, AppRun.next(autho).getClass());
    }

    @Test
    public void aBoundUserSeesTheScoreAndWhenItWasRead() throws Exception {
        // This user is already bound, so the credit row opens the score screen directly instead of
        // the bind dialog.
        Activity product = productScreen("13800000001");
        product.findViewById(R.id.credit_layout).performClick();
        Activity score = AppRun.next(product);
        assertEquals(QueryScoreActivity.class, score.getClass());
        AppRun.waitFor(() -> text(score, R.id.score).contains("720"), 5000);
        assertTrue(text(score, R.id.time).startsWith("评估时间:"));
    }

    /** The logged-in user's way in: a home card, the product's 芝麻信用 row, the dialog's bind button. */
    private static Activity authoFromTheProduct(String phone) throws Exception {
        Activity product = productScreen(phone);
        product.findViewById(R.id.credit_layout).performClick();
        // For an unbound user the credit row opens a dialog rather than a screen; its bind button
        // starts AuthoActivity.
        ShadowDialog.getLatestDialog().findViewById(R.id.bind_credit_btn).performClick();
        Activity autho = AppRun.next(product);
        assertEquals(AuthoActivity.class, autho.getClass());
        return autho;
    }

    /** A tap on the home banner's 芝麻信用 page (the banners cycle, so each page shown is tried). */
    private static Activity zhimaBanner(Activity main) throws Exception {
        // The banner pager fills after the screen loads, so this waits for both the pager and at
        // least one page.
        AppRun.waitFor(() -> main.findViewById(R.id.looper_pager) != null
                && ((ViewPager) main.findViewById(R.id.looper_pager)).getChildCount() > 0, 5000);
        ViewPager pages = (ViewPager) main.findViewById(R.id.looper_pager);
        // Each page on screen is tapped in turn and the activity it starts is checked; only a
        // BannerZhActivity ends the search.
        for (int i = 0; i < pages.getChildCount(); i++) {
            pages.getChildAt(i).performClick();
            Activity opened = AppRun.next(main);
            if (opened instanceof BannerZhActivity) {
                return opened;
            }
        }
        throw new AssertionError("no 芝麻信用 banner");
    }

    private static Activity productScreen(String phone) throws Exception {
        AppRun.logIn(phone);
        Activity main = AppRun.main();
        row(main, "智能手表 S1").findViewById(R.id.item_layout).performClick();
        Activity product = AppRun.next(main);
        // The order button gets its text once the product details arrive, so waiting for non-empty
        // text means the screen is ready.
        AppRun.waitFor(() -> text(product, R.id.place_order).length() > 0, 5000);
        return product;
    }

    private static void submit(Activity autho, String name, String idNumber, boolean terms) {
        ((EditText) autho.findViewById(R.id.credit_name)).setText(name);
        ((EditText) autho.findViewById(R.id.credit_idcard)).setText(idNumber);
        ((CheckBox) autho.findViewById(R.id.autho_chek)).setChecked(terms);
        // Nothing is awaited after the click: validation toasts appear at once, while callers wait
        // for backend results themselves.
        autho.findViewById(R.id.pick_ok_btn).performClick();
    }
}
