/*
 * Drives the firmware update of one service-master device over Bluetooth, as a specialisation of
 * the abstract update activity. onCreate reads a system-info int array from the launching intent
 * and closes the screen if it is missing. Otherwise it hides the views that do not apply, adds one
 * device entry and fills the firmware list from the database. Starting an update first checks the
 * package's hardware and software ranges against that entry, then transfers the data and asks the
 * user before flashing. onServiceMasterUpdateFinished then restarts the Bluetooth link in the
 * background and compares the firmware version the device reports with the expected one. The
 * device entry at adapter position 0 is the shared state that these steps read and update.
 */
package de.zalderen.aza_oad.view.activitys;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import de.zalderen.artprogressdialog.view.dialog.SweetAlertDialog;
import de.zalderen.artprogressdialog.view.dialog.SweetAlertDialogFactory;
import de.zalderen.aza_oad.R;
import de.zalderen.aza_oad.model.db.DbFirmwareUtility;
import de.zalderen.fast_connections.model.Exceptions.DetailExceptionMessage;
import de.zalderen.fast_connections.model.Exceptions.ExceptionWrapper;
import de.zalderen.fast_connections.model.PreferenceManager;
import de.zalderen.fast_connections.model.Utility;
import de.zalderen.fast_connections.model.bluetooth.BluetoothConnection;
import de.zalderen.fast_connections.model.firmware.FullFirmwareUpdate;
import de.zalderen.fast_connections.model.firmware.UpdateDeviceServiceMaster;
import de.zalderen.fast_connections.model.ioDevices.sm.ServiceMasterConnection;

import java.util.Collections;

public class ServiceMasterUpdateActivity  extends AbstractUpdateActivity {

    /**
     * Intent extra key for the int array of service-master system info; onCreate finishes the
     * activity when the array is absent.
     */
    public static final String SERVICE_MASTER_SYSTEM_INFO = "SERVICE_MASTER_SYSTEM_INFO";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int[] smSystemInfo = getIntent().getIntArrayExtra(SERVICE_MASTER_SYSTEM_INFO);

