/*
 * Stand-in for the FAST Service Master and the AZ loggers it reaches by radio (a device that
 * cannot be had here): the frame format of their serial (SPP) link, as the app's
 * FastDevicesConnection writes and checks it.
 *
 * app -> device: BA A5 | protHB protLB | cmd | protID | addrHi addrLo | 01 | lenHi lenLo | data | xor | BE
 * device -> app: CE A1 | protHB protLB+1 | cmd | protID | addrHi addrLo | 01 | lenHi lenLo | payload | xor | C4
 * The XOR runs from the command byte up to the byte before the checksum.
 */
package de.zalderen.stubs.device;

/** One request frame read from the app, and the reply frames built for it. */
public final class Frame {

    /** protocol low byte of requests to the Service Master itself */
    public static final int SERVICE_MASTER = 0x3C;
    /** protocol low byte of requests to an AZ logger through the Service Master */
    public static final int AZ_LOGGER = 0x32;

    public final int protocolHigh;
    public final int protocol;
    public final int command;
    public final int protocolId;
    public final int address;
    public final byte[] data;

    private Frame(int protocolHigh, int protocol, int command, int protocolId, int address, byte[] data) {
        this.protocolHigh = protocolHigh;
        this.protocol = protocol;
        this.command = command;
        this.protocolId = protocolId;
        this.address = address;
        this.data = data;
    }

    /**
     * Reads one request from buf[off..]; returns null when the frame is not complete yet.
     * Throws IllegalArgumentException when the bytes are no request frame.
     */
    static Frame parse(byte[] buf, int off, int len) {
        if (len < 13) {
            return null;
        }
        if ((buf[off] & 0xFF) != 0xBA || (buf[off + 1] & 0xFF) != 0xA5) {
            throw new IllegalArgumentException("no start bytes");
        }
        int dataLength = (buf[off + 9] & 0xFF) << 8 | (buf[off + 10] & 0xFF);
        int total = 13 + dataLength;
        if (len < total) {
            return null;
        }
        if ((buf[off + total - 1] & 0xFF) != 0xBE || xor(buf, off + 4, off + total - 2) != buf[off + total - 2]) {
            throw new IllegalArgumentException("bad end byte or checksum");
        }
        byte[] data = new byte[dataLength];
        System.arraycopy(buf, off + 11, data, 0, dataLength);
        return new Frame(buf[off + 2] & 0xFF, buf[off + 3] & 0xFF, buf[off + 4] & 0xFF, buf[off + 5] & 0xFF,
                (buf[off + 6] & 0xFF) << 8 | (buf[off + 7] & 0xFF), data);
    }

    /** length of this request on the wire */
    int length() {
        return 13 + data.length;
    }

    /** data byte i as unsigned value, 0 when the request is shorter */
    public int u8(int i) {
        return i < data.length ? data[i] & 0xFF : 0;
    }

    /** big-endian unsigned 16-bit value at data byte i */
    public int u16(int i) {
        return u8(i) << 8 | u8(i + 1);
    }

    /** big-endian 32-bit value at data byte i */
    public int s32(int i) {
        return u16(i) << 16 | u16(i + 2);
    }

    /** the reply to this request with the given payload */
    public byte[] reply(byte... payload) {
        return build(protocolHigh, protocol + 1, command, protocolId, address, payload);
    }

    /** the reply to this request with a payload given as ints (each taken as one byte) */
    public byte[] replyOf(int... payload) {
        return reply(bytes(payload));
    }

    /** a device frame in the reply format, also used for pushed (asynchronous) frames */
    public static byte[] build(int protocolHigh, int protocol, int command, int protocolId, int address, byte[] payload) {
        byte[] f = new byte[13 + payload.length];
        f[0] = (byte) 0xCE;
        f[1] = (byte) 0xA1;
        f[2] = (byte) protocolHigh;
        f[3] = (byte) protocol;
        f[4] = (byte) command;
        f[5] = (byte) protocolId;
        f[6] = (byte) (address >> 8);
        f[7] = (byte) address;
        f[8] = 0x01;
        f[9] = (byte) (payload.length >> 8);
        f[10] = (byte) payload.length;
        System.arraycopy(payload, 0, f, 11, payload.length);
        f[f.length - 2] = xor(f, 4, f.length - 2);
        f[f.length - 1] = (byte) 0xC4;
        return f;
    }

    /** XOR of buf[from..to) */
    static byte xor(byte[] buf, int from, int to) {
        byte x = 0;
        for (int i = from; i < to; i++) {
            x ^= buf[i];
        }
        return x;
    }

    /** each int taken as one byte */
    public static byte[] bytes(int... values) {
        byte[] b = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            b[i] = (byte) values[i];
        }
        return b;
    }
}
