/*
 * Converts an EntryItem, with its optional ADC parameters, correlation times and correlation
 * result, to an XML string and back. getXmlString reads the item's getters and writes one child
 * element per value under a root element, putting the marker NO_VALUE in each element whose source
 * part is absent. getObjectFromXmlString goes the other way: it starts from a private instance
 * whose fields hold missing markers, lets a pull parser overwrite each field whose tag appears,
 * and then getEntryItem rebuilds an EntryItem from those fields. The markers carry "missing"
 * through both directions, so the read helpers fall back to them on empty or unparsable text and
 * getEntryItem drops any part whose fields still hold them.
 */
package de.zalderen.aza_oad.model.wav;

import android.util.Xml;

import de.zalderen.fast_connections.model.ioDevices.bidi.AdcParameter;
import de.zalderen.fast_connections.model.ioDevices.bidi.CorrelationResult;
import de.zalderen.fast_connections.model.ioDevices.bidi.CorrelationTime;
import de.zalderen.fast_connections.model.ioDevices.bidi.EntryItem;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * XML Wrapper for the entry item class
 * 
 */
public class XmlEntryItemWrapper {
	/**
	 * Marker for a missing or unparsable value in the int, short and long fields, and in title as
	 * the string "-989". A real value of -989 cannot be told apart from a missing one.
	 */
	public static final int NO_VALUE = -989;

	/**
	 * Sample document holding every tag except amplificationLevel. Parsed by
	 * getObjectFromXmlString it yields serial 12345, network 12345 and direction 0. It also yields
	 * an AdcParameter built from autoAmpValue 1, offset 3 and amplificationLevel still at
	 * NO_VALUE, a CorrelationTime, and a CorrelationResult with correlationAmplification 2. The
	 * whitespace between the tags arrives as text events, which the parse loop skips.
	 */
	public static final String TESTSTRING = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?> " +
			"<xmlEntryItemWrapper>    " +
			"<loggerSerialNumber>12345</loggerSerialNumber>    " +
			"<loggerNetworkNumber>12345</loggerNetworkNumber>    " +
			"<title>Test</title>    " +
			"<transmissionDirection>0</transmissionDirection>    " +
			"<correlationProgrammed>false</correlationProgrammed>    " +
			"<amplificationOn>true</amplificationOn>    " +
			"<autoAmpValue>1</autoAmpValue>    " +
			"<adcOffset>3</adcOffset>    " +
			"<serviceMasterSyncStartNr>0</serviceMasterSyncStartNr>    " +
			"<serviceMasterSyncEndNr>1</serviceMasterSyncEndNr>    " +
			"<calibrationTime>100000001</calibrationTime>    " +
			"<startMeassuringTime>100000002</startMeassuringTime>    " +
			"<stopSyncTime>100000003</stopSyncTime>    " +
			"<calibrationDmaTimer>100000004</calibrationDmaTimer>    " +
			"<synchroStartNumber>1</synchroStartNumber>    " +
			"<synchroEndNumber>2</synchroEndNumber>    " +
			"<correlationStartTimer>11</correlationStartTimer>    " +
			"<timeStampSyncroStart>10000001</timeStampSyncroStart>    " +
			"<timeStampMessen>10000002</timeStampMessen>    " +
			"<timeStampSyncroStop>1000003</timeStampSyncroStop>    " +
			"<SmKorSynchroStopCount>12</SmKorSynchroStopCount>    " +
			"<userMode>true</userMode>    " +
			"<transmissionMode>true</transmissionMode>    " +
			"<correaltionMode>true</correaltionMode>    " +
			"<waitForCorrealtion>true</waitForCorrealtion>    " +
			"<corraltionRunning>true</corraltionRunning>    " +
			"<correaltionFinished>true</correaltionFinished>    " +
			"<synchroStopFinished>true</synchroStopFinished>    <rtcOn>true</rtcOn><rtcError>true</rtcError><timeOut>true</timeOut><correlationAmplification>2</correlationAmplification></xmlEntryItemWrapper>";



	// Programmed Parameter
	private int loggerSerialNumber;
	private int loggerNetworkNumber;
	/**
	 * Must hold text other than "-989" for getEntryItem to return an item; the empty string set by
	 * setEntryItem passes that test.
	 */
	private String title;
	private int transmissionDirection;
	private boolean correlationProgrammed;

	// ADC parameter
	private boolean amplificationOn;
	/**
	 * Kept as short although assigned from NO_VALUE; -989 fits in a short and compares equal to
	 * NO_VALUE after widening to int.
	 */
	private short autoAmpValue;
	private int adcOffset;
	/**
	 * Not part of the completeness test for the ADC group, so it may reach the AdcParameter as
	 * NO_VALUE.
	 */
	private short amplificationLevel;

	// Time values (sync...)
	private int serviceMasterSyncStartNr;
	private int serviceMasterSyncEndNr;
	/**
	 * The long fields hold NO_VALUE widened to long, so the != NO_VALUE tests in getEntryItem
	 * still match a missing value.
	 */
	private long calibrationTime;
	private long startMeassuringTime;
	private long stopSyncTime;
	private long calibrationDmaTimer;

