/*
 * Unchecked exception that carries only a message and no cause.
 */
package fr.m2m.hal.exceptions;

public class HALInternalException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public HALInternalException(String message) {
		super(message);
	}
}
