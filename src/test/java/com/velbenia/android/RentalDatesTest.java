/*
 * Tests SwitchActivity, the rental-date calendar a product page opens. It covers picking a start
 * and an end day, the price it shows, the result handed back on save, and the arrival reminder for
 * a product not in stock. calendar builds the intent and waits until the month list has its
 * adapter. day gives the midnight of a day counted from today. tap scrolls the month list to find
 * and click that day's cell. The calendar must have loaded, and a start must show, before an end
 * is tapped. @After resets the location and the sticky EventBus events the calendar posts.
 */
package com.velbenia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.velbenia.android.adapter.Tab.CalendarGridAdapter;
import com.velbenia.android.adapter.Tab.DatePickerAdapter;
import com.velbenia.android.ui.activity.tab.BookingEvent;
import com.velbenia.android.ui.activity.tab.CartItemRemoveEvent;
import com.velbenia.android.ui.activity.tab.SwitchActivity;

import java.util.Calendar;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** Choosing the rental dates of a product on the calendar (SwitchActivity) and seeing their price. */
@RunWith(RobolectricTestRunner.class)
public class RentalDatesTest {
    /**
     * One day in milliseconds: 24 × 3600 × 1000 = 86,400,000.
     */
    private static final long DAY = 24 * 3600 * 1000L;

    @Rule
    public BackendRule backend = new BackendRule();

    @After
    public void restore() {
        // Tests change the location client's fix, and saving posts sticky events; both would
        // otherwise leak into later tests.
        LocationClient.setLocation("北京市", "北京市");
        EventBus.getDefault().removeAllStickyEvents();
    }

    @Test
    public void chooseARangeSeeItsPriceAndTakeItBack() throws Exception {
        AppRun.logIn("13800000001");
        Activity calendar = calendar(1);
        long start = day(7);
        tap(calendar, start);
        AppRun.waitFor(() -> !AppRun.text(calendar, R.id.start_times).isEmpty(), 5000);
        // start + 6 days is the seventh day of the range, because both ends count: day 7 to day 13
        // is 7 days.
        tap(calendar, start + 6 * DAY);
        // 7 days reach the tier of 9.9 a day
        AppRun.waitFor(() -> AppRun.text(calendar, R.id.price_data).equals("¥69.30 租期7天"), 5000);
        assertEquals("平均 ¥9.90/天", AppRun.text(calendar, R.id.price_mean));

        calendar.findViewById(R.id.save).performClick();
        assertTrue(calendar.isFinishing());
        // A plain product-page calendar returns result code 122. Its intent carries the start and
        // end millis, the total as text and the number of days. The same range is posted as a
        // sticky BookingEvent whose toString joins start and end with a comma.
        assertEquals(122, shadowOf(calendar).getResultCode());
        Intent result = shadowOf(calendar).getResultIntent();
        assertEquals(start, result.getLongExtra("start", 0));
        assertEquals(start + 6 * DAY, result.getLongExtra("end", 0));
        assertEquals("69.30", result.getStringExtra("total"));
        assertEquals(7, result.getIntExtra("date", 0));
        BookingEvent booking = EventBus.getDefault().getStickyEvent(BookingEvent.class);
        assertEquals(start + "," + (start + 6 * DAY), booking.toString());
    }

    @Test
    public void aRangeForACartEntryGoesBackWithItsDaysAndPosition() throws Exception {
        AppRun.logIn("13800000001");
        // Code 1, quantity 2 makes calendar put position 2 in the intent, as for a cart entry.
        Activity calendar = calendar(1, 1, 2);
        tap(calendar, day(7));
        AppRun.waitFor(() -> !AppRun.text(calendar, R.id.start_times).isEmpty(), 5000);
        tap(calendar, day(9));
        // Days 7 to 9 are 3 days, and 36.00 is 12.00 a day at this length.
        AppRun.waitFor(() -> AppRun.text(calendar, R.id.price_data).equals("¥36.00 租期3天"), 5000);
        calendar.findViewById(R.id.save).performClick();
        // For a list entry the result code is 123 and the days go back as "slectedDate". A sticky
        // CartItemRemoveEvent carries the entry's position, 2.
        assertEquals(123, shadowOf(calendar).getResultCode());
        assertEquals(3, shadowOf(calendar).getResultIntent().getIntExtra("slectedDate", 0));
        assertEquals(2, EventBus.getDefault().getStickyEvent(CartItemRemoveEvent.class).getPosition());
    }

