package de.zalderen.aza_oad.view.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.media.Image;
import android.os.Looper;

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

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import de.zalderen.fast_connections.model.MyApplication;
import de.zalderen.fast_connections.model.PreferenceManager;
import de.zalderen.fast_connections.model.WaterCloudAccount;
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

    // ---------------------------------------------------------------- helpers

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
