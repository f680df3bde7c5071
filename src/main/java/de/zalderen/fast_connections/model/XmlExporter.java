/*
 * Converts a network configuration (network info, weekly online times, network devices with their
 * loggers, routing tables and daylight-saving rules, and graphic node positions) into an indented
 * XML backup string, and parses such a backup back into an XmlParsingResult. The writer goes from
 * writeListToXmlString into writeListToXml and then into one private method per nested block. Each
 * of these appends tags and tab/newline text to the same XmlSerializer, so the order of the calls
 * fixes the element order in the output. The reader parses a string, or a file read line by line,
 * into a DOM, checks the root's program attribute, and rebuilds the model objects using getValue
 * and getElementAttributeValue to pull out trimmed text and attributes. Access goes through a
 * lazily created singleton whose public methods are synchronized, and every read refills one
 * shared static result object.
 */
package de.zalderen.fast_connections.model;

import android.util.Xml;

import de.zalderen.fast_connections.model.ioDevices.bidi.summertime.DayLightSavingTime;
import de.zalderen.fast_connections.model.ioDevices.nm.AzLogger;
import de.zalderen.fast_connections.model.ioDevices.nm.DayTime;
import de.zalderen.fast_connections.model.ioDevices.nm.DayTimes;
import de.zalderen.fast_connections.model.ioDevices.nm.Network;
import de.zalderen.fast_connections.model.ioDevices.nm.NetworkDevice;
import de.zalderen.fast_connections.model.ioDevices.nm.NetworkGraphicNodePosition;
import de.zalderen.fast_connections.model.ioDevices.nm.NetworkMaster;
import de.zalderen.fast_connections.model.ioDevices.nm.NetworkOnlineTimes;
import de.zalderen.fast_connections.model.ioDevices.nm.RepeaterStation;
import de.zalderen.fast_connections.model.ioDevices.nm.ServerSettings;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.StringTokenizer;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlSerializer;

/**
 * Datei importieren oder exportieren
 * 
 * Klasse ist ein Singleton
 * 
 */
public class XmlExporter {

	/**
	 * Version strings for the root's Version attribute; the writer always stamps version 3, and
	 * the reader reads the extra device fields only when the attribute equals exactly the version
	 * 3 string.
	 */
	public static final String WN_FILE_VERSION_3 = "File version 3.0";
	public static final String WN_FILE_VERSION_2 = "File version 2.0";
	public static final String WN_FILE_VERSION_1 = "File version 1.0";
	/**
	 * Tag name of the root element; the reader looks only at the first element with this name.
	 */
	public static final String WN_BACKUP_FILE = "Backupfile";	
	/**
	 * Value of the root's Program attribute; the reader rejects any backup whose Program attribute
	 * differs from this text.
	 */
	public static final String WN_PROGRAMM_VERSION = "Waternet";
	/**
	 * Attribute names carried by the root element (program, version) and by the NetworkInfo
	 * element (network ID).
	 */
	public static final String ATTRIBUTE_FILE_VERSION = "Version";
	public static final String ATTRIBUTE_PROGRAMM_NAME = "Program";
	public static final String ATTRIBUTE_NETWORK_ID = "NetworkID";
	
	/**
	 * Attribute that holds the week day of an online-time entry; the reader subtracts one from it
	 * to get the array slot, so the written values must lie in 1..7.
	 */
	public static final String ATTRIBUTE_NETWORK_ONLINE_TIMES_WEEK_DAY = "WeekDay";	
	public static final String ATTRIBUTE_NETWORK_DEVICE_ID = "DeviceID";	
	
	/**
	 * Attribute carrying an AzLogger's serial number; the reader skips loggers whose serial number
	 * is not greater than zero.
	 */
	public static final String ATTRIBUTE_AZ_LOGGER_SERIALNUMBER = "Serialnumber";
	
	/**
	 * Attribute that selects the daylight-saving layout: the writer uses 0 for two switch dates
	 * and any other value for a zone ID, while the reader acts only on 0 and 1.
	 */
	public static final String ATTRIBUTE_DAY_LIGHT_SAVING_TIME_DATE_RULE = "RuleForDates";
	
	/**
	 * Attribute holding a routing table's row index within the device's routing array.
	 */
	public static final String ATTRIBUTE_ROUTING_TABLE_INDEX = "TableIndex";
	
	/**
	 * Tag names of the NetworkInfo block, which holds the name, reading unit ID and online times
	 * of the network.
	 */
	public static final String NETWORK_INFO = "NetworkInfo";
	public static final String NETWORK_NETWORK_NAME = "NetworkName";
	public static final String NETWORK_READING_UNIT_ID = "ReadingUnitID";
	
	/**
	 * Tag names for the online-time entries. Network-device entries carry four slot values, while
	 * AzLogger entries carry only the two slot-one values.
	 */
	public static final String NETWORK_ONLINE_TIMES = "NetworkOnlineTimes";
	public static final String NETWORK_ONLINE_TIMES_AZ_ONLINE_TIME = "OnlineTimeAzLogger";
	public static final String NETWORK_ONLINE_TIMES_NETWORK_ONLINE_TIME = "OnlineTimeNetworkDevices";
	public static final String NETWORK_ONLINE_TIMES_TIME_SLOT_ONE_START = "TimeSlotOneStart";
	public static final String NETWORK_ONLINE_TIMES_TIME_SLOT_ONE_DURATION = "TimeSlotOneDuration";
	public static final String NETWORK_ONLINE_TIMES_TIME_SLOT_TWO_START = "TimeSlotTwoStart";
	public static final String NETWORK_ONLINE_TIMES_TIME_SLOT_TWO_DURATION = "TimeSlotTwoDuration";
	
	/**
	 * Tag names written only for devices that are NetworkMaster instances, namely the APN block
	 * and the server settings block.
	 */
	public static final String NETWORK_MASTER_APN_INFO = "APN-Info";
	public static final String NETWORK_MASTER_APN_ACCESS_POINT_NAME = "APN-Name";
	public static final String NETWORK_MASTER_APN_USER = "User";
	public static final String NETWORK_MASTER_APN_PASSWORD = "Password";
	public static final String NETWORK_MASTER_SIM_CARD_PIN = "SimPin";
	public static final String NETWORK_MASTER_SERVER_SETTINGS = "ServerSettings";
	public static final String NETWORK_MASTER_SERVER_SETTINGS_HOSTNAME = "Hostname";
	public static final String NETWORK_MASTER_SERVER_SETTINGS_SCRIPT_PATH = "ScripPath";
	public static final String NETWORK_MASTER_SERVER_SETTINGS_JOOMLA_ID = "JommlaID";
	public static final String NETWORK_MASTER_SERVER_SETTINGS_DESTINATION_PORT = "DestinationPort";
	public static final String NETWORK_MASTER_SERVER_SETTINGS_LOCAL_PORT = "LocalPort";
	public static final String NETWORK_MASTER_SERVER_SETTINGS_TRANSMISSION_PROTOCOL = "TransmissionProtocol";
	
	/**
	 * The container tag and the per-logger tag differ only by the trailing s; getElementsByTagName
	 * matches whole names, so a search for the per-logger tag never returns the container.
	 */
	public static final String NETWORK_DEVICE_AZ_LOGGERS = "AzLoggers";
	public static final String NETWORK_DEVICE_AZ_LOGGER = "AzLogger";
	
	/**
	 * Same literal as NETWORK_DEVICE_LAST_ACCESS_TIME, so a descendant search for it inside a
	 * device can hit the logger elements as well; the reader relies on the device's own element
	 * coming first in document order.
	 */
	public static final String NETWORK_DEVICE_AZ_LOGGER_LAST_ACCESS_TIME = "LastAccessTime";
	public static final String NETWORK_DEVICE_AZ_LOGGER_RECEIVE_MODE = "ReceiveMode";
	public static final String NETWORK_DEVICE_AZ_LOGGER_ARRAY_INDEX = "ArrayIndex";
	public static final String NETWORK_DEVICE_AZ_LOGGER_LOGGER_TYPE = "LoggerType";
	
	/**
	 * Tag and child tag names of one NetworkDevice element, listed in the order in which
	 * writeNetworkDeviceToXmlFile emits them.
	 */
	public static final String NETWORK_DEVICE = "NetworkDevice";
	public static final String NETWORK_DEVICE_SYNCHRONIZE_STATE = "SynchronizeState";	
	public static final String NETWORK_DEVICE_LAST_ACCESS_TIME = "LastAccessTime";
	public static final String NETWORK_DEVICE_LAST_CONNECTED_TIME = "LastConnectedTime";
	public static final String NETWORK_DEVICE_SYSTEM_TIME = "SystemTime";
	public static final String NETWORK_DEVICE_SOFTWARE_VERSION = "SoftwareVersion";
	/**
	 * Read back only from version 3 files, like GpsSensor, GpsTime and InfoText below.
	 */
	public static final String NETWORK_DEVICE_GSM_SOFTWARE_VERSION = "GsmSoftwareVersion";
	public static final String NETWORK_DEVICE_HARDWARE_VERSION = "HardwareVersion";
	public static final String NETWORK_DEVICE_SYSTEM_STATE = "SystemState";
	public static final String NETWORK_DEVICE_BATTERY_VOLTAGE = "BatteryVoltage";
	public static final String NETWORK_DEVICE_LONGITUDE = "Longitude";
	public static final String NETWORK_DEVICE_LATITUDE = "Latitude";
	public static final String NETWORK_DEVICE_ALTITUDE = "Altitude";
	public static final String NETWORK_DEVICE_GPS_SENSOR = "GpsSensor";
	public static final String NETWORK_DEVICE_GPS_TIME = "GpsTime";
	public static final String NETWORK_DEVICE_INFO_TEXT = "InfoText";
	
