/*
 * Robolectric tests for the after-sales flows, each started from a row of the my-orders list. They
 * cover a refund of a paid order, the service menu's return-with-refund, exchange and delay forms,
 * and the return pickup form with its address pick, booking and cancellation. The tests act on
 * real views and answer confirm dialogs with OrderActionsTest helpers. They then check toasts and
 * the Backend's afterSales, uploads and order records. Static helpers (fromRow, addPhoto,
 * pickAddress, pickupForm, period) build the shared steps, and requests and uploaded read what a
 * submission stored.
 */
package com.velbenia.android;

import static com.velbenia.android.AppRun.text;
import static com.velbenia.android.AppRun.type;
import static com.velbenia.android.HomeTest.pull;
import static com.velbenia.android.OrderActionsTest.answer;
import static com.velbenia.android.OrderActionsTest.success;
import static com.velbenia.android.OrderScreensTest.shows;
import static com.velbenia.android.OrdersTest.everyOrder;
import static com.velbenia.android.OrdersTest.list;
import static com.velbenia.android.OrdersTest.myOrders;
import static com.velbenia.android.OrdersTest.row;
import static com.velbenia.android.OrdersTest.rowOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velbenia.android.ui.activity.tab.order.service.DelaySentGoodsActivity;
import com.velbenia.android.ui.activity.tab.order.service.RetrunFoodAndChangeFdActivity;
import com.velbenia.android.ui.activity.tab.order.service.ReturnFoodAndMoneyActivity;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** After-sales: a refund of a paid order, the customer service forms, and the return pickup. */
@RunWith(RobolectricTestRunner.class)
public class AfterSalesTest {
    @Rule
    public BackendRule backend = new BackendRule();

    /** My orders → the row's button (with its confirm dialog when asked) → the screen it opens. */
    static Activity fromRow(Activity orders, String number, int button, boolean confirm) throws Exception {
        // The row is looked up by order number in the list everyOrder returns, and the given
        // button on it is clicked.
        row(everyOrder(orders), number).findViewById(button).performClick();
        if (confirm) {
            // Accepts the confirm dialog the button shows.
            answer(true);
        }
        // Waits until the click, or the confirmed dialog, has started an activity; AppRun.next
        // then brings that activity up.
        AppRun.waitFor(() -> shadowOf(orders).peekNextStartedActivity() != null, 5000);
        return AppRun.next(orders);
    }

