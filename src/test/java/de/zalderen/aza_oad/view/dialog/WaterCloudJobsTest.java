package de.zalderen.aza_oad.view.dialog;

import static de.zalderen.aza_oad.view.dialog.WaterCloudHost.entry;
import static de.zalderen.aza_oad.view.dialog.WaterCloudHost.idle;
import static de.zalderen.aza_oad.view.dialog.WaterCloudHost.pair;
import static de.zalderen.aza_oad.view.dialog.WaterCloudHost.showQrCode;
import static de.zalderen.aza_oad.view.dialog.WaterCloudHost.storedLoggers;
import static de.zalderen.aza_oad.view.dialog.WaterCloudHost.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import de.zalderen.aza_oad.R;
import de.zalderen.aza_oad.model.db.DbTransactionManager;
import de.zalderen.aza_oad.model.wav.WaterCloudWaveFile;
import de.zalderen.aza_oad.model.wav.WaveFileUtilities;
import de.zalderen.fast_connections.model.MyApplication;
import de.zalderen.fast_connections.model.PreferenceManager;
import de.zalderen.fast_connections.model.WaterCloudAccount;
import de.zalderen.fast_connections.model.ioDevices.bidi.logger.AcousticLogger;
import de.zalderen.fast_connections.view.DialogImportWatercloudAccount;
import de.zalderen.stubs.watercloud.WaterCloudServer;

/**
 * The WaterCloud jobs against the server stand-in: pairing (J48) and its reset (J49), logger
 * import (J7), logger upload (J8) and correlation upload (J9).
 */
@RunWith(RobolectricTestRunner.class)
public class WaterCloudJobsTest {

    private static final int SUPER_USER = 41;
    private static final int USER = 7;

    private WaterCloudServer server;
    private Activity activity;
    private String deviceId;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        PreferenceManager.getInstance().initPreferenceManager(activity, "de.zalderen.aza_oad");
        PreferenceManager.getInstance().clearWaterCloudAccount();
        deviceId = MyApplication.getDeviceID().replace(":", "");
        server = new WaterCloudServer(34);
        server.start();
        server.addDevice(SUPER_USER, USER, deviceId);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    // ---------------------------------------------------------------- J48, J49

    @Test
    public void pairFromQrCodeThenReset() throws Exception {
        DialogImportWatercloudAccount dialog = openImportDialog();
        showQrCode(dialog, server.accountQrText(SUPER_USER, USER, deviceId));

        waitUntil(() -> PreferenceManager.getInstance().getWaterCloudAccount() != null);
        WaterCloudAccount account = PreferenceManager.getInstance().getWaterCloudAccount();
        assertEquals(server.getHostName(), account.getHostName());
        assertEquals(SUPER_USER, account.getSuperUserID());
        assertEquals(34, account.getNetworkConnectionCoding());
        assertEquals(String.valueOf(SUPER_USER), text(dialog, de.zalderen.fast_connections.R.id.tv_import_watercloud_superuser_id));

        // J49: reset the pairing, confirm
        dialog.findViewById(de.zalderen.fast_connections.R.id.bt_import_watercloud_clear_connection).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertNull(PreferenceManager.getInstance().getWaterCloudAccount());
        assertEquals("", text(dialog, de.zalderen.fast_connections.R.id.tv_import_watercloud_superuser_id));
    }

    @Test
    public void qrCodeOfAnotherDeviceIsRefused() throws Exception {
        DialogImportWatercloudAccount dialog = openImportDialog();
        WaterCloudServer aes = new WaterCloudServer(68);   // an AES coded code (version 1 layout)
        aes.start();
        showQrCode(dialog, aes.accountQrText(SUPER_USER, USER, "999999999999"));
        aes.stop();
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(activity.getString(R.string.import_watercloud_wrong_device_id), alertMessage());
        assertNull(PreferenceManager.getInstance().getWaterCloudAccount());
    }

    // ---------------------------------------------------------------- J7

    @Test
    public void importLoggersOfAChosenDistrict() throws Exception {
        server.addDistrict(SUPER_USER, 1, "North");
        server.addDistrict(SUPER_USER, 2, "South");
        server.addLogger(SUPER_USER, "North", 6001, 100, 52.1, 13.1, 40, 1, 0, 3, 4);
        server.addLogger(SUPER_USER, "South", 6101, 150, 52.2, 13.2, 41, 1, 1, 5, 6);
        server.addLogger(SUPER_USER, "South", 6102, 200, 52.3, 13.3, 42, 1, 1, 5, 6);
        server.addLogger(SUPER_USER, "South", 6103, 80, 52.4, 13.4, 43, 1, 1, 5, 6);
        pair(server, SUPER_USER, USER, deviceId);

        DialogDownloadLogger dialog = new DialogDownloadLogger(activity);
        dialog.show();
        idle();
        dialog.findViewById(R.id.bt_dialog_download_logger_search).performClick();
        Spinner districts = dialog.findViewById(R.id.sp_dialog_download_logger_districts);
        waitUntil(() -> districts.getCount() == 2);
        assertEquals("South", districts.getItemAtPosition(1));

        districts.setSelection(1);
        ListView list = dialog.findViewById(R.id.lv_dialog_download_logger_logger);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3 && list.getChildCount() == 3);
        list.getChildAt(1).performClick();   // leave out 6102
        dialog.findViewById(R.id.bt_dialog_download_logger_districts_accept).performClick();
        idle();

