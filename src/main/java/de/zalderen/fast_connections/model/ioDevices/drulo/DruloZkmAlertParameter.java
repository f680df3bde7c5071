/*
 * Holds the alert settings of a ZKM measurement: whether the alert is on, its mode, lower and
 * upper pressure limits, and the pressure value and time of the alert. All values are set once in
 * the constructor and only read afterwards; the class does not check that the limits are ordered.
 */
package de.zalderen.fast_connections.model.ioDevices.drulo;

public class DruloZkmAlertParameter {

    private boolean alertOn;
    private int alertMode;
    private int minPressureLimit;
    private int maxPressureLimit;
    private int alertPressureVale;
    private long alertTime;

    public DruloZkmAlertParameter(boolean alertOn, int alertMode, int minPressureLimit, int maxPressureLimit, int alertPressureVale, long alertTime) {
        this.alertOn = alertOn;
        this.alertMode = alertMode;
        this.minPressureLimit = minPressureLimit;
        this.maxPressureLimit = maxPressureLimit;
        this.alertPressureVale = alertPressureVale;
        this.alertTime = alertTime;
    }

    public boolean isAlertOn() {
        return alertOn;
    }

    public int getAlertMode() {
        return alertMode;
    }

    public int getMinPressureLimit() {
        return minPressureLimit;
    }

    public int getMaxPressureLimit() {
        return maxPressureLimit;
    }

    public int getAlertPressureVale() {
        return alertPressureVale;
    }

    public long getAlertTime() {
        return alertTime;
    }
}
