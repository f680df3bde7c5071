/*
 * Signals that a logger has no license for noise correlation, optionally naming the logger by its
 * network number.
 */
package de.zalderen.fast_connections.model.Exceptions;

public class NoCorrolationLicenseException extends Exception {
	private static final long serialVersionUID = -4275031379138307596L;
	
	/**
	 * Stays -1 unless the int constructor runs, and ExceptionWrapper puts this value where its
	 * user text has %I.
	 */
	private int loggerNetworkNumber = -1;
	
	public NoCorrolationLicenseException() {
		super("The logger is not licensed for noise correlation.");
		
	}

	public NoCorrolationLicenseException(String detailMessage) {
		super(detailMessage);
	}

	public NoCorrolationLicenseException(int loggerNetworkNumber) {
		super("The logger " + loggerNetworkNumber + " is not licensed for noise correlation.");
		this.loggerNetworkNumber = loggerNetworkNumber;
		
	}
	
	public int getLoggerNetworkNumber(){
		return loggerNetworkNumber;
	}

}
