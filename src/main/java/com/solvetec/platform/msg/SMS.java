/*
 * Builds and reads short messages carried as Msg objects whose attributes are src, dst, format,
 * content bytes, tp_pid, tp_udhi, priority, sendtime and validtime. toSMS fills any missing
 * attribute with a default, create builds a GBK text message on top of it, and reply swaps source
 * and destination of a received one. getContentText turns the stored bytes back into text or hex
 * according to format and the shared isformat switch. The remaining static helpers add or strip an
 * 86 prefix, convert text to and from UCS2 hex, and write an int as four big-endian bytes.
 */
package com.solvetec.platform.msg;

import com.solvetec.platform.Util;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 功能信息：短信消息对象.<br>
 * 
 * <pre>
 *    属性定义:
 *   src 源号码
 *   dst 目的号码
 *   format 编码格式 0(0x00)制定字符代表ASCII码；15(0x0F)，制定字符代表GBK码；
 *                                              8(0x08)，制定字符代表UCS2码；4(0x04 应用端口)；3(0x03 无线应用协议WAP)
 *   其他属性
 *   tp_pid tp_udhi <br>
 *  
 * </pre>
 */
public class SMS {
	/**
	 * Shared, mutable switch for getContentText: at 0, UCS2 content (format 0x08) is decoded with
	 * the platform default charset; at any other value it is decoded as UTF-16BE.
	 */
	public static int isformat = 0;

	// format 0x0F 的编码
	private static final Charset GBK = Charset.forName("GBK");

	public SMS() {
	}

	
	/**
	 * 得到对象
	 * 
	 * @jmd 生成一个GBK编码的短信
	 * @param dst String 目的号码
	 * @param content String 短信内容
	 * @return 消息体
	 *
	 */
	public static Msg create(String dst, String content) {
		// toSMS runs first so every default exists; the sets below then overwrite dst, format and
		// content, and src stays the empty default. content must not be null.
		Msg msg = toSMS(new Msg());

		msg.set("dst", dst);
		msg.set("format", 0x0F);
		msg.set("content", content.getBytes(GBK));

		return msg;
	}

	/**
	 * 得到对象
	 * 
	 * @jmd 生成一个GBK编码的短信
	 * @param src String 源号码
	 * @param dst String 目的号码
	 * @param content String 短信内容
	 * @return 消息体
	 *
	 */
	public static Msg create(String src, String dst, String content) {
		Msg msg = toSMS(new Msg());
		msg.set("src", src);
		msg.set("dst", dst);
		msg.set("format", 0x0F);
		msg.set("content", content.getBytes(GBK));
		return msg;
	}

	/**
	 * 得到回复消息对象（源目的地址相反）
	 * 
	 * @jmd 得到回复消息对象（源目的地址相反）
	 * 
	 * @param msgorg Msg 源信息
	 * @return 回复的短信消息对象
	 *
	 */
	public static Msg reply(Msg msgorg) {
		// Reuses the received format and content bytes unchanged.
		return reply(msgorg, msgorg.getb("format"), msgorg.getba("content"));

	}

	public static Msg reply(Msg msgorg, byte[] content) {
		return reply(msgorg, msgorg.getb("format"), content);

	}

	/**
	 * Requires tp_pid, tp_udhi and priority to be stored as Integer on msgorg, since getb unboxes
	 * them; toSMS guarantees this.
	 */
	public static Msg reply(Msg msgorg, byte format, byte[] content) {
		Msg msg = new Msg();
		msg.type = "sms";
		msg.set("src", msgorg.gets("dst"));
		msg.set("dst", msgorg.gets("src"));
		msg.set("content", content);
		// getb returns a byte, which widens to int, so the int overload stores an Integer that
		// getb can read later.
		msg.set("tp_pid", msgorg.getb("tp_pid"));
		msg.set("tp_udhi", msgorg.getb("tp_udhi"));
		msg.set("format", format);
		// An application-port format (0x04) is answered as WAP (0x03).
		if (format == 0x04)
			msg.set("format", 0x03);
		msg.set("priority", msgorg.getb("priority"));
		Date d = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		// sendtime is formatted before addDate, which moves d itself forward one day, so the two
		// times differ by exactly 24 hours.
		msg.set("sendtime", sdf.format(d));
		msg.set("validtime", sdf.format(addDate(d, 1)));
		// geti gives 0 when the received message has no mobiletype.
		msg.set("mobiletype", msgorg.geti("mobiletype"));
		return msg;
	}

