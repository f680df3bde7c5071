/*
 * Modem speed codes for the radio settings, numbered 0 to 7 in the same order as the speeds in
 * their names, rising from 1K to 80K.
 */
package de.zalderen.fast_connections.model.ioDevices;

public interface InterfeceModemSpeeds {

	public static final int RADIO_SETTINGS_MODEM_SPEED_1K		= 0x00000000;
	public static final int RADIO_SETTINGS_MODEM_SPEED_2K		= 0x00000001;
	public static final int RADIO_SETTINGS_MODEM_SPEED_4K		= 0x00000002;
	public static final int RADIO_SETTINGS_MODEM_SPEED_10K		= 0x00000003;
	public static final int RADIO_SETTINGS_MODEM_SPEED_20K		= 0x00000004;
	public static final int RADIO_SETTINGS_MODEM_SPEED_40K		= 0x00000005;
	public static final int RADIO_SETTINGS_MODEM_SPEED_60K		= 0x00000006;
	public static final int RADIO_SETTINGS_MODEM_SPEED_80K		= 0x00000007;
}
