/*
 * Opens each input and info dialog through chained setters, feeds input through its views and
 * checks what the listener receives. Each listener packs its arguments into one string or array
 * and appends it to got, so a single equality check covers button code, value and flags. The codes
 * seen are -1 for confirm and -2 for the rssi cancel button, the values of
 * DialogInterface.BUTTON_POSITIVE and BUTTON_NEGATIVE. Tests that confirm two dialogs read got by
 * index in the order of confirmation. Views whose text was set are checked for that text, and
 * views left without text are checked to be GONE.
 */
package de.zalderen.artprogressdialog;

import static de.zalderen.artprogressdialog.DialogHost.click;
import static de.zalderen.artprogressdialog.DialogHost.shown;
import static de.zalderen.artprogressdialog.DialogHost.text;
import static de.zalderen.artprogressdialog.DialogHost.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.NumberPicker;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import de.zalderen.artprogressdialog.view.dialog.SweetInfoDialog;
import de.zalderen.artprogressdialog.view.dialog.SweetInputDialog;
import de.zalderen.artprogressdialog.view.dialog.SweetInputInfoTextMultiLineDialog;
import de.zalderen.artprogressdialog.view.dialog.SweetNumberPickerDialog;
import de.zalderen.artprogressdialog.view.dialog.SweetProgramInfoDialog;
import de.zalderen.artprogressdialog.view.dialog.SweetRssiDialog;
import de.zalderen.artprogressdialog.view.dialog.SweetScrollableTextViewDialog;
import de.zalderen.artprogressdialog.view.dialog.SweetSerialNumberDialog;
import de.zalderen.artprogressdialog.view.dialog.SweetWakeupDialog;

/**
 * Dialogs that show texts and take one input: each opens, shows what it is handed and returns the
 * user's button and input through its listener.
 */
@RunWith(RobolectricTestRunner.class)
public class SweetInputDialogsTest {

    private Activity activity;
    /**
     * Mixed element types, because the dialogs deliver packed strings, int arrays or the marker
     * string null.
     */
    private final List<Object> got = new ArrayList<>();

    @Before
    public void setUp() {
        activity = DialogHost.activity();
    }

    @Test
    public void inputDialogReturnsTextAndOption() {
        // A null suffix text hides the suffix label, and setInputLength(4) limits the field's
        // length.
        new SweetInputDialog(activity).setTitleText("Name").setPrefixLabelText("Logger").setSuffixLabelText(null)
                .setOptionCheckBoxText("All").setInputLength(4).setConfirmButtonText("Accept")
                .setClickListener((dialog, which, value, checked) -> got.add(which + ":" + value + ":" + checked)).show();
        Dialog d = shown();
        assertEquals("Logger", text(d, R.id.tv_prefix_label));
        assertEquals(View.GONE, d.findViewById(R.id.tv_suffix_label).getVisibility());
        assertEquals("Accept", text(d, R.id.confirm_button));
        type(d, R.id.et_input_text, "Pump 12");
        ((CheckBox) d.findViewById(R.id.cb_option)).setChecked(true);
        click(d, R.id.confirm_button);
        // the length filter keeps four characters
        assertEquals(List.of("-1:Pump:true"), got);
        assertFalse(d.isShowing());
    }

    @Test
    public void numberPickerReturnsThePickedValue() {
        // The picker spans 1 to 60 with 15 preselected, so it must start on 15.
        new SweetNumberPickerDialog(activity).setTitleText("Interval").setSuffixLabelText("min")
                .setNumberPickerMinValue(1).setNumberPickerMaxValue(60).setNumberPickerSelectedValue(15)
                .setClickListener((dialog, which, value) -> got.add(which + ":" + value)).show();
        Dialog d = shown();
        assertEquals("min", text(d, R.id.tv_suffix_label));
        NumberPicker picker = d.findViewById(R.id.nt_number_picker);
        assertEquals(15, picker.getValue());
        // The value is read from the picker when confirm is pressed, so setting it directly yields
        // 30.
        picker.setValue(30);
        click(d, R.id.confirm_button);
        assertEquals(List.of("-1:30"), got);
        assertFalse(d.isShowing());
    }

