/*
 * Holds the object that raised a dialog close; getSource reads it under the instance lock.
 */
package de.zalderen.fast_connections.view.event;

public class DialogCloseEvent {
    private Object source;

    public DialogCloseEvent(Object source) {
        this.source = source;
    }

    public synchronized Object getSource() {
        return source;
    }
}