	/**
	 * Written as the text of a boolean; the reader turns it back with Boolean.valueOf, so any text
	 * other than true, in any letter case, becomes false.
	 */
	public static final String NETWORK_DEVICE_AUTOMATIC_TIME_SETTING = "AutomaticTimeSetting";
	/**
	 * The container tag and the row tag of routing tables; each row holds the Arrays.toString text
	 * of one int array.
	 */
	public static final String NETWORK_DEVICE_ROUTING_TABLES = "RoutingTables";
	public static final String NETWORK_DEVICE_ROUTING_TABLE = "Table";
	
	/**
	 * Tag names for the daylight-saving block: either two switch dates or a zone ID, as chosen by
	 * the RuleForDates attribute.
	 */
	public static final String NETWORK_DEVICE_DAY_LIGHT_SAVING_TIME = "DayLightSavingTime";
	public static final String NETWORK_DEVICE_DAY_LIGHT_SAVING_TIME_FIRST_SWITCH_DATE = "FirstSwitchDate";
	public static final String NETWORK_DEVICE_DAY_LIGHT_SAVING_TIME_SECOND_SITCH_DATE = "SecondSitchDate";
	public static final String NETWORK_DEVICE_DAY_LIGHT_SAVING_TIME_DAY_LIGHT_SAVING_TIME_ZONE_ID = "DayLightSavingTimeZoneID";
	
	
	
	/**
	 * Tag and attribute names for the node positions block, which is written after all devices
	 * inside the root element.
	 */
	private static final String NETWORK_DEVICE_GRAPHIC_NODE_POSITIONS = "GraphicNodePositions";
	private static final String NETWORK_DEVICE_GRAPHIC_NODE_POSITION = "GraphicNodePosition";
	private static final String ATTRIBUTE_GRAPHIC_NODE_POSITION_NETWORK_DEVICE_ID = "NetworkDeviceId";
	private static final String NETWORK_DEVICE_GRAPHIC_NODE_POSITION_CENTER_POINT_X = "CenterPointX";
	private static final String NETWORK_DEVICE_GRAPHIC_NODE_POSITION_CENTER_POINT_Y = "CenterPointY";
	
	/**
	 * Lazily created single instance, handed out by getInstance.
	 */
	private static XmlExporter instance = null;
	/**
	 * One result object shared by all reads; each call to readFromXmlString clears it and refills
	 * it, so a result returned earlier changes when the next read runs.
	 */
	private static XmlParsingResult parsingResult = null;
	private String xml;
	
	/**
	 * Synchronized, so concurrent first calls cannot create two instances.
	 */
	public static synchronized XmlExporter getInstance(){
		if(instance == null){			
			instance = new XmlExporter();			
		}
		return instance;
	}
	
	/**
	 * Private, so getInstance is the only way to obtain an exporter.
	 */
	private XmlExporter(){
		
	}
	
	/**
	 * Builds the complete backup in memory and returns it as a string. If network is null or
	 * networkDevices is null or empty, writeListToXml writes nothing, no root element is produced,
	 * and endDocument is never called.
	 */
	public synchronized String writeListToXmlString( Network network, NetworkOnlineTimes networkOnlineTimes, NetworkDevice[] networkDevices, NetworkGraphicNodePosition[] networkGraphicNodePositions ) throws IOException{			
        XmlSerializer serializer = null;

        StringWriter sw = new StringWriter();
        
        serializer = Xml.newSerializer();
        serializer.setOutput(sw);

        // Declares UTF-8 encoding with standalone set to true; getDomElement later parses the
        // UTF-8 bytes of the string, which matches this declaration.
        serializer.startDocument("UTF-8", true);
        
        // The serializer must already have its output set and the document started, because
        // writeListToXml only appends tags.
        writeListToXml(serializer, network, networkOnlineTimes, networkDevices, networkGraphicNodePositions);     
                
        // Encodes the text to UTF-8 bytes and decodes it again; for well-formed text the result
        // equals sw.toString().
        return new String( sw.toString().getBytes("UTF-8"), "UTF-8" );
	}
	
	/**
	 * Writes the root only when network is non-null and networkDevices has at least one slot. A
	 * device array whose slots are all null still yields a root with NetworkInfo and no devices.
	 */
	private synchronized void writeListToXml( XmlSerializer serializer, Network network, NetworkOnlineTimes networkOnlineTimes, NetworkDevice[] networkDevices, NetworkGraphicNodePosition[] networkGraphicNodePositions ) throws IOException{				
		if(network != null){
			if( networkDevices != null ){
				if( networkDevices.length > 0 ){
					
					// Waternet < Networkinfo ... will munner einrücken
					serializer.text("\n"); 
					
					// The root carries the program name and the version 3 marker, which the reader
					// checks before it reads anything else.
					serializer.startTag("", WN_BACKUP_FILE);	
					serializer.attribute("", ATTRIBUTE_PROGRAMM_NAME, WN_PROGRAMM_VERSION);			
					serializer.attribute("", ATTRIBUTE_FILE_VERSION, WN_FILE_VERSION_3);
					
					// Network Info <...
					serializer.text("\n"); // Text einrücken
					// Indentation is made of plain text nodes of tabs and newlines; the reader
					// trims every value, so this whitespace never reaches parsed fields.
					serializer.text("	");
					serializer.startTag("", NETWORK_INFO);	
					// The network ID is stored as an attribute; the reader passes it into the
					// constructor of every device and server settings object it rebuilds.
					serializer.attribute("", ATTRIBUTE_NETWORK_ID, network.getNetworkID());

					serializer.text("\n");
					serializer.text("		");
					serializer.startTag("", NETWORK_NETWORK_NAME);
					serializer.text(network.getNetworkName());
					serializer.endTag("", NETWORK_NETWORK_NAME);

					serializer.text("\n");
					serializer.text("		");
					serializer.startTag("", NETWORK_READING_UNIT_ID);
					serializer.text(network.getReadingUnitID());
					serializer.endTag("", NETWORK_READING_UNIT_ID);

					serializer.text("\n");
					
					// Online times sit inside NetworkInfo, after the name and reading unit ID. The
					// method writes nothing when networkOnlineTimes is null.
					writeNetworkOnlineTimesToXmlFile(serializer, networkOnlineTimes);

					// Closes NetworkInfo; devices follow as siblings directly under the root.
					serializer.text("	"); // Text einrücken
					serializer.endTag("", NETWORK_INFO);
					serializer.text("\n"); // Neue zeile					

					// Null slots in the device array are skipped, so the device order in the file
					// is the array order without gaps.
					for(NetworkDevice nd : networkDevices){
						if( nd != null){
							writeNetworkDeviceToXmlFile(serializer, nd);
						}
					}
									
					// Node positions come last, after all devices and just before the root is
					// closed.
					writeNetworkGraphicNodePositionToXmlFile(serializer, networkGraphicNodePositions);
					
					// Waternet
					serializer.endTag("",WN_BACKUP_FILE );
					
					// Closing the document is tied to the same guards as opening the root, so
					// nothing is ended when nothing was started.
					serializer.endDocument();
				}
			}
		}
    }
	
	
	/**
	 * Writes the NetworkOnlineTimes element with one entry per non-null day. For each index the
	 * network-device entry comes first and the AzLogger entry second, so the two kinds alternate
	 * day by day.
	 */
	private void writeNetworkOnlineTimesToXmlFile(XmlSerializer serializer, NetworkOnlineTimes networkOnlineTimes) throws IllegalArgumentException, IllegalStateException, IOException{
		
		if( serializer != null ){
            
            if(networkOnlineTimes != null){   
            	serializer.text("		");            	
            	serializer.startTag("", NETWORK_ONLINE_TIMES);
            	serializer.text("\n");
            	
            	DayTime[] azLoggerOnlineTimes = networkOnlineTimes.getAzOnlineTimes();
            	DayTime[] networkDeviceOnlineTimes = networkOnlineTimes.getNetworkOnlineTimes();
            	
            	// When either array is null, the container is still written, but it stays empty.
            	if( networkDeviceOnlineTimes != null && azLoggerOnlineTimes != null ){
					
					// Both arrays are indexed by the same i up to the length of the network-device
					// array, so the AzLogger array must be at least that long.
					for(int i = 0; i < networkDeviceOnlineTimes.length; i++){
						
						// Every non-null element of the network-device array must be a DayTimes
						// instance, because only DayTimes offers the second time slot written
						// below.
						final DayTimes timesND = (DayTimes)networkDeviceOnlineTimes[i];
						final DayTime timesAZ = azLoggerOnlineTimes[i];
						
						if(timesND != null){
							
							serializer.text("			");   
							serializer.startTag("", NETWORK_ONLINE_TIMES_NETWORK_ONLINE_TIME);
							// The week day goes out as an attribute; the reader maps it to slot
							// weekDay - 1, so for example day 3 returns to index 2.
							serializer.attribute("", ATTRIBUTE_NETWORK_ONLINE_TIMES_WEEK_DAY, String.valueOf(timesND.getWeekDay()));
							serializer.text("\n");
							
							serializer.text("				");   
							serializer.startTag("", NETWORK_ONLINE_TIMES_TIME_SLOT_ONE_START);
							serializer.text(String.valueOf(timesND.getTimeSlotOneStart()));
							serializer.endTag("", NETWORK_ONLINE_TIMES_TIME_SLOT_ONE_START);
							serializer.text("\n");
							
							serializer.text("				");   
							serializer.startTag("", NETWORK_ONLINE_TIMES_TIME_SLOT_ONE_DURATION);
							serializer.text(String.valueOf(timesND.getTimeSlotOneDuration()));
							serializer.endTag("", NETWORK_ONLINE_TIMES_TIME_SLOT_ONE_DURATION);
							serializer.text("\n");
							
							serializer.text("				");   
							serializer.startTag("", NETWORK_ONLINE_TIMES_TIME_SLOT_TWO_START);
							serializer.text(String.valueOf(timesND.getTimeSlotTwoStart()));
							serializer.endTag("", NETWORK_ONLINE_TIMES_TIME_SLOT_TWO_START);
							serializer.text("\n");
							
							serializer.text("				");   
							serializer.startTag("", NETWORK_ONLINE_TIMES_TIME_SLOT_TWO_DURATION);
							serializer.text(String.valueOf(timesND.getTimeSlotTwoDuration()));
							serializer.endTag("", NETWORK_ONLINE_TIMES_TIME_SLOT_TWO_DURATION);
							serializer.text("\n");
							
							serializer.text("			");   
							serializer.endTag("", NETWORK_ONLINE_TIMES_NETWORK_ONLINE_TIME);
							serializer.text("\n");
						}
						
						// AzLogger online times have only time slot one, so their entry has two
						// children where the network-device entry has four.
						if(timesAZ != null){
							
							serializer.text("			");   
							serializer.startTag("", NETWORK_ONLINE_TIMES_AZ_ONLINE_TIME);
							
							serializer.attribute("", ATTRIBUTE_NETWORK_ONLINE_TIMES_WEEK_DAY, String.valueOf(timesAZ.getWeekDay()));
							
							serializer.text("\n");
							
							serializer.text("				");                          
							serializer.startTag("", NETWORK_ONLINE_TIMES_TIME_SLOT_ONE_START);
							serializer.text(String.valueOf(timesAZ.getTimeSlotOneStart()));
							serializer.endTag("", NETWORK_ONLINE_TIMES_TIME_SLOT_ONE_START);
							serializer.text("\n");
							
							serializer.text("				");                          
							serializer.startTag("", NETWORK_ONLINE_TIMES_TIME_SLOT_ONE_DURATION);
							serializer.text(String.valueOf(timesAZ.getTimeSlotOneDuration()));
							serializer.endTag("", NETWORK_ONLINE_TIMES_TIME_SLOT_ONE_DURATION);
							serializer.text("\n");
							
							serializer.text("			");   
							serializer.endTag("", NETWORK_ONLINE_TIMES_AZ_ONLINE_TIME);
							serializer.text("\n");
							
						}
					}
				}
				
            	// The closing tag is written whenever networkOnlineTimes is non-null, even if no
            	// entries were emitted.
            	serializer.text("		");   
				serializer.endTag("", NETWORK_ONLINE_TIMES);
				serializer.text("\n"); // Neue zeile	            	
            }            
		}
	}
	
