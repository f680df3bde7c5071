/*
 * Drives the firmware update of acoustic loggers through a service master over Bluetooth. The
 * chosen update is first written to the service master. Then each selected logger not yet marked
 * updated is contacted, woken if it does not answer, checked against the update's hardware and
 * software ranges, and flashed one at a time. Two queues carry the loggers through these stages:
 * badList holds loggers still to be woken, and the wake-up callbacks act on its head; goodList
 * holds loggers ready to flash, and the next transfer result belongs to its head. Wake-up runs as
 * an asynchronous real-time mode whose start, stop, failure and data callbacks each act on the
 * head of badList, and the stop and most failure paths pop it. Flashing reads the logger's
 * settings, starts the update, waits, verifies the new software version and writes the saved
 * settings back before the next goodList entry starts.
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
import de.zalderen.aza_oad.model.AcousticLoggersSelectedEventObject;
import de.zalderen.aza_oad.model.RealTimeReceivingHandler;
import de.zalderen.aza_oad.model.bluetooth.BluetoothRealTimeDispatcher;
import de.zalderen.aza_oad.model.db.DbFirmwareUtility;
import de.zalderen.fast_connections.model.DateUtils;
import de.zalderen.fast_connections.model.Exceptions.DetailExceptionMessage;
import de.zalderen.fast_connections.model.Exceptions.EmptyResultException;
import de.zalderen.fast_connections.model.Exceptions.ExceptionWrapper;
import de.zalderen.fast_connections.model.Exceptions.HardwareCompatibilityException;
import de.zalderen.fast_connections.model.Exceptions.WrongFirmwareException;
import de.zalderen.fast_connections.model.Exceptions.WrongHardwareException;
import de.zalderen.fast_connections.model.HardwareConfiguration;
import de.zalderen.fast_connections.model.Utility;
import de.zalderen.fast_connections.model.bluetooth.BluetoothConnection;
import de.zalderen.fast_connections.model.bluetooth.InterfaceBluetoothAsynchronousEventListener;
import de.zalderen.fast_connections.model.bluetooth.InterfaceBluetoothDispatcherStates;
import de.zalderen.fast_connections.model.firmware.FirmwareFlasher;
import de.zalderen.fast_connections.model.firmware.FullFirmwareUpdate;
import de.zalderen.fast_connections.model.firmware.UpdateDeviceLogger;
import de.zalderen.fast_connections.model.ioDevices.bidi.AzBiDirectConnection;
import de.zalderen.fast_connections.model.ioDevices.bidi.AzBiDirectConnectionUtility;
import de.zalderen.fast_connections.model.ioDevices.bidi.SendingStateResultSet;
import de.zalderen.fast_connections.model.ioDevices.bidi.WakeUpEventItem;
import de.zalderen.fast_connections.model.ioDevices.bidi.logger.AzDayTimes;
import de.zalderen.fast_connections.model.ioDevices.bidi.logger.BidirectionalSettings;
import de.zalderen.fast_connections.model.ioDevices.bidi.logger.LoggerSystemInfo;
import de.zalderen.fast_connections.model.ioDevices.bidi.summertime.DayLightSavingTime;
import de.zalderen.fast_connections.model.ioDevices.nm.DayTime;
import de.zalderen.fast_connections.model.ioDevices.sm.ServiceMasterConnectionUtility;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

/**
 * The LoggerUpdateActivity provides the GUI to update acoustic loggers
 * through the service master. Before the first logger is updated all
 * loggers are woken up first. After the wakeup was successful, the firmware
 * is written from the service master into each logger.
 */
public class LoggerUpdateActivity extends AbstractUpdateActivity implements RealTimeReceivingHandler.OnRealTimeReceiverMassageEventListener, InterfaceBluetoothAsynchronousEventListener, InterfaceBluetoothDispatcherStates {

    /**
     * Flashing queue of loggers that answered and whose versions lie inside the update's ranges.
     * onFirmwareUpdateTransferFinishedToLogger removes index 0 as the logger whose transfer just
     * ended, so transfers must always be started from index 0 of this same list.
     */
    private final ArrayList<UpdateDeviceLogger> goodList = new ArrayList<>();
    /**
     * Wake-up queue of loggers that threw while being contacted. Index 0 is the logger every
     * wake-up callback refers to, so it may only be removed in handleWakeUpStopEvent after that
     * wake-up has ended. Several callbacks call badList.get(0) and need this list non-empty while
     * a wake-up runs.
     */
    private final ArrayList<UpdateDeviceLogger> badList = new ArrayList<>();
    /**
     * Logger label loaded in onCreate and used as the prefix of each row name, followed by a space
     * and the network number.
     */
    private String deviceLable;
    /**
     * Inclusive hardware and software bounds copied from the selected update when the update
     * starts. The background tasks compare each logger's scaled versions against them, so they
     * must be set before checkLoggerState runs.
     */
    private float updateMinHwVersion;
    private float updateMaxHwVersion;
    private float updateMinSwVersion;
    private float updateMaxSwVersion;
    /**
     * Target version parsed from the update's version string. After flashing, a logger counts as
     * updated only if its raw software version divided by 10000 equals this value exactly.
     */
    private float updateVersion;
    /**
     * Dialog shown while a wake-up waits for the logger. It is null when none is open and is
     * replaced by each new wake-up.
     */
    private SweetWakeupDialog sweetWakeupDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //define the target settings
        targetList = Collections.singletonList("AZ");
        // Resolved once here; each row added in onNewDeviceButtonClick reuses it.
        deviceLable = Utility.getStringValue(this, R.string.correlation_lable_logger);

