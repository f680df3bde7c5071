package de.zalderen.aza_oad.view.dialog;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import de.zalderen.aza_oad.R;
import de.zalderen.aza_oad.model.db.OnFilterStateChangedEventListener;
import de.zalderen.aza_oad.view.table.Filter.DataTableFilterAplificationState;
import de.zalderen.aza_oad.view.table.Filter.DataTableFilterInterface;
import de.zalderen.aza_oad.view.table.Filter.DataTableFilterLeakState;
import de.zalderen.aza_oad.view.table.Filter.DataTableFilterReciveDate;
import de.zalderen.aza_oad.view.table.Filter.DataTableFilterSerialNumber;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Modal dialog for editing up to four table filters (leak state, serial number, receive date,
 * amplification). It can only be closed by its apply or reset button. The result goes to the
 * listener as change type 10 (apply) or 20 (reset).
 */
public class FilterSettingsDialog extends Dialog implements View.OnClickListener, DatePickerDialog.OnDateSetListener {

    // The event listener that will receive the event of
    // change to a filter.
    private final OnFilterStateChangedEventListener onFilterStateChangedEventListener;

    // All the view references.
    private final Button applayFilters;
    private final Button resetFilters;

    private final TextView leakStateTextView;
    private final CheckBox leakStateNoLeakCheckBox;
    private final ImageView leakStaetNoLeakImageView;
    private final CheckBox leakStatePossipleLeakCheckBox;
    private final ImageView leakStatePossipleLeakImageView;
    private final CheckBox leakStateLeakCheckBox;
    private final ImageView leakStateLeakImageView;

    private final TextView serialNumberTextView;
    private final EditText serialNumberEditText;
    private final CheckBox serialNumberCheckBox;

    private final TextView reciveTimeTextView;
    private final EditText reciveTimeEditText;
    private final ImageButton reciveDateImageButton;
    private final TextView reciveTimeTextView2;
    private final Spinner reciveTimeSpinner;

    private final TextView amplificationTextView;
    private final RadioButton amplificationLowRadioButton;
    private final RadioButton amplificationHighRadioButton;

    private final CheckBox activateLeakStateCheckBox;
    private final CheckBox activateSerialNumberCheckBox;
    private final CheckBox activateReciveTimeCheckBox;
    private final CheckBox activateAmplificationCheckBox;

    /**
     * The default constructor, in it the dialog is initialized and
     * all view references are created.
     * @param context The Context in which the dialog is called.
     * @param onFilterStateChangedEventListener The event listener that receives the event, if a value of the
     *                                          filter was changed.
     */
    public FilterSettingsDialog(Context context, OnFilterStateChangedEventListener onFilterStateChangedEventListener) {
        super(context);
        // 1 is the platform's Window.FEATURE_NO_TITLE. It must be requested before setContentView,
        // because window features cannot be changed once content has been added.
        requestWindowFeature(1);
        setContentView(R.layout.activity_filter_settings);
        // The back key and outside touches do not close the dialog, so the listener is only
        // notified through the apply or reset button.
        setCancelable(false);
        if (getWindow() != null) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }

        // The event listener
        this.onFilterStateChangedEventListener = onFilterStateChangedEventListener;

        // The form actions
        applayFilters = findViewById(R.id.bt_filter_settings_use);
        if (applayFilters != null) {
            applayFilters.setOnClickListener(this);
            // Apply stays disabled until at least one filter section is activated. The
            // enable*Views methods keep this state up to date.
            applayFilters.setEnabled(false);
        }
        resetFilters = findViewById(R.id.bt_filter_settings_clear);
        if (resetFilters != null) {
            resetFilters.setOnClickListener(this);
        }

        // The filter options
        leakStateTextView = findViewById(R.id.tv_filter_settings_leak_state);
        leakStateNoLeakCheckBox = findViewById(R.id.cb_filter_settings_no_leak);
        leakStaetNoLeakImageView = findViewById(R.id.iv_filter_settings_no_leak);
        leakStatePossipleLeakCheckBox = findViewById(R.id.cb_filter_settings_possible_leak);
        leakStatePossipleLeakImageView = findViewById(R.id.iv_filter_settings_possible_leak);
        leakStateLeakCheckBox = findViewById(R.id.cb_filter_settings_leak);
        leakStateLeakImageView = findViewById(R.id.iv_filter_settings_leak);

