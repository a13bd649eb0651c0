/*
 * Static JDBC helpers that run SQL on a connection the caller supplies, as plain text or with
 * bound "?" parameters, and return a success flag, update counts or rows copied into CustomRow
 * objects keyed by upper-case column name. Every public executor first validates its inputs
 * through checkParams, binds parameters through spaceToNull, times the call, and logs the elapsed
 * milliseconds with the SQL. For logging, getPreparedSQL inlines the parameters into the SQL text.
 * Statements and result sets are closed through DBConnection in finally blocks, while the
 * connection itself is never closed here, so its owner keeps control of transactions and release.
 * SQLExceptions are logged with the SQL and rethrown unchanged.
 */
package com.solvetec.platform.database.jdbc;

import com.solvetec.platform.database.connection.DBConnection;
import com.solvetec.platform.database.custom.CustomRow;
import com.solvetec.platform.logback.LogCvt;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * <p><strong>Title : </strong>JBaseDao.java</p>
 * <p>Description : 数据表操作基础类</p>
 */

public class JBaseDao {	
	
	 /**
	  * Sentinel values that isNull compares by reference identity, so only these exact instances
	  * count as null, not any equal value such as another zero BigDecimal.
	  */
	 public final static Date NULL_DATE = new Date(0) ;						
	 /**
	  * Built with its own constructor call, so this object is distinct from any other Integer
	  * holding 0 and only this instance matches the identity test.
	  */
	 public final static Integer NULL_INTEGER = new Integer("0") ;		    
	 public final static BigDecimal NULL_NUMBER = new BigDecimal("0") ;	  
	 /**
	  * Built with its own constructor call, so a literal "NULL" elsewhere is a different object
	  * and is not treated as null.
	  */
	 public final static String NULL_STRING = new String("NULL") ;		  
	 
	 /**
	  * Used only as a prefix in the error log of the per-statement parameter batch.
	  */
	 private static String module = "JBaseDao" ;
	
	/**
	 * 空格转化为空
	 */
	private static Object spaceToNull(Object object){
		
		// Only a single-space string becomes null when bound. An empty string or "  " is passed
		// through as it is.
		if (object==null) return null;
		if (object.equals(" ")){
			return null;
		} else {
			return object;
		}
		
	}
	
	/**
	 * 空转化空格
	 */
	private static Object Nulltospace(Object object){
		
		// Gives an empty string for null and returns any other object as it is.
		if (object==null){
			return new String("");
		} else {
			return object;
		}
	}
	
	/**
	 * 校验连接和sql不为空
	 */
	private static void checkParams(String sql, Connection con) {
		
		// The connection is checked before the SQL, so when both are missing the message reports
		// the connection.
		if (con == null){
			throw new IllegalArgumentException("DB Connection is null.");
		} else if(sql == null || "".equals(sql)) {
			throw new IllegalArgumentException("sql is null.");
		} else {}
		
	}
	
	/**
	 * 校验参数不为空
	 */
	private static void checkParams(Object parm) {
		
		// Uses the wider emptiness rules of isNull, so an empty ArrayList or Vector, a blank
		// String or a sentinel is also rejected, not just null.
		if (isNull(parm)){
			throw new IllegalArgumentException("parm is null");
		} else {
		}
		
	}
	

