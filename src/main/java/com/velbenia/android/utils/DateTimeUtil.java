package com.velbenia.android.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Date texts of the order, comment and share screens. timet turns a millisecond timestamp into
 * "yyyy-MM-dd HH:mm:ss"; the getStringDate* and getFriendlytime methods reformat that text.
 * All static: callers also reach them through never-assigned fields.
 */
public class DateTimeUtil {
    private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";

    /** Millisecond timestamp text, e.g. "1493776800000", as "yyyy-MM-dd HH:mm:ss". */
    public static String timet(String time) {
        return DateFormatUtils.getDateTime(Long.parseLong(time), DATE_TIME);
    }

    /** "yyyy-MM-dd" */
    public static String getStringDate(String dateTime) {
        return reformat(dateTime, "yyyy-MM-dd");
    }

    /** "yyyy年MM月dd日" */
    public static String getStringDate2(String dateTime) {
        return reformat(dateTime, "yyyy年MM月dd日");
    }

    /** "yyyy-MM-dd HH:mm", the form TimeSelector takes. */
    public static String getStringDate3(String dateTime) {
        return reformat(dateTime, "yyyy-MM-dd HH:mm");
    }

    /** "MM-dd HH:mm", for logistics steps. */
    public static String getStringDate4(String dateTime) {
        return reformat(dateTime, "MM-dd HH:mm");
    }

    /** How long ago: 刚刚, N分钟前, N小时前, N天前 (under 30 days), else "yyyy-MM-dd". */
    public static String getFriendlytime(String dateTime) {
        Date date = parse(dateTime);
        if (date == null) {
            return dateTime;
        }
        long minutes = (System.currentTimeMillis() - date.getTime()) / 60000;
        if (minutes < 1) {
            return "刚刚";
        } else if (minutes < 60) {
            return minutes + "分钟前";
        } else if (minutes < 24 * 60) {
            return minutes / 60 + "小时前";
        } else if (minutes < 30 * 24 * 60) {
            return minutes / (24 * 60) + "天前";
        }
        return dtFormat(date, "yyyy-MM-dd");
    }

    public static String dtFormat(Date date, String format) {
        return DateFormatUtils.getFormatDateTime(date, format);
    }

    /** Tomorrow at 9:00, the first pickup time of the next day, in milliseconds. */
    public static long nextDateLong() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 9);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /** nextDateLong() as "yyyy-MM-dd HH:mm". */
    public static String nextDateTimes() {
        return dtFormat(new Date(nextDateLong()), "yyyy-MM-dd HH:mm");
    }

    /** A timet text in another format; text that is not one is returned as given. */
    private static String reformat(String dateTime, String format) {
        Date date = parse(dateTime);
        return date == null ? dateTime : dtFormat(date, format);
    }

    private static Date parse(String dateTime) {
        try {
            return new SimpleDateFormat(DATE_TIME).parse(dateTime);
        } catch (ParseException e) {
            return null;
        }
    }
}
