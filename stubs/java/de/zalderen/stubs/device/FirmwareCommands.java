/*
 * Stand-in for the FAST Service Master and the AZ loggers it reaches by radio (devices that cannot
 * be had here): the firmware update, as ServiceMasterConnection, AzBiDirectConnection and
 * FirmwareFlasher drive it.
 *
 * Service Master (00 3C): 0x03 stores a group of five 264-byte packages (data: group number, 1320
 * bytes) in its program memory, group 0 starting a new program; 0x04 (data: first package number,
 * byte count) answers [55 crc], the XOR of those bytes; 0x07 (data 66) starts the update when the
 * program holds Service Master firmware, answers [55] and restarts: for SM_RESTART_MS it answers
 * nothing, then it reports the program's version and checksum in its system info. Otherwise it
 * answers [00] and keeps its firmware.
 *
 * AZ logger (00 32, address = network number): 0x83 (data 66, package count) sends the program
 * from the Service Master's memory to the logger by radio (the program as it was stored, less its
 * two-byte file ID): [55], then one pushed 0x83 frame per package [00 block] and, at the end,
 * [01 count]; 0x84 (data: first package number, byte count) answers the logger's XOR over its
 * received program; 0x85 (data 66) starts the update when the received program holds AZ firmware,
 * answers [55] and restarts the logger: for LOGGER_RESTART_MS it answers nothing, then it runs
 * the new version with its settings back at the factory values. The group stands first in the
 * Service Master's list, so that a restarting device stays silent to every command.
 *
 * The program memory holds [file ID (2)] [length (4, high byte first)] [firmware]. A firmware
 * names its device class and version in ASCII as "SM firmware version 219" (version x 100) or
 * "AZ firmware version 10702" (version x 10000); a firmware without it is not started.
 */