	/**
	 * Writes the APN block and then the ServerSettings block. Both sit as direct children of the
	 * NetworkDevice element, ahead of SynchronizeState.
	 */
	private void writeNetworkMasterToXmlFile( XmlSerializer serializer, NetworkMaster networkMaster ) throws IllegalArgumentException, IllegalStateException, IOException {
		if( serializer != null ){
			if(networkMaster != null){   
				
				serializer.text("		");   
				serializer.startTag("", NETWORK_MASTER_APN_INFO);
				serializer.text("\n");
				
				serializer.text("			");                              
				serializer.startTag("", NETWORK_MASTER_APN_ACCESS_POINT_NAME);
				serializer.text(networkMaster.getApnAccessPointName());
				serializer.endTag("", NETWORK_MASTER_APN_ACCESS_POINT_NAME);
				serializer.text("\n");
				
				serializer.text("			");                              
				serializer.startTag("", NETWORK_MASTER_APN_USER);
				serializer.text(networkMaster.getApnUser());
				serializer.endTag("", NETWORK_MASTER_APN_USER);
				serializer.text("\n");
				
				serializer.text("			");                              
				serializer.startTag("", NETWORK_MASTER_APN_PASSWORD);
				serializer.text(networkMaster.getApnPassword());
				serializer.endTag("", NETWORK_MASTER_APN_PASSWORD);
				serializer.text("\n");
				
				serializer.text("			");                              
				serializer.startTag("", NETWORK_MASTER_SIM_CARD_PIN);
				serializer.text(networkMaster.getSimCardPin());
				serializer.endTag("", NETWORK_MASTER_SIM_CARD_PIN);
				serializer.text("\n");
						  
				serializer.text("		");   
				serializer.endTag("", NETWORK_MASTER_APN_INFO);
				serializer.text("\n");
							
				// getServerSettings() is dereferenced below without a check, so it must return an
				// object for every NetworkMaster that gets written.
				ServerSettings serverSettings = networkMaster.getServerSettings();	
			
				serializer.text("		");   
				serializer.startTag("", NETWORK_MASTER_SERVER_SETTINGS);
				serializer.text("\n");
				
				serializer.text("			");                              
				serializer.startTag("", NETWORK_MASTER_SERVER_SETTINGS_HOSTNAME);
				serializer.text(serverSettings.getHostname());
				serializer.endTag("", NETWORK_MASTER_SERVER_SETTINGS_HOSTNAME);
				serializer.text("\n");
					  
				serializer.text("			");                              
				serializer.startTag("", NETWORK_MASTER_SERVER_SETTINGS_SCRIPT_PATH);
				serializer.text(serverSettings.getScriptPath());
				serializer.endTag("", NETWORK_MASTER_SERVER_SETTINGS_SCRIPT_PATH);
				serializer.text("\n");
					  
				serializer.text("			");                              
				serializer.startTag("", NETWORK_MASTER_SERVER_SETTINGS_JOOMLA_ID);
				// Numeric settings are written as decimal text; the reader parses each one with
				// Integer.valueOf.
				serializer.text(String.valueOf(serverSettings.getJoomlaId()));
				serializer.endTag("", NETWORK_MASTER_SERVER_SETTINGS_JOOMLA_ID);
				serializer.text("\n");
					  
				serializer.text("			");                              
				serializer.startTag("", NETWORK_MASTER_SERVER_SETTINGS_DESTINATION_PORT);
				serializer.text(String.valueOf(serverSettings.getDestinationPort()));
				serializer.endTag("", NETWORK_MASTER_SERVER_SETTINGS_DESTINATION_PORT);
				serializer.text("\n");
					  
				serializer.text("			");                              
				serializer.startTag("", NETWORK_MASTER_SERVER_SETTINGS_LOCAL_PORT);
				serializer.text(String.valueOf(serverSettings.getLocalPort()));
				serializer.endTag("", NETWORK_MASTER_SERVER_SETTINGS_LOCAL_PORT);
				serializer.text("\n");			  
					  
				serializer.text("			");                              
				serializer.startTag("", NETWORK_MASTER_SERVER_SETTINGS_TRANSMISSION_PROTOCOL);
				serializer.text(String.valueOf(serverSettings.getTransmissionProtocol()));
				serializer.endTag("", NETWORK_MASTER_SERVER_SETTINGS_TRANSMISSION_PROTOCOL);
				serializer.text("\n");
				
				serializer.text("		");   
				serializer.endTag("", NETWORK_MASTER_SERVER_SETTINGS);
				serializer.text("\n"); // Neue zeile	
				
			}            
		}
	}
	
	
	
