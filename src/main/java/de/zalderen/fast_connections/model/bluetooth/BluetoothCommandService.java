package de.zalderen.fast_connections.model.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.net.LocalSocket;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.ParcelFileDescriptor;

import de.zalderen.fast_connections.model.Utility;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.UUID;

/**
 * This class is used for the connection of the Bluetooth device.
 */
public class BluetoothCommandService {
    /*Debug a message.*/
    private static final boolean D = false;
    /*TAG for Logs*/
    private static final String TAG = "BluetoothCommandService";
    /*SerialPortServiceClass_UUID-String for create Bluetooth-secured Connection*/
    private static final UUID UUID_SPP = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    /*Constant the shows the currently state of this phone. Not connected.*/
    public static final int STATE_NONE = 0;
    /*Constant the shows the currently state of this phone. Listening to incoming data*/
    public static final int STATE_LISTEN = 1;
    /*Constant the shows the currently state of this phone. Connecting*/
    public static final int STATE_CONNECTING = 2;
    /*Constant the shows the currently state of this phone. Connected*/
    public static final int STATE_CONNECTED = 3;
    /*Mutex object for synchronize the getState and the setState method */
    private final Object stateMutex;
    /*The Mutex object for canceling from the communication*/
    private final Object stateMutexCancelConnection;
    /*Reference to the default BluetoothAdapter singelton object.*/
    private final BluetoothAdapter mAdapter;
    /*Reference to the incoming Handler of this phone*/
    private final Handler mHandler;
    /*Reference to the ConnectThread*/
    private ConnectThread mConnectThread;
    /*Reference to the ConnectedThread*/
    private ConnectedThread mConnectedThread;
    /*Total state of the current phone*/
    private int mState;
    /*Reference to the current BluetoothSocket*/
    private BluetoothSocket mmSocket;

    /**
     * Constructor.
     *
     * @param handler Reference to the incoming Handler of this phone.
     */
    public BluetoothCommandService(Handler handler) {
        this.stateMutex = new Object();
        this.stateMutexCancelConnection = new Object();
        this.mAdapter = BluetoothAdapter.getDefaultAdapter();
        this.mHandler = handler;
        // The handler must be non-null: it receives a STATE_NONE message during construction.
        setState(STATE_NONE);
    }

    /**
     * Sets the current state of this Bluetooth connection and send the new state to all Handler listeners.
     *
     * @param state The new state to set.
     */
    private void setState(int state) {
        synchronized (this.stateMutex) {
            this.mState = state;
            // Message 1 carries the new state in arg1. It is sent while holding stateMutex, so
            // state messages are queued in the same order the states were set.
            this.mHandler.obtainMessage(1, state, -1).sendToTarget();
        }
    }

    /**
     * Gets the current state of this Bluetooth connection.
     */
    public int getState() {
        synchronized (this.stateMutex) {
            return this.mState;
        }
    }

    /**
     * Starts this Bluetooth service.
     */
    public synchronized void start() {
        if (this.mConnectedThread != null) {
            this.mConnectedThread.cancel();
            this.mConnectedThread = null;
        }
        if (this.mConnectThread != null) {
            this.mConnectThread.cancel();
            this.mConnectThread = null;
        }
        setState(STATE_NONE);
    }

    /**
     * Starts a Communication to a Bluetooth deice.
     *
     * @param bluetoothDevice the bluetoothDevice to start the communication with.
     */
    public synchronized void connect(BluetoothDevice bluetoothDevice) {
        if (this.mConnectedThread != null) {
            this.mConnectedThread.cancel();
            this.mConnectedThread = null;
        }
        if (this.mConnectThread != null) {
            this.mConnectThread.cancel();
            this.mConnectThread = null;
        }

        // Old threads are cancelled first because both share the mmSocket field. A new
        // ConnectThread would otherwise replace the socket of one still running. connected() is
        // also synchronized, so the new thread cannot report CONNECTED until this method has set
        // CONNECTING.
        this.mConnectThread = new ConnectThread(bluetoothDevice);
        this.mConnectThread.start();
        setState(STATE_CONNECTING);

    }

