package de.zalderen.fast_connections.model.ioDevices.nm;

/**
 * Network device that also holds the APN, SIM PIN and server connection settings.
 */
public class NetworkMaster extends NetworkDevice {

    private String apnAccessPointName;
    private String apnPassword;
    private String apnUser;
    private String simCardPin;
    private ServerSettings serverSettings;

    public NetworkMaster(String networkId, String networkDeviceID) {
        super(networkId, networkDeviceID);
        // Text settings start empty rather than null.
        this.apnAccessPointName = "";
        this.apnPassword = "";
        this.apnUser = "";
        this.simCardPin = "";
        this.serverSettings = new ServerSettings(networkId);
    }

    /**
     * Konstruktor für Masterstation als Kopie eines Netzwerkgerätes. Die Server- und APN-Einstellungen
     * werden nur übernommen, wenn das Gerät selbst eine Masterstation ist, sonst neu belegt.
     * @param networkDevice Das zu kopierende Gerät
     * @param networkDeviceID Die neue Geräte-ID
     */
    public NetworkMaster(NetworkDevice networkDevice, String networkDeviceID) {
        super(networkDevice, networkDeviceID);

        // Only a source that is itself a master passes on its APN, PIN and server settings. The
        // server settings are built anew from the source's, not shared.
        if(networkDevice instanceof NetworkMaster) {
            NetworkMaster networkMaster = ((NetworkMaster)networkDevice);
            this.apnAccessPointName = networkMaster.getApnAccessPointName();
            this.apnPassword = networkMaster.getApnPassword();
            this.apnUser = networkMaster.getApnUser();
            this.simCardPin = networkMaster.getSimCardPin();
            this.serverSettings = new ServerSettings(networkMaster.getServerSettings());
        }else{
            this.apnAccessPointName = "";
            this.apnPassword = "";
            this.apnUser = "";
            this.simCardPin = "";
            // A non-master source gets fresh empty settings, and its ServerSettings are seeded
            // from the network ID.
            this.serverSettings = new ServerSettings(getNetworkID());
        }
    }

    public String getApnAccessPointName() {
        return apnAccessPointName;
    }

    public void setApnAccessPointName(String apnAccessPointName) {
        this.apnAccessPointName = apnAccessPointName;
    }

    public String getApnPassword() {
        return apnPassword;
    }

    public void setApnPassword(String apnPassword) {
        this.apnPassword = apnPassword;
    }

    public String getApnUser() {
        return apnUser;
    }

    public void setApnUser(String apnUser) {
        this.apnUser = apnUser;
    }

    public String getSimCardPin() {
        return simCardPin;
    }

    public void setSimCardPin(String simCardPin) {
        this.simCardPin = simCardPin;
    }

    public ServerSettings getServerSettings() {
        return serverSettings;
    }

    public void setServerSettings(ServerSettings serverSettings) {
        this.serverSettings = serverSettings;
    }
}
