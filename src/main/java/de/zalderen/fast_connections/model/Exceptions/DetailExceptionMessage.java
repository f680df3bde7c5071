package de.zalderen.fast_connections.model.Exceptions;

/**
 * The message for the user and the detail message for developers, as built by ExceptionWrapper.
 */
public class DetailExceptionMessage {

	private String message;
	private String details;

	public DetailExceptionMessage(String message, String details) {
		this.message = message;
		this.details = details;
	}

	/**
	 * @return The message that the user sees.
	 */
	public String getMessage() {
		return message;
	}

	/**
	 * @return The technical detail, e.g. the message of the exception.
	 */
	public String getDetails() {
		return details;
	}
}
