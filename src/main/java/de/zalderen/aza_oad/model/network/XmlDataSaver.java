/*
 * Serializes a list of acoustic loggers into an indented XML file through Android's XmlSerializer,
 * using one shared, lazily created instance. writeListToXmlFile recreates the target file and
 * opens the root element with program and file-version attributes. It then hands each logger to
 * writeLoggerToXml, which nests four sections in a fixed order: the main values, the level
 * history, the bidirectional radio settings and the system info. All date output goes through the
 * two SimpleDateFormat fields set up once in the constructor and shared by every call. Whitespace
 * between elements is written as explicit text nodes, so each section hard-codes its own
 * indentation depth.
 */
package de.zalderen.aza_oad.model.network;

import android.util.Xml;

import de.zalderen.fast_connections.model.ioDevices.bidi.logger.AcousticLogger;
import de.zalderen.fast_connections.model.ioDevices.bidi.logger.AzDayTimes;
import de.zalderen.fast_connections.model.ioDevices.bidi.logger.AzLoggerLevel;
import de.zalderen.fast_connections.model.ioDevices.bidi.logger.LevelDate;
import de.zalderen.fast_connections.model.ioDevices.bidi.logger.LoggerSystemInfo;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

public class XmlDataSaver {

	/**
	 * Filled lazily by getInstance; the constructor is private, so this is the only instance.
	 */
	private static XmlDataSaver instance;
	
	
	
	/**
	 * Synchronized so that two threads calling at once cannot each build an instance; every later
	 * call returns the same object and so the same two date formatters.
	 */
	public static synchronized XmlDataSaver getInstance(){
		if(instance == null){
			instance = new XmlDataSaver();
		}
		return instance;
	}
	
	// AZA 100
	public static final String AZ_PROGRAMM_VERSION = "AZA100 light";
	/**
	 * Written as values of the Program and Version attributes on the root element.
	 */
	public static final String AZ_FILE_VERSION = "File version 2.4";
	
	/**
	 * Element names used by the writer methods; changing any string changes the file format that
	 * readers of these files expect.
	 */
	public static final String AZ_LOGGER_FILE = "Az-Logger-File";
	public static final String AZ_LOGGER = "AZ-Logger";
	public static final String AZ_SERIALNUMBER = "AZ-Serialnumber";
	public static final String AZ_LEAKSTATE = "AZ-Leakstate";
	public static final String RECEIVING_TIME = "Receiving-Time";
	public static final String AMPLIFICATION = "Amplification";
	public static final String BASELEVEL = "Base-Level";
	public static final String ACTUAL_LOW = "Actual-Low";
	public static final String ACTUAL_HIGH = "Actual-High";
	public static final String AZ_LOGGER_INFO = "AZ-Logger-Info";
	public static final String AZ_RESETDATE = "AZ-Reset-Date";
	/**
	 * Has the same string as LSI_BATTERY_VOLTAGE; the two are told apart only by their parent
	 * element, AZ-Logger versus Logger-System-Info.
	 */
	public static final String AZ_BATTERY_VOLTAGE = "Battery-Voltage";
	public static final String AZ_WAKE_UP_MODE = "Wake-up-mode";
	public static final String AZ_PEGEL = "Pegel";
	public static final String AZ_PEGEL_INFO = "Pegel-Info";
	
	// Bidirectional Informations
	
	public static final String BIDIRECTIONAL_INFO = "Bidirectional-Info";
	public static final String BI_NETWORK_NUMBER = "Networknumber";
	public static final String BI_LONGITUDE = "Longitude";
	public static final String BI_LATITUDE = "Latitude";
	public static final String BI_ALTITUDE = "Altitude";
	public static final String BI_MEASURING_TIME	= "Measuring-Time";
	public static final String BI_MEASURING_ON 				= "Measuring-ON";
	public static final String BI_TRANSMISSION_POWER  = "Transmission-Power";
	public static final String BI_SAVE_SIGNAL_TRANSMISSION	 = "Save-Signal-Transmission";
	public static final String BI_SENDING_INTERVALL 		= "Sending-Intervall";
	
