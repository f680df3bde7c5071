/*
 * Holds the full configuration and last reported state of one logger: seven daily online windows,
 * seven LoRa windows, daylight-saving setup, LoRa settings, identity numbers, versions, timing
 * values and read/write timestamps. The no-argument constructor fills every field with fixed
 * defaults and stamps the logger time with the host clock. The serial-number constructor runs
 * those defaults first and then sets only the serial number. The full constructor stores each
 * argument exactly as passed, with no defaults or checks. Arrays and nested objects are kept and
 * handed out by reference, so editing an array obtained from a getter changes this object too.
 */
package de.zalderen.fast_connections.model.ioDevices.hs;

import de.zalderen.fast_connections.model.ioDevices.bidi.logger.AzDayTimes;
import de.zalderen.fast_connections.model.ioDevices.bidi.summertime.DayLightSavingTime;

import java.util.Arrays;

public class HsLoggerSettings implements InterfaceHsLoggerOperatingModes{

	/**
	 * Shared sentinel for both hsLoggerID and serialNumber; isSerialNumberSet and isHsLoggerIdSet
	 * treat a stored -1 as "not set", so a real value of -1 cannot be told apart from an unset
	 * one.
	 */
	public static final int SERIAL_NUMBER_OR_ID_NOT_SET = -1;
	
	/**
	 * Array slot i holds the entry for day number i + 1, as the default constructor lays it out
	 * (slot 0 is day 1, slot 6 is day 7).
	 */
	private AzDayTimes[] onlineTimes = null;
	private LoraDayTimes[] loraOnlineTimes = null;
	private DayLightSavingTime dayLightSavingTime = null;
	private LoraSettings loraSettings = null;
	
	private int hsLoggerID = SERIAL_NUMBER_OR_ID_NOT_SET;
	private int serialNumber = SERIAL_NUMBER_OR_ID_NOT_SET;
	private int softwareVersion;
	private int hardwareVersion;
	private long loggerSystemTime;
	/**
	 * Defaults to 0, which equals TRANSMISSION_SENDING_STATE_ON below.
	 */
	private int sendingActiveOrMinuts;
	private int measurementNigthTime;
	private boolean messungNightActive;
	private int transmissionPower;
	private int intervallTime;
	private long sendingStopTime;
	private int magnetOntime;
	
	private int batteryVoltage;
	private long lastReadingTime;
	private long lastWritingTime;
	
	/**
	 * The OFF value 65535 is 0xFFFF, the largest unsigned 16-bit number.
	 */
	public static final int TRANSMISSION_SENDING_STATE_OFF = 65535;
	public static final int TRANSMISSION_SENDING_STATE_ON = 0;
	
	public HsLoggerSettings() {
		super();
		// Seven entries, one per day number 1 to 7, all active and otherwise identical, so a fresh
		// object has a uniform week.
		this.onlineTimes = new AzDayTimes[7];
		this.onlineTimes[0] = new AzDayTimes(true, 1, 480, 480, 0, 0, 1, 1);
		this.onlineTimes[1] = new AzDayTimes(true, 2, 480, 480, 0, 0, 1, 1);
		this.onlineTimes[2] = new AzDayTimes(true, 3, 480, 480, 0, 0, 1, 1);
		this.onlineTimes[3] = new AzDayTimes(true, 4, 480, 480, 0, 0, 1, 1);
		this.onlineTimes[4] = new AzDayTimes(true, 5, 480, 480, 0, 0, 1, 1);
		this.onlineTimes[5] = new AzDayTimes(true, 6, 480, 480, 0, 0, 1, 1);
		this.onlineTimes[6] = new AzDayTimes(true, 7, 480, 480, 0, 0, 1, 1);
		
		this.loraOnlineTimes = new LoraDayTimes[7];
		// The duration 45 equals LoraDayTimes.LORA_DEFAULT_DURATION, and each day gets the same
		// start value of 360.
		this.loraOnlineTimes[0] = new LoraDayTimes(true, 1, 360, 45);
		this.loraOnlineTimes[1] = new LoraDayTimes(true, 2, 360, 45);
		this.loraOnlineTimes[2] = new LoraDayTimes(true, 3, 360, 45);
		this.loraOnlineTimes[3] = new LoraDayTimes(true, 4, 360, 45);
		this.loraOnlineTimes[4] = new LoraDayTimes(true, 5, 360, 45);
		this.loraOnlineTimes[5] = new LoraDayTimes(true, 6, 360, 45);
		this.loraOnlineTimes[6] = new LoraDayTimes(true, 7, 360, 45);
		
		this.dayLightSavingTime = DayLightSavingTime.createDayLightSavingTime(1);
		this.loraSettings = new LoraSettings();
		
		this.softwareVersion = 0;
		this.hardwareVersion = 0;
		// Uses the host's current epoch milliseconds, so two default objects created at different
		// moments differ in this field.
		this.loggerSystemTime = System.currentTimeMillis();
		this.sendingActiveOrMinuts = 0;
		this.measurementNigthTime = 120;
		this.messungNightActive = true;
		this.transmissionPower = 4;
		this.intervallTime = 8;
		this.sendingStopTime = 0;
		this.magnetOntime = 5;
		
		this.batteryVoltage = 0;
		this.lastReadingTime = 0;
		this.lastWritingTime = 0;
	}