    @Test
    public void eachMonthStartsUnderTheWeekdayOfItsFirstDayInTheYearItIsShown() throws Exception {
        ListView months = (ListView) calendar(1).findViewById(R.id.listview);
        // The ListView wraps its adapter in a HeaderViewListAdapter, so the month adapter is taken
        // from inside it.
        DatePickerAdapter adapter = (DatePickerAdapter) ((HeaderViewListAdapter) months.getAdapter()).getWrappedAdapter();
        Calendar first = Calendar.getInstance();
        first.set(Calendar.DATE, 1);
        // Month i of the list is matched against the calendar month i months after the current
        // one. Each month grid is a CalendarGridAdapter whose leading entries have day 0.
        for (int i = 0; i < adapter.getCount(); i++, first.add(Calendar.MONTH, 1)) {
            CalendarGridAdapter grid = (CalendarGridAdapter) adapter.getItem(i);
            int blanks = 0;
            while (grid.getEntity(blanks).getDay() == 0) {
                blanks++;
            }
            // (DAY_OF_WEEK + 6) % 7 puts Sunday (1) at column 0, Monday (2) at 1 and Saturday (7)
            // at 6. A month that starts on a Wednesday (4) has 3 blanks, and with 31 days its grid
            // has 34 cells.
            assertEquals((first.get(Calendar.DAY_OF_WEEK) + 6) % 7, blanks);
            assertEquals(blanks + first.getActualMaximum(Calendar.DATE), grid.getCount());
        }
    }

    @Test
    public void daysOutsideTheRentableDatesAreRefused() throws Exception {
        AppRun.logIn("13800000001");
        Activity calendar = calendar(1);
        // Today is before the rentable range and is refused.
        tap(calendar, day(0));
        assertEquals("所选日期不在要求范围内!", ShadowToast.getTextOfLatestToast());
        // Clears the toast, so that the next toast assertion can only see one raised after this
        // point.
        ShadowToast.reset();

        // the end must leave the product's fewest days (3)
        tap(calendar, day(7));
        AppRun.waitFor(() -> !AppRun.text(calendar, R.id.start_times).isEmpty(), 5000);
        // Day 7 to day 8 is 2 days, fewer than minDay 3, so the end is refused and no price is
        // shown.
        tap(calendar, day(8));
        assertEquals("所选日期不在要求范围内!", ShadowToast.getTextOfLatestToast());
        assertFalse(calendar.findViewById(R.id.price_data).isShown());
    }

    @Test
    public void aRangeShorterThanTheLeastDaysIsNotTaken() throws Exception {
        AppRun.logIn("13800000001");
        Activity calendar = calendar(1);
        // Saving with no day picked, and then with only a start, both give the minimum-days toast
        // and keep the calendar open.
        calendar.findViewById(R.id.save).performClick();
        assertEquals("亲,您选择的租赁时长最少3天", ShadowToast.getTextOfLatestToast());
        tap(calendar, day(7));
        AppRun.waitFor(() -> !AppRun.text(calendar, R.id.start_times).isEmpty(), 5000);
        calendar.findViewById(R.id.save).performClick();
        assertEquals("亲,您选择的租赁时长最少3天", ShadowToast.getTextOfLatestToast());
        assertFalse(calendar.isFinishing());
    }

    @Test
    public void aStartWithinTheTransitDaysIsWarned() throws Exception {
        AppRun.logIn("13800000001");
        LocationClient.setLocation("广东省", "深圳市");
        Activity calendar = calendar(1);
        // A start one day away falls within the transit days of the fixed province. The warning
        // appears once the range is complete.
        tap(calendar, day(1));
        AppRun.waitFor(() -> !AppRun.text(calendar, R.id.start_times).isEmpty(), 5000);
        tap(calendar, day(4));
        // 广东省 is 2 days from the warehouse
        AppRun.waitFor(() -> "预计运输时间为2天，请预留时间".equals(ShadowToast.getTextOfLatestToast()), 5000);

        // no fix: 3 days are assumed
        LocationClient.setLocation(null, null);
        Activity unlocated = calendar(1);
        tap(unlocated, day(1));
        AppRun.waitFor(() -> !AppRun.text(unlocated, R.id.start_times).isEmpty(), 5000);
        tap(unlocated, day(4));
        AppRun.waitFor(() -> "预计运输时间为3天，请预留时间".equals(ShadowToast.getTextOfLatestToast()), 5000);
    }

