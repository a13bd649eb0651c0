/*
 * Holds two process-wide settings, a yes/no flag and a charset name, loaded from SystemConfigUtil
 * when the class initialises and changeable later through the static setters. toISO and getGBK
 * return their input unchanged unless the flag equals "yes" ignoring case. When it does, they
 * re-decode the string's bytes, so each call sees the latest setter value.
 */
package com.solvetec.platform.utils;

import com.solvetec.platform.config.SystemConfigUtil;

import java.io.UnsupportedEncodingException;

/**
 * 描述： 项目核心编码模块
 *
 */ 
public class SystemUtilEncoding 
{
	private static String changeFlag = "no";						///< 是否转换为ISO8859-1
	
	private static String changeEncode = "ISO8859-1";		        ///< 转换为ISO8859-1的编码
	
	// 初始化
	static
	{ 
		// Runs after the field initialisers, so the configured values replace the defaults
		// declared above.
		changeFlag = SystemConfigUtil.getConfigValue("SystemConfig.project.changeFlag");	
		
		changeEncode = SystemConfigUtil.getConfigValue("SystemConfig.project.changeEncode");	
	}
	
	
	/**
	 * 描述： 获得是否转换为ISO8859-1
	 */  
	public static String getChangeFlag() 
	{
		return changeFlag;
	}
	
	/**
	 * 描述： 设置是否转换为ISO8859-1
	 */  
	public static void setChangeFlag(String changeFlag) 
	{
		SystemUtilEncoding.changeFlag = changeFlag;
	}
	
	/**
	 * 描述： 获得转换为ISO8859-1的编码
	 */  
	public static String getChangeEncode() 
	{
		return changeEncode;
	}
	
	/**
	 * 描述： 设置转换为ISO8859-1的编码
	 */  
	public static void setChangeEncode(String changeEncode) 
	{
		SystemUtilEncoding.changeEncode = changeEncode;
	}
	
	
	/**
	 * 描述：将提入的文字转为iso885-1编码
	 */  
	public static String toISO(String sWords) throws UnsupportedEncodingException
	{ 
		String rec = sWords;
		// A null flag leaves the text unchanged.
		if (changeFlag != null && "yes".equalsIgnoreCase(changeFlag))
		{
			// Encodes with the platform default charset, then decodes those bytes as changeEncode.
			rec = new String(sWords.getBytes(),changeEncode);
		}
		return rec;
				
	}
		

	/**
	 * 获取中文字符
	 */  
	public static String getGBK(String sWords) throws UnsupportedEncodingException
	{ 
		String rec = sWords; 
		if (changeFlag != null && "yes".equalsIgnoreCase(changeFlag))
		{
			// Encodes the other way, to bytes in changeEncode, then decodes them as gb2312.
			rec = new String(sWords.getBytes(changeEncode),"gb2312");
		}
		
		return rec;
	}
				
}
