/*
 * Shows a grid of program-level setting tiles and runs the action behind each tapped tile.
 * onCreate lazily loads the tile bitmaps into static fields shared by every instance, then fills
 * the adapter in a fixed order, picking two tile images from current preferences.
 * onGridViewAdapterItemClick switches on the tile's item type and hands off to one private handler
 * per action. Handlers that only change a setting open a selection dialog, write the choice to the
 * PreferenceManager singleton and refresh the adapter. Handlers that touch the database call
 * startProcessDialog, do the work in an AsyncTask, and in onPostExecute call stopProcessDialog
 * before showing any error.
 */
package de.zalderen.aza_oad.view.activitys;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;

import de.zalderen.artprogressdialog.view.dialog.SweetAlertDialog;
import de.zalderen.artprogressdialog.view.dialog.SweetAlertDialogFactory;
import de.zalderen.artprogressdialog.view.dialog.SweetNumberPickerDialog;
import de.zalderen.artprogressdialog.view.dialog.SweetProgramInfoDialog;
import de.zalderen.artprogressdialog.view.dialog.SweetSelectionDialog;
import de.zalderen.artprogressdialog.view.dialog.SweetSerialNumberDialog;
import de.zalderen.aza_oad.R;
import de.zalderen.aza_oad.model.AcousticLoggersSelectedEventObject;
import de.zalderen.aza_oad.model.GridViewAdapterItemFactory;
import de.zalderen.aza_oad.model.db.DbTransactionManager;
import de.zalderen.fast_connections.model.MyApplication;
import de.zalderen.fast_connections.model.PreferenceManager;
import de.zalderen.fast_connections.model.Utility;
import de.zalderen.fast_connections.model.ioDevices.bidi.logger.AcousticLogger;
import de.zalderen.fast_connections.model.ioDevices.bidi.logger.AzLoggerLevel;
import de.zalderen.fast_connections.model.ioDevices.bidi.logger.LevelDate;
import de.zalderen.fast_connections.view.adapter.GridViewAdapterItem;
import de.zalderen.fast_connections.view.adapter.GridViewAdapterV2;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class ProgramSettingsActivity extends AbstractSettingsActivity{
	
	/**
	 * Built only when gridView exists. The selection-dialog callbacks call notifyDataSetChanged on
	 * it, so those dialogs assume onCreate has assigned it.
	 */
	private GridViewAdapterV2 programSettingsGridViewAdapter;
	
	//Image
	private static Bitmap blockLoggerOnBitmap;
	/**
	 * Like the other bitmap fields here, this one is static, so it outlives the activity. Each
	 * bitmap is loaded once, when still null, and later instances reuse it.
	 */
	private static Bitmap blockLoggerOffBitmap;
	private static Bitmap programInfoBitmap;
	private static Bitmap deleteDataBitmap;
	private static Bitmap calculateLeakStateBitmap;
	private static Bitmap addLoggerBitmap;
	private static Bitmap driveByBitmap;
	private static Bitmap radioTransmissionPower;
	private static Bitmap correlationViewModeSingle;
	private static Bitmap correlationViewModeMultiple;
	private static Bitmap groundNoiseBitmap;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//LABLE
		
		setHeadlineText(Utility.getStringValue(this, R.string.settings_overview_program_settings));		
		
		// Each null check below makes the load happen only on first use. A bitmap that is already
		// loaded is kept even when a new activity instance is created.
		if (null == programInfoBitmap) {
			programInfoBitmap = Utility.loadBitmap(this, R.drawable.m_ic_program_settings_info);
		}
			
		// setze delete Loggerlist button
		if (null == deleteDataBitmap) {
			deleteDataBitmap  = Utility.loadBitmap(this, R.drawable.m_ic_program_settings_delete_data);
		}
			
		// setze Leakstate Button
		if (null == calculateLeakStateBitmap) {
			calculateLeakStateBitmap  = Utility.loadBitmap(this, R.drawable.m_ic_program_settings_leak_state);
		}
			
		// create addloggerbutton
		if (null == addLoggerBitmap) {
			addLoggerBitmap = Utility.loadBitmap(this, R.drawable.m_ic_program_settings_add_logger);
		}
			
		// Receiving Blocking Button
		if (null == blockLoggerOnBitmap) {
			blockLoggerOnBitmap = Utility.loadBitmap(this, R.drawable.m_ic_program_settings_block_logger);
		}
			
		// Receiving Blocking aus Bitmap
		if (null == blockLoggerOffBitmap) {
			blockLoggerOffBitmap = Utility.loadBitmap(this, R.drawable.m_ic_program_settings_block_logger_off);
		}
			
		// Drive By Bitmap
		if (null == driveByBitmap) {
			driveByBitmap = Utility.loadBitmap(this, R.drawable.m_ic_program_settings_drive_by);
		}
			
		// Ground Noise Bitmap
		if (null == groundNoiseBitmap) {
			groundNoiseBitmap = Utility.loadBitmap(this, R.drawable.m_ic_program_ground_noise);
		}
			
		// create Bitmap img radio power
		if (null == radioTransmissionPower) {
			radioTransmissionPower = Utility.loadBitmap(this, R.drawable.m_ic_program_settings_transmission_power);
		}
			
		// create Bitmap img correlationViewModeSingle
		if (null == correlationViewModeSingle) {
			correlationViewModeSingle = Utility.loadBitmap(this, R.drawable.m_ic_program_settings_correlation_view_mode_single);
		}
			
		// create Bitmap img correlationViewModeMultiple
		if (null == correlationViewModeMultiple) {
			correlationViewModeMultiple = Utility.loadBitmap(this, R.drawable.m_ic_program_settings_correlation_view_mode_multiple);
		}
		
		// With no gridView from the parent layout, no tiles are built and no click listener is
		// set, so none of the handlers can be reached.
		if (gridView!=null) {
			programSettingsGridViewAdapter = new GridViewAdapterV2(this, R.layout.grid_view_tile, R.id.tv_grid_view_label);

			 
			programSettingsGridViewAdapter.addItem(GridViewAdapterItemFactory.createAzSettingsProgramInfoItem(	Utility.getStringValue(this, R.string.menu_info_prog) , programInfoBitmap));
			programSettingsGridViewAdapter.addItem(GridViewAdapterItemFactory.createAzSettingsDeleteDataItem(	Utility.getStringValue(this, R.string.menu_delete_list), deleteDataBitmap));
			programSettingsGridViewAdapter.addItem(GridViewAdapterItemFactory.createAzSettingsLeakStateItem(	Utility.getStringValue(this, R.string.menu_settings_leak_state), calculateLeakStateBitmap));		
			programSettingsGridViewAdapter.addItem(GridViewAdapterItemFactory.createGroudNoiseItem(Utility.getStringValue(this, R.string.logger_settings_tab_measurement_ground_noise),groundNoiseBitmap));
			programSettingsGridViewAdapter.addItem(GridViewAdapterItemFactory.createAzSettingsAddLoggerItem(Utility.getStringValue(this, R.string.menu_settings_add_logger), addLoggerBitmap));
				
			// The reception-block tile image mirrors the stored lock flag. setReceptionBlocking
			// swaps it later through updateImage, so both places must map true to
			// blockLoggerOnBitmap.
			if(PreferenceManager.getInstance().isReceivingLockForNewLoggerEnabled()){
				programSettingsGridViewAdapter.addItem(GridViewAdapterItemFactory.createAzSettingsReceptionBlockItem(Utility.getStringValue(this, R.string.menu_settings_receive_unknown_logger),blockLoggerOnBitmap));
			}else{
				programSettingsGridViewAdapter.addItem(GridViewAdapterItemFactory.createAzSettingsReceptionBlockItem(Utility.getStringValue(this, R.string.menu_settings_receive_unknown_logger), blockLoggerOffBitmap));
			}		
				
			programSettingsGridViewAdapter.addItem(GridViewAdapterItemFactory.createAzRadioSettingsItem(	Utility.getStringValue(this, R.string.logger_settings_tab_measurement_trans_pow),radioTransmissionPower));
			programSettingsGridViewAdapter.addItem(GridViewAdapterItemFactory.createAzSettingsDriveByViewItem(Utility.getStringValue(this, R.string.start_screen_drive_by_logger),	driveByBitmap));
				
			// Stored mode 0 gets the "multiple" image and any other value gets the "single" image.
			// This is the same pairing setCorrelationViewMode writes back.
			if (PreferenceManager.getInstance().getCorrelationViewMode()==0) {
				programSettingsGridViewAdapter.addItem(GridViewAdapterItemFactory.createAzSettingsCorrelationViewModeItem(Utility.getStringValue(this, R.string.menu_settings_correlation_view_mode),correlationViewModeMultiple));											
			}else{
				programSettingsGridViewAdapter.addItem(GridViewAdapterItemFactory.createAzSettingsCorrelationViewModeItem(Utility.getStringValue(this, R.string.menu_settings_correlation_view_mode),correlationViewModeSingle));
			}
				
			gridView.setAdapter(programSettingsGridViewAdapter);
			// The activity itself is the item click listener. The tapped tile reaches
			// onGridViewAdapterItemClick below.
			gridView.setOnItemClickListener(this);	
		}
		
	}
		
	@Override
	protected void onGridViewAdapterItemClick(GridViewAdapterItem gridViewAdapterItem) {
		
		// Dispatches on the tile's item type. A type with no case here does nothing.
		switch (gridViewAdapterItem.getItemType()) {
		case 104:
			showProgramInfoDialog();
			break;
			
	    case 107:
			addNewLogger();
			break;
	    
	    case 105:
			// Deleting asks for confirmation first. Only the positive button reaches
			// deleteAllLoggerInList; any other button just closes the dialog.
			String buttonYes = Utility.getStringValue(this, R.string.button_yes);
			String buttonNo = Utility.getStringValue(this, R.string.button_no);
			String deleteMessage = Utility.getStringValue(this, R.string.pc_dialog_should_list_delete);
			String titel = Utility.getStringValue(this, R.string.pc_dialog_titel_attention);
			
			SweetAlertDialogFactory.showWarningYesNoDialog(this, titel, deleteMessage, buttonYes, buttonNo, new SweetAlertDialogFactory.OnYesNoClickListener() {						
				@Override
				public void onClick(SweetAlertDialog sweetAlertDialog, int which) {
					if (which == AlertDialog.BUTTON_POSITIVE) {
						deleteAllLoggerInList();
					}					
				}
			});
	    	 
	    	 break;
	    	 
	     
	     case 106:
        	 setLeakState();
        	 break;

         
         case 108:
        	 setReceptionBlocking(gridViewAdapterItem);
             break;
             
         case 109:
         	String tmpTitel1 = Utility.getStringValue(this, R.string.pc_dialog_titel_attention);
         	String message1 = Utility.getStringValue(this, R.string.feature_not_avalibal_yet);
         	// This case opens no settings dialog. It only shows a warning with the
         	// feature-not-available text.
         	SweetAlertDialogFactory.showWarningDialog(this, tmpTitel1, message1, "OK"); 
        	break;
        	
         case 110:
        	 // Passes the tile's description, which changeGroundNoise uses as both the picker
        	 // title and its label.
        	 changeGroundNoise(gridViewAdapterItem.getDescription());
        	 break;
         
         case 111:
        	 setRadioTransmissionPower(gridViewAdapterItem);
             break; 

         case 113:
        	 setCorrelationViewMode(gridViewAdapterItem);
        	 break;
		}
		
	}
	
	/**
	 * Builds the read-only program info dialog entirely from string resources plus the app version
	 * and shows it with a single close button.
	 */
	private void showProgramInfoDialog() {
		String buttonText = Utility.getStringValue(this, R.string.button_close);
		String AppName = Utility.getApplicationName(this);
		String programVersionLabel = Utility.getStringValue(this,  R.string.dialog_prog_info_prog_version_label);
		
		// If reading the version code or name throws, the exception is ignored and the dialog
		// shows "?" instead.
		String programVersion = "?";
		try {
			programVersion = MyApplication.getAppVersionCode()+" / " + MyApplication.getAppVersionName();
		} catch (Exception e) {
			//nicht behandeln
		}
		
		String companyLabel = Utility.getStringValue(this,  R.string.dialog_prog_info_company_lable);
		// The three company lines are joined with newlines into one value. The last line gets no
		// trailing newline.
		String companyValue = Utility.getStringValue(this,  R.string.dialog_prog_info_company_name) + "\n";
		companyValue+=Utility.getStringValue(this,  R.string.dialog_prog_info_company_street) + "\n";
		companyValue+=Utility.getStringValue(this,  R.string.dialog_prog_info_company_place);
		String phoneLabel = Utility.getStringValue(this,  R.string.dialog_prog_info_phone_label);
		String phoneValue = Utility.getStringValue(this,  R.string.dialog_prog_info_phone);
		String internetLabel = Utility.getStringValue(this,  R.string.dialog_prog_info_www_label);
		String internetValue =  Utility.getStringValue(this,  R.string.dialog_prog_info_www);
				
		SweetProgramInfoDialog dialog = new SweetProgramInfoDialog(this, 3);
		dialog.setConfirmButtonText(buttonText)
			.setTitleText(AppName)
			.setProgramVersionLableText(programVersionLabel)
			.setProgramVersionValueText(programVersion)
			.setCompanyNameLableText(companyLabel);
	
		dialog.setCompanyNameValueText(companyValue)
			.setPhoneLableText(phoneLabel)
			.setPhoneValueText(phoneValue)
			.setInternetLableText(internetLabel)
			.setInternetValueText(internetValue)
			.show();
	}
	
	/**
	 * Opens a three-way choice for the stored transmission power and saves the chosen code. Stored
	 * 5 shows index 0 ("14 DBM"), 4 shows index 1 and any other value shows index 2.
	 */
	private void setRadioTransmissionPower(GridViewAdapterItem gridViewAdapterItem) {
		int selectedItem = PreferenceManager.getInstance().getRadioTransmissionPower();
		switch (selectedItem) {
		case 4:
			selectedItem = 1;
			break;
		case 5:
			selectedItem = 0;
			break;
		default:
			// Any stored value other than 4 or 5, including 3, preselects the last entry, "8 DBM".
			selectedItem = 2;
		}
		
		// The display order must match the index-to-code switch in the callback: index 0 saves 5,
		// index 1 saves 4 and index 2 saves 3.
		CharSequence[] items={"14 DBM", "11 DBM", "8 DBM"};
										
		SweetSelectionDialog selectionDialog = new SweetSelectionDialog(this, 0); 
		selectionDialog.setTitleText(gridViewAdapterItem.getDescription())
		.setConfirmText(Utility.getStringValue(this, R.string.button_accept))
		.setCancelText(Utility.getStringValue(this, R.string.button_abort))
		.setSelectableItems(items, selectedItem)
		.setClickListener(new SweetSelectionDialog.OnYesNoClickListener() {
			@Override
			public void onClick(SweetSelectionDialog sweetSelectionDialog, int which) {
				// -1 is the value of AlertDialog.BUTTON_POSITIVE, so only confirming saves
				// anything. Cancel leaves the preference unchanged.
				if (which == -1) {
					int[] slectedItems = sweetSelectionDialog.getSelectedIndexes();
					if (slectedItems!=null) {
						// Only the first selected index is read. For example, picking "11 DBM"
						// (index 1) stores 0x04, which the next dialog maps back to index 1.
						switch (slectedItems[0]) {
						case 0:
							PreferenceManager.getInstance().setRadioTransmissionPower(0x05);
							break;
						case 1:
							PreferenceManager.getInstance().setRadioTransmissionPower(0x04);
							break;
						default:
							PreferenceManager.getInstance().setRadioTransmissionPower(0x03);
							break;
						}	
						// The adapter is refreshed, but this tile's image is not swapped, unlike
						// the reception and correlation handlers.
						programSettingsGridViewAdapter.notifyDataSetChanged();
					}
				}				
			}
		}).show();
	}
	
