/*
 * Stand-in for the FAST AZ loggers reached through the Service Master (devices that cannot be had
 * here): the LoRa commands of the logger setup screen (protocol 00 32 -> 00 33, address = network
 * number), as AzBiDirectConnection sends them: DevEUI, ABP device address and session keys, OTAA
 * JoinEUI and AppKey, writing the LoRa parameters (LoraTestCommands keeps and reads them), LoRa
 * online times, the test sending parameters, and the RS online times that a logger without LoRa
 * gets. What is written is kept per logger and read back. Only loggers with LoRa firmware
 * (30701..49999) know the LoRa commands; others answer 0x00. A logger that is not in range
 * answers nothing.
 */
package de.zalderen.stubs.device;

import java.util.Map;
import java.util.WeakHashMap;

public class LoraCommands implements CommandGroup {

    static final int SET_ONLINE_TIMES_FOR_RS = 0x6A;
    static final int SET_ABP_DEVICE_ADDRESS = 0xDD;
    static final int GET_ABP_DEVICE_ADDRESS = 0xDE;
    static final int SET_ABP_APP_SESSION_KEY = 0xDF;
    static final int GET_ABP_APP_SESSION_KEY = 0xE0;
    static final int SET_ABP_NETWORK_SESSION_KEY = 0xE1;
    static final int GET_ABP_NETWORK_SESSION_KEY = 0xE2;
    static final int SET_PARAMETER = 0xE5;
    static final int SET_ONLINE_TIMES = 0xE8;
    static final int GET_ONLINE_TIMES = 0xE9;
    static final int SET_DEV_EUI = 0xEA;
    static final int GET_DEV_EUI = 0xEB;
    static final int SET_TEST_SENDING_PARAMETER = 0xEC;
    static final int GET_TEST_SENDING_PARAMETER = 0xED;
    static final int SET_OTAA_JOIN_EUI = 0xF1;
    static final int GET_OTAA_JOIN_EUI = 0xF2;
    static final int SET_OTAA_APP_KEY = 0xF3;
    static final int GET_OTAA_APP_KEY = 0xF4;

    /** The LoRa state of one logger, kept as the bytes the app writes. */
    public static class LoraState {
        public byte[] deviceAddress = new byte[4];
        public byte[] appSessionKey = new byte[16];
        public byte[] networkSessionKey = new byte[16];
        public byte[] joinEui = new byte[8];
        public byte[] appKey = new byte[16];
        /** setOnlineTimesForLoraAndRS layout: day 7 at 0-1, days 1-6 at 2-13 (hour, minute), 14 duration, 15 flags */
        public byte[] onlineTimes = new byte[16];
        /** the operating mode reported with the LoRa online times */
        public int operatingMode = 1;
        /** test sending parameters as written (two 16-bit intervals, then zeros) */
        public byte[] testSending = new byte[20];
        /** RS online times as written by setOnlineTimesForRS */
        public byte[] rsOnlineTimes = new byte[15];
    }

    private static final Map<AzLoggerStandIn, LoraState> STATES = new WeakHashMap<>();

    /** the LoRa state of a logger, made on first use */
    public static synchronized LoraState lora(AzLoggerStandIn l) {
        return STATES.computeIfAbsent(l, k -> new LoraState());
    }

    @Override
    public boolean handle(ServiceMasterStandIn sm, Frame r) {
        if (r.protocol != Frame.AZ_LOGGER) {
            return false;
        }
        switch (r.command) {
            case SET_ONLINE_TIMES_FOR_RS: case SET_ABP_DEVICE_ADDRESS: case GET_ABP_DEVICE_ADDRESS:
            case SET_ABP_APP_SESSION_KEY: case GET_ABP_APP_SESSION_KEY: case SET_ABP_NETWORK_SESSION_KEY:
            case GET_ABP_NETWORK_SESSION_KEY: case SET_PARAMETER: case SET_ONLINE_TIMES: case GET_ONLINE_TIMES:
            case SET_DEV_EUI: case GET_DEV_EUI: case SET_TEST_SENDING_PARAMETER: case GET_TEST_SENDING_PARAMETER:
            case SET_OTAA_JOIN_EUI: case GET_OTAA_JOIN_EUI: case SET_OTAA_APP_KEY: case GET_OTAA_APP_KEY:
                break;
            default:
                return false;
        }
        AzLoggerStandIn l = sm.loggerInRange(r.address);
        if (l == null) {
            return true; // no radio answer
        }
        if (r.command != SET_ONLINE_TIMES_FOR_RS && (l.softwareVersion < 30701 || l.softwareVersion >= 50000)) {
            sm.reply(r.replyOf(0x00));
            return true;
        }
        if (r.command == SET_PARAMETER) {
            setParameter(sm, l, r);
            return true;
        }
        synchronized (l) {
            sm.reply(answer(l, lora(l), r));
        }
        return true;
    }

