/*
 * Robolectric tests of the discover tab's shares against the test backend. They cover the feed
 * list with paging, praises and a per-row menu, a share's tag page and detail screen, the photo
 * viewer, and comment threads. Tests log in by writing the saved session directly and add extra
 * shares or comments to Backend.data() before the app loads them. They then drive taps and check
 * the started intents, the toasts or the backend lists. Rows are found by content rather than
 * position: a feed row by its share's detail text, and a detail screen by tapping through its tag
 * page's grid.
 */
package com.velbenia.android;

import static com.velbenia.android.AppRun.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.velbenia.android.base.PhotoviewActivity;
import com.velbenia.android.ui.activity.login.LoginActivity;
import com.velbenia.android.ui.activity.tab.DisplaySharesActivity;
import com.velbenia.android.ui.activity.tab2.SharesCommentDetailActivity;
import com.velbenia.android.ui.activity.tab2.SharesTagActivity;
import com.velbenia.android.ui.activity.tab4.MinePersonInfoActivity;
import com.velbenia.android.ui.activity.tab4.SharesCommentDetail;
import com.velbenia.android.utils.SharePreferenceUtil;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.Backend;
import backend.Data;

/** The discover tab's shares: the feed, a share's detail, its photos, comment threads and tag pages. */
@RunWith(RobolectricTestRunner.class)
public class SharesTest {
    /**
     * A fresh BackendRule for each test.
     */
    @Rule public BackendRule backend = new BackendRule();

    @After
    public void noShareResult() {
        // ShareAction's share result is static; clearing it after each test keeps a WEIXIN result
        // set by one test out of the next.
        ShareAction.setShareResult(null);
    }

    /** Logs 13800000001 (探物小明, uuid 10001) in as the login screen leaves it. */
    static void login() {
        // Writing the session straight to the preferences skips the login screens; tests that do
        // not call this run logged out.
        JSONObject session = new JSONObject();
        session.put("uuid", "10001");
        session.put("token", "token-10001");
        session.put("nick_name", "探物小明");
        SharePreferenceUtil.saveLoginInfo(RuntimeEnvironment.getApplication(), session.toJSONString());
    }

    /** The started app on its discover tab, once the feed's first page shows; returns the feed list. */
    static ListView openFeed(Activity[] main) throws Exception {
        // main is an out-parameter: the caller's one-element array receives the main screen, while
        // the feed list is returned.
        List<Activity> screens = AppStart.run();
        main[0] = screens.get(screens.size() - 1);
        main[0].findViewById(R.id.tab_discover).performClick();
        AppRun.idle(100);
        final ListView list = ((PullToRefreshListView) main[0].findViewById(R.id.dynamic_list)).getRefreshableView();
        // Waits until the first page has at least one row.
        AppRun.waitFor(() -> rows(list) != null && rows(list).getCount() > 0, 5000);
        return list;
    }