    static void toast(String text) {
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    static List<JSONObject> requests(String orderNumber) {
        // The after-sales requests stored for the order, matched on orderNumber; the list is empty
        // when nothing was submitted.
        return Backend.data().all(Backend.data().afterSales, "orderNumber", orderNumber);
    }

    @Test
    public void aRefundOfAPaidOrderGoesToReview() throws Exception {
        Activity orders = myOrders("13800000001");
        Activity refund = fromRow(orders, "20240110000002", R.id.order_btn, true);
        // Selects the second reason option; its label is read next because the stored request must
        // carry that same text.
        refund.findViewById(R.id.reason_content2).performClick();
        String reason = ((TextView) refund.findViewById(R.id.reason_content2)).getText().toString();
        type(refund, R.id.reason_dit_conet, "买错了型号");
        refund.findViewById(R.id.retrun_commit).performClick();
        success(" 您的申请在审核中.....");
        JSONObject request = requests("20240110000002").get(0);
        // A refund of a paid order is stored with the return-and-refund type.
        assertEquals("退货退款", request.getString("type"));
        assertEquals(reason, request.getString("reason"));
        assertEquals("买错了型号", request.getString("explain"));
        // After 1.3 s of idling, the form has closed itself.
        AppRun.idle(1300);
        assertTrue(refund.isFinishing());
        // back on my orders, a refresh shows the order under review
        PullToRefreshListView paid = list(orders, 2);
        pull(paid, true);
        AppRun.waitFor(() -> rowOf(paid, "20240110000002") != null
                && "售后审核中".equals(text(rowOf(paid, "20240110000002"), R.id.order_state)), 5000);
    }

    @Test
    public void aRefundNeedsAnExplanation() throws Exception {
        Activity orders = myOrders("13800000001");
        Activity refund = fromRow(orders, "20240110000002", R.id.order_btn, true);
        refund.findViewById(R.id.reason_content).performClick();
        // A reason without an explanation is refused with a toast, and after 0.5 s nothing has
        // been stored.
        refund.findViewById(R.id.retrun_commit).performClick();
        toast("亲,请填写您的退款说明");
        AppRun.idle(500);
        assertTrue(requests("20240110000002").isEmpty());
    }

    @Test
    public void theServiceMenuOpensItsThreeFormsAndADelayIsRequested() throws Exception {
        Activity orders = myOrders("13800000001");
        Activity service = fromRow(orders, "20240110000005", R.id.order_btn, false);
        service.findViewById(R.id.return_food_money_txt).performClick();
        // The first two entries are checked only by the activity each one starts; the third is
        // brought up and filled in.
        assertEquals(ReturnFoodAndMoneyActivity.class.getName(), shadowOf(service).getNextStartedActivity().getComponent().getClassName());
        service.findViewById(R.id.return_food_layout).performClick();
        assertEquals(RetrunFoodAndChangeFdActivity.class.getName(), shadowOf(service).getNextStartedActivity().getComponent().getClassName());
        service.findViewById(R.id.delay_txt).performClick();
        Activity delay = AppRun.next(service);
        assertTrue(delay instanceof DelaySentGoodsActivity);

        delay.findViewById(R.id.reason_content3).performClick();
        type(delay, R.id.retrun_edit_reson, "出差在外，晚几天寄回");
        delay.findViewById(R.id.commit_txt).performClick();
        success(" 您的申请在审核中.....");
        JSONObject request = requests("20240110000005").get(0);
        // The stored reason is the label of the option picked on the delay form.
        assertEquals(((TextView) delay.findViewById(R.id.reason_content3)).getText().toString(), request.getString("reason"));
        assertEquals("延期寄回", request.getString("type"));
        assertEquals("出差在外，晚几天寄回", request.getString("explain"));
    }

    @Test
    public void aDelayNeedsAnExplanation() throws Exception {
        Activity service = fromRow(myOrders("13800000001"), "20240110000005", R.id.order_btn, false);
        service.findViewById(R.id.delay_txt).performClick();
        Activity delay = AppRun.next(service);
        delay.findViewById(R.id.reason_content).performClick();
        delay.findViewById(R.id.commit_txt).performClick();
        toast("亲,请填写您的延期说明");
    }

    /** Adds a photo through the album (MultiImageSelectorActivity) the form's button opens. */
    static void addPhoto(Activity form, int button) throws Exception {
        form.findViewById(button).performClick();
        // The album intent is kept so the result can be sent back against it.
        Intent album = shadowOf(form).getNextStartedActivity();
        assertEquals(MultiImageSelectorActivity.class.getName(), album.getComponent().getClassName());
        // A real 60×40 PNG is written to the cache directory, so the form reads and uploads an
        // actual image file.
        File photo = new File(form.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The result lists the photo's path under the selector's EXTRA_RESULT, in the form an
        // album pick returns.
        Intent picked = new Intent().putStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT,
                new ArrayList<String>(Arrays.asList(photo.getPath())));
        shadowOf(form).receiveResult(album, Activity.RESULT_OK, picked);
        // A short idle lets the form take in the picked image.
        AppRun.idle(100);
    }

    /** The request's image is the uploaded photo's address: the key the upload service keeps. */
    static void uploaded(JSONObject request) {
        // Stripping the upload service's base address leaves the key. The key must start with
        // RetrunGoods/ and be present in the Backend's uploads.
        String key = request.getString("image").replace("http://src.shop.example/", "");
        assertTrue(key, key.startsWith("RetrunGoods/") && Backend.data().uploads.containsKey(key));
    }

    @Test
    public void aReturnWithRefundIsRequestedWithItsPhoto() throws Exception {
        Activity service = fromRow(myOrders("13800000001"), "20240110000005", R.id.order_btn, false);
        service.findViewById(R.id.return_food_money_txt).performClick();
        Activity form = AppRun.next(service);
        addPhoto(form, R.id.retrun_cramers);
        form.findViewById(R.id.reason_content4).performClick();
        type(form, R.id.reason_dit_conet, "屏幕有坏点");
        form.findViewById(R.id.retrun_commit).performClick();
        success(" 您的申请在审核中.....");
        JSONObject request = requests("20240110000005").get(0);
        assertEquals("退货退款", request.getString("type"));
        assertEquals("屏幕有坏点", request.getString("explain"));
        uploaded(request);
        assertTrue(form.isFinishing());
    }

    @Test
    public void anExchangeIsRequestedWithItsPhoto() throws Exception {
        Activity service = fromRow(myOrders("13800000001"), "20240110000005", R.id.order_btn, false);
        service.findViewById(R.id.return_food_layout).performClick();
        Activity form = AppRun.next(service);
        addPhoto(form, R.id.choose_photos);
        form.findViewById(R.id.reason_content2).performClick();
        type(form, R.id.retrun_edit_reson, "左耳没有声音");
        type(form, R.id.retrun_edit_reson2, "想换一副新的");
        form.findViewById(R.id.commit_txt).performClick();
        success(" 您的申请在审核中.....");
        JSONObject request = requests("20240110000005").get(0);
        assertEquals("退换产品", request.getString("type"));
        // In the exchange form, the first text is stored as supplement and the second as explain.
        assertEquals("左耳没有声音", request.getString("supplement"));
        assertEquals("想换一副新的", request.getString("explain"));
        uploaded(request);
    }

    @Test
    public void aReturnWithRefundNeedsAnExplanationAndAReason() throws Exception {
        Activity service = fromRow(myOrders("13800000001"), "20240110000005", R.id.order_btn, false);
        service.findViewById(R.id.return_food_money_txt).performClick();
        Activity form = AppRun.next(service);
        // The explanation is checked before the reason: an empty form gives the explanation toast,
        // and once text is typed the reason toast follows.
        form.findViewById(R.id.retrun_commit).performClick();
        toast("亲,请填写您的退款说明");
        type(form, R.id.reason_dit_conet, "屏幕有坏点");
        form.findViewById(R.id.retrun_commit).performClick();
        toast("亲,请选择您的退款原因");
    }

    @Test
    public void anExchangeNeedsBothTextsAndAReason() throws Exception {
        Activity service = fromRow(myOrders("13800000001"), "20240110000005", R.id.order_btn, false);
        service.findViewById(R.id.return_food_layout).performClick();
        Activity form = AppRun.next(service);
        // The checks run supplement text, then exchange text, then a reason option, one toast per
        // missing part.
        form.findViewById(R.id.commit_txt).performClick();
        toast("亲,请填写退换产品补充原因");
        type(form, R.id.retrun_edit_reson, "左耳没有声音");
        form.findViewById(R.id.commit_txt).performClick();
        toast("亲,请填写退换产品原因");
        type(form, R.id.retrun_edit_reson2, "想换一副新的");
        form.findViewById(R.id.commit_txt).performClick();
        toast("亲,请选择您的退换产品原因");
    }

    /** The pickup form (GoodsRetrunActivity) of the order, from its row's 产品寄回, once loaded. */
    static Activity pickupForm(Activity orders, String number) throws Exception {
        // The pickup form opens from the row's second button; shows waits until the form displays
        // the order number.
        Activity form = fromRow(orders, number, R.id.order_btn2, false);
        shows(form, "订单编号", number);
        return form;
    }

    /** Picks the user's address at the position on the address screen the form opens. */
    static void pickAddress(Activity form, int position) throws Exception {
        form.findViewById(R.id.choose_address_layout).performClick();
        // The request intent is peeked, not consumed, so the result can later be delivered against
        // it after AppRun.next starts the address screen.
        Intent request = shadowOf(form).peekNextStartedActivity();
        Activity addresses = AppRun.next(form);
        ListView list = (ListView) addresses.findViewById(R.id.self_address_list);
        AppRun.waitFor(() -> list.getAdapter() != null, 5000);
        // the row's own view, inside the swipe menu row
        ((ViewGroup) list.getAdapter().getView(position, null, list)).getChildAt(0).performClick();
        assertTrue(addresses.isFinishing());
        // The address screen's result is handed back to the form by hand, which calls the form's
        // onActivityResult.
        shadowOf(form).receiveResult(request, Activity.RESULT_OK, shadowOf(addresses).getResultIntent());
    }

    @Test
    public void aPickupTimeCannotBePickedPastTheLastBookableDay() throws Exception {
        Activity form = pickupForm(myOrders("13800000001"), "20240110000005");
        JSONObject order = Backend.data().order("20240110000005");
        // The return destination shown is the receiptAddress from the Backend settings.
        assertEquals(Backend.data().settings.getString("receiptAddress"), text(form.getWindow().getDecorView(), R.id.address_txt2));
        // Without a booking, the before-booking part is shown and the after-booking part is
        // hidden.
        assertEquals(View.VISIBLE, form.findViewById(R.id.before_despeak_layout).getVisibility());
        assertEquals(View.GONE, form.findViewById(R.id.later_despeak_layout).getVisibility());
        assertEquals(period(order), text(form.getWindow().getDecorView(), R.id.order_during_times));
        pickAddress(form, 0);
        // The picked address shows as name and phone on the first line, then the full address.
        assertEquals("王小明,13800000001\n广东省深圳市南山区科技园路1号", text(form.getWindow().getDecorView(), R.id.address_txt));
        // the picker offers days up to base/Globals.MAXENDTIMES, 2022-12-31 18:00: none is left
        form.findViewById(R.id.switch_time).performClick();
        toast("没有可选择的时间");
        // The time button keeps its prompt text because no time was chosen.
        assertEquals("选择上门取件时间", text(form.getWindow().getDecorView(), R.id.switch_time));
        form.findViewById(R.id.bespeak_txt).performClick();
        toast("亲,您的还没有选择取件时间");
        AppRun.idle(500);
        // Booking without a time is refused, and 0.5 s later the order's reservation is still an
        // empty string.
        assertEquals("", order.get("reservation"));
    }

    /** The experience period the pickup form shows: from the day the order was received for its days. */
    static String period(JSONObject order) {
        SimpleDateFormat day = new SimpleDateFormat("yyyy年MM月dd日");
        long accepted = order.getLongValue("acceptTime");
        // The end day is acceptTime plus the order's time in days, in milliseconds; a time of 7
        // adds 7 × 86,400,000 = 604,800,000 ms. SimpleDateFormat here uses the default locale and
        // time zone.
        return "体验周期:\t" + day.format(new Date(accepted)) + "至" + day.format(new Date(accepted + order.getIntValue("time") * 86400000L));
    }

    @Test
    public void theExperienceScreenOpensThePickupFormWhichShowsAConfirmedBooking() throws Exception {
        JSONObject order = Backend.data().order("20240110000021");
        // Marking the reservation as confirmed with a courier makes the pickup form move straight
        // on to the booked screen.
        order.getJSONObject("reservation").put("reservationSuccess", "Y");
        order.getJSONObject("reservation").put("expressCompany", "顺丰速运");
        Activity orders = myOrders("13800000002");
        row(everyOrder(orders), "20240110000021").performClick();
        Activity experience = AppRun.next(orders);
        shows(experience, "订单编号", "20240110000021");
        experience.findViewById(R.id.experience_retrun_goods).performClick();
        Activity form = AppRun.next(experience);
        shows(form, "订单编号", "20240110000021");
        assertEquals(period(order), text(form.getWindow().getDecorView(), R.id.order_during_times));
        // The screen the form starts must list the order number and the courier.
        Activity booked = AppRun.next(form);
        List<String> shown = AppRun.texts(booked);
        assertTrue(shown.toString(), shown.contains("20240110000021") && shown.contains("顺丰速运"));
    }

    @Test
    public void theBookingNeedsAnAddressAndTheSendersNameAndPhone() throws Exception {
        // Record 602's name is blanked, so picking it later fails the sender check.
        Backend.data().find(Backend.data().addresses, "delivery_id", "602").put("name", "");
        Activity form = pickupForm(myOrders("13800000001"), "20240110000005");
        // what the picker would write, had it a day to offer
        ((TextView) form.findViewById(R.id.switch_time)).setText("2022-12-30 10:00");
        form.findViewById(R.id.bespeak_txt).performClick();
        // With a time but no address, the address toast comes first. After record 602 is picked
        // with its blank name, the sender toast follows.
        toast("亲,您的寄件地址还没有填写");
        pickAddress(form, 1);
        form.findViewById(R.id.bespeak_txt).performClick();
        toast("亲,您的寄件信息还没有填写");
    }

    @Test
    public void aBookedPickupIsCancelled() throws Exception {
        Activity form = pickupForm(myOrders("13800000002"), "20240110000021");
        // This order already has a booking, so the form opens on its after-booking part.
        assertEquals(View.GONE, form.findViewById(R.id.before_despeak_layout).getVisibility());
        assertEquals(View.VISIBLE, form.findViewById(R.id.later_despeak_layout).getVisibility());
        assertEquals("取消预约", text(form.getWindow().getDecorView(), R.id.bespeak_txt2));
        form.findViewById(R.id.bespeak_txt2).performClick();
        answer(true);
        success("成功取消预约");
        // Cancelling stores an empty reservation and switches the form back to its before-booking
        // part.
        assertEquals("", Backend.data().order("20240110000021").get("reservation"));
        assertEquals(View.VISIBLE, form.findViewById(R.id.before_despeak_layout).getVisibility());
    }
}
