/*
 * Replaces the security manager so that System.exit records its status and throws instead of
 * ending the JVM. It then sends Ctrl+C, restores the manager, and checks for status 0 and a
 * disposed window.
 */
package net.lanmezo.synes.ctrl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.security.Permission;

import org.junit.jupiter.api.Test;

import net.lanmezo.synes.SceneFixture;

/**
 * Job 11: Ctrl+C closes the window and ends the program.
 */
public class QuitTest {
	/**
	 * Volatile because the exit check may run on a thread other than the test's.
	 */
	private static volatile Integer _exitStatus = null;

	@Test
	@SuppressWarnings("removal")
	public void ctrlCEndsProgram() throws Exception {
		SceneFixture scene = new SceneFixture(false);
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission perm) {
			}

			public void checkExit(int status) {
				_exitStatus = status;
				throw new SecurityException("exit " + status);
			}
		});
		try {
			scene.key(KeyEvent.VK_C, InputEvent.CTRL_DOWN_MASK);
		} catch (Exception e) {
			// the exit, stopped here
		}
		System.setSecurityManager(null);
		assertEquals(0, _exitStatus);
		assertFalse(scene.frame.isDisplayable());
	}
}
