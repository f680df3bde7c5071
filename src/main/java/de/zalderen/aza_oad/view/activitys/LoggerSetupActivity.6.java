package de.zalderen.aza_oad.view.activitys;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import de.zalderen.artprogressdialog.view.dialog.SweetAlertDialog;
import de.zalderen.artprogressdialog.view.dialog.SweetAlertDialogFactory;
import de.zalderen.aza_oad.R;
import de.zalderen.fast_connections.model.DateUtils;
import de.zalderen.fast_connections.model.Exceptions.EmptyResultException;
import de.zalderen.fast_connections.model.Exceptions.HardwareCompatibilityException;
import de.zalderen.fast_connections.model.Exceptions.WrongFirmwareException;
import de.zalderen.fast_connections.model.Exceptions.WrongServiceMasterFirmwareException;
import de.zalderen.fast_connections.model.HardwareConfiguration;
import de.zalderen.fast_connections.model.Utility;
import de.zalderen.fast_connections.model.ioDevices.bidi.AzBiDirectConnectionUtility;
import de.zalderen.fast_connections.model.ioDevices.bidi.SendingStateResultSet;
import de.zalderen.fast_connections.model.ioDevices.bidi.logger.AzDayTimes;
import de.zalderen.fast_connections.model.ioDevices.bidi.logger.BidirectionalSettings;
import de.zalderen.fast_connections.model.ioDevices.bidi.logger.LoggerSystemInfo;
import de.zalderen.fast_connections.model.ioDevices.bidi.summertime.DayLightSavingTime;
import de.zalderen.fast_connections.model.ioDevices.hs.LoraDayTimes;
import de.zalderen.fast_connections.model.ioDevices.hs.LoraSettings;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Reads the configuration of a logger over the bidirectional link, including LoRa settings when
 * the firmware marks it as a LoRa logger. Before passing the result to setLoggerSettings, it warns
 * about sending state, repeater network state and clock drift.
 */
public class LoggerSetupActivity extends AbstractLoggerWakeUpActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, TimePickerDialog.OnTimeSetListener, DatePickerDialog.OnDateSetListener {

    private byte[] loraDevEUI;
    private TextView readedLoggTextViewer;

    private boolean isLoraLogger;
    private LoraSettings loraSettings;
    private LoraDayTimes[] loraDayTimes;
    private LoggerSystemInfo azLoggerSystemInfo;

