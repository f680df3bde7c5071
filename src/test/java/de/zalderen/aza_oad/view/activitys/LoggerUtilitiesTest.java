/*
 * Drives LoggerUtilitiesActivity under Robolectric against sm, a ServiceMasterStandIn that is
 * paired over Bluetooth with the three AzLoggerStandIn objects a, b and lora. The tests check both
 * the dialogs and the state those objects end up in. Setup connects Bluetooth, opens the settings
 * overview, taps a tile there and starts the utilities screen from the intent that tap fired.
 * Teardown detaches the activity from the Bluetooth singletons before stopping sm. Each test taps
 * a tile by item type, ticks loggers in the selection list by network number, then polls for
 * dialogs by their text through waitFor, which advances the main looper between real-time sleeps.
 */
package de.zalderen.aza_oad.view.activitys;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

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

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import de.zalderen.aza_oad.R;
import de.zalderen.aza_oad.model.bluetooth.BluetoothRealTimeDispatcher;
import de.zalderen.aza_oad.model.db.DbTransactionManager;
import de.zalderen.aza_oad.model.fft.CorrelationD;
import de.zalderen.aza_oad.model.wav.WaveFileUtilities;
import de.zalderen.aza_oad.view.dialog.SendLoggerToCloudDialog;
import de.zalderen.aza_oad.view.dialog.SoundAnalysisDialog;
import de.zalderen.aza_oad.view.dialog.TestMeasuringDialog;
import de.zalderen.fast_connections.model.DateUtils;
import de.zalderen.fast_connections.model.MyApplication;
import de.zalderen.fast_connections.model.PreferenceManager;
import de.zalderen.fast_connections.model.WaterCloudAccount;
import de.zalderen.fast_connections.model.bluetooth.BluetoothConnection;
import de.zalderen.fast_connections.model.crypto.Rc4;
import de.zalderen.fast_connections.model.ioDevices.bidi.logger.AcousticLogger;
import de.zalderen.fast_connections.model.ioDevices.bidi.logger.AzLoggerLevel;
import de.zalderen.fast_connections.model.ioDevices.bidi.logger.LevelDate;
import de.zalderen.fast_connections.model.net.NetworkConnectionPost;
import de.zalderen.fast_connections.view.adapter.GridViewAdapterItem;
import de.zalderen.stubs.device.AzLoggerStandIn;
import de.zalderen.stubs.device.LogFileCommands;
import de.zalderen.stubs.device.LoraTestCommands;
import de.zalderen.stubs.device.PiezoCommands;
import de.zalderen.stubs.device.RssiScanCommands;
import de.zalderen.stubs.device.ServiceMasterStandIn;
import de.zalderen.stubs.device.SoundFileCommands;
import de.zalderen.stubs.device.TestMeasuringCommands;
import de.zalderen.stubs.watercloud.WaterCloudServer;

/**
 * The logger utilities screen with the Service Master stand-in and three of its
 * loggers: the user taps a tile, picks the logger and answers the dialogs.
 */
@RunWith(RobolectricTestRunner.class)
public class LoggerUtilitiesTest {

    /**
     * Address that sm is paired under and that setup connects to; both must use the same value or
     * the connection wait times out.
     */
    private static final String MAC = "00:11:22:33:44:66";
    /**
     * Button ids from the artprogressdialog library's layouts; press looks them up in whichever
     * dialog it is given.
     */
    private static final int ART_CONFIRM = de.zalderen.artprogressdialog.R.id.confirm_button;
    private static final int ART_CANCEL = de.zalderen.artprogressdialog.R.id.cancel_button;

    /**
     * Constructed as (network number, serial number): logger 5001 is stored and named with serial
     * 31001, as the WAV file name SoundFile_31001_5001 shows. Its four levels are the values the
     * test measurement expects to see drawn.
     */
    private final AzLoggerStandIn a = new AzLoggerStandIn(5001, 31001).levels(30, 42, 55, 61);
    private final AzLoggerStandIn b = new AzLoggerStandIn(5002, 31002).levels(20, 21);
    /**
     * Gets its versions in setup before sm starts; it is the logger the LoRa tests use.
     */
    private final AzLoggerStandIn lora = new AzLoggerStandIn(5003, 31003);
    private ServiceMasterStandIn sm;
    private ActivityController<SettingsOverviewActivity> overview;
    private ActivityController<LoggerUtilitiesActivity> controller;
    /**
     * First set to the overview so that tile(103) clicks there, then to the utilities activity;
     * tile, position and the mail intent lookups all read whichever screen is current.
     */
    private AbstractSettingsActivity screen;

