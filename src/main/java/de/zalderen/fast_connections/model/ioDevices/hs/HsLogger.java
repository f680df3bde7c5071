/*
 * Keeps the state of one logger identified by its serial number: a pending new serial number, info
 * text, GPS coordinates, battery voltage, wakeup mode, receiving time and a map of level readings
 * keyed by LevelDate. Readings enter through addLoggerLevel, either as an HsLoggerLevel or
 * converted from an HsLevelEventItem, and the map keeps them in insertion order. The setters for
 * serial number, id and new serial number ignore values outside 1..0xFFFF, while the constructors
 * store values unchecked. Equality and hash code depend on the serial number alone.
 */
package de.zalderen.fast_connections.model.ioDevices.hs;

import de.zalderen.fast_connections.model.ioDevices.bidi.logger.LevelDate;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Random;

/**
 * Hs Logger
 *
 */
public class HsLogger {

    /**
     * Wert, wenn keine neue Seriennummer gesetzt ist
     */
    public static final int NO_NEW_SERIALNUMBER_AVALIBAL = -1;

    /**
     * Standart wert für kritische Batteriespannung
     */
    private static final int CRITICAL_BATTERY_VOLTAGE = 300;

    public static final int MIN_SERIAL_NUMBER = 0x01;

    public static final int MAX_SERIAL_NUMBER = 0xFFFF;

    /**
     * Wert fals noch keine Koordinaten cz Longitude/latitude oder altitute gesetzt werden
     **/
    public static final int NO_GPS_COORDINATES_SET = -999;

    /**
     * Antwort des Logger, das er Wackbar ist
     */
    private static final int LOGGER_IS_WAKABLE = 0x01;

    /**
     * Starts at -1 in the short constructors; setHsLoggerID only accepts 1..0xFFFF, so once set it
     * cannot be put back to -1 through the setter.
     */
    private int hsLoggerID;

    /**
     * Seriennummer des Logger
     */
    private int serialNumber;

    /**
     * Einstellung für eine mögliche neue Seriennummer
     */
    private int newSerialNumber;

    /**
     * Überschrift vom logger
     */
    private String infoText;

    /**
     * Letzte empfangene Level Daten
     */
    private LinkedHashMap<LevelDate, HsLoggerLevel> resistorValueList;

    /**
     * Zeitpunkt, wann das Logger Paket empfangen wurde.
     */
    private long receivingTime;

    /**
     * Letzter empfangener wert für die Batteriespannung
     */
    private int batteryVoltage;

    /**
     * Wakeup modus des Loggers
     */
    private int wakeupMode;

    private double longitude;
    private double latitude;
    private double altitude;

    /**
     * Konstruoktor einer Logger Datenstruktur
     *
     * @param serialNumber Seriennummer des Loggers
     */
    public HsLogger(int serialNumber) {
        hsLoggerID = -1;
        this.serialNumber = serialNumber;
        newSerialNumber = NO_NEW_SERIALNUMBER_AVALIBAL;
        infoText = "";
        // Puts all three coordinates at the -999 marker so isGpsCoordinatesSet reports false until
        // latitude or longitude is set.
        clearGpsCoordinates();
        resistorValueList = new LinkedHashMap<>();
        receivingTime = 0;
        batteryVoltage = 0;
        wakeupMode = 0;
    }

    /**
     * Stores every argument as given without range checks and keeps the caller's map instance, so
     * changes through either reference are seen by both.
     */
    public HsLogger(int serialNumber, int hsLoggerID, int newSerialNumber,
                    String infoText,
                    double longitude, double latitude, double altitude,
                    LinkedHashMap<LevelDate, HsLoggerLevel> resistorValueList,
                    long receivingTime, int batteryVoltage, int wakeupMode) {
        this.hsLoggerID = hsLoggerID;
        this.serialNumber = serialNumber;
        this.newSerialNumber = newSerialNumber;
        this.infoText = infoText;
        this.longitude = longitude;
        this.latitude = latitude;
        this.altitude = altitude;
        this.resistorValueList = resistorValueList;
        this.receivingTime = receivingTime;
        this.batteryVoltage = batteryVoltage;
        this.wakeupMode = wakeupMode;
    }

