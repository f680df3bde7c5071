/*
 * Holds the parameters of one measurement stored on a Drulo device and carries them between
 * Android components as a Parcelable. Most values are fixed by one of the two constructors; only
 * the database flag and the info text can be changed afterwards. writeToParcel and readFromParcel
 * must agree on the exact field order: a leading version string, the numeric fields, a
 * three-element boolean array, then the info text. The private Parcel constructor and CREATOR send
 * unparcelling through readFromParcel, which can also refill an existing instance.
 */
package de.zalderen.fast_connections.model.ioDevices.drulo;

import android.os.Parcel;
import android.os.Parcelable;

public class DruloMeasurementParameter implements Parcelable {


    // Parcelable version string
    private static final String DB_OBJECT_VERSION_V1 = "DB_OBJECT_VERSION_V1";

    /**
     * Values for measurementType; the class itself does not check that a given type is one of
     * them.
     */
    public static final int MEASUREMENT_TYPE_EKM = 1;
    public static final int MEASUREMENT_TYPE_ZKM = 2;

    private int druloSaveNumber;
    private int measurementType;
    private int intervalAverage;
    private boolean temperatureSaved;
    private long startTime;
    private long stopTime;
    private int intervalTime;
    private long startAddress;
    private long endAddress;
    private long measurementCount;
    private int batteryVoltage;
    private boolean measurementFinished;
    /**
     * False after either constructor; it changes only through setSavedIdDb or readFromParcel, and
     * it is carried through parcelling.
     */
    private boolean savedIdDb;
    private int minPressureLimit;
    private int maxPressureLimit;
    private String infoText;

    /**
     * Leaves minPressureLimit and maxPressureLimit at the int default 0, so objects built with
     * this constructor report limits of 0 from the getters.
     */
    public DruloMeasurementParameter(int druloSaveNumber, int measurementType, int intervalAverage, boolean temperatureSaved,
                                     long startTime, long stopTime, int intervalTime, long startAddress, long endAddress,
                                     long measurementCount, int batteryVoltage, boolean measurementFinished) {
        this.druloSaveNumber = druloSaveNumber;
        this.measurementType = measurementType;
        this.intervalAverage = intervalAverage;
        this.temperatureSaved = temperatureSaved;
        this.startTime = startTime;
        this.stopTime = stopTime;
        this.intervalTime = intervalTime;
        this.startAddress = startAddress;
        this.endAddress = endAddress;
        this.measurementCount = measurementCount;
        this.batteryVoltage = batteryVoltage;
        this.measurementFinished = measurementFinished;
        this.savedIdDb = false;
        this.infoText = null;
    }

    /**
     * Same as the shorter constructor but also sets the two pressure limits; both constructors
     * start with savedIdDb false and infoText null.
     */
    public DruloMeasurementParameter(int druloSaveNumber, int measurementType, int intervalAverage, boolean temperatureSaved,
                                     long startTime, long stopTime, int intervalTime, long startAddress, long endAddress,
                                     long measurementCount, int batteryVoltage, boolean measurementFinished, int minPressureLimit,
                                     int maxPressureLimit) {
        this.druloSaveNumber = druloSaveNumber;
        this.measurementType = measurementType;
        this.intervalAverage = intervalAverage;
        this.temperatureSaved = temperatureSaved;
        this.startTime = startTime;
        this.stopTime = stopTime;
        this.intervalTime = intervalTime;
        this.startAddress = startAddress;
        this.endAddress = endAddress;
        this.measurementCount = measurementCount;
        this.batteryVoltage = batteryVoltage;
        this.measurementFinished = measurementFinished;
        this.minPressureLimit = minPressureLimit;
        this.maxPressureLimit = maxPressureLimit;
        this.savedIdDb = false;
        this.infoText = null;
    }

    public int getDruloSaveNumber() {
        return druloSaveNumber;
    }

    public int getMeasurementType() {
        return measurementType;
    }

    public int getIntervalAverage() {
        return intervalAverage;
    }

