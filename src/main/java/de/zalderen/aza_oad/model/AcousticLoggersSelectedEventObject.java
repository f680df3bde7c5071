/*
 * Carries the identity of a selected acoustic logger (serial number and network number) together
 * with an int state that is fixed at construction and only read back through getters.
 */
package de.zalderen.aza_oad.model;

public class AcousticLoggersSelectedEventObject {
    public static final int LOGGER_TYPE_ALL = 0;
    public static final int LOGGER_TYPE_BIDI = 1;
    public static final int LOGGER_TYPE_MODI = 2;

    private final int networkNumber;
    private final int serialNumber;
    private final int leakState;



    /**
     * Serial number comes first and network number second, the reverse of the field order; the
     * state defaults to LOGGER_TYPE_ALL (0).
     */
    public AcousticLoggersSelectedEventObject(int serialNumber, int networkNumber) {
        this.networkNumber = networkNumber;
        this.serialNumber = serialNumber;
        this.leakState = LOGGER_TYPE_ALL;
    }

    public AcousticLoggersSelectedEventObject(int serialNumber, int networkNumber, int leakState) {
        this.leakState = leakState;
        this.networkNumber = networkNumber;
        this.serialNumber = serialNumber;
    }

    public int getNetworkNumber() {
        return networkNumber;
    }

    public int getSerialNumber() {
        return serialNumber;
    }

    public int getLeakState() {
        return leakState;
    }
}
