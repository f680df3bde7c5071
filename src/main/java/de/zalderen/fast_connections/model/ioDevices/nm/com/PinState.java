/*
 * Pairs a numeric PIN state with a PIN string, both set once in the constructor and only read back
 * through the two getters.
 */
package de.zalderen.fast_connections.model.ioDevices.nm.com;

public class PinState {

    private int pinState;
    private String actualPin;

    public PinState(int pinState, String actualPin) {
        this.pinState = pinState;
        this.actualPin = actualPin;
    }

    /**
     * @return the pinState
     */
    public int getPinState() {
        return pinState;
    }

    /**
     * @return the actualPin
     */
    public String getActualPin() {
        return actualPin;
    }

}
