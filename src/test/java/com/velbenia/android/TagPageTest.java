/*
 * Tests a tag's detail page, opened with the tag name, image, total and description extras. The
 * page loads its shares into a RecyclerView whose position 0 is a header. The btn and btn2 buttons
 * switch between list rows and thumbnails, and each layout opens share 301. Uploading needs a
 * session: a logged-in user goes through the photo picker to the filter-and-send screen, while a
 * guest is sent to the SMS login. Photos for the picker are real PNG files written into a
 * temporary folder.
 */
package com.velbenia.android;

import static com.velbenia.android.AppRun.row;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;

import com.velbenia.android.ui.activity.infiter.ResultSlectedActivity;
import com.velbenia.android.ui.activity.login.LoginSMSActivity;
import com.velbenia.android.ui.activity.tab.DisplaySharesActivity;
import com.velbenia.android.ui.activity.tab2.FilterSentActivity;
import com.velbenia.android.ui.activity.tab2.TagDeatilsActivity;
import com.velbenia.android.utils.photo.Bimp;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A tag's page: its shares as thumbnails or as a list, and the way to post a photo under it. */
@RunWith(RobolectricTestRunner.class)
public class TagPageTest {
    @Rule
    public BackendRule backend = new BackendRule();
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    static Activity tagPage(String tag) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TagDeatilsActivity.class)
                .putExtra("tag", tag).putExtra("imge", "http://src.shop.example/tag/1.png").putExtra("total", "1").putExtra("tagDesc", "天上看风景");
        Activity page = AppRun.start(intent);
        // The title view may not exist until the page has finished setting up, so the test waits
        // for it before reading.
        AppRun.waitFor(() -> page.findViewById(R.id.tag_title) != null, 5000);
        // The title wraps the tag in # marks separated by tabs, for example "#\t航拍\t#".
        assertEquals("#\t" + tag + "\t#", AppRun.text(page, R.id.tag_title));
        return page;
    }

    /** Once the list shows n shares (below the header), taps the first. */
    static Intent openFirst(Activity page, int n) throws Exception {
        RecyclerView list = (RecyclerView) page.findViewById(R.id.listview);
        // The adapter count includes the header, so n shares means n + 1 items. For n = 1 that is
        // 2. The child-count check makes sure the first share's row has been laid out, because it
        // is child 1.
        AppRun.waitFor(() -> list.getAdapter().getItemCount() == n + 1 && list.getChildCount() > 1, 5000);
        list.getChildAt(1).performClick();
        // getNextStartedActivity consumes the queued intent, so a later call sees only activities
        // started afterwards.
        return shadowOf(page).getNextStartedActivity();
    }

    @Test
    public void theTagsSharesShowAsThumbnailsOrAsAList() throws Exception {
        Activity page = tagPage("航拍");
        Intent share = openFirst(page, 1);
        assertEquals(DisplaySharesActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("301", share.getStringExtra("shareId"));

        // This switches to the list layout, where the share's row is found by its text.
        page.findViewById(R.id.btn).performClick();
        row(page, "探物小明").performClick();
        share = shadowOf(page).getNextStartedActivity();
        assertEquals("301", share.getStringExtra("shareId"));
        // This switches back to thumbnails, and openFirst waits again for the rebuilt list.
        page.findViewById(R.id.btn2).performClick();
        assertEquals("301", openFirst(page, 1).getStringExtra("shareId"));
    }

    @Test
    public void uploadingLeadsThroughThePhotoPickerToPublishing() throws Exception {
        // Bimp.tempSelectBitmap is a static list, so it is cleared before and after the test to
        // keep picks from other tests out.
        Bimp.tempSelectBitmap.clear();
        // With a session, the upload button opens the picker instead of the SMS login.
        AppRun.logIn("13800000001");
        Activity page = tagPage("航拍");
        page.findViewById(R.id.shangchuan).performClick();
        Activity picker = AppRun.next(page);
        assertEquals(ResultSlectedActivity.class, picker.getClass());
        ArrayList<String> photos = new ArrayList<>();
        // Two small but real PNG files are written so that anything decoding the chosen paths gets
        // valid images.
        for (int i = 0; i < 2; i++) {
            File file = folder.newFile();
            try (FileOutputStream out = new FileOutputStream(file)) {
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            photos.add(file.getPath());
        }
        // The picker starts a selector as soon as it opens, and the test answers it with two paths
        // under the select_result extra.
        Intent selector = shadowOf(picker).getNextStartedActivity();
        shadowOf(picker).receiveResult(selector, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", photos));
        Activity several = AppRun.next(picker);
        several.findViewById(R.id.next_btn).performClick();
        assertEquals(FilterSentActivity.class, AppRun.next(several).getClass());
        // Cleared again so the two picked photos do not stay in the static list for later tests.
        Bimp.tempSelectBitmap.clear();
    }

    @Test
    public void aGuestIsSentToTheSmsLogin() throws Exception {
        // No logIn call is made here, so the upload tap meets a guest.
        Activity page = tagPage("航拍");
        page.findViewById(R.id.shangchuan).performClick();
        assertEquals(LoginSMSActivity.class, AppRun.next(page).getClass());
    }
}
