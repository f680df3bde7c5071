/*
 * Defines byte codes for LoRa commands, frequency band selectors and one counter limit, all
 * implicitly public static final. The command codes lie between 0xDD and 0xF7, with each value
 * used once. Because they exceed 0x7F, they are cast to byte and become negative. The band
 * selectors are small positive values and need no cast.
 */
package de.zalderen.fast_connections.model.ioDevices.bidi;

public interface InterfaceLoraCommandSet {

    /*
     * Online Zeiten abfragen
     */
    byte GET_LORA_ONLINE_TIMES = (byte) 0xE9;

    /*
     * Online Zeiten senden
     */
    byte SET_LORA_ONLINE_TIMES = (byte) 0xE8;

    /**
     * Sendetest starten
     */
    byte START_LORA_SENDING_TEST = (byte) 0xE7;

    byte GET_LORA_PARAMETER = (byte) 0xE6;
    byte SET_LORA_PARAMETER = (byte) 0xE5;



    byte SET_LORA_ABP_DEV_ADDR = (byte) 0xDD;

    byte GET_LORA_ABP_DEV_ADDR = (byte) 0xDE;

    byte GET_LORA_ABP_APP_SESSION_KEYS = (byte) 0xE0;
    byte SET_LORA_ABP_APP_SESSION_KEYS = (byte) 0xDF;

    byte GET_LORA_ABP_NETWORK_SESSION_KEY = (byte) 0xE2;
    byte SET_LORA_ABP_NETWORK_SESSION_KEY = (byte) 0xE1;

    byte SET_LORA_DEV_EUI = (byte) 0xEA;
    byte GET_LORA_DEV_EUI = (byte) 0xEB;


    /**
     * The sixteen band selectors cover every value from 0x01 to 0x10 exactly once, although they
     * are listed out of numeric order.
     */
    byte LORA_FREQUENCY_BAND_EU868 = 0x01;
    byte LORA_FREQUENCY_BAND_US915 = 0x03;
    byte LORA_FREQUENCY_BAND_KR920 = 0x05;
    byte LORA_FREQUENCY_BAND_AU915 = 0x04;
    byte LORA_FREQUENCY_BAND_AS923_1_TAIWAN = 0x0D;
    byte LORA_FREQUENCY_BAND_AS923_1_THAILAND = 0x0E;
    byte LORA_FREQUENCY_BAND_AS923_1_SINGAPORE = 0x0C;
    byte LORA_FREQUENCY_BAND_AS923_1 = 0x0B;
    byte LORA_FREQUENCY_BAND_AS923_1_LAOS = 0x0A;
    byte LORA_FREQUENCY_BAND_AS923_1_CAMBODIA = 0x08;
    byte LORA_FREQUENCY_BAND_AS923_2_INDONESIA = 0x09;
    byte LORA_FREQUENCY_BAND_AS923_1_BRUNEI = 0x07;
    byte LORA_FREQUENCY_BAND_EU433 = 0x02;
    byte LORA_FREQUENCY_BAND_AS923_1_JAPAN = 0x06;
    byte LORA_FREQUENCY_BAND_AS923_2_VIETNAM = 0x0F;
    byte LORA_FREQUENCY_BAND_IN865_INDIA = 0x10;

    /**
     * The trailing comments give the signed value after the cast. For example, 0xF7 is 247 - 256 =
     * -9.
     */
    byte GET_LORA_FREQUENCY_BAND = (byte) 0xF7 /* -9 */;
    byte SET_LORA_FREQUENCY_BAND = (byte) 0xF6 /* -10 */;

    byte GET_LORA_MODEM_VERSION_INFO = (byte) 0xF5 /* -11 */;

    // Apps Key
    byte GET_LORA_OTAA_APP_KEY = (byte) 0xF4 /* -12 */;
    byte SET_LORA_OTAA_APP_KEY = (byte) 0xF3 /* -13 */;

    // Join EUI
    byte GET_LORA_OTAA_JOIN_EUI = (byte) 0xF2 /* -14 */;
    byte SET_LORA_OTAA_JOIN_EUI = (byte) 0xF1 /* -15 */;


    byte GET_LORA_ADDITIONAL_SYSTEM_INFO = (byte) 0xf0;



    byte SET_LORA_TEST_SENDING_PARAMETER = (byte) 0xEC;
    byte GET_LORA_TEST_SENDING_PARAMETER = (byte) 0xED;


    /**
     * 4294967295 is 2^32 - 1. It is larger than Integer.MAX_VALUE, so it must be a long with the L
     * suffix.
     */
    long MAX_LORA_UPLINK_FRAME_COUNTER = 4294967295L;
}
