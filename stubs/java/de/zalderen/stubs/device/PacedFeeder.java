/*
 * Stand-in for the Bluetooth SPP link to the FAST Service Master (a device that cannot be had
 * here): the device-to-app direction for long frames. Robolectric's socket pipe holds 1 KB, and
 * a writer that fills it waits up to a second before it looks again, which the app's receiver
 * (it ends a message after 200 ms of silence) takes for the end of the frame. A long reply, such
 * as a noise-recording package, is therefore handed over in pieces that fit the pipe, each as
 * soon as the app has read the one before.
 */
package de.zalderen.stubs.device;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class PacedFeeder extends OutputStream {

    private static final int PIPE_SIZE = 1024;
    private static final long MAX_WAIT_MS = 5000;

    private final OutputStream feeder;
    private final InputStream appSide;

    /** the feeder of the socket, paced by what the app's side of the socket still holds */
    static OutputStream of(android.bluetooth.BluetoothSocket socket, OutputStream feeder) {
        try {
            return new PacedFeeder(feeder, socket.getInputStream());
        } catch (IOException e) {
            return feeder;
        }
    }

    PacedFeeder(OutputStream feeder, InputStream appSide) {
        this.feeder = feeder;
        this.appSide = appSide;
    }

    @Override
    public void write(int b) throws IOException {
        write(new byte[]{(byte) b}, 0, 1);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        if (len <= PIPE_SIZE) {
            // a frame that fits the pipe goes as it is
            feeder.write(b, off, len);
            return;
        }
        while (len > 0) {
            long end = System.currentTimeMillis() + MAX_WAIT_MS;
            while (appSide.available() > 0 && System.currentTimeMillis() < end) {
                try {
                    Thread.sleep(1);
                } catch (InterruptedException e) {
                    throw new IOException(e);
                }
            }
            int n = Math.min(len, PIPE_SIZE);
            feeder.write(b, off, n);
            feeder.flush();
            off += n;
            len -= n;
        }
    }

    @Override
    public void flush() throws IOException {
        feeder.flush();
    }
}
