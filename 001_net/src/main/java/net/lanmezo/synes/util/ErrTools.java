package net.lanmezo.synes.util;

/**
 * Error output on standard error; die() ends the program.
 */
public class ErrTools {

	public static void print(String msg) {
		System.err.println(msg);
	}

	public static void print(Throwable e) {
		e.printStackTrace();
	}

	public static void die(String msg) {
		print(msg);
		System.exit(1);
	}

	public static void die(Throwable e) {
		print(e);
		System.exit(1);
	}
}
