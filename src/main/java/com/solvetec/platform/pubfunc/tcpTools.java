/*
 * Declares an entry point whose main method does nothing.
 */
package com.solvetec.platform.pubfunc;

public class tcpTools {
	public static void main(String[] args) {
    }
}
