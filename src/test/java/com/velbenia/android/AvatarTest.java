/*
 * Tests BigIconActivity for a logged-in user choosing an avatar in three ways: a preset from the
 * server's gallery, a picture from the album, or a camera photo. Each test opens the screen with
 * avatarScreen and opens the menu with choose. Picker, camera and crop answers are fed back
 * through ShadowActivity.receiveResult. The chosen URL is read from the sticky AvatarChangedEvent
 * that saved collects. The photo tests also wait in uploaded until the backend holds exactly one
 * upload whose key matches that URL.
 */
package com.velbenia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.velbenia.android.ui.fragment.tab4.AvatarChangedEvent;
import com.velbenia.android.ui.fragment.tab4.BigIconActivity;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import backend.Backend;

/** Choosing an avatar: one of the gallery the server offers, or a photo of one's own uploaded to Qiniu. */
@RunWith(RobolectricTestRunner.class)
public class AvatarTest {
    @Rule
    public BackendRule backend = new BackendRule();

    @After
    public void noAvatarEvent() {
        // Clears the sticky avatar event so that a URL saved in one test cannot be read in the
        // next.
        EventBus.getDefault().removeStickyEvent(AvatarChangedEvent.class);
    }

    static Activity avatarScreen() throws Exception {
        AppRun.logIn("13800000001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BigIconActivity.class)
                .putExtra("url", "http://cdn.shop.example/head/10001.png");
        Activity screen = AppRun.start(intent);
        // This is a wall-clock wait: waitFor idles the main looper every 20 ms until half a second
        // has passed, so replies to the calls the screen makes at start can arrive. The 2000 ms
        // timeout is raised to 15 s inside waitFor.
        long settled = System.currentTimeMillis() + 500;
        AppRun.waitFor(() -> System.currentTimeMillis() > settled, 2000);
        return screen;
    }

    /** The "more" dot, then the entry of its menu with the text. */
    static void choose(Activity screen, String entry) {
        // The dot opens its menu as a dialog, so the entry is searched in the latest dialog's
        // window rather than in the activity.
        screen.findViewById(R.id.dian).performClick();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), entry);
    }

    /**
     * Depth-first search for a TextView whose text equals the entry exactly. It returns
     * performClick's result, so a matching view with no click listener reports false and the
     * search goes on to later siblings.
     */
    private static boolean click(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view.performClick();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (click(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    static String saved(Activity screen) {
        screen.findViewById(R.id.baocun).performClick();
        // Saving must finish the screen and leave the new URL as the message of a sticky
        // AvatarChangedEvent.
        assertTrue(screen.isFinishing());
        return EventBus.getDefault().getStickyEvent(AvatarChangedEvent.class).getMessage();
    }

    /** The upload reached Qiniu and its answer the screen: the URL of what is now the avatar. */
    static String uploaded(Activity screen) throws Exception {
        // The upload runs on the app's HTTP threads. Once the backend holds one upload, another
        // half second lets its answer reach the screen before saving.
        AppRun.waitFor(() -> Backend.data().uploads.size() == 1, 10000);
        long settled = System.currentTimeMillis() + 500;
        AppRun.waitFor(() -> System.currentTimeMillis() > settled, 2000);
        String url = saved(screen);
        // The saved URL without its resource host must be a key the backend recorded: a URL ending
        // in product/<name> must match the key product/<name>.
        assertTrue(Backend.data().uploads.containsKey(url.replace("https://resource.sample-shop.example/", "")));
        return url;
    }

    @Test
    public void aPresetAvatarIsChosen() throws Exception {
        Activity screen = avatarScreen();
        choose(screen, "系统推荐");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.iconLayout).getVisibility());
        AdapterView<?> gallery = (AdapterView<?>) screen.findViewById(R.id.iconlistview);
        assertEquals(6, gallery.getAdapter().getCount());
        // Position 2 is the third of the six icons. The test expects it to save as head/3.png and
        // the gallery layout to hide once an icon is picked.
        gallery.performItemClick(gallery.getAdapter().getView(2, null, gallery), 2, 2);
        assertEquals(View.GONE, screen.findViewById(R.id.iconLayout).getVisibility());
        assertEquals("https://resource.sample-shop.example/head/3.png", saved(screen));
    }

    @Test
    public void aPictureFromTheAlbumIsCroppedAndUploaded() throws Exception {
        Activity screen = avatarScreen();
        choose(screen, "从相册选择");
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        ShadowActivity.IntentForResult crop = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // The crop answers with the bitmap itself in the data extra, 355 by 355 pixels, and that
        // bitmap is what gets uploaded.
        Intent cropped = new Intent().putExtra("data", Bitmap.createBitmap(355, 355, Bitmap.Config.ARGB_8888));
        shadowOf(screen).receiveResult(crop.intent, Activity.RESULT_OK, cropped);
        assertTrue(uploaded(screen).startsWith("https://resource.sample-shop.example/product/"));
    }

    @Test
    public void aPhotoFromTheCameraIsCroppedAndUploaded() throws Exception {
        Activity screen = avatarScreen();
        choose(screen, "拍照");
        ShadowActivity.IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri photo = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Cutting the generated file name out leaves the provider authority and the pictures path,
        // so the check holds whatever name the screen chose.
        assertEquals("content://com.velbenia.android.provider/pictures/", photo.toString().replace(photo.getLastPathSegment(), ""));
        File pictures = RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // No camera runs, so the test writes a 640 by 480 JPEG where the screen expects the photo:
        // the external pictures directory, under the URI's last path segment.
        try (OutputStream out = new FileOutputStream(new File(pictures, photo.getLastPathSegment()))) {
            Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult crop = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        Uri output = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // This crop request names an output file instead, so the cropped image is written to that
        // path and the result intent stays empty.
        try (OutputStream out = new FileOutputStream(output.getPath())) {
            Bitmap.createBitmap(355, 355, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(screen).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        assertTrue(uploaded(screen).startsWith("https://resource.sample-shop.example/product/"));
    }
}