	// Correlation values
	private int synchroStartNumber;
	private int synchroEndNumber;
	private long correlationStartTimer;
	private long timeStampSyncroStart;
	private long timeStampMessen;
	private long timeStampSyncroStop;
	private int SmKorSynchroStopCount;

	/**
	 * The flags have no missing marker: an absent tag leaves false, and getEntryItem never tests
	 * them.
	 */
	private boolean userMode;
	private boolean transmissionMode;
	private boolean correaltionMode;
	private boolean waitForCorrealtion;
	private boolean corraltionRunning;
	private boolean correaltionFinished;
	private boolean synchroStopFinished;

	private boolean rtcOn;
	private boolean rtcError;
	private boolean timeOut;

	/**
	 * Uses -127 instead of NO_VALUE as its missing marker because -989 lies outside the byte range
	 * of -128 to 127.
	 */
	private byte correlationAmplification;


	/**
	 *  Hidden constructor.
	 * Creates an instance with default values, 
	 */
	private XmlEntryItemWrapper(){

		// Must run before parsing, since the parser only overwrites fields whose tags appear;
		// every other field keeps the marker that getEntryItem reads as missing.
		initValues();
	}		


	/**
	 * Hidden constructor.
	 * Copies the values from a given entry item object.
	 * If source object is null, the default values are taken from initValues().
	 * @param copyValue
	 */
	private XmlEntryItemWrapper(EntryItem copyValue){

		// With a non-null source, initValues is not run, so the fields of a sub-object the source
		// lacks keep the Java defaults 0 and false rather than NO_VALUE.
		if(copyValue != null){
			setEntryItem(copyValue);
		}
		else{
			initValues();
		}

	}


	/**
	 * Fills the internal variables with default values
	 */
	private void initValues(){

		// Parameter
		loggerSerialNumber = NO_VALUE;
		loggerNetworkNumber = NO_VALUE;
		// String form of the marker, "-989", matched by the title test in getEntryItem and
		// returned by readStringValueFromXML for empty text.
		title = String.valueOf(NO_VALUE);
		transmissionDirection = NO_VALUE;
		correlationProgrammed = false;

		amplificationOn = false;
		autoAmpValue = NO_VALUE;
		adcOffset = NO_VALUE;
		// NO_VALUE is a compile-time int constant that fits in a short, so it can be assigned here
		// without a cast.
		amplificationLevel = NO_VALUE;

		//Times
		serviceMasterSyncStartNr = NO_VALUE;
		serviceMasterSyncEndNr = NO_VALUE;
		calibrationTime = NO_VALUE;
		startMeassuringTime= NO_VALUE;
		stopSyncTime= NO_VALUE;
		calibrationDmaTimer= NO_VALUE;

		// Correlations
		synchroStartNumber = NO_VALUE;
		synchroEndNumber = NO_VALUE;
		correlationStartTimer= NO_VALUE;
		timeStampSyncroStart= NO_VALUE;
		timeStampMessen= NO_VALUE;
		timeStampSyncroStop= NO_VALUE;
		SmKorSynchroStopCount = NO_VALUE;

		userMode = false;
		transmissionMode = false;
		correaltionMode = false;
		waitForCorrealtion = false;
		corraltionRunning = false;
		correaltionFinished = false;
		synchroStopFinished = false;

		rtcOn = false;
		rtcError = false;
		timeOut = false;

		// byte marker for a missing value
		correlationAmplification = -127;
	}


