/*
 * Formats the current time and timestamps as strings, parses strings back into millisecond
 * timestamps, and splits a time span into parts. Some formats go through FormatDateUtil and others
 * build a SimpleDateFormat in place. The parse methods swallow errors and return 0 or "", except
 * DateCompare, which throws.
 */
package com.selverel.uxue.util;

import com.selverel.uxue.TimeDate.FormatDateUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 日期。时间戳均为毫秒。
 */
public class DateUtil {

	/**
	 * 当前日期 yyyy-MM-dd
	 */
	public static String getDate() {
		return FormatDateUtil.ToFromat2(new Date());
	}

	/**
	 * 当前日期，用作默认名称的前缀，如 "03月07日"
	 */
	public static String getDateXian() {
		return FormatDateUtil.getNewDate();
	}

	/**
	 * 当前时刻 HH:mm:ss
	 */
	public static String getDateHour() {
		// Each call builds its own SimpleDateFormat, because that class is not thread-safe and
		// must not be shared.
		return new SimpleDateFormat("HH:mm:ss").format(new Date());
	}

	/**
	 * 当前时间 yyyy-MM-dd HH:mm:ss
	 */
	public static String getDateNowChuo() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/**
	 * 日期 a 不早于日期 b 时为 true。格式 yyyy-MM-dd，月和日可不补零，如 "2016-3-7"。
	 */
	public static boolean DateCompare(String a, String b) throws ParseException {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// The parser is lenient by default, which is why unpadded months and days parse. Equal
		// dates return true, and a string that cannot be parsed throws ParseException to the
		// caller.
		return sdf.parse(a).getTime() >= sdf.parse(b).getTime();
	}

	/**
	 * "yyyy-MM-dd HH:mm:ss" 转时间戳；无法解析时为 0
	 */
	public static long dateTimeStampZhuanadd(String date) {
		// Delegates to dateTimeStampZhuanan, so both methods give the same result for the same
		// input.
		return dateTimeStampZhuanan(date);
	}

	/**
	 * "yyyy-MM-dd HH:mm:ss" 转时间戳；无法解析时为 0
	 */
	public static long dateTimeStampZhuanan(String date) {
		try {
			// The string is read in the device's default time zone, so the same text gives
			// different timestamps in different zones.
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * "yyyy-MM-dd" 转时间戳字符串；无法解析时为 ""
	 */
	public static String getTime1(String date) {
		try {
			// Gives the local midnight of that day in milliseconds, as a decimal string.
			return new SimpleDateFormat("yyyy-MM-dd").parse(date).getTime() + "";
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * 时间戳转 yyyy-MM-dd
	 */
	public static String formatDateDN(long time) {
		return FormatDateUtil.ToFromat2(new Date(time));
	}

	/**
	 * 时间戳转 yyyy-MM-dd HH:mm
	 */
	public static String formatDateDN1(long time) {
		return FormatDateUtil.refFormatNowDate(time);
	}

	/**
	 * 时间戳转 MM-dd HH:mm
	 */
	public static String formatDateDN2(long time) {
		return new SimpleDateFormat("MM-dd HH:mm").format(new Date(time));
	}

	/**
	 * 两个时间之差，分成天、时、分、秒（键 day、hour、minute、second）
	 */
	public static Map<String, Long> timeDifference(Date endDate, Date beginDate) {
		// For example, a diff of 90061000 ms gives day 1, hour 25 % 24 = 1, minute 1501 % 60 = 1
		// and second 90061 % 60 = 1. If endDate is before beginDate, every part comes out zero or
		// negative.
		long diff = endDate.getTime() - beginDate.getTime();
		Map<String, Long> map = new HashMap<String, Long>();
		map.put("day", diff / (24 * 60 * 60 * 1000));
		map.put("hour", diff / (60 * 60 * 1000) % 24);
		map.put("minute", diff / (60 * 1000) % 60);
		map.put("second", diff / 1000 % 60);
		return map;
	}
}
