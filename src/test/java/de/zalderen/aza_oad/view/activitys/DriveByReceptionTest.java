package de.zalderen.aza_oad.view.activitys;

import static de.zalderen.aza_oad.view.activitys.DriveByListTest.DAY;
import static de.zalderen.aza_oad.view.activitys.DriveByListTest.await;
import static de.zalderen.aza_oad.view.activitys.DriveByListTest.idle;
import static de.zalderen.aza_oad.view.activitys.DriveByListTest.logger;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowToneGenerator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import de.zalderen.aza_oad.R;
import de.zalderen.aza_oad.model.bluetooth.BluetoothRealTimeDispatcher;
import de.zalderen.aza_oad.model.db.DbTransactionManager;
import de.zalderen.aza_oad.view.dialog.DialogReceivedLogger;
import de.zalderen.fast_connections.model.PreferenceManager;
import de.zalderen.fast_connections.model.bluetooth.BluetoothConnection;
import de.zalderen.fast_connections.model.ioDevices.bidi.logger.AcousticLogger;
import de.zalderen.stubs.device.AzLoggerStandIn;
import de.zalderen.stubs.device.ServiceMasterStandIn;

/**
 * Drive-by reception on the drive-by screen, with the Service Master stand-in and two loggers in
 * range: a quiet one (5001) and a loud one (5002).
 */
@RunWith(RobolectricTestRunner.class)
public class DriveByReceptionTest {

    private static final String MAC = "00:11:22:33:44:55";

    private final DbTransactionManager db = DbTransactionManager.getInstance();
    private ContentResolver cr;
    private ServiceMasterStandIn sm;
    private final List<ActivityController<?>> screens = new ArrayList<>();
    private DriveByEasyV2Activity activity;

