package de.zalderen.fast_connections.model.ioDevices.nm;

import de.zalderen.fast_connections.model.IntArray;

/**
 * Hier werden ein Netzwerk-Struktur definiert.
 */

public class Network {

	/**
	 * Max. NetworkID.
	 */
	public static final int MAX_NETWORK_ID = 10000;

	/**
	 * Min. NetworkID.
	 */
	public static final int MIN_NETWORK_ID = 1000;

	/**
	 * Netzwerk-Name.
	 */
	private String networkName;

	/**
	 * Funknetz-ID.
	 */
	private String networkID;

	/**
	 * Zähler-ID zu diesem Netzwerk.
	 */
	private String readingUnitID;

	/**
	 * Die Funknetz-Module dieses Funknetzes (Index 0: Funknetz-Master).
	 */
	private NetworkDevice[] networkDevices;

	/**
	 * Die erweiterten Time Einstellungen vom Funknetz-Master.
	 */
	private NetworkOnlineTimes networkOnlineTimes;

	/**
	 * Konstruktor mit Parametern.
	 * 
	 * @param networkID
	 * @param networkName
	 * @param readingUnitID
	 * 
	 */
	public Network(String networkID, String networkName, String readingUnitID) {

		super();

		this.networkID = networkID;
		this.networkName = networkName;
		this.readingUnitID = readingUnitID;
		// The online times start out bound to the same network ID.
		this.networkOnlineTimes = new NetworkOnlineTimes(networkID);
		// The network has a fixed capacity of 50 slots, and slot 0 is reserved for the master.
		this.networkDevices = new NetworkDevice[50];

	}

	/**
	 * @return Returns the networkOnlineTimes.
	 */
	public NetworkOnlineTimes getNetworkOnlineTimes() {
		return this.networkOnlineTimes;
	}

	/**
	 * @param networkTimes
	 *            The networkOnlineTimes to set.
	 */
	public void setNetworkOnlineTimes(NetworkOnlineTimes networkTimes) {
		this.networkOnlineTimes = networkTimes;
	}

	/**
	 * Funknetz-ID.
	 * 
	 * @return String networkID
	 */
	public String getNetworkID() {
		return this.networkID;
	}

	/**
	 * Netzwerk-Name.
	 * 
	 * @return String networkName
	 */
	public String getNetworkName() {
		return this.networkName;
	}

	/**
	 * Zähler-ID.
	 * 
	 * @return String readingUnitID
	 */
	public String getReadingUnitID() {
		return this.readingUnitID;
	}
	
	/**
	 * Gibt die NetworkDevice an dem angegebenen Index zurück.
	 * 
	 * @param index der Index
	 * 
	 * @return die NetworkDevice oder <code>null</code> wenn es keine NetworkDevice am angegebenen Index exisitiert.
	 */
	public NetworkDevice getNetworkDevice(int index) {
		
		// An out-of-range index gives null, the same as an empty slot.
		if (index < 0 || networkDevices == null || index >= networkDevices.length) {
			return null;
		}
		
		return networkDevices[index];
	}

	/**
	 * Sucht das entsprechende <code>NetworkDevice</code> zur angegebenen
	 * <code>networkDeviceID</code>. Ist die networkDeviceID <code>null</code> oder
	 * leer, wird <code>null</code> zurückgegeben. Ansonsten wird das ganze Array
	 * durchlaufen und verglichen, ob die networkDeviceID der des NetworkDevice
	 * gleich ist.
	 * 
	 * @param networkDeviceID
	 *            die networkDeviceID des gesuchten Devices.
	 * 
	 * @return das gesuchte NetworkDevice zur networkDevice ID oder null wenn es kein
	 *         Device mit dieser ID gibt.
	 */
	public NetworkDevice getNetworkDevice(String networkDeviceID) {
		if (networkDeviceID == null || networkDeviceID.trim().equals("")) {
			return null;
		} else {
			// Compares against the IDs assigned by addNetworkDevice. The match is exact and
			// case-sensitive, and the first hit wins. A blank argument returns null without
			// searching.
			for (NetworkDevice networkDevice : this.networkDevices) {
				if (networkDevice != null && networkDevice.getNetworkDeviceID().equals(networkDeviceID)) {
					return networkDevice;
				}
			}
		}
		return null;
	}

	/**
	 * @return NetworkDevice[] networkDevices
	 */
	public NetworkDevice[] getNetworkDevices() {
		// Returns the internal array itself, so changes made by the caller alter this network.
		return this.networkDevices;
	}