    @Test
    public void multiLineInfoTextReturnsTheText() {
        // setInputText prefills the field; the typed line break comes back unchanged, so the field
        // keeps multiple lines.
        new SweetInputInfoTextMultiLineDialog(activity).setTitleText("Note").setInputText("old")
                .setClickListener((dialog, which, value) -> got.add(which + ":" + value)).show();
        Dialog d = shown();
        assertEquals("old", text(d, R.id.et_input_text));
        type(d, R.id.et_input_text, "Valve\nclosed");
        click(d, R.id.confirm_button);
        assertEquals(List.of("-1:Valve\nclosed"), got);
    }

    @Test
    public void serialNumberDialogReturnsOneNumberOrAnOrderedRange() {
        // With true the range selection button can be pressed; with false the selection buttons
        // are hidden, as the next test checks.
        new SweetSerialNumberDialog(activity, true).setTitleText("Logger").setSerialNumberLableText("Serial")
                .setFromLableText("from").setToLableText("to")
                .setClickListener((dialog, which, numbers) -> got.add(numbers)).show();
        Dialog d = shown();
        assertEquals("Serial", text(d, R.id.tv_device_single_number_lable));
        type(d, R.id.et_device_single_number, "4711");
        click(d, R.id.confirm_button);
        // A single number is reported as a one-element array.
        assertArrayEquals(new int[]{4711}, (int[]) got.get(0));

        new SweetSerialNumberDialog(activity, true)
                .setClickListener((dialog, which, numbers) -> got.add(numbers)).show();
        d = shown();
        click(d, R.id.selection_button_two);
        assertTrue(d.findViewById(R.id.selection_button_two).isSelected());
        type(d, R.id.et_device_doubly_number_one, "120");
        type(d, R.id.et_device_doubly_number_two, "45");
        click(d, R.id.confirm_button);
        // The range 120 to 45 comes back in ascending order as 45, 120, followed by a third
        // element 1.
        assertArrayEquals(new int[]{45, 120, 1}, (int[]) got.get(1));
    }

    @Test
    public void serialNumberDialogReportsNullForAnEmptyOrTooLargeNumber() {
        SweetSerialNumberDialog dialog = new SweetSerialNumberDialog(activity, false);
        dialog.setClickListener((dlg, which, numbers) -> got.add(numbers == null ? "null" : numbers)).show();
        Dialog d = shown();
        assertEquals(View.GONE, d.findViewById(R.id.selection_button_one).getVisibility());
        // Confirming with an empty field passes null to the listener instead of an array.
        click(d, R.id.confirm_button);
        new SweetSerialNumberDialog(activity, false)
                .setClickListener((dlg, which, numbers) -> got.add(numbers == null ? "null" : numbers)).show();
        d = shown();
        // Eleven digits exceed the int maximum of 2147483647, so this input also reports null.
        type(d, R.id.et_device_single_number, "99999999999");
        click(d, R.id.confirm_button);
        assertEquals(List.of("null", "null"), got);
    }

    @Test
    public void scrollableTextDialogReturnsItsContent() {
        // In single-button mode the cancel button is hidden, and the listener gets the content
        // text back on confirm.
        new SweetScrollableTextViewDialog(activity, SweetScrollableTextViewDialog.VIEW_MODE_SINGEL_BUTTON)
                .setTitleText("Licence").setContentText("Terms ...")
                .setClickListener((dialog, which, content) -> got.add(which + ":" + content)).show();
        Dialog d = shown();
        assertEquals(View.GONE, d.findViewById(R.id.cancel_button).getVisibility());
        click(d, R.id.confirm_button);
        assertEquals(List.of("-1:Terms ..."), got);
    }

