package de.zalderen.fast_connections.model.ioDevices.drulo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The measurement recorder saves in the non volatile memory a list
 * of Drulo_100_100 parameters. This class is a container for them.
 */
public class DruloZkmParameter implements Parcelable {

    /**
     * The version of the database object.
     */
    private static final String DB_OBJECT_VERSION_V1 = "DB_OBJECT_VERSION_V1";


    /**
     * The number of valid measurements.
     */
    private int validMeasurements;


    /**
     * The time period (0 = täglich, 1 = wöchentlich, 2 = 24Std)
     */
    private int period;

    /**
     * The periodic repetition (255 = permanent)
     */
    private int periodicRepetition;


    /**
     * The starting times of all
     * ZKM levels
     */
    private int [] startingTimes;

    /**
     * The interval time in seconds.
     * 0 means the dataset is disabled.
     */
    private int [] intervalTimes;

    /**
     * How many pressure values will be stored.
     */
    private int [] numberOfMeasuredValues;

    /**
     * The pressure mean and save interval.
     */
    private int [] meanAndSaveInterval;

    /**
     * The temperature value to store.
     */
    private int [] temperatureValues;


    /**
     * The info texts of all the measurements.
     */
    private String [] infoTexts;




    /**
     * Konstruktor
     *
     * @param valValidMeasurements
     *            The number of valid measurements.
     * @param valPeriod
     *            The period of the dataset.
     * @param valPeriodicRepetition
     *            The periodic repetition of the dataset.
     * @param valStartingTime
     *            The dataset starting times.
     */
    public DruloZkmParameter(int valValidMeasurements, int valPeriod,
                             int valPeriodicRepetition,
                             int [] valStartingTime,
                             int [] valIntervalTime,
                             int [] valNumberOfMeasuredValue,
                             int [] valMeanAndSaveInterval,
                             int [] valTemperatureValue) {

        // The arrays are kept as passed, not copied. The caller, the getters and
        // removeDruloZkmDataSet all work on the same arrays.
        validMeasurements = valValidMeasurements;
        period = valPeriod;
        periodicRepetition = valPeriodicRepetition;
        startingTimes = valStartingTime;
        intervalTimes = valIntervalTime;
        numberOfMeasuredValues = valNumberOfMeasuredValue;
        meanAndSaveInterval = valMeanAndSaveInterval;
        temperatureValues = valTemperatureValue;

        // There are no info texts to store.
        this.infoTexts = null;
    }


    /**
     * Get the functions.
     */

    public int getValidMeasurements() {
        return validMeasurements;
    }

    public int getPeriod() {
        return period;
    }

    public int getPeriodicRepetition() {
        return periodicRepetition;
    }

    public int [] getStartingTimes() {
        return startingTimes;
    }

    public int [] getIntervalTimes() {
        return intervalTimes;
    }

    public int [] getNumberOfMeasuredValues() {
        return numberOfMeasuredValues;
    }

    public int [] getMeanAndSaveInterval() {
        return meanAndSaveInterval;
    }

    public int [] getTemperatureValues() {
        return temperatureValues;
    }

    /**
     * Calculates the number of enabled datasets in local device.
     * A dataset is enabled if its interval time is greater than 0.
     * @return The number of enabled datasets in local memory.
     */
    public int getDataSetCount(){
        // Check if more than 0 DatasSets can exist.
        if(startingTimes == null || intervalTimes == null || numberOfMeasuredValues == null){
            return 0;
        }

        // Only check the indices that exist in all arrays.
        int count = Math.min( Math.min( Math.min( startingTimes.length,intervalTimes.length),
                numberOfMeasuredValues.length), this.intervalTimes.length);

        // Count the number of enabled datasets.
        int numberOfInvalidDataSets = 0;
        // Only the interval decides whether a dataset is enabled. Example: intervals {60, 0, 30}
        // with all arrays of length 3 gives 2.
        for(int i = 0; i < count; i++){
            if( intervalTimes[i] > 0 ){
                numberOfInvalidDataSets++;
            }
        }

        // Return the result.
        return (numberOfInvalidDataSets);
    }


    /**
     * Calculates the sum of measured values.
     * @return The sum of measured values.
     */
    public int getMeasurementSum(){
        // Count the measured values.
        int measurementSum = 0;
        // A null array sums to 0. Disabled entries still add their count unless
        // removeDruloZkmDataSet has zeroed it.
        if( this.numberOfMeasuredValues != null) {
            for (int numberOfMeasuredValue : this.numberOfMeasuredValues) {
                measurementSum += numberOfMeasuredValue;
            }
        }
        return measurementSum;
    }

    public String [] getInfoTexts() {
        return infoTexts;
    }



    /**
     * Removes a specific dataset.
     * @param idx The dataset index to remove.
     */
    public void removeDruloZkmDataSet(int idx){

        // Clear all values of the dataset.
        if( idx < startingTimes.length ) {
            // Entries are zeroed instead of removed, so the other datasets keep their indices.
            // Because the interval becomes 0, the slot counts as disabled. The info text at this
            // index is left unchanged.
            startingTimes[idx] = 0;
        }
        if( idx < intervalTimes.length ) {
            intervalTimes[idx] = 0;
        }
        if( idx < numberOfMeasuredValues.length ) {
            numberOfMeasuredValues[idx] =0;
        }
        if( idx < meanAndSaveInterval.length ) {
            meanAndSaveInterval[idx] = 0;
        }
        if( idx < temperatureValues.length ) {
            temperatureValues[idx] = 0;
        }
    }

