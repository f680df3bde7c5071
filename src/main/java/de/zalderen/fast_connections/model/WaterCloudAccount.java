/*
 * Holds the connection data for one WaterCloud server account and builds it either from a stored
 * JSON object or from a list of strings. Every factory ends in the private constructor, which
 * stamps lastChangeDate with the current time and picks the wave and download script names from
 * networkConnectionCoding: 68 picks the _AES names and any other value picks the old ones.
 * toJsonObject writes the keys that getWaterCloudAccountFromJSON reads back, so the two must
 * agree. The factories catch every exception and return null, so callers must check the result for
 * null.
 */
package de.zalderen.fast_connections.model;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Für jeden User wird ein bestimmter Account auf den Server angesprochen.
 * Diese Klasse beschreibt die Informationen, welche wir pro Account auf dem WaterCloud-Server benötigen
 *
 */

public class WaterCloudAccount {

    public static final String NO_GROUP = "NO_GROUP";

    private String deviceID;
    private int superUserID;
    private int userID;

    private String deviceName;
    private String hostName;
    private String hostPath;
    private String hostIP;

    /**
     * Script names sent to the server; list parsing in version one sets these to fixed AES names,
     * while version zero reads them from the list.
     */
    private String insertScript;
    private String testScript;
    /**
     * Milliseconds since the epoch at which this object was constructed; nothing later in the
     * shown code changes it.
     */
    private long lastChangeDate;

    /**
     * The four script fields below are never passed in; the constructor derives them only from
     * networkConnectionCoding.
     */
    private String waveInfoScript;
    private String waveDataScript;

    private String districtDownloadScript;
    private String loggerDownloadScript;

    /**
     * Decides which script set the constructor picks; 68 picks the AES variants, and the JSON
     * reader falls back to 17 when the value is absent.
     */
    private int networkConnectionCoding;

    public static final String AES_KEY_GET_TEMP_AES_KEY = "classes/AES/get_Temp_AES_Key.php";
    public static final String AES_KEY_GET_AES_KEY = "classes/AES/registerGatewayDevice.php";


    /**
     * The constructor picks one of each OLD_VERSION/AES_VERSION pair here, based on
     * networkConnectionCoding.
     */
    public static final String DEFAULT_WAVE_INFO_SCRIPT_FOR_OLD_VERSION = "insertLoggerNoiseData";
    public static final String DEFAULT_WAVE_DATA_SCRIPT_FOR_OLD_VERSION = "insertLoggerNoiseWave";

    public static final String DEFAULT_WAVE_INFO_SCRIPT_FOR_AES_VERSION = "insertLoggerNoiseData_AES";
    public static final String DEFAULT_WAVE_DATA_SCRIPT_FOR_AES_VERSION = "insertLoggerNoiseWave_AES";


    public static final String DEFAULT_DOWNLOAD_DISTRICTS_SCRIPT_FOR_OLD_VERSION = "getDistrictInfosAZAOAD";
    public static final String DEFAULT_DOWNLOAD_LOGGER_SCRIPT_FOR_OLD_VERSION = "getLoggerInfosAZAOAD";

    public static final String DEFAULT_DOWNLOAD_DISTRICTS_SCRIPT_FOR_AES_VERSION = "getDistrictInfosAZAOAD_AES";
    public static final String DEFAULT_DOWNLOAD_LOGGER_SCRIPT_FOR_AES_VERSION = "getLoggerInfosAZAOAD_AES";

    /**
     * Version-one list parsing uses these two names as the insert and test scripts, ignoring
     * anything in the list.
     */
    public static final String DEFAULT_AES_INSERT_DATA_AZAOD_SCRIPT = "insertDataAZAOAD_V2_AES";
    public static final String DEFAULT_AES_VALIDATE_CONNECTION_SCRIPT = "validateConnection_AES";

    public static final String DEFAULT_AES_WATERNET_BACKUP_SCRIPT_V2 = "waterNetSetBackup_V2_AES";
    public static final String DEFAULT_AES_WATERNET_GET_RESTOR_LIST_SCRIPT_V2 = "waterNetGetRestoreList_V2_AES";
    public static final String DEFAULT_AES_WATERNET_BACKUP_SCRIPT= "waterNetSetBackup";
    public static final String DEFAULT_AES_WATERNET_GET_RESTOR_LIST_SCRIPT = "waterNetGetRestoreList";
    public static final String DEFAULT_AES_WATERNET_GET_RESTOR_FILE_SCRIPT = "waterNetGetRestoreFile";

