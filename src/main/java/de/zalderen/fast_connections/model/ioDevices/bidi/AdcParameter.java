/*
 * Holds four ADC settings, an amplification on/off flag, an auto-amplification value, an ADC
 * offset and an amplification level, set once by the constructor and then only read through
 * getters, since the class has no setters.
 */
package de.zalderen.fast_connections.model.ioDevices.bidi;

public class AdcParameter {
    // ------------------------------------------------------------------------
    // Attributes
    // ------------------------------------------------------------------------
    private boolean amplificationOn;
    private short autoAmpValue;
    private int adcOffset;
    private short amplificationLevel;

    // ------------------------------------------------------------------------
    // Constructor
    // ------------------------------------------------------------------------

    public AdcParameter(boolean amplificationOn, short autoAmpValue, int adcOffset, short amplificationLevel) {

        // The values are stored as passed, with no range or sign check, so a negative offset or
        // level is kept unchanged.
        this.amplificationOn = amplificationOn;
        this.autoAmpValue = autoAmpValue;
        this.adcOffset = adcOffset;
        this.amplificationLevel = amplificationLevel;

    }

    // ------------------------------------------------------------------------
    // Methods
    // ------------------------------------------------------------------------
    public boolean isAmplificationOn() {
        return amplificationOn;
    }

    public short getAutoAmpValue() {
        return autoAmpValue;
    }

    public int getAdcOffset() {
        return adcOffset;
    }

    public short getAmplificationLevel() {
        return amplificationLevel;
    }

    @Override
    public String toString() {
        // Puts each field on its own line, so logged output spans several lines.
        return "AdcParameter\n[amplificationOn=" + amplificationOn + "\n, autoAmpValue=" + autoAmpValue + "\n, adcOffset=" + adcOffset + "\n, amplificationLevel=" + amplificationLevel + "]";
    }

}
