package com.velbenia.android.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFormatUtils {

	/**
	 * Splits milliseconds into hours, minutes and seconds, padding any value below 10 with a zero:
	 * 3725000 ms gives "01:02:05". Hours above 99 stay unpadded.
	 */
	public static String getHours(long time) {
		time = time / 1000;
		String seconds = "00", minutes = "00", hours = "00";
		hours = time / 60 / 60 + "";
		minutes = (time - (60 * 60 * Long.valueOf(hours))) / 60 + "";
		seconds = time - 60 * 60 * Long.valueOf(hours) - 60 * Long.valueOf(minutes) + "";

		if (Long.valueOf(hours) < 10)
			hours = "0" + hours;
		if (Long.valueOf(minutes) < 10)
			minutes = "0" + minutes;
		if (Long.valueOf(seconds) < 10)
			seconds = "0" + seconds;

		return hours + ":" + minutes + ":" + seconds;
	}

	public static String getOnlyHours(long time) {
		long second = time / 1000;
		String hours = "00";
		hours = second / 60 / 60 + "";
		// Hours round down, but any positive time under an hour shows as 1: 1800000 ms gives
		// "1小时", while 0 gives "0小时".
		if (time > 0 && Long.valueOf(hours) == 0)
			hours = (Long.valueOf(hours) + 1) + "";

		return hours + "小时";
	}

	/**
	 * 时间戳转时间
	 * @param microsecond
	 * @return
	 */
	public static String getDateTime(long microsecond) {
		return getFormatDateTime(new Date(microsecond), "yyyy-MM-dd");
	}
	/**
	 * 时间戳按指定格式转时间
	 * @param microsecond
	 * @param format
	 * @return
	 */
	public static String getDateTime(long microsecond, String format) {
		return getFormatDateTime(new Date(microsecond), format);
	}

	public static String getFormatDateTime(Date date, String format){
		// A new formatter is built on each call, using the device's default locale and time zone.
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		return sdf.format(date);
	}
}