	/**
	 * Names for the Online-Times block: one Day element per AzDayTimes entry, with the day as an
	 * attribute and the active flag, two start/duration pairs and two operation modes as children.
	 */
	public static final String BI_DAY_TIME_INFO				= "Online-Times";
	public static final String BI_DAY_TIME_DAY			= "Day";
	public static final String BI_DAY_TIME_ACTIVE		= "Active";
	public static final String BI_DAY_TIME_ONLINE_TIME_ONE	= "Start-One";
	public static final String BI_DAY_TIME_DURATION_ONLINE_TIME_ONE	= "Duration-One";
	public static final String BI_DAY_TIME_ONLINE_TIME_TWO	= "Start-Two";
	public static final String BI_DAY_TIME_DURATION_ONLINE_TIME_TWO	= "Duration-Two";
	public static final String BI_DAY_TIME_OPERATION_MODE_ONE	= "Operation-Mode-One";
	public static final String BI_DAY_TIME_OPERATION_MODE_TWO	= "Operation-Mode-Two";
	
	
	// Logger System Informations
	public static final String LOGGER_SYSTEM_INFO = "Logger-System-Info";
	public static final String LSI_SW_VERSION	= "Software-Version";
	public static final String LSI_HW_VERSION	= "Hardware-Version";
	public static final String LSI_BATTERY_VOLTAGE	= "Battery-Voltage";
	public static final String LSI_CALIBRATION_VALUE	= "Calibration-Value";
	public static final String LSI_REPEATER_NETWORK_STATE	= "RP-Network-State";
	public static final String LSI_LOGGER_ACTIVE_STATE	= "Active-State";
	public static final String LSI_TAKING_TIME	= "Taking-Time";
	
	
	
	
	public static final String ATTRIBUTE_DATE = "Date";
	public static final String ATTRIBUTE_QUALITY = "Quality";
	public static final String ATTRIBUTE_PROGRAMM_VERSION = "Program";
	public static final String ATTRIBUTE_FILE_VERSION = "Version";
	/**
	 * Attribute on each AZ-Logger element, filled from the logger's getDayVersion.
	 */
	public static final String ATTRIBUTE_DAY_VERSION = "Day-Version";
	
	
	/**
	 * Day-only format, used for the Date attribute of each Pegel element.
	 */
	private final SimpleDateFormat dateformat;
	/**
	 * Date-and-time format, used for Receiving-Time and Taking-Time.
	 */
	private final SimpleDateFormat dateTimeFormat;
	
	
	private XmlDataSaver(){
		// The casts rely on the factory methods returning SimpleDateFormat; applyPattern then
		// replaces the locale's default pattern with a fixed one.
		dateformat = (SimpleDateFormat) SimpleDateFormat.getDateInstance();
		dateformat.applyPattern("dd.MM.yyyy");
		dateTimeFormat = (SimpleDateFormat) SimpleDateFormat.getDateTimeInstance();
		dateTimeFormat.applyPattern("dd.MM.yyyy - HH:mm:ss");
	}
	
	
	
