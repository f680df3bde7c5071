package de.zalderen.aza_oad.view.activitys;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ViewFlipper;

import androidx.documentfile.provider.DocumentFile;
import de.zalderen.artprogressdialog.view.dialog.SweetAlertDialog;
import de.zalderen.artprogressdialog.view.dialog.SweetAlertDialogFactory;
import de.zalderen.artprogressdialog.view.dialog.SweetLoraSettingsDialog;
import de.zalderen.aza_oad.R;
import de.zalderen.aza_oad.model.AcousticLoggersSelectedEventObject;
import de.zalderen.aza_oad.model.io.files.ImportExportFormatCreator;
import de.zalderen.aza_oad.model.io.files.LoraDataSettings;
import de.zalderen.fast_connections.model.Exceptions.EmptyResultException;
import de.zalderen.fast_connections.model.Utility;
import de.zalderen.fast_connections.model.ioDevices.bidi.AzBiDirectConnectionUtility;
import de.zalderen.fast_connections.model.ioDevices.bidi.logger.LoggerSystemInfo;
import de.zalderen.fast_connections.model.ioDevices.hs.LoraSettings;
import de.zalderen.fast_connections.view.adapter.GridViewAdapterItem;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;

public class LoggerSetupActivity extends AbstractLoggerWakeUpActivity implements View.OnClickListener, AdapterView.OnItemClickListener, TimePickerDialog.OnTimeSetListener, DatePickerDialog.OnDateSetListener {

    private int fastSerialNumber;

    private Button onlineTimesButton;
    private Button settingsButton;
    private Button uploadSettingsButton;
    private Button downloadSettingsButton;
    private Button serviceModeButton;
    private ViewFlipper viewFlipper;
    private TextView readedLoggTextViewer;

    private LoggerSystemInfo azLoggerSystemInfo;
    /**
     * A value of -1 marks night measurement as off; item type 138 checks it.
     */
    private int azNightMeasureTime;

    private boolean isLoraLogger;
    private byte[] loraDevEUI;

    private int timePickerDialogThemeID;

    /**
     * Set when a date is picked and cleared after a fully successful write. It decides whether an
     * upload asks about the date.
     */
    private boolean dateChangedFlag;

    private Calendar azDateTime;
    private LoraSettings loraSettings;
    private boolean settingsChangedFlag;
    /**
     * Loggers that failed to wake up or to be programmed. They are offered again for retry.
     */
    private ArrayList<AcousticLoggersWakeUpEventObject> loggerFailList;

    private SweetLoraSettingsDialog sweetLoraSettingsDialog;

    private TextView closeTextView;

    /**
     * Answer from isClosingOK. The activity finishes only when it reports true.
     */
    private interface OnIsClosingOK {

        void onIsClosingOkEvent(boolean isClosingOK);
    }

    /**
     * Callback for background tasks. It receives either a result with a status code or the
     * exception that ended the task, and both paths in this class stop the progress dialog first.
     */
    public static interface AsyncTaskResultCallback<T> {

        void delegateAsyncTaskResult(T wonResult, int status);

        void delegateAsyncTaskException(Exception exception);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

        // Cancelled picks are dropped. For unknown request codes, only RESULT_OK results reach
        // super.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {

                // Request code 80 saves the current LoRa settings to the chosen document in the
                // background.
                case 80:

                    final Uri uri = data.getData();
                    startProcessDialog(Utility.getStringValue(this, R.string.pc_dialog_titel_wait), Utility.getStringValue(this, R.string.pc_dialog_message_still_saving));
                    new SaveImportFile(new AsyncTaskResultCallback<Boolean>() {

                        @Override
                        public void delegateAsyncTaskResult(Boolean wonResult, int status) {
                            stopProcessDialog();
                            if (wonResult) {

                                String message = Utility.getStringValue(LoggerSetupActivity.this, R.string.data_would_saved);
                                showSuccessDialog(message, null);
                            } else {
                                String message = Utility.getStringValue(LoggerSetupActivity.this, R.string.pc_dialog_message_not_network_saved);
                                showErrorDialog(message);
                            }
                        }

                        @Override
                        public void delegateAsyncTaskException(Exception exception) {
                            stopProcessDialog();
                            showExceptionDialog(exception);
                        }

                    }).execute(uri, getContentResolver(), loraSettings);

                    break;

                // Request code 60 loads LoRa settings from the chosen document in the background.
                case 60:

                    final Uri uriLoad = data.getData();
                    startProcessDialog(Utility.getStringValue(this, R.string.pc_dialog_titel_wait), Utility.getStringValue(this, R.string.pc_dialog_message_still_loading));
                    new LoadImportFile(new AsyncTaskResultCallback<LoraDataSettings>() {

                        @Override
                        public void delegateAsyncTaskResult(LoraDataSettings wonResult, int status) {
                            stopProcessDialog();
                            if (wonResult != null) {

                                // Loaded values are applied only while the LoRa settings dialog is
                                // open. Otherwise the result is dropped and no message is shown.
                                if (sweetLoraSettingsDialog != null && sweetLoraSettingsDialog.isShowing()) {

                                    String valueKeyString = null;
                                    valueKeyString = wonResult.getAbpApplicationidString();
                                    // A null field leaves the dialog's current text unchanged. The
                                    // same holds for each key below.
                                    if (valueKeyString != null) {

                                        sweetLoraSettingsDialog.setAbpApplicationSessionKeyValueText(valueKeyString);
                                    }
                                    valueKeyString = wonResult.getAbpNetworksessionkeyString();
                                    if (valueKeyString != null) {

                                        sweetLoraSettingsDialog.setAbpNetworkSessionKeyValueText(valueKeyString);
                                    }
                                    valueKeyString = wonResult.getOtaaApplicationkeyString();
                                    if (valueKeyString != null) {

                                        sweetLoraSettingsDialog.setOtaaApplicationKeyValueText(valueKeyString);
                                    }
                                    valueKeyString = wonResult.getOtaaJoineuiString();
                                    if (valueKeyString != null) {

                                        sweetLoraSettingsDialog.setOtaaJoinEuiValueText(valueKeyString);
                                    }

                                    String protocol = wonResult.getProtocol();
                                    if (protocol != null) {

                                        // "OTAA" in any letter case selects OTAA. Any other
                                        // non-null protocol selects ABP, and null leaves the
                                        // selection as it is.
                                        if (protocol.equalsIgnoreCase("OTAA")) {

                                            sweetLoraSettingsDialog.setOtaaelected();

                                        } else {

                                            sweetLoraSettingsDialog.setAbpSelected();
                                        }
                                    }

                                    String message = Utility.getStringValue(LoggerSetupActivity.this, R.string.data_would_loaded);
                                    showSuccessDialog(message, null);
                                }

                            } else {
                                String message = Utility.getStringValue(LoggerSetupActivity.this, R.string.pc_dialog_message_no_device_found);
                                showWarningDialog(message);
                            }
                        }

                        @Override
                        public void delegateAsyncTaskException(Exception exception) {
                            stopProcessDialog();
                            showExceptionDialog(exception);
                        }
                    }).execute(uriLoad, getContentResolver(), loraSettings);

                    break;

                // Request code 70 writes an import template into the chosen folder tree.
                case 70:

                    final Uri uriTemplate = data.getData();
                    OutputStream outputStream = null;
                    try {
                        String fileName = Utility.getStringValue(this, R.string.app_name) + "_LoRa_Logger_Template";
                        // Hyphens become underscores. For example, an app name "A-B" gives
                        // "A_B_LoRa_Logger_Template.xlsx".
                        fileName = fileName.replaceAll("-", "_");
                        // Permission on the tree is held only while the file is written; the
                        // finally block releases it again.
                        getContentResolver().takePersistableUriPermission(uriTemplate, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        DocumentFile documentFile = DocumentFile.fromTreeUri(this, uriTemplate);
                        DocumentFile fileCsv = documentFile.createFile("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", fileName + ".xlsx");
                        byte[] templateFileArray = ImportExportFormatCreator.createLoraExcelImportTemplate(this);
                        outputStream = getContentResolver().openOutputStream(fileCsv.getUri());
                        outputStream.write(templateFileArray);
                        outputStream.flush();

                        String message = Utility.getStringValue(LoggerSetupActivity.this, R.string.pc_dialog_message_template_created);
                        showSuccessDialog(message, null);

                    } catch (Exception exception) {

                        showExceptionDialog(exception);

                    } finally {

                        // Errors from closing the stream and releasing the permission are
                        // swallowed, so they cannot replace the dialog already shown.
                        try {
                            if (outputStream != null) {

                                outputStream.close();
                            }
                        } catch (Exception e) {

                        }
                        try {

                            if (uriTemplate != null) {
                                getContentResolver().releasePersistableUriPermission(uriTemplate, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            }

                        } catch (Exception e) {

                        }
                    }
                    break;

                default:
                    super.onActivityResult(requestCode, resultCode, data);
                    break;
            }
        }
    }

