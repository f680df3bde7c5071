/*
 * Runs the WaterCloud jobs through the app's screens against a WaterCloudServer on the same host.
 * Each test starts a fresh server with coding 34 and registers this device's colon-free ID under
 * super user 41 and user 7. Every activity a test opens is kept in screens, so the teardown can
 * close them all before the server stops. Pairing goes through either the settings dialog with a
 * shown QR code or WaterCloudHost.pair in launchPaired. Tests then check the stored account, the
 * loggers imported into the database, and the records and wave files the server received.
 */
package de.zalderen.aza_oad.view.activitys;

import static de.zalderen.aza_oad.view.activitys.ScreenHost.chooseItem;
import static de.zalderen.aza_oad.view.activitys.ScreenHost.latest;
import static de.zalderen.aza_oad.view.activitys.ScreenHost.nextStarted;
import static de.zalderen.aza_oad.view.activitys.ScreenHost.saveLogger;
import static de.zalderen.aza_oad.view.activitys.ScreenHost.tap;
import static de.zalderen.aza_oad.view.activitys.ScreenHost.text;
import static de.zalderen.aza_oad.view.dialog.WaterCloudHost.entry;
import static de.zalderen.aza_oad.view.dialog.WaterCloudHost.idle;
import static de.zalderen.aza_oad.view.dialog.WaterCloudHost.pair;
import static de.zalderen.aza_oad.view.dialog.WaterCloudHost.showQrCode;
import static de.zalderen.aza_oad.view.dialog.WaterCloudHost.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import de.zalderen.aza_oad.R;
import de.zalderen.aza_oad.model.correlation.CorrelationItemV2;
import de.zalderen.aza_oad.model.db.DbTransactionManager;
import de.zalderen.fast_connections.model.MyApplication;
import de.zalderen.fast_connections.model.PreferenceManager;
import de.zalderen.fast_connections.model.WaterCloudAccount;
import de.zalderen.fast_connections.model.ioDevices.bidi.logger.AcousticLogger;
import de.zalderen.fast_connections.view.DialogImportWatercloudAccount;
import de.zalderen.stubs.watercloud.WaterCloudServer;

import java.util.ArrayList;
import java.util.List;

/**
 * The WaterCloud jobs from their screens against the server stand-in: pairing from the WaterCloud
 * settings' tile 150 and its reset; from the start screen's import/export menu the
 * logger import, the upload of logger data and of correlation recordings.
 */
@RunWith(RobolectricTestRunner.class)
public class WaterCloudScreensTest {

    /**
     * These numbers are shared by setUp, the server's fixtures and the assertions; the super user
     * also appears in the uploaded HW- sender field.
     */
    private static final int SUPER_USER = 41;
    private static final int USER = 7;

