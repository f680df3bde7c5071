package de.zalderen.fast_connections.model.ioDevices.nm.com;

/**
 * Command bytes for the NM device. Fields in an interface are implicitly public static final, so
 * these are compile-time constants that can be used as switch case labels.
 */
public interface InterfaceNmCommandSet {

    /**
     * Shares the value 0x02 with InterfaceSmCommandSet.GET_SYSTEM_INFO. A command byte only has
     * meaning together with the device it is sent to.
     */
    byte GET_PING = 0x02;

    /**
     * Initiates the distribution of routing table to all repeater stations.
     */
    byte INIT_RS = 0x1F;

    /**
     * This command starts the test of the AZ receiving.
     * <p>
     * The ASCII representation is <code>' '</code>.
     * </p>
     */
    byte TEST_AZ_RECEIVING = 0x20;

    /**
     * This command start the test of measuring data received by the Repeater
     * Stations (RS).
     * <p>
     * The ASCII representation is <code>'!'</code>.
     * </p>
     */
    byte TEST_AZ_DATA_FROM_RS = 0x21;

    /**
     * This command resets the routing table of the Route Stations (RS).
     * <p>
     * The ASCII representation is <code>' " '</code>.
     * </p>
     */
    byte RESET_ROUTING_TABLE_FROM_RS = 0x22;

    /**
     * This command initiates the Service Master (SM) to search for network
     * devices.
     * <p>
     * The ASCII representation is <code>'$'</code>.
     * </p>
     */
    byte SM_START_SCAN_FOR_NETWORK_DEVICES = 0x24;

    /**
     * The ASCII representation is <code>'%'</code>.
     */
    byte SM_STOP_SCAN_FOR_NETWORK_DEVICES = 0x25;

    /**
     * This command starts the 'scanning' for the FAST azquisition units.
     * <p>
     * The ASCII representation is <code>'&'</code>.
     * </p>
     */
    byte START_AZ_SCAN = 0x26;

    /**
     * This command stops the 'scanning' for the FAST azquisition units.
     * <p>
     * The ASCII representation is <code>'''</code>.
     * </p>
     */
    byte STOP_AZ_SCAN = 0x27;

    /**
     * This command emits the access point name.
     * <p>
     * The ASCII representation is: <code>')'</code>
     * </p>
     */
    byte GET_APN_ACCESS_POINT_NAME = 0x29;

    /**
     * This command sets the access point name.
     * <p>
     * The ASCII representation is: <code>'('</code>
     * </p>
     */
    byte SET_APN_ACCESS_POINT_NAME = 0x28;

    /**
     * This command get the GSM user name.
     * <p>
     * The ASCII representation is: <code>'+'</code>
     * </p>
     */
    byte GET_APN_USER_NAME = 0x2B;

    /**
     * This command sets the GSM user name.
     * <p>
     * The ASCII representation is: <code>'*'</code>
     * </p>
     */
    byte SET_APN_USER_NAME = 0x2A;

    /**
     * This command get the GSM password.
     * <p>
     * The ASCII representation is: <code>'-'</code>
     * </p>
     */
    byte GET_APN_PASSWORD = 0x2D;

    /**
     * This command sets the GSM password.
     * <p>
     * The ASCII representation is: <code>','</code>
     * </p>
     */
    byte SET_APN_PASSWORD = 0x2C;

    /**
     * This command starts the 'scanning' for the FAST network devices.
     * <p>
     * The ASCII representation is: <code>'>'</code>
     * </p>
     */
    byte START_NETWORK_DEVICE_SCAN = 0x3E;

    /**
     * This command stops the 'scanning' for the FAST network devices.
     * <p>
     * The ASCII representation is: <code>'?'</code>
     * </p>
     */
    byte STOP_NETWORK_DEVICE_SCAN = 0x3F;

    /**
     * Many settings come in pairs where the SET code is even and the GET code is the next value,
     * here 0x06 and 0x07. Not all of them follow this: SET_ROUTING_TABLE is 0x0D and
     * GET_ROUTING_TABLE is 0x0E.
     */
    byte SET_FREE_AZ_SERIAL_NUMBERS = 0x06;

