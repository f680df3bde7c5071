package de.zalderen.aza_oad.view.activitys;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import de.zalderen.artprogressdialog.view.dialog.SweetAlertDialog;
import de.zalderen.artprogressdialog.view.dialog.SweetAlertDialogFactory;
import de.zalderen.aza_oad.R;
import de.zalderen.aza_oad.model.GridViewAdapterItemFactory;
import de.zalderen.aza_oad.view.dialog.DialogOnlineTimes;
import de.zalderen.fast_connections.model.Utility;
import de.zalderen.fast_connections.model.ioDevices.bidi.logger.AzDayTimes;
import de.zalderen.fast_connections.model.ioDevices.bidi.logger.LoggerSystemInfo;
import de.zalderen.fast_connections.model.ioDevices.bidi.summertime.DayLightSavingTime;
import de.zalderen.fast_connections.model.ioDevices.hs.LoraDayTimes;
import de.zalderen.fast_connections.model.ioDevices.hs.LoraSettings;
import de.zalderen.fast_connections.view.adapter.GridViewAdapterItem;
import de.zalderen.fast_connections.view.adapter.GridViewAdapterV2;
import java.util.Calendar;

public class LoggerSetupActivity extends AbstractLoggerWakeUpActivity implements View.OnClickListener, AdapterView.OnItemClickListener, TimePickerDialog.OnTimeSetListener, DatePickerDialog.OnDateSetListener {

	private boolean settingsChangedFlag;
	private boolean dateChangedFlag;
	private GridViewAdapterV2 azOnlineTimesGridViewAdapter;
	private GridViewAdapterV2 azSetupGridViewAdapter;
	private int fastSerialNumber;
	private int azNightMeasureTime;
	private int transmissionSendingState;
	private boolean azSignalCheck;
	private int azTransmissionInterval;
	private int azTransmissionPower;
	private int azAmplification;
	private Calendar azDateTime;
	private DayLightSavingTime dayLightSavingTime;

	private LoggerSystemInfo azLoggerSystemInfo;
	private AzDayTimes[] azDayTimes;
	private LoraSettings loraSettings;
	private byte[] loraDevEUI;
	private LoraDayTimes[] loraDayTimes;
	private boolean isLoraLogger;

	private TextView readedLoggTextViewer;

	private String[] weekdays;

	private static Bitmap onlineTimeOkBitmap;
	private static Bitmap onlineTimeAttentionBitmap;
	private static Bitmap nightMeasureTimeOnBitmap;
	private static Bitmap nightMeasureTimeOffBitmap;
	private static Bitmap transmitterOnBitmap;
	private static Bitmap transmitterOffBitmap;
	private static Bitmap amplificationHighBitmap;
	private static Bitmap amplificationLowBitmap;
	private static Bitmap transmissionPowerLowBitmap;
	private static Bitmap transmissionPowerMediumBitmap;
	private static Bitmap transmissionPowerHighBitmap;
	private static Bitmap transmissionIntervalBitmap;
	private static Bitmap timeBitmap;
	private static Bitmap dateBitmap;
	private static Bitmap signalCheckOnBitmap;
	private static Bitmap signalCheckOffBitmap;
	private static Bitmap dayLightEuropBitmap;
	private static Bitmap dayLightUsaBitmap;
	private static Bitmap dayLightBrasilBitmap;
	private static Bitmap dayLightFixBitmap;
	private static Bitmap dayLightNotSetBitmap;
	private static Bitmap infoBitmap;
	private static Bitmap factorySettingsBitmap;
	private static Bitmap loraBitmap;
	
