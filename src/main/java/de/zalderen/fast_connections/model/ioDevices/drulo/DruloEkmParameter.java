/*
 * Holds one set of measurement settings as plain ints plus an optional info text, and moves it
 * across Android Parcels. Times are kept as ints and become or come from Date only through
 * Utility, when the Date getters and setters run. equals and hashCode cover every field except
 * measurementState, while compareTo orders by startingTime alone. writeToParcel and readFromParcel
 * must keep the same field order, starting with a version string that is read back but ignored.
 */
package de.zalderen.fast_connections.model.ioDevices.drulo;

import android.os.Parcel;
import android.os.Parcelable;

import de.zalderen.fast_connections.model.Utility;

import java.util.Date;

public class DruloEkmParameter implements Parcelable,Comparable<DruloEkmParameter> {
    /**
     * Tag written first into each parcel; readFromParcel consumes it without comparing, so it only
     * keeps the later field positions in step.
     */
    private static final String DB_OBJECT_VERSION_V1 = "DB_OBJECT_VERSION_V1";

    public static final int MEASUREMENT_STATE_OFF = 0;
    public static final int MEASUREMENT_STATE_WAIT_FOR_START = 1;
    public static final int MEASUREMENT_STATE_RUNNING = 2;
    public static final int MEASUREMENT_STATE_CALIBRATION_NEEDED = 3;

    /**
     * No setter exists, so this changes only through the constructor or readFromParcel.
     */
    private int measurementState;
    private int startingTime;
    private int endingTime;
    private int countSaveTrigger;
    private int minPressureLimit;
    private int maxPressureLimit;
    private int numberOfMeasuredValues;
    private String infoText;

    public final static int PERIODIC_REPETITION_PERMANENT = 255;

    public DruloEkmParameter(
            int measurementState,
            int startingTime,
            int endingTime,
            int countSaveTrigger,
            int minPressureLimit,
            int maxPressureLimit,
            int numberOfMeasuredValues,
            String infoText) {

        this.measurementState = measurementState;
        this.startingTime = startingTime;
        this.endingTime = endingTime;
        this.countSaveTrigger = countSaveTrigger;
        this.minPressureLimit = minPressureLimit;
        this.maxPressureLimit = maxPressureLimit;
        this.numberOfMeasuredValues = numberOfMeasuredValues;
        this.infoText = infoText;
    }

    public int getMeasurementState() {
        return measurementState;
    }

    public int getStartingTime() {
        return startingTime;
    }

    public int getEndingTime() {
        return endingTime;
    }

    /**
     * Builds a Date from the stored int through Utility; setStartingTime stores whatever int
     * Utility.getTimeInSecondsFrom2000 returns for a Date.
     */
    public Date getRealStartingTime() {
        return Utility.getRealTimeInSecondsFrom2000(startingTime);
    }

    public Date getRealEndingTime() {
        return Utility.getRealTimeInSecondsFrom2000(endingTime);
    }

    public int getCountSaveTrigger() {
        return countSaveTrigger;
    }

    public int getMinPressureLimit() {
        return minPressureLimit;
    }

    public int getMaxPressureLimit() {
        return maxPressureLimit;
    }

    public int getNumberOfMeasuredValues() {
        return numberOfMeasuredValues;
    }

    public String getInfoText() {
        // Lets callers use the text without a null check; a null field reads as "" here but stays
        // null for equals, hashCode and the parcel.
        if (infoText == null){
            return "";
        }
        return infoText;
    }

    /**
     * The Date is turned into an int at once, so the Date object itself is not kept.
     */
    public void setStartingTime(Date startingTime) {
        this.startingTime = Utility.getTimeInSecondsFrom2000(startingTime);
    }

    public void setEndingTime(Date endingTime) {
        this.endingTime = Utility.getTimeInSecondsFrom2000(endingTime);
    }

    public void setCountSaveTrigger(int countSaveTrigger) {
        this.countSaveTrigger = countSaveTrigger;
    }

    public void setMinPressureLimit(int minPressureLimit) {
        this.minPressureLimit = minPressureLimit;
    }

    public void setMaxPressureLimit(int maxPressureLimit) {
        this.maxPressureLimit = maxPressureLimit;
    }

    public void setInfoText(String infoText) {
        this.infoText = infoText;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        // Because runtime classes are compared, an instance of a subclass never equals a plain
        // DruloEkmParameter.
        if (obj == null || getClass() != obj.getClass()) return false;

        DruloEkmParameter that = (DruloEkmParameter) obj;

        if (startingTime != that.startingTime) return false;
        if (endingTime != that.endingTime) return false;
        if (countSaveTrigger != that.countSaveTrigger) return false;
        if (minPressureLimit != that.minPressureLimit) return false;
        if (maxPressureLimit != that.maxPressureLimit) return false;
        if (numberOfMeasuredValues != that.numberOfMeasuredValues) return false;
        // Two null texts count as equal, but null and "" do not, even though getInfoText returns
        // "" for both.
        return infoText != null ? infoText.equals(that.infoText) : that.infoText == null;
    }

    @Override
    public int hashCode() {
        // Folds the same fields that equals compares, each step multiplying by 31, so equal
        // objects hash alike and int overflow simply wraps. Example: startingTime 1, every later
        // int 0 and text null gives 31^6 = 887503681.
        int result = startingTime;
        result = 31 * result + endingTime;
        result = 31 * result + countSaveTrigger;
        result = 31 * result + minPressureLimit;
        result = 31 * result + maxPressureLimit;
        result = 31 * result + numberOfMeasuredValues;
        result = 31 * result + (infoText != null ? infoText.hashCode() : 0);
        return result;
    }
    @Override
    public int compareTo(DruloEkmParameter o) {
        // Orders by startingTime only: an earlier start sorts first, and equal starts return 0
        // even when every other field differs.
        if(startingTime<o.startingTime) return -1;
        if (startingTime == o.startingTime) return 0;
        return 1;
    }

    //ab hier alles um DB Objekte zu buendeln

    public DruloEkmParameter(Parcel source){
        readFromParcel(source);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags){
        dest.writeString(DB_OBJECT_VERSION_V1);
        dest.writeInt(measurementState);
        dest.writeInt(startingTime);
        dest.writeInt(endingTime);
        dest.writeInt(countSaveTrigger);
        dest.writeInt(minPressureLimit);
        dest.writeInt(maxPressureLimit);
        dest.writeInt(numberOfMeasuredValues);
        dest.writeString(infoText);
    }

    /**
     * Reads in exactly the order writeToParcel writes; changing one side without the other shifts
     * every later value into the wrong field.
     */
    public void readFromParcel(Parcel source){
        source.readString(); // version id, not checked

        measurementState = source.readInt();
        startingTime = source.readInt();
        endingTime = source.readInt();
        countSaveTrigger = source.readInt();
        minPressureLimit = source.readInt();
        maxPressureLimit = source.readInt();
        numberOfMeasuredValues = source.readInt();
        infoText = source.readString();
    }


    public static final Creator<DruloEkmParameter> CREATOR = new Creator<DruloEkmParameter>() {
        @Override
        public DruloEkmParameter createFromParcel(Parcel source) {
            return new DruloEkmParameter(source);
        }

        @Override
        public DruloEkmParameter[] newArray(int size) {
            return new DruloEkmParameter[size];
        }
    };


}
