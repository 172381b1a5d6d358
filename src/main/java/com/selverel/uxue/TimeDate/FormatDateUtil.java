/*
 * Static helpers that turn dates, millisecond times and small integers into Chinese or
 * dash-separated date text, parse yyyy-MM-dd HH:mm:ss strings, map weekday numbers to Chinese
 * names and compare two yyyy-MM-dd dates. The methods share no state. Each builds its own
 * SimpleDateFormat, which follows the default locale except in the two parsers, which are fixed to
 * Locale.CHINA.
 */
package com.selverel.uxue.TimeDate;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 
 * @ClassName: FormatDateUtil
 */
public class FormatDateUtil {
	public final static int WEEKDAYS = 7; // 一星期7天

	/**
	 * Indexed Monday first, 0 to 6, unlike Calendar's Sunday-first numbering from 1 to 7.
	 */
	public static String[] WEEK = { "星期一", "星期二", "星期三", "星期四", "星期五", "星期六",
			"星期日" };// 星期的汉语

	public static String getNewDate() {
		Date currentTime = new Date(System.currentTimeMillis());
		SimpleDateFormat format = new SimpleDateFormat("MM月dd日");
		String dateString = format.format(currentTime);

		return dateString;
	}

	public static String refFormatNowDate(long nowTime) {
		SimpleDateFormat sdFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");

		// DateFormat.format accepts a Number as epoch milliseconds, so the long is boxed and
		// formatted directly.
		String retStrFormatNowDate = sdFormatter.format(nowTime);
		return retStrFormatNowDate;
	}

	public static String getNewDateFromString(String str) {
		// Uses the deprecated Date(String) parser, which only accepts text that Date.parse
		// understands and throws IllegalArgumentException otherwise.
		Date currentTime = new Date(str);
		SimpleDateFormat format = new SimpleDateFormat("MM月dd日");
		String dateString = format.format(currentTime);

		return dateString;
	}

	/* 输入格式为yyyy-MM-dd HH:mm:ss */
	public static String DateToWeek(String str) throws ParseException {
		String week = null;
		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss", Locale.CHINA);
		ParsePosition pos = new ParsePosition(0);
		// With a ParsePosition, parse signals a mismatch by returning null instead of throwing.
		Date date = formatter.parse(str, pos);
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		// 一星期的第几天,星期日是第一天,而WEEK从星期一开始,故需要转换
		int dayIndex = cal.get(Calendar.DAY_OF_WEEK);
		if (dayIndex >= 1 && dayIndex <= WEEKDAYS) {
			// Shifts Sunday-first numbering to WEEK's Monday-first index: Sunday 1 gives
			// (1+5)%7=6, Monday 2 gives 0.
			week = WEEK[(dayIndex + 5) % WEEKDAYS];
		}
		return week;

	}

	/* 输入格式为yyyy-MM-dd HH:mm:ss */
	public static java.util.Date StringToDate(String str) throws ParseException {
		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss", Locale.CHINA);
		ParsePosition pos = new ParsePosition(0);
		// Returns null, not an exception, when str does not match the pattern.
		Date date = formatter.parse(str, pos);
		return date;

	}

	public static String ToFromat3(String ss) {

		// Inserts a colon after the first two characters, so 0930 becomes 09:30; ss needs at least
		// two characters.
		return ss.substring(0, 2) + ":" + ss.substring(2);
	}

	public static String ToFromat(Date date) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
		String newdate = sdf.format(date);
		return newdate;
	}

	public static String ToFromat2(Date date) {

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String newdate = sdf.format(date);
		return newdate;
	}

	public static String TogetWenZi(int str) {
		String a = "";
		// The numbers follow Calendar.DAY_OF_WEEK, where 1 is Sunday; anything outside 1 to 7
		// yields an empty string.
		if (str == 1) {
			a = "星期日";
		} else if (str == 2) {
			a = "星期一";
		} else if (str == 3) {
			a = "星期二";
		} else if (str == 4) {
			a = "星期三";
		} else if (str == 5) {
			a = "星期四";
		} else if (str == 6) {
			a = "星期五";
		} else if (str == 7) {
			a = "星期六";
		}
		return a;
	}
	
	//辅助函数 
	public static String ToText(int hour) {
		String moth = "";
		// Pads values below 10 with a leading zero: 5 gives 05 and 12 stays 12.
		if (hour < 10) {
			moth = "0" + hour;
		} else {
			moth = hour + "";
		}
		return moth;
	}
	
	
	public static String IntDateFormString(int year_my,int month_my,int day_my){
		String month = ToText(month_my);
		String day = ToText(day_my);
		// Month 3 and day 7 become 03 and 07, giving year-03-07.
		String date = year_my + "-" + month + "-" + day;
		return date;
	}
	
	/** 
     * 比较时间大小
     * 
     * @param date1 
     * @param date2 
     * @return 1代表date1>=date2 
     *         2代表date1<date2 
     *         -1代表异常 
     */  
    public static int compare_date(String date1, String date2) {  
  
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");  
        try {  
            Date dt1 = df.parse(date1);  
            Date dt2 = df.parse(date2);  
            // Equal dates count as date1>=date2 and return 1; -1 is reached only when either
            // string fails to parse.
            if (dt1.getTime() >= dt2.getTime()) {  
                return 1;  
            } else if (dt1.getTime() < dt2.getTime()) {  
                return 2;  
            }  
        } catch (Exception exception) {  
            exception.printStackTrace();  
        }  
        return -1;  
    }
}
