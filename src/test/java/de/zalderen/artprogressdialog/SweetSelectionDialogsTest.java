/*
 * Tests the list dialogs: fixed radio or checkbox lists, a list that grows as it is scrolled, and
 * the Bluetooth scan list. Each test acts on the rows inside the shown dialog, confirms or
 * cancels, and checks the indexes or item that the listener reports, plus whether the dialog
 * closed. getSelectedIndexes is read inside the click listener, so it gives the selection at the
 * moment of confirming. idle() is called before list rows are read.
 */
package de.zalderen.artprogressdialog;

import static de.zalderen.artprogressdialog.DialogHost.click;
import static de.zalderen.artprogressdialog.DialogHost.idle;
import static de.zalderen.artprogressdialog.DialogHost.shown;
import static de.zalderen.artprogressdialog.DialogHost.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import de.zalderen.artprogressdialog.view.dialog.SweetDynamicSelectionDialog;
import de.zalderen.artprogressdialog.view.dialog.SweetScanBluetoothDevicesDialog;
import de.zalderen.artprogressdialog.view.dialog.SweetSelectionDialog;

/**
 * Dialogs that offer a list: the user's choice comes back through the listener.
 */
@RunWith(RobolectricTestRunner.class)
public class SweetSelectionDialogsTest {

    private Activity activity;
    private final List<Object> got = new ArrayList<>();

    @Before
    public void setUp() {
        activity = DialogHost.activity();
    }

    @Test
    public void singleSelectionReturnsTheTappedItem() {
        // One radio button is built per int item; the second argument is the preselected index.
        new SweetSelectionDialog(activity).setTitleText("Mode").setSelectableItems(new int[]{5, 10, 15}, 0)
                .setClickListener((dialog, which) -> got.add(dialog.getSelectedIndexes())).show();
        Dialog d = shown();
        // Single selection hides the select-all view.
        assertEquals(View.GONE, d.findViewById(R.id.tv_selcet_all).getVisibility());
        RadioGroup group = d.findViewById(R.id.selection_radio_button_group_content);
        assertEquals(3, group.getChildCount());
        // Tapping the third radio button replaces the preselection, so only index 2 is reported.
        group.getChildAt(2).performClick();
        click(d, R.id.confirm_button);
        assertArrayEquals(new int[]{2}, (int[]) got.get(0));
        assertFalse(d.isShowing());
    }

    @Test
    public void multiSelectionSelectAllAndInvert() {
        new SweetSelectionDialog(activity, SweetSelectionDialog.MULTI_SELECTION_TYPE)
                .setSelectableItems(new String[]{"A", "B", "C"}, 1)
                .setClickListener((dialog, which) -> got.add(dialog.getSelectedIndexes())).show();
        Dialog d = shown();
        LinearLayout boxes = d.findViewById(R.id.selection_linear_layout_content);
        // Preselected index 1 plus this tap on index 2 gives {1, 2}; inverting then leaves {0}.
        boxes.getChildAt(2).performClick();
        click(d, R.id.tv_invert_selection);
        click(d, R.id.confirm_button);
        assertArrayEquals(new int[]{0}, (int[]) got.get(0));

        new SweetSelectionDialog(activity, SweetSelectionDialog.MULTI_SELECTION_TYPE)
                .setSelectableItems(new String[]{"A", "B"}, SweetSelectionDialog.NO_INDEX_SELECT)
                .setClickListener((dialog, which) -> got.add(dialog.getSelectedIndexes())).show();
        d = shown();
        click(d, R.id.tv_selcet_all);
        click(d, R.id.confirm_button);
        assertArrayEquals(new int[]{0, 1}, (int[]) got.get(1));
    }

