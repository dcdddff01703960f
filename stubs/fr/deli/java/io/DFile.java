// Stand-in for the file helper of the outside "deli" framework.
package fr.deli.java.io;

import java.io.File;

public final class DFile {

	private DFile() {
	}

	/**
	 * Joins a folder and a name with the file separator.
	 */
	public static String addPath(String dir, String name) {
		return dir + File.separator + name;
	}
}