	/**
	 * 判断对象为空的情况
	 */
	public static boolean isNull(Object obj){
		// Only ArrayList, Vector and String get a content check. Other collections, and empty
		// arrays, fall through to the identity test and count as non-null unless they are one of
		// the sentinels.
		if (obj == null) {
			return true;
		} else if (obj instanceof ArrayList){
			ArrayList list = (ArrayList) obj;
			if (list == null || list.isEmpty()) {
			 return true;
			}
		} else if (obj instanceof Vector){
			Vector list = (Vector) obj;
			if (list == null || list.isEmpty()) {
			 return true;
			}
		} else if (obj instanceof String) {
			String strObj = String.valueOf(obj);
			// Whitespace is trimmed first, so "   " counts as empty while "NULL" does not.
			if(strObj == null || "".equals(strObj.trim())) {
				return true;
			}
		} else {
		}
		// Reached for non-empty collections and strings and for all other types, and it is true
		// only for null or one of the four sentinel instances.
		if (obj == null || obj == NULL_DATE || obj == NULL_NUMBER || obj == NULL_STRING || obj==NULL_INTEGER) {
			return true;
		} else {
			return false;
		}
	}
	
	
	/** 
	 *  有参数 sql的格式化输出
	 * 
	 * @param sql
	 * @param params
	 * @return String
	 */
	public static String getPreparedSQL( String sql,  Object[] params){
		try{
		// With no parameters the SQL is returned untouched, because there are no placeholders to
		// fill.
		int paramNum=0;
		if(params!=null) paramNum=params.length;
		if(1>paramNum)  return sql;
		// Every '?' is counted, including any inside quoted literals, and the total must equal the
		// parameter count or the method falls into the catch block.
		Pattern expression  =   Pattern.compile("\\?");         
		Matcher matcher  =   expression.matcher(sql);         
		int count = 0;         
		while   (matcher.find())  {                  
		     count++;                 
		} 
		if(count!=paramNum)  throw new  Exception("Parameter and SQL not match"); 
		String asql=sql;
		for (int i = 0; i < params.length; i++) {
			// Placeholders are filled left to right: null becomes the bare word null, and String
			// and java.sql.Date values are single-quoted. For example, "a=? and b=?" with {"x", 5}
			// becomes "a='x' and b=5".
			asql=asql.replaceFirst("\\?", params[i] == null ? "null" : 
				params[i] instanceof String ||  params[i] instanceof java.sql.Date? new StringBuilder().append("'").append(params[i]).append("'").toString() : 
					params[i].toString()); 
		}  
		return asql;
		}catch(Exception e){
			try{
			LogCvt.error(new StringBuilder().append(e.getMessage()).append("sql=").append(sql).append(" params=").append(Arrays.asList(params)).toString(),e);
			}catch(Exception ex){
				LogCvt.error(ex.getMessage(),ex);
			}
		  // Any failure, including a count mismatch, is logged and the original SQL is returned,
		  // so a logging helper never breaks the caller's statement.
		  return sql;
		}
	}

	/**
	 * @param conn 
	 * @param sql 
	 * 执行sql语句
	 * 
	 * @exception SQLException
	 */
	public static boolean executeSql(String sql, Connection conn) throws Exception {
		checkParams(sql, conn);
		boolean f = false;
		Statement stmt = null;
		try {
			long time_start = System.currentTimeMillis();			
			stmt = conn.createStatement();
			// The boolean from execute (result set or not) is ignored, so true only means no
			// exception was thrown.
			stmt.execute(sql);
			LogCvt.info(new StringBuilder().append("executeSql[").append((System.currentTimeMillis()-time_start)).append("]:").append(sql).toString());
			f = true;
		} catch(SQLException ex) {
			LogCvt.error(sql,ex);
			throw ex;
		} finally {
			DBConnection.closeStatement(stmt);
		}
		
		return f;
	}
	
	/**
	 * @param conn 
	 * @param sql 
	 * 执行sql语句不记录日志
	 * 
	 * @exception SQLException
	 */
	public static boolean executeSqlNoLog(String sql, Connection conn) throws Exception {
		checkParams(sql, conn);
		boolean f = false;
		Statement stmt = null;
		// Same flow as executeSql, but a successful run writes no info log. Errors are still
		// logged before being rethrown.
		try {
			stmt = conn.createStatement();
			stmt.execute(sql);
			f = true;
		} catch(SQLException ex) {
			LogCvt.error(sql,ex);
			throw ex;
		} finally {
			DBConnection.closeStatement(stmt);
		}
		
		return f;
	}
	
