package de.zalderen.aza_oad.model.correlation;

import android.os.Parcel;
import android.os.Parcelable;

import de.zalderen.aza_oad.model.fft.ButterworthFilter;
import de.zalderen.aza_oad.model.fft.Complex;
import de.zalderen.aza_oad.model.fft.CorrelationD;
import de.zalderen.aza_oad.model.fft.TimeSignalConforming;
import de.zalderen.fast_connections.model.ioDevices.bidi.EntryItem;

import java.util.Arrays;

/**
 * The class represents a correlation item.
 * The getInstance of the class store all input parameters to compute a correlation result.
 * Like the input signals from different loggers, time sharing between loggers, low pass filter and
 * high pass filter setting.
 * The result is stored in a Correlation instance.
 */
public class CorrelationItemV2 implements Parcelable, CorrItemInterface {

    /**
     * Written first into every parcel. It is read back but never compared.
     */
    private static final String DB_OBJECT_VERSION_V1 = "DB_OBJECT_VERSION_V1";
    /**
     * Fixed length of all four pipe section arrays created by clearPipeSections.
     */
    public static final int MAX_PIPE_SECTIONS = 5;

    private CorrelationD correlation;
    private String description;
    private long instanceDate;
    private EntryItem loggerItemA;
    private EntryItem loggerItemB;
    private int digitalFilterLeft;
    private int digitalFilterRight;
    private String itemID;
    private int analogHeightPassFilter;
    private int analogLowPassFilter;
    private boolean correlationComputed;
    private boolean correlationEvaluated;
    private boolean computeAnalogCorrelationFail;
    private boolean correlationSentToCloud;
    /**
     * First sets refer to the user first pipe segment (0).
     * The last segment is CorrelationItemV2#MAX_PIPE_SECTIONS-1.
     */
    // <editor-fold defaultstate="collapsed" desc="Pipe section settings">
    private int[] pipeMaterialIndex;
    private float[] pipeLength;
    private float[] pipeDiameter;
    private int[] pipeSpeedOfSound;
    // </editor-fold>
    private boolean imperialUnits;
    public static final Parcelable.Creator<CorrelationItemV2> CREATOR = new Creator<CorrelationItemV2>() {
        @Override
        public CorrelationItemV2 createFromParcel(Parcel source) {
            return new CorrelationItemV2(source);
        }

        @Override
        public CorrelationItemV2[] newArray(int size) {
            return new CorrelationItemV2[size];
        }
    };

    /**
     * Both loggers and their correlation time info must be non-null, or building the ID throws
     * NullPointerException. Example ID for logger A 12 and logger B 15, both with start time 1000
     * and sync number 3: "12-1000-3-15-1000-3".
     */
    public CorrelationItemV2(final EntryItem correlationLoggerOneItem, final EntryItem correlationLoggerTwoItem) {

        this.correlation = new CorrelationD();
        loggerItemB = correlationLoggerTwoItem;
        loggerItemA = correlationLoggerOneItem;
        description = "Description";
        instanceDate = System.currentTimeMillis();
        // -99 marks "no digital filter chosen". Every failed computation resets the filters to
        // this value.
        digitalFilterLeft = -99;
        digitalFilterRight = -99;
        imperialUnits = false;
        correlationSentToCloud = false;
        // Creates the pipe arrays with every material set to -1, meaning no sections.
        clearPipeSections();
        itemID = loggerItemA.getLoggerNetworkNumber() + "-" +
                loggerItemA.getCorrelationTimeInfo().getStartMeassuringTime() + "-" +
                loggerItemA.getCorrelationTimeInfo().getServiceMasterSyncStartNr();
        itemID += "-" + loggerItemB.getLoggerNetworkNumber() + "-" +
                loggerItemB.getCorrelationTimeInfo().getStartMeassuringTime() + "-" +
                loggerItemB.getCorrelationTimeInfo().getServiceMasterSyncStartNr();

    }

