package de.zalderen.fast_connections.model.firmware;

import de.zalderen.fast_connections.model.bluetooth.InterfaceBluetoothDispatcherStatesListener;

/**
 * Interface to acquire events of flash-transfers.
 */
public interface InterfaceFlashTransferEventListener extends InterfaceBluetoothDispatcherStatesListener {

    /**
     * This method is called when a new flash-transfer is starting
     *
     * @param item Event-Data which contains informations of the current flash-transfer
     */
    void startFlashTransfer(FlashTransferEventItem item);

    /**
     * This method is called when a current running flash-transfer completly finished.
     *
     * @param item Event-Data which contains informations of the current flash-transfer
     */
    void stopFlashTransfer(FlashTransferEventItem item);
}
