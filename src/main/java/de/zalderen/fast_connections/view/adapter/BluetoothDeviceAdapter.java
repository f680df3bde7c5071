/*
 * Lists Bluetooth devices for an AdapterView, kept sorted by device name as they are added, and
 * draws each row with the name, the address and an icon for bonded devices. add, remove and clear
 * change the backing list and call notifyDataSetChanged so the view redraws. getView and
 * getConnectedBluetoothDevice both compare each device address, ignoring case, with the remote
 * address held by the BluetoothConnection singleton, to highlight or return the connected device.
 */
package de.zalderen.fast_connections.view.adapter;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import de.zalderen.fast_connections.model.bluetooth.BluetoothConnection;

import java.util.ArrayList;
import java.util.Collections;

public class BluetoothDeviceAdapter extends BaseAdapter {

	/**
	 * Kept in compareTo order, because add relies on Collections.binarySearch to find both
	 * duplicates and the insertion point.
	 */
	private ArrayList<AdapterBluetoothDevice> bluetoothDevices;
	private int viewResourceID;
	private LayoutInflater layoutInflater;
	private int headlineTextViewID;
	private int subLineTextViewID;
	private int pairingStateImageViewID;

	/**
	 * getView calls setText and setVisibility on the three views without null checks, so all three
	 * IDs must exist in the layout given by viewResourceID.
	 */
	public BluetoothDeviceAdapter(Context context, int viewResourceID,
			int headlineTextViewID, int subLineTextViewID,
			int pairingStateImageViewID) {
		this.viewResourceID = viewResourceID;
		this.headlineTextViewID = headlineTextViewID;
		this.subLineTextViewID = subLineTextViewID;
		this.pairingStateImageViewID = pairingStateImageViewID;
		layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		bluetoothDevices = new ArrayList<BluetoothDeviceAdapter.AdapterBluetoothDevice>();
	}

	@Override
	public int getCount() {
		if (bluetoothDevices == null) {
			return 0;
		} else {
			return bluetoothDevices.size();
		}
	}

	@Override
	public BluetoothDevice getItem(int position) {
		if (bluetoothDevices == null) {
			return null;
		} else {
			return bluetoothDevices.get(position).bluetoothDevice;
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = layoutInflater.inflate(viewResourceID, null);
			// Long clicks are switched off once, on inflation; recycled rows keep that setting.
			convertView.setOnLongClickListener(null);
			convertView.setLongClickable(false);
			final ViewHolder viewHolder = new ViewHolder();
			viewHolder.headlineTextView = (TextView) convertView
					.findViewById(headlineTextViewID);
			viewHolder.subLineTextView = (TextView) convertView
					.findViewById(subLineTextViewID);
			viewHolder.pairingStateImageView = (ImageView) convertView
					.findViewById(pairingStateImageViewID);
			// The holder stored in the tag lets recycled rows skip the findViewById lookups.
			convertView.setTag(viewHolder);
		}

		final ViewHolder viewHolder = (ViewHolder) convertView.getTag();
		BluetoothDevice bluetoothDevice = bluetoothDevices.get(position).bluetoothDevice;
		viewHolder.headlineTextView.setText(bluetoothDevice.getName());
		viewHolder.subLineTextView.setText(bluetoothDevice.getAddress());
		if (bluetoothDevice.getBondState() == BluetoothDevice.BOND_BONDED) {
			viewHolder.pairingStateImageView.setVisibility(View.VISIBLE);
		} else {
			viewHolder.pairingStateImageView.setVisibility(View.GONE);
		}
		if (BluetoothConnection.getInstance().getRemoteDeviceAddress()
				.equalsIgnoreCase(bluetoothDevice.getAddress())) {
			convertView.setBackgroundResource(android.R.color.holo_blue_light);
		} else {
			convertView.setBackgroundResource(android.R.color.background_light);
		}

		return convertView;
	}

