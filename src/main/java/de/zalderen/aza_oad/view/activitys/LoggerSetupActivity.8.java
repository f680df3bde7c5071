package de.zalderen.aza_oad.view.activitys;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;
import android.widget.AdapterView;
import de.zalderen.artprogressdialog.view.dialog.SweetAlertDialogFactory;
import de.zalderen.artprogressdialog.view.dialog.SweetLoraSettingsDialog;
import de.zalderen.artprogressdialog.view.dialog.SweetSelectionDialog;
import de.zalderen.aza_oad.R;
import de.zalderen.aza_oad.model.AcousticLoggersSelectedEventObject;
import de.zalderen.fast_connections.model.Exceptions.HardwareCompatibilityException;
import de.zalderen.fast_connections.model.HardwareConfiguration;
import de.zalderen.fast_connections.model.PreferenceManager;
import de.zalderen.fast_connections.model.Utility;
import de.zalderen.fast_connections.model.ioDevices.bidi.AzBiDirectConnectionUtility;
import de.zalderen.fast_connections.model.ioDevices.bidi.LogFilePackeList;
import de.zalderen.fast_connections.model.ioDevices.bidi.logger.AzLoggerLevel;
import de.zalderen.fast_connections.model.ioDevices.hs.LoraSettings;
import de.zalderen.fast_connections.model.ioDevices.sm.ServiceMasterConnectionUtility;
import de.zalderen.fast_connections.view.adapter.GridViewAdapterItem;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Activity for setting up and servicing acoustic loggers over the connected Bluetooth device. It
 * handles LoRa settings and the service functions that read logger data.
 */
public class LoggerSetupActivity extends AbstractLoggerWakeUpActivity implements View.OnClickListener, AdapterView.OnItemClickListener, TimePickerDialog.OnTimeSetListener, DatePickerDialog.OnDateSetListener {
	//dialogs
	private SweetLoraSettingsDialog sweetLoraSettingsDialog;
	
	//LoRa settings
	private LoraSettings loraSettings;
	