    private WaterCloudServer server;
    private String deviceId;
    /**
     * Every controller made by launch is added here in order, and tearDown closes all of them.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        ScreenHost.grantAll();
        ScreenHost.grant(Manifest.permission.CAMERA);
        deviceId = MyApplication.getDeviceID().replace(":", "");
        server = new WaterCloudServer(34);
        server.start();
        server.addDevice(SUPER_USER, USER, deviceId);
    }

    @After
    public void tearDown() {
        ScreenHost.close(screens.toArray(new ActivityController<?>[0]));
        server.stop();
    }

    @Test
    public void pairFromTheWaterCloudSettingsThenReset() throws Exception {
        StartScreenActivity start = launch(StartScreenActivity.class, null);
        tap(start, R.id.fralayout_start_screen_settings);
        // Each screen starts the next one itself; nextStarted returns the intent it started, so
        // the next activity is built with exactly that intent.
        SettingsOverviewActivity settings = launch(SettingsOverviewActivity.class, nextStarted(start));
        ((GridView) settings.findViewById(R.id.gv_grid_view)).performItemClick(null, 1, 0);   // tile 101
        WatercloudSettingsActivity cloud = launch(WatercloudSettingsActivity.class, nextStarted(settings));
        ((GridView) cloud.findViewById(R.id.gv_grid_view)).performItemClick(null, 0, 0);   // tile 150: connect
        // dialog() idles the looper and asserts that the latest dialog is showing; that dialog is
        // the DialogImportWatercloudAccount cast below.
        Dialog dialog = ScreenHost.dialog();
        // The server builds the QR text for super user 41, user 7 and this device, and it is
        // handed to the dialog as if it had been scanned.
        showQrCode((DialogImportWatercloudAccount) dialog, server.accountQrText(SUPER_USER, USER, deviceId));

        // The account is stored after a background request, so the test waits until it appears in
        // the preferences.
        waitUntil(() -> PreferenceManager.getInstance().getWaterCloudAccount() != null);
        WaterCloudAccount account = PreferenceManager.getInstance().getWaterCloudAccount();
        // The stored account must name the server's host and carry super user 41 and coding 34,
        // the values the server was created and registered with.
        assertEquals(server.getHostName(), account.getHostName());
        assertEquals(SUPER_USER, account.getSuperUserID());
        assertEquals(34, account.getNetworkConnectionCoding());
        assertEquals(String.valueOf(SUPER_USER), text(dialog, de.zalderen.fast_connections.R.id.tv_import_watercloud_superuser_id));

        // reset the pairing, confirm
        dialog.findViewById(de.zalderen.fast_connections.R.id.bt_import_watercloud_clear_connection).performClick();
        idle();
        // Clearing asks for confirmation in an AlertDialog; only the positive button removes the
        // account, and then the dialog's super-user field is emptied too.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertNull(PreferenceManager.getInstance().getWaterCloudAccount());
        assertEquals("", text(dialog, de.zalderen.fast_connections.R.id.tv_import_watercloud_superuser_id));
    }

    @Test
    public void importLoggersOfAChosenDistrict() throws Exception {
        // Two districts with one logger in North and three in South, so choosing South must offer
        // exactly three loggers and none of North's.
        server.addDistrict(SUPER_USER, 1, "North");
        server.addDistrict(SUPER_USER, 2, "South");
        server.addLogger(SUPER_USER, "North", 6001, 100, 52.1, 13.1, 40, 1, 0, 3, 4);
        server.addLogger(SUPER_USER, "South", 6101, 150, 52.2, 13.2, 41, 1, 1, 5, 6);
        server.addLogger(SUPER_USER, "South", 6102, 200, 52.3, 13.3, 42, 1, 1, 5, 6);
        server.addLogger(SUPER_USER, "South", 6103, 80, 52.4, 13.4, 43, 1, 1, 5, 6);
        // launchPaired pairs only after the screen is up, so the start screen is created without
        // an account.
        StartScreenActivity start = launchPaired();
        tap(start, R.id.fralayout_start_screen_import_export);
        chooseItem(1);
        Dialog dialog = latest();
        // Search loads the district names from the server in the background; South, added second,
        // is expected at spinner position 1.
        dialog.findViewById(R.id.bt_dialog_download_logger_search).performClick();
        Spinner districts = dialog.findViewById(R.id.sp_dialog_download_logger_districts);
        waitUntil(() -> districts.getCount() == 2);
        assertEquals("South", districts.getItemAtPosition(1));

        districts.setSelection(1);
        ListView list = dialog.findViewById(R.id.lv_dialog_download_logger_logger);
        // The wait also needs three child views, because row views exist only after layout and the
        // click below targets the second child.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3 && list.getChildCount() == 3);
        list.getChildAt(1).performClick();   // leave out 6102
        // Accept stores the rows still chosen: 6101 and 6103, while 6102 was toggled off and 6001
        // belongs to North.
        dialog.findViewById(R.id.bt_dialog_download_logger_districts_accept).performClick();
        idle();

        ContentResolver crs = start.getContentResolver();
        // A null from loadAcousticLogger means no logger with that number was stored.
        AcousticLogger imported = DbTransactionManager.getInstance().loadAcousticLogger(crs, 6103, 6103);
        assertNotNull(imported);
        // The latitude 52.4 given to addLogger for 6103 must arrive unchanged, within 1e-9.
        assertEquals(52.4, imported.getLatitude(), 1e-9);
        assertNotNull(DbTransactionManager.getInstance().loadAcousticLogger(crs, 6101, 6101));
        assertNull(DbTransactionManager.getInstance().loadAcousticLogger(crs, 6102, 6102));
        assertNull(DbTransactionManager.getInstance().loadAcousticLogger(crs, 6001, 6001));
        // The import also switches on the receiving lock for new loggers.
        assertTrue(PreferenceManager.getInstance().isReceivingLockForNewLoggerEnabled());
    }

    @Test
    public void uploadLoggerDataForAPeriod() throws Exception {
        // Two loggers with 30 days of levels 22 and 35, stored before the screen starts, so the
        // 14-day period is full for both.
        saveLogger(31001, 5001, 22, 30);
        saveLogger(31002, 5002, 35, 30);
        StartScreenActivity start = launchPaired();
        tap(start, R.id.fralayout_start_screen_import_export);
        chooseItem(2);
        chooseItem(0);   // the last 14 days
        // The upload dialog is built in the background after the period is chosen, so the test
        // waits for its send button.
        waitUntil(() -> latest().findViewById(R.id.bt_send_logger_to_cloud_send) != null);
        Dialog dialog = latest();
        dialog.findViewById(R.id.bt_send_logger_to_cloud_send).performClick();
        // Each logger becomes one record on the server, so two records mean both uploads arrived.
        waitUntil(() -> server.getLoggerRecords().size() == 2);

        String[] record = server.getLoggerRecords().get(0);
        // Field 2 is "HW-", the super user, "-" and the device ID, e.g. HW-41-<id>; field 25 holds
        // 14 levels, each followed by a dash, one per day, 22 or 35 depending on which logger came
        // first.
        assertEquals("HW-" + SUPER_USER + "-" + deviceId, record[2]);
        assertTrue(record[25], record[25].matches("(22-|35-){14}"));
        ListView sent = dialog.findViewById(R.id.lv_send_logger_to_cloud_logger_sent);
        // The sent list fills only after the server has answered, so it is waited for as well.
        waitUntil(() -> sent.getAdapter() != null && sent.getAdapter().getCount() == 2);
    }

    @Test
    public void uploadCorrelationRecordingsAsWav() throws Exception {
        StartScreenActivity start = launchPaired();
        // One correlation item built from WaterCloudHost.entry for 5001 and 5002 is stored before
        // the upload, giving two recordings to send.
        assertTrue(DbTransactionManager.getInstance().saveCorrelationItemV2(start.getContentResolver(),
                new CorrelationItemV2(entry(5001), entry(5002))));
        tap(start, R.id.fralayout_start_screen_import_export);
        chooseItem(3);
        waitUntil(() -> latest().findViewById(R.id.bt_send_logger_to_cloud_send) != null);
        latest().findViewById(R.id.bt_send_logger_to_cloud_send).performClick();
        // A wave info may arrive before its data, so the wait needs two infos and stored data for
        // every one of their keys.
        waitUntil(() -> server.getWaveInfos().size() == 2
                && server.getWaveInfos().keySet().stream().allMatch(uuid -> server.getWaveData(uuid) != null));

        for (String[] info : server.getWaveInfos().values()) {
            // Field 3 of an info is the key its data is stored under; each file must start with
            // the RIFF header of a WAV file, and field 0 must name one of the two entries.
            byte[] wav = server.getWaveData(info[3]);
            assertEquals("RIFF", new String(wav, 0, 4, "US-ASCII"));
            assertTrue(info[0].equals("5001") || info[0].equals("5002"));
        }
    }

    private <T extends Activity> T launch(Class<T> type, Intent intent) {
        // setup() brings the activity to resumed; the controller is kept so tearDown can close it.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        screens.add(controller);
        return controller.get();
    }

    private StartScreenActivity launchPaired() throws Exception {
        StartScreenActivity start = launch(StartScreenActivity.class, null);
        pair(server, SUPER_USER, USER, deviceId);
        return start;
    }
}