    /**
     * Starts the connect thread.
     *
     * @param socket       an Bluetooth socket to connect to.
     * @param bluetoothDevice the Bluetooth device.
     */
    public synchronized void connected(BluetoothSocket socket, BluetoothDevice bluetoothDevice) {
        // The ConnectThread is not cancelled here because it is normally the caller. Only a
        // previous ConnectedThread is replaced.
        if (this.mConnectedThread != null) {
            this.mConnectedThread.cancel();
            this.mConnectedThread = null;
        }

        this.mConnectedThread = new ConnectedThread(socket);
        this.mConnectedThread.start();

        // Message 4 carries the device name under "device_name". It is sent before the state
        // changes to CONNECTED.
        Message msg = this.mHandler.obtainMessage(4);
        Bundle bundle = new Bundle();
        bundle.putString("device_name", bluetoothDevice.getName());
        msg.setData(bundle);
        this.mHandler.sendMessage(msg);
        setState(STATE_CONNECTED);
    }

    /**
     * Stops the thread for connecting and the thread for communication.
     */
    public synchronized void stop() {
        if (this.mConnectedThread != null) {
            this.mConnectedThread.cancel();
            this.mConnectedThread = null;
        }
        if (this.mConnectThread != null) {
            this.mConnectThread.cancel();
            this.mConnectThread = null;
        }
        setState(STATE_NONE);
    }

    /**
     * Write to an Bluetooth device.
     *
     * @param out The bytes to write.
     */
    public void write(byte[] out) {
        // Create temporary object
        ConnectedThread r;
        // Synchronize a copy of the ConnectedThread
        synchronized (this) {
            // Every method that sets mConnectedThread to null holds this lock and then sets a
            // state other than CONNECTED, so r is non-null here. The write itself happens outside
            // the lock, so a slow stream does not block connect or stop. When not connected, the
            // bytes are dropped silently.
            if (getState() != STATE_CONNECTED) {
                return;
            }
            r = this.mConnectedThread;
        }

        r.write(out);
    }

    /**
     * Write to an Bluetooth device.
     *
     * @param out The integer to write.
     */
    public void write(int out) {
        // Create temporary object
        ConnectedThread r;
        // Synchronize a copy of the ConnectedThread
        synchronized (this) {
            if (getState() != STATE_CONNECTED) {
                return;
            }
            r = this.mConnectedThread;
        }

        r.write(out);
    }

    /**
     * Indicate that the connection attempt failed and notify the UI Activity.
     */
    private void connectionFailed() {
        // The state is reset before message 5 with the "toast" text is sent.
        setState(STATE_NONE);
        Message msg = this.mHandler.obtainMessage(5);
        Bundle bundle = new Bundle();
        bundle.putString("toast", "Unable to connect device");
        msg.setData(bundle);
        this.mHandler.sendMessage(msg);
    }

    /**
     * Helper for the Thread, to check if the reception of the input stream is finished.
     */
    private interface ReceiveTimerEndEvent {
        /**
         * When the time of the current reception is at end. This Bluetooth transmission is finished.
         */
        void timeOutEvent();
    }

    /**
     * This class handles the decision of the finish of the current message of the transmission.
     * If the time of the current message is out, the message are send the listeners.
     */
    private class ReceiveTimer extends Thread {
        /*locks the time of the current message*/
        private final Object lock;
        /*locks the running*/
        private final Object lockRunningFlag;
        /*The time of the current message*/
        private long startTime;
        /*The time to sleep for this Receive timer */
        private long milliseconds;
        /**
         * True only while the wait loop runs. ConnectedThread reads it after cancelling to decide
         * whether data is still pending.
         */
        private boolean runningFlag;
        /*The listener to give an event when this timer is out.*/
        private ReceiveTimerEndEvent timeoutEventListener;

        /**
         * Constructor.
         *
         * @param startTime            the start time of the current message.
         * @param milliseconds         the time in ms to sleep for this Receive timer.
         * @param timeoutEventListener the listener to give an event when this timer is out.
         */
        ReceiveTimer(long startTime, long milliseconds, ReceiveTimerEndEvent timeoutEventListener) {
            this.milliseconds = milliseconds;
            this.startTime = startTime;
            this.lock = new Object();
            this.lockRunningFlag = new Object();
            this.runningFlag = false;
            this.timeoutEventListener = timeoutEventListener;
        }

