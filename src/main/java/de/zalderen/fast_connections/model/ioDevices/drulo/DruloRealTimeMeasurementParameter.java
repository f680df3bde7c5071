/*
 * Carries a snapshot of a measurement on a Drulo device: whether it is running, its type,
 * counters, interval settings, and start and end dates. All values are set in the constructor and
 * are only read through getters, except that readFromParcel overwrites them all. Parcelling writes
 * a version string, a two-element boolean array, then the numbers, and readFromParcel reads them
 * back in exactly that order.
 */
package de.zalderen.fast_connections.model.ioDevices.drulo;

import android.os.Parcel;
import android.os.Parcelable;

public class DruloRealTimeMeasurementParameter implements Parcelable {

    // Parcelable version string
    private static final String DB_OBJECT_VERSION_V1 = "DB_OBJECT_VERSION_V1";


    /**
     * Same numeric values as the constants in DruloMeasurementParameter; nothing here checks that
     * measurementType is one of them.
     */
    public static final int MEASUREMENT_TYPE_EKM = 1;
    public static final int MEASUREMENT_TYPE_ZKM = 2;

    private boolean measurementRunning;
    private boolean temperatureSaved;
    private int measurementType;
    private long measurementCount;
    private long actualMeasurementValue;
    private int intervalTime;
    private int intervalAverage;
    private long startDate;
    private long endDate;

    public DruloRealTimeMeasurementParameter(boolean measurementRunning, boolean temperatureSaved, int measurementType, long measurementCount, long actualMeasurementValue, int intervalTime,
                                             int intervalAverage, long startDate, long endDate) {
        this.measurementRunning = measurementRunning;
        this.temperatureSaved = temperatureSaved;
        this.measurementType = measurementType;
        this.measurementCount = measurementCount;
        this.actualMeasurementValue = actualMeasurementValue;
        this.intervalTime = intervalTime;
        this.intervalAverage = intervalAverage;
        this.startDate = startDate;
        this.endDate = endDate;
    }

    public boolean isMeasurementRunning() {
        return measurementRunning;
    }

    public long getMeasurementCount() {
        return measurementCount;
    }

    public long getActualMeasurementValue() {
        return actualMeasurementValue;
    }

    public int getIntervalTime() {
        return intervalTime;
    }

    public int getIntervalAverage() {
        return intervalAverage;
    }

    public long getStartDate() {
        return startDate;
    }

    public long getEndDate() {
        return endDate;
    }

    public boolean isTemperatureSaved() {
        return temperatureSaved;
    }

    public int getMeasurementType() {
        return measurementType;
    }

    @Override
    public String toString() {
        return "DruloRealTimeMeasurementParameter{" +
                "measurementRunning=" + measurementRunning +
                ", temperatureSaved=" + temperatureSaved +
                ", measurementType=" + measurementType +
                ", measurementCount=" + measurementCount +
                ", actualMeasurementValue=" + actualMeasurementValue +
                ", intervalTime=" + intervalTime +
                ", intervalAverage=" + intervalAverage +
                ", startDate=" + startDate +
                ", endDate=" + endDate +
                '}';
    }

    // Parcelable implementation
    private DruloRealTimeMeasurementParameter(Parcel in) {
        // One read path shared by CREATOR and by callers refilling an existing instance.
        readFromParcel(in);
    }

    public static final Parcelable.Creator<DruloRealTimeMeasurementParameter> CREATOR = new Parcelable.Creator<DruloRealTimeMeasurementParameter>() {
        @Override
        public DruloRealTimeMeasurementParameter createFromParcel(Parcel source) {
            return new DruloRealTimeMeasurementParameter(source);
        }

        @Override
        public DruloRealTimeMeasurementParameter[] newArray(int size) {
            return new DruloRealTimeMeasurementParameter[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(DB_OBJECT_VERSION_V1);
        // Both flags go first as one array; readFromParcel unpacks index 0 as measurementRunning
        // and index 1 as temperatureSaved.
        dest.writeBooleanArray(new boolean[]{ this.measurementRunning, this. temperatureSaved });
        dest.writeLong(this.measurementCount);
        dest.writeLong(this.actualMeasurementValue);
        dest.writeInt(this.intervalTime);
        dest.writeInt(this.intervalAverage);
        dest.writeLong(this.startDate);
        dest.writeLong(this.endDate);
        // measurementType is written last, not in declaration order, and the reader takes it as
        // the final int; new fields must be added at the same position on both sides.
        dest.writeInt(this.measurementType);
    }

    /**
     * Replaces every field from the parcel. The reads must match writeToParcel in type and order,
     * or values shift into the wrong fields.
     */
    public void readFromParcel(Parcel source) {
        // version string, not evaluated
        source.readString();
        // Android's readBooleanArray throws when this length differs from the written one, so it
        // must stay 2 while two flags are written.
        boolean tmp[] = new boolean[2];
        source.readBooleanArray(tmp);
        this.measurementRunning = tmp[0];
        this.temperatureSaved = tmp[1];
        this.measurementCount = source.readLong();
        this.actualMeasurementValue = source.readLong();
        this.intervalTime = source.readInt();
        this.intervalAverage = source.readInt();
        this.startDate = source.readLong();
        this.endDate = source.readLong();
        this.measurementType = source.readInt();
    }
}
