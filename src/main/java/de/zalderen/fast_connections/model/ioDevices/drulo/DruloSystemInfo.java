/*
 * Holds the system information reported by a Drulo device: identity and version numbers, sensor,
 * measurement counts, battery voltage, calibration data and a system state code. Everything is set
 * in the constructor; only the measurement count and the measured value count can be updated
 * later. Unlike the measurement classes beside it, it is not Parcelable.
 */
package de.zalderen.fast_connections.model.ioDevices.drulo;

import java.util.Date;

public class DruloSystemInfo {

    /**
     * Codes 0 to 3 for systemState; the class stores whatever code it is given without checking
     * it.
     */
    public static final int SYSTEM_STATE_MEASUREMENT_OFF = 0;
    public static final int SYSTEM_STATE_WAIT_FOR_MEASUREMENT_START = 1;
    public static final int SYSTEM_STATE_MEASUREMENT_START_IS_RUNNING = 2;
    public static final int SYSTEM_STATE_CALIBRATION_REQUIRED = 3;

    /**
     * Known softwareVersion numbers that callers can compare against; this class does not use them
     * itself.
     */
    public static final int SW_VERSION_DRULO_V200 = 200;
    public static final int SW_VERSION_DRULO_V201 = 201;
    public static final int SW_VERSION_DRULO_V202 = 202;


    private int serialNumber;
    private int softwareVersion;
    private int hardwareVersion;
    private int pressureSensor;
    private int measurements;
    private long measureValuesCount;
    private int batteryVoltage;
    private Date calibrationDate;
    private int[] calibrationValues;
    private int systemState;

    /**
     * systemState comes first in the parameter list but is stored like every other value. This
     * class puts no limits on calibrationDate or calibrationValues, so either may be null.
     */
    public DruloSystemInfo(int systemState, int serialNumber,
                           int softwareVersion, int hardwareVersion,
                           int pressureSensor, int measurements,
                           long measureValuesCount, int batteryVoltage,
                           Date calibrationDate, int[] calibrationValues) {
        this.serialNumber = serialNumber;
        this.softwareVersion = softwareVersion;
        this.hardwareVersion = hardwareVersion;
        this.pressureSensor = pressureSensor;
        this.measurements = measurements;
        this.measureValuesCount = measureValuesCount;
        this.batteryVoltage = batteryVoltage;
        this.calibrationDate = calibrationDate;
        // The array is stored as given, and getCalibrationValues returns the same reference, so a
        // change made through either side shows in this object.
        this.calibrationValues = calibrationValues;
        this.systemState = systemState;
    }

    public int getSerialNumber() {
        return serialNumber;
    }

    public int getSoftwareVersion() {
        return softwareVersion;
    }

    public int getHardwareVersion() {
        return hardwareVersion;
    }

    public int getPressureSensor() {
        return pressureSensor;
    }

    public int getMeasurements() {
        return measurements;
    }

    public long getMeasureValuesCount() {
        return measureValuesCount;
    }

    public int getBatteryVoltage() {
        return batteryVoltage;
    }

    public int getSystemState() {
        return systemState;
    }

    public Date getCalibrationDate() {
        return calibrationDate;
    }

    public int[] getCalibrationValues() {
        return calibrationValues;
    }

    /**
     * One of only two setters, so the counts can change without building a new object.
     */
    public void setMeasurements(int measurements) {
        this.measurements = measurements;
    }

    public void setMeasureValuesCount(long measureValuesCount) {
        this.measureValuesCount = measureValuesCount;
    }
}
