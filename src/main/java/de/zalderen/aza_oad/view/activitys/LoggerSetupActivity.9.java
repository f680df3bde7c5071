package de.zalderen.aza_oad.view.activitys;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import de.zalderen.artprogressdialog.view.dialog.SweetAlertDialog;
import de.zalderen.artprogressdialog.view.dialog.SweetAlertDialogFactory;
import de.zalderen.aza_oad.R;
import de.zalderen.fast_connections.model.DateUtils;
import de.zalderen.fast_connections.model.Exceptions.HardwareCompatibilityException;
import de.zalderen.fast_connections.model.HardwareConfiguration;
import de.zalderen.fast_connections.model.PreferenceManager;
import de.zalderen.fast_connections.model.Utility;
import de.zalderen.fast_connections.model.ioDevices.bidi.AzBiDirectConnectionUtility;
import de.zalderen.fast_connections.model.ioDevices.bidi.logger.BidirectionalSettings;
import de.zalderen.fast_connections.model.ioDevices.bidi.logger.LoggerSystemInfo;
import de.zalderen.fast_connections.model.ioDevices.bidi.summertime.DayLightSavingTime;
import de.zalderen.fast_connections.model.ioDevices.sm.ServiceMasterConnectionUtility;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Screen for service actions on a radio logger. Each action runs its radio calls in an AsyncTask.
 * doInBackground returns a value or the caught exception, and onPostExecute picks the dialog by
 * the result's type.
 */
public class LoggerSetupActivity extends AbstractLoggerWakeUpActivity implements View.OnClickListener, AdapterView.OnItemClickListener, TimePickerDialog.OnTimeSetListener, DatePickerDialog.OnDateSetListener {

    /**
     * Writes a calibration value to logger funkID. The progress maximum of 2 matches the two
     * increments after the compatibility checks.
     */
    private void serviceSetCalibrationValue(final int funkID, final int calibrationValue) {
        showProgressBarHandler(2);

        new AsyncTask<Object, Object, Object>() {

            @Override
            protected Object doInBackground(Object... params) {
                try {

                    AzBiDirectConnectionUtility.checkHardwareCompatibility(funkID);
                    incrementProgressBarHandler(1);

                    // Stops before any write when the connected service master does not support
                    // the logger's software. The thrown exception carries both version values for
                    // the error dialog.
                    if (!HardwareConfiguration.getInstance().isLoggerSwSupportedByServiceMaster()) {
                        throw new HardwareCompatibilityException(funkID, HardwareConfiguration.getInstance().getServiceMasterLoggerSwCompatibility(), HardwareConfiguration.getInstance().getLoggerSoftwareVersion());
                    }
                    incrementProgressBarHandler(1);

                    return AzBiDirectConnectionUtility.setCalibrationValue(funkID, calibrationValue, 3);
                } catch (Exception e) {
                    return e;
                }
            }

            @Override
            protected void onPostExecute(Object result) {
                dismissProgressBarHandler();

                if (result instanceof Exception) {

                    showExceptionDialog((Exception) result);

                } else if (result instanceof Boolean) {

                    String titel = Utility.getStringValue(LoggerSetupActivity.this, R.string.dialog_message_attention);
                    String message = Utility.getStringValue(LoggerSetupActivity.this, R.string.service_calibration_value_message_two);

                    // Despite the name, true means the write succeeded and gets the finished title
                    // and a success dialog. False keeps the attention title and shows a warning.
                    Boolean isErrorDialog = (Boolean) result;

                    if (isErrorDialog) {
                        titel = Utility.getStringValue(LoggerSetupActivity.this, R.string.pc_dialog_titel_finished);
                        message = Utility.getStringValue(LoggerSetupActivity.this, R.string.service_calibration_value_message_three);
                    }

                    // The placeholders are replaced as literal text, not through String.format.
                    // Any other placeholder in the resource string stays as it is.
                    message = message.replace("%1$d", Integer.toString(funkID));

                    message = message.replace("%2$d", Integer.toString(calibrationValue));

                    if (isErrorDialog) {
                        SweetAlertDialogFactory.showSuccessDialog(LoggerSetupActivity.this, titel, message, "OK");
                    } else {
                        SweetAlertDialogFactory.showWarningDialog(LoggerSetupActivity.this, titel, message, "OK");
                    }
                }
            }
        }.execute((Object) null);
    }

