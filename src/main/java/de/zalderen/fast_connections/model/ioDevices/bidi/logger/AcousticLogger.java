/*
 * Models one acoustic logger reading: receiver time, the logger's own time, serial and network
 * numbers, leak state, amplification, level values, and a map of level entries keyed by date. The
 * constructor that takes a network number marks the logger bidirectional and creates a
 * BidirectionalSettings object. The other constructor marks it not bidirectional, copies the
 * serial number into the network number and leaves the settings null. Online times, measuring
 * start, transmission power, system info, sending interval and summer time counter are forwarded
 * to that settings object, so on a non-bidirectional logger those setters do nothing and the
 * getters return null, -1 or false. Identity for equals and hashCode rests on the network and
 * serial numbers only.
 */
package de.zalderen.fast_connections.model.ioDevices.bidi.logger;

import de.zalderen.fast_connections.model.ioDevices.bidi.summertime.DayLightSavingTime;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

public class AcousticLogger
{
	/**
	 * Recognized dayVersion values; both day-version getters map them to 1, 14 and 21 and any
	 * other value to -999.
	 */
	public static final String ONE_DAY_VERSION = "ONE_DAY_VERSION";
	public static final String FOURTEEN_DAY_VERSION  = "FOURTEEN_DAY_VERSION";
	public static final String TWENTY_ONE_DAY_VERSION= "TWENTY_ONE_DAY_VERSION";

	/**
	 * Sentinel held by longitude, latitude and altitude while no position is known; both
	 * constructors and clearGpsCoordinates set all three to it.
	 */
	public static final int NO_GPS_COORDINATES_SET   = -999;
	
	/**
	 * Sentinel for an unknown battery voltage; isBatteryCritical needs a value above it, so an
	 * unknown voltage is never critical.
	 */
	public static final int BATTERY_VOLTAGE_NO_SET = -999;
	
	public static final int LOGGER_IS_NOT_WAKEABLE = 0;
	
	/**
	 * Inclusive upper bound of the voltage range that isBatteryCritical reports as critical.
	 */
	private static final int CRITICAL_BATTERY_VOLTAGE = 3000;
	private static final int LOGGER_IS_WAKEABLE       = 1;
	
	/**
	 * When this object's network number equals this value, equals compares serial numbers only.
	 */
	public static final long NO_NETWORK_NUMBER_AVAILABLE = -999;
	
	public static final int LEAK_STATE_NO_LEAK       = 0;
	public static final int LEAK_STATE_POSSIBLE_LEAK = 1;
	public static final int LEAK_STATE_LEAK          = 2;
	
	/**
	 * The two codings use opposite numbers: low is 0 in the new one and 1 in the old, high the
	 * reverse, so an amplification value has to be read against the right coding.
	 */
	public static final int MEASUREMENT_AMPLIFICATION_NEW_LOW  = 0;
	public static final int MEASUREMENT_AMPLIFICATION_NEW_HIGH = 1;
	public static final int MEASUREMENT_AMPLIFICATION_OLD_LOW  = 1;
	public static final int MEASUREMENT_AMPLIFICATION_OLD_HIGH = 0;

	private Date   dateTimeReciver      = null;
	private Date   timeLogger           = null;
	private int    serialNumber         = -1;
	private int    leakState            = LEAK_STATE_NO_LEAK;
	private int    aplyfication         = 0;
	private int    actualLow            = 0;
	private int    actualHigh           = 0;
	private int    baseLevel            = 0;
	
	private String infoText             = null;
	private String dayVersion           = null;
	/**
	 * May be null, in which case addLevel, getLevelForDate, getLevelDates and updateLeakstate fall
	 * back instead of touching it.
	 */
	private HashMap<LevelDate, AzLoggerLevel> level;

	private long   networkNumber = -1;
	
