/*
 * Callback pair: one method receives a close event, the other a cancel with no data.
 */
package de.zalderen.fast_connections.view.event;

public interface OnDialogCloseEventListener {

    void onDialogCloseEvent(DialogCloseEvent event);

    void onDialogCancelEvent();
}
