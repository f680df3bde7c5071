/*
 * Drives the save, load and delete calls of DbTransactionManager through the ContentResolver for
 * loggers, received loggers, correlation items and firmware updates, with PreferenceManager set up
 * before each test. The static builders make fixed data around TODAY. levels gives one level per
 * day going back; bidiLogger adds start time 120 and seven day times whose on time is 60 times the
 * day; entry builds an entry with a 6000-sample sine signal; firmware builds an update whose data
 * ends in its id. Other tests reuse bidiLogger and entry, so their values are part of what those
 * tests assert too.
 */
package de.zalderen.aza_oad.model.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;

import de.zalderen.aza_oad.model.correlation.CorrItemPreview;
import de.zalderen.aza_oad.model.correlation.CorrelationItemV2;
import de.zalderen.fast_connections.model.PreferenceManager;
import de.zalderen.fast_connections.model.firmware.FirmwareUpdate;
import de.zalderen.fast_connections.model.firmware.FullFirmwareUpdate;
import de.zalderen.fast_connections.model.ioDevices.bidi.CorrelationResult;
import de.zalderen.fast_connections.model.ioDevices.bidi.CorrelationTime;
import de.zalderen.fast_connections.model.ioDevices.bidi.EntryItem;
import de.zalderen.fast_connections.model.ioDevices.bidi.logger.AcousticLogger;
import de.zalderen.fast_connections.model.ioDevices.bidi.logger.AzDayTimes;
import de.zalderen.fast_connections.model.ioDevices.bidi.logger.AzLoggerLevel;
import de.zalderen.fast_connections.model.ioDevices.bidi.logger.LevelDate;

/**
 * DbTransactionManager on SQLite through DatabaseContentProvider: loggers with levels, settings
 * and day times, received loggers, correlation items and firmware updates.
 */
@RunWith(RobolectricTestRunner.class)
public class DbTransactionManagerTest {

    /**
     * Milliseconds in one day, used to step level dates back from TODAY.
     */
    static final long DAY = 86400000L;
    /**
     * Midnight of one fixed day in the default time zone; every logger date and level date is
     * built from it.
     */
    public static final long TODAY = new GregorianCalendar(2024, 4, 20).getTimeInMillis();

    private ContentResolver crs;
    private final DbTransactionManager db = DbTransactionManager.getInstance();

    @Before
    public void setUp() {
        crs = RuntimeEnvironment.getApplication().getContentResolver();
        final Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        PreferenceManager.getInstance().initPreferenceManager(activity, "de.zalderen.aza_oad");
    }

    /**
     * Day i gets the date i days before TODAY, so 14 days cover TODAY and the 13 days before it;
     * every entry has the same level value, 0 as its second value and 3 as its byte.
     */
    static HashMap<LevelDate, AzLoggerLevel> levels(final int days, final int level) {
        final HashMap<LevelDate, AzLoggerLevel> map = new HashMap<>();
        for (int i = 0; i < days; i++) {
            final LevelDate date = new LevelDate(TODAY - i * DAY);
            map.put(date, new AzLoggerLevel((short) level, (short) 0, date, (byte) 3));
        }
        return map;
    }

    /**
     * serial and net identify the logger, and level is used for all 14 days; in these tests 40
     * yields a leak state and 5 yields none.
     */
    public static AcousticLogger bidiLogger(final int serial, final int net, final int level) {
        final AcousticLogger logger = new AcousticLogger(serial, net, new Date(TODAY), new Date(TODAY), 0,
                0, 10, 20, 0, "valve " + serial, AcousticLogger.FOURTEEN_DAY_VERSION, levels(14, level), 1, 3600);
        logger.setMeasurStartTime(120);
        final AzDayTimes[] times = new AzDayTimes[7];
        // Days 1 to 7 fill indices 0 to 6; day d gets on time 60 * d, so day 3 has 180, and even
        // days pass true as the first argument.
        for (int d = 1; d <= 7; d++) {
            times[d - 1] = new AzDayTimes(d % 2 == 0, d, 60 * d, 30, 600 + d, 45, 1, 2);
        }
        logger.setOnlimeTimes(times);
        return logger;
    }