	/**
	 * Sets the internal values from the corresponding values of another object.
	 * @param copyValue
	 */
	private void setEntryItem(EntryItem copyValue){

		// Each sub-object is copied only when its getter returns non-null; otherwise the fields of
		// that group keep whatever they held before.
		if(copyValue != null){

			// Parameter
			loggerSerialNumber = copyValue.getLoggerSerialNumber();
			loggerNetworkNumber = copyValue.getLoggerNetworkNumber();
			// The title is not taken from the source; the empty string still passes the title
			// check in getEntryItem because it differs from "-989".
			title = "";
			transmissionDirection = copyValue.getTransmissionDirection();
			correlationProgrammed = copyValue.isCorrelationProgrammed();

			AdcParameter adcParameter = copyValue.getAdcParameter();
			if(adcParameter != null){
				amplificationOn = adcParameter.isAmplificationOn();
				autoAmpValue = adcParameter.getAutoAmpValue();
				adcOffset = adcParameter.getAdcOffset();
				amplificationLevel = adcParameter.getAmplificationLevel();
			}

			//Times
			CorrelationTime correlationTimeInfo = copyValue.getCorrelationTimeInfo();
			if(correlationTimeInfo != null){
				serviceMasterSyncStartNr = correlationTimeInfo.getServiceMasterSyncStartNr();
				serviceMasterSyncEndNr = correlationTimeInfo.getServiceMasterSyncEndNr();
				calibrationTime = correlationTimeInfo.getCalibrationTime();
				startMeassuringTime = correlationTimeInfo.getStartMeassuringTime();
				stopSyncTime = correlationTimeInfo.getStopSyncTime();
				calibrationDmaTimer = correlationTimeInfo.getCalibrationDmaTimer();
			}

			// Correlations
			CorrelationResult correlationResult = copyValue.getCorrelationResult();
			// The flags and correlationAmplification are copied only together with the result's
			// numbers, inside this check.
			if(correlationResult != null){
				synchroStartNumber = correlationResult.getSynchroStartNumber();
				synchroEndNumber = correlationResult.getSynchroEndNumber();
				correlationStartTimer = correlationResult.getCorrelationStartTimer();
				timeStampSyncroStart = correlationResult.getTimeStampSyncroStart();
				timeStampMessen = correlationResult.getTimeStampMessen();
				timeStampSyncroStop = correlationResult.getTimeStampSyncroStop();
				SmKorSynchroStopCount = correlationResult.getSmKorSynchroStopCount();

				userMode = correlationResult.isUserMode();
				transmissionMode = correlationResult.isTransmissionMode();
				correaltionMode = correlationResult.isCorrealtionMode();
				waitForCorrealtion = correlationResult.isWaitForCorrealtion();
				corraltionRunning = correlationResult.isCorraltionRunning();
				correaltionFinished = correlationResult.isCorrealtionFinished();
				synchroStopFinished = correlationResult.isSynchroStopFinished();

				rtcOn = correlationResult.isRtcOn();
				rtcError = correlationResult.isRtcError();
				timeOut = correlationResult.isTimeOut();

				correlationAmplification = correlationResult.getCorrelationAmplification();
			}
		}
	}


	/**
	 * Creates an entry item object with the values of this object.
	 * Return null if there are missing or corrupt values.
	 * @return the entry item, or null
	 */
	private EntryItem getEntryItem(){

		// check if any of the parameters is missing / corrupt
		if(		loggerSerialNumber != NO_VALUE && 
				loggerNetworkNumber != NO_VALUE &&
				!title.equals(String.valueOf(NO_VALUE)) &&
				transmissionDirection != NO_VALUE
				){

			// create an object
			EntryItem currentEntryItem = new EntryItem(transmissionDirection , loggerSerialNumber, loggerNetworkNumber);
			// The constructor takes the direction first, then the serial and network numbers,
			// which differs from the order of the fields above.
			currentEntryItem.setCorrelationProgrammed(correlationProgrammed);

			// optional values
			// if one param is wrong the val is not set, skip the the optional part
			if(autoAmpValue != NO_VALUE && 
					adcOffset != NO_VALUE){
				// Only autoAmpValue and adcOffset gate this group; amplificationOn may be false
				// and amplificationLevel is passed as it stands, even as NO_VALUE. Example:
				// autoAmpValue 1 with adcOffset -989 means no AdcParameter is set, while the item
				// itself is still returned.
				AdcParameter parameter = new AdcParameter(
						amplificationOn,
						autoAmpValue,
						adcOffset,
						amplificationLevel);
				currentEntryItem.setAdcParameter(parameter);
			}

			// optional values
			// if one param is wrong the val is not set, skip the the optional part
			if(serviceMasterSyncStartNr != NO_VALUE && 
					serviceMasterSyncEndNr != NO_VALUE && 
					calibrationTime != NO_VALUE && 
					startMeassuringTime != NO_VALUE && 
					stopSyncTime != NO_VALUE && 
					calibrationDmaTimer != NO_VALUE){

				// Built only when all six numbers differ from NO_VALUE; one missing time drops the
				// whole group but not the item.
				CorrelationTime correlationTimeInfo = 
						new CorrelationTime(
								serviceMasterSyncStartNr,
								serviceMasterSyncEndNr,
								calibrationTime,
								startMeassuringTime,
								stopSyncTime,
								calibrationDmaTimer);

				currentEntryItem.setCorrealtionTimeInfo(correlationTimeInfo);
			}

			// optional values
			// if one param is wrong the val is not set, skip the the optional part
			if(synchroStartNumber != NO_VALUE && 
					synchroEndNumber != NO_VALUE &&
					correlationStartTimer != NO_VALUE &&
					timeStampSyncroStart != NO_VALUE &&
					timeStampMessen != NO_VALUE &&
					timeStampSyncroStop != NO_VALUE &&
					SmKorSynchroStopCount != NO_VALUE &&
					correlationAmplification != -127){

				// Gated by the seven numbers and the byte marker -127; the ten flags are not
				// checked and go in as parsed, or as false.
				CorrelationResult correlationResult = 
						new CorrelationResult(
								synchroStartNumber,
								synchroEndNumber,
								correlationStartTimer,
								timeStampSyncroStart,
								timeStampMessen,
								timeStampSyncroStop,
								SmKorSynchroStopCount,
								
								
								userMode ,
								transmissionMode,
								correaltionMode,
								waitForCorrealtion,
								corraltionRunning,
								correaltionFinished ,
								synchroStopFinished,

								rtcOn,
								rtcError,
								timeOut,

								correlationAmplification);

				currentEntryItem.setCorrelationResult(correlationResult);
			}

			// created object is complete, return it 
			return currentEntryItem;
		}


		// at least one mandatory parameter was missing or corrupt, return null
		return null;

	}


