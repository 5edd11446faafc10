/*
 * Follows an order from the home tab's product card to the order screen, then through the payment
 * popup to the Alipay and WeChat results and the pending-order screen. Each test logs in with a
 * seeded account, reaches the order screen through orderScreen, and pays through pay(), which
 * ticks the terms where needed and picks a method in the popup. PayTask and WXAPIFactory are set
 * per test to give a chosen payment answer, and the @After method puts back the unpaid answers.
 * Backend.data() is read to check the saved order, its state and its payment type, and is
 * sometimes changed before a screen opens.
 */
package com.velbenia.android;

import static com.velbenia.android.AppRun.logIn;
import static com.velbenia.android.OrdersTest.myOrders;
import static com.velbenia.android.AppRun.row;
import static com.velbenia.android.AppRun.text;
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
import android.widget.AbsListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.modelpay.PayResp;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.velbenia.android.ui.activity.tab.order.OrderDeatilsActivity;
import com.velbenia.android.ui.activity.tab.order.PayResultActivity;
import com.velbenia.android.ui.activity.tab.order.StayPayActivity;
import com.velbenia.android.ui.activity.tab.order.SubscribeActivity;
import com.velbenia.android.utils.SharePreferenceUtil;
import com.velbenia.android.wxapi.WXPayEntryActivity;

import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** Ordering a product (OrderDeatilsActivity), paying for it (PayPopup), the results, and paying a pending order. */
@RunWith(RobolectricTestRunner.class)
public class OrderPayTest {
    /**
     * The seeded unpaid order of account 13800000001, used by the pending-order tests.
     */
    private static final String UNPAID_ORDER = "20240110000001";

    @Rule
    public BackendRule backend = new BackendRule();

    @After
    public void unpaidAnswers() {
        PayTask.setResult("6001", "", "用户取消");
        WXAPIFactory.setWXAppInstalled(false);
        WXAPIFactory.setResponse(null);
    }

    @Test
    public void orderAProductForTheChosenDaysAddressAndCoupon() throws Exception {
        Activity order = orderScreen("13800000001");
        // 5 days of 9.9, freight 15 to 广东, deposit 1999 less the credit deduction of 1000
        assertEquals("体验5天", text(order, R.id.experienceDate));
        assertEquals("￥15.0", text(order, R.id.fare));
        assertEquals("-￥1000.0", text(order, R.id.product_crdit_price));
        assertEquals("押金￥999.0", text(order, R.id.deposit_price));
        // Total: 5 × 9.9 = 49.5, plus 15 freight, plus the 999 deposit (1999 less 1000) gives
        // 1063.5.
        assertEquals("￥1063.5", text(order, R.id.pay_total_price));
        assertEquals("1张可用", text(order, R.id.coupon_group));

        // time_txt3 picks 15 days: 148.5 is 15 × 9.9, and with the higher price a second coupon
        // becomes usable.
        order.findViewById(R.id.time_txt3).performClick();
        AppRun.waitFor(() -> text(order, R.id.coupon_group).equals("2张可用"), 5000);
        assertEquals("￥\t148.5", text(order, R.id.experience_price));

        order.findViewById(R.id.couponlayout).performClick();
        // The coupon choice reaches the order screen only through the picker's result, so there is
        // nothing on the server to wait for.
        pick(order, "满100元使用", () -> true);
        // 148.5 + 15 + 999 = 1162.5, less the coupon's 20, gives 1142.5.
        AppRun.waitFor(() -> text(order, R.id.pay_total_price).equals("￥1142.5"), 5000);
        assertEquals("满100减20\t\t-￥20", text(order, R.id.reduce_price));

        order.findViewById(R.id.choose_address_layout).performClick();
        // the picker makes the address the default on the server, which the order screen then loads
        pick(order, "中关村大街2号", () -> Backend.data().find(Backend.data().addresses, "delivery_id", "602").getString("delivery_default").equals("Y"));
        // The new address has a freight of 20, 5 more than before, so the total goes from 1142.5
        // to 1147.5.
        AppRun.waitFor(() -> text(order, R.id.fare).equals("￥20.0"), 5000);
        assertEquals("北京市北京市海淀区中关村大街2号", text(order, R.id.adress_deatils));
        assertEquals("￥1147.5", text(order, R.id.pay_total_price));
    }

