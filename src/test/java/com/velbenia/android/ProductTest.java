/*
 * Robolectric tests that walk from the home feed into a product's screen by tapping its card, then
 * work its buttons, dialogs and lists. They check the texts shown, the URLs the web views loaded,
 * toasts, dialogs and the activity each tap starts. They also check what reached the backend's
 * data (praises, collects, reminders, appraisals, uploads) or, when they seed it, what the screens
 * show from it. Login must come before open(), because without a login the buttons lead to the
 * login screen instead. ShareAction's result and error and Bimp's picked-image state are static,
 * so the @After method clears them between tests.
 */
package com.velbenia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.velbenia.android.ui.activity.login.LoginActivity;
import com.velbenia.android.ui.activity.tab.ProductDeatilsActivity;
import com.velbenia.android.ui.activity.tab.PushExamActivity;
import com.velbenia.android.ui.activity.tab4.SelfHomeActivity;
import com.velbenia.android.utils.photo.Bimp;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** A product's screen (ProductDeatilsActivity), reached from its card in the home feed, and what it leads to. */
@RunWith(RobolectricTestRunner.class)
public class ProductTest {
    @Rule
    public BackendRule backend = new BackendRule();
    /**
     * JUnit creates and deletes this folder around each test; it holds the PNG files handed to the
     * publish screen as the image selector's result.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * ShareAction's outcome is set through static setters and Bimp's fields are static, so without
     * this reset a share result, error or picked image from one test would leak into the next test
     * in the same JVM.
     */
    @After
    public void noSharingAndNoPickedImages() {
        ShareAction.setShareResult(null);
        ShareAction.setShareError(null);
        Bimp.tempSelectBitmap2.clear();
        Bimp.max = 0;
    }

