/*
 * Robolectric tests for posting a share from the discover tab. They open the publish screen,
 * answer the image selector with PNG files and step through the filter gallery to the screen for
 * text and a tag. Then they check the share and the uploads recorded in the backend's data. The
 * picked photos live in Bimp's static list, which is emptied before each test and is how the
 * nine-photo limit is seen. The Gpu shadow stands in for GPUImageView's frame capture so the
 * gallery's next step can finish on the JVM. A last test checks that the album screen unregisters
 * its broadcast receiver when it is destroyed.
 */
package com.velbenia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;

import com.alibaba.fastjson.JSONObject;

import com.velbenia.android.ui.activity.infiter.GalleryImgeActivity;
import com.velbenia.android.ui.activity.tab2.AblumActivity;
import com.velbenia.android.ui.activity.tab2.FilterSentActivity;
import com.velbenia.android.utils.photo.Bimp;

import it.sephiroth.android.library.widget.HListView;
import jp.co.cyberagent.android.gpuimage.GPUImageToneCurveFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewGroup;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import backend.Backend;
import backend.Data;

/** Publishing a share from the discover tab: photos, filters, text and a tag. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PublishTest.Gpu.class)
public class PublishTest {
    /**
     * The device's GPU, which the JVM has not: GPUImageView.capture() waits for a GL frame that never comes, so the
     * filter view's picture is taken as a plain bitmap of the view's size.
     */
    @Implements(GPUImageView.class)
    public static class Gpu extends ShadowViewGroup {
        /**
         * Robolectric injects the GPUImageView this shadow belongs to, so the bitmap can take the
         * real view's size.
         */
        @RealObject private GPUImageView view;

        @Implementation
        protected Bitmap capture() {
            // Bitmap.createBitmap throws IllegalArgumentException for a zero width or height, so
            // the view must have been laid out before capture.
            return Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        }
    }

    @Rule public BackendRule backend = new BackendRule();
    @Rule public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void noPickedPhotos() {
        // Bimp's list and max are static and would otherwise keep the photos picked in an earlier
        // test.
        Bimp.tempSelectBitmap.clear();
        Bimp.max = 0;
        AppRun.openGlDevice();
    }

    /** Photos on the device: n pictures as files. */
    ArrayList<String> photos(int n) throws Exception {
        // newFile() gives each picture a unique name in the temporary folder. For n = 0 the list
        // is empty.
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            File file = folder.newFile();
            try (FileOutputStream out = new FileOutputStream(file)) {
                // The quality argument does not matter for PNG, which is lossless; each file is a
                // 40×30 picture.
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            paths.add(file.getPath());
        }
        return paths;
    }

    /** The publish screen, opened from the discover tab. */
    static Activity openPublish() throws Exception {
        // AppStart.run returns the screens it started; the last one is taken as the main screen.
        List<Activity> screens = AppStart.run();
        Activity main = screens.get(screens.size() - 1);
        main.findViewById(R.id.tab_discover).performClick();
        // The idle lets the tab switch finish before the discover page's add button is looked up.
        AppRun.idle(100);
        main.findViewById(R.id.discover_add).performClick();
        return AppRun.next(main);
    }

    /** Taps the publish screen's add cell and picks the photos in the image selector; returns the screen that follows. */
    static Activity pick(Activity publish, ArrayList<String> paths) throws Exception {
        GridView grid = (GridView) publish.findViewById(R.id.noScrollgridview);
        // The add cell sits right after the photos already picked, at the position equal to their
        // count. For example it is at 0 with none picked and at 8 with eight.
        grid.performItemClick(grid.getAdapter().getView(Bimp.tempSelectBitmap.size(), null, grid), Bimp.tempSelectBitmap.size(), 0);
        Activity picker = AppRun.next(publish);
        Intent selector = shadowOf(picker).getNextStartedActivity();
        // The selector started by the picker screen is answered with the paths as "select_result";
        // the picker then starts the screen that is returned.
        shadowOf(picker).receiveResult(selector, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", paths));
        return AppRun.next(picker);
    }

    @Test
    public void onePhotoIsFilteredAndPublishedWithTextAndTag() throws Exception {
        SharesTest.login();
        final Activity gallery = pick(openPublish(), photos(1));
        assertEquals(GalleryImgeActivity.class, gallery.getClass());
        // The list's first child holds the 15 filter cells; cell 4 sets a tone-curve filter on the
        // GPUImage view.
        ViewGroup filters = (ViewGroup) ((HListView) gallery.findViewById(R.id.recyview)).getChildAt(0);
        assertEquals(15, filters.getChildCount());
        filters.getChildAt(4).findViewById(R.id.skeletonizeimge).performClick();
        assertTrue(((GPUImageView) gallery.findViewById(R.id.gpuimage)).getFilter() instanceof GPUImageToneCurveFilter);
        gallery.findViewById(R.id.next_btn).performClick();
        // The next screen is started asynchronously after the capture, so the test waits for a
        // started activity before taking it.
        AppRun.waitFor(() -> shadowOf(gallery).peekNextStartedActivity() != null, 5000);
        final Activity publish = AppRun.next(gallery);
        assertEquals(FilterSentActivity.class, publish.getClass());

        tag(publish, "海边");
        assertEquals("#海边", AppRun.text(publish, R.id.add_tag));
        ((EditText) publish.findViewById(R.id.intro)).setText("落日");
        publish.findViewById(R.id.right_txt).performClick();
        // Publishing uploads before posting and then finishes the screen, so finishing is taken as
        // the end of the whole publish.
        AppRun.waitFor(publish::isFinishing, 10000);
        Data data = Backend.data();
        JSONObject share = data.find(data.shares, "detail", "落日");
        assertEquals("#海边", share.getString("tag"));
        String src = share.getJSONArray("images").getJSONObject(0).getString("image_src");
        // The stored image URL minus its host prefix must be a key of the uploads, which shows the
        // file went through the upload.
        assertTrue(data.uploads.containsKey(src.replace("http://src.app.example/", "")));
        // A successful publish empties the shared photo list.
        assertTrue(Bimp.tempSelectBitmap.isEmpty());
    }

    @Test
    public void severalPhotosArePublishedTogether() throws Exception {
        SharesTest.login();
        Activity several = pick(openPublish(), photos(2));
        several.findViewById(R.id.next_btn).performClick();
        final Activity publish = AppRun.next(several);
        tag(publish, "开箱");
        ((EditText) publish.findViewById(R.id.intro)).setText("两张图");
        publish.findViewById(R.id.right_txt).performClick();
        AppRun.waitFor(publish::isFinishing, 10000);
        Data data = Backend.data();
        assertEquals(2, data.find(data.shares, "detail", "两张图").getJSONArray("images").size());
        // Each of the two photos is uploaded once.
        assertEquals(2, data.uploads.size());
    }

    /** Sets the tag through the publish screen's tag dialog. */
    static void tag(Activity publish, String text) {
        // The tag dialog's content field is filled and confirmed; a blank tag is refused by the
        // screen.
        publish.findViewById(R.id.add_tag).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.content)).setText(text);
        ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
    }

    @Test
    public void aShareNeedsATagAndText() throws Exception {
        SharesTest.login();
        Activity publish = openPublish();
        // Neither tag nor text is set, so the tag check fails first; a tag of one space is refused
        // and the label keeps its placeholder.
        publish.findViewById(R.id.right_txt).performClick();
        assertEquals("亲,您还没有为动态加标签", ShadowToast.getTextOfLatestToast());
        tag(publish, " ");
        assertEquals("亲,您还没有输入标签", ShadowToast.getTextOfLatestToast());
        assertEquals("添加标签", AppRun.text(publish, R.id.add_tag));
        tag(publish, "海边");
        publish.findViewById(R.id.right_txt).performClick();
        assertEquals("亲,您还没有输入你要晒的内容", ShadowToast.getTextOfLatestToast());
        // The shares list still has its 4 entries, so none of the refused attempts stored a share.
        assertEquals(4, Backend.data().shares.size());
    }

    @Test
    public void noMoreThanNinePhotosArePicked() throws Exception {
        SharesTest.login();
        Activity several = pick(openPublish(), photos(8));
        several.findViewById(R.id.next_btn).performClick();
        Activity publish = AppRun.next(several);
        assertEquals(8, Bimp.tempSelectBitmap.size());
        // Three more photos on top of eight would make eleven. The excess is refused with a toast,
        // and the list ends at nine.
        several = pick(publish, photos(3));
        several.findViewById(R.id.next_btn).performClick();
        assertEquals("超出可选图片张数", ShadowToast.getTextOfLatestToast());
        assertEquals(9, Bimp.tempSelectBitmap.size());
    }

    @Test
    public void theAlbumLetsGoOfItsReceiverWhenClosed() throws Exception {
        ActivityController<AblumActivity> album = Robolectric.buildActivity(AblumActivity.class).setup();
        album.get().findViewById(R.id.back).performClick();
        // The full lifecycle runs down to destroy; afterwards no receiver may be left for the
        // album's broadcast action.
        album.pause().stop().destroy();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent("data.broadcast.action")).isEmpty());
    }
}
