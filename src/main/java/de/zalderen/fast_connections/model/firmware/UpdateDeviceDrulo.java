/*
 * Holds the firmware-update state of one Drulo device for a device-selection list. The Bluetooth
 * address is the key: getID returns it, and equals and hashCode compare only it. Hardware, old and
 * new software versions are floats that start at 0 until their setters are called, and each prints
 * with two decimals. The attention flag is never set on its own; it always follows whether an
 * error message is present.
 */
package de.zalderen.fast_connections.model.firmware;

public class UpdateDeviceDrulo implements UpdateDeviceInterface{

    private String deviceName;
    private String deviceBluetoothAddress;
    private String errorMessage; //Error message of the update. If this string is not null the device needs attention
    private boolean updatedFlag;
    private boolean attention;
    private float hardwareVersion;
    private float oldSoftwareVersion;
    private float newSoftwareVersion;
    /**
     * Not set in the constructor, so it keeps Java's default of false until setDeviceWakeup is
     * called.
     */
    private boolean deviceWakeup;

    public void setHardwareVersion(float hardwareVersion) {
        this.hardwareVersion = hardwareVersion;
    }
    public void setOldSoftwareVersion(float oldSoftwareVersion) {
        this.oldSoftwareVersion = oldSoftwareVersion;
    }
    public String getDeviceBluetoothAddress(){
        return deviceBluetoothAddress;
    }
    public String getErrorMessage(){
        return errorMessage;
    }

    /**
     * A null message clears both the message and attention, and any non-null message, even an
     * empty one, sets attention, so isAttention always matches errorMessage != null.
     */
    public void setErrorMessage(String errorMessage) {
        if (errorMessage == null){
            this.attention = false;
            this.errorMessage = null;
        }else {
            this.attention = true;
            this.errorMessage = errorMessage;
        }
    }

    /**
     * Both values are stored as given, with no null check; a null address still works with equals
     * and hashCode, which handle null.
     */
    public UpdateDeviceDrulo(String deviceBluetoothAddress,String deviceName){
        this.deviceBluetoothAddress = deviceBluetoothAddress;
        this.deviceName = deviceName;
        this.errorMessage = null;
        this.updatedFlag = false;
        this.attention = false;
        this.hardwareVersion = 0;
        this.oldSoftwareVersion = 0;
        this.newSoftwareVersion = 0;
    }

    public String getDeviceName(){
        return deviceName;
    }

    @Override
    public boolean isAttention() {
        return this.attention;
    }

    @Override
    public float getHardwareVersion() {
        return hardwareVersion;
    }

    @Override
    public String getHardwareVersionAsString() {
        return getVersionAsString(hardwareVersion);
    }

    @Override
    public float getOldSoftwareVersion() {
        return oldSoftwareVersion;
    }

    @Override
    public String getOldSoftwareVersionAsString() {
        return getVersionAsString(this.oldSoftwareVersion);
    }

    @Override
    public float getNewSoftwareVersion() {
        return newSoftwareVersion;
    }

    @Override
    public String getNewSoftwareVersionAsString() {
        return getVersionAsString(this.newSoftwareVersion);
    }

    @Override
    public void setNewSoftwareVersion(float newSoftwareVersion) {
        this.newSoftwareVersion = newSoftwareVersion;
    }

    @Override
    public String getID() {
        return this.deviceBluetoothAddress;
    }

    @Override
    public boolean isUpdated() {
        return updatedFlag;
    }

    @Override
    public void setUpdated(boolean updated) {
        this.updatedFlag = updated;
    }

    @Override
    public boolean isDeviceWakeup() {
        return deviceWakeup;
    }

    @Override
    public void setDeviceWakeup(boolean deviceWakeup) {
        this.deviceWakeup = deviceWakeup;
    }

    /**
     * Rounds to two decimals using the default locale, so 1.5f gives "1.50", or "1,50" where the
     * comma is the decimal sign.
     */
    private String getVersionAsString(float version){
        return String.format("%.2f",version);
    }

    /**
     * Two items with the same address are equal even when their names, versions or flags differ,
     * so a set or list lookup treats them as one device.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        UpdateDeviceDrulo that = (UpdateDeviceDrulo) o;

        return deviceBluetoothAddress != null ? deviceBluetoothAddress.equals(that.deviceBluetoothAddress) : that.deviceBluetoothAddress == null;
    }

    /**
     * Matches equals by hashing only the address; a null address hashes to 0.
     */
    @Override
    public int hashCode() {
        return deviceBluetoothAddress != null ? deviceBluetoothAddress.hashCode() : 0;
    }

    @Override
    public String getDescription() {
        return "";
    }

    @Override
    public int getType() {
        return DEVICE_TYPE_DRULO;
    }

    /**
     * Always false because this item is a device entry, never a section header.
     */
    @Override
    public boolean isSection() {
        return false;
    }
}