    /**
     * Compute the correlation from the conformed time signals of both loggers,
     * after filtering them with a Butterworth band pass.
     *
     * @param analogLowPassFilter   Analog low pass filter in Hz.
     * @param analogHeightPassFilter Analog hight pass filter in Hz.
     */
    public void computeAnalogCorrelation(final int analogLowPassFilter, final int analogHeightPassFilter) {
        // Any exception from conforming or filtering is caught, so the item ends up marked as
        // failed instead of propagating.
        try {
            // Filter settings are stored before the attempt, so they are kept and parcelled even
            // when computation fails.
            this.analogLowPassFilter = analogLowPassFilter;
            this.analogHeightPassFilter = analogHeightPassFilter;
            final TimeSignalConforming tsc = new TimeSignalConforming(
                    loggerItemA.getCorrelationTimeSignal(),
                    loggerItemB.getCorrelationTimeSignal(),
                    loggerItemA.getCorrelationResult(),
                    loggerItemB.getCorrelationResult());
            final double[] confirmedTimeSignalA = tsc.getTimeSignalOneD();
            final double[] confirmedTimeSignalB = tsc.getTimeSignalTwoD();

            final ButterworthFilter filterButterworthA = new ButterworthFilter(confirmedTimeSignalA, 4000, 2, this.analogHeightPassFilter, this.analogLowPassFilter, true);
            final double[] finalFilteredSignalA = filterButterworthA.getFilteredSiganlD();

            final ButterworthFilter filterButterworthB = new ButterworthFilter(confirmedTimeSignalB, 4000, 2, this.analogHeightPassFilter, this.analogLowPassFilter, true);
            final double[] finalFilteredSignalB = filterButterworthB.getFilteredSiganlD();
            // Cleared before the digital step; from here the outcome is carried by
            // correlationComputed and correlationEvaluated.
            computeAnalogCorrelationFail = false;
            computeDigitalCorrelation(finalFilteredSignalA, finalFilteredSignalB);


        } catch (Exception e) {
            correlationComputed = false;
            computeAnalogCorrelationFail = true;
        }
    }

    /**
     * Every path sets both filters and both flags. Any failure leaves the filters at -99 and both
     * flags false.
     */
    private void computeDigitalCorrelation(final double[] confirmedTimeSignalA, final double[] confirmedTimeSignalB) {
        if (confirmedTimeSignalA == null || confirmedTimeSignalB == null) {
            digitalFilterLeft = -99;
            digitalFilterRight = -99;
            correlationEvaluated = false;
            correlationComputed = false;
            return;
        }
        this.correlation.setTimeSignals(confirmedTimeSignalA, confirmedTimeSignalB);
        if (this.correlation.correlate(99)) {
            // Left and right filters are chosen automatically from the coherence autofilter
            // position.
            final CorrelationD.FullAutoFilterResultSet filterResult = this.correlation.getAutoFiltredCorreltationFull(this.correlation.getCoherenceAutofilterPosRight());
            if (filterResult != null) {
                digitalFilterLeft = filterResult.getLeftFilter();
                digitalFilterRight = filterResult.getRightFilter();
                correlationEvaluated = filterResult.isEvaluated();
                correlationComputed = true;
            } else {
                digitalFilterLeft = -99;
                digitalFilterRight = -99;
                correlationEvaluated = false;
                correlationComputed = false;
            }
        } else {
            digitalFilterLeft = -99;
            digitalFilterRight = -99;
            correlationEvaluated = false;
            correlationComputed = false;
        }
    }

    /**
     * Time of correlation (the start time from A duaring service service master synchronization).
     *
     * @return The correlation time in ms.
     */
    @Override
    public long getCorrelationTime() {
        // Returns 0 when logger A or its time info is missing, the same value a section returns.
        if (this.loggerItemA != null && this.loggerItemA.getCorrelationTimeInfo() != null) {
            return this.loggerItemA.getCorrelationTimeInfo().getStartMeassuringTime();
        } else {
            return 0;
        }
    }

