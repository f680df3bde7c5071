/*
 * Carries the two identifier bytes and the length that getFirmwareIdFromFlash reads from a service
 * master reply; all three are fixed at construction.
 */
package de.zalderen.fast_connections.model.ioDevices.sm;

public class BootLoaderFileInfo {

    private byte identifierOne;

    private byte identifierTwo;

    /**
     * getFirmwareIdFromFlash builds this from reply bytes 13 to 16; the two identifiers come from
     * bytes 11 and 12.
     */
    private int fileLength;

    public BootLoaderFileInfo(byte identifierOne, byte identifierTwo,
            int fileLength) {
        super();
        this.identifierOne = identifierOne;
        this.identifierTwo = identifierTwo;
        this.fileLength = fileLength;
    }

    /**
     * @return the identifierOne
     */
    public byte getIdentifierOne() {
        return identifierOne;
    }

    /**
     * @return the identifierTwo
     */
    public byte getIdentifierTwo() {
        return identifierTwo;
    }

    /**
     * @return the fileLength
     */
    public int getFileLength() {
        return fileLength;
    }

}
