/*
 * Holds settings in one map and lowercases every key on each set, get and has, so lookups ignore
 * case: set("URL", v) is found by get("url"). Typed getters cast or convert the stored object. The
 * two-argument forms return the default only when the key is absent, not when it maps to null.
 */
package com.solvetec.platform;

import java.util.HashMap;

import org.dom4j.Node;

public class Config
{
	HashMap<String,Object> atts = new HashMap<String, Object>();
	
	public HashMap<String, Object> getAtts() {
		return atts;
	}
	public boolean has(String key)
	{
		key = key.toLowerCase();
		return atts.containsKey(key);
	}
	public Config set(String key,int value)
	{
		key = key.toLowerCase();
		atts.put(key, new Integer(value));
		return this;
	}
	public Config set(String key,Object value)
	{
		key = key.toLowerCase();
		atts.put(key, value);
		return this;
	}
	public Object get(String key)
	{
		key = key.toLowerCase();
		return atts.get(key);
	}
	public String gets(String key)
	{
		key = key.toLowerCase();
		return (String) atts.get(key);
	}
	
	public String gets(String key,String defVal)
	{
		key = key.toLowerCase();
		return atts.containsKey(key)?(String) atts.get(key):defVal;
	}
	public Node getnode(String key)
	{
		key = key.toLowerCase();
		return (Node) atts.get(key);
	}
	
	public Node getnode(String key,Node defVal)
	{
		key = key.toLowerCase();
		return atts.containsKey(key)?(Node) atts.get(key):defVal;
	}
	public int geti(String key)
	{
		key = key.toLowerCase();
		return v2i(atts.get(key));
	}
	
	public int geti(String key,int defVal)
	{
		key = key.toLowerCase();
		return atts.containsKey(key)?v2i(atts.get(key)):defVal;
	}
	/**
	 * Strings are parsed with Integer.parseInt, which throws on text such as "12a", and Integer
	 * values are unwrapped. Null and every other type give 0, so geti on a missing key returns 0.
	 */
	public int v2i(Object v){
		if(v instanceof String){
			return Integer.parseInt((String)v);
		}else if(v instanceof Integer){
			return ((Integer)v).intValue();
		}
		return 0;
	}
	public byte getb(String key)
	{
		key = key.toLowerCase();
		// The int is narrowed to a byte, which keeps only the low 8 bits, so a stored 300 comes
		// back as 44.
		return (byte)v2i(atts.get(key));
	}
	
	public byte getb(String key,byte defVal)
	{
		key = key.toLowerCase();
		return (byte)(atts.containsKey(key)?v2i(atts.get(key)):defVal);
	}
	
	public byte[] getba(String key)
	{
		key = key.toLowerCase();
		return (byte[]) atts.get(key);
	}
	
	public String toString(){
	   String a = "";
	   for(String k:atts.keySet()){
		    a +=(k+":"+atts.get(k)+",");
	   }
	   return a;
	}
}
