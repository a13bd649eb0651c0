/*
 * Manages one static C3P0 ComboPooledDataSource that all instances share. Each constructor call
 * rereads the Config, overwrites the static settings and builds a new data source in ds.
 * getConnection checks connections out and free checks them back in. The static info methods read
 * pool statistics, and destroyConnPool closes the pool and clears ds. Only the constructor creates
 * ds, so it must run first; otherwise getConnection and the info methods return null.
 */
package com.solvetec.platform;

import com.solvetec.platform.logger.Logger;
import com.solvetec.platform.logger.LoggerManager;
import com.solvetec.platform.utils.DESUtil;
import com.mchange.v2.c3p0.ComboPooledDataSource;

import java.sql.Connection;
import java.sql.SQLException;

public class DBConnection_C3P0 extends ConnPool{
	private static ComboPooledDataSource ds;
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
	public DBConnection_C3P0(Config config) {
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
			// With isencrypt set to 1 the password is passed through DESUtil.dencodeStr. If that
			// throws, the failure is logged and the raw value stays.
			if(isencrypt == 1)
				PassWord = DESUtil.dencodeStr("DES_KEY_PLACEHOLDER", PassWord);
		} catch (Exception e1) {
			log.error("init secret key failed! err message:",e1, Thread.currentThread().getName());
		}
         
		//从配置文件中获取初始连接数
		if(config.gets("Init") != null){
			// Each count is parsed only when its key is present. A non-numeric value throws
			// NumberFormatException out of the constructor before the data source is built.
			initCount = Integer.parseInt(config.gets("Init"));
		}
		//从配置文件中获取最大连接数
		if(config.gets("MaxCount") != null){
			maxCount = Integer.parseInt(config.gets("MaxCount"));
		}
		//从配置文件中获取最小连接数
		if(config.gets("MinCount") != null){
			minCount = Integer.parseInt(config.gets("MinCount"));
		}
		//从配置文件中获取按步长增加量
		if(config.gets("IncrementalCount") != null){
			IncrementalCount = Integer.parseInt(config
					.gets("IncrementalCount"));
		}
		//从配置文件中获取连接池连接等待超时时间
		if (config.gets("TimeOut") != null) {
			timeout = Integer.parseInt(config.gets("TimeOut"));
		}
		if(config.gets("validationQuery") != null){
			validationQuery = config.gets("validationQuery");
		}
		
		try{
			try {
				ds = new ComboPooledDataSource();
				
				ds.setJdbcUrl (url); 
				ds.setDriverClass (JDBCDriverClass); 				
				ds.setUser (User); 
		        ds.setPassword (PassWord); 
		        
		        // Init sets both the initial and the minimum pool size. With Init 20 and MaxCount
		        // 50, the pool holds between 20 and 50 connections.
		        ds.setInitialPoolSize(initCount);
		        ds.setMinPoolSize(initCount);
		        ds.setMaxPoolSize(maxCount);
		        // C3P0 reads maxIdleTime in seconds but checkoutTimeout in milliseconds. The
		        // default 60000 therefore means 60 s of idle time and a 60 s checkout wait.
		        ds.setMaxIdleTime(timeout / 1000);
		        // When the pool runs short it opens IncrementalCount connections at a time, 3 by
		        // default, up to the maximum.
		        ds.setAcquireIncrement(IncrementalCount);
		        ds.setMaxStatements(100);
			    // Idle connections are tested every 1800 seconds, which is every 30 minutes.
			    ds.setIdleConnectionTestPeriod(1800);
			    // Each acquisition is retried up to 30 times. Because breakAfterAcquireFailure is
			    // false, the data source stays usable after a round of failures.
			    ds.setAcquireRetryAttempts(30);
			    ds.setNumHelperThreads(20);
			    ds.setBreakAfterAcquireFailure(false);
			    // Every checkout and checkin is tested, so a dead connection is not handed out, at
			    // the cost of extra work on each call.
			    ds.setTestConnectionOnCheckout(true);
			    ds.setTestConnectionOnCheckin(true);
			    ds.setCheckoutTimeout(timeout);
					} catch (Exception ex) {
				log.error(ex.getMessage(),ex, Thread.currentThread().getName());
			}			
		}catch(Exception ex){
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
			// Blocks up to checkoutTimeout milliseconds when every connection is busy. Any
			// failure, including a null ds, is logged and gives null.
			Connection conn = ds.getConnection();
			// A pooled connection keeps whatever autocommit setting its last borrower left, so it
			// is reset on every checkout.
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
		try {
			// When ds is null, either before construction or after destroyConnPool, the exception
			// is caught and null is returned.
			String sTemp = "初始连接数："+ds.getInitialPoolSize()+"\n"+"最大连接数："+ds.getMaxPoolSize()+"\n"+"最小连接数："+ds.getMinPoolSize()+"\n"+"空闲连接数："+ds.getNumIdleConnections()+"\n"+"当前使用连接数:"+ds.getNumBusyConnections();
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
			String[] sTemp = {ds.getInitialPoolSize()+"",ds.getMaxPoolSize()+"",ds.getMinPoolSize()+"",ds.getNumIdleConnections()+"",ds.getNumBusyConnections()+""};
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
				// Closing a pooled connection returns it to the pool rather than ending the
				// database link.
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
			// Closing ends all pooled connections. Clearing ds makes later getConnection calls log
			// an error and return null until a constructor builds a new pool.
			if(ds!=null){
				ds.close();
				ds = null;
			}
		}catch(Exception e){
			e.printStackTrace();
		}		
	}
}
