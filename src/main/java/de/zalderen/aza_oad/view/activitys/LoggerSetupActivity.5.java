package de.zalderen.aza_oad.view.activitys;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import de.zalderen.artprogressdialog.view.dialog.SweetAlertDialog;
import de.zalderen.artprogressdialog.view.dialog.SweetAlertDialogFactory;
import de.zalderen.artprogressdialog.view.dialog.SweetInfoDialog;
import de.zalderen.artprogressdialog.view.dialog.SweetSummerTimeDialog;
import de.zalderen.aza_oad.R;
import de.zalderen.aza_oad.model.AcousticLoggersSelectedEventObject;
import de.zalderen.fast_connections.model.Utility;
import de.zalderen.fast_connections.model.ioDevices.bidi.logger.LoggerSystemInfo;
import de.zalderen.fast_connections.model.ioDevices.bidi.summertime.DayLightSavingTime;
import de.zalderen.fast_connections.view.adapter.GridViewAdapterItem;
import de.zalderen.fast_connections.view.adapter.GridViewAdapterV2;
import java.util.Date;

/**
 * Activity for setting up loggers. It handles grid and button clicks and the time and date
 * pickers, and keeps the summer-time rule chosen for the next write.
 */
public class LoggerSetupActivity extends AbstractLoggerWakeUpActivity implements View.OnClickListener, AdapterView.OnItemClickListener, TimePickerDialog.OnTimeSetListener, DatePickerDialog.OnDateSetListener {

    /**
     * Set to true whenever the summer-time dialog is accepted, even if the same entry is picked
     * again.
     */
    private boolean settingsChangedFlag = false;

    //SetupGridAdapterValues
    private static Bitmap dayLightNotSetBitmap;
    private static Bitmap dayLightEuropBitmap;
    private static Bitmap dayLightUsaBitmap;
    private static Bitmap dayLightBrasilBitmap;
    private static Bitmap dayLightFixBitmap;
    /**
     * Null until the summer-time dialog first opens; it then defaults to zone 0, the "not
     * selected" entry.
     */
    private DayLightSavingTime dayLightSavingTime;
    private GridViewAdapterV2 azSetupGridViewAdapter;

    private LoggerSystemInfo azLoggerSystemInfo;
    private byte loraDevEUI[];

    private TextView readedLoggTextViewer;

