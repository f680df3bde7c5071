/*
 * Read-only snapshot of a logger's identity, clock, versions, battery value and two activity
 * flags; the constructor sets every value once, and getters are the only access.
 */
package de.zalderen.fast_connections.model.ioDevices.hs;

public class HsLoggerSystemInfo {
	
	private int hsLoggerID;
	private int serialNumber;
	/**
	 * The value is passed in and returned unchanged; nothing here converts it to epoch time.
	 */
	private long systemTimeFrom2000;
	private int softwareVersion;
	private int hardwareVersion;
	private int batteryVoltage;
	private boolean loraNetworkActive;
	private boolean transmitterActive;
	
	/**
	 * Parameter order is hsLoggerID then serialNumber, the opposite of HsLoggerSettings' full
	 * constructor, so both must be checked when mapping one onto the other.
	 */
	public HsLoggerSystemInfo(int hsLoggerID, int serialNumber, long systemTimeFrom2000, int softwareVersion,
			int hardwareVersion, int batteryVoltage, boolean loraNetworkActive, boolean transmitterActive) {
		super();
		this.hsLoggerID = hsLoggerID;
		this.serialNumber = serialNumber;
		this.systemTimeFrom2000 = systemTimeFrom2000;
		this.softwareVersion = softwareVersion;
		this.hardwareVersion = hardwareVersion;
		this.batteryVoltage = batteryVoltage;
		this.loraNetworkActive = loraNetworkActive;
		this.transmitterActive = transmitterActive;
	}

	public long getSystemTimeFrom2000() {
		return systemTimeFrom2000;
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

	public boolean isLoraNetworkActive() {
		return loraNetworkActive;
	}

	public boolean isTransmitterActive() {
		return transmitterActive;
	}
	
	public int getHsLoggerID() {
		return hsLoggerID;
	}
	
	public int getSerialNumber() {
		return serialNumber;
	}
	
}
