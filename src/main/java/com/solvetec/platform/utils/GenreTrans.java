package com.solvetec.platform.utils;

import org.apache.commons.lang.math.NumberUtils;

public class GenreTrans {
	private GenreTrans(){

	}
	
	/**
	 * 判断是否为数字
	 * @param str
	 * @return
	 */
	public static boolean isNUM(String str){
		return NumberUtils.isNumber(str);
	}
	
	/**
	 * 将字符类型转换为Double类型
	 * @param str
	 * @return
	 */
	public static Double StringtoDouble(String str){
		Double l;
		if(isNUM(str)){
			try {
				l = NumberUtils.createDouble(str);
			} catch (NumberFormatException e) {
				// isNUM 接受而 Double 不能解析的文本（如 "10L"、"0x1F"）同样取 MIN_VALUE
				l = new Double(Double.MIN_VALUE);
			}
		}else{
			// Non-numeric or null input gives Double.MIN_VALUE, the smallest positive double, not
			// a negative value.
			l= new Double(Double.MIN_VALUE);
		} 
		return l;
	}

	/**
	 * 将字符类型转换为Long类型
	 * @param str
	 * @return
	 */
	public static Long StringtoLong(String str){
		Long l;
		if(isNUM(str)){
			try {
				l = NumberUtils.createLong(str);
			} catch (NumberFormatException e) {
				// isNUM 接受而 Long 不能解析的文本（如小数 "1.5"）同样取 MIN_VALUE
				l = new Long(Long.MIN_VALUE);
			}
		}else{
			// Non-numeric or null input gives Long.MIN_VALUE.
			l= new Long(Long.MIN_VALUE);
		}
		return l;
	}

	public static void main(String[] args) {

	}
}
