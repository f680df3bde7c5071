/*
 * Callback receiving a single int action code, whose meaning is left to implementers.
 */
package de.zalderen.fast_connections.view.event;

public interface OnDialogActionEventListener {
    void onDialogAction(int action);
}
