package de.zalderen.fast_connections.model.bluetooth;

/**
 * Registers InterfaceBluetoothDispatcherStates objects to be told when a real time mode starts,
 * stops or fails to start or stop. Both methods return false when the list was not changed.
 */
public interface InterfaceBluetoothDispatcherStatesListener {

    /**
     * Add a receiver realTimeEvent states set.
     * Will be activated of a real time event will be start or stopped.
     * @param dispatcherStates listener object with implemented listener methods
     * @return success of adding, true if the object was added
     */
    boolean addBluetoothDispatcherStatesListener(InterfaceBluetoothDispatcherStates dispatcherStates);

    /**
     * Removed a real time event states set from the listener list.
     * @param dispatcherStates listener object with implemented listener methods
     * @return success of removing, true if the object was removed
     */
    boolean removeBluetoothDispatcherStatesListener(InterfaceBluetoothDispatcherStates dispatcherStates);
}
