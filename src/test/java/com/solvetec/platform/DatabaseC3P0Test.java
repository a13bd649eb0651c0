/*
 * Switches the configured pool type from 1 to 2 and checks that the connection comes from C3P0,
 * that the pool reports the configured sizes, and that no connection is handed out after the pool
 * is destroyed.
 */
package com.solvetec.platform;

import static org.junit.Assert.*;

import com.solvetec.platform.config.SystemConfigUtil;
import com.solvetec.platform.database.connection.DBConnection;
import com.solvetec.platform.database.jdbc.JBaseDao;

import java.sql.Connection;

import org.junit.Test;

/**
 * 配置中的连接池：type 2 选用 C3P0
 */
public class DatabaseC3P0Test {

	@Test
	public void c3p0PoolHandsOutWorkingConnections() throws Exception {
		TestConfig.work("<type>1</type>", "<type>2</type>");
		SystemConfigUtil.LoadSystemConfig();
		Connection conn = DBConnection.getConnection();
		assertEquals("1", JBaseDao.executeQueryByPK("select 1 as one", conn).getString("ONE"));
		// Index 1 of the pool info array is the maximum connection count.
		assertEquals("10", DBConnection.getConnPoolInfoOfArray()[1]);
		assertTrue(DBConnection.getConnPoolInfo().contains("初始连接数：2\n最大连接数：10\n最小连接数：1"));
		// The connection's class comes from C3P0's package, which shows which pool was built.
		assertTrue(conn.getClass().getName().startsWith("com.mchange"));
		DBConnection.closeConnection(conn);
		DBConnection.destroyConnPool();
		// Once the pool is destroyed, getConnection gives null.
		assertNull(DBConnection.getConnection());
	}
}
