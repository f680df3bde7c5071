package de.zalderen.fast_connections.model.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import de.zalderen.fast_connections.model.Utility;

/**
 * Singleton for Bluetooth access and abstraction.
 * Build the current used Bluetooth connection.
 */
public class BluetoothConnection implements InterfaceBluetoothSynchronousEventListener{

    /**
     * Placeholder used whenever no local address can be read. It is also the value Android 6.0 and
     * later return to apps from BluetoothAdapter.getAddress().
     */
    public static final String DEFAULT_LOCAL_BLUETOOTH_MAC_ADDRESS = "02:00:00:00:00:00";

    public static final String BT_DEVICE_NAME_PREFIX_DRULO = "DRULO";
    public static final String BT_DEVICE_NAME_PREFIX_SERVICE_MASTER = "FAST SM";

    private static BluetoothConnection instance;
    private BluetoothCommandService mCommandService;
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * The Handler no-argument constructor binds to the Looper of the thread that creates this
     * object, so the first getInstance() call must run on a thread that has a Looper. All received
     * data and state events are delivered on that thread.
     */
    private BluetoothHandler mHandler = new BluetoothHandler(this);
    private String remoteDevice = "";
    private String localMacAddress;
    private byte[] internalRxBuffer;
    private final Object lockRxBuffer = new Object();
    /**
     * Bounds how long read() waits, in milliseconds; defaults to 10000, i.e. 10 seconds.
     */
    private int connectionTimeOut = TIME_OUT_FACTORY_SETTING;

    /** Time out for connection (5 second). */
    public static final int TIME_OUT_5000 = 1000 * 5;
    /** Time out for connection (10 second). */
    public static final int TIME_OUT_FACTORY_SETTING = 1000 * 10;
    /** Time out for connection (15 second). */
    public static final int TIME_OUT_15000 = 1000 * 15;
    /**
     * Time out for correlation commands (20 seconds).
     */
    public static final int TIME_OUT_CORRELATION_COMMANDS = 1000 * 20;

    /**
     * Private constructor, prevent instantiation.
     */
    private BluetoothConnection() {
        // Gives getLocalMacAddress a value before loadDefaultAdapter has run.
        localMacAddress = DEFAULT_LOCAL_BLUETOOTH_MAC_ADDRESS;

        // Registered once, since only one instance is ever created. The service object is kept, so
        // after Bluetooth is enabled again startCommandService can restart it from state 0.
        BluetoothBroadcastReceiver.getInstance().addOnBluetoothDisconnectedListener(new BluetoothBroadcastReceiver.OnBluetoothDisconnectedListener() {
            @Override
            public void onBluetoothDisconnectedEvent(Context context) {
                //Close connection if was establish if Bluetooth disabled.
                BluetoothConnection.getInstance().stopCommandService();
            }
        });
    }


    /**
     * Returns the instance of Bluetooth.
     * @return instance
     */
    public static synchronized BluetoothConnection getInstance() {
        // Lazy creation under the class lock, so concurrent first calls still share one instance.
        if(instance == null){
            instance = new BluetoothConnection();
        }
        return instance;
    }

    /**
     * Try to get to default local Bluetooth adapter.

     * @return result of the task, true on success
     */
    public synchronized boolean loadDefaultAdapter(Context context) {
        // Null when the device has no Bluetooth hardware.
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter == null) {
            localMacAddress = DEFAULT_LOCAL_BLUETOOTH_MAC_ADDRESS;
            return false;
        } else if (!mBluetoothAdapter.enable()) {
            // Up to three enable() requests, with 400 ms between the second and third. The method
            // gives up only if the third also returns false.
            mBluetoothAdapter.enable();
            //try another time if the 1th one was not success ..
            try {Thread.sleep(400);} catch (Exception e) {}
            if (!mBluetoothAdapter.enable()) {
                return false;
            }
        }
        //else mBluetoothAdapter enabled ...

