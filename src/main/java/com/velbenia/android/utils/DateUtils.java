package com.velbenia.android.utils;

import java.util.Date;

/**
 * Dates of the 1.5.1 screens. The server sends times as epoch milliseconds in a string; parseDate
 * (also named parseTime, toDate and parse by callers) makes a Date of it, and the format methods
 * write a Date for display in the local time zone.
 */
public class DateUtils {

    public static Date parseDate(String millis) {
        return new Date(Long.parseLong(millis));
    }

    public static Date parseTime(String millis) {
        return parseDate(millis);
    }

    public static Date toDate(String millis) {
        return parseDate(millis);
    }

    public static Date parse(String millis) {
        return parseDate(millis);
    }

    /** e.g. 2017-07-14 09:05 */
    public static String formatDate(Date date) {
        return DateFormatUtils.getFormatDateTime(date, "yyyy-MM-dd HH:mm");
    }

    /** e.g. 2017-07-14 09:05:30 */
    public static String formatDateTime(Date date) {
        return DateFormatUtils.getFormatDateTime(date, "yyyy-MM-dd HH:mm:ss");
    }

    /** e.g. 2017-07-14 */
    public static String formatDateOnly(Date date) {
        return DateFormatUtils.getFormatDateTime(date, "yyyy-MM-dd");
    }

    public static String format(Date date) {
        return formatDateOnly(date);
    }

    /** e.g. 07-14 09:05 */
    public static String formatTime(Date date) {
        return DateFormatUtils.getFormatDateTime(date, "MM-dd HH:mm");
    }

    /** e.g. 2017年07月14日 */
    public static String formatLongRentDate(Date date) {
        return DateFormatUtils.getFormatDateTime(date, "yyyy年MM月dd日");
    }

    /** e.g. 07月14日 */
    public static String formatShortRentDate(Date date) {
        return DateFormatUtils.getFormatDateTime(date, "MM月dd日");
    }

    /** Epoch milliseconds as month and day, e.g. "07月14日". */
    public static String formatTimestamp(String millis) {
        return formatShortRentDate(parseDate(millis));
    }

    /** Drops the leading zero of the month, e.g. "07月04日" gives "7月04日". */
    public static String toDisplayText(String monthDay) {
        return monthDay.startsWith("0") ? monthDay.substring(1) : monthDay;
    }

    /** The month of today, 1 to 12. */
    public static String getCurrentMonth() {
        return DateFormatUtils.getFormatDateTime(new Date(), "M");
    }
}
