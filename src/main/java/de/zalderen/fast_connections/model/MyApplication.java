/*
 * Application subclass that publishes itself through a static reference in onCreate, so static
 * helpers can reach a Context without being passed one. The helpers manage four working folders.
 * The measurement and media folders live under internal app storage, are created with mkdir and
 * are cached in static fields. The email and image folders live under the external cache when
 * storage is mounted, otherwise under the internal cache. Clearing a folder deletes it recursively
 * and then looks it up again so it is recreated empty. The class also reads package and version
 * data, builds a colon-separated device identifier and opens the app's store listing.
 */
package de.zalderen.fast_connections.model;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.MediaDrm;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import androidx.multidex.MultiDexApplication;

import java.io.File;
import java.util.Arrays;
import java.util.UUID;

public class MyApplication extends MultiDexApplication {

    private static final String MEASUREMENT_FOLDER = "measurements";
    private static final String MEDIA_FOLDER = "media";
    private static final String EMAILS_FOLDER = "emails";
    private static final String IMAGE_FOLDER = "images";

    /**
     * Cached handles for the measurement and media folders. A getter trusts a cached handle only
     * while the directory still exists, and resets it to null when creation fails.
     */
    private static File measurementFolder = null;
    private static File mediaFolder = null;
    private static File emailFolder = null;
    private static File imageFolder = null;

    /**
     * Assigned in onCreate. Helpers that dereference it fail with NullPointerException if called
     * before then; getAppPackageName catches that and returns an empty string.
     */
    private static MyApplication instance = null;

    public static File getEmailFolder() {
        return getCacheFolder(emailFolder, EMAILS_FOLDER);
    }

    public static void clearEmailFolder() {
        clearCacheFolder(emailFolder, EMAILS_FOLDER);
    }

    public static File getImageFolder() {
        return getCacheFolder(imageFolder, IMAGE_FOLDER);
    }

    public static void clearImageFolder() {
        clearCacheFolder(imageFolder, IMAGE_FOLDER);
    }

    /**
     * Resolves <filesDir>/measurements. It returns the cached File while it exists; otherwise it
     * builds the path, creates the directory if absent and caches it. mkdir creates only the last
     * path level. A null result means creation failed, so callers must check for null.
     */
    public static File getMeasurementFolder() {
        if (measurementFolder != null && measurementFolder.exists()) {
            return measurementFolder;
        } else {
            String folderPathString = new ContextWrapper(instance).getFilesDir().getPath() + File.separator + MEASUREMENT_FOLDER;
            File temp = new File(folderPathString);
            if (!temp.exists()) {
                if (temp.mkdir()) {
                    measurementFolder = temp;
                    return temp;
                } else {
                    measurementFolder = null;
                    return null;
                }
            } else {
                measurementFolder = temp;
                return temp;
            }
        }
    }

    /**
     * Same lookup as getMeasurementFolder, for <filesDir>/media.
     */
    public static File getMediaFolder() {
        if (mediaFolder != null && mediaFolder.exists()) {
            return mediaFolder;
        } else {
            String folderPathString = new ContextWrapper(instance).getFilesDir().getPath() + File.separator + MEDIA_FOLDER;
            File temp = new File(folderPathString);
            if (!temp.exists()) {
                if (temp.mkdir()) {
                    mediaFolder = temp;
                    return temp;
                } else {
                    mediaFolder = null;
                    return null;
                }
            } else {
                mediaFolder = temp;
                return temp;
            }
        }
    }

    /**
     * deleteRecursive removes the folder itself along with its contents. The second
     * getMeasurementFolder call recreates the empty directory and refreshes the cached field; its
     * return value is not needed.
     */
    public static void clearMeasurementFolder() {
        File measurementFolder = getMeasurementFolder();
        if (measurementFolder != null) {
            deleteRecursive(measurementFolder);
            getMeasurementFolder();
        }
    }

    /**
     * Same delete-then-recreate sequence for the media folder.
     */
    public static void clearMediaFolder() {
        File mediaFolder = getMediaFolder();
        if (mediaFolder != null) {
            deleteRecursive(mediaFolder);
            getMediaFolder();
        }
    }

    /**
     * Deletes one file in the measurement folder by name. Returns true when the file was deleted
     * or never existed. Returns false when the path names a directory or File.delete fails, so
     * repeated calls for a file already gone still report success.
     */
    public static boolean deleteMeasurementFile(String fineName) {
        boolean returnCode = false;
        String filePathString = new ContextWrapper(instance).getFilesDir().getPath() + File.separator + MEASUREMENT_FOLDER + File.separator + fineName;
        File temp = new File(filePathString);
        if (temp.exists()) {
            if (temp.isFile()) {
                return temp.delete();
            }
        } else {
            returnCode = true;
        }

        return returnCode;
    }

