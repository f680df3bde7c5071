package de.zalderen.aza_oad.view.dialog;

import java.util.Calendar;

/**
 * Contains information about close event from {@link DialogDateTimePicker} like selected
 * {@link java.util.Calendar}.
 */

public class DateTimeDialogCloseEvent extends DialogCloseEvent {

    /**
     * selected {@link Calendar}
     */
    private final Calendar calendar;

    /**
     * Constructor
     *
     * @param source Object from the dialog which send the event
     * @param cal    selected {@link Calendar}
     */
    public DateTimeDialogCloseEvent(Object source, Calendar cal) {
        super(source);
        // The calendar is stored as given, not copied. The date-time picker passes its shared
        // static calendar here, so later picker activity can change it.
        calendar = cal;
    }

    /**
     * @return selected {@link Calendar}
     */
    public Calendar getCalendar() {
        return calendar;
    }

}
