package de.zalderen.aza_oad.model.firmware;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ProgressBar;

import de.zalderen.fast_connections.model.Exceptions.EmptyResultException;
import de.zalderen.fast_connections.model.HardwareConfiguration;
import de.zalderen.fast_connections.model.PreferenceManager;
import de.zalderen.fast_connections.model.firmware.FirmwareFlasher;
import de.zalderen.fast_connections.model.firmware.FirmwarePackage;
import de.zalderen.fast_connections.model.firmware.FlashProgramEventItem;
import de.zalderen.fast_connections.model.firmware.FlashTransferEventItem;
import de.zalderen.fast_connections.model.firmware.FlashTransferEventItemAZ;
import de.zalderen.fast_connections.model.ioDevices.bidi.AzBiDirectConnectionUtility;
import de.zalderen.fast_connections.model.ioDevices.sm.ServiceMasterConnection;
import de.zalderen.fast_connections.model.ioDevices.sm.ServiceMasterConnectionUtility;

import java.util.ArrayList;

/**
 *
 * This class handles the firmware update on the {@link ServiceMasterConnection} and on the logger.
 * The progress messages are processed in the {@link #handleMessage(Message)} method and
 * the log messages and results are passed to the {@link OnFirmwareMessageEventListener}.
 *
 */
public class MessageHandler extends Handler {

    /** The message code to start the flash transfer to the logger.*/
    private final static int FLASH_STEP_CODE_START_FLASH_TRANSFER_TO_ACOUSTIC_LOGGER = -30;

    /** The message code to stop the flash transfer to the logger, sent by the TimeOutTimer when it ends.*/
    private final static int FLASH_STEP_CODE_STOP_PROGRAM_TRANSFER = -20;

    /** The message code of a message that only carries a log message.*/
    private final static int FLASH_STEP_CODE_SEND_MESSAGE = -10;

    /** The message code if no device is selected.*/
    private final static int NO_DEVICE_SELECTED = -1;

    /** The message code if the selected device and the update are not compatible.*/
    private final static int DEVICE_NO_COMPATIBLE = -5;

    /** This is the timeout value for the TimeOutTimer.*/
    private final static int TIMEOUT = 20 * 1000;

    /** A identify value for the {@link #writeProgramDataToServiceMaster(byte[])} action.*/
    public final static int PROCESS_ID_WRITE_PROGRAM_TO_SM = 10;

    /** A identify value for the {@link #startServiceMasterUpdate()} action.*/
    public final static int PROCESS_ID_WRITE_START_UPDATE_ON_SM = 20;

    /** A identify value for the {@link #writeProgramDataToLogger(int)} action.*/
    public final static int PROCESS_ID_WRITE_PROGRAM_TO_LOGGER = 30;

    /**
     * Guards startFailFlag, which is set on the calling thread and read from the AsyncTask
     * background threads.
     */
    private final Object mutex = new Object();

    /**  This reference is needed to write the current log process to the GUI.*/
    private OnFirmwareMessageEventListener onFirmwareMessageEventListener;
    /**
     * The bars are optional, and every use is null-checked.
     */
    private ProgressBar serviceMasterProgramingProgressBar;
    private ProgressBar serviceMasterCrcCheckProgressBar;
    private ProgressBar loggerProgramingProgressBar;
    private ProgressBar loggerCrcCheckProgressBar;
    /** It is used for the current transfer state to the logger.*/
    private FlashTransferEventItem actualTransferEventItem;
    /** The packages of the current program to flash.*/
    private ArrayList<FirmwarePackage> packageList;
    private TimeOutTimer timeOutTimer;
    /** This flag is set while a flash process is running.*/
    private boolean startFailFlag = false;

