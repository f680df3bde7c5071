/*
 * Tests dialogs whose values come from Android time and date pickers: tapping a field opens a
 * TimePickerDialog or DatePickerDialog, which pickTime or pickDate fills and confirms before the
 * test goes on. Times are reported as minutes since midnight, as 3:15 giving 195 and 12:00 giving
 * 720 show, and a start later than its end is swapped. The LoRa tests check that switching
 * protocol changes the labels and field contents, and that keys typed in hex come back without
 * spaces.
 */
package de.zalderen.artprogressdialog;

import static de.zalderen.artprogressdialog.DialogHost.click;
import static de.zalderen.artprogressdialog.DialogHost.idle;
import static de.zalderen.artprogressdialog.DialogHost.shown;
import static de.zalderen.artprogressdialog.DialogHost.text;
import static de.zalderen.artprogressdialog.DialogHost.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import de.zalderen.artprogressdialog.model.SweetOnlineTimes;
import de.zalderen.artprogressdialog.view.dialog.SweetLoraSettingsDialog;
import de.zalderen.artprogressdialog.view.dialog.SweetNightMeasurementTimeDialog;
import de.zalderen.artprogressdialog.view.dialog.SweetOnlineTimesDialog;
import de.zalderen.artprogressdialog.view.dialog.SweetSummerTimeDialog;

/**
 * Dialogs that set logger times and radio settings: the user picks in the dialog (and in its
 * time or date picker) and the listener receives the settings.
 */
@RunWith(RobolectricTestRunner.class)
public class SweetTimeDialogsTest {

    private Activity activity;
    private final List<Object> got = new ArrayList<>();

    @Before
    public void setUp() {
        activity = DialogHost.activity();
    }