    private byte[] answer(AzLoggerStandIn l, LoraState s, Frame r) {
        switch (r.command) {
            case SET_ONLINE_TIMES_FOR_RS:
                s.rsOnlineTimes = r.data.clone();
                return r.replyOf(0x55);
            case SET_ABP_DEVICE_ADDRESS:
                return store(r, s.deviceAddress);
            case GET_ABP_DEVICE_ADDRESS:
                return r.reply(AzCommands.prefixed(0x55, s.deviceAddress));
            case SET_ABP_APP_SESSION_KEY:
                return store(r, s.appSessionKey);
            case GET_ABP_APP_SESSION_KEY:
                return r.reply(AzCommands.prefixed(0x55, s.appSessionKey));
            case SET_ABP_NETWORK_SESSION_KEY:
                return store(r, s.networkSessionKey);
            case GET_ABP_NETWORK_SESSION_KEY:
                return r.reply(AzCommands.prefixed(0x55, s.networkSessionKey));
            case SET_OTAA_JOIN_EUI:
                return store(r, s.joinEui);
            case GET_OTAA_JOIN_EUI:
                return r.reply(AzCommands.prefixed(0x55, s.joinEui));
            case SET_OTAA_APP_KEY:
                return store(r, s.appKey);
            case GET_OTAA_APP_KEY:
                return r.reply(AzCommands.prefixed(0x55, s.appKey));
            case SET_DEV_EUI:
                return store(r, l.loraDevEui);
            case GET_DEV_EUI: {
                // the EUI, then the two bytes of the logger's network number
                byte[] p = new byte[11];
                p[0] = 0x55;
                System.arraycopy(l.loraDevEui, 0, p, 1, 8);
                p[9] = (byte) (l.networkNumber >> 8);
                p[10] = (byte) l.networkNumber;
                return r.reply(p);
            }
            case SET_ONLINE_TIMES:
                return store(r, s.onlineTimes);
            case GET_ONLINE_TIMES: {
                byte[] p = new byte[17];
                p[0] = 0x55;
                System.arraycopy(s.onlineTimes, 0, p, 1, 14);
                p[15] = (byte) s.operatingMode;
                p[16] = s.onlineTimes[15];
                return r.reply(p);
            }
            case SET_TEST_SENDING_PARAMETER:
                return store(r, s.testSending);
            case GET_TEST_SENDING_PARAMETER:
                return r.reply(AzCommands.prefixed(0x55, s.testSending));
            default:
                throw new IllegalStateException();
        }
    }

    /** setLoraParameter: 0-3 uplink, 4-7 downlink counter, 8 power, 9 data rate, 10 answer mode, 11 protocol, 12 ADR */
    private static void setParameter(ServiceMasterStandIn sm, AzLoggerStandIn l, Frame r) {
        LoraTestCommands lora = LoraTestCommands.of(sm);
        synchronized (lora) {
            LoraTestCommands.Modem m = lora.modem(l);
            m.uplinkFrameCounter = r.s32(0) & 0xFFFFFFFFL;
            m.downlinkFrameCounter = r.s32(4) & 0xFFFFFFFFL;
            m.sendingPower = r.u8(8);
            m.dataRate = r.u8(9);
            m.answerMode = r.u8(10) == 1;
            m.protocolMode = r.u8(11);
            m.adr = r.u8(12) == 1;
        }
        sm.reply(r.replyOf(0x55));
    }

    /** copies the written bytes into the field; a write of another length is refused */
    private static byte[] store(Frame r, byte[] field) {
        if (r.data.length < field.length) {
            return r.replyOf(0x00);
        }
        System.arraycopy(r.data, 0, field, 0, field.length);
        return r.replyOf(0x55);
    }
}
