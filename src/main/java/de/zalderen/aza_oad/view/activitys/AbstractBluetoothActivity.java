/*
 * Base activity for screens that use the shared Bluetooth connection: onCreate brings the adapter
 * and command service up once, onStart and onStop attach and detach this activity as a listener,
 * and onStop stops the command service only while the stop flag is set. Connection state arrives
 * through bluetoothStateChangedEvent, which shows a waiting dialog while connecting and probes the
 * device with a system-info request once connected. It also offers lock-guarded progress dialogs
 * and a logger selection dialog. That dialog pages loggers from the database in background tasks,
 * keeping a backing list whose order matches the rows. Shared error, warning and success dialog
 * helpers round it out.
 */
package de.zalderen.aza_oad.view.activitys;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import de.zalderen.artprogressdialog.model.SweetAlertDialogProgressBarHandler;
import de.zalderen.artprogressdialog.view.dialog.SweetAlertDialog;
import de.zalderen.artprogressdialog.view.dialog.SweetAlertDialogFactory;
import de.zalderen.artprogressdialog.view.dialog.SweetDynamicSelectionDialog;
import de.zalderen.aza_oad.R;
import de.zalderen.aza_oad.model.AcousticLoggersSelectedEventObject;
import de.zalderen.aza_oad.model.db.DbTransactionManager;
import de.zalderen.aza_oad.model.exception.ExceptionWrapper;
import de.zalderen.fast_connections.model.Exceptions.DetailExceptionMessage;
import de.zalderen.fast_connections.model.PreferenceManager;
import de.zalderen.fast_connections.model.Utility;
import de.zalderen.fast_connections.model.bluetooth.BluetoothBroadcastReceiver;
import de.zalderen.fast_connections.model.bluetooth.BluetoothConnection;
import de.zalderen.fast_connections.model.bluetooth.InterfaceBluetoothStateChangedEventListener;
import de.zalderen.fast_connections.model.ioDevices.bidi.logger.AcousticLogger;
import de.zalderen.fast_connections.model.ioDevices.sm.ServiceMasterConnection;

import java.util.ArrayList;

/**
 * Implements both Bluetooth listener interfaces so the same instance receives disconnect
 * broadcasts from the receiver singleton and state changes from the connection singleton;
 * subclasses inherit the whole lifecycle handling and must call the super versions of the
 * overridden lifecycle methods to keep it.
 */
public abstract class AbstractBluetoothActivity extends AppCompatActivity implements BluetoothBroadcastReceiver.OnBluetoothDisconnectedListener, InterfaceBluetoothStateChangedEventListener {
    /**
     * Request code used when opening BluetoothDeviceListActivity and matched again in
     * onActivityResult to pick up the chosen device address.
     */
    protected static final int REQUEST_CONNECT_DEVICE = 123;
    public static final int ACOUSTIC_LOGGER_MIN_NETWORK_NUMBER = 5000;
    public static final int ACOUSTIC_LOGGER_MAX_NETWORK_NUMBER = 65534;
    /**
     * Page size passed to each loadAllLoggers query, together with databaseRecordOffset as the
     * starting position.
     */
    public static final int ITEMS_TO_LOAD = 15;

    /**
     * Passed as the last argument of every logger query, next to the current time in milliseconds.
     */
    public static final int DATES_TO_LOAD = 0;

