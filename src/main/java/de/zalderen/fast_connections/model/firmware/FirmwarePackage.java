package de.zalderen.fast_connections.model.firmware;

//***********************************************************************************************************************
/**
 * One block of a firmware file as FirmwareFlasher.getFirmwarePackageList cuts it: the block data
 * (padded with zeros to the block size), its number, the XOR checksum over the block, the number
 * of real data bytes, and the checksum the logger reports for it.
 */
public class FirmwarePackage
{
    private byte[] data;
    private int packageNumber;
    private int crc;
    private int availableData;
    private int loggerCRC;

    public FirmwarePackage(byte[] pData, int pPackageNumber, int pCrc, int pAvailableData)
    {
        data = pData;
        packageNumber = pPackageNumber;
        crc = pCrc;
        availableData = pAvailableData;
    }

    public byte[] getData()
    {
        return data;
    }

    public int getCrc()
    {
        return crc;
    }

    /**
     * @return The number of real data bytes; smaller than the block size only in the last block.
     */
    public int getAvailableData()
    {
        return availableData;
    }

    public int getLoggerCRC()
    {
        return loggerCRC;
    }

    public void setLoggerCRC(int pLoggerCRC)
    {
        loggerCRC = pLoggerCRC;
    }
}
