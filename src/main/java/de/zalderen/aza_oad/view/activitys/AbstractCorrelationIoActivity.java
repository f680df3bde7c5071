/*
 * Base activity that lists acoustic loggers in an adapter and, before clock synchronization, makes
 * sure each selected logger is awake. checkLoggerState sorts the chosen entries on a background
 * thread: entries without a correlation program are opened directly and go to goodList, and those
 * whose direct access throws go to badList. badList then acts as a queue whose head,
 * badList.get(0), is the logger currently being woken over Bluetooth. startWakUpLogger registers
 * this activity as listener, and the dispatcher and data callbacks (ID 112, opcode 126, handler
 * events) report progress until handleWakeUpStopEvent drops the head and starts the next wake-up
 * or hands goodList to startClockSynchronization. Separately, loggers announced by the real-time
 * receiver can be added to the list after a yes/no prompt, with addLoggerFlag allowing only one
 * prompt at a time.
 */
package de.zalderen.aza_oad.view.activitys;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;

import de.zalderen.artprogressdialog.view.dialog.SweetAlertDialog;
import de.zalderen.artprogressdialog.view.dialog.SweetAlertDialogFactory;
import de.zalderen.artprogressdialog.view.dialog.SweetWakeupDialog;
import de.zalderen.aza_oad.R;
import de.zalderen.aza_oad.model.RealTimeReceivingHandler;
import de.zalderen.aza_oad.model.bluetooth.BluetoothRealTimeDispatcher;
import de.zalderen.aza_oad.view.correlation.EntryAdapter;
import de.zalderen.aza_oad.view.correlation.SectionItem;
import de.zalderen.fast_connections.model.Exceptions.DetailExceptionMessage;
import de.zalderen.fast_connections.model.Exceptions.EmptyResultException;
import de.zalderen.fast_connections.model.Exceptions.ExceptionWrapper;
import de.zalderen.fast_connections.model.Utility;
import de.zalderen.fast_connections.model.bluetooth.BluetoothConnection;
import de.zalderen.fast_connections.model.ioDevices.bidi.AzBiDirectConnection;
import de.zalderen.fast_connections.model.ioDevices.bidi.AzBiDirectConnectionUtility;
import de.zalderen.fast_connections.model.ioDevices.bidi.EntryItem;
import de.zalderen.fast_connections.model.ioDevices.bidi.WakeUpEventItem;
import de.zalderen.fast_connections.model.ioDevices.bidi.logger.AcousticLogger;

import java.util.ArrayList;

abstract class AbstractCorrelationIoActivity extends AbstractDriveByActivity {

    /**
     * Backs the logger list; every change to goodList, badList or entries is followed by
     * notifyDataSetChanged so awaken flags shown in the list stay current.
     */
    protected EntryAdapter entryAdapter;
    /**
     * Section that newly received loggers are added under; built in onCreate and the only section
     * registered with the adapter there.
     */
    protected SectionItem newSectionItem;
    protected SectionItem wrongFirmwareSectionItem;
    protected SectionItem wrongHardwareSectionItem;

    /**
     * Lock for addLoggerFlag, which is read and written from the receiver event path and from
     * dialog callbacks.
     */
    private final Object addLoggerMutex = new Object();
    /**
     * True while a new-logger prompt is pending, so further new-logger events are ignored until
     * the user answers or the logger is rejected.
     */
    private boolean addLoggerFlag;

    /**
     * Loggers known to be awake; passed to startClockSynchronization once badList is empty.
     */
    private final ArrayList<EntryItem> goodList = new ArrayList<>();
    /**
     * Queue of loggers still to be woken over Bluetooth; index 0 is the one in progress and is
     * read by all wake-up callbacks, so it must not be emptied while a wake-up runs.
     */
    private final ArrayList<EntryItem> badList = new ArrayList<>();

    private SweetWakeupDialog sweetWakeupDialog;

