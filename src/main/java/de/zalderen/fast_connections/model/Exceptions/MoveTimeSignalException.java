/*
 * Signals a problem when moving a time signal. It carries a free message and two logger serial
 * numbers, which are set only through the setters after construction.
 */
package de.zalderen.fast_connections.model.Exceptions;

public class MoveTimeSignalException extends Exception {
	private static final long serialVersionUID = 2013786109287436711L;
	
	/**
	 * Package-private and not set by the constructor, so both serial numbers stay 0 until the
	 * setters run.
	 */
	int serialNumberLoggerOne;
	int serialNumberLoggerTwo;
	
	public MoveTimeSignalException(String detailMessage) {
		super(detailMessage);
	}
	public int getSerialNumberLoggerOne() {
		return serialNumberLoggerOne;
	}
	public void setSerialNumberLoggerOne(int serialNumberLoggerOne) {
		this.serialNumberLoggerOne = serialNumberLoggerOne;
	}
	public int getSerialNumberLoggerTwo() {
		return serialNumberLoggerTwo;
	}
	public void setSerialNumberLoggerTwo(int serialNumberLoggerTwo) {
		this.serialNumberLoggerTwo = serialNumberLoggerTwo;
	}

}
