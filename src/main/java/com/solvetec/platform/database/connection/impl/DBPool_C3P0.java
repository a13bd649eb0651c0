/*
 * Builds and owns one c3p0 ComboPooledDataSource from Config values behind DBPoolInterface. init
 * must run first to create the pool; getConnection borrows from it, the two info methods read its
 * settings and live counts, and destroyConnPool closes it and drops the reference. Each method
 * catches its own exceptions, logs them through LogCvt and returns null or nothing instead of
 * throwing, so callers detect failure by a null result.
 */
package com.solvetec.platform.database.connection.impl;

import com.solvetec.platform.Config;
import com.solvetec.platform.database.connection.DBPoolInterface;
import com.solvetec.platform.logback.LogCvt;
import com.mchange.v2.c3p0.ComboPooledDataSource;

import java.sql.Connection;

/**
 * C3P0使用类
 *
 */
public class DBPool_C3P0 implements DBPoolInterface {
	/**
	 * Null until init runs and again after destroyConnPool; while it is null, the other methods
	 * hit a caught NullPointerException and return null.
	 */
	private ComboPooledDataSource ds;

	/**
	 * 初始化操作
	 * @param config
	 */
	public void init(Config config) {
		LogCvt.info("init C3P0_ConnectPool.",Thread.currentThread().getName());
		// A failure while reading config or configuring is logged and swallowed, so init returns
		// normally and ds may be unset or only partly configured.
		try {
			String url 			= config.gets("url");
			String JDBCDriverClass	= config.gets("JDBCDriverClass");
			String User			= config.gets("User");
			String PassWord		= config.gets("PassWord");
			int initCount 			= config.geti("initCount");
			int minCount 			= config.geti("minCount");
			int maxCount 			= config.geti("maxCount");
			int timeout 			= config.geti("timeout");
			int IncrementalCount 	= config.geti("IncrementalCount");
			
			ds = new ComboPooledDataSource();
			ds.setJdbcUrl(url);
			ds.setDriverClass(JDBCDriverClass);
			ds.setUser(User);
			ds.setPassword(PassWord);

			ds.setInitialPoolSize(initCount); // 初始化时获取初始化个数连接，取值应在minPoolSize与maxPoolSize之间。Default: 3

			ds.setMinPoolSize(minCount); // 连接池中保留的最小连接数。

			ds.setMaxPoolSize(maxCount); // 连接池中保留的最大连接数。Default: 15

			// timeout is in milliseconds, and integer division truncates it to seconds: 2500
			// becomes 2, and any value under 1000 becomes 0.
			ds.setMaxIdleTime(timeout / 1000); // 最大空闲时间，超过该秒数未使用则连接被丢弃。若为0则永不丢弃。Default: 0

			ds.setAcquireIncrement(IncrementalCount); // 当连接池中的连接耗尽的时候c3p0一次同时获取的连接数。

			ds.setMaxStatements(100); // JDBC的标准参数，用以控制数据源内加载的PreparedStatements数量。如果maxStatements与maxStatementsPerConnection均为0，则缓存被关闭。Default: 0

			ds.setIdleConnectionTestPeriod(1800); // 每1800秒检查所有连接池中的空闲连接 Default: 0

			ds.setAcquireRetryAttempts(30); // 定义在从数据库获取新连接失败后重复尝试的次数 Default: 30

			ds.setNumHelperThreads(20); // 辅助线程数默认3条
			ds.setBreakAfterAcquireFailure(false); // 获取连接失败将会引起所有等待连接池来获取连接的线程抛出异常。但是数据源仍有效保留，并在下次调用getConnection()的时候继续尝试获取连接。如果设为true，那么在尝试获取连接失败后该数据源将申明已断开并永久关闭。Default:
			// false

			ds.setTestConnectionOnCheckout(true); // 应用程序取得连接的时候测试连接
			ds.setTestConnectionOnCheckin(true); // 连接归还的时候测试连接
			// The same config timeout, in milliseconds; setMaxIdleTime above takes it in seconds.
			ds.setCheckoutTimeout(timeout); // 连接耗尽时等待获取连接的最长毫秒数
		} catch (Exception ex) {
			LogCvt.error(ex.getMessage(), ex);
		}
	}

	/**
	 * 获取数据库连接
	 */
	public Connection getConnection() {
		try {
			// When the pool is exhausted, this waits at most the checkout timeout set in init; on
			// failure the exception is logged and null is returned.
			Connection conn = ds.getConnection();
			return conn;
		} catch (Exception e) {
			LogCvt.error(e.getMessage(), e);
			return null;
		}
	}

	/**
	 * 获取当前数据源属性值
	 * 
	 */
	public String getConnPoolInfo() {
		try {
			String sTemp = "初始连接数：" + ds.getInitialPoolSize() + "\n"
					+ "最大连接数：" + ds.getMaxPoolSize() + "\n"
					+ "最小连接数：" + ds.getMinPoolSize() + "\n"
					+ "空闲连接数：" + ds.getNumIdleConnections() + "\n"
					+ "当前使用连接数:" + ds.getNumBusyConnections();
			return sTemp;
		} catch (Exception ex) {
			LogCvt.error(ex.getMessage(), ex);
			return null;
		}
	}
	
	/**
	 * 获取当前链接池的属性
	 * @return String[] 
	 * {InitialPoolSize
	 * 	MaxPoolSize
	 *  MinPoolSize
	 *  NumIdleConnections
	 * NumBusyConnections}
	 */
	public String[] getConnPoolInfoOfArray (){
		try {
			// The element order is initial, max, min, idle, busy, matching the labels in
			// getConnPoolInfo.
			String[] sTemp = {ds.getInitialPoolSize()+"",
											ds.getMaxPoolSize()+"",
											ds.getMinPoolSize()+"",
											ds.getNumIdleConnections()+"",
											ds.getNumBusyConnections()+""};
			return sTemp;
		} catch (Exception ex) {
			LogCvt.error(ex.getMessage(), ex);
			return null;
		}
		
	}

	/**
	 * 销毁链接池
	 */
	public void destroyConnPool() {
		try {
			// The null check and reset make a repeated call a no-op; afterwards getConnection
			// returns null until init builds a new pool.
			if (ds != null) {
				ds.close();
				ds = null;
			}
		} catch (Exception e) {
			LogCvt.error(e.getMessage(), e);
		}
	}
}
