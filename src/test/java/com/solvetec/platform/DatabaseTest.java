/*
 * Each test borrows a pooled connection and gets a fresh table t, dropped afterwards. The tests
 * run in name order and cover the close helpers, the query and update helpers in JBaseDao,
 * CustomRow access by index and by name, argument checks, and a transaction through BaseDatabase.
 * z_ runs last because it destroys the shared pool.
 */
package com.solvetec.platform;

import static org.junit.Assert.*;

import com.solvetec.platform.base.BaseDatabase;
import com.solvetec.platform.config.SystemConfigUtil;
import com.solvetec.platform.database.connection.DBConnection;
import com.solvetec.platform.database.custom.CustomRow;
import com.solvetec.platform.database.jdbc.JBaseDao;

import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * 配置中的连接池（DBCP，随附的 config/SystemConfig.xml）、SQL 工具、结果行与事务
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class DatabaseTest {
	Connection conn;

	@BeforeClass
	public static void load() {
		// WORK is set to the current directory, so the configuration read is the one under the
		// project directory.
		System.setProperty("WORK", System.getProperty("user.dir"));
		SystemConfigUtil.LoadSystemConfig();
	}

	@Before
	public void table() throws Exception {
		conn = DBConnection.getConnection();
		JBaseDao.executeSql("create table t (id int primary key, name varchar(20))", conn);
	}

	@After
	public void drop() throws Exception {
		// Runs even when a test failed, so the next test's create table does not collide.
		JBaseDao.executeSqlNoLog("drop table t", conn);
		DBConnection.closeConnection(conn);
	}

	@Test
	public void a_poolHandsOutWorkingConnectionsWithConfiguredSizes() throws Exception {
		Statement st = conn.createStatement();
		ResultSet rs = st.executeQuery("select 1");
		assertTrue(rs.next());
		DBConnection.closeResultSet(rs);
		DBConnection.closeStatement(st);
		assertTrue(rs.isClosed() && st.isClosed());
		// Each close helper accepts null without throwing.
		DBConnection.closeResultSet(null);
		DBConnection.closeStatement(null);
		DBConnection.closeConnection(null);
		String[] info = DBConnection.getConnPoolInfoOfArray();
		// The first three entries are the initial, maximum and minimum connection counts, in the
		// same order as the text from getConnPoolInfo.
		assertEquals(Arrays.asList("2", "10", "1"), Arrays.asList(info).subList(0, 3));
		assertEquals("1", info[4]);
		assertTrue(DBConnection.getConnPoolInfo().contains("最大连接数：10"));
	}

	@Test
	public void b_sqlHelpersWriteAndReadRows() throws Exception {
		// executeSql returns true on success, and executeUpdate returns the affected row count.
		assertTrue(JBaseDao.executeSql("insert into t values (1, 'a')", conn));
		assertTrue(JBaseDao.executeSql("insert into t values (?, ?)", new Object[] { 2, "b" }, conn));
		assertEquals(1, JBaseDao.executeUpdate("insert into t values (3, 'c')", conn));
		assertEquals(1, JBaseDao.executeUpdate("insert into t values (?, ?)", new Object[] { 4, " " }, conn));
		assertArrayEquals(new int[] { 1, 1 }, JBaseDao.executeBatUpdate(new String[] { "insert into t values (5, 'e')", "insert into t values (6, 'f')" }, conn));
		assertArrayEquals(new int[] { 1 }, JBaseDao.executeBatUpdate(new ArrayList(Arrays.asList("insert into t values (7, 'g')")), conn));
		// Each SQL string takes its own parameter row. The update matches ids 7 and 8 once 8 is
		// inserted, giving 2.
		assertArrayEquals(new int[] { 1, 2 }, JBaseDao.executeBatUpdate(new String[] { "insert into t values (?, ?)", "update t set name = ? where id > ?" },
				new String[][] { { "8", "h" }, { "z", "6" } }, conn));

		// id < 5 leaves ids 1 to 4, so 4 rows.
		List rows = JBaseDao.executeQuery("select id, name from t where id < ? order by id", new Object[] { 5 }, conn);
		assertEquals(4, rows.size());
		CustomRow second = (CustomRow) rows.get(1);
		// Column lookup ignores case, and indexes start at 1, so index 2 is name.
		assertEquals(2, second.getColValue("id"));
		assertEquals("b", second.getColValue(2));
		// The name stored as a single space reads back as "".
		assertEquals("", ((CustomRow) rows.get(3)).getColValue("NAME"));
		assertEquals(8, JBaseDao.executeQueryByList("select * from t", conn).size());
		// The extra argument caps the list at 3 rows.
		assertEquals(3, JBaseDao.executeQueryByList("select * from t", 3, conn).size());
		CustomRow row = JBaseDao.executeQueryByPK("select * from t where id = 3", conn);
		assertEquals(Integer.valueOf(3), row.getInteger("id"));
		assertEquals(Long.valueOf(3), row.getLong("ID"));
		assertEquals("c", row.getString("name"));
		assertEquals("z", JBaseDao.executeQueryByPK("select * from t where id = ?", new Object[] { 8 }, conn).getString("NAME"));
		// executeQueryByPK gives null when no row matches.
		assertNull(JBaseDao.executeQueryByPK("select * from t where id = ?", new Object[] { 99 }, conn));
		// With rows ordered 1 to 8, "8" shows the row returned is the last one.
		assertEquals("8", JBaseDao.executeQueryUpdate("select * from t order by id", conn).getString("ID"));
		// 行锁定与带参数的批量操作关闭它们建立的每条语句
		List<Statement> made = new ArrayList<Statement>();
		Connection rec = recording(conn, made);
		assertTrue(JBaseDao.executeQueryforUpdate("select * from t where id = 1 for update", rec));
		JBaseDao.executeBatUpdate(new String[] { "update t set name = ? where id = ?", "update t set name = ? where id = ?" },
				new String[][] { { "a", "1" }, { "b", "2" } }, rec);
		// One statement from the locking query and one per SQL string in the two-string batch
		// makes 3, and each must be closed.
		assertEquals(3, made.size());
		for (Statement s : made)
			assertTrue(s.isClosed());
		// ParseSQL turns the query into one whose first column counts its rows, 8 here.
		String count = JBaseDao.ParseSQL("select * from t");
		assertEquals("8", JBaseDao.executeQueryByPK(count, conn).getColValue(1));
		// Each ? takes one value in order: strings are quoted and null becomes null. A count
		// mismatch or null parameters leave the SQL as it was.
		assertEquals("select 1 , 'a' , null", JBaseDao.getPreparedSQL("select ? , ? , ?", new Object[] { 1, "a", null }));
		assertEquals("select ?", JBaseDao.getPreparedSQL("select ?", new Object[] { 1, 2 }));
		assertEquals("select ?", JBaseDao.getPreparedSQL("select ?", null));
	}

	/** 经 conn 建立的语句都记入 made */
	static Connection recording(Connection conn, List<Statement> made) {
		// Calls the real method on conn and records any Statement it returns, prepared ones
		// included.
		return (Connection) Proxy.newProxyInstance(Connection.class.getClassLoader(), new Class[] { Connection.class }, (proxy, m, args) -> {
			Object o = m.invoke(conn, args);
			if (o instanceof Statement)
				made.add((Statement) o);
			return o;
		});
	}

	@Test
	public void c_sqlHelpersRejectBadArguments() throws Exception {
		// A null connection, empty SQL, null parameters or blank batch SQL are rejected with
		// IllegalArgumentException. Database errors come out as SQLException.
		assertThrows(IllegalArgumentException.class, () -> JBaseDao.executeQueryByList("select 1", null));
		assertThrows(IllegalArgumentException.class, () -> JBaseDao.executeUpdate("", conn));
		assertThrows(IllegalArgumentException.class, () -> JBaseDao.executeSql("insert into t values (?, ?)", (Object[]) null, conn));
		assertThrows(IllegalArgumentException.class, () -> JBaseDao.executeBatUpdate(new ArrayList(Arrays.asList(" ")), conn));
		assertThrows(SQLException.class, () -> JBaseDao.executeQuery("select * from none", new Object[0], conn));
		assertThrows(SQLException.class, () -> JBaseDao.executeSql("no sql", conn));
		// isNull holds for null, blank text, empty lists and each of JBaseDao's NULL_ constants.
		for (Object o : new Object[] { null, " ", new ArrayList(), new Vector(), JBaseDao.NULL_DATE, JBaseDao.NULL_INTEGER, JBaseDao.NULL_NUMBER,
				JBaseDao.NULL_STRING })
			assertTrue(String.valueOf(o), JBaseDao.isNull(o));
		// A newly built "NULL" string and the number zero are not null values.
		assertFalse(JBaseDao.isNull(new String("NULL")));
		assertFalse(JBaseDao.isNull(Integer.valueOf(0)));
	}

	@Test
	public void d_updatingAColumnByIndexChangesItByName() throws Exception {
		JBaseDao.executeUpdate("insert into t values (1, 'a')", conn);
		CustomRow row = JBaseDao.executeQueryByPK("select * from t", conn);
		// updateValue by index changes what is read by name, and a null value reads back as "".
		row.updateValue(2, "x");
		assertEquals("x", row.getColValue("NAME"));
		row.updateValue("NAME", null);
		assertEquals("", row.getColValue("name"));
		assertEquals("", row.getColValue(2));
		row.setColValue("NAME", "y");
		// Setting an unknown column appends it: size() becomes 3 while getColSize stays 2, and the
		// new column is reached by index 3.
		row.setColValue("MORE", null);
		assertEquals(3, row.size());
		assertEquals(2, row.getColSize());
		assertEquals("y", row.getColValue(2));
		assertEquals("", row.getResultAllData().get("MORE"));
		row.updateValue(3, "m");
		assertEquals("m", row.getColValue("more"));
		// 再设已有的列，改的是它原来的列号；列名不分大小写
		row.setColValue("ID", "9");
		assertEquals("9", row.getColValue(1));
		assertEquals("m", row.getColValue(3));
		// A column set in lower case is read back by its upper-case name.
		row.setColValue("low", "l");
		assertEquals("l", row.getString("LOW"));
		String err = TestConfig.capture(true, new Runnable() {
			public void run() {
				// CustomRow.main's output must begin with the fixed lines checked below.
				CustomRow.main(null);
			}
		});
		assertTrue(err, err.startsWith("C\nC\n1\nB\nB\nD\nD\n"));
	}

	@Test
	public void e_rolledBackInsertIsGoneCommittedOneStays() throws Exception {
		// BaseDatabase holds its own pooled connection apart from conn, so only what it commits is
		// visible through conn.
		BaseDatabase db = new BaseDatabase(DBConnection.getConnection());
		db.setAutoCommit(false);
		JBaseDao.executeUpdate("insert into t values (1, 'r')", db.getConnection());
		// The rollback drops row 1 and the commit keeps row 2, so conn sees exactly one row, id 2.
		db.rollback();
		JBaseDao.executeUpdate("insert into t values (2, 'c')", db.getConnection());
		db.commit();
		// After returnConnection the holder has no connection, and getConnection gives null.
		db.returnConnection();
		assertNull(db.getConnection());
		assertEquals(1, JBaseDao.executeQueryByList("select * from t", conn).size());
		assertEquals("2", JBaseDao.executeQueryByPK("select id from t", conn).getString("id"));
		// getKey gives 21-character keys that differ between two consecutive calls.
		String k1 = BaseDatabase.getKey(), k2 = BaseDatabase.getKey();
		assertEquals(21, k1.length());
		assertNotEquals(k1, k2);
	}

	@Test
	public void z_destroyedPoolGivesNull() {
		// After destroyConnPool, getConnection and getConnPoolInfo both give null.
		DBConnection.destroyConnPool();
		assertNull(DBConnection.getConnection());
		assertNull(DBConnection.getConnPoolInfo());
	}
}