    /**
     * Syncs the logger clock and then moves logger funkID to changeToID. The progress maximum of 9
     * is the sum of all steps: two checks, time, summer time, settings, network number, system
     * info, and 2 for the LoRa step.
     */
    private void serviceSetNewNetworkNumber(final int funkID, final int changeToID, final boolean setBothIDs) {
        showProgressBarHandler(9);

        new AsyncTask<Object, Object, Object>() {

            @Override
            protected Object doInBackground(Object... params) {
                try {

                    AzBiDirectConnectionUtility.checkHardwareCompatibility(funkID);
                    incrementProgressBarHandler(1);

                    if (!HardwareConfiguration.getInstance().isLoggerSwSupportedByServiceMaster()) {
                        throw new HardwareCompatibilityException(funkID, HardwareConfiguration.getInstance().getServiceMasterLoggerSwCompatibility(), HardwareConfiguration.getInstance().getLoggerSoftwareVersion());
                    }
                    incrementProgressBarHandler(1);

                    Calendar todayCal= GregorianCalendar.getInstance();
                    todayCal.setTime(new Date());
                    // Logger time is counted in seconds from 2000 and narrowed to int.
                    int loggerTime = (int) DateUtils.computeTimeInSecondFrom2000(todayCal.getTimeInMillis());

                    // Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7, so the logger gets 0 to 6.
                    // For example, a Wednesday (4) is sent as 3.
                    int weekDay = todayCal.get(Calendar.DAY_OF_WEEK) - 1;

                    boolean result = false;
                    boolean timeSetSuccesful = false;

                    if (HardwareConfiguration.getInstance().isLoggerSwOverVersion(10200)) {
                        result = timeSetSuccesful = AzBiDirectConnectionUtility.setLoggerTimeV2(funkID, loggerTime, weekDay, true, 4);
                    } else {
                        result = timeSetSuccesful = true;
                        AzBiDirectConnectionUtility.setLoggerTime(funkID, loggerTime, weekDay, false, 4);
                    }
                    incrementProgressBarHandler(1);

                    if (timeSetSuccesful) {
                        if (HardwareConfiguration.getInstance().isConfigurationAbove(100, 10300, 100, 103)) {
                            // Reads back the current summer time zone and the logger's clock. They
                            // are written again with the flag set to true, so the zone itself is
                            // unchanged.
                            DayLightSavingTime dayLightSavingTime = AzBiDirectConnectionUtility.getSummerTimeZone(funkID, 4);
                            Calendar calendar = AzBiDirectConnectionUtility.getLoggerTime(funkID, 3);
                            timeSetSuccesful = result = timeSetSuccesful =  AzBiDirectConnectionUtility.setSummerTimeZone(funkID, true, dayLightSavingTime, calendar.getTimeInMillis(), 4);
                        } else {
                            result = timeSetSuccesful = true;
                        }
                        incrementProgressBarHandler(1);

                        if (timeSetSuccesful) {
                            if (HardwareConfiguration.getInstance().isLoggerSwOverVersion(10608)) {
                                // The current settings are read first. The rewrite then only
                                // changes the ID, and measurement start, transmit power, signal
                                // mode and interval stay as they were. log[1] must be a Byte
                                // holding the LoRa mode.
                                Object[] log = AzBiDirectConnectionUtility.getBidirecSettingsFromLoggerV2(funkID, 4);
                                BidirectionalSettings settings = (BidirectionalSettings) log[0];
                                int readLoraMode = ((Byte) log[1]).intValue();
                                result = timeSetSuccesful = AzBiDirectConnectionUtility.setBidirecSettingsOnLoggerSERVICE(funkID, changeToID, settings.getMeasurStartTime(), settings.isMeasurementOn(), readLoraMode, settings.getTransmissionPower(), settings.isSaveSignalTransmission(), settings.getSendingIntervall(), 4);
                            }
                            incrementProgressBarHandler(1);
                        }

                        // The network number is written only when both IDs should change.
                        if (timeSetSuccesful && setBothIDs) {
                            result = timeSetSuccesful = AzBiDirectConnectionUtility.setNewNetworkNumber(funkID, changeToID, 4);
                            incrementProgressBarHandler(1);
                        }

                        // System info is queried under changeToID, so from here on the logger must
                        // already answer to the new ID.
                        LoggerSystemInfo systemInfo = AzBiDirectConnectionUtility.getSystemInfo(changeToID, 4);
                        incrementProgressBarHandler(1);

                        // Only software versions from 30701 up to below 50000 get their LoRa
                        // DevEui read and written back. Other versions skip the step and take both
                        // progress units at once.
                        if(systemInfo.getSoftwareVersion() >= 30701 && systemInfo.getSoftwareVersion() < 50000) {
                            byte[] loraDevEui = AzBiDirectConnectionUtility.getLoraDevEui(changeToID, 4);
                            incrementProgressBarHandler(1);

                            if (loraDevEui != null) {
                                // The && keeps an earlier failure: a successful DevEui write
                                // cannot turn a failed run into success.
                                result = timeSetSuccesful = timeSetSuccesful && AzBiDirectConnectionUtility.setLoraDevEui(changeToID, loraDevEui, 4);
                                incrementProgressBarHandler(1);
                            } else {
                                incrementProgressBarHandler(1);
                            }
                        } else {
                            incrementProgressBarHandler(2);
                        }
                    }

                    return result;
                } catch (Exception e) {
                    return e;
                }
            }

            @Override
            protected void onPostExecute(Object result) {
                dismissProgressBarHandler();

                if (result instanceof Exception) {
                    String titel = Utility.getStringValue(LoggerSetupActivity.this, R.string.pc_dialog_titel_error);

                    // Confirming the error dialog starts the network number change again with the
                    // same arguments.
                    SweetAlertDialogFactory.showErrorDialog(LoggerSetupActivity.this, titel, ((Exception) result).getMessage(), "OK", new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            changeNetworkNumber(funkID, setBothIDs);
                        }
                    });
                } else if (result instanceof Boolean) {

                    String title = Utility.getStringValue(LoggerSetupActivity.this, R.string.dialog_message_attention);
                    String message = Utility.getStringValue(LoggerSetupActivity.this, R.string.service_change_network_number_fail);

                    if ((Boolean) result) {
                        title = Utility.getStringValue(LoggerSetupActivity.this, R.string.pc_dialog_titel_finished);
                        message = Utility.getStringValue(LoggerSetupActivity.this, R.string.service_change_network_number_finished);
                        // Only the success text contains the target ID. The failure text only gets
                        // funkID.
                        message = message.replace("%2$d", Integer.toString(changeToID));
                    }

                    message = message.replace("%1$d", Integer.toString(funkID));

                    SweetAlertDialogFactory.showOkDialog(LoggerSetupActivity.this, title, message, "OK",
                            new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    // After the result is confirmed, a yes/no dialog asks whether
                                    // to start the change again. Only the positive button restarts
                                    // it.
                                    String message = Utility.getStringValue(LoggerSetupActivity.this, R.string.service_change_network_number_againe);
                                    message = message.replace("%1$d", Integer.toString(funkID));

                                    String yes = Utility.getStringValue(LoggerSetupActivity.this, R.string.button_yes);
                                    String no = Utility.getStringValue(LoggerSetupActivity.this, R.string.button_no);

                                    SweetAlertDialogFactory.showYesNoDialog(LoggerSetupActivity.this, "", message, yes, no,
                                            new SweetAlertDialogFactory.OnYesNoClickListener() {
                                                @Override
                                                public void onClick(SweetAlertDialog dialog, int which) {
                                                    if (which == DialogInterface.BUTTON_POSITIVE) {
                                                        changeNetworkNumber(funkID, setBothIDs);
                                                    }
                                                }
                                            });
                                }
                            });
                }
            }
        }.execute((Object) null);
    }

    /**
     * Reads the extended logger info block. The result is an int[], a German notice String when
     * either firmware is too old, or an exception.
     */
    private void serviceReadLoggerInfos(final int funkID) {
        showProgressBarHandler(2);

        new AsyncTask<Object, Object, Object>() {

            @Override
            protected Object doInBackground(Object... params) {
                try {

                    AzBiDirectConnectionUtility.checkHardwareCompatibility(funkID);
                    incrementProgressBarHandler(1);

                    if (!HardwareConfiguration.getInstance().isLoggerSwSupportedByServiceMaster()) {
                        throw new HardwareCompatibilityException(funkID, HardwareConfiguration.getInstance().getServiceMasterLoggerSwCompatibility(), HardwareConfiguration.getInstance().getLoggerSoftwareVersion());
                    }
                    showProgressBarHandler(2);

                    // Both the service master (over 108) and the logger (over 10604) must be new
                    // enough. Otherwise a text result is returned and shown as a warning.
                    if (HardwareConfiguration.getInstance().isServiceMasterSwOverVersion(108)) {
                        if (HardwareConfiguration.getInstance().isLoggerSwOverVersion(10604)) {
                            return AzBiDirectConnectionUtility.getLoggerInfos(funkID, 3);
                        } else {
                            return "Die Funklogger-Firmware unterstützt diese Funktion nicht.";
                        }
                    } else {
                        return "Die Servicemaster-Firmware unterstützt diese Funktion nicht.";
                    }
                } catch (Exception e) {
                    return e;
                }
            }

            @Override
            protected void onPostExecute(Object result) {
                dismissProgressBarHandler();

                if (result instanceof Exception) {

                    showExceptionDialog((Exception) result);

                } else if (result instanceof int[] ) {
                    // Fixed layout of the array: 0 time in seconds from 2000, 1 week day, 2 form
                    // factor, 3 first filled EEPROM block, 4 RSSI, 5 hardware version, 6 software
                    // version, 7 power reset counter.
                    int[] loggerInfoV2 = (int[]) result;

                    // Sets the context before formatDateTime is used below.
                    DateUtils.getInstance().setContext(LoggerSetupActivity.this);

                    LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View dialogInfoView = inflater.inflate(R.layout.dialog_logger_info_v2, null);

                    TextView date = (TextView) dialogInfoView.findViewById(R.id.tv_dialog_logger_info_v2_date);
                    Calendar calendar = DateUtils.computeTimeFrom2000(loggerInfoV2[0]);
                    date.setText(DateUtils.getInstance().formatDateTime(calendar.getTimeInMillis()));

                    TextView weekDay = (TextView) dialogInfoView.findViewById(R.id.tv_dialog_logger_info_v2_week_day);
                    weekDay.setText(String.valueOf(loggerInfoV2[1]));

                    TextView formFactor = (TextView) dialogInfoView.findViewById(R.id.tv_dialog_logger_info_v2_form_factor);
                    formFactor.setText(String.valueOf(loggerInfoV2[2]));

                    TextView firstFilledEepromBlock = (TextView) dialogInfoView.findViewById(R.id.tv_dialog_logger_info_v2_start_block);
                    firstFilledEepromBlock.setText(String.valueOf(loggerInfoV2[3]));

                    TextView rssi = (TextView) dialogInfoView.findViewById(R.id.tv_dialog_logger_info_v2_rssi);
                    rssi.setText(String.valueOf(loggerInfoV2[4]));

                    TextView hvVersion = (TextView) dialogInfoView.findViewById(R.id.tv_dialog_logger_info_v2_hw_version);
                    hvVersion.setText(HardwareConfiguration.convertHardwareVersion(loggerInfoV2[5]));

                    TextView swVersion = (TextView) dialogInfoView.findViewById(R.id.tv_dialog_logger_info_v2_sw_version);
                    swVersion.setText(HardwareConfiguration.convertSoftwareVersion(loggerInfoV2[6]));

                    TextView powerResetCounter = (TextView) dialogInfoView.findViewById(R.id.tv_dialog_logger_info_v2_power_counter);
                    powerResetCounter.setText(String.valueOf(loggerInfoV2[7]));

                    AlertDialog.Builder builderSingle = new AlertDialog.Builder(LoggerSetupActivity.this);
                    builderSingle.setTitle("Loger Infos " + funkID);
                    builderSingle.setView(dialogInfoView);
                    builderSingle.setPositiveButton("OK", null);
                    builderSingle.create().show();
                } else {
                    String titel = Utility.getStringValue(LoggerSetupActivity.this, R.string.pc_dialog_titel_attention);
                    SweetAlertDialogFactory.showWarningDialog(LoggerSetupActivity.this, titel, result.toString(), "OK");
                }
            }
        }.execute((Object) null);
    }

    /**
     * Clears the logger EEPROM in blocks. The progress maximum of 45 is 3 setup steps, 41 erase
     * requests and one final step.
     */
    private void serviceEraseEEProm(final int funkID) {
        showProgressBarHandler(45);

        new AsyncTask<Object, Object, Object>() {

            @Override
            protected Object doInBackground(Object... params) {

                try {
                    AzBiDirectConnectionUtility.checkHardwareCompatibility(funkID);
                    incrementProgressBarHandler(1);

                    if (!HardwareConfiguration.getInstance().isLoggerSwSupportedByServiceMaster()) {
                        throw new HardwareCompatibilityException(funkID, HardwareConfiguration.getInstance().getServiceMasterLoggerSwCompatibility(), HardwareConfiguration.getInstance().getLoggerSoftwareVersion());
                    }
                    incrementProgressBarHandler(1);

                    final int readSpeed = 4;
                    final int writeSpeed = 4;
                    final int deathTime = 10;

                    // Raises the logger modem to speed 4 with a 10 given as byte. The service
                    // master is switched only if the logger accepted, so both sides keep the same
                    // speed.
                    final boolean success = AzBiDirectConnectionUtility.setModemSpeed(funkID, readSpeed, PreferenceManager.getInstance().getRadioTransmissionPower(), (byte) deathTime, 3);
                    if (success) {
                        ServiceMasterConnectionUtility.setModemSpeed(readSpeed, 3);
                    }
                    incrementProgressBarHandler(1);

                    if (HardwareConfiguration.getInstance().isServiceMasterSwOverVersion(108)) {
                        if (HardwareConfiguration.getInstance().isLoggerSwOverVersion(10604)) {
                            boolean complete = true;
                            // With start values 0, 50, ..., 2000 this loop sends 41 requests. The
                            // last one starts at 2000 and asks for 50 blocks.
                            int maxNumber = 2047;
                            int numbersPerRequest = 50;
                            int start = 0;
                            while (start < maxNumber) {
                                // A failed block does not stop the loop. It only clears the
                                // overall flag, so every block is still tried once.
                                complete &= AzBiDirectConnectionUtility.eraseEeProm(funkID, start, numbersPerRequest, writeSpeed);
                                start += numbersPerRequest;
                                incrementProgressBarHandler(1);
                            }
                            // Both sides go back to speed 0 after erasing. This reset is also
                            // tried on the error path below.
                            AzBiDirectConnectionUtility.setModemSpeed(funkID, 0, PreferenceManager.getInstance().getRadioTransmissionPower(), (byte) deathTime, 3);
                            ServiceMasterConnectionUtility.setModemSpeed(0, 3);
                            incrementProgressBarHandler(1);
                            return complete;
                        } else {
                            return "Die Funklogger-Firmware unterstützt diese Funktion nicht.";
                        }
                    } else {
                        return "Die Servicemaster-Firmware unterstützt diese Funktion nicht.";
                    }


                } catch (Exception e) {
                    // Each reset has its own try, so a failed logger reset does not skip the
                    // service master reset. The original exception is still returned.
                    try {
                        final int deathTime = 10;
                        AzBiDirectConnectionUtility.setModemSpeed(funkID, 0, PreferenceManager.getInstance().getRadioTransmissionPower(), (byte) deathTime, 3);
                    } catch (Exception ex) {
                    }

                    try {
                        ServiceMasterConnectionUtility.setModemSpeed(0, 3);
                    } catch (Exception ex) {
                    }

                    return e;
                }
            }

            @Override
            protected void onPostExecute(Object result) {
                dismissProgressBarHandler();

                if (result instanceof Exception) {

                    showExceptionDialog((Exception) result);

                } else if (result instanceof Boolean) {

                    String title = Utility.getStringValue(LoggerSetupActivity.this, R.string.dialog_message_attention);
                    String message = "EEProm wurde nicht vollständig gelöscht.";
                    // True means every erase request succeeded and shows a success dialog. False
                    // shows a warning.
                    Boolean isErrorDialog = ((Boolean) result).booleanValue();

                    if (isErrorDialog) {
                        title = Utility.getStringValue(LoggerSetupActivity.this, R.string.pc_dialog_titel_finished);
                        message = "EEProm wurde gelöscht.";
                    }

                    if (isErrorDialog) {
                        SweetAlertDialogFactory.showSuccessDialog(LoggerSetupActivity.this, title, message, "OK");
                    } else {
                        SweetAlertDialogFactory.showWarningDialog(LoggerSetupActivity.this, title, message, "OK");
                    }
                } else {
                    String titel = Utility.getStringValue(LoggerSetupActivity.this, R.string.pc_dialog_titel_attention);
                    SweetAlertDialogFactory.showWarningDialog(LoggerSetupActivity.this, titel, result.toString(), "OK");
                }
            }
        }.execute((Object) null);
    }

    /**
     * Reads the LoRa frequency band of one chosen logger. Nothing happens without a connected
     * Bluetooth device.
     */
    private void serviceChangeLoraFrequencyBand() {
        if (isBluetoothDeviceConnected()) {
            selectAcousticLogger(null, logger -> {
                // Only the first entry of the selection is used.
                int networkNumber = logger[0].getNetworkNumber();

                String title = Utility.getStringValue(LoggerSetupActivity.this, R.string.pc_dialog_titel_wait);
                String message = Utility.getStringValue(LoggerSetupActivity.this, R.string.pc_dialog_message_logger_communication);
                // The progress maximum is 5 with the title and info text set. All three callbacks
                // close it.
                showProgressBarHandler(5);
                setProgressBarHandlerTitel(title);
                setProgressBarHandlerInfoText(message);

                LoggerUtilitiesActivity.LoraChangeFrequencyBand mLoraDevEuiTask = new LoggerUtilitiesActivity.LoraChangeFrequencyBand(new LoggerUtilitiesActivity.LoraChangeFrequencyBand.Callback() {

                    @Override
                    public void onTaskReadFinished(int result, long loraFrequencyBand) {
                        dismissProgressBarHandler();

                        AlertDialog.Builder builder = new AlertDialog.Builder(LoggerSetupActivity.this);
                        builder.setTitle("LORA Frequenz");
                        builder.setMessage("LORA Frequenz: " + loraFrequencyBand + "\nStatus: " + result);
                        builder.setPositiveButton("OK", null);
                        builder.create().show();
                    }

                    @Override
                    public void onTaskWriteFinished(int result, long loraFrequencyBand) {
                        dismissProgressBarHandler();

                        AlertDialog.Builder builder = new AlertDialog.Builder(LoggerSetupActivity.this);
                        builder.setTitle("LORA Frequenz");
                        builder.setMessage("LORA Frequenz: " + loraFrequencyBand + "\nStatus: " + result);
                        builder.setPositiveButton("OK", null);
                        builder.create().show();
                    }

                    @Override
                    public void onError(Exception e) {
                        dismissProgressBarHandler();
                        showExceptionDialog(e);
                    }
                });
                // The task is started in read mode with the chosen logger's network number. The
                // write callback shows the same dialog as the read callback.
                mLoraDevEuiTask.execute(LoggerUtilitiesActivity.LoraChangeFrequencyBand.READ_FREQUENCY_BAND, networkNumber);

            }, 1, true);
        }
    }
}
