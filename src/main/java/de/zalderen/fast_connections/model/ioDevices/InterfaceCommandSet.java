/*
 * Constant bytes of the device frame protocol: start and end markers for outgoing and incoming
 * frames, the OK status byte, and per-device protocol byte pairs that FastDevicesConnection writes
 * into, or checks against, frame bytes 2 and 3.
 */
package de.zalderen.fast_connections.model.ioDevices;

public interface InterfaceCommandSet {
	
	/**
	 * Outgoing frames start with these two bytes and end with INSTRUCTION_OUT_END; checkResultSet
	 * requires the IN counterparts at the first two and the last position of a reply.
	 */
	public static final byte INSTRUCTION_INIT_OUT_ONE				= (byte)0xBA;
	public static final byte INSTRUCTION_INIT_OUT_TWO				= (byte)0xA5;
	public static final byte INSTRUCTION_INIT_IN_ONE				= (byte)0xCE;
	public static final byte INSTRUCTION_INIT_IN_TWO				= (byte)0xA1;
	public static final byte INSTRUCTION_OUT_END					= (byte)0xBE;
	public static final byte INSTRUCTION_IN_END						= (byte)0xC4;
	/**
	 * Written at frame byte 8 when sending, and the only reply status at byte 8 that makes
	 * checkResultSet return true.
	 */
	public static final byte DEVICE_COMMAND_STATE_OK				= (byte)0x01;

	//list with protocol-types
	public static final byte LOGGER_DEVICE_PROTOCOL_IN_HB			= (byte)0x00;
	public static final byte LOGGER_DEVICE_PROTOCOL_IN_LB			= (byte)0x33;
	/**
	 * Each device has an IN and an OUT pair; every high byte is 0x00, and each IN low byte is the
	 * OUT low byte plus one.
	 */
	public static final byte LOGGER_DEVICE_PROTOCOL_OUT_HB			= (byte)0x00;
	public static final byte LOGGER_DEVICE_PROTOCOL_OUT_LB			= (byte)0x32;
	
	public static final byte SERVICEMASTER_DEVICE_PROTOCOL_IN_HB	= (byte)0x00;
	public static final byte SERVICEMASTER_DEVICE_PROTOCOL_IN_LB	= (byte)0x3D;
	public static final byte SERVICEMASTER_DEVICE_PROTOCOL_OUT_HB	= (byte)0x00;
	public static final byte SERVICEMASTER_DEVICE_PROTOCOL_OUT_LB	= (byte)0x3C;
	
	public static final byte DRULO_DEVICE_PROTOCOL_IN_HB		= (byte)0x00;
	public static final byte DRULO_DEVICE_PROTOCOL_IN_LB		= (byte)0x47;
	public static final byte DRULO_DEVICE_PROTOCOL_OUT_HB		= (byte)0x00;
	public static final byte DRULO_DEVICE_PROTOCOL_OUT_LB		= (byte)0x46;
	
	public static final byte HS_LOGGER_DEVICE_PROTOCOL_IN_HB		= (byte)0x00;
	public static final byte HS_LOGGER_DEVICE_PROTOCOL_IN_LB		= (byte)0x51;
	public static final byte HS_LOGGER_DEVICE_PROTOCOL_OUT_HB		= (byte)0x00;
	public static final byte HS_LOGGER_DEVICE_PROTOCOL_OUT_LB		= (byte)0x50;
	
	/**
	 * The repeater station, netmaster and RS over NM OUT pairs have no case in getProtocolByteID,
	 * so frames sent with them carry ID 1.
	 */
	public static final byte REPEATER_STATION_DEVICE_PROTOCOL_IN_HB	= (byte)0x00;
	public static final byte REPEATER_STATION_DEVICE_PROTOCOL_IN_LB	= (byte)0x0F;
	public static final byte REPEATER_STATION_DEVICE_PROTOCOL_OUT_HB	= (byte)0x00;
	public static final byte REPEATER_STATION_DEVICE_PROTOCOL_OUT_LB	= (byte)0x0E;
	
	public static final byte NETMASTER_DEVICE_PROTOCOL_IN_HB			= (byte)0x00;
	public static final byte NETMASTER_DEVICE_PROTOCOL_IN_LB			= (byte)0x0D;
	public static final byte NETMASTER_DEVICE_PROTOCOL_OUT_HB			= (byte)0x00;
	public static final byte NETMASTER_DEVICE_PROTOCOL_OUT_LB			= (byte)0x0C;
	
	public static final byte RS_OVER_NM_DEVICE_PROTOCOL_IN_HB			= (byte)0x00;
	public static final byte RS_OVER_NM_DEVICE_PROTOCOL_IN_LB			= (byte)0x13;
	public static final byte RS_OVER_NM_DEVICE_PROTOCOL_OUT_HB			= (byte)0x00;
	public static final byte RS_OVER_NM_DEVICE_PROTOCOL_OUT_LB			= (byte)0x12;
}
