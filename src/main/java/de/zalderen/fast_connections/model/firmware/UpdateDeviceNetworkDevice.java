package de.zalderen.fast_connections.model.firmware;

/**
 * This class represents an network-device of an network.<br>
 * An object contains given device hardware version, an old and a new software-version
 */
public class UpdateDeviceNetworkDevice implements UpdateDeviceInterface {

    private int networkNumber; //Number of the network which has the device
    private int deviceID;
    private String deviceIDString;
    private float newSoftwareVersion;
    private boolean deviceWakeup;
    private float hardwareVersion;
    private float oldSoftwareVersion;
    private boolean updatedFlag; //True when a new software version was applied (otherwise false).
    private boolean attentionFlag;
    private Exception communicationException; //Communication exception during the fw-update

    /**
     * Create new Network-Submitter-Device with given Network-Number and Device-Number.
     * @param networkNumber Network-Number wich has the device.
     * @param deviceID the device id of the network device
     * @param deviceIDString the device id as string
     */
    public UpdateDeviceNetworkDevice(int networkNumber, int deviceID, String deviceIDString){
        // Both the numeric id and its string form are kept. Equality uses the number and getID()
        // returns the string, so the two are expected to name the same device.
        this.deviceID = deviceID;
        this.deviceIDString = deviceIDString;
        this.networkNumber = networkNumber;
        attentionFlag = false;
    }

    /**
     * Get the network number, which the device has.
     * @return Network Number
     */
    public int getNetworkNumber() {
        return networkNumber;
    }

    public int getDeviceID(){
        return deviceID;
    }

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
     * Attention follows the exception. A non-null exception sets it and null clears it.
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
        // Returns the string form from the constructor, not the numeric id that equality uses.
        return this.deviceIDString;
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
        // Four decimals, e.g. 1.5f gives "1.5000". The separator follows the default locale.
        return String.format("%.4f",version);
    }

    /**
     * Identity is network number plus numeric device id. deviceIDString, versions, flags and the
     * exception are ignored, so two objects with different id strings but the same numbers are
     * equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        UpdateDeviceNetworkDevice that = (UpdateDeviceNetworkDevice) o;

        if (networkNumber != that.networkNumber) return false;
        return deviceID == that.deviceID;
    }

    @Override
    public int hashCode() {
        // For network 2 and device 7 this gives 2 * 31 + 7 = 69.
        int result = networkNumber;
        result = 31 * result + deviceID;
        return result;
    }

    @Override
    public String getDescription() {
        return "";
    }

    @Override
    public int getType() {
        // Network devices report the logger type, since that constant covers both kinds.
        return DEVICE_TYPE_LOGGER;
    }

    @Override
    public boolean isSection() {
        return false;
    }
}
