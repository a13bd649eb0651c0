/*
 * Tests assorted utilities: hex and ASCII dumps from the two TraceByte classes, FileUtil and
 * FileOperation on a temporary tree, CheckDateType validation codes, GenreTrans parsing with
 * MIN_VALUE results for bad input, date formatting in UTC, and DES password round trips. main
 * serves as the entry point of a child JVM, whose exit status shows whether T.assertEqual passed.
 */
package com.solvetec.platform;

import static org.junit.Assert.*;

import com.solvetec.platform.pubfunc.Tools;
import com.solvetec.platform.test.DateTest;
import com.solvetec.platform.utils.CalendarUtil;
import com.solvetec.platform.utils.CheckDateType;
import com.solvetec.platform.utils.DESUtil;
import com.solvetec.platform.utils.FileOperation;
import com.solvetec.platform.utils.FileUtil;
import com.solvetec.platform.utils.GenreTrans;
import com.solvetec.platform.utils.utils;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Date;
import java.util.TimeZone;

import org.junit.Test;

/**
 * 字节转储、文件、字段校验、数字解析、日期、断言与密码解密
 */
public class UtilsTest {

	@Test
	public void traceByteShowsHexAndAsciiColumns() {
		// Covers a printable letter, zero, 0xff and a lowercase letter.
		final byte[] data = { 0x41, 0x00, (byte) 0xff, 0x7a };
		assertEquals("4100ff7a", com.solvetec.platform.pubfunc.TraceByte.toHexStr(data));
		assertEquals("4100ff7a", com.solvetec.platform.utils.TraceByte.toHexStr(data));
		assertEquals("00ff", com.solvetec.platform.utils.TraceByte.toHexStr(data, 1, 2));
		// Non-printable bytes are shown as '.'.
		assertEquals("A..z", com.solvetec.platform.pubfunc.TraceByte.toAscStr(data));
		assertEquals("A..z", com.solvetec.platform.utils.TraceByte.toAscStr(data));
		// The expected last dump row: offset columns, hex bytes padded with spaces, then the ASCII
		// text padded to 16 characters.
		String row = "0000(0000)   41 00 ff 7a                                       A..z            ";
		assertTrue(com.solvetec.platform.pubfunc.TraceByte.toLogStr("t", data).contains("Length=[4] Info=[t]\n"));
		assertTrue(com.solvetec.platform.pubfunc.TraceByte.toLogStr("t", data).endsWith(row));
		assertTrue(com.solvetec.platform.utils.TraceByte.toLogStr("t", data).endsWith(row));
		// The utils version returns an empty string for null data.
		assertEquals("", com.solvetec.platform.utils.TraceByte.toLogStr("t", null));
		String out = TestConfig.capture(false, new Runnable() {
			public void run() {
				com.solvetec.platform.pubfunc.TraceByte.main(null);
				com.solvetec.platform.utils.TraceByte.main(null);
			}
		});
		// A limit of -1 keeps trailing pieces, so pieces minus one counts the rows, one from each
		// main.
		assertEquals(2, out.split("0000\\(0000\\)   31 32 33 34 35 35 35", -1).length - 1);
	}

	@Test
	public void filesAreWrittenReadCopiedMeasuredAndDeleted() throws Exception {
		File dir = Files.createTempDirectory("files").toFile();
		String sub = new File(dir, "src/a").getPath();
		FileUtil.createFolder(sub);
		FileUtil.writeFile(sub + "/f.txt", "l1\nl2\n");
		// readFile joins lines without their line breaks.
		assertEquals("l1l2", FileUtil.readFile(sub + "/f.txt"));
		assertEquals(Arrays.asList("l1", "l2"), FileUtil.readTxtToArrayList(sub + "/f.txt", "UTF-8"));
		// A missing file gives null.
		assertNull(FileUtil.readTxtToArrayList(sub + "/none.txt", ""));
		StringBuilder lines = new StringBuilder();
		for (int i = 0; i < 12; i++)
			lines.append(i).append('\n');
		FileUtil.writeFile(sub + "/notice.txt", lines.toString());
		// Twelve lines are written, but only ten come back.
		assertEquals(10, FileUtil.readNoticeFile(sub + "/notice.txt").size());
		assertTrue(FileUtil.readNoticeFile(sub + "/none.txt").isEmpty());
		// Takes 3 bytes from offset 2 of abcdef, giving cde.
		assertEquals("cde", new FileUtil().splitIt("abcdef".getBytes(), 2, 3));
		FileUtil.createFile(new File(dir, "src/empty").getPath());

		FileOperation op = new FileOperation();
		File copy = new File(dir, "copy");
		op.copyFile(new File(dir, "src"), copy);
		assertEquals("l1\nl2\n", new String(Files.readAllBytes(new File(copy, "a/f.txt").toPath())));
		assertTrue(new File(copy, "empty").isFile());
		// f.txt is 6 bytes; notice.txt holds ten one-digit lines of 2 bytes and two of 3, giving
		// 26; the empty file adds 0.
		assertEquals(6 + 26, op.getFileSize(copy));
		// 32 bytes shows as 0KB, while 300000 bytes, about 292.97 KB, shows as 293KB.
		assertEquals("0KB", op.getFileLength(copy));
		assertEquals("293KB", op.getLength(300000));
		assertEquals("1MB", op.getLength(1048576));
		assertEquals("-1", op.getLength(-1));
		assertTrue(op.deleteFile(copy));
		assertFalse(copy.exists());
		assertEquals(0, op.getFileSize(copy));
		// Deleting a path that no longer exists still returns true.
		assertTrue(op.deleteFile(copy));
	}