        /**
         * Sets the new start time for the next message.
         *
         * @param startTime the new start time for the next message.
         */
        void setStartTime(long startTime) {
            synchronized (this.lock) {
                this.startTime = startTime;
            }
        }

        boolean isRunningFlag() {
            synchronized (this.lockRunningFlag) {
                return this.runningFlag;
            }
        }

        @Override
        public void run() {
            super.run();
            try {
                long time;
                synchronized (this.lockRunningFlag) {
                    this.runningFlag = true;
                }
                time = 0;
                // Polls every 8 ms and measures time from startTime, which ConnectedThread moves
                // forward on each new chunk. The event therefore fires only after a quiet gap
                // longer than milliseconds. Example: with 200 ms and chunks at 0 and 150 ms, it
                // fires at about 351–358 ms. Setting startTime to 0 makes the elapsed time huge,
                // so the loop ends at the next poll.
                while (time <= this.milliseconds) {
                    sleep(8);
                    synchronized (this.lock) {
                        time = System.currentTimeMillis() - this.startTime;
                    }
                }
                synchronized (this.lockRunningFlag) {
                    this.runningFlag = false;
                }

                // Time is out. Start an Event if a listener is available.
                if (this.timeoutEventListener != null) {
                    this.timeoutEventListener.timeOutEvent();
                }
            } catch (Exception e) {
                // On interruption or any other exception, the listener is still notified, so
                // collected bytes are delivered rather than left pending.
                synchronized (this.lockRunningFlag) {
                    this.runningFlag = false;
                }
                if (this.timeoutEventListener != null) {
                    this.timeoutEventListener.timeOutEvent();
                }
                e.printStackTrace();
            }
        }
    }

    /**
     * This class abstracts the BluetoothThread.
     */
    private class BlueToothThread extends Thread {
        /*Debugs a message*/
        static final boolean DD = false;

        /**
         * Cleans the socket connection.
         *
         * @param btSocket the Bluetooth socket.
         * @throws IOException if the connection could not be closed successfully.
         */
        private void cleanCloseFix(BluetoothSocket btSocket) throws IOException {
            // The private fields "mSocket" and "mPfd" are reached by reflection. If a field is
            // absent or not accessible, that step is skipped without error. The 2 s wait happens
            // while holding stateMutexCancelConnection, so cancel and resetBtAdapter on other
            // threads wait for it.
            synchronized (stateMutexCancelConnection) {
                Field field = null;
                LocalSocket localSocket = null;

                {
                    Field field_mSocket = null;
                    try {
                        field_mSocket = btSocket.getClass().getDeclaredField(
                                "mSocket");
                    } catch (Exception e) {
                        field = null;
                    }
                    if (field_mSocket != null) {
                        field = field_mSocket;

                        try {
                            field.setAccessible(true);
                            /* LocalSocket */
                            localSocket = (LocalSocket) field.get(btSocket);
                        } catch (Exception e) {
                            localSocket = null;
                        }
                    }
                }

                if (localSocket != null) {
                    localSocket.shutdownInput();
                    localSocket.shutdownOutput();
                    try {
                        sleep(2000);
                    } catch (Exception e) {
                    }
                    localSocket.close();
                    // The field is cleared after its object is closed, so the socket no longer
                    // refers to the closed LocalSocket.
                    if (field != null) {
                        try {
                            field.set(btSocket, null);
                        } catch (Exception e) {
                        }
                    }
                }

                Field mPfd = null;
                ParcelFileDescriptor pfd = null;

                {
                    Field field_mPfd = null;
                    try {
                        field_mPfd = btSocket.getClass()
                                .getDeclaredField("mPfd");
                    } catch (Exception e) {
                        field_mPfd = null;
                    }
                    if (field_mPfd != null) {
                        mPfd = field_mPfd;

                        try {
                            mPfd.setAccessible(true);

                            pfd = (ParcelFileDescriptor) mPfd.get(btSocket);
                        } catch (Exception e) {
                            pfd = null;
                        }
                    }
                }

                if (pfd != null) {
                    pfd.close();
                    // The socket's reference is cleared the same way after the descriptor is
                    // closed.
                    if (mPfd != null) {
                        try {
                            mPfd.set(btSocket, null);
                        } catch (Exception e) {
                        }
                    }
                }
            }
        }

