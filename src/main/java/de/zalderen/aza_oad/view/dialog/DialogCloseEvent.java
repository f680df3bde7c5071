package de.zalderen.aza_oad.view.dialog;

/**
 * Container to context informations from {@link DialogCloseEvent}
 */

public class DialogCloseEvent {

    /**
     * Source from event
     */
    private final Object source;

    /**
     * Constructor
     *
     * @param source Object from the dialog which send the event
     */
    public DialogCloseEvent(Object source) {
        // May be null. The date-time picker always passes null here.
        this.source = source;
    }

    /**
     * @return the {@link DialogCloseEvent#source}
     */
    public synchronized Object getSource() {
        return source;
    }

}
