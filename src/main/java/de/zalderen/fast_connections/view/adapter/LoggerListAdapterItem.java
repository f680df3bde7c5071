package de.zalderen.fast_connections.view.adapter;

import android.graphics.Bitmap;

import de.zalderen.fast_connections.model.ioDevices.nm.AzLogger;

/**
 * <h1>LoggerListAdapterItem</h1>
 * 
 * Container (with data GET and SET methods) for the LoggerListAdapter.
 *
 */
public class LoggerListAdapterItem {
	/**
	 * The constructor dereferences logger, so a null logger throws a NullPointerException.
	 */
	private AzLogger logger; // set by Constructor
	private boolean delete; // default false; delete icon visibility
	private String networkDeviceID;
	private String networkID;
	private int serialNumber;
	private Bitmap icon;

	/**
	 * Instantiates a new Logger list adapter item.
	 * By Constructor following list will be set
	 * Logger object
	 * Icon as Bitmap
	 * Network ID
	 * Network Device ID
	 * SerialNumber
	 * 
	 * @param logger the logger object
	 * @param icon the icon
	 */
	public LoggerListAdapterItem(AzLogger logger, Bitmap icon) {
		// These values are read once here. equals and hashCode use these stored values, not the
		// logger's current ones.
		this.networkID = logger.getNetworkID();
		this.networkDeviceID = logger.getNetworkDeviceID();
		this.serialNumber = logger.getSerialnumber();
		this.logger = logger;
		this.icon = icon;
		this.delete = false;
	}

	/**
	 * Gets the icon.
	 * 
	 * @return the icon
	 */
	public Bitmap getIcon() {
		return icon;
	}

	/**
	 * Gets the loggerType an int value (simple get operation)
	 * 
	 * @return the logger type
	 */
	public int getLoggerType() {
		return logger.getLoggerType();
	}

	public String getNetworkDeviceID() {
		return networkDeviceID;
	}

	public String getNetworkID() {
		return networkID;
	}

	/**
	 * Gets receive state.
	 * 
	 * @return true, if is receive enabled
	 */
	public boolean isReceivable() {
		if (logger != null) {
			// Receive mode 0 means receivable. Any other value means not receivable.
			if (logger.getReceiveMode() == 0)
				return true;
		}
		return false;

	}

	/**
	 * Sets the receivable state.
	 * 
	 * @param receive the new receivable
	 */
	public void setReceivable(boolean receive) {
		if (receive && logger != null) {
			// true writes mode 0 and false writes mode 1, matching isReceivable.
			logger.setReceiveMode(0);
		} else if (logger != null) {
			logger.setReceiveMode(1);
		}
	}

	/**
	 * Gets the serial number.
	 * 
	 * @return the serial number
	 */
	public int getSerialNumber() {
		return serialNumber;
	}

	/**
	 * Gets the logger.
	 * 
	 * @return the logger
	 */
	public AzLogger getLogger() {
		return logger;
	}

	/**
	 * Checks if is delete icon visible.
	 * 
	 * @return true, if is delete icon visible
	 */
	public boolean isDelete() {
		return delete;
	}

	/**
	 * Sets the delete item and delete icon visibility.
	 * 
	 * @param delete the new delete item
	 */
	public void setDelete(boolean delete) {
		this.delete = delete;
	}

	/**
	 * Two items are equal when serial number, network ID and network device ID match. The icon,
	 * the delete flag and the logger instance are ignored.
	 */
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;

		LoggerListAdapterItem that = (LoggerListAdapterItem) o;

		if (serialNumber != that.serialNumber)
			return false;
		// networkID and networkDeviceID must not be null here or in hashCode.
		if (!networkID.equals(that.networkID))
			return false;
		return networkDeviceID.equals(that.networkDeviceID);

	}

	public int hashCode() {
		// Uses the same fields as equals, so equal items hash alike. The result is (31 * networkID
		// hash + networkDeviceID hash) * 31 + serialNumber.
		int result = networkID.hashCode();
		result = 31 * result + networkDeviceID.hashCode();
		result = 31 * result + serialNumber;
		return result;
	}


}
