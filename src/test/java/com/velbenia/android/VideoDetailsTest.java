/*
 * Exercises a video's details page and its all-comments screen against the test backend. The page
 * is opened through video(), and results are checked on screen and in the backend's stored data;
 * praised() is the backend-side check for likes. The tests cover a logged-in user collecting,
 * liking, commenting and following links, paging through comments, the too-few-comments toasts,
 * blank comments that are not sent, and a guest being sent to the SMS login.
 */
package com.velbenia.android;

import static com.velbenia.android.AppRun.row;
import static com.velbenia.android.AppRun.text;
import static com.velbenia.android.AppRun.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.velbenia.android.ui.activity.login.LoginSMSActivity;
import com.velbenia.android.ui.activity.tab.ProductDeatilsActivity;
import com.velbenia.android.ui.activity.video.VideoCommentActivity;
import com.velbenia.android.ui.activity.video.VideoDetailsActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import backend.Data;

/** A video's page (collect, comments, praise, products, share, other videos) and all its comments. */
@RunWith(RobolectricTestRunner.class)
public class VideoDetailsTest {
    @Rule
    public BackendRule backend = new BackendRule();

    /** A video's page, opened as the recommended-video rows open it, once loaded. */
    static Activity video(String videoId, String title) throws Exception {
        // Sets the two extras the page reads: the video id, and a fixed video type matching how
        // recommended rows open it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoDetailsActivity.class)
                .putExtra("videoId", videoId).putExtra("videoType", "探物视频");
        Activity video = AppRun.start(intent);
        // A matching title is the sign that the video's details have loaded. The helper waits up
        // to 5000 ms for it.
        AppRun.waitFor(() -> text(video, R.id.video_name).equals(title), 5000);
        return video;
    }