	/**
	 * Gruppe: Logger Setup <br>
	 * Funktion setzt die "Logger Setup" UI's mit den Werkseinstellungen zurück.
	 */
	private void setFactorySettings() {
		if (this.readedLoggTextViewer != null) {
			this.readedLoggTextViewer.setText("");
		}

		azLoggerSystemInfo = null;
		loraSettings = null;
		loraDevEUI = null;

		// Factory Settings Online-Times
		azDayTimes = new AzDayTimes[7];

		for (int i = 0; i < 7; i++) {
			// Indexes 5 and 6 (day numbers 6 and 7) differ from the other days only in the seventh
			// argument, which is 5 instead of 1.
			if (i == 5 || i == 6) {
				azDayTimes[i] = new AzDayTimes(true, i + 1, 8 * 60, 8 * 60, 0,
						0, 5, 5);
			} else {
				azDayTimes[i] = new AzDayTimes(true, i + 1, 8 * 60, 8 * 60, 0,
						0, 1, 5);
			}
		}

		// Factory Settings Logger-Setup
		azAmplification = 1;
		azSignalCheck = false;
		azTransmissionPower = 4;
		azTransmissionInterval = 3;
		// Factory date and time are the device's current time.
		azDateTime = Calendar.getInstance();
		dayLightSavingTime = DayLightSavingTime.createDayLightSavingTime(1);
		// 2 * 60 = 120.
		azNightMeasureTime = 2 * 60;
		transmissionSendingState = 0x00;

		if (this.azOnlineTimesGridViewAdapter != null) {
			// Seven weekday names are needed. With fewer, the online-times grid is left exactly as
			// it was.
			if (this.weekdays != null && this.weekdays.length > 6) {
				this.azOnlineTimesGridViewAdapter.clearChartViewItems();
				this.azOnlineTimesGridViewAdapter.addItem(GridViewAdapterItemFactory.createLoggerSetupWeekDayItem(weekdays[0], onlineTimeOkBitmap));
				this.azOnlineTimesGridViewAdapter.addItem(GridViewAdapterItemFactory.createLoggerSetupWeekDayItem(weekdays[1], onlineTimeOkBitmap));
				this.azOnlineTimesGridViewAdapter.addItem(GridViewAdapterItemFactory.createLoggerSetupWeekDayItem(weekdays[2], onlineTimeOkBitmap));
				this.azOnlineTimesGridViewAdapter.addItem(GridViewAdapterItemFactory.createLoggerSetupWeekDayItem(weekdays[3], onlineTimeOkBitmap));
				this.azOnlineTimesGridViewAdapter.addItem(GridViewAdapterItemFactory.createLoggerSetupWeekDayItem(weekdays[4], onlineTimeOkBitmap));
				this.azOnlineTimesGridViewAdapter.addItem(GridViewAdapterItemFactory.createLoggerSetupWeekDayItem(weekdays[5], onlineTimeOkBitmap));
				this.azOnlineTimesGridViewAdapter.addItem(GridViewAdapterItemFactory.createLoggerSetupWeekDayItem(weekdays[6], onlineTimeOkBitmap));
				this.azOnlineTimesGridViewAdapter.notifyDataSetChanged();
			}
		}

		// The images chosen here must match the factory values above: amplification 1 shows high,
		// power 4 shows medium, and signal check false shows off.
		if (this.azSetupGridViewAdapter != null) {
			this.azSetupGridViewAdapter.clearChartViewItems();
			this.azSetupGridViewAdapter
					.addItem(GridViewAdapterItemFactory
							.createNightMeasureTimeItem(
									Utility.getStringValue(this,
											R.string.logger_settings_tab_measurement),
									nightMeasureTimeOnBitmap));
			this.azSetupGridViewAdapter
					.addItem(GridViewAdapterItemFactory
							.createLoggerTransmitterItem(
									Utility.getStringValue(this,
											R.string.context_menu_transmitter_state),
									transmitterOnBitmap));
			this.azSetupGridViewAdapter
					.addItem(GridViewAdapterItemFactory
							.createLoggerSetupAmplificationItem(
									Utility.getStringValue(
											this,
											R.string.logger_settings_tab_measurement_amplification),
									amplificationHighBitmap));
			this.azSetupGridViewAdapter
					.addItem(GridViewAdapterItemFactory
							.createLoggerSetupTransmissionPowerItem(
									Utility.getStringValue(
											this,
											R.string.logger_settings_tab_measurement_trans_pow),
									transmissionPowerMediumBitmap));
			this.azSetupGridViewAdapter
					.addItem(GridViewAdapterItemFactory
							.createLoggerSetupTransmissionIntervalItem(
									Utility.getStringValue(
											this,
											R.string.logger_settings_tab_measurement_sending_intevall),
									transmissionIntervalBitmap));
			this.azSetupGridViewAdapter
					.addItem(GridViewAdapterItemFactory
							.createLoggerSetupTimeItem(
									Utility.getStringValue(
											this,
											R.string.logger_settings_tab_settings_mea_time),
									timeBitmap));
			this.azSetupGridViewAdapter
					.addItem(GridViewAdapterItemFactory
							.createLoggerSetupDateItem(
									Utility.getStringValue(
											this,
											R.string.logger_settings_tab_settings_mea_date),
									dateBitmap));

			this.azSetupGridViewAdapter
					.addItem(GridViewAdapterItemFactory
							.createLoggerSetupSignalCheckItem(
									Utility.getStringValue(
											this,
											R.string.logger_settings_tab_measurement_transmitter_check),
									signalCheckOffBitmap));
			// The factory daylight-saving image is the one setLoggerSettings shows for zone ID
			// 0x01.
			this.azSetupGridViewAdapter
					.addItem(GridViewAdapterItemFactory
							.createLoggerSetupDayLightSavingTimeItem(
									Utility.getStringValue(
											this,
											R.string.logger_settings_tab_settings_summertime),
									dayLightEuropBitmap));

			this.azSetupGridViewAdapter
					.addItem(GridViewAdapterItemFactory
							.createLoggerInfoItem(
									Utility.getStringValue(this,
											R.string.menu_info),
									infoBitmap));

			this.azSetupGridViewAdapter
					.addItem(GridViewAdapterItemFactory
							.createFactorySettingsItem(
									Utility.getStringValue(
											this,
											R.string.logger_settings_tab_settings_factory_settings),
									factorySettingsBitmap));

			// LoRa defaults are only set up when the setup grid exists. Without it, loraSettings
			// stays null and loraDayTimes keeps whatever it held.
			if (isLoraLogger || isServiceMode()) {
				this.azSetupGridViewAdapter
						.addItem(GridViewAdapterItemFactory
								.createLoraSettingsItem(
										Utility.getStringValue(
												this,
												R.string.logger_settings_tab_settings_lora_settings),
										loraBitmap));

				this.loraDayTimes = new LoraDayTimes[7];
				loraDayTimes[0] = new LoraDayTimes(false, 1, 6 * 60, 45);
				loraDayTimes[1] = new LoraDayTimes(false, 2, 6 * 60, 45);
				loraDayTimes[2] = new LoraDayTimes(false, 3, 6 * 60, 45);
				loraDayTimes[3] = new LoraDayTimes(false, 4, 6 * 60, 45);
				loraDayTimes[4] = new LoraDayTimes(false, 5, 6 * 60, 45);
				loraDayTimes[5] = new LoraDayTimes(false, 6, 6 * 60, 45);
				loraDayTimes[6] = new LoraDayTimes(false, 7, 6 * 60, 45);

				this.loraSettings = new LoraSettings();
			} else {
				this.loraSettings = null;
				this.loraDayTimes = null;
			}

			this.azSetupGridViewAdapter.notifyDataSetChanged();
		}

		// A reset marks both the settings and the date as changed. setLoggerSettings later
		// replaces these flags with the values from the reading result.
		settingsChangedFlag = true;
		dateChangedFlag = true;
	}
	/**
	 * private Methode updet pro item die symbolische Grafik
	 */
	private void updateGridViewAdapterItemImage(
			Object gridViewAdapterItem, Bitmap bitmap) {
		// Objects of other types and null bitmaps are ignored, so a bitmap that was never loaded
		// leaves the previous image in place.
		if (gridViewAdapterItem instanceof GridViewAdapterItem) {
			if (bitmap != null) {
				((GridViewAdapterItem) gridViewAdapterItem).updateImage(bitmap);
			}
		}
	}

