package de.zalderen.aza_oad.view.activitys;

import static de.zalderen.aza_oad.view.activitys.ScreenHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import de.zalderen.aza_oad.R;
import de.zalderen.aza_oad.model.bluetooth.BluetoothRealTimeDispatcher;
import de.zalderen.aza_oad.model.db.DbTransactionManager;
import de.zalderen.fast_connections.model.bluetooth.BluetoothConnection;
import de.zalderen.fast_connections.model.firmware.FullFirmwareUpdate;
import de.zalderen.fast_connections.model.firmware.UpdateDeviceInterface;
import de.zalderen.fast_connections.model.firmware.UpdateDeviceLogger;
import de.zalderen.stubs.device.AzLoggerStandIn;
import de.zalderen.stubs.device.ServiceMasterStandIn;
import de.zalderen.stubs.firmware.FirmwareDownloadServer;

/**
 * The firmware update jobs from the launcher: Service Master connected, Settings, tile
 * 131, then the Service Master or logger tile. The update lists and the firmware come from the
 * firmware download stand-in (its fixed host mapped to a loopback address by the build's hosts
 * file); the firmware goes into the Service Master stand-in and through it into the loggers.
 */
@RunWith(RobolectricTestRunner.class)
public class FirmwareUpdateTest {

    private static final String MAC = "00:11:22:33:44:55";
    /**
     * Item types of the two tiles on the firmware update overview; clickTile matches them against
     * getItemType(), not against a grid position.
     */
    private static final int SERVICE_MASTER_TILE = 350;
    private static final int LOGGER_TILE = 351;

    /**
     * 5001 and 5002 are the network numbers the tests pass to addLoggers and look up with
     * position().
     */
    private final AzLoggerStandIn loggerA = new AzLoggerStandIn(5001, 31001);
    private final AzLoggerStandIn loggerB = new AzLoggerStandIn(5002, 31002);
    private ServiceMasterStandIn sm;
    private FirmwareDownloadServer server;
    /**
     * Controllers of every screen opened by start(), in opening order, so the last one is the
     * screen on top. close() hands them all to ScreenHost.close, so a test that destroys the top
     * screen itself must remove it from here first.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void standIns() throws Exception {
        ScreenHost.grantAll();
        sm = ServiceMasterStandIn.pairAndStart(7, MAC, loggerA, loggerB);
        // The download server serves the test resource folder /firmware; toURI() turns the class
        // path URL into something File can take.
        server = FirmwareDownloadServer.start(new File(getClass().getResource("/firmware").toURI()));
    }

    @After
    public void close() {
        ScreenHost.close(screens.toArray(new ActivityController<?>[0]));
        BluetoothConnection.getInstance().stopCommandService();
        idle();
        server.stop();
        sm.stop();
    }

    /** download the list, choose the program, start and confirm; the SM restarts with it */
    @Test
    public void updatesTheServiceMasterFirmware() throws Exception {
        ServiceMasterUpdateActivity screen = open(SERVICE_MASTER_TILE, ServiceMasterUpdateActivity.class);
        download(screen);
        // only the stable update for this hardware (2.00) is offered
        assertEquals(2, programs(screen).getCount());
        // Row 0 of the program list is not a FullFirmwareUpdate (deletesADownloadedFirmware
        // asserts that), so a count of 2 means one program, at row 1, which program() reads.
        assertEquals("2.19", program(screen).getFirmwareUpdate().getVersionString());

        choose(screen);
        tap(screen, R.id.bt_activity_firmware_update_start);
        // The start leads to a question shown once the Service Master's CRC check passes;
        // confirm_button on it lets the flashing go ahead.
        waitFor(() -> dialogShows(R.string.logfile_message_crc_sm_ok_ask_start), 20000);
        press(R.id.confirm_button);
        waitFor(() -> dialogShows(R.string.logfile_message_start_Flashing_on_sm_finish_ok), 60000);

        assertEquals(219, sm.softwareVersion);
        // Row 0 of the device list is the entry updated here, and the Bluetooth connection must be
        // back after the restart.
        UpdateDeviceInterface device = (UpdateDeviceInterface) devices(screen).getItemAtPosition(0);
        assertTrue(device.isUpdated());
        assertEquals(2.19f, device.getNewSoftwareVersion(), 0f);
        assertTrue(BluetoothConnection.getInstance().isDeviceConnected());
    }

