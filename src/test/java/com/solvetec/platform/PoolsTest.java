/*
 * Tests three connection pools built from a Config bag against an in-memory H2 database whose
 * password reaches the pools only in encrypted form. The class setup creates the database with
 * password pw. config builds the shared settings and works proves a connection can run a query.
 * The tests cover per-thread reuse and statistics in ConnectionPool, the c3p0 and DBCP pools with
 * their destroy step, and a null connection when the configured password is wrong.
 */
package com.solvetec.platform;

import static org.junit.Assert.*;

import com.solvetec.platform.config.SystemConfigUtil;
import com.solvetec.platform.database.connection.DBConnection;
import com.solvetec.platform.database.jdbc.JBaseDao;
import com.solvetec.platform.utils.DESUtil;

import java.sql.Connection;
import java.sql.DriverManager;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * 由 Config 建立的连接池（isencrypt=1 时解密 pwd）；配置中的密码错误时得到 null
 */
public class PoolsTest {
	/**
	 * DB_CLOSE_DELAY=-1 keeps the named in-memory H2 database alive for the life of the JVM, not
	 * just while a connection is open.
	 */
	static final String URL = "jdbc:h2:mem:pools;DB_CLOSE_DELAY=-1";
	/**
	 * Holds the connection that created the database for the whole run.
	 */
	static Connection keep;

	/**
	 * The first connection to an H2 memory database fixes its user and password, so later logins
	 * succeed only with pw.
	 */
	@BeforeClass
	public static void createDatabase() throws Exception {
		// 先以密码 pw 建库，只有解密正确的密码才能连上
		keep = DriverManager.getConnection(URL, "sa", "pw");
	}

	static Config config() throws Exception {
		// isencrypt=1 makes the pool decrypt pwd back to pw. MaxCount 5 is checked later in the
		// pool statistics.
		return new Config().set("url", URL).set("JDBCDriverClass", "org.h2.Driver").set("userName", "sa")
				.set("pwd", DESUtil.encodeStr("DES_KEY_PLACEHOLDER", "pw")).set("isencrypt", "1").set("Init", "1").set("MaxCount", "5")
				.set("validationQuery", "select 1");
	}

	static void works(Connection conn) throws Exception {
		// H2 upper-cases the unquoted alias, so the column is read as ONE.
		assertEquals("1", JBaseDao.executeQueryByPK("select 1 as one", conn).getString("ONE"));
	}

	@Test
	public void connectionPoolKeepsOneConnectionPerThread() throws Exception {
		ConnectionPool pool = new ConnectionPool(config());
		Connection conn = pool.getConnection();
		works(conn);
		// The same thread gets back the same connection while it is held.
		assertSame(conn, pool.getConnection());
		assertTrue(ConnectionPool.getDBInfo().contains("可用连接:1\n无效连接:0"));
		// free closes the connection and moves it from available to invalid in getDBInfo.
		pool.free(conn);
		assertTrue(conn.isClosed());
		assertTrue(ConnectionPool.getDBInfo().contains("可用连接:0\n无效连接:1"));
		assertEquals("1", ConnectionPool.getConnPoolInfoOfArray()[0]);

		// With longConnection 0, a second request from the same thread closes the first connection
		// and returns a new one.
		ConnectionPool shortPool = new ConnectionPool(config().set("longConnection", 0));
		Connection first = shortPool.getConnection();
		Connection second = shortPool.getConnection();
		assertNotSame(first, second);
		assertTrue(first.isClosed());
		works(second);
		shortPool.free(second);

		// 许多线程同时取连接：映射不丢项，getDBInfo 遍历时不抛异常
		ConnectionPool.thread2Conn.clear();
		final ConnectionPool many = new ConnectionPool(config());
		Thread[] threads = new Thread[200];
		for (int i = 0; i < threads.length; i++) {
			// Each thread takes one connection and ends without freeing it, so 200 entries should
			// remain.
			threads[i] = new Thread(() -> many.getConnection());
			threads[i].start();
		}
		// Polling getDBInfo while threads still insert makes the map be walked during concurrent
		// changes.
		for (Thread t : threads)
			while (t.isAlive())
				ConnectionPool.getDBInfo();
		assertTrue(ConnectionPool.getDBInfo().startsWith("连接池大小:200\n可用连接:200\n"));
	}

	@Test
	public void c3p0AndDbcpPoolsConnectWithEncryptedPwd() throws Exception {
		ConnPool c3p0 = new DBConnection_C3P0(config());
		Connection conn = c3p0.getConnection();
		works(conn);
		// Entry 1 of the info array reflects MaxCount 5.
		assertEquals("5", DBConnection_C3P0.getConnPoolInfoOfArray()[1]);
		assertTrue(DBConnection_C3P0.getDBInfo().contains("最大连接数：5"));
		c3p0.free(conn);
		// After destroy, getConnection and the info array both return null instead of throwing.
		DBConnection_C3P0.destroyConnPool();
		assertNull(c3p0.getConnection());
		assertNull(DBConnection_C3P0.getConnPoolInfoOfArray());

		ConnPool dbcp = new DBConnection_DBPC(config());
		conn = dbcp.getConnection();
		works(conn);
		// Entry 4 reads 1 while the connection is out and 0 after it is freed.
		assertEquals("1", DBConnection_DBPC.getConnPoolInfoOfArray()[4]);
		assertTrue(DBConnection_DBPC.getDBInfo().contains("最大连接数：5"));
		dbcp.free(conn);
		assertEquals("0", DBConnection_DBPC.getConnPoolInfoOfArray()[4]);
		DBConnection_DBPC.destroyConnPool();
		assertNull(dbcp.getConnection());
	}

	@Test
	public void wrongPwdGivesNullNotAThrow() throws Exception {
		// Replacements go in pairs: the first points the copied config at the pools database, and
		// the second swaps a configured value for the DES encryption of the wrong password.
		TestConfig.work("jdbc:h2:mem:platform", "jdbc:h2:mem:pools", "c22fca40239d7e80d0e00bd836974731",
				DESUtil.encodeStr("<DB_PWD_KEY>", "wrong"));
		SystemConfigUtil.LoadSystemConfig();
		// The failed login is reported as a null connection, not an exception.
		assertNull(DBConnection.getConnection());
	}
}