    /**
     * Same contract as deleteMeasurementFile, applied to the media folder.
     */
    public static boolean deleteMediaFile(String fineName) {
        boolean returnCode = false;
        String filePathString = new ContextWrapper(instance).getFilesDir().getPath() + File.separator + MEDIA_FOLDER + File.separator + fineName;
        File temp = new File(filePathString);
        if (temp.exists()) {
            if (temp.isFile()) {
                return temp.delete();
            }
        } else {
            returnCode = true;
        }
        return returnCode;
    }

    public static String getAppPackageName() {
        try {
            return instance.getApplicationContext().getPackageName();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Lookup failures from getPackageInfo propagate to the caller.
     */
    public static int getAppVersionCode() throws Exception {
        PackageManager manager = instance.getPackageManager();
        PackageInfo packageInfo = manager.getPackageInfo(instance.getPackageName(), 0);
        // The codename check also routes P preview builds, whose SDK_INT is still below 28, to
        // getLongVersionCode. The cast to int keeps only its low 32 bits; older releases read the
        // int versionCode field.
        if (Build.VERSION.SDK_INT >= 28 || "P".equals(Build.VERSION.CODENAME)) {
            return (int) packageInfo.getLongVersionCode();
        } else {
            return packageInfo.versionCode;
        }
    }

    public static String getAppVersionName() throws Exception {
        PackageManager manager = instance.getPackageManager();
        PackageInfo info = manager.getPackageInfo(instance.getPackageName(), 0);
        return info.versionName;
    }

    /**
     * Builds a colon-separated identifier shaped like a MAC address. From API 18 it first asks
     * MediaDrm for its unique device ID and turns the last 12 bytes into digits. If that step
     * yields nothing, or on older releases, it falls back to the secure Android ID, and if that is
     * empty, to digits derived from Build field lengths.
     */
    public static String getDeviceID() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            String macAddress = "";
            byte[] deviceId = null;
            try {
                // The DRM scheme is selected by this fixed UUID. Any failure here, including an
                // unsupported scheme, is swallowed and leaves deviceId null, which selects the
                // Android ID fallback.
                UUID uuid = new UUID(-1301668207276963122L, -6645017420763422227L);
                MediaDrm md = new MediaDrm(uuid);
                byte[] propertyBytes;
                try {
                    propertyBytes = md.getPropertyByteArray(MediaDrm.PROPERTY_DEVICE_UNIQUE_ID);
                } finally {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        md.close();
                    } else {
                        md.release();
                    }
                }
                // only the last 12 bytes of a long enough unique id are used
                if (propertyBytes.length > 12) {
                    deviceId = Arrays.copyOfRange(propertyBytes, propertyBytes.length - 12, propertyBytes.length);
                }
            } catch (Exception exc) {
            }
            if (deviceId != null) {
                for (int index = 0; index < deviceId.length; index++) {
                    // Maps each byte to an ASCII digit. Java's % keeps the sign, so abs turns -123
                    // % 10 = -3 into 3, and adding 48 gives '3'.
                    deviceId[index] = (byte) ((Math.abs(deviceId[index] % 10)) + 48);
                }
                macAddress = new String(deviceId);
                // Every offset uses the 12-character length from before any insertion, and
                // inserting from the highest index down keeps the lower offsets valid. So
                // "123456789012" becomes "12:34:56:78:90:12", already 17 characters, and the trim
                // below leaves it unchanged.
                macAddress = (new StringBuilder(macAddress)).insert(macAddress.length() - 2, ":").insert(macAddress.length() - 4, ":").insert(macAddress.length() - 6, ":").insert(macAddress.length() - 8, ":").insert(macAddress.length() - 10, ":").toString();
                if (macAddress.length() > 17) {
                    macAddress = macAddress.substring(macAddress.length() - 17);
                }
                return macAddress;
            } else {
                macAddress = Settings.Secure.getString(instance.getContentResolver(), Settings.Secure.ANDROID_ID);
                if (macAddress == null || macAddress.trim().equals("")) {
                    // Each digit is a Build field length modulo 10; lengths 7, 6, 9, 5, 7, 8 and 6
                    // give "FA:07:06:09:57:86", 17 characters.
                    macAddress = "FA:0";
                    macAddress += Build.BOARD.length() % 10;
                    macAddress += ":0";
                    macAddress += Build.BRAND.length() % 10;
                    macAddress += ":0";
                    macAddress += Build.CPU_ABI.length() % 10;
                    macAddress += ":";
                    macAddress += Build.DEVICE.length() % 10;
                    macAddress += Build.MANUFACTURER.length() % 10;
                    macAddress += ":";
                    macAddress += Build.MODEL.length() % 10;
                    macAddress += Build.PRODUCT.length() % 10;
                    return macAddress;
                } else {
                    // Same colon insertion. A 16-character ID such as "abcdef0123456789" becomes
                    // "abcdef:01:23:45:67:89", and the trim keeps its last 17 characters,
                    // "ef:01:23:45:67:89".
                    macAddress = (new StringBuilder(macAddress)).insert(macAddress.length() - 2, ":").insert(macAddress.length() - 4, ":").insert(macAddress.length() - 6, ":").insert(macAddress.length() - 8, ":").insert(macAddress.length() - 10, ":").toString();
                    if (macAddress.length() > 17) {
                        return macAddress.substring(macAddress.length() - 17);
                    }
                    return macAddress;
                }
            }
        } else {
            // Below API 18 the MediaDrm step is skipped and the Android ID path above is repeated
            // unchanged.
            String macAddress = Settings.Secure.getString(instance.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (macAddress == null || macAddress.trim().equals("")) {
                macAddress = "FA:0";
                macAddress += Build.BOARD.length() % 10;
                macAddress += ":0";
                macAddress += Build.BRAND.length() % 10;
                macAddress += ":0";
                macAddress += Build.CPU_ABI.length() % 10;
                macAddress += ":";
                macAddress += Build.DEVICE.length() % 10;
                macAddress += Build.MANUFACTURER.length() % 10;
                macAddress += ":";
                macAddress += Build.MODEL.length() % 10;
                macAddress += Build.PRODUCT.length() % 10;
                return macAddress;
            } else {
                macAddress = (new StringBuilder(macAddress)).insert(macAddress.length() - 2, ":").insert(macAddress.length() - 4, ":").insert(macAddress.length() - 6, ":").insert(macAddress.length() - 8, ":").insert(macAddress.length() - 10, ":").toString();
                if (macAddress.length() > 17) {
                    return macAddress.substring(macAddress.length() - 17);
                }
                return macAddress;
            }
        }
    }

