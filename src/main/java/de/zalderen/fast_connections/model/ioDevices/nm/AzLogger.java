package de.zalderen.fast_connections.model.ioDevices.nm;

/**
 *  <p> Hier werden die Eigenschaften des Az3 bzw. Az5 Geräts definiert. </p>
 */
public class AzLogger {
	
	/**
	 * Empfang für Parametrieren und Auslesen erlaubt.
	 */
	public static final int RECEIVE_MODE_ALLOWED = 0;
	
	/**
	 * Empfang für Parametrieren und Auslesen unterdrückt.
	 */
	public static final int RECEIVE_MODE_BLOCKED = 1;
	
	/**
	 * Monoinformation.
	 */
	public static final int AZ_LOGGER_TYPE_MODI = 1;
	
	/**
	 * Bidirektionale Information.
	 */
	public static final int AZ_LOGGER_TYPE_BIDI = 2;
	

	/**
	 * Logger Typ. <br>
	 * <b>1:</b> Modi. <br>
	 * <b>2:</b> Bidi. <br>
	 */	
	private int loggerType;
	
	/**
	 * Funknetz-Modul DeviceID.
	 */	
	private String networkDeviceID;
	
	/**
	 * Funknetz-Modul NetworkID.
	 */
	private String networkID;	
	
	/**
	 * Letzter Zugriff als Time value.
	 */
	private long lastAccessTime;

	/**
	 * Funknetz-Modul Serial.
	 */
	private int serialnumber;	
	
	/**
	 * Funknetz-Modul Noise-Level.
	 */
	private int noiseLevel;	
	
	/**
	 * Funknetz-Modul Signal-Qualität.
	 */
	private int quality;
	
	/**
	 * Funknetz-Modul Signal-Qualität in Prozent.
	 */
	private int signalQuality;
	
	/**
	 * Funknetz-Modul Empfangsmodus. <br>
	 * <b>0:</b> Empfang für Parametrieren und Auslesen erlaubt. <br>
	 * <b>1:</b> Empfang für Parametrieren und Auslesen unterdrückt. <br>
	 */
	private int receiveMode;
	
	/**
	 * Index in der Liste.
	 */
	private int arrayIndex;

	/**
	* Standard.
	*/
	public AzLogger(String networkDeviceID, String networkID, long lastAccessTime, int serialnum, int noiseLevel, int quality, int signalQuality, int receiveMode, int arrayIndex, int loggerType) {
		
		super();
		
		// Values are stored as given. receiveMode and loggerType are not checked against their
		// constants, and the quality values are not range-checked.
		this.networkDeviceID = networkDeviceID;
		this.networkID = networkID;
		this.lastAccessTime = lastAccessTime;		
		this.serialnumber = serialnum;
		this.noiseLevel = noiseLevel;
		this.quality = quality;		
		this.signalQuality = signalQuality;
		this.receiveMode = receiveMode;
		this.arrayIndex = arrayIndex;
		this.loggerType = loggerType;
		
	}
	
	/**
	* Copy-Konstruktor.
	*/
	public AzLogger(AzLogger aztmpLogger, int arrayIndex, String networkID, String networkDeviceID) {
		// If the template is null, every field keeps its Java default and the ID and index
		// arguments are ignored. Both IDs stay null, loggerType 0 matches neither type constant,
		// and receiveMode 0 reads as RECEIVE_MODE_ALLOWED.
		if (aztmpLogger != null) {
			// This constructor takes networkID before networkDeviceID, the reverse of the main
			// constructor. The IDs and the index come from the arguments; all readings come from
			// the template.
			this.networkDeviceID = networkDeviceID;
			this.networkID = networkID;
			this.lastAccessTime = aztmpLogger.getLastAccessTime();
			this.serialnumber = aztmpLogger.getSerialnumber();
			this.noiseLevel = aztmpLogger.getNoiseLevel();
			this.quality = aztmpLogger.getQuality();
			this.signalQuality = aztmpLogger.getSignalQuality();
			this.receiveMode = aztmpLogger.getReceiveMode();
			this.arrayIndex = arrayIndex;
			this.loggerType = aztmpLogger.getLoggerType();
		}
	}


	/**
	*  Rückgabe des Logger-Typs.
	*
	* @return int
	*/
	public int getLoggerType() {
		return loggerType;
	}

	/**
	*  Festlegen des Logger-Typs.
	*
	* @param loggerType
	*/
	public void setLoggerType(int loggerType) {
		// Any int is accepted, but only 1 (AZ_LOGGER_TYPE_MODI) and 2 (AZ_LOGGER_TYPE_BIDI) have a
		// defined meaning.
		this.loggerType = loggerType;
	}

	/**
	*  Funknetz-Modul DeviceID.
	*
	* @return String
	*/
	public String getNetworkDeviceID() {
		return this.networkDeviceID;
	}

	/**
	*  Funknetz-Modul NetworkID.
	*
	* @return String
	*/
	public String getNetworkID() {
		return this.networkID;
	}

	/**
	*  Der letzte Zugriff als Time value.
	*
	* @return long
	*/
	public long getLastAccessTime() {
		return this.lastAccessTime;
	}

	/**
	*  Festlegen des letzten Zugriffs als Time value.
	*
	* @param lastAccessTime
	*/
	public void setLastAccessTime(long lastAccessTime) {
		this.lastAccessTime = lastAccessTime;
	}

	/**
	*  Funknetz-Modul Serial.
	*
	* @return int
	*/
	public int getSerialnumber() {
		return this.serialnumber;
	}

	/**
	*  Festlegen des Funknetz-Modul Serial.
	*
	* @param serialnum
	*/
	public void setSerialnumber(int serialnum) {
		this.serialnumber = serialnum;
	}

	/**
	*  Funknetz-Modul Noise-Level.
	*
	* @return int
	*/
	public int getNoiseLevel() {
		return this.noiseLevel;
	}
	
	/**
	*  Festlegen des Funknetz-Modul Noise-Level.
	*
	* @param level
	*/
	public void setNoiseLevel(int level) {
		this.noiseLevel = level;
	}

	/**
	*  Funknetz-Modul Signal-Qualität.
	*
	* @return int
	*/
	public int getQuality() {
		return this.quality;
	}

	/**
	*  Festlegen der Funknetz-Modul Signal-Qualität.
	*
	* @param quality
	*/
	public void setQuality(int quality) {
		this.quality = quality;
	}

	/**
	*  Funknetz-Modul Signal-Qualität in Prozent.
	*
	* @return int
	*/
	public int getSignalQuality() {
		return this.signalQuality;
	}

	/**
	*  Festlegen der Funknetz-Modul Signal-Qualität in Prozent.
	*
	* @param signalQuality
	*/
	public void setSignalQuality(int signalQuality) {
		this.signalQuality = signalQuality;
	}


	/**
	*  Funknetz-Modul Empfangsmodus.
	*
	* @return int
	*/
	public int getReceiveMode() {
		return this.receiveMode;
	}

	/**
	*  Funknetz-Modul Empfangsmodus.
	*
	* @param receiveMode
	*/
	public void setReceiveMode(int receiveMode) {
		this.receiveMode = receiveMode;
	}

	/**
	*  Index in der Liste.
	*
	* @return int
	*/
	public int getArrayIndex() {
		// arrayIndex has no setter. A new list position needs a new object built with the copy
		// constructor.
		return this.arrayIndex;
	}
	
}