	/**
	 * 创建对象
	 * 
	 * @jmd 创建对象
	 * 
	 * @param msg
	 * @return 短信消息对象
	 *
	 */
	public static Msg toSMS(Msg msg) {
		// Each setWhenNull keeps a value already present, so callers can pre-set any attribute and
		// only the gaps are filled, e.g. format defaults to 0x0F and priority to 5.
		msg.type = "sms";
		msg.setWhenNull("src", "");
		msg.setWhenNull("dst", "");
		msg.setWhenNull("content", new byte[0]);
		msg.setWhenNull("format", 0x0F);
		msg.setWhenNull("priority", 5);
		msg.setWhenNull("tp_pid", 0);
		msg.setWhenNull("tp_udhi", 0);
		Date d = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		msg.setWhenNull("sendtime", sdf.format(d));
		msg.setWhenNull("validtime", sdf.format(addDate(d, 1)));
		return msg;
	}

	public static String getTime() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		String sdfTime = sdf.format(new Date());
		return sdfTime;
	}

	/**
	 * The MMddHHmmss value fits in an int: its largest possible form, 1231235959, is below
	 * 2147483647.
	 */
	public static int getTime1() {
		SimpleDateFormat sdf1 = new SimpleDateFormat("MMddHHmmss");
		int sdf1Time = Integer.parseInt(sdf1.format(new Date()));
		return sdf1Time;
	}

	/**
	 * Changes and returns the Date passed in rather than a new one; d days are added as d*86400000
	 * ms.
	 */
	public static Date addDate(Date dd, int d) {
		dd.setTime(dd.getTime() + d * 24 * 3600 * 1000);
		return dd;
	}

	public static String getContentHex(Msg msg) {
		if (msg.atts.containsKey("contentHex"))
			return msg.gets("contentHex");
		String h = Util.hex(msg.getba("content"));
		msg.set("contentHex", h);
		return h;
	}

	/**
	 * Any format other than ASCII (0x00), UCS2 (0x08) or GBK (0x0F) counts as binary.
	 */
	public static boolean isBinaryContent(Msg msg) {
		byte format = msg.getb("format");
		return (format != 0x00 && format != 0x08 && format != 0x0F);
	}

	public static String getContentText(Msg msg) {
		if (isBinaryContent(msg))
			return getContentHex(msg);
		byte format = msg.getb("format");
		// UCS2 with tp_udhi 1 is returned as hex; pk_total defaults to 1, so this branch is taken
		// even when pk_total is absent.
		if (format == 0x08 && msg.geti("tp_udhi", 0) == 0x01
				&& msg.geti("pk_total", 0x01) >= 0x01)
			return getContentHex(msg);
		if (isformat == 0) {
			if (format != 0x08) {
				byte[] content = msg.getba("content");
				String tempcont = new String(content, GBK);
				// Stops the text at the first character below 32: once found, the string is cut to
				// length i and the loop ends, e.g. AB, a zero char, then C gives AB.
				for (int i = 0; i < tempcont.length(); i++)

				{
					if (tempcont.charAt(i) < 32) {
						tempcont = tempcont.substring(0, i);
					}
				}
				return tempcont;
			} else
				return new String(msg.getba("content"));
		} else {
			format = msg.getb("format");
			if (format == 0x08 && msg.geti("tp_udhi", 0) == 0x01
					&& msg.geti("pk_total", 0x01) >= 0x01)
				return getContentHex(msg);
			if (format == 0x08) {
				try {
					return new String(msg.getba("content"), "UTF-16BE");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					return new String(msg.getba("content"));
				}
			} else {
				byte[] content = msg.getba("content");
				String tempcont = new String(content, GBK);
				for (int i = 0; i < tempcont.length(); i++)

				{
					if (tempcont.charAt(i) < 32) {
						tempcont = tempcont.substring(0, i);
					}
				}
				return tempcont;
			}

		}
	}

	public static int getMsgLen(Msg msg) {
		// Binary messages are measured in bytes, text messages in decoded characters.
		return isBinaryContent(msg) ? msg.getba("content").length : getContentText(
				msg).length();
	}

	/**
	 * The decoded text comes first, followed by the attributes in brackets.
	 */
	public static String toString(Msg msg) {
		return (new StringBuffer(getContentText(msg)).append("[src=").append(
				msg.gets("src")).append(",").append("dst=").append(
				msg.gets("dst")).append(",").append("format=").append(
				msg.geti("format")).append(",").append("priority=").append(
				msg.geti("priority")).append(",").append("tp_pid=").append(
				msg.getb("tp_pid")).append(",").append("tp_udhi=").append(
				msg.getb("tp_udhi")).append(",").append("sendtime=").append(
				msg.gets("sendtime")).append(",").append("validtime=").append(
				msg.gets("validtime")).append("]")).toString();
	}

	public static boolean isBinFormat(byte f) {
		return f != 0 && f != 8 && f != 15;
	}

	public static String add86(String num) {
		// A number already starting with +86 or 86 is returned unchanged, e.g. 123 becomes 86123
		// but 8612 stays 8612.
		if (num.startsWith("+86") || num.startsWith("86")) {
			return num;
		}

		return "86" + num;
	}

	/**
	 * +86 is checked before 86 so that +86123 becomes 123.
	 */
	public static String rm86(String num) {
		if (num.startsWith("+86"))
			return num.substring(3);

		if (num.startsWith("86"))
			return num.substring(2);

		return num;
	}

	public static String DecodeUCS2(String src)
			throws UnsupportedEncodingException {
		// Expects an even-length hex string; each two digits become one byte, e.g. 0041 gives
		// bytes 0x00 0x41, which UTF-16BE decodes as A.
		byte[] bytes = new byte[src.length() / 2];
		for (int i = 0; i < src.length(); i = i + 2)
			bytes[i / 2] = (byte) (Integer.parseInt(src.substring(i, i + 2), 16));
		try {
			String reValue = new String(bytes, "UTF-16BE");
			return reValue;
		} catch (UnsupportedEncodingException e) {
			throw e;
		}
	}

	public static String EncodeUCS2(String src)
			throws UnsupportedEncodingException {
		byte[] bytes = null;
		try {
			bytes = src.getBytes("UTF-16BE");
		} catch (UnsupportedEncodingException e) {
			throw e;
		}
		StringBuffer reValue = new StringBuffer();
		StringBuffer tem = new StringBuffer();
		for (int i = 0; i < bytes.length; i++) {
			tem.delete(0, tem.length());
			// Masking with 0xFF turns a negative byte into 0 to 255 so its hex is two digits, e.g.
			// -28 gives e4; one-digit values get a leading zero, so A encodes as 0041.
			tem.append(Integer.toHexString(bytes[i] & 0x00FF));
			if (tem.length() == 1)
				tem.insert(0, '0');
			reValue.append(tem);
		}
		return reValue.toString().toUpperCase();
	}

	/**
	 * Big-endian: most significant byte first, e.g. 258 gives {0, 0, 1, 2}.
	 */
	public static byte[] intToByteArray1(int i) {
		byte[] result = new byte[4];
		result[0] = (byte) ((i >> 24) & 0xFF);
		result[1] = (byte) ((i >> 16) & 0xFF);
		result[2] = (byte) ((i >> 8) & 0xFF);
		result[3] = (byte) (i & 0xFF);
		return result;
	}

	/*
	 * 把int型转换为byte[]（方法二）
	 */
	public static byte[] intToByteArray2(int i) throws Exception {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(buf);
		// DataOutputStream.writeInt writes the same four big-endian bytes as intToByteArray1.
		out.writeInt(i);
		byte[] b = buf.toByteArray();
		out.close();
		buf.close();
		return b;
	}

	public static void main(String args[]) throws Exception {
		String bb="1";
		System.out.println(bb.getBytes());
	}

}