    @Test
    public void anAwaitedProductTakesAnArrivalReminder() throws Exception {
        AppRun.logIn("13800000001");
        Activity calendar = calendar(2);
        // For productState 2 the save button becomes an arrival reminder. It opens a dialog that
        // asks for a phone number.
        assertEquals("到货提醒", AppRun.text(calendar, R.id.save));
        EditText phone = reminderDialog(calendar);
        // The dialog's views are looked up through the activity window's decor view.
        View dialog = calendar.getWindow().getDecorView();
        dialog.findViewById(R.id.tv_ok).performClick();
        assertEquals("手机号码不能为空", ShadowToast.getTextOfLatestToast());
        phone.setText("12345678901");
        dialog.findViewById(R.id.tv_ok).performClick();
        assertEquals("您输入的手机号码不合法", ShadowToast.getTextOfLatestToast());
        // a rejected number also starts the 7 s wait
        phone.setText("13800000009");
        dialog.findViewById(R.id.tv_ok).performClick();
        assertEquals("请不要重复提交", ShadowToast.getTextOfLatestToast());

        // A new calendar activity starts outside the earlier 7 s wait, so its valid number is
        // sent. The backend then keeps a reminder for product 101 with that phone.
        Activity again = calendar(2);
        reminderDialog(again).setText("13800000009");
        again.getWindow().getDecorView().findViewById(R.id.tv_ok).performClick();
        AppRun.waitFor(() -> "产品到货后我们将会第一时间发送短信通知您".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertEquals("13800000009", Backend.data().find(Backend.data().reminders, "productId", "101").getString("phone"));
    }

    private static EditText reminderDialog(Activity calendar) {
        // Tapping save with productState 2 shows the reminder dialog, whose phone field is
        // returned.
        calendar.findViewById(R.id.save).performClick();
        return (EditText) calendar.getWindow().getDecorView().findViewById(R.id.edit_phone);
    }

    /** The calendar as a product page opens it for a product of the state (1 in stock, 2 awaited). */
    private static Activity calendar(int productState) throws Exception {
        return calendar(productState, 0, 0);
    }

    /** The calendar for the product of a list entry (code, quantity and position of the entry). */
    private static Activity calendar(int productState, int code, int quantity) throws Exception {
        // minDay is passed as the string "3", as the calendar reads it. position is 2 only when a
        // quantity is given, otherwise 0.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SwitchActivity.class)
                .putExtra("productState", productState).putExtra("type_id", "1").putExtra("product_id", "101")
                .putExtra("name", "智能手表 S1").putExtra("minDay", "3")
                .putExtra("code", code).putExtra("num", quantity).putExtra("position", quantity == 0 ? 0 : 2);
        Activity calendar = AppRun.start(intent);
        // The month list gets its adapter only after the calendar's data has loaded; the wait
        // gives up after 5000 ms.
        AppRun.waitFor(() -> ((ListView) calendar.findViewById(R.id.listview)).getAdapter() != null, 5000);
        return calendar;
    }

    /** The start of the day so many days from today. */
    private static long day(int fromToday) {
        Calendar day = Calendar.getInstance();
        // Clearing the time fields before adding days keeps each result at the start of a day.
        // Start and end values then compare equal to the calendar's own day millis.
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        day.add(Calendar.DATE, fromToday);
        return day.getTimeInMillis();
    }

    /** Taps the day's cell in its month of the calendar. */
    private static void tap(Activity calendar, long millis) {
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(millis);
        // The month header reads year, 年, month number without a leading zero, then 月.
        // Calendar.MONTH counts from 0, hence the + 1.
        String title = day.get(Calendar.YEAR) + "年" + (day.get(Calendar.MONTH) + 1) + "月";
        ListView months = (ListView) calendar.findViewById(R.id.listview);
        for (int i = 0; i < months.getAdapter().getCount(); i++) {
            // The ListView only has child views for months on screen. Each month is scrolled into
            // view and laid out with a zero idle before its children are searched.
            months.setSelection(i);
            AppRun.idle(0);
            for (int j = 0; j < months.getChildCount(); j++) {
                View month = months.getChildAt(j);
                TextView monthTitle = (TextView) month.findViewById(R.id.month_title);
                if (monthTitle != null && monthTitle.getText().toString().equals(title)) {
                    GridView grid = (GridView) month.findViewById(R.id.month_grid);
                    for (int k = 0; k < grid.getChildCount(); k++) {
                        TextView cell = (TextView) grid.getChildAt(k).findViewById(R.id.day_tv);
                        // Only visible cells are tried, so the blank padding cells before day 1
                        // cannot match. The text is the day number without padding.
                        if (cell.getVisibility() == View.VISIBLE && cell.getText().toString().equals(String.valueOf(day.get(Calendar.DATE)))) {
                            cell.performClick();
                            return;
                        }
                    }
                }
            }
        }
        // Reached only when no month on the list shows the day, as for a date before the first
        // month or past the last one.
        throw new AssertionError("no cell for " + title + day.get(Calendar.DATE));
    }
}
