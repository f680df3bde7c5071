/*
 * Close event that carries a DayLightSavingTime value alongside the source, which the parent event
 * keeps.
 */
package de.zalderen.fast_connections.view.event;

import de.zalderen.fast_connections.model.ioDevices.bidi.summertime.DayLightSavingTime;

public class DialogDayLightTimesCloseEvent extends DialogCloseEvent {

    private DayLightSavingTime dayLightSavingTime;

    public DialogDayLightTimesCloseEvent(Object source, DayLightSavingTime dayLightSavingTime) {
        super(source);
        // The value is stored as given, with no copy or null check.
        this.dayLightSavingTime = dayLightSavingTime;
    }

    public DayLightSavingTime getDayLightSavingTime() {
        return dayLightSavingTime;
    }
}
