/*
 * Test helpers for the WaterCloud dialog tests, all static on a class with a private constructor.
 * showQrCode renders text as a QR code and compresses it to JPEG. It then pushes the image through
 * the import dialog's private camera view by reflection, so the dialog's own decoding path runs.
 * pair skips the camera and puts the account from a server's QR text straight into the
 * PreferenceManager singleton. storedLoggers and entry build the data an upload sends, while idle
 * and waitUntil drive Robolectric's main looper as the HTTP calls finish on other threads. The
 * tests call initPreferenceManager before these helpers touch preferences.
 */
package de.zalderen.aza_oad.view.dialog;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.media.Image;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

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

import de.zalderen.aza_oad.model.db.DbTransactionManager;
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
 * What the WaterCloud tests share: the camera still of a QR code, the stored account, loggers and
 * correlation recordings to send, and waiting for the HTTP calls.
 */
public final class WaterCloudHost {

    private WaterCloudHost() {
    }

    /**
     * The camera's still arrives as a JPEG image; the dialog's own camera view decodes it with
     * its zxing reader and hands the text to onQrCodeReaded.
     */
    public static void showQrCode(DialogImportWatercloudAccount dialog, String qrText) throws Exception {
        // The UTF-8 hint keeps non-ASCII characters of the text intact in the code; 320 by 320
        // matches the size StillImage reports.
        BitMatrix matrix = new QRCodeWriter().encode(qrText, BarcodeFormat.QR_CODE, 320, 320,
                Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
        Bitmap bitmap = Bitmap.createBitmap(matrix.getWidth(), matrix.getHeight(), Bitmap.Config.ARGB_8888);
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                // Each set module becomes opaque black and each unset one opaque white, giving the
                // reader full contrast.
                bitmap.setPixel(x, y, matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
            }
        }
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // JPEG is lossy; quality 95 keeps the module edges sharp enough for the reader to decode
        // them.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 95, jpeg);
        // camView and decodeImage are private and reached by name, so renaming either member
        // breaks this helper at run time, not at compile time.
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

        /**
         * Format, width and height describe the compressed still; the pixels themselves come only
         * from the JPEG bytes of the single plane, whose strides are zero.
         */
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
                // ByteBuffer.wrap returns a new buffer at position 0 on every call, so each read
                // of the plane sees the whole JPEG.
                @Override public ByteBuffer getBuffer() { return ByteBuffer.wrap(jpeg); }
            }};
        }
    }

    /** The account of the server's QR code, stored as the pairing stores it. */
    public static void pair(WaterCloudServer server, int superUser, int user, String deviceId) throws Exception {
        // The server's QR text is decoded with Rc4, and its fields between <rsSet> and </rsSet>
        // are split at the pipe character. The fields become an account with coding 34, the coding
        // the tests' main server is built with.
        ArrayList<String> fields = NetworkConnectionPost.getParesedDataFromString(
                Rc4.getDecodedString(server.accountQrText(superUser, user, deviceId)), "\\|", "<rsSet>", "</rsSet>");
        // The assertion fails the test here if the store reports failure, instead of later when an
        // upload finds no account.
        assertTrue(PreferenceManager.getInstance().setWaterCloudAccount(
                WaterCloudAccount.getWaterCloudAccountFromArrayList("test device", fields, 34)));
    }

    /** Loggers with 14 days of levels up to today, saved and loaded back as the upload loads them. */
    public static AcousticLogger[] storedLoggers(Activity activity, int... networkNumbers) {
        ContentResolver crs = activity.getContentResolver();
        // All logger dates derive from this one instant, so day 0 is now and day 13 is 13 ×
        // 86400000 ms earlier.
        long today = System.currentTimeMillis();
        for (int net : networkNumbers) {
            HashMap<LevelDate, AzLoggerLevel> levels = new HashMap<>();
            for (int day = 0; day < 14; day++) {
                LevelDate date = new LevelDate(today - day * 86400000L);
                // Every day gets the same level 40, so the recorded days do not differ in level.
                levels.put(date, new AzLoggerLevel((short) 40, (short) 0, date, (byte) 3));
            }
            // The logger ID is the network number plus 1000; for example, network 5001 is saved as
            // logger 6001.
            assertTrue(DbTransactionManager.getInstance().saveAzLogger(crs, new AcousticLogger(net + 1000, net, new Date(today),
                    new Date(today), 0, 0, 10, 20, 0, "valve", AcousticLogger.FOURTEEN_DAY_VERSION, levels, 1, 3600)));
        }
        // The load is not filtered by the given network numbers, so the array holds whatever the
        // database returns, not only the loggers just saved.
        ArrayList<AcousticLogger> loaded = DbTransactionManager.getInstance().loadAcousticLoggersWithLevelDates(crs);
        return loaded.toArray(new AcousticLogger[0]);
    }

    /** One logger side of a finished correlation. */
    public static EntryItem entry(int net) {
        // The correlation starts one hour before now; the time info spans one second from the
        // start, and the result is stamped 5 s after it.
        long start = System.currentTimeMillis() - 3600000L;
        // 100000 + net, for example 105001 for network 5001, gives each network its own item ID.
        EntryItem item = new EntryItem(0, 100000 + net, net);
        item.setCorrealtionTimeInfo(new CorrelationTime(3, 4, 0, start, start + 1000, 0));
        item.setCorrelationResult(new CorrelationResult(3, 4, 0, start, 4096, start + 5000, 0,
                false, false, true, false, false, true, true, true, false, false, (byte) 1));
        int[] signal = new int[2000];
        for (int i = 0; i < signal.length; i++) {
            // A sine of amplitude 1000 with the network number as phase: for net 0, sample 5 is
            // 1000·sin(1.5) ≈ 997, so entries of different networks carry different signals.
            signal[i] = (int) (1000 * Math.sin(i * 0.3 + net));
        }
        item.setCorrelationTimeSignal(signal);
        return item;
    }

    public static void idle() {
        // Advances the main looper by 600 ms of virtual time and runs the tasks that fall due
        // within it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /** Runs the main looper until the condition holds (the HTTP calls run on AsyncTask threads). */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // The deadline is 15 s of wall-clock time; fail throws an AssertionError, which ends the
        // loop.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // Each round runs main-looper tasks for 100 ms of virtual time, where results posted
            // back by the worker threads get handled. It then sleeps 20 ms of real time so those
            // threads can progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }
}
