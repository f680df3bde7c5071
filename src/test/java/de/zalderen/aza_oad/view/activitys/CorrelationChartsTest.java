/*
 * Drives the correlation screens end to end under Robolectric, starting from one correlation built
 * from two stub logger recordings. Each test stores that item in the database with save(), opens
 * the load screen, the chart grid or the full correlation screen through the helpers, acts on
 * views, and then reads the stored item back to check what the app's background work wrote.
 * Polling goes through waitFor and storedHas, because results arrive on worker threads and are
 * posted to the main looper. Every opened activity controller goes into one list, and close()
 * shuts them all down after each test.
 */
package de.zalderen.aza_oad.view.activitys;

import static de.zalderen.aza_oad.view.activitys.CorrelationDeviceTest.ART_CONFIRM;
import static de.zalderen.aza_oad.view.activitys.CorrelationDeviceTest.click;
import static de.zalderen.aza_oad.view.activitys.CorrelationDeviceTest.idle;
import static de.zalderen.aza_oad.view.activitys.CorrelationDeviceTest.press;
import static de.zalderen.aza_oad.view.activitys.CorrelationDeviceTest.text;
import static de.zalderen.aza_oad.view.activitys.CorrelationDeviceTest.waitFor;
import static de.zalderen.aza_oad.view.activitys.CorrelationDeviceTest.waitForDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.net.Uri;
import android.view.ContextMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.ViewFlipper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import de.zalderen.aza_oad.R;
import de.zalderen.aza_oad.model.correlation.CorrelationItemV2;
import de.zalderen.aza_oad.model.correlation.charts.LoadingChart;
import de.zalderen.aza_oad.model.db.DbTransactionManager;
import de.zalderen.aza_oad.view.correlation.ChartViewImpl;
import de.zalderen.aza_oad.view.pipeview.PipeView;
import de.zalderen.fast_connections.model.MyApplication;
import de.zalderen.fast_connections.model.PreferenceManager;
import de.zalderen.fast_connections.model.ioDevices.bidi.CorrelationResult;
import de.zalderen.fast_connections.model.ioDevices.bidi.CorrelationTime;
import de.zalderen.fast_connections.model.ioDevices.bidi.EntryItem;
import de.zalderen.stubs.device.CorrelationCommands;

/**
 * The saved correlations: two loggers recorded a leak 30 m from logger 5001 and
 * 70 m from logger 5002 on a 100 m pipe; the user browses the correlation, looks at its charts,
 * listens to and sends the recordings, and locates the leak on the full correlation screen.
 */
@RunWith(RobolectricTestRunner.class)
public class CorrelationChartsTest {

    /**
     * Collects every screen a test opens; openLoad hands it to the overview helpers and openFull
     * adds its controller, so close() can destroy them all.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    /**
     * The in-memory item built in recorded(); save() writes it, stored() reloads it by its item
     * ID, and tests compare the two.
     */
    private CorrelationItemV2 saved;

    @Before
    public void recorded() throws Exception {
        // spinners report a new selection in the next layout pass, as on a device (Robolectric
        // otherwise calls the listener from setSelection, before onCreate has found the second
        // spinner)
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        // Must run before any folder is used, so that the email folder the wav and mail tests read
        // resolves inside this test's data directory.
        ScreenHost.forgetFormerDataDirs();
        // The preference manager needs a context before any correlation screen opens; a bare
        // set-up activity supplies one.
        PreferenceManager.getInstance().initPreferenceManager(Robolectric.buildActivity(android.app.Activity.class).setup().get(), "de.zalderen.aza_oad");
        // Both loggers record the same stub leak, so their time signals differ only by the delay
        // that each distance gives.
        CorrelationCommands run = new CorrelationCommands().leak(42, 1345).distance(5001, 30).distance(5002, 70);
        // Logger 5001 is passed first and 5002 second; the full-correlation test checks the
        // distances against this order.
        saved = new CorrelationItemV2(logger(run, 5001), logger(run, 5002));
    }