/**
 * Deletes all logger data in the list.
 */
private void deleteAllLoggerInList(){	
	// The wait dialog is started on the UI thread before the task, and onPostExecute always stops
	// it, whether the task succeeds or fails.
	String titel = Utility.getStringValue(this, R.string.pc_dialog_titel_wait);
	String message = Utility.getStringValue(this, R.string.pc_dialog_delete_logger_list);
	
	startProcessDialog(titel, message);	
	      //Thread
			AsyncTask<Object, Object, Object> tmpAsyncTask = new AsyncTask<Object, Object, Object>() {	
			@Override
			protected Object doInBackground(Object... arg0) {
				// null means success. A thrown exception is returned as the result so it can be
				// shown on the UI thread.
				Object mReturnValue = null; 
				
				try {
					  // Rebuilds the database tables through the activity's ContentResolver, which
					  // is what clears the stored logger list.
					  DbTransactionManager.getInstance().reinitializeDataBaseTables(ProgramSettingsActivity.this.getContentResolver());
				
				}catch (Exception exception) {
					mReturnValue = exception;
				}
				
				return mReturnValue;				
			}			
	
			protected void onPostExecute(Object returnValue) {
				stopProcessDialog();
					 
				    if (returnValue instanceof Exception) {
				    	showExceptionDialog((Exception) returnValue);
					}
					
				}
			};
			// The single null argument only satisfies the varargs call. doInBackground does not
			// read it.
			tmpAsyncTask.execute(new Object[]{null});
	}
	
