/*
 * Unchecked exception that carries another throwable as its cause.
 */
package fr.m2m.hal.exceptions;

public class HALException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public HALException(Throwable cause) {
		super(cause);
	}
}