        if(Utility.getDeviceApiVersion() > 22){//android m and later
            localMacAddress = getBtAddressViaReflection(context.getContentResolver());
        }else{
            if (mBluetoothAdapter.getAddress() != null) {
                localMacAddress = mBluetoothAdapter.getAddress();
            } else {
                localMacAddress = DEFAULT_LOCAL_BLUETOOTH_MAC_ADDRESS;
            }
        }

        return true;
    }

    /**
     * Any exception yields the placeholder. A missing setting yields null from getString, not the
     * placeholder.
     */
    private String getBtAddressViaReflection(ContentResolver contentResolver){
        try {
            return Settings.Secure.getString(contentResolver,"bluetooth_address");
        } catch (Exception e) {
        }
        return DEFAULT_LOCAL_BLUETOOTH_MAC_ADDRESS;
    }


    /**
     * Initializes the BluetoothCommandService, this means create the official
     * Bluetooth Service to control it.
     * @return success of the task, True if not already available
     */
    public synchronized boolean loadCommandService() {
        // Creates the service only once, so it keeps the same handler. A second call returns false
        // and leaves the existing service untouched.
        if (mCommandService == null) {
            mCommandService = new BluetoothCommandService(mHandler);
            return true;
        }
        return false;
    }

    /**
     * Stop the Bluetooth service if exists and freeing the service.
     * @return success of the task, true if the service is stopped
     */
    public synchronized boolean stopCommandService() {
        //if the service is already running
        if (mCommandService != null) {

            // remoteDevice is cleared even when stop() does not reach state 0 and false is
            // returned.
            mCommandService.stop();
            remoteDevice = "";
            //state 0: none
            if (mCommandService.getState() == 0) {
                return true;
            }
        }

        return false;
    }

    /**
     * Start the Bluetooth service if exists,
     * in state 0 (none) the service is started.
     * @return success of the task, true if the service is running
     */
    public synchronized boolean startCommandService() {
        //if the service is already running
        if (mCommandService != null) {
            // Only state 0 (none) triggers start(). States 1 to 3 count as already active, and any
            // other value returns false.
            switch (mCommandService.getState()) {
                case 0:
                    mCommandService.start();
                    return true;
                case 1:
                    return true;
                case 2:
                    return true;
                case 3:
                    return true;
            }
        }

        return false;
    }

    /**
     * Get the state from the adapter, state on yes or no.
     *
     * @return state of adapter, true if enabled
     */
    public synchronized boolean isBluetoothAdapterEnabled() {
        if (mBluetoothAdapter != null) {
            if (mBluetoothAdapter.isEnabled()) return true;
        }

        return false;
    }

    /**
     * Get the state from the Bluetooth service stack is running for sure no matter
     * in which state.
     *
     * @return state of service stack, true if stack is running
     */
    public synchronized boolean isBluetoothRunning() {
        //if the service is already running
        if (mCommandService != null) {
            // True for every known state, including 0 (none), as long as a service object exists.
            switch (mCommandService.getState()) {
                case 0:
                    return true;
                case 1:
                    return true;
                case 2:
                    return true;
                case 3:
                    return true;
            }
        }

        return false;
    }

    /**
     * Get the state from the Bluetooth service stack is running only for running
     * in state connected.
     *
     * @return state of service stack, true if stack is running and remote connected
     */
    public synchronized boolean isDeviceConnected() {
        //state 3: connected
        if (mCommandService != null && mCommandService.getState() == 3) {
            return true;
        }

        return false;
    }

    /**
     * Get the state from the Bluetooth service stack is connecting to remote,
     * not established.
     *
     * @return state of stack, true if stack is trying to connect to remote
     */
    public synchronized boolean isDeviceConnecting() {
        //state 2: connecting
        if (mCommandService != null && mCommandService.getState() == 2) {
            return true;
        }

        return false;
    }

    /*
     * Whether received data is waiting in the buffer.
     */
    public synchronized boolean isDataAvalibal() {
        // Lock order in this class is always this, then lockRxBuffer. synchronousDataEvent takes
        // only lockRxBuffer, which keeps the two from deadlocking.
        synchronized (lockRxBuffer) {
            return internalRxBuffer != null;
        }
    }

    /**
     * Connect to a remote device.
     * @param deviceMAC Bluetooth MAC address of the device remote Hardware
     */
    public synchronized void connectToRemodeDevice(String deviceMAC) {
        // Silently does nothing without an adapter, a service or an address. getRemoteDevice
        // throws IllegalArgumentException for a malformed address.
        if (mBluetoothAdapter == null || mCommandService == null || deviceMAC == null || deviceMAC.equals("")) {
            return;
        }

        //selected remote device
        BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(deviceMAC);
        //connect to remote device only in state 0 (none)
        if (mCommandService.getState() == 0) {
            mCommandService.connect(device);
        }
        // Recorded even when no connect was started because the service was not in state 0.
        remoteDevice = deviceMAC;
    }

    /**
     * Makes this device discoverable,
     * prepare a Intent for ask the user to enable it.
     *
     * @return Intent to create the dialog on the mainForm for activation, null if already enabled
     */
    public synchronized Intent ensureDiscoverable() {
        // Requires loadDefaultAdapter to have found an adapter. The request asks for 300 seconds
        // of discoverability.
        if (mBluetoothAdapter.getScanMode() !=
                BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE) {
            Intent discoverableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
            discoverableIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 300);
            return discoverableIntent;
        }
        return null;
    }

    /**
     * Get the address of the local Bluetooth adapter.
     * @return local MAC address
     * @deprecated
     */
    @Deprecated
    public synchronized String getLocalMacAddress() {
        return localMacAddress;
    }

    /**
     * Get am Address of the current used remote/connected device.
     * @return address of remote device
     */
    public synchronized String getRemoteDeviceAddress() {
        // Only reported while connected (state 3); otherwise an empty string.
        if (mCommandService != null && mCommandService.getState() == 3) {
            return remoteDevice;
        }
        return "";
    }

    /**
     * Get the name of the current used remote/connected device.
     * @return name of remote device
     */
    public synchronized String getRemoteDeviceName() {
        // Unlike getRemoteDeviceAddress, this does not check the connection state, so a name is
        // returned while connecting too. getName() may return null.
        if (mBluetoothAdapter != null && remoteDevice != null && !remoteDevice.equals("")) {
            //selected remote device
            BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(remoteDevice);
            if(device != null){
                return device.getName();
            }
        }
        return "";
    }

    /**
     * Add a Bluetooth state changed listener to register him.
     * @param listeners the ".bluetoothStateChangedEvent" source listener
     * @return validation
     */
    public boolean addBluetoothStateChangedEventListener(InterfaceBluetoothStateChangedEventListener listeners) {
        // mHandler is set at construction and never reassigned in this class.
        if (mHandler != null) {
            return mHandler.addBluetoothStateChangedEventListener(listeners);
        }
        return false;
    }

    /**
     * Removes from the state changed event register.
     * @param listeners the ".bluetoothStateChangedEvent" source listener
     * @return validation
     */
    public boolean removeBluetoothStateChangedEventListener(InterfaceBluetoothStateChangedEventListener listeners) {
        if (mHandler != null && listeners != null) {
            return mHandler.removeBluetoothStateChangedEventListener(listeners);
        }
        return false;
    }

    /**
     * Add an asynchronous data event listener to register him.
     * @param listeners the ".asynchronousDataEvent" source listener
     * @return validation
     */
    public boolean addBluetoothAsynchronousEventListener(InterfaceBluetoothAsynchronousEventListener listeners) {
        if (mHandler != null) {
            return mHandler.addBluetoothAsynchronousEventListener(listeners);
        }
        return false;
    }

    /**
     * Removes from the async event register.
     * @param listeners the ".asynchronousDataEvent" source listener
     * @return validation
     */
    public boolean removeBluetoothAsynchronousEventListener(InterfaceBluetoothAsynchronousEventListener listeners) {
        if (mHandler != null && listeners != null) {
            return mHandler.removeBluetoothAsynchronousEventListener(listeners);
        }
        return false;
    }

    public synchronized int getConnectionTimeOut(){
        return connectionTimeOut;
    }

    /**
     * Setup the time out.
     * @param timeOut maximum in milliseconds
     */
    public synchronized void setConnectionTimeOut(int timeOut){
        // Not validated. Zero or a negative value makes read() check the buffer once and return.
        connectionTimeOut = timeOut;
    }

    /*
     * Stores a copy of the received data for read().
     */
    @Override
    public boolean synchronousDataEvent(byte[] inBuf) {
        // Not synchronized on this, so data can be stored while read() holds the instance lock.
        // The copy replaces any unread buffer, so only the latest message is kept.
        synchronized (lockRxBuffer) {
            internalRxBuffer = new byte[inBuf.length];
            System.arraycopy(inBuf, 0, internalRxBuffer, 0, inBuf.length);
        }

        //notify the read() method about loaded data, if so
        return true;
    }

    /*
     * Clears the receive buffer and writes to the connected device.
     */
    @Override
    public synchronized void write(byte[] outBuf) {
        // Cleared before sending so the next read() returns only data received after this write.
        // When not connected, the data is dropped without notice.
        if (mCommandService != null && mCommandService.getState() == 3) {
            synchronized (lockRxBuffer) {
                internalRxBuffer = null;
            }

            mCommandService.write(outBuf);
        }
    }

    /*
     * Waits until data is received or the connection time out is reached.
     */
    @Override
    public synchronized byte[] read() {
        // Returns null when not connected or when nothing arrives in time. Example: with the
        // default 10000 ms it spins up to 10 seconds. It holds the instance lock meanwhile, so
        // other synchronized calls wait.
        if (mCommandService != null && mCommandService.getState() == 3) {
            // Data only arrives via the handler's thread, so this loop can see it only when called
            // from a different thread.
            long start = System.currentTimeMillis();
            byte[] useBuffer = null;
            boolean useNow = false;
            do {
                synchronized (lockRxBuffer) {
                    if (internalRxBuffer != null) {
                        useBuffer = new byte[internalRxBuffer.length];
                        System.arraycopy(internalRxBuffer, 0, useBuffer, 0, internalRxBuffer.length);
                        internalRxBuffer = null;
                        useNow = true;
                    }
                }
            } while (System.currentTimeMillis() - start < connectionTimeOut && !useNow);

            return useBuffer;
        }//end if

        return null;
    }

    /**
     * Active or disable the asynchronous logger event handling.
     * Set 'true' to receive data by the asynchronousDataEvent of the registered `InterfaceBluetoothAsynchronousEventListener`.
     * Set 'false' to use the blocking read/write of the `InterfaceBluetoothSynchronousEventListener` interface.
     * @param eventHandling True if events are handled asynchronously, False for synchronous reading.
     */
    public synchronized void setAsynchronousEventHandling(boolean eventHandling) {
        mHandler.setAsynchronousEventHandling(eventHandling);
    }

    /**
     * Get am state of that the asynchronous event handling is active.
     * True on processing data on `asynchronousDataEvent` method or false for disabled.
     * @return the current mode
     */
    public synchronized boolean isAsynchronousEventHandling() {
        return mHandler.isAsynchronousEventHandling();
    }

    /**
     * Get the Bluetooth adapter object.
     * @return mBluetoothAdapter.
     */
    public BluetoothAdapter getBluetoothAdapter(){
        return mBluetoothAdapter;
    }

}//end class
