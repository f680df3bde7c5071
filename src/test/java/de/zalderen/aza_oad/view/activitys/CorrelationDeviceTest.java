/*
 * Drives the correlation screens end to end under Robolectric: each test starts at the start
 * screen, connects to a Service Master object paired with loggers 5001 and 5002, opens the
 * correlation overview and taps a tile to reach the write or read screen. Setup enables the
 * Bluetooth feature, initialises the preference manager, starts the Service Master, gives the
 * correlation commands a leak and a distance per logger, and stores three loggers in the database.
 * Tests click views and wait for dialogs by their text while advancing the main looper, then check
 * adapter contents, recorder fields and stored rows. Teardown closes every opened screen in
 * reverse order, stops the Bluetooth command service and only then stops the Service Master.
 */
package de.zalderen.aza_oad.view.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.ContextMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CalendarView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import de.zalderen.aza_oad.R;
import de.zalderen.aza_oad.model.bluetooth.BluetoothRealTimeDispatcher;
import de.zalderen.aza_oad.model.correlation.CorrItemPreview;
import de.zalderen.aza_oad.model.db.DbTransactionManager;
import de.zalderen.aza_oad.view.correlation.SectionItem;
import de.zalderen.fast_connections.model.PreferenceManager;
import de.zalderen.fast_connections.model.bluetooth.BluetoothBroadcastReceiver;
import de.zalderen.fast_connections.model.bluetooth.BluetoothConnection;
import de.zalderen.fast_connections.model.ioDevices.bidi.EntryItem;
import de.zalderen.fast_connections.model.ioDevices.bidi.logger.AcousticLogger;
import de.zalderen.fast_connections.model.ioDevices.bidi.logger.AzLoggerLevel;
import de.zalderen.fast_connections.model.ioDevices.bidi.logger.LevelDate;
import de.zalderen.fast_connections.view.adapter.GridViewAdapterItem;
import de.zalderen.stubs.device.AzLoggerStandIn;
import de.zalderen.stubs.device.CorrelationCommands;
import de.zalderen.stubs.device.ServiceMasterStandIn;

/**
 * The correlation screens that talk to the loggers: from the correlation tiles
 * the user finds or adds loggers, sets the start time, programs them through the Service Master
 * stand-in, reads their recordings and computes the correlations.
 */
@RunWith(RobolectricTestRunner.class)
public class CorrelationDeviceTest {

    private static final String MAC = "00:11:22:33:44:77";
    /**
     * Id of the confirm button in the artprogressdialog library's dialogs; every dialog
     * confirmation in these tests presses it.
     */
    static final int ART_CONFIRM = de.zalderen.artprogressdialog.R.id.confirm_button;