    @Test
    public void loggersWithLevelsSettingsAndDayTimes() {
        assertTrue(db.saveAzLogger(crs, bidiLogger(1001, 5001, 40)));
        assertTrue(db.saveAzLogger(crs, bidiLogger(1002, 5002, 5)));
        // an old, one-way logger takes its serial number as network number
        assertTrue(db.saveAzLogger(crs, new AcousticLogger(777, new Date(TODAY), new Date(TODAY), 0, 0, 1, 2, 0,
                "old", AcousticLogger.ONE_DAY_VERSION, levels(3, 8))));

        final AcousticLogger loaded = db.loadAcousticLogger(crs, 1001, 5001);
        assertEquals("valve 1001", loaded.getInfoText());
        assertEquals(14, loaded.getLevel().size());
        // Three days back lies inside the 14 stored days, so a level exists there and it holds 40.
        assertEquals(40, loaded.getLevelForDate(new LevelDate(TODAY - 3 * DAY)).getLevel());
        assertEquals(120, loaded.getMeasurStartTime());
        for (int d = 1; d <= 7; d++) {
            assertEquals(60 * d, loaded.getOnlineTime(d).getOnTimeOneON());
        }
        // the leak state comes from the stored levels
        loaded.updateLeakstate();
        assertEquals(AcousticLogger.LEAK_STATE_LEAK, loaded.getLeakState());
        final AcousticLogger quiet = db.loadAcousticLogger(crs, 1002, 5002);
        quiet.updateLeakstate();
        assertEquals(AcousticLogger.LEAK_STATE_NO_LEAK, quiet.getLeakState());

        // levels are stored at 04:00 of their day; three days fall into this window
        final List<AzLoggerLevel> window = db.loadAzLevel(crs, 1001, 5001, TODAY - 2 * DAY, TODAY + DAY);
        // From TODAY - 2 * DAY to TODAY + DAY, the 04:00 levels of days -2, -1 and 0 lie inside,
        // while that of day -3 falls before the start.
        assertEquals(3, window.size());

        // saving again updates the row instead of adding one
        final AcousticLogger changed = bidiLogger(1001, 5001, 40);
        changed.setInfoText("hydrant");
        assertTrue(db.saveAzLogger(crs, changed));
        assertEquals("hydrant", db.loadAcousticLogger(crs, 1001, 5001).getInfoText());
        // Still three loggers, the two bidi ones and the old one, so the second save of 1001/5001
        // added no row.
        assertEquals(3, db.loadAcousticLoggers(crs).size());

        // filter: network numbers from 5000 on only
        final ArrayList<AcousticLogger> bidi = new ArrayList<>();
        // The old logger, stored with 777 as network number, is left out, and 5002 comes back
        // ahead of 5001.
        assertTrue(db.loadAcousticLoggers(bidi::add, crs, 1, 10, 0, 0, 14));
        assertEquals(2, bidi.size());
        assertEquals(5002, bidi.get(0).getNetworkNumber());

        // delete removes the logger with its levels, settings and day times
        assertTrue(db.deleteAzLoggerFromDb(crs, bidiLogger(1001, 5001, 40)));
        assertNull(db.loadAcousticLogger(crs, 1001, 5001));
        // Child rows are counted by ACOUSTIC_LOGGER_ID 1, the id this test expects for the first
        // logger saved.
        assertEquals(0, count(TableDefinitionAzLoggerLevel.CONTENT_URI, "ACOUSTIC_LOGGER_ID", 1));
        assertEquals(0, count(TableDefinitionDayTimes.CONTENT_URI, "ACOUSTIC_LOGGER_ID", 1));
        // a logger that is not stored
        assertFalse(db.deleteAzLoggerFromDb(crs, bidiLogger(1001, 5001, 40)));
        // An unknown logger gives null for its levels, not an empty list.
        assertNull(db.loadAzLevel(crs, 4242, 4242, 0, TODAY));
    }