        /**
         * Reset the Bluetooth adapter.
         */
        void resetBtAdapter() {
            // Turns the adapter off and on with 2 s pauses, about 4 s in total under the lock.
            // enable() sits in finally so the adapter is switched back on even if the first sleep
            // is interrupted.
            synchronized (stateMutexCancelConnection) {
                if ((null != BluetoothCommandService.this.mAdapter)) {
                    BluetoothCommandService.this.mAdapter.disable();
                    try {
                        sleep(2000);
                    } catch (Exception e) {
                    } finally {
                        BluetoothCommandService.this.mAdapter.enable();
                    }
                    try {
                        sleep(2000);
                    } catch (Exception e) {
                    }
                }
            }
        }

        /**
         * Closes the current connection.
         */
        public void cancel() {
            synchronized (stateMutexCancelConnection) {
                // Asynchronous event handling is switched off even when there is no socket to
                // close.
                if (mHandler instanceof BluetoothHandler) {
                    ((BluetoothHandler) mHandler).setAsynchronousEventHandling(false);
                }
                if (mmSocket == null) {
                    return;
                }
                // close the connection, also while it is still connecting
                if (mmSocket.isConnected()) {
                    // The reflective cleanup runs only on API 17 to 20, before the regular close.
                    if (Build.VERSION.SDK_INT >= 17
                            && Build.VERSION.SDK_INT <= 20) {
                        try {
                            cleanCloseFix(mmSocket);
                        } catch (Exception e) {
                        }
                    }
                }
                try {
                    if (mmSocket != null) {
                        // mmSocket belongs to the outer service and is shared by both threads.
                        // Cancelling either thread closes whichever socket is current.
                        mmSocket.close();
                    }
                } catch (Exception e) {
                    return;
                }
            }
        }

    }

    /**
     * This class open the client connection and close the connection if its
     * occur some exception. (Exception Management is available)
     */
    private class ConnectThread extends BlueToothThread {
        private final BluetoothDevice mmDevice;
        /*Set when this thread is cancelled, so it stops retrying and skips the failure path*/
        private volatile boolean cancelled;

        /**
         * A constructor.
         *
         * @param bluetoothDevice the BluetoothDevice.
         */
        ConnectThread(BluetoothDevice bluetoothDevice) {
            this.mmDevice = bluetoothDevice;
        }

        @Override
        public void cancel() {
            this.cancelled = true;
            super.cancel();
        }

        /**
         * Get Bluetooth socket.
         *
         * @return the Bluetooth Socket otherwise {@code null}.
         */
        private BluetoothSocket getBtSocket() {
            BluetoothSocket tmp = null;
            try {
                // Above API 16 the public method is used with the SPP UUID. Older versions call
                // the hidden createRfcommSocket on channel 1 through reflection. Any failure
                // yields null.
                if (Utility.getDeviceApiVersion() > 16) {
                    tmp = this.mmDevice.
                            createRfcommSocketToServiceRecord(UUID_SPP);
                } else {
                    Method m = this.mmDevice.getClass().getMethod(
                            "createRfcommSocket", int.class);
                    tmp = (BluetoothSocket) m.invoke(this.mmDevice, Integer.valueOf(1));
                }
            } catch (Exception e) {
            }
            return tmp;
        }

        /**
         * Initalisiert die Bluetoothsocket
         */
        private void initSocket() {
            if (this.mmDevice != null) {
                // A socket is created only for a bonded device when an adapter exists. Otherwise
                // mmSocket is not assigned here.
                if ((this.mmDevice.getBondState() == BluetoothDevice.BOND_BONDED) && null != mAdapter) {
                    // Up to three attempts to create the RFCOMM socket
                    mmSocket = this.getBtSocket();
                    if (mmSocket == null) {
                        mmSocket = this.getBtSocket();
                    }
                    if (mmSocket == null) {
                        mmSocket = this.getBtSocket();
                    }
                }
            }
        }