	/**
	 * Shows the LoRa settings of the logger, prefilled from loraSettings, and stores edited keys
	 * and protocol on confirm.
	 */
	private void showLoraSettingsDialog(final GridViewAdapterItem selectedGridViewAdapterItem) {
		// Without loaded LoRa settings no dialog is shown at all.
		if(this.loraSettings != null) {
			final String accept = Utility.getStringValue(this, R.string.button_accept);
			final String cancel = Utility.getStringValue(this, R.string.button_abort);
			final String on = Utility.getStringValue(this, R.string.button_on);
			final String off = Utility.getStringValue(this, R.string.button_off);
			final String loraOnLabel = Utility.getStringValue(this, R.string.logger_settings_tab_lora_lora);
			final String abpApplicationSessionKeyLabel = Utility.getStringValue(this, R.string.logger_settings_tab_lora_apps_key);
			final String devAddressLabel = Utility.getStringValue(this, R.string.logger_settings_tab_lora_devaddr);
			final String devEuiLabel = Utility.getStringValue(this, R.string.logger_settings_tab_lora_deveui);
			final String abpNetworkSessionKeyLabel = Utility.getStringValue(this, R.string.logger_settings_tab_lora_nwks_key);
			final String abpAnswerModeLabel = Utility.getStringValue(this, R.string.logger_settings_tab_lora_answer_mode);
			final String otaaProtocol = Utility.getStringValue(this, R.string.logger_settings_tab_lora_protocol_OTAA);
			final String abpProtocol = Utility.getStringValue(this, R.string.logger_settings_tab_lora_protocol_ABP);
			final String otaaApplicationKeyLabel = Utility.getStringValue(this, R.string.logger_settings_tab_lora_otaa_application_key);
			final String otaaJoinEuiLabel = Utility.getStringValue(this, R.string.logger_settings_tab_lora_otaa_join_eui);
			this.sweetLoraSettingsDialog = new SweetLoraSettingsDialog(this);
			this.sweetLoraSettingsDialog.setDevAddressLabelText(devAddressLabel).setDevAddressValueText(this.loraSettings.getLoraDeviceAddress())
			.setDevEuiLabelText(devEuiLabel).setDevEuiValueText(this.loraSettings.getLoraDevEui());
			if(this.loraSettings.isLoraNetworkActive()) {
				this.sweetLoraSettingsDialog.setLoraOnOffLabelText(loraOnLabel).setLoraOnOffValueText(on);
			} else {
				this.sweetLoraSettingsDialog.setLoraOnOffLabelText(loraOnLabel).setLoraOnOffValueText(off);
			}
			this.sweetLoraSettingsDialog.setProtocolOtaaLabelText(otaaProtocol).setProtocolAbpLabelText(abpProtocol);
			this.sweetLoraSettingsDialog.setAbpApplicationSessionKeyLabelText(abpApplicationSessionKeyLabel).setAbpNetworkSessionKeyLabelText(abpNetworkSessionKeyLabel);
			this.sweetLoraSettingsDialog.setOtaaApplicationKeyLabelText(otaaApplicationKeyLabel).setOtaaJoinEuiLabelText(otaaJoinEuiLabel);
			// protocol mode 0 = ABP, otherwise OTAA
			if(this.loraSettings.getProtocolMode()==0) {
				this.sweetLoraSettingsDialog.setAbpSelected();
			} else {
				this.sweetLoraSettingsDialog.setOtaaelected();
			}
			this.sweetLoraSettingsDialog.setOnLabelText(on).setOffLabelText(off);
			// Answer mode is always preset to on, whatever loraSettings holds.
			this.sweetLoraSettingsDialog.setAbpAnswerModeLabelText(abpAnswerModeLabel).setAbpAnswerModeOn(true);
			this.sweetLoraSettingsDialog.setOtaaApplicationKeyValueText(this.loraSettings.getLoraOtaaApplicationKey()).setOtaaJoinEuiValueText(this.loraSettings.getLoraOtaaJoinEui());
			this.sweetLoraSettingsDialog.setAbpApplicationSessionKeyValueText(this.loraSettings.getLoraAbpApplicationID()).setAbpNetworkSessionKeyValueText(this.loraSettings.getLoraAbpNetworkSessionKey());
			this.sweetLoraSettingsDialog.setConfirmButtonText(accept).setCancelButtonText(cancel)
			.setTitleText(selectedGridViewAdapterItem.getDescription());
			this.sweetLoraSettingsDialog.setClickListener(new SweetLoraSettingsDialog.OnYesNoClickListener() {
				@Override
				public void onClick(SweetLoraSettingsDialog sLoraSettingsDialog, int which, SweetLoraSettingsDialog.SettingValues settingValues) {
					// Only the confirm button writes back. The four keys and the protocol mode (0
					// = ABP, 1 = OTAA) are copied into loraSettings. Device address, DevEUI and
					// the on/off state are display only and never written back.
					if(DialogInterface.BUTTON_POSITIVE == which) {
						loraSettings.setLoraAbpApplicationID(settingValues.getAbpApplicationSessionKey());
						loraSettings.setLoraAbpNetworkSessionKey(settingValues.getAbpNetworkSessionKey());
						loraSettings.setLoraOtaaApplicationKey(settingValues.getOtaaApplicationKey());
						loraSettings.setLoraOtaaJoinEui(settingValues.getOtaaJoinEui());
						if(settingValues.isSelectAbpProtocolBoolean()) {
							loraSettings.setProtocolMode(0);
						} else {
							loraSettings.setProtocolMode(1);
						}
					}
				}
			});
			// The import/export handler is registered only on API level 20 or newer. Older devices
			// get the dialog without it.
			if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT_WATCH) {
				this.sweetLoraSettingsDialog.setImportExportClickListener(new SweetLoraSettingsDialog.OnImportExportClickListener() {
					@Override
					public void onClick(SweetLoraSettingsDialog sLoraSettingsDialog, String devEuiString) {
						// Import and export need a DevEUI of at least two characters. Otherwise a
						// warning is shown instead of the selection.
						if(devEuiString != null && devEuiString.length() > 1) {
							final String accept = Utility.getStringValue(LoggerSetupActivity.this, R.string.button_accept);
							final String abort = Utility.getStringValue(LoggerSetupActivity.this, R.string.button_abort);
							CharSequence[] items;
							String titel;
							titel = Utility.getStringValue(LoggerSetupActivity.this, R.string.start_screen_import_export);
							items = new CharSequence[] { Utility.getStringValue(LoggerSetupActivity.this, R.string.menu_import_water_cloud),
							Utility.getStringValue(LoggerSetupActivity.this, R.string.menu_export_water_cloud),							
							Utility.getStringValue(LoggerSetupActivity.this, R.string.label_create_template)};
									SweetSelectionDialog sweetSelectionDialog = new SweetSelectionDialog(LoggerSetupActivity.this, 0);
									sweetSelectionDialog.setTitleText(titel)
									.setConfirmText(accept)
									.setCancelText(abort)									
									.setSelectableItems(items, 0)
									.setClickListener(new SweetSelectionDialog.OnYesNoClickListener() {
										@Override
										public void onClick(SweetSelectionDialog sweetSelectionDialog, int which) {
											switch(which) {
												case DialogInterface.BUTTON_POSITIVE: {
													final int[] selectedIndexes = sweetSelectionDialog.getSelectedIndexes();
													if(selectedIndexes != null) {
														// Index 0 imports, 1 exports, 2 creates a template.
														// Each starts a picker with its own request code
														// (60, 80, 70), so these codes must stay distinct
														// for the result to be routed back.
														if(selectedIndexes[0] == 0){
															Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
															intent.addCategory(Intent.CATEGORY_OPENABLE);
															intent.setType("*/*");
															final String[] mimetypes = {"application/vnd.openxmlformats-officedocument.spreadsheetml.sheet","application/vnd.ms-excel","application/x-excel"};
															intent.putExtra(Intent.EXTRA_MIME_TYPES, mimetypes);
															startActivityForResult(intent, 60);
														} else if(selectedIndexes[0] == 1){
															Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
															intent.addCategory(Intent.CATEGORY_OPENABLE);
															intent.setType("*/*");
															final String[] mimetypes = {"application/vnd.openxmlformats-officedocument.spreadsheetml.sheet","application/vnd.ms-excel","application/x-excel"};
															intent.putExtra(Intent.EXTRA_MIME_TYPES, mimetypes);
															startActivityForResult(intent, 80);
														} else if(selectedIndexes[0] == 2){
															// The template needs a target folder, so a directory
															// tree is picked instead of a file.
															Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
															intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);															
															startActivityForResult(intent, 70);
														}
													}
													break;
												}
												case DialogInterface.BUTTON_NEUTRAL: {
													break;
												}
												case DialogInterface.BUTTON_NEGATIVE: {
													break;
												}
											}
										}
									})
									.show();
						} else {
							final String message = Utility.getStringValue(LoggerSetupActivity.this, R.string.pc_dialog_message_no_deveui_detected);
							showWarningDialog(message);
						}						
					}
				});
			}
			this.sweetLoraSettingsDialog.show();
		}
	}
	
	/**
	 * Receives the number entered in the number input dialog. The receiver checks the range
	 * itself.
	 */
	public interface OnNumberInputDialogCloseListener {
		void onNumberInputDialogCloseEvent(int selectedIndex);
	}
	
	/**
	 * onClickListener for the service buttons
	 * 
	 * @param serviceMode service mode code
	 */
	private void onServiceButtonClick(final int serviceMode) {
		if(isBluetoothDeviceConnected()) {
			this.selectAcousticLogger(null, new AbstractBluetoothActivity.OnAcousticLoggerSelectedEventListener() {
				@Override
				public void onAcousticLoggersSelectedEvent(AcousticLoggersSelectedEventObject[] acousticLoggersSelectedEventObjects) {
					// Only the first selected logger is used.
					int funkID = acousticLoggersSelectedEventObjects[0].getNetworkNumber();
					// Service codes 250 to 256 pick the action. Any other code is ignored.
					switch(serviceMode) {
						case 256: {
							serviceReadLoggerInfos(funkID);
							break;
						}
						case 252: {							
							serviceReadEEProm(funkID);
							break;
						}
						case 255: {
							serviceEraseEEProm(funkID);
							break;
						}
						case 254: {
							serviceReadNoiseValues(funkID);
							break;
						}
						case 253: {
							serviceReadLogFile(funkID);
							break;
						}
						case 251: {
							final int finalFunkID = funkID;
							showNumberInputDialog(Utility.getStringValue(LoggerSetupActivity.this, R.string.service_dialog_titel_calibration_value),255, new OnNumberInputDialogCloseListener() {
								@Override
								public void onNumberInputDialogCloseEvent(int selectedIndex) {
									// The calibration value is sent only if it lies in 0..255.
									// Anything else shows a warning and sends nothing.
									if(selectedIndex >= 0 && selectedIndex <= 255) {
										serviceSetCalibrationValue(finalFunkID, selectedIndex);
									} else {
										final String title = Utility.getStringValue(LoggerSetupActivity.this, R.string.dialog_message_attention);
										final String message = Utility.getStringValue(LoggerSetupActivity.this, R.string.service_calibration_value_message_one);
										SweetAlertDialogFactory.showWarningDialog(LoggerSetupActivity.this, title,message,"OK");
									}
								}
							});
							break;
						}
						case 250: {
							changeNetworkNumber(funkID, true);
							break;
						}
						default: {
							break;
						}
					}
				}
			}, 1, true);
		}
	}
	
	/**
	 * Reads the stored noise values of the current day from the logger
	 * 
	 * @param funkID network number of the logger
	 */
	private void serviceReadNoiseValues(final int funkID) {
		// Three progress steps match the three increments when levels were found.
		showProgressBarHandler(3);
		
		// doInBackground returns either the result or the caught Exception. onPostExecute tells
		// the two apart by type, so a new result type needs its own branch there.
		new AsyncTask<Object, Object, Object>() {
			@Override
			protected Object doInBackground(Object... arg0) {
				try {
					AzBiDirectConnectionUtility.checkHardwareCompatibility(funkID);
					incrementProgressBarHandler(1);
					
					if(!HardwareConfiguration.getInstance().isLoggerSwSupportedByServiceMaster()) {
						throw new HardwareCompatibilityException(funkID, HardwareConfiguration.getInstance().getServiceMasterLoggerSwCompatibility(), HardwareConfiguration.getInstance().getLoggerSoftwareVersion());
					}
					
					Calendar calendar = GregorianCalendar.getInstance();
					calendar.setTime(new Date());
					// Asks for the levels stored for today's day of the year.
					final ArrayList<AzLoggerLevel> soundLevels = AzBiDirectConnectionUtility.getStoredOldLevel(funkID, calendar.get(Calendar.DAY_OF_YEAR), 3);					
					incrementProgressBarHandler(1);
					if(soundLevels.size() > 0) {
						final StringBuilder sb = new StringBuilder();
						for(int i = 0;i < soundLevels.size();i++) {
							sb.append(soundLevels.get(i).toString());
							sb.append("\n");
						}						
						incrementProgressBarHandler(1);
						return sb.toString();
					}
					// An empty list is not an error and yields a fixed text instead.
					return "Keine Daten vorhanden.";
				} catch (Exception e) {
					return e;
				}
			}
			
			@Override
			protected void onPostExecute(Object result) {
				dismissProgressBarHandler();
				
				if(result instanceof Exception) {
					showExceptionDialog((Exception) result);
				} else {					
					showScrollabalDialog((String) result, "Pegeldaten Logger " + funkID);
				}
			}
		}.execute(new Object[] { null });
	}
	
	/**
	 * Reads a log file from the acoustic logger
	 * 
	 * @param funkID network number of the logger
	 */
	private void serviceReadLogFile(final int funkID) {
		// Six progress steps match the six increments of a successful read with a non-empty log.
		showProgressBarHandler(6);
		
		new AsyncTask<Object, Object, Object>() {
			@Override
			protected Object doInBackground(Object... arg0) {
				try {
					AzBiDirectConnectionUtility.checkHardwareCompatibility(funkID);
					
					incrementProgressBarHandler(1);
					
					if(!HardwareConfiguration.getInstance().isLoggerSwSupportedByServiceMaster()) {
						throw new HardwareCompatibilityException(funkID, HardwareConfiguration.getInstance().getServiceMasterLoggerSwCompatibility(), HardwareConfiguration.getInstance().getLoggerSoftwareVersion());
					}
					
					// Raises the logger to modem speed 4 for the bulk transfer. The service master
					// follows only if the logger accepted, so both sides stay at the same speed.
					if(AzBiDirectConnectionUtility.setModemSpeed(funkID, 4, PreferenceManager.getInstance().getRadioTransmissionPower(), 10, 3)) {
						ServiceMasterConnectionUtility.setModemSpeed(4, 3);
					}
					incrementProgressBarHandler(1);
					
					final int[] fileInfos = AzBiDirectConnectionUtility.getLogFileInformation(funkID, 3);
					incrementProgressBarHandler(1);
					
					final LogFilePackeList log = new LogFilePackeList(fileInfos[0], fileInfos[1]);
					for(int i = 0;i < log.getPackageCount();i++) {
						log.add(i, AzBiDirectConnectionUtility.getLogFilePackag(funkID, i, 4));
					}
					incrementProgressBarHandler(1);
					
					// Both ends go back to speed 0 before the result is built, so later commands
					// run at normal speed.
					AzBiDirectConnectionUtility.setModemSpeed(funkID, 0, PreferenceManager.getInstance().getRadioTransmissionPower(), 10, 3);
					ServiceMasterConnectionUtility.setModemSpeed(0, 3);
					incrementProgressBarHandler(1);
					
					if(log.size() > 0) {
						final StringBuilder sb = new StringBuilder();
						final int indexOfFirstPackege = log.getLastPackage();
						final int packageCount = log.getPackageCount(); 
						// The log is a ring buffer whose oldest entry sits at getLastPackage(). It
						// is printed from there to the end and then from 0 up to that index.
						// Example: 5 packages with last package 3 print in the order 3, 4, 0, 1,
						// 2. Packages that are null are skipped.
						for(int i = indexOfFirstPackege;i < packageCount;i++) {
							if(log.get(i) != null) {
								sb.append(log.get(i).getLogText());
								sb.append("\n");
							}
						}
						if(indexOfFirstPackege > 0) {
							for(int i = 0;i < indexOfFirstPackege;i++) {
								if(log.get(i) != null) {
									sb.append(log.get(i).getLogText());
									sb.append("\n");
								}
							}
						}
						incrementProgressBarHandler(1);
						
						return sb.toString();
					}
					return Utility.getStringValue(LoggerSetupActivity.this, R.string.dialog_log_file_empty_log);
				} catch (Exception e) {
					// On any failure both ends are reset to speed 0, each in its own try so one
					// failed reset does not skip the other. The original exception is then
					// returned for display.
					try {
						AzBiDirectConnectionUtility.setModemSpeed(funkID, 0, PreferenceManager.getInstance().getRadioTransmissionPower(), 10, 3);
					} catch (Exception e2) {
						
					}
					try {
						ServiceMasterConnectionUtility.setModemSpeed(0, 3);
					} catch (Exception e3) {
						
					}
					return e;
				}
			}
			
			@Override
			protected void onPostExecute(Object result) {
				dismissProgressBarHandler();
				
				if(result instanceof Exception) {
					showExceptionDialog((Exception) result);
				} else {
					String title = Utility.getStringValue(LoggerSetupActivity.this, R.string.service_dialog_log_file_titel);
					// The title resource holds a "%1$d" placeholder, which is replaced literally
					// with the network number.
					title = title.replace("%1$d", Integer.toString(funkID));
					showScrollabalDialog((String) result, title);
				}
			}
		}.execute(new Object[] { null });
	}
	
	private void serviceReadEEProm(final int funkID) {
		// The count equals 41 block reads plus 5 other steps.
		showProgressBarHandler(46);
		new AsyncTask<Object, Object, Object>() {
			@Override
			protected Object doInBackground(Object... arg0) {				
				try {
					AzBiDirectConnectionUtility.checkHardwareCompatibility(funkID);
					
					incrementProgressBarHandler(1);
					
					if(!HardwareConfiguration.getInstance().isLoggerSwSupportedByServiceMaster()) {
						throw new HardwareCompatibilityException(funkID, HardwareConfiguration.getInstance().getServiceMasterLoggerSwCompatibility(), HardwareConfiguration.getInstance().getLoggerSoftwareVersion());
					}
					incrementProgressBarHandler(1);
					
					if(AzBiDirectConnectionUtility.setModemSpeed(funkID, 4, PreferenceManager.getInstance().getRadioTransmissionPower(), 10, 3)) {
						ServiceMasterConnectionUtility.setModemSpeed(4, 3);
					}
					incrementProgressBarHandler(1);
					
					// Both firmware checks must pass, or a plain message string is returned.
					// onPostExecute shows a String as a warning, not as an exception.
					if(HardwareConfiguration.getInstance().isServiceMasterSwOverVersion(108)) {		
						if(HardwareConfiguration.getInstance().isLoggerSwOverVersion(10604)) {
							final int blockSize = 50;					
							final int eePromSize = 2047;
										
							byte[] eePromData = new byte[eePromSize];
							// Reads the EEPROM in 50-byte blocks at offsets 0, 50, … 2000, which
							// is 41 requests. With the five steps around them this makes the 46
							// progress steps set above. A block that comes back null leaves zeros
							// at its offset.
							for(int i = 0;i < eePromSize;i += blockSize) {
								byte[] eepromBlock = AzBiDirectConnectionUtility.readEeProm(funkID, i, blockSize, 4);	
								if(eepromBlock != null) {
									System.arraycopy(eepromBlock, 0, eePromData, i, eepromBlock.length);
								}							
								incrementProgressBarHandler(1);
							}	
							
							AzBiDirectConnectionUtility.setModemSpeed(funkID, 0, PreferenceManager.getInstance().getRadioTransmissionPower(), 10, 3);
							ServiceMasterConnectionUtility.setModemSpeed(0, 3);
							incrementProgressBarHandler(1);
							
							int[] intArray = new int[2047];
							for(int i = 0; i < 2047; i++) {
								// Masks each signed byte to an unsigned value from 0 to 255, so
								// byte -1 becomes 255.
								intArray[i] = eePromData[i] & 0x00FF;
							}
							incrementProgressBarHandler(1);
							
							return intArray;
						}
						
						return "Die Funklogger-Firmware unterstützt diese Funktion nicht.";
					}
					
					return "Die Servicemaster-Firmware unterstützt diese Funktion nicht.";
				} catch (Exception e) {
					try {
						AzBiDirectConnectionUtility.setModemSpeed(funkID, 0, PreferenceManager.getInstance().getRadioTransmissionPower(), 10, 3);
					} catch (Exception e2) {
						
					}
					try {
						ServiceMasterConnectionUtility.setModemSpeed(0, 3);
					} catch (Exception e3) {
						
					}
					return e;
				}
			}
			
			@Override
			protected void onPostExecute(Object result) {
				dismissProgressBarHandler();
				
				if(result instanceof Exception) {
					showExceptionDialog((Exception) result);
				} else {
					if(result instanceof int[]) {
						final int[] intArray = (int[]) result;
						showScrollabalDialog(Arrays.toString(intArray), "EEProm Logger " + funkID);
						
					} else {
						final String title = Utility.getStringValue(LoggerSetupActivity.this, R.string.pc_dialog_titel_attention);
						SweetAlertDialogFactory.showWarningDialog(LoggerSetupActivity.this, title,result.toString(),"OK");
					}
				}
			}
		}.execute(new Object[] { null });
	}

}