    public boolean isTemperatureSaved() {
        return temperatureSaved;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getStopTime() {
        return stopTime;
    }

    public int getIntervalTime() {
        return intervalTime;
    }

    public long getStartAddress() {
        return startAddress;
    }

    public long getEndAddress() {
        return endAddress;
    }

    public long getMeasurementCount() {
        return measurementCount;
    }

    public int getBatteryVoltage() {
        return batteryVoltage;
    }

    public boolean isMeasurementFinished() {
        return measurementFinished;
    }

    public int getMinPressureLimit() {
        return minPressureLimit;
    }

    public int getMaxPressureLimit() {
        return maxPressureLimit;
    }

    public String getInfoText() {
        return infoText;
    }

    public boolean isSavedIdDb() {
        return savedIdDb;
    }

    public void setSavedIdDb(boolean savedIdDb) {
        this.savedIdDb = savedIdDb;
    }

    public void setInfoText(String infoText) {
        this.infoText = infoText;
    }

    @Override
    public String toString() {
        return "DruloMeasurementParameter{" +
                "druloSaveNumber=" + druloSaveNumber +
                ", measurementType=" + measurementType +
                ", intervalAverage=" + intervalAverage +
                ", temperatureSaved=" + temperatureSaved +
                ", startTime=" + startTime +
                ", stopTime=" + stopTime +
                ", intervalTime=" + intervalTime +
                ", startAddress=" + startAddress +
                ", endAddress=" + endAddress +
                ", measurementCount=" + measurementCount +
                ", batteryVoltage=" + batteryVoltage +
                ", measurementFinished=" + measurementFinished +
                ", savedIdDb=" + savedIdDb +
                ", minPressureLimit=" + minPressureLimit +
                ", maxPressureLimit=" + maxPressureLimit +
                ", infoText='" + infoText + '\'' +
                '}';
    }

    // Parcelable implementation

    private DruloMeasurementParameter(Parcel in) {
        // Filling through readFromParcel keeps a single read path for CREATOR and for refilling an
        // existing object.
        readFromParcel(in);
    }

    public static final Parcelable.Creator<DruloMeasurementParameter> CREATOR = new Parcelable.Creator<DruloMeasurementParameter>() {
        @Override
        public DruloMeasurementParameter createFromParcel(Parcel source) {
            return new DruloMeasurementParameter(source);
        }

        @Override
        public DruloMeasurementParameter[] newArray(int size) {
            return new DruloMeasurementParameter[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written first so the reader can skip it; readFromParcel reads and discards this string
        // before the first int.
        dest.writeString(DB_OBJECT_VERSION_V1);
        dest.writeInt(this.druloSaveNumber);
        dest.writeInt(this.measurementType);
        dest.writeInt(this.intervalAverage);
        dest.writeLong(this.startTime);
        dest.writeLong(this.stopTime);
        dest.writeInt(this.intervalTime);
        dest.writeLong(this.startAddress);
        dest.writeLong(this.endAddress);
        dest.writeLong(this.measurementCount);
        dest.writeInt(this.batteryVoltage);
        dest.writeInt(this.minPressureLimit);
        dest.writeInt(this.maxPressureLimit);
        // The three flags travel as one array after the numeric fields rather than in declaration
        // order; the reader unpacks them by index 0, 1 and 2, so any change in order or count here
        // must be mirrored there.
        dest.writeBooleanArray(new boolean[]{this.temperatureSaved, this.measurementFinished, this.savedIdDb});
        // infoText may be null; Parcel writes a null string and reads it back as null.
        dest.writeString(this.infoText);
    }

    /**
     * Public so an existing instance can be overwritten from a parcel; it replaces every field,
     * including savedIdDb and infoText. Each read must follow the same type and order as
     * writeToParcel, otherwise later values shift and are read into the wrong fields.
     */
    public void readFromParcel(Parcel source) {
        // version string, not evaluated
        source.readString();
        this.druloSaveNumber = source.readInt();
        this.measurementType = source.readInt();
        this.intervalAverage = source.readInt();
        this.startTime = source.readLong();
        this.stopTime = source.readLong();
        this.intervalTime = source.readInt();
        this.startAddress = source.readLong();
        this.endAddress = source.readLong();
        this.measurementCount = source.readLong();
        this.batteryVoltage = source.readInt();
        this.minPressureLimit = source.readInt();
        this.maxPressureLimit = source.readInt();
        // Android's readBooleanArray requires the target length to match the written length, which
        // is 3 here; a different size makes the read throw.
        boolean tmp[] = new boolean[3];
        source.readBooleanArray(tmp);
        this.temperatureSaved = tmp[0];
        this.measurementFinished = tmp[1];
        this.savedIdDb = tmp[2];
        this.infoText = source.readString();
    }

}
