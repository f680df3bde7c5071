package de.zalderen.aza_oad.view.activitys;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.AdapterView;

import de.zalderen.artprogressdialog.model.SweetOnlineTimes;
import de.zalderen.artprogressdialog.view.dialog.SweetNightMeasurementTimeDialog;
import de.zalderen.artprogressdialog.view.dialog.SweetOnlineTimesDialog;
import de.zalderen.artprogressdialog.view.dialog.SweetSelectionDialog;
import de.zalderen.aza_oad.R;
import de.zalderen.fast_connections.model.Utility;
import de.zalderen.fast_connections.model.ioDevices.AzLoggerOperationModes;
import de.zalderen.fast_connections.model.ioDevices.bidi.logger.AzDayTimes;
import de.zalderen.fast_connections.model.ioDevices.hs.LoraDayTimes;
import de.zalderen.fast_connections.model.ioDevices.hs.LoraSettings;
import de.zalderen.fast_connections.view.adapter.GridViewAdapterItem;
import de.zalderen.fast_connections.view.adapter.GridViewAdapterV2;

/**
 * This activity edits a logger's settings through dialogs. Each confirmed dialog writes its result
 * into the fields below and sets settingsChangedFlag, and most also update the icon of the grid
 * item that opened them.
 */
public class LoggerSetupActivity extends AbstractLoggerWakeUpActivity implements View.OnClickListener, AdapterView.OnItemClickListener, TimePickerDialog.OnTimeSetListener, DatePickerDialog.OnDateSetListener{

    // Bitmaps
    private static Bitmap onlineTimeOkBitmap;
    private static Bitmap onlineTimeAttentionBitmap;
    private static Bitmap transmitterOnBitmap;
    private static Bitmap transmitterOffBitmap;
    private static Bitmap nightMeasureTimeOnBitmap;
    private static Bitmap nightMeasureTimeOffBitmap;
    private static Bitmap amplificationHighBitmap;
    private static Bitmap amplificationLowBitmap;
    private static Bitmap signalCheckOnBitmap;
    private static Bitmap signalCheckOffBitmap;
    private static Bitmap transmissionPowerHighBitmap;
    private static Bitmap transmissionPowerMediumBitmap;
    private static Bitmap transmissionPowerLowBitmap;

    private GridViewAdapterV2 azOnlineTimesGridViewAdapter;
    private GridViewAdapterV2 azSetupGridViewAdapter;

    private String[] weekdays;

    /**
     * azDayTimes and loraDayTimes hold one entry per weekday at the same index. The edit and copy
     * handlers read target entries without a null check.
     */
    private AzDayTimes[] azDayTimes;
    /**
     * Values of 0 or more are a night measurement time. -99 is stored when night measurement is
     * switched off.
     */
    private int azNightMeasureTime;
    private int azAmplification;
    private boolean azSignalCheck;
    private int azTransmissionPower;
    private int azTransmissionInterval;
    /**
     * 0 means the transmitter is on and 255 means it is off. Both its own dialog and the night
     * measurement dialog change it.
     */
    private int transmissionSendingState;

    private LoraSettings loraSettings;
    private LoraDayTimes[] loraDayTimes;
    private boolean isLoraLogger;

    private int radioButtonSelection;
    private boolean settingsChangedFlag;

