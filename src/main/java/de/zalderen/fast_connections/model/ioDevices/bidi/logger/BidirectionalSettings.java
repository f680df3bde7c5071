/*
 * Holds the settings that only the data logger uses: per-day online times, measurement start time
 * and on/off flag, sending interval, transmission power and whether sent signals are also stored
 * locally, plus the device's system info and daylight saving time setting. The values are plain
 * fields behind getters and setters that check nothing. The full constructor sets every field
 * except daylight saving time. The default constructor only prepares seven empty day slots. The
 * copy constructor builds a new AzDayTimes for each day but shares the system info and daylight
 * saving objects with its source.
 */
package de.zalderen.fast_connections.model.ioDevices.bidi.logger;

import de.zalderen.fast_connections.model.ioDevices.InterfaceLoggerOperatingModes;
import de.zalderen.fast_connections.model.ioDevices.bidi.summertime.DayLightSavingTime;

//Dies Klasse enthält alle auschliesslich für den Datenlogger relevanten Einstellungen
public class BidirectionalSettings implements InterfaceLoggerOperatingModes {
	//TransmissionPower Werte für den Datenlooger
	public static final short TRANSMISSION_POWER_LOW = 3;
	/**
	 * Intended values for transmissionPower; neither the constructor nor setTransmissionPower
	 * checks a value against them.
	 */
	public static final short TRANSMISSION_POWER_MEDIUM = 4;
	public static final short TRANSMISSION_POWER_HIGH = 5;
	
	//beinhaltet die Tage mit Startzeit und Stoppzeit
	private AzDayTimes[] onlineTimes;
	// Einschaltzeit der Messung
	private int measurStartTime;
	// gibt an ob die Messung ein- oder ausgeschaltet ist
	private boolean measurementOn;
	// Sendeintervall
	private int sendingIntervall;
	// Senderleistung des LoggerDevices
	private short transmissionPower;
	// gibt an, ob das Senden von Signalen auch lokal gespeichert werden (melden)
	private boolean saveSignalTransmission;
	
	
	private LoggerSystemInfo systemInfo;
	
	/**
	 * The full constructor does not take this, so it stays null there until setDayLightSavingTime
	 * is called.
	 */
	private DayLightSavingTime dayLightSavingTime;
	
	
	public BidirectionalSettings(AzDayTimes[] onlineTimes, int measurStartTime,
			boolean measurementOn, short transmissionPower,
			boolean saveSignalTransmission, LoggerSystemInfo systemInfo,
			int sendingIntervall) {
		super();
		this.onlineTimes = onlineTimes;
		this.measurStartTime = measurStartTime;
		this.measurementOn = measurementOn;
		this.transmissionPower = transmissionPower;
		this.saveSignalTransmission = saveSignalTransmission;
		this.systemInfo = systemInfo;
		this.sendingIntervall = sendingIntervall;
	}
	
	/**
	 * Leaves systemInfo and dayLightSavingTime null and all numbers zero or false; the seven slots
	 * of onlineTimes start null.
	 */
	public BidirectionalSettings() {
		onlineTimes = new AzDayTimes[7];
		systemInfo = null;
	}
	
	public BidirectionalSettings(BidirectionalSettings copySource)
	{
		super();
		this.measurStartTime = copySource.getMeasurStartTime();
		this.measurementOn = copySource.isMeasurementOn();
		this.transmissionPower = copySource.getTransmissionPower();
		this.saveSignalTransmission = copySource.isSaveSignalTransmission();
		this.sendingIntervall = copySource.getSendingIntervall();
		this.systemInfo = copySource.getSystemInfo();
		this.dayLightSavingTime = copySource.getDayLightSavingTime();
		// A new seven-slot array is filled by index, so the source array may hold at most seven
		// entries; a null source array or null entries leave null slots.
		this.onlineTimes = new AzDayTimes[7];
		
		
		
		final AzDayTimes[] onlineTimes = copySource.getOnlineTimes();
		if(onlineTimes != null)
		{
			for(int i = 0; i < onlineTimes.length; i++)
			{
				if(onlineTimes[i] != null)
				{
					this.onlineTimes[i] = new AzDayTimes(onlineTimes[i]);
				}
			}
		}
	}

	public AzDayTimes[] getOnlineTimes() {
		return onlineTimes;
	}

	/**
	 * Stores the given array itself, and getOnlineTimes returns that same array, so later changes
	 * by the caller show up in these settings.
	 */
	public void setOnlineTimes(AzDayTimes[] onlineTimes) {
		this.onlineTimes = onlineTimes;
	}

	/**
	 * dayOfWeek is one-based: 1 reads slot 0 and 7 reads slot 6; other values throw
	 * ArrayIndexOutOfBoundsException.
	 */
	public AzDayTimes getOnlineTime(int dayOfWeek) {
		return onlineTimes[dayOfWeek-1];
	}
	
	
	public int getMeasurStartTime() {
		return measurStartTime;
	}

	public void setMeasurStartTime(int measurStartTime) {
		this.measurStartTime = measurStartTime;
	}

	public boolean isMeasurementOn() {
		return measurementOn;
	}

	public void setMeasurementOn(boolean measurementOn) {
		this.measurementOn = measurementOn;
	}

	public short getTransmissionPower() {
		return transmissionPower;
	}

	public void setTransmissionPower(short powerState) {
		this.transmissionPower = powerState;
	}

	public boolean isSaveSignalTransmission() {
		return saveSignalTransmission;
	}

	public void setSaveSignalTransmission(boolean saveSignalTransmission) {
		this.saveSignalTransmission = saveSignalTransmission;
	}

	public LoggerSystemInfo getSystemInfo() {
		return systemInfo;
	}

	public void setSystemInfo(LoggerSystemInfo systemInfo) {
		this.systemInfo = systemInfo;
	}

	public int getSendingIntervall() {
		return sendingIntervall;
	}

	public void setSendingIntervall(int sendingIntervall) {
		this.sendingIntervall = sendingIntervall;
	}

	public DayLightSavingTime getDayLightSavingTime() {
		return dayLightSavingTime;
	}

	public void setDayLightSavingTime(DayLightSavingTime dayLightSavingTime) {
		this.dayLightSavingTime = dayLightSavingTime;
	}

}
