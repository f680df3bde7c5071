package de.zalderen.aza_oad.model.correlation;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Lightweight list entry holding only the display fields and state flags of a correlation, without
 * signals or results. It is never a section.
 */
public class CorrItemPreview implements CorrItemInterface, Parcelable {

    /**
     * Written first into every parcel. Reading consumes it but never checks it.
     */
    private static final String DB_OBJECT_VERSION_V1 = "DB_OBJECT_VERSION_V1";
    public static final Creator<CorrItemPreview> CREATOR = new Creator<CorrItemPreview>() {
        @Override
        public CorrItemPreview createFromParcel(Parcel source) {
            return new CorrItemPreview(source);
        }

        @Override
        public CorrItemPreview[] newArray(int size) {
            return new CorrItemPreview[size];
        }
    };

    private boolean correlationComputed;
    private boolean correlationEvaluated;
    private boolean computeAnalogCorrelationFail;
    private boolean correlationSentToCloud;
    private String itemID;
    private long correlationTime;
    private String title;
    private String description;

    /**
     * Three of the four flags come first and correlationSentToCloud comes fourth, so callers must
     * keep the order of the adjacent booleans straight.
     */
    public CorrItemPreview(
            final boolean computeAnalogCorrelationFail,
            final boolean correlationComputed,
            final boolean correlationEvaluated,
            final boolean correlationSentToCloud,
            final long correlationTime,
            final String description,
            final String itemID,
            final String title) {
        this.computeAnalogCorrelationFail = computeAnalogCorrelationFail;
        this.correlationComputed = correlationComputed;
        this.correlationEvaluated = correlationEvaluated;
        this.correlationTime = correlationTime;
        this.description = description;
        this.itemID = itemID;
        this.title = title;
        this.correlationSentToCloud = correlationSentToCloud;
    }

    /**
     * The title we use to identify the correlation item.
     *
     * @return The correlation tile.
     */
    @Override
    public String getTitle() {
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
     * Time of correlation.
     *
     * @return The correlation time.
     */
    @Override
    public long getCorrelationTime() {
        return correlationTime;
    }

    /**
     * The correlation is computed of digital and analog filter.
     *
     * @return true if correlation is computed and false if not.
     */
    @Override
    public boolean isCorrelationComputed() {
        return correlationComputed;
    }

    /**
     * The correlation evaluation of the logging signals is correct and reliable,
     * true on correct evaluation, false when not.
     *
     * @return True when the correlation is evaluated false if not.
     */
    @Override
    public boolean isCorrelationEvaluated() {
        return correlationEvaluated;
    }

    @Override
    public boolean isSection() {
        return false;
    }

    /**
     * The computation of analog correlation failed.
     *
     * @return True if the camputation failed, false if not.
     */
    @Override
    public boolean isComputeAnalogCorrelationFail() {
        return computeAnalogCorrelationFail;
    }

    /**
     * The flag is true if the correlation was uploaded.
     *
     * @return true if uploaded and false if not.
     */
    @Override
    public boolean isCorrelationSentToCloud() {
        return correlationSentToCloud;
    }

    public String getItemID(){
        return itemID;
    }

    public CorrItemPreview(final Parcel source) {
        readFromParcel(source);
    }

    /**
     * Read order must match writeToParcel exactly: version, ID, title, description, time, then the
     * flag array.
     */
    private void readFromParcel(final Parcel source) {
        final String version = source.readString();
        itemID = source.readString();
        title = source.readString();
        description = source.readString();
        correlationTime = source.readLong();
        // Length must equal the four flags written; Parcel.readBooleanArray throws when the stored
        // length differs.
        boolean[] booleanStates = new boolean[4];
        source.readBooleanArray(booleanStates);
        correlationComputed = booleanStates[0];
        correlationEvaluated = booleanStates[1];
        computeAnalogCorrelationFail = booleanStates[2];
        correlationSentToCloud = booleanStates[3];
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel parcel, final int i) {
        parcel.writeString(DB_OBJECT_VERSION_V1);
        parcel.writeString(itemID);
        parcel.writeString(title);
        parcel.writeString(description);
        parcel.writeLong(correlationTime);
        // The position of each flag here sets the index it is read back from.
        parcel.writeBooleanArray(new boolean[]{correlationComputed, correlationEvaluated, computeAnalogCorrelationFail, correlationSentToCloud});
    }
}