package de.zalderen.stubs.device;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FirmwareCommands implements CommandGroup {

    static final int SET_FIRMWARE_PACKAGES = 0x03;
    static final int GET_FIRMWARE_PACKAGE_CRC = 0x04;
    static final int START_FIRMWARE_UPDATE = 0x07;
    static final int TRANSFER_FIRMWARE_TO_LOGGER = 0x83;
    static final int GET_LOGGER_FIRMWARE_PACKAGE_CRC = 0x84;
    static final int START_LOGGER_FIRMWARE_UPDATE = 0x85;

    static final int SECURE_CODE = 0x66;
    static final int PACKAGE_SIZE = 264;
    static final int GROUP_SIZE = 5 * PACKAGE_SIZE;
    static final int TRANSFER_RUNNING = 0;
    static final int TRANSFER_FINISHED = 1;

    public static final long SM_RESTART_MS = 3000;
    public static final long LOGGER_RESTART_MS = 5000;
    /** time the radio needs for one package */
    public static final long PACKAGE_RADIO_MS = 300;

    private static final Pattern VERSION_TAG = Pattern.compile("(SM|AZ) firmware version (\\d+)");

    /** the Service Master's program memory */
    private byte[] programMemory = new byte[0];
    /** the program each logger received by radio */
    private final Map<AzLoggerStandIn, byte[]> received = new IdentityHashMap<>();
    /** loggers restarting, with the end of their restart and their new version */
    private final Map<AzLoggerStandIn, long[]> restarting = new IdentityHashMap<>();
    private long smRestartEnd;
    private int smNewVersion = -1;
    private int smNewCrc;

    /** the program a logger received by radio, null if none */
    private synchronized byte[] receivedProgram(AzLoggerStandIn l) {
        return received.get(l);
    }

    @Override
    public boolean handle(ServiceMasterStandIn sm, Frame r) {
        synchronized (this) {
            long now = System.currentTimeMillis();
            if (smNewVersion >= 0 && now >= smRestartEnd) {
                sm.softwareVersion = smNewVersion;
                sm.firmwareCrc = smNewCrc;
                smNewVersion = -1;
            }
            if (now < smRestartEnd) {
                return true; // restarting: the Service Master answers nothing
            }
        }
        if (r.protocol == Frame.SERVICE_MASTER) {
            return handleServiceMaster(sm, r);
        }
        if (r.protocol != Frame.AZ_LOGGER) {
            return false;
        }
        AzLoggerStandIn l = sm.loggers.get(r.address);
        if (l != null && isRestarting(l)) {
            return true; // the logger answers nothing while it restarts
        }
        switch (r.command) {
            case TRANSFER_FIRMWARE_TO_LOGGER:
                transferToLogger(sm, r);
                return true;
            case GET_LOGGER_FIRMWARE_PACKAGE_CRC:
                if (sm.loggerInRange(r.address) != null) {
                    byte[] program = receivedProgram(l);
                    sm.reply(program == null ? r.replyOf(0x00) : r.replyOf(0x55, xor(program, r.u16(0) * PACKAGE_SIZE, r.s32(2))));
                }
                return true;
            case START_LOGGER_FIRMWARE_UPDATE:
                if (sm.loggerInRange(r.address) != null) {
                    startLoggerUpdate(sm, l, r);
                }
                return true;
            default:
                return false;
        }
    }

    private boolean handleServiceMaster(ServiceMasterStandIn sm, Frame r) {
        switch (r.command) {
            case SET_FIRMWARE_PACKAGES: {
                int group = r.u8(0);
                synchronized (this) {
                    if (group == 0) {
                        programMemory = new byte[0];
                    }
                    int end = (group + 1) * GROUP_SIZE;
                    if (programMemory.length < end) {
                        programMemory = Arrays.copyOf(programMemory, end);
                    }
                    System.arraycopy(r.data, 1, programMemory, group * GROUP_SIZE, Math.min(GROUP_SIZE, r.data.length - 1));
                }
                sm.reply(r.replyOf(0x55));
                return true;
            }
            case GET_FIRMWARE_PACKAGE_CRC: {
                int crc;
                synchronized (this) {
                    crc = xor(programMemory, r.u16(0) * PACKAGE_SIZE, r.s32(2));
                }
                sm.reply(r.replyOf(0x55, crc));
                return true;
            }
            case START_FIRMWARE_UPDATE: {
                synchronized (this) {
                    byte[] firmware = slice(programMemory, 6, lengthAt(programMemory, 2));
                    int version = version(firmware, "SM");
                    if (r.u8(0) != SECURE_CODE || version < 0) {
                        sm.reply(r.replyOf(0x00));
                        return true;
                    }
                    sm.reply(r.replyOf(0x55));
                    smNewVersion = version;
                    smNewCrc = xor(firmware, 0, firmware.length);
                    smRestartEnd = System.currentTimeMillis() + SM_RESTART_MS;
                }
                return true;
            }
            default:
                return false;
        }
    }

    /** acknowledges the transfer and pushes the radio progress of each package */
    private void transferToLogger(ServiceMasterStandIn sm, Frame r) {
        final AzLoggerStandIn l = sm.loggerInRange(r.address);
        if (l == null) {
            return; // no radio answer
        }
        final int count = r.u16(1);
        final byte[] program;
        synchronized (this) {
            // the logger gets the program without the Service Master's file ID
            program = slice(programMemory, 2, 4 + lengthAt(programMemory, 2));
        }
        if (r.u8(0) != SECURE_CODE || count == 0 || program.length == 0) {
            sm.reply(r.replyOf(0x00));
            return;
        }
        sm.reply(r.replyOf(0x55));
        for (int block = 1; block <= count; block++) {
            final int b = block;
            sm.push(b * PACKAGE_RADIO_MS, () -> {
                if (!l.inRange) {
                    return null;
                }
                return progressFrame(r, TRANSFER_RUNNING, b, count);
            });
        }
        sm.push((count + 1) * PACKAGE_RADIO_MS, () -> {
            if (!l.inRange) {
                return null;
            }
            synchronized (FirmwareCommands.this) {
                received.put(l, program);
            }
            return progressFrame(r, TRANSFER_FINISHED, count, count);
        });
    }

    /** the pushed 0x83 frame: [state block] while the count fits one byte, else [state, block - 5 as 16 bits] */
    private static byte[] progressFrame(Frame r, int state, int block, int count) {
        byte[] payload = count < 256 ? Frame.bytes(state, block) : Frame.bytes(state, (block - 5) >> 8, block - 5);
        return Frame.build(r.protocolHigh, r.protocol + 1, TRANSFER_FIRMWARE_TO_LOGGER, r.protocolId, r.address, payload);
    }

    private void startLoggerUpdate(ServiceMasterStandIn sm, AzLoggerStandIn l, Frame r) {
        int version;
        synchronized (this) {
            byte[] program = received.get(l);
            version = program == null ? -1 : version(slice(program, 4, lengthAt(program, 0)), "AZ");
            if (r.u8(0) != SECURE_CODE || version < 0) {
                sm.reply(r.replyOf(0x00));
                return;
            }
            restarting.put(l, new long[]{System.currentTimeMillis() + LOGGER_RESTART_MS, version});
        }
        sm.reply(r.replyOf(0x55));
    }

    /** true while the logger restarts; when its restart is over, it runs the new firmware with factory settings */
    private synchronized boolean isRestarting(AzLoggerStandIn l) {
        long[] restart = restarting.get(l);
        if (restart == null) {
            return false;
        }
        if (System.currentTimeMillis() < restart[0]) {
            return true;
        }
        restarting.remove(l);
        AzLoggerStandIn factory = new AzLoggerStandIn(l.networkNumber, l.serialNumber);
        synchronized (l) {
            l.softwareVersion = (int) restart[1];
            l.measureTime = factory.measureTime;
            l.measureOn = factory.measureOn;
            l.amplificationByte = factory.amplificationByte;
            l.powerByte = factory.powerByte;
            l.logInterval = factory.logInterval;
            l.onlineTimes = factory.onlineTimes;
            l.sendingState = factory.sendingState;
            l.summerTime = factory.summerTime;
            l.magnetOnTime = factory.magnetOnTime;
        }
        return false;
    }

    /** the length field (4 bytes, high byte first) at the index, 0 if the memory is shorter */
    private static int lengthAt(byte[] memory, int at) {
        if (memory.length < at + 4) {
            return 0;
        }
        return Math.max(0, (memory[at] & 0xFF) << 24 | (memory[at + 1] & 0xFF) << 16
                | (memory[at + 2] & 0xFF) << 8 | (memory[at + 3] & 0xFF));
    }

    /** count bytes from the index, as far as the memory reaches */
    private static byte[] slice(byte[] memory, int from, int count) {
        return Arrays.copyOfRange(memory, Math.min(from, memory.length), Math.min(memory.length, from + count));
    }

    /** the version the firmware names for that device class, -1 if none */
    private static int version(byte[] firmware, String deviceClass) {
        Matcher m = VERSION_TAG.matcher(new String(firmware, StandardCharsets.ISO_8859_1));
        while (m.find()) {
            if (m.group(1).equals(deviceClass)) {
                return Integer.parseInt(m.group(2));
            }
        }
        return -1;
    }

    /** XOR of length bytes from start; bytes past the end count as 0 */
    private static int xor(byte[] data, int start, int length) {
        int x = 0;
        for (int i = Math.max(0, start); i < Math.min(data.length, start + length); i++) {
            x ^= data[i] & 0xFF;
        }
        return x;
    }
}