    /**
     * Starts a Bluetooth wake-up for one logger. Listeners are added before the dispatcher starts
     * so its state callbacks and opcode 126 data reach this activity; the ID 112 callbacks remove
     * them again.
     */
    private void startWakUpLogger(int networkNumber) {

        String title = Utility.getStringValue(this, R.string.pc_dialog_titel_wait);
        String message = Utility.getStringValue(this, R.string.wakup_state_waite_for_logger);

        startProcessDialog(title, message);

        BluetoothConnection.getInstance().addBluetoothAsynchronousEventListener(this);
        BluetoothRealTimeDispatcher.getInstance().addBluetoothDispatcherStatesListener(this);
        BluetoothRealTimeDispatcher.getInstance().startLoggerWakeUp(this, networkNumber, networkNumber);
    }

    /**
     * Reads the prompt flag under addLoggerMutex.
     */
    public boolean isAddLoggerFlag() {
        synchronized (addLoggerMutex) {
            return addLoggerFlag;
        }
    }

    /**
     * Writes the prompt flag under addLoggerMutex.
     */
    public void setAddLoggerFlag(boolean addLoggerFlag) {
        synchronized (addLoggerMutex) {
            this.addLoggerFlag = addLoggerFlag;
        }
    }

    /**
     * Shows the waiting dialog for the logger being woken; any earlier dialog is dismissed first
     * so only one reference is held. Abort asks the dispatcher to stop the wake-up for this
     * funkID, whose result comes back through the ID 112 stop or fail callbacks that advance the
     * queue.
     */
    private void showWeakUpDialog(final int funkID) {

        dismissWeakUpDialog();

        String message = Utility.getStringValue(this, R.string.wakup_state_waite_for_logger);
        String title = Utility.getStringValue(this, R.string.correlation_lable_logger) + ' ' + funkID;
        String cancelText = Utility.getStringValue(this, R.string.button_abort);

        this.sweetWakeupDialog = new SweetWakeupDialog(this);

        this.sweetWakeupDialog.setTitleText(title)
                .setContentText(message)
                .setCancelButtonText(cancelText);

        this.sweetWakeupDialog.setOnCancelClickListener(new SweetWakeupDialog.OnCancelClickListener() {
            @Override
            public void onClick(SweetWakeupDialog sweetWakeupDialog) {
                BluetoothRealTimeDispatcher.getInstance().stopLoggerWakeUp(AbstractCorrelationIoActivity.this, funkID);
            }
        }).show();
    }

    /**
     * Cancels and forgets the dialog only when it is showing; a dialog that is no longer showing
     * keeps its reference until the next call.
     */
    private void dismissWeakUpDialog() {
        if (this.sweetWakeupDialog != null && this.sweetWakeupDialog.isShowing()) {
            this.sweetWakeupDialog.cancel();
            this.sweetWakeupDialog = null;
        }
    }

    /**
     * Finishes the head of badList and advances the queue; badList must not be empty here, since
     * remove(0) would throw. Example: badList [A, B] with A awakened moves A to goodList and
     * starts waking B; when B finishes unawakened, badList is empty and startClockSynchronization
     * gets [A].
     */
    private void handleWakeUpStopEvent() {

        EntryItem entryItem = badList.remove(0);

        if (entryItem.isLoggerAwaken()) {
            goodList.add(entryItem);
        }

        if (badList.size() > 0) {
            startWakUpLogger(badList.get(0).getLoggerNetworkNumber());
        } else if (goodList.size() > 0) {
            startClockSynchronization(goodList);
        }

        entryAdapter.notifyDataSetChanged();
    }