    public static final int COMMUNICATION_TRYS = 4;
    /**
     * Both flags are constants set to false, so isServiceMode and isFullServiceMode always return
     * false.
     */
    private static final boolean serviceMode = false;
    private static final boolean serviceModeFull = false;
    /**
     * Three separate locks, so the stop flag, the simple progress dialog and the progress bar
     * handler are serialized independently of each other.
     */
    private final Object stopBtMutex = new Object();
    private final Object progressDialogMutex = new Object();
    private final Object progressBarHandlerMutex = new Object();
    /**
     * Result of the adapter setup chain in onCreate; it gates listener registration in onStart and
     * onStop and the first check in isBluetoothDeviceConnected.
     */
    private boolean bluetoothAdapterEnabled;
    /**
     * When true at onStop, the shared command service is stopped; onStart and onResume set it to
     * true, and onBackPressed clears it except on the start screen.
     */
    private boolean stopBtOnActivityPause;
    /**
     * Last scroll position reported by onScroll, read by onScrollStateChanged to detect that the
     * list end is visible.
     */
    private int mFirstVisibleItem;
    private int mVisibleItemCount;
    private int mTotalItemCount;
    /**
     * Last mode passed to bluetoothStateChangedEvent; onResume resets it to -1, and while it is 2
     * onActivityResult starts no new connection.
     */
    private int bluetoothState;
    /**
     * Count of loggers loaded into the dialog so far, used as the start position of the next page;
     * it is incremented from the loader callback on the background thread.
     */
    private int databaseRecordOffset;
    private SweetDynamicSelectionDialog sweetDynamicSelectionDialog;
    private SweetAlertDialog progressDialog;
    /**
     * Kept for the whole activity and reused, unlike progressDialog, which is dropped after each
     * stop.
     */
    private SweetAlertDialog progressDialogServiceMaster;
    /**
     * Backing list whose positions match the dialog rows, because confirmed row indexes are mapped
     * straight back into it.
     */
    private ArrayList<AcousticLoggersSelectedEventObject> loadedAcousticLoggersSelectedEventObjectArrayList;
    /**
     * Created in onCreate; every progress bar method dereferences it, so they must not run before
     * onCreate.
     */
    private SweetAlertDialogProgressBarHandler progressBarHandler;

    public boolean isStopBtOnActivityPause() {
        synchronized (stopBtMutex) {
            return stopBtOnActivityPause;
        }
    }

    public boolean isBluetoothAdapterEnabled() {
        return bluetoothAdapterEnabled;
    }