	// GPS Koordinaten
	private double longitude     = NO_GPS_COORDINATES_SET;
	private double latitude      = NO_GPS_COORDINATES_SET;
	private double altitude      = NO_GPS_COORDINATES_SET;
	
	// Boolean für die Kennzeichnung ob der übergebene Logger ein Bidirektonionaler ist
	private boolean bidiLogger = false;
	
	private int 	batteryVoltage = BATTERY_VOLTAGE_NO_SET;
	/**
	 * Compared with the private LOGGER_IS_WAKEABLE value 1 in isWakable; only a bidirectional
	 * logger lets setWakeupMode change it.
	 */
	private int     wakeupMode     = LOGGER_IS_NOT_WAKEABLE;	
	
	/**
	 * Non-null exactly when bidiLogger is true; each delegating accessor below checks it for null.
	 */
	private BidirectionalSettings biSettings = null;
	
	/**
	 * Result of the last checkTimeDrift call; false until then.
	 */
	private boolean timeDrift = false;
	
	/**
	 * Bidirectional form: battery voltage and wake-up mode come from the caller, the settings
	 * object is created, GPS values start at the sentinel and the drift flag at false.
	 */
	public AcousticLogger(int serialNumber, long networkNumber, Date dateTimeReciver, Date timeLogger, int leakState,
			int aplyfication, int actualLow, int actualHigh, int baseLevel, String infoText, String dayVersion,
			HashMap<LevelDate, AzLoggerLevel> level, int weakeUpMode, int batteryVoltage)
	{
		super();
		this.serialNumber = serialNumber;
		this.networkNumber = networkNumber;
		this.dateTimeReciver = dateTimeReciver;
		this.timeLogger = timeLogger;
		this.leakState  = leakState;
		this.aplyfication = aplyfication;
		this.actualLow = actualLow;
		this.actualHigh= actualHigh;
		this.baseLevel = baseLevel;
		this.infoText = infoText;
		this.dayVersion = dayVersion;
		this.level = level;
		this.setLoggerBidirectional(true);
		this.clearGpsCoordinates();
		this.batteryVoltage = batteryVoltage;
		this.wakeupMode     = weakeUpMode;
		this.timeDrift      = false;
	} // end public AcousticLogger()	
	
	/**
	 * Form for a logger without the bidirectional interface: battery voltage and wake-up mode are
	 * fixed at not set and not wakeable, and setBatteryVoltage and setWakeupMode later ignore
	 * changes.
	 */
	public AcousticLogger(int serialNumber, Date dateTimeReciver, Date timeLogger, int leakState,
			int aplyfication, int actualLow, int actualHigh, int baseLevel, String infoText, String dayVersion,
			HashMap<LevelDate, AzLoggerLevel> level)
	{
		super();
		this.serialNumber = serialNumber;
		this.networkNumber = serialNumber;
		this.dateTimeReciver = dateTimeReciver;
		this.timeLogger = timeLogger;
		this.leakState  = leakState;
		this.aplyfication = aplyfication;
		this.actualLow = actualLow;
		this.actualHigh= actualHigh;
		this.baseLevel = baseLevel;
		this.infoText = infoText;
		this.dayVersion = dayVersion;
		this.level = level;
		
		this.setLoggerBidirectional(false);
		this.clearGpsCoordinates();
		this.batteryVoltage = BATTERY_VOLTAGE_NO_SET;
		this.wakeupMode     = LOGGER_IS_NOT_WAKEABLE;
		this.timeDrift      = false;
	} // end public AcousticLogger()

	/**
	 * Sets the drift flag when receiver and logger time differ by more than the limit in either
	 * direction. For example, receiver 10000 ms and logger 5000 ms give 5000, so a limit of 3000
	 * sets true and a limit of 5000 sets false. A null date throws inside the try, and the catch
	 * clears the flag.
	 */
	public void checkTimeDrift(long timeDriftInMilli)
	{
		try
		{
			long timeDriftlongActual = Math.abs(this.dateTimeReciver.getTime()-this.timeLogger.getTime());
			
			if (timeDriftlongActual > timeDriftInMilli)
			{
				this.timeDrift= true;
			}
			else
			{
				this.timeDrift= false;
			}
			
		}
		catch(Exception e)
		{
			this.timeDrift= false;
		}
	} // end public void checkTimeDrift()
	