	/**
	 * Ranks the device by the getName() value at the time of adding; the wrapper keeps that name
	 * and does not refresh it. Returns true only when the device was inserted.
	 */
	public boolean add(BluetoothDevice bluetoothDevice) {
		boolean added = false;

		AdapterBluetoothDevice toAdd = new AdapterBluetoothDevice(
				bluetoothDevice, bluetoothDevice.getName());

		// contains uses equals (same device and same name), while binarySearch uses compareTo
		// (name, or address when both names are null). A different device whose name equals an
		// existing entry's name yields pos >= 0 and is not added.
		if (!bluetoothDevices.contains(toAdd)) {
			int pos = Collections.binarySearch(bluetoothDevices, toAdd);
			if (pos < 0) {
				// binarySearch returns -(insertion point) - 1 when the key is absent; with names
				// [A, C] and a new B it returns -2, so pos = 1 and B lands between A and C.
				pos = -pos - 1;
				bluetoothDevices.add(pos, toAdd);
				added = true;
				notifyDataSetChanged();
			}
		}

		return added;
	}

	/**
	 * Matches on the name alone, not the address, and removes only the first entry with that name.
	 * A device with a null name never matches, so the result is false.
	 */
	public boolean remove(BluetoothDevice bluetoothDevice) {
		boolean removed = false;
		for (int i = 0; i < bluetoothDevices.size(); i++) {
			AdapterBluetoothDevice obj = bluetoothDevices.get(i);
			if (bluetoothDevice.getName() != null
					&& bluetoothDevice.getName().equals(obj.deviceID)) {
				removed = bluetoothDevices.remove(obj);
				notifyDataSetChanged();
				break;
			}
		}
		return removed;
	}

	public int size() {
		return this.bluetoothDevices.size();
	}

	public boolean isEmpty() {
		return this.bluetoothDevices.isEmpty();
	}

	public void clear() {
		this.bluetoothDevices.clear();
		notifyDataSetChanged();
	}

	/**
	 * Scans in list order and returns the first device whose address matches the connection's
	 * remote address, ignoring case. Returns null when the list is empty or nothing matches.
	 */
	public BluetoothDevice getConnectedBluetoothDevice() {
		String currentRemoteAddress;
		BluetoothDevice result = null;

		if (this.bluetoothDevices.size() > 0) {
			currentRemoteAddress = BluetoothConnection.getInstance()
					.getRemoteDeviceAddress();

			for (int i = 0; i < this.bluetoothDevices.size(); i++) {
				BluetoothDevice bluetoothDevice = this.bluetoothDevices.get(i).bluetoothDevice;
				if (bluetoothDevice.getAddress().equalsIgnoreCase(
						currentRemoteAddress)) {
					result = bluetoothDevice;
					break;
				}
			}
		}
		return result;
	}

	private static class ViewHolder {
		TextView headlineTextView;
		TextView subLineTextView;
		ImageView pairingStateImageView;
	}

	/**
	 * Pairs a device with the name it had when added; deviceID holds that name and is the sort
	 * key.
	 */
	private class AdapterBluetoothDevice implements
			Comparable<AdapterBluetoothDevice> {
		private BluetoothDevice bluetoothDevice;
		private String deviceID;

		public AdapterBluetoothDevice(BluetoothDevice bluetoothDevice,
				String DeviceID) {
			this.bluetoothDevice = bluetoothDevice;
			this.deviceID = DeviceID;
		}

		@Override
		public int compareTo(AdapterBluetoothDevice other) {
			// A null name sorts before any named entry; two null names are ordered by address.
			if (this.deviceID == null) {
				if (other.deviceID == null) {
					return this.bluetoothDevice.getAddress().compareTo(
							other.bluetoothDevice.getAddress());
				}
				return -1;
			}
			if (other.deviceID == null) {
				return 1;
			}
			return this.deviceID.compareTo(other.deviceID);
		}

		/**
		 * equals and hashCode both use the device and the stored name, so contains treats the same
		 * device under another name as a different entry.
		 */
		@Override
		public boolean equals(Object o) {
			if (this == o)
				return true;
			if (o == null || getClass() != o.getClass())
				return false;

			AdapterBluetoothDevice that = (AdapterBluetoothDevice) o;

			if (!bluetoothDevice.equals(that.bluetoothDevice))
				return false;
			return deviceID == null ? that.deviceID == null : deviceID.equals(that.deviceID);
		}

		@Override
		public int hashCode() {
			int result = bluetoothDevice.hashCode();
			result = 31 * result + (deviceID != null ? deviceID.hashCode() : 0);
			return result;
		}
	}
}
