/*
 * Checks the app's Bluetooth classes end to end under Robolectric against a ServiceMasterStandIn
 * that holds two AzLoggerStandIn devices. Before each test, connect() pairs and starts the device,
 * loads and starts the command service on the BluetoothConnection singleton and connects to it;
 * disconnect() undoes this afterwards. Most tests call the static utility methods directly and
 * address a logger by its network number. The real-time tests register a dispatcher listener
 * first, start a dispatcher job, then collect pushed frames through receiveAsync while awaitMain
 * pumps the main looper. The singleton outlives each test, so any setting a test changes, such as
 * the timeout, is put back.
 */
package de.zalderen.fast_connections.model.bluetooth;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import de.zalderen.aza_oad.model.bluetooth.BluetoothRealTimeDispatcher;
import de.zalderen.fast_connections.model.Exceptions.EmptyResultException;
import de.zalderen.fast_connections.model.ioDevices.bidi.AzBiDirectConnection;
import de.zalderen.fast_connections.model.ioDevices.bidi.AzBiDirectConnectionUtility;
import de.zalderen.fast_connections.model.ioDevices.bidi.logger.AcousticLogger;
import de.zalderen.fast_connections.model.ioDevices.bidi.logger.AzLoggerLevel;
import de.zalderen.fast_connections.model.ioDevices.bidi.logger.BidirectionalSettings;
import de.zalderen.fast_connections.model.ioDevices.bidi.summertime.DayLightSavingTime;
import de.zalderen.fast_connections.model.ioDevices.sm.ServiceMasterConnectionUtility;
import de.zalderen.stubs.device.AzLoggerStandIn;
import de.zalderen.stubs.device.ServiceMasterStandIn;