	/**
	 * Gruppe: Logger Setup <br>
	 * Funktion setzt die "Logger Setup" UI's auf Grundlage der übergebenen
	 * Logger-Einstellungen. Wenn der Parameter null ist, wird eine Warnung
	 * angezeigt und danach auf Werkseinstellungen zurückgesetzt.
	 */
	private void setLoggerSettings(ReadingResult loggerSettings) {
		// Wenn die Messdaten nicht null sind, dann werden die Daten im UI
		// dargestellt
		if (loggerSettings != null) {

			// Änderung vom ReadingResultSet übernehmen
			settingsChangedFlag = loggerSettings.isSettingsChanged();
			dateChangedFlag = loggerSettings.isDateChanged();

			// Netzwerknummer anzeigen
			if (this.readedLoggTextViewer != null) {
				this.readedLoggTextViewer.setText(Integer
						.toString(loggerSettings.getNetworkNumber()));
			}

			this.fastSerialNumber = loggerSettings.getFastSerielNumber();

			// Expects seven entries, with index i holding day number i + 1, and an online-times
			// adapter that already holds seven items.
			this.azDayTimes = loggerSettings.getAzDayTimes();

			if (this.azDayTimes[0].isActiveFlag()) {
				updateGridViewAdapterItemImage(this.azOnlineTimesGridViewAdapter.getItem(0), onlineTimeOkBitmap);
			} else {
				updateGridViewAdapterItemImage(this.azOnlineTimesGridViewAdapter.getItem(0), onlineTimeAttentionBitmap);
			}

			if (this.azDayTimes[1].isActiveFlag()) {
				updateGridViewAdapterItemImage(this.azOnlineTimesGridViewAdapter.getItem(1), onlineTimeOkBitmap);
			} else {
				updateGridViewAdapterItemImage(this.azOnlineTimesGridViewAdapter.getItem(1), onlineTimeAttentionBitmap);
			}

			if (this.azDayTimes[2].isActiveFlag()) {
				updateGridViewAdapterItemImage(this.azOnlineTimesGridViewAdapter.getItem(2), onlineTimeOkBitmap);
			} else {
				updateGridViewAdapterItemImage(this.azOnlineTimesGridViewAdapter.getItem(2), onlineTimeAttentionBitmap);
			}

			if (this.azDayTimes[3].isActiveFlag()) {
				updateGridViewAdapterItemImage(this.azOnlineTimesGridViewAdapter.getItem(3), onlineTimeOkBitmap);
			} else {
				updateGridViewAdapterItemImage(this.azOnlineTimesGridViewAdapter.getItem(3), onlineTimeAttentionBitmap);
			}

			if (this.azDayTimes[4].isActiveFlag()) {
				updateGridViewAdapterItemImage(this.azOnlineTimesGridViewAdapter.getItem(4), onlineTimeOkBitmap);
			} else {
				updateGridViewAdapterItemImage(this.azOnlineTimesGridViewAdapter.getItem(4), onlineTimeAttentionBitmap);
			}

			if (this.azDayTimes[5].isActiveFlag()) {
				updateGridViewAdapterItemImage(this.azOnlineTimesGridViewAdapter.getItem(5), onlineTimeOkBitmap);
			} else {
				updateGridViewAdapterItemImage(this.azOnlineTimesGridViewAdapter.getItem(5), onlineTimeAttentionBitmap);
			}

			if (this.azDayTimes[6].isActiveFlag()) {
				updateGridViewAdapterItemImage(this.azOnlineTimesGridViewAdapter.getItem(6), onlineTimeOkBitmap);
			} else {
				updateGridViewAdapterItemImage(this.azOnlineTimesGridViewAdapter.getItem(6), onlineTimeAttentionBitmap);
			}
			this.azOnlineTimesGridViewAdapter.notifyDataSetChanged();

			// Setup grid positions come from the order in which setFactorySettings adds items: 0
			// night measurement, 1 transmitter, 2 amplification, 3 transmission power, 4 interval,
			// 5 time, 6 date, 7 signal check, 8 daylight saving, 9 info, 10 factory settings, then
			// the optional LoRa item. Reordering those adds breaks every getItem index used here.
			if (loggerSettings.isMeasurementActive()) {
				this.azNightMeasureTime = loggerSettings
						.getMeasurementStartTime();
				updateGridViewAdapterItemImage(this.azSetupGridViewAdapter.getItem(0), nightMeasureTimeOnBitmap);
			} else {
				// -99 marks the night measurement as switched off. The logger's start time is not
				// kept in that case.
				this.azNightMeasureTime = -99;
				updateGridViewAdapterItemImage(this.azSetupGridViewAdapter.getItem(0), nightMeasureTimeOffBitmap);
			}

			if (loggerSettings.getSendingStateResultSet().getSendingState() == 0) {
				this.transmissionSendingState = 0;
				updateGridViewAdapterItemImage(this.azSetupGridViewAdapter.getItem(1), transmitterOnBitmap);
			} else {
				// Any nonzero sending state is stored as 0xFF, so this field only ever holds 0 or
				// 0xFF.
				this.transmissionSendingState = 0xFF;
				updateGridViewAdapterItemImage(this.azSetupGridViewAdapter.getItem(1), transmitterOffBitmap);
			}

			if (loggerSettings.getAmplification() == 0) {
				this.azAmplification = 0;
				updateGridViewAdapterItemImage(this.azSetupGridViewAdapter.getItem(2), amplificationLowBitmap);

			} else {
				// Every nonzero amplification is stored as 1, so only 0 and 1 occur.
				this.azAmplification = 1;
				updateGridViewAdapterItemImage(this.azSetupGridViewAdapter.getItem(2), amplificationHighBitmap);
			}

			switch (loggerSettings.getTransmissionPower()) {
			case 3:
				this.azTransmissionPower = 3;
				updateGridViewAdapterItemImage(this.azSetupGridViewAdapter.getItem(3), transmissionPowerLowBitmap);
				break;
			case 5:
				this.azTransmissionPower = 5;
				updateGridViewAdapterItemImage(this.azSetupGridViewAdapter.getItem(3), transmissionPowerHighBitmap);
				break;
			// Any power other than 3 or 5, including unknown values, is stored as 4 and shown with
			// the medium image.
			default:
				this.azTransmissionPower = 4;
				updateGridViewAdapterItemImage(this.azSetupGridViewAdapter.getItem(3), transmissionPowerMediumBitmap);
				break;
			}

			this.azTransmissionInterval = loggerSettings
					.getTransmissionInterval();

			if (loggerSettings.isSignalCheck()) {
				this.azSignalCheck = true;
				updateGridViewAdapterItemImage(this.azSetupGridViewAdapter.getItem(7), signalCheckOnBitmap);
			} else {
				this.azSignalCheck = false;
				updateGridViewAdapterItemImage(this.azSetupGridViewAdapter.getItem(7), signalCheckOffBitmap);
			}

			this.azDateTime = loggerSettings.getLoggerTime();

			this.dayLightSavingTime = loggerSettings
					.getSummerTimeSettings();

			// Rule 0 always shows the fixed image, whatever the zone ID is.
			if (this.dayLightSavingTime.getRuleForDate() == 0) {
				updateGridViewAdapterItemImage(this.azSetupGridViewAdapter.getItem(8), dayLightFixBitmap);
			} else {
				switch (this.dayLightSavingTime.getDayLightSavingTimeZoneID()) {
				case 10:
					updateGridViewAdapterItemImage(this.azSetupGridViewAdapter.getItem(8), dayLightUsaBitmap);
					break;
				case 0x1E:
					updateGridViewAdapterItemImage(this.azSetupGridViewAdapter.getItem(8), dayLightBrasilBitmap);
					break;
				case 0x01:
					updateGridViewAdapterItemImage(this.azSetupGridViewAdapter.getItem(8), dayLightEuropBitmap);
					break;
				default:
					updateGridViewAdapterItemImage(this.azSetupGridViewAdapter.getItem(8), dayLightNotSetBitmap);
					break;
				}
			}

			// ************* Lora*******************

			azLoggerSystemInfo = loggerSettings.getLoggerSystemInfo();

			if (isLoraLogger) {
				// If the logger sends no LoRa data, the same defaults as setFactorySettings are
				// used: every day inactive, 6 * 60 = 360 and 45.
				if (loggerSettings.getLoraSettings() == null) {
					this.loraSettings = new LoraSettings();
				} else {
					this.loraSettings = loggerSettings.getLoraSettings();
				}

				if (loggerSettings.getLoraDayTimes() == null) {
					this.loraDayTimes = new LoraDayTimes[7];
					this.loraDayTimes[0] = new LoraDayTimes(false, 1, 6 * 60, 45);
					this.loraDayTimes[1] = new LoraDayTimes(false, 2, 6 * 60, 45);
					this.loraDayTimes[2] = new LoraDayTimes(false, 3, 6 * 60, 45);
					this.loraDayTimes[3] = new LoraDayTimes(false, 4, 6 * 60, 45);
					this.loraDayTimes[4] = new LoraDayTimes(false, 5, 6 * 60, 45);
					this.loraDayTimes[5] = new LoraDayTimes(false, 6, 6 * 60, 45);
					this.loraDayTimes[6] = new LoraDayTimes(false, 7, 6 * 60, 45);
				} else {
					this.loraDayTimes = loggerSettings.getLoraDayTimes();
				}

				// In service mode setFactorySettings always adds the LoRa entry, so it is neither
				// added nor removed here.
				if (!isServiceMode()) {
					boolean found = false;
					for (int i = 0; i < this.azSetupGridViewAdapter.getCount(); i++) {
						GridViewAdapterItem item = (GridViewAdapterItem) this.azSetupGridViewAdapter
								.getItem(i);
						// Item type 600 marks the LoRa entry. The search keeps a second entry from
						// being added when settings are read more than once.
						if (item != null && item.getItemType() == 600) {
							found = true;
							break;
						}
					}

					if (!found) {
						this.azSetupGridViewAdapter
								.addItem(GridViewAdapterItemFactory
										.createLoraSettingsItem(
												Utility.getStringValue(
														this,
														R.string.logger_settings_tab_settings_lora_settings),
												loraBitmap));
					}
				}
			} else {
				this.loraSettings = null;
				this.loraDayTimes = null;

				if (!isServiceMode()) {
					for (int i = 0; i < this.azSetupGridViewAdapter.getCount(); i++) {
						GridViewAdapterItem item = (GridViewAdapterItem) this.azSetupGridViewAdapter
								.getItem(i);
						if (item != null && item.getItemType() == 600) {
							// Stopping after the first hit is enough because at most one LoRa
							// entry exists.
							this.azSetupGridViewAdapter.remove(i, true);
							break;
						}
					}
				}
			}

			this.loraDevEUI = loggerSettings.getLoraDevEUI();

			this.azSetupGridViewAdapter.notifyDataSetChanged();

		} else {
			// Einstellungen verwerfen und Warnung anzeigen
			if (this.readedLoggTextViewer != null) {
				this.readedLoggTextViewer.setText("");
			}
			// -1 marks that no logger settings were read.
			fastSerialNumber = -1;

			azLoggerSystemInfo = null;
			loraSettings = null;
			loraDevEUI = null;
			loraDayTimes = null;

			SweetAlertDialogFactory.showWarningDialog(this, Utility
					.getStringValue(this, R.string.dialog_message_attention),
					Utility.getStringValue(this,
							R.string.pc_message_logger_settings_fail), "OK",
					new SweetAlertDialog.OnSweetClickListener() {

						@Override
						public void onClick(SweetAlertDialog sweetAlertDialog) {
							// The factory reset runs only after the user confirms the warning.
							// Until then, all fields not cleared above keep their previous values.
							setFactorySettings();
						}
					});
		}
	}