    /**
     * This methode sets the "serviceMasterCrcCheckProgressBar" to the member variable.
     *
     * @param serviceMasterCrcCheckProgressBar - A crc check bar for the serviceMaster.
     */
    public void setServiceMasterCrcCheckProgressBar(ProgressBar serviceMasterCrcCheckProgressBar) {
        this.serviceMasterCrcCheckProgressBar = serviceMasterCrcCheckProgressBar;
    }

    /**
     * This methode sets the "serviceMasterProgramingProgressBar" to the member variable.
     *
     * @param serviceMasterProgramingProgressBar - A programing bar for the serviceMaster.
     */
    public void setServiceMasterProgramingProgressBar(ProgressBar serviceMasterProgramingProgressBar) {
        this.serviceMasterProgramingProgressBar = serviceMasterProgramingProgressBar;
    }

    /**
     * This methode sets the "loggerCrcCheckProgressBar" to the member variable.
     *
     * @param loggerCrcCheckProgressBar - A crc check bar for the logger.
     */
    public void setLoggerCrcCheckProgressBar(ProgressBar loggerCrcCheckProgressBar) {
        this.loggerCrcCheckProgressBar = loggerCrcCheckProgressBar;
    }

    /**
     * This methode sets the "loggerProgramingProgressBar" to the member variable.
     *
     * @param loggerProgramingProgressBar - A programing bar for the logger.
     */
    public void setLoggerProgramingProgressBar(ProgressBar loggerProgramingProgressBar) {
        this.loggerProgramingProgressBar = loggerProgramingProgressBar;
    }

    /**
     * This methode sets the "onFirmwareMessageEventListener" to the member variable.
     *
     * @param onFirmwareMessageEventListener - A listener for the events out of this class.
     */
    public void setOnFirmwareMessageEventListener(OnFirmwareMessageEventListener onFirmwareMessageEventListener) {
        this.onFirmwareMessageEventListener = onFirmwareMessageEventListener;
    }

    /**
     * This methode is to stop the actual process with the flag.
     */
    public void stopFlashing() {
        synchronized(mutex) {
            startFailFlag = false;
        }
    }

    /**
     * This methode is to start the actual process with the flag.
     */
    private void startFlashing() {
        synchronized(mutex) {
            startFailFlag = true;
        }
    }

    /**
     * This methode returns the current state of the flag.
     *
     * @return The actual flag.
     */
    public boolean isFlashingStoped() {
        synchronized(mutex) {
            return !startFailFlag;
        }
    }