	/**
	 * nextText moves the parser from the start tag to its end tag and returns the text between
	 * them, or an empty string for an empty element. Empty text, or text that Integer.parseInt
	 * rejects such as "12.5" or "3000000000", becomes NO_VALUE, so a bad value reads as missing
	 * instead of stopping the parse. An element holding child elements makes nextText throw
	 * XmlPullParserException, which propagates to the caller.
	 */
	private static int readIntegerValueFromXML(XmlPullParser xpp) throws XmlPullParserException, IOException{

		String text = xpp.nextText();

		if(text != null && text.length() > 0){
			try{
				return Integer.parseInt(text);
			}
			catch(Exception e){
				return NO_VALUE;
			}
		}
		return NO_VALUE;
	}

	/**
	 * Follows the same pattern with Short.parseShort, so a value outside -32768 to 32767, such as
	 * "40000", also reads as NO_VALUE.
	 */
	private static short readShortValueFromXML(XmlPullParser xpp) throws XmlPullParserException, IOException{

		String text = xpp.nextText();

		if(text != null && text.length() > 0){
			try{
				return Short.parseShort(text);
			}
			catch(Exception e){
				return NO_VALUE;
			}
		}
		return NO_VALUE;
	}

	/**
	 * Falls back to -127, the byte marker, for empty or rejected text. Example: the "-989" written
	 * for a missing result lies outside the byte range, so parseByte throws and -127 is returned.
	 */
	private static byte readByteValueFromXML(XmlPullParser xpp) throws XmlPullParserException, IOException{

		String text = xpp.nextText();

		if(text != null && text.length() > 0){
			try{
				return Byte.parseByte(text);
			}
			catch(Exception e){
				return -127;
			}
		}
		return -127;
	}


	/**
	 * Empty text becomes "-989", the title's missing marker, which getEntryItem rejects.
	 */
	private static String readStringValueFromXML(XmlPullParser xpp) throws XmlPullParserException, IOException{

		String text = xpp.nextText();

		if(text != null && text.length() > 0){
			return text;
		}
		return Integer.toString(NO_VALUE);
	}


	/**
	 * Boolean.parseBoolean yields true only for "true" in any letter case, so the "-989" written
	 * for an absent part reads as false; empty text also gives false.
	 */
	private static boolean readBooleanValueFromXML(XmlPullParser xpp) throws XmlPullParserException, IOException{

		String text = xpp.nextText();

		if(text != null && text.length() > 0){
			return Boolean.parseBoolean(text);
		}
		return false;
	}



	/**
	 * Text that parses to -989 and text that fails to parse both end as NO_VALUE, since
	 * returnValue starts at the marker and changes only after a successful parse.
	 */
	private static long readLongValueFromXML(XmlPullParser xpp) throws XmlPullParserException, IOException{

		String text = xpp.nextText();

		long returnValue = NO_VALUE;

		if(text != null && text.length() > 0){
			try{
				returnValue = Long.parseLong(text);
			}
			catch(Exception e){
				// keep NO_VALUE
			}
		}
		return returnValue;
	}






	/**
	 * Writes one element in the empty namespace whose text is the decimal form of the value; short
	 * and byte values arrive here widened to int.
	 */
	private static void writeIntegerValueToXML(XmlSerializer xmlSerializer, String description, int value) throws IllegalArgumentException, IllegalStateException, IOException{

		xmlSerializer.startTag("", description);
		xmlSerializer.text(String.valueOf(value)); 
		xmlSerializer.endTag("", description);
	}

	private static void writeStringValueToXML(XmlSerializer xmlSerializer, String description, String value) throws IllegalArgumentException, IllegalStateException, IOException{

		xmlSerializer.startTag("", description);
		xmlSerializer.text(value); 
		xmlSerializer.endTag("", description);
	}


	/**
	 * Writes "true" or "false", the forms that readBooleanValueFromXML reads back.
	 */
	private static void writeBooleanValueToXML(XmlSerializer xmlSerializer, String description, boolean value) throws IllegalArgumentException, IllegalStateException, IOException{

		xmlSerializer.startTag("", description);
		xmlSerializer.text(String.valueOf(value)); 
		xmlSerializer.endTag("", description);
	}

