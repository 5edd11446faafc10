/*
 * Drives the home tab of the running app under Robolectric against a local backend whose data the
 * tests edit: products, banners, users and the app's update reply. A test starts the app through
 * start, then finds a pager page's list with page and waits on rows until the list has filled. It
 * then acts on the list with finger-like gestures (pull, swipe, scrolling in row) and clicks.
 * Results are read from started intents or activities, from toasts, from the latest dialog's
 * texts, and from the backend's own lists, which the app's requests change.
 */
package com.velbenia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velbenia.android.ui.activity.login.LoginActivity;
import com.velbenia.android.ui.activity.tab.BannerZhActivity;
import com.velbenia.android.ui.activity.tab.ProductDeatilsActivity;
import com.velbenia.android.ui.activity.tab.ProductMoreDeatilsActivity;
import com.velbenia.android.ui.fragment.tab.Tab1;
import com.velbenia.android.utils.SharePreferenceUtil;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** The home tab (Tab1): the banner and product feed on its first page, a category on the others, collecting from a card. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * Declared as a JUnit rule, so it wraps every test method of the class.
     */
    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void theHomeFeedPagesItsProductsAndOpensBannersAndCards() throws Exception {
        // Three more products of type 1 make the catalogue longer than the feed's first page of
        // ten rows, so a pull up has a later page to fetch; all is read after the additions so it
        // counts them.
        addProducts("1", 3);
        int all = Backend.data().products.size();
        FragmentActivity main = start();
        PullToRefreshListView feed = page(main, 0);
        AppRun.waitFor(() -> rows(feed) == 10, 5000);
        // the carousel shows zhima's banner first, summer's after a swipe
        ViewPager banner = (ViewPager) feed.findViewById(R.id.looper_pager);
        // shownPage picks the child whose left edge matches the pager's scroll offset, so the
        // click reaches the banner a user would see rather than whichever child comes first.
        shownPage(banner).performClick();
        assertEquals(BannerZhActivity.class.getName(), AppRun.next(main).getClass().getName());
        // After the swipe the second banner is on screen, and its click opens a web screen whose
        // address travels in the url extra.
        swipe(banner);
        shownPage(banner).performClick();
        Activity web = AppRun.next(main);
        assertEquals(ProductMoreDeatilsActivity.class.getName(), web.getClass().getName());
        assertEquals("http://www.shop.example/special/summer.html", web.getIntent().getStringExtra("url"));

        // A pull up at the end of the list loads the next page; the wait for all rows means the
        // whole catalogue fits in two pages.
        pull(feed, false);
        AppRun.waitFor(() -> rows(feed) == all, 5000);
        // last is the id of the final product taken before the catalogue loses its first entry,
        // and the pull down then asks for the first page again.
        String last = Backend.data().products.get(all - 1).getString("product_id");
        Backend.data().products.remove(0);
        pull(feed, true);
        // a row of the later page opens its product while the refresh is on its way
        row(feed, all - 1).findViewById(R.id.item_layout).performClick();
        // The click lands before the refresh's reply replaces the rows, so the started intent
        // still carries the id from the longer, two-page list.
        assertEquals(last, shadowOf(main).getNextStartedActivity().getStringExtra("product_id"));
        // After the refresh the list holds a single page of ten rows again, the loaded later page
        // dropped.
        AppRun.waitFor(() -> rows(feed) == 10, 5000);
        assertEquals("运动手环 B2", ((TextView) row(feed, 0).findViewById(R.id.item_txt_name)).getText().toString());

        // On the refreshed page the intent names the product screen and carries both the product
        // id and its type id as strings.
        row(feed, 2).findViewById(R.id.item_layout).performClick();
        Intent product = shadowOf(main).getNextStartedActivity();
        assertEquals(ProductDeatilsActivity.class.getName(), product.getComponent().getClassName());
        assertEquals("104", product.getStringExtra("product_id"));
        assertEquals("2", product.getStringExtra("type_id"));
    }

    @Test
    public void aCategoryTabListsTheProductsOfItsType() throws Exception {
        FragmentActivity main = start();
        TabLayout tabs = (TabLayout) main.findViewById(R.id.home_tabs);
        // The tab strip holds the feed plus one tab per product type, seven in all with the
        // backend's types.
        AppRun.waitFor(() -> tabs.getTabCount() == 7, 5000);
        assertEquals("摄影航拍", tabs.getTabAt(2).getText().toString());
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(2).performClick();
        PullToRefreshListView category = page(main, 2);
        // Page 2 lists only products of its own type, three of them in the backend data.
        AppRun.waitFor(() -> rows(category) == 3, 5000);
        row(category, 1).findViewById(R.id.item_layout).performClick();
        assertEquals("105", AppRun.next(main).getIntent().getStringExtra("product_id"));
    }

    @Test
    public void theEndOfAListIsReportedWhenItsProductsWentMeanwhile() throws Exception {
        // Ten copies of a type 2 product are kept in added so they can be removed and put back
        // later in the test.
        List<JSONObject> added = addProducts("2", 10);
        FragmentActivity main = start();
        PullToRefreshListView feed = page(main, 0);
        AppRun.waitFor(() -> rows(feed) == 10, 5000);
        // With the copies gone and the catalogue cut to its first 8 products, fewer than the 10
        // already shown, the pull up finds nothing past the first page and the feed reports its
        // end by toast.
        Backend.data().products.removeAll(added);
        Backend.data().products.subList(8, Backend.data().products.size()).clear();
        pull(feed, false);
        AppRun.waitFor(() -> "亲,没有数据了！".equals(ShadowToast.getTextOfLatestToast()), 5000);

        // Putting the copies back gives the type 2 category a full first page of exactly ten rows.
        Backend.data().products.addAll(added);
        ((ViewGroup) ((TabLayout) main.findViewById(R.id.home_tabs)).getChildAt(0)).getChildAt(2).performClick();
        PullToRefreshListView category = page(main, 2);
        AppRun.waitFor(() -> rows(category) == 10, 5000);
        // Removing the copies again leaves the category nothing after its first page.
        Backend.data().products.removeAll(added);
        // a category shows the server's message as it comes
        pull(category, false);
        // The category toasts the reply as it arrives, which holds an empty start field, and keeps
        // its ten rows instead of reporting the end.
        AppRun.waitFor(() -> ShadowToast.getTextOfLatestToast().contains("\"start\":\"\""), 5000);
        assertEquals(10, rows(category));
    }

    @Test
    public void withoutBannersTheFeedIsNotLoaded() throws Exception {
        // With no banners the home page shows its toast and never sets an adapter on the feed's
        // list.
        Backend.data().banners.clear();
        FragmentActivity main = start();
        AppRun.waitFor(() -> "暂无轮播图！".equals(ShadowToast.getTextOfLatestToast()), 5000);
        // Idling a further second lets pending work run, so the null adapter below is not just a
        // load still on its way.
        AppRun.idle(1000);
        assertNull(page(main, 0).getRefreshableView().getAdapter());
    }

    @Test
    public void aCardsHeartCollectsAndUncollectsForTheUserOnly() throws Exception {
        AppRun.logIn("13800000001");
        FragmentActivity main = start();
        PullToRefreshListView feed = page(main, 0);
        AppRun.waitFor(() -> rows(feed) == 10, 5000);
        // collects is the live list in the backend's first user record, so changes made by the
        // app's requests show up in it.
        List<Object> collects = Backend.data().users.get(0).getJSONArray("collects");
        // The same heart view on row 1 is clicked twice: the first click collects product 102 and
        // the second removes it, each confirmed by a dialog text.
        View heart = row(feed, 1).findViewById(R.id.collect_btn);
        heart.performClick();
        AppRun.waitFor(() -> dialogTexts().contains("成功收藏"), 5000);
        assertTrue(collects.contains("102"));
        heart.performClick();
        AppRun.waitFor(() -> dialogTexts().contains("成功取消收藏"), 5000);
        assertFalse(collects.contains("102"));
    }

    @Test
    public void aCardsHeartAsksALoggedOutUserToLogIn() throws Exception {
        // what is left of a session without its token is cleared on the way to the login
        SharePreferenceUtil.saveLoginInfo(RuntimeEnvironment.getApplication(), "{\"uuid\":\"10001\",\"token\":\"\"}");
        FragmentActivity main = start();
        PullToRefreshListView feed = page(main, 0);
        AppRun.waitFor(() -> rows(feed) == 10, 5000);
        row(feed, 1).findViewById(R.id.collect_btn).performClick();
        // The heart sends the user to the login screen, and afterwards isLogin is false, so the
        // stored session with its empty token is gone.
        assertEquals(LoginActivity.class.getName(), AppRun.next(main).getClass().getName());
        assertFalse(SharePreferenceUtil.isLogin(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void aPullThatCannotReachTheServerStopsRefreshing() throws Exception {
        FragmentActivity main = start();
        PullToRefreshListView feed = page(main, 0);
        AppRun.waitFor(() -> rows(feed) == 10, 5000);
        // The server is stopped only after the first page has loaded; toasts is counted before the
        // pull so that any new toast marks the failed request.
        Backend.stop();
        int toasts = ShadowToast.shownToastCount();
        pull(feed, true);
        // The list is refreshing right after the pull and stops only once the failure has been
        // reported.
        assertTrue(feed.isRefreshing());
        AppRun.waitFor(() -> ShadowToast.shownToastCount() > toasts, 5000);
        assertFalse(feed.isRefreshing());
    }

    /** Starts the app as a user does; the server reports no update, so the toasts seen are the screens' own. */
    static FragmentActivity start() throws Exception {
        Backend.data().app.put("code", "0");
        return (FragmentActivity) AppRun.main();
    }

    /** The list of the home pager's page (0 the feed, then one per product type), once the types are in. */
    static PullToRefreshListView page(FragmentActivity main, int index) throws Exception {
        // Tab1 is a child fragment of the fragment in the container, and its pager pages carry the
        // tag FragmentPagerAdapter gives them, android:switcher:<pager id>:<position>, which
        // exists only once the adapter has made that page.
        Fragment home = main.getSupportFragmentManager().findFragmentById(R.id.container)
                .getChildFragmentManager().findFragmentByTag(Tab1.class.getName());
        AppRun.waitFor(() -> home.getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.home_pager + ":" + index) != null, 5000);
        Fragment page = home.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.home_pager + ":" + index);
        return (PullToRefreshListView) page.getView().findViewById(R.id.tab_list);
    }

    /** Product rows shown by a list (headers and footers aside). */
    static int rows(PullToRefreshListView list) {
        ListView view = list.getRefreshableView();
        // A list without an adapter counts as 0 rows; otherwise header and footer views are
        // subtracted so only product rows are counted.
        return view.getAdapter() == null ? 0 : view.getCount() - view.getHeaderViewsCount() - view.getFooterViewsCount();
    }

    /** Scrolls the list as a finger would until the product row is on screen, and returns it. */
    static View row(PullToRefreshListView list, int index) {
        return row(list.getRefreshableView(), index);
    }

    static View row(ListView view, int index) {
        // List positions count headers, so product index 0 sits at the header count.
        int at = index + view.getHeaderViewsCount();
        // Scrolls down 100 px at a time until the row is on screen, then the next loop scrolls up
        // if it went past; each loop gives up after 100 steps.
        for (int i = 0; i < 100 && view.getLastVisiblePosition() < at; i++) {
            view.scrollListBy(100);
        }
        for (int i = 0; i < 100 && view.getFirstVisiblePosition() > at; i++) {
            view.scrollListBy(-100);
        }
        // The row is the child at its position less the first visible one; e.g. with 1 header,
        // product 5 is at position 6, and with position 3 first visible it is child 3.
        return view.getChildAt(at - view.getFirstVisiblePosition());
    }

    /** A finger pull: down at the top of the list (refresh), or up after scrolling to its end (more). */
    static void pull(PullToRefreshListView list, boolean down) {
        ListView view = list.getRefreshableView();
        // Scrolls to the list's edge in the pull direction first, at most 200 steps of 100 px,
        // because the pull-to-refresh list takes a drag as a pull only at its top or its end.
        for (int i = 0; i < 200 && (down ? view.canScrollList(-1) : view.canScrollList(1)); i++) {
            view.scrollListBy(down ? -100 : 100);
        }
        float x = list.getWidth() / 2f;
        float y = list.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        // Press in the middle, ten moves of 60 px each in the pull direction over 100 ms, then
        // release 600 px away at 200 ms; the shared down time ties the events into one gesture.
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 10, MotionEvent.ACTION_MOVE, x, y + (down ? 60 : -60) * i, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 200, MotionEvent.ACTION_UP, x, y + (down ? 600 : -600), 0));
    }

    /** A finger's swipe to the next page of a pager: past the touch slop, then one page width. */
    static void swipe(ViewPager pager) {
        // The finger starts at the right edge and moves left; the paging slop is subtracted from
        // every x so the first move already counts as a drag.
        float start = pager.getWidth() - 1f;
        float slop = ViewConfiguration.get(pager.getContext()).getScaledPagingTouchSlop();
        float y = pager.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, start, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Each move goes a further tenth of the width, e.g. width 1080 and slop 16 give x =
            // 1079 - 16 - 108·i, ending at -17, which is also where the release comes at 1100 ms.
            float x = start - slop - pager.getWidth() * i / 10f;
            pager.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 100, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(time, time + 1100, MotionEvent.ACTION_UP, start - slop - pager.getWidth(), y, 0));
    }

    /** The carousel page on screen. */
    static View shownPage(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The page on screen is the child whose left edge equals the pager's scroll offset; no
            // match means the pager rests between pages, and the test fails.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no carousel page on screen");
    }

    /** The texts of the latest dialog shown. */
    static List<String> dialogTexts() {
        // The list stays empty when no dialog has been shown.
        List<String> texts = new ArrayList<>();
        if (ShadowDialog.getLatestDialog() != null) {
            collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), texts);
        }
        return texts;
    }

    /**
     * Depth-first over the view tree, a parent's text before its children's; views that are
     * neither TextViews nor groups add nothing.
     */
    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    /** More products of a type in the server's catalogue (copies of its first product). */
    static List<JSONObject> addProducts(String typeId, int count) {
        JSONObject model = Backend.data().all(Backend.data().products, "type_id", typeId).get(0);
        List<JSONObject> added = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // Each copy keeps the model's fields, type included, and gets id "9" + type + i; e.g.
            // type 1 and count 3 give 910, 911 and 912.
            JSONObject product = (JSONObject) model.clone();
            product.put("product_id", "9" + typeId + i);
            added.add(product);
        }
        Backend.data().products.addAll(added);
        return added;
    }
}
