/*
 * Formats an epoch-millisecond timestamp with a caller-given SimpleDateFormat pattern, using a new
 * formatter per call in the default time zone.
 */
package com.solvetec.platform.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class utils {

    // 日期格式化类

    public static final String format = "yyyy年MM月dd日 HH:mm:ss";

    // //////////////////日期格式化方法////////////////////
    // ///////返回：格式化后的日期

    public static String getDate_d(long ldate, String aformat) {
	SimpleDateFormat sdf = new SimpleDateFormat(aformat);
	Date d = new Date(ldate);
	return sdf.format(d);

    }

}
