/*
 * Presents a grid of logger utility tiles and runs each tool against a radio logger reached
 * through the Bluetooth-connected service master. A tile click passes through
 * onGridViewAdapterItemClick, which checks the connection and usually lets the user pick a logger
 * with selectAcousticLogger. The work then runs either on an AsyncTask (info, piezo test,
 * transmitter state, sound file, log file, LoRa test and frequency band, ID change) or as a
 * real-time session of BluetoothRealTimeDispatcher (wake-up, test measurement, RSSI scan). For
 * real-time sessions this activity registers as asynchronous-data and dispatcher-state listener;
 * asynchronousDataEvent turns raw frames into messages for RealTimeReceivingHandler, which calls
 * back onRealTimeReceiverMessageEvent to update the open dialog. The fields
 * networkNumberLoggerToWakeUp and networkNumberForScanRssi carry the selected logger between these
 * callbacks, and onPause stops running sessions.
 */
package de.zalderen.aza_oad.view.activitys;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import de.zalderen.artprogressdialog.view.dialog.SweetAlertDialog;
import de.zalderen.artprogressdialog.view.dialog.SweetAlertDialogFactory;
import de.zalderen.artprogressdialog.view.dialog.SweetInfoDialog;
import de.zalderen.artprogressdialog.view.dialog.SweetRssiDialog;
import de.zalderen.artprogressdialog.view.dialog.SweetScrollableTextViewDialog;
import de.zalderen.artprogressdialog.view.dialog.SweetSelectionDialog;
import de.zalderen.artprogressdialog.view.dialog.SweetSerialNumberDialog;
import de.zalderen.artprogressdialog.view.dialog.SweetWakeupDialog;
import de.zalderen.aza_oad.R;
import de.zalderen.aza_oad.model.AcousticLoggersSelectedEventObject;
import de.zalderen.aza_oad.model.GridViewAdapterItemFactory;
import de.zalderen.aza_oad.model.RealTimeReceivingHandler;
import de.zalderen.aza_oad.model.RealTimeReceivingHandler.OnRealTimeReceiverMassageEventListener;
import de.zalderen.aza_oad.model.RealTimeReceivingHandler.RealTimeReceiverExceptionMassageEvent;
import de.zalderen.aza_oad.model.RealTimeReceivingHandler.RealTimeReceiverLoggerWakeUpMassageEvent;
import de.zalderen.aza_oad.model.RealTimeReceivingHandler.RealTimeReceiverMassageEvent;
import de.zalderen.aza_oad.model.RealTimeReceivingHandler.RealTimeReceiverScanRssiEvent;
import de.zalderen.aza_oad.model.RealTimeReceivingHandler.RealTimeReceiverTestMeasurementMassageEvent;
import de.zalderen.aza_oad.model.bluetooth.BluetoothRealTimeDispatcher;
import de.zalderen.aza_oad.model.wav.WaveFileUtilities;
import de.zalderen.aza_oad.view.dialog.SoundAnalysisDialog;
import de.zalderen.aza_oad.view.dialog.TestMeasuringDialog;
import de.zalderen.fast_connections.model.DateUtils;
import de.zalderen.fast_connections.model.Exceptions.CommunicationException;
import de.zalderen.fast_connections.model.Exceptions.DetailExceptionMessage;
import de.zalderen.fast_connections.model.Exceptions.EmptyResultException;
import de.zalderen.fast_connections.model.Exceptions.ExceptionWrapper;
import de.zalderen.fast_connections.model.Exceptions.HardwareCompatibilityException;
import de.zalderen.fast_connections.model.Exceptions.WrongChecksumException;
import de.zalderen.fast_connections.model.Exceptions.WrongCommandException;
import de.zalderen.fast_connections.model.Exceptions.WrongFirmwareException;
import de.zalderen.fast_connections.model.Exceptions.WrongFormatException;
import de.zalderen.fast_connections.model.Exceptions.WrongHardwareException;
import de.zalderen.fast_connections.model.Exceptions.WrongServiceMasterFirmwareException;
import de.zalderen.fast_connections.model.HardwareConfiguration;
import de.zalderen.fast_connections.model.MyApplication;
import de.zalderen.fast_connections.model.PreferenceManager;
import de.zalderen.fast_connections.model.Utility;
import de.zalderen.fast_connections.model.bluetooth.BluetoothConnection;
import de.zalderen.fast_connections.model.bluetooth.InterfaceBluetoothAsynchronousEventListener;
import de.zalderen.fast_connections.model.bluetooth.InterfaceBluetoothDispatcherStates;
import de.zalderen.fast_connections.model.bluetooth.InterfaceFullBluetoothAsyncStop;
import de.zalderen.fast_connections.model.ioDevices.bidi.AzBiDirectConnection;
import de.zalderen.fast_connections.model.ioDevices.bidi.AzBiDirectConnectionUtility;
import de.zalderen.fast_connections.model.ioDevices.bidi.LogFilePackage;
import de.zalderen.fast_connections.model.ioDevices.bidi.LogFilePackeList;
import de.zalderen.fast_connections.model.ioDevices.bidi.RssiEventItem;
import de.zalderen.fast_connections.model.ioDevices.bidi.SendingStateResultSet;
import de.zalderen.fast_connections.model.ioDevices.bidi.SoundFilePackage;
import de.zalderen.fast_connections.model.ioDevices.bidi.TestMeaseringLevelEventItem;
import de.zalderen.fast_connections.model.ioDevices.bidi.WakeUpEventItem;
import de.zalderen.fast_connections.model.ioDevices.bidi.logger.LoggerSystemInfo;
import de.zalderen.fast_connections.model.ioDevices.bidi.summertime.DayLightSavingTime;
import de.zalderen.fast_connections.model.ioDevices.hs.LoraDayTimes;
import de.zalderen.fast_connections.model.ioDevices.hs.LoraSettings;
import de.zalderen.fast_connections.model.ioDevices.hs.LoraUplinkFrameInfos;
import de.zalderen.fast_connections.model.ioDevices.sm.ServiceMasterConnection;
import de.zalderen.fast_connections.model.ioDevices.sm.ServiceMasterConnectionUtility;
import de.zalderen.fast_connections.view.adapter.GridViewAdapterItem;
import de.zalderen.fast_connections.view.adapter.GridViewAdapterV2;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * <p>
 * Activity with the logger utility functions (info, wake up, transmitter state, test measurement,
 * sound files, reception test, LoRa tests, log file and logger ID change), displayed as bitmaps in a grid view.
 * </p>
 */

