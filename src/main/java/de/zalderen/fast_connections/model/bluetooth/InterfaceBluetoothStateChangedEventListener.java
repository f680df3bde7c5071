package de.zalderen.fast_connections.model.bluetooth;

/**
 * Async event processing call,
 * implement in class, set as listener and you will get
 * the toast and state events from the connection process.
 */
public interface InterfaceBluetoothStateChangedEventListener {

    /**
     * Whenever a toast message from the connection thread will be produced this method is called.
     * @param messageByBluetooth the Bluetooth toast message as string.
     */
    boolean toastMessageEvent(String messageByBluetooth);

    /**
     * Whenever the state of the connection changed this set was called.
     * @param state the new Bluetooth state.
     */
    boolean bluetoothStateChangedEvent(int state);

    /**
     * Will be called whenever a new name for the bluetooth device was set.
     * @param deviceName the new name
     */
    boolean deviceNameChangedEvent(String deviceName);

    /**
     * Will be called whenever the default adapter was loaded.
     * @param devicePresentAndActive the device presented default adapter and active for using
     */
    boolean defaultAdapterLoadedEvent(boolean devicePresentAndActive);

}//end class
