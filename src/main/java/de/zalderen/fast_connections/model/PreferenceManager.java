/*
 * Holds app settings for one process through a lazily created singleton that wraps the
 * SharedPreferences file named in initPreferenceManager. It offers set, get and clear methods per
 * key. The persisted methods check that prefs and editor exist, so before initialization setters
 * and clear methods return false and getters return their defaults. After initialization each
 * write is flushed by a synchronous commit, whose result is returned. Screen density and device
 * memory live only in static fields and are lost when the process ends, while the cloud account is
 * stored as JSON passed through Rc4 and Base64.
 */
package de.zalderen.fast_connections.model;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.util.DisplayMetrics;

import de.zalderen.fast_connections.model.crypto.Rc4;

import org.json.JSONObject;

public class PreferenceManager {

    public static final String PROGRAMM_NAME_HS_LOG = "de.zalderen.hslog";
    public static final String PROGRAMM_NAME_AZA_OAD = "de.zalderen.aza_oad";
    public static final String PROGRAMM_NAME_WATERNET = "de.zalderen.az_net";
    public static final String PROGRAMM_NAME_DRULO = "de.zalderen.drulo";
    public static final String PROGRAMM_NAME_SMART_SENSOR_GATEWAY = "de.zalderen.smartsensorgateway";

    /**
     * Returned by getLeakStateDays when no value is stored or before initialization.
     */
    public static final int NO_DAYS_FOR_LEAK_STATE_SET = -1;
    public static final int CORRELATION_VIEW_MODE_MULTIPLE = 0;
    public static final int CORRELATION_VIEW_MODE_SINGLE = 1;
    /**
     * Font sizes returned by getFontSizeDependsOnDensityDpi; TEXT_SIZE_MDPI also serves as the
     * getSystemDensityDpi fallback.
     */
    public static final int TEXT_SIZE_LDPI = 13;
    public static final int TEXT_SIZE_MDPI = 18;
    public static final int TEXT_SIZE_HDPI = 20;
    public static final int TEXT_SIZE_XHDPI = 24;
    /**
     * Preference keys are the names under which values are stored, so changing a key string
     * orphans values already saved.
     */
    public static final String USED_DAYS_FOR_LEAK_STATE = "USED_DAYS_FOR_LEAK_STATE";
    public static final String RECEIVING_NEW_UNKNOWN_LOGGER = "RECEIVING_NEW_UNKNOWN_LOGGER";
    public static final String LAST_CHANGED_LOGGER_SERIALNUMBER = "LAST_CHANGED_LOGGER_SERIALNUMBER";
    public static final String CORRELATION_VIEW_MODE = "CORRELATION_VIEW_MODE";
    public static final String RADIO_SETTINGS_TRANSMISSION_POWER = "RADIO_SETTINGS_TRANSMISSION_POWER";
    public static final String ACTIVE_BLETOOTH_DEVICE = "ACTIVE_BLETOOTH_DEVICE";
    public static final String LOGGER_RECIVE_PIP = "LOGGER_RECIVE_PIP";
    public static final String LONG_TABEL_HEADER_VERSION = "LONG_TABEL_HEADER_VERSION";
    public static final String LOGGER_SENDING_OFF_TIME = "LOGGER_SENDING_OFF_TIME";
    public static final String EXPORT_EMAIL_ADDRESS = "EXPORT_EMAIL_ADDRESS";
    public static final String WATER_CLOUD_ACCOUNT = "WATER_CLOUD_ACCOUNT";
    public static final String SHOW_LOGGER_NUMBER_CHANGING_ID_MENU_ITEM = "SHOW_LOGGER_NUMBER_CHANGING_ID_MENU_ITEM";
    /**
     * Only the length of an address is compared with this value in setActiveBluetoothDevice.
     */
    public static final int BLUETOOTH_DEVICE_ADDRESS_LENGTH = 17;
    private static PreferenceManager instance = null;
    /**
     * In-memory values shared by all callers. Zero means not yet set, and nothing writes them to
     * preferences.
     */
    private static int systemDensityDpi = 0;
    private static long totalDeviceMemory = 0;
    private static float systemDensity = 0f;
    /**
     * Both are null until initPreferenceManager runs. One editor is reused for every write, and
     * each write commits immediately.
     */
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    /**
     * Creates the single instance on first call; its preferences stay unavailable until
     * initPreferenceManager is called on it.
     */
    public static PreferenceManager getInstance() {
        if (null == instance) {
            instance = new PreferenceManager();
        }
        return instance;
    }

