package de.zalderen.fast_connections.model.ioDevices.nm;

/**
 * Beinhaltet die grafische Position eines Netzwerkgerätes
 */
public class NetworkGraphicNodePosition {

    String networkDeviceID;

    /**
     * Die X Position des Mittelpunktes auf der Grafik
     */
    float centerPointX;

    /**
     * Die Y Position des Mittelpunktes auf der Grafik
     */
    float centerPointY;

    /**
     * The position is linked to a device only by its ID string. It stores the node's center point,
     * not a corner.
     */
    public NetworkGraphicNodePosition(String networkDeviceID, float centerPointX, float centerPointY) {
        this.networkDeviceID = networkDeviceID;
        this.centerPointX = centerPointX;
        this.centerPointY = centerPointY;
    }

    public String getNetworkDeviceID() {
        return networkDeviceID;
    }

    public float getCenterPointX() {
        return centerPointX;
    }

    public float getCenterPointY() {
        return centerPointY;
    }

}
