/*
 * Static facade over one SLF4J logger named after this class, so LoggingTest sees LogCvt as the
 * logger on every line. The msgid overloads put the id in brackets before the text, e.g.
 * info("hi", "id42") logs "[id42]hi". The Throwable overloads hand the exception to SLF4J, which
 * prints its stack trace.
 */
package com.solvetec.platform.logback;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 日志转换类：经 SLF4J 写入 Logback，msgid 以 [msgid] 写在消息前，异常输出堆栈
 */
public class LogCvt {
	private static final Logger log = LoggerFactory.getLogger(LogCvt.class);

	public static void info(String msg) {
		log.info(msg);
	}

	public static void info(String msg, String msgid) {
		log.info("[" + msgid + "]" + msg);
	}

	public static void debug(String msg) {
		log.debug(msg);
	}

	public static void debug(String msg, Throwable e) {
		log.debug(msg, e);
	}

	public static void debug(String msg, String msgid) {
		log.debug("[" + msgid + "]" + msg);
	}

	public static void error(String msg, Throwable e) {
		log.error(msg, e);
	}

	public static void error(String msg, String msgid) {
		log.error("[" + msgid + "]" + msg);
	}

	public static void error(String msg, Throwable e, String msgid) {
		log.error("[" + msgid + "]" + msg, e);
	}
}