	/**
	 * 有参数 sql语句
	 * 
	 * @param preparedSqlStr
	 * @param parm 
	 * @return boolean
	 * 
	 * @exception SQLException
	 */
	public static boolean executeSql(String preparedSqlStr, Object[] parm, Connection conn) throws SQLException {
		
		checkParams(preparedSqlStr, conn);
		// An empty or null parameter array is rejected here, so parameterless SQL must use the
		// two-argument overload.
		checkParams(parm);
		
		PreparedStatement preStatement = null;
		boolean f = false;
		try {
			long time_start = System.currentTimeMillis();
			preStatement = conn.prepareStatement(preparedSqlStr);
			for (int i = 0; i < parm.length; i++) {
				// JDBC parameter indexes are 1-based, so parm[0] binds to the first '?'.
				preStatement.setObject(i + 1, spaceToNull(parm[i]));
			}
			preStatement.execute();			
			LogCvt.info(new StringBuilder().append("executeSql[").append((System.currentTimeMillis()-time_start)).append("]:").append(getPreparedSQL(preparedSqlStr,parm)).toString());
			f = true;
		} catch (SQLException e) {
			LogCvt.error(getPreparedSQL(preparedSqlStr,parm),e);
			throw e;
		} finally {
			DBConnection.closeStatement(preStatement);
		}
		
		return f;
	}
	
	
	/**
	 * 用于行锁定(无参数)
	 * @param sqlStr
	 * @return boolean
	 * @exception SQLException
	 */
	public static boolean executeQueryforUpdate(String sqlStr, Connection conn) throws SQLException {
		
		checkParams(sqlStr, conn);
		Statement stmt = null;
		boolean flag = true;
		try{
			long time_start = System.currentTimeMillis();
			stmt = conn.createStatement();
			// Runs the statement and keeps no result set, so any rows selected for update stay
			// locked only as long as the caller's transaction lasts.
			stmt.execute(sqlStr);
			LogCvt.info(new StringBuilder().append("executeQueryforUpdate[").append((System.currentTimeMillis()-time_start)).append("]:").append(sqlStr).toString());
			return flag;
		} catch(SQLException ex) {
			LogCvt.error(sqlStr,ex);
			flag = false;
			throw ex;
		} finally {
			DBConnection.closeStatement(stmt);
		}
	}
	
	/**
	 * 有参数 sql查询语句，结果以List返回
	 * 
	 * @param preparedSqlStr
	 * @param parm 
	 * @return List
	 * 
	 * @exception SQLException
	 */
	public static List executeQuery(String preparedSqlStr, Object[] parm, Connection conn) throws SQLException {
		checkParams(preparedSqlStr, conn);
		
		PreparedStatement preStatement = null;
		ResultSet rs = null;
		List resultList = null;
		try {
			long time_start = System.currentTimeMillis();
			preStatement = conn.prepareStatement(preparedSqlStr);
			// The parameter array is not checked first here, and an empty array binds nothing, so
			// placeholder-free SQL works with a zero-length array.
			for (int i = 0; i < parm.length; i++) {
				preStatement.setObject(i + 1, spaceToNull(parm[i]));
			}			
			rs = preStatement.executeQuery();
			// Rows are copied out before the finally block closes the result set, so the returned
			// list stays usable after the statement is gone.
			resultList = putResultSetIntoMap(rs);		
			LogCvt.info(new StringBuilder().append("executeQuery[").append((System.currentTimeMillis()-time_start)).append("]:").append(getPreparedSQL(preparedSqlStr,parm)).toString());
		} catch (SQLException ex) {
			LogCvt.error(getPreparedSQL(preparedSqlStr,parm),ex);
			throw ex;
		} finally {
			DBConnection.closeResultSet(rs);
			DBConnection.closeStatement(preStatement);
		}

		return resultList;
	}

