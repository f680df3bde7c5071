/*
 * Runs a dialog that scans a QR code with the camera to link this device to a WaterCloud account,
 * shows the account data and lets the user clear the stored link. The constructor adds a camera
 * preview, fills in the device name and the colon-free Bluetooth address as device ID, and shows
 * any account already stored in PreferenceManager. Each scan stops the preview, decodes the code
 * as RC4 first and AES second, parses it into a WaterCloudAccount and, if its device ID matches,
 * posts the account to its test script. The server's reply code decides whether the account is
 * saved, and the field waterCloudAccount carries the scanned account from the scan to that reply.
 * Every path that ends in a dialog restarts the camera preview when the dialog is acknowledged, so
 * the user can scan again.
 */
package de.zalderen.fast_connections.view;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.AsyncTask;
import android.os.Build;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import de.zalderen.fast_connections.R;
import de.zalderen.fast_connections.model.Exceptions.DetailExceptionMessage;
import de.zalderen.fast_connections.model.Exceptions.ExceptionWrapper;
import de.zalderen.fast_connections.model.PreferenceManager;
import de.zalderen.fast_connections.model.Utility;
import de.zalderen.fast_connections.model.WaterCloudAccount;
import de.zalderen.fast_connections.model.crypto.AESCrypto;
import de.zalderen.fast_connections.model.crypto.Rc4;
import de.zalderen.fast_connections.model.net.NetworkConnection;
import de.zalderen.fast_connections.model.net.NetworkConnectionPost;
import de.zalderen.fast_connections.model.net.NetworkConnectionPostV2;
import de.zalderen.fast_connections.view.camera.CameraViewNew;
import de.zalderen.fast_connections.view.camera.CameraViewNew2;
import de.zalderen.fast_connections.view.camera.InterfaceCameraPreview;
import de.zalderen.fast_connections.view.camera.OnCameraValidateOrCodeListener;
import de.zalderen.fast_connections.view.event.OnDialogActionEventListener;

import java.util.ArrayList;
import java.util.Date;

/**
 * Acts as its own listener in four roles: the camera reports scans to it, its buttons report
 * clicks, network tasks report results or failures, and OK dialogs report back through
 * onDialogAction.
 */
public class DialogImportWatercloudAccount extends Dialog implements OnCameraValidateOrCodeListener, View.OnClickListener, NetworkConnectionPost.OnNetworkConnectionEventListener, OnDialogActionEventListener
{
    /**
     * Each request carries one of these IDs, and onNetworkConnectionFinishedEvent uses it to tell
     * which reply it is handling.
     */
    public static final int PROCESS_ID_VALIDATE_QR_CODE = 123;
    public static final int PROCESS_ID_GET_TEMP_AES_KEY = 234;
    public static final int PROCESS_ID_GET_AES_KEY = 345;
    /**
     * Camera preview added in the constructor; stays null when the layout container is not found,
     * so every use is null-checked.
     */
    private InterfaceCameraPreview camView;
    /**
     * Created on the first scan and reused for later beeps; released and nulled when the dialog is
     * dismissed.
     */
    private ToneGenerator toneG;

    /** Messages von Server an Device Nach Registration im Enddung Server */
    private static final int SERVER_VALIDATE_ERROR_1 = 0;
    private static final int SERVER_VALIDATE_ERROR_2 = 1;
    private static final int SERVER_VALIDATE_ERROR_3 = 2;
    private static final int SERVER_VALIDATE_ERROR_4 = 3;

    /**
     * Holds the stored account at start and is replaced by a scanned account once its device ID
     * matches; the server reply handler saves this field, so it must not change between the scan
     * and that reply.
     */
    private WaterCloudAccount waterCloudAccount;

    /**
     * Its text, the Bluetooth address without colons, is the value a scanned device ID is compared
     * against.
     */
    private TextView deviceIDTextView;
    private TextView superUserIdTextView;
    private TextView userIdTextView;
    private TextView hostnameTextView;
    private TextView insertScriptTextView;
    private TextView testScriptTextView;
    private Button closeButton;
    private Button setBackButton;
    private TextView infoTextView;
    private ViewFlipper infoViewFlipper;