    @Test
    public void dynamicSelectionTakesItemsPageByPageAndReturnsTheTicked() {
        // The scroll listener below appends a third item once the last of two rows is visible, so
        // the list ends with three items.
        SweetDynamicSelectionDialog dialog = new SweetDynamicSelectionDialog(activity, SweetDynamicSelectionDialog.MULTI_SELECTION_TYPE);
        dialog.setTitleText("Loggers").setConfirmButtonText("Accept")
                .setClickListener((dlg, which) -> got.add(dlg.getSelectedIndexes()));
        dialog.setScrollListener(new SweetDynamicSelectionDialog.OnScrollListener() {
            @Override
            public void onScrollStateChanged(int state) {
            }

            @Override
            public void onScroll(int index, int count, int total) {
                // the next page is loaded when the last row shows, as the app does
                if (index + count == total && total == 2) {
                    dialog.setAddItem("Logger 3");
                }
            }
        });
        dialog.show();
        Dialog d = shown();
        // Items are added after show(); the third one arrives only through the scroll listener.
        dialog.setAddItem("Logger 1");
        dialog.setAddItem("Logger 2");
        idle();
        ListView list = d.findViewById(R.id.lv_dialog_selection_list);
        assertEquals(3, list.getAdapter().getCount());
        View row = list.getChildAt(1);
        // Ticking the checkbox inside the second row selects index 1.
        row.findViewById(R.id.lv_item_check_box).performClick();
        click(d, R.id.confirm_button);
        assertArrayEquals(new int[]{1}, (int[]) got.get(0));
        assertFalse(d.isShowing());

        // nothing ticked gives null, which the app answers with a warning
        SweetDynamicSelectionDialog single = new SweetDynamicSelectionDialog(activity);
        single.setClickListener((dlg, which) -> got.add(dlg.getSelectedIndexes() == null ? "none" : "some")).show();
        d = shown();
        // The dialog from the one-argument constructor hides select-all.
        assertEquals(View.GONE, d.findViewById(R.id.tv_selcet_all).getVisibility());
        single.setAddItem("Logger 1");
        idle();
        click(d, R.id.confirm_button);
        // A row exists but none is ticked, so getSelectedIndexes returns null.
        assertEquals("none", got.get(1));
    }

    @Test
    public void scanDialogShowsTheScanAndReturnsTheTappedDevice() {
        SweetScanBluetoothDevicesDialog scan = new SweetScanBluetoothDevicesDialog(activity);
        // The test keeps the adapter, so items it adds after setListViewAdapter show up in the
        // dialog's device list.
        ArrayAdapter<String> devices = new ArrayAdapter<>(activity, R.layout.spinner_item);
        scan.setTitleText("Devices").setSerchingText("Searching ...").setScanButtonText("Scan").setCancelButtonText("Close")
                .setListViewAdapter(devices)
                .setOnItemSelectedListener((dialog, o) -> got.add(o))
                .setOnClickListener(new SweetScanBluetoothDevicesDialog.OnClickListener() {
                    @Override
                    public void onCancelButtonClick(SweetScanBluetoothDevicesDialog dialog) {
                        got.add("cancel");
                    }

                    @Override
                    public void onScanButtonClick(SweetScanBluetoothDevicesDialog dialog) {
                        // The scan handler switches the dialog to the running state and adds one
                        // device to the adapter.
                        dialog.setScanState(SweetScanBluetoothDevicesDialog.SCAN_IS_RUNNING);
                        devices.add("FAST SM 0042");
                    }
                }).show();
        Dialog d = shown();
        // Before a scan the wheel is INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, d.findViewById(R.id.progress_wheel).getVisibility());
        click(d, R.id.bt_scan_bt_devices_scan);
        // While running, the title shows the searching text, the wheel is visible and the scan
        // button is disabled.
        assertEquals("Searching ...", text(d, R.id.title_text));
        assertEquals(View.VISIBLE, d.findViewById(R.id.progress_wheel).getVisibility());
        assertFalse(d.findViewById(R.id.bt_scan_bt_devices_scan).isEnabled());
        scan.setScanState(SweetScanBluetoothDevicesDialog.SCAN_IS_STOPPED);
        // Switching to the stopped state enables the scan button again.
        assertTrue(d.findViewById(R.id.bt_scan_bt_devices_scan).isEnabled());

        ListView list = d.findViewById(R.id.lv_devices);
        idle();
        // The item listener receives the adapter item at the tapped position.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals("FAST SM 0042", got.get(0));
        click(d, R.id.bt_scan_bt_devices_dialog_cancel);
        assertEquals("cancel", got.get(1));
        assertFalse(d.isShowing());
    }
}
