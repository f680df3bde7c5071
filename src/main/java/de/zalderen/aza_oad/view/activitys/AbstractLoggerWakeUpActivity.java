/*
 * Wakes a list of acoustic loggers in two passes. checkLoggerState first tries each logger over
 * the bidirectional connection on a background thread and sorts them into goodList and badList.
 * Each logger in badList is then woken one at a time through BluetoothRealTimeDispatcher, and the
 * head of badList is always the logger in progress. The dispatcher's start, stop and fail
 * callbacks, the raw data event and the handler's message event drive that queue. Each finished
 * logger passes through handleWakeUpStopEvent, which moves it on and tells subclasses through
 * loggerWakeUpFinished and loggerWakeUpFail.
 */
package de.zalderen.aza_oad.view.activitys;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;

import de.zalderen.artprogressdialog.view.dialog.SweetAlertDialogFactory;
import de.zalderen.artprogressdialog.view.dialog.SweetWakeupDialog;
import de.zalderen.aza_oad.R;
import de.zalderen.aza_oad.model.RealTimeReceivingHandler;
import de.zalderen.aza_oad.model.bluetooth.BluetoothRealTimeDispatcher;
import de.zalderen.fast_connections.model.Exceptions.DetailExceptionMessage;
import de.zalderen.fast_connections.model.Exceptions.EmptyResultException;
import de.zalderen.fast_connections.model.Exceptions.ExceptionWrapper;
import de.zalderen.fast_connections.model.Utility;
import de.zalderen.fast_connections.model.bluetooth.BluetoothConnection;
import de.zalderen.fast_connections.model.bluetooth.InterfaceBluetoothAsynchronousEventListener;
import de.zalderen.fast_connections.model.bluetooth.InterfaceBluetoothDispatcherStates;
import de.zalderen.fast_connections.model.ioDevices.bidi.AzBiDirectConnection;
import de.zalderen.fast_connections.model.ioDevices.bidi.AzBiDirectConnectionUtility;
import de.zalderen.fast_connections.model.ioDevices.bidi.WakeUpEventItem;

import java.util.ArrayList;

public abstract class AbstractLoggerWakeUpActivity extends AbstractBluetoothActivity implements InterfaceBluetoothAsynchronousEventListener, InterfaceBluetoothDispatcherStates, RealTimeReceivingHandler.OnRealTimeReceiverMassageEventListener{
    /**
     * Loggers known to be awake. It is filled by the background check and by
     * handleWakeUpStopEvent, and this same list is what loggerWakeUpFinished receives.
     */
    private final ArrayList<AcousticLoggersWakeUpEventObject> goodList = new ArrayList<>();
    /**
     * Queue of loggers still to be woken one by one. Its first element is the logger whose wake-up
     * is running, and every callback below reads that logger through get(0).
     */
    private final ArrayList<AcousticLoggersWakeUpEventObject> badList = new ArrayList<>();
    /**
     * Dialog shown while waiting for the current logger. It is null when none was created, or
     * after dismissWeakUpDialog cancelled one that was showing.
     */
    private SweetWakeupDialog sweetWakeupDialog;

