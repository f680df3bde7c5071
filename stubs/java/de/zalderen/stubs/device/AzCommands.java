/*
 * Stand-in for the FAST AZ loggers reached through the Service Master (devices that cannot be had
 * here): the logger commands that several screens share (protocol 00 32 -> 00 33, address =
 * network number), as AzBiDirectConnection sends them: ping, system info and logger time, set
 * time and save it in the EEPROM, bidirectional settings, online times, sending state, summer
 * time, magnet-on time, wake-up with its pushed 0x7E frames, and stored levels. A logger that is
 * not in range answers nothing.
 */
package de.zalderen.stubs.device;

import java.util.Calendar;
import java.util.GregorianCalendar;

class AzCommands implements CommandGroup {

    static final int PING_LOGGER = 0x65;
    static final int SET_ONLINE_TIMES = 0x68;
    static final int GET_ONLINE_TIMES = 0x69;
    static final int SET_LOGGER_TIME = 0x6C;
    static final int GET_LOGGER_TIME = 0x6D;
    static final int SET_BIDIRECTIONAL_SETTINGS = 0x6E;
    static final int GET_BIDIRECTIONAL_SETTINGS = 0x6F;
    static final int GET_STORED_MEASUREMENT_VALUES = 0x77;
    static final int START_WAKEUP = 0x7E;
    static final int STOP_WAKEUP = 0x7F;
    static final int GET_SUMMER_TIME_ZONE = 0x8D;
    static final int SET_SUMMER_TIME_ZONE = 0x8C;
    static final int SAVE_DATE_TIME_TO_EEPROM = 0x8E;
    static final int SET_SENDING_STATE = 0x90;
    static final int GET_SENDING_STATE = 0x91;
    static final int SET_MAGNET_ON_TIME = 0x92;
    static final int GET_MAGNET_ON_TIME = 0x93;

    /** wake-up modes of the pushed 0x7E frames */
    static final int WAKEUP_AWAKE = 3;
    static final int WAKEUP_NOT_WAKEABLE = 4;
    static final int WAKEUP_TIMEOUT = 5;

    /** counts wake-up calls, so a stop cancels the pending result */
    private int wakeUpRun;

    @Override
    public boolean handle(ServiceMasterStandIn sm, Frame r) {
        if (r.protocol != Frame.AZ_LOGGER) {
            return false;
        }
        switch (r.command) {
            case START_WAKEUP:
                wakeUp(sm, r);
                return true;
            case STOP_WAKEUP:
                wakeUpRun++;
                sm.reply(r.replyOf(0x56));
                return true;
            case PING_LOGGER:
            case SET_ONLINE_TIMES:
            case GET_ONLINE_TIMES:
            case SET_LOGGER_TIME:
            case GET_LOGGER_TIME:
            case SET_BIDIRECTIONAL_SETTINGS:
            case GET_BIDIRECTIONAL_SETTINGS:
            case GET_STORED_MEASUREMENT_VALUES:
            case GET_SUMMER_TIME_ZONE:
            case SET_SUMMER_TIME_ZONE:
            case SAVE_DATE_TIME_TO_EEPROM:
            case SET_SENDING_STATE:
            case GET_SENDING_STATE:
            case SET_MAGNET_ON_TIME:
            case GET_MAGNET_ON_TIME:
                break;
            default:
                return false;
        }
        AzLoggerStandIn l = sm.loggerInRange(r.address);
        if (l == null) {
            return true; // no radio answer
        }
        synchronized (l) {
            sm.reply(answer(l, r));
        }
        return true;
    }