	private static void writeLongValueToXML(XmlSerializer xmlSerializer, String description, long value) throws IllegalArgumentException, IllegalStateException, IOException{

		xmlSerializer.startTag("", description);
		xmlSerializer.text(String.valueOf(value)); 
		xmlSerializer.endTag("", description);
	}








	
	/**
	 * Returns the xml string of a given entry item object
	 * @param currentEntryItem entry item object, can be null.
	 * @return the xml string
	 * @throws IllegalArgumentException
	 * @throws IllegalStateException
	 * @throws IOException
	 */
	public static String getXmlString(EntryItem currentEntryItem) throws IllegalArgumentException, IllegalStateException, IOException{

		// create a serializer for xml 
		XmlSerializer xmlSerializer = Xml.newSerializer();
		// The serializer writes into this in-memory buffer, whose contents become the return value
		// once the document is ended.
		StringWriter stringWriter = new StringWriter();
		xmlSerializer.setOutput(stringWriter);

		// fill the serializer
		xmlSerializer.startDocument("UTF-8", true);

		// Root element; the parser does not check its name and simply skips it as an unknown tag.
		xmlSerializer.startTag("", "xmlEntryItemWrapper");

		if(currentEntryItem != null){

			// Only these three mandatory values are written for a non-null item; title and
			// correlationProgrammed elements appear only in the branch for a null item below.
			writeIntegerValueToXML(xmlSerializer, "loggerSerialNumber", currentEntryItem.getLoggerSerialNumber());
			writeIntegerValueToXML(xmlSerializer, "loggerNetworkNumber", currentEntryItem.getLoggerNetworkNumber());
			writeIntegerValueToXML(xmlSerializer, "transmissionDirection", currentEntryItem.getTransmissionDirection());


			AdcParameter adcParameter = currentEntryItem.getAdcParameter();
			if(adcParameter != null){
				writeBooleanValueToXML(xmlSerializer, "amplificationOn", adcParameter.isAmplificationOn());
				writeIntegerValueToXML(xmlSerializer, "autoAmpValue", adcParameter.getAutoAmpValue());
				writeIntegerValueToXML(xmlSerializer, "adcOffset", adcParameter.getAdcOffset());
				writeIntegerValueToXML(xmlSerializer, "amplificationLevel", adcParameter.getAmplificationLevel());
			}
			else{
				// An absent ADC part is written entirely as integer markers, including the flag,
				// which readBooleanValueFromXML later reads as false.
				writeIntegerValueToXML(xmlSerializer, "amplificationOn", NO_VALUE);
				writeIntegerValueToXML(xmlSerializer, "autoAmpValue", NO_VALUE);
				writeIntegerValueToXML(xmlSerializer, "adcOffset", NO_VALUE);
				writeIntegerValueToXML(xmlSerializer, "amplificationLevel", NO_VALUE);
			}

			
			CorrelationTime correlationTimeInfo = currentEntryItem.getCorrelationTimeInfo();
			if(correlationTimeInfo != null){
				writeIntegerValueToXML(xmlSerializer, "serviceMasterSyncStartNr", correlationTimeInfo.getServiceMasterSyncStartNr());
				writeIntegerValueToXML(xmlSerializer, "serviceMasterSyncEndNr", correlationTimeInfo.getServiceMasterSyncEndNr());
				writeLongValueToXML(xmlSerializer, "calibrationTime", correlationTimeInfo.getCalibrationTime());
				writeLongValueToXML(xmlSerializer, "startMeassuringTime", correlationTimeInfo.getStartMeassuringTime());
				writeLongValueToXML(xmlSerializer, "stopSyncTime", correlationTimeInfo.getStopSyncTime());
				writeLongValueToXML(xmlSerializer, "calibrationDmaTimer", correlationTimeInfo.getCalibrationDmaTimer());
			}
			else{
				writeIntegerValueToXML(xmlSerializer, "serviceMasterSyncStartNr", NO_VALUE);
				writeIntegerValueToXML(xmlSerializer, "serviceMasterSyncEndNr", NO_VALUE);
				// Long values are written through the int helper here; readLongValueFromXML still
				// parses "-989" back to NO_VALUE.
				writeIntegerValueToXML(xmlSerializer, "calibrationTime", NO_VALUE);
				writeIntegerValueToXML(xmlSerializer, "startMeassuringTime", NO_VALUE);
				writeIntegerValueToXML(xmlSerializer, "stopSyncTime", NO_VALUE);
				writeIntegerValueToXML(xmlSerializer, "calibrationDmaTimer", NO_VALUE);
			}

			
			CorrelationResult correlationResult = currentEntryItem.getCorrelationResult();
			if(correlationResult != null){
				writeIntegerValueToXML(xmlSerializer, "synchroStartNumber", correlationResult.getSynchroStartNumber());
				writeIntegerValueToXML(xmlSerializer, "synchroEndNumber", correlationResult.getSynchroEndNumber());
				writeLongValueToXML(xmlSerializer, "correlationStartTimer", correlationResult.getCorrelationStartTimer());
				writeLongValueToXML(xmlSerializer, "timeStampSyncroStart", correlationResult.getTimeStampSyncroStart());
				writeLongValueToXML(xmlSerializer, "timeStampMessen", correlationResult.getTimeStampMessen());
				writeLongValueToXML(xmlSerializer, "timeStampSyncroStop", correlationResult.getTimeStampSyncroStop());
				writeIntegerValueToXML(xmlSerializer, "SmKorSynchroStopCount", correlationResult.getSmKorSynchroStopCount());

				writeBooleanValueToXML(xmlSerializer, "userMode", correlationResult.isUserMode());
				writeBooleanValueToXML(xmlSerializer, "transmissionMode", correlationResult.isTransmissionMode());
				writeBooleanValueToXML(xmlSerializer, "correaltionMode", correlationResult.isCorrealtionMode());
				writeBooleanValueToXML(xmlSerializer, "waitForCorrealtion", correlationResult.isWaitForCorrealtion());
				writeBooleanValueToXML(xmlSerializer, "corraltionRunning", correlationResult.isCorraltionRunning());
				writeBooleanValueToXML(xmlSerializer, "correaltionFinished", correlationResult.isCorrealtionFinished());
				writeBooleanValueToXML(xmlSerializer, "synchroStopFinished", correlationResult.isSynchroStopFinished());
				writeBooleanValueToXML(xmlSerializer, "rtcOn", correlationResult.isRtcOn());
				writeBooleanValueToXML(xmlSerializer, "rtcError", correlationResult.isRtcError());
				writeBooleanValueToXML(xmlSerializer, "timeOut", correlationResult.isTimeOut());

				// The byte is widened to int and written in decimal, for example 2 as "2".
				writeIntegerValueToXML(xmlSerializer, "correlationAmplification", correlationResult.getCorrelationAmplification());
			}
			else{
				writeIntegerValueToXML(xmlSerializer, "synchroStartNumber", NO_VALUE);
				writeIntegerValueToXML(xmlSerializer, "synchroEndNumber", NO_VALUE);
				writeIntegerValueToXML(xmlSerializer, "correlationStartTimer", NO_VALUE);
				writeIntegerValueToXML(xmlSerializer, "timeStampSyncroStart", NO_VALUE);
				writeIntegerValueToXML(xmlSerializer, "timeStampMessen", NO_VALUE);
				writeIntegerValueToXML(xmlSerializer, "timeStampSyncroStop", NO_VALUE);
				writeIntegerValueToXML(xmlSerializer, "SmKorSynchroStopCount", NO_VALUE);

				writeIntegerValueToXML(xmlSerializer, "userMode", NO_VALUE);
				writeIntegerValueToXML(xmlSerializer, "transmissionMode", NO_VALUE);
				writeIntegerValueToXML(xmlSerializer, "correaltionMode", NO_VALUE);
				writeIntegerValueToXML(xmlSerializer, "waitForCorrealtion", NO_VALUE);
				writeIntegerValueToXML(xmlSerializer, "corraltionRunning", NO_VALUE);
				writeIntegerValueToXML(xmlSerializer, "correaltionFinished", NO_VALUE);
				writeIntegerValueToXML(xmlSerializer, "synchroStopFinished", NO_VALUE);
				writeIntegerValueToXML(xmlSerializer, "rtcOn", NO_VALUE);
				writeIntegerValueToXML(xmlSerializer, "rtcError", NO_VALUE);
				writeIntegerValueToXML(xmlSerializer, "timeOut", NO_VALUE);

				// Writes -989 although the byte field's marker is -127; on reading, parseByte
				// rejects -989 and readByteValueFromXML returns -127, so the result still counts
				// as missing.
				writeIntegerValueToXML(xmlSerializer, "correlationAmplification", NO_VALUE);
			}
		}
		else{
			// A null item yields every tag, each holding -989, so parsing this output gives null
			// from getEntryItem because the mandatory numbers are missing.
			writeIntegerValueToXML(xmlSerializer, "loggerSerialNumber", NO_VALUE);
			writeIntegerValueToXML(xmlSerializer, "loggerNetworkNumber", NO_VALUE);
			writeIntegerValueToXML(xmlSerializer, "title", NO_VALUE);
			writeIntegerValueToXML(xmlSerializer, "transmissionDirection", NO_VALUE);
			writeIntegerValueToXML(xmlSerializer, "correlationProgrammed", NO_VALUE);

			writeIntegerValueToXML(xmlSerializer, "amplificationOn", NO_VALUE);
			writeIntegerValueToXML(xmlSerializer, "autoAmpValue", NO_VALUE);
			writeIntegerValueToXML(xmlSerializer, "adcOffset", NO_VALUE);
			writeIntegerValueToXML(xmlSerializer, "amplificationLevel", NO_VALUE);

			writeIntegerValueToXML(xmlSerializer, "serviceMasterSyncStartNr", NO_VALUE);
			writeIntegerValueToXML(xmlSerializer, "serviceMasterSyncEndNr", NO_VALUE);
			writeIntegerValueToXML(xmlSerializer, "calibrationTime", NO_VALUE);
			writeIntegerValueToXML(xmlSerializer, "startMeassuringTime", NO_VALUE);
			writeIntegerValueToXML(xmlSerializer, "stopSyncTime", NO_VALUE);
			writeIntegerValueToXML(xmlSerializer, "calibrationDmaTimer", NO_VALUE);

			writeIntegerValueToXML(xmlSerializer, "synchroStartNumber", NO_VALUE);
			writeIntegerValueToXML(xmlSerializer, "synchroEndNumber", NO_VALUE);
			writeIntegerValueToXML(xmlSerializer, "correlationStartTimer", NO_VALUE);
			writeIntegerValueToXML(xmlSerializer, "timeStampSyncroStart", NO_VALUE);
			writeIntegerValueToXML(xmlSerializer, "timeStampMessen", NO_VALUE);
			writeIntegerValueToXML(xmlSerializer, "timeStampSyncroStop", NO_VALUE);
			writeIntegerValueToXML(xmlSerializer, "SmKorSynchroStopCount", NO_VALUE);

			writeIntegerValueToXML(xmlSerializer, "userMode", NO_VALUE);
			writeIntegerValueToXML(xmlSerializer, "transmissionMode", NO_VALUE);
			writeIntegerValueToXML(xmlSerializer, "correaltionMode", NO_VALUE);
			writeIntegerValueToXML(xmlSerializer, "waitForCorrealtion", NO_VALUE);
			writeIntegerValueToXML(xmlSerializer, "corraltionRunning", NO_VALUE);
			writeIntegerValueToXML(xmlSerializer, "correaltionFinished", NO_VALUE);
			writeIntegerValueToXML(xmlSerializer, "synchroStopFinished", NO_VALUE);
			writeIntegerValueToXML(xmlSerializer, "rtcOn", NO_VALUE);
			writeIntegerValueToXML(xmlSerializer, "rtcError", NO_VALUE);
			writeIntegerValueToXML(xmlSerializer, "timeOut", NO_VALUE);

			writeIntegerValueToXML(xmlSerializer, "correlationAmplification", NO_VALUE);
		}

		// Closes the root; endDocument then closes any open tags and flushes the output, so the
		// buffer holds the whole document.
		xmlSerializer.endTag("", "xmlEntryItemWrapper");

		xmlSerializer.endDocument();

		return stringWriter.toString(); 
	}


