/*
 * Signals that the ServiceMaster has an unexpected firmware version, and holds the required and
 * found versions, which are -1 when not given. ExceptionWrapper divides each by 100 and prints it
 * with two decimals in the current locale, so 123 shows as 1.23 under an English locale.
 */
package de.zalderen.fast_connections.model.Exceptions;

public class WrongServiceMasterFirmwareException extends Exception {
	
	private int requiredFirmware = -1;
	private int targetFirmware = -1;
	
	public WrongServiceMasterFirmwareException() {
		super("The ServiceMaster has the wrong firmware version.");
		
	}

	public WrongServiceMasterFirmwareException(String detailMessage) {
		super(detailMessage);
	}
	
	public WrongServiceMasterFirmwareException(int requiredFirmware, int targetFirmware) {
		super("The ServiceMaster has the wrong firmware version.");
		this.requiredFirmware = requiredFirmware;
		this.targetFirmware = targetFirmware;
		
	}

	public WrongServiceMasterFirmwareException(String detailMessage, int requiredFirmware, int targetFirmware) {
		super(detailMessage);
		this.requiredFirmware = requiredFirmware;
		this.targetFirmware = targetFirmware;
	}
	
	public int getRequiredFirmware(){
		return requiredFirmware;
	}
	
	public int getTargetFirmware(){
		return targetFirmware;
	}
}