	/**
	 * 执行sql的update语句
	 * 
	 * @param sqlStr
	 * @return int - 无参数
	 * @exception SQLException
	 */
	public static int executeUpdate(String sqlStr, Connection conn) throws SQLException {
		checkParams(sqlStr, conn);		
		int intResult=0;
		
		Statement stmt = null;
		try {
			long time_start = System.currentTimeMillis();			
			stmt = conn.createStatement();			
			// Returns the driver's affected-row count, which is 0 for statements that change
			// nothing.
			intResult = stmt.executeUpdate(sqlStr);	
			LogCvt.info(new StringBuilder().append("executeUpdate[").append((System.currentTimeMillis()-time_start)).append("]:").append(sqlStr).toString());
		} catch (SQLException ex) {
			LogCvt.error(sqlStr,ex);
			throw ex;
		} finally {
			DBConnection.closeStatement(stmt);
		}
		
		return intResult;
	}
	
	/**
	 * 执行sql的update语句 - 有参数
	 * 
	 * @param sqlStr
	 * @return int
	 * @exception SQLException
	 */
	public static int executeUpdate(String sqlStr, Object[] parm, Connection conn) throws SQLException {
		checkParams(sqlStr, conn);		
		// Parameters must be non-empty, and each one goes through spaceToNull, so a " " value is
		// stored as SQL NULL.
		checkParams(parm);
		
		PreparedStatement pstmt = null;
		int intResult=0;
		try {
			long time_start = System.currentTimeMillis();
			pstmt = conn.prepareStatement(sqlStr);						
			for (int i = 0; i < parm.length; i++) {
				pstmt.setObject(i + 1, spaceToNull(parm[i]));
			}
			intResult = pstmt.executeUpdate();	
			LogCvt.info(new StringBuilder().append("executeUpdate[").append((System.currentTimeMillis()-time_start)).append("]:").append(getPreparedSQL(sqlStr,parm)).toString());
		}catch (SQLException ex) {
			LogCvt.error(getPreparedSQL(sqlStr,parm),ex);
			throw ex;
		} finally {
			DBConnection.closeStatement(pstmt);
		}		
		return intResult;
	}

	/**
	 * 执行Sql的批量操作
	 * 
	 * @param sqlArrStr
	 * @return int[]
	 * @exception SQLException
	 */
	public static int[] executeBatUpdate(String[] sqlArrStr, Connection conn) throws SQLException {		
		
		// The array must be non-null and non-empty. The dummy "checking" SQL lets the shared check
		// validate only the connection.
		checkParams(sqlArrStr);		
		checkParams("checking", conn);
		
		int[] intResult = null;
		Statement stmt = null;
		StringBuffer buffer = new StringBuffer();
		try {

			long time_start = System.currentTimeMillis();
			stmt = conn.createStatement();
			for(int i=0; i<sqlArrStr.length; i++){
				stmt.addBatch(sqlArrStr[i]);
			}
			// All statements go in one JDBC batch on a single Statement, and the result holds one
			// update count per statement in array order.
			intResult = stmt.executeBatch();
			for(int i=0; i<sqlArrStr.length; i++){
				buffer.append(new StringBuilder().append("\n").append(sqlArrStr[i]).toString());
			}
			LogCvt.info(new StringBuilder().append("executeBatUpdate[").append((System.currentTimeMillis()-time_start)).append("]:").append(buffer.toString()).toString());
		} catch (SQLException ex) {
			LogCvt.error(buffer.toString(),ex);
			throw ex;
		} finally {
			DBConnection.closeStatement(stmt);
		}
		
		return intResult;
	}

	/**
	 * 执行Sql的批量操作
	 * 
	 * @param sqlList
	 * @return int[]
	 * @exception SQLException
	 */

