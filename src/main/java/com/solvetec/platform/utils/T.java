/*
 * Minimal assertions that print the expected and actual values and end the JVM on mismatch.
 */
package com.solvetec.platform.utils;

public class T {

    public static void assertEqual(int a, int b) {
	if (a != b) {
	    System.out.println("expect " + b + ", but " + a);
	    System.exit(-1);
	}
    }

    public static void assertEqual(Object a, Object b) {
	// Passes on the same reference, which includes both being null.
	if (a != b && (a == null || !a.equals(b))) {
	    System.out.println("expect " + b + ", but " + a);
	    System.exit(-1);
	}
    }

}