	/**
	 * Replaces any file at path with a freshly created one and writes the whole list into it. It
	 * throws IOException naming the path when the file cannot be recreated. Serializer errors
	 * propagate after the writer is closed.
	 */
	public void writeListToXmlFile(String path,ArrayList<AcousticLogger> list) throws IOException{
		File saveFile = new File(path);
		saveFile.deleteOnExit();
		boolean success = false;
		if(!saveFile.exists()){
			// mkdirs returns false when the parent directories already exist, so both branches go
			// on to createNewFile, and its result alone decides success.
			success = saveFile.getParentFile().mkdirs();
			if(!success){
				success = saveFile.createNewFile();
			}
			else{
				success = saveFile.createNewFile();
			}
		}
		else{
			// If an existing file cannot be deleted, success stays false, nothing is written and
			// an IOException is thrown.
			success = saveFile.delete();
			if(success){
				success = saveFile.getParentFile().mkdirs();
				if(!success){
					success = saveFile.createNewFile();
				}
				else{
					success = saveFile.createNewFile();
				}
			}
			else{
				success = false;
			}
		}
		if(success){
			// The finally block closes the writer even when serialization throws.
			BufferedWriter buffer = new BufferedWriter(new FileWriter(saveFile));
			try {
			XmlSerializer serializer = Xml.newSerializer();
			serializer.setOutput(buffer);
			// Passing true for standalone makes the XML declaration carry standalone="yes"; the
			// newline texts that follow only format the file.
			serializer.startDocument("UTF-8", true);
			serializer.text("\n");
			serializer.startTag("", AZ_LOGGER_FILE);
			// The serializer accepts attributes only directly after startTag and before any text,
			// which is why the newline comes after both attributes.
			serializer.attribute("", ATTRIBUTE_PROGRAMM_VERSION, AZ_PROGRAMM_VERSION);
			serializer.attribute("", ATTRIBUTE_FILE_VERSION, AZ_FILE_VERSION);
			serializer.text("\n");
			// Null entries are passed on and then skipped inside writeLoggerToXml, so they leave
			// no element in the file.
			for(AcousticLogger logger : list){
				writeLoggerToXml(serializer, logger);
			}
			serializer.endTag("", AZ_LOGGER_FILE);
			serializer.endDocument();
			} finally {
				buffer.close();
			}
		}
		else{
			throw new IOException("Could not create file: " + path);
		}
		
	}


	/**
	 * Wraps one logger in an AZ-Logger element and fills it through the four section writers; the
	 * order of these calls fixes the order of the sections in the file. Returns without writing
	 * anything on null input.
	 */
	private void writeLoggerToXml(XmlSerializer serializer, AcousticLogger logger) throws IllegalArgumentException, IllegalStateException, IOException{
		if((serializer == null) || (logger == null)){
			return;
		}
		serializer.text("\t");
		serializer.startTag("", AZ_LOGGER);
		serializer.attribute("", ATTRIBUTE_DAY_VERSION, logger.getDayVersion());
		serializer.text("\n");
		writeLoggerMainInfosToXmlFile(serializer, logger);
		// The receiving time is passed along so that the level history can be padded up to it.
		writeLoggerPegelToXmlFile(serializer, logger.getLevel(),logger.getDateTimeReciver());
		writeBiSettingsToXmlFile(serializer, logger);
		writeLoggerSystemInfoToXmlFile(serializer, logger);
		serializer.text("\t");
		serializer.endTag("", AZ_LOGGER);
		serializer.text("\n");
	}
	

	
	/**
	 * Writes ten flat child elements at two-tab depth. Integers go through Integer.toString, the
	 * receiving time through dateTimeFormat, and the reset date is always the literal text NULL.
	 */
	private void writeLoggerMainInfosToXmlFile(XmlSerializer serializer,AcousticLogger logger) throws IllegalArgumentException, IllegalStateException, IOException{
		if((serializer == null) || logger == null){
			return;
		}
		serializer.text("\t\t");
		// Write AZ_SERIALNUMBER
		serializer.startTag("", AZ_SERIALNUMBER);
		serializer.text(Integer.toString(logger.getSerialNumber()));
		serializer.endTag("", AZ_SERIALNUMBER);
		serializer.text("\n");
		serializer.text("\t\t");
		// Write AZ_LEAKSTATE
		serializer.startTag("", AZ_LEAKSTATE);
		serializer.text(Integer.toString(logger.getLeakState()));
		serializer.endTag("", AZ_LEAKSTATE);
		serializer.text("\n");
		serializer.text("\t\t");
		// Write RECEIVING_TIME
		serializer.startTag("", RECEIVING_TIME);
		// A null receiving time makes format throw, which ends writeListToXmlFile with that
		// exception.
		serializer.text(dateTimeFormat.format(logger.getDateTimeReciver()));
		serializer.endTag("", RECEIVING_TIME);
		serializer.text("\n");
		serializer.text("\t\t");
		// Write AMPLIFICATION
		serializer.startTag("", AMPLIFICATION);
		serializer.text(Integer.toString(logger.getAplyfication()));
		serializer.endTag("", AMPLIFICATION);
		serializer.text("\n");
		serializer.text("\t\t");
		// Write BASELEVEL
		serializer.startTag("", BASELEVEL);
		serializer.text(Integer.toString(logger.getBaseLevel()));
		serializer.endTag("", BASELEVEL);
		serializer.text("\n");
		serializer.text("\t\t");
		// Write ACTUAL_LOW
		serializer.startTag("", ACTUAL_LOW);
		serializer.text(Integer.toString(logger.getActualLow()));
		serializer.endTag("", ACTUAL_LOW);
		serializer.text("\n");
		serializer.text("\t\t");
		// Write ACTUAL_HIGH
		serializer.startTag("", ACTUAL_HIGH);
		serializer.text(Integer.toString(logger.getActualHigh()));
		serializer.endTag("", ACTUAL_HIGH);
		serializer.text("\n");
		serializer.text("\t\t");
		// Write AZ_LOGGER_INFO
		serializer.startTag("", AZ_LOGGER_INFO);
		// The info text is passed unchanged; the serializer escapes markup characters in text
		// content.
		serializer.text(logger.getInfoText());
		serializer.endTag("", AZ_LOGGER_INFO);
		serializer.text("\n");
		serializer.text("\t\t");
		// Write AZ_RESETDATE (always NULL)
		serializer.startTag("", AZ_RESETDATE);
		serializer.text("NULL");
		serializer.endTag("", AZ_RESETDATE);
		serializer.text("\n");
		serializer.text("\t\t");
		// Write AZ_BATTERY_VOLTAGE
		serializer.startTag("", AZ_BATTERY_VOLTAGE);
		serializer.text(Integer.toString(logger.getBatteryVoltage()));
		serializer.endTag("", AZ_BATTERY_VOLTAGE);
		serializer.text("\n");
		serializer.text("\t\t");
		// Write AZ_WAKE_UP_MODE
		serializer.startTag("", AZ_WAKE_UP_MODE);
		serializer.text(Integer.toString(logger.getWakeupMode()));
		serializer.endTag("", AZ_WAKE_UP_MODE);
		serializer.text("\n");
	}
	

