package de.zalderen.fast_connections.model;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Wraps runtime permission requests and hardware feature checks for one activity. Below API 23
 * every check and request here reports success without asking the user.
 */
public class ProgramPermission {
    /**
     * Each request code is distinct so the activity's onRequestPermissionsResult can tell which
     * request a result belongs to.
     */
    public static final int PERMS_REQUEST_CODE_STORAGE = 200;
    public static final int PERMS_REQUEST_CODE_CAMERA = 220;
    public static final int PERMS_REQUEST_CODE_READ_CONTACTS = 230;
    public static final int PERMS_REQUEST_CODE_LOCATION = 240;

    private Activity activity;

    private boolean bluetoothSupported;
    private boolean cameraSupported;
    private boolean locationSupported;
    private boolean ethernetSupported;
    private boolean wifiSupported;

    /**
     * Feature flags are read once here and stay fixed for the life of this object.
     */
    public ProgramPermission(Activity currentContext){

        activity = currentContext;

        PackageManager packageManager = currentContext.getPackageManager();

        readSystemSettings(packageManager);
    }


    private boolean isRightAndroidVersion(){

        // True from Android 6.0 (API 23), the first level with runtime permissions.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }


    private void readSystemSettings(PackageManager packageManager){

        // With a null PackageManager every flag keeps its default of false.
        if (packageManager != null){

            bluetoothSupported = packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH);

            // FEATURE_CAMERA_ANY exists only from API 17; older devices are checked for
            // FEATURE_CAMERA instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                cameraSupported = packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
            } else {
                cameraSupported = packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA);
            }

            locationSupported = packageManager.hasSystemFeature(PackageManager.FEATURE_LOCATION);

