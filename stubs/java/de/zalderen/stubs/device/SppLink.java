/*
 * Stand-in for the Bluetooth SPP link to the FAST Service Master (a device that cannot be had
 * here): joins ServiceMasterStandIn to the socket of Robolectric's ShadowBluetoothDevice /
 * ShadowBluetoothSocket. Robolectric hands out one socket at a time; this link takes what the
 * app writes to it and gives the stand-in the socket's input feeder for its replies. When the
 * app has closed the socket, a fresh one is made ready for its next connect.
 */
package de.zalderen.stubs.device;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.io.PipedOutputStream;
import java.util.UUID;

class SppLink implements Runnable {

    private static final UUID UUID_SPP = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    private final ServiceMasterStandIn sm;
    private final BluetoothDevice device;
    private volatile boolean running = true;
    private Thread thread;

    SppLink(ServiceMasterStandIn sm, BluetoothDevice device) {
        this.sm = sm;
        this.device = device;
    }

    void start() {
        hookCurrentSocket();
        thread = new Thread(this, "SppLink " + sm.name);
        thread.setDaemon(true);
        thread.start();
    }

    void stop() {
        running = false;
        if (thread != null) {
            thread.interrupt();
        }
    }

    private BluetoothSocket socket;
    private boolean wasConnected;

    private synchronized void hookCurrentSocket() {
        BluetoothSocket s;
        try {
            s = device.createRfcommSocketToServiceRecord(UUID_SPP);
        } catch (Exception e) {
            return;
        }
        if (s == socket) {
            return;
        }
        socket = s;
        wasConnected = false;
        ShadowBluetoothSocket shadow = Shadow.extract(s);
        shadow.setOutputStream(new PipedOutputStream() {
            @Override
            public void write(int b) {
                sm.receive(new byte[]{(byte) b}, 0, 1);
            }

            @Override
            public void write(byte[] b, int off, int len) {
                sm.receive(b, off, len);
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        sm.attach(PacedFeeder.of(s, shadow.getInputStreamFeeder()));
    }

    @Override
    public void run() {
        while (running) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
            if (!running) {
                return;
            }
            boolean reopen = false;
            synchronized (this) {
                if (socket != null) {
                    if (socket.isConnected()) {
                        wasConnected = true;
                    } else if (wasConnected) {
                        // the app closed the socket: the next connect needs a new one
                        reopen = true;
                    }
                }
            }
            if (reopen) {
                ShadowBluetoothDevice.reset();
            }
            // also picks up a socket that someone else reset
            hookCurrentSocket();
        }
    }
}
