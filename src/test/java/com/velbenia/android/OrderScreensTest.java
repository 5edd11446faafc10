/*
 * Opens the screen of each order state from the 全部 list and checks that it shows the order; it
 * also checks the days, the due date of a returned deposit, deleting from a screen and the
 * tracking list. The shows() helper polls AppRun.texts until a single text holds every given part.
 * Orders are copied or changed in Backend.data() before my orders is opened, so the list loads
 * them.
 */
package com.velbenia.android;

import static com.velbenia.android.OrderActionsTest.answer;
import static com.velbenia.android.OrderActionsTest.success;
import static com.velbenia.android.OrdersTest.list;
import static com.velbenia.android.OrdersTest.myOrders;
import static com.velbenia.android.OrdersTest.numbers;
import static com.velbenia.android.OrdersTest.everyOrder;
import static com.velbenia.android.OrdersTest.row;
import static com.velbenia.android.OrdersTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velbenia.android.ui.activity.tab.order.DeleteOrderActivity;
import com.velbenia.android.ui.activity.tab.order.DeletedOrderActivity;
import com.velbenia.android.ui.activity.tab.order.DeliveryGoodsActivity;
import com.velbenia.android.ui.activity.tab.order.DetectionActivity;
import com.velbenia.android.ui.activity.tab.order.ExperienceActivity;
import com.velbenia.android.ui.activity.tab.order.FrozenOrderActivity;
import com.velbenia.android.ui.activity.tab.order.OverTimeOrderActivty;
import com.velbenia.android.ui.activity.tab.order.ReturnedDepositActivity;
import com.velbenia.android.ui.activity.tab.order.SentBackActivity;
import com.velbenia.android.ui.activity.tab.order.StayCommentActivity;
import com.velbenia.android.ui.activity.tab.order.StayPayActivity;
import com.velbenia.android.ui.activity.tab.order.SubscribeActivity;
import com.velbenia.android.ui.activity.tab.order.TransCompletActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;

/** The screen of each order state (order/details/info), deleting on DeleteOrderActivity, and tracking (express/list/others). */
@RunWith(RobolectricTestRunner.class)
public class OrderScreensTest {
    @Rule
    public BackendRule backend = new BackendRule();

    /** Waits until the screen shows a text containing all the parts. */
    static void shows(Activity screen, String... parts) throws Exception {
        // Polls for up to 5000 ms; every part must be found in the same text, not spread over
        // several.
        AppRun.waitFor(() -> {
            for (String text : AppRun.texts(screen)) {
                boolean all = true;
                for (String part : parts) {
                    // &= goes through all the parts, and a text counts only if it holds each of
                    // them; with no parts, any text matches.
                    all &= text.contains(part);
                }
                if (all) {
                    return true;
                }
            }
            return false;
        }, 5000);
    }

    @Test
    public void eachRowOpensTheScreenOfItsStateShowingTheOrder() throws Exception {
        // Copies of order …03 with states 4, 12 and 13 are added, so the list covers those states
        // too; the numbers end in state % 10, for example 12 gives 20240110000102.
        for (int state : new int[] {4, 12, 13}) {
            JSONObject order = (JSONObject) Backend.data().order("20240110000003").clone();
            order.put("orderNumber", "2024011000010" + state % 10);
            order.put("orderStateId", state);
            Backend.data().orders.add(0, order);
        }
        // Indexed by orderStateId: index 0 is empty because no order has state 0, and states 3 and
        // 4 both open DeliveryGoodsActivity.
        Class<?>[] screens = {null, StayPayActivity.class, SubscribeActivity.class, DeliveryGoodsActivity.class, DeliveryGoodsActivity.class,
                ExperienceActivity.class, StayCommentActivity.class, SentBackActivity.class, DetectionActivity.class,
                ReturnedDepositActivity.class, TransCompletActivity.class, DeleteOrderActivity.class, FrozenOrderActivity.class,
                DeletedOrderActivity.class, OverTimeOrderActivty.class};
        Activity orders = myOrders("13800000001");
        PullToRefreshListView all = everyOrder(orders);
        for (String number : numbers(all)) {
            JSONObject order = Backend.data().order(number);
            int state = order.getIntValue("orderStateId");
            row(all, number).performClick();
            Intent started = shadowOf(orders).getNextStartedActivity();
            assertEquals(number, screens[state].getName(), started.getComponent().getClassName());
            assertEquals(number, started.getStringExtra("order_number"));
            assertEquals(state, started.getIntExtra("order_state", -1));
            if (state == 1) {
                continue; // StayPayActivity: paying a pending order (the payment job)
            }
            // The screen is actually started, so its texts can be checked against the order in the
            // backend.
            Activity screen = AppRun.start(started);
            shows(screen, "订单编号", number);
            shows(screen, order.getString("productName"));
            shows(screen, order.getString("deliveryName"));
        }
    }