    /**
     * Counts the rows of any table whose column equals the value, without going through
     * DbTransactionManager.
     */
    private int count(final android.net.Uri uri, final String column, final int value) {
        try (Cursor c = crs.query(uri, null, column + " = ?", new String[]{String.valueOf(value)}, null)) {
            return c.getCount();
        }
    }

    @Test
    public void receivedLoggers() {
        db.saveAzLogger(crs, bidiLogger(1001, 5001, 40));
        db.saveAzLogger(crs, bidiLogger(1002, 5002, 5));
        // Logger 1001/5001 is received twice, so the newest date over all received rows is TODAY +
        // 9000.
        assertTrue(db.saveReceivedLogger(crs, 1001, 5001, TODAY + 1000));
        assertTrue(db.saveReceivedLogger(crs, 1002, 5002, TODAY + 5000));
        assertTrue(db.saveReceivedLogger(crs, 1001, 5001, TODAY + 9000));
        // unknown logger
        assertFalse(db.saveReceivedLogger(crs, 9, 9, TODAY));
        assertEquals(TODAY + 9000, db.loadNewestReceivedLoggerDate(crs).getTime());

        final ArrayList<AcousticLogger> received = new ArrayList<>();
        // Three receipts yield two loggers, one per logger, and 1001 comes first.
        assertTrue(db.loadReceivedLogger(received::add, crs, 10, 0, 0, 14));
        assertEquals(2, received.size());
        assertEquals(1001, received.get(0).getSerialNumber());

        // Deleting the received loggers clears their dates but keeps the loggers themselves.
        db.deleteReceivedLoggers(crs);
        assertNull(db.loadNewestReceivedLoggerDate(crs));
        assertNotNull(db.loadAcousticLogger(crs, 1002, 5002));
    }

    @Test
    public void receivedLoggerCarriesItsOwnSettings() {
        db.saveAzLogger(crs, bidiLogger(1001, 5001, 40));
        final AcousticLogger second = bidiLogger(1002, 5002, 5);
        second.setMeasurStartTime(300);
        db.saveAzLogger(crs, second);
        // only the second logger is received, so its received row and its logger row differ in id
        assertTrue(db.saveReceivedLogger(crs, 1002, 5002, TODAY + 5000));

        final ArrayList<AcousticLogger> received = new ArrayList<>();
        assertTrue(db.loadReceivedLogger(received::add, crs, 10, 0, 0, 14));
        assertEquals(1, received.size());
        assertEquals(1002, received.get(0).getSerialNumber());
        // 300 is the second logger's own start time, not the 120 of the first, so the settings
        // belong to logger 1002 even though its received row id and its logger row id differ.
        assertEquals(300, received.get(0).getMeasurStartTime());
    }

    /**
     * The entry's second number is 100000 + net, and the sine's phase depends on net, so entries
     * for different nets carry different signals; start sets the time values of its correlation
     * time and result.
     */
    static EntryItem entry(final int net, final long start) {
        final EntryItem item = new EntryItem(0, 100000 + net, net);
        item.setCorrealtionTimeInfo(new CorrelationTime(3, 4, 0, start, start + 1000, 0));
        item.setCorrelationResult(new CorrelationResult(3, 4, 0, start, 4096, start + 5000, 0,
                false, false, true, false, false, true, true, true, false, false, (byte) 1));
        final int[] signal = new int[6000];
        for (int i = 0; i < signal.length; i++) {
            signal[i] = (int) (1000 * Math.sin(i * 0.3 + net));
        }
        item.setCorrelationTimeSignal(signal);
        return item;
    }

