/*
 * Builds and owns one Commons DBCP BasicDataSource from Config values behind DBPoolInterface. init
 * creates the pool; getConnection borrows from it, the info methods report its settings and live
 * idle and active counts, and destroyConnPool closes it. Nothing here catches exceptions, so
 * SQLException and runtime errors reach the caller, and any call before init or after
 * destroyConnPool throws NullPointerException on the null dataSource.
 */
package com.solvetec.platform.database.connection.impl;

import com.solvetec.platform.Config;
import com.solvetec.platform.database.connection.DBPoolInterface;
import com.solvetec.platform.logback.LogCvt;

import java.sql.Connection;
import java.sql.SQLException;

import org.apache.commons.dbcp.BasicDataSource;

/**
 * DBCP 链接池工具使用本地
 *
 */
public class DBPool_DBCP implements DBPoolInterface{

	private BasicDataSource dataSource;
	
	/**
	 * @param config 配置项:
	 * url				(必须)	数据库连接路径
	 * JDBCDriverClass	(必须)	数据库驱动位置
	 * User				(必须)
	 * PassWord			(必须)
	 * initCount 		(必须)	初始连接数
	 * minCount   		(必须)	最小连接数
	 * maxCount  		(必须)	最大链接数
	 * timeout 			(必须)	获取连接的最大等待毫秒数
	 * validationQuery 	(必须)	
	 */
	public void init(Config config){
		LogCvt.info("init DBCP_ConnectPool.",Thread.currentThread().getName());
		String url 				= config.gets("url");
		String JDBCDriverClass	= config.gets("JDBCDriverClass");
		String User				= config.gets("User");
		String PassWord			= config.gets("PassWord");
		int initCount 			= config.geti("initCount");
		int minCount 			= config.geti("minCount");
		int maxCount 			= config.geti("maxCount");
		int timeout 			= config.geti("timeout");
		String validationQuery 	= config.gets("validationQuery");
		// These casts unbox to boolean, so if config.get returns null for any of the four keys,
		// init throws NullPointerException before the pool is created.
		boolean removeAbandoned	= (Boolean) config.get("removeAbandoned");
		boolean logAbandoned	= (Boolean) config.get("logAbandoned");
		boolean testOnReturn	= (Boolean) config.get("testOnReturn");
		boolean testOnBorrow	= (Boolean) config.get("testOnBorrow");
		dataSource = new BasicDataSource();
		dataSource.setUrl(url); //设置连接字符串
		dataSource.setDriverClassName(JDBCDriverClass);//设置数据库驱动
		dataSource.setUsername(User); // 用户名
		dataSource.setPassword(PassWord); // 密码
		dataSource.setInitialSize(initCount); // 设置连接池初始值。default:连接池启动时建立的初试数目
		dataSource.setMaxActive(maxCount);// 设置连接池最大值 default:8
		dataSource.setMinIdle(minCount);// 设置连接池最小值 default:0
		dataSource.setMaxWait(timeout);// 设置连接池最大等待时间(毫秒) default:-1
		dataSource.setTestOnReturn(testOnReturn);
		dataSource.setTestOnBorrow(testOnBorrow);
		dataSource.setValidationQuery(validationQuery);// 设置校验语句
		// The idle limit comes from initCount rather than its own setting, so idle connections
		// beyond the initial size are closed when returned.
		dataSource.setMaxIdle(initCount); //设置最大空闲数量，default:8
		dataSource.setRemoveAbandoned(removeAbandoned);//超时回收
		// Converts the millisecond timeout to whole seconds by integer division, so 30000 gives
		// 30; setMaxWait above takes the same value unconverted.
		dataSource.setRemoveAbandonedTimeout(timeout / 1000);		//超时时间
		dataSource.setLogAbandoned(logAbandoned);
	}

	
	/**
	 * 获取数据库连接
	 * @return Connection
	 */
	public Connection getConnection() throws SQLException{
			// Blocks up to maxWait milliseconds while maxActive connections are in use.
			Connection conn = dataSource.getConnection();
			return conn;
	}

	/**
	 * 获取当前数据源属性值
	 * @return  String
	 */
	public String getConnPoolInfo() {
		String sTemp = "初始连接数：" + dataSource.getInitialSize() + "\n"
			+ "最大连接数：" + dataSource.getMaxActive() + "\n"
			+ "最小连接数：" + dataSource.getMinIdle() + "\n"
			+ "空闲连接数：" + dataSource.getNumIdle() + "\n"
			+ "当前使用连接数" + dataSource.getNumActive();
		return sTemp;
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
		String[] sTemp = {dataSource.getInitialSize()+"",
										dataSource.getMaxActive()+"",
										dataSource.getMinIdle()+"",
										dataSource.getNumIdle()+"",
										dataSource.getNumActive()+""};
		return sTemp;
	}
	/**
	 * 销毁链接池
	 */
	public void destroyConnPool() throws SQLException{
			if(dataSource!=null){
				dataSource.close();
				dataSource = null;
			}
	}

}
