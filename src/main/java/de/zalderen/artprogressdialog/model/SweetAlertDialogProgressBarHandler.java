/*
 * Drives a single progress dialog from any thread by turning each public call into a Message that
 * handleMessage later applies on the thread whose Looper the handler was bound to when it was
 * created. setMessage first stores the Context, title and content text; a show message then
 * records the maximum and builds the dialog through showDialog. The dialog keeps progress as a
 * fraction from 0 to 1, and progressMax converts between that fraction and the caller's integer
 * units in both directions. Most update messages are dropped while no dialog is showing, so the
 * order show, then updates, then dismiss matters.
 */
package de.zalderen.artprogressdialog.model;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import de.zalderen.artprogressdialog.view.dialog.SweetAlertDialog;

public class SweetAlertDialogProgressBarHandler extends Handler {

    /**
     * Used to build every new dialog; only a non-null value ever replaces it, so it survives a
     * reset through setMessage(null, ...).
     */
    private Context context;
    /**
     * The one live dialog, replaced on each show and set to null only by setMessage with a null
     * context.
     */
    private SweetAlertDialog pbDialog;
    // Progressbarwerte
    private static final String PROCESS_BAR_INC_VALUE = "PROCESS_BAR_INC_VALUE";
    private static final String PROCESS_BAR_MAX_VALUE = "PROCESS_BAR_MAX_VALUE";
    /**
     * The title message reuses this key, because the what code already tells title and text apart.
     */
    private static final String PROCESS_BAR_NEW_TEXT = "PROCESS_BAR_NEW_TEXT";
    // Handlerwerte
    private static final int WHAT_PROCESS_BAR_INC_VALUE = 100;
    private static final int WHAT_PROCESS_BAR_SHOW = 200;
    private static final int WHAT_PROCESS_BAR_DISMISS = 300;
    private static final int WHAT_PROCESS_BAR_SET_MAX = 400;
    private static final int WHAT_PROCESS_BAR_SET_NEW_TEXT = 500;
    private static final int WHAT_PROCESS_BAR_SET_NEW_TITLE = 600;

    /**
     * Units that make up a full bar: an increment of n adds n / progressMax to the dialog's
     * fraction. It is set from the show message, or to 100 when that message carries no maximum.
     */
    private float progressMax;

    private String dialogTitle;
    private String dialogContentText;

    /**
     * Acts at once instead of through the queue. A non-null context cancels any showing dialog and
     * stores context, title and text for the next show. A null context cancels and drops the
     * dialog but keeps the earlier context and texts.
     */
    public void setMessage(Context messageParamContext, String messageParamTitle, String messageParamContentText) {
        if (messageParamContext != null) {
            if ((pbDialog != null) && pbDialog.isShowing()) {
                pbDialog.cancel();
            }
            this.context = messageParamContext;

            this.dialogTitle = messageParamTitle;
            this.dialogContentText = messageParamContentText;
        } else {
            if ((pbDialog != null) && pbDialog.isShowing()) {
                pbDialog.cancel();
            }
            pbDialog = null;
        }
    }

