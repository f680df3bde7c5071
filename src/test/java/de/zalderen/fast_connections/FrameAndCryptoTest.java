/*
 * Round trips through the connection layer and the crypto helpers. loggerReply builds a request
 * frame with AzBiDirectConnection's sender and patches it into reply form, so the frame can be fed
 * to the receive-side decoder. The tests then change single bytes to hit the checksum, end-byte
 * and status checks. The remaining tests encode and decode with Rc4 and AESCrypto, and store a
 * WaterCloudAccount through the PreferenceManager singleton after initialising it with an
 * activity.
 */
package de.zalderen.fast_connections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import de.zalderen.fast_connections.model.PreferenceManager;
import de.zalderen.fast_connections.model.Utility;
import de.zalderen.fast_connections.model.WaterCloudAccount;
import de.zalderen.fast_connections.model.Exceptions.DetailExceptionMessage;
import de.zalderen.fast_connections.model.Exceptions.ExceptionWrapper;
import de.zalderen.fast_connections.model.Exceptions.WrongChecksumException;
import de.zalderen.fast_connections.model.Exceptions.WrongFormatException;
import de.zalderen.fast_connections.model.crypto.AESCrypto;
import de.zalderen.fast_connections.model.crypto.Rc4;
import de.zalderen.fast_connections.model.ioDevices.bidi.AzBiDirectConnection;
import de.zalderen.fast_connections.model.ioDevices.bidi.TestMeaseringLevelEventItem;

/**
 * The frame format of FastDevicesConnection with Utility's checksum and byte order, the WaterCloud
 * codings and the stored account.
 */
@RunWith(RobolectricTestRunner.class)
public class FrameAndCryptoTest {

    /** The request for logger 5000 turned into the logger's reply: start, protocol and end bytes. */
    private static byte[] loggerReply(byte command, byte[] data) {
        byte[] frame = AzBiDirectConnection.getInstance().prepareSendingBuffer(command, (byte) 0, (byte) 0x32, 5000, data);
        // The frame is 13 bytes longer than its data, for example 18 bytes for the five data bytes
        // used below.
        assertEquals(13 + data.length, frame.length);
        // Bytes 6 and 7 hold the logger number high byte first: 5000 is 0x1388.
        assertEquals((byte) 0x13, frame[6]);
        assertEquals((byte) 0x88, frame[7]);
        // Only bytes 0, 1, 3 and the last byte are replaced. The checksum at length-2 stays as the
        // sender computed it, and the first test shows the patched frame still passes the
        // receiver's check.
        frame[0] = (byte) 0xCE;
        frame[1] = (byte) 0xA1;
        frame[3] = (byte) 0x33;
        frame[frame.length - 1] = (byte) 0xC4;
        return frame;
    }

    @Test
    public void frameBuiltBySenderPassesTheCheckAsReplyAndIsDecoded() throws Exception {
        // Data bytes read high byte first: 0x01 0x2C is network 300, 20 is the level, and 0x00
        // 0xC8 is frequency 200.
        byte[] reply = loggerReply((byte) 113, new byte[] {0x01, 0x2C, 20, 0x00, (byte) 0xC8});
        TestMeaseringLevelEventItem item = AzBiDirectConnection.getInstance().getTestMeaseringLevelEventItemFromByteArray(reply);
        assertEquals(300, item.getNetworkNumber());
        assertEquals(20, item.getLevel());
        assertEquals(200, item.getFrequency());
    }