    @Before
    public void open() throws Exception {
        // Grants the Bluetooth feature and storage and location permissions, so the activities do
        // not stop at a permission or feature check.
        ScreenHost.forgetFormerDataDirs();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
        // PreferenceManager needs some context before the screens read preferences; a throwaway
        // activity supplies it.
        PreferenceManager.getInstance().initPreferenceManager(Robolectric.buildActivity(android.app.Activity.class).setup().get(), "de.zalderen.aza_oad");
        // Set before pairAndStart, so sm starts with these versions for lora; the band test
        // depends on lora's hardware value.
        lora.hardwareVersion = 350;
        lora.softwareVersion = 30709;
        sm = ServiceMasterStandIn.pairAndStart(7, MAC, a, b, lora);
        // Saves each logger to the database with serial and network number, in the same order the
        // objects were given to sm.
        for (AzLoggerStandIn l : new AzLoggerStandIn[]{a, b, lora}) {
            save(l.serialNumber, l.networkNumber);
        }
        BluetoothConnection bt = BluetoothConnection.getInstance();
        assertTrue(bt.loadDefaultAdapter(RuntimeEnvironment.getApplication()));
        bt.loadCommandService();
        bt.startCommandService();
        bt.connectToRemodeDevice(MAC);
        // Real-time wait of up to 5 s; the activities below are built only once the link is up.
        waitFor("connected", bt::isDeviceConnected, 5000);
        // Settings, then tile 103
        overview = Robolectric.buildActivity(SettingsOverviewActivity.class).setup();
        screen = overview.get();
        tile(103);
        // Builds the utilities activity from the intent the overview started on the tile tap,
        // rather than from a fresh intent.
        controller = Robolectric.buildActivity(LoggerUtilitiesActivity.class, ScreenHost.nextStarted(overview.get())).setup();
        screen = controller.get();
    }

    /**
     * The Bluetooth singletons outlive this test, so the listeners this activity registered are
     * removed first. The command service is then stopped, the looper drained, and sm stopped last
     * so no request is left waiting on it.
     */
    @After
    public void close() {
        BluetoothConnection.getInstance().removeBluetoothAsynchronousEventListener(controller.get());
        BluetoothRealTimeDispatcher.getInstance().removeBluetoothDispatcherStatesListener(controller.get());
        ScreenHost.close(controller, overview);
        BluetoothConnection.getInstance().setAsynchronousEventHandling(false);
        BluetoothConnection.getInstance().stopCommandService();
        idle();
        sm.stop();
    }

    // ---------------------------------------------------------------- logger info, communication test

    @Test
    public void loggerInfoShowsWhatTheLoggerReports() throws Exception {
        // Version set after the pick but before the dialog is awaited; "|1.0702|" appearing shows
        // the dialog reflects this value rather than the one sm started with.
        tile(139);
        pickLoggers(5001);
        a.softwareVersion = 10702;
        Dialog info = waitForDialog("Logger: 5001");
        String shown = texts(info.getWindow().getDecorView());
        // The '|' around each value comes from texts, so each check matches a whole TextView text
        // and not a substring of a longer one.
        assertTrue(shown, shown.contains("|1.0702|") && shown.contains("|1.30|"));
        assertTrue(shown, shown.contains("|3.600 V|") && shown.contains("|31001|"));
    }

    @Test
    public void communicationTestMakesTheLoggerBeep() throws Exception {
        tile(134);
        pickLoggers(5002);
        waitForDialog("Logger 5002 beeps now.");
        // The dialog only announces the beep; PiezoCommands counts what sm actually received for
        // b, which must be exactly 5.
        assertEquals(5, PiezoCommands.of(sm).beeps(b));
    }

    // ---------------------------------------------------------------- wake-up