    /**
     * Sorts entryItems into goodList and badList off the UI thread, then decides the next step in
     * onPostExecute. Both lists are cleared first so results of a previous run are not mixed in.
     */
    protected void checkLoggerState(final ArrayList<EntryItem> entryItems) {

        showProgressBarHandler(entryAdapter.getCount());
        goodList.clear();
        badList.clear();

        new AsyncTask<Void, Object, Object>() {
            @Override
            protected Object doInBackground(Void... params) {

                EntryItem entryItem;

                try {

                    // A null or empty list leaves both lists empty, which ends in the empty-result
                    // warning below.
                    if (entryItems != null && entryItems.size() > 0) {
                        for (int i = 0; i < entryItems.size(); i++) {

                            entryItem = entryItems.get(i);

                            //Befülle Progress Handler für einen neuen Logger.
                            incrementProgressBarHandler(1);

                            try {

                                // Only entries without a correlation program are touched, so
                                // entries that already have one end up in neither list.
                                if (!entryItem.isCorrelationProgrammed()) {
                                    // Es ist kein Korrelationsprogramm vorhanden. Also können wir einen direkten
                                    // Zugriff auf den Logger ermöglichen.
                                    AzBiDirectConnectionUtility.setMeagnetOnTime(entryItem.getLoggerNetworkNumber(), 15, 4);
                                    entryItem.setLoggerAwaken(true);
                                    goodList.add(entryItem);
                                }
                            } catch (EmptyResultException emptyResultException) {
                                // An EmptyResultException aborts the whole loop and is shown as an
                                // error instead of queueing the logger for wake-up.
                                return emptyResultException;
                            } catch (Exception e) {
                                // Any other failure means direct access did not work, so the
                                // logger is queued for a Bluetooth wake-up.
                                entryItem.setLoggerAwaken(false);
                                badList.add(entryItem);
                            }
                        }
                    }
                } catch (Exception exception) {
                    // Catches failures outside the per-entry try, such as in the progress update.
                    return exception;
                }
                return null;
            }

            @Override
            protected void onPostExecute(Object remObject) {

                dismissProgressBarHandler();
                entryAdapter.notifyDataSetChanged();

                if (remObject instanceof Exception) {
                    showExceptionDialog((Exception) remObject);
                } else if (badList.size() > 0) {
                    startWakUpLogger(badList.get(0).getLoggerNetworkNumber());
                } else if (goodList.size() > 0) {
                    startClockSynchronization(goodList);
                } else {

                    String titel = Utility.getStringValue(AbstractCorrelationIoActivity.this, R.string.pc_dialog_titel_attention);
                    String message = Utility.getStringValue(AbstractCorrelationIoActivity.this, R.string.dialog_download_logger_empty_result);

                    SweetAlertDialogFactory.showWarningDialog(AbstractCorrelationIoActivity.this, titel, message, "OK");
                }
            }
        }.execute();
    }

    /**
     * Adds a received logger under the given section; does nothing if the section field is not yet
     * created or the argument is null.
     */
    protected void addAcousticLogger(final SectionItem newSectionItem, final EntryItem entryItem) {

        if (this.newSectionItem == null || newSectionItem == null) {
            return;
        }

        entryAdapter.addEntryItem(newSectionItem, entryItem);

        entryAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle instance) {

        super.onCreate(instance);

        newSectionItem = new SectionItem(0, -1,
                Utility.getStringValue(this, R.string.abstract_correlatio_io_group_head_line));

        wrongFirmwareSectionItem = new SectionItem(4, -2,
                Utility.getStringValue(this, R.string.correlation_group_titel_old_firmware));

        wrongHardwareSectionItem = new SectionItem(5, -3,
                Utility.getStringValue(this, R.string.correlation_group_titel_old_hardware));

        //Initialization ListView`s
        entryAdapter = new EntryAdapter(this, Utility.getStringValue(this, R.string.correlation_lable_logger));
        entryAdapter.addSectionItem(newSectionItem);
    }

    @Override
    protected void onResume() {

        super.onResume();
        // Clears a prompt flag possibly left set when the activity was paused, so new-logger
        // events are handled again.
        addLoggerFlag = false;

    }