    /**
     * This methode starts the update process with the firmware sending to the {@link ServiceMasterConnection}
     * and the "PROCESS_ID_WRITE_PROGRAM_TO_SM" log identifier.
     *
     * @param programData - The firmware to flash in the {@link ServiceMasterConnection}.
     */
    public void writeProgramDataToServiceMaster(final byte[] programData) {
        // While another process holds the flag, the call is ignored and the listener is not
        // called.
        if(isFlashingStoped()) {
            startFlashing();
            // All four bars are reset, the logger bars too, because a new program makes earlier
            // logger progress meaningless.
            if(serviceMasterProgramingProgressBar != null) {
                serviceMasterProgramingProgressBar.setProgress(0);
                serviceMasterProgramingProgressBar.setSecondaryProgress(0);
            }
            if(serviceMasterCrcCheckProgressBar != null) {
                serviceMasterCrcCheckProgressBar.setProgress(0);
                serviceMasterCrcCheckProgressBar.setSecondaryProgress(0);
            }
            if(loggerProgramingProgressBar != null) {
                loggerProgramingProgressBar.setProgress(0);
                loggerProgramingProgressBar.setSecondaryProgress(0);
            }
            if(loggerCrcCheckProgressBar != null) {
                loggerCrcCheckProgressBar.setProgress(0);
                loggerCrcCheckProgressBar.setSecondaryProgress(0);
            }
            new AsyncTask<Void, Object, Object>() {
                @Override
                protected Object doInBackground(Void... params) {
                    // Cleared first, so that no packages from an earlier run remain when this run
                    // fails early.
                    packageList = null;
                    try {
                        int[] SMData = null;
                        try {
                            // An EmptyResultException is rethrown without a retry. Any other
                            // failure is retried once, and a second failure goes to the outer
                            // catch and becomes the result. Only indexes 0, 1 and 3 of the system
                            // info are used.
                            SMData = ServiceMasterConnection.getInstance().getSystemInfo();
                            HardwareConfiguration.getInstance().setServiceMasterConfiguration(SMData[0], SMData[1], SMData[3]);
                        } catch (EmptyResultException emptyResultException) {
                            throw new EmptyResultException(emptyResultException.getMessage());
                        } catch (Exception e) {
                            SMData = ServiceMasterConnection.getInstance().getSystemInfo();
                            HardwareConfiguration.getInstance().setServiceMasterConfiguration(SMData[0], SMData[1], SMData[3]);
                        }

                        // When this check fails, the result is false and nothing is flashed.
                        if(HardwareConfiguration.getInstance().isServiceMasterSwOverVersion(106)) {
                            byte[] packageData = FirmwareFlasher.getInstance().loadCompleteProgram(programData, "SM", SMData[1]);
                            if(packageData == null) {
                                return false;
                            }
                            packageList = FirmwareFlasher.getInstance().getFirmwarePackageList(packageData);

                            // These checks let stopFlashing() abort between steps. A flash or CRC
                            // step that has already started still runs to its end.
                            if(isFlashingStoped()) {
                                return false;
                            }
                            boolean flashSuccess = FirmwareFlasher.getInstance().flashProgramToServiceMaster(packageList);
                            if(isFlashingStoped()) {
                                return false;
                            }
                            boolean crcSuccess = FirmwareFlasher.getInstance().checkCrcOnServiceMaster(packageList);
                            if(isFlashingStoped()) {
                                return false;
                            }

                            // Searching the logger CRCs from the packages out of the original package
                            if(HardwareConfiguration.getInstance().isServiceMasterSwOverVersion(103)) {
                                byte[] skippedCrcInfo = new byte[packageData.length - 2];
                                System.arraycopy(packageData, 2, skippedCrcInfo, 0, skippedCrcInfo.length);
                                ArrayList<FirmwarePackage> firmwarePackages = FirmwareFlasher.getInstance().
                                        getFirmwarePackageList(skippedCrcInfo);
                                for(int i = 0; i < firmwarePackages.size(); i++) {
                                    FirmwarePackage temp = firmwarePackages.get(i);
                                    FirmwarePackage current = packageList.get(i);
                                    current.setLoggerCRC(temp.getCrc());
                                }
                                firmwarePackages.clear();
                            }

                            // packageList is kept only on full success. writeProgramDataToLogger
                            // reads its size, so it needs a successful service master run before
                            // it.
                            if(flashSuccess && crcSuccess) {
                                return true;
                            } else {
                                if(packageList != null) {
                                    packageList.clear();
                                    packageList = null;
                                }
                                return false;
                            }
                        } else {
                            return false;
                        }
                    } catch (Exception e) {
                        // On an exception the list is emptied but stays non-null.
                        if(packageList != null) {
                            packageList.clear();
                        }
                        // The result handed to the listener is either a Boolean or the Exception
                        // that ended the run.
                        return e;
                    }
                }

                @Override
                protected void onPostExecute(Object result) {
                    // The flag is released before the listener is told, because every start method
                    // only runs while isFlashingStoped() is true. This lets the listener start the
                    // next step from inside the callback.
                    stopFlashing();
                    if(onFirmwareMessageEventListener != null) {
                        onFirmwareMessageEventListener.onProgrammingFinishedEvent(PROCESS_ID_WRITE_PROGRAM_TO_SM, result);
                    }
                }
            }.execute();
        }
    }

