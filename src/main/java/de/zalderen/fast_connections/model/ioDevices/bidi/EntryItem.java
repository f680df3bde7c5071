/*
 * Keeps the per-logger state of a correlation: the logger's serial and network numbers, a
 * transmission direction, a leak state, two flags and an optional time signal. It also holds
 * optional ADC settings, timing and result objects, and the last communication error. Equality and
 * hash code depend only on the serial and network numbers. Items move between Android components
 * as Parcelables. writeToParcel writes a fixed sequence of values, and readFromParcel, reached
 * through CREATOR and the Parcel constructor, must read them back in exactly the same order and
 * types. An absent sub-object is written as placeholder values, so its slots keep their shape and
 * the reader can skip it.
 */
package de.zalderen.fast_connections.model.ioDevices.bidi;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Ein {@link EntryItem} bündelt die Informationen zur Korrelation zu einem Logger.
 */
public class EntryItem implements Item, Parcelable {

	/**
	 * Written as the first value of every parcel. readFromParcel reads this string and discards
	 * it, so it does not affect which fields are restored.
	 */
	private static final String DB_OBJECT_VERSION_V1 = "DB_OBJECT_VERSION_V1";

	/**
	 * Platzhalter für nicht gesetzte Werte im Parcel.
	 */
    private static final int NO_PARCELABLE_VALUE_SET = -9999;

    /**
     * Logger Seriennummer
     */
    private int loggerSerialNumber;
    /**
     * Together with loggerSerialNumber, this is the only field used by equals and hashCode.
     */
    private int loggerNetworkNumber;

    /**
     * Correlations-Zeitinfos
     */
    private CorrelationTime correaltionTimeInfo;

    /**
     * Korrelations Ergebnis
     */
    private CorrelationResult correlationResult;

    /**
     * Zeitsignal
     */
    private int[] correlationTimeSignal;

    /**
     * ADC Einstellung
     */
    private AdcParameter adcParameter;

    /**
     * Returned and changed through the Item methods and written to the parcel. Nothing here limits
     * it to the TRANSMISSION_DIRECTION constants of Item.
     */
    private int transmissionDirection;

    /**
     * Set to false by the constructor and left unchanged by clear.
     */
    private boolean loggerAwaken;

    /**
     * Eine Korrelaion wurde erfolgreich eingeleitet.
     */
    private boolean correlationProgrammed;

    /**
     * Only the four-argument constructor and readFromParcel set this field. It defaults to 0 and
     * has no setter.
     */
    private int leakState;

    /**
     * Not written to the parcel, so an item recreated from a parcel always has null here.
     */
    private Exception commuicationException;

    @Override
    public boolean isSection () {
	return false;
    }

    /**
     * Starts with every optional sub-object null, both flags false and leak state 0. No setter
     * changes the serial or network number later; only readFromParcel overwrites them.
     */
    public EntryItem (int transmissionDirection, int loggerSerialNumber, int loggerNetworkNumber) {
	this.loggerSerialNumber = loggerSerialNumber;
	this.loggerNetworkNumber = loggerNetworkNumber;

	this.correaltionTimeInfo = null;
	this.correlationResult = null;
	this.correlationTimeSignal = null;
	this.adcParameter = null;

	this.transmissionDirection = transmissionDirection;
	this.loggerAwaken = false;
	this.correlationProgrammed = false;
	this.leakState = 0;
    }

    /**
     * Runs the three-argument constructor first, then replaces its leak state of 0 with the given
     * value.
     */
    public EntryItem (int transmissionDirection, int loggerSerialNumber, int loggerNetworkNumber, int leakState) {
		this(transmissionDirection, loggerSerialNumber, loggerNetworkNumber);
		this.leakState = leakState;
    }

    public int getLoggerSerialNumber () {
	return this.loggerSerialNumber;
    }

    public int getLoggerNetworkNumber () {
	return this.loggerNetworkNumber;
    }

    public CorrelationResult getCorrelationResult () {
	return this.correlationResult;
    }

    public void setCorrelationResult (CorrelationResult correlationResult) {
	this.correlationResult = correlationResult;
    }

    public CorrelationTime getCorrelationTimeInfo () {
	return this.correaltionTimeInfo;
    }

    public void setCorrealtionTimeInfo (CorrelationTime correaltionTimeInfo) {
	this.correaltionTimeInfo = correaltionTimeInfo;
    }

    /**
     * Returns the stored array itself, so a caller that changes its elements changes this item's
     * signal.
     */
    public int[] getCorrelationTimeSignal () {
	return this.correlationTimeSignal;
    }

    public void setCorrelationTimeSignal (int[] correlationTimeSignal) {
	this.correlationTimeSignal = correlationTimeSignal;
    }

    public Exception getCommuicationException () {
	return commuicationException;
    }

