package de.zalderen.aza_oad.view.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;
import static de.zalderen.aza_oad.view.activitys.ScreenHost.idle;
import static de.zalderen.aza_oad.view.activitys.ScreenHost.press;
import static de.zalderen.aza_oad.view.activitys.ScreenHost.tap;
import static de.zalderen.aza_oad.view.activitys.ScreenHost.text;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;
import android.provider.DocumentsProvider;
import android.view.ContextMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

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

import java.io.File;
import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Date;
import java.util.function.BooleanSupplier;

import de.zalderen.artprogressdialog.view.dialog.SweetAlertDialog;
import de.zalderen.aza_oad.R;
import de.zalderen.aza_oad.model.db.DbTransactionManager;
import de.zalderen.fast_connections.model.bluetooth.BluetoothConnection;
import de.zalderen.fast_connections.model.ioDevices.bidi.AzBiDirectConnectionUtility;
import de.zalderen.fast_connections.model.ioDevices.bidi.logger.AcousticLogger;
import de.zalderen.fast_connections.model.ioDevices.bidi.logger.AzDayTimes;
import de.zalderen.fast_connections.model.ioDevices.bidi.logger.BidirectionalSettings;
import de.zalderen.fast_connections.model.ioDevices.hs.LoraDayTimes;
import de.zalderen.fast_connections.view.adapter.GridViewAdapterItem;
import de.zalderen.stubs.device.AzLoggerStandIn;
import de.zalderen.stubs.device.LoraCommands;
import de.zalderen.stubs.device.LoraTestCommands;
import de.zalderen.stubs.device.ServiceMasterStandIn;

/**
 * The logger setup screen against the Service Master stand-in with an AZ logger
 * (5001) and a LoRa logger (5002): read, change on the tiles, write, read back.
 */
@RunWith(RobolectricTestRunner.class)
public class LoggerSetupActivityTest {

    /**
     * Network numbers of the two loggers; the selection dialog's rows end with ": " and one of
     * these, which pickLoggers matches.
     */
    private static final int AZ = 5001;
    private static final int LORA = 5002;
    private static final byte[] DEV_EUI = {0x70, (byte) 0xB3, (byte) 0xD5, 0x7E, (byte) 0xD0, 0x01, 0x02, 0x03};

    private final AzLoggerStandIn az = new AzLoggerStandIn(AZ, 31001);
    private final AzLoggerStandIn lora = new AzLoggerStandIn(LORA, 31002);
    private ServiceMasterStandIn sm;
    private ActivityController<SettingsOverviewActivity> overview;
    private ActivityController<LoggerSetupActivity> controller;
    private LoggerSetupActivity screen;