    /**
     * Set/Update the parameters for a pipe section
     *
     * @param pipeSectionIndex  The pipe segment index 0 to CorrelationItemV2#MAX_PIPE_SECTIONS-1. For higher values nothing is done.
     * @param pipeMaterialIndex The index of the pipe material.
     * @param pipeLength        The pipe length.
     * @param pipeDiameter      The pipe diameter.
     * @param pipeSpeedOfSounds The materials speed of sound.
     */
    public void setPipeSection(final int pipeSectionIndex, final int pipeMaterialIndex, final float pipeLength, final float pipeDiameter, final int pipeSpeedOfSounds) {
        // Only the upper bound is checked; a negative index throws ArrayIndexOutOfBoundsException.
        if (pipeSectionIndex < MAX_PIPE_SECTIONS) {
            this.pipeMaterialIndex[pipeSectionIndex] = pipeMaterialIndex;
            this.pipeLength[pipeSectionIndex] = pipeLength;
            this.pipeDiameter[pipeSectionIndex] = pipeDiameter;
            this.pipeSpeedOfSound[pipeSectionIndex] = pipeSpeedOfSounds;
        }
    }

    /**
     * Get the setting for the pipe section parameter. The array has the following definition
     * Number[] pipeSection = new Number[]{pipeMaterialIndex, pipeLength, pipeDiameter, pipeSpeedOfSound};
     *
     * @param pipeSectionIndex The corresponding pipe  section going from 0 - x.
     * @return The pipe section values as a array of Number object; in case that the pipeSectionIndex is invalid null.
     */
    public Number[] getPipeSection(final int pipeSectionIndex) {
        // Boxed in the order material index (Integer), length (Float), diameter (Float), speed of
        // sound (Integer).
        if (pipeSectionIndex < MAX_PIPE_SECTIONS) {
            return new Number[]{
                    this.pipeMaterialIndex[pipeSectionIndex],
                    this.pipeLength[pipeSectionIndex],
                    this.pipeDiameter[pipeSectionIndex],
                    this.pipeSpeedOfSound[pipeSectionIndex]};
        }
        return null;
    }

    /**
     * Get the count of correct performed pipe sections. Starting from first pipe section.
     * Thereby only the first correct pipes sections are counted. For example the second section is
     * corrupt then only the first section is counted as correct. Default counts of sections are
     * always zero.
     *
     * @return The pipe section count.
     */
    public int getPipeSectionCount() {
        // Counts only the leading run of sections whose material is not negative. Material 0
        // counts as set. Example: {2, 0, -1, 3, -1} gives 2.
        int pipeSectionCount = 0;
        for (final int pipeSectionMaterial : this.pipeMaterialIndex) {
            if (pipeSectionMaterial > -1) {
                pipeSectionCount++;
            } else {
                break;
            }
        }
        return pipeSectionCount;
    }

    /**
     * Remove the pipe entry on given position.
     *
     * @param pipeSectionIndex The pipe position to remove.
     */
    public void removePipeSection(final int pipeSectionIndex) {
        if (pipeSectionIndex < MAX_PIPE_SECTIONS) {
            // Later sections are not shifted up. Removing index 1 of three set sections makes
            // getPipeSectionCount return 1, though section 2 keeps its values.
            this.pipeMaterialIndex[pipeSectionIndex] = -1;
            this.pipeLength[pipeSectionIndex] = 0;
            this.pipeDiameter[pipeSectionIndex] = 0;
            this.pipeSpeedOfSound[pipeSectionIndex] = 0;
        }
    }

