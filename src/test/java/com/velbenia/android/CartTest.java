/*
 * Tests the cart, its checkout and the cashier against the backend's seed data for two users;
 * 13800000001 has its credit authorised and 13800000002 lacks checks. Tests start screens with
 * AppRun, tap views, and use AppRun.waitFor to wait for the replies of the app's HTTP threads.
 * They then assert on texts, toasts, started intents, and the orders and cart entries the backend
 * records. The private helpers chain together: cart opens ShopingActivity, checkout follows its
 * checkout button, submit ticks the agreement and follows to PayTimeActivity1, and cashier joins
 * them for the watch alone. An ActivityMonitor copies each started intent through a Parcel, and
 * restore undoes the payment settings tests change.
 */
package com.velbenia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Parcel;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.modelpay.PayResp;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.velbenia.android.ui.activity.PaySuccessActivity;
import com.velbenia.android.ui.activity.PayTimeActivity1;
import com.velbenia.android.ui.activity.RenLianShiBieActivity;
import com.velbenia.android.ui.activity.ShopingActivity;
import com.velbenia.android.ui.activity.order.MineOrderActivity;
import com.velbenia.android.ui.activity.tab.TryoutActivity;
import com.velbenia.android.ui.activity.tab.credit.AuthoActivity;
import com.velbenia.android.ui.activity.tab.order.InsuranceActivity1;
import com.velbenia.android.ui.activity.tab.order.MultiorderDeatilsActivity;
import com.velbenia.android.wxapi.WXPayEntryActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** The 1.5.1 cart (ShopingActivity), its checkout (MultiorderDeatilsActivity) and the cashier (PayTimeActivity1). */
@RunWith(RobolectricTestRunner.class)
public class CartTest {
    @Rule
    public BackendRule backend = new BackendRule();

    /** The intents of the activities started, as Android hands them over: parcelled at the start. */
    private final List<Intent> delivered = new ArrayList<>();
    /**
     * Kept for the whole test and registered in watchStarts, so every activity start made through
     * Instrumentation, in any screen, adds a copy to delivered.
     */
    private final Instrumentation.ActivityMonitor starts = new Instrumentation.ActivityMonitor() {
        @Override
        public Instrumentation.ActivityResult onStartActivity(Intent intent) {
            // Writing and reading back through a Parcel drops anything that cannot travel between
            // processes. A screen started from delivered therefore sees only what survives the
            // trip, unlike the intent the shadow records.
            Parcel parcel = Parcel.obtain();
            intent.writeToParcel(parcel, 0);
            // The read must begin at the start of the data just written, or createFromParcel would
            // read past it.
            parcel.setDataPosition(0);
            delivered.add(Intent.CREATOR.createFromParcel(parcel));
            parcel.recycle();
            // A null result lets the start go on as usual instead of being answered by the
            // monitor.
            return null;
        }
    };

    @Before
    public void watchStarts() {
        ShadowInstrumentation.getInstrumentation().addMonitor(starts);
    }

    @After
    public void restore() {
        ShadowInstrumentation.getInstrumentation().removeMonitor(starts);
        // Resets the Alipay result, the WeChat installed flag and the WeChat response, which some
        // tests change, so the next test starts from the same settings.
        PayTask.setResult("6001", "", "用户取消");
        WXAPIFactory.setWXAppInstalled(false);
        WXAPIFactory.setResponse(null);
    }

    // ---- the cart

    @Test
    public void pickAnEntryOfTheCartAndCheckItOut() throws Exception {
        AppRun.logIn("13800000001");
        Activity cart = cart();
        // the headphones' rental began yesterday: they cannot be bought any more
        AppRun.row(cart, "降噪耳机").performClick();
        AppRun.row(cart, "智能手表 S1").performClick();
        assertEquals("已选1项", AppRun.text(cart, R.id.num));
        assertEquals("¥69.30", AppRun.text(cart, R.id.price));

        cart.findViewById(R.id.xiedan).performClick();
        Activity checkout = AppRun.next(cart);
        assertEquals(MultiorderDeatilsActivity.class, checkout.getClass());
        assertEquals(Arrays.asList("801"), checkout.getIntent().getStringArrayListExtra("listIds"));
    }

