/*
 * Opens the order detail screen (OrderProductActivity1) from the notice screen, after pointing a
 * notice at a chosen order number in the Backend data. The tests check the detail's amounts and
 * labels, and which screen each button starts as the order's state changes. Each test edits the
 * server's order JSON before calling detail, because the screen reads that data when it loads.
 * opens clicks a view and takes the intent it started from the Robolectric shadow without running
 * that screen, except where AppRun.start runs it explicitly. unpaid puts every sub-order of a
 * number into the unpaid state with a given age.
 */
package com.velbenia.android;

import static com.velbenia.android.AppRun.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.meiqia.meiqiasdk.util.MQConversationActivity;
import com.velbenia.android.ui.activity.AllRefundDetailsActivity;
import com.velbenia.android.ui.activity.ChooseRenewActivity;
import com.velbenia.android.ui.activity.OrderProductActivity1;
import com.velbenia.android.ui.activity.PayTimeActivity1;
import com.velbenia.android.ui.activity.RefundDetailsActivity;
import com.velbenia.android.ui.activity.tab.MoreMouthDeatilsActivity;
import com.velbenia.android.ui.activity.tab.PublishMouthActivity;
import com.velbenia.android.ui.activity.tab.TryoutActivity;
import com.velbenia.android.ui.activity.tab.order.TrackLogisticsActivity;
import com.velbenia.android.ui.activity.tab.order.service.BespeakSentGoodsSuccessActivity;
import com.velbenia.android.ui.fragment.tab3.NoticeActivity;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** The other version's order detail (from the order notice) and its actions. */
@RunWith(RobolectricTestRunner.class)
public class OtherOrderTest {
    /**
     * ORDER has more than one sub-order on the server, which is why the tests loop over
     * subOrders(ORDER); SINGLE is changed through its first sub-order.
     */
    static final String ORDER = "20240201000100";
    static final String SINGLE = "20240201000200";

    @Rule public BackendRule backend = new BackendRule();

    /** The sub-orders of an order number on the server. */
    static List<JSONObject> subOrders(String orderNo) {
        // These are the live JSON objects the backend serves, so a put on them changes what the
        // next detail screen loads.
        return Backend.data().all(Backend.data().orders, "orderNo", orderNo);
    }

