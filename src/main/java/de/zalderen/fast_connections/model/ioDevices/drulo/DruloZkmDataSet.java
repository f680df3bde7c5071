package de.zalderen.fast_connections.model.ioDevices.drulo;

import android.os.Parcel;
import android.os.Parcelable;

import de.zalderen.fast_connections.model.Utility;

import java.util.Date;
import java.util.UUID;

/**
 * Is a single Drulo_100_100 dataset within the DruloParameter.
 */
public class DruloZkmDataSet implements Parcelable, Comparable<DruloZkmDataSet> {

    /**
     * The version of the database object.
     */
    private static final String DB_OBJECT_VERSION_V1 = "DB_OBJECT_VERSION_V1";

    /**
     * The periodic repetition value for a permanent repetition.
     */
    public static final int PERIODIC_REPETITION_PERMANENT = 255;

    /**
     * Period data values.
     */
    public static final int PERIOD_DAILY = 0;
    public static final int PERIOD_WEEKLY = 1;
    public static final int PERIOD_24_HOURS = 2;

    /**
     * The temperature recording is on.
     */
    public static final int TEMPERATURE_RECORDING_ON = 1;

    /**
     * The temperature recording is off.
     */
    public static final int TEMPERATURE_RECORDING_OFF = 0;


    /**
     * The time period (0 = tägl, 1 = wöch, 2=24Std)
     */
    private int period;

    /**
     * The periodic repetition (255=dauernd)
     */
    private int periodicRepetition;

    /**
     * The starting time.
     */
    private int startingTime;

    /**
     * The interval time in seconds.
     * 0 means the dataset is disabled.
     */
    private int intervalTime;

    /**
     * How many pressure values will be stored.
     */
    private int numberOfMeasuredValue;

    /**
     * The pressure mean and save interval.
     */
    private int meanAndSaveInterval;

    /**
     * The temperature value to store.
     */
    private int temperatureValue;

    /**
     * The objektID of the DruloZkmDataSet.
     * Is used to find a DruloZkmDataSet within a list of
     * DruloZkmDataSets.
     */
    private String objektID;

    /**
     * The info text of the measurement. Can be set by the user.
     */
    private String infoText;



    /**
     * Each call gets a new random objektID, so two datasets built from the same values are never
     * equal.
     */
    public DruloZkmDataSet(int valPeriod, int valPeriodicRepetition, int valStartingTime,
                           int valIntervalTime, int valNumberOfMeasuredValue,
                           int valMeanAndSaveInterval, int valTemperatureValue,String infoText) {
        period = valPeriod;
        periodicRepetition = valPeriodicRepetition;
        startingTime = valStartingTime;
        intervalTime = valIntervalTime;
        numberOfMeasuredValue = valNumberOfMeasuredValue;
        meanAndSaveInterval = valMeanAndSaveInterval;
        temperatureValue = valTemperatureValue;

        // Generate an objektID for the DruloZkmDataSet to identify
        // it in a list of DruloZkmDataSets.
        this.objektID = UUID.randomUUID().toString();
        this.infoText=infoText;
    }

    /**
     * Get functions
     */
    public int getPeriod() {
        return (period);
    }

    public int getPeriodicRepetition() {
        return (periodicRepetition);
    }

    public int getStartingTime() {
        return (startingTime);
    }

    public int getIntervalTime() {
        return (intervalTime);
    }

    public int getNumberOfMeasuredValue() {
        return (numberOfMeasuredValue);
    }

    public int getMeanAndSaveInterval() {
        return (meanAndSaveInterval);
    }

    public int getTemperatureValue() {
        return (temperatureValue);
    }

    public String getInfoText() {
        // A null info text is returned as an empty string. The field itself stays null and is
        // written to the parcel as null.
        return (infoText == null ? "" : infoText);
    }

    /**
     * Get the objektID. The objektID is used to find a DruloZkmDataSet within a list of DruloZkmDataSet.
     * @return The identification object.
     */
    public String getObjektID(){
        return objektID;
    }

    /**
     * Set functions
     */
    public void setPeriod(int valPeriod) {
        period = valPeriod;
    }

    public void setPeriodicRepetition(int valPeriodicRepetition) {
        periodicRepetition = valPeriodicRepetition;
    }

    /**
     * Only the int returned by the conversion is kept, so the Date's milliseconds do not survive.
     */
    public void setStartingTime(Date date) {
        startingTime = Utility.getTimeInSecondsFrom2000(date);
    }

    /**
     * An interval of 0 marks the dataset as disabled.
     */
    public void setIntervallTime(int valIntervallTime) {
        intervalTime = valIntervallTime;
    }