	/**
	 * Writes one AzLogger element per non-null entry, inside an AzLoggers container. A null or
	 * empty array produces no container at all.
	 */
	private void writeAzLoggersToXmlFile(XmlSerializer serializer, AzLogger[] azLoggers) throws IllegalArgumentException, IllegalStateException, IOException{
		
		if( serializer != null ){
			
			if(azLoggers != null){
				if(azLoggers.length > 0){					
					
					serializer.text("		");   
					serializer.startTag("", NETWORK_DEVICE_AZ_LOGGERS);
					serializer.text("\n");  
					
					for(AzLogger azl : azLoggers){		
						
						if(azl != null){
							serializer.text("			");   
							serializer.startTag("", NETWORK_DEVICE_AZ_LOGGER);					
							// The serial number is an attribute. On import, loggers with a serial
							// number of 0 or below are skipped.
							serializer.attribute("", ATTRIBUTE_AZ_LOGGER_SERIALNUMBER, String.valueOf(azl.getSerialnumber()));	
							serializer.text("\n"); 
							
							
							serializer.text("				");                          
							serializer.startTag("", NETWORK_DEVICE_AZ_LOGGER_LAST_ACCESS_TIME);
							serializer.text(String.valueOf(azl.getLastAccessTime()));
							serializer.endTag("", NETWORK_DEVICE_AZ_LOGGER_LAST_ACCESS_TIME);
							serializer.text("\n");
							
							serializer.text("				");                          
							serializer.startTag("", NETWORK_DEVICE_AZ_LOGGER_RECEIVE_MODE);
							serializer.text(String.valueOf(azl.getReceiveMode()));
							serializer.endTag("", NETWORK_DEVICE_AZ_LOGGER_RECEIVE_MODE);
							serializer.text("\n");
							
							serializer.text("				");                          
							serializer.startTag("", NETWORK_DEVICE_AZ_LOGGER_ARRAY_INDEX);
							// The reader uses this index as the slot for addAzLogger, so it fixes
							// where the logger ends up in the rebuilt device.
							serializer.text(String.valueOf(azl.getArrayIndex()));
							serializer.endTag("", NETWORK_DEVICE_AZ_LOGGER_ARRAY_INDEX);
							serializer.text("\n");
																		
							serializer.text("				");                          
							serializer.startTag("", NETWORK_DEVICE_AZ_LOGGER_LOGGER_TYPE);
							serializer.text(String.valueOf(azl.getLoggerType()));
							serializer.endTag("", NETWORK_DEVICE_AZ_LOGGER_LOGGER_TYPE);
							serializer.text("\n");
														
							serializer.text("			");   
							serializer.endTag("", NETWORK_DEVICE_AZ_LOGGER);	
							serializer.text("\n");
						}
					}
					
					serializer.text("		");   
					serializer.endTag("", NETWORK_DEVICE_AZ_LOGGERS);	
					serializer.text("\n");					
				}
			}
		}
	}	
	
	/**
	 * Writes the DayLightSavingTime element. Rule 0 stores two switch dates, and any other rule
	 * stores only the zone ID.
	 */
	private void writeDayLightSavingTimeToXmlFile(XmlSerializer serializer, DayLightSavingTime dls) throws IllegalArgumentException, IllegalStateException, IOException{
		if( serializer != null ){
			if(dls != null){	
				int dateRule = dls.getRuleForDate();
								
				serializer.text("		");   
				serializer.startTag("", NETWORK_DEVICE_DAY_LIGHT_SAVING_TIME);
				serializer.attribute("", ATTRIBUTE_DAY_LIGHT_SAVING_TIME_DATE_RULE, String.valueOf(dateRule));
				serializer.text("\n");  
				
				// The reader turns these two texts back into long values and wraps each one in a
				// Date, so they must be written as plain numbers.
				if ( dateRule == 0 ) {
					serializer.text("			");                              
					serializer.startTag("", NETWORK_DEVICE_DAY_LIGHT_SAVING_TIME_FIRST_SWITCH_DATE);
					serializer.text(String.valueOf(dls.getFirstSwitchDate()));
					serializer.endTag("", NETWORK_DEVICE_DAY_LIGHT_SAVING_TIME_FIRST_SWITCH_DATE);
					serializer.text("\n");
													  
					serializer.text("			");                              
					serializer.startTag("", NETWORK_DEVICE_DAY_LIGHT_SAVING_TIME_SECOND_SITCH_DATE);
					serializer.text(String.valueOf(dls.getSecondSitchDate()));
					serializer.endTag("", NETWORK_DEVICE_DAY_LIGHT_SAVING_TIME_SECOND_SITCH_DATE);
					serializer.text("\n");
				} else {
					serializer.text("			");                              
					serializer.startTag("", NETWORK_DEVICE_DAY_LIGHT_SAVING_TIME_DAY_LIGHT_SAVING_TIME_ZONE_ID);
					serializer.text(String.valueOf(dls.getDayLightSavingTimeZoneID()));
					serializer.endTag("", NETWORK_DEVICE_DAY_LIGHT_SAVING_TIME_DAY_LIGHT_SAVING_TIME_ZONE_ID);
					serializer.text("\n");
				}
															
				serializer.text("		");   
				serializer.endTag("", NETWORK_DEVICE_DAY_LIGHT_SAVING_TIME);	
				serializer.text("\n");					
			}
		}
	}	
	
	/**
	 * Writes one Table element per non-null row, with the row index as an attribute. A null outer
	 * array produces no container, while an array whose rows are all null produces an empty one.
	 */
	private void writeRoutingTableToXmlFile(XmlSerializer serializer, int[][] routing) throws IllegalArgumentException, IllegalStateException, IOException{
		if( serializer != null ){
			if(routing != null){			
				serializer.text("		");   
				serializer.startTag("", NETWORK_DEVICE_ROUTING_TABLES);	
				serializer.text("\n");  
				
				for(int i = 0; i < routing.length; i++){
					if(routing[i] != null){

						serializer.text("			");   
						serializer.startTag("", NETWORK_DEVICE_ROUTING_TABLE);
						// The index attribute keeps the row position even when earlier rows were
						// skipped as null.
						serializer.attribute("", ATTRIBUTE_ROUTING_TABLE_INDEX, String.valueOf(i));
						// Arrays.toString gives text such as [4, 7, 9]; the reader strips the
						// brackets, splits on commas and trims each token back to 4, 7 and 9.
						serializer.text(Arrays.toString(routing[i]));
						serializer.endTag("", NETWORK_DEVICE_ROUTING_TABLE);	
						serializer.text("\n");
					}
				}
				
				serializer.text("		");   
				serializer.endTag("", NETWORK_DEVICE_ROUTING_TABLES);	
				serializer.text("\n");
			}
		}
	}
	