/**
 * Reads the leak state time (in days) from one to 14 and then updates the leak state of all loggers.
 */
private void setLeakState() {
	int currentNumberOfDays = PreferenceManager.getInstance().getLeakStateDays();
	// -1 means no day count has been stored yet. It is replaced by 14, and that value is saved at
	// once, so the picker opens on 14 and later calls read the saved value.
	if (currentNumberOfDays == -1) {
		PreferenceManager.getInstance().setLeakStateDays(14);
		currentNumberOfDays = 14;
	}
		
	
	String titel = Utility.getStringValue(this, R.string.dialog_days_for_leak_state_titel);
	String prefix = Utility.getStringValue(this, R.string.dialog_days_for_leak_state_lable);
	
	// Übersetzung holen
	String confirmText = Utility.getStringValue(this, R.string.button_accept);
	String cancelText  = Utility.getStringValue(this, R.string.button_abort);
	
	SweetNumberPickerDialog sweetNumberPickerDialog= new SweetNumberPickerDialog(this);
	
	sweetNumberPickerDialog.setConfirmButtonText(confirmText)
	    .setCancelButtonText(cancelText)
	    .setTitleText(titel)
	    .setPrefixLabelText(prefix);
	// The picker is limited to 1 through 14 days and starts at the current stored value.
	sweetNumberPickerDialog.setNumberPickerMinValue(1)
	    .setNumberPickerMaxValue(14)
	    .setNumberPickerSelectedValue(currentNumberOfDays);
	sweetNumberPickerDialog.setClickListener(new SweetNumberPickerDialog.OnYesNoClickListener() {			
		@Override
		public void onClick(SweetNumberPickerDialog sweetInputDialog, int which, int numberPickerValue) {
			
			if(which == AlertDialog.BUTTON_POSITIVE){
				// The picker's minimum is 1, so this check guards only against an unexpected
				// value. A value of 0 or less shows the unknown-exception warning and saves
				// nothing.
				if(numberPickerValue > 0){
					// The new day count is saved before the background update starts, so it is
					// kept even if recomputing the loggers fails.
					PreferenceManager.getInstance().setLeakStateDays(numberPickerValue);

					String message = Utility.getStringValue(	ProgramSettingsActivity.this, R.string.pc_dialog_titel_wait);
					String update = Utility.getStringValue(ProgramSettingsActivity.this, R.string.pc_dialog_update_program_data);

					startProcessDialog(message, update);
					
					AsyncTask<Object, Object, Object> tmpAsyncTask = new AsyncTask<Object, Object, Object>() {									
					   @Override
					   protected Object doInBackground(Object... aobjArg0) {					
						   Object mReturnValue = null; 
						
							try {
								// Every logger is loaded with its level dates, passing 14, then
								// each one recomputes its leak state and only that field is
								// written back.
								ArrayList<AcousticLogger> tmpAcousticLoggerList = DbTransactionManager.getInstance().loadAcousticLoggersWithLevelDates(getContentResolver(), 14);
								// A null or empty list skips the loop and the task finishes with a
								// null (success) result.
								if (tmpAcousticLoggerList!=null && tmpAcousticLoggerList.size()>0) {
							
									for (int j = 0; j < tmpAcousticLoggerList.size(); j++) {
										AcousticLogger tmpAcousticLogger = tmpAcousticLoggerList.get(j);
										if (tmpAcousticLogger != null) {
											tmpAcousticLogger.updateLeakstate();
											ArrayList<String> tmpCharacteristicList = new ArrayList<String>(1);
											// Limits the database update to the LEAK_STATE column,
											// so the logger's other stored fields are not
											// rewritten.
											tmpCharacteristicList.add("LEAK_STATE");
											
											DbTransactionManager.getInstance().updateAzLoggerFields(ProgramSettingsActivity.this.getContentResolver(), tmpAcousticLogger, tmpCharacteristicList);
										}
									}
								}
							
								
							}catch (Exception exception) {
								mReturnValue = exception;
							}
						
							return mReturnValue;
					   }	
			
					   @Override
					   protected void onPostExecute(Object returnValue) {
						   stopProcessDialog();
					   
						   if (returnValue instanceof Exception) {
							   showExceptionDialog((Exception) returnValue);
						   }
				
						   
					    }
					};
					tmpAsyncTask.execute();
								
				}else{
					String title = Utility.getStringValue(ProgramSettingsActivity.this, R.string.pc_dialog_titel_attention);
					String message = Utility.getStringValue(ProgramSettingsActivity.this, R.string.message_unknown_exception);
					SweetAlertDialogFactory.showWarningDialog(ProgramSettingsActivity.this, title, message, "OK");
				}
			}
		}
	}).show();
}

