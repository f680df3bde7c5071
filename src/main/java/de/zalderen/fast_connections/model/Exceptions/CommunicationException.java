/*
 * Signals a failed exchange between the servicemaster and a device, and keeps the target network
 * ID both in a field and at the end of the message.
 */
package de.zalderen.fast_connections.model.Exceptions;

public class CommunicationException extends Exception{
	private static final long serialVersionUID = -7614433580551180919L;
	
	private int networkID;
	
	public CommunicationException(int networkID)
	{
		super("A error occurs, during the communication between the servicemaster and the requested device!\n\ntarget"
				+ " network ID: " + networkID);
		// Both constructors store the ID, so callers can read it without parsing the message.
		this.networkID = networkID;
	}

	public CommunicationException(int networkID, String detailMessage)
	{
		super(detailMessage + "\n\ntarget network ID: " + networkID);
		this.networkID = networkID;
	}

	public int getNetworkID() {
		return networkID;
	}
}
