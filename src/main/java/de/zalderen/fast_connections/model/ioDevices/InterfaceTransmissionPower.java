/*
 * Radio transmit power codes, where values 3 to 7 match 8 to 20 dBm and each step adds 3 dBm.
 */
package de.zalderen.fast_connections.model.ioDevices;

public interface InterfaceTransmissionPower {

	public static final int RADIO_SETTINGS_TRANSMISSION_POWER_8_DBM		= 0x00000003;
	public static final int RADIO_SETTINGS_TRANSMISSION_POWER_11_DBM	= 0x00000004;
	public static final int RADIO_SETTINGS_TRANSMISSION_POWER_14_DBM	= 0x00000005;
	public static final int RADIO_SETTINGS_TRANSMISSION_POWER_17_DBM	= 0x00000006;
	public static final int RADIO_SETTINGS_TRANSMISSION_POWER_20_DBM	= 0x00000007;
}
