/*
 * Taps the buttons on the rows of my orders and checks both the button labels and what the backend
 * holds afterwards. The rows come from FragOrderAdapter on the 全部 tab and from CommonStateAdapter
 * on the other tabs. Row and list lookup come from OrdersTest; the helpers here read a dialog's
 * texts, answer the confirm dialog, wait for the success dialog and take the next started screen.
 * Each test reads and changes orders through Backend.data(), so a test's numbers rely on the
 * seeded orders of the account it logs in with.
 */
package com.velbenia.android;

import static com.velbenia.android.AppRun.text;
import static com.velbenia.android.OrdersTest.everyOrder;
import static com.velbenia.android.OrdersTest.list;
import static com.velbenia.android.OrdersTest.myOrders;
import static com.velbenia.android.OrdersTest.row;
import static com.velbenia.android.OrdersTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velbenia.android.ui.activity.tab.PublishMouthActivity;
import com.velbenia.android.ui.activity.tab.order.TrackLogisticsActivity;
import com.velbenia.android.ui.activity.tab.order.service.ApplyRetrunMoneyActivity;
import com.velbenia.android.ui.activity.tab.order.service.BespeakSentGoodsSuccessActivity;
import com.velbenia.android.ui.activity.tab.order.service.CustomerServiceActivity;
import com.velbenia.android.ui.activity.tab.order.service.GoodsRetrunActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.Backend;

/** The buttons of the order rows (FragOrderAdapter on 全部, CommonStateAdapter on the other tabs) and the labels they compute. */
@RunWith(RobolectricTestRunner.class)
public class OrderActionsTest {
    @Rule
    public BackendRule backend = new BackendRule();

    /** The texts shown in a dialog. */
    static List<String> texts(Dialog dialog) {
        // The texts are gathered depth first from the decor view, so they come in layout order.
        List<String> out = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A view that is INVISIBLE or GONE is skipped together with all its children, so hidden
        // labels are never counted.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        // The instanceof test is part of the loop condition, so for a view that is not a group the
        // loop runs zero times.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /** Answers the confirm dialog (CancleOrderDialog) with 确定 or 取消. */
    static void answer(boolean yes) {
        // Only the most recent dialog is answered; asserting it is shown before the tap and
        // dismissed after it makes a dialog that stays open fail the test.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(yes ? R.id.confirm_txt_enter : R.id.confirm_txt_exit).performClick();
        assertFalse(dialog.isShowing());
    }

    /** Waits for the success dialog with the text (PromptDialogUtil). */
    static void success(String text) throws Exception {
        // Polls for up to 5000 ms; the null check is needed because no dialog may have been shown
        // yet when polling starts.
        AppRun.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && texts(ShadowDialog.getLatestDialog()).contains(text), 5000);
    }