    private byte[] answer(AzLoggerStandIn l, Frame r) {
        switch (r.command) {
            case PING_LOGGER:
                return r.replyOf(l.networkNumber >> 8, l.networkNumber, l.batteryVoltage / 100, l.sendingState);
            case GET_LOGGER_TIME: {
                // also the system info: time, weekday, battery voltage, HW, SW, calibration, repeater, 1 (0 = fail-safe)
                int t = l.clockSeconds();
                return r.replyOf(0x55, t >> 24, t >> 16, t >> 8, t, l.weekDay(),
                        l.batteryVoltage >> 8, l.batteryVoltage, l.hardwareVersion >> 8, l.hardwareVersion,
                        l.softwareVersion >> 8, l.softwareVersion, l.calibrationValue, l.repeaterState, l.failSafe ? 0 : 1);
            }
            case SET_LOGGER_TIME:
                l.setClockSeconds(r.s32(0));
                l.setWeekDay(r.u8(4));
                return r.replyOf(0x55);
            case SAVE_DATE_TIME_TO_EEPROM:
                l.eepromTime = l.clockSeconds();
                return r.replyOf(0x55);
            case SET_BIDIRECTIONAL_SETTINGS:
                l.measureTime = r.u8(0) * 60 + r.u8(1);
                l.measureOn = r.u8(2) == 1;
                l.amplificationByte = r.u8(3);
                l.powerByte = r.u8(4);
                if (r.u16(5) != 0xFFFF) {
                    // the service variant carries the serial number here
                    l.serialNumber = r.u16(5);
                }
                if (r.data.length > 7) {
                    l.logInterval = r.u8(7);
                }
                return r.replyOf(0x55);
            case GET_BIDIRECTIONAL_SETTINGS:
                // bytes 17-18 carry the serial number, which the service variant of the set command writes
                return r.replyOf(0x55, l.measureTime / 60, l.measureTime % 60, l.measureOn ? 1 : 0,
                        l.amplificationByte, l.powerByte, l.serialNumber >> 8, l.serialNumber, l.logInterval);
            case SET_ONLINE_TIMES:
                System.arraycopy(r.data, 0, l.onlineTimes, 0, Math.min(r.data.length, l.onlineTimes.length));
                return r.replyOf(0x55);
            case GET_ONLINE_TIMES:
                return r.reply(prefixed(0x55, l.onlineTimes));
            case SET_SENDING_STATE:
                l.sendingState = r.u16(0) == 0xFFFF ? 255 : r.u16(0);
                return r.replyOf(0x55);
            case GET_SENDING_STATE: {
                if (!l.isAwake()) {
                    // no radio session with the logger: the app wakes it up
                    return r.replyOf(0x00);
                }
                long c = l.startTime;
                return r.replyOf(0x55, l.offlineTime >> 8, l.offlineTime, l.sendingState,
                        (l.resetTime / 5) >> 8, l.resetTime / 5, (int) (c >> 24), (int) (c >> 16), (int) (c >> 8), (int) c);
            }
            case SET_SUMMER_TIME_ZONE:
                l.summerTime = new byte[Math.max(13, r.data.length)];
                System.arraycopy(r.data, 0, l.summerTime, 0, r.data.length);
                return r.replyOf(0x55);
            case GET_SUMMER_TIME_ZONE:
                return r.reply(prefixed(0x55, l.summerTime));
            case SET_MAGNET_ON_TIME:
                l.magnetOnTime = r.u8(0);
                if (l.isAwake()) {
                    l.awakeUntil = System.currentTimeMillis() + l.magnetOnTime * 60000L;
                }
                return r.replyOf(0x55);
            case GET_MAGNET_ON_TIME:
                return r.replyOf(0x55, l.magnetOnTime);
            case GET_STORED_MEASUREMENT_VALUES:
                return r.reply(storedLevels(l, r.u16(0)));
            default:
                throw new IllegalStateException();
        }
    }

    /** the SM acknowledges the wake-up call and later pushes the logger's answer as a 0x7E frame */
    private void wakeUp(ServiceMasterStandIn sm, Frame r) {
        final int run = ++wakeUpRun;
        final int serial = r.u16(0);
        final AzLoggerStandIn l = sm.loggerInRange(r.address);
        sm.reply(r.replyOf(0x55, 0x01));
        // the app's screens call it with the serial number or, where they know only that, the network number
        final int mode = l == null ? WAKEUP_TIMEOUT
                : ((l.serialNumber & 0xFFFF) == serial || l.networkNumber == serial ? WAKEUP_AWAKE : WAKEUP_NOT_WAKEABLE);
        sm.push(l == null ? 3000 : 1200, () -> {
            synchronized (sm) {
                if (run != wakeUpRun) {
                    return null;
                }
            }
            if (mode == WAKEUP_AWAKE) {
                l.wakeUp();
            }
            return Frame.build(r.protocolHigh, r.protocol + 1, START_WAKEUP, r.protocolId, r.address, Frame.bytes(0x55, mode));
        });
    }

    /** six records of [day, level, quality, 0, fft, 0] from the requested day of the year backwards, cut to 35 bytes */
    private byte[] storedLevels(AzLoggerStandIn l, int dayOfYear) {
        Calendar today = new GregorianCalendar();
        int back = today.get(Calendar.DAY_OF_YEAR) - dayOfYear;
        if (back < 0) {
            back += today.getActualMaximum(Calendar.DAY_OF_YEAR);
        }
        byte[] p = new byte[36];
        p[0] = 0x55;
        for (int rec = 0; rec < 6; rec++) {
            int i = back + rec;
            int o = 1 + rec * 6;
            p[o] = (byte) (dayOfYear - rec);
            if (o + 4 < p.length) {
                p[o + 1] = (byte) (i < l.levels.length ? l.levels[i] : 100);
                p[o + 2] = (byte) (i < l.qualities.length ? l.qualities[i] : 0);
                p[o + 4] = (byte) l.fftFrequency;
            }
        }
        return p;
    }

    static byte[] prefixed(int first, byte[] rest) {
        byte[] p = new byte[rest.length + 1];
        p[0] = (byte) first;
        System.arraycopy(rest, 0, p, 1, rest.length);
        return p;
    }
}
