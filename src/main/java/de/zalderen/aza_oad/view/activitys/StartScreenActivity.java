/*
 * Serves as the app's start screen. It sets up global preferences, wires five tiles to one click
 * handler and sends each tap to another screen or to a choice dialog. The Bluetooth tile leads to
 * connect, disconnect and device-info actions, and on wide screens its icon follows the connection
 * state. The import/export tile offers logger exports by email or to the cloud, a logger download,
 * and wave files for the cloud. Each export loads its data in an AsyncTask that returns either a
 * result or the caught exception, and onPostExecute chooses a screen, dialog or warning from the
 * result's type.
 */
package de.zalderen.aza_oad.view.activitys;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import de.zalderen.artprogressdialog.view.dialog.SweetAlertDialog;
import de.zalderen.artprogressdialog.view.dialog.SweetAlertDialogFactory;
import de.zalderen.artprogressdialog.view.dialog.SweetProgramInfoDialog;
import de.zalderen.aza_oad.R;
import de.zalderen.aza_oad.model.correlation.CorrelationItemV2;
import de.zalderen.aza_oad.model.db.DbTransactionManager;
import de.zalderen.aza_oad.model.io.files.ExportFormatCreator;
import de.zalderen.aza_oad.model.network.XmlDataSaver;
import de.zalderen.aza_oad.model.wav.WaterCloudWaveFile;
import de.zalderen.aza_oad.model.wav.WaveFileUtilities;
import de.zalderen.aza_oad.view.dialog.DialogDownloadLogger;
import de.zalderen.aza_oad.view.dialog.SendLoggerToCloudDialog;
import de.zalderen.fast_connections.model.DateUtils;
import de.zalderen.fast_connections.model.MyApplication;
import de.zalderen.fast_connections.model.PreferenceManager;
import de.zalderen.fast_connections.model.ProgramPermission;
import de.zalderen.fast_connections.model.Utility;
import de.zalderen.fast_connections.model.bluetooth.BluetoothConnection;
import de.zalderen.fast_connections.model.ioDevices.bidi.EntryItem;
import de.zalderen.fast_connections.model.ioDevices.bidi.logger.AcousticLogger;
import de.zalderen.fast_connections.model.ioDevices.bidi.logger.AzLoggerLevel;
import de.zalderen.fast_connections.model.ioDevices.bidi.logger.LevelDate;
import de.zalderen.fast_connections.model.ioDevices.sm.ServiceMasterConnectionUtility;
import de.zalderen.fast_connections.model.net.NetworkConnection;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Random;

/**
 * Inherits Bluetooth state and disconnect events, plus the wait-dialog, exception-dialog and
 * progress-bar helpers used below, from AbstractBluetoothActivity. The class is also the click
 * listener for every tile.
 */
public class StartScreenActivity extends AbstractBluetoothActivity implements View.OnClickListener {

    /**
     * Tile that opens DriveByEasyV2Activity. Like the other tiles it is null if the layout lacks
     * its id, and every use checks for null.
     */
    private FrameLayout receiveLoggerFrameLayout;
    private FrameLayout correlationFrameLayout;
    private FrameLayout settingsFrameLayout;
    private FrameLayout imAndExportFrameLayout;
    /**
     * Besides taking clicks, this tile holds the TextView whose top drawable setBluetoothIcon
     * swaps.
     */
    private FrameLayout bluetoothFrameLayout;
    /**
     * Read in onCreate and used by setBluetoothIcon; while it is null the icon is never changed.
     */
    private Configuration config;

