/*
 * Wraps one JDBC connection, passes commit, rollback and auto-commit straight to it, and hands it
 * to DBConnection.closeConnection when returned; it also builds time-based string keys.
 */
package com.solvetec.platform.base;

import com.solvetec.platform.database.connection.DBConnection;
import com.solvetec.platform.database.jdbc.JBaseDao;
import com.solvetec.platform.utils.CalendarUtil;

import java.sql.Connection;
import java.sql.SQLException;

public class BaseDatabase extends JBaseDao{
	
	/**
	 * 数据库连接
	 */
	private Connection conn ;
	static int ikey=0;	 
	private int flag=0;
	private boolean returnflag=true;

	public BaseDatabase(Connection conn) {
	     flag=1;
	     this.conn=conn;
	 
	 
	 }


	 public Connection getConnection(){
		
	    return this.conn;
	 
	 }

	 
	 public void  setAutoCommit(boolean flag) throws SQLException {
		 conn.setAutoCommit(flag);	
	
	 }

	 public void  commit() throws SQLException {
		 conn.commit();	
	
	 }

	 public void  rollback() throws SQLException {
		 conn.rollback();	
	
	 }
	 public void finalize(){
	  if(flag!=1 &&returnflag)
	  {
		 DBConnection.closeConnection(conn);
	  }
	}
     /**
      * Afterwards conn is null, so the transaction methods can no longer be used on this object.
      */
     public void returnConnection() {
    	 DBConnection.closeConnection(conn);
    	 conn=null;
    	 returnflag=false;
    	 
    	 
    	 }
     /**
      * A key is the current time to the millisecond followed by a 4-digit counter that runs from 1
      * to 9999 and then wraps to 1. For example, the 12th call gives the timestamp plus 0012. The
      * method is synchronized to guard the shared counter.
      */
     public static synchronized String getKey()
     {
     ikey++;
     String key=CalendarUtil.getDate_d(System.currentTimeMillis(), "yyyyMMddHHmmssSSS");
     if(ikey<10) key+="000"+ikey;
     else
     if(ikey<100) key+="00"+ikey;
     else
     if(ikey<1000) key+="0"+ikey;
     else
     if(ikey<10000) key+=ikey;
     else
     {
     ikey=1;
     key+="000"+ikey;
     }
     return key;
     }

}
