package de.zalderen.fast_connections.model.firmware;

/**
 * This class represents an device of an network.<br>
 * An object contains given device hardware version, an old and a new software-version and the device id.
 */
public class UpdateDeviceLogger implements UpdateDeviceInterface {

    private int networkNumber; //Number of the network which has the device
    private int serialnumber;
    private String deviceID;
    private float newSoftwareVersion;
    private boolean deviceWakeup;
    private float hardwareVersion;
    private float oldSoftwareVersion;
    private boolean updatedFlag; //True when a new software version was applied (otherwise false).
    private boolean attentionFlag;
    private Exception communicationException; //Communication exception during the fw-update

    /**
     * Create new Logger-Submitter-Device with given Network-Number, serial number and device id.
     * @param networkNumber Network-Number wich has the device.
     * @param serialnumber Serial number of the device
     * @param deviceID the device id of the logger
     */
    public UpdateDeviceLogger(int networkNumber, int serialnumber, String deviceID){
        // Only the three identity values are fixed here. Versions start at zero and the flags
        // start false until they are set.
        this.networkNumber = networkNumber;
        this.serialnumber = serialnumber;
        this.deviceID = deviceID;
        attentionFlag = false;
    }

    /**
     * Get the network number, which the device has.
     * @return Network Number
     */
    public int getNetworkNumber() {
        return networkNumber;
    }

    /**Get the serial number of the device.
     * @return Serial Number
     */
    public int getSerialnumber(){return this.serialnumber;}




    public void setHardwareVersion(float hardwareVersion) {
        this.hardwareVersion = hardwareVersion;
    }

    public void setOldSoftwareVersion(float oldSoftwareVersion) {
        this.oldSoftwareVersion = oldSoftwareVersion;
    }

    public Exception getCommunicationException() {
        return communicationException;
    }

    /**
     * Attention follows the exception. A non-null exception sets it and null clears it, so
     * attention cannot be set on its own.
     */
    public void setCommunicationException(Exception communicationException) {
        this.communicationException = communicationException;
        this.attentionFlag = (communicationException != null);
    }

    @Override
    public boolean isAttention() {
        return this.attentionFlag;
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
        return getVersionAsString(oldSoftwareVersion);
    }

    @Override
    public float getNewSoftwareVersion() {
        return newSoftwareVersion;
    }

    @Override
    public String getNewSoftwareVersionAsString() {
        return getVersionAsString(newSoftwareVersion);
    }

    @Override
    public void setNewSoftwareVersion(float newSoftwareVersion) {
        this.newSoftwareVersion = newSoftwareVersion;
    }

    @Override
    public String getID() {
        return this.deviceID;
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

    private String getVersionAsString(float version){
        // Four decimals, unlike the two used for service-master devices. For example, 1.5f gives
        // "1.5000", and the separator follows the default locale.
        return String.format("%.4f",version);
    }


    /**
     * Identity is network number, serial number and device id. Versions, flags and the exception
     * are ignored, so they may change while the object is in a hash set. Two null ids compare
     * equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        UpdateDeviceLogger that = (UpdateDeviceLogger) o;

        if (networkNumber != that.networkNumber) return false;
        if (serialnumber != that.serialnumber) return false;
        return deviceID != null ? deviceID.equals(that.deviceID) : that.deviceID == null;
    }

    @Override
    public int hashCode() {
        // Combines the same three fields as equals, so equal objects always share a hash.
        int result = deviceID != null ? deviceID.hashCode() : 0;
        result = 31 * result + networkNumber;
        result = 31 * result + serialnumber;
        return result;
    }

    @Override
    public String getDescription() {
        return "";
    }

    @Override
    public int getType() {
        return DEVICE_TYPE_LOGGER;
    }

    @Override
    public boolean isSection() {
        return false;
    }
}
