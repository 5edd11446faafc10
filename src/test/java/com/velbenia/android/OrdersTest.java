/*
 * Drives the app under Robolectric from its start to the my-orders screen and checks that screen's
 * tabs, paging, pull-down refresh, lost-session handling and empty tab against the order data held
 * by Backend. The static helpers are shared with other tests and build on each other: myOrders
 * navigates, page finds the list inside the tab fragment for a type, list waits for that tab's
 * first page, and rows unwraps the adapter. numbers, shown and rowOf read order numbers out of row
 * views that the adapter builds.
 */
package com.velbenia.android;

import static com.velbenia.android.AppRun.logIn;
import static com.velbenia.android.AppRun.text;
import static com.velbenia.android.HomeTest.pull;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velbenia.android.ui.activity.login.LoginActivity;
import com.velbenia.android.ui.activity.order.frgment.FragmentOrderList;
import com.velbenia.android.utils.SharePreferenceUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;

/** My orders (Tab4 → MineOrderActivity): the tabs by state, paging, refresh, a lost session, an empty tab. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {
    @Rule
    public BackendRule backend = new BackendRule();

    /** App start → 我的 → 我的订单, logged in with the phone. */
    static Activity myOrders(String phone) throws Exception {
        // Logs in first because the no-argument myOrders() only navigates and relies on whatever
        // session already exists.
        logIn(phone);
        return myOrders();
    }

    static Activity myOrders() throws Exception {
        List<Activity> screens = AppStart.run();
        // The last screen AppStart.run reports is taken as the main screen that holds the bottom
        // tabs.
        Activity main = screens.get(screens.size() - 1);
        main.findViewById(R.id.tab_mine).performClick();
        // Lets the tab switch settle before the orders entry on that tab is clicked.
        AppRun.idle(100);
        main.findViewById(R.id.mine_order_layout).performClick();
        return AppRun.next(main);
    }

    /** The list of the tab whose tag_type is given, once its first page is in. */
    static PullToRefreshListView list(Activity orders, int type) throws Exception {
        // Waits, up to the 5000 limit, until the tab's fragment has a view and its list has an
        // adapter; rows returns null until the first page has been set.
        AppRun.waitFor(() -> page(orders, type) != null && rows(page(orders, type)) != null, 5000);
        return page(orders, type);
    }

    /** 全部 with all its pages in (pulled up to its end). */
    static PullToRefreshListView everyOrder(Activity orders) throws Exception {
        ((ViewGroup) ((ViewGroup) orders.findViewById(R.id.order_tab)).getChildAt(0)).getChildAt(0).performClick();
        // The click on the tab strip's first child selects 全部, whose fragment type is 0.
        PullToRefreshListView all = list(orders, 0);
        // The expected count covers only this user's orders whose deleted flag is exactly "N"; any
        // other value is treated as deleted.
        String uuid = SharePreferenceUtil.getUid(orders);
        int count = 0;
        for (JSONObject order : Backend.data().all(Backend.data().orders, "uuid", uuid)) {
            count += order.getString("deleted").equals("N") ? 1 : 0;
        }
        // Pulls up one page at a time until the list holds every counted order; each pull must
        // grow the row count before the next one starts.
        while (rows(all).getCount() < count) {
            // The count is captured before the pull so the wait compares against the size at that
            // moment.
            int before = rows(all).getCount();
            // false is a pull up, which loads the next page; true is a pull down, which reloads
            // the first page (see aPullUpLoadsTheNextPageAndAPullDownTheFirstAgain).
            pull(all, false);
            AppRun.waitFor(() -> rows(all).getCount() > before, 5000);
        }
        return all;
    }

    private static PullToRefreshListView page(Activity orders, int type) {
        // Every fragment is scanned, and the one matched is the FragmentOrderList whose "type"
        // argument equals the requested type. A fragment whose view has not been created yet is
        // skipped, so the result is null while the tab is still being built.
        for (Fragment fragment : ((FragmentActivity) orders).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FragmentOrderList && fragment.getArguments().getInt("type") == type && fragment.getView() != null) {
                return (PullToRefreshListView) fragment.getView().findViewById(R.id.order_list);
            }
        }
        return null;
    }

    /** The app's row adapter of a list (null before its first page). */
    static BaseAdapter rows(PullToRefreshListView list) {
        ListView view = list.getRefreshableView();
        // The ListView's adapter is a HeaderViewListAdapter around the app's BaseAdapter, so the
        // wrapped adapter is what holds the order rows.
        return view.getAdapter() == null ? null : (BaseAdapter) ((HeaderViewListAdapter) view.getAdapter()).getWrappedAdapter();
    }

    /** The order numbers the list shows, in order. */
    static List<String> numbers(PullToRefreshListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rows(list).getCount(); i++) {
            // Each row view is built through the adapter rather than read off the screen, so rows
            // that are scrolled out of view are still counted.
            out.add(number(row(list, i)));
        }
        return out;
    }

    /** The order numbers a tab shows now (null while it loads); none when the tab shows the no-data image. */
    static List<String> shown(Activity orders, int type) {
        PullToRefreshListView list = page(orders, type);
        if (list == null || rows(list) == null) {
            return null;
        }
        // A hidden list means the tab shows its no-data image. That case returns an empty list,
        // while null is kept for a tab that is still loading.
        return list.getVisibility() == View.VISIBLE ? numbers(list) : new ArrayList<String>();
    }

    static View row(PullToRefreshListView list, int position) {
        // A null convertView makes the adapter inflate a fresh view on each call.
        return rows(list).getView(position, null, list.getRefreshableView());
    }

    /** The row of an order, once the list shows it. */
    static View row(PullToRefreshListView list, String orderNumber) throws Exception {
        AppRun.waitFor(() -> rowOf(list, orderNumber) != null, 5000);
        return rowOf(list, orderNumber);
    }

    static View rowOf(PullToRefreshListView list, String orderNumber) {
        // rows(list) is checked in the loop condition so a list without its first page yields null
        // instead of throwing.
        for (int i = 0; rows(list) != null && i < rows(list).getCount(); i++) {
            View row = row(list, i);
            if (number(row).equals(orderNumber)) {
                return row;
            }
        }
        return null;
    }

    private static String number(View row) {
        // Only the exact label prefix "订单号:" followed by a tab is removed; text without it is
        // returned unchanged.
        return ((TextView) row.findViewById(R.id.order_number)).getText().toString().replace("订单号:\t", "");
    }

    @Test
    public void myOrdersListAllOrdersAndEachTabItsStates() throws Exception {
        Activity orders = myOrders("13800000001");
        PullToRefreshListView all = list(orders, 0);
        // newest first, ten a page
        assertEquals(Arrays.asList("20240201000201", "20240201000102", "20240201000101", "20240110000014", "20240110000011",
                "20240110000010", "20240110000009", "20240110000008", "20240110000007", "20240110000006"), numbers(all));

        // order_tab's first child is the strip of tab views; index 2 is 已支付, which maps to
        // fragment type 2.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) orders.findViewById(R.id.order_tab)).getChildAt(0);
        assertEquals("已支付", ((TextView) tabs.getChildAt(2)).getText().toString());
        tabs.getChildAt(2).performClick();
        // Gives the tab change time to create the paid tab's fragment before its list is looked
        // up.
        AppRun.idle(100);
        PullToRefreshListView paid = list(orders, 2);
        assertTrue(paid.isShown());
        assertEquals(Arrays.asList("20240110000003", "20240110000002"), numbers(paid));
        assertEquals("待发货", text(row(paid, "20240110000002"), R.id.order_state));
    }

    @Test
    public void aPullUpLoadsTheNextPageAndAPullDownTheFirstAgain() throws Exception {
        Activity orders = myOrders("13800000001");
        PullToRefreshListView all = list(orders, 0);
        // The first page holds 10 rows. One pull up brings in the remaining 4, for 14 in all.
        assertEquals(10, rows(all).getCount());
        pull(all, false);
        AppRun.waitFor(() -> rows(all).getCount() == 14, 5000);
        assertEquals(Arrays.asList("20240110000005", "20240110000003", "20240110000002", "20240110000001"), numbers(all).subList(10, 14));

        // The newest order is marked deleted on the server. The pull down then reloads the first
        // page: it still has 10 rows, but it starts with the next order.
        Backend.data().order("20240201000201").put("deleted", "Y");
        pull(all, true);
        AppRun.waitFor(() -> rows(all).getCount() == 10 && numbers(all).get(0).equals("20240201000102"), 5000);
    }

    @Test
    public void aSessionTheServerNoLongerKnowsGoesToLogin() throws Exception {
        logIn("13800000001");
        // The server's token is replaced, so the token the app stored at login no longer matches.
        // The orders request is then refused, and the screen finishes and starts LoginActivity.
        Backend.data().user("13800000001").put("token", "token-of-a-later-login");
        Activity orders = myOrders();
        // The refusal arrives with the reply, so the test waits for finishing rather than checking
        // it at once.
        AppRun.waitFor(orders::isFinishing, 5000);
        assertEquals(LoginActivity.class.getName(), shadowOf(orders).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anEmptyFirstPageShowsTheNoDataImage() throws Exception {
        // This user has no unpaid orders (type 1) but does have orders in use (type 4), so one tab
        // is empty and the other is not.
        Activity orders = myOrders("13800000002");
        PullToRefreshListView unpaid = list(orders, 1);
        // The no-data image is a sibling of the list, so it is found through the list's parent.
        View noData = ((View) unpaid.getParent()).findViewById(R.id.notify_no_data);
        assertEquals(View.GONE, unpaid.getVisibility());
        assertEquals(View.VISIBLE, noData.getVisibility());
        PullToRefreshListView inUse = list(orders, 4);
        assertEquals(View.VISIBLE, inUse.getVisibility());
        assertEquals(View.GONE, ((View) inUse.getParent()).findViewById(R.id.notify_no_data).getVisibility());
    }
}
