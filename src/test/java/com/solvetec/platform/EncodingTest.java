/*
 * Checks two SystemUtilEncoding classes, one in this package and one in utils. Both convert text
 * only when changeFlag, read from the configuration or set directly, is "yes". With any other
 * value, both return their input unchanged.
 */
package com.solvetec.platform;

import static org.junit.Assert.*;

import com.solvetec.platform.config.SystemConfigUtil;

import org.junit.Test;

/**
 * 编码转换由 SystemConfig.project.changeFlag / changeEncode 决定
 */
public class EncodingTest {

	@Test
	public void yesConvertsAnythingElseReturnsTheText() throws Exception {
		// Turns conversion on by rewriting the configured flag before loading.
		TestConfig.work("<changeFlag>no</changeFlag>", "<changeFlag>yes</changeFlag>");
		SystemConfigUtil.LoadSystemConfig();
		// The two bytes are read as ISO8859-1 into a two-character string, and getGBK must recover
		// the single character in the assert.
		String gb = new String(new byte[] { (byte) 0xD6, (byte) 0xD0 }, "ISO8859-1");
		assertEquals("中", SystemUtilEncoding.getGBK(gb));
		assertEquals("中", com.solvetec.platform.utils.SystemUtilEncoding.getGBK(gb));
		assertNotEquals("中", SystemUtilEncoding.toISO("中"));
		assertNotEquals("中", com.solvetec.platform.utils.SystemUtilEncoding.toISO("中"));
		assertEquals("ISO8859-1", com.solvetec.platform.utils.SystemUtilEncoding.getChangeEncode());

		// Neither "YES " with its trailing space nor null counts as yes, so both classes stop
		// converting.
		SystemUtilEncoding.setChangeFlag("YES ");
		com.solvetec.platform.utils.SystemUtilEncoding.setChangeFlag(null);
		assertEquals("中", SystemUtilEncoding.toISO("中"));
		assertEquals(gb, SystemUtilEncoding.getGBK(gb));
		assertEquals("中", com.solvetec.platform.utils.SystemUtilEncoding.toISO("中"));
		assertEquals(gb, com.solvetec.platform.utils.SystemUtilEncoding.getGBK(gb));
	}
}
