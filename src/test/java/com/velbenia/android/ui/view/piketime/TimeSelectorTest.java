/*
 * Builds a TimeSelector on a bare activity that offers 9:00 to 18:00 each day between a start and
 * an end. The test reads the dialog's pickers, confirms a choice, and catches the result in picked
 * through the handler.
 */
package com.velbenia.android.ui.view.piketime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Dialog;
import android.widget.NumberPicker;

import com.velbenia.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TimeSelectorTest {
    /**
     * Set by the result handler when a time is confirmed.
     */
    private String picked;

    private TimeSelector selector(String start, String end) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TimeSelector selector = new TimeSelector(activity, new TimeSelector.ResultHandler() {
            @Override
            public void handle(String time) {
                picked = time;
            }
        }, start, end, "9:00", "18:00", 0);
        // YMDHM mode is what shows the day, hour and minute pickers read below.
        selector.setMode(TimeSelector.MODE.YMDHM);
        return selector;
    }

    @Test
    public void offersTheDaysAndHoursBetweenTheBoundsAndHandsBackThePick() {
        selector("2030-01-01 10:20", "2030-01-03 12:00").show();
        Dialog dialog = ShadowDialog.getLatestDialog();
        NumberPicker day = (NumberPicker) dialog.findViewById(R.id.day_pv);
        NumberPicker hour = (NumberPicker) dialog.findViewById(R.id.hour_pv);
        NumberPicker minute = (NumberPicker) dialog.findViewById(R.id.minute_pv);
        // Three days from start to end give day indexes 0 to 2.
        assertEquals(2, day.getMaxValue());
        assertEquals("2030-01-01", day.getDisplayedValues()[0]);
        // the first day starts at the start moment, not at 9:00, and ends at 18:00
        assertEquals(10, hour.getMinValue());
        assertEquals(18, hour.getMaxValue());
        // The minute picker starts at the start minute, 20, because the first day begins at the
        // start moment.
        assertEquals(20, minute.getMinValue());

        minute.setValue(45);
        dialog.findViewById(R.id.tv_select).performClick();
        // Day 0 at hour 10 with minute 45 set gives the start day at 10:45.
        assertEquals("2030-01-01 10:45", picked);
    }

    @Test
    public void anEndBeforeTheStartOffersNothing() {
        selector("2030-01-01 10:20", "2022-12-31 18:00").show();
        // An end before the start opens no dialog and shows "没有可选择的时间" (no time to choose)
        // instead.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("没有可选择的时间", ShadowToast.getTextOfLatestToast());
    }
}