	@Test
	public void checkDateTypeAcceptsAndRejectsByCode() {
		CheckDateType ct = new CheckDateType();
		String[][] cases = { { "1", "1e3", "abc" }, { "2", "-12", "1.5" }, { "3", "+1.5", ".5" }, { "4", "a.b@c-d.com", "a@b" },
				{ "5", "13812345678", "12812345678" }, { "6", "110101199001011234", "1101011990" }, { "7", "010-1234567", "12-ab" },
				{ "8", "http://a.com/x?y=1", "ftp://a.com" }, { "9", "中文", "abc" }, { "10", "abc", "a1" },
				{ "12", "2006-1-5 14:25:01", "2006-01/05" }, { "13", "7", "x" }, { "16", "12345.67", "1.234" },
				{ "17", "a1", "a-1" } };
		for (String[] c : cases) {
			assertTrue(c[0], ct.doCheck(c[0], c[1]));
			// Unknown codes such as 99 accept any value, so this false also proves that the padded
			// code is trimmed and recognized.
			assertFalse(c[0], ct.doCheck(" " + c[0] + " ", c[2]));
		}
		assertFalse(ct.doCheck("5", "1|123456789"));
		assertTrue(ct.doCheck("18", "!!"));
		assertTrue(ct.doCheck("99", "!!"));
		// A blank value passes code 2.
		assertTrue(ct.doCheck("2", " "));
		String err = TestConfig.capture(true, new Runnable() {
			public void run() {
				CheckDateType.main(null);
			}
		});
		// CheckDateType.main prints false to System.err.
		assertEquals("false", err.trim());
	}

	@Test
	public void genreTransGivesMinValueForNonNumbers() {
		assertTrue(GenreTrans.isNUM("12.5"));
		assertFalse(GenreTrans.isNUM(null));
		assertEquals(12.5, GenreTrans.StringtoDouble("12.5"), 0);
		// A non-number yields Double.MIN_VALUE, the smallest positive double, not a negative
		// value.
		assertEquals(Double.MIN_VALUE, GenreTrans.StringtoDouble("x"), 0);
		assertEquals(Long.valueOf(42), GenreTrans.StringtoLong("42"));
		assertEquals(Long.valueOf(Long.MIN_VALUE), GenreTrans.StringtoLong("x"));
		// A decimal string is not a long, so it too yields Long.MIN_VALUE.
		assertEquals(Long.valueOf(Long.MIN_VALUE), GenreTrans.StringtoLong("1.5"));
	}

	@Test
	public void datesFormatAKnownInstant() {
		TimeZone old = TimeZone.getDefault();
		// Fixed instants format the same in every zone only while UTC is set; the old default is
		// restored in finally.
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		try {
			// 365 days after the epoch is 1971-01-01, since 1970 has no leap day.
			assertEquals("1971-01-01", CalendarUtil.getDate_d(new Long(365L * 86400000), "yyyy-MM-dd"));
			assertEquals("19700101000001", CalendarUtil.formatDateByFormat(new Date(1000), "yyyyMMddHHmmss"));
			assertEquals("1970年01月01日 00:00:00", utils.getDate_d(0, utils.format));
		} finally {
			TimeZone.setDefault(old);
		}
		String out = TestConfig.capture(false, new Runnable() {
			public void run() {
				DateTest.main(null);
			}
		});
		// DateTest prints exactly 14 digits and a newline.
		assertTrue(out, out.matches("\\d{14}\\n"));
	}

	@Test
	public void desPasswordDecodesAndAWrongKeyFails() throws Exception {
		String enc = DESUtil.encodeStr("<DB_PWD_KEY>", "secret");
		// Sixteen hex digits are 8 bytes, one DES block, for the six-byte input.
		assertTrue(enc.matches("[0-9a-f]{16}"));
		assertEquals("secret", DESUtil.dencodeStr("<DB_PWD_KEY>", enc));
		// Tools.dencodeStr also accepts uppercase hex.
		assertEquals("secret", Tools.dencodeStr("<DB_PWD_KEY>", enc.toUpperCase()));
		assertThrows(Exception.class, () -> DESUtil.dencodeStr("another key", enc));
	}

	/** 子进程入口：args[0] 选择 T 类，args[1] 为实际值，期望值为 2 */
	public static void main(String[] args) {
		// args[0] picks the T class to test.
		if (args[0].equals("platform"))
			T.assertEqual(Integer.parseInt(args[1]), 2);
		else
			com.solvetec.platform.utils.T.assertEqual(Integer.parseInt(args[1]), 2);
		// 相等而不是同一个的对象也通过
		T.assertEqual(new String(args[0]), args[0]);
		// Both T classes must accept an equal but distinct String.
		com.solvetec.platform.utils.T.assertEqual(new String(args[0]), args[0]);
	}

	static int runAssert(String which, String actual) throws Exception {
		// Starts a fresh JVM on this class's main with the same classpath; inheritIO shares the
		// console.
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
				UtilsTest.class.getName(), which, actual).inheritIO().start();
		// The child's exit status is the result.
		return p.waitFor();
	}

	@Test
	public void assertEqualPassesOrExitsMinusOne() throws Exception {
		assertEquals(0, runAssert("platform", "2"));
		// An exit of -1 appears as 255 because Unix exit statuses are unsigned 8-bit values.
		assertEquals(255, runAssert("platform", "1"));
		assertEquals(255, runAssert("utils", "1"));
	}
}
