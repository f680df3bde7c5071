/*
 * Signals that a received command differs from the sent command; the constructors mirror those of
 * Exception, and the one without arguments supplies a default message.
 */
package de.zalderen.fast_connections.model.Exceptions;

public class WrongCommandException extends Exception {
	private static final long serialVersionUID = -5442243966583902605L;

	public WrongCommandException() {
		super("The received command is not the same like the sended command!");
	}

	public WrongCommandException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public WrongCommandException(String detailMessage) {
		super(detailMessage);
	}

	public WrongCommandException(Throwable throwable) {
		super(throwable);
	}
}