    public void setCommuicationException (Exception commuicationException) {
	this.commuicationException = commuicationException;
    }

    public AdcParameter getAdcParameter () {
	return adcParameter;
    }

    public void setAdcParameter (AdcParameter adcParameter) {
	this.adcParameter = adcParameter;
    }

    public boolean isCorrelationProgrammed () {
	return correlationProgrammed;
    }

    public void setCorrelationProgrammed (boolean correlationProgrammed) {
	this.correlationProgrammed = correlationProgrammed;
    }

    public boolean isLoggerAwaken () {
	return loggerAwaken;
    }

    public void setLoggerAwaken (boolean loggerAwaken) {
	this.loggerAwaken = loggerAwaken;
    }

    public int getLeakState () {
	return leakState;
    }

    @Override
    public String toString () {
	// Shows only the identity fields, the same two that equals compares.
	return "EntryItem [loggerSerialNumber=" + loggerSerialNumber + ", loggerNetworkNumber=" + loggerNetworkNumber + "]";
    }

    @Override
    public int hashCode () {
	// For example, serial 5 and network 2 give 31 * (31 * 1 + 2) + 5 = 1028. Two equal items
	// always produce the same value.
	final int prime = 31;
	int result = 1;
	result = prime * result + loggerNetworkNumber;
	result = prime * result + loggerSerialNumber;
	return result;
    }

    @Override
    public boolean equals (Object obj) {
	if (this == obj)
	    return true;
	if (obj == null)
	    return false;
	// Comparing classes instead of using instanceof means an instance of a subclass is never equal
	// to an EntryItem.
	if (getClass() != obj.getClass())
	    return false;
	EntryItem other = (EntryItem)obj;
	if (loggerNetworkNumber != other.loggerNetworkNumber)
	    return false;
	if (loggerSerialNumber != other.loggerSerialNumber)
	    return false;
	return true;
    }

    @Override
    public int describeContents () {
	// 0 tells Android that the parcel carries no file descriptors.
	return 0;
    }

    /**
     * Transmission Direction
     */
    @Override
    public int getTransmissionDirection () {
	return transmissionDirection;
    }

    /**
     * Transmission Direction setzen
     */
    @Override
    public void setTransmissionDirection (int transmissionDirection) {
	this.transmissionDirection = transmissionDirection;
    }