    /**
     * This methode starts the update process on the {@link ServiceMasterConnection} with
     * the steps "startFirmwareUpdate" and a "PROCESS_ID_WRITE_START_UPDATE_ON_SM" log identifier.
     */
    public void startServiceMasterUpdate() {
        if(isFlashingStoped()) {
            startFlashing();
            new AsyncTask<Void, Void, Object>() {
                @Override
                protected Object doInBackground(Void... params) {
                    try {
                        return ServiceMasterConnection.getInstance().startFirmwareUpdate();
                    } catch (Exception e) {
                        return e;
                    }
                }

                @Override
                protected void onPostExecute(Object result) {
                    stopFlashing();
                    if(onFirmwareMessageEventListener != null) {
                        onFirmwareMessageEventListener.onProgrammingFinishedEvent(PROCESS_ID_WRITE_START_UPDATE_ON_SM, result);
                    }
                }
            }.execute();
        }
    }

    /**
     * This methode starts the flash transfer of the loaded packages to the logger.
     *
     * @param funkID - The radio id of the logger.
     */
    public void writeProgramDataToLogger(int funkID) {
        if(isFlashingStoped()) {
            startFlashing();
            if(loggerProgramingProgressBar != null) {
                loggerProgramingProgressBar.setProgress(0);
                loggerProgramingProgressBar.setSecondaryProgress(0);
            }
            if(loggerCrcCheckProgressBar != null) {
                loggerCrcCheckProgressBar.setProgress(0);
                loggerCrcCheckProgressBar.setSecondaryProgress(0);
            }
            // The item is created with null, the package count and the radio id.
            // runCrcCheckOnDevice casts it back to FlashTransferEventItemAZ.
            actualTransferEventItem = new FlashTransferEventItemAZ(null, packageList.size(), funkID);
            FirmwareFlasher.getInstance().startFlashTransferToDevice(actualTransferEventItem);
            long startTime = System.currentTimeMillis();
            // The timeout measures silence, not total time. Messages 20 and 25 move the start time
            // forward. For example, progress every 5 s keeps the transfer alive indefinitely,
            // while 20 s without progress makes the timer post
            // FLASH_STEP_CODE_STOP_PROGRAM_TRANSFER.
            timeOutTimer = new TimeOutTimer(startTime, TIMEOUT, this);
            timeOutTimer.start();
        }
    }

    /**
     * This methode deliver a "true" if the current update process write all BIN-Files to the
     * {@link ServiceMasterConnection}, otherwise a "false".
     *
     * @return If the whole update on the {@link ServiceMasterConnection} was successfully.
     */
    public boolean isProgramFlashedToServiceMaster() {
        // Success is read from the bars: both service master bars must be at their maximum. It is
        // false when either bar is not set.
        return serviceMasterProgramingProgressBar != null && serviceMasterCrcCheckProgressBar != null &&
                serviceMasterProgramingProgressBar.getProgress() == serviceMasterProgramingProgressBar.getMax() &&
                serviceMasterCrcCheckProgressBar.getProgress() == serviceMasterCrcCheckProgressBar.getMax();
    }

    /**
     * This methode terminate the current update process on the logger.
     *
     * @param transferEventItem        The object were the update will be stopped.
     */
    private void stopFlashTransferToDevice(FlashTransferEventItem transferEventItem) {
        FirmwareFlasher.getInstance().stopFlashTransferToDevice(transferEventItem);
    }

    /**
     * This methode starts the flash process to the logger and a new timeout timer.
     *
     * @param transferEventItem        The object were the update will be started.
     */
    private void startFlashTransferToDevice(FlashTransferEventItem transferEventItem) {
        FirmwareFlasher.getInstance().startFlashTransferToDevice(transferEventItem);
        long startTime = System.currentTimeMillis();
        timeOutTimer = new TimeOutTimer(startTime, TIMEOUT, this);
        timeOutTimer.start();
    }

