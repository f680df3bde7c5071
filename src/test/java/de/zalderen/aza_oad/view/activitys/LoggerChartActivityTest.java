/*
 * Checks the level chart screen against one logger stored in setUp with 14 daily levels. Most
 * tests open LoggerChartActivity with the logger's serial and network numbers as extras; the first
 * one uses the intent the drive-by list started. open() waits until the chart view has a series,
 * and the tests then use buttons and dialogs and read back the chart series, the screen's texts
 * and the logger reloaded from the database. The polling, idling and logger-building helpers come
 * from DriveByListTest, and tearDown closes the opened screen and stops the command service.
 */
package de.zalderen.aza_oad.view.activitys;

import static de.zalderen.aza_oad.view.activitys.DriveByListTest.await;
import static de.zalderen.aza_oad.view.activitys.DriveByListTest.idle;
import static de.zalderen.aza_oad.view.activitys.DriveByListTest.logger;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.talverex.lorvidex.TChart;
import com.talverex.lorvidex.styles.Series;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import de.zalderen.aza_oad.R;
import de.zalderen.aza_oad.model.db.DbTransactionManager;
import de.zalderen.artprogressdialog.view.dialog.SweetInputInfoTextMultiLineDialog;
import de.zalderen.fast_connections.model.PreferenceManager;
import de.zalderen.fast_connections.model.bluetooth.BluetoothConnection;
import de.zalderen.fast_connections.model.ioDevices.bidi.logger.AcousticLogger;
import de.zalderen.fast_connections.view.DialogGpsInfo;

/**
 * The level chart of one logger, opened from a row of the drive-by list: its period, note and GPS
 * position.
 */
@RunWith(RobolectricTestRunner.class)
public class LoggerChartActivityTest {

    /**
     * Serial and network number of the one stored logger; the intent extras and stored() use both.
     */
    private static final int SERIAL = 31001, NET = 5001;

    private ContentResolver cr;
    private final DbTransactionManager db = DbTransactionManager.getInstance();
    /**
     * Kept so tearDown can close the screen; null when a test failed before opening one.
     */
    private ActivityController<? extends Activity> controller;
    private LoggerChartActivity chart;

    @Before
    public void setUp() throws Exception {
        cr = RuntimeEnvironment.getApplication().getContentResolver();
        // as the start screen does
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PreferenceManager.getInstance().initPreferenceManager(host, "de.zalderen.aza_oad");
        // Reports location support on the device, which the GPS tests rely on.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_LOCATION, true);
        // a new app process: no date was picked within the last second
        java.lang.reflect.Field picked = LoggerChartActivity.class.getDeclaredField("timeStampOnDataSet");
        // The field is static and can keep a value set by an earlier test in the same run;
        // setLong(null, ...) is how reflection writes a static field.
        picked.setAccessible(true);
        picked.setLong(null, 0);
        // 14 daily levels, newest today: 50, 51, ... 63
        int[] levels = new int[14];
        // levels[i] belongs to the day i days back, so today is 50 and the oldest day, 13 days
        // back, is 63.
        for (int i = 0; i < levels.length; i++) {
            levels[i] = 50 + i;
        }
        db.saveAzLogger(cr, logger(SERIAL, NET, 2, 1, System.currentTimeMillis(), levels));
    }

    @After
    public void tearDown() {
        if (controller != null) {
            ScreenHost.close(controller);
        }
        BluetoothConnection.getInstance().stopCommandService();
        idle();
    }

    private void open(Intent intent) throws InterruptedException {
        ActivityController<LoggerChartActivity> c = Robolectric.buildActivity(LoggerChartActivity.class, intent).setup();
        controller = c;
        chart = c.get();
        // The chart view is added after loading, so open() polls until chartSeries() finds it.
        await(() -> chartSeries() != null);
    }

    private void open() throws InterruptedException {
        open(new Intent(RuntimeEnvironment.getApplication(), LoggerChartActivity.class)
                .putExtra(LoggerChartActivity.INTENT_ADDON_LOGGER_SERIAL_NUMBER, SERIAL)
                .putExtra(LoggerChartActivity.INTENT_ADDON_LOGGER_NETWORK_NUMBER, NET));
    }

    private Series chartSeries() {
        LinearLayout place = chart.findViewById(R.id.layout_logger_chart_chart);
        // The chart is the last child of its layout and series 0 holds the bars; null until a
        // chart has been added.
        return place.getChildCount() > 0 ? ((TChart) place.getChildAt(place.getChildCount() - 1)).getSeries(0) : null;
    }