	/**
	 * Writes one NetworkDevice element. The order is: master-only blocks, scalar fields, routing
	 * tables, daylight saving, and AzLoggers. Keeping the scalar LastAccessTime ahead of the
	 * loggers lets the reader's first-match lookup find the device's own value.
	 */
	private void writeNetworkDeviceToXmlFile(XmlSerializer serializer, NetworkDevice nd) throws IllegalArgumentException, IllegalStateException, IOException{
			
		if( serializer != null ){
			
			if(nd != null){
				
				serializer.text("	");   
				serializer.startTag("", NETWORK_DEVICE);
				serializer.attribute("", ATTRIBUTE_NETWORK_DEVICE_ID, nd.getNetworkDeviceID());
				serializer.text("\n");
				
				// Only NetworkMaster devices get the APN and server blocks; on import, a master is
				// recognised from the device ID and not from these blocks.
				if( nd instanceof NetworkMaster )
					writeNetworkMasterToXmlFile(serializer, (NetworkMaster)nd);

				serializer.text("		");   
				serializer.startTag("", NETWORK_DEVICE_SYNCHRONIZE_STATE);
				// Written for reference only; the reader ignores this value and marks every
				// imported device as not synchronized.
				serializer.text( String.valueOf(nd.getSynchronizeState()) );
				serializer.endTag("", NETWORK_DEVICE_SYNCHRONIZE_STATE);				
				serializer.text("\n");

				
				serializer.text("		");
				serializer.startTag("", NETWORK_DEVICE_LAST_ACCESS_TIME);
				serializer.text( String.valueOf(nd.getLastAccessTime()) );
				serializer.endTag("", NETWORK_DEVICE_LAST_ACCESS_TIME);
				serializer.text("\n");
				
				serializer.text("		");
				serializer.startTag("", NETWORK_DEVICE_LAST_CONNECTED_TIME);
				serializer.text( String.valueOf(nd.getLastConnectedTime()) );
				serializer.endTag("", NETWORK_DEVICE_LAST_CONNECTED_TIME);
				serializer.text("\n");
				
				serializer.text("		");
				serializer.startTag("", NETWORK_DEVICE_SYSTEM_TIME);
				serializer.text( String.valueOf(nd.getSystemTime()) );
				serializer.endTag("", NETWORK_DEVICE_SYSTEM_TIME);
				serializer.text("\n");
				
				serializer.text("		");
				serializer.startTag("", NETWORK_DEVICE_SOFTWARE_VERSION);
				serializer.text( String.valueOf(nd.getSoftwareVersion()) );
				serializer.endTag("", NETWORK_DEVICE_SOFTWARE_VERSION);
				serializer.text("\n");

                // The GSM software version is one of four fields that the reader accepts only from
                // version 3 files.
                serializer.text("		");
                serializer.startTag("", NETWORK_DEVICE_GSM_SOFTWARE_VERSION);
                serializer.text( String.valueOf(nd.getGsmSoftwareVersion()) );
                serializer.endTag("", NETWORK_DEVICE_GSM_SOFTWARE_VERSION);
                serializer.text("\n");
				
				serializer.text("		");
				serializer.startTag("", NETWORK_DEVICE_HARDWARE_VERSION);
				serializer.text( String.valueOf(nd.getHardwareVersion()) );
				serializer.endTag("", NETWORK_DEVICE_HARDWARE_VERSION);
				serializer.text("\n");		
				
				serializer.text("		");
				serializer.startTag("", NETWORK_DEVICE_SYSTEM_STATE);
				serializer.text( String.valueOf(nd.getSystemState()) );
				serializer.endTag("", NETWORK_DEVICE_SYSTEM_STATE);
				serializer.text("\n");		
				
				serializer.text("		");
				serializer.startTag("", NETWORK_DEVICE_BATTERY_VOLTAGE);
				serializer.text( String.valueOf(nd.getBatteryVoltage()) );
				serializer.endTag("", NETWORK_DEVICE_BATTERY_VOLTAGE);
				serializer.text("\n");
				
				serializer.text("		");
				serializer.startTag("", NETWORK_DEVICE_LONGITUDE);
				serializer.text( String.valueOf(nd.getLongitude()) );
				serializer.endTag("", NETWORK_DEVICE_LONGITUDE);
				serializer.text("\n");
				
				serializer.text("		");
				serializer.startTag("", NETWORK_DEVICE_LATITUDE);
				serializer.text( String.valueOf(nd.getLatitude()) );
				serializer.endTag("", NETWORK_DEVICE_LATITUDE);
				serializer.text("\n");
				
				serializer.text("		");
				serializer.startTag("", NETWORK_DEVICE_ALTITUDE);
				serializer.text( String.valueOf(nd.getAltitude()) );
				serializer.endTag("", NETWORK_DEVICE_ALTITUDE);
				serializer.text("\n");
				
				serializer.text("		");
				serializer.startTag("", NETWORK_DEVICE_GPS_SENSOR);
				serializer.text( String.valueOf(nd.getGpsSensor()) );
				serializer.endTag("", NETWORK_DEVICE_GPS_SENSOR);
				serializer.text("\n");
				
				serializer.text("		");
				serializer.startTag("", NETWORK_DEVICE_GPS_TIME);
				serializer.text( String.valueOf(nd.getGpsTime()) );
				serializer.endTag("", NETWORK_DEVICE_GPS_TIME);
				serializer.text("\n");
				
				// A null info text is written as an empty element. On import, empty text is not
				// passed to setInfo, so the device keeps its default info.
				String infoText = nd.getInfo();
				if( infoText == null ) 
					infoText = "";
				
				serializer.text("		");
				serializer.startTag("", NETWORK_DEVICE_INFO_TEXT);
				serializer.text(infoText);
				serializer.endTag("", NETWORK_DEVICE_INFO_TEXT);
				serializer.text("\n");
				
				serializer.text("		");
				serializer.startTag("", NETWORK_DEVICE_AUTOMATIC_TIME_SETTING);
				serializer.text( String.valueOf( nd.isAutomaticTimeSetting()) );
				serializer.endTag("", NETWORK_DEVICE_AUTOMATIC_TIME_SETTING);
				serializer.text("\n");		
				
				// The three nested blocks follow the scalar fields; each of them writes nothing
				// when its source is null.
				writeRoutingTableToXmlFile(serializer, nd.getRoutingTable());
				
				writeDayLightSavingTimeToXmlFile(serializer, nd.getDayLightSavingTime());
				
				writeAzLoggersToXmlFile(serializer, nd.getAzLogger());
				
				// Closes the device and adds an empty line, so that consecutive devices are
				// visually separated in the file.
				serializer.text("	");   
				serializer.endTag("", NETWORK_DEVICE);
				serializer.text("\n");
				serializer.text("\n");					
			}
		}
	}
	
	/**
	 * Writes GraphicNodePositions with one entry per non-null position, each holding a device ID
	 * attribute and the X and Y centre coordinates. A null or empty array writes nothing.
	 */
	private void writeNetworkGraphicNodePositionToXmlFile(XmlSerializer serializer, NetworkGraphicNodePosition[] networkGraphicNodePositions ) throws IllegalArgumentException, IllegalStateException, IOException{
		if( serializer != null ){
			if(networkGraphicNodePositions != null && networkGraphicNodePositions.length > 0 ){			
				serializer.text("		");   
				serializer.startTag("", NETWORK_DEVICE_GRAPHIC_NODE_POSITIONS);	
				serializer.text("\n");  
				
				for ( int i = 0; i < networkGraphicNodePositions.length; i++ ) {
					NetworkGraphicNodePosition node = networkGraphicNodePositions[i];
					if(node != null){

						serializer.text("			");   
						serializer.startTag("", NETWORK_DEVICE_GRAPHIC_NODE_POSITION);
						// The device ID is written with String.valueOf, so a null ID becomes the
						// text null; the reader only skips positions whose attribute is empty.
						serializer.attribute("", ATTRIBUTE_GRAPHIC_NODE_POSITION_NETWORK_DEVICE_ID, String.valueOf(node.getNetworkDeviceID()));
						serializer.text("\n" );
						
						serializer.text("				");   
						serializer.startTag("", NETWORK_DEVICE_GRAPHIC_NODE_POSITION_CENTER_POINT_X);
						serializer.text( String.valueOf(node.getCenterPointX()) );
						serializer.endTag("", NETWORK_DEVICE_GRAPHIC_NODE_POSITION_CENTER_POINT_X);	
						serializer.text("\n");
						
						serializer.text("				");   
						serializer.startTag("", NETWORK_DEVICE_GRAPHIC_NODE_POSITION_CENTER_POINT_Y);
						serializer.text( String.valueOf(node.getCenterPointY()) );
						serializer.endTag("", NETWORK_DEVICE_GRAPHIC_NODE_POSITION_CENTER_POINT_Y);	
						serializer.text("\n");
					
						serializer.text("			");   
						serializer.endTag("", NETWORK_DEVICE_GRAPHIC_NODE_POSITION );	
						serializer.text("\n");
					}
				}
				
				serializer.text("		");   
				serializer.endTag("", NETWORK_DEVICE_GRAPHIC_NODE_POSITIONS);	
				serializer.text("\n");
			}
		}
	}
	
	/**
	 * 
	 * Geladene Listen
	 * 
	 */
	public synchronized XmlParsingResult readFromXmlFile( String filePath ) throws IOException, ParserConfigurationException, SAXException, NullPointerException{		
		// Reads the whole file into a string and hands it to readFromXmlString; the returned
		// object is the shared result.
		return readFromXmlString( getFileContent(new File(filePath)) );		
	}	
	
