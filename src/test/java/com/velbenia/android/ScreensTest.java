/*
 * Smoke tests that check every layout resource inflates under the app theme. They also check that
 * each of the main screen's four tabs, once tapped, shows its key views.
 */
package com.velbenia.android;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * Walks the layout folder on disk and inflates each file through its generated R.layout field,
     * so a layout added to the folder is covered without editing the test.
     */
    @Test
    public void everyLayoutOfTheAppInflates() throws Exception {
        AppRun.openGlDevice();
        // Inflating through a context themed with AppTheme lets the theme attributes used in the
        // layouts resolve.
        Context themed = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        LayoutInflater inflater = LayoutInflater.from(themed);
        for (String file : new File("src/main/res/layout").list()) {
            // Strips the extension, e.g. activity_main.xml becomes activity_main, the name of its
            // R.layout field; reflection then throws for a file without a matching field.
            String name = file.substring(0, file.length() - ".xml".length());
            int id = R.layout.class.getField(name).getInt(null);
            // The FrameLayout parent supplies layout params without attaching the inflated view to
            // it.
            assertNotNull(name, inflater.inflate(id, new FrameLayout(themed), false));
        }
    }

    @Test
    public void theFourTabsShowTheirContent() throws Exception {
        List<Activity> screens = AppStart.run();
        Activity main = screens.get(screens.size() - 1);
        // Each row holds a tab button first, then the views that must be shown after tapping it.
        int[][] tabs = {
                {R.id.tab_home, R.id.home_search, R.id.home_pager},
                {R.id.tab_discover, R.id.discover_add, R.id.dynamic_list},
                {R.id.tab_message, R.id.msg_comments, R.id.msg_praises},
                {R.id.tab_mine, R.id.mine_name, R.id.mine_order_layout}};
        for (int[] tab : tabs) {
            main.findViewById(tab[0]).performClick();
            AppRun.idle(100);
            for (int i = 1; i < tab.length; i++) {
                View view = main.findViewById(tab[i]);
                assertNotNull(view);
                assertTrue(view.isShown());
            }
        }
    }
}
