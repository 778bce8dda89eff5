/*
 * Converts between second-based timestamps, calendar fields and text, in the device's default time
 * zone. Each period boundary starts from startOfToday, moves with Calendar.set and add, and ends
 * in seconds, which truncates to whole seconds as an int. End boundaries are the next period's
 * start minus one second. getSimpleDateyyyy_hh_mmOrhh_mm accepts either kind of input through
 * parse and chooses its format by comparing day strings with today. Each format call builds its
 * own SimpleDateFormat with Locale.CHINA.
 */
package com.fenrazo.thu.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具类。服务端的时间均为秒级时间戳（int）。
 */
public class DateUtils {

	/**
	 * 把秒级时间戳拆成 {年, 月(1-12), 日, 时, 分, 秒}
	 */
	public static int[] getYYMMDD(int time) {
		Calendar c = Calendar.getInstance();
		// The multiplication is done in long, because 2,000,000,000 × 1000 would overflow an int.
		c.setTimeInMillis(time * 1000L);
		// Calendar.MONTH is zero-based, hence the +1.
		return new int[] { c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH),
				c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND) };
	}

	/**
	 * 生日（秒级时间戳）格式化为 yyyy-MM-dd
	 */
	public static String getBirthDay(int time) {
		return format("yyyy-MM-dd", new Date(time * 1000L));
	}

	/**
	 * 今天的时间显示为 HH:mm，其他日期显示为 yyyy-MM-dd HH:mm。
	 * 参数为秒级（或毫秒级）时间戳，或 yyyy-MM-dd[ HH:mm[:ss]] 格式的日期；无法识别时原样返回。
	 */
	public static String getSimpleDateyyyy_hh_mmOrhh_mm(String time) {
		if (StringUtils.isBlank(time)) {
			return "";
		}
		Date date = parse(time.trim());
		if (date == null) {
			return time;
		}
		// The date counts as today when its yyyy-MM-dd string equals that of now.
		if (yyyy_MM_dd(date).equals(yyyy_MM_dd(new Date()))) {
			return format("HH:mm", date);
		}
		return format("yyyy-MM-dd HH:mm", date);
	}

	public static String yyyy_MM_dd(Date date) {
		return format("yyyy-MM-dd", date);
	}

	public static String yyyy_MM_dd_HH_mm_ss(Date date) {
		return format("yyyy-MM-dd HH:mm:ss", date);
	}

	/**
	 * 当前年份
	 */
	public static int getYear() {
		return Calendar.getInstance().get(Calendar.YEAR);
	}

	/**
	 * 当前月份（1-12）
	 */
	public static int getMonth() {
		return Calendar.getInstance().get(Calendar.MONTH) + 1;
	}

	/**
	 * 今天是本月的第几天
	 */
	public static int getToday() {
		return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * 本月第一天是星期几：0 星期日，1 星期一 …… 6 星期六
	 * （即周日开头的日历中，本月之前空出的格子数）
	 */
	public static int getFirstDayIsToday() {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.DAY_OF_MONTH, 1);
		// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), and subtracting SUNDAY maps it to 0–6.
		return c.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
	}

	/**
	 * 上个月最后一天 23:59:59 的秒级时间戳
	 */
	public static int getPreviousMonthEnd() {
		Calendar c = startOfToday();
		c.set(Calendar.DAY_OF_MONTH, 1);
		// The first of this month at 00:00:00 minus one second lands on last month's final day at
		// 23:59:59.
		c.add(Calendar.SECOND, -1);
		return seconds(c);
	}

	/**
	 * 本月最后一天 23:59:59 的秒级时间戳
	 */
	public static int getMonthEndDay() {
		// Gives the same value as getLastDayOfMonth.
		return getLastDayOfMonth();
	}

	/**
	 * 本周第一天（星期一）00:00:00 的秒级时间戳
	 */
	public static int getWeekFirstDay() {
		Calendar c = startOfToday();
		// 星期一为一周的第一天
		int offset = (c.get(Calendar.DAY_OF_WEEK) - Calendar.MONDAY + 7) % 7;
		c.add(Calendar.DAY_OF_MONTH, -offset);
		return seconds(c);
	}

	/**
	 * 本周最后一天（星期日）23:59:59 的秒级时间戳
	 */
	public static int getWeekLastDay() {
		Calendar c = Calendar.getInstance();
		// Monday 00:00:00 plus seven days minus one second is Sunday 23:59:59.
		c.setTimeInMillis(getWeekFirstDay() * 1000L);
		c.add(Calendar.DAY_OF_MONTH, 7);
		c.add(Calendar.SECOND, -1);
		return seconds(c);
	}

	/**
	 * 本月第一天 00:00:00 的秒级时间戳
	 */
	public static int getFirstDayOfMonth() {
		Calendar c = startOfToday();
		c.set(Calendar.DAY_OF_MONTH, 1);
		return seconds(c);
	}

	/**
	 * 本月最后一天 23:59:59 的秒级时间戳
	 */
	public static int getLastDayOfMonth() {
		Calendar c = startOfToday();
		// Moving to day 1 before adding the month keeps a 31st from being clamped into a shorter
		// next month.
		c.set(Calendar.DAY_OF_MONTH, 1);
		c.add(Calendar.MONTH, 1);
		c.add(Calendar.SECOND, -1);
		return seconds(c);
	}

	/**
	 * 本季度第一天 00:00:00 的秒级时间戳
	 */
	public static int getFirstDateOfSeason() {
		Calendar c = startOfToday();
		int month = c.get(Calendar.MONTH);
		c.set(Calendar.DAY_OF_MONTH, 1);
		// Rounds the zero-based month down to a multiple of three, for example 7 (August) to 6
		// (July).
		c.set(Calendar.MONTH, month - month % 3);
		return seconds(c);
	}

	/**
	 * 本季度最后一天 23:59:59 的秒级时间戳
	 */
	public static int getLastDateOfSeason() {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(getFirstDateOfSeason() * 1000L);
		// The quarter's start plus three months minus one second.
		c.add(Calendar.MONTH, 3);
		c.add(Calendar.SECOND, -1);
		return seconds(c);
	}

	/**
	 * 今年第一天 00:00:00 的秒级时间戳
	 */
	public static int getCurrentYearFirstDay() {
		Calendar c = startOfToday();
		c.set(Calendar.DAY_OF_YEAR, 1);
		return seconds(c);
	}

	/**
	 * 今年最后一天 23:59:59 的秒级时间戳
	 */
	public static int getCurrentYearLastDay() {
		Calendar c = startOfToday();
		c.set(Calendar.DAY_OF_YEAR, 1);
		// The first day of next year minus one second.
		c.add(Calendar.YEAR, 1);
		c.add(Calendar.SECOND, -1);
		return seconds(c);
	}

	// 今天 00:00:00
	private static Calendar startOfToday() {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c;
	}

	private static int seconds(Calendar c) {
		// Integer division drops the milliseconds; int seconds hold values up to 2,147,483,647.
		return (int) (c.getTimeInMillis() / 1000L);
	}

	private static String format(String pattern, Date date) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}

	// 解析时间戳或日期字符串，失败时返回 null
	private static Date parse(String time) {
		// Only an optional minus sign followed by digits counts as a timestamp.
		if (time.matches("-?\\d+")) {
			try {
				long value = Long.parseLong(time);
				// 超过 11 位的按毫秒处理
				if (Math.abs(value) >= 100000000000L) {
					return new Date(value);
				}
				return new Date(value * 1000L);
			} catch (NumberFormatException e) {
				// Reached when the digits overflow a long, such as a 20-digit string.
				return null;
			}
		}
		// The longest pattern is tried first because parse ignores trailing text. If "yyyy-MM-dd"
		// came first, it would accept a string with a time and drop the time. Non-lenient parsing
		// rejects out-of-range fields such as month 13.
		String[] patterns = { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd" };
		for (String pattern : patterns) {
			try {
				SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.CHINA);
				sdf.setLenient(false);
				return sdf.parse(time);
			} catch (ParseException e) {
				// 尝试下一种格式
			}
		}
		return null;
	}
}
