/*
 * Reads Config once with the shipped defaults, and once with a temporary properties file that the
 * private static CONFIG_RES is pointed at by reflection. The second test installs a security
 * manager so that System.exit throws instead of ending the JVM, and it removes the manager
 * afterwards.
 */
package net.lanmezo.synes.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.security.Permission;

import org.junit.jupiter.api.Test;

/**
 * Job 12: config.defaults holds every key; config.properties overrides them; an unknown key ends the program.
 */
public class ConfigTest {

	@Test
	public void shippedDefaultsHoldEveryKeyTheProgramReads() {
		Config conf = new Config();
		assertEquals("800", conf.getCfgValue("width"));
		assertEquals("600", conf.getCfgValue("height"));
		assertEquals("false", conf.getCfgValue("fullscreen"));
		for (String key : new String[] { "osc_server_port", "osc_lang_port", "osc_sending_port", "osc_listening_port" }) {
			// parseInt throws NumberFormatException, failing the test, if a port value is not an
			// integer.
			Integer.parseInt(conf.getCfgValue(key));
		}
		assertEquals("usr/bin", conf.getCfgValue("sc_program_dir"));
	}

	@Test
	@SuppressWarnings("removal")
	public void propertiesOverrideDefaultsAndUnknownKeyEndsProgram() throws Exception {
		File props = File.createTempFile("config", ".properties");
		props.deleteOnExit();
		try (FileWriter w = new FileWriter(props)) {
			w.write("width=1024\nfullscreen=TRUE\n");
		}
		Field res = Config.class.getDeclaredField("CONFIG_RES");
		res.setAccessible(true);
		// The target is null because the field is static, and the Config built next reads this
		// file.
		res.set(null, props.getPath());
		Config conf = new Config();
		assertEquals("1024", conf.getCfgValue("width"));
		// The file says TRUE, but the value comes back lower-cased, and height, which the file
		// lacks, still comes from the defaults.
		assertEquals("true", conf.getCfgValue("fullscreen"));
		assertEquals("600", conf.getCfgValue("height"));

		// checkPermission allows everything, so only exit calls are turned into exceptions that
		// carry the exit status.
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission perm) {
			}

			public void checkExit(int status) {
				throw new SecurityException(String.valueOf(status));
			}
		});
		try {
			// An unknown key makes Config exit with status 1, which shows up here as the
			// exception's message.
			SecurityException exit = assertThrows(SecurityException.class, () -> conf.getCfgValue("depth"));
			assertEquals("1", exit.getMessage());
		} finally {
			System.setSecurityManager(null);
		}
	}
}
