/*
 * Holds a ZKM-type measurement read from a Drulo device: timing settings plus two series of values
 * for pressure and temperature, built on the base DruloMeasurement. The value arrays are set after
 * construction and can be exported as byte arrays with two bytes per value. For parcelling, the
 * base class writes its part first and this class appends its own fields; the private Parcel
 * constructor reads them back in the same order after super(in). A null array is marked in the
 * parcel by a sentinel length.
 */
package de.zalderen.fast_connections.model.ioDevices.drulo;

import android.os.Parcel;
import android.os.Parcelable;

import de.zalderen.fast_connections.model.Utility;

public class DruloMeasurementZKM extends DruloMeasurement implements Parcelable {

    // Parcelable version string
    private static final String DB_OBJECT_VERSION_V1 = "DB_OBJECT_VERSION_V1";
    /**
     * Written in place of an array length when an array is null; a real length is zero or more, so
     * -9999 cannot clash with it.
     */
    private static final int NO_PARCELABLE_VALUE_SET = -9999;

    private int averageStep;
    private boolean temperatureSaved;
    private long startTime;
    private long endTime;
    private int intervalTime;
    private int measurementVaues[];
    private int temperatureValues[];

    public DruloMeasurementZKM(String measurementDatabaseID, String measurementName, String druloDeviceName, int pressureSensor, int measuredValuesCount, int deviceStartAddress, int deviceEndAddress, int batteryVoltage) {
        super(measurementDatabaseID, measurementName, druloDeviceName, pressureSensor, measuredValuesCount, deviceStartAddress, deviceEndAddress, batteryVoltage);
    }

    public int getAverageStep() {
        return averageStep;
    }

    public void setAverageStep(int averageStep) {
        this.averageStep = averageStep;
    }

    public boolean isTemperatureSaved() {
        return temperatureSaved;
    }

    public void setTemperatureSaved(boolean temperatureSaved) {
        this.temperatureSaved = temperatureSaved;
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

    public int getIntervalTime() {
        return intervalTime;
    }

    public void setIntervalTime(int intervalTime) {
        this.intervalTime = intervalTime;
    }

    public int[] getMeasurementVaues() {
        return measurementVaues;
    }

    /**
     * Needs measurementVaues to be set, since a null array throws here. Each value is turned into
     * 2 bytes by Utility.intToByteArray and copied to offset i*2, so for 3 values the result has 6
     * bytes, with the third value at bytes 4 and 5.
     */
    public byte[] getMeasurementVauesAsByte() {
        byte blubBlub[] = new byte[measurementVaues.length * 2];
        for (int i = 0; i < measurementVaues.length; i++) {
            byte tmpMeasureValue[] = Utility.intToByteArray(measurementVaues[i], 2);
            System.arraycopy(tmpMeasureValue, 0, blubBlub, i * 2, 2);
        }

        return blubBlub;
    }

    public void setMeasurementVaues(int[] measurementVaues) {
        this.measurementVaues = measurementVaues;
    }

    public int[] getTemperatureValues() {
        return temperatureValues;
    }

    /**
     * Same two-bytes-per-value packing as getMeasurementVauesAsByte, applied to the temperature
     * series; it also requires a non-null array.
     */
    public byte[] getTemperatureValuesAsByte() {
        byte blubBlub[] = new byte[temperatureValues.length * 2];
        for (int i = 0; i < temperatureValues.length; i++) {
            byte tmpMeasureValue[] = Utility.intToByteArray(temperatureValues[i], 2);
            System.arraycopy(tmpMeasureValue, 0, blubBlub, i * 2, 2);
        }

        return blubBlub;
    }

    public void setTemperatureValues(int[] temperatureValues) {
        this.temperatureValues = temperatureValues;
    }

    // Parcelable implementation
    private DruloMeasurementZKM(Parcel in) {
        // Must run first, because the base class data comes before this class's fields in the
        // parcel that writeToParcel produces.
        super(in);
        // version string, not evaluated
        in.readString();
        this.averageStep = in.readInt();
        boolean tmp[] = new boolean[1];
        in.readBooleanArray(tmp);
        this.temperatureSaved = tmp[0];
        this.startTime = in.readLong();
        this.endTime = in.readLong();
        this.intervalTime = in.readInt();

        // Reads the explicit length written before each array. If it is the sentinel, the array
        // stays null, matching a null array at write time. Otherwise the array is allocated at
        // that size, which Android's readIntArray requires to equal the length it finds in the
        // parcel.
        int tmpIntArrayLength = in.readInt();
        if (tmpIntArrayLength != NO_PARCELABLE_VALUE_SET){
            this.measurementVaues = new int[tmpIntArrayLength];
            in.readIntArray(measurementVaues);
        }
        tmpIntArrayLength = in.readInt();
        if (tmpIntArrayLength != NO_PARCELABLE_VALUE_SET){
            this.temperatureValues = new int[tmpIntArrayLength];
            in.readIntArray(temperatureValues);
        }
    }

    public static final Parcelable.Creator<DruloMeasurementZKM> CREATOR = new Parcelable.Creator<DruloMeasurementZKM>() {
        @Override
        public DruloMeasurementZKM createFromParcel(Parcel source) {
            return new DruloMeasurementZKM(source);
        }

        @Override
        public DruloMeasurementZKM[] newArray(int size) {
            return new DruloMeasurementZKM[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base fields go first; the Parcel constructor relies on this order.
        super.writeToParcel(dest, flags);
        dest.writeString(DB_OBJECT_VERSION_V1);
        dest.writeInt(this.averageStep);
        dest.writeBooleanArray(new boolean[]{this.temperatureSaved});
        dest.writeLong(this.startTime);
        dest.writeLong(this.endTime);
        dest.writeInt(this.intervalTime);

        // A null array is written as the sentinel alone, with no array data after it, so the
        // reader must skip readIntArray in that case.
        if (this.measurementVaues == null){
            dest.writeInt(NO_PARCELABLE_VALUE_SET);
        } else {
            dest.writeInt(measurementVaues.length);
            dest.writeIntArray(this.measurementVaues);
        }

        if (this.temperatureValues == null){
            dest.writeInt(NO_PARCELABLE_VALUE_SET);
        } else {
            dest.writeInt(temperatureValues.length);
            dest.writeIntArray(this.temperatureValues);
        }
    }
}
