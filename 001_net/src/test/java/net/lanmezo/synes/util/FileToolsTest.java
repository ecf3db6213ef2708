/*
 * Checks that findFile searches the given directories in order. The empty first directory holds no
 * scsynth, so the file is found in the second, and a name present in neither gives null.
 */
package net.lanmezo.synes.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

public class FileToolsTest {

	@Test
	public void findsFirstExistingFileOrNull() throws Exception {
		File empty = Files.createTempDirectory("empty").toFile();
		File dir = Files.createTempDirectory("bin").toFile();
		File prog = new File(dir, "scsynth");
		prog.createNewFile();

		assertEquals(prog, FileTools.findFile("scsynth", new String[] { empty.getPath(), dir.getPath() }));
		assertNull(FileTools.findFile("sclang", new String[] { empty.getPath(), dir.getPath() }));
	}
}
