/*
 * Lets the user pick a Bluetooth device whose name contains a fixed marker and returns that
 * device's address to the caller. onResume fills the paired list from the adapter's bonded
 * devices. A scan fills a second list of unbonded matching devices. The two header views act as
 * tabs that switch a ViewFlipper between the lists. Choosing a paired entry finishes at once with
 * the address. Choosing a new entry starts bonding, and the registered receiver finishes with the
 * address once the bond goes from BONDING to BONDED, showing a wait dialog in between. mBtAdapter
 * is set in onResume and is then used by discovery, selection, pairing and unpairing.
 */
package de.zalderen.aza_oad.view.activitys;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AppCompatActivity;

import de.zalderen.artprogressdialog.view.dialog.SweetAlertDialog;
import de.zalderen.artprogressdialog.view.dialog.SweetAlertDialogFactory;
import de.zalderen.aza_oad.R;
import de.zalderen.aza_oad.model.exception.ExceptionWrapper;
import de.zalderen.fast_connections.model.Exceptions.DetailExceptionMessage;
import de.zalderen.fast_connections.model.PreferenceManager;
import de.zalderen.fast_connections.model.ProgramPermission;
import de.zalderen.fast_connections.model.Utility;
import de.zalderen.fast_connections.model.bluetooth.BluetoothConnection;
import de.zalderen.fast_connections.view.adapter.BluetoothDeviceAdapter;

import java.lang.reflect.Method;
import java.util.Set;

/**
 *
 * Diese Activity dient der Anzeige der gefundenen Bluetooth Geräte
 * und zum selektieren / versenden des gewünschten Gerätes.
 *
 */