    /**
     * The two number pairs match the serial and network numbers that open() stores with
     * save(31001, 5001) and save(31002, 5002), so the stored logger rows and the paired devices
     * describe the same loggers.
     */
    private final AzLoggerStandIn a = new AzLoggerStandIn(5001, 31001);
    private final AzLoggerStandIn b = new AzLoggerStandIn(5002, 31002);
    /**
     * Both are rebuilt in every open(), so recorder fields set by one test never reach the next.
     */
    private ServiceMasterStandIn sm;
    private CorrelationCommands corr;
    /**
     * Every ActivityController a test builds, in creation order; closeAll walks it reversed so the
     * last opened screen is closed first.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void open() throws Exception {
        // Sets the Bluetooth system feature on Robolectric's package manager, so screens that
        // query it find it present.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH, true);
        // The preference manager needs a context; a plain activity is built and set up only to
        // supply one.
        PreferenceManager.getInstance().initPreferenceManager(Robolectric.buildActivity(android.app.Activity.class).setup().get(), "de.zalderen.aza_oad");
        sm = ServiceMasterStandIn.pairAndStart(7, MAC, a, b);
        // the leak lies 30 m from logger 5001 and 70 m from logger 5002
        corr = CorrelationCommands.of(sm).leak(42, 1345).distance(5001, 30).distance(5002, 70);
        save(31001, 5001);
        save(31002, 5002);
        // A stored logger with network number 4500, so addsStoredLoggers can check that the
        // selection list leaves it out.
        save(31003, 4500);
    }

    @After
    public void close() {
        // Screens are closed and unregistered before the connection is stopped, so no closed
        // screen receives its shutdown events.
        closeAll(opened);
        BluetoothConnection.getInstance().setAsynchronousEventHandling(false);
        BluetoothConnection.getInstance().stopCommandService();
        // Runs work the shutdown posted to the main looper before the Service Master goes away.
        idle();
        sm.stop();
    }

    // ---------------------------------------------------------------- choosing the loggers

    @Test
    public void findsALoggerByRadioAndUsesIt() throws Exception {
        CorrelationWriteActivity write = fromTile(192, CorrelationWriteActivity.class);
        // The scan button toggles: this click starts the radio scan and the click further down
        // stops it.
        click(write, R.id.ib_correlation_write_activity_scan_start_stop);
        press(waitForDialog("5001"), ART_CONFIRM);
        // Adding happens after the confirmation is handled asynchronously, so the list rows are
        // polled for up to five seconds instead of checked once.
        waitFor("logger added", () -> rows(write, R.id.lv_correlation_write_activity_loggers).contains("5001"), 5000);
        click(write, R.id.ib_correlation_write_activity_scan_start_stop);
        assertTrue(entries(write).get(0).getLoggerNetworkNumber() == 5001);
    }

    @Test
    public void addsStoredLoggers() throws Exception {
        CorrelationReadActivity read = fromTile(191, CorrelationReadActivity.class);
        // The returned rows are those the selection dialog showed, read before it was confirmed.
        List<String> offered = addStored(read, R.id.ib_correlation_read_activity_add_logger, 5002, 5001);
        // the list offers the loggers from network number 5000 on only
        assertEquals(2, offered.size());
        assertEquals(2, entries(read).size());
        assertTrue(rows(read, R.id.lv_correlation_read_activity_loggers).contains("5001"));
    }

    @Test
    public void removesALoggerAndResetsTheSection() throws Exception {
        CorrelationWriteActivity write = fromTile(192, CorrelationWriteActivity.class);
        addStored(write, R.id.ib_correlation_write_activity_add_logger, 5001, 5002);
        // delete the first logger (row 1, below the section row)
        contextItem(write, 3, 1);
        // Only logger 5002 must remain under the new section after logger 5001 is deleted.
        assertEquals(1, write.entryAdapter.getEntryItems(write.newSectionItem).size());
        assertEquals(5002, write.entryAdapter.getEntryItems(write.newSectionItem).get(0).getLoggerNetworkNumber());
        // reset the new section: its row stays, its loggers go
        contextItem(write, 2, 0);
        // A count of one means only the section row is left in the adapter.
        assertEquals(1, write.entryAdapter.getCount());
        assertTrue(write.entryAdapter.getItem(0) instanceof SectionItem);
    }

    // ---------------------------------------------------------------- start time and programming

    @Test
    public void startTimeIsKeptWithin2To2880Minutes() throws Exception {
        CorrelationWriteActivity write = fromTile(192, CorrelationWriteActivity.class);
        // pickStartTime sets a date and time 90 minutes ahead; the countdown shows minutes past 60
        // unwrapped, so 90 minutes reads "90:00".
        pickStartTime(write, 90);
        assertEquals("90:00", text(write, R.id.tv_correlation_write_activity_countdown));
        // a time in the past becomes the shortest delay
        pickStartTime(write, -30);
        // Picking 30 minutes in the past is raised to the 2-minute minimum, shown as "2:00".
        assertEquals("2:00", text(write, R.id.tv_correlation_write_activity_countdown));
    }

    @Test
    public void programsTheLoggersToRecordFromTheStartTime() throws Exception {
        CorrelationWriteActivity write = fromTile(192, CorrelationWriteActivity.class);
        addStored(write, R.id.ib_correlation_write_activity_add_logger, 5001, 5002);
        pickStartTime(write, 90);
        click(write, R.id.bt_correlation_write_activity_start_corr);
        // Programming both loggers goes through the Service Master, so the ready dialog is given
        // up to 60 seconds.
        press(waitForDialog(text(R.string.correlation_write_logger_ready_for_corr), 60000), ART_CONFIRM);
        assertEquals(90, corr.clockMinutes());
        for (int net : new int[]{5001, 5002}) {
            CorrelationCommands.Recorder r = corr.recorder(net);
            assertTrue(r.synchronizedToClock);
            // Each logger's recording must start 90 × 60000 = 5,400,000 ms after the clock the
            // correlation commands started.
            assertEquals(corr.clockStartedAt() + 90 * 60000L, r.recordStart);
        }
        assertTrue(write.entryAdapter.isAllCorrelationProgrammed(-1));
        assertNotNull(entries(write).get(0).getCorrelationTimeInfo());
        // with all loggers programmed the start button offers a new group
        write.stopCountDownTimer();
        idle(); // no countdown tick left to run after the new group's "00:00"
        click(write, R.id.bt_correlation_write_activity_start_corr);
        press(waitForDialog(text(R.string.correlation_write_new_group)), ART_CONFIRM);
        // Starting a new group leaves only the section row in the adapter.
        assertEquals(1, write.entryAdapter.getCount());
        assertEquals("00:00", text(write, R.id.tv_correlation_write_activity_countdown));
    }

    // ---------------------------------------------------------------- reading and computing

    @Test
    public void readsTheRecordingsAtTheFastModemSpeed() throws Exception {
        CorrelationReadActivity read = readOut();
        for (int net : new int[]{5001, 5002}) {
            // Each logger must have been asked for exactly 23 fast blocks, and afterwards its
            // speed field, like the Service Master's, must read 0.
            assertEquals(23, corr.recorder(net).fastBlockRequests);
            assertEquals(0, corr.recorder(net).modemSpeed);
        }
        assertEquals(0, sm.modemSpeed);
        EntryItem first = entries(read).get(0);
        assertTrue(first.isCorrelationProgrammed());
        int[] recorded = corr.recording(first.getLoggerNetworkNumber());
        int[] read23 = first.getCorrelationTimeSignal();
        // 23 × 3 × 720 = 49,680 samples must arrive from the first logger.
        assertEquals(23 * 3 * 720, read23.length);
        // Compares every 997th sample, indices 0 to 48,853, which is 50 samples, against what the
        // logger recorded.
        for (int i = 0; i < read23.length; i += 997) {
            assertEquals(recorded[i], read23[i]);
        }
    }

    @Test
    public void computesAndSavesTheCorrelation() throws Exception {
        CorrelationReadActivity read = readOut();
        click(read, R.id.bt_correlation_read_activity_start_corr);
        // peekNextStartedActivity leaves the intent queued, so the next line can still take it
        // with getNextStartedActivity.
        waitFor("load screen", () -> shadowOf(read).peekNextStartedActivity() != null, 20000);
        Intent next = shadowOf(read).getNextStartedActivity();
        assertEquals(CorrelationLoadActivity.class.getName(), next.getComponent().getClassName());
        // Exactly one saved instance date is expected for the arguments 15 and 0L after one
        // computation.
        List<Long> dates = DbTransactionManager.getInstance().loadCorrelationItemV2InstanceDates(read.getContentResolver(), 15, 0L);
        assertEquals(1, dates.size());
        List<CorrItemPreview> saved = new ArrayList<>();
        DbTransactionManager.getInstance().loadCorrItemPreview(read.getContentResolver(), 15, dates.get(0), saved::add);
        assertEquals(1, saved.size());
        // The saved item's id must begin with the first logger's network number and a dash.
        assertTrue(saved.get(0).getItemID().startsWith("5001-"));
    }

    @Test
    public void computeWantsTwoLoggersRead() throws Exception {
        CorrelationReadActivity read = fromTile(191, CorrelationReadActivity.class);
        addStored(read, R.id.ib_correlation_read_activity_add_logger, 5001);
        click(read, R.id.bt_correlation_read_activity_start_corr);
        press(waitForDialog(text(R.string.correlation_read_two_logger_needed)), ART_CONFIRM);
        // With only one logger read, the compute button must start no activity.
        assertNull(shadowOf(read).getNextStartedActivity());
    }

    // ---------------------------------------------------------------- helpers

    /** the loggers recorded a measurement that ended a minute ago; the user reads them out */
    private CorrelationReadActivity readOut() throws Exception {
        for (int net : new int[]{5001, 5002}) {
            // Both recorders are marked synchronized 5 minutes ago with recording started 2
            // minutes ago, as if a measurement had already been made.
            CorrelationCommands.Recorder r = corr.recorder(net);
            r.synchronizedToClock = true;
            r.syncStartNumber = 1;
            r.synchronizedAt = System.currentTimeMillis() - 5 * 60000L;
            r.recordStart = System.currentTimeMillis() - 2 * 60000L;
        }
        CorrelationReadActivity read = fromTile(191, CorrelationReadActivity.class);
        addStored(read, R.id.ib_correlation_read_activity_add_logger, 5001, 5002);
        click(read, R.id.bt_correlation_read_activity_start_read_out);
        // Reading both recordings is the slowest step, so the completion dialog is given up to 90
        // seconds.
        press(waitForDialog(text(R.string.correlation_read_corr_can_start), 90000), ART_CONFIRM);
        return read;
    }