	/**
	 * Parses a backup string into the shared result object. If the root is missing, the Program
	 * attribute differs, or NetworkInfo is absent, the result is returned cleared: empty strings,
	 * null online-time slots and empty lists. A required tag that is missing raises
	 * NullPointerException from getValue, and unparsable numbers raise NumberFormatException; in
	 * both cases the result is left partly filled.
	 */
	public synchronized XmlParsingResult readFromXmlString( String xmlString ) throws IOException, ParserConfigurationException, SAXException, NullPointerException{
		
		// The result is created on the first call and only cleared afterwards, so every read
		// returns the same instance.
		if(parsingResult == null){
			parsingResult = new XmlParsingResult();
		}else{
			parsingResult.clear();
		}
		
		// Parse errors from getDomElement propagate to the caller, and at that point the shared
		// result has already been cleared.
		Document doc = this.getDomElement(xmlString);
		
		Element e;
		NodeList allWaternetFiles;
		
		// Only the first root element found is used, even if the document contains several.
		allWaternetFiles = doc.getElementsByTagName(WN_BACKUP_FILE);

		if( allWaternetFiles != null && parsingResult != null){
							
			if(allWaternetFiles.getLength() > 0){
				e = (Element) allWaternetFiles.item(0);
				
				if(e != null){
					// Both attributes must be present. getElementAttributeValue returns null for a
					// missing attribute, which sends the read straight to the return.
					if( getElementAttributeValue(e, ATTRIBUTE_PROGRAMM_NAME) != null && getElementAttributeValue(e, ATTRIBUTE_FILE_VERSION) != null ){
						// Only backups whose Program attribute is exactly the program name are
						// read; any other value leaves the result empty.
						if( getElementAttributeValue(e, ATTRIBUTE_PROGRAMM_NAME).equals(WN_PROGRAMM_VERSION) ){ // Dürfen nur den eigenen Backups entladen
							// Any version text other than the version 3 string, including unknown
							// ones, is read as the older layout without the four version 3 fields.
							String fileVersion = getElementAttributeValue(e, ATTRIBUTE_FILE_VERSION);
							
							NodeList allNetworks = e.getElementsByTagName(NETWORK_INFO);						
							
							if( allNetworks != null ){
								if( allNetworks.getLength() > 0 ){
									
									// The network ID is read first because the device, master and
									// server settings constructors below take
									// parsingResult.networkID.
									parsingResult.networkID = getElementAttributeValue(allNetworks.item(0), ATTRIBUTE_NETWORK_ID);
									parsingResult.networkName =  this.getValue((Element) allNetworks.item(0), NETWORK_NETWORK_NAME);
									parsingResult.readingUnitID = this.getValue((Element) allNetworks.item(0), NETWORK_READING_UNIT_ID);
									
									// ********************************** NetworkOnlineTimes laden *******************************
									
									NodeList tmpNetworkTimes = ((Element) allNetworks.item(0)).getElementsByTagName(NETWORK_ONLINE_TIMES);
									
									// Only the first NetworkOnlineTimes inside NetworkInfo is
									// used; if it is missing, the online-time slots stay null.
									if( tmpNetworkTimes != null){
										if( tmpNetworkTimes.getLength() > 0 ){
											Element eNws = (Element)tmpNetworkTimes.item(0);
											
											if(eNws != null){
												
												NodeList allNetworkDeviceOnlineTimes = eNws.getElementsByTagName( NETWORK_ONLINE_TIMES_NETWORK_ONLINE_TIME );
												
												if( allNetworkDeviceOnlineTimes != null){
													// The search covers all descendants, so the order of
													// entries in the file does not matter; each entry
													// lands in the slot given by its week day.
													for( int i = 0; i < allNetworkDeviceOnlineTimes.getLength(); i++ ){
														Element eOND = (Element) allNetworkDeviceOnlineTimes.item(i);
														
														if(eOND != null){
															
															// getAttribute returns an empty string for a missing
															// attribute, which makes Integer.valueOf throw
															// NumberFormatException.
															final int weekDay = Integer.valueOf(eOND.getAttribute(ATTRIBUTE_NETWORK_ONLINE_TIMES_WEEK_DAY));
																																																													
															final DayTimes dt = new DayTimes(	weekDay,
																								Integer.valueOf(this.getValue(eOND, NETWORK_ONLINE_TIMES_TIME_SLOT_ONE_START)),
																								Integer.valueOf(this.getValue(eOND, NETWORK_ONLINE_TIMES_TIME_SLOT_ONE_DURATION)), 
																								Integer.valueOf(this.getValue(eOND, NETWORK_ONLINE_TIMES_TIME_SLOT_TWO_START)),
																								Integer.valueOf(this.getValue(eOND, NETWORK_ONLINE_TIMES_TIME_SLOT_TWO_DURATION)));
															
															
															// A week day of 1..7 maps to slots 0..6; for example
															// WeekDay 7 goes to index 6. A value outside that
															// range throws ArrayIndexOutOfBoundsException, and a
															// repeated day overwrites the earlier entry.
															parsingResult.addNetworkOnlineTimeItem( dt, weekDay - 1 );															 
														}
													}
												}
												
												NodeList allAzOnlineTimes = eNws.getElementsByTagName( NETWORK_ONLINE_TIMES_AZ_ONLINE_TIME );
												
												if( allAzOnlineTimes != null){
													for( int i = 0; i < allAzOnlineTimes.getLength(); i++ ){
														Element eONA = (Element) allAzOnlineTimes.item(i);
														
														if(eONA != null){			
															final int weekDay = Integer.valueOf(eONA.getAttribute(ATTRIBUTE_NETWORK_ONLINE_TIMES_WEEK_DAY));
																										
															final DayTime dt = new DayTime( weekDay,													
																							Integer.valueOf(this.getValue(eONA, NETWORK_ONLINE_TIMES_TIME_SLOT_ONE_START)),
																							Integer.valueOf(this.getValue(eONA, NETWORK_ONLINE_TIMES_TIME_SLOT_ONE_DURATION)));
															
															// Same slot rule as the network-device times, but
															// the AzLogger entry carries only time slot one.
															parsingResult.addAzOnlineTimesItem(dt, weekDay - 1);															 
															
														}
													}
												}
												
												
											}
										}
									}
									
									// ********************************** NetworkDevices laden **********************************
									
									NodeList allNetworkDevices = e.getElementsByTagName(NETWORK_DEVICE);									
									
									// Devices are searched under the root element, not under
									// NetworkInfo, matching where the writer puts them.
									if(allNetworkDevices != null){
										if(allNetworkDevices.getLength() > 0){
											for( int devIdx = 0; devIdx < allNetworkDevices.getLength();  devIdx++ ){
												
												Element eND = (Element) allNetworkDevices.item(devIdx); // NetworkDevice lesen
												
												if(eND != null){
													
													// A device with an empty ID attribute is skipped
													// entirely, including its loggers, routing tables
													// and daylight-saving data.
													String deviceID = eND.getAttribute(ATTRIBUTE_NETWORK_DEVICE_ID);
													NetworkDevice tmpNetworkDevice = null;
													
													if( deviceID != null){
														if( ! deviceID.equals("") ){
														
															// The device type comes from parsing the ID: a value
															// of 1 yields a NetworkMaster, and any other value
															// yields a RepeaterStation.
															if( NetworkDevice.parseNetworkDeviceID(deviceID) == 1) {
																tmpNetworkDevice = new NetworkMaster(parsingResult.networkID, deviceID);
																							
																// The four APN values are looked up anywhere inside
																// the device element; for a master, any one of them
																// that is absent makes getValue throw
																// NullPointerException.
																if(eND.getElementsByTagName( NETWORK_MASTER_APN_INFO ) != null ){
																	((NetworkMaster)tmpNetworkDevice).setApnAccessPointName(getValue(eND, NETWORK_MASTER_APN_ACCESS_POINT_NAME));
																	((NetworkMaster)tmpNetworkDevice).setApnUser(getValue(eND, NETWORK_MASTER_APN_USER));
																	((NetworkMaster)tmpNetworkDevice).setApnPassword(getValue(eND, NETWORK_MASTER_APN_PASSWORD));
																	((NetworkMaster)tmpNetworkDevice).setSimCardPin(getValue(eND, NETWORK_MASTER_SIM_CARD_PIN));
																}
																
																// The server settings are read under the same
																// condition as the APN block, so a master element
																// must carry both blocks.
																if(eND.getElementsByTagName( NETWORK_MASTER_APN_INFO ) != null ){
																	
																	final String hostName = getValue( eND, NETWORK_MASTER_SERVER_SETTINGS_HOSTNAME );
																	final String scriptPath = getValue( eND, NETWORK_MASTER_SERVER_SETTINGS_SCRIPT_PATH );
			
																	// These four numbers must be present and parse as
																	// int; an empty element gives "" and
																	// NumberFormatException.
																	final int joomlaID = Integer.valueOf( getValue( eND, NETWORK_MASTER_SERVER_SETTINGS_JOOMLA_ID ) );
																	final int destinationPort = Integer.valueOf( getValue( eND, NETWORK_MASTER_SERVER_SETTINGS_DESTINATION_PORT ) );
																	final int localPort = Integer.valueOf( getValue( eND, NETWORK_MASTER_SERVER_SETTINGS_LOCAL_PORT ) );	
																	// The ServerSettings constructor below receives the
																	// local port before the destination port, which is
																	// the reverse of the element order in the file.
																	final int transmissionProtocol = Integer.valueOf( getValue( eND, NETWORK_MASTER_SERVER_SETTINGS_TRANSMISSION_PROTOCOL ) );
																	
																	((NetworkMaster)tmpNetworkDevice).setServerSettings( new ServerSettings(parsingResult.networkID, hostName, scriptPath, joomlaID, localPort, destinationPort, transmissionProtocol) );
																}
																																	
															}else{
																// Any ID that does not parse to 1 becomes a repeater
																// station with no master-only fields.
																tmpNetworkDevice = new RepeaterStation( parsingResult.networkID, deviceID ) ;
															}
															

															// The imported state always starts as not
															// synchronized, whatever SynchronizeState the file
															// holds.
															tmpNetworkDevice.setDeviceNotSynchronized();
															
															// getValue takes the first matching descendant in
															// document order, and the writer places the device's
															// LastAccessTime ahead of the logger elements of the
															// same name, so this reads the device's own value.
															tmpNetworkDevice.setLastAccessTime( Long.valueOf( getValue( eND, NETWORK_DEVICE_LAST_ACCESS_TIME ) ) );
															tmpNetworkDevice.setLastConnectedTime( Long.valueOf( getValue( eND, NETWORK_DEVICE_LAST_CONNECTED_TIME ) ) );
															tmpNetworkDevice.setSystemTime( Long.valueOf( getValue( eND, NETWORK_DEVICE_SYSTEM_TIME ) ) );
															
															// Ab File version 3.0
                                                            if( fileVersion.equals(WN_FILE_VERSION_3)){
                                                                // Read only for version 3 files; older backups lack
                                                                // the tag, and an unconditional read would throw
                                                                // NullPointerException from getValue.
                                                                tmpNetworkDevice.setGsmSoftwareVersion(Integer.valueOf(getValue(eND, NETWORK_DEVICE_GSM_SOFTWARE_VERSION)));
                                                            }
															// These fields are read for every version, so they
															// are required in any backup that contains a device.
															tmpNetworkDevice.setSoftwareVersion( Integer.valueOf( getValue( eND, "SoftwareVersion" ) ) );
															
															tmpNetworkDevice.setHardwareVersion( Integer.valueOf( getValue( eND, "HardwareVersion" ) ) );
															
															tmpNetworkDevice.setSystemState( Integer.valueOf( getValue( eND, "SystemState" ) ) );																											
															tmpNetworkDevice.setBatteryVoltage( Integer.valueOf( getValue( eND, "BatteryVoltage" ) ) );
															
															// Coordinates are parsed as doubles from the
															// String.valueOf text the writer produced.
															tmpNetworkDevice.setLongitude( Double.valueOf( getValue( eND, "Longitude" ) ) );
															tmpNetworkDevice.setLatitude( Double.valueOf( getValue( eND, "Latitude" ) ) );
															tmpNetworkDevice.setAltitude( Double.valueOf( getValue( eND, "Altitude" ) ) );
															
															// Ab File version 3.0
															if( fileVersion.equals(WN_FILE_VERSION_3)){
															    // GPS sensor and GPS time exist only from version 3
															    // onward and are skipped for older files.
															    tmpNetworkDevice.setGpsSensor(Integer.valueOf(getValue(eND, "GpsSensor")));
                                                            }
															
															// Ab File version 3.0
															if( fileVersion.equals(WN_FILE_VERSION_3)){
															    tmpNetworkDevice.setGpsTime(Long.valueOf(getValue(eND, "GpsTime")));
                                                            }														
															
															// Ab File version 3.0
															if( fileVersion.equals(WN_FILE_VERSION_3)){
																// InfoText is written empty when there is no info;
																// empty text is not passed to setInfo, so the device
																// keeps its default.
																String info = getValue(eND, "InfoText");
																if ( ! info.equals("") )
																	tmpNetworkDevice.setInfo(info);
                                                            }
															
															// Boolean.valueOf yields true only for the text true
															// in any letter case; anything else, including "",
															// yields false.
															tmpNetworkDevice.setAutomaticTimeSetting( Boolean.valueOf( getValue( eND, NETWORK_DEVICE_AUTOMATIC_TIME_SETTING ) ) );									
															
															// ********************************** LightDayTime laden ********************************
																
																NodeList tmpDDLT = (NodeList)eND.getElementsByTagName(NETWORK_DEVICE_DAY_LIGHT_SAVING_TIME);
																
																// Only the first DayLightSavingTime element inside
																// the device is used; when there is none, no
																// daylight-saving object is set.
																if( tmpDDLT != null){
																	if( tmpDDLT.getLength() > 0 ){
																		
																		Element eDLST = (Element)tmpDDLT.item(0);
																		
																		if(eDLST != null){
																			// A missing RuleForDates attribute gives "" and
																			// NumberFormatException.
																			int ruleForDates = Integer.valueOf( eDLST.getAttribute(ATTRIBUTE_DAY_LIGHT_SAVING_TIME_DATE_RULE) );
																			
																			if ( ruleForDates == 1 ) {
																				// Rule 1 rebuilds the object from the zone ID alone
																				// through the factory method.
																				final int zoneID = Integer.valueOf( getValue(eDLST, NETWORK_DEVICE_DAY_LIGHT_SAVING_TIME_DAY_LIGHT_SAVING_TIME_ZONE_ID) );
																				
																				DayLightSavingTime dls = DayLightSavingTime.createDayLightSavingTime( zoneID );
																				
																				tmpNetworkDevice.setDayLightSavingTime(dls);
																			} else if ( ruleForDates == 0 ) {																		
																				// Rule 0 turns the two stored numbers into Date
																				// objects, which go to the two-date constructor.
																				final long d1 = Long.valueOf( getValue(eDLST, NETWORK_DEVICE_DAY_LIGHT_SAVING_TIME_FIRST_SWITCH_DATE) );
																				final long d2 = Long.valueOf( getValue(eDLST, NETWORK_DEVICE_DAY_LIGHT_SAVING_TIME_SECOND_SITCH_DATE) );
																					
																				DayLightSavingTime dls = new DayLightSavingTime( new Date(d1), new Date(d2) );
																				
																				tmpNetworkDevice.setDayLightSavingTime(dls);
																			}
																			
																				
																			
																		}
																	}
																}
																
															// ********************************** RoutingTables laden *******************************
															
															
																NodeList allTabels = eND.getElementsByTagName(NETWORK_DEVICE_ROUTING_TABLE);
																
																// Each Table element fills the routing row named by
																// its TableIndex attribute; the file order of the
																// rows does not matter.
																if(allTabels != null){
																	if(allTabels.getLength() > 0){
																		
																		for( int i = 0; i < allTabels.getLength(); i++ ){
																			Element et = (Element) allTabels.item(i);
																			
																			if( et != null){
																				
																				final String idxString = et.getAttribute(ATTRIBUTE_ROUTING_TABLE_INDEX);
																																				
																				int idx = Integer.valueOf(idxString); // Index Lesen
																				
																				// Only indices below 3 are stored; rows with a
																				// higher index are dropped without error.
																				if(idx < 3){
																					
																					// The first child node holds the row text. With text
																					// [4, 7, 9], removing the brackets leaves "4, 7, 9".
																					String dataString = et.getChildNodes().item(0).getNodeValue().replaceAll("\\[", "").replaceAll("\\]","");	// Daten lesen
																					
																					StringTokenizer st = new StringTokenizer(dataString, ",");
																					
																					// The array is sized from the comma-separated token
																					// count; for "4, 7, 9" that is 3 tokens, which trim
																					// to 4, 7 and 9.
																					int[] data = new int[st.countTokens()];
																					
																					int cnt = 0;
																					
																					while (st.hasMoreTokens()) {
																						data[cnt] =  Integer.valueOf( st.nextToken().trim() );																						
																						cnt++;
																					 }
																					
																					// A repeated index overwrites the row set earlier
																					// for that index.
																					tmpNetworkDevice.setRoutingTable(idx, data);
																				}
																			}
																		}
																	}
																}
																
																
															// The device is added to the list before its loggers
															// are read; the list holds the same object, so
															// loggers attached below still show up in the
															// result.
															parsingResult.networkDeviceArrayList.add(tmpNetworkDevice);
														
														
														// ********************************** AZ-Logers laden ***********************************
															
															
															NodeList allAzLoggers = eND.getElementsByTagName(NETWORK_DEVICE_AZ_LOGGER);
															
															// Logger elements are searched anywhere under the
															// device element, not just directly under the
															// AzLoggers container.
															if(allAzLoggers != null){
																if(allAzLoggers.getLength() > 0){
																	
																	for( int i = 0; i < allAzLoggers.getLength(); i++ ){
																		
																		Element eAZLogger = (Element) allAzLoggers.item(i); // Logger lesen
																		
																		if( eAZLogger != null){
																			
																			final int serialnumber 	= Integer.valueOf( eAZLogger.getAttribute(ATTRIBUTE_AZ_LOGGER_SERIALNUMBER) );
																			// Loggers with a serial number of 0 or below are
																			// skipped, and a missing attribute throws
																			// NumberFormatException before this check is
																			// reached.
																			if( serialnumber > 0 ){
																				
																				final int arrayIndex 	= Integer.valueOf( getValue(eAZLogger, NETWORK_DEVICE_AZ_LOGGER_ARRAY_INDEX) );
																				final int loggerType 	= Integer.valueOf( getValue(eAZLogger, NETWORK_DEVICE_AZ_LOGGER_LOGGER_TYPE) );
																				final int receiveMode	= Integer.valueOf( getValue(eAZLogger, NETWORK_DEVICE_AZ_LOGGER_RECEIVE_MODE) );
																				final long lastAccessTime = Long.valueOf( getValue(eAZLogger, NETWORK_DEVICE_AZ_LOGGER_LAST_ACCESS_TIME) );
																				
																				// The three zero arguments are values the backup
																				// does not store; device and network IDs come from
																				// the device rebuilt above.
																				AzLogger newAzLogger = new AzLogger(	tmpNetworkDevice.getNetworkDeviceID(), 
																														tmpNetworkDevice.getNetworkID(), 
																														lastAccessTime, 
																														serialnumber, 
																														0, 
																														0, 
																														0, 
																														receiveMode,
																														arrayIndex,
																														loggerType);
																				
																				// The logger goes into the slot given by its stored
																				// array index, so the device's logger layout matches
																				// the exported one.
																				tmpNetworkDevice.addAzLogger( arrayIndex, newAzLogger );
																			}
																		}
																	}
																}
															}
														}
													}
												}											
											}
										}
									}
									
									// Positions are searched under the root; the device ID
									// attribute links each position to a device.
									NodeList allGraphicNodePositions = e.getElementsByTagName( NETWORK_DEVICE_GRAPHIC_NODE_POSITION );
									
									if(allGraphicNodePositions != null){
										if(allGraphicNodePositions.getLength() > 0){
											for( int i = 0; i < allGraphicNodePositions.getLength();  i++ ){
												Element eGraphicNodePosition = (Element) allGraphicNodePositions.item(i); // GraphicNodePosition lesen
												if(eGraphicNodePosition != null){
													
													String networkDeviceID = eGraphicNodePosition.getAttribute( ATTRIBUTE_GRAPHIC_NODE_POSITION_NETWORK_DEVICE_ID );
													// A missing or empty device ID attribute skips the
													// entry. Present entries need both centre tags, or
													// getValue throws NullPointerException.
													if (networkDeviceID != null && networkDeviceID.length() > 0) {
														final float centerPointX = Float.valueOf( getValue( eGraphicNodePosition, NETWORK_DEVICE_GRAPHIC_NODE_POSITION_CENTER_POINT_X ) );
														final float centerPointY = Float.valueOf( getValue( eGraphicNodePosition, NETWORK_DEVICE_GRAPHIC_NODE_POSITION_CENTER_POINT_Y ) );
														
														// Positions are appended in document order, and
														// duplicates for the same device are kept.
														parsingResult.networkGraphicNodePositions.add( new NetworkGraphicNodePosition( networkDeviceID, centerPointX, centerPointY ) );						
													}
												}
											}
										}
									}																					
								}
							}
						}
					}
				}
			}
		}
		
		// The same shared instance is returned by every call, filled as far as the checks above
		// allowed.
		return parsingResult;
	}
	
