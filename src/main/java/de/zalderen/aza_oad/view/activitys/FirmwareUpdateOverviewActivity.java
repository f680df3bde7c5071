/*
 * Shows a two-tile grid from which the firmware update of the service master or of the logger is
 * started. A tap acts only while a Bluetooth device is connected. The logger tile opens
 * LoggerUpdateActivity directly. The service master tile first reads the device's system info in a
 * background task and passes it to ServiceMasterUpdateActivity. Both paths call
 * setStopBtOnActivityPause(false) before starting the next screen.
 */
package de.zalderen.aza_oad.view.activitys;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;

import de.zalderen.artprogressdialog.view.dialog.SweetAlertDialogFactory;
import de.zalderen.aza_oad.R;
import de.zalderen.aza_oad.model.GridViewAdapterItemFactory;
import de.zalderen.fast_connections.model.Utility;
import de.zalderen.fast_connections.model.ioDevices.sm.ServiceMasterConnection;
import de.zalderen.fast_connections.view.adapter.GridViewAdapterItem;
import de.zalderen.fast_connections.view.adapter.GridViewAdapterV2;

/**
 * Class: FirmwareUpdateOverviewActivity<br>
 * Activity class for firmware update overview screen.
 */
public class FirmwareUpdateOverviewActivity extends AbstractSettingsActivity {

  /**
   * These item types only tell the two tiles apart in onGridViewAdapterItemClick; the switch there
   * has no default, so any other type is ignored.
   */
  private static final int SERVICE_MASTER_UPDATE_ITEM_TYPE = 350;
  private static final int LOGGER_UPDATE_ITEM_TYPE = 351;

  /**
   * Static, so the tile icons are loaded once and reused by later instances of this screen.
   */
  private static Bitmap serviceMasterBitmap;
  private static Bitmap loggerBitmap;

  @Override
  public void onCreate(Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);
    setHeadlineText(Utility.getStringValue(this, R.string.menu_firmware_update));

    if (serviceMasterBitmap == null) {
      serviceMasterBitmap = Utility.loadBitmap(this, R.drawable.m_ic_firmware_update_sm);
    }
    if (loggerBitmap == null) {
      loggerBitmap = Utility.loadBitmap(this, R.drawable.m_ic_firmware_update_logger);
    }

    // gridView is not declared in this class; without it no tiles are built and no clicks arrive.
    if (null != gridView) {
      GridViewAdapterV2 adapterV2 = new GridViewAdapterV2(this, R.layout.grid_view_tile,
          R.id.tv_grid_view_label);

      adapterV2.addItem(
          GridViewAdapterItemFactory.createRawItem(Utility.getStringValue(this, R.string.start_screen_bluetooth), serviceMasterBitmap, SERVICE_MASTER_UPDATE_ITEM_TYPE));
      adapterV2.addItem(GridViewAdapterItemFactory.createRawItem(
          Utility.getStringValue(this, R.string.correlation_lable_logger),
          loggerBitmap, LOGGER_UPDATE_ITEM_TYPE));

      gridView.setAdapter(adapterV2);
      gridView.setOnItemClickListener(this);
    }
  }

  @Override
  protected void onGridViewAdapterItemClick(GridViewAdapterItem item) {
    switch (item.getItemType()) {
      case SERVICE_MASTER_UPDATE_ITEM_TYPE:
        // Both tiles act only while isBluetoothDeviceConnected() returns true; otherwise the tap
        // does nothing here.
        if (isBluetoothDeviceConnected()) {
          startServiceMasterUpdate();
        }
        break;
      case LOGGER_UPDATE_ITEM_TYPE:
        if (isBluetoothDeviceConnected()) {
          setStopBtOnActivityPause(false);
          Intent loggerUpdateActivityIntent = new Intent(this, LoggerUpdateActivity.class);
          startActivity(loggerUpdateActivityIntent);
        }
        break;
    }
  }

  /**
   * Shows a wait dialog and reads the system info off the UI thread. Back on the UI thread it
   * closes the dialog and branches on the result: an exception gives the exception dialog, and an
   * int array opens ServiceMasterUpdateActivity with that array as SERVICE_MASTER_SYSTEM_INFO.
   * Anything else, null included, gives the wrong-command error.
   */
  private void startServiceMasterUpdate() {
    startProcessDialog(
        Utility.getStringValue(FirmwareUpdateOverviewActivity.this,
            R.string.pc_dialog_titel_wait),
        Utility.getStringValue(FirmwareUpdateOverviewActivity.this,
            R.string.pc_dialog_message_service_master_sync));

    // Read the system info of the service master before opening the update screen
    new AsyncTask<Void, Object, Object>() {
      @Override
      protected Object doInBackground(Void... params) {
        try {
          return ServiceMasterConnection.getInstance().getSystemInfo();
        } catch (Exception e) {
          // The exception is returned as the result instead of thrown, so onPostExecute can show
          // it on the UI thread.
          return e;
        }
      }

      @Override
      protected void onPostExecute(Object result) {
        stopProcessDialog();
        if (result instanceof Exception) {
          showExceptionDialog((Exception) result);
        } else if (result instanceof int[]) {
          // As for the logger tile, the stop-on-pause setting is cleared before the next screen
          // starts.
          setStopBtOnActivityPause(false);
          Intent intent = new Intent(FirmwareUpdateOverviewActivity.this,
              ServiceMasterUpdateActivity.class);
          intent.putExtra("SERVICE_MASTER_SYSTEM_INFO",
              (int[]) result);
          startActivity(intent);
        } else {
          String closeText = Utility.getStringValue(FirmwareUpdateOverviewActivity.this,
              R.string.message_wrong_command_exception);
          String titelText = Utility.getStringValue(FirmwareUpdateOverviewActivity.this,
              R.string.dialog_message_error);
          SweetAlertDialogFactory.showErrorDialog(FirmwareUpdateOverviewActivity.this, titelText,
              closeText, "OK");
        }

      }
    }.execute();
  }
}