	/**
	 * Writes the level history, newest first, inside Pegel-Info; a null or empty map writes no
	 * Pegel-Info element at all. Before writing, the days between the newest stored level and the
	 * receive time are filled with placeholder levels.
	 */
	private void writeLoggerPegelToXmlFile(XmlSerializer serializer,HashMap<LevelDate, AzLoggerLevel> loggerLevelList, final Date reciveTime) throws IllegalArgumentException, IllegalStateException, IOException{
		if((serializer == null) || (loggerLevelList == null)|| (loggerLevelList.size() <= 0)){
			return;
		}
		// Copied into a list because HashMap values have no order; the map itself is left
		// unchanged.
		List<AzLoggerLevel> list = new ArrayList<AzLoggerLevel>(loggerLevelList.values());
		Collections.sort(list, new Comparator<AzLoggerLevel>() {
			@Override
			public int compare(AzLoggerLevel lhs, AzLoggerLevel rhs) {
				// Entries with a null level or a null date compare as equal to everything, so
				// where they end up depends on the input order.
				if((lhs == null) || (rhs == null) || (lhs.getLevelDate()== null) || (rhs.getLevelDate() == null)){
					return 0;
				}
				return lhs.getLevelDate().compareTo(rhs.getLevelDate());
			}
		});
		// An ascending sort followed by reverse gives newest first, so index 0 holds the newest
		// stored level; the size check above guarantees the list has at least one element.
		Collections.reverse(list);
		
		
		// Padding runs only when contains finds no element equal to reciveTime.
		if(!list.contains(reciveTime)){
			// Calculate all days between newest Table data and Receive time
			LevelDate newestTableTime = list.get(0).getLevelDate();
			long millisDifference = reciveTime.getTime() - newestTableTime.getTime();
			// Integer division drops partial days: a gap of 2 days and 15 hours gives 2, so two
			// days are added. A gap under one day, or a receive time before the newest level,
			// gives 0 or less and adds nothing.
			long daysDifference = millisDifference / (24*60*60*1000);
			if(daysDifference > 0){
				Calendar calender = Calendar.getInstance();
				calender.setTime(newestTableTime);
				for(int i = 0; i < daysDifference;i++){
					// Each step moves one calendar day past the newest stored date and keeps its
					// time of day; with a gap of 2, the added dates fall one and two days after
					// it.
					calender.add(Calendar.DAY_OF_MONTH, 1);
					LevelDate date = new LevelDate(calender.getTimeInMillis());
					// Padding entries get the fixed values 112 and 0, passed in that order to the
					// AzLoggerLevel constructor.
					AzLoggerLevel newLevel = new AzLoggerLevel((short) 112, (short)0, date);
					list.add(newLevel);
				}
				// The new entries were appended at the end, so the list is sorted and reversed
				// again to restore newest-first order.
				Collections.sort(list, new Comparator<AzLoggerLevel>() {
					@Override
					public int compare(AzLoggerLevel lhs, AzLoggerLevel rhs) {
						if((lhs == null) || (rhs == null) || (lhs.getLevelDate()== null) || (rhs.getLevelDate() == null)){
							return 0;
						}
						return lhs.getLevelDate().compareTo(rhs.getLevelDate());
					}
				});
				Collections.reverse(list);
			}
		}
		
		serializer.text("\t\t\t");
		serializer.startTag("", AZ_PEGEL_INFO);
		serializer.text("\n");
		// Null elements are skipped; each Pegel written carries date and quality as attributes and
		// the level as its text.
		for(AzLoggerLevel level: list){
			if(level != null){
				serializer.text("\t\t\t\t");
				serializer.startTag("", AZ_PEGEL);
				serializer.attribute("", ATTRIBUTE_DATE, dateformat.format(level.getLevelDate()));
				serializer.attribute("", ATTRIBUTE_QUALITY, Short.toString(level.getQuality()));
				serializer.text(Short.toString(level.getLevel()));
				serializer.endTag("", AZ_PEGEL);
				serializer.text("\n");
			}
		}
		serializer.text("\t\t\t");
		serializer.endTag("", AZ_PEGEL_INFO);
		serializer.text("\n");
	}
	
