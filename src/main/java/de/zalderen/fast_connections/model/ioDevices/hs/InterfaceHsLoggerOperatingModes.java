/*
 * Holds operating-mode constants that HsLoggerSettings gains by implementing this interface.
 */
package de.zalderen.fast_connections.model.ioDevices.hs;

public interface InterfaceHsLoggerOperatingModes {

	public static final short OPERATING_MODE_A = 1;
	
}
