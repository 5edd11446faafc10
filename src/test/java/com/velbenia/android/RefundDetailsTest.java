/*
 * Robolectric tests for the order detail's refund page, the after-sales details, the buyout screen
 * and the tracking reached after a paid delay. The refund tests change the sub-orders of
 * OtherOrderTest's seeded orders (ORDER with two, SINGLE with one) and then open the detail again,
 * because the page shows the state it loads when opened. The other screens are started directly
 * with the intent extras their callers would pass. Each test checks the texts shown once loading
 * is done.
 */
package com.velbenia.android;

import static com.velbenia.android.AppRun.text;
import static com.velbenia.android.OtherOrderTest.ORDER;
import static com.velbenia.android.OtherOrderTest.SINGLE;
import static com.velbenia.android.OtherOrderTest.subOrders;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.meiqia.meiqiasdk.util.MQConversationActivity;
import com.velbenia.android.ui.activity.BuyoutActivity;
import com.velbenia.android.ui.activity.ServiceSuccessActivty;
import com.velbenia.android.ui.activity.tab.order.TrackLogisticsActivity;
import com.velbenia.android.ui.activity.tab.order.service.DelayPaySuccessActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

/** The other version's refund, buyout and after-sales details. */
@RunWith(RobolectricTestRunner.class)
public class RefundDetailsTest {
    @Rule public BackendRule backend = new BackendRule();

    /** The detail's button and the screen it opens, once loaded (the text view shows something). */
    static Activity open(Activity detail, int button, int loaded) throws Exception {
        // The screen started by the button is taken and returned only once the given text view is
        // non-empty, since its data loads asynchronously.
        detail.findViewById(button).performClick();
        Activity screen = AppRun.next(detail);
        AppRun.waitFor(() -> !text(screen, loaded).isEmpty(), 5000);
        return screen;
    }

    @Test
    public void theDepositRefundOfAnOrderAndOfASubOrder() throws Exception {
        // Both sub-orders of ORDER are set to state 9 with 200 deducted each, which the page shows
        // as a full deposit refund.
        for (JSONObject order : subOrders(ORDER)) {
            order.put("orderStateId", 9);
            order.put("deductAmount", 200);
        }
        Activity all = open(OtherOrderTest.detail(ORDER), R.id.two, R.id.ordernum);
        assertEquals("订单编号：" + ORDER, text(all, R.id.ordernum));
        assertEquals("共计产品：2件", text(all, R.id.num));
        // deposits 4999 + 2499 paid, 200 deducted from each
        assertEquals("¥7498.00", text(all, R.id.yajin));
        // 2 × 200 = 400 deducted, and 7498 − 400 = 7098 returned.
        assertEquals("¥400.00", text(all, R.id.kouchu));
        assertEquals("¥7098.00", text(all, R.id.zhuangtaiprice));
        assertEquals("退回押金", text(all, R.id.heji));
        assertEquals(2, ((RecyclerView) all.findViewById(R.id.recycler)).getAdapter().getItemCount());

        // With the second sub-order at state 8, the page no longer shows a refund total. It says
        // the order still has an unfinished product and shows the not-yet-returned layout.
        subOrders(ORDER).get(1).put("orderStateId", 8);
        Activity pending = open(OtherOrderTest.detail(ORDER), R.id.two, R.id.ordernum);
        assertEquals("待核算", text(pending, R.id.zhuangtaiprice));
        assertEquals("订单中还有产品交易未完成", text(pending, R.id.heji));
        assertEquals(View.VISIBLE, pending.findViewById(R.id.weituihuilayout).getVisibility());

        subOrders(SINGLE).get(0).put("rentType", "长租");
        Activity one = open(OtherOrderTest.detail(SINGLE), R.id.one, R.id.name);
        assertEquals("降噪耳机", text(one, R.id.name));
        assertEquals("已完成", text(one, R.id.zhuangtai));
        assertEquals("¥599.00", text(one, R.id.yajin));
        assertEquals("¥100.00", text(one, R.id.koukuan));
        // SINGLE's deposit of 599 less its 100 deduction gives the 499 shown.
        assertEquals("¥499.00", text(one, R.id.aaaa));
    }

