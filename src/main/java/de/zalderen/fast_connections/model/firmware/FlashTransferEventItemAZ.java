/*
 * Transfer event subtype that adds a funkID to the context and packet count passed to
 * FlashTransferEventItem; toString is built from that ID alone.
 */
package de.zalderen.fast_connections.model.firmware;

import android.content.Context;

//***********************************************************************************************************************
public class FlashTransferEventItemAZ extends FlashTransferEventItem
{
    private int funkID;
    
    public FlashTransferEventItemAZ(Context pContext, int pFlashPaketCount, int pFunkID)
    {
        super(pContext, pFlashPaketCount);
        funkID = pFunkID;
    }
    
    public int getFunkID() 
    {
        return funkID;
    }
    
    @Override
	public String toString()
	{
		return funkID +" - " +funkID;
	}
}
