/*
 * Pairs a network number with an RSSI value. The fields are package-private, so classes in this
 * package can read them without the getters.
 */
package de.zalderen.fast_connections.model.ioDevices.bidi;

public class RssiEventItem {

    int networkNumber;
    int rssi;

    public RssiEventItem(int networkNumber, int rssi) {
        super();
        this.networkNumber = networkNumber;
        this.rssi = rssi;
    }

    /**
     * @return the networkNumber
     */
    public int getNetworkNumber () {
        return networkNumber;
    }

    /**
     * @return the rssi
     */
    public int getRssi () {
        return rssi;
    }
}
