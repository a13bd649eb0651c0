/*
 * Validates a string against a format chosen by a numeric type code given as text. doCheck trims
 * the code, picks one private check per code and returns its result. A null or blank value, or a
 * code with no branch, counts as valid. Each regex check compiles its pattern on every call and
 * uses matches(), so the whole value must fit, not just part of it.
 */
package com.solvetec.platform.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CheckDateType

{

	private static final String NumberCheck = ""; // 数字

	private static final String IntegerCheck = "[-\\+]?\\d+"; // 整数

	private static final String DoubleCheck = "[-\\+]?\\d+(\\.\\d+)?"; // 浮点

	private static final String MailCheck = "\\w+((-\\w+)|(\\.\\w+))*\\@[A-Za-z0-9]+((\\.|-)[A-Za-z0-9]+)*\\.[A-Za-z0-9]+"; // Email

	/**
	 * Optional three-digit prefix, either in parentheses or followed by a hyphen, then 11 digits
	 * starting 13 or 15.
	 */
	private static final String MobileCheck = "((\\(\\d{3}\\))|(\\d{3}\\-))?1[35]\\d{9}"; // 手机

	/**
	 * Six digits, then either a 15-character form (two-digit year, month, day, three digits) or a
	 * form with a year starting 19 or 20, month and day, whose last four characters (three digits
	 * and one letter or digit) are optional.
	 */
	private static final String IdCardCheck = "\\d{6}((\\d{2}(0[1-9]|1[012])([0][1-9]|[12][0-9]|3[01])(\\d{3}))|(((19)|(20))\\d{2}(0[1-9]|1[012])([0][1-9]|[12][0-9]|3[01])(\\d{3}[A-Za-z0-9])?))";// 身份证

	/**
	 * Anchored alternatives: 3–4 digits, hyphen, 3–8 digits; 3–8 digits alone; 3–4 digits in
	 * parentheses then 3–8 digits; or an optional 0, then 13 and nine digits.
	 */
	private static final String PhoneCheck = "(^[0-9]{3,4}\\-[0-9]{3,8}$)|(^[0-9]{3,8}$)|(^\\([0-9]{3,4}\\)[0-9]{3,8}$)|(^0{0,1}13[0-9]{9}$)"; // 电话

	private static final String UrlCheck = "http:\\/\\/[A-Za-z0-9]+\\.[A-Za-z0-9]+[\\/=\\?%\\-&_~`@\\':+!]*([^<>\"\"])*"; // URL

	private static final String ChineseCheck = "[\u0391-\uFFE5]+"; // 汉字

	private static final String EnglishCheck = "[A-Za-z]+"; // 字母

	/**
	 * The backreference \2 makes the second separator repeat the first, so 2006-01-02 and
	 * 2006/01/02 pass but 2006-01/02 fails. Ranges are not checked, so month 15 passes.
	 */
	private static final String DateCheck = "(\\d{1,4})(-|\\/)(\\d{1,2})\\2(\\d{1,2})( (\\d{1,2}):(\\d{1,2}):(\\d{1,2}))?"; // 日期

	private static final String EnglishorNumberCheck = "[A-Za-z0-9]+";// 数字或字母

	private static final String EnglishorNumberChineseCheck = "[A-Za-z0-9\u0391-\uFFE5]+";// 数字或字母或汉字

	/**
	 * Optional sign, one to five integer digits, and an optional one or two decimals: 12345.67
	 * passes, 123456 and 1.234 fail.
	 */
	private static final String MoneysCheck = "[-\\+]?\\d{1,5}(\\.\\d{1,2})?"; // 5位小数点两位

	public boolean doCheck(String TypeNumber, String Value)

	{

		boolean flag = true;

		// Blank or null passes for every type; TypeNumber must be non-null, or trim() throws.
		if (Value == null || Value.trim().equals("")) { // 为空的处理

			flag = true;

		} else if (TypeNumber.trim().equals("1")) { // 数字

			flag = NumberCheck(Value);

		} else if (TypeNumber.trim().equals("2")) { // 整数

			flag = IntegerCheck(Value);

		} else if (TypeNumber.trim().equals("3")) { // 浮点

			flag = DoubleCheck(Value);

		} else if (TypeNumber.trim().equals("4")) { // Email

			flag = MailCheck(Value);

		} else if (TypeNumber.trim().equals("5")) { // 手机

			flag = MobileCheck(Value);

		} else if (TypeNumber.trim().equals("6")) { // 身份证

			flag = IdCardCheck(Value);

		} else if (TypeNumber.trim().equals("7")) { // 电话

			flag = PhoneCheck(Value);

		} else if (TypeNumber.trim().equals("8")) { // URL

			flag = UrlCheck(Value);

		} else if (TypeNumber.trim().equals("9")) { // 汉字

			flag = ChineseCheck(Value);

		} else if (TypeNumber.trim().equals("10")) { // 字母

			flag = EnglishCheck(Value);

		} else if (TypeNumber.trim().equals("12")) { // 日期

			flag = DateCheck(Value);

		} else if (TypeNumber.trim().equals("13")) { // 整数

			// Code 13 runs the same integer check as code 2.
			flag = IntegerCheck(Value);

		} else if (TypeNumber.trim().equals("16")) { // 5位小数点两位

			flag = MoneysCheck(Value);

		} else if (TypeNumber.trim().equals("17")) { // 数字或字母

			flag = EnglishorNumberCheck(Value);

		} else if (TypeNumber.trim().equals("18")) { // 字母 数字 汉字 验证不了

		}

		else {

			flag = true;

		}

		return flag;

	}

	private boolean EngLishOrNumberOrchineseCheck(String value) {

		Pattern p = Pattern.compile(EnglishorNumberChineseCheck);

		Matcher m = p.matcher(value);

		return m.matches();

	}

	private boolean EnglishorNumberCheck(String value) {

		Pattern p = Pattern.compile(EnglishorNumberCheck);

		Matcher m = p.matcher(value);

		return m.matches();

	}

	/**
	 * Accepts whatever Double.parseDouble parses, so 1e3 and NaN pass here, unlike the regex
	 * checks.
	 */
	private boolean NumberCheck(String value) // 数字

	{

		try {

			Double.parseDouble(value);

			return true;

		} catch (Exception e) {

			return false;

		}

	}

	private boolean IntegerCheck(String value) // 整数

	{

		Pattern p = Pattern.compile(IntegerCheck);

		Matcher m = p.matcher(value);

		return m.matches();

	}

	private boolean DoubleCheck(String value) // 浮点

	{

		Pattern p = Pattern.compile(DoubleCheck);

		Matcher m = p.matcher(value);

		return m.matches();

	}

	private boolean MailCheck(String value) // Email

	{

		Pattern p = Pattern.compile(MailCheck);

		Matcher m = p.matcher(value);

		return m.matches();

	}

	private boolean MobileCheck(String value) // 手机

	{

		Pattern p = Pattern.compile(MobileCheck);

		Matcher m = p.matcher(value);

		return m.matches();

	}

	private boolean IdCardCheck(String value) // 身份证

	{

		Pattern p = Pattern.compile(IdCardCheck);

		Matcher m = p.matcher(value);

		return m.matches();

	}

	private boolean PhoneCheck(String value) // 电话

	{

		Pattern p = Pattern.compile(PhoneCheck);

		Matcher m = p.matcher(value);

		return m.matches();

	}

	private boolean UrlCheck(String value) // URL

	{

		Pattern p = Pattern.compile(UrlCheck);

		Matcher m = p.matcher(value);

		return m.matches();

	}

	private boolean ChineseCheck(String value) // 汉字

	{

		Pattern p = Pattern.compile(ChineseCheck);

		Matcher m = p.matcher(value);

		return m.matches();

	}

	private boolean EnglishCheck(String value) // 字母

	{

		Pattern p = Pattern.compile(EnglishCheck);

		Matcher m = p.matcher(value);

		return m.matches();

	}

	private boolean DateCheck(String value) // 日期

	{

		Pattern p = Pattern.compile(DateCheck);

		Matcher m = p.matcher(value);

		return m.matches();

	}

	private boolean MoneysCheck(String value) // 5位小数点两位

	{

		Pattern p = Pattern.compile(MoneysCheck);

		Matcher m = p.matcher(value);

		return m.matches();

	}

	public static void main(String[] args) {
		CheckDateType ct = new CheckDateType();
		// Prints false: month 15 is allowed, but the time part stops after its second colon, so
		// the optional group cannot match and text is left over.
		System.err.println(ct.doCheck("12", "2006-15-12 14:25:"));

	}

}
