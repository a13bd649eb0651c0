/*
 * Carries routing fields (src, dst, their organisations, type, data) as public fields plus a map
 * of extra attributes. Every attribute setter and getter lowercases the key first, so
 * set("Format", x) and get("FORMAT") meet at the same entry. Typed getters cast the stored value,
 * so a value must be read with the getter matching how it was stored: ints and booleans as
 * Integer, byte arrays as byte[], text as String.
 */
package com.solvetec.platform.msg;

import java.util.HashMap;

/*
 * 注意，在赋值的时候key采用的是小写，否则取值时会出现差异
 */
public class Msg {
	public String topic;
	public String src;
	public String dst;
	public String srcorg;
	public String dstorg;
	public String type;
	public Object data;

	public Msg(String type, Object data) {
		this.type = type;
		this.data = data;
	}

	public Msg(String type) {
		this.type = type;
	}

	public Msg(String src, String dst, String type, Object data) {
		this.src = src;
		this.dst = dst;
		this.type = type;
		this.data = data;
	}

	public Msg(String src, String dst, String type, String srcorg,
			String dstorg, Object data) {
		this.src = src;
		this.dst = dst;
		this.srcorg = srcorg;
		this.dstorg = dstorg;
		this.type = type;
		this.data = data;
	}

	public Msg() {

	}

	/**
	 * This field is separate from any priority attribute held in atts; SMS reads and writes the
	 * attribute.
	 */
	public int priority = 9;

	/**
	 * Attribute store, keyed only by lowercased strings because each accessor lowercases before
	 * put or get.
	 */
	HashMap atts = new HashMap();

	public String toString() {
		return "src=" + src + "," + "dst=" + dst + "," + "srcorg=" + srcorg
				+ "," + "dstorg=" + dstorg + "," + "type=" + type + ","
				+ "data=" + data + "," + "other=" + atts;
	}

	/**
	 * The int is boxed to Integer, which is the type geti, getb and getbo cast to.
	 */
	public Msg set(String key, int value) {
		key = key.toLowerCase();
		atts.put(key, new Integer(value));
		return this;
	}

	public Msg set(String key, Object value) {
		key = key.toLowerCase();
		atts.put(key, value);
		return this;
	}

	public Msg setba(String key, byte[] value) {
		key = key.toLowerCase();
		atts.put(key, value);
		return this;
	}

	/**
	 * Stored as Integer 1 or 0 through the int overload, so getbo and geti can read it back.
	 */
	public void set(String key, boolean v) {
		this.set(key, (v ? 1 : 0));
	}

	public Object get(String key) {
		key = key.toLowerCase();
		return atts.get(key);
	}

	public String gets(String key) {
		key = key.toLowerCase();
		return (String) atts.get(key);
	}

	/**
	 * Returns defVal both when the key is absent and when it maps to null.
	 */
	public String gets(String key, String defVal) {
		key = key.toLowerCase();
		return atts.containsKey(key) && atts.get(key) != null ? (String) atts
				.get(key) : defVal;
	}

	public int geti(String key) {
		try {
			key = key.toLowerCase();
			return ((Integer) atts.get(key)).intValue();
		} catch (java.lang.ClassCastException ce) {
			key = key.toLowerCase();
			return ((Integer) atts.get(key)).byteValue();
		} catch (Exception ex) {
			// Any failure apart from a class cast, such as a missing key whose null value cannot
			// be unboxed, gives 0.
			return 0;
		}

	}

	/**
	 * Returns defVal for a missing or null entry, e.g. geti("pk_total", 1) gives 1 when pk_total
	 * was never set.
	 */
	public int geti(String key, int defVal) {
		try {
			key = key.toLowerCase();
			return atts.containsKey(key) && atts.get(key) != null ? ((Integer) atts
					.get(key)).intValue()
					: defVal;
		} catch (java.lang.ClassCastException ce) {
			key = key.toLowerCase();
			return atts.containsKey(key) && atts.get(key) != null ? ((Integer) atts
					.get(key)).byteValue()
					: (defVal);

		} catch (Exception ex) {
			return 0;
		}
	}

	/**
	 * Requires an Integer entry; the int is narrowed to its low byte, so 0x0F stays 15.
	 */
	public byte getb(String key) {
		key = key.toLowerCase();
		return ((Integer) atts.get(key)).byteValue();
	}

	public byte getb(String key, byte defVal) {
		key = key.toLowerCase();
		return atts.containsKey(key) && atts.get(key) != null ? ((Integer) atts
				.get(key)).byteValue()
				: defVal;
	}

	public byte[] getba(String key) {
		key = key.toLowerCase();
		return (byte[]) (atts.get(key));
	}

	public byte[] getba(String key, byte[] defVal) {
		key = key.toLowerCase();
		return atts.containsKey(key) && atts.get(key) != null ? (byte[]) atts
				.get(key) : defVal;
	}

	/**
	 * True only when geti returns exactly 1; a missing key gives 0 and so false.
	 */
	public boolean getbo(String key) {
		if (this.geti(key) == 1)
			return true;
		return false;
	}

	/**
	 * Wraps the value in single quotes, e.g. abc becomes 'abc', and a missing key gives 'null'.
	 */
	public String getss(String key) {
		return "'" + this.gets(key) + "'";
	}

	public String getss(String key, String dv) {
		return "'" + this.gets(key, dv) + "'";
	}

	/**
	 * Sets only when the key is absent; an existing entry, even one holding null, is left
	 * unchanged.
	 */
	public void setWhenNull(String key, int v) {
		key = key.toLowerCase();
		if (!atts.containsKey(key))
			this.set(key, v);
	}

	public void setWhenNull(String key, Object v) {
		key = key.toLowerCase();
		if (!atts.containsKey(key))
			this.set(key, v);
	}

	public void setWhenNull(String key, boolean v) {
		key = key.toLowerCase();
		if (!atts.containsKey(key))
			this.set(key, v);
	}
}
