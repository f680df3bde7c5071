package de.zalderen.aza_oad.view.dialog;

/**
 * This interface must be implemented in order to call a
 * dialog and receive the closing event of this dialog.
 */
public interface InterfaceDialogCloseEvent {
    /**
     * This method is called as a callback method when
     * the dialog is closed by either OK or Cancel.
     * @param event The closing event with additional information.
     */
    void actionPreformedDialogCloveEvent(DialogCloseEvent event);

    /**
     * This method is called as a callback method when
     * the dialog was aborted.
     */
    void actionPreformedDialogCancelEvent();
}
