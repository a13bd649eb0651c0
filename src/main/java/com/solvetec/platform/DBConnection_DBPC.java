/*
 * Manages one static Commons DBCP BasicDataSource that all instances share. The constructor copies
 * the Config into static fields and builds a fresh dataSource. getConnection borrows a connection,
 * free returns it, and destroyConnPool closes the pool and clears the field. The static info
 * methods report pool sizes. Before any constructor has run, or after destroyConnPool,
 * getConnection and the info methods return null.
 */
package com.solvetec.platform;

import com.solvetec.platform.logger.Logger;
import com.solvetec.platform.logger.LoggerManager;
import com.solvetec.platform.utils.DESUtil;

import java.sql.Connection;
import java.sql.SQLException;

import org.apache.commons.dbcp.BasicDataSource;

/**
 * DBCP的连接池管理
 */
public class DBConnection_DBPC extends ConnPool{
	private static BasicDataSource dataSource;
	private static String url = "";
	private static String JDBCDriverClass = "";
	private static String User = "";
	private static String PassWord = "";
	//初始连接数
	private static int initCount = 20;
	//最大连接数
	private static int maxCount = 50;
	//最小连接数
	private static int minCount = 20;
	//按步长增加
	private static int IncrementalCount = 3;
	//连接池连接用完时，申请连接等待超时时间
	private static int timeout = 60 * 1000;
	//测试连接的SQL语句
	private static String validationQuery = "select 1 from dual";
	Logger log = LoggerManager.getLogger("DBConnection");
	/**
	 * 从配置文件中获取数据库连接参数
	 */
	public DBConnection_DBPC(Config config) {
		log.info("init ConnectPool.", Thread.currentThread().getName());	
		// URL指向要访问的数据库名
		url = config.gets("url");
		// 驱动程序名
		JDBCDriverClass = config.gets("JDBCDriverClass");
		// 用户名
		User = config.gets("userName");
		// 密码
		PassWord = config.gets("pwd");
		
		int isencrypt = config.geti("isencrypt",0);
		try {
			// With isencrypt set to 1 the password is passed through DESUtil.dencodeStr. A failure
			// is logged and the raw value is kept.
			if(isencrypt == 1)
				PassWord = DESUtil.dencodeStr("DES_KEY_PLACEHOLDER", PassWord);
		} catch (Exception e1) {
			log.error("init secret key failed! err message:",e1, Thread.currentThread().getName());
		}
		// 从配置文件中获取初始连接数
		if (config.gets("Init") != null) {
			// Keys are parsed only when present. Non-numeric text throws NumberFormatException out
			// of the constructor, before dataSource is replaced.
			initCount = Integer.parseInt(config.gets("Init"));
		}
		// 从配置文件中获取最大连接数
		if (config.gets("MaxCount") != null) {
			maxCount = Integer.parseInt(config.gets("MaxCount"));
		}
		// 从配置文件中获取最小连接数
		if (config.gets("MinCount") != null) {
			minCount = Integer.parseInt(config.gets("MinCount"));
		}
		// 从配置文件中获取按步长增加量
		if (config.gets("IncrementalCount") != null) {
			IncrementalCount = Integer
					.parseInt(config.gets("IncrementalCount"));
		}
		// 从配置文件中获取连接池连接等待超时时间
		if (config.gets("TimeOut") != null) {
			timeout = Integer.parseInt(config.gets("TimeOut"));
		}
		if (config.gets("validationQuery") != null) {
			validationQuery = config.gets("validationQuery");
		}

		try {
			// BasicDataSource opens nothing here; the pool is created on the first getConnection.
			// A wrong URL or driver therefore shows up there, not in this try.
			dataSource = new BasicDataSource();

			dataSource.setUrl(url);
			dataSource.setDriverClassName(JDBCDriverClass);
			dataSource.setUsername(User);
	        dataSource.setPassword(PassWord);
	        // With the defaults, up to 50 connections can be active. maxIdle is also set from
	        // Init, so at most 20 idle connections are kept after return, and MinCount sets the
	        // idle floor.
	        dataSource.setInitialSize(initCount);
	        dataSource.setMaxActive(maxCount);
	        dataSource.setMinIdle(minCount);
			// Borrowers wait up to timeout milliseconds, 60000 by default, for a free connection.
			// After that getConnection fails and returns null.
			dataSource.setMaxWait(timeout);
			// Each borrow and each return runs validationQuery, so a broken connection is dropped
			// instead of handed out. The default query needs a table named dual.
			dataSource.setTestOnReturn(true);
			dataSource.setTestOnBorrow(true);
			dataSource.setValidationQuery(validationQuery);
			dataSource.setMaxIdle(initCount);
			
			// A borrowed connection left unused for more than 60 seconds can be reclaimed by the
			// pool, and the borrower's stack trace is logged. A caller holding a connection longer
			// than that may find it closed.
			dataSource.setRemoveAbandoned(true);
			dataSource.setRemoveAbandonedTimeout(60);
			dataSource.setLogAbandoned(true);
		} catch (Exception ex) {
			log.error(ex.getMessage(),ex, Thread.currentThread().getName());
		}

	}

	/**
	 * 获取连接
	 * 
	 * @return 有效连接
	 */
	public Connection getConnection() {
		try {		
			Connection conn = dataSource.getConnection();
			// Autocommit is reset because a pooled connection keeps whatever setting its previous
			// borrower left.
			conn.setAutoCommit(true);
			return conn;
		} catch (Exception e) {
			log.error(e.getMessage(),e, Thread.currentThread().getName());
			return null;
		}
	}	
	/**
	 * 显示数据库里参数
	 */
	public static String getDBInfo(){
		//返回格式为：初始连接数、最大连接数、最小连接数、空闲连接数、正在使用连接数
		try {
			// When dataSource is null, the exception is caught and null is returned.
			String sTemp = "初始连接数："+dataSource.getInitialSize()+"\n"+"最大连接数："+dataSource.getMaxActive()+"\n"+"最小连接数："+dataSource.getMinIdle()+"\n"+"空闲连接数："+dataSource.getNumIdle()+"\n"+"当前使用连接数"+dataSource.getNumActive();
			return sTemp;
		} catch (Exception ex) {
			return null;
		}
	}
	/**
	 * 返回db数据库连接信息
	 * 返回值为数组，
	 * sTemp[0]=初始连接数，
	 * sTemp[1]=最大连接数，
	 * sTemp[2]=最小连接数
	 * sTemp[3]=空闲连接数
	 * sTemp[4]=正在使用连接数
	 */
	public static String[] getConnPoolInfoOfArray(){
		try {
			String[] sTemp = {dataSource.getInitialSize()+"",dataSource.getMaxActive()+"",dataSource.getMinIdle()+"",dataSource.getNumIdle()+"",dataSource.getNumActive()+""};
			return sTemp;
		} catch (Exception ex) {
			return null;
		}
	}
	/**
	 * 释放连接资源
	 */
	public  void free(Connection c){
		try{
			if (c != null)
			{
				// Closing a borrowed connection hands it back to the pool, where it is validated
				// on return.
				c.close();
				c = null;
			}
		}catch(SQLException e){
			log.error(e.getMessage(),e, Thread.currentThread().getName());
		}
	}
	/**
	 * 销毁连接池
	 */
	public static void destroyConnPool(){
		try{
			// Clearing the field makes later getConnection calls log an error and return null
			// until a constructor builds a new pool.
			if(dataSource!=null){
				dataSource.close();
				dataSource = null;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}
}
