package de.zalderen.aza_oad.view.activitys;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import de.zalderen.aza_oad.R;
import de.zalderen.aza_oad.model.AcousticLoggersSelectedEventObject;
import de.zalderen.fast_connections.model.DateUtils;
import de.zalderen.fast_connections.model.Exceptions.EmptyResultException;
import de.zalderen.fast_connections.model.Exceptions.HardwareCompatibilityException;
import de.zalderen.fast_connections.model.Exceptions.WrongFirmwareException;
import de.zalderen.fast_connections.model.Exceptions.WrongServiceMasterFirmwareException;
import de.zalderen.fast_connections.model.HardwareConfiguration;
import de.zalderen.fast_connections.model.Utility;
import de.zalderen.fast_connections.model.ioDevices.bidi.AzBiDirectConnectionUtility;
import de.zalderen.fast_connections.model.ioDevices.bidi.logger.AzDayTimes;
import de.zalderen.fast_connections.model.ioDevices.bidi.logger.LoggerSystemInfo;
import de.zalderen.fast_connections.model.ioDevices.bidi.summertime.DayLightSavingTime;
import de.zalderen.fast_connections.model.ioDevices.hs.LoraDayTimes;
import de.zalderen.fast_connections.model.ioDevices.hs.LoraSettings;
import de.zalderen.fast_connections.model.ioDevices.nm.DayTime;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Writes the setup values chosen in this screen to acoustic loggers over the bidirectional
 * connection, one logger per background task.
 */
public class LoggerSetupActivity extends AbstractLoggerWakeUpActivity implements View.OnClickListener, AdapterView.OnItemClickListener, TimePickerDialog.OnTimeSetListener, DatePickerDialog.OnDateSetListener {
   private int azTransmissionPower;
   private int azTransmissionInterval;
   private int azAmplification;
   private int azNightMeasureTime;
   private boolean azSignalCheck;

   private AzDayTimes[] azDayTimes;
   private Calendar azDateTime;
   private DayLightSavingTime dayLightSavingTime;
   private int transmissionSendingState;

   private LoraSettings loraSettings;
   private LoraDayTimes[] loraDayTimes;
   private boolean isLoraLogger;

   private ArrayList<AbstractLoggerWakeUpActivity.AcousticLoggersWakeUpEventObject> loggerFailList;

