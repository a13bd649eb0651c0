/*
 * Contract for a connection pool: DBConnection calls init once with a Config of URL, credentials
 * and pool sizes, then borrows connections, reads pool status and finally destroys the pool.
 */
package com.solvetec.platform.database.connection;

import com.solvetec.platform.Config;

import java.sql.Connection;

/**
 * 连接池接口
 * 
 */
public interface DBPoolInterface {
	public void init(Config config) throws Exception;

	public Connection getConnection() throws Exception;

	/**
	 * 获取连接池的状态
	 * 
	 * @return
	 * @throws Exception
	 */
	public String getConnPoolInfo() throws Exception;

	public String[] getConnPoolInfoOfArray() throws Exception;

	public void destroyConnPool() throws Exception;


}
