/*
 * Close event carrying the selected items as an int array beside the source.
 */
package de.zalderen.fast_connections.view.event;

public class SelectListItemDialogCloseEvent extends DialogCloseEvent {

    private int[] selectedItems;

    public SelectListItemDialogCloseEvent(Object source, int[] selectedItems) {
        super(source);
        this.selectedItems = selectedItems;
    }

    public int[] getSelectedItems() {
        // Returns the stored array itself, so a caller's changes show in this event.
        return selectedItems;
    }
}