    @Test
    public void correlationItems() {
        final CorrelationItemV2 first = new CorrelationItemV2(entry(5001, 1000), entry(5002, 1000));
        // Only the first item gets a pipe section, and its 120f must come back at index 1 of
        // getPipeSection(0).
        first.setPipeSection(0, 1, 120f, 100f, 1200);
        final CorrelationItemV2 second = new CorrelationItemV2(entry(5003, 2000), entry(5004, 2000));
        assertTrue(db.saveCorrelationItemV2(crs, first));
        assertTrue(db.saveCorrelationItemV2(crs, second));
        // A null item is refused with false rather than an exception.
        assertFalse(db.saveCorrelationItemV2(crs, null));

        final CorrelationItemV2 loaded = db.loadCorrelationItemV2(crs, first.getItemID());
        assertEquals(first.getItemID(), loaded.getItemID());
        assertEquals(120f, loaded.getPipeSection(0)[1].floatValue(), 0f);
        assertEquals(6000, loaded.getLoggerItemA().getCorrelationTimeSignal().length);

        final ArrayList<CorrItemPreview> previews = new ArrayList<>();
        // With 10 and Long.MAX_VALUE, both saved items come back as previews.
        assertTrue(db.loadCorrItemPreview(crs, 10, Long.MAX_VALUE, previews::add));
        assertEquals(2, previews.size());

        assertTrue(db.deleteCorrelationItemV2FromDb(crs, first));
        assertNull(db.loadCorrelationItemV2(crs, first.getItemID()));
        // Delete also accepts an item id string, and an unknown id returns false.
        assertFalse(db.deleteCorrelationItemV2FromDb(crs, "no-such-item"));
        // One item id remains after the first item is deleted.
        assertEquals(1, db.loadCorrelationItemV2ItemsIDs(crs).size());
    }

    static FullFirmwareUpdate firmware(final int id, final String device, final String version) {
        final FirmwareUpdate update = new FirmwareUpdate(device, new Date(TODAY), 218, version, 1f, 9f, 1f, 3f,
                "desc", "notes", "http://127.0.0.1/n", "http://127.0.0.1/f.bin", "http", "bin", "STABLE");
        final FullFirmwareUpdate full = new FullFirmwareUpdate(id, update);
        // The fourth data byte is the id, so a loaded update can be traced back to the one saved.
        full.setUpdateData(new byte[]{1, 2, 3, (byte) id});
        return full;
    }

    @Test
    public void firmwareUpdates() {
        assertTrue(db.saveFullFirmwareUpdateInDB(crs, firmware(7, "SM", "2.18")));
        assertTrue(db.saveFullFirmwareUpdateInDB(crs, firmware(8, "SM", "2.19")));
        assertTrue(db.saveFullFirmwareUpdateInDB(crs, firmware(9, "AZ", "1.05")));
        // An update without update info is refused.
        assertFalse(db.saveFullFirmwareUpdateInDB(crs, new FullFirmwareUpdate(10, null)));

        // Loads by device class return the two SM updates and leave the AZ one apart.
        assertEquals(2, db.loadFullFirmwareUpdatesFromDB(crs, "SM").length);
        // A single load takes the id as a string.
        final FullFirmwareUpdate loaded = db.loadFullFirmwareUpdateFromDB(crs, "9");
        assertEquals("1.05", loaded.getFirmwareUpdate().getVersionString());
        assertEquals(9, loaded.getUpdateData()[3]);

        // A newly built update with id 7 removes the stored one.
        db.deleteFullFirmwareUpdate(crs, firmware(7, "SM", "2.18"));
        assertEquals(1, db.loadFullFirmwareUpdatesFromDB(crs, "SM").length);
        db.deleteAllFullFirmwareUpdate(crs, "SM");
        // With no SM updates left, the array load returns null, while the AZ update stays.
        assertNull(db.loadFullFirmwareUpdatesFromDB(crs, "SM"));
        assertNotNull(db.loadFullFirmwareUpdateFromDB(crs, "9"));
    }

    @Test
    public void emptyFirmwareDownloadKeepsItsUpdateInfo() {
        final FullFirmwareUpdate empty = firmware(11, "SM", "2.20");
        // Empty update data still saves, and loading it returns the update info with no loading
        // exception.
        empty.setUpdateData(new byte[0]);
        assertTrue(db.saveFullFirmwareUpdateInDB(crs, empty));
        final FullFirmwareUpdate loaded = db.loadFullFirmwareUpdateFromDB(crs, "11");
        assertNull(loaded.getLoadingException());
        assertEquals("2.20", loaded.getFirmwareUpdate().getVersionString());
    }
}
