/*
 * Carries which cart entry got which rental period. Only position has a getter; the two times
 * leave only through toString, so a start of 1000 and an end of 2000 read as "1000,2000".
 */
package com.velbenia.android.ui.activity.tab;

/**
 * A cart entry got a new rental period. toString gives "startTime,endTime".
 */
public class BookingEvent {
    private int position;
    private long startTime;
    private long endTime;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    @Override
    public String toString() {
        return startTime + "," + endTime;
    }
}
