/*
 * Tests the start screen's Bluetooth and import/export menus on a host with Bluetooth and the
 * app's permissions granted. Each test gets a fresh StartScreenActivity and a ServiceMasterStandIn
 * paired under MAC with two loggers. The teardown closes the screen, stops the connection's
 * command service, and then stops the ServiceMasterStandIn. The connect helper walks the real
 * path: the menu tap, the first list item, the device list activity it starts for a result, a
 * click on the paired device, and that result handed back to the start screen. Tests then check
 * stored preferences, link state, the info dialog, the mailed export files, and the refusals when
 * there is no link or no network.
 */
package de.zalderen.aza_oad.view.activitys;

import static de.zalderen.aza_oad.view.activitys.ScreenHost.chooseItem;
import static de.zalderen.aza_oad.view.activitys.ScreenHost.dialog;
import static de.zalderen.aza_oad.view.activitys.ScreenHost.nextStarted;
import static de.zalderen.aza_oad.view.activitys.ScreenHost.saveLogger;
import static de.zalderen.aza_oad.view.activitys.ScreenHost.tap;
import static de.zalderen.aza_oad.view.activitys.ScreenHost.text;
import static de.zalderen.aza_oad.view.activitys.ScreenHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import de.zalderen.aza_oad.R;
import de.zalderen.fast_connections.model.MyApplication;
import de.zalderen.fast_connections.model.PreferenceManager;
import de.zalderen.fast_connections.model.bluetooth.BluetoothConnection;
import de.zalderen.stubs.device.AzLoggerStandIn;
import de.zalderen.stubs.device.ServiceMasterStandIn;

/**
 * The start screen's Bluetooth menu with the Service Master stand-in paired and the
 * e-mail export of the stored loggers.
 */
@RunWith(RobolectricTestRunner.class)
public class StartScreenTest {

    /**
     * Must equal the address given to pairAndStart, because tests compare it with the stored
     * active device and with the info dialog's text.
     */
    static final String MAC = "00:11:22:33:44:55";

    private ServiceMasterStandIn sm;
    private ActivityController<StartScreenActivity> controller;
    private StartScreenActivity start;

    @Before
    public void launch() {
        ScreenHost.grantAll();
        sm = ServiceMasterStandIn.pairAndStart(7, MAC, new AzLoggerStandIn(5001, 31001), new AzLoggerStandIn(5002, 31002));
        // setup() brings the activity to resumed, so its menus answer taps straight away.
        controller = Robolectric.buildActivity(StartScreenActivity.class).setup();
        start = controller.get();
    }

    @After
    public void close() {
        ScreenHost.close(controller);
        // The command service is stopped after the screen closes, and idle() runs the main-looper
        // tasks still queued before the ServiceMasterStandIn is stopped.
        BluetoothConnection.getInstance().stopCommandService();
        ScreenHost.idle();
        sm.stop();
    }

    /** connects as the user does it: menu "connect", tap the paired Service Master in the list */
    static void connect(StartScreenActivity start) throws Exception {
        tap(start, R.id.fralayout_start_screen_bluetooth);
        chooseItem(0);
        // The menu starts the device list for a result, so the request is read from the shadow's
        // for-result queue, not from getNextStartedActivity.
        ShadowActivity.IntentForResult forResult = shadowOf(start).getNextStartedActivityForResult();
        assertEquals(BluetoothDeviceListActivity.class.getName(), forResult.intent.getComponent().getClassName());

        BluetoothDeviceListActivity list = Robolectric.buildActivity(BluetoothDeviceListActivity.class, forResult.intent).setup().get();
        ListView paired = list.findViewById(R.id.devicelist_paired_devices);
        // Only one ServiceMasterStandIn is paired, so the paired list must hold exactly one row.
        assertEquals(1, paired.getAdapter().getCount());
        // Clicking row 0 picks that device; the list activity then finishes itself with RESULT_OK,
        // checked next.
        paired.performItemClick(paired.getAdapter().getView(0, null, paired), 0, 0);
        assertTrue(list.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());

        // Robolectric does not route the list's result back by itself; passing the original
        // request intent lets the shadow find the matching request code for the start screen.
        shadowOf(start).receiveResult(forResult.intent, Activity.RESULT_OK, shadowOf(list).getResultIntent());
        // connected, and the system info check that follows has not dropped the link
        waitFor(() -> BluetoothConnection.getInstance().isDeviceConnected() && !ScreenHost.dialogShowing());
    }

