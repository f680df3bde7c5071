/*
 * Defines single-byte command codes for a logger, grouped by the comments. Interface fields are
 * implicitly public static final, so callers use them as plain constants. The codes run from 0x65
 * to 0xA3 without repeats. Every value from 0x65 to 0x7F and from 0x81 to 0x93 is used once,
 * followed by a few higher ones. Codes above 0x7F do not fit a signed byte, so they need an
 * explicit cast and are stored as negative numbers.
 */
package de.zalderen.fast_connections.model.ioDevices.bidi;

public interface InterfaceAzCommandSet {

		// Suchen
		byte PING_LOGGER = 0x65;
		byte SEARCH_FORE_UNKNOWN_LOGGER = 0x66;
		byte STOP_SEARCH_FORE_UNKNOWN_LOGGER = 0x67;

		// Online-Zeiten/Passwort
		byte SET_ONLINE_TIMES = 0x68;
		byte GET_ONLINE_TIMES = 0x69;
		byte SET_AZ_ONLINE_TIMES_FOR_RS = 0x6A;
		byte GET_AZ_ONLINE_TIMES_FOR_RS = 0x6B;

		// Logger Zeit/ID
		byte SET_LOGGER_TIME = 0x6C;
		byte GET_LOGGER_TIME = 0x6D;
		byte SET_LOGGER_BIDIRECTIONAL_SETTINGS = 0x6E;
		byte GET_LOGGER_BIDIRECTIONAL_SETTINGS = 0x6F;

		// Testmessung
		byte START_TEST_MEASURING = 0x70;
		byte GET_TEST_MEASURING_ITEM = 0x71;
		byte STOP_TEST_MEASURING = 0x72;

		// Log-Datei
		byte GET_LOGGER_LOG_FILE_INFORMATION = 0x74;
		byte GET_LOG_FILE_PACKAGE = 0x75;

		// Seriennumer
		byte SET_NEW_LOGGER_NETWORK_NUMBER = 0x76;

		// BIDI-Korr
		byte GET_STORED_MEASUREMENT_VALUES = 0x77;

		// Soundfile
		byte CREATE_SOUND_FILE = 0x7A;
		/**
		 * The three sound-file codes are declared in descending order: 0x7A, 0x79, 0x78. Only
		 * their values matter, not the order they appear in.
		 */
		byte GET_SOUND_FILE_BLOCK = 0x79;
		byte GET_SOUND_FILE_INFO = 0x78;

		// Summer_Winterzeit
		byte GET_SUMMER_TIME_ZONE = (byte)0x8D;
		byte SET_SUMMER_TIME_ZONE = (byte)0x8C;
		byte ACTIVATE_PIEZO = 0x73;
		byte START_WAKEUP_CALL_ON_LOGGER = 0x7E;
		byte ERASE_EEPROM = (byte)0xA1;
		byte GET_LOGGER_INFOS = (byte)0x9D;
		byte GET_ADC_PARAMETER = (byte)0x9B;
		byte SET_ADC_PARAMETER = (byte)0x9A;
		byte SET_STATUS_PARAMETER = (byte)0x98;
		byte GET_STATUS_PARAMETER = (byte)0x99;
		byte START_AZ_SCAN_FOR_RSSI = (byte)0xA3;

		byte SET_CALIBRATION_VALUE = (byte)0x81;
		byte READ_EEPROM = (byte)0xA2;

		// Firmware-Update
		byte GET_FIRMWARE_PACKAGE_CRC = (byte)0x84;
		byte SET_FIRMWARE_PACKAGE = (byte)0x83;
		byte START_FIRMWARE_UPDATE = (byte)0x85;

		// BIDI-Korr.
		byte COR_GET_CALIBRATING_VALUE = (byte)0x8B;
		byte COR_GET_BLOCKS = (byte)0x8A;
		byte COR_GET_TIME_INFO = (byte)0x89;
		byte COR_STOP_SYNCHRONIZE_RTC = (byte)0x88;
		byte COR_CALIBRATE_RTC = (byte)0x87;
		byte COR_SYNCHRONIZE_RTC = (byte)0x86;

		byte SET_SENDING_STATE = (byte)0x90;
		byte GET_SENDING_STATE = (byte)0x91;
		byte SET_SW_AND_HW = (byte)0x8F;
		byte SAVE_DATE_TIME_TO_EEPROM = (byte)0x8E;
		byte SET_MAGNET_ON_TIME = (byte)0x92;
		byte GET_MAGNET_ON_TIME = (byte)0x93;

        /**
         * 0x7C fills the gap between GET_SOUND_FILE_BLOCKS at 0x7B and
         * SET_MODEM_SETTINGS_ON_MASTER at 0x7D.
         */
        byte SET_MODEM_SPEED = (byte)0x7C;

        // Modem Einstellungen
        @Deprecated
        byte SET_MODEM_SETTINGS_ON_MASTER = (byte)0x7d;

        // Korrelations-Signal
		byte GET_SOUND_FILE_BLOCKS = (byte)0x7B;
        byte GET_XRTC_TIMESTAMPS = (byte)0x9E;
        byte GET_ACTUAL_LOW_HIGH = (byte)0x82;
        /**
         * This has its own code, 0x9F, separate from GET_SOUND_FILE_BLOCKS at 0x7B, so both
         * requests stay distinct.
         */
        byte GET_SOUND_FILE_BLOCKS_V2 = (byte)0x9F;


		/**
		 * Weckruf auf dem Logger beenden
		 */
		byte STOP_WAKEUP_CALL_ON_LOGGER = (byte)0x7F;

}