    /**
     * Opens the private preferences file named by preferences_key through the given Activity. Any
     * previously opened file and editor are replaced, so all later calls switch to the new file.
     */
    public void initPreferenceManager(Activity owner, String preferences_key) {
        this.prefs = owner.getSharedPreferences(preferences_key, Context.MODE_PRIVATE);
        this.editor = prefs.edit();
    }

    /**
     * Accepts exactly 17 characters; the content is not checked. Returns false for null or other
     * lengths, before initialization, or when commit fails.
     */
    public synchronized boolean setActiveBluetoothDevice(String address) {
        if (address != null && address.length() == BLUETOOTH_DEVICE_ADDRESS_LENGTH && this.prefs != null && this.editor != null) {
            this.editor.putString(ACTIVE_BLETOOTH_DEVICE, address);
            return this.editor.commit();
        } else {
            return false;
        }
    }

    /**
     * An empty string means nothing is stored or the manager is not initialized.
     */
    public synchronized String getActiveBluetoothDevice() {
        if (this.prefs != null && this.editor != null) {
            return this.prefs.getString(ACTIVE_BLETOOTH_DEVICE, "");
        } else {
            return "";
        }
    }

    public synchronized boolean clearActiveBluetoothDevice() {
        if (this.prefs != null && this.editor != null) {
            return this.editor.remove(ACTIVE_BLETOOTH_DEVICE).commit();
        } else {
            return false;
        }
    }

    /**
     * Blank or whitespace-only addresses are rejected, but an accepted address is stored
     * untrimmed.
     */
    public synchronized boolean setLastExportEmailAddress(String address) {
        if (address != null && address.trim().length() != 0 && this.prefs != null && this.editor != null) {
            this.editor.putString(EXPORT_EMAIL_ADDRESS, address);
            return this.editor.commit();
        } else {
            return false;
        }
    }

    public synchronized String getLastExportEmailAddress() {
        if (this.prefs != null && this.editor != null) {
            return this.prefs.getString(EXPORT_EMAIL_ADDRESS, "");
        } else {
            return "";
        }
    }

    public synchronized boolean clearLastExportEmailAddress() {
        if (this.prefs != null && this.editor != null) {
            return this.editor.remove(EXPORT_EMAIL_ADDRESS).commit();
        } else {
            return false;
        }
    }

    /**
     * Stored only in memory; a value of zero or less makes getSystemDensityDpi fall back.
     */
    public synchronized void setSystemDensityDpi(int density) {
        systemDensityDpi = density;
    }

    /**
     * Returns 18, the TEXT_SIZE_MDPI value, when nothing positive was set; otherwise it returns
     * the stored dpi.
     */
    public synchronized int getSystemDensityDpi() {
        if (systemDensityDpi <= 0) {
            return TEXT_SIZE_MDPI;
        } else {
            return systemDensityDpi;
        }
    }

    /**
     * Matches exact densities only: 160 dpi gives 18, 240 gives 20 and 320 gives 24. Any other
     * value, including an unset 0 or 480, gives 13.
     */
    public synchronized int getFontSizeDependsOnDensityDpi() {
        switch (systemDensityDpi) {
            case DisplayMetrics.DENSITY_MEDIUM:
                return TEXT_SIZE_MDPI;
            case DisplayMetrics.DENSITY_HIGH:
                return TEXT_SIZE_HDPI;
            case DisplayMetrics.DENSITY_XHIGH:
                return TEXT_SIZE_XHDPI;
            default:
                return TEXT_SIZE_LDPI;
        }
    }