    public static final String DEFAULT_AES_WATERNET_INSERT_IMAGE = "waterNetInsertImage_AES";
    public static final String DEFAULT_AES_WATERNET_READ_IMAGE = "waterNetReadImage_AES";
    public static final String DEFAULT_AES_WATERNET_STORED_IMAGES = "waterNetStoredImages_AES";


    public static final String DEFAULT_GPRS_NETWORK_SET_NETWORK_SETTINGS_SCRIPT = "setNetworkSettingsForUser.php";
    public static final String DEFAULT_GPRS_NETWORK_GET_NETWORK_SETTINGS_SCRIPT = "getNetworkSettingsForUser.php";

    public static final String DEFAULT_GPRS_NETWORK_AZ_SCRIPT = "insertAZRawData.php";
    public static final String DEFAULT_GPRS_NETWORK_STATUS_SCRIPT = "setNetworkStatusInfo.php";


    public static final String DEFAULT_INSERT_DRULO_MEASUREMENT_SCRIPT = "drulo/insertDruloMeasurement_AES";
    public static final String DEFAULT_E_MAIL_DRULO_MEASUREMENT_SCRIPT_ONE = "drulo/createCustomerMailInformation_AES";
    public static final String DEFAULT_E_MAIL_DRULO_MEASUREMENT_SCRIPT_TWO = "drulo/addDruloMeasureXMLForCustomer_AES";


    /**
     * These key strings are shared by toJsonObject and getWaterCloudAccountFromJSON; changing a
     * value makes JSON written with the old key unreadable.
     */
    public final static String JSON_KEY_DEVICE_ID = "JSON_KEY_DEVICE_ID";
    public final static String JSON_KEY_DEVICE_NAME = "JSON_KEY_DEVICE_NAME";
    public final static String JSON_KEY_HOST_IP = "JSON_KEY_HOST_IP";
    public final static String JSON_KEY_HOST_NAME = "JSON_KEY_HOST_NAME";
    public final static String JSON_KEY_HOST_PATH = "JSON_KEY_HOST_PATH";
    public final static String JSON_KEY_INSERT_SCRIPT = "JSON_KEY_INSERT_SCRIPT";
    public final static String JSON_KEY_LAST_CHANGE_DATE = "JSON_KEY_LAST_CHANGE_DATE";
    public final static String JSON_KEY_SUPERUSER_ID = "JSON_KEY_SUPERUSER_ID";
    public final static String JSON_KEY_USER_ID = "JSON_KEY_USER_ID";
    public final static String JSON_KEY_VALIDATE_SCRIPT = "JSON_KEY_VALIDATE_SCRIPT";
    public final static String JSON_KEY_LAST_NETWORK_CONNECTION_CODING = "JSON_KEY_LAST_NETWORK_CONNECTION_CODING";


    /**
     * Rebuilds an account from JSON made by toJsonObject; returns null for a null object or when
     * any required key is missing or has the wrong type.
     */
    public static WaterCloudAccount getWaterCloudAccountFromJSON(JSONObject jsonObject){

        WaterCloudAccount waterCloudAccount = null;

        if (jsonObject != null){

            try {

                // getString and getInt throw JSONException for a missing key, which the catch
                // below turns into a null result.
                String deviceID = jsonObject.getString(JSON_KEY_DEVICE_ID);

                String deviceName = jsonObject.getString(JSON_KEY_DEVICE_NAME);
                String hostIP = jsonObject.getString(JSON_KEY_HOST_IP);
                String hostName = jsonObject.getString(JSON_KEY_HOST_NAME);
                String hostPath = jsonObject.getString(JSON_KEY_HOST_PATH);
                String insertScript = jsonObject.getString(JSON_KEY_INSERT_SCRIPT);

                int superUserID = jsonObject.getInt(JSON_KEY_SUPERUSER_ID);
                int userID = jsonObject.getInt(JSON_KEY_USER_ID);
                String testScript = jsonObject.getString(JSON_KEY_VALIDATE_SCRIPT);

                // Default used when the coding key is missing or JSON null; since 17 is not 68,
                // such accounts get the old script names.
                int lastNetworkConnectionCoding = 17;

                // isNull is true both when the key is absent and when its value is JSON null, so
                // older stored objects still load.
                if (!jsonObject.isNull(JSON_KEY_LAST_NETWORK_CONNECTION_CODING)){
                    lastNetworkConnectionCoding = jsonObject.getInt(JSON_KEY_LAST_NETWORK_CONNECTION_CODING);
                }

                // The stored JSON_KEY_LAST_CHANGE_DATE is not read, so the rebuilt account gets
                // the current time as its lastChangeDate.
                waterCloudAccount = new WaterCloudAccount( superUserID,  userID,  deviceID,  deviceName,  hostName,  hostPath,  hostIP,  insertScript,  testScript, lastNetworkConnectionCoding);
            }
            catch (Exception e){

            }
        }

        return waterCloudAccount;
    }

