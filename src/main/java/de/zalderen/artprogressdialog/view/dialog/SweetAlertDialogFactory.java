/*
 * Builds SweetAlertDialog instances from a type constant plus title, content and button texts, and
 * shows each one at once; no dialog is returned to the caller. Private create methods do the
 * building. The plain OK builder is the base, and the detail and yes/no builders extend it with a
 * cancel button, while the listener variant of the OK builder wraps the caller's callback. Public
 * show methods only pick the type constant and pass their arguments through. Every wrapping click
 * handler cancels the dialog before calling back, so callers never close it themselves.
 */
package de.zalderen.artprogressdialog.view.dialog;

import android.content.Context;

public abstract class SweetAlertDialogFactory {

    /**
     * The caller's listener is wrapped rather than installed directly, so the dialog is cancelled
     * before it runs. A null listener throws NullPointerException only when the confirm button is
     * pressed.
     */
    private static SweetAlertDialog createOKDialog(int alertTyp, Context context, String titelText, String contentText, String okButtonText, final SweetAlertDialog.OnSweetClickListener onConfirmClickListener) {
        SweetAlertDialog alertDialog = new SweetAlertDialog(context, alertTyp, true)
                .setConfirmText(okButtonText)
                .setTitleText(titelText)
                .setContentText(contentText)
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        // Cancel comes first, so the callback receives a dialog that is already
                        // cancelled.
                        sweetAlertDialog.cancel();
                        onConfirmClickListener.onClick(sweetAlertDialog);
                    }
                });
        return alertDialog;
    }

    /**
     * No click listener is set here, so the confirm button keeps whatever default SweetAlertDialog
     * gives it.
     */
    private static SweetAlertDialog createOKDialog(int alertTyp, Context context, String titelText, String contentText, String okButtonText) {
        return new SweetAlertDialog(context, alertTyp, true)
                .setConfirmText(okButtonText)
                .setTitleText(titelText)
                .setContentText(contentText);
    }

    /**
     * Turns the cancel button into a details button: pressing it cancels this dialog and opens a
     * second one with the detail title and text. That second dialog reuses okButtonText for its
     * confirm button and gets no listener of its own.
     */
    private static SweetAlertDialog createDetailDialog(int alertType, final Context context, String titelText, String contentText, final String detailTitelText, final String detailText, final String okButtonText, String deatailButtonText) {
        SweetAlertDialog alertDialog = createOKDialog(alertType, context, titelText, contentText, okButtonText).setCancelText(deatailButtonText)
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.cancel();
                        // Uses the two-argument constructor, so no alert type is passed; context
                        // and the texts are final so this listener can capture them.
                        new SweetAlertDialog(context, true)
                                .setTitleText(detailTitelText)
                                .setContentText(detailText)
                                .setConfirmText(okButtonText).show();
                    }
                });
        return alertDialog;
    }

    /**
     * Both buttons report to one listener, which tells them apart by BUTTON_POSITIVE for confirm
     * and BUTTON_NEGATIVE for cancel. The confirm handler set here replaces none, because the
     * five-argument OK builder sets no listener.
     */
    private static SweetAlertDialog createYesNoDialog(int alertType, Context context, String titelText, String contentText, String yesButtonText, String noButtonText, final OnYesNoClickListener yesNoClickListener) {
        SweetAlertDialog dialog = createOKDialog(alertType, context, titelText, contentText, yesButtonText)
                .setCancelText(noButtonText)
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.cancel();
                        yesNoClickListener.onClick(sweetAlertDialog, OnYesNoClickListener.BUTTON_NEGATIVE);
                    }
                }).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.cancel();
                        yesNoClickListener.onClick(sweetAlertDialog, OnYesNoClickListener.BUTTON_POSITIVE);
                    }
                });
        return dialog;
    }

    /**
     * Each public show method pairs one alert type with one builder and calls show() straight
     * away. Variants that take a listener go through the wrapping OK builder.
     */
    public static void showOkDialog(Context context, String titelText, String contentText, String okButtonText) {

        createOKDialog(SweetAlertDialog.NORMAL_TYPE,
                context,
                titelText,
                contentText,
                okButtonText).show();
    }

    public static void showOkDialog(Context context, String titelText, String contentText, String okButtonText, SweetAlertDialog.OnSweetClickListener onConfirmClickListener) {

        createOKDialog(SweetAlertDialog.NORMAL_TYPE,
                context,
                titelText,
                contentText,
                okButtonText,
                onConfirmClickListener).show();
    }

    public static void showWarningDialog(Context context, String titelText, String contentText, String okButtonText) {

        createOKDialog(SweetAlertDialog.WARNING_TYPE,
                context,
                titelText,
                contentText,
                okButtonText).show();
    }

    public static void showWarningDialog(Context context, String titelText, String contentText, String okButtonText, SweetAlertDialog.OnSweetClickListener onConfirmClickListener) {

        createOKDialog(SweetAlertDialog.WARNING_TYPE,
                context,
                titelText,
                contentText,
                okButtonText,
                onConfirmClickListener).show();
    }

    public static void showErrorDialog(Context context, String titelText, String contentText, String okButtonText) {
        createOKDialog(SweetAlertDialog.ERROR_TYPE,
                context,
                titelText,
                contentText,
                okButtonText).show();
    }

    public static void showErrorDialog(Context context, String titelText, String contentText, String okButtonText, SweetAlertDialog.OnSweetClickListener onConfirmClickListener) {
        createOKDialog(SweetAlertDialog.ERROR_TYPE,
                context,
                titelText,
                contentText,
                okButtonText,
                onConfirmClickListener).show();
    }

    public static void showSuccessDialog(Context context, String titelText, String contentText, String okButtonText) {
        createOKDialog(SweetAlertDialog.SUCCESS_TYPE,
                context,
                titelText,
                contentText,
                okButtonText).show();
    }

    public static void showSuccessDialog(Context context, String titelText, String contentText, String okButtonText, SweetAlertDialog.OnSweetClickListener onConfirmClickListener) {
        createOKDialog(SweetAlertDialog.SUCCESS_TYPE,
                context,
                titelText,
                contentText,
                okButtonText,
                onConfirmClickListener).show();
    }

    /**
     * In this class only the error and warning types have a detail variant.
     */
    public static void showErrorDetailDialog(Context context, String titelText, String contentText, String detailTitelText, String detailText, String okButtonText, String deatailButtonText) {
        createDetailDialog(SweetAlertDialog.ERROR_TYPE,
                context,
                titelText,
                contentText,
                detailTitelText,
                detailText,
                okButtonText,
                deatailButtonText).show();
    }

    public static void showWarningDetailDialog(Context context, String titelText, String contentText, String detailTitelText, String detailText, String okButtonText, String deatailButtonText) {
        createDetailDialog(SweetAlertDialog.WARNING_TYPE,
                context,
                titelText,
                contentText,
                detailTitelText,
                detailText,
                okButtonText,
                deatailButtonText).show();
    }

    /**
     * yesNoClickListener must be non-null by the time either button is pressed, since both
     * handlers call it without a check.
     */
    public static void showErrorYesNoDialog(Context context, String titelText, String contentText, String yesButtonText, String noButtonText, final OnYesNoClickListener yesNoClickListener) {
        createYesNoDialog(SweetAlertDialog.ERROR_TYPE,
                context,
                titelText,
                contentText,
                yesButtonText,
                noButtonText,
                yesNoClickListener)
                .show();
    }

    public static void showWarningYesNoDialog(Context context, String titelText, String contentText, String yesButtonText, String noButtonText, final OnYesNoClickListener yesNoClickListener) {
        createYesNoDialog(SweetAlertDialog.WARNING_TYPE,
                context,
                titelText,
                contentText,
                yesButtonText,
                noButtonText,
                yesNoClickListener)
                .show();
    }

    public static void showSuccessYesNoDialog(Context context, String titelText, String contentText, String yesButtonText, String noButtonText, final OnYesNoClickListener yesNoClickListener) {
        createYesNoDialog(SweetAlertDialog.SUCCESS_TYPE,
                context,
                titelText,
                contentText,
                yesButtonText,
                noButtonText,
                yesNoClickListener)
                .show();

    }

    public static void showYesNoDialog(Context context, String titelText, String contentText, String yesButtonText, String noButtonText, OnYesNoClickListener yesNoClickListener) {
        createYesNoDialog(SweetAlertDialog.NORMAL_TYPE,
                context,
                titelText,
                contentText,
                yesButtonText,
                noButtonText,
                yesNoClickListener)
                .show();
    }

    /**
     * Callback for the yes/no dialogs that receives the dialog and the button pressed.
     */
    public interface OnYesNoClickListener {
        /**
         * Same values as Android's DialogInterface.BUTTON_NEGATIVE and BUTTON_POSITIVE, so which
         * can be compared against either set.
         */
        public static final int BUTTON_NEGATIVE = -2;
        public static final int BUTTON_POSITIVE = -1;

        void onClick(SweetAlertDialog dialogInterface, int which);
    }

}
