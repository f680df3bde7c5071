package de.zalderen.fast_connections.model.ioDevices.bidi;

/**
 * Logger Item Interface für die verschiedenen Logger
 *
 */
public interface Item {

    /**
     * Unbekannt
     */
    static final int TRANSMISSION_DIRECTION_UNKNOWN = -999;

    /**
     * Neues Item
     */
    static final int TRANSMISSION_DIRECTION_NEW = 0;

    /**
     * Einstellungen werden auf dem Logger abgelegt
     */
    static final int TRANSMISSION_DIRECTION_WRITE = 2;

    /**
     * Einstellungen wurden vom Logger gelesen oder das Senden der
     * Einstellungen zum Logger war erfolgreich.
     */
    static final int TRANSMISSION_DIRECTION_READ = 1;

    /**
     * Transfer nicht moeglich
     */
    static final int TRANSMISSION_DIRECTION_FAILED = 3;

    /**
     * Codes 4 to 6 continue after FAILED. UNKNOWN uses -999, so it never collides with these
     * non-negative codes; READ is 1 and WRITE is 2 despite their declared order.
     */
    static final int TRANSMISSION_DIRECTION_TO_OLD_FIRMWARE = 4;

    static final int TRANSMISSION_DIRECTION_TO_OLD_HARDWARE = 5;

    static final int TRANSMISSION_DIRECTION_NO_CORR_LICENSE = 6;

    /**
     * true wenn das Item eine section ist.
     */
    public boolean isSection ();

    /**
     * readTransmission direction
     */
    public int getTransmissionDirection ();

    /**
     * Transmission Direction setzen
     */
    public void setTransmissionDirection (int transmissionDirection);

}
