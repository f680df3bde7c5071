/*
 * Screen that builds a group of acoustic loggers, programs each of them for a correlation
 * measurement over the Bluetooth link, and counts down until the measurement runs. Loggers reach
 * the shared entryAdapter by scanning or by manual selection. A start delay in minutes is picked
 * in a date/time dialog, and the start button passes the entries of newSectionItem to the
 * inherited checkLoggerState. The override startClockSynchronization starts the service-master
 * clock and then calls writeCorrelationToLogger for one logger at a time, each call chained from
 * the previous one's callback. After that, countDownTimer and then correlationRunningTimer drive
 * the countdown views, and the last step opens CorrelationReadActivity with the network numbers of
 * the programmed loggers.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.core.content.ContextCompat;

import de.zalderen.artprogressdialog.view.dialog.SweetAlertDialog;
import de.zalderen.artprogressdialog.view.dialog.SweetAlertDialogFactory;
import de.zalderen.aza_oad.R;
import de.zalderen.aza_oad.model.AcousticLoggersSelectedEventObject;
import de.zalderen.aza_oad.view.correlation.SectionItem;
import de.zalderen.aza_oad.view.dialog.DateTimeDialogCloseEvent;
import de.zalderen.aza_oad.view.dialog.DialogCloseEvent;
import de.zalderen.aza_oad.view.dialog.DialogDateTimePicker;
import de.zalderen.aza_oad.view.dialog.InterfaceDialogCloseEvent;
import de.zalderen.fast_connections.model.DateUtils;
import de.zalderen.fast_connections.model.Exceptions.CorrelationStillRunningException;
import de.zalderen.fast_connections.model.Exceptions.EmptyResultException;
import de.zalderen.fast_connections.model.Exceptions.HardwareCompatibilityException;
import de.zalderen.fast_connections.model.Exceptions.WrongFirmwareException;
import de.zalderen.fast_connections.model.Exceptions.WrongHardwareException;
import de.zalderen.fast_connections.model.HardwareConfiguration;
import de.zalderen.fast_connections.model.Utility;
import de.zalderen.fast_connections.model.ioDevices.bidi.AdcParameter;
import de.zalderen.fast_connections.model.ioDevices.bidi.AzBiDirectConnectionUtility;
import de.zalderen.fast_connections.model.ioDevices.bidi.CorrelationResult;
import de.zalderen.fast_connections.model.ioDevices.bidi.CorrelationTime;
import de.zalderen.fast_connections.model.ioDevices.bidi.EntryItem;
import de.zalderen.fast_connections.model.ioDevices.bidi.Item;
import de.zalderen.fast_connections.model.ioDevices.bidi.logger.LoggerSystemInfo;
import de.zalderen.fast_connections.model.ioDevices.sm.ServiceMasterConnectionUtility;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Timer;
import java.util.TimerTask;

/**
 * One onClick handles every button of the screen by comparing the clicked view's id with each
 * field's id, so each branch runs only for its own view. The list, the section items, the
 * Bluetooth receiving state and the exception dialog all come from AbstractCorrelationIoActivity.
 */
public class CorrelationWriteActivity extends AbstractCorrelationIoActivity implements View.OnClickListener {

    /**
     * Shown in the countdown view when the screen is created and again when a new correlation
     * group is started.
     */
    private final static String TIMER_TEXT_ZERO = "00:00";

    private ImageButton scanImageButton;
    private ImageButton addImageButton;
    private Button correlationStartTimeButton;
    private TextView backTextView;
    private Button startCorrelationProgrammingButton;
    private TextView countDownTextView;
    /**
     * Counts down the chosen start delay once clock synchronization succeeds. When it reaches zero
     * with at least one logger programmed, it hands over to correlationRunningTimer.
     */
    private StateTimer countDownTimer;
    /**
     * Runs a fixed 60-second phase after the countdown ends, then offers to move on to reading the
     * results.
     */
    private StateTimer correlationRunningTimer;
    private TextView countDownLabelTextView;
    private ViewFlipper viewFlipper;

    /**
     * Start delay in minutes. Zero means no time has been picked, which blocks programming. The
     * picker always stores a value from 2 to 2880, and startNewCorrelationGroup resets it to 0.
     */
    private int correlationStartTime;

    /**
     * Colors are resolved once per process and kept in static fields. A value of 0 serves as the
     * "not loaded yet" marker.
     */
    private static int COLOR_RED = 0;
    private static int COLOR_BLACK = 0;
    private static int COLOR_GREEN = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the display on while this activity is visible, so the countdowns and the logger
        // transfers stay on screen without the device locking.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_correlation_write);
        setReceivingIconPosition(2);

        // Each color is loaded only while its static is still 0. Later activity instances reuse
        // the cached value instead of resolving the resource again.
        if (COLOR_RED == 0) {
            COLOR_RED = ContextCompat.getColor(this, R.color.error_state_red);
        }
        if (COLOR_BLACK == 0) {
            COLOR_BLACK = ContextCompat.getColor(this, R.color.Black);
        }
        if (COLOR_GREEN == 0) {
            COLOR_GREEN = ContextCompat.getColor(this, R.color.error_state_green);
        }

        // Every view lookup is null-checked before a listener is attached, and the click handlers
        // check the fields again before comparing ids.
        scanImageButton = findViewById(R.id.ib_correlation_write_activity_scan_start_stop);
        if (scanImageButton != null) {
            scanImageButton.setOnClickListener(this);
        }

        addImageButton = findViewById(R.id.ib_correlation_write_activity_add_logger);
        if (addImageButton != null) {
            addImageButton.setOnClickListener(this);
        }

        backTextView = findViewById(R.id.tv_activity_correlation_write_back);
        if (backTextView != null) {
            backTextView.setOnClickListener(this);
        }

        countDownTextView = findViewById(R.id.tv_correlation_write_activity_countdown);
        if (countDownTextView != null) {
            countDownTextView.setText(TIMER_TEXT_ZERO);
        }

        countDownLabelTextView = findViewById(R.id.tv_correlation_write_activity_countdown_label);

        startCorrelationProgrammingButton = findViewById(R.id.bt_correlation_write_activity_start_corr);
        if (startCorrelationProgrammingButton != null) {
            startCorrelationProgrammingButton.setOnClickListener(this);
        }

        correlationStartTimeButton = findViewById(R.id.bt_correlation_write_activity_corr_time);
        if (correlationStartTimeButton != null) {
            correlationStartTimeButton.setOnClickListener(this);
        }

        viewFlipper = findViewById(R.id.vf_correlation_write_activity);

