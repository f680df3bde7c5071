package de.zalderen.fast_connections.model.bluetooth;

/**
 * Listener for clear if connection was fully stopped.
 */
public interface InterfaceFullBluetoothAsyncStop {

    /**
     * Event for clear if connection was fully stopped.
     */
    void asynchronousConnectionStopedEvent();
}
