package com.velbenia.android.entity;

/**
 * One cell of a month grid: the day of the month, 0 for a blank cell before the first day, and
 * its status, 1 for a day and 0 for a blank cell.
 */
public class CalendarDay2 {
    private final int day;
    private final int status;

    public CalendarDay2(int day, int status) {
        this.day = day;
        this.status = status;
    }

    public int getDay() {
        return day;
    }

    public int getStatus() {
        return status;
    }
}