public class LoggerUtilitiesActivity extends AbstractSettingsActivity implements InterfaceBluetoothAsynchronousEventListener, OnRealTimeReceiverMassageEventListener,
        InterfaceBluetoothDispatcherStates {
    //<editor-fold desc="Members">
    public static final String LAST_LORA_TEST_SECELTION = "LAST_LORA_TEST_SElECTION";

    /**
     * Sentinel stored in networkNumberForScanRssi. asynchronousDataEvent compares against this
     * value before comparing network numbers, so while it is set every decoded RSSI frame is
     * forwarded to the handler, whichever logger sent it.
     */
    private static final int SCAN_RSSI_ALL_LOGGERS = -1;
    /**
     * Tile icons are static, so they live as long as the process and are shared by every instance
     * of this activity; onCreate decodes each one only while its field is still null, and later
     * visits reuse the decoded bitmaps.
     */
    private static Bitmap loggerSetupBitmap;
    private static Bitmap firmwareUpdateBitmap;
    private static Bitmap loggerInfoBitmap;
    private static Bitmap loggerWakeUpBitmap;
    private static Bitmap testMeasurementBitmap;
    private static Bitmap connectionTestBitmap;
    private static Bitmap noiseFileDownloadBitmap;
    private static Bitmap noiseFileCreateNewBitmap;
    private static Bitmap playNoiseFileBitmap;
    private static Bitmap transmitterStateBitmap;
    private static Bitmap receptionTestBitmap;
    private static Bitmap changeLoggerNumberBitmap;
    private static Bitmap loraTestBitmap;
    private static Bitmap logFileBitmap;
    private static Bitmap loraFrequencyChangeBitmap;
    /**
     * Static tap counter for the hidden unlock of the ID-change tile. Headline taps raise it;
     * onPause, every tile click and unlockMenuChangeID set it back to 0, so the ten taps must come
     * in one uninterrupted run on this screen.
     */
    private static int counter;
    /**
     * Wake-up progress dialog created by showWeakUpDialog; dismissWeakUpDialog sets it back to
     * null only when it was still showing.
     */
    private SweetWakeupDialog sweetWakeupDialog;
    /**
     * Dialog that receives level events during a test measurement; when it is null,
     * onRealTimeReceiverMessageEvent stops the measurement instead of showing levels.
     */
    private TestMeasuringDialog testMeasuringDialog;
    /**
     * Default wait title and logger-communication text, read once in onCreate and passed to
     * startProcessDialog by the selection flows; some methods build local copies of the same
     * strings instead.
     */
    private String pdTitel;
    private String pdMessage;
    /**
     * This activity, kept in onCreate so anonymous callbacks and dispatcher start and stop calls
     * can pass it as context.
     */
    private Context con;
    /**
     * Network number of the most recently selected logger. The frequency band, info, wake-up and
     * test measurement flows write it, and later callbacks (asynchronousDataEvent,
     * realTimeEventStarted, the failure handler and onPause) read it back, so it has to still hold
     * the logger of the running session when they fire.
     */
    private int networkNumberLoggerToWakeUp;
    /**
     * RSSI scan result dialog. startLoggerScan builds it lazily, realTimeEventStarted shows it
     * once the dispatcher reports the scan running, and stopRssiScan cancels and clears it so the
     * next scan builds a new one.
     */
    private SweetRssiDialog sweetRssiDialog;
    /**
     * Filter for RSSI frames: either one logger's network number or SCAN_RSSI_ALL_LOGGERS. It is
     * written just before each startRssiLoggerScan call and read for every RSSI frame in
     * asynchronousDataEvent.
     */
    private int networkNumberForScanRssi;

    /**
     * Background task that reads or writes a logger's LoRa frequency band after hardware and
     * firmware checks. objects[0] is the action, objects[1] the logger network number and, for a
     * write, objects[2] the zero-based list index of the new band. doInBackground returns the read
     * or write result or an Exception, and onPostExecute routes it to the matching callback method
     * on the main thread.
     */
    public static class LoraChangeFrequencyBand extends AsyncTask<Object, Object, Object> {
        /**
         * Not initialised, so by Java default it is 0, while WRITE_FREQUENCY_BAND is 1. Both are
         * non-final statics, and doInBackground compares the action against their current values.
         */
        public static int READ_FREQUENCY_BAND;
        public static int WRITE_FREQUENCY_BAND = 1;
        /**
         * May be null; every use checks for null first, so a task built without a callback still
         * talks to the logger but reports neither progress nor result.
         */
        private final AsyncTaskResultCallback<Object> asyncTaskResultCallback;

        public LoraChangeFrequencyBand(AsyncTaskResultCallback<Object> asyncTaskResultCallback) {
            this.asyncTaskResultCallback = asyncTaskResultCallback;
        }

        @Override
        protected Object doInBackground(Object... objects) {
            // Holds either the read or write result or a caught exception; both reach
            // onPostExecute as the return value.
            Object erg = null;
            try {
                int action = (int) objects[0];
                int loggerFunkID = (int) objects[1];
                // Reads the logger's system info with its versions; an exception here skips every
                // later step and becomes the task result.
                LoggerSystemInfo loggerSystemInfo = AzBiDirectConnectionUtility.checkHardwareCompatibility(loggerFunkID);
                // onProgressUpdate is called directly, so the callback's progress increment runs
                // on the worker thread. A read makes five such calls (four checks plus the read
                // step), matching the bar of 5 that the callers open.
                onProgressUpdate(1);

                // The service master firmware must pass isServiceMasterSwOverVersion(217);
                // otherwise the thrown exception carries 218 and the current version for the error
                // dialog.
                if (!HardwareConfiguration.getInstance().isServiceMasterSwOverVersion(217)) {
                    throw new WrongServiceMasterFirmwareException(218, HardwareConfiguration.getInstance().getServiceMasterSoftwareVersion());
                }
                onProgressUpdate(1);
                // Hardware version 349 or lower fails. This exception is returned rather than
                // thrown, so it bypasses the catch, but onPostExecute still sees an Exception and
                // reports it through delegateAsyncTaskException.
                if (loggerSystemInfo.getHardwareVersion() <= 349) {
                    return new WrongHardwareException(loggerFunkID, 350, loggerSystemInfo.getHardwareVersion());
                }
                onProgressUpdate(1);
                // Logger firmware must lie in [30709, 50000): for example 30708 and 50000 are
                // rejected, 30709 and 49999 pass. As above, the exception is returned, not thrown.
                if (loggerSystemInfo.getSoftwareVersion() < 30709 || loggerSystemInfo.getSoftwareVersion() >= 50000) {
                    return new WrongFirmwareException(loggerFunkID, 30709, loggerSystemInfo.getSoftwareVersion());
                }
                onProgressUpdate(1);
                // Any action value other than the two constants throws WrongCommandException,
                // which ends as the task result.
                if (action == READ_FREQUENCY_BAND) {
                    onProgressUpdate(1);
                    erg = AzBiDirectConnectionUtility.getLoraFrequencyBand(loggerFunkID, 4);
                } else if (action == WRITE_FREQUENCY_BAND) {
                    onProgressUpdate(1);
                    // Converts the zero-based dialog index into the one-based band value: index 0
                    // writes band 1, index 2 writes band 3. showLoraFrequencyBandSelectionDialog
                    // does the reverse by preselecting band minus 1.
                    byte frequencyBand = (byte) (((int) objects[2]) + 1);
                    erg = AzBiDirectConnectionUtility.setLoraFrequencyBand(loggerFunkID, frequencyBand, 4);
                } else {
                    throw new WrongCommandException();
                }
            } catch (Exception e) {
                erg = e;
            }
            return erg;

        }

        /**
         * Forwards the first value to the callback as a progress increment only when it is an
         * Integer; null, empty or other values are ignored.
         */
        @Override
        protected void onProgressUpdate(Object... values) {
            super.onProgressUpdate(values);
            if (values != null && values.length > 0) {
                if (values[0] instanceof Integer && asyncTaskResultCallback != null) {
                    asyncTaskResultCallback.delegateIncrementProgressBarHandler((int) values[0]);
                }
            }
        }

        /**
         * Runs on the main thread: an Exception result goes to delegateAsyncTaskException, any
         * other value, null included, to delegateAsyncTaskResult, where the callers check its
         * type.
         */
        @Override
        protected void onPostExecute(Object erg) {
            if (asyncTaskResultCallback != null) {
                if (erg instanceof Exception) {
                    asyncTaskResultCallback.delegateAsyncTaskException((Exception) erg);

                } else {
                    asyncTaskResultCallback.delegateAsyncTaskResult(erg);
                }
            }
        }
    }

    /**
     * Background task that reads a logger's log file and, for firmware with LoRa support, its LoRa
     * settings, appends all text to the caller's StringBuilder, writes that text as a .txt file
     * into the email folder and returns {text, list holding one content Uri}. objects[0] must be a
     * Context; it provides the package name for the FileProvider authority. The builder is mutated
     * on the worker thread while the task runs.
     */
    private static class CreateLogFile extends AsyncTask<Object, Object, Object> {

        private final AsyncTaskResultCallback<Object[]> asyncTaskResultCallback;
        /**
         * Builder handed in by readLogFile; it already holds the device and app header and the log
         * heading, and this task appends the log packages and LoRa block to it.
         */
        private final StringBuilder stringBuilder;
        private final int funkID;
        private final String logfileName;

        public CreateLogFile(AsyncTaskResultCallback<Object[]> asyncTaskResultCallback, StringBuilder stringBuilder, int funkID, String logfileName) {
            this.asyncTaskResultCallback = asyncTaskResultCallback;
            this.stringBuilder = stringBuilder;
            this.funkID = funkID;
            this.logfileName = logfileName;
        }

        @Override
        protected Object doInBackground(Object... objects) {
            // Result is an Object[] on success or the caught Exception; onPostExecute dispatches
            // on the type.
            Object erg = null;
            try {
                Context context = (Context) objects[0];
                // First compatibility check; its result is replaced by the second call below, and
                // only that later value is used for the LoRa firmware checks.
                LoggerSystemInfo loggerSystemInfo = AzBiDirectConnectionUtility.checkHardwareCompatibility(funkID);
                onProgressUpdate(1);
                // Stops when the service master reports the logger firmware as unsupported; the
                // exception carries the supported range and the logger version for the message.
                if (!HardwareConfiguration.getInstance().isLoggerSwSupportedByServiceMaster()) {
                    throw new HardwareCompatibilityException(funkID, HardwareConfiguration.getInstance().getServiceMasterLoggerSwCompatibility(), HardwareConfiguration.getInstance().getLoggerSoftwareVersion());
                }
                loggerSystemInfo = AzBiDirectConnectionUtility.checkHardwareCompatibility(funkID);
                onProgressUpdate(1);
                // Switches the logger to modem speed 4 and, only if that worked, the service
                // master too, so both ends run at 4 during the package reads. The normal path and
                // the outer catch both set them back to 0.
                boolean modemSpeedSet = AzBiDirectConnectionUtility.setModemSpeed(funkID, 4, PreferenceManager.getInstance().getRadioTransmissionPower(),
                        10, 3);
                if (modemSpeedSet) {
                    ServiceMasterConnectionUtility.setModemSpeed(4, 3);
                }
                onProgressUpdate(1);
                // get logfile information
                int[] logInfos = AzBiDirectConnectionUtility.getLogFileInformation(funkID, 3);
                onProgressUpdate(1);
                // logInfos[0] and logInfos[1] seed the package list; it supplies getPackageCount
                // and getLastPackage, which steer the read loop and the ordering below.
                LogFilePackeList logFilePackeList = new LogFilePackeList(logInfos[0], logInfos[1]);
                // Fetches every package by index with its own request; any single failure throws
                // out of the whole task into the outer catch.
                for (int i = 0; i < logFilePackeList.getPackageCount(); i++) {
                    logFilePackeList.add(i, AzBiDirectConnectionUtility.getLogFilePackag(funkID, i, 4));
                }
                onProgressUpdate(1);
                // append the log text, starting with the last package
                if (logFilePackeList.size() > 0) {
                    // Packages are appended in rotated order: from getLastPackage up to the end,
                    // then from 0 up to but excluding lastpackage. Example: 5 packages with
                    // lastpackage 3 give the order 3, 4, 0, 1, 2. Null packages and null texts are
                    // skipped.
                    int lastpackage = logFilePackeList.getLastPackage();
                    int size = logFilePackeList.getPackageCount();
                    LogFilePackage logFilePackage;
                    String instring;
                    String outString;
                    for (int index = lastpackage; index < size; index++) {
                        logFilePackage = logFilePackeList.get(index);
                        if (logFilePackage != null) {
                            instring = logFilePackeList.get(index).getLogText();
                            if (instring != null) {
                                // Each ';' becomes a line break and U+FFFD replacement characters
                                // are removed, then a line break closes the package text.
                                outString = instring.replaceAll(";", "\n\r");
                                outString = outString.replaceAll("\uFFFD", "");
                                stringBuilder.append(outString).append("\n\r");
                            }

                        }
                    }
                    // Needed only when the start was not 0; with lastpackage 0 the first loop
                    // already covered every index.
                    if (lastpackage > 0) {
                        for (int index = 0; index < lastpackage; index++) {
                            logFilePackage = logFilePackeList.get(index);
                            if (logFilePackage != null) {
                                instring = logFilePackeList.get(index).getLogText();
                                if (instring != null) {
                                    outString = instring.replaceAll(";", "\n\r");
                                    outString = outString.replaceAll("\uFFFD", "");
                                    stringBuilder.append(outString).append("\n\r");
                                }
                            }

                        }
                    }
                    // This increment happens only when the list held at least one package.
                    onProgressUpdate(1);
                }
                // read Lora module data
                try {
                    // Firmware below 30701 or at or above 50000 has no LoRa block here; the bar is
                    // moved by 10 at once, the same total as the ten single increments of the LoRa
                    // branch. Any exception inside this block is caught by the empty inner catch,
                    // so the log text gathered so far is still written and only the LoRa part is
                    // left out.
                    if (loggerSystemInfo.getSoftwareVersion() < 30701 || loggerSystemInfo.getSoftwareVersion() >= 50000) {
                        onProgressUpdate(10);
                    } else {
                        // Within the LoRa range, versions 30701 to 30704 throw
                        // WrongFirmwareException, which ends only the LoRa part through the inner
                        // catch.
                        if (loggerSystemInfo.getSoftwareVersion() < 30705) {
                            throw new WrongFirmwareException(30705, loggerSystemInfo.getSoftwareVersion());
                        }
                        // The service master must pass version 216; otherwise the LoRa part stops
                        // with an exception naming 217.
                        if (!HardwareConfiguration.getInstance().isServiceMasterSwOverVersion(216)) {
                            throw new WrongServiceMasterFirmwareException(217, HardwareConfiguration.getInstance().getServiceMasterSoftwareVersion());
                        }
                        LoraSettings loraSettings = new LoraSettings();
                        // Read Lora DevEUI and write it back to the logger
                        byte[] devEUI = AzBiDirectConnectionUtility.getLoraDevEui(funkID, 4);
                        // A null DevEUI ends the LoRa part through EmptyResultException.
                        if (devEUI == null) {
                            throw new EmptyResultException();
                        }
                        // The DevEUI read from the logger is stored as hex and written back to the
                        // logger unchanged before its tail is used for the ABP address.
                        loraSettings.setLoraDevEui(Utility.bytesToHexString(devEUI));
                        AzBiDirectConnectionUtility.setLoraDevEui(funkID, devEUI, 4);
                        onProgressUpdate(1);
                        // write the last 4 bytes of the DevEUI as ABP device address to the logger
                        byte[] devAddress = new byte[4];
                        // Copies devEUI bytes 4 to 7 into the 4-byte address; a DevEUI shorter
                        // than 8 bytes throws here and ends the LoRa part.
                        System.arraycopy(devEUI, 4, devAddress, 0, devAddress.length);
                        loraSettings.setLoraDeviceAddress(Utility.bytesToHexString(devAddress));
                        AzBiDirectConnectionUtility.setLoraAbpDeviceAddress(funkID, devAddress, 4);
                        onProgressUpdate(1);

                        int[] loraSysInfo = AzBiDirectConnectionUtility.getLoraAdditionalSystemInfo(funkID, 4);
                        // Index 10 is read below, so an array of 10 or fewer values counts as
                        // empty.
                        if (loraSysInfo == null || loraSysInfo.length <= 10) {
                            throw new EmptyResultException();
                        }
                        // loraSysInfo[10] is converted by DateUtils.computeTimeFrom2000 into the
                        // last answer time; index 0 is stored as transmission error code and index
                        // 9 as signal-to-noise ratio.
                        loraSettings.setLoraLastAnswerTime(DateUtils.computeTimeFrom2000(loraSysInfo[10]).getTimeInMillis());
                        loraSettings.setTransmissionErrorCode(loraSysInfo[0]);
                        loraSettings.setSignalNoiseRatio(loraSysInfo[9]);
                        onProgressUpdate(1);

                        // The result is {LoraDayTimes[], Boolean}: index 1 sets the network-active
                        // flag and index 0 is appended to the text later as an array dump.
                        Object[] loraTimes = AzBiDirectConnectionUtility.getOnlineTimesForLoraAndRS(funkID, 4);
                        if (loraTimes == null) {
                            throw new EmptyResultException();
                        }
                        LoraDayTimes[] loraDayTimes = (LoraDayTimes[]) loraTimes[0];
                        loraSettings.setLoraNetworkActive((Boolean) loraTimes[1]);
                        onProgressUpdate(1);

                        // The same byte[] variable is reused for each key read below; every null
                        // result ends the LoRa part with EmptyResultException.
                        byte[] loraAbpApplikationSesionKey = AzBiDirectConnectionUtility.getLoraAbpApplikationSesionKey(funkID, 4);
                        if (loraAbpApplikationSesionKey == null) {
                            throw new EmptyResultException();
                        }
                        loraSettings.setLoraAbpApplicationID(Utility.bytesToHexString(loraAbpApplikationSesionKey));
                        onProgressUpdate(1);

                        // The ABP device address read here replaces the one derived from the
                        // DevEUI above, so the text shows the value the logger reports after the
                        // write.
                        loraAbpApplikationSesionKey = AzBiDirectConnectionUtility.getLoraAbpDeviceAddress(funkID, 4);
                        if (loraAbpApplikationSesionKey == null) {
                            throw new EmptyResultException();
                        }
                        loraSettings.setLoraDeviceAddress(Utility.bytesToHexString(loraAbpApplikationSesionKey));
                        onProgressUpdate(1);

                        loraAbpApplikationSesionKey = AzBiDirectConnectionUtility.getLoraAbpNetworkSessionKey(funkID, 4);
                        if (loraAbpApplikationSesionKey == null) {
                            throw new EmptyResultException();
                        }
                        loraSettings.setLoraAbpNetworkSessionKey(Utility.bytesToHexString(loraAbpApplikationSesionKey));
                        onProgressUpdate(1);

                        // Fixed positions are copied into LoraSettings: 0 to 3 and 5 as values, 4
                        // and 6 as flags where 1 means true, and 10 to 13 as counters and start
                        // parameter.
                        int[] loraParameter = AzBiDirectConnectionUtility.getLoraParameter(funkID, 4);
                        if (loraParameter == null || loraParameter.length <= 5) {
                            throw new EmptyResultException();
                        }
                        loraSettings.setUplinkFrameCounter(loraParameter[0]);
                        loraSettings.setDownLinkFrameCounter(loraParameter[1]);
                        loraSettings.setSendingPower(loraParameter[2]);
                        loraSettings.setDataRate(loraParameter[3]);
                        loraSettings.setUseAnswerMode(loraParameter[4] == 1);
                        loraSettings.setProtocolMode(loraParameter[5]);
                        loraSettings.setUseAdrMode(loraParameter[6] == 1);
                        loraSettings.setDataRateCounter(loraParameter[10]);
                        loraSettings.setDataRateCounterStart(loraParameter[11]);
                        loraSettings.setLoarStartParameter(loraParameter[12]);
                        loraSettings.setAdrErrorSuspendCounter(loraParameter[13]);
                        onProgressUpdate(1);

                        loraAbpApplikationSesionKey = AzBiDirectConnectionUtility.getLoraOtaaAppKey(funkID, 4);
                        if (loraAbpApplikationSesionKey == null) {
                            throw new EmptyResultException();
                        }
                        loraSettings.setLoraOtaaApplicationKey(Utility.bytesToHexString(loraAbpApplikationSesionKey));
                        onProgressUpdate(1);

                        loraAbpApplikationSesionKey = AzBiDirectConnectionUtility.getLoraOtaaJoinEui(funkID, 4);
                        if (loraAbpApplikationSesionKey == null) {
                            throw new EmptyResultException();
                        }
                        loraSettings.setLoraOtaaJoinEui(Utility.bytesToHexString(loraAbpApplikationSesionKey));
                        onProgressUpdate(1);

                        // The LoRa settings text follows the log text after a line break, then the
                        // day-time array dump on its own line.
                        stringBuilder.append("\n\r").append(loraSettings.toString()).append("\n\r");
                        stringBuilder.append(Arrays.toString(loraDayTimes)).append("\n\r");
                    }
                } catch (Exception e) {
                }
                // finish
                AzBiDirectConnectionUtility.setModemSpeed(funkID, 0,
                        PreferenceManager.getInstance().getRadioTransmissionPower(),
                        10, 3);
                // Both ends return to speed 0 after reading, whether the LoRa part ran, was
                // skipped or failed.
                ServiceMasterConnectionUtility.setModemSpeed(0, 3);
                onProgressUpdate(1);

                // The email folder is cleared before the file is written; the file name is
                // logfileName followed by _ and the current epoch milliseconds and .txt, so each
                // run creates a new name.
                MyApplication.clearEmailFolder();// delete Mail folder
                File emailFolder = MyApplication.getEmailFolder();
                // The authority is the package name plus ".provider"; FileProvider.getUriForFile
                // throws when no provider with that authority covers the folder, and that
                // exception becomes the task result.
                String authority = context.getApplicationContext().getPackageName() + ".provider";
                FileOutputStream outPutStream;
                ArrayList<Uri> uris = new ArrayList<>(1);
                File soundDataFile;
                soundDataFile = new File(emailFolder.getAbsolutePath() + "/" + logfileName + "_" + System.currentTimeMillis() + ".txt");
                // Opened with append false, so an existing file of the same name is overwritten;
                // the finally block closes the stream even when the write fails.
                outPutStream = new FileOutputStream(soundDataFile, false);
                try {
                    outPutStream.write(stringBuilder.toString().getBytes());
                    outPutStream.flush();
                } finally {
                    outPutStream.close();
                }
                uris.add(FileProvider.getUriForFile(context, authority, soundDataFile));

                // Success result: index 0 the full text, index 1 the Uri list; readLogFile reads
                // them back in this order.
                erg = new Object[]{stringBuilder.toString(), uris};
            } catch (Exception e) {
                // On any failure both modem speeds are reset to 0 in separate try blocks, so a
                // failing logger reset does not prevent the service master reset.
                try {// Set the modem speed back
                    AzBiDirectConnectionUtility.setModemSpeed(funkID, 0,
                            PreferenceManager.getInstance().getRadioTransmissionPower(), 10, 3);
                } catch (Exception ex) {
                }
                try {
                    ServiceMasterConnectionUtility.setModemSpeed(0, 3);
                } catch (Exception ex) {
                }
                erg = e;
            }
            return erg;
        }

        @Override
        protected void onProgressUpdate(Object... values) {
            super.onProgressUpdate(values);
            if (values != null && values.length > 0) {
                if (values[0] instanceof Integer && asyncTaskResultCallback != null) {
                    asyncTaskResultCallback.delegateIncrementProgressBarHandler((int) values[0]);
                }
            }
        }

        @Override
        protected void onPostExecute(Object erg) {
            // An Object[] goes to delegateAsyncTaskResult as is; any other non-exception value,
            // null included, becomes a null result.
            if (asyncTaskResultCallback != null) {
                if (erg instanceof Exception) {
                    asyncTaskResultCallback.delegateAsyncTaskException((Exception) erg);
                } else if (erg instanceof Object[]) {
                    asyncTaskResultCallback.delegateAsyncTaskResult((Object[]) erg);
                } else {
                    asyncTaskResultCallback.delegateAsyncTaskResult(null);
                }
            }
        }
    }

    /**
     * Background task that starts a LoRa send test on the logger (a new join when rejoin is true),
     * waits for the logger to answer pings again, then reads LoRa system info and parameters and
     * returns them as LoraUplinkFrameInfos. Only firmware in [30705, 50000) with a service master
     * passing version 216 runs the test; every other combination ends as an exception result.
     */
    private static class LoraTestSending extends AsyncTask<Object, Object, Object> {

        private final AsyncTaskResultCallback<LoraUplinkFrameInfos> asyncTaskResultCallback;
        private final int funkID;
        private final boolean rejoin;

        public LoraTestSending(AsyncTaskResultCallback<LoraUplinkFrameInfos> asyncTaskResultCallback, int funkID, boolean rejoin) {
            this.asyncTaskResultCallback = asyncTaskResultCallback;
            this.funkID = funkID;
            this.rejoin = rejoin;
        }

        @Override
        protected Object doInBackground(Object... objects) {
            Object erg = null;
            try {
                // The progress total is 2 steps before the wait, up to 90 during it and 4
                // afterwards, which is the bar of 96 that startLoraTest opens; an early end of the
                // wait leaves the bar short of full.
                LoggerSystemInfo loggerSystemInfo = AzBiDirectConnectionUtility.checkHardwareCompatibility(funkID);
                onProgressUpdate(1);
                // Firmware below 30701 or at or above 50000 goes to the else branch and fails
                // there; 30701 to 30704 fail on the next check.
                if (!(loggerSystemInfo.getSoftwareVersion() < 30701 || loggerSystemInfo.getSoftwareVersion() >= 50000)) {
                    if (loggerSystemInfo.getSoftwareVersion() < 30705) {
                        throw new WrongFirmwareException(30705, loggerSystemInfo.getSoftwareVersion());
                    }
                    if (!HardwareConfiguration.getInstance().isServiceMasterSwOverVersion(216)) {
                        throw new WrongServiceMasterFirmwareException(217, HardwareConfiguration.getInstance().getServiceMasterSoftwareVersion());
                    }
                    // Starts the send test; the logger is then polled rather than waited on with a
                    // single call.
                    AzBiDirectConnectionUtility.startLoraSendingTest(funkID, rejoin, 4);
                    onProgressUpdate(1);
                    // Waits up to 90 seconds in one-second steps. Pings start only once index
                    // passes 35, that is after 37 seconds, and the first non-null ping answer ends
                    // the wait; ping exceptions are ignored, so a logger that never answers uses
                    // the full 90 seconds.
                    for (int index = 0; index < 90; index++) {
                        Thread.sleep(1000);
                        onProgressUpdate(1);
                        if (index > 35) {
                            try {
                                Object pingReurnValue = AzBiDirectConnectionUtility.pingLogger(funkID, 4);
                                if (pingReurnValue != null) {
                                    break;
                                }
                            } catch (Exception e) {
                            }
                        }
                    }

                    //Lora_SystemInfo
                    int[] loraSysInfo = AzBiDirectConnectionUtility.getLoraAdditionalSystemInfo(funkID, 4);
                    onProgressUpdate(1);
                    //Parameters
                    int[] inParameter = AzBiDirectConnectionUtility.getLoraParameter(funkID, 4);
                    onProgressUpdate(1);
                    // Frame counter is parameter 0 and answer mode is parameter 4 equal to 1;
                    // signal-to-noise ratio, error code and last answer time come from system info
                    // indexes 9, 0 and 10.
                    long frameCounter = inParameter[0];
                    boolean answerMode = inParameter[4] == 1;
                    int signalNoiseRatio = loraSysInfo[9];
                    int transmissionErrorCode = loraSysInfo[0];
                    Calendar c = DateUtils.computeTimeFrom2000(loraSysInfo[10]);
                    onProgressUpdate(1);
                    AzBiDirectConnectionUtility.setMeagnetOnTime(funkID, 5, 4);
                    onProgressUpdate(1);
                    erg = new LoraUplinkFrameInfos(frameCounter, answerMode, signalNoiseRatio, transmissionErrorCode, c.getTimeInMillis());
                } else {
                    // Firmware outside [30701, 50000) ends here; this exception also carries the
                    // logger number, unlike the one for 30701 to 30704.
                    throw new WrongFirmwareException(funkID, 30705, loggerSystemInfo.getSoftwareVersion());
                }
            } catch (Exception e) {
                erg = e;
            }
            return erg;
        }

        @Override
        protected void onProgressUpdate(Object... values) {
            super.onProgressUpdate(values);
            if (values != null && values.length > 0) {
                if (values[0] instanceof Integer && asyncTaskResultCallback != null) {
                    asyncTaskResultCallback.delegateIncrementProgressBarHandler((int) values[0]);
                }
            }
        }

        @Override
        protected void onPostExecute(Object erg) {
            if (asyncTaskResultCallback != null) {
                if (erg instanceof Exception) {
                    asyncTaskResultCallback.delegateAsyncTaskException((Exception) erg);

                } else if (erg instanceof LoraUplinkFrameInfos) {
                    asyncTaskResultCallback.delegateAsyncTaskResult((LoraUplinkFrameInfos) erg);
                } else {
                    asyncTaskResultCallback.delegateAsyncTaskResult(null);
                }
            }
        }

    }

    /**
     * Result of a sound file read: the expanded samples, the logger's sampling rate and the rate
     * written into the WAV header; readNoiseFile fills it with 4000 and 8000.
     */
    private static class SoundFileInfo {
        public final short[] buffer;
        public final int samplingRate;
        public final int samplingRateFile;

        public SoundFileInfo(short[] buffer, int samplingRate, int samplingRateFile) {
            super();
            this.buffer = buffer;
            this.samplingRate = samplingRate;
            this.samplingRateFile = samplingRateFile;
        }
    }

    /**
     * Callback the static tasks report through: a typed result, an exception and progress
     * increments. Result and exception arrive from onPostExecute on the main thread; progress
     * calls come from whichever thread calls onProgressUpdate, which in these tasks is the worker
     * thread.
     */
    public interface AsyncTaskResultCallback<T> {
        void delegateAsyncTaskResult(T erg);

        void delegateAsyncTaskException(Exception e);

        void delegateIncrementProgressBarHandler(int progressIncrement);
    }
    //</editor-fold>

    //<editor-fold desc="Logger Utilities">
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHeadlineText(Utility.getStringValue(LoggerUtilitiesActivity.this, R.string.settings_overview_logger_utilities));
        con = this;
        // initialize bitmaps
        if (loggerSetupBitmap == null) {
            // Each icon is decoded only while its static field is null, so returning to this
            // screen reuses the bitmaps loaded before.
            loggerSetupBitmap = Utility.loadBitmap(this, R.drawable.m_ic_gear_wheel_small);
        }
        if (firmwareUpdateBitmap == null) {
            firmwareUpdateBitmap = Utility.loadBitmap(this, R.drawable.m_ic_firware_update);
        }
        if (loggerWakeUpBitmap == null) {
            loggerWakeUpBitmap = Utility.loadBitmap(this, R.drawable.m_ic_wake_up_logger);
        }
        if (testMeasurementBitmap == null) {
            testMeasurementBitmap = Utility.loadBitmap(this, R.drawable.m_ic_test_measure);
        }
        if (connectionTestBitmap == null) {
            connectionTestBitmap = Utility.loadBitmap(this, R.drawable.m_ic_connection_test);
        }
        if (noiseFileDownloadBitmap == null) {
            noiseFileDownloadBitmap = Utility.loadBitmap(this, R.drawable.m_ic_nois_file_download);
        }
        if (noiseFileCreateNewBitmap == null) {
            noiseFileCreateNewBitmap = Utility.loadBitmap(this, R.drawable.m_ic_nois_file_record);
        }
        if (playNoiseFileBitmap == null) {
            playNoiseFileBitmap = Utility.loadBitmap(this, R.drawable.m_ic_nois_file_play);
        }
        if (transmitterStateBitmap == null) {
            transmitterStateBitmap = Utility.loadBitmap(this, R.drawable.m_ic_change_transmitter_state);
        }
        if (loggerInfoBitmap == null) {
            loggerInfoBitmap = Utility.loadBitmap(this, R.drawable.m_ic_info);
        }
        if (receptionTestBitmap == null) {
            receptionTestBitmap = Utility.loadBitmap(this, R.drawable.m_ic_reception_test);
        }
        if (changeLoggerNumberBitmap == null) {
            changeLoggerNumberBitmap = Utility.loadBitmap(this, R.drawable.m_ic_change_id);
        }
        if (loraTestBitmap == null) {
            loraTestBitmap = Utility.loadBitmap(this, R.drawable.m_ic_lora_test);
        }
        if (logFileBitmap == null) {
            logFileBitmap = Utility.loadBitmap(this, R.drawable.m_ic_log_file);
        }
        if (loraFrequencyChangeBitmap == null) {
            loraFrequencyChangeBitmap = Utility.loadBitmap(this, R.drawable.m_ic_lora_frequency_change);
        }

        // Read once here and reused by the flows that call startProcessDialog with the fields.
        pdTitel = Utility.getStringValue(LoggerUtilitiesActivity.this, R.string.pc_dialog_titel_wait);
        pdMessage = Utility.getStringValue(LoggerUtilitiesActivity.this, R.string.pc_dialog_message_logger_communication);

        // Read once: when already enabled, the ID tile is added together with the others;
        // otherwise the headline gets the tap-to-unlock listener below.
        final boolean changeId = PreferenceManager.getInstance().isLoggerNumberChangingIdEnabled();
        // Nothing is added when the layout supplied no grid view; the adapter is created fresh on
        // every onCreate.
        if (gridView != null) {
            GridViewAdapterV2 gvAdapter = new GridViewAdapterV2(LoggerUtilitiesActivity.this, R.layout.grid_view_tile, R.id.tv_grid_view_label);
            gvAdapter.addItem(GridViewAdapterItemFactory.createLoggerInfoItem(Utility.getStringValue(LoggerUtilitiesActivity.this,
                    R.string.menu_info), loggerInfoBitmap));
            gvAdapter.addItem(GridViewAdapterItemFactory.createLoggerWakeUpItem(Utility.getStringValue(LoggerUtilitiesActivity.this,
                    R.string.context_menu_weak_up), loggerWakeUpBitmap));
            gvAdapter.addItem(GridViewAdapterItemFactory.createLoggerTransmitterItem(Utility.getStringValue(LoggerUtilitiesActivity.this,
                    R.string.context_menu_transmitter_state), transmitterStateBitmap));
            gvAdapter.addItem(GridViewAdapterItemFactory.createLoggerTestMeasurementItem(Utility.getStringValue(LoggerUtilitiesActivity.this,
                    R.string.context_menu_test_measur), testMeasurementBitmap));
            gvAdapter.addItem(GridViewAdapterItemFactory.createLoggerCommunicationTestItem(Utility.getStringValue(LoggerUtilitiesActivity.this,
                    R.string.context_menu_sig_test), connectionTestBitmap));
            gvAdapter.addItem(GridViewAdapterItemFactory.createDownloadNoiseFileLoggerItem(Utility.getStringValue(LoggerUtilitiesActivity.this,
                    R.string.context_menu_read_file), noiseFileDownloadBitmap));
            gvAdapter.addItem(GridViewAdapterItemFactory.createCreateNewNoiseFileLoggerItem(Utility.getStringValue(LoggerUtilitiesActivity.this,
                    R.string.context_menu_create_file), noiseFileCreateNewBitmap));
            gvAdapter.addItem(GridViewAdapterItemFactory.createLoggerPlayNoiseFileItem(Utility.getStringValue(LoggerUtilitiesActivity.this,
                    R.string.context_menu_play), playNoiseFileBitmap));
            gvAdapter.addItem(GridViewAdapterItemFactory.createScanForDevicesItem(Utility.getStringValue(LoggerUtilitiesActivity.this,
                    R.string.bitmap_lable_receiving_test), receptionTestBitmap));
            gvAdapter.addItem(GridViewAdapterItemFactory.createLoraCloudTestItem(Utility.getStringValue(LoggerUtilitiesActivity.this,
                    R.string.bitmap_lable_lora_Cloud_test), loraTestBitmap));
            // The frequency band and log file tiles are raw items with types 140 and 21, the
            // values onGridViewAdapterItemClick switches on for them.
            gvAdapter.addItem(GridViewAdapterItemFactory.createRawItem(Utility.getStringValue(LoggerUtilitiesActivity.this,
                    R.string.bitmap_lable_lora_frequency_change), loraFrequencyChangeBitmap, 140));
            gvAdapter.addItem(GridViewAdapterItemFactory.createRawItem(Utility.getStringValue(LoggerUtilitiesActivity.this,
                    R.string.bitmap_label_log_file), logFileBitmap, 21));
            // The ID-change tile is appended last, so it takes the same position whether added
            // here or later by unlockMenuChangeID.
            if (changeId) {
                gvAdapter.addItem(GridViewAdapterItemFactory.createNewLoggerNetworkNumberItem(Utility.getStringValue(LoggerUtilitiesActivity.this,
                        R.string.bitmap_lable_change_radio_id), changeLoggerNumberBitmap));
            }
            gridView.setAdapter(gvAdapter);
            gridView.setOnItemClickListener(this);
        }
        if (!changeId) {
            final TextView headLine = getHeadLine();
            // Taps 4 to 9 toast the remaining count, 10 minus counter, for example 6 on the fourth
            // tap down to 1 on the ninth; the tenth tap adds the tile and removes this listener.
            // Taps 1 to 3 only count.
            headLine.setOnClickListener(new View.OnClickListener() {// Set listener on headline for unlock change logger id menu
                @Override
                public void onClick(View v) {
                    if (v.getId() == headLine.getId()) {
                        counter++;
                        if (counter > 3 && counter < 10) {
                            Toast.makeText(LoggerUtilitiesActivity.this,
                                    String.valueOf(10 - counter), Toast.LENGTH_SHORT).show();
                        } else if (counter == 10) {
                            unlockMenuChangeID();
                            headLine.setOnClickListener(null);
                        }
                    }
                }
            });
        }

        // Registers this activity as receiver of the handler's decoded events;
        // onRealTimeReceiverMessageEvent is reached only through this registration.
        RealTimeReceivingHandler.getInstance().setOnMessageEventListener(this);
    }

    /**
     * Appends the ID-change tile to the live adapter, refreshes the grid and stores the unlocked
     * flag, so later onCreate calls add the tile directly and skip the headline listener.
     */
    private void unlockMenuChangeID() {
        GridViewAdapterV2 gvAdapter = (GridViewAdapterV2) gridView.getAdapter();
        gvAdapter.addItem(GridViewAdapterItemFactory.createNewLoggerNetworkNumberItem(Utility.getStringValue(LoggerUtilitiesActivity.this,
                R.string.bitmap_lable_change_radio_id), changeLoggerNumberBitmap));
        gvAdapter.notifyDataSetChanged();
        PreferenceManager.getInstance().setLoggerNumberChangingIdEnabled(true);
        counter = 0;
    }

    /**
     * Dispatches on the tile's item type; counter is reset first, so headline taps interrupted by
     * a tile click start again from zero. Every tool except playing a stored sound file (135) runs
     * only when isBluetoothDeviceConnected returns true; unknown types are ignored.
     */
    @Override
    protected void onGridViewAdapterItemClick(GridViewAdapterItem item) {
        counter = 0;
        switch (item.getItemType()) {
            case 140:
                if (isBluetoothDeviceConnected()) {
                    changeLoraFrequencyBand();
                }
                break;
            case 21:
                if (isBluetoothDeviceConnected()) {
                    startLogFileReading();
                }
                break;
            case 112:
                if (isBluetoothDeviceConnected()) {
                    showLoggerNumberChangingDialog();
                }
                break;
            case 602:
                if (isBluetoothDeviceConnected()) {
                    showLoraTestDialog();
                }
                break;
            case 5:
                if (isBluetoothDeviceConnected()) {
                    startLoggerScan();
                }
                break;
            case 132:
                if (isBluetoothDeviceConnected()) {
                    wakeUp();
                }
                break;
            case 133:
                if (isBluetoothDeviceConnected()) {
                    startTestMeasurement();
                }
                break;
            case 134:
                if (isBluetoothDeviceConnected()) {
                    communicationTest();
                }
                break;
            case 136:
                if (isBluetoothDeviceConnected()) {
                    readNoiseFile(false);
                }
                break;
            case 137:
                if (isBluetoothDeviceConnected()) {
                    readNoiseFile(true);
                }
                break;
            case 135:
                // Playing works on a file already saved in the media folder, so it needs no
                // connection check.
                playNoiseFile();
                break;
            case 138:
                if (isBluetoothDeviceConnected()) {
                    changeTransmitterSettings(null);
                }
                break;
            case 139:
                if (isBluetoothDeviceConnected()) {
                    getLoggerInfo();
                }
                break;
            default:
                break;
        }
    }

    /**
     * read the current lora frequency band and show the selection dialog
     */
    private void changeLoraFrequencyBand() {
        // Lets the user pick one logger, then runs a band read; the selection dialog with the
        // current band opens only from the read result.
        selectAcousticLogger(null, new OnAcousticLoggerSelectedEventListener() {
            @Override
            public void onAcousticLoggersSelectedEvent(AcousticLoggersSelectedEventObject[] answer) {
                // Stored in the field so the result callback, which runs after the task, can pass
                // the number to the selection dialog.
                networkNumberLoggerToWakeUp = answer[0].getNetworkNumber();
                String pdTitel = Utility.getStringValue(LoggerUtilitiesActivity.this, R.string.pc_dialog_titel_wait);
                String pdMessage = Utility.getStringValue(LoggerUtilitiesActivity.this, R.string.pc_dialog_message_logger_communication);
                // A bar of 5 matches the five increments LoraChangeFrequencyBand makes for a read.
                showProgressBarHandler(5);
                setProgressBarHandlerTitel(pdTitel);
                setProgressBarHandlerInfoText(pdMessage);
                new LoraChangeFrequencyBand(new AsyncTaskResultCallback<Object>() {

                    @Override
                    public void delegateAsyncTaskResult(final Object erg) {
                        dismissProgressBarHandler();
                        // A Byte result opens the selection dialog preset to that band; any other
                        // non-exception result shows the no-values error.
                        if (erg instanceof Byte) {
                            showLoraFrequencyBandSelectionDialog(networkNumberLoggerToWakeUp, (byte) erg);
                        } else {
                            showErrorDialog(Utility.getStringValue(LoggerUtilitiesActivity.this, R.string.message_no_values_selected));
                        }
                    }

                    @Override
                    public void delegateAsyncTaskException(Exception e) {
                        dismissProgressBarHandler();
                        showExceptionDialog(e);
                    }

                    @Override
                    public void delegateIncrementProgressBarHandler(int progressIncrement) {
                        incrementProgressBarHandler(progressIncrement);
                    }
                }).execute(LoraChangeFrequencyBand.READ_FREQUENCY_BAND, networkNumberLoggerToWakeUp);

            }
        }, 1, true);
    }

    /**
     * show lora frequency band selection dialog
     *
     * @param loggerNetworkNumber
     * @param currentLoraFrequencyBand
     */
    private void showLoraFrequencyBandSelectionDialog(final int loggerNetworkNumber, final int currentLoraFrequencyBand) {
        // Offers the band names from the resource array with currentLoraFrequencyBand minus 1
        // preselected, so band 2 preselects index 1. Confirming starts a write task with the first
        // selected index; cancelling or an empty selection does nothing.
        final String[] loraFrequencyBands = getResources().getStringArray(R.array.lora_frequency_bands);
        new SweetSelectionDialog(LoggerUtilitiesActivity.this, 0)
                .setTitleText(Utility.getStringValue(LoggerUtilitiesActivity.this, R.string.bitmap_lable_lora_frequency_change))
                .setConfirmText(Utility.getStringValue(LoggerUtilitiesActivity.this, R.string.button_accept))
                .setCancelText(Utility.getStringValue(LoggerUtilitiesActivity.this, R.string.button_abort))
                .setSelectableItems(loraFrequencyBands, currentLoraFrequencyBand - 1)
                .setClickListener((dialog, which) -> {
                    // -1 is the value the dialog reports for the confirm button; other values
                    // close without writing.
                    if (which == -1) {
                        int[] selectedItems = dialog.getSelectedIndexes();
                        if (selectedItems != null) {
                            final String pdTitel = Utility.getStringValue(LoggerUtilitiesActivity.this, R.string.pc_dialog_titel_wait);
                            final String pdMessage = Utility.getStringValue(LoggerUtilitiesActivity.this, R.string.pc_dialog_message_logger_communication);
                            showProgressBarHandler(5);
                            setProgressBarHandlerTitel(pdTitel);
                            setProgressBarHandlerInfoText(pdMessage);
                            new LoraChangeFrequencyBand(new AsyncTaskResultCallback<Object>() {

                                @Override
                                public void delegateAsyncTaskResult(final Object erg) {
                                    dismissProgressBarHandler();
                                    // A Boolean result comes from the write: true shows the
                                    // restart hint, false the write-failed warning; any other
                                    // result shows the no-values error.
                                    if (erg instanceof Boolean) {// write
                                        if ((Boolean) erg) {
                                            String attentionTitle = Utility.getStringValue(LoggerUtilitiesActivity.this, R.string.pc_dialog_titel_attention);
                                            String attentionText = Utility.getStringValue(LoggerUtilitiesActivity.this, R.string.logger_firmaware_update_dialog_restart_hint_message);
                                            SweetAlertDialogFactory.showWarningDialog(LoggerUtilitiesActivity.this, attentionTitle, attentionText, "OK");
                                        } else {
                                            String attentionTitle = Utility.getStringValue(LoggerUtilitiesActivity.this, R.string.pc_dialog_titel_attention);
                                            String attentionText = Utility.getStringValue(LoggerUtilitiesActivity.this, R.string.message_write_settings_fail);
                                            SweetAlertDialogFactory.showWarningDialog(LoggerUtilitiesActivity.this, attentionTitle, attentionText, "OK");
                                        }
                                    } else {
                                        showErrorDialog(Utility.getStringValue(LoggerUtilitiesActivity.this, R.string.message_no_values_selected));
                                    }
                                }

                                @Override
                                public void delegateAsyncTaskException(Exception e) {
                                    dismissProgressBarHandler();
                                    showExceptionDialog(e);
                                }

                                @Override
                                public void delegateIncrementProgressBarHandler(int progressIncrement) {
                                    incrementProgressBarHandler(progressIncrement);
                                }
                            }).execute(LoraChangeFrequencyBand.WRITE_FREQUENCY_BAND, loggerNetworkNumber, selectedItems[0]);
                        }
                    }
                }).show();
    }

    /**
     * select Transmitter settings
     *
     * @param loggerList
     */
    private void changeTransmitterSettings(final AcousticLoggersSelectedEventObject[] loggerList) {
        // loggerList is null when started from the tile and holds the loggers that failed when
        // showLoggerTransmitterStateDialog calls this again; it is passed straight to
        // selectAcousticLogger.
        selectAcousticLogger(loggerList, new OnAcousticLoggerSelectedEventListener() {
            @Override
            public void onAcousticLoggersSelectedEvent(final AcousticLoggersSelectedEventObject[] answer) {
                // With exactly one logger its current sending state is read first, so the dialog
                // can preselect on or off and show the logger number as title.
                if (answer.length == 1) {
                    final int loggerNetworkNumber = answer[0].getNetworkNumber();
                    final String loggerLabel = Utility.getStringValue(LoggerUtilitiesActivity.this, R.string.correlation_lable_logger) + ": "
                            + loggerNetworkNumber;
                    startProcessDialog(pdTitel, pdMessage);
                    AzBiDirectConnectionUtility.getSendingStateAsync(loggerNetworkNumber, new AzBiDirectConnectionUtility.OnPostExecuteEventListener() {

                        @Override
                        public void onPostExecute(Object erg) {
                            stopProcessDialog();
                            if (erg instanceof Exception) {
                                showExceptionDialog((Exception) erg);
                            } else if (erg instanceof SendingStateResultSet) {
                                // Sending state 0 is shown as transmitter on; any other value as
                                // off.
                                showLoggerTransmitterStateDialog(loggerLabel, ((SendingStateResultSet) erg).getSendingState() == 0, answer);
                            }
                        }
                    });
                } else {
                    final String titel = Utility.getStringValue(LoggerUtilitiesActivity.this, R.string.context_menu_transmitter_state);
                    // For several loggers no state is read; the dialog opens preset to off with
                    // the generic title.
                    showLoggerTransmitterStateDialog(titel, false, answer);
                }
            }
        }, 1, false);
    }

    /**
     * select a logger and request the logger data
     */
    private void getLoggerInfo() {
        selectAcousticLogger(null, new OnAcousticLoggerSelectedEventListener() {
            @Override
            public void onAcousticLoggersSelectedEvent(AcousticLoggersSelectedEventObject[] answer) {
                networkNumberLoggerToWakeUp = answer[0].getNetworkNumber();
                // A bar of 4 matches the four increments in doInBackground, which calls
                // incrementProgressBarHandler straight from the worker thread.
                showProgressBarHandler(4);
                new AsyncTask<Void, Object, Object>() {
                    // Written in doInBackground and read in onPostExecute; AsyncTask runs
                    // onPostExecute after doInBackground has returned, so the value is set by
                    // then.
                    int serialNumber;

                    @Override
                    protected Object doInBackground(Void... params) {
                        Object erg = null;
                        try {
                            int[] serviceMasterInfo = ServiceMasterConnection.getInstance().getSystemInfo();
                            incrementProgressBarHandler(1);
                            LoggerSystemInfo loggerInfo = AzBiDirectConnectionUtility.getSystemInfo(networkNumberLoggerToWakeUp, 3);
                            incrementProgressBarHandler(1);
                            HardwareConfiguration.getInstance().setLoggerConfiguration(loggerInfo.getHardwareVersion(), loggerInfo.getSoftwareVersion());
                            // Service master info indexes 0, 1 and 3 and the logger versions are
                            // cached in HardwareConfiguration before the version check below reads
                            // them.
                            HardwareConfiguration.getInstance().setServiceMasterConfiguration(serviceMasterInfo[0], serviceMasterInfo[1], serviceMasterInfo[3]);
                            // get serial number from tha bidirec module
                            Object[] returnValues;
                            // A service master over version 103 uses the V2 settings read;
                            // otherwise the older call is used.
                            if (HardwareConfiguration.getInstance().isServiceMasterSwOverVersion(103)) {
                                returnValues = AzBiDirectConnectionUtility.getBidirecSettingsFromLoggerV2(networkNumberLoggerToWakeUp, 3);
                            } else {
                                returnValues = AzBiDirectConnectionUtility.getBidirecSettingsFromLogger(networkNumberLoggerToWakeUp, 3);
                            }
                            incrementProgressBarHandler(1);
                            // Element 2 of the settings array is kept as the serial number shown
                            // in the last row of the info dialog.
                            serialNumber = (int) returnValues[2];
                            // System info is read a second time, and this second object is the one
                            // displayed.
                            erg = AzBiDirectConnectionUtility.getSystemInfo(networkNumberLoggerToWakeUp, 3);
                            incrementProgressBarHandler(1);

                        } catch (Exception e) {
                            erg = e;
                        }
                        return erg;
                    }

                    @Override
                    protected void onPostExecute(Object erg) {
                        dismissProgressBarHandler();
                        // An exception shows the error dialog; a LoggerSystemInfo opens the info
                        // dialog; any other result shows nothing.
                        if (erg instanceof Exception) {
                            showExceptionDialog((Exception) erg);
                        } else if (erg instanceof LoggerSystemInfo) {
                            showLoggerInfoDialog(networkNumberLoggerToWakeUp, serialNumber, (LoggerSystemInfo) erg);
                        }
                    }

                }.execute(new Void[0]);

            }
        }, 1, true);
    }

    /**
     * Waking up the logger
     */
    private void wakeUp() {
        // Starts a real-time wake-up for the chosen logger; the process dialog stays until
        // realTimeEventStarted closes it and, for a running session, opens the wake-up dialog.
        selectAcousticLogger(null, new OnAcousticLoggerSelectedEventListener() {
            @Override
            public void onAcousticLoggersSelectedEvent(AcousticLoggersSelectedEventObject[] answer) {
                networkNumberLoggerToWakeUp = answer[0].getNetworkNumber();
                startProcessDialog(pdTitel, pdMessage);
                // Both listener roles are registered before startLoggerWakeUp, so frames and state
                // changes from the session reach this activity; the stop and fail callbacks remove
                // them again.
                BluetoothConnection.getInstance().addBluetoothAsynchronousEventListener(LoggerUtilitiesActivity.this);
                BluetoothRealTimeDispatcher.getInstance().addBluetoothDispatcherStatesListener(LoggerUtilitiesActivity.this);
                BluetoothRealTimeDispatcher.getInstance().startLoggerWakeUp(con, networkNumberLoggerToWakeUp, answer[0].getSerialNumber());
            }
        }, 1, true);
    }

    /**
     * start test measurement
     */
    private void startTestMeasurement() {
        // Same sequence as wakeUp, but the dispatcher's test measurement session feeds level
        // frames that end up in TestMeasuringDialog.
        selectAcousticLogger(null, new OnAcousticLoggerSelectedEventListener() {
            @Override
            public void onAcousticLoggersSelectedEvent(AcousticLoggersSelectedEventObject[] answer) {
                networkNumberLoggerToWakeUp = answer[0].getNetworkNumber();
                startProcessDialog(pdTitel, pdMessage);
                BluetoothConnection.getInstance().addBluetoothAsynchronousEventListener(LoggerUtilitiesActivity.this);
                BluetoothRealTimeDispatcher.getInstance().addBluetoothDispatcherStatesListener(LoggerUtilitiesActivity.this);
                BluetoothRealTimeDispatcher.getInstance().startTestMeasuring(con, networkNumberLoggerToWakeUp);
            }
        }, 1, true);
    }

    /**
     * scan for logger in reach
     */
    private void startLoggerScan() {
        // Does nothing while a scan is running. Builds the RSSI dialog once, checks that the
        // service master firmware is above 206, then asks whether to scan all loggers or one.
        if (!BluetoothRealTimeDispatcher.getInstance().isRssiScanRunning()) {
            if (sweetRssiDialog == null) {
                final String infoTwoText = Utility.getStringValue(LoggerUtilitiesActivity.this, R.string.correlation_lable_logger) + ":";
                final String cancelText = Utility.getStringValue(LoggerUtilitiesActivity.this, R.string.button_abort);
                sweetRssiDialog = new SweetRssiDialog(this);
                sweetRssiDialog
                        .setCancelButtonText(cancelText).setInfoTwoText(infoTwoText);
                // The dialog's click listener only stops a running scan; cancelling the dialog and
                // clearing the field happen in stopRssiScan once the dispatcher reports the stop.
                sweetRssiDialog.setClickListener((view, because, deviceSerialNumber, deviceNetworkNumber, rssi) -> {
                    if (BluetoothRealTimeDispatcher.getInstance().isRssiScanRunning()) {
                        BluetoothRealTimeDispatcher.getInstance().stopRssiLoggerScan(this);
                    }
                });
            }

            final String message = Utility.getStringValue(LoggerUtilitiesActivity.this, R.string.pc_dialog_reception_test);
            final String yesButtom = Utility.getStringValue(LoggerUtilitiesActivity.this, R.string.button_send_all);
            final String noButton = Utility.getStringValue(LoggerUtilitiesActivity.this, R.string.button_one_device);
            startProcessDialog(Utility.getStringValue(LoggerUtilitiesActivity.this, R.string.pc_dialog_titel_wait),
                    Utility.getStringValue(LoggerUtilitiesActivity.this, R.string.pc_dialog_message_still_loading));
            new AsyncTask<Void, Object, Object>() {
                @Override
                protected Object doInBackground(Void... params) {
                    Object erg = null;
                    try {
                        int[] systemInfo = ServiceMasterConnectionUtility.getSystemInfo(3);
                        // systemInfo[1] is compared as the service master version: 206 or lower
                        // fails with an exception naming 207.
                        if (systemInfo[1] <= 206) {
                            throw new WrongServiceMasterFirmwareException(207, systemInfo[1]);
                        }
                        erg = true;
                    } catch (Exception e) {
                        erg = e;
                    }
                    return erg;
                }

                @Override
                protected void onPostExecute(Object erg) {
                    stopProcessDialog();
                    if (erg instanceof Exception) {
                        showExceptionDialog((Exception) erg);
                    } else if (erg instanceof Boolean && (boolean) erg) {
                        // Only a Boolean true from the check reaches the choice dialog; any other
                        // non-exception result shows the unknown-error dialog.
                        SweetAlertDialogFactory.showYesNoDialog(LoggerUtilitiesActivity.this, "", message, yesButtom,
                                noButton, new SweetAlertDialogFactory.OnYesNoClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog, int because) {
                                        // -1 is the button labelled send all, so the filter
                                        // becomes SCAN_RSSI_ALL_LOGGERS; the other button first
                                        // asks for one logger.
                                        if (because == -1) {// Start scan
                                            startProcessDialog(pdTitel, pdMessage);
                                            networkNumberForScanRssi = SCAN_RSSI_ALL_LOGGERS;
                                            BluetoothConnection.getInstance().addBluetoothAsynchronousEventListener(LoggerUtilitiesActivity.this);
                                            BluetoothRealTimeDispatcher.getInstance().addBluetoothDispatcherStatesListener(LoggerUtilitiesActivity.this);
                                            BluetoothRealTimeDispatcher.getInstance().startRssiLoggerScan(LoggerUtilitiesActivity.this);
                                        } else {// Select logger
                                            selectAcousticLogger(null, new AbstractBluetoothActivity.OnAcousticLoggerSelectedEventListener() {
                                                @Override
                                                public void onAcousticLoggersSelectedEvent(final AcousticLoggersSelectedEventObject[] answer) {
                                                    startProcessDialog(pdTitel, pdMessage);
                                                    // An empty or null selection falls back to scanning
                                                    // all loggers.
                                                    if (answer != null && answer.length > 0) {
                                                        networkNumberForScanRssi = answer[0].getNetworkNumber();
                                                    } else {
                                                        networkNumberForScanRssi = SCAN_RSSI_ALL_LOGGERS;
                                                    }
                                                    BluetoothConnection.getInstance().addBluetoothAsynchronousEventListener(LoggerUtilitiesActivity.this);
                                                    BluetoothRealTimeDispatcher.getInstance().addBluetoothDispatcherStatesListener(LoggerUtilitiesActivity.this);
                                                    BluetoothRealTimeDispatcher.getInstance().startRssiLoggerScan(LoggerUtilitiesActivity.this);
                                                }
                                            }, 1, true);
                                        }
                                    }
                                });
                    } else {
                        String errorTitle = Utility.getStringValue(LoggerUtilitiesActivity.this, R.string.pc_dialog_titel_error);
                        String massage = Utility.getStringValue(LoggerUtilitiesActivity.this, R.string.message_unknown_exception);
                        SweetAlertDialogFactory.showErrorDialog(LoggerUtilitiesActivity.this, errorTitle, massage, "OK");
                    }
                }
            }.execute(new Void[0]);
        }
    }


    /**
     * abort all scan for logger over radio frequency
     *
     * @param con
     */
    private void stopRssiScan(Context con) {
        // Each step checks its own state first, so calling this with no scan running or no dialog
        // present does nothing; onPause and the stop and fail callbacks rely on that.
        if (BluetoothRealTimeDispatcher.getInstance().isRssiScanRunning()) {
            BluetoothRealTimeDispatcher.getInstance().stopRssiLoggerScan(con);
        }
        // The field is set to null even when the dialog was not showing, so the next
        // startLoggerScan builds a fresh dialog.
        if (sweetRssiDialog != null) {
            if (sweetRssiDialog.isShowing()) {
                sweetRssiDialog.cancel();
            }
            sweetRssiDialog = null;
        }
    }

    /**
     * Communication Test with logger
     */
    private void communicationTest() {
        // Communication check: the chosen logger is told to sound its piezo, and the Boolean
        // answer picks a success or warning message.
        selectAcousticLogger(null, new OnAcousticLoggerSelectedEventListener() {
            @Override
            public void onAcousticLoggersSelectedEvent(AcousticLoggersSelectedEventObject[] answer) {
                startProcessDialog(pdTitel, pdMessage);
                final int loggerNetworkNumber = answer[0].getNetworkNumber();
                new AsyncTask<Void, Object, Object>() {

                    @Override
                    protected Object doInBackground(Void... params) {
                        Object erg = null;
                        try {
                            // Any exception from the call becomes the result and is shown by
                            // onPostExecute.
                            erg = AzBiDirectConnectionUtility.activatePiezo(loggerNetworkNumber, 5, 3);
                        } catch (Exception e) {
                            erg = e;
                        }
                        return erg;
                    }

                    @Override
                    protected void onPostExecute(Object erg) {
                        stopProcessDialog();
                        if (erg instanceof Exception) {
                            showExceptionDialog((Exception) erg);
                        } else if (erg instanceof Boolean) {
                            if ((Boolean) erg) {
                                String titel = Utility.getStringValue(con, R.string.pc_dialog_titel_finished);
                                String message = Utility.getStringValue(con, R.string.pc_dialog_message_communication_test_ok);
                                // The logger number replaces the %1$d placeholder, for example
                                // 6001 turns "%1$d" into "6001".
                                message = message.replace("%1$d", Long.toString(loggerNetworkNumber));
                                SweetAlertDialogFactory.showSuccessDialog(con, titel, message, "OK");
                            } else {
                                String titel = Utility.getStringValue(con, R.string.pc_dialog_titel_attention);
                                String message = Utility.getStringValue(con, R.string.pc_dialog_message_communication_test_fail);
                                message = message.replace("%1$d", Long.toString(loggerNetworkNumber));
                                SweetAlertDialogFactory.showWarningDialog(con, titel, message, "OK");

                            }
                        }
                    }
                }.execute(new Void[0]);
            }
        }, 1, true);
    }


    /**
     * Noise File read
     *
     * @param createNewSoundFile
     */
    private void readNoiseFile(final boolean createNewSoundFile) {
        // Reads the logger's sound recording, after triggering a new one when createNewSoundFile
        // is true, expands it to 16-bit samples and saves it as SoundFile_<serial>_<network>.wav
        // in the media folder; playNoiseFile later opens the same name.
        selectAcousticLogger(null, new OnAcousticLoggerSelectedEventListener() {
            @Override
            public void onAcousticLoggersSelectedEvent(AcousticLoggersSelectedEventObject[] answer) {
                startProcessDialog(pdTitel, pdMessage);
                final int loggerNetworkNumber = answer[0].getNetworkNumber();
                final int loggerSerialNumber = answer[0].getSerialNumber();
                new AsyncTask<Void, Object, Object>() {
                    @Override
                    protected Object doInBackground(Void... params) {
                        Object erg = null;
                        try {
                            // Raises modem speed to 6 on the logger and, if that worked, on the
                            // service master; the normal and abort paths set both back to 0, the
                            // catch block resets the service master.
                            boolean modemSpeedSet = AzBiDirectConnectionUtility.setModemSpeed(loggerNetworkNumber, 6,
                                    PreferenceManager.getInstance().getRadioTransmissionPower(), 30, 4);
                            if (modemSpeedSet) {
                                ServiceMasterConnectionUtility.setModemSpeed(6, 3);
                            }
                            boolean transmissionOk = true;
                            // Create a new sound file
                            if (createNewSoundFile) {
                                // After creating the recording it waits 12 seconds, one bar step
                                // per second, before reading; the bar is shown and dismissed from
                                // the worker thread.
                                transmissionOk = AzBiDirectConnectionUtility.createSoundFile(loggerNetworkNumber, 3);
                                showProgressBarHandler(12);
                                for (int index = 0; index < 12; index++) {
                                    Thread.sleep(1000);
                                    incrementProgressBarHandler(1);
                                }
                                dismissProgressBarHandler();
                            }
                            // Read the sound file from the logger
                            if (transmissionOk) {
                                // The amplification value divides every sample during conversion
                                // in the read methods.
                                float soundInfo = AzBiDirectConnectionUtility.getSoundFileAmplification(loggerNetworkNumber, 3);
                                int[] systemInfo = ServiceMasterConnection.getInstance().getSystemInfo();
                                HardwareConfiguration.getInstance().setServiceMasterConfiguration(systemInfo[0], systemInfo[1], systemInfo[3]);
                                LoggerSystemInfo loggerInfo = AzBiDirectConnectionUtility.getSystemInfo(loggerNetworkNumber, 3);
                                // Null system info ends the task with a CommunicationException
                                // after both speeds are reset; it is returned, not thrown, so
                                // onPostExecute shows it like any other exception.
                                if (loggerInfo == null) {
                                    AzBiDirectConnectionUtility.setModemSpeed(loggerNetworkNumber, 0, PreferenceManager.getInstance().getRadioTransmissionPower(), 30,
                                            3);
                                    ServiceMasterConnectionUtility.setModemSpeed(0, 3);
                                    return new CommunicationException(loggerNetworkNumber);// Abort
                                }
                                HardwareConfiguration.getInstance().setLoggerConfiguration(loggerInfo.getHardwareVersion(), loggerInfo.getSoftwareVersion());
                                short[] readBuffer;

                                // A service master over 105 together with a logger over 10400 uses
                                // the V2 read of 21 packages; every other combination uses V1 with
                                // 360 packages. The bar size matches each read's total increments.
                                if (HardwareConfiguration.getInstance().isServiceMasterSwOverVersion(105)) {
                                    if (HardwareConfiguration.getInstance().isLoggerSwOverVersion(10400)) {
                                        showProgressBarHandler(21);
                                        readBuffer = readSoundFileV2(loggerNetworkNumber, 4000, 8000, 21, soundInfo);
                                    } else {
                                        showProgressBarHandler(360);
                                        readBuffer = readSoundFileV1(loggerNetworkNumber, 4000, 8000, 360, soundInfo);
                                    }
                                } else {
                                    showProgressBarHandler(360);
                                    readBuffer = readSoundFileV1(loggerNetworkNumber, 4000, 8000, 360, soundInfo);
                                }
                                // Set the modem speed back
                                AzBiDirectConnectionUtility.setModemSpeed(loggerNetworkNumber, 0, PreferenceManager.getInstance().getRadioTransmissionPower(), 30,
                                        3);
                                ServiceMasterConnectionUtility.setModemSpeed(0, 3);
                                // Records 4000 as logger rate and 8000 as file rate, the same pair
                                // passed to the read methods, which doubled each sample to fill
                                // 8000.
                                erg = new SoundFileInfo(readBuffer, 4000, 8000);
                            } else {
                                AzBiDirectConnectionUtility.setModemSpeed(loggerNetworkNumber, 0, PreferenceManager.getInstance().getRadioTransmissionPower(), 30,
                                        3);
                                ServiceMasterConnectionUtility.setModemSpeed(0, 3);
                                erg = new Exception("Creating a sound file on the logger goes wrong!");
                            }
                        } catch (Exception e) {
                            // Only the service master speed is reset here before the exception
                            // becomes the result.
                            try {
                                ServiceMasterConnectionUtility.setModemSpeed(0, 3);
                            } catch (Exception r) {
                            }
                            erg = e;
                        }
                        return erg;
                    }

                    @Override
                    protected void onPostExecute(Object erg) {
                        stopProcessDialog();
                        // The progress bar may still be open from the read, so it is dismissed
                        // along with the process dialog.
                        dismissProgressBarHandler();
                        if (erg instanceof Exception) {
                            showExceptionDialog((Exception) erg);
                        } else if (erg instanceof SoundFileInfo) {
                            try {
                                SoundFileInfo soundFileInfo = (SoundFileInfo) erg;
                                // Path example: serial 123 and network number 6001 give
                                // SoundFile_123_6001.wav in the media folder; the dialog opens the
                                // name returned by createSoundFile16Bit.
                                String soundFilePath = MyApplication.getMediaFolder().getAbsolutePath() + File.separator
                                        + "SoundFile_" + loggerSerialNumber + "_" + loggerNetworkNumber + ".wav";
                                String SoundFileName = WaveFileUtilities.createSoundFile16Bit(soundFileInfo.samplingRateFile,
                                        soundFileInfo.buffer, soundFilePath);
                                showSoundFileDialog(SoundFileName, loggerNetworkNumber);
                            } catch (Exception ex) {
                                showExceptionDialog(ex);
                            }
                        }
                    }
                }.execute(new Void[0]);
            }
        }, 1, true);
    }

    /**
     * Opens the file name readNoiseFile would have written for the chosen logger without any radio
     * traffic; the dialog receives the path whether or not such a file exists.
     */
    private void playNoiseFile() {
        selectAcousticLogger(null, new OnAcousticLoggerSelectedEventListener() {
            @Override
            public void onAcousticLoggersSelectedEvent(AcousticLoggersSelectedEventObject[] answer) {
                int loggerNetworkNumber = answer[0].getNetworkNumber();
                String SoundFileName = "SoundFile_" + answer[0].getSerialNumber() + "_" + loggerNetworkNumber + ".wav";
                File mediaFolder = MyApplication.getMediaFolder();
                String soundFileName;
                if (mediaFolder != null) {
                    soundFileName = mediaFolder.getAbsolutePath() + File.separator + SoundFileName;
                } else {
                    // Without a media folder the dialog is handed an empty name.
                    soundFileName = "";
                }
                showSoundFileDialog(soundFileName, loggerNetworkNumber);
            }
        }, 1, true);
    }

    /**
     * show the sound Dialog and play the sound file
     *
     * @param SoundFileName
     * @param loggerNetworkNumber
     */
    private void showSoundFileDialog(final String SoundFileName, final int loggerNetworkNumber) {
        // The dialog plays and analyses the file; its email button hands an Intent back here to
        // start.
        final SoundAnalysisDialog dialog = new SoundAnalysisDialog(LoggerUtilitiesActivity.this, SoundFileName, loggerNetworkNumber,
                new SoundAnalysisDialog.OnEMailButtonClickEventListener() {
                    @Override
                    public void onEmailButtonClickEvent(Intent intent) {
                        // The flag is set before startActivity, so it is already in effect when
                        // this activity pauses for the mail app.
                        setStopBtOnActivityPause(false);
                        startActivity(intent);
                    }
                });
        dialog.show();
    }

    /**
     * logger wake up dialog
     *
     * @param funkID
     */
    private void showWeakUpDialog(final int funkID) {
        // Any showing wake-up dialog is cancelled first, so only one is open at a time.
        dismissWeakUpDialog();
        String contentTet = Utility.getStringValue(LoggerUtilitiesActivity.this, R.string.wakup_state_waite_for_logger);
        String titleText = Utility.getStringValue(LoggerUtilitiesActivity.this, R.string.correlation_lable_logger) + " " + funkID;
        String cancelButton = Utility.getStringValue(LoggerUtilitiesActivity.this, R.string.button_abort);
        sweetWakeupDialog = new SweetWakeupDialog(this);
        sweetWakeupDialog.setTitleText(titleText)
                .setContentText(contentTet)
                .setCancelButtonText(cancelButton);
        // The cancel button asks the dispatcher to stop the wake-up for this funkID; the
        // dispatcher's stop callback then unregisters the listeners.
        sweetWakeupDialog.setOnCancelClickListener(new SweetWakeupDialog.OnCancelClickListener() {
            @Override
            public void onClick(SweetWakeupDialog sweetAlertDialog) {
                BluetoothRealTimeDispatcher.getInstance().stopLoggerWakeUp(con, funkID);
            }
        });
        sweetWakeupDialog.show();
    }

    private void dismissWeakUpDialog() {
        // Only a showing dialog is cancelled and released; a dialog that is no longer showing
        // stays in the field until showWeakUpDialog replaces it.
        if (sweetWakeupDialog != null && sweetWakeupDialog.isShowing()) {
            sweetWakeupDialog.cancel();
            sweetWakeupDialog = null;
        }
    }

    /**
     * logger test measurement dialog
     *
     * @param funkID
     */
    private void showTestMeasuringDialog(int funkID) {
        // Shows a fresh dialog on every call; an existing one is dismissed first, so levels from
        // an earlier measurement are not kept.
        if (testMeasuringDialog == null) {
            testMeasuringDialog = new TestMeasuringDialog(LoggerUtilitiesActivity.this);
        } else {
            testMeasuringDialog.dismiss();
            testMeasuringDialog = new TestMeasuringDialog(LoggerUtilitiesActivity.this);
        }
        testMeasuringDialog.clear();
        testMeasuringDialog.setLoggerNetworkNumber(funkID);
        testMeasuringDialog.show();
    }

    /**
     * select lora test
     */
    private void showLoraTestDialog() {
        // After picking a logger, offers new join or send data, preselecting the choice last
        // stored under LAST_LORA_TEST_SECELTION.
        selectAcousticLogger(null, new OnAcousticLoggerSelectedEventListener() {
            @Override
            public void onAcousticLoggersSelectedEvent(AcousticLoggersSelectedEventObject[] answer) {
                final int funkID = answer[0].getNetworkNumber();

                final CharSequence[] selection = new CharSequence[]{Utility.getStringValue(LoggerUtilitiesActivity.this, R.string.label_lora_new_join),
                        Utility.getStringValue(LoggerUtilitiesActivity.this, R.string.label_lora_send_data)
                };
                // Defaults to 0, the new-join entry, when nothing has been stored yet.
                int selceItem = PreferenceManager.getInstance().getInt(LAST_LORA_TEST_SECELTION, 0);
                String titel = Utility.getStringValue(LoggerUtilitiesActivity.this, R.string.bitmap_lable_lora_Cloud_test);
                new SweetSelectionDialog(LoggerUtilitiesActivity.this, 0)
                        .setTitleText(titel)
                        .setConfirmText(Utility.getStringValue(LoggerUtilitiesActivity.this, R.string.button_accept))
                        .setCancelText(Utility.getStringValue(LoggerUtilitiesActivity.this, R.string.button_abort))
                        .setSelectableItems(selection, selceItem)
                        .setClickListener(new SweetSelectionDialog.OnYesNoClickListener() {
                            @Override
                            public void onClick(SweetSelectionDialog sweetAlertDialog, int value) {
                                if (value == -1) {
                                    int[] selectedItems = sweetAlertDialog.getSelectedIndexes();
                                    if (selectedItems != null) {
                                        // Index 1 is stored and runs the test without rejoin; any
                                        // other index stores 0 and runs it with rejoin.
                                        if (selectedItems[0] == 1) {
                                            PreferenceManager.getInstance().putInt(LAST_LORA_TEST_SECELTION, 1);
                                            startLoraTest(funkID, false);
                                        } else {
                                            PreferenceManager.getInstance().putInt(LAST_LORA_TEST_SECELTION, 0);
                                            startLoraTest(funkID, true);
                                        }
                                    }
                                }
                            }
                        }).show();
            }
        }, 1, true);
    }

    /**
     * start lora test measuring
     *
     * @param funkID
     * @param rejoin
     */
    private void startLoraTest(final int funkID, final boolean rejoin) {
        // Opens the progress bar and starts LoraTestSending; the callback shows either the frame
        // info dialog, an unknown-error dialog for a null result or the exception dialog.
        final String pdTitel = Utility.getStringValue(LoggerUtilitiesActivity.this, R.string.pc_dialog_titel_wait);
        final String pdMessage = Utility.getStringValue(LoggerUtilitiesActivity.this, R.string.pc_dialog_message_logger_communication);
        // 96 equals LoraTestSending's maximum of 2 + 90 + 4 increments.
        showProgressBarHandler(96);
        setProgressBarHandlerTitel(pdTitel);
        setProgressBarHandlerInfoText(pdMessage);
        new LoraTestSending(new AsyncTaskResultCallback<LoraUplinkFrameInfos>() {

            @Override
            public void delegateAsyncTaskResult(final LoraUplinkFrameInfos erg) {
                dismissProgressBarHandler();
                if (erg != null) {
                    // DateUtils needs a context before formatDateTime formats the last answer time
                    // below.
                    if (!DateUtils.getInstance().isContextSet()) {
                        DateUtils.getInstance().setContext(LoggerUtilitiesActivity.this);
                    }
                    String loraTestTitle = Utility.getStringValue(LoggerUtilitiesActivity.this, R.string.bitmap_lable_lora_Cloud_test);
                    String modus_On = Utility.getStringValue(LoggerUtilitiesActivity.this, R.string.button_on);
                    String modus_Off = Utility.getStringValue(LoggerUtilitiesActivity.this, R.string.button_off);
                    String label_state = Utility.getStringValue(LoggerUtilitiesActivity.this, R.string.excel_label_state) + ":";
                    String frame_counter = Utility.getStringValue(LoggerUtilitiesActivity.this, R.string.logger_settings_tab_lora_frame_counter);
                    String answerMode = Utility.getStringValue(LoggerUtilitiesActivity.this, R.string.logger_settings_tab_lora_answer_mode);
                    String signalStrength = Utility.getStringValue(LoggerUtilitiesActivity.this, R.string.label_signal_strength);
                    String date = Utility.getStringValue(LoggerUtilitiesActivity.this, R.string.dialog_date_time_picker_date_lable) + ":";
                    SweetInfoDialog dialog = new SweetInfoDialog(LoggerUtilitiesActivity.this);
                    dialog.setOneLableTextView(label_state).setOneValueTextView(getLoraErrorCodeDescription(erg.getTransmissionErrorCode()));
                    dialog.setTwoLableTextView(signalStrength).setTwoValueTextView(String.valueOf(erg.getSignalNoiseRatio()));
                    dialog.setThreeLableTextView(frame_counter).setThreeValueTextView(String.valueOf(erg.getUplinkeFrameCounter()));
                    dialog.setFoureLableTextView(date).setFourValueTextView(DateUtils.getInstance().formatDateTime(erg.getLoraLastAnswerTime()));
                    if (erg.isUseAnswerMode()) {
                        dialog.setFiveLableTextView(answerMode).setFiveValueTextView(modus_On);
                    } else {
                        dialog.setFiveLableTextView(answerMode).setFiveValueTextView(modus_Off);
                    }
                    // Error codes above 1 colour the state value red; 0 and 1 both read as OK in
                    // getLoraErrorCodeDescription.
                    if (erg.getTransmissionErrorCode() > 1) {
                        dialog.setOneValueTextViewColor(ContextCompat.getColor(LoggerUtilitiesActivity.this, R.color.error_state_red));
                    }
                    dialog.setTitleText(loraTestTitle).setConfirmButtonText("OK").show();
                } else {
                    String loraTestTitle = Utility.getStringValue(LoggerUtilitiesActivity.this, R.string.pc_dialog_titel_attention);
                    String error_text = Utility.getStringValue(LoggerUtilitiesActivity.this, R.string.import_watercloud_unknown_error);
                    SweetAlertDialogFactory.showErrorDialog(LoggerUtilitiesActivity.this, loraTestTitle, error_text, "OK");
                }

            }

            @Override
            public void delegateAsyncTaskException(Exception e) {
                dismissProgressBarHandler();
                showExceptionDialog(e);
            }

            @Override
            public void delegateIncrementProgressBarHandler(int progressIncrement) {
                incrementProgressBarHandler(progressIncrement);
            }
        }, funkID, rejoin).execute();
    }

    private void dismissTestMeasuringDialog() {
        // Cancels a showing dialog but keeps the field, so onRealTimeReceiverMessageEvent still
        // finds a non-null dialog afterwards.
        if (testMeasuringDialog != null) {
            if (testMeasuringDialog.isShowing()) {
                testMeasuringDialog.cancel();
            }
        }
    }

    /**
     * logger transmitter states on / off
     *
     * @param titel
     * @param transmitterOn
     * @param loggers
     */
    private void showLoggerTransmitterStateDialog(String titel, boolean transmitterOn, final AcousticLoggersSelectedEventObject[] loggers) {
        // Index 0 is off and index 1 on, preselected from transmitterOn. Confirming writes the
        // chosen state to every logger in loggers on a background task.
        CharSequence[] modus = new CharSequence[]{Utility.getStringValue(LoggerUtilitiesActivity.this, R.string.button_off),
                Utility.getStringValue(LoggerUtilitiesActivity.this, R.string.button_on)
        };
        new SweetSelectionDialog(LoggerUtilitiesActivity.this, 0)
                .setTitleText(titel)
                .setConfirmText(Utility.getStringValue(LoggerUtilitiesActivity.this, R.string.button_accept))
                .setCancelText(Utility.getStringValue(LoggerUtilitiesActivity.this, R.string.button_abort))
                .setSelectableItems(modus, transmitterOn ? 1 : 0)
                .setClickListener(new SweetSelectionDialog.OnYesNoClickListener() {
                    @Override
                    public void onClick(SweetSelectionDialog sweetAlertDialog, int value) {
                        if (value == -1) {
                            int[] selectedItems = sweetAlertDialog.getSelectedIndexes();
                            int setModus;
                            // Choosing off writes 255; choosing on, or no selection at all, writes
                            // 0.
                            if (selectedItems != null && selectedItems[0] == 0) {
                                setModus = 255;
                            } else {
                                setModus = 0;
                            }
                            // The bar length is the logger count: successes add to the main bar,
                            // exceptions other than EmptyResultException to the secondary bar, and
                            // a false write adds the logger to fails without moving either bar.
                            showProgressBarHandler(loggers.length);
                            new AsyncTask<Integer, Object, Object>() {
                                @Override
                                protected Object doInBackground(Integer... params) {
                                    Object erg = null;
                                    ArrayList<AcousticLoggersSelectedEventObject> fails = new ArrayList<>();
                                    int modus = params[0];
                                    for (AcousticLoggersSelectedEventObject l : loggers) {
                                        try {
                                            // A null entry short-circuits the condition and counts
                                            // as a success without any radio call.
                                            if (l != null && !AzBiDirectConnectionUtility.setSendingState(l.getNetworkNumber(), modus, 3)) {
                                                fails.add(l);
                                            } else {
                                                incrementProgressBarHandler(1);
                                            }
                                        } catch (EmptyResultException e) {
                                            erg = e;
                                            break;
                                        } catch (Exception e) {
                                            fails.add(l);
                                            incrementSecondaryProgressBarHandler(1);
                                        }
                                    }

                                    // Without an EmptyResultException the result is the array of
                                    // failed loggers, possibly empty.
                                    if (erg == null) {
                                        try {
                                            AcousticLoggersSelectedEventObject[] failArray = new AcousticLoggersSelectedEventObject[fails.size()];
                                            erg = fails.toArray(failArray);
                                        } catch (Exception e) {
                                            erg = e;
                                        }
                                    }
                                    return erg;
                                }

                                @Override
                                protected void onPostExecute(Object erg) {
                                    dismissProgressBarHandler();
                                    if (erg instanceof Exception) {
                                        showExceptionDialog((Exception) erg);
                                    } else if (erg instanceof AcousticLoggersSelectedEventObject[]) {
                                        AcousticLoggersSelectedEventObject[] failloggers = (AcousticLoggersSelectedEventObject[]) erg;
                                        // Failed loggers reopen changeTransmitterSettings with
                                        // only those loggers, so they can be tried again; an empty
                                        // array shows the success dialog.
                                        if (failloggers.length > 0) {
                                            changeTransmitterSettings(failloggers);
                                        } else {
                                            String titel = Utility.getStringValue(con, R.string.pc_dialog_titel_finished);
                                            String message = Utility.getStringValue(con, R.string.pc_dialog_message_change_transmitter_state_ok);
                                            SweetAlertDialogFactory.showSuccessDialog(con, titel, message, "OK");
                                        }
                                    }
                                }
                            }.execute(setModus);
                        }
                    }
                }).show();
    }

    //<editor-fold desc="Read noise file">

    /**
     * Read sound Files with a old firmware
     *
     * @param funkID
     * @param loggerSamplingRate
     * @param newSamplingRate
     * @param pageCount
     * @param soundInfo
     * @return
     * @throws WrongFormatException
     * @throws WrongCommandException
     * @throws WrongChecksumException
     * @throws EmptyResultException
     * @throws CommunicationException
     */
    private short[] readSoundFileV1(int funkID, int loggerSamplingRate, int newSamplingRate, int pageCount, float soundInfo)
            throws WrongFormatException, WrongCommandException, WrongChecksumException, EmptyResultException, CommunicationException {

        // Reads pageCount packages in batches of 20, one request per batch; the 360 packages
        // readNoiseFile asks for take 18 requests and 18 × 20 = 360 bar steps.
        final int FRAMES_PER_LOGGER_FILE_PACKAGE_V1 = 56;
        final int NUM_OF_FILE_PACKAGES_PER_READ_PROCESS_V1 = 20;
        // Each slot is filled from the batch results or with a placeholder, so the conversion loop
        // below finds a package object at every index it visits.
        SoundFilePackage[] soundfilepackages = new SoundFilePackage[pageCount];
        // Read sound data
        for (int startIndex = 0; startIndex < pageCount; startIndex = startIndex + NUM_OF_FILE_PACKAGES_PER_READ_PROCESS_V1) {
            // The start index and batch size go to the logger; sfps holds the packages of this
            // batch in order.
            SoundFilePackage[] sfps = AzBiDirectConnectionUtility.getSoundFilePackages(funkID, startIndex, NUM_OF_FILE_PACKAGES_PER_READ_PROCESS_V1, loggerSamplingRate,
                    4);
            for (int index = 0; index < sfps.length; index++) {
                if (index < pageCount) {
                    if (sfps[index] != null) {
                        soundfilepackages[startIndex + index] = sfps[index];
                    } else {
                        // A missing package becomes 56 zero bytes flagged with true, so it turns
                        // into silence of the right length.
                        soundfilepackages[startIndex + index] = new SoundFilePackage(startIndex + index, new byte[FRAMES_PER_LOGGER_FILE_PACKAGE_V1], true);
                    }
                }
            }
            incrementProgressBarHandler(NUM_OF_FILE_PACKAGES_PER_READ_PROCESS_V1);
        }
        // Compile raw sound date
        int incrementsteps = newSamplingRate / loggerSamplingRate;
        // incrementsteps is 8000 / 4000 = 2, so the buffer is 360 × 56 × 2 = 40320 samples and
        // each byte fills two consecutive samples.
        short[] readBuffer = new short[pageCount * FRAMES_PER_LOGGER_FILE_PACKAGE_V1 * incrementsteps];
        for (int packageIndex = 0; packageIndex < soundfilepackages.length; packageIndex++) {
            byte[] soundDaten = soundfilepackages[packageIndex].getSpectrums();
            if (soundDaten != null) {
                for (int valueIndex = 0; valueIndex < soundDaten.length; valueIndex++) {
                    // Each byte is divided by soundInfo, truncated to short, then multiplied by
                    // 16; for example byte 40 with soundInfo 2.0 gives 20 × 16 = 320.
                    short temp = (short) ((short) (soundDaten[valueIndex] / soundInfo) * 16);
                    for (int index = 0; index < incrementsteps; index++) {
                        // Package p, byte v and copy i land at p × 56 × 2 + v × 2 + i; for p 1, v
                        // 3, i 1 that is 112 + 7 = 119.
                        readBuffer[packageIndex * FRAMES_PER_LOGGER_FILE_PACKAGE_V1 * incrementsteps + (valueIndex * incrementsteps + index)] = temp;
                    }
                }
            }
        }
        // Read ready
        return readBuffer;
    }


    /**
     * Read sound Files with a new firmware
     *
     * @param funkID
     * @param loggerSamplingRate
     * @param newSamplingRate
     * @param pageCount
     * @param soundInfo
     * @return
     * @throws WrongFormatException
     * @throws WrongCommandException
     * @throws WrongChecksumException
     * @throws EmptyResultException
     * @throws CommunicationException
     */
    private short[] readSoundFileV2(int funkID, int loggerSamplingRate, int newSamplingRate, int pageCount, float soundInfo)
            throws WrongFormatException, WrongCommandException, WrongChecksumException, EmptyResultException, CommunicationException {
        // Same scheme as V1 with larger packages of 52 × 20 = 1040 bytes, read 3 at a time;
        // readNoiseFile's 21 packages take 7 requests and 7 × 3 = 21 bar steps.
        final int FRAMES_PER_LOGGER_FILE_PACKAGE = 52;
        final int FRAMES_PER_LOGGER_FILE_PACKAGE_V2 = 3120;
        final int NUM_OF_FILE_PACKAGES_PER_READ_PROCESS_V2 = 3;
        final int MAX_SPECTRUMS_REQUEST = 20;
        // One slot per package, filled from the batch results or with a silent placeholder.
        SoundFilePackage[] soundfilepackages = new SoundFilePackage[pageCount];
        // Read sound data
        for (int startIndex = 0; startIndex < pageCount; startIndex = startIndex + NUM_OF_FILE_PACKAGES_PER_READ_PROCESS_V2) {
            // V2 request with the start index and a batch of 3 packages.
            SoundFilePackage[] sfps = AzBiDirectConnectionUtility.getSoundFilePackagesV2(funkID, startIndex, NUM_OF_FILE_PACKAGES_PER_READ_PROCESS_V2, loggerSamplingRate,
                    4);
            for (int index = 0; index < sfps.length; index++) {
                if (index < pageCount) {
                    if (sfps[index] != null) {
                        soundfilepackages[startIndex + index] = sfps[index];
                    } else {
                        // A missing package becomes 1040 zero bytes flagged with true, the length
                        // of a full package.
                        soundfilepackages[startIndex + index] = new SoundFilePackage(startIndex + index, new byte[FRAMES_PER_LOGGER_FILE_PACKAGE * MAX_SPECTRUMS_REQUEST], true);
                    }
                }
            }
            incrementProgressBarHandler(NUM_OF_FILE_PACKAGES_PER_READ_PROCESS_V2);
        }
        // Compile raw sound date
        int incrementsteps = newSamplingRate / loggerSamplingRate;
        // With 21 packages and incrementsteps 2 the buffer holds 21 × 1040 × 2 = 43680 samples.
        short[] readBuffer = new short[pageCount * FRAMES_PER_LOGGER_FILE_PACKAGE * MAX_SPECTRUMS_REQUEST * incrementsteps];
        for (int packageIndex = 0; packageIndex < soundfilepackages.length; packageIndex++) {
            byte[] soundDaten = soundfilepackages[packageIndex].getSpectrums();
            if (soundDaten != null) {
                for (int valueIndex = 0; valueIndex < soundDaten.length; valueIndex++) {
                    // Same scaling as V1: divide by soundInfo, truncate, multiply by 16.
                    short temp = (short) ((short) (soundDaten[valueIndex] / soundInfo) * 16);
                    for (int index = 0; index < incrementsteps; index++) {
                        // Package offsets step by 1040 × 2 = 2080 samples, so package 2 starts at
                        // sample 4160.
                        readBuffer[packageIndex * FRAMES_PER_LOGGER_FILE_PACKAGE * MAX_SPECTRUMS_REQUEST * incrementsteps + (valueIndex * incrementsteps + index)] = temp;
                    }
                }
            }
        }
        // Read ready
        return readBuffer;
    }

    /**
     * get logger wake up state description
     *
     * @param erg
     * @return
     */
    private String getLoggerWakeUpState(int erg) {
        // Maps the wake-up result mode to text: 3 to the full-OK text, 2 no answer, 5 no logger, 4
        // no wake-up mode, anything else the unknown text. onRealTimeReceiverMessageEvent treats
        // only 3 as success.
        String antwort = "";
        switch (erg) {
            case 3:
                antwort = Utility.getStringValue(LoggerUtilitiesActivity.this, R.string.wakup_state_full_ok);
                break;
            case 2:
                antwort = Utility.getStringValue(LoggerUtilitiesActivity.this, R.string.wakup_state_no_answer);
                break;
            case 5:
                antwort = Utility.getStringValue(LoggerUtilitiesActivity.this, R.string.wakup_state_no_logger);
                break;
            case 4:
                antwort = Utility.getStringValue(LoggerUtilitiesActivity.this, R.string.wakup_state_no_wakeup_mode);
                break;
            default:
                antwort = Utility.getStringValue(LoggerUtilitiesActivity.this, R.string.wakup_state_unknown);
        }
        return antwort;
    }
    //</editor-fold>

    //<editor-fold desc="Helper">

    /**
     * start log file reading
     */
    private void startLogFileReading() {
        // Lets the user pick one logger and reads its log file.
        selectAcousticLogger(null, new OnAcousticLoggerSelectedEventListener() {
            @Override
            public void onAcousticLoggersSelectedEvent(AcousticLoggersSelectedEventObject[] answer) {
                int loggerNetworkNumber = answer[0].getNetworkNumber();
                readLogFile(loggerNetworkNumber);
            }
        }, 1, true);
    }

    /**
     * read log file
     *
     * @param funkID
     */
    private void readLogFile(final int funkID) {
        // Builds the email header from device, Android and app version data, then hands the same
        // StringBuilder to CreateLogFile, which appends the log text to it.
        final String logFileName = Utility.getStringValue(con, R.string.bitmap_label_log_file);
        final String logger = Utility.getStringValue(con, R.string.correlation_lable_logger);
        // Line breaks are written as "\n\r" throughout, the same separator CreateLogFile uses.
        StringBuilder email = new StringBuilder();
        email.append(Utility.getStringValue(con, R.string.email_message_tablet));
        email.append("\n\r");
        email.append(Build.MANUFACTURER).append(" / ").append(Build.MODEL).append("-").append(Build.ID);
        email.append("\n\r");
        email.append(Build.BRAND).append(" / ").append(Build.HARDWARE).append("-").append(Build.BOARD);
        email.append("\n\r");
        email.append(Build.PRODUCT);
        email.append("\n\r");
        email.append("\n\r");
        email.append(Utility.getStringValue(con, R.string.email_message_android_version));
        email.append("\n\r");
        email.append(Build.VERSION.SDK_INT).append(" / ").append(Build.VERSION.RELEASE);
        email.append("\n\r");
        email.append("\n\r");
        email.append(Utility.getStringValue(con, R.string.dialog_prog_info_prog_version_label));
        email.append("\n\r");
        try {
            email.append(MyApplication.getAppVersionCode()).append(" / ").append(MyApplication.getAppVersionName());
            email.append("\n\r");
            email.append(MyApplication.getAppPackageName());
            email.append("\n\r");
            email.append("\n\r");
        } catch (Exception exception) {
            email.append("?");
            email.append("\n\r");
            email.append("\n\r");
        }
        // emailBody is taken before the log heading is added, so the mail body holds only the
        // device part while the builder goes on to collect the log for the file and the dialog.
        final String emailBody = email.toString();
        email.append(logFileName).append(":").append("\n\r");
        // The bar is sized 16 for CreateLogFile's increments.
        showProgressBarHandler(16);
        // Base name is the log label, the logger label and funkID joined by underscores, for
        // example ending in _6001; CreateLogFile adds _ with the current milliseconds and .txt.
        final String logfileName = logFileName + "_" + logger + "_" + funkID;
        new CreateLogFile(new AsyncTaskResultCallback<Object[]>() {
            @Override
            public void delegateAsyncTaskResult(final Object[] erg) {
                dismissProgressBarHandler();
                try {
                    String logString = (String) erg[0];
                    final ArrayList<Uri> uris = (ArrayList<Uri>) erg[1];
                    String titel = Utility.getStringValue(con, R.string.bitmap_label_log_file);
                    String emailButtonText = Utility.getStringValue(con, R.string.button_email);
                    String cancelButtonText = Utility.getStringValue(con, R.string.button_close);
                    SweetScrollableTextViewDialog logFileDialog = new SweetScrollableTextViewDialog(con, 1);
                    // The cancel slot is labelled with the email text and the confirm slot with
                    // the close text; the listener acts only on -2, so only one of the two buttons
                    // starts the email.
                    logFileDialog.setTitleText(titel)
                            .setContentText(logString).
                            setCancelButtonText(emailButtonText).setConfirmButtonText(cancelButtonText)
                            .setClickListener(new SweetScrollableTextViewDialog.OnYesNoClickListener() {
                                @Override
                                public void onClick(SweetScrollableTextViewDialog sweetAlertDialog, int value, String logFileContent) {
                                    // DateUtils gets a context before the subject line formats the
                                    // current time.
                                    if (-2 == value){
                                        if (!DateUtils.getInstance().isContextSet()){
                                            DateUtils.getInstance().setContext(con);
                                        }
                                        Intent emailIntent = new Intent(con, EmailActivity.class);
                                        emailIntent.putExtra("INTENT_PARAMETER_EMAIL_ADDRESS",
                                                PreferenceManager.getInstance().getLastExportEmailAddress());
                                        emailIntent.putExtra("INTENT_PARAMETER_EMAIL_SUBJECT",
                                                logFileName + " " + logger + ": " +
                                                        funkID + " " + DateUtils.getInstance().formatDateTime(System.currentTimeMillis()));
                                        emailIntent.putExtra("INTENT_PARAMETER_EMAIL_BODY", emailBody);
                                        // The attachment list is added only when it holds at least
                                        // one Uri.
                                        if (uris != null && !uris.isEmpty()) {
                                            emailIntent.putExtra(Intent.EXTRA_STREAM, uris);
                                        }
                                       startActivity(emailIntent);
                                    }
                                }
                            });
                    logFileDialog.show();
                } catch (Exception e) {
                    showExceptionDialog(e);
                }

            }

            @Override
            public void delegateAsyncTaskException(Exception e) {
                dismissProgressBarHandler();
                showExceptionDialog(e);
            }

            @Override
            public void delegateIncrementProgressBarHandler(int progressIncrement) {
                incrementProgressBarHandler(progressIncrement);
            }
        }, email, funkID, logfileName).execute(getApplicationContext());
    }

    /**
     * Display a warning dialog to change the logger ID
     */
    private void showLoggerNumberChangingDialog() {
        // Shows a warning first; confirming opens a dialog asking for the old and new network
        // numbers.
        final String titel = Utility.getStringValue(LoggerUtilitiesActivity.this, R.string.pc_dialog_titel_attention);
        final String messageText = Utility.getStringValue(LoggerUtilitiesActivity.this, R.string.pc_message_switch_on_logger_to_change_id);
        final String cancelButton = Utility.getStringValue(LoggerUtilitiesActivity.this, R.string.button_abort);
        final String confirmButton = Utility.getStringValue(LoggerUtilitiesActivity.this, R.string.button_start);
        final Context context = this;
        SweetAlertDialogFactory.showWarningYesNoDialog(this, titel, messageText,
                confirmButton, cancelButton, new SweetAlertDialogFactory.OnYesNoClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog, int yes) {
                        // -1 is the confirm button; any other value closes without action.
                        if (yes == -1) {
                            SweetSerialNumberDialog loggerNumberDialog = new SweetSerialNumberDialog(context, 1,
                                    false);
                            loggerNumberDialog
                                    .setTitleText(Utility.getStringValue(context, R.string.bitmap_lable_change_radio_id))
                                    .setSerialNumberLableText("")
                                    .setFromLableText("Sende-ID alt:")
                                    .setToLableText("Sende-ID neu:")
                                    .setCancelButtonText(cancelButton)
                                    .setConfirmButtonText(confirmButton);
                            loggerNumberDialog.setClickListener(new SweetSerialNumberDialog.OnYesNoClickListener() {
                                @Override
                                public void onClick(SweetSerialNumberDialog sweetAlertDialog, int value, int[] serialNumbers) {
                                    int oldLoggerNumber;
                                    int newLoggerNumber;
                                    if (value == -1) {
                                        if (serialNumbers != null) {
                                            // Both numbers must lie strictly between 5000 and
                                            // 65535, that is 5001 to 65534; otherwise the range
                                            // warning is shown with 5000 and 65534 filled in.
                                            if ((serialNumbers[0] < 65535 && serialNumbers[0] > 5000) && (serialNumbers[1] < 65535 && serialNumbers[1] > 5000)) {
                                                oldLoggerNumber = serialNumbers[0];
                                                newLoggerNumber = serialNumbers[1];
                                                // A third value of 1 swaps which number is old and
                                                // which is new, so {6001, 7002, 1} changes logger
                                                // 7002 into 6001.
                                                if (serialNumbers[2] == 1) {
                                                    oldLoggerNumber = serialNumbers[1];
                                                    newLoggerNumber = serialNumbers[0];
                                                }
                                                changeLoggerNetworkNumber(oldLoggerNumber, newLoggerNumber);
                                            } else {
                                                // The same range warning is used for out-of-range
                                                // numbers and for a null result.
                                                String messageNumber = Utility.getStringValue(context, R.string.dialog_logger_list_wrong_serial);
                                                messageNumber = messageNumber.replace("%1$d", "5000");
                                                messageNumber = messageNumber.replace("%2$d", "65534");
                                                SweetAlertDialogFactory.showWarningDialog(context, titel, messageNumber, "OK");
                                            }
                                        } else {
                                            String messageNumber = Utility.getStringValue(context, R.string.dialog_logger_list_wrong_serial);
                                            messageNumber = messageNumber.replace("%1$d", "5000");
                                            messageNumber = messageNumber.replace("%2$d", "65534");
                                            SweetAlertDialogFactory.showWarningDialog(context, titel, messageNumber, "OK");
                                        }
                                    }
                                }
                            }).show();
                        }
                    }

                });
    }

    /**
     * change a logger network number
     *
     * @param oldNetworkNumber
     * @param newNetworkNumber
     */
    private void changeLoggerNetworkNumber(final int oldNetworkNumber, final int newNetworkNumber) {
        // A bar of 10 matches the full path: compatibility check, time, time zone, ID write, five
        // waits and the piezo answer; an earlier failure leaves it short.
        showProgressBarHandler(10);
        new AsyncTask<Void, Object, Object>() {

            @Override
            protected Object doInBackground(Void... voids) {
                Object erg = null;
                try {
                    // Fills HardwareConfiguration with the logger's versions, which the checks
                    // below read.
                    AzBiDirectConnectionUtility.checkHardwareCompatibility(oldNetworkNumber);
                    incrementProgressBarHandler(1);
                    // The logger must be over 10608 (the exception names 10701) and the service
                    // master over 208 (the exception names 209).
                    if (!HardwareConfiguration.getInstance().isLoggerSwOverVersion(10608)) {
                        throw new WrongFirmwareException(oldNetworkNumber, 10701, HardwareConfiguration.getInstance().getLoggerSoftwareVersion());
                    }
                    if (!HardwareConfiguration.getInstance().isServiceMasterSwOverVersion(208)) {
                        throw new WrongServiceMasterFirmwareException(209, HardwareConfiguration.getInstance().getServiceMasterSoftwareVersion());
                    }
                    // Set logger time
                    Calendar c = GregorianCalendar.getInstance();
                    // The logger clock is set to now as seconds since 2000 together with a
                    // weekday.
                    c.setTime(new Date());
                    int time = DateUtils.computeTimeInSecondFrom2000(c.getTimeInMillis());
                    // Calendar.DAY_OF_WEEK is 1 for Sunday, so subtracting 1 gives 0 for Sunday up
                    // to 6 for Saturday.
                    int dayOfWeek = c.get(Calendar.DAY_OF_WEEK) - 1;
                    boolean correct = AzBiDirectConnectionUtility.setLoggerTimeV2(oldNetworkNumber, time, dayOfWeek, true, 4);
                    incrementProgressBarHandler(1);
                    // Set logger time zone
                    DayLightSavingTime defaultEmpty = AzBiDirectConnectionUtility.getSummerTimeZone(oldNetworkNumber, 4);
                    // The summer time zone read above is written back unchanged with the logger's
                    // current time; the time write and this write must both succeed before the ID
                    // is changed.
                    Calendar loggerTime = AzBiDirectConnectionUtility.getLoggerTime(oldNetworkNumber, 3);
                    if (correct && AzBiDirectConnectionUtility.setSummerTimeZone(oldNetworkNumber, true, defaultEmpty, loggerTime.getTimeInMillis(),
                            4)) {
                        correct = true;
                    } else {
                        correct = false;
                    }
                    incrementProgressBarHandler(1);
                    if (correct) {// change logger ID
                        correct = false;
                        // correct is cleared first, so only a true answer from the ID write keeps
                        // the process marked successful.
                        if (AzBiDirectConnectionUtility.setNewNetworkNumber(oldNetworkNumber, newNetworkNumber, 4)) {
                            correct = true;
                        }
                        incrementProgressBarHandler(1);
                        // Waits 5 × 1.5 = 7.5 seconds after the ID write, then asks the logger
                        // under its new number to sound the piezo; success needs both the write
                        // and that answer.
                        for (int index = 0; index < 5; index++) {
                            Thread.sleep(1500);
                            incrementProgressBarHandler(1);
                        }
                        // An acoustic signal confirms the correct change
                        correct = correct && AzBiDirectConnectionUtility.activatePiezo(newNetworkNumber, 5, 4);
                        incrementProgressBarHandler(1);
                    }
                    // A Boolean result: false covers a failed time, time zone, ID or piezo step.
                    erg = correct;

                } catch (Exception e) {
                    erg = e;
                }
                return erg;
            }

            @Override
            protected void onPostExecute(Object erg) {
                dismissProgressBarHandler();
                if (erg instanceof Exception) {
                    showExceptionDialog((Exception) erg);
                } else {
                    String titel = Utility.getStringValue(LoggerUtilitiesActivity.this, R.string.pc_dialog_titel_finished);
                    String message = Utility.getStringValue(LoggerUtilitiesActivity.this, R.string.pc_dialog_message_change_transmitter_state_ok);
                    // Any non-exception result is a Boolean here; true shows success, false the
                    // write-failed warning.
                    if ((boolean) erg) {
                        SweetAlertDialogFactory.showSuccessDialog(LoggerUtilitiesActivity.this, titel, message, "OK");
                    } else {
                        String attentionTitle = Utility.getStringValue(LoggerUtilitiesActivity.this, R.string.pc_dialog_titel_attention);
                        String attentionText = Utility.getStringValue(LoggerUtilitiesActivity.this, R.string.message_write_settings_fail);
                        SweetAlertDialogFactory.showWarningDialog(LoggerUtilitiesActivity.this, attentionTitle, attentionText, "OK");
                    }
                }
            }
        }.execute();
    }

    /**
     * Treats the value as hundredths: 350 gives "3.50", with the decimal separator of the current
     * locale; zero or negative gives an empty string.
     */
    public static String convertHardwareVersion(Context con, float hardwareVersion) {
        if (hardwareVersion > 0) {
            return String.format(Utility.getCurrentLocale(con), "%.2f", hardwareVersion / 100.0F);
        } else {
            return "";
        }
    }

    /**
     * Below 10000 the value is read as hundredths (217 gives "2.17"); from 10000 on as
     * ten-thousandths (30709 gives "3.0709"); zero or negative gives an empty string.
     */
    public static String convertSoftwareVersion(Context con, float softwareVersion) {
        if (softwareVersion > 0) {
            // The 10000 limit picks between the two version schemes, so 9999 still prints as
            // "99.99".
            if (softwareVersion < 10000) {
                return String.format(Utility.getCurrentLocale(con), "%.2f", softwareVersion / 100.0F);
            } else {
                return String.format(Utility.getCurrentLocale(con), "%.4f", softwareVersion / 10000.0F);
            }
        } else {
            return "";
        }
    }

    /**
     * Divides by 1000 with three decimals: 3600 gives "3.600"; zero or negative gives an empty
     * string.
     */
    public static String convertBatteryVoltage(Context con, float batteryVoltage) {
        if (batteryVoltage > 0) {
            return String.format(Utility.getCurrentLocale(con), "%.3f", batteryVoltage / 1000.0F);
        } else {
            return "";
        }
    }

    /**
     * show logger individual settings
     *
     * @param funkID
     * @param loggerSerialNumber
     * @param loggerSystemInfo
     */
    private void showLoggerInfoDialog(int funkID, int loggerSerialNumber, LoggerSystemInfo loggerSystemInfo) {
        // Six rows: battery voltage with unit, software and hardware version, calibration value,
        // network mode and the serial number getLoggerInfo read from the bidirectional settings.
        final String cancelButton = Utility.getStringValue(LoggerUtilitiesActivity.this, R.string.button_close);
        final String loggerInfoLable = Utility.getStringValue(LoggerUtilitiesActivity.this, R.string.correlation_lable_logger) + ": " + funkID;
        final String batteryInfoLable = Utility.getStringValue(LoggerUtilitiesActivity.this,
                R.string.logger_settings_tab_settings_battery);
        final String batterySpannung = convertBatteryVoltage(LoggerUtilitiesActivity.this, loggerSystemInfo.getBatteryVoltage())
                + " " + Utility.getStringValue(LoggerUtilitiesActivity.this,
                R.string.logger_settings_tab_settings_battery_unit);
        final String version_sw_label = Utility.getStringValue(LoggerUtilitiesActivity.this,
                R.string.list_update_device_old_sw_version_label);
        final String swversion = convertSoftwareVersion(LoggerUtilitiesActivity.this, loggerSystemInfo.getSoftwareVersion());
        final String version_hw_label = Utility.getStringValue(LoggerUtilitiesActivity.this,
                R.string.list_update_device_hardware_version_label);
        final String hwversion = convertHardwareVersion(LoggerUtilitiesActivity.this, loggerSystemInfo.getHardwareVersion());
        final String logger_settings_tab_service_calibration = Utility.getStringValue(LoggerUtilitiesActivity.this,
                R.string.logger_settings_tab_service_calibration_val);
        final String logger_settings_tab_service_network_mode_ual = Utility.getStringValue(LoggerUtilitiesActivity.this,
                R.string.logger_settings_tab_service_network_mode_label);
        final String logger_device_id_label = Utility.getStringValue(LoggerUtilitiesActivity.this,
                R.string.import_watercloud_device_id);
        SweetInfoDialog infoDialog = new SweetInfoDialog(LoggerUtilitiesActivity.this);
        infoDialog.setConfirmButtonText(cancelButton).setTitleText(loggerInfoLable);
        infoDialog.setOneLableTextView(batteryInfoLable).setOneValueTextView(batterySpannung);
        infoDialog.setTwoLableTextView(version_sw_label).setTwoValueTextView(swversion);
        infoDialog.setThreeLableTextView(version_hw_label).setThreeValueTextView(hwversion);
        infoDialog.setFoureLableTextView(logger_settings_tab_service_calibration).setFourValueTextView(
                String.valueOf(loggerSystemInfo.getCalibrationValue()));
        // Repeater network state 1 shows the on text; every other value shows off.
        if (loggerSystemInfo.getRepeaterNetworkState() == 1) {
            infoDialog.setFiveLableTextView(logger_settings_tab_service_network_mode_ual)
                    .setFiveValueTextView(Utility.getStringValue(LoggerUtilitiesActivity.this, R.string.button_on));
        } else {
            infoDialog.setFiveLableTextView(logger_settings_tab_service_network_mode_ual)
                    .setFiveValueTextView(Utility.getStringValue(LoggerUtilitiesActivity.this, R.string.button_off));
        }
        // The serial number comes in as a separate parameter because it does not come from
        // LoggerSystemInfo.
        infoDialog.setSixLableTextView(logger_device_id_label).setSixValueTextView(String.valueOf(loggerSerialNumber));
        infoDialog.show();
    }

    /**
     * get lora message error code description from error code
     *
     * @param loraErrorCode
     * @return
     */
    private String getLoraErrorCodeDescription(int loraErrorCode) {
        // 0 and 1 both map to the OK text; any other code uses the unknown-code text with %1$d
        // replaced by the number, for example 7.
        String codeDec = "";
        switch (loraErrorCode) {
            case 1:
                codeDec = Utility.getStringValue(LoggerUtilitiesActivity.this, R.string.lora_additional_system_info_error_code_ok);
                break;
            case 0:
                codeDec = Utility.getStringValue(LoggerUtilitiesActivity.this, R.string.lora_additional_system_info_error_code_ok);
                break;
            default:
                codeDec = Utility.getStringValue(LoggerUtilitiesActivity.this, R.string.lora_additional_system_info_error_code_unknown_code).replace("%1$d",
                        String.valueOf(loraErrorCode));
                break;
        }
        return codeDec;

    }
    //</editor-fold>

    //<editor-fold desc="InterfaceBluetoothAsynchronousEventListener">

    @Override
    public boolean asynchronousDataEvent(int eventCommande, byte[] inBuf) {
        // Receives raw asynchronous frames and handles only commands 126 (wake-up result), 113
        // (test measuring level) and -93 (RSSI), returning true for them and false for any other.
        // It only parses: each parsed item becomes a Message on RealTimeReceivingHandler whose
        // Bundle carries the values, and the UI update happens in onRealTimeReceiverMessageEvent.
        if (eventCommande == 126 || eventCommande == 113 ||
                eventCommande == -93) {
            try {
                if (eventCommande == 126) {
                    WakeUpEventItem wakeUpEventItem = AzBiDirectConnection.getInstance().getWakeUpEventItemFromByteArray(inBuf);
                    if (wakeUpEventItem != null) {
                        Message msg = RealTimeReceivingHandler.getInstance().obtainMessage(150);
                        Bundle bundle = new Bundle();
                        bundle.putInt("BUNDLE_KEY_LOGGER_WAKEUP_MODE", wakeUpEventItem.getWeakeUpResultMode());
                        // The logger number comes from networkNumberLoggerToWakeUp set when the
                        // session started, not from the frame.
                        bundle.putInt("BUNDLE_KEY_LOGGER_NETWORK_NUMBER", networkNumberLoggerToWakeUp);
                        msg.setData(bundle);
                        RealTimeReceivingHandler.getInstance().sendMessage(msg);
                    }
                } else if (eventCommande == 113) {
                    TestMeaseringLevelEventItem level = AzBiDirectConnection.getInstance().getTestMeaseringLevelEventItemFromByteArray(inBuf);
                    if (level != null) {
                        Message msg = RealTimeReceivingHandler.getInstance().obtainMessage(175);
                        Bundle bundle = new Bundle();
                        bundle.putInt("BUNDLE_KEY_LOGGER_NETWORK_NUMBER", networkNumberLoggerToWakeUp);
                        bundle.putInt("BUNDLE_KEY_LOGGER_FREQUENCY", level.getFrequency());
                        bundle.putInt("BUNDLE_KEY_LOGGER_LEVEL", level.getLevel());
                        msg.setData(bundle);
                        RealTimeReceivingHandler.getInstance().sendMessage(msg);
                    }
                } else {
                    // RSSI frames carry their own network number, which the filter below uses.
                    RssiEventItem event = AzBiDirectConnection.getInstance().getRssiEventItemFromByteArray(inBuf);
                    if (event != null) {
                        boolean sendEvent = false;
                        // SCAN_RSSI_ALL_LOGGERS forwards every frame; otherwise only frames whose
                        // number equals the chosen logger go on.
                        if (networkNumberForScanRssi == SCAN_RSSI_ALL_LOGGERS) {
                            sendEvent = true;
                        } else {
                            if (networkNumberForScanRssi == event.getNetworkNumber()) {
                                sendEvent = true;
                            }
                        }

                        if (sendEvent) {
                            Message msg = RealTimeReceivingHandler.getInstance().obtainMessage(185);
                            Bundle bundle = new Bundle();
                            bundle.putInt("BUNDLE_KEY_LOGGER_NETWORK_NUMBER", event.getNetworkNumber());
                            bundle.putInt("BUNDLE_KEY_LOGGER_RSSI", event.getRssi());
                            msg.setData(bundle);
                            RealTimeReceivingHandler.getInstance().sendMessage(msg);
                        }
                    }
                }
            } catch (Exception e) {
                // A parse failure becomes an error message with text and details; the handler's
                // resulting exception event stops the asynchronous connection and may show them.
                DetailExceptionMessage errorMassage = ExceptionWrapper.getExceptionMessage(e, this);
                Message msg = RealTimeReceivingHandler.getInstance().obtainMessage(250);
                Bundle bundle = new Bundle();
                bundle.putString("BUNDLE_KEY_STOP_RECEIVING_MESSAGE", errorMassage.getMessage());
                bundle.putString("BUNDLE_KEY_STOP_RECEIVING_DETAIL_MESSAGE", errorMassage.getDetails());
                msg.setData(bundle);
                RealTimeReceivingHandler.getInstance().sendMessage(msg);
            }
            // Returns true for the three commands even when parsing failed or produced no item.
            return true;
        }
        return false;
    }
    //</editor-fold>

    //<editor-fold desc="OnRealTimeReceiverMassageEventListener">

    @Override
    public void onRealTimeReceiverMessageEvent(final RealTimeReceiverMassageEvent realTimeReceiverMassageEvent) {
        // A wake-up result closes the wake-up dialog and stops the wake-up for the reported
        // logger; modes above 0 are shown, 3 as success and others as warning, while 0 or less
        // show nothing.
        if (realTimeReceiverMassageEvent instanceof RealTimeReceiverLoggerWakeUpMassageEvent) {
            dismissWeakUpDialog();
            // Stopping on every result ends the session once one answer has arrived.
            BluetoothRealTimeDispatcher.getInstance().stopLoggerWakeUp(con, ((RealTimeReceiverLoggerWakeUpMassageEvent) realTimeReceiverMassageEvent).getNetworkNumber());
            final int resultMode = ((RealTimeReceiverLoggerWakeUpMassageEvent) realTimeReceiverMassageEvent).getWakeUpMode();
            final String message;
            // getLoggerWakeUpState supplies the text; the dialog type depends on whether the mode
            // is 3.
            if (resultMode > 0) {
                message = getLoggerWakeUpState(resultMode);
                if (resultMode == 3) {
                    String titel = Utility.getStringValue(LoggerUtilitiesActivity.this, R.string.pc_dialog_titel_finished);
                    SweetAlertDialogFactory.showSuccessDialog(LoggerUtilitiesActivity.this, titel, message, "OK");
                } else {
                    String attentionTitle = Utility.getStringValue(LoggerUtilitiesActivity.this, R.string.pc_dialog_titel_attention);
                    SweetAlertDialogFactory.showWarningDialog(LoggerUtilitiesActivity.this, attentionTitle, message, "OK");
                }
            }
        } else if (realTimeReceiverMassageEvent instanceof RealTimeReceiverTestMeasurementMassageEvent) {
            // Levels go to the open measuring dialog; without one the measurement is stopped for
            // the reported logger.
            if (testMeasuringDialog != null) {
                testMeasuringDialog.addTestMeasurementLevel((RealTimeReceiverTestMeasurementMassageEvent) realTimeReceiverMassageEvent);
            } else {
                dismissTestMeasuringDialog();
                BluetoothRealTimeDispatcher.getInstance().stopTestMeasuring(this, ((RealTimeReceiverTestMeasurementMassageEvent) realTimeReceiverMassageEvent).getNetworkNumber());
            }
        } else if (realTimeReceiverMassageEvent instanceof RealTimeReceiverScanRssiEvent) {
            // Adds a row with network number, RSSI and the local receive time; without a dialog
            // the scan is stopped.
            if (sweetRssiDialog != null) {
                String sNumber = String.valueOf(((RealTimeReceiverScanRssiEvent) realTimeReceiverMassageEvent).getNetworkNumber());
                String rssi = String.valueOf(((RealTimeReceiverScanRssiEvent) realTimeReceiverMassageEvent).getRssi());
                String time = DateUtils.getInstance().formatTimeMedium(System.currentTimeMillis());
                sweetRssiDialog.updateScanRssiResults(sNumber, null, rssi, time);
            } else {
                stopRssiScan(this);
            }
        } else if (realTimeReceiverMassageEvent instanceof RealTimeReceiverExceptionMassageEvent) {
            // The asynchronous connection is stopped first; the error dialog appears only from the
            // stop callback and only when the event asks for messages.
            BluetoothRealTimeDispatcher.getInstance().stopAsynchronousConnection(new InterfaceFullBluetoothAsyncStop() {
                @Override
                public void asynchronousConnectionStopedEvent() {
                    if (((RealTimeReceiverExceptionMassageEvent) realTimeReceiverMassageEvent).isUseMessages()) {
                        String titel = Utility.getStringValue(con, R.string.pc_dialog_titel_error);
                        String dt = Utility.getStringValue(con, R.string.button_detailes);
                        String msg = ((RealTimeReceiverExceptionMassageEvent) realTimeReceiverMassageEvent).getMessage();
                        String details = ((RealTimeReceiverExceptionMassageEvent) realTimeReceiverMassageEvent).getDetailMessage();
                        SweetAlertDialogFactory.showErrorDetailDialog(con, titel, msg, dt, details, "OK", dt);
                    }
                }
            }, null);
        }
    }
    //</editor-fold>

    //<editor-fold desc="InterfaceBluetoothDispatcherStates">
    @Override
    public void realTimeEventStarted(int eventTyp, boolean running) {
        // The process dialog is closed for every event type before the type is examined.
        stopProcessDialog();
        // For a wake-up, running shows the wake-up dialog; not running asks the dispatcher to stop
        // it for the stored logger.
        if (eventTyp == 112) {
            if (running) {
                showWeakUpDialog(networkNumberLoggerToWakeUp);
            } else {
                BluetoothRealTimeDispatcher.getInstance().stopLoggerWakeUp(con, networkNumberLoggerToWakeUp);
            }
        } else if (eventTyp == 113) {
            // Type 113 reuses the full-OK wake-up text and unregisters both listeners right away.
            String titel = Utility.getStringValue(con, R.string.pc_dialog_titel_finished);
            String message = getLoggerWakeUpState(3);
            SweetAlertDialogFactory.showSuccessDialog(con, titel, message, "OK");
            BluetoothConnection.getInstance().removeBluetoothAsynchronousEventListener(LoggerUtilitiesActivity.this);
            BluetoothRealTimeDispatcher.getInstance().removeBluetoothDispatcherStatesListener(LoggerUtilitiesActivity.this);
        } else if (eventTyp == 110) {
            // A running test measurement opens a fresh measuring dialog; otherwise the measurement
            // is stopped.
            if (running) {
                showTestMeasuringDialog(networkNumberLoggerToWakeUp);
            } else {
                BluetoothRealTimeDispatcher.getInstance().stopTestMeasuring(con, networkNumberLoggerToWakeUp);
            }
        } else if (eventTyp == 115) {
            // The RSSI dialog is shown only when it exists and the scan runs; every other case
            // goes through stopRssiScan.
            if (running && sweetRssiDialog != null) {
                sweetRssiDialog.show();
            } else {
                stopRssiScan(this);
            }
        }
    }

    @Override
    public void realTimeEventStopped(int eventTyp, boolean stopped) {
        // For wake-up, test measurement and RSSI stops both listeners are removed; other event
        // types are ignored.
        if (eventTyp == 112 || eventTyp == 110 ||
                eventTyp == 115) {
            stopProcessDialog();
            BluetoothConnection.getInstance().removeBluetoothAsynchronousEventListener(LoggerUtilitiesActivity.this);
            BluetoothRealTimeDispatcher.getInstance().removeBluetoothDispatcherStatesListener(LoggerUtilitiesActivity.this);
            // Runs for all three types, so any stopped session also closes the RSSI dialog.
            stopRssiScan(this);
        }
    }

    @Override
    public void realTimeEventStartOrStopFail(int eventTyp, int failMode, Exception e) {
        // For the three session types the process dialog closes, both listeners are removed and
        // the error is shown.
        if (eventTyp == 112 || eventTyp == 110 ||
                eventTyp == 115) {
            stopProcessDialog();
            BluetoothConnection.getInstance().removeBluetoothAsynchronousEventListener(LoggerUtilitiesActivity.this);
            BluetoothRealTimeDispatcher.getInstance().removeBluetoothDispatcherStatesListener(LoggerUtilitiesActivity.this);
            showExceptionDialog(e);
            // When failMode is -100, the error is not EmptyResultException and the device is still
            // connected, the dispatcher is also asked to stop the matching session.
            if (!(e instanceof EmptyResultException) && failMode == -100) {
                if (BluetoothConnection.getInstance().isDeviceConnected()) {
                    if (eventTyp == 112) {
                        BluetoothRealTimeDispatcher.getInstance().stopLoggerWakeUp(con, networkNumberLoggerToWakeUp);
                    } else if (eventTyp == 110) {
                        BluetoothRealTimeDispatcher.getInstance().stopTestMeasuring(con, networkNumberLoggerToWakeUp);
                    } else {
                        stopRssiScan(this);
                    }
                }
            }
        }

    }
    //</editor-fold>

    @Override
    protected void onPause() {
        // Resets the unlock counter, stops a running test measurement (passing null as context)
        // and dismisses its dialog, stops any RSSI scan and cancels the wake-up dialog.
        counter = 0;
        if (BluetoothRealTimeDispatcher.getInstance().isTestMeasurementRunning()) {
            BluetoothRealTimeDispatcher.getInstance().stopTestMeasuring(null, networkNumberLoggerToWakeUp);
            if (testMeasuringDialog != null) {
                testMeasuringDialog.dismiss();
            }
        }
        stopRssiScan(this);
        dismissWeakUpDialog();
        // The superclass pause runs after the sessions have been asked to stop.
        super.onPause();
    }
    //</editor-fold>
}