    /**
     * Opens the summer-time dialog preset from the current rule. On accept it replaces the rule
     * and the grid item's image. Cancel and reset leave both unchanged here.
     */
    private void setDayLightSavingTimeV2(final GridViewAdapterItem gridViewAdapterItem) {
        int selectableItem;
        String[] items = new String[]{
                Utility.getStringValue(this, R.string.day_light_saving_time_sum_time_not_selected),
                Utility.getStringValue(this, R.string.day_light_saving_time_cent_eurpean_sum_time),
                Utility.getStringValue(this, R.string.day_light_saving_time_usa_sum_time),
                Utility.getStringValue(this, R.string.day_light_saving_time_brasil_sum_time)};
        final String positiveButtonStr = Utility.getStringValue(this, R.string.button_accept);
        final String negativeButtonStr = Utility.getStringValue(this, R.string.button_abort);
        final String resetButtonStr = Utility.getStringValue(this, R.string.button_set_back);
        String buttonOneStr = Utility.getStringValue(this, R.string.dialog_summer_time_select_flex_date);
        String buttonTwoStr = Utility.getStringValue(this, R.string.dialog_summer_time_select_fixed_date);
        String fromLabel = Utility.getStringValue(this, R.string.logger_settings_online_time_from);
        String toLabel = Utility.getStringValue(this, R.string.logger_settings_online_time_to);
        String choiseLable = Utility.getStringValue(this, R.string.dialog_summer_time_selcet_time_zone);
        SweetSummerTimeDialog sweetDialog = new SweetSummerTimeDialog(this);
        sweetDialog
                .setTitleText(gridViewAdapterItem.getDescription())
                .setConfirmButtonText(positiveButtonStr)
                .setResetButtonText(resetButtonStr)
                .setCancelButtonText(negativeButtonStr);
        sweetDialog.setSelectionButtonOneText(buttonOneStr)
                .setSelectionButtonTwoText(buttonTwoStr)
                .setFromLableText(fromLabel)
                .setToLableText(toLabel)
                .setZoneLableText(choiseLable);

        // Lazy default, so the rule check below never sees null.
        if (dayLightSavingTime == null) {
            dayLightSavingTime = DayLightSavingTime.createDayLightSavingTime(0);
        }
        // A rule of 1 means zone based, shown as the list (view mode 0). Any other value means two
        // fixed switch dates, shown as date fields (view mode 1).
        if (dayLightSavingTime.getRuleForDate() == 1) {
            // zone based rule: preselect the matching time zone entry
            switch (dayLightSavingTime.getDayLightSavingTimeZoneID()) {
                case 1:
                    selectableItem = 1;
                    sweetDialog.setSelectableItems(items, selectableItem).setViewMode(0);
                    break;
                case 10:
                    selectableItem = 2;
                    sweetDialog.setSelectableItems(items, selectableItem).setViewMode(0);
                    break;
                case 30:
                    selectableItem = 3;
                    sweetDialog.setSelectableItems(items, selectableItem).setViewMode(0);
                    break;
                case 0:
                    selectableItem = 0;
                    sweetDialog.setSelectableItems(items, selectableItem).setViewMode(0);
                    break;
            }
        } else {
            // -1 preselects no list entry, because a fixed-date rule matches none of the zones.
            selectableItem = -1;
            sweetDialog.setSelectableItems(items, selectableItem).
                    setFixedDates(new Date(dayLightSavingTime.getFirstSwitchDate()),
                            new Date(dayLightSavingTime.getSecondSitchDate())).
                    setViewMode(1);
        }
        sweetDialog.setClickListener(new SweetSummerTimeDialog.OnYesNoClickListener() {

            @Override
            public void onClick(SweetSummerTimeDialog sweetAlertDialog, int which, int mode, int selectedTimeSelection, Date fromDate, Date toDate) {

                // Only the confirm button changes the rule. Every branch below swaps the image and
                // then notifies the adapter so the grid redraws.
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    settingsChangedFlag = true;
                    if (mode == 0) {
                        switch (selectedTimeSelection) {
                            case 1:
                                dayLightSavingTime = DayLightSavingTime.createDayLightSavingTime(1);
                                gridViewAdapterItem.updateImage(dayLightEuropBitmap);
                                azSetupGridViewAdapter.notifyDataSetChanged();
                                break;
                            case 2:
                                dayLightSavingTime = DayLightSavingTime.createDayLightSavingTime(10);
                                gridViewAdapterItem.updateImage(dayLightUsaBitmap);
                                azSetupGridViewAdapter.notifyDataSetChanged();
                                break;
                            case 3:
                                dayLightSavingTime = DayLightSavingTime.createDayLightSavingTime(30);
                                gridViewAdapterItem.updateImage(dayLightBrasilBitmap);
                                azSetupGridViewAdapter.notifyDataSetChanged();
                                break;
                            case 0:
                                dayLightSavingTime = DayLightSavingTime.createDayLightSavingTime(0);
                                gridViewAdapterItem.updateImage(dayLightNotSetBitmap);

                                azSetupGridViewAdapter.notifyDataSetChanged();
                                break;
                        }
                    } else {
                        // If either date is missing, the rule falls back to zone 0 with the "not
                        // set" image, so the rule is never left half-defined.
                        if (fromDate != null && toDate != null) {
                            dayLightSavingTime = new DayLightSavingTime(fromDate, toDate);
                            gridViewAdapterItem.updateImage(dayLightFixBitmap);
                            azSetupGridViewAdapter.notifyDataSetChanged();
                        } else {

                            dayLightSavingTime = DayLightSavingTime.createDayLightSavingTime(0);
                            gridViewAdapterItem.updateImage(dayLightNotSetBitmap);
                            azSetupGridViewAdapter.notifyDataSetChanged();
                        }
                    }

                }
            }
        }).show();
    }

    /**
     * Shows read-only system info for one logger. The LoRa row appears only when an EUI is given.
     */
    private void showLoggerInfoDialog(String loggerNetworkName, final LoggerSystemInfo loggerSystemInfo, byte loraDevEUI[], int serialNumber) {
        String closeButtonText = Utility.getStringValue(this, R.string.button_close);
        String title = Utility.getStringValue(this, R.string.correlation_lable_logger) + ": " + loggerNetworkName;
        String labelValue1 = Utility.getStringValue(this, R.string.logger_settings_tab_settings_battery);
        String value1 = LoggerUtilitiesActivity.convertBatteryVoltage(this, loggerSystemInfo.getBatteryVoltage()) + " " + Utility.getStringValue(this, R.string.logger_settings_tab_settings_battery_unit);
        String labelValue2 = Utility.getStringValue(this, R.string.list_update_device_old_sw_version_label);
        String value2 = LoggerUtilitiesActivity.convertSoftwareVersion(this, loggerSystemInfo.getSoftwareVersion());
        String labelValue3 = Utility.getStringValue(this, R.string.list_update_device_hardware_version_label);
        String value3 = LoggerUtilitiesActivity.convertHardwareVersion(this, loggerSystemInfo.getHardwareVersion());
        String labelValue4 = Utility.getStringValue(this, R.string.logger_settings_tab_service_calibration_val);
        String labelValue5 = Utility.getStringValue(this, R.string.logger_settings_tab_service_network_mode_label);
        String labelValue6 = Utility.getStringValue(this, R.string.import_watercloud_device_id);

        SweetInfoDialog infoDialog = new SweetInfoDialog(this);
        infoDialog.setConfirmButtonText(closeButtonText)
                .setTitleText(title);
        infoDialog.setOneLableTextView(labelValue1)
                .setOneValueTextView(value1);
        infoDialog.setTwoLableTextView(labelValue2)
                .setTwoValueTextView(value2);
        infoDialog.setThreeLableTextView(labelValue3)
                .setThreeValueTextView(value3);
        infoDialog.setFoureLableTextView(labelValue4)
                .setFourValueTextView(String.valueOf(loggerSystemInfo.getCalibrationValue()));
        infoDialog.setFiveLableTextView(labelValue5)
                .setFiveValueTextView(loggerSystemInfo.getRepeaterNetworkState() == 1 ? Utility.getStringValue(this, R.string.button_on) : Utility.getStringValue(this, R.string.button_off));
        if (loraDevEUI != null) {
            infoDialog.setSevenLableTextView("LoRa-DevEUI:")
                    .setSevenValueTextView(Utility.bytesToHexString(loraDevEUI, 1));
        }
        infoDialog.setSixLableTextView(labelValue6)
                .setSixValueTextView(String.valueOf(serialNumber));
        infoDialog.show();
    }

    /**
     * Chooses which loggers to write to, passing useDate on unchanged to checkLoggerState. If a
     * logger was just read and its number is shown, the user is first asked whether to program
     * only that one.
     */
    private void selectLoggerForWriteSettings(final boolean useDate) {
        if (azLoggerSystemInfo != null && readedLoggTextViewer != null && !readedLoggTextViewer.getText().equals("")) {
            // The shown text must be a plain decimal number; it is parsed before the dialog opens.
            final int networkNumber = Integer.parseInt(readedLoggTextViewer.getText().toString());
            String positiveButton = Utility.getStringValue(this, R.string.button_yes);
            String negativeButton = Utility.getStringValue(this, R.string.button_no);
            // The "%1$d" placeholder is replaced with the raw text instead of formatted with
            // String.format.
            SweetAlertDialogFactory.showYesNoDialog(this, "", Utility.getStringValue(this, R.string.pc_message_program_only_one_logger).replace("%1$d",readedLoggTextViewer.getText().toString()), positiveButton, negativeButton, new SweetAlertDialogFactory.OnYesNoClickListener() {

                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog, int which) {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        // A one-element array, so only the logger whose info was read gets
                        // checked.
                        checkLoggerState(new AcousticLoggersSelectedEventObject[]{new AcousticLoggersSelectedEventObject(networkNumber, networkNumber)}, useDate);
                    } else {
                        // Declining falls back to the normal logger selection, just as when no
                        // logger has been read.
                        selectAcousticLogger(null, new AbstractBluetoothActivity.OnAcousticLoggerSelectedEventListener() {
                            @Override
                            public void onAcousticLoggersSelectedEvent(final AcousticLoggersSelectedEventObject[] acousticLoggersSelectedEventObjects) {
                                checkLoggerState(acousticLoggersSelectedEventObjects, useDate);
                            }
                        }, 1, false);
                    }
                }
            });
        } else {
            // No info has been read or no number is shown, so go straight to the logger selection.
            selectAcousticLogger(null, new AbstractBluetoothActivity.OnAcousticLoggerSelectedEventListener() {
                @Override
                public void onAcousticLoggersSelectedEvent(final AcousticLoggersSelectedEventObject[] acousticLoggersSelectedEventObjects) {
                    checkLoggerState(acousticLoggersSelectedEventObjects, useDate);
                }
            }, 1, false);
        }
    }
}
