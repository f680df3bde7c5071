/*
 * Wraps an item being sent together with two info texts and an icon resource chosen from the
 * item's type. The second constructor also keeps an exception and appends its message to the
 * second text. SendingListAdapter reads the texts and the icon for each row.
 */
package de.zalderen.aza_oad.model.device.adapter;

import de.zalderen.aza_oad.R;
import de.zalderen.aza_oad.model.wav.WaterCloudWaveFile;
import de.zalderen.fast_connections.model.ioDevices.bidi.logger.AcousticLogger;

public class SendingListItem
{
    private final String infoTextOne;
    private final Object realItem;

    private int iconID;

    private String infoTextTwo;
    private Exception exception;

    public SendingListItem(Object realItem, String infoTextOne, String infoTextTwo)
    {
        this.realItem = realItem;
        this.infoTextOne = infoTextOne;
        this.infoTextTwo = infoTextTwo;

        setIcon(realItem);

    }

    /**
     * For example, "Upload failed" with the message "timeout" becomes "Upload failed - timeout"; a
     * null message gives "Upload failed - null" through string concatenation.
     */
    public SendingListItem(Object realItem, Exception exception, String infoTextOne, String infoTextTwo)
    {
        this.realItem = realItem;
        this.exception = exception;
        this.infoTextOne = infoTextOne;
        this.infoTextTwo = infoTextTwo;


        setIcon(realItem);

        if (this.exception != null)
        {
            this.infoTextTwo = infoTextTwo + " - " + exception.getMessage();
        }
    }

    /**
     * A logger gets the logger icon and a wave file gets the file icon. Anything else, including
     * null, gets the cancel icon, since instanceof is false for null.
     */
    private void setIcon(Object reaItem)
    {
        if (reaItem instanceof AcousticLogger)
        {
            iconID = R.drawable.ic_logger;
        } else if (reaItem instanceof WaterCloudWaveFile)
        {
            iconID = R.drawable.ic_wav_file;
        } else
        {
            iconID = R.drawable.ic_chancel;
        }
    }

    public Object getRealItem() {
        return realItem;
    }

    public Exception getException() {
        return exception;
    }

    public String getInfoTextOne() {
        return infoTextOne;
    }

    public String getInfoTextTwo() {
        return infoTextTwo;
    }

    public int getIconID() {
        return iconID;
    }
}
