/*
 * Lets the user gather acoustic loggers into a sectioned list, read each logger's stored
 * correlation data over the radio link through the service master, and pair the loggers that were
 * read into correlation items that are saved to the database. The read button leads to
 * checkLoggerState with the new-section entries. The overridden startClockSynchronization starts
 * or checks the service master clock, then runs readCorrelationFromLogger on one logger at a time;
 * each callback starts the next read. The start button pairs entries that share a sync start
 * number and opens CorrelationLoadActivity. The list state lives in the inherited entryAdapter and
 * its section items, and loggerCanCorrelateFlag links reading to the exit warnings.
 */
package de.zalderen.aza_oad.view.activitys;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import de.zalderen.artprogressdialog.view.dialog.SweetAlertDialog;
import de.zalderen.artprogressdialog.view.dialog.SweetAlertDialogFactory;
import de.zalderen.aza_oad.R;
import de.zalderen.aza_oad.model.AcousticLoggersSelectedEventObject;
import de.zalderen.aza_oad.model.correlation.CorrelationItemV2;
import de.zalderen.aza_oad.model.db.DbTransactionManager;
import de.zalderen.aza_oad.view.correlation.SectionItem;
import de.zalderen.fast_connections.model.Exceptions.CorrelationStillRunningException;
import de.zalderen.fast_connections.model.Exceptions.EmptyResultException;
import de.zalderen.fast_connections.model.Exceptions.HardwareCompatibilityException;
import de.zalderen.fast_connections.model.Exceptions.WrongFirmwareException;
import de.zalderen.fast_connections.model.Exceptions.WrongHardwareException;
import de.zalderen.fast_connections.model.HardwareConfiguration;
import de.zalderen.fast_connections.model.PreferenceManager;
import de.zalderen.fast_connections.model.Utility;
import de.zalderen.fast_connections.model.ioDevices.bidi.AzBiDirectConnectionUtility;
import de.zalderen.fast_connections.model.ioDevices.bidi.CorrelationBlocks;
import de.zalderen.fast_connections.model.ioDevices.bidi.CorrelationResult;
import de.zalderen.fast_connections.model.ioDevices.bidi.EntryItem;
import de.zalderen.fast_connections.model.ioDevices.bidi.Item;
import de.zalderen.fast_connections.model.ioDevices.bidi.logger.LoggerSystemInfo;
import de.zalderen.fast_connections.model.ioDevices.sm.ServiceMasterConnection;
import de.zalderen.fast_connections.model.ioDevices.sm.ServiceMasterConnectionUtility;

import java.util.ArrayList;

/**
 * One onClick handles every button by comparing the clicked view's id with each stored view, so
 * one listener instance serves all of them.
 */
public class CorrelationReadActivity extends AbstractCorrelationIoActivity implements View.OnClickListener {

    /**
     * Passed as the first argument to every startRealTimeClock call, both during clock
     * synchronization and in the retry inside a logger read.
     */
    private static final int CLOCK_READING_TIME = 600;

    /**
     * Starts true in onCreate. The first synchronization on this screen starts the clock without
     * checking it and clears the flag. Later synchronizations start the clock only when
     * isRealTimeClockStarted reports that it is stopped.
     */
    private boolean restartServiceMasterClock;

    /**
     * Intent extra key for a Bundle that holds the two int arrays below. The arrays are matched by
     * index: entry i of the leak states belongs to network number i.
     */
    public static final String NEW_LOGGER_BUNDLE = "NEW_LOGGER_BUNDLE";
    public static final String NEW_LOGGER_NETWORK_NUMBERS = "NEW_LOGGER_NETWORK_NUMBERS";
    public static final String NEW_LOGGER_LEAK_STATES = "NEW_LOGGER_LEAK_STATES";

    private ImageButton scanImageButton, addImageButton;
    private Button readCorrelationButton, startCorrelation;

    private TextView backTextView;

    /**
     * Set to true after any logger read that ends without a communication exception. It is cleared
     * as soon as correlation saving starts. While it is true, the back text and the back key ask
     * for confirmation before leaving.
     */
    private boolean loggerCanCorrelateFlag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display from timing out while this activity's window is shown, so the screen
        // stays on during long radio reads.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_correlation_read);

        restartServiceMasterClock = true;
        loggerCanCorrelateFlag = false;

        setReceivingIconPosition(2);

        // Each view lookup is null-checked, so a layout without one of these views leaves the
        // field null and onClick skips that block.
        scanImageButton = (ImageButton) findViewById(R.id.ib_correlation_read_activity_scan_start_stop);
        if (scanImageButton != null)
            scanImageButton.setOnClickListener(this);

        addImageButton = (ImageButton) findViewById(R.id.ib_correlation_read_activity_add_logger);
        if (addImageButton != null)
            addImageButton.setOnClickListener(this);

