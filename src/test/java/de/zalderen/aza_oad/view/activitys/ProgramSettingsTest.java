/*
 * Drives the program settings screen under Robolectric along the user's path. Setup starts at the
 * start screen, follows each started intent through the settings overview, and ends in the program
 * settings activity. Each test then taps a grid tile by item type and answers the dialog it opens,
 * using the helpers tile, choose, pick and serials on top of the static ScreenHost helpers.
 * Results are read back through the DbTransactionManager and PreferenceManager singletons. Where
 * the work finishes on a worker thread, the test polls with waitFor.
 */
package de.zalderen.aza_oad.view.activitys;

import static de.zalderen.aza_oad.view.activitys.ScreenHost.dialog;
import static de.zalderen.aza_oad.view.activitys.ScreenHost.nextStarted;
import static de.zalderen.aza_oad.view.activitys.ScreenHost.press;
import static de.zalderen.aza_oad.view.activitys.ScreenHost.saveLogger;
import static de.zalderen.aza_oad.view.activitys.ScreenHost.tap;
import static de.zalderen.aza_oad.view.activitys.ScreenHost.text;
import static de.zalderen.aza_oad.view.activitys.ScreenHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import de.zalderen.aza_oad.R;
import de.zalderen.aza_oad.model.db.DbTransactionManager;
import de.zalderen.fast_connections.model.PreferenceManager;
import de.zalderen.fast_connections.model.ioDevices.bidi.logger.AcousticLogger;
import de.zalderen.fast_connections.view.adapter.GridViewAdapterItem;

/**
 * The program settings, opened as the user does: start screen, settings, program
 * settings.
 */
@RunWith(RobolectricTestRunner.class)
public class ProgramSettingsTest {

    /**
     * The controllers are kept as fields so the teardown can reach each screen opened in setup.
     */
    private ActivityController<StartScreenActivity> start;
    private ActivityController<SettingsOverviewActivity> overview;
    private ActivityController<ProgramSettingsActivity> program;
    /**
     * Taken from the start activity, this resolver is used for every database load and check in
     * the tests.
     */
    private ContentResolver crs;
    private final DbTransactionManager db = DbTransactionManager.getInstance();

    @Before
    public void open() throws Exception {
        ScreenHost.grantAll();
        // setup() brings the activity up to resumed, so its views exist before the tap.
        start = Robolectric.buildActivity(StartScreenActivity.class).setup();
        crs = start.get().getContentResolver();
        tap(start.get(), R.id.fralayout_start_screen_settings);
        // The overview is built from the intent the start screen fired on the tap, so it gets what
        // a real navigation would send.
        overview = Robolectric.buildActivity(SettingsOverviewActivity.class, nextStarted(start.get())).setup();
        // Tile 100 of the overview leads on, and the intent it starts is used to open the program
        // settings activity.
        tile(overview.get(), 100);
        Intent next = nextStarted(overview.get());
        program = Robolectric.buildActivity(ProgramSettingsActivity.class, next).setup();
    }

    @After
    public void close() {
        ScreenHost.close(program, overview, start);
    }