    /** opens the correlation overview and taps the tile of the given type */
    @SuppressWarnings("unchecked")
    private <T extends AbstractBluetoothActivity> T fromTile(int type, Class<T> screen) throws Exception {
        // Passes true so the Service Master is connected on the start screen before the tile is
        // tapped.
        return tile(overview(opened, true), type, screen, opened);
    }

    /**
     * Launches the start screen, connects the Service Master there if asked and taps the
     * correlation tile.
     */
    static CorrelationOverviewActivity overview(List<ActivityController<?>> opened, boolean connect) throws Exception {
        // Runs before the start screen is built and set up.
        ScreenHost.grantAll();
        ActivityController<StartScreenActivity> start = Robolectric.buildActivity(StartScreenActivity.class).setup();
        opened.add(start);
        if (connect) {
            StartScreenTest.connect(start.get());
            // the device list it opened is done
            while (shadowOf(start.get()).getNextStartedActivity() != null) {
                idle();
            }
        }
        click(start.get(), R.id.fralayout_start_screen_correlation);
        Intent intent = shadowOf(start.get()).getNextStartedActivity();
        assertEquals(CorrelationOverviewActivity.class.getName(), intent.getComponent().getClassName());
        // The overview is built from the captured intent, so it receives whatever extras the start
        // screen put in it.
        ActivityController<CorrelationOverviewActivity> overview = Robolectric.buildActivity(CorrelationOverviewActivity.class, intent).setup();
        opened.add(overview);
        return overview.get();
    }

