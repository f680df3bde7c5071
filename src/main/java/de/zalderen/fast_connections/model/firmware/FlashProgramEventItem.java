/*
 * Immutable event value with a flash transmission state code and a block number. Both fields are
 * set only in the constructor; the getters read them under the object's lock, while toString reads
 * them without it.
 */
package de.zalderen.fast_connections.model.firmware;

//***********************************************************************************************************************
public class FlashProgramEventItem
{
    /**
     * State codes: 0 while the transfer runs, 1 once the program has been transferred.
     */
    public static final int TRANSMISSION_STATE_CODE_RUNNING = 0;
    public static final int TRANSMISSION_STATE_CODE_FINISHED = 1; // Programm erfolgreich übertragen
    
    private int transmissionStateCode;
    private int blockNumber;

    public FlashProgramEventItem(int pTransmissionStateCode, int pBlockNumber)
    {
        transmissionStateCode = pTransmissionStateCode;
        blockNumber = pBlockNumber;
    }

    public int getTransmissionStateCode() 
    {
        synchronized (this) 
        {
            return transmissionStateCode;
        }
    }

    public int getBlockNumber() 
    {
        synchronized (this) 
        {
            return blockNumber;
        }
    }
    
    @Override
    public String toString()
    {
        return "FlashProgramEventItem [transmissionStateCode=" + transmissionStateCode + ", blockNumber=" + blockNumber + "]";
    }
}
