/*
 * Transfer event subtype that adds a device type, network address and target ID to the context and
 * packet count passed to FlashTransferEventItem. All three are set once in the constructor.
 */
package de.zalderen.fast_connections.model.firmware;

import android.content.Context;

//***********************************************************************************************************************
public class FlashTransferEventItemNetwork extends FlashTransferEventItem
{

    private int deviceType;
    private int networkAddress;
    private int targetID;
    
    public FlashTransferEventItemNetwork(Context pContext, int pFlashPaketCount, int pDeviceType, int pNetworkAddress, int pTargetId)
    {
        super(pContext, pFlashPaketCount);
        deviceType = pDeviceType;
        networkAddress = pNetworkAddress;
        targetID = pTargetId;
    }
    
    public int getDeviceType() 
    {
        return deviceType;
    }
    
    public int getNetworkAddress() 
    {
        return networkAddress;
    }

    public int getTargetID() 
    {
        return targetID;
    }
    
	@Override
	public String toString()
	{
		// Example: device type 3, address 17 and target 5 give "3 - 17 - 5".
		return deviceType+ " - " + networkAddress + " - " +targetID;
	}
}