    @Test
    public void selectAllTakesWhatCanStillBeRentedAndEditingDropsThePicks() throws Exception {
        AppRun.logIn("13800000001");
        Activity cart = cart();
        // Selecting all is expected to skip the headphones: 2 items, 69.30 + 720.00 = ¥789.30.
        cart.findViewById(R.id.yuan).performClick();
        assertEquals("已选2项", AppRun.text(cart, R.id.num));
        assertEquals("¥789.30", AppRun.text(cart, R.id.price));

        // In edit mode the label turns to the finish text, the count shows the select-all text and
        // the checkout button is disabled. Leaving edit mode restores the button.
        cart.findViewById(R.id.edit).performClick();
        assertEquals("完成", AppRun.text(cart, R.id.edit));
        assertEquals("全选", AppRun.text(cart, R.id.num));
        assertFalse(cart.findViewById(R.id.xiedan).isEnabled());
        cart.findViewById(R.id.edit).performClick();
        assertEquals("编辑", AppRun.text(cart, R.id.edit));
        assertTrue(cart.findViewById(R.id.xiedan).isEnabled());
    }

    @Test
    public void checkingOutNothingIsRefused() throws Exception {
        AppRun.logIn("13800000001");
        Activity cart = cart();
        // With nothing picked, the test expects a toast and no started activity.
        cart.findViewById(R.id.xiedan).performClick();
        assertEquals("没有选择购买的商品", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(cart).getNextStartedActivity());
    }

