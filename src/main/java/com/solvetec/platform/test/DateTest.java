/*
 * Prints the current time in yyyyMMddHHmmss form through CalendarUtil's date formatter.
 */
package com.solvetec.platform.test;

import com.solvetec.platform.utils.CalendarUtil;

import java.util.Date;

public class DateTest {

	public static void main(String[] args) {
		System.out.println(CalendarUtil.formatDateByFormat(new Date(),"yyyyMMddHHmmss"));
	}
}
