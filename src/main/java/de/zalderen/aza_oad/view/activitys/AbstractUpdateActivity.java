/*
 * Runs a multi-page firmware update screen for a device reached over Bluetooth. A ViewFlipper
 * steps the user from searching for updates, through choosing one, to flashing and reading a log.
 * A search downloads an XML update index and keeps only entries that match the ServiceMaster
 * hardware version. It lists them in firmwareUpdateAdapterV2 and then downloads each program
 * image, using the update's firmware ID as the process ID and saving finished images to the
 * database. Flashing runs through a MessageHandler that is attached to the FirmwareFlasher
 * singleton only between onResume and onPause; its callbacks append to the log, enable or disable
 * controls and pass results to abstract hooks that subclasses implement.
 */
package de.zalderen.aza_oad.view.activitys;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import de.zalderen.artprogressdialog.view.dialog.SweetAlertDialog;
import de.zalderen.artprogressdialog.view.dialog.SweetAlertDialogFactory;
import de.zalderen.aza_oad.R;
import de.zalderen.aza_oad.model.db.DbFirmwareUtility;
import de.zalderen.aza_oad.model.firmware.FirmwareUpdateAdapterV2;
import de.zalderen.aza_oad.model.firmware.MessageHandler;
import de.zalderen.aza_oad.model.firmware.UpdateDeviceAdapter;
import de.zalderen.fast_connections.model.DateUtils;
import de.zalderen.fast_connections.model.HardwareConfiguration;
import de.zalderen.fast_connections.model.PreferenceManager;
import de.zalderen.fast_connections.model.Utility;
import de.zalderen.fast_connections.model.firmware.FirmwareFlasher;
import de.zalderen.fast_connections.model.firmware.FirmwareUpdate;
import de.zalderen.fast_connections.model.firmware.FirmwareUpdateAdapterV2Interface;
import de.zalderen.fast_connections.model.firmware.FirmwareUpdateParser;
import de.zalderen.fast_connections.model.firmware.FullFirmwareUpdate;
import de.zalderen.fast_connections.model.firmware.UpdateDeviceInterface;
import de.zalderen.fast_connections.model.firmware.UpdateDeviceLogger;
import de.zalderen.fast_connections.model.ioDevices.sm.ServiceMasterConnectionUtility;
import de.zalderen.fast_connections.model.net.NetworkConnection;
import de.zalderen.fast_connections.model.net.NetworkConnectionGet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Subclasses must fill targetList before the search button is pressed, because it picks both the
 * index file and the entries the parser keeps; they also supply the start, new-device and finish
 * hooks declared at the end.
 */
