/*
 * Converts strings between charsets using two static settings, loaded once from system
 * configuration when the class is initialized. Both conversions return the input unchanged unless
 * the flag equals "yes", in any letter case. The setters change these settings for every later
 * caller.
 */
package com.solvetec.platform;

import com.solvetec.platform.config.SystemConfigUtil;

import java.io.UnsupportedEncodingException;

/**
 * 系统编码工具类
 */
public class SystemUtilEncoding {

	// 是否需要用系统默认的编码方式进行转换
	private static String changeFlag = "no";
	// 转换时使用的默认编码名称
	private static String changeEncode = "ISO8859-1";

	static {
		// With configuration present, each field takes whatever getConfigValue returns for its
		// key. A null flag simply leaves conversion off.
		if (!SystemConfigUtil.isNullConfig()) {
			changeFlag = SystemConfigUtil
					.getConfigValue("SystemConfig.project.changeFlag");
			changeEncode = SystemConfigUtil
					.getConfigValue("SystemConfig.project.changeEncode");
		}
	}

	/**
	 * 获得是否需要修改编码标记，默认no
	 */
	public static String getChangeFlag() {
		return changeFlag;
	}

	/**
	 * 设置是否需要修改编码标记
	 */
	public static void setChangeFlag(String changeFlag) {
		SystemUtilEncoding.changeFlag = changeFlag;
	}

	/**
	 * 获得转换编码，默认ISO8859-1
	 */
	public static String getChangeEncode() {
		return changeEncode;
	}

	/**
	 * 设置转换编码
	 */
	public static void setChangeEncode(String changeEncode) {
		SystemUtilEncoding.changeEncode = changeEncode;
	}

	/**
	 * 转化为转换编码（默认ISO8859）
	 * 
	 * @param str
	 *            转换的字符串
	 * @return 转换后的字符串
	 * @throws UnsupportedEncodingException
	 */
	public static String toISO(String str) throws UnsupportedEncodingException {
		String result = str;
		if (changeFlag != null && "yes".equalsIgnoreCase(changeFlag)) {
			// Encodes the string with the platform default charset and decodes those bytes as
			// changeEncode. A null str throws here, but passes through unchanged when conversion
			// is off.
			result = new String(str.getBytes(), changeEncode);
		}
		return result;
	}

	/**
	 * 从转换编码转换回gb2312
	 * 
	 * @param str
	 *            转换的字符串
	 * @return 转换后的字符串
	 * @throws UnsupportedEncodingException
	 */
	public static String getGBK(String str) throws UnsupportedEncodingException {
		String result = str;
		if (changeFlag != null && "yes".equalsIgnoreCase(changeFlag)) {
			// Runs the other way: encodes the string in changeEncode and decodes the bytes as
			// gb2312.
			result = new String(str.getBytes(changeEncode), "gb2312");
		}
		return result;
	}
}