	public boolean isTimeDrift()
	{
		return timeDrift;
	}
	
	/**
	 * Keeps bidiLogger and biSettings in step: true always creates a fresh settings object and
	 * false drops it, so the flag decides whether the delegating accessors have anything to act
	 * on.
	 */
	private void setLoggerBidirectional(boolean bidiLogger)
	{
		// Kontrolle ob der derzeitige Logger eine Bidimschnittstelle besitzt
		if (bidiLogger)
		{
			this.bidiLogger = true;
			
			// Erzeugen des Einstellungsobjektes der Bidimreihe
			biSettings = new BidirectionalSettings();
		}
		else // Der derzeitige Logger ist keiner der Bidireihe
		{
			this.bidiLogger = false;
			this.biSettings = null;
		}
		
	} // end private void setLoggerBidirectional()
	
	public boolean isBidiLogger()
	{
		return this.bidiLogger;
	}
	
	/**
	 * dayVersion must not be null here, since equals is called on it; a null throws
	 * NullPointerException.
	 */
	public String getDayVersionAsStringNumber()
	{
		if (this.dayVersion.equals(AcousticLogger.ONE_DAY_VERSION))
		{
			return "1";
		}
		else if (this.dayVersion.equals(AcousticLogger.FOURTEEN_DAY_VERSION))
		{
			return "14";
		}
		else if (this.dayVersion.equals(AcousticLogger.TWENTY_ONE_DAY_VERSION))
		{
			return "21";
		}
		else
		{
			return "-999";
		}
	} // end public String getDayVersionAsStringNumber()
	
	public int getDayVersionAsInteger()
	{
		if (this.dayVersion.equals(AcousticLogger.ONE_DAY_VERSION))
		{
			return 1;
		}
		else if (this.dayVersion.equals(AcousticLogger.FOURTEEN_DAY_VERSION))
		{
			return 14;
		}
		else if (this.dayVersion.equals(AcousticLogger.TWENTY_ONE_DAY_VERSION))
		{
			return 21;
		}
		else
		{
			return -999;
		}
		
	} // end public int getDayVersionAsInteger()

	public int getSerialNumber()
	{
		return serialNumber;
	}

	public long getNetworkNumber()
	{
		return networkNumber;
	}

	public Date getDateTimeReciver()
	{
		return dateTimeReciver;
	}

	public Date getTimeLogger()
	{
		return timeLogger;
	}

	public int getLeakState()
	{
		return leakState;
	}

	public int getAplyfication()
	{
		return aplyfication;
	}

	public void setAplyfication(int aplyfication)
	{
		this.aplyfication = aplyfication;
	}

	public int getActualLow()
	{
		return actualLow;
	}

	public synchronized void setActualLow(int actualLow)
	{
		this.actualLow = actualLow;
	}

	public int getActualHigh()
	{
		return actualHigh;
	}

	public synchronized void setActualHigh(int actualHigh)
	{
		this.actualHigh = actualHigh;
	}

	public int getBaseLevel()
	{
		return baseLevel;
	}

	public synchronized void setBaseLevel(int baseLevel)
	{
		this.baseLevel = baseLevel;
	}

	public String getInfoText()
	{
		return infoText;
	}

	public void setInfoText(String infoText)
	{
		this.infoText = infoText;
	}

	public String getDayVersion()
	{
		return dayVersion;
	}

	public HashMap<LevelDate, AzLoggerLevel> getLevel()
	{
		return level;
	}
	
