/*
 * Callback that hands the entered text to a listener as one String.
 */
package de.zalderen.fast_connections.view.event;

public interface OnDialogInputEventListener {
    void onInputEvent(String text);
}
