/*
 * Tests the after-sale flows that start from one "other" order's detail screen: renewing
 * sub-orders, or sending them back. Each flow goes detail button → chooser list of sub-orders →
 * action button → either a delay request or a return-way dialog. The dialog leads to the post,
 * drop-off point or pickup booking screen, each ending on a success screen. choose, pick, find and
 * sendBack are the shared steps; sendBack and choose take the next activity from the one that
 * started it. Assertions check the backend records that each submission changes. Some tests start
 * single screens directly with the extras those screens read.
 */
package com.velbenia.android;

import static com.velbenia.android.AppRun.text;
import static com.velbenia.android.OtherOrderTest.ORDER;
import static com.velbenia.android.OtherOrderTest.subOrders;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.meiqia.meiqiasdk.util.MQConversationActivity;
import com.velbenia.android.ui.activity.BackToSuccessActivity;
import com.velbenia.android.ui.activity.ComeHomeActivity;
import com.velbenia.android.ui.activity.OwnReturnActivity;
import com.velbenia.android.ui.activity.XuZuDetailsActivity;
import com.velbenia.android.ui.activity.XuZuSuccerssActivity;
import com.velbenia.android.ui.activity.tab.order.service.BespeakSentGoodsSuccessActivity;
import com.velbenia.android.ui.activity.tab.order.service.DelaySentGoodsActivity;
import com.velbenia.android.ui.activity.tab.order.service.GoodsRetrunActivity;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** Renewing or sending back several sub-orders of an other-version order: by pickup, by post or at a drop-off point. */
@RunWith(RobolectricTestRunner.class)
public class RenewReturnTest {
    /**
     * The two sub-order numbers of ORDER in the backend data; the chooser lists them as rows.
     */
    private static final String FIRST = "20240201000101", SECOND = "20240201000102";

    @Rule public BackendRule backend = new BackendRule();

    /** The order's detail button (one: 续租, two: 产品寄回) and the list of sub-orders it opens, once loaded. */
    static Activity choose(int button) throws Exception {
        // The adapter is set only after the sub-orders have loaded. The 100 ms idle afterwards
        // lets the RecyclerView lay out its rows, so that pick can find them.
        Activity detail = OtherOrderTest.detail(ORDER);
        detail.findViewById(button).performClick();
        Activity choose = AppRun.next(detail);
        RecyclerView list = (RecyclerView) choose.findViewById(R.id.recycl);
        AppRun.waitFor(() -> list.getAdapter() != null, 5000);
        AppRun.idle(100);
        return choose;
    }

    /** Taps the sub-order row of the list. */
    static void pick(Activity choose, String orderNumber) throws Exception {
        // Rows are found by their "订单编号：" label followed by the number.
        AppRun.row(choose, "订单编号：" + orderNumber).performClick();
    }

