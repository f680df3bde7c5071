/*
 * Signals that a received checksum differs from the computed one; the constructors mirror those of
 * Exception, and the one without arguments supplies a default message.
 */
package de.zalderen.fast_connections.model.Exceptions;

public class WrongChecksumException extends Exception {
	private static final long serialVersionUID = 5369826055344567965L;

	public WrongChecksumException() {
		super("The received checksum is not the same like the computed!");
	}

	public WrongChecksumException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public WrongChecksumException(String detailMessage) {
		super(detailMessage);
	}

	public WrongChecksumException(Throwable throwable) {
		super(throwable);
	}
}