    /**
     * A null Bluetooth address leaves the device ID field empty instead of failing.
     */
    public DialogImportWatercloudAccount(Context context, String bluetoothMacAddress)
    {
        super(context, R.style.AppTheme_Dialog_Light_80_percent);
        setContentView(R.layout.dialog_import_watercloud_account);

        LinearLayout verticalLinearLayout = findViewById(R.id.layout_import_watercloud);
        if(verticalLinearLayout != null)
        {
            // From Lollipop on, CameraViewNew2 is used, otherwise CameraViewNew; both are cast to
            // TextureView to be added, so both must extend it.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            {
                camView = new CameraViewNew2(getContext(), this);
                verticalLinearLayout.addView((TextureView) camView,
                        new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            else
            {
                camView = new CameraViewNew(getContext(), this);
                verticalLinearLayout.addView((TextureView) camView,
                        new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }

            // Registered only when the camera container exists, because only then is there a
            // camera to stop.
            this.setOnDismissListener(new OnDismissListener()
            {
                @Override
                public void onDismiss(DialogInterface dialog)
                {
                    // Stopping the camera and releasing the tone generator here frees both
                    // whenever the dialog closes, whatever button or path closed it.
                    if(camView != null)
                        camView.stopCamera();
                    if(toneG != null)
                    {
                        toneG.release();
                        toneG = null;
                    }
                }
            });
        }

        TextView deviceNameTextView = findViewById(R.id.tv_import_watercloud_device_name);
        if(deviceNameTextView != null)
        {
            deviceNameTextView.setText(Utility.getDeviceName());
        }

        deviceIDTextView = findViewById(R.id.tv_import_watercloud_device_id);
        if(deviceIDTextView != null)
        {
            // For example "01:23:45:67:89:AB" becomes "0123456789AB", the form a scanned device ID
            // must match.
            String tmpString = (bluetoothMacAddress != null)? bluetoothMacAddress.replace(":",""): "";
            deviceIDTextView.setText(tmpString);
        }

        superUserIdTextView = findViewById(R.id.tv_import_watercloud_superuser_id);
        userIdTextView = findViewById(R.id.tv_import_watercloud_user_id);
        hostnameTextView = findViewById(R.id.tv_import_watercloud_hostename);

        // The insert script label and value are hidden, although setInfoToGui still writes the
        // value into the hidden view.
        TextView insertScriptLabel = findViewById(R.id.tv_import_watercloud_insert_script_lable);
        if(insertScriptLabel != null)
        {
            insertScriptLabel.setVisibility(View.GONE);
        }

        insertScriptTextView = findViewById(R.id.tv_import_watercloud_insert_script);
        if(insertScriptTextView != null)
        {
            insertScriptTextView.setVisibility(View.GONE);
        }

        testScriptTextView = findViewById(R.id.tv_import_watercloud_test_script);
        closeButton = findViewById(R.id.bt_import_watercloud_close);
        if(closeButton != null)
        {
            closeButton.setOnClickListener(this);
        }

        setBackButton = findViewById(R.id.bt_import_watercloud_clear_connection);
        if(setBackButton != null)
        {
            setBackButton.setOnClickListener(this);
        }

        infoTextView = findViewById(R.id.tv_import_watercloud_info);
        if(infoTextView != null)
        {
            infoTextView.setOnClickListener(this);
        }

        // Child 0 is shown first, matching the label flow in onClick where child 0 pairs with the
        // details text.
        infoViewFlipper = findViewById(R.id.vf_import_watercloud_infos);
        if(infoViewFlipper != null)
        {
            infoViewFlipper.setDisplayedChild(0);
        }

        // Shows the previously stored account, if any; a null result leaves every field empty.
        this.waterCloudAccount = PreferenceManager.getInstance().getWaterCloudAccount();
        setInfoToGui(waterCloudAccount);
    }

    /**
     * Writes the account's IDs, host name and script names into the view, adding ".php" to both
     * script names; a null account clears all five fields so the display never shows stale data
     * after a reset.
     */
    private void setInfoToGui(WaterCloudAccount waterCloudAccount)
    {
        if(waterCloudAccount != null)
        {
            if(superUserIdTextView != null)
            {
                superUserIdTextView.setText(String.valueOf(waterCloudAccount.getSuperUserID()));
            }

            if(userIdTextView != null)
            {
                userIdTextView.setText(String.valueOf(waterCloudAccount.getUserID()));
            }

            if(hostnameTextView != null)
            {
                hostnameTextView.setText(waterCloudAccount.getHostName());
            }

            if(insertScriptTextView != null)
            {
                String tmp = waterCloudAccount.getInsertScript() + ".php";
                insertScriptTextView.setText(tmp);
            }

            if(testScriptTextView != null)
            {
                String tmp = waterCloudAccount.getTestScript() + ".php";
                testScriptTextView.setText(tmp);
            }
        }
        else
        {
            if(superUserIdTextView != null)
            {
                superUserIdTextView.setText("");
            }

            if(userIdTextView != null)
            {
                userIdTextView.setText("");
            }

            if(hostnameTextView != null)
            {
                hostnameTextView.setText("");
            }

            if(insertScriptTextView != null)
            {
                insertScriptTextView.setText("");
            }

            if(testScriptTextView != null)
            {
                testScriptTextView.setText("");
            }
        }
    }

    /**
     * Only states 2 and 3 from NetworkConnection count as usable; every other value, including
     * unknown ones, returns false.
     */
    private boolean checkNetworkState()
    {
        boolean ok = false;
        int networkState = NetworkConnection.checkNetworkConnectionState(getContext());
        switch(networkState)
        {
            case 2:
            case 3:
                ok = true;
                break;

            default:
                break;
        }

        return ok;
    }

    /**
     * Builds the test script address from host name, host path, a slash and the test script name
     * with ".php", and posts the account data to it under PROCESS_ID_VALIDATE_QR_CODE; the reply
     * goes to onNetworkConnectionFinishedEvent.
     */
    private void testWaterCloudSettings(WaterCloudAccount waterCloudAccount)
    {
        NetworkConnectionPost networkConnectionPost = new NetworkConnectionPost(waterCloudAccount.getNetworkConnectionCoding(), waterCloudAccount.getNetworkConnectionCoding(), this);
        String title = Utility.getStringValue(getContext(), R.string.pc_dialog_titel_wait);
        String message = Utility.getStringValue(getContext(), R.string.pc_dialog_message_device_sync);
        // The progress dialog cannot be cancelled and is dismissed only by the post-execute
        // listener below.
        final ProgressDialog myPd_ring = ProgressDialog.show(getContext(), title, message, true);
        String uriString = "http://" + waterCloudAccount.getHostName() + waterCloudAccount.getHostPath() + "/" + waterCloudAccount.getTestScript() + ".php";
        // The parameter joins five values with "|": super user ID, user ID, device ID, device name
        // and the current time in milliseconds, e.g. super user 5 and user 12 give
        // "5|12|<deviceID>|<deviceName>|<millis>".
        String paramValueString = String.valueOf(waterCloudAccount.getSuperUserID()) + "|" + String.valueOf(waterCloudAccount.getUserID());
        paramValueString+= "|" + waterCloudAccount.getDeviceID();
        paramValueString+= "|" + waterCloudAccount.getDeviceName();
        paramValueString+= "|" + (new Date().getTime());

        if(networkConnectionPost.getStatus() != AsyncTask.Status.RUNNING)
        {
            // The process ID must be set before execute so the reply is routed to the validation
            // branch.
            networkConnectionPost.setProcessID(PROCESS_ID_VALIDATE_QR_CODE);
            networkConnectionPost.setUriString(uriString);
            networkConnectionPost.putParameter("param", paramValueString);
            networkConnectionPost.setOnPostExecuteListener(new NetworkConnection.OnPostExecuteListener()
            {
                @Override
                public void onPostExecute(NetworkConnection networkConnection, Object result)
                {
                    myPd_ring.dismiss();
                }
            });

            networkConnectionPost.execute();
        }
    }

    /**
     * Posts to the temporary key script under PROCESS_ID_GET_TEMP_AES_KEY; the reply handler
     * passes its result on to getAesKey, so the two calls form one chain.
     */
    private void getTempAesKey(WaterCloudAccount waterCloudAccount)
    {
        NetworkConnectionPostV2 networkConnectionPost = new NetworkConnectionPostV2(68, this);
        String title = Utility.getStringValue(getContext(), R.string.pc_dialog_titel_wait);
        String message = Utility.getStringValue(getContext(), R.string.pc_dialog_message_device_sync);
        final ProgressDialog myPd_ring = ProgressDialog.show(getContext(), title, message, true);
        String uriString = "http://" + waterCloudAccount.getHostName() + waterCloudAccount.getHostPath() + "/classes/AES/get_Temp_AES_Key.php";

        if(networkConnectionPost.getStatus() != AsyncTask.Status.RUNNING)
        {
            networkConnectionPost.setProcessID(PROCESS_ID_GET_TEMP_AES_KEY);
            networkConnectionPost.setUriString(uriString);
            networkConnectionPost.setOnPostExecuteListener(new NetworkConnection.OnPostExecuteListener()
            {
                @Override
                public void onPostExecute(NetworkConnection networkConnection, Object result)
                {
                    myPd_ring.dismiss();
                }
            });

            networkConnectionPost.execute();
        }
    }

    /**
     * Posts the registration parameters for this account, using the uuid and temporary key from
     * the previous reply; its reply arrives under PROCESS_ID_GET_AES_KEY.
     */
    private void getAesKey(WaterCloudAccount waterCloudAccount, String uuid, byte[] tempAesKey)
    {
        NetworkConnectionPostV2 networkConnectionPost = new NetworkConnectionPostV2(68, this);
        String title = Utility.getStringValue(getContext(), R.string.pc_dialog_titel_wait);
        String message = Utility.getStringValue(getContext(), R.string.pc_dialog_message_device_sync);
        final ProgressDialog myPd_ring = ProgressDialog.show(getContext(), title, message, true);
        String uriString = "http://" + waterCloudAccount.getHostName() + waterCloudAccount.getHostPath() + "/classes/AES/registerGatewayDevice.php";

        if(networkConnectionPost.getStatus() != AsyncTask.Status.RUNNING)
        {
            networkConnectionPost.setProcessID(PROCESS_ID_GET_AES_KEY);
            // The temporary key is set on the task before execute so the request is built with it.
            networkConnectionPost.setAesKey(tempAesKey);
            networkConnectionPost.setUriString(uriString);
            networkConnectionPost.putParameter("sourceDevice", "Tablet", 68);
            networkConnectionPost.putParameter("uid", uuid, 68);
            networkConnectionPost.putParameter("protVers", "1", 68);
            networkConnectionPost.putParameter("superUserID", String.valueOf(waterCloudAccount.getSuperUserID()), 68);
            networkConnectionPost.putParameter("deviceID", String.valueOf(waterCloudAccount.getDeviceID()), 68);
            networkConnectionPost.setOnPostExecuteListener(new NetworkConnection.OnPostExecuteListener()
            {
                @Override
                public void onPostExecute(NetworkConnection networkConnection, Object result)
                {
                    myPd_ring.dismiss();
                }
            });

            networkConnectionPost.execute();
        }
    }

    /**
     * Used by the OK dialogs after a scan is rejected; a failing preview start is shown as a
     * detail dialog instead of being thrown.
     */
    private void restartCamera()
    {
        if(camView != null)
        {
            try
            {
                camView.startPreview();
            }
            catch(Exception exception)
            {
                DetailExceptionMessage detailExceptionMessage = ExceptionWrapper.getExceptionMessage(exception, getContext());
                Utility.showDetailDialog(null, detailExceptionMessage.getMessage(), detailExceptionMessage.getDetails(), getContext(), R.string.button_detailes);
            }
        }
    }

    /**
     * Called with the raw text of each scanned code; all paths either start the test request or
     * lead back to a restarted preview.
     */
    @Override
    public void onQrCodeReaded(String readedQrCodeInfo)
    {
        if(camView != null)
        {
            // Stopping the preview first keeps further codes from being read while this one is
            // handled.
            camView.stopPreview();
        }

        // The beep confirms a read even if the code is later rejected.
        if(toneG == null)
        {
            toneG = new ToneGenerator(AudioManager.STREAM_ALARM, 100);
        }
        toneG.startTone(ToneGenerator.TONE_CDMA_ALERT_CALL_GUARD, 200);

        String qrCode = null;
        // Defaults for the RC4 form: version 34 and at least 8 parsed values; the AES fallback
        // changes them to 68 and 6.
        int protocolVersion = 34;
        int resultSetMinimumSize = 8;
        try
        {
            // RC4 coded QR code first, AES coded QR code as fallback
            String decodedString = Rc4.getDecodedString(readedQrCodeInfo);
            // RC4 output is accepted when it contains either tag; only when both are missing is
            // AES tried, and its output is likewise kept only if it contains a tag, otherwise
            // qrCode stays null.
            if(!decodedString.contains("<rsSet>") && !decodedString.contains("</rsSet>"))
            {
                protocolVersion = 68;
                decodedString =  AESCrypto.getDecodedString(readedQrCodeInfo);
                resultSetMinimumSize = 6;
                if(decodedString.contains("<rsSet>") || decodedString.contains("</rsSet>"))
                {
                    qrCode = decodedString;
                }
            }
            else
            {
                qrCode = decodedString;
            }
        }
        catch(Exception exception)
        {
            DetailExceptionMessage detailExceptionMessage = ExceptionWrapper.getExceptionMessage(exception, getContext());
            Utility.showDetailDialog(null, detailExceptionMessage.getMessage(), detailExceptionMessage.getDetails(), getContext(), R.string.button_detailes);
        }

        if(qrCode != null)
        {
            // Splits the text between the rsSet tags on "|", so "<rsSet>a|b|c</rsSet>" would give
            // three values.
            ArrayList<String> valuesList = NetworkConnectionPost.getParesedDataFromString(qrCode, "\\|", "<rsSet>", "</rsSet>");

            // With RC4, 7 values fail this check while 8 pass; with AES, 6 suffice.
            if((valuesList != null) && (valuesList.size() >= resultSetMinimumSize))
            {

                WaterCloudAccount tmpWaterCloudAccount = WaterCloudAccount.getWaterCloudAccountFromArrayList(Utility.getDeviceName(), valuesList, protocolVersion);
                if(tmpWaterCloudAccount != null)
                {
                    // The comparison ignores case, so "0123456789ab" from the code matches
                    // "0123456789AB" shown on screen.
                    String devID = deviceIDTextView.getText().toString();
                    if(devID.equalsIgnoreCase(tmpWaterCloudAccount.getDeviceID()))
                    {
                        waterCloudAccount = tmpWaterCloudAccount;
                        setInfoToGui(waterCloudAccount);

                        // Without a usable network the account is still shown but not sent, and
                        // the OK dialog restarts the preview.
                        if(checkNetworkState())
                        {
                            testWaterCloudSettings(waterCloudAccount);
                        }
                        else
                        {
                            String message0 = Utility.getStringValue(getContext(), R.string.import_watercloud_turn_on_wifi_or_mob);
                            Utility.showOKDialog(new OnDialogActionEventListener()
                            {
                                @Override
                                public void onDialogAction(int which)
                                {
                                    restartCamera();
                                }
                            }, message0, getContext());
                        }
                    }
                    else
                    {
                        String message0 = Utility.getStringValue(getContext(), R.string.import_watercloud_wrong_device_id);
                        String message1 = Utility.getStringValue(getContext(), R.string.pc_dialog_titel_error);
                        Utility.showOKDialog(new OnDialogActionEventListener()
                        {
                            @Override
                            public void onDialogAction(int which)
                            {
                                restartCamera();
                            }
                        }, message0, message1, getContext());
                    }
                }
                else
                {
                    String message = Utility.getStringValue(getContext(), R.string.import_watercloud_wrong_data_format, "Die gelesenenen Daten entsprechen nicht dem Programmformat. Bitte wiederholen Sie den Vorgang.");
                    Utility.showOKDialog(new OnDialogActionEventListener()
                    {
                        @Override
                        public void onDialogAction(int which)
                        {
                            restartCamera();
                        }
                    }, message, getContext());
                }
            }
            else
            {
                String message = Utility.getStringValue(getContext(), R.string.import_watercloud_wrong_data_format, "Die gelesenenen Daten entsprechen nicht dem Programmformat. Bitte wiederholen Sie den Vorgang.");
                Utility.showOKDialog(new OnDialogActionEventListener()
                {
                    @Override
                    public void onDialogAction(int which)
                    {
                        restartCamera();
                    }
                }, message, getContext());
            }
        }
        else
        {
            // A code that decodes to neither form restarts the preview without a message, unless
            // decoding threw and the catch above already showed the error.
            restartCamera();
        }
    }

    /**
     * The three checks are independent ifs, so one view ID is tested against each button in turn.
     */
    @Override
    public void onClick(View view)
    {
        if(closeButton != null)
        {
            if(view.getId() == closeButton.getId())
            {
                dismiss();
            }
        }

        if(setBackButton != null)
        {
            if(view.getId() == setBackButton.getId())
            {
                // Only the positive answer clears the field, the display and the stored account;
                // any other answer leaves all three unchanged.
                String message0 = Utility.getStringValue(getContext(), R.string.import_watercloud_set_back_connection, "Sind Sie sicher, dass die Kopplung zurückgesetzt werden soll?");
                String yesButton = Utility.getStringValue(getContext(), R.string.button_yes);
                String noButton = Utility.getStringValue(getContext(), R.string.button_no);
                Utility.showYesNoDialog(new OnDialogActionEventListener()
                {
                    @Override
                    public void onDialogAction(int which)
                    {
                        if(which == DialogInterface.BUTTON_POSITIVE)
                        {
                            waterCloudAccount = null;
                            setInfoToGui(waterCloudAccount);
                            PreferenceManager.getInstance().clearWaterCloudAccount();
                        }
                    }
                }, message0, yesButton, noButton, getContext());
            }
        }

        // Switches between child 0 and child 1, and the label is set to name the view the next tap
        // will return to.
        if((infoTextView != null) && (infoTextView.getId() == view.getId()))
        {
            if(infoViewFlipper != null)
            {
                if(infoViewFlipper.getDisplayedChild() == 0)
                {
                    infoViewFlipper.setDisplayedChild(1);
                    String tmp = Utility.getStringValue(getContext(), R.string.button_camera);
                    infoTextView.setText(tmp);
                }
                else if(infoViewFlipper.getDisplayedChild() == 1)
                {
                    infoViewFlipper.setDisplayedChild(0);
                    String tmp = Utility.getStringValue(getContext(), R.string.button_detailes);
                    infoTextView.setText(tmp);
                }
            }
        }
    }

    /**
     * Handles replies from all three requests, told apart by process ID; other IDs are ignored.
     */
    @Override
    public void onNetworkConnectionFinishedEvent(int processID, String resultData)
    {
        if(processID == PROCESS_ID_VALIDATE_QR_CODE)
        {
            ArrayList<String> valuesList = NetworkConnectionPost.getParesedDataFromString(resultData, "\\|", "<rsSet>", "</rsSet>");
            // Fewer than two parsed values, or no rsSet tags, count as an unreadable answer and
            // show an error.
            if((valuesList != null) && (valuesList.size() >= 2))
            {
                String message = "";
                String title = "";
                // Code 0 is a server processing error, 1 means newly registered, 2 means already
                // registered and 3 means registered to another user; only 1 and 2 save the
                // account.
                int messageCode = Integer.parseInt(valuesList.get(0));
                switch(messageCode)
                {
                    case SERVER_VALIDATE_ERROR_1:
                        message = Utility.getStringValue(getContext(), R.string.import_watercloud_error_processing_data, "Die Daten konnten auf dem Server nicht verarbeitet werden! Bitte wiederholen Sie den Vorgang.");
                        title = Utility.getStringValue(getContext(), R.string.pc_dialog_titel_error, "Fehler!");
                        break;

                    case SERVER_VALIDATE_ERROR_2:
                        message = Utility.getStringValue(getContext(), R.string.import_watercloud_dev_reg_finished, "Das Gerät wurde auf dem Server registriert. Es kann jetzt mit der Water-Cloud verwendet werden.");
                        title = Utility.getStringValue(getContext(), R.string.pc_dialog_titel_finished, "Fertig!");
                        // A second save is tried if the first returns false; the display is
                        // refreshed either way.
                        if(!PreferenceManager.getInstance().setWaterCloudAccount(waterCloudAccount))
                        {
                            PreferenceManager.getInstance().setWaterCloudAccount(waterCloudAccount);
                        }
                        setInfoToGui(waterCloudAccount);
                        break;

                    case SERVER_VALIDATE_ERROR_3:
                        message = Utility.getStringValue(getContext(), R.string.import_watercloud_dev_reg_finished_v2, "Das Gerät ist schon auf dem Server registriert. Es kann mit der Water-Cloud bereits verwendet werden.");
                        title = Utility.getStringValue(getContext(), R.string.pc_dialog_titel_finished, "Fertig!");
                        if(!PreferenceManager.getInstance().setWaterCloudAccount(waterCloudAccount))
                        {
                            PreferenceManager.getInstance().setWaterCloudAccount(waterCloudAccount);
                        }
                        setInfoToGui(waterCloudAccount);
                        break;

                    case SERVER_VALIDATE_ERROR_4:
                        message = Utility.getStringValue(getContext(), R.string.import_watercloud_wrong_user_id, "Das Gerät ist unter einen anderen Benutzer registriert. Bitte setzen Sie sich mit dem Server Administrator in Verbindung.");
                        title = Utility.getStringValue(getContext(), R.string.pc_dialog_titel_error, "Fehler!");
                        break;

                    // An unknown code leaves the title empty and shows only the generic message.
                    default:
                        message = Utility.getStringValue(getContext(), R.string.import_watercloud_unknown_error, "Unbekannter Fehler! Bitte Vorgang wiederholen.");
                        break;
                }

                // Passing this makes the OK button call onDialogAction, which restarts the preview
                // for the next scan.
                Utility.showOKDialog(this, message, title, getContext());
            }
            else
            {
                String message0 = Utility.getStringValue(getContext(), R.string.import_watercloud_unknown_server_answer, "Die Antwort des Servers konnte nicht verarbeitet werden! Bitte wiederholen Sie den Vorgang.");
                String message1 = Utility.getStringValue(getContext(), R.string.pc_dialog_titel_error, "Fehler!");
                Utility.showOKDialog(this, message0, message1, getContext());
            }
        }
        else if(processID == PROCESS_ID_GET_TEMP_AES_KEY)
        {
            // The reply is expected as "uuid|key"; a reply without a "|" has length 1 and is
            // ignored.
            String[] resultArray = resultData.split("\\|");
            if((resultArray != null) && (resultArray.length > 1))
            {
                // getBytes uses the platform default charset to turn the key text into bytes.
                getAesKey(waterCloudAccount, resultArray[0], resultArray[1].getBytes());
            }
        }
        else if(processID == PROCESS_ID_GET_AES_KEY)
        {
            // The final registration reply is only written to standard output.
            System.out.println(resultData);
        }
    }

    /**
     * Any failed request, whatever its process ID, shows the wrapped exception; passing this
     * restarts the preview once the dialog is closed.
     */
    @Override
    public void onNetworkConnectionFailEvent(int processID, Exception exception)
    {
        DetailExceptionMessage detailExceptionMessage = ExceptionWrapper.getExceptionMessage(exception, getContext());
        Utility.showDetailDialog(this, detailExceptionMessage.getMessage(), detailExceptionMessage.getDetails(), getContext(), R.string.button_detailes);
    }

    /**
     * Called by the result and failure dialogs; the button value is ignored and the preview is
     * restarted, with a failure shown as a detail dialog.
     */
    @Override
    public void onDialogAction(int which)
    {
        try
        {
            if(camView != null)
            {
                camView.startPreview();
            }
        }
        catch(Exception exception)
        {
            DetailExceptionMessage detailExceptionMessage = ExceptionWrapper.getExceptionMessage(exception, getContext());
            Utility.showDetailDialog(null, detailExceptionMessage.getMessage(), detailExceptionMessage.getDetails(), getContext(), R.string.button_detailes);
        }
    }
}
