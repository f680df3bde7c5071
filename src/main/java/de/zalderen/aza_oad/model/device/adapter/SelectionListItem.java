/*
 * Holds a measurement date and group number together with a display title that is built once in
 * the constructor. The selection adapter shows that title as list text.
 */
package de.zalderen.aza_oad.model.device.adapter;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class SelectionListItem
{
    /**
     * Both fields are shared by all instances; the constructor sets the calendar time just before
     * formatting, so titles use the default locale's date style.
     */
    private static final DateFormat dateFormat = SimpleDateFormat.getDateInstance();
    private static final Calendar calendar = Calendar.getInstance();

    private final long measurementDate;
    private final int groupNumber;
    private final String listTitel;

    public SelectionListItem(long measrementDate, int groupNumber, String groupLableString)
    {
        this.measurementDate = measrementDate;
        this.groupNumber = groupNumber;

        calendar.setTimeInMillis(measrementDate);

        // For example, label "Group" and number 3 give "Group 3 - " followed by the formatted
        // measurement date.
        listTitel = groupLableString + " " + groupNumber + " - " + dateFormat.format(calendar.getTime());
    }

    public long getMeasurementDate() {
        return measurementDate;
    }

    public int getGroupNumber() {
        return groupNumber;
    }

    public String getListTitel() {
        return listTitel;
    }
}
