/*
 * Reports errors to a monitoring peer over TCP. getInstance loads the server name, peer host, port
 * and timeout into static fields, either from SystemConfigUtil keys or from a Config.
 * checkThrowable reads those fields, so getInstance has to run first; otherwise every report is
 * only logged as unconfigured. A String, Error or Exception becomes a level-tagged message,
 * packageMag frames it with a hex length header, and sendException writes the frame and reads back
 * a length-prefixed reply.
 */
package com.solvetec.platform.catcherror;

import com.solvetec.platform.Config;
import com.solvetec.platform.config.SystemConfigUtil;
import com.solvetec.platform.logback.LogCvt;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.UnknownHostException;

public class CheckErrorLevel {
	
	private static final String CONTENT_8010="8010";//异常发送标识

	private static String svrName=null;
	
	private static String peerip = null;

	private static String peerport = null;

	private static String timeout = null;

	private static CheckErrorLevel checkErrorLevel = null;
	
	private CheckErrorLevel(){
		try {
			svrName=SystemConfigUtil.getConfigValue("SystemConfig.DB.dbMonitor.svrName");
			peerip = SystemConfigUtil.getConfigValue("SystemConfig.DB.dbMonitor.peerip");
			peerport = SystemConfigUtil.getConfigValue("SystemConfig.DB.dbMonitor.peerport");
			timeout = SystemConfigUtil.getConfigValue("SystemConfig.DB.dbMonitor.timeout");
		} catch (Exception ex) {
			LogCvt.debug(ex.getMessage(),ex);
		}
	}
	
	private CheckErrorLevel(Config config){
		try{
			// Each lookup passes the field's current value as the fallback argument, which is null
			// here because getInstance runs a constructor at most once.
			svrName = config.gets("svrName",svrName);
			peerip = config.gets("peerip", peerip);
			peerport = config.gets("peerport", peerport);
			timeout =config.gets("timeout", timeout);
		} catch (Exception ex) {
			LogCvt.debug(ex.getMessage(), ex);
		}
	}
	
	/**
	 * Creates the shared instance on the first call only; both overloads use the same field, so
	 * whichever runs first decides where the settings come from, and a Config given later is
	 * ignored.
	 */
	public static CheckErrorLevel getInstance(){
		try{
			if(checkErrorLevel == null){
				checkErrorLevel = new CheckErrorLevel();
			}
			return checkErrorLevel;
		} catch (Exception ex) {
			LogCvt.debug(ex.getMessage(), ex);
		}
		return null;
	}
	public static CheckErrorLevel getInstance(Config config){
		try{
			if(checkErrorLevel == null){
				checkErrorLevel = new CheckErrorLevel(config);
			}
			return checkErrorLevel;
		} catch (Exception ex) {
			LogCvt.debug(ex.getMessage(), ex);
		}
		return null;
	}

	public static void checkThrowable(Object t) {
		try{
			String strMsg = null;
			// Port and timeout are parsed on every call; a non-numeric value throws
			// NumberFormatException, which the outer catch logs instead of sending.
			if(svrName!=null && peerip !=null && peerport != null && timeout !=null){
				if(t instanceof String){
					strMsg = packageMag(t+"|ERRLEV:0",svrName);
					sendException(peerip,Integer.parseInt(peerport),Integer.parseInt(timeout),strMsg.getBytes());
				}else if(t instanceof Error){
					strMsg = packageMag(t.getClass()+"|ERRLEV:1",svrName);
					sendException(peerip,Integer.parseInt(peerport),Integer.parseInt(timeout),strMsg.getBytes());
				}else if(t instanceof Exception){
					Exception e = (Exception)t;
					String msgInfo = e.getMessage();
					msgInfo = msgInfo==null?"":msgInfo;
					strMsg = packageMag(t.getClass()+"|ERRLEV:2"+"|INFOMSG:"+msgInfo,svrName);
					sendException(peerip,Integer.parseInt(peerport),Integer.parseInt(timeout),strMsg.getBytes());
				}else{
					 LogCvt.debug("抓取异常方法错误");
				}
			}else{
				LogCvt.debug("没有正确配置Socket参数");
			}
		}catch(Exception e){
			LogCvt.debug(e.getMessage());
		}
	}
	
	/**
	 * 组装异常报文：8位16进制长度 + 标识 + 包体
	 * 
	 * @param msg
	 *            异常信息
	 * @param svrName
	 *            服务名称
	 * @return
	 */
	public static String packageMag(String msg,String svrName) {
		String strMsg = "";
		try {
			strMsg="SVRNAME:"+svrName+"|ERRMSG:"+msg;// 包体
			
			strMsg=CONTENT_8010+strMsg;
			
			// The length counts the bytes of marker plus body in the default charset, zero-padded
			// to eight hex digits; e.g. svrName "A" and msg "x" give the 22-byte
			// "8010SVRNAME:A|ERRMSG:x", so the frame starts with "00000016".
			String len = Integer.toHexString(strMsg.getBytes().length);
			while (len.length() < 8) {
				len = "0" + len;
			}
			strMsg=len+strMsg;
			
			LogCvt.debug("异常信息："+strMsg);

			return strMsg;
		} catch (Exception e) {
			LogCvt.debug(e.getMessage());
		}
		return strMsg;
	}
	/**
	 * Opens a new connection per report and applies timeout in milliseconds to reading the reply;
	 * connection and I/O failures are only logged, and finally closes the streams and socket.
	 */
	public static void sendException(String ip, int port, int timeout, byte[] data) {
		Socket socket = null;
		InputStream ins = null;
		OutputStream outs = null;
		try {
			socket = new Socket(ip, port);
			socket.setSoTimeout(timeout);

			ins = socket.getInputStream();
			outs = socket.getOutputStream();

			outs.write(data);
			outs.flush();

			// 将16进制的8位字节转换成10进制
			byte[] by = new byte[8];
			ins.read(by, 0, by.length);
			// The reply uses the same framing, so a header of "00000010" means 16 bytes are read
			// next; a non-hex header throws NumberFormatException, which this method does not
			// catch.
			int length = Integer.parseInt(new String(by), 16);
			by = new byte[length];
			ins.read(by);
		} catch (UnknownHostException e) {
			LogCvt.debug(e.getMessage(), e);
		} catch (IOException e) {
			LogCvt.debug(e.getMessage(), e);
		} finally {
			try {
				if (ins != null) {
					ins.close();
					ins = null;
				}

				if (outs != null) {
					outs.close();
					outs = null;
				}

				if (socket != null) {
					socket.close();
					socket = null;
				}
			} catch (Exception e) {
				
			}
		}
	}
	
		public static void main(String[] args) {
			new OutOfMemoryError("xxxx");
			new ArithmeticException("ttttt");
	}
}