    @Override
    public void onRealTimeReceiverMessageEvent(RealTimeReceivingHandler.RealTimeReceiverMassageEvent event) {

        // New-logger events: the flag is set before any check, and every exit path clears it
        // again, directly or after the dialog answer.
        if (event instanceof RealTimeReceivingHandler.RealTimeReceiverReceivingNewLoggerEvent) {

            if (!isAddLoggerFlag()) {

                setAddLoggerFlag(true);

                AcousticLogger newLogger = ((RealTimeReceivingHandler.RealTimeReceiverReceivingNewLoggerEvent) event).getAcousticLogger();

                // Loggers with a network number below 5000, or a null logger, are ignored.
                if (newLogger != null && newLogger.getNetworkNumber() >= 5000) {

                    newLogger.updateLeakstate();

                    final int funkID = (int) newLogger.getNetworkNumber();
                    // The entry takes its transmission direction from newSectionItem, the section
                    // it will be added to.
                    final EntryItem entryItem = new EntryItem(newSectionItem.getTransmissionDirection(), newLogger.getSerialNumber(),
                            funkID, newLogger.getLeakState());

                    // Loggers already in the adapter are not offered again.
                    if (entryAdapter != null && !entryAdapter.containsEntryItem(entryItem)) {

                        String yesButtonTitel = Utility.getStringValue(this, R.string.button_yes);
                        String noButtonTitel = Utility.getStringValue(this, R.string.button_no);
                        String messageTemplate = Utility.getStringValue(this, R.string.abstract_correlatio_io_logger_used);

                        // The placeholder is filled by plain text replacement, so the template
                        // must contain exactly "%1$d"; for network number 5012 it becomes "5012".
                        String message = messageTemplate.replace("%1$d", Long.toString(newLogger.getNetworkNumber()));

                        SweetAlertDialogFactory.showYesNoDialog(this, "", message, yesButtonTitel, noButtonTitel, new SweetAlertDialogFactory.OnYesNoClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog, int which) {
                                // Only the positive button adds the logger; any answer releases
                                // the flag.
                                switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        addAcousticLogger(newSectionItem, entryItem);
                                        break;
                                }
                                setAddLoggerFlag(false);
                            }
                        });

                    } else {
                        setAddLoggerFlag(false);
                    }
                } else {
                    setAddLoggerFlag(false);
                }
            }
        } else if (event instanceof RealTimeReceivingHandler.RealTimeReceiverLoggerWakeUpMassageEvent) {

            // Wake-up result events come from the message 150 posted in asynchronousDataEvent.
            // Mode 3 is the only value that marks the head of badList as awake; afterwards the
            // wake-up is stopped, and the resulting stop callback advances the queue.
            dismissWeakUpDialog();
            final RealTimeReceivingHandler.RealTimeReceiverLoggerWakeUpMassageEvent wakeUpEvent = (RealTimeReceivingHandler.RealTimeReceiverLoggerWakeUpMassageEvent) event;

            if (wakeUpEvent.getWakeUpMode() == 3) {
                badList.get(0).setLoggerAwaken(true);
            } else {
                badList.get(0).setLoggerAwaken(false);
            }

            BluetoothRealTimeDispatcher.getInstance().stopLoggerWakeUp(AbstractCorrelationIoActivity.this, wakeUpEvent.getNetworkNumber());
        }
    }


    //*************************************************************************************************
    //
    // Methoden wird aufgerufen wenn ein asynchroner Bluetooth event eintrifft, der nicht vom Paket
    // entfernt wurde.
    //
    //*************************************************************************************************
    @Override
    public boolean asynchronousDataEvent(int opCode, byte[] receivedData) {

        // Opcode 126 is consumed here whether or not parsing succeeds; other opcodes go to the
        // parent class.
        if (opCode == 126) {

            try {

                WakeUpEventItem wakeUpEventItem = AzBiDirectConnection.getInstance().getWakeUpEventItemFromByteArray(receivedData);

                if (wakeUpEventItem != null) {

                    // The message carries the parsed result mode and the network number of the
                    // current badList head, not a number taken from receivedData.
                    Message message = RealTimeReceivingHandler.getInstance().obtainMessage(150);
                    Bundle data = new Bundle();
                    data.putInt("BUNDLE_KEY_LOGGER_WAKEUP_MODE", wakeUpEventItem.getWeakeUpResultMode());
                    data.putInt("BUNDLE_KEY_LOGGER_NETWORK_NUMBER", badList.get(0).getLoggerNetworkNumber());
                    message.setData(data);
                    RealTimeReceivingHandler.getInstance().sendMessage(message);
                }
            } catch (Exception exception) {
                // Parsing errors are forwarded to the handler as message 250 with text and details
                // instead of being thrown into the Bluetooth layer.
                DetailExceptionMessage exceptionMessage = ExceptionWrapper.getExceptionMessage(exception, this);
                Message errorMessage = RealTimeReceivingHandler.getInstance().obtainMessage(250);
                Bundle data = new Bundle();
                data.putString("BUNDLE_KEY_STOP_RECEIVING_MESSAGE", exceptionMessage.getMessage());
                data.putString("BUNDLE_KEY_STOP_RECEIVING_DETAIL_MESSAGE", exceptionMessage.getDetails());
                errorMessage.setData(data);
                RealTimeReceivingHandler.getInstance().sendMessage(errorMessage);
            }
            return true;
        } else {
            return super.asynchronousDataEvent(opCode, receivedData);
        }
    }

    /**
     * Diese Methode ist die Callback rutine, die vom BluetoothRealTimeDispatcher aufgerufen wird,
     * wenn das Bluetooth signal die realTimeEventStart Signalisiert.
     */
    @Override
    public void realTimeEventStarted(int callFromID, boolean type) {

        // ID 112 is the wake-up started by startWakUpLogger: on success the waiting dialog is
        // shown for the head logger, on failure the head is marked unawakened and the wake-up
        // stopped at once.
        if (callFromID == 112) {

            stopProcessDialog();

            if (type) {

                // Es wurde der Rücksprung signal empfangen und
                // die Funkkommunikation war erfolgreich.
                showWeakUpDialog(badList.get(0).getLoggerNetworkNumber());
            } else {

                //Der Logger konnte nicht erreicht werden.
                // Beende die Kommunikation mit dem Laufzeitempfänger.
                // Im BluetoothRealTimeDispatcheronTheRealTimeEventStopped wird
                // die nächste funkaktion gestartet.
                badList.get(0).setLoggerAwaken(false);
                BluetoothRealTimeDispatcher.getInstance().stopLoggerWakeUp(this, badList.get(0).getLoggerNetworkNumber());
            }
        } else if (callFromID == 113) {
            stopProcessDialog();
            BluetoothRealTimeDispatcher.getInstance().stopLoggerWakeUp(AbstractCorrelationIoActivity.this, badList.get(0).getLoggerNetworkNumber());
        } else {
            super.realTimeEventStarted(callFromID, type);
        }
    }

    /**
     * Wenn bei der Bluetoothübertragung ein Fehler aufgetreten ist oder wenn die Endgeräteverbindung
     * abgebrochen wurde,
     */
    @Override
    public void realTimeEventStartOrStopFail(int callFromID, int state, Exception exception) {

        // Listener removal mirrors the registration in startWakUpLogger, so the next wake-up can
        // add them again.
        if (callFromID == 112) {

            stopProcessDialog();

            BluetoothConnection.getInstance().removeBluetoothAsynchronousEventListener(this);
            BluetoothRealTimeDispatcher.getInstance().removeBluetoothDispatcherStatesListener(this);

            // State -100 with an empty result or a lost connection shows a warning and returns
            // without advancing, so the head stays in badList and no clock synchronization starts.
            if (state == -100) {

                if ((exception instanceof EmptyResultException) || !BluetoothConnection.getInstance().isDeviceConnected()) {
                    // Zeige eine Fehlermeldung.
                    String titel = Utility.getStringValue(AbstractCorrelationIoActivity.this, R.string.pc_dialog_titel_attention);
                    String messageBtDisconnected = Utility.getStringValue(AbstractCorrelationIoActivity.this, R.string.message_bt_disconnected);
                    SweetAlertDialogFactory.showWarningDialog(AbstractCorrelationIoActivity.this, titel, messageBtDisconnected, "OK");
                    return;
                }
            }

            // Starte die nächste Funkaktion.
            handleWakeUpStopEvent();
        } else {
            super.realTimeEventStartOrStopFail(callFromID, state, exception);
        }
    }

    /**
     * Diese Methode ist die Callback rutine, die vom BluetoothRealTimeDispatcher aufgerufen wird,
     * wenn das Bluetooth signal die realTimeEventStop Signalisiert.
     */
    @Override
    public void realTimeEventStopped(int callFromID, boolean isStop) {

        // End of a wake-up with ID 112: listeners are removed before handleWakeUpStopEvent,
        // because that call may start the next wake-up, which adds them again.
        if (callFromID == 112) {

            stopProcessDialog();

            //Starte eine neue WakeUp-Funkaktion
            BluetoothConnection.getInstance().removeBluetoothAsynchronousEventListener(this);
            BluetoothRealTimeDispatcher.getInstance().removeBluetoothDispatcherStatesListener(this);

            handleWakeUpStopEvent();

        } else {
            super.realTimeEventStopped(callFromID, isStop);
        }
    }

    /**
     * Receives the activity's own goodList instance, which checkLoggerState clears at its next
     * run.
     */
    abstract protected void startClockSynchronization(ArrayList<EntryItem> entryItems);
}