	/**
	 * this() must run first so that every default is in place before the serial number is applied.
	 */
	public HsLoggerSettings(int serialNumber) {
		this();
		// The field initializer already holds the sentinel, so this line only restates that a
		// logger built from a serial number starts without an ID.
		this.hsLoggerID = SERIAL_NUMBER_OR_ID_NOT_SET;
		this.serialNumber = serialNumber;
	}
	
	/**
	 * Takes serialNumber before hsLoggerID, the reverse of the field order. Null arrays or objects
	 * are stored as given, and the arrays are not copied.
	 */
	public HsLoggerSettings(
			int serialNumber
			, int hsLoggerID
			, AzDayTimes[] onlineTimes
			, LoraDayTimes[] loraOnlineTimes
			, DayLightSavingTime dayLightSavingTime
			, LoraSettings loraSettings
			, int softwareVersion
			, int hardwareVersion
			, long loggerSystemTime
			, int sendingActiveOrMinuts
			, int measurementNigthTime
			, boolean messungNightActive
			, int transmissionPower
			, int intervallTime
			, long sendingStopTime
			, int magnetOntime
			, int batteryVoltage
			, long lastReadingTime
			, long lastWritingTime) {
		super();
		this.hsLoggerID = hsLoggerID;
		this.serialNumber = serialNumber;
		this.onlineTimes = onlineTimes;
		this.loraOnlineTimes = loraOnlineTimes;
		this.dayLightSavingTime = dayLightSavingTime;
		this.loraSettings = loraSettings;
		this.softwareVersion = softwareVersion;
		this.hardwareVersion = hardwareVersion;
		this.loggerSystemTime = loggerSystemTime;
		this.sendingActiveOrMinuts = sendingActiveOrMinuts;
		this.measurementNigthTime = measurementNigthTime;
		this.messungNightActive = messungNightActive;
		this.transmissionPower = transmissionPower;
		this.intervallTime = intervallTime;
		this.sendingStopTime = sendingStopTime;
		this.magnetOntime = magnetOntime;
		this.batteryVoltage = batteryVoltage;
		this.lastReadingTime = lastReadingTime;
		this.lastWritingTime = lastWritingTime;
	}

	public AzDayTimes[] getOnlineTimes() {
		return onlineTimes;
	}

	public void setOnlineTimes(AzDayTimes[] onlineTimes) {
		this.onlineTimes = onlineTimes;
	}

	public DayLightSavingTime getDayLightSavingTime() {
		return dayLightSavingTime;
	}

	public void setDayLightSavingTime(DayLightSavingTime dayLightSavingTime) {
		this.dayLightSavingTime = dayLightSavingTime;
	}
	
	/**
	 * True for any value other than -1, including 0.
	 */
	public boolean isSerialNumberSet() {
		return (this.serialNumber != SERIAL_NUMBER_OR_ID_NOT_SET);
	}
	
	public boolean isHsLoggerIdSet() {
		return (this.hsLoggerID != SERIAL_NUMBER_OR_ID_NOT_SET);
	}
	
	public int getHsLoggerID() {
		return hsLoggerID;
	}

	public int getSerialNumber() {
		return serialNumber;
	}

	public LoraSettings getLoraSettings() {
		return loraSettings;
	}