    /**
     * Serialises the account to JSON and passes the text through Rc4.getEncodedString. The result
     * is converted to bytes with the platform default charset and stored as Base64 text. Returns
     * false for a null account, a null JSON object, missing initialization or a failed commit;
     * exceptions from this chain are not caught here.
     */
    public synchronized boolean setWaterCloudAccount(WaterCloudAccount account) {
        if (account != null && this.prefs != null && this.editor != null) {
            JSONObject json = account.toJsonObject();
            if (json != null) {
                String encoded = Base64.encodeToString(Rc4.getEncodedString(json.toString()).getBytes(), Base64.DEFAULT);
                this.editor.putString(WATER_CLOUD_ACCOUNT, encoded);
                return this.editor.commit();
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Reverses setWaterCloudAccount: Base64 decode, Rc4.getDecodedString, then JSON parsing.
     * Returns null when nothing is stored, before initialization, or when any step throws, so a
     * corrupted entry reads as no account.
     */
    public synchronized WaterCloudAccount getWaterCloudAccount() {
        if (this.prefs != null && this.editor != null) {
            try {
                String readString = this.prefs.getString(WATER_CLOUD_ACCOUNT, "");
                if (!readString.equals("")) {
                    byte[] decodedBytes = Base64.decode(readString.getBytes(), Base64.DEFAULT);
                    String resultString = Rc4.getDecodedString(new String(decodedBytes));
                    // drop a short prefix terminated by '|' in front of the JSON data
                    if (resultString.contains("|")) {
                        int charIndex = resultString.indexOf("|");
                        // A '|' counts only at index 0 to 9 and only if it is not the last
                        // character. "ab|{...}" has it at 2, so substring(3) leaves "{...}"; a
                        // later '|' leaves the string as it is for the JSON parser.
                        if (charIndex > -1 && charIndex < 10) {
                            charIndex++;
                            if (charIndex < resultString.length()) {
                                resultString = resultString.substring(charIndex);
                            }
                        }
                    }
                    return WaterCloudAccount.getWaterCloudAccountFromJSON(new JSONObject(resultString));
                } else {
                    return null;
                }
            } catch (Exception exc) {
                return null;
            }
        } else {
            return null;
        }
    }

    public synchronized boolean clearWaterCloudAccount() {
        if (this.prefs != null && this.editor != null) {
            return this.editor.remove(WATER_CLOUD_ACCOUNT).commit();
        } else {
            return false;
        }
    }

    public synchronized boolean setLoggerRecivePipEnabled(boolean pip) {
        if (this.prefs != null && this.editor != null) {
            this.editor.putBoolean(LOGGER_RECIVE_PIP, pip);
            return this.editor.commit();
        } else {
            return false;
        }
    }

    /**
     * Both an unset value and an uninitialized manager read as enabled.
     */
    public synchronized boolean isLoggerRecivePipEnabled() {
        if (this.prefs != null && this.editor != null) {
            return this.prefs.getBoolean(LOGGER_RECIVE_PIP, true);
        } else {
            return true;
        }
    }

    public synchronized boolean clearLoggerRecivePip() {
        if (this.prefs != null && this.editor != null) {
            return this.editor.remove(LOGGER_RECIVE_PIP).commit();
        } else {
            return false;
        }
    }

    public synchronized boolean setLongTableHeaderVersion(boolean value) {
        if (this.prefs != null && this.editor != null) {
            this.editor.putBoolean(LONG_TABEL_HEADER_VERSION, value);
            return this.editor.commit();
        } else {
            return false;
        }
    }

    /**
     * Also defaults to true when unset or before initialization.
     */
    public synchronized boolean isLongTableHeaderVersion() {
        if (this.prefs != null && this.editor != null) {
            return this.prefs.getBoolean(LONG_TABEL_HEADER_VERSION, true);
        } else {
            return true;
        }
    }

    public synchronized boolean clearLongTableHeaderVersion() {
        if (this.prefs != null && this.editor != null) {
            return this.editor.remove(LONG_TABEL_HEADER_VERSION).commit();
        } else {
            return false;
        }
    }

    /**
     * Stores the text exactly as given; null or blank strings are rejected.
     */
    public synchronized boolean setLastLoggerSendingOffTime(String remainingTimeOfBlockageInMinutes) {
        if (remainingTimeOfBlockageInMinutes != null && remainingTimeOfBlockageInMinutes.trim().length() != 0 && this.prefs != null && this.editor != null) {
            this.editor.putString(LOGGER_SENDING_OFF_TIME, remainingTimeOfBlockageInMinutes);
            return this.editor.commit();
        } else {
            return false;
        }
    }

    public synchronized String getLastLoggerSendingOffTime() {
        if (this.prefs != null && this.editor != null) {
            return this.prefs.getString(LOGGER_SENDING_OFF_TIME, "");
        } else {
            return "";
        }
    }

    public synchronized boolean clearLastLoggerSendingOffTime() {
        if (this.prefs != null && this.editor != null) {
            return this.editor.remove(LOGGER_SENDING_OFF_TIME).commit();
        } else {
            return false;
        }
    }

    /**
     * Any int is stored, including NO_DAYS_FOR_LEAK_STATE_SET, which then reads back the same as
     * having no value.
     */
    public synchronized boolean setLeakStateDays(int days) {
        if (this.prefs != null && this.editor != null) {
            this.editor.putInt(USED_DAYS_FOR_LEAK_STATE, days);
            return this.editor.commit();
        } else {
            return false;
        }
    }

    public synchronized int getLeakStateDays() {
        if (this.prefs != null && this.editor != null) {
            return this.prefs.getInt(USED_DAYS_FOR_LEAK_STATE, NO_DAYS_FOR_LEAK_STATE_SET);
        } else {
            return NO_DAYS_FOR_LEAK_STATE_SET;
        }
    }

    public synchronized boolean clearLeakStateDays() {
        if (this.prefs != null && this.editor != null) {
            return this.editor.remove(USED_DAYS_FOR_LEAK_STATE).commit();
        } else {
            return false;
        }
    }

    public synchronized boolean setReceivingLockForNewLoggerEnabled(boolean locked) {
        if (this.prefs != null && this.editor != null) {
            this.editor.putBoolean(RECEIVING_NEW_UNKNOWN_LOGGER, locked);
            return this.editor.commit();
        } else {
            return false;
        }
    }

    /**
     * Defaults to true, so after clearReceivingLockForNewLoggerEnabled the lock reads as on again.
     */
    public synchronized boolean isReceivingLockForNewLoggerEnabled() {
        if (this.prefs != null && this.editor != null) {
            return this.prefs.getBoolean(RECEIVING_NEW_UNKNOWN_LOGGER, true);
        } else {
            return true;
        }
    }

    public synchronized boolean clearReceivingLockForNewLoggerEnabled() {
        if (this.prefs != null && this.editor != null) {
            return this.editor.remove(RECEIVING_NEW_UNKNOWN_LOGGER).commit();
        } else {
            return false;
        }
    }

    /**
     * In-memory only, like the density dpi and memory values.
     */
    public synchronized void setSystemDensity(float systemDensity) {
        PreferenceManager.systemDensity = systemDensity;
    }

    public synchronized float getSystemDensity() {
        return PreferenceManager.systemDensity;
    }

    public synchronized long getTotalDeviceMemory() {
        return totalDeviceMemory;
    }

    public synchronized void setTotalDeviceMemory(long deviceMemory) {
        totalDeviceMemory = deviceMemory;
    }

    public synchronized boolean setRadioTransmissionPower(int radioTransmissionPower) {
        if (this.prefs != null && this.editor != null) {
            this.editor.putInt(RADIO_SETTINGS_TRANSMISSION_POWER, radioTransmissionPower);
            return this.editor.commit();
        } else {
            return false;
        }
    }

    /**
     * Defaults to 3 when unset or before initialization.
     */
    public synchronized int getRadioTransmissionPower() {
        if (this.prefs != null && this.editor != null) {
            return this.prefs.getInt(RADIO_SETTINGS_TRANSMISSION_POWER, 3);
        } else {
            return 3;
        }
    }

    public synchronized boolean setCorrelationViewMode(int mode) {
        if (this.prefs != null && this.editor != null) {
            this.editor.putInt(CORRELATION_VIEW_MODE, mode);
            return this.editor.commit();
        } else {
            return false;
        }
    }

    /**
     * Defaults to CORRELATION_VIEW_MODE_MULTIPLE. A stored value is returned as is, even if it is
     * neither mode constant.
     */
    public synchronized int getCorrelationViewMode() {
        if (this.prefs != null && this.editor != null) {
            return this.prefs.getInt(CORRELATION_VIEW_MODE, CORRELATION_VIEW_MODE_MULTIPLE);
        } else {
            return CORRELATION_VIEW_MODE_MULTIPLE;
        }
    }

    public synchronized boolean setLoggerNumberChangingIdEnabled(boolean enabled) {
        if (this.prefs != null && this.editor != null) {
            this.editor.putBoolean(SHOW_LOGGER_NUMBER_CHANGING_ID_MENU_ITEM, enabled);
            return this.editor.commit();
        } else {
            return false;
        }
    }

    /**
     * Off by default, unlike the other three boolean settings in this class, which default to
     * true.
     */
    public synchronized boolean isLoggerNumberChangingIdEnabled() {
        if (this.prefs != null && this.editor != null) {
            return this.prefs.getBoolean(SHOW_LOGGER_NUMBER_CHANGING_ID_MENU_ITEM, false);
        } else {
            return false;
        }
    }

    /**
     * Generic writer into the same preferences file. A key equal to one of the named keys
     * overwrites that setting; for example, putInt(USED_DAYS_FOR_LEAK_STATE, 7) acts like
     * setLeakStateDays(7). Null or empty keys return false.
     */
    public synchronized boolean putInt(String key, int value) {
        if (this.prefs != null && this.editor != null && key != null && key.length() > 0) {
            this.editor.putInt(key, value);
            return this.editor.commit();
        } else {
            return  false;
        }
    }

    /**
     * Returns defaultValue for a null or empty key or before initialization. Like
     * SharedPreferences.getInt, it throws ClassCastException if the key holds a value that is not
     * an int.
     */
    public synchronized int getInt(String key, int defaultValue) {
        if (this.prefs != null && this.editor != null && key != null && key.length() > 0) {
            return this.prefs.getInt(key, defaultValue);
        } else {
            return defaultValue;
        }
    }

}
