/*
 * Checks the "我的" tab, user profiles and the follow lists under Robolectric against the in-process
 * backend. A login is written straight into SharePreferenceUtil from the user's record in
 * Backend.data(), and then the app or a single activity is started through AppRun or AppStart.
 * Backend.data() both seeds each scenario and is read back to confirm what the screens changed.
 * The static helpers find views by their text, read a dialog's texts and build list rows straight
 * from an adapter. Other test classes reuse them. Clicks are checked either by the intent they
 * start or by the activity AppRun.next brings up.
 */
package com.velbenia.android;

import static com.velbenia.android.AppRun.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velbenia.android.ui.activity.login.LoginActivity;
import com.velbenia.android.ui.activity.order.MineOrderActivity;
import com.velbenia.android.ui.activity.tab.QueryInfoActivity;
import com.velbenia.android.ui.activity.tab4.AddressActivity;
import com.velbenia.android.ui.activity.tab4.DataEditActivity;
import com.velbenia.android.ui.activity.tab4.FollowActivity;
import com.velbenia.android.ui.activity.tab4.FollowerActivity;
import com.velbenia.android.ui.activity.tab4.HelpActivity;
import com.velbenia.android.ui.activity.tab4.MinePersonInfoActivity;
import com.velbenia.android.ui.activity.tab4.SelfHomeActivity;
import com.velbenia.android.ui.activity.tab4.SetupActivity;
import com.velbenia.android.ui.activity.tab4.WalletCouponActivity;
import com.velbenia.android.utils.SharePreferenceUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import backend.Backend;

/** The "我的" tab (Tab4), a profile with its three lists, another user's home with follow/unfollow and the follow lists. */
@RunWith(RobolectricTestRunner.class)
public class MeTabTest {
    @Rule
    public BackendRule backend = new BackendRule();

    /** Logs the account in as the app's login leaves it (the session the server's user/login answers). */
    static void login(String phone) {
        // The session copies just these seven fields of the backend's user record and stores them
        // as one JSON string, so it must be saved before anything that reads the login starts.
        JSONObject user = Backend.data().user(phone);
        JSONObject session = new JSONObject();
        for (String key : new String[] {"uuid", "token", "phone", "nick_name", "head_thumb", "email", "sex"}) {
            session.put(key, user.getString(key));
        }
        SharePreferenceUtil.saveLoginInfo(RuntimeEnvironment.getApplication(), session.toJSONString());
    }

    /** Logs the account in, starts the app and shows "我的" once its header has loaded. */
    static Activity mineTab(String phone) throws Exception {
        login(phone);
        JSONObject user = Backend.data().user(phone);
        // AppStart.run returns the screens it went through, and the last one is taken as the main
        // screen with the tabs.
        List<Activity> screens = AppStart.run();
        Activity main = screens.get(screens.size() - 1);
        main.findViewById(R.id.tab_mine).performClick();
        // The tab counts as loaded only when the header's name equals the account's nick_name; it
        // waits up to 5 seconds.
        AppRun.waitFor(() -> text(main, R.id.mine_name).equals(user.getString("nick_name")), 5000);
        return main;
    }

    /** Clicks a view of the screen and starts the activity it opens. */
    static Activity open(Activity from, int id) throws Exception {
        from.findViewById(id).performClick();
        return AppRun.next(from);
    }

    /** The view showing the text under the root, or null. */
    static View find(View root, String text) {
        // Depth-first search that returns the first TextView whose whole text equals the given
        // one; partial matches do not count.
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            return root;
        }
        // The loop condition re-checks instanceof on every pass, so a leaf view that is not a
        // ViewGroup simply runs no iterations.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The texts shown by the latest dialog. */
    static List<String> dialogTexts() {
        List<String> out = new ArrayList<>();
        // Reads the latest dialog's decor view, so it throws if no dialog has been shown yet; the
        // follow test checks getLatestDialog for null before its first call.
        collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // Only a TextView whose own visibility is VISIBLE is taken; texts are gathered in
        // depth-first order.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /** The first row of a pull-to-refresh list, made by its adapter (header views come first). */
    static View firstRow(PullToRefreshListView list) {
        ListView rows = list.getRefreshableView();
        // Index getHeaderViewsCount() skips the header rows, and a null convertView makes the
        // adapter build a fresh row. The row is not attached to the list, but it still carries the
        // listeners the adapter set.
        return rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows);
    }