    /** the firmware goes through the SM into two loggers; they run it with their settings kept */
    @Test
    public void updatesTwoLoggersAndKeepsTheirSettings() throws Exception {
        // Values the asserts below expect unchanged after the update: 3 * 60 + 15 = 195 for logger
        // A's measure time and 20 for logger B's amplification byte.
        loggerA.measureTime = 3 * 60 + 15;
        loggerB.amplificationByte = 20;
        LoggerUpdateActivity screen = open(LOGGER_TILE, LoggerUpdateActivity.class);
        download(screen);
        choose(screen);
        addLoggers(screen, 5001, 5002);

        tap(screen, R.id.bt_activity_firmware_update_start);
        // Done only when both device rows report isUpdated() and the start button is enabled
        // again; up to 150000 ms, since the firmware passes through the Service Master into both
        // loggers.
        waitFor(() -> ((UpdateDeviceLogger) devices(screen).getItemAtPosition(0)).isUpdated()
                && ((UpdateDeviceLogger) devices(screen).getItemAtPosition(1)).isUpdated()
                && screen.findViewById(R.id.bt_activity_firmware_update_start).isEnabled(), 150000);

        assertEquals(10702, loggerA.softwareVersion);
        assertEquals(10702, loggerB.softwareVersion);
        assertEquals(1.0702f, ((UpdateDeviceLogger) devices(screen).getItemAtPosition(1)).getNewSoftwareVersion(), 0f);
        assertEquals(3 * 60 + 15, loggerA.measureTime);
        assertEquals(20, loggerB.amplificationByte);
    }

    /** leaving the screen while a logger is being woken up: the screen is no longer called back */
    @Test
    public void leavingDuringAWakeUpUnregistersTheScreen() throws Exception {
        // With logger A asleep the update has to go through a wake-up call, which the waitFor
        // below detects through the dispatcher.
        loggerA.asleep();
        LoggerUpdateActivity screen = open(LOGGER_TILE, LoggerUpdateActivity.class);
        download(screen);
        choose(screen);
        addLoggers(screen, 5001);

        tap(screen, R.id.bt_activity_firmware_update_start);
        waitFor(() -> BluetoothRealTimeDispatcher.getInstance().isWakeUpCallRunning(), 30000);
        // The screen is finished and its controller driven through pause, stop and destroy; it is
        // taken out of screens so close() does not touch it again.
        screen.finish();
        screens.remove(screens.size() - 1).pause().stop().destroy();

        // A false return from each remove call is taken as the screen no longer being registered,
        // having unregistered itself while being destroyed.
        assertFalse(BluetoothRealTimeDispatcher.getInstance().removeBluetoothDispatcherStatesListener(screen));
        assertFalse(BluetoothConnection.getInstance().removeBluetoothAsynchronousEventListener(screen));
        // The wake-up for 5001 is still running; it is stopped through the screen now on top, the
        // firmware overview, and awaited so the next test does not start with a call in progress.
        BluetoothRealTimeDispatcher.getInstance().stopLoggerWakeUp(screens.get(screens.size() - 1).get(), 5001);
        waitFor(() -> !BluetoothRealTimeDispatcher.getInstance().isWakeUpCallRunning(), 10000);
    }

    /** a downloaded firmware is deleted from the list and from the database */
    @Test
    public void deletesADownloadedFirmware() throws Exception {
        LoggerUpdateActivity screen = open(LOGGER_TILE, LoggerUpdateActivity.class);
        download(screen);

        // Row 1 is the downloaded program; the delete entry of its context menu asks for
        // confirmation first.
        contextMenu(programs(screen), 1, R.string.context_menu_delete);
        press(R.id.confirm_button);
        // "AZ" is the device class of the deleted update; the database is polled until none of
        // that class remains.
        waitFor(() -> stored("AZ") == 0, 5000);
        assertEquals(1, programs(screen).getCount());
        assertFalse(programs(screen).getItemAtPosition(0) instanceof FullFirmwareUpdate);
    }