	/**
	 * Creates an entry item object from a XML String. Returns null if the xml string is corrupt or incomplete.
	 * @param currentEntryItem String with xml code. 
	 * @return the entry item, or null
	 * @throws XmlPullParserException
	 * @throws IOException
	 */
	public static EntryItem getObjectFromXmlString(String currentEntryItem) throws XmlPullParserException, IOException{	

		// A fresh instance with every field at its missing marker; parsed tags overwrite single
		// fields and the rest stay marked.
		XmlEntryItemWrapper xmlListEntryWapper = new XmlEntryItemWrapper();

		// create the xml parser and set the string as input
		XmlPullParser xpp = Xml.newPullParser(); 
		// Namespace processing is off, so getName returns the tag name exactly as written,
		// including any prefix.
		xpp.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
		// After setInput the parser stands at START_DOCUMENT, which getEventType returns before
		// the loop starts.
		xpp.setInput( new StringReader(currentEntryItem));

		// iterate over all elements and find the ones which are needed
		int eventType = xpp.getEventType();
		// Walks each event once. Text and end tags fall through to next, while the read helpers
		// consume an element's text and end tag themselves.
		while (eventType != XmlPullParser.END_DOCUMENT) {

			if(eventType == XmlPullParser.START_TAG) {
				// Names are matched ignoring case, and unknown tags, the root among them, are
				// skipped. A tag given twice keeps the value from its last occurrence.
				String currentElementDesciption = xpp.getName();

				if(currentElementDesciption.equalsIgnoreCase("loggerSerialNumber")){
					xmlListEntryWapper.loggerSerialNumber = readIntegerValueFromXML(xpp);
				}
				else if(currentElementDesciption.equalsIgnoreCase("loggerNetworkNumber")){
					xmlListEntryWapper.loggerNetworkNumber = readIntegerValueFromXML(xpp);
				}
				else if(currentElementDesciption.equalsIgnoreCase("title")){
					xmlListEntryWapper.title = readStringValueFromXML(xpp);
				}
				else if(currentElementDesciption.equalsIgnoreCase("transmissionDirection")){
					xmlListEntryWapper.transmissionDirection = readIntegerValueFromXML(xpp);
				}
				else if(currentElementDesciption.equalsIgnoreCase("correlationProgrammed")){
					xmlListEntryWapper.correlationProgrammed = readBooleanValueFromXML(xpp);
				}

				else if(currentElementDesciption.equalsIgnoreCase("amplificationOn")){
					xmlListEntryWapper.amplificationOn = readBooleanValueFromXML(xpp);
				}
				else if(currentElementDesciption.equalsIgnoreCase("autoAmpValue")){
					// Both amplification values are read as short, matching their field type; a
					// value outside the short range becomes NO_VALUE.
					xmlListEntryWapper.autoAmpValue = readShortValueFromXML(xpp);
				}
				else if(currentElementDesciption.equalsIgnoreCase("adcOffset")){
					xmlListEntryWapper.adcOffset = readIntegerValueFromXML(xpp);
				}
				else if(currentElementDesciption.equalsIgnoreCase("amplificationLevel")){
					xmlListEntryWapper.amplificationLevel = readShortValueFromXML(xpp);
				}

				else if(currentElementDesciption.equalsIgnoreCase("serviceMasterSyncStartNr")){
					xmlListEntryWapper.serviceMasterSyncStartNr = readIntegerValueFromXML(xpp);
				}
				else if(currentElementDesciption.equalsIgnoreCase("serviceMasterSyncEndNr")){
					xmlListEntryWapper.serviceMasterSyncEndNr = readIntegerValueFromXML(xpp);
				}
				else if(currentElementDesciption.equalsIgnoreCase("calibrationTime")){
					xmlListEntryWapper.calibrationTime = readLongValueFromXML(xpp);
				}
				else if(currentElementDesciption.equalsIgnoreCase("startMeassuringTime")){
					xmlListEntryWapper.startMeassuringTime = readLongValueFromXML(xpp);
				}
				else if(currentElementDesciption.equalsIgnoreCase("stopSyncTime")){
					xmlListEntryWapper.stopSyncTime = readLongValueFromXML(xpp);
				}
				else if(currentElementDesciption.equalsIgnoreCase("calibrationDmaTimer")){
					xmlListEntryWapper.calibrationDmaTimer = readLongValueFromXML(xpp);
				}


				else if(currentElementDesciption.equalsIgnoreCase("synchroStartNumber")){
					xmlListEntryWapper.synchroStartNumber = readIntegerValueFromXML(xpp);
				}
				else if(currentElementDesciption.equalsIgnoreCase("synchroEndNumber")){
					xmlListEntryWapper.synchroEndNumber = readIntegerValueFromXML(xpp);
				}
				else if(currentElementDesciption.equalsIgnoreCase("correlationStartTimer")){
					xmlListEntryWapper.correlationStartTimer = readLongValueFromXML(xpp);
				}
				else if(currentElementDesciption.equalsIgnoreCase("timeStampSyncroStart")){
					xmlListEntryWapper.timeStampSyncroStart = readLongValueFromXML(xpp);
				}
				else if(currentElementDesciption.equalsIgnoreCase("timeStampMessen")){
					xmlListEntryWapper.timeStampMessen = readLongValueFromXML(xpp);
				}
				else if(currentElementDesciption.equalsIgnoreCase("timeStampSyncroStop")){
					xmlListEntryWapper.timeStampSyncroStop = readLongValueFromXML(xpp);
				}
				else if(currentElementDesciption.equalsIgnoreCase("SmKorSynchroStopCount")){
					xmlListEntryWapper.SmKorSynchroStopCount = readIntegerValueFromXML(xpp);
				}
				else if(currentElementDesciption.equalsIgnoreCase("userMode")){
					xmlListEntryWapper.userMode = readBooleanValueFromXML(xpp);
				}
				else if(currentElementDesciption.equalsIgnoreCase("transmissionMode")){
					xmlListEntryWapper.transmissionMode = readBooleanValueFromXML(xpp);
				}
				else if(currentElementDesciption.equalsIgnoreCase("correaltionMode")){
					xmlListEntryWapper.correaltionMode = readBooleanValueFromXML(xpp);
				}
				else if(currentElementDesciption.equalsIgnoreCase("waitForCorrealtion")){
					xmlListEntryWapper.waitForCorrealtion= readBooleanValueFromXML(xpp);
				}
				else if(currentElementDesciption.equalsIgnoreCase("corraltionRunning")){
					xmlListEntryWapper.corraltionRunning= readBooleanValueFromXML(xpp);
				}
				else if(currentElementDesciption.equalsIgnoreCase("correaltionFinished")){
					xmlListEntryWapper.correaltionFinished= readBooleanValueFromXML(xpp);
				}
				else if(currentElementDesciption.equalsIgnoreCase("synchroStopFinished")){
					xmlListEntryWapper.synchroStopFinished= readBooleanValueFromXML(xpp);
				}
				else if(currentElementDesciption.equalsIgnoreCase("rtcOn")){
					xmlListEntryWapper.rtcOn = readBooleanValueFromXML(xpp);
				}
				else if(currentElementDesciption.equalsIgnoreCase("rtcError")){
					xmlListEntryWapper.rtcError = readBooleanValueFromXML(xpp);
				}
				else if(currentElementDesciption.equalsIgnoreCase("timeOut")){
					xmlListEntryWapper.timeOut = readBooleanValueFromXML(xpp);
				}
				else if(currentElementDesciption.equalsIgnoreCase("correlationAmplification")){
					// Read with the byte helper so that a missing or out-of-range value gives
					// -127, the marker this field is tested against in getEntryItem.
					xmlListEntryWapper.correlationAmplification = readByteValueFromXML(xpp);
				}
			}

			// After a read helper this step moves past the end tag it left the parser on.
			eventType = xpp.next();
		}

		// Returns null when any mandatory value is missing or invalid after parsing; each optional
		// group is attached only when it is complete.
		return xmlListEntryWapper.getEntryItem();
	}
}