/**
 * The app's Bluetooth link and device classes talk to the Service Master stand-in and, through
 * it, to two AZ loggers.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceMasterLinkTest {

    /**
     * Passed to pairAndStart and expected back as the remote device address.
     */
    private static final String MAC = "00:11:22:33:44:55";

    /**
     * The first number is the network number that the utility calls use (5001); the second is
     * passed with it to startLoggerWakeUp. The seven levels are the ones the drive-by test expects
     * back.
     */
    private final AzLoggerStandIn loggerA = new AzLoggerStandIn(5001, 31001).levels(12, 14, 13, 40, 41, 15, 16);
    private final AzLoggerStandIn loggerB = new AzLoggerStandIn(5002, 31002).levels(8, 9, 9, 10, 8, 7, 9);
    private ServiceMasterStandIn sm;
    /**
     * Every state passed to bluetoothStateChangedEvent, in order; JUnit makes a new instance per
     * test, so the list starts empty each time.
     */
    private final List<Integer> states = new ArrayList<>();
    /**
     * Decoded items, or the exception a decode threw, from receiveAsync; the listener callback and
     * the polling loop both lock it.
     */
    private final List<Object> events = new ArrayList<>();
    /**
     * Every method returns false; only state changes are recorded.
     */
    private final InterfaceBluetoothStateChangedEventListener stateListener = new InterfaceBluetoothStateChangedEventListener() {
        public boolean toastMessageEvent(String m) { return false; }
        public boolean bluetoothStateChangedEvent(int state) { states.add(state); return false; }
        public boolean deviceNameChangedEvent(String n) { return false; }
        public boolean defaultAdapterLoadedEvent(boolean b) { return false; }
    };
    /**
     * Kept in a field so that disconnect() can remove the listener that receiveAsync added.
     */
    private InterfaceBluetoothAsynchronousEventListener asyncListener;

    @Before
    public void connect() throws Exception {
        // The number 7 shows up in the device name, which the first test expects to be "FAST SM
        // 7".
        sm = ServiceMasterStandIn.pairAndStart(7, MAC, loggerA, loggerB);
        BluetoothConnection bt = BluetoothConnection.getInstance();
        // Everything after this needs the adapter, so a failed load stops the test here.
        assertTrue(bt.loadDefaultAdapter(RuntimeEnvironment.getApplication()));
        bt.loadCommandService();
        bt.startCommandService();
        // Added before connecting, so the states reported while the link comes up are recorded.
        bt.addBluetoothStateChangedEventListener(stateListener);
        // as the device list: the bonded devices whose name holds "FAST SM"
        String address = null;
        // The last bonded device whose name matches wins; if none matches, address stays null.
        for (BluetoothDevice d : bt.getBluetoothAdapter().getBondedDevices()) {
            if (d.getName() != null && d.getName().contains(BluetoothConnection.BT_DEVICE_NAME_PREFIX_SERVICE_MASTER)) {
                address = d.getAddress();
            }
        }
        // Connecting does not finish before this call returns, hence the polling below.
        bt.connectToRemodeDevice(address);
        // Polls every 20 ms for up to 5 s; no assertion here, the first test checks the result.
        long end = System.currentTimeMillis() + 5000;
        while (!bt.isDeviceConnected() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        // Runs the work posted to the main looper while connecting, before the test body starts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void disconnect() {
        // Listeners come off first, then async handling and the command service stop, and the
        // device stops last, once the app side is closed.
        BluetoothConnection.getInstance().removeBluetoothStateChangedEventListener(stateListener);
        BluetoothConnection.getInstance().removeBluetoothAsynchronousEventListener(asyncListener);
        BluetoothRealTimeDispatcher.getInstance().removeBluetoothDispatcherStatesListener(dispatcherListener);
        BluetoothConnection.getInstance().setAsynchronousEventHandling(false);
        BluetoothConnection.getInstance().stopCommandService();
        shadowOf(Looper.getMainLooper()).idle();
        sm.stop();
    }

    @Test
    public void connectsToThePairedServiceMaster() {
        assertTrue(BluetoothConnection.getInstance().isDeviceConnected());
        assertEquals("FAST SM 7", BluetoothConnection.getInstance().getRemoteDeviceName());
        assertEquals(MAC, BluetoothConnection.getInstance().getRemoteDeviceAddress());
        // 3 must be among the states reported while setup connected.
        assertTrue(states.contains(3));
    }

    @Test
    public void readsServiceMasterSystemInfoAndStartsItsClock() throws Exception {
        assertArrayEquals(new int[]{200, 218, 0, 10701}, ServiceMasterConnectionUtility.getSystemInfo(3));
        assertFalse(ServiceMasterConnectionUtility.isRealTimeClockStarted(3));
        // startRealTimeClock returns the value passed in, here 1000.
        assertEquals(1000, ServiceMasterConnectionUtility.startRealTimeClock(1000, 3));
        assertTrue(ServiceMasterConnectionUtility.isRealTimeClockStarted(3));
    }

    @Test
    public void pingsTwoLoggersAndReadsTheirTimeAndSettings() throws Exception {
        // The first element of the ping result is the network number of the logger that answered.
        assertEquals(5001, AzBiDirectConnectionUtility.pingLogger(5001, 4)[0]);
        assertEquals(5002, AzBiDirectConnectionUtility.pingLogger(5002, 4)[0]);
        Calendar time = AzBiDirectConnectionUtility.getLoggerTime(5002, 3);
        // A logger's clock starts within 5 s of the host clock.
        assertTrue(Math.abs(time.getTimeInMillis() - System.currentTimeMillis()) < 5000);
        // Element 0 of the V2 result holds the settings; loggerA's defaults are start 120,
        // measuring on and saving on.
        BidirectionalSettings settings = (BidirectionalSettings) AzBiDirectConnectionUtility.getBidirecSettingsFromLoggerV2(5001, 3)[0];
        assertEquals(120, settings.getMeasurStartTime());
        assertTrue(settings.isMeasurementOn());
        assertTrue(settings.isSaveSignalTransmission());
    }

    @Test
    public void settingsAndTimeWrittenToALoggerAreReadBack() throws Exception {
        // Arguments traced against the reads below: 3 * 60 + 30 = 210 is read back as the start
        // time, false as measurement off, 30 as read[1], 5 as the transmission power, false as no
        // signal saving and 12 as the sending interval.
        assertTrue(AzBiDirectConnectionUtility.setBidirecSettingsOnLogger(5002, 3 * 60 + 30, false, 30, 5, false, 12, 4));
        Object[] read = AzBiDirectConnectionUtility.getBidirecSettingsFromLoggerV2(5002, 3);
        BidirectionalSettings settings = (BidirectionalSettings) read[0];
        assertEquals(210, settings.getMeasurStartTime());
        assertFalse(settings.isMeasurementOn());
        assertEquals(5, settings.getTransmissionPower());
        assertFalse(settings.isSaveSignalTransmission());
        assertEquals(12, settings.getSendingIntervall());
        assertEquals((byte) 30, read[1]);

        // Seconds since 1970 minus 86400, so one day before the logger's current time.
        int aDayAgo = (int) (AzBiDirectConnectionUtility.getLoggerTime(5002, 3).getTimeInMillis() / 1000) - 86400;
        Calendar c = Calendar.getInstance();
        // Multiplied as long: about 1.7e9 seconds times 1000 overflows an int.
        c.setTimeInMillis(aDayAgo * 1000L);
        // setLoggerTimeV2 takes seconds counted from 2000, not from 1970.
        int seconds = de.zalderen.fast_connections.model.DateUtils.computeTimeInSecondFrom2000(c);
        assertTrue(AzBiDirectConnectionUtility.setLoggerTimeV2(5002, seconds, 3, true, 4));
        assertTrue(AzBiDirectConnectionUtility.saveLoggerDateTimeInEeProm(5002, 4));
        long back = AzBiDirectConnectionUtility.getLoggerTime(5002, 3).getTimeInMillis();
        // After saving, the time read back lies within 5 s of the time that was set.
        assertTrue(Math.abs(back - aDayAgo * 1000L) < 5000);
        // the other logger keeps its own clock
        assertTrue(Math.abs(AzBiDirectConnectionUtility.getLoggerTime(5001, 3).getTimeInMillis() - System.currentTimeMillis()) < 5000);
    }

    @Test
    public void aFixedDateSummerTimeRuleIsReadBackWithItsFullYear() throws Exception {
        Calendar start = Calendar.getInstance();
        // Next year, so both switch dates lie ahead; the clone at 156 keeps that year, giving 30
        // March to 26 October.
        start.add(Calendar.YEAR, 1);
        start.set(Calendar.MONTH, Calendar.MARCH);
        start.set(Calendar.DAY_OF_MONTH, 30);
        Calendar end = (Calendar) start.clone();
        end.set(Calendar.MONTH, Calendar.OCTOBER);
        end.set(Calendar.DAY_OF_MONTH, 26);
        DayLightSavingTime rule = new DayLightSavingTime(start.getTime(), end.getTime());
        assertTrue(AzBiDirectConnectionUtility.setSummerTimeZone(5001, true, rule, System.currentTimeMillis(), 4));
        DayLightSavingTime back = AzBiDirectConnectionUtility.getSummerTimeZone(5001, 3);
        // Two fixed dates are read back as the fixed-date rule, and each date must match in full,
        // year included.
        assertEquals(DayLightSavingTime.RULE_FIXED_DATE, back.getRuleForDate());
        assertEquals(rule.getFirstSwitchDate(), back.getFirstSwitchDate());
        assertEquals(rule.getSecondSitchDate(), back.getSecondSitchDate());
    }

    @Test
    public void driveByReceivesTheLevelsOfEveryLoggerInRange() throws Exception {
        // Registered before starting, so the started event cannot be missed.
        List<String> dispatched = dispatcherEvents();
        // A count of 2 means one decoded frame per logger in range; receiveAsync returns early
        // once both have arrived.
        List<Object> received = receiveAsync(InterfaceBluetoothAsynchronousEventListener.ASYNCHRONOUS_EVENT_SCAN_FOR_UNKNOWN_LOGGER,
                buf -> AzBiDirectConnection.getInstance().getSearchedLoggFromByteArray(buf), 2, () -> {
                    BluetoothRealTimeDispatcher.getInstance().startReceivingLogger(activity());
                    // Async handling is switched on only after the dispatcher reports that type
                    // 111 started.
                    awaitMain(dispatched, "started 111 true");
                    return null;
                });
        BluetoothRealTimeDispatcher.getInstance().stopReceivingLogger(activity());
        awaitMain(dispatched, "stopped 111 true");

        // Exactly one item per logger. A decode failure is stored as an exception and fails the
        // cast at 183.
        assertEquals(2, received.size());
        Set<Long> numbers = new HashSet<>();
        AcousticLogger a = null;
        for (Object o : received) {
            AcousticLogger l = (AcousticLogger) o;
            numbers.add(l.getNetworkNumber());
            // Keeps loggerA's item for the detail checks below.
            a = l.getNetworkNumber() == 5001 ? l : a;
        }
        assertEquals(new HashSet<>(java.util.Arrays.asList(5001L, 5002L)), numbers);
        assertEquals(7, a.getLevel().size());
        // 3600 comes from loggerA's own defaults, not from this class.
        assertEquals(3600, a.getBatteryVoltage());
        Set<Integer> levels = new HashSet<>();
        // Gathered as a set, so order does not matter; loggerA's seven levels are distinct, so
        // none collapse.
        for (AzLoggerLevel level : a.getLevel().values()) {
            levels.add((int) level.getLevel());
        }
        assertEquals(new HashSet<>(java.util.Arrays.asList(12, 14, 13, 40, 41, 15, 16)), levels);
    }

    @Test
    public void aSleepingLoggerIsWokenUpByItsSerialNumber() throws Exception {
        // Asleep before the wake-up, so the call has something to wake.
        loggerA.asleep();
        List<String> dispatched = dispatcherEvents();
        // Each frame is reduced to its wake-up result mode; exactly one frame with mode 3 is
        // expected.
        List<Object> modes = receiveAsync(InterfaceBluetoothAsynchronousEventListener.ASYNCHRONOUS_EVENT_START_WAKEUP_CALL_ON_LOGGER,
                buf -> AzBiDirectConnection.getInstance().getWakeUpEventItemFromByteArray(buf).getWeakeUpResultMode(), 1, () -> {
                    BluetoothRealTimeDispatcher.getInstance().startLoggerWakeUp(activity(), 5001, 31001);
                    awaitMain(dispatched, "started 112 true");
                    return null;
                });
        BluetoothRealTimeDispatcher.getInstance().stopLoggerWakeUp(activity(), 5001);
        awaitMain(dispatched, "stopped 112 true");
        assertEquals(java.util.Collections.singletonList((Object) 3), modes);
        // awake now: a second wake-up is not sent
        BluetoothRealTimeDispatcher.getInstance().startLoggerWakeUp(activity(), 5001, 31001);
        awaitMain(dispatched, "started 113 false");
    }

    @Test
    public void aLoggerOutOfRangeGivesNoReply() throws Exception {
        // loggerB stops answering; the shorter timeout makes the empty result arrive sooner.
        loggerB.inRange = false;
        BluetoothConnection.getInstance().setConnectionTimeOut(1500);
        try {
            assertThrows(EmptyResultException.class, () -> AzBiDirectConnectionUtility.pingLogger(5002, 4));
            // loggerA still answers while loggerB is out of range.
            assertEquals(5001, AzBiDirectConnectionUtility.pingLogger(5001, 4)[0]);
        } finally {
            // The timeout lives on the singleton, so it is reset even when an assertion fails.
            BluetoothConnection.getInstance().setConnectionTimeOut(BluetoothConnection.TIME_OUT_FACTORY_SETTING);
        }
    }

    @Test
    public void stoppingAFlashTransferToASilentLoggerPutsTheServiceMasterBackToSpeed0() throws Exception {
        // Starts at speed 6; after the failed stop the device must be back at 0.
        sm.modemSpeed = 6;
        loggerB.inRange = false;
        List<String> dispatched = dispatcherEvents();
        BluetoothConnection.getInstance().setConnectionTimeOut(1500);
        try {
            BluetoothRealTimeDispatcher.getInstance().stopFlashTransferProgram(5002);
            // The expected text uses the exception's toString, which gives the class name followed
            // by the message.
            awaitMain(dispatched, "fail 114 " + new EmptyResultException("The received result set was empty!"));
        } finally {
            BluetoothConnection.getInstance().setConnectionTimeOut(BluetoothConnection.TIME_OUT_FACTORY_SETTING);
        }
        assertEquals(0, sm.modemSpeed);
    }

    private Activity activity;
    private InterfaceBluetoothDispatcherStates dispatcherListener;

    private Activity activity() {
        // Built at most once per test; setup() takes the activity through its start-up lifecycle.
        if (activity == null) {
            activity = Robolectric.buildActivity(Activity.class).setup().get();
        }
        return activity;
    }

    /** the dispatcher's start and stop events as text, e.g. "started 111 true" */
    private List<String> dispatcherEvents() {
        final List<String> list = new ArrayList<>();
        // Stored in the field so that disconnect() removes it.
        dispatcherListener = new InterfaceBluetoothDispatcherStates() {
            public void realTimeEventStarted(int type, boolean running) { list.add("started " + type + " " + running); }
            public void realTimeEventStopped(int type, boolean stopped) { list.add("stopped " + type + " " + stopped); }
            public void realTimeEventStartOrStopFail(int type, int result, Exception e) { list.add("fail " + type + " " + e); }
        };
        BluetoothRealTimeDispatcher.getInstance().addBluetoothDispatcherStatesListener(dispatcherListener);
        return list;
    }

    /** runs the main looper until the event was reported */
    private void awaitMain(List<String> events, String event) throws InterruptedException {
        // Robolectric runs posted main-looper work only when the looper is idled, so each pass
        // idles it and then sleeps 20 ms, for up to 5 s.
        long end = System.currentTimeMillis() + 5000;
        while (!events.contains(event) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // On failure, the message lists every event seen.
        assertTrue(events.toString(), events.contains(event));
    }

    /** listens from before start, then decodes the pushed frames with the given command until count arrived or 5 s passed */
    private List<Object> receiveAsync(final int command, final Decoder decoder, int count, Callable<Void> start) throws Exception {
        // Frames with another command code get false; a decode exception is stored as the item, so
        // it reaches the test thread instead of being lost in the callback.
        asyncListener = (code, buf) -> {
            if (code != command) {
                return false;
            }
            Object item;
            try {
                item = decoder.decode(buf);
            } catch (Exception e) {
                item = e;
            }
            synchronized (events) {
                events.add(item);
            }
            return true;
        };
        BluetoothConnection.getInstance().addBluetoothAsynchronousEventListener(asyncListener);
        // start.call() finishes before async handling is switched on, so frames are pushed only
        // once the job is running.
        start.call();
        BluetoothConnection.getInstance().setAsynchronousEventHandling(true);
        long end = System.currentTimeMillis() + 5000;
        // Polls every 50 ms. On timeout, fewer than count items come back and the caller's size
        // check fails.
        while (System.currentTimeMillis() < end) {
            synchronized (events) {
                if (events.size() >= count) {
                    break;
                }
            }
            Thread.sleep(50);
        }
        // Switched off before the copy, so nothing is added while the result is taken.
        BluetoothConnection.getInstance().setAsynchronousEventHandling(false);
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }

    /**
     * Unlike java.util.function.Function, decode may throw checked exceptions, which the listener
     * stores.
     */
    private interface Decoder {
        Object decode(byte[] frame) throws Exception;
    }
}
