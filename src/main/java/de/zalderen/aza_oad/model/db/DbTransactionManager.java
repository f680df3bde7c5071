/*
 * Maps acoustic loggers, their noise levels, bidirectional settings and weekday on-times,
 * received-logger entries, correlation items and firmware updates to and from rows reached through
 * a ContentResolver. Reads join tables by hand: a logger row's _id is stored as ACOUSTIC_LOGGER_ID
 * in the level, settings, day-time and received tables, and each loader rebuilds an AcousticLogger
 * from those cursors. The result is returned, collected into a list, or handed page by page to a
 * listener. Writes look a row up first with one of the isXInDB helpers, which return
 * EMPTY_DATA_RESULTSET when nothing matches, and then insert or update. Correlation items and
 * firmware updates are stored whole as marshalled Parcel bytes, next to a few plain columns used
 * for filtering and sorting. Most queries and writes take column names by position from the
 * projection arrays filled once in the private constructor.
 */
package de.zalderen.aza_oad.model.db;

import android.content.ContentProvider;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Parcel;

import de.zalderen.aza_oad.model.AcousticLoggersSelectedEventObject;
import de.zalderen.aza_oad.model.correlation.CorrItemPreview;
import de.zalderen.aza_oad.model.correlation.CorrelationItemV2;
import de.zalderen.fast_connections.model.MyApplication;
import de.zalderen.fast_connections.model.firmware.FullFirmwareUpdate;
import de.zalderen.fast_connections.model.ioDevices.bidi.logger.AcousticLogger;
import de.zalderen.fast_connections.model.ioDevices.bidi.logger.AzDayTimes;
import de.zalderen.fast_connections.model.ioDevices.bidi.logger.AzLoggerLevel;
import de.zalderen.fast_connections.model.ioDevices.bidi.logger.BidirectionalSettings;
import de.zalderen.fast_connections.model.ioDevices.bidi.logger.LevelDate;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Class to handel the logger data storage process in SQLite DB on the phone.
 */
public class DbTransactionManager {

    /**
     * Single shared instance, created on the first getInstance call. The loaders also reach their
     * private cursor helpers through getInstance(), so all work runs on this one object and its
     * projection arrays.
     */
    private static DbTransactionManager instance;
    /**
     * Returned by the isXInDB lookups and by isReceivedLoggerInDB when no row matches. Callers
     * compare against it to choose between insert and update, and
     * updateReceivedAcousticLoggerDayInfo rejects it as a baseID.
     */
    public static final int EMPTY_DATA_RESULTSET = -1;
    /**
     * Bytes of a correlation's OBJECT_DATA read per query. A full read-out is a blob of several MB,
     * more than fits in one row of the cursor window (2 MB by default), so it is read in pieces.
     */
    static final int BLOB_PIECE_SIZE = 1024 * 1024;
    /**
     * Logger table columns, read by position. saveAzLogger and updateAzLoggerFields write through
     * indices 1 to 16, so reordering the constructor's assignments changes which value lands in
     * which column.
     */
    private final String[] projectionAzLogger = new String[17];
    /**
     * Level table columns. Index 0 links the row to its logger's _id, and index 4 is the level
     * timestamp that loadNewestAzLevelDate wraps in MAX(...).
     */
    private final String[] projectionAzLoggerLevel = new String[5];
    /**
     * Settings table columns. Index 0 is the link to the logger's _id, which
     * saveAzBiDirectSettings adds only when inserting a new row.
     */
    private final String[] projectionBidirectionSettings = new String[6];
    /**
     * Day-time table columns. Index 2 holds the weekday number, which the loaders turn into array
     * slot day minus one.
     */
    private final String[] projectionDayTimes = new String[9];
    /**
     * Correlation item columns. Index 4, the instance time, drives sorting and paging, and index
     * 10 holds the marshalled item that loadCorrelationItemV2 reads back in pieces.
     */
    private final String[] projectionCorrelationItemV2 = new String[11];
    /**
     * Firmware update columns. Index 4 holds the bytes produced by
     * getFullFirmwareUpdateAsByteArray.
     */
    private final String[] projectionFullFirmwareUpdate = new String[5];
    /**
     * Received-logger columns. Index 1 links to the logger's _id and index 2 holds the reception
     * time that is maximised and updated.
     */
    private final String[] projectionReceivedLoggers = new String[3];

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static DbTransactionManager getInstance() {
        if (instance == null) {
            instance = new DbTransactionManager();
        }
        return instance;
    }

    /**
     * Rebuilds a FullFirmwareUpdate from bytes produced by getFullFirmwareUpdateAsByteArray. Null
     * data gives null without a Parcel being obtained.
     */
    public static FullFirmwareUpdate getFullFirmwareUpdateFromByteArray(byte[] data) {
        FullFirmwareUpdate fullFirmwareUpdate = null;
        if (data != null) {
            Parcel parcel = Parcel.obtain();
            try {
                // unmarshall copies the bytes in and leaves the read position at their end.
                parcel.unmarshall(data, 0, data.length);
                // The position is reset to 0 so that readValue starts at the first byte rather
                // than past the data.
                parcel.setDataPosition(0);
                // readValue needs a class loader that can see FullFirmwareUpdate to recreate it.
                // The result is then cast, so bytes that hold another type throw
                // ClassCastException here.
                fullFirmwareUpdate = (FullFirmwareUpdate) parcel.readValue(FullFirmwareUpdate.class.getClassLoader());
            } finally {
                // Returns the Parcel to the platform pool even when reading throws. The parcel
                // must not be touched after this line.
                parcel.recycle();
            }
        }
        return fullFirmwareUpdate;
    }

    /**
     * Inverse of getFullFirmwareUpdateFromByteArray. writeValue records the value's type along
     * with its data, which is what lets readValue recreate the object later, so both sides must
     * keep using this writeValue/readValue pair.
     */
    public static byte[] getFullFirmwareUpdateAsByteArray(FullFirmwareUpdate fullFirmwareUpdate) {
        Parcel parcel = Parcel.obtain();
        byte[] parcelData = null;
        try {
            parcel.writeValue(fullFirmwareUpdate);
            // marshall gives back the parcel's bytes as a new array, which stays usable after the
            // parcel is recycled below.
            parcelData = parcel.marshall();
        } finally {
            parcel.recycle();
        }
        return parcelData;
    }

