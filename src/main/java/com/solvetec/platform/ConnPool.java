/*
 * Base for the pools; its getters here return null and free does nothing.
 */
package com.solvetec.platform;

import java.sql.Connection;

public class ConnPool {
	public Connection getConnection(){
		return null;
	}
	public void free(Connection conn){
		
	}
	public static String[] getConnPoolInfoOfArray(){
		return null;
	}
}
