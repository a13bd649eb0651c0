/*
 * Holds a process-wide run flag and small conversions between bytes, ints and hex text, several of
 * them delegated to SMS, TraceByte and DESUtil.
 */
package com.solvetec.platform.pubfunc;

import com.solvetec.platform.msg.SMS;
import com.solvetec.platform.utils.DESUtil;

/**
 * 公共函数
 */
public class Tools {
	// 程序运行标志，由所属程序在停止时置为 false
	private static boolean run = true;

	public static boolean isRun() {
		return run;
	}

	public static void setRun(boolean run) {
		Tools.run = run;
	}

	/**
	 * 解密配置中的密码
	 */
	public static String dencodeStr(String key, String str) throws Exception {
		return DESUtil.dencodeStr(key, str);
	}

	/**
	 * 4字节高位在前 -> int
	 */
	public static int byte2int(byte[] b) {
		// Big-endian, and the 0xFF masks stop sign extension: {0, 0, 1, (byte) 0xFF} gives 256 +
		// 255 = 511. An array with fewer than four bytes throws.
		return ((b[0] & 0xFF) << 24) | ((b[1] & 0xFF) << 16) | ((b[2] & 0xFF) << 8) | (b[3] & 0xFF);
	}

	/**
	 * int -> 4字节高位在前
	 */
	public static byte[] int2byte(int i) {
		return SMS.intToByteArray1(i);
	}

	public static String byteArrayToHexString(byte[] b) {
		return TraceByte.toHexStr(b);
	}

	/**
	 * 十六进制字符串（大小写均可） -> 字节数组
	 */
	public static byte[] String2Hexbyte(String str) {
		// Each pair of characters becomes one byte, and an odd trailing character is ignored, so
		// "0aF" yields a single byte.
		byte[] b = new byte[str.length() / 2];
		for (int i = 0; i < b.length; i++) {
			b[i] = (byte) Integer.parseInt(str.substring(i * 2, i * 2 + 2), 16);
		}
		return b;
	}
}
