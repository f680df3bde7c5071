package de.zalderen.fast_connections.model.ioDevices.sm;

/**
 * Command bytes for the ServiceMaster. Several values overlap the NM codes in
 * InterfaceNmCommandSet (0x02 to 0x07), so each set applies only to its own device.
 */
public interface InterfaceSmCommandSet {

    /**
     * command to get the system information of the service master hardware
     */
    byte GET_SYSTEM_INFO = 0x02;

    /**
     * command to send the firmware packages with the block number to the
     * Service Master device
     */
    byte SET_FIRMWARE_PACKAGES = 0x03;

    /**
     * command to get the checksum over the firmware packages
     */
    byte GET_FIRMWARE_PACKAGE_CRC = 0x04;

    /**
     * command to start the real time clock and get the correlation time of the
     * service master hardware
     */
    byte START_REAL_TIME_CLOCK = 0x05;

    /**
     * command to get the firmware package id and the firmware length from flash
     * memory
     */
    byte GET_FIRMWARE_PACKAGE_ID = 0x06;

    /**
     * command to start the flash programmer
     */
    byte START_FIRMWAREUPDATE = 0x07;

    /**
     * command to get all parameter from the service master extended with real
     * time clock correlation States and values
     */
    byte GET_PARAMETER_FROM_MASTER = 0x09;

    /**
     * command to set the modem speed
     */
    byte SET_MODEM_SPEED = 0x7D;

    /**
     * Modem test start and stop use 0x7E and 0x7F here, not the NM codes 0x92 and 0x93.
     */
    byte START_MODEM_TEST = 0x7E;

    byte STOP_MODEM_TEST = 0x7F;

}