    @Test
    public void replyWithWrongChecksumEndByteOrStatusIsRefused() throws Exception {
        byte[] data = {0x01, 0x2C, 20, 0x00, (byte) 0xC8};
        byte[] reply = loggerReply((byte) 113, data);
        // Flipping the lowest bit of the checksum byte must raise WrongChecksumException.
        reply[reply.length - 2] ^= 0x01;
        try {
            AzBiDirectConnection.getInstance().getTestMeaseringLevelEventItemFromByteArray(reply);
            fail();
        } catch (WrongChecksumException expected) {
        }
        reply = loggerReply((byte) 113, data);
        // A wrong last byte with an intact checksum raises WrongFormatException instead.
        reply[reply.length - 1] = (byte) 0xBE;
        try {
            AzBiDirectConnection.getInstance().getTestMeaseringLevelEventItemFromByteArray(reply);
            fail();
        } catch (WrongFormatException expected) {
        }
        // a status other than OK, with a fitting checksum, is a refusal without exception
        reply = loggerReply((byte) 113, data);
        // Status byte 8 is set to 2, then the checksum is recomputed over index 4 up to length-2,
        // so the status is the only flaw.
        reply[8] = 0x02;
        reply[reply.length - 2] = Utility.getCheckSum(reply, 4, reply.length - 2);
        // The decoder answers null here rather than throwing.
        assertNull(AzBiDirectConnection.getInstance().getTestMeaseringLevelEventItemFromByteArray(reply));

        // The exception type maps to a localised string, and the exception's own text is kept as
        // the details.
        DetailExceptionMessage message = ExceptionWrapper.getExceptionMessage(new WrongChecksumException("bad"), RuntimeEnvironment.getApplication());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.message_wrong_checksum_exception), message.getMessage());
        assertEquals("bad", message.getDetails());
    }

    @Test
    public void codingsRoundTrip() throws Exception {
        // The text holds a non-ASCII character, so a coding that lost it would fail the equality
        // check.
        String text = "<rsSet>1|Käse|INSERT_OK</rsSet>";
        String rc4 = Rc4.getEncodedString(text);
        // survives the callers' getBytes() / new String(bytes)
        String decoded = Rc4.getDecodedString(new String(rc4.getBytes()));
        // The decoded string starts with a prefix of 1 to 9 characters before the first pipe, and
        // the original text follows that pipe.
        int pipe = decoded.indexOf('|');
        assertTrue(pipe > 0 && pipe < 10);
        assertEquals(text, decoded.substring(pipe + 1));
        // Text that was never Rc4-coded decodes without an exception to something lacking the
        // <rsSet> marker.
        assertFalse(Rc4.getDecodedString("no rc4 code").contains("<rsSet>"));

        String aes = AESCrypto.getEncodedString(text);
        // AES output is upper-case hexadecimal.
        assertTrue(aes.matches("[0-9A-F]+"));
        // Encoding the same text twice gives different output, so no test can compare against a
        // fixed ciphertext, yet decoding still restores the text.
        assertNotEquals(aes, AESCrypto.getEncodedString(text));
        assertEquals(text, AESCrypto.getDecodedString(aes));
        byte[] key = "0123456789abcdef".getBytes();
        // The key overload takes the caller's key; 16 bytes is the AES-128 key length.
        assertEquals(text, AESCrypto.getDecodedString(AESCrypto.getEncodedString(text, key), key));
    }

    @Test
    public void preferenceManagerStoresWaterCloudAccountAndReadsItBack() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        PreferenceManager.getInstance().initPreferenceManager(activity, "de.zalderen.aza_oad");
        JSONObject json = new JSONObject();
        json.put(WaterCloudAccount.JSON_KEY_DEVICE_ID, "001122334455");
        json.put(WaterCloudAccount.JSON_KEY_DEVICE_NAME, "Pixel");
        json.put(WaterCloudAccount.JSON_KEY_HOST_IP, "127.0.0.0");
        json.put(WaterCloudAccount.JSON_KEY_HOST_NAME, "127.0.0.1:8080");
        json.put(WaterCloudAccount.JSON_KEY_HOST_PATH, "/wc");
        json.put(WaterCloudAccount.JSON_KEY_INSERT_SCRIPT, "insertDataAZAOAD_V2_AES");
        json.put(WaterCloudAccount.JSON_KEY_VALIDATE_SCRIPT, "validateConnection_AES");
        json.put(WaterCloudAccount.JSON_KEY_SUPERUSER_ID, 7);
        json.put(WaterCloudAccount.JSON_KEY_USER_ID, 42);
        json.put(WaterCloudAccount.JSON_KEY_LAST_CHANGE_DATE, 1000L);
        json.put(WaterCloudAccount.JSON_KEY_LAST_NETWORK_CONNECTION_CODING, 68);
        assertTrue(PreferenceManager.getInstance().setWaterCloudAccount(WaterCloudAccount.getWaterCloudAccountFromJSON(json)));

        String stored = activity.getSharedPreferences("de.zalderen.aza_oad", 0).getString("WATER_CLOUD_ACCOUNT", "");
        assertFalse(stored.contains("127.0.0.1"));
        WaterCloudAccount account = PreferenceManager.getInstance().getWaterCloudAccount();
        assertNotNull(account);
        assertEquals("127.0.0.1:8080", account.getHostName());
        assertEquals("/wc", account.getHostPath());
        assertEquals(7, account.getSuperUserID());
        assertEquals(42, account.getUserID());
        assertEquals("001122334455", account.getDeviceID());
        // The coding 68 put into the JSON comes back unchanged.
        assertEquals(68, account.getNetworkConnectionCoding());

        // Clearing reports success, and afterwards the getter returns null.
        assertTrue(PreferenceManager.getInstance().clearWaterCloudAccount());
        assertNull(PreferenceManager.getInstance().getWaterCloudAccount());
    }
}
