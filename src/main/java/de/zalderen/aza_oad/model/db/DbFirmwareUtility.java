/*
 * Runs firmware-update database work for the UI on AsyncTasks while one shared progress dialog is
 * shown. Each public operation calls startProcessDialog on the calling thread and hands the
 * DbTransactionManager call to doInBackground. In onPostExecute it calls stopProcessDialog and
 * then either shows an error dialog or passes the result to the caller's listener. The background
 * method returns a caught exception as its result instead of throwing it, which is how failures
 * reach the UI thread. The dialog and the counter are static, so overlapping operations share one
 * dialog that closes only when the last of them ends.
 */
package de.zalderen.aza_oad.model.db;

import android.content.ContentResolver;
import android.content.Context;
import android.os.AsyncTask;

import de.zalderen.artprogressdialog.view.dialog.SweetAlertDialog;
import de.zalderen.artprogressdialog.view.dialog.SweetAlertDialogFactory;
import de.zalderen.aza_oad.R;
import de.zalderen.aza_oad.model.exception.ExceptionWrapper;
import de.zalderen.fast_connections.model.Exceptions.DetailExceptionMessage;
import de.zalderen.fast_connections.model.Utility;
import de.zalderen.fast_connections.model.firmware.FullFirmwareUpdate;

public class DbFirmwareUtility {

	/**
	 * Receives whether the save succeeded; when a listener is given, it replaces the built-in
	 * not-saved error dialog.
	 */
	public static interface OnSaveEventListener {
		void onSavingEndedEvent(boolean result);
	}

	/**
	 * Called on the UI thread with the loaded updates.
	 */
	public static interface OnFullFirmwareUpdateLoadedEventListener {
		void onFullFirmwareUpdateLoadedLoadedEvent(final FullFirmwareUpdate[] fullFirmwareUpdate);
	}

	/**
	 * Shared by all operations; null whenever no dialog is open.
	 */
	private static SweetAlertDialog progressDialog;

	// Number of operations started and not yet finished; the dialog closes when it reaches zero.
	private static int runningProcesses;

	/**
	 * Each call must be paired with exactly one stopProcessDialog. An open dialog is reused and
	 * only its texts change, so a second operation started while the first runs updates that same
	 * dialog.
	 */
	private static void startProcessDialog(Context con, final String dialogTitel, final String dialogMessage) {
		runningProcesses++;
		if (progressDialog == null) {
			progressDialog = new SweetAlertDialog(con, 5, false);
			progressDialog.setTitleText(dialogTitel);
			progressDialog.setContentText(dialogMessage);
			progressDialog.setCancelable(false);
			progressDialog.show();
		} else {
			progressDialog.setContentText(dialogMessage);
			progressDialog.setTitle(dialogTitel);
			progressDialog.show();
		}   
	}