public class BluetoothDeviceListActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /** Unterdrückung der Log Nachrichten **/
    private static final boolean D = false;

    /** Key um Werte der Activity mit zu geben (Bluetooth Geräte Adresse) **/
    public final static String EXTRA_DEVICE_ADDRESS = "device_address";

    /** Log Tag **/
    private static final String TAG = "DeviceListActivity";

    /** Bluetooth Adapter der PC **/
    private BluetoothAdapter mBtAdapter;

    /** Adapter mit gebondeten Bluetooth Geräten (nicht für die Neuentdeckten)**/
    private BluetoothDeviceAdapter bluetoothDeviceAdapter;

    /** Adapter mit den gefundenen neuen Geräten**/
    private ArrayAdapter<String> mNewDevicesArrayAdapter;

    /**
     * The two header views act as tabs: a click flips viewFlipper to child 0 (paired) or child 1
     * (new) and marks the clicked header activated and the other not.
     */
    private TextView pairedDevicesTextView;
    private TextView newDevicesTextView;
    private ListView pairedListView;
    /**
     * Disabled while a scan runs, and enabled again when ACTION_DISCOVERY_FINISHED arrives, when
     * discovery cannot start, when a list item is picked, or in onResume.
     */
    private Button searDeviceButton;
    private ViewFlipper viewFlipper;

    private ProgramPermission programPermission;

    /**
     * Created on the first NONE to BONDING broadcast and reused after that; cancelled on any later
     * bond-state broadcast and in onDestroy.
     */
    private SweetAlertDialog progressDialogServiceMaster;

    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Layout
        setContentView(R.layout.activity_devicelist);

        //laufenden BT Connection stoppen (z.B. beim zurück)
        BluetoothConnection.getInstance().stopCommandService();

        // handleMessage ignores the message's content, so any message sent to this handler starts
        // a scan on the main looper; onRequestPermissionsResult uses it to start the scan after
        // the permission is granted.
        handler = new Handler(Looper.getMainLooper()){
            @Override
            public void handleMessage(Message msg) {
                searchDeviceButtonClick();
            }
        };

        programPermission = new ProgramPermission(this);

        //BT Scanner Button
        searDeviceButton = (Button) findViewById(R.id.devicelist_button_scan);
        if (searDeviceButton != null ) {
            searDeviceButton.setOnClickListener(this);
        }
        //ViewFlipper um die beiden Listen stapelbar aneinander zu legen.
        viewFlipper = (ViewFlipper) findViewById(R.id.vf_device_list_activity);
        if ( viewFlipper != null ){
            // The screen always opens on the paired-devices list, matching the activated state set
            // on the headers below.
            viewFlipper.setDisplayedChild(0);
        }

        //Paired Devices Button

        pairedDevicesTextView = (TextView) findViewById(R.id.devicelist_title_paired_devices);
        if ( pairedDevicesTextView != null ) {
            pairedDevicesTextView.setOnClickListener(this);
            pairedDevicesTextView.setActivated(true);
        }
        //New Devices Button
        newDevicesTextView = (TextView) findViewById(R.id.devicelist_title_new_devices);
        if ( newDevicesTextView != null) {
            newDevicesTextView.setOnClickListener(this);
            newDevicesTextView.setActivated(false);
        }

        // Adapter für gebondete Bluetooth Geräte
        bluetoothDeviceAdapter = new BluetoothDeviceAdapter(this, R.layout.bluetooth_device_item, R.id.tv_bluetooth_device_headline, R.id.tv_bluetooth_device_sub_headline, R.id.iv_bluetooth_device_paring_state);
        // Adapter um die neuen gefundenen Bluetooth Geräte
        mNewDevicesArrayAdapter = new ArrayAdapter<>(this, R.layout.devicelist_item_name);
        // Listview mit den bestehenden Verbindungen (Gebondete Geräte)
        pairedListView = (ListView) findViewById(R.id.devicelist_paired_devices);
        // The two list views are used without null checks, so the layout must contain both ids.
        pairedListView.setAdapter(bluetoothDeviceAdapter);
        pairedListView.setOnItemClickListener(this);
        // Only the paired list gets a context menu, so the delete entry is offered only for bonded
        // devices.
        registerForContextMenu(pairedListView);
        // Listview mit den entdeckten neuen Geräte
        ListView newDevicesListView = (ListView) findViewById(R.id.devicelist_new_devices);
        newDevicesListView.setAdapter(mNewDevicesArrayAdapter);
        newDevicesListView.setOnItemClickListener(this);

        //Broadcast Events für Entdeckung und Paring registrieren.
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        // The receiver is registered here and unregistered only in onDestroy, so found, finished
        // and bond-state events are also handled while the activity is paused.
        this.registerReceiver(mReceiver, filter);
    }

    /**
     * Umschalten Bluetooth Geräteliste und Starten der Gerätesuche
     */
    @Override
    public void onClick(View v) {

        // Each branch compares the clicked view's id, so one click triggers at most one of the
        // three actions.
        if (pairedDevicesTextView != null && pairedDevicesTextView.getId() == v.getId() && viewFlipper != null ) {
            viewFlipper.setDisplayedChild(0);
            pairedDevicesTextView.setActivated(true);
            if (newDevicesTextView != null){
                newDevicesTextView.setActivated(false);
            }
        }

        if (  newDevicesTextView != null && newDevicesTextView.getId() == v.getId() && viewFlipper != null ){
            viewFlipper.setDisplayedChild(1);
            newDevicesTextView.setActivated(true);
            if ( pairedDevicesTextView != null ) {
                pairedDevicesTextView.setActivated(false);
            }
        }

        if ( searDeviceButton != null && searDeviceButton.getId() == v.getId()) {
            // A scan starts only once location permission is held; otherwise a permission request
            // is made and the scan is started later from onRequestPermissionsResult.
            if ( !programPermission.hasLocationPermission()) {
                // When requestLocationPermissions returns false, a warning dialog is shown whose
                // button opens the app's settings page.
                if (!programPermission.requestLocationPermissions()) {
                    SweetAlertDialogFactory.showWarningDialog(this, Utility.getStringValue(this, R.string.pc_dialog_titel_attention), Utility.getStringValue(this, R.string.permission_gps), "OK", new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            programPermission.openApplicationSettings();
                        }
                    });
                }
            } else {
                searchDeviceButtonClick();
            }



        }
    }

    @Override
    protected void onPause() {
        // Make sure we're not doing discovery anymore
        if (mBtAdapter != null && mBtAdapter.isDiscovering()) {
            // Only discovery is stopped on pause; the receiver stays registered until onDestroy.
            mBtAdapter.cancelDiscovery();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Any exception from unregistering is swallowed, so destroy still goes on to close the
        // dialog and call super.
        try{
            // Unregister broadcast listeners
            this.unregisterReceiver(mReceiver);
        } catch (Exception ex){}

        if ( progressDialogServiceMaster != null && progressDialogServiceMaster.isShowing()) {
            progressDialogServiceMaster.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Set result CANCELED in case the user backs out
        setResult(Activity.RESULT_CANCELED);

        // The adapter is fetched again on every resume. If it is null, the paired list keeps its
        // old contents and doDiscovery resets the scan state at once.
        mBtAdapter = BluetoothAdapter.getDefaultAdapter();

        // Get the local Bluetooth adapter
        if (mBtAdapter != null && bluetoothDeviceAdapter != null) {

            // Clear ArrayDapter vor the update
            bluetoothDeviceAdapter.clear();

            // Get a set of currently paired devices
            Set<BluetoothDevice> pairedDevices = mBtAdapter.getBondedDevices();

            // If there are paired devices get them into the Bluetooth Device List
            if (pairedDevices.size() > 0) {

                // Only bonded devices with a non-empty name that contains the marker text are
                // listed. Devices with no name are skipped.
                for (BluetoothDevice device : pairedDevices) {
                    String devicename = device.getName();
                    if ( devicename!= null && devicename.length() > 0 && devicename.contains("FAST SM")) {
                        // Aktualisieren des Array Device List Adapters
                        bluetoothDeviceAdapter.add(device);
                    }
                }
            }
        }

        // Every resume clears the scanning title and re-enables the scan button, whatever state a
        // scan left them in.
        if (searDeviceButton != null) {
            setTitle("");
            searDeviceButton.setEnabled(true);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 240 is handled, and only its first grant result is read; an empty
        // result array does nothing.
        if ( requestCode == 240 && grantResults.length > 0) {
            if ( grantResults[0] == PackageManager.PERMISSION_GRANTED ){
                // The scan is posted to the main-looper handler instead of being started directly
                // in this callback.
                handler.obtainMessage().sendToTarget();
            } else {
                SweetAlertDialogFactory.showWarningDialog(this, Utility.getStringValue(this, R.string.pc_dialog_titel_attention), Utility.getStringValue(this, R.string.permission_gps), "OK", new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        new ProgramPermission(BluetoothDeviceListActivity.this).openApplicationSettings();
                    }
                });
            }
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        // Activity.setTitle(int) resolves the resource text and calls this method, so the
        // string-resource titles set during discovery also reach the layout's title view.
        super.setTitle(title);

        TextView titleTextView = (TextView) findViewById(R.id.devicelist_activity_titel);
        if ( titleTextView != null) {
            titleTextView.setText(title);
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        menu.setHeaderTitle(Utility.getStringValue(this, R.string.context_menu_headline));
        // The item uses the view id as its group, item id 0 and order 1; onContextItemSelected
        // treats item id 0 as delete.
        menu.add(v.getId(), 0, 1, Utility.getStringValue(this, R.string.context_menu_delete));
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {

        boolean check = false;

        ListView target = null;
        // The list that was long-pressed is found from the parent of the pressed row, because the
        // menu info does not name the list directly.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        if ( info!=null ){
            if ( info.targetView!= null && info.targetView.getParent() instanceof ListView) {
                target = (ListView) info.targetView.getParent();
            }
        }

        // Only the paired list is acted on; anything else goes to the superclass.
        if ( target != null && target.getId() == pairedListView.getId()){

            int itemId = item.getItemId();
            // The menu info's id is used as the adapter position of the device to remove.
            int itemPos = (int) info.id;
            switch (itemId) {
                case 0: // Löschen
                    check = true;
                    removeBluetoothDevice(itemPos);
                    break;
                default:
                    break;
            }
        }

        if ( check ){
            return true;
        }

        return super.onContextItemSelected(item);
    }

    /**
     * Auswahl eines Gerätes aus einer der Listen.
     */
    @Override
    public void onItemClick(AdapterView<?> av, View v, int position, long id) {
        // Scanen abbrechen
        mBtAdapter.cancelDiscovery();

        if (searDeviceButton != null) {
            setTitle("");
            searDeviceButton.setEnabled(true);
        }

        // Paired and new lists are told apart by the id of the clicked list view.
        if (av.getId() == pairedListView.getId()) {

            // A null item finishes with the RESULT_CANCELED result set in onResume.
            BluetoothDevice device = bluetoothDeviceAdapter.getItem(position);
            if (device!=null){
                //Adresse zurückgeben
                finishAndGetBack(device.getAddress());
            } else {
                //Signal um kein Gerät zu verbinden zurückgeben
                finish();
            }

        } else {
            // Der Eintrag besteht aus dem Gerätenamen und der Geräteadresse (getrennt durch \n).
            // Nun wird aus dem Gesamtstring nur die Geräteadresse herausgeholt.

            String info = ((TextView) v).getText().toString();

            // A Bluetooth address string is 17 characters long and ends each entry. For example,
            // "FAST SM 1\n00:11:22:33:44:55" has length 27, and substring(10) yields
            // "00:11:22:33:44:55".
            if (info.length() >= 17) {
                String address = info.substring((info.length() - 17));
                // The activity stays open while bonding runs; the bond-state receiver finishes it
                // when BONDED arrives.
                pairDevice(address);
            } else {
                //Signal um kein Gerät zu verbinden zurückgeben
                finish();
            }
        }

    }

    /**
     * Anzeigen der ExceptionMessage.
     *
     * @param ex Exception
     */
    private void showExceptionDialog(Exception ex) {
        // The wrapper turns the exception into a short message plus details. The same label is
        // used for the details button and as the last argument.
        DetailExceptionMessage exceptionMessage = ExceptionWrapper.getExceptionMessage(ex, this);
        String buttonDetails = Utility.getStringValue(this, R.string.button_detailes);

        SweetAlertDialogFactory.showErrorDetailDialog(this,
                Utility.getStringValue(this, R.string.pc_dialog_titel_error),
                exceptionMessage.getMessage(),
                buttonDetails,
                exceptionMessage.getDetails(),
                "OK",
                buttonDetails);
    }

    private void removeBluetoothDevice(int itemPos) {
        // Positions at or past the adapter's size are ignored without any message.
        if ( bluetoothDeviceAdapter != null && bluetoothDeviceAdapter.size() > itemPos) {
            BluetoothDevice itemDevice = bluetoothDeviceAdapter.getItem(itemPos);
            if ( itemDevice != null ) {
                String deviceAddress = itemDevice.getAddress();
                //Geräteverbindung aus der Liste Löschen
                bluetoothDeviceAdapter.remove(itemDevice);

                // Addresses shorter than 17 characters are only removed from the list; they are
                // neither disconnected nor unbonded.
                if ( deviceAddress!= null && deviceAddress.length() >= 17 ) {
                    //Verbindung zum aktiven Gerät trennen
                    if ( deviceAddress.equalsIgnoreCase(BluetoothConnection.getInstance().getRemoteDeviceAddress())) {
                        // The connection is stopped only if its remote address matches the entry
                        // and it is connected or connecting. The stored active device is then
                        // cleared, and the thread waits 500 ms before unbonding; an interrupt just
                        // ends the wait early.
                        if (BluetoothConnection.getInstance().isDeviceConnected() ||BluetoothConnection.getInstance().isDeviceConnecting()  ) {
                            BluetoothConnection.getInstance().stopCommandService();
                            PreferenceManager.getInstance().clearActiveBluetoothDevice();
                            try {
                                Thread.sleep(500);
                            } catch (InterruptedException e) {
                            }
                        }
                    }

                    // Unbonding is tried only while the device still reports BOND_BONDED.
                    if (itemDevice.getBondState() == BluetoothDevice.BOND_BONDED) {
                        unpairDevice(deviceAddress);
                    }
                }
            }
        }
    }

    /**
     * Starten des Scanvorganges um ein Gerät zu verbinden.
     */
    private void searchDeviceButtonClick() {
        // The button stays disabled until discovery finishes or cannot start, a list item is
        // picked, or the activity resumes.
        searDeviceButton.setEnabled(false);
        doDiscovery();
    }

    /**
     * Verbinden zum gewählten Gerät
     *
     * @param address Adresse das Gerätes
     */
    private void pairDevice(String address) {
        try {
            // createBond is looked up by name with no parameters and invoked reflectively. Any
            // failure, including an invalid address from getRemoteDevice, is shown in the error
            // dialog instead of being thrown.
            BluetoothDevice device = mBtAdapter.getRemoteDevice(address);
            Method method = device.getClass().getMethod("createBond", (Class[]) null);
            method.invoke(device, (Object[]) null);
        } catch (Exception ex) {
            showExceptionDialog(ex);
        }
    }

    /**
     * Trennen der Verbindung zum gewählten Gerät.
     *
     * @param address Adresse das Gerätes
     */
    private void unpairDevice(String address) {
        try {
            BluetoothDevice device = mBtAdapter.getRemoteDevice(address);
            // This mirrors pairDevice but invokes removeBond; failures are likewise shown in the
            // error dialog.
            Method method = device.getClass().getMethod("removeBond", (Class[]) null);
            method.invoke(device, (Object[]) null);
        } catch (Exception ex) {
            showExceptionDialog(ex);
        }
    }

    /**
     * Start device discover with the BluetoothAdapter
     */
    private void doDiscovery() {
        // Indicate scanning in the title
        mNewDevicesArrayAdapter.clear();
        // The scanning title stays until ACTION_DISCOVERY_FINISHED replaces it or discovery
        // cannot start.
        setTitle(R.string.devicelist_scanning);
        // The new-devices header is made visible for every scan; it is the header that switches
        // the flipper to the results list.
        findViewById(R.id.devicelist_title_new_devices).setVisibility(View.VISIBLE);

        // If we're already discovering, stop it
        if (mBtAdapter != null && mBtAdapter.isDiscovering()) {
            // A scan that is still running is cancelled before a new one is requested, so
            // startDiscovery starts a fresh scan.
            mBtAdapter.cancelDiscovery();
        }

        // Request discover from BluetoothAdapter
        if (mBtAdapter == null || !mBtAdapter.startDiscovery()) {
            // If there is no adapter or startDiscovery returns false, no scan is running to end,
            // so the title and the button are reset here at once.
            setTitle("");
            searDeviceButton.setEnabled(true);
        }
    }

    /**
     * Broadcast Receiver that detects discovery.
     *
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        // The receiver was registered without a handler, so onReceive runs on the main thread and
        // may touch the views and adapters directly.
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            //Entdeckung eines Gerätes
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {

                // Get the BluetoothDevice object from the Intent
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

                // Bonded devices are skipped because they already appear in the paired list.
                // Entries are stored as name, newline, address, which is the format onItemClick
                // parses.
                if ( device.getBondState() != BluetoothDevice.BOND_BONDED ) {
                    String deviceName = device.getName();
                    if ( deviceName!=null && deviceName.length() > 0 && deviceName.contains("FAST SM")) {
                        // Anfügen des gefundenen Gerätes
                        String fullDeviceName = device.getName() + "\n"+ device.getAddress();
                        // Verhindert Doppelte Auflistungen
                        if (mNewDevicesArrayAdapter.getPosition(fullDeviceName) < 0) {
                            // getPosition compares the whole name-plus-address string, so repeated
                            // ACTION_FOUND events for one device add only one entry.
                            mNewDevicesArrayAdapter.add(fullDeviceName);
                        }
                    }
                }

            //Suche beendet
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                // The "select device" title is set first and then replaced by "none found" when
                // the scan added no entries.
                setTitle(R.string.devicelist_select_device);
                if (mNewDevicesArrayAdapter.getCount() == 0) {
                    setTitle(R.string.devicelist_none_found);
                }

                searDeviceButton.setEnabled(true);
            //Paring Message
            } else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {

                // Missing extras default to BluetoothDevice.ERROR, which matches neither
                // transition below and so only cancels the dialog.
                int pairState     = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE,      BluetoothDevice.ERROR);
                int pairPrevState = intent.getIntExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE,BluetoothDevice.ERROR);

                // Only the NONE to BONDING transition shows the wait dialog. The dialog cannot be
                // cancelled by the user and is built only once.
                if (pairState == BluetoothDevice.BOND_BONDING && pairPrevState == BluetoothDevice.BOND_NONE ){
                    if ( progressDialogServiceMaster == null ){
                        progressDialogServiceMaster = new SweetAlertDialog(BluetoothDeviceListActivity.this, 5, false);
                        progressDialogServiceMaster.setTitleText(Utility.getStringValue(BluetoothDeviceListActivity.this, R.string.pc_dialog_titel_wait));
                        progressDialogServiceMaster.setContentText(Utility.getStringValue(BluetoothDeviceListActivity.this, R.string.message_bt_still_connecting));
                        progressDialogServiceMaster.setCancelable(false);
                        progressDialogServiceMaster.show();
                    } else if (!progressDialogServiceMaster.isShowing()) {
                        progressDialogServiceMaster.show();
                    }
                } else if (pairState == BluetoothDevice.BOND_BONDED && pairPrevState == BluetoothDevice.BOND_BONDING ){

                    // BONDING to BONDED closes the dialog and returns the bonded device's address.
                    // Any device's bond completion ends the activity, not only the device chosen
                    // here.
                    String deviceAddress = null;
                    final BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    if (device != null) {
                        deviceAddress = device.getAddress();
                    }

                    if ( progressDialogServiceMaster != null ) {
                        progressDialogServiceMaster.cancel();
                    }

                    if ( deviceAddress != null){
                        finishAndGetBack(deviceAddress);
                    }
                } else {
                    // Every other transition, for example BONDING to NONE, only closes the dialog
                    // and leaves the lists open for another choice.
                    if ( progressDialogServiceMaster != null ) {
                        progressDialogServiceMaster.cancel();
                    }
                }
            }
        }
    };

    /**
     * Übergabe der gewählten Geräteadresse an die letzte Activity
     *
     * @param address Geräteadresse
     */
    private void finishAndGetBack(String address) {
        // The address is put under EXTRA_DEVICE_ADDRESS with RESULT_OK, which replaces the
        // RESULT_CANCELED set in onResume.
        Intent intent = new Intent();
        intent.putExtra(EXTRA_DEVICE_ADDRESS, address);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
