/*
 * Opens JDBC connections directly through DriverManager and keeps at most one per thread, with no
 * shared pool. getConnection reuses the calling thread's cached connection only when
 * longConnection is on. Otherwise it closes the cached connection and opens a new one. free closes
 * a connection and leaves a null entry for the thread, which getDBInfo counts as invalid. Settings
 * come from the Config passed to the constructor. The no-argument constructor leaves config null,
 * so createConnect needs the other constructor.
 */
package com.solvetec.platform;

import com.solvetec.platform.logger.Logger;
import com.solvetec.platform.logger.LoggerManager;
import com.solvetec.platform.utils.DESUtil;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Caches one connection per thread in the static thread2Conn map, which is shared by every
 * instance and synchronized, since request threads add their entries concurrently.
 */
public class ConnectionPool extends ConnPool{
	private static final int reconnectWaitTime = 1000;
	private Config config;
	public static Map thread2Conn = Collections.synchronizedMap(new HashMap());
	Logger log = LoggerManager.getLogger("DBConnectionPool");
	private boolean longConnection = false;
	
	public ConnectionPool(){
		
	}
	
	public ConnectionPool(Config config){

		log.info("init ConnectPool.", Thread.currentThread().getName());
		this.config = config;
		// A missing key gives 1, so long connections are on by default; any nonzero value keeps
		// them on and only 0 turns them off.
		longConnection = (config.geti("longConnection",1) != 0);
		try {
			// A driver load failure is only logged, and the constructor still returns.
			Driver driver = (Driver) Class.forName(
					config.gets("JDBCDriverClass")).newInstance();
			DriverManager.registerDriver(driver);
		} catch (Exception e) {
			log.error("ConnectionPool: load database driver error!",e, Thread.currentThread().getName());
		}
	}
	
	/**
	 * Tries up to 11 times, for i from 0 to 10, and sleeps 1000 ms after each failure. A database
	 * that stays down therefore blocks about 11 seconds before null is returned.
	 */
	public Connection createConnect(){
		Connection conn = null;
		String url = config.gets("url");
		String user = config.gets("userName");
		String pwd = config.gets("pwd");
		int isencrypt = config.geti("isencrypt", 0);
		try {
			// With isencrypt set to 1, the configured password goes through DESUtil.dencodeStr
			// first. If that throws, the error is logged and the raw value is used.
			if (isencrypt == 1)
				pwd = DESUtil.dencodeStr("DES_KEY_PLACEHOLDER", pwd);
		} catch (Exception e1) {
			log.error("init secret key failed! err message:", e1, Thread
					.currentThread().getName());
		}
		for(int i=0;i<=10;i++){
			try {
				conn = DriverManager.getConnection(url, user, pwd);	
				conn.setAutoCommit(true);
				return conn;
			} catch (Exception e) {
				log.error(new StringBuffer("Connect to ").append(url).append(" failed").toString(),e, Thread.currentThread().getName());
				Util.sleep(reconnectWaitTime);
			}
		}
		log.error("database connect error,please check the database", Thread.currentThread().getName());
		return conn;
	}

	public Connection getConnection() {
		Thread thread = Thread.currentThread();
		// A cached connection is returned only when isValid accepts it. With longConnection off,
		// every call closes the cached connection and opens a fresh one.
		if(thread2Conn.containsKey(thread)){
			Connection conn = (Connection)thread2Conn.get(thread);
			if(isValid(conn)){
				return conn;
			}
			if(conn != null){
				try {
					log.error("get DB Connect is null.", Thread.currentThread().getName());
					conn.close();
					conn = null;
				} catch (SQLException e) {
					log.error("close connection err:",e, Thread.currentThread().getName());
				}
			}
		}
		Connection conn = null;
		int i = 0;
		// Calls createConnect until it returns non-null, at most 11 times. Each of those calls
		// makes up to 11 attempts, so a full failure costs up to 121 tries and roughly two
		// minutes.
		while(true){
			conn = createConnect();
			if(i >= 10){
				log.error("database connect error,please check the database", Thread.currentThread().getName());
				break;
			}
			if(conn != null)
				break;
			i++;
		}
		// The result replaces this thread's entry even when it is null, so callers must check for
		// null.
		thread2Conn.put(thread, conn);
		return conn;
	}
	/**
	 * Does not test the link itself: any non-null connection passes whenever longConnection is on.
	 */
	private boolean isValid(Connection conn){
		if(conn==null)
			return false;
		if(!longConnection){
			return false;
		}
		return true;
	}
	public void free(Connection conn){
		try {
			if(conn != null){
				conn.close();
				conn = null;
			}
		} catch (SQLException e) {
			log.error("free connection err:",e, Thread.currentThread().getName());
		}
		Thread thread = Thread.currentThread();
		// The entry is set to null rather than removed, so the thread still counts in the map
		// size.
		thread2Conn.put(thread, null);
	}
	/**
	 * Counts null entries as invalid and the rest as valid. The size line reads the map again, so
	 * it can differ from valid plus invalid if other threads add entries in between.
	 */
	public static String getDBInfo(){
		// 在映射的锁内复制，遍历时其他线程仍可加入
		Iterator it = new ArrayList(thread2Conn.values()).iterator();
		int invalid=0;
		int valid=0;
		while(it.hasNext()) {
			Object conn = it.next();
			if(conn == null){
				invalid++;
			}else{
				valid++;
			}
		}
		StringBuffer sb = new StringBuffer();
		sb.append("连接池大小:"+thread2Conn.size()+"\n");
		sb.append("可用连接:"+valid+"\n");
		sb.append("无效连接:"+invalid+"\n");
		return sb.toString();
	}
	public static String[] getConnPoolInfoOfArray(){
		try {
			// Only the map size is known here, so with 6 entries the array is
			// {"6","6","0","0","3"}.
			String[] sTemp = {thread2Conn.size()+"",thread2Conn.size()+"","0","0",thread2Conn.size()/2+""};
			return sTemp;
		} catch (Exception ex) {
			return null;
		}
	}
}