    /**
     * Only the static factories call this, so every account gets its derived scripts and timestamp
     * set here.
     */
    private WaterCloudAccount(int superUserID, int userID, String deviceID, String deviceName, String hostName, String hostPath, String hostIP, String insertScript, String testScript, int networkConnectionCoding) {

        this.superUserID = superUserID;
        this.userID = userID;
        this.deviceID = deviceID;
        this.deviceName = deviceName;
        this.hostName = hostName;
        this.hostPath = hostPath;
        this.hostIP = hostIP;
        this.insertScript = insertScript;
        this.testScript = testScript;
        this.networkConnectionCoding = networkConnectionCoding;


        // 68: AES-verschlüsselte Verbindung
        if (this.networkConnectionCoding == 68){

            // For example, coding 68 gives waveInfoScript insertLoggerNoiseData_AES and
            // loggerDownloadScript getLoggerInfosAZAOAD_AES.
            this.waveInfoScript = DEFAULT_WAVE_INFO_SCRIPT_FOR_AES_VERSION;
            this.waveDataScript = DEFAULT_WAVE_DATA_SCRIPT_FOR_AES_VERSION;

            this.districtDownloadScript = DEFAULT_DOWNLOAD_DISTRICTS_SCRIPT_FOR_AES_VERSION;
            this.loggerDownloadScript = DEFAULT_DOWNLOAD_LOGGER_SCRIPT_FOR_AES_VERSION;

        }
        else {

            // Any value other than 68, including the default 17 and 0, lands here and uses the
            // names without the _AES suffix.
            this.waveInfoScript = DEFAULT_WAVE_INFO_SCRIPT_FOR_OLD_VERSION;
            this.waveDataScript = DEFAULT_WAVE_DATA_SCRIPT_FOR_OLD_VERSION;

            this.districtDownloadScript = DEFAULT_DOWNLOAD_DISTRICTS_SCRIPT_FOR_OLD_VERSION;
            this.loggerDownloadScript = DEFAULT_DOWNLOAD_LOGGER_SCRIPT_FOR_OLD_VERSION;
        }

        // Set on every construction, so two factory calls on the same input give different
        // timestamps.
        lastChangeDate = System.currentTimeMillis();
    }

    public int getSuperUserID() {
        return superUserID;
    }

    public int getUserID() {
        return userID;
    }

