/*
 * Converts acoustic logger records and correlation items between in-memory objects and an SQLite
 * database. A logger is spread over four tables: one azloggers row identified by _id, and child
 * rows in azloggersLevel, azloggersbisettings and azloggersdaytimes that point back to it through
 * ACOUSTIC_LOGGER_ID. Loading walks the main rows and queries the child tables once per logger.
 * Saving upserts the main row, then passes the _id found for it down to the child upserts. A
 * correlation item becomes one correlationitems row holding a few plain columns plus the whole
 * object marshalled through a Parcel. Column names mostly come from DbTransactionManager
 * projection arrays by position, so those arrays' order must match the indexes used here.
 */
package de.zalderen.aza_oad.model.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;

import de.zalderen.aza_oad.model.correlation.CorrelationItemV2;
import de.zalderen.fast_connections.model.ioDevices.bidi.logger.AcousticLogger;
import de.zalderen.fast_connections.model.ioDevices.bidi.logger.AzDayTimes;
import de.zalderen.fast_connections.model.ioDevices.bidi.logger.AzLoggerLevel;
import de.zalderen.fast_connections.model.ioDevices.bidi.logger.BidirectionalSettings;
import de.zalderen.fast_connections.model.ioDevices.bidi.logger.LevelDate;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Stateless, package-private holder of static helpers. Every non-private method opens its own
 * transaction on the database it is given, while the private helpers run inside the caller's
 * transaction and start none of their own.
 */
class DbBackup {