    /**
     * Returns true only when the adapter was enabled and the connection reports a device;
     * otherwise it shows a warning and returns false at once, without waiting for the user's
     * answer.
     */
    public boolean isBluetoothDeviceConnected() {
        if (!bluetoothAdapterEnabled) {
            SweetAlertDialogFactory.showWarningDialog(this, Utility.getStringValue(this, R.string.pc_dialog_titel_attention),
                    Utility.getStringValue(this, R.string.message_bt_warning_one), "OK");
            return false;
        } else if (!BluetoothConnection.getInstance().isDeviceConnected()) {
            String waringMessage = Utility.getStringValue(this, R.string.pc_dialog_titel_attention);
            String yes = Utility.getStringValue(this, R.string.button_yes);
            String no = Utility.getStringValue(this, R.string.button_no);
            // When the adapter works but no device is connected, a yes answer opens the device
            // list, whose result comes back in onActivityResult under REQUEST_CONNECT_DEVICE.
            SweetAlertDialogFactory.showWarningYesNoDialog(this, waringMessage,
                    Utility.getStringValue(this, R.string.message_bt_reconnect_device), yes, no,
                    new SweetAlertDialogFactory.OnYesNoClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog, int whitch) {
                            // -1 is the confirm button
                            if (whitch == -1) {
                                Intent serverIntent = new Intent(AbstractBluetoothActivity.this,
                                        BluetoothDeviceListActivity.class);
                                AbstractBluetoothActivity.this.startActivityForResult(serverIntent, REQUEST_CONNECT_DEVICE);
                            }
                        }
                    }
            );
            return false;

        } else {
            return true;
        }
    }

    public static boolean isServiceMode() {
        return serviceMode;
    }

    public static boolean isFullServiceMode() {
        return serviceModeFull;
    }

    public int getBluetoothState() {
        return bluetoothState;
    }

    public void setStopBtOnActivityPause(boolean stopBtOnActivityPause) {
        synchronized (stopBtMutex) {
            this.stopBtOnActivityPause = stopBtOnActivityPause;
        }
    }

    /**
     * The dialog is built only when none exists, so title and message take effect only on the
     * first call after stopProcessDialog; later calls just show the existing dialog again with its
     * old texts.
     */
    public void startProcessDialog(String pdTitel, String pdMessage) {
        synchronized (progressDialogMutex) {
            if (progressDialog == null) {
                progressDialog = new SweetAlertDialog(this, 5, false);
                progressDialog.setTitleText(pdTitel);
                progressDialog.setContentText(pdMessage);
                progressDialog.setCancelable(false);
                progressDialog.show();
            } else {
                progressDialog.show();
            }
        }
    }

    /**
     * Cancels the dialog if it is visible and always drops the reference, so the next
     * startProcessDialog builds a fresh one; calling it with no dialog does nothing harmful.
     */
    public void stopProcessDialog() {
        synchronized (progressDialogMutex) {
            if (progressDialog != null) {
                if (progressDialog.isShowing()) {
                    progressDialog.cancel();
                }
            }
            progressDialog = null;
        }
    }

    /**
     * Each progress bar call runs under progressBarHandlerMutex and delegates to the handler
     * created in onCreate.
     */
    public void showProgressBarHandler(int maxValue) {
        synchronized (progressBarHandlerMutex) {
            progressBarHandler.showProcessBarDialog(maxValue);
        }
    }

    public void dismissProgressBarHandler() {
        synchronized (progressBarHandlerMutex) {
            progressBarHandler.dismissProcessBarDialog();
        }
    }

    public void incrementProgressBarHandler(int incrementStep) {
        synchronized (progressBarHandlerMutex) {
            progressBarHandler.incrementProgressBy(incrementStep);
        }
    }

    public void incrementSecondaryProgressBarHandler(int incrementStep) {
        synchronized (progressBarHandlerMutex) {
        }
    }

    public void setProgressBarHandlerInfoText(String infoText) {
        synchronized (progressBarHandlerMutex) {
            progressBarHandler.setContentText(infoText);
        }
    }

    public void setProgressBarHandlerTitel(String titel) {
        synchronized (progressBarHandlerMutex) {
            progressBarHandler.setTitle(titel);
        }
    }

    /**
     * Sets up the adapter only when the shared connection does not report it enabled yet;
     * otherwise another activity already did this and the flag is simply set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!BluetoothConnection.getInstance().isBluetoothAdapterEnabled()) {
            // Each step runs only if the previous one returned true, so bluetoothAdapterEnabled
            // ends up false at the first failing step (adapter, then command service load, then
            // start).
            bluetoothAdapterEnabled = BluetoothConnection.getInstance().loadDefaultAdapter(this);
            if (bluetoothAdapterEnabled) {
                bluetoothAdapterEnabled = BluetoothConnection.getInstance().loadCommandService();
                if (bluetoothAdapterEnabled) {
                    bluetoothAdapterEnabled = BluetoothConnection.getInstance().startCommandService();
                }
            }
        } else {
            bluetoothAdapterEnabled = true;
        }
        if (progressBarHandler == null) {
            // The progress bar handler is preset with the wait title and the device sync message;
            // setProgressBarHandlerTitel and setProgressBarHandlerInfoText change these later.
            progressBarHandler = new SweetAlertDialogProgressBarHandler();
            progressBarHandler.setMessage(this, Utility.getStringValue(this, R.string.pc_dialog_titel_wait),
                    Utility.getStringValue(this, R.string.pc_dialog_message_device_sync));
        }
    }

    /**
     * Leaving the start screen sets the stop flag, so its onStop stops the command service; going
     * back from any other activity clears it, so the connection survives the return to the
     * previous screen.
     */
    @Override
    public void onBackPressed() {
        if (this instanceof StartScreenActivity) {
            setStopBtOnActivityPause(true);
        } else {
            setStopBtOnActivityPause(false);
        }
        super.onBackPressed();
    }

    /**
     * Only a successful result from the device list is handled, and not while a connection is in
     * progress (state 2).
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CONNECT_DEVICE && resultCode == RESULT_OK) {
            // 2 = connecting
            if (bluetoothState != 2) {
                try {
                    // The address is stored as the active device before connecting; any exception,
                    // including missing extras, clears the stored device again.
                    String address = data.getExtras().getString("device_address");
                    PreferenceManager.getInstance().setActiveBluetoothDevice(address);
                    BluetoothConnection.getInstance().connectToRemodeDevice(address);

                } catch (Exception ex) {
                    PreferenceManager.getInstance().clearActiveBluetoothDevice();
                }
            }
        }
    }

    /**
     * Resets the stop flag and sets the state to -1, a value that matches none of the modes
     * handled in bluetoothStateChangedEvent until the next state event arrives.
     */
    @Override
    protected void onResume() {
        super.onResume();
        setStopBtOnActivityPause(true);
        bluetoothState = -1;
    }

    /**
     * Mirrors onStart: detaching happens only when the adapter was enabled, and the receiver is
     * unregistered only when the listener removal returns true, as onStart registers it only when
     * the add call returns true.
     */
    @Override
    protected void onStop() {
        if (bluetoothAdapterEnabled) {
            if (BluetoothBroadcastReceiver.getInstance().removeOnBluetoothDisconnectedListener(this)) {
                unregisterReceiver(BluetoothBroadcastReceiver.getInstance());
            }
            BluetoothConnection.getInstance().removeBluetoothStateChangedEventListener(this);
            // Stops the shared command service only if the stop flag is still set at this point.
            if (isStopBtOnActivityPause()) {
                BluetoothConnection.getInstance().stopCommandService();
            }
        }
        super.onStop();
    }

    /**
     * Each start sets the stop flag again and attaches this activity to both the connection and
     * the broadcast receiver.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (bluetoothAdapterEnabled) {
            setStopBtOnActivityPause(true);
            BluetoothConnection.getInstance().addBluetoothStateChangedEventListener(this);
            if (BluetoothBroadcastReceiver.getInstance().addOnBluetoothDisconnectedListener(this)) {
                registerReceiver(BluetoothBroadcastReceiver.getInstance(), BluetoothBroadcastReceiver.getInstance().getIntentFilter());
            }
        }
    }

    /**
     * Shows a short toast with the given context whenever the receiver reports a disconnect.
     */
    @Override
    public void onBluetoothDisconnectedEvent(Context context) {
        Toast.makeText(context, Utility.getStringValue(context, R.string.message_bt_disconnected), Toast.LENGTH_SHORT).show();
    }

    /**
     * Ignores the event and returns false; deviceNameChangedEvent and toastMessageEvent below do
     * the same.
     */
    @Override
    public boolean defaultAdapterLoadedEvent(boolean hasLoaded) {
        return false;
    }

    /**
     * Records every mode; mode 2 shows the waiting dialog, and other modes act only while that
     * dialog is showing, that is only after a connecting event seen by this activity.
     */
    @Override
    public boolean bluetoothStateChangedEvent(int mode) {
        bluetoothState = mode;
        // 2 = connecting, 0 = disconnected, 3 = connected
        if (mode == 2) {
            if (progressDialogServiceMaster == null) {
                progressDialogServiceMaster = new SweetAlertDialog(this, 5, false);
                progressDialogServiceMaster.setTitleText(Utility.getStringValue(this, R.string.pc_dialog_titel_wait));
                progressDialogServiceMaster.setContentText(Utility.getStringValue(this, R.string.message_bt_still_connecting));
                progressDialogServiceMaster.setCancelable(false);
                progressDialogServiceMaster.show();
            } else {
                progressDialogServiceMaster.show();
            }
        } else if (progressDialogServiceMaster != null && progressDialogServiceMaster.isShowing()) {
            // A disconnect during the attempt clears the stored active device.
            if (mode == 0) {
                PreferenceManager.getInstance().clearActiveBluetoothDevice();
            } else if (mode == 3) {
                boolean connected = true;
                // The previous timeout is saved so the probe can use a shorter one, 1000 * 2 =
                // 2000, and then restore it.
                int timeOut = BluetoothConnection.getInstance().getConnectionTimeOut();
                BluetoothConnection.getInstance().setConnectionTimeOut(1000 * 2);
                try {
                    // The system-info request is tried twice; only when the second attempt also
                    // throws does the connection count as failed, clearing the stored device and
                    // stopping the command service.
                    ServiceMasterConnection.getInstance().getSystemInfo();
                } catch (Exception e1) {
                    try {
                        ServiceMasterConnection.getInstance().getSystemInfo();
                    } catch (Exception e2) {
                        connected = false;
                        PreferenceManager.getInstance().clearActiveBluetoothDevice();
                        BluetoothConnection.getInstance().stopCommandService();
                    }
                }
                // Restored whatever the probe outcome, so later calls use the timeout in effect
                // before the probe.
                BluetoothConnection.getInstance().setConnectionTimeOut(timeOut);
                // The success toast is skipped on the start screen and after a failed probe.
                if (connected && !(this instanceof StartScreenActivity)) {
                    Toast.makeText(this, Utility.getStringValue(this, R.string.message_bt_connected), Toast.LENGTH_SHORT).show();
                }
            }
            // Reached for any mode other than 2 while the dialog is showing, so the waiting dialog
            // closes on disconnect, connect or any other state.
            progressDialogServiceMaster.dismiss();
        }
        return true;
    }

    @Override
    public boolean deviceNameChangedEvent(String deviceName) {
        return false;
    }

    @Override
    public boolean toastMessageEvent(String notificationMessage) {
        return false;
    }

    /**
     * Clears a non-empty list in place; a null or empty list is replaced by a new one, so the
     * loaders can always append to it.
     */
    protected void clearAcousticLoggersSelectedEventObjectArrayList() {
        if ((loadedAcousticLoggersSelectedEventObjectArrayList != null) && (loadedAcousticLoggersSelectedEventObjectArrayList.size() > 0)) {
            loadedAcousticLoggersSelectedEventObjectArrayList.clear();
        } else {
            loadedAcousticLoggersSelectedEventObjectArrayList = new ArrayList<>();
        }
    }

    /**
     * Shows a selection dialog, either single or with the argument 1, and fills it from the given
     * array, or from the database in pages when the array is null; on confirm the chosen rows are
     * passed to the listener as objects.
     */
    protected void selectAcousticLogger(AcousticLoggersSelectedEventObject[] acousticLoggersSelectedEvObjects, final OnAcousticLoggerSelectedEventListener onAcousticLoggerSelectedEventListener, final int acousticLoggerType, boolean single) {
        String confirmButtonText = Utility.getStringValue(this, R.string.button_accept);
        String cancelButtonText = Utility.getStringValue(this, R.string.button_abort);
        String title = Utility.getStringValue(this, R.string.pc_dialog_titel_choise);
        clearAcousticLoggersSelectedEventObjectArrayList();

        if (single) {
            sweetDynamicSelectionDialog = new SweetDynamicSelectionDialog(this);
        } else {
            sweetDynamicSelectionDialog = new SweetDynamicSelectionDialog(this, 1);
        }
        sweetDynamicSelectionDialog.setConfirmButtonText(confirmButtonText).setCancelButtonText(cancelButtonText).setTitleText(title);
        sweetDynamicSelectionDialog.setClickListener(new SweetDynamicSelectionDialog.OnYesNoClickListener() {
            @Override
            public void onClick(SweetDynamicSelectionDialog sweetDynamicSelectionDialog, int which) {
                // -1 is the confirm button
                if (which == -1) {
                    // Row indexes equal list positions because each row is added to the dialog
                    // together with its object, in the same order.
                    int[] selectedAcousticLoggersSelectedEventObjectsIndexe = sweetDynamicSelectionDialog.getSelectedIndexes();
                    // With no selection a warning is shown; with a selection but a null listener
                    // nothing happens.
                    if (selectedAcousticLoggersSelectedEventObjectsIndexe != null) {
                        if (onAcousticLoggerSelectedEventListener != null) {
                            AcousticLoggersSelectedEventObject[] acousticLoggersSelectedEventObjectsSelectedLoggers = new AcousticLoggersSelectedEventObject[selectedAcousticLoggersSelectedEventObjectsIndexe.length];
                            for (int i = 0; i < selectedAcousticLoggersSelectedEventObjectsIndexe.length; i++) {
                                acousticLoggersSelectedEventObjectsSelectedLoggers[i] = loadedAcousticLoggersSelectedEventObjectArrayList.get(selectedAcousticLoggersSelectedEventObjectsIndexe[i]);
                            }
                            onAcousticLoggerSelectedEventListener.onAcousticLoggersSelectedEvent(acousticLoggersSelectedEventObjectsSelectedLoggers);
                        }
                    } else {
                        String waringMessage = Utility.getStringValue(AbstractBluetoothActivity.this, R.string.pc_dialog_titel_attention);
                        String noButton = Utility.getStringValue(AbstractBluetoothActivity.this, R.string.message_no_values_selected);
                        SweetAlertDialogFactory.showWarningDialog(AbstractBluetoothActivity.this, waringMessage, noButton, "OK");
                    }
                }
            }
        });
        // Paging by scroll is set up only for the database case; a given array is loaded in one
        // go.
        if (acousticLoggersSelectedEvObjects == null) {
            sweetDynamicSelectionDialog.setScrollListener(new SweetDynamicSelectionDialog.OnScrollListener() {
                @Override
                public void onScrollStateChanged(int scrollState) {
                    // load the next page once the list is scrolled to the end and idle
                    if (databaseRecordOffset > 0) {
                        if ((mFirstVisibleItem + mVisibleItemCount) == mTotalItemCount && scrollState == 0) {
                            loadAllLoggers(acousticLoggerType);
                        }
                    }
                }

                @Override
                public void onScroll(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    mFirstVisibleItem = firstVisibleItem;
                    mVisibleItemCount = visibleItemCount;
                    mTotalItemCount = totalItemCount;
                }
            });
            sweetDynamicSelectionDialog.show();
            // The offset is reset before the first load so it starts at record 0, matching the
            // list cleared at the start of this method.
            databaseRecordOffset = 0;
            loadAllLoggers(acousticLoggerType);
        } else {
            sweetDynamicSelectionDialog.show();
            databaseRecordOffset = 0;
            loadAcousticLoggersSelectedEventObject(acousticLoggersSelectedEvObjects);
        }
    }

    /**
     * Runs the query in an AsyncTask; each loaded logger increments the offset, appends an object
     * to the backing list and adds a row labelled with the network number, keeping list and rows
     * aligned.
     */
    private void loadAllLoggers(final int acousticType) {
        final String lable = Utility.getStringValue(this, R.string.correlation_lable_logger);
        new AsyncTask<Void, Void, Object>() {
            @Override
            protected Object doInBackground(Void... unused) {
                try {
                    final ContentResolver cr = getContentResolver();
                    // The offset is copied before the query starts, so increments made by the
                    // callback during loading do not shift the page being read.
                    final int offset = databaseRecordOffset;
                    return DbTransactionManager.getInstance().loadAcousticLoggers(new DbTransactionManager.OnAcousticLoggerLoadListener() {
                        @Override
                        public void onItemLoadedEvent(AcousticLogger acousticLogger) {
                            databaseRecordOffset++;
                            // The network number is cast to int for the selection object, while
                            // the row text uses the uncast value.
                            loadedAcousticLoggersSelectedEventObjectArrayList.add(new AcousticLoggersSelectedEventObject(acousticLogger.getSerialNumber(), (int) acousticLogger.getNetworkNumber(), acousticLogger.getLeakState()));
                            sweetDynamicSelectionDialog.setAddItem(lable + ": " + acousticLogger.getNetworkNumber());
                        }
                    }, cr, acousticType, ITEMS_TO_LOAD, offset, System.currentTimeMillis(), DATES_TO_LOAD);
                } catch (Exception e) {
                    // An exception is returned as the task result instead of thrown, so
                    // onPostExecute can show it on the UI thread; any other result is ignored.
                    return e;
                }
            }

            @Override
            protected void onPostExecute(Object object) {
                if (object instanceof Exception)
                    showExceptionDialog((Exception) object);
            }
        }.execute();
    }
    /**
     * Appends the given objects to the backing list and to the dialog in array order without
     * touching the offset; an exception is returned and shown as in loadAllLoggers.
     */
    private void loadAcousticLoggersSelectedEventObject(final AcousticLoggersSelectedEventObject[] acousticLoggersSelectedEvObjects) {
        final String lable = Utility.getStringValue(this, R.string.correlation_lable_logger);
        new AsyncTask<Void, Void, Object>() {
            @Override
            protected Object doInBackground(Void... unused) {
                try {
                    for (AcousticLoggersSelectedEventObject acousticLoggerObject : acousticLoggersSelectedEvObjects) {
                        loadedAcousticLoggersSelectedEventObjectArrayList.add(acousticLoggerObject);
                        sweetDynamicSelectionDialog.setAddItem(lable + ": " + acousticLoggerObject.getNetworkNumber());
                    }
                } catch (Exception e) {
                    return e;
                }
                return null;
            }

            @Override
            protected void onPostExecute(Object object) {
                if (object instanceof Exception)
                    showExceptionDialog((Exception) object);
            }
        }.execute();
    }

    /**
     * ExceptionWrapper turns the exception into a short message plus details, shown in an error
     * dialog whose detail button text is passed twice.
     */
    public void showExceptionDialog(Exception e){
        DetailExceptionMessage msg = ExceptionWrapper.getExceptionMessage(e, this);
        String detailesButtonText = Utility.getStringValue(this, R.string.button_detailes);
        SweetAlertDialogFactory.showErrorDetailDialog(this, Utility.getStringValue(this, R.string.pc_dialog_titel_error),
                msg.getMessage(), detailesButtonText, msg.getDetails(), "OK", detailesButtonText);
    }

    public void showErrorDialog(String errorMessage){
        SweetAlertDialogFactory.showErrorDialog(this, Utility.getStringValue(this, R.string.pc_dialog_titel_error),
                errorMessage, "OK");
    }

    /**
     * A null listener selects the factory overload without a listener; showWarningDialog and
     * showSuccessDialog below choose the same way.
     */
    public void showErrorDialog(String errorMsg, SweetAlertDialog.OnSweetClickListener listener){
        String errorTitel = Utility.getStringValue(this, R.string.pc_dialog_titel_error);
        String okButtonText = "OK";
        if(listener== null){
            SweetAlertDialogFactory.showErrorDialog(this, errorTitel, errorMsg, okButtonText);
        }else{
            SweetAlertDialogFactory.showErrorDialog(this, errorTitel,errorMsg, okButtonText, listener);
        }
    }

    public void showErrorDetailDialog(String errorMsg, String errorDetailMsg){
        String errorTitel = Utility.getStringValue(this, R.string.pc_dialog_titel_error);
        String okButtonText = "OK";
        String detailesButtonText = Utility.getStringValue(this, R.string.button_detailes);
        SweetAlertDialogFactory.showErrorDetailDialog(this, errorTitel,
                errorMsg, detailesButtonText, errorDetailMsg, okButtonText, detailesButtonText);
    }

    public void showErrorYesNoDialog(String errorMsg, SweetAlertDialogFactory.OnYesNoClickListener listener){
        String errorTitel = Utility.getStringValue(this, R.string.pc_dialog_titel_error);
        SweetAlertDialogFactory.showErrorYesNoDialog(this, errorTitel,
                errorMsg, Utility.getStringValue(this, R.string.button_yes),
                Utility.getStringValue(this, R.string.button_no), listener);
    }

    public void showWarningDialog(String warningMsg){
        SweetAlertDialogFactory.showWarningDialog(this, Utility.getStringValue(this, R.string.pc_dialog_titel_attention),
                warningMsg, "OK");
    }
    public void showWarningDialog(String warningMsg, SweetAlertDialog.OnSweetClickListener listener){
        String waringTitel = Utility.getStringValue(this, R.string.pc_dialog_titel_attention);
        String okButtonText = "OK";
        if(listener== null){
            SweetAlertDialogFactory.showWarningDialog(this, waringTitel, warningMsg, okButtonText);
        }else{
            SweetAlertDialogFactory.showWarningDialog(this, waringTitel,warningMsg, okButtonText, listener);
        }
    }

    public void showWarningDetailDialog(String warningMsg, String detailMsg){
        String waringTitel = Utility.getStringValue(this, R.string.pc_dialog_titel_attention);
        String okButtonText = "OK";
        String detailesButtonText = Utility.getStringValue(this, R.string.button_detailes);
        SweetAlertDialogFactory.showWarningDetailDialog(this, waringTitel,
                warningMsg, detailesButtonText, detailMsg, okButtonText, detailesButtonText);
    }

    public void showWarningYesNoDialog(String warningMsg, SweetAlertDialogFactory.OnYesNoClickListener listener){
        SweetAlertDialogFactory.showWarningYesNoDialog(this, Utility.getStringValue(this, R.string.pc_dialog_titel_attention),
                warningMsg, Utility.getStringValue(this, R.string.button_yes), Utility.getStringValue(this, R.string.button_no), listener);
    }

    /**
     * Uses the attention title string, the same title as the warning dialogs.
     */
    public void showSuccessDialog(String successMsg, SweetAlertDialog.OnSweetClickListener listener){
        String successTitel = Utility.getStringValue(this, R.string.pc_dialog_titel_attention);
        String okButtonText = "OK";
        if(listener== null){
            SweetAlertDialogFactory.showSuccessDialog(this, successTitel, successMsg, okButtonText);
        }else{
            SweetAlertDialogFactory.showSuccessDialog(this, successTitel,successMsg, okButtonText, listener);
        }
    }

    /**
     * Receives the confirmed objects in the order of the indexes returned by the selection dialog.
     */
    protected interface OnAcousticLoggerSelectedEventListener {
        void onAcousticLoggersSelectedEvent(AcousticLoggersSelectedEventObject[] selectedAcousticLoggersSelectedEventObjects);
    }
}