    /**
     * Reads the backend's store directly rather than the screen. It takes every praise stored
     * under the comment id and looks for one of kind videoComment by the given user uuid.
     */
    static boolean praised(String commentId, String uuid) {
        Data data = Backend.data();
        for (JSONObject praise : data.all(data.praises, "id", commentId)) {
            // Both kind and uuid must match. A praise of the same id by another user, or of
            // another kind, does not count.
            if (praise.getString("kind").equals("videoComment") && praise.getString("uuid").equals(uuid)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aVideoIsCollectedCommentedAndLeadsToItsProductsAndOtherVideos() throws Exception {
        // The praise is later expected under uuid 10002, so this phone number is the user with
        // that uuid.
        AppRun.logIn("13800000002");
        Activity video = video("501", "无人机开箱");
        // Video 501 is seeded with three comments ("共3条评论", 3 comments in total).
        assertEquals("共3条评论", text(video, R.id.total11));
        JSONObject user = Backend.data().user("13800000002");
        video.findViewById(R.id.collect_btn).performClick();
        // The test polls the same user object it read before clicking, so it relies on the backend
        // changing that object in place. The first click adds 501 to videoCollects and the second
        // removes it.
        AppRun.waitFor(() -> user.getJSONArray("videoCollects").contains("501"), 5000);
        video.findViewById(R.id.collect_btn).performClick();
        AppRun.waitFor(() -> !user.getJSONArray("videoCollects").contains("501"), 5000);

        // The count is read before the like, so the later check compares against hot + 1; for
        // example, 3 shown becomes 4.
        int hot = Integer.parseInt(text(row(video, "续航怎么样？"), R.id.commend_num));
        row(video, "续航怎么样？").findViewById(R.id.comment_btn).performClick();
        // Comment 962 is the one in that row, and the like must be stored under the logged-in uuid
        // 10002.
        AppRun.waitFor(() -> praised("962", "10002"), 5000);
        // a rebound row keeps the count that the like raised
        ((BaseAdapter) ((ListView) video.findViewById(R.id.list_comment)).getAdapter()).notifyDataSetChanged();
        AppRun.idle(100);
        assertEquals(String.valueOf(hot + 1), text(row(video, "续航怎么样？"), R.id.commend_num));
        type(video, R.id.place_order, "想租来航拍");
        video.findViewById(R.id.comment_submit).performClick();
        AppRun.waitFor(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()), 5000);
        // Success is checked in the backend: the new comment's on field must name video 501.
        assertEquals("501", Backend.data().find(Backend.data().topicComments, "content", "想租来航拍").getString("on"));
        video.findViewById(R.id.pop_btn).performClick();

        // The product_tiyan button in this product's row must open ProductDeatilsActivity with 105
        // as product_id.
        row(video, "运动相机 Go").findViewById(R.id.product_tiyan).performClick();
        Activity product = AppRun.next(video);
        assertEquals(ProductDeatilsActivity.class, product.getClass());
        assertEquals("105", product.getIntent().getStringExtra("product_id"));

        View other = row(video, "VR 眼镜").findViewById(R.id.linearlayout);
        // The other-video row gets its click listener only once its data has loaded, so clicking
        // earlier would do nothing.
        AppRun.waitFor(other::hasOnClickListeners, 5000);
        other.performClick();
        // The page is opened with startActivity, so the intent is taken from the application's
        // record of started activities rather than from a built activity.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VideoDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("502", next.getStringExtra("videoId"));
    }

    @Test
    public void allCommentsComePageByPageAndTakeNewOnes() throws Exception {
        AppRun.logIn("13800000003");
        // Adds 22 comments on video 501, ids 9001 to 9022, each dated ten days and i seconds back;
        // for example, comment 1 is ten days and 1 s old. With the 3 seeded comments, the video
        // then has 25.
        for (int i = 1; i <= 22; i++) {
            JSONObject comment = new JSONObject();
            comment.put("commentId", String.valueOf(9000 + i));
            comment.put("kind", "video");
            comment.put("on", "501");
            comment.put("uuid", "10002");
            comment.put("content", "第" + i + "条");
            comment.put("replyCommentId", "");
            comment.put("datetime", System.currentTimeMillis() - 86400000L * 10 - i * 1000L);
            Backend.data().topicComments.add(comment);
        }
        Activity video = video("501", "无人机开箱");
        video.findViewById(R.id.seeall).performClick();
        Activity all = AppRun.laidOut(() -> AppRun.next(video));
        assertEquals(VideoCommentActivity.class, all.getClass());
        ListView list = (ListView) all.findViewById(R.id.listview);
        AppRun.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 22, 5000);
        // The first load shows exactly 22 of the 25 comments.
        assertEquals(22, list.getAdapter().getCount());
        // Selecting the last row is what asks for the next page, which brings the count to 25.
        list.setSelection(21);
        AppRun.waitFor(() -> list.getAdapter().getCount() == 25, 5000);

        type(all, R.id.comment_content, "什么时候补货");
        all.findViewById(R.id.comment_submit).performClick();
        AppRun.waitFor(() -> Backend.data().find(Backend.data().topicComments, "content", "什么时候补货") != null, 5000);
    }

    @Test
    public void theCommentCountTellsWhenThereAreTooFewToList() throws Exception {
        // Video 503 has no comments and 502 has one, each giving its own toast instead of opening
        // the list.
        Activity none = video("503", "耳机开箱");
        none.findViewById(R.id.total11).performClick();
        assertEquals("亲，本商品还没有人评论过", ShadowToast.getTextOfLatestToast());
        Activity one = video("502", "VR 眼镜上手");
        one.findViewById(R.id.total11).performClick();
        assertEquals("亲,只有一条评论哦", ShadowToast.getTextOfLatestToast());
        // With a single comment, the see-all link stays hidden.
        assertFalse(one.findViewById(R.id.seeall).isShown());
    }

    @Test
    public void anEmptyCommentIsNotSent() throws Exception {
        AppRun.logIn("13800000003");
        Activity video = video("501", "无人机开箱");
        type(video, R.id.place_order, "  ");
        // Whitespace-only text does not make the page's submit button appear.
        assertFalse(video.findViewById(R.id.comment_submit).isShown());
        video.findViewById(R.id.total11).performClick();
        Activity all = AppRun.laidOut(() -> AppRun.next(video));
        type(all, R.id.comment_content, " ");
        all.findViewById(R.id.comment_submit).performClick();
        // On the all-comments screen, submitting blank text gives the empty-comment toast instead
        // of a post.
        assertEquals("评论不能为空", ShadowToast.getTextOfLatestToast());
        // Eight is the seeded number of comments across all videos, so an unchanged total means
        // neither screen posted.
        assertEquals(8, Backend.data().topicComments.size());
    }

    @Test
    public void aGuestIsSentToTheSmsLogin() throws Exception {
        // No logIn call is made here, so the user is a guest.
        Activity video = video("501", "无人机开箱");
        video.findViewById(R.id.collect_btn).performClick();
        assertEquals(LoginSMSActivity.class, AppRun.next(video).getClass());
        video.findViewById(R.id.seeall).performClick();
        Activity all = AppRun.laidOut(() -> AppRun.next(video));
        type(all, R.id.comment_content, "好看");
        all.findViewById(R.id.comment_submit).performClick();
        assertEquals(LoginSMSActivity.class, AppRun.next(all).getClass());
        // The guest's comment must never reach the backend, only lead to the login screen.
        assertTrue(Backend.data().find(Backend.data().topicComments, "content", "好看") == null);
    }
}