    /**
     * Request code sent with the device-list screen, so that its result can be told apart from
     * other activity results.
     */
    private final static int REQUEST_CONNECT_BLUETOOTH = 123;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_screen);

        //init singleton for global preferences
        PreferenceManager.getInstance().initPreferenceManager(this, "de.zalderen.aza_oad");

        //set the system density
        PreferenceManager.getInstance().setSystemDensityDpi(getResources().getDisplayMetrics().densityDpi);
        PreferenceManager.getInstance().setSystemDensity(getResources().getDisplayMetrics().density);

        //get total device memory, fall back to 512 MB if the activity service is not available
        ActivityManager actManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // totalMem is the device's total RAM in bytes. The fallback 536870912 equals 512 × 1024 ×
        // 1024 bytes.
        if (actManager != null) {
            ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
            actManager.getMemoryInfo(memInfo);
            PreferenceManager.getInstance().setTotalDeviceMemory(memInfo.totalMem);
        }
        else
            PreferenceManager.getInstance().setTotalDeviceMemory(536870912L);

        // Used only for the storage-permission check at the end of onCreate; the dialog's OK
        // handler creates its own instance.
        final ProgramPermission permission = new ProgramPermission(this);

        // Each tile is looked up and, if present, gets this activity as its listener; onClick then
        // tells the tiles apart by view id.
        receiveLoggerFrameLayout = findViewById(R.id.fralayout_start_screen_drive_by_logger);
        if(receiveLoggerFrameLayout != null)
            receiveLoggerFrameLayout.setOnClickListener(this);

        correlationFrameLayout = findViewById(R.id.fralayout_start_screen_correlation);
        if(correlationFrameLayout != null)
            correlationFrameLayout.setOnClickListener(this);

        settingsFrameLayout = findViewById(R.id.fralayout_start_screen_settings);
        if(settingsFrameLayout != null)
            settingsFrameLayout.setOnClickListener(this);

        imAndExportFrameLayout = findViewById(R.id.fralayout_start_screen_import_export);
        if(imAndExportFrameLayout != null)
            imAndExportFrameLayout.setOnClickListener(this);

        bluetoothFrameLayout = findViewById(R.id.fralayout_start_screen_bluetooth);
        // The Bluetooth tile is clickable only when the device has Bluetooth and the adapter is
        // on. Otherwise it is dimmed to 30% opacity, disabled and gets no listener, so
        // onServiceMasterClick cannot be reached from it.
        if(bluetoothFrameLayout != null) {
            if(getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH)) {
                if(isBluetoothAdapterEnabled()) {
                    bluetoothFrameLayout.setOnClickListener(this);
                    bluetoothFrameLayout.setAlpha(1.0f);
                    bluetoothFrameLayout.setEnabled(true);
                }
                else {
                    bluetoothFrameLayout.setAlpha(0.3f);
                    bluetoothFrameLayout.setEnabled(false);
                }
            }
            else {
                bluetoothFrameLayout.setAlpha(0.3f);
                bluetoothFrameLayout.setEnabled(false);
            }
        }

        // Stored for setBluetoothIcon, which first runs from onResume after onCreate has finished.
        config = getResources().getConfiguration();

        //check write permissions
        if (!permission.hasStoragePermission()) {
            //request permissions
            if (!permission.requestStoragePermissions()) {
                // Shown only when storage permission is missing and requestStoragePermissions
                // returns false. Pressing OK opens the app settings and closes this screen.
                SweetAlertDialogFactory.showWarningDialog(StartScreenActivity.this,
                        Utility.getStringValue(StartScreenActivity.this, R.string.pc_dialog_titel_attention),
                        Utility.getStringValue(StartScreenActivity.this, R.string.permission_storage),
                        "OK",
                        new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                new ProgramPermission(StartScreenActivity.this).openApplicationSettings();
                                StartScreenActivity.this.finish();
                            }
                        });
            }
        }
    }

    @Override
    protected void onResume() {
        // The icon and the DateUtils context are refreshed every time this screen comes back to
        // the front, not only when it is created.
        super.onResume();
        setBluetoothIcon();
        DateUtils.getInstance().setContext(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Only request code 200 is handled, and only when at least two results came back; results
        // for other codes are ignored.
        if (requestCode == 200) {
            if (grantResults.length > 1) {
                // The settings dialog appears only when both of the first two permissions are
                // denied; if either one is granted, nothing is shown.
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED &&
                        grantResults[1] != PackageManager.PERMISSION_GRANTED) {
                    //if all requested permissions are not set, we need to show the system settings to activate the permissions
                    SweetAlertDialogFactory.showWarningDialog(StartScreenActivity.this,
                            Utility.getStringValue(StartScreenActivity.this, R.string.pc_dialog_titel_attention),
                            Utility.getStringValue(StartScreenActivity.this, R.string.permission_storage),
                            "OK",
                            new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    new ProgramPermission(StartScreenActivity.this).openApplicationSettings();
                                    StartScreenActivity.this.finish();
                                }
                            });
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The checks are separate ifs, not else-ifs. Each compares against a different tile id, so
        // a click normally matches one branch.
        if(receiveLoggerFrameLayout != null && receiveLoggerFrameLayout.getId() == v.getId()) {
            // The flag is cleared before startActivity, so it is already false when this activity
            // pauses for the new screen.
            setStopBtOnActivityPause(false);
            startActivity(new Intent(StartScreenActivity.this, DriveByEasyV2Activity.class));
        }
        if(correlationFrameLayout != null && correlationFrameLayout.getId() == v.getId()) {
            setStopBtOnActivityPause(false);
            startActivity(new Intent(StartScreenActivity.this, CorrelationOverviewActivity.class));
        }
        if(settingsFrameLayout != null && settingsFrameLayout.getId() == v.getId()) {
            setStopBtOnActivityPause(false);
            startActivity(new Intent(StartScreenActivity.this, SettingsOverviewActivity.class));
        }
        if(imAndExportFrameLayout != null && imAndExportFrameLayout.getId() == v.getId()) {
            // The import/export menu needs a network connection; without one, only a warning is
            // shown.
            if(NetworkConnection.isNetworkConnected(this)) {
                CharSequence[] importExportMenuItems;
                // With an account, all four entries are offered, in the order that
                // onImportExportClick's indices 0 to 3 expect. Without one, only the email export
                // exists, so only index 0 can be chosen.
                if(PreferenceManager.getInstance().getWaterCloudAccount() != null)
                    importExportMenuItems = new CharSequence[]{
                            Utility.getStringValue(this, R.string.menu_export_email) + " " + Utility.getStringValue(this, R.string.correlation_lable_logger),
                            Utility.getStringValue(this, R.string.menu_import_water_cloud) + " " + Utility.getStringValue(this, R.string.correlation_lable_logger),
                            Utility.getStringValue(this, R.string.menu_export_water_cloud) + " " + Utility.getStringValue(this, R.string.correlation_lable_logger),
                            Utility.getStringValue(this, R.string.menu_export_water_cloud) + " " + Utility.getStringValue(this, R.string.correlation_load_titel)
                    };
                else
                    importExportMenuItems = new CharSequence[]{Utility.getStringValue(this, R.string.menu_export_email) + " " + Utility.getStringValue(this, R.string.correlation_lable_logger)};
                onImportExportClick(importExportMenuItems);
            }
            else {
                //show attention dialog
                SweetAlertDialogFactory.showWarningDialog(this,
                        Utility.getStringValue(this, R.string.pc_dialog_titel_attention),
                        Utility.getStringValue(this, R.string.message_internet_connection_necessary),
                        "OK");
            }
        }
        // Opens the menu with connect, disconnect and device-info entries.
        if(bluetoothFrameLayout != null && bluetoothFrameLayout.getId() == v.getId()) {
            onServiceMasterClick();

        }
    }

    @Override
    public boolean bluetoothStateChangedEvent(int prevState) {
        // The icon is redrawn only when the state differs from the previous one. The base class
        // still gets every event, and its return value is passed on.
        if (getBluetoothState() != prevState)
            setBluetoothIcon();
        return super.bluetoothStateChangedEvent(prevState);
    }

    @Override
    public void onBluetoothDisconnectedEvent(Context context) {
        // The base class handles the disconnect first; the tile icon is redrawn afterwards.
        super.onBluetoothDisconnectedEvent(context);
        setBluetoothIcon();
    }

    private void onServiceMasterClick() {
        // Entry positions matter: the listener below maps 0 to connect, 1 to disconnect and 2 to
        // device info.
        final CharSequence[] serviceMasterOptions = new CharSequence[]{
                Utility.getStringValue(this, R.string.menu_communication_connect),
                Utility.getStringValue(this, R.string.menu_communication_disconect),
                Utility.getStringValue(this, R.string.menu_info_sys_mast)
        };
        final StartScreenActivity activity = this;
        showSelectionDialog(Utility.getStringValue(this, R.string.start_screen_bluetooth),
                serviceMasterOptions,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0: {
                                // While a device is still connected, the user must confirm with
                                // yes before the active device is cleared and the device list
                                // opens; no does nothing. Without a connection, the device list
                                // opens directly.
                                if (BluetoothConnection.getInstance().isDeviceConnected()) {
                                    //Show an alert
                                    String alertTitel = Utility.getStringValue(activity, R.string.pc_dialog_titel_attention);
                                    String alertMsg = Utility.getStringValue(activity, R.string.message_bt_still_connected);

                                    String yesButton = Utility.getStringValue(activity, R.string.button_yes);
                                    String noButton = Utility.getStringValue(activity, R.string.button_no);

                                    SweetAlertDialogFactory.showYesNoDialog(StartScreenActivity.this,
                                            alertTitel,
                                            alertMsg,
                                            yesButton,
                                            noButton,
                                            new SweetAlertDialogFactory.OnYesNoClickListener() {
                                                @Override
                                                public void onClick(SweetAlertDialog sweetAlertDialog, int which) {
                                                    if (which == DialogInterface.BUTTON_POSITIVE) {
                                                        //clear the active device before selecting a new one
                                                        PreferenceManager.getInstance().clearActiveBluetoothDevice();
                                                        Intent bluetooth = new Intent(StartScreenActivity.this, BluetoothDeviceListActivity.class);
                                                        // The chosen device comes back as an activity result
                                                        // under REQUEST_CONNECT_BLUETOOTH.
                                                        startActivityForResult(bluetooth, REQUEST_CONNECT_BLUETOOTH);
                                                    }
                                                }
                                            });
                                } else {
                                    //clear the active device before selecting a new one
                                    PreferenceManager.getInstance().clearActiveBluetoothDevice();
                                    Intent bluetooth = new Intent(StartScreenActivity.this, BluetoothDeviceListActivity.class);
                                    startActivityForResult(bluetooth, REQUEST_CONNECT_BLUETOOTH);
                                }
                            }
                            break;
                            case 1: {
                                //ACTION Disconnect from device
                                BluetoothConnection.getInstance().stopCommandService();
                                PreferenceManager.getInstance().clearActiveBluetoothDevice();
                            }
                            break;
                            case 2: {
                                //ACTION info device
                                if (BluetoothConnection.getInstance().isDeviceConnected()) {
                                    showServicemasterInfoDialog();
                                }
                                else {
                                    //Show an alert
                                    String alertTitel = Utility.getStringValue(activity, R.string.pc_dialog_titel_attention);
                                    String alertMsg = Utility.getStringValue(activity, R.string.message_bt_warning_one);

                                    SweetAlertDialogFactory.showWarningDialog(
                                            activity,
                                            alertTitel,
                                            alertMsg,
                                            "OK");
                                }
                            }
                            break;
                        }
                    }
                });
    }

    /**
     * Indices match the array built in onClick: 0 is the email export, 1 the logger download, 2
     * the cloud export of loggers, and 3 the wave files for the cloud.
     */
    private void onImportExportClick(final CharSequence[] importExportMenuItems) {
        final StartScreenActivity context = this;
        showSelectionDialog(Utility.getStringValue(this, R.string.start_screen_import_export),
                importExportMenuItems,
                new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0: {
                        // Each export first asks for a time window. Positions 0 to 3 of
                        // showDataCountQuestionDialog become 14, 28 or 56 days, or -1; -1 exports
                        // all stored loggers because any value below 1 means no limit.
                        showDataCountQuestionDialog(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case 0:
                                        sendLoggerToEmail(14);
                                        break;
                                    case 1:
                                        sendLoggerToEmail(28);
                                        break;
                                    case 2:
                                        sendLoggerToEmail(56);
                                        break;
                                    case 3:
                                        sendLoggerToEmail(-1);
                                        break;
                                }
                            }
                        });
                    }break;
                    case 1: {
                        DialogDownloadLogger dialogDownloadLogger = new DialogDownloadLogger(context);
                        // The download dialog cannot be cancelled with the back key or a tap
                        // outside it.
                        dialogDownloadLogger.setCancelable(false);
                        dialogDownloadLogger.show();
                    }break;
                    case 2: {
                        // Same time-window choice as the email export, passed to
                        // sendLoggerToCloud.
                        showDataCountQuestionDialog(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case 0:
                                        sendLoggerToCloud(14);
                                        break;
                                    case 1:
                                        sendLoggerToCloud(28);
                                        break;
                                    case 2:
                                        sendLoggerToCloud(56);
                                        break;
                                    case 3:
                                        sendLoggerToCloud(-1);
                                        break;
                                }
                            }
                        });
                    }break;
                    case 3: {
                        // Wave files take no time window; every stored correlation is scanned.
                        sendWaveFilesToWaterCloud();
                    }break;
                }
            }
        });
    }

    /**
     * Shared by the Bluetooth and import/export menus. The dialog can be cancelled, a null title
     * leaves it untitled, and the listener receives the index of the tapped item.
     */
    private void showSelectionDialog(String title, CharSequence[] options, DialogInterface.OnClickListener listener) {
        //Initialize the alert
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
        alertBuilder.setCancelable(true);
        if(title != null)
            alertBuilder.setTitle(title);

        alertBuilder.setItems(options, listener);

        alertBuilder.create().show();
    }

    /**
     * Builds the email attachments off the main thread; levelToUse is a day count, or any value
     * below 1 for all loggers. The background step returns a list of content URIs, null when no
     * loggers match, or the caught exception. onPostExecute branches on that type to open
     * EmailActivity or show a dialog.
     */
    @SuppressLint("StaticFieldLeak")
    private void sendLoggerToEmail(final int levelToUse) {
        startProcessDialog(Utility.getStringValue(this, R.string.pc_dialog_titel_wait),
                Utility.getStringValue(this, R.string.pc_dialog_message_still_loading));

        //Clear the export folder that no old files remain on the storage
        MyApplication.clearEmailFolder();

        // The locale is read here on the main thread and captured for the spreadsheet export in
        // the background.
        final Locale locale = Utility.getCurrentLocale(StartScreenActivity.this);

        AsyncTask<Void, Object, Object> task = new AsyncTask<Void, Object, Object>() {
            @Override
            protected Object doInBackground(Void... params) {
                try {
                    ArrayList<AcousticLogger> list;
                    // A value below 1 means no time limit, so every logger is loaded with its
                    // level dates.
                    if(levelToUse < 1)
                        list = DbTransactionManager.getInstance().loadAcousticLoggersWithLevelDates(getContentResolver());
                    else {
                        // The cutoff counts back from the newest stored level date, not from
                        // today, so a window over old data still ends at its newest entry.
                        // Example: newest level at 15:30 on day D with levelToUse 14 gives
                        // 00:00:01 on day D minus 14.
                        Calendar cal = new GregorianCalendar();
                        Date newestAzLevelDate = DbTransactionManager.getInstance().loadNewestAzLevelDate(getContentResolver());
                        if(newestAzLevelDate != null) {
                            cal.setTimeInMillis(newestAzLevelDate.getTime());
                            cal.set(Calendar.HOUR_OF_DAY, 0);
                            cal.set(Calendar.MINUTE, 0);
                            cal.set(Calendar.SECOND, 1);
                            cal.set(Calendar.MILLISECOND, 0);
                            cal.add(Calendar.DATE, levelToUse*-1);
                        }
                        else {
                            // With no stored level date, the same midnight-plus-one-second cutoff
                            // is counted back from the current time.
                            cal.setTimeInMillis(System.currentTimeMillis());
                            cal.set(Calendar.HOUR_OF_DAY, 0);
                            cal.set(Calendar.MINUTE, 0);
                            cal.set(Calendar.SECOND, 1);
                            cal.set(Calendar.MILLISECOND, 0);
                            cal.add(Calendar.DATE, levelToUse*-1);
                        }

                        // The query receives both the cutoff in milliseconds and the day count.
                        list = DbTransactionManager.getInstance().loadAcousticLoggersWithLevelDates(getContentResolver(), cal.getTimeInMillis(), levelToUse);
                    }
                    // A null or empty list returns null, which onPostExecute turns into the
                    // empty-result warning.
                    if (list != null && list.size() > 0) {
                        File exportDir = MyApplication.getEmailFolder();
                        if(exportDir != null) {
                            // Capacity 1 is only the initial size; the list grows to two when a
                            // spreadsheet is added.
                            ArrayList<Uri> uris = new ArrayList<>(1);
                            // The XML file is always written and attached first; the spreadsheet
                            // is optional.
                            String fullPfath = exportDir.getAbsolutePath() + "/logger.azXml";
                            //First we write the xml format
                            XmlDataSaver.getInstance().writeListToXmlFile(fullPfath, list);
                            //add the file to the attachment
                            uris.add(FileProvider.getUriForFile(StartScreenActivity.this,
                                    getApplicationContext().getPackageName() + ".provider",
                                    new File(fullPfath)));

                            //Now try to create a excel file
                            byte[] bytes = ExportFormatCreator.getExcelFileFromAcousticLoggerList(StartScreenActivity.this, locale, list);
                            // If the spreadsheet export yields null, only the XML file is sent.
                            if(bytes != null) {
                                //now write the files if we have a valid array
                                File excel = new File(exportDir.getAbsolutePath(), "logger.xlsx");
                                // Passing false opens the file for overwriting, so a leftover
                                // logger.xlsx is replaced. The finally block closes the stream
                                // even when write or flush throws, and that exception reaches the
                                // outer catch.
                                FileOutputStream stream = new FileOutputStream(excel, false);
                                try {
                                    stream.write(bytes);
                                    stream.flush();
                                } finally {
                                    stream.close();
                                }
                                // The authority is the package name plus .provider. It has to
                                // match the FileProvider authority declared for the app, or
                                // getUriForFile throws.
                                uris.add(FileProvider.getUriForFile(StartScreenActivity.this,
                                        getApplicationContext().getPackageName() + ".provider",
                                        excel));
                            }

                            // At this point the list holds at least the XML file's URI.
                            return uris;
                        }
                        else
                            throw new FileNotFoundException("The folder for sending the emails could not be created.");
                    }
                    else
                        return null;

                } catch (Exception e) {
                    // Any failure, including a missing export folder, is returned rather than
                    // thrown, so that onPostExecute can show it on the main thread.
                    return e;
                }
            }

            @Override
            protected void onPostExecute(Object data) {
                // The wait dialog is closed first in every outcome.
                stopProcessDialog();

                if (data instanceof Exception)
                    showExceptionDialog((Exception) data);
                else {
                    if (data instanceof ArrayList) {
                        if (((ArrayList<Uri>) data).size() > 0) {
                            // DateUtils is given this activity again before it formats the
                            // timestamp that goes into both the subject and the body.
                            DateUtils.getInstance().setContext(StartScreenActivity.this);
                            //show the activity to export emails
                            String timeStamp = DateUtils.getInstance().formatDateTime(System.currentTimeMillis());
                            Intent sendMailIntent = new Intent(StartScreenActivity.this, EmailActivity.class);
                            // The attachments are passed as EXTRA_STREAM, and the last used export
                            // address is filled in ahead of time.
                            sendMailIntent.putExtra(Intent.EXTRA_STREAM, (ArrayList<Uri>) data);
                            sendMailIntent.putExtra("INTENT_PARAMETER_EMAIL_SUBJECT", Utility.getStringValue(StartScreenActivity.this, R.string.email_sending_subject_value) + " " + timeStamp);
                            sendMailIntent.putExtra("INTENT_PARAMETER_EMAIL_BODY", Utility.getStringValue(StartScreenActivity.this, R.string.email_sending_message) + " " + timeStamp);
                            sendMailIntent.putExtra("INTENT_PARAMETER_EMAIL_ADDRESS", PreferenceManager.getInstance().getLastExportEmailAddress());
                            setStopBtOnActivityPause(false);
                            startActivity(sendMailIntent);
                        }
                        else {
                            //show attention dialog
                            String alertTitel = Utility.getStringValue(StartScreenActivity.this, R.string.pc_dialog_titel_attention);
                            String alertMsg = Utility.getStringValue(StartScreenActivity.this, R.string.dialog_download_logger_empty_result);
                            SweetAlertDialogFactory.showWarningDialog(StartScreenActivity.this, alertTitel, alertMsg, "OK");
                        }
                    }
                    else {
                        //show attention dialog
                        String alertTitel = Utility.getStringValue(StartScreenActivity.this, R.string.pc_dialog_titel_attention);
                        // A null result, meaning no loggers in the chosen window, ends here.
                        String alertMsg = Utility.getStringValue(StartScreenActivity.this, R.string.dialog_download_logger_empty_result);
                        SweetAlertDialogFactory.showWarningDialog(StartScreenActivity.this, alertTitel, alertMsg, "OK");
                    }
                }
            }
        };
        task.execute();
    }

    /**
     * Loads the same time window as sendLoggerToEmail but writes no files: the loggers are passed
     * as an array to SendLoggerToCloudDialog. A null result leads to the empty-result warning, and
     * an exception to the exception dialog.
     */
    @SuppressLint("StaticFieldLeak")
    private void sendLoggerToCloud(final int levelToUse) {
        startProcessDialog(Utility.getStringValue(this, R.string.pc_dialog_titel_wait),
                Utility.getStringValue(this, R.string.pc_dialog_message_still_loading));

        AsyncTask<Void, Object, Object> task = new AsyncTask<Void, Object, Object>() {
            @Override
            protected Object doInBackground(Void... params) {
                try {
                    ArrayList<AcousticLogger> list;
                    // The window works as in sendLoggerToEmail: below 1 loads everything;
                    // otherwise the cutoff is midnight plus one second, levelToUse days before the
                    // newest level date or, if there is none, before now.
                    if(levelToUse < 1)
                        list = DbTransactionManager.getInstance().loadAcousticLoggersWithLevelDates(getContentResolver());
                    else {
                        Calendar cal = new GregorianCalendar();
                        Date newestAzLevelDate = DbTransactionManager.getInstance().loadNewestAzLevelDate(getContentResolver());
                        if(newestAzLevelDate != null) {
                            cal.setTimeInMillis(newestAzLevelDate.getTime());
                            cal.set(Calendar.HOUR_OF_DAY, 0);
                            cal.set(Calendar.MINUTE, 0);
                            cal.set(Calendar.SECOND, 1);
                            cal.set(Calendar.MILLISECOND, 0);
                            cal.add(Calendar.DATE, levelToUse*-1);
                        }
                        else {
                            cal.setTimeInMillis(System.currentTimeMillis());
                            cal.set(Calendar.HOUR_OF_DAY, 0);
                            cal.set(Calendar.MINUTE, 0);
                            cal.set(Calendar.SECOND, 1);
                            cal.set(Calendar.MILLISECOND, 0);
                            cal.add(Calendar.DATE, levelToUse*-1);
                        }

                        list = DbTransactionManager.getInstance().loadAcousticLoggersWithLevelDates(getContentResolver(), cal.getTimeInMillis(), levelToUse);
                    }
                    // onPostExecute checks for this array type with instanceof, so the return type
                    // must stay AcousticLogger[].
                    if (list != null && list.size() > 0) {
                        //return the data
                        return list.toArray(new AcousticLogger[list.size()]);
                    }
                    else
                        return null;

                } catch (Exception e) {
                    return e;
                }
            }

            @Override
            protected void onPostExecute(Object data) {
                stopProcessDialog();

                if(data instanceof Exception)
                    showExceptionDialog((Exception)data);
                else {
                    // A null result falls into the else branch, since instanceof is false for
                    // null.
                    if (data instanceof AcousticLogger[]) {
                        //show dialog to send the data to the cloud
                        SendLoggerToCloudDialog sendLoggerToCloudDialog = new SendLoggerToCloudDialog(StartScreenActivity.this, (AcousticLogger[]) data);
                        sendLoggerToCloudDialog.show();
                    }
                    else {
                        //show attention dialog
                        String alertTitel = Utility.getStringValue(StartScreenActivity.this, R.string.pc_dialog_titel_attention);
                        String alertMsg = Utility.getStringValue(StartScreenActivity.this, R.string.dialog_download_logger_empty_result);
                        SweetAlertDialogFactory.showWarningDialog(StartScreenActivity.this, alertTitel, alertMsg, "OK");
                    }
                }
            }
        };
        task.execute();
    }

    /**
     * Sets the connected or failed icon only on screens whose smallest width is at least 600dp. On
     * smaller screens, or when the tile, its TextView or the bitmap is missing, the current
     * drawable stays as it is.
     */
    private void setBluetoothIcon() {
        //Change the bluetooth icon in the start screen
        if(bluetoothFrameLayout != null) {
            if (config != null && config.smallestScreenWidthDp >= 600) {
                //the icon is only changed on devices with a smallest width of at least 600dp
                TextView bt = bluetoothFrameLayout.findViewById(R.id.tv_start_screen_bluetooth);
                if (bt != null) {
                    // The connected icon needs both an enabled adapter and a connected device; any
                    // other combination shows the failure icon.
                    if (isBluetoothAdapterEnabled() && BluetoothConnection.getInstance().isDeviceConnected()) {
                        Bitmap bmp = Utility.loadBitmap(this, R.drawable.m_ic_bt_ok);
                        // The image becomes the top drawable; passing null for the other three
                        // sides removes any left, right or bottom drawable.
                        if (bmp != null)
                            bt.setCompoundDrawables(null, Utility.getDrawableFromBitmap(bt.getResources(), bmp), null, null);
                    } else {
                        Bitmap bmp = Utility.loadBitmap(this, R.drawable.m_ic_bt_fail);
                        if (bmp != null)
                            bt.setCompoundDrawables(null, Utility.getDrawableFromBitmap(bt.getResources(), bmp), null, null);
                    }
                }
            }
        }
    }

    /**
     * Collects wave files for the cloud from the stored correlations. Each correlation whose
     * analog correlation did not fail adds files for logger A and logger B, skipping duplicates.
     * The result is an array, null when nothing qualifies, or the caught exception; onPostExecute
     * opens SendLoggerToCloudDialog only for a non-empty array.
     */
    @SuppressLint("StaticFieldLeak")
    private void sendWaveFilesToWaterCloud() {
        startProcessDialog(Utility.getStringValue(this, R.string.pc_dialog_titel_wait),
                Utility.getStringValue(this, R.string.pc_dialog_update_program_data));

        AsyncTask<Void, Object, Object> task = new AsyncTask<Void, Object, Object>() {
            @Override
            protected Object doInBackground(Void... params) {
                try {
                    ArrayList<String> correlationIds = DbTransactionManager.getInstance().loadCorrelationItemV2ItemsIDs(getContentResolver());
                    if(correlationIds != null && correlationIds.size() > 0) {
                        // When correlations exist, the wait dialog gives way to a progress bar
                        // sized at two steps per correlation, one for each logger side.
                        stopProcessDialog();
                        StartScreenActivity.this.setProgressBarHandlerInfoText(Utility.getStringValue(StartScreenActivity.this, R.string.pc_dialog_update_program_data));
                        showProgressBarHandler(correlationIds.size() * 2);

                        ArrayList<WaterCloudWaveFile> wave = new ArrayList<>();

                        // Each ID is loaded by its string form. A null item, or one flagged by
                        // isComputeAnalogCorrelationFail, adds no files and no progress steps.
                        // Example: 5 IDs give a maximum of 10; if one item is skipped, the bar
                        // ends at 8.
                        for(Object id : correlationIds) {
                            CorrelationItemV2 item = DbTransactionManager.getInstance().loadCorrelationItemV2(getContentResolver(), id.toString());
                            if(item != null && !item.isComputeAnalogCorrelationFail()) {
                                EntryItem loggerItemA = item.getLoggerItemA();
                                if(loggerItemA != null) {
                                    WaterCloudWaveFile waveA = WaveFileUtilities.createWaveFileForWaterCloud(loggerItemA);
                                    // contains uses WaterCloudWaveFile's equals, so a logger
                                    // shared by several correlations is kept once only as far as
                                    // that equality matches.
                                    if (!wave.contains(waveA))
                                        wave.add(waveA);
                                }
                                // Progress advances even when logger A is null, so each kept
                                // correlation adds exactly two steps.
                                incrementProgressBarHandler(1);

                                EntryItem loggerItemB = item.getLoggerItemB();
                                if(loggerItemB != null) {
                                    WaterCloudWaveFile waveB = WaveFileUtilities.createWaveFileForWaterCloud(loggerItemB);
                                    if (!wave.contains(waveB))
                                        wave.add(waveB);
                                }
                                incrementProgressBarHandler(1);
                            }
                        }

                        // An empty list falls through to null, which leads to the empty-result
                        // warning.
                        if(wave.size() > 0)
                            return wave.toArray(new WaterCloudWaveFile[wave.size()]);
                    }

                    return null;

                } catch (Exception e) {
                    return e;
                }
            }

            @Override
            protected void onPostExecute(Object data) {
                stopProcessDialog();
                // Both the wait dialog and the progress bar are dismissed, since either may be
                // showing depending on how far the background step got.
                dismissProgressBarHandler();

                if(data instanceof Exception)
                    showExceptionDialog((Exception)data);
                else {
                    // The length is checked too, although the background step returns only
                    // non-empty arrays.
                    if (data instanceof WaterCloudWaveFile[] && ((WaterCloudWaveFile[])data).length > 0) {
                        //show dialog to send the data to the cloud
                        new SendLoggerToCloudDialog(StartScreenActivity.this, (WaterCloudWaveFile[]) data).show();
                    }
                    else {
                        //show attention dialog
                        String alertTitel = Utility.getStringValue(StartScreenActivity.this, R.string.pc_dialog_titel_attention);
                        String alertMsg = Utility.getStringValue(StartScreenActivity.this, R.string.dialog_download_logger_empty_result);
                        SweetAlertDialogFactory.showWarningDialog(StartScreenActivity.this, alertTitel, alertMsg, "OK");
                    }
                }
            }
        };
        task.execute();
    }

    /**
     * The %1$d placeholder is replaced as plain text, not through String.format. The four entries
     * map to positions 0 to 3 in the callers' listeners: 14, 28 and 56 days, then all data.
     */
    private void showDataCountQuestionDialog(DialogInterface.OnClickListener listener) {
        String dialogTitle = Utility.getStringValue(this, R.string.pc_dialog_titel_noise_level);

        String msg = Utility.getStringValue(this, R.string.pc_message_export_last_days);
        String option2 = msg.replace("%1$d", "14");
        String option3 = msg.replace("%1$d", "28");
        String option4 = msg.replace("%1$d", "56");
        String option5 = Utility.getStringValue(this, R.string.pc_message_export_all_days);

        CharSequence[] levelOptions = new CharSequence[] { option2, option3, option4, option5 };

        //Initialize the alert
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
        alertBuilder.setCancelable(true);
        alertBuilder.setTitle(dialogTitle);
        alertBuilder.setItems(levelOptions, listener);
        alertBuilder.create().show();
    }

    /**
     * Queries the connected device for version data in the background and shows it with the remote
     * address and name. Only an int array with at least two entries is displayed; anything else,
     * including null, gives the unknown-error dialog, and a caught exception gives the exception
     * dialog.
     */
    @SuppressLint("StaticFieldLeak")
    private void showServicemasterInfoDialog() {
        startProcessDialog(Utility.getStringValue(this, R.string.pc_dialog_titel_wait),
                Utility.getStringValue(this, R.string.pc_dialog_message_service_master_sync));

        AsyncTask<Void, Object, Object> task = new AsyncTask<Void, Object, Object>() {
            @Override
            protected Object doInBackground(Void... params) {
                try {
                    // Any exception is returned instead of thrown, so that onPostExecute can show
                    // it on the main thread.
                    return ServiceMasterConnectionUtility.getSystemInfo(3);
                }catch (Exception ex) {
                    return ex;
                }
            }

            @Override
            protected void onPostExecute(Object data) {
                stopProcessDialog();

                if(data instanceof Exception) {
                    showExceptionDialog((Exception) data);
                }
                else {
                    // Index 1 is read as the software version and index 0 as the hardware version,
                    // both in hundredths.
                    if(data instanceof int[] && ((int[])data).length > 1) {
                        String closeTxt = Utility.getStringValue(StartScreenActivity.this, R.string.button_close);
                        String idTxt = Utility.getStringValue(StartScreenActivity.this, R.string.dialog_sys_master_info_id);
                        String softwareVersionTxt = Utility.getStringValue(StartScreenActivity.this, R.string.dialog_sys_master_info_sw_ver);
                        String hardwareVersionTxt = Utility.getStringValue(StartScreenActivity.this, R.string.dialog_sys_master_info_hw_ver);
                        String nameTxt = Utility.getStringValue(StartScreenActivity.this, R.string.dialog_sys_master_info_name);

                        // The ID shown is the remote device's Bluetooth address.
                        String remoteId = BluetoothConnection.getInstance().getRemoteDeviceAddress();
                        // Dividing by 100 as a float gives two decimals, so a raw 123 becomes
                        // 1.23. String.format without a locale uses the default one, so the
                        // decimal separator may be a comma.
                        String swVersion = String.format("%.2f", (float)((int[])data)[1] / 100);
                        String hwVersion = String.format("%.2f", (float)((int[])data)[0] / 100);
                        String remoteName = BluetoothConnection.getInstance().getRemoteDeviceName();

                        // The program-info dialog's label and value pairs are reused: program
                        // version shows the ID, company name the device name, phone the software
                        // version and internet the hardware version.
                        SweetProgramInfoDialog dialog = new SweetProgramInfoDialog(StartScreenActivity.this);
                        //texts
                        dialog.setConfirmButtonText(closeTxt)
                                .setTitleText(Utility.getStringValue(StartScreenActivity.this, R.string.menu_info_sys_mast));

                        dialog.setProgramVersionLableText(idTxt);
                        //Values
                        dialog.setProgramVersionValueText(remoteId);

                        //Texts
                        dialog.setCompanyNameLableText(nameTxt);
                        //Values
                        dialog.setCompanyNameValueText(remoteName);

                        //Texts
                        dialog.setPhoneLableText(softwareVersionTxt);
                        //Values
                        dialog.setPhoneValueText(swVersion);

                        //Texts
                        dialog.setInternetLableText(hardwareVersionTxt);
                        //Values
                        dialog.setInternetValueText(hwVersion);

                        dialog.show();
                    }
                    else {
                        //show attention dialog
                        String alertTitel = Utility.getStringValue(StartScreenActivity.this, R.string.pc_dialog_titel_attention);
                        String alertMsg = Utility.getStringValue(StartScreenActivity.this, R.string.import_watercloud_unknown_error);
                        SweetAlertDialogFactory.showErrorDialog(StartScreenActivity.this, alertTitel, alertMsg, "OK");
                    }
                }
            }
        };
        task.execute();
    }


    /**
     * Fills the database with random loggers in the background. It draws 2000 candidate IDs and
     * saves a logger only for those the lookup does not find.
     */
    @SuppressLint("StaticFieldLeak")
    private void generateTestLoggers() {
        startProcessDialog("Test", "Daten werden generiert");
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                Random rand = new Random();
                Date today = new Date();
                Calendar cal = new GregorianCalendar();
                int levelDays = 0;
                HashMap<LevelDate, AzLoggerLevel> levels = new HashMap<>();
                for(int i=0;i<2000;++i) {
                    // Truncating Math.random() * 8999 gives an ID from 0 to 8998, used for both ID
                    // arguments; the same ID can be drawn more than once.
                    int id = (int) (Math.random() * (8999) + 0);
                    //check the id
                    int res = DbTransactionManager.getInstance().isAzLoggerInDB(getContentResolver(), id, id);
                    // Only a result of -1 creates a logger, so at most 2000 are added per run.
                    if(res == -1) {
                        // levels is cleared for each new logger because the same map instance is
                        // reused across iterations.
                        levels.clear();
                        // Each logger starts from today with minutes, seconds and milliseconds
                        // zeroed, keeping the current hour.
                        cal.setTime(today);
                        cal.set(Calendar.MINUTE, 0);
                        cal.set(Calendar.SECOND, 0);
                        cal.set(Calendar.MILLISECOND, 0);
                        //create the logger data
                        levelDays = (int) (Math.random() * (364) + 0);//max 1 year
                        // These draw from 1 to 99: Math.random() * 99 + 1 lies in [1, 100), and
                        // the cast truncates.
                        short logLevel = (short) (Math.random() * (100 - 1) + 1);
                        short correlation = (short) (Math.random() * (100 - 1) + 1);
                        // One level per day, going backwards from today, so 30 levelDays cover
                        // today and the 29 days before it.
                        for(int j=0;j<levelDays;++j) {
                            //create a level for every day
                                short level = (short) (Math.random() * (100 - 1) + 1);
                                LevelDate date = new LevelDate();
                                date.setTime(cal.getTimeInMillis());
                                levels.put(date, new AzLoggerLevel(level, (short)0, date));
                                //decrement (day)date
                                cal.add(Calendar.DATE, -1);
                        }
                        // Leak distance is drawn from 0 to 3600 and the leak flag from 0 or 1.
                        int leakDistance = rand.nextInt(3601);
                        int leakaged = rand.nextInt(2);

                        AcousticLogger logger = new AcousticLogger(id,
                                id,
                                today,
                                today,
                                0,
                                0,
                                logLevel,
                                correlation,
                                0,
                                "",
                                "FOURTEEN_DAY_VERSION",
                                levels,
                                leakaged,
                                leakDistance);
                        logger.updateLeakstate();
                        //now save the file
                        DbTransactionManager.getInstance().saveAzLogger(getContentResolver(), logger);
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void data) {
                stopProcessDialog();
            }
        };
        task.execute();
    }
}
