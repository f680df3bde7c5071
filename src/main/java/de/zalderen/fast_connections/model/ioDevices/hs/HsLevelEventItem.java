/*
 * Carries the values of one received level event in fields that are set once in the constructor
 * and only read afterwards. HsLogger.addLoggerLevel(HsLevelEventItem) turns the receiving time
 * into a LevelDate and copies the three resistor values and four flags into an HsLoggerLevel. The
 * mode, serial number, battery voltage and wakeup mode stay in this item and are not copied by
 * that method.
 */
package de.zalderen.fast_connections.model.ioDevices.hs;

public class HsLevelEventItem {

    /**
     * LoggerLevel empfangen, gültiger Wert für den allgemeinen Betrieb
     */
    public static final int LEVEL_EVENT_MODE_DAY_VALUE = 0x01;

    /**
     * LoggerLevel empfangen, Fehlerfall
      */
    public static final int LEVEL_EVENT_MODE_ERROR = 0x00;

    /**
     * Wert, der anzeigt, dass der Logger weckbar ist
     */
    public static final int LOGGER_IS_WACKABLE = 0x01;

    private int levelEventMode;

    private int serialNumber;

    /**
     * Milliseconds value that HsLogger wraps in a LevelDate, which becomes the key of the logger's
     * level map, so it decides whether the event counts as a duplicate.
     */
    private long receivingTime;

    private int batteryVoltage;

    /**
     * The raw mode as received; LOGGER_IS_WACKABLE holds the same 0x01 that HsLogger.isWakable
     * tests on its own wakeupMode field.
     */
    private int wakeupMode;

    private int resistorOne;
    private int resistorTwo;
    private int resistorThree;

    private boolean alertResistorOne;
    private boolean alertResistorTwo;
    private boolean alertResistorThree;

    private boolean attationResistorThree;

    /**
     * No range checks are done: every value is stored exactly as passed, so any validation is up
     * to the caller.
     */
    public HsLevelEventItem(int levelEventMode,
            int serialNumber,
            long receivingTimeInMilliseconds,
            int batteryVoltage,
            int wakeupMode,
            int resistorOne,
            int resistorTwo,
            int resistorThree,
            boolean alertResistorOne,
            boolean alertResistorTwo,
            boolean alertResistorThree,
            boolean attationResistorThree) {
        this.levelEventMode = levelEventMode;
        this.serialNumber = serialNumber;
        this.receivingTime = receivingTimeInMilliseconds;
        this.batteryVoltage = batteryVoltage;
        this.wakeupMode = wakeupMode;
        this.resistorOne = resistorOne;
        this.resistorTwo = resistorTwo;
        this.resistorThree = resistorThree;
        this.alertResistorOne = alertResistorOne;
        this.alertResistorTwo = alertResistorTwo;
        this.alertResistorThree = alertResistorThree;
        this.attationResistorThree = attationResistorThree;
    }

    public int getLevelEventMode() {
        return levelEventMode;
    }

    public int getSerialNumber() {
        return serialNumber;
    }

    public long getReceivingTime() {
        return receivingTime;
    }

    public int getBatteryVoltage() {
        return batteryVoltage;
    }

    public int getWakeupMode() {
        return wakeupMode;
    }

    public int getResistorOne() {
        return resistorOne;
    }

    public int getResistorTwo() {
        return resistorTwo;
    }

    public int getResistorThree() {
        return resistorThree;
    }

    public boolean isAlertResistorOne() {
        return alertResistorOne;
    }

    public boolean isAlertResistorTwo() {
        return alertResistorTwo;
    }

    public boolean isAlertResistorThree() {
        return alertResistorThree;
    }

    public boolean isAttationResistorThree() {
        return attationResistorThree;
    }
}