    private void showDialogOnlineTimesForLora(final GridViewAdapterItem gridViewAdapterItem, final int day) {

        String buttonAcceptText = Utility.getStringValue(this, R.string.button_accept);
        String buttonAbortText = Utility.getStringValue(this, R.string.button_abort);
        String buttonSetBackText = Utility.getStringValue(this, R.string.button_set_back);
        String groupLabelOneText = Utility.getStringValue(this, R.string.logger_settings_online_time_one);
        String groupLabelTwoText = Utility.getStringValue(this, R.string.logger_settings_online_time_two);
        String groupLabelThreeText = Utility.getStringValue(this, R.string.logger_settings_online_time_lora);
        String onlineTimeFromText = Utility.getStringValue(this, R.string.logger_settings_online_time_from);
        String onlineTimeToText = Utility.getStringValue(this, R.string.logger_settings_online_time_to);
        String onlineTimeAtText = Utility.getStringValue(this, R.string.logger_settings_online_time_at);
        String operationModeLabelText = Utility.getStringValue(this, R.string.logger_settings_tab_measurement_mode);
        String onlineTimeONText = Utility.getStringValue(this, R.string.button_on);
        String onlineTimeOFFText = Utility.getStringValue(this, R.string.button_off);

        String[] spinnerValues = getResources().getStringArray(R.array.measurement_modes);

        SweetOnlineTimesDialog sweetOnlineTimesDialog = new SweetOnlineTimesDialog(this);
        sweetOnlineTimesDialog.setTitleText(gridViewAdapterItem.getDescription())
                .setConfirmButtonText(buttonAcceptText)
                .setResetButtonText(buttonSetBackText)
                .setCancelButtonText(buttonAbortText);
        sweetOnlineTimesDialog.setGroupLableOneText(groupLabelOneText)
                .setGroupLableTwoText(groupLabelTwoText)
                .setGroupLableThreeText(groupLabelThreeText);
        sweetOnlineTimesDialog.setSpinnerValues(spinnerValues)
                .setOperartionModeLableText(operationModeLabelText);
        sweetOnlineTimesDialog.setFromLableText(onlineTimeFromText)
                .setToLableText(onlineTimeToText)
                .setAtLableText(onlineTimeAtText)
                .setOnLabelText(onlineTimeONText)
                .setOffLabelText(onlineTimeOFFText);

        // The third slot, the LoRa time, is shown with a fixed duration of 55.
        sweetOnlineTimesDialog.setThirdOnlineTimeDuration(55);

        SweetOnlineTimes sweetOnlineTimes = new SweetOnlineTimes();

        // day is one-based here, so day 1 reads index 0 of both arrays.
        AzDayTimes sweetDayTimes = this.azDayTimes[day-1];
        // An inactive AZ day passes no AZ times, so the dialog opens with its own defaults for
        // both slots.
        if(sweetDayTimes.isActiveFlag()) {
            sweetOnlineTimes.setStartTimeOne(sweetDayTimes.getOnTimeOneON());
            // The end time is start plus duration: a start of 480 and a duration of 90 give an end
            // of 570.
            sweetOnlineTimes.setEndTimeOne(sweetDayTimes.getOnTimeOneON() + sweetDayTimes.getOnTimeOneDuration());
            sweetOnlineTimes.setOperationModeIndexOne(AzLoggerOperationModes.getLoggerOperationModeIndex(sweetDayTimes.getOperatingModeOne()));

            // A second slot whose start and duration are both 0 counts as unset and is not shown.
            if ((sweetDayTimes.getOnTimeTwoON() != 0) || (sweetDayTimes.getOnTimeTwoDuration() != 0)) {
                sweetOnlineTimes.setStartTimeTwo(sweetDayTimes.getOnTimeTwoON());
                sweetOnlineTimes.setEndTimeTwo(sweetDayTimes.getOnTimeTwoON() + sweetDayTimes.getOnTimeTwoDuration());
                sweetOnlineTimes.setOperationModeIndexTwo(AzLoggerOperationModes.getLoggerOperationModeIndex(sweetDayTimes.getOperatingModeTwo()));
            }
        }

        LoraDayTimes loraDayTime = this.loraDayTimes[day-1];
        // The LoRa start is handed over only for an active LoRa day, so setLoraTimeActive only
        // ever receives true here.
        if(loraDayTime.isActiveFlag()){
            sweetOnlineTimes.setLoraTimeActive(loraDayTime.isActiveFlag());
            sweetOnlineTimes.setStartTimeThree(loraDayTime.getOnTimeOneON());
        }

        sweetOnlineTimesDialog.setSweetOnlineTimes(sweetOnlineTimes);

        sweetOnlineTimesDialog.setClickListener(new SweetOnlineTimesDialog.OnYesNoClickListener() {
            @Override
            public void onClick(SweetOnlineTimesDialog sweetAlertDialog, int buttonSelection, SweetOnlineTimes sweetOnlineTimes) {
                // -1 is the confirm button
                if (-1 == buttonSelection) {
                    LoggerSetupActivity.this.settingsChangedFlag = true;
                    // A confirm with no result resets the day. Both the AZ and the LoRa entry
                    // become inactive defaults, and the day gets the attention icon.
                    if(sweetOnlineTimes != null){
                        AzDayTimes azDayTimes = evaluateOnlineTimes(sweetOnlineTimes, day);
                        LoggerSetupActivity.this.azDayTimes[day-1] = azDayTimes;

                        boolean loraTimeActive = sweetOnlineTimes.isLoraTimeActive();
                        int loraTime;
                        // a start time of -20 marks an unset LoRa time
                        if(sweetOnlineTimes.getStartTimeThree() != -20){
                            loraTime = sweetOnlineTimes.getStartTimeThree();
                        } else {
                            loraTime = 0;
                            loraTimeActive = false;
                        }

                        // The LoRa entry is changed in place rather than replaced, so
                        // loraDayTimes[day-1] must already hold an object. The stored duration is
                        // always 45, whatever the dialog showed.
                        LoggerSetupActivity.this.loraDayTimes[day-1].setActiveFlag(loraTimeActive);
                        LoggerSetupActivity.this.loraDayTimes[day-1].setOnTimeOneON(loraTime);
                        LoggerSetupActivity.this.loraDayTimes[day-1].setOnTimeOneDuration(45);

                        // The icon reflects only the AZ flag. A day with an active LoRa time but
                        // no active AZ time still shows the attention icon.
                        if(LoggerSetupActivity.this.azDayTimes[day-1].isActiveFlag()){
                            gridViewAdapterItem.updateImage(onlineTimeOkBitmap);
                        } else {
                            gridViewAdapterItem.updateImage(onlineTimeAttentionBitmap);
                        }

                        LoggerSetupActivity.this.azOnlineTimesGridViewAdapter.notifyDataSetChanged();

                    } else {
                        LoggerSetupActivity.this.azDayTimes[day-1] = new AzDayTimes(false, day, 0, 0, 0,  0, 1, 5);
                        LoggerSetupActivity.this.loraDayTimes[day-1] = new LoraDayTimes(false, day, 0, 0);
                        gridViewAdapterItem.updateImage(onlineTimeAttentionBitmap);
                        LoggerSetupActivity.this.azOnlineTimesGridViewAdapter.notifyDataSetChanged();
                    }

                    // This runs after both branches, so clearing the last active LoRa day also
                    // switches the network off. It is skipped when no LoRa settings are loaded.
                    if (LoggerSetupActivity.this.loraSettings != null) {

                        // the LoRa network is active as long as any day has an active LoRa time
                        boolean network = false;
                        for (LoraDayTimes l : LoggerSetupActivity.this.loraDayTimes) {
                            if (l.isActiveFlag()) {
                                network = true;
                                break;
                            }
                        }
                        LoggerSetupActivity.this.loraSettings.setLoraNetworkActive(network);
                    }
               }
            }
        })
                .show();
    }

