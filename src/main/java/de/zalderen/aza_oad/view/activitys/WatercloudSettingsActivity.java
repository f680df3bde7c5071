/*
 * Shows a grid of three Watercloud tiles: connect, backup and restore. Connect needs the camera
 * permission. If it is already held, the account import dialog opens with the device ID. If not, a
 * permission request is made, and onRequestPermissionsResult either opens the same dialog on grant
 * or shows a warning whose button opens the app settings. Backup and restore only show a
 * not-yet-available warning. onStop cancels an import dialog that is still showing, so it does not
 * outlast the visible screen.
 */
package de.zalderen.aza_oad.view.activitys;

import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;

import de.zalderen.artprogressdialog.view.dialog.SweetAlertDialog;
import de.zalderen.artprogressdialog.view.dialog.SweetAlertDialogFactory;
import de.zalderen.aza_oad.R;
import de.zalderen.aza_oad.model.GridViewAdapterItemFactory;
import de.zalderen.fast_connections.model.MyApplication;
import de.zalderen.fast_connections.model.ProgramPermission;
import de.zalderen.fast_connections.model.Utility;
import de.zalderen.fast_connections.view.DialogImportWatercloudAccount;
import de.zalderen.fast_connections.view.adapter.GridViewAdapterItem;
import de.zalderen.fast_connections.view.adapter.GridViewAdapterV2;

public class WatercloudSettingsActivity extends AbstractSettingsActivity {


    /**
     * Holds only the most recently created import dialog; onStop checks this reference.
     */
    private DialogImportWatercloudAccount dialogImportWatercloudAccount;
    /**
     * Static icon caches shared across instances and loaded only while null.
     */
    private static Bitmap connectWatercloudBitmap;
    private static Bitmap backupToWatercloudBitmap;
    private static Bitmap restoreFromWatercloudBitmap;

    /**
     * Created in onCreate and used by the connect tile for the camera permission check, request
     * and settings link.
     */
    private ProgramPermission programPermission;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHeadlineText(Utility.getStringValue(this, R.string.settings_overview_watercloud_settings));

        programPermission = new ProgramPermission(this);

        if (connectWatercloudBitmap == null) {
            connectWatercloudBitmap = Utility.loadBitmap(this, R.drawable.m_ic_wc_connect);
        }

        if (backupToWatercloudBitmap == null) {
            backupToWatercloudBitmap = Utility.loadBitmap(this, R.drawable.m_ic_wc_backup);
        }

        if (restoreFromWatercloudBitmap == null) {
            restoreFromWatercloudBitmap = Utility.loadBitmap(this, R.drawable.m_ic_wc_restore);
        }


        // The grid is filled only when the base class provides one; tiles appear in the order
        // added.
        if (gridView != null) {
            GridViewAdapterV2 adapter = new GridViewAdapterV2(this, R.layout.grid_view_tile, R.id.tv_grid_view_label);
            GridViewAdapterItem adapterItem = GridViewAdapterItemFactory.createWaterCloudConnectItem(Utility.getStringValue(this, R.string.menu_connect_water_cloud), connectWatercloudBitmap);
            adapter.addItem(adapterItem);

            adapterItem = GridViewAdapterItemFactory.createWaterCloudBackupItem(Utility.getStringValue(this, R.string.watercloud_settings_backup), backupToWatercloudBitmap);
            adapter.addItem(adapterItem);

            adapterItem = GridViewAdapterItemFactory.createWaterCloudRestoreItem(Utility.getStringValue(this, R.string.watercloud_settings_restore), restoreFromWatercloudBitmap);
            adapter.addItem(adapterItem);

            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(this);
        }
    }

    @Override
    protected void onGridViewAdapterItemClick(GridViewAdapterItem gridViewAdapterItem) {
        switch (gridViewAdapterItem.getItemType()) {

            // watercloud connect
            case 150: {
                // setStopBtOnActivityPause(false) is set before requesting, ahead of any pause the
                // request may cause. Only a false return from requestCameraPermissions shows the
                // warning with a settings link; on true nothing more happens here, and the answer
                // is handled in onRequestPermissionsResult.
                if (programPermission.hasCameraPermission() == false) {
                    setStopBtOnActivityPause(false);
                    boolean permissionResult = programPermission.requestCameraPermissions();
                    if (!permissionResult) {
                        SweetAlertDialogFactory.showWarningDialog(this, Utility.getStringValue(this, R.string.pc_dialog_titel_attention), Utility.getStringValue(this, R.string.permission_camera), "OK"
                                , new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        programPermission.openApplicationSettings();
                                    }
                                });
                    }
                } else {
                    showWatercloudImportDialog();
                }
                break;
            }

            // watercloud backup
            case 151: {
                // Backup and restore share the same placeholder warning and start no work.
                String title = Utility.getStringValue(this, R.string.pc_dialog_titel_attention);
                String message = Utility.getStringValue(this, R.string.feature_not_avalibal_yet);

                SweetAlertDialogFactory.showWarningDialog(this, title, message, "OK");
                break;
            }

            // watercloud restore
            case 152: {
                String title = Utility.getStringValue(this, R.string.pc_dialog_titel_attention);
                String message = Utility.getStringValue(this, R.string.feature_not_avalibal_yet);

                SweetAlertDialogFactory.showWarningDialog(this, title, message, "OK");
                break;
            }

            default:
                break;
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // camera permission request
            case 220: {
                // Only the first grant result is checked, as only the camera permission is handled
                // here; an empty array skips both dialogs and falls through to break.
                if (grantResults.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        showWatercloudImportDialog();
                    } else {
                        SweetAlertDialogFactory.showWarningDialog(this, Utility.getStringValue(this, R.string.pc_dialog_titel_attention)
                                , Utility.getStringValue(this, R.string.permission_camera), "OK"
                                , new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        // The dialog's button builds its own ProgramPermission
                                        // from the activity to open the application settings,
                                        // instead of using the field.
                                        ProgramPermission programPermission = new ProgramPermission(WatercloudSettingsActivity.this);
                                        programPermission.openApplicationSettings();
                                    }
                                });
                    }

                    return;
                }

                break;
            }


            default: {
                break;
            }
        }

    }


    /**
     * Each call creates a new dialog and replaces the field, so only the latest one is checked and
     * cancelled in onStop.
     */
    private void showWatercloudImportDialog() {
        dialogImportWatercloudAccount = new DialogImportWatercloudAccount(this, MyApplication.getDeviceID());
        dialogImportWatercloudAccount.show();
    }


    @Override
    protected void onStop() {
        // Cancelled before super.onStop, and only while it is showing, so a dismissed or
        // never-created dialog is left alone.
        if (dialogImportWatercloudAccount != null && dialogImportWatercloudAccount.isShowing()) {
            dialogImportWatercloudAccount.cancel();
        }
        super.onStop();
    }
}