    @Test
    public void connectsToThePairedServiceMaster() throws Exception {
        connect(start);
        // Connecting stores the chosen address as the active device, and the remote name carries
        // the number 7 given to pairAndStart.
        assertEquals(MAC, PreferenceManager.getInstance().getActiveBluetoothDevice());
        assertEquals("FAST SM 7", BluetoothConnection.getInstance().getRemoteDeviceName());
        assertTrue(BluetoothConnection.getInstance().isDeviceConnected());
    }

    @Test
    public void disconnectsTheServiceMaster() throws Exception {
        connect(start);
        tap(start, R.id.fralayout_start_screen_bluetooth);
        chooseItem(1);
        // The second menu entry drops the link and resets the stored address to an empty string,
        // not to null.
        assertFalse(BluetoothConnection.getInstance().isDeviceConnected());
        assertEquals("", PreferenceManager.getInstance().getActiveBluetoothDevice());
    }

    @Test
    public void showsTheServiceMasterInfoReadFromIt() throws Exception {
        connect(start);
        // The version is changed after connecting, so the dialog can only show 2.31 if the info is
        // read from the device when the menu item is chosen.
        sm.softwareVersion = 231;
        tap(start, R.id.fralayout_start_screen_bluetooth);
        chooseItem(2);
        // The info is read in the background; waiting for a dialog that has the phone field tells
        // the info dialog apart from any other dialog shown before it.
        waitFor(() -> ScreenHost.dialogShowing() && ScreenHost.latest().findViewById(R.id.tv_dialog_program_info_phone) != null);
        Dialog info = dialog();
        // The info reuses the program-info layout: the version field shows the MAC, the company
        // field the name, the phone field the version 231 as 2.31, and the homepage field 2.00.
        assertEquals(MAC, text(info, R.id.tv_dialog_program_info_prog_version));
        assertEquals("FAST SM 7", text(info, R.id.tv_dialog_program_info_company_name));
        assertEquals(String.format("%.2f", 2.31f), text(info, R.id.tv_dialog_program_info_phone));
        assertEquals(String.format("%.2f", 2.00f), text(info, R.id.tv_dialog_program_info_homepage));
    }

    @Test
    public void serviceMasterInfoWithoutConnectionIsRefused() {
        // Without connect, the third menu entry shows the message_bt_warning_one dialog instead of
        // reading from a device.
        tap(start, R.id.fralayout_start_screen_bluetooth);
        chooseItem(2);
        assertEquals(start.getString(R.string.message_bt_warning_one), text(dialog(), R.id.content_text));
    }

    @Test
    public void mailsTheStoredLoggersAsXmlAndExcel() throws Exception {
        // Both loggers get 30 daily levels ending today, so a 14-day export finds data for each of
        // them.
        saveLogger(31001, 5001, 22, 30);
        saveLogger(31002, 5002, 35, 30);
        tap(start, R.id.fralayout_start_screen_import_export);
        chooseItem(0);
        chooseItem(0); // the last 14 days

        // The export runs in the background; nextStarted runs the looper until the email screen
        // has been started.
        Intent mail = nextStarted(start);
        assertEquals(EmailActivity.class.getName(), mail.getComponent().getClassName());
        ArrayList<Uri> files = mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // The files come as two stream URIs in this order, the XML first and the workbook second,
        // and both are written to the email folder.
        assertEquals(2, files.size());
        assertTrue(files.get(0).toString().endsWith("logger.azXml"));
        assertTrue(files.get(1).toString().endsWith("logger.xlsx"));
        String xml = new String(Files.readAllBytes(new File(MyApplication.getEmailFolder(), "logger.azXml").toPath()), "UTF-8");
        assertTrue(xml.contains("31001") && xml.contains("31002"));
        byte[] xlsx = Files.readAllBytes(new File(MyApplication.getEmailFolder(), "logger.xlsx").toPath());
        // An xlsx workbook is a ZIP archive, whose first two bytes are the letters PK.
        assertEquals("PK", new String(xlsx, 0, 2, "US-ASCII"));

        assertTrue(mail.getStringExtra(EmailActivity.INTENT_PARAMETER_EMAIL_SUBJECT).startsWith(start.getString(R.string.email_sending_subject_value)));
    }

    @Test
    public void exportNeedsANetworkConnection() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With a null active network the screen treats the device as offline, so the import/export
        // tap shows the message at once.
        shadowOf(cm).setActiveNetworkInfo(null);
        tap(start, R.id.fralayout_start_screen_import_export);
        assertEquals(start.getString(R.string.message_internet_connection_necessary), text(dialog(), R.id.content_text));
    }
}