    private void showDialogOnlineTimes(final GridViewAdapterItem gridViewAdapterItem, final int dayOfWeek) {

		DialogOnlineTimes dialog;

        // dayOfWeek runs from 1 to 7 and maps to index dayOfWeek - 1. If the array or the entry is
        // missing, the dialog opens with null day times.
        if (this.azDayTimes != null && this.azDayTimes[dayOfWeek-1] != null) {
            dialog = new DialogOnlineTimes(this, dayOfWeek, this.azDayTimes[dayOfWeek-1], gridViewAdapterItem.getDescription());
    		} else {
            dialog = new DialogOnlineTimes(this, dayOfWeek, null, gridViewAdapterItem.getDescription());
    		}

    		dialog.setTitle(gridViewAdapterItem.getDescription());
    		dialog.setOnDayTimeChangeEventListener(new DialogOnlineTimes.OnDayTimeChangeEventListener() {

				@Override
                public void onDayTimeChangedEvent(final AzDayTimes azDayTime) {
    			// Settings are flagged as changed even when the dialog returns null.
    			settingsChangedFlag = true;
    			
    			if (azDayTime != null) {
                    azDayTimes[dayOfWeek-1] = azDayTime;
                    if (azDayTimes[dayOfWeek-1].isActiveFlag()) {
						gridViewAdapterItem.updateImage(onlineTimeOkBitmap);
    				} else {
						gridViewAdapterItem.updateImage(onlineTimeAttentionBitmap);
    				}

					azOnlineTimesGridViewAdapter.notifyDataSetChanged();
    				} else {
						// A null result shows the attention image but leaves the stored day entry
						// unchanged.
						gridViewAdapterItem.updateImage(onlineTimeAttentionBitmap);

						azOnlineTimesGridViewAdapter.notifyDataSetChanged();
    					}
    				}
    		});
    		dialog.show();
    }
}
