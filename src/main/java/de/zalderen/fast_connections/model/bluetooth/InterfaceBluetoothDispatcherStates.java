package de.zalderen.fast_connections.model.bluetooth;

/**
 * Listener for real time mode states.
 */
public interface InterfaceBluetoothDispatcherStates {

    /**
     * Fail to start the tester mode.
     */
    int FAIL_MODE_START = -100;

    /**
     * Fail to stop the tester mode.
     */
    int FAIL_MODE_STOP = -101;

    /**
     * Start the test measuring mode.
     */
    int EVENT_TYPE_TEST_MEASSURING = 110;

    /**
     * Start the receiving acoustic logger mode.
     */
    int EVENT_TYPE_RECEIVING_ACOUSTIC_LOGGER = 111;

    /**
     * Start the wake up mode.
     */
    int EVENT_TYPE_LOGGER_WAKE_UP = 112;

    /**
     * Start the logger aware mode.
     */
    int EVENT_TYPE_LOGGER_AWAKE = 113;

    /**
     * Start the flash mode.
     */
    int EVENT_TYPE_FLASH_PROGRAM = 114;

    /**
     * Start the RSSI scan mode.
     */
    int EVENT_TYPE_RSSI_SCAN = 115;

    /**
     * Start the scan for network devices.
     */
    int EVENT_TYPE_SCAN_FOR_NETWORK_DEVICES = 180;

    /**
     * Start the scan for network devices on WC when service master running.
     */
    int EVENT_TYPE_SCAN_FOR_NETWORK_DEVICES_ON_SM = 160;

    /**
     * Start the scan mode for az loggers on WC when service master running.
     */
    int EVENT_TYPE_SCAN_FOR_AZ_LOGGERS = 162;

    /**
     * Start the transfer of the network settings to the WC.
     */
    int EVENT_TYPE_TRANSFER_NETWORK_SETTINGS_TO_WC = 161;

    /**
     * Event for state changed of the real time loop,
     * the appointed mode is running right now and awaiting events.
     * @param type code from the real time event types.
     * @param running the procedure is running
     */
    void realTimeEventStarted(int type, boolean running);

    /**
     * Event for state changed of the real time loop,
     * the appointed mode is stopped and no longer awaiting events.
     * @param type code from the event types.
     * @param stopped the procedure is stopped
     */
    void realTimeEventStopped(int type, boolean stopped);

    /**
     * Event for the start/stop of the real time loop has failed,
     * the appointed mode is not running and no events running.
     * @param type code from the event types.
     * @param result "fail mode" plus event from real time dispatcher loop
     * @param exception excepion
     */
    void realTimeEventStartOrStopFail(int type, int result, Exception exception);
}
