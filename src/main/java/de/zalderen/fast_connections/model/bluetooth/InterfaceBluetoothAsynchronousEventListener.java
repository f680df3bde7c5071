package de.zalderen.fast_connections.model.bluetooth;

/**
 * Async event processing call,
 * implement in class, set as listener and you will get the
 * incoming events data.
 */
public interface InterfaceBluetoothAsynchronousEventListener {

    /**
     * Codes are compared with byte 4 of a reception, sign-extended to int, so each lies in
     * -128..127. A byte 0xD4 arrives as 212 - 256 = -44.
     */
    final int ASYNCHRONOUS_EVENT_START_WAKEUP_CALL_ON_LOGGER = 126;
    final int ASYNCHRONOUS_EVENT_START_WAKEUP_CALL_ON_HS_LOGGER = -44;
    final int ASYNCHRONOUS_EVENT_START_AZ_SCAN_FOR_RSSI = -93;
    final int ASYNCHRONOUS_EVENT_START_HS_LOGGER_SCAN_FOR_RSSI = -9;
    final int ASYNCHRONOUS_EVENT_SCAN_FOR_UNKNOWN_LOGGER = 102;
    final int ASYNCHRONOUS_EVENT_SCAN_FOR_UNKNOWN_HS_LOGGER = -46;
    final int ASYNCHRONOUS_EVENT_SET_FIRMWARE_PACKAGE = -125;
    final int ASYNCHRONOUS_EVENT_SET_FIRMWARE_PACKAGE_HS_LOGGER = -40;
    final int ASYNCHRONOUS_EVENT_GET_TEST_MEASURING_ITEM = 113;
    /**
     * Also a valid byte value, so a real byte 4 of -99 cannot be told apart from a short buffer.
     */
    final int ASYNCHRONOUS_EVENT_UNKNOWN = -99;
    final int ASYNCHRONOUS_EVENT_SCAN_FOR_NETWORK_DEVICES = 62;
    final int ASYNCHRONOUS_EVENT_SM_SCAN_FOR_NETWORK_DEVICES = 36;

    final int ASYNCHRONOUS_EVENT_TRANSFER_NETWORK_SETTINGS_TO_WC = -114;

    /**
     * Response the data receive from the comport.
     * @param abortCode the byte at index 4 of the transmission, or ASYNCHRONOUS_EVENT_UNKNOWN
     * @param readBuff the received data byte array as buffer
     * @return true if processed
     */
    boolean asynchronousDataEvent(int abortCode, byte[] readBuff);

}//end class