    /**
     * This methode switches the modem speed of the logger and the service master up, runs the
     * crc check of the flashed packages on the logger and switches the modem speed back.
     *
     * @param transferEventItem        The object were the update will be started.
     * @param pList        The bin-Files list to check it.
     */
    private void runCrcCheckOnDevice(final FlashTransferEventItem transferEventItem,
                                     final ArrayList<FirmwarePackage> pList) {
        new AsyncTask<Object, Object, Object>() {
            @Override
            protected Object doInBackground(Object... params) {
                // Requires an item of type FlashTransferEventItemAZ, since the radio id is read
                // from it.
                int funkID = ((FlashTransferEventItemAZ)transferEventItem).getFunkID();
                try {
                    // The logger is switched to modem speed 6 first. The service master follows
                    // only if the logger switch succeeded.
                    if(AzBiDirectConnectionUtility.setModemSpeed(funkID,
                            6,  PreferenceManager.getInstance().getRadioTransmissionPower(),
                            30,
                            3)) {
                        ServiceMasterConnectionUtility.setModemSpeed(6, 3);
                    }

                    // The CRC check runs whether or not the speed switch succeeded.
                    boolean result = FirmwareFlasher.getInstance().
                            checkCrcOnDevice(transferEventItem, pList);

                    // Each speed reset is in its own try, so that a failing reset neither skips
                    // the other nor replaces the CRC result.
                    try {
                        AzBiDirectConnectionUtility.setModemSpeed(funkID, 0,
                                PreferenceManager.getInstance().getRadioTransmissionPower(),
                                30,
                                3);
                    } catch (Exception e) {

                    }
                    try {
                        ServiceMasterConnectionUtility.setModemSpeed(0, 3);
                    } catch (Exception e) {

                    }
                    return result;
                } catch (Exception e) {
                    // The speeds are also reset on failure, and the exception is then returned as
                    // the result.
                    try {
                        AzBiDirectConnectionUtility.setModemSpeed(funkID, 0,
                                PreferenceManager.getInstance().getRadioTransmissionPower(),
                                30,
                                3);
                    } catch (Exception e1) {

                    }
                    try {
                        ServiceMasterConnectionUtility.setModemSpeed(0, 3);
                    } catch (Exception e2) {

                    }
                    return e;
                }
            }

            @Override
            protected void onPostExecute(Object result) {
                // For the logger process, the flag set in writeProgramDataToLogger stays set
                // through the transfer and the CRC check until this point.
                stopFlashing();
                if(onFirmwareMessageEventListener != null) {
                    onFirmwareMessageEventListener.onProgrammingFinishedEvent(PROCESS_ID_WRITE_PROGRAM_TO_LOGGER, result);
                }
            }
        }.execute();
    }

