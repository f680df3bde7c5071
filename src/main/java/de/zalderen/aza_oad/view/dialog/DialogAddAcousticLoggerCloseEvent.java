package de.zalderen.aza_oad.view.dialog;

/**
 * Contains information about the close event when adding acoustic loggers, like serial, etc
 */

public class DialogAddAcousticLoggerCloseEvent extends DialogCloseEvent {

    /**
     * Stored as the last serial whenever a single serial is given. The lastSerial argument is then
     * ignored.
     */
    public final static int NO_SERIAL_NUMBER_SET = -999;

    /**
     * Flag to identify if only one serialnumber or a range of serialnmbers
     */
    final boolean singleSerialnumber;

    /**
     * hold the firstserialnumber
     */
    final int firstSerialnumber;

    /**
     * Hold the last serialnumber
     * if just one serialnumber is registerd lastserialnumber is set to a default value
     */
    final int lastSerialnumber;

    /**
     * Constructor
     *
     * @param source         Object from the dialog which send the event
     * @param isSingelSerial indivte if just one or a range of serialnumber is registerd
     * @param firstSerial    the first serial
     * @param lastSerial     the last serial
     */
    public DialogAddAcousticLoggerCloseEvent(Object source, boolean isSingelSerial, int firstSerial, int lastSerial) {
        super(source);
        singleSerialnumber = isSingelSerial;
        // In single mode only firstSerial counts, whatever lastSerial holds.
        if (isSingelSerial) {
            firstSerialnumber = firstSerial;
            lastSerialnumber = NO_SERIAL_NUMBER_SET;
        } else {
            // A range is normalised so first <= last. For example, 120 and 100 are stored as
            // 100..120. Equal values give a one-element range.
            if (firstSerial <= lastSerial) {
                firstSerialnumber = firstSerial;
                lastSerialnumber = lastSerial;
            } else {
                firstSerialnumber = lastSerial;
                lastSerialnumber = firstSerial;
            }
        }
    }

    /**
     * @return is flase if a range of serialnumber is registerd, otherwise if only one serialnumer is registerd it is true
     */
    public boolean isSingleSerialnumber() {
        return singleSerialnumber;
    }

    /**
     * @return the first serialnumber or the only one serialnumber (see {@link DialogAddAcousticLoggerCloseEvent#isSingleSerialnumber()}
     */
    public int getFirstSerialnumber() {
        return firstSerialnumber;
    }

    /**
     * @return the last serialnumber. If not register you got the {@link DialogAddAcousticLoggerCloseEvent#NO_SERIAL_NUMBER_SET}
     */
    public int getLastSerialnumber() {
        return lastSerialnumber;
    }
}