        /**
         * Starts the client connection for an Bluetooth socket.
         */
        @Override
        public void run() {
            setName("ConnectThread");

            initSocket();

            if (mmSocket != null) {
                try {
                    // Short pause before connecting.
                    sleep(500);
                } catch (Exception e) {
                }

                // Stop a running discovery before connecting.
                if (mAdapter.isDiscovering()) {
                    // Discovery is stopped before connecting, followed by an 800 ms pause.
                    mAdapter.cancelDiscovery();
                    try {
                        sleep(800);
                    } catch (Exception e) {
                    }
                }

                // Try to connect to an Bluetooth device
                int connectErrorState = 0;
                // Up to six attempts, with a 500 ms pause after each failure. The loop breaks on
                // success, so afterwards connectErrorState is 2 after a connection and 1 after six
                // failures.
                for (int i = 0; i < 6; i++) {
                    if (this.cancelled) {
                        return;
                    }
                    try {
                        // This is a blocking call and will only return on a
                        // successful connection or an exception
                        mmSocket.connect();

                        // Start the connected Thread
                        connected(mmSocket, this.mmDevice);

                        // Connected. Stop here and return.
                        connectErrorState = 2;
                        break;
                    } catch (IOException e) {
                        try {
                            sleep(500);
                        } catch (Exception e2) {
                        }

                        connectErrorState = 1;
                    }
                }
                // The failure path closes the socket, power-cycles the adapter, reports the
                // failure, and then resets the service through start(). That also cancels and
                // clears this thread's reference.
                if (connectErrorState == 1 && !this.cancelled) {
                    cancel();

                    resetBtAdapter();

                    // Report the failure and reset the service state
                    BluetoothCommandService.this.connectionFailed();
                    BluetoothCommandService.this.start();
                    return;
                }
            } else {
                // Reached when no socket exists: unbonded or null device, no adapter, or three
                // failed creations. The same reset sequence runs.
                cancel();

                resetBtAdapter();

                // Report the failure and reset the service state
                BluetoothCommandService.this.connectionFailed();
                BluetoothCommandService.this.start();
            }
        }
    }

    /**
     * This class used for exchange data between two BluetoothSockets.
     * After started this Thread is running all the time, until the Connection is canceled.
     */
    private class ConnectedThread extends BlueToothThread implements ReceiveTimerEndEvent {
        /*DebugLvl2*/
        private static final boolean DD = false;
        private InputStream mmInStream;
        private OutputStream mmOutStream;
        private boolean chancelFlag;
        /*The buffer for the collected Bytes from the InputStream*/
        private byte[] sendingBuffer;
        /*Timer for the Receive Timer*/
        private ReceiveTimer receiveTimer;

        /**
         * Constructor.
         *
         * @param socket the n connected BluetoothSocket.
         */
        ConnectedThread(BluetoothSocket socket) {
            InputStream tmpIn = null;
            OutputStream tmpOut = null;

            // Get the BluetoothSocket input and output streams
            try {
                // Assigning the outer mmSocket makes this socket the one cancel() closes. If the
                // streams cannot be obtained, the cancel flag is preset so run() exits at once.
                mmSocket = socket;
                tmpIn = socket.getInputStream();
                tmpOut = socket.getOutputStream();
                this.chancelFlag = false;
                this.sendingBuffer = null;
            } catch (IOException e) {
                tmpIn = null;
                tmpOut = null;
                this.chancelFlag = true;
                this.sendingBuffer = null;
            }

            this.mmInStream = tmpIn;
            this.mmOutStream = tmpOut;
        }

