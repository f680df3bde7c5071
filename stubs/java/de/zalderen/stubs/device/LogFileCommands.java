/*
 * Stand-in for the FAST AZ loggers reached through the Service Master (devices that cannot be had
 * here): the logger's log file. Each logger keeps a ring of 50-character packages; every radio
 * command addressed to it is written as one entry (logger time and command), and the first one
 * after start-up is preceded by a start entry. 0x74 gives [package count, index of the oldest
 * package], 0x75 (data: package number) gives [package number, 50 characters]. This group comes
 * first in the list: it notes every command and leaves the others to their own groups.
 */
package de.zalderen.stubs.device;

import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.IdentityHashMap;
import java.util.Map;

public class LogFileCommands implements CommandGroup {

    static final int GET_LOG_FILE_INFORMATION = 0x74;
    static final int GET_LOG_FILE_PACKAGE = 0x75;
    /** packages in the ring */
    public static final int PACKAGES = 16;
    public static final int PACKAGE_SIZE = 50;

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("dd.MM.yy HH:mm:ss");

    /** one logger's ring: PACKAGES entries, each one package */
    static final class Ring {
        final byte[][] packages = new byte[PACKAGES][];
        /** entries written so far */
        int written;
    }

    private final Map<AzLoggerStandIn, Ring> rings = new IdentityHashMap<>();

    /** the log-file group of this Service Master */
    public static LogFileCommands of(ServiceMasterStandIn sm) {
        for (CommandGroup g : sm.groups) {
            if (g instanceof LogFileCommands) {
                return (LogFileCommands) g;
            }
        }
        throw new IllegalStateException("no log file group");
    }

    @Override
    public boolean handle(ServiceMasterStandIn sm, Frame r) {
        if (r.protocol != Frame.AZ_LOGGER || r.address == 0) {
            return false;
        }
        AzLoggerStandIn l = sm.loggerInRange(r.address);
        if (l == null) {
            return false;
        }
        synchronized (this) {
            if (r.command == GET_LOG_FILE_INFORMATION) {
                Ring ring = ring(l);
                int count = Math.min(ring.written, PACKAGES);
                int oldest = ring.written < PACKAGES ? 0 : ring.written % PACKAGES;
                sm.reply(r.replyOf(count, oldest));
                return true;
            }
            if (r.command == GET_LOG_FILE_PACKAGE) {
                int n = r.u8(0);
                byte[] text = n < PACKAGES && ring(l).packages[n] != null ? ring(l).packages[n] : new byte[PACKAGE_SIZE];
                byte[] p = new byte[1 + PACKAGE_SIZE];
                p[0] = (byte) n;
                System.arraycopy(text, 0, p, 1, PACKAGE_SIZE);
                sm.reply(r.reply(p));
                return true;
            }
            write(l, String.format("cmd 0x%02X", r.command));
        }
        return false;
    }

    /** the entries of a logger's log, oldest first */
    public synchronized String text(AzLoggerStandIn l) {
        Ring ring = ring(l);
        StringBuilder b = new StringBuilder();
        int first = Math.max(0, ring.written - PACKAGES);
        for (int i = first; i < ring.written; i++) {
            b.append(new String(ring.packages[i % PACKAGES], StandardCharsets.US_ASCII).trim()).append('\n');
        }
        return b.toString();
    }

    private synchronized Ring ring(AzLoggerStandIn l) {
        Ring ring = rings.get(l);
        if (ring == null) {
            ring = new Ring();
            rings.put(l, ring);
            append(ring, l, "start SW " + l.softwareVersion + " HW " + l.hardwareVersion);
        }
        return ring;
    }

    private synchronized void write(AzLoggerStandIn l, String event) {
        append(ring(l), l, event);
    }

    /** one entry "time event;" padded with blanks to one package */
    private static void append(Ring ring, AzLoggerStandIn l, String event) {
        String time = LocalDateTime.of(2000, 1, 1, 0, 0).plusSeconds(l.clockSeconds() & 0xFFFFFFFFL).format(TIME);
        byte[] p = new byte[PACKAGE_SIZE];
        java.util.Arrays.fill(p, (byte) ' ');
        byte[] e = (time + " " + event + ";").getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(e, 0, p, 0, Math.min(e.length, p.length));
        ring.packages[ring.written % PACKAGES] = p;
        ring.written++;
    }
}
