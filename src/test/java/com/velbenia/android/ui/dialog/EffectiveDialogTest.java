/*
 * Checks that EffectiveDialog and PackListDialog each show again when showDialog is called after
 * dismiss.
 */
package com.velbenia.android.ui.dialog;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class EffectiveDialogTest {

    @Test
    public void aDialogShowsAgainAfterItWasClosed() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EffectiveDialog effective = new EffectiveDialog(activity);
        effective.showDialog("提示");
        effective.dismiss();
        // The second showDialog after dismiss must leave the latest dialog showing.
        effective.showDialog("提示");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // The pack list is given two item names to list.
        PackListDialog packList = new PackListDialog(activity, Arrays.asList("主机", "充电器"));
        packList.showDialog("包装清单");
        packList.dismiss();
        packList.showDialog("包装清单");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
