/*
 * Formats a Date by passing its epoch milliseconds and the pattern to the inherited getDate_d.
 */
package com.solvetec.platform.utils;

import java.util.Date;

/**
 * 日期工具类，getDate_d(毫秒, 格式) 继承自 utils
 */
public class CalendarUtil extends utils {

	public static String formatDateByFormat(Date date, String format) {
		return getDate_d(date.getTime(), format);
	}
}