    /**
     * Returns the requested DruloZkmDataSet.
     * @param idx The requested index.
     * @return The requested DruloZkmDataSet object or null.
     */
    public DruloZkmDataSet getDruloZkmDataSet(int idx){
        // An index out of range, or a missing array, ends up in the catch and returns null. Period
        // and periodicRepetition are shared by every dataset. Each call builds a new object with a
        // new objektID, so two calls for the same index return objects that are not equal.
        try{
        // An info text array shorter than the datasets is allowed. Indices past its end get a null
        // text.
        if( this.infoTexts != null && this.infoTexts.length > idx) {
            return(
                    new DruloZkmDataSet(
                            period,
                            periodicRepetition,
                            startingTimes[idx],
                            intervalTimes[idx],
                            numberOfMeasuredValues[idx],
                            meanAndSaveInterval[idx],
                            temperatureValues[idx],
                            this.infoTexts[idx]
                    )
            );
        }else{
            // There is no info text for this dataset.
            return(
                    new DruloZkmDataSet(
                            period,
                            periodicRepetition,
                            startingTimes[idx],
                            intervalTimes[idx],
                            numberOfMeasuredValues[idx],
                            meanAndSaveInterval[idx],
                            temperatureValues[idx],
                            null
                    )
            );
        }
        }catch (Exception ex){
            // In case of an error return null.
            return null;
        }
    }


    /**
     * The array is stored as passed. Its length need not match the dataset arrays.
     */
    public void setInfoTexts(String[] infoTexts) {
        this.infoTexts = infoTexts;
    }



    //#######################################################################################
    // Parcelable
    //#######################################################################################

    /**
     * Constructs a DruloZkmParameter Object from a parcel.
     *
     * @param in
     *            The parcel to construct the object from.
     */
    public DruloZkmParameter(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // Store the version of the DruloZkmParameter explicit.
        dest.writeString(DB_OBJECT_VERSION_V1);

        // Store the data.
        dest.writeInt(validMeasurements);
        dest.writeInt(period);
        dest.writeInt(periodicRepetition);

        // The length goes first so readFromParcel can size the array before readIntArray.
        // readIntArray needs an array whose length matches the stored one.
        dest.writeInt(startingTimes.length);
        dest.writeIntArray(startingTimes);

        dest.writeInt(intervalTimes.length);
        dest.writeIntArray(intervalTimes);

        dest.writeInt(numberOfMeasuredValues.length);
        dest.writeIntArray(numberOfMeasuredValues);

        dest.writeInt(meanAndSaveInterval.length);
        dest.writeIntArray(meanAndSaveInterval);

        dest.writeInt(temperatureValues.length);
        dest.writeIntArray(temperatureValues);

        // A null info text array is written as a count of 0 with no array after it.
        if( this.infoTexts == null || this.infoTexts.length == 0 ){
            // There are no info texts to store.
            dest.writeInt( 0 );
        }else{
            // There are info texts to store.
            dest.writeInt( infoTexts.length );
            dest.writeStringArray( infoTexts );
        }

    }

    /**
     * The read order must match writeToParcel field for field.
     */
    public void readFromParcel(Parcel in) {

        // Skip the version of the persisted DruloZkmParameter.
        in.readString();

        validMeasurements = in.readInt();
        period = in.readInt();
        periodicRepetition = in.readInt();

        int len = in.readInt();
        if( len > 0 ){
            startingTimes = new int [len];
            in.readIntArray( startingTimes );
        }else{
            // A stored length of 0 or less yields five zeros instead of an empty array.
            in.readInt();
            startingTimes = new int[5];
        }

        len = in.readInt();
        if( len > 0 ){
            intervalTimes = new int [len];
            in.readIntArray( intervalTimes );
        }else{
            in.readInt();
            intervalTimes = new int[5];
        }

        len = in.readInt();
        if( len > 0 ){
            numberOfMeasuredValues = new int [len];
            in.readIntArray( numberOfMeasuredValues );
        }else{
            in.readInt();
            numberOfMeasuredValues = new int[5];
        }

        len = in.readInt();
        if( len > 0 ){
            meanAndSaveInterval = new int [len];
            in.readIntArray( meanAndSaveInterval );
        }else{
            in.readInt();
            meanAndSaveInterval = new int[5];
        }

        len = in.readInt();
        if( len > 0 ){
            temperatureValues = new int [len];
            in.readIntArray( temperatureValues );
        }else{
            in.readInt();
            temperatureValues = new int[5];
        }

        int infoTextLen = in.readInt();
        // A count of 0 gives null, so getDruloZkmDataSet falls back to datasets without info text.
        if( infoTextLen > 0 ) {
            this.infoTexts = new String[infoTextLen];
            in.readStringArray( this.infoTexts );
        }else{
            // There are no info texts to read.
            // Do not create an array of 0 length, set the info text array to null.
            this.infoTexts = null;
        }
    }



    public static final Parcelable.Creator<DruloZkmParameter> CREATOR = new Parcelable.Creator<DruloZkmParameter>() {

        @Override
        public DruloZkmParameter createFromParcel(Parcel in) {
            return new DruloZkmParameter(in);
        }

        @Override
        public DruloZkmParameter[] newArray(int size) {
            return new DruloZkmParameter[size];
        }
    };
}
