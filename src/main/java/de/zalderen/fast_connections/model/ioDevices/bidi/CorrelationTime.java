/*
 * Holds two service-master numbers and four long time values as an immutable record, set once in
 * the constructor and only read through getters afterwards. EntryItem writes these six values into
 * a parcel and rebuilds the record from them. toString prints three of the longs as dates and the
 * fourth as a plain number.
 */
package de.zalderen.fast_connections.model.ioDevices.bidi;

import java.text.DateFormat;
import java.util.Date;

public class CorrelationTime {

    /**
     * Medium date and medium time style in the default locale. It is shared by all instances and
     * used only by toString.
     */
    private static DateFormat format = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM);

    private int serviceMasterSyncStartNr; // Nummer vom Service-Master bei Synchro-Start
    private int serviceMasterSyncEndNr; // Nummer vom Service-Master bei Synchro-Ende

	/**
	 * toString passes calibrationTime, startMeassuringTime and stopSyncTime to new Date(long),
	 * which treats them as milliseconds since the epoch.
	 */
	private long calibrationTime;
    private long startMeassuringTime; // Beginn des Zeitsignals
    private long stopSyncTime;
    /**
     * Unlike the other three longs, this value is printed as a raw number in toString.
     */
    private long calibrationDmaTimer;

    /**
     * @param serviceMasterSyncStartNr
     *            Nummer vom Service-Master bei Synchro-Start
     * @param serviceMasterSyncEndNr
     *            Nummer vom Service-Master bei Synchro-Ende
     * @param startMeassuringTime
     *            Beginn des Zeitsignals
     */
    public CorrelationTime (int serviceMasterSyncStartNr, int serviceMasterSyncEndNr, long calibrationTime,
                    long startMeassuringTime, long stopSyncTime, long calibrationDmaTimer) {
	// Calls the Object constructor, which has no effect.
	super();
	this.serviceMasterSyncStartNr = serviceMasterSyncStartNr;
	this.serviceMasterSyncEndNr = serviceMasterSyncEndNr;
	this.calibrationTime = calibrationTime;
	this.startMeassuringTime = startMeassuringTime;
	this.stopSyncTime = stopSyncTime;
	this.calibrationDmaTimer = calibrationDmaTimer;
    }

    public int getServiceMasterSyncStartNr () {
	return serviceMasterSyncStartNr;
    }

    public int getServiceMasterSyncEndNr () {
	return serviceMasterSyncEndNr;
    }

    public long getCalibrationTime () {
	return calibrationTime;
    }

    public long getStartMeassuringTime () {
	return startMeassuringTime;
    }

    public long getStopSyncTime () {
	return stopSyncTime;
    }

    public long getCalibrationDmaTimer () {
	return calibrationDmaTimer;
    }

    @Override
    public String toString () {
	// Each field starts a new line. For example, a calibrationTime of 0 prints the epoch start,
	// shown in the local time zone.
	return "CorrelationTime\n[serviceMasterSyncStartNr=" + serviceMasterSyncStartNr + "\n" + ", serviceMasterSyncEndNr=" + serviceMasterSyncEndNr + "\n"
                        + ", calibrationTime=" + format.format(new Date(calibrationTime)) + "\n" + ", startMeassuringTime="
                        + format.format(new Date(startMeassuringTime)) + "\n" + ", stopSyncTime=" + format
                        .format(new Date(stopSyncTime)) + "\n" + ", calibrationDmaTimer=" + calibrationDmaTimer + "]";
    }
}