/**
 * Allows a logger or a range of loggers to be created by serial number. The loggers are then saved in the database.
 */
private void addNewLogger() {
		// Captured as final so the anonymous AsyncTask can use it off the UI thread.
		final ContentResolver crs = getContentResolver();
	
	/*Beschriftung holen*/
	String confirmButtonText = Utility.getStringValue(this, R.string.button_add);
	String selectionButtonOnetext = Utility.getStringValue(this, R.string.dialog_add_acoustic_logger_singel_number);
	String selectionButtonTwotext = Utility.getStringValue(this, R.string.dialog_add_acoustic_logger_range_of_logger);
	String serialText = Utility.getStringValue(this, R.string.filter_settings_serial_number);
	String fromText = Utility.getStringValue(this, R.string.logger_settings_online_time_from);
	String toText = Utility.getStringValue(this, R.string.logger_settings_online_time_to);
	
	String confirmText = Utility.getStringValue(this, R.string.button_accept);
	String cancelText= Utility.getStringValue(this, R.string.button_abort);
	
	
	final Context context = this;
	// The dialog returns either one serial number or a from/to pair. The callback tells the two
	// apart by the array length.
	SweetSerialNumberDialog sweetInputDialog = new SweetSerialNumberDialog(this, true);
	
	sweetInputDialog.setTitleText(confirmButtonText)
	    .setConfirmButtonText(confirmText)
		.setCancelButtonText(cancelText)
	    .setSelectionButtonOneText(selectionButtonOnetext)
	    .setSelectionButtonTwoText(selectionButtonTwotext)
	    .setSerialNumberLableText(serialText)
	    .setFromLableText(fromText)
	    .setToLableText(toText)
	    .setClickListener(new SweetSerialNumberDialog.OnYesNoClickListener() {
	        @Override
	        public void onClick(SweetSerialNumberDialog sweetSerialNumberDialog, int which, final int[] serialnumbers	) {	
	            if(which == AlertDialog.BUTTON_POSITIVE){	        
	                // Only the first number is range-checked (1 to 65535). For example, {0} or
	                // {70000} shows the error, while {10, 80000} passes this check.
	                if (serialnumbers == null || (serialnumbers != null && (serialnumbers.length < 1 || serialnumbers[0]>65535 || serialnumbers[0]<1))) {
				
	                	/*Dialog zeigen*/
							String tmpTitel = Utility.getStringValue(context,R.string.pc_dialog_titel_error);
							// The message placeholders are filled by text replacement with the
							// bounds 1 and 65535, matching the check above.
							String tmpMessage = Utility.getStringValue(context,R.string.dialog_logger_list_wrong_serial).replace("%1$d", "1").replace("%2$d", "65535");							
							SweetAlertDialogFactory.showErrorDialog(context, tmpTitel, tmpMessage, "OK");
							
	            	}else {
// Lade Leiste start
				
							String tmpTitel = Utility.getStringValue(context,R.string.pc_dialog_titel_wait);
							String tmpMessage = Utility.getStringValue(context,R.string.pc_dialog_update_program_data);
							
							startProcessDialog(tmpTitel, tmpMessage);
							
							AsyncTask<Void, Boolean, Boolean> asyncTask = new AsyncTask<Void, Boolean, Boolean>() {
								
								@Override
								protected Boolean doInBackground(Void... args) {
									// Starts as false. If none of the branches below assigns it,
									// onPostExecute shows the add-failed error.
									Boolean mReturnValue = false;
									AcousticLogger tmpAzLogger;
									
									Date tmpCurrentDate = new Date();
									
									// A single value creates one logger. Serials below 5000 use
									// the short constructor; 5000 and above use the long one, with
									// the serial also passed as the network number.
									if (serialnumbers.length ==1) {
										if (serialnumbers[0] != -999 && serialnumbers[0] > 0) {
										
										if (serialnumbers[0]<5000) {
											tmpAzLogger = new AcousticLogger(serialnumbers[0], tmpCurrentDate, tmpCurrentDate, 0, 0, 0, 0, 0, "", "FOURTEEN_DAY_VERSION", new HashMap<LevelDate, AzLoggerLevel>());
										}else{
											tmpAzLogger = new AcousticLogger(serialnumbers[0],(long)serialnumbers[0], tmpCurrentDate, tmpCurrentDate, 0, 0, 0, 0,0, "", "FOURTEEN_DAY_VERSION", new HashMap<LevelDate, AzLoggerLevel>(), 0, -999);
										}
									
										// -1 means no matching logger is stored. Only then is it
										// saved. An existing logger counts as success, so
										// re-adding a known serial shows no error.
										int logger = DbTransactionManager.getInstance().isAzLoggerInDB(crs, tmpAzLogger.getSerialNumber(), (int)tmpAzLogger.getNetworkNumber());		
										if (logger == -1) {
											mReturnValue = DbTransactionManager.getInstance().saveAzLogger(crs, tmpAzLogger);
						}else{
							mReturnValue = true;
						} 
										}

			}else if (serialnumbers[0] != -999 &&  serialnumbers[1] != -999) {									
							mReturnValue = true;
							
							// The upper bound is inclusive, so {4998, 5001} creates 4998 and 4999
							// with the short constructor and 5000 and 5001 with the long one. If
							// the second value is below the first, the loop does not run and the
							// result stays true.
							for (int i = serialnumbers[0]; i < serialnumbers[1]+1; i++ ){
								try{
									if (i<5000) {
										tmpAzLogger = new AcousticLogger(i, tmpCurrentDate, tmpCurrentDate, 0, 0, 0, 0, 0, "", "FOURTEEN_DAY_VERSION", new HashMap<LevelDate, AzLoggerLevel>());
									}else{
										tmpAzLogger = new AcousticLogger(i,(long)i, tmpCurrentDate, tmpCurrentDate, 0, 0, 0, 0,0, "", "FOURTEEN_DAY_VERSION", new HashMap<LevelDate, AzLoggerLevel>(), 0, -999);
									}
									
									int logger = DbTransactionManager.getInstance().isAzLoggerInDB(crs, tmpAzLogger.getSerialNumber(), (int)tmpAzLogger.getNetworkNumber());		
									if (logger == -1) {
										// &= does not short-circuit, so once one save fails the
										// result stays false, but later loggers in the range are
										// still saved.
										mReturnValue &= DbTransactionManager.getInstance().saveAzLogger(crs, tmpAzLogger);
									}
									
								}catch(Exception ex){
									// An exception on one serial marks the whole run as failed but
									// does not stop the loop.
									mReturnValue = false;
								} 
								
								
							}
							
							
	}										
									
	return mReturnValue;
}

@Override
protected void onPostExecute(Boolean result) {
	stopProcessDialog();
		
// One error dialog covers the whole batch. It does not say which serials failed.
if (!result) {
	String tmpTitel = Utility.getStringValue(context,R.string.pc_dialog_titel_error);
	String tmpMessage = Utility.getStringValue(context,R.string.message_add_logger_manualy);					
	SweetAlertDialogFactory.showErrorDialog(context, tmpTitel, tmpMessage, "OK");					
	}					
}
};
												
asyncTask.execute();

// Lade Leiste End
	            	}
		    	}
	        }
	    }).show();

}
/**
 * Maps the lock flag to an off/on choice, index 0 for off and 1 for on, matching the order of the
 * items array.
 */