    private String text(int id) {
        return ((TextView) chart.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        assertTrue(chart.findViewById(id).performClick());
        idle();
    }

    private void pickDate(int button, Calendar date) {
        click(button);
        // The date button opens a DatePickerDialog; the date is set on it and its positive button
        // confirms, as a user would.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private AcousticLogger stored() {
        return db.loadAcousticLogger(cr, SERIAL, NET);
    }

    @Test
    public void aTappedListRowShowsTheLevelChartInTheLeakStateColour() throws Exception {
        List<ActivityController<?>> screens = new ArrayList<>();
        DriveByEasyV2Activity list = DriveByListTest.openFromStartScreen(screens);
        ListView rows = list.findViewById(R.id.lv_drive_by_v2_data_one);
        // The first row of the drive-by list is the stored logger; the intent it starts is
        // captured, the list screens are closed and the chart is opened from that same intent.
        assertTrue(rows.performItemClick(rows.getChildAt(0), 0, 0));
        Intent started = shadowOf(list).getNextStartedActivity();
        assertEquals(LoggerChartActivity.class.getName(), started.getComponent().getClassName());
        DriveByListTest.close(screens);

        open(started);
        // The serial number field shows the network number, 5001.
        assertEquals(String.valueOf(NET), text(R.id.tv_logger_chart_serial_number));
        Series bars = chartSeries();
        // One bar per day, 14 in all. Bars run oldest first, so value 0 is 63 (13 days back) and
        // value 13 is 50 (today).
        assertEquals(14, bars.getCount());
        // oldest first
        assertEquals(63, bars.getMandatory().getValue(0), 0);
        assertEquals(50, bars.getMandatory().getValue(13), 0);
        // The bar colour must equal the error red colour resource.
        assertEquals(ContextCompat.getColor(chart, R.color.error_state_red), bars.getColor().getRGB());
    }

    @Test
    public void aNewPeriodReloadsTheLevels() throws Exception {
        open();
        Calendar from = Calendar.getInstance();
        // From three days back to today covers days 3, 2, 1 and 0: four bars, the oldest being
        // levels[3] = 53.
        from.add(Calendar.DAY_OF_MONTH, -3);
        pickDate(R.id.ib_dialog_logger_chart_from_date, from);
        await(() -> chartSeries().getCount() == 4);
        assertEquals(53, chartSeries().getMandatory().getValue(0), 0);
    }

    @Test
    public void aFromDateAfterTheToDateIsTakenAsTheOtherEnd() throws Exception {
        open();
        Calendar from = Calendar.getInstance();
        // Five days ahead lies after "to", which is today; the screen takes the two dates as the
        // ends of the range, so only today's 50 falls in it and one bar is shown.
        from.add(Calendar.DAY_OF_MONTH, 5);
        // "to" shows today: the range becomes today .. in five days, not an empty one
        pickDate(R.id.ib_dialog_logger_chart_from_date, from);
        await(() -> chartSeries().getCount() == 1);
        assertEquals(50, chartSeries().getMandatory().getValue(0), 0);
    }

    @Test
    public void theNoteIsSavedAndCutAt200Characters() throws Exception {
        open();
        click(R.id.tv_logger_chart_info_text);
        Dialog input = ShadowDialog.getLatestDialog();
        assertTrue(input instanceof SweetInputInfoTextMultiLineDialog);
        StringBuilder note = new StringBuilder();
        for (int i = 0; i < 25; i++) {
            note.append("valve-").append(i % 10).append("/");
        }
        ((EditText) input.findViewById(R.id.et_input_text)).setText(note);
        assertTrue(input.findViewById(R.id.confirm_button).performClick());
        // Both the stored info text and the shown value must equal the first 200 characters of the
        // entered note.
        await(() -> stored().getInfoText().length() == 200);
        assertEquals(note.substring(0, 200), stored().getInfoText());
        assertEquals(note.substring(0, 200), text(R.id.tv_logger_chart_info_value));
    }

    @Test
    public void thePositionOfAGpsFixIsSaved() throws Exception {
        // Fine location is granted and the GPS provider enabled, so the GPS dialog can receive the
        // simulated fix.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        open();
        // Before any fix the coordinates field shows the no-GPS text.
        assertEquals(chart.getString(R.string.logger_detail_no_gps_set), text(R.id.tv_logger_chart_gps_coordinates_value));
        click(R.id.tv_logger_chart_start_gps);
        Dialog gps = ShadowDialog.getLatestDialog();
        assertTrue(gps instanceof DialogGpsInfo && gps.isShowing());
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(52.52);
        // A negative longitude lies west, so the shown coordinates must end with the west label.
        fix.setLongitude(-13.4);
        fix.setAltitude(34);
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        // The fix reaches the open DialogGpsInfo through the shadow LocationManager; accepting it
        // must save latitude, longitude and altitude on the logger.
        shadowOf(lm).simulateLocation(fix);
        idle();
        assertTrue(gps.findViewById(R.id.bt_dialog_gps_info_accept).performClick());
        await(() -> stored().isGpsCoordinatesSet());
        assertEquals(52.52, stored().getLatitude(), 1e-9);
        assertEquals(-13.4, stored().getLongitude(), 1e-9);
        assertEquals(34, stored().getAltitude(), 1e-9);
        assertTrue(text(R.id.tv_logger_chart_gps_coordinates_value).endsWith(chart.getString(R.string.dialog_gps_info_west_lable)));
    }

    @Test
    public void thePositionIsClearedAfterConfirming() throws Exception {
        AcousticLogger l = stored();
        l.setLatitude(52.52);
        l.setLongitude(13.4);
        // Only LATITUDE and LONGITUDE are written, so the stored logger already has a position
        // when the screen opens.
        ArrayList<String> fields = new ArrayList<>(Arrays.asList("LATITUDE", "LONGITUDE"));
        assertTrue(db.updateAzLoggerFields(cr, l, fields));
        open();
        click(R.id.tv_logger_chart_clear_gps_coordinates);
        // Clearing asks first; confirm_button on that dialog removes the stored position.
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick());
        await(() -> !stored().isGpsCoordinatesSet());
        assertEquals(chart.getString(R.string.logger_detail_no_gps_set), text(R.id.tv_logger_chart_gps_coordinates_value));
    }
}