	/**
	 * Reads the file line by line and joins the lines with \n. A file containing a\r\nb\n, for
	 * example, yields a\nb: line endings become \n and the trailing terminator is dropped. An
	 * empty file yields "".
	 */
	private String getFileContent( File file ) throws IOException{
		BufferedReader br = new BufferedReader( new FileReader(file) );
		
		String tmp = br.readLine();
		String fileContent = "";
		
		if( tmp != null ){
			fileContent += tmp;
		}
		
		while( tmp != null ){
			tmp = br.readLine();
			
			if( tmp != null ){
				fileContent += "\n" + tmp;
			}	
		}
		
		// If readLine throws, this close is skipped and the exception propagates to the caller.
		br.close();
		
		return fileContent;
	}
	
	/**
	 * Holder for one parsed backup. It is an inner class with a private constructor, so only the
	 * exporter creates it, and readFromXmlString fills its package-visible fields directly.
	 */
	public class XmlParsingResult{
		
		private XmlParsingResult(){}
		
		/**
		 * Resets the object for reuse: strings become "", the seven day slots become null and both
		 * lists are emptied, while the arrays and lists themselves stay the same objects.
		 */
		private void clear(){
			
			
			networkID = "";
			networkName = "";
            readingUnitID = "";			
			
			if ( networkOnlineTimes != null ) {
				for ( int i = 0; i < networkOnlineTimes.length; i++ ) {
					networkOnlineTimes[i] = null;
				}
			}
			
			if ( azOnlineTimes != null ) {
				for ( int i = 0; i < azOnlineTimes.length; i++ ) {
					azOnlineTimes[i] = null;
				}
			}
			
			if ( networkDeviceArrayList != null )
				networkDeviceArrayList.clear();
			
			if ( networkGraphicNodePositions != null )
				networkGraphicNodePositions.clear();
		}
				
