/*
 * Checks that the notification screen's switch shows whether the app may post notifications, and
 * that tapping it opens the system's details page for this package. The test builds the activity
 * with Robolectric and changes the notification op's mode on the shadow AppOpsManager. It then
 * runs the activity through pause, stop, start and resume, so the screen reads the mode again
 * after each change.
 */
package com.velbenia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.kyleduo.switchbutton.SwitchButton;
import com.velbenia.android.ui.activity.tab4.NotoficationSetupActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The notification switch mirrors the system's setting and leads to it. */
@RunWith(RobolectricTestRunner.class)
public class NotificationSetupTest {

    @Test
    public void theSwitchFollowsTheSystemSettingItOpens() throws Exception {
        // setup() runs create, start and resume; with no mode set on the app ops yet, the switch
        // is expected to be on.
        ActivityController<NotoficationSetupActivity> controller = Robolectric.buildActivity(NotoficationSetupActivity.class).setup();
        NotoficationSetupActivity setup = controller.get();
        SwitchButton button = (SwitchButton) setup.findViewById(R.id.switchBotton);
        assertTrue(button.isChecked());

        button.performClick();
        Intent settings = shadowOf(setup).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.velbenia.android", settings.getDataString());

        AppOpsManager appOps = (AppOpsManager) RuntimeEnvironment.getApplication().getSystemService(Context.APP_OPS_SERVICE);
        // The notification op constant is read by reflection because it is not part of the public
        // SDK; the same int is then used for both mode changes.
        int op = AppOpsManager.class.getDeclaredField("OP_POST_NOTIFICATION").getInt(null);
        shadowOf(appOps).setMode(op, setup.getApplicationInfo().uid, setup.getPackageName(), AppOpsManager.MODE_IGNORED);
        // A full lifecycle pass stands in for the user coming back from the settings page; the
        // switch is only expected to change after it.
        controller.pause().stop().start().resume();
        assertFalse(button.isChecked());
        shadowOf(appOps).setMode(op, setup.getApplicationInfo().uid, setup.getPackageName(), AppOpsManager.MODE_ALLOWED);
        controller.pause().stop().start().resume();
        assertTrue(button.isChecked());
    }
}