	public static int[] executeBatUpdate(List sqlList, Connection conn) throws SQLException {
		
		int[] intResult = null;
		StringBuffer buffer = new StringBuffer();
		String sqlArrStr = "";
		checkParams("checking", conn);
		
		Statement stmt = null;
		try {
			long time_start = System.currentTimeMillis();
			stmt = conn.createStatement();
			for(int i=0; i<sqlList.size(); i++){
				// Each element is cast to String, and a blank element throws before executeBatch,
				// so a bad entry stops the whole batch before anything runs.
				sqlArrStr = (String)sqlList.get(i);
				checkParams(sqlArrStr);
				stmt.addBatch(sqlArrStr);
			}
			intResult = stmt.executeBatch();
			for(int i=0; i<sqlList.size(); i++){
				sqlArrStr = (String)sqlList.get(i);
				buffer.append(new StringBuilder().append("\n").append(sqlArrStr).toString());
			}
			LogCvt.info(new StringBuilder().append("executeBatUpdate[").append((System.currentTimeMillis()-time_start)).append("]:").append(buffer.toString()).toString());
		} catch (SQLException ex) {
			LogCvt.error(buffer.toString(),ex);
			throw ex;
		} finally {
			DBConnection.closeStatement(stmt);
		}
		
		return intResult;
	}

	/**
	 * 执行Sql的批量操作
	 * 
	 * @param sqlArrStr
	 * @param param
	 * @return int[]
	 * @exception SQLException
	 */
	public static int[] executeBatUpdate(String[] sqlArrStr, String[][] param, Connection conn) throws SQLException {		
		// The result array is sized before validation so a null array does not fail here. The
		// later checkParams still rejects it.
		int[] intResult = new int[(sqlArrStr!=null) ? sqlArrStr.length : 0];		
		checkParams(sqlArrStr);
		checkParams("checking", conn);
		checkParams(param);		
		PreparedStatement pstmt = null;
		String asql = null;
		String[] aparam = null;
		try {			
			// Each statement is prepared and run on its own rather than as a JDBC batch, so
			// earlier statements may already have run when a later one fails. param[i] supplies
			// the values for sqlArrStr[i].
			for (int i = 0; i < sqlArrStr.length; i++) {
				long time_start = System.currentTimeMillis();
				// Closes the statement from the previous pass before replacing it, so at most one
				// prepared statement is open at a time. The finally block closes the last one.
				DBConnection.closeStatement(pstmt); // 关闭上一条语句
				pstmt = conn.prepareStatement(sqlArrStr[i]);
				for (int j = 0; j < param[i].length; j++) {
					pstmt.setObject(j + 1, spaceToNull(param[i][j]));
				}
				// The SQL and parameters are recorded before execution, so the error log shows the
				// statement that failed.
				asql=sqlArrStr[i];
				aparam=param[i];
				intResult[i] = pstmt.executeUpdate();
				LogCvt.info(new StringBuilder().append("executeBatUpdate[").append((System.currentTimeMillis()-time_start)).append("]:").append(getPreparedSQL(asql, aparam)).toString());
			}		
		} catch (SQLException ex) {
			LogCvt.error(new StringBuilder().append(module).append(ex.getMessage()).append(getPreparedSQL(asql,aparam)).toString(),ex);
			throw ex;
		} finally {
			DBConnection.closeStatement(pstmt);
		}

		return intResult;
	}

	/**
	 * 将 ResultSet 中的查询结果放到 List 中
	 * 
	 * @param resultSet
	 * @return List
	 * @exception SQLException
	 */
	public static List putResultSetIntoMap(ResultSet resultSet) throws SQLException {		
		
		 checkParams(resultSet);		 
		 // The column count is read once. Each row becomes a CustomRow of that size, and an empty
		 // result gives an empty list, not null.
		 int size = resultSet.getMetaData().getColumnCount();		 
		 List returnList = new ArrayList();
		 CustomRow element = null;		
		 while ( resultSet.next()) {
			 element = new CustomRow(size);
			 for (int col = 0; col < size; col++) {
				 Object obj = resultSet.getObject(col + 1);
				 
				 // Column names are upper-cased, so callers look values up by upper-case name
				 // whatever case the database reports.
				 element.setColValue(resultSet.getMetaData().getColumnName(col + 1).toUpperCase(), obj);				 
			 }
			 returnList.add(element);
		 }
		 
		 return returnList;
	}

