/*
 * Signals an empty result set; the constructors mirror those of Exception, and the one without
 * arguments supplies a default message.
 */
package de.zalderen.fast_connections.model.Exceptions;

public class EmptyResultException extends Exception {
	private static final long serialVersionUID = 8812356326792570749L;

	public EmptyResultException() {
		super("The received result set was empty!");
	}

	public EmptyResultException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public EmptyResultException(String detailMessage) {
		super(detailMessage);
	}

	public EmptyResultException(Throwable throwable) {
		super(throwable);
	}
}
