/*
 * Stand-in for the FAST Service Master (SM), the Bluetooth SPP gateway of the app, and through it
 * for the AZ loggers it reaches by radio (devices that cannot be had here). It keeps the SM's
 * state and its loggers, reads the frames the app writes, lets the command groups answer from
 * that state, and writes each reply or pushed frame as one write into the socket, spaced wider
 * than the app's 200 ms frame gap. SppLink attaches it through Robolectric's Bluetooth shadows.
 */
package de.zalderen.stubs.device;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

public class ServiceMasterStandIn {

    /** pause between two frames written to the app; its receiver splits frames after 200 ms of silence */
    public static final int FRAME_GAP_MS = 250;
    /** delay of a reply after the request */
    public static final int REPLY_DELAY_MS = 20;

    private static ServiceMasterStandIn running;

    // SM state
    public final String macAddress;
    public final String name;
    public int hardwareVersion = 200;
    public int softwareVersion = 218;
    public int firmwareCrc = 0;
    public int loggerSwCompatibility = 10701;
    public boolean realTimeClockRunning;
    public int correlationTime;
    public int modemSpeed;
    /** when the SM last woke up (its start), and the source of its last system interrupt */
    public long wokeUpAt = System.currentTimeMillis();
    public int lastInterruptSource;

    /** the loggers by network number */
    public final Map<Integer, AzLoggerStandIn> loggers = new LinkedHashMap<>();

    /** the command groups; a screen's own group is added here */
    final List<CommandGroup> groups = new ArrayList<>(Arrays.asList(
            new FirmwareCommands(),
            new SleepingLoggerCommands(),
            new CorrelationCommands(),
            new LogFileCommands(),
            new RssiScanCommands(),
            new TransmitterCommands(),
            new SoundFileCommands(),
            new TestMeasuringCommands(),
            new PiezoCommands(),
            new NetworkNumberCommands(),
            new LoraTestCommands(),
            new LoraCommands(),
            new SmCommands(),
            new AzCommands(),
            new DriveByCommands()));

    private final ScheduledExecutorService out = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "ServiceMasterStandIn");
        t.setDaemon(true);
        return t;
    });
    private final ByteArrayOutputStream received = new ByteArrayOutputStream();
    private volatile OutputStream toApp;
    private long lastWrite;
    private SppLink link;

    public ServiceMasterStandIn(int number, String macAddress, AzLoggerStandIn... loggers) {
        this.macAddress = macAddress;
        this.name = "FAST SM " + number;
        for (AzLoggerStandIn l : loggers) {
            this.loggers.put(l.networkNumber, l);
        }
    }

    /**
     * Pairs a Service Master named "FAST SM number" with the given MAC address (upper case, e.g.
     * "00:11:22:33:44:55") as a bonded device of the Robolectric Bluetooth adapter, and starts it
     * with the given loggers, so that the app can connect to it. A stand-in started before is
     * stopped.
     */
    public static synchronized ServiceMasterStandIn pairAndStart(int number, String macAddress, AzLoggerStandIn... loggers) {
        if (running != null) {
            running.stop();
        }
        ServiceMasterStandIn sm = new ServiceMasterStandIn(number, macAddress, loggers);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice device = adapter.getRemoteDevice(macAddress);
        ShadowBluetoothDevice shadowDevice = Shadow.extract(device);
        shadowDevice.setName(sm.name);
        shadowDevice.setBondState(BluetoothDevice.BOND_BONDED);
        Set<BluetoothDevice> bonded = new HashSet<>(adapter.getBondedDevices());
        bonded.add(device);
        ShadowBluetoothAdapter shadowAdapter = Shadow.extract(adapter);
        shadowAdapter.setBondedDevices(bonded);
        sm.link = new SppLink(sm, device);
        sm.link.start();
        running = sm;
        return sm;
    }

    /** stops answering and detaches from the socket */
    public synchronized void stop() {
        if (link != null) {
            link.stop();
        }
        out.shutdownNow();
        if (running == this) {
            running = null;
        }
    }

    public AzLoggerStandIn logger(int networkNumber) {
        return loggers.get(networkNumber);
    }

    /** the logger with that network number if it is in range, else null (it cannot answer) */
    public AzLoggerStandIn loggerInRange(int networkNumber) {
        AzLoggerStandIn l = loggers.get(networkNumber);
        return l != null && l.inRange ? l : null;
    }

    /** a new socket to the app was opened: replies go there from now on */
    synchronized void attach(OutputStream toApp) {
        this.toApp = toApp;
        received.reset();
    }

    /** bytes the app wrote to the socket; complete frames are answered */
    synchronized void receive(byte[] b, int off, int len) {
        received.write(b, off, len);
        byte[] buf = received.toByteArray();
        int pos = 0;
        try {
            Frame f;
            while ((f = Frame.parse(buf, pos, buf.length - pos)) != null) {
                pos += f.length();
                dispatch(f);
            }
        } catch (IllegalArgumentException e) {
            // not a frame: drop what was collected, as the device resynchronises on the next start bytes
            pos = buf.length;
        }
        received.reset();
        received.write(buf, pos, buf.length - pos);
    }

    private void dispatch(Frame f) {
        for (CommandGroup g : groups) {
            if (g.handle(this, f)) {
                return;
            }
        }
        // unknown command or a logger out of range: the device stays silent
    }

    /** sends the reply frame shortly after the request */
    public void reply(byte[] frame) {
        push(REPLY_DELAY_MS, () -> frame);
    }

    /**
     * Sends a frame after delayMs, at least FRAME_GAP_MS after the previous one. The frame is made
     * when it is due; null sends nothing (e.g. the run was stopped meanwhile).
     */
    public void push(long delayMs, Supplier<byte[]> frame) {
        if (out.isShutdown()) {
            return;
        }
        out.schedule(() -> {
            long wait = lastWrite + FRAME_GAP_MS - System.currentTimeMillis();
            if (wait > 0) {
                try {
                    Thread.sleep(wait);
                } catch (InterruptedException e) {
                    return;
                }
            }
            byte[] f = frame.get();
            OutputStream o = toApp;
            if (f == null || o == null) {
                return;
            }
            try {
                o.write(f);
                o.flush();
            } catch (Exception e) {
                // the app closed the socket
            }
            lastWrite = System.currentTimeMillis();
        }, delayMs, TimeUnit.MILLISECONDS);
    }
}