    /**
     * Konstruktor für das testen. Bei gesetztem Flag werden mit Random werte simuliert
     *
     * @param serialNumber Seriennummer des Loggers
     * @param testvalues   true, wenn Testwerte erzeugt werden sollen
     */
    public HsLogger(int serialNumber, boolean testvalues) {
        if (testvalues) {
            Random rd = new Random();
            hsLoggerID = -1;
            this.serialNumber = serialNumber;
            this.newSerialNumber = NO_NEW_SERIALNUMBER_AVALIBAL;
            infoText = "Infotext";
            clearGpsCoordinates();
            resistorValueList = new LinkedHashMap<>();
            receivingTime = System.currentTimeMillis();
            // Yields 100 to 450; 201 of these 351 values (100 to 300) fall at or below the
            // critical limit checked by isBatteryCritical.
            batteryVoltage = rd.nextInt(351) + 100;
            // Gives 0 or 1, so a test logger is wakable in about half of the cases.
            wakeupMode = rd.nextInt(LOGGER_IS_WAKABLE + 1);
            LevelDate levelDate = new LevelDate();

            int resistorThree = rd.nextInt(19871) + 600;

            boolean alertResistorOne, alertResistorTwo, alertResistorThree, attationResistorThree;

            // 0xFF - 185 is 70, so nextInt yields 0 to 69 and the flag is true for 51 of the 70
            // values, about 73 percent.
            alertResistorOne = (50 >= rd.nextInt(0xFF - 185));
            alertResistorTwo = (50 >= rd.nextInt(0xFF - 185));
            // Set only strictly between 900 and 2000, while the alert flag passed below is set
            // under 800, so a simulated reading never has both.
            attationResistorThree = resistorThree > 900 && resistorThree < 2000 ? true : false;

            HsLoggerLevel tmpLogLeve = new HsLoggerLevel(levelDate,
                    0,
                    0,
                    resistorThree,
                    alertResistorOne,
                    alertResistorTwo,
                    resistorThree < 800,
                    attationResistorThree);

            addLoggerLevel(tmpLogLeve);
        } else {
            hsLoggerID = -1;
            this.serialNumber = serialNumber;
            this.newSerialNumber = NO_NEW_SERIALNUMBER_AVALIBAL;
            infoText = "";
            clearGpsCoordinates();
            resistorValueList = new LinkedHashMap<>();
            receivingTime = 0;
            batteryVoltage = 0;
            wakeupMode = 0;
        }
    }

    /**
     * Erzeugt aus einem Level Event einen LoggerLevel und fügt ihn hinzu.
     *
     * @param hsLevelEventItem empfangenes Level Event
     * @return Ergebnis von addLoggerLevel(HsLoggerLevel)
     */
    public HsLoggerLevel addLoggerLevel(HsLevelEventItem hsLevelEventItem) {
        // Only the event's receiving time, resistor values and flags reach the stored level; its
        // serial number, battery voltage and wakeup mode are not applied to this logger.
        LevelDate levelDate = new LevelDate(hsLevelEventItem.getReceivingTime());
        return addLoggerLevel(new HsLoggerLevel(levelDate,
                hsLevelEventItem.getResistorOne(),
                hsLevelEventItem.getResistorTwo(),
                hsLevelEventItem.getResistorThree(),
                hsLevelEventItem.isAlertResistorOne(),
                hsLevelEventItem.isAlertResistorTwo(),
                hsLevelEventItem.isAlertResistorThree(),
                hsLevelEventItem.isAttationResistorThree()));
    }

    /**
     * Fuegt der Liste mit den level Daten ein neues hinzu fals es nicht schon da ist.
     *
     * @param loggerLevel hinzuzufügender LoggerLevel
     * @return Rückgabewert von put, bzw. null wenn nichts hinzugefügt wurde
     */
    public HsLoggerLevel addLoggerLevel(HsLoggerLevel loggerLevel) {
        // A null level, or one whose LevelDate is already a key, is ignored, so the first reading
        // for a date is kept and later ones do not replace it. Because put runs only for an absent
        // key, it returns null as well, so the result does not show whether anything was stored.
        if (loggerLevel != null && !resistorValueList.containsKey(loggerLevel.getLevelDate())) {
            return resistorValueList.put(loggerLevel.getLevelDate(), loggerLevel);
        }
        return null;
    }

    public int getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(int serialNumber) {
        // Values outside 1..0xFFFF, e.g. 0 or 0x10000, are dropped and the old number stays.
        // Changing the number of a logger held in a hash set or used as a map key breaks lookup,
        // since equals and hashCode use it.
        if (serialNumber >= MIN_SERIAL_NUMBER && serialNumber <= MAX_SERIAL_NUMBER) {
            this.serialNumber = serialNumber;
        }
    }

