/*
 * Bottom date and time picker. The constructor turns the date bounds and the daily hours into one
 * window per day, running from the day's earliest to its latest allowed minute, and drops days
 * whose window is empty. show builds the dialog once, then only switches the hour and minute
 * pickers on or off by mode. Changing the day narrows the hours, and changing the hour narrows the
 * minutes. The select button formats day, hour and minute into the string given to the handler.
 */
package com.velbenia.android.ui.view.piketime;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.Toast;

import com.velbenia.android.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Date and time picker shown from the bottom. It offers every day from startDate to endDate and, on
 * each day, the times from startTime to endTime ("9:00"), cut at the two bounds. The pick goes to
 * the ResultHandler as "yyyy-MM-dd HH:mm" (MODE.YMDHM) or "yyyy-MM-dd" (MODE.YMD).
 */
public class TimeSelector {
    /**
     * Tried longest first: SimpleDateFormat.parse(String) accepts a leading match, so trying
     * "yyyy-MM-dd" first would accept a text that has a time and silently drop the time.
     */
    private static final String[] PATTERNS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};

    public interface ResultHandler {
        void handle(String time);
    }

    public enum MODE {
        YMD, YMDHM
    }

    private Context context;
    private ResultHandler handler;
    private MODE mode = MODE.YMDHM;
    private Dialog dialog;
    private NumberPicker dayPicker, hourPicker, minutePicker;
    /**
     * Earliest and latest moment of each day on offer, in day order.
     */
    private List<Calendar> dayStarts = new ArrayList<>();
    /**
     * Parallel to dayStarts: the same index is the same day.
     */
    private List<Calendar> dayEnds = new ArrayList<>();

    /**
     * type is 0 when the caller's startDate is a moment of today and 1 when it is a later day's
     * start; the days and times on offer follow from startDate itself.
     */
    public TimeSelector(Context context, ResultHandler resultHandler, String startDate, String endDate,
                        String startTime, String endTime, int type) {
        this.context = context;
        this.handler = resultHandler;
        Calendar start = parse(startDate);
        Calendar end = parse(endDate);
        // A bare end date puts the whole of that day on offer, up to 23:59.
        if (endDate.indexOf(':') < 0) {
            end = atTime(end, "23:59");
        }
        // The walk starts at midnight of the start day, so every day up to end is compared whole.
        Calendar day = atTime(start, "0:00");
        while (!day.after(end)) {
            Calendar from = atTime(day, startTime);
            Calendar to = atTime(day, endTime);
            // Each day's window is cut to the overall bounds, so the first day can start later
            // than startTime and the last can end earlier than endTime.
            if (from.before(start)) {
                from = (Calendar) start.clone();
            }
            if (to.after(end)) {
                to = (Calendar) end.clone();
            }
            // Example: startDate today at 14:37, startTime "9:00", endTime "18:00". Today offers
            // 14:37 to 18:00 and later days 9:00 to 18:00. Had startDate been 19:00, today's
            // window would start after it ends and today would be skipped.
            if (!from.after(to)) {
                dayStarts.add(from);
                dayEnds.add(to);
            }
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
    }

    public void setMode(MODE mode) {
        this.mode = mode;
    }

    public void show() {
        // With no day left, dayPicker would get a maximum of -1, so a toast is shown instead of
        // the dialog.
        if (dayStarts.isEmpty()) {
            Toast.makeText(context, "没有可选择的时间", Toast.LENGTH_SHORT).show();
            return;
        }
        if (dialog == null) {
            // Built once; later shows reuse it, keeping the last picked values.
            initDialog();
        }
        // Set on every show because setMode may have been called after the dialog was built.
        int timeVisibility = mode == MODE.YMDHM ? View.VISIBLE : View.GONE;
        hourPicker.setVisibility(timeVisibility);
        minutePicker.setVisibility(timeVisibility);
        dialog.show();
    }

    private void initDialog() {
        dialog = new Dialog(context, R.style.FullHeightDialog);
        dialog.setContentView(R.layout.dialog_time_selector);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dayPicker = (NumberPicker) dialog.findViewById(R.id.day_pv);
        hourPicker = (NumberPicker) dialog.findViewById(R.id.hour_pv);
        minutePicker = (NumberPicker) dialog.findViewById(R.id.minute_pv);
        NumberPicker.Formatter twoDigits = new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return String.format(Locale.CHINA, "%02d", value);
            }
        };
        hourPicker.setFormatter(twoDigits);
        minutePicker.setFormatter(twoDigits);
        String[] days = new String[dayStarts.size()];
        SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        for (int i = 0; i < days.length; i++) {
            days[i] = dayFormat.format(dayStarts.get(i).getTime());
        }
        dayPicker.setMinValue(0);
        dayPicker.setMaxValue(days.length - 1);
        dayPicker.setDisplayedValues(days);
        dayPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // A new day rebuilds the hour range, which in turn rebuilds the minute range, so
                // all ranges match the day shown.
                refreshHours();
            }
        });
        hourPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                refreshMinutes();
            }
        });
        // Sets the first hour and minute ranges for day 0 before the dialog appears.
        refreshHours();
        dialog.findViewById(R.id.tv_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.tv_select).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.handle(getSelectedTime());
                dialog.dismiss();
            }
        });
    }

    private void refreshHours() {
        setRange(hourPicker, dayStarts.get(dayPicker.getValue()).get(Calendar.HOUR_OF_DAY),
                dayEnds.get(dayPicker.getValue()).get(Calendar.HOUR_OF_DAY));
        refreshMinutes();
    }

    private void refreshMinutes() {
        Calendar from = dayStarts.get(dayPicker.getValue());
        Calendar to = dayEnds.get(dayPicker.getValue());
        // Only the first and last hour of a window limit the minutes. With a window of 14:37 to
        // 18:00, hour 14 gives 37 to 59, hour 18 gives 0 to 0, and the hours between give 0 to 59.
        int hour = hourPicker.getValue();
        setRange(minutePicker, hour == from.get(Calendar.HOUR_OF_DAY) ? from.get(Calendar.MINUTE) : 0,
                hour == to.get(Calendar.HOUR_OF_DAY) ? to.get(Calendar.MINUTE) : 59);
    }

    private static void setRange(NumberPicker picker, int min, int max) {
        // Resetting the minimum to 0 first means the new maximum is never set below the old
        // minimum, e.g. when going from 14..18 to 9..12.
        picker.setMinValue(0);
        picker.setMaxValue(max);
        picker.setMinValue(min);
    }

    private String getSelectedTime() {
        // The picked hour and minute are written as "H:m" text (9 and 5 give "9:5") and read back
        // by atTime onto that day's date.
        Calendar picked = atTime(dayStarts.get(dayPicker.getValue()),
                hourPicker.getValue() + ":" + minutePicker.getValue());
        // In YMD mode the hidden hour and minute pickers still hold values, but this pattern drops
        // them from the result.
        String pattern = mode == MODE.YMDHM ? "yyyy-MM-dd HH:mm" : "yyyy-MM-dd";
        return new SimpleDateFormat(pattern, Locale.CHINA).format(picked.getTime());
    }

    /**
     * The same day as day, at the "H:mm" time given.
     */
    private static Calendar atTime(Calendar day, String time) {
        String[] hourMinute = time.split(":");
        // The clone leaves the caller's calendar unchanged. Seconds and milliseconds are zeroed so
        // that windows compare on whole minutes.
        Calendar calendar = (Calendar) day.clone();
        calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hourMinute[0].trim()));
        calendar.set(Calendar.MINUTE, Integer.parseInt(hourMinute[1].trim()));
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    private static Calendar parse(String date) {
        for (String pattern : PATTERNS) {
            try {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(new SimpleDateFormat(pattern, Locale.CHINA).parse(date.trim()));
                return calendar;
            } catch (ParseException e) {
                // try the next, shorter pattern
            }
        }
        // Reached only when none of the three patterns matched the text.
        throw new IllegalArgumentException("Unparseable date: " + date);
    }
}