    @Test
    public void theDashboardShowsTheUserAndEachRowOpensItsScreen() throws Exception {
        Activity main = mineTab("13800000001");
        JSONObject user = Backend.data().user("13800000001");
        assertEquals(String.valueOf(user.getJSONArray("follows").size()), text(main, R.id.query_fl_count));
        assertEquals(String.valueOf(user.getJSONArray("collects").size()), text(main, R.id.collect_count));
        assertTrue(text(main, R.id.mine_describe).matches("获得\\d+点赞,发布了\\d+口碑"));

        // Each entry holds the clicked view id, the activity that must start and the int "type"
        // extra it must carry. -1 matches getIntExtra's default, so -1 means no "type" is
        // expected; for example, the 口碑 row opens MinePersonInfoActivity with type 2.
        Object[][] rows = {{R.id.mine_home_shares, MinePersonInfoActivity.class, 0}, {R.id.mine_home_follow, MinePersonInfoActivity.class, 1},
                {R.id.mine_home_follower, MinePersonInfoActivity.class, 2}, {R.id.mine_mouth_layout, MinePersonInfoActivity.class, 2},
                {R.id.mine_collect_layout, MinePersonInfoActivity.class, 1}, {R.id.mine_order_layout, MineOrderActivity.class, -1},
                {R.id.mine_coupon_layout, WalletCouponActivity.class, -1}, {R.id.mine_address_layout, AddressActivity.class, -1},
                {R.id.mine_helper_layout, HelpActivity.class, -1}, {R.id.mine_setup_layout, SetupActivity.class, -1},
                {R.id.mine_edit_access, DataEditActivity.class, -1}};
        for (Object[] row : rows) {
            main.findViewById((Integer) row[0]).performClick();
            // Taking each intent off the list as it is checked keeps one row's intent from being
            // read for the next row.
            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals(((Class<?>) row[1]).getName(), started.getComponent().getClassName());
            assertEquals(row[2], started.getIntExtra("type", -1));
        }
    }

