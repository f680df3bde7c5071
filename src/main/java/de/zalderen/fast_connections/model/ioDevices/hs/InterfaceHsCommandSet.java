/*
 * Single-byte command codes for the logger protocol. Each hex literal is cast to byte, so every
 * code here is above 0x7F and is stored as a negative number, shown in the trailing comment (0xF6
 * is -10). The 52 codes are all distinct and fall in 0xC9 to 0xFE, with 0xEE and 0xEF absent, so a
 * new code must not reuse any listed value.
 */
package de.zalderen.fast_connections.model.ioDevices.hs;

public interface InterfaceHsCommandSet {

	/**
	 * Interface fields are implicitly public, static and final, so implementors and callers can
	 * use these names directly.
	 */
	byte SAVE_DATE_TIME_TO_EEPROM = (byte)0xF6;//-10
	byte WRITE_BYTE_FROM_FLASH = (byte)0xF5;//-11
	byte READ_BYTE_FROM_FLASH = (byte)0xF4;//-12
	byte GET_LOGGER_LOG_FILE_INFORMATION = (byte)0xF2;//-14
	byte GET_LOG_FILE_PACKAGE = (byte)0xF3;//-13
	byte READ_EEPROM = (byte)0xF1;//-15
	byte ERASE_EEPROM = (byte)0xF0;//-16
	
	byte GET_MAGNET_ON_TIME = (byte)0xED;//-19
	byte SET_MAGNET_ON_TIME = (byte)0xEC;//-20
	byte GET_SENDING_STATE = (byte)0xEB;//-21
	byte SET_SENDING_STATE = (byte)0xEA;//-22
	byte SET_NEW_LOGGER_NETWORK_NUMBER = (byte)0xE9;//-23
	byte GET_ADDITIONAL_SYSTEM_INFO = (byte)0xE8;//-24
	
	byte START_LORA_SENDING_TEST = (byte)0xE7;//-25
	byte GET_LORA_UPLINK_FRAME_COUNTER = (byte)0xE6;//-26
	byte SET_LORA_UPLINK_FRAME_COUNTER = (byte)0xE5;//-27
	byte GET_SUMMER_TIME_ZONE = (byte)0xE4;//-28
	byte SET_SUMMER_TIME_ZONE = (byte)0xE3;//-29
	byte GET_LORA_ABP_NETWORK_SESSION_KEY = (byte)0xE2;//-30
	
	byte SET_LORA_ABP_NETWORK_SESSION_KEY = (byte)0xE1;//-31
	byte GET_LORA_ABP_APP_SESSION_KEYS = (byte)0xE0;//-32
	byte SET_LORA_ABP_APP_SESSION_KEYS = (byte)0xDF;//-33
	byte GET_LORA_ABP_DEV_ADDR = (byte)0xDE;//-34
	byte SET_LORA_ABP_DEV_ADDR = (byte)0xDD;//-35
	byte SET_MODEM_SPEED = (byte)0xDC;//-36
	byte START_FIRMWARE_UPDATE = (byte)0xDA;//-38
	/**
	 * Listed out of numeric order: 0xD8 here and 0xD9 on the next line.
	 */
	byte SET_FIRMWARE_PACKAGE = (byte)0xD8;//-40
	
	byte GET_FIRMWARE_PACKAGE_CRC = (byte)0xD9;//-39
	byte GET_TEST_MEASURING_ITEM = (byte)0xD7;//-41 
	byte START_TEST_MEASURING = (byte)0xD6;//-42 
	byte STOP_WAKEUP_CALL_ON_LOGGER = (byte)0xD5;//-43 
	byte START_WAKEUP_CALL_ON_LOGGER = (byte)0xD4;//-44
	byte STOP_SEARCH_FORE_UNKNOWN_LOGGER = (byte)0xD3;//-45
	byte SEARCH_FORE_UNKNOWN_LOGGER = (byte)0xD2;//-46 
	byte GET_LOGGER_MEASUREMENT_PARAMETER = (byte)0xD1;//-47 
	byte SET_LOGGER_MEASUREMENT_PARAMETER = (byte)0xD0;//-48 
	
	byte GET_SYSTEM_INFO = (byte)0xCF;//-49 
	byte SET_LOGGER_TIME = (byte)0xCE;//-50 
	byte GET_LORA_ONLINE_TIMES = (byte)0xCD;//-51 
	byte SET_LORA_ONLINE_TIMES = (byte)0xCC;//-52 
	byte GET_ONLINE_TIMES = (byte)0xCB;//-53 
	
	byte SET_ONLINE_TIMES = (byte)0xCA;//-54 
	byte PING_LOGGER = (byte)0xC9;//-55 
	
	/**
	 * The codes from here on fill the top of the range (0xF7 to 0xFE) and sit outside the grouping
	 * above.
	 */
	byte GET_OTAA_APP_KEY = (byte)0xFD;//-3
	
	byte SET_OTAA_APP_KEY = (byte)0xFC;//-4
	byte GET_OTAA_JOIN_EUI = (byte)0xFB;//-5
	byte SET_OTAA_JOIN_EUI = (byte)0xFA;//-6
	byte GET_USER_DEV_EUI = (byte)0xF9;//-7
	byte SET_USER_DEV_EUI = (byte)0xF8;//-8
	byte START_AZ_SCAN_FOR_RSSI = (byte)0xF7;//-9
	byte FLASH_LED = (byte)0xDB;//-37
	byte GET_LORA_MODEM_VERSION_INFO = (byte)0xFE;//-2
	

}
