/*
 * Drives the update check that runs at app start against the test backend. Each test sets the
 * backend's app version higher, leaves it unchanged, or sets it lower, then waits for what the app
 * shows. A higher version gives a confirm dialog that leads to a download notification; the other
 * two give the already-latest toast.
 */
package com.velbenia.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** The update check MainActivity makes at each start (android/1.0/growup) and the download it starts. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {
    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void aNewerVersionIsDownloadedWithItsProgressInANotification() throws Exception {
        Backend.data().app.put("version", 2);
        AppStart.run();
        // on a mobile network the app asks before downloading
        AppRun.waitFor(() -> ShadowDialog.getLatestDialog() != null, 5000);
        // The latest dialog is the mobile-network prompt, and clicking its confirm button is what
        // starts the download.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.confirm_txt_enter).performClick();

        ShadowNotificationManager notifications = shadowOf((NotificationManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
        // The download reports through notification id 4609. The wait ends only once that
        // notification exists and its progress extra has reached 100, allowing up to 10 s.
        AppRun.waitFor(() -> notifications.getNotification(4609) != null
                && notifications.getNotification(4609).extras.getInt(Notification.EXTRA_PROGRESS) == 100, 10000);
        assertEquals("下载完成", notifications.getNotification(4609).extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void theSameVersionIsReportedAsLatest() throws Exception {
        AppStart.run();
        AppRun.waitFor(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()), 5000);
    }

    @Test
    public void anOlderVersionIsNotOffered() throws Exception {
        // Version 0 is below the app's own, so it must give the same latest-version toast as an
        // equal version, with no prompt.
        Backend.data().app.put("version", 0);
        AppStart.run();
        AppRun.waitFor(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()), 5000);
    }
}
