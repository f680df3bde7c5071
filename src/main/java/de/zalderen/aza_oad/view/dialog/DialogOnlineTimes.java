package de.zalderen.aza_oad.view.dialog;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ViewFlipper;

import androidx.core.content.ContextCompat;

import de.zalderen.artprogressdialog.view.dialog.SweetAlertDialog;
import de.zalderen.artprogressdialog.view.dialog.SweetAlertDialogFactory;
import de.zalderen.aza_oad.R;
import de.zalderen.fast_connections.model.DateUtils;
import de.zalderen.fast_connections.model.Utility;
import de.zalderen.fast_connections.model.ioDevices.bidi.logger.AzDayTimes;

import java.util.Calendar;

/**
 * Dialog for setting the online times of a week day.
 */
public class DialogOnlineTimes extends Dialog implements View.OnClickListener, TimePickerDialog.OnTimeSetListener {
    /**
     * Interface for informing the listener that the time value has been changed.
     */
    public interface OnDayTimeChangeEventListener {
        /**
         * Event for getting informed that the time value has to be changed.
         *
         * @param azDayTimes Contains the new day times.
         */
        void onDayTimeChangedEvent(AzDayTimes azDayTimes);
    }

    /**
     * Constant for setting the first time slot as active
     */
    private static final int TIME_SLOT_ONE = 0;
    /**
     * Constant for setting the second time slot as active
     */
    private static final int TIME_SLOT_TWO = 1;
    /**
     * The day time object that contains the online times to be shown.
     */
    private final AzDayTimes azDayTimes;

    /**
     * The accept time button.
     */
    private Button acceptButton;
    /**
     * The cancel button.
     */
    private Button cancelButton;
    /**
     * The reset button.
     */
    private Button resetTimeButton;

    /**
     * Time fields hold formatted times. An empty field means the time is not set.
     */
    private EditText onTimeOneOnEditText;
    private EditText onTimeOneOffEditText;
    private EditText onTimeTwoOnEditText;
    private EditText onTimeTwoOffEditText;

    /**
     * Button for showing the time picker for the on time of slot one.
     */
    private ImageButton onTimeOneOnImageButton;
    /**
     * Button for showing the time picker for the off time of slot one.
     */
    private ImageButton onTimeOneOffImageButton;
    /**
     * Button for showing the time picker for the on time of slot two.
     */
    private ImageButton onTimeTwoOnImageButton;
    /**
     * Button for showing the time picker for the off time of slot two.
     */
    private ImageButton onTimeTwoOffImageButton;

    /**
     * Labels offering to copy a time slot to the other one
     */
    private TextView onlineTimeLabelOne;
    private TextView onlineTimeLableTwo;

    /**
     * Operating modes of the logger
     */
    private Spinner sendingModeOneSpinner;
    private Spinner sendingModeTwoSpinner;

    /**
     * RadioButtons for toggling the time slots.
     */
    private RadioButton timeSlotOneRadioButton;
    private RadioButton timeSlotTwoRadioButton;

    /**
     * The view flipper for displaying the active time slot.
     */
    private ViewFlipper timeSlotViewFlipper;
    /**
     * The title of the dialog.
     */
    private final String titel;
    /**
     * The identification number for knowing which time-picker-dialog is opened.
     */
    private int activeTimeDialogID;
    /**
     * The resource id for the 24h and 12h time picker. Marshmallow has an other one.
     */
    private int timePickerDialogThemeID;
    /**
     * stores the selected weekday for which the online time will be set
     */
    private int weekDay;
    /**
     * The listener that needs to be informed when the time value has changed.
     */
    private OnDayTimeChangeEventListener onDayTimeChangeEventListener;

    /**
     * Constructor of the {@link DialogOnlineTimes}.
     *
     * @param context   The application context.
     * @param weekDay   The week day for which the online times are set.
     * @param azDayTimes The day time for which the day times should be modified.
     * @param dialogTitel  The title of the dialog
     */
    public DialogOnlineTimes(Context context, int weekDay, AzDayTimes azDayTimes, String dialogTitel) {
        // The dialog is built with a theme without a title. The headline comes from the layout.
        super(context, R.style.AppTheme_Dialog_No_title);
        setWeekDay(weekDay);
        this.azDayTimes = azDayTimes;
        this.titel      = dialogTitel;

        // The shared DateUtils instance gets this context before the dialog formats or parses any
        // time.
        DateUtils.getInstance().setContext(context);
    }

