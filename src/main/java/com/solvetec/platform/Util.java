/*
 * Shared helpers: a Vector-backed list that several threads can add to and take from, a sleep, and
 * hex formatting through TraceByte.
 */
package com.solvetec.platform;

import com.solvetec.platform.pubfunc.TraceByte;

import java.util.List;
import java.util.Vector;

/**
 * 公共工具类
 */
public class Util {
	/**
	 * 多线程共用的列表（发送方添加，执行线程或定时器线程取出），Vector 的方法都已同步
	 */
	public static List createList() {
		return new Vector();
	}

	public static void sleep(int ms) {
		try {
			// An interrupt ends the sleep early and is swallowed, so the caller gets no signal.
			Thread.sleep(ms);
		} catch (InterruptedException e) {
		}
	}

	public static String hex(byte[] data) {
		return TraceByte.toHexStr(data);
	}
}
