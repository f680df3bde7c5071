package de.zalderen.aza_oad.model.correlation;

/**
 * Header row in the correlation list. Only the title is meaningful.
 */
public class CorrItemSection implements CorrItemInterface {
    private final String title;

    public CorrItemSection(final String title){
        this.title = title;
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
        // Null description, zero time and false flags are never shown, because the adapter reads
        // only the title of a section.
        return null;
    }

    /**
     * Time of correlation.
     *
     * @return The correlation time.
     */
    @Override
    public long getCorrelationTime() {
        return 0;
    }

    /**
     * The correlation is computed of digital and analog filter.
     *
     * @return true if correlation is computed and false if not.
     */
    @Override
    public boolean isCorrelationComputed() {
        return false;
    }

    /**
     * The correlation evaluation of the logging signals is correct and reliable,
     * true on correct evaluation, false when not.
     *
     * @return True when the correlation is evaluated false if not.
     */
    @Override
    public boolean isCorrelationEvaluated() {
        return false;
    }

    /**
     * The computation of analog correlation failed.
     *
     * @return True if the camputation failed, false if not.
     */
    @Override
    public boolean isComputeAnalogCorrelationFail() {
        return false;
    }

    /**
     * The flag is true if the correlation was uploaded.
     *
     * @return true if uploaded and false if not.
     */
    @Override
    public boolean isCorrelationSentToCloud() {
        return false;
    }

    @Override
    public boolean isSection() {
        return true;
    }
}