public abstract class AbstractUpdateActivity extends AbstractBluetoothActivity implements
        NetworkConnectionGet.OnNetworkConnectionEventListener, View.OnClickListener, MessageHandler.OnFirmwareMessageEventListener {

    /**
     * Index file used when targetList contains "AZ" but not "SM".
     */
    public static final String NETWORK_DOWNLOAD_URI_LOGGER = "http://software.example/Firmware/Azaoad/updateFileAZ.xml";
    /**
     * Index file used whenever targetList contains "SM"; this is checked before "AZ", so it wins
     * when both are present.
     */
    public static final String NETWORK_DOWNLOAD_URI_SERVICE_MASTER = "http://software.example/Firmware/SM/updateFileSM.xml";
    /**
     * Process ID that marks the index download; onNetworkConnectionFinishedEvent treats every
     * other process ID as the firmware ID of a listed update.
     */
    public static final int NETWORK_CONNECTION_PROCESS_ID_SEARCH = 1;
    /**
     * Sentinel for selectedUpdateIndext; the start button accepts only a position greater than
     * this.
     */
    private static final int NO_ITEM_SELECTED = -1;
    /**
     * List position last tapped in updateFilesListView; position 0 is the section header, which is
     * not a FullFirmwareUpdate and so is rejected when starting.
     */
    private int selectedUpdateIndext;
    private TextView backTextView;
    private TextView nextTextView;
    private TextView logTextView;
    private ScrollView logScrollView;
    private ViewFlipper viewFlipper;
    private Button searchUpdateButton;
    private Button startUpdateButton;
    private Button closeButton;
    private Button eMailButton;
    private Button newDeviceButton;
    private ListView updateFilesListView;
    private ListView deviceListView;
    private MessageHandler messageHandler;
    /**
     * Set during a search as the ServiceMaster's raw value divided by 100 (215 becomes 2.15), then
     * compared against each update's min and max hardware version.
     */
    private float serviceMasterHardwareVersion;
    protected FirmwareUpdateAdapterV2 firmwareUpdateAdapterV2;
    protected UpdateDeviceAdapter updateDeviceAdapter;
    /**
     * Target names passed to the update parser; when null or empty, onSearchButtonClick finds no
     * index link and does nothing.
     */
    protected List<String> targetList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Every view lookup below may return null, so each listener and adapter is attached only
        // after a null check.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_firmware_update);
        backTextView = findViewById(R.id.tv_activity_firmware_update_back);
        if (backTextView != null) {
            backTextView.setOnClickListener(this);
        }
        nextTextView = findViewById(R.id.tv_activity_firmware_update_next);
        if (nextTextView != null) {
            nextTextView.setOnClickListener(this);
        }
        viewFlipper = findViewById(R.id.vf_activity_firmware_update);
        if (viewFlipper != null) {
            // The flow always starts on the first page (search).
            viewFlipper.setDisplayedChild(0);
            // The layout change after each page switch hides the next link on the last page and
            // shows it on every other page.
            viewFlipper.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    if (nextTextView != null) {
                        if (viewFlipper.getDisplayedChild() == viewFlipper.getChildCount() - 1) {
                            nextTextView.setVisibility(View.INVISIBLE);
                        } else {
                            nextTextView.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
        }
        searchUpdateButton = findViewById(R.id.bt_activity_firmware_update_download_files);
        if (searchUpdateButton != null) {
            searchUpdateButton.setOnClickListener(this);
        }
        updateFilesListView = findViewById(R.id.lv_activity_firmware_update_programs);
        if (updateFilesListView != null) {
            // The first adapter item is a loading section header with firmware ID -1;
            // onSearchButtonClick keeps it as item 0 when it clears the list.
            final String headline = Utility.getStringValue(this, R.string.dialog_firmware_update_server_update_label);
            firmwareUpdateAdapterV2 = new FirmwareUpdateAdapterV2(this);
            firmwareUpdateAdapterV2.addItem(new FirmwareUpdateAdapterV2Interface() {
                @Override
                public boolean isSection() {
                    return true;
                }

                @Override
                public String getTitle() {
                    return headline;
                }

                @Override
                public boolean isLoading() {
                    return true;
                }

                @Override
                public String getUpdateState() {
                    return "STABLE";
                }

                @Override
                public String getDescription() {
                    return "";
                }

                @Override
                public Exception getLoadingException() {
                    return null;
                }

                @Override
                public int getFirmwareID() {
                    return -1;
                }

                @Override
                public long getUpdateDate() {
                    return 0;
                }
            });
            updateFilesListView.setAdapter(firmwareUpdateAdapterV2);
            // Long press opens the delete menu built in onCreateContextMenu.
            registerForContextMenu(updateFilesListView);
            // A tap records the position, redraws the rows and moves straight to the next page
            // through the same path as the next link.
            updateFilesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    view.setSelected(true);
                    selectedUpdateIndext = i;
                    firmwareUpdateAdapterV2.notifyDataSetChanged();
                    onClick(nextTextView);
                }
            });
        }

        // The four progress bars are not kept in fields; only the MessageHandler updates them
        // during flashing.
        ProgressBar pbServiceMasterProgrammingProgressBar = findViewById(R.id.pb_activity_firmware_update_one);
        ProgressBar pbServiceMasterCrcProgressBar = findViewById(R.id.pb_activity_firmware_update_two);
        ProgressBar pbLoggerProgrammingProgressBar = findViewById(R.id.pb_activity_firmware_update_three);
        ProgressBar pbLoggerCrcProgressBar = findViewById(R.id.pb_activity_firmware_update_four);

        startUpdateButton = findViewById(R.id.bt_activity_firmware_update_start);
        if (startUpdateButton != null) {
            startUpdateButton.setOnClickListener(this);
        }
        newDeviceButton = findViewById(R.id.bt_activity_firmware_update_new);
        if (newDeviceButton != null) {
            newDeviceButton.setOnClickListener(this);
        }
        deviceListView = findViewById(R.id.lv_activity_firmware_update_devices);
        if (deviceListView != null) {
            updateDeviceAdapter = new UpdateDeviceAdapter(this);
            deviceListView.setAdapter(updateDeviceAdapter);
            registerForContextMenu(deviceListView);
        }
        logTextView = findViewById(R.id.tv_activity_firmware_update_log_text);
        if (logTextView != null) {
            logTextView.setText("");
        }
        logScrollView = findViewById(R.id.sv_activity_firmware_update_log_text);
        eMailButton = findViewById(R.id.bt_activity_firmware_update_email);
        if (eMailButton != null) {
            eMailButton.setOnClickListener(this);
        }
        closeButton = findViewById(R.id.bt_activity_firmware_update_close);
        if (closeButton != null) {
            closeButton.setOnClickListener(this);
        }

        // The handler is created here but is attached to FirmwareFlasher only in onResume, so
        // flashing callbacks reach the activity only while it is in the foreground.
        messageHandler = new MessageHandler();
        messageHandler.setOnFirmwareMessageEventListener(this);
        messageHandler.setServiceMasterProgramingProgressBar(pbServiceMasterProgrammingProgressBar);
        messageHandler.setServiceMasterCrcCheckProgressBar(pbServiceMasterCrcProgressBar);
        messageHandler.setLoggerProgramingProgressBar(pbLoggerProgrammingProgressBar);
        messageHandler.setLoggerCrcCheckProgressBar(pbLoggerCrcProgressBar);
        // Starts with no update selected, so the start button warns until the user taps a row.
        selectedUpdateIndext = NO_ITEM_SELECTED;
    }

    @Override
    protected void onResume() {
        // The handler is attached before super.onResume, so it is in place before the base class
        // resumes.
        FirmwareFlasher.getInstance().setMessageHandler(messageHandler);
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Stops any running flash, cancels the flasher and detaches the handler. The GUI is then
        // re-enabled so controls that were disabled during flashing are usable again when the
        // activity returns.
        if (messageHandler != null && !messageHandler.isFlashingStoped()) {
            messageHandler.stopFlashing();
        }
        FirmwareFlasher.getInstance().cancel(true);
        FirmwareFlasher.getInstance().setMessageHandler(null);
        onEnableGuiEvent(true);
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        if (viewFlipper != null) {
            // On the first page, back stops flashing and leaves; on later pages it only steps back
            // one page.
            if (viewFlipper.getDisplayedChild() == 0) {
                messageHandler.stopFlashing();
                setStopBtOnActivityPause(false);
                super.onBackPressed();
            } else {
                viewFlipper.setDisplayedChild((viewFlipper.getDisplayedChild() - 1));
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view ID. The checks are separate ifs, not else-ifs, so each one is tested
        // against the clicked view.
        if (backTextView != null && backTextView.getId() == v.getId()) {
            if (viewFlipper != null) {
                // The back link on the first page closes the activity, just as the system back
                // button does.
                if (viewFlipper.getDisplayedChild() == 0) {
                    messageHandler.stopFlashing();
                    setStopBtOnActivityPause(false);
                    finish();
                } else {
                    viewFlipper.setDisplayedChild((viewFlipper.getDisplayedChild() - 1));
                }
            }
        }
        if (nextTextView != null && nextTextView.getId() == v.getId()) {
            if (viewFlipper != null) {
                // Next never goes past the last page.
                if (viewFlipper.getDisplayedChild() < (viewFlipper.getChildCount() - 1)) {
                    viewFlipper.setDisplayedChild((viewFlipper.getDisplayedChild() + 1));
                }
            }
        }
        if (searchUpdateButton != null && searchUpdateButton.getId() == v.getId()) {
            // Search runs only when a Bluetooth device is connected; otherwise the click does
            // nothing.
            if (isBluetoothDeviceConnected()) {
                onSearchButtonClick();
            }
        }
        if (startUpdateButton != null && startUpdateButton.getId() == v.getId()) {
            if (isBluetoothDeviceConnected()) {
                // Start needs a selection that points at a real FullFirmwareUpdate; no selection
                // or the header row gives a warning dialog instead.
                if (updateFilesListView != null && selectedUpdateIndext > NO_ITEM_SELECTED &&
                        updateFilesListView.getItemAtPosition(selectedUpdateIndext) instanceof FullFirmwareUpdate) {
                    onStartUpdateButtonClick((FullFirmwareUpdate) updateFilesListView.getItemAtPosition(selectedUpdateIndext));
                } else {
                    showWarningDialog(Utility.getStringValue(this, R.string.pc_dialog_message_firmware_not_selected));
                }
            }
        }
        // Close stops flashing before it finishes, the same way back does on the first page.
        if (closeButton != null && closeButton.getId() == v.getId()) {
            messageHandler.stopFlashing();
            setStopBtOnActivityPause(false);
            finish();
        }
        if (eMailButton != null && eMailButton.getId() == v.getId()) {
            onEmailButtonClick(this);
        }
        if (newDeviceButton != null && newDeviceButton.getId() == v.getId()) {
            onNewDeviceButtonClick();
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(Utility.getStringValue(this, R.string.context_menu_headline));
        // No menu items are added while flashing runs, so nothing can be deleted mid-update. The
        // group ID of each item is the list view's ID, which onContextItemSelected uses to tell
        // the two lists apart.
        if (messageHandler != null && messageHandler.isFlashingStoped()) {
            if (updateFilesListView != null && updateFilesListView.getId() == v.getId()) {
                // Context Menu only on full update available
                if (firmwareUpdateAdapterV2 != null && firmwareUpdateAdapterV2.getItem(((AdapterView.AdapterContextMenuInfo) menuInfo).position)
                        instanceof FullFirmwareUpdate) {
                    // Menu ID 1 means delete, on both lists.
                    menu.add(v.getId(), 1, 0, Utility.getStringValue(this, R.string.context_menu_delete));
                }
            } else {
                if (deviceListView != null && deviceListView.getId() == v.getId() && updateDeviceAdapter != null) {
                    // The device list offers delete (1) and clear list (3) for loggers. It adds
                    // details (2) only when the logger holds a communication exception, and
                    // settings (4) only for network numbers of 5000 or more.
                    Object standardLogger = updateDeviceAdapter.getItem(((AdapterView.AdapterContextMenuInfo) menuInfo).position);
                    if (standardLogger instanceof UpdateDeviceLogger) {
                        menu.add(v.getId(), 1, 0, Utility.getStringValue(this, R.string.context_menu_delete));
                        menu.add(v.getId(), 3, 1, Utility.getStringValue(this, R.string.menu_delete_list));
                        if (((UpdateDeviceLogger) standardLogger).getCommunicationException() != null) {
                            menu.add(v.getId(), 2, 2, Utility.getStringValue(this, R.string.context_menu_detailes));
                        }
                        if (((UpdateDeviceLogger) standardLogger).getNetworkNumber() >= 5000) {
                            menu.add(v.getId(), 4, 3, Utility.getStringValue(this, R.string.context_menu_settings));
                        }
                    }
                }
            }
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo cmi = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        if (cmi != null) {
            // The group ID is the list view's ID, set when the menu was built.
            final int viewId = item.getGroupId();
            final int menuId = item.getItemId();
            final int itemPosition = (int) cmi.id;
            String titel = Utility.getStringValue(this, R.string.pc_dialog_titel_attention);
            // The same title, message and yes/no labels are used for every confirmation below.
            String message = Utility.getStringValue(this, R.string.message_clear_data_definitely);
            String positivButtonText = Utility.getStringValue(this, R.string.button_yes);
            String negativButtonText = Utility.getStringValue(this, R.string.button_no);
            if (viewId == updateFilesListView.getId()) {
                final Object obj = firmwareUpdateAdapterV2.getItem(itemPosition);
                // The dialog returns at once; removal happens later, only if the user confirms.
                if (menuId == 1) {
                    SweetAlertDialogFactory.showWarningYesNoDialog(this, titel, message, positivButtonText, negativButtonText,
                            new SweetAlertDialogFactory.OnYesNoClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog, int which) {
                                    if (which == DialogInterface.BUTTON_POSITIVE && obj instanceof FullFirmwareUpdate) {
                                        // The database row is deleted only when the adapter
                                        // actually held and removed the update.
                                        if (firmwareUpdateAdapterV2.removeItem((FullFirmwareUpdate) obj)) {
                                            DbFirmwareUtility.deleteFullFirmwareUpdateInDB(AbstractUpdateActivity.this, getContentResolver(), (FullFirmwareUpdate) obj);
                                        }
                                    }
                                }
                            });
                    return true;
                }
            } else if (viewId == deviceListView.getId()) {
                final Object obj = updateDeviceAdapter.getItem(itemPosition);
                if (menuId == 1) {
                    SweetAlertDialogFactory.showWarningYesNoDialog(this, titel, message, positivButtonText, negativButtonText,
                            new SweetAlertDialogFactory.OnYesNoClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog, int which) {
                                    // The device is removed only from the adapter; no database
                                    // call is made for devices.
                                    if (which == DialogInterface.BUTTON_POSITIVE && obj instanceof UpdateDeviceInterface) {
                                        updateDeviceAdapter.removeItem((UpdateDeviceInterface) obj);
                                    }
                                }
                            });
                    return true;
                } else if (menuId == 2) {
                    if (obj instanceof UpdateDeviceLogger) {
                        UpdateDeviceLogger updateDevice = (UpdateDeviceLogger) obj;
                        if (updateDevice.getCommunicationException() != null) {
                            String positivText = Utility.getStringValue(this, R.string.pc_dialog_titel_error);
                            String negativText = Utility.getStringValue(this, R.string.button_detailes);
                            String detailMessage = updateDevice.getCommunicationException().getMessage();
                            SweetAlertDialogFactory.showErrorDetailDialog(this, positivText,
                                    Utility.getStringValue(this, R.string.message_unknown_exception), negativText,
                                    detailMessage, "OK", negativText);
                        }
                    }
                    return true;
                } else if (menuId == 3) {
                    SweetAlertDialogFactory.showWarningYesNoDialog(this, titel, message, positivButtonText, negativButtonText,
                            new SweetAlertDialogFactory.OnYesNoClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog, int which) {
                                    if (which == DialogInterface.BUTTON_POSITIVE) {
                                        updateDeviceAdapter.clear();
                                    }
                                }
                            });
                    return true;
                } else if (menuId == 4) {
                    if (obj instanceof UpdateDeviceLogger) {
                        setStopBtOnActivityPause(false);
                        Intent intent = new Intent(this, LoggerSetupActivity.class);
                        intent.putExtra("LOGGER_TO_WAKEUP", ((UpdateDeviceLogger) obj).getNetworkNumber());
                        startActivity(intent);
                    }
                    return true;
                }
            }
        }
        // Unhandled items, or a missing menu info, go to the default handling.
        return super.onContextItemSelected(item);
    }

    @Override
    public void onNetworkConnectionFinishedEvent(int processID, byte[] result) {
        // The progress dialog is closed for every download result, whether it came from the index
        // or from an image.
        stopProcessDialog();
        if (processID == NETWORK_CONNECTION_PROCESS_ID_SEARCH) {
            if (result != null) {
                onLogInfoEvent(Utility.getStringValue(this, R.string.dialog_firmware_update_download_message) + "\n");
                try {
                    onLogInfoEvent(Utility.getStringValue(this, R.string.logfile_message_update_two));
                    StringBuilder info = new StringBuilder();
                    // Service mode also lists TEST and DEPRECATED updates; otherwise only STABLE
                    // ones appear.
                    List<String> updateStates = isServiceMode() ? Arrays.asList("STABLE", "TEST", "DEPRECATED") : Collections.singletonList("STABLE");
                    // The parser's import list is cleared first, so updates from an earlier search
                    // are not carried over.
                    FirmwareUpdateParser.getInstance().clearFirmwareImportFileList();
                    ArrayList<FirmwareUpdate> updates = FirmwareUpdateParser.getInstance().parseXmlUpdateFile(new String(result), targetList, updateStates);
                    if (updates != null && updates.size() > 0) {
                        for (FirmwareUpdate update : updates) {
                            // The hardware range is inclusive on both ends: version 2.15 is kept
                            // for min 2.0 and max 2.15, and dropped for max 2.1.
                            if (serviceMasterHardwareVersion >= update.getMinTargetHwVersion() &&
                                    serviceMasterHardwareVersion <= update.getMaxTargetHwVersion()) {
                                info.append("\n\t").append(update.toString()).append("\n");
                                // The firmware ID is the update date in minutes
                                int firmwareID = (int) (update.getUpdateDate().getTime() / (1000 * 60));
                                firmwareUpdateAdapterV2.addItem(new FullFirmwareUpdate(firmwareID, update));
                            }
                        }
                        onLogInfoEvent(info.toString());
                        firmwareUpdateAdapterV2.notifyDataSetChanged();
                        // Image downloads start only if the index held at least one update; an
                        // empty result leaves just the header.
                        startProgramDataDownload();
                    }
                } catch (Exception e) {
                    // Parse errors are routed to the fail handler with the search ID, so they are
                    // logged and shown the same way as network errors.
                    onNetworkConnectionFailEvent(processID, e);
                }
            } else {
                onNetworkConnectionFailEvent(processID, new NullPointerException("No data were delivered from Server!"));
            }
        } else {
            // Any other process ID is an image download. Its data is stored on the matching row
            // even when null, but only non-null data is saved to the database.
            FullFirmwareUpdate item = (FullFirmwareUpdate) firmwareUpdateAdapterV2.getItemForFirmwareID(processID);
            if (item != null) {
                item.setUpdateData(result);
                firmwareUpdateAdapterV2.notifyDataSetChanged();
                if (result != null) {
                    DbFirmwareUtility.saveFullFirmwareUpdateToDB(this, getContentResolver(), item, null);
                }
            }
        }
    }

    @Override
    public void onNetworkConnectionFailEvent(int processID, Exception exception) {
        stopProcessDialog();
        // Index failures are logged and shown as a warning. Image failures are stored on their row
        // so the list can show them, without a dialog.
        if (processID == NETWORK_CONNECTION_PROCESS_ID_SEARCH) {
            String info = Utility.getStringValue(this, R.string.logfile_message_downloading_Error) + "\n\t" + exception.getMessage() + "\n";
            onLogInfoEvent(info);
            showWarningDialog(info);
        } else {
            FullFirmwareUpdate item = (FullFirmwareUpdate) firmwareUpdateAdapterV2.getItemForFirmwareID(processID);
            if (item != null) {
                item.setLoadingException(exception);
                firmwareUpdateAdapterV2.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onLogInfoEvent(String info) {
        if (logTextView != null) {
            // The log only grows; each call appends to the full text already shown.
            String text = logTextView.getText().toString() + info;
            logTextView.setText(text);
            logTextView.invalidate();
            if (logScrollView != null) {
                // Scrolling is posted so that it runs after the new text has been laid out;
                // otherwise the view could stop short of the bottom.
                logScrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        logScrollView.fullScroll(ScrollView.FOCUS_DOWN);
                    }
                });
            }
        }
    }

    @Override
    public void onEnableGuiEvent(boolean enabled) {
        if (eMailButton != null) {
            eMailButton.setEnabled(enabled);
        }
        if (startUpdateButton != null) {
            startUpdateButton.setEnabled(enabled);
        }
        if (searchUpdateButton != null) {
            searchUpdateButton.setEnabled(enabled);
        }
        if (deviceListView != null) {
            deviceListView.setEnabled(enabled);
        }
        if (updateFilesListView != null) {
            updateFilesListView.setEnabled(enabled);
        }
        if (newDeviceButton != null) {
            newDeviceButton.setEnabled(enabled);
        }
        if (updateDeviceAdapter != null) {
            // Redraws the device rows after the enabled state changes.
            updateDeviceAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onProgrammingFinishedEvent(int sourceId, Object result) {
        // Source IDs for the three flashing steps: transfer to the ServiceMaster, update check,
        // and transfer to a logger.
        final int PROCESS_ID_FLASH_SERVICE_MASTER = 10;
        final int PROCESS_ID_CHECK_UPDATE = 20;
        final int PROCESS_ID_FLASH_LOGGER_MASTER = 30;
        if (sourceId == PROCESS_ID_FLASH_SERVICE_MASTER) {
            // An exception or a false result during the ServiceMaster transfer re-enables the GUI;
            // on success it stays disabled while the subclass continues the update.
            if (result instanceof Exception) {
                onEnableGuiEvent(true);
                String info = Utility.getStringValue(this, R.string.logfile_message_transfer_to_SM_Exception) + "\n\t" + ((Exception) result).getMessage() + "\n";
                onLogInfoEvent(info);
                showWarningDialog(info);
            } else if (result instanceof Boolean) {
                if ((Boolean) result) {
                    onLogInfoEvent(Utility.getStringValue(this, R.string.logfile_message_transfer_to_SM_OK) + "\n");
                    onFirmwareUpdateTransferFinishedToServiceMaster();
                } else if (HardwareConfiguration.getInstance().isServiceMasterSwOverVersion(106)) {
                    onEnableGuiEvent(true);
                    String info = Utility.getStringValue(this, R.string.logfile_message_transfer_to_SM_goes_wrong) + "\n";
                    onLogInfoEvent(info);
                    showWarningDialog(info);
                } else {
                    onEnableGuiEvent(true);
                    String info = Utility.getStringValue(this, R.string.logfile_message_transfer_to_sm_wrong_version) + "\n";
                    onLogInfoEvent(info);
                    showWarningDialog(info);
                }
            }
        } else if (sourceId == PROCESS_ID_CHECK_UPDATE) {
            // The GUI is re-enabled for every check result, because this is the last ServiceMaster
            // step.
            onEnableGuiEvent(true);
            if (result instanceof Exception) {
                String info = Utility.getStringValue(this, R.string.logfile_message_transfer_to_SM_Exception) + "\n\t" + ((Exception) result).getMessage() + "\n";
                onLogInfoEvent(info);
                showWarningDialog(info);
            } else if (result instanceof Boolean) {
                if ((Boolean) result) {
                    // The new version comes from the selected update's version string, so "1.07"
                    // becomes 1.07f. This relies on selectedUpdateIndext still pointing at the
                    // flashed update.
                    float updateVersion = Float.parseFloat(((FullFirmwareUpdate) updateFilesListView.getItemAtPosition(selectedUpdateIndext))
                            .getFirmwareUpdate().getVersionString());
                    onServiceMasterUpdateFinished(updateVersion);
                } else {
                    String info = Utility.getStringValue(this, R.string.logfile_message_start_Flashing_on_sm_goes_wrong_two) + "\n";
                    onLogInfoEvent(info);
                    showWarningDialog(info);
                }
            }
        } else if (sourceId == PROCESS_ID_FLASH_LOGGER_MASTER) {
            // Logger results go to the subclass unchanged; it handles enabling the GUI and logging
            // for that path.
            onFirmwareUpdateTransferFinishedToLogger(result);
        }
    }

    /**
     * Each FullFirmwareUpdate row that has no data and reports loading gets its own GET request
     * with its firmware ID as the process ID. Results come back one by one through
     * onNetworkConnectionFinishedEvent or onNetworkConnectionFailEvent.
     */
    private void startProgramDataDownload() {
        for (int i = 0; i < firmwareUpdateAdapterV2.getCount(); i++) {
            Object object = firmwareUpdateAdapterV2.getItem(i);
            if (object instanceof FullFirmwareUpdate && ((FullFirmwareUpdate) object).getUpdateData() == null) {
                FullFirmwareUpdate update = (FullFirmwareUpdate) object;
                if (update.isLoading()) {
                    if (NetworkConnection.isNetworkConnected(this)) {
                        // An error from an earlier attempt is cleared before retrying, so the row
                        // shows loading again.
                        update.setLoadingException(null);
                        NetworkConnectionGet networkConnectionGet = new NetworkConnectionGet(this);
                        networkConnectionGet.setUriString(update.getFirmwareUpdate().getDownloadUrl());
                        networkConnectionGet.setProcessID(update.getFirmwareID());
                        networkConnectionGet.execute();
                    } else {
                        // Without a network connection, each pending row gets its own error and a
                        // log line instead of a request.
                        String errorMessage = Utility.getStringValue(this, R.string.import_watercloud_turn_on_wifi_or_mob);
                        update.setLoadingException(new Exception(errorMessage));
                        firmwareUpdateAdapterV2.notifyDataSetChanged();
                        onLogInfoEvent(errorMessage + "\n");
                    }
                }
            }
        }
    }

    private void onEmailButtonClick(Context context) {
        // An empty log sends nothing. Otherwise the log becomes the mail body, the subject ends
        // with the current date and time, and the recipient is the last address used for export.
        if (logTextView != null && logTextView.getText().toString().length() > 0) {
            DateUtils.getInstance().setContext(context);
            String time = DateUtils.getInstance().formatDateTime(System.currentTimeMillis());
            Intent intent = new Intent(context, EmailActivity.class);
            intent.putExtra("INTENT_PARAMETER_EMAIL_SUBJECT", Utility.getStringValue(context,
                    R.string.logfile_message_email_subject) + " " + time);
            intent.putExtra("INTENT_PARAMETER_EMAIL_BODY", logTextView.getText().toString());
            intent.putExtra("INTENT_PARAMETER_EMAIL_ADDRESS", PreferenceManager.getInstance().getLastExportEmailAddress());
            setStopBtOnActivityPause(false);
            context.startActivity(intent);
        }
    }

    /**
     * The chosen target decides both the index file and the database table that is cleared before
     * the new download.
     */
    private void onSearchButtonClick() {
        String downloadLink = null;
        String tableName = null;

        if (targetList != null && targetList.size() > 0) {
            if (targetList.contains("SM")) {
                downloadLink = NETWORK_DOWNLOAD_URI_SERVICE_MASTER;
                tableName = "SM";
            } else if (targetList.contains("AZ")) {
                downloadLink = NETWORK_DOWNLOAD_URI_LOGGER;
                tableName = "AZ";
            }
        }
        if (downloadLink != null) {
            if (NetworkConnection.isNetworkConnected(this)) {
                try {
                    // Reads the first value of system info 3 and divides it by 100. If this or any
                    // later step throws, an exception dialog is shown and no download starts.
                    serviceMasterHardwareVersion = (float) ServiceMasterConnectionUtility.getSystemInfo(3)[0] / 100.0f;
                    // Saves the header item, clears the list, then adds the header back, so old
                    // search results disappear but the section title stays.
                    Object title = firmwareUpdateAdapterV2.getItem(0);
                    firmwareUpdateAdapterV2.clear();
                    if (title instanceof FirmwareUpdateAdapterV2Interface) {
                        firmwareUpdateAdapterV2.addItem((FirmwareUpdateAdapterV2Interface) title);
                    }
                    // Deletes every stored update for this target before downloading, so the
                    // database matches the new index.
                    DbFirmwareUtility.deleteAllFullFirmwareUpdateInDB(this, getContentResolver(), tableName);
                    startProcessDialog(Utility.getStringValue(this, R.string.pc_dialog_titel_wait),
                            Utility.getStringValue(this, R.string.dialog_firmware_update_download_message));
                    NetworkConnectionGet networkConnectionGet = new NetworkConnectionGet(this);
                    networkConnectionGet.setUriString(downloadLink);
                    // Tagged with the search ID so the result is parsed as an index, not stored as
                    // an image.
                    networkConnectionGet.setProcessID(NETWORK_CONNECTION_PROCESS_ID_SEARCH);
                    networkConnectionGet.execute();
                } catch (Exception e) {
                    showExceptionDialog(e);
                }
            } else {
                showWarningDialog(Utility.getStringValue(this, R.string.import_watercloud_turn_on_wifi_or_mob));
            }
        }
    }

    /**
     * The methods below only forward to the MessageHandler, so subclasses can drive flashing
     * without holding the handler.
     */
    protected void writeProgramDataToServiceMaster(byte[] programData) {
        messageHandler.writeProgramDataToServiceMaster(programData);
    }

    protected void startFirmwareUpdateOnServiceMaster() {
        messageHandler.startServiceMasterUpdate();
    }

    protected void writeFirmwareToLogger(int networkNumber) {
        messageHandler.writeProgramDataToLogger(networkNumber);
    }

    protected boolean isProgramFlashedToServiceMaster() {
        return messageHandler.isProgramFlashedToServiceMaster();
    }

    /**
     * Called after a successful update check with the flashed version parsed from the selected
     * update.
     */
    protected abstract void onServiceMasterUpdateFinished(float version);

    /**
     * Called when the program data reached the ServiceMaster; the GUI is still disabled at this
     * point.
     */
    protected abstract void onFirmwareUpdateTransferFinishedToServiceMaster();

    /**
     * Receives the raw result of a logger transfer, which may be an Exception, a Boolean or
     * another object.
     */
    protected abstract void onFirmwareUpdateTransferFinishedToLogger(Object result);

    /**
     * Called only with a FullFirmwareUpdate selected in the list and a Bluetooth device connected.
     */
    protected abstract void onStartUpdateButtonClick(FullFirmwareUpdate firmwareUpdate);

    /**
     * Called for the new-device button without any precondition checked here.
     */
    protected abstract void onNewDeviceButtonClick();
}