            // FEATURE_ETHERNET exists only from API 24, so below that ethernetSupported stays
            // false.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                ethernetSupported = packageManager.hasSystemFeature(PackageManager.FEATURE_ETHERNET);
            }

            wifiSupported = packageManager.hasSystemFeature(PackageManager.FEATURE_WIFI);
        }
    }


    /**
     * Hier wird erst nur geschaut, ob der User die Berechtigung erteilen muss oder schon erteilt hat.
     * Wenn dieser mindestens einmal dem Programm die Berechtigung entzogen hat, so kann der User diese
     * nur mit den Programmeinstellungen erteilen.
     *
     * Bsp.:
     * Der User hat die Berechtigung erteilt und verwendet das Programm.
     * Geht in die Programmeinstellungen und widerruft die Berechtigung auf Storage.
     * Kann diese nur über die Programmeinstellungen wieder erteilen
     *
     * @return boolean - true    --> Berechtigung wurde angefragt bzw. wird nicht benötigt
     *               false   --> Berechtigung wurde bereits abgelehnt
     */
    public boolean requestStoragePermissions(){

        boolean retVal = true;

        if (isRightAndroidVersion()) {

            String[] perms = {
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
            };

            // A rationale flag on either permission means the user has denied before. No request
            // is issued then, and false is returned so the caller can explain or open the
            // settings.
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) ||
                    ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_EXTERNAL_STORAGE)){
                retVal = false;
            }
            else {
                // The request is asynchronous. True means only that the request was issued; the
                // outcome arrives in onRequestPermissionsResult with PERMS_REQUEST_CODE_STORAGE.
                ActivityCompat.requestPermissions(activity, perms, PERMS_REQUEST_CODE_STORAGE);
                retVal = true;
            }
        }

        return retVal;
    }


    /**
     * Hier wird erst nur geschaut, ob der User die Berechtigung erteilen muss oder schon erteilt hat.
     * Wenn dieser mindestens einmal dem Programm die Berechtigung entzogen hat, so kann der User diese
     * nur mit den Programmeinstellungen erteilen.
     *
     * Bsp.:
     * Der User hat die Berechtigung erteilt und verwendet das Programm.
     * Geht in die Programmeinstellungen und widerruft die Berechtigung auf die Kamera.
     * Kann diese nur über die Programmeinstellungen wieder erteilen
     *
     * @return boolean - true    --> Berechtigung wurde angefragt bzw. wird nicht benötigt
     *               false   --> Berechtigung wurde bereits abgelehnt
     */

    public boolean requestCameraPermissions(){

        boolean retVal = true;

        if (isRightAndroidVersion()) {

            String[] perms = {Manifest.permission.CAMERA};

            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA)){
                retVal = false;
            }
            else {
                ActivityCompat.requestPermissions(activity, perms, PERMS_REQUEST_CODE_CAMERA);
            }
        }

        return retVal;
        }

    /**
     * Same pattern as the camera request: false if READ_CONTACTS was denied before, otherwise a
     * request with PERMS_REQUEST_CODE_READ_CONTACTS and true.
     */
    public boolean requestReadContactsPermissions(){

        boolean retVal = true;

        if (isRightAndroidVersion()) {

            String[] perms = {Manifest.permission.READ_CONTACTS};

            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_CONTACTS)){
                retVal = false;
            }
            else {
                ActivityCompat.requestPermissions(activity, perms, PERMS_REQUEST_CODE_READ_CONTACTS);
            }
        }

        return retVal;
    }


    /**
     * Hier wird erst nur geschaut, ob der User die Berechtigung erteilen muss oder schon erteilt hat.
     * Wenn dieser mindestens einmal dem Programm die Berechtigung entzogen hat, so kann der User diese
     * nur mit den Programmeinstellungen erteilen.
     *
     * Bsp.:
     * Der User hat die Berechtigung erteilt und verwendet das Programm.
     * Geht in die Programmeinstellungen und widerruft die Berechtigung auf den Standort.
     * Kann diese nur über die Programmeinstellungen wieder erteilen
     *
     * @return boolean - true    --> Berechtigung wurde angefragt bzw. wird nicht benötigt
     *               false   --> Berechtigung wurde bereits abgelehnt
     */
    public boolean requestLocationPermissions(){

        boolean retVal = true;

        if (isRightAndroidVersion()) {

            String[] perms = {
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
            };

            // A rationale flag on either location permission skips the request and returns false.
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity,Manifest.permission.ACCESS_FINE_LOCATION) ||
                    ActivityCompat.shouldShowRequestPermissionRationale(activity,Manifest.permission.ACCESS_COARSE_LOCATION)){
                retVal = false;
            }
            else {
                ActivityCompat.requestPermissions(activity, perms, PERMS_REQUEST_CODE_LOCATION);
            }
        }

        return retVal;
    }


    public boolean isBluetoothSupported(){

        return bluetoothSupported;
    }

    public boolean isCameraSupported(){

        return cameraSupported;
    }

    public boolean isEthernetSupported(){

        return ethernetSupported;
    }

    public boolean isLocationSupported(){

        return locationSupported;
    }

    public boolean isWifiSupported(){

        return wifiSupported;
    }

    /**
     * Below API 23 this always returns true.
     */
    public boolean hasReadContactPermission(){

        boolean retVal = true;

        if (isRightAndroidVersion()){

            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                retVal = false;
            }
        }

        return retVal;
    }


    /**
     * Wenn die Permission erst einmal zugewiesen wurde, dann stellt das OS automatisch
     * alle Permissions dieser Klasse zur Verfügung.
     *
     * @return boolean - true --> alle Permission stehen zu Verfügung
     */
    public boolean hasStoragePermission(){

        boolean retVal = true;

        if (isRightAndroidVersion()){

            // Only WRITE_EXTERNAL_STORAGE is checked, although requestStoragePermissions asks for
            // both storage permissions.
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                retVal = false;
            }
        }

        return retVal;
    }


    /**
     * Wenn die Permission erst einmal zugewiesen wurde, dann stellt das OS automatisch
     * alle Permissions dieser Klasse zur Verfügung.
     *
     * @return boolean - true --> alle Permission stehen zu Verfügung
     */
    public boolean hasCameraPermission(){

        boolean retVal = true;

        if (isRightAndroidVersion()) {

            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                retVal = false;
            }
        }

        return retVal;
        }


    /**
     * Wenn die Permission erst einmal zugewiesen wurde, dann stellt das OS automatisch
     * alle Permissions dieser Klasse zur Verfügung.
     *
     * @return boolean - true --> alle Permission stehen zu Verfügung
     */
    public boolean hasLocationPermission(){

        boolean retVal = true;

        if (isRightAndroidVersion()) {

            // Only ACCESS_FINE_LOCATION is checked, so a grant of coarse location alone counts as
            // missing.
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                retVal = false;
            }
        }

        return retVal;
    }


    /**
     * Öffnet Programmeinstellungen bei Ablehnung der Permissions
     */
    public void openApplicationSettings(){

        // Below API 23 this does nothing.
        if (isRightAndroidVersion()) {

            // Any failure to start the settings screen, such as no activity handling the action,
            // is swallowed and nothing opens.
            try {
                Intent i = new Intent();
                i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The package URI selects this app's own details page in the system settings.
                i.setData(Uri.fromParts("package", activity.getPackageName(), null));
                activity.startActivity(i);
            } catch (Exception e) {
            }
        }
    }
}
