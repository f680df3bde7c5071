/*
 * Signals a result set whose format is wrong or not compatible; the constructors mirror those of
 * Exception, and the one without arguments supplies a default message.
 */
package de.zalderen.fast_connections.model.Exceptions;

public class WrongFormatException extends Exception {
	private static final long serialVersionUID = -1921855430757190892L;

	public WrongFormatException() {
		super("The format of the result set is wrong or not compatible!");
	}

	public WrongFormatException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public WrongFormatException(String detailMessage) {
		super(detailMessage);
	}

	public WrongFormatException(Throwable throwable) {
		super(throwable);
	}
}