        serialNumberTextView = findViewById(R.id.tv_filter_settings_serialnumber);
        serialNumberEditText = findViewById(R.id.et_filter_settings_serialnumber);
        serialNumberCheckBox = findViewById(R.id.cb_filter_settings_serialnumber);

        reciveTimeTextView = findViewById(R.id.tv_filter_settings_recive_time);
        reciveTimeEditText = findViewById(R.id.et_filter_settings_recive_time);
        reciveDateImageButton = findViewById(R.id.ib_filter_settings_recive_time);
        if (reciveDateImageButton != null) reciveDateImageButton.setOnClickListener(this);
        reciveTimeTextView2 = findViewById(R.id.tv_filter_settings_recive_time_two);
        reciveTimeSpinner = findViewById(R.id.sp_filter_settings_recive_time);

        amplificationTextView = findViewById(R.id.tv_filter_settings_amplification);
        amplificationLowRadioButton = findViewById(R.id.rb_filter_settings_amplification_low);
        amplificationHighRadioButton = findViewById(R.id.rb_filter_settings_amplification_high);

        // The activation options
        activateLeakStateCheckBox = findViewById(R.id.cb_filter_settings_leak_filter_aktive);
        if (activateLeakStateCheckBox != null) {
            activateLeakStateCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    enableLeakStateViews (b);
                }
            });
        }
        activateSerialNumberCheckBox = findViewById(R.id.cb_filter_settings_serialnumber_aktive);
        if (activateSerialNumberCheckBox != null) {
            activateSerialNumberCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    enableSerialNumberViews (b);
                }
            });
        }
        activateReciveTimeCheckBox = findViewById(R.id.cb_filter_settings_recive_time_active);
        if (activateReciveTimeCheckBox != null) {
            activateReciveTimeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    enableReciveTimeViews (b);
                }
            });
        }
        activateAmplificationCheckBox = findViewById(R.id.cb_filter_settings_amplification_active);
        if (activateAmplificationCheckBox != null) {
            activateAmplificationCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    enableAmplificationViews (b);
                }
            });
        }

        // Deaktivate all filters
        enableLeakStateViews(false);
        enableSerialNumberViews(false);
        enableReciveTimeViews(false);
        enableAmplificationViews(false);

        // If a filter is already set, we must then set
        // the view elements of the filter to the correct values.
        if (onFilterStateChangedEventListener != null) {
            // This runs after every section has been disabled, so only the sections found in the
            // current filter list end up active again.
            checkSetedDataTableFilter(onFilterStateChangedEventListener.getFilterList());
        }
    }

    /**
     * This method is called when the dialog is created.
     * It checks if there are still filters set and, if so,
     * sets their settings in the view elements and activates
     * these view elements.
     * @param setedFilterArrayList The filters that are currently set, or null.
     */
    private void checkSetedDataTableFilter(ArrayList<DataTableFilterInterface> setedFilterArrayList) {
        if (setedFilterArrayList != null) {
            for (DataTableFilterInterface dataTableFilter : setedFilterArrayList) {

                // Filter types: 10 = serial number, 20 = leak state,
                // 30 = recive date, 40 = amplification.
                switch (dataTableFilter.getFilterType()) {
                    // Each cast relies on the type code matching the filter class; a mismatch
                    // throws ClassCastException. If a type appears twice, the later entry
                    // overwrites the view values of the earlier one.
                    case 10:
                        // The order matters. Enabling a section, and checking its activation box
                        // (whose listener enables it again), clears the text fields. The stored
                        // values must therefore be written last, or they would be wiped.
                        enableSerialNumberViews(true);
                        activateSerialNumberCheckBox.setChecked(true);
                        setSerialNumberViewValues((DataTableFilterSerialNumber) dataTableFilter);
                        break;
                    case 20:
                        enableLeakStateViews(true);
                        activateLeakStateCheckBox.setChecked(true);
                        setLeakStateViewValues((DataTableFilterLeakState) dataTableFilter);
                        break;
                    case 40:
                        enableAmplificationViews(true);
                        activateAmplificationCheckBox.setChecked(true);
                        setAmplificationViewValues((DataTableFilterAplificationState) dataTableFilter);
                        break;
                    case 30:
                        enableReciveTimeViews(true);
                        activateReciveTimeCheckBox.setChecked(true);
                        setReciveTimeViewValues((DataTableFilterReciveDate) dataTableFilter);
                        break;
                }
            }
        } else {
            enableLeakStateViews(false);
            enableSerialNumberViews(false);
            enableReciveTimeViews(false);
            enableAmplificationViews(false);
        }
    }

    /**
     * Takes out of the transmitted filter the information
     * and applies these to the appropriate view elements,
     * for the filter of the leak state.
     * @param filterLeakState The filter object for this filter element.
     */
    private void setLeakStateViewValues(DataTableFilterLeakState filterLeakState) {
        if (leakStateNoLeakCheckBox != null) {
            leakStateNoLeakCheckBox.setChecked(filterLeakState.isNoLeakFiltered());
        }
        if (leakStatePossipleLeakCheckBox != null) {
            leakStatePossipleLeakCheckBox.setChecked(filterLeakState.isPossibleLeakFiltered());
        }
        if (leakStateLeakCheckBox != null) {
            leakStateLeakCheckBox.setChecked(filterLeakState.isLeakFiltered());
        }
    }

    /**
     * Takes out of the transmitted filter the information
     * and applies these to the appropriate view elements,
     * for the filter of the serial number.
     * @param filterSerialNumber The filter object for this filter element.
     */
    private void setSerialNumberViewValues(DataTableFilterSerialNumber filterSerialNumber) {
        if (serialNumberEditText != null) {
            serialNumberEditText.setText(filterSerialNumber.getOriginalValidnumberString());
        }
        if (serialNumberCheckBox != null) {
            serialNumberCheckBox.setChecked(filterSerialNumber.isInvertSerialNumberList());
        }
    }

    /**
     * Takes out of the transmitted filter the information
     * and applies these to the appropriate view elements,
     * for the filter of the recive time.
     * @param filterReciveTime The filter object for this filter element.
     */
    private void setReciveTimeViewValues(DataTableFilterReciveDate filterReciveTime) {
        if (reciveTimeEditText != null) {
            reciveTimeEditText.setText(filterReciveTime.getReciveDateAsString());
        }
        if (reciveTimeSpinner != null) {
            // The spinner item is found by its display text, so getEquilatyAsString must return
            // exactly one of the adapter's strings (for example "<=").
            ArrayAdapter<String> myAdap = (ArrayAdapter<String>) reciveTimeSpinner.getAdapter();
            int spinnerPosition = myAdap.getPosition(filterReciveTime.getEquilatyAsString());
            reciveTimeSpinner.setSelection(spinnerPosition);
        }
    }

    /**
     * Takes out of the transmitted filter the information
     * and applies these to the appropriate view elements,
     * for the filter of the amplification.
     * @param filterAmplification The filter object for this filter element.
     */
    private void setAmplificationViewValues(DataTableFilterAplificationState filterAmplification) {
        // Both buttons are set explicitly, so exactly one of low or high is checked afterwards.
        if (amplificationLowRadioButton != null && amplificationHighRadioButton != null) {
            if (filterAmplification.isAplificationLow()) {
                amplificationLowRadioButton.setChecked(true);
                amplificationHighRadioButton.setChecked(false);
            } else {
                amplificationLowRadioButton.setChecked(false);
                amplificationHighRadioButton.setChecked(true);
            }
        }
    }

    /**
     * Changes whether the view sub-elements of the leak
     * status are enabled or not.
     * @param enable true = view sub-elements enable
     *               false = view subelements not enable
     */
    private void enableLeakStateViews(boolean enable) {
        if (leakStateTextView != null) { leakStateTextView.setEnabled(enable); }
        if (leakStateNoLeakCheckBox != null) { leakStateNoLeakCheckBox.setEnabled(enable); }
        if (leakStaetNoLeakImageView != null) { leakStaetNoLeakImageView.setEnabled(enable); }
        if (leakStatePossipleLeakCheckBox != null) { leakStatePossipleLeakCheckBox.setEnabled(enable); }
        if (leakStatePossipleLeakImageView != null) { leakStatePossipleLeakImageView.setEnabled(enable); }
        if (leakStateLeakCheckBox != null) { leakStateLeakCheckBox.setEnabled(enable); }
        if (leakStateLeakImageView != null) { leakStateLeakImageView.setEnabled(enable); }

        // On disable, apply is recomputed from all activation boxes. The listener fires after the
        // box has changed, so the box just unchecked already counts as off. On enable, apply is
        // always turned on.
        if (applayFilters != null) {
            if (!enable) {
                applayFilters.setEnabled(isAnyFilterActivate());
            } else {
                applayFilters.setEnabled(true);
            }
        }
    }

    /**
     * Changes whether the view sub-elements of the serial
     * number are enabled or not.
     * @param enable true = view sub-elements enable
     *               false = view subelements not enable
     */
    private void enableSerialNumberViews(boolean enable) {
        if (serialNumberTextView != null) { serialNumberTextView.setEnabled(enable); }
        if (serialNumberEditText != null) {
            // Toggling the section in either direction clears the entered serial number and the
            // invert flag. Switching it off and on again loses the input.
            serialNumberEditText.setText("");
            serialNumberEditText.setEnabled(enable);
        }
        if (serialNumberCheckBox != null) {
            serialNumberCheckBox.setChecked(false);
            serialNumberCheckBox.setEnabled(enable);
        }

        if (applayFilters != null) {
            if (!enable) {
                applayFilters.setEnabled(isAnyFilterActivate());
            } else {
                applayFilters.setEnabled(true);
            }
        }
    }

    /**
     * Changes whether the view sub-elements of the recive
     * time are enabled or not.
     * @param enable true = view sub-elements enable
     *               false = view subelements not enable
     */
    private void enableReciveTimeViews(boolean enable) {
        if (reciveTimeEditText != null) { reciveTimeTextView.setEnabled(enable); }
        if (reciveTimeEditText != null) {
            // The date text is cleared on every toggle, like the serial number field.
            reciveTimeEditText.setText("");
            reciveTimeEditText.setEnabled(enable);
        }
        if (reciveDateImageButton != null) { reciveDateImageButton.setEnabled(enable); }
        if (reciveTimeTextView2 != null) { reciveTimeTextView2.setEnabled(enable); }
        if (reciveTimeSpinner != null) { reciveTimeSpinner.setEnabled(enable); }

        if (applayFilters != null) {
            if (!enable) {
                applayFilters.setEnabled(isAnyFilterActivate());
            } else {
                applayFilters.setEnabled(true);
            }
        }
    }

    /**
     * Changes whether the view sub-elements of the amplification
     * are enabled or not.
     * @param enable true = view sub-elements enable
     *               false = view subelements not enable
     */
    private void enableAmplificationViews(boolean enable) {
        if (amplificationTextView != null) { amplificationTextView.setEnabled(enable); }
        if (amplificationLowRadioButton != null) {
            // Enabling and disabling both reset the choice to low, so a freshly activated section
            // defaults to low amplification.
            amplificationLowRadioButton.setChecked(true);
            amplificationLowRadioButton.setEnabled(enable);
        }
        if (amplificationHighRadioButton != null) { amplificationHighRadioButton.setEnabled(enable); }

        if (applayFilters != null) {
            if (!enable) {
                applayFilters.setEnabled(isAnyFilterActivate());
            } else {
                applayFilters.setEnabled(true);
            }
        }
    }

    /**
     * This method sets the date info in a text field in the
     * locale's medium date format.
     * @param dateText The text field in which the date
     *                 is to be set.
     * @param year The year.
     * @param monthOfYear The month.
     * @param dayOfMonth The day.
     */
    private void setDateInfo(EditText dateText, int year, int monthOfYear, int dayOfMonth) {
        // The text is written in the default locale's MEDIUM date format, which is the same format
        // getDate parses. If the locale changes between writing and parsing, getDate returns null.
        if (dateText != null) {
            // A calendar instance is created.
            Calendar cal = Calendar.getInstance();
            // We add year, month and day to our calendar.
            cal.set(Calendar.YEAR, year);
            // Calendar months are zero-based, the same as DatePicker's monthOfYear, so the value
            // passes through unchanged (0 = January). The time of day keeps the current clock time
            // until onClick normalises it.
            cal.set(Calendar.MONTH, monthOfYear);
            cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            // Make format of our caledar.
            DateFormat formatter = DateFormat.getDateInstance(DateFormat.MEDIUM);
            // Set the text.
            dateText.setText(formatter.format(cal.getTime()));
        }
    }

    /**
     * Method that checks whether a filter is activated.
     * @return true = A filter is activated.
     *         false = There are currently no active filters.
     */
    private boolean isAnyFilterActivate() {
        // A view missing from the layout counts as not activated. The order of the checks does not
        // affect the result.
        if (activateLeakStateCheckBox != null && activateLeakStateCheckBox.isChecked()) {
            return true;
        }
        if (activateSerialNumberCheckBox != null && activateSerialNumberCheckBox.isChecked()) {
            return true;
        }
        if (activateReciveTimeCheckBox != null && activateReciveTimeCheckBox.isChecked()) {
            return true;
        }
        if (activateAmplificationCheckBox != null && activateAmplificationCheckBox.isChecked()) {
            return true;
        }
        return false;
    }

    /**
     * This method parses the recive date text, written in the
     * locale's medium date format, into a calendar.
     * @return The parsed date, or null if the text is empty
     *         or cannot be parsed.
     */
    public Calendar getDate() {
        // Returns null when the field is missing, empty or not parseable. onClick then adds no
        // date filter.
        if (reciveTimeEditText != null) {
            String reciveDateString = reciveTimeEditText.getText().toString();
            if (!reciveDateString.equals("")) {
                // getDateInstance is the static DateFormat method, so this is the same MEDIUM
                // default-locale format used in setDateInfo. Text restored from
                // getReciveDateAsString must also be in this format to parse.
                java.text.DateFormat df = SimpleDateFormat.getDateInstance(DateFormat.MEDIUM);
                try {
                    Calendar cal = Calendar.getInstance();
                    // DateFormat.parse(String) throws ParseException only when the start of the
                    // text cannot be parsed. Trailing text is ignored.
                    cal.setTime(df.parse(reciveDateString));
                    return cal;
                } catch (ParseException e) {
                    return null;
                }
            }
        }
        return null;
    }

    @Override
    public void onClick(View view) {

        // To apply the filters, the active filter elements
        // are read out, added to an empty filter array list
        // and forwarded to the implementing class.
        if (applayFilters != null && view.getId() == applayFilters.getId()) {
            ArrayList<DataTableFilterInterface> newFilterArrayList = new ArrayList<>();

            // Collect and add the leak values.
            if (activateLeakStateCheckBox.isChecked()) {
                boolean noLeak = leakStateNoLeakCheckBox.isChecked();
                boolean possibleLeak = leakStatePossipleLeakCheckBox.isChecked();
                boolean leak = leakStateLeakCheckBox.isChecked();
                newFilterArrayList.add(new DataTableFilterLeakState(noLeak, possibleLeak, leak));
            }

            // Collect and add the serial number values.
            if (activateSerialNumberCheckBox.isChecked()) {
                boolean invert = serialNumberCheckBox.isChecked();
                String number = serialNumberEditText.getText().toString();
                newFilterArrayList.add(new DataTableFilterSerialNumber(number.trim(), invert));
            }

            // Collect and add the recive time values.
            if (activateReciveTimeCheckBox.isChecked()) {
                // The cast relies on Calendar.getInstance returning a GregorianCalendar for the
                // default locale.
                GregorianCalendar greg = (GregorianCalendar) getDate();
                // If the date is empty or unparseable, or no spinner item is selected, the active
                // date section silently contributes no filter.
                if (greg != null && reciveTimeSpinner != null && reciveTimeSpinner.getSelectedItem() != null) {
                    // Normalises the time to 00:00:01.000 on the chosen day. For example, 12 Mar
                    // at 14:35:20.500 becomes 12 Mar 00:00:01.000.
                    greg.set(Calendar.HOUR_OF_DAY, 0);
                    greg.set(Calendar.MINUTE, 0);
                    greg.set(Calendar.SECOND, 1);
                    greg.set(Calendar.MILLISECOND, 0);
                    boolean less = false;
                    boolean equal = false;
                    boolean larger = false;
                    String selectedCodeString = reciveTimeSpinner.getSelectedItem().toString();
                    // An unrecognised operator string leaves less, equal and larger all false, and
                    // the filter is still added.
                    if (selectedCodeString != null && !selectedCodeString.equals("")) {
                        if (selectedCodeString.equals("<")) {
                            less = true;
                        } else if (selectedCodeString.equals(">")) {
                            larger = true;
                        } else if (selectedCodeString.equals("=")) {
                            equal = true;
                        } else if (selectedCodeString.equals("<=")) {
                            less = true;
                            equal = true;
                        } else if (selectedCodeString.equals(">=")) {
                            larger = true;
                            equal = true;
                        }
                    }
                    newFilterArrayList.add(new DataTableFilterReciveDate(greg.getTime(), less, equal, larger));
                }
            }

            // Collect and add the amplification values
            // (1 = low, 0 = high).
            if (activateAmplificationCheckBox.isChecked()) {
                if (amplificationLowRadioButton.isChecked()) {
                    newFilterArrayList.add(new DataTableFilterAplificationState((short) 1));
                } else {
                    newFilterArrayList.add(new DataTableFilterAplificationState((short) 0));
                }
            }

            // Change type 10 = filters added.
            if (onFilterStateChangedEventListener != null){
                // An empty list is reported as null with the same type 10. The listener must treat
                // that as "no filters applied".
                if (newFilterArrayList.size() > 0){
                    onFilterStateChangedEventListener.onFilterStateChangedEvent(10, newFilterArrayList);
                } else {
                    onFilterStateChangedEventListener.onFilterStateChangedEvent(10, null);
                }
            } else {
                // Without a listener the collected filters are discarded and the dialog just
                // closes.
                newFilterArrayList.clear();
            }

            dismiss();
        }

        // Pressing the reset button resets all filter
        // settings and forwards a null value to the
        // implementing class.
        if (resetFilters != null && view.getId() == resetFilters.getId()) {
            // This disables every section but leaves the activation checkboxes as they are. The
            // listener always receives type 20 with null, whatever the views show.
            enableLeakStateViews (false);
            enableSerialNumberViews(false);
            enableReciveTimeViews(false);
            enableAmplificationViews(false);

            // Apply is recomputed from the activation boxes, which reset leaves checked.
            if (applayFilters != null) {
                applayFilters.setEnabled(isAnyFilterActivate());
            }

            // Change type 20 = filters removed.
            if (onFilterStateChangedEventListener != null){
                onFilterStateChangedEventListener.onFilterStateChangedEvent(20, null);
            }

            dismiss();
        }

        // Pressing the date button opens a date picker
        // in which a date can be selected.
        if(reciveDateImageButton != null && view.getId() == reciveDateImageButton.getId()){
            // The picker always opens on today's date, not on the date already in the text field.
            int datePickerStyle;
            // From API 23 (M) the Material light dialog theme is used. Older devices get the Holo
            // light theme.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                datePickerStyle = android.R.style.Theme_Material_Light_Dialog_NoActionBar;
            } else {
                datePickerStyle = AlertDialog.THEME_HOLO_LIGHT;
            }
            // A calendar instance is created.
            Calendar cal = Calendar.getInstance();
            // We create a date picker dialog and
            // transfer to the current date.
            new DatePickerDialog(getContext(), datePickerStyle, this, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH)).show();
        }
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
        // The recive date text view will be update.
        if (reciveTimeEditText != null) {
            // Called by the DatePickerDialog opened in onClick, because this dialog was passed as
            // its listener.
            setDateInfo(reciveTimeEditText, year, monthOfYear, dayOfMonth);
        }
    }
}
