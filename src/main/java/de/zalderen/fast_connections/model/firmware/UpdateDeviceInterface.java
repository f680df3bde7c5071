package de.zalderen.fast_connections.model.firmware;

/**
 * Interface for items of a firmware-update device selection.<br>
 * The following types are provided: SectionItems & DeviceItems
 */
public interface UpdateDeviceInterface {

    /**
     * Values returned by getType() to tell device kinds apart. Network devices share the logger
     * value.
     */
    int DEVICE_TYP_SERVICE_MASTER = 1;  //Device-Type Service Master
    int DEVICE_TYPE_LOGGER = 2; //Device-Type Logger and network devices
    int DEVICE_TYPE_DRULO = 3; //Device-Type Drulo

    /**
     * True for section items, which group device items. Every device class here returns false.
     */
    boolean isSection();
    String getDescription();
    int getType();
    boolean isAttention();
    float getHardwareVersion();
    String getHardwareVersionAsString();
    float getOldSoftwareVersion();
    String getOldSoftwareVersionAsString();
    float getNewSoftwareVersion();
    String getNewSoftwareVersionAsString();
    void setNewSoftwareVersion(float newSoftwareVersion);
    String getID();
    boolean isUpdated();
    void setUpdated(boolean isUpdated); //True when the FW was updated
    boolean isDeviceWakeup();
    void setDeviceWakeup(boolean isDeviceWakeUp); //True when the device is wake up (otherwise false).
}