    /**
     * Here day is a zero-based index into azDayTimes and the weekday list, and it also preselects
     * that weekday in the dialog. showDialogOnlineTimesForLora instead takes a one-based day and
     * subtracts one.
     */
    private void copyDayTimes(final int day) {
        String title = Utility.getStringValue(this, R.string.pc_dialog_titel_choise);
        SweetSelectionDialog sweetSelectionDialog = new SweetSelectionDialog(this, 1);
        sweetSelectionDialog.setTitleText(title)
                .setConfirmText(Utility.getStringValue(this, R.string.button_accept))
                .setCancelText(Utility.getStringValue(this, R.string.button_abort))
                .setSelectableItems(this.weekdays, day)
                .setClickListener(new SweetSelectionDialog.OnYesNoClickListener() {
                    @Override
                    public void onClick(SweetSelectionDialog sweetAlertDialog, int buttonSelection) {
                        // -1 is the confirm button, as in the other dialogs. Any other button
                        // leaves everything unchanged.
                        if(buttonSelection == -1){
                            int[] selectedDays = sweetAlertDialog.getSelectedIndexes();

                            // A null selection leaves every setting and icon unchanged.
                            if(selectedDays != null){

                                // This is set before the length check, so confirming with an empty
                                // selection still counts as a change even though nothing is
                                // copied.
                                LoggerSetupActivity.this.settingsChangedFlag = true;

                                if((selectedDays.length > 0) && (LoggerSetupActivity.this.azOnlineTimesGridViewAdapter != null)){

                                    Bitmap updateBitmap;
                                    // The icon is decided once from the source day and applied to
                                    // every target. A missing or inactive source marks all targets
                                    // with the attention icon.
                                    if((LoggerSetupActivity.this.azDayTimes[day] == null) || (! LoggerSetupActivity.this.azDayTimes[day].isActiveFlag())){
                                        updateBitmap = onlineTimeAttentionBitmap;
                                    } else {
                                        updateBitmap = onlineTimeOkBitmap;
                                    }

                                    for(int i : selectedDays){
                                        // The copy keeps the target's own day number, so only the
                                        // times move between days. The target entry must already
                                        // exist, since its day is read before it is replaced.
                                        // Copying onto the source day itself just rebuilds that
                                        // entry.
                                        LoggerSetupActivity.this.azDayTimes[i] = new AzDayTimes(LoggerSetupActivity.this.azDayTimes[day], LoggerSetupActivity.this.azDayTimes[i].getDay());
                                        // LoRa times are copied only for LoRa loggers. Otherwise
                                        // loraDayTimes is left as it is.
                                        if(LoggerSetupActivity.this.isLoraLogger) {
                                            LoggerSetupActivity.this.loraDayTimes[i] = new LoraDayTimes(LoggerSetupActivity.this.loraDayTimes[day], LoggerSetupActivity.this.loraDayTimes[i].getDay());
                                        }

                                        // Grid position i is taken to be the same weekday as array
                                        // index i. Items that are not a GridViewAdapterItem keep
                                        // their old icon.
                                        Object gridViewAdapterItem = LoggerSetupActivity.this.azOnlineTimesGridViewAdapter.getItem(i);
                                        if(gridViewAdapterItem instanceof GridViewAdapterItem){
                                            ((GridViewAdapterItem)gridViewAdapterItem).updateImage(updateBitmap);
                                        }
                                    }

                                    LoggerSetupActivity.this.azOnlineTimesGridViewAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }
                })
                .show();
    }

    private void setNightMeasurement(final GridViewAdapterItem gridViewAdapterItem){
         String buttonAcceptText = Utility.getStringValue(this, R.string.button_accept);
        String buttonAbortText = Utility.getStringValue(this, R.string.button_abort);
        String onlineTimeAtText = Utility.getStringValue(this, R.string.logger_settings_online_time_at);
        String onlineTimeONText = Utility.getStringValue(this, R.string.button_on);
        String onlineTimeOFFText = Utility.getStringValue(this, R.string.button_off);

        SweetNightMeasurementTimeDialog sweetNightMeasurementTimeDialog = new SweetNightMeasurementTimeDialog(this);
        sweetNightMeasurementTimeDialog.setTitleText(gridViewAdapterItem.getDescription())
                .setConfirmButtonText(buttonAcceptText)
                .setCancelButtonText(buttonAbortText);
        sweetNightMeasurementTimeDialog.setTimeOnLabelText(onlineTimeONText)
                .setTimeOffLabelText(onlineTimeOFFText)
                .setAtLableText(onlineTimeAtText);

        // Any value of 0 or more is a set time. Otherwise the dialog opens switched off, with 120
        // proposed as the starting value.
        if(azNightMeasureTime > -1){
            sweetNightMeasurementTimeDialog.setOnlineTimeUsage(true)
                    .setOnlineTime(azNightMeasureTime);
        } else {
            sweetNightMeasurementTimeDialog.setOnlineTimeUsage(false)
                    .setOnlineTime(120);
        }

        sweetNightMeasurementTimeDialog.setClickListener(new SweetNightMeasurementTimeDialog.OnYesNoClickListener() {
            @Override
            public void onClick(SweetNightMeasurementTimeDialog sweetAlertDialog, int selection, int time, boolean flag) {
                if(-1 == selection){

                    LoggerSetupActivity.this.settingsChangedFlag = true;

                    // -99 switches the night measurement off
                    if(flag){
                        LoggerSetupActivity.this.azNightMeasureTime = time;
                        gridViewAdapterItem.updateImage(nightMeasureTimeOnBitmap);
                    } else {
                        LoggerSetupActivity.this.azNightMeasureTime = -99;
                        gridViewAdapterItem.updateImage(nightMeasureTimeOffBitmap);
                    }

                    // the transmitter state follows the night measurement setting
                    if(LoggerSetupActivity.this.azNightMeasureTime > -1){
                        // 0 means the transmitter is on and 255 means it is off, the same coding
                        // setTransmitterState uses.
                        LoggerSetupActivity.this.transmissionSendingState = 0;
                        // Position 1 of the setup grid holds the transmitter item, so its icon is
                        // kept in step with transmissionSendingState.
                        updateGridViewAdapterItemImage(LoggerSetupActivity.this.azSetupGridViewAdapter.getItem(1), transmitterOnBitmap);
                    } else {
                        LoggerSetupActivity.this.transmissionSendingState = 255;
                        updateGridViewAdapterItemImage(LoggerSetupActivity.this.azSetupGridViewAdapter.getItem(1), transmitterOffBitmap);
                    }

                    LoggerSetupActivity.this.azSetupGridViewAdapter.notifyDataSetChanged();

                }
            }
        })
                .show();
    }

    private void setTransmitterState(final GridViewAdapterItem gridViewAdapterItem){

        // A stored 0 preselects "on" and 255 preselects "off". Any other stored value also
        // preselects "on".
        int currentSelection = 0;
        if(this.transmissionSendingState == 0){
            currentSelection = 0;
        } else if(this.transmissionSendingState == 255){
            currentSelection = 1;
        }

        CharSequence[] sequences = new CharSequence[2];
        sequences[0] = Utility.getStringValue(this, R.string.button_on);
        sequences[1] = Utility.getStringValue(this, R.string.button_off);

        SweetSelectionDialog sweetSelectionDialog = new SweetSelectionDialog(this, 0);
        sweetSelectionDialog.setTitleText(gridViewAdapterItem.getDescription())
                .setConfirmText(Utility.getStringValue(this, R.string.button_accept))
                .setCancelText(Utility.getStringValue(this, R.string.button_abort))
                .setSelectableItems(sequences, currentSelection)
                .setClickListener(new SweetSelectionDialog.OnYesNoClickListener() {
                    @Override
                    public void onClick(SweetSelectionDialog sweetAlertDialog, int buttonSelection) {
                        if(buttonSelection == -1){
                            int[] selectedIndex = sweetAlertDialog.getSelectedIndexes();

                            if(selectedIndex != null){
                                LoggerSetupActivity.this.settingsChangedFlag = true;
                                // Only the first selected index is read. Confirming with an index
                                // other than 0 or 1 marks the settings as changed but leaves the
                                // state alone.
                                if(selectedIndex[0] == 0){
                                    LoggerSetupActivity.this.transmissionSendingState = 0;
                                    gridViewAdapterItem.updateImage(transmitterOnBitmap);
                                    LoggerSetupActivity.this.azSetupGridViewAdapter.notifyDataSetChanged();
                                } else if(selectedIndex[0] == 1){
                                    LoggerSetupActivity.this.transmissionSendingState = 255;
                                    gridViewAdapterItem.updateImage(transmitterOffBitmap);
                                    LoggerSetupActivity.this.azSetupGridViewAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }
                })
                .show();
    }

    private void setAmplification(final GridViewAdapterItem gridViewAdapterItem){

        // radioButtonSelection is one field shared by the amplification, signal check and
        // transmission power dialogs, and it is set again before each one opens. A stored 1 means
        // high, which is listed first; every other stored value is shown as low.
        if(this.azAmplification == 1){
            this.radioButtonSelection = 0;
        } else {
            this.radioButtonSelection = 1;
        }

        CharSequence[] sequences = new CharSequence[2];
        sequences[0] = Utility.getStringValue(this, R.string.logger_settings_tab_measurement_amp_hight);
        sequences[1] = Utility.getStringValue(this, R.string.logger_settings_tab_measurement_amp_smal);

        SweetSelectionDialog sweetSelectionDialog = new SweetSelectionDialog(this, 0);
        sweetSelectionDialog.setTitleText(gridViewAdapterItem.getDescription())
                .setConfirmText(Utility.getStringValue(this, R.string.button_accept))
                .setCancelText(Utility.getStringValue(this, R.string.button_abort))
                .setSelectableItems(sequences, this.radioButtonSelection)
                .setClickListener(new SweetSelectionDialog.OnYesNoClickListener() {
                    @Override
                    public void onClick(SweetSelectionDialog sweetAlertDialog, int buttonSelection) {
                        if(buttonSelection == -1){
                            int[] selectedIndex = sweetAlertDialog.getSelectedIndexes();

                            if(selectedIndex != null){
                                LoggerSetupActivity.this.settingsChangedFlag = true;
                                if(selectedIndex[0] == 0){
                                    // High is stored as 1 and low as 0, the inverse of their list
                                    // positions.
                                    LoggerSetupActivity.this.azAmplification = 1;
                                    gridViewAdapterItem.updateImage(amplificationHighBitmap);
                                    LoggerSetupActivity.this.azSetupGridViewAdapter.notifyDataSetChanged();
                                } else if(selectedIndex[0] == 1){
                                    LoggerSetupActivity.this.azAmplification = 0;
                                    gridViewAdapterItem.updateImage(amplificationLowBitmap);
                                    LoggerSetupActivity.this.azSetupGridViewAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }
                })
                .show();
    }

    private void setSignalCheck(final GridViewAdapterItem gridViewAdapterItem){

        // This list puts "off" first, so true maps to index 1 and false to index 0, the reverse of
        // the amplification dialog.
        if(this.azSignalCheck){
            this.radioButtonSelection = 1;
        } else {
            this.radioButtonSelection = 0;
        }

        CharSequence[] sequences = new CharSequence[2];
        sequences[0] = Utility.getStringValue(this, R.string.button_off);
        sequences[1] = Utility.getStringValue(this, R.string.button_on);

        SweetSelectionDialog sweetSelectionDialog = new SweetSelectionDialog(this, 0);
        sweetSelectionDialog.setTitleText(gridViewAdapterItem.getDescription())
                .setConfirmText(Utility.getStringValue(this, R.string.button_accept))
                .setCancelText(Utility.getStringValue(this, R.string.button_abort))
                .setSelectableItems(sequences, this.radioButtonSelection)
                .setClickListener(new SweetSelectionDialog.OnYesNoClickListener() {
                    @Override
                    public void onClick(SweetSelectionDialog sweetAlertDialog, int buttonSelection) {
                        if(buttonSelection == -1){
                            int[] selectedIndex = sweetAlertDialog.getSelectedIndexes();

                            if(selectedIndex != null){
                                LoggerSetupActivity.this.settingsChangedFlag = true;
                                if(selectedIndex[0] == 0){
                                    LoggerSetupActivity.this.azSignalCheck = false;
                                    gridViewAdapterItem.updateImage(signalCheckOffBitmap);
                                    LoggerSetupActivity.this.azSetupGridViewAdapter.notifyDataSetChanged();
                                } else if(selectedIndex[0] == 1){
                                    LoggerSetupActivity.this.azSignalCheck = true;
                                    gridViewAdapterItem.updateImage(signalCheckOnBitmap);
                                    LoggerSetupActivity.this.azSetupGridViewAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }
                })
                .show();
    }

    private void setTransmissionPower(final GridViewAdapterItem gridViewAdapterItem){

        // The list runs high, medium, low while the stored levels are 5, 4, 3, so the index is 5
        // minus the level. Level 4 gives index 1, which is medium.
        switch(this.azTransmissionPower){
            case 3:
                this.radioButtonSelection = 2;
                break;
            case 4:
                this.radioButtonSelection = 1;
                break;
            case 5:
                this.radioButtonSelection = 0;
                break;
        }

        CharSequence[] sequences = new CharSequence[3];
        sequences[0] = Utility.getStringValue(this, R.string.logger_settings_tab_measurement_trans_pow_high);
        sequences[1] = Utility.getStringValue(this, R.string.logger_settings_tab_measurement_trans_pow_medium);
        sequences[2] = Utility.getStringValue(this, R.string.logger_settings_tab_measurement_trans_pow_small);

        SweetSelectionDialog sweetSelectionDialog = new SweetSelectionDialog(this, 0);
        sweetSelectionDialog.setTitleText(gridViewAdapterItem.getDescription())
                .setConfirmText(Utility.getStringValue(this, R.string.button_accept))
                .setCancelText(Utility.getStringValue(this, R.string.button_abort))
                .setSelectableItems(sequences, this.radioButtonSelection)
                .setClickListener(new SweetSelectionDialog.OnYesNoClickListener() {
                    @Override
                    public void onClick(SweetSelectionDialog sweetAlertDialog, int buttonSelection) {
                        if(buttonSelection == -1){
                            int[] selectedIndex = sweetAlertDialog.getSelectedIndexes();

                            if(selectedIndex != null){
                                LoggerSetupActivity.this.settingsChangedFlag = true;
                                if(selectedIndex[0] == 0){
                                    // This mirrors the mapping above: index 0 stores 5, index 1
                                    // stores 4 and index 2 stores 3.
                                    LoggerSetupActivity.this.azTransmissionPower = 5;
                                    gridViewAdapterItem.updateImage(transmissionPowerHighBitmap);
                                    LoggerSetupActivity.this.azSetupGridViewAdapter.notifyDataSetChanged();
                                } else if(selectedIndex[0] == 1){
                                    LoggerSetupActivity.this.azTransmissionPower = 4;
                                    gridViewAdapterItem.updateImage(transmissionPowerMediumBitmap);
                                    LoggerSetupActivity.this.azSetupGridViewAdapter.notifyDataSetChanged();
                                } else if(selectedIndex[0] == 2){
                                    LoggerSetupActivity.this.azTransmissionPower = 3;
                                    gridViewAdapterItem.updateImage(transmissionPowerLowBitmap);
                                    LoggerSetupActivity.this.azSetupGridViewAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }
                })
                .show();
    }

    private void setTransmissionInterval(final GridViewAdapterItem gridViewAdapterItem){

        // The resource array holds the interval values themselves, and the field stores a value,
        // not a list position. A stored value missing from the array preselects the first entry.
        final int[] items = getResources().getIntArray(R.array.sending_intevalls);
        int currentSelection = 0;
        for(int i=0; i < items.length; i++){
            if(this.azTransmissionInterval == items[i]){
                currentSelection = i;
                break;
            }
        }

        SweetSelectionDialog sweetSelectionDialog = new SweetSelectionDialog(this, 0);
        sweetSelectionDialog.setTitleText(gridViewAdapterItem.getDescription())
                .setConfirmText(Utility.getStringValue(this, R.string.button_accept))
                .setCancelText(Utility.getStringValue(this, R.string.button_abort))
                .setSelectableItems(items, currentSelection)
                .setClickListener(new SweetSelectionDialog.OnYesNoClickListener() {
                    @Override
                    public void onClick(SweetSelectionDialog sweetAlertDialog, int buttonSelection) {
                        if(buttonSelection == -1){
                            int[] selectedIndex = sweetAlertDialog.getSelectedIndexes();

                            if(selectedIndex != null){
                                if(selectedIndex.length > 0){
                                    LoggerSetupActivity.this.settingsChangedFlag = true;
                                    // The chosen position is translated back into its interval
                                    // value, so position 2 stores items[2].
                                    LoggerSetupActivity.this.azTransmissionInterval = items[selectedIndex[0]];
                                }
                            }
                        }
                    }
                })
                .show();
    }
}