    @Before
    public void start() throws Exception {
        lora.softwareVersion = 30710;
        lora.loraDevEui = DEV_EUI.clone();
        LoraCommands.LoraState s = LoraCommands.lora(lora);
        for (int i = 0; i < 16; i++) {
            // Each key gets 16 bytes counting up from 0x10, 0x20 and 0x30; the AppSKey thus reads
            // back as 101112...1F, which readsALoraLoggerWithItsKeysAndTimes expects.
            s.appSessionKey[i] = (byte) (0x10 + i);
            s.networkSessionKey[i] = (byte) (0x20 + i);
            s.appKey[i] = (byte) (0x30 + i);
        }
        s.onlineTimes[2] = 6;   // Monday 06:30, LoRa uplinks on
        s.onlineTimes[3] = 30;
        s.onlineTimes[14] = 45;
        s.onlineTimes[15] = 1;
        sm = ServiceMasterStandIn.pairAndStart(3, "00:11:22:33:44:77", az, lora);
        LoraTestCommands.of(sm).modem(lora).protocolMode = 0;   // ABP
        BluetoothConnection bt = BluetoothConnection.getInstance();
        assertTrue(bt.loadDefaultAdapter(RuntimeEnvironment.getApplication()));
        bt.loadCommandService();
        bt.startCommandService();
        // Connects to each bonded device named as a Service Master, then polls every 20 ms for up
        // to 5 s until the connection is up; nothing fails here if it never comes.
        for (BluetoothDevice d : bt.getBluetoothAdapter().getBondedDevices()) {
            if (d.getName().contains(BluetoothConnection.BT_DEVICE_NAME_PREFIX_SERVICE_MASTER)) {
                bt.connectToRemodeDevice(d.getAddress());
            }
        }
        long end = System.currentTimeMillis() + 5000;
        while (!bt.isDeviceConnected() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        for (AzLoggerStandIn l : new AzLoggerStandIn[]{az, lora}) {
            // Both loggers are stored in the database; reads and writes pick them from the
            // selection dialog by network number.
            DbTransactionManager.getInstance().saveAzLogger(RuntimeEnvironment.getApplication().getContentResolver(),
                    new AcousticLogger(l.serialNumber, l.networkNumber, new Date(), new Date(), 0, 1, 20, 40, 10, "", "", null, 0, 3600));
        }
        // Settings, then tile 102
        overview = Robolectric.buildActivity(SettingsOverviewActivity.class).setup();
        GridView tiles = overview.get().findViewById(R.id.gv_grid_view);
        for (int i = 0; i < tiles.getAdapter().getCount(); i++) {
            // Clicks every tile of type 102; ScreenHost.nextStarted takes the intent this starts
            // to build the setup screen.
            if (((GridViewAdapterItem) tiles.getAdapter().getItem(i)).getItemType() == 102) {
                tiles.performItemClick(tiles.getAdapter().getView(i, null, tiles), i, i);
            }
        }
        controller = Robolectric.buildActivity(LoggerSetupActivity.class, ScreenHost.nextStarted(overview.get())).setup();
        screen = controller.get();
    }

    @After
    public void stop() {
        ScreenHost.close(controller, overview);
        BluetoothConnection.getInstance().setAsynchronousEventHandling(false);
        BluetoothConnection.getInstance().stopCommandService();
        idle();
        sm.stop();
    }

    // ---------------------------------------------------------------- read and write

    @Test
    public void readsAnAzLoggerIntoTheGrids() throws Exception {
        az.amplificationByte = 0;
        az.powerByte = 5;              // high power, no signal check
        az.measureOn = false;
        az.asleep();                   // the wake check fails, so the screen wakes it up,
        az.serialNumber = AZ;          // calling it by its radio ID in the serial number's place
        // read() must end with the logger awake and the tiles showing the values it sent.
        read(AZ);
        assertTrue(az.isAwake());
        // Each tile must hold the very Bitmap instance from the screen's static field, so
        // assertSame checks which image was chosen, not just an equal picture.
        assertSame(bitmap("amplificationLowBitmap"), tile(R.id.gv_logger_setup_settings, 171).getImage());
        assertSame(bitmap("transmissionPowerHighBitmap"), tile(R.id.gv_logger_setup_settings, 172).getImage());
        assertSame(bitmap("signalCheckOffBitmap"), tile(R.id.gv_logger_setup_settings, 173).getImage());
        assertSame(bitmap("nightMeasureTimeOffBitmap"), tile(R.id.gv_logger_setup_settings, 178).getImage());
        // The AZ logger gets no tile of type 600, which readsALoraLoggerWithItsKeysAndTimes finds
        // for the LoRa logger.
        assertEquals(-1, position(R.id.gv_logger_setup_settings, 600));
    }

    @Test
    public void readWarnsOfATransmitterOffForTwoDaysInPositiveMinutes() throws Exception {
        az.sendingState = 1;
        // 2 days = 172800 s; 34560 has the top bit of a 16-bit value set, and the warning must
        // still show the time as plus 2880 minutes (2 * 24 * 60), not as a negative number.
        az.resetTime = 2 * 24 * 3600;   // sent as 34560 (0x8700) units of 5 s
        tap(screen, R.id.bt_logger_setup_read);
        pickLoggers(AZ);
        TextView shown = screen.findViewById(R.id.tv_logger_setup_logger_network_number);
        // The same wait as in read(), but without dismissWarnings(), so the warning is still
        // showing.
        await(() -> String.valueOf(AZ).equals(shown.getText().toString()) && !progressShowing(), 40);
        String wanted = string(R.string.message_logger_sending_for_time_off);
        String warning = null;
        // All shown dialogs are searched, since the warning need not be the latest; only the first
        // 20 characters of the message are compared because the time is added to the text.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            View content = d.findViewById(de.zalderen.artprogressdialog.R.id.content_text);
            if (d.isShowing() && content instanceof TextView
                    && text(d, de.zalderen.artprogressdialog.R.id.content_text).startsWith(wanted.substring(0, 20))) {
                warning = text(d, de.zalderen.artprogressdialog.R.id.content_text);
            }
        }
        assertNotNull(warning);
        assertTrue(warning, warning.contains(" 2880"));
    }

    @Test
    public void readsALoraLoggerWithItsKeysAndTimes() throws Exception {
        read(LORA);
        // Tile type 600 opens the LoRa settings dialog; the DevEUI and the first key value are
        // compared with spaces removed.
        assertTrue(position(R.id.gv_logger_setup_settings, 600) >= 0);
        clickTile(R.id.gv_logger_setup_settings, 600);
        Dialog d = dialog();
        assertEquals("70B3D57ED0010203", text(d, de.zalderen.artprogressdialog.R.id.tv_lora_settings_dev_eui_value).replace(" ", ""));
        // ABP is the protocol read (0): its first key is the AppSKey
        assertEquals("101112131415161718191A1B1C1D1E1F", text(d, de.zalderen.artprogressdialog.R.id.et_lora_settings_value_one).replace(" ", ""));
        press(d, de.zalderen.artprogressdialog.R.id.cancel_button);
        // In the online times grid clickTile takes a position, here 0; tv_selcet_times_three must
        // show the LoRa time set to 6 and 30 in start().
        clickTile(R.id.gv_logger_setup_online_times, 0);
        d = dialog();
        press(d, de.zalderen.artprogressdialog.R.id.tv_selcet_times_three);
        assertTrue(text(d, de.zalderen.artprogressdialog.R.id.et_online_time_time_at).startsWith("6:30"));
    }