    /** the device list's menu: show a logger's error, open its setup, remove it, clear the list */
    @Test
    public void managesTheUpdateDeviceList() throws Exception {
        // Logger A gets a hardware version and logger B a software version under which neither
        // takes the chosen firmware; the asserts below expect the wrong-hardware reason on A and
        // the wrong-firmware reason on B.
        loggerA.hardwareVersion = 400;
        loggerB.softwareVersion = 10500;
        LoggerUpdateActivity screen = open(LOGGER_TILE, LoggerUpdateActivity.class);
        download(screen);
        choose(screen);
        addLoggers(screen, 5001, 5002);

        // neither logger takes this firmware: each keeps its reason
        tap(screen, R.id.bt_activity_firmware_update_start);
        waitFor(() -> dialogShows(R.string.dialog_download_logger_empty_result), 30000);
        press(R.id.confirm_button);
        // Rows are found by network number, so the test does not rely on the order in which the
        // loggers were listed.
        int a = position(screen, 5001);
        int b = position(screen, 5002);
        assertEquals(screen.getString(R.string.firmware_update_wrong_hardware),
                ((UpdateDeviceLogger) devices(screen).getItemAtPosition(a)).getCommunicationException().getMessage());
        assertEquals(screen.getString(R.string.firmware_update_wrong_firmware),
                ((UpdateDeviceLogger) devices(screen).getItemAtPosition(b)).getCommunicationException().getMessage());

        // The details entry of A opens a dialog whose content_text is expected to be the unknown
        // exception message, not the stored reason checked above.
        contextMenu(devices(screen), a, R.string.context_menu_detailes);
        assertEquals(screen.getString(R.string.message_unknown_exception), dialogText(R.id.content_text));
        ShadowDialog.getLatestDialog().dismiss();

        contextMenu(devices(screen), b, R.string.context_menu_settings);
        // The settings entry starts the logger setup screen with the logger's network number,
        // 5002, as LOGGER_TO_WAKEUP.
        Intent setup = shadowOf(screen).getNextStartedActivity();
        assertEquals(LoggerSetupActivity.class.getName(), setup.getComponent().getClassName());
        assertEquals(5002, setup.getIntExtra("LOGGER_TO_WAKEUP", 0));

        contextMenu(devices(screen), a, R.string.context_menu_delete);
        press(R.id.confirm_button);
        // With A removed, B is the only row left and moves up to position 0.
        assertEquals(1, devices(screen).getCount());
        assertEquals(0, position(screen, 5002));

        // The list-wide clear is reached from the context menu of any row; row 0 is used here.
        contextMenu(devices(screen), 0, R.string.menu_delete_list);
        press(R.id.confirm_button);
        assertEquals(0, devices(screen).getCount());
    }

    /** starting before a firmware is chosen only warns; nothing goes to the Service Master */
    @Test
    public void startWithoutAChosenFirmwareOnlyWarns() throws Exception {
        ServiceMasterUpdateActivity screen = open(SERVICE_MASTER_TILE, ServiceMasterUpdateActivity.class);
        download(screen);
        tap(screen, R.id.bt_activity_firmware_update_start);
        assertTrue(dialogShows(R.string.pc_dialog_message_firmware_not_selected));
        // Nothing was started: the progress bar is still 0, the start button stays enabled and the
        // Service Master keeps 218.
        assertEquals(0, ((ProgressBar) screen.findViewById(R.id.pb_activity_firmware_update_one)).getProgress());
        assertTrue(screen.findViewById(R.id.bt_activity_firmware_update_start).isEnabled());
        assertEquals(218, sm.softwareVersion);
    }

