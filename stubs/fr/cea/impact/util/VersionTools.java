// Stand-in for the version tools of the outside "impact" library.
package fr.cea.impact.util;

public final class VersionTools {

	private VersionTools() {
	}

	/**
	 * The version of a piece of software.
	 */
	public static class VersionId {
	}
}
