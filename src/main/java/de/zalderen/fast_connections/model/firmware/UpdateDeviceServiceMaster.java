package de.zalderen.fast_connections.model.firmware;

/**
 * This class represents an device (service-master). <br>
 * An object contains the given device hardware version, an old and new software-version and the device id.
 */
public class UpdateDeviceServiceMaster implements UpdateDeviceInterface {

    private String deviceID;
    private float newSoftwareVersion;
    private boolean deviceWakeup;
    private float hardwareVersion;
    private float oldSoftwareVersion;
    private boolean updatedFlag = false; //True when a new software version was applied (otherwise false).

    /**
     * Create new Service-Master-Device with given hardware, software and id
     * @param deviceInfo device info: index 0 hardware version, index 1 software version, both in hundredths
     * @param deviceID the device id of the service-master
     */
    public UpdateDeviceServiceMaster(int[] deviceInfo, String deviceID){
        // deviceInfo holds hundredths, so {120, 305} gives 1.20 and 3.05. A null array or one with
        // fewer than two entries makes the constructor throw.
        this.hardwareVersion = deviceInfo[0] / 100f;
        this.oldSoftwareVersion = deviceInfo[1] / 100f;
        this.newSoftwareVersion = 0; //not fetched yet → newSoftwareVersion is initiated with zero.
        this.deviceID = deviceID;
    }

    /**
     * Service-master devices never report attention, and there is no error state to set.
     */
    @Override
    public boolean isAttention() {
        return false;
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
        // Two decimals, e.g. 3.05f gives "3.05". The separator follows the default locale.
        return String.format("%.2f",version);
    }

    /**
     * Unlike the other devices, identity includes the hardware and old software versions as well
     * as the id. Those two are only set in the constructor, so the hash stays stable. The new
     * software version is not part of identity. Float.compare treats 0.0f and -0.0f as different.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        UpdateDeviceServiceMaster that = (UpdateDeviceServiceMaster) o;

        if (Float.compare(that.hardwareVersion, hardwareVersion) != 0) return false;
        if (Float.compare(that.oldSoftwareVersion, oldSoftwareVersion) != 0) return false;
        return deviceID != null ? deviceID.equals(that.deviceID) : that.deviceID == null;
    }

    @Override
    public int hashCode() {
        int result = deviceID != null ? deviceID.hashCode() : 0;
        // The != +0.0f test maps both zeros to hash 0. This stays consistent with equals, which
        // can only treat the two zeros as different.
        result = 31 * result + (hardwareVersion != +0.0f ? Float.floatToIntBits(hardwareVersion) : 0);
        result = 31 * result + (oldSoftwareVersion != +0.0f ? Float.floatToIntBits(oldSoftwareVersion) : 0);
        return result;
    }

    @Override
    public String getDescription() {
        return "";
    }

    @Override
    public int getType() {
        return DEVICE_TYP_SERVICE_MASTER;
    }

    @Override
    public boolean isSection() {
        return false;
    }
}
