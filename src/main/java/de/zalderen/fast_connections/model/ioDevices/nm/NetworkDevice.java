/*
 * Holds the state of one network device: identity, version and power readings, geoposition, clock
 * and daylight-saving settings, up to ten attached loggers and three routing-table rows of fifty
 * slots each. The device ID is the network ID, "-", and a one-based device number.
 * parseNetworkDeviceID reads that number back, and the array index, the default first routing row
 * and getConnectedDevices all depend on it. Loggers enter through addAzLogger, which wraps each in
 * a new AzLogger carrying its slot index and this device's network and device IDs. The copy
 * constructor clones a device under a new ID and starts it unsynchronized.
 */
package de.zalderen.fast_connections.model.ioDevices.nm;

import de.zalderen.fast_connections.model.Utility;
import de.zalderen.fast_connections.model.ioDevices.bidi.summertime.DayLightSavingTime;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class NetworkDevice {

    /**
     * Used both to build and to parse IDs, and parsing splits at the first occurrence, so a
     * network ID must not contain it or the number cannot be read back.
     */
    private static final String DEVICE_ID_SEPARATOR = "-";

    public static final int GPS_SENSOR_EMPTY = -999;

    /**
     * Codes for gpsSensor telling which source determined the position.
     */
    public static final int GPS_SENSOR_NETWORK = 1;
    public static final int GPS_SENSOR_GPS = 2;

    /**
     * Length of each routing-table row; device numbers 1 to 50 map to indexes 0 to 49.
     */
    public static final short MAX_NETWORK_DEVICES = 50;

    /**
     * Maximale Anzahl der AzLogger pro Gerät
     */
    public static final int MAX_AZ_LOGGERS = 10;

    /**
     * Es gibt bis zu drei Routingtabellen
     */
    public static final short MAX_ROUTING_TABLE = 3;
    /**
     * Row indexes into routingTable; only row ONE gets the device's own number by default.
     */
    public static final int ROUTING_TABLE_ONE = 0;
    public static final int ROUTING_TABLE_TWO = 1;
    public static final int ROUTING_TABLE_THREE = 2;

    /**
     * Sentinel for position, gpsTime and gpsSensor while no value is known.
     */
    public static final int NO_GPS_VALUE = -999;

    /**
     * The two values synchronizeState takes; isDeviceSynchronized tests only for OK.
     */
    public static final int SYNCHRONIZE_STATE_OK = 10;
    public static final int SYNCHRONIZE_STATE_NOT_OK = 20;

    /**
     * Bildet aus der Netzwerk-ID und dem ArrayIndex des Gerätes mit einem "-" separiert die Device-ID.<br>
     * Zusammensetzung: Netzwerk-ID + "-" + (ArrayIndex des Gerätes + 1)
     *
     * @param networkID Die ID des Netzwerks zu welchem das Gerät gehört
     * @param arrayDeviceID Der Array-Index des Gerätes
     * @return Device-Id = networkID + "-" + (arrayDeviceID + 1)
     */
    public static String crateNetworkDeviceID(String networkID, int arrayDeviceID){
        // Example: networkID "N7" and arrayDeviceID 0 give "N7-1".
        return networkID + DEVICE_ID_SEPARATOR + (arrayDeviceID + 1);
    }

    public static int parseNetworkDeviceID(String deviceID){
        // Stays -1 when the ID cannot be parsed.
        int deviceNumber = -1;

        try {
            // "N7-3" gives 3. With no separator, indexOf yields -1, so the whole ID is parsed. A
            // null ID or a non-numeric tail throws, the catch swallows it, and the method returns
            // -1.
            deviceNumber = Integer.valueOf(deviceID.substring(deviceID.indexOf(DEVICE_ID_SEPARATOR) + 1));

        } catch (Exception e){
            // ungültige ID: -1 wird zurückgegeben
        }

        return deviceNumber;
    }

    /**
     * networkID     Identifikationsnummer des Netzwerks
     * networkDeviceID Die ID des Netzwerkgerätes (networkID + "-" + (arrayIndex + 1))
     * batteryVoltage Spannung des Akkus
     * lastAccessTime Letzer Zugriff zum Gerät
     * lastConnectedTime Letzter Verbindungsaufbau des Gerätes zum Server
     * hardwareVersion Hardeware Version des Gerätes
     * softwareVersion Software Version des Gerätes
     * gsmSoftwareVersion Version des GSM Chips auf dem Gerät
     * systemState Der Zustand des Systems
     * systemTime Die aktuelle Systemzeit des Gerätes
     * longitude Der Longitudewert der Geoposition des Gerätes
     * latitude Der Latitudewert der Geoposition des Gerätes
     * altitude Der Altitudewert der Geoposition des Gerätes
     * routingTable Die Routingtabelle, die Reihe wo die eigene Nummer steht gibt an welche Geräte direkt mit dem Gerät verbunden sind
     * azLogger Liste der Logger die mit dem Gerät verbunden sind
     * synchronizeState Wenn der Wert SYNCHRONIZE_STATE_OK ist, dann ist das Gerät synchronisiert
     * dayLightSavingTime Die Sommerzeiteinstellungen
     * automaticTimeSetting Wenn der Wert true ist, dann wird bei veränderter Sommerzeiteinstellung des Gerätes die Uhr automatisch verstellt
     * gpsTime Die Zeit des GPS-Moduls
     * gpsSensor Gibt an welcher Sensor zur Positionsbestimmung genutzt wird, wenn beides nicht vorhanden, dann 'NO_GPS_VALUE'
     * info Kurzbeschreibung um welches Gerät es sich handelt
    */

    private AzLogger[] azLogger;
    /**
     * These readings start at -1 in the fresh constructor, marking them as not yet read.
     */
    private int batteryVoltage;
    private int hardwareVersion;
    private long lastAccessTime;
    private long lastConnectedTime;
    private String networkDeviceID;
    private String networkID;
    private int softwareVersion;
    private int gsmSoftwareVersion;
    private int systemState;
    private long systemTime;
    private double longitude;
    private double latitude;
    private double altitude;
    private DayLightSavingTime dayLightSavingTime;
    private boolean automaticTimeSetting;
    private long gpsTime;
    private int gpsSensor;

    /**
     * Three rows of MAX_NETWORK_DEVICES entries, indexed by device number minus one.
     */
    private int[][] routingTable;
    private int synchronizeState;

    private String info;

    /**
     * Clones a device under a new ID; the network ID and every reading are taken over, but the
     * synchronize state is reset.
     */
    public NetworkDevice(NetworkDevice networkDevice, String newNetworkDeviceID){
        this.networkID = networkDevice.getNetworkID();
        this.networkDeviceID = newNetworkDeviceID;

        // A fresh array, so later changes to slots are not shared with the source.
        this.azLogger = new AzLogger[MAX_AZ_LOGGERS];
        AzLogger[] azLogger = networkDevice.getAzLogger();

        // Null source entries are skipped and stay empty; source indexes beyond MAX_AZ_LOGGERS are
        // rejected by addAzLogger.
        for (int i = 0; i < azLogger.length; i++) {
            this.addAzLogger(i, azLogger[i]);
        }

        this.batteryVoltage = networkDevice.getBatteryVoltage();
        this.hardwareVersion = networkDevice.getHardwareVersion();
        this.lastAccessTime = networkDevice.getLastAccessTime();
        this.lastConnectedTime = networkDevice.getLastConnectedTime();
        this.softwareVersion = networkDevice.getSoftwareVersion();
        this.gsmSoftwareVersion = networkDevice.getGsmSoftwareVersion();
        this.systemState = networkDevice.getSystemState();
        this.systemTime = networkDevice.getSystemTime();
        this.longitude = networkDevice.getLongitude();
        this.latitude = networkDevice.getLatitude();
        this.altitude = networkDevice.getAltitude();
        // Assigns the same DayLightSavingTime object, so both devices refer to it.
        this.dayLightSavingTime = networkDevice.getDayLightSavingTime();

        this.routingTable = new int[MAX_ROUTING_TABLE][MAX_NETWORK_DEVICES];

        // Copies each source row element by element. A source row longer than 50 or a table with
        // fewer than three rows throws. Shorter rows leave trailing zeros.
        for (int i = 0; i < this.routingTable.length; i++) {
            System.arraycopy(networkDevice.getRoutingTable()[i], 0, this.routingTable[i], 0, networkDevice.getRoutingTable()[i].length);
        }

        // A clone must be synchronized again before isDeviceSynchronized reports true.
        this.synchronizeState = SYNCHRONIZE_STATE_NOT_OK;
        this.automaticTimeSetting = networkDevice.isAutomaticTimeSetting();
        this.gpsTime = networkDevice.getGpsTime();
        this.gpsSensor = networkDevice.getGpsSensor();
        this.info = networkDevice.getInfo();
    }

    /**
     * Creates a device with no readings yet.
     */
    public NetworkDevice(String networkID, String networkDeviceID) {
        this.networkDeviceID = networkDeviceID;
        this.networkID = networkID;
        this.azLogger = new AzLogger[MAX_AZ_LOGGERS];
        // -1 marks readings that have not yet been reported.
        this.batteryVoltage = -1;
        this.hardwareVersion = -1;
        this.lastAccessTime = -1;
        this.lastConnectedTime = -1;
        this.softwareVersion = -1;
        this.gsmSoftwareVersion = -1;
        this.systemState = -1;
        this.systemTime = -1;
        this.longitude = NO_GPS_VALUE;
        this.latitude = NO_GPS_VALUE;
        this.altitude = NO_GPS_VALUE;
        this.routingTable = new int[MAX_ROUTING_TABLE][MAX_NETWORK_DEVICES];
        // Must run after networkDeviceID is set and routingTable is allocated, because the null
        // reset of row ONE parses the device number and writes into that row.
        setRoutingTable(ROUTING_TABLE_ONE, null);
        setRoutingTable(ROUTING_TABLE_TWO, null);
        setRoutingTable(ROUTING_TABLE_THREE, null);
        this.synchronizeState = SYNCHRONIZE_STATE_NOT_OK;
        this.dayLightSavingTime = DayLightSavingTime.createDayLightSavingTime(0);
        this.automaticTimeSetting = true;
        this.gpsTime = NO_GPS_VALUE;
        this.gpsSensor = NO_GPS_VALUE;
        this.info = null;
    }

    public double getAltitude() {
        return altitude;
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public long getSystemTime() {
        return systemTime;
    }

    public void setSystemTime(long systemTime) {
        this.systemTime = systemTime;
    }

    public int getSystemState() {
        return systemState;
    }

    public void setSystemState(int systemState) {
        this.systemState = systemState;
    }

    public int getSoftwareVersion() {
        return softwareVersion;
    }

    public void setSoftwareVersion(int softwareVersion) {
        this.softwareVersion = softwareVersion;
    }

    /**
     * Returns the live array, so callers' changes alter this device.
     */
    public int[][] getRoutingTable() {
        return routingTable;
    }

    public String getRoutingTableAsString() {
        return Utility.toString(this.routingTable);
    }

    /**
     * Replaces the whole table without checking its dimensions.
     */
    public void setRoutingTable(int[][] routingTable) {
        this.routingTable = routingTable;
    }

    /**
     * Replaces one row. With null, the row becomes 50 zeros, and row 0 also gets the device's own
     * number at its index, e.g. "N7-3" sets routingTable[0][2] = 3. Otherwise the given array is
     * stored as is.
     */
    public void setRoutingTable(int routingTableNumber, int[] routingTable) {
        if(routingTable == null){
            this.routingTable[routingTableNumber] = new int[NetworkDevice.MAX_NETWORK_DEVICES];

            if(routingTableNumber == 0){
                // An unparseable ID gives -1 and index -2, and a number above 50 is past the row
                // end; both throw ArrayIndexOutOfBoundsException.
                int deviceNetworkNumber =  parseNetworkDeviceID(this.networkDeviceID);
                this.routingTable[0][deviceNetworkNumber-1] = deviceNetworkNumber;
            }

        }else {
            this.routingTable[routingTableNumber] = routingTable;
        }
    }

    public void setRoutingTableFromString(String routingTableAsString) {
        // Matches bracketed lists of at least two numbers separated by ", ", such as "[1, 0, 3]".
        // A single-number list like "[5]" does not match. Each match fills the next row in order,
        // so more than three matches overflow the table, and rows without a match keep their old
        // contents.
        Matcher matcher = Pattern.compile("\\[{1}(\\d+,{1} {1})+((\\d+)\\]){1}").matcher(routingTableAsString);

        int tableIndex = 0;
        while (matcher.find()) {
            String group = matcher.group();
            this.routingTable[tableIndex++] = Utility.fromString(group);
        }
    }

    /**
     * Returns true as soon as the running sum of the row turns positive; an all-zero row returns
     * false.
     */
    public boolean isRoutingTableRowSet(int routingTableNumber){

        int routSum = 0;

        for (int i = 0; i < this.routingTable[routingTableNumber].length; i++) {
            routSum += this.routingTable[routingTableNumber][i];

            if(routSum > 0){
                return true;
            }
        }

        return false;
    }

    public AzLogger[] getAzLogger() {
        return azLogger;
    }

    /**
     * An index outside the slots returns null, the same as an empty slot.
     */
    public AzLogger getAzLogger(int azLoggerNumber) {
        if (azLoggerNumber >= 0 && azLoggerNumber < this.azLogger.length) {
            return this.azLogger[azLoggerNumber];
        }
        return null;
    }

    /**
     * Counts the non-null logger slots.
     */
    public int getActivatedLogger(){

        int logger = 0;

        if(this.azLogger != null && this.azLogger.length > 0) {
            for (AzLogger azLogger : this.azLogger) {
                if (azLogger != null) {
                    logger++;
                }
            }
        }

        return logger;
    }

    /**
     * Null resets to ten empty slots. Otherwise entries are written slot by slot into the existing
     * array; null entries are skipped, so loggers already in those slots remain.
     */
    public void setAzLogger(AzLogger[] azLogger) {
        if(azLogger == null){
            this.azLogger = new AzLogger[MAX_AZ_LOGGERS];
        }else {
            for (int i = 0; i < azLogger.length; i++) {
                this.addAzLogger(i, azLogger[i]);
            }
        }
    }

    /**
     * Speichert eine Kopie des AzLoggers, die diesem Gerät zugeordnet wird.
     *
     * @param arrayIndex Der arrayIndex wo der AzLogger gespeichert werden soll
     * @param azLogger   Der AzLogger
     */
    public boolean addAzLogger(int arrayIndex, AzLogger azLogger) {
        // Rejects a null logger or an index outside the slots and returns false, leaving the slot
        // unchanged.
        if (azLogger != null && arrayIndex >= 0 && arrayIndex < this.azLogger.length) {
            this.azLogger[arrayIndex] = new AzLogger(azLogger, arrayIndex, this.networkID, this.networkDeviceID);
            return true;
        }
        return false;
    }

    /**
     * Returns the removed logger, or null when the slot was empty or the index is out of range.
     */
    public AzLogger removeAzLogger(int arrayIndex) {
        if (this.azLogger != null && arrayIndex >= 0 && arrayIndex < azLogger.length) {
            AzLogger logger = this.azLogger[arrayIndex];
            this.azLogger[arrayIndex] = null;

            return logger;
        }
        return null;
    }

    public int getBatteryVoltage() {
        return batteryVoltage;
    }

    public void setBatteryVoltage(int batteryVoltage) {
        this.batteryVoltage = batteryVoltage;
    }

    public int getHardwareVersion() {
        return hardwareVersion;
    }

    public void setHardwareVersion(int hardwareVersion) {
        this.hardwareVersion = hardwareVersion;
    }

    public long getLastAccessTime() {
        return lastAccessTime;
    }

    public void setLastAccessTime(long lastAccessTime) {
        this.lastAccessTime = lastAccessTime;
    }

    public long getLastConnectedTime() {
        return lastConnectedTime;
    }

    public void setLastConnectedTime(long lastConnectedTime) {
        this.lastConnectedTime = lastConnectedTime;
    }

    public String getNetworkDeviceID() {
        return networkDeviceID;
    }

    public String getNetworkID() {
        return networkID;
    }

    public int getArrayIndex(){
        int deviceNumber = getDeviceNetworkNumber();

        // "N7-3" gives 2; an unparseable ID keeps -1 rather than becoming -2.
        return (deviceNumber > -1)? deviceNumber - 1 : deviceNumber;
    }

    public int getDeviceNetworkNumber(){
        return parseNetworkDeviceID(this.networkDeviceID);
    }

    public boolean isDeviceSynchronized() {
        return this.synchronizeState == SYNCHRONIZE_STATE_OK;
    }

    /**
     * The two setters are synchronized, but the getters read the field without locking.
     */
    public synchronized void setDeviceSynchronized() {
        this.synchronizeState = SYNCHRONIZE_STATE_OK;
    }

    public synchronized void setDeviceNotSynchronized() {
        this.synchronizeState = SYNCHRONIZE_STATE_NOT_OK;
    }

    public int getSynchronizeState() {
        return synchronizeState;
    }

    public int[][] getAzLoggerList() {
        if(this.azLogger != null && this.azLogger.length > 0){
            int numberOfAzLogger = this.azLogger.length;
            // Row 0 holds serial numbers and row 1 logger types, one column per slot; empty slots
            // stay 0.
            int[][] azLoggerList = new int[2][numberOfAzLogger];

            for (int i = 0; i < azLoggerList[0].length; i++) {
                AzLogger logger = this.azLogger[i];
                if(logger != null) {
                    azLoggerList[0][i] = logger.getSerialnumber();
                    azLoggerList[1][i] = logger.getLoggerType();
                }
            }

            return azLoggerList;
        }

        return null;
    }

    public DayLightSavingTime getDayLightSavingTime() {
        return this.dayLightSavingTime;
    }

    public void setDayLightSavingTime(DayLightSavingTime pDayLightSavingTime) {
        this.dayLightSavingTime = pDayLightSavingTime;
    }

    public boolean isAutomaticTimeSetting() {
        return automaticTimeSetting;
    }

    public void setAutomaticTimeSetting(boolean automaticTimeSetting) {
        this.automaticTimeSetting = automaticTimeSetting;
    }

    public int getGsmSoftwareVersion() {
        return gsmSoftwareVersion;
    }

    public void setGsmSoftwareVersion(int gsmSoftwareVersion) {
        this.gsmSoftwareVersion = gsmSoftwareVersion;
    }

    public long getGpsTime() {
        return gpsTime;
    }

    public void setGpsTime(long gpsTime) {
        this.gpsTime = gpsTime;
    }

    public int getGpsSensor() {
        return gpsSensor;
    }

    public void setGpsSensor(int gpsSensor) {
        this.gpsSensor = gpsSensor;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    /**
     * Collects the distinct positive entries of one routing row, skipping the device's own index,
     * in first-seen order. Example: own ID "N7-3" (index 2) and row [2, 0, 3, 2]: index 0 adds 2,
     * index 1 is zero, index 2 is its own index, and index 3 is a duplicate, giving [2].
     */
    public int[] getConnectedDevices(int routingTableNumber){

        ArrayList<Integer> connectedDevices = null;

        for (int i = 0; i < this.routingTable[routingTableNumber].length; i++) {

            int deviceID = this.routingTable[routingTableNumber][i];

            // getArrayIndex reparses the ID on every iteration.
            if(deviceID > 0 && i != this.getArrayIndex()){

                if(connectedDevices == null){
                    connectedDevices = new ArrayList<>();
                    connectedDevices.add(deviceID);

                }else if(!connectedDevices.contains(deviceID)) {
                    connectedDevices.add(deviceID);
                }
            }
        }

        // Returns null rather than an empty array when no device is connected.
        if(connectedDevices == null)
            return null;

        int[] devices = new int[connectedDevices.size()];

        for (int i = 0; i < connectedDevices.size(); i++) {
            devices[i] = connectedDevices.get(i);
        }

        return devices;
    }

}
