package de.zalderen.aza_oad.view.activitys;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;

import de.zalderen.artprogressdialog.model.SweetOnlineTimes;
import de.zalderen.artprogressdialog.view.dialog.SweetAlertDialog;
import de.zalderen.artprogressdialog.view.dialog.SweetAlertDialogFactory;
import de.zalderen.artprogressdialog.view.dialog.SweetInputDialog;
import de.zalderen.artprogressdialog.view.dialog.SweetScrollableTextViewDialog;
import de.zalderen.artprogressdialog.view.dialog.SweetSelectionDialog;
import de.zalderen.aza_oad.R;
import de.zalderen.aza_oad.model.io.files.ImportExportFormatCreator;
import de.zalderen.aza_oad.model.io.files.LoraDataSettings;
import de.zalderen.fast_connections.model.PreferenceManager;
import de.zalderen.fast_connections.model.Utility;
import de.zalderen.fast_connections.model.ioDevices.AzLoggerOperationModes;
import de.zalderen.fast_connections.model.ioDevices.bidi.logger.AzDayTimes;
import de.zalderen.fast_connections.model.ioDevices.hs.LoraSettings;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class LoggerSetupActivity extends AbstractLoggerWakeUpActivity implements View.OnClickListener, AdapterView.OnItemClickListener, TimePickerDialog.OnTimeSetListener, DatePickerDialog.OnDateSetListener {

    private GridView onlineTimesGridView, settingGridView;
    private boolean dateChangedFlag, settingsChangedFlag;

    private Button uploadSettingsButton;
    private ArrayList<AcousticLoggersWakeUpEventObject> loggerFailList;

    public interface OnNumberInputDialogCloseListener {
        /**
         * Der Listener liefert den eingegebenen Zahlenwert.
         *
         * @param value Der eingegebene Zahlenwert.
         */
        void onNumberInputDialogCloseEvent(int value);
    }

    private interface OnIsClosingOK {
        void onIsClosingOkEvent(boolean isOk);
    }

    /**
     * Zur Anzeige des Selection Dialogs für die RF Frequenz.
     */
    final void serviceLoraFrequencyBandSelectionDialog(final int funkID, final int selectedItem) {
        // Without a connected Bluetooth device the dialog is not shown at all.
        if (isBluetoothDeviceConnected()) {
            String[] freqNames = getResources().getStringArray(R.array.lora_frequency_bands);
            SweetSelectionDialog s = new SweetSelectionDialog(this, 0);
            s.setTitleText(Utility.getStringValue(this, R.string.bitmap_lable_lora_frequency_change))
                    .setConfirmText(Utility.getStringValue(this, R.string.button_accept))
                    .setCancelText(Utility.getStringValue(this, R.string.button_abort))
                    .setSelectableItems(freqNames, selectedItem - 1)
                    .setClickListener((sweetSelectionDialog, which) -> {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            int[] selection = sweetSelectionDialog.getSelectedIndexes();
                            if (selection != null) {
                                final String titel = Utility.getStringValue(LoggerSetupActivity.this, R.string.pc_dialog_titel_wait);
                                final String info = Utility.getStringValue(LoggerSetupActivity.this, R.string.pc_dialog_message_logger_communication);
                                showProgressBarHandler(5);
                                setProgressBarHandlerTitel(titel);
                                setProgressBarHandlerInfoText(info);
                                new LoggerUtilitiesActivity.LoraChangeFrequencyBand(new LoggerUtilitiesActivity.AsyncTaskResultCallback<Object>() {
                                    @Override
                                    public void delegateAsyncTaskResult(Object result) {
                                        dismissProgressBarHandler();
                                        // Any result that is not Boolean true, including null, is
                                        // reported as a write failure.
                                        if (result instanceof Boolean) {
                                            if ((boolean) result) {
                                                showSuccessDialog(Utility.getStringValue(LoggerSetupActivity.this, R.string.data_would_saved), null);
                                            } else {
                                                showErrorDialog(Utility.getStringValue(LoggerSetupActivity.this, R.string.message_write_settings_fail));
                                            }
                                        } else {
                                            showErrorDialog(Utility.getStringValue(LoggerSetupActivity.this, R.string.message_write_settings_fail));
                                        }
                                    }

                                    @Override
                                    public void delegateAsyncTaskException(Exception exception) {
                                        dismissProgressBarHandler();
                                        showExceptionDialog(exception);
                                    }

                                    @Override
                                    public void delegateIncrementProgressBarHandler(int increment) {
                                        LoggerSetupActivity.this.incrementProgressBarHandler(increment);
                                    }
                                }).execute(LoggerUtilitiesActivity.LoraChangeFrequencyBand.WRITE_FREQUENCY_BAND, funkID, selection[0]);
                            }
                        }
                    }).show();
        }
    }

    private void showScrollabalDialog(String info, String title) {
        SweetScrollableTextViewDialog sweetAlertDialog = new SweetScrollableTextViewDialog(this, 0);
        sweetAlertDialog.setTitleText(title).setContentText(info).setConfirmButtonText("OK").show();
    }

    private void showNumberInputDialog(String titel, final int maxNumberValue, final OnNumberInputDialogCloseListener onNumberInputDialogCloseListener) {
        AlertDialog.Builder alert = new AlertDialog.Builder(LoggerSetupActivity.this);
        alert.setCancelable(false);
        alert.setTitle(titel);
        final EditText editText = new EditText(LoggerSetupActivity.this);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        editText.setSingleLine(true);
        // The input is limited to as many digits as maxNumberValue has. For example, a maximum of
        // 255 allows three digits.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(String.valueOf(maxNumberValue).length())});
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String str = editText.getText().toString();
                if (!(str.equals(""))) {
                    int enteredNumber = Integer.parseInt(str);
                    // A value above the maximum clears the field. The resulting empty text
                    // re-enters this watcher and is skipped by the empty check.
                    if (enteredNumber > maxNumberValue) {
                        editText.setText("");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        alert.setView(editText);
        alert.setPositiveButton(Utility.getStringValue(LoggerSetupActivity.this, R.string.button_accept), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (id == DialogInterface.BUTTON_POSITIVE) {
                    if (onNumberInputDialogCloseListener != null) {
                        try {
                            onNumberInputDialogCloseListener.onNumberInputDialogCloseEvent(Integer.parseInt(editText.getText().toString()));
                        } catch (Exception e) {
                            // An empty or unparsable input is reported to the listener as -1, so
                            // listeners must treat -1 as no value.
                            onNumberInputDialogCloseListener.onNumberInputDialogCloseEvent(-1);
                        }
                    }
                }
            }
        });
        // Abort has no listener, so the listener is not called on cancel.
        alert.setNegativeButton(Utility.getStringValue(LoggerSetupActivity.this, R.string.button_abort), null);
        alert.show();
    }

    private void addLoggerToFailList(AcousticLoggersWakeUpEventObject loggerObject) {
        // The list is created on first use, so it stays null until a logger fails.
        if (loggerFailList == null)
            loggerFailList = new ArrayList<>();
        loggerFailList.add(loggerObject);
    }

    private void enableGui(boolean enable) {
        // In service mode the enabled state of these views is left untouched. The null checks
        // cover views that have not been created.
        if (!isServiceMode()) {
            if (uploadSettingsButton != null)
                uploadSettingsButton.setEnabled(enable);
            if (onlineTimesGridView != null)
                onlineTimesGridView.setEnabled(enable);
            if (settingGridView != null)
                settingGridView.setEnabled(enable);
        }
    }

    private void isClosingOK(final OnIsClosingOK onIsClosingOK) {
        // Without pending changes the close is allowed immediately, with no dialog.
        if (settingsChangedFlag) {
            String titel = Utility.getStringValue(LoggerSetupActivity.this, R.string.dialog_message_attention);
            String father = Utility.getStringValue(LoggerSetupActivity.this, R.string.button_abort);
            String setting = Utility.getStringValue(LoggerSetupActivity.this, R.string.button_transfer);
            String message = Utility.getStringValue(LoggerSetupActivity.this, R.string.message_write_settings_fail);
            SweetAlertDialogFactory.showWarningYesNoDialog(LoggerSetupActivity.this, titel, message, father, setting, new SweetAlertDialogFactory.OnYesNoClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog, int which) {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        // Both flags are cleared before the callback, so a later close check does
                        // not prompt again for the same changes.
                        settingsChangedFlag = false;
                        dateChangedFlag = false;
                        onIsClosingOK.onIsClosingOkEvent(true);
                    } else
                        onIsClosingOK.onIsClosingOkEvent(false);
                }
            });
        } else
            onIsClosingOK.onIsClosingOkEvent(true);
    }

    /**
     * Der Listener liefert das Ergebnis oder die Exception eines asynchronen Tasks.
     */
    public interface AsyncTaskResultCallback<T> {
        /**
         * rank is passed through to the receiver. Both file tasks below always pass 0.
         */
        void delegateAsyncTaskResult(T item, int rank);

        void delegateAsyncTaskException(Exception e);
    }

    private void changeNetworkNumber(final int networkNumber, final boolean bothIDs) {
        String label = getString(R.string.filter_settings_serial_number);
        String accept = Utility.getStringValue(LoggerSetupActivity.this, R.string.button_accept);
        String abort = Utility.getStringValue(LoggerSetupActivity.this, R.string.button_abort);
        int lastChangedSerialnummer = PreferenceManager.getInstance().getInt("LAST_CHANGED_LOGGER_SERIALNUMBER", 0);
        SweetInputDialog inputDialog = new SweetInputDialog(LoggerSetupActivity.this, 1);
        inputDialog.setTitleText("").setPrefixLabelText(label).setSuffixLabelText("").setCancelButtonText(abort).setConfirmButtonText(accept);
        // Only a positive stored value is prefilled. The default of 0 leaves the field empty.
        if (lastChangedSerialnummer > 0) {
            inputDialog.setInputText(String.valueOf(lastChangedSerialnummer));
        }
        inputDialog.setInputLength(5).setOptionCheckBoxText(Utility.getStringValue(LoggerSetupActivity.this, R.string.service_change_both_ids))
                .setOptionCheckBoxChecked(bothIDs)
                .setClickListener(new SweetInputDialog.OnYesNoClickListener() {
                    @Override
                    public void onClick(SweetInputDialog sweetInputDialog, int which, String inputText, final boolean changeBothIDs) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            try {
                                int newSerialnumber = Integer.parseInt(inputText);
                                // Accepted serial numbers run from 5000 to 65534 inclusive. The
                                // input length of 5 set above is the digit count of the upper
                                // bound. The value is remembered only after it passes this check.
                                if (newSerialnumber >= 5000 && newSerialnumber <= 65534) {
                                    // Serialnummer speichern
                                    PreferenceManager.getInstance().putInt("LAST_CHANGED_LOGGER_SERIALNUMBER", newSerialnumber);
                                    serviceSetNewNetworkNumber(networkNumber, newSerialnumber, changeBothIDs);
                                } else {
                                    String valueBetween = Utility.getStringValue(LoggerSetupActivity.this, R.string.pc_dialog_message_value_between);
                                    // The placeholders are replaced literally instead of
                                    // formatted, so the string resource must contain exactly
                                    // "%1$d" and "%2$d".
                                    valueBetween = valueBetween.replace("%1$d", "5000").replace("%2$d", "65534");
                                    String titel = Utility.getStringValue(LoggerSetupActivity.this, R.string.pc_dialog_titel_error);
                                    SweetAlertDialogFactory.showErrorDialog(LoggerSetupActivity.this, titel, valueBetween, "OK", new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            // Closing the error reopens the input dialog with the
                                            // current checkbox state. The user is asked again
                                            // until a valid number is entered or the dialog is
                                            // cancelled.
                                            changeNetworkNumber(networkNumber, changeBothIDs);
                                        }
                                    });
                                }
                            } catch (Exception e) {
                                String titel = Utility.getStringValue(LoggerSetupActivity.this, R.string.pc_dialog_titel_error);
                                SweetAlertDialogFactory.showErrorDialog(LoggerSetupActivity.this, titel, e.getMessage(), "OK", new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        changeNetworkNumber(networkNumber, changeBothIDs);
                                    }
                                });
                            }
                        }
                    }
                }).show();
    }

    /**
     * Converts the two online windows from the dialog into AzDayTimes. A time or mode equal to -20
     * is treated as not set. Durations are passed as end minus start. For example, window one
     * 100..200 and window two 300..400 give (true, 100, 100, 300, 100). A null input, or no
     * complete window, yields a false flag with all times zero.
     */
    private AzDayTimes evaluateOnlineTimes(SweetOnlineTimes onlineTimes, int rank) {
        int startTimeOne = 0, endTimeOne = 0, startTimeTwo = 0, endTimeTwo = 0;
        AzDayTimes azDayTimes = null;
        // These defaults are used for a window whose mode index is -20; otherwise the index is
        // mapped through AzLoggerOperationModes.
        int opModeOne = 1;
        int opModeTwo = 5;

        if (onlineTimes != null) {
            startTimeOne = onlineTimes.getStartTimeOne();
            endTimeOne = onlineTimes.getEndTimeOne();
            startTimeTwo = onlineTimes.getStartTimeTwo();
            endTimeTwo = onlineTimes.getEndTimeTwo();

            if (onlineTimes.getOperationModeIndexOne() != -20) {
                opModeOne = AzLoggerOperationModes.getLoggerOperationMode(onlineTimes.getOperationModeIndexOne());
            }

            if (onlineTimes.getOperationModeIndexTwo() != -20) {
                opModeTwo = AzLoggerOperationModes.getLoggerOperationMode(onlineTimes.getOperationModeIndexTwo());
            }
            if (onlineTimes.getStartTimeOne() != -20 && onlineTimes.getEndTimeOne() != -20 &&
                    onlineTimes.getStartTimeTwo() != -20 && onlineTimes.getEndTimeTwo() != -20) {
                // The flag is true only when both windows run forward and do not touch or overlap.
                // The earlier window always goes first, and its operation mode moves with it.
                if (startTimeOne < endTimeOne && startTimeTwo < endTimeTwo) {
                    if (endTimeOne < startTimeTwo) {
                        azDayTimes = new AzDayTimes(true, rank, startTimeOne, (endTimeOne - startTimeOne), startTimeTwo, (endTimeTwo - startTimeTwo), opModeOne, opModeTwo);
                    } else if (endTimeTwo < startTimeOne) {
                        // Window two lies before window one, so the windows and their modes are
                        // swapped. For example, window one 300..400 and window two 100..200 give
                        // (true, 100, 100, 300, 100) with opModeTwo first.
                        azDayTimes = new AzDayTimes(true, rank, startTimeTwo, (endTimeTwo - startTimeTwo), startTimeOne, (endTimeOne - startTimeOne), opModeTwo, opModeOne);
                    } else {
                        // Overlapping or touching windows are still passed on unchanged, but
                        // flagged false.
                        azDayTimes = new AzDayTimes(false, rank, startTimeOne, (endTimeOne - startTimeOne), startTimeTwo, (endTimeTwo - startTimeTwo), opModeOne, opModeTwo);
                    }
                } else {
                    azDayTimes = new AzDayTimes(false, rank, startTimeOne, (endTimeOne - startTimeOne), startTimeTwo, (endTimeTwo - startTimeTwo), opModeOne, opModeTwo);
                }
            } else if (startTimeOne != -20 && endTimeOne != -20) {
                if (startTimeOne < endTimeOne) {
                    azDayTimes = new AzDayTimes(true, rank, startTimeOne, (endTimeOne - startTimeOne), 0, 0, opModeOne, opModeTwo);
                } else {
                    azDayTimes = new AzDayTimes(false, rank, startTimeOne, (endTimeOne - startTimeOne), 0, 0, opModeOne, opModeTwo);
                }
            } else if (startTimeTwo != -20 && endTimeTwo != -20) {
                if (startTimeTwo < endTimeTwo) {
                    azDayTimes = new AzDayTimes(true, rank, startTimeTwo, (endTimeTwo - startTimeTwo), 0, 0, opModeTwo, opModeOne);
                } else {
                    azDayTimes = new AzDayTimes(false, rank, startTimeTwo, (endTimeTwo - startTimeTwo), 0, 0, opModeTwo, opModeOne);
                }
            } else
                azDayTimes = new AzDayTimes(false, rank, 0, 0, 0, 0, opModeOne, opModeTwo);
        } else
            azDayTimes = new AzDayTimes(false, rank, 0, 0, 0, 0, opModeOne, opModeTwo);
        return azDayTimes;
    }

    /**
     * Diese Klasse soll die LoraSetting File in einem asynchronen Task einlesen.
     */
    private static class LoadImportFile extends AsyncTask<Object, Integer, Object> {

        private AsyncTaskResultCallback<LoraDataSettings> resultCallback;

        public LoadImportFile(AsyncTaskResultCallback<LoraDataSettings> resultCallback) {
            this.resultCallback = resultCallback;
        }

        @Override
        protected Object doInBackground(Object... objects) {
            Uri uri = null;
            ContentResolver resolver = null;
            InputStream is = null;
            try {
                // A fixed one-second pause before and after the read.
                Thread.sleep(1000);

                uri = (Uri) objects[0];
                resolver = (ContentResolver) objects[1];
                LoraSettings loraSettings = (LoraSettings) objects[2];

                // The persistable permission is taken for this operation and released again in the
                // finally block whether or not the read succeeds.
                resolver.takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                is = resolver.openInputStream(uri);

                // Only the settings matching this device's DevEUI are read from the file.
                LoraDataSettings loraDataSettings = ImportExportFormatCreator.getSettingsFromExcelImportFile(is, loraSettings.getLoraDevEui());
                is.close();
                Thread.sleep(1000);
                return loraDataSettings;
            } catch (Exception e) {
                return e;
            } finally {
                // The stream may already be closed above; a second close or a failing release is
                // ignored so it cannot replace the returned result.
                try {
                    if (is != null)
                        is.close();
                } catch (Exception e) {
                }
                if (uri != null && resolver != null) {
                    try {
                        resolver.releasePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    } catch (Exception e) {
                    }

                }
            }
        }

        @Override
        protected void onPostExecute(Object o) {
            if (resultCallback != null) {
                if (o instanceof Exception)
                    resultCallback.delegateAsyncTaskException((Exception) o);
                else
                    resultCallback.delegateAsyncTaskResult((LoraDataSettings) o, 0);
            }
        }
    }

    /**
     * Diese Klasse soll die LoraSettings in einem asynchronen Task in die Importdatei schreiben.
     */
    private static class SaveImportFile extends AsyncTask<Object, Integer, Object> {

        private AsyncTaskResultCallback<Boolean> resultCallback;

        public SaveImportFile(AsyncTaskResultCallback<Boolean> resultCallback) {
            this.resultCallback = resultCallback;
        }

        @Override
        protected Object doInBackground(Object... objects) {
            Uri uri = null;
            ContentResolver resolver = null;
            InputStream is = null;
            OutputStream os = null;
            try {
                Thread.sleep(1000);

                uri = (Uri) objects[0];
                resolver = (ContentResolver) objects[1];
                LoraSettings loraSettings = (LoraSettings) objects[2];

                // Protocol mode 1 is written as OTAA; any other mode is written as ABP.
                String protcol = loraSettings.getProtocolMode() == 1 ? "OTAA" : "ABP";
                LoraDataSettings loraDataSettings = new LoraDataSettings(
                        loraSettings.getLoraDevEui(),
                        loraSettings.getLoraAbpApplicationID(),
                        loraSettings.getLoraAbpNetworkSessionKey(),
                        loraSettings.getLoraOtaaApplicationKey(),
                        loraSettings.getLoraOtaaJoinEui(),
                        protcol);

                resolver.takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                is = resolver.openInputStream(uri);
                // The whole existing file is read and merged with the current settings into a new
                // byte array before anything is written.
                byte[] b = ImportExportFormatCreator.addLoraDataSettingsToExcelImportFile(is, loraDataSettings);
                // When no bytes come back, the file is left untouched and false is returned.
                if (b != null) {
                    // The input stream is closed before the same URI is opened for writing. The
                    // merged bytes then replace the content that was just read.
                    is.close();
                    Thread.sleep(1000);
                    os = resolver.openOutputStream(uri);
                    os.write(b);
                    os.flush();
                    os.close();
                    return true;
                } else
                    return false;
            } catch (Exception e) {
                return e;
            } finally {
                // Streams are closed here again in case an exception skipped the explicit closes.
                // Close and release errors are ignored so the original result or exception is
                // kept.
                try {
                    if (is != null)
                        is.close();
                } catch (Exception e) {
                }
                try {
                    if (os != null)
                        os.close();
                } catch (Exception e) {
                }
                if (uri != null && resolver != null) {
                    try {
                        resolver.releasePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    } catch (Exception e) {
                    }

                }
            }
        }

        @Override
        protected void onPostExecute(Object o) {
            if (resultCallback != null) {
                if (o instanceof Exception)
                    resultCallback.delegateAsyncTaskException((Exception) o);
                else
                    resultCallback.delegateAsyncTaskResult((Boolean) o, 0);
            }
        }
    }
}