    /**
     * Remove all pipe section entries.
     */
    public void clearPipeSections() {
        // New arrays replace the old ones. Lengths, diameters and speeds start at 0, and materials
        // are then filled with -1.
        this.pipeMaterialIndex = new int[MAX_PIPE_SECTIONS];
        this.pipeLength = new float[MAX_PIPE_SECTIONS];
        this.pipeDiameter = new float[MAX_PIPE_SECTIONS];
        this.pipeSpeedOfSound = new int[MAX_PIPE_SECTIONS];

        Arrays.fill(this.pipeMaterialIndex, -1);
    }

    /**
     * Check if the units are set to US units(feet, inches and feet/sec) or metric units(meters and m/sec).
     * Flag is true if units are imperial(US) or flase if metric.
     *
     * @return True imperial units, false metric units.
     */
    public boolean isImperialUnits() {
        return imperialUnits;
    }

    /**
     * Set the units to imperial or metric units.
     *
     * @param imperialUnits Sets the units to imperial(true) or metric(false) units
     */
    public void setImperialUnits(final boolean imperialUnits) {
        this.imperialUnits = imperialUnits;
    }

    /**
     * The title is the set of logger network numbers.
     *
     * @return The title.
     */
    @Override
    public String getTitle() {
        // Example: "12 / 15". If only logger B is set, the title is " / 15"; if neither is set, it
        // is empty.
        String title = "";
        if (loggerItemA != null) {
            title += loggerItemA.getLoggerNetworkNumber();
        }
        if (loggerItemB != null) {
            title += " / " + loggerItemB.getLoggerNetworkNumber();
        }
        return title;
    }

    /**
     * User description of the correlation item.
     *
     * @return The description.
     */
    @Override
    public String getDescription() {
        return description;
    }

    /**
     * The correlation is computed of digital and analog filter.
     *
     * @return true if correlation is computed and false if not.
     */
    @Override
    public boolean isCorrelationComputed() {
        return this.correlationComputed;
    }

    /**
     * The correlation evaluation of the logging signals is correct and reliable,
     * true on correct evaluation, false when not.
     *
     * @return True when the correlation is evaluated false if not.
     */
    @Override
    public boolean isCorrelationEvaluated() {
        return this.correlationEvaluated;
    }

    @Override
    public boolean isSection() {
        return false;
    }

    /**
     * The ID of correlation item as String.
     *
     * @return The correlationID.
     */
    public String getItemID() {
        return this.itemID;
    }

    /**
     * Get the date when the correlation was created.
     *
     * @return The creation date.
     */
    public long getInstanceDate() {
        return instanceDate;
    }

    /**
     * Returns in time domain the first confirmed time signal available in this instance.
     *
     * @return The time signal 1.
     */
    public double[] getTimeSignalA() {
        return this.correlation.getTimeSignalA();
    }

    /**
     * Returns in time domain the second confirmed time signal available in this instance.
     *
     * @return The time signal 2.
     */
    public double[] getTimeSignalB() {
        return this.correlation.getTimeSignalB();
    }

    /**
     * Return the power spectrum of the first available time signal.
     *
     * @return The power spectrum.
     */
    public double[] getPowerSpectrumA() {
        return this.correlation.getSpectrumFromTimeSignalA();
    }

    /**
     * Return the power spectrum of the second available time signal.
     *
     * @return The power spectrum.
     */
    public double[] getPowerSpectrumB() {
        return this.correlation.getSpectrumFromTimeSignalB();
    }

    /**
     * To get the logger item A information.
     * Logger item A is the first used logger.
     *
     * @return The logger item A.
     */
    public EntryItem getLoggerItemA() {
        return loggerItemA;
    }

    /**
     * To get the logger item B information.
     * Logger item B is the second used logger.
     *
     * @return The logger item B.
     */
    public EntryItem getLoggerItemB() {
        return loggerItemB;
    }

    /**
     * Get the first available time signal logger network number.
     *
     * @return The first logger network number.
     */
    public int getNetworkNumberLoggerA() {
        return loggerItemA.getLoggerNetworkNumber();
    }