		String networkID;
		String networkName;
		String readingUnitID;	
		
		/**
		 * Seven slots, one per week day, filled at index weekDay - 1; days not found in the file
		 * stay null.
		 */
		DayTimes[] networkOnlineTimes = new DayTimes[7];
		DayTime[] azOnlineTimes = new DayTime[7];
		
		/**
		 * The lists are created once and emptied by clear, so getters return the same list objects
		 * across reads.
		 */
		ArrayList<NetworkDevice> networkDeviceArrayList = new ArrayList<NetworkDevice>();
		ArrayList<NetworkGraphicNodePosition> networkGraphicNodePositions = new ArrayList<NetworkGraphicNodePosition>();
		
		/**
		 * The index must be 0..6 for the seven-slot array, and a later call for the same index
		 * replaces the earlier entry.
		 */
		public void addNetworkOnlineTimeItem( DayTimes n, int index ){
			networkOnlineTimes[index] = n;
		}	
		
		public void addAzOnlineTimesItem( DayTime n, int index ){
			azOnlineTimes[index] = n;
		}
		
		public String getNetworkID() {
			return networkID;
		}
		public String getNetworkName() {
			return networkName;
		}
		public String getReadingUnitID() {
			return readingUnitID;
		}
		/**
		 * The getters return the internal arrays and lists themselves, so changes made by the
		 * caller alter this object until the next read clears it.
		 */
		public DayTime[] getAzOnlineTimes() {
			return azOnlineTimes;
		}
		public ArrayList<NetworkDevice> getNetworkDeviceArrayList() {
			return networkDeviceArrayList;
		}

		public ArrayList<NetworkGraphicNodePosition> getNetworkGraphicNodePositions() {
			return networkGraphicNodePositions;
		}
		
		public DayTimes[] getNetworkOnlineTimes() {
			return networkOnlineTimes;
		}		
	}
	
	
	
	
	
	
	
	
	
	
	
	/**
	 * 
	 * Standard Parser-Funktionen
	 */
	
	private Document getDomElement(String xml) throws ParserConfigurationException, SAXException, IOException{
		// Builds a DOM document from the string's UTF-8 bytes; ParserConfigurationException,
		// SAXException and IOException are passed to the caller.
		Document doc = null;
		
		this.xml = xml;
		
		DocumentBuilderFactory dbf = null;
		DocumentBuilder db = null;
	
		dbf = DocumentBuilderFactory.newInstance();
		// Keine DTDs zulassen (externe Entitäten), falls der Parser das Feature kennt
		try {
			// When the parser does not support the feature, the exception is swallowed and parsing
			// continues with the default settings.
			dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException ignored) {
		}
		db = dbf.newDocumentBuilder();
		
		// The string is encoded as UTF-8, matching the encoding that the writer declares in the
		// XML prolog.
		doc = db.parse(new ByteArrayInputStream( xml.getBytes("UTF-8") ) );
		
		return doc;
	}
	
	// I parse Wildcards...
	private int parseIntegerWildCard( final String s, final int wildCard ){	
		
		if( s == null ){
			throw new NullPointerException( "Wildcard String ist NULL!" );
		}
		
		if( s.equals("*")){
			return wildCard;
		}else 
			return Integer.parseInt( s );
	}
	
	/**
	 * Returns the trimmed text of the first descendant of item whose tag is str, searched in
	 * document order at any depth. It returns "" when that element has no text child and throws
	 * NullPointerException when no such element exists. The exception is what makes tags required,
	 * which is why version-dependent tags are read only behind a version check.
	 */
	private String getValue(Element item, String str) throws NullPointerException { 
		
	    NodeList n = item.getElementsByTagName(str);
	    
	    String tmp;
	    
        // getElementsByTagName searches all descendants, so a nested element of the same name can
        // match if it comes first in the document.
        if( n != null){
			if(n.getLength() > 0 ){
				tmp = this.getElementValue(n.item(0));
				
				if(tmp != null)
					return tmp;
				
				// An element without a text child counts as present but empty, which differs from
				// the missing-tag case below.
				return "";
		    }
        }
        
		
		// This line is reached only when the tag is absent; the message names the tag when str is
		// non-null.
		if( str == null)
			throw new NullPointerException("Get value from XML-TAG is NULL!");
		else{
			throw new NullPointerException("Get value from: " + str + " is NULL!");
		}
	}
	
	/**
	 * Scans the direct children of elem and returns the first text node's value, trimmed; for
	 * example a text child "\n\t42\t" gives 42. It returns null if elem is null or has no text
	 * child, and CDATA sections and nested elements are passed over.
	 */
	private final String getElementValue( Node elem ) {
	    Node kid;
	    if( elem != null){
	        if( elem.hasChildNodes() ){
	            for( kid = elem.getFirstChild(); kid != null; kid = kid.getNextSibling() ){
	                // Only TEXT_NODE children count, so indentation whitespace ahead of a child
	                // element is returned as "" if it comes first.
	                if( kid.getNodeType() == Node.TEXT_NODE  ){
	                    String tmp = kid.getNodeValue();
	                    
	                    if( tmp != null )
	                    	return tmp.trim();
	                }
	            }
	        }
	    }
	    
	    return null;
	}
	
	@SuppressWarnings("unused")
	private String getAttribute( Element item, String str, String attribute ){
		
		NodeList allNetworkDevices = item.getElementsByTagName( str );
		
		if( allNetworkDevices != null ){
			if(allNetworkDevices.getLength() > 0){
				if( attribute != null ){
					return getElementAttributeValue( allNetworkDevices.item(0), attribute );
				}
			}
		}
		
		return null;
	}
	
	/**
	 * Looks up an attribute by comparing each attribute node's name with attributeName and returns
	 * its trimmed value. Unlike Element.getAttribute, which returns "" for a missing attribute,
	 * this method returns null, which readFromXmlString uses to detect missing root attributes.
	 */
	private final String getElementAttributeValue(Node elem, String attributeName) {
		
		NamedNodeMap allAttributes = elem.getAttributes();
		
		int length = allAttributes.getLength();
		
		Node currentNode;
		String nodeValue;
		
		for( int i = 0; i < length; i++ ){
			
			currentNode = allAttributes.item( i );
			
			if( currentNode.getNodeName() != null){
				if( currentNode.getNodeName().equals(attributeName) ){
					nodeValue = currentNode.getNodeValue();
					
					if(nodeValue != null){
						return nodeValue.trim();
					}
				}
			}
		}
				
		// Reached when no attribute has the given name or the matching one has a null value.
		return null;
	}
}