    /**
     * Builds one AcousticLogger per azloggers row, attaching its level rows and, for loggers with
     * a network number, its bidirectional settings and day times. Returns null instead of an empty
     * list when no logger is found, so callers must check for null.
     */
    static ArrayList<AcousticLogger> loadAcousticLoggers(final SQLiteDatabase database){
        ArrayList<AcousticLogger> arrayListAzLogger = new ArrayList<>();
        try {
            String[] projectionAzLoggerlevel = DbTransactionManager.getInstance().getProjectionAzLoggerLevel();
            String[] projectionBidirectionalSettings = DbTransactionManager.getInstance().getProjectionBidirectionSettings();
            String[] projectionDayTimes = DbTransactionManager.getInstance().getProjectionDayTimes();
            // All reads below, including the nested per-logger queries, share one transaction, and
            // the finally block always ends it even when a query throws.
            database.beginTransaction();

            // A null projection selects every column, which is why the values below are looked up
            // by literal column name. No order is requested, so the list follows whatever row
            // order SQLite returns.
            Cursor cursorAzLoggerList = database.query(
                    "azloggers",
                    null,
                    null,
                    null,
                    null,
                    null,
                    null
            );

            if (cursorAzLoggerList != null) {
                if (cursorAzLoggerList.getCount() > 0) {
                    if (cursorAzLoggerList.moveToFirst()) {
                        while (!cursorAzLoggerList.isAfterLast()) {
                            // These literal names must match the azloggers schema, because they
                            // are not taken from the projection arrays that saveAzLogger writes
                            // with.
                            int dbID = cursorAzLoggerList.getInt(cursorAzLoggerList.getColumnIndex("_id"));
                            int serialNumber = cursorAzLoggerList.getInt(cursorAzLoggerList.getColumnIndex("SERIAL_NUMBER"));
                            long networkNumber = cursorAzLoggerList.getLong(cursorAzLoggerList.getColumnIndex("NETWORK_NUMBER"));
                            long dateTimeReceiver = cursorAzLoggerList.getLong(cursorAzLoggerList.getColumnIndex("DATE_TIME_RECIVER"));
                            long timeLogger = cursorAzLoggerList.getLong(cursorAzLoggerList.getColumnIndex("TIME_LOGGER"));
                            int leakState = cursorAzLoggerList.getInt(cursorAzLoggerList.getColumnIndex("LEAK_STATE"));
                            int amplification = cursorAzLoggerList.getInt(cursorAzLoggerList.getColumnIndex("AMPLYFICATION"));
                            int actualLow = cursorAzLoggerList.getInt(cursorAzLoggerList.getColumnIndex("ACTUAL_LOW"));
                            int actualHigh = cursorAzLoggerList.getInt(cursorAzLoggerList.getColumnIndex("ACTUAL_HIGH"));
                            int baseLevel = cursorAzLoggerList.getInt(cursorAzLoggerList.getColumnIndex("BASE_LEVEL"));
                            String infoText = cursorAzLoggerList.getString(cursorAzLoggerList.getColumnIndex("INFO_TEXT"));
                            int dayVersion = cursorAzLoggerList.getInt(cursorAzLoggerList.getColumnIndex("DAY_VERSION"));
                            double longitude = cursorAzLoggerList.getDouble(cursorAzLoggerList.getColumnIndex("LONGITUDE"));
                            double latitude = cursorAzLoggerList.getDouble(cursorAzLoggerList.getColumnIndex("LATITUDE"));
                            double altitude = cursorAzLoggerList.getDouble(cursorAzLoggerList.getColumnIndex("ALTITUDE"));
                            // WAKE_UP_MODE and BATTERY_VOLTAGE are read only when the cursor has
                            // those columns (getColumnIndex gives -1 otherwise). Without them the
                            // defaults 0 and -999 are kept, so a table lacking those columns still
                            // loads.
                            int wakeUpModeAzLogger = 0;
                            if (cursorAzLoggerList.getColumnIndex("WAKE_UP_MODE") > -1) {
                                wakeUpModeAzLogger = cursorAzLoggerList.getInt(cursorAzLoggerList.getColumnIndex("WAKE_UP_MODE"));
                            }
                            int batteryVoltage = -999;
                            if (cursorAzLoggerList.getColumnIndex("BATTERY_VOLTAGE") > -1) {
                                batteryVoltage = cursorAzLoggerList.getInt(cursorAzLoggerList.getColumnIndex("BATTERY_VOLTAGE"));
                            }

                            // Levels are keyed by LevelDate, so rows whose keys are equal replace
                            // one another and the last one read wins.
                            HashMap<LevelDate, AzLoggerLevel> levels = new HashMap<LevelDate, AzLoggerLevel>();
                            // Child rows are matched with LIKE against the logger's _id written as
                            // text. With no wildcard in the pattern this behaves as equality: dbID
                            // 7 builds ACOUSTIC_LOGGER_ID like '7', which matches 7 but not 17.
                            Cursor cursorAzLoggerLevel = database.query(
                                    "azloggersLevel",
                                    projectionAzLoggerlevel,
                                    "ACOUSTIC_LOGGER_ID like '" + dbID + "'",
                                    null,
                                    null,
                                    null,
                                    null
                            );

                            if (cursorAzLoggerLevel != null) {
                                if (cursorAzLoggerLevel.getCount() > 0) {
                                    if (cursorAzLoggerLevel.moveToFirst()) {
                                        while (!cursorAzLoggerLevel.isAfterLast()) {
                                            // The casts narrow the stored integers, so values
                                            // outside short or byte range wrap: an FFT_FREQUENCY
                                            // of 200 becomes the byte -56.
                                            short level = (short) cursorAzLoggerLevel.getInt(cursorAzLoggerLevel.getColumnIndex("NOISE_LEVEL"));
                                            short quality = (short) cursorAzLoggerLevel.getInt(cursorAzLoggerLevel.getColumnIndex("NOISE_QUALITY"));
                                            byte fftFrequency = (byte) cursorAzLoggerLevel.getInt(cursorAzLoggerLevel.getColumnIndex("FFT_FREQUENCY"));
                                            long levelDateLong = cursorAzLoggerLevel.getLong(cursorAzLoggerLevel.getColumnIndex("LEVEL_DATE_TIME"));
                                            LevelDate levelDate = new LevelDate(levelDateLong);

                                            AzLoggerLevel azLoggerLevel = new AzLoggerLevel(level, quality, levelDate, fftFrequency);
                                            levels.put(levelDate, azLoggerLevel);
                                            cursorAzLoggerLevel.moveToNext();
                                        }
                                    }
                                }
                                cursorAzLoggerLevel.close();
                            }

                            AcousticLogger azLoggerNew;

                            // A network number of -999 selects the shorter constructor. Such a
                            // logger gets no wake-up mode or battery voltage, and its
                            // bidirectional settings and day times are never queried.
                            if (networkNumber == -999l) {
                                azLoggerNew = new AcousticLogger(serialNumber, new Date(dateTimeReceiver), new Date(timeLogger), leakState, amplification, actualLow, actualHigh, baseLevel, infoText, String.valueOf(dayVersion), levels);
                                azLoggerNew.setLongitude(longitude);
                                azLoggerNew.setLatitude(latitude);
                                azLoggerNew.setAltitude(altitude);
                                arrayListAzLogger.add(azLoggerNew);
                            } else {
                                azLoggerNew = new AcousticLogger(serialNumber, networkNumber, new Date(dateTimeReceiver), new Date(timeLogger)
                                        , leakState, amplification, actualLow, actualHigh, baseLevel, infoText, String.valueOf(dayVersion), levels, wakeUpModeAzLogger, batteryVoltage);
                                azLoggerNew.setLongitude(longitude);
                                azLoggerNew.setLatitude(latitude);
                                azLoggerNew.setAltitude(altitude);

                                // Settings and day times are loaded only on this branch, for
                                // loggers that carry a network number.
                                Cursor cursorBiDirectionalSettings = database.query(
                                        "azloggersbisettings",
                                        projectionBidirectionalSettings,
                                        "ACOUSTIC_LOGGER_ID like '" + dbID + "'",
                                        null,
                                        null,
                                        null,
                                        null
                                );

                                if (cursorBiDirectionalSettings != null) {
                                    if (cursorBiDirectionalSettings.getCount() > 0) {
                                        if (cursorBiDirectionalSettings.moveToFirst()) {
                                            // Only the first settings row is used, even if several
                                            // share this logger id.
                                            int measureStartTime = cursorBiDirectionalSettings.getInt(cursorBiDirectionalSettings.getColumnIndex("MEASURE_START_TIME"));
                                            boolean measurementON = false;
                                            // Flags are stored as integers, and any value other
                                            // than 1 reads as false.
                                            int meausrementTemp = (cursorBiDirectionalSettings.getInt(cursorBiDirectionalSettings.getColumnIndex("MEASUREMENT_ON")));
                                            if (meausrementTemp == 1) {
                                                measurementON = true;
                                            }
                                            int transmissionPower = cursorBiDirectionalSettings.getInt(cursorBiDirectionalSettings.getColumnIndex("TRANSMISSION_POWER"));
                                            boolean saveSignalTransmission = cursorBiDirectionalSettings.getInt(cursorBiDirectionalSettings.getColumnIndex("SAVE_SIGNAL_TRANSMISSION")) == 1;
                                            int sendingIntervall = cursorBiDirectionalSettings.getInt(cursorBiDirectionalSettings.getColumnIndex("SENDING_INTERVALL"));

                                            // This settings object only carries the row's values
                                            // over to the logger through the setters below. It is
                                            // never stored anywhere.
                                            BidirectionalSettings settings = new BidirectionalSettings(null, measureStartTime, measurementON, (short) transmissionPower, saveSignalTransmission, null, sendingIntervall);
                                            // Seven slots filled by DAY - 1, so DAY 1 goes to
                                            // index 0 and DAY 7 to index 6. A day with no row
                                            // leaves a null slot, a repeated day keeps its last
                                            // row, and a DAY outside 1..7 throws
                                            // ArrayIndexOutOfBoundsException.
                                            AzDayTimes dayTimes[] = new AzDayTimes[7];

                                            Cursor dayTimesCursor = database.query("azloggersdaytimes", projectionDayTimes, "ACOUSTIC_LOGGER_ID like '" + dbID + "'", null, null, null, null);

                                            if (dayTimesCursor != null) {
                                                // moveToFirst returns false on an empty cursor, so
                                                // this loop form runs zero times when there are no
                                                // day rows.
                                                for (boolean more = dayTimesCursor.moveToFirst(); more; more = dayTimesCursor.moveToNext()) {
                                                    boolean flag = (dayTimesCursor.getInt(dayTimesCursor.getColumnIndex("ACTIVE_FLAG"))) == 1;
                                                    int day = dayTimesCursor.getInt(dayTimesCursor.getColumnIndex("DAY"));
                                                    int timeOneOn = dayTimesCursor.getInt(dayTimesCursor.getColumnIndex("TIME_ONE_ON"));
                                                    int timeOneDuration = dayTimesCursor.getInt(dayTimesCursor.getColumnIndex("TIME_ONE_DURATION"));
                                                    int timeTwoOn = dayTimesCursor.getInt(dayTimesCursor.getColumnIndex("TIME_TWO_ON"));
                                                    int timeTwoDuration = dayTimesCursor.getInt(dayTimesCursor.getColumnIndex("TIME_TWO_DURATION"));
                                                    int operatingModeOne = dayTimesCursor.getInt(dayTimesCursor.getColumnIndex("AZLOGGER_OPERATING_MODE_ONE"));
                                                    int operatingModeTwo = dayTimesCursor.getInt(dayTimesCursor.getColumnIndex("AZLOGGER_OPERATING_MODE_TWO"));

                                                    dayTimes[day - 1] = new AzDayTimes(flag, day, timeOneOn, timeOneDuration, timeTwoOn, timeTwoDuration, operatingModeOne, operatingModeTwo);
                                                }
                                                dayTimesCursor.close();
                                            }
                                            // The array may still contain null slots for missing
                                            // days, and it is handed over as is.
                                            settings.setOnlineTimes(dayTimes);

                                            azLoggerNew.setMeasurStartTime(settings.getMeasurStartTime());
                                            azLoggerNew.setTransmisPower(settings.getTransmissionPower());
                                            azLoggerNew.setOnlimeTimes(settings.getOnlineTimes());
                                            azLoggerNew.setSaveSignalTransmission(settings.isSaveSignalTransmission());
                                            azLoggerNew.setSendingIntervall(settings.getSendingIntervall());
                                            azLoggerNew.setSystemInfo(settings.getSystemInfo());
                                        }
                                    }

                                    cursorBiDirectionalSettings.close();
                                }
                                // A networked logger is added even when it has no settings row. In
                                // that case it keeps whatever its constructor set for those
                                // fields.
                                arrayListAzLogger.add(azLoggerNew);
                            }
                            cursorAzLoggerList.moveToNext();
                        }
                    }
                }
                cursorAzLoggerList.close();
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }

        // Null rather than an empty list signals that no logger was found.
        return (arrayListAzLogger.size() > 0) ? arrayListAzLogger : null;
    }

    /**
     * Upserts a logger, matching it by serial number together with network number, and then
     * upserts its levels, settings and day times against the row's _id. Returns true when the main
     * row was inserted or at least one main row was updated. Returns false for null arguments or
     * when the update matched nothing. The child writes' results do not change the return value.
     */
    static boolean saveAzLogger(final SQLiteDatabase database, final AcousticLogger azLoggerToSave){
        boolean rowsUpdated = false;
        if (database != null && azLoggerToSave != null) {
            try {
                // Indexes 1 through 16 of the logger projection are written here; index 0 is not
                // set in these values.
                String[] projectionAzLoggers = DbTransactionManager.getInstance().getProjectionAzLogger();
                ContentValues cv = new ContentValues();
                cv.put(projectionAzLoggers[1], azLoggerToSave.getSerialNumber());
                cv.put(projectionAzLoggers[2], azLoggerToSave.getNetworkNumber());
                // Both dates must be non-null, since getTime() on a null Date throws
                // NullPointerException before the transaction starts.
                cv.put(projectionAzLoggers[3], azLoggerToSave.getDateTimeReciver().getTime());
                cv.put(projectionAzLoggers[4], azLoggerToSave.getTimeLogger().getTime());
                cv.put(projectionAzLoggers[5], azLoggerToSave.getLeakState());
                cv.put(projectionAzLoggers[6], azLoggerToSave.getAplyfication());
                cv.put(projectionAzLoggers[7], azLoggerToSave.getActualLow());
                cv.put(projectionAzLoggers[8], azLoggerToSave.getActualHigh());
                cv.put(projectionAzLoggers[9], azLoggerToSave.getBaseLevel());
                cv.put(projectionAzLoggers[10], azLoggerToSave.getInfoText());
                cv.put(projectionAzLoggers[11], azLoggerToSave.getDayVersionAsStringNumber());
                cv.put(projectionAzLoggers[12], azLoggerToSave.getLongitude());
                cv.put(projectionAzLoggers[13], azLoggerToSave.getLatitude());
                cv.put(projectionAzLoggers[14], azLoggerToSave.getAltitude());
                cv.put(projectionAzLoggers[15], azLoggerToSave.getWakeupMode());
                cv.put(projectionAzLoggers[16], azLoggerToSave.getBatteryVoltage());

                int rowCreated;
                int rowsCountAzLogger;

                database.beginTransaction();

                // The lookup and the update's where clause both cast the network number to int,
                // while the value put into the row is the uncast getter result. Inside int range
                // these agree, e.g. -999 matches '-999'.
                rowCreated = isAzLoggerInDB(database, azLoggerToSave.getSerialNumber(), (int) azLoggerToSave.getNetworkNumber());

                // -1 means no matching row. After inserting, the lookup runs again to fetch the
                // new row's _id, because the child tables link to that id rather than to the
                // serial and network numbers.
                if (rowCreated == -1) {
                    database.insert("azloggers", null, cv);

                    rowCreated = isAzLoggerInDB(database, azLoggerToSave.getSerialNumber(), (int) azLoggerToSave.getNetworkNumber());
                    saveAzLevelList(database, rowCreated, azLoggerToSave.getLevel());
                    saveAzBiDirectSettings(database, rowCreated, azLoggerToSave);
                    rowsUpdated = true;
                } else {
                    // This where clause updates every row with the same serial and network number.
                    // The child rows, however, follow rowCreated, which is the highest such _id.
                    String where =
                            "SERIAL_NUMBER like '" + azLoggerToSave.getSerialNumber() + "'"
                                    + " AND "
                                    + "NETWORK_NUMBER like '" + (int) azLoggerToSave.getNetworkNumber() + "'";

                    rowsCountAzLogger = database.update("azloggers", cv, where, null);

                    // Children are written only when the main update changed at least one row.
                    if (rowsCountAzLogger > 0) {
                        saveAzLevelList(database, rowCreated, azLoggerToSave.getLevel());
                        saveAzBiDirectSettings(database, rowCreated, azLoggerToSave);
                        rowsUpdated = true;
                    }
                }
                // Main and child writes commit together. If any step throws, endTransaction runs
                // without this call, all of them roll back, and the exception leaves the method.
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }

            return rowsUpdated;
        }
        return false;
    }

    /**
     * rowsCountDB receives the logger row's _id from saveAzLogger. Each map value is upserted in
     * turn. A null or empty map writes nothing, and the method returns true regardless of what
     * each write did.
     */
    private static boolean saveAzLevelList(final SQLiteDatabase database, final int rowsCountDB, HashMap<LevelDate, AzLoggerLevel> levels){
        if (levels != null && levels.size() > 0) {
            for (LevelDate key : levels.keySet()) {
                saveAzLevel(database, rowsCountDB, levels.get(key));
            }
        }
        return true;
    }

    /**
     * Upserts one level row keyed by logger id and LEVEL_DATE_TIME, which are projection indexes 0
     * and 4. The value columns 1 to 3 are written either way. Returns false only when a matching
     * row existed but the update changed nothing. The insert's own result is not checked.
     */
    private static boolean saveAzLevel(final SQLiteDatabase database, final int rowsCountDB, AzLoggerLevel azLoggerLevel){
        boolean rowsUpdated = true;
        String[] projectionAzLoggerLevels = DbTransactionManager.getInstance().getProjectionAzLoggerLevel();
        ContentValues cv = new ContentValues();
        cv.put(projectionAzLoggerLevels[1], azLoggerLevel.getLevel());
        cv.put(projectionAzLoggerLevels[2], azLoggerLevel.getQuality());
        cv.put(projectionAzLoggerLevels[3], azLoggerLevel.getFftFrequency());

        // The helper returns the stored ACOUSTIC_LOGGER_ID, which equals rowsCountDB, so the
        // result is only ever compared with -1.
        int row = isAzLevelInDB(database, rowsCountDB, azLoggerLevel.getLevelDate().getTime());

        if (row == -1) {
            // Key columns are set only on insert. The update path matches them through the where
            // clause and leaves them unchanged.
            cv.put(projectionAzLoggerLevels[0], rowsCountDB);
            cv.put(projectionAzLoggerLevels[4], azLoggerLevel.getLevelDate().getTime());

            database.insert("azloggersLevel", null, cv);
        } else {
            String where =
                    "ACOUSTIC_LOGGER_ID like '" + rowsCountDB + "'"
                            + " AND "
                            + "LEVEL_DATE_TIME like '" + azLoggerLevel.getLevelDate().getTime() + "'";

            int rowsCount = database.update("azloggersLevel", cv, where, null);
            if (rowsCount <= 0) {
                return false;
            }
        }
        return rowsUpdated;
    }

    /**
     * Keeps one settings row per logger, storing the booleans as 1 or 0, and then saves the day
     * times. The day times are written on every path, but the result is true only on insert, or on
     * an update that changed rows. saveAzLogger ignores the result.
     */
    private static boolean saveAzBiDirectSettings(final SQLiteDatabase database, final int rowsCountDB, final AcousticLogger acousticLogger){

        if (acousticLogger != null) {
            boolean rowsUpdated = false;
            String[] projectionAzLoggerBidirectionalSettings = DbTransactionManager.getInstance().getProjectionBidirectionSettings();
            ContentValues cv = new ContentValues();
            cv.put(projectionAzLoggerBidirectionalSettings[1], acousticLogger.getMeasurStartTime());
            if (acousticLogger.isMeasuringEnabled()) {
                cv.put(projectionAzLoggerBidirectionalSettings[2], 1);
            } else {
                cv.put(projectionAzLoggerBidirectionalSettings[2], 0);
            }
            cv.put(projectionAzLoggerBidirectionalSettings[3], acousticLogger.getTransmisPower());
            cv.put(projectionAzLoggerBidirectionalSettings[4], acousticLogger.getSendingIntervall());
            if (acousticLogger.isSaveSignalTransmission()) {
                cv.put(projectionAzLoggerBidirectionalSettings[5], 1);
            } else {
                cv.put(projectionAzLoggerBidirectionalSettings[5], 0);
            }

            // -1 means this logger has no settings row yet, so the logger id column is added and
            // the row inserted.
            if (isBiSettingsInDB(database, rowsCountDB) == -1) {
                cv.put(projectionAzLoggerBidirectionalSettings[0], rowsCountDB);

                database.insert("azloggersbisettings", null, cv);
                rowsUpdated = saveAzOnTimeList(database, rowsCountDB, acousticLogger.getOnlineTimes());

            } else {
                String where =
                        "ACOUSTIC_LOGGER_ID like '" + rowsCountDB + "'";

                int rowsCount = database.update("azloggersbisettings", cv, where, null);

                if (rowsCount > 0) {
                    rowsUpdated = saveAzOnTimeList(database, rowsCountDB, acousticLogger.getOnlineTimes());
                } else {
                    // Day times are saved even when the settings update changed nothing, so they
                    // stay in step with the logger's current array.
                    saveAzOnTimeList(database, rowsCountDB, acousticLogger.getOnlineTimes());
                }
            }
            return rowsUpdated;
        }
        return false;
    }

    /**
     * Walks the whole array and upserts each slot. saveAzOnTime skips null slots, and this method
     * returns true whatever the individual writes did.
     */
    private static boolean saveAzOnTimeList(final SQLiteDatabase database, final int rowsCountDB, final AzDayTimes dayTimes[]){

        if (dayTimes != null && dayTimes.length > 0) {
            for (AzDayTimes dayTime : dayTimes) {
                saveAzOnTime(database, rowsCountDB, dayTime);
            }
        }
        return true;
    }

    /**
     * Upserts one day row keyed by logger id and DAY, which are projection indexes 0 and 2. The
     * flag and times at indexes 1 and 3 to 8 are written either way. Returns false for a null
     * entry or for an update that changed no row, and true after any insert.
     */
    private static boolean saveAzOnTime(final SQLiteDatabase database, final int rowsCountDB, final AzDayTimes dayTime){

        boolean rowsUpdated = false;

        if (dayTime != null) {
            String[] projectionAzOnTime = DbTransactionManager.getInstance().getProjectionDayTimes();
            ContentValues cv = new ContentValues();

            if (dayTime.isActiveFlag()) {
                cv.put(projectionAzOnTime[1], 1);
            } else {
                cv.put(projectionAzOnTime[1], 0);
            }

            cv.put(projectionAzOnTime[3], dayTime.getOnTimeOneON());
            cv.put(projectionAzOnTime[4], dayTime.getOnTimeOneDuration());
            cv.put(projectionAzOnTime[5], dayTime.getOnTimeTwoON());
            cv.put(projectionAzOnTime[6], dayTime.getOnTimeTwoDuration());
            cv.put(projectionAzOnTime[7], dayTime.getOperatingModeOne());
            cv.put(projectionAzOnTime[8], dayTime.getOperatingModeTwo());

            if (istDayTimeInDB(database, rowsCountDB, dayTime.getDay()) == -1) {
                cv.put(projectionAzOnTime[0], rowsCountDB);
                cv.put(projectionAzOnTime[2], dayTime.getDay());
                database.insert("azloggersdaytimes", null, cv);
                rowsUpdated = true;
            } else {
                String where =
                        "ACOUSTIC_LOGGER_ID like '" + rowsCountDB + "'"
                                + " AND "
                                + "DAY like '" + dayTime.getDay() + "'";

                int rowsCount = database.update("azloggersdaytimes", cv, where, null);

                if (rowsCount > 0) {
                    rowsUpdated = true;
                }
            }
        }
        return rowsUpdated;
    }

    /**
     * Returns the highest _id among rows matching both numbers, or -1 when none match. The LIMIT
     * is passed inside the orderBy argument, which ends up as the tail of the ORDER BY clause and
     * limits the result to one row.
     */
    private static int isAzLoggerInDB (final SQLiteDatabase database, final int serialNumber, final int networkNumber){

        String where =
                "SERIAL_NUMBER like '" + serialNumber + "'"
                        + " AND "
                        + "NETWORK_NUMBER like '" + networkNumber + "'";
        Cursor cursor = database.query(
                "azloggers",
                new String[]{"_id", "SERIAL_NUMBER", "NETWORK_NUMBER"},
                where,
                null,
                null,
                null,
                "_id desc LIMIT 1"
        );

        int returnValue = -1;
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    returnValue = cursor.getInt(cursor.getColumnIndex("_id"));
                }
            }
            cursor.close();
        }

        return returnValue;
    }

    /**
     * Existence check for one level row. On a match it returns the stored ACOUSTIC_LOGGER_ID,
     * which is rowsCountDB itself, and -1 otherwise.
     */
    private static int isAzLevelInDB(final SQLiteDatabase database, final int rowsCountDB, final long levelDateMillis){

        String where =
                "ACOUSTIC_LOGGER_ID like '" + rowsCountDB + "'"
                        + " AND "
                        + "LEVEL_DATE_TIME like '" + levelDateMillis + "'";

        Cursor cursor = database.query(
                "azloggersLevel",
                new String[]{"ACOUSTIC_LOGGER_ID", "LEVEL_DATE_TIME"},
                where,
                null,
                null,
                null,
                "ACOUSTIC_LOGGER_ID desc LIMIT 1"
        );
        int returnValue = -1;
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    returnValue = cursor.getInt(cursor.getColumnIndex("ACOUSTIC_LOGGER_ID"));
                }
            }
            cursor.close();
        }

        return returnValue;
    }

    /**
     * Existence check for a logger's settings row: returns rowsCountDB when one exists, otherwise
     * -1.
     */
    private static int isBiSettingsInDB(final SQLiteDatabase database, final int rowsCountDB){

        String where =
                "ACOUSTIC_LOGGER_ID like '" + rowsCountDB + "'";

        Cursor cursor = database.query(
                "azloggersbisettings",
                new String[]{"ACOUSTIC_LOGGER_ID"},
                where,
                null,
                null,
                null,
                "ACOUSTIC_LOGGER_ID desc LIMIT 1"
        );
        int returnValue = -1;
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    returnValue = cursor.getInt(cursor.getColumnIndex("ACOUSTIC_LOGGER_ID"));
                }
            }
            cursor.close();
        }

        return returnValue;
    }

    /**
     * Existence check for one weekday row of a logger: returns rowsCountDB on a match, otherwise
     * -1.
     */
    private static int istDayTimeInDB(final SQLiteDatabase database, final int rowsCountDB, final int day){

        String where =
                "ACOUSTIC_LOGGER_ID like '" + rowsCountDB + "'"
                        + " AND "
                        + "DAY like '" + day + "'";

        Cursor cursor = database.query(
                "azloggersdaytimes",
                new String[]{"ACOUSTIC_LOGGER_ID", "DAY"},
                where,
                null,
                null,
                null,
                "ACOUSTIC_LOGGER_ID desc LIMIT 1"
        );
        int returnValue = -1;
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    returnValue = cursor.getInt(cursor.getColumnIndex("ACOUSTIC_LOGGER_ID"));
                }
            }
            cursor.close();
        }

        return returnValue;
    }

    /**********************************************
     * Correlation item v2 backup operations
     */


    static ArrayList<String> loadCorrelationItemV2ItemsIDs(final SQLiteDatabase database) {
        // Lists every stored correlation item ID, or returns null when the table has none. Only
        // projection index 1 is queried, yet it is read back by the literal name
        // CORRELATION_ITEM_ID, so that entry must carry exactly this name.
        ArrayList<String> itemsIDList = null;
        try{
            String[] projectionCorrelationV2 = DbTransactionManager.getInstance().getProjectionCorrelationItemV2();
            database.beginTransaction();

            Cursor cursor = database.query(
                    "correlationitems",
                    new String[] {projectionCorrelationV2[1]},
                    null, null, null, null, null
            );

            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        // Sized to the row count so the list never has to grow while filling.
                        itemsIDList = new ArrayList<>(cursor.getCount());
                        while (!cursor.isAfterLast()) {
                            itemsIDList.add(cursor.getString(cursor.getColumnIndex("CORRELATION_ITEM_ID")));
                            cursor.moveToNext();
                        }
                    }
                }
                cursor.close();
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }

        if(itemsIDList != null && itemsIDList.size() > 0){
            return itemsIDList;
        }else{
            return null;
        }

    }

    /**
     * Returns the item restored from the first matching row's OBJECT_DATA blob, or null when there
     * is no row or no blob. The blob is read in pieces of DbTransactionManager.BLOB_PIECE_SIZE, as
     * a whole one outgrows the cursor window.
     */
    static CorrelationItemV2 loadCorrelationItemV2(final SQLiteDatabase database,
                                                   final String correlationItemID) {
        CorrelationItemV2 item = null;
        try{
            String[] projectionCorrelationV2 = DbTransactionManager.getInstance().getProjectionCorrelationItemV2();
            database.beginTransaction();

            // The ID is bound as a parameter, but LIKE still treats % and _ inside it as wildcards
            // and, for ASCII letters, ignores case. A null ID is bound as the text "null" by
            // String.valueOf.
            String where = "CORRELATION_ITEM_ID like ?";

            // The first query fetches only the blob's byte length. A NULL blob gives a NULL
            // length, which leaves byteArray null, skips the piece loop and returns null.
            Cursor cursor = database.query(
                    "correlationitems",
                    new String[] {"length(" + projectionCorrelationV2[10] + ")"},
                    where, new String[] {String.valueOf(correlationItemID)}, null, null, null
            );

            if (cursor != null){
                if (cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        byte[] byteArray = cursor.isNull(0) ? null : new byte[cursor.getInt(0)];
                        // For a length of 2,500,000 and a piece size of 1,000,000, offsets 0,
                        // 1,000,000 and 2,000,000 become substr starts 1, 1,000,001 and 2,000,001.
                        // The last piece comes back with only the remaining 500,000 bytes.
                        for (int offset = 0; byteArray != null && offset < byteArray.length; offset += DbTransactionManager.BLOB_PIECE_SIZE) {
                            // substr counts bytes from 1; its two ? come before the one in where.
                            Cursor piece = database.query(
                                    "correlationitems",
                                    new String[] {"substr(" + projectionCorrelationV2[10] + ", ?, ?)"},
                                    where, new String[] {String.valueOf(offset + 1), String.valueOf(DbTransactionManager.BLOB_PIECE_SIZE), String.valueOf(correlationItemID)}, null, null, null
                            );
                            // If a piece query returns no row, that stretch of byteArray stays
                            // zero-filled.
                            if (piece.moveToFirst()) {
                                byte[] bytes = piece.getBlob(0);
                                // Copies bytes.length, because substr clips the final piece at the
                                // end of the blob.
                                System.arraycopy(bytes, 0, byteArray, offset, bytes.length);
                            }
                            piece.close();
                        }
                        if(byteArray != null){
                            Parcel parcel = Parcel.obtain();
                            try {
                                // unmarshall leaves the position at the end of the data, so the
                                // position must be rewound before readValue. readValue expects the
                                // type marker written by writeValue in saveCorrelationItemV2, and
                                // the class loader lets it resolve that type.
                                parcel.unmarshall(byteArray, 0, byteArray.length);
                                parcel.setDataPosition(0);
                                item = (CorrelationItemV2) parcel.readValue(CorrelationItemV2.class.getClassLoader());
                            } finally {
                                // recycle hands the Parcel back to the pool, so it must not be
                                // used afterwards.
                                parcel.recycle();
                            }
                        }

                    }
                }
                cursor.close();
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }

        return item;

    }

    /**
     * Serialises the item and upserts its row by item ID. Returns false for a null item, for a
     * null marshalled pack, or for an update that changed no rows. The database argument is used
     * without a null check.
     */
    static boolean saveCorrelationItemV2(final SQLiteDatabase database,
                                         final CorrelationItemV2 correlationItemV2) {
        boolean rowsUpdated = false;
        if(correlationItemV2 != null){
            try{
                String[] ProjectionCCorrelationItemV2 = DbTransactionManager.getInstance().getProjectionCorrelationItemV2();
                byte[] pack = null;
                // Marshalling happens before the transaction begins, so a failure here throws
                // without touching the database.
                Parcel parcel = Parcel.obtain();
                try {
                    // writeValue records a type marker ahead of the object, which is what lets
                    // loadCorrelationItemV2 read it back with readValue.
                    parcel.writeValue(correlationItemV2);
                    pack = parcel.marshall();
                } finally {
                    parcel.recycle();
                }
                database.beginTransaction();
                // If there is no pack, nothing is written, the empty transaction still commits and
                // the method returns false.
                if(pack != null){
                    ContentValues cv = new ContentValues();
                    cv.put(ProjectionCCorrelationItemV2[2], correlationItemV2.getTitle());
                    cv.put(ProjectionCCorrelationItemV2[3], correlationItemV2.getDescription());
                    cv.put(ProjectionCCorrelationItemV2[4], correlationItemV2.getInstanceDate());
                    cv.put(ProjectionCCorrelationItemV2[5], correlationItemV2.getCorrelationTime());
                    // Android stores Boolean values as the integers 1 and 0.
                    cv.put(ProjectionCCorrelationItemV2[6], correlationItemV2.isCorrelationComputed());
                    cv.put(ProjectionCCorrelationItemV2[7], correlationItemV2.isCorrelationEvaluated());
                    cv.put(ProjectionCCorrelationItemV2[8], correlationItemV2.isComputeAnalogCorrelationFail());
                    cv.put(ProjectionCCorrelationItemV2[9], correlationItemV2.isCorrelationSentToCloud());
                    cv.put(ProjectionCCorrelationItemV2[10], pack);

                    int row = isCorrelationItemV2InDB(database, correlationItemV2.getItemID());

                    if (row == -1){
                        // The ID column is set only on insert. Updates locate the row through the
                        // where clause instead.
                        cv.put(ProjectionCCorrelationItemV2[1], correlationItemV2.getItemID());
                        database.insert("correlationitems", null, cv);
                        rowsUpdated = true;
                    } else {
                        String where =
                                "CORRELATION_ITEM_ID like ?";

                        // Every row whose ID matches the LIKE pattern receives the same values and
                        // blob.
                        int rowsCount = database.update("correlationitems", cv, where,
                                new String[] {String.valueOf(correlationItemV2.getItemID())});

                        if (rowsCount > 0) {

                            rowsUpdated = true;

                        }
                    }

                }

                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
            return rowsUpdated;
        }else{
            return false;
        }


    }

    /**
     * Returns the highest _id whose CORRELATION_ITEM_ID matches itemID as a LIKE pattern, or -1
     * when none does. It serves only as an existence check before insert or update.
     */
    private static int isCorrelationItemV2InDB(final SQLiteDatabase database,
                                               final String itemID) {

        String where = "CORRELATION_ITEM_ID like ?";
        Cursor cursor  = database.query(
                "correlationitems",
                new String[] {"_id", "CORRELATION_ITEM_ID"},
                where, new String[] {String.valueOf(itemID)}, null, null, "_id desc LIMIT 1"
        );
        int returnValue = -1;
        if(cursor != null){
            if(cursor.getCount()>0){
                if (cursor.moveToFirst()) {
                    returnValue = cursor.getInt(cursor.getColumnIndex("_id"));
                }
            }
            cursor.close();
        }

        return returnValue;
    }
}
