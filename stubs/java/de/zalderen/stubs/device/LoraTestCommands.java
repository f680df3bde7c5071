/*
 * Stand-in for the FAST AZ loggers with a LoRaWAN modem, reached through the Service Master
 * (devices that cannot be had here): the LoRa cloud test and the frequency band. Only loggers
 * with LoRa firmware (30701..49999) know these commands; others answer 0x00.
 * 0xE7 (data 33, 44 = new join / 00 = send data) sends one uplink: a new join first resets the
 * frame counters; when the LoRa network is in reach the uplink is counted and answered (error
 * code 0, the answer time noted in logger time), otherwise error code 3 stays.
 * 0xE6 gives the LoRa parameters (frame counters, power, data rate, answer mode, ...),
 * 0xF0 the additional system info (error code, delays, SNR, last answer time, ...),
 * 0xF7 / 0xF6 read and write the frequency band (1..16).
 */
package de.zalderen.stubs.device;

import java.util.IdentityHashMap;
import java.util.Map;

public class LoraTestCommands implements CommandGroup {

    static final int START_LORA_SENDING_TEST = 0xE7;
    static final int GET_LORA_PARAMETER = 0xE6;
    static final int GET_LORA_ADDITIONAL_SYSTEM_INFO = 0xF0;
    static final int GET_LORA_FREQUENCY_BAND = 0xF7;
    static final int SET_LORA_FREQUENCY_BAND = 0xF6;
    static final int ERROR_NO_NETWORK_ANSWER = 3;

    /** one logger's LoRa modem */
    public static final class Modem {
        public int frequencyBand = 1;
        public long uplinkFrameCounter;
        public long downlinkFrameCounter;
        public boolean joined;
        public int joins;
        public int errorCode = ERROR_NO_NETWORK_ANSWER;
        /** logger time (seconds since 2000) of the last network answer */
        public int lastAnswerTime;
        public int signalNoiseRatio = 7;
        public int sendingPower = 14;
        public int dataRate = 5;
        public boolean answerMode = true;
        public int protocolMode = 1;
        public boolean adr = true;
    }

    /** the LoRa network is in reach of the loggers */
    public boolean networkInReach = true;
    private final Map<AzLoggerStandIn, Modem> modems = new IdentityHashMap<>();

    public static LoraTestCommands of(ServiceMasterStandIn sm) {
        for (CommandGroup g : sm.groups) {
            if (g instanceof LoraTestCommands) {
                return (LoraTestCommands) g;
            }
        }
        throw new IllegalStateException("no LoRa group");
    }

    public synchronized Modem modem(AzLoggerStandIn l) {
        return modems.computeIfAbsent(l, k -> new Modem());
    }

    @Override
    public boolean handle(ServiceMasterStandIn sm, Frame r) {
        if (r.protocol != Frame.AZ_LOGGER) {
            return false;
        }
        switch (r.command) {
            case START_LORA_SENDING_TEST:
            case GET_LORA_PARAMETER:
            case GET_LORA_ADDITIONAL_SYSTEM_INFO:
            case GET_LORA_FREQUENCY_BAND:
            case SET_LORA_FREQUENCY_BAND:
                break;
            default:
                return false;
        }
        AzLoggerStandIn l = sm.loggerInRange(r.address);
        if (l == null) {
            return true;
        }
        if (l.softwareVersion < 30701 || l.softwareVersion >= 50000) {
            sm.reply(r.replyOf(0x00));
            return true;
        }
        synchronized (this) {
            Modem m = modem(l);
            switch (r.command) {
                case START_LORA_SENDING_TEST:
                    if (r.u8(1) == 68 || !m.joined) {
                        m.uplinkFrameCounter = 0;
                        m.downlinkFrameCounter = 0;
                        m.joined = networkInReach;
                        m.joins++;
                    }
                    if (networkInReach) {
                        m.uplinkFrameCounter++;
                        if (m.answerMode) {
                            m.downlinkFrameCounter++;
                        }
                        m.errorCode = 0;
                        m.lastAnswerTime = l.clockSeconds();
                    } else {
                        m.errorCode = ERROR_NO_NETWORK_ANSWER;
                    }
                    sm.reply(r.replyOf(0x55));
                    break;
                case GET_LORA_PARAMETER: {
                    long up = m.uplinkFrameCounter;
                    long down = m.downlinkFrameCounter;
                    sm.reply(r.replyOf(0x55, (int) (up >> 24), (int) (up >> 16), (int) (up >> 8), (int) up,
                            (int) (down >> 24), (int) (down >> 16), (int) (down >> 8), (int) down,
                            m.sendingPower, m.dataRate, m.answerMode ? 1 : 0, m.protocolMode, m.adr ? 1 : 0, 0, 0, 0,
                            0, 0, 0, 0, 0, 0));
                    break;
                }
                case GET_LORA_ADDITIONAL_SYSTEM_INFO: {
                    int t = m.lastAnswerTime;
                    // error code, rx1 delay (2), rx2 delay (2), join 1 delay, join 2 delay (2), rx2 data rate (2),
                    // channel mask low (4), high (2), channel count (2), SNR, last answer time (4), power correction (2), 0
                    sm.reply(r.replyOf(0x55, m.errorCode, 0x03, 0xE8, 0x07, 0xD0, 5, 0x17, 0x70, 0, 0, 0, 0, 0, 0xFF,
                            0, 0, 0, 8, m.signalNoiseRatio, t >> 24, t >> 16, t >> 8, t, 0, 0, 0));
                    break;
                }
                case GET_LORA_FREQUENCY_BAND:
                    sm.reply(r.replyOf(0x55, m.frequencyBand));
                    break;
                default: {
                    int band = r.u8(0);
                    if (band < 1 || band > 16) {
                        sm.reply(r.replyOf(0x00));
                    } else {
                        m.frequencyBand = band;
                        sm.reply(r.replyOf(0x55));
                    }
                    break;
                }
            }
        }
        return true;
    }
}