    /**
     * Takes the picker opened by the last field tap, sets the time, presses its positive button as
     * a user would, and calls idle() before the test reads the owning dialog.
     */
    private static void pickTime(int hour, int minute) {
        TimePickerDialog picker = (TimePickerDialog) shown();
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Same steps for a date; month is zero-based, as the Calendar constants passed in are.
     */
    private static void pickDate(int year, int month, int day) {
        DatePickerDialog picker = (DatePickerDialog) shown();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Only the day of month is compared, so the time of day carried by the Date plays no part.
     */
    private static int day(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return c.get(Calendar.DAY_OF_MONTH);
    }

    @Test
    public void nightMeasurementTimeReturnsThePickedTimeAndSwitch() {
        // The switch starts off, and the preset 120 minutes is replaced by the picked time before
        // confirm.
        new SweetNightMeasurementTimeDialog(activity).setTitleText("Night").setTimeOnLabelText("on").setTimeOffLabelText("off")
                .setOnlineTimeUsage(false).setOnlineTime(120)
                .setClickListener((dialog, which, minutes, on) -> got.add(which + ":" + minutes + ":" + on)).show();
        Dialog d = shown();
        assertEquals("off", text(d, R.id.tv_switch_state_lable));
        // Toggling the switch changes its label to the on text and makes the listener's last
        // argument true.
        click(d, R.id.sw_on_off_use_time);
        assertEquals("on", text(d, R.id.tv_switch_state_lable));
        click(d, R.id.tv_online_time_time_at_date_picker);
        pickTime(3, 15);
        click(d, R.id.confirm_button);
        // 3:15 gives 3 × 60 + 15 = 195 minutes.
        assertEquals(List.of("-1:195:true"), got);
        assertFalse(d.isShowing());
    }

    @Test
    public void onlineTimesReturnsOrderedWindowsModeAndLoraTime() {
        // content_text shows the label of the group being edited: Window 1 now, LoRa after
        // switching to group three.
        new SweetOnlineTimesDialog(activity).setTitleText("Online").setSpinnerValues(new String[]{"Send", "Receive"})
                .setGroupLableOneText("Window 1").setGroupLableThreeText("LoRa").setOnLabelText("on").setOffLabelText("off")
                .setClickListener((dialog, which, times) -> got.add(times)).show();
        Dialog d = shown();
        assertEquals("Window 1", text(d, R.id.content_text));
        ((Spinner) d.findViewById(R.id.sp_online_time_modus_one)).setSelection(1);
        idle();
        click(d, R.id.tv_online_time_time_one_from_date_picker);
        pickTime(18, 0);
        click(d, R.id.tv_online_time_time_one_to_date_picker);
        // The start 18:00 is later than the end 8:30.
        pickTime(8, 30);
        click(d, R.id.tv_selcet_times_three);
        assertEquals("LoRa", text(d, R.id.content_text));
        click(d, R.id.sw_online_time_lora_active);
        assertEquals("on", text(d, R.id.tv_online_time_lora_state_lable));
        click(d, R.id.tv_online_time_time_at_date_picker);
        pickTime(12, 0);
        click(d, R.id.confirm_button);

        SweetOnlineTimes times = (SweetOnlineTimes) got.get(0);
        // a start after the end is swapped
        assertEquals(510, times.getStartTimeOne());
        assertEquals(1080, times.getEndTimeOne());
        assertEquals(1, times.getOperationModeIndexOne());
        // Window two was never touched, so it stays VALUE_NOT_SET.
        assertEquals(SweetOnlineTimes.VALUE_NOT_SET, times.getStartTimeTwo());
        // The LoRa time 12:00 is reported as start time three, 720 minutes.
        assertEquals(720, times.getStartTimeThree());
        assertTrue(times.isLoraTimeActive());
        assertFalse(d.isShowing());
    }

    @Test
    public void summerTimeReturnsZoneOrOrderedFixedDates() {
        // Index 1 is preselected; the spinner is moved to index 2 before confirm.
        new SweetSummerTimeDialog(activity).setTitleText("Summer time").setSelectableItems(new String[]{"None", "EU", "US"}, 1)
                .setClickListener((dialog, which, mode, index, start, end) -> got.add(new Object[]{mode, index, start, end})).show();
        Dialog d = shown();
        ((Spinner) d.findViewById(R.id.sp_summer_time_zones)).setSelection(2);
        idle();
        click(d, R.id.confirm_button);
        Object[] zone = (Object[]) got.get(0);
        assertEquals(SweetSummerTimeDialog.VIEW_MODE_ZONE_SELECTION, zone[0]);
        assertEquals(2, zone[1]);
        // In zone mode no start date is reported.
        assertNull(zone[2]);

        new SweetSummerTimeDialog(activity)
                .setClickListener((dialog, which, mode, index, start, end) -> got.add(new Object[]{mode, index, start, end})).show();
        d = shown();
        // Selection button two switches to fixed dates, which also shows the reset button.
        click(d, R.id.bt_selection_button_two);
        assertEquals(View.VISIBLE, d.findViewById(R.id.reset_button).getVisibility());
        click(d, R.id.tv_summer_time_date_picker_one);
        // October is picked as the first date and March as the second, so the two are out of
        // order.
        pickDate(2027, Calendar.OCTOBER, 31);
        click(d, R.id.tv_summer_time_date_picker_two);
        pickDate(2027, Calendar.MARCH, 28);
        click(d, R.id.confirm_button);
        Object[] fixed = (Object[]) got.get(1);
        assertEquals(SweetSummerTimeDialog.VIEW_MODE_FIXED_DATE_SELECTION, fixed[0]);
        // The result puts the earlier date first: start is March 28, end is October 31.
        assertEquals(28, day((Date) fixed[2]));
        assertEquals(31, day((Date) fixed[3]));
        assertFalse(d.isShowing());
    }

    @Test
    public void loraSettingsReturnTheKeysOfTheChosenProtocol() {
        // Labels and values are set for both protocols; setAbpSelected opens the dialog with ABP
        // chosen.
        new SweetLoraSettingsDialog(activity).setTitleText("LoRa").setDevEuiValueText("0011223344556677")
                .setAbpApplicationSessionKeyLabelText("AppSKey").setAbpNetworkSessionKeyLabelText("NwkSKey")
                .setOtaaApplicationKeyLabelText("AppKey").setOtaaJoinEuiLabelText("JoinEUI")
                .setOtaaApplicationKeyValueText("0a0b").setOtaaJoinEuiValueText("70B3D57ED0000000").setAbpSelected()
                .setImportExportClickListener((dialog, devEui) -> got.add(devEui))
                .setClickListener((dialog, which, values) -> got.add(values)).show();
        Dialog d = shown();
        assertEquals("AppSKey", text(d, R.id.tv_lora_settings_value_one_label));
        // The import/export icon passes the DevEUI text to its own listener.
        click(d, R.id.iv_import_export);
        assertEquals("0011223344556677", got.get(0));

        click(d, R.id.rb_lora_settings_otaa);
        // Choosing OTAA relabels field two and loads the OTAA values into the fields.
        assertEquals("JoinEUI", text(d, R.id.tv_lora_settings_value_two_label));
        // the hex filter upper-cases the key and spaces its bytes
        assertEquals("0A 0B ", text(d, R.id.et_lora_settings_value_one));
        // Typing replaces the field's content, and the filter reformats it.
        type(d, R.id.et_lora_settings_value_one, "a1b2");
        assertEquals("A1 B2 ", text(d, R.id.et_lora_settings_value_one));
        click(d, R.id.confirm_button);
        SweetLoraSettingsDialog.SettingValues values = (SweetLoraSettingsDialog.SettingValues) got.get(1);
        assertTrue(values.isSelectOtaaProtocolBoolean());
        // The reported key has the separating spaces removed.
        assertEquals("A1B2", values.getOtaaApplicationKey());
        assertEquals("70B3D57ED0000000", values.getOtaaJoinEui());
        assertFalse(d.isShowing());
    }

    @Test
    public void loraKeysSurviveATapOnTheCheckedProtocol() {
        String nwkSKey = "00112233445566778899AABBCCDDEEFF";
        new SweetLoraSettingsDialog(activity).setTitleText("LoRa")
                .setOtaaApplicationKeyValueText("0A0B").setOtaaJoinEuiValueText("70B3D57ED0000000")
                .setAbpApplicationSessionKeyValueText("0c0d").setAbpNetworkSessionKeyValueText(nwkSKey)
                .setOtaaelected()
                .setClickListener((dialog, which, values) -> got.add(values)).show();
        Dialog d = shown();
        // The first switch to ABP loads the ABP keys into the shared fields.
        click(d, R.id.rb_lora_settings_abp);
        // the 32-digit session key is loaded whole after the OTAA limit of 16
        assertEquals(nwkSKey, text(d, R.id.et_lora_settings_value_two).replace(" ", ""));
        type(d, R.id.et_lora_settings_value_one, "a1b2");
        // Tapping the already chosen ABP button again must keep the typed key instead of reloading
        // the stored one.
        click(d, R.id.rb_lora_settings_abp);
        click(d, R.id.confirm_button);
        SweetLoraSettingsDialog.SettingValues values = (SweetLoraSettingsDialog.SettingValues) got.get(0);
        assertTrue(values.isSelectAbpProtocolBoolean());
        assertEquals("A1B2", values.getAbpApplicationSessionKey());
        assertEquals(nwkSKey, values.getAbpNetworkSessionKey());
        // The OTAA values set at the start come back unchanged although ABP was active at confirm.
        assertEquals("0A0B", values.getOtaaApplicationKey());
        assertEquals("70B3D57ED0000000", values.getOtaaJoinEui());
    }
}
