/*
 * Read-only snapshot of a logger's status: software and hardware version, battery voltage,
 * calibration value, repeater network state, active flag and taking time.
 */
package de.zalderen.fast_connections.model.ioDevices.bidi.logger;

public class LoggerSystemInfo {
	
	/**
	 * Named values for a network registration state; nothing in this class checks any field
	 * against them.
	 */
	public static final int LOGGER_NO_REGISTRATED_ON_NETWORK = 0;
	public static final int LOGGER_REGISTRATED_ON_NETWORK = 1;
	
	private int softwareVersion;
	private int hardwareVersion;
	private int batteryVoltage;
	private int calibrationValue;
	private int repeaterNetworkState;
	private boolean loggerActive;
	private long takingTime;

	
	/**
	 * Every field is set only here and there are no setters, so a changed status needs a new
	 * instance.
	 */
	public LoggerSystemInfo(int softwareVersion, int hardwareVersion, int batteryVoltage, int calibrationValue, int repeaterNetworkState, boolean loggerActive, long takingTime) 
	{
		super();
		this.softwareVersion = softwareVersion;
		this.hardwareVersion = hardwareVersion;
		this.batteryVoltage = batteryVoltage;
		this.calibrationValue = calibrationValue;
		this.repeaterNetworkState = repeaterNetworkState;
		this.loggerActive = loggerActive;
		this.takingTime = takingTime;
	}
	
	
	public int getSoftwareVersion() {
		return softwareVersion;
	}
	
	public int getHardwareVersion() {
		return hardwareVersion;
	}
	
	public int getBatteryVoltage() {
		return batteryVoltage;
	}
	
	public int getCalibrationValue() {
		return calibrationValue;
	}
	
	public int getRepeaterNetworkState() {
		return repeaterNetworkState;
	}
	
	public boolean isLoggerActive() {
		return loggerActive;
	}
	
	public long getTakingTime() {
		return takingTime;
	}
	

}
