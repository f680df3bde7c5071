/*
 * Holds one set of calibration data: a pressure sensor number, paired pressure and ADC value
 * arrays, a value count, two status flags, a calibration date and a leak flow volume. All fields
 * are set once by the constructor and read only through getters.
 */
package de.zalderen.fast_connections.model.ioDevices.drulo;

import java.util.Date;

public class DruloCalibrationValues {
    private int pressureSensor;
    /**
     * Both arrays are stored as given and the getters return the same references, so changes made
     * through them show up in this object.
     */
    private int[] calibrationPressureValues;
    private int[] calibrationAdcValues;
    /**
     * Stored exactly as passed, independent of the lengths of the two arrays.
     */
    private int calibrationValueCount;
    private boolean calibrationValuesPlausible;
    private boolean calibrationUsable;
    private Date calibrationDate;
    private int leakFlowVolume;

    public DruloCalibrationValues(int pressureSensor, int[] calibrationPressureValues, int[] calibrationAdcValues,
                                  int calibrationValueCount, boolean calibrationValuesPlausible, boolean calibrationUsable,
                                  Date calibrationDate, int leakFlowVolume) {
        this.pressureSensor = pressureSensor;
        this.calibrationPressureValues = calibrationPressureValues;
        this.calibrationAdcValues = calibrationAdcValues;
        this.calibrationValueCount = calibrationValueCount;
        this.calibrationValuesPlausible = calibrationValuesPlausible;
        this.calibrationUsable = calibrationUsable;
        this.calibrationDate = calibrationDate;
        this.leakFlowVolume = leakFlowVolume;
    }

    public int getPressureSensor() {
        return pressureSensor;
    }

    public int[] getCalibrationPressureValues() {
        return calibrationPressureValues;
    }

    public int[] getCalibrationAdcValues() {
        return calibrationAdcValues;
    }

    public int getCalibrationValueCount() {
        return calibrationValueCount;
    }

    public boolean isCalibrationValuesPlausible() {
        return calibrationValuesPlausible;
    }

    public boolean isCalibrationUsable() {
        return calibrationUsable;
    }

    public Date getCalibrationDate() {
        return calibrationDate;
    }

    public int getLeakFlowVolume() {
        return leakFlowVolume;
    }
}