    /**
     * This methode handels the {@link Message} objects from this class.
     *
     * @param msg              The {@link Message} object to process.
     * @param progressBar      A progess bar to inform the user about the step.
     */
    private void handelMessages(Message msg, ProgressBar progressBar) {
        // The keys are applied in the order message, reset, max, increment. This lets one message
        // restart a bar with a new maximum and its first step. With a null bar only the message is
        // logged.
        if(msg.getData() != null) {
            if(msg.getData().containsKey("PROGRESSBAR_MESSAGE")) {
                String message = msg.getData().getString("PROGRESSBAR_MESSAGE");
                writeLogInfoEvent(message);
            }
            if(msg.getData().containsKey("PROGRESSBAR_RESET_VALUE") && progressBar != null) {
                progressBar.setProgress(0);
            }
            if(msg.getData().containsKey("PROGRESSBAR_MAX_VALUE") && progressBar != null) {
                progressBar.setMax(msg.getData().getInt("PROGRESSBAR_MAX_VALUE"));
            }
            if(msg.getData().containsKey("PROGRESSBAR_INC_VALUE")  && progressBar != null) {
                int incValue = msg.getData().getInt("PROGRESSBAR_INC_VALUE");
                progressBar.incrementProgressBy(incValue);
            }
        }
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case FLASH_STEP_CODE_START_FLASH_TRANSFER_TO_ACOUSTIC_LOGGER:
                // Restarts the transfer on the current item with a new timer.
                startFlashTransferToDevice(actualTransferEventItem);
                break;
            case FLASH_STEP_CODE_STOP_PROGRAM_TRANSFER:
                // Posted by the timer thread when it ends.
                stopFlashTransferToDevice(actualTransferEventItem);
                break;
            case FLASH_STEP_CODE_SEND_MESSAGE:
                handelMessages(msg, null);
                break;
            case DEVICE_NO_COMPATIBLE:
                writeLogInfoEvent("The selected device and the update not compatible!");
                break;
            case NO_DEVICE_SELECTED:
                writeLogInfoEvent("Start flashing the program to device FAIL! -> NO DEVICE!");
                break;
            case 0:
                // Programming progress on the service master
                handelMessages(msg, serviceMasterProgramingProgressBar);
                break;
            case 10:
                // Crc check progress on the service master
                handelMessages(msg, serviceMasterCrcCheckProgressBar);
                break;
            case 20:
                // Programming progress on the logger
                handelMessages(msg, loggerProgramingProgressBar);
                // Programming progress counts as activity and restarts the timeout.
                if(timeOutTimer != null && timeOutTimer.isRunning()) {
                    timeOutTimer.setStartTime(System.currentTimeMillis());
                }
                break;
            case 21:
                // Transfer to the logger finished, start the crc check if not cancelled
                handelMessages(msg, loggerProgramingProgressBar);
                // The CRC check runs only while the flag is set and the flasher is not cancelled.
                // Otherwise the logger step is reported as failed with an empty exception.
                if(!isFlashingStoped() && !FirmwareFlasher.getInstance().isCancel()) {
                    runCrcCheckOnDevice(actualTransferEventItem, packageList);
                    break;
                }
                stopFlashing();
                if(onFirmwareMessageEventListener != null) {
                    onFirmwareMessageEventListener.onProgrammingFinishedEvent(PROCESS_ID_WRITE_PROGRAM_TO_LOGGER
                            , new Exception(""));
                }
                break;
            case 22:
                handelMessages(msg, loggerProgramingProgressBar);
                // The flag is cleared first. A running timer is then terminated, and its exit
                // message stops the transfer.
                this.stopFlashing();
                if(timeOutTimer != null && timeOutTimer.isRunning()) {
                    timeOutTimer.terminate();
                } else {
                    if(!isFlashingStoped()) {
                        stopFlashTransferToDevice(actualTransferEventItem);
                    }
                }
                break;
            case 23:
                handelMessages(msg, loggerProgramingProgressBar);
                if(onFirmwareMessageEventListener != null) {
                    onFirmwareMessageEventListener.onProgrammingFinishedEvent(PROCESS_ID_WRITE_PROGRAM_TO_LOGGER
                            ,  new Exception(""));
                }
                break;
            case 25:
                // Any transfer event restarts the timeout before it is evaluated.
                if(timeOutTimer != null && timeOutTimer.isRunning()) {
                    timeOutTimer.setStartTime(System.currentTimeMillis());
                }
                if(msg.obj instanceof FlashProgramEventItem) {
                    FlashProgramEventItem progressItem = (FlashProgramEventItem) msg.obj;
                    // A nonzero transmission state code ends the transfer. Code 0 is an ordinary
                    // progress update.
                    if(progressItem.getTransmissionStateCode() == 0) {
                        handelMessages(msg, loggerProgramingProgressBar);
                    } else {
                        if(loggerProgramingProgressBar != null) {
                            int max = loggerProgramingProgressBar.getMax();
                            int current = loggerProgramingProgressBar.getProgress();
                            // Only raises the bar to full and never lowers it.
                            if(current < max) {
                                loggerProgramingProgressBar.setProgress(max);
                            }
                        }
                        // The transfer is stopped through the timer when one is running, so that
                        // it is stopped only once by the timer's message. Otherwise it is stopped
                        // directly.
                        if(timeOutTimer != null && timeOutTimer.isRunning()) {
                            timeOutTimer.terminate();
                        } else {
                            stopFlashTransferToDevice(actualTransferEventItem);
                        }
                    }
                } else {
                    handelMessages(msg, loggerProgramingProgressBar);
                }
                break;
            case 30:
                // Crc check progress on the logger
                handelMessages(msg, loggerCrcCheckProgressBar);
                break;
            case 40:
                handelMessages(msg, null);
                break;
            default:
                break;
        }
    }

    /**
     * This methode sends a {@link Message} to this class Handler.
     *
     * @param messageCode      The {@link Message} type code.
     */
    private void sendMessageToHandler(int messageCode) {
        // An empty Bundle lets handelMessages see non-null data with no keys.
        Message msg = obtainMessage(messageCode);
        msg.setData(new Bundle());
        sendMessage(msg);
    }

    /**
     * This methode writes a log event message to the listener.
     *
     * @param message      The message to send.
     */
    private void writeLogInfoEvent(String message) {
        if(onFirmwareMessageEventListener != null) {
            onFirmwareMessageEventListener.onLogInfoEvent(message);
        }
    }

    /**
     * This methode set the GUI enabled or not.
     *
     * @param enabled      The flag.
     */
    private void enableGuiEvent(boolean enabled) {
        if(onFirmwareMessageEventListener != null) {
            onFirmwareMessageEventListener.onEnableGuiEvent(enabled);
        }
    }

    /**
     * Polls without sleeping until the timeout passes or terminate() is called. Both exits post
     * FLASH_STEP_CODE_STOP_PROGRAM_TRANSFER, so terminating the timer also stops the transfer,
     * through the handler thread.
     */
    private class TimeOutTimer extends Thread {

        private final long timeOutTime;
        private volatile boolean terminateFlag;
        private volatile long startTime;
        private final MessageHandler messageHandler;

        TimeOutTimer(long startTime, long timeOutTime, MessageHandler messageHandler) {
            this.startTime = startTime;
            this.timeOutTime = timeOutTime;
            terminateFlag = false;
            this.messageHandler = messageHandler;
        }

        @Override
        public void run() {
            super.run();

            while (!terminateFlag) {
                // The timeout fires once the elapsed time exceeds timeOutTime. With startTime 1000
                // and 20000 ms it fires once the clock passes 21000.
                if(System.currentTimeMillis() - startTime > timeOutTime) {
                    terminateFlag = true;
                }
            }
            if(messageHandler != null) {
                messageHandler.sendMessageToHandler(FLASH_STEP_CODE_STOP_PROGRAM_TRANSFER);
            }
        }

        synchronized void terminate() {
            terminateFlag = true;
        }

        public synchronized boolean isRunning() {
            return !terminateFlag;
        }

        /**
         * Called from the handler thread to push the timeout back.
         */
        synchronized void setStartTime(long startTime) {
            this.startTime = startTime;
        }
    }

    /**
     * These events are needed to transfer the log messages, to enable or disable the GUI
     * and to report a finished update step.
     *
     */
    public interface OnFirmwareMessageEventListener {

        /**
         * Gives the message out of this class.
         * @param message   The message out of this class.
         */
        void onLogInfoEvent(String message);

        /**
         * Sets enabled the GUI in the parent.
         * @param enabled   ENABLE THE GUI.
         */
        void onEnableGuiEvent(boolean enabled);

        /**
         * Is executed if a process has finished.
         * @param code   The finished process code.
         * @param result  The process final result.
         */
        void onProgrammingFinishedEvent(int code, Object result);
    }

}