    /**
     * Sets the listener that needs to informed when the time values has changed.
     *
     * @param onDayTimeChangeEventListener The listener that needs to informed when the time values has changed.
     */
    @SuppressWarnings("unused")
    public void setOnDayTimeChangeEventListener(OnDayTimeChangeEventListener onDayTimeChangeEventListener) {
        this.onDayTimeChangeEventListener = onDayTimeChangeEventListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_online_times);

        // From Marshmallow on, the time picker uses the Material light dialog theme. Older
        // versions use the Holo light theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            timePickerDialogThemeID = android.R.style.Theme_Material_Light_Dialog_NoActionBar;
        } else {
            timePickerDialogThemeID = TimePickerDialog.THEME_HOLO_LIGHT;
        }

        // The title is appended to the layout headline as "headline - title", and only when it is
        // not empty.
        if (titel != null && titel.length() > 0) {
            TextView title = (TextView)findViewById(R.id.tv_online_time_time_headline);
            if (title != null && title.getText() != null) {
                title.setText(title.getText().toString() + " - " + titel);
            }
        }

        onTimeOneOnImageButton = (ImageButton) findViewById(R.id.ib_online_time_time_one_from_date_picker);
        if (onTimeOneOnImageButton != null) {
            onTimeOneOnImageButton.setOnClickListener(this);
        }
        onTimeOneOffImageButton = (ImageButton) findViewById(R.id.ib_online_time_time_one_to_date_picker);
        if (onTimeOneOffImageButton != null) {
            onTimeOneOffImageButton.setOnClickListener(this);
        }
        onTimeTwoOnImageButton = (ImageButton) findViewById(R.id.ib_online_time_time_two_from_date_picker);
        if (onTimeTwoOnImageButton != null) {
            onTimeTwoOnImageButton.setOnClickListener(this);
        }
        onTimeTwoOffImageButton = (ImageButton) findViewById(R.id.ib_online_time_time_two_to_date_picker);
        if (onTimeTwoOffImageButton != null) {
            onTimeTwoOffImageButton.setOnClickListener(this);
        }
        onlineTimeLabelOne = (TextView) findViewById(R.id.tv_online_time_time_one_on_label);
        if (onlineTimeLabelOne != null) {
            onlineTimeLabelOne.setOnClickListener(this);
        }
        onlineTimeLableTwo = (TextView) findViewById(R.id.tv_online_time_time_two_on_label);
        if (onlineTimeLableTwo != null) {
            onlineTimeLableTwo.setOnClickListener(this);
        }
        onTimeOneOnEditText = (EditText) findViewById(R.id.et_online_time_time_one_on);
        onTimeOneOffEditText = (EditText) findViewById(R.id.et_online_time_time_one_off);
        onTimeTwoOnEditText = (EditText) findViewById(R.id.et_online_time_time_two_on);
        onTimeTwoOffEditText = (EditText) findViewById(R.id.et_online_time_time_two_off);
        sendingModeOneSpinner = (Spinner) findViewById(R.id.sp_online_time_modus_one);
        // The drop-down layout can only be set when the layout supplies an ArrayAdapter.
        if (sendingModeOneSpinner != null && sendingModeOneSpinner.getAdapter() instanceof ArrayAdapter) {
            ((ArrayAdapter) sendingModeOneSpinner.getAdapter()).setDropDownViewResource(R.layout.spinner_drop_down_list);
        }
        sendingModeTwoSpinner = (Spinner) findViewById(R.id.sp_online_time_modus_two);
        if (sendingModeTwoSpinner != null && sendingModeTwoSpinner.getAdapter() instanceof ArrayAdapter) {
            ((ArrayAdapter) sendingModeTwoSpinner.getAdapter()).setDropDownViewResource(R.layout.spinner_drop_down_list);
        }

        acceptButton = (Button) findViewById(R.id.bt_online_time_accept);
        if (acceptButton != null) {
            acceptButton.setOnClickListener(this);
        }
        cancelButton = (Button) findViewById(R.id.bt_online_time_cancel);
        if (cancelButton != null) {
            cancelButton.setOnClickListener(this);
        }

        resetTimeButton = (Button) findViewById(R.id.bt_online_time_reset_online_time_two);
        if (resetTimeButton != null) {
            resetTimeButton.setOnClickListener(this);
        }

        // Must run after the edit texts and spinners are looked up, because it fills them.
        setOnlineTimes(azDayTimes);

        timeSlotViewFlipper = (ViewFlipper) findViewById(R.id.vf_online_time_time_slots);
        if (timeSlotViewFlipper != null) {
            timeSlotOneRadioButton = (RadioButton) findViewById(R.id.rb_online_time_time_slot_one);
            if (timeSlotOneRadioButton != null) {
                timeSlotOneRadioButton.setOnClickListener(this);
                // Slot one is shown first, but only when its radio button exists.
                timeSlotOneRadioButton.setChecked(true);
                timeSlotViewFlipper.setDisplayedChild(TIME_SLOT_ONE);
            }
            timeSlotTwoRadioButton = (RadioButton) findViewById(R.id.rb_online_time_time_slot_two);
            if (timeSlotTwoRadioButton != null) {
                timeSlotTwoRadioButton.setOnClickListener(this);
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (timeSlotOneRadioButton != null && timeSlotOneRadioButton.getId() == view.getId())
            setViewFlipperState(TIME_SLOT_ONE);

        if (timeSlotTwoRadioButton != null && timeSlotTwoRadioButton.getId() == view.getId())
            setViewFlipperState(TIME_SLOT_TWO);

        if (view.getId() == acceptButton.getId()) {
            int onTimeOneOn      = getTimeFromEditText(onTimeOneOnEditText);
            int onTimeOneOff     = getTimeFromEditText(onTimeOneOffEditText);
            int onTimeTwoOn      = getTimeFromEditText(onTimeTwoOnEditText);
            int onTimeTwoOff     = getTimeFromEditText(onTimeTwoOffEditText);

            AzDayTimes calculatedValues;
            // Mode 1 is the default when a spinner is missing, matching index 1, which reset and
            // an empty day time select.
            int operatingModeOne = 1;
            int operatingModeTwo = 1;
            String[] operatingModes = getContext().getResources().getStringArray(R.array.measurement_modes);    //For comparison of spinner entries
            // map the selected spinner entry to the operating mode of the logger
            if (sendingModeOneSpinner != null) {
                String mode = sendingModeOneSpinner.getSelectedItem().toString();
                operatingModeOne = 1;
                if (mode.equals(operatingModes[0])) {
                    operatingModeOne = 0;
                }
                if (mode.equals(operatingModes[1])) {
                    operatingModeOne = 1;
                }
                if (mode.equals(operatingModes[2])) {
                    operatingModeOne = 7;
                }
                if (mode.equals(operatingModes[3])) {
                    operatingModeOne = 8;
                }
                if (mode.equals(operatingModes[4])) {
                    operatingModeOne = 10;
                }
                if (mode.equals(operatingModes[5])) {
                    operatingModeOne = 11;
                }
                if (mode.equals(operatingModes[6])) {
                    operatingModeOne = 2;
                }
                if (mode.equals(operatingModes[7])) {
                    operatingModeOne = 3;
                }
                if (mode.equals(operatingModes[8])) {
                    operatingModeOne = 4;
                }
                if (mode.equals(operatingModes[9])) {
                    operatingModeOne = 5;
                }
                if (mode.equals(operatingModes[10])) {
                    operatingModeOne = 6;
                }
            }
            if (sendingModeTwoSpinner != null) {
                // Same table as for slot one. For example, the entry at index 2 yields mode 7, and
                // setOnlineTimes maps mode 7 back to index 2.
                String mode = sendingModeTwoSpinner.getSelectedItem().toString();
                operatingModeTwo = 1;
                if (mode.equals(operatingModes[0])) {
                    operatingModeTwo = 0;
                }
                if (mode.equals(operatingModes[1])) {
                    operatingModeTwo = 1;
                }
                if (mode.equals(operatingModes[2])) {
                    operatingModeTwo = 7;
                }
                if (mode.equals(operatingModes[3])) {
                    operatingModeTwo = 8;
                }
                if (mode.equals(operatingModes[4])) {
                    operatingModeTwo = 10;
                }
                if (mode.equals(operatingModes[5])) {
                    operatingModeTwo = 11;
                }
                if (mode.equals(operatingModes[6])) {
                    operatingModeTwo = 2;
                }
                if (mode.equals(operatingModes[7])) {
                    operatingModeTwo = 3;
                }
                if (mode.equals(operatingModes[8])) {
                    operatingModeTwo = 4;
                }
                if (mode.equals(operatingModes[9])) {
                    operatingModeTwo = 5;
                }
                if (mode.equals(operatingModes[10])) {
                    operatingModeTwo = 6;
                }
            }

            // Handle empty editText views (no time set)
            if (onTimeOneOn > -1 && onTimeOneOff > -1 && onTimeTwoOn > -1 && onTimeTwoOff > -1) {   // all day time setting should be used
                // Comparisons are strict: equal on and off times are invalid, and slots that touch
                // (off one == on two) count as overlapping.
                if (onTimeOneOn < onTimeOneOff  &&  // no joined time -> ON-timeOne first in period
                    onTimeTwoOn < onTimeTwoOff) {   // no joined time -> ON-timeTwo second in period
                    if (onTimeOneOff < onTimeTwoOn) {    // normal ON time
                        // AzDayTimes takes start plus duration, not start plus end. For example,
                        // 08:00–10:00 becomes 480 and 120.
                        calculatedValues = new AzDayTimes(true, weekDay, onTimeOneOn, onTimeOneOff - onTimeOneOn,
                                                                            onTimeTwoOn, onTimeTwoOff - onTimeTwoOn, operatingModeOne, operatingModeTwo);
                    } else if (onTimeTwoOff < onTimeOneOn) {     // ON time is second part of the period
                        // Slot two lies earlier in the day, so it is passed first and the modes
                        // are swapped with it. The earlier slot always takes the first position.
                        calculatedValues = new AzDayTimes(true, weekDay, onTimeTwoOn, onTimeTwoOff - onTimeTwoOn,
                                                                            onTimeOneOn, onTimeOneOff - onTimeOneOn, operatingModeTwo, operatingModeOne);
                    } else {                                             // overlapping times -> not valid
                        // The flag is false, but the entered values are still passed on, so the
                        // listener sees what was typed.
                        calculatedValues = new AzDayTimes(false, weekDay, onTimeOneOn, onTimeOneOff - onTimeOneOn,
                                                                             onTimeTwoOn, onTimeTwoOff - onTimeTwoOn, operatingModeOne, operatingModeTwo);
                    }
                } else {    // at least one on time is not before its off time -> not valid
                    calculatedValues = new AzDayTimes(false, weekDay, onTimeOneOn, onTimeOneOff - onTimeOneOn,
                            onTimeTwoOn, onTimeTwoOff - onTimeTwoOn, operatingModeOne, operatingModeTwo);
                }

            } else { // at least one ON time is not set -> time parameters of the other time should be taken over
                if (onTimeOneOn > -1 && onTimeOneOff > -1) {   // time one is set-> overwrite time parameters of time two
                    if (onTimeOneOn < onTimeOneOff) { // valid time one: on time is smaller than off time
                        // Only slot one is set, so slot two is sent as start 0 and duration 0.
                        calculatedValues = new AzDayTimes(true, weekDay, onTimeOneOn, onTimeOneOff - onTimeOneOn, 0, 0, operatingModeOne, operatingModeTwo);
                    } else {
                        calculatedValues = new AzDayTimes(false, weekDay, onTimeOneOn, onTimeOneOff - onTimeOneOn, 0, 0, operatingModeOne, operatingModeTwo);
                    }
                } else {
                    if (onTimeTwoOn > -1 && onTimeTwoOff > -1) {   // time two is set -> should be the one valid time in calculatedValues
                        if (onTimeTwoOn < onTimeTwoOff) { // valid time two: on time is smaller than off time
                            // Only slot two is set, so it moves into the first position, and its
                            // mode moves with it.
                            calculatedValues = new AzDayTimes(true, weekDay, onTimeTwoOn, onTimeTwoOff - onTimeTwoOn, 0, 0, operatingModeTwo, operatingModeOne);
                        } else {
                            calculatedValues = new AzDayTimes(false, weekDay, onTimeTwoOn, onTimeTwoOff - onTimeTwoOn, 0, 0, operatingModeTwo, operatingModeOne);
                        }
                    } else {
                        // Nothing is set, so all times are 0 and the result is marked invalid.
                        calculatedValues = new AzDayTimes(false, weekDay, 0, 0, 0, 0, operatingModeOne, operatingModeTwo);        // no ON time is set
                    }
                }
            }

            // The listener is optional. The dialog closes whether or not anyone is notified.
            if (onDayTimeChangeEventListener != null) {
                onDayTimeChangeEventListener.onDayTimeChangedEvent(calculatedValues);
            }

            dismiss();
        }
        if (view.getId() == cancelButton.getId()) {
            cancel();
        }

        // Passing 0 clears each field, because setTimeToEditText treats 0 as "not set". Index 1
        // selects mode 1.
        if (resetTimeButton != null && view.getId() == resetTimeButton.getId()) {
            setTimeToEditText(onTimeOneOnEditText, 0);
            setTimeToEditText(onTimeOneOffEditText, 0);
            setTimeToEditText(onTimeTwoOnEditText, 0);
            setTimeToEditText(onTimeTwoOffEditText, 0);
            if (sendingModeOneSpinner != null) {
                sendingModeOneSpinner.setSelection(1);
            }
            if (sendingModeTwoSpinner != null) {
                sendingModeTwoSpinner.setSelection(1);
            }
        }

        if (onTimeOneOnImageButton != null && view.getId() == onTimeOneOnImageButton.getId()) {
            showDateTimePicker(onTimeOneOnEditText, onTimeOneOnImageButton.getId());
        }
        if (onTimeOneOffImageButton != null && view.getId() == onTimeOneOffImageButton.getId()) {
            showDateTimePicker(onTimeOneOffEditText, onTimeOneOffImageButton.getId());
        }
        if (onTimeTwoOnImageButton != null && view.getId() == onTimeTwoOnImageButton.getId()) {
            showDateTimePicker(onTimeTwoOnEditText, onTimeTwoOnImageButton.getId());
        }
        if (onTimeTwoOffImageButton != null && view.getId() == onTimeTwoOffImageButton.getId()) {
            showDateTimePicker(onTimeTwoOffEditText, onTimeTwoOffImageButton.getId());
        }
        // Clicking a slot label asks for confirmation before overwriting the other slot with this
        // slot's times and mode.
        if (onlineTimeLabelOne != null && view.getId() == onlineTimeLabelOne.getId()) {     // Hint on possibility to copy the first time slot to the second time slot
            Context context = getContext();
            // "%1$d" is replaced as literal text, not through String.format, with the number of
            // the slot being overwritten.
            SweetAlertDialogFactory.showYesNoDialog(context, "", Utility.getStringValue(context, R.string.logger_settings_online_time_copy_time).replace("%1$d", "2"),
                                                    Utility.getStringValue(getContext(), R.string.button_yes), Utility.getStringValue(getContext(), R.string.button_no), new SweetAlertDialogFactory.OnYesNoClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog, int which) {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        // An empty source field reads as -25 and clears the target, so an empty
                        // slot is copied as empty.
                        copyOnlineTime(onTimeOneOnEditText, onTimeTwoOnEditText);
                        copyOnlineTime(onTimeOneOffEditText, onTimeTwoOffEditText);
                        copySpinnerSelection(sendingModeOneSpinner, sendingModeTwoSpinner);
                    }
                }
            });
        }
        if (onlineTimeLableTwo != null && view.getId() == onlineTimeLableTwo.getId()) {     // Hint on possibility to copy the second time slot to the first one
            Context context = getContext();
            SweetAlertDialogFactory.showYesNoDialog(context, "", Utility.getStringValue(context, R.string.logger_settings_online_time_copy_time).replace("%1$d", "1"),
                                                    Utility.getStringValue(getContext(), R.string.button_yes), Utility.getStringValue(getContext(), R.string.button_no), new SweetAlertDialogFactory.OnYesNoClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog, int which) {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        copyOnlineTime(onTimeTwoOnEditText, onTimeOneOnEditText);
                        copyOnlineTime(onTimeTwoOffEditText, onTimeOneOffEditText);
                        copySpinnerSelection(sendingModeTwoSpinner, sendingModeOneSpinner);
                    }
                }
            });
        }
    }

    @Override
    public void onTimeSet(TimePicker timePicker, int hour, int minute) {
        // activeTimeDialogID holds the id of the image button that opened the picker, which routes
        // the picked time to the matching field. The view ids must be distinct.
        if (activeTimeDialogID == onTimeOneOnImageButton.getId()) {
            setTimeToEditText(onTimeOneOnEditText, hour, minute);
            // Colours are re-evaluated after every picked time, because a change to one field can
            // make either slot valid or invalid.
            checkDateSpan(onTimeOneOnEditText, onTimeOneOffEditText, onTimeTwoOnEditText, onTimeTwoOffEditText);
        }
        if (activeTimeDialogID == onTimeOneOffImageButton.getId()) {
            setTimeToEditText(onTimeOneOffEditText, hour, minute);
            checkDateSpan(onTimeOneOnEditText, onTimeOneOffEditText, onTimeTwoOnEditText, onTimeTwoOffEditText);
        }
        if (activeTimeDialogID == onTimeTwoOnImageButton.getId()) {
            setTimeToEditText(onTimeTwoOnEditText, hour, minute);
            checkDateSpan(onTimeOneOnEditText, onTimeOneOffEditText, onTimeTwoOnEditText, onTimeTwoOffEditText);
        }
        if (activeTimeDialogID == onTimeTwoOffImageButton.getId()) {
            setTimeToEditText(onTimeTwoOffEditText, hour, minute);
            checkDateSpan(onTimeOneOnEditText, onTimeOneOffEditText, onTimeTwoOnEditText, onTimeTwoOffEditText);
        }
    }

    /**
     * Shows the online times and selects the operating modes of both time slots in the spinners.
     *
     * @param azDayTimes day parameters with online times and operating mode to be shown
     */
    private void setOnlineTimes(AzDayTimes azDayTimes) {
        if (azDayTimes != null) {
            int onTimeOneOn  = azDayTimes.getOnTimeOneON();
            // Off times are rebuilt as start plus duration. For example, on 480 with duration 120
            // gives 600, shown as 10:00.
            int onTimeOneOff = onTimeOneOn + azDayTimes.getOnTimeOneDuration();
            int onTimeTwoOn  = azDayTimes.getOnTimeTwoON();
            int onTimeTwoOff = onTimeTwoOn + azDayTimes.getOnTimeTwoDuration();
            setTimeToEditText(onTimeOneOnEditText, onTimeOneOn);
            setTimeToEditText(onTimeTwoOnEditText, onTimeTwoOn);
            setTimeToEditText(onTimeOneOffEditText, onTimeOneOff);
            setTimeToEditText(onTimeTwoOffEditText, onTimeTwoOff);
            // This runs after all four fields are filled, so the colouring sees the complete pair
            // of slots.
            checkDateSpan(onTimeOneOnEditText, onTimeOneOffEditText, onTimeTwoOnEditText, onTimeTwoOffEditText);

            // map the operating mode to the spinner entry
            if (sendingModeOneSpinner != null) {
                // Inverse of the table in onClick. A mode not listed here, such as 9, leaves the
                // spinner's current selection unchanged.
                switch (azDayTimes.getOperatingModeOne()) {
                    case 0:
                        sendingModeOneSpinner.setSelection(0);
                        break;
                    case 1:
                        sendingModeOneSpinner.setSelection(1);
                        break;
                    case 2:
                        sendingModeOneSpinner.setSelection(6);
                        break;
                    case 3:
                        sendingModeOneSpinner.setSelection(7);
                        break;
                    case 4:
                        sendingModeOneSpinner.setSelection(8);
                        break;
                    case 5:
                        sendingModeOneSpinner.setSelection(9);
                        break;
                    case 6:
                        sendingModeOneSpinner.setSelection(10);
                        break;
                    case 7:
                        sendingModeOneSpinner.setSelection(2);
                        break;
                    case 8:
                        sendingModeOneSpinner.setSelection(3);
                        break;
                    case 10:
                        sendingModeOneSpinner.setSelection(4);
                        break;
                    case 11:
                        sendingModeOneSpinner.setSelection(5);
                        break;
                    default:
                        break;
                }
            }
            if (sendingModeTwoSpinner != null) {
                switch (azDayTimes.getOperatingModeTwo()) {
                    case 0:
                        sendingModeTwoSpinner.setSelection(0);
                        break;
                    case 1:
                        sendingModeTwoSpinner.setSelection(1);
                        break;
                    case 2:
                        sendingModeTwoSpinner.setSelection(6);
                        break;
                    case 3:
                        sendingModeTwoSpinner.setSelection(7);
                        break;
                    case 4:
                        sendingModeTwoSpinner.setSelection(8);
                        break;
                    case 5:
                        sendingModeTwoSpinner.setSelection(9);
                        break;
                    case 6:
                        sendingModeTwoSpinner.setSelection(10);
                        break;
                    case 7:
                        sendingModeTwoSpinner.setSelection(2);
                        break;
                    case 8:
                        sendingModeTwoSpinner.setSelection(3);
                        break;
                    case 10:
                        sendingModeTwoSpinner.setSelection(4);
                        break;
                    case 11:
                        sendingModeTwoSpinner.setSelection(5);
                        break;
                    default:
                        break;
                }
            }

        } else {
            // With no day time, all fields are empty and both spinners show index 1, the same
            // state the reset button produces.
            onTimeOneOnEditText.setText("");
            onTimeOneOffEditText.setText("");
            onTimeTwoOnEditText.setText("");
            onTimeTwoOffEditText.setText("");
            if (sendingModeOneSpinner != null) {
                sendingModeOneSpinner.setSelection(1);
            }
            if (sendingModeTwoSpinner != null) {
                sendingModeTwoSpinner.setSelection(1);
            }
        }
    }


    /**
     * Copies the time value shown in one editText field to the other one.
     *
     * @param editTextSrc  EditText with the time to be copied
     * @param editTextCopy EditText that receives the time
     */
    private void copyOnlineTime(EditText editTextSrc, EditText editTextCopy) {
        if (editTextSrc != null && editTextCopy != null) {
            setTimeToEditText(editTextCopy, getTimeFromEditText(editTextSrc));
        }
    }

    /**
     * Copies the selected item of one spinner to the other one
     *
     * @param spinnerSrc  Spinner whose selection is copied
     * @param spinnerCopy Spinner that receives the selection
     */
    private void copySpinnerSelection(Spinner spinnerSrc, Spinner spinnerCopy) {
        if (spinnerSrc != null && spinnerCopy != null) {
            spinnerCopy.setSelection(spinnerSrc.getSelectedItemPosition());
        }
    }

    /**
     * Sets the time in the edit field depending of the selected hours and minutes.
     *
     * @param editTextSrc The EditText field of the time value to be set.
     * @param hour        The hour of the day.
     * @param minute      The minute of the hour.
     */
    private void setTimeToEditText(EditText editTextSrc, int hour, int minute) {
        if (editTextSrc != null) {
            // Only the hour and minute are set on the current date. The rest of the calendar is
            // left as is, and only the formatted time is shown.
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, hour);
            calendar.set(Calendar.MINUTE, minute);
            editTextSrc.setText(DateUtils.getInstance().formatTime(calendar.getTimeInMillis()));
        }
    }

    /**
     * Sets the time in the edit field depending of the given minute of the day.
     *
     * @param editTextSrc The EditText field of the time value to be set.
     * @param onlineTime Shows the minute of the day, 0 means empty field (time not set)
     */
    private void setTimeToEditText(EditText editTextSrc, int onlineTime) {
        // 0 is the "not set" marker, so midnight (0) and the -25 empty marker both produce an
        // empty field. For example, 450 gives hour 7 and minute 30, shown as 07:30.
        if (onlineTime > 0) {
            int hour = onlineTime / 60;
            int minute = onlineTime - (hour * 60);
            setTimeToEditText(editTextSrc, hour, minute);
        } else {
            if (editTextSrc != null) {
                editTextSrc.setText("");    // empty edit field if time was not set
            }
        }

    }

    /**
     * Colors text black of the Edit texts when the time slots are valid and red for the invalid ones
     *
     * @param timeSlotOneStartEditText Time slot one, first time
     * @param timeSlotOneStopEditText Time slot one, second time
     * @param timeSlotTwoStartEditText Time slot two, first time
     * @param timeSlotTwoStopEditText Time slot two, second time
     */
    private void checkDateSpan(EditText timeSlotOneStartEditText, EditText timeSlotOneStopEditText, EditText timeSlotTwoStartEditText, EditText timeSlotTwoStopEditText) {
        if (timeSlotOneStartEditText != null && timeSlotOneStopEditText != null && timeSlotTwoStartEditText != null && timeSlotTwoStopEditText != null) {
            int onTimeOneOn  = getTimeFromEditText(timeSlotOneStartEditText);
            int onTimeOneOff = getTimeFromEditText(timeSlotOneStopEditText);
            int onTimeTwoOn  = getTimeFromEditText(timeSlotTwoStartEditText);
            int onTimeTwoOff = getTimeFromEditText(timeSlotTwoStopEditText);

            int colorRed   = ContextCompat.getColor(getContext(), R.color.Red);
            int colorBlack = ContextCompat.getColor(getContext(), R.color.Black);

            timeSlotOneStartEditText.setTextColor(colorRed);
            timeSlotOneStopEditText.setTextColor(colorRed);

            // Rule: both slots must satisfy on < off and must not overlap, in either order.
            // Otherwise all four fields turn red.
            if (onTimeOneOn > -1 && onTimeOneOff > -1 && onTimeTwoOn > -1 && onTimeTwoOff > -1) {   // -> all time values are set -> check values
                if (onTimeOneOn < onTimeOneOff  &&  onTimeTwoOn < onTimeTwoOff) {                   //check that on times are small than off times
                    if (onTimeOneOff < onTimeTwoOn  ||  onTimeTwoOff < onTimeOneOn) {               //check that no on time overlap the other one
                        timeSlotOneStartEditText.setTextColor(colorBlack);                           // correct time set so the color should be black to look like normal text
                        timeSlotOneStopEditText.setTextColor(colorBlack);
                        timeSlotTwoStartEditText.setTextColor(colorBlack);
                        timeSlotTwoStopEditText.setTextColor(colorBlack);
                        return;
                    }
                }
                timeSlotOneStartEditText.setTextColor(colorRed);                                      // one of the checks above fails -> error, show time slot in red
                timeSlotOneStopEditText.setTextColor(colorRed);
                timeSlotTwoStartEditText.setTextColor(colorRed);
                timeSlotTwoStopEditText.setTextColor(colorRed);
            } else if (onTimeOneOn > -1 && onTimeOneOff > -1) {
                timeSlotTwoStartEditText.setTextColor(colorRed);
                timeSlotTwoStopEditText.setTextColor(colorRed);
                if (onTimeOneOn < onTimeOneOff) {                                                   // check that on times are small than off times
                    timeSlotOneStartEditText.setTextColor(colorBlack);
                    timeSlotOneStopEditText.setTextColor(colorBlack);
                } else {
                    timeSlotOneStartEditText.setTextColor(colorRed);                                  // error, show time slot in red
                    timeSlotOneStopEditText.setTextColor(colorRed);
                }
            } else if (onTimeTwoOn > -1 && onTimeTwoOff > -1) {
                timeSlotOneStartEditText.setTextColor(colorRed);
                timeSlotOneStopEditText.setTextColor(colorRed);
                if (onTimeTwoOn < onTimeTwoOff) {                                                   //check that on times are small than off times
                    timeSlotTwoStartEditText.setTextColor(colorBlack);
                    timeSlotTwoStopEditText.setTextColor(colorBlack);
                } else {
                    timeSlotTwoStartEditText.setTextColor(colorRed);                                  // error, show time slot in red
                    timeSlotTwoStopEditText.setTextColor(colorRed);
                }
            } else {
                timeSlotOneStartEditText.setTextColor(colorRed);
                timeSlotOneStopEditText.setTextColor(colorRed);
                timeSlotTwoStartEditText.setTextColor(colorRed);
                timeSlotTwoStopEditText.setTextColor(colorRed);
            }
        }
    }

    /**
     * Returns minute of the day as integer
     *
     * @param onTime EditText field that containing the time string
     * @return return Time as minute of the day, -25 if edit field is empty (time not set)
     */
    private int getTimeFromEditText(EditText onTime) {
        if (onTime != null) {
            // An empty string is the only value that counts as "not set". Any other text goes to
            // DateUtils.parseTime.
            String onTimeString = onTime.getText().toString();
            if (!onTimeString.equalsIgnoreCase("")) {
                long time = DateUtils.getInstance().parseTime(onTimeString);
                // Milliseconds are divided by 60000, and the callers use the quotient as a minute
                // of the day, splitting it by 60 into hour and minute.
                return (int) (time / 60000);
            }
        }
        // -25 marks an empty or missing field. Callers test for it with "> -1" or "<= 0".
        return -25;
    }

    /**
     * Shows the time picker dialog for selecting the time.
     *
     * @param editText           The EditText field containing the current time.
     * @param imagebuttonClicked The id of the {@link android.widget.ImageButton} that has been clicked.
     */
    private void showDateTimePicker(EditText editText, int imagebuttonClicked) {
        int onlineTime = getTimeFromEditText(editText);
        Context context       = getContext();
        boolean is24HourFormat = DateFormat.is24HourFormat(context);
        // "<= 0" covers both an empty field (-25) and 00:00 (0), so in either case the picker
        // opens at the current time.
        if (onlineTime <= 0) {                      // Show current time if time is not set
            Calendar calendar = Calendar.getInstance();
            // The id is stored before the picker is shown, because onTimeSet reads it to know
            // which field to fill.
            activeTimeDialogID = imagebuttonClicked;
            TimePickerDialog timePickerDialog = new TimePickerDialog(getContext(), timePickerDialogThemeID, this, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), is24HourFormat);
            timePickerDialog.show();
        } else {
            activeTimeDialogID = imagebuttonClicked;
            // For example, 615 minutes gives hour 10 and minute 15 as the picker's start values.
            int hour = onlineTime / 60;
            int minute = onlineTime - (hour * 60);
            TimePickerDialog timePickerDialog = new TimePickerDialog(getContext(), timePickerDialogThemeID, this, hour, minute, is24HourFormat);
            timePickerDialog.show();
        }
    }

    /**
     * Sets the week day
     *
     * @param iWeekDay The week day, only values from 1 to 7 are taken over.
     */
    private void setWeekDay(int iWeekDay) {
        // Values outside 1..7 are ignored, and weekDay keeps its default of 0.
        if (iWeekDay > 0 && iWeekDay < 8) {
            weekDay = iWeekDay;
        }
    }

    /**
     * Sets the view flipper state for displaying the correct time slot.
     *
     * @param state The state of the view flipper.
     */
    private void setViewFlipperState(int state) {
        // The radio buttons are checked by hand, and the flipper child index equals the slot
        // constant (0 or 1). Any other state is ignored.
        if (state == TIME_SLOT_ONE) {
            timeSlotOneRadioButton.setChecked(true);
            timeSlotTwoRadioButton.setChecked(false);
            timeSlotViewFlipper.setDisplayedChild(TIME_SLOT_ONE);
        } else if (state == TIME_SLOT_TWO) {
            timeSlotOneRadioButton.setChecked(false);
            timeSlotTwoRadioButton.setChecked(true);
            timeSlotViewFlipper.setDisplayedChild(TIME_SLOT_TWO);
        }
    }

}