        /*
         * load the available logger firmware updates from DB and show them in the adapter.
         */
        DbFirmwareUtility.loadFullFirmwareUpdateFromDB(this, getContentResolver(), "AZ", new DbFirmwareUtility.OnFullFirmwareUpdateLoadedEventListener() {
            @Override
            public void onFullFirmwareUpdateLoadedLoadedEvent(FullFirmwareUpdate[] fullFirmwareUpdate) {
                //available the updates
                if (fullFirmwareUpdate != null && fullFirmwareUpdate.length > 0) {
                    // Reached only with a non-null, non-empty array. Every update is appended and
                    // the adapter is notified once after the loop, so a null or empty result
                    // leaves the list unchanged.
                    for (FullFirmwareUpdate firmware : fullFirmwareUpdate) {
                        firmwareUpdateAdapterV2.addItem(firmware);
                    }
                    firmwareUpdateAdapterV2.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    protected void onNewDeviceButtonClick() {
        // Selected loggers arrive through the listener. Each accepted one becomes a row named
        // after the label and its network number, e.g. network number 5012 gives the label
        // followed by " 5012".
        selectAcousticLogger(null, new OnAcousticLoggerSelectedEventListener() {
            @Override
            public void onAcousticLoggersSelectedEvent(AcousticLoggersSelectedEventObject[] selectedAcousticLoggers) {
                for (AcousticLoggersSelectedEventObject object : selectedAcousticLoggers) {
                    int networkNumber = object.getNetworkNumber();
                    int serialNumber = object.getSerialNumber();
                    // Only network numbers of 5000 or more are added: 4999 is dropped silently,
                    // while 5000 is accepted.
                    if (networkNumber >= 5000) {
                        updateDeviceAdapter.addItem(new UpdateDeviceLogger(networkNumber, serialNumber, deviceLable + " " + networkNumber));
                    }
                }
            }
        }, 1, false);
    }

    @Override
    protected void onStartUpdateButtonClick(final FullFirmwareUpdate fullFirmwareUpdate) {
        // At least one logger row is needed. Otherwise only a warning is shown, and the GUI is
        // neither disabled nor is anything sent.
        if (updateDeviceAdapter != null && updateDeviceAdapter.getCount() > 0) {
            //get the update versions
            updateMinHwVersion = fullFirmwareUpdate.getFirmwareUpdate().getMinTargetHwVersion();
            // The bounds are cached in fields because the background tasks in checkLoggerState and
            // loggerWakeUpFinished read them later, long after this method has returned.
            updateMaxHwVersion = fullFirmwareUpdate.getFirmwareUpdate().getMaxTargetHwVersion();
            updateMinSwVersion = fullFirmwareUpdate.getFirmwareUpdate().getMinTargetSwVersion();
            updateMaxSwVersion = fullFirmwareUpdate.getFirmwareUpdate().getMaxTargetSwVersion();
            // Float.parseFloat throws NumberFormatException for a non-numeric version string, and
            // this happens before the GUI is disabled. A string such as 1.0608 becomes the value
            // that is later compared with a raw logger version of 10608 divided by 10000.
            updateVersion = Float.parseFloat(fullFirmwareUpdate.getFirmwareUpdate().getVersionString());

            // Disabled for the whole chain. Each ending of the chain below re-enables it through
            // onEnableGuiEvent(true), for example an empty queue or a confirmed warning.
            onEnableGuiEvent(false);
            if (isProgramFlashedToServiceMaster()) {
                //service master was already flashed, ask whether it should be flashed again
                SweetAlertDialogFactory.showYesNoDialog(this, Utility.getStringValue(this, R.string.pc_dialog_titel_finished), Utility.getStringValue(this, R.string.logfile_message_flash_Sm_againe_question), Utility.getStringValue(this, R.string.button_yes), Utility.getStringValue(this, R.string.button_no), new SweetAlertDialogFactory.OnYesNoClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog, int button) {
                        // Any button other than the positive one skips reflashing and goes
                        // straight to the logger stage, using the firmware already on the service
                        // master.
                        if (button != DialogInterface.BUTTON_POSITIVE) {
                            //continue update
                            onFirmwareUpdateTransferFinishedToServiceMaster();
                        } else {
                            //flash service master
                            writeProgramDataToServiceMaster(fullFirmwareUpdate.getUpdateData());
                        }
                    }
                });
            } else {
                // First flash of the service master. The logger stage of this screen starts in
                // onFirmwareUpdateTransferFinishedToServiceMaster, which the yes/no branch above
                // also calls directly.
                writeProgramDataToServiceMaster(fullFirmwareUpdate.getUpdateData());
            }
        } else {
            // The GUI was never disabled on this path, so the warning alone is enough.
            SweetAlertDialogFactory.showWarningDialog(this, Utility.getStringValue(this, R.string.pc_dialog_titel_attention), Utility.getStringValue(this, R.string.firmware_updateno_device_selected), "OK");
        }
    }

    @Override
    protected void onFirmwareUpdateTransferFinishedToServiceMaster() {
        //firmware was transferred to service master => wakup the sensor!
        if (updateDeviceAdapter != null && updateDeviceAdapter.getCount() > 0) {
            //get all not updated Loggers
            ArrayList<UpdateDeviceLogger> list = new ArrayList<>();
            // Only rows not yet marked updated are collected, in adapter order. A rerun after a
            // partial success therefore retries just the remaining loggers.
            for (int i = 0; i < updateDeviceAdapter.getCount(); i++) {
                if (!((UpdateDeviceLogger) updateDeviceAdapter.getItem(i)).isUpdated()) {
                    list.add((UpdateDeviceLogger) updateDeviceAdapter.getItem(i));
                }
            }
            // If every row is already updated, the list is empty, and checkLoggerState re-enables
            // the GUI without contacting any logger.
            checkLoggerState(list);
        }
    }

    @Override
    protected void onFirmwareUpdateTransferFinishedToLogger(Object result) {
        // The head of goodList is the logger whose transfer just ended, because
        // writeFirmwareToLogger always starts with index 0. Removing it first lets every branch
        // below continue with the next logger. remove(0) throws IndexOutOfBoundsException on an
        // empty list, so this callback depends on a transfer having been started from goodList.
        final UpdateDeviceLogger device = goodList.remove(0);
        // An exception or a Boolean is expected. Any other result, including null, matches neither
        // branch: the head stays removed, but no next transfer starts.
        if (result instanceof Exception) {
            //to check the crc fail...
            String message = Utility.getStringValue(this, R.string.logfile_message_crc_on_AZ_exception);
            Exception exception = (Exception) result;
            message += "\n\t" + exception.getMessage() + "\n";
            // The CRC message and the exception text go to the log view before the row is marked.
            onLogInfoEvent(message);
            if (device != null) {
                // The logger is kept as awake but not updated, and it holds the exception so its
                // row can show the failure. The queue then moves on to the next head.
                device.setDeviceWakeup(true);
                device.setUpdated(false);
                device.setCommunicationException(exception);
            }
            writeFirmwareToLogger(goodList);
        } else if (result instanceof Boolean) {
            Boolean successfully = (Boolean) result;
            if (successfully) {
                // Only a successful transfer leads to flashing. startFlashingOnLogger continues
                // the queue itself in its onPostExecute.
                startFlashingOnLogger(device);
            } else {
                String message = Utility.getStringValue(this, R.string.logfile_message_crc_on_AZ_goes_wrong);
                message += "\n";
                // A false result is logged with its own message, and that message becomes the
                // row's exception.
                onLogInfoEvent(message);
                if (device != null) {
                    device.setDeviceWakeup(true);
                    device.setUpdated(false);
                    device.setCommunicationException(new Exception(message));
                }
                writeFirmwareToLogger(goodList);
            }
        }
    }

    @Override
    protected void onResume() {
        // Registered before super.onResume. FirmwareFlasher is told to report its transfer events
        // to the real-time dispatcher and is added as a receiver of asynchronous Bluetooth data
        // while the screen is in front.
        RealTimeReceivingHandler.getInstance().setOnMessageEventListener(this);
        FirmwareFlasher.getInstance().setInterfaceFlashTransferEventListener(BluetoothRealTimeDispatcher.getInstance());
        BluetoothConnection.getInstance().addBluetoothAsynchronousEventListener(FirmwareFlasher.getInstance());
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Cancels FirmwareFlasher, then undoes both FirmwareFlasher registrations made in
        // onResume.
        FirmwareFlasher.getInstance().cancel(true);
        FirmwareFlasher.getInstance().setInterfaceFlashTransferEventListener(null);
        BluetoothConnection.getInstance().removeBluetoothAsynchronousEventListener(FirmwareFlasher.getInstance());

        // Both the dispatcher's process dialog and the wake-up dialog belong to this window, so
        // they are closed when it pauses.
        BluetoothRealTimeDispatcher.getInstance().stopProcessDialog();

        dismissWeakUpDialog();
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
     * Start real time mode to wakup the given logger network number
     *
     * @param networkNumber the logger network number
     */
    private void startWakUpLogger(int networkNumber) {
        // A waiting dialog stays up until the dispatcher reports the start of real-time mode.
        // realTimeEventStarted then closes it and, on success, shows the cancelable wake-up
        // dialog.
        startProcessDialog(Utility.getStringValue(this, R.string.pc_dialog_titel_wait), Utility.getStringValue(this, R.string.wakup_state_waite_for_logger));
        // Both listeners are added for every wake-up. They are removed again in the 112 branches
        // of realTimeEventStopped and realTimeEventStartOrStopFail, and in onDestroy.
        BluetoothConnection.getInstance().addBluetoothAsynchronousEventListener(this);
        BluetoothRealTimeDispatcher.getInstance().addBluetoothDispatcherStatesListener(this);
        // The same network number is passed twice. The outcome arrives later through the callbacks
        // below, not as a return value.
        BluetoothRealTimeDispatcher.getInstance().startLoggerWakeUp(this, networkNumber, networkNumber);
    }

    /**
     * Shows the wakeup dialog to be able to cancel the logger wakeup
     *
     * @param funkID the local copy of the network number (Funkid)
     */
    private void showWeakUpDialog(final int funkID) {
        // A previous dialog is closed first, so at most one wake-up dialog is open.
        dismissWeakUpDialog();
        String state = Utility.getStringValue(this, R.string.wakup_state_waite_for_logger);
        String titel = Utility.getStringValue(this, R.string.correlation_lable_logger) + " " + funkID;
        String cancel = Utility.getStringValue(this, R.string.button_abort);

        sweetWakeupDialog = new SweetWakeupDialog(this);
        sweetWakeupDialog.setTitleText(titel).setContentText(state).setCancelButtonText(cancel);
        sweetWakeupDialog.setOnCancelClickListener(new SweetWakeupDialog.OnCancelClickListener() {
            @Override
            public void onClick(SweetWakeupDialog sweetWakeupDialog) {
                //cancel the request for wake up the logger
                BluetoothRealTimeDispatcher.getInstance().stopLoggerWakeUp(LoggerUpdateActivity.this, funkID);
            }
        }).show();
    }

    /**
     * Dismiss the wakeup dialog if the dialog is active
     */
    private void dismissWeakUpDialog() {
        // The field is cleared only when the dialog was showing. A dialog that was already hidden
        // stays referenced until the next showWeakUpDialog replaces it.
        if (sweetWakeupDialog != null && sweetWakeupDialog.isShowing()) {
            sweetWakeupDialog.cancel();
            sweetWakeupDialog = null;
        }
    }

    /**
     * Handles the Logger wake up stop event to check
     * which Sensor could be wake upped and which could not.
     * After this, there started wake up an other sensor
     * or if no more sensor in the wake up state the working
     * on every awaken device would be started.
     */
    private void handleWakeUpStopEvent() {
        //first check is the device wake upped
        UpdateDeviceLogger currentDevice = badList.remove(0);
        // The head just removed is the logger whose wake-up ended. Its awake flag was set by
        // onRealTimeReceiverMessageEvent or realTimeEventStarted. A logger that never got a result
        // keeps the false flag from checkLoggerState and counts as failed.
        if (currentDevice.isDeviceWakeup()) {
            goodList.add(currentDevice);
        } else {
            loggerWakeUpFail(currentDevice);
        }

        //wake up next logger or continue
        if (badList.size() > 0) {
            // Wake-ups run strictly one at a time: the next one starts only here, after the
            // previous one has stopped.
            startWakUpLogger(badList.get(0).getNetworkNumber());
        } else if (goodList.size() > 0) {
            // With no logger left to wake, the awake ones are re-checked and flashed. If both
            // lists are empty, nothing more happens here, because loggerWakeUpFail has then
            // already re-enabled the GUI.
            loggerWakeUpFinished(goodList);
        }
    }

    /**
     * Check which Loggers available und wake up the Logger, so a further update would start
     */
    private void checkLoggerState(final ArrayList<UpdateDeviceLogger> eventObjectArrayList) {
        // Null or empty input gives the GUI back to the user without any radio traffic.
        if (eventObjectArrayList == null) {
            onEnableGuiEvent(true);
            return;
        }
        if (eventObjectArrayList.size() == 0) {
            onEnableGuiEvent(true);
            return;
        }

        // Two progress steps per logger, one after setting the magnet-on time and one after
        // reading system info. For example, 4 loggers give a bar of 8.
        showProgressBarHandler(eventObjectArrayList.size() * 2);

        // Both queues are reset for this run. The background task fills them, and onPostExecute
        // reads them.
        goodList.clear();
        badList.clear();


        // 20 per logger, capped at 254: 3 loggers give 60, and 13 loggers would give 260 and are
        // cut to 254. The value is handed to execute and read back as args[0].
        int magnetOnTime = eventObjectArrayList.size() * 20;
        if (magnetOnTime > 254) {
            magnetOnTime = 254;
        }

        new AsyncTask<Object, Object, Object>() {
            @Override
            protected Object doInBackground(Object... args) {
                try {
                    for (int i = 0; i < eventObjectArrayList.size(); i++) {
                        UpdateDeviceLogger current = eventObjectArrayList.get(i);

                        try {
                            //set modem speed
                            ServiceMasterConnectionUtility.setModemSpeed(0, 3);
                            // This is the first call that talks to the logger. If it throws
                            // anything other than EmptyResultException, the logger goes to badList
                            // to be woken.
                            AzBiDirectConnectionUtility.setMeagnetOnTime(current.getNetworkNumber(), (Integer) args[0], 4);

                            incrementProgressBarHandler(1);

                            LoggerSystemInfo systemInfo = AzBiDirectConnectionUtility.getSystemInfo(current.getNetworkNumber(), 4);

                            incrementProgressBarHandler(1);

                            // Raw versions are scaled to the update's units before the inclusive
                            // range checks: hardware 105 becomes 1.05, and software 10602 becomes
                            // 1.0602.
                            float hardwareVersion = systemInfo.getHardwareVersion() / 100f;
                            float softwareVersion = systemInfo.getSoftwareVersion() / 10000f;

                            if (hardwareVersion >= updateMinHwVersion && hardwareVersion <= updateMaxHwVersion) {
                                if (softwareVersion >= updateMinSwVersion && softwareVersion <= updateMaxSwVersion) {
                                    //new ready to flashing
                                    current.setDeviceWakeup(true);
                                    current.setUpdated(false);

                                    current.setHardwareVersion(hardwareVersion);
                                    current.setOldSoftwareVersion(softwareVersion);
                                    current.setCommunicationException(null);
                                    // This is the only branch that queues the logger for flashing.
                                    goodList.add(current);
                                } else {
                                    //wrong firmware => turn off
                                    AzBiDirectConnectionUtility.setMeagnetOnTime(current.getNetworkNumber(), 5, 4);

                                    current.setDeviceWakeup(true);
                                    current.setUpdated(false);

                                    current.setHardwareVersion(hardwareVersion);
                                    current.setOldSoftwareVersion(softwareVersion);
                                    String message = Utility.getStringValue(LoggerUpdateActivity.this, R.string.firmware_update_wrong_firmware);
                                    current.setCommunicationException(new WrongFirmwareException(message, (int) (updateMinSwVersion * 10000f), systemInfo.getSoftwareVersion()));
                                }
                            } else {
                                //wrong hardware => turn off
                                AzBiDirectConnectionUtility.setMeagnetOnTime(current.getNetworkNumber(), 5, 4);

                                current.setDeviceWakeup(true);
                                current.setUpdated(false);

                                current.setHardwareVersion(hardwareVersion);
                                current.setOldSoftwareVersion(softwareVersion);
                                String message = Utility.getStringValue(LoggerUpdateActivity.this, R.string.firmware_update_wrong_hardware);
                                current.setCommunicationException(new WrongHardwareException(message, (int) (updateMinHwVersion * 100F), systemInfo.getHardwareVersion()));
                            }
                        } catch (EmptyResultException e) {
                            // An EmptyResultException ends the whole scan at once and is returned
                            // for the error dialog. Later loggers are not contacted, and no
                            // wake-up starts.
                            return e;
                        } catch (Exception e) {
                            //not ready to flashing
                            current.setDeviceWakeup(false);
                            // Any other failure means the logger did not answer. It is queued for
                            // wake-up and keeps the exception on its row.
                            current.setCommunicationException(e);
                            badList.add(current);
                        }
                    }
                } catch (Exception e) {
                    return e;
                }
                return null;
            }

            @Override
            protected void onPostExecute(Object response) {
                // Runs on the main thread after the scan: it refreshes the rows and then chooses
                // the next stage.
                dismissProgressBarHandler();
                updateDeviceAdapter.notifyDataSetChanged();
                if (response instanceof Exception) {
                    showExceptionDialog((Exception) response);
                } else {
                    // Unreachable loggers are woken one by one before any flashing starts. Only
                    // when badList is empty does the flow go straight to the final re-check.
                    if (badList.size() > 0) {
                        startWakUpLogger(badList.get(0).getNetworkNumber());
                    } else if (goodList.size() > 0) {
                        loggerWakeUpFinished(goodList);
                    } else {
                        //show empty list message
                        String title = Utility.getStringValue(LoggerUpdateActivity.this, R.string.pc_dialog_titel_attention);
                        // Neither queue has an entry, for example because every logger was outside
                        // the version ranges. The GUI comes back only after the warning is
                        // confirmed.
                        String message = Utility.getStringValue(LoggerUpdateActivity.this, R.string.dialog_download_logger_empty_result);
                        SweetAlertDialogFactory.showWarningDialog(LoggerUpdateActivity.this, title, message, "OK", new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                onEnableGuiEvent(true);
                            }
                        });
                    }
                }
            }
        }.execute(magnetOnTime);
    }

    /**
     * run initial method if the updateDeviceAdapter loggers was successful awaken
     *
     * @param goodItems all sensors which could be wakeup, so they could become flashed
     */
    private void loggerWakeUpFinished(final ArrayList<UpdateDeviceLogger> goodItems) {

        // Both call sites pass the goodList field itself, so the loop reads the same list that the
        // end of the task shrinks.
        showProgressBarHandler(goodItems.size() * 2);

        // The magnet-on time is recomputed from this list; for example, 2 awake loggers give 40.
        int magnetOnTime = goodItems.size() * 20;
        if (magnetOnTime > 254) {
            magnetOnTime = 254;
        }

        new AsyncTask<Object, Object, Object>() {
            @Override
            protected Object doInBackground(Object... args) {
                try {
                    ArrayList<UpdateDeviceLogger> bads = new ArrayList<>();
                    for (int i = 0; i < goodItems.size(); i++) {
                        UpdateDeviceLogger current = goodItems.get(i);

                        try {
                            // Each logger is contacted again, because loggers that were just woken
                            // have had no versions read yet.
                            AzBiDirectConnectionUtility.setMeagnetOnTime(current.getNetworkNumber(), (Integer) args[0], 4);

                            incrementProgressBarHandler(1);

                            LoggerSystemInfo systemInfo = AzBiDirectConnectionUtility.getSystemInfo(current.getNetworkNumber(), 4);

                            incrementProgressBarHandler(1);

                            float hardwareVersion = systemInfo.getHardwareVersion() / 100f;
                            float softwareVersion = systemInfo.getSoftwareVersion() / 10000f;

                            if (hardwareVersion >= updateMinHwVersion && hardwareVersion <= updateMaxHwVersion) {
                                if (softwareVersion >= updateMinSwVersion && softwareVersion <= updateMaxSwVersion) {
                                    //new ready to flashing
                                    current.setDeviceWakeup(true);
                                    current.setUpdated(false);

                                    current.setHardwareVersion(hardwareVersion);
                                    current.setOldSoftwareVersion(softwareVersion);
                                    current.setCommunicationException(null);
                                } else {
                                    //wrong firmware => turn off
                                    AzBiDirectConnectionUtility.setMeagnetOnTime(current.getNetworkNumber(), 5, 4);

                                    current.setDeviceWakeup(true);
                                    current.setUpdated(false);

                                    current.setHardwareVersion(hardwareVersion);
                                    current.setOldSoftwareVersion(softwareVersion);
                                    String message = Utility.getStringValue(LoggerUpdateActivity.this, R.string.firmware_update_wrong_firmware);
                                    current.setCommunicationException(new WrongFirmwareException(message, (int) (updateMinSwVersion * 10000f), systemInfo.getSoftwareVersion()));
                                    // Rejects are collected in bads instead of being removed at
                                    // once. Removing from the list being indexed would shift the
                                    // next logger into the current index, and the loop would skip
                                    // it.
                                    bads.add(current);
                                }
                            } else {
                                //wrong hardware => turn off
                                AzBiDirectConnectionUtility.setMeagnetOnTime(current.getNetworkNumber(), 5, 4);

                                current.setDeviceWakeup(true);
                                current.setUpdated(false);

                                current.setHardwareVersion(hardwareVersion);
                                current.setOldSoftwareVersion(softwareVersion);
                                String message = Utility.getStringValue(LoggerUpdateActivity.this, R.string.firmware_update_wrong_hardware);
                                current.setCommunicationException(new WrongHardwareException(message, (int) (updateMinHwVersion * 100f), systemInfo.getHardwareVersion()));
                                bads.add(current);
                            }
                        } catch (EmptyResultException e) {
                            // As in checkLoggerState, an EmptyResultException aborts the whole
                            // pass and goes to the error dialog.
                            return e;
                        } catch (Exception e) {
                            //not ready to flashing
                            current.setDeviceWakeup(false);
                            current.setCommunicationException(e);
                            bads.add(current);
                        }
                    }

                    //remove bad loggers from good list
                    if (!bads.isEmpty()) {
                        for (UpdateDeviceLogger bad : bads) {
                            // Each reject is removed through remove(Object), which drops the first
                            // element equal to it. Afterwards goodList holds only the loggers that
                            // passed this re-check.
                            goodList.remove(bad);
                        }
                        bads.clear();
                    }

                    // The returned list is the goodList field, so the flashing chain and
                    // onFirmwareUpdateTransferFinishedToLogger share one queue.
                    return goodList;
                } catch (Exception e) {
                    return e;
                }
            }

            @Override
            protected void onPostExecute(Object response) {
                dismissProgressBarHandler();
                updateDeviceAdapter.notifyDataSetChanged();
                if (response instanceof Exception) {
                    showExceptionDialog((Exception) response);
                } else {
                    try {
                        // The cast is unchecked. An empty list re-enables the GUI inside
                        // writeFirmwareToLogger.
                        writeFirmwareToLogger((ArrayList<UpdateDeviceLogger>) response);
                    } catch (Exception exception) {
                        showExceptionDialog(exception);
                    }
                }
            }
        }.execute(magnetOnTime);
    }

    /**
     * run if the updateDeviceAdapter loggers was not successful awaken.
     * Marks the given logger as not awaken and enables the GUI again
     * if no logger is left to work on.
     *
     * @param wakeupFail the failure LoggerID which could be not wake upped
     */
    private void loggerWakeUpFail(final UpdateDeviceLogger wakeupFail) {
        // Null is accepted and only skips the row update.
        if (wakeupFail != null) {
            wakeupFail.setDeviceWakeup(false);
            wakeupFail.setUpdated(false);
            updateDeviceAdapter.notifyDataSetChanged();
        }

        // The GUI is re-enabled only when nothing is left to wake or flash. Otherwise the caller
        // goes on with the next logger.
        if (badList != null && badList.isEmpty() && goodList != null && goodList.isEmpty()) {
            //all loggers are not wakeup
            onEnableGuiEvent(true);

        }
    }

    /**
     * Write firmware from service master on the given logger
     *
     * @param eventObjectArrayList The logger, on which the service master should be flashed
     */
    private void writeFirmwareToLogger(final ArrayList<UpdateDeviceLogger> eventObjectArrayList) {
        // Starts the transfer for the head without removing it;
        // onFirmwareUpdateTransferFinishedToLogger removes it when the result arrives. The int
        // overload called here is inherited. An empty list ends the run and re-enables the GUI.
        if (!eventObjectArrayList.isEmpty()) {
            UpdateDeviceLogger device = eventObjectArrayList.get(0);
            writeFirmwareToLogger(device.getNetworkNumber());
        } else {
            onEnableGuiEvent(true);
        }
    }

    /**
     * Start flashing for the given logger
     *
     * @param updateDeviceLogger The logger to flashing
     */
    private void startFlashingOnLogger(final UpdateDeviceLogger updateDeviceLogger) {
        // A null logger starts nothing.
        if (updateDeviceLogger != null) {
            // 47 progress steps match a fully successful run. That is 8 settings reads, plus 31
            // steps in doInBackground (start, 25 one-second waits, magnet-on time, system info,
            // version check, magnet reset and a final step), plus 8 settings writes.
            showProgressBarHandler(47);
            new AsyncTask<Void, Object, Object>() {

                // Reads every setting the logger holds so it can be written back after flashing.
                // Each read advances the bar and lowers dataNumber. Any failure switches to
                // defaults and marks the result as factory settings instead of propagating.
                private LoggerSettingsSave getLoggerSettings(int funkID) {
                    LoggerSystemInfo systemInfo = null;
                    Object[] bidirecSettingsResponse = null;
                    BidirectionalSettings bidirecSettings = null;
                    boolean defaultSettings = false;

                    //value to set
                    int amplification = 0;
                    // Stays -1 when the response carries no third element. setLoggerSettings
                    // treats any value below 5000 the same way as 0xFFFF.
                    int fastSerialNumber = -1;
                    AzDayTimes[] azDayTimes = new AzDayTimes[7];
                    DayTime[] daySettings = null;
                    Calendar loggerTime = null;
                    boolean measurementActive = true;
                    // These initial values are kept when the response has no BidirectionalSettings
                    // at index 0.
                    int measurementStartTime = 120;
                    SendingStateResultSet sendingStateResultSet = null;
                    boolean signalCheck = false;
                    DayLightSavingTime dayLightSavingTime = null;
                    int transmissionInterval = 3;
                    short transmissionPower = 4;

                    //number of read steps still outstanding
                    int dataNumber = 8;

                    try {
                        //read System Info
                        systemInfo = AzBiDirectConnectionUtility.getSystemInfo(funkID, 3);
                        incrementProgressBarHandler(1);
                        dataNumber = 7;

                        // An incompatible logger/service master combination throws into the catch
                        // below, so the logger ends up with default settings.
                        if (!HardwareConfiguration.getInstance().isLoggerSwSupportedByServiceMaster()) {
                            throw new HardwareCompatibilityException(funkID, HardwareConfiguration.getInstance().getServiceMasterLoggerSwCompatibility(), HardwareConfiguration.getInstance().getLoggerSoftwareVersion());
                        }
                        incrementProgressBarHandler(1);
                        dataNumber = 6;

                        //read bi direc settings
                        if (HardwareConfiguration.getInstance().isServiceMasterSwOverVersion(103)) {
                            // A service master passing isServiceMasterSwOverVersion(103) uses the
                            // V2 read. Either way the response is an Object array whose positions
                            // are checked one by one.
                            bidirecSettingsResponse = AzBiDirectConnectionUtility.getBidirecSettingsFromLoggerV2(funkID, 3);
                        } else {
                            bidirecSettingsResponse = AzBiDirectConnectionUtility.getBidirecSettingsFromLogger(funkID, 3);
                        }
                        if (bidirecSettingsResponse != null) {
                            // Index 0 is the settings object, index 1 a Byte amplification and
                            // index 2 an Integer fast serial number. A shorter array leaves the
                            // later values at their initial settings.
                            if (bidirecSettingsResponse.length > 0 && bidirecSettingsResponse[0] instanceof BidirectionalSettings) {
                                //set calculated value
                                bidirecSettings = (BidirectionalSettings) bidirecSettingsResponse[0];
                                //measurement settings
                                measurementStartTime = bidirecSettings.getMeasurStartTime();
                                measurementActive = bidirecSettings.isMeasurementOn();
                                //transmission settings
                                transmissionInterval = bidirecSettings.getSendingIntervall();
                                if (transmissionInterval == 99) {
                                    transmissionInterval = 5;
                                }
                                signalCheck = bidirecSettings.isSaveSignalTransmission();
                                transmissionPower = bidirecSettings.getTransmissionPower();
                            }
                            //amplification and fast serialNumber settings
                            if (bidirecSettingsResponse.length > 1) {
                                // The Byte is widened with its sign, so a stored byte above 127
                                // comes out negative.
                                amplification = (int) ((Byte) bidirecSettingsResponse[1]);
                            }
                            if (bidirecSettingsResponse.length > 2) {
                                fastSerialNumber = (int) ((Integer) bidirecSettingsResponse[2]);
                            }
                        }

                        incrementProgressBarHandler(1);
                        dataNumber = 5;

                        //online times
                        azDayTimes = AzBiDirectConnectionUtility.getOnlineTimes(funkID, 3);
                        // A null answer gives seven default day entries; the last two differ from
                        // the first five only in their seventh argument.
                        if (azDayTimes == null) {
                            azDayTimes = new AzDayTimes[7];
                            azDayTimes[0] = new AzDayTimes(true, 1, 480, 480, 0, 0, 1, 5);
                            azDayTimes[1] = new AzDayTimes(true, 2, 480, 480, 0, 0, 1, 5);
                            azDayTimes[2] = new AzDayTimes(true, 3, 480, 480, 0, 0, 1, 5);
                            azDayTimes[3] = new AzDayTimes(true, 4, 480, 480, 0, 0, 1, 5);
                            azDayTimes[4] = new AzDayTimes(true, 5, 480, 480, 0, 0, 1, 5);
                            azDayTimes[5] = new AzDayTimes(true, 6, 480, 480, 0, 0, 5, 5);
                            azDayTimes[6] = new AzDayTimes(true, 7, 480, 480, 0, 0, 5, 5);
                        }
                        incrementProgressBarHandler(1);
                        dataNumber = 4;

                        //logger time
                        loggerTime = AzBiDirectConnectionUtility.getLoggerTime(funkID, 3);
                        incrementProgressBarHandler(1);
                        dataNumber = 3;

                        //sending state
                        if (HardwareConfiguration.getInstance().isConfigurationAbove(100, 10300, 100, 103)) {
                            // Sending state is read only when isConfigurationAbove(100, 10300,
                            // 100, 103) holds. Otherwise a result set of zeros is used.
                            sendingStateResultSet = AzBiDirectConnectionUtility.getSendingState(funkID, 3);
                        } else {
                            sendingStateResultSet = new SendingStateResultSet(0, 0, 0L, 0L);
                        }
                        incrementProgressBarHandler(1);
                        dataNumber = 2;

                        //daylight saving time
                        if (HardwareConfiguration.getInstance().isConfigurationAbove(100, 10300, 100, 103)) {
                            DayLightSavingTime summerTimes = AzBiDirectConnectionUtility.getSummerTimeZone(funkID, 3);
                            dayLightSavingTime = summerTimes;
                            // A null summer-time answer falls back to createDayLightSavingTime(0),
                            // while a configuration that fails the check uses
                            // createDayLightSavingTime(1).
                            if (summerTimes == null) {
                                dayLightSavingTime = DayLightSavingTime.createDayLightSavingTime(0);
                            }
                        } else {
                            dayLightSavingTime = DayLightSavingTime.createDayLightSavingTime(1);
                        }
                        incrementProgressBarHandler(1);
                        dataNumber = 1;

                        //repeater settings
                        if (systemInfo.getRepeaterNetworkState() == 1) {
                            //read repeater settings
                            if (HardwareConfiguration.getInstance().isLoggerSwOverVersion(10602)) {
                                // Read only when the system info reports repeater network state 1.
                                // Otherwise the value stays null, and setLoggerSettings skips the
                                // repeater write.
                                daySettings = AzBiDirectConnectionUtility.getOnlineTimesForRS_V2(funkID, 3);
                            } else {
                                daySettings = AzBiDirectConnectionUtility.getOnlineTimesForRS_V1(funkID, 3);
                            }
                        } else {
                            daySettings = null;
                        }
                        incrementProgressBarHandler(1);
                    } catch (Exception ignore) {
                        //if  no settings could be read default settings should be set
                        defaultSettings = true;
                        //initialize all settings fields to write the default settings on logger
                        incrementSecondaryProgressBarHandler(8 - dataNumber);

                        //measurement settings
                        loggerTime = Calendar.getInstance();
                        // Values read before the failure stay as they were. The logger time
                        // becomes the phone's current time, and summer time, sending state and day
                        // tables are replaced by fixed values.
                        dayLightSavingTime = DayLightSavingTime.createDayLightSavingTime(1);

                        //transmission settings
                        sendingStateResultSet = new SendingStateResultSet(0, 0, 0L, 0L);

                        //online times
                        daySettings = new DayTime[7];
                        azDayTimes[0] = new AzDayTimes(true, 1, 480, 480, 0, 0, 1, 5);
                        azDayTimes[1] = new AzDayTimes(true, 2, 480, 480, 0, 0, 1, 5);
                        azDayTimes[2] = new AzDayTimes(true, 3, 480, 480, 0, 0, 1, 5);
                        azDayTimes[3] = new AzDayTimes(true, 4, 480, 480, 0, 0, 1, 5);
                        azDayTimes[4] = new AzDayTimes(true, 5, 480, 480, 0, 0, 1, 5);
                        azDayTimes[5] = new AzDayTimes(true, 6, 480, 480, 0, 0, 5, 5);
                        azDayTimes[6] = new AzDayTimes(true, 7, 480, 480, 0, 0, 5, 5);
                    }

                    // The factory flag lets doInBackground report the logger as reset to factory
                    // settings after a successful write-back.
                    return new LoggerSettingsSave(defaultSettings, funkID, fastSerialNumber, amplification, azDayTimes, daySettings, loggerTime, measurementActive, measurementStartTime, sendingStateResultSet, signalCheck, dayLightSavingTime, transmissionInterval, transmissionPower);
                }

                // Writes the saved settings back step by step. It returns true only if every
                // checked write reported success, and any exception becomes false.
                private boolean setLoggerSettings(LoggerSettingsSave loggerSettings) {
                    //number of write steps still outstanding
                    int dataNumber = 8;
                    int funkID;
                    try {
                        funkID = loggerSettings.getFunkID();
                        // This first step stands apart: if it fails, the method returns false
                        // before anything is written.
                        AzBiDirectConnectionUtility.checkHardwareCompatibility(funkID);
                        incrementProgressBarHandler(1);
                        dataNumber = 7;
                    } catch (Exception e) {
                        incrementSecondaryProgressBarHandler(8 - dataNumber);
                        return false;
                    }

                    try {
                        if (!HardwareConfiguration.getInstance().isLoggerSwSupportedByServiceMaster()) {
                            throw new HardwareCompatibilityException(funkID, HardwareConfiguration.getInstance().getServiceMasterLoggerSwCompatibility(), HardwareConfiguration.getInstance().getLoggerSoftwareVersion());
                        }

                        /*define boolean to check all writing successful*/
                        boolean checkWriteProcedure = true;

                        boolean amplificationFastSerialSuccessful;
                        // funkIDOld equals funkID here, so the SERVICE call below receives the
                        // same number twice.
                        int funkIDOld = funkID;
                        int fastSerialNumber = loggerSettings.getFastSerialNumber();

                        //set online times
                        amplificationFastSerialSuccessful = AzBiDirectConnectionUtility.setOnlineTimes(funkID, loggerSettings.getAzDayTimes(), 4);
                        incrementProgressBarHandler(1);
                        dataNumber = 6;

                        //amplification and TXpower
                        int amplification = loggerSettings.getAmplification();
                        short txPower = loggerSettings.getTransmissionPower();

                        //measurement and transmission settings
                        boolean onlineSignal = loggerSettings.isSignalCheck();
                        // Measurement activity is taken from the saved flag. A start time
                        // of 0 is midnight; a negative one is written as inactive with start time 0.
                        boolean measurementActive = false;
                        int measurementStartTime = 0;
                        if (loggerSettings.getMeasurementStartTime() >= 0) {
                            measurementStartTime = loggerSettings.getMeasurementStartTime();
                            measurementActive = loggerSettings.isMeasurementActive();
                        }


                        if (HardwareConfiguration.getInstance().isServiceMasterSwOverVersion(103)) {
                            if (HardwareConfiguration.getInstance().isLoggerSwOverVersion(10300)) {
                                int transmissionInterval = loggerSettings.getTransmissionInterval();
                                // The SERVICE variant needs service master above 103, a logger
                                // passing isLoggerSwOverVersion(10608), and a fast serial number
                                // of 0xFFFF or below 5000, which includes the default -1.
                                if (HardwareConfiguration.getInstance().isLoggerSwOverVersion(10608) && (fastSerialNumber == 0xFFFF || fastSerialNumber < 5000)) {
                                    // Both the online times and the SERVICE write must succeed for
                                    // this step to count.
                                    if (amplificationFastSerialSuccessful && AzBiDirectConnectionUtility.setBidirecSettingsOnLoggerSERVICE(funkIDOld, funkID, measurementStartTime, measurementActive, amplification, txPower, onlineSignal, transmissionInterval, 4)) {
                                        //online times and bi direc settings are successful written
                                        checkWriteProcedure &= true;
                                    } else {
                                        checkWriteProcedure = false;
                                    }
                                } else {
                                    // Loggers that do not meet the SERVICE condition get the plain
                                    // write with the saved interval, and the online-times result
                                    // is combined in.
                                    checkWriteProcedure &= AzBiDirectConnectionUtility.setBidirecSettingsOnLogger(funkID, measurementStartTime, measurementActive, amplification, txPower, onlineSignal, transmissionInterval, 4) & amplificationFastSerialSuccessful;
                                }
                            } else {
                                // Logger software failing isLoggerSwOverVersion(10300) receives
                                // the constant interval 99 instead of the saved interval.
                                checkWriteProcedure &= AzBiDirectConnectionUtility.setBidirecSettingsOnLogger(funkID, measurementStartTime, measurementActive, amplification, txPower, onlineSignal, 99, 4) & amplificationFastSerialSuccessful;
                            }
                        } else {
                            // An older service master uses the overload without an interval
                            // argument.
                            checkWriteProcedure &= AzBiDirectConnectionUtility.setBidirecSettingsOnLogger(funkID, measurementStartTime, measurementActive, amplification, txPower, onlineSignal, 4) & amplificationFastSerialSuccessful;
                        }
                        incrementProgressBarHandler(1);
                        dataNumber = 5;

                        //set logger time
                        Calendar calendar = loggerSettings.getLoggerTime();
                        // The saved time was read before flashing. If it is 5 minutes (300000 ms)
                        // or more away from the phone's clock, it is replaced by the phone's time:
                        // a logger 7 minutes off is reset, while one 2 minutes off keeps its own
                        // time. This changes the Calendar held in the settings object.
                        if (Math.abs(System.currentTimeMillis() - calendar.getTimeInMillis()) >= (1000 * 60 * 5)) {// equals 5 minutes
                            calendar.setTimeInMillis(System.currentTimeMillis());
                        }
                        int seconds = (int) (DateUtils.computeTimeInSecondFrom2000(calendar.getTimeInMillis()));
                        // Calendar counts Sunday as 1, so this gives 0 for Sunday and 6 for
                        // Saturday.
                        int weekDay = calendar.get(Calendar.DAY_OF_WEEK) - 1;

                        if (HardwareConfiguration.getInstance().isLoggerSwOverVersion(10200)) {
                            checkWriteProcedure &= AzBiDirectConnectionUtility.setLoggerTimeV2(funkID, seconds, weekDay, true, 4);
                        } else {
                            // The result of this older call is not checked, so it cannot fail the
                            // write-back.
                            AzBiDirectConnectionUtility.setLoggerTime(funkID, seconds, weekDay, false, 4);
                        }
                        incrementProgressBarHandler(1);
                        dataNumber = 4;

                        //store the current settings in the eeprom!
                        checkWriteProcedure &= AzBiDirectConnectionUtility.saveLoggerDateTimeInEeProm(funkID, 4);
                        incrementProgressBarHandler(1);
                        dataNumber = 3;

                        //set daylight saving time
                        DayLightSavingTime dayLightSavingTime = loggerSettings.getDayLightSavingTime();
                        if (HardwareConfiguration.getInstance().isConfigurationAbove(100, 10300, 100, 103)) {
                            if (dayLightSavingTime != null) {
                                // A fresh logger time is read and passed along with the saved
                                // summer-time data. A null value instead disables summer time with
                                // the constant -234L.
                                checkWriteProcedure &= AzBiDirectConnectionUtility.setSummerTimeZone(funkID, true, dayLightSavingTime, AzBiDirectConnectionUtility.getLoggerTime(funkID, 4).getTimeInMillis(), 4);
                            } else {
                                checkWriteProcedure &= AzBiDirectConnectionUtility.setSummerTimeZone(funkID, false, null, -234L, 4);
                            }
                        }
                        incrementProgressBarHandler(1);
                        dataNumber = 2;

                        //set sending state
                        SendingStateResultSet sendingStateResultSet = loggerSettings.getSendingStateResultSet();
                        // Writes the saved sending state. When the read was skipped or failed,
                        // this is the result set of zeros.
                        checkWriteProcedure &= AzBiDirectConnectionUtility.setSendingState(funkID, sendingStateResultSet.getSendingState(), 4);
                        incrementProgressBarHandler(1);
                        dataNumber = 1;

                        //set repeater online times on logger
                        DayTime[] daySettings = loggerSettings.getOnlineTimesForRS();
                        if (daySettings != null) {
                            if (HardwareConfiguration.getInstance().isLoggerSwOverVersion(10605)) {
                                // Only loggers passing isLoggerSwOverVersion(10605) have this
                                // result counted.
                                checkWriteProcedure &= AzBiDirectConnectionUtility.setOnlineTimesForRS(funkID, daySettings, 4);
                            } else {
                                AzBiDirectConnectionUtility.setOnlineTimesForRS(funkID, daySettings, 4);
                            }
                        }
                        incrementProgressBarHandler(1);

                        return checkWriteProcedure;
                    } catch (Exception ignore) {
                    }

                    incrementSecondaryProgressBarHandler(8 - dataNumber);

                    return false;
                }

                @Override
                protected Object doInBackground(Void... args) {
                    try {
                        int networkNumber = updateDeviceLogger.getNetworkNumber();

                        //read the settings form the logger
                        LoggerSettingsSave loggerSettings = getLoggerSettings(networkNumber);

                        AzBiDirectConnectionUtility.startFirmwareUpdate(networkNumber, 4);
                        incrementProgressBarHandler(1);

                        // goodList no longer contains this logger, so 1 is added for it; for
                        // example, 2 loggers still queued give 60.
                        int magnetOnTime = (goodList.size() + 1) * 20;
                        if (magnetOnTime > 254) {
                            magnetOnTime = 254;
                        }

                        //wait until the logger nr is flashing
                        for (int i = 0; i < 25; i++) {
                            // A fixed 25-second wait, one progress step per second, before the
                            // logger is contacted again.
                            Thread.sleep(1000);
                            incrementProgressBarHandler(1);
                        }

                        AzBiDirectConnectionUtility.setMeagnetOnTime(networkNumber, magnetOnTime, 4);
                        incrementProgressBarHandler(1);

                        LoggerSystemInfo systemInfo = AzBiDirectConnectionUtility.getSystemInfo(networkNumber, 4);
                        incrementProgressBarHandler(1);
                        float softwareVersion = systemInfo.getSoftwareVersion() / 10000F;
                        float hardwareVersion = systemInfo.getHardwareVersion() / 100F;

                        updateDeviceLogger.setDeviceWakeup(true);
                        updateDeviceLogger.setCommunicationException(null);
                        // Exact float equality between the parsed update version and the raw
                        // software version divided by 10000. Any difference marks the flash as
                        // failed, with new version 0.
                        if (updateVersion == softwareVersion) {
                            //flash successful
                            updateDeviceLogger.setNewSoftwareVersion(softwareVersion);
                            updateDeviceLogger.setUpdated(true);
                        } else {
                            //flash failed! :(
                            updateDeviceLogger.setNewSoftwareVersion(0);
                            updateDeviceLogger.setUpdated(false);
                        }
                        incrementProgressBarHandler(1);

                        //reset the magnet on time
                        AzBiDirectConnectionUtility.setMeagnetOnTime(networkNumber, 5, 4);
                        incrementProgressBarHandler(1);

                        //set back all settings
                        if (!setLoggerSettings(loggerSettings)) {
                            updateDeviceLogger.setCommunicationException(new Exception("Not all settings could be write!"));
                        } else if (loggerSettings.isFactorySettings()) {
                            updateDeviceLogger.setCommunicationException(new Exception("Logger set Back to factory settings."));
                        }
                        incrementProgressBarHandler(1);

                    } catch (Exception exception) {
                        // An exception anywhere in the flash marks the logger as not updated. The
                        // exception is returned so onPostExecute can log its message.
                        updateDeviceLogger.setDeviceWakeup(true);
                        updateDeviceLogger.setNewSoftwareVersion(0);
                        updateDeviceLogger.setUpdated(false);
                        updateDeviceLogger.setCommunicationException(exception);

                        return exception;
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Object response) {
                    // The queue continues whatever the outcome: the next head of goodList is
                    // started, or the GUI is re-enabled when none is left.
                    dismissProgressBarHandler();
                    updateDeviceAdapter.notifyDataSetChanged();
                    if (response instanceof Exception) {
                        Exception ex = (Exception) response;

                        onLogInfoEvent(ex.getMessage());
                    }
                    writeFirmwareToLogger(goodList);
                }
            }.execute();
        }
    }

    @Override
    public void onRealTimeReceiverMessageEvent(RealTimeReceivingHandler.RealTimeReceiverMassageEvent event) {
        // Wake-up results apply to the head of badList, the logger currently being woken.
        if (event instanceof RealTimeReceivingHandler.RealTimeReceiverLoggerWakeUpMassageEvent) {
            dismissWeakUpDialog();
            RealTimeReceivingHandler.RealTimeReceiverLoggerWakeUpMassageEvent wakeUpMassageEvent = (RealTimeReceivingHandler.RealTimeReceiverLoggerWakeUpMassageEvent) event;

            int wakeUpModus = wakeUpMassageEvent.getWakeUpMode();

            // Mode 3 counts as awake and every other mode as not awake. Modes above 4 also attach
            // a not-awaken message, while modes up to 4 other than 3 leave any earlier exception
            // in place.
            if (wakeUpModus == 3) {
                badList.get(0).setDeviceWakeup(true);
            } else {
                badList.get(0).setDeviceWakeup(false);
                if (wakeUpModus > 4) {
                    String errorMessage = Utility.getStringValue(this, R.string.pc_dialog_message_device_not_awaken);
                    badList.get(0).setCommunicationException(new Exception(errorMessage));
                }
            }


            // The queue is not advanced here; that happens in the stop callbacks once the
            // dispatcher reports the stop.
            BluetoothRealTimeDispatcher.getInstance().stopLoggerWakeUp(this, wakeUpMassageEvent.getNetworkNumber());
        }
    }

    @Override
    public void realTimeEventStarted(int realTime, boolean startFinished) {
        // Only real-time codes 112 and 113 are handled. For 112, a completed start opens the
        // cancelable dialog for the head logger, and an incomplete start marks it not awake and
        // stops at once.
        if (realTime == 112) {
            stopProcessDialog();
            if (startFinished) {
                showWeakUpDialog(badList.get(0).getNetworkNumber());
            } else {
                badList.get(0).setDeviceWakeup(false);
                BluetoothRealTimeDispatcher.getInstance().stopLoggerWakeUp(this, badList.get(0).getNetworkNumber());
            }
        } else if (realTime == 113) {
            stopProcessDialog();
            // Code 113 closes the waiting dialog and stops the head logger's wake-up.
            BluetoothRealTimeDispatcher.getInstance().stopLoggerWakeUp(this, badList.get(0).getNetworkNumber());
        }
    }

    @Override
    public void realTimeEventStartOrStopFail(int realTime, int e, Exception ex) {
        if (realTime == 112) {
            stopProcessDialog();
            // A failing start or stop of code 112 ends this wake-up, so the listeners added in
            // startWakUpLogger are removed first.
            BluetoothConnection.getInstance().removeBluetoothAsynchronousEventListener(LoggerUpdateActivity.this);
            BluetoothRealTimeDispatcher.getInstance().removeBluetoothDispatcherStatesListener(LoggerUpdateActivity.this);

            if (e == -100) {
                // With an EmptyResultException or a lost connection, a warning is shown, the
                // queue is not advanced, and the GUI is enabled again once it is confirmed.
                if (!(ex instanceof EmptyResultException) && BluetoothConnection.getInstance().isDeviceConnected()) {
                    handleWakeUpStopEvent();
                } else {
                    String titel = Utility.getStringValue(this, R.string.pc_dialog_titel_attention);
                    String deviceNotConnected = Utility.getStringValue(this, R.string.message_bt_disconnected);
                    SweetAlertDialogFactory.showWarningDialog(this, titel, deviceNotConnected, "OK", new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            onEnableGuiEvent(true);
                        }
                    });
                }
            } else {
                // For any error code other than -100, the queue advances as it does after a normal
                // stop.
                handleWakeUpStopEvent();
            }
        }
    }