    /**
     * Opens the listing through the store app's URI scheme. Only if no activity handles that does
     * it retry with the web listing, and any failure of the retry is swallowed.
     */
    public static void openPlayStoreForApp(final Context context) {
        final String appPackageName = context.getPackageName();
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
            } catch (Exception e) {

            }
        }
    }

    /**
     * Depth-first delete: children go before their directory, because File.delete only removes an
     * empty directory. Individual delete results are not checked.
     */
    private static void deleteRecursive(File fileOrDirectory) {

        if (fileOrDirectory.isDirectory()) {
            for (File child : fileOrDirectory.listFiles()) {
                deleteRecursive(child);
            }
        }

        fileOrDirectory.delete();
    }

    /**
     * Returns buffer while it exists. Otherwise it prefers <externalCacheDir>/<folderName> when
     * external storage is mounted and that directory is available, else <cacheDir>/<folderName>.
     * mkdirs also creates missing parents, and null means creation failed.
     */
    private static File getCacheFolder(File buffer, String folderName) {
        if (buffer != null && buffer.exists()) {
            return buffer;
        } else {
            String folderPathString = new ContextWrapper(instance).getCacheDir().getPath()
                    + File.separator
                    + folderName;
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                File externalCacheDir = new ContextWrapper(instance).getExternalCacheDir();
                if (externalCacheDir != null) {
                    folderPathString = externalCacheDir.getPath()
                            + File.separator
                            + folderName;
                }
            }
            File temp = new File(folderPathString);
            if (!temp.exists()) {
                if (temp.mkdirs()) {
                    return temp;
                } else {
                    return null;
                }
            } else {
                return temp;
            }
        }
    }

    /**
     * Deletes the resolved cache folder and resolves it again, which recreates it empty in
     * whichever location is current at that moment.
     */
    private static void clearCacheFolder(File source, String folderName) {
        File cacheFolder = getCacheFolder(source, folderName);
        if (cacheFolder != null) {
            deleteRecursive(cacheFolder);
            getCacheFolder(source, folderName);
        }
    }

    /**
     * instance is assigned before super.onCreate so the static helpers work as early in the
     * lifecycle as possible.
     */
    @Override
    public void onCreate() {
        instance = this;
        super.onCreate();
    }
}
