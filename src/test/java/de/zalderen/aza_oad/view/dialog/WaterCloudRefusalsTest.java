/*
 * Two refusal paths of the WaterCloud, each run against a fresh server object that setUp starts
 * with coding 34 and with this device registered. The QR test scans a code made by a second server
 * for another device ID and expects the wrong-device alert with no account stored. The upload test
 * pairs with a server that does not know the device and waits for the refused logger in the failed
 * list. It then registers the device and confirms sending again.
 */
package de.zalderen.aza_oad.view.dialog;

import static de.zalderen.aza_oad.view.dialog.WaterCloudHost.idle;
import static de.zalderen.aza_oad.view.dialog.WaterCloudHost.pair;
import static de.zalderen.aza_oad.view.dialog.WaterCloudHost.showQrCode;
import static de.zalderen.aza_oad.view.dialog.WaterCloudHost.storedLoggers;
import static de.zalderen.aza_oad.view.dialog.WaterCloudHost.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import de.zalderen.aza_oad.R;
import de.zalderen.fast_connections.model.MyApplication;
import de.zalderen.fast_connections.model.PreferenceManager;
import de.zalderen.fast_connections.view.DialogImportWatercloudAccount;
import de.zalderen.stubs.watercloud.WaterCloudServer;

/**
 * What the WaterCloud refuses, against the server stand-in: the QR code of another device,
 * and an upload that the server answers with INSERT_NOT_OK, whose loggers can then be sent again.
 */
@RunWith(RobolectricTestRunner.class)
public class WaterCloudRefusalsTest {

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
        // Colons are stripped for the ID given to the server, whereas openImportDialog passes the
        // raw ID to the dialog.
        deviceId = MyApplication.getDeviceID().replace(":", "");
        server = new WaterCloudServer(34);
        server.start();
        // refusedUploadIsSentAgain swaps this server for one with no registered device.
        server.addDevice(SUPER_USER, USER, deviceId);
    }

    @After
    public void tearDown() {
        // Stops whichever server the field holds, including the replacement made in
        // refusedUploadIsSentAgain.
        server.stop();
    }

    @Test
    public void qrCodeOfAnotherDeviceIsRefused() throws Exception {
        DialogImportWatercloudAccount dialog = openImportDialog();
        WaterCloudServer aes = new WaterCloudServer(68);   // an AES coded code (version 1 layout)
        aes.start();
        showQrCode(dialog, aes.accountQrText(SUPER_USER, USER, "999999999999"));
        // The second server is only needed to produce the QR text, so it is stopped right after
        // the still is decoded.
        aes.stop();
        // The refusal appears asynchronously as an alert dialog, so the test waits for one to
        // exist before reading its message.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(activity.getString(R.string.import_watercloud_wrong_device_id), alertMessage());
        assertNull(PreferenceManager.getInstance().getWaterCloudAccount());
    }

    /** An INSERT_NOT_OK reply puts the loggers in the failed list; they can be sent again. */
    @Test
    public void refusedUploadIsSentAgain() throws Exception {
        server.stop();
        server = new WaterCloudServer(34);   // the device is not registered there
        server.start();
        // Pairing succeeds even though the device is unknown, because pair stores the account from
        // the QR text without contacting the server.
        pair(server, SUPER_USER, USER, deviceId);
        SendLoggerToCloudDialog dialog = new SendLoggerToCloudDialog(activity, storedLoggers(activity, 5001));
        dialog.show();
        idle();
        dialog.findViewById(R.id.bt_send_logger_to_cloud_send).performClick();
        ListView failed = dialog.findViewById(R.id.lv_send_logger_to_cloud_logger_fail);
        // One logger was passed in, so a count of 1 means it landed in the failed list; the null
        // check covers the time before the list has an adapter.
        waitUntil(() -> failed.getAdapter() != null && failed.getAdapter().getCount() == 1);
        assertTrue(server.getLoggerRecords().isEmpty());

        // With the device registered, the second send can be accepted and stored as a record.
        server.addDevice(SUPER_USER, USER, deviceId);
        dialog.findViewById(R.id.bt_send_logger_to_cloud_send).performClick();
        idle();
        // The second click opens a question dialog, taken as the latest dialog after idle; its
        // confirm button starts the resend.
        Dialog question = ShadowDialog.getLatestDialog();
        question.findViewById(de.zalderen.artprogressdialog.R.id.confirm_button).performClick();
        waitUntil(() -> server.getLoggerRecords().size() == 1);
    }

    // ---------------------------------------------------------------- helpers

    private static String alertMessage() {
        // Called only after waitUntil has seen an alert, since there would otherwise be no latest
        // alert dialog to read.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private DialogImportWatercloudAccount openImportDialog() {
        DialogImportWatercloudAccount dialog = new DialogImportWatercloudAccount(activity, MyApplication.getDeviceID());
        dialog.show();
        idle();
        return dialog;
    }
}