        backTextView = (TextView) findViewById(R.id.tv_activity_correlation_read_back);
        if (backTextView != null)
            backTextView.setOnClickListener(this);

        readCorrelationButton = (Button) findViewById(R.id.bt_correlation_read_activity_start_read_out);
        if (readCorrelationButton != null)
            readCorrelationButton.setOnClickListener(this);

        startCorrelation = (Button) findViewById(R.id.bt_correlation_read_activity_start_corr);
        if (startCorrelation != null)
            startCorrelation.setOnClickListener(this);

        // The list shows the inherited entryAdapter, with section header rows and logger entry
        // rows mixed. It is the only view registered for the context menu.
        ListView lView = (ListView) findViewById(R.id.lv_correlation_read_activity_loggers);
        if (lView != null) {
            lView.setAdapter(entryAdapter);
            registerForContextMenu(lView);
            lView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                    // Only entry rows react to a tap: a tap shows the exception stored on that
                    // logger. Header rows and entries without an exception do nothing.
                    Object obj = parent.getAdapter().getItem(position);
                    if (obj instanceof EntryItem) {
                        EntryItem entryItem = (EntryItem) obj;
                        Exception wrongHardwareException = entryItem.getCommuicationException();
                        if (wrongHardwareException != null)
                            showExceptionDialog(wrongHardwareException);
                    }
                }
            });
        }

        Intent intent = getIntent();
        if (intent != null) {
            Bundle bdl = intent.getBundleExtra(NEW_LOGGER_BUNDLE);
            if (bdl != null) {
                // Both arrays must be present, or no logger is added. The loop is bounded by the
                // network-number array, so the leak-state array must be at least as long.
                if (bdl.containsKey(NEW_LOGGER_NETWORK_NUMBERS) && bdl.containsKey(NEW_LOGGER_LEAK_STATES)) {

                    int[] newLogger = bdl.getIntArray(NEW_LOGGER_NETWORK_NUMBERS);
                    int[] newLoggerLeakStates = bdl.getIntArray(NEW_LOGGER_LEAK_STATES);

                    if (newLogger != null && newLoggerLeakStates != null) {
                        for (int iCntNewLogger = 0; iCntNewLogger < newLogger.length; iCntNewLogger++) {
                            // Each preset logger goes into the new section, and the same network
                            // number fills both of the first two number arguments. The adapter is
                            // refreshed once, after the whole loop.
                            entryAdapter.addEntryItem(newSectionItem, new EntryItem(newSectionItem.getTransmissionDirection(), newLogger[iCntNewLogger], newLogger[iCntNewLogger], newLoggerLeakStates[iCntNewLogger]));
                        }
                        entryAdapter.notifyDataSetChanged();
                    }

                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-applied on every resume, not only on create, so the main frame id is set again
        // whenever the screen returns to the foreground.
        setMainFrameLayoutID(R.id.rel_lay_activity_correlation_read_main);
    }

    /**
     * Builds the long-press menu from the row type. Entry rows get delete with id 3, and section
     * headers get reset list with id 2. These ids are the values onContextItemSelected switches
     * on.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(Utility.getStringValue(this, R.string.context_menu_headline));
        Item item = null;
        if (entryAdapter != null) {
            // The cast holds because the logger ListView is the only view registered for context
            // menus, and a ListView supplies AdapterContextMenuInfo.
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
            item = (Item) entryAdapter.getItem(info.position);
        }
        if (item instanceof EntryItem)
            menu.add(v.getId(), 3, 3, Utility.getStringValue(this, R.string.context_menu_delete));
        else if (item instanceof SectionItem)
            menu.add(v.getId(), 2, 2, Utility.getStringValue(this, R.string.context_menu_reset_list));
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean isResultCorrect = false;
        AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        if (menuInfo != null) {
            final int itemId = item.getItemId();
            // The adapter item is looked up by the row id that the menu info reports.
            final int index = (int) menuInfo.id;
            final Object obj = entryAdapter.getItem(index);

            final String dialogTitle = Utility.getStringValue(this, R.string.pc_dialog_titel_attention);
            String message = Utility.getStringValue(this, R.string.message_clear_data_definitely);
            final String yesString = Utility.getStringValue(this, R.string.button_yes);
            final String noString = Utility.getStringValue(this, R.string.button_no);
            // Reset list: after a yes, a header with transmission direction 0 keeps its header row
            // and loses all its entries one by one. A header with any other direction is removed
            // as a whole section.
            if (itemId == 2) {
                SweetAlertDialogFactory.showWarningYesNoDialog(this, dialogTitle, message, yesString, noString, new SweetAlertDialogFactory.OnYesNoClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog dialog, int buttonValue) {
                        if (buttonValue == DialogInterface.BUTTON_POSITIVE) {
                            if (obj instanceof SectionItem) {
                                if (((SectionItem) obj).getTransmissionDirection() == 0) {
                                    ArrayList<EntryItem> entryItems = entryAdapter.getEntryItems((SectionItem) obj);
                                    if (entryItems != null && entryItems.size() > 0) {
                                        for (int iCntEntryItem = 0; iCntEntryItem < entryItems.size(); iCntEntryItem++) {
                                            entryAdapter.removeEntryItem(entryItems.get(iCntEntryItem));
                                        }
                                    }
                                } else
                                    entryAdapter.removeSectionItem((SectionItem) obj);
                                entryAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                });
                isResultCorrect = true;
            } else if (itemId == 3) {
                // Delete: after a yes, removes only the selected logger entry. The dialog appears
                // before anything is removed, so this method returns before the user answers.
                SweetAlertDialogFactory.showWarningYesNoDialog(this, dialogTitle, message, yesString, noString, new SweetAlertDialogFactory.OnYesNoClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog dialog, int buttonValue) {
                        if (buttonValue == DialogInterface.BUTTON_POSITIVE) {
                            if (obj instanceof EntryItem) {
                                EntryItem object = (EntryItem) obj;
                                entryAdapter.removeEntryItem(object);
                            }
                        }
                    }
                });
                isResultCorrect = true;
            }
        }

        // Returning true marks ids 2 and 3 as handled. Any other menu id goes to the superclass.
        if (isResultCorrect)
            return isResultCorrect;
        else
            return super.onContextItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        // The blocks below are not exclusive; each one tests the clicked id on its own. All
        // handlers except the scan toggle stop logger receiving first, so scanning never overlaps
        // a dialog or a radio transfer.
        if (scanImageButton != null) {
            if (scanImageButton.getId() == v.getId()) {
                if (isLoggerReceivingRunning())
                    stopLoggerReceiving();
                else
                    startLoggerReceiving();
            }
        }

        if (addImageButton != null) {
            if (addImageButton.getId() == v.getId()) {
                if (isLoggerReceivingRunning())
                    stopLoggerReceiving();

                // Each selected logger is routed on its own, so one selection can fill both the
                // new section and the wrong-hardware section. For example, 5000 goes to the new
                // section and 4999 to the wrong-hardware section.
                selectAcousticLogger(null, new AbstractBluetoothActivity.OnAcousticLoggerSelectedEventListener() {
                    @Override
                    public void onAcousticLoggersSelectedEvent(AcousticLoggersSelectedEventObject[] eventObject) {
                        for (AcousticLoggersSelectedEventObject acousticLoggersSelectedEventObject : eventObject) {
                            int networkNumber = acousticLoggersSelectedEventObject.getNetworkNumber();
                            // loggers with a network number below 5000 are listed as wrong hardware
                            if (networkNumber >= 5000) {
                                addAcousticLogger(newSectionItem, new EntryItem(newSectionItem.getTransmissionDirection(), acousticLoggersSelectedEventObject.getSerialNumber(), networkNumber));
                            } else {
                                addAcousticLogger(wrongHardwareSectionItem, new EntryItem(wrongHardwareSectionItem.getTransmissionDirection(), acousticLoggersSelectedEventObject.getSerialNumber(), networkNumber));
                            }
                        }
                    }
                }, 1, false);
            }
        }

        if (backTextView != null) {
            if (backTextView.getId() == v.getId()) {
                if (isLoggerReceivingRunning())
                    stopLoggerReceiving();

                // If read results have not yet been turned into correlations, the user must
                // confirm with the back button in the dialog. Bluetooth stopping on pause is
                // switched off before finishing, so leaving does not drop the connection.
                if (loggerCanCorrelateFlag) {
                    String backString = Utility.getStringValue(this, R.string.button_back);
                    String abortString = Utility.getStringValue(this, R.string.button_abort);
                    String message = Utility.getStringValue(this, R.string.correlation_read_no_corr_computed);

                    SweetAlertDialogFactory.showWarningYesNoDialog(this, Utility.getStringValue(this, R.string.pc_dialog_titel_attention), message, backString, abortString, new SweetAlertDialogFactory.OnYesNoClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog dialog, int buttonValue) {
                            if (buttonValue == DialogInterface.BUTTON_POSITIVE) {
                                setStopBtOnActivityPause(false);
                                finish();
                            }
                        }
                    });
                } else {
                    setStopBtOnActivityPause(false);
                    finish();
                }

            }
        }

        if (readCorrelationButton != null) {
            if (readCorrelationButton.getId() == v.getId()) {
                if (isLoggerReceivingRunning())
                    stopLoggerReceiving();

                // Nothing happens without a Bluetooth connection. Adapter rows include section
                // headers, so at least two rows are required before reading; otherwise a no-logger
                // warning is shown.
                if (isBluetoothDeviceConnected()) {
                    if (entryAdapter.getCount() > 1)
                        readCorrelationButtonClick();
                    else {
                        SweetAlertDialogFactory.showWarningDialog(this, Utility.getStringValue(this, R.string.pc_dialog_titel_attention), Utility.getStringValue(this, R.string.correlation_message_no_logger_selected_read), "OK");
                    }
                }
            }
        }

        if (startCorrelation != null) {
            if (startCorrelation.getId() == v.getId()) {
                if (isLoggerReceivingRunning())
                    stopLoggerReceiving();

                onStartCorrelationButtonClick();
            }
        }
    }

    /**
     * Same confirmation as the back text, but a confirmed exit calls the normal back handling
     * instead of finish, and it does not change the Bluetooth stop-on-pause setting.
     */
    @Override
    public void onBackPressed() {
        if (isLoggerReceivingRunning())
            stopLoggerReceiving();

        if (loggerCanCorrelateFlag) {
            String backString = Utility.getStringValue(this, R.string.button_back);
            String abortString = Utility.getStringValue(this, R.string.button_abort);
            String message = Utility.getStringValue(this, R.string.correlation_read_no_corr_computed);

            SweetAlertDialogFactory.showWarningYesNoDialog(this, Utility.getStringValue(this, R.string.pc_dialog_titel_attention), message, backString, abortString, new SweetAlertDialogFactory.OnYesNoClickListener() {
                @Override
                public void onClick(SweetAlertDialog dialog, int buttonValue) {
                    if (buttonValue == DialogInterface.BUTTON_POSITIVE) {
                        // The qualified super call is needed because this code runs inside the
                        // anonymous listener. It reaches the activity's own superclass handler and
                        // does not call this override again.
                        CorrelationReadActivity.super.onBackPressed();
                    }
                }
            });

        } else
            super.onBackPressed();
    }

    /**
     * Shows a blocking process dialog while the service master clock is started on a background
     * thread. If the clock runs, the given loggers are read in sequence on the main thread. The
     * background step returns Boolean true when the clock already runs, false when
     * startRealTimeClock returned -1, or the caught exception.
     */
    @Override
    protected void startClockSynchronization(final ArrayList<EntryItem> goodItems) {
        startProcessDialog(Utility.getStringValue(this, R.string.pc_dialog_titel_synchronization), Utility.getStringValue(this, R.string.pc_dialog_message_start_clock_synchronization));

        new AsyncTask<Void, Object, Object>() {
            @Override
            protected Object doInBackground(Void... params) {
                try {
                    if (restartServiceMasterClock) {
                        // The flag is cleared before the call, so even a failed forced start is
                        // not repeated; the next synchronization only checks whether the clock
                        // runs.
                        restartServiceMasterClock = false;

                        return ServiceMasterConnectionUtility.startRealTimeClock(CLOCK_READING_TIME, 4) != -1;
                    } else {
                        if (!ServiceMasterConnectionUtility.isRealTimeClockStarted(4)) {
                            return ServiceMasterConnectionUtility.startRealTimeClock(CLOCK_READING_TIME, 4) != -1;
                        }
                    }
                } catch (Exception e) {
                    return e;
                }

                return true;
            }

            @Override
            protected void onPostExecute(Object result) {
                stopProcessDialog();

                if (result instanceof Exception)
                    showExceptionDialog((Exception) result);
                else if (result instanceof Boolean) {
                    boolean isClockStarted = (Boolean) result;

                    if (isClockStarted) {
                        // Reads start with the first good item. The callback removes each finished
                        // item from goodItems and passes itself to the next read, so loggers are
                        // handled strictly one after another until the list is empty. The caller's
                        // list is emptied along the way.
                        if (goodItems != null && goodItems.size() > 0)
                            readCorrelationFromLogger(goodItems.get(0), new AzBiDirectConnectionUtility.OnPostExecuteEventListener() {
                                @Override
                                public void onPostExecute(Object result) {
                                    EntryItem entryItem = (EntryItem) result;
                                    goodItems.remove(entryItem);
                                    // A read without an exception refreshes the list and marks
                                    // that correlation can now be started.
                                    if (entryItem.getCommuicationException() == null) {
                                        entryAdapter.notifyDataSetChanged();
                                        loggerCanCorrelateFlag = true;
                                    } else {
                                        Exception exc = entryItem.getCommuicationException();

                                        // A still-running correlation leaves the logger in place
                                        // with its exception and moves on. Wrong firmware or wrong
                                        // hardware moves the entry under the matching header. An
                                        // empty result is treated as a lost connection: the chain
                                        // stops here, the remaining loggers are not read and no
                                        // summary is shown.
                                        if (!(exc instanceof CorrelationStillRunningException)) {
                                            if (exc instanceof WrongFirmwareException) {
                                                entryAdapter.removeEntryItem(entryItem);
                                                entryAdapter.addEntryItem(wrongFirmwareSectionItem, entryItem);
                                            } else if (exc instanceof WrongHardwareException) {
                                                entryAdapter.removeEntryItem(entryItem);
                                                entryAdapter.addEntryItem(wrongHardwareSectionItem, entryItem);
                                            } else if (exc instanceof EmptyResultException) {
                                                String dialogTitle = Utility.getStringValue(CorrelationReadActivity.this, R.string.pc_dialog_titel_attention);
                                                String message = Utility.getStringValue(CorrelationReadActivity.this, R.string.message_bt_disconnected);
                                                SweetAlertDialogFactory.showWarningDialog(CorrelationReadActivity.this, dialogTitle, message, "OK");
                                                return;
                                            }
                                        }
                                    }
                                    if (goodItems.size() > 0) {
                                        readCorrelationFromLogger(goodItems.get(0), this);
                                    } else {
                                        // Summary after the last logger. When the adapter counts
                                        // all correlations as programmed, two rows or fewer
                                        // (headers included) ask for one more logger; more rows
                                        // report success. Otherwise a read-failure warning is
                                        // shown.
                                        if (entryAdapter.isAllCorrelationProgrammed(-1)) {

                                            if (entryAdapter.getCount() <= 2) {
                                                String dialogTitle = Utility.getStringValue(CorrelationReadActivity.this, R.string.pc_dialog_titel_attention);
                                                String message = Utility.getStringValue(CorrelationReadActivity.this, R.string.correlation_read_one_more_logger_needed);

                                                SweetAlertDialogFactory.showWarningDialog(CorrelationReadActivity.this, dialogTitle, message, "OK");
                                            } else {
                                                String dialogTitle = Utility.getStringValue(CorrelationReadActivity.this, R.string.pc_dialog_titel_finished);
                                                String message = Utility.getStringValue(CorrelationReadActivity.this, R.string.correlation_read_corr_can_start);

                                                SweetAlertDialogFactory.showSuccessDialog(CorrelationReadActivity.this, dialogTitle, message, "OK");
                                            }
                                        } else {
                                            String dialogTitle = Utility.getStringValue(CorrelationReadActivity.this, R.string.pc_dialog_titel_attention);
                                            String message = Utility.getStringValue(CorrelationReadActivity.this, R.string.pc_dialog_message_reading_logger_fail);

                                            SweetAlertDialogFactory.showWarningDialog(CorrelationReadActivity.this, dialogTitle, message, "OK");
                                        }
                                        entryAdapter.notifyDataSetChanged();
                                    }
                                }
                            });
                        else {
                            String dialogTitle = Utility.getStringValue(CorrelationReadActivity.this, R.string.pc_dialog_titel_attention);
                            String message = Utility.getStringValue(CorrelationReadActivity.this, R.string.correlation_message_no_logger_selected_read);
                            SweetAlertDialogFactory.showWarningDialog(CorrelationReadActivity.this, dialogTitle, message, "OK");
                        }
                    } else {
                        String dialogTitle = Utility.getStringValue(CorrelationReadActivity.this, R.string.pc_dialog_titel_attention);
                        String message = Utility.getStringValue(CorrelationReadActivity.this, R.string.pc_dialog_message_clock_synchronization_fail);

                        SweetAlertDialogFactory.showWarningDialog(CorrelationReadActivity.this, dialogTitle, message, "OK");
                    }
                }
            }
        }.execute();
    }

    /**
     * Does nothing once the adapter counts all correlations as programmed. An empty adapter gets a
     * warning; otherwise the new-section loggers are handed to checkLoggerState.
     */
    private void readCorrelationButtonClick() {
        if (!entryAdapter.isAllCorrelationProgrammed(-1)) {
            if (entryAdapter.getCount() == 0) {
                String dialogTitle = Utility.getStringValue(this, R.string.pc_dialog_titel_attention);
                String message = Utility.getStringValue(this, R.string.correlation_read_no_loger_selected);

                SweetAlertDialogFactory.showWarningDialog(this, dialogTitle, message, "OK");
            } else {
                checkLoggerState(entryAdapter.getEntryItems(newSectionItem));
            }
        }
    }

    /**
     * Reads one logger in the background and stores the outcome on its EntryItem; exceptions are
     * kept as the result, not thrown. The bar maximum of 35 matches each full path: 4 steps before
     * the state branch plus 31 within it. For example, the finished path adds 1+1+1+1+1+1+23+1+1 =
     * 31 steps.
     */
    private void readCorrelationFromLogger(final EntryItem entryItem, final AzBiDirectConnectionUtility.OnPostExecuteEventListener onPostExecuteEventListener) {

        showProgressBarHandler(35);

        new AsyncTask<Void, Object, Object>() {
            @Override
            protected Object doInBackground(Void... params) {
                // Cleared first, so a read that aborts midway never leaves an entry marked
                // programmed from an earlier run.
                entryItem.setCorrelationProgrammed(false);
                int loggerNetworkNumber = entryItem.getLoggerNetworkNumber();

                try {
                    LoggerSystemInfo systemInfo = AzBiDirectConnectionUtility.checkHardwareCompatibility(loggerNetworkNumber);
                    incrementProgressBarHandler(1);
                    // These checks read the HardwareConfiguration singleton, not systemInfo. When
                    // the service master does not support the logger software, an exception is
                    // thrown to the catch below.
                    if (HardwareConfiguration.getInstance().isLoggerSwSupportedByServiceMaster()) {
                        incrementProgressBarHandler(1);
                        if (HardwareConfiguration.getInstance().isLoggerSwOverVersion(10400)) {
                            if (HardwareConfiguration.getInstance().isLoggerHwOverVersion(120)) {
                                CorrelationResult correlationResult = AzBiDirectConnectionUtility.stopSynchronizationRTC(loggerNetworkNumber, true, 4);
                                incrementProgressBarHandler(1);
                                // restart the service master clock when the synchronisation did not advance
                                if (correlationResult != null && correlationResult.getSynchroStartNumber() == correlationResult.getSynchroEndNumber()) {
                                    ServiceMasterConnection.getInstance().startRealTimeClock(CLOCK_READING_TIME);
                                    correlationResult = AzBiDirectConnectionUtility.stopSynchronizationRTC(loggerNetworkNumber, true, 4);
                                }
                                incrementProgressBarHandler(1);
                                AzBiDirectConnectionUtility.setMeagnetOnTime(loggerNetworkNumber, 5, 4);

                                if (correlationResult != null) {
                                    // The result decides one of four paths. A still-running
                                    // correlation is returned, not thrown, so the catch-block
                                    // modem reset is skipped. A waiting logger stores its result
                                    // and time info without a signal and stays unprogrammed. A
                                    // finished logger is fully downloaded. Any other state stores
                                    // only the ADC parameters and the result.
                                    if (correlationResult.isCorraltionRunning()) {
                                        return new CorrelationStillRunningException(loggerNetworkNumber);
                                    } else {
                                        if (correlationResult.isWaitForCorrealtion()) {
                                            entryItem.setAdcParameter(AzBiDirectConnectionUtility.getAdcParameter(loggerNetworkNumber, 4));
                                            incrementProgressBarHandler(1);

                                            entryItem.setCorrelationTimeSignal(null);
                                            entryItem.setCorrelationResult(correlationResult);
                                            entryItem.setCorrealtionTimeInfo(AzBiDirectConnectionUtility.getCorrealtionTimeInfo(loggerNetworkNumber, 4));
                                            incrementProgressBarHandler(1);

                                            incrementProgressBarHandler(29);
                                        } else if (correlationResult.isCorrealtionFinished()) {
                                            // When the earlier synchronization stop did not
                                            // complete, it is repeated without the restart option,
                                            // and its result replaces the current one.
                                            if (!correlationResult.isSynchroStopFinished())
                                                correlationResult = AzBiDirectConnectionUtility.stopSynchronizationRTC(loggerNetworkNumber, false, 4);
                                            incrementProgressBarHandler(1);

                                            byte[] statusParameter = AzBiDirectConnectionUtility.getStatusParameter(loggerNetworkNumber, 4);

                                            // The second status byte is masked to its unsigned
                                            // value, so a byte of -1 becomes a flash state of 255.
                                            if (statusParameter != null)
                                                correlationResult.setFlashState(statusParameter[1] & 0xff);
                                            incrementProgressBarHandler(1);

                                            entryItem.setCorrealtionTimeInfo(AzBiDirectConnectionUtility.getCorrealtionTimeInfo(loggerNetworkNumber, 4));
                                            incrementProgressBarHandler(1);

                                            entryItem.setCorrelationResult(correlationResult);
                                            incrementProgressBarHandler(1);

                                            entryItem.setAdcParameter(AzBiDirectConnectionUtility.getAdcParameter(loggerNetworkNumber, 4));
                                            incrementProgressBarHandler(1);

                                            // switch logger and service master to the fast modem speed for the block transfer
                                            if (AzBiDirectConnectionUtility.setModemSpeed(loggerNetworkNumber, 6, PreferenceManager.getInstance().getRadioTransmissionPower(), 5, 4))
                                                ServiceMasterConnectionUtility.setModemSpeed(6, 4);
                                            incrementProgressBarHandler(1);

                                            // 23 requests of 3 blocks each, starting at block 0,
                                            // 3, …, 66, fetch 69 blocks in total. Each request
                                            // gets the ADC offset, and each one advances the bar
                                            // by one step.
                                            int adcOffset = entryItem.getAdcParameter().getAdcOffset();
                                            ArrayList<CorrelationBlocks> correlationBlocks = new ArrayList<CorrelationBlocks>();
                                            for (int iCntInnerBlock = 0; iCntInnerBlock < (23 * 3); iCntInnerBlock += 3) {
                                                CorrelationBlocks correBlocks = AzBiDirectConnectionUtility.getCorrelationBlocks(loggerNetworkNumber, iCntInnerBlock, 3, adcOffset, 4);
                                                correlationBlocks.add(correBlocks);
                                                incrementProgressBarHandler(1);
                                            }

                                            entryItem.setCorrelationTimeSignal(getIntsFromCorrelationBlocks(correlationBlocks));

                                            entryItem.setCorrelationProgrammed(true);
                                            incrementProgressBarHandler(1);

                                            // switch back to the slow modem speed
                                            try {
                                                // The service master follows back to speed 0 only
                                                // when the logger switch reports true or throws. The
                                                // signal is already stored at this point, so a
                                                // failed switch does not undo the read.
                                                if (AzBiDirectConnectionUtility.setModemSpeed(loggerNetworkNumber, 0, PreferenceManager.getInstance().getRadioTransmissionPower(), 1, 4)) {
                                                    ServiceMasterConnectionUtility.setModemSpeed(0, 3);
                                                }
                                            } catch (Exception bluetoothEx) {
                                                ServiceMasterConnectionUtility.setModemSpeed(0, 3);
                                            }
                                            incrementProgressBarHandler(1);
                                        } else {
                                            entryItem.setAdcParameter(AzBiDirectConnectionUtility.getAdcParameter(loggerNetworkNumber, 4));
                                            incrementProgressBarHandler(1);

                                            entryItem.setCorrelationTimeSignal(null);
                                            entryItem.setCorrelationResult(correlationResult);
                                            entryItem.setCorrealtionTimeInfo(null);

                                            entryItem.setCorrelationProgrammed(false);
                                            incrementProgressBarHandler(30);
                                        }
                                    }
                                }
                            } else {
                                // Hardware below the required version: the magnet on-time is set
                                // to 5 and then 0, the logger is marked not awake, and the
                                // required version 130 is reported with the actual version, or 0
                                // when no system info was returned. The firmware branch below
                                // follows the same steps with 10500.
                                AzBiDirectConnectionUtility.setMeagnetOnTime(loggerNetworkNumber, 5, 3);
                                AzBiDirectConnectionUtility.setMeagnetOnTime(loggerNetworkNumber, 0, 3);
                                entryItem.setLoggerAwaken(false);
                                incrementSecondaryProgressBarHandler(33);
                                if (systemInfo != null)
                                    return new WrongHardwareException(loggerNetworkNumber, 130, systemInfo.getHardwareVersion());
                                return new WrongHardwareException(loggerNetworkNumber, 130, 0);
                            }
                        } else {
                            AzBiDirectConnectionUtility.setMeagnetOnTime(loggerNetworkNumber, 5, 3);
                            AzBiDirectConnectionUtility.setMeagnetOnTime(loggerNetworkNumber, 0, 3);
                            entryItem.setLoggerAwaken(false);
                            incrementSecondaryProgressBarHandler(33);
                            if (systemInfo != null)
                                return new WrongFirmwareException(loggerNetworkNumber, 10500, systemInfo.getSoftwareVersion());
                            return new WrongFirmwareException(loggerNetworkNumber, 10500, 0);
                        }
                    } else {
                        throw new HardwareCompatibilityException(loggerNetworkNumber, HardwareConfiguration.getInstance().getServiceMasterLoggerSwCompatibility(), HardwareConfiguration.getInstance().getLoggerSoftwareVersion());
                    }
                } catch (Exception e) {
                    try {
                        AzBiDirectConnectionUtility.setModemSpeed(loggerNetworkNumber, 0, PreferenceManager.getInstance().getRadioTransmissionPower(), 1, 4);
                    } catch (Exception btEx) {
                    }
                    try {
                        ServiceMasterConnectionUtility.setModemSpeed(0, 3);
                    } catch (Exception ex) {
                    }
                    return e;
                }

                // null marks a read with no exception; onPostExecute then clears any earlier
                // exception on the entry.
                return null;
            }

            @Override
            protected void onPostExecute(Object result) {
                dismissProgressBarHandler();
                // Any returned exception, including still-running and wrong-hardware results,
                // wipes all stored read data from the entry before the exception is attached. The
                // callback always receives the EntryItem itself, never the raw result.
                if (result instanceof Exception) {
                    entryItem.setAdcParameter(null);
                    entryItem.setCorrelationTimeSignal(null);
                    entryItem.setCorrelationResult(null);
                    entryItem.setCorrealtionTimeInfo(null);
                    entryItem.setCorrelationProgrammed(false);

                    entryItem.setCommuicationException((Exception) result);
                } else {
                    entryItem.setCommuicationException(null);
                }

                if (onPostExecuteEventListener != null) onPostExecuteEventListener.onPostExecute(entryItem);
            }
        }.execute();
    }

    /**
     * Needs at least two programmed loggers in the new section. The flag is cleared before saving,
     * so later exits do not warn. The bar maximum comes from Utility.getCorrelationCombinations
     * for that count.
     */
    private void onStartCorrelationButtonClick() {
        int numberOfCorrelations = entryAdapter.numberOfProgrammedCorrelations(newSectionItem.getSectionID());

        if (numberOfCorrelations > 1) {
            loggerCanCorrelateFlag = false;
            showProgressBarHandler(Utility.getCorrelationCombinations(numberOfCorrelations));
            new AsyncTask<Void, Object, Object>() {
                @Override
                protected Object doInBackground(Void... params) {
                    try {
                        ArrayList<EntryItem> entryItems = entryAdapter.getEntryItems(newSectionItem);
                        // Each unordered pair i < c is visited once, with the earlier entry as the
                        // first item. A pair becomes a CorrelationItemV2 only when both are
                        // programmed and share the service master sync start number. For example,
                        // three matching loggers A, B and C give AB, AC and BC.
                        for (int i = 0; i < entryItems.size(); i++) {
                            EntryItem serviceMaster = entryItems.get(i);
                            if (serviceMaster.isCorrelationProgrammed()) {
                                for (int c = i + 1; c < entryItems.size(); c++) {
                                    EntryItem logger = entryItems.get(c);
                                    if (logger.isCorrelationProgrammed()) {
                                        if (serviceMaster.getCorrelationTimeInfo().getServiceMasterSyncStartNr() == logger.getCorrelationTimeInfo().getServiceMasterSyncStartNr()) {

                                            CorrelationItemV2 corrItem = new CorrelationItemV2(serviceMaster, logger);

                                            // An item is saved only when its id is not in the
                                            // database (the lookup returns -1), so running this
                                            // again does not create duplicates.
                                            if (DbTransactionManager.getInstance().isCorrelationItemV2InDB(getContentResolver(), corrItem.getItemID()) == -1) {
                                                DbTransactionManager.getInstance().saveCorrelationItemV2(getContentResolver(), corrItem);
                                            }
                                        }
                                    }
                                    // Counts every inner iteration under a programmed first entry,
                                    // whether or not the second entry is programmed.
                                    incrementProgressBarHandler(1);
                                }
                            }
                        }

                        return null;
                    } catch (Exception ex) {
                        return ex;
                    }
                }

                @Override
                protected void onPostExecute(Object result) {
                    dismissProgressBarHandler();
                    if (result instanceof Exception) {
                        showExceptionDialog((Exception) result);
                    } else {
                        // On success the load screen opens with the flag that new database items
                        // exist. This activity is not finished, and Bluetooth stopping on pause is
                        // disabled first.
                        setStopBtOnActivityPause(false);
                        Intent intent = new Intent(CorrelationReadActivity.this, CorrelationLoadActivity.class);
                        intent.putExtra("NEW_ITEMS_AVAILABLE_ON_DB", true);
                        startActivity(intent);
                    }
                }
            }.execute();

        } else {
            String dialogTitle = Utility.getStringValue(CorrelationReadActivity.this, R.string.pc_dialog_titel_attention);
            String message = Utility.getStringValue(CorrelationReadActivity.this, R.string.correlation_read_two_logger_needed);

            SweetAlertDialogFactory.showWarningDialog(CorrelationReadActivity.this, dialogTitle, message, "OK");
        }
    }

    /**
     * Joins the time signals of all blocks into one array. The slot size is the length of the
     * first non-null signal, and there is one slot for every list entry, null ones included. Null
     * blocks or signals are skipped without advancing the pointer, so zeros are left at the end.
     * For example, 3 entries with the middle one null and a length of 4 give 12 ints: the signals
     * fill indices 0–7 and indices 8–11 stay 0. Returns null when no signal is present.
     */
    public static int[] getIntsFromCorrelationBlocks(ArrayList<CorrelationBlocks> correlationBlocks) {
        int[] resultInts = null;

        int pointer = 0;
        int innerLength = 0;
        int outerLength = correlationBlocks.size();

        for (CorrelationBlocks correlationBlocks2 : correlationBlocks) {
            if (correlationBlocks2 != null) {
                int[] innerInts = correlationBlocks2.getParsedTimeSignal();
                if (innerInts != null) {
                    if (resultInts == null) {
                        innerLength = innerInts.length;
                        resultInts = new int[outerLength * innerLength];
                    }
                    // Later signals are expected to be no longer than the first. A shorter one
                    // leaves zeros before the next slot, because the pointer always advances by
                    // the first signal's length.
                    System.arraycopy(innerInts, 0, resultInts, pointer, innerInts.length);
                    pointer += innerLength;
                }
            }
        }

        return resultInts;
    }
}
