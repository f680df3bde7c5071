/*
 * Adds nothing to NetworkDevice; both constructors pass straight to its fresh and copy
 * constructors.
 */
package de.zalderen.fast_connections.model.ioDevices.nm;

public class RepeaterStation extends NetworkDevice {

    public RepeaterStation(String networkId, String networkDeviceID) {
        super(networkId, networkDeviceID);
    }

    public RepeaterStation(NetworkDevice networkDevice, String networkDeviceID) {
        super(networkDevice, networkDeviceID);
    }
}