    /**
     * Get the second available time signal logger network number.
     *
     * @return The second logger network number.
     */
    public int getNetworkNumberLoggerB() {
        return loggerItemB.getLoggerNetworkNumber();
    }

    /**
     * The correlation result returned as array of double.
     *
     * @return The correlation. Double values.
     */
    public double[] getCorrelation() {
        // Uses the stored filters, which may still be -99 when no filter was chosen.
        return convertCorrelationValuesToArray(this.correlation.getFilteredCorrelation(this.digitalFilterLeft, this.digitalFilterRight));
    }

    /**
     * Returns the coherence result as array of double.
     *
     * @return The Coherence.
     */
    public double[] getCoherence() {
        return this.correlation.getCoherence();
    }

    public int getAnalogHeightPassFilter() {
        return analogHeightPassFilter;
    }

    public int getAnalogLowPassFilter() {
        return analogLowPassFilter;
    }

    public int getDigitalFilterLeft() {
        return digitalFilterLeft;
    }

    public int getDigitalFilterRight() {
        return digitalFilterRight;
    }

    /**
     * Set the digital filters and return the filtered correlation.
     * The evaluation flag is updated from the filtered correlation.
     *
     * @param digitalFilterLeft  The digital filer to set for the left side.
     * @param digitalFilterRight The digital filer to set for the right side.
     * @return The filtered correlation values.
     */
    public double[] getDigitalFilteredCorrelation(final int digitalFilterLeft, final int digitalFilterRight) {
        // Manual filters overwrite the automatic ones and are parcelled with the item.
        this.digitalFilterLeft = digitalFilterLeft;
        this.digitalFilterRight = digitalFilterRight;
        final Complex[] filteredCorrelation = this.correlation.getFilteredCorrelation(digitalFilterLeft, digitalFilterRight);
        // Any result other than 0xFFFF marks the correlation as evaluated.
        this.correlationEvaluated = this.correlation.evalCorrelation(filteredCorrelation) != 0xFFFF;
        return convertCorrelationValuesToArray(filteredCorrelation);
    }

    /**
     * Recompute the correlation with automatically chosen digital filters and return the filtered correlation.
     *
     * @return The filtered correlation values.
     */
    public double[] getDigitalFilteredCorrelation() {
        // Reruns the automatic filter choice on the stored signals. This overwrites any manual
        // filters and both state flags.
        this.computeDigitalCorrelation(this.correlation.getTimeSignalA(), this.correlation.getTimeSignalB());
        return convertCorrelationValuesToArray(this.correlation.getFilteredCorrelation(this.digitalFilterLeft, this.digitalFilterRight));

    }

    /**
     * @return True if the correlation could not computed false if computed.
     */
    @Override
    public boolean isComputeAnalogCorrelationFail() {
        return this.computeAnalogCorrelationFail;
    }

    /**
     * Check if the correlation was upladed to the cloud.
     *
     * @return True if uploaded false if not.
     */
    @Override
    public boolean isCorrelationSentToCloud() {
        return this.correlationSentToCloud;
    }

    /**
     * Set the flag for a successful upload.
     *
     * @param correlationSentToCloud The set for upladed flag.
     */
    public void setCorrelationSentToCloud(final boolean correlationSentToCloud) {
        this.correlationSentToCloud = correlationSentToCloud;
    }

    public CorrelationItemV2(final Parcel source) {
        readFromParcel(source);
    }


