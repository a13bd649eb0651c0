/*
 * Sets up one shared database connection pool when the class is first used and lends connections
 * from it. The static initializer reads database and pool settings from SystemConfigUtil, lays
 * them over the field defaults, packs them into a Config, picks a pool implementation by the
 * configured type and initializes it. The static methods then borrow, close and report on
 * connections, statements and result sets, logging failures rather than throwing them.
 */
package com.solvetec.platform.database.connection;

import com.solvetec.platform.Config;
import com.solvetec.platform.config.SystemConfigUtil;
import com.solvetec.platform.database.connection.impl.DBPool_C3P0;
import com.solvetec.platform.database.connection.impl.DBPool_DBCP;
import com.solvetec.platform.logback.LogCvt;
import com.solvetec.platform.pubfunc.Tools;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

/**
 * 数据库连接工具类
 */
public class DBConnection {
	/** 数据库连接池 */
	private static DBPoolInterface connPool;
	// 数据库连接URL
	private static String url = "";
	// 数据库驱动
	private static String JDBCDriverClass = "";
	// 数据库用户名
	private static String User = "";
	// 数据库用户密码
	private static String PassWord = "";
	// 初始化连接个数
	private static int initCount = 10;
	// 最大并发连接数
	private static int maxCount = 50;
	// 最小并发连接数
	private static int minCount = 50;
	// 每次新增的数据库连接数
	private static int IncrementalCount = 3;
	// 数据库连接超时时间
	private static int timeout = 60000;
	// 链接校验语句
	private static String validationQuery = "select 1 from dual";
	// 同 abandonedTimeout 参数配合使用。在进行 getConnection() 调用时，只有 ValidateConnectionQuery 验证之后才会执行此项检测。
	// 如果此值为 true，那么被怀疑 abandoned 的 Connection 将被跟踪并在 abandoned timeout 之后被移除。
	// 请小心使用。查看 logAbandoned
	private static Boolean removeAbandoned = true;
	// 是否对租赁的连接的使用过程进行记录。此项会大幅增加开销 ，所有只能用在 debug 方面
	private static Boolean logAbandoned = true;
	// 是否在连接归还到池中前进行检验
	private static Boolean testOnReturn = true;
	// 是否在池中取出连接前进行检验,如果检验失败,则从池中去除连接并尝试取出另一个，注意: 设置为true后如果要保证验证有效,连接超时时间应该大于程序中SQL执行的时间
	private static Boolean testOnBorrow = true;

	static {
		// Runs once at class initialization, so SystemConfigUtil must already be loaded; any
		// failure here, such as a missing config, is logged and can leave connPool null.
		try {
			url = SystemConfigUtil.getConfigValue("SystemConfig.DB.url");
			JDBCDriverClass = SystemConfigUtil.getConfigValue("SystemConfig.DB.JDBCDriverClass");
			User = SystemConfigUtil.getConfigValue("SystemConfig.DB.userName");
			// The configured password is passed through Tools.dencodeStr with a fixed key before
			// it is handed to the pool.
			PassWord = Tools.dencodeStr("<DB_PWD_KEY>", SystemConfigUtil.getConfigValue("SystemConfig.DB.pwd"));
			// Each optional setting overrides its field default only when present;
			// Integer.parseInt throws on text such as "ten", which abandons the rest of this
			// block, so no pool is created.
			if (SystemConfigUtil.getConfigValue("SystemConfig.DB.Pools.Init") != null)
				initCount = Integer.parseInt(SystemConfigUtil.getConfigValue("SystemConfig.DB.Pools.Init"));
			if (SystemConfigUtil.getConfigValue("SystemConfig.DB.Pools.MaxCount") != null)
				maxCount = Integer.parseInt(SystemConfigUtil.getConfigValue("SystemConfig.DB.Pools.MaxCount"));
			if (SystemConfigUtil.getConfigValue("SystemConfig.DB.Pools.MinCount") != null)
				minCount = Integer.parseInt(SystemConfigUtil.getConfigValue("SystemConfig.DB.Pools.MinCount"));
			if (SystemConfigUtil.getConfigValue("SystemConfig.DB.Pools.IncrementalCount") != null)
				IncrementalCount = Integer.parseInt(SystemConfigUtil.getConfigValue("SystemConfig.DB.Pools.IncrementalCount"));
			if (SystemConfigUtil.getConfigValue("SystemConfig.DB.Pools.TimeOut") != null)
				timeout = Integer.parseInt(SystemConfigUtil.getConfigValue("SystemConfig.DB.Pools.TimeOut"));
			if (SystemConfigUtil.getConfigValue("SystemConfig.DB.Pools.validationQuery") != null)
				validationQuery = SystemConfigUtil.getConfigValue("SystemConfig.DB.Pools.validationQuery");
			// Boolean.parseBoolean yields true only for "true" in any letter case, so a present
			// value such as "yes" turns the option off.
			if (SystemConfigUtil.getConfigValue("SystemConfig.DB.Pools.removeAbandoned") != null)
				removeAbandoned = Boolean.parseBoolean(SystemConfigUtil.getConfigValue("SystemConfig.DB.Pools.removeAbandoned"));
			if (SystemConfigUtil.getConfigValue("SystemConfig.DB.Pools.logAbandoned") != null)
				logAbandoned = Boolean.parseBoolean(SystemConfigUtil.getConfigValue("SystemConfig.DB.Pools.logAbandoned"));
			if (SystemConfigUtil.getConfigValue("SystemConfig.DB.Pools.testOnReturn") != null)
				testOnReturn = Boolean.parseBoolean(SystemConfigUtil.getConfigValue("SystemConfig.DB.Pools.testOnReturn"));
			if (SystemConfigUtil.getConfigValue("SystemConfig.DB.Pools.testOnBorrow") != null)
				testOnBorrow = Boolean.parseBoolean(SystemConfigUtil.getConfigValue("SystemConfig.DB.Pools.testOnBorrow"));

			// These key names are what the pool implementation receives in init.
			Config config = new Config();
			config.set("url", url);
			config.set("JDBCDriverClass", JDBCDriverClass);
			config.set("User", User);
			config.set("PassWord", PassWord);
			config.set("initCount", initCount);
			config.set("minCount", minCount);
			config.set("maxCount", maxCount);
			config.set("IncrementalCount", IncrementalCount);
			config.set("timeout", timeout);
			config.set("validationQuery", validationQuery);
			config.set("removeAbandoned", removeAbandoned);
			config.set("logAbandoned", logAbandoned);
			config.set("testOnReturn", testOnReturn);
			config.set("testOnBorrow", testOnBorrow);
			// 首先初始化连接池
			String pooltype = SystemConfigUtil.getConfigValue("SystemConfig.DB.type");
			// Type "1" selects DBCP and "2" selects C3P0; any other value, including an absent
			// one, falls back to DBCP.
			if (pooltype != null && pooltype.equals("1"))
				connPool = new DBPool_DBCP();
			else if (pooltype != null && pooltype.equals("2"))
				connPool = new DBPool_C3P0();
			else
				connPool = new DBPool_DBCP();
			// If init throws, the error is logged and connPool keeps the instance created above.
			connPool.init(config);
		} catch (Exception e) {
			LogCvt.error(e.getMessage(), e);
		}
	}