    /**
     * Lists with headers or footers wrap their adapter in HeaderViewListAdapter; unwrapping it
     * makes counts and positions refer to data rows only.
     */
    static ListAdapter rows(AbsListView list) {
        ListAdapter adapter = list.getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    /** The feed row of a share, scrolled to as the list shows it. */
    static View row(ListView list, String shareId) {
        for (int i = 0; i < rows(list).getCount(); i++) {
            // A detached row view built by getView is used only to read the text. The row shows
            // the detail followed by its tag, so everything from the first # is removed before
            // comparing with the share's backend detail, e.g. VR 游戏体验，很上头#VR# becomes VR 游戏体验，很上头.
            View row = rows(list).getView(i, null, list);
            if (Backend.data().find(Backend.data().shares, "share_id", shareId).getString("detail")
                    .equals(text(row, R.id.dis_product_deatils).replaceAll("#.*", ""))) {
                return HomeTest.row(list, i);
            }
        }
        throw new AssertionError("no row for share " + shareId);
    }

    /** Taps the view showing the text in the latest dialog. */
    static void clickInDialog(String text) {
        View found = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        assertNotNull(text, found);
        found.performClick();
    }

    /**
     * Depth-first search, in child order, that returns the first TextView whose whole text equals
     * the given one, or null when none matches. The loop ends at once for a view that is not a
     * group, because the instanceof test fails.
     */
    static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void theFeedPagesAndPraises() throws Exception {
        login();
        Data data = Backend.data();
        // Eight copies of share index 2, with ids 900 to 907, their own details and increasing
        // datetimes, bring the feed to 12 shares: a first page of 10, then 2 more after the pull.
        for (int i = 0; i < 8; i++) {
            JSONObject share = (JSONObject) data.shares.get(2).clone();
            share.put("share_id", "90" + i);
            share.put("detail", "第" + i + "条");
            share.put("datetime", 1000L + i);
            data.shares.add(share);
        }
        Activity[] main = new Activity[1];
        ListView list = openFeed(main);
        assertEquals(10, rows(list).getCount());
        AppRun.pull((PullToRefreshListView) main[0].findViewById(R.id.dynamic_list), true);
        AppRun.waitFor(() -> rows(list).getCount() == 12, 5000);

        View row = row(list, "304");
        assertEquals("0人点赞", text(row, R.id.item_dis_parise));
        // The count text updates on the tap, before the backend has the praise, which is why the
        // wait follows.
        row.findViewById(R.id.parise_btn).performClick();
        assertEquals("1人点赞", text(row, R.id.item_dis_parise));
        // all narrows the praises to share 304, and find then looks among them for the logged-in
        // uuid 10001.
        AppRun.waitFor(() -> data.find(data.all(data.praises, "id", "304"), "uuid", "10001") != null, 5000);
    }

    @Test
    public void theFeedMenuCommentsSharesDeletesOwnAndReportsOthers() throws Exception {
        login();
        // Set before the menu is used so that the share action reports WEIXIN as its result, which
        // gives the toast checked below.
        ShareAction.setShareResult(SHARE_MEDIA.WEIXIN);
        Activity[] main = new Activity[1];
        ListView list = openFeed(main);
        Data data = Backend.data();

        AppRun.tapShown(row(list, "303").findViewById(R.id.item_dis_pop));
        clickInDialog("评论");
        Intent comment = shadowOf(main[0]).getNextStartedActivity();
        assertEquals(SharesCommentDetailActivity.class.getName(), comment.getComponent().getClassName());
        assertEquals("303", comment.getStringExtra("share_id"));

        AppRun.tapShown(row(list, "303").findViewById(R.id.item_dis_pop));
        clickInDialog("分享");
        AppRun.idle(100);
        assertEquals("WEIXIN 分享成功啦", ShadowToast.getTextOfLatestToast());

        AppRun.tapShown(row(list, "303").findViewById(R.id.item_dis_pop));
        clickInDialog("举报");
        // The report here, and the delete below, each need the confirm button of a second dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_txt_enter).performClick();
        AppRun.waitFor(() -> data.find(data.reports, "share_id", "303") != null, 5000);

        // The row count is taken before the delete so the test can wait for a drop of exactly one.
        int before = rows(list).getCount();
        AppRun.tapShown(row(list, "302").findViewById(R.id.item_dis_pop));
        clickInDialog("删除");
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_txt_enter).performClick();
        AppRun.waitFor(() -> rows(list).getCount() == before - 1, 5000);
        assertNull(data.find(data.shares, "share_id", "302"));
    }

