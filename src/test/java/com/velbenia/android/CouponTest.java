/*
 * Exercises the coupon screens under Robolectric against the test backend: the wallet's paged
 * coupon list, how it marks the expired coupon, the wallet menu's entry to it, and picking a
 * coupon while ordering. Screens are reached through MeTabTest's login and tab helpers and AppRun,
 * and waitFor polls because lists fill from backend calls after a screen starts.
 */
package com.velbenia.android;

import static com.velbenia.android.AppRun.text;
import static com.velbenia.android.MeTabTest.firstRow;
import static com.velbenia.android.MeTabTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velbenia.android.ui.activity.tab.order.OrderDeatilsActivity;
import com.velbenia.android.ui.activity.tab4.WalletActivity;
import com.velbenia.android.ui.activity.tab4.WalletCouponActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** The coupons: the wallet's list (WalletCouponActivity) and choosing a coupon for an order (UserCouponActivity). */
@RunWith(RobolectricTestRunner.class)
public class CouponTest {
    @Rule
    public BackendRule backend = new BackendRule();

    /** The order screen as a product's "order" button opens it: 无人机 Air for 5 days. */
    static Activity orderScreen() throws Exception {
        MeTabTest.login("13800000001");
        Activity order = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), OrderDeatilsActivity.class)
                .putExtra("product_id", "104").putExtra("slectedDate", 5));
        // Waiting for the coupon row's summary text makes sure the order's available coupons have
        // loaded before anyone taps the row.
        AppRun.waitFor(() -> text(order, R.id.coupon_group).equals("2张可用"), 5000);
        return order;
    }

    private static int items(ListView rows) {
        // Subtracting header and footer views leaves only coupon rows, so counts such as 20 or 25
        // ignore any loading views the pull-to-refresh list adds.
        return rows.getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount();
    }

    /** The list scrolled to its end, then a finger drawn upwards over it. */
    private static void pullUp(PullToRefreshListView list) {
        ListView rows = list.getRefreshableView();
        // A pull up only loads more once the last row is on screen, so the list is scrolled by
        // half its height at a time until it is.
        while (rows.getLastVisiblePosition() < rows.getCount() - 1) {
            rows.scrollListBy(rows.getHeight() / 2);
        }
        float x = list.getWidth() / 2f;
        long down = SystemClock.uptimeMillis();
        // The finger goes down one pixel above the bottom and moves up in 10-pixel steps: for a
        // list 100 pixels high that is down at 99, moves at 89, 79 and on to 9, and up at 1.
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, list.getHeight() - 1, 0));
        for (int y = list.getHeight() - 11; y > 0; y -= 10) {
            list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, 1, 0));
    }

    @Test
    public void theWalletListsTheCouponsPageByPage() throws Exception {
        for (int i = 0; i < 22; i++) {
            // Cloning leaves coupon 701 itself unchanged while each copy gets its own id, 800 to
            // 821.
            JSONObject coupon = (JSONObject) Backend.data().find(Backend.data().coupons, "userCouponId", "701").clone();
            coupon.put("userCouponId", String.valueOf(800 + i));
            Backend.data().coupons.add(coupon);
        }
        Activity wallet = open(MeTabTest.mineTab("13800000001"), R.id.mine_coupon_layout);
        PullToRefreshListView list = wallet.findViewById(R.id.self_coupon_list);
        ListView rows = list.getRefreshableView();
        // The three fixture coupons plus 22 copies make 25: the first page shows 20, the first
        // pull up adds the other 5, and the second finds nothing new and toasts.
        AppRun.waitFor(() -> items(rows) == 20, 5000);
        pullUp(list);
        AppRun.waitFor(() -> items(rows) == 25, 5000);
        pullUp(list);
        // Nothing is polled here, so a fixed pause lets the empty load come back before the toast
        // is read.
        AppRun.idle(500);
        assertEquals("暂无最新数据", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theWalletGreysOnlyTheExpiredCoupon() throws Exception {
        Activity wallet = open(MeTabTest.mineTab("13800000001"), R.id.mine_coupon_layout);
        ListView rows = ((PullToRefreshListView) wallet.findViewById(R.id.self_coupon_list)).getRefreshableView();
        AppRun.waitFor(() -> items(rows) == 3, 5000);
        for (int i = 0; i < 3; i++) {
            // A null convertView makes the adapter build each row afresh; the header count is
            // added because the list's adapter positions include its headers.
            View row = rows.getAdapter().getView(rows.getHeaderViewsCount() + i, null, rows);
            // The coupon worth 5 is the expired one; comparing booleans checks both ways, so a
            // grey amount or visible expiry label on any other row fails too.
            boolean expired = text(row, R.id.coupon_money).equals("5");
            assertEquals(expired, ((TextView) row.findViewById(R.id.coupon_money)).getCurrentTextColor() == 0xFF808080);
            assertEquals(expired, row.findViewById(R.id.coupon_timeout).getVisibility() == View.VISIBLE);
        }
    }

    @Test
    public void theWalletMenuOpensTheCoupons() throws Exception {
        MeTabTest.login("13800000001");
        Activity menu = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), WalletActivity.class));
        assertEquals(WalletCouponActivity.class, open(menu, R.id.self_wallet_coupon_access).getClass());
    }

    @Test
    public void aCouponIsChosenForAnOrder() throws Exception {
        Activity order = orderScreen();
        Activity coupons = open(order, R.id.couponlayout);
        AppRun.waitFor(() -> AppRun.texts(coupons).contains("满30元使用"), 5000);
        firstRow(coupons.findViewById(R.id.self_coupon_list)).performClick();
        assertTrue(coupons.isFinishing());
        // The picker returns the chosen coupon as JSON in the result's "json" extra; 701 is the
        // first row.
        assertEquals(Activity.RESULT_OK, shadowOf(coupons).getResultCode());
        JSONObject chosen = JSONObject.parseObject(shadowOf(coupons).getResultIntent().getStringExtra("json"));
        assertEquals("701", chosen.getString("userCouponId"));

        // The result is handed to the order screen by hand, as if its request had returned, and
        // the order then shows the coupon's name and a 10 reduction.
        shadowOf(order).receiveResult(coupons.getIntent(), shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());
        assertEquals("新人礼券\t\t-￥10", text(order, R.id.reduce_price));
    }
}