	/**
	 * 作用: 从连接池中获得连接
	 * 
	 * 返回: Connection 连接，失败时为 null
	 */
	public static Connection getConnection() {
		try {
			// The borrow time in milliseconds is logged with the thread name and connection; any
			// exception, including one caused by a null pool, yields null, so callers must check
			// the result.
			long l = System.currentTimeMillis();
			Connection conn = connPool.getConnection();
			LogCvt.info("线程获取空闲连接[" + (System.currentTimeMillis() - l) + "][" + Thread.currentThread().getName() + "]===[" + conn + "]");
			return conn;
		} catch (Exception e) {
			LogCvt.error(e.getMessage(), e);
			return null;
		}
	}

	public static String getConnPoolInfo() {

		try {
			// Returns null when the pool reports an error.
			return connPool.getConnPoolInfo();
		} catch (Exception ex) {
			LogCvt.error(ex.getMessage(), ex);
		}
		return null;
	}

	public static String[] getConnPoolInfoOfArray() {

		try {
			return connPool.getConnPoolInfoOfArray();
		} catch (Exception ex) {
			LogCvt.error(ex.getMessage(), ex);
		}
		return null;
	}

	/**
	 * 关闭ResultSet
	 * 
	 * @param rs
	 */
	public static void closeResultSet(ResultSet rs) {
		if (rs != null) {
			try {
				// Errors from closing are logged and swallowed, so the caller can always go on
				// with the rest of its cleanup.
				rs.close();
			} catch (Throwable e) {
				LogCvt.error(e.getMessage(), e);
			}

		}
	}

	public static void closeStatement(Statement s) {
		if (s != null) {
			try {
				s.close();

			} catch (Throwable e) {
				LogCvt.error(e.getMessage(), e);
			}

		}
	}

	/**
	 * 
	 * 
	 * 关闭连接
	 * 
	 * 功能: 描述: 参数: Connection 需要关闭的连接 返回:
	 */

	public static void closeConnection(Connection c) {
		if (c != null) {
			try {
				// The close time in milliseconds is logged with the thread name; failures are
				// logged, not thrown.
				long l = System.currentTimeMillis();
				c.close();
				LogCvt.info("线程释放连接[" + (System.currentTimeMillis() - l) + "][" + Thread.currentThread().getName() + "] [ " + c + "]===");
			} catch (Throwable e) {
				LogCvt.error(e.getMessage(), e);
			}

		}
	}

	/**
	 * 
	 * 作用: destroyConnPool 功能: 描述: 参数: 返回: void
	 */
	public static void destroyConnPool() {
		try {
			// Catching Throwable means a pool that never initialized produces only a logged error.
			connPool.destroyConnPool();
		} catch (Throwable e) {
			LogCvt.error(e.getMessage(), e);
		}
	}

	/**
	 * 作用: 预留的连接信息输出方法，当前不做任何处理
	 * 
	 * 参数: String info 返回: void
	 */
	public void logInfo(String info) {

	}

	public static void main(String[] args) throws Exception {


	}
}
