package com.solvetec.platform;

public class T {
	/**
	 * Argument order is (actual, expected). A mismatch prints both and exits the JVM with status
	 * -1. Objects are compared with equals.
	 */
	public static void assertEqual(int b, int a) {
		if (a != b) {
			System.out.println(new StringBuilder("expect ").append(a).append(", but ").append(b).toString());
			System.exit(-1);
		}
	}

	public static void assertEqual(Object b, Object a) {
		if (a != b && (a == null || !a.equals(b))) {
			System.out.println(new StringBuilder("expect ").append(a).append(", but ").append(b).toString());
			System.exit(-1);
		}
	}
}
