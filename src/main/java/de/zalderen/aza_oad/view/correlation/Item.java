/*
 * Declares integer codes for a list item's transmission direction together with its getter and
 * setter, and isSection to tell header items from entry items. EntryAdapter takes
 * TRANSMISSION_DIRECTION_NEW from here when it detaches entries.
 */
package de.zalderen.aza_oad.view.correlation;

public interface Item {

    public static final int TRANSMISSION_DIRECTION_UNKNOWN = -999;
    public static final int TRANSMISSION_DIRECTION_NEW = 0;
    public static final int TRANSMISSION_DIRECTION_READ = 1;
    public static final int TRANSMISSION_DIRECTION_WRITE = 2;
    public static final int TRANSMISSION_DIRECTION_FAILED = 3;
    public static final int TRANSMISSION_DIRECTION_TO_OLD_FIRMWARE = 4;
    public static final int TRANSMISSION_DIRECTION_TO_OLD_HARDWARE = 5;
    public static final int TRANSMISSION_DIRECTION_NO_CORR_LICENSE = 6;
    
	
	public int getTransmissionDirection();
	public void setTransmissionDirection(int transmissionDirection);

    public boolean isSection();
}
