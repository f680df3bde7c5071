/*
 * Transfer event subtype adding a logger ID and serial number to the context and packet count
 * passed to FlashTransferEventItem. Both fields are package-private and set once in the
 * constructor.
 */
package de.zalderen.fast_connections.model.firmware;

import android.content.Context;

//***********************************************************************************************************************
public class FlashTransferEventItemHsLogger extends FlashTransferEventItem
{
    int hsLoggerID;
    int serialNumber;

    public FlashTransferEventItemHsLogger(Context pContext, int pFlashPaketCount, int pHsLoggerID, int pserialNumber)
    {
        super(pContext, pFlashPaketCount);

        hsLoggerID = pHsLoggerID;
        serialNumber = pserialNumber;
    }

    public int getHsLoggerID()
    {
        return hsLoggerID;
    }

    public int getSerialNumber()
    {
        return serialNumber;
    }
}
