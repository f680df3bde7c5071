/*
 * Stand-in for the FAST Service Master and the AZ loggers it reaches by radio (devices that cannot
 * be had here): the correlation measurement as AzBiDirectConnection sends it (protocol 00 32 ->
 * 00 33): ADC parameters (0x9A/0x9B), status parameters (0x98/0x99), RTC synchronisation
 * (0x86) and its stop / state (0x88), correlation time info (0x89), correlation blocks (0x8A) and
 * the logger's modem speed (0x7C). It also watches the Service Master's real-time clock start
 * (00 3C, 0x05, answered by SmCommands): a logger synchronised to that clock records from the
 * clock start plus the clock's minutes.
 *
 * What a logger records is given by the run: a common leak noise (seeded) that reaches each logger
 * with the delay of its distance to the leak at the given speed of sound, plus the logger's own
 * noise, sampled at 4 kHz and packed as the logger sends it (two 12-bit samples in 3 bytes).
 */
package de.zalderen.stubs.device;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class CorrelationCommands implements CommandGroup {

    static final int SET_MODEM_SPEED = 0x7C;
    static final int COR_SYNCHRONIZE_RTC = 0x86;
    static final int COR_STOP_SYNCHRONIZE_RTC = 0x88;
    static final int GET_CORRELATION_TIME_INFO = 0x89;
    static final int GET_CORRELATION_BLOCKS = 0x8A;
    static final int SET_STATUS_PARAMETER = 0x98;
    static final int GET_STATUS_PARAMETER = 0x99;
    static final int SET_ADC_PARAMETER = 0x9A;
    static final int GET_ADC_PARAMETER = 0x9B;

    /** sample rate of a recording */
    public static final int SAMPLE_RATE = 4000;
    /** samples in one correlation block of 1080 bytes */
    public static final int BLOCK_SAMPLES = 720;
    /** blocks a logger records */
    public static final int BLOCKS = 69;
    /** length of a recording in ms (the blocks at the sample rate, rounded up) */
    public static final long RECORDING_MS = (BLOCKS * BLOCK_SAMPLES * 1000L + SAMPLE_RATE - 1) / SAMPLE_RATE;
    /** the modem speed of the fast block transfer */
    public static final int FAST_MODEM_SPEED = 6;

    /** one logger's correlation state */
    public static class Recorder {
        public boolean synchronizedToClock;
        /** Service Master clock starts counted at the synchronisation, and at the last stop / read */
        public int syncStartNumber;
        public int syncEndNumber;
        public long synchronizedAt;
        /** the time the recording starts, ms */
        public long recordStart;
        public boolean stopFinished;
        public long stoppedAt;
        public int modemSpeed;
        public int adcGain = 40;
        public byte[] statusParameter = new byte[15];
        /** block requests served while logger and Service Master were at the fast modem speed, and in all */
        public int fastBlockRequests;
        public int blockRequests;
        /** distance to the leak in m */
        public double distanceToLeak;
        /** the logger's own noise, one value per sample */
        double[] ownNoise;
    }

    // Service Master clock as seen on its start command
    private int clockStarts;
    private long clockStartedAt;
    private int clockMinutes;

    // the leak the run gives
    private long leakSeed = 1;
    private double speedOfSound = 1345;
    private double leakLevel = 500;
    private double ownNoiseLevel = 120;
    private double[] leakNoise;

    private final Map<Integer, Recorder> recorders = new HashMap<>();

    /** the correlation commands of the given Service Master stand-in */
    public static CorrelationCommands of(ServiceMasterStandIn sm) {
        for (CommandGroup g : sm.groups) {
            if (g instanceof CorrelationCommands) {
                return (CorrelationCommands) g;
            }
        }
        throw new IllegalStateException("no correlation commands registered");
    }

    /** a leak noise from the seed, heard at the given speed of sound (m/s) */
    public synchronized CorrelationCommands leak(long seed, double speedOfSound) {
        this.leakSeed = seed;
        this.speedOfSound = speedOfSound;
        this.leakNoise = null;
        for (Recorder c : recorders.values()) {
            c.ownNoise = null;
        }
        return this;
    }

    /** the logger's distance to the leak in m */
    public synchronized CorrelationCommands distance(int networkNumber, double meters) {
        recorder(networkNumber).distanceToLeak = meters;
        return this;
    }

    public synchronized long now() {
        return System.currentTimeMillis();
    }

    public synchronized Recorder recorder(int networkNumber) {
        return recorders.computeIfAbsent(networkNumber, n -> new Recorder());
    }

    /** the Service Master clock start (ms) the loggers synchronise to, 0 before the first start */
    public synchronized long clockStartedAt() {
        return clockStartedAt;
    }

    public synchronized int clockMinutes() {
        return clockMinutes;
    }

    /** the 12-bit samples (-2048..2047) the logger records */
    public synchronized int[] recording(int networkNumber) {
        int[] s = new int[BLOCKS * BLOCK_SAMPLES];
        for (int i = 0; i < s.length; i++) {
            s[i] = sample(networkNumber, i);
        }
        return s;
    }

    @Override
    public boolean handle(ServiceMasterStandIn sm, Frame r) {
        if (r.protocol == Frame.SERVICE_MASTER) {
            if (r.command == SmCommands.START_REAL_TIME_CLOCK) {
                synchronized (this) {
                    clockStarts++;
                    clockStartedAt = now();
                    clockMinutes = r.u16(1);
                }
            }
            return false; // SmCommands answers
        }
        if (r.protocol != Frame.AZ_LOGGER) {
            return false;
        }
        switch (r.command) {
            case SET_MODEM_SPEED:
            case COR_SYNCHRONIZE_RTC:
            case COR_STOP_SYNCHRONIZE_RTC:
            case GET_CORRELATION_TIME_INFO:
            case GET_CORRELATION_BLOCKS:
            case SET_STATUS_PARAMETER:
            case GET_STATUS_PARAMETER:
            case SET_ADC_PARAMETER:
            case GET_ADC_PARAMETER:
                break;
            default:
                return false;
        }
        AzLoggerStandIn l = sm.loggerInRange(r.address);
        if (l == null) {
            return true; // no radio answer
        }
        synchronized (this) {
            sm.reply(answer(sm, recorder(l.networkNumber), l, r));
        }
        return true;
    }

    private byte[] answer(ServiceMasterStandIn sm, Recorder c, AzLoggerStandIn l, Frame r) {
        long now = now();
        switch (r.command) {
            case SET_MODEM_SPEED:
                c.modemSpeed = r.u8(0);
                return r.replyOf(0x55);
            case SET_ADC_PARAMETER:
                c.adcGain = r.u8(0);
                return r.replyOf(0x55);
            case GET_ADC_PARAMETER:
                // amplifier ok, offset 0, auto amplification value, amplification level
                return r.replyOf(0x55, 1, 0, 0, c.adcGain, c.adcGain);
            case SET_STATUS_PARAMETER:
                System.arraycopy(r.data, 0, c.statusParameter, 0, Math.min(r.data.length, c.statusParameter.length));
                return r.replyOf(0x55);
            case GET_STATUS_PARAMETER:
                return r.reply(AzCommands.prefixed(0x55, c.statusParameter));
            case COR_SYNCHRONIZE_RTC:
                if (!sm.realTimeClockRunning) {
                    return r.replyOf(0x00);
                }
                c.synchronizedToClock = true;
                c.syncStartNumber = clockStarts;
                c.syncEndNumber = clockStarts;
                c.synchronizedAt = now;
                c.recordStart = clockStartedAt + clockMinutes * 60000L;
                c.stopFinished = false;
                c.stoppedAt = 0;
                return r.replyOf(0x55);
            case COR_STOP_SYNCHRONIZE_RTC:
                if (r.u8(1) == 0x01 && c.synchronizedToClock) {
                    if (now < c.recordStart) {
                        // a waiting program is cancelled
                        c.synchronizedToClock = false;
                    } else if (now >= c.recordStart + RECORDING_MS) {
                        c.stopFinished = true;
                        c.stoppedAt = now;
                    }
                }
                c.syncEndNumber = c.synchronizedToClock ? clockStarts : c.syncStartNumber;
                return r.reply(correlationResult(c, now));
            case GET_CORRELATION_TIME_INFO: {
                byte[] p = new byte[28];
                p[0] = 0x55;
                p[1] = (byte) c.syncStartNumber;
                p[2] = (byte) (c.syncStartNumber >> 8);
                p[3] = (byte) c.syncEndNumber;
                p[4] = (byte) (c.syncEndNumber >> 8);
                date(p, 5, c.synchronizedAt);
                date(p, 12, c.recordStart);
                date(p, 19, c.stoppedAt);
                return r.reply(p);
            }
            case GET_CORRELATION_BLOCKS: {
                int first = r.u16(0);
                int count = r.u8(2);
                c.blockRequests++;
                if (c.modemSpeed == FAST_MODEM_SPEED && sm.modemSpeed == FAST_MODEM_SPEED) {
                    c.fastBlockRequests++;
                }
                byte[] p = new byte[2 + count * 1080];
                p[0] = (byte) (first >> 8);
                p[1] = (byte) first;
                for (int b = 0; b < count; b++) {
                    int o = 2 + b * 1080;
                    int s0 = (first + b) * BLOCK_SAMPLES;
                    for (int i = 0; i < BLOCK_SAMPLES; i += 2) {
                        int v1 = sample(l.networkNumber, s0 + i) + 2048;
                        int v2 = sample(l.networkNumber, s0 + i + 1) + 2048;
                        p[o++] = (byte) ((v1 >> 8 & 0x0F) | (v2 >> 8 & 0x0F) << 4);
                        p[o++] = (byte) v1;
                        p[o++] = (byte) v2;
                    }
                }
                return r.reply(p);
            }
            default:
                throw new IllegalStateException();
        }
    }

    /**
     * The state as stopSynchronizationRTC decodes it: start and end numbers, start timer, time
     * stamps of start, measuring and stop (all low byte first), stop count, the option bits (user,
     * transmission, correlation mode, waiting, running, finished, stop finished, RTC on, RTC
     * error, timeout), amplification, AZ count and offsets.
     */
    private byte[] correlationResult(Recorder c, long now) {
        int options = 0;
        if (c.synchronizedToClock) {
            options |= 0x04 | 0x80;
            if (now < c.recordStart) {
                options |= 0x08;
            } else if (now < c.recordStart + RECORDING_MS) {
                options |= 0x10;
            } else {
                options |= 0x20;
            }
            if (c.stopFinished) {
                options |= 0x40;
            }
        }
        long start = Math.max(0, (c.recordStart - c.synchronizedAt) / 1000);
        byte[] p = new byte[38];
        p[0] = 0x55;
        le(p, 1, c.syncStartNumber, 2);
        le(p, 3, c.syncEndNumber, 2);
        le(p, 5, start, 4);
        le(p, 9, c.synchronizedAt / 1000, 4);
        le(p, 13, c.recordStart / 1000, 4);
        // the stop of the Service Master synchronisation: the same for all loggers of one clock
        le(p, 17, clockStartedAt / 1000, 4);
        le(p, 21, 0, 2);
        le(p, 23, options, 2);
        p[25] = 1;
        le(p, 26, 1, 2);
        return p;
    }

    private static void le(byte[] p, int at, long v, int n) {
        for (int i = 0; i < n; i++) {
            p[at + i] = (byte) (v >> (8 * i));
        }
    }

    /** second, minute, hour, weekday, day, month, year since 2000, as Utility.getDate reads them */
    private static void date(byte[] p, int at, long ms) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(ms < 946684800000L ? 946684800000L : ms);
        p[at] = (byte) cal.get(Calendar.SECOND);
        p[at + 1] = (byte) cal.get(Calendar.MINUTE);
        p[at + 2] = (byte) cal.get(Calendar.HOUR_OF_DAY);
        p[at + 3] = (byte) (cal.get(Calendar.DAY_OF_WEEK) - 1);
        p[at + 4] = (byte) cal.get(Calendar.DAY_OF_MONTH);
        p[at + 5] = (byte) (cal.get(Calendar.MONTH) + 1);
        p[at + 6] = (byte) (cal.get(Calendar.YEAR) - 2000);
    }

    /** sample i of the logger: the leak noise delayed by the logger's distance, plus its own noise */
    private int sample(int networkNumber, int i) {
        int margin = 4 * SAMPLE_RATE;
        if (leakNoise == null) {
            Random r = new Random(leakSeed);
            leakNoise = new double[BLOCKS * BLOCK_SAMPLES + margin];
            for (int k = 0; k < leakNoise.length; k++) {
                leakNoise[k] = r.nextGaussian();
            }
        }
        Recorder c = recorder(networkNumber);
        if (c.ownNoise == null) {
            Random r = new Random(leakSeed * 7919 + networkNumber);
            c.ownNoise = new double[BLOCKS * BLOCK_SAMPLES];
            for (int k = 0; k < c.ownNoise.length; k++) {
                c.ownNoise[k] = r.nextGaussian();
            }
        }
        int delay = (int) Math.round(c.distanceToLeak / speedOfSound * SAMPLE_RATE);
        int k = Math.max(0, Math.min(leakNoise.length - 1, i + margin - delay));
        double own = i < c.ownNoise.length ? c.ownNoise[i] : 0;
        long v = Math.round(leakNoise[k] * leakLevel + own * ownNoiseLevel);
        return (int) Math.max(-2048, Math.min(2047, v));
    }
}
