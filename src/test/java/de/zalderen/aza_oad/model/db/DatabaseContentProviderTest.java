/*
 * Exercises DatabaseContentProvider through the application ContentResolver. The first test uses
 * plain insert, query, getType, update and delete calls on the firmware table; the second runs a
 * DatabaseHelper upgrade that must carry saved loggers and correlation items across. Before each
 * test, setUp initialises the PreferenceManager singleton with an activity, ahead of any database
 * call. The upgrade test takes its logger and entries from the static builders of
 * DbTransactionManagerTest, so changing those builders changes what is stored here.
 */
package de.zalderen.aza_oad.model.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import de.zalderen.aza_oad.model.correlation.CorrelationItemV2;
import de.zalderen.fast_connections.model.PreferenceManager;
import de.zalderen.fast_connections.model.ioDevices.bidi.EntryItem;

/**
 * DatabaseContentProvider serves the registered tables under its authority, and DbBackup carries
 * loggers and correlation items over a database upgrade from version 6.
 */
@RunWith(RobolectricTestRunner.class)
public class DatabaseContentProviderTest {

    private ContentResolver crs;

    @Before
    public void setUp() {
        crs = RuntimeEnvironment.getApplication().getContentResolver();
        final Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        PreferenceManager.getInstance().initPreferenceManager(activity, "de.zalderen.aza_oad");
    }

    @Test
    public void providerServesTheTables() {
        final ContentValues values = new ContentValues();
        values.put("targetDeviceClass", "SM");
        values.put("firmwareID", 5);
        values.put("versionString", "1.0");
        // The returned uri ends in the new row id; the expected id 1 requires the table to be
        // empty when the test starts.
        final Uri row = crs.insert(TableDefinitionFullFirmwareUpdate.CONTENT_URI, values);
        assertEquals("content://.model.db.DatabaseContentProvider/fullFirmwareUpdate/1", row.toString());
        values.put("firmwareID", 6);
        crs.insert(TableDefinitionFullFirmwareUpdate.CONTENT_URI, values);

        // Selection arguments are strings; only the second insert has firmwareID 6, so exactly one
        // row matches.
        try (Cursor c = crs.query(TableDefinitionFullFirmwareUpdate.CONTENT_URI, null, "firmwareID = ?", new String[]{"6"}, null)) {
            assertEquals(1, c.getCount());
        }
        // getType returns the directory type followed by the table name.
        assertEquals(ContentResolver.CURSOR_DIR_BASE_TYPE + "/azloggers", crs.getType(TableDefinitionAzLogger.CONTENT_URI));
        final ContentValues version = new ContentValues();
        version.put("versionString", "2.0");
        // An update without a selection touches both rows and returns 2; the delete by firmwareID
        // 5 removes only the first row.
        assertEquals(2, crs.update(TableDefinitionFullFirmwareUpdate.CONTENT_URI, version, null, null));
        assertEquals(1, crs.delete(TableDefinitionFullFirmwareUpdate.CONTENT_URI, "firmwareID = ?", new String[]{"5"}));

        // a table the provider does not know
        try {
            // An unknown table name under the provider's authority must raise
            // IllegalArgumentException; reaching fail() means the query was accepted.
            crs.query(Uri.parse("content://" + DatabaseContentProvider.AUTHORITY + "/nosuchtable"), null, null, null, null);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void backupKeepsLoggersAndCorrelationsOverTheUpgrade() {
        final DbTransactionManager db = DbTransactionManager.getInstance();
        db.saveAzLogger(crs, DbTransactionManagerTest.bidiLogger(1001, 5001, 40));
        // a full read-out's parcel (here about 2.4 MB) outgrows the default cursor window
        final EntryItem full = DbTransactionManagerTest.entry(5001, 1000);
        full.setCorrelationTimeSignal(new int[600000]);
        final CorrelationItemV2 item = new CorrelationItemV2(full, DbTransactionManagerTest.entry(5002, 1000));
        // The oversized row is saved before the upgrade, so the backup has to read it back.
        db.saveCorrelationItemV2(crs, item);

        // A new helper gets all seven table definitions, and onUpgrade is called directly on its
        // writable database rather than through a version change.
        final DatabaseHelper helper = new DatabaseHelper(RuntimeEnvironment.getApplication());
        helper.addTableDefinition(new TableDefinitionAzLogger());
        helper.addTableDefinition(new TableDefinitionAzLoggerLevel());
        helper.addTableDefinition(new TableDefinitionBidirectionSettings());
        helper.addTableDefinition(new TableDefinitionDayTimes());
        helper.addTableDefinition(new TableDefinitionCorrelationItemV2());
        helper.addTableDefinition(new TableDefinitionFullFirmwareUpdate());
        helper.addTableDefinition(new TableDefinitionReceivedLoggers());
        final SQLiteDatabase sql = helper.getWritableDatabase();
        // From version 6 the data survives: the logger returns with its 14 levels, start time 120
        // and an on time of 7 * 60 = 420 for day 7, all set by bidiLogger.
        helper.onUpgrade(sql, 6, 7);

        final de.zalderen.fast_connections.model.ioDevices.bidi.logger.AcousticLogger logger = db.loadAcousticLogger(crs, 1001, 5001);
        assertNotNull(logger);
        assertEquals(14, logger.getLevel().size());
        assertEquals(120, logger.getMeasurStartTime());
        assertEquals(7 * 60, logger.getOnlineTime(7).getOnTimeOneON());
        assertNotNull(db.loadCorrelationItemV2(crs, item.getItemID()));

        // an upgrade from a version without backup starts empty
        helper.onUpgrade(sql, 4, 7);
        assertNull(db.loadAcousticLogger(crs, 1001, 5001));
        // An empty result may come back either as null or as an empty list, and both pass.
        assertTrue(db.loadCorrelationItemV2ItemsIDs(crs) == null || db.loadCorrelationItemV2ItemsIDs(crs).isEmpty());
    }
}
