/*
 * Signals that a parameter of a network device could not be read, using either a default message
 * or the caller's.
 */
package de.zalderen.fast_connections.model.Exceptions;

public class ReadNetworkDeviceException extends Exception {
	
	public ReadNetworkDeviceException() {
		super("One parameter, of the network device, could not be read!");
	}

	public ReadNetworkDeviceException(String detailMessage) {
		super(detailMessage);
	}
}