    /**
     * This command returns the free AZ serial numbers.
     */
    byte GET_FREE_AZ_SERIAL_NUMBERS = 0x07;

    byte GET_SCRIPT_NAME = 0x3D;

    /**
     * The ASCII representation is <code>'<'</code>.
     */
    byte SET_SCRIPT_NAME = 0x3C;

    /**
     * The ASCII representation is <code>'3'</code>.
     */
    byte GET_SERVER_SETTINGS = 0x33;

    /**
     * The ASCII representation is <code>'2'</code>.
     * <p>
     * Setup the
     * {@link de.zalderen.fast_connections.model.ioDevices.nm.ServerSettings ServerSettings}.
     * </p>
     */
    byte SET_SERVER_SETTINGS = 0x32;

    /**
     * The ASCII representation is <code>'1'</code>.
     */
    byte GET_SERVER_SCRIPT_PATH = 0x31;

    /**
     * This command sets the script name containing the entry point on the
     * server side.
     * <p>
     * The ASCII representation is '0'
     * </p>
     */
    byte SET_SERVER_SCRIPT_PATH = 0x30;

    /**
     * The ASCII representation is <code>'/'</code>.
     */
    byte GET_SERVER_DOMAIN_NAME = 0x2F;

    /**
     * The ASCII representation is <code>'.'</code>.
     * <p>
     * The SET_SERVER_DOMAIN_NAME command sets the domain name of the server.
     * </p>
     */
    byte SET_SERVER_DOMAIN_NAME = 0x2E;

    /**
     * Values above 0x7F need the cast because Java bytes are signed, so 0x99 is stored as -103.
     * Compare it with a received byte, not with that byte masked by 0xFF, which would give 153.
     */
    byte SET_GSM_SWITCH_ON_OF = (byte) 0x99;

    byte GET_ONLINE_LIMIT_ERROR_TIME = (byte) 0xA1;

    byte SET_ONLINE_LIMIT_ERROR_TIME = (byte) 0xA0;

    byte SET_AES_KEY = (byte) 0x9D;

    byte GET_RB_ATTEMPTS = (byte) 0x9E;

    /**
     * The SET_NETWORK_ID_TO_NM command sets the network ID in the NM module.
     */
    byte SET_NETWORK_ID_TO_NM = 0x1C;

    /**
     * The command GET_NETWORK_STATE_FROM_NM asks the NM submodule for the
     * network state.
     */
    byte GET_NETWORK_STATE_FROM_NM = 0x1D;

    byte SET_RS_STATE_TO_NM = 0x1E;

    byte SET_RS_ID_LIST = 0x1A;

    /**
     * This command initiates the sending of the routing table to all repeater
     * stations (RS).
     */
    byte SEND_RS_ROUTING_TABLE_FROM_NM = 0x15;

    /**
     * This command saves the routing table of the RS in the NM.
     */
    byte SAVE_RS_ROUTING_TABLE_IN_NM = 0x14;

    byte SAVE_AZ_LOGGER_FROM_RS = 0x16;

    byte READ_AZ_LOGGER_FROM_NM = 0x17;

    /**
     * The FACTORY SETTINGS command causes the setting of the parameters to the
     * factory default.
     */
    byte SET_FACTORY_SETTINGS = 0x13;

    /**
     * The READ_FLASH command reads the flash parameters.
     */
    byte READ_FLASH = 0x12;

    byte GET_STATE = 0x11;

    /**
     * The SET_TIME command sets the time.
     */
    byte SET_TIME = 0x10;

    byte SET_REPEATER_STATION_ID = 0x0F;

    byte SET_ROUTING_TABLE = 0x0D;

    /**
     * The GET ROUTING TABLE command outputs the repeater station IDs and the
     * routing tables belonging to the repeater stations.
     */
    byte GET_ROUTING_TABLE = 0x0E;

    /**
     * The GET ONLINE TIMES command sends the telegram with the online times.
     */
    byte GET_ONLINE_TIMES = 0x0C;

    /**
     * The SET ONLINETIMES command saves a list of on times of the AZ.
     */
    byte SET_ONLINE_TIMES = 0x0B;