    @Test
    public void aGuestIsSentToLoginByEveryRow() throws Exception {
        List<Activity> screens = AppStart.run();
        Activity main = screens.get(screens.size() - 1);
        main.findViewById(R.id.tab_mine).performClick();
        // With no login stored, the header and each listed row must open LoginActivity instead of
        // their own screens.
        for (int row : new int[] {R.id.mine_header_layout, R.id.mine_home_shares, R.id.mine_order_layout, R.id.mine_coupon_layout,
                R.id.mine_address_layout, R.id.mine_helper_layout, R.id.mine_setup_layout}) {
            main.findViewById(row).performClick();
            assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void aGuestSeesEachEntrysWordAndTapsTheOrdersRow() throws Exception {
        Activity main = AppRun.main();
        main.findViewById(R.id.tab_mine).performClick();
        AppRun.idle(100);
        // The order row's parent is used as the root for the search, so each word must be inside
        // that same container.
        View tab = (View) main.findViewById(R.id.mine_order_layout).getParent();
        for (String word : new String[] {"登录", "动态", "关注", "粉丝", "我的订单", "我的口碑", "我的收藏", "我的优惠券", "收货地址", "帮助中心", "系统设置"}) {
            View shown = find(tab, word);
            // The word is passed as the message so a failure names the missing entry; being shown
            // and having a height above 0 means it was laid out, not just present.
            assertTrue(word, shown != null && shown.isShown() && shown.getHeight() > 0);
        }
        AppRun.row(main, "我的订单").performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void myProfileShowsItsHeaderAndItsSharesCollectsAndAppraisals() throws Exception {
        // Removes the praise from user 10003 before the profile loads; the header expected below,
        // 1 like and 2 appraisals, is the count after that removal.
        Backend.data().praises.remove(Backend.data().find(Backend.data().praises, "uuid", "10003"));
        Activity info = open(mineTab("13800000001"), R.id.mine_home_shares);
        AppRun.waitFor(() -> text(info, R.id.query_me_name).equals("探物小明"), 5000);
        assertEquals("获得1点赞,发布了2口碑", text(info, R.id.query_me_describe));
        AppRun.waitFor(() -> AppRun.texts(info).contains("等审核的一条口碑"), 5000);
        assertEquals(0, ((ViewPager) info.findViewById(R.id.vp_2)).getCurrentItem());
        assertEquals(View.GONE, info.findViewById(R.id.query_me_follow).getVisibility());
        assertTrue(AppRun.texts(info).containsAll(Arrays.asList("动态", "收藏", "口碑", "无人机 Air", "智能手表 S1")));
    }

    @Test
    public void myAppraisalsStayWhenPulledUpPastTheirLastPage() throws Exception {
        // Adds ten copies of user 10001's appraisal with ids 900 to 909. With the user's own 2
        // appraisals that makes 12, which is a full first page of 10 and a second page of 2.
        for (int i = 0; i < 10; i++) {
            JSONObject appraisal = (JSONObject) Backend.data().find(Backend.data().appraisals, "uuid", "10001").clone();
            appraisal.put("appraise_id", "90" + i);
            Backend.data().appraisals.add(appraisal);
        }
        login("13800000001");
        Activity info = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), MinePersonInfoActivity.class)
                .putExtra("type", 2).putExtra("uuid", "10001"));
        ViewPager pages = info.findViewById(R.id.vp_2);
        // The appraisal list lives in the first page of the pager, and the wait holds until its
        // first page of 10 rows is in.
        AppRun.waitFor(() -> HomeTest.rows(pages.getChildAt(0).findViewById(R.id.ptr_list)) == 10, 5000);
        PullToRefreshListView list = pages.getChildAt(0).findViewById(R.id.ptr_list);
        HomeTest.pull(list, false);
        AppRun.waitFor(() -> HomeTest.rows(list) == 12, 5000);
        // A second pull after the last page must leave the list not refreshing; after a further
        // second of idling the list must still have 12 rows.
        HomeTest.pull(list, false);
        assertFalse(list.isRefreshing());
        AppRun.idle(1000);
        assertEquals(12, HomeTest.rows(list));
    }

    @Test
    public void anotherUsersHomeIsFollowedAndUnfollowed() throws Exception {
        // 我的 → 口碑 → my appraisal's avatar → my home → whom I follow → 科技小红's home
        Activity info = open(mineTab("13800000001"), R.id.mine_mouth_layout);
        AppRun.waitFor(() -> AppRun.texts(info).contains("等审核的一条口碑"), 5000);
        ViewGroup pages = info.findViewById(R.id.vp_2);
        // The avatar of the user's own appraisal is clicked on whichever pager page's first row
        // has that view, so the test does not depend on the page order.
        for (int i = 0; i < pages.getChildCount(); i++) {
            View row = firstRow(pages.getChildAt(i).findViewById(R.id.ptr_list));
            if (row.findViewById(R.id.product_assess_imge) != null) {
                row.findViewById(R.id.product_assess_imge).performClick();
            }
        }
        Activity mine = AppRun.next(info);
        AppRun.waitFor(() -> text(mine, R.id.query_me_name).equals("探物小明"), 5000);
        // On one's own home the follow button is hidden; on another user's home the same id
        // toggles following.
        assertEquals(View.GONE, mine.findViewById(R.id.query_me_follow).getVisibility());
        Activity follows = open(mine, R.id.self_home_follow);
        AppRun.waitFor(() -> AppRun.texts(follows).contains("科技小红"), 5000);
        // The first row of the follow list is user 10002, whose avatar opens that user's
        // SelfHomeActivity.
        firstRow(follows.findViewById(R.id.self_follow_list)).findViewById(R.id.user_imge).performClick();
        Activity other = AppRun.next(follows);
        assertEquals(SelfHomeActivity.class, other.getClass());
        AppRun.waitFor(() -> text(other, R.id.query_me_name).equals("科技小红"), 5000);
        assertEquals("获得2点赞,发布了1口碑", text(other, R.id.query_me_describe));

        // User 10001 follows 10002 to begin with, so the first click unfollows and the second
        // follows again. Each click is checked by the dialog's text and by the follows array in
        // the backend.
        other.findViewById(R.id.query_me_follow).performClick();
        AppRun.waitFor(() -> ShadowDialog.getLatestDialog() != null && dialogTexts().contains("已取消关注"), 5000);
        assertFalse(Backend.data().user("13800000001").getJSONArray("follows").contains("10002"));
        other.findViewById(R.id.query_me_follow).performClick();
        AppRun.waitFor(() -> dialogTexts().contains("关注成功"), 5000);
        assertTrue(Backend.data().user("13800000001").getJSONArray("follows").contains("10002"));

        // The follower list of 10002 must now include 10001, since 10001 has just followed again.
        Activity followers = open(other, R.id.self_home_follower);
        AppRun.waitFor(() -> AppRun.texts(followers).contains("探物小明"), 5000);
        assertEquals(FollowerActivity.class, followers.getClass());
    }