	/**
	 * Adds the entry only if its date is not yet a key, so an existing entry for that date is
	 * never replaced. Returns false when the date is present or there is no map, and newLevel must
	 * not be null.
	 */
	public boolean addLevel(AzLoggerLevel newLevel)
	{
		if (level!=null)
		{
			LevelDate levelDate = newLevel.getLevelDate();
			if (!this.level.containsKey(levelDate))
			{
				this.level.put(levelDate, newLevel);
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Returns null when the map is null or empty, or has no entry for the date.
	 */
	public AzLoggerLevel getLevelForDate(LevelDate levelDate)
	{
		if (this.level!=null&&this.level.size()>0)
		{
			return this.level.get(levelDate);
		}
		else
		{
			return null;
		}
	}
	
	/**
	 * Iterates the map's live key set, so removing through the iterator removes map entries too;
	 * returns null when there is no map.
	 */
	public Iterator<LevelDate> getLevelDates()
	{
		if (this.level!=null)
		{
			return this.level.keySet().iterator();
		}
		else
		{
			return null;
		}
	}
	
	public double getLongitude()
	{
		return longitude;
	}

	public void setLongitude(double longitude)
	{
		this.longitude = longitude;
	}

	public double getLatitude()
	{
		return latitude;
	}

	public void setLatitude(double latitude)
	{
		this.latitude = latitude;
	}

	public double getAltitude()
	{
		return altitude;
	}

	public void setAltitude(double altitude)
	{
		this.altitude = altitude;
	}
	
	public void clearGpsCoordinates()
	{
		this.longitude = latitude = altitude = NO_GPS_COORDINATES_SET;
	}
	
	public boolean isGpsCoordinatesSet()
	{
		// Only latitude and longitude are checked, so a position counts as set once either differs
		// from the sentinel, whatever altitude holds.
		return (this.latitude != NO_GPS_COORDINATES_SET || this.longitude != NO_GPS_COORDINATES_SET);
	}
	
	public int getBatteryVoltage()
	{
		return this.batteryVoltage;
	}
	
	public int getWakeupMode()
	{
		return this.wakeupMode;
	}
	
	public void setBatteryVoltage(int batteryVoltage)
	{
		if (this.bidiLogger)
		{
			this.batteryVoltage = batteryVoltage;
		}
	}
	
	public void setWakeupMode(int wakeupMode)
	{
		if (this.bidiLogger)
		{
			this.wakeupMode = wakeupMode;
		}
	}
	
	public boolean isBatteryCritical()
	{
		// Critical means a known voltage at or below 3000: 2950 gives true, 3100 false, and the
		// sentinel -999 false.
		return ((this.batteryVoltage > BATTERY_VOLTAGE_NO_SET) && (this.batteryVoltage <= CRITICAL_BATTERY_VOLTAGE)); 
	}
	
	public boolean isWakable()
	{
		// Kontrolle ob der Logger bidirektional und weckbar ist
		return (this.bidiLogger && (this.wakeupMode == LOGGER_IS_WAKEABLE));
	}
	
	public AzDayTimes[] getOnlineTimes()
	{
		if (this.biSettings == null)
		{
			return null;
		}
		else
		{
			return this.biSettings.getOnlineTimes();
		}
	}
	
	public AzDayTimes getOnlineTime(int dayID)
	{
		if (this.biSettings == null)
		{
			return null;
		}
		else
		{
			return this.biSettings.getOnlineTime(dayID);
		}
	}
	
	public void setOnlimeTimes(AzDayTimes[] azDayTimes)
	{
		// Sind die Onlinezeiten null, werden sie nicht in die Settings übernommen
		if (this.biSettings != null && azDayTimes!= null)
		{
			this.biSettings.setOnlineTimes(azDayTimes);
		}
	}
	
	public int getMeasurStartTime()
	{
		if (this.biSettings == null)
		{
			return -1;
		}
		else
		{
			return this.biSettings.getMeasurStartTime();
		}
	}
	
	public void setMeasurStartTime(int measurementTime)
	{
		if (this.biSettings != null)
		{
			this.biSettings.setMeasurStartTime(measurementTime);
		}
	}

	public void setTransmisPower(short powerState)
	{
		if (this.biSettings != null)
		{
			this.biSettings.setTransmissionPower(powerState);
		}
	}
	
	public short getTransmisPower()
	{
		if (this.biSettings != null)
		{
			return this.biSettings.getTransmissionPower();
		}
		else
		{
			return -1;
		}
	}
	
	public void setMeasuringEnabled(boolean measurementOn)
	{
		if (this.biSettings != null)
		{
			this.biSettings.setMeasurementOn(measurementOn);
		}
	}
	
	public boolean isMeasuringEnabled()
	{
		if (this.biSettings!= null)
		{
			return this.biSettings.isMeasurementOn();
		}
		else
		{
			return false;
		}
	}
	
	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		// The long network number is cast to int, keeping only its low 32 bits. For network 5 and
		// serial 7: 31*1+5 = 36, then 31*36+7 = 1123.
		result = prime * result	+ (int) networkNumber;
		result = prime * result + serialNumber;
		return result;
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		AcousticLogger other = (AcousticLogger) obj;
		// Only this object's network number is tested against the sentinel, so a logger without
		// one equals any logger with the same serial number.
		if (this.networkNumber!=NO_NETWORK_NUMBER_AVAILABLE)
		{
			if (this.networkNumber != other.networkNumber)
			{
				return false;
			}
		}
		if (serialNumber != other.serialNumber)
			return false;

		return true;
	}

	public void setTimeLogger(Date timeLogger)
	{
		this.timeLogger = timeLogger;
	}

	public void setDateTimeReciver(Date dateTimeReciver)
	{
		this.dateTimeReciver = dateTimeReciver;
	}

	public LoggerSystemInfo getSystemInfo() 
	{
		if (this.biSettings != null)
		{
			return this.biSettings.getSystemInfo();
		}
		else
		{
			return null;
		}
	}

	public void setSystemInfo(LoggerSystemInfo systemInfo)
	{
		if (this.biSettings != null)
		{
			this.biSettings.setSystemInfo(systemInfo);
		}
	}
	
	/**
	 * Recomputes leakState from the level map, amplification and base level through
	 * LeakStateCalculator; with no map or an empty one it falls back to no leak.
	 */
	public void updateLeakstate()
	{
		if (this.level!=null&&this.level.size()>0)
		{
			this.leakState = LeakStateCalculator.calculateLeakState14(this.level, this.aplyfication, this.baseLevel);
		}
		else
		{
			this.leakState = LEAK_STATE_NO_LEAK;
		}
	}
	
	public boolean isSaveSignalTransmission()
	{
		if (this.biSettings != null)
		{
			return this.biSettings.isSaveSignalTransmission();
		}
		else
		{
			return false;
		}
		
	}
	
	public void setSaveSignalTransmission(boolean saveSignalTransmission)
	{
		if (this.biSettings != null)
		{
			this.biSettings.setSaveSignalTransmission(saveSignalTransmission);
		}
	}
	
	public int getSendingIntervall()
	{
		if (this.biSettings != null)
		{
			return this.biSettings.getSendingIntervall();
		}
		else
		{
			return -1;
		}
	}
	
	public void setSendingIntervall(int intervall)
	{
		if (this.biSettings != null)
		{
			this.biSettings.setSendingIntervall(intervall);
		}
	}
	
	public DayLightSavingTime getSummerTimeCounter()
	{
		if (this.biSettings != null)
		{
			return this.biSettings.getDayLightSavingTime();
		}
		else
		{
			return null; 
		}
	}
	
	public void setSummerTimeCounter(DayLightSavingTime counter)
	{
		if (this.biSettings != null)
		{
			this.biSettings.setDayLightSavingTime(counter);
		}
	}
	
} // end class AcousticLogger
