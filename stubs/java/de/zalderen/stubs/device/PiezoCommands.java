/*
 * Stand-in for the FAST AZ loggers reached through the Service Master (devices that cannot be had
 * here): the communication test. 0x73 (data: number of beeps) makes a logger in range beep and
 * answers 0x55; the beeps each logger gave are counted.
 */
package de.zalderen.stubs.device;

import java.util.IdentityHashMap;
import java.util.Map;

public class PiezoCommands implements CommandGroup {

    static final int ACTIVATE_PIEZO = 0x73;

    private final Map<AzLoggerStandIn, Integer> beeps = new IdentityHashMap<>();

    public static PiezoCommands of(ServiceMasterStandIn sm) {
        for (CommandGroup g : sm.groups) {
            if (g instanceof PiezoCommands) {
                return (PiezoCommands) g;
            }
        }
        throw new IllegalStateException("no piezo group");
    }

    /** the beeps the logger gave so far */
    public synchronized int beeps(AzLoggerStandIn l) {
        Integer b = beeps.get(l);
        return b == null ? 0 : b;
    }

    @Override
    public boolean handle(ServiceMasterStandIn sm, Frame r) {
        if (r.protocol != Frame.AZ_LOGGER || r.command != ACTIVATE_PIEZO) {
            return false;
        }
        AzLoggerStandIn l = sm.loggerInRange(r.address);
        if (l != null) {
            synchronized (this) {
                beeps.put(l, beeps(l) + r.u8(0));
            }
            sm.reply(r.replyOf(0x55));
        }
        return true;
    }
}