    /**
     * Order must mirror writeToParcel field for field. The version string is read but not used.
     */
    private void readFromParcel(final Parcel source) {
        final String version = source.readString();
        itemID = source.readString();
        instanceDate = source.readLong();
        analogHeightPassFilter = source.readInt();
        analogLowPassFilter = source.readInt();
        digitalFilterLeft = source.readInt();
        digitalFilterRight = source.readInt();
        description = source.readString();
        // Five flags, matching writeToParcel; index 4 is imperialUnits, absent from the four-flag
        // preview format.
        boolean[] booleanStates = new boolean[5];
        source.readBooleanArray(booleanStates);
        correlationComputed = booleanStates[0];
        correlationEvaluated = booleanStates[1];
        computeAnalogCorrelationFail = booleanStates[2];
        correlationSentToCloud = booleanStates[3];
        imperialUnits = booleanStates[4];
        // A size of zero or less leaves the array null, since this constructor never calls
        // clearPipeSections. A positive size pre-sizes the array, and readIntArray needs it to
        // match the length stored with the array.
        int arraySize = source.readInt();
        if (arraySize > 0) {
            pipeMaterialIndex = new int[arraySize];
            source.readIntArray(pipeMaterialIndex);
        }
        arraySize = source.readInt();
        if (arraySize > 0) {
            pipeLength = new float[arraySize];
            source.readFloatArray(pipeLength);
        }
        arraySize = source.readInt();
        if (arraySize > 0) {
            pipeDiameter = new float[arraySize];
            source.readFloatArray(pipeDiameter);
        }
        arraySize = source.readInt();
        if (arraySize > 0) {
            pipeSpeedOfSound = new int[arraySize];
            source.readIntArray(pipeSpeedOfSound);
        }
        // Nested objects come last, in the order correlation, logger A, logger B, each reading its
        // own parcel section.
        correlation = new CorrelationD(source);
        loggerItemA = new EntryItem(source);
        loggerItemB = new EntryItem(source);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel parcel, final int i) {
        parcel.writeString(DB_OBJECT_VERSION_V1);
        parcel.writeString(itemID);
        parcel.writeLong(instanceDate);
        parcel.writeInt(analogHeightPassFilter);
        parcel.writeInt(analogLowPassFilter);
        parcel.writeInt(digitalFilterLeft);
        parcel.writeInt(digitalFilterRight);
        parcel.writeString(description);
        // The position of each flag here sets the index it is read back from.
        parcel.writeBooleanArray(new boolean[]{correlationComputed, correlationEvaluated, computeAnalogCorrelationFail, correlationSentToCloud, imperialUnits});
        // Each pipe array is preceded by its own size int, written in addition to the length that
        // writeIntArray and writeFloatArray store.
        parcel.writeInt(pipeMaterialIndex.length);
        parcel.writeIntArray(pipeMaterialIndex);
        parcel.writeInt(pipeLength.length);
        parcel.writeFloatArray(pipeLength);
        parcel.writeInt(pipeDiameter.length);
        parcel.writeFloatArray(pipeDiameter);
        parcel.writeInt(pipeSpeedOfSound.length);
        parcel.writeIntArray(pipeSpeedOfSound);
        if (correlation != null) {
            correlation.writeToParcel(parcel, i);
        }
        if (loggerItemA != null) {
            loggerItemA.writeToParcel(parcel, i);
        }
        if (loggerItemB != null) {
            loggerItemB.writeToParcel(parcel, i);
        }
    }

    /**
     * Convert the complex correlation to its real parts, swapping both halves so that zero lag is centered.
     */
    public static double[] convertCorrelationValuesToArray(final Complex[] complexCorrelationValues) {
        // Rotates by half the length so zero lag lands in the middle, keeping only real parts.
        // Example with length 8: output 0..3 come from input 4..7, and output 4..7 from input
        // 0..3. Null input returns null.
        if (complexCorrelationValues != null) {
            double correlationValues[] = new double[complexCorrelationValues.length];
            for (int i = 0; i < complexCorrelationValues.length; i++) {
                if (i < complexCorrelationValues.length / 2) {
                    correlationValues[i] = complexCorrelationValues[complexCorrelationValues.length / 2 + i].re();
                } else {
                    correlationValues[i] = complexCorrelationValues[i - complexCorrelationValues.length / 2].re();
                }

            }
            return correlationValues;
        }
        return null;
    }
}
