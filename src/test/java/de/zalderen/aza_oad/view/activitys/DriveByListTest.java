/*
 * Robolectric tests that open the drive-by screen through the start screen's tile and check its
 * logger list, paging, column sets, filter dialog and deletion. Each test first saves loggers into
 * the app database through DbTransactionManager and the content resolver, then launches, because
 * the screen loads its list when it opens. Assertions read the ListView adapter and the latest
 * dialog. Every opened controller goes into screens, and tearDown closes them newest first before
 * stopping the Bluetooth command service. The static helpers logger, idle, await,
 * openFromStartScreen and close are also used by DriveByReceptionTest.
 */
package de.zalderen.aza_oad.view.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ContentResolver;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import de.zalderen.aza_oad.R;
import de.zalderen.aza_oad.model.db.DbTransactionManager;
import de.zalderen.aza_oad.view.dialog.FilterSettingsDialog;
import de.zalderen.fast_connections.model.PreferenceManager;
import de.zalderen.fast_connections.model.bluetooth.BluetoothConnection;
import de.zalderen.fast_connections.model.ioDevices.bidi.logger.AcousticLogger;
import de.zalderen.fast_connections.model.ioDevices.bidi.logger.AzLoggerLevel;
import de.zalderen.fast_connections.model.ioDevices.bidi.logger.LevelDate;

/**
 * The drive-by screen's logger list, opened as the start screen's drive-by tile opens it: all
 * loggers or today's received ones, the column sets, the filter dialog and deleting a logger.
 */
@RunWith(RobolectricTestRunner.class)
public class DriveByListTest {

    /**
     * Milliseconds in one day, 24 × 60 × 60 × 1000 = 86,400,000, used to step level dates and
     * receive times back by whole days.
     */
    static final long DAY = 86400000L;

    private ContentResolver cr;
    /**
     * Every controller a test opens, in opening order, so that close can shut them in reverse.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();
    private DriveByEasyV2Activity activity;

    @Before
    public void setUp() {
        cr = RuntimeEnvironment.getApplication().getContentResolver();
    }

    @After
    public void tearDown() {
        // Screens are closed before the command service is stopped, and idle then runs what those
        // steps posted to the main looper.
        close(screens);
        BluetoothConnection.getInstance().stopCommandService();
        idle();
    }

    /** a stored logger with levels of the last days, newest today */
    static AcousticLogger logger(int serial, int net, int leakState, int amplification, long received, int... levels) {
        // Level i gets the date received − i × DAY, so levels[0] is the newest. For example,
        // logger(…, now, 10, 11) stores level 10 dated now and level 11 dated now − 86,400,000.
        // The dates are distinct, so no map entry overwrites another.
        HashMap<LevelDate, AzLoggerLevel> map = new HashMap<>();
        for (int i = 0; i < levels.length; i++) {
            LevelDate date = new LevelDate(received - i * DAY);
            map.put(date, new AzLoggerLevel((short) levels[i], (short) 1, date, (byte) 0));
        }
        // The receive time is passed for both Date arguments.
        return new AcousticLogger(serial, net, new Date(received), new Date(received), leakState, amplification,
                10, 20, 0, "", AcousticLogger.FOURTEEN_DAY_VERSION, map, 1, 3600);
    }

    static void idle() {
        // Advances the main looper's clock by 300 ms and runs every task that falls due in that
        // window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /**
     * runs the main looper until the background work has ended; the looper's clock stands still,
     * as the app's own timeouts run on it
     */
    static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        // The condition is checked before each round, so nothing runs if it already holds.
        // Otherwise each round runs only the tasks already due and sleeps 20 ms, for at most 500
        // rounds, about 10 s of wall time.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Fails the test if the background work has still not finished when the rounds run out.
        assertTrue(done.getAsBoolean());
    }

    private void launch() throws InterruptedException {
        activity = openFromStartScreen(screens);
    }

    /** the drive-by screen as the start screen's drive-by tile opens it */
    static DriveByEasyV2Activity openFromStartScreen(List<ActivityController<?>> screens) throws InterruptedException {
        ScreenHost.grantAll();
        ActivityController<StartScreenActivity> start = Robolectric.buildActivity(StartScreenActivity.class).setup();
        screens.add(start);
        // Tapping the tile only records the started intent in Robolectric. The next line builds
        // the drive-by screen from that same intent, so it gets exactly the extras the tile sends.
        ScreenHost.tap(start.get(), R.id.fralayout_start_screen_drive_by_logger);
        Intent tile = shadowOf(start.get()).getNextStartedActivity();
        ActivityController<DriveByEasyV2Activity> driveBy = Robolectric.buildActivity(DriveByEasyV2Activity.class, tile).setup();
        screens.add(driveBy);
        // Returns only after the screen's first logger load has ended, so callers see a filled
        // list.
        await(() -> !driveBy.get().isAcousticLoggerLoadingFlag());
        return driveBy.get();
    }

