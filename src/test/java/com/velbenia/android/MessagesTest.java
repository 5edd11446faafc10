/*
 * Checks the messages tab's comment and praise lists under Robolectric, with extra comments and
 * praises added to Backend.data() before the app starts. open starts the app, switches to the
 * messages tab and clicks an entry, and returns the screen it opens; rows reads that screen's list
 * adapter. Each list shows a first page of 10, reaches 12 after a pull, and is checked through a
 * row built straight from its adapter. Without a login, opening an entry leads to LoginActivity.
 */
package com.velbenia.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velbenia.android.ui.activity.login.LoginActivity;
import com.velbenia.android.ui.activity.tab.DisplaySharesActivity;
import com.velbenia.android.ui.activity.tab4.SelfHomeActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import backend.Backend;
import backend.Data;

/** The messages tab: the comments and the praise others gave the user's shares. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
    @Rule public BackendRule backend = new BackendRule();

    /** The started app's messages tab, then the entry with the id; returns the screen it opens. */
    static Activity open(int entry) throws Exception {
        List<Activity> screens = AppStart.run();
        Activity main = screens.get(screens.size() - 1);
        main.findViewById(R.id.tab_message).performClick();
        AppRun.idle(100);
        // The short idle gives the messages tab time to lay out before its entry is clicked.
        main.findViewById(entry).performClick();
        return AppRun.next(main);
    }

    static ListAdapter rows(Activity screen) {
        // Goes through SharesTest.rows on the pull-to-refresh list's inner ListView; the tests
        // wait for a non-null result before counting.
        return SharesTest.rows(((PullToRefreshListView) screen.findViewById(R.id.ptr_list)).getRefreshableView());
    }

    @Test
    public void commentsOnMySharesPageAndOpenTheShareOrTheUser() throws Exception {
        SharesTest.login();
        Data data = Backend.data();
        for (int i = 0; i < 10; i++) {
            // Each copy of the third comment gets its own id and text, and a datetime 1 to 10
            // older than the original. For example, copy 3 is 4 older, so all copies sort after
            // the comments already there.
            JSONObject comment = (JSONObject) data.comments.get(2).clone();
            comment.put("comment_id", "80" + i);
            comment.put("detail", "请教" + i);
            comment.put("datetime", (long) comment.get("datetime") - i - 1);
            data.comments.add(comment);
        }
        final Activity comments = open(R.id.msg_comments);
        AppRun.waitFor(() -> rows(comments) != null, 5000);
        assertEquals(10, rows(comments).getCount());
        AppRun.pull((PullToRefreshListView) comments.findViewById(R.id.ptr_list), true);
        // Ten copies plus the existing comments fill a first page of 10; one pull brings the count
        // to 12.
        AppRun.waitFor(() -> rows(comments).getCount() == 12, 5000);

        ListView list = ((PullToRefreshListView) comments.findViewById(R.id.ptr_list)).getRefreshableView();
        // Row 0 is an original comment, not a copy, since the copies are all older; it opens share
        // 301 and the home of user 10003.
        View row = rows(comments).getView(0, null, list);
        assertEquals("用的什么参数？", AppRun.text(row, R.id.content));
        row.findViewById(R.id.imgeurls).performClick();
        Intent share = shadowOf(comments).getNextStartedActivity();
        assertEquals(DisplaySharesActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("301", share.getStringExtra("shareId"));
        row.findViewById(R.id.head_imger).performClick();
        Intent user = shadowOf(comments).getNextStartedActivity();
        assertEquals(SelfHomeActivity.class.getName(), user.getComponent().getClassName());
        assertEquals("10003", user.getStringExtra("uuid"));
    }

    @Test
    public void praiseOfMySharesPagesAndOpensTheShare() throws Exception {
        SharesTest.login();
        Data data = Backend.data();
        for (int i = 0; i < 10; i++) {
            // The copies all point at share 302 and alternate between users 10002 (even i) and
            // 10003 (odd i), each older than the original praise.
            JSONObject praise = (JSONObject) data.praises.get(2).clone();
            praise.put("id", "302");
            praise.put("uuid", i % 2 == 0 ? "10002" : "10003");
            praise.put("datetime", (long) praise.get("datetime") - i - 1);
            data.praises.add(praise);
        }
        final Activity praises = open(R.id.msg_praises);
        AppRun.waitFor(() -> rows(praises) != null, 5000);
        assertEquals(10, rows(praises).getCount());
        AppRun.pull((PullToRefreshListView) praises.findViewById(R.id.ptr_list), true);
        AppRun.waitFor(() -> rows(praises).getCount() == 12, 5000);

        ListView list = ((PullToRefreshListView) praises.findViewById(R.id.ptr_list)).getRefreshableView();
        View row = rows(praises).getView(0, null, list);
        assertEquals("赞了你的动态", AppRun.text(row, R.id.content));
        row.findViewById(R.id.imgeurls).performClick();
        // Row 0 is not one of the copies, which all point at 302, so its image opens share 301.
        assertEquals("301", shadowOf(praises).getNextStartedActivity().getStringExtra("shareId"));
    }

    @Test
    public void withoutLoginTheMessagesAskForIt() throws Exception {
        Activity comments = open(R.id.msg_comments);
        assertEquals(LoginActivity.class.getName(), shadowOf(comments).getNextStartedActivity().getComponent().getClassName());
    }
}