    /** taps the grid tile of that item type */
    private static void tile(AbstractSettingsActivity screen, int type) {
        GridView grid = screen.findViewById(R.id.gv_grid_view);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((GridViewAdapterItem) grid.getAdapter().getItem(i)).getItemType() == type) {
                // performItemClick needs a view, so getView with a null convert view builds a
                // fresh one; the position also serves as the id.
                grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
                ScreenHost.idle();
                return;
            }
        }
        throw new AssertionError("no tile " + type);
    }

    private void tile(int type) {
        tile(program.get(), type);
    }

    /** picks a row of the selection dialog and confirms */
    private static void choose(int index) {
        Dialog d = dialog();
        ((RadioGroup) d.findViewById(R.id.selection_radio_button_group_content)).getChildAt(index).performClick();
        press(d, R.id.confirm_button);
    }

    /**
     * Sets the picker value directly rather than scrolling, then confirms.
     */
    private static void pick(int value) {
        Dialog d = dialog();
        ((NumberPicker) d.findViewById(R.id.nt_number_picker)).setValue(value);
        press(d, R.id.confirm_button);
    }

    /**
     * Opens tile 107 and fills either the single-number field with numbers[0], or, after pressing
     * button two, the two bound fields with numbers[0] and numbers[1].
     */
    private void serials(boolean range, String... numbers) {
        tile(107);
        Dialog d = dialog();
        if (range) {
            press(d, R.id.selection_button_two);
            ((TextView) d.findViewById(R.id.et_device_doubly_number_one)).setText(numbers[0]);
            ((TextView) d.findViewById(R.id.et_device_doubly_number_two)).setText(numbers[1]);
        } else {
            ((TextView) d.findViewById(R.id.et_device_single_number)).setText(numbers[0]);
        }
        press(d, R.id.confirm_button);
    }

    @Test
    public void showsTheProgramInfo() {
        tile(104);
        assertEquals("64 / 1.0.30.49", text(dialog(), R.id.tv_dialog_program_info_prog_version));
    }

    @Test
    public void deletesAllData() throws Exception {
        // Two loggers exist before the delete, so the later empty check proves they were removed.
        saveLogger(31001, 5001, 22, 5);
        saveLogger(31002, 5002, 35, 5);
        tile(105);
        press(dialog(), R.id.confirm_button);
        // the tables are dropped and made anew on a worker thread: a read in between finds none
        waitFor(() -> {
            try {
                return db.loadAcousticLoggers(crs).isEmpty();
            } catch (android.database.sqlite.SQLiteException between) {
                return false;
            }
        });
    }

    @Test
    public void setsTheLeakStatePeriodAndRecomputesTheStates() throws Exception {
        saveLogger(31001, 5001, 60, 14);
        AcousticLogger expected = db.loadAcousticLoggersWithLevelDates(crs, 14).get(0);
        // The leak state is computed in memory first and must be nonzero, so the later wait proves
        // a recomputation rather than matching a zero default.
        expected.updateLeakstate();
        assertNotEquals(0, expected.getLeakState());

        tile(106);
        pick(7);
        waitFor(() -> db.loadAcousticLogger(crs, 31001, 5001).getLeakState() == expected.getLeakState());
        assertEquals(7, PreferenceManager.getInstance().getLeakStateDays());
    }

    @Test
    public void setsTheBaseLevelOfTheChosenLoggers() throws Exception {
        saveLogger(31001, 5001, 22, 5);
        saveLogger(31002, 5002, 35, 5);
        saveLogger(31003, 5003, 35, 5);
        tile(110);
        Dialog d = dialog();
        ListView rows = d.findViewById(R.id.lv_dialog_selection_list);
        // Waiting for all three rows avoids clicking rows that are not yet in the list.
        waitFor(() -> rows.getAdapter().getCount() == 3);
        // Rows 0 and 2 are checked and the middle row is left out; the checks below expect 31001
        // and 31003 changed and 31002 not.
        for (int i : new int[]{0, 2}) {
            rows.getAdapter().getView(i, null, rows).findViewById(R.id.lv_item_check_box).performClick();
        }
        press(d, R.id.confirm_button);
        pick(30);
        // the chosen loggers are written one after another on a worker thread
        waitFor(() -> db.loadAcousticLogger(crs, 31003, 5003).getBaseLevel() == 30
                && db.loadAcousticLogger(crs, 31001, 5001).getBaseLevel() == 30);
        assertNotEquals(30, db.loadAcousticLogger(crs, 31002, 5002).getBaseLevel());
    }

    @Test
    public void addsLoggersByHandOneAndARange() throws Exception {
        serials(false, "4711");
        // A result other than -1 is taken to mean the logger is stored.
        waitFor(() -> db.isAzLoggerInDB(crs, 4711, 4711) != -1);
        serials(true, "6000", "6002");
        // One single number plus the inclusive range 6000 to 6002 gives 1 + 3 = 4 loggers, and
        // 6001 proves the middle of the range was filled.
        waitFor(() -> db.loadAcousticLoggers(crs).size() == 4);
        assertTrue(db.isAzLoggerInDB(crs, 6001, 6001) != -1);
    }

    @Test
    public void refusesALoggerNumberOutOfRange() {
        serials(false, "70000");
        // The format placeholders are replaced by hand with the bounds 1 and 65535, so 70000 lies
        // above the upper bound.
        assertEquals(program.get().getString(R.string.dialog_logger_list_wrong_serial).replace("%1$d", "1").replace("%2$d", "65535"),
                text(dialog(), R.id.content_text));
        // The refused number must leave the table empty.
        assertTrue(db.loadAcousticLoggers(crs).isEmpty());
    }

    @Test
    public void switchesTheReceivingLockOn() {
        tile(108);
        choose(1);
        assertTrue(PreferenceManager.getInstance().isReceivingLockForNewLoggerEnabled());
    }

    @Test
    public void setsTheTransmitPower() {
        tile(111);
        choose(1);
        // The second row stores a power of 4, not its index.
        assertEquals(4, PreferenceManager.getInstance().getRadioTransmissionPower());
    }

    @Test
    public void setsTheCorrelationViewMode() {
        tile(113);
        choose(0);
        // Row 0 stores mode 1, so the stored value is not the row index.
        assertEquals(1, PreferenceManager.getInstance().getCorrelationViewMode());
    }
}