    @Override
    public void realTimeEventStopped(int realTime, boolean asynchronous) {
        if (realTime == 112) {
            stopProcessDialog();
            BluetoothConnection.getInstance().removeBluetoothAsynchronousEventListener(LoggerUpdateActivity.this);
            BluetoothRealTimeDispatcher.getInstance().removeBluetoothDispatcherStatesListener(LoggerUpdateActivity.this);

            // A normal stop removes both listeners and then pops badList to decide the next step.
            handleWakeUpStopEvent();
        }
    }

    @Override
    public boolean asynchronousDataEvent(int messageType, byte[] receivedMessage) {
        // Only message type 126 is handled. It returns true even when decoding fails, and every
        // other type returns false.
        switch (messageType) {
            case 126:
                try {
                    AzBiDirectConnection driver = AzBiDirectConnection.getInstance();
                    // AzBiDirectConnection decodes the payload. A null item sends nothing, so the
                    // wake-up keeps waiting.
                    WakeUpEventItem wakeUpEventItem = driver.getWakeUpEventItemFromByteArray(receivedMessage);

                    if (wakeUpEventItem != null) {
                        // Instead of changing the lists or dialogs here, the mode and a network
                        // number are posted to RealTimeReceivingHandler as message 150.
                        Message message = RealTimeReceivingHandler.getInstance().obtainMessage(150);

                        Bundle bundle = new Bundle();
                        bundle.putInt("BUNDLE_KEY_LOGGER_WAKEUP_MODE", wakeUpEventItem.getWeakeUpResultMode());
                        // The network number comes from badList, not from the payload, so badList
                        // must be non-empty while this data arrives.
                        bundle.putInt("BUNDLE_KEY_LOGGER_NETWORK_NUMBER", badList.get(0).getNetworkNumber());
                        message.setData(bundle);

                        RealTimeReceivingHandler.getInstance().sendMessage(message);
                    }
                } catch (Exception e) {

                    // A decode failure is turned into a message and a detail text, which are
                    // posted as message 250.
                    DetailExceptionMessage exceptionMessage = ExceptionWrapper.getExceptionMessage(e, LoggerUpdateActivity.this);

                    Message message = RealTimeReceivingHandler.getInstance().obtainMessage(250);
                    Bundle bundle = new Bundle();
                    bundle.putString("BUNDLE_KEY_STOP_RECEIVING_MESSAGE", exceptionMessage.getMessage());
                    bundle.putString("BUNDLE_KEY_STOP_RECEIVING_DETAIL_MESSAGE", exceptionMessage.getDetails());
                    message.setData(bundle);
                    RealTimeReceivingHandler.getInstance().sendMessage(message);
                }
                // The message is reported as handled whether decoding succeeded or not.
                return true;
        }
        return false;
    }