    /**
     * The Network Master (NM) responds with a data telegram containing the
     * previously set times.
     */
    byte GET_AZ_TRANSMISSION_TIMES = 0x0A;

    byte SET_AZ_TRANSMISSION_TIMES = 0x09;

    byte GET_AZ_DATA = 0x04;

    byte MAKE_AZ_SCAN_LIST = 0x05;

    /**
     * This command erases the EEPROM.
     */
    byte ERASE_EEPROM = (byte) 0x96;

    byte GET_ONLINE_TIMES_FROM_NM = 0x19;

    byte SET_ONLINE_TIMES_TO_NM = 0x18;

    /**
     * This command read data from the EEPROM.
     */
    byte READ_EEPROM = (byte) 0x91;

    /**
     * The ASCII representation is <code>'#'</code>.
     */
    byte READ_BUFFER = 0x23;

    /**
     * Has the same value, 0x97, as GET_NET_MASTER_STATE. The two cannot both be case labels in one
     * switch, and a byte 0x97 matches either constant.
     */
    byte SAVE_PARAMETER_IN_FLASH = (byte) 0x97;

    /**
     * The GET SUMMER TIME ZONE command returns the hours currently set relative
     * to UTC.
     */
    byte GET_SUMMER_TIME_ZONE = (byte) 0x8D;

    /**
     * The SET_SUMMER_TIME_ZONE command sets the hours to be added to receive
     * the time relative to UTC.
     */
    byte SET_SUMMER_TIME_ZONE = (byte) 0x8C;

    byte START_TRANSFER_SETTINGS_TO_WC = (byte) 0x8E;

    byte STOP_TRANSFER_SETTINGS_TO_WC = (byte) 0x90;

    /**
     * The NM modem test codes 0x92 and 0x93 differ from the ServiceMaster codes 0x7E and 0x7F.
     */
    byte STOP_MODEM_TEST = (byte) 0x93;

    byte START_MODEM_TEST = (byte) 0x92;

    byte START_COLLECTING_DATA = (byte) 0x95;

    /**
     * Possible state values:
     * <ul>
     * <li>1 all OK,</li>
     * <li>10 no Logger or NET Master,</li>
     * <li>11 Routing 1 FAIL,</li>
     * <li>12 Routing 2 FAIL,</li>
     * <li>13 Routing 3 FAIL,</li>
     * <li>14 AZ Serial numbers FAIL,</li>
     * <li>15 ONLINE OTIMES FAIL,</li>
     * <li>16 Az ONLINE FAIL,</li>
     * <li>17 ROUTING COUNT FAIL.</li>
     * </ul>
     */
    byte GET_NET_MASTER_STATE = (byte) 0x97;

    byte GET_GSM_COMMAND_STATE = (byte) 0x98;

    byte GET_TODO_STATES = (byte) 0x94;

    byte SET_PUK_PIN = (byte) 0x9B;

    byte GET_PIN_STATE = (byte) 0x9A;

    /**
     * In the SIM PIN pair the SET code is the lower one (0x36, 0x37). For SET_PUK_PIN (0x9B) and
     * GET_PIN_STATE (0x9A) it is the other way round.
     */
    byte GET_SIM_PIN = 0x37;

    byte SET_SIM_PIN = 0x36;

    byte SET_ON_DURATION = 0x39;

    byte GET_RS_ID_LIST = 0x1B;

    /**
     * Differs from the ServiceMaster code InterfaceSmCommandSet.SET_MODEM_SPEED, which is 0x7D.
     */
    byte SET_MODEM_SPEED = (byte) 0x7C;

    byte GET_AZ_SCAN_LIST = 0x34;

    /**
     * The firmware commands use the three consecutive codes 0x83, 0x84 and 0x85: sending packages,
     * reading the package CRC and starting the update.
     */
    byte SET_FIRMWARE_PACKAGE = (byte) 0x83;

    byte GET_FIRMWARE_PACKAGE_CRC = (byte) 0x84;

    byte START_FIRMWARE_UPDATE = (byte) 0x85;

}
