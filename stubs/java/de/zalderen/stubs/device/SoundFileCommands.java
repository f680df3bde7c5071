/*
 * Stand-in for the FAST AZ loggers reached through the Service Master (devices that cannot be had
 * here): the noise recording. The logger's recording (AzLoggerStandIn.recording, signed 8-bit
 * samples at 4 kHz) is read in packages: 0x7B (V1: start hi/lo, count, rate) answers
 * [start hi, start lo] + count x 56 samples, 0x9F (V2: start, count, rate) answers
 * [start] + count x 1040 samples; missing samples are 0. 0x78 gives the recording's
 * amplification (16 bit, 65535 = 1.0), 0x7A records new noise from the logger's state (its
 * newest level and leak frequency), 0x7C sets the logger's radio modem speed.
 */
package de.zalderen.stubs.device;

import java.util.IdentityHashMap;
import java.util.Map;

public class SoundFileCommands implements CommandGroup {

    static final int SET_MODEM_SPEED = 0x7C;
    static final int GET_SOUND_FILE_INFO = 0x78;
    static final int CREATE_SOUND_FILE = 0x7A;
    static final int GET_SOUND_FILE_BLOCKS = 0x7B;
    static final int GET_SOUND_FILE_BLOCKS_V2 = 0x9F;
    static final int PACKAGE_V1 = 56;
    static final int PACKAGE_V2 = 52 * 20;
    /** samples of a new recording: 21 V2 packages */
    public static final int RECORDING_LENGTH = 21 * PACKAGE_V2;
    public static final int SAMPLING_RATE = 4000;

    /** amplification of the recording, 65535 = 1.0; the same for every logger of this SM */
    public int amplification = 0x8000;
    /** the modem speed each logger was set to, by logger */
    private final Map<AzLoggerStandIn, Integer> modemSpeeds = new IdentityHashMap<>();

    public static SoundFileCommands of(ServiceMasterStandIn sm) {
        for (CommandGroup g : sm.groups) {
            if (g instanceof SoundFileCommands) {
                return (SoundFileCommands) g;
            }
        }
        throw new IllegalStateException("no sound file group");
    }

    /** the last modem speed set on the logger, 0 if none */
    public synchronized int modemSpeed(AzLoggerStandIn l) {
        Integer s = modemSpeeds.get(l);
        return s == null ? 0 : s;
    }

    @Override
    public boolean handle(ServiceMasterStandIn sm, Frame r) {
        if (r.protocol != Frame.AZ_LOGGER) {
            return false;
        }
        switch (r.command) {
            case SET_MODEM_SPEED:
            case GET_SOUND_FILE_INFO:
            case CREATE_SOUND_FILE:
            case GET_SOUND_FILE_BLOCKS:
            case GET_SOUND_FILE_BLOCKS_V2:
                break;
            default:
                return false;
        }
        AzLoggerStandIn l = sm.loggerInRange(r.address);
        if (l == null) {
            return true;
        }
        synchronized (l) {
            switch (r.command) {
                case SET_MODEM_SPEED:
                    synchronized (this) {
                        modemSpeeds.put(l, r.u8(0));
                    }
                    sm.reply(r.replyOf(0x55));
                    break;
                case GET_SOUND_FILE_INFO:
                    sm.reply(r.replyOf(amplification >> 8, amplification));
                    break;
                case CREATE_SOUND_FILE:
                    l.recording = record(l);
                    sm.reply(r.replyOf(0x55));
                    break;
                case GET_SOUND_FILE_BLOCKS: {
                    int start = r.u16(0);
                    int count = r.u8(2);
                    byte[] p = new byte[2 + count * PACKAGE_V1];
                    p[0] = (byte) (start >> 8);
                    p[1] = (byte) start;
                    copy(l.recording, start * PACKAGE_V1, p, 2, count * PACKAGE_V1);
                    sm.reply(r.reply(p));
                    break;
                }
                default: {
                    int start = r.u8(0);
                    int count = r.u8(1);
                    byte[] p = new byte[1 + count * PACKAGE_V2];
                    p[0] = (byte) start;
                    copy(l.recording, start * PACKAGE_V2, p, 1, count * PACKAGE_V2);
                    sm.reply(r.reply(p));
                    break;
                }
            }
        }
        return true;
    }

    private static void copy(byte[] from, int at, byte[] to, int off, int len) {
        int n = Math.max(0, Math.min(len, from.length - at));
        if (n > 0) {
            System.arraycopy(from, at, to, off, n);
        }
    }

    /**
     * New noise: a leak tone at the logger's leak frequency (fftFrequency x 10 Hz, 400 Hz when
     * unset) whose amplitude grows with its newest level, over a small deterministic hiss.
     */
    static byte[] record(AzLoggerStandIn l) {
        double f = l.fftFrequency > 0 ? l.fftFrequency * 10.0 : 400.0;
        int level = l.levels.length > 0 ? l.levels[0] : l.aLow;
        double amplitude = Math.min(100, 10 + level);
        byte[] s = new byte[RECORDING_LENGTH];
        int hiss = l.networkNumber;
        for (int i = 0; i < s.length; i++) {
            hiss = hiss * 1103515245 + 12345;
            s[i] = (byte) Math.round(amplitude * Math.sin(2 * Math.PI * f * i / SAMPLING_RATE) + ((hiss >> 16) % 8));
        }
        return s;
    }
}