    @Override
    protected void onResume() {
        // Registering on every resume makes this screen the handler's listener again after another
        // screen has taken it over.
        RealTimeReceivingHandler.getInstance().setOnMessageEventListener(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Every pause closes the wait dialogs, but the wake-up itself is not stopped here.
        dismissWeakUpDialog();
        BluetoothRealTimeDispatcher.getInstance().stopProcessDialog();
        // Only a finishing screen lets go: a paused one still takes the wake-up result, and the
        // next screen registers in its onResume, which runs after this.
        if (isFinishing()) {
            RealTimeReceivingHandler.getInstance().setOnMessageEventListener(null);
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // A wake-up still running keeps calling back; a destroyed screen must not take those calls.
        BluetoothConnection.getInstance().removeBluetoothAsynchronousEventListener(this);
        BluetoothRealTimeDispatcher.getInstance().removeBluetoothDispatcherStatesListener(this);
        super.onDestroy();
    }

    /**
     * Opens one wake-up round for a single logger. The wait dialog comes first, then both
     * listeners are registered before the dispatcher starts, so no start or data callback can come
     * before this activity listens. The stop and fail callbacks remove the listeners again.
     */
    private void startWakUpLogger(int networkNumber) {
        startProcessDialog(Utility.getStringValue(this, R.string.pc_dialog_titel_wait), Utility.getStringValue(this, R.string.wakup_state_waite_for_logger));
        BluetoothConnection.getInstance().addBluetoothAsynchronousEventListener(this);
        BluetoothRealTimeDispatcher.getInstance().addBluetoothDispatcherStatesListener(this);
        BluetoothRealTimeDispatcher.getInstance().startLoggerWakeUp(this, networkNumber, networkNumber);
    }

    /**
     * Replaces any earlier wake-up dialog, titled with the logger label followed by a space and
     * the number; for example, funkID 12 ends the title with " 12".
     */
    private void showWeakUpDialog(final int funkID) {
        dismissWeakUpDialog();
        final String contentText = Utility.getStringValue(this, R.string.wakup_state_waite_for_logger);
        final String titelText = Utility.getStringValue(this, R.string.correlation_lable_logger) + " " + funkID;
        final String abortBtText = Utility.getStringValue(this, R.string.button_abort);

        sweetWakeupDialog = new SweetWakeupDialog(this);
        sweetWakeupDialog
                .setTitleText(titelText)
                .setContentText(contentText)
                .setCancelButtonText(abortBtText);
        // Abort only asks the dispatcher to stop. The logger keeps the awaken flag it already has,
        // which the background check set to false, so handleWakeUpStopEvent later reports it
        // through loggerWakeUpFail.
        sweetWakeupDialog.setOnCancelClickListener(new SweetWakeupDialog.OnCancelClickListener() {
            @Override
            public void onClick(SweetWakeupDialog sweetAlertDialog) {
                BluetoothRealTimeDispatcher.getInstance().stopLoggerWakeUp(AbstractLoggerWakeUpActivity.this, funkID);
            }
        })
                .show();
    }

    /**
     * Can be called any number of times: with no dialog, or with one that is no longer showing, it
     * does nothing.
     */
    private void dismissWeakUpDialog() {
        if (sweetWakeupDialog != null && sweetWakeupDialog.isShowing()) {
            sweetWakeupDialog.cancel();
            sweetWakeupDialog = null;
        }
    }

    /**
     * Finishes the logger at the head of badList and advances the queue; badList must not be
     * empty, or remove(0) throws. Example: goodList is [A] and badList is [B, C], with B marked
     * awake, so goodList becomes [A, B] and C is started. When C ends unawakened,
     * loggerWakeUpFail(C) runs, badList is empty and loggerWakeUpFinished gets [A, B]. If every
     * logger fails and goodList stays empty, only the fail calls happen.
     */
    private void handleWakeUpStopEvent() {
        AcousticLoggersWakeUpEventObject object = badList.remove(0);
        if (object.isLoggerAwaken()) {
            goodList.add(object);
        }else{
            loggerWakeUpFail(object);
        }
        if (badList.size() > 0) {
            startWakUpLogger(badList.get(0).getNetworkNumber());
        }else{
            if (goodList.size() > 0) loggerWakeUpFinished(goodList);
        }
    }

    /**Prüft alle Logger, nicht erreichbare Logger werden danach einzeln über die Badliste geweckt*/
    protected void checkLoggerState(final ArrayList<AcousticLoggersWakeUpEventObject> eventObjectArrayList) {
        // Null or empty input returns before any dialog is shown or any list is cleared.
        if (eventObjectArrayList == null) return;
        if (eventObjectArrayList.size() == 0) return;

        // The progress bar counts one step per logger, matching incrementProgressBarHandler(1) in
        // the loop.
        showProgressBarHandler(eventObjectArrayList.size());
        // Both lists are reset so that results from an earlier check do not mix into this one.
        goodList.clear();
        badList.clear();

        new AsyncTask<Void, Object, Object>() {


            @Override
            protected Object doInBackground(Void... params) {
                try{
                    for (int i = 0; i < eventObjectArrayList.size(); i++) {
                        AcousticLoggersWakeUpEventObject object = eventObjectArrayList.get(i);
                        // Stepped before the attempt, so the bar also advances for loggers that
                        // then fail.
                        incrementProgressBarHandler(1);

                        try {
                            // A call that returns without throwing counts as the logger answering;
                            // any other exception marks it for the one-by-one wake-up.
                            AzBiDirectConnectionUtility.setMeagnetOnTime(object.getNetworkNumber(), 15, 4);
                            object.setLoggerAwaken(true);
                            goodList.add(object);
                        }catch (EmptyResultException e){
                           // Caught ahead of the general handler, so an empty result ends the
                           // whole check at this logger. Loggers after it are neither tried nor
                           // queued, and onPostExecute shows the exception instead of starting any
                           // wake-up.
                           return e;
                        }catch (Exception e) {
                            object.setLoggerAwaken(false);
                            object.setCommuicationException(e);
                            badList.add(object);
                        }
                    }
                }catch (Exception exception){
                    return exception;
                }
                // null tells onPostExecute that every logger was sorted into one of the lists.
                return null;
            }

            @Override
            protected void onPostExecute(Object result) {
                dismissProgressBarHandler();
                // Runs on the main thread, so the dialogs and the sequential wake-up start from
                // here.
                if(result instanceof Exception){
                    showExceptionDialog((Exception)result);
                }else {
                    // Loggers that did not answer come first; loggerWakeUpFinished waits until
                    // handleWakeUpStopEvent has worked through all of them.
                    if (badList.size() > 0) {
                        startWakUpLogger(badList.get(0).getNetworkNumber());
                    }else if (goodList.size() > 0) {
                        loggerWakeUpFinished(goodList);
                    }else{
                        // Reached only when neither list got an entry.
                        final String titelText = Utility.getStringValue(AbstractLoggerWakeUpActivity.this, R.string.pc_dialog_titel_attention);
                        final String contentText = Utility.getStringValue(AbstractLoggerWakeUpActivity.this, R.string.dialog_download_logger_empty_result);
                        final String okBtText = "OK";
                        SweetAlertDialogFactory.showWarningDialog(AbstractLoggerWakeUpActivity.this, titelText, contentText, okBtText);
                    }
                }
            }
        }.execute();
    }


    /**über diese Methode werden die Echtzeit-Events mitgeteilt */
    @Override
    public void onRealTimeReceiverMessageEvent(RealTimeReceivingHandler.RealTimeReceiverMassageEvent realTimeReceiverMassageEvent) {
        //nur das weckevent muss hier behandelt werden
        if(realTimeReceiverMassageEvent instanceof RealTimeReceivingHandler.RealTimeReceiverLoggerWakeUpMassageEvent){
            // The result ends the wait, so the dialog closes before the outcome is recorded.
            dismissWeakUpDialog();
            RealTimeReceivingHandler.RealTimeReceiverLoggerWakeUpMassageEvent tmpEvent = (RealTimeReceivingHandler.RealTimeReceiverLoggerWakeUpMassageEvent)realTimeReceiverMassageEvent;
            // Only wake-up mode 3 counts as success; any other mode marks the logger at the head
            // of badList as not awake.
            if(tmpEvent.getWakeUpMode() == 3){
                badList.get(0).setLoggerAwaken(true);
            }else{
                badList.get(0).setLoggerAwaken(false);
            }
            // Stops by the network number carried in the event. The queue then advances in
            // handleWakeUpStopEvent, which is reached from the dispatcher's stop and fail
            // callbacks, not from here.
            BluetoothRealTimeDispatcher.getInstance().stopLoggerWakeUp(this, tmpEvent.getNetworkNumber());
        }
    }

    @Override
    public boolean asynchronousDataEvent(int eventMode, byte[] inBuf) {
        switch (eventMode) {
            // Mode 126 carries a wake-up reply as raw bytes. It is parsed here, but the result is
            // passed on as a message so that the listener registered with RealTimeReceivingHandler
            // handles it.
            case 126:
                try {
                    WakeUpEventItem item = AzBiDirectConnection.getInstance().getWakeUpEventItemFromByteArray(inBuf);
                    // A null item means the bytes held no wake-up result, so nothing is posted and
                    // the wait goes on.
                    if (item != null){
                        Message msg = RealTimeReceivingHandler.getInstance().obtainMessage(150);
                        Bundle bundle = new Bundle();
                        bundle.putInt("BUNDLE_KEY_LOGGER_WAKEUP_MODE", item.getWeakeUpResultMode());
                        // The network number comes from the head of badList, not from the received
                        // bytes.
                        bundle.putInt("BUNDLE_KEY_LOGGER_NETWORK_NUMBER", badList.get(0).getNetworkNumber());
                        msg.setData(bundle);
                        RealTimeReceivingHandler.getInstance().sendMessage(msg);
                    }
                }catch (Exception exception){
                    // Parse errors are turned into message text and posted as message 250 instead
                    // of being thrown back to the connection.
                    DetailExceptionMessage detailExceptionMessage = ExceptionWrapper.getExceptionMessage(exception, this);
                    Message msg = RealTimeReceivingHandler.getInstance().obtainMessage(250);
                    Bundle bundle = new Bundle();
                    bundle.putString("BUNDLE_KEY_STOP_RECEIVING_MESSAGE", detailExceptionMessage.getMessage());
                    bundle.putString("BUNDLE_KEY_STOP_RECEIVING_DETAIL_MESSAGE", detailExceptionMessage.getDetails());
                    msg.setData(bundle);
                    RealTimeReceivingHandler.getInstance().sendMessage(msg);
                }
                // Mode 126 is reported as handled even when parsing failed or gave no item.
                return true;
            default:
                return false;
        }
    }

    @Override
    public void realTimeEventStarted(int eventMode, boolean success) {
        switch (eventMode) {
            // Mode 112 is the wake-up start. On success the wait dialog for the head logger opens;
            // on failure the logger is marked not awake and stopped at once, so the stop callback
            // moves on to the next.
            case 112:
                stopProcessDialog();
                if(success) {
                    showWeakUpDialog(badList.get(0).getNetworkNumber());
                }else{
                    //dieser Logger ist kein endergebnis es wird sofort der nächste gestartet
                    badList.get(0).setLoggerAwaken(false);
                    BluetoothRealTimeDispatcher.getInstance().stopLoggerWakeUp(this, badList.get(0).getNetworkNumber());
                }
                return;
            // Mode 113 only closes the wait dialog and stops the current logger's wake-up; its
            // awaken flag is left as it is.
            case 113:
                stopProcessDialog();
                BluetoothRealTimeDispatcher.getInstance().stopLoggerWakeUp(this, badList.get(0).getNetworkNumber());
                return;
            default:
                return;
        }
    }



    @Override
    public void realTimeEventStartOrStopFail(int eventMode, int exceptionMode, Exception exception) {
        switch (eventMode) {
            case 112:
                stopProcessDialog();
                // Listeners are removed first, because handleWakeUpStopEvent may register them
                // again for the next logger.
                BluetoothConnection.getInstance().removeBluetoothAsynchronousEventListener(this);
                BluetoothRealTimeDispatcher.getInstance().removeBluetoothDispatcherStatesListener(this);
                // With exceptionMode -100, an empty result or a lost connection ends the whole
                // sequence: only a warning is shown, the head logger stays in badList and no
                // subclass callback runs. Any other failure just finishes this logger and carries
                // on.
                if(exceptionMode == -100){
                    if(exception instanceof EmptyResultException || !BluetoothConnection.getInstance().isDeviceConnected()){
                        //empfangen wurde kein Ergebnis, das deutet darauf hin das die Vebindung gekappt wurde, mit einer Fehlermeldung wird der Ablauf nicht korrekt weiterlaufen
                        final String titelText = Utility.getStringValue(this, R.string.pc_dialog_titel_attention);
                        final String contentText = Utility.getStringValue(this, R.string.message_bt_disconnected);
                        final String okBtText = "OK";
                        SweetAlertDialogFactory.showWarningDialog(this, titelText, contentText, okBtText);
                    }else{
                        //dieser Logger ist kein endergebnis es wird sofort der nächste gestartet
                        handleWakeUpStopEvent();
                    }
                    return;
                }else{
                    handleWakeUpStopEvent();
                    return;
                }
            default:
                return;
        }
    }

    @Override
    public void realTimeEventStopped(int eventMode, boolean success) {
        switch (eventMode) {
            case 112:
                stopProcessDialog();
                // Same order as the fail path: unregister first, then advance, since advancing may
                // start the next logger and register again.
                BluetoothConnection.getInstance().removeBluetoothAsynchronousEventListener(this);
                BluetoothRealTimeDispatcher.getInstance().removeBluetoothDispatcherStatesListener(this);
                handleWakeUpStopEvent();
                return;
            default:
                return;
        }
    }

    /**
     * Called only when goodList holds at least one logger, and it receives the goodList field
     * itself, which the next checkLoggerState clears.
     */
    protected abstract void loggerWakeUpFinished(final ArrayList<AcousticLoggersWakeUpEventObject> goodList);
    /**
     * Called once for each queued logger that ends its wake-up not awake, before the next one is
     * started.
     */
    protected abstract void loggerWakeUpFail(final AcousticLoggersWakeUpEventObject badObject);

    /**
     * Per-logger record shared by both lists; as an inner class, it needs an instance of this
     * activity to be created.
     */
    protected class AcousticLoggersWakeUpEventObject{
        public static final int TRANSMISSION_DIRECTION_READ = 1;
        public static final int TRANSMISSION_DIRECTION_WRITE = 2;
        private final int networkNumber;
        private final int serialNumber;
        private final int transmissionDirection;
        private final boolean useDate;
        private boolean loggerAwaken;
        private Exception commuicationException;
        private boolean programmingFail;

        public AcousticLoggersWakeUpEventObject(int transmissionDirection, boolean useError, boolean useDate, int serialNumber, int networkNumber) {
            // The second constructor argument only sets the starting awaken flag, which the check
            // and the wake-up later overwrite.
            this.loggerAwaken = useError;
            this.networkNumber = networkNumber;
            this.serialNumber = serialNumber;
            this.transmissionDirection = transmissionDirection;
            this.useDate = useDate;
            // Starts as true; only setProgrammingFail can set it to false.
            this.programmingFail = true;
        }

        public boolean isLoggerAwaken() {
            return loggerAwaken;
        }

        public int getNetworkNumber() {
            return networkNumber;
        }

        public int getSerialNumber() {
            return serialNumber;
        }

        public int getTransmissionDirection() {
            return transmissionDirection;
        }

        public boolean isUseDate() {
            return useDate;
        }

        public void setLoggerAwaken(boolean loggerAwaken){
            this.loggerAwaken = loggerAwaken;
        }

        public Exception getCommuicationException() {
            return commuicationException;
        }

        public void setCommuicationException(Exception execption) {
            // A non-null exception sets programmingFail to true; null leaves it unchanged.
            if(execption != null)programmingFail = true;
            this.commuicationException = execption;
        }

        public boolean isProgrammingFail() {
            return programmingFail;
        }

        public void setProgrammingFail(boolean programmingFail) {
            this.programmingFail = programmingFail;
        }
    }

}
