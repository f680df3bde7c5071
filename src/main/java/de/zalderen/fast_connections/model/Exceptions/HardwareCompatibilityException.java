/*
 * Signals that the ServiceMaster software version does not fit a logger's software version. Both
 * constructors store the network ID and the two versions, and add them to the message.
 * ExceptionWrapper shows that message as detail text and puts the two versions into its own user
 * text.
 */
package de.zalderen.fast_connections.model.Exceptions;

public class HardwareCompatibilityException extends Exception{
	
	private static final long serialVersionUID = 548000468715592280L;
	
	private int networkID;
	/**
	 * ExceptionWrapper puts this value where its text has %1$d, and loggerSwVersion where it has
	 * %2$d.
	 */
	private int serviceMasterCompatibilitySwVersion;
	private int loggerSwVersion;
	
	public HardwareCompatibilityException(int networkID, int serviceMasterCompatibilitySwVersion, int loggerSwVersion)
	{
		super("Attention! The ServiceMaster software verion and the Logger software are not compatible!\n\n" +
				  "SM version: " + serviceMasterCompatibilitySwVersion + "\n" +
				  "Logger version: " + loggerSwVersion + "\n\n" +
				  "target network ID: " + networkID);
		this.networkID = networkID;
		this.serviceMasterCompatibilitySwVersion = serviceMasterCompatibilitySwVersion;
		this.loggerSwVersion = loggerSwVersion;
	}

	public HardwareCompatibilityException(int networkID, String detailMessage, int serviceMasterCompatibilitySwVersion, int loggerSwVersion) {
        // The caller's text comes first, for example detail "X" with versions 3 and 5 and ID 7
        // gives "X", a blank line, "SM version: 3", "Logger version: 5", a blank line, then
        // "target network ID: 7".
        super(detailMessage + 
              "\n\nSM version: " + serviceMasterCompatibilitySwVersion + "\n" +
              "Logger version: " + loggerSwVersion + "\n\n" +
              "target network ID: " + networkID);
    	this.networkID = networkID;
    	this.serviceMasterCompatibilitySwVersion = serviceMasterCompatibilitySwVersion;
    	this.loggerSwVersion = loggerSwVersion;
    }

	public int getNetworkID() {
		return networkID;
	}
	
	public int getServiceMasterCompatibilitySwVersion() {
		return serviceMasterCompatibilitySwVersion;
	}
	
	public int getLoggerSwVersion() {
		return loggerSwVersion;
	}
}
