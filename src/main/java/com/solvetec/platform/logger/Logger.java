/*
 * Wraps LogCvt's static error, info and debug calls with a fixed logger name and a correlation id.
 * The id is the msgid argument, or the Msg attribute logPK, and falls back to the current thread's
 * name when neither gives a value. The message-only overloads prefix the text with the name and a
 * colon.
 */
package com.solvetec.platform.logger;

import com.solvetec.platform.logback.LogCvt;
import com.solvetec.platform.msg.Msg;

/**
 * 功能信息：日志记录器.<br>
 */
public class Logger {
    String name;

    public Logger(String name) {
        this.name = name;
    }

    public void error(String msg,String msgid) {
    	// A null or empty msgid is replaced so LogCvt always receives a non-empty id, e.g. a
    	// thread named main gives id main.
    	if(msgid == null || "".equals(msgid)) {
    		msgid = Thread.currentThread().getName();
    	}
        LogCvt.error(name + ":" + msg,msgid);
    }

    public void error(String msg,Exception e,String msgid) {
    	if(msgid == null || "".equals(msgid)) 
    		msgid = Thread.currentThread().getName();
        // Unlike the message-only overloads, the logger name is not prefixed to the text here.
        LogCvt.error(msg, e,msgid);
    }

    public void error(String msg,Msg message) {
    	String logPK = "";
    	// Msg lowercases keys, so this reads the attribute stored as logpk; a missing or null
    	// value yields the thread name.
    	if(message != null)
    		logPK = message.gets("logPK", Thread.currentThread().getName());
    	else
    		logPK = Thread.currentThread().getName();
        LogCvt.error(name + ":" + msg,logPK);
    }
    
    public void error(String msg,Exception e,Msg message) {
    	String logPK = "";
    	if(message!=null)
    		logPK = message.gets("logPK", Thread.currentThread().getName());
    	else
    		logPK = Thread.currentThread().getName();
        // As with the other exception overload, the text is passed without the name prefix.
        LogCvt.error(msg, e,logPK);
    }
    
    public void info(String msg,String msgid) {
    	if(msgid == null || "".equals(msgid)) 
    		msgid = Thread.currentThread().getName();
        LogCvt.info(name + ":" + msg,msgid);
    }

    public void info(String msg,Msg message) {
    	String logPK = "";
    	if(message != null)
    		logPK = message.gets("logPK", Thread.currentThread().getName());
    	else
    		logPK = Thread.currentThread().getName();
        LogCvt.info(name + ":" + msg,logPK);
    }
    
    public void debug(String msg,String msgid) {
    	if(msgid == null || "".equals(msgid)) 
    		msgid = Thread.currentThread().getName();
        LogCvt.debug(name + ":" + msg,msgid);
    }
    
    public void debug(String msg,Msg message) {
    	String logPK = "";
    	if(message != null)
    		logPK = message.gets("logPK", Thread.currentThread().getName());
    	else
    		logPK = Thread.currentThread().getName();
        LogCvt.debug(name + ":" + msg,logPK);
    }
}
