/*
 * Replacement for JCollider (de.sciss.jcollider), which no package registry serves:
 * only the members that Synes calls, talking OSC to a real scsynth through NetUtil.
 */
package de.sciss.jcollider;

public class JCollider {
	private static final String OS_NAME = System.getProperty("os.name");

	public static final boolean isWindows = OS_NAME.startsWith("Windows");
	public static final boolean isMacOS = OS_NAME.startsWith("Mac");
}
