/*
 * Checks the lines that LoggerManager loggers write through LogCvt to the console output of
 * Logback, and the one-line text of the index entities. Named loggers prefix messages with their
 * name and a colon, and the message id goes in brackets in front. Entity toString writes fixed
 * keys in a fixed order, with unset fields empty.
 */
package com.solvetec.platform;

import static org.junit.Assert.*;

import com.solvetec.platform.logback.IdxEntity;
import com.solvetec.platform.logback.IdxSmsEntity;
import com.solvetec.platform.logger.Logger;
import com.solvetec.platform.logger.LoggerManager;
import com.solvetec.platform.msg.Msg;

import org.junit.Test;

/**
 * 日志经 LogCvt 写到 Logback 的控制台输出
 */
public class LoggingTest {

	@Test
	public void loggedLineCarriesMessageIdAndStackTrace() {
		final Logger log = LoggerManager.getLogger("biz");
		String out = TestConfig.capture(false, new Runnable() {
			public void run() {
				log.info("hello", "id42");
				// With a Msg, the id in brackets is that Msg's logPK value.
				log.debug("dbg", new Msg().set("logPK", "pk1"));
				// The error line with an exception carries the id but no "biz:" prefix, followed
				// by the stack trace.
				log.error("boom", new IllegalStateException("bad"), "id7");
				// With a null id the line still carries a bracketed tag, [main] in this run.
				log.error("plain", (String) null);
			}
		});
		assertTrue(out, out.contains("INFO com.solvetec.platform.logback.LogCvt -- [id42]biz:hello\n"));
		assertTrue(out, out.contains("DEBUG com.solvetec.platform.logback.LogCvt -- [pk1]biz:dbg\n"));
		assertTrue(out, out.contains("ERROR com.solvetec.platform.logback.LogCvt -- [id7]boom\njava.lang.IllegalStateException: bad\n\tat com.solvetec.platform.LoggingTest"));
		assertTrue(out, out.contains("[main]biz:plain\n"));
	}

	@Test
	public void indexEntitiesWriteOneLine() {
		IdxEntity idx = new IdxEntity();
		idx.setJym("00000122");
		// A null or never-set field prints as an empty value after its key.
		idx.setMobile(null);
		idx.setMoney("100");
		idx.setPayAcct("secret");
		// The pay account set above appears under none of the printed keys.
		assertEquals("LOG-IDX:{TRANDATE:|TRANCODE:00000122|TRANMOBILE:|USERID:|TRANAMT:100|TRANRESPCODE:|TRANRESPMSG:|TRANOTHER:}", idx.toString());
		IdxSmsEntity sms = new IdxSmsEntity();
		sms.setSrc("1001");
		sms.setMobileType("1");
		// The SMS entity puts its own keys, such as SRC and MOBILETYPE, after the shared ones.
		assertTrue(sms.toString(), sms.toString().contains("|SRC:1001|DST:|FORMAT:|MOBILETYPE:1|"));
		String err = TestConfig.capture(true, new Runnable() {
			public void run() {
				IdxEntity.main(null);
				IdxSmsEntity.main(null);
			}
		});
		// Both main methods print entities with empty fields, one line each.
		assertTrue(err, err.startsWith("LOG-IDX:{TRANDATE:|TRANCODE:|TRANMOBILE:"));
		assertTrue(err, err.contains("\nLOG-IDX:{TRANDATE:|TRANCODE:|SRC:"));
	}
}
