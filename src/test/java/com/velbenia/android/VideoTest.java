/*
 * Opens the discover tab's video page, checks that the list loads a first page and more on a pull,
 * then taps a row and checks that the player loads and starts that row's video.
 */
package com.velbenia.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.VideoView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velbenia.android.ui.activity.tab2.VideoActivity;
import com.velbenia.android.ui.view.SampleVideo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import backend.Backend;
import backend.Data;

/** The discover tab's videos: the list and playing one. */
@RunWith(RobolectricTestRunner.class)
public class VideoTest {
    @Rule public BackendRule backend = new BackendRule();

    @Test
    public void theVideoListPagesAndATapPlaysTheVideo() throws Exception {
        Data data = Backend.data();
        for (int i = 0; i < 10; i++) {
            // Each copy of the first seeded video changes only videoId (600 to 609) and videoLink,
            // giving the list enough rows to page.
            JSONObject video = (JSONObject) data.videos.get(0).clone();
            video.put("videoId", "60" + i);
            video.put("videoLink", "http://src.shop.example/video/60" + i + ".mp4");
            data.videos.add(video);
        }
        List<Activity> screens = AppStart.run();
        // The test takes the last screen AppStart.run started as the main one with the tabs.
        Activity main = screens.get(screens.size() - 1);
        main.findViewById(R.id.tab_discover).performClick();
        // Idling after the tab click and after the page change lets the views they create settle
        // before they are read.
        AppRun.idle(100);
        ((ViewPager) main.findViewById(R.id.discover_pager)).setCurrentItem(1);
        AppRun.idle(100);
        PullToRefreshListView videos = (PullToRefreshListView) main.findViewById(R.id.video_list);
        final ListView list = videos.getRefreshableView();
        AppRun.waitFor(() -> SharesTest.rows(list) != null, 5000);
        // The first page shows 10 rows, and pulling with true raises the count to 12.
        assertEquals(10, SharesTest.rows(list).getCount());
        AppRun.pull(videos, true);
        AppRun.waitFor(() -> SharesTest.rows(list).getCount() == 12, 5000);

        ListAdapter rows = SharesTest.rows(list);
        // Row 1's image opens VideoActivity. The expected link is video 502's, so row 1 holds 502,
        // not one of the copies.
        rows.getView(1, null, list).findViewById(R.id.item_video_imge).performClick();
        Activity player = AppRun.next(main);
        assertEquals(VideoActivity.class, player.getClass());
        SampleVideo view = (SampleVideo) player.findViewById(R.id.view_video);
        // The second child of SampleVideo starts playback and the first child is the VideoView.
        // The shadow records that view's URI and its START state.
        view.getChildAt(1).performClick();
        VideoView video = (VideoView) view.getChildAt(0);
        assertEquals("http://src.shop.example/video/502.mp4", shadowOf(video).getVideoURIString());
        assertEquals(org.robolectric.shadows.ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
    }
}