   /**
    * Runs all writes for one logger off the UI thread. The listener receives the same logger
    * object afterwards, with its exception and programming-fail flag set.
    */
   private void writeLoggerSettings(final AbstractLoggerWakeUpActivity.AcousticLoggersWakeUpEventObject logger, final AzBiDirectConnectionUtility.OnPostExecuteEventListener listener) {
      final String exceptionString = Utility.getStringValue(this, R.string.message_write_settings_fail);
      showProgressBarHandler(26);

      new AsyncTask<Void, Object, Object>() {
         @Override
         protected Object doInBackground(Void... params) {
            final Calendar cal = LoggerSetupActivity.this.azDateTime;
            // Steps still open out of the 26 the progress bar was started with. On a general
            // failure, 26 - counter is shown as secondary progress.
            int counter = 26;
            try {
               int networkNum = logger.getNetworkNumber();

               // Up to 10 ping attempts. A success at attempt i adds 10 - i, so the bar always
               // moves by 10 in total. After 10 failures the code still goes on to the
               // compatibility check.
               for (int i = 0; i < 10; i++) {
                  int[] batteryStates = null;
                  try {
                     batteryStates = AzBiDirectConnectionUtility.pingLogger(networkNum, 4);
                  } catch (Exception e) {
                     Thread.sleep(200);
                  }
                  if (batteryStates != null) {
                     incrementProgressBarHandler(10 - i);
                     break;
                  } else {
                     incrementProgressBarHandler(1);
                  }
               }

               LoggerSystemInfo loggerSystemInfo = AzBiDirectConnectionUtility.checkHardwareCompatibility(networkNum);
               incrementProgressBarHandler(1);
               counter--;

               HardwareConfiguration config = HardwareConfiguration.getInstance();
               // Nothing is written unless the service master supports the logger software;
               // otherwise a compatibility exception is returned.
               if (config.isLoggerSwSupportedByServiceMaster()) {
                  boolean result = AzBiDirectConnectionUtility.setOnlineTimes(networkNum, azDayTimes, 4);

                  incrementProgressBarHandler(1);
                  counter--;

                  int nightMeasureTime;
                  boolean nightMeasureActive;
                  // A night measure time of zero or less turns night measuring off and sends 0.
                  if (azNightMeasureTime > 0) {
                     nightMeasureTime = azNightMeasureTime;
                     nightMeasureActive = true;
                  } else {
                     nightMeasureTime = 0;
                     nightMeasureActive = false;
                  }

                  if (config.isServiceMasterSwOverVersion(103)) {
                     if (config.isLoggerSwOverVersion(10300)) {
                        result &= AzBiDirectConnectionUtility.setBidirecSettingsOnLogger(networkNum, nightMeasureTime, nightMeasureActive, azAmplification, azTransmissionPower, azSignalCheck, azTransmissionInterval, 4);
                     } else {
                        // This logger firmware is not above 10300, so azTransmissionInterval is
                        // not sent and the fixed 99 goes in its place.
                        result &= AzBiDirectConnectionUtility.setBidirecSettingsOnLogger(networkNum, nightMeasureTime, nightMeasureActive, azAmplification, azTransmissionPower, azSignalCheck, 99, 4);
                     }
                  } else {
                     result &= AzBiDirectConnectionUtility.setBidirecSettingsOnLogger(networkNum, nightMeasureTime, nightMeasureActive, azAmplification, azTransmissionPower, azSignalCheck, 4);
                  }

                  incrementProgressBarHandler(1);
                  counter--;

                  // cal is the same object as azDateTime, so replacing it with the system time
                  // here also changes the field. Example: a chosen time 20 minutes from now is
                  // within 1,800,000 ms and becomes "now"; a time 31 minutes off is written as
                  // chosen.
                  if (Math.abs(System.currentTimeMillis() - cal.getTimeInMillis()) <= 1000 * 60 * 30) {
                     // Liegen Systemzeit und die zu schreibende Uhrzeit nahe beieinander,
                     // wird die aktuelle Systemzeit auf den Logger geschrieben
                     cal.setTimeInMillis(System.currentTimeMillis());
                  }

                  int time = DateUtils.computeTimeInSecondFrom2000(cal.getTimeInMillis());
                  // Calendar counts Sunday as 1, so this gives 0 for Sunday through 6 for
                  // Saturday.
                  int tag = cal.get(Calendar.DAY_OF_WEEK) - 1;
                  if (config.isLoggerSwOverVersion(10200)) {
                     result &= AzBiDirectConnectionUtility.setLoggerTimeV2(networkNum, time, tag, logger.isUseDate(), 4);
                  } else {
                     // On older logger firmware the date flag is always false, and the result does
                     // not count toward success.
                     AzBiDirectConnectionUtility.setLoggerTime(networkNum, time, tag, false, 4);
                  }

                  incrementProgressBarHandler(1);
                  counter--;

                  result &= AzBiDirectConnectionUtility.saveLoggerDateTimeInEeProm(networkNum, 4);

                  incrementProgressBarHandler(1);
                  counter--;

                  if (config.isConfigurationAbove(100, 10300, 100, 103)) {
                     if (dayLightSavingTime != null) {
                        // The logger clock is read back here, so the time must already be written
                        // and saved to EEPROM before this step.
                        Calendar loggerTime = AzBiDirectConnectionUtility.getLoggerTime(networkNum, 4);
                        result &= AzBiDirectConnectionUtility.setSummerTimeZone(networkNum, true, dayLightSavingTime, loggerTime.getTimeInMillis(), 4);
                     } else {
                        // Without a daylight saving rule the feature is switched off, and no
                        // logger time is read.
                        result &= AzBiDirectConnectionUtility.setSummerTimeZone(networkNum, false, null, -234, 4);
                     }
                  }
                  incrementProgressBarHandler(1);
                  counter--;

                  if (config.isConfigurationAbove(100, 10300, 100, 103)) {
                     result &= AzBiDirectConnectionUtility.setSendingState(networkNum, transmissionSendingState, 4);
                  }

                  incrementProgressBarHandler(1);
                  counter--;

                  // Firmware from 30701 up to but not including 50000 takes the LoRa path. A LoRa
                  // logger there also needs at least 30705 and a service master above 216,
                  // otherwise it fails before anything LoRa-related is written.
                  if (loggerSystemInfo.getSoftwareVersion() >= 30701
                     && loggerSystemInfo.getSoftwareVersion() < 50000) {
                     if (isLoraLogger) {
                        if (loggerSystemInfo.getSoftwareVersion() < 30705) {
                           throw new WrongFirmwareException(30705, loggerSystemInfo.getSoftwareVersion());
                        }

                        if (!config.isServiceMasterSwOverVersion(216)) {
                           throw new WrongServiceMasterFirmwareException(217, config.getServiceMasterSoftwareVersion());
                        }

                        byte[] bts = AzBiDirectConnectionUtility.getLoraDevEui(networkNum, 4);
                        if (bts != null) {
                           loraSettings.setLoraDevEui(Utility.bytesToHexString(bts));
                        } else {
                           // No DevEui means none of the LoRa values can be derived. This
                           // exception is caught separately and leaves the secondary progress
                           // unchanged.
                           throw new EmptyResultException();
                        }
                        AzBiDirectConnectionUtility.setLoraDevEui(networkNum, bts, 4);
                        incrementProgressBarHandler(1);

                        byte[] byteValue = new byte[4];
                        // The device address is taken from bytes 4 to 7 of the DevEui just read,
                        // so the returned array must hold at least 8 bytes.
                        System.arraycopy(bts, 4, byteValue, 0, byteValue.length);
                        loraSettings.setLoraDeviceAddress(Utility.bytesToHexString(byteValue));
                        AzBiDirectConnectionUtility.setLoraAbpDeviceAddress(networkNum, byteValue, 4);
                        incrementProgressBarHandler(1);

                        String stringValue = loraSettings.getLoraAbpApplicationID();
                        byte[] byteValue1;
                        // A blank setting is sent as a zeroed array of the field's length: 16
                        // bytes for keys and EUIs, 4 for the address.
                        if (stringValue.equalsIgnoreCase("")) {
                           byteValue1 = new byte[16];
                        } else {
                           byteValue1 = Utility.hexStringToByteArray(stringValue);
                        }
                        result &= AzBiDirectConnectionUtility.setLoraAbPApplikationSessionKey(networkNum, byteValue1, 4);
                        incrementProgressBarHandler(1);

                        stringValue = loraSettings.getLoraDeviceAddress();
                        if (stringValue.equalsIgnoreCase("")) {
                           byteValue1 = new byte[4];
                        } else {
                           byteValue1 = Utility.hexStringToByteArray(stringValue);
                        }
                        result &= AzBiDirectConnectionUtility.setLoraAbpDeviceAddress(networkNum, byteValue1, 4);
                        incrementProgressBarHandler(1);

                        stringValue = loraSettings.getLoraAbpNetworkSessionKey();
                        if (stringValue.equalsIgnoreCase("")) {
                           byteValue1 = new byte[16];
                        } else {
                           byteValue1 = Utility.hexStringToByteArray(stringValue);
                        }
                        result &= AzBiDirectConnectionUtility.setLoraAbpNetworkSessionKey(networkNum, byteValue1, 4);
                        incrementProgressBarHandler(1);

                        stringValue = loraSettings.getLoraOtaaApplicationKey();
                        if (stringValue.equalsIgnoreCase("")) {
                           byteValue1 = new byte[16];
                        } else {
                           byteValue1 = Utility.hexStringToByteArray(stringValue);
                        }
                        result &= AzBiDirectConnectionUtility.setLoraOtaaAppKey(networkNum, byteValue1, 4);
                        incrementProgressBarHandler(1);

                        stringValue = loraSettings.getLoraOtaaJoinEui();
                        if (stringValue.equalsIgnoreCase("")) {
                           byteValue1 = new byte[16];
                        } else {
                           byteValue1 = Utility.hexStringToByteArray(stringValue);
                        }
                        result &= AzBiDirectConnectionUtility.setLoraOtaaJoinEui(networkNum, byteValue1, 4);
                        incrementProgressBarHandler(1);

                        int globalParameterOfLoraMode = loraSettings.getProtocolMode();
                        result &= AzBiDirectConnectionUtility.setLoraParameter(networkNum, globalParameterOfLoraMode, 0L, 0L, 1, 0, true, true,
                              65535, 65535,
                              147, 6,
                              4);
                        incrementProgressBarHandler(1);

                        result &= AzBiDirectConnectionUtility.setOnlineTimesForLoraAndRS(networkNum, loraDayTimes,
                              loraSettings.isLoraNetworkActive(),
                              false,
                              4);
                        incrementProgressBarHandler(1);

                        result &= AzBiDirectConnectionUtility.setLoraTestSendingParameter(networkNum, 0, 0, 3);

                     } else {
                        // The non-LoRa path advances the bar by the same 9 steps the LoRa writes
                        // would.
                        incrementProgressBarHandler(9);
                        counter -= 9;
                     }

                  } else {
                     if (config.isLoggerSwOverVersion(10605)) {
                        // Seven null entries are written. Their result counts only from logger
                        // firmware above 10605.
                        result &= AzBiDirectConnectionUtility.setOnlineTimesForRS(networkNum, new DayTime[7], 4);
                     } else {
                        AzBiDirectConnectionUtility.setOnlineTimesForRS(networkNum, new DayTime[7], 4);
                     }
                     incrementProgressBarHandler(9);
                     counter -= 9;
                  }
                  AzBiDirectConnectionUtility.setMeagnetOnTime(networkNum, 5, 4);
                  incrementProgressBarHandler(1);

                  AzBiDirectConnectionUtility.setMeagnetOnTime(networkNum, 0, 4);
                  incrementProgressBarHandler(1);
                  counter--;

                  // A write that reports false does not abort the later steps. It only marks the
                  // logger as failed here and returns the message as a result rather than
                  // throwing.
                  if (result) {
                     logger.setProgrammingFail(false);
                     return null;
                  } else {
                     logger.setProgrammingFail(true);
                     return new Exception(exceptionString);
                  }
               } else {
                  // Logger software is not supported by the service master
                  throw new HardwareCompatibilityException(networkNum, config.getServiceMasterLoggerSwCompatibility(), config.getLoggerSoftwareVersion());
               }
            } catch (EmptyResultException e) {
               return e;
            } catch (Exception e) {
               incrementSecondaryProgressBarHandler(26 - counter);
               return e;
            }
         }

         @Override
         protected void onPostExecute(Object result) {
            // Any returned exception, including a failed write, is stored on the logger, and a
            // success clears it. The listener is notified in both cases.
            dismissProgressBarHandler();

            if (result instanceof Exception) {
               logger.setCommuicationException((Exception) result);
            } else {
               logger.setCommuicationException(null);
            }

            if (listener != null) {
               listener.onPostExecute(logger);
            }
         }
      }.execute();
   }

   /**
    * Clears the previous fail list, wraps each selected logger with the given useDate flag, and
    * hands the list to the overload.
    */
   private void checkLoggerState(final AcousticLoggersSelectedEventObject[] selectedLogger, final boolean useDate) {
      if (loggerFailList != null) {
         loggerFailList.clear();
      }
      ArrayList<AbstractLoggerWakeUpActivity.AcousticLoggersWakeUpEventObject> logger = new ArrayList<>(selectedLogger.length);
      for (AcousticLoggersSelectedEventObject element : selectedLogger) {
         AbstractLoggerWakeUpActivity.AcousticLoggersWakeUpEventObject serialNumElement = new AbstractLoggerWakeUpActivity.AcousticLoggersWakeUpEventObject(2, false, useDate, element.getSerialNumber(), element.getNetworkNumber());
         logger.add(serialNumElement);
      }
      this.checkLoggerState(logger);
   }
}
