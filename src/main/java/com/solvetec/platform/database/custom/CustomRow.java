package com.solvetec.platform.database.custom;

import java.util.HashMap;
import java.util.Map;

/**
 * 一行数据集合类
 */
public class CustomRow {
	// 记录总列数
	private int colSize = 0;

	/**
	 * Each value is stored twice: once under its column name and once under "COL" plus its 1-based
	 * position; "ROW" plus the position holds the column name.
	 */
	private Map map = null;

	// 当前map位置
	private int curLocation = 0;

	// 获取所有的数据
	public HashMap getResultAllData() {
		// The cast holds because both constructors create a HashMap. The caller receives the live
		// map, not a copy.
		return (HashMap) map;
	}

	/******************************************************************************
	 * CustomRow 自定义构造函数
	 * @param i 列数
	 *****************************************************************************/
	public CustomRow(int i) {
		map = new HashMap();
		colSize = i;
	}

	/****************************************************************************** 
	 * CustomRow 无参构造函数
	 *****************************************************************************/
	public CustomRow() {
		map = new HashMap();
		colSize = 0;
	}

	/**
	 * 获取列数
	 * @return
	 */
	public int getColSize() {
		// A nonzero colSize from the constructor or setter overrides the counted columns.
		if (colSize != 0)
			return colSize;
		else
			return curLocation;
	}

	/**
	 * 设置列数
	 * @param size
	 */
	public void setColSize(int size) {
		colSize = size;
	}

	/**
	 * 获取对应列的值
	 * @param o 列名称
	 * @return
	 */
	public Object getColValue(Object o) {
		// Lookups upper-case the name, as setColValue and updateValue do when storing it.
		return map.get(((String) o).toUpperCase());
	}
	
	public String getString(String colName) {
		return (String) map.get(colName.toUpperCase());
	}

	public Integer getInteger(String colName){
		// A missing column throws NumberFormatException, and a non-String value throws
		// ClassCastException.
		return Integer.valueOf((String) map.get(colName.toUpperCase()));
	}
	
	public Long getLong(String colName){
		return Long.valueOf((String) map.get(colName.toUpperCase()));
	}

	
	/**
	 * 获取对应列的值
	 * @param i 列号
	 * @return
	 */
	public Object getColValue(int i) {
		return map.get("COL" + i);
	}

	/**
	 * 修改对应列的值
	 * @param colName 列名称
	 * @param Value 值
	 */
	public void updateValue(String colName, Object Value) {
		colName = colName.trim().toUpperCase();
		// Null is stored as an empty string, so a stored column never reads back as null.
		if (Value != null && Value.toString() != null)
			map.put(colName, Value);
		else{
			map.put(colName, "");
		}
		// 已有的列同时修改其列号下的值
		int location = getColIndex(colName);
		if (location > 0)
			map.put("COL" + location, map.get(colName));
	}

	/**
	 * 修改对应列的值 
	 * @param index 1 .. n
	 */
	public void updateValue(int index, Object Value) {
		if (Value != null) {
			map.put("COL" + index, Value);
			map.put(map.get("ROW" + index), Value);
		} else {
			map.put("COL" + index, "");
			map.put(map.get("ROW" + index), "");
		}
	}

	/**
	 * 设置新增列
	 * @param colName		列名称
	 * @param colValue		列值
	 */
	public void setColValue(String colName, Object colValue) {
		colName = colName.toUpperCase();
		// Only a name without a position advances curLocation; an existing column keeps its
		// position. For example, setting "A", "B" and "A" again keeps the size at 2 and writes COL1.
		int location = getColIndex(colName);
		if (location == 0) {
			curLocation++;
			map.put("ROW" + curLocation, colName);
			location = curLocation;
		}
		if (colValue != null) {
			map.put("COL" + location, colValue);
			map.put(colName, colValue);
		} else {
			map.put("COL" + location, "");
			map.put(colName, "");
		}
	}

	/**
	 * 列名对应的列号，没有该列时为 0
	 */
	private int getColIndex(String colName) {
		for (int i = 1; i <= curLocation; i++) {
			if (colName.equals(map.get("ROW" + i)))
				return i;
		}
		return 0;
	}

	/**
	 * 获取当前行大小 动态调整
	 * @return 列数
	 */
	public int size() {
		return curLocation;
	}

	public static void main(String[] args) {
		CustomRow row = new CustomRow();
		row.setColValue("A", "B");
		row.updateValue(1, "C");
		System.err.println(row.getColValue(1));
		System.err.println(row.getColValue("A"));
		System.err.println(row.size());

		row.setColValue("A", "B");
		System.err.println(row.getColValue(1));
		System.err.println(row.getColValue("A"));
		row.updateValue(1, "D");
		System.err.println(row.getColValue(1));
		System.err.println(row.getColValue("A"));
		row.updateValue("D", "T");
		System.err.println(row.getColValue(1));
		System.err.println(row.getColValue("A"));
		System.err.println(row.size());
		row.setColValue("B", "B");
		System.err.println(row.getColValue(2));
		System.err.println(row.size());
	}

}
