/*
 * Integer result codes for LoRa additional system info: 1 means OK, and each other code is named
 * after a setting or an operation.
 */
package de.zalderen.fast_connections.model.ioDevices;

public interface InterfeceLoraSystemInfoErrorCodes {

	public static final int LORA_ADDITIONAL_SYSTEM_INFO_ERROR_CODE_OK					= 0x00000001;
	/**
	 * Setting codes step by ten, from 10 for default values to 60 for saving settings, with 70 and
	 * 71 for the two network parameters.
	 */
	public static final int LORA_ADDITIONAL_SYSTEM_INFO_ERROR_CODE_DEVAULT_VALUES		= 0x0000000A;
	public static final int LORA_ADDITIONAL_SYSTEM_INFO_ERROR_CODE_NETWORK_KEY			= 0x00000014;
	public static final int LORA_ADDITIONAL_SYSTEM_INFO_ERROR_CODE_APPLICATION_KEY		= 0x0000001E;
	public static final int LORA_ADDITIONAL_SYSTEM_INFO_ERROR_CODE_DEVICE_ADDRESS		= 0x00000028;
	public static final int LORA_ADDITIONAL_SYSTEM_INFO_ERROR_CODE_TRANSMISSION_POWER	= 0x00000032;
	public static final int LORA_ADDITIONAL_SYSTEM_INFO_ERROR_CODE_SAVE_SETTINGS		= 0x0000003C;
	public static final int LORA_ADDITIONAL_SYSTEM_INFO_ERROR_CODE_NETWORK_PARAMETER_1  = 0x00000046;
	public static final int LORA_ADDITIONAL_SYSTEM_INFO_ERROR_CODE_NETWORK_PARAMETER_2  = 0x00000047;
	
	/**
	 * In the get/set pairs here, get is set plus one for sending data (101/100), signal noise
	 * (111/110) and change frame uplink counter (121/120), while the frame uplink counter pair is
	 * 90 for get and 80 for set.
	 */
	public static final int LORA_ADDITIONAL_SYSTEM_INFO_ERROR_CODE_GET_FRAME_UPLINK_COUNTER		= 0x0000005A;
	public static final int LORA_ADDITIONAL_SYSTEM_INFO_ERROR_CODE_SET_FRAME_UPLINK_COUNTER		= 0x00000050;
	public static final int LORA_ADDITIONAL_SYSTEM_INFO_ERROR_CODE_GET_SENDING_DATA				= 0x00000065;
	public static final int LORA_ADDITIONAL_SYSTEM_INFO_ERROR_CODE_SET_SENDING_DATA				= 0x00000064;
	public static final int LORA_ADDITIONAL_SYSTEM_INFO_ERROR_CODE_GET_SIGNAL_NOISE				= 0x0000006F;
	public static final int LORA_ADDITIONAL_SYSTEM_INFO_ERROR_CODE_SET_SIGNAL_NOISE				= 0x0000006E;
	
	public static final int LORA_ADDITIONAL_SYSTEM_INFO_ERROR_CODE_GET_CHANGE_FRAME_UPLINK_COUNTER		= 0x00000079;
	public static final int LORA_ADDITIONAL_SYSTEM_INFO_ERROR_CODE_SET_CHANGE_FRAME_UPLINK_COUNTER		= 0x00000078;
}