        ContentResolver crs = activity.getContentResolver();
        AcousticLogger imported = DbTransactionManager.getInstance().loadAcousticLogger(crs, 6103, 6103);
        assertNotNull(imported);
        assertEquals(52.4, imported.getLatitude(), 1e-9);
        assertNotNull(DbTransactionManager.getInstance().loadAcousticLogger(crs, 6101, 6101));
        assertNull(DbTransactionManager.getInstance().loadAcousticLogger(crs, 6102, 6102));
        assertNull(DbTransactionManager.getInstance().loadAcousticLogger(crs, 6001, 6001));
        assertTrue(PreferenceManager.getInstance().isReceivingLockForNewLoggerEnabled());
    }

    // ---------------------------------------------------------------- J8

    @Test
    public void uploadLoggersWithTheirLevels() throws Exception {
        pair(server, SUPER_USER, USER, deviceId);
        SendLoggerToCloudDialog dialog = new SendLoggerToCloudDialog(activity, storedLoggers(activity, 5001, 5002));
        dialog.show();
        idle();
        dialog.findViewById(R.id.bt_send_logger_to_cloud_send).performClick();
        waitUntil(() -> server.getLoggerRecords().size() == 2);

        String[] record = server.getLoggerRecords().get(0);
        assertEquals("HW-" + SUPER_USER + "-" + deviceId, record[2]);
        assertTrue(record[25], record[25].startsWith("40-40-40-"));
        ListView sent = dialog.findViewById(R.id.lv_send_logger_to_cloud_logger_sent);
        waitUntil(() -> sent.getAdapter() != null && sent.getAdapter().getCount() == 2);
    }

    /** An INSERT_NOT_OK reply puts the loggers in the failed list; they can be sent again. */
    @Test
    public void refusedUploadIsSentAgain() throws Exception {
        server.stop();
        server = new WaterCloudServer(34);   // the device is not registered there
        server.start();
        pair(server, SUPER_USER, USER, deviceId);
        SendLoggerToCloudDialog dialog = new SendLoggerToCloudDialog(activity, storedLoggers(activity, 5001));
        dialog.show();
        idle();
        dialog.findViewById(R.id.bt_send_logger_to_cloud_send).performClick();
        ListView failed = dialog.findViewById(R.id.lv_send_logger_to_cloud_logger_fail);
        waitUntil(() -> failed.getAdapter() != null && failed.getAdapter().getCount() == 1);
        assertTrue(server.getLoggerRecords().isEmpty());

        server.addDevice(SUPER_USER, USER, deviceId);
        dialog.findViewById(R.id.bt_send_logger_to_cloud_send).performClick();
        idle();
        Dialog question = ShadowDialog.getLatestDialog();
        question.findViewById(de.zalderen.artprogressdialog.R.id.confirm_button).performClick();
        waitUntil(() -> server.getLoggerRecords().size() == 1);
    }

    // ---------------------------------------------------------------- J9

    @Test
    public void uploadCorrelationRecordingsAsWav() throws Exception {
        pair(server, SUPER_USER, USER, deviceId);
        WaterCloudWaveFile[] waves = {
                WaveFileUtilities.createWaveFileForWaterCloud(entry(5001)),
                WaveFileUtilities.createWaveFileForWaterCloud(entry(5002))};
        SendLoggerToCloudDialog dialog = new SendLoggerToCloudDialog(activity, waves);
        dialog.show();
        idle();
        dialog.findViewById(R.id.bt_send_logger_to_cloud_send).performClick();
        waitUntil(() -> server.getWaveData(waves[0].getUuid()) != null && server.getWaveData(waves[1].getUuid()) != null);

        assertEquals(2, server.getWaveInfos().size());
        assertEquals("5002", server.getWaveInfos().get(waves[1].getUuid())[0]);
        assertArrayEquals(waves[0].getWaveData(), server.getWaveData(waves[0].getUuid()));
    }

    // ---------------------------------------------------------------- helpers

    private static String alertMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private DialogImportWatercloudAccount openImportDialog() {
        DialogImportWatercloudAccount dialog = new DialogImportWatercloudAccount(activity, MyApplication.getDeviceID());
        dialog.show();
        idle();
        return dialog;
    }

    private static String text(Dialog dialog, int id) {
        return ((android.widget.TextView) dialog.findViewById(id)).getText().toString();
    }

    private static void answer(int button) {
        idle();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(alert);
        alert.getButton(button).performClick();
        idle();
    }
}
