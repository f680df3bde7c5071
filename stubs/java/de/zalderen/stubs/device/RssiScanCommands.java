/*
 * Stand-in for the FAST Service Master and the AZ loggers it reaches by radio (devices that cannot
 * be had here): the radio reception test. 0xA3 (address 0, data: minutes) starts it: the SM
 * acknowledges with 0x55 and then pushes, round after round, one 0xA3 frame per logger in range
 * with [network number hi, lo, RSSI], as getRssiEventItemFromByteArray reads it. The RSSI follows
 * the logger's transmit power (low bits of its power byte) and wavers by a step from round to
 * round. The app stops the scan with 0x67, which the drive-by group answers; this group only
 * notes it and lets it pass.
 */
package de.zalderen.stubs.device;

import java.util.ArrayList;
import java.util.List;

public class RssiScanCommands implements CommandGroup {

    static final int START_AZ_SCAN_FOR_RSSI = 0xA3;
    static final int STOP_SEARCH = 0x67;
    static final int FIRST_FRAME_MS = 700;
    static final int ROUND_MS = 1000;
    static final int MAX_ROUNDS = 300;

    private int run;
    /** RSSI frames pushed in the current run, as "network number:rssi" */
    public final List<String> sent = new ArrayList<>();

    public static RssiScanCommands of(ServiceMasterStandIn sm) {
        for (CommandGroup g : sm.groups) {
            if (g instanceof RssiScanCommands) {
                return (RssiScanCommands) g;
            }
        }
        throw new IllegalStateException("no RSSI group");
    }

    /** true while a scan runs */
    public synchronized boolean running() {
        return scanning;
    }

    private boolean scanning;

    @Override
    public boolean handle(ServiceMasterStandIn sm, Frame r) {
        if (r.protocol != Frame.AZ_LOGGER) {
            return false;
        }
        if (r.command == STOP_SEARCH) {
            synchronized (this) {
                run++;
                scanning = false;
            }
            return false; // answered by the drive-by group
        }
        if (r.command != START_AZ_SCAN_FOR_RSSI) {
            return false;
        }
        int thisRun;
        synchronized (this) {
            thisRun = ++run;
            scanning = true;
            sent.clear();
        }
        sm.reply(r.replyOf(0x55));
        round(sm, r, thisRun, 0, FIRST_FRAME_MS);
        return true;
    }

    private void round(ServiceMasterStandIn sm, Frame r, int thisRun, int round, int delay) {
        List<AzLoggerStandIn> heard = new ArrayList<>();
        for (AzLoggerStandIn l : sm.loggers.values()) {
            if (l.inRange) {
                heard.add(l);
            }
        }
        for (int i = 0; i < heard.size(); i++) {
            final AzLoggerStandIn l = heard.get(i);
            final boolean last = i == heard.size() - 1;
            sm.push(delay + i * ServiceMasterStandIn.FRAME_GAP_MS, () -> {
                int rssi;
                synchronized (this) {
                    if (thisRun != run || round >= MAX_ROUNDS) {
                        return null;
                    }
                    synchronized (l) {
                        rssi = 40 + 6 * (l.powerByte & 0x0F) - round % 3;
                    }
                    sent.add(l.networkNumber + ":" + rssi);
                }
                if (last) {
                    round(sm, r, thisRun, round + 1, ROUND_MS);
                }
                return Frame.build(r.protocolHigh, r.protocol + 1, START_AZ_SCAN_FOR_RSSI, r.protocolId, 0,
                        Frame.bytes(l.networkNumber >> 8, l.networkNumber, rssi));
            });
        }
    }
}