    @Test
    public void aUserWithoutFaceCheckIsOfferedItBeforeTheCheckout() throws Exception {
        AppRun.logIn("13800000002");
        Activity cart = cart();
        AppRun.row(cart, "VR 眼镜").performClick();
        cart.findViewById(R.id.xiedan).performClick();
        // The face-check offer is a dialog. Its confirm button opens RenLianShiBieActivity with
        // type 0, and the exit button skips straight to the checkout.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_txt_enter).performClick();
        Intent faceCheck = shadowOf(cart).getNextStartedActivity();
        assertEquals(RenLianShiBieActivity.class.getName(), faceCheck.getComponent().getClassName());
        assertEquals(0, faceCheck.getIntExtra("type", -1));
        // back from the face check, the checkout follows
        shadowOf(cart).receiveResult(faceCheck, 333, null);
        assertEquals(Arrays.asList("804"), AppRun.next(cart).getIntent().getStringArrayListExtra("listIds"));

        // or the user goes on without it
        cart.findViewById(R.id.xiedan).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_txt_exit1).performClick();
        assertEquals(MultiorderDeatilsActivity.class, AppRun.next(cart).getClass());
    }

    // ---- the checkout

    @Test
    public void checkOutWithAPickupPointACouponInsuranceAndARemark() throws Exception {
        AppRun.logIn("13800000001");
        Activity cart = cart();
        cart.findViewById(R.id.yuan).performClick();
        Activity checkout = checkout(cart);
        // rent 69.30 + 720.00, deposits 10497 less the credit's 1000, the drone's insurance 80 taken by default
        assertEquals("¥\t789.30", AppRun.text(checkout, R.id.experience_price));
        assertEquals("¥ 9497.00", AppRun.text(checkout, R.id.procuct_price));
        assertEquals("已选(1)", AppRun.text(checkout, R.id.jixiang));
        assertEquals("¥ 10366.30", AppRun.text(checkout, R.id.pay_total_price));
        assertEquals("（2张）可用优惠劵", AppRun.text(checkout, R.id.coupon_group));

        checkout.findViewById(R.id.selfs).performClick();
        // Consumes the shadow's record of the start so it cannot be returned later. The picker is
        // then started from the parcelled copy, as Android would deliver it.
        shadowOf(checkout).getNextStartedActivity();
        Activity points = AppRun.start(delivered.get(delivered.size() - 1));
        ListView list = (ListView) points.findViewById(R.id.self_listview);
        View beijing = AppRun.row(points, "北京中关村体验店");
        list.performItemClick(beijing, list.getPositionForView(beijing), 0);
        // The picker's result code and intent are handed back to the checkout as the result of the
        // same request.
        shadowOf(checkout).receiveResult(delivered.get(delivered.size() - 1), shadowOf(points).getResultCode(), shadowOf(points).getResultIntent());
        assertEquals("自提地址", AppRun.text(checkout, R.id.address_title));
        assertEquals("北京市海淀区中关村大街9号", AppRun.text(checkout, R.id.adress_deatils));

        checkout.findViewById(R.id.couponlayout).performClick();
        pick(checkout, "满100元使用");
        assertEquals("-¥ 20.00", AppRun.text(checkout, R.id.reduce_price));

        // the watch's insurance too
        checkout.findViewById(R.id.insurance).performClick();
        // Gives the bottom dialog time to show. It is then looked up in the checkout's own decor
        // view, where the test expects its list.
        AppRun.idle(500);
        View dialog = checkout.getWindow().getDecorView();
        ((RecyclerView) dialog.findViewById(R.id.recyclerview)).getChildAt(0).performClick();
        tapOutside(dialog.findViewById(com.orhanobut.dialogplus.R.id.dialogplus_outmost_container));
        // Adding the watch's 20 of insurance is offset by the coupon's 20 off, so the total stays
        // 10366.30 + 20 - 20 = 10366.30.
        assertEquals("已选(2)", AppRun.text(checkout, R.id.jixiang));
        assertEquals("¥ 10366.30", AppRun.text(checkout, R.id.pay_total_price));

        checkout.findViewById(R.id.remarks_layout).performClick();
        Intent request = shadowOf(checkout).getNextStartedActivity();
        Activity remarks = AppRun.start(request);
        ((EditText) remarks.findViewById(R.id.edit_remarks)).setText("周末取货");
        remarks.findViewById(R.id.remarks_yes).performClick();
        shadowOf(checkout).receiveResult(request, shadowOf(remarks).getResultCode(), shadowOf(remarks).getResultIntent());

        Activity cashier = submit(checkout);
        // Submitting is expected to finish the cart as well as open the cashier.
        assertTrue(cart.isFinishing());
        String paymentNo = cashier.getIntent().getStringExtra("paymentNo");
        // All orders of one submission share its payment number; three are expected. Each carries
        // the pickup point, the remark and state 1. Only the first carries the coupon and the 20
        // of insurance.
        List<JSONObject> orders = Backend.data().all(Backend.data().orders, "paymentNo", paymentNo);
        assertEquals(3, orders.size());
        for (JSONObject order : orders) {
            assertEquals("2", order.getString("selfId"));
            assertEquals("周末取货", order.getString("appRemark"));
            assertEquals(1, order.getIntValue("orderStateId"));
        }
        assertEquals("702", orders.get(0).getString("couponId"));
        assertEquals(20.0, orders.get(0).getDoubleValue("insuranceAmount"), 0);
        // One cart entry of user 10001 is expected to remain after checkout.
        assertEquals(1, Backend.data().all(Backend.data().carts, "uuid", "10001").size());
    }

    @Test
    public void withoutAnAddressTheOrderIsNotSubmitted() throws Exception {
        AppRun.logIn("13800000001");
        // Removing the user's addresses before the checkout opens leaves it with no delivery
        // address to fill in.
        Backend.data().addresses.removeIf(address -> address.getString("uuid").equals("10001"));
        Activity checkout = checkoutOf("801");
        checkout.findViewById(R.id.tongyi).performClick();
        checkout.findViewById(R.id.order_pay_btn).performClick();
        assertEquals("亲,您还没有选择收货地址", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(checkout).getNextStartedActivity());
    }

    @Test
    public void theAgreementMustBeTickedAndTheOrderIsSubmittedOnce() throws Exception {
        AppRun.logIn("13800000001");
        Activity checkout = checkoutOf("801");
        // Tapping before the agreement is ticked only shows a toast.
        checkout.findViewById(R.id.order_pay_btn).performClick();
        assertEquals("亲,您还没有同意用户租赁与服务协议", ShadowToast.getTextOfLatestToast());

        int orders = Backend.data().orders.size();
        checkout.findViewById(R.id.tongyi).performClick();
        checkout.findViewById(R.id.order_pay_btn).performClick();
        // The second tap comes while the first submission is still pending. The test expects the
        // repeat toast, exactly one cashier start and exactly one new order.
        checkout.findViewById(R.id.order_pay_btn).performClick();
        assertEquals("请不要重复提交", ShadowToast.getTextOfLatestToast());
        AppRun.waitFor(() -> shadowOf(checkout).peekNextStartedActivity() != null, 5000);
        assertEquals(PayTimeActivity1.class, AppRun.next(checkout).getClass());
        assertNull(shadowOf(checkout).getNextStartedActivity());
        assertEquals(orders + 1, Backend.data().orders.size());
    }

    @Test
    public void aCreditNotAuthorisedOrAFaceNotCheckedIsOfferedTheCheck() throws Exception {
        AppRun.logIn("13800000002");
        Activity checkout = checkoutOf("804");
        assertEquals("完成认证减免押金", AppRun.text(checkout, R.id.product_crdit_price));
        checkout.findViewById(R.id.product_crdit_price).performClick();
        assertEquals(AuthoActivity.class.getName(), shadowOf(checkout).getNextStartedActivity().getComponent().getClassName());

        // Setting the user's zmFlag to Y on the backend makes a fresh checkout offer only the face
        // check instead of the credit authorisation.
        Backend.data().user("13800000002").put("zmFlag", "Y");
        Activity faceOnly = checkoutOf("804");
        faceOnly.findViewById(R.id.product_crdit_price).performClick();
        assertEquals(RenLianShiBieActivity.class.getName(), shadowOf(faceOnly).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theInsuranceCoverAndTheRentalNotesOpenFromTheCheckout() throws Exception {
        AppRun.logIn("13800000001");
        Activity checkout = checkoutOf("801", "802");
        checkout.findViewById(R.id.product).performClick();
        Activity cover = AppRun.next(checkout);
        assertEquals(InsuranceActivity1.class, cover.getClass());
        assertTrue(AppRun.texts(cover).containsAll(Arrays.asList("智能手表 S1", "意外损坏", "进水")));
        // Paging to the next product is expected to show the drone's cover; the idle lets the
        // ViewPager settle on item 1.
        cover.findViewById(R.id.you).performClick();
        AppRun.idle(1000);
        assertEquals(1, ((ViewPager) cover.findViewById(R.id.shangpin)).getCurrentItem());
        assertTrue(AppRun.texts(cover).contains("无人机 Air"));

        checkout.findViewById(R.id.look_pop).performClick();
        assertEquals(TryoutActivity.class, AppRun.next(checkout).getClass());
    }

    // ---- the cashier

    @Test
    public void payTheCheckoutWithAlipay() throws Exception {
        PayTask.setResult("9000", "", "");
        Activity cashier = cashier();
        // The countdown is expected to start at thirty minutes; either 29 or 30 is accepted
        // because a second may tick before the text is read.
        assertTrue(AppRun.text(cashier, R.id.CountdownView).matches("00:(29|30):\\d\\d"));
        cashier.findViewById(R.id.zhb_chek).performClick();
        cashier.findViewById(R.id.ok_pay).performClick();
        AppRun.waitFor(() -> shadowOf(cashier).peekNextStartedActivity() != null, 5000);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        Activity paid = AppRun.next(cashier);
        assertEquals(PaySuccessActivity.class, paid.getClass());
        // watch 69.30 + deposit 999.00
        assertEquals("¥1068.30", AppRun.text(paid, R.id.price));
        String paymentNo = cashier.getIntent().getStringExtra("paymentNo");
        assertEquals("支付宝", Backend.data().find(Backend.data().orders, "paymentNo", paymentNo).getString("paymentType"));
    }

    @Test
    public void anUnpaidPaymentLeadsToTheOrderListAndATapIsTakenOnce() throws Exception {
        // No Alipay result is set in this test, and it expects the payment to fail: a toast, the
        // order list at position 0, and the cashier finishing.
        Activity cashier = cashier();
        cashier.findViewById(R.id.zhb_chek).performClick();
        cashier.findViewById(R.id.ok_pay).performClick();
        // The second tap comes while the first payment is pending and is expected to be refused
        // with a toast.
        cashier.findViewById(R.id.ok_pay).performClick();
        assertEquals("请不要重复提交", ShadowToast.getTextOfLatestToast());
        AppRun.waitFor(() -> shadowOf(cashier).peekNextStartedActivity() != null, 5000);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        Intent orders = shadowOf(cashier).getNextStartedActivity();
        assertEquals(MineOrderActivity.class.getName(), orders.getComponent().getClassName());
        assertEquals(0, orders.getIntExtra("position", -1));
        assertTrue(cashier.isFinishing());
    }

    @Test
    public void weChatPaysTheCheckoutAndShowsItsAmountAndNumber() throws Exception {
        PayResp paid = new PayResp();
        WXAPIFactory.setWXAppInstalled(true);
        WXAPIFactory.setResponse(paid);
        Activity cashier = cashier();
        // No payment method is ticked. With WeChat reported installed, the test expects the WeChat
        // path and its result screen.
        cashier.findViewById(R.id.ok_pay).performClick();
        AppRun.waitFor(() -> shadowOf(cashier).peekNextStartedActivity() != null, 5000);
        Activity result = AppRun.next(cashier);
        assertEquals(WXPayEntryActivity.class, result.getClass());
        String paymentNo = cashier.getIntent().getStringExtra("paymentNo");
        assertEquals(paymentNo, AppRun.text(result, R.id.order_num));
        assertEquals("￥1068.3", AppRun.text(result, R.id.result_pay));
        List<JSONObject> orders = Backend.data().all(Backend.data().orders, "paymentNo", paymentNo);
        // The payment type is awaited because it can change after the result screen shows. The
        // orders are then expected in state 2.
        AppRun.waitFor(() -> orders.stream().allMatch(order -> "微信支付".equals(order.getString("paymentType"))), 5000);
        assertEquals(2, orders.get(0).getIntValue("orderStateId"));
    }

    // ----

    private static Activity cart() throws Exception {
        Activity cart = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), ShopingActivity.class));
        // The cart's list gets its adapter only once the cart reply has arrived, so a set adapter
        // marks the cart as loaded.
        AppRun.waitFor(() -> ((RecyclerView) cart.findViewById(R.id.shopingrecyclerView)).getAdapter() != null, 5000);
        return cart;
    }

    /** The checkout of the picks of the cart, once its amounts show. */
    private static Activity checkout(Activity cart) throws Exception {
        cart.findViewById(R.id.xiedan).performClick();
        Activity checkout = AppRun.next(cart);
        // An empty total means the checkout's reply has not been applied yet.
        AppRun.waitFor(() -> AppRun.text(checkout, R.id.pay_total_price).length() > 0, 5000);
        return checkout;
    }

    /** The checkout of cart entries, as the cart opens it. */
    private static Activity checkoutOf(String... listIds) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MultiorderDeatilsActivity.class)
                .putStringArrayListExtra("listIds", new ArrayList<>(Arrays.asList(listIds)));
        Activity checkout = AppRun.start(intent);
        // Some checkouts are awaited on the experience price instead, so either text showing
        // counts as loaded.
        AppRun.waitFor(() -> AppRun.text(checkout, R.id.pay_total_price).length() > 0
                || AppRun.text(checkout, R.id.experience_price).length() > 0, 5000);
        return checkout;
    }

    /** Ticks the agreement, submits, and follows to the cashier. */
    private static Activity submit(Activity checkout) throws Exception {
        checkout.findViewById(R.id.tongyi).performClick();
        checkout.findViewById(R.id.order_pay_btn).performClick();
        // The order is submitted on the app's HTTP threads, so the cashier start is awaited with a
        // peek, which leaves it for AppRun.next to follow.
        AppRun.waitFor(() -> shadowOf(checkout).peekNextStartedActivity() != null, 5000);
        Activity cashier = AppRun.next(checkout);
        assertEquals(PayTimeActivity1.class, cashier.getClass());
        return cashier;
    }

    /** The cashier of the watch (cart entry 801) checked out from the cart. */
    private static Activity cashier() throws Exception {
        AppRun.logIn("13800000001");
        Activity cart = cart();
        AppRun.row(cart, "智能手表 S1").performClick();
        return submit(checkout(cart));
    }

    /** The picker 'from' started: the row with the text is tapped and its result handed back. */
    private static void pick(Activity from, String rowText) throws Exception {
        Intent request = shadowOf(from).getNextStartedActivity();
        Activity picker = AppRun.start(request);
        AppRun.row(picker, rowText).performClick();
        // The tapped row is expected to finish the picker with its result, which is then returned
        // to 'from' as the answer to its request.
        assertTrue(picker.isFinishing());
        shadowOf(from).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** A tap outside a bottom dialog (DialogPlus), which closes it. */
    private static void tapOutside(View outside) {
        long now = SystemClock.uptimeMillis();
        // A single ACTION_DOWN at (1, 1) in the outermost container is taken as a tap outside. The
        // idle lets the dialog close before the next assertion.
        outside.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        AppRun.idle(1000);
    }
}
