// Stand-in for the application error of the outside "deli" framework: a checked exception that
// reports itself on System.err.
package fr.deli.application.errtrace;

public class AppliException extends Exception {

	private static final long serialVersionUID = 1L;

	public AppliException(String message) {
		super(message);
	}

	public AppliException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * Reports the error on System.err.
	 */
	public void process() {
		System.err.println("AppliException: " + getMessage());
		if (getCause() != null) {
			System.err.println("  caused by " + getCause());
		}
	}
}