    @Test
    public void writesChangedSettingsToSeveralLoggersAndReadsThemBack() throws Exception {
        read(AZ);
        // Each tile opens a single-choice dialog; choose() checks the radio button at that index
        // and confirms.
        clickTile(R.id.gv_logger_setup_settings, 171);   // amplification: low
        choose(1);
        clickTile(R.id.gv_logger_setup_settings, 172);   // power: low
        choose(2);
        clickTile(R.id.gv_logger_setup_settings, 173);   // signal check: on
        choose(1);
        clickTile(R.id.gv_logger_setup_settings, 174);   // interval: 8
        choose(6);
        tap(screen, R.id.bt_logger_setup_write);
        // Cancel on this question leads to the logger selection dialog instead of writing only the
        // read logger.
        press(dialog(), de.zalderen.artprogressdialog.R.id.cancel_button);   // not only 5001
        pickLoggers(AZ, LORA);
        // Both loggers must be written before the success message shows; wakeAll() then makes them
        // answer the read-back.
        awaitDialogText(R.string.pc_message_program_logger_ok);
        wakeAll();
        for (int n : new int[]{AZ, LORA}) {
            // The read returns the settings at index 0 and a status byte at index 1, which must be
            // 0; 3 is passed as the last argument as in every read-back here.
            Object[] read = AzBiDirectConnectionUtility.getBidirecSettingsFromLoggerV2(n, 3);
            BidirectionalSettings b = (BidirectionalSettings) read[0];
            assertEquals(0, (byte) read[1]);
            assertEquals(3, b.getTransmissionPower());
            assertTrue(b.isSaveSignalTransmission());
            assertEquals(8, b.getSendingIntervall());
        }
    }

    @Test
    public void aLoggerThatFailsIsOfferedAgain() throws Exception {
        read(AZ);
        // Above what the Service Master supports, so the LoRa write fails while the AZ write
        // succeeds.
        lora.softwareVersion = 10901;   // newer than the Service Master supports: its write fails
        tap(screen, R.id.bt_logger_setup_write);
        press(dialog(), de.zalderen.artprogressdialog.R.id.cancel_button);
        pickLoggers(AZ, LORA);
        // After the failure the selection dialog offers only the failed logger: one row, ending in
        // 5002.
        await(() -> rows(dialog()).length == 1 && rows(dialog())[0].endsWith(String.valueOf(LORA)), 60);
        // Back to a supported version before picking it again, so the second write succeeds.
        lora.softwareVersion = 10701;
        pickLoggers(LORA);
        awaitDialogText(R.string.pc_message_program_logger_ok);
    }

    // ---------------------------------------------------------------- online times

