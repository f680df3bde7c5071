/*
 * Signals that a device has an unexpected firmware version. Each constructor fills some of the
 * network number, the required firmware and the found firmware, and any field not passed keeps -1.
 * ExceptionWrapper puts the required version at %1$d and the found one at %2$d in its user text,
 * so with a constructor that takes no versions that text shows -1.
 */
package de.zalderen.fast_connections.model.Exceptions;

public class WrongFirmwareException extends Exception {
	private static final long serialVersionUID = -4936440989067627065L;
	
	/**
	 * -1 means not given, and only the constructors that take an int network number set it.
	 */
	private int loggerNetworkNumber = -1;
	private int requiredFirmware = -1;
	private int targetFirmware = -1;
	
	public WrongFirmwareException() {
		super("The device has the wrong firmware version.");
		
	}

	public WrongFirmwareException(String detailMessage) {
		super(detailMessage);
	}

	public WrongFirmwareException(int loggerNetworkNumber) {
		super("The device " + loggerNetworkNumber + " has the wrong firmware version.");
		this.loggerNetworkNumber = loggerNetworkNumber;
		
	}
	
	public WrongFirmwareException(int requiredFirmware, int targetFirmware) {
		super("The device has the wrong firmware version.");
		this.requiredFirmware = requiredFirmware;
		this.targetFirmware = targetFirmware;
		
	}

	/**
	 * This form keeps the caller's message and both versions but sets no network number.
	 */
	public WrongFirmwareException(String detailMessage, int requiredFirmware, int targetFirmware) {
		super(detailMessage);
		this.requiredFirmware = requiredFirmware;
		this.targetFirmware = targetFirmware;
	}
	
	public WrongFirmwareException(int loggerNetworkNumber, int requiredFirmware, int targetFirmware) {
		super("The device " + loggerNetworkNumber + " has the wrong firmware version.");
		this.loggerNetworkNumber = loggerNetworkNumber;
		this.requiredFirmware = requiredFirmware;
		this.targetFirmware = targetFirmware;
		
	}
	
	public int getLoggerNetworkNumber(){
		return loggerNetworkNumber;
	}
	
	public int getRequiredFirmware(){
		return requiredFirmware;
	}
	
	public int getTargetFirmware(){
		return targetFirmware;
	}

}