    /** the update log goes to the e-mail screen */
    @Test
    public void emailsTheUpdateLog() throws Exception {
        LoggerUpdateActivity screen = open(LOGGER_TILE, LoggerUpdateActivity.class);
        download(screen);
        tap(screen, R.id.bt_activity_firmware_update_email);

        Intent email = shadowOf(screen).getNextStartedActivity();
        assertEquals(EmailActivity.class.getName(), email.getComponent().getClassName());
        String log = ((TextView) screen.findViewById(R.id.tv_activity_firmware_update_log_text)).getText().toString();
        // The log names the downloaded logger firmware as 1.0702; the e-mail body must be that
        // exact text and the subject must begin with the e-mail subject string.
        assertTrue(log.contains("1.0702"));
        assertEquals(log, email.getStringExtra("INTENT_PARAMETER_EMAIL_BODY"));
        assertTrue(email.getStringExtra("INTENT_PARAMETER_EMAIL_SUBJECT").startsWith(screen.getString(R.string.logfile_message_email_subject)));
    }

    // ---- what the user does ----

    /**
     * From the launcher: connect the Service Master, Settings, tile 131, then the firmware tile;
     * the screen that tile opens
     */
    private <T extends Activity> T open(int tile, Class<T> type) throws Exception {
        Intent launcher = new Intent(RuntimeEnvironment.getApplication(), StartScreenActivity.class);
        StartScreenActivity start = start(launcher, StartScreenActivity.class);
        // StartScreenTest.connect goes through the device list screen; the loop drains every
        // intent the start screen launched there, so next(start) below returns the settings screen
        // and not a leftover.
        StartScreenTest.connect(start);
        // the device list the connect went through is done with
        while (shadowOf(start).getNextStartedActivity() != null) {
            idle();
        }
        tap(start, R.id.fralayout_start_screen_settings);
        SettingsOverviewActivity settings = start(next(start), SettingsOverviewActivity.class);
        // Tile 131 on the settings overview leads to the firmware update overview, where the
        // requested tile opens the screen of the given type.
        clickTile(settings, 131);
        FirmwareUpdateOverviewActivity overview = start(next(settings), FirmwareUpdateOverviewActivity.class);
        clickTile(overview, tile);
        return start(next(overview), type);
    }

