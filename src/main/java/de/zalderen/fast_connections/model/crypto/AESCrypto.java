package de.zalderen.fast_connections.model.crypto;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES coding (AES/CBC/PKCS5Padding) of the WaterCloud texts, coding 68 of the server traffic and
 * the QR codes of protocol version 1. The code is the random 16-byte IV followed by the cipher
 * bytes, written as upper case hex digits, so the callers can send it without URL coding.
 */
public class AESCrypto {

    /** The key of the forms without key (AES-128). */
    private static final byte[] KEY = "zalderen-wc-aes1".getBytes(StandardCharsets.US_ASCII);

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    private static final SecureRandom RANDOM = new SecureRandom();

    private AESCrypto() {
    }

    public static String getEncodedString(String text) throws Exception {
        return getEncodedString(text, KEY);
    }

    public static String getEncodedString(String text, byte[] key) throws Exception {
        byte[] iv = new byte[16];
        RANDOM.nextBytes(iv);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        byte[] coded = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
        byte[] result = new byte[iv.length + coded.length];
        System.arraycopy(iv, 0, result, 0, iv.length);
        System.arraycopy(coded, 0, result, iv.length, coded.length);
        StringBuilder builder = new StringBuilder();
        for (byte b : result) {
            builder.append(String.format("%02X", b & 0xFF));
        }
        return builder.toString();
    }

    public static String getDecodedString(String codedText) throws Exception {
        return getDecodedString(codedText, KEY);
    }

    public static String getDecodedString(String codedText, byte[] key) throws Exception {
        String hex = codedText.trim();
        byte[] data = new byte[hex.length() / 2];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(data, 0, 16));
        byte[] plain = cipher.doFinal(data, 16, data.length - 16);
        return new String(plain, StandardCharsets.UTF_8);
    }
}