    /** The detail of the order the user's order notice tells of (NoticeActivity: nothing in the tree opens it), once loaded. */
    static Activity detail(String orderNo) throws Exception {
        AppRun.logIn("13800000001");
        // The notice's extra carries the order number that its row and click lead to.
        Backend.data().find(Backend.data().notices, "noticeId", "1104").put("extra", orderNo);
        Activity notices;
        // the reply waits for the screen's first layout, as a network reply does (the list's refresh layout finds its list then)
        synchronized (Backend.class) {
            notices = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), NoticeActivity.class));
            AppRun.idle(100);
        }
        // The notice row is found by its visible text, which is the label followed by the order
        // number.
        AppRun.row(notices, "订单编号：" + orderNo).findViewById(R.id.order_layout).performClick();
        Activity detail = AppRun.next(notices);
        assertEquals(OrderProductActivity1.class, detail.getClass());
        // The number field shows the order only once the detail reply has loaded, so this wait
        // marks the end of loading.
        AppRun.waitFor(() -> text(detail, R.id.stay_order_number).equals(orderNo), 5000);
        return detail;
    }

    /** Clicks the view and returns the intent of the screen it opens. */
    static Intent opens(Activity activity, int id, Class<?> screen) {
        activity.findViewById(id).performClick();
        // getNextStartedActivity removes the intent it returns from Robolectric's queue. Each
        // click therefore pairs with exactly one call, and later calls see later starts.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void theOrderNoticeOpensTheOrderWithItsAmountsAndActions() throws Exception {
        Activity detail = detail(ORDER);
        assertEquals("体验中", text(detail, R.id.order_state));
        // rent 429 + 209, deposit 4999 + 2499 with 1000 of it waived by credit, insurance 50
        assertEquals("¥638.00", text(detail, R.id.stay_experience_price));
        assertEquals("¥7498.00", text(detail, R.id.stay_procuct_price));
        assertEquals("¥8498.00", text(detail, R.id.stay_product_crdit_price));
        assertEquals("¥50.00", text(detail, R.id.insurance_price));
        // 8186.00 is 638 rent + 7498 deposit + 50 insurance.
        assertEquals("¥8186.00", text(detail, R.id.stay_pay_total_price));
        assertEquals("王小明", text(detail, R.id.getfound_name));
        assertEquals("已签收，开始体验", text(detail, R.id.leave_date_title));

        // In this state the three buttons read 续租, 产品寄回 and 跟踪订单; the first two open the same
        // screen with different titles.
        assertEquals("续租", text(detail, R.id.one));
        Intent renew = opens(detail, R.id.one, ChooseRenewActivity.class);
        assertEquals("产品续租", renew.getStringExtra("title"));
        assertEquals(ORDER, renew.getStringExtra("orderNo"));
        assertEquals("产品寄回", text(detail, R.id.two));
        Intent giveBack = opens(detail, R.id.two, ChooseRenewActivity.class);
        assertEquals("产品寄回", giveBack.getStringExtra("title"));
        // The address extra is a single comma-joined string of name, phone and address.
        assertEquals("探物仓库,0755-86000000,广东省深圳市宝安区物流园", giveBack.getStringExtra("address"));
        assertEquals("跟踪订单", text(detail, R.id.three));
        // The tracking screen is actually started from the captured intent, and its trace list is
        // checked once its adapter arrives.
        Activity tracking = AppRun.start(opens(detail, R.id.three, TrackLogisticsActivity.class));
        ListView events = (ListView) tracking.findViewById(R.id.lvTrace);
        AppRun.waitFor(() -> events.getAdapter() != null, 5000);
        assertEquals(3, events.getAdapter().getCount());

        // The copy button puts the order number on the clipboard and shows a toast.
        detail.findViewById(R.id.fuzhi).performClick();
        assertEquals("复制成功，可以发给朋友们了。", ShadowToast.getTextOfLatestToast());
        assertEquals(ORDER, ((ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        opens(detail, R.id.look_pop, TryoutActivity.class);
        opens(detail, R.id.shape, MQConversationActivity.class);
    }

    @Test
    public void theButtonsFollowTheStateOfTheOrder() throws Exception {
        // State 9 on every sub-order turns button two into refund details for the whole order
        // number.
        for (JSONObject order : subOrders(ORDER)) {
            order.put("orderStateId", 9);
        }
        Activity refunded = detail(ORDER);
        assertEquals("退款明细", text(refunded, R.id.two));
        assertEquals(ORDER, opens(refunded, R.id.two, AllRefundDetailsActivity.class).getStringExtra("orderNo"));

        JSONObject longRent = subOrders(SINGLE).get(0);
        // With rentType 長租 on SINGLE's sub-order, button one becomes refund details for that
        // sub-order's own number, and button two offers a review.
        longRent.put("rentType", "长租");
        Activity single = detail(SINGLE);
        assertEquals("退款明细", text(single, R.id.one));
        assertEquals("20240201000201", opens(single, R.id.one, RefundDetailsActivity.class).getStringExtra("orderNumber"));
        assertEquals("发布口碑", text(single, R.id.two));
        Intent appraise = opens(single, R.id.two, PublishMouthActivity.class);
        assertEquals("108", appraise.getStringExtra("product_id"));
        assertEquals("20240201000201", appraise.getStringExtra("orderNumber"));
        // Once an appraiseId is present, button two switches from publishing a review to viewing
        // it.
        longRent.put("appraiseId", "801");
        Activity appraised = detail(SINGLE);
        assertEquals("查看口碑", text(appraised, R.id.two));
        assertEquals("108", opens(appraised, R.id.two, MoreMouthDeatilsActivity.class).getStringExtra("product_id"));

        // State 5 with a successful reservation hides button one and makes button two open the
        // reservation success screen for the first sub-order.
        for (JSONObject order : subOrders(ORDER)) {
            order.put("orderStateId", 5);
            JSONObject reservation = new JSONObject();
            reservation.put("reservationSuccess", "Y");
            order.put("reservation", reservation);
        }
        Activity booked = detail(ORDER);
        assertEquals("预约成功", text(booked, R.id.two));
        assertEquals(View.GONE, booked.findViewById(R.id.one).getVisibility());
        assertEquals("20240201000101", opens(booked, R.id.two, BespeakSentGoodsSuccessActivity.class).getStringExtra("orderNumber"));
    }

    /** Makes the order number unpaid, made the given time ago. */
    static void unpaid(String orderNo, long ago) {
        // Every sub-order of the number is set to state 1, with a creation time that is ago
        // milliseconds before now.
        for (JSONObject order : subOrders(orderNo)) {
            order.put("orderStateId", 1);
            order.put("createDatetime", System.currentTimeMillis() - ago);
        }
    }

    @Test
    public void anUnpaidOrderGoesToPayment() throws Exception {
        unpaid(ORDER, 60000);
        Activity detail = detail(ORDER);
        // The amount to pay equals the order total, and the refundable deposit is the 7498
        // deposit.
        assertEquals("¥8186.00", text(detail, R.id.stay_result_pays));
        assertEquals("可退押金:¥7498.00", text(detail, R.id.stay_incloud_price));
        Intent pay = opens(detail, R.id.stay_order_pay_btn, PayTimeActivity1.class);
        assertEquals(ORDER, pay.getStringExtra("orderNo"));
        assertEquals("8186.00", pay.getStringExtra("payAmount"));
        // The detail screen closes itself after it starts payment.
        assertTrue(detail.isFinishing());
    }

    @Test
    public void anUnpaidOrderIsCancelledWhenItsHalfHourRunsOut() throws Exception {
        // The order is created 20 s short of half an hour ago, so the countdown starts below one
        // minute and shows the 00:00: prefix.
        unpaid(ORDER, 30 * 60 * 1000 - 20000);
        Activity detail = detail(ORDER);
        assertTrue(text(detail, R.id.order_state_content), text(detail, R.id.order_state_content).startsWith("请在00:00:"));
        // Idling 21000 ms runs the countdown past zero. The server should then mark every
        // sub-order with state 11, which this test's name calls cancelled.
        AppRun.idle(21000);
        AppRun.waitFor(() -> subOrders(ORDER).stream().allMatch(order -> order.getIntValue("orderStateId") == 11), 5000);
    }

    @Test
    public void aClosedOrderIsDeletedOnceConfirmed() throws Exception {
        // State 14 makes button three 删除订单, which asks for confirmation in a dialog.
        subOrders(SINGLE).get(0).put("orderStateId", 14);
        Activity detail = detail(SINGLE);
        assertEquals("删除订单", text(detail, R.id.three));
        detail.findViewById(R.id.three).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_txt_enter).performClick();
        AppRun.waitFor(() -> "成功删除订单".equals(ShadowToast.getTextOfLatestToast()), 5000);
        // The server sets the deleted flag to "Y", and the screen finishes within the following
        // 1000 ms idle.
        assertEquals("Y", subOrders(SINGLE).get(0).getString("deleted"));
        AppRun.idle(1000);
        assertTrue(detail.isFinishing());
    }
}