    @Test
    public void anAccountWithoutAddressCreditOrCouponsIsToldSo() throws Exception {
        Activity order = orderScreen("13800000003");
        // The toast is read at once after the screen has loaded; without credit the whole 1999
        // deposit is due.
        assertEquals("亲,您的收货地址还没有填写", ShadowToast.getTextOfLatestToast());
        assertEquals("暂未绑定芝麻信用", text(order, R.id.product_crdit_price));
        assertEquals("押金￥1999.0", text(order, R.id.deposit_price));
        assertEquals("暂无优惠券", text(order, R.id.coupon_group));
        order.findViewById(R.id.couponlayout).performClick();
        // With no coupon, tapping the coupon row opens no picker.
        assertNull(shadowOf(order).getNextStartedActivity());
    }

    @Test
    public void payingNeedsTheTermsAMethodAndTheDays() throws Exception {
        Activity order = orderScreen("13800000001");
        order.findViewById(R.id.order_pay_btn).performClick();
        // The terms are checked before anything else: no popup opens until they are ticked.
        assertEquals("亲,您还没有您还没有勾选我们的服务条款", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        // Method 0 ticks the terms and opens the popup but checks no method.
        pay(order, 0);
        assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
        View methods = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // A second tap unchecks the method; resetting the toasts makes sure the message that
        // follows is a new toast.
        methods.findViewById(R.id.zhb_chek).performClick();
        methods.findViewById(R.id.zhb_chek).performClick();
        ShadowToast.reset();
        methods.findViewById(R.id.pop_pay_btn).performClick();
        assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());

        // the product screen always passes 5, 10 or 15 days; started without them none is chosen
        Intent noDays = new Intent(RuntimeEnvironment.getApplication(), OrderDeatilsActivity.class).putExtra("product_id", "101");
        Activity undecided = AppRun.start(noDays);
        // The coupon text being filled is the same sign that the screen has loaded as in
        // orderScreen.
        AppRun.waitFor(() -> text(undecided, R.id.coupon_group).length() > 0, 5000);
        undecided.findViewById(R.id.accpet_btn).performClick();
        undecided.findViewById(R.id.order_pay_btn).performClick();
        assertEquals("亲,您还没有选择体验天数", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aNewOrderLeftUnpaidIsSavedAndWaitsForPayment() throws Exception {
        Activity order = orderScreen("13800000001");
        // The count before paying is the index at which the new order is appended.
        int orders = Backend.data().orders.size();
        pay(order, R.id.zhb_chek);
        AppRun.waitFor(() -> shadowOf(order).peekNextStartedActivity() != null, 5000);
        // With the default cancelled answer, payment fails, yet the order is saved and the
        // pending-order screen opens.
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());

        Activity stay = AppRun.next(order);
        assertEquals(StayPayActivity.class, stay.getClass());
        JSONObject saved = Backend.data().orders.get(orders);
        assertEquals(saved.getString("orderNumber"), stay.getIntent().getStringExtra("order_number"));
        assertEquals(1, saved.getIntValue("orderStateId"));
        // 5 is the number of days set on the order screen, which the saved order keeps.
        assertEquals(5, saved.getIntValue("time"));
        AppRun.waitFor(() -> text(stay, R.id.stay_order_number).contains(saved.getString("orderNumber")), 5000);
    }

    @Test
    public void alipayPaidShowsTheResultAndThePaidOrderInMyOrders() throws Exception {
        // 9000 is the Alipay answer for a paid order.
        PayTask.setResult("9000", "", "");
        Activity order = orderScreen("13800000001");
        pay(order, R.id.zhb_chek);
        AppRun.waitFor(() -> shadowOf(order).peekNextStartedActivity() != null, 5000);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());

        Activity result = AppRun.next(order);
        assertEquals(PayResultActivity.class, result.getClass());
        String orderNumber = text(result, R.id.order_num);
        assertEquals("智能手表 S1", text(result, R.id.product_name));
        assertEquals("￥1063.5", text(result, R.id.result_pay));
        assertEquals("￥999.0", text(result, R.id.deposit_price));
        paidOrderFollows(result, orderNumber, "支付宝");
        Activity orders = myOrders();
        row(orders, orderNumber).performClick();
        shows(AppRun.next(orders), orderNumber, "支付宝");
    }