    @Test
    public void wakeUpCanBeAbortedAndThenWakesTheLogger() throws Exception {
        // b starts asleep, so the wake-up call keeps waiting until it is cancelled.
        b.asleep();
        tile(132);
        pickLoggers(5002);
        Dialog wakeUp = waitForDialog("Waiting for the logger…");
        press(wakeUp, ART_CANCEL);
        waitFor("wake-up stopped", () -> !BluetoothRealTimeDispatcher.getInstance().isWakeUpCallRunning(), 5000);
        // Real-time pause plus idle lets any reply still in flight arrive; b must still be asleep
        // afterwards, proving the cancel stopped the call.
        Thread.sleep(1500);
        idle();
        assertFalse(b.isAwake());

        // Second attempt runs without cancelling and must end with b awake.
        tile(132);
        pickLoggers(5002);
        waitForDialog("The logger is awake.");
        assertTrue(b.isAwake());
    }

    // ---------------------------------------------------------------- transmitters off

    @Test
    public void transmittersOffForSeveralLoggersOffersTheRefusingOnesAgain() throws Exception {
        // Only a stays awake, so only a can take the command; b and lora should come back as a
        // two-row list offered again.
        b.asleep();
        lora.asleep();
        tile(138);
        pickLoggers(5001, 5002, 5003);
        Dialog modes = waitForDialog("Accept");
        choose(modes, 0); // off
        // Waits for a selection list with exactly two rows, which distinguishes it from the
        // three-row picker shown at the start.
        waitFor("offered again", () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(de.zalderen.artprogressdialog.R.id.lv_dialog_selection_list) != null
                    && rows(d).size() == 2;
        }, 15000);
        List<String> offered = rows(ShadowDialog.getLatestDialog());
        // Sorted because the row order of the retry list is not asserted.
        java.util.Collections.sort(offered);
        assertEquals(Arrays.asList("Logger: 5002", "Logger: 5003"), offered);
        // a, the only awake logger, ends with sendingState 255, while b, which was asleep, is
        // still 0.
        assertEquals(255, a.sendingState);
        assertEquals(0, b.sendingState);
    }

    // ---------------------------------------------------------------- test measurement

    @Test
    public void testMeasurementDrawsTheLevelsTheLoggerSends() throws Exception {
        a.fftFrequency = 50;
        tile(133);
        pickLoggers(5001);
        TestMeasuringDialog dialog = (TestMeasuringDialog) waitForDialog("Test measurement");
        TestMeasuringCommands measuring = TestMeasuringCommands.of(sm);
        // 61 is the last of a's four levels, so once it shows, all four should have been drawn.
        waitFor("levels", () -> text(dialog, R.id.tv_test_measuring_level_value).equals("61"), 10000);
        // The chart is added at runtime as the first child of the placeholder layout; series 0
        // holds the bars.
        Series bars = ((TChart) ((LinearLayout) dialog.findViewById(R.id.tv_test_measuring_level_chart_place)).getChildAt(0)).getSeries(0);
        List<Integer> drawn = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            drawn.add((int) bars.getMandatory().getValue(i));
        }
        // Checks the drawn bars against what TestMeasuringCommands recorded as sent, and against
        // the configured levels.
        assertEquals(measuring.sentLevels.subList(0, 4), drawn);
        assertEquals(Arrays.asList(30, 42, 55, 61), drawn);
        // fftFrequency 50 is expected on screen as "500".
        assertEquals("500", text(dialog, R.id.tv_test_measuring_frequency_vale));

        press(dialog, R.id.bt_test_measuring_close);
        waitFor("stopped", () -> !BluetoothRealTimeDispatcher.getInstance().isTestMeasurementRunning(), 5000);
        // After the dispatcher reports stopped, the sent count must not grow during a further real
        // second; otherwise measuring would still be running.
        int sent = measuring.sentLevels.size();
        Thread.sleep(1000);
        assertEquals(sent, measuring.sentLevels.size());
    }

    // ---------------------------------------------------------------- noise recording download

    @Test
    public void downloadsTheStoredNoiseRecording() throws Exception {
        // Each value 60·sin(0.7·i) plus i mod 5 stays within -60..64, so the byte cast never
        // wraps. For example, i=1 gives 38.65+1=39.65, which becomes 39.
        byte[] samples = new byte[SoundFileCommands.RECORDING_LENGTH];
        for (int i = 0; i < samples.length; i++) {
            samples[i] = (byte) (60 * Math.sin(i * 0.7) + i % 5);
        }
        a.recording(samples);
        tile(136);
        pickLoggers(5001);
        // The download is done once a dialog names the file; 30 s allows for the full recording
        // transfer.
        waitForDialog("SoundFile_31001_5001.wav", 30000);
        assertWavHolds(new File(MyApplication.getMediaFolder(), "SoundFile_31001_5001.wav"), samples);
        // Modem speed must be back at 0 on both sm and the logger's record after the download.
        assertEquals(0, sm.modemSpeed);
        assertEquals(0, SoundFileCommands.of(sm).modemSpeed(a));
    }

    @Test
    public void recordsNewNoiseThenDownloadsIt() throws Exception {
        // Here the recording is made on request, so b.recording is filled by sm and only then
        // compared with the file.
        tile(137);
        pickLoggers(5002);
        waitForDialog("SoundFile_31002_5002.wav", 40000);
        assertEquals(SoundFileCommands.RECORDING_LENGTH, b.recording.length);
        assertWavHolds(new File(MyApplication.getMediaFolder(), "SoundFile_31002_5002.wav"), b.recording);
    }

    // ---------------------------------------------------------------- noise file

    @Test
    public void playsAndAnalysesTheNoiseFile() throws Exception {
        // Writes the WAV the way a download would before the tile is tapped, so the analysis finds
        // a file.
        short[] wav = storedWav(31001, 5001);
        tile(135);
        pickLoggers(5001);
        waitFor("spectrum", () -> spectrum() != null, 15000);
        // Takes every second sample, undoing the pairwise repetition that storedWav writes; 8000
        // samples become 4000.
        short[] native4k = new short[wav.length / 2];
        for (int i = 0; i < native4k.length; i++) {
            native4k[i] = wav[i * 2];
        }
        double[] expected = CorrelationD.getSpectrumFromTimeSignal(99, 1024, native4k);
        Series bars = spectrum();
        // The chart holds one bar fewer than the spectrum array, and bar 6 matches entry 7: the
        // chart drops the first entry and the rest shift down by one.
        assertEquals(expected.length - 1, bars.getCount());
        assertEquals(expected[7], bars.getMandatory().getValue(6), 1e-9);
        Dialog dialog = ShadowDialog.getLatestDialog();
        press(dialog, R.id.bt_sound_analysis_play);
        press(dialog, R.id.bt_sound_analysis_close);
        // Play is only pressed, not checked; the close button must dismiss the dialog.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void emailsTheNoiseFile() throws Exception {
        storedWav(31002, 5002);
        tile(135);
        pickLoggers(5002);
        waitFor("spectrum", () -> spectrum() != null, 15000);
        press(ShadowDialog.getLatestDialog(), R.id.bt_sound_analysis_email);
        // The email button starts EmailActivity with the WAV as its stream extra, read here from
        // the screen's started intents.
        Intent mail = shadowOf(screen).getNextStartedActivity();
        assertEquals(EmailActivity.class.getName(), mail.getComponent().getClassName());
        Uri uri = mail.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(uri.toString(), uri.toString().endsWith("SoundFile_31002_5002.wav"));
    }

    @Test
    public void uploadsTheNoiseFileToWaterCloud() throws Exception {
        WaterCloudServer server = new WaterCloudServer(34);
        server.start();
        try {
            // Colons are stripped from the device id before it is registered on the server and
            // placed in the account text.
            String deviceId = MyApplication.getDeviceID().replace(":", "");
            server.addDevice(11, 12, deviceId);
            // The account QR text is decoded with Rc4, then split on '|' between the rsSet tags;
            // the resulting fields build the account that setWaterCloudAccount must accept.
            ArrayList<String> fields = NetworkConnectionPost.getParesedDataFromString(
                    Rc4.getDecodedString(server.accountQrText(11, 12, deviceId)), "\\|", "<rsSet>", "</rsSet>");
            assertTrue(PreferenceManager.getInstance().setWaterCloudAccount(
                    WaterCloudAccount.getWaterCloudAccountFromArrayList("test device", fields, 34)));
            storedWav(31001, 5001);
            tile(135);
            pickLoggers(5001);
            waitFor("spectrum", () -> spectrum() != null, 15000);
            press(ShadowDialog.getLatestDialog(), R.id.bt_sound_analysis_water_cloud);
            Dialog send = ShadowDialog.getLatestDialog();
            assertTrue(send instanceof SendLoggerToCloudDialog);
            press(send, R.id.bt_send_logger_to_cloud_send);
            // The upload is done when the server holds exactly one wave entry and data for its
            // key; the first field of that entry carries the network number.
            waitFor("uploaded", () -> server.getWaveInfos().size() == 1
                    && server.getWaveData(server.getWaveInfos().keySet().iterator().next()) != null, 15000);
            assertEquals("5001", server.getWaveInfos().values().iterator().next()[0]);
        } finally {
            server.stop();
        }
    }

    // ---------------------------------------------------------------- reception test

    @Test
    public void receptionTestForAllLoggersAndForOne() throws Exception {
        // scan.sent accumulates over both rounds of this test; the second wait therefore uses 6,
        // that is three more than the first round's 3.
        RssiScanCommands scan = RssiScanCommands.of(sm);
        tile(5);
        // Confirm picks the all-loggers branch; below, the cancel button of the same prompt picks
        // the one-logger branch.
        press(waitForDialog("All loggers"), ART_CONFIRM);
        Dialog rssi = waitForDialog("Logger:");
        waitFor("all loggers heard", () -> scan.sent.size() >= 3, 10000);
        // Also waits for 5003 to appear in the dialog, because the sent count can be reached
        // before the screen updates.
        waitFor("live value", () -> texts(rssi.findViewById(android.R.id.content)).contains("5003"), 10000);
        press(rssi, de.zalderen.artprogressdialog.R.id.bt_rssi_dialog_cancel);
        waitFor("scan stopped", () -> !scan.running() && !BluetoothRealTimeDispatcher.getInstance().isRssiScanRunning(), 5000);

        tile(5);
        press(waitForDialog("One logger"), ART_CANCEL);
        pickLoggers(5002);
        Dialog one = waitForDialog("Logger:");
        waitFor("two rounds", () -> scan.sent.size() >= 6, 10000);
        String shown = texts(one.findViewById(android.R.id.content));
        // The one-logger scan must show 5002 and neither of the other two numbers.
        assertTrue(shown, shown.contains("5002") && !shown.contains("5001") && !shown.contains("5003"));
        press(one, de.zalderen.artprogressdialog.R.id.bt_rssi_dialog_cancel);
        waitFor("scan stopped", () -> !scan.running(), 5000);
    }

    // ---------------------------------------------------------------- LoRa

    @Test
    public void loraCloudTestNewJoinThenSendData() throws Exception {
        // The same modem object is read after both rounds, so its counters add up across the loop.
        LoraTestCommands.Modem modem = LoraTestCommands.of(sm).modem(lora);
        // the logger clock stands at noon of 15 June 2024, so the network answers that day
        LocalDateTime noon = LocalDateTime.of(2024, 6, 15, 12, 0);
        // The logger clock is given as seconds between the epoch built in this line and noon; the
        // answered date must later match noon's day.
        lora.setClockSeconds((int) ChronoUnit.SECONDS.between(LocalDateTime.of(2000, 1, 1, 0, 0), noon));
        // Choice 0 joins anew and choice 1 sends data. Afterwards there is one join and an uplink
        // counter of 2: each round sends one frame, and only the first joins.
        for (int choice = 0; choice < 2; choice++) {
            tile(602);
            pickLoggers(5003);
            choose(waitForDialog("New join"), choice);
            Dialog result = waitForDialog("Uplink frame counter:", 60000);
            String shown = texts(result.findViewById(android.R.id.content));
            assertTrue(shown, shown.contains("OK") && shown.contains(String.valueOf(modem.uplinkFrameCounter)));
            assertEquals(String.valueOf(modem.signalNoiseRatio), text(result, de.zalderen.artprogressdialog.R.id.tv_dialog_info_two));
            // Formats noon in the system zone the same way the app does, so the fourth info field
            // must begin with that day.
            String day = DateUtils.getInstance().formatDate(noon.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());
            String answered = text(result, de.zalderen.artprogressdialog.R.id.tv_dialog_info_four);
            assertTrue(answered, answered.startsWith(day));
            press(result, ART_CONFIRM);
        }
        assertEquals(1, modem.joins);
        assertEquals(2, modem.uplinkFrameCounter);
    }

    @Test
    public void changesTheLoraBandWithinTheVersionLimits() throws Exception {
        tile(140);
        pickLoggers(5003);
        Dialog bands = waitForDialog("Accept");
        // The first band option is preselected when the dialog opens.
        assertTrue(((android.widget.RadioButton) ((RadioGroup) bands.findViewById(
                de.zalderen.artprogressdialog.R.id.selection_radio_button_group_content)).getChildAt(0)).isChecked());
        // Radio index 2 is expected to set modem frequencyBand 3.
        choose(bands, 2);
        waitForDialog("The logger restarts to take over the change.");
        assertEquals(3, LoraTestCommands.of(sm).modem(lora).frequencyBand);

        // logger hardware below 3.50 has no band to change
        tile(140);
        pickLoggers(5001);
        waitForDialog("Error");
        // a keeps the default hardware version, so it gets an error dialog and its band stays 1.
        assertEquals(1, LoraTestCommands.of(sm).modem(a).frequencyBand);
    }

    // ---------------------------------------------------------------- log file

    @Test
    public void readsTheLogFileShowsAndMailsIt() throws Exception {
        tile(21);
        pickLoggers(5001);
        // 30 s allows the log transfer; the awaited text is part of what sm's log holds for a.
        Dialog log = waitForDialog("start SW 10701 HW 130", 30000);
        String shown = text(log, de.zalderen.artprogressdialog.R.id.tv_scrollable_content);
        String[] entries = LogFileCommands.of(sm).text(a).split("\n");
        // Entry 1 is compared without its last character, so the check does not depend on how that
        // character is rendered.
        assertTrue(shown, shown.contains(entries[1].substring(0, entries[1].length() - 1)));
        // The shown log is also written to the email folder, which must hold exactly this one file
        // with the same text.
        File[] files = MyApplication.getEmailFolder().listFiles();
        assertEquals(1, files.length);
        assertEquals(shown, new String(Files.readAllBytes(files[0].toPath())));

        // Cancel on this dialog starts the mail screen with a list of streams, the first pointing
        // at that file.
        press(log, ART_CANCEL);
        Intent mail = shadowOf(screen).getNextStartedActivity();
        assertEquals(EmailActivity.class.getName(), mail.getComponent().getClassName());
        ArrayList<Uri> uris = mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(files[0].getName(), uris.get(0).getLastPathSegment());
    }

    // ---------------------------------------------------------------- radio ID

    @Test
    public void tenTapsUnlockTheRadioIdChangeWhichRefusesIdsOutOfRange() throws Exception {
        // Tile 112 is hidden until the headline has been tapped ten times; the preference records
        // the unlock.
        assertEquals(-1, position(112));
        for (int i = 0; i < 10; i++) {
            screen.findViewById(R.id.tv_grid_view_headline).performClick();
        }
        assertTrue(position(112) >= 0);
        assertTrue(PreferenceManager.getInstance().isLoggerNumberChangingIdEnabled());

        // Old id 4000 belongs to no logger; the change is refused with a dialog containing 65534,
        // and b stays reachable as 5002.
        changeRadioId("4000", "6002");
        waitForDialog("65534");
        assertEquals(b, sm.logger(5002));

        // A valid old id moves b to 6002: sm finds it under the new number, its networkNumber
        // changed, and it beeped 5 times.
        changeRadioId("5002", "6002");
        waitForDialog("The loggers were changed.", 30000);
        assertEquals(b, sm.logger(6002));
        assertEquals(6002, b.networkNumber);
        assertEquals(5, PiezoCommands.of(sm).beeps(b));
    }

    /**
     * Taps tile 112, confirms the magnet prompt, fills old and new ids into the two number fields
     * and confirms; the caller awaits the result.
     */
    private void changeRadioId(String from, String to) throws Exception {
        tile(112);
        press(waitForDialog("Hold the magnet to the logger, then start."), ART_CONFIRM);
        Dialog ids = waitForDialog("Sende-ID alt:");
        ((EditText) ids.findViewById(de.zalderen.artprogressdialog.R.id.et_device_doubly_number_one)).setText(from);
        ((EditText) ids.findViewById(de.zalderen.artprogressdialog.R.id.et_device_doubly_number_two)).setText(to);
        press(ids, ART_CONFIRM);
    }

    // ---------------------------------------------------------------- helpers

    private static void save(int serial, int net) {
        // One level dated now is stored with each logger, and the save must succeed or setup
        // fails.
        long today = System.currentTimeMillis();
        HashMap<LevelDate, AzLoggerLevel> levels = new HashMap<>();
        LevelDate date = new LevelDate(today);
        levels.put(date, new AzLoggerLevel((short) 30, (short) 0, date, (byte) 3));
        assertTrue(DbTransactionManager.getInstance().saveAzLogger(RuntimeEnvironment.getApplication().getContentResolver(),
                new AcousticLogger(serial, net, new Date(today), new Date(today), 0, 0, 10, 20, 0, "",
                        AcousticLogger.FOURTEEN_DAY_VERSION, levels, 0, 3600)));
    }

    /** the stored WAV of the logger: a 4 kHz tone written as the download writes it */
    private static short[] storedWav(int serial, int net) throws Exception {
        // 8000 samples of a 500 Hz sine at 4000 Hz, each value written twice because i/2 is
        // integer division. For example, i=2 and i=3 both give 4000·sin(π/4), about 2828.
        short[] samples = new short[8000];
        for (int i = 0; i < samples.length; i++) {
            samples[i] = (short) (4000 * Math.sin(2 * Math.PI * 500 * (i / 2) / 4000.0));
        }
        WaveFileUtilities.createSoundFile16Bit(8000, samples,
                new File(MyApplication.getMediaFolder(), "SoundFile_" + serial + "_" + net + ".wav").getAbsolutePath());
        return samples;
    }

    /** each logger sample, divided by the recording's amplification, times 16, twice (4 to 8 kHz) */
    private void assertWavHolds(File wav, byte[] samples) throws Exception {
        // Skips the 44-byte header of a plain PCM WAV and reads the rest as little-endian 16-bit
        // samples.
        byte[] file = Files.readAllBytes(wav.toPath());
        short[] pcm = new short[(file.length - 44) / 2];
        ByteBuffer.wrap(file, 44, file.length - 44).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(pcm);
        // Amplification comes from SoundFileCommands as a 16-bit value scaled to 0..1; the
        // downloaded samples are divided by it.
        float amplification = SoundFileCommands.of(sm).amplification / 65535f;
        assertEquals(samples.length * 2, pcm.length);
        short[] expected = new short[pcm.length];
        for (int i = 0; i < samples.length; i++) {
            // The quotient is truncated to short before scaling by 16. For example, sample 10 at
            // amplification 0.5 gives 20, then 320, written at 2i and 2i+1.
            expected[2 * i] = expected[2 * i + 1] = (short) ((short) (samples[i] / amplification) * 16);
        }
        assertArrayEquals(expected, pcm);
    }

    /**
     * Returns null until the latest dialog is a SoundAnalysisDialog with its chart added, so
     * waitFor can poll it.
     */
    private static Series spectrum() {
        Dialog d = ShadowDialog.getLatestDialog();
        if (!(d instanceof SoundAnalysisDialog)) {
            return null;
        }
        LinearLayout place = d.findViewById(R.id.tv_sound_analysis_chart_place);
        return place.getChildCount() == 0 ? null : ((TChart) place.getChildAt(0)).getSeries(0);
    }

    /** the position of the tile of that type, -1 if the screen has none */
    private int position(int type) {
        GridView grid = screen.findViewById(R.id.gv_grid_view);
        // Linear scan of the grid adapter; the first item whose type matches wins.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((GridViewAdapterItem) grid.getAdapter().getItem(i)).getItemType() == type) {
                return i;
            }
        }
        return -1;
    }

    private void tile(int type) {
        int i = position(type);
        assertTrue("no tile " + type, i >= 0);
        ((GridView) screen.findViewById(R.id.gv_grid_view)).performItemClick(null, i, i);
        idle();
    }

    /** ticks the loggers in the logger list that opened last and confirms */
    private static void pickLoggers(int... nets) throws Exception {
        // Waits for a showing selection list with at least three rows, that is all three loggers,
        // so rows added late are not missed.
        waitFor("logger list", () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(de.zalderen.artprogressdialog.R.id.lv_dialog_selection_list) != null
                    && rows(d).size() >= 3;
        }, 10000);
        Dialog d = ShadowDialog.getLatestDialog();
        ListView list = d.findViewById(de.zalderen.artprogressdialog.R.id.lv_dialog_selection_list);
        for (int net : nets) {
            // Row index from rows matches the ListView child index, because rows reads the
            // children in the same order.
            int row = rows(d).indexOf("Logger: " + net);
            assertTrue("no row " + net, row >= 0);
            View item = list.getChildAt(row);
            View box = item.findViewById(de.zalderen.artprogressdialog.R.id.lv_item_check_box);
            // Multi-select lists have a check box and single-select ones a radio button; whichever
            // exists is clicked.
            if (box == null) {
                box = item.findViewById(de.zalderen.artprogressdialog.R.id.lv_item_radio_button);
            }
            box.performClick();
        }
        press(d, ART_CONFIRM);
    }

    private static List<String> rows(Dialog d) {
        ListView list = d.findViewById(de.zalderen.artprogressdialog.R.id.lv_dialog_selection_list);
        // ListView creates its row views only during layout, so without measure and layout
        // getChildCount would be 0; rows beyond the 2000-pixel height would not be created.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Separators added by texts are removed, so a row reads like "Logger: 5001".
            rows.add(texts(list.getChildAt(i)).replace("|", ""));
        }
        return rows;
    }

    /** picks entry index of the selection dialog and confirms */
    private static void choose(Dialog d, int index) {
        RadioGroup group = d.findViewById(de.zalderen.artprogressdialog.R.id.selection_radio_button_group_content);
        group.getChildAt(index).performClick();
        press(d, ART_CONFIRM);
    }

    private static Dialog waitForDialog(String text) throws Exception {
        return waitForDialog(text, 15000);
    }

    /** the showing dialog whose views show the text */
    private static Dialog waitForDialog(String text, long ms) throws Exception {
        // Array holder, because the lambda cannot assign a local variable.
        Dialog[] found = new Dialog[1];
        waitFor("a dialog with \"" + text + "\"", () -> {
            List<Dialog> shown = new ArrayList<>(ShadowDialog.getShownDialogs());
            // Reversed so the most recently shown matching dialog is returned when several contain
            // the text.
            java.util.Collections.reverse(shown);
            for (Dialog d : shown) {
                if (d.isShowing() && texts(d.getWindow().getDecorView()).contains(text)) {
                    found[0] = d;
                    return true;
                }
            }
            return false;
        }, ms, () -> {
            StringBuilder b = new StringBuilder();
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                b.append(d.isShowing() ? "\n+ " : "\n- ").append(texts(d.getWindow().getDecorView()));
            }
            return b.toString();
        });
        return found[0];
    }

    private static String texts(View v) {
        // A TextView yields its text; a ViewGroup yields each child's text followed by '|'. For
        // example, a group holding "A" and "B" gives "A|B|", and other views give "".
        if (v instanceof TextView) {
            return ((TextView) v).getText().toString();
        }
        StringBuilder b = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                b.append(texts(((ViewGroup) v).getChildAt(i))).append('|');
            }
        }
        return b.toString();
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    private static void press(Dialog d, int id) {
        View v = d.findViewById(id);
        assertNotNull(v);
        // performClick returns true only when a click listener ran, so a button without a listener
        // fails here.
        assertTrue(v.performClick());
        idle();
    }

    private static void idle() {
        // Runs tasks due on the paused main looper within the next 100 ms of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static void waitFor(String what, Callable<Boolean> condition, long ms) throws Exception {
        waitFor(what, condition, ms, () -> "");
    }

    private static void waitFor(String what, Callable<Boolean> condition, long ms, Callable<String> seen) throws Exception {
        // The deadline is in real time, because the replies come from sm's threads; the condition
        // is checked before each deadline test, so it always runs at least once.
        long end = System.currentTimeMillis() + ms;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what + seen.call());
            }
            // Sleeps 20 ms, then advances the looper, so both background replies and UI work move
            // on each round.
            Thread.sleep(20);
            idle();
        }
    }
}
