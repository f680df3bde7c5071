/*
 * Signals that a parameter could not be sent to a network device, using either a default message
 * or the caller's.
 */
package de.zalderen.fast_connections.model.Exceptions;

public class WriteNetworkDeviceException extends Exception {

	public WriteNetworkDeviceException() {
		super("One parameter could not send to the network device!");
	}

	public WriteNetworkDeviceException(String detailMessage) {
		super(detailMessage);
	}
}