    private <T extends Activity> T start(Intent intent, Class<T> type) {
        // Fails at once when the launched intent names a different screen than the one expected.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        if (!screens.isEmpty()) {
            // The previous top screen is paused and stopped as when a new screen covers it;
            // setup() then takes the new one through create, start and resume.
            screens.get(screens.size() - 1).pause().stop();
        }
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        screens.add(controller);
        return controller.get();
    }

    private static void clickTile(AbstractSettingsActivity screen, int itemType) {
        // Linear search by item type; performItemClick gets a fresh row view from getView(i, null,
        // ...) and i as both position and id. An AssertionError follows when no tile has that
        // type.
        for (int i = 0; i < screen.gridView.getAdapter().getCount(); i++) {
            Object item = screen.gridView.getAdapter().getItem(i);
            if (((de.zalderen.fast_connections.view.adapter.GridViewAdapterItem) item).getItemType() == itemType) {
                screen.gridView.performItemClick(screen.gridView.getAdapter().getView(i, null, screen.gridView), i, i);
                idle();
                return;
            }
        }
        throw new AssertionError("no tile " + itemType);
    }

    private static Intent next(Activity screen) throws Exception {
        // A one-element array lets the lambda keep the intent it found; polls up to 10000 ms for
        // the next started activity.
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(screen).getNextStartedActivity()) != null, 10000);
        return next[0];
    }

    private static void download(AbstractUpdateActivity screen) throws Exception {
        tap(screen, R.id.bt_activity_firmware_update_download_files);
        // Waits until row 1 exists with its update data loaded and the database holds at least one
        // update of that program's target device class, since later steps use both the list and
        // the stored rows.
        waitFor(() -> programs(screen).getCount() > 1 && program(screen).getUpdateData() != null
                && stored(program(screen).getFirmwareUpdate().getTargetDeviceClass()) > 0, 10000);
    }

    /** taps the first program; the screen moves on to its device page */
    private static void choose(AbstractUpdateActivity screen) {
        ListView list = programs(screen);
        // Position 1 is the first program because row 0 is not one.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        idle();
    }

    /** the add button's logger choice, with every stored logger selected */
    private static void addLoggers(LoggerUpdateActivity screen, int... networkNumbers) throws Exception {
        for (int n : networkNumbers) {
            // Each logger is stored with serial 30000 + n and network number n, e.g. 35001 for
            // 5001, so the add dialog can list it.
            ScreenHost.saveLogger(30000 + n, n, 20, 1);
        }
        tap(screen, R.id.bt_activity_firmware_update_new);
        Dialog choice = ShadowDialog.getLatestDialog();
        ListView items = choice.findViewById(R.id.lv_dialog_selection_list);
        // The choice list fills later; it must show exactly as many rows as loggers were stored
        // before select all and confirm are clicked.
        waitFor(() -> items.getAdapter() != null && items.getAdapter().getCount() == networkNumbers.length, 5000);
        assertTrue(choice.findViewById(R.id.tv_selcet_all).performClick());
        assertTrue(choice.findViewById(R.id.confirm_button).performClick());
        idle();
    }

    /** long-presses the list row and picks the menu entry with that text */
    private static void contextMenu(ListView list, int position, int entry) {
        View root = list.getRootView();
        // The root is measured and laid out at 720 x 1280 so the list creates its row views;
        // getChildAt covers only visible rows, hence the offset by getFirstVisiblePosition().
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        assertTrue(list.showContextMenuForChild(row));
        idle();
        // The context menu shows as an AlertDialog; its entry is found by comparing each item's
        // text with the string resource, and a missing entry fails the test.
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(menu);
        String wanted = list.getContext().getString(entry);
        for (int i = 0; i < menu.getListView().getCount(); i++) {
            if (wanted.equals(menu.getListView().getItemAtPosition(i).toString())) {
                shadowOf(menu).clickOnItem(i);
                idle();
                return;
            }
        }
        throw new AssertionError("no menu entry " + wanted);
    }

    private static void tap(Activity screen, int id) {
        View v = screen.findViewById(id);
        // A disabled view fails the test here, before performClick is tried.
        assertTrue(v.isEnabled());
        assertTrue(v.performClick());
        idle();
    }

    private static boolean dialogShows(int message) {
        // Only the latest dialog is checked, and a prefix match lets messages with text appended
        // after the resource string still count; false when no dialog is showing.
        Dialog d = ShadowDialog.getLatestDialog();
        if (d == null || !d.isShowing()) {
            return false;
        }
        TextView content = d.findViewById(R.id.content_text);
        return content != null && content.getText().toString().startsWith(d.getContext().getString(message));
    }

    private static String dialogText(int id) {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    private static void press(int button) {
        assertTrue(ShadowDialog.getLatestDialog().findViewById(button).performClick());
        idle();
    }

    private static ListView programs(Activity screen) {
        return screen.findViewById(R.id.lv_activity_firmware_update_programs);
    }

    private static FullFirmwareUpdate program(Activity screen) {
        // Row 1 is the first program row; the cast fails if row 1 holds no FullFirmwareUpdate.
        return (FullFirmwareUpdate) programs(screen).getItemAtPosition(1);
    }

    private static ListView devices(Activity screen) {
        return screen.findViewById(R.id.lv_activity_firmware_update_devices);
    }

    /** the row of the logger in the device list */
    private static int position(Activity screen, int networkNumber) {
        // Throws AssertionError rather than returning -1 when no row has that network number.
        for (int i = 0; i < devices(screen).getCount(); i++) {
            if (((UpdateDeviceLogger) devices(screen).getItemAtPosition(i)).getNetworkNumber() == networkNumber) {
                return i;
            }
        }
        throw new AssertionError("logger " + networkNumber + " not listed");
    }

    /** the number of updates of that device class in the database */
    private static int stored(String deviceClass) throws Exception {
        FullFirmwareUpdate[] updates = DbTransactionManager.getInstance().loadFullFirmwareUpdatesFromDB(
                RuntimeEnvironment.getApplication().getContentResolver(), deviceClass);
        // A null result from the database counts as zero stored updates.
        return updates == null ? 0 : updates.length;
    }

    private static void idle() {
        ScreenHost.idle();
    }
}
