/*
 * Runs real-time radio operations over the Bluetooth connection (logger wake-up, test measuring,
 * firmware flash transfer, logger receiving and RSSI scanning) through one shared instance. Each
 * start or stop method runs its device commands in an AsyncTask's background thread. All of them
 * except the flash pair also show a shared progress dialog. Then in onPostExecute on the main
 * thread each one closes that dialog, updates a per-operation running flag and notifies registered
 * listeners with an integer type code: 110 test measuring, 111 logger receiving, 112 wake-up (plus
 * 113 from its state check), 114 flash transfer and 115 RSSI scan. Failures that threw are
 * reported with mode -100 on start and -101 on stop. A start sets its flag before its task runs
 * and keeps it only when the background step returns Boolean.TRUE, which is also the only case
 * that switches on asynchronous event handling on the BluetoothConnection.
 * stopAsynchronousConnection ends every flagged operation in a single task.
 */
package de.zalderen.aza_oad.model.bluetooth;

import android.content.Context;
import android.os.AsyncTask;

import de.zalderen.artprogressdialog.view.dialog.SweetAlertDialog;
import de.zalderen.aza_oad.R;
import de.zalderen.fast_connections.model.Exceptions.EmptyResultException;
import de.zalderen.fast_connections.model.Exceptions.HardwareCompatibilityException;
import de.zalderen.fast_connections.model.HardwareConfiguration;
import de.zalderen.fast_connections.model.PreferenceManager;
import de.zalderen.fast_connections.model.Utility;
import de.zalderen.fast_connections.model.bluetooth.BluetoothConnection;
import de.zalderen.fast_connections.model.bluetooth.InterfaceBluetoothDispatcherStates;
import de.zalderen.fast_connections.model.bluetooth.InterfaceBluetoothDispatcherStatesListener;
import de.zalderen.fast_connections.model.bluetooth.InterfaceFullBluetoothAsyncStop;
import de.zalderen.fast_connections.model.firmware.FlashTransferEventItem;
import de.zalderen.fast_connections.model.firmware.FlashTransferEventItemAZ;
import de.zalderen.fast_connections.model.firmware.InterfaceFlashTransferEventListener;
import de.zalderen.fast_connections.model.ioDevices.bidi.AzBiDirectConnectionUtility;
import de.zalderen.fast_connections.model.ioDevices.bidi.logger.BidirectionalSettings;
import de.zalderen.fast_connections.model.ioDevices.bidi.logger.LoggerSystemInfo;
import de.zalderen.fast_connections.model.ioDevices.sm.ServiceMasterConnection;
import de.zalderen.fast_connections.model.ioDevices.sm.ServiceMasterConnectionUtility;

import java.util.ArrayList;

/**
 * Also implements the flash-transfer event listener, so firmware events arriving through
 * startFlashTransfer and stopFlashTransfer go through the same flag and listener handling as the
 * other operations.
 */
public class BluetoothRealTimeDispatcher implements InterfaceBluetoothDispatcherStatesListener, InterfaceFlashTransferEventListener {

    /**
     * Holds the single dispatcher, so the flags, the dialog and the listener list are shared by
     * every caller.
     */
    private static BluetoothRealTimeDispatcher ourInstance = null;
    /**
     * One dialog shared by all operations: whichever task finishes first closes it, and a start
     * while it exists only shows it again instead of building a new one.
     */
    private SweetAlertDialog progressDialog;

    /**
     * Listeners for start, stop and failure events; it stays null until the first add, and the
     * notify and remove methods check for that.
     */
    private ArrayList<InterfaceBluetoothDispatcherStates> dispatcherStates;
    /**
     * One running flag per operation; each is written on the caller's thread when a start begins
     * and again in onPostExecute, through the synchronized setters below.
     */
    private boolean wakeUpCallRunning = false;
    private boolean flashingRunning = false;
    private boolean loggerReceivingRunning = false;
    private boolean testMeasurementRunning = false;
    private boolean rssiScanRunning = false;

