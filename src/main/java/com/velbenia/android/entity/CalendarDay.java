package com.velbenia.android.entity;

/**
 * One month of the rental calendar: its month (0 = January), day count and the weekdays of its
 * first and last day.
 */
public class CalendarDay {
    private int month;
    private int dayCount;
    private int firstWeekday;
    private int lastWeekday;

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDayCount() {
        return dayCount;
    }

    public void setDayCount(int dayCount) {
        this.dayCount = dayCount;
    }

    public int getFirstWeekday() {
        return firstWeekday;
    }

    public void setFirstWeekday(int firstWeekday) {
        this.firstWeekday = firstWeekday;
    }

    public void setLastWeekday(int lastWeekday) {
        this.lastWeekday = lastWeekday;
    }
}
