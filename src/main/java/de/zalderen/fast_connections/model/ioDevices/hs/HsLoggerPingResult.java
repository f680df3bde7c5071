/*
 * Holds the result of pinging one logger: its serial number and two signal readings, one for each
 * direction between Sm and Hs, fixed at construction and exposed only through getters.
 */
package de.zalderen.fast_connections.model.ioDevices.hs;

public class HsLoggerPingResult {

    private int serialNumber;
    private int rssiFromSmToHs;
    private int rssiFromHstoSM;

    public HsLoggerPingResult(int serialNumber, int rssiFromSmToHs, int rssiFromHstoSM) {
        this.serialNumber = serialNumber;
        this.rssiFromSmToHs = rssiFromSmToHs;
        this.rssiFromHstoSM = rssiFromHstoSM;
    }

    public int getSerialNumber() {
        return serialNumber;
    }

    public int getRssiFromSmToHs() {
        return rssiFromSmToHs;
    }

    public int getRssiFromHstoSM() {
        return rssiFromHstoSM;
    }

}