    @Override
    protected void onServiceMasterUpdateFinished(float firmwareUpdate) {

    }

    /**
     * Internal wrapper class to set all loggers settings
     */
    private class LoggerSettingsSave {
        /**
         * Snapshot of one logger's settings, taken before flashing and replayed afterwards. The
         * arrays and the Calendar are stored as given without copying, and setLoggerSettings may
         * move the Calendar to the current time.
         */
        private final int funkID;
        private final int fastSerialNumber;
        private final int amplification;
        private final AzDayTimes[] azDayTimes;
        private final DayTime[] onlineTimesForRS;
        private final Calendar loggerTime;
        private final boolean measurementActive;
        /**
         * May be negative. setLoggerSettings then writes start time 0 with measurement inactive.
         */
        private final int measurementStartTime;
        private final SendingStateResultSet sendingStateResultSet;
        private final boolean signalCheck;
        private final DayLightSavingTime dayLightSavingTime;
        private final int transmissionInterval;
        private final short transmissionPower;
        /**
         * True when reading failed and defaults were filled in. doInBackground reports it on the
         * row after a successful write-back.
         */
        private final boolean factorySettings;

        /**
         * Argument order must match the single call in getLoggerSettings, where the flag comes
         * first and the network number second.
         */
        LoggerSettingsSave(boolean factorySettings, int funkID, int fastSerialNumber, int amplification, AzDayTimes[] azDayTimes, DayTime[] onlineTimesForRS, Calendar loggerTime, boolean measurementActive, int measurementStartTime, SendingStateResultSet sendingStateResultSet, boolean signalCheck, DayLightSavingTime dayLightSavingTime, int transmissionInterval, short transmissionPower) {
            this.funkID = funkID;
            this.fastSerialNumber = fastSerialNumber;
            this.amplification = amplification;
            this.azDayTimes = azDayTimes;
            this.onlineTimesForRS = onlineTimesForRS;
            this.loggerTime = loggerTime;
            this.measurementActive = measurementActive;
            this.measurementStartTime = measurementStartTime;
            this.sendingStateResultSet = sendingStateResultSet;
            this.signalCheck = signalCheck;
            this.dayLightSavingTime = dayLightSavingTime;
            this.transmissionInterval = transmissionInterval;
            this.transmissionPower = transmissionPower;
            this.factorySettings = factorySettings;
        }

        public int getFunkID() {
            return funkID;
        }

        public int getAmplification() {
            return amplification;
        }

        public AzDayTimes[] getAzDayTimes() {
            return azDayTimes;
        }

        public DayTime[] getOnlineTimesForRS() {
            return onlineTimesForRS;
        }

        public Calendar getLoggerTime() {
            return loggerTime;
        }

        public boolean isMeasurementActive() {
            return measurementActive;
        }

        public int getMeasurementStartTime() {
            return measurementStartTime;
        }

        public SendingStateResultSet getSendingStateResultSet() {
            return sendingStateResultSet;
        }

        public boolean isSignalCheck() {
            return signalCheck;
        }

        public DayLightSavingTime getDayLightSavingTime() {
            return dayLightSavingTime;
        }

        public int getTransmissionInterval() {
            return transmissionInterval;
        }

        public short getTransmissionPower() {
            return transmissionPower;
        }

        public boolean isFactorySettings() {
            return factorySettings;
        }

        /**
         * -1 when the logger sent no fast serial number.
         */
        public int getFastSerialNumber() {
            return fastSerialNumber;
        }
    }
}