    @Test
    public void anAlipayResultStillBeingConfirmedIsSaidSo() throws Exception {
        // 8000 is the answer for a result still being confirmed: a toast appears and no screen is
        // started.
        PayTask.setResult("8000", "", "");
        Activity order = orderScreen("13800000001");
        pay(order, R.id.zhb_chek);
        AppRun.waitFor(() -> "支付结果确认中".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertNull(shadowOf(order).getNextStartedActivity());
    }

    @Test
    public void weChatPaidShowsTheResultAndLeadsToThePaidOrder() throws Exception {
        Activity order = orderScreen("13800000001");
        // errCode 0 is a successful WeChat payment; -2, in the next test, a cancelled one.
        Activity result = payWithWeChat(order, 0);
        String orderNumber = result.getIntent().getStringExtra("order_number");
        assertEquals(orderNumber, text(result, R.id.order_num));
        assertEquals("￥1063.5", text(result, R.id.result_pay));
        assertTrue(result.findViewById(R.id.layout).isShown());
        paidOrderFollows(result, orderNumber, "微信支付");
    }

    @Test
    public void aCancelledWeChatPaymentGoesToTheUnpaidOrder() throws Exception {
        Activity order = orderScreen("13800000001");
        Activity result = payWithWeChat(order, -2);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        // On failure the WeChat result screen finishes and goes on to the pending-order screen.
        assertTrue(result.isFinishing());
        Activity stay = AppRun.next(result);
        assertEquals(StayPayActivity.class, stay.getClass());
        String orderNumber = result.getIntent().getStringExtra("order_number");
        AppRun.waitFor(() -> text(stay, R.id.stay_order_number).contains(orderNumber), 5000);
    }

    @Test
    public void payAPendingOrder() throws Exception {
        Activity stay = pendingOrderScreen();
        assertEquals("智能手表 S1", text(stay, R.id.order_stay_product_name));
        assertEquals("广东省深圳市南山区科技园路1号", text(stay, R.id.stay_adress_deatils));
        // 1063.5, the same sum as on the order screen, less the 15 reduction gives 1048.5.
        assertEquals("-￥15.0", text(stay, R.id.stay_reduce_price));
        assertEquals("-￥1000", text(stay, R.id.stay_product_crdit_price));
        assertEquals("￥1048.5", text(stay, R.id.stay_pay_total_price));
        assertTrue(text(stay, R.id.stay_count_down_time).matches("请在00:(19|20):\\d\\d内完成支付，超时订单自动取消。"));

        PayTask.setResult("9000", "", "");
        int orders = Backend.data().orders.size();
        // pay() ticks the terms only on the order screen, so here they are ticked first.
        stay.findViewById(R.id.stay_accpet_btn).performClick();
        pay(stay, R.id.zhb_chek);
        AppRun.waitFor(() -> shadowOf(stay).peekNextStartedActivity() != null, 5000);
        Activity result = AppRun.next(stay);
        assertEquals(PayResultActivity.class, result.getClass());
        assertEquals(UNPAID_ORDER, text(result, R.id.order_num));
        // Paying a pending order adds no new order; it records the payment type on the existing
        // one.
        assertEquals(orders, Backend.data().orders.size());
        assertEquals("支付宝", Backend.data().order(UNPAID_ORDER).getString("paymentRequest"));
    }

    @Test
    public void aPendingOrderNeedsTheTerms() throws Exception {
        Activity stay = pendingOrderScreen();
        stay.findViewById(R.id.stay_order_pay_btn).performClick();
        assertEquals("亲,您还没有勾选服务条款", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
    }

    @Test
    public void aPendingOrderIsCancelledWhenItsTimeRunsOut() throws Exception {
        // made 28 minutes ago: two minutes are left to pay
        Backend.data().order(UNPAID_ORDER).put("createDatetime", System.currentTimeMillis() - 28 * 60 * 1000L);
        pendingOrderScreen();
        // Two minutes of idling reach the thirty-minute deadline, after which the order must go to
        // state 11.
        AppRun.idle(2 * 60 * 1000L);
        AppRun.waitFor(() -> Backend.data().order(UNPAID_ORDER).getIntValue("orderStateId") == 11, 5000);
    }

    @Test
    public void theTrialFlowAndPackingListDialogs() throws Exception {
        Activity order = orderScreen("13800000001");
        order.findViewById(R.id.look_pop).performClick();
        Dialog tryout = ShadowDialog.getLatestDialog();
        assertTrue(tryout.isShowing());
        tryout.findViewById(R.id.tryout_ok_btn).performClick();
        assertFalse(tryout.isShowing());

        order.findViewById(R.id.pop_btn).performClick();
        Dialog packList = ShadowDialog.getLatestDialog();
        // Idling lets the recycler lay out its rows before the first one is read.
        AppRun.idle(100);
        View firstRow = ((ViewGroup) packList.findViewById(R.id.recy)).getChildAt(0);
        assertEquals("手表", ((TextView) firstRow.findViewById(R.id.pack_txt)).getText().toString());
        assertEquals("*1", ((TextView) firstRow.findViewById(R.id.pack_txt2)).getText().toString());
        packList.findViewById(R.id.pack_ok_btn).performClick();
        assertFalse(packList.isShowing());
    }

    /** Logged in as the account of the phone: app start, a product card of the home tab, "立即体验". */
    private static Activity orderScreen(String phone) throws Exception {
        // logIn comes before AppStart.run, so the started app uses that account.
        logIn(phone);
        List<Activity> screens = AppStart.run();
        // The last started screen is the main screen with the home tab.
        Activity main = screens.get(screens.size() - 1);
        row(main, "智能手表 S1").findViewById(R.id.item_layout).performClick();
        Activity product = AppRun.next(main);
        // The button's label is set once the product has loaded; tapping it earlier could find it
        // not ready.
        AppRun.waitFor(() -> text(product, R.id.place_order).equals("立即体验"), 5000);
        product.findViewById(R.id.place_order).performClick();
        Activity order = AppRun.next(product);
        AppRun.waitFor(() -> text(order, R.id.coupon_group).length() > 0, 5000);
        return order;
    }

    /** The seeded unpaid order: my orders, its row. */
    private static Activity pendingOrderScreen() throws Exception {
        Activity orders = myOrders("13800000001");
        row(orders, UNPAID_ORDER).performClick();
        Activity stay = AppRun.next(orders);
        // The order number being filled is the sign that the pending order has loaded.
        AppRun.waitFor(() -> text(stay, R.id.stay_order_number).length() > 0, 5000);
        return stay;
    }


    /** Opens the payment popup (terms ticked before, for OrderDeatilsActivity here), checks the method (0: none) and pays. */
    private static void pay(Activity host, int method) {
        // Only the order screen's terms are ticked here; on the pending screen the caller ticks
        // them, as payAPendingOrder does.
        if (host instanceof OrderDeatilsActivity) {
            host.findViewById(R.id.accpet_btn).performClick();
            host.findViewById(R.id.order_pay_btn).performClick();
        } else {
            host.findViewById(R.id.stay_order_pay_btn).performClick();
        }
        // The popup is read from the application's shadow, the latest one opened.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // With method 0 no method is checked, which is how the "请选择支付方式" toast is reached.
        if (method != 0) {
            popup.getContentView().findViewById(method).performClick();
        }
        popup.getContentView().findViewById(R.id.pop_pay_btn).performClick();
    }

    /** WeChat installed and answering errCode: pays the new order and returns the result screen. */
    private static Activity payWithWeChat(Activity order, int errCode) throws Exception {
        PayResp answer = new PayResp();
        answer.errCode = errCode;
        WXAPIFactory.setWXAppInstalled(true);
        WXAPIFactory.setResponse(answer);
        pay(order, R.id.wx_chek);
        // The order screen finishes once it has started the WeChat result screen.
        AppRun.waitFor(() -> shadowOf(order).peekNextStartedActivity() != null, 5000);
        assertTrue(order.isFinishing());
        Activity result = AppRun.next(order);
        assertEquals(WXPayEntryActivity.class, result.getClass());
        return result;
    }

    /** The payment stand-in's notice reaches the server; OK on the result screen shows the paid order. */
    private static void paidOrderFollows(Activity result, String orderNumber, String paymentType) throws Exception {
        // The backend's move to state 2 shows the paid notice has arrived; only then is OK tapped,
        // so the next screen loads the paid order.
        AppRun.waitFor(() -> Backend.data().order(orderNumber).getIntValue("orderStateId") == 2, 5000);
        result.findViewById(R.id.pick_ok_btn).performClick();
        Activity paid = AppRun.next(result);
        assertEquals(2, paid.getIntent().getIntExtra("order_state", -1));
        shows(paid, orderNumber, paymentType);
    }

    /** The paid order's screen. */
    private static void shows(Activity paid, String orderNumber, String paymentType) throws Exception {
        assertEquals(SubscribeActivity.class, paid.getClass());
        // The payment type comes from the server, so the test waits for it before checking the
        // order number.
        AppRun.waitFor(() -> text(paid, R.id.sub_pay_find).equals("支付方式:\t" + paymentType), 5000);
        assertEquals("订单编号:\t" + orderNumber, text(paid, R.id.sub_order_number));
    }




    /** A picker screen 'from' started for a result: the row with the text is tapped and its result handed back once 'done'. */
    private static void pick(Activity from, String rowText, BooleanSupplier done) throws Exception {
        // The picker is started from the intent the screen asked for; its result is passed back by
        // hand through receiveResult.
        Intent request = shadowOf(from).getNextStartedActivity();
        Activity picker = AppRun.start(request);
        row(picker, rowText).performClick();
        assertTrue(picker.isFinishing());
        // Waiting for done before handing back the result makes sure, for the address picker, that
        // the new default is saved before the order screen loads it.
        AppRun.waitFor(done, 5000);
        shadowOf(from).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }
}
