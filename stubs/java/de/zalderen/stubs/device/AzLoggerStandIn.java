/*
 * Stand-in for one FAST AZ acoustic water-leak logger (a device that cannot be had here), as the
 * Service Master stand-in reaches it by radio. It only holds the logger's state; the command
 * groups read and change it, so what a job writes is read back.
 */
package de.zalderen.stubs.device;

import java.util.TimeZone;

public class AzLoggerStandIn {

    private static final long MILLIS_2000 = 946684800000L;

    // identity
    public int networkNumber;
    public int serialNumber;
    public int hardwareVersion = 130;
    public int softwareVersion = 10701;
    /** in radio range of the Service Master; a logger out of range answers nothing */
    public boolean inRange = true;

    // clock: local wall-clock seconds since 2000-01-01 = host clock + offset
    public long clockOffsetSeconds;
    /** weekday the app set (0 = Sunday) minus the weekday of the clock at that moment */
    public int weekDayOffset;
    /** logger time last saved into the EEPROM, -1 if never */
    public int eepromTime = -1;

    // system info
    /** battery voltage in mV */
    public int batteryVoltage = 3600;
    public int calibrationValue = 0;
    public int repeaterState = 0;
    public boolean failSafe;

    // bidirectional settings, kept as the bytes written (amplification byte, power byte)
    public int measureTime = 2 * 60;
    public boolean measureOn = true;
    public int amplificationByte = 40;
    public int powerByte = 0x80 | 7;
    public int logInterval = 99;

    /** online times as written by setOnlineTimes: 7 blocks of 8 time bytes, then 7 mode pairs */
    public byte[] onlineTimes = new byte[70];

    // sending state: 0 sending allowed, 1 sending for a time, 255 sending off
    public int sendingState = 0;
    public int offlineTime = 0;
    public int resetTime = 0;
    public long startTime = 0;

    /** summer-time rule as written (13 bytes, byte 0 = 1 when a rule is stored) */
    public byte[] summerTime = new byte[13];

    // awake state; waking up or a magnet keeps it awake for magnetOnTime minutes
    public int magnetOnTime = 15;
    public long awakeUntil;

    // levels: newest day first, values below 100 are valid
    public int[] levels = new int[0];
    public int[] qualities = new int[0];
    public int dataMode = 8;
    public int wakeUpMode = 0;
    public int levelAmplification = 1;
    public int aLow = 20;
    public int aHigh = 40;
    public int fftFrequency = 0;

    // LoRa
    public byte[] loraDevEui = new byte[8];
    public byte[] loraSettings = new byte[0];

    /** a noise recording (sound samples) for the sound-file commands */
    public byte[] recording = new byte[0];

    public AzLoggerStandIn(int networkNumber, int serialNumber) {
        this.networkNumber = networkNumber;
        this.serialNumber = serialNumber;
        this.awakeUntil = Long.MAX_VALUE;
    }

    /** daily levels, newest first, with quality 1 each */
    public AzLoggerStandIn levels(int... newestFirst) {
        this.levels = newestFirst.clone();
        this.qualities = new int[newestFirst.length];
        java.util.Arrays.fill(qualities, 1);
        return this;
    }

    public AzLoggerStandIn recording(byte[] samples) {
        this.recording = samples.clone();
        return this;
    }

    /** starts the logger asleep: it must be woken up before it keeps a sending session */
    public AzLoggerStandIn asleep() {
        this.awakeUntil = 0;
        return this;
    }

    public synchronized boolean isAwake() {
        return System.currentTimeMillis() < awakeUntil;
    }

    public synchronized void wakeUp() {
        awakeUntil = System.currentTimeMillis() + magnetOnTime * 60000L;
    }

    /** the logger clock, local wall-clock seconds since 2000-01-01 */
    public synchronized int clockSeconds() {
        long now = System.currentTimeMillis();
        return (int) ((now - MILLIS_2000 + TimeZone.getDefault().getOffset(now)) / 1000 + clockOffsetSeconds);
    }

    /** weekday of the logger clock, 0 = Sunday (2000-01-01 was a Saturday) */
    public synchronized int weekDay() {
        return (int) Math.floorMod(6 + Math.floorDiv((long) clockSeconds(), 86400L) + weekDayOffset, 7L);
    }

    public synchronized void setWeekDay(int weekDay) {
        weekDayOffset = 0;
        weekDayOffset = weekDay - weekDay();
    }

    public synchronized void setClockSeconds(int secondsSince2000) {
        clockOffsetSeconds = 0;
        clockOffsetSeconds = secondsSince2000 - (long) clockSeconds();
    }
}