    /**
     * Writes seven blocks in a fixed order: version, four identity ints, the flags, the signal,
     * ADC, time info and result. readFromParcel depends on this exact order, so any field added
     * here must also be read there at the same position.
     */
    @Override
    public void writeToParcel (Parcel dest, int flags) {

	// Version
	dest.writeString(DB_OBJECT_VERSION_V1);

	// Logger infos
	dest.writeInt(this.loggerSerialNumber);
	dest.writeInt(this.loggerNetworkNumber);
	dest.writeInt(this.transmissionDirection);
	dest.writeInt(this.leakState);

	// collrealtion Control
	boolean[] controlInfo = {this.loggerAwaken, this.correlationProgrammed};
	// The two flags go in as one boolean array of length 2. The reader allocates exactly that
	// length.
	dest.writeBooleanArray(controlInfo);
	// A length int comes first, then writeIntArray, which adds its own length prefix. A null
	// signal and an empty signal both produce a single 0, and the reader then leaves the signal
	// unset.
	if (this.correlationTimeSignal != null && this.correlationTimeSignal.length > 0) {
	    dest.writeInt(this.correlationTimeSignal.length); // array size
	    dest.writeIntArray(this.correlationTimeSignal);
	}
	else {
	    dest.writeInt(0);
	}
	if (this.adcParameter != null) {
	    // One boolean array of length 1 followed by three ints. The absent branch below keeps the
	    // same shape.
	    boolean[] adc = {this.adcParameter.isAmplificationOn()};
	    dest.writeBooleanArray(adc);
	    dest.writeInt(this.adcParameter.getAutoAmpValue());
	    dest.writeInt(this.adcParameter.getAdcOffset());
	    dest.writeInt(this.adcParameter.getAmplificationLevel());
	}
	else {
	    boolean[] adc = {false};
	    dest.writeBooleanArray(adc);
	    dest.writeInt(NO_PARCELABLE_VALUE_SET);
	    dest.writeInt(NO_PARCELABLE_VALUE_SET);
	    dest.writeInt(NO_PARCELABLE_VALUE_SET);
	}
	// Two ints and four longs. In the absent branch the int placeholder is widened to -9999L for
	// the long slots.
	if (this.correaltionTimeInfo != null) {
	    dest.writeInt(this.correaltionTimeInfo.getServiceMasterSyncStartNr());
	    dest.writeInt(this.correaltionTimeInfo.getServiceMasterSyncEndNr());
	    dest.writeLong(this.correaltionTimeInfo.getCalibrationTime());
	    dest.writeLong(this.correaltionTimeInfo.getStartMeassuringTime());
	    dest.writeLong(this.correaltionTimeInfo.getStopSyncTime());
	    dest.writeLong(this.correaltionTimeInfo.getCalibrationDmaTimer());
	}
	else {
	    dest.writeInt(NO_PARCELABLE_VALUE_SET);
	    dest.writeInt(NO_PARCELABLE_VALUE_SET);
	    dest.writeLong((NO_PARCELABLE_VALUE_SET));
	    dest.writeLong((NO_PARCELABLE_VALUE_SET));
	    dest.writeLong((NO_PARCELABLE_VALUE_SET));
	    dest.writeLong((NO_PARCELABLE_VALUE_SET));
	}
	if (this.correlationResult != null) {
	    // Ten flags in a fixed order. The reader passes modes[0] to modes[9] to the
	    // CorrelationResult constructor in the same order.
	    boolean[] modes = {this.correlationResult.isUserMode(),
		this.correlationResult.isTransmissionMode(), this.correlationResult.isCorrealtionMode(),
		this.correlationResult.isWaitForCorrealtion(), this.correlationResult.isCorraltionRunning(),
		this.correlationResult.isCorrealtionFinished(), this.correlationResult.isSynchroStopFinished(),
		this.correlationResult.isRtcOn(), this.correlationResult.isRtcError(),
		this.correlationResult.isTimeOut()};
	    // Although the flag array is built first, it is written only after these seven numeric
	    // values. The reader follows this written order.
	    dest.writeInt(this.correlationResult.getSynchroStartNumber());
	    dest.writeInt(this.correlationResult.getSynchroEndNumber());
	    dest.writeLong(this.correlationResult.getCorrelationStartTimer());
	    dest.writeLong(this.correlationResult.getTimeStampSyncroStart());
	    dest.writeLong(this.correlationResult.getTimeStampMessen());
	    dest.writeLong(this.correlationResult.getTimeStampSyncroStop());
	    dest.writeInt(this.correlationResult.getSmKorSynchroStopCount());
	    dest.writeBooleanArray(modes);
	    dest.writeByte(this.correlationResult.getCorrelationAmplification());
	    dest.writeInt(this.correlationResult.getAzCount());
	    dest.writeInt(this.correlationResult.getSmStartOffset());
	    dest.writeInt(this.correlationResult.getSmStopOffset());
	    dest.writeInt(this.correlationResult.getFlashState());
	}
	else {
	    dest.writeInt(NO_PARCELABLE_VALUE_SET);
	    dest.writeInt(NO_PARCELABLE_VALUE_SET);
	    dest.writeLong((NO_PARCELABLE_VALUE_SET));
	    dest.writeLong((NO_PARCELABLE_VALUE_SET));
	    dest.writeLong((NO_PARCELABLE_VALUE_SET));
	    dest.writeLong((NO_PARCELABLE_VALUE_SET));
	    dest.writeInt(NO_PARCELABLE_VALUE_SET);
	    boolean[] modes = {false, false, false, false, false,
			    false, false, false, false, false};
	    dest.writeBooleanArray(modes);
	    // Placeholder byte for the amplification. The reader never checks it, so it plays no part
	    // in deciding whether a result is rebuilt.
	    dest.writeByte((byte)-99);
	    dest.writeInt(NO_PARCELABLE_VALUE_SET);
	    dest.writeInt(NO_PARCELABLE_VALUE_SET);
	    dest.writeInt(NO_PARCELABLE_VALUE_SET);
	    dest.writeInt(NO_PARCELABLE_VALUE_SET);
	}
    }