        // The list shows the rows of entryAdapter, which are section headers and logger entries.
        // Registering it for a context menu enables the delete and reset actions in
        // onCreateContextMenu.
        ListView loggerListView = findViewById(R.id.lv_correlation_write_activity_loggers);
        if (loggerListView != null) {
            loggerListView.setAdapter(entryAdapter);
            registerForContextMenu(loggerListView);

            loggerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parentAdapter, View view, final int position, long id) {
                    // Only logger rows react to a tap; section headers are ignored. A logger whose
                    // last transfer failed shows its stored exception. Otherwise its read-back
                    // data fills the detail page, and in service mode the flipper switches to
                    // child 1 to show that page.
                    Object o = parentAdapter.getAdapter().getItem(position);
                    if (o instanceof EntryItem) {
                        EntryItem item = (EntryItem) o;
                        Exception e = item.getCommuicationException();
                        if (e == null) {
                            setEntryItemInfo(item);
                            if (isServiceMode() && viewFlipper != null) {
                                viewFlipper.setDisplayedChild(1);
                            }
                        } else {
                            showExceptionDialog(e);
                        }
                    }
                }
            });
        }
    }

    @Override
    protected void onResume() {
        // The DateUtils singleton gets this activity as its context before anything else runs, so
        // the dates that setEntryItemInfo formats use this activity's context.
        DateUtils.getInstance().setContext(this);
        super.onResume();
        // Tells the base class which layout is the main frame of this screen.
        setMainFrameLayoutID(R.id.rel_lay_activity_correlation_write_main);
    }

    @Override
    protected void onDestroy() {
        // Both timers are cancelled so their tasks stop posting countdown updates to an activity
        // that is being destroyed.
        stopCountDownTimer();
        stopCorrelationRunningTimer();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {

        // Any running Bluetooth receive is stopped before leaving or changing pages.
        if (this.isLoggerReceivingRunning()) {
            this.stopLoggerReceiving();
        }

        // Back first leaves the detail page (child 1) and returns to the list. Only from the list
        // does it try to close the activity.
        if (this.viewFlipper != null && this.viewFlipper.getDisplayedChild() == 1) {
            this.viewFlipper.setDisplayedChild(0);
        } else {
            // A confirmation appears only when not all loggers are programmed and the adapter
            // holds more than one row. With a single row, for example just the section header, the
            // activity closes directly. Only the positive button goes on to super.onBackPressed().
            if (!this.entryAdapter.isAllCorrelationProgrammed(-1)
                    && this.entryAdapter.getCount() > 1) {
                String titel = Utility.getStringValue(this, R.string.pc_dialog_titel_attention);
                String message = Utility.getStringValue(this, R.string.correlation_write_not_all_logger_programmed);
                String okLabel = Utility.getStringValue(this, R.string.button_back);
                String cancelLabel = Utility.getStringValue(this, R.string.button_abort);

                SweetAlertDialogFactory.showWarningYesNoDialog(this, titel, message, okLabel, cancelLabel,
                        new SweetAlertDialogFactory.OnYesNoClickListener() {

                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog, int whichButton) {

                                if (whichButton == DialogInterface.BUTTON_POSITIVE) {
                                    CorrelationWriteActivity.super.onBackPressed();
                                }
                            }
                        });
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    public void onClick(View v) {

        // The scan button toggles Bluetooth receiving: it stops a running receive or starts a new
        // one.
        if (this.scanImageButton != null && this.scanImageButton.getId() == v.getId()) {

            if (this.isLoggerReceivingRunning()) {
                this.stopLoggerReceiving();
            } else {
                this.startLoggerReceiving();
            }
        }

        // Manual add stops receiving, then opens the inherited logger selection. Each selected
        // logger becomes an EntryItem that carries its section's transmission direction.
        if (this.addImageButton != null && this.addImageButton.getId() == v.getId()) {

            if (this.isLoggerReceivingRunning()) {
                this.stopLoggerReceiving();
            }
            selectAcousticLogger(null, new OnAcousticLoggerSelectedEventListener() {

                @Override
                public void onAcousticLoggersSelectedEvent(AcousticLoggersSelectedEventObject[] selectedAcousticLoggers) {

                    for (AcousticLoggersSelectedEventObject entry : selectedAcousticLoggers) {

                        int netWorkNumber = entry.getNetworkNumber();
                        int leakState = entry.getLeakState();

                        // Network numbers of 5000 or more go to newSectionItem, which is the
                        // section that gets programmed. Lower numbers are filed under
                        // wrongHardwareSectionItem. For example, 4999 lands in the wrong-hardware
                        // section and is never written.
                        if (netWorkNumber >= 5000) {
                            addAcousticLogger(newSectionItem, new EntryItem(newSectionItem.getTransmissionDirection(), entry.getSerialNumber(), netWorkNumber, leakState));
                        } else {
                            addAcousticLogger(wrongHardwareSectionItem, new EntryItem(wrongHardwareSectionItem.getTransmissionDirection(), entry.getSerialNumber(), netWorkNumber, leakState));
                        }
                    }
                }
            }, 1, false);
        }

        // The on-screen back text repeats the onBackPressed logic. Unlike that path, it calls
        // setStopBtOnActivityPause(false) and finish() directly instead of super.onBackPressed().
        if (this.backTextView != null && this.backTextView.getId() == v.getId()) {

            if (this.isLoggerReceivingRunning()) {
                this.stopLoggerReceiving();
            }

            if (this.viewFlipper != null && this.viewFlipper.getDisplayedChild() == 1) {
                this.viewFlipper.setDisplayedChild(0);
            } else {
                if (!this.entryAdapter.isAllCorrelationProgrammed(-1)
                        && this.entryAdapter.getCount() > 1) {
                    String titel = Utility.getStringValue(this, R.string.pc_dialog_titel_attention);
                    String message = Utility.getStringValue(this, R.string.correlation_write_not_all_logger_programmed);
                    String okLabel = Utility.getStringValue(this, R.string.button_back);
                    String cancelLabel = Utility.getStringValue(this, R.string.button_abort);

                    SweetAlertDialogFactory.showWarningYesNoDialog(this, titel, message, okLabel, cancelLabel,
                            new SweetAlertDialogFactory.OnYesNoClickListener() {

                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog, int whichButton) {

                                    if (whichButton == DialogInterface.BUTTON_POSITIVE) {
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

        // Behavior of the start-time button depends on state. While the countdown runs, a new time
        // can be picked only if no logger is programmed yet, and picking first stops the
        // countdown. When every logger is already programmed, the button offers a new group
        // instead. In all other cases it opens the picker.
        if (this.correlationStartTimeButton != null && this.correlationStartTimeButton.getId() == v.getId()) {
            if (isLoggerReceivingRunning()) {
                stopLoggerReceiving();
            }

            if (this.countDownTimer != null && this.countDownTimer.isStarted()) {

                if (this.entryAdapter.isOneCorrelationProgrammed(-1)) {
                    SweetAlertDialogFactory.showWarningDialog(this, Utility.getStringValue(this, R.string.pc_dialog_titel_attention),
                            Utility.getStringValue(this, R.string.correlation_write_program_all_loggers), "OK");

                } else {
                    this.stopCountDownTimer();
                    showDialogDateTimePicker();
                }

            } else if (this.entryAdapter.isAllCorrelationProgrammed(-1)) {
                String okLabel = Utility.getStringValue(this, R.string.button_yes);
                String cancelLabel = Utility.getStringValue(this, R.string.button_no);
                SweetAlertDialogFactory.showSuccessYesNoDialog(this,
                        Utility.getStringValue(this, R.string.pc_dialog_titel_finished),
                        Utility.getStringValue(this, R.string.correlation_write_new_group),
                        okLabel,
                        cancelLabel,
                        new SweetAlertDialogFactory.OnYesNoClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog, int which) {
                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    startNewCorrelationGroup();
                                }
                            }
                        });
            } else {
                showDialogDateTimePicker();
            }
        }

        // Programming starts only with a connected Bluetooth device and more than one adapter row.
        // Without a connection the click does nothing, and no message is shown.
        if (this.startCorrelationProgrammingButton != null && this.startCorrelationProgrammingButton.getId() == v.getId()) {
            if (isBluetoothDeviceConnected()) {
                if (this.entryAdapter.getCount() > 1) {
                    startCorrelationProgrammingClick();
                } else {
                    SweetAlertDialogFactory.showWarningDialog(this, Utility.getStringValue(this, R.string.pc_dialog_titel_attention),
                            Utility.getStringValue(this, R.string.correlation_message_no_logger_selected_write), "OK");
                }
            }
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see android.view.View.OnCreateContextMenuListener#onCreateContextMenu(android.view.ContextMenu, android.view.View, android.view.ContextMenu.ContextMenuInfo)
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        menu.setHeaderTitle(Utility.getStringValue(this, R.string.context_menu_headline));

        // The menu depends on the row under the long press. A logger row gets item id 3 (delete)
        // and a section header gets item id 2 (reset list). Any other row gets no item besides the
        // header title.
        Item o = null;
        if (this.entryAdapter != null) {
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
            o = (Item) this.entryAdapter.getItem(info.position);
        }

        if (o instanceof EntryItem) {
            menu.add(v.getId(), 3, 3, Utility.getStringValue(this, R.string.context_menu_delete));
        } else if (o instanceof SectionItem) {
            menu.add(v.getId(), 2, 2, Utility.getStringValue(this, R.string.context_menu_reset_list));
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The row is resolved now and captured as final, so the confirmation dialog later acts on
        // the row that was pressed. The position is taken from info.id rather than info.position.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        if (info != null) {
            int menuItemID = item.getItemId();
            int position = (int) info.id;
            final Object o = this.entryAdapter.getItem(position);

            String titel = Utility.getStringValue(this, R.string.pc_dialog_titel_attention);
            String message = Utility.getStringValue(this, R.string.message_clear_data_definitely);
            String okLabel = Utility.getStringValue(this, R.string.button_yes);
            String cancelLabel = Utility.getStringValue(this, R.string.button_no);

            // Resetting a section whose transmission direction is 0 removes only its logger
            // entries and keeps the header. Any other direction removes the whole section. In both
            // cases the list is refreshed afterwards.
            if (menuItemID == 2) {

                SweetAlertDialogFactory.showWarningYesNoDialog(this, titel, message, okLabel, cancelLabel,
                        new SweetAlertDialogFactory.OnYesNoClickListener() {

                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog, int whichButton) {

                                if (whichButton == DialogInterface.BUTTON_POSITIVE) {
                                    if (o instanceof SectionItem) {
                                        if (((SectionItem) o).getTransmissionDirection() == 0) {
                                            ArrayList<EntryItem> items = CorrelationWriteActivity.this.entryAdapter.getEntryItems((SectionItem) o);
                                            if (items != null && items.size() > 0) {
                                                for (int i = 0; i < items.size(); i++) {
                                                    CorrelationWriteActivity.this.entryAdapter.removeEntryItem(items.get(i));
                                                }
                                            }
                                        } else {
                                            CorrelationWriteActivity.this.entryAdapter.removeSectionItem((SectionItem) o);
                                        }
                                        CorrelationWriteActivity.this.entryAdapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        });
                return true;
            } else if (menuItemID == 3) {

                // Deleting a logger asks first. After a positive answer it removes the single
                // entry that was captured when the menu was opened.
                SweetAlertDialogFactory.showWarningYesNoDialog(this, titel, message, okLabel, cancelLabel,
                        new SweetAlertDialogFactory.OnYesNoClickListener() {

                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog, int whichButton) {

                                if (whichButton == DialogInterface.BUTTON_POSITIVE) {
                                    if (o instanceof EntryItem) {
                                        EntryItem entryItem = (EntryItem) o;
                                        CorrelationWriteActivity.this.entryAdapter.removeEntryItem(entryItem);
                                    }
                                }
                            }
                        });
                return true;
            }
        }
        // Menu items other than 2 and 3, and calls without adapter menu info, go to the default
        // handling.
        return super.onContextItemSelected(item);
    }

    private void startCorrelationProgrammingClick() {

        // Programming needs the Bluetooth link for logger commands, so passive receiving is
        // stopped first.
        if (this.isLoggerReceivingRunning()) {
            this.stopLoggerReceiving();
        }

        // When every logger is already programmed, nothing is written again; the user is only
        // asked whether to start a new group.
        if (this.entryAdapter.isAllCorrelationProgrammed(-1)) {
            String okLabel = Utility.getStringValue(this, R.string.button_yes);
            String cancelLabel = Utility.getStringValue(this, R.string.button_no);
            SweetAlertDialogFactory.showSuccessYesNoDialog(this,
                    Utility.getStringValue(this, R.string.pc_dialog_titel_finished),
                    Utility.getStringValue(this, R.string.correlation_write_new_group),
                    okLabel,
                    cancelLabel,
                    new SweetAlertDialogFactory.OnYesNoClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog, int which) {
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                startNewCorrelationGroup();
                            }
                        }
                    });
        } else {

            if (this.entryAdapter.getCount() == 0) {
                SweetAlertDialogFactory.showWarningDialog(this, Utility.getStringValue(this, R.string.pc_dialog_titel_attention),
                        Utility.getStringValue(this, R.string.correlation_write_no_loger_selected), "OK");
                return;
            }

            // A start time has to be chosen first. correlationStartTime is 0 after creation and
            // after startNewCorrelationGroup, and the picker always sets it to at least 2.
            if (correlationStartTime <= 0) {
                SweetAlertDialogFactory.showWarningDialog(this, Utility.getStringValue(this, R.string.pc_dialog_titel_attention),
                        Utility.getStringValue(this, R.string.correlation_write_no_start_time_selected), "OK");
                return;
            }

            // Only the entries of newSectionItem are passed on. Loggers filed under the
            // wrong-hardware or wrong-firmware sections are never programmed.
            ArrayList<EntryItem> entryItems = this.entryAdapter.getEntryItems(this.newSectionItem);

            checkLoggerState(entryItems);
        }
    }

    @Override
    protected void startClockSynchronization(final ArrayList<EntryItem> goodLoggers) {
        startProcessDialog(Utility.getStringValue(this, R.string.pc_dialog_titel_synchronization),
                Utility.getStringValue(this, R.string.pc_dialog_message_start_clock_synchronization));


        AsyncTask<Void, Object, Object> clockSync = new AsyncTask<Void, Object, Object>() {

            @Override
            protected Object doInBackground(Void... params) {

                try {

                    // countDownTimer is read here on the background thread. StateTimer guards its
                    // started flag for that reason. If the countdown is already running, the clock
                    // is not restarted and the step counts as successful, so a retry only writes
                    // the loggers again.
                    if (CorrelationWriteActivity.this.countDownTimer == null || !CorrelationWriteActivity.this.countDownTimer.isStarted()) {
                        // A return value of -1 from startRealTimeClock counts as failure (false).
                        // Any thrown exception is returned as the result and sorted out on the UI
                        // thread.
                        return ServiceMasterConnectionUtility.startRealTimeClock(CorrelationWriteActivity.this.correlationStartTime, 4) != -1;
                    }

                    return true;
                } catch (Exception e) {
                    return e;
                }
            }

            @Override
            protected void onPostExecute(Object result) {

                CorrelationWriteActivity.this.stopProcessDialog();

                // A failed clock start also stops the countdown, so the timer never runs without a
                // started clock.
                if (result instanceof Exception) {
                    CorrelationWriteActivity.this.stopCountDownTimer();
                    Exception ex = (Exception) result;
                    CorrelationWriteActivity.this.showExceptionDialog(ex);
                } else if (result instanceof Boolean) {
                    boolean isOk = (Boolean) result;

                    if (isOk) {

                        // The countdown starts before the first logger is written.
                        // startCountDownTimer does nothing if it is already running.
                        CorrelationWriteActivity.this.startCountDownTimer();

                        if (goodLoggers != null && goodLoggers.size() > 0) {
                            // Loggers are written one at a time. The listener removes the finished
                            // item from the list and then passes itself to
                            // writeCorrelationToLogger for the new head of the list. Each write
                            // therefore begins only after the previous write's onPostExecute. With
                            // three loggers, the chain makes three calls and then reaches the
                            // summary branch.
                            writeCorrelationToLogger(goodLoggers.get(0), new AzBiDirectConnectionUtility.OnPostExecuteEventListener() {

                                public void onPostExecute(Object result) {

                                    // writeCorrelationToLogger always hands its EntryItem to the
                                    // listener, so this cast holds.
                                    EntryItem item = (EntryItem) result;
                                    goodLoggers.remove(item);

                                    if (item.getCommuicationException() != null) {
                                        Exception e = item.getCommuicationException();

                                        // A logger whose correlation is still running keeps its
                                        // place. Loggers with wrong firmware or wrong hardware
                                        // move to the matching section. Any other exception leaves
                                        // the item where it is, and the chain goes on.
                                        if (!(e instanceof CorrelationStillRunningException)) {

                                            if (e instanceof WrongFirmwareException) {
                                                CorrelationWriteActivity.this.entryAdapter.removeEntryItem(item);
                                                CorrelationWriteActivity.this.entryAdapter.addEntryItem(CorrelationWriteActivity.this.wrongFirmwareSectionItem, item);
                                            } else if (e instanceof WrongHardwareException) {
                                                CorrelationWriteActivity.this.entryAdapter.removeEntryItem(item);
                                                CorrelationWriteActivity.this.entryAdapter.addEntryItem(CorrelationWriteActivity.this.wrongHardwareSectionItem, item);
                                            } else if (e instanceof EmptyResultException) {
                                                String titel = Utility.getStringValue(CorrelationWriteActivity.this, R.string.pc_dialog_titel_attention);
                                                String message = Utility.getStringValue(CorrelationWriteActivity.this, R.string.message_bt_disconnected);

                                                SweetAlertDialogFactory.showWarningDialog(CorrelationWriteActivity.this, titel, message, "OK");
                                                return;
                                            }
                                        }
                                    } else {
                                        CorrelationWriteActivity.this.entryAdapter.notifyDataSetChanged();
                                    }
                                    // The summary runs once the list is empty. It reports success
                                    // only if every adapter entry is programmed; otherwise it
                                    // reports that programming failed.
                                    if (goodLoggers.size() > 0) {
                                        writeCorrelationToLogger(goodLoggers.get(0), this);
                                    } else {

                                        if (CorrelationWriteActivity.this.entryAdapter.isAllCorrelationProgrammed(-1)) {
                                            String titel = Utility.getStringValue(CorrelationWriteActivity.this, R.string.pc_dialog_titel_finished);
                                            String message = Utility.getStringValue(CorrelationWriteActivity.this, R.string.correlation_write_logger_ready_for_corr);

                                            SweetAlertDialogFactory.showSuccessDialog(CorrelationWriteActivity.this, titel, message, "OK");
                                        } else {

                                            String titel = Utility.getStringValue(CorrelationWriteActivity.this, R.string.pc_dialog_titel_attention);
                                            String message = Utility.getStringValue(CorrelationWriteActivity.this, R.string.pc_dialog_message_programing_logger_fail);

                                            SweetAlertDialogFactory.showWarningDialog(CorrelationWriteActivity.this, titel, message, "OK");
                                        }

                                        CorrelationWriteActivity.this.entryAdapter.notifyDataSetChanged();
                                    }
                                }
                            });
                        } else {
                            // Reached when the list passed in is null or empty; the clock has
                            // still been started and the countdown is running.
                            String titel = Utility.getStringValue(CorrelationWriteActivity.this, R.string.pc_dialog_titel_attention);
                            String message = Utility.getStringValue(CorrelationWriteActivity.this, R.string.correlation_message_no_logger_selected_write);

                            SweetAlertDialogFactory.showWarningDialog(CorrelationWriteActivity.this, titel, message, "OK");
                        }
                    } else {
                        String titel = Utility.getStringValue(CorrelationWriteActivity.this, R.string.pc_dialog_titel_attention);
                        String message = Utility.getStringValue(CorrelationWriteActivity.this, R.string.pc_dialog_message_clock_synchronization_fail);

                        SweetAlertDialogFactory.showWarningDialog(CorrelationWriteActivity.this, titel, message, "OK");
                    }
                }
            }
        };
        clockSync.execute();
    }

    private void showDialogDateTimePicker() {

        // The picker's upper bound is two days from now, which matches the 2880-minute clamp
        // applied to the result.
        final Calendar maxDate = Calendar.getInstance();
        maxDate.setTimeInMillis(System.currentTimeMillis());
        maxDate.add(Calendar.DAY_OF_MONTH, 2);
        DialogDateTimePicker dialog = new DialogDateTimePicker(this, new InterfaceDialogCloseEvent() {

            @Override
            public void actionPreformedDialogCloveEvent(DialogCloseEvent event) {

                if (event instanceof DateTimeDialogCloseEvent) {
                    DateTimeDialogCloseEvent dateTimeEvent = (DateTimeDialogCloseEvent) event;
                    Calendar selectedDate = dateTimeEvent.getCalendar();

                    // The delay is counted from the start of the current minute, in whole minutes,
                    // because integer division drops partial minutes. For example, now = 10:07:45
                    // gives calNow = 10:07:00, so a pick of 10:30 gives 23 minutes. The result is
                    // then clamped to 2..2880, so a pick one minute ahead is stored as 2.
                    Calendar calNow = Calendar.getInstance();
                    calNow.setTimeInMillis(System.currentTimeMillis());
                    calNow.set(Calendar.MILLISECOND, 0);
                    calNow.set(Calendar.SECOND, 0);

                    long diff = (selectedDate.getTimeInMillis() - calNow.getTimeInMillis()) / 60000;

                    if (diff < 2) {
                        diff = 2;
                    } else if (diff > 2880) {
                        diff = 2880;
                    }

                    CorrelationWriteActivity.this.correlationStartTime = (int) diff;

                    if (CorrelationWriteActivity.this.countDownTextView != null) {
                        // The countdown preview shows the full delay with zero seconds, for
                        // example "23:00", and returns the view to black in case a previous run
                        // left it red.
                        String timmerValue = String.format("%d:%02d", CorrelationWriteActivity.this.correlationStartTime, 0);
                        CorrelationWriteActivity.this.countDownTextView.setText(timmerValue);
                        CorrelationWriteActivity.this.countDownTextView.setTextColor(COLOR_BLACK);
                        CorrelationWriteActivity.this.countDownTextView.setVisibility(View.VISIBLE);
                    }

                    if (CorrelationWriteActivity.this.countDownLabelTextView != null) {
                        CorrelationWriteActivity.this.countDownLabelTextView.setTextColor(COLOR_BLACK);
                    }
                }
            }

            @Override
            public void actionPreformedDialogCancelEvent() {

            }
        });

        // The earliest selectable time is 1,000,000 ms, about 16.7 minutes, after now. The minute
        // clamp still applies to whatever the dialog returns.
        dialog.setMinDate(System.currentTimeMillis() + 1000000);
        dialog.setMaxDate(maxDate.getTimeInMillis());
        dialog.show();
    }

    /**
     * Schreiben der Parameter für Korrelation zum Logger
     *
     * @param entryItem                            der Logger
     * @param onPostExecuteEventListener Listenerklasse
     */
    public void writeCorrelationToLogger(final EntryItem entryItem,
                                         final AzBiDirectConnectionUtility.OnPostExecuteEventListener onPostExecuteEventListener) {

        // The progress maximum of 13 equals the steps counted on every completed path. Success
        // adds nine plus four primary steps. A failed write adds nine primary and four secondary
        // steps. The wrong-firmware and wrong-hardware paths add two primary and eleven secondary
        // steps.
        showProgressBarHandler(13);

        AsyncTask<Void, Object, Object> readRidioButton = new AsyncTask<Void, Object, Object>() {

            @Override
            protected Object doInBackground(Void... params) {

                try {
                    int loggerNetworkNumber = entryItem.getLoggerNetworkNumber();

                    Calendar calendar = GregorianCalendar.getInstance();
                    // The system info kept here only feeds the version numbers of the
                    // wrong-hardware and wrong-firmware exceptions. A null result is reported as
                    // version 0.
                    LoggerSystemInfo systemInfo = AzBiDirectConnectionUtility.checkHardwareCompatibility(loggerNetworkNumber);
                    incrementProgressBarHandler(1);

                    // An incompatible software pairing, as reported by the HardwareConfiguration
                    // singleton, throws an exception. The catch below turns it into the task
                    // result.
                    if (!HardwareConfiguration.getInstance().isLoggerSwSupportedByServiceMaster()) {
                        throw new HardwareCompatibilityException(loggerNetworkNumber, HardwareConfiguration.getInstance().getServiceMasterLoggerSwCompatibility(), HardwareConfiguration.getInstance().getLoggerSoftwareVersion());
                    }
                    incrementProgressBarHandler(1);

                    // Only loggers that pass both the firmware check and the hardware check are
                    // programmed. The others have the two setMeagnetOnTime calls (5 then 0) sent,
                    // are marked not awake, and get back a wrong-hardware or wrong-firmware
                    // exception as their result.
                    if (HardwareConfiguration.getInstance().isLoggerSwOverVersion(10400)) {

                        if (HardwareConfiguration.getInstance().isLoggerHwOverVersion(120)) {
                            // The flag is cleared before any write, so an exception partway
                            // through leaves the logger marked unprogrammed.
                            entryItem.setCorrelationProgrammed(false);

                            // The first stop call, with true, is used to read the logger's
                            // correlation state. A running correlation aborts this logger with
                            // CorrelationStillRunningException. A waiting or finished correlation
                            // is stopped with false before reprogramming. A null result skips that
                            // handling.
                            CorrelationResult correlationResult = AzBiDirectConnectionUtility.stopSynchronizationRTC(loggerNetworkNumber, true, 4);
                            incrementProgressBarHandler(1);

                            if (correlationResult != null) {
                                if (correlationResult.isCorraltionRunning()) {
                                    return new CorrelationStillRunningException(loggerNetworkNumber);
                                } else if (correlationResult.isWaitForCorrealtion()) {
                                    AzBiDirectConnectionUtility.stopSynchronizationRTC(loggerNetworkNumber, false, 4);
                                } else if (correlationResult.isCorrealtionFinished()) {
                                    AzBiDirectConnectionUtility.stopSynchronizationRTC(loggerNetworkNumber, false, 4);
                                }
                            }
                            incrementProgressBarHandler(1);

                            Calendar loggerTime = AzBiDirectConnectionUtility.getLoggerTime(loggerNetworkNumber, 4);
                            // more than six hours apart
                            boolean isTimeDiffToLarge = (Math.abs(System.currentTimeMillis() - loggerTime.getTimeInMillis()) > 21600000L);
                            incrementProgressBarHandler(1);

                            // The logger clock is set to now as seconds since 2000, with a
                            // zero-based weekday: Calendar gives Sunday as 1, which is sent as 0.
                            // The drift flag computed just before is passed along too.
                            calendar.setTimeInMillis(System.currentTimeMillis());
                            boolean isSet = AzBiDirectConnectionUtility.setLoggerTimeV2(loggerNetworkNumber, DateUtils.computeTimeInSecondFrom2000(calendar.getTimeInMillis()), calendar.get(Calendar.DAY_OF_WEEK) - 1, isTimeDiffToLarge,
                                    4);
                            incrementProgressBarHandler(1);

                            // isSet collects every write result with the non-short-circuit &=.
                            // Each later write still runs after an earlier one fails, but one
                            // failure makes the whole logger count as failed.
                            isSet &= AzBiDirectConnectionUtility.setAdcParameter(loggerNetworkNumber, (short) 40, true, false, 4);
                            incrementProgressBarHandler(1);

                            // Only the first byte of the logger's status parameter is overwritten
                            // (set to 32) before it is written back. If the read returns null,
                            // this step is skipped and does not affect isSet.
                            byte[] statusParameter = AzBiDirectConnectionUtility.getStatusParameter(loggerNetworkNumber, 4);
                            if (statusParameter != null) {
                                statusParameter[0] = 32;
                                isSet &= AzBiDirectConnectionUtility.setStatusParameter(loggerNetworkNumber, statusParameter, 4);
                            }
                            incrementProgressBarHandler(1);

                            isSet &= AzBiDirectConnectionUtility.synchronizeRTC(loggerNetworkNumber, 4);
                            incrementProgressBarHandler(1);

                            // After a successful write, the time info, correlation result and ADC
                            // parameters are read back and stored on the item. setEntryItemInfo
                            // shows them on the detail page. On failure these fields are cleared
                            // and synchronization is stopped.
                            if (isSet) {

                                entryItem.setCorrelationProgrammed(true);

                                CorrelationTime correlationTime = AzBiDirectConnectionUtility.getCorrealtionTimeInfo(loggerNetworkNumber, 4);
                                entryItem.setCorrealtionTimeInfo(correlationTime);
                                incrementProgressBarHandler(1);

                                correlationResult = AzBiDirectConnectionUtility.stopSynchronizationRTC(loggerNetworkNumber, true, 4);
                                entryItem.setCorrelationResult(correlationResult);
                                incrementProgressBarHandler(1);

                                AdcParameter adcParameter = AzBiDirectConnectionUtility.getAdcParameter(loggerNetworkNumber, 4);
                                entryItem.setAdcParameter(adcParameter);
                                incrementProgressBarHandler(2);
                            } else {
                                entryItem.setCorrelationProgrammed(false);
                                entryItem.setCorrealtionTimeInfo(null);
                                incrementSecondaryProgressBarHandler(1);
                                entryItem.setCorrelationResult(null);
                                incrementSecondaryProgressBarHandler(1);
                                entryItem.setAdcParameter(null);
                                incrementSecondaryProgressBarHandler(1);
                                AzBiDirectConnectionUtility.stopSynchronizationRTC(loggerNetworkNumber, false, 4);
                                incrementSecondaryProgressBarHandler(1);
                            }
                        } else {
                            AzBiDirectConnectionUtility.setMeagnetOnTime(loggerNetworkNumber, 5, 3);
                            AzBiDirectConnectionUtility.setMeagnetOnTime(loggerNetworkNumber, 0, 3);

                            entryItem.setLoggerAwaken(false);
                            incrementSecondaryProgressBarHandler(11);

                            if (systemInfo != null) {
                                return new WrongHardwareException(loggerNetworkNumber, 130, systemInfo.getHardwareVersion());
                            } else {
                                return new WrongHardwareException(loggerNetworkNumber, 130, 0);
                            }
                        }
                    } else {
                        AzBiDirectConnectionUtility.setMeagnetOnTime(loggerNetworkNumber, 5, 3);
                        AzBiDirectConnectionUtility.setMeagnetOnTime(loggerNetworkNumber, 0, 3);

                        entryItem.setLoggerAwaken(false);
                        incrementSecondaryProgressBarHandler(11);

                        if (systemInfo != null) {
                            return new WrongFirmwareException(loggerNetworkNumber, 10500, systemInfo.getSoftwareVersion());
                        } else {
                            return new WrongFirmwareException(loggerNetworkNumber, 10500, 0);
                        }
                    }

                    // null means the logger was handled without an exception; onPostExecute turns
                    // that into a cleared communication exception.
                    return null;
                } catch (Exception e) {
                    return e;
                }
            }

            @Override
            protected void onPostExecute(Object result) {

                dismissProgressBarHandler();

                // Any exception clears all read-back data on the item and stores the exception.
                // That exception routes the later processing in startClockSynchronization and
                // makes a tap on the row show an error dialog instead of details.
                if (result instanceof Exception) {
                    entryItem.setAdcParameter(null);
                    entryItem.setCorrelationTimeSignal(null);
                    entryItem.setCorrelationResult(null);
                    entryItem.setCorrealtionTimeInfo(null);
                    entryItem.setCommuicationException((Exception) result);
                } else {
                    entryItem.setCommuicationException(null);
                }

                if (onPostExecuteEventListener != null) {
                    // The listener always receives the EntryItem, never the raw task result.
                    onPostExecuteEventListener.onPostExecute(entryItem);
                }
            }
        };
        readRidioButton.execute();
    }

    private void startNewCorrelationGroup() {
        // Resetting the start time to 0 makes the next programming attempt ask for a new time. The
        // adapter is cleared and only newSectionItem is re-added, so the wrong-hardware and
        // wrong-firmware sections disappear until they are used again.
        this.correlationStartTime = 0;

        if (this.entryAdapter != null) {
            this.entryAdapter.claerItems();
            this.entryAdapter.addSectionItem(this.newSectionItem);
            this.entryAdapter.notifyDataSetChanged();
        }

        // Both timers are stopped, and the countdown text, color and label return to their initial
        // "start in" state.
        if (this.countDownTimer != null && this.countDownTimer.isStarted()) {
            this.stopCountDownTimer();
        }

        if (this.correlationRunningTimer != null && this.correlationRunningTimer.isStarted()) {
            this.stopCorrelationRunningTimer();
        }

        if (this.countDownTextView != null) {
            this.countDownTextView.setText(TIMER_TEXT_ZERO);
            this.countDownTextView.setTextColor(COLOR_BLACK);
            this.countDownTextView.setVisibility(View.VISIBLE);
        }

        if (this.countDownLabelTextView != null) {
            this.countDownLabelTextView.setTextColor(COLOR_BLACK);
            this.countDownLabelTextView.setText(R.string.correlation_write_start_in);
        }
    }

    /**
     * Fills the detail page from the data read back during programming. A block whose object is
     * null is skipped. Its views then keep whatever a previously shown logger left in them.
     */
    private void setEntryItemInfo(EntryItem item) {

        if (item != null) {
            CorrelationTime correlationTime = item.getCorrelationTimeInfo();

            if (correlationTime != null) {
                setTextViewValue(R.id.tv_correlation_write_activity_correlation_time_sm_start_number, Integer.toString(correlationTime.getServiceMasterSyncStartNr()));
                setTextViewValue(R.id.tv_correlation_write_activity_correlation_time_sm_stop_number, Integer.toString(correlationTime.getServiceMasterSyncEndNr()));
                setTextViewValue(R.id.tv_correlation_write_activity_correlation_time_calibration_time, DateUtils.getInstance().formatDateTime(correlationTime.getCalibrationTime()));
                setTextViewValue(R.id.tv_correlation_write_activity_correlation_time_measuring_time, DateUtils.getInstance().formatDateTime(correlationTime.getStartMeassuringTime()));
                setTextViewValue(R.id.tv_correlation_write_activity_correlation_time_sync_time_stop, DateUtils.getInstance().formatDateTime(correlationTime.getStopSyncTime()));
                setTextViewValue(R.id.tv_correlation_write_activity_correlation_time_dma_timer, Long.toString(correlationTime.getCalibrationDmaTimer()));
            }

            AdcParameter adcParameter = item.getAdcParameter();
            if (adcParameter != null) {

                setImageViewValue(R.id.iv_correlation_write_activity_amplification_on, adcParameter.isAmplificationOn());
                setTextViewValue(R.id.tv_correlation_write_activity_amplification_value, Short.toString(adcParameter.getAutoAmpValue()));
                setTextViewValue(R.id.tv_correlation_write_activity_amplification_offset, Integer.toString(adcParameter.getAdcOffset()));
                setTextViewValue(R.id.tv_correlation_write_activity_amplification_level, Short.toString(adcParameter.getAmplificationLevel()));
            }

            CorrelationResult correlationResult = item.getCorrelationResult();
            if (correlationResult != null) {

                setTextViewValue(R.id.tv_correlation_write_activity_correlation_result_sm_start_number, Integer.toString(correlationResult.getSynchroStartNumber()));
                setTextViewValue(R.id.tv_correlation_write_activity_correlation_result_sm_stop_number, Integer.toString(correlationResult.getSynchroEndNumber()));
                setTextViewValue(R.id.tv_correlation_write_activity_correlation_result_correlation_start_timer, Long.toString(correlationResult.getCorrelationStartTimer()));
                setTextViewValue(R.id.tv_correlation_write_activity_correlation_result_time_stamp_start, Long.toString(correlationResult.getTimeStampSyncroStart()));
                setTextViewValue(R.id.tv_correlation_write_activity_correlation_result_time_stamp_measuring, Long.toString(correlationResult.getTimeStampMessen()));
                setTextViewValue(R.id.tv_correlation_write_activity_correlation_result_time_stamp_stop, Long.toString(correlationResult.getTimeStampSyncroStop()));
                setTextViewValue(R.id.tv_correlation_write_activity_correlation_result_syncro_stop_count, Integer.toString(correlationResult.getSmKorSynchroStopCount()));
                setTextViewValue(R.id.tv_correlation_write_activity_correlation_result_correlation_amplification, Byte.toString(correlationResult.getCorrelationAmplification()));
                setImageViewValue(R.id.iv_correlation_write_activity_correlation_result_user_mode, correlationResult.isUserMode());
                setImageViewValue(R.id.iv_correlation_write_activity_correlation_result_transmission_mode, correlationResult.isTransmissionMode());
                setImageViewValue(R.id.iv_correlation_write_activity_correlation_result_correlation_mode, correlationResult.isCorrealtionMode());
                setImageViewValue(R.id.iv_correlation_write_activity_correlation_result_wait_for_correlation, correlationResult.isWaitForCorrealtion());
                setImageViewValue(R.id.iv_correlation_write_activity_correlation_result_correlation_running, correlationResult.isCorraltionRunning());
                setImageViewValue(R.id.iv_correlation_write_activity_correlation_result_correlation_finished, correlationResult.isCorrealtionFinished());
                setImageViewValue(R.id.iv_correlation_write_activity_correlation_result_syncro_stop_finished, correlationResult.isSynchroStopFinished());
                setImageViewValue(R.id.iv_correlation_write_activity_correlation_result_rtc_on, correlationResult.isRtcOn());
                setImageViewValue(R.id.iv_correlation_write_activity_correlation_result_rtc_error, correlationResult.isRtcError());
                setImageViewValue(R.id.iv_correlation_write_activity_correlation_result_timeout, correlationResult.isTimeOut());
                setTextViewValue(R.id.tv_correlation_write_activity_correlation_result_az_count, Integer.toString(correlationResult.getAzCount()));
                setTextViewValue(R.id.tv_correlation_write_activity_correlation_result_sm_offset_start, Integer.toString(correlationResult.getSmStartOffset()));
                setTextViewValue(R.id.tv_correlation_write_activity_correlation_result_sm_offset_stop, Integer.toString(correlationResult.getSmStopOffset()));
                setTextViewValue(R.id.tv_correlation_write_activity_correlation_result_flash_error, Integer.toString(correlationResult.getFlashState()));
            }
        }
    }

    /**
     * Null values are ignored, and so are view ids missing from the layout.
     */
    private void setTextViewValue(int textViewID, String value) {

        if (value != null) {
            TextView tv = findViewById(textViewID);
            if (tv != null) {
                tv.setText(value);
            }
        }
    }

    /**
     * Only a true flag sets the check image. A false flag leaves the view as it is, including a
     * check set earlier for another logger.
     */
    private void setImageViewValue(int imageViewID, boolean flag) {
        ImageView iv = findViewById(imageViewID);
        if (iv != null && flag) {
            iv.setImageBitmap(Utility.loadBitmap(this, R.drawable.ic_check_ok));
        }
    }

    /**
     * A running countdown is never restarted. A new StateTimer is created on each start because a
     * cancelled java.util.Timer cannot schedule further tasks.
     */
    public void startCountDownTimer() {

        if (this.countDownTimer != null && this.countDownTimer.isStarted()) {
            return;
        } else {
            this.countDownTimer = new StateTimer();
            this.countDownTimer.setStarted(true);
        }

        TimerTask countDownTimerTask = new TimerTask() {

            int value = 0;

            @Override
            public void run() {
                // The tick runs on the UI thread, so value and the views are touched only there.
                // The remaining time is the start delay in seconds minus the ticks so far. For a
                // 23-minute delay, the first tick gives 1379 seconds, shown as "22:59".
                runOnUiThread(new Runnable() {
                    public void run() {
                        value++;
                        int overallSec = (CorrelationWriteActivity.this.correlationStartTime * 60) - (value);

                        int min = overallSec / 60;
                        int sec = overallSec % 60;

                        String timmerValue = String.format("%d:%02d", min, sec);
                        CorrelationWriteActivity.this.countDownTextView.setText(timmerValue);

                        // At zero the timer cancels itself. The running phase starts only if the
                        // adapter is not empty and at least one logger is programmed; otherwise
                        // the display simply stays at the final value.
                        if (overallSec <= 0) {
                            CorrelationWriteActivity.this.countDownTimer.cancel();
                            CorrelationWriteActivity.this.countDownTimer.purge();
                            CorrelationWriteActivity.this.countDownTimer.setStarted(false);

                            if (!CorrelationWriteActivity.this.entryAdapter.isEmpty() && CorrelationWriteActivity.this.entryAdapter.isOneCorrelationProgrammed(-1)) {

                                if (CorrelationWriteActivity.this.countDownTextView != null) {
                                    CorrelationWriteActivity.this.countDownTextView.setTextColor(COLOR_RED);
                                }
                                if (CorrelationWriteActivity.this.countDownLabelTextView != null) {
                                    CorrelationWriteActivity.this.countDownLabelTextView.setText(R.string.correlation_write_correlation_is_running);
                                    CorrelationWriteActivity.this.countDownLabelTextView.setTextColor(COLOR_RED);
                                }
                                startCorrelationRunningTimer();
                            }
                        }
                    }
                });
            }
        };

        // A zero initial delay means the first tick fires at once, then one follows every second.
        this.countDownTimer.scheduleAtFixedRate(countDownTimerTask, 0, 1000);
    }

    /**
     * Safe to call when no countdown exists; it also clears the started flag, so the next
     * startCountDownTimer builds a fresh timer.
     */
    public void stopCountDownTimer() {
        if (this.countDownTimer != null) {
            this.countDownTimer.cancel();
            this.countDownTimer.purge();
            this.countDownTimer.setStarted(false);
        }
    }

    /**
     * Same pattern as the countdown: a fresh StateTimer is used for each run, and a call while a
     * run is active is ignored.
     */
    public void startCorrelationRunningTimer() {

        if (this.correlationRunningTimer != null && this.correlationRunningTimer.isStarted()) {
            return;
        } else {
            this.correlationRunningTimer = new StateTimer();
            this.correlationRunningTimer.setStarted(true);
        }

        TimerTask correlationRunningTimerTask = new TimerTask() {

            int value = 0;

            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    public void run() {
                        value++;
                        // The running phase is fixed at 60 seconds. The first tick shows "0:59"
                        // and the timer cancels itself once the value reaches 0.
                        int overallSec = (1 * 60) - (value);

                        int min = overallSec / 60;
                        int sec = overallSec % 60;

                        String timmerValue = String.format("%d:%02d", min, sec);
                        CorrelationWriteActivity.this.countDownTextView.setText(timmerValue);

                        if (overallSec <= 0) {
                            CorrelationWriteActivity.this.correlationRunningTimer.cancel();
                            CorrelationWriteActivity.this.correlationRunningTimer.purge();
                            CorrelationWriteActivity.this.correlationRunningTimer.setStarted(false);
                            // When the phase ends, the countdown view is hidden, the label turns
                            // green, and the user is asked whether to read the results now.
                            if (CorrelationWriteActivity.this.countDownTextView != null) {
                                CorrelationWriteActivity.this.countDownTextView.setVisibility(View.GONE);
                            }
                            if (CorrelationWriteActivity.this.countDownLabelTextView != null) {
                                CorrelationWriteActivity.this.countDownLabelTextView.setText(Utility.getStringValue(CorrelationWriteActivity.this, R.string.correlation_write_correlation_finished));
                                CorrelationWriteActivity.this.countDownLabelTextView.setTextColor(COLOR_GREEN);
                            }

                            String yesLabel = Utility.getStringValue(CorrelationWriteActivity.this, R.string.button_yes);
                            String noLabel = Utility.getStringValue(CorrelationWriteActivity.this, R.string.button_no);
                            String title = Utility.getStringValue(CorrelationWriteActivity.this, R.string.pc_dialog_titel_finished);
                            String message = Utility.getStringValue(CorrelationWriteActivity.this, R.string.correlation_write_correlation_finished_and_read);

                            SweetAlertDialogFactory.showSuccessYesNoDialog(CorrelationWriteActivity.this,
                                    title, message,
                                    yesLabel, noLabel,
                                    new SweetAlertDialogFactory.OnYesNoClickListener() {

                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog, int which) {
                                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                                AsyncTask<Void, Void, Object> asyncTask = new AsyncTask<Void, Void, Object>() {

                                                    @Override
                                                    protected Object doInBackground(Void... params) {
                                                        try {

                                                            // Two passes over the entries of newSectionItem size
                                                            // the progress bar at twice the number of entries.
                                                            // The first pass counts programmed loggers, the
                                                            // second copies their network numbers and leak
                                                            // states. For example, three entries with two
                                                            // programmed give a maximum of 6 and arrays of
                                                            // length 2.
                                                            ArrayList<EntryItem> items = CorrelationWriteActivity.this.entryAdapter.getEntryItems(CorrelationWriteActivity.this.newSectionItem);

                                                            if (items != null && items.size() > 0) {

                                                                int newLoggerCount = 0;

                                                                CorrelationWriteActivity.this.showProgressBarHandler(items.size() * 2);

                                                                for (EntryItem entryItem : items) {
                                                                    if (entryItem.isCorrelationProgrammed()) {
                                                                        newLoggerCount++;
                                                                    }
                                                                    CorrelationWriteActivity.this.incrementProgressBarHandler(1);
                                                                }

                                                                int[] newLoggerNetworkNumbers = new int[newLoggerCount];
                                                                int[] newLoggerLeakStates = new int[newLoggerCount];

                                                                int k = 0;
                                                                for (EntryItem entryItem : items) {

                                                                    // The k < newLoggerCount check keeps the second pass
                                                                    // inside the arrays sized in the first pass.
                                                                    if (entryItem.isCorrelationProgrammed() && k < newLoggerCount) {
                                                                        newLoggerNetworkNumbers[k] = entryItem.getLoggerNetworkNumber();
                                                                        newLoggerLeakStates[k] = entryItem.getLeakState();
                                                                        k++;
                                                                    }
                                                                    CorrelationWriteActivity.this.incrementProgressBarHandler(1);
                                                                }

                                                                Bundle b = new Bundle();
                                                                b.putIntArray("NEW_LOGGER_NETWORK_NUMBERS", newLoggerNetworkNumbers);
                                                                b.putIntArray("NEW_LOGGER_LEAK_STATES", newLoggerLeakStates);
                                                                return b;
                                                            }
                                                            // With no entries the task returns null. The read
                                                            // screen is then opened without the logger bundle.
                                                            return null;
                                                        } catch (Exception e) {
                                                            return e;
                                                        }
                                                    }

                                                    @Override
                                                    protected void onPostExecute(Object result) {
                                                        CorrelationWriteActivity.this.dismissProgressBarHandler();
                                                        if (result instanceof Exception) {
                                                            CorrelationWriteActivity.this.showExceptionDialog((Exception) result);
                                                        } else {
                                                            // On success the read activity starts with the
                                                            // bundle, and this activity finishes. A failure only
                                                            // shows the exception dialog and stays on this
                                                            // screen.
                                                            Intent intent = new Intent(CorrelationWriteActivity.this, CorrelationReadActivity.class);
                                                            if (result instanceof Bundle) {
                                                                intent.putExtra("NEW_LOGGER_BUNDLE", (Bundle) result);
                                                            }

                                                            setStopBtOnActivityPause(false);
                                                            CorrelationWriteActivity.this.startActivity(intent);
                                                            CorrelationWriteActivity.this.finish();
                                                        }
                                                    }
                                                };
                                                asyncTask.execute();
                                            }
                                        }
                                    });
                        }
                    }
                });
            }
        };

        this.correlationRunningTimer.scheduleAtFixedRate(correlationRunningTimerTask, 0, 1000);
    }

    /**
     * Safe to call when no running timer exists; it also clears the started flag so a later start
     * creates a new timer.
     */
    public void stopCorrelationRunningTimer() {
        if (this.correlationRunningTimer != null) {
            this.correlationRunningTimer.cancel();
            this.correlationRunningTimer.purge();
            this.correlationRunningTimer.setStarted(false);
        }
    }

    /**
     * Klasse um festzustellen ob der Timer gestartet ist.
     *
     */
    private class StateTimer extends Timer {

        /**
         * Timer with a started flag. The flag is set on the UI thread and also read from AsyncTask
         * background threads, so every access goes through startedMutex for visibility across
         * threads. cancel() does not change the flag; each stop path sets it to false.
         */
        private final Object startedMutex = new Object();
        private boolean started;

        /**
         * @return liefert zurueck ob der timer gestartet ist.
         */
        boolean isStarted() {
            synchronized (this.startedMutex) {
                return this.started;
            }
        }

        /**
         * @param started true wenn der timer gestartet ist, ansonsten false.
         */
        void setStarted(boolean started) {
            synchronized (this.startedMutex) {
                this.started = started;
            }
        }
    }
}