    @Test
    public void aProductShowsItsDetailsAndPricesTheRentalDaysChosen() throws Exception {
        // Logged in as the first seeded user; without a login several of the checked controls
        // behave differently (see the logged-out test below).
        AppRun.logIn("13800000001");
        Activity product = open(0);
        List<String> texts = AppRun.texts(product);
        // The rental defaults to 5 days at 9.9 a day, which gives the ￥49.5 checked here (5 ×
        // 9.9).
        for (String shown : new String[] {"智能手表 S1", "￥1999天", "原价:9.9", "心率、睡眠、运动全记录", "4.0分", "外观4.0",
                "价格3.5", "实用性4.5", "综合评分\t4.0", "共2条口碑", "立即体验", "￥49.5", "5天", "您已经授权芝麻信用了"}) {
            assertTrue(shown, texts.contains(shown));
        }
        assertEquals("http://www.shop.example/product/101.html",
                shadowOf((WebView) product.findViewById(R.id.product_deatils_webview)).getLastLoadedUrl());
        assertEquals(2, ((RecyclerView) product.findViewById(R.id.product_deatils_recy)).getAdapter().getItemCount());
        ListView appraisals = (ListView) product.findViewById(R.id.product_deatils_list);
        assertEquals(2, appraisals.getCount());
        // The count is taken before the tap so that the wait expects exactly one more praise,
        // however many were seeded.
        int praises = Backend.data().praises.size();
        // getView with a null convertView builds a fresh row for the first appraisal, so its
        // praise button can be clicked without the list being laid out.
        appraisals.getAdapter().getView(0, null, appraisals).findViewById(R.id.parise_btn).performClick();
        // The praise reaches the backend asynchronously, so the test polls for up to 5000 ms
        // rather than asserting at once.
        AppRun.waitFor(() -> Backend.data().praises.size() == praises + 1, 5000);

        // Each tap on the date row opens a new picker dialog, so getLatestDialog is read again for
        // each click rather than held.
        product.findViewById(R.id.date_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.pick_btn2).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.pick_ok_btn).performClick();
        // 10 days at 9.9 a day gives 99.0; the second pick below, 15 days, gives 148.5.
        assertEquals("￥99.0", AppRun.text(product, R.id.rentprie));
        assertEquals("10天", AppRun.text(product, R.id.rentdate));
        product.findViewById(R.id.date_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.pick_btn3).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.pick_ok_btn).performClick();
        assertEquals("￥148.5", AppRun.text(product, R.id.rentprie));
        assertEquals("15天", AppRun.text(product, R.id.rentdate));
    }

    @Test
    public void theOrderButtonFollowsTheProductsState() throws Exception {
        // Each open() starts the app again and taps the card at that place in the feed, so card 1
        // and card 2 are two other products. One shows an arrival reminder and the other shows no
        // stock.
        assertEquals("到货提醒", AppRun.text(open(1), R.id.place_order));
        assertEquals("暂无库存", AppRun.text(open(2), R.id.place_order));
    }

    @Test
    public void withoutALoginEveryButtonButBackAndEveryHeartLeadToTheLogin() throws Exception {
        // No logIn here, so every guarded control should send the user to LoginActivity.
        Activity product = open(0);
        for (int id : new int[] {R.id.pop_btn, R.id.collect_btn, R.id.place_order}) {
            product.findViewById(id).performClick();
            // getNextStartedActivity removes the intent it returns, so each loop pass checks only
            // the activity started by that pass's click.
            assertEquals(LoginActivity.class.getName(), shadowOf(product).getNextStartedActivity().getComponent().getClassName());
        }
        similarHeart(product, 0).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(product).getNextStartedActivity().getComponent().getClassName());
        // Back is the one control that needs no login; it only finishes the screen.
        product.findViewById(R.id.back).performClick();
        assertTrue(product.isFinishing());
    }

    @Test
    public void aSimilarProductsHeartCollectsAndUncollectsIt() throws Exception {
        AppRun.logIn("13800000001");
        Activity product = open(0);
        // The list is read from the first user's record once; the waits then read it again on each
        // poll to see the backend's change.
        List<Object> collects = Backend.data().users.get(0).getJSONArray("collects");
        similarHeart(product, 0).performClick();
        // The heart on the first similar card is expected to collect product "102"; the second tap
        // removes it again.
        AppRun.waitFor(() -> collects.contains("102"), 5000);
        similarHeart(product, 0).performClick();
        AppRun.waitFor(() -> !collects.contains("102"), 5000);
    }

    @Test
    public void anArrivalReminderIsSetOnce() throws Exception {
        // Logged in as the second seeded user, whose uuid "10002" is used below to find the stored
        // reminder.
        AppRun.logIn("13800000002");
        Activity product = open(1);
        product.findViewById(R.id.place_order).performClick();
        // The wait holds until the latest dialog is the one with a sure button, since it need not
        // be shown on the click itself.
        AppRun.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.sure) != null, 5000);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.content)).setText("13900000002");
        ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
        AppRun.waitFor(() -> HomeTest.dialogTexts().contains("设置提醒成功"), 5000);
        // Reminders are filtered to this user's uuid, then the one for product "102" is found and
        // its phone checked.
        JSONObject reminder = Backend.data().find(Backend.data().all(Backend.data().reminders, "uuid", "10002"), "productId", "102");
        assertEquals("13900000002", reminder.getString("phone"));

        // A second tap for the same product must not set another reminder; it shows the
        // already-set message instead.
        product.findViewById(R.id.place_order).performClick();
        AppRun.waitFor(() -> HomeTest.dialogTexts().contains("您已经设置到货提醒"), 5000);
    }

    @Test
    public void anEmptyPhoneSetsNoReminder() throws Exception {
        AppRun.logIn("13800000002");
        Activity product = open(1);
        product.findViewById(R.id.place_order).performClick();
        AppRun.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.sure) != null, 5000);
        // The content field is left empty, so sure is refused with a toast and no reminder is
        // stored for this user.
        ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
        assertEquals("亲,您还没有输入标签", ShadowToast.getTextOfLatestToast());
        assertTrue(Backend.data().all(Backend.data().reminders, "uuid", "10002").isEmpty());
    }

    @Test
    public void moreDetailsTheBuyLinkAndTheVideoOpen() throws Exception {
        AppRun.logIn("13800000001");
        Activity product = open(0);
        product.findViewById(R.id.product_more_deatils).performClick();
        // AppRun.next takes the activity the product screen started, so the more-details page and
        // the buy page are both children of the product screen.
        Activity details = AppRun.next(product);
        assertEquals("产品详情", AppRun.text(details, R.id.centertile));
        assertEquals("http://www.shop.example/product/101.html",
                shadowOf((WebView) details.findViewById(R.id.product_deatils_webview)).getLastLoadedUrl());
        product.findViewById(R.id.buy_url_btn).performClick();
        Activity buy = AppRun.next(product);
        assertEquals("商品详情", AppRun.text(buy, R.id.centertile));
        assertEquals("http://www.shop.example/buy/101.html",
                shadowOf((WebView) buy.findViewById(R.id.product_deatils_webview)).getLastLoadedUrl());

        product.findViewById(R.id.product_video_imge).performClick();
        Activity video = AppRun.next(product);
        View player = video.findViewById(R.id.view_video);
        // The player is tapped at its centre; only after the tap is its first child cast to a
        // VideoView, whose URI must be the seeded product's video link.
        tap(player, player.getWidth() / 2f, player.getHeight() / 2f);
        VideoView screen = (VideoView) ((ViewGroup) player).getChildAt(0);
        assertEquals(Backend.data().products.get(0).getJSONObject("video").getString("videoLink"), shadowOf(screen).getVideoURIString());
    }

    @Test
    public void appraisalsShowTheirScoresPagePraiseImagesAndAuthors() throws Exception {
        for (int i = 0; i < 10; i++) {
            // at the averages of the two seeded ones, so the scores stay 4.0/3.5/4.5
            JSONObject appraisal = (JSONObject) Backend.data().appraisals.get(0).clone();
            // Ids "900" to "909" keep the ten copies apart; with the two seeded appraisals this
            // makes the 12 counted below.
            appraisal.put("appraise_id", "90" + i);
            appraisal.put("first_score", 4.0);
            appraisal.put("second_score", 3.5);
            appraisal.put("third_score", 4.5);
            Backend.data().appraisals.add(appraisal);
        }
        AppRun.logIn("13800000001");
        Activity product = open(0);
        product.findViewById(R.id.product_mouth_add).performClick();
        Activity mouth = AppRun.next(product);
        AppRun.waitFor(() -> "12条评价".equals(AppRun.text(mouth, R.id.total_comment)), 5000);
        assertEquals("4.0", AppRun.text(mouth, R.id.total_score));
        // Each score button changes both the title and the score shown; the pairs are checked in
        // this order: exterior 4.0, practical 3.5, describe 4.5, total 4.0.
        int[] buttons = {R.id.exterior_btn, R.id.practical_btn, R.id.describe_btn, R.id.total_btn};
        String[][] shown = {{"外观评价", "4.0"}, {"实用性评价", "3.5"}, {"描述评价", "4.5"}, {"综合评价", "4.0"}};
        for (int i = 0; i < buttons.length; i++) {
            mouth.findViewById(buttons[i]).performClick();
            assertEquals(shown[i][0], AppRun.text(mouth, R.id.total_score_title));
            assertEquals(shown[i][1], AppRun.text(mouth, R.id.total_score));
        }

        PullToRefreshListView list = (PullToRefreshListView) mouth.findViewById(R.id.product_mouth_list);
        // The first page holds 10 of the 12 appraisals; pulling from the end loads the last 2. A
        // second pull finds no more, and the wait looks for a second footer view.
        AppRun.waitFor(() -> HomeTest.rows(list) == 10, 5000);
        HomeTest.pull(list, false);
        AppRun.waitFor(() -> HomeTest.rows(list) == 12, 5000);
        HomeTest.pull(list, false);
        AppRun.waitFor(() -> list.getRefreshableView().getFooterViewsCount() == 2, 5000);

        View row = HomeTest.row(list, 0);
        row.findViewById(R.id.parise_btn).performClick();
        // The praise count on the row changes as soon as the button is clicked, without a wait.
        // Recording it in the backend under id "909" is asynchronous.
        assertEquals("1人点赞", ((TextView) row.findViewById(R.id.product_assess_people)).getText().toString());
        AppRun.waitFor(() -> Backend.data().find(Backend.data().praises, "id", "909") != null, 5000);
        ((GridView) row.findViewById(R.id.product_assess_grid)).getChildAt(1).performClick();
        assertEquals("2/2", AppRun.text(AppRun.next(mouth), R.id.display_txt));
        // The avatar of the row's author opens that author's home page, with the uuid passed as an
        // extra.
        row.findViewById(R.id.product_assess_imge).performClick();
        Intent author = shadowOf(mouth).getNextStartedActivity();
        assertEquals(SelfHomeActivity.class.getName(), author.getComponent().getClassName());
        assertEquals("10002", author.getStringExtra("uuid"));
    }

    @Test
    public void appraisalsOpenOnlyForALoggedInUserAndAProductThatHasSome() throws Exception {
        // Logged out, the appraisals button starts nothing, rather than leading to the login
        // screen.
        Activity loggedOut = open(0);
        loggedOut.findViewById(R.id.product_mouth_add).performClick();
        assertNull(shadowOf(loggedOut).getNextStartedActivity());
        AppRun.logIn("13800000001");
        // Card 2's product has no appraisals, so even after login the button reads as an
        // invitation to add one and starts nothing.
        Activity none = open(2);
        assertEquals("添加口碑", AppRun.text(none, R.id.product_mouth_add));
        none.findViewById(R.id.product_mouth_add).performClick();
        assertNull(shadowOf(none).getNextStartedActivity());
    }

    @Test
    public void anAppraisalIsPublishedWithItsStarsTextAndImages() throws Exception {
        AppRun.logIn("13800000001");
        Activity product = open(0);
        product.findViewById(R.id.pop_btn).performClick();
        dialogRow("发布口碑").performClick();
        Activity publish = AppRun.next(product);
        // The publish screen opens with a tips dialog that must be closed before the star bars and
        // the text can be used.
        ShadowDialog.getLatestDialog().findViewById(R.id.push_ok_btn).performClick();
        // The star bars get 3, 4 and 5 stars, which come back below as the scores 3.0, 4.0 and
        // 5.0.
        star(publish.findViewById(R.id.score_bar), 3);
        star(publish.findViewById(R.id.score_bar2), 4);
        star(publish.findViewById(R.id.score_bar3), 5);
        ((EditText) publish.findViewById(R.id.intro)).setText("续航一周，很满意");
        publish.findViewById(R.id.add_imge).performClick();
        GridView grid = (GridView) publish.findViewById(R.id.mouth_grd);
        // Item 0 of the empty grid starts the image selector; the next started activity is then
        // answered with the picked paths as "select_result".
        grid.performItemClick(null, 0, 0);
        ArrayList<String> picked = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            File image = folder.newFile("picked" + i + ".png");
            // Real 40×30 PNG files are written so the picked paths point at images that can be
            // decoded.
            ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", image);
            picked.add(image.getPath());
        }
        shadowOf(publish).receiveResult(shadowOf(publish).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", picked));
        // After the two images are taken the grid holds three cells, one more than the pictures
        // picked.
        AppRun.waitFor(() -> grid.getAdapter().getCount() == 3, 5000);

        publish.findViewById(R.id.push_sent).performClick();
        // Publishing uploads both images before the appraisal is posted, so the wait allows 10000
        // ms.
        AppRun.waitFor(() -> HomeTest.dialogTexts().contains("您的口碑成功提交,请耐心等待审核......"), 10000);
        assertEquals(2, Backend.data().uploads.size());
        JSONObject saved = Backend.data().appraisals.get(Backend.data().appraisals.size() - 1);
        assertEquals("续航一周，很满意", saved.getString("details"));
        assertEquals(3.0, saved.getDoubleValue("first_score"), 0);
        assertEquals(4.0, saved.getDoubleValue("second_score"), 0);
        assertEquals(5.0, saved.getDoubleValue("third_score"), 0);
        // The image sources are stored as one comma-joined string, two entries for the two
        // uploads, and "checked" is "N".
        assertEquals(2, saved.getString("image_list_src").split(",").length);
        assertEquals("N", saved.getString("checked"));

        // The clock is advanced by 1300 ms, after which the publish screen has started
        // PushExamActivity.
        AppRun.idle(1300);
        Activity exam = AppRun.next(publish);
        assertEquals(PushExamActivity.class.getName(), exam.getClass().getName());
        assertEquals("智能手表 S1", AppRun.text(exam, R.id.exam_name));
        exam.findViewById(R.id.exam_ok_btn).performClick();
        Intent back = shadowOf(exam).getNextStartedActivity();
        assertEquals(ProductDeatilsActivity.class.getName(), back.getComponent().getClassName());
        // The exam screen's OK leads back to the details of product "101", the product that was
        // appraised.
        assertEquals("101", back.getStringExtra("product_id"));
    }

    @Test
    public void anEmptyAppraisalIsRefusedAndTheTipsShowOnlyOnce() throws Exception {
        AppRun.logIn("13800000001");
        Activity product = open(0);
        int appraisals = Backend.data().appraisals.size();
        product.findViewById(R.id.product_more_mouth).performClick();
        Activity publish = AppRun.next(product);
        // The tips dialog is closed first; then sending with no text is refused with a toast.
        ShadowDialog.getLatestDialog().findViewById(R.id.push_ok_btn).performClick();
        publish.findViewById(R.id.push_sent).performClick();
        assertEquals("亲,请输入您对产品的评价", ShadowToast.getTextOfLatestToast());
        // A short idle gives any late request time to land before the appraisal count is compared.
        AppRun.idle(500);
        assertEquals(appraisals, Backend.data().appraisals.size());

        // The product-screen button is used a second time, and the count of shown dialogs must not
        // grow, so the tips appear only on the first opening.
        int dialogs = ShadowDialog.getShownDialogs().size();
        product.findViewById(R.id.product_more_mouth).performClick();
        AppRun.next(product);
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void aFailedImageUploadPublishesNothing() throws Exception {
        AppRun.logIn("13800000001");
        Activity product = open(0);
        int appraisals = Backend.data().appraisals.size();
        // the server can no longer be reached: no upload token comes, so Qiniu's SDK refuses the upload
        Backend.stop();
        product.findViewById(R.id.product_more_mouth).performClick();
        Activity publish = AppRun.next(product);
        ((EditText) publish.findViewById(R.id.intro)).setText("好用");
        publish.findViewById(R.id.add_imge).performClick();
        ((GridView) publish.findViewById(R.id.mouth_grd)).performItemClick(null, 0, 0);
        File image = folder.newFile("picked.png");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", image);
        ArrayList<String> picked = new ArrayList<>();
        picked.add(image.getPath());
        shadowOf(publish).receiveResult(shadowOf(publish).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", picked));
        publish.findViewById(R.id.push_sent).performClick();
        // The upload failure shows a toast and no appraisal is stored.
        AppRun.waitFor(() -> "上传服务器失败".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertEquals(appraisals, Backend.data().appraisals.size());
    }

    @Test
    public void aProductIsShared() throws Exception {
        AppRun.logIn("13800000001");
        Activity product = open(0);
        // ShareAction is made to report success for WEIXIN; the toast names the platform.
        ShareAction.setShareResult(SHARE_MEDIA.WEIXIN);
        share(product);
        AppRun.waitFor(() -> "WEIXIN 分享成功啦".equals(ShadowToast.getTextOfLatestToast()), 5000);
    }

    @Test
    public void aShareThatFailsOrIsCancelledIsSaidSo() throws Exception {
        AppRun.logIn("13800000001");
        Activity product = open(0);
        // With neither a result nor an error set (both cleared after each test), the share reports
        // WEIXIN as cancelled.
        share(product);
        AppRun.waitFor(() -> "WEIXIN 分享取消了".equals(ShadowToast.getTextOfLatestToast()), 5000);
        // The error's message is appended to the failure toast.
        ShareAction.setShareError(new IllegalStateException("网络错误"));
        share(product);
        AppRun.waitFor(() -> "WEIXIN 分享失败啦网络错误".equals(ShadowToast.getTextOfLatestToast()), 5000);
    }

    /** Starts the app and taps the home feed's card at that place (the catalogue's order); waits for the product's screen. */
    static Activity open(int index) throws Exception {
        // Each call starts the main activity again and uses page 0, the home feed. It waits until
        // the feed has more rows than the index, so the card exists. It clicks that card and takes
        // the activity the main activity started. It returns once the product name is non-empty,
        // meaning the details have loaded.
        FragmentActivity main = HomeTest.start();
        PullToRefreshListView feed = HomeTest.page(main, 0);
        AppRun.waitFor(() -> HomeTest.rows(feed) > index, 5000);
        HomeTest.row(feed, index).findViewById(R.id.item_layout).performClick();
        Activity product = AppRun.next(main);
        AppRun.waitFor(() -> AppRun.text(product, R.id.product_txt_name).length() > 0, 5000);
        return product;
    }

    static View similarHeart(Activity product, int position) {
        RecyclerView similar = (RecyclerView) product.findViewById(R.id.product_deatils_recy);
        // findViewHolderForAdapterPosition returns null for a position that has no bound view, so
        // the position must be one the list has laid out.
        return similar.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.collect_btn);
    }

    static void share(Activity product) {
        // The pop button opens the bottom sheet; its share row starts the share.
        product.findViewById(R.id.pop_btn).performClick();
        dialogRow("分享").performClick();
    }

    /** The row of the latest bottom sheet (MyAlertDialog) with that text. */
    static View dialogRow(String text) {
        // Each child of the sheet's layout is cast to TextView and compared by its text. The first
        // match is returned, and an AssertionError is thrown when none matches.
        ViewGroup rows = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_layout);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (text.equals(((TextView) rows.getChildAt(i)).getText().toString())) {
                return rows.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** A finger's tap on a star bar, on its n-th star. */
    static void star(View bar, int stars) {
        // The density turns dp into pixels. Each star is taken as 20 dp wide, and the tap lands 8
        // dp into the chosen star. Example at density 1.0 with 3 stars: x = 2 × 20 + 8 = 48 px, at
        // half the bar's height.
        float unit = bar.getResources().getDisplayMetrics().density;
        tap(bar, (stars - 1) * 20 * unit + 8 * unit, bar.getHeight() / 2f);
    }

    static void tap(View view, float x, float y) {
        long time = SystemClock.uptimeMillis();
        // A DOWN and an UP at the same point, 50 ms apart, make a click rather than a drag. The
        // idle after them lets the work the click posts run.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
        AppRun.idle(100);
    }
}