    public int getHsLoggerID() {
        return hsLoggerID;
    }

    public void setHsLoggerID(int hsLoggerId) {
        // Checked against the serial number range, not a range of its own.
        if (hsLoggerId >= MIN_SERIAL_NUMBER && hsLoggerId <= MAX_SERIAL_NUMBER) {
            this.hsLoggerID = hsLoggerId;
        }
    }

    public int getNewSerialNumber() {
        return newSerialNumber;
    }

    public void setNewSerialNumber(int newSerialNumber) {
        // Accepts 1..0xFFFF or the -1 marker to clear a pending change; anything else, such as 0,
        // leaves the previous value in place.
        if (newSerialNumber >= MIN_SERIAL_NUMBER && newSerialNumber <= MAX_SERIAL_NUMBER) {
            this.newSerialNumber = newSerialNumber;
        } else if (newSerialNumber == NO_NEW_SERIALNUMBER_AVALIBAL) {
            this.newSerialNumber = NO_NEW_SERIALNUMBER_AVALIBAL;
        }
    }

    public boolean isNewSerialNumberAvalibal() {
        return !(newSerialNumber == NO_NEW_SERIALNUMBER_AVALIBAL || newSerialNumber < MIN_SERIAL_NUMBER || newSerialNumber > MAX_SERIAL_NUMBER);
    }

    public void setReceivingTime(long newReceivingTime) {
        receivingTime = newReceivingTime;
    }

    public long getReceivingTime() {
        return receivingTime;
    }

    public void setWakeupMode(int wakeupMode) {
        this.wakeupMode = wakeupMode;
    }

    public int getWakeupMode() {
        return this.wakeupMode;
    }

    public String getInfoText() {
        return infoText;
    }

    public void setInfoText(String text) {
        infoText = text;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getAltitude() {
        return altitude;
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    public void clearGpsCoordinates() {
        latitude = NO_GPS_COORDINATES_SET;
        longitude = NO_GPS_COORDINATES_SET;
        altitude = NO_GPS_COORDINATES_SET;
    }

    public boolean isGpsCoordinatesSet() {
        // Altitude is not consulted, so a logger with only an altitude set still counts as having
        // no coordinates.
        if (latitude != NO_GPS_COORDINATES_SET || longitude != NO_GPS_COORDINATES_SET) {
            return true;
        }
        return false;
    }


    public HsLoggerLevel getLastHsLoggerLevel() {
        HsLoggerLevel lastLevelValues = null;

        // Walks the values to the end because LinkedHashMap keeps insertion order, so the result
        // is the level added last, which need not be the one with the latest date; an empty map
        // gives null.
        if (!resistorValueList.isEmpty()) {
            Iterator iterator = resistorValueList.values().iterator();
            while (iterator.hasNext()) {
                lastLevelValues = (HsLoggerLevel) iterator.next();
            }
        }
        return lastLevelValues;
    }

    public int getBatteryVoltage() {
        return batteryVoltage;
    }

    public void setBatteryVoltage(int batteryVoltage) {
        this.batteryVoltage = batteryVoltage;
    }

    public boolean isBatteryCritical() {
        // Inclusive limit: 300 counts as critical and 301 does not; a fresh logger's voltage of 0
        // also counts as critical.
        if (batteryVoltage <= CRITICAL_BATTERY_VOLTAGE) {
            return true;
        }
        return false;
    }

    public boolean isWakable() {
        // Only the exact value 0x01 means wakable; the default 0 and any other mode do not.
        return wakeupMode == LOGGER_IS_WAKABLE ? true : false;
    }

    public LinkedHashMap<LevelDate, HsLoggerLevel> getResistorValueList() {
        // Returns the live map, so entries added through it skip the duplicate check in
        // addLoggerLevel.
        return resistorValueList;
    }

    public HsLoggerLevel getLevelForDate(LevelDate levelDate) {
        HsLoggerLevel hsLoggerLevel = null;
        if (resistorValueList != null && resistorValueList.size() > 0) {
            hsLoggerLevel = resistorValueList.get(levelDate);
        }
        return hsLoggerLevel;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        HsLogger hsLogger = (HsLogger) o;

        // Identity is the serial number alone; id, text, coordinates and readings are ignored, and
        // hashCode matches this by returning the number itself.
        if (serialNumber != hsLogger.serialNumber) return false;

        return true;
    }

    @Override
    public int hashCode() {
        return serialNumber;
    }

}