	/**
	 * Only the ID has a setter; the serial number can be set only through a constructor.
	 */
	public void setHsLoggerID(int hsLoggerID) {
		this.hsLoggerID = hsLoggerID;
	}
	
	public void setLoraSettings(LoraSettings loraSettings) {
		this.loraSettings = loraSettings;
	}

	public int getSoftwareVersion() {
		return softwareVersion;
	}

	public void setSoftwareVersion(int softwareVersion) {
		this.softwareVersion = softwareVersion;
	}

	public int getHardwareVersion() {
		return hardwareVersion;
	}

	public void setHardwareVersion(int hardwareVersion) {
		this.hardwareVersion = hardwareVersion;
	}

	public long getLoggerSystemTime() {
		return loggerSystemTime;
	}

	public void setLoggerSystemTime(long loggerSystemTime) {
		this.loggerSystemTime = loggerSystemTime;
	}

	public int getSendingActiveOrMinuts() {
		return sendingActiveOrMinuts;
	}

	public void setSendingActiveOrMinuts(int sendingActiveOrMinuts) {
		this.sendingActiveOrMinuts = sendingActiveOrMinuts;
	}

	public int getMeasurementNigthTime() {
		return measurementNigthTime;
	}

	public void setMeasurementNigthTime(int measurementNigthTime) {
		this.measurementNigthTime = measurementNigthTime;
	}

	public boolean isMessungNightActive() {
		return messungNightActive;
	}

	public void setMessungNightActive(boolean messungNightActive) {
		this.messungNightActive = messungNightActive;
	}

	public int getTransmissionPower() {
		return transmissionPower;
	}

	public void setTransmissionPower(int transmissionPower) {
		this.transmissionPower = transmissionPower;
	}

	public int getIntervallTime() {
		return intervallTime;
	}

	public void setIntervallTime(int intervallTime) {
		this.intervallTime = intervallTime;
	}

	public long getSendingStopTime() {
		return sendingStopTime;
	}

	public void setSendingStopTime(long sendingStopTime) {
		this.sendingStopTime = sendingStopTime;
	}

	public int getMagnetOntime() {
		return magnetOntime;
	}

	public void setMagnetOntime(int magnetOntime) {
		this.magnetOntime = magnetOntime;
	}

	public LoraDayTimes[] getLoraOnlineTimes() {
		return loraOnlineTimes;
	}

	public void setLoraOnlineTimes(LoraDayTimes[] loraOnlineTimes) {
		this.loraOnlineTimes = loraOnlineTimes;
	}

	
	public int getBatteryVoltage() {
		return batteryVoltage;
	}

	public void setBatteryVoltage(int batteryVoltage) {
		this.batteryVoltage = batteryVoltage;
	}
	
	public long getLastReadingTime() {
		return lastReadingTime;
	}

	public void setLastReadingTime(long lastReadingTime) {
		this.lastReadingTime = lastReadingTime;
	}

	public long getLastWritingTime() {
		return lastWritingTime;
	}

	public void setLastWritingTime(long lastWritingTime) {
		this.lastWritingTime = lastWritingTime;
	}

	@Override
	public String toString() {
		// Arrays.toString prints each element through its own toString, and prints "null" for a
		// null array instead of throwing.
		return "HsLoggerSettings{onlineTimes=" + Arrays.toString(onlineTimes) + ", loraOnlineTimes="
				+ Arrays.toString(loraOnlineTimes) + ", dayLightSavingTime=" + dayLightSavingTime + ", loraSettings="
				+ loraSettings + ", hsLoggerID=" + hsLoggerID + ", serialNumber=" + serialNumber + ", softwareVersion="
				+ softwareVersion + ", hardwareVersion=" + hardwareVersion + ", loggerSystemTime=" + loggerSystemTime
				+ ", sendingActiveOrMinuts=" + sendingActiveOrMinuts + ", measurementNigthTime=" + measurementNigthTime
				+ ", messungNightActive=" + messungNightActive + ", transmissionPower=" + transmissionPower
				+ ", intervallTime=" + intervallTime + ", sendingStopTime=" + sendingStopTime + ", magnetOntime="
				+ magnetOntime + ", batteryVoltage=" + batteryVoltage + ", lastReadingTime=" + lastReadingTime
				+ ", lastWritingTime=" + lastWritingTime + "}";
	}
	
}