    @Test
    public void infoDialogsShowTheirLinesAndClose() {
        // Each label/value setter fills one numbered row; rows one and seven are checked.
        new SweetInfoDialog(activity).setTitleText("Logger").setOneLableTextView("Serial").setOneValueTextView("4711")
                .setSevenLableTextView("Battery").setSevenValueTextView("3.6 V")
                .setClickListener(dialog -> got.add("info")).show();
        Dialog d = shown();
        assertEquals("4711", text(d, R.id.tv_dialog_info_one));
        assertEquals("3.6 V", text(d, R.id.tv_dialog_info_seven));
        click(d, R.id.confirm_button);
        assertFalse(d.isShowing());

        // In the internet-and-phone mode the homepage view must carry at least one URL span,
        // meaning its text is linked.
        new SweetProgramInfoDialog(activity, SweetProgramInfoDialog.SELACTABLE_MODE_INTERNET_AND_PHONE)
                .setProgramVersionValueText("1.0.30.49").setPhoneValueText("+49 30 1234567")
                .setInternetValueText("www.example.com").setClickListener(dialog -> got.add("program")).show();
        d = shown();
        assertEquals("1.0.30.49", text(d, R.id.tv_dialog_program_info_prog_version));
        assertTrue(((TextView) d.findViewById(R.id.tv_dialog_program_info_homepage)).getUrls().length > 0);
        click(d, R.id.confirm_button);
        // Both info listeners receive only the dialog and fire on confirm.
        assertEquals(List.of("info", "program"), got);
        assertFalse(d.isShowing());
    }

    @Test
    public void rssiDialogShowsTheLevelAndReturnsTheShownValues() {
        SweetRssiDialog rssi = new SweetRssiDialog(activity);
        // The rssi dialog has its own buttons with their own ids, so the cancel click below
        // targets bt_rssi_dialog_cancel.
        rssi.setConfirmButtonText("Mail").setCancelButtonText("Close")
                .setClickListener((dialog, which, one, two, level) -> got.add(which + ":" + one + ":" + two + ":" + level)).show();
        Dialog d = shown();
        // Results are fed after show(); no second device number was given, so that view stays
        // GONE.
        rssi.updateScanRssiResults(4711, 90, "12:00");
        assertEquals("12:00", text(d, R.id.tv_rssi_dialog_level_date));
        assertEquals(View.GONE, d.findViewById(R.id.tv_rssi_dialog_device_number_two).getVisibility());
        // Index 1 of getCompoundDrawables is the top drawable, which must be set to picture the
        // level.
        assertTrue(((TextView) d.findViewById(R.id.tv_rssi_dialog_level)).getCompoundDrawables()[1] != null);
        click(d, R.id.bt_rssi_dialog_cancel);
        // The cancel button reports -2, the absent second number arrives as null, and the level 90
        // is passed back.
        assertEquals(List.of("-2:4711:null:90"), got);
        assertFalse(d.isShowing());
    }

    @Test
    public void wakeupDialogReportsTheAbort() {
        new SweetWakeupDialog(activity).setTitleText("Wake up").setContentText("Logger 4711")
                .setCancelButtonText("Abort").setOnCancelClickListener(dialog -> got.add("abort")).show();
        Dialog d = shown();
        assertEquals("Logger 4711", text(d, R.id.content_text));
        // The title's top drawable must be an AnimationDrawable that is already running while the
        // dialog is shown.
        Object icon = ((TextView) d.findViewById(R.id.title_text)).getCompoundDrawables()[1];
        assertTrue(icon instanceof AnimationDrawable && ((AnimationDrawable) icon).isRunning());
        // The abort text sits on the cancel button, which calls the cancel listener and closes the
        // dialog.
        click(d, R.id.cancel_button);
        assertEquals(List.of("abort"), got);
        assertFalse(d.isShowing());
    }
}
