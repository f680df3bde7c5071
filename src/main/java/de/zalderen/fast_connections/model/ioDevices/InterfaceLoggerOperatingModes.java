/*
 * Short codes for the logger's operating modes, lettered A to K.
 */
package de.zalderen.fast_connections.model.ioDevices;

public interface InterfaceLoggerOperatingModes {

	public static final short OPERATING_MODE_A		= (short)0x0000;
	public static final short OPERATING_MODE_B		= (short)0x0001;
	public static final short OPERATING_MODE_C		= (short)0x0002;
	public static final short OPERATING_MODE_D		= (short)0x0003;
	public static final short OPERATING_MODE_E		= (short)0x0004;
	public static final short OPERATING_MODE_F		= (short)0x0005;
	public static final short OPERATING_MODE_G		= (short)0x0006;
	public static final short OPERATING_MODE_H		= (short)0x0007;
	public static final short OPERATING_MODE_I		= (short)0x0008;
	/**
	 * Codes run from 0x0000 to 0x0008 for A to I, then jump to 0x000A; no mode here uses 0x0009.
	 */
	public static final short OPERATING_MODE_J		= (short)0x000A;
	public static final short OPERATING_MODE_K		= (short)0x000B;
}