    /**
     * Builds a fresh dialog from the stored fields each time, so title and text from setMessage
     * take effect only here; nothing happens until a context has been stored.
     */
    private void showDialog() {
        if (context != null) {
            // Bevor der Dialog geöffnet wird,
            // muss er geschlossen werden
            if ((pbDialog != null) && pbDialog.isShowing()) {
                pbDialog.cancel();
            }

            // Dialog erstellen
            pbDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE, false);
            // Linear bar with a fixed colour that starts empty.
            pbDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            pbDialog.getProgressHelper().setLinear(true);
            pbDialog.getProgressHelper().setInstantProgress(0f);

            if (dialogTitle != null) {
                pbDialog.setTitleText(dialogTitle);
            }

            if (dialogContentText != null) {
                pbDialog.setContentText(dialogContentText);
            }

            // Not cancelable, so the back key does not close it; the dismiss message or setMessage
            // does.
            pbDialog.setCancelable(false);
            pbDialog.show();
        }
    }


    /**
     * The whole request, maximum included, is ignored if a dialog is already showing when the
     * message is handled.
     */
    public synchronized void showProcessBarDialog(int maxValues) {
        Message msg = this.obtainMessage(WHAT_PROCESS_BAR_SHOW);
        Bundle bundle = new Bundle();
        bundle.putInt(PROCESS_BAR_MAX_VALUE, maxValues);
        msg.setData(bundle);
        this.sendMessage(msg);
    }

    public synchronized void dismissProcessBarDialog() {
        Message msg = this.obtainMessage(WHAT_PROCESS_BAR_DISMISS);
        this.sendMessage(msg);
    }

    /**
     * Queues a relative step in caller units, not an absolute position.
     */
    public synchronized void incrementProgressBy(int val) {
        Message msg = this.obtainMessage(WHAT_PROCESS_BAR_INC_VALUE);
        Bundle bundle = new Bundle();
        bundle.putInt(PROCESS_BAR_INC_VALUE, val);
        msg.setData(bundle);
        this.sendMessage(msg);
    }

    /**
     * Applied only if a dialog is showing when handled. The current fraction is not rescaled, so
     * only later steps and getProgress see the new maximum.
     */
    public synchronized void setProgressMax(int val) {
        Message msg = this.obtainMessage(WHAT_PROCESS_BAR_SET_MAX);
        Bundle bundle = new Bundle();
        bundle.putInt(PROCESS_BAR_MAX_VALUE, val);
        msg.setData(bundle);
        this.sendMessage(msg);
    }

    public synchronized void setContentText(String val) {
        if (val != null) {
            Message msg = this.obtainMessage(WHAT_PROCESS_BAR_SET_NEW_TEXT);
            Bundle bundle = new Bundle();
            bundle.putString(PROCESS_BAR_NEW_TEXT, val);
            msg.setData(bundle);
            this.sendMessage(msg);
        }
    }

    public synchronized void setTitle(String val) {
        if (val != null) {
            Message msg = this.obtainMessage(WHAT_PROCESS_BAR_SET_NEW_TITLE);
            Bundle bundle = new Bundle();
            bundle.putString(PROCESS_BAR_NEW_TEXT, val);
            msg.setData(bundle);
            this.sendMessage(msg);
        }
    }

    /**
     * Runs one message at a time on the handler's looper thread, so the queued requests touch the
     * dialog only there.
     */
    @Override
    public void handleMessage(Message msg) {
        if (msg != null) {
            switch (msg.what) {
                case WHAT_PROCESS_BAR_INC_VALUE:
                    if ((msg.getData() != null) && msg.getData().containsKey(PROCESS_BAR_INC_VALUE)) {
                        // Example: progressMax 200 and a step of 50 give 1/200 * 50 = 0.25. The
                        // step is computed before the showing check but applied only while
                        // showing.
                        float newProgessValue = (1.0f / progressMax) * msg.getData().getInt(PROCESS_BAR_INC_VALUE);

                        if (isShowing()) {
                            float progressValue = pbDialog.getProgressHelper().getProgress() + newProgessValue;
                            // Overshooting steps stop at a full bar: 0.9 + 0.25 = 1.15 becomes
                            // 1.0. With progressMax 0 a positive step is infinite, and this clamp
                            // also turns it into a full bar.
                            if (progressValue > 1.0f)
                                progressValue = 1.0f;
                            pbDialog.getProgressHelper().setInstantProgress(progressValue);
                        }
                    }
                    break;
                case WHAT_PROCESS_BAR_SHOW:
                    if (!isShowing()) {
                        if ((msg.getData() != null) && msg.getData().containsKey(PROCESS_BAR_MAX_VALUE)) {
                            this.progressMax = msg.getData().getInt(PROCESS_BAR_MAX_VALUE);
                            showDialog();
                        } else {
                            // A show message without a maximum falls back to 100 units.
                            this.progressMax = 100;
                            showDialog();
                        }
                    }
                    break;
                case WHAT_PROCESS_BAR_DISMISS:
                    // pbDialog is kept after dismiss, so getProgress and getProgressMax still
                    // report the last dialog's values.
                    if ((pbDialog != null) && pbDialog.isShowing()) {
                        pbDialog.dismiss();
                    }
                    break;
                case WHAT_PROCESS_BAR_SET_MAX:
                    if ((msg.getData() != null) && msg.getData().containsKey(PROCESS_BAR_MAX_VALUE) && isShowing()) {
                        this.progressMax = msg.getData().getInt(PROCESS_BAR_MAX_VALUE);
                    }
                    break;

                case WHAT_PROCESS_BAR_SET_NEW_TEXT:
                    if ((msg.getData() != null) && msg.getData().containsKey(PROCESS_BAR_NEW_TEXT) && isShowing()) {
                        String title = msg.getData().getString(PROCESS_BAR_NEW_TEXT);
                        pbDialog.setContentText(title);
                    }
                    break;

                case WHAT_PROCESS_BAR_SET_NEW_TITLE:
                    if ((msg.getData() != null) && msg.getData().containsKey(PROCESS_BAR_NEW_TEXT) && isShowing()) {
                        String title = msg.getData().getString(PROCESS_BAR_NEW_TEXT);
                        pbDialog.setTitleText(title);
                    }
                    break;
            }
        }
    }

    public boolean isShowing() {
        if ((pbDialog != null) && pbDialog.isShowing()) {
            return true;
        }
        return false;
    }

    public int getProgressMax() {
        // Returns 0 only before any dialog was built or after setMessage with a null context; the
        // float maximum is truncated to int.
        if (pbDialog != null) {
            return (int) progressMax;
        }

        return 0;
    }

    public int getProgress() {
        if (pbDialog != null) {
            // Inverse of the increment formula: a fraction of 0.25 with progressMax 200 gives 0.25
            // / (1/200) = 50, and the cast truncates toward zero.
            return (int) (pbDialog.getProgressHelper().getProgress() / (1.0f / progressMax));
        }
        return 0;
    }
}
