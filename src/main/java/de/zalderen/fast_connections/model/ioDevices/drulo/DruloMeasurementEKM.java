/*
 * Adds to the base measurement a start and end time as longs, its own pressure limits and an int
 * array of values, which can be flattened to two bytes per value. Parceling extends the base
 * layout: super.writeToParcel writes the base block, then a second version string and this class's
 * fields follow. The private Parcel constructor reads in that same order after super(source). A
 * null value array is sent as a -9999 length and comes back null.
 */
package de.zalderen.fast_connections.model.ioDevices.drulo;

import android.os.Parcel;
import android.os.Parcelable;

import de.zalderen.fast_connections.model.Utility;

public class DruloMeasurementEKM extends DruloMeasurement implements Parcelable {

    private static final String DB_OBJECT_VERSION_V1 = "DB_OBJECT_VERSION_V1";
    /**
     * Length written for a null array; real array lengths are never negative, so it cannot clash
     * with one.
     */
    private static final int NO_PARCELABLE_VALUE_SET = -9999;

    private long startTime;
    private long endTime;

    private int minPressureLimit;
    private int maxPressureLimit;

    private int[] measurementVaues;

    public DruloMeasurementEKM(String measurementDatabaseID,
                               String measurementName,
                               String druloDeviceName,
                               int pressureSensor,
                               int measuredValuesCount,
                               int deviceStartAddress,
                               int deviceEndAddress,
                               int batteryVoltage) {
        super(measurementDatabaseID, measurementName, druloDeviceName, pressureSensor, measuredValuesCount, deviceStartAddress, deviceEndAddress, batteryVoltage);
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getMinPressureLimit() {
        return minPressureLimit;
    }

    public void setMinPressureLimit(int minPressureLimit) {
        this.minPressureLimit = minPressureLimit;
    }

    public int getMaxPressureLimit() {
        return maxPressureLimit;
    }

    public void setMaxPressureLimit(int maxPressureLimit) {
        this.maxPressureLimit = maxPressureLimit;
    }

    public int[] getMeasurementVaues() {
        return measurementVaues;
    }

    public byte[] getMeasurementVauesAsByte() {
        // Each value is turned into two bytes by Utility.intToByteArray and placed at offset i*2,
        // so three values give six bytes, with value 1 at indexes 2 and 3. measurementVaues must
        // be non-null before this is called.
        byte[] measurementValueArrayBytes =new byte[this.measurementVaues.length * 2];
        for(int i=0;i<measurementVaues.length;i++){
            System.arraycopy(Utility.intToByteArray(this.measurementVaues[i], 2),0, measurementValueArrayBytes,i*2,2);
        }
        return measurementValueArrayBytes;
    }

    public void setMeasurementVaues(int[] measurementVaues) {
        // The array reference is stored as given, and getMeasurementVaues returns the same one, so
        // a caller's later changes show here.
        this.measurementVaues = measurementVaues;
    }

    //ab hier alles um DB Objekte zu buendeln

    private DruloMeasurementEKM(Parcel source) {
        super(source);
        // This is the second version string, written by this class after the base block; reading
        // it keeps the following fields aligned.
        source.readString(); // version id, not checked

        startTime = source.readLong();
        endTime = source.readLong();
        minPressureLimit = source.readInt();
        maxPressureLimit = source.readInt();

        int arrayLength = source.readInt();
        // When the -9999 length is read, the field stays null; otherwise the array is sized from
        // the written length before readIntArray fills it.
        if (arrayLength != NO_PARCELABLE_VALUE_SET) {
            measurementVaues = new int[arrayLength];
            source.readIntArray(measurementVaues);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base fields must come first, because the Parcel constructor calls super(source) before
        // reading anything of its own.
        super.writeToParcel(dest, flags);
        dest.writeString(DB_OBJECT_VERSION_V1);
        dest.writeLong(startTime);
        dest.writeLong(endTime);
        dest.writeInt(minPressureLimit);
        dest.writeInt(maxPressureLimit);

        if (measurementVaues == null) {
            dest.writeInt(NO_PARCELABLE_VALUE_SET);
        } else {
            dest.writeInt(measurementVaues.length);
            dest.writeIntArray(measurementVaues);
        }
    }

    public static final Parcelable.Creator<DruloMeasurementEKM> CREATOR = new Parcelable.Creator<DruloMeasurementEKM>() {
        @Override
        public DruloMeasurementEKM createFromParcel(Parcel source) {
            return new DruloMeasurementEKM(source);
        }

        @Override
        public DruloMeasurementEKM[] newArray(int size) {
            return new DruloMeasurementEKM[size];
        }

    };
}
