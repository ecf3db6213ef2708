package net.lanmezo.synes.util;

/**
 * Debug output on standard output.
 */
public class DbgTools {

	public static void print(String msg) {
		System.out.println(msg);
	}

	/**
	 * @param prefix put in front of the message, e.g. to tell its source
	 */
	public static void print(String msg, String prefix) {
		System.out.println(prefix + msg);
	}
}