    @Test
    public void onlineTimesOfADayAreEditedAndCopiedToOtherDays() throws Exception {
        read(AZ);
        // Position 2 is Wednesday; the window 7:00 to 8:30 comes back as on-time 420 minutes and
        // duration 90.
        clickTile(R.id.gv_logger_setup_online_times, 2);  // Wednesday, DialogOnlineTimes
        Dialog d = dialog();
        pickTime(d, R.id.ib_online_time_time_one_from_date_picker, 7, 0);
        pickTime(d, R.id.ib_online_time_time_one_to_date_picker, 8, 30);
        press(d, R.id.bt_online_time_accept);
        // copy Wednesday to Thursday and Friday through the context menu
        GridView g = screen.findViewById(R.id.gv_logger_setup_online_times);
        View wednesday = g.getAdapter().getView(2, null, g);
        assertTrue(screen.onContextItemSelected(new RoboMenuItem(10) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return new AdapterView.AdapterContextMenuInfo(wednesday, 2, 2);
            }
        }));
        idle();
        // Positions 3 and 4 in the copy dialog are Thursday and Friday; check() unchecks all
        // others first.
        check(3, 4);
        confirm();
        writeOnlyTheReadLogger(AZ);
        // Day indexes match grid positions, so days 2 to 4 must carry the copied window.
        AzDayTimes[] days = AzBiDirectConnectionUtility.getOnlineTimes(AZ, 3);
        for (int day = 2; day <= 4; day++) {
            assertEquals(7 * 60, days[day].getOnTimeOneON());
            assertEquals(90, days[day].getOnTimeOneDuration());
        }
    }

    @Test
    public void loraOnlineTimeOfADayIsWritten() throws Exception {
        read(LORA);
        // Tuesday, position 1: the first window is set to 9:00 to 10:00, then the LoRa switch is
        // turned on if it is off and its time set to 11:15.
        clickTile(R.id.gv_logger_setup_online_times, 1);  // Tuesday, SweetOnlineTimesDialog
        Dialog d = dialog();
        press(d, de.zalderen.artprogressdialog.R.id.tv_selcet_times_one);
        pickTime(d, de.zalderen.artprogressdialog.R.id.tv_online_time_time_one_from_date_picker, 9, 0);
        pickTime(d, de.zalderen.artprogressdialog.R.id.tv_online_time_time_one_to_date_picker, 10, 0);
        press(d, de.zalderen.artprogressdialog.R.id.tv_selcet_times_three);
        CompoundButton loraOn = d.findViewById(de.zalderen.artprogressdialog.R.id.sw_online_time_lora_active);
        if (!loraOn.isChecked()) {
            press(d, de.zalderen.artprogressdialog.R.id.sw_online_time_lora_active);
        }
        pickTime(d, de.zalderen.artprogressdialog.R.id.tv_online_time_time_at_date_picker, 11, 15);
        confirm();
        writeOnlyTheReadLogger(LORA);
        // Element 0 of the returned array holds the LoRa day times, index 1 being Tuesday, whose
        // on-time must be 11 * 60 + 15 = 675; the normal online times keep 9 * 60 = 540.
        LoraDayTimes tuesday = ((LoraDayTimes[]) AzBiDirectConnectionUtility.getOnlineTimesForLoraAndRS(LORA, 3)[0])[1];
        assertTrue(tuesday.isActiveFlag());
        assertEquals(11 * 60 + 15, tuesday.getOnTimeOneON());
        assertEquals(9 * 60, AzBiDirectConnectionUtility.getOnlineTimes(LORA, 3)[1].getOnTimeOneON());
    }

    // ---------------------------------------------------------------- night measurement and transmitter

    @Test
    public void nightMeasurementAndTransmitterAreWritten() throws Exception {
        read(AZ);
        clickTile(R.id.gv_logger_setup_settings, 178);
        Dialog d = dialog();
        // The night measurement dialog opens with its switch on; the start time set to 3:15 comes
        // back as 195 minutes.
        assertTrue(((CompoundButton) d.findViewById(de.zalderen.artprogressdialog.R.id.sw_on_off_use_time)).isChecked());
        pickTime(d, de.zalderen.artprogressdialog.R.id.tv_online_time_time_at_date_picker, 3, 15);
        confirm();
        clickTile(R.id.gv_logger_setup_settings, 138);   // transmitter off
        choose(1);
        writeOnlyTheReadLogger(AZ);
        BidirectionalSettings b = (BidirectionalSettings) AzBiDirectConnectionUtility.getBidirecSettingsFromLoggerV2(AZ, 3)[0];
        assertTrue(b.isMeasurementOn());
        assertEquals(3 * 60 + 15, b.getMeasurStartTime());
        assertEquals(255, az.sendingState);
    }

    @Test
    public void nightMeasurementAtMidnightStaysOnWhenWritten() throws Exception {
        // A start time of 0, midnight, must still be written as measurement on with start 0.
        az.measureTime = 0;
        read(AZ);
        writeOnlyTheReadLogger(AZ);
        BidirectionalSettings b = (BidirectionalSettings) AzBiDirectConnectionUtility.getBidirecSettingsFromLoggerV2(AZ, 3)[0];
        assertTrue(b.isMeasurementOn());
        assertEquals(0, b.getMeasurStartTime());
    }

    @Test
    public void transmitterCannotBeSwitchedWhileNightMeasurementIsOff() throws Exception {
        // With night measurement off, the transmitter tile shows a message instead of a choice.
        az.measureOn = false;
        read(AZ);
        clickTile(R.id.gv_logger_setup_settings, 138);
        assertEquals(string(R.string.pc_message_night_measurement_is_off_for_transmitter),
                text(dialog(), de.zalderen.artprogressdialog.R.id.content_text));
    }

    // ---------------------------------------------------------------- date and time

    @Test
    public void aChangedDateAsksTimeOnlyOrDateAndTimeAndSetsTheClock() throws Exception {
        read(AZ);
        Calendar target = Calendar.getInstance();
        // Three days ahead; tile 176 sets the date and tile 175 the time of day.
        target.add(Calendar.DAY_OF_MONTH, 3);
        clickTile(R.id.gv_logger_setup_settings, 176);
        DatePickerDialog dp = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dp.updateDate(target.get(Calendar.YEAR), target.get(Calendar.MONTH), target.get(Calendar.DAY_OF_MONTH));
        dp.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        clickTile(R.id.gv_logger_setup_settings, 175);
        TimePickerDialog tp = (TimePickerDialog) ShadowDialog.getLatestDialog();
        tp.updateTime(target.get(Calendar.HOUR_OF_DAY), target.get(Calendar.MINUTE));
        tp.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        tap(screen, R.id.bt_logger_setup_write);
        Dialog ask = dialog();
        assertEquals(string(R.string.pc_dialog_message_change_time_or_date_time), text(ask, de.zalderen.artprogressdialog.R.id.content_text));
        // Cancel on this question picks date and time; confirm on the next one writes only the
        // read logger.
        press(ask, de.zalderen.artprogressdialog.R.id.cancel_button);   // date and time
        press(dialog(), de.zalderen.artprogressdialog.R.id.confirm_button);   // only 5001
        awaitDialogText(R.string.pc_message_program_logger_ok);
        wakeAll();
        long clock = AzBiDirectConnectionUtility.getLoggerTime(AZ, 3).getTimeInMillis();
        // The pickers set hour and minute only, so the logger clock may differ from the target by
        // the dropped seconds and the time the write took; 120000 ms allows for both.
        assertTrue(Math.abs(clock - target.getTimeInMillis()) < 120_000);
    }

    @Test
    public void daylightSavingRuleIsWritten() throws Exception {
        read(AZ);
        clickTile(R.id.gv_logger_setup_settings, 177);
        Dialog d = dialog();
        // Button one, then zone index 2, must show the USA bitmap on the tile and reach the logger
        // as zone ID 10.
        press(d, de.zalderen.artprogressdialog.R.id.bt_selection_button_one);
        ((android.widget.Spinner) d.findViewById(de.zalderen.artprogressdialog.R.id.sp_summer_time_zones)).setSelection(2);
        confirm();
        assertSame(bitmap("dayLightUsaBitmap"), tile(R.id.gv_logger_setup_settings, 177).getImage());
        writeOnlyTheReadLogger(AZ);
        assertEquals(10, AzBiDirectConnectionUtility.getSummerTimeZone(AZ, 3).getDayLightSavingTimeZoneID());
    }

    // ---------------------------------------------------------------- info and factory reset

    @Test
    public void infoShowsWhatWasReadAndAsksForAReadFirst() throws Exception {
        // Before any read the info tile asks for one; after reading the LoRa logger it shows the
        // DevEUI in spaced pairs and the version.
        clickTile(R.id.gv_logger_setup_settings, 139);
        assertEquals(string(R.string.pc_message_read_out_logger_first), text(dialog(), de.zalderen.artprogressdialog.R.id.content_text));
        confirm();
        read(LORA);
        clickTile(R.id.gv_logger_setup_settings, 139);
        Dialog d = dialog();
        assertEquals("70 B3 D5 7E D0 01 02 03", text(d, de.zalderen.artprogressdialog.R.id.tv_dialog_info_seven).trim());
        assertTrue(text(d, de.zalderen.artprogressdialog.R.id.tv_dialog_info_two).contains("30710")
                || text(d, de.zalderen.artprogressdialog.R.id.tv_dialog_info_two).contains("3.07"));
    }

    @Test
    public void factoryResetRestoresTheDefaultTiles() throws Exception {
        // Amplification starts low (0); once the factory reset tile, type 9, is confirmed the tile
        // shows high again and the network number field is empty.
        az.amplificationByte = 0;
        read(AZ);
        clickTile(R.id.gv_logger_setup_settings, 9);
        confirm();
        assertSame(bitmap("amplificationHighBitmap"), tile(R.id.gv_logger_setup_settings, 171).getImage());
        assertEquals("", ((TextView) screen.findViewById(R.id.tv_logger_setup_logger_network_number)).getText().toString());
    }

    // ---------------------------------------------------------------- LoRa keys

    @Test
    public void loraKeysAndProtocolAreEditedAndWritten() throws Exception {
        read(LORA);
        clickTile(R.id.gv_logger_setup_settings, 600);
        Dialog d = dialog();
        // After switching to OTAA the first value field is written as the AppKey and the second as
        // the JoinEUI, and the modem gets protocol mode 1.
        press(d, de.zalderen.artprogressdialog.R.id.rb_lora_settings_otaa);
        EditText appKey = d.findViewById(de.zalderen.artprogressdialog.R.id.et_lora_settings_value_one);
        // The field refuses text that is not hex and stays empty.
        appKey.setText("00112233445566778899aabbccddeeZZ");     // not hex: refused
        assertEquals("", appKey.getText().toString());
        appKey.setText("00112233445566778899aabbccddeeff");
        ((EditText) d.findViewById(de.zalderen.artprogressdialog.R.id.et_lora_settings_value_two)).setText("0102030405060708");
        confirm();
        writeOnlyTheReadLogger(LORA);
        LoraCommands.LoraState s = LoraCommands.lora(lora);
        // Keys come back in upper-case hex whatever case was typed.
        assertEquals("00112233445566778899AABBCCDDEEFF", hex(s.appKey));
        assertEquals("0102030405060708", hex(s.joinEui));
        assertEquals(1, LoraTestCommands.of(sm).modem(lora).protocolMode);
    }

    @Test
    public void loraKeysGoToAnExcelFileAndComeBack() throws Exception {
        // Registers FilesDocuments under its authority so the folder and file pickers can be
        // answered with its URIs; reading and writing require MANAGE_DOCUMENTS.
        ProviderInfo info = new ProviderInfo();
        info.authority = FilesDocuments.AUTHORITY;
        info.exported = true;
        info.grantUriPermissions = true;
        info.readPermission = info.writePermission = android.Manifest.permission.MANAGE_DOCUMENTS;
        Robolectric.buildContentProvider(FilesDocuments.class).create(info);
        read(LORA);
        // The tree document "keys" resolves to this folder under the files directory.
        File dir = new File(screen.getFilesDir(), "keys");
        assertTrue(dir.mkdirs() || dir.isDirectory());
        // the template, into a folder
        openImportExport(2);
        answerPicker(Intent.ACTION_OPEN_DOCUMENT_TREE, DocumentsContract.buildTreeDocumentUri(FilesDocuments.AUTHORITY, "keys"));
        awaitDialogText(R.string.pc_dialog_message_template_created);
        String name = string(R.string.app_name).replace("-", "_") + "_LoRa_Logger_Template.xlsx";
        assertTrue(new File(dir, name).length() > 0);
        confirm();
        Uri file = DocumentsContract.buildDocumentUri(FilesDocuments.AUTHORITY, "keys/" + name);
        // export the keys read into the template
        openImportExport(1);
        answerPicker(Intent.ACTION_OPEN_DOCUMENT, file);
        awaitDialogText(R.string.data_would_saved);
        confirm();
        // change the key in the dialog, then import it back from the file
        EditText key = dialog().findViewById(de.zalderen.artprogressdialog.R.id.et_lora_settings_value_one);
        key.setText("FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF");
        openImportExport(0);
        answerPicker(Intent.ACTION_OPEN_DOCUMENT, file);
        awaitDialogText(R.string.data_would_loaded);
        confirm();
        assertEquals("101112131415161718191A1B1C1D1E1F", text(dialog(), de.zalderen.artprogressdialog.R.id.et_lora_settings_value_one).replace(" ", ""));
    }

    /** The document and folder pickers' provider for these tests: the app's files folder. */
    public static class FilesDocuments extends DocumentsProvider {
        /**
         * Document IDs are paths under the app's files directory such as "keys/<name>", which
         * file() resolves.
         */
        static final String AUTHORITY = "de.zalderen.aza_oad.test.documents";

        private File file(String id) {
            return new File(getContext().getFilesDir(), id);
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor queryRoots(String[] projection) {
            // No roots are listed; the tests reach documents only through the URIs they build.
            return new MatrixCursor(new String[]{DocumentsContract.Root.COLUMN_ROOT_ID});
        }

        @Override
        public Cursor queryDocument(String id, String[] projection) {
            MatrixCursor c = new MatrixCursor(new String[]{Document.COLUMN_DOCUMENT_ID, Document.COLUMN_MIME_TYPE,
                    Document.COLUMN_DISPLAY_NAME, Document.COLUMN_FLAGS, Document.COLUMN_SIZE});
            File f = file(id);
            // Every document reports create and write support; a directory gets the directory MIME
            // type, anything else a generic binary type.
            c.addRow(new Object[]{id, f.isDirectory() ? Document.MIME_TYPE_DIR : "application/octet-stream", f.getName(),
                    Document.FLAG_DIR_SUPPORTS_CREATE | Document.FLAG_SUPPORTS_WRITE, f.length()});
            return c;
        }

        @Override
        public Cursor queryChildDocuments(String parent, String[] projection, String sortOrder) {
            MatrixCursor c = new MatrixCursor(new String[]{Document.COLUMN_DOCUMENT_ID});
            // Child IDs are the parent ID, "/" and the file name.
            for (String n : file(parent).list()) {
                c.addRow(new Object[]{parent + "/" + n});
            }
            return c;
        }

        @Override
        public boolean isChildDocument(String parent, String id) {
            // A prefix check on the ID path, the only tree structure these IDs have.
            return id.startsWith(parent + "/");
        }

        @Override
        public String createDocument(String parent, String mimeType, String displayName) throws java.io.FileNotFoundException {
            try {
                // An empty file is created and its ID returned; an IOException becomes the
                // FileNotFoundException the method may throw.
                file(parent + "/" + displayName).createNewFile();
            } catch (java.io.IOException e) {
                throw new java.io.FileNotFoundException(e.getMessage());
            }
            return parent + "/" + displayName;
        }

        @Override
        public ParcelFileDescriptor openDocument(String id, String mode, CancellationSignal signal) throws java.io.FileNotFoundException {
            // parseMode turns a mode string such as "r" or "rw" into open flags.
            return ParcelFileDescriptor.open(file(id), ParcelFileDescriptor.parseMode(mode));
        }
    }

    // ---------------------------------------------------------------- helpers

    private void openImportExport(int item) {
        // Reuses the LoRa dialog when it is showing with its import/export icon, otherwise opens
        // it through tile 600.
        if (!(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(de.zalderen.artprogressdialog.R.id.iv_import_export) != null)) {
            clickTile(R.id.gv_logger_setup_settings, 600);
        }
        press(dialog(), de.zalderen.artprogressdialog.R.id.iv_import_export);
        choose(item);
    }

    private void answerPicker(String action, Uri uri) {
        // The screen starts the picker for a result; its action is checked and RESULT_OK comes
        // back with the URI as data, as from a real picker.
        Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(action, request.getAction());
        shadowOf(screen).receiveResult(request, Activity.RESULT_OK, new Intent().setData(uri));
        idle();
    }

    /** opens the time picker of a dialog and sets the time */
    private static void pickTime(Dialog d, int opener, int hour, int minute) {
        press(d, opener);
        TimePickerDialog tp = (TimePickerDialog) ShadowDialog.getLatestDialog();
        tp.updateTime(hour, minute);
        tp.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private void read(int network) {
        tap(screen, R.id.bt_logger_setup_read);
        pickLoggers(network);
        TextView shown = screen.findViewById(R.id.tv_logger_setup_logger_network_number);
        // Waits up to 40 s until the network number is shown and no progress wheel remains,
        // keeping the shown text in shownLogger for the timeout message.
        await(() -> String.valueOf(network).equals(shownLogger = shown.getText().toString()) && !progressShowing(), 40);
        dismissWarnings();
    }

    private void writeOnlyTheReadLogger(int network) {
        tap(screen, R.id.bt_logger_setup_write);
        Dialog d = dialog();
        // The write first asks whether to write only the read logger, naming it; confirm answers
        // yes.
        assertTrue(text(d, de.zalderen.artprogressdialog.R.id.content_text).contains(String.valueOf(network)));
        press(d, de.zalderen.artprogressdialog.R.id.confirm_button);
        awaitDialogText(R.string.pc_message_program_logger_ok);
        confirm();
        wakeAll();
    }

    /** the write ends the loggers' radio session (magnet-on time 0); a magnet wakes them for the read-back */
    private void wakeAll() {
        for (AzLoggerStandIn l : new AzLoggerStandIn[]{az, lora}) {
            l.magnetOnTime = 15;
            l.wakeUp();
        }
    }

    /** checks the rows of the logger selection dialog that name these loggers, and confirms */
    private void pickLoggers(int... networks) {
        // the rows come one by one from a worker thread
        await(() -> {
            // Rows arrive later, so the joined text is polled; the "\n" after each row anchors the
            // match, so ": 500" would not match a row ending ": 5001".
            String shown = String.join("\n", rows(dialog())) + "\n";
            for (int n : networks) {
                if (!shown.contains(": " + n + "\n")) {
                    return false;
                }
            }
            return true;
        }, 20);
        Dialog d = dialog();
        ListView list = d.findViewById(de.zalderen.artprogressdialog.R.id.lv_dialog_selection_list);
        String[] rows = rows(d);
        for (int n : networks) {
            for (int i = 0; i < rows.length; i++) {
                // Every row ending with ": n" has its check box clicked in a fresh view from
                // getView(i, null, list).
                if (rows[i].endsWith(": " + n)) {
                    compound(list.getAdapter().getView(i, null, list)).performClick();
                }
            }
        }
        press(d, de.zalderen.artprogressdialog.R.id.confirm_button);
    }

    private static String[] rows(Dialog d) {
        ListView list = d.findViewById(de.zalderen.artprogressdialog.R.id.lv_dialog_selection_list);
        // An empty array while the list or its adapter is missing lets await() keep polling.
        if (list == null || list.getAdapter() == null) {
            return new String[0];
        }
        String[] r = new String[list.getAdapter().getCount()];
        for (int i = 0; i < r.length; i++) {
            r[i] = compound(list.getAdapter().getView(i, null, list)).getText().toString();
        }
        return r;
    }

    private static CompoundButton compound(View v) {
        // Depth-first: the view itself if it is a CompoundButton, otherwise the first one among
        // its descendants, or null.
        if (v instanceof CompoundButton) {
            return (CompoundButton) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                CompoundButton c = compound(((ViewGroup) v).getChildAt(i));
                if (c != null) {
                    return c;
                }
            }
        }
        return null;
    }

    /** single choice in a SweetSelectionDialog, then accept */
    private void choose(int index) {
        Dialog d = dialog();
        // The radio button at that index is checked directly and the dialog confirmed.
        RadioGroup g = d.findViewById(de.zalderen.artprogressdialog.R.id.selection_radio_button_group_content);
        ((CompoundButton) g.getChildAt(index)).setChecked(true);
        confirm();
    }

    /** multiple choice in a SweetSelectionDialog */
    private void check(int... indexes) {
        ViewGroup g = dialog().findViewById(de.zalderen.artprogressdialog.R.id.selection_linear_layout_content);
        // All boxes are unchecked first so only the given indexes end up checked.
        for (int i = 0; i < g.getChildCount(); i++) {
            ((CompoundButton) g.getChildAt(i)).setChecked(false);
        }
        for (int i : indexes) {
            ((CompoundButton) g.getChildAt(i)).setChecked(true);
        }
    }

    private void confirm() {
        press(dialog(), de.zalderen.artprogressdialog.R.id.confirm_button);
    }

    /** closes the warnings that a read shows (e.g. about the logger clock) */
    private void dismissWarnings() {
        // Walks a copy, since pressing a button can change the shown dialogs; progress dialogs are
        // left open.
        for (Dialog d : new java.util.ArrayList<>(ShadowDialog.getShownDialogs())) {
            if (d instanceof SweetAlertDialog && d.isShowing() && !isProgress(d)) {
                press(d, de.zalderen.artprogressdialog.R.id.confirm_button);
            }
        }
    }

    private static boolean isProgress(Dialog d) {
        View wheel = d.findViewById(de.zalderen.artprogressdialog.R.id.progress_wheel);
        return wheel != null && wheel.getVisibility() == View.VISIBLE;
    }

    private void awaitDialogText(int stringId) {
        String wanted = string(stringId);
        await(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // Exact match on the latest dialog's content text, polled for up to 90 s.
            return d != null && d.isShowing() && d.findViewById(de.zalderen.artprogressdialog.R.id.content_text) != null
                    && wanted.equals(text(d, de.zalderen.artprogressdialog.R.id.content_text));
        }, 90);
    }

    private boolean progressShowing() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && isProgress(d)) {
                return true;
            }
        }
        return false;
    }

    private GridViewAdapterItem tile(int grid, int type) {
        GridView g = screen.findViewById(grid);
        // position() returns -1 when no tile has that type, which makes getItem fail.
        return (GridViewAdapterItem) g.getAdapter().getItem(position(grid, type));
    }

    private int position(int grid, int type) {
        GridView g = screen.findViewById(grid);
        for (int i = 0; i < g.getAdapter().getCount(); i++) {
            if (((GridViewAdapterItem) g.getAdapter().getItem(i)).getItemType() == type) {
                return i;
            }
        }
        return -1;
    }

    /** clicks the tile of that type, or for the online time grid the tile at that position */
    private void clickTile(int grid, int typeOrPosition) {
        GridView g = screen.findViewById(grid);
        // The online times grid is addressed by position, every other grid by tile type.
        int pos = grid == R.id.gv_logger_setup_online_times ? typeOrPosition : position(grid, typeOrPosition);
        assertTrue(pos >= 0);
        g.performItemClick(g.getAdapter().getView(pos, null, g), pos, pos);
        idle();
    }

    private static Bitmap bitmap(String field) throws Exception {
        Field f = LoggerSetupActivity.class.getDeclaredField(field);
        f.setAccessible(true);
        // The bitmaps are static fields, hence get(null).
        return (Bitmap) f.get(null);
    }

    /** the dialog on top: the latest one still showing */
    private static Dialog dialog() {
        // idle() first so dialogs posted by the last action are shown; the list is walked from
        // newest to oldest and the first one still showing is returned.
        idle();
        java.util.List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) {
                return shown.get(i);
            }
        }
        fail("no dialog showing");
        return null;
    }

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static String hex(byte[] b) {
        StringBuilder s = new StringBuilder();
        for (byte x : b) {
            // %02X prints each byte as two upper-case digits, a negative byte unsigned, e.g.
            // (byte) 0xB3 as "B3".
            s.append(String.format("%02X", x));
        }
        return s.toString();
    }

    /**
     * Last network number text read() saw; used only in await()'s failure message.
     */
    private static String shownLogger = "";

    /**
     * For failure messages: each shown dialog's class, whether it is showing, its title and
     * content texts and any selection rows.
     */
    private static String describeDialogs() {
        StringBuilder b = new StringBuilder();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            b.append("[").append(d.getClass().getSimpleName()).append(d.isShowing() ? " showing" : " closed");
            for (int id : new int[]{de.zalderen.artprogressdialog.R.id.title_text, de.zalderen.artprogressdialog.R.id.content_text}) {
                View v = d.findViewById(id);
                if (v instanceof TextView) {
                    b.append(" | ").append(((TextView) v).getText());
                }
            }
            b.append(" rows=").append(java.util.Arrays.toString(rows(d))).append("] ");
        }
        return b.toString();
    }

    private static void await(BooleanSupplier done, int seconds) {
        // Polls every 50 ms after an idle(); an AssertionError or RuntimeException from the
        // condition counts as not yet, and after the given seconds the test fails with the dialog
        // dump.
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (true) {
            idle();
            try {
                if (done.getAsBoolean()) {
                    return;
                }
            } catch (AssertionError | RuntimeException e) {
                // not there yet
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out; dialogs: " + describeDialogs() + " logger " + shownLogger);
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