	/**
	 * Example: two saves start and the counter is 2; the first finishes, the counter drops to 1
	 * and the dialog stays; the second finishes, the counter reaches 0 and the dialog is
	 * cancelled. Resetting to 0 keeps an extra stop from leaving a negative count.
	 */
	private static void stopProcessDialog() {
		if (--runningProcesses > 0) {
			return;
		}
		runningProcesses = 0;
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.cancel();
		}
		progressDialog = null;
	}

	/**
	 * Converts the exception into a message and a details text through ExceptionWrapper and shows
	 * both in an error-detail dialog.
	 */
	private static void showExceptionDialog(Context context, Exception response) {
		
		DetailExceptionMessage ex = ExceptionWrapper.getExceptionMessage(response, context);
		String details = Utility.getStringValue(context, R.string.button_detailes);
		
		SweetAlertDialogFactory.showErrorDetailDialog(context, Utility.getStringValue(context, R.string.pc_dialog_titel_error), ex.getMessage(),
				details,
				ex.getDetails(),
				"OK",
				details);
	}

	/**
	 * A non-null targetDeviceClass deletes all updates of that class; otherwise only the given
	 * update is deleted. The public wrappers pick the branch by which of the two arguments they
	 * pass as null.
	 */
	private static void deleteFullFirmwareUpdateInDB(final Context con, final ContentResolver crs, final String targetDeviceClass, final FullFirmwareUpdate fullFirmwareUpdate) {
		startProcessDialog(con, Utility.getStringValue(con, R.string.pc_dialog_titel_wait), Utility.getStringValue(con, R.string.pc_dialog_message_still_deleting));
		new AsyncTask<Object, Object, Object>() {
			@Override
			protected Object doInBackground(Object... params) {
				try {
					if(targetDeviceClass != null) {
						DbTransactionManager.getInstance().deleteAllFullFirmwareUpdate(crs, targetDeviceClass);
					} else {
						DbTransactionManager.getInstance().deleteFullFirmwareUpdate(crs, fullFirmwareUpdate);
					}
					// Null means success; onPostExecute only acts when the result is an Exception.
					return null;
				} catch (Exception e) {
					return e;
				}
			}

			@Override
			protected void onPostExecute(Object result) {
				stopProcessDialog();
				if (result instanceof Exception) {
					DbFirmwareUtility.showExceptionDialog(con, (Exception) result);
				}
				super.onPostExecute(result);
			}
		}.execute();		
	}

	public static void saveFullFirmwareUpdateToDB(final Context con, final ContentResolver crs, final FullFirmwareUpdate fullFirmwareUpdate,
			final OnSaveEventListener onSaveEventListener) {
		startProcessDialog(con, Utility.getStringValue(con, R.string.pc_dialog_titel_wait), Utility.getStringValue(con, R.string.pc_dialog_message_still_saving));

		new AsyncTask<Object, Object, Object>() {
			@Override
			protected Object doInBackground(Object... params) {
				try {
					boolean saved = false;
					// A null update is not saved and reports false, which then reaches the
					// listener or the error dialog the same way as a failed save.
					if(fullFirmwareUpdate != null) {
						saved = DbTransactionManager.getInstance().saveFullFirmwareUpdateInDB(crs, fullFirmwareUpdate);
					}
					return saved;
				} catch (Exception e) {
					return e;
				}
			}

			@Override
			protected void onPostExecute(Object result) {
				stopProcessDialog();
				if (result instanceof Exception) {
					DbFirmwareUtility.showExceptionDialog(con, (Exception) result);
				} else {
					if (onSaveEventListener != null) {
						// Any result that is not an exception is the Boolean returned by
						// doInBackground.
						onSaveEventListener.onSavingEndedEvent((Boolean)result);
					} else if (!(Boolean)result) {
						String titleError = Utility.getStringValue(con, R.string.pc_dialog_titel_error);
						String notSavedMessage = Utility.getStringValue(con, R.string.pc_dialog_message_not_network_saved);

						SweetAlertDialogFactory.showErrorDialog(con, titleError, notSavedMessage, "OK");
					}
				}
				super.onPostExecute(result);
			}
		}.execute();
	}
	
	public static void deleteFullFirmwareUpdateInDB(final Context con, final ContentResolver crs, final FullFirmwareUpdate fullFirmwareUpdate) {
		deleteFullFirmwareUpdateInDB(con, crs, null, fullFirmwareUpdate);
	}

	public static void deleteAllFullFirmwareUpdateInDB(final Context con, final ContentResolver crs, String targetDeviceClass) {
		deleteFullFirmwareUpdateInDB(con, crs, targetDeviceClass, null);
	}

	public static void loadFullFirmwareUpdateFromDB(final Context con, final ContentResolver crs, final String targetDeviceClass,
			final OnFullFirmwareUpdateLoadedEventListener onFullFirmwareUpdateLoadedEventListener) {
		startProcessDialog(con, Utility.getStringValue(con, R.string.pc_dialog_titel_wait), Utility.getStringValue(con, R.string.pc_dialog_message_still_loading));

		new AsyncTask<Object, Object, Object>() {
			@Override
			protected Object doInBackground(Object... params) {
				try {
					// The result must be a FullFirmwareUpdate array or null, because onPostExecute
					// casts it to that type.
					return DbTransactionManager.getInstance().
							loadFullFirmwareUpdatesFromDB(crs, targetDeviceClass);
				} catch (Exception e) {
					return e;
				}
			}

			@Override
			protected void onPostExecute(Object response) {
				stopProcessDialog();
				if (response instanceof Exception) {
					DbFirmwareUtility.showExceptionDialog(con, (Exception) response);
				} else {
					// With no listener the loaded data is dropped and only the dialog is closed.
					if (onFullFirmwareUpdateLoadedEventListener != null) {
						onFullFirmwareUpdateLoadedEventListener.onFullFirmwareUpdateLoadedLoadedEvent((FullFirmwareUpdate[]) response);
					}
				}
				super.onPostExecute(response);
			}
		}.execute();
	}

}
