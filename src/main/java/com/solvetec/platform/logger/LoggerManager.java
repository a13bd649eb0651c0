package com.solvetec.platform.logger;

/**
 * 功能信息：日志管理器.<br>
 */
public class LoggerManager {

    public LoggerManager() {

    }

    /**
     * 获取日志记录器.
     * 
     * @jmd 取得日志记录器
     *      
     * @param name String 日志记录器名称
     * @return Logger日志记录器对象
     */
    public static Logger getLogger(String name) {
        // Every call builds a new Logger; instances are not cached or shared.
        return new Logger(name);
    }

    /**
     * 日志记录器是否有效,始终返回true.<br>
     * 
     * @jmd 日志记录器是否有效
     * 
     * @param log 日志记录器
     * @return boolean true-有效
     */
    public static boolean ifLog(Logger log) {
        // The argument is never read, so null also returns true.
        return true;
    }
    
}