    @Override
    public void onClick(View view) {

        // The clicked tab is activated and the other two are deactivated. The flipper child index
        // follows the tab: 0 for online times, 1 for settings, 2 for service mode.
        if (onlineTimesButton != null && onlineTimesButton.getId() == view.getId()) {

            onlineTimesButton.setActivated(true);

            if (settingsButton != null) {

                settingsButton.setActivated(false);
            }
            if (serviceModeButton != null) {

                serviceModeButton.setActivated(false);
            }
            if (viewFlipper != null) {

                viewFlipper.setDisplayedChild(0);
            }
        }
        if (settingsButton != null && settingsButton.getId() == view.getId()) {

            if (onlineTimesButton != null) {

                onlineTimesButton.setActivated(false);
            }

            settingsButton.setActivated(true);

            if (serviceModeButton != null) {

                serviceModeButton.setActivated(false);
            }
            if (viewFlipper != null) {

                viewFlipper.setDisplayedChild(1);
            }
        }
        if (serviceModeButton != null && serviceModeButton.getId() == view.getId()) {

            if (onlineTimesButton != null) {

                onlineTimesButton.setActivated(false);
            }
            if (settingsButton != null) {

                settingsButton.setActivated(false);
            }

            serviceModeButton.setActivated(true);

            if (viewFlipper != null) {

                viewFlipper.setDisplayedChild(2);
            }
        }

        if (closeTextView != null && closeTextView.getId() == view.getId()) {

            isClosingOK(new OnIsClosingOK() {
                @Override
                public void onIsClosingOkEvent(boolean isClosingOK) {

                    if (isClosingOK) {

                        // This is set before finish(), so the flag is already in place when the
                        // activity passes through onPause.
                        setStopBtOnActivityPause(false);
                        finish();
                    }
                }
            });
        }

        if (downloadSettingsButton != null && downloadSettingsButton.getId() == view.getId()) {

            if (isBluetoothDeviceConnected()) {

                selectAcousticLogger(null, new OnAcousticLoggerSelectedEventListener() {
                    @Override
                    public void onAcousticLoggersSelectedEvent(AcousticLoggersSelectedEventObject[] acousticLoggersSwelectedEventObjects) {

                        ArrayList<AcousticLoggersWakeUpEventObject> wakeUpObjects = new ArrayList<AcousticLoggersWakeUpEventObject>(1);
                        // Only the first selected logger is used. It is wrapped as a single
                        // wake-up item for checkLoggerState.
                        AcousticLoggersWakeUpEventObject wakeUpEventObject = new AcousticLoggersWakeUpEventObject(1, false, false, acousticLoggersSwelectedEventObjects[0].getSerialNumber(), acousticLoggersSwelectedEventObjects[0].getNetworkNumber());
                        wakeUpObjects.add(wakeUpEventObject);
                        checkLoggerState(wakeUpObjects);
                    }
                }, 1, true);
            }
        }

        if (uploadSettingsButton != null && uploadSettingsButton.getId() == view.getId()) {

            if (isBluetoothDeviceConnected()) {

                // dateChangedFlag is set only by onDateSet. A time-only change skips this prompt
                // and uploads without the date.
                if (dateChangedFlag) {

                    SweetAlertDialogFactory.showWarningYesNoDialog(LoggerSetupActivity.this, Utility.getStringValue(this, R.string.dialog_message_attention), Utility.getStringValue(this, R.string.pc_dialog_message_change_time_or_date_time), Utility.getStringValue(this, R.string.logger_setup_activity_time_label), Utility.getStringValue(this, R.string.logger_setup_activity_date_time_label), new SweetAlertDialogFactory.OnYesNoClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog dialog, int which) {

                            // The positive button writes the time only; any other button writes
                            // both time and date.
                            if (which == DialogInterface.BUTTON_POSITIVE) {

                                // Nur zeit setzen button1
                                selectLoggerForWriteSettings(false);

                            } else {

                                // Button 2 Zeit und datum erneut setzen
                                selectLoggerForWriteSettings(true);
                            }
                        }
                    });
                } else {

                    // zeit ist identisch also kein datum params uebergeben
                    selectLoggerForWriteSettings(false);
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, final int position, long id) {

        Object item = adapterView.getAdapter().getItem(position);

        // Items of other classes, and item types not listed below, are ignored.
        if (item instanceof GridViewAdapterItem) {

            final GridViewAdapterItem gridViewAdapterItem = (GridViewAdapterItem) item;

            switch (gridViewAdapterItem.getItemType()) {

                case 177:

                    setDayLightSavingTimeV2(gridViewAdapterItem);
                    break;

                case 171:

                    setAmplification(gridViewAdapterItem);
                    break;

                case 173:

                    setSignalCheck(gridViewAdapterItem);
                    break;

                case 172:

                    setTransmissionPower(gridViewAdapterItem);
                    break;

                case 174:

                    setTransmissionInterval(gridViewAdapterItem);
                    break;

                case 139:

                    // Both the system info and the read-out text must exist before the info dialog
                    // opens. Otherwise the user is asked to read the logger out first.
                    if (azLoggerSystemInfo != null && readedLoggTextViewer != null) {

                        showLoggerInfoDialog(readedLoggTextViewer.getText().toString(), azLoggerSystemInfo, loraDevEUI, fastSerialNumber);

                    } else {

                        SweetAlertDialogFactory.showWarningDialog(this, Utility.getStringValue(this, R.string.pc_dialog_titel_attention), Utility.getStringValue(this, R.string.pc_message_read_out_logger_first), "OK");
                    }
                    break;

                case 176:

                    // Both pickers start from azDateTime, which must be non-null. Calendar and
                    // DatePicker both count months from 0, so the month passes through unchanged.
                    DatePickerDialog datePickerDialog = new DatePickerDialog(this, timePickerDialogThemeID, this, azDateTime.get(Calendar.YEAR), azDateTime.get(Calendar.MONTH), azDateTime.get(Calendar.DAY_OF_MONTH));
                    datePickerDialog.show();
                    break;

                case 175:

                    boolean is24Hour = DateFormat.is24HourFormat(this);
                    TimePickerDialog timePickerDialog = new TimePickerDialog(this, timePickerDialogThemeID, this, azDateTime.get(Calendar.HOUR_OF_DAY), azDateTime.get(Calendar.MINUTE), is24Hour);
                    timePickerDialog.show();
                    break;

                case 170:

                    // Grid positions start at 0 while span numbers start at 1, so position 0 edits
                    // span 1.
                    int readSpanNumber = position + 1;
                    if (isLoraLogger) {

                        showDialogOnlineTimesForLora(gridViewAdapterItem, readSpanNumber);

                    } else {

                        showDialogOnlineTimes(gridViewAdapterItem, readSpanNumber);
                    }
                    break;

                case 178:

                    setNightMeasurement(gridViewAdapterItem);
                    break;

                case 9:

                    SweetAlertDialogFactory.showWarningYesNoDialog(LoggerSetupActivity.this, Utility.getStringValue(LoggerSetupActivity.this, R.string.pc_dialog_titel_attention), Utility.getStringValue(LoggerSetupActivity.this, R.string.pc_dialog_should_factory_reset), Utility.getStringValue(LoggerSetupActivity.this, R.string.button_yes), Utility.getStringValue(LoggerSetupActivity.this, R.string.button_no), new SweetAlertDialogFactory.OnYesNoClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog dialog, int which) {

                            // The factory reset runs only on the positive button.
                            if (which == DialogInterface.BUTTON_POSITIVE) {

                                setFactorySettings();
                            }
                        }
                    });
                    break;

                case 140:

                    serviceChangeLoraFrequencyBand();
                    break;

                // Service items 250 to 256 pass their own item type as the service code.
                case 250:

                    onServiceButtonClick(250);
                    break;

                case 251:

                    onServiceButtonClick(251);
                    break;

                case 252:

                    onServiceButtonClick(252);
                    break;

                case 253:

                    onServiceButtonClick(253);
                    break;

                case 254:

                    onServiceButtonClick(254);
                    break;

                case 255:

                    onServiceButtonClick(255);
                    break;

                case 256:

                    onServiceButtonClick(256);
                    break;

                case 138:

                    // A night measurement time of -1 marks night measurement as off, and the
                    // transmitter state cannot be set then.
                    if (azNightMeasureTime > -1) {

                        setTransmitterState(gridViewAdapterItem);

                    } else {

                        String message = Utility.getStringValue(LoggerSetupActivity.this, R.string.pc_message_night_measurement_is_off_for_transmitter);
                        SweetAlertDialogFactory.showWarningDialog(this, Utility.getStringValue(LoggerSetupActivity.this, R.string.pc_dialog_titel_attention), message, "OK");
                    }
                    break;

                case 600:

                    showLoraSettingsDialog(gridViewAdapterItem);
                    break;
            }
        }
    }

    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

        azDateTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
        azDateTime.set(Calendar.MINUTE, minute);
        // This marks the settings as changed but not the date, so the next upload does not ask
        // about the date.
        settingsChangedFlag = true;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

        azDateTime.set(Calendar.YEAR, year);
        azDateTime.set(Calendar.MONTH, monthOfYear);
        azDateTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        settingsChangedFlag = true;
        // Both flags stay set until a write to all selected loggers succeeds.
        dateChangedFlag = true;
    }

    @Override
    protected void loggerWakeUpFail(AcousticLoggersWakeUpEventObject badItem) {
        // Loggers that do not wake up go into the same list as write failures, which the write
        // chain offers for retry once it ends.
        addLoggerToFailList(badItem);
    }

    @Override
    protected void loggerWakeUpFinished(final ArrayList<AcousticLoggersWakeUpEventObject> goodItems) {

        // Only the first good item decides the direction: 1 reads its settings back, and 2 writes
        // the settings to all good items. Any other value does nothing. goodItems must not be
        // empty here.
        if (goodItems.get(0).getTransmissionDirection() == 1) {

            readLoggerSettingsFromLogger(goodItems.get(0).getNetworkNumber());

        } else if (goodItems.get(0).getTransmissionDirection() == 2) {

            // Writes run one at a time. Each completion removes its item and starts the next with
            // this same listener, so only one logger is being programmed at any moment.
            writeLoggerSettings(goodItems.get(0), new AzBiDirectConnectionUtility.OnPostExecuteEventListener() {
                @Override
                public void onPostExecute(Object data) {

                    AcousticLoggersWakeUpEventObject writeDataResult = (AcousticLoggersWakeUpEventObject) data;
                    goodItems.remove(writeDataResult);
                    if (writeDataResult.getCommuicationException() != null) {

                        if (writeDataResult.getCommuicationException() instanceof EmptyResultException) {

                            String title = Utility.getStringValue(LoggerSetupActivity.this, R.string.dialog_message_attention);
                            String message = Utility.getStringValue(LoggerSetupActivity.this, R.string.message_bt_disconnected);
                            SweetAlertDialogFactory.showWarningDialog(LoggerSetupActivity.this, title, message, "OK");

                            // An EmptyResultException is taken as a lost Bluetooth link. The chain
                            // stops here, so the remaining loggers stay unwritten and no retry
                            // selection is offered.
                            return;

                        } else {
                            addLoggerToFailList(writeDataResult);
                        }
                    } else if (writeDataResult.isProgrammingFail()) {
                        addLoggerToFailList(writeDataResult);
                    }

                    if (goodItems.size() > 0) {

                        writeLoggerSettings(goodItems.get(0), this);

                    } else if (loggerFailList != null && loggerFailList.size() > 0) {

                        final boolean useDate = loggerFailList.get(0).isUseDate();

                        final AcousticLoggersSelectedEventObject[] failedLoggers = new AcousticLoggersSelectedEventObject[loggerFailList.size()];

                        for (int i = 0; i < failedLoggers.length; i++) {

                            failedLoggers[i] = new AcousticLoggersSelectedEventObject(loggerFailList.get(i).getSerialNumber(), loggerFailList.get(i).getNetworkNumber());
                        }

                        selectAcousticLogger(failedLoggers, new OnAcousticLoggerSelectedEventListener() {
                            @Override
                            public void onAcousticLoggersSelectedEvent(AcousticLoggersSelectedEventObject[] acousticLoggersSwelectedEventObjects) {

                                checkLoggerState(acousticLoggersSwelectedEventObjects, useDate);
                            }
                        }, 1, false);

                    } else {

                        // The flags are cleared only when every logger succeeded, so a partial
                        // failure keeps the date prompt for the next upload.
                        settingsChangedFlag = false;
                        dateChangedFlag = false;
                        String title = Utility.getStringValue(LoggerSetupActivity.this, R.string.pc_dialog_titel_finished);
                        String message = Utility.getStringValue(LoggerSetupActivity.this, R.string.pc_message_program_logger_ok);
                        SweetAlertDialogFactory.showSuccessDialog(LoggerSetupActivity.this, title, message, "OK");
                    }
                }
            });
        }
    }
}