    /**
     * Doubles single quotes so a value can be placed inside a quoted SQL literal.
     */
    private static String escapeSqlString(String value) {
        // Only the quote is doubled, e.g. a'b becomes a''b, so the value cannot end the
        // surrounding '...' literal early. Null passes through as null.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Private constructor to prevent instantiation.
     */
    private DbTransactionManager() {
        // The positions filled in here are shared by every method that indexes these arrays, for
        // example projectionAzLoggerLevel[4] in the MAX queries and
        // projectionCorrelationItemV2[10] for the blob.
        projectionAzLogger[0] = "_id";
        projectionAzLogger[1] = "SERIAL_NUMBER";
        projectionAzLogger[2] = "NETWORK_NUMBER";
        projectionAzLogger[3] = "DATE_TIME_RECIVER";
        projectionAzLogger[4] = "TIME_LOGGER";
        projectionAzLogger[5] = "LEAK_STATE";
        projectionAzLogger[6] = "AMPLYFICATION";
        projectionAzLogger[7] = "ACTUAL_LOW";
        projectionAzLogger[8] = "ACTUAL_HIGH";
        projectionAzLogger[9] = "BASE_LEVEL";
        projectionAzLogger[10] = "INFO_TEXT";
        projectionAzLogger[11] = "DAY_VERSION";
        projectionAzLogger[12] = "LONGITUDE";
        projectionAzLogger[13] = "LATITUDE";
        projectionAzLogger[14] = "ALTITUDE";
        projectionAzLogger[15] = "WAKE_UP_MODE";
        projectionAzLogger[16] = "BATTERY_VOLTAGE";

        // Index 0 of each child table is the owning logger's _id. Deletes and lookups by logger
        // filter on this column.
        projectionAzLoggerLevel[0] = "ACOUSTIC_LOGGER_ID";
        projectionAzLoggerLevel[1] = "NOISE_LEVEL";
        projectionAzLoggerLevel[2] = "NOISE_QUALITY";
        projectionAzLoggerLevel[3] = "FFT_FREQUENCY";
        projectionAzLoggerLevel[4] = "LEVEL_DATE_TIME";

        projectionBidirectionSettings[0] = "ACOUSTIC_LOGGER_ID";
        projectionBidirectionSettings[1] = "MEASURE_START_TIME";
        projectionBidirectionSettings[2] = "MEASUREMENT_ON";
        projectionBidirectionSettings[3] = "TRANSMISSION_POWER";
        projectionBidirectionSettings[4] = "SENDING_INTERVALL";
        projectionBidirectionSettings[5] = "SAVE_SIGNAL_TRANSMISSION";

        projectionDayTimes[0] = "ACOUSTIC_LOGGER_ID";
        projectionDayTimes[1] = "ACTIVE_FLAG";
        projectionDayTimes[2] = "DAY";
        projectionDayTimes[3] = "TIME_ONE_ON";
        projectionDayTimes[4] = "TIME_ONE_DURATION";
        projectionDayTimes[5] = "TIME_TWO_ON";
        projectionDayTimes[6] = "TIME_TWO_DURATION";
        projectionDayTimes[7] = "AZLOGGER_OPERATING_MODE_ONE";
        projectionDayTimes[8] = "AZLOGGER_OPERATING_MODE_TWO";

        // _id comes first and OBJECT_DATA comes last, so loadCorrItemPreview can copy indices 1 to
        // 9 to leave out both.
        projectionCorrelationItemV2[0] = "_id";
        projectionCorrelationItemV2[1] = "CORRELATION_ITEM_ID";
        projectionCorrelationItemV2[2] = "CORRELATION_ITEM_TITLE";
        projectionCorrelationItemV2[3] = "CORRELATION_ITEM_DESCRIPTION";
        projectionCorrelationItemV2[4] = "CORRELATION_ITEM_INSTANCE_DATE_TIME";
        projectionCorrelationItemV2[5] = "CORRELATION_ITEM_CORRELATION_DATE_TIME";
        projectionCorrelationItemV2[6] = "CORRELATION_ITEM_CORRELATION_COMPUTED";
        projectionCorrelationItemV2[7] = "CORRELATION_ITEM_CORRELATION_EVALUATED";
        projectionCorrelationItemV2[8] = "CORRELATION_ITEM_COMPUTE_ANALOG_CORRELATION_FAIL";
        projectionCorrelationItemV2[9] = "CORRELATION_ITEM_CORRELATION_SENT_TO_CLOUD";
        projectionCorrelationItemV2[10] = "OBJECT_DATA";

        projectionFullFirmwareUpdate[0] = "_id";
        projectionFullFirmwareUpdate[1] = "firmwareID";
        projectionFullFirmwareUpdate[2] = "targetDeviceClass";
        projectionFullFirmwareUpdate[3] = "versionString";
        projectionFullFirmwareUpdate[4] = "firmwareObjectData";

        // Index 2 shares its name with the logger table's reception column but lives in the
        // received-logger table.
        projectionReceivedLoggers[0] = "_id";
        projectionReceivedLoggers[1] = "ACOUSTIC_LOGGER_ID";
        projectionReceivedLoggers[2] = "DATE_TIME_RECIVER";
    }

    /**
     * Loads one logger by serial and network number with all of its levels. For a network number
     * other than -999 it also loads the logger's bidirectional settings and weekday on-times.
     * Returns null when no row matches or the query gives no cursor.
     */
    public AcousticLogger loadAcousticLogger(ContentResolver crs, int serialNumber, int networkNumber) {
        // With a number and no % or _ in the pattern, LIKE matches the stored value's text
        // exactly. For example, serial 1234 gives SERIAL_NUMBER like '1234', which does not match
        // 12345.
        String whereClause = "SERIAL_NUMBER like '" + serialNumber + "'";
        whereClause += " AND ";
        whereClause += "NETWORK_NUMBER like '" + networkNumber + "'";
        Cursor logger = crs.query(TableDefinitionAzLogger.CONTENT_URI,
                projectionAzLogger, whereClause, null, null);
        if (logger != null) {
            // Both conditions guard the read. When several rows share this serial and network
            // number, only the first in the provider's order is used.
            if (logger.getCount() > 0 && logger.moveToFirst()) {
                // This _id is the key under which the logger's level, settings and day-time rows
                // are stored as ACOUSTIC_LOGGER_ID.
                int baseID = logger.getInt(logger.getColumnIndex("_id"));
                long receivDate = logger.getLong(logger.getColumnIndex("DATE_TIME_RECIVER"));
                long loggerTime = logger.getLong(logger.getColumnIndex("TIME_LOGGER"));
                int leakState = logger.getInt(logger.getColumnIndex("LEAK_STATE"));
                int amply = logger.getInt(logger.getColumnIndex("AMPLYFICATION"));
                int actualLow = logger.getInt(logger.getColumnIndex("ACTUAL_LOW"));
                int actualHigh = logger.getInt(logger.getColumnIndex("ACTUAL_HIGH"));
                int baseLevel = logger.getInt(logger.getColumnIndex("BASE_LEVEL"));
                String infoText = logger.getString(logger.getColumnIndex("INFO_TEXT"));
                int dayVersion = logger.getInt(logger.getColumnIndex("DAY_VERSION"));
                double longitude = logger.getDouble(logger.getColumnIndex("LONGITUDE"));
                double latitude = logger.getDouble(logger.getColumnIndex("LATITUDE"));
                double altitude = logger.getDouble(logger.getColumnIndex("ALTITUDE"));
                int wakeupmode = logger.getInt(logger.getColumnIndex("WAKE_UP_MODE"));
                int batteryVoltage = logger.getInt(logger.getColumnIndex("BATTERY_VOLTAGE"));
                // Levels are keyed by their LevelDate, so a later row whose key equals an earlier
                // one replaces it in the map.
                HashMap<LevelDate, AzLoggerLevel> level = new HashMap<>();

                Cursor loggerLevel = getInstance().loadAzLevel(crs, baseID);
                if (loggerLevel != null) {
                    // moveToFirst is tried only when rows exist, and the loop then runs until
                    // moveToNext returns false. An empty level cursor leaves the map empty, and
                    // the logger is still returned.
                    for (boolean more = loggerLevel.getCount() > 0
                            && loggerLevel.moveToFirst(); more; more = loggerLevel.moveToNext()) {
                        // Values are read as int and narrowed: NOISE_LEVEL and NOISE_QUALITY to
                        // short, FFT_FREQUENCY to byte. For example, a stored 40000 becomes the
                        // short -25536, which keeps the same low 16 bits.
                        short noiseLevel = (short) loggerLevel.getInt(loggerLevel.getColumnIndex("NOISE_LEVEL"));
                        short noiseQuality = (short) loggerLevel.getInt(loggerLevel.getColumnIndex("NOISE_QUALITY"));
                        byte fftFrequency = (byte) loggerLevel.getInt(loggerLevel.getColumnIndex("FFT_FREQUENCY"));
                        long levelDateTime = loggerLevel.getLong(loggerLevel.getColumnIndex("LEVEL_DATE_TIME"));
                        LevelDate levelDate = new LevelDate(levelDateTime);
                        AzLoggerLevel loggerLevel1 = new AzLoggerLevel(noiseLevel, noiseQuality, levelDate, fftFrequency);
                        level.put(levelDate, loggerLevel1);
                    }
                    loggerLevel.close();
                }
                AcousticLogger logger1 = null;
                // A network number of -999 selects the shorter AcousticLogger constructor, which
                // takes no network number, wake-up mode or battery voltage. No settings or day
                // times are loaded for such a logger.
                if (networkNumber == -999L) {
                    logger1 = new AcousticLogger(serialNumber, new Date(receivDate), new Date(loggerTime), leakState,
                            amply, actualLow, actualHigh, baseLevel, infoText,
                            String.valueOf(dayVersion), level);
                    logger1.setLongitude(longitude);
                    logger1.setLatitude(latitude);
                    logger1.setAltitude(altitude);
                }
                else {
                    // The int parameter is widened to long for the full constructor, which also
                    // receives the wake-up mode and battery voltage read from the row.
                    logger1 = new AcousticLogger(serialNumber, (long) networkNumber, new Date(receivDate), new Date(loggerTime), leakState, amply, actualLow, actualHigh, baseLevel,
                            infoText, String.valueOf(dayVersion), level, wakeupmode, batteryVoltage);
                    logger1.setLongitude(longitude);
                    logger1.setLatitude(latitude);
                    logger1.setAltitude(altitude);
                    Cursor biDirectionSettings = getInstance()
                            .loadBiDirecSettings(crs, baseID);
                    if (biDirectionSettings != null) {
                        // Only the first settings row is used. With none, the setters below are
                        // skipped and the logger keeps the values it was constructed with.
                        if (biDirectionSettings.getCount() > 0
                                && biDirectionSettings.moveToFirst()) {
                            int msgStartTime = biDirectionSettings
                                    .getInt(biDirectionSettings.getColumnIndex("MEASURE_START_TIME"));
                            // Flags are stored as integers and read as true only for exactly 1,
                            // which matches the 1/0 that saveAzBiDirectSettings and saveAzOnTime
                            // write.
                            boolean isOn = (biDirectionSettings
                                    .getInt(biDirectionSettings.getColumnIndex("MEASUREMENT_ON")) == 1) ? true
                                    : false;
                            int transPower = biDirectionSettings
                                    .getInt(biDirectionSettings.getColumnIndex("TRANSMISSION_POWER"));
                            boolean saveSignalTra = (biDirectionSettings
                                    .getInt(biDirectionSettings.getColumnIndex("SAVE_SIGNAL_TRANSMISSION")) == 1) ? true
                                    : false;
                            int sendingInt = biDirectionSettings
                                    .getInt(biDirectionSettings.getColumnIndex("SENDING_INTERVALL"));

                            // The settings object only carries values: it is built from the row,
                            // given the on-times, and its getters then copy each value onto the
                            // logger below.
                            BidirectionalSettings biDiSetting = new BidirectionalSettings(
                                    null, msgStartTime, isOn,
                                    (short) transPower, saveSignalTra, null,
                                    sendingInt);
                            // Seven slots, one for each DAY value from 1 to 7. A weekday without a
                            // row stays null, and DAY must lie in 1..7 because it indexes the
                            // array directly.
                            AzDayTimes[] onTimes = new AzDayTimes[7];
                            Cursor dayTimes = getInstance().loadDateTimeList(
                                    crs, baseID);
                            if (dayTimes != null) {
                                // Starts with moveToFirst alone, which already returns false for
                                // an empty cursor, so no count check is needed here.
                                for (boolean more = dayTimes.moveToFirst(); more; more = dayTimes.moveToNext()) {
                                    boolean activFlag = (dayTimes.getInt(dayTimes.getColumnIndex("ACTIVE_FLAG")) == 1) ? true
                                            : false;
                                    int day = dayTimes.getInt(dayTimes.getColumnIndex("DAY"));
                                    int onTimeOneON = dayTimes
                                            .getInt(dayTimes.getColumnIndex("TIME_ONE_ON"));
                                    int onTimeOneDuration = dayTimes.getInt(dayTimes
                                            .getColumnIndex("TIME_ONE_DURATION"));
                                    int onTimeTwoON = dayTimes
                                            .getInt(dayTimes.getColumnIndex("TIME_TWO_ON"));
                                    int onTimeTwoDuration = dayTimes.getInt(dayTimes
                                            .getColumnIndex("TIME_TWO_DURATION"));
                                    int operationModeONE = dayTimes
                                            .getInt(dayTimes.getColumnIndex("AZLOGGER_OPERATING_MODE_ONE"));
                                    int operationModeTWO = dayTimes
                                            .getInt(dayTimes.getColumnIndex("AZLOGGER_OPERATING_MODE_TWO"));
                                    // The slot is DAY minus one, so DAY 1 lands in onTimes[0] and
                                    // DAY 7 in onTimes[6]. A second row with the same DAY
                                    // overwrites the first.
                                    onTimes[day - 1] = new AzDayTimes(activFlag,
                                            day, onTimeOneON,
                                            onTimeOneDuration, onTimeTwoON,
                                            onTimeTwoDuration,
                                            operationModeONE, operationModeTWO);
                                }
                                dayTimes.close();
                            }
                            // The on-times must be set on the carrier before the copying begins,
                            // because setOnlimeTimes reads them back through getOnlineTimes.
                            biDiSetting.setOnlineTimes(onTimes);
                            logger1.setMeasurStartTime(biDiSetting.getMeasurStartTime());
                            logger1.setTransmisPower(biDiSetting.getTransmissionPower());
                            logger1.setOnlimeTimes(biDiSetting.getOnlineTimes());
                            logger1.setSaveSignalTransmission(biDiSetting.isSaveSignalTransmission());
                            logger1.setSendingIntervall(biDiSetting.getSendingIntervall());
                            logger1.setSystemInfo(biDiSetting.getSystemInfo());
                        }
                        // Closed whether or not a settings row was found, so no cursor is left
                        // open on the not-found path.
                        biDirectionSettings.close();
                    }

                }

                // The logger cursor is closed on both the found and the not-found path before
                // returning.
                logger.close();
                return logger1;
            }
            logger.close();
        }
        return null;
    }

    /**
     * Loads every logger row with all of its levels and, except for network number -999, its
     * settings and on-times. Always returns a list, which is empty when the table has no rows or
     * the query gives no cursor.
     */
    public ArrayList<AcousticLogger> loadAcousticLoggers(ContentResolver crs) {
        ArrayList<AcousticLogger> list = new ArrayList<>();
        Cursor loggers = getInstance().loadAzLoggers(crs);
        if (loggers != null) {
            if (loggers.getCount() > 0 && loggers.moveToFirst()) {
                // The loop runs until isAfterLast, with an explicit moveToNext at the end of the
                // body, so every branch below must fall through to that call.
                while (!loggers.isAfterLast()) {
                    int baseID = loggers.getInt(loggers.getColumnIndex("_id"));
                    int serialN = loggers.getInt(loggers.getColumnIndex("SERIAL_NUMBER"));
                    // Read as long here, unlike the int parameter of loadAcousticLogger, and
                    // passed to the AcousticLogger constructor unchanged.
                    long networkNumber = loggers.getLong(loggers.getColumnIndex("NETWORK_NUMBER"));
                    long receivDate = loggers.getLong(loggers.getColumnIndex("DATE_TIME_RECIVER"));
                    long loggerTime = loggers.getLong(loggers.getColumnIndex("TIME_LOGGER"));
                    int leakState = loggers.getInt(loggers.getColumnIndex("LEAK_STATE"));
                    int amply = loggers.getInt(loggers.getColumnIndex("AMPLYFICATION"));
                    int actualLow = loggers.getInt(loggers.getColumnIndex("ACTUAL_LOW"));
                    int actualHigh = loggers.getInt(loggers.getColumnIndex("ACTUAL_HIGH"));
                    int baseLevel = loggers.getInt(loggers.getColumnIndex("BASE_LEVEL"));
                    String infoText = loggers.getString(loggers.getColumnIndex("INFO_TEXT"));
                    int dayVersion = loggers.getInt(loggers.getColumnIndex("DAY_VERSION"));
                    double longitude = loggers.getDouble(loggers.getColumnIndex("LONGITUDE"));
                    double latitude = loggers.getDouble(loggers.getColumnIndex("LATITUDE"));
                    double altitude = loggers.getDouble(loggers.getColumnIndex("ALTITUDE"));
                    int wakeupMode = loggers.getInt(loggers.getColumnIndex("WAKE_UP_MODE"));
                    int batteryVoltage = loggers.getInt(loggers.getColumnIndex("BATTERY_VOLTAGE"));
                    HashMap<LevelDate, AzLoggerLevel> level = new HashMap<>();
                    // Each logger costs one level query, plus a settings query and a day-time
                    // query when its network number is not -999. A table of n loggers therefore
                    // needs up to 3n+1 queries.
                    Cursor loggerLevel = getInstance().loadAzLevel(crs, baseID);
                    if (loggerLevel != null) {
                        if (loggerLevel.getCount() > 0
                                && loggerLevel.moveToFirst()) {
                            while (!loggerLevel.isAfterLast()) {
                                short noiseLevel = (short) loggerLevel.getInt(loggerLevel.getColumnIndex("NOISE_LEVEL"));
                                short noiseQuality = (short) loggerLevel.getInt(loggerLevel.getColumnIndex("NOISE_QUALITY"));
                                byte fftFrequency = (byte) loggerLevel.getInt(loggerLevel.getColumnIndex("FFT_FREQUENCY"));
                                long levelDateTime = loggerLevel.getLong(loggerLevel.getColumnIndex("LEVEL_DATE_TIME"));
                                LevelDate levelDate = new LevelDate(levelDateTime);
                                AzLoggerLevel loggerLevel1 = new AzLoggerLevel(noiseLevel, noiseQuality, levelDate, fftFrequency);
                                level.put(levelDate, loggerLevel1);
                                loggerLevel.moveToNext();
                            }
                        }
                        loggerLevel.close();
                    }
                    AcousticLogger logger = null;
                    if (networkNumber == -999L) {
                        logger = new AcousticLogger(serialN, new Date(receivDate), new Date(loggerTime),
                                leakState, amply, actualLow, actualHigh,
                                baseLevel, infoText,
                                String.valueOf(dayVersion), level);
                        logger.setLongitude(longitude);
                        logger.setLatitude(latitude);
                        logger.setAltitude(altitude);
                        // The -999 branch adds its logger here, and the other branch adds its
                        // logger at the end, so each row yields exactly one list entry, with or
                        // without levels.
                        list.add(logger);
                    }
                    else {
                        logger = new AcousticLogger(serialN, networkNumber, new Date(receivDate), new Date(loggerTime), leakState, amply, actualLow, actualHigh, baseLevel, infoText,
                                String.valueOf(dayVersion), level, wakeupMode, batteryVoltage);
                        logger.setLongitude(longitude);
                        logger.setLatitude(latitude);
                        logger.setAltitude(altitude);
                        Cursor biDirectionSettings = getInstance()
                                .loadBiDirecSettings(crs, baseID);
                        if (biDirectionSettings != null) {
                            if (biDirectionSettings.getCount() > 0
                                    && biDirectionSettings.moveToFirst()) {

                                int msgStartTime = biDirectionSettings
                                        .getInt(biDirectionSettings.getColumnIndex("MEASURE_START_TIME"));
                                boolean isOn = (biDirectionSettings
                                        .getInt(biDirectionSettings.getColumnIndex("MEASUREMENT_ON")) == 1) ? true
                                        : false;
                                int transPower = biDirectionSettings
                                        .getInt(biDirectionSettings.getColumnIndex("TRANSMISSION_POWER"));
                                boolean saveSignalTra = (biDirectionSettings
                                        .getInt(biDirectionSettings.getColumnIndex("SAVE_SIGNAL_TRANSMISSION")) == 1) ? true
                                        : false;
                                int sendingInt = biDirectionSettings
                                        .getInt(biDirectionSettings.getColumnIndex("SENDING_INTERVALL"));

                                BidirectionalSettings biDiSetting = new BidirectionalSettings(
                                        null, msgStartTime, isOn,
                                        (short) transPower, saveSignalTra, null,
                                        sendingInt);
                                AzDayTimes[] onTimes = new AzDayTimes[7];
                                Cursor dayTimes = getInstance().loadDateTimeList(
                                        crs, baseID);
                                if (dayTimes != null) {
                                    for (boolean more = dayTimes.moveToFirst(); more; more = dayTimes.moveToNext()) {
                                        boolean activFlag = (dayTimes.getInt(dayTimes.getColumnIndex("ACTIVE_FLAG")) == 1) ? true
                                                : false;
                                        int day = dayTimes.getInt(dayTimes.getColumnIndex("DAY"));
                                        int onTimeOneON = dayTimes
                                                .getInt(dayTimes.getColumnIndex("TIME_ONE_ON"));
                                        int onTimeOneDuration = dayTimes.getInt(dayTimes
                                                .getColumnIndex("TIME_ONE_DURATION"));
                                        int onTimeTwoON = dayTimes
                                                .getInt(dayTimes.getColumnIndex("TIME_TWO_ON"));
                                        int onTimeTwoDuration = dayTimes.getInt(dayTimes
                                                .getColumnIndex("TIME_TWO_DURATION"));
                                        int operationModeONE = dayTimes
                                                .getInt(dayTimes.getColumnIndex("AZLOGGER_OPERATING_MODE_ONE"));
                                        int operationModeTWO = dayTimes
                                                .getInt(dayTimes.getColumnIndex("AZLOGGER_OPERATING_MODE_TWO"));
                                        onTimes[day - 1] = new AzDayTimes(activFlag,
                                                day, onTimeOneON,
                                                onTimeOneDuration, onTimeTwoON,
                                                onTimeTwoDuration,
                                                operationModeONE, operationModeTWO);
                                    }
                                    dayTimes.close();
                                }
                                biDiSetting.setOnlineTimes(onTimes);
                                logger.setMeasurStartTime(biDiSetting.getMeasurStartTime());
                                logger.setTransmisPower(biDiSetting.getTransmissionPower());
                                logger.setOnlimeTimes(biDiSetting.getOnlineTimes());
                                logger.setSaveSignalTransmission(biDiSetting
                                        .isSaveSignalTransmission());
                                logger.setSendingIntervall(biDiSetting.getSendingIntervall());
                                logger.setSystemInfo(biDiSetting.getSystemInfo());
                            }
                            biDirectionSettings.close();
                        }

                        list.add(logger);
                    }
                    loggers.moveToNext();
                }
            }
            loggers.close();
        }
        return list;
    }

    /**
     * All logger rows, in the provider's default order, with every column named in
     * projectionAzLogger.
     */
    private Cursor loadAzLoggers(ContentResolver crs) {
        return crs.query(TableDefinitionAzLogger.CONTENT_URI,
                projectionAzLogger, null, null, null);
    }

    /**
     * All level rows of one logger, unordered. The callers collect them into a map keyed by date,
     * so row order does not matter.
     */
    private Cursor loadAzLevel(ContentResolver crs, int loggerDbID) {
        String whereClauseloggerLevel = "ACOUSTIC_LOGGER_ID like '" + loggerDbID + "'";
        return crs.query(TableDefinitionAzLoggerLevel.CONTENT_URI,
                projectionAzLoggerLevel, whereClauseloggerLevel, null, null);
    }

    /**
     * These package-private getters return the arrays themselves, not copies. A write through them
     * changes the columns that every later query in this class asks for.
     */
    String[] getProjectionAzLogger() {
        return projectionAzLogger;
    }

    String[] getProjectionAzLoggerLevel() {
        return projectionAzLoggerLevel;
    }

    String[] getProjectionBidirectionSettings() {
        return projectionBidirectionSettings;
    }

    String[] getProjectionDayTimes() {
        return projectionDayTimes;
    }

    String[] getProjectionCorrelationItemV2() {
        return projectionCorrelationItemV2;
    }

    /**
     * Returns one logger's levels whose timestamps lie between minDate and maxDate, oldest first.
     * Returns null rather than an empty list when the logger is missing or no level falls in the
     * range.
     */
    public List<AzLoggerLevel> loadAzLevel(ContentResolver crs, int serialNumber, int networkNumber, long minDate, long maxDate) {
        String whereClause = "SERIAL_NUMBER like '" + serialNumber + "'";
        whereClause += " AND ";
        whereClause += "NETWORK_NUMBER like '" + networkNumber + "'";
        // The first step needs only the _id, to find the logger's level rows.
        Cursor logger = crs.query(TableDefinitionAzLogger.CONTENT_URI,
                new String[]{"_id"}, whereClause, null, null);
        if (logger != null) {
            if (logger.getCount() > 0 && logger.moveToFirst()) {
                int baseID = logger.getInt(logger.getColumnIndex("_id"));
                // Closed before the second query, so only one cursor is open at a time.
                logger.close();
                whereClause = "ACOUSTIC_LOGGER_ID like '" + baseID + "'";
                whereClause += " AND ";
                // BETWEEN includes both ends, so minDate 1000 and maxDate 2000 keep levels stamped
                // exactly 1000 and exactly 2000.
                whereClause += "LEVEL_DATE_TIME BETWEEN '" + minDate + "'";
                whereClause += " AND ";
                whereClause += "'" + maxDate + "'";
                // Sorted ascending by LEVEL_DATE_TIME, and the list is filled in cursor order, so
                // the list runs from oldest to newest.
                Cursor loggerLevel = crs.query(TableDefinitionAzLoggerLevel.CONTENT_URI, projectionAzLoggerLevel, whereClause, null, "LEVEL_DATE_TIME");
                if (loggerLevel != null && loggerLevel.getCount() > 0) {
                    if (loggerLevel.moveToFirst()) {
                        List<AzLoggerLevel> levelList = new ArrayList<>();
                        while (!loggerLevel.isAfterLast()) {
                            short noiseLevel = (short) loggerLevel.getInt(loggerLevel.getColumnIndex("NOISE_LEVEL"));
                            short noiseQuality = (short) loggerLevel.getInt(loggerLevel.getColumnIndex("NOISE_QUALITY"));
                            byte fftFrequency = (byte) loggerLevel.getInt(loggerLevel.getColumnIndex("FFT_FREQUENCY"));
                            long timeStamp = loggerLevel.getLong(loggerLevel.getColumnIndex("LEVEL_DATE_TIME"));
                            LevelDate levelDate = new LevelDate(timeStamp);
                            AzLoggerLevel level = new AzLoggerLevel(noiseLevel, noiseQuality, levelDate, fftFrequency);
                            levelList.add(level);
                            loggerLevel.moveToNext();
                        }
                        loggerLevel.close();
                        return levelList;
                    }
                }
                // Reached when the range held no rows. The level cursor is still open at this
                // point and is closed here.
                if (loggerLevel != null) {
                    loggerLevel.close();
                }
            }
            else {
                logger.close();
            }
        }
        return null;
    }

    /**
     * Gives the newest levels first, at most dateCount of them, keeping only those strictly later
     * than minDate. For example, minDate 5000 and dateCount 3 over levels at 4000, 6000, 7000,
     * 8000 and 9000 gives 9000, 8000 and 7000.
     */
    private Cursor loadAzLevel(ContentResolver crs, int baseID,
            long minDate, int dateCount) {
        // LIMIT is carried inside the sort-order string, so the row cap takes effect only where
        // this text ends up unchanged after the query's ORDER BY.
        String sortOrder = "LEVEL_DATE_TIME desc LIMIT " + dateCount;
        String whereClauseloggerLevel = "ACOUSTIC_LOGGER_ID like '" + baseID + "'";
        whereClauseloggerLevel += " AND ";
        // Strictly greater, so a level stamped exactly minDate is left out.
        whereClauseloggerLevel += "LEVEL_DATE_TIME > '" + minDate + "'";
        return crs.query(TableDefinitionAzLoggerLevel.CONTENT_URI,
                projectionAzLoggerLevel, whereClauseloggerLevel, null,
                sortOrder);
    }

    /**
     * Same as the overload above but with no lower bound: returns the dateCount newest levels of
     * the logger.
     */
    private Cursor loadAzLevel(ContentResolver crs, int baseID, int dateCount) {
        String sortOrder = "LEVEL_DATE_TIME desc LIMIT " + dateCount;
        String whereClauseloggerLevel = "ACOUSTIC_LOGGER_ID like '" + baseID + "'";
        return crs.query(TableDefinitionAzLoggerLevel.CONTENT_URI,
                projectionAzLoggerLevel, whereClauseloggerLevel, null,
                sortOrder);
    }

    /**
     * Gets one logger's newest level timestamp as MAX(LEVEL_DATE_TIME) in a single row, without
     * loading the levels. Returns null when the logger is missing.
     */
    public Date loadNewestAzLevelDate(ContentResolver crs, int serialNumber, int networkNumber) {
        String whereClause = "SERIAL_NUMBER like '" + serialNumber + "'";
        whereClause += " AND ";
        whereClause += "NETWORK_NUMBER like '" + networkNumber + "'";
        Cursor logger = crs.query(TableDefinitionAzLogger.CONTENT_URI, new String[]{"_id"}, whereClause, null, null);
        if (logger != null) {
            if (logger.getCount() > 0 && logger.moveToFirst()) {
                int baseID = logger.getInt(logger.getColumnIndex("_id"));
                logger.close();
                whereClause = "ACOUSTIC_LOGGER_ID like '" + baseID + "'";
                // An aggregate column is named by its own text, so the getColumnIndex call below
                // looks up the same string held in projection[0].
                String[] projection = new String[]{"MAX(" + projectionAzLoggerLevel[4] + ")"};
                logger = crs.query(TableDefinitionAzLoggerLevel.CONTENT_URI, projection, whereClause, null, null);
                if (logger != null) {
                    if (logger.getCount() > 0 && logger.moveToFirst()) {
                        // The value goes straight into a Date, without the > 0 check that the
                        // overload for all loggers applies.
                        long loggerLevelTS = logger.getLong(logger.getColumnIndex(projection[0]));
                        logger.close();
                        return new Date(loggerLevelTS);
                    }
                    logger.close();
                }
            }
            else {
                logger.close();
            }
        }
        return null;
    }

    /**
     * Newest level timestamp across all loggers, read as a single aggregate row.
     */
    public Date loadNewestAzLevelDate(ContentResolver crs) {
        Cursor logger;
        String[] projection = new String[]{"MAX(" + projectionAzLoggerLevel[4] + ")"};
        logger = crs.query(TableDefinitionAzLoggerLevel.CONTENT_URI, projection, null, null, null);
        if (logger != null) {
            if (logger.getCount() > 0 && logger.moveToFirst()) {
                long loggerLevelTS = logger.getLong(logger.getColumnIndex(projection[0]));
                logger.close();
                // Values of 0 or less are reported as null rather than as a Date at the epoch.
                if (loggerLevelTS > 0) return new Date(loggerLevelTS);
                return null;
            }
            logger.close();
        }
        return null;
    }

    /**
     * Reads only the INFO_TEXT column of the logger with this serial and network number. Returns
     * null when there is no row.
     */
    public String loadLoggerInfoText(ContentResolver crs, int serialNumber, int networkNumber) {
        String whereClause = "SERIAL_NUMBER like '" + serialNumber + "'";
        whereClause += " AND ";
        whereClause += "NETWORK_NUMBER like '" + networkNumber + "'";
        String[] projection = new String[]{"INFO_TEXT"};
        // Sorting descending with LIMIT 1 picks, among rows that share serial and network number,
        // the one whose INFO_TEXT sorts last.
        String sortOrder = "INFO_TEXT" + " desc" + " LIMIT 1";
        Cursor logger = crs.query(TableDefinitionAzLogger.CONTENT_URI, projection, whereClause, null, sortOrder);
        if (logger != null) {
            if (logger.getCount() > 0 && logger.moveToFirst()) {
                String infoText = logger.getString(logger.getColumnIndex("INFO_TEXT"));
                logger.close();
                return infoText;
            }
            logger.close();
        }
        return null;
    }

    /**
     * Like loadAcousticLoggers, but loggers without any level row are left out, and null rather
     * than an empty list is returned when the logger table has no rows. For example, three loggers
     * of which one has levels give a one-entry list.
     */
    public ArrayList<AcousticLogger> loadAcousticLoggersWithLevelDates(ContentResolver crs) {
        ArrayList<AcousticLogger> list = null;
        Cursor loggers = getInstance().loadAzLoggers(crs);
        if (loggers != null) {
            if (loggers.getCount() > 0 && loggers.moveToFirst()) {
                // The list is created only once a first row exists, so a table with rows but none
                // having levels gives an empty list, not null.
                list = new ArrayList<>();
                while (!loggers.isAfterLast()) {
                    int baseID = loggers.getInt(loggers.getColumnIndex("_id"));
                    int serialNumber = loggers.getInt(loggers.getColumnIndex("SERIAL_NUMBER"));
                    long networkNumber = loggers.getLong(loggers.getColumnIndex("NETWORK_NUMBER"));
                    long receivDate = loggers.getLong(loggers.getColumnIndex("DATE_TIME_RECIVER"));
                    long loggerTime = loggers.getLong(loggers.getColumnIndex("TIME_LOGGER"));
                    int leakState = loggers.getInt(loggers.getColumnIndex("LEAK_STATE"));
                    int amply = loggers.getInt(loggers.getColumnIndex("AMPLYFICATION"));
                    int actualLow = loggers.getInt(loggers.getColumnIndex("ACTUAL_LOW"));
                    int actualHigh = loggers.getInt(loggers.getColumnIndex("ACTUAL_HIGH"));
                    int baseLevel = loggers.getInt(loggers.getColumnIndex("BASE_LEVEL"));
                    String infoText = loggers.getString(loggers.getColumnIndex("INFO_TEXT"));
                    int dayVersion = loggers.getInt(loggers.getColumnIndex("DAY_VERSION"));
                    double longitude = loggers.getDouble(loggers.getColumnIndex("LONGITUDE"));
                    double latitude = loggers.getDouble(loggers.getColumnIndex("LATITUDE"));
                    double altitude = loggers.getDouble(loggers.getColumnIndex("ALTITUDE"));
                    int wakeupMode = loggers.getInt(loggers.getColumnIndex("WAKE_UP_MODE"));
                    int batteryVoltage = loggers.getInt(loggers.getColumnIndex("BATTERY_VOLTAGE"));
                    HashMap<LevelDate, AzLoggerLevel> level = new HashMap<>();
                    Cursor loggerLevel = getInstance().loadAzLevel(crs, baseID);
                    if (loggerLevel != null) {
                        if (loggerLevel.getCount() > 0 && loggerLevel.moveToFirst()) {

                            while (!loggerLevel.isAfterLast()) {
                                short noiseLevel = (short) loggerLevel.getInt(loggerLevel.getColumnIndex("NOISE_LEVEL")); // the unsigned short comes in as a signed integer from SQlite, so we have to get it as int and then
                                // cast it to short
                                short noiseQuality = (short) loggerLevel.getInt(loggerLevel.getColumnIndex("NOISE_QUALITY"));
                                byte fftFrequency = (byte) loggerLevel.getInt(loggerLevel.getColumnIndex("FFT_FREQUENCY"));
                                long levelDateTime = loggerLevel.getLong(loggerLevel.getColumnIndex("LEVEL_DATE_TIME"));
                                LevelDate levelDate = new LevelDate(levelDateTime);
                                AzLoggerLevel loggerLevel1 = new AzLoggerLevel(noiseLevel, noiseQuality, levelDate, fftFrequency);
                                level.put(levelDate, loggerLevel1);
                                loggerLevel.moveToNext();
                            }
                        }
                        loggerLevel.close();
                    }
                    // Loggers whose level map is empty are skipped entirely, so their settings and
                    // on-times are never queried.
                    if (level.size() > 0) {
                        AcousticLogger logger = null;
                        if (networkNumber == -999L) {
                            logger = new AcousticLogger(serialNumber, new Date(receivDate), new Date(loggerTime),
                                    leakState, amply, actualLow, actualHigh, baseLevel, infoText, String.valueOf(dayVersion), level);
                            logger.setLongitude(longitude);
                            logger.setLatitude(latitude);
                            logger.setAltitude(altitude);
                            list.add(logger);
                        }
                        else {
                            logger = new AcousticLogger(serialNumber, networkNumber, new Date(receivDate), new Date(loggerTime), leakState, amply, actualLow, actualHigh, baseLevel,
                                    infoText, String.valueOf(dayVersion), level, wakeupMode, batteryVoltage);
                            logger.setLongitude(longitude);
                            logger.setLatitude(latitude);
                            logger.setAltitude(altitude);
                            Cursor biDirectionSettings = getInstance().loadBiDirecSettings(crs, baseID);
                            if (biDirectionSettings != null) {
                                if (biDirectionSettings.getCount() > 0
                                        && biDirectionSettings.moveToFirst()) {
                                    int msgStartTime = biDirectionSettings.getInt(biDirectionSettings.getColumnIndex("MEASURE_START_TIME"));
                                    boolean isOn = biDirectionSettings.getInt(biDirectionSettings.getColumnIndex("MEASUREMENT_ON")) == 1;
                                    int transPower = biDirectionSettings.getInt(biDirectionSettings.getColumnIndex("TRANSMISSION_POWER"));
                                    boolean saveSignalTra = biDirectionSettings.getInt(biDirectionSettings.getColumnIndex("SAVE_SIGNAL_TRANSMISSION")) == 1;
                                    int sendingInt = biDirectionSettings.getInt(biDirectionSettings.getColumnIndex("SENDING_INTERVALL"));
                                    BidirectionalSettings biDiSetting = new BidirectionalSettings(null, msgStartTime, isOn, (short) transPower, saveSignalTra, null, sendingInt);
                                    // Seven weekday slots filled from DAY 1..7. A weekday without
                                    // a row stays null and is later skipped by saveAzOnTime if the
                                    // logger is saved again.
                                    AzDayTimes[] azDayTimes = new AzDayTimes[7];
                                    Cursor dayTimes = getInstance().loadDateTimeList(crs, baseID);
                                    if (dayTimes != null) {
                                        for (boolean more = dayTimes.moveToFirst(); more; more = dayTimes.moveToNext()) {
                                            boolean activFlag = dayTimes.getInt(dayTimes.getColumnIndex("ACTIVE_FLAG")) == 1;
                                            int day = dayTimes.getInt(dayTimes.getColumnIndex("DAY"));
                                            int onTimeOneON = dayTimes.getInt(dayTimes.getColumnIndex("TIME_ONE_ON"));
                                            int onTimeOneDuration = dayTimes.getInt(dayTimes.getColumnIndex("TIME_ONE_DURATION"));
                                            int onTimeTwoON = dayTimes.getInt(dayTimes.getColumnIndex("TIME_TWO_ON"));
                                            int onTimeTwoDuration = dayTimes.getInt(dayTimes.getColumnIndex("TIME_TWO_DURATION"));
                                            int operationModeONE = dayTimes.getInt(dayTimes.getColumnIndex("AZLOGGER_OPERATING_MODE_ONE"));
                                            int operationModeTWO = dayTimes.getInt(dayTimes.getColumnIndex("AZLOGGER_OPERATING_MODE_TWO"));
                                            azDayTimes[day - 1] = new AzDayTimes(activFlag, day, onTimeOneON, onTimeOneDuration, onTimeTwoON, onTimeTwoDuration, operationModeONE, operationModeTWO);
                                        }
                                        dayTimes.close();
                                    }
                                    biDiSetting.setOnlineTimes(azDayTimes);
                                    logger.setMeasurStartTime(biDiSetting.getMeasurStartTime());
                                    logger.setTransmisPower(biDiSetting.getTransmissionPower());
                                    logger.setOnlimeTimes(biDiSetting.getOnlineTimes());
                                    logger.setSaveSignalTransmission(biDiSetting.isSaveSignalTransmission());
                                    logger.setSendingIntervall(biDiSetting.getSendingIntervall());
                                    logger.setSystemInfo(biDiSetting.getSystemInfo());
                                }
                                biDirectionSettings.close();
                            }
                            // Added only after the settings and on-times have been copied onto the
                            // logger.
                            list.add(logger);
                        }
                    }
                    loggers.moveToNext();
                }
            }
            loggers.close();
        }
        return list;
    }

    /**
     * Same filtering as the overload above, but each logger's levels are limited to the dateCount
     * newest ones later than minDate. A logger is kept only if at least one of its levels is newer
     * than minDate.
     */
    public ArrayList<AcousticLogger> loadAcousticLoggersWithLevelDates(ContentResolver crs, long minDate, int dateCount) {
        ArrayList<AcousticLogger> list = null;
        // Queries the table directly with the full projection, giving the same rows that
        // loadAzLoggers would.
        Cursor loggers = crs.query(TableDefinitionAzLogger.CONTENT_URI, projectionAzLogger, null, null, null);
        if (loggers != null) {
            if (loggers.getCount() > 0 && loggers.moveToFirst()) {
                list = new ArrayList<>();
                while (!loggers.isAfterLast()) {
                    int baseID = loggers.getInt(loggers.getColumnIndex("_id"));
                    int serialNumber = loggers.getInt(loggers.getColumnIndex("SERIAL_NUMBER"));
                    long networkNumber = loggers.getLong(loggers.getColumnIndex("NETWORK_NUMBER"));
                    long receivDate = loggers.getLong(loggers.getColumnIndex("DATE_TIME_RECIVER"));
                    long loggerTime = loggers.getLong(loggers.getColumnIndex("TIME_LOGGER"));
                    int leakState = loggers.getInt(loggers.getColumnIndex("LEAK_STATE"));
                    int amply = loggers.getInt(loggers.getColumnIndex("AMPLYFICATION"));
                    int actualLow = loggers.getInt(loggers.getColumnIndex("ACTUAL_LOW"));
                    int actualHigh = loggers.getInt(loggers.getColumnIndex("ACTUAL_HIGH"));
                    int baseLevel = loggers.getInt(loggers.getColumnIndex("BASE_LEVEL"));
                    String infoText = loggers.getString(loggers.getColumnIndex("INFO_TEXT"));
                    int dayVersion = loggers.getInt(loggers.getColumnIndex("DAY_VERSION"));
                    double longitude = loggers.getDouble(loggers.getColumnIndex("LONGITUDE"));
                    double latitude = loggers.getDouble(loggers.getColumnIndex("LATITUDE"));
                    double altitude = loggers.getDouble(loggers.getColumnIndex("ALTITUDE"));
                    int wakeupMode = loggers.getInt(loggers.getColumnIndex("WAKE_UP_MODE"));
                    int batteryVoltage = loggers.getInt(loggers.getColumnIndex("BATTERY_VOLTAGE"));
                    HashMap<LevelDate, AzLoggerLevel> level = new HashMap<>();
                    // Levels newer than minDate, newest first, at most dateCount. A logger with
                    // none of them is dropped at the size check below.
                    Cursor loggerLevel = getInstance().loadAzLevel(crs, baseID, minDate, dateCount);
                    if (loggerLevel != null) {
                        if (loggerLevel.getCount() > 0 && loggerLevel.moveToFirst()) {

                            while (!loggerLevel.isAfterLast()) {
                                short noiseLevel = (short) loggerLevel.getInt(loggerLevel.getColumnIndex("NOISE_LEVEL")); // the unsigned short comes in as a signed integer from SQlite, so we have to get it as int and then
                                // cast it to short
                                short noiseQuality = (short) loggerLevel.getInt(loggerLevel.getColumnIndex("NOISE_QUALITY"));
                                byte fftFrequency = (byte) loggerLevel.getInt(loggerLevel.getColumnIndex("FFT_FREQUENCY"));
                                long levelDateTime = loggerLevel.getLong(loggerLevel.getColumnIndex("LEVEL_DATE_TIME"));
                                LevelDate levelDate = new LevelDate(levelDateTime);
                                AzLoggerLevel loggerLevel1 = new AzLoggerLevel(noiseLevel, noiseQuality, levelDate, fftFrequency);
                                level.put(levelDate, loggerLevel1);
                                loggerLevel.moveToNext();
                            }
                        }
                        loggerLevel.close();
                    }
                    // Because the level query is bounded, this check also drops loggers that do
                    // have levels, when all of those levels are at or before minDate.
                    if (level.size() > 0) {
                        AcousticLogger logger = null;
                        if (networkNumber == -999L) {
                            logger = new AcousticLogger(serialNumber, new Date(receivDate), new Date(loggerTime),
                                    leakState, amply, actualLow, actualHigh, baseLevel, infoText, String.valueOf(dayVersion), level);
                            logger.setLongitude(longitude);
                            logger.setLatitude(latitude);
                            logger.setAltitude(altitude);
                            list.add(logger);
                        }
                        else {
                            logger = new AcousticLogger(serialNumber, networkNumber, new Date(receivDate), new Date(loggerTime), leakState, amply, actualLow, actualHigh, baseLevel,
                                    infoText, String.valueOf(dayVersion), level, wakeupMode, batteryVoltage);
                            logger.setLongitude(longitude);
                            logger.setLatitude(latitude);
                            logger.setAltitude(altitude);
                            Cursor biDirectionSettings = getInstance().loadBiDirecSettings(crs, baseID);
                            if (biDirectionSettings != null) {
                                if (biDirectionSettings.getCount() > 0
                                        && biDirectionSettings.moveToFirst()) {
                                    int msgStartTime = biDirectionSettings.getInt(biDirectionSettings.getColumnIndex("MEASURE_START_TIME"));
                                    boolean isOn = biDirectionSettings.getInt(biDirectionSettings.getColumnIndex("MEASUREMENT_ON")) == 1;
                                    int transPower = biDirectionSettings.getInt(biDirectionSettings.getColumnIndex("TRANSMISSION_POWER"));
                                    boolean saveSignalTra = biDirectionSettings.getInt(biDirectionSettings.getColumnIndex("SAVE_SIGNAL_TRANSMISSION")) == 1;
                                    int sendingInt = biDirectionSettings.getInt(biDirectionSettings.getColumnIndex("SENDING_INTERVALL"));
                                    BidirectionalSettings biDiSetting = new BidirectionalSettings(null, msgStartTime, isOn, (short) transPower, saveSignalTra, null, sendingInt);
                                    AzDayTimes[] azDayTimes = new AzDayTimes[7];
                                    Cursor dayTimes = getInstance().loadDateTimeList(crs, baseID);
                                    if (dayTimes != null) {
                                        for (boolean more = dayTimes.moveToFirst(); more; more = dayTimes.moveToNext()) {
                                            boolean activFlag = dayTimes.getInt(dayTimes.getColumnIndex("ACTIVE_FLAG")) == 1;
                                            int day = dayTimes.getInt(dayTimes.getColumnIndex("DAY"));
                                            int onTimeOneON = dayTimes.getInt(dayTimes.getColumnIndex("TIME_ONE_ON"));
                                            int onTimeOneDuration = dayTimes.getInt(dayTimes.getColumnIndex("TIME_ONE_DURATION"));
                                            int onTimeTwoON = dayTimes.getInt(dayTimes.getColumnIndex("TIME_TWO_ON"));
                                            int onTimeTwoDuration = dayTimes.getInt(dayTimes.getColumnIndex("TIME_TWO_DURATION"));
                                            int operationModeONE = dayTimes.getInt(dayTimes.getColumnIndex("AZLOGGER_OPERATING_MODE_ONE"));
                                            int operationModeTWO = dayTimes.getInt(dayTimes.getColumnIndex("AZLOGGER_OPERATING_MODE_TWO"));
                                            azDayTimes[day - 1] = new AzDayTimes(activFlag, day, onTimeOneON, onTimeOneDuration, onTimeTwoON, onTimeTwoDuration, operationModeONE, operationModeTWO);
                                        }
                                        dayTimes.close();
                                    }
                                    biDiSetting.setOnlineTimes(azDayTimes);
                                    logger.setMeasurStartTime(biDiSetting.getMeasurStartTime());
                                    logger.setTransmisPower(biDiSetting.getTransmissionPower());
                                    logger.setOnlimeTimes(biDiSetting.getOnlineTimes());
                                    logger.setSaveSignalTransmission(biDiSetting.isSaveSignalTransmission());
                                    logger.setSendingIntervall(biDiSetting.getSendingIntervall());
                                    logger.setSystemInfo(biDiSetting.getSystemInfo());
                                }
                                biDirectionSettings.close();
                            }
                            list.add(logger);
                        }
                    }
                    loggers.moveToNext();
                }
            }
            loggers.close();
        }
        return list;
    }

    /**
     * Loads loggers together with the dateCount newest levels of each, with no date bound. Loggers
     * without any level are left out, and null is returned for an empty table.
     */
    public ArrayList<AcousticLogger> loadAcousticLoggersWithLevelDates(ContentResolver crs, int dateCount) {
        ArrayList<AcousticLogger> list = null;
        Cursor loggers = crs.query(TableDefinitionAzLogger.CONTENT_URI, projectionAzLogger, null, null, null);
        if (loggers != null) {
            if (loggers.getCount() > 0 && loggers.moveToFirst()) {
                list = new ArrayList<>();
                while (!loggers.isAfterLast()) {
                    int baseID = loggers.getInt(loggers.getColumnIndex("_id"));
                    int serialNumber = loggers.getInt(loggers.getColumnIndex("SERIAL_NUMBER"));
                    long networkNumber = loggers.getLong(loggers.getColumnIndex("NETWORK_NUMBER"));
                    long receivDate = loggers.getLong(loggers.getColumnIndex("DATE_TIME_RECIVER"));
                    long loggerTime = loggers.getLong(loggers.getColumnIndex("TIME_LOGGER"));
                    int leakState = loggers.getInt(loggers.getColumnIndex("LEAK_STATE"));
                    int amply = loggers.getInt(loggers.getColumnIndex("AMPLYFICATION"));
                    int actualLow = loggers.getInt(loggers.getColumnIndex("ACTUAL_LOW"));
                    int actualHigh = loggers.getInt(loggers.getColumnIndex("ACTUAL_HIGH"));
                    int baseLevel = loggers.getInt(loggers.getColumnIndex("BASE_LEVEL"));
                    String infoText = loggers.getString(loggers.getColumnIndex("INFO_TEXT"));
                    int dayVersion = loggers.getInt(loggers.getColumnIndex("DAY_VERSION"));
                    double longitude = loggers.getDouble(loggers.getColumnIndex("LONGITUDE"));
                    double latitude = loggers.getDouble(loggers.getColumnIndex("LATITUDE"));
                    double altitude = loggers.getDouble(loggers.getColumnIndex("ALTITUDE"));
                    int wakeupMode = loggers.getInt(loggers.getColumnIndex("WAKE_UP_MODE"));
                    int batteryVoltage = loggers.getInt(loggers.getColumnIndex("BATTERY_VOLTAGE"));
                    HashMap<LevelDate, AzLoggerLevel> level = new HashMap<>();
                    // With dateCount 1, each kept logger carries only its single most recent
                    // level.
                    Cursor loggerLevel = getInstance().loadAzLevel(crs, baseID, dateCount);
                    if (loggerLevel != null) {
                        if (loggerLevel.getCount() > 0 && loggerLevel.moveToFirst()) {

                            while (!loggerLevel.isAfterLast()) {
                                short noiseLevel = (short) loggerLevel.getInt(loggerLevel.getColumnIndex("NOISE_LEVEL")); // the unsigned short comes in as a signed integer from SQlite, so we have to get it as int and then
                                // cast it to short
                                short noiseQuality = (short) loggerLevel.getInt(loggerLevel.getColumnIndex("NOISE_QUALITY"));
                                byte fftFrequency = (byte) loggerLevel.getInt(loggerLevel.getColumnIndex("FFT_FREQUENCY"));
                                long levelDateTime = loggerLevel.getLong(loggerLevel.getColumnIndex("LEVEL_DATE_TIME"));
                                LevelDate levelDate = new LevelDate(levelDateTime);
                                AzLoggerLevel loggerLevel1 = new AzLoggerLevel(noiseLevel, noiseQuality, levelDate, fftFrequency);
                                level.put(levelDate, loggerLevel1);
                                loggerLevel.moveToNext();
                            }
                        }
                        loggerLevel.close();
                    }
                    if (level.size() > 0) {
                        AcousticLogger logger = null;
                        if (networkNumber == -999L) {
                            logger = new AcousticLogger(serialNumber, new Date(receivDate), new Date(loggerTime),
                                    leakState, amply, actualLow, actualHigh, baseLevel, infoText, String.valueOf(dayVersion), level);
                            logger.setLongitude(longitude);
                            logger.setLatitude(latitude);
                            logger.setAltitude(altitude);
                            list.add(logger);
                        }
                        else {
                            logger = new AcousticLogger(serialNumber, networkNumber, new Date(receivDate), new Date(loggerTime), leakState, amply, actualLow, actualHigh, baseLevel,
                                    infoText, String.valueOf(dayVersion), level, wakeupMode, batteryVoltage);
                            logger.setLongitude(longitude);
                            logger.setLatitude(latitude);
                            logger.setAltitude(altitude);
                            Cursor biDirectionSettings = getInstance().loadBiDirecSettings(crs, baseID);
                            if (biDirectionSettings != null) {
                                if (biDirectionSettings.getCount() > 0
                                        && biDirectionSettings.moveToFirst()) {
                                    int msgStartTime = biDirectionSettings.getInt(biDirectionSettings.getColumnIndex("MEASURE_START_TIME"));
                                    boolean isOn = biDirectionSettings.getInt(biDirectionSettings.getColumnIndex("MEASUREMENT_ON")) == 1;
                                    int transPower = biDirectionSettings.getInt(biDirectionSettings.getColumnIndex("TRANSMISSION_POWER"));
                                    boolean saveSignalTra = biDirectionSettings.getInt(biDirectionSettings.getColumnIndex("SAVE_SIGNAL_TRANSMISSION")) == 1;
                                    int sendingInt = biDirectionSettings.getInt(biDirectionSettings.getColumnIndex("SENDING_INTERVALL"));
                                    BidirectionalSettings biDiSetting = new BidirectionalSettings(null, msgStartTime, isOn, (short) transPower, saveSignalTra, null, sendingInt);
                                    AzDayTimes[] azDayTimes = new AzDayTimes[7];
                                    Cursor dayTimes = getInstance().loadDateTimeList(crs, baseID);
                                    if (dayTimes != null) {
                                        for (boolean more = dayTimes.moveToFirst(); more; more = dayTimes.moveToNext()) {
                                            boolean activFlag = dayTimes.getInt(dayTimes.getColumnIndex("ACTIVE_FLAG")) == 1;
                                            int day = dayTimes.getInt(dayTimes.getColumnIndex("DAY"));
                                            int onTimeOneON = dayTimes.getInt(dayTimes.getColumnIndex("TIME_ONE_ON"));
                                            int onTimeOneDuration = dayTimes.getInt(dayTimes.getColumnIndex("TIME_ONE_DURATION"));
                                            int onTimeTwoON = dayTimes.getInt(dayTimes.getColumnIndex("TIME_TWO_ON"));
                                            int onTimeTwoDuration = dayTimes.getInt(dayTimes.getColumnIndex("TIME_TWO_DURATION"));
                                            int operationModeONE = dayTimes.getInt(dayTimes.getColumnIndex("AZLOGGER_OPERATING_MODE_ONE"));
                                            int operationModeTWO = dayTimes.getInt(dayTimes.getColumnIndex("AZLOGGER_OPERATING_MODE_TWO"));
                                            azDayTimes[day - 1] = new AzDayTimes(activFlag, day, onTimeOneON, onTimeOneDuration, onTimeTwoON, onTimeTwoDuration, operationModeONE, operationModeTWO);
                                        }
                                        dayTimes.close();
                                    }
                                    biDiSetting.setOnlineTimes(azDayTimes);
                                    logger.setMeasurStartTime(biDiSetting.getMeasurStartTime());
                                    logger.setTransmisPower(biDiSetting.getTransmissionPower());
                                    logger.setOnlimeTimes(biDiSetting.getOnlineTimes());
                                    logger.setSaveSignalTransmission(biDiSetting.isSaveSignalTransmission());
                                    logger.setSendingIntervall(biDiSetting.getSendingIntervall());
                                    logger.setSystemInfo(biDiSetting.getSystemInfo());
                                }
                                biDirectionSettings.close();
                            }
                            list.add(logger);
                        }
                    }
                    loggers.moveToNext();
                }
            }
            loggers.close();
        }
        return list;
    }

    /**
     * Loads a single logger like the three-argument loadAcousticLogger, except that only the
     * dateCount newest levels later than minDate are attached. The logger is still returned when
     * none of its levels qualify, with an empty level map.
     */
    public AcousticLogger loadAcousticLogger(ContentResolver crs, int serialNumber, int networkNumber, long minDate, int dateCount) {
        String whereClause = "SERIAL_NUMBER like '" + serialNumber + "'";
        whereClause += " AND ";
        whereClause += "NETWORK_NUMBER like '" + networkNumber + "'";
        Cursor logger = crs.query(TableDefinitionAzLogger.CONTENT_URI,
                projectionAzLogger, whereClause, null, null);
        if (logger != null) {
            if (logger.getCount() > 0 && logger.moveToFirst()) {
                int baseID = logger.getInt(logger.getColumnIndex("_id"));
                long receivDate = logger.getLong(logger.getColumnIndex("DATE_TIME_RECIVER"));
                long loggerTime = logger.getLong(logger.getColumnIndex("TIME_LOGGER"));
                int leakState = logger.getInt(logger.getColumnIndex("LEAK_STATE"));
                int amply = logger.getInt(logger.getColumnIndex("AMPLYFICATION"));
                int actualLow = logger.getInt(logger.getColumnIndex("ACTUAL_LOW"));
                int actualHigh = logger.getInt(logger.getColumnIndex("ACTUAL_HIGH"));
                int baseLevel = logger.getInt(logger.getColumnIndex("BASE_LEVEL"));
                String infoText = logger.getString(logger.getColumnIndex("INFO_TEXT"));
                int dayVersion = logger.getInt(logger.getColumnIndex("DAY_VERSION"));
                double longitude = logger.getDouble(logger.getColumnIndex("LONGITUDE"));
                double latitude = logger.getDouble(logger.getColumnIndex("LATITUDE"));
                double altitude = logger.getDouble(logger.getColumnIndex("ALTITUDE"));
                int wakeupMode = logger.getInt(logger.getColumnIndex("WAKE_UP_MODE"));
                int batteryVoltage = logger.getInt(logger.getColumnIndex("BATTERY_VOLTAGE"));
                HashMap<LevelDate, AzLoggerLevel> level = new HashMap<>();

                // Uses the same bounded helper as the paged loaders, so the levels attached here
                // match what those loaders would attach for this logger.
                Cursor loggerLevel = getInstance().loadAzLevel(crs, baseID, minDate, dateCount);
                if (loggerLevel != null) {
                    if (loggerLevel.getCount() > 0 && loggerLevel.moveToFirst()) {

                        while (!loggerLevel.isAfterLast()) {
                            short noiseLevel = (short) loggerLevel.getInt(loggerLevel.getColumnIndex("NOISE_LEVEL")); // the unsigned short comes in as a signed integer from SQlite, so we have to get it as int and then
                            // cast it to short
                            short noiseQuality = (short) loggerLevel.getInt(loggerLevel.getColumnIndex("NOISE_QUALITY"));
                            byte fftFrequency = (byte) loggerLevel.getInt(loggerLevel.getColumnIndex("FFT_FREQUENCY"));
                            long levelDateTime = loggerLevel.getLong(loggerLevel.getColumnIndex("LEVEL_DATE_TIME"));
                            LevelDate levelDate = new LevelDate(levelDateTime);
                            AzLoggerLevel loggerLevel1 = new AzLoggerLevel(noiseLevel, noiseQuality, levelDate, fftFrequency);
                            level.put(levelDate, loggerLevel1);
                            loggerLevel.moveToNext();
                        }
                    }
                    loggerLevel.close();
                }
                AcousticLogger logger1 = null;
                if (networkNumber == -999L) {
                    logger1 = new AcousticLogger(serialNumber, new Date(receivDate), new Date(loggerTime), leakState,
                            amply, actualLow, actualHigh, baseLevel, infoText, String.valueOf(dayVersion), level);
                    logger1.setLongitude(longitude);
                    logger1.setLatitude(latitude);
                    logger1.setAltitude(altitude);
                }
                else {
                    logger1 = new AcousticLogger(serialNumber, (long) networkNumber, new Date(receivDate), new Date(loggerTime), leakState, amply, actualLow, actualHigh, baseLevel,
                            infoText, String.valueOf(dayVersion), level, wakeupMode, batteryVoltage);
                    logger1.setLongitude(longitude);
                    logger1.setLatitude(latitude);
                    logger1.setAltitude(altitude);
                    Cursor biDirectionSettings = getInstance().loadBiDirecSettings(crs, baseID);
                    if (biDirectionSettings != null) {
                        if (biDirectionSettings.getCount() > 0
                                && biDirectionSettings.moveToFirst()) {
                            int msgStartTime = biDirectionSettings.getInt(biDirectionSettings.getColumnIndex("MEASURE_START_TIME"));
                            boolean isOn = (biDirectionSettings.getInt(biDirectionSettings.getColumnIndex("MEASUREMENT_ON")) == 1);
                            int transPower = biDirectionSettings.getInt(biDirectionSettings.getColumnIndex("TRANSMISSION_POWER"));
                            boolean saveSignalTra = (biDirectionSettings.getInt(biDirectionSettings.getColumnIndex("SAVE_SIGNAL_TRANSMISSION")) == 1);
                            int sendingInt = biDirectionSettings.getInt(biDirectionSettings.getColumnIndex("SENDING_INTERVALL"));

                            BidirectionalSettings biDiSetting = new BidirectionalSettings(
                                    null, msgStartTime, isOn,
                                    (short) transPower, saveSignalTra, null,
                                    sendingInt);
                            AzDayTimes[] onTimes = new AzDayTimes[7];
                            Cursor dayTimes = getInstance().loadDateTimeList(crs, baseID);
                            if (dayTimes != null) {
                                for (boolean more = dayTimes.moveToFirst(); more; more = dayTimes.moveToNext()) {
                                    boolean activFlag = (dayTimes.getInt(dayTimes.getColumnIndex("ACTIVE_FLAG")) == 1);
                                    int day = dayTimes.getInt(dayTimes.getColumnIndex("DAY"));
                                    int onTimeOneON = dayTimes
                                            .getInt(dayTimes.getColumnIndex("TIME_ONE_ON"));
                                    int onTimeOneDuration = dayTimes.getInt(dayTimes
                                            .getColumnIndex("TIME_ONE_DURATION"));
                                    int onTimeTwoON = dayTimes
                                            .getInt(dayTimes.getColumnIndex("TIME_TWO_ON"));
                                    int onTimeTwoDuration = dayTimes.getInt(dayTimes
                                            .getColumnIndex("TIME_TWO_DURATION"));
                                    int operationModeONE = dayTimes
                                            .getInt(dayTimes.getColumnIndex("AZLOGGER_OPERATING_MODE_ONE"));
                                    int operationModeTWO = dayTimes
                                            .getInt(dayTimes.getColumnIndex("AZLOGGER_OPERATING_MODE_TWO"));
                                    onTimes[day - 1] = new AzDayTimes(activFlag, day, onTimeOneON, onTimeOneDuration, onTimeTwoON, onTimeTwoDuration, operationModeONE, operationModeTWO);
                                }
                                dayTimes.close();
                            }
                            biDiSetting.setOnlineTimes(onTimes);
                            logger1.setMeasurStartTime(biDiSetting.getMeasurStartTime());
                            logger1.setTransmisPower(biDiSetting.getTransmissionPower());
                            logger1.setOnlimeTimes(biDiSetting.getOnlineTimes());
                            logger1.setSaveSignalTransmission(biDiSetting.isSaveSignalTransmission());
                            logger1.setSendingIntervall(biDiSetting.getSendingIntervall());
                            logger1.setSystemInfo(biDiSetting.getSystemInfo());
                        }
                        biDirectionSettings.close();
                    }

                }
                logger.close();
                return logger1;
            }
            logger.close();
        }
        return null;
    }

    /**
     * Loads a page of loggers without a selection.
     */
    public boolean loadAcousticLoggers(OnAcousticLoggerLoadListener listener, ContentResolver crs, int maxItemCount, int offset, long minDate, int dateCount) {
        // A null where clause lets the provider return every logger row. Paging then depends only
        // on maxItemCount and offset.
        return loadAcousticLoggers(listener, crs, null, maxItemCount, offset, minDate, dateCount);
    }

    /**
     * Streams one page of loggers to the listener instead of building a list, and passes the
     * caller's whereClause to the provider as is. Returns true only when the page held at least
     * one row, so false means the paging has ended or the query gave no cursor.
     */
    public boolean loadAcousticLoggers(OnAcousticLoggerLoadListener listener, ContentResolver crs, String whereClause, int maxItemCount, int offset, long minDate, int dateCount) {
        boolean returnValue = false;
        // Pages follow descending network number. For example, maxItemCount 20 and offset 40 give
        // the third page of twenty, rows 41 to 60.
        String sortOrder = "NETWORK_NUMBER" + " desc" + " LIMIT " + maxItemCount + " OFFSET " + offset;
        Cursor loggers = crs.query(TableDefinitionAzLogger.CONTENT_URI, projectionAzLogger, whereClause, null, sortOrder);
        if (loggers != null) {
            if (loggers.getCount() > 0 && loggers.moveToFirst()) {
                // One variable is reused across rows, but a fresh AcousticLogger is created for
                // every row before it is handed to the listener.
                AcousticLogger logger = null;
                while (!loggers.isAfterLast()) {
                    int baseID = loggers.getInt(loggers.getColumnIndex("_id"));
                    int serialN = loggers.getInt(loggers.getColumnIndex("SERIAL_NUMBER"));
                    long networkNumber = loggers.getLong(loggers.getColumnIndex("NETWORK_NUMBER"));
                    long receivDate = loggers.getLong(loggers.getColumnIndex("DATE_TIME_RECIVER"));
                    long loggerTime = loggers.getLong(loggers.getColumnIndex("TIME_LOGGER"));
                    int leakState = loggers.getInt(loggers.getColumnIndex("LEAK_STATE"));
                    int amply = loggers.getInt(loggers.getColumnIndex("AMPLYFICATION"));
                    int actualLow = loggers.getInt(loggers.getColumnIndex("ACTUAL_LOW"));
                    int actualHigh = loggers.getInt(loggers.getColumnIndex("ACTUAL_HIGH"));
                    int baseLevel = loggers.getInt(loggers.getColumnIndex("BASE_LEVEL"));
                    String infoText = loggers.getString(loggers.getColumnIndex("INFO_TEXT"));
                    int dayVersion = loggers.getInt(loggers.getColumnIndex("DAY_VERSION"));
                    double longitude = loggers.getDouble(loggers.getColumnIndex("LONGITUDE"));
                    double latitude = loggers.getDouble(loggers.getColumnIndex("LATITUDE"));
                    double altitude = loggers.getDouble(loggers.getColumnIndex("ALTITUDE"));
                    int wakeupMode = loggers.getInt(loggers.getColumnIndex("WAKE_UP_MODE"));
                    int batteryVoltage = loggers.getInt(loggers.getColumnIndex("BATTERY_VOLTAGE"));
                    HashMap<LevelDate, AzLoggerLevel> level = new HashMap<>();
                    // Each logger's levels are limited to the dateCount newest ones after minDate,
                    // the same as in the bounded list loaders.
                    Cursor loggerLevel = getInstance().loadAzLevel(crs, baseID, minDate, dateCount);
                    if (loggerLevel != null) {
                        if (loggerLevel.getCount() > 0 && loggerLevel.moveToFirst()) {
                            while (!loggerLevel.isAfterLast()) {
                                short noiseLevel = (short) loggerLevel.getInt(loggerLevel.getColumnIndex("NOISE_LEVEL")); // the unsigned short comes in as a signed integer from SQlite, so we have to get it as int and then
                                // cast it to short
                                short noiseQuality = (short) loggerLevel.getInt(loggerLevel.getColumnIndex("NOISE_QUALITY"));
                                byte fftFrequency = (byte) loggerLevel.getInt(loggerLevel.getColumnIndex("FFT_FREQUENCY"));
                                long levelDateTime = loggerLevel.getLong(loggerLevel.getColumnIndex("LEVEL_DATE_TIME"));
                                LevelDate levelDate = new LevelDate(levelDateTime);
                                AzLoggerLevel loggerLevel1 = new AzLoggerLevel(noiseLevel, noiseQuality, levelDate, fftFrequency);
                                level.put(levelDate, loggerLevel1);
                                loggerLevel.moveToNext();
                            }
                        }
                        loggerLevel.close();
                    }
                    // Unlike the WithLevelDates loaders, loggers without levels are still
                    // reported. The -999 case is reported at once; the other case is reported
                    // after its settings are attached.
                    if (networkNumber == -999L) {
                        logger = new AcousticLogger(serialN, new Date(receivDate), new Date(loggerTime), leakState, amply, actualLow, actualHigh, baseLevel, infoText, String.valueOf(dayVersion), level);
                        logger.setLongitude(longitude);
                        logger.setLatitude(latitude);
                        logger.setAltitude(altitude);
                        // A null listener is accepted. Rows are then read and built but nobody
                        // receives them, and the return value still tells whether the page had
                        // rows.
                        if (listener != null) {
                            listener.onItemLoadedEvent(logger);
                        }
                    }
                    else {
                        logger = new AcousticLogger(serialN, networkNumber, new Date(receivDate), new Date(loggerTime), leakState, amply, actualLow, actualHigh, baseLevel, infoText, String.valueOf(dayVersion), level, wakeupMode, batteryVoltage);
                        logger.setLongitude(longitude);
                        logger.setLatitude(latitude);
                        logger.setAltitude(altitude);
                        Cursor biDirectionSettings = getInstance().loadBiDirecSettings(crs, baseID);
                        if (biDirectionSettings != null) {
                            if (biDirectionSettings.getCount() > 0 && biDirectionSettings.moveToFirst()) {
                                int msgStartTime = biDirectionSettings.getInt(biDirectionSettings.getColumnIndex("MEASURE_START_TIME"));
                                boolean isOn = biDirectionSettings.getInt(biDirectionSettings.getColumnIndex("MEASUREMENT_ON")) == 1;
                                int transPower = biDirectionSettings.getInt(biDirectionSettings.getColumnIndex("TRANSMISSION_POWER"));
                                boolean saveSignalTra = biDirectionSettings.getInt(biDirectionSettings.getColumnIndex("SAVE_SIGNAL_TRANSMISSION")) == 1;
                                int sendingInt = biDirectionSettings.getInt(biDirectionSettings.getColumnIndex("SENDING_INTERVALL"));

                                BidirectionalSettings biDiSetting = new BidirectionalSettings(
                                        null, msgStartTime, isOn,
                                        (short) transPower, saveSignalTra, null,
                                        sendingInt);
                                AzDayTimes[] onTimes = new AzDayTimes[7];
                                Cursor dayTimes = getInstance().loadDateTimeList(crs, baseID);
                                if (dayTimes != null) {
                                    for (boolean more = dayTimes.moveToFirst(); more; more = dayTimes.moveToNext()) {
                                        boolean activFlag = dayTimes.getInt(dayTimes.getColumnIndex("ACTIVE_FLAG")) == 1;
                                        int day = dayTimes.getInt(dayTimes.getColumnIndex("DAY"));
                                        int onTimeOneON = dayTimes
                                                .getInt(dayTimes.getColumnIndex("TIME_ONE_ON"));
                                        int onTimeOneDuration = dayTimes.getInt(dayTimes
                                                .getColumnIndex("TIME_ONE_DURATION"));
                                        int onTimeTwoON = dayTimes
                                                .getInt(dayTimes.getColumnIndex("TIME_TWO_ON"));
                                        int onTimeTwoDuration = dayTimes.getInt(dayTimes
                                                .getColumnIndex("TIME_TWO_DURATION"));
                                        int operationModeONE = dayTimes
                                                .getInt(dayTimes.getColumnIndex("AZLOGGER_OPERATING_MODE_ONE"));
                                        int operationModeTWO = dayTimes
                                                .getInt(dayTimes.getColumnIndex("AZLOGGER_OPERATING_MODE_TWO"));
                                        onTimes[day - 1] = new AzDayTimes(activFlag, day, onTimeOneON, onTimeOneDuration, onTimeTwoON, onTimeTwoDuration, operationModeONE, operationModeTWO);
                                    }
                                    dayTimes.close();
                                }
                                biDiSetting.setOnlineTimes(onTimes);
                                logger.setMeasurStartTime(biDiSetting.getMeasurStartTime());
                                logger.setTransmisPower(biDiSetting.getTransmissionPower());
                                logger.setOnlimeTimes(biDiSetting.getOnlineTimes());
                                logger.setSaveSignalTransmission(biDiSetting.isSaveSignalTransmission());
                                logger.setSendingIntervall(biDiSetting.getSendingIntervall());
                                logger.setSystemInfo(biDiSetting.getSystemInfo());
                            }
                            biDirectionSettings.close();
                        }
                        // Called after the settings cursor is closed, so the listener receives the
                        // logger with its on-times and settings already set.
                        if (listener != null) {
                            listener.onItemLoadedEvent(logger);
                        }
                    }
                    loggers.moveToNext();
                }
                // Set only after every row of the page has been reported.
                returnValue = true;
            }
            loggers.close();
        }
        return returnValue;
    }

    /**
     * Loads a page of loggers filtered by type.
     *
     * @param loggerType 1: network numbers from 5000 on, 2: network numbers below 5000, otherwise all
     */
    public boolean loadAcousticLoggers(OnAcousticLoggerLoadListener listener, ContentResolver crs, int loggerType, int maxItemCount, int offset, long minDate, int dateCount) {
        // Same paging and listener behaviour as the where-clause overload, with the selection
        // built here from loggerType. For example, type 1 reports network numbers 5000 and 6000
        // but not 4999.
        boolean returnValue = false;
        String sortOrder = "NETWORK_NUMBER" + " desc" + " LIMIT " + maxItemCount + " OFFSET " + offset;
        String whereClause = null;
        // The two bounds split the range without overlap: 5000 itself belongs to type 1 only.
        if (loggerType == 1) {
            whereClause = "NETWORK_NUMBER >= '5000'";
        }
        else if (loggerType == 2) {
            whereClause = "NETWORK_NUMBER < '5000'";
        }
        // Any loggerType other than 1 or 2 leaves whereClause null, so every logger is paged.
        Cursor loggers = crs.query(TableDefinitionAzLogger.CONTENT_URI, projectionAzLogger, whereClause, null, sortOrder);
        if (loggers != null) {
            if (loggers.getCount() > 0 && loggers.moveToFirst()) {
                AcousticLogger logger = null;
                while (!loggers.isAfterLast()) {
                    int baseID = loggers.getInt(loggers.getColumnIndex("_id"));
                    int serialN = loggers.getInt(loggers.getColumnIndex("SERIAL_NUMBER"));
                    long networkNumber = loggers.getLong(loggers.getColumnIndex("NETWORK_NUMBER"));
                    long receivDate = loggers.getLong(loggers.getColumnIndex("DATE_TIME_RECIVER"));
                    long loggerTime = loggers.getLong(loggers.getColumnIndex("TIME_LOGGER"));
                    int leakState = loggers.getInt(loggers.getColumnIndex("LEAK_STATE"));
                    int amply = loggers.getInt(loggers.getColumnIndex("AMPLYFICATION"));
                    int actualLow = loggers.getInt(loggers.getColumnIndex("ACTUAL_LOW"));
                    int actualHigh = loggers.getInt(loggers.getColumnIndex("ACTUAL_HIGH"));
                    int baseLevel = loggers.getInt(loggers.getColumnIndex("BASE_LEVEL"));
                    String infoText = loggers.getString(loggers.getColumnIndex("INFO_TEXT"));
                    int dayVersion = loggers.getInt(loggers.getColumnIndex("DAY_VERSION"));
                    double longitude = loggers.getDouble(loggers.getColumnIndex("LONGITUDE"));
                    double latitude = loggers.getDouble(loggers.getColumnIndex("LATITUDE"));
                    double altitude = loggers.getDouble(loggers.getColumnIndex("ALTITUDE"));
                    int wakeupMode = loggers.getInt(loggers.getColumnIndex("WAKE_UP_MODE"));
                    int batteryVoltage = loggers.getInt(loggers.getColumnIndex("BATTERY_VOLTAGE"));
                    HashMap<LevelDate, AzLoggerLevel> level = new HashMap<>();
                    Cursor loggerLevel = getInstance().loadAzLevel(crs, baseID, minDate, dateCount);
                    if (loggerLevel != null) {
                        if (loggerLevel.getCount() > 0 && loggerLevel.moveToFirst()) {
                            while (!loggerLevel.isAfterLast()) {
                                short noiseLevel = (short) loggerLevel.getInt(loggerLevel.getColumnIndex("NOISE_LEVEL")); // the unsigned short comes in as a signed integer from SQlite, so we have to get it as int and then
                                // cast it to short
                                short noiseQuality = (short) loggerLevel.getInt(loggerLevel.getColumnIndex("NOISE_QUALITY"));
                                byte fftFrequency = (byte) loggerLevel.getInt(loggerLevel.getColumnIndex("FFT_FREQUENCY"));
                                long levelDateTime = loggerLevel.getLong(loggerLevel.getColumnIndex("LEVEL_DATE_TIME"));
                                LevelDate levelDate = new LevelDate(levelDateTime);
                                AzLoggerLevel loggerLevel1 = new AzLoggerLevel(noiseLevel, noiseQuality, levelDate, fftFrequency);
                                level.put(levelDate, loggerLevel1);
                                loggerLevel.moveToNext();
                            }
                        }
                        loggerLevel.close();
                    }
                    if (networkNumber == -999L) {
                        logger = new AcousticLogger(serialN, new Date(receivDate), new Date(loggerTime), leakState, amply, actualLow, actualHigh, baseLevel, infoText, String.valueOf(dayVersion), level);
                        logger.setLongitude(longitude);
                        logger.setLatitude(latitude);
                        logger.setAltitude(altitude);
                        if (listener != null) {
                            listener.onItemLoadedEvent(logger);
                        }
                    }
                    else {
                        logger = new AcousticLogger(serialN, networkNumber, new Date(receivDate), new Date(loggerTime), leakState, amply, actualLow, actualHigh, baseLevel, infoText, String.valueOf(dayVersion), level, wakeupMode, batteryVoltage);
                        logger.setLongitude(longitude);
                        logger.setLatitude(latitude);
                        logger.setAltitude(altitude);
                        Cursor biDirectionSettings = getInstance().loadBiDirecSettings(crs, baseID);
                        if (biDirectionSettings != null) {
                            if (biDirectionSettings.getCount() > 0 && biDirectionSettings.moveToFirst()) {
                                int msgStartTime = biDirectionSettings.getInt(biDirectionSettings.getColumnIndex("MEASURE_START_TIME"));
                                boolean isOn = biDirectionSettings.getInt(biDirectionSettings.getColumnIndex("MEASUREMENT_ON")) == 1;
                                int transPower = biDirectionSettings.getInt(biDirectionSettings.getColumnIndex("TRANSMISSION_POWER"));
                                boolean saveSignalTra = biDirectionSettings.getInt(biDirectionSettings.getColumnIndex("SAVE_SIGNAL_TRANSMISSION")) == 1;
                                int sendingInt = biDirectionSettings.getInt(biDirectionSettings.getColumnIndex("SENDING_INTERVALL"));

                                BidirectionalSettings biDiSetting = new BidirectionalSettings(
                                        null, msgStartTime, isOn,
                                        (short) transPower, saveSignalTra, null,
                                        sendingInt);
                                AzDayTimes[] onTimes = new AzDayTimes[7];
                                Cursor dayTimes = getInstance().loadDateTimeList(crs, baseID);
                                if (dayTimes != null) {
                                    for (boolean more = dayTimes.moveToFirst(); more; more = dayTimes.moveToNext()) {
                                        boolean activFlag = dayTimes.getInt(dayTimes.getColumnIndex("ACTIVE_FLAG")) == 1;
                                        int day = dayTimes.getInt(dayTimes.getColumnIndex("DAY"));
                                        int onTimeOneON = dayTimes
                                                .getInt(dayTimes.getColumnIndex("TIME_ONE_ON"));
                                        int onTimeOneDuration = dayTimes.getInt(dayTimes
                                                .getColumnIndex("TIME_ONE_DURATION"));
                                        int onTimeTwoON = dayTimes
                                                .getInt(dayTimes.getColumnIndex("TIME_TWO_ON"));
                                        int onTimeTwoDuration = dayTimes.getInt(dayTimes
                                                .getColumnIndex("TIME_TWO_DURATION"));
                                        int operationModeONE = dayTimes
                                                .getInt(dayTimes.getColumnIndex("AZLOGGER_OPERATING_MODE_ONE"));
                                        int operationModeTWO = dayTimes
                                                .getInt(dayTimes.getColumnIndex("AZLOGGER_OPERATING_MODE_TWO"));
                                        onTimes[day - 1] = new AzDayTimes(activFlag, day, onTimeOneON, onTimeOneDuration, onTimeTwoON, onTimeTwoDuration, operationModeONE, operationModeTWO);
                                    }
                                    dayTimes.close();
                                }
                                biDiSetting.setOnlineTimes(onTimes);
                                logger.setMeasurStartTime(biDiSetting.getMeasurStartTime());
                                logger.setTransmisPower(biDiSetting.getTransmissionPower());
                                logger.setOnlimeTimes(biDiSetting.getOnlineTimes());
                                logger.setSaveSignalTransmission(biDiSetting.isSaveSignalTransmission());
                                logger.setSendingIntervall(biDiSetting.getSendingIntervall());
                                logger.setSystemInfo(biDiSetting.getSystemInfo());
                            }
                            biDirectionSettings.close();
                        }
                        if (listener != null) {
                            listener.onItemLoadedEvent(logger);
                        }
                    }
                    loggers.moveToNext();
                }
                returnValue = true;
            }
            loggers.close();
        }
        return returnValue;
    }

    /**
     * Writes the values that change with each reception into the row with this _id: times, leak
     * state, amplification, actual low and high, wake-up mode and battery voltage. It then saves
     * the logger's levels. Serial, network number, base level, info text, day version and position
     * are not touched.
     */
    public boolean updateReceivedAcousticLoggerDayInfo(ContentResolver crs, int baseID, AcousticLogger acousticLogger) {
        boolean result = false;
        if (crs != null && acousticLogger != null && baseID != EMPTY_DATA_RESULTSET) {
            ContentValues values = new ContentValues();
            // getDateTimeReciver and getTimeLogger must return non-null Dates, since getTime is
            // called on both here.
            values.put("DATE_TIME_RECIVER", acousticLogger.getDateTimeReciver().getTime());
            values.put("TIME_LOGGER", acousticLogger.getTimeLogger().getTime());
            values.put("LEAK_STATE", acousticLogger.getLeakState());
            values.put("AMPLYFICATION", acousticLogger.getAplyfication());
            values.put("ACTUAL_LOW", acousticLogger.getActualLow());
            values.put("ACTUAL_HIGH", acousticLogger.getActualHigh());
            values.put("WAKE_UP_MODE", acousticLogger.getWakeupMode());
            values.put("BATTERY_VOLTAGE", acousticLogger.getBatteryVoltage());
            // A numeric _id with LIKE matches that id's text exactly, so only the row with this
            // _id is selected.
            String whereClause = "_id like '" + baseID + "'";

            int changes = crs.update(TableDefinitionAzLogger.CONTENT_URI,
                    values, whereClause, null);
            // Levels are saved only when the logger row was changed. Since saveAzLevelList always
            // returns true, the result equals changes > 0.
            if (changes > 0) {
                boolean save = saveAzLevelList(crs, baseID, acousticLogger.getLevel());
                if (save) result = true;
            }
        }
        return result;
    }

    /**
     * Reads only serial number, network number and leak state of the loggers selected by
     * loggerType: 1 for 5000 and above, 2 for below 5000, anything else for all. Returns null when
     * no row matches.
     */
    @Deprecated
    public ArrayList<AcousticLoggersSelectedEventObject> loadAcousticLoggersSelectedEventObject(ContentResolver crs, int loggerType) {
        ArrayList<AcousticLoggersSelectedEventObject> list = null;
        String whereClause = null;
        if (loggerType == 1) {
            whereClause = "NETWORK_NUMBER >= '5000'";
        }
        else if (loggerType == 2) {
            whereClause = "NETWORK_NUMBER < '5000'";
        }
        String[] projection = new String[]{"SERIAL_NUMBER", "NETWORK_NUMBER", "LEAK_STATE"};
        Cursor logger = crs.query(TableDefinitionAzLogger.CONTENT_URI, projection, whereClause, null, null);
        if (logger != null) {
            if (logger.getCount() > 0) {
                if (logger.moveToFirst()) {
                    // The capacity is taken from the row count, so the list does not grow while it
                    // is filled.
                    list = new ArrayList<AcousticLoggersSelectedEventObject>(logger.getCount());
                    while (!logger.isAfterLast()) {
                        int serialNumber = logger.getInt(logger.getColumnIndex("SERIAL_NUMBER"));
                        long networkNumber = logger.getLong(logger.getColumnIndex("NETWORK_NUMBER"));
                        int leakState = logger.getInt(logger.getColumnIndex("LEAK_STATE"));
                        // The network number is narrowed to int for the event object.
                        AcousticLoggersSelectedEventObject obj = new AcousticLoggersSelectedEventObject(serialNumber, (int) networkNumber, leakState);
                        list.add(obj);
                        logger.moveToNext();
                    }
                }
            }
            logger.close();
        }
        return list;
    }

    /**
     * Newest reception time in the received-logger table, or null when it is 0 or less.
     */
    public Date loadNewestReceivedLoggerDate(ContentResolver crs) {
        Cursor logger;
        String[] projection = new String[]{"MAX(" + projectionReceivedLoggers[2] + ")"};
        logger = crs.query(TableDefinitionReceivedLoggers.CONTENT_URI, projection, null, null, null);
        if (logger != null) {
            if (logger.getCount() > 0 && logger.moveToFirst()) {
                long loggerLevelTS = logger.getLong(logger.getColumnIndex(projection[0]));
                logger.close();
                if (loggerLevelTS > 0) return new Date(loggerLevelTS);
                return null;
            }
            logger.close();
        }
        return null;
    }

    /**
     * Removes every received-logger row. The loggers and their levels are left in place.
     */
    public void deleteReceivedLoggers(ContentResolver crs) {
        crs.delete(TableDefinitionReceivedLoggers.CONTENT_URI, null, null);
    }

    /**
     * Records that a known logger was received at receivingDate, keeping one row per logger keyed
     * by its _id. Returns false without writing when no logger row matches serial and network
     * number.
     */
    public boolean saveReceivedLogger(ContentResolver crs, int serialNumber, int networkNumber, long receivingDate) {
        boolean saveReceivedLogger = false;
        String whereClause = "SERIAL_NUMBER like '" + serialNumber + "'";
        whereClause += " AND ";
        whereClause += "NETWORK_NUMBER like '" + networkNumber + "'";
        Cursor logger = crs.query(TableDefinitionAzLogger.CONTENT_URI, new String[]{"_id"}, whereClause, null, null);
        if (logger != null) {
            if (logger.getCount() > 0 && logger.moveToFirst()) {
                int baseID = logger.getInt(logger.getColumnIndex("_id"));
                logger.close();
                ContentValues values = new ContentValues();
                values.put(projectionReceivedLoggers[2], receivingDate);
                // This lookup decides between updating the existing entry and inserting a new one.
                int id = isReceivedLoggerInDB(crs, baseID);
                if (id != EMPTY_DATA_RESULTSET) {
                    String whereClauseID = "ACOUSTIC_LOGGER_ID like '" + baseID + "'";
                    // An existing entry gets only its reception time replaced.
                    int changes = crs.update(TableDefinitionReceivedLoggers.CONTENT_URI, values, whereClauseID, null);
                    if (changes > 0) {saveReceivedLogger = true;}
                }
                else {
                    // The link column is added only for the insert; on update the row already
                    // carries it.
                    values.put(projectionReceivedLoggers[1], baseID);
                    crs.insert(TableDefinitionReceivedLoggers.CONTENT_URI, values);
                    // Reported as saved after the insert, without checking the Uri it returns.
                    saveReceivedLogger = true;
                }

            }
            else {logger.close();}
        }
        return saveReceivedLogger;
    }

    /**
     * Returns the matching row's ACOUSTIC_LOGGER_ID, which equals baseID, or EMPTY_DATA_RESULTSET.
     * Callers only use it as a found or not-found flag.
     */
    private int isReceivedLoggerInDB(ContentResolver crs, int baseID) {
        int id = EMPTY_DATA_RESULTSET;
        String whereClause = "ACOUSTIC_LOGGER_ID like '" + baseID + "'";
        Cursor logger = crs.query(TableDefinitionReceivedLoggers.CONTENT_URI,
                new String[]{"ACOUSTIC_LOGGER_ID"}, whereClause,
                null, null);
        if (logger != null) {
            if (logger.getCount() > 0 && logger.moveToFirst()) {
                id = logger.getInt(logger.getColumnIndex("ACOUSTIC_LOGGER_ID"));
                logger.close();
            }
            else
                logger.close();
        }
        return id;
    }

    /**
     * Pages through received loggers, most recent reception first, and reports each one to the
     * listener. Returns true only when the page held rows.
     */
    public boolean loadReceivedLogger(
            OnAcousticLoggerLoadListener listener,
            ContentResolver crs,
            int maxItemCount,
            int offset,
            long minDate, int dateCount) {
        boolean returnValue = false;
        // For example, maxItemCount 10 with offset 0 gives the ten most recent receptions.
        String sortOrder = "DATE_TIME_RECIVER" + " desc"
                + " LIMIT " + maxItemCount + " OFFSET " + offset;
        // The query goes to this fixed URI with id 3 appended and asks for all columns. The loop
        // below reads the logger columns and ACOUSTIC_LOGGER_ID from the same row.
        Uri receivedLoggers = ContentUris.withAppendedId(Uri
                .parse("content://.model.db.DatabaseContentProvider/3"), 3L);
        Cursor loggers = crs.query(receivedLoggers, null, null, null, sortOrder);
        if (loggers != null) {
            if (loggers.getCount() > 0 && loggers.moveToFirst()) {
                AcousticLogger logger = null;
                while (!loggers.isAfterLast()) {
                    int baseID = loggers.getInt(loggers.getColumnIndex("_id"));
                    int serialN = loggers.getInt(loggers.getColumnIndex("SERIAL_NUMBER"));
                    long networkNumber = loggers.getLong(loggers.getColumnIndex("NETWORK_NUMBER"));
                    long receivDate = loggers.getLong(loggers.getColumnIndex("DATE_TIME_RECIVER"));
                    long loggerTime = loggers.getLong(loggers.getColumnIndex("TIME_LOGGER"));
                    int leakState = loggers.getInt(loggers.getColumnIndex("LEAK_STATE"));
                    int amply = loggers.getInt(loggers.getColumnIndex("AMPLYFICATION"));
                    int actualLow = loggers.getInt(loggers.getColumnIndex("ACTUAL_LOW"));
                    int actualHigh = loggers.getInt(loggers.getColumnIndex("ACTUAL_HIGH"));
                    int baseLevel = loggers.getInt(loggers.getColumnIndex("BASE_LEVEL"));
                    String infoText = loggers.getString(loggers.getColumnIndex("INFO_TEXT"));
                    int dayVersion = loggers.getInt(loggers.getColumnIndex("DAY_VERSION"));
                    double longitude = loggers.getDouble(loggers.getColumnIndex("LONGITUDE"));
                    double latitude = loggers.getDouble(loggers.getColumnIndex("LATITUDE"));
                    double altitude = loggers.getDouble(loggers.getColumnIndex("ALTITUDE"));
                    // Levels, settings and on-times below are looked up by this ACOUSTIC_LOGGER_ID
                    // value, not by the row's _id.
                    int acousticLoggerID = loggers.getInt(loggers.getColumnIndex("ACOUSTIC_LOGGER_ID"));
                    int wakeupMode = loggers.getInt(loggers.getColumnIndex("WAKE_UP_MODE"));
                    int batteryVoltage = loggers.getInt(loggers.getColumnIndex("BATTERY_VOLTAGE"));
                    HashMap<LevelDate, AzLoggerLevel> level = new HashMap<>();
                    // Bounded like the other paged loaders: at most dateCount levels, all newer
                    // than minDate.
                    Cursor loggerLevel = getInstance().loadAzLevel(crs, acousticLoggerID, minDate, dateCount);
                    if (loggerLevel != null) {
                        if (loggerLevel.getCount() > 0 && loggerLevel.moveToFirst()) {

                            while (!loggerLevel.isAfterLast()) {
                                short noiseLevel = (short) loggerLevel.getInt(loggerLevel.getColumnIndex("NOISE_LEVEL")); // the unsigned short comes in as a signed integer from SQlite, so we have to get it as int and then
                                // cast it to short
                                short noiseQuality = (short) loggerLevel.getInt(loggerLevel.getColumnIndex("NOISE_QUALITY"));
                                byte fftFrequency = (byte) loggerLevel.getInt(loggerLevel.getColumnIndex("FFT_FREQUENCY"));
                                long levelDateTime = loggerLevel.getLong(loggerLevel.getColumnIndex("LEVEL_DATE_TIME"));
                                LevelDate levelDate = new LevelDate(levelDateTime);
                                AzLoggerLevel loggerLevel1 = new AzLoggerLevel(noiseLevel, noiseQuality, levelDate, fftFrequency);
                                level.put(levelDate, loggerLevel1);
                                loggerLevel.moveToNext();
                            }
                        }
                        loggerLevel.close();
                    }
                    if (networkNumber == -999L) {
                        logger = new AcousticLogger(serialN, new Date(receivDate), new Date(loggerTime),
                                leakState, amply, actualLow, actualHigh,
                                baseLevel, infoText,
                                String.valueOf(dayVersion), level);
                        logger.setLongitude(longitude);
                        logger.setLatitude(latitude);
                        logger.setAltitude(altitude);
                        if (listener != null) {
                            listener.onItemLoadedEvent(logger);
                        }
                    }
                    else {
                        logger = new AcousticLogger(serialN, networkNumber, new Date(receivDate), new Date(loggerTime), leakState, amply, actualLow, actualHigh, baseLevel, infoText,
                                String.valueOf(dayVersion), level, wakeupMode, batteryVoltage);
                        logger.setLongitude(longitude);
                        logger.setLatitude(latitude);
                        logger.setAltitude(altitude);
                        // Keyed by acousticLoggerID as well, so settings and on-times belong to
                        // the same logger as the levels above.
                        Cursor biDirectionSettings = getInstance().loadBiDirecSettings(crs, acousticLoggerID);
                        if (biDirectionSettings != null) {
                            if (biDirectionSettings.getCount() > 0 && biDirectionSettings.moveToFirst()) {
                                int msgStartTime = biDirectionSettings.getInt(biDirectionSettings.getColumnIndex("MEASURE_START_TIME"));
                                boolean isOn = biDirectionSettings.getInt(biDirectionSettings.getColumnIndex("MEASUREMENT_ON")) == 1;
                                int transPower = biDirectionSettings.getInt(biDirectionSettings.getColumnIndex("TRANSMISSION_POWER"));
                                boolean saveSignalTra = biDirectionSettings.getInt(biDirectionSettings.getColumnIndex("SAVE_SIGNAL_TRANSMISSION")) == 1;
                                int sendingInt = biDirectionSettings.getInt(biDirectionSettings.getColumnIndex("SENDING_INTERVALL"));

                                BidirectionalSettings biDiSetting = new BidirectionalSettings(
                                        null, msgStartTime, isOn,
                                        (short) transPower, saveSignalTra, null,
                                        sendingInt);
                                AzDayTimes[] onTimes = new AzDayTimes[7];
                                Cursor dayTimes = getInstance().loadDateTimeList(crs, acousticLoggerID);
                                if (dayTimes != null) {
                                    for (boolean more = dayTimes.moveToFirst(); more; more = dayTimes.moveToNext()) {
                                        boolean activFlag = dayTimes.getInt(dayTimes.getColumnIndex("ACTIVE_FLAG")) == 1;
                                        int day = dayTimes.getInt(dayTimes.getColumnIndex("DAY"));
                                        int onTimeOneON = dayTimes
                                                .getInt(dayTimes.getColumnIndex("TIME_ONE_ON"));
                                        int onTimeOneDuration = dayTimes.getInt(dayTimes
                                                .getColumnIndex("TIME_ONE_DURATION"));
                                        int onTimeTwoON = dayTimes
                                                .getInt(dayTimes.getColumnIndex("TIME_TWO_ON"));
                                        int onTimeTwoDuration = dayTimes.getInt(dayTimes
                                                .getColumnIndex("TIME_TWO_DURATION"));
                                        int operationModeONE = dayTimes
                                                .getInt(dayTimes.getColumnIndex("AZLOGGER_OPERATING_MODE_ONE"));
                                        int operationModeTWO = dayTimes
                                                .getInt(dayTimes.getColumnIndex("AZLOGGER_OPERATING_MODE_TWO"));
                                        onTimes[day - 1] = new AzDayTimes(activFlag,
                                                day, onTimeOneON,
                                                onTimeOneDuration, onTimeTwoON,
                                                onTimeTwoDuration,
                                                operationModeONE, operationModeTWO);
                                    }
                                    dayTimes.close();
                                }
                                biDiSetting.setOnlineTimes(onTimes);
                                logger.setMeasurStartTime(biDiSetting.getMeasurStartTime());
                                logger.setTransmisPower(biDiSetting.getTransmissionPower());
                                logger.setOnlimeTimes(biDiSetting.getOnlineTimes());
                                logger.setSaveSignalTransmission(biDiSetting.isSaveSignalTransmission());
                                logger.setSendingIntervall(biDiSetting.getSendingIntervall());
                                logger.setSystemInfo(biDiSetting.getSystemInfo());
                            }
                            biDirectionSettings.close();
                        }
                        if (listener != null) {
                            listener.onItemLoadedEvent(logger);
                        }
                    }
                    loggers.moveToNext();
                }
                returnValue = true;
            }
            loggers.close();
        }
        return returnValue;
    }

    /**
     * Settings rows of one logger. The loaders read only the first row.
     */
    private Cursor loadBiDirecSettings(ContentResolver crs, int loggerDbID) {
        String whereClauseBiDirecSettings = "ACOUSTIC_LOGGER_ID like '" + loggerDbID + "'";
        return crs.query(TableDefinitionBidirectionSettings.CONTENT_URI,
                projectionBidirectionSettings, whereClauseBiDirecSettings,
                null, null);
    }

    /**
     * Day-time rows of one logger. There is one row per DAY when they are written through
     * saveAzOnTime.
     */
    private Cursor loadDateTimeList(ContentResolver crs, int loggerDbID) {
        String whereClauseDateTimeList = "ACOUSTIC_LOGGER_ID like '" + loggerDbID + "'";
        return crs.query(TableDefinitionDayTimes.CONTENT_URI,
                projectionDayTimes, whereClauseDateTimeList, null, null);
    }

    /**
     * Streams small previews of correlation items to the listener, newest instance date first,
     * without their parcel blob. Returns true whenever the query gave a cursor, even when no row
     * matched.
     */
    public boolean loadCorrItemPreview(ContentResolver crs, int maxItemCount, long afterInstanceDate, OnCorrelationItemV2LoadListener loadListener) {
        boolean returnValue = false;
        String sortOrder = projectionCorrelationItemV2[4] + " desc";
        String whereClause;
        // The bound is inclusive: an item whose instance date equals afterInstanceDate is
        // included. The bound is always applied, so 0 keeps only items dated 0 or earlier.
        whereClause = projectionCorrelationItemV2[4] + " <= '" + afterInstanceDate + "'";
        // Indices 1 to 9 only: _id and the OBJECT_DATA blob are left out, so the preview rows do
        // not carry the marshalled item.
        String[] columns = new String[]{
                projectionCorrelationItemV2[1],
                projectionCorrelationItemV2[2],
                projectionCorrelationItemV2[3],
                projectionCorrelationItemV2[4],
                projectionCorrelationItemV2[5],
                projectionCorrelationItemV2[6],
                projectionCorrelationItemV2[7],
                projectionCorrelationItemV2[8],
                projectionCorrelationItemV2[9]};
        Cursor loggers = crs.query(TableDefinitionCorrelationItemV2.CONTENT_URI, columns, whereClause, null, sortOrder);
        if (loggers != null) {
            if (loggers.getCount() > 0 && loggers.moveToFirst()) {
                CorrItemPreview preview;
                int counter = 0;
                while (!loggers.isAfterLast()) {
                    String itemID = loggers.getString(loggers.getColumnIndex("CORRELATION_ITEM_ID"));
                    String title = loggers.getString(loggers.getColumnIndex("CORRELATION_ITEM_TITLE"));
                    String description = loggers.getString(loggers.getColumnIndex("CORRELATION_ITEM_DESCRIPTION"));
                    long corrlationDatetime = loggers.getLong(loggers.getColumnIndex("CORRELATION_ITEM_CORRELATION_DATE_TIME"));
                    boolean isCorrComputed = loggers.getInt(loggers.getColumnIndex("CORRELATION_ITEM_CORRELATION_COMPUTED")) == 1;
                    boolean isCorrEvaluated = loggers.getInt(loggers.getColumnIndex("CORRELATION_ITEM_CORRELATION_EVALUATED")) == 1;
                    boolean isComputeAnalogCorrelationFail = loggers.getInt(loggers.getColumnIndex("CORRELATION_ITEM_COMPUTE_ANALOG_CORRELATION_FAIL")) == 1;
                    boolean isCorrelationSentToCloud = loggers.getInt(loggers.getColumnIndex("CORRELATION_ITEM_CORRELATION_SENT_TO_CLOUD")) == 1;
                    preview = new CorrItemPreview(
                            isComputeAnalogCorrelationFail,
                            isCorrComputed,
                            isCorrEvaluated,
                            isCorrelationSentToCloud,
                            corrlationDatetime,
                            description,
                            itemID,
                            title);
                    // A null listener is skipped, but rows are still counted and read.
                    if (loadListener != null) loadListener.onItemLoadedEvent(preview);
                    loggers.moveToNext();
                    ++counter;
                    // The count is checked after each delivery. At most maxItemCount previews are
                    // delivered per call, but always at least one when a row matches.
                    if (counter >= maxItemCount) break;
                }
            }
            loggers.close();
            returnValue = true;
        }
        return returnValue;
    }

    /**
     * Reads the parcel blob back into a CorrelationItemV2, its length first and then its bytes in
     * pieces of BLOB_PIECE_SIZE. Returns null when no row matches or the blob is NULL.
     */
    public CorrelationItemV2 loadCorrelationItemV2(ContentResolver crs, String itemID) {
        // The first query fetches only length(OBJECT_DATA), a single integer, so the size is known
        // before any blob bytes pass through the cursor window.
        CorrelationItemV2 corrItem = null;
        // The same escaped clause selects the row for the length query and for every piece query,
        // so all pieces come from the row that was measured.
        String whereClause = "CORRELATION_ITEM_ID like '" + escapeSqlString(itemID) + "'";
        Cursor corrItemFromDB = crs.query(TableDefinitionCorrelationItemV2.CONTENT_URI, new String[]{"length(" + projectionCorrelationItemV2[10] + ")"}, whereClause, null, null);
        if (corrItemFromDB != null) {
            if (corrItemFromDB.getCount() > 0) {
                if (corrItemFromDB.moveToFirst()) {
                    // length(NULL) is NULL, so a NULL blob leaves objctData null.
                    byte[] objctData = corrItemFromDB.isNull(0) ? null : new byte[corrItemFromDB.getInt(0)];
                    // Example: a 2,500,000-byte blob takes three pieces, with substr starting at
                    // bytes 1, 1,048,577 and 2,097,153. The last piece returns only the remaining
                    // 402,848 bytes because substr stops at the blob's end.
                    for (int offset = 0; objctData != null && offset < objctData.length; offset += BLOB_PIECE_SIZE) {
                        // substr counts bytes from 1. Its ? come before any in the where clause, so
                        // the arguments bind to them.
                        Cursor piece = crs.query(TableDefinitionCorrelationItemV2.CONTENT_URI, new String[]{"substr(" + projectionCorrelationItemV2[10] + ", ?, ?)"},
                                whereClause, new String[]{String.valueOf(offset + 1), String.valueOf(BLOB_PIECE_SIZE)}, null);
                        // Each piece is copied at its own offset, so the assembled array matches
                        // the stored bytes in order whatever the size of each piece.
                        if (piece != null) {
                            if (piece.moveToFirst()) {
                                byte[] bytes = piece.getBlob(0);
                                System.arraycopy(bytes, 0, objctData, offset, bytes.length);
                            }
                            piece.close();
                        }
                    }
                    if (objctData != null) {
                        Parcel parcel = Parcel.obtain();
                        try {
                            // Only the full, reassembled array is unmarshalled, and the position
                            // is reset before reading, as in getFullFirmwareUpdateFromByteArray.
                            parcel.unmarshall(objctData, 0, objctData.length);
                            parcel.setDataPosition(0);
                            // Relies on saveCorrelationItemV2 having used writeValue, which stores
                            // the type that readValue needs to recreate the item.
                            corrItem =
                                    (CorrelationItemV2) parcel.readValue(CorrelationItemV2.class.getClassLoader());
                        }
                        finally {
                            parcel.recycle();
                        }
                    }
                }
            }
            corrItemFromDB.close();
        }

        return corrItem;
    }

    /**
     * Collects up to maxItemCount instance dates, newest first. An afterInstanceDate of 0 or less
     * means no bound; otherwise only earlier dates are kept. Returns null when nothing matches.
     */
    public ArrayList<Long> loadCorrelationItemV2InstanceDates(ContentResolver crs, int maxItemCount, long afterInstanceDate) {
        ArrayList<Long> instanceDates = null;
        String sortOrder = projectionCorrelationItemV2[4] + " desc";
        String whereClause = null;
        // Strictly earlier, unlike the inclusive bound in loadCorrItemPreview. For example,
        // afterInstanceDate 5000 skips an item dated exactly 5000.
        if (afterInstanceDate > 0)
            whereClause = projectionCorrelationItemV2[4] + " < '" + afterInstanceDate + "'";
        String[] columns = new String[]{projectionCorrelationItemV2[4]};
        Cursor loggers = crs.query(TableDefinitionCorrelationItemV2.CONTENT_URI, columns, whereClause, null, sortOrder);
        if (loggers != null) {
            if (loggers.getCount() > 0 && loggers.moveToFirst()) {
                // maxItemCount is used as the initial capacity as well as the cap.
                instanceDates = new ArrayList<>(maxItemCount);
                Long date;
                while (!loggers.isAfterLast()) {
                    date = loggers.getLong(loggers.getColumnIndex("CORRELATION_ITEM_INSTANCE_DATE_TIME"));
                    instanceDates.add(date);
                    loggers.moveToNext();
                    // As in loadCorrItemPreview, the check follows the add, so one date is
                    // returned even when maxItemCount is 0.
                    if (instanceDates.size() >= maxItemCount) break;
                }
            }
            loggers.close();
        }
        return instanceDates;
    }

    /**
     * Every stored correlation item ID in the provider's order, or null when the table is empty.
     */
    public ArrayList<String> loadCorrelationItemV2ItemsIDs(ContentResolver crs) {
        ArrayList<String> itemIDs = null;
        String[] columns = new String[]{projectionCorrelationItemV2[1]};
        Cursor items = crs.query(TableDefinitionCorrelationItemV2.CONTENT_URI, columns, null, null, null);
        if (items != null) {
            if (items.getCount() > 0 && items.moveToFirst()) {
                itemIDs = new ArrayList<>(items.getCount());
                while (!items.isAfterLast()) {
                    itemIDs.add(items.getString(items.getColumnIndex("CORRELATION_ITEM_ID")));
                    items.moveToNext();
                }
            }
            items.close();
        }
        return itemIDs;
    }

    /**
     * Loads one firmware update by ID from its marshalled blob. Returns null when no row matches
     * or the blob is NULL.
     */
    public FullFirmwareUpdate loadFullFirmwareUpdateFromDB(ContentResolver crs,
            String firmwareID) {
        FullFirmwareUpdate fullFirmwareUpdate = null;
        String whereClause = "firmwareID like '" + escapeSqlString(firmwareID) + "'";
        Cursor loggers = crs.query(TableDefinitionFullFirmwareUpdate.CONTENT_URI,
                projectionFullFirmwareUpdate, whereClause, null, null);
        if (loggers != null) {
            if (loggers.getCount() > 0 && loggers.moveToFirst()) {
                // Only the first matching row is read, and a NULL blob gives a null update, the
                // same result as no row.
                byte[] data = loggers.getBlob(loggers.getColumnIndex("firmwareObjectData"));
                fullFirmwareUpdate = getFullFirmwareUpdateFromByteArray(data);
                loggers.close();
            }
            else
                loggers.close();
        }
        return fullFirmwareUpdate;
    }

    /**
     * Returns one entry per firmware row of the device class, in the provider's order, or null
     * when there are none. An entry is null where that row's blob is NULL.
     */
    public FullFirmwareUpdate[] loadFullFirmwareUpdatesFromDB(ContentResolver crs,
            String targetDeviceClass) {
        String whereClause = "targetDeviceClass like '" + escapeSqlString(targetDeviceClass) + "'";
        Cursor firmwares = crs.query(TableDefinitionFullFirmwareUpdate.CONTENT_URI,
                projectionFullFirmwareUpdate, whereClause, null, null);
        FullFirmwareUpdate[] fullFirmwareUpdates = null;
        if (firmwares != null) {
            if (firmwares.getCount() > 0 && firmwares.moveToFirst()) {
                fullFirmwareUpdates = new FullFirmwareUpdate[firmwares.getCount()];
                byte[] data;
                // Bounded by getCount, with one moveToNext per entry, so index i always holds the
                // i-th row.
                for (int i = 0; i < firmwares.getCount(); i++) {
                    data = firmwares.getBlob(firmwares.getColumnIndex("firmwareObjectData"));
                    fullFirmwareUpdates[i] = getFullFirmwareUpdateFromByteArray(data);
                    firmwares.moveToNext();

                }
            }
            firmwares.close();
        }
        return fullFirmwareUpdates;
    }

    /**
     * Returns the highest _id among rows with this serial and network number, or
     * EMPTY_DATA_RESULTSET. saveAzLogger and deleteAzLoggerFromDb use this value as the logger's
     * key.
     */
    public int isAzLoggerInDB(ContentResolver crs, int serialNumber,
            int networkNumber) {
        int id = EMPTY_DATA_RESULTSET;
        String whereClause = "SERIAL_NUMBER like '" + serialNumber + "'";
        whereClause += " AND ";
        whereClause += "NETWORK_NUMBER like '" + networkNumber + "'";
        Cursor logger = crs.query(TableDefinitionAzLogger.CONTENT_URI,
                new String[] { "_id", "SERIAL_NUMBER", "NETWORK_NUMBER" }, whereClause,
                null, "_id desc LIMIT 1");
        if (logger != null) {
            if (logger.getCount() > 0 && logger.moveToFirst()) {
                id = logger.getInt(logger.getColumnIndex("_id"));
                logger.close();
            }
            else
                logger.close();
        }
        return id;
    }

    /**
     * Tells whether a level with this exact timestamp exists for the logger. The returned
     * ACOUSTIC_LOGGER_ID equals loggerDbID, so only the comparison with EMPTY_DATA_RESULTSET
     * carries meaning.
     */
    public int isAzLevelInDB(ContentResolver crs, int loggerDbID,
            long levelDateTime) {
        int id = EMPTY_DATA_RESULTSET;
        String whereClause = "ACOUSTIC_LOGGER_ID like '" + loggerDbID + "'";
        whereClause += " AND ";
        whereClause += "LEVEL_DATE_TIME like '" + levelDateTime + "'";
        Cursor logger = crs.query(
                TableDefinitionAzLoggerLevel.CONTENT_URI,
                new String[] { "ACOUSTIC_LOGGER_ID", "LEVEL_DATE_TIME" },
                whereClause, null,
                "ACOUSTIC_LOGGER_ID" + " desc" + " LIMIT 1");
        if (logger != null) {
            if (logger.getCount() > 0 && logger.moveToFirst()) {
                id = logger.getInt(logger.getColumnIndex("ACOUSTIC_LOGGER_ID"));
                logger.close();
            }
            else
                logger.close();
        }
        return id;
    }

    /**
     * Presence check for the logger's settings row. It returns loggerDbID when found and
     * EMPTY_DATA_RESULTSET otherwise.
     */
    public int isBiSettingsInDB(ContentResolver crs, int loggerDbID) {
        int id = EMPTY_DATA_RESULTSET;
        String whereClause = "ACOUSTIC_LOGGER_ID like '" + loggerDbID + "'";
        Cursor settings = crs
                .query(TableDefinitionBidirectionSettings.CONTENT_URI,
                        new String[] { "ACOUSTIC_LOGGER_ID" },
                        whereClause,
                        null,
                        "ACOUSTIC_LOGGER_ID" + " desc" + " LIMIT 1");
        if (settings != null) {
            if (settings.getCount() > 0 && settings.moveToFirst()) {
                id = settings.getInt(settings.getColumnIndex("ACOUSTIC_LOGGER_ID"));
                settings.close();
            }
            else {
                settings.close();
            }
        }
        return id;
    }

    /**
     * Presence check for one weekday of one logger, keyed by logger _id and DAY. saveAzOnTime uses
     * it to choose between insert and update.
     */
    public int istDayTimeInDB(ContentResolver crs, int loggerDbID, int day) {
        int id = EMPTY_DATA_RESULTSET;
        String whereClause = "ACOUSTIC_LOGGER_ID like '" + loggerDbID + "'";
        whereClause += " AND ";
        whereClause += "DAY like '" + day + "'";
        Cursor dayTime = crs
                .query(TableDefinitionDayTimes.CONTENT_URI,
                        new String[] { "ACOUSTIC_LOGGER_ID", "DAY" }, whereClause, null,
                        "ACOUSTIC_LOGGER_ID" + " desc" + " LIMIT 1");
        if (dayTime != null) {
            if (dayTime.getCount() > 0 && dayTime.moveToFirst()) {
                id = dayTime.getInt(dayTime.getColumnIndex("ACOUSTIC_LOGGER_ID"));
                dayTime.close();
            }
            else {
                dayTime.close();
            }
        }
        return id;
    }

    /**
     * Returns the _id of the newest row with this item ID, or -1, which is the same value as
     * EMPTY_DATA_RESULTSET.
     */
    public int isCorrelationItemV2InDB(ContentResolver crs, String itemID) {
        int ID = -1;
        String whereClause = "CORRELATION_ITEM_ID like '" + escapeSqlString(itemID) + "'";
        Cursor items = crs.query(TableDefinitionCorrelationItemV2.CONTENT_URI, new String[]{"_id", "CORRELATION_ITEM_ID"}, whereClause, null, "_id" + " desc" + " LIMIT 1");
        if (items != null) {
            if (items.getCount() > 0 && items.moveToFirst()) {
                ID = items.getInt(items.getColumnIndex("_id"));
                items.close();
            }
            else items.close();
        }
        return ID;
    }

    /**
     * Matches through a bound argument rather than a quoted literal, with the firmware ID turned
     * into text by String.valueOf. Returns the highest matching _id, and EMPTY_DATA_RESULTSET when
     * nothing matches or when crs or update is null.
     */
    public int isFullFirmwareUpdateInDB(ContentResolver crs, FullFirmwareUpdate update) {
        int id = EMPTY_DATA_RESULTSET;
        if (crs != null && update != null) {
            String whereClause = "firmwareID like ?";
            String[] whereArgs = new String[] { String.valueOf(update.getFirmwareID()) };
            Cursor logger = crs.query(TableDefinitionFullFirmwareUpdate.CONTENT_URI,
                    new String[] { "_id", "firmwareID" }, whereClause,
                    whereArgs, "_id desc LIMIT 1");
            if (logger != null) {
                if (logger.getCount() > 0 && logger.moveToFirst()) {
                    id = logger.getInt(logger.getColumnIndex("_id"));
                    logger.close();
                }
                else
                    logger.close();
            }
        }
        return id;
    }

    /**
     * Resets the tables through the provider object itself and then empties three app folders.
     * This happens only when the resolver gives back a local DatabaseContentProvider instance.
     */
    public void reinitializeDataBaseTables(ContentResolver crs) {
        ContentProviderClient client = crs
                .acquireContentProviderClient(".model.db.DatabaseContentProvider");
        ContentProvider provider = null;
        if (client != null) {
            // getLocalContentProvider returns null when the provider runs in another process. The
            // instanceof test then fails, and nothing is reset or cleared.
            provider = client.getLocalContentProvider();
            if (provider instanceof DatabaseContentProvider) {
                ((DatabaseContentProvider) provider)
                        .reinitializeDataBaseTables();
                MyApplication.clearMediaFolder();
                MyApplication.clearEmailFolder();
                MyApplication.clearImageFolder();
            }
            // close() exists from API 24, and release() is its older form. The client is returned
            // in both branches once the provider work is done.
            if (Build.VERSION.SDK_INT >= 24) client.close();
            else client.release();
        }
    }

    /**
     * Inserts or updates a logger by serial and network number and then saves its levels, settings
     * and on-times under its _id. Returns false for null arguments or when the update changed no
     * row.
     */
    public boolean saveAzLogger(ContentResolver crs, AcousticLogger acousticLogger) {
        boolean result = false;
        if (crs != null && acousticLogger != null) {
            ContentValues values = new ContentValues();
            values.put(projectionAzLogger[1], acousticLogger.getSerialNumber());
            values.put(projectionAzLogger[2], acousticLogger.getNetworkNumber());
            values.put(projectionAzLogger[3], acousticLogger.getDateTimeReciver().getTime());
            values.put(projectionAzLogger[4], acousticLogger.getTimeLogger().getTime());
            values.put(projectionAzLogger[5], acousticLogger.getLeakState());
            values.put(projectionAzLogger[6], acousticLogger.getAplyfication());
            values.put(projectionAzLogger[7], acousticLogger.getActualLow());
            values.put(projectionAzLogger[8], acousticLogger.getActualHigh());
            values.put(projectionAzLogger[9], acousticLogger.getBaseLevel());
            values.put(projectionAzLogger[10], acousticLogger.getInfoText());
            values.put(projectionAzLogger[11], acousticLogger.getDayVersionAsStringNumber());
            values.put(projectionAzLogger[12], acousticLogger.getLongitude());
            values.put(projectionAzLogger[13], acousticLogger.getLatitude());
            values.put(projectionAzLogger[14], acousticLogger.getAltitude());
            values.put(projectionAzLogger[15], acousticLogger.getWakeupMode());
            values.put(projectionAzLogger[16], acousticLogger.getBatteryVoltage());
            // The network number is narrowed to int for the lookup and where clause, while the
            // values above hold the full long.
            int loggerID = isAzLoggerInDB(crs, acousticLogger.getSerialNumber(), (int) acousticLogger.getNetworkNumber());
            if (loggerID == EMPTY_DATA_RESULTSET) {
                // The Uri returned by the insert is not read. The new row's _id is found again by
                // serial and network number and becomes the key for its child rows.
                crs.insert(TableDefinitionAzLogger.CONTENT_URI, values);
                loggerID = isAzLoggerInDB(crs, acousticLogger.getSerialNumber(), (int) acousticLogger.getNetworkNumber());
                // Child rows are saved only after the logger row exists, since they need its _id
                // as ACOUSTIC_LOGGER_ID.
                saveAzLevelList(crs, loggerID, acousticLogger.getLevel());
                saveAzBiDirectSettings(crs, loggerID, acousticLogger);
                result = true;
            }
            else {
                // The update selects by serial and network number rather than by the _id found
                // above, so every row with that pair receives the new values.
                int networkNumber = (int) acousticLogger.getNetworkNumber();
                String whereClauseAzLogger = "SERIAL_NUMBER like '" + acousticLogger.getSerialNumber() + "'";
                whereClauseAzLogger += " AND ";
                whereClauseAzLogger += "NETWORK_NUMBER like '" + networkNumber + "'";
                int changes = crs.update(TableDefinitionAzLogger.CONTENT_URI,
                        values, whereClauseAzLogger, null);

                // Children are written only when the update changed a row. Otherwise levels and
                // settings stay as they were and false is returned.
                if (changes > 0) {
                    saveAzLevelList(crs, loggerID, acousticLogger.getLevel());
                    saveAzBiDirectSettings(crs, loggerID, acousticLogger);
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * Inserts or updates one level keyed by logger _id and timestamp. An existing row gets only
     * new level, quality and FFT frequency; a new row also gets the key columns.
     */
    private boolean saveAzLevel(ContentResolver crs, int loggerID, AzLoggerLevel level) {
        boolean result = false;
        ContentValues values = new ContentValues();
        values.put(projectionAzLoggerLevel[1], level.getLevel());
        values.put(projectionAzLoggerLevel[2], level.getQuality());
        values.put(projectionAzLoggerLevel[3], level.getFftFrequency());
        // The timestamp check lets repeated saves of the same level update its row instead of
        // adding a duplicate.
        int azLoggerLevelID = isAzLevelInDB(crs, loggerID, level.getLevelDate().getTime());
        if (azLoggerLevelID == EMPTY_DATA_RESULTSET) {
            // The key columns are added only for the insert; on update they serve as the where
            // clause instead.
            values.put(projectionAzLoggerLevel[0], loggerID);
            values.put(projectionAzLoggerLevel[4], level.getLevelDate().getTime());
            crs.insert(TableDefinitionAzLoggerLevel.CONTENT_URI, values);
            result = true;
        }
        else {
            String whereClause = "ACOUSTIC_LOGGER_ID like '" + loggerID + "'";
            whereClause += " AND ";
            whereClause += "LEVEL_DATE_TIME like '" + level.getLevelDate().getTime() + "'";
            int changes = crs.update(TableDefinitionAzLoggerLevel.CONTENT_URI,
                    values, whereClause, null);
            if (changes > 0) result = true;
        }

        return result;
    }

    /**
     * Saves every level in the map one at a time, each costing a lookup plus an insert or update.
     * Results are not collected, so true is returned even when some writes changed nothing; a null
     * or empty map writes nothing.
     */
    public boolean saveAzLevelList(ContentResolver crs, int loggerID, HashMap<LevelDate, AzLoggerLevel> level) {
        if (level != null && level.size() > 0) {
            for (LevelDate levelDate : level.keySet()) {
                saveAzLevel(crs, loggerID, level.get(levelDate));
            }
        }
        return true;
    }

    /**
     * Inserts or updates the logger's single settings row and then saves its on-times. Returns
     * true on insert or on an update that changed a row.
     */
    private boolean saveAzBiDirectSettings(ContentResolver crs,
            int loggerID, AcousticLogger acousticLogger) {
        boolean result = false;
        if (acousticLogger != null) {
            ContentValues values = new ContentValues();
            values.put(projectionBidirectionSettings[1],
                    acousticLogger.getMeasurStartTime());
            // Stored as 1 or 0, which the loaders read back as true only for 1.
            if (acousticLogger.isMeasuringEnabled())
                values.put(projectionBidirectionSettings[2], 1);
            else
                values.put(projectionBidirectionSettings[2], 0);
            values.put(projectionBidirectionSettings[3],
                    acousticLogger.getTransmisPower());
            values.put(projectionBidirectionSettings[4],
                    acousticLogger.getSendingIntervall());
            if (acousticLogger.isSaveSignalTransmission()) {
                values.put(projectionBidirectionSettings[5], 1);
            }
            else {
                values.put(projectionBidirectionSettings[5], 0);
            }
            int settingsId = isBiSettingsInDB(crs, loggerID);

            // The link column is added only here, because an update already selects the row by it.
            if (settingsId == EMPTY_DATA_RESULTSET) {
                values.put(projectionBidirectionSettings[0], loggerID);
                crs.insert(TableDefinitionBidirectionSettings.CONTENT_URI,
                        values);
                saveAzOnTimeList(crs, loggerID,
                        acousticLogger.getOnlineTimes());
                result = true;
            }

            else {
                String whereClauseBiSettings = "ACOUSTIC_LOGGER_ID like '" + loggerID + "'";
                int changes = crs
                        .update(TableDefinitionBidirectionSettings.CONTENT_URI,
                                values, whereClauseBiSettings, null);

                // On-times are saved whether or not the settings update changed a row; only the
                // returned flag differs.
                if (changes > 0) {
                    saveAzOnTimeList(crs, loggerID,
                            acousticLogger.getOnlineTimes());
                    result = true;
                }
                else {
                    saveAzOnTimeList(crs, loggerID, acousticLogger.getOnlineTimes());
                }
            }
        }
        return result;
    }

    /**
     * Saves each weekday entry in array order. Null entries, such as weekdays a loader found no
     * row for, are skipped by saveAzOnTime.
     */
    private boolean saveAzOnTimeList(ContentResolver crs, int loggerID,
            AzDayTimes[] dayTimes) {
        if (dayTimes != null && dayTimes.length > 0) {
            for (AzDayTimes dayTime : dayTimes) {
                saveAzOnTime(crs, loggerID, dayTime);
            }
        }
        return true;
    }

    /**
     * Inserts or updates the on-times of one weekday, keyed by logger _id and DAY. Returns false
     * for a null entry or for an update that changed nothing.
     */
    private boolean saveAzOnTime(ContentResolver crs, int loggerID,
            AzDayTimes dayTime) {
        boolean result = false;
        if (dayTime != null) {
            ContentValues values = new ContentValues();
            if (dayTime.isActiveFlag()) {
                values.put(projectionDayTimes[1], 1);
            }
            else {
                values.put(projectionDayTimes[1], 0);
            }
            values.put(projectionDayTimes[3], dayTime.getOnTimeOneON());
            values.put(projectionDayTimes[4], dayTime.getOnTimeOneDuration());
            values.put(projectionDayTimes[5], dayTime.getOnTimeTwoON());
            values.put(projectionDayTimes[6], dayTime.getOnTimeTwoDuration());
            values.put(projectionDayTimes[7], dayTime.getOperatingModeOne());
            values.put(projectionDayTimes[8], dayTime.getOperatingModeTwo());

            // The DAY value is part of the key, so each weekday has at most one row per logger
            // when written through here.
            int dayTimeId = istDayTimeInDB(crs, loggerID, dayTime.getDay());

            if (dayTimeId == EMPTY_DATA_RESULTSET) {
                // Logger _id and DAY are written only on insert; on update they form the where
                // clause.
                values.put(projectionDayTimes[0], loggerID);
                values.put(projectionDayTimes[2], dayTime.getDay());
                crs.insert(TableDefinitionDayTimes.CONTENT_URI, values);
                result = true;
            }
            else {
                String whereClauseDayTime = "ACOUSTIC_LOGGER_ID like '"
                        + loggerID + "'";
                whereClauseDayTime += " AND ";
                whereClauseDayTime += "DAY like '"
                        + dayTime.getDay() + "'";
                int changes = crs.update(TableDefinitionDayTimes.CONTENT_URI,
                        values, whereClauseDayTime, null);

                if (changes > 0)
                    result = true;
            }

        }
        return result;
    }

    /**
     * Stores the whole item as parcel bytes in OBJECT_DATA. Title, description, times and the four
     * flags go into their own columns so previews and date queries need not unmarshal the blob.
     * Inserts when no row has the item ID, otherwise updates by item ID.
     */
    public boolean saveCorrelationItemV2(ContentResolver crs, CorrelationItemV2 itemV2) {
        boolean result = false;
        if (itemV2 != null) {
            Parcel parcel = Parcel.obtain();
            byte[] objctData = null;
            try {
                // writeValue records the type, which loadCorrelationItemV2 relies on when it calls
                // readValue with CorrelationItemV2's class loader.
                parcel.writeValue(itemV2);
                objctData = parcel.marshall();
            }
            finally {
                parcel.recycle();
            }

            if (objctData != null) {
                ContentValues values = new ContentValues();
                values.put(projectionCorrelationItemV2[2], itemV2.getTitle());
                values.put(projectionCorrelationItemV2[3], itemV2.getDescription());
                values.put(projectionCorrelationItemV2[4], itemV2.getInstanceDate());
                values.put(projectionCorrelationItemV2[5], itemV2.getCorrelationTime());
                values.put(projectionCorrelationItemV2[6], itemV2.isCorrelationComputed());
                values.put(projectionCorrelationItemV2[7], itemV2.isCorrelationEvaluated());
                values.put(projectionCorrelationItemV2[8], itemV2.isComputeAnalogCorrelationFail());
                values.put(projectionCorrelationItemV2[9], itemV2.isCorrelationSentToCloud());
                values.put(projectionCorrelationItemV2[10], objctData);
                // The plain columns and the blob are written together in one insert or update, so
                // they describe the same version of the item.
                int itemIndex = isCorrelationItemV2InDB(crs, itemV2.getItemID());
                if (itemIndex == -1) {
                    // The item ID is written only on insert; on update it is the where key.
                    values.put(projectionCorrelationItemV2[1], itemV2.getItemID());
                    crs.insert(TableDefinitionCorrelationItemV2.CONTENT_URI, values);
                    result = true;
                }
                else {
                    // Escaped the same way as in the lookup, so the update hits the row that
                    // isCorrelationItemV2InDB found.
                    String whereClause = "CORRELATION_ITEM_ID like '" + escapeSqlString(itemV2.getItemID()) + "'";
                    int changes = crs.update(TableDefinitionCorrelationItemV2.CONTENT_URI, values, whereClause, null);
                    if (changes > 0) result = true;
                }
            }
        }
        return result;
    }

    /**
     * Inserts or updates a firmware update keyed by firmware ID. Returns false when the update,
     * its inner firmware update or crs is null, or when marshalling gives no bytes. Otherwise
     * returns true, whatever the insert or update returned.
     */
    public boolean saveFullFirmwareUpdateInDB(ContentResolver crs,
            FullFirmwareUpdate fullFirmwareUpdate) {
        boolean result = true;
        if (fullFirmwareUpdate != null
                && fullFirmwareUpdate.getFirmwareUpdate() != null
                && crs != null) {
            // The whole object is marshalled; targetDeviceClass and versionString are also copied
            // into columns so they can be matched without unmarshalling.
            byte[] data = getFullFirmwareUpdateAsByteArray(fullFirmwareUpdate);
            if (data != null) {
                ContentValues values = new ContentValues();
                values.put("firmwareID",
                        fullFirmwareUpdate.getFirmwareID());
                values.put("targetDeviceClass",
                        fullFirmwareUpdate.getFirmwareUpdate().getTargetDeviceClass());
                values.put("versionString",
                        fullFirmwareUpdate.getFirmwareUpdate().getVersionString());
                values.put("firmwareObjectData",
                        data);
                int id = isFullFirmwareUpdateInDB(crs, fullFirmwareUpdate);
                if (id == EMPTY_DATA_RESULTSET) {
                    crs.insert(TableDefinitionFullFirmwareUpdate.CONTENT_URI,
                            values);
                }
                else {
                    // The row found by firmware ID is updated through its _id.
                    String whereClause = "_id like '" + id + "'";
                    crs.update(TableDefinitionFullFirmwareUpdate.CONTENT_URI,
                            values, whereClause, null);
                }
            }
            else {
                result = false;
            }

        }
        else {
            result = false;
        }
        return result;
    }

    /**
     * changedFields holds logger column names as they appear in projectionAzLogger, and only names
     * from index 3 to 16 are written. For example, [LEAK_STATE, BATTERY_VOLTAGE] updates just
     * those two columns of the row matching the logger's serial and network number.
     */
    public boolean updateAzLoggerFields(ContentResolver crs,
            AcousticLogger acousticLogger,
            ArrayList<String> changedFields) {
        boolean result = false;
        // A null or empty changedFields list returns false without a query.
        if (crs != null && acousticLogger != null
                && changedFields != null && changedFields.size() > 0) {
            ContentValues values = new ContentValues();
            if (changedFields.contains(projectionAzLogger[3]))
                values.put(projectionAzLogger[3],
                        acousticLogger.getDateTimeReciver().getTime());
            if (changedFields.contains(projectionAzLogger[4]))
                values.put(projectionAzLogger[4], acousticLogger
                        .getTimeLogger().getTime());
            if (changedFields.contains(projectionAzLogger[5]))
                values.put(projectionAzLogger[5],
                        acousticLogger.getLeakState());
            if (changedFields.contains(projectionAzLogger[6]))
                values.put(projectionAzLogger[6],
                        acousticLogger.getAplyfication());
            if (changedFields.contains(projectionAzLogger[7]))
                values.put(projectionAzLogger[7], acousticLogger.getActualLow());
            if (changedFields.contains(projectionAzLogger[8]))
                values.put(projectionAzLogger[8],
                        acousticLogger.getActualHigh());
            if (changedFields.contains(projectionAzLogger[9]))
                values.put(projectionAzLogger[9], acousticLogger.getBaseLevel());
            if (changedFields.contains(projectionAzLogger[10]))
                values.put(projectionAzLogger[10], acousticLogger.getInfoText());
            if (changedFields.contains(projectionAzLogger[11]))
                values.put(projectionAzLogger[11],
                        acousticLogger.getDayVersionAsStringNumber());
            if (changedFields.contains(projectionAzLogger[12]))
                values.put(projectionAzLogger[12],
                        acousticLogger.getLongitude());
            if (changedFields.contains(projectionAzLogger[13]))
                values.put(projectionAzLogger[13],
                        acousticLogger.getLatitude());
            if (changedFields.contains(projectionAzLogger[14]))
                values.put(projectionAzLogger[14],
                        acousticLogger.getAltitude());
            if (changedFields.contains(projectionAzLogger[15]))
                values.put(projectionAzLogger[15], acousticLogger.getWakeupMode());
            if (changedFields.contains(projectionAzLogger[16]))
                values.put(projectionAzLogger[16], acousticLogger.getBatteryVoltage());
            // Serial and network number are not among the updatable names because they select the
            // row.
            int networkNumber = (int) acousticLogger.getNetworkNumber();
            String whereClauseAzLogger = "SERIAL_NUMBER like '" + acousticLogger.getSerialNumber() + "'";
            whereClauseAzLogger += " AND ";
            whereClauseAzLogger += "NETWORK_NUMBER like '" + networkNumber + "'";
            int changes = crs.update(TableDefinitionAzLogger.CONTENT_URI,
                    values, whereClauseAzLogger, null);
            // True when at least one row with that serial and network number was changed.
            if (changes > 0) {
                result = true;
            }
        }

        return result;
    }

    /**
     * Removes a logger and every row keyed to its _id: levels, day times, settings and received
     * entries, then the logger row itself. Returns false when the logger is not found; otherwise
     * returns true, without checking how many rows each delete removed.
     */
    public boolean deleteAzLoggerFromDb(ContentResolver crs,
            AcousticLogger acousticLogger) {
        boolean result = false;
        if (crs != null && acousticLogger != null) {
            String whereClause;
            int serialNumber = acousticLogger.getSerialNumber();
            int networkNumber = (int) acousticLogger.getNetworkNumber();
            // The _id must be read before the logger row is removed, since the child deletes
            // select by it.
            int loggerID = isAzLoggerInDB(crs, serialNumber, networkNumber);
            if (loggerID != EMPTY_DATA_RESULTSET) {
                whereClause = "ACOUSTIC_LOGGER_ID like '" + loggerID + "'";
                crs.delete(
                        TableDefinitionAzLoggerLevel.CONTENT_URI, whereClause,
                        null);
                whereClause = "ACOUSTIC_LOGGER_ID like '" + loggerID + "'";
                crs.delete(TableDefinitionDayTimes.CONTENT_URI,
                        whereClause, null);
                whereClause = "ACOUSTIC_LOGGER_ID like '" + loggerID + "'";
                crs.delete(
                        TableDefinitionBidirectionSettings.CONTENT_URI,
                        whereClause, null);
                whereClause = "ACOUSTIC_LOGGER_ID like '" + loggerID + "'";
                crs.delete(
                        TableDefinitionReceivedLoggers.CONTENT_URI,
                        whereClause, null);
                // The logger row goes last, selected by serial and network number, so every row
                // with that pair is removed, not only the _id found above.
                whereClause = "SERIAL_NUMBER like '" + serialNumber + "'";
                whereClause += " AND ";
                whereClause += "NETWORK_NUMBER like '" + networkNumber + "'";
                crs.delete(TableDefinitionAzLogger.CONTENT_URI,
                        whereClause, null);
                result = true;
            }
        }
        return result;
    }

    /**
     * A null resolver or item returns false; otherwise the result is the one from the ID overload.
     */
    public boolean deleteCorrelationItemV2FromDb(ContentResolver crs, CorrelationItemV2 itemV2) {
        boolean result = false;
        if (crs != null && itemV2 != null) {
            result = deleteCorrelationItemV2FromDb(crs, itemV2.getItemID());
        }
        return result;
    }

    /**
     * Checks presence first, so a missing item returns false without a delete being issued.
     * Returns true only when at least one row was removed.
     */
    public boolean deleteCorrelationItemV2FromDb(ContentResolver crs, String itemID) {
        boolean result = false;
        if (crs != null && itemID != null) {
            int itemIndex = isCorrelationItemV2InDB(crs, itemID);
            if (itemIndex != -1) {
                String whereClause = "CORRELATION_ITEM_ID like '" + escapeSqlString(itemID) + "'";
                int deleteResult = crs.delete(TableDefinitionCorrelationItemV2.CONTENT_URI, whereClause, null);
                if (deleteResult > 0) result = true;
            }
        }
        return result;
    }

    /**
     * Deletes by firmware ID through a bound argument. A null update does nothing.
     */
    public void deleteFullFirmwareUpdate(ContentResolver crs,
            FullFirmwareUpdate fullFirmwareUpdate) {
        if (fullFirmwareUpdate != null) {
            String whereClause = "firmwareID like ?";
            String[] whereArgs = new String[] { String.valueOf(fullFirmwareUpdate.getFirmwareID()) };
            crs.delete(TableDefinitionFullFirmwareUpdate.CONTENT_URI,
                    whereClause, whereArgs);
        }
    }

    /**
     * Deletes every firmware row of the given device class, with the class name quote-escaped.
     */
    public void deleteAllFullFirmwareUpdate(ContentResolver crs,
            String targetDeviceClass) {
        String whereClause = "targetDeviceClass like '" + escapeSqlString(targetDeviceClass) + "'";
        crs.delete(TableDefinitionFullFirmwareUpdate.CONTENT_URI, whereClause, null);
    }

    /**
     * Called on the loading thread once per logger, in page order, before the load method returns.
     */
    public interface OnAcousticLoggerLoadListener {
        void onItemLoadedEvent(AcousticLogger logger);
    }

    /**
     * Called once per preview, newest instance date first, while loadCorrItemPreview is still
     * running.
     */
    public interface OnCorrelationItemV2LoadListener {
        void onItemLoadedEvent(CorrItemPreview item);
    }

}
