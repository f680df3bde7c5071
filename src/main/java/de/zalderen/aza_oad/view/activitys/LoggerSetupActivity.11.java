package de.zalderen.aza_oad.view.activitys;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.view.View;
import android.widget.AdapterView;
import de.zalderen.fast_connections.model.ioDevices.bidi.SendingStateResultSet;
import de.zalderen.fast_connections.model.ioDevices.bidi.logger.AzDayTimes;
import de.zalderen.fast_connections.model.ioDevices.bidi.logger.LoggerSystemInfo;
import de.zalderen.fast_connections.model.ioDevices.bidi.summertime.DayLightSavingTime;
import de.zalderen.fast_connections.model.ioDevices.hs.LoraDayTimes;
import de.zalderen.fast_connections.model.ioDevices.hs.LoraSettings;
import java.util.Calendar;

/**
 * Setup screen that handles view clicks, list item clicks, and the time and date picker callbacks
 * itself.
 */
public class LoggerSetupActivity extends AbstractLoggerWakeUpActivity implements View.OnClickListener, AdapterView.OnItemClickListener, TimePickerDialog.OnTimeSetListener, DatePickerDialog.OnDateSetListener {

    /**
     * Holder for the values read from the logger.
     */
    public class ReadingResult {
        final int networkNumber;
        final int amplification;
        final AzDayTimes[] azDayTimes;
        final LoggerSystemInfo loggerSystemInfo;
        final Calendar loggerTime;
        final boolean measurementActive;
        final int measurementStartTime;
        final SendingStateResultSet sendingStateResultSet;
        final boolean signalCheck;
        final DayLightSavingTime summerTimeSettings;
        final int transmissionInterval;
        final int transmissionPower;
        final int fastSerielNumber;
        final LoraSettings loraSettings;
        final LoraDayTimes[] loraDayTimes;
        /**
         * settingsChanged and dateChanged start false in both constructors and are the only flags
         * meant to change after reading.
         */
        boolean settingsChanged;
        boolean dateChanged;
        /**
         * loraDevEUI is not final, unlike the other values, and only the LoRa constructor sets it.
         */
        byte[] loraDevEUI;

        /**
         * Builds a result for a logger without LoRa. loraSettings and loraDayTimes are set to
         * null, and loraDevEUI stays null, so callers must check the LoRa getters before use. The
         * second argument is fastSerielNumber, not the second field; because it and networkNumber
         * are both ints, swapping them still compiles.
         */
        public ReadingResult(int networkNumber, int fastSerielNumber, int amplification, AzDayTimes[] azDayTimes, LoggerSystemInfo loggerSystemInfo, Calendar loggerTime, boolean measurementActive, int measurementStartTime, SendingStateResultSet sendingStateResultSet, boolean signalCheck, DayLightSavingTime summerTimeSettings, int transmissionInterval, int transmissionPower) {
            this.networkNumber = networkNumber;
            this.amplification = amplification;
            this.azDayTimes = azDayTimes;
            this.loggerSystemInfo = loggerSystemInfo;
            this.loggerTime = loggerTime;
            this.measurementActive = measurementActive;
            this.measurementStartTime = measurementStartTime;
            this.sendingStateResultSet = sendingStateResultSet;
            this.signalCheck = signalCheck;
            this.summerTimeSettings = summerTimeSettings;
            this.transmissionInterval = transmissionInterval;
            this.transmissionPower = transmissionPower;
            this.fastSerielNumber = fastSerielNumber;
            this.loraSettings = null;
            this.loraDayTimes = null;
            this.settingsChanged = false;
            this.dateChanged = false;
        }

        /**
         * Builds a result for a LoRa logger, with the same argument order as the constructor
         * above. The arrays and the Calendar are stored as passed, not copied, so later changes
         * made through the getters also change this result.
         */
        public ReadingResult(int networkNumber, int fastSerielNumber, int amplification, AzDayTimes[] azDayTimes, LoggerSystemInfo loggerSystemInfo, Calendar loggerTime, boolean measurementActive, int measurementStartTime, SendingStateResultSet sendingStateResultSet, boolean signalCheck, DayLightSavingTime summerTimeSettings, int transmissionInterval, int transmissionPower, LoraSettings loraSettings, LoraDayTimes[] loraDayTimes, byte[] loraDevEUI) {
            this.networkNumber = networkNumber;
            this.amplification = amplification;
            this.azDayTimes = azDayTimes;
            this.loggerSystemInfo = loggerSystemInfo;
            this.loggerTime = loggerTime;
            this.measurementActive = measurementActive;
            this.measurementStartTime = measurementStartTime;
            this.sendingStateResultSet = sendingStateResultSet;
            this.signalCheck = signalCheck;
            this.summerTimeSettings = summerTimeSettings;
            this.transmissionInterval = transmissionInterval;
            this.transmissionPower = transmissionPower;
            this.fastSerielNumber = fastSerielNumber;
            this.loraSettings = loraSettings;
            this.loraDayTimes = loraDayTimes;
            this.settingsChanged = false;
            this.dateChanged = false;
            this.loraDevEUI = loraDevEUI;
        }

        public int getAmplification() {
            return amplification;
        }

        public AzDayTimes[] getAzDayTimes() {
            return azDayTimes;
        }

        public LoggerSystemInfo getLoggerSystemInfo() {
            return loggerSystemInfo;
        }

        public Calendar getLoggerTime() {
            return loggerTime;
        }

        public boolean isMeasurementActive() {
            return measurementActive;
        }

        public int getMeasurementStartTime() {
            return measurementStartTime;
        }

        public SendingStateResultSet getSendingStateResultSet() {
            return sendingStateResultSet;
        }

        public boolean isSignalCheck() {
            return signalCheck;
        }

        public DayLightSavingTime getSummerTimeSettings() {
            return summerTimeSettings;
        }

        public int getTransmissionInterval() {
            return transmissionInterval;
        }

        public int getTransmissionPower() {
            return transmissionPower;
        }

        public int getNetworkNumber() {
            return networkNumber;
        }

        public int getFastSerielNumber() {
            return fastSerielNumber;
        }

        public boolean isSettingsChanged() {
            return settingsChanged;
        }

        public void setSettingsChanged(boolean settingsChanged) {
            this.settingsChanged = settingsChanged;
        }

        public boolean isDateChanged() {
            return dateChanged;
        }

        public void setDateChanged(boolean dateChanged) {
            this.dateChanged = dateChanged;
        }

        public LoraSettings getLoraSettings() {
            return loraSettings;
        }

        public LoraDayTimes[] getLoraDayTimes() {
            return loraDayTimes;
        }

        /**
         * Returns the stored array itself, or null for a logger without LoRa.
         */
        public byte[] getLoraDevEUI() {
            return loraDevEUI;
        }
    }

    /**
     * Reports with a boolean whether closing may go ahead.
     */
    private interface OnIsClosingOK {
        public void onIsClosingOkEvent(boolean ok);
    }

    /**
     * Receives the number entered when the number input dialog closes.
     */
    public interface OnNumberInputDialogCloseListener {
        public void onNumberInputDialogCloseEvent(int number);
    }

    private LoraSettings loraSettings;
    private AzDayTimes[] azDayTimes;
    private LoraDayTimes[] loraDayTimes;
    private byte[] loraDevEUI;

}
