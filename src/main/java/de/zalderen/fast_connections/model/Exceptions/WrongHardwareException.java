/*
 * Signals that a device has an unexpected hardware version. Each constructor sets some of the
 * network number, the required hardware and the found hardware, and the rest stay -1.
 * ExceptionWrapper puts the required version at %1$d and the found one at %2$d in its user text.
 */
package de.zalderen.fast_connections.model.Exceptions;

public class WrongHardwareException extends Exception {

	private static final long serialVersionUID = -4232984908161898518L;
	
	private int loggerNetworkNumber = -1;
	private int requiredHardware = -1;
	private int targetHardware = -1;
	
	public WrongHardwareException() {
		super("The device has the wrong hardware version.");
	}

	public WrongHardwareException(String detailMessage) {
		super(detailMessage);
	}

	public WrongHardwareException(int loggerNetworkNumber) {
		super("The device " + loggerNetworkNumber + " has the wrong hardware version.");
		this.loggerNetworkNumber = loggerNetworkNumber;
	}

	/**
	 * The arguments are the network number, then the required version, then the found version; the
	 * two-int form further down takes no network number.
	 */
	public WrongHardwareException(int loggerNetworkNumber, int requiredHardware, int targetHardware) {
		super("The device " + loggerNetworkNumber + " has the wrong hardware version.");
		this.loggerNetworkNumber = loggerNetworkNumber;
		this.requiredHardware = requiredHardware;
		this.targetHardware = targetHardware;
	}

	public WrongHardwareException(String detailMessage, int requiredHardware, int targetHardware) {
		super(detailMessage);
		this.requiredHardware = requiredHardware;
		this.targetHardware = targetHardware;
	}

	/**
	 * The second argument is stored as the found hardware version and is read back through
	 * getTargetHardware.
	 */
	public WrongHardwareException(int requiredHardware, int targetFirmware) {
		super("The device has the wrong hardware version.");
		this.requiredHardware = requiredHardware;
		this.targetHardware = targetFirmware;
	}

	public int getLoggerNetworkNumber() {
		return loggerNetworkNumber;
	}

	public int getRequiredHardware() {
		return requiredHardware;
	}

	public int getTargetHardware() {
		return targetHardware;
	}
}
