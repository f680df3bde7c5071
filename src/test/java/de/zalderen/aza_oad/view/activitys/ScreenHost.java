package de.zalderen.aza_oad.view.activitys;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.Callable;

import de.zalderen.aza_oad.model.db.DbTransactionManager;
import de.zalderen.fast_connections.model.bluetooth.BluetoothBroadcastReceiver;
import de.zalderen.fast_connections.model.ioDevices.bidi.logger.AcousticLogger;
import de.zalderen.fast_connections.model.ioDevices.bidi.logger.AzLoggerLevel;
import de.zalderen.fast_connections.model.ioDevices.bidi.logger.LevelDate;

/**
 * What the user does on the screens of the start part: taps, menu items, dialog buttons; and
 * waiting for the background tasks the screens start.
 */
final class ScreenHost {

    static final long DAY = 86400000L;

    private ScreenHost() {
    }

    static android.app.Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static void grant(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    /** the host as a phone has it: Bluetooth, and the permissions the program asks for */
    static void grantAll() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH, true);
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_CONTACTS);
    }

    /**
     * Closes the screens. Robolectric drops every registration of a receiver at its first
     * unregister, where Android keeps one per context, so the screens' shared Bluetooth receiver
     * is left registered here instead of unregistered once per screen.
     */
    static void close(ActivityController<?>... screens) {
        for (ActivityController<?> screen : screens) {
            if (screen.get() instanceof BluetoothBroadcastReceiver.OnBluetoothDisconnectedListener) {
                BluetoothBroadcastReceiver.getInstance().removeOnBluetoothDisconnectedListener(
                        (BluetoothBroadcastReceiver.OnBluetoothDisconnectedListener) screen.get());
            }
            screen.pause().stop().destroy();
        }
    }

    /**
     * Robolectric gives each test a new app with its own data directory, while the folders that
     * MyApplication keeps and FileProvider's path roots are static and still point at the first.
     */
    static void forgetFormerDataDirs() throws Exception {
        for (String folder : new String[]{"measurementFolder", "mediaFolder", "emailFolder", "imageFolder"}) {
            java.lang.reflect.Field f = de.zalderen.fast_connections.model.MyApplication.class.getDeclaredField(folder);
            f.setAccessible(true);
            f.set(null, null);
        }
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** runs the main looper until the condition holds (background tasks post their results there) */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        waitFor(condition, 15000);
    }

    static void waitFor(Callable<Boolean> condition, long timeoutMs) throws Exception {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            idle();
        }
    }

    static void tap(Activity activity, int id) {
        View v = activity.findViewById(id);
        assertNotNull(v);
        assertTrue(v.performClick());
        idle();
    }

    /** picks an entry of the list dialog that opened last */
    static void chooseItem(int index) {
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(menu);
        assertTrue(menu.isShowing());
        shadowOf(menu).clickOnItem(index);
        idle();
    }

    static Dialog dialog() {
        idle();
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull(d);
        assertTrue(d.isShowing());
        return d;
    }

    static Dialog latest() {
        return ShadowDialog.getLatestDialog();
    }

    static boolean dialogShowing() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing();
    }

    static void press(Dialog d, int id) {
        assertTrue(d.findViewById(id).performClick());
        idle();
    }

    static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    static Intent nextStarted(Activity activity) throws Exception {
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** a logger with a level on each of the last days, stored as the program stores it */
    static AcousticLogger saveLogger(int serial, int net, int level, int days) {
        long today = System.currentTimeMillis();
        HashMap<LevelDate, AzLoggerLevel> levels = new HashMap<>();
        for (int i = 0; i < days; i++) {
            LevelDate date = new LevelDate(today - i * DAY);
            levels.put(date, new AzLoggerLevel((short) level, (short) 0, date, (byte) 3));
        }
        AcousticLogger logger = new AcousticLogger(serial, net, new Date(today), new Date(today), 0, 0, 10, 20, 0,
                "", "FOURTEEN_DAY_VERSION", levels, 0, -999);
        assertTrue(DbTransactionManager.getInstance().saveAzLogger(RuntimeEnvironment.getApplication().getContentResolver(), logger));
        return logger;
    }
}
