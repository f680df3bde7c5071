package de.zalderen.aza_oad.model.correlation;

/**
 * Interface, for the correlation overview items a CorrelationItemV2 or a CorrItemSection.
 */
public interface CorrItemInterface {


    /**
     * The title we use to identify the correlation item.
     *
     * @return The correlation tile.
     */
    String getTitle();

    /**
     * User description of the correlation item.
     *
     * @return The description.
     */
    String getDescription();

    /**
     * Time of correlation.
     *
     * @return The correlation time.
     */
    long getCorrelationTime();

    /**
     * The correlation is computed of digital and analog filter.
     *
     * @return true if correlation is computed and false if not.
     */
    boolean isCorrelationComputed();

    /**
     * The correlation evaluation of the logging signals is correct and reliable,
     * true on correct evaluation, false when not.
     *
     * @return True when the correlation is evaluated false if not.
     */
    boolean isCorrelationEvaluated();

    /**
     * The computation of analog correlation failed.
     *
     * @return True if the camputation failed, false if not.
     */
    boolean isComputeAnalogCorrelationFail();

    /**
     * The flag is true if the correlation was uploaded.
     *
     * @return true if uploaded and false if not.
     */
    boolean isCorrelationSentToCloud();

    /**
     * True only for list header rows. The list adapter then uses the separator layout and reads
     * only the title, so sections may return null or defaults from every other getter.
     */
    boolean isSection();

}
