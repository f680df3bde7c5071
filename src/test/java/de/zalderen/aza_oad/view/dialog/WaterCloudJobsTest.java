package de.zalderen.aza_oad.view.dialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.media.Image;
import android.os.Looper;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import de.zalderen.aza_oad.R;
import de.zalderen.aza_oad.model.db.DbTransactionManager;
import de.zalderen.aza_oad.model.wav.WaterCloudWaveFile;
import de.zalderen.aza_oad.model.wav.WaveFileUtilities;
import de.zalderen.fast_connections.model.MyApplication;
import de.zalderen.fast_connections.model.PreferenceManager;
import de.zalderen.fast_connections.model.WaterCloudAccount;
import de.zalderen.fast_connections.model.crypto.Rc4;
import de.zalderen.fast_connections.model.ioDevices.bidi.CorrelationResult;
import de.zalderen.fast_connections.model.ioDevices.bidi.CorrelationTime;
import de.zalderen.fast_connections.model.ioDevices.bidi.EntryItem;
import de.zalderen.fast_connections.model.ioDevices.bidi.logger.AcousticLogger;
import de.zalderen.fast_connections.model.ioDevices.bidi.logger.AzLoggerLevel;
import de.zalderen.fast_connections.model.ioDevices.bidi.logger.LevelDate;
import de.zalderen.fast_connections.model.net.NetworkConnectionPost;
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
        pair();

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
        pair();
        SendLoggerToCloudDialog dialog = new SendLoggerToCloudDialog(activity, storedLoggers(5001, 5002));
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
        pair();
        SendLoggerToCloudDialog dialog = new SendLoggerToCloudDialog(activity, storedLoggers(5001));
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
        pair();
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

    /** The account of the server's QR code, stored as the pairing stores it. */
    private void pair() throws Exception {
        ArrayList<String> fields = NetworkConnectionPost.getParesedDataFromString(
                Rc4.getDecodedString(server.accountQrText(SUPER_USER, USER, deviceId)), "\\|", "<rsSet>", "</rsSet>");
        assertTrue(PreferenceManager.getInstance().setWaterCloudAccount(
                WaterCloudAccount.getWaterCloudAccountFromArrayList("test device", fields, 34)));
    }

    /** Loggers with 14 days of levels up to today, saved and loaded back as the upload loads them. */
    private AcousticLogger[] storedLoggers(int... networkNumbers) {
        ContentResolver crs = activity.getContentResolver();
        long today = System.currentTimeMillis();
        for (int net : networkNumbers) {
            HashMap<LevelDate, AzLoggerLevel> levels = new HashMap<>();
            for (int day = 0; day < 14; day++) {
                LevelDate date = new LevelDate(today - day * 86400000L);
                levels.put(date, new AzLoggerLevel((short) 40, (short) 0, date, (byte) 3));
            }
            assertTrue(DbTransactionManager.getInstance().saveAzLogger(crs, new AcousticLogger(net + 1000, net, new Date(today),
                    new Date(today), 0, 0, 10, 20, 0, "valve", AcousticLogger.FOURTEEN_DAY_VERSION, levels, 1, 3600)));
        }
        ArrayList<AcousticLogger> loaded = DbTransactionManager.getInstance().loadAcousticLoggersWithLevelDates(crs);
        return loaded.toArray(new AcousticLogger[0]);
    }

    /** One logger side of a finished correlation. */
    private static EntryItem entry(int net) {
        long start = System.currentTimeMillis() - 3600000L;
        EntryItem item = new EntryItem(0, 100000 + net, net);
        item.setCorrealtionTimeInfo(new CorrelationTime(3, 4, 0, start, start + 1000, 0));
        item.setCorrelationResult(new CorrelationResult(3, 4, 0, start, 4096, start + 5000, 0,
                false, false, true, false, false, true, true, true, false, false, (byte) 1));
        int[] signal = new int[2000];
        for (int i = 0; i < signal.length; i++) {
            signal[i] = (int) (1000 * Math.sin(i * 0.3 + net));
        }
        item.setCorrelationTimeSignal(signal);
        return item;
    }

    private static String alertMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private DialogImportWatercloudAccount openImportDialog() {
        DialogImportWatercloudAccount dialog = new DialogImportWatercloudAccount(activity, MyApplication.getDeviceID());
        dialog.show();
        idle();
        return dialog;
    }

    /**
     * The camera's still arrives as a JPEG image; the dialog's own camera view decodes it with
     * its zxing reader and hands the text to onQrCodeReaded.
     */
    private static void showQrCode(DialogImportWatercloudAccount dialog, String qrText) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(qrText, BarcodeFormat.QR_CODE, 320, 320,
                Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
        Bitmap bitmap = Bitmap.createBitmap(matrix.getWidth(), matrix.getHeight(), Bitmap.Config.ARGB_8888);
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                bitmap.setPixel(x, y, matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
            }
        }
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 95, jpeg);
        Field camView = DialogImportWatercloudAccount.class.getDeclaredField("camView");
        camView.setAccessible(true);
        Object view = camView.get(dialog);
        Method decodeImage = view.getClass().getDeclaredMethod("decodeImage", Image.class);
        decodeImage.setAccessible(true);
        decodeImage.invoke(view, new StillImage(jpeg.toByteArray()));
    }

    /** A JPEG still as the camera's ImageReader hands it over: one plane. */
    private static final class StillImage extends Image {
        private final byte[] jpeg;

        StillImage(byte[] jpeg) {
            this.jpeg = jpeg;
        }

        @Override public int getFormat() { return android.graphics.ImageFormat.JPEG; }
        @Override public int getWidth() { return 320; }
        @Override public int getHeight() { return 320; }
        @Override public long getTimestamp() { return 0; }
        @Override public int getTransform() { return 0; }
        @Override public int getScalingMode() { return 0; }
        @Override public void close() { }

        @Override
        public Plane[] getPlanes() {
            return new Plane[]{new Plane() {
                @Override public int getRowStride() { return 0; }
                @Override public int getPixelStride() { return 0; }
                @Override public ByteBuffer getBuffer() { return ByteBuffer.wrap(jpeg); }
            }};
        }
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

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /** Runs the main looper until the condition holds (the HTTP calls run on AsyncTask threads). */
    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }
}