    @Test
    public void aPersonsAppraisalsLoadTheirNextPageAndAPullThatFailsStopsRefreshing() throws Exception {
        // Eleven copies of the first appraisal are added; the list then starts with a page of 10
        // and reaches 12 after one pull.
        for (int i = 0; i < 11; i++) {
            JSONObject appraisal = (JSONObject) Backend.data().appraisals.get(0).clone();
            appraisal.put("appraise_id", "90" + i);
            Backend.data().appraisals.add(appraisal);
        }
        PullToRefreshListView list = personsList("appraises", R.id.self_home_list_appraises, 10);
        AppRun.pull(list, true);
        AppRun.waitFor(() -> HomeTest.rows(list) == 12, 5000);
        assertStopsAFailedPull(list);
    }

    @Test
    public void aPersonsCollectOpensItsProductWhileAPullRefreshesAndAPullThatFailsStopsRefreshing() throws Exception {
        JSONArray collects = Backend.data().user("13800000002").getJSONArray("collects");
        // Twenty-four collects are added by cycling through the first 12 products, so each of
        // those ids appears twice. Together with the user's existing collect that makes 25 rows
        // after the first pull, on top of a first page of 20.
        for (int i = 0; i < 24; i++) {
            collects.add(Backend.data().products.get(i % 12).getString("product_id"));
        }
        PullToRefreshListView list = personsList("collects", R.id.self_home_list_collects, 20);
        AppRun.pull(list, true);
        AppRun.waitFor(() -> HomeTest.rows(list) == 25, 5000);
        AppRun.pull(list, false);
        ListView rows = list.getRefreshableView();
        // The row is built while the second pull is still refreshing. Row 22 must open the collect
        // at index 24 - 22 = 2, which means the list runs from the newest collect to the oldest.
        rows.getAdapter().getView(rows.getHeaderViewsCount() + 22, null, rows).findViewById(R.id.item_layout).performClick();
        Intent opened = shadowOf((Activity) list.getContext()).getNextStartedActivity();
        assertEquals(collects.getString(24 - 22), opened.getStringExtra("product_id"));
        // When the refresh ends, the list is back to its first page of 20 rows.
        AppRun.waitFor(() -> HomeTest.rows(list) == 20, 5000);
        assertStopsAFailedPull(list);
    }