    /** closes the screens, the newest first */
    static void close(List<ActivityController<?>> screens) {
        // Runs backwards so the drive-by screen closes before the start screen that launched it.
        for (int i = screens.size() - 1; i >= 0; i--) {
            ScreenHost.close(screens.get(i));
        }
        // Emptied so that a later call does not close the same controllers again.
        screens.clear();
    }

    private ListView list() {
        return activity.findViewById(R.id.lv_drive_by_v2_data_one);
    }

    private int rows() {
        // A ListView's adapter counts footer views too, so they are subtracted to leave only
        // logger rows.
        return list().getAdapter().getCount() - list().getFooterViewsCount();
    }

    private void click(int id) {
        // performClick returns true only when a click listener is set, so a view without one fails
        // the test. idle then lets the click's work run.
        assertTrue(activity.findViewById(id).performClick());
        idle();
    }

    private int headerOneColumns() {
        // Cells in the first row of the header table: 7 with the long column set, 2 with the short
        // one, as the header test shows.
        return ((TableRow) ((TableLayout) activity.findViewById(R.id.table_layout_drive_by_v2_header_one)).getChildAt(0)).getChildCount();
    }

    @Test
    public void listsAllLoggersPageByPageOrTodaysReceivedOnes() throws Exception {
        long now = System.currentTimeMillis();
        for (int i = 0; i < 20; i++) {
            DbTransactionManager.getInstance().saveAzLogger(cr, logger(31000 + i, 5000 + i, 0, 1, now, 10, 11));
        }
        // Only two of the twenty loggers, 5003 and 5007, are recorded as received today.
        DbTransactionManager.getInstance().saveReceivedLogger(cr, 31003, 5003, now);
        DbTransactionManager.getInstance().saveReceivedLogger(cr, 31007, 5007, now);
        launch();
        // The first page holds 15 of the 20 saved loggers.
        assertEquals(15, rows());
        // scrolled to the end, the next page is loaded
        list().setSelection(14);
        idle();
        activity.onScrollStateChanged(list(), AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        await(() -> rows() == 20);

        // The list label switches to today's received loggers (2 rows). A second click switches
        // back to the paged list, which starts again at its first page of 15.
        click(R.id.tv_drive_by_v2_logger_list);
        await(() -> !activity.isAcousticLoggerLoadingFlag());
        assertEquals(2, rows());
        click(R.id.tv_drive_by_v2_logger_list);
        await(() -> rows() == 15);
    }

    @Test
    public void receivedLoggersOfAnEarlierDayAreDroppedOnOpening() throws Exception {
        // A received record dated one day back; once the screen has opened, no newest received
        // date is left.
        DbTransactionManager.getInstance().saveReceivedLogger(cr, 31001, 5001, System.currentTimeMillis() - DAY);
        launch();
        await(() -> DbTransactionManager.getInstance().loadNewestReceivedLoggerDate(cr) == null);
    }

    @Test
    public void aHeaderClickSwitchesBetweenShortAndLongColumns() throws Exception {
        launch();
        // The long column set is the starting state. Header one switches to short, and header two
        // switches back to long.
        assertTrue(PreferenceManager.getInstance().isLongTableHeaderVersion());
        assertEquals(7, headerOneColumns());
        click(R.id.table_layout_drive_by_v2_header_one);
        assertEquals(2, headerOneColumns());
        assertFalse(PreferenceManager.getInstance().isLongTableHeaderVersion());
        click(R.id.table_layout_drive_by_v2_header_two);
        assertEquals(7, headerOneColumns());
    }

    @Test
    public void filtersTheListBySerialNumberLeakStateReceiveDateAndAmplification() throws Exception {
        long now = System.currentTimeMillis();
        DbTransactionManager db = DbTransactionManager.getInstance();
        // Traced through the filter below: 5002 has leak state 0, 5003 has amplification 0, 5004
        // was received 10 days ago (before the three-day bound), and 6000 lies outside 5001-5004.
        // Only 5001 remains. Since every serial lies above 31000, the range must be matching
        // network numbers.
        db.saveAzLogger(cr, logger(31001, 5001, 2, 1, now, 60));
        db.saveAzLogger(cr, logger(31002, 5002, 0, 1, now, 10));
        db.saveAzLogger(cr, logger(31003, 5003, 2, 0, now, 60));
        db.saveAzLogger(cr, logger(31004, 5004, 2, 1, now - 10 * DAY, 60));
        db.saveAzLogger(cr, logger(36000, 6000, 2, 1, now, 60));
        launch();
        assertEquals(5, rows());

        assertTrue(activity.findViewById(R.id.table_layout_drive_by_v2_header_one).performLongClick());
        idle();
        Dialog filter = ShadowDialog.getLatestDialog();
        assertTrue(filter instanceof FilterSettingsDialog);
        // Before any filter box is checked, the use button is disabled.
        assertFalse(filter.findViewById(R.id.bt_filter_settings_use).isEnabled());
        check(filter, R.id.cb_filter_settings_leak_filter_aktive);
        check(filter, R.id.cb_filter_settings_leak);
        check(filter, R.id.cb_filter_settings_serialnumber_aktive);
        ((EditText) filter.findViewById(R.id.et_filter_settings_serialnumber)).setText("5001-5004");
        check(filter, R.id.cb_filter_settings_amplification_active);
        check(filter, R.id.cb_filter_settings_recive_time_active);
        // The image button opens a date picker. It is set to three days ago and confirmed, which
        // becomes the lower receive-date bound.
        assertTrue(filter.findViewById(R.id.ib_filter_settings_recive_time).performClick());
        idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar threeDaysAgo = Calendar.getInstance();
        threeDaysAgo.add(Calendar.DAY_OF_MONTH, -3);
        picker.updateDate(threeDaysAgo.get(Calendar.YEAR), threeDaysAgo.get(Calendar.MONTH), threeDaysAgo.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        ((Spinner) filter.findViewById(R.id.sp_filter_settings_recive_time)).setSelection(3); // ">="
        assertTrue(filter.findViewById(R.id.bt_filter_settings_use).performClick());
        await(() -> !activity.isAcousticLoggerLoadingFlag());
        assertEquals(1, rows());
        assertEquals(5001L, ((AcousticLogger) list().getAdapter().getItem(0)).getNetworkNumber());

        // the filter icon reopens the dialog, whose reset shows all loggers again
        RelativeLayout main = activity.findViewById(R.id.rel_lay_activity_drive_by_v2_main);
        // The filter icon is the last child of the main layout, an ImageView the screen adds while
        // a filter is active.
        View icon = main.getChildAt(main.getChildCount() - 1);
        assertTrue(icon instanceof ImageView && icon.performLongClick());
        idle();
        filter = ShadowDialog.getLatestDialog();
        // The reopened dialog still shows the settings applied before.
        assertTrue(((CheckBox) filter.findViewById(R.id.cb_filter_settings_leak)).isChecked());
        assertTrue(filter.findViewById(R.id.bt_filter_settings_clear).performClick());
        await(() -> rows() == 5);
        // After the reset the icon is removed from the layout.
        assertNull(icon.getParent());
    }

    private static void check(Dialog d, int id) {
        CheckBox box = d.findViewById(id);
        // performClick toggles the box, so the assertion only holds if the box starts unchecked.
        box.performClick();
        assertTrue(box.isChecked());
    }

    @Test
    public void deletesALoggerFromItsContextMenu() throws Exception {
        long now = System.currentTimeMillis();
        for (int i = 0; i < 20; i++) {
            DbTransactionManager.getInstance().saveAzLogger(cr, logger(31000 + i, 5000 + i, 0, 1, now, 10, 11, 12));
        }
        launch();
        assertEquals(15, rows());
        // the logger of the row that is pressed, wherever the list stands
        View row = list().getChildAt(0);
        // getPositionForView maps the visible child to its adapter position, so first is the
        // logger behind the pressed row even when the list is scrolled.
        AcousticLogger first = (AcousticLogger) list().getItemAtPosition(list().getPositionForView(row));
        assertTrue(row.performLongClick());
        idle();
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        // The context menu's first entry is the delete item.
        assertEquals(activity.getString(R.string.context_menu_delete), menu.getListView().getAdapter().getItem(0).toString());
        shadowOf(menu.getListView()).performItemClick(0);
        idle();
        // The delete only goes through once the confirmation dialog's confirm button is pressed.
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick());
        // isAzLoggerInDB returns −1 once the logger is gone from the database.
        await(() -> DbTransactionManager.getInstance().isAzLoggerInDB(cr, first.getSerialNumber(), (int) first.getNetworkNumber()) == -1);
        // One row fewer on the first page: 15 − 1 = 14.
        await(() -> rows() == 14);
        // the next page lists every remaining logger
        list().setSelection(13);
        idle();
        activity.onScrollStateChanged(list(), AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        await(() -> !activity.isAcousticLoggerLoadingFlag());
        List<Long> shown = new ArrayList<>();
        for (int i = 0; i < rows(); i++) {
            shown.add(((AcousticLogger) list().getAdapter().getItem(i)).getNetworkNumber());
        }
        // Each network number 5000-5019 must be listed except the deleted one. Together with 19
        // rows, this shows the paging after a deletion neither skips nor repeats a logger.
        for (long net = 5000; net < 5020; net++) {
            assertEquals(net != first.getNetworkNumber(), shown.contains(net));
        }
        assertEquals(19, rows());
    }
}