    /** taps the overview's tile of the given type and opens the screen it starts */
    static <T extends AbstractBluetoothActivity> T tile(CorrelationOverviewActivity overview, int type, Class<T> screen,
                                                       List<ActivityController<?>> opened) {
        GridView grid = overview.findViewById(R.id.gv_grid_view);
        // Clicks every grid item whose type matches, passing a null view; if no item matches,
        // nothing is started and the null intent fails the next step.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((GridViewAdapterItem) grid.getAdapter().getItem(i)).getItemType() == type) {
                grid.performItemClick(null, i, i);
            }
        }
        Intent intent = shadowOf(overview).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // The screen is set up from the overview's intent and recorded in opened so teardown
        // closes it.
        ActivityController<T> c = Robolectric.buildActivity(screen, intent).setup();
        opened.add(c);
        return c.get();
    }

    static void closeAll(List<ActivityController<?>> opened) {
        // Reverses the list in place; it is not restored afterwards.
        Collections.reverse(opened);
        for (ActivityController<?> c : opened) {
            Object screen = c.get();
            // Screens of this kind register with the connection and dispatcher singletons, which
            // outlive the screens, so they are removed here before the screen closes.
            if (screen instanceof AbstractDriveByActivity) {
                BluetoothConnection.getInstance().removeBluetoothAsynchronousEventListener((AbstractDriveByActivity) screen);
                BluetoothRealTimeDispatcher.getInstance().removeBluetoothDispatcherStatesListener((AbstractDriveByActivity) screen);
            }
            ScreenHost.close(c);
        }
    }

    private static List<String> addStored(AbstractBluetoothActivity screen, int button, int... nets) throws Exception {
        click(screen, button);
        // Waits for the latest dialog to hold the selection list with at least two rows; with
        // fewer offered loggers this times out after ten seconds.
        waitFor("logger list", () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(de.zalderen.artprogressdialog.R.id.lv_dialog_selection_list) != null
                    && dialogRows(d).size() >= 2;
        }, 10000);
        Dialog d = ShadowDialog.getLatestDialog();
        ListView list = d.findViewById(de.zalderen.artprogressdialog.R.id.lv_dialog_selection_list);
        for (int net : nets) {
            int row = -1;
            List<String> rows = dialogRows(d);
            // Matches rows by substring, so a row is chosen when its text contains the number
            // anywhere; when several match, the last one wins.
            for (int i = 0; i < rows.size(); i++) {
                if (rows.get(i).contains(String.valueOf(net))) {
                    row = i;
                }
            }
            assertTrue("no row " + net + " in " + rows, row >= 0);
            // Clicks the checkbox by child index, which is valid because dialogRows laid out all
            // rows inside a 2000-pixel height.
            list.getChildAt(row).findViewById(de.zalderen.artprogressdialog.R.id.lv_item_check_box).performClick();
        }
        List<String> rows = dialogRows(d);
        press(d, ART_CONFIRM);
        return rows;
    }

    /** picks the start time the given minutes from now in the date and time picker */
    private static void pickStartTime(CorrelationWriteActivity write, int minutes) throws Exception {
        click(write, R.id.bt_correlation_write_activity_corr_time);
        Dialog d = ShadowDialog.getLatestDialog();
        // The screen counts from its own current minute, so near a minute boundary the test waits
        // until the minute has turned; at hh:mm:59 it resumes two and a half seconds later, in the
        // next minute, before computing the target.
        if (Calendar.getInstance().get(Calendar.SECOND) >= 58) {
            Thread.sleep(2500); // the screen counts from its own current minute
        }
        Calendar at = Calendar.getInstance();
        at.add(Calendar.MINUTE, minutes);
        ((CalendarView) d.findViewById(R.id.cv_dialog_datetime_picker)).setDate(at.getTimeInMillis());
        TimePicker time = d.findViewById(R.id.tp_dialog_datetime_picker);
        time.setHour(at.get(Calendar.HOUR_OF_DAY));
        time.setMinute(at.get(Calendar.MINUTE));
        press(d, R.id.bt_dialog_datetime_picker_ok);
    }

    /** the context menu item on the logger list row */
    private static void contextItem(AbstractCorrelationIoActivity screen, int item, int row) throws Exception {
        ListView list = screen.findViewById(screen instanceof CorrelationWriteActivity
                ? R.id.lv_correlation_write_activity_loggers : R.id.lv_correlation_read_activity_loggers);
        // Both position and id are the row index; the screen reads the chosen row from this menu
        // info.
        AdapterView.AdapterContextMenuInfo info = new AdapterView.AdapterContextMenuInfo(list, row, row);
        // RoboMenuItem does not return this menu info by itself, so getMenuInfo is overridden to
        // hand the screen the row.
        screen.onContextItemSelected(new RoboMenuItem(item) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return info;
            }
        });
        // Every context item used here asks for a clear-data confirmation, which is confirmed at
        // once.
        press(waitForDialog(text(R.string.message_clear_data_definitely)), ART_CONFIRM);
    }

    private static List<EntryItem> entries(AbstractCorrelationIoActivity screen) {
        // Only the loggers under the screen's new section are returned, without the section row.
        return screen.entryAdapter.getEntryItems(screen.newSectionItem);
    }

    private static void save(int serial, int net) {
        long today = System.currentTimeMillis();
        HashMap<LevelDate, AzLoggerLevel> levels = new HashMap<>();
        LevelDate date = new LevelDate(today);
        // One level entry dated today is attached, and the save must report success or setup
        // fails.
        levels.put(date, new AzLoggerLevel((short) 30, (short) 0, date, (byte) 3));
        assertTrue(DbTransactionManager.getInstance().saveAzLogger(RuntimeEnvironment.getApplication().getContentResolver(),
                new AcousticLogger(serial, net, new Date(today), new Date(today), 0, 0, 10, 20, 0, "",
                        AcousticLogger.FOURTEEN_DAY_VERSION, levels, 0, 3600)));
    }

    private static String rows(AbstractBluetoothActivity screen, int list) {
        ListView l = screen.findViewById(list);
        // A ListView creates child views only after measure and layout, so it is given a fixed
        // 1000 × 2000 pixel size; without this it has no children and no row text.
        l.measure(0, 0);
        l.layout(0, 0, 1000, 2000);
        return texts(l);
    }

    static List<String> dialogRows(Dialog d) {
        ListView list = d.findViewById(de.zalderen.artprogressdialog.R.id.lv_dialog_selection_list);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // One string per laid-out child; rows below the 2000-pixel height would be missing
            // from the result.
            rows.add(texts(list.getChildAt(i)));
        }
        return rows;
    }

    static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    static String text(AbstractBluetoothActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static void click(AbstractBluetoothActivity screen, int id) {
        // performClick returns true only when a click listener ran, so a view without one fails
        // the test here.
        assertTrue(screen.findViewById(id).performClick());
        idle();
    }

    /** the showing dialog whose views show the text */
    static Dialog waitForDialog(String text) throws Exception {
        // Uses a 15-second limit.
        return waitForDialog(text, 15000);
    }

    static Dialog waitForDialog(String text, long ms) throws Exception {
        Dialog[] found = new Dialog[1];
        waitFor("a dialog with \"" + text + "\"", () -> {
            // Copies the shown dialogs before reversing, so Robolectric's own list is left
            // unchanged and the newest matching dialog is found first.
            List<Dialog> shown = new ArrayList<>(ShadowDialog.getShownDialogs());
            Collections.reverse(shown);
            for (Dialog d : shown) {
                // Substring match on all of the dialog's text joined together, so the text may be
                // part of a longer message.
                if (d.isShowing() && texts(d.getWindow().getDecorView()).contains(text)) {
                    found[0] = d;
                    return true;
                }
            }
            return false;
        }, ms);
        return found[0];
    }

    static String texts(View v) {
        // Any TextView, buttons included, yields its own text; other views yield the texts of
        // their children depth first, each followed by '|', and leaves without text give an empty
        // string.
        if (v instanceof TextView) {
            return ((TextView) v).getText().toString();
        }
        StringBuilder s = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                s.append(texts(((ViewGroup) v).getChildAt(i))).append('|');
            }
        }
        return s.toString();
    }

    static void press(Dialog d, int id) {
        View v = d.findViewById(id);
        assertNotNull(v);
        assertTrue(v.performClick());
        idle();
    }

    static void idle() {
        // Advances the main looper's clock by 100 ms and runs every task due by then, so timers
        // and posted work move forward with each call.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    static void waitFor(String what, Callable<Boolean> condition, long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        // Each round sleeps 20 ms of real time and then advances the looper 100 ms, so the main
        // looper's clock moves about five times faster than the wall-clock limit.
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                // On timeout the message lists every shown dialog, its showing flag and its text,
                // to show what was on screen instead.
                StringBuilder shown = new StringBuilder();
                for (Dialog d : ShadowDialog.getShownDialogs()) {
                    shown.append(d.isShowing()).append(texts(d.getWindow().getDecorView())).append('\n');
                }
                fail("timed out waiting for " + what + "; dialogs: " + shown);
            }
            Thread.sleep(20);
            idle();
        }
    }
}
