package de.zalderen.aza_oad.view.activitys;

import static de.zalderen.aza_oad.view.activitys.ScreenHost.idle;
import static de.zalderen.aza_oad.view.activitys.ScreenHost.tap;
import static de.zalderen.aza_oad.view.activitys.ScreenHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;

import de.zalderen.aza_oad.R;
import de.zalderen.fast_connections.model.PreferenceManager;
import de.zalderen.fast_connections.model.bluetooth.BluetoothConnection;
import de.zalderen.stubs.device.AzLoggerStandIn;
import de.zalderen.stubs.device.ServiceMasterStandIn;

/**
 * The device list: a new Service Master found by discovery and paired, a paired one removed.
 */
@RunWith(RobolectricTestRunner.class)
public class BluetoothDeviceListTest {

    private static final String MAC = "00:11:22:33:44:55";

    private ServiceMasterStandIn sm;
    private ActivityController<BluetoothDeviceListActivity> controller;
    private BluetoothDeviceListActivity list;

    @Before
    public void open() {
        ScreenHost.grantAll();
        sm = ServiceMasterStandIn.pairAndStart(7, MAC, new AzLoggerStandIn(5001, 31001), new AzLoggerStandIn(5002, 31002));
        controller = Robolectric.buildActivity(BluetoothDeviceListActivity.class).setup();
        list = controller.get();
    }

    @After
    public void close() {
        controller.pause().stop().destroy();
        BluetoothConnection.getInstance().stopCommandService();
        idle();
        sm.stop();
    }

    private static BluetoothDevice device(String address, String name, boolean acceptsPairing) {
        BluetoothDevice d = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        ShadowBluetoothDevice shadow = Shadow.extract(d);
        shadow.setName(name);
        shadow.setBondState(BluetoothDevice.BOND_NONE);
        shadow.setCreatedBond(acceptsPairing);
        return d;
    }

    /** what the system broadcasts while it discovers and pairs */
    private void broadcast(String action, BluetoothDevice d, int state, int previous) {
        Intent i = new Intent(action).putExtra(BluetoothDevice.EXTRA_DEVICE, d);
        i.putExtra(BluetoothDevice.EXTRA_BOND_STATE, state).putExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, previous);
        RuntimeEnvironment.getApplication().sendBroadcast(i);
        idle();
    }

    @Test
    public void findsAndPairsANewServiceMaster() {
        ListView paired = list.findViewById(R.id.devicelist_paired_devices);
        assertEquals(1, paired.getAdapter().getCount());

        tap(list, R.id.devicelist_title_new_devices);
        tap(list, R.id.devicelist_button_scan);
        assertTrue(BluetoothAdapter.getDefaultAdapter().isDiscovering());
        assertFalse(list.findViewById(R.id.devicelist_button_scan).isEnabled());

        BluetoothDevice fresh = device("00:11:22:33:44:66", "FAST SM 9", true);
        broadcast(BluetoothDevice.ACTION_FOUND, fresh, 0, 0);
        broadcast(BluetoothDevice.ACTION_FOUND, device("00:11:22:33:44:77", "Headset", true), 0, 0);
        broadcast(BluetoothDevice.ACTION_FOUND, fresh, 0, 0);
        broadcast(BluetoothAdapter.ACTION_DISCOVERY_FINISHED, null, 0, 0);
        assertEquals(list.getString(R.string.devicelist_select_device), ((TextView) list.findViewById(R.id.devicelist_activity_titel)).getText().toString());

        ListView found = list.findViewById(R.id.devicelist_new_devices);
        assertEquals(1, found.getAdapter().getCount());
        View row = found.getAdapter().getView(0, null, found);
        found.performItemClick(row, 0, 0);
        assertEquals(BluetoothDevice.BOND_BONDED, fresh.getBondState());
        assertFalse(list.isFinishing());

        broadcast(BluetoothDevice.ACTION_BOND_STATE_CHANGED, fresh, BluetoothDevice.BOND_BONDING, BluetoothDevice.BOND_NONE);
        broadcast(BluetoothDevice.ACTION_BOND_STATE_CHANGED, fresh, BluetoothDevice.BOND_BONDED, BluetoothDevice.BOND_BONDING);
        assertTrue(list.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        assertEquals("00:11:22:33:44:66", shadowOf(list).getResultIntent().getStringExtra(BluetoothDeviceListActivity.EXTRA_DEVICE_ADDRESS));
    }

    @Test
    public void removesTheActivePairedServiceMaster() throws Exception {
        // the list's Service Master is the connected one
        PreferenceManager.getInstance().initPreferenceManager(list, "de.zalderen.aza_oad");
        BluetoothConnection bt = BluetoothConnection.getInstance();
        bt.loadDefaultAdapter(list);
        bt.loadCommandService();
        bt.startCommandService();
        PreferenceManager.getInstance().setActiveBluetoothDevice(MAC);
        bt.connectToRemodeDevice(MAC);
        waitFor(bt::isDeviceConnected);
        BluetoothDevice paired = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC);
        ((ShadowBluetoothDevice) Shadow.extract(paired)).setCreatedBond(true);

        ListView pairedList = list.findViewById(R.id.devicelist_paired_devices);
        View root = list.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        View row = pairedList.getChildAt(0);
        assertTrue(list.onContextItemSelected(new RoboMenuItem(0) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return new AdapterView.AdapterContextMenuInfo(row, 0, 0);
            }
        }));
        assertEquals(0, pairedList.getAdapter().getCount());
        assertFalse(bt.isDeviceConnected());
        assertEquals("", PreferenceManager.getInstance().getActiveBluetoothDevice());
        assertEquals(BluetoothDevice.BOND_NONE, paired.getBondState());
    }
}