        /**
         * Sends the last finished message to all Handler listeners.
         */
        private void sendFinishedMessage() {
            // Copies the collected bytes and dispatches message 2, with the length in arg1,
            // synchronously. Handler code therefore runs on the timer thread. Clearing the buffer
            // makes the next chunk start a new message and timer.
            synchronized (this) {
                if (this.sendingBuffer != null) {
                    final int len = this.sendingBuffer.length;
                    final byte[] diffCopyAlloc = new byte[len];
                    System.arraycopy(this.sendingBuffer, 0, diffCopyAlloc, 0, len);
                    final Message msg = BluetoothCommandService.this.mHandler
                            .obtainMessage(2, len, -1, diffCopyAlloc);
                    BluetoothCommandService.this.mHandler.dispatchMessage(msg);
                    this.sendingBuffer = null;
                }
            }
        }

        /**
         * Concat two byte arrays.
         *
         * @param a a byte[] to concat
         * @param b b byte[] to concat
         * @return the concated byte array.
         */
        private byte[] concat(byte[] a, byte[] b) {
            int aLen = a.length;
            int bLen = b.length;
            byte[] c = new byte[aLen + bLen];
            System.arraycopy(a, 0, c, 0, aLen);
            System.arraycopy(b, 0, c, aLen, bLen);
            return c;
        }

        /**
         * The Thread that are listening for incoming data.
         */
        @Override
        public void run() {
            // Keep listening to the InputStream while connected
            int bytes;
            while (!this.chancelFlag) {
                try {
                    // Read from the InputStream
                    if (this.mmInStream != null) {
                        // Only the bytes already available are read, so read does not block and
                        // chancelFlag is checked again on every pass.
                        int available = this.mmInStream.available();
                        if (available > 0) {
                            // 65535 marks that no read happened. Only chunks actually read are
                            // added to the message.
                            bytes = 65535;

                            byte[] buffer = new byte[available];
                            InputStream stream = this.mmInStream;
                            // Read the InputStream
                            if (stream != null) {
                                bytes = stream.read(buffer);
                            }
                            if (bytes != 65535) {
                                // The first chunk starts a 200 ms ReceiveTimer. Later chunks
                                // restart its window and are appended. Example: 12 bytes, then 8
                                // bytes 100 ms later, are delivered as one 20-byte message.
                                synchronized (this) {
                                    if (this.sendingBuffer == null) {
                                        // Copy data
                                        this.sendingBuffer = new byte[bytes];
                                        System.arraycopy(buffer, 0, this.sendingBuffer, 0, bytes);
                                        // Start ReceiveTimeOut

                                        receiveTimer = new ReceiveTimer(System.currentTimeMillis(), 200, ConnectedThread.this);
                                        receiveTimer.start();
                                    } else {
                                        // Add the buffer at the end
                                        receiveTimer.setStartTime(System.currentTimeMillis());
                                        sendingBuffer = concat(sendingBuffer, Arrays.copyOf(buffer, bytes));
                                    }
                                }
                            }
                        }
                    } else {
                        // Without an input stream, the thread ends immediately.
                        return;
                    }
                } catch (IOException e) {
                    if (!this.chancelFlag) {
                        BluetoothCommandService.this.start();
                    }
                    return;
                }
            }

            // If the Timer is running, reset and add the last Data block.
            if ((this.receiveTimer != null) && this.receiveTimer.isRunningFlag()) {

                // After cancelling, a timer still waiting gets startTime 0. It ends at its next
                // poll and delivers the remaining bytes.
                this.receiveTimer.setStartTime(0);
            }
        }

        /**
         * Write to the connected OutStream.
         *
         * @param buffer The bytes to write.
         */
        void write(byte[] buffer) {
            try {
                // Write errors are swallowed, so the caller gets no failure signal.
                this.mmOutStream.write(buffer);
            } catch (IOException e) {
            }
        }

        /**
         * Write to the connected OutStream.
         *
         * @param buffer An integer  to write.
         */
        void write(int buffer) {
            try {
                this.mmOutStream.write(buffer);
            } catch (IOException e) {
            }
        }

        @Override
        public void cancel() {
            // The flag is set before the socket closes, so the read loop stops at its next check
            // instead of looping on a closed stream.
            this.chancelFlag = true;
            super.cancel();
        }

        @Override
        public void timeOutEvent() {
            // Called when one message of the stream is finished.
            sendFinishedMessage();
        }
    }

}