        // finish() does not leave onCreate, so all setup lives in the else branch to keep it from
        // running on a closed activity.
        if(smSystemInfo == null){
            finish();
        }else{
            // A single "SM" target, the same key used below to select firmware packages from the
            // database.
            targetList = Collections.singletonList("SM");
            // Every view lookup in this block is null-checked, so a layout without one of these
            // views is tolerated rather than crashing.
            TextView headlineText = findViewById(R.id.tv_list_update_device_device_type);
            if(headlineText!=null){
                headlineText.setText(Utility.getStringValue(this,R.string.start_screen_bluetooth));
            }

            // Controls for adding devices, flash and CRC log lines and the third and fourth
            // progress bars are hidden; adding devices is not supported here, matching the empty
            // onNewDeviceButtonClick.
            Button newButton = findViewById(R.id.bt_activity_firmware_update_new);
            if(newButton!=null){
                newButton.setVisibility(View.GONE);
            }
            TextView logflash = findViewById(R.id.tv_activity_firmware_update_log_flash);
            if(logflash!=null){
                logflash.setVisibility(View.GONE);
            }
            TextView logcrc = findViewById(R.id.tv_activity_firmware_update_log_crc);
            if(logcrc!=null){
                logcrc.setVisibility(View.GONE);
            }


            ProgressBar pb1 = findViewById(R.id.pb_activity_firmware_update_three);
            if(pb1!=null){
                pb1.setVisibility(View.GONE);
            }

            ProgressBar pb2 = findViewById(R.id.pb_activity_firmware_update_four);
            if(pb2!=null){
                pb2.setVisibility(View.GONE);
            }



            // A device entry is created only when the array has more than two elements; with a
            // shorter array the list stays empty. The device ID falls back to "?" when no
            // Bluetooth device is connected or the address is null.
            if(smSystemInfo.length>2){
                String deviceID ="?";
                if(isBluetoothDeviceConnected()){
                    deviceID = BluetoothConnection.getInstance().getRemoteDeviceAddress();
                    if(deviceID == null){
                        deviceID = "?";
                    }
                }
                updateDeviceAdapter.addItem(new UpdateDeviceServiceMaster(smSystemInfo, deviceID));
            }

            // Loaded packages arrive through the listener; each is appended and the list is
            // refreshed once, while a null or empty result leaves the list unchanged.
            DbFirmwareUtility.loadFullFirmwareUpdateFromDB(this, getContentResolver(), "SM", new DbFirmwareUtility.OnFullFirmwareUpdateLoadedEventListener() {
                @Override
                public void onFullFirmwareUpdateLoadedLoadedEvent(FullFirmwareUpdate[] fullFirmwareUpdates) {
                    if(fullFirmwareUpdates!=null && fullFirmwareUpdates.length>0){
                        for(FullFirmwareUpdate fullFirmwareUpdate : fullFirmwareUpdates){
                            firmwareUpdateAdapterV2.addItem(fullFirmwareUpdate);
                        }
                        firmwareUpdateAdapterV2.notifyDataSetChanged();
                    }
                }
            });

        }
    }



    /**
     * Transfers to a logger are not handled in this activity, so this callback does nothing.
     */
    @Override
    protected void onFirmwareUpdateTransferFinishedToLogger(Object result) {
    }

    @Override
    protected void onNewDeviceButtonClick() {
    }

    /**
     * After the data transfer, the user decides whether flashing starts; any answer other than yes
     * re-enables the GUI that onStartUpdateButtonClick disabled, so the user can try again.
     */
    @Override
    protected void onFirmwareUpdateTransferFinishedToServiceMaster() {
        SweetAlertDialogFactory.showYesNoDialog(this
                ,Utility.getStringValue(this, R.string.pc_dialog_titel_finished)
                ,Utility.getStringValue(this, R.string.logfile_message_crc_sm_ok_ask_start)
                ,Utility.getStringValue(this, R.string.button_yes)
                ,Utility.getStringValue(this, R.string.button_no)
                ,new SweetAlertDialogFactory.OnYesNoClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog, int yesButtonID) {
                        // -1 is the positive (yes) button
                        if (yesButtonID == -1) {
                            startFirmwareUpdateOnServiceMaster();
                        } else {
                            onEnableGuiEvent(true);
                        }

                    }
                });
    }


    /**
     * Works only on the entry at position 0; if it is not a service-master entry an error dialog
     * is shown and nothing is sent. The entry's new version, wakeup and updated flags are reset
     * before checking, so a previous result is not shown for a new attempt. Both range checks are
     * inclusive: with a package accepting hardware 1.0 to 2.0, a device at 2.0 passes and one at
     * 2.1 gets the warning.
     */
    @Override
    protected void onStartUpdateButtonClick(FullFirmwareUpdate fullFirmwareUpdate) {

        Object targetObject = updateDeviceAdapter.getItem(0);
        if (targetObject instanceof UpdateDeviceServiceMaster) {
            String titelText = Utility.getStringValue(this,R.string.dialog_message_attention);
            // The warning text defaults to the hardware-mismatch message and is replaced only when
            // hardware passes but the software version is out of range.
            String messageText = Utility.getStringValue(this,R.string.firmware_update_hw_wrong_software);
            UpdateDeviceServiceMaster targetObjectServiceMaster = (UpdateDeviceServiceMaster) targetObject;
            targetObjectServiceMaster.setNewSoftwareVersion(0);
            targetObjectServiceMaster.setDeviceWakeup(true);
            targetObjectServiceMaster.setUpdated(false);
            updateDeviceAdapter.notifyDataSetChanged();

            float min_hw_version = fullFirmwareUpdate.getFirmwareUpdate().getMinTargetHwVersion();
            float max_hw_version = fullFirmwareUpdate.getFirmwareUpdate().getMaxTargetHwVersion();
            float device_hw_version = targetObjectServiceMaster.getHardwareVersion();

            if(device_hw_version>=min_hw_version && device_hw_version<=max_hw_version){
                float min_sw_version = fullFirmwareUpdate.getFirmwareUpdate().getMinTargetSwVersion();
                float max_sw_version = fullFirmwareUpdate.getFirmwareUpdate().getMaxTargetSwVersion();
                float device_sw_version = targetObjectServiceMaster.getOldSoftwareVersion();
                if(device_sw_version>=min_sw_version && device_sw_version<=max_sw_version){
                    // The GUI stays disabled during the transfer until
                    // onFirmwareUpdateTransferFinishedToServiceMaster's "no" path or a later step
                    // re-enables it.
                    onEnableGuiEvent(false);
                    writeProgramDataToServiceMaster(fullFirmwareUpdate.getUpdateData());
                }else{
                    messageText = Utility.getStringValue(this,R.string.firmware_update_sm_wrong_software);
                    SweetAlertDialogFactory.showWarningDialog(this,titelText, messageText, "OK");
                }

            }else{
                SweetAlertDialogFactory.showWarningDialog(this,titelText, messageText, "OK");
            }

        }else{
            String titelText = Utility.getStringValue(this,R.string.dialog_message_error);
            String messageText = Utility.getStringValue(this,R.string.logfile_message_start_Flashing_on_sm_goes_wrong_two);
            SweetAlertDialogFactory.showErrorDialog(this,titelText, messageText, "OK");
        }

    }



    /**
     * Shows a wait dialog, then runs the reconnect and version check on a background thread;
     * firmwareUpdateVersion is final so the task can compare against it in onPostExecute.
     */
    @Override
    protected void onServiceMasterUpdateFinished(final float firmwareUpdateVersion){
        startProcessDialog(
                 Utility.getStringValue(this, R.string.pc_dialog_titel_wait)
                ,Utility.getStringValue(this, R.string.pc_dialog_message_servicemaster_restart));

       new AsyncTask<Void, Object, Object>() {
            @Override
            protected Object doInBackground(Void... voids) {
                Object returnValue = null;
                try{

                    // The command service is stopped and the active device cleared before waiting,
                    // but the saved address is kept locally so the same device can be reconnected
                    // afterwards.
                    if(BluetoothConnection.getInstance().isDeviceConnected()){
                        BluetoothConnection.getInstance().stopCommandService();
                    }

                    String targetDeviceAddress = PreferenceManager.getInstance().getActiveBluetoothDevice();
                    PreferenceManager.getInstance().clearActiveBluetoothDevice();




                    // Pause für Neustart
                    boolean pause = false;
                    // Spins on the clock until more than 20000 ms have passed, holding this
                    // background thread the whole time without sleeping.
                    long startTime = System.currentTimeMillis();
                    while (!pause){
                        if(System.currentTimeMillis() - startTime>20000){
                            pause = true;
                        }
                    }


                    // Reconnecting requires that no device is connected, the command service
                    // started, Bluetooth is running and the adapter is enabled. The saved address
                    // must be non-null and exactly 17 characters; it is written back as the active
                    // device before connecting.
                    if(!BluetoothConnection.getInstance().isDeviceConnected()){
                        boolean serviceReady = BluetoothConnection.getInstance().startCommandService();
                        if(serviceReady && BluetoothConnection.getInstance().isBluetoothRunning() && !BluetoothConnection.getInstance().isDeviceConnected()
                                && BluetoothConnection.getInstance().isBluetoothAdapterEnabled()){


                            if(targetDeviceAddress!=null && targetDeviceAddress.length()==17){
                                PreferenceManager.getInstance().setActiveBluetoothDevice(targetDeviceAddress);
                                BluetoothConnection.getInstance().connectToRemodeDevice(targetDeviceAddress);
                            }
                        }
                    }

                    // Warten auf Verbindungsaufbau
                    pause = false;
                    // Waits at most about 20 s, but leaves as soon as no connection attempt is in
                    // progress, whether it succeeded or failed; success is judged only by the
                    // system-info query below.
                    startTime = System.currentTimeMillis();
                    while (!pause && BluetoothConnection.getInstance().isDeviceConnecting()){
                        if(System.currentTimeMillis() - startTime>20000){
                            pause = true;
                        }
                    }


                    // Any exception, including one from this query, stops the command service,
                    // clears the active device and is returned as the result, so onPostExecute can
                    // report it on the UI thread.
                    returnValue = ServiceMasterConnection.getInstance().getSystemInfo();
                }catch (Exception e){
                    BluetoothConnection.getInstance().stopCommandService();
                    PreferenceManager.getInstance().clearActiveBluetoothDevice();
                    returnValue = e;
                }
                return returnValue;
            }

           @Override
           protected void onPostExecute(Object result) {
               stopProcessDialog();
               // onPostExecute has three outcomes: an exception is logged and shown, a matching
               // version marks the entry updated, and anything else is treated as a failure.
               UpdateDeviceServiceMaster targetObjectServiceMaster = (UpdateDeviceServiceMaster) updateDeviceAdapter.getItem(0);
               boolean hmFailure = false;
               if (result instanceof Exception) {
                   Exception exception = (Exception) result;
                   DetailExceptionMessage detailExceptionMessage = ExceptionWrapper.getExceptionMessage(exception,ServiceMasterUpdateActivity.this);
                   showExceptionDialog(exception);
                   String statusInfos = detailExceptionMessage.getMessage()+"\n";
                   onLogInfoEvent(statusInfos);
                   targetObjectServiceMaster.setNewSoftwareVersion(0);
                   targetObjectServiceMaster.setDeviceWakeup(false);
                   targetObjectServiceMaster.setUpdated(false);
                   updateDeviceAdapter.notifyDataSetChanged();
               }else{

                   if(result instanceof int[]){
                       int[] systemData = (int[]) result;
                       // Element 1 holds the version times 100: a value of 152 becomes 1.52f, and
                       // success requires it to equal firmwareUpdateVersion exactly.
                       int FW_version_int = systemData[1];
                       float systemFirmwareVersion = (float)FW_version_int / 100 ;
                       if(firmwareUpdateVersion == systemFirmwareVersion){
                           targetObjectServiceMaster.setNewSoftwareVersion(systemFirmwareVersion);
                           targetObjectServiceMaster.setDeviceWakeup(true);
                           targetObjectServiceMaster.setUpdated(true);
                           updateDeviceAdapter.notifyDataSetChanged();

                           String titelText = Utility.getStringValue(ServiceMasterUpdateActivity.this,R.string.pc_dialog_titel_attention);
                           String messageText = Utility.getStringValue(ServiceMasterUpdateActivity.this,R.string.logfile_message_start_Flashing_on_sm_finish_ok)+"\n";
                           onLogInfoEvent(messageText);
                           SweetAlertDialogFactory.showSuccessDialog(ServiceMasterUpdateActivity.this,titelText, messageText
                                   , "OK");

                       }else{
                           hmFailure = true;
                       }
                   }else{
                       // A result that is not an int array, including a null from getSystemInfo,
                       // also counts as a failure.
                       hmFailure = true;
                   }

                   // Failure resets the entry the same way as the exception branch, but shows a
                   // warning and logs the flashing-failed text instead of the exception details.
                   if(hmFailure){
                       targetObjectServiceMaster.setNewSoftwareVersion(0);
                       targetObjectServiceMaster.setDeviceWakeup(false);
                       targetObjectServiceMaster.setUpdated(false);
                       updateDeviceAdapter.notifyDataSetChanged();
                       String titelText = Utility.getStringValue(ServiceMasterUpdateActivity.this,R.string.pc_dialog_titel_attention);
                       String messageText = Utility.getStringValue(ServiceMasterUpdateActivity.this,R.string.logfile_message_start_Flashing_on_sm_goes_wrong_two)+"\n";
                       onLogInfoEvent(messageText);
                       SweetAlertDialogFactory.showWarningDialog(ServiceMasterUpdateActivity.this,titelText, messageText, "OK");
                   }
               }
           }
       }.execute();
    }

}
