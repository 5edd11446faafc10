/*
 * Checks how ActionDialog delivers clicks on its listed view ids. A listener set through
 * setOnActionListener hears them in onAction; one set later through setListener replaces it and
 * hears the next click in onDialogItemClick. Each click is heard exactly once.
 */
package com.velbenia.android.ui.dialog;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import com.velbenia.android.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActionDialogTest {

    @Test
    public void aListedViewReportsItsClickUnderTheNameTheListenerOverrides() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> heard = new ArrayList<>();
        // Only the ids in this array are listed for clicks.
        ActionDialog dialog = new ActionDialog(activity, R.layout.search_delete_dialog,
                new int[]{R.id.delete_lishi, R.id.qixiao}, 5);
        dialog.setOnActionListener(new ActionDialog.BackToDialogListener() {
            @Override
            public void onAction(ActionDialog d, View view) {
                heard.add("onAction " + view.getId());
            }
        });
        dialog.show();
        // The click comes after show(), so the dialog's views exist.
        dialog.findViewById(R.id.qixiao).performClick();

        // Replacing the listener on the dialog while it is showing takes effect for the very next
        // click.
        dialog.setListener(new ActionDialog.BackToDialogListener() {
            @Override
            public void onDialogItemClick(ActionDialog d, View view) {
                heard.add("onDialogItemClick " + view.getId());
            }
        });
        dialog.findViewById(R.id.delete_lishi).performClick();

        assertEquals("onAction " + R.id.qixiao, heard.get(0));
        assertEquals("onDialogItemClick " + R.id.delete_lishi, heard.get(1));
        // Two entries in total mean neither click was reported twice or to the replaced listener.
        assertEquals(2, heard.size());
    }
}