private void setReceptionBlocking(final GridViewAdapterItem gridViewAdapterItem) {
	int selectedItem;
		
	if (PreferenceManager.getInstance().isReceivingLockForNewLoggerEnabled()) {
		selectedItem = 1;
	}else{
		selectedItem = 0;
	}
		
	CharSequence[] items={Utility.getStringValue(ProgramSettingsActivity.this, R.string.button_off), Utility.getStringValue(ProgramSettingsActivity.this, R.string.button_on)};									
										
	SweetSelectionDialog selectionDialog = new SweetSelectionDialog(this, 0); 
	selectionDialog.setTitleText(gridViewAdapterItem.getDescription())
		.setConfirmText(Utility.getStringValue(this, R.string.button_accept))
		.setCancelText(Utility.getStringValue(this, R.string.button_abort))
		.setSelectableItems(items, selectedItem)
		.setClickListener(new SweetSelectionDialog.OnYesNoClickListener() {
			@Override
			public void onClick(SweetSelectionDialog sweetSelectionDialog, int which) {
				if (which == -1) {
					int[] slectedItems = sweetSelectionDialog.getSelectedIndexes();
					if (slectedItems!=null) {
						// Each branch saves the flag, swaps the tile image and refreshes the
						// adapter. An index other than 0 or 1 changes nothing.
						if (slectedItems[0]==0) {
							PreferenceManager.getInstance().setReceivingLockForNewLoggerEnabled(false);
							gridViewAdapterItem.updateImage(blockLoggerOffBitmap);
							programSettingsGridViewAdapter.notifyDataSetChanged();
						}else if(slectedItems[0]==1){
							PreferenceManager.getInstance().setReceivingLockForNewLoggerEnabled(true);
							gridViewAdapterItem.updateImage(blockLoggerOnBitmap);
							programSettingsGridViewAdapter.notifyDataSetChanged();
						}						
					}
				}				
			}
		}).show();
				
	}