    @Test
    public void theAfterSaleRequestAsAppliedAndAsReviewed() throws Exception {
        AppRun.logIn("13800000001");
        // The base intent is copied for each start, so each screen gets its own "shouci" extra
        // without changing the base.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ServiceSuccessActivty.class)
                .putExtra("title", "售后详情").putExtra("orderNumber", "20240201000101").putExtra("type", 2);
        Activity reviewed = AppRun.start(new Intent(intent).putExtra("shouci", "1"));
        AppRun.waitFor(() -> !text(reviewed, R.id.ordernum).isEmpty(), 5000);
        assertEquals("售后详情", text(reviewed, R.id.deatils_center_title));
        assertEquals("我们正在为您处理，请耐心等待审核结果", text(reviewed, R.id.state));
        assertEquals("退换产品", text(reviewed, R.id.type));
        assertEquals("退款原因：产品有划痕", text(reviewed, R.id.yuanyin));
        assertEquals("租赁时长：11天", text(reviewed, R.id.day));
        assertEquals(2, ((RecyclerView) reviewed.findViewById(R.id.recyc)).getAdapter().getItemCount());
        // The confirm button on this page opens the customer-service conversation screen.
        reviewed.findViewById(R.id.delay_ok_btn).performClick();
        assertEquals(MQConversationActivity.class, AppRun.next(reviewed).getClass());

        // Marking the first after-sale done changes the state text that the next started screen
        // shows.
        Backend.data().afterSales.get(0).put("state", "已完成");
        Activity done = AppRun.start(new Intent(intent).putExtra("shouci", "1"));
        AppRun.waitFor(() -> !text(done, R.id.state).isEmpty(), 5000);
        assertEquals("订单已处理完毕，有任何疑问请咨询客服", text(done, R.id.state));
        // A "shouci" of "0" gives the applied wording instead of the reviewed one.
        Activity applied = AppRun.start(new Intent(intent).putExtra("shouci", "0"));
        AppRun.waitFor(() -> !text(applied, R.id.state).isEmpty(), 5000);
        assertEquals("我们会及时为您处理，请耐心等待审核", text(applied, R.id.state));
    }

    @Test
    public void theBuyoutCostsTheBuyAmountAlone() throws Exception {
        // what the order detail's 买断产品 passes from a long rent's sub-order
        Activity buyout = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), BuyoutActivity.class)
                .putExtra("rentAmount", "429.00").putExtra("depositAmount", "4999.00").putExtra("buyAmount", "5999.00")
                .putExtra("allPayCycle", "12").putExtra("skuName", "标准版").putExtra("productName", "无人机 Air").putExtra("imageSrc", ""));
        assertEquals("租赁时长：12个月", text(buyout, R.id.order_exprise_date));
        assertEquals("租金：¥429.00", text(buyout, R.id.order_pay_price));
        assertEquals("预授押金：¥4999.00", text(buyout, R.id.order_contain_deposit));
        // The total is the buy amount alone: 5999.00, not rent plus deposit (429 + 4999 = 5428).
        assertEquals("合计支付：¥5999.00", text(buyout, R.id.heji));
    }

    @Test
    public void thePaidDelayGoesOnToTheTrackingOfItsOrder() throws Exception {
        AppRun.logIn("13800000001");
        // The time extra is an int; the tracking screen shows it as the rental time in days.
        Activity paid = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), DelayPaySuccessActivity.class)
                .putExtra("orderNumber", "20240201000101").putExtra("orderState", "5").putExtra("imageSrc", "")
                .putExtra("productName", "无人机 Air").putExtra("time", 3));
        paid.findViewById(R.id.delay_ok_btn).performClick();
        Activity tracking = AppRun.next(paid);
        assertEquals(TrackLogisticsActivity.class, tracking.getClass());
        assertEquals("体验时长:\t\t3天", text(tracking, R.id.track_time));
        ListView events = (ListView) tracking.findViewById(R.id.lvTrace);
        // The event list gets its adapter only after the logistics load, so the wait comes before
        // counting its 3 events.
        AppRun.waitFor(() -> events.getAdapter() != null, 5000);
        assertEquals(3, events.getAdapter().getCount());
        // The paid screen finishes once it has opened the tracking.
        assertEquals(true, paid.isFinishing());
    }
}
