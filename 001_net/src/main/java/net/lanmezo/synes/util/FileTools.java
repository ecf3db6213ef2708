package net.lanmezo.synes.util;

import java.io.File;

public class FileTools {

	/**
	 * @return the first existing file of that name in the given directories, or null
	 */
	public static File findFile(String name, String[] dirs) {
		for (String dir : dirs) {
			File f = new File(dir, name);
			if (f.exists()) {
				return f;
			}
		}
		return null;
	}
}