    @Before
    public void connect() throws Exception {
        cr = RuntimeEnvironment.getApplication().getContentResolver();
        // Clears the recorded tones so each test counts only its own beeps.
        ShadowToneGenerator.reset();
        // Logger 5001 reports levels 7 to 10 and logger 5002 reports 58 to 62; the leak-state
        // assertions below depend on this gap.
        sm = ServiceMasterStandIn.pairAndStart(7, MAC,
                new AzLoggerStandIn(5001, 31001).levels(8, 9, 9, 10, 8, 7, 9),
                new AzLoggerStandIn(5002, 31002).levels(62, 60, 58, 61, 59, 60, 61));
        BluetoothConnection bt = BluetoothConnection.getInstance();
        assertTrue(bt.loadDefaultAdapter(RuntimeEnvironment.getApplication()));
        bt.loadCommandService();
        bt.startCommandService();
        bt.connectToRemodeDevice(MAC);
        // The connection is made on other threads, not on the main looper, so this waits on the
        // wall clock, up to 5 s.
        long end = System.currentTimeMillis() + 5000;
        while (!bt.isDeviceConnected() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertTrue(bt.isDeviceConnected());
    }

    @After
    public void disconnect() throws Exception {
        DriveByListTest.close(screens);
        await(() -> !BluetoothRealTimeDispatcher.getInstance().isLoggerReceivingRunning());
        BluetoothConnection.getInstance().setAsynchronousEventHandling(false);
        BluetoothConnection.getInstance().stopCommandService();
        idle();
        sm.stop();
    }

    private void launchAndStart(boolean receivingLock) throws InterruptedException {
        activity = DriveByListTest.openFromStartScreen(screens);
        // The lock is set after opening but before start, so it applies to this receiving run.
        PreferenceManager.getInstance().setReceivingLockForNewLoggerEnabled(receivingLock);
        assertTrue(activity.findViewById(R.id.bt_drive_by_v2_start).performClick());
        // Returns once the screen reports receiving as running.
        await(activity::isLoggerReceivingRunning);
    }

    /** saved, recorded as received today and listed; received loggers carry their network number as serial number */
    private boolean received(int net) {
        // All three must hold: some received date is stored, the logger is in the database, and
        // its network number is listed.
        return db.loadNewestReceivedLoggerDate(cr) != null && db.isAzLoggerInDB(cr, net, net) != -1
                && shownLoggers().contains((long) net);
    }

    private List<Long> shownLoggers() {
        List<Long> nets = new ArrayList<>();
        ListView list = activity.findViewById(R.id.lv_drive_by_v2_data_one);
        // Footer views are excluded, as in DriveByListTest.rows.
        for (int i = 0; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            nets.add(((AcousticLogger) list.getAdapter().getItem(i)).getNetworkNumber());
        }
        return nets;
    }

    private DialogReceivedLogger popup() {
        Dialog d = ShadowDialog.getLatestDialog();
        // The latest dialog must be the received-logger popup and still be showing.
        assertTrue(d instanceof DialogReceivedLogger && d.isShowing());
        return (DialogReceivedLogger) d;
    }

    /** the receiving icon that the screen adds to its main layout while it receives */
    private ImageView receivingIcon() {
        RelativeLayout main = activity.findViewById(R.id.rel_lay_activity_drive_by_v2_main);
        // The icon is taken as the last child of the main layout.
        View v = main.getChildAt(main.getChildCount() - 1);
        assertTrue(v instanceof ImageView);
        return (ImageView) v;
    }

    @Test
    public void receivedLoggersAreSavedOrUpdatedWithTheirLeakStateAndShownWithABeep() throws Exception {
        long now = System.currentTimeMillis();
        // 5002 is already stored with leak state 0 and a receive time three days back, so
        // reception must update it, while 5001 is saved new.
        db.saveAzLogger(cr, logger(5002, 5002, 0, 1, now - 3 * DAY, 9, 9));
        launchAndStart(false);
        await(() -> received(5001) && received(5002));
        // The popup shows the logger received last, 5002.
        assertEquals("5002", ((TextView) popup().findViewById(R.id.tv_dialog_logger_received_networknumber)).getText().toString());
        // One tone per received logger.
        assertEquals(2, ShadowToneGenerator.getPlayedTones().size());
        AcousticLogger quiet = db.loadAcousticLogger(cr, 5001, 5001);
        AcousticLogger loud = db.loadAcousticLogger(cr, 5002, 5002);
        // The quiet logger gets leak state 0 and the loud one 2, and the loud one's receive time
        // moves to within the last day.
        assertEquals(0, quiet.getLeakState());
        assertEquals(2, loud.getLeakState());
        assertTrue(loud.getDateTimeReciver().getTime() > now - DAY);
        // the loggers' clocks run right, so the long table shows their time without the drift red
        idle();
        ListView list = activity.findViewById(R.id.lv_drive_by_v2_data_one);
        for (int i = 0; i < 2; i++) {
            // Cell 2 of each row is the time. Black means no clock drift is flagged.
            TextView time = (TextView) ((TableRow) list.getChildAt(i)).getChildAt(2);
            assertEquals(activity.getColor(R.color.Black), time.getCurrentTextColor());
        }

        assertTrue(activity.findViewById(R.id.bt_drive_by_v2_stop).performClick());
        // Stopping is awaited on both the screen and the dispatcher.
        await(() -> !activity.isLoggerReceivingRunning() && !BluetoothRealTimeDispatcher.getInstance().isLoggerReceivingRunning());
    }

    @Test
    public void withTheLockOnlyKnownLoggersAreTakenAndThePopupOpensTheirSetup() throws Exception {
        // Only 5002 is stored beforehand, so with the lock on, 5001 is refused.
        db.saveAzLogger(cr, logger(5002, 5002, 0, 1, System.currentTimeMillis() - DAY, 9, 9));
        launchAndStart(true);
        await(() -> received(5002));
        // the frame of 5001 came first
        assertEquals(-1, db.isAzLoggerInDB(cr, 5001, 5001));
        assertEquals(Collections.singletonList(5002L), shownLoggers());

        // The popup's settings button starts LoggerSetupActivity with LOGGER_TO_WAKEUP set to
        // 5002.
        assertTrue(popup().findViewById(R.id.bt_dialog_logger_received_settings).performClick());
        Intent setup = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoggerSetupActivity.class.getName(), setup.getComponent().getClassName());
        assertEquals(5002, setup.getIntExtra("LOGGER_TO_WAKEUP", -1));
        // Leaving for the setup screen ends receiving.
        await(() -> !BluetoothRealTimeDispatcher.getInstance().isLoggerReceivingRunning());
    }

    @Test
    public void aLongPressOnTheReceivingIconSwitchesTheBeepAndPauseOrBackStopReceiving() throws Exception {
        launchAndStart(false);
        // A long press turns the beep preference off and shows a toast. Loggers received
        // afterwards play no tone, and a second long press turns the beep back on.
        assertTrue(receivingIcon().performLongClick());
        assertFalse(PreferenceManager.getInstance().isLoggerRecivePipEnabled());
        assertEquals(activity.getString(R.string.toast_receive_pip_off), ShadowToast.getTextOfLatestToast());
        await(() -> received(5001) && received(5002));
        assertEquals(0, ShadowToneGenerator.getPlayedTones().size());
        assertTrue(receivingIcon().performLongClick());
        assertTrue(PreferenceManager.getInstance().isLoggerRecivePipEnabled());

        // The last controller is the drive-by screen, since openFromStartScreen adds it after the
        // start screen.
        ActivityController<?> driveBy = screens.get(screens.size() - 1);
        // Pausing stops the dispatcher's receiving. After resume, start must be pressed again.
        driveBy.pause();
        await(() -> !BluetoothRealTimeDispatcher.getInstance().isLoggerReceivingRunning());
        driveBy.resume();
        assertTrue(activity.findViewById(R.id.bt_drive_by_v2_start).performClick());
        await(activity::isLoggerReceivingRunning);
        // The back label finishes the screen, and receiving stops with it.
        assertTrue(activity.findViewById(R.id.tv_drive_by_v2_label_back).performClick());
        assertTrue(activity.isFinishing());
        await(() -> !BluetoothRealTimeDispatcher.getInstance().isLoggerReceivingRunning());
    }
}