    @Test
    public void feedTapsOpenTheTagTheAuthorAndThePhotos() throws Exception {
        login();
        Activity[] main = new Activity[1];
        ListView list = openFeed(main);
        View row = row(list, "303");
        // A row's detail text opens the tag page for its tag, #运动# for share 303.
        row.findViewById(R.id.dis_product_deatils).performClick();
        Intent tag = shadowOf(main[0]).getNextStartedActivity();
        assertEquals(SharesTagActivity.class.getName(), tag.getComponent().getClassName());
        assertEquals("#运动#", tag.getStringExtra("tag"));
        // The avatar opens the author's page, uuid 10002, and the image opens the photo viewer for
        // the share.
        row.findViewById(R.id.item_dis_imge).performClick();
        Intent author = shadowOf(main[0]).getNextStartedActivity();
        assertEquals(MinePersonInfoActivity.class.getName(), author.getComponent().getClassName());
        assertEquals("10002", author.getStringExtra("uuid"));
        row.findViewById(R.id.item_dis_product_imge).performClick();
        Intent photos = shadowOf(main[0]).getNextStartedActivity();
        assertEquals(PhotoviewActivity.class.getName(), photos.getComponent().getClassName());
        assertEquals("303", photos.getStringExtra("shareId"));
    }

    @Test
    public void praiseWithoutLoginOpensTheLoginScreen() throws Exception {
        Activity[] main = new Activity[1];
        ListView list = openFeed(main);
        // Logged out, the praise button opens the login screen and stores no praise.
        row(list, "304").findViewById(R.id.parise_btn).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main[0]).getNextStartedActivity().getComponent().getClassName());
        assertTrue(Backend.data().all(Backend.data().praises, "id", "304").isEmpty());
    }

    /** From the feed: the share's tag page, then the share in its grid; returns the share's detail screen. */
    static Activity openDetail(String shareId) throws Exception {
        Activity[] main = new Activity[1];
        ListView feed = openFeed(main);
        // The detail screen is reached through the tag page: its grid cells are tapped one by one,
        // and each started intent is checked for the wanted shareId.
        row(feed, shareId).findViewById(R.id.dis_product_deatils).performClick();
        Activity tagPage = AppRun.next(main[0]);
        final GridView grid = ((PullToRefreshGridView) tagPage.findViewById(R.id.list)).getRefreshableView();
        AppRun.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0, 5000);
        ListAdapter cells = rows(grid);
        for (int i = 0; i < cells.getCount(); i++) {
            View cell = cells.getView(i, null, grid);
            // Each tap's intent is popped, so intents from non-matching cells are dropped and only
            // the match is started.
            cell.findViewById(R.id.item_imge).performClick();
            Intent detail = shadowOf(tagPage).getNextStartedActivity();
            if (shareId.equals(detail.getStringExtra("shareId"))) {
                final Activity screen = AppRun.start(detail);
                // The screen is ready when the author name has loaded and no longer shows the
                // layout's placeholder text.
                AppRun.waitFor(() -> text(screen, R.id.share_user_name).length() > 0 && !text(screen, R.id.share_user_name).equals("share user name"), 5000);
                return screen;
            }
        }
        throw new AssertionError("share " + shareId + " not on its tag page");
    }

    @Test
    public void aTagPageShowsItsSharesInAGrid() throws Exception {
        login();
        Activity detail = openDetail("303");
        assertEquals(DisplaySharesActivity.class, detail.getClass());
    }

    @Test
    public void theDetailShowsTheSharePraisesAndComments() throws Exception {
        login();
        final Activity detail = openDetail("304");
        Data data = Backend.data();
        assertEquals("数码老王", text(detail, R.id.share_user_name));
        assertEquals("VR 游戏体验，很上头#VR#", text(detail, R.id.share_product_deatils));
        // The detail's praise counter moves from 0 to 1 on the tap, as the feed row's does.
        assertEquals("0人点赞", text(detail, R.id.share_parise));
        detail.findViewById(R.id.parise_btn).performClick();
        assertEquals("1人点赞", text(detail, R.id.share_parise));
        AppRun.waitFor(() -> !data.all(data.praises, "id", "304").isEmpty(), 5000);

        ((EditText) detail.findViewById(R.id.comment_content)).setText("想试试");
        detail.findViewById(R.id.comment_submit).performClick();
        AppRun.waitFor(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()), 5000);
        // Share 304 starts with no comments, as the refused-comment test below shows, so the first
        // comment found is the new one.
        assertEquals("想试试", data.find(data.comments, "share_id", "304").getString("detail"));

        detail.findViewById(R.id.share_product_deatils).performClick();
        Intent tag = shadowOf(detail).getNextStartedActivity();
        assertEquals(SharesTagActivity.class.getName(), tag.getComponent().getClassName());
        assertEquals("#VR#", tag.getStringExtra("tag"));
        detail.findViewById(R.id.share_user_imge).performClick();
        // The avatar and photo taps pass on the author's uuid and the shareId.
        assertEquals("10003", shadowOf(detail).getNextStartedActivity().getStringExtra("uuid"));
        detail.findViewById(R.id.share_product_imge).performClick();
        assertEquals("304", shadowOf(detail).getNextStartedActivity().getStringExtra("shareId"));
    }

    @Test
    public void anEmptyCommentOnTheDetailIsRefused() throws Exception {
        login();
        Activity detail = openDetail("304");
        ((EditText) detail.findViewById(R.id.comment_content)).setText("  ");
        // Two spaces count as empty, and no comment reaches the backend.
        detail.findViewById(R.id.comment_submit).performClick();
        assertEquals("评论不能为空", ShadowToast.getTextOfLatestToast());
        assertNull(Backend.data().find(Backend.data().comments, "share_id", "304"));
    }

    @Test
    public void theDetailMenuReportsOthersAndDeletesOwnShares() throws Exception {
        login();
        Data data = Backend.data();
        // The menu of 303 offers a report and the menu of 301 a delete; deleting closes the detail
        // screen and removes the share.
        Activity other = openDetail("303");
        other.findViewById(R.id.share_pop).performClick();
        clickInDialog("举报");
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_txt_enter).performClick();
        AppRun.waitFor(() -> data.find(data.reports, "share_id", "303") != null, 5000);

        final Activity own = openDetail("301");
        own.findViewById(R.id.share_pop).performClick();
        clickInDialog("删除");
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_txt_enter).performClick();
        AppRun.waitFor(own::isFinishing, 5000);
        assertNull(data.find(data.shares, "share_id", "301"));
    }

    @Test
    public void theDetailMenuShares() throws Exception {
        login();
        ShareAction.setShareResult(SHARE_MEDIA.WEIXIN);
        Activity detail = openDetail("303");
        detail.findViewById(R.id.share_pop).performClick();
        clickInDialog("分享");
        AppRun.idle(100);
        assertEquals("WEIXIN 分享成功啦", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void thePhotoViewerShowsTheImagesAndComments() throws Exception {
        login();
        Activity[] main = new Activity[1];
        ListView feed = openFeed(main);
        row(feed, "304").findViewById(R.id.item_dis_product_imge).performClick();
        final Activity photos = AppRun.next(main[0]);
        // The pager label reads current/total, 1/3 at first; moving to index 1 shows 2/3.
        AppRun.waitFor(() -> text(photos, R.id.record_txt_pager).equals("1/3"), 5000);
        ((ViewPager) photos.findViewById(R.id.pager)).setCurrentItem(1);
        assertEquals("2/3", text(photos, R.id.record_txt_pager));
        ((EditText) photos.findViewById(R.id.content)).setText("第二张好看");
        // Sending the comment closes the viewer, and the comment is stored on the share.
        photos.findViewById(R.id.commit).performClick();
        AppRun.waitFor(photos::isFinishing, 5000);
        assertEquals("第二张好看", Backend.data().find(Backend.data().comments, "share_id", "304").getString("detail"));
    }

    @Test
    public void anEmptyCommentInThePhotoViewerIsRefused() throws Exception {
        login();
        Activity[] main = new Activity[1];
        ListView feed = openFeed(main);
        row(feed, "304").findViewById(R.id.item_dis_product_imge).performClick();
        Activity photos = AppRun.next(main[0]);
        // Committing with the comment box untouched is refused with a toast.
        photos.findViewById(R.id.commit).performClick();
        assertEquals("亲,您还没有输入评论", ShadowToast.getTextOfLatestToast());
    }

    /** The comment thread of share 301 (3 comments, then 21 more), opened from its feed row. */
    static Activity openThread() throws Exception {
        Data data = Backend.data();
        // Twenty-one copies of comment 0, with ids 800 to 820 and their own details, give the
        // thread 24 comments, more than the 20 of a first page.
        for (int i = 0; i < 21; i++) {
            JSONObject comment = (JSONObject) data.comments.get(0).clone();
            comment.put("comment_id", "80" + i);
            comment.put("detail", "沙发" + i);
            data.comments.add(comment);
        }
        Activity[] main = new Activity[1];
        ListView feed = openFeed(main);
        row(feed, "301").findViewById(R.id.dis_comment_count).performClick();
        final Activity thread = AppRun.next(main[0]);
        // The thread is ready once its list has an adapter.
        AppRun.waitFor(() -> thread(thread) != null, 5000);
        return thread;
    }

    static ListAdapter thread(Activity thread) {
        return rows(((PullToRefreshListView) thread.findViewById(R.id.list)).getRefreshableView());
    }

    @Test
    public void aCommentThreadPagesAndTakesReplies() throws Exception {
        login();
        final Activity thread = openThread();
        // The first page holds 20 of the 24, and pulling loads the other 4.
        assertEquals(20, thread(thread).getCount());
        AppRun.pull((PullToRefreshListView) thread.findViewById(R.id.list), true);
        AppRun.waitFor(() -> thread(thread).getCount() == 24, 5000);

        ListView list = ((PullToRefreshListView) thread.findViewById(R.id.list)).getRefreshableView();
        // performItemClick gets adapter row 0's view with list position 1. The box's hint then
        // names the author being replied to, and the stored reply keeps that name with the
        // logged-in uuid as its author.
        list.performItemClick(thread(thread).getView(0, null, list), 1, 0);
        EditText box = (EditText) thread.findViewById(R.id.comment_content);
        assertEquals("回复 科技小红", box.getHint().toString());
        box.setText("谢谢夸奖");
        thread.findViewById(R.id.comment_submit).performClick();
        AppRun.waitFor(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()), 5000);
        Data data = Backend.data();
        JSONObject reply = data.find(data.comments, "detail", "谢谢夸奖");
        assertEquals("科技小红", reply.getString("reply_nick_name"));
        assertEquals("10001", reply.getString("uuid"));
    }

    @Test
    public void aCommentThreadRefusesEmptyCommentsAndSaysWhenNothingIsLeft() throws Exception {
        login();
        final Activity thread = openThread();
        AppRun.pull((PullToRefreshListView) thread.findViewById(R.id.list), true);
        AppRun.waitFor(() -> thread(thread).getCount() == 24, 5000);
        // A further pull, with all 24 already loaded, finds nothing new and shows a toast; the
        // idle lets the toast appear.
        AppRun.pull((PullToRefreshListView) thread.findViewById(R.id.list), true);
        AppRun.idle(600);
        assertEquals("暂无最新数据", ShadowToast.getTextOfLatestToast());

        ((EditText) thread.findViewById(R.id.comment_content)).setText("");
        // An empty box is refused with a toast.
        thread.findViewById(R.id.comment_submit).performClick();
        assertEquals("评论不能为空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theDetailOpensTheThreadWhereACommentGoesIn() throws Exception {
        login();
        Activity detail = openDetail("303");
        // The detail's comment count opens SharesCommentDetail, which holds 303's one existing
        // comment; after the new one, the backend has two for that share.
        detail.findViewById(R.id.share_comment_count).performClick();
        final Activity thread = AppRun.next(detail);
        assertEquals(SharesCommentDetail.class, thread.getClass());
        AppRun.waitFor(() -> thread(thread) != null && thread(thread).getCount() == 1, 5000);
        ((EditText) thread.findViewById(R.id.comment_content)).setText("加油");
        thread.findViewById(R.id.comment_submit).performClick();
        AppRun.waitFor(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertEquals(2, Backend.data().all(Backend.data().comments, "share_id", "303").size());
    }
}
