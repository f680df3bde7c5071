package de.zalderen.fast_connections.model.ioDevices.nm;

/**
 * This class represent the server settings for the FAST system.
 */
public class ServerSettings {

    /**
     * The default local port.
     */
    public static final int DEFAULT_LOCAL_PORT = 0;

    /**
     * The default destination port on the server.
     */
    public static final int DEFAULT_REMOTE_PORT = 80;

    /**
     * Defines the HTTP communication to the server.
     */
    public static final int TRANSMISSION_POTOKOLL_HTTP = 1;

    /**
     * Defines the FTP communication to the server.
     */
    public static final int TRANSMISSION_POTOKOLL_FTP = 2;

    /**
     * Defines the SMTP communication to the server.
     */
    public static final int TRANSMISSION_POTOKOLL_SMTP = 3;

    /**
     * The network id.
     */
    private String networkID;

    /**
     * The hostname is the IP address or the hostname.
     */
    private String hostname;

    /**
     * The local port.
     */
    private int localPort;

    /**
     * The destination port on the server.
     */
    private int destinationPort;

    /**
     * The next part of the destination url.
     */
    private String scriptPath;

    /**
     * Selects the transmission protocol.
     * <p>
     * This can be one of:
     * <ul>
     * <li>{@link #TRANSMISSION_POTOKOLL_HTTP} for HTTP,</li>
     * <li>{@link #TRANSMISSION_POTOKOLL_FTP} for FTP and</li>
     * <li>{@link #TRANSMISSION_POTOKOLL_SMTP} for SMTP.</li>
     * </ul>
     */
    private int transmissionProtocol;

    /**
     * The unique ID filed for Joomla dependend servers.
     */
    private int joomlaId;

    /**
     * Creates settings with defaults: empty hostname and script path, local port 0, remote port
     * 80, HTTP transfer and Joomla id 0. The strings start empty rather than null, so the getters
     * return non-null values until a setter stores null.
     */
    public ServerSettings(String networkID) {
        this.networkID = networkID;
        hostname = "";
        localPort = ServerSettings.DEFAULT_LOCAL_PORT;
        destinationPort = ServerSettings.DEFAULT_REMOTE_PORT;
        scriptPath = "";
        // The literal 1 equals TRANSMISSION_POTOKOLL_HTTP. It does not follow the constant if that
        // value is ever changed.
        transmissionProtocol = 1;
        joomlaId = 0;
    }

    /**
     * Values are stored as given with no checks, so ports outside 0 to 65535, protocol codes other
     * than 1 to 3 and null strings are all accepted. joomlaId comes before the two ports here,
     * unlike the field order. The four trailing parameters are all int, so a call with swapped
     * arguments still compiles.
     */
    public ServerSettings(String networkID, String hostname, String scriptPath,
            int joomlaId, int localPort, int destinationPort,
            int transmissionProtocol) {
        this.networkID = networkID;
        this.hostname = hostname;
        this.localPort = localPort;
        this.destinationPort = destinationPort;
        this.scriptPath = scriptPath;
        this.transmissionProtocol = transmissionProtocol;
        this.joomlaId = joomlaId;
    }

    /**
     * Copies every field through the getters. Sharing the string references is harmless because
     * strings are immutable. A null argument throws NullPointerException.
     */
    public ServerSettings(ServerSettings serverSettings) {
        networkID = serverSettings.getNetworkID();
        hostname = serverSettings.getHostname();
        localPort = serverSettings.getLocalPort();
        destinationPort = serverSettings.getDestinationPort();
        scriptPath = serverSettings.getScriptPath();
        transmissionProtocol = serverSettings.getTransmissionProtocol();
        joomlaId = serverSettings.getJoomlaId();
    }

    /**
     * The network id has no setter and keeps the value given at construction.
     */
    public String getNetworkID() {
        return networkID;
    }

    /**
     * @return the hostname
     */
    public String getHostname() {
        return hostname;
    }

    /**
     * @param hostname the hostname to set
     */
    public void setHostname(String hostname) {
        this.hostname = hostname;
    }

    /**
     * @return the localPort
     */
    public int getLocalPort() {
        return localPort;
    }

    /**
     * @param localPort the localPort to set
     */
    public void setLocalPort(int localPort) {
        this.localPort = localPort;
    }

    /**
     * @return the destinationPort
     */
    public int getDestinationPort() {
        return destinationPort;
    }

    /**
     * @param destinationPort the destinationPort to set
     */
    public void setDestinationPort(int destinationPort) {
        this.destinationPort = destinationPort;
    }

    /**
     * @return the scriptPath
     */
    public String getScriptPath() {
        return scriptPath;
    }

    /**
     * @param scriptPath the scriptPath to set
     */
    public void setScriptPath(String scriptPath) {
        this.scriptPath = scriptPath;
    }

    /**
     * @return the transmissionProtocol
     */
    public int getTransmissionProtocol() {
        return transmissionProtocol;
    }

    /**
     * @param transmissionProtocol the transmissionProtocol to set
     */
    public void setTransmissionProtocol(int transmissionProtocol) {
        this.transmissionProtocol = transmissionProtocol;
    }

    /**
     * @return the joomlaId
     */
    public int getJoomlaId() {
        return joomlaId;
    }

    /**
     * @param joomlaId the joomlaId to set
     */
    public void setJoomlaId(int joomlaId) {
        this.joomlaId = joomlaId;
    }

}
