/*
 * Signals that a logger is not in correlation mode, optionally naming the logger by its network
 * number.
 */
package de.zalderen.fast_connections.model.Exceptions;

public class NoCorrealtionMode extends Exception {
	private static final long serialVersionUID = -6005104417567105996L;
	
	/**
	 * -1 marks that no number was given, and only the int constructor replaces it.
	 */
	private int loggerNetworkNumber = -1;
	
	public NoCorrealtionMode() {
		super("The logger ist not in the correaltion mode!");
	}

	public NoCorrealtionMode(String detailMessage) {
		super(detailMessage);
	}

	public NoCorrealtionMode(int loggerNetworkNumber) {
		super("The logger " + loggerNetworkNumber + " ist not in the correaltion mode!");
		this.loggerNetworkNumber = loggerNetworkNumber;
		
	}
	
	public int getLoggerNetworkNumber(){
		return loggerNetworkNumber;
	}
}