    /**
     * Reads every slot, even for blocks filled with placeholders, so the position stays correct
     * for the next block. A sub-object is created only when none of its checked numeric slots
     * equals -9999, so a real -9999 in any of them also leaves the sub-object unset. Sub-objects
     * that are not created keep their previous value, which is null on an item coming from the
     * Parcel constructor.
     */
    public void readFromParcel (Parcel source) {

	// Version
	source.readString();

	// Logger infos
	this.loggerSerialNumber = source.readInt();
	this.loggerNetworkNumber = source.readInt();
	this.transmissionDirection = source.readInt();
	this.leakState = source.readInt();

	// collrealtion Control
	boolean[] controlInfo = new boolean[2];
	// readBooleanArray needs the target length to match the written length, which is 2 here.
	source.readBooleanArray(controlInfo);
	this.loggerAwaken = controlInfo[0];
	this.correlationProgrammed = controlInfo[1];
	int size = source.readInt();
	// A size of 0 skips the array read entirely, matching the writer, which writes no array for a
	// null or empty signal.
	if (size > 0) {
	    this.correlationTimeSignal = new int[size];
	    // readIntArray consumes the length prefix that writeIntArray wrote and fills this array,
	    // which is already sized to match.
	    source.readIntArray(this.correlationTimeSignal);
	}
	boolean[] amplification = new boolean[1];
	source.readBooleanArray(amplification);

	int autoAmpValue = source.readInt();
	int adcOffset = source.readInt();
	// The narrowing to short happens before the placeholder test. Since -9999 lies within the
	// short range, the placeholder is still recognised.
	short amplificationLevel = (short)source.readInt();
	if (autoAmpValue != NO_PARCELABLE_VALUE_SET && adcOffset != NO_PARCELABLE_VALUE_SET &&
		amplificationLevel != NO_PARCELABLE_VALUE_SET) {
	    this.adcParameter = new AdcParameter(amplification[0], (short)autoAmpValue, adcOffset, amplificationLevel);
	}

	int sm1 = source.readInt();
	int sm2 = source.readInt();
	long calTime = source.readLong();
	long startTime = source.readLong();
	long stopTime = source.readLong();
	long dam = source.readLong();
	// All six values must differ from the placeholder. In the long comparisons the int -9999 is
	// promoted to -9999L.
	if (sm1 != NO_PARCELABLE_VALUE_SET && sm2 != NO_PARCELABLE_VALUE_SET &&
		calTime != (NO_PARCELABLE_VALUE_SET) && startTime != (NO_PARCELABLE_VALUE_SET) &&
		stopTime != (NO_PARCELABLE_VALUE_SET) &&
		dam != (NO_PARCELABLE_VALUE_SET)) {
	    this.correaltionTimeInfo = new CorrelationTime(sm1, sm2, calTime, startTime, stopTime, dam);
	}
	int syn1 = source.readInt();
	int syn2 = source.readInt();
	long corr = source.readLong();
	long sync1 = source.readLong();
	long meas = source.readLong();
	long sync2 = source.readLong();
	int smCount = source.readInt();

	// The length 10 must equal the number of flags the writer put in either branch.
	boolean[] modes = new boolean[10];
	source.readBooleanArray(modes);
	byte corAm = source.readByte();
	int azCount = source.readInt();
	int startOff = source.readInt();
	int stopOff = source.readInt();
	int fLashState = source.readInt();

	// Rebuilds the result only if all eleven numeric values differ from -9999. The ten flags and
	// the byte are not checked.
	if (syn1 != NO_PARCELABLE_VALUE_SET && syn2 != NO_PARCELABLE_VALUE_SET &&
		corr != (NO_PARCELABLE_VALUE_SET) && sync1 != (NO_PARCELABLE_VALUE_SET) &&
		meas != (NO_PARCELABLE_VALUE_SET) &&
		sync2 != (NO_PARCELABLE_VALUE_SET) && smCount != (NO_PARCELABLE_VALUE_SET) &&
		azCount != (NO_PARCELABLE_VALUE_SET) && startOff != (NO_PARCELABLE_VALUE_SET) &&
		stopOff != (NO_PARCELABLE_VALUE_SET) && fLashState != (NO_PARCELABLE_VALUE_SET)) {
	    this.correlationResult = new CorrelationResult(syn1, syn2, corr, sync1, meas, sync2,
		    smCount, modes[0], modes[1], modes[2], modes[3], modes[4], modes[5], modes[6],
		    modes[7], modes[8], modes[9], corAm, azCount, stopOff, startOff);
	    // Flash state is not a constructor argument, so it is applied after construction.
	    this.correlationResult.setFlashState(fLashState);

	}
    }

    /**
     * Sets the result, time info, ADC settings and exception to null. Identity, flags, signal,
     * transmission direction and leak state are kept. The null checks do not change the outcome.
     */
    public void clear () {
	if (correlationResult != null) {
	    correlationResult = null;
	}
	if (correaltionTimeInfo != null) {
	    correaltionTimeInfo = null;
	}
	if (adcParameter != null) {
	    adcParameter = null;
	}
	if (commuicationException != null) {
	    commuicationException = null;
	}
    }

	/**
	 * Android requires a public static CREATOR on a Parcelable so it can recreate items and arrays
	 * of items from a parcel.
	 */
	public static final Parcelable.Creator<EntryItem> CREATOR = new Parcelable.Creator<EntryItem>() {

	    @Override
	    public EntryItem createFromParcel (Parcel source) {
		return new EntryItem(source);
	    }

	    @Override
	    public EntryItem[] newArray (int size) {
		return new EntryItem[size];
	    }
	};

		/**
		 * Fields start at their Java defaults before readFromParcel runs, so sub-objects that are
		 * not rebuilt stay null.
		 */
		public EntryItem (Parcel source) {
			readFromParcel(source);
		}
}