	 /**
	 * 执行sql的查询操作
	 * 
	 * @param sqlStr 
	 * @return List
	 * @exception SQLException
	 */
	public static List executeQueryByList(String sqlStr, Connection conn) throws SQLException {
		checkParams(sqlStr, conn);
		Statement stmt = null;
		ResultSet rs = null;
		int size = 0;
		List returnList = new ArrayList();
		CustomRow element = null;

		try {
			long time_start = System.currentTimeMillis();
			stmt = conn.createStatement();
			rs = stmt.executeQuery(sqlStr);
			size = rs.getMetaData().getColumnCount();
			while (rs.next()) {
				element = new CustomRow(size);
				for (int col = 0; col < size; col++) {
					Object obj =  rs.getObject(col + 1);
					element.setColValue(rs.getMetaData().getColumnName(col + 1).toUpperCase(),obj);
				}
				returnList.add(element);
			}
			LogCvt.info(new StringBuilder().append("executeQueryByList[").append((System.currentTimeMillis()-time_start)).append("]:").append(sqlStr).toString());
		} catch (SQLException ex) {
			LogCvt.error(sqlStr,ex);
			throw ex;
		} finally {
			DBConnection.closeResultSet(rs);
			DBConnection.closeStatement(stmt);
		}

		return returnList;
	}
	
	 /**
	 * 执行sql的查询操作，最多返回num条记录
	 * 
	 * @param sqlStr 
	 * @return List
	 * @exception SQLException
	 */
	public static List executeQueryByList(String sqlStr,int num, Connection conn) throws SQLException {
		checkParams(sqlStr, conn);
		Statement stmt = null;
		ResultSet rs = null;
		int size = 0;
		List returnList = new ArrayList();
		CustomRow element = null;

		try {
			long time_start = System.currentTimeMillis();
			stmt = conn.createStatement();
			// Caps the rows the driver returns, and by JDBC rules 0 means no limit.
			stmt.setMaxRows(num);
			rs = stmt.executeQuery(sqlStr);
			size = rs.getMetaData().getColumnCount();
			while (rs.next()) {
				element = new CustomRow(size);
				for (int col = 0; col < size; col++) {
					Object obj =  rs.getObject(col + 1);
					element.setColValue(rs.getMetaData().getColumnName(col + 1).toUpperCase(),obj);
				}
				returnList.add(element);
			}
			LogCvt.info(new StringBuilder().append("executeQueryByList[").append((System.currentTimeMillis()-time_start)).append("]:").append(sqlStr).toString());
		} catch (SQLException ex) {
			LogCvt.error(sqlStr,ex);
			throw ex;
		} finally {
			DBConnection.closeResultSet(rs);
			DBConnection.closeStatement(stmt);
		}

		return returnList;
	}
	
	/**
	 * 执行查询，返回最后一条记录对象（各列以字符串取值）
	 * @param sqlStr
	 * @return CustomRow
	 * 
	 * @exception SQLException
	 */
	public static CustomRow executeQueryUpdate(String sqlStr, Connection conn) throws SQLException {		
		checkParams(sqlStr, conn);		
		Statement stmt = null;
		ResultSet rs = null;
		int size = 0;
		CustomRow element = null;
		try {
			long time_start = System.currentTimeMillis();
			stmt = conn.createStatement();
			rs = stmt.executeQuery(sqlStr);
			size = rs.getMetaData().getColumnCount();
			// Each row replaces element, so the result is the last row, or null when the query
			// returns nothing.
			while (rs.next()) {
				element = new CustomRow();
				for (int col = 0; col < size; col++) {					
					// Values are read with getString, so every column comes back as a String (or
					// null) instead of its JDBC object type.
					element.setColValue(rs.getMetaData().getColumnName(col + 1).toUpperCase(), rs.getString(col + 1));
				}
			}
			LogCvt.info(new StringBuilder().append("executeQueryUpdate[").append((System.currentTimeMillis()-time_start)).append("]:").append(sqlStr).toString());
		} catch (SQLException ex) {
			LogCvt.error(sqlStr,ex);
			throw ex;
		} finally {
			DBConnection.closeResultSet(rs);
			DBConnection.closeStatement(stmt);
		}
		
		return element;
	}