    static Intent started(Activity activity, Class<?> screen) {
        // getNextStartedActivity removes the intent it returns, so each call checks the next
        // screen started; if nothing was started, the intent is null and the test fails.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static String day(long millis) {
        // Formats in the default time zone as yyyy-MM-dd, the same form as the row's date labels;
        // for example, a time on the morning of 10 January 2024 gives "2024-01-10".
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(millis));
    }

    @Test
    public void anUnpaidOrderIsCancelledFromItsRow() throws Exception {
        Activity orders = myOrders("13800000001");
        // Child 0 of order_tab holds the tab views; index 1 is the 待支付 tab, whose list is
        // list(orders, 1).
        ViewGroup tabs = (ViewGroup) ((ViewGroup) orders.findViewById(R.id.order_tab)).getChildAt(0);
        tabs.getChildAt(1).performClick();
        View row = row(list(orders, 1), "20240110000001");
        assertEquals("取消订单", text(row, R.id.order_btn));
        row.findViewById(R.id.order_btn).performClick();
        answer(true);
        success("成功取消订单");
        // After cancelling, the backend is expected to hold state 11 for the order.
        assertEquals(11, Backend.data().order("20240110000001").getIntValue("orderStateId"));
        // the lists are built again: the order shows cancelled, the 待支付 tab is empty
        AppRun.waitFor(() -> shown(orders, 1) != null && shown(orders, 1).isEmpty(), 5000);
        AppRun.waitFor(() -> shown(orders, 0) != null, 5000);
        // An empty tab hides its list (GONE) instead of showing an empty one.
        assertEquals(View.GONE, list(orders, 1).getVisibility());
    }

    @Test
    public void deletingAsksFirstThenTakesTheOrderOffTheList() throws Exception {
        Activity orders = myOrders("13800000001");
        View row = row(list(orders, 0), "20240110000011");
        assertEquals("删除订单", text(row, R.id.order_btn2));
        row.findViewById(R.id.order_btn2).performClick();
        // Answering 取消 must not reach the server: after 500 ms of idling, deleted is still "N".
        answer(false);
        AppRun.idle(500);
        assertEquals("N", Backend.data().order("20240110000011").getString("deleted"));

        row.findViewById(R.id.order_btn2).performClick();
        answer(true);
        success("成功删除订单");
        assertEquals("Y", Backend.data().order("20240110000011").getString("deleted"));
        // shown() returns null until a list is loaded, so the test waits for the rebuilt list,
        // which must still hold another order but no longer the deleted one.
        AppRun.waitFor(() -> shown(orders, 0) != null && shown(orders, 0).contains("20240110000005")
                && !shown(orders, 0).contains("20240110000011"), 5000);
    }

    @Test
    public void aRefundOpensItsFormOnlyOnceConfirmed() throws Exception {
        Activity orders = myOrders("13800000001");
        View row = row(everyOrder(orders), "20240110000002");
        assertEquals("申请退款", text(row, R.id.order_btn));
        row.findViewById(R.id.order_btn).performClick();
        answer(false);
        // When the confirm dialog is refused, no screen is started at all.
        assertNull(shadowOf(orders).getNextStartedActivity());
        row.findViewById(R.id.order_btn).performClick();
        answer(true);
        assertEquals("20240110000002", started(orders, ApplyRetrunMoneyActivity.class).getStringExtra("orderNumber"));
    }

    @Test
    public void theReturnButtonBooksAPickupOrShowsTheConfirmedOne() throws Exception {
        Activity orders = myOrders("13800000002");
        View row = row(list(orders, 0), "20240110000021");
        assertEquals("产品寄回", text(row, R.id.order_btn2));
        // booked, not yet confirmed: the booking form (which shows the booking)
        row.findViewById(R.id.order_btn2).performClick();
        // The form starts only after an asynchronous step, so the test polls with peek, which
        // leaves the intent in place for started() to take.
        AppRun.waitFor(() -> shadowOf(orders).peekNextStartedActivity() != null, 5000);
        Intent form = started(orders, GoodsRetrunActivity.class);
        assertEquals("20240110000021", form.getStringExtra("orderNumber"));
        // For this seeded order the intent carries a time of 10.
        assertEquals(10, form.getIntExtra("time", -1));

        // The backend's reservation object is edited in place, so the next tap finds a booking
        // that is confirmed and goes to the confirmation screen instead of the form.
        JSONObject reservation = Backend.data().order("20240110000021").getJSONObject("reservation");
        reservation.put("reservationSuccess", "Y");
        reservation.put("expressCompany", "顺丰速运");
        reservation.put("expressName", "张师傅");
        reservation.put("expressPhone", "13900000009");
        row.findViewById(R.id.order_btn2).performClick();
        AppRun.waitFor(() -> shadowOf(orders).peekNextStartedActivity() != null, 5000);
        // The confirmation screen is actually started, so its texts can be checked against the
        // reservation set above.
        Activity booked = AppRun.start(started(orders, BespeakSentGoodsSuccessActivity.class));
        List<String> shown = AppRun.texts(booked);
        assertTrue(shown.toString(), shown.contains("20240110000021") && shown.contains("顺丰速运") && shown.contains("张师傅")
                && shown.contains("13900000009"));
    }

    @Test
    public void theOtherButtonsOpenAppraisalServiceAndTracking() throws Exception {
        Activity orders = myOrders("13800000001");
        PullToRefreshListView all = everyOrder(orders);
        View toAppraise = row(all, "20240110000006");
        assertEquals("发布口碑", text(toAppraise, R.id.order_btn2));
        toAppraise.findViewById(R.id.order_btn2).performClick();
        Intent appraise = started(orders, PublishMouthActivity.class);
        assertEquals("109", appraise.getStringExtra("product_id"));
        assertEquals(1, appraise.getIntExtra("type", -1));

        View inUse = row(all, "20240110000005");
        assertEquals("售后服务", text(inUse, R.id.order_btn));
        inUse.findViewById(R.id.order_btn).performClick();
        assertEquals("20240110000005", started(orders, CustomerServiceActivity.class).getStringExtra("orderNumber"));
        // order_btn3 opens line_layout, which holds order_follow; the follow button is tapped only
        // after it is shown.
        inUse.findViewById(R.id.order_btn3).performClick();
        assertEquals(View.VISIBLE, inUse.findViewById(R.id.line_layout).getVisibility());
        inUse.findViewById(R.id.order_follow).performClick();
        // orderState is passed as a String; "5" is this order's state.
        assertEquals("5", started(orders, TrackLogisticsActivity.class).getStringExtra("orderState"));

        View shipped = row(all, "20240110000003");
        assertEquals("跟踪订单", text(shipped, R.id.order_btn2));
        shipped.findViewById(R.id.order_btn2).performClick();
        assertEquals("20240110000003", started(orders, TrackLogisticsActivity.class).getStringExtra("orderNumber"));
    }

    @Test
    public void theRowsShowTheShipAndReturnDatesAndTheTimeLeftToPay() throws Exception {
        // A copy of order …02 with a new number and stockSource "stock" goes first in the list, so
        // the paid tab holds two orders that differ only in stock source.
        JSONObject inStock = (JSONObject) Backend.data().order("20240110000002").clone();
        inStock.put("orderNumber", "20240110000099");
        inStock.put("stockSource", "stock");
        Backend.data().orders.add(0, inStock);
        Activity orders = myOrders("13800000001");
        ViewGroup tabs = (ViewGroup) ((ViewGroup) orders.findViewById(R.id.order_tab)).getChildAt(0);
        tabs.getChildAt(2).performClick();
        PullToRefreshListView paid = list(orders, 2);
        JSONObject purchase = Backend.data().order("20240110000002");
        View row = row(paid, "20240110000002");
        assertEquals("预计发货时间", text(row, R.id.order_trends_title));
        // The expected ship date is createDatetime plus ten days of 86400000 ms for the original
        // order, and plus three days for the stock copy.
        assertEquals(day(purchase.getLongValue("createDatetime") + 10 * 86400000L), text(row, R.id.order_trends_date));
        assertEquals(day(inStock.getLongValue("createDatetime") + 3 * 86400000L), text(row(paid, "20240110000099"), R.id.order_trends_date));

        JSONObject inUse = Backend.data().order("20240110000005");
        row = row(everyOrder(orders), "20240110000005");
        assertEquals("产品寄回时间", text(row, R.id.order_trends_title));
        // For an order in use, the date is counted from acceptTime instead: acceptTime plus ten
        // days is when the product is due back.
        assertEquals(day(inUse.getLongValue("acceptTime") + 10 * 86400000L), text(row, R.id.order_trends_date));

        // the unpaid order counts down the time left to pay; when it is up the order is cancelled
        tabs.getChildAt(1).performClick();
        View unpaid = row(list(orders, 1), "20240110000001");
        assertEquals("剩余付款时间", text(unpaid, R.id.order_trends_title2));
        // One second of idling lets the countdown tick at least once before it is read.
        AppRun.idle(1000);
        // the seeded order was made ten minutes before: some twenty minutes are left
        assertTrue(text(unpaid, R.id.order_countdown), text(unpaid, R.id.order_countdown).matches("00:(19|20):\\d\\d"));
        // Idling 21 minutes passes the deadline; the app then cancels the order and the same row's
        // second button becomes 删除订单.
        AppRun.idle(21 * 60 * 1000);
        AppRun.waitFor(() -> Backend.data().order("20240110000001").getIntValue("orderStateId") == 11, 5000);
        assertEquals("删除订单", text(unpaid, R.id.order_btn2));
    }
}