    /** The shown text view with the text, in a view tree. */
    static View find(View view, String text) {
        // Depth-first and in child order, so the first TextView whose whole text matches is
        // returned. It returns null if none matches, and for a non-group view that does not match.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        // The instanceof check in the loop condition ends the loop at once for a view that is not
        // a ViewGroup.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Sends the picked sub-orders back the way the dialog offers under the label; the screen it opens. */
    static Activity sendBack(Activity choose, String way) throws Exception {
        // With something picked, the action button opens the return-way dialog. Tapping one of its
        // options finishes the chooser and starts that way's screen.
        choose.findViewById(R.id.xuzu).performClick();
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), way).performClick();
        assertTrue(choose.isFinishing());
        return AppRun.next(choose);
    }

    @Test
    public void severalSubOrdersAreRenewed() throws Exception {
        // Sets the after-sale request with serviceId 1201 to completed before choosing. afterSales
        // holds one entry here, which is why two new requests bring its size to 3.
        Backend.data().find(Backend.data().afterSales, "serviceId", "1201").put("state", "已完成");
        Activity choose = choose(R.id.one);
        assertEquals("产品续租", text(choose, R.id.deatils_center_title));
        // "Select all" picks both sub-orders, so the counter reads 2.
        choose.findViewById(R.id.quanxuan).performClick();
        assertEquals("已选：2", text(choose, R.id.yixuan));
        choose.findViewById(R.id.xuzu).performClick();
        Activity delay = AppRun.next(choose);
        assertEquals(DelaySentGoodsActivity.class, delay.getClass());
        delay.findViewById(R.id.reason_content2).performClick();
        ((EditText) delay.findViewById(R.id.retrun_edit_reson)).setText("还要多用几天");
        delay.findViewById(R.id.commit_txt).performClick();
        AppRun.waitFor(() -> ShadowDialog.getLatestDialog() != null, 5000);
        assertTrue(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), " 您的申请在审核中.....") != null);
        assertEquals(3, Backend.data().afterSales.size());
        // Entries 1 and 2 are the two new requests, in the order FIRST then SECOND. Each one
        // carries the typed reason.
        for (JSONObject request : Backend.data().afterSales.subList(1, 3)) {
            assertEquals("还要多用几天", request.getString("explain"));
        }
        assertEquals(FIRST, Backend.data().afterSales.get(1).getString("orderNumber"));
        assertEquals(SECOND, Backend.data().afterSales.get(2).getString("orderNumber"));
    }

    @Test
    public void aSubOrderIsSentBackByPost() throws Exception {
        Activity choose = choose(R.id.two);
        assertEquals("寄回", text(choose, R.id.xuzu));
        // Picking one row sets the counter to 1, and only FIRST goes back. SECOND keeps state 5
        // while FIRST moves to state 7 after the waybill is submitted.
        pick(choose, FIRST);
        assertEquals("已选：1", text(choose, R.id.yixuan));
        Activity post = sendBack(choose, "自己联系顺丰");
        assertEquals(OwnReturnActivity.class, post.getClass());
        // The warehouse name and address shown are the ones the post screen displays for the
        // return.
        assertEquals("探物仓库", text(post, R.id.out_name));
        assertEquals("广东省深圳市宝安区物流园", text(post, R.id.out_address));
        ((EditText) post.findViewById(R.id.return_edit)).setText("SF3000000001");
        post.findViewById(R.id.return_ok).performClick();
        AppRun.waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertEquals(7, Backend.data().order(FIRST).getIntValue("orderStateId"));
        assertEquals(5, Backend.data().order(SECOND).getIntValue("orderStateId"));
        Activity done = AppRun.next(post);
        assertEquals(BespeakSentGoodsSuccessActivity.class, done.getClass());
        // The success screen fills in its order number asynchronously, so the test waits for it.
        AppRun.waitFor(() -> text(done, R.id.orderNum).equals(FIRST), 5000);
        assertEquals("顺丰速运", text(done, R.id.companys));
    }

    @Test
    public void severalSubOrdersAreBroughtToADropOffPoint() throws Exception {
        Activity choose = choose(R.id.two);
        choose.findViewById(R.id.quanxuan).performClick();
        Activity point = sendBack(choose, "上门自还");
        assertEquals(ComeHomeActivity.class, point.getClass());
        ListView points = (ListView) point.findViewById(R.id.comelistview);
        AppRun.waitFor(() -> points.getAdapter() != null, 5000);
        assertEquals(2, points.getAdapter().getCount());
        // Clicks the second of the two points (position 1) through the list's item-click path,
        // with its row view built from the adapter. The reservations below record that point's
        // selfId 2.
        points.performItemClick(points.getAdapter().getView(1, null, points), 1, 1);
        point.findViewById(R.id.backto).performClick();
        // Tapping drop-off opens a confirm dialog, and its OK button submits. The point screen
        // finishes once the request succeeds.
        ShadowDialog.getLatestDialog().findViewById(R.id.backto_ok).performClick();
        AppRun.waitFor(() -> point.isFinishing(), 5000);
        for (String number : new String[] {FIRST, SECOND}) {
            JSONObject reservation = Backend.data().order(number).getJSONObject("reservation");
            assertEquals("2", reservation.getString("selfId"));
            assertEquals("北京中关村体验店", reservation.getString("reservationName"));
        }
        assertEquals(BespeakSentGoodsSuccessActivity.class, AppRun.next(point).getClass());
        // After the booking, reopening the order's detail shows the booked state on its second
        // button.
        assertEquals("预约成功", text(OtherOrderTest.detail(ORDER), R.id.two));
    }

    @Test
    public void aPickupIsBookedUpToTheLastBookableDay() throws Exception {
        Activity choose = choose(R.id.two);
        pick(choose, SECOND);
        Activity pickup = sendBack(choose, "在线预约顺丰");
        assertEquals(GoodsRetrunActivity.class, pickup.getClass());
        // The screen loads the order number asynchronously. The label and the number are separated
        // by a tab.
        AppRun.waitFor(() -> text(pickup, R.id.order_numbers).equals("订单编号:\t" + SECOND), 5000);
        // The pickup address shown is the receipt address from the backend settings.
        assertEquals(Backend.data().settings.getString("receiptAddress"), text(pickup, R.id.address_txt2));
        // the pickup time picker ends at 2022-12-31 18:00 (base/Globals.MAXENDTIMES): no day is left to pick
        pickup.findViewById(R.id.switch_time).performClick();
        assertEquals("没有可选择的时间", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theRenewalDetailsAndItsSuccess() throws Exception {
        AppRun.logIn("13800000001");
        JSONObject order = Backend.data().order(FIRST);
        // The extras are what the renewal details screen reads: product name and picture, a count
        // of 2, a 39.00 rent, 3 days, the rental dates, and both sub-order numbers comma-joined.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), XuZuDetailsActivity.class)
                .putExtra("imageSrc", order.getString("imageSrc")).putExtra("productName", order.getString("productName"))
                .putExtra("rentTotal", "2").putExtra("productRent", "39.00").putExtra("reletDay", "3")
                .putExtra("beginDate", order.getString("beginDate")).putExtra("endDate", order.getString("endDate"))
                .putExtra("nums", FIRST + "," + SECOND);
        Activity details = AppRun.start(intent);
        assertEquals("共计产品：2件", text(details, R.id.num));
        assertEquals("3天", text(details, R.id.xuzuday));
        // 3 days of 39.00 for 2 products
        assertEquals("¥234.00", text(details, R.id.xuzuprice));
        // The customer-service link opens the chat conversation screen.
        details.findViewById(R.id.kefu).performClick();
        assertEquals(MQConversationActivity.class, AppRun.next(details).getClass());
        details.findViewById(R.id.jixuxuzu).performClick();
        // "Continue renewal" passes the same comma-joined numbers on to the delay screen, as its
        // orderNumber extra.
        Intent more = shadowOf(details).getNextStartedActivity();
        assertEquals(DelaySentGoodsActivity.class.getName(), more.getComponent().getClassName());
        assertEquals(FIRST + "," + SECOND, more.getStringExtra("orderNumber"));

        // The success screen loads the renewed sub-orders by payment number, and both of them are
        // listed.
        Activity success = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), XuZuSuccerssActivity.class)
                .putExtra("paymentNo", order.getString("paymentNo")));
        RecyclerView renewed = (RecyclerView) success.findViewById(R.id.recyc1);
        AppRun.waitFor(() -> renewed.getAdapter() != null, 5000);
        assertEquals(2, renewed.getAdapter().getItemCount());
    }

    @Test
    public void theReturnSuccessShowsThePointOrTheBooking() throws Exception {
        // selfAddress is split at the commas into name, phone and address. The phone and address
        // fields show its second and third parts, 0755-86000001 and the street address.
        Activity point = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), BackToSuccessActivity.class)
                .putExtra("selfName", "深圳南山体验店").putExtra("selfAddress", "深圳南山体验店,0755-86000001,广东省深圳市南山区科技园路8号"));
        assertEquals("0755-86000001", text(point, R.id.phones));
        assertEquals("广东省深圳市南山区科技园路8号", text(point, R.id.address));
        // With reservation extras instead of a point, the screen shows the booked person and
        // phone. Its cancel button just finishes it.
        Activity booking = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), BackToSuccessActivity.class)
                .putExtra("reservationName", "王小明").putExtra("reservationAddress", "广东省深圳市南山区科技园路1号").putExtra("phone", "13800000001"));
        assertEquals("王小明", text(booking, R.id.companys));
        assertEquals("13800000001", text(booking, R.id.phones));
        booking.findViewById(R.id.cancle_bespeak).performClick();
        assertTrue(booking.isFinishing());
    }

    @Test
    public void nothingPickedIsNeitherRenewedNorSentBack() throws Exception {
        // With nothing picked, the action button shows a toast and opens nothing; the renew and
        // send-back choosers have different toasts.
        Activity renew = choose(R.id.one);
        renew.findViewById(R.id.xuzu).performClick();
        assertEquals("亲，您还没有选择需要续租的商品", ShadowToast.getTextOfLatestToast());
        Activity giveBack = choose(R.id.two);
        giveBack.findViewById(R.id.xuzu).performClick();
        assertEquals("亲，您还没有选择需要寄回的商品", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(giveBack).getNextStartedActivity());
    }

    @Test
    public void aDropOffNeedsAPoint() throws Exception {
        AppRun.logIn("13800000001");
        Activity point;
        // before the points have come
        synchronized (Backend.class) {
            point = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), ComeHomeActivity.class).putExtra("nums", FIRST).putExtra("type", "2"));
            point.findViewById(R.id.backto).performClick();
        }
        assertEquals("您还没有选择自还网点", ShadowToast.getTextOfLatestToast());
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void aPostedReturnNeedsItsWaybillNumberOnce() throws Exception {
        AppRun.logIn("13800000001");
        Activity post = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), OwnReturnActivity.class)
                .putExtra("nums", FIRST).putExtra("address", "探物仓库,0755-86000000,广东省深圳市宝安区物流园"));
        // An empty waybill is refused on the spot, without a request.
        post.findViewById(R.id.return_ok).performClick();
        assertEquals("请填写运单号", ShadowToast.getTextOfLatestToast());
        ((EditText) post.findViewById(R.id.return_edit)).setText("SF3000000001");
        // Both taps run while holding the Backend class monitor, before the first submission has
        // answered. The second tap gets the do-not-resubmit toast, and the first then completes.
        synchronized (Backend.class) {
            post.findViewById(R.id.return_ok).performClick();
            post.findViewById(R.id.return_ok).performClick();
            assertEquals("请不要重复提交", ShadowToast.getTextOfLatestToast());
        }
        AppRun.waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()), 5000);
        List<JSONObject> orders = subOrders(ORDER);
        // Only the first sub-order, the one in nums, goes to state 7.
        assertEquals(7, orders.get(0).getIntValue("orderStateId"));
    }
}
