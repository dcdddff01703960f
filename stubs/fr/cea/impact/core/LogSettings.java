// Stand-in for the log of the outside "impact" library.
package fr.cea.impact.core;

public final class LogSettings {

	private LogSettings() {
	}

	public static void printLn(String message) {
		System.out.println(message);
	}
}