    public String getDeviceID() {
        return deviceID;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getHostName() {
        return hostName;
    }

    public String getHostPath() {
        return hostPath;
    }

    public String getHostIP() {
        return hostIP;
    }

    public String getInsertScript() {
        return insertScript;
    }

    public String getTestScript() {
        return testScript;
    }

    public long getLastChangeDate() {
        return lastChangeDate;
    }


    public String getWaveInfoScript() {
        return waveInfoScript;
    }

    public String getWaveDataScript() {
        return waveDataScript;
    }

    public int getNetworkConnectionCoding() {
        return networkConnectionCoding;
    }

    public String getDistrictDownloadScript() {
        return districtDownloadScript;
    }

    public String getLoggerDownloadScript() {
        return loggerDownloadScript;
    }

    @Override
    public String toString() {

        return "WaterCloudAccount{" +
                "deviceID='" + deviceID + '\'' +
                ", superUserID=" + superUserID +
                ", userID=" + userID +
                ", deviceName='" + deviceName + '\'' +
                ", hostName='" + hostName + '\'' +
                ", hostPath='" + hostPath + '\'' +
                ", hostIP='" + hostIP + '\'' +
                ", insertScript='" + insertScript + '\'' +
                ", testScript='" + testScript + '\'' +
                ", lastChangeDate=" + lastChangeDate +
                ", waveInfoScript='" + waveInfoScript + '\'' +
                ", waveDataScript='" + waveDataScript + '\'' +
                ", districtDownloadScript='" + districtDownloadScript + '\'' +
                ", loggerDownloadScript='" + loggerDownloadScript + '\'' +
                ", networkConnectionCoding=" + networkConnectionCoding +
                '}';
    }


    /**
     * Writes eleven keys, including lastChangeDate; the four derived script names are left out
     * because the constructor rebuilds them from the coding. Returns null instead of a partial
     * object if any put fails.
     */
    public JSONObject toJsonObject(){

        JSONObject jsonObject = new JSONObject();

        try {

            jsonObject.put(JSON_KEY_DEVICE_ID, deviceID);

            jsonObject.put(JSON_KEY_DEVICE_NAME, deviceName);
            jsonObject.put(JSON_KEY_HOST_IP, hostIP);
            jsonObject.put(JSON_KEY_HOST_NAME, hostName);
            jsonObject.put(JSON_KEY_HOST_PATH, hostPath);
            jsonObject.put(JSON_KEY_INSERT_SCRIPT, insertScript);
            jsonObject.put(JSON_KEY_LAST_CHANGE_DATE, lastChangeDate);
            jsonObject.put(JSON_KEY_SUPERUSER_ID, superUserID);
            jsonObject.put(JSON_KEY_USER_ID, userID);
            jsonObject.put(JSON_KEY_VALIDATE_SCRIPT, testScript);
            jsonObject.put(JSON_KEY_LAST_NETWORK_CONNECTION_CODING, networkConnectionCoding);
        } catch (JSONException e) {

            jsonObject = null;
        }

        return jsonObject;
    }


    /**
     * Picks the list layout by its first element: an integer there means version one, anything
     * else version zero. Lists that are null or shorter than six entries give null without
     * parsing.
     */
    public static WaterCloudAccount getWaterCloudAccountFromArrayList(String deviceName, ArrayList<String> inputList, int networkConnectionCoding){

        WaterCloudAccount retVal = null;

        if (inputList != null && inputList.size() >= 6){

            try {
                // Example: ["1", "dev7", "5", "9", "path", "host"] has integer first element "1",
                // so version one gives deviceID "dev7", superUserID 5 and userID 9.
                if (Utility.isInteger(inputList.get(0))){
                    retVal = getWaterCloudAccountVersionOne(deviceName, inputList, networkConnectionCoding);
                }
                else {
                    retVal = getWaterCloudAccountVersionZero(deviceName, inputList, networkConnectionCoding);
                }
            }
            catch (Exception e){

            }
        }

        return retVal;
    }



    /**
     * Layout: deviceID, superUserID, userID, insertScript, testScript, hostPath, hostName, hostIP
     * at indices 0 to 7. A non-numeric ID makes parseInt throw and the result null.
     */
    private static WaterCloudAccount getWaterCloudAccountVersionZero(String deviceName, ArrayList<String> inputList, int networkConnectionType){

        WaterCloudAccount retVal = null;

        try {

            // A list of six or seven entries passes the caller's size check but still returns null
            // here.
            if (inputList.size() >= 8){

                String deviceID = inputList.get(0);
                int superUserID = Integer.parseInt(inputList.get(1));
                int userID = Integer.parseInt(inputList.get(2));
                String insertScript = inputList.get(3);
                String testScript = inputList.get(4);
                String hostPath = inputList.get(5);
                String hostName = inputList.get(6);
                String hostIP = inputList.get(7);

                retVal = new WaterCloudAccount( superUserID,  userID,  deviceID,  deviceName,  hostName,  hostPath,  hostIP,  insertScript,  testScript, networkConnectionType);
            }
        }
        catch (Exception e){

        }

        return retVal;
    }



    /**
     * Layout: index 0 is only the integer marker, then deviceID, superUserID, userID, hostPath,
     * hostName at indices 1 to 5; entries after index 5 are ignored.
     */
    private static WaterCloudAccount getWaterCloudAccountVersionOne(String deviceName, ArrayList<String> inputList, int networkConnectionType){

        WaterCloudAccount retVal = null;

        try {

            if (inputList.size() >= 6){

                String deviceID = inputList.get(1);
                int superUserID = Integer.parseInt(inputList.get(2));
                int userID = Integer.parseInt(inputList.get(3));

                String hostPath = inputList.get(4);
                String hostName = inputList.get(5);
                // The host IP is fixed rather than read from the list, since this layout carries
                // none.
                String hostIP = "127.0.0.0";

                // The insert and test scripts are always the AES names here, while the wave and
                // download scripts still follow networkConnectionType in the constructor.
                String insertScript = DEFAULT_AES_INSERT_DATA_AZAOD_SCRIPT;
                String testScript = DEFAULT_AES_VALIDATE_CONNECTION_SCRIPT;

                retVal = new WaterCloudAccount( superUserID,  userID,  deviceID,  deviceName,  hostName,  hostPath,  hostIP,  insertScript,  testScript, networkConnectionType);
            }
        }
        catch (Exception e){

        }

        return retVal;
    }
}