	/**
	 * Setzt die Funknetz-Module dieses Netzes.
	 * 
	 * @param networkDevices
	 * 
	 */
	public void setNetworkDevices(NetworkDevice[] networkDevices) {
		// Array positions map to slots one to one. Null entries leave the existing slot untouched,
		// and positions beyond the 50 slots are ignored. The array must not be null.
		for (int i = 0; i < networkDevices.length; i++) {
			if (networkDevices[i] != null) {
				addNetworkDevice(i, networkDevices[i]);
			}
		}
	}

	/**
	 * Fügt ein Funknetz-Modul am angegebenen Index ein.
	 * 
	 * @param index
	 *            der Index, an dem die Station hinzugefügt werden soll.
	 * @param newNetworkDevice
	 *            das NetworkDevice, mit dem die in das Device-Array ersetzt werden
	 *            soll.
	 * 
	 * @return das hinzu gefügte NetworkDevice.
	 */
	public NetworkDevice addNetworkDevice(int index, NetworkDevice newNetworkDevice) {

		// An out-of-range index returns null and leaves the array unchanged.
		if (this.networkDevices == null || index < 0 || index >= this.networkDevices.length) {
			return null;
		}

		// The stored object is always a new wrapper whose ID is built from the given device's
		// network ID and the slot. Slot 0 becomes a NetworkMaster and every other slot a
		// RepeaterStation. newNetworkDevice must not be null.
		String networkDeviceID = NetworkDevice.crateNetworkDeviceID(newNetworkDevice.getNetworkID(), index);

		if (index == 0) {
			this.networkDevices[index] = new NetworkMaster(newNetworkDevice, networkDeviceID);
		} else {
			this.networkDevices[index] = new RepeaterStation(newNetworkDevice, networkDeviceID);
		}

		return this.networkDevices[index];
	}

	/**
	 * Löscht das Netzwerk-Modul an der angegebenen Indexposition.
	 * 
	 * @param index
	 *            an dem sich das Netzwerk-Modul befindet, welches zu löschen ist.
	 * @return das entfernte NetworkDevice oder <code>null</code>.
	 */
	public NetworkDevice removeNetworkDevice(int index) {

		if (this.networkDevices == null || index < 0 || index >= this.networkDevices.length) {
			return null;
		}
		NetworkDevice networkDevice = this.networkDevices[index];
		// The slot is emptied, and the removed device is returned so the caller can still use it.
		this.networkDevices[index] = null;
		return networkDevice;
	}

	/**
	 * Gibt ein Integer-Array mit den bereits belegten DeviceId's zurück.
	 * 
	 * @param deviceIDToExclude
	 *            diese DeviceID wird ignoriert
	 * 
	 * @return int Array der belegten Device-IDs.
	 */
	public int[] getUsedDeviceIDs(int deviceIDToExclude) {
		if (this.networkDevices == null || this.networkDevices.length <= 0) {
			return null;
		}
		IntArray usedDeviceIDs = new IntArray(50);
		// Device IDs are one-based: slot i has ID i + 1, so the master in slot 0 is ID 1. Example:
		// with slots 0 and 3 filled and 4 excluded, the result is [1].
		int deviceID = 1;
		for (NetworkDevice networkDevice : this.networkDevices) {
			if (networkDevice != null && deviceIDToExclude != deviceID) {
				usedDeviceIDs.add(deviceID);
			}
			deviceID++;
		}
		return usedDeviceIDs.getValueArray();
	}

	/**
	 * Gibt ein Integer-Array mit den freien DeviceId's zurück.
	 * 
	 * @param ignoreFirst
	 *            wenn <code>true</code> wird das NetworkMaster-Device nicht in den
	 *            freien DeviceID's zurück gegeben, wenn es frei ist.
	 * @return int Array der freien Device-IDs.
	 */
	public int[] getFreeDeviceIDs(boolean ignoreFirst) {

		if (this.networkDevices == null) {
			return null;
		}

		IntArray freeDeviceIDs = new IntArray(networkDevices.length);
		// Uses the same numbering as getUsedDeviceIDs, and ignoreFirst only drops ID 1. With only
		// the master present, the result is 2 to 50.
		for (int i = 0; i < this.networkDevices.length; i++) {
			if (this.networkDevices[i] == null) {
				if (i == 0) {
					if (!ignoreFirst) {
						freeDeviceIDs.add(i + 1);
					}
				} else {
					freeDeviceIDs.add(i + 1);
				}
			}
		}

		return freeDeviceIDs.getValueArray();
	}

}