    private BluetoothRealTimeDispatcher() {

    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static BluetoothRealTimeDispatcher getInstance() {
        if (ourInstance == null) {
            ourInstance = new BluetoothRealTimeDispatcher();
        }
        return ourInstance;
    }

    /********************Progress FUNCTION********************/
    private synchronized void startProcessDialog(Context contex) {
        // Builds the dialog from the given context only when none exists; an existing dialog keeps
        // its original context and texts and is just shown again, so stopProcessDialog must run
        // before a dialog with a new context can be built.
        if (this.progressDialog == null) {
            String tiltleText = Utility.getStringValue(contex, R.string.pc_dialog_titel_wait);
            String contentText = Utility.getStringValue(contex, R.string.pc_dialog_message_logger_communication);
            this.progressDialog = new SweetAlertDialog(contex, 5, false);
            this.progressDialog.setTitleText(tiltleText);
            this.progressDialog.setContentText(contentText);
            // Not cancelable by the user, so the dialog stays until an onPostExecute calls
            // stopProcessDialog.
            this.progressDialog.setCancelable(false);
            this.progressDialog.show();
        } else {
            this.progressDialog.show();
        }
    }

    /**
     * Cancels the dialog only while it is showing but drops the reference in every case, so the
     * next startProcessDialog builds a fresh one; with no dialog it does nothing.
     */
    public synchronized void stopProcessDialog() {

        if (this.progressDialog != null) {
            if (this.progressDialog.isShowing()) {
                this.progressDialog.cancel();
            }
        }

        this.progressDialog = null;
    }
    /***********************************************************/
    /******************INTERFACE FUNCTION***********************/
    private void callRealTimeEventStarted(int typ, boolean success) {
        if (this.dispatcherStates != null && this.dispatcherStates.size() > 0) {
            for (InterfaceBluetoothDispatcherStates states : new ArrayList<>(this.dispatcherStates)) {
                states.realTimeEventStarted(typ, success);
            }
        }
    }

    /**
     * A stopped event with success false means the stop command answered false or the device was
     * not connected; a thrown stop goes to the failure callback instead.
     */
    private void callRealTimeEventStopped(int typ, boolean success) {
        if (this.dispatcherStates != null && this.dispatcherStates.size() > 0) {
            for (InterfaceBluetoothDispatcherStates states : new ArrayList<>(this.dispatcherStates)) {
                states.realTimeEventStopped(typ, success);
            }
        }
    }

    /**
     * mode is -100 for a start whose background step threw and -101 for a stop that threw; e is
     * the exception that doInBackground returned as its result.
     */
    private void callRealTimeEventStartOrStopFail(int typ, int mode, Exception e) {
        if (this.dispatcherStates != null && this.dispatcherStates.size() > 0) {
            for (InterfaceBluetoothDispatcherStates states : new ArrayList<>(this.dispatcherStates)) {
                states.realTimeEventStartOrStopFail(typ, mode, e);
            }
        }
    }


    /***********************************************************/
    /******************INTERFACE FUNCTION ADD/REMOVE***********/
    @Override
    public synchronized boolean addBluetoothDispatcherStatesListener(InterfaceBluetoothDispatcherStates listener) {
        // Returns true only when a non-null listener that is not yet registered was added; null
        // and duplicates return false. The list is created even when the listener is null.
        if (this.dispatcherStates == null) {
            this.dispatcherStates = new ArrayList<>();
        }

        if (listener != null) {
            if (!dispatcherStates.contains(listener)) {
                return this.dispatcherStates.add(listener);
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Returns false for null, for an unregistered listener, or when nothing was ever registered;
     * the contains check means a removal only happens for a listener found in the list.
     */
    @Override
    public synchronized boolean removeBluetoothDispatcherStatesListener(InterfaceBluetoothDispatcherStates listener) {
        if (this.dispatcherStates != null && listener != null) {
            if (this.dispatcherStates.contains(listener)) {
                return this.dispatcherStates.remove(listener);
            } else {
                return false;
            }
        }

        return false;
    }

    /***********************************************************/
    /******************BLUETOOTH EVENT FUNCTION ***************/
    public void stopAsynchronousConnection(final InterfaceFullBluetoothAsyncStop endEventInterface, final AsynchronousConnectionStopEventItem asynchronousConnectionStopEventItem) {

        // Sends stop commands for every flagged operation in one background task. The event item
        // supplies the funk ID that the wake-up and test-measuring stops need; when it is null
        // those two commands are skipped, but their flags are still cleared afterwards.
        AsyncTask<Void, Object, Object> endTask = new AsyncTask<Void, Object, Object>() {
            @Override
            protected Object doInBackground(Void... params) {

                // When the device is not connected no command is sent and null is returned, which
                // onPostExecute counts as success.
                if (BluetoothConnection.getInstance().isDeviceConnected()) {
                    // Asynchronous event handling is switched off before any stop command, and
                    // only on the connected path.
                    BluetoothConnection.getInstance().setAsynchronousEventHandling(false);
                    // Each stop command is sent even when an earlier one throws; the first
                    // exception is returned and examined in onPostExecute.
                    try {
                        Exception failure = null;
                        // Logger receiving and RSSI scanning are both stopped through
                        // stopSearcheForUnknownLogger, so with both flags set that command is sent
                        // twice.
                        if (isLoggerReceivingRunning()) {
                            try {
                                AzBiDirectConnectionUtility.stopSearcheForUnknownLogger(3);
                            } catch (Exception e) {
                                // Keeps only the first exception: if receiving fails with A and
                                // the RSSI stop then fails with B, A is returned and B is dropped.
                                failure = failure != null ? failure : e;
                            }
                        }

                        if (isWakeUpCallRunning()) {
                            if (asynchronousConnectionStopEventItem != null) {
                                try {
                                    AzBiDirectConnectionUtility.stopLoggerWakeup(asynchronousConnectionStopEventItem.getFunkID(), 3);
                                } catch (Exception e) {
                                    failure = failure != null ? failure : e;
                                }
                            }
                        }

                        if (isTestMeasurementRunning()) {
                            if (asynchronousConnectionStopEventItem != null) {
                                try {
                                    AzBiDirectConnectionUtility.stopTestMeasuring(asynchronousConnectionStopEventItem.getFunkID(), 3);
                                } catch (Exception e) {
                                    failure = failure != null ? failure : e;
                                }
                            }
                        }

                        if (isRssiScanRunning()) {
                            try {
                                AzBiDirectConnectionUtility.stopSearcheForUnknownLogger(3);
                            } catch (Exception e) {
                                failure = failure != null ? failure : e;
                            }
                        }
                        return failure;
                    } catch (Exception e) {
                        // Catches anything thrown outside the per-command try blocks and returns
                        // it as the failure.
                        return e;
                    }
                } else {
                    return null;
                }
            }

            @Override
            protected void onPostExecute(Object result) {
                // Every flag is cleared and every type gets a stopped event, whether or not it was
                // running; it is successful only when no stop command threw. Flashing is only
                // cleared here; no stop command is sent for it.
                stopProcessDialog();
                // Any non-exception result, including null from the disconnected path, counts as
                // success.
                boolean success = !(result instanceof Exception);
                setLoggerReceivingRunning(false);
                setWakeUpCallRunning(false);
                setFlashingRunning(false);
                setTestMeasurementRunning(false);
                setRssiScanRunning(false);

                // Stopped events go out in the order test measuring, wake-up, flash, logger
                // receiving, RSSI, all with the same success value; endEventInterface is told only
                // after every listener.
                callRealTimeEventStopped(110, success);
                callRealTimeEventStopped(112, success);
                callRealTimeEventStopped(114, success);
                callRealTimeEventStopped(111, success);
                callRealTimeEventStopped(115, success);
                if (endEventInterface != null) {
                    endEventInterface.asynchronousConnectionStopedEvent();
                }
            }
        };
        endTask.execute();
    }

    /**
     * True when logger receiving, wake-up, flashing or test measuring is flagged; the RSSI scan
     * flag takes no part in this check.
     */
    public boolean isAsynchronConnectionRunning() {
        return this.loggerReceivingRunning || this.wakeUpCallRunning || this.flashingRunning || this.testMeasurementRunning;
    }
    /*************WAKE UP *************/
    public void startLoggerWakeUp(final Context context, final int funkID, final int serialNumber) {
        // Dialog and flag are set on the calling thread before the task runs, so
        // isWakeUpCallRunning already answers true while the start is still in progress.
        startProcessDialog(context);
        setWakeUpCallRunning(true);

        AsyncTask<Void, Object, Object> startTask = new AsyncTask<Void, Object, Object>() {
            @Override
            protected Object doInBackground(Void... params) {

                try {
                    // Queries the sending state first; a non-null state means no wake-up is sent
                    // and 113 is returned, which onPostExecute reports as started(113, false).
                    Object state = AzBiDirectConnectionUtility.getSendingState(funkID, 3);

                    if (state != null) {
                        return 113;
                    } else {
                        // Throwing here sends a null state into the generic catch below, which
                        // sends the wake-up; any other exception from getSendingState takes that
                        // same path.
                        throw new Exception("Do wake up!");
                    }
                } catch (EmptyResultException em) {
                    // An empty answer does not lead to a wake-up attempt; it is returned and
                    // reaches listeners through the failure callback with type 112 and mode -100.
                    return em;
                } catch (Exception e) {

                    try {
                        // Only a true answer enables asynchronous event handling; false leaves it
                        // unchanged and ends as started(112, false).
                        if (AzBiDirectConnectionUtility.startLoggerWackup(funkID, serialNumber, 1, 3)) {
                            BluetoothConnection.getInstance().setAsynchronousEventHandling(true);
                            return true;
                        } else {
                            return false;
                        }
                    } catch (Exception ex) {
                        return ex;
                    }
                }
            }

            @Override
            protected void onPostExecute(Object result) {
                stopProcessDialog();
                // The flag survives only for Boolean.TRUE; false, 113 or an exception clears it.
                // For example, result 113 clears the flag and sends started(113, false).
                if (!Boolean.TRUE.equals(result)) {
                    setWakeUpCallRunning(false);
                }
                if (result instanceof Exception) {
                    callRealTimeEventStartOrStopFail(112, -100, (Exception) result);
                } else if (result instanceof Boolean) {
                    boolean success = (Boolean) result;
                    callRealTimeEventStarted(112, success);
                } else if (result instanceof Integer) {
                    callRealTimeEventStarted(113, false);
                } else {
                    callRealTimeEventStarted(112, false);
                }
            }
        };
        startTask.execute();
    }

    /**
     * Stops the wake-up for one funk ID; unlike the start, the flag is cleared whatever the
     * outcome.
     */
    public void stopLoggerWakeUp(final Context context, final int funkID) {
        startProcessDialog(context);

        AsyncTask<Void, Object, Object> startTask = new AsyncTask<Void, Object, Object>() {
            @Override
            protected Object doInBackground(Void... params) {
                // Disabled before the connection check, so a stop while disconnected still turns
                // off asynchronous event handling.
                BluetoothConnection.getInstance().setAsynchronousEventHandling(false);

                if (BluetoothConnection.getInstance().isDeviceConnected()) {
                    try {
                        return AzBiDirectConnectionUtility.stopLoggerWakeup(funkID, 4);
                    } catch (Exception e) {
                        return e;
                    }
                } else {
                    // Not connected gives false, reported as a stopped event with success false
                    // rather than as a failure.
                    return false;
                }
            }

            @Override
            protected void onPostExecute(Object result) {
                stopProcessDialog();
                // Cleared unconditionally, so even a failed or thrown stop leaves the wake-up
                // marked as not running.
                setWakeUpCallRunning(false);

                if (result instanceof Exception) {
                    callRealTimeEventStartOrStopFail(112, -101, (Exception) result);
                } else if (result instanceof Boolean) {
                    boolean success = (Boolean) result;
                    callRealTimeEventStopped(112, success);
                } else {
                    // Any answer from stopLoggerWakeup that is neither a Boolean nor an exception
                    // is treated as a successful stop.
                    callRealTimeEventStopped(112, true);
                }
            }
        };
        startTask.execute();
    }
    /*******************************/
    /*************TEST MEASURING*************/
    public void startTestMeasuring(final Context context, final int funkID) {
        startProcessDialog(context);
        // Set before the checks below, which may take several round trips; every path except a
        // true answer clears it again in onPostExecute.
        setTestMeasurementRunning(true);

        AsyncTask<Void, Object, Object> startTask = new AsyncTask<Void, Object, Object>() {
            @Override
            protected Object doInBackground(Void... params) {
                int[] systemInfos;
                LoggerSystemInfo loggerSystemInfo;
                try {
                    // Asks the ServiceMaster for its system info and retries once when the first
                    // call answers null; if both calls answer null the start ends as started(110,
                    // false).
                    systemInfos = ServiceMasterConnection.getInstance().getSystemInfo();

                    if (systemInfos == null) {
                        systemInfos = ServiceMasterConnection.getInstance().getSystemInfo();
                    }

                    if (systemInfos != null) {
                        // Reads the logger's hardware and software versions so
                        // HardwareConfiguration can compare them with the ServiceMaster's.
                        loggerSystemInfo = AzBiDirectConnectionUtility.getSystemInfo(funkID, 3);
                        if (loggerSystemInfo != null) {
                            HardwareConfiguration.getInstance().setLoggerConfiguration(loggerSystemInfo.getHardwareVersion(), loggerSystemInfo.getSoftwareVersion());
                            // Uses entries 0, 1 and 3 of the ServiceMaster info, so an array
                            // shorter than four throws inside the try and is returned as the start
                            // failure.
                            HardwareConfiguration.getInstance().setServiceMasterConfiguration(systemInfos[0], systemInfos[1], systemInfos[3]);
                            // An unsupported logger software version aborts the start with a
                            // HardwareCompatibilityException, reported through the failure
                            // callback with type 110 and mode -100.
                            if (!HardwareConfiguration.getInstance().isLoggerSwSupportedByServiceMaster()) {
                                throw new HardwareCompatibilityException(funkID, HardwareConfiguration.getInstance().getServiceMasterLoggerSwCompatibility(), HardwareConfiguration.getInstance().getLoggerSoftwareVersion());
                            }

                            Object[] settings;

                            // Chooses the V2 settings read when the ServiceMaster software passes
                            // the version check against 103, and the older read otherwise.
                            if (HardwareConfiguration.getInstance().isServiceMasterSwOverVersion(103)) {
                                settings = AzBiDirectConnectionUtility.getBidirecSettingsFromLoggerV2(funkID, 3);
                            } else {
                                settings = AzBiDirectConnectionUtility.getBidirecSettingsFromLogger(funkID, 3);
                            }

                            // Requires more than two entries although only entries 0 and 1 are
                            // read; each must have the expected type, otherwise the start returns
                            // false without sending the measuring command.
                            if (settings != null && settings.length > 2) {
                                if (settings[0] instanceof BidirectionalSettings && (settings[1] instanceof Byte)) {
                                    BidirectionalSettings bidirectionalSettings = (BidirectionalSettings) settings[0];
                                    Byte transmitterPower = (Byte) settings[1];

                                    // Both values go to startTestMeasuring: the Byte entry widened
                                    // to int first, then the short transmission power from the
                                    // logger settings.
                                    short transmitterPowerInt = bidirectionalSettings.getTransmissionPower();
                                    int transmitterPowerByte = transmitterPower.intValue();

                                    if (AzBiDirectConnectionUtility.startTestMeasuring(funkID, transmitterPowerByte, transmitterPowerInt, 3)) {
                                        BluetoothConnection.getInstance().setAsynchronousEventHandling(true);
                                        return true;
                                    } else {
                                        return false;
                                    }
                                } else {
                                    return false;
                                }
                            } else {
                                return false;
                            }
                        } else {
                            return false;
                        }
                    } else {
                        return false;
                    }
                } catch (Exception e) {
                    return e;
                }
            }

            @Override
            protected void onPostExecute(Object result) {
                stopProcessDialog();
                // Same flag rule as the wake-up start: only Boolean.TRUE keeps test measuring
                // marked as running.
                if (!Boolean.TRUE.equals(result)) {
                    setTestMeasurementRunning(false);
                }
                if (result instanceof Exception) {
                    callRealTimeEventStartOrStopFail(110, -100, (Exception) result);
                } else if (result instanceof Boolean) {
                    boolean success = (Boolean) result;
                    callRealTimeEventStarted(110, success);
                } else {
                    callRealTimeEventStarted(110, false);
                }
            }
        };
        startTask.execute();
    }

    /**
     * A null context skips the progress dialog, so this stop can run without UI; stopProcessDialog
     * in onPostExecute still closes any dialog shown by another operation.
     */
    public void stopTestMeasuring(final Context context, final int funkID) {
        if (context != null) {
            startProcessDialog(context);
        }

        AsyncTask<Void, Object, Object> stopTask = new AsyncTask<Void, Object, Object>() {
            @Override
            protected Object doInBackground(Void... params) {
                // Switched off before the connection check, matching the other single-operation
                // stops.
                BluetoothConnection.getInstance().setAsynchronousEventHandling(false);

                if (BluetoothConnection.getInstance().isDeviceConnected()) {
                    try {
                        return AzBiDirectConnectionUtility.stopTestMeasuring(funkID, 3);
                    } catch (Exception e) {
                        return e;
                    }
                } else {
                    return false;
                }
            }

            @Override
            protected void onPostExecute(Object result) {
                stopProcessDialog();
                // Cleared whatever the result, including a thrown stop or a disconnected device.
                setTestMeasurementRunning(false);

                if (result instanceof Exception) {
                    callRealTimeEventStartOrStopFail(110, -101, (Exception) result);
                } else if (result instanceof Boolean) {
                    boolean success = (Boolean) result;
                    callRealTimeEventStopped(110, success);
                } else {
                    callRealTimeEventStopped(110, true);
                }
            }
        };
        stopTask.execute();
    }
    /*******************************/
    /*************FLASH TRANSFER*************/
    public void startFlashTransferProgram(final int networkAddress, final int firmwarePackageNumberCount) {

        // Flashing uses no progress dialog, so neither flash task opens or closes one.
        setFlashingRunning(true);
        AsyncTask<Void, Object, Object> startTask = new AsyncTask<Void, Object, Object>() {
            @Override
            protected Object doInBackground(Void... params) {

                try {
                    // Switches the logger to speed 6 with the radio power from PreferenceManager.
                    // The ServiceMaster follows to speed 6 only if the logger call answers true,
                    // and its own answer is not checked.
                    if (AzBiDirectConnectionUtility.setModemSpeed(networkAddress, 6, PreferenceManager.getInstance().getRadioTransmissionPower(), 30, 3)) {
                        ServiceMasterConnectionUtility.setModemSpeed(6, 3);
                    }
                    // The transfer is attempted even when the speed change answered false.
                    if (AzBiDirectConnectionUtility.transferFirmwarePackage(networkAddress, firmwarePackageNumberCount, 3)) {
                        BluetoothConnection.getInstance().setAsynchronousEventHandling(true);
                        return true;
                    } else {
                        // A refused transfer puts both sides back to speed 0, logger first; each
                        // reset has its own guard, so one failing reset does not skip the other.
                        try {
                            AzBiDirectConnectionUtility.setModemSpeed(networkAddress, 0, PreferenceManager.getInstance().getRadioTransmissionPower(), 30, 3);
                        } catch (Exception ex) {
                            //Ignored, the failed transfer is reported
                        }
                        try {
                            ServiceMasterConnectionUtility.setModemSpeed(0, 3);
                        } catch (Exception ex) {
                            //Ignored, the failed transfer is reported
                        }
                        return false;
                    }
                } catch (Exception e) {
                    // The same two guarded resets run when the speed change or the transfer
                    // throws.
                    try {
                        AzBiDirectConnectionUtility.setModemSpeed(networkAddress, 0, PreferenceManager.getInstance().getRadioTransmissionPower(), 30, 3);
                    } catch (Exception ex) {
                        //Ignored, the original error is returned
                    }
                    try {
                        ServiceMasterConnectionUtility.setModemSpeed(0, 3);
                    } catch (Exception ex) {
                        //Ignored, the original error is returned
                    }
                    return e;
                }
            }

            @Override
            protected void onPostExecute(Object result) {
                // Cleared unless the transfer started; for example a false answer clears it and
                // sends started(114, false).
                if (!Boolean.TRUE.equals(result)) {
                    setFlashingRunning(false);
                }
                if (result instanceof Exception) {
                    callRealTimeEventStartOrStopFail(114, -100, (Exception) result);
                } else if (result instanceof Boolean) {
                    boolean success = (Boolean) result;
                    callRealTimeEventStarted(114, success);
                } else {
                    callRealTimeEventStarted(114, false);
                }
            }
        };
        startTask.execute();
    }

    /**
     * Resets the logger to speed 0 with the literal power 7, then the ServiceMaster; the
     * ServiceMaster's answer becomes the result reported to listeners.
     */
    public void stopFlashTransferProgram(final int networkAddress) {
        AsyncTask<Void, Object, Object> stopTask = new AsyncTask<Void, Object, Object>() {
            @Override
            protected Object doInBackground(Void... params) {
                BluetoothConnection.getInstance().setAsynchronousEventHandling(false);
                try {
                    // An empty answer here or from the ServiceMaster call below goes to the first
                    // catch; any other exception goes to the second.
                    AzBiDirectConnectionUtility.setModemSpeed(networkAddress, 0, (byte) 7, 30, 3);
                    return ServiceMasterConnectionUtility.setModemSpeed(0, 3);
                } catch (EmptyResultException em) {
                    // An empty answer still puts the ServiceMaster back to speed 0; the empty
                    // answer is what listeners receive.
                    try {
                        ServiceMasterConnectionUtility.setModemSpeed(0, 3);
                    } catch (Exception ex) {
                        //Ignored, the empty answer is returned
                    }
                    return em;
                } catch (Exception e) {
                    // Any other failure from either call still retries the ServiceMaster reset,
                    // and its answer replaces the original error, so a logger failure shows up as
                    // a plain stop when this reset succeeds.
                    try {
                        return ServiceMasterConnectionUtility.setModemSpeed(0, 3);
                    } catch (Exception ex) {
                        return ex;
                    }
                }
            }

            @Override
            protected void onPostExecute(Object result) {
                // Cleared regardless of result, since the speed reset has already been attempted.
                setFlashingRunning(false);

                if (result instanceof Exception) {
                    callRealTimeEventStartOrStopFail(114, -101, (Exception) result);
                } else if (result instanceof Boolean) {
                    boolean success = (Boolean) result;
                    callRealTimeEventStopped(114, success);
                } else {
                    callRealTimeEventStopped(114, true);
                }
            }
        };
        stopTask.execute();
    }
    /*******************************/
    /*************RECEIVING LOGGER*************/
    public void startReceivingLogger(final Context context) {
        startProcessDialog(context);
        // Set before the search starts; only a true answer from the search keeps it.
        setLoggerReceivingRunning(true);
        AsyncTask<Void, Object, Object> startTask = new AsyncTask<Void, Object, Object>() {
            @Override
            protected Object doInBackground(Void... params) {
                try {
                    if (BluetoothConnection.getInstance().isDeviceConnected()) {
                        // Searches only while connected; a disconnected device ends as
                        // started(111, false) without sending anything.
                        if (AzBiDirectConnectionUtility.searcheForUnknownLogger(255, 5)) {
                            BluetoothConnection.getInstance().setAsynchronousEventHandling(true);
                            return true;
                        } else {
                            return false;
                        }
                    } else {
                        return false;
                    }
                } catch (Exception e) {
                    return e;
                }
            }

            @Override
            protected void onPostExecute(Object result) {
                stopProcessDialog();
                if (!Boolean.TRUE.equals(result)) {
                    setLoggerReceivingRunning(false);
                }
                if (result instanceof Exception) {
                    callRealTimeEventStartOrStopFail(111, -100, (Exception) result);
                } else if (result instanceof Boolean) {
                    boolean success = (Boolean) result;
                    callRealTimeEventStarted(111, success);
                } else {
                    callRealTimeEventStarted(111, false);
                }
            }
        };
        startTask.execute();
    }

    /**
     * Ends the unknown-logger search; unlike stopTestMeasuring it has no null check on context,
     * and the dialog is always started.
     */
    public void stopReceivingLogger(final Context context) {
        startProcessDialog(context);
        AsyncTask<Void, Object, Object> stopTask = new AsyncTask<Void, Object, Object>() {
            @Override
            protected Object doInBackground(Void... params) {
                // Off before the connection check, as in the other single-operation stops.
                BluetoothConnection.getInstance().setAsynchronousEventHandling(false);
                if (BluetoothConnection.getInstance().isDeviceConnected()) {
                    try {
                        return AzBiDirectConnectionUtility.stopSearcheForUnknownLogger(5);
                    } catch (Exception e) {
                        return e;
                    }
                } else {
                    return false;
                }
            }

            @Override
            protected void onPostExecute(Object result) {
                stopProcessDialog();
                // Clears only the receiving flag, even though the same stop command also serves
                // the RSSI scan.
                setLoggerReceivingRunning(false);

                if (result instanceof Exception) {
                    callRealTimeEventStartOrStopFail(111, -101, (Exception) result);
                } else if (result instanceof Boolean) {
                    boolean success = (Boolean) result;
                    callRealTimeEventStopped(111, success);
                } else {
                    callRealTimeEventStopped(111, true);
                }
            }
        };
        stopTask.execute();
    }
    /*******************************/

    public void startRssiLoggerScan(final Context context) {
        startProcessDialog(context);
        // Follows the logger-receiving start but uses startAzScanForRssi and event type 115; the
        // flag is kept only for a true answer.
        setRssiScanRunning(true);
        AsyncTask<Void, Object, Object> startTask = new AsyncTask<Void, Object, Object>() {
            @Override
            protected Object doInBackground(Void... params) {
                try {
                    if (BluetoothConnection.getInstance().isDeviceConnected()) {
                        // Only a true answer enables asynchronous event handling; a disconnected
                        // device gives started(115, false).
                        if (AzBiDirectConnectionUtility.startAzScanForRssi(255, 5)) {
                            BluetoothConnection.getInstance().setAsynchronousEventHandling(true);
                            return true;
                        } else {
                            return false;
                        }
                    } else {
                        return false;
                    }
                } catch (Exception e) {
                    return e;
                }
            }

            @Override
            protected void onPostExecute(Object result) {
                stopProcessDialog();
                if (!Boolean.TRUE.equals(result)) {
                    setRssiScanRunning(false);
                }
                if (result instanceof Exception) {
                    callRealTimeEventStartOrStopFail(115, -100, (Exception) result);
                } else if (result instanceof Boolean) {
                    boolean success = (Boolean) result;
                    callRealTimeEventStarted(115, success);
                } else {
                    callRealTimeEventStarted(115, false);
                }
            }
        };
        startTask.execute();
    }

    /**
     * Stops the RSSI scan with the same stopSearcheForUnknownLogger(5) command as
     * stopReceivingLogger and clears only the RSSI flag; like stopTestMeasuring, it skips the
     * dialog when context is null.
     */
    public void stopRssiLoggerScan(final Context context) {
        if (context != null) {
            startProcessDialog(context);
        }

        AsyncTask<Void, Object, Object> stopTask = new AsyncTask<Void, Object, Object>() {
            @Override
            protected Object doInBackground(Void... params) {
                BluetoothConnection.getInstance().setAsynchronousEventHandling(false);
                if (BluetoothConnection.getInstance().isDeviceConnected()) {
                    try {
                        return AzBiDirectConnectionUtility.stopSearcheForUnknownLogger(5);
                    } catch (Exception e) {
                        return e;
                    }
                } else {
                    return false;
                }
            }

            @Override
            protected void onPostExecute(Object result) {
                stopProcessDialog();
                // Cleared whatever the stop command answered.
                setRssiScanRunning(false);

                if (result instanceof Exception) {
                    callRealTimeEventStartOrStopFail(115, -101, (Exception) result);
                } else if (result instanceof Boolean) {
                    boolean success = (Boolean) result;
                    callRealTimeEventStopped(115, success);
                } else {
                    callRealTimeEventStopped(115, true);
                }
            }
        };
        stopTask.execute();
    }

    /**
     * Non-static inner class, so an instance needs an existing dispatcher, e.g.
     * BluetoothRealTimeDispatcher.getInstance().new AsynchronousConnectionStopEventItem(id); it
     * carries only the funk ID that stopAsynchronousConnection passes to the wake-up and
     * test-measuring stops.
     */
    public class AsynchronousConnectionStopEventItem {

        private final int funkID;

        public AsynchronousConnectionStopEventItem(int funkID) {
            this.funkID = funkID;
        }

        public int getFunkID() {
            return funkID;
        }
    }

    /**
     * The flag accessors share the instance lock with the dialog and listener-registry methods, so
     * a flag written on the caller's thread is seen by these getters from the background task and
     * from onPostExecute.
     */
    public synchronized void setWakeUpCallRunning(boolean wakeUpCallRunning) {
        this.wakeUpCallRunning = wakeUpCallRunning;
    }

    public synchronized boolean isWakeUpCallRunning() {
        return wakeUpCallRunning;
    }

    public synchronized boolean isFlashingRunning() {
        return flashingRunning;
    }

    public synchronized void setFlashingRunning(boolean flashingRunning) {
        this.flashingRunning = flashingRunning;
    }

    public synchronized boolean isLoggerReceivingRunning() {
        return loggerReceivingRunning;
    }

    public synchronized void setLoggerReceivingRunning(boolean loggerReceivingRunning) {
        this.loggerReceivingRunning = loggerReceivingRunning;
    }

    public synchronized boolean isTestMeasurementRunning() {
        return testMeasurementRunning;
    }

    public synchronized void setTestMeasurementRunning(boolean testMeasurementRunning) {
        this.testMeasurementRunning = testMeasurementRunning;
    }

    public synchronized boolean isRssiScanRunning() {
        return rssiScanRunning;
    }

    public synchronized void setRssiScanRunning(boolean rssiScanRunning) {
        this.rssiScanRunning = rssiScanRunning;
    }

    /**
     * Only FlashTransferEventItemAZ items start a transfer, with the item's funk ID as the network
     * address and its package count passed on; other item types are ignored and no event is sent.
     */
    @Override
    public void startFlashTransfer(FlashTransferEventItem eventItem) {

        if (eventItem instanceof FlashTransferEventItemAZ) {
            FlashTransferEventItemAZ az = ((FlashTransferEventItemAZ) eventItem);
            startFlashTransferProgram(az.getFunkID(), az.getPackageCount());
        }
    }

    /**
     * The same type filter applies when stopping; a non-AZ item stops nothing and leaves the
     * flashing flag unchanged.
     */
    @Override
    public void stopFlashTransfer(FlashTransferEventItem eventItem) {
        if (eventItem instanceof FlashTransferEventItemAZ) {

            FlashTransferEventItemAZ az = ((FlashTransferEventItemAZ) eventItem);
            stopFlashTransferProgram(az.getFunkID());
        }
    }
}
