package de.zalderen.fast_connections.model.Exceptions;

/**
 * Signals that a logger is still waiting for a correlation, optionally naming the logger by its
 * network number.
 */
public class CorrelationStillRunningException extends Exception {
	private static final long serialVersionUID = -4408909094742918772L;
	
	/**
	 * Stays -1 unless the int constructor runs, and ExceptionWrapper writes this value into its
	 * user text, so that text then shows -1.
	 */
	private int loggerNetworkNumber = -1;
	
	public CorrelationStillRunningException() {
		super("The logger is still waiting for a correlation.");
		
	}

	public CorrelationStillRunningException(String detailMessage) {
		super(detailMessage);
	}

	public CorrelationStillRunningException(int loggerNetworkNumber) {
		super("The logger " + loggerNetworkNumber + " is still waiting for a correlation.");
		this.loggerNetworkNumber = loggerNetworkNumber;
		
	}
	
	public int getLoggerNetworkNumber(){
		return loggerNetworkNumber;
	}

}