	/**
	 * Writes the radio settings at four-tab depth as String.valueOf text, then the Online-Times
	 * block. A null online-times array, or null entries in it, still leave an Online-Times
	 * element, empty or with fewer Day children.
	 */
	private void writeBiSettingsToXmlFile(XmlSerializer serializer,AcousticLogger logger) throws IllegalArgumentException, IllegalStateException, IOException{
		if((serializer == null) || (logger == null)){
			return;
		}
		serializer.text("\t\t\t");
		serializer.startTag("", BIDIRECTIONAL_INFO);
		serializer.text("\n");
		// Write Networknumber
		serializer.text("\t\t\t\t");
		serializer.startTag("", BI_NETWORK_NUMBER);
		serializer.text(String.valueOf(logger.getNetworkNumber()));
		serializer.endTag("", BI_NETWORK_NUMBER);
		serializer.text("\n");
		// Write Longitude
		serializer.text("\t\t\t\t");
		serializer.startTag("", BI_LONGITUDE);
		serializer.text(String.valueOf(logger.getLongitude()));
		serializer.endTag("", BI_LONGITUDE);
		serializer.text("\n");
		// Write Latitude
		serializer.text("\t\t\t\t");
		serializer.startTag("", BI_LATITUDE);
		serializer.text(String.valueOf(logger.getLatitude()));
		serializer.endTag("", BI_LATITUDE);
		serializer.text("\n");
		// Write Altitude
		serializer.text("\t\t\t\t");
		serializer.startTag("", BI_ALTITUDE);
		serializer.text(String.valueOf(logger.getAltitude()));
		serializer.endTag("", BI_ALTITUDE);
		serializer.text("\n");
		// Write Measuring-Time
		serializer.text("\t\t\t\t");
		serializer.startTag("", BI_MEASURING_TIME);
		serializer.text(String.valueOf(logger.getMeasurStartTime()));
		serializer.endTag("", BI_MEASURING_TIME);
		serializer.text("\n");
		// Write Measuring-ON
		serializer.text("\t\t\t\t");
		serializer.startTag("", BI_MEASURING_ON);
		serializer.text(String.valueOf(logger.isMeasuringEnabled()));
		serializer.endTag("", BI_MEASURING_ON);
		serializer.text("\n");
		// Write Transmission-Power
		serializer.text("\t\t\t\t");
		serializer.startTag("", BI_TRANSMISSION_POWER);
		serializer.text(String.valueOf(logger.getTransmisPower()));
		serializer.endTag("", BI_TRANSMISSION_POWER);
		serializer.text("\n");
		// Write Save-Signal-Transmission
		serializer.text("\t\t\t\t");
		serializer.startTag("", BI_SAVE_SIGNAL_TRANSMISSION);
		serializer.text(String.valueOf(logger.isSaveSignalTransmission()));
		serializer.endTag("", BI_SAVE_SIGNAL_TRANSMISSION);
		serializer.text("\n");
		// Write Sending-Intervall
		serializer.text("\t\t\t\t");
		serializer.startTag("", BI_SENDING_INTERVALL);
		serializer.text(String.valueOf(logger.getSendingIntervall()));
		serializer.endTag("", BI_SENDING_INTERVALL);
		serializer.text("\n");
		// Write Online Day Times
		serializer.text("\t\t\t\t");
		serializer.startTag("", BI_DAY_TIME_INFO);
		serializer.text("\n");
		AzDayTimes[] dayTimes = logger.getOnlineTimes();
		if(dayTimes != null){
			for(AzDayTimes times : dayTimes){
				if(times != null){
					// Write Day
					serializer.text("\t\t\t\t\t");
					serializer.startTag("", BI_DAY_TIME_DAY);
					// The day value must be written here, before the Active child, since the
					// serializer accepts attributes only right after startTag.
					serializer.attribute("", BI_DAY_TIME_DAY, String.valueOf(times.getDay())); 
					// Write Active
					serializer.text("\t\t\t\t\t\t");
					serializer.startTag("", BI_DAY_TIME_ACTIVE);
					serializer.text(String.valueOf(times.isActiveFlag()));
					serializer.endTag("", BI_DAY_TIME_ACTIVE);
					serializer.text("\n");
					// Write Online-Time One
					serializer.text("\t\t\t\t\t\t");
					serializer.startTag("", BI_DAY_TIME_ONLINE_TIME_ONE);
					serializer.text(String.valueOf(times.getOnTimeOneON()));
					serializer.endTag("", BI_DAY_TIME_ONLINE_TIME_ONE);
					serializer.text("\n");
					// Write Duration Online-Time One
					serializer.text("\t\t\t\t\t\t");
					serializer.startTag("", BI_DAY_TIME_DURATION_ONLINE_TIME_ONE);
					serializer.text(String.valueOf(times.getOnTimeOneDuration()));
					serializer.endTag("", BI_DAY_TIME_DURATION_ONLINE_TIME_ONE);
					serializer.text("\n");
					// Write Online-Time Two
					serializer.text("\t\t\t\t\t\t");
					serializer.startTag("", BI_DAY_TIME_ONLINE_TIME_TWO);
					serializer.text(String.valueOf(times.getOnTimeTwoON()));
					serializer.endTag("", BI_DAY_TIME_ONLINE_TIME_TWO);
					serializer.text("\n");
					// Write Duration Online-Time Two
					serializer.text("\t\t\t\t\t\t");
					serializer.startTag("", BI_DAY_TIME_DURATION_ONLINE_TIME_TWO);
					serializer.text(String.valueOf(times.getOnTimeTwoDuration()));
					serializer.endTag("", BI_DAY_TIME_DURATION_ONLINE_TIME_TWO);
					serializer.text("\n");
					// Write Operation mode One
					serializer.text("\t\t\t\t\t\t");
					serializer.startTag("", BI_DAY_TIME_OPERATION_MODE_ONE);
					serializer.text(String.valueOf(times.getOperatingModeOne()));
					serializer.endTag("", BI_DAY_TIME_OPERATION_MODE_ONE);
					serializer.text("\n");
					// Write Operation mode Two
					serializer.text("\t\t\t\t\t\t");
					serializer.startTag("", BI_DAY_TIME_OPERATION_MODE_TWO);
					serializer.text(String.valueOf(times.getOperatingModeTwo()));
					serializer.endTag("", BI_DAY_TIME_OPERATION_MODE_TWO);
					serializer.text("\n");
					// Closes the Day element opened above, after its six children.
					serializer.endTag("", BI_DAY_TIME_DAY);
					serializer.text("\n");
				}
			}
		}
		serializer.text("\t\t\t\t");
		serializer.endTag("", BI_DAY_TIME_INFO);
		serializer.text("\n");
		serializer.text("\t\t\t");
		serializer.endTag("", BIDIRECTIONAL_INFO);
		serializer.text("\n");
	}
	
	
	