    public void setTemperatureValue(int valTemperatureValue) {
        temperatureValue = valTemperatureValue;
    }

    public void setNumberOfMeasuredValue(int valNumberOfMeasuredValue) {
        numberOfMeasuredValue = valNumberOfMeasuredValue;
    }

    public void setInfoText(String infoText) {
        this.infoText = infoText;
    }

    /**
     * Returns the real starting time.
     * @return The real starting time of the Drulo dataset.
     */
    public Date getRealStartingTime() {
        return Utility.getRealTimeInSecondsFrom2000(startingTime);
    }

    /**
     * Returns the real ending time.
     * @return The ending time of the Drulo dataset.
     */
    public Date getRealEndingTime() {
        // This is the time of the last sample, not one interval after it. Example: start 1000,
        // interval 60, 5 values gives 1000 + 60*4 = 1240. With 0 values the product is negative
        // and the result lies before the start.
        long endingTime = ((long)startingTime) + intervalTime * (numberOfMeasuredValue-1);
        // A negative result is clamped to 0 seconds.
        if( endingTime < 0){
            return Utility.getRealTimeInSecondsFrom2000( 0L);
        }else{
            return Utility.getRealTimeInSecondsFrom2000( endingTime);
        }
    }

    /**
     * Returns the IntervalTime as date.
     */
    public Date getRealIntervalTime() {
        // The interval in seconds goes through the same conversion as the absolute times.
        return Utility.getRealTimeInSecondsFrom2000(intervalTime);
    }


    /**
     * Compare this Object with the passed Object.
     * @param otherObj The passed Object.
     * @return True if equal else false.
     */
    @Override
    public boolean equals(Object otherObj){
        if (this == otherObj) {
            return true;
        }
        if (otherObj == null || getClass() != otherObj.getClass()) {
            return false;
        }
        DruloZkmDataSet that = (DruloZkmDataSet) otherObj;
        // Identity rests on objektID alone. Field values are ignored, so changing a dataset
        // through its setters keeps it equal to its earlier self.
        if( this.objektID.equals(that.objektID) ) {
            return true;
        }

        return false;
    }

    /**
     * Get the hash value of this Object.
     * @return The hash value of this Object.
     */
    @Override
    public int hashCode(){
        // This hashes the same field equals compares, so the two stay consistent.
        return objektID.hashCode();
    }

    /**
     * Make this Object comparable by start time.
     * @param otherObj The Object to compare this Object with.
     * @return -1 (this < otherObj), 0 (this == otherObj) or +1 (this > otherObj)
     */
    @Override
    public int compareTo(DruloZkmDataSet otherObj) {
        // Datasets are ordered by starting time only. Two datasets with the same start compare as
        // 0 even when equals is false.
        if( startingTime < otherObj.startingTime ){
            return -1;
        }else if (startingTime == otherObj.startingTime ){
            return 0;
        }else{
            return 1;
        }
    }



    /**
     * Constructs a DruloZkmDataSet Object from a parcel.
     *
     * @param in
     *            The parcel to construct the object from.
     */
    public DruloZkmDataSet(Parcel in) {
        readFromParcel(in);
    }

    /****************** Parcelable implementation ******************************/

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // Store the version of the DruloZkmDataSet explicit.
        dest.writeString(DB_OBJECT_VERSION_V1);

        dest.writeString(objektID);
        dest.writeInt(period);
        dest.writeInt(periodicRepetition);
        dest.writeInt(startingTime);
        dest.writeInt(intervalTime);
        dest.writeInt(numberOfMeasuredValue);
        dest.writeInt(meanAndSaveInterval);
        dest.writeInt(temperatureValue);
        dest.writeString(infoText);
    }


    /**
     * The field order must match writeToParcel exactly, or every following value shifts.
     */
    public void readFromParcel(Parcel in) {

        // Skip the version of the persisted DruloZkmDataSet.
        in.readString();

        objektID=in.readString();
        period = in.readInt();
        periodicRepetition = in.readInt();
        startingTime = in.readInt();
        intervalTime = in.readInt();
        numberOfMeasuredValue = in.readInt();
        meanAndSaveInterval = in.readInt();
        temperatureValue = in.readInt();
        infoText = in.readString();
    }

    public static final Parcelable.Creator<DruloZkmDataSet> CREATOR = new Parcelable.Creator<DruloZkmDataSet>() {

        @Override
        public DruloZkmDataSet createFromParcel(Parcel in) {
            return new DruloZkmDataSet(in);
        }

        @Override
        public DruloZkmDataSet[] newArray(int size) {
            return new DruloZkmDataSet[size];
        }
    };
}
