package de.zalderen.fast_connections.model.firmware;

import android.content.Context;

//***********************************************************************************************************************
/**
 * Base of the flash transfer items (AZ logger, HS logger, network device): the number of firmware
 * packages that the transfer to the device carries, which FirmwareFlasher uses for its progress.
 */
public abstract class FlashTransferEventItem
{
    private Context context;
    private int packageCount;

    /**
     * The context may be null; it is only kept.
     */
    public FlashTransferEventItem(Context pContext, int pFlashPaketCount)
    {
        context = pContext;
        packageCount = pFlashPaketCount;
    }

    public int getPackageCount()
    {
        return packageCount;
    }
}