	/**
	 * Writes Logger-System-Info at three-tab depth; when the logger has no system info, the
	 * element is written with no children.
	 */
	private void writeLoggerSystemInfoToXmlFile(XmlSerializer serializer,AcousticLogger logger) throws IllegalArgumentException, IllegalStateException, IOException{
		if((serializer == null) || (logger == null)){
			return;
		}
		serializer.text("\t\t\t");
		serializer.startTag("", LOGGER_SYSTEM_INFO);
		LoggerSystemInfo info = logger.getSystemInfo();
		if(info != null){
			// Write Software-Version
			serializer.text("\t\t\t\t");
			serializer.startTag("", LSI_SW_VERSION);
			serializer.text(String.valueOf(info.getSoftwareVersion()));
			serializer.endTag("", LSI_SW_VERSION);
			serializer.text("\n");
			// Write Hardware-Version
			serializer.text("\t\t\t\t");
			serializer.startTag("", LSI_HW_VERSION);
			serializer.text(String.valueOf(info.getHardwareVersion()));
			serializer.endTag("", LSI_HW_VERSION);
			serializer.text("\n");
			// Write Battery-Voltage
			serializer.text("\t\t\t\t");
			serializer.startTag("", LSI_BATTERY_VOLTAGE);
			serializer.text(String.valueOf(info.getBatteryVoltage()));
			serializer.endTag("", LSI_BATTERY_VOLTAGE);
			serializer.text("\n");
			// Write Calibration-Value
			serializer.text("\t\t\t\t");
			serializer.startTag("", LSI_CALIBRATION_VALUE);
			serializer.text(String.valueOf(info.getCalibrationValue()));
			serializer.endTag("", LSI_CALIBRATION_VALUE);
			serializer.text("\n");
			// Write RP-Network-State
			serializer.text("\t\t\t\t");
			serializer.startTag("", LSI_REPEATER_NETWORK_STATE);
			serializer.text(String.valueOf(info.getRepeaterNetworkState()));
			serializer.endTag("", LSI_REPEATER_NETWORK_STATE);
			serializer.text("\n");
			// Write Active-State
			serializer.text("\t\t\t\t");
			serializer.startTag("", LSI_LOGGER_ACTIVE_STATE);
			serializer.text(String.valueOf(info.isLoggerActive()));
			serializer.endTag("", LSI_LOGGER_ACTIVE_STATE);
			serializer.text("\n");
			// Write Taking-Time
			serializer.text("\t\t\t\t");
			serializer.startTag("", LSI_TAKING_TIME);
			// getTakingTime is treated as epoch milliseconds and wrapped in a Date so that
			// dateTimeFormat can format it.
			serializer.text(dateTimeFormat.format(new Date(info.getTakingTime())));
			serializer.endTag("", LSI_TAKING_TIME);
			serializer.text("\n");
		}
		serializer.endTag("", LOGGER_SYSTEM_INFO);
		serializer.text("\n");
	}
	
	
	
}
