/*
 * Runs the app's startup twice in one test. The first run goes Welcome, Guide, Main. The second
 * run, relying on whatever the first run stored, skips the guide and returns two activities with
 * Main second.
 */
package com.velbenia.android;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.velbenia.android.ui.MainActivity;
import com.velbenia.android.ui.activity.GuideActivity;
import com.velbenia.android.ui.activity.WelcomeActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstStartShowsTheGuideAndLaterStartsGoStraightToMain() throws Exception {
        List<Activity> first = AppStart.run();
        assertEquals(WelcomeActivity.class, first.get(0).getClass());
        assertEquals(GuideActivity.class, first.get(1).getClass());
        assertEquals(MainActivity.class, first.get(2).getClass());

        List<Activity> later = AppStart.run();
        assertEquals(2, later.size());
        assertEquals(MainActivity.class, later.get(1).getClass());
    }
}