	/**
	 * 查询一条记录（取结果的第一行）
	 * 
	 * @param sqlStr
	 * @return CustomRow
	 * 
	 * @exception SQLException
	 */
	public static CustomRow executeQueryByPK(String sqlStr, Connection conn) throws SQLException {		
		checkParams(sqlStr, conn);		
		Statement stmt = null;
		ResultSet rs = null;
		CustomRow element = null;
		int size = 0;
		
		try {			
			long time_start = System.currentTimeMillis();			
			stmt = conn.createStatement();
			rs = stmt.executeQuery(sqlStr);
			size = rs.getMetaData().getColumnCount();
			// Only the first row is read and any further rows are ignored. With no rows the method
			// returns null.
			if (rs.next()) {
				element = new CustomRow(size);
				for (int col = 0; col < size; col++) {
					element.setColValue(rs.getMetaData().getColumnName(col + 1).toUpperCase(), rs.getString(col + 1));
				}
			}
			
			// Closes early and clears the references so that the finally block receives null and
			// does not close these objects a second time on the success path.
			DBConnection.closeResultSet(rs);
			DBConnection.closeStatement(stmt);
			rs = null;
			stmt = null;
			LogCvt.info(new StringBuilder().append("executeQueryByPK[").append((System.currentTimeMillis()-time_start)).append("]:").append(sqlStr).toString());
		} catch (SQLException ex) {
			LogCvt.error(sqlStr,ex);
			throw ex;
		} finally {
			DBConnection.closeResultSet(rs);
			DBConnection.closeStatement(stmt);
		}
		return element;
	}

	
	/**
	 * 带参数查询一条记录（取结果的第一行）preparedSqlStr格式: select * from tableName where field1=? and field2=?
	 * 
	 * @param preparedSqlStr
	 * @param parm 
	 * @return CustomRow
	 * 
	 * @exception SQLException
	 */
	public static CustomRow executeQueryByPK(String preparedSqlStr, Object[] parm, Connection conn) throws SQLException {
		checkParams(preparedSqlStr, conn);
		// Unlike executeQuery, this overload rejects an empty parameter array, so it needs at
		// least one '?'.
		checkParams(parm);
		
		PreparedStatement preStatement = null;
		ResultSet rs = null;
		CustomRow element = null;
		int size = 0;
		try {
			long time_start = System.currentTimeMillis();
			preStatement = conn.prepareStatement(preparedSqlStr);
			for (int i = 0; i < parm.length; i++) {
				preStatement.setObject(i + 1, spaceToNull(parm[i]));
			}			
			rs = preStatement.executeQuery();
			size = rs.getMetaData().getColumnCount();
			if (rs.next()) {
				element = new CustomRow(size);
				for (int col = 0; col < size; col++) {
					// Column values are copied as strings under upper-case names, as in the
					// parameterless overload.
					element.setColValue(rs.getMetaData().getColumnName(col + 1).toUpperCase(), rs.getString(col + 1));
				}
			}
			
			DBConnection.closeResultSet(rs);
			DBConnection.closeStatement(preStatement);
			rs = null;
			preStatement = null;
			LogCvt.info(new StringBuilder().append("executeQueryByPK[").append((System.currentTimeMillis()-time_start)).append("]:").append(getPreparedSQL(preparedSqlStr,parm)).toString());
		} catch (SQLException ex) {
			LogCvt.error(getPreparedSQL(preparedSqlStr,parm),ex);
			throw ex;
		} finally {
			DBConnection.closeResultSet(rs);
			DBConnection.closeStatement(preStatement);
		}
		return element;
	}
	
	/**
     * 转换分页查询的记录总数sql
     * @param sql  查询sql
     * @return  返回select　count(*) from (sql) as a
     */
    public static String ParseSQL(String sql){
        // Wraps the query as a derived table for a row count. For example, "select id from t"
        // becomes "select count(*) from (select id from t) as  a".
        String sqlcount = new StringBuilder().append("select count(*) from (").append(sql).append(") as  a").toString();
        return sqlcount;
    }
}
