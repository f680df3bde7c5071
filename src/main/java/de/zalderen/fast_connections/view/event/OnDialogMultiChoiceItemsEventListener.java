/*
 * Callback receiving selections as a boxed Integer array, unlike SelectListItemDialogCloseEvent's
 * int array.
 */
package de.zalderen.fast_connections.view.event;

public interface OnDialogMultiChoiceItemsEventListener {
    void onMultiChoice(Integer[] selectedItems);
}