    /**
     * ************************** Logger Reading Background Task *****************************
     **/
    private void readLoggerSettingsFromLogger(final int funkID) {
        // Reads all settings of the logger with the given funkID on a background thread.
        // onPostExecute receives either a ReadingResult or the exception that stopped the read.
        // The field isLoraLogger is set during the read, and the LoRa fields are cleared when it
        // fails.
        showProgressBarHandler(26);
        new AsyncTask<Object, Object, Object>() {

            @Override
            protected Object doInBackground(Object... params) {
                try {
                    int[] ping = null;
                    // Ten attempts are made. Progress always advances by exactly 10 here: success
                    // on attempt i adds 10 - i after i single steps, e.g. success at i = 2 gives 1
                    // + 1 + 8. Ten failures give ten single steps. If every attempt fails, the
                    // loop ends without throwing, so the next call decides whether the read
                    // aborts.
                    for (int i = 0; i < 10; i++) {
                        try {
                            ping = AzBiDirectConnectionUtility.pingLogger(funkID, 4);
                        } catch (Exception e) {
                            ping = null;
                            // The pause follows only a thrown failure; a null result is retried at
                            // once.
                            Thread.sleep(200);
                        }
                        if (ping != null) {
                            incrementProgressBarHandler(10 - i);
                            break;
                        } else {
                            incrementProgressBarHandler(1);
                        }
                    }
                    LoggerSystemInfo loggerSystemInfo = AzBiDirectConnectionUtility.checkHardwareCompatibility
                            (funkID);
                    incrementProgressBarHandler(2);

                    if (!HardwareConfiguration.getInstance().isLoggerSwSupportedByServiceMaster()) {
                        throw new HardwareCompatibilityException(funkID, HardwareConfiguration.getInstance()
                                .getServiceMasterLoggerSwCompatibility(), HardwareConfiguration.getInstance()
                                .getLoggerSoftwareVersion());
                    }

                    Object[] settings;
                    // Service masters over version 103 read the settings through the V2 call.
                    if (HardwareConfiguration.getInstance().isServiceMasterSwOverVersion(103)) {
                        settings = AzBiDirectConnectionUtility.getBidirecSettingsFromLoggerV2(funkID, 3);
                    } else {
                        settings = AzBiDirectConnectionUtility.getBidirecSettingsFromLogger(funkID, 3);
                    }


                    boolean measurOn = true;
                    int measurIntervalsec = 120;
                    boolean saveTransState = false;
                    int sendingInterval = 8;
                    short transmissionPower = 4;
                    int aHash = -1;
                    int numberOfSettings = 1;

                    // With a null settings array every value keeps its default and aHash stays -1.
                    if (settings != null) {
                        if ((settings.length > 0) && (settings[0] instanceof BidirectionalSettings)) {
                            measurIntervalsec = ((BidirectionalSettings) settings[0]).getMeasurStartTime();
                            measurOn = ((BidirectionalSettings) settings[0]).isMeasurementOn();
                            sendingInterval = ((BidirectionalSettings) settings[0]).getSendingIntervall();

                            // A sending interval of 99 read from the logger is turned into 5; any
                            // other value is kept as read.
                            if (sendingInterval == 99) {
                                sendingInterval = 5;
                            } else {
                                sendingInterval = ((BidirectionalSettings) settings[0]).getSendingIntervall();
                            }
                            saveTransState = ((BidirectionalSettings) settings[0]).isSaveSignalTransmission();
                            transmissionPower = ((BidirectionalSettings) settings[0]).getTransmissionPower();
                        } else {
                            measurOn = true;
                            measurIntervalsec = 120;
                            saveTransState = false;
                            sendingInterval = 8;
                            transmissionPower = 4;
                        }
                        if (settings.length > 1) {
                            // settings[1] must be a Byte and settings[2] an Integer; any other
                            // type throws and ends the read with that exception.
                            numberOfSettings = (int) (Byte) settings[1];
                        }
                        aHash = (int) settings[2];
                    }
                    incrementProgressBarHandler(1);


                    AzDayTimes[] azOnlineTimes = AzBiDirectConnectionUtility.getOnlineTimes(funkID, 4);
                    // When the logger returns no online times, seven default entries are used, one
                    // for each day index 1 to 7.
                    if (azOnlineTimes == null) {
                        azOnlineTimes = new AzDayTimes[]{
                                new AzDayTimes(false, 1, 0, 0, 0, 0, 1, 5),
                                new AzDayTimes(false, 2, 0, 0, 0, 0, 1, 5),
                                new AzDayTimes(false, 3, 0, 0, 0, 0, 1, 5),
                                new AzDayTimes(false, 4, 0, 0, 0, 0, 1, 5),
                                new AzDayTimes(false, 5, 0, 0, 0, 0, 1, 5),
                                new AzDayTimes(false, 6, 0, 0, 0, 0, 5, 5),
                                new AzDayTimes(false, 7, 0, 0, 0, 0, 5, 5),
                        };
                    }
                    incrementProgressBarHandler(1);

                    Calendar loggerRealTimeClock = AzBiDirectConnectionUtility.getLoggerTime(funkID, 4);
                    incrementProgressBarHandler(1);

                    SendingStateResultSet sendingStateSet;

                    // Below this configuration the sending state is not queried, and a result set
                    // of zeros is used instead.
                    if (HardwareConfiguration.getInstance().isConfigurationAbove(100, 10300, 100, 103)) {
                        sendingStateSet = AzBiDirectConnectionUtility.getSendingState(funkID, 4);
                    } else {
                        sendingStateSet = new SendingStateResultSet(0, 0, 0L, 0L);
                    }
                    incrementProgressBarHandler(1);


                    // Same configuration check as for the sending state. A logger that returns no
                    // summer time gets createDayLightSavingTime(0); an older configuration always
                    // gets createDayLightSavingTime(1).
                    DayLightSavingTime summertime = null;
                    if (HardwareConfiguration.getInstance().isConfigurationAbove(100, 10300, 100, 103)) {
                        summertime = AzBiDirectConnectionUtility.getSummerTimeZone(funkID, 4);
                        if (summertime == null) {

                            summertime = DayLightSavingTime.createDayLightSavingTime(0);
                        }
                    } else {
                        summertime = DayLightSavingTime.createDayLightSavingTime(1);
                    }
                    incrementProgressBarHandler(1);

                    // check software of logger and get logger settings if it is an lora logger
                    if ((loggerSystemInfo.getSoftwareVersion() >= 30701) && loggerSystemInfo
                            .getSoftwareVersion() < 50000) {
                        if (loggerSystemInfo.getSoftwareVersion() < 30705) {
                            throw new WrongFirmwareException(30705, loggerSystemInfo.getSoftwareVersion());
                        } else if (!HardwareConfiguration.getInstance().isServiceMasterSwOverVersion(216)) {
                            throw new WrongServiceMasterFirmwareException(217, HardwareConfiguration.getInstance()
                                    .getServiceMasterSoftwareVersion());
                        }
                        // Written on the worker thread; AsyncTask makes the value visible to
                        // onPostExecute on the UI thread.
                        isLoraLogger = true;
                        LoraSettings readLoraSettings = new LoraSettings();

                        byte[] devEui = AzBiDirectConnectionUtility.getLoraDevEui(funkID, 4);
                        if (devEui == null) {
                            throw new EmptyResultException();
                        }
                        readLoraSettings.setLoraDevEui(Utility.bytesToHexString(devEui));
                        // The DevEUI just read is written back to the logger before the address is
                        // derived from it.
                        AzBiDirectConnectionUtility.setLoraDevEui(funkID, devEui, 4);
                        incrementProgressBarHandler(1);

                        byte[] devAddress = new byte[4];
                        // Bytes 4 to 7 of the DevEUI become the ABP device address, so devEui must
                        // hold at least 8 bytes or arraycopy throws.
                        System.arraycopy(devEui, 4, devAddress, 0, 4);
                        readLoraSettings.setLoraDeviceAddress(Utility.bytesToHexString(devAddress));
                        AzBiDirectConnectionUtility.setLoraAbpDeviceAddress(funkID, devAddress, 4);
                        incrementProgressBarHandler(1);

                        // get additional system info to be able to show last lora transmission time
                        int[] loraAdditionalSystemInfoResult = AzBiDirectConnectionUtility
                                .getLoraAdditionalSystemInfo(funkID, 4);
                        // Index 10 is read below, so at least 11 values are required.
                        if (loraAdditionalSystemInfoResult == null || loraAdditionalSystemInfoResult.length <= 10) {
                            throw new EmptyResultException();
                        }
                        int loraLastTransmissionTimeIn2000 = loraAdditionalSystemInfoResult[10];
                        int transmissionEerrorCode = loraAdditionalSystemInfoResult[0];
                        int signalNoiseRatio = loraAdditionalSystemInfoResult[9];
                        Calendar time2000 = DateUtils.computeTimeFrom2000(loraLastTransmissionTimeIn2000);
                        readLoraSettings.setLoraLastAnswerTime(time2000.getTimeInMillis());
                        readLoraSettings.setTransmissionErrorCode(transmissionEerrorCode);
                        readLoraSettings.setSignalNoiseRatio(signalNoiseRatio);
                        incrementProgressBarHandler(1);

                        LoraDayTimes[] loraOnlineTimesResult;
                        // resultsArray[0] must be a LoraDayTimes array and resultsArray[1] a
                        // Boolean.
                        Object[] resultsArray = AzBiDirectConnectionUtility.getOnlineTimesForLoraAndRS(funkID, 4);
                        if (resultsArray == null) {
                            throw new EmptyResultException();
                        }
                        loraOnlineTimesResult = (LoraDayTimes[]) resultsArray[0];
                        readLoraSettings.setLoraNetworkActive((Boolean) resultsArray[1]);
                        incrementProgressBarHandler(1);

                        // lora abp application session key
                        byte applicationSessionKey[] = AzBiDirectConnectionUtility.getLoraAbpApplikationSesionKey
                                (funkID, 4);
                        if (applicationSessionKey == null) {
                            throw new EmptyResultException();
                        }
                        readLoraSettings.setLoraAbpApplicationID(Utility.bytesToHexString(applicationSessionKey));
                        incrementProgressBarHandler(1);

                        // lora abp device address 4 byte
                        byte device4ByteAddres[] = AzBiDirectConnectionUtility.getLoraAbpDeviceAddress(funkID, 4);
                        if (device4ByteAddres == null) {
                            throw new EmptyResultException();
                        }
                        // The address read back from the logger replaces the one derived from the
                        // DevEUI above.
                        readLoraSettings.setLoraDeviceAddress(Utility.bytesToHexString(device4ByteAddres));
                        incrementProgressBarHandler(1);

                        // lora abp network session key
                        byte loraAbpNetworkSesionKey[] = AzBiDirectConnectionUtility.getLoraAbpNetworkSessionKey
                                (funkID, 4);
                        if (loraAbpNetworkSesionKey == null) {
                            throw new EmptyResultException();
                        }
                        readLoraSettings.setLoraAbpNetworkSessionKey(Utility.bytesToHexString(loraAbpNetworkSesionKey));
                        incrementProgressBarHandler(1);

                        // get some additional lora parameter: uplink frame counter, downlink frame counter, output
                        // power, data rate and further protocol settings
                        int loraParameterResult[] = AzBiDirectConnectionUtility.getLoraParameter(funkID, 4);
                        if (loraParameterResult == null || loraParameterResult.length <= 5) {
                            throw new EmptyResultException();
                        }
                        readLoraSettings.setUplinkFrameCounter(loraParameterResult[0]);
                        readLoraSettings.setDownLinkFrameCounter(loraParameterResult[1]);
                        readLoraSettings.setSendingPower(loraParameterResult[2]);
                        readLoraSettings.setDataRate(loraParameterResult[3]);
                        readLoraSettings.setUseAnswerMode(loraParameterResult[4] == 1);
                        readLoraSettings.setProtocolMode(loraParameterResult[5]);
                        readLoraSettings.setUseAdrMode(loraParameterResult[6] == 1);
                        readLoraSettings.setDataRateCounter(loraParameterResult[10]);
                        readLoraSettings.setDataRateCounterStart(loraParameterResult[11]);
                        readLoraSettings.setLoarStartParameter(loraParameterResult[12]);
                        readLoraSettings.setAdrErrorSuspendCounter(loraParameterResult[13]);
                        incrementProgressBarHandler(1);

                        // lora OTA-A Join application key
                        byte loraOtaaApplicationKey[] = AzBiDirectConnectionUtility.getLoraOtaaAppKey(funkID, 4);
                        if (loraOtaaApplicationKey == null) {
                            throw new EmptyResultException();
                        }
                        readLoraSettings.setLoraOtaaApplicationKey(Utility.bytesToHexString(loraOtaaApplicationKey));
                        incrementProgressBarHandler(1);

                        // lora otaa join-eui eight byte
                        byte loraOtaa8ByteJoinEui[] = AzBiDirectConnectionUtility.getLoraOtaaJoinEui(funkID, 4);
                        if (loraOtaa8ByteJoinEui == null) {
                            throw new EmptyResultException();
                        }
                        readLoraSettings.setLoraOtaaJoinEui(Utility.bytesToHexString(loraOtaa8ByteJoinEui));
                        incrementProgressBarHandler(1);

                        return new ReadingResult(funkID, aHash, numberOfSettings, azOnlineTimes, loggerSystemInfo,
                                loggerRealTimeClock, measurOn, measurIntervalsec, sendingStateSet, saveTransState,
                                summertime, sendingInterval, transmissionPower, readLoraSettings, loraOnlineTimesResult,
                                loraDevEUI);
                    } else {
                        isLoraLogger = false;
                        // Ten steps here match the ten single steps of the LoRa branch, so both
                        // paths advance the progress bar equally.
                        incrementProgressBarHandler(10);

                        return new ReadingResult(funkID, aHash, numberOfSettings, azOnlineTimes, loggerSystemInfo,
                                loggerRealTimeClock, measurOn, measurIntervalsec, sendingStateSet, saveTransState,
                                summertime, sendingInterval, transmissionPower, null, null, loraDevEUI);
                    }
                } catch (Exception e) {
                    // Any failure becomes the task result, including a ClassCastException from the
                    // casts on the settings arrays or an index error further down. onPostExecute
                    // then tells it apart from a ReadingResult by its type.
                    return e;
                }
            }

            @Override
            protected void onPostExecute(final Object result) {
                dismissProgressBarHandler();

                if (result instanceof Exception) {
                    // On failure the text view and every field filled by an earlier read are
                    // cleared, then the GUI is disabled.
                    if (readedLoggTextViewer != null) {
                        readedLoggTextViewer.setText("");
                    }
                    azLoggerSystemInfo = null;
                    loraSettings = null;
                    loraDayTimes = null;
                    loraDevEUI = null;
                    isLoraLogger = false;
                    showExceptionDialog((Exception) result);
                    enableGui(false);
                } else if (result instanceof ReadingResult) {
                    // The warning dialogs open over the enabled GUI. setLoggerSettings is reached
                    // on every success path, either directly or from the time dialog.
                    enableGui(true);
                    int sendingState = -1;
                    long resetTime = 0L;
                    if (((ReadingResult) result).getSendingStateResultSet() != null) {
                        sendingState = ((ReadingResult) result).getSendingStateResultSet().getSendingState();
                        resetTime = ((ReadingResult) result).getSendingStateResultSet().getResetTime();
                        // 255 and 1 are the only sending states that raise a warning. Other
                        // values, and the -1 kept when no result set exists, show nothing.
                        if (sendingState == 255) {
                            String title = Utility.getStringValue(LoggerSetupActivity.this, R.string
                                    .pc_dialog_titel_attention);
                            String message = Utility.getStringValue(LoggerSetupActivity.this, R.string
                                    .message_logger_sending_off);
                            SweetAlertDialogFactory.showWarningDialog(LoggerSetupActivity.this, title, message, "OK");
                        } else if (sendingState == 1) {
                            // resetTime is divided as a long before widening to float, so e.g. 150
                            // gives 2, shown as "2.00".
                            float minStop = resetTime / 60L;
                            String title = Utility.getStringValue(LoggerSetupActivity.this, R.string
                                    .pc_dialog_titel_attention);
                            String message = Utility.getStringValue(LoggerSetupActivity.this, R.string
                                    .message_logger_sending_for_time_off).replace("%1$d", String.format("%.2f", minStop));
                            SweetAlertDialogFactory.showWarningDialog(LoggerSetupActivity.this, title, message, "OK");
                        }
                    }
                    if (!isLoraLogger) {
                        // The repeater network warning applies only to non-LoRa loggers.
                        if (((ReadingResult) result).getLoggerSystemInfo().getRepeaterNetworkState() == 1) {
                            String title = Utility.getStringValue(LoggerSetupActivity.this, R.string.dialog_message_attention);
                            String message = Utility.getStringValue(LoggerSetupActivity.this, R.string
                                    .pc_message_logger_is_in_network);
                            SweetAlertDialogFactory.showWarningDialog(LoggerSetupActivity.this, title, message, "OK");
                        }
                    }
                    if (((ReadingResult) result).getLoggerTime() != null) {
                        Date deviceDate = ((ReadingResult) result).getLoggerTime().getTime();
                        Date serverDate = new Date(System.currentTimeMillis());
                        long diff = Math.abs(serverDate.getTime() - deviceDate.getTime());
                        // A gap of more than 300 000 ms, i.e. 5 minutes, in either direction
                        // between logger clock and device clock asks whether to take the device
                        // time.
                        if (diff > 300 * 1000) {
                            String nein = Utility.getStringValue(LoggerSetupActivity.this, R.string.button_no);
                            String ja = Utility.getStringValue(LoggerSetupActivity.this, R.string.button_yes);
                            String title = Utility.getStringValue(LoggerSetupActivity.this, R.string
                                    .pc_dialog_titel_attention);
                            String message = Utility.getStringValue(LoggerSetupActivity.this, R.string
                                    .message_logger_time_difference);
                            SweetAlertDialogFactory.showWarningYesNoDialog(LoggerSetupActivity.this, title, message, ja, nein,
                                    new SweetAlertDialogFactory.OnYesNoClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog dialog, int which) {
                                            if (DialogInterface.BUTTON_POSITIVE == which) {
                                                // Both calendars are moved to 00:00:01.000 of their
                                                // day in the default time zone, so the comparison
                                                // below is by day only. For example, 23:59 on the
                                                // logger against 00:02 now flags a date change.
                                                Calendar calLoggerDate = new GregorianCalendar();
                                                calLoggerDate.setTimeInMillis(((ReadingResult) result).getLoggerTime
                                                        ().getTimeInMillis());
                                                calLoggerDate.set(Calendar.HOUR_OF_DAY, 0);
                                                calLoggerDate.set(Calendar.MINUTE, 0);
                                                calLoggerDate.set(Calendar.SECOND, 1);
                                                calLoggerDate.set(Calendar.MILLISECOND, 0);
                                                long loggerDate = calLoggerDate.getTimeInMillis();

                                                calLoggerDate.setTimeInMillis(System.currentTimeMillis());
                                                calLoggerDate.set(Calendar.HOUR_OF_DAY, 0);
                                                calLoggerDate.set(Calendar.MINUTE, 0);
                                                calLoggerDate.set(Calendar.SECOND, 1);
                                                calLoggerDate.set(Calendar.MILLISECOND, 0);
                                                long currDate = calLoggerDate.getTimeInMillis();

                                                ((ReadingResult) result).getLoggerTime().setTimeInMillis(System
                                                        .currentTimeMillis());
                                                if (loggerDate != currDate) {
                                                    ((ReadingResult) result).setDateChanged(true);
                                                }
                                                ((ReadingResult) result).setSettingsChanged(true);
                                            }
                                            // Reached for both answers; only Yes replaces the
                                            // logger time with the current time and marks the
                                            // settings as changed.
                                            setLoggerSettings((ReadingResult) result);
                                        }
                                    });
                        } else {
                            setLoggerSettings((ReadingResult) result);
                        }
                    } else {
                        setLoggerSettings((ReadingResult) result);
                    }
                }
            }
        }.execute(new Object[]{null});
    }

}