/**
 * Runs in three steps: choose loggers, pick a base level from 0 to 99, then in the background
 * apply that level to each chosen logger and recompute its leak state.
 */
private void changeGroundNoise(final String titel) {
		final Context context = this;
		
		selectAcousticLogger(null, new OnAcousticLoggerSelectedEventListener() {
			@Override
			public void onAcousticLoggersSelectedEvent(final AcousticLoggersSelectedEventObject[] acousticLoggerSelectedEvents) {
									
				String confirmText = Utility.getStringValue(context, R.string.button_accept);
				String cancelText  = Utility.getStringValue(context, R.string.button_abort);
				
				SweetNumberPickerDialog sweetNumberPickerDialog= new SweetNumberPickerDialog(context);
				
				sweetNumberPickerDialog.setConfirmButtonText(confirmText)
				    .setCancelButtonText(cancelText)
				    .setTitleText(titel)
				    .setPrefixLabelText(titel+":");
				// No starting value is set here, unlike setLeakState, so the picker starts
				// wherever the dialog's default puts it.
				sweetNumberPickerDialog.setNumberPickerMinValue(0)
				    .setNumberPickerMaxValue(99);
				
				sweetNumberPickerDialog.setClickListener(new SweetNumberPickerDialog.OnYesNoClickListener() {			
					@Override
					public void onClick(SweetNumberPickerDialog sweetInputDialog, int which, int numberPickerValuee) {
						// Copied into a final local so the anonymous AsyncTask can capture it.
						final int numberPickerValue = numberPickerValuee;
						
						if(which == AlertDialog.BUTTON_POSITIVE){
							// With a minimum of 0 the picker cannot normally produce a negative
							// value. A negative value would show the warning and nothing would be
							// updated.
							if(numberPickerValue > -1){
								
								String message = Utility.getStringValue(context, R.string.pc_dialog_titel_wait);
								String update = Utility.getStringValue(context, R.string.pc_dialog_update_program_data);

								startProcessDialog(message, update);
								
								AsyncTask<Object, Object, Object> tmpAsyncTask = new AsyncTask<Object, Object, Object>() {									
									@Override
									protected Object doInBackground(Object... aobjArg0) {	
										Object mReturnValue = null; 
										try {
										int tmpBaseLvl = numberPickerValue;
									
										// Each selected logger is looked up by serial and network
										// number. A logger with no stored level date is skipped.
										for (int i = 0; i < acousticLoggerSelectedEvents.length; i++) {
											int serialNo = acousticLoggerSelectedEvents[i].getSerialNumber();
											int networkNo = acousticLoggerSelectedEvents[i].getNetworkNumber();
											Date tmpNewestLevel = DbTransactionManager.getInstance().loadNewestAzLevelDate(context.getContentResolver(), serialNo, networkNo);
											
											if (tmpNewestLevel !=null) {
												Calendar tmpCal = Calendar.getInstance();
												tmpCal.setTime(tmpNewestLevel);
												// The window starts 13 days before the newest level,
												// at 00:00:00.001. For example, a newest level on
												// day D at 15:30 gives day D-13 at 00:00:00.001.
												tmpCal.add(Calendar.DATE,-13);
												tmpCal.set(Calendar.HOUR_OF_DAY, 0x0);
												tmpCal.set(Calendar.MINUTE, 0x0);
												tmpCal.set(Calendar.SECOND, 0x0);
												tmpCal.set(Calendar.MILLISECOND, 0x1);
												

												long tmpNewestDate = tmpCal.getTimeInMillis();
												// A time before the epoch is raised to 0 so the load
												// never gets a negative start time.
												if (tmpNewestDate < 0) {
													tmpNewestDate = 0;
												}
											
												AcousticLogger tmpAccousticLogger = DbTransactionManager.getInstance().loadAcousticLogger(context.getContentResolver(), serialNo, networkNo, tmpNewestDate, 14);
												if (tmpAccousticLogger !=null) {
													// The base level is set before updateLeakstate so
													// the recomputed state uses the new value. Both
													// columns are then written together.
													tmpAccousticLogger.setBaseLevel(tmpBaseLvl);
													tmpAccousticLogger.updateLeakstate();
													
													//Fields update list
													ArrayList<String> tmpUpdateFeldsList = new ArrayList<String>(2);
													tmpUpdateFeldsList.add("BASE_LEVEL"); 
													tmpUpdateFeldsList.add("LEAK_STATE");
													
													//logger Update
													DbTransactionManager.getInstance().updateAzLoggerFields(context.getContentResolver(), tmpAccousticLogger, tmpUpdateFeldsList);
												}
											}												
										}
									}catch (Exception exception) {
										mReturnValue = exception;
									}
								
									return mReturnValue;	
									}
									
									@Override
									protected void onPostExecute(Object returnValue) {
										stopProcessDialog();
										 if (returnValue instanceof Exception) {
											 showExceptionDialog((Exception) returnValue);
										 }		
									}
								};
								
								tmpAsyncTask.execute();
							}else{
								String title = Utility.getStringValue(ProgramSettingsActivity.this, R.string.pc_dialog_titel_attention);
								String message = Utility.getStringValue(ProgramSettingsActivity.this, R.string.message_unknown_exception);
								SweetAlertDialogFactory.showWarningDialog(ProgramSettingsActivity.this, title, message, "OK");

							}								
						}
					}
				}).show();														
			}				
		}, 0, false);							
	}
	