    /** 科技小红's page, opened on the tab, once the tab's list shows its first page of rows. */
    private static PullToRefreshListView personsList(String tab, int list, int rows) throws Exception {
        // The page is opened for user 10002 and the tab is chosen by the "active_num" extra. The
        // wait ends when that tab's list holds the expected first page of rows.
        login("13800000001");
        Activity page = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), SelfHomeActivity.class)
                .putExtra("uuid", "10002").putExtra("active_num", tab));
        PullToRefreshListView shown = page.findViewById(list);
        AppRun.waitFor(() -> HomeTest.rows(shown) == rows, 5000);
        return shown;
    }

    private static void assertStopsAFailedPull(PullToRefreshListView list) throws Exception {
        // With the backend stopped, the pull has to enter the refreshing state and then leave it
        // within 5 seconds even though its request fails.
        Backend.stop();
        list.setRefreshing(false);
        AppRun.pull(list, false);
        assertTrue(list.isRefreshing());
        AppRun.waitFor(() -> !list.isRefreshing(), 5000);
    }

    @Test
    public void aPersonsPageIsMadeAgainWhenTheSystemRecreatesIt() throws Exception {
        login("13800000001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelfHomeActivity.class)
                .putExtra("uuid", "10002").putExtra("active_num", "appraises");
        // setup() takes the activity through its create, start and resume steps. recreate() then
        // rebuilds it the way a configuration change would, after the collects tab was chosen.
        ActivityController<SelfHomeActivity> page = Robolectric.buildActivity(SelfHomeActivity.class, intent).setup();
        page.get().findViewById(R.id.self_home_btn_collects).performClick();
        page.recreate();
        AppRun.waitFor(() -> text(page.get(), R.id.query_me_name).equals("科技小红"), 5000);
    }

    @Test
    public void aPersonsPageSendsAStoredLoginWithoutItsTokenToTheLogin() throws Exception {
        // A stored login that has a uuid but no token must still send the person's page to the
        // login screen.
        SharePreferenceUtil.saveLoginInfo(RuntimeEnvironment.getApplication(), "{\"uuid\":\"10001\"}");
        Activity page = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), SelfHomeActivity.class)
                .putExtra("uuid", "10002").putExtra("active_num", "collects"));
        assertEquals(LoginActivity.class, AppRun.next(page).getClass());
    }

    @Test
    public void theFollowListUnfollowsAfterTheBottomSheetAndFollowsAgain() throws Exception {
        login("13800000001");
        Activity follows = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), FollowActivity.class).putExtra("uuid", "10001"));
        AppRun.waitFor(() -> AppRun.texts(follows).contains("已关注"), 5000);
        View row = firstRow(follows.findViewById(R.id.self_follow_list));
        // The follow button of a followed row does not unfollow at once: it opens a popup whose
        // title asks for confirmation. Only the confirm button inside it sends the unfollow.
        row.findViewById(R.id.user_follow).performClick();
        PopupWindow sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("确认不再关注此探友", ((TextView) sheet.getContentView().findViewById(R.id.follow_pop_title)).getText().toString());
        sheet.getContentView().findViewById(R.id.follow_pop_enter).performClick();
        AppRun.waitFor(() -> !Backend.data().user("13800000001").getJSONArray("follows").contains("10002"), 5000);
        // The detached row's own button changes to "关注", so the adapter's listener updates the
        // view it was set on.
        assertEquals("关注", ((TextView) row.findViewById(R.id.user_follow)).getText().toString());

        // Clicking the button again follows straight away, without a popup, and shows the "关注成功"
        // dialog.
        row.findViewById(R.id.user_follow).performClick();
        AppRun.waitFor(() -> ShadowDialog.getLatestDialog() != null && dialogTexts().contains("关注成功"), 5000);
        assertTrue(Backend.data().user("13800000001").getJSONArray("follows").contains("10002"));
    }

    @Test
    public void queryInfoShowsAUserWithoutLogin() throws Exception {
        // No login is stored here, so QueryInfoActivity must load user 10002's header without a
        // session.
        Activity query = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), QueryInfoActivity.class).putExtra("uuid", "10002"));
        AppRun.waitFor(() -> text(query, R.id.query_me_name).equals("科技小红"), 5000);
        assertEquals("获得2点赞,发布了1口碑", text(query, R.id.query_me_describe));
    }
}