    @After
    public void close() {
        // Clearing the property keeps it from reaching other test classes that run in the same
        // JVM.
        CorrelationDeviceTest.closeAll(opened);
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    // ---------------------------------------------------------------- browsing

    @Test
    public void browsingComputesAndSavesANewCorrelation() throws Exception {
        // Stored uncomputed, so the correlation that the test waits for can only come from the
        // load screen's own computation.
        save(false);
        CorrelationLoadActivity load = openLoad();
        // Polls through storedHas because the worker may be writing the item while it is read; the
        // 60 s limit leaves room for the full computation.
        waitFor("computed", () -> storedHas(CorrelationItemV2::isCorrelationComputed), 60000);
        // 1500 and 200 are the same filter values that save(true) passes to
        // computeAnalogCorrelation.
        assertEquals(1500, stored().getAnalogLowPassFilter());
        assertEquals(200, stored().getAnalogHeightPassFilter());
        // At least two rows, because row 1 is the saved correlation in every test that clicks it.
        assertTrue(((ListView) load.findViewById(R.id.lv_activity_correlation_load)).getAdapter().getCount() >= 2);
    }

    @Test
    public void deletesASavedCorrelation() throws Exception {
        save(true);
        CorrelationLoadActivity load = openLoad();
        ListView list = load.findViewById(R.id.lv_activity_correlation_load);
        // Position 1 and ID 1 name the saved correlation's row, as a long press on it would.
        AdapterView.AdapterContextMenuInfo info = new AdapterView.AdapterContextMenuInfo(list, 1, 1);
        // Calls the handler directly with item ID 3; overriding getMenuInfo supplies the row, and
        // the confirmation dialog below shows which action this ID picks.
        load.onContextItemSelected(new RoboMenuItem(3) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return info;
            }
        });
        press(waitForDialog(text(R.string.message_clear_data_definitely)), ART_CONFIRM);
        // stored() returns null once the row is gone from the database.
        waitFor("deleted", () -> stored() == null, 10000);
        // Only one row remains after the deletion, so the saved correlation was the other one.
        assertEquals(1, list.getAdapter().getCount());
    }

    // ---------------------------------------------------------------- charts and recordings

    @Test
    public void showsTheChartsAndStepsBack() throws Exception {
        save(true);
        CorrelationLoadActivity load = openCharts();
        ViewFlipper pages = load.findViewById(R.id.vf_activity_correlation_load);
        // Opening the first chart flips to page 2, the detail page; each back tap then steps one
        // page down, 2 to 1 to 0.
        chart(load, 0);
        assertEquals(2, pages.getDisplayedChild());
        assertEquals(text(R.string.correlation_chart_lable_time) + " 5001", CorrelationDeviceTest.text(load, R.id.tv_activity_correlation_load_detail_title));
        click(load, R.id.tv_activity_correlation_load_back);
        assertEquals(1, pages.getDisplayedChild());
        click(load, R.id.tv_activity_correlation_load_back);
        assertEquals(0, pages.getDisplayedChild());
    }

    @Test
    public void playsTheRecordingOfALogger() throws Exception {
        save(true);
        CorrelationLoadActivity load = openCharts();
        // Playing writes a temporary wav file into the email folder; the test only waits until
        // that file is large enough.
        chart(load, 1);
        click(load, R.id.bt_activity_correlation_load_play);
        File wav = new File(MyApplication.getEmailFolder(), "Corr_time_signal_temp.wav");
        // 16-bit stereo: every sample twice
        waitFor("wav", () -> wav.length() > 23 * 3 * 720 * 4, 10000);
    }

    @Test
    public void sendsBothRecordingsByEmail() throws Exception {
        save(true);
        CorrelationLoadActivity load = openCharts();
        chart(load, 0);
        click(load, R.id.bt_activity_correlation_load_email);
        // peek leaves the intent in place while polling; getNextStartedActivity then takes it off
        // the queue.
        waitFor("e-mail screen", () -> shadowOf(load).peekNextStartedActivity() != null, 10000);
        Intent mail = shadowOf(load).getNextStartedActivity();
        assertEquals(EmailActivity.class.getName(), mail.getComponent().getClassName());
        ArrayList<Uri> files = mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, files.size());
        // Attachments come in logger order, 5001 first, each file name carrying its logger's
        // number.
        assertTrue(files.get(0).toString(), files.get(0).toString().contains("Corr_time_signal_5001_"));
        assertTrue(files.get(1).toString().contains("Corr_time_signal_5002_"));
    }

    // ---------------------------------------------------------------- full correlation

    @Test
    public void locatesTheLeakBetweenTheLoggers() throws Exception {
        FullCorrelationActivity full = openFull();
        // The search-max button moves the cursor to the correlation peak, which sets the distance
        // texts that meters reads.
        click(full, R.id.iv_full_corr_search_max);
        // the left logger is B (5002), 70 m from the leak on the default 100 m pipe
        // within a few samples of the 4 kHz recording (the chart counts 4096 per second)
        assertEquals(70f, meters(full, R.id.tv_full_corr_pipes_distance_left), 1.5f);
        assertEquals(30f, meters(full, R.id.tv_full_corr_pipes_distance_right), 1.5f);
        // The pipe length has nothing to estimate, so its tolerance is much tighter than the
        // distance tolerances.
        assertEquals(100f, meters(full, R.id.tv_full_corr_pipes_total_pipe_length), 0.01f);
    }

    @Test
    public void editsThePipeSections() throws Exception {
        FullCorrelationActivity full = openFull();
        PipeView pipes = full.findViewById(R.id.pv_full_corr_pipes_pipe_array);
        // A tap on the pipe view opens the section editor as a popup window, which Robolectric
        // reports as the latest one.
        pipes.performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View form = popup.getContentView();
        ((EditText) form.findViewById(R.id.et_pop_win_mat_sele_pipe_length)).setText("40");
        ((EditText) form.findViewById(R.id.et_pop_win_mat_sele_pipe_diameter)).setText("100");
        ((EditText) form.findViewById(R.id.et_pop_win_mat_sele_pipe_speed_of_sound)).setText("1200");
        form.findViewById(R.id.ib_pop_win_mat_sele_use_pipe_settings).performClick();
        // Two sections: the one the item already had and the new 40 m section, which is added at
        // index 1.
        waitFor("saved", () -> storedHas(item -> item.getPipeSectionCount() == 2), 10000);
        assertEquals(40f, (Float) stored().getPipeSection(1)[1], 0.01f);
        // 100 m from the existing section plus the new 40 m gives 140.
        assertEquals(140f, pipes.getTotalPipeLength(), 0.01f);
    }

    @Test
    public void correlatesAgainWithABandPass() throws Exception {
        FullCorrelationActivity full = openFull();
        // Opens the band-pass panel that holds the two filter spinners.
        click(full, R.id.iv_full_corr_time_filter);
        ((Spinner) full.findViewById(R.id.sp_full_corr_low_pass)).setSelection(1);
        ((Spinner) full.findViewById(R.id.sp_full_corr_high_pass)).setSelection(2);
        // With real spinner selection the listeners fire only in a layout pass, so the looper has
        // to run before the panel's hold time starts to count.
        idle();
        // the band-pass panel closes after its hold time and asks to correlate again
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        press(waitForDialog(text(R.string.full_correlation_corr_againe_question)), ART_CONFIRM);
        // Low-pass entry 1 is stored as 800 and high-pass entry 2 as 100; the 30 s limit covers
        // the recomputation.
        waitFor("correlated again", () -> storedHas(item -> item.getAnalogLowPassFilter() == 800), 30000);
        assertEquals(100, stored().getAnalogHeightPassFilter());
    }

    @Test
    public void automaticDigitalFilterIsSaved() throws Exception {
        FullCorrelationActivity full = openFull();
        // The chart inside the coherence container; chartIn fails the test if the container holds
        // none.
        ChartViewImpl coherence = chartIn(full, R.id.rel_lay_full_corr_coherence);
        click(full, R.id.iv_full_corr_auto_filter);
        // the chart takes the filter after it is saved
        waitFor("filter saved", () -> coherence.getDigitalFilterLeft() != -99, 20000);
        assertEquals(stored().getDigitalFilterLeft(), coherence.getDigitalFilterLeft());
        assertEquals(stored().getDigitalFilterRight(), coherence.getDigitalFilterRight());
    }

    @Test
    public void manualDigitalFilterAndZoom() throws Exception {
        FullCorrelationActivity full = openFull();
        ChartViewImpl correlation = chartIn(full, R.id.rel_lay_full_corr_correlation);
        ChartViewImpl coherence = chartIn(full, R.id.rel_lay_full_corr_coherence);
        // The coherence chart starts in mode 200, in which touches set the filter borders; the
        // zoom radio button below switches it to mode 100.
        assertEquals(200, coherence.getChartMode());
        int savedLeft = stored().getDigitalFilterLeft();
        // the user sets both filter borders on the coherence chart, then moves the left one
        coherence.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        coherence.layout(0, 0, 600, 400);
        coherence.draw(new Canvas(Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888)));
        touch(coherence, 150);
        touch(coherence, 450);
        touch(coherence, 170);
        idle();
        // The filtered correlation is recomputed from the in-memory item with the borders the
        // touches left on the chart.
        double[] filtered = saved.getDigitalFilteredCorrelation(coherence.getDigitalFilterLeft(), coherence.getDigitalFilterRight());
        // Finds the index of the largest absolute value; when values tie, the first index is kept.
        int max = 0;
        for (int i = 0; i < filtered.length; i++) {
            if (Math.abs(filtered[i]) > Math.abs(filtered[max])) {
                max = i;
            }
        }
        // The chart holds twice as many points as the filtered array, as the next assert shows, so
        // the peak's index doubles too.
        assertEquals(2 * max, correlation.getCorrelationMaxIndex());
        assertEquals(2 * filtered.length, correlation.getSeries(0).getCount());
        // the filter is not saved
        assertEquals(savedLeft, stored().getDigitalFilterLeft());
        ((RadioButton) full.findViewById(R.id.rb_activity_full_correlation_dig_filter_zoom)).setChecked(true);
        assertEquals(100, coherence.getChartMode());
    }

    @Test
    public void choosesTheLowerChart() throws Exception {
        FullCorrelationActivity full = openFull();
        ChartViewImpl lower = chartIn(full, R.id.rel_lay_full_corr_coherence);
        // The coherence container starts at type 4; the spectrum-B button gives type 2 and the
        // time-signal-A button gives type 1, in mode 100.
        assertEquals(4, lower.getChartType());
        ((RadioButton) full.findViewById(R.id.rb_activity_full_correlation_chart_style_spectrum_b)).setChecked(true);
        assertEquals(2, lower.getChartType());
        ((RadioButton) full.findViewById(R.id.rb_activity_full_correlation_chart_style_time_sig_a)).setChecked(true);
        assertEquals(1, lower.getChartType());
        assertEquals(100, lower.getChartMode());
    }

    // ---------------------------------------------------------------- helpers

    private static EntryItem logger(CorrelationCommands run, int net) {
        // For logger 5001 the second argument is 35001.
        EntryItem item = new EntryItem(0, 30000 + net, net);
        long start = 1765000000000L;
        // Both loggers share one recording window, from 600000 ms (10 min) before start to 900000
        // ms (15 min) after it.
        item.setCorrealtionTimeInfo(new CorrelationTime(3, 4, start - 600000, start, start + 900000, 0));
        // The same window in seconds: 1764999400 and 1765000900 lie 600 and 900 s either side of
        // start/1000.
        item.setCorrelationResult(new CorrelationResult(3, 4, 600, 1764999400, 1765000000, 1765000900, 1,
                false, false, true, false, false, true, true, true, false, false, (byte) 1, 1, 0, 0));
        item.setCorrelationTimeSignal(run.recording(net));
        item.setCorrelationProgrammed(true);
        return item;
    }

    private void save(boolean computed) {
        if (computed) {
            // Computing before saving lets the chart tests skip the load screen's own computation.
            saved.computeAnalogCorrelation(1500, 200);
        }
        DbTransactionManager.getInstance().saveCorrelationItemV2(RuntimeEnvironment.getApplication().getContentResolver(), saved);
    }

    private CorrelationItemV2 stored() {
        return DbTransactionManager.getInstance().loadCorrelationItemV2(RuntimeEnvironment.getApplication().getContentResolver(), saved.getItemID());
    }

    /**
     * For polling while the app's worker saves: the blob is read in pieces, so a read that a save
     * overtakes sees two versions and fails; that read counts as "not yet".
     */
    private boolean storedHas(java.util.function.Predicate<CorrelationItemV2> state) {
        try {
            return state.test(stored());
        } catch (RuntimeException | AssertionError overtaken) {
            return false;
        }
    }

    /** the correlations tile of the correlation overview */
    private CorrelationLoadActivity openLoad() throws Exception {
        // The false argument and the tile number are passed on unchanged to the overview helpers,
        // which register the screens they open in the opened list.
        CorrelationLoadActivity load = CorrelationDeviceTest.tile(CorrelationDeviceTest.overview(opened, false), 190,
                CorrelationLoadActivity.class, opened);
        ListView list = load.findViewById(R.id.lv_activity_correlation_load);
        // the loading footer goes once every row of the page is in
        waitFor("list", () -> list.getFooterViewsCount() == 0 && list.getAdapter().getCount() >= 2, 20000);
        return load;
    }

    /** taps the saved correlation and waits for its five charts */
    private CorrelationLoadActivity openCharts() throws Exception {
        CorrelationLoadActivity load = openLoad();
        ListView list = load.findViewById(R.id.lv_activity_correlation_load);
        // Row 1 is the saved correlation; the tap fills the grid with placeholder charts first.
        list.performItemClick(null, 1, 1);
        GridView grid = load.findViewById(R.id.gv_activity_correlation_load);
        // Done only when no LoadingChart placeholder is left and exactly five charts are shown.
        waitFor("charts", () -> {
            for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                if (grid.getAdapter().getItem(i) instanceof LoadingChart) {
                    return false;
                }
            }
            return grid.getAdapter().getCount() == 5;
        }, 20000);
        return load;
    }

    private static void chart(CorrelationLoadActivity load, int position) {
        GridView grid = load.findViewById(R.id.gv_activity_correlation_load);
        grid.performItemClick(null, position, position);
        // Runs the work that the click posted, such as the page flip or starting the next
        // activity.
        idle();
    }

    /** from the charts, a tap on the correlation chart opens the full correlation */
    private FullCorrelationActivity openFull() throws Exception {
        save(true);
        CorrelationLoadActivity load = openCharts();
        // Chart 4 is the one whose tap starts FullCorrelationActivity.
        chart(load, 4);
        Intent intent = shadowOf(load).getNextStartedActivity();
        assertEquals(FullCorrelationActivity.class.getName(), intent.getComponent().getClassName());
        // Built from the captured intent, so the full screen receives the same extras the load
        // screen sent.
        ActivityController<FullCorrelationActivity> c = Robolectric.buildActivity(FullCorrelationActivity.class, intent).setup();
        opened.add(c);
        return c.get();
    }

    private static ChartViewImpl chartIn(FullCorrelationActivity full, int container) {
        ViewGroup g = full.findViewById(container);
        for (int i = 0; i < g.getChildCount(); i++) {
            if (g.getChildAt(i) instanceof ChartViewImpl) {
                return (ChartViewImpl) g.getChildAt(i);
            }
        }
        throw new AssertionError("no chart");
    }

    private static void touch(View v, float x) {
        // Only ACTION_DOWN is sent, at y 200, mid-height of the 400-pixel chart that
        // manualDigitalFilterAndZoom lays out.
        MotionEvent e = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 200, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    private static float meters(FullCorrelationActivity full, int id) {
        String t = CorrelationDeviceTest.text(full, id);
        // Takes the number before the first space and turns a decimal comma into a point, so "70,3
        // m" gives 70.3; a text with no space makes substring throw.
        return Float.parseFloat(t.substring(0, t.indexOf(' ')).replace(',', '.'));
    }
}