/**
 * Stored mode 1 preselects index 0 ("single"); any other value preselects index 1 ("multiple").
 * Saving writes the opposite mapping back, so the two stay consistent with onCreate.
 */
private void setCorrelationViewMode(final GridViewAdapterItem gridViewAdapterItem) {
	int selectedItem;
	if (PreferenceManager.getInstance().getCorrelationViewMode() == 1) {
		selectedItem = 0;
	}else{
		selectedItem = 1;
	}
	
						
	CharSequence[] items={Utility.getStringValue(ProgramSettingsActivity.this, R.string.correlation_view_mode_single), Utility.getStringValue(ProgramSettingsActivity.this, R.string.correlation_view_mode_multiple)};									
										
	SweetSelectionDialog selectionDialog = new SweetSelectionDialog(this, 0); 
	selectionDialog.setTitleText(gridViewAdapterItem.getDescription())
		.setConfirmText(Utility.getStringValue(this, R.string.button_accept))
		.setCancelText(Utility.getStringValue(this, R.string.button_abort))
		.setSelectableItems(items, selectedItem)
		.setClickListener(new SweetSelectionDialog.OnYesNoClickListener() {
			@Override
			public void onClick(SweetSelectionDialog sweetSelectionDialog, int which) {
				if (which == -1) {
					int[] slectedItems = sweetSelectionDialog.getSelectedIndexes();
					if (slectedItems!=null) {
						// Index 0 stores 1 with the single image and index 1 stores 0 with the
						// multiple image. Any other index changes nothing but still refreshes the
						// adapter.
						switch (slectedItems[0]) {
						case 0:
							PreferenceManager.getInstance().setCorrelationViewMode(1);
							gridViewAdapterItem.updateImage(correlationViewModeSingle);
							break;
						case 1:
							PreferenceManager.getInstance().setCorrelationViewMode(0);
							gridViewAdapterItem.updateImage(correlationViewModeMultiple);
							break;
						}	
						programSettingsGridViewAdapter.notifyDataSetChanged();
					}
				}				
			}
		}).show();
}


}