    @Test
    public void aSevenDayOrderShowsItsDays() throws Exception {
        String[] numbers = {"20240110000001", "20240110000008"};
        for (String number : numbers) {
            // A time of 7 is set on an unpaid order and on order …08, so two different state
            // screens show the days.
            Backend.data().order(number).put("time", 7);
        }
        Activity orders = myOrders("13800000001");
        PullToRefreshListView all = everyOrder(orders);
        for (String number : numbers) {
            row(all, number).performClick();
            shows(AppRun.start(shadowOf(orders).getNextStartedActivity()), "体验7天");
        }
    }

    @Test
    public void aReturnedDepositOrderShowsWhenItWasDue() throws Exception {
        long created = Backend.data().order("20240110000009").getLongValue("createDatetime");
        // The due date is createDatetime plus three days, in the same yyyy-MM-dd form as the
        // screen.
        String due = new SimpleDateFormat("yyyy-MM-dd").format(new Date(created + 3 * 24 * 60 * 60 * 1000L));
        Activity orders = myOrders("13800000001");
        row(everyOrder(orders), "20240110000009").performClick();
        Activity screen = AppRun.start(shadowOf(orders).getNextStartedActivity());
        AppRun.waitFor(() -> AppRun.text(screen, R.id.sub_future_date).equals(due), 5000);
    }

    @Test
    public void deletingAnOrderOnItsScreenTakesItOffTheList() throws Exception {
        Activity orders = myOrders("13800000001");
        row(list(orders, 0), "20240110000011").performClick();
        Activity screen = AppRun.next(orders);
        shows(screen, "订单编号", "20240110000011");
        screen.findViewById(R.id.delete_track_order).performClick();
        answer(true);
        success("成功删除订单");
        // After deleting, the screen closes itself.
        assertTrue(screen.isFinishing());
        assertEquals("Y", Backend.data().order("20240110000011").getString("deleted"));
        AppRun.waitFor(() -> shown(orders, 0) != null && shown(orders, 0).contains("20240110000005")
                && !shown(orders, 0).contains("20240110000011"), 5000);
    }

    @Test
    public void trackingListsTheOrdersLogisticsNewestFirst() throws Exception {
        Activity orders = myOrders("13800000001");
        row(everyOrder(orders), "20240110000003").performClick();
        Activity shipped = AppRun.next(orders);
        shows(shipped, "订单编号", "20240110000003");
        shipped.findViewById(R.id.delivery_track_order).performClick();
        Activity track = AppRun.next(shipped);
        shows(track, "订单编号", "20240110000003");
        ListView trace = (ListView) track.findViewById(R.id.lvTrace);
        AppRun.waitFor(() -> trace.getAdapter() != null, 5000);
        // Two logistics entries are expected; the shipping entry coming before the payment entry
        // shows the newest is first.
        assertEquals(2, trace.getAdapter().getCount());
        List<String> first = AppRun.texts(track);
        assertTrue(first.toString(), first.contains("已发货，顺丰速运 SF1000000001"));
        assertTrue(first.indexOf("已发货，顺丰速运 SF1000000001") < first.indexOf("订单已支付，等待发货"));
    }
}
