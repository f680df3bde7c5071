package de.zalderen.fast_connections.model.crypto;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

/**
 * RC4 coding of the WaterCloud texts (stored account, coding 34 of the server traffic, QR codes).
 * The encoded text holds one character (0 to 255) per cipher byte, so it survives getBytes() and
 * new String(bytes) and is Base64-coded by the callers. Before the coding a short random prefix
 * ending with '|' is put in front of the text, so that equal texts give different codes; the
 * decoding keeps it and the readers strip a '|' among the first 10 characters.
 * Never throws a checked exception.
 */
public class Rc4 {

    /** The key of the forms without key. */
    private static final byte[] KEY = "zalderen-watercloud-rc4".getBytes(StandardCharsets.US_ASCII);

    private static final SecureRandom RANDOM = new SecureRandom();

    private Rc4() {
    }

    public static String getEncodedString(String text) {
        String prefixed = RANDOM.nextInt(10000) + "|" + text;
        byte[] coded = crypt(prefixed.getBytes(StandardCharsets.UTF_8), KEY);
        return new String(coded, StandardCharsets.ISO_8859_1);
    }

    public static String getDecodedString(String codedText) {
        byte[] plain = crypt(codedText.getBytes(StandardCharsets.ISO_8859_1), KEY);
        return new String(plain, StandardCharsets.UTF_8);
    }

    /**
     * The RC4 stream XOR the data; the same call codes and decodes.
     */
    static byte[] crypt(byte[] data, byte[] key) {
        int[] s = new int[256];
        for (int i = 0; i < 256; i++) {
            s[i] = i;
        }
        for (int i = 0, j = 0; i < 256; i++) {
            j = (j + s[i] + (key[i % key.length] & 0xFF)) & 0xFF;
            int tmp = s[i];
            s[i] = s[j];
            s[j] = tmp;
        }
        byte[] result = new byte[data.length];
        for (int n = 0, i = 0, j = 0; n < data.length; n++) {
            i = (i + 1) & 0xFF;
            j = (j + s[i]) & 0xFF;
            int tmp = s[i];
            s[i] = s[j];
            s[j] = tmp;
            result[n] = (byte) (data[n] ^ s[(s[i] + s[j]) & 0xFF]);
        }
        return result;
    }
}
