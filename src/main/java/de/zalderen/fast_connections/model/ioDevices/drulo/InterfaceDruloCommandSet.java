/*
 * Declares one-byte command codes for a Drulo device and one flash address as interface constants,
 * so each is implicitly public, static and final; the interface itself has no access modifier, so
 * only classes in this package can use it.
 */
package de.zalderen.fast_connections.model.ioDevices.drulo;

interface InterfaceDruloCommandSet {

    /**
     * Most set and get codes come in adjacent pairs, such as 0x24 to write and 0x23 to read the
     * EEPROM; every code fits in a signed byte because each is below 0x80.
     */
    byte WRITE_EEPROM = 0x24;
    byte READ_EEPROM = 0x23;
    byte SET_FIRMWARE_PACKAGE = 0x1E;
    byte GET_FIRMWARE_PACKAGE_CRC = 0x1F;

    byte GET_FIRMWARE_PACKAGE_ID = 0x20;
    byte START_FIRMWARE_UPDATE = 0x21;
    byte GET_READ_FLASH = 0x0C;
    byte GET_MEASUREMENT_POOL = 0x0E;

    byte SET_CALIBRATION_VALUES = 0x09;
    byte GET_CALIBRATION_VALUES = 0x0A;

    byte SET_DRULO_TIME = 0x06;
    byte GET_DRULO_TIME = 0x07;

    byte GET_DRULO_INFO = 0x08;
    byte SET_DRULO_ZKM_PARAMETER = 0x02;

    byte GET_DRULO_ZKM_PARAMETER = 0x03;
    byte GET_DRULO_EKM_PARAMETER = 0x33;
    byte SET_DRULO_EKM_PARAMETER = 0x32;

    byte GET_ZKM_ALET_PARAMETER = 0x35;
    byte SET_ZKM_ALET_PARAMETER = 0x34;

    byte SET_LANGUAGE = 0x10;
    byte SET_LANGUAGE_ACTIVE = 0x11;
    byte GET_LANGUAGE_PARAMETER = 0x12;

    byte START_STOP_REAL_TIME_MEASUREMENT = 0x27;
    byte GET_REAL_TIME_MEASUREMENT_PARAMETER = 0x29;
    byte PARSE_REAL_TIME_MEASUREMENT_PARAMETER = 0x28;
    byte SET_BT_TIMEOUT = 0x2A;

    byte SET_SERIALNUMBER = 0x2B;
    byte SET_RESET_MODE = 0x2C;

    byte CLEAR_MEASUREMENTS = 0x25;
    byte STOP_MEASUREMENTS = 0x26;

    byte SET_MEASUREMENT_INFO_TEXT = 0x36;
    byte GET_MEASUREMENT_INFO_TEXT = 0x37;

    byte SET_PRESSURE_UNIT = 0x38;
    byte GET_PRESSURE_UNIT = 0x39;


    /**
     * Declared as an int rather than a byte because 0x1CE0 is too large for a byte.
     */
    int FLASH_ADDRESS_MEASUREMENT_PARAMETER_LIST = 0x1CE0;

}
