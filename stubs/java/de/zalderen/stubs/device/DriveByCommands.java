/*
 * Stand-in for the FAST Service Master and AZ loggers (devices that cannot be had here): the
 * drive-by reception. 0x66 (address 0) starts the search for loggers; the SM acknowledges with
 * 0x55 and then pushes one 0x66 frame per logger in range with its stored levels, in the layout
 * AzRealTimeEventDecoder reads. 0x67 stops the search (0x56).
 */
package de.zalderen.stubs.device;

import java.util.ArrayList;
import java.util.List;

class DriveByCommands implements CommandGroup {

    static final int SEARCH_FOR_UNKNOWN_LOGGER = 0x66;
    static final int STOP_SEARCH_FOR_UNKNOWN_LOGGER = 0x67;
    /** first pushed frame after the acknowledgement; the app switches to asynchronous reading meanwhile */
    static final int FIRST_FRAME_MS = 700;
    static final int FRAME_STEP_MS = 400;

    private int searchRun;

    @Override
    public boolean handle(ServiceMasterStandIn sm, Frame r) {
        if (r.protocol != Frame.AZ_LOGGER) {
            return false;
        }
        if (r.command == SEARCH_FOR_UNKNOWN_LOGGER) {
            final int run = ++searchRun;
            sm.reply(r.replyOf(0x55));
            List<AzLoggerStandIn> heard = new ArrayList<>();
            for (AzLoggerStandIn l : sm.loggers.values()) {
                if (l.inRange) {
                    heard.add(l);
                }
            }
            for (int i = 0; i < heard.size(); i++) {
                final AzLoggerStandIn l = heard.get(i);
                sm.push(FIRST_FRAME_MS + i * FRAME_STEP_MS, () -> {
                    synchronized (sm) {
                        if (run != searchRun) {
                            return null;
                        }
                    }
                    synchronized (l) {
                        return Frame.build(r.protocolHigh, r.protocol + 1, SEARCH_FOR_UNKNOWN_LOGGER, r.protocolId,
                                l.networkNumber, levelFrame(l));
                    }
                });
            }
            return true;
        }
        if (r.command == STOP_SEARCH_FOR_UNKNOWN_LOGGER) {
            searchRun++;
            sm.reply(r.replyOf(0x56));
            return true;
        }
        return false;
    }

    /**
     * p0 mode, p1 wake-up mode, p2/p3 id low/high (mode 8: network number, else serial number),
     * p4/p5 hour and minute of the logger clock, p6..p19 daily levels newest first (100 = none),
     * p20..p33 qualities, p34 amplification, p35 ALow, p36 AHigh, p39/p40 voltage low/high.
     */
    static byte[] levelFrame(AzLoggerStandIn l) {
        byte[] p = new byte[41];
        int id = l.dataMode == 8 ? l.networkNumber : l.serialNumber;
        p[0] = (byte) l.dataMode;
        p[1] = (byte) l.wakeUpMode;
        p[2] = (byte) id;
        p[3] = (byte) (id >> 8);
        int clock = l.clockSeconds();
        p[4] = (byte) (clock / 3600 % 24);
        p[5] = (byte) (clock / 60 % 60);
        for (int i = 0; i < 14; i++) {
            p[6 + i] = (byte) (i < l.levels.length ? l.levels[i] : 100);
            p[20 + i] = (byte) (i < l.qualities.length ? l.qualities[i] : 0);
        }
        p[34] = (byte) l.levelAmplification;
        p[35] = (byte) l.aLow;
        p[36] = (byte) l.aHigh;
        p[39] = (byte) l.batteryVoltage;
        p[40] = (byte) (l.batteryVoltage >> 8);
        return p;
    }
}
