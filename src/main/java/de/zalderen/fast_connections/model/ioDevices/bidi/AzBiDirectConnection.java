/*
 * Drives a radio logger's command protocol over the shared Bluetooth link. Each public command
 * builds a frame with the inherited prepareSendingBuffer (command code, 0, 50, device number,
 * optional payload), writes it through BluetoothConnection, reads the next frame and passes it to
 * checkResultSet with the same command code and 51 before decoding it. In most answers byte 11 is
 * a status compared with 0x55 (0x56 for two stop commands), and values start at byte 12. The
 * synchronized get...FromByteArray methods send nothing; they decode frames received elsewhere,
 * several of which carry the codes that the search, wake-up, firmware and RSSI commands send. Some
 * commands raise the shared read timeout for one exchange and reset it to 10000, and the LoRa
 * commands delegate the write, read and check steps to the two private readFromDevice helpers.
 */
package de.zalderen.fast_connections.model.ioDevices.bidi;

import de.zalderen.fast_connections.model.DateUtils;
import de.zalderen.fast_connections.model.Exceptions.CommunicationException;
import de.zalderen.fast_connections.model.Exceptions.EmptyResultException;
import de.zalderen.fast_connections.model.Exceptions.WrongChecksumException;
import de.zalderen.fast_connections.model.Exceptions.WrongCommandException;
import de.zalderen.fast_connections.model.Exceptions.WrongFormatException;
import de.zalderen.fast_connections.model.Utility;
import de.zalderen.fast_connections.model.bluetooth.BluetoothConnection;
import de.zalderen.fast_connections.model.firmware.FlashProgramEventItem;
import de.zalderen.fast_connections.model.ioDevices.FastDevicesConnection;
import de.zalderen.fast_connections.model.ioDevices.InterfaceTransmissionPower;
import de.zalderen.fast_connections.model.ioDevices.InterfeceModemSpeeds;
import de.zalderen.fast_connections.model.ioDevices.bidi.logger.AcousticLogger;
import de.zalderen.fast_connections.model.ioDevices.bidi.logger.AzDayTimes;
import de.zalderen.fast_connections.model.ioDevices.bidi.logger.AzLoggerLevel;
import de.zalderen.fast_connections.model.ioDevices.bidi.logger.BidirectionalSettings;
import de.zalderen.fast_connections.model.ioDevices.bidi.logger.LevelDate;
import de.zalderen.fast_connections.model.ioDevices.bidi.logger.LoggerSystemInfo;
import de.zalderen.fast_connections.model.ioDevices.bidi.summertime.DayLightSavingTime;
import de.zalderen.fast_connections.model.ioDevices.hs.LoraDayTimes;
import de.zalderen.fast_connections.model.ioDevices.nm.DayTime;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Singleton with no fields of its own besides constants, so every command takes the target logger
 * number as an argument. All state that calls share lives in the BluetoothConnection singleton:
 * the open link and its read timeout, which several methods change and set back.
 */
public class AzBiDirectConnection extends FastDevicesConnection implements InterfeceModemSpeeds, InterfaceTransmissionPower {

    public static final int WAKE_UP_STATE_COMMUNICATION_TIME_OUT = 5;
    public static final int WAKE_UP_STATE_LOGGER_AWAKE = 3;
    public static final int WAKE_UP_STATE_LOGGER_IS_NO_AWAKABLE = 4;
    public static final int WAKE_UP_STATE_LOGGER_STATE_UNKNOWN = 2;
    public static final int WAKE_UP_STATE_USER_CANCELED = 0;
    /**
     * Offset of the first byte after the answer header. Most readers treat it as a status byte and
     * take their data from the byte after it. pingLogger, the RSSI and flash-program decoders,
     * getSoundFileAmplification, getLogFileInformation and getLoggerInfos read data from this
     * offset instead.
     */
    private static final int indexData = 11;
    /**
     * Created lazily by getInstance and never replaced or cleared afterwards.
     */
    private static AzBiDirectConnection instance;

    /**
     * Private, so getInstance is the only way to obtain an object.
     */
    private AzBiDirectConnection() {
    }

    /**
     * The class lock makes the null test and the creation one step, so two threads calling this at
     * the same time for the first time still end up with the same instance.
     */
    public static synchronized AzBiDirectConnection getInstance() {
        if (instance == null) {
            instance = new AzBiDirectConnection();
        }
        return instance;
    }

    /**
     * Decodes a search-result frame with command 102, which is the 0x66 code that
     * searcheForUnknownLogger sends, so frames arriving after a search can be passed straight in.
     * Null or empty input returns null, and so does a frame for which checkResultSet returns
     * false; errors that checkResultSet throws reach the caller as the declared exceptions.
     */
    public synchronized AcousticLogger getSearchedLoggFromByteArray(byte[] toEvaluate)
            throws WrongFormatException, WrongCommandException,
            WrongChecksumException, EmptyResultException {
        if (toEvaluate != null && toEvaluate.length > 0) {
            if (!checkResultSet((byte) 102, (byte) 0, (byte) 51, toEvaluate)) {
                return null;
            }
            // Everything from byte 11 to the end is copied, so the copy itself starts with the
            // type byte that is also passed separately to the decoder. Example: a 20-byte frame
            // gives a 9-byte copy whose first byte equals toEvaluate[11]. A frame shorter than 11
            // bytes would make the array size negative.
            byte[] result = new byte[toEvaluate.length - indexData];
            System.arraycopy(toEvaluate, indexData, result, 0, result.length);
            return AzRealTimeEventDecoder.decodeDataBuffer(toEvaluate[indexData], result);
        } else {
            return null;
        }
    }

    /**
     * Decodes a test-level frame with command 113 (0x71). Layout: level in bytes 11 and 12, a low
     * value in byte 13, an average in bytes 14 and 15. Null or empty input, or a frame that
     * checkResultSet rejects by returning false, gives null.
     */
    public synchronized TestMeaseringLevelEventItem getTestMeaseringLevelEventItemFromByteArray(
            byte[] testLevelEventBuffer) throws WrongFormatException,
            WrongCommandException, WrongChecksumException,
            EmptyResultException {
        if (testLevelEventBuffer != null && testLevelEventBuffer.length > 0) {
            if (!checkResultSet((byte) 113, (byte) 0, (byte) 51, testLevelEventBuffer)) {
                return null;
            }
            // Each two-byte value is placed in the last two slots of a zeroed four-byte array
            // before Utility.byteArrayToInt, so the conversion always receives four bytes whose
            // first two are zero.
            byte[] levelValue = new byte[4];
            levelValue[2] = testLevelEventBuffer[indexData];
            levelValue[3] = testLevelEventBuffer[indexData + 1];
            byte[] averageValue = new byte[4];
            averageValue[2] = testLevelEventBuffer[indexData + 3];
            averageValue[3] = testLevelEventBuffer[indexData + 4];
            int levelV = Utility.byteArrayToInt(levelValue);
            // The low value stays a signed byte: 100 to 127 are capped at 99, while raw bytes 0x80
            // to 0xFF arrive as negative numbers (0x90 is -112) and pass the test uncapped.
            byte aLow = testLevelEventBuffer[indexData + 2];
            if (aLow > 99) {
                aLow = 99;
            }
            int averageV = Utility.byteArrayToInt(averageValue);
            return new TestMeaseringLevelEventItem(levelV, aLow, averageV);
        } else {
            return null;
        }
    }

    /**
     * Decodes a wake-up frame with command 126 (0x7E), the code that startLoggerWackup sends. Only
     * a status of 0x55 at byte 11 yields an item, which is built from byte 12 as a signed byte;
     * any other status, null or empty input, or a frame that checkResultSet rejects gives null.
     */
    public synchronized WakeUpEventItem getWakeUpEventItemFromByteArray(byte[] wakeUpEventBuffer)
            throws WrongFormatException, WrongCommandException,
            WrongChecksumException, EmptyResultException {
        if (wakeUpEventBuffer != null && wakeUpEventBuffer.length > 0) {
            if (!checkResultSet((byte) 126, (byte) 0, (byte) 51, wakeUpEventBuffer)) {
                 return null;
            }
            if (wakeUpEventBuffer[indexData] == 0x55) {

                return new WakeUpEventItem(wakeUpEventBuffer[12]);
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Decodes a firmware progress frame with command 0x83, the code that transferFirmwarePackage
     * sends. Frames of two bytes or fewer, and null, return null before any check is made.
     */
    public synchronized FlashProgramEventItem getFlashProgramEventItemFromByteArray(byte[] buffer)
            throws WrongFormatException, WrongCommandException,
            WrongChecksumException, EmptyResultException {
        if (buffer != null && buffer.length>2) {
            //FlaschPrprogramm (0x83)
            if (!checkResultSet((byte) 0x83, (byte) 0, (byte) 51, buffer)) {
                return null;
            }
            // Frames of 16 bytes or more carry the maximum as two bytes; shorter frames carry only
            // a one-byte maximum at byte 12 and get no offset added.
            if (buffer.length > 15) {
                int number = buffer[indexData] & 0xFF;
                // & binds tighter than |, so this is (byte 12 << 8) | (unsigned byte 13), then
                // plus 5; byte 12 keeps its sign. Example: bytes 0x00 and 0xD8 give 216 + 5 = 221,
                // so the item reports a maximum of 221.
                int maxNumber = (buffer[12] << 8 | buffer[indexData+2] & 0xFF) +5;
                return new FlashProgramEventItem(number, maxNumber);
            } else {
                int number = buffer[indexData] & 0xFF;
                int maxNumber = buffer[12] & 0xFF;
                return new FlashProgramEventItem(number, maxNumber);
            }

        } else {
            return null;
        }
    }

    /**
     * Decodes an RSSI frame with command 0xA3, the code that startAzScanForRssi sends. The frame
     * must be at least 16 bytes long; null or anything shorter returns null before any check.
     */
    public synchronized RssiEventItem getRssiEventItemFromByteArray(byte[] readRssiEventBuffer)
            throws WrongFormatException, WrongCommandException,
            WrongChecksumException, EmptyResultException {

        if (readRssiEventBuffer != null && readRssiEventBuffer.length > 15) {

            // Frames longer than 16 bytes are cut down to their first 16 before checkResultSet
            // sees them, so any trailing bytes are neither checked nor decoded. Exactly 16 bytes
            // pass through unchanged.
            if (readRssiEventBuffer.length > 16) {
                byte[] resultA = new byte[16];
                System.arraycopy(readRssiEventBuffer, 0, resultA, 0, resultA.length);
                readRssiEventBuffer = resultA;
            }
            if (!checkResultSet((byte) 0xA3, (byte) 0, (byte) 51, readRssiEventBuffer)) {
                 return null;
            }
            // Bytes 11 and 12 form an unsigned big-endian number in 0..65535 and byte 13 an
            // unsigned value in 0..255. Example: 0x01, 0x02, 0xC8 give number 258 and value 200.
            int number = (readRssiEventBuffer[indexData] & 0xFF) << 8 | readRssiEventBuffer[12] & 0xFF;
            return new RssiEventItem(number, readRssiEventBuffer[13] & 0xFF);
        } else {
            return null;
        }
    }

    /**
     * Sends command 101 (0x65) without payload and returns three values. Byte 11 is data here
     * rather than a status, so there is no 0x55 test and the answer is decoded whenever the check
     * passes.
     */
    public int[] pingLogger(int currentLoggerID) throws WrongFormatException,
            WrongCommandException, WrongChecksumException,
            EmptyResultException, CommunicationException {
        byte[] pakage = prepareSendingBuffer((byte) 101, (byte) 0, (byte) 50, currentLoggerID);
        BluetoothConnection.getInstance().write(pakage);
        byte[] readPrepare = BluetoothConnection.getInstance().read();
        // This null-or-empty test, followed by checkResultSet, is the pattern most commands below
        // repeat: no answer throws EmptyResultException, and an answer that checkResultSet rejects
        // throws CommunicationException carrying the logger number that was addressed.
        if (readPrepare != null && readPrepare.length > 0) {
            if (!checkResultSet((byte) 101, (byte) 0, (byte) 51, readPrepare)) {
                 throw new CommunicationException(currentLoggerID);
            }
            int[] result = new int[3];
            // Result layout: [0] unsigned big-endian value from bytes 11 and 12, [1] and [2] the
            // unsigned bytes 13 and 14. Example: 0x00, 0x2A, 0x05, 0xFF give {42, 5, 255}.
            result[0] = (readPrepare[indexData] & 0xFF) << 8 | readPrepare[12] & 0xFF;
            result[1] = readPrepare[13] & 0xFF;
            result[2] = readPrepare[14] & 0xFF;
            return result;
        } else {
            throw new EmptyResultException("The received result set was empty!");
        }
    }

    /**
     * Set the mode of the logger(amplifikation output Bi-Dir/ One-way)
     *
     * @param currentLoggerID - the local network number of the logger, 1 to 99
     *
     * @param sendingRepeats - the sending repeats of a message in one day
     * value 1 to 4
     *
     * @param tranPowerSettings - value 1 to 5
     *
     * @param certainOnlineTimes - if true the logger get use the received online
     * times in the next day
     *
     * @throws de.zalderen.fast_connections.model.Exceptions.WrongFormatException
     * @throws EmptyResultException
     */
    public boolean setModemSpeed(int currentLoggerID, int sendingRepeats, int tranPowerSettings, int certainOnlineTimes)
            throws WrongFormatException, WrongCommandException,
            WrongChecksumException, EmptyResultException, CommunicationException {
        // Payload order is repeats, power, online-time flag, each reduced to its low eight bits,
        // so an argument of 258 is sent as 2. Command code 0x7C is used both for the request and
        // for checking the answer.
        byte[] msg = new byte[3];
        msg[0] = (byte) (sendingRepeats & 0xFF);
        msg[1] = (byte) (tranPowerSettings & 0xFF);
        msg[2] = (byte) (certainOnlineTimes & 0xFF);
        byte[] prepareForSending = prepareSendingBuffer((byte) 0x7C, (byte) 0, (byte) 50, currentLoggerID, msg);
        BluetoothConnection.getInstance().write(prepareForSending);
        byte[] readPrepare = BluetoothConnection.getInstance().read();
        if (readPrepare != null && readPrepare.length > 0) {
            if (!checkResultSet((byte) 0x7C, (byte) 0, (byte) 51, readPrepare)) {
                 throw new CommunicationException(currentLoggerID);
            }
            // Only status 0x55 returns true; any other status from an answer that passed the check
            // is reported as false rather than thrown.
            if (readPrepare[indexData] == (byte) 0x55) {

                return true;
            } else {
                return false;
            }
        } else {
            throw new EmptyResultException("The received result set was empty!");
        }
    }

    /**
     * @deprecated
     * @param sendingRepeats
     * @return true if the service Master receive the message
     * @throws WrongFormatException
     * @throws WrongCommandException
     * @throws WrongChecksumException
     * @throws EmptyResultException
     */
    @Deprecated
    public boolean setModemSettingsOnMaster(int sendingRepeats) throws WrongFormatException,
            WrongCommandException, WrongChecksumException,
            EmptyResultException, CommunicationException {
        // Deprecated variant: command 0x7D addressed to the fixed device number 99 with the repeat
        // count as its single payload byte. A rejected answer throws CommunicationException
        // carrying 99, not a caller-supplied number.
        byte[] msg = new byte[1];
        msg[0] = (byte) (sendingRepeats & 0xFF);
        byte[] prepareForSending = prepareSendingBuffer((byte) 0x7D, (byte) 0, (byte) 50, 99, msg);
        BluetoothConnection.getInstance().write(prepareForSending);
        byte[] readPrepare = BluetoothConnection.getInstance().read();
        if (readPrepare != null && readPrepare.length > 0) {
             if (!checkResultSet((byte) 0x7D, (byte) 0, (byte) 51, readPrepare)) {
                 throw new CommunicationException(99);
            }
            if (readPrepare[indexData] != 0x55) {
                return false;
            } else {

                return true;
            }
        } else {
            throw new EmptyResultException("The received result set was empty!");
        }
    }

    /**
     * Get the Bi-Dir Settings from the Logger
     *
     * @param currentLoggerID- the local network number of the logger, 1 to 99
     *
     * @return a object package with the new settings, index 0 -
     * BidirectionalSettings, 1 - amplification, 2 -
     * duration between online times as short value
     *
     *
     * @throws de.zalderen.fast_connections.model.Exceptions.WrongFormatException
     * @throws EmptyResultException
     */
    public Object[] getBidirecSettingsFromLogger(int currentLoggerID)
            throws WrongFormatException, WrongCommandException,
            WrongChecksumException, EmptyResultException, CommunicationException {

        // Requests the settings with command 111 (0x6F) and no payload. An answer with a status
        // other than 0x55 returns null instead of an array.
        byte[] pakage = prepareSendingBuffer((byte) 111, (byte) 0, (byte) 50, currentLoggerID);
        BluetoothConnection.getInstance().write(pakage);
        byte[] readPrepare = BluetoothConnection.getInstance().read();
        if (readPrepare != null && readPrepare.length > 0) {
            if (!checkResultSet((byte) 111, (byte) 0, (byte) 51, readPrepare)) {
                 throw new CommunicationException(currentLoggerID);
            }
            if (readPrepare[indexData] == (byte) 0x55) {
                // Bytes 12 and 13 are hours and minutes, combined as signed values: 1 and 30 give
                // 90 minutes, the inverse of the hour/minute split done by
                // setBidirecSettingsOnLogger.
                int onTime = readPrepare[12] * 60 + readPrepare[13];
                boolean meaOn = false;
                if (readPrepare[14] == 0x01) {
                    meaOn = true;
                }
                // Byte 16 is taken whole as a signed short, so 0x85 reads as -123 here; the V2
                // reader splits the same byte into a flag bit and a seven-bit value instead.
                short saveTransmit = (short) readPrepare[16];
                boolean BiDir = false;
                // In this reader bit 7 of byte 15 is the bidirectional flag and its lower seven
                // bits are the amplification. This matches the seven-argument setter, which ORs
                // 0x80 into the amplification byte. Example: 0x83 gives flag true and
                // amplification 3.
                if ((readPrepare[15] & 0x80) == 0x80) {
                    BiDir = true;
                }
                byte amplificaton = (byte) (readPrepare[15] & 0x7F);
                // Unsigned big-endian 16-bit value from bytes 17 and 18: 0x01, 0x2C give 300.
                int onlineTimeOffset = (readPrepare[17] & 0xFF) << 8 | (readPrepare[18] & 0xFF);
                // The settings object receives null for both object arguments and the fixed logger
                // id 0x63 (99). Array order: [0] settings, [1] amplification as a Byte, [2] the
                // offset as an Integer.
                return new Object[]{new BidirectionalSettings(null, onTime, meaOn, saveTransmit, BiDir, null, 0x63),
                    amplificaton, onlineTimeOffset};
            } else {
                return null;
            }
        } else {
            throw new EmptyResultException("The received result set was empty!");
        }
    }

    /**
     * Get the Bi-Dir Settings from the Logger
     *
     * @param currentLoggerID- the local network number of the logger, 1 to 99
     *
     * @return a object package with the new settings, index 0 -
     * BidirectionalSettings, 1 - amplification, 2 -
     * duration between online times as short value, index 3 is left empty
     *
     *
     * @throws de.zalderen.fast_connections.model.Exceptions.WrongFormatException
     * @throws EmptyResultException
     */
    public Object[] getBidirecSettingsFromLoggerV2(int currentLoggerID)
            throws WrongFormatException, WrongCommandException,
            WrongChecksumException, EmptyResultException, CommunicationException {

        // Same request as getBidirecSettingsFromLogger, but the answer bytes are split differently
        // and a logger id is read from byte 19. The returned array has four slots, the fourth
        // always null.
        byte[] pakage = prepareSendingBuffer((byte) 111, (byte) 0, (byte) 50, currentLoggerID);
        BluetoothConnection.getInstance().write(pakage);
        byte[] readPrepare = BluetoothConnection.getInstance().read();
        if (readPrepare != null && readPrepare.length > 0) {
            if (!checkResultSet((byte) 111, (byte) 0, (byte) 51, readPrepare)) {
                 throw new CommunicationException(currentLoggerID);
            }
            if (readPrepare[indexData] == (byte) 0x55) {
                int onTime = readPrepare[12] * 60 + readPrepare[13];
                boolean meaOn = false;
                if (readPrepare[14] == 0x01) {
                    meaOn = true;
                }
                // Here bit 7 of byte 16 is the bidirectional flag and its lower seven bits the
                // transmit value, matching the eight-argument setters that OR 0x80 into the power
                // byte. Byte 15 is taken as the full eight-bit amplification. Example: byte 16 =
                // 0x83 gives flag true and transmit value 3.
                byte saveTransmit =  (byte) (readPrepare[16] & 0x7F);
                boolean BiDir = false;
                if ((readPrepare[16] & 0x80)== 0x80) {
                    BiDir = true;
                }
                byte amplificaton = (byte) (readPrepare[15] & 0xFF);
                int onlineTimeOffset = (readPrepare[17] & 0xFF) << 8 | (readPrepare[18] & 0xFF);
                // The logger id stays a signed byte and is passed to the settings in place of the
                // fixed 0x63 used by the first reader.
                byte logId = readPrepare[19];

                return new Object[]{new BidirectionalSettings(null, onTime, meaOn, saveTransmit, BiDir, null, logId),
                    amplificaton, onlineTimeOffset, null};

            } else {
                return null;
            }
        } else {
            throw new EmptyResultException("The received result set was empty!");
        }
    }

    /**
     * Set the measuring time and amplification of the logger(amplifikation
     * output Bi-Dir/ One-way)
     *
     * @param currentLoggerID - the local network number of the logger, 1 to 99
     *
     * @param measureingTime - the measureing time in minutes
     *
     * @param measureingOn - true if the measuring is on
     *
     * @param amplification - value 1 to 5
     *
     * @param tranPowerSettings - value 1 to 5
     *
     * @param transmitOnOffSignalBidi - sets bit 7 of the amplification byte
     * @return true if the Logger received the setting
     *
     * @throws de.zalderen.fast_connections.model.Exceptions.WrongFormatException
     * @throws EmptyResultException
     */
    public boolean setBidirecSettingsOnLogger(int currentLoggerID, int measureingTime, boolean measureingOn,
            int amplification, short tranPowerSettings, boolean transmitOnOffSignalBidi) throws WrongFormatException,
            WrongCommandException, WrongChecksumException, EmptyResultException, CommunicationException {
        // Seven-byte payload: hours, minutes, measuring flag (1 or left 0), amplification,
        // transmit power, then two 0xFF bytes. Command 0x6E is shared with both other setter
        // variants below.
        byte[] msg = new byte[7];
        // Minutes are split into whole hours and the rest: 125 gives 2 and 5. The remainder is
        // computed from the byte already stored for the hour.
        msg[0] = (byte) (measureingTime / 60);
        msg[1] = (byte) (measureingTime - (msg[0] * 60));
        if (measureingOn) {
            msg[2] = (byte) 0x01;
        }
        msg[3] = (byte) (amplification & 0xFF);
        msg[4] = (byte) tranPowerSettings;
        msg[5] = (byte) 0xFF;
        msg[6] = (byte) 0xFF;
        // In this overload the flag goes into bit 7 of the amplification byte, the bit the first
        // settings reader treats as the bidirectional flag.
        if (transmitOnOffSignalBidi) {
            msg[3] |= 0x80;
        }
        byte[] prepareForSending = prepareSendingBuffer((byte) 0x6E, (byte) 0, (byte) 50, currentLoggerID, msg);
        BluetoothConnection.getInstance().write(prepareForSending);
        byte[] readPrepare = BluetoothConnection.getInstance().read();
        if (readPrepare != null && readPrepare.length > 0) {
             if (!checkResultSet((byte) 0x6E, (byte) 0, (byte) 51, readPrepare)) {
                 throw new CommunicationException(currentLoggerID);
            }
            // Any status other than 0x55 gives false; only a missing or rejected answer throws.
            if (readPrepare[indexData] != (byte) 0x55) {
                return false;
            } else {

                return true;
            }
        } else {
            throw new EmptyResultException("The received result set was empty!");
        }
    }

    /**
     * Set the measuring time and amplification of the logger(amplifikation
     * output Bi-Dir/ One-way)
     *
     * @param currentLoggerID - the local network number of the logger, 1 to 99
     *
     * @param measureingTime - the measureing time in minutes
     *
     * @param measureingOn - true if the measuring is on
     *
     * @param amplification - value 1 to 5
     *
     * @param tranPowerSettings - value 1 to 5
     *
     * @param intervallTime - seconds after wich the logger automatically sends
     * an uplink package
     * @return true if the Logger received the setting
     *
     * @throws de.zalderen.fast_connections.model.Exceptions.WrongFormatException
     * @throws EmptyResultException
     */
    public boolean setBidirecSettingsOnLogger(int currentLoggerID, int measureingTime, boolean measureingOn,
            int amplification, short tranPowerSettings, boolean transmitOnOffSignalBidi,
            int intervallTime) throws WrongFormatException,
            WrongCommandException, WrongChecksumException, EmptyResultException, CommunicationException {
        // Same layout as the seven-byte form plus the interval at byte 7. The flag goes into bit 7
        // of the power byte (msg[4]) here, not the amplification byte, which is where
        // getBidirecSettingsFromLoggerV2 looks for it.
        byte[] msg = new byte[8];
        msg[0] = (byte) (measureingTime / 60);
        msg[1] = (byte) (measureingTime - (msg[0] * 60));
        if (measureingOn) {
            msg[2] = (byte) 0x01;
        }
        msg[3] = (byte) (amplification & 0xFF);
        msg[4] = (byte) tranPowerSettings;
        msg[5] = (byte) 0xFF;
        msg[6] = (byte) 0xFF;
        if (transmitOnOffSignalBidi) {
            msg[4] |= 0x80;
        }
        // Only the low eight bits of the interval are sent, so 300 seconds goes out as 44.
        msg[7] = (byte) intervallTime;
        byte[] prepareForSending = prepareSendingBuffer((byte) 0x6E, (byte) 0, (byte) 50, currentLoggerID, msg);
        BluetoothConnection.getInstance().write(prepareForSending);
        byte[] readPrepare = BluetoothConnection.getInstance().read();
        if (readPrepare != null && readPrepare.length > 0) {
             if (!checkResultSet((byte) 0x6E, (byte) 0, (byte) 51, readPrepare)) {
                 throw new CommunicationException(currentLoggerID);
            }
            if (readPrepare[indexData] != (byte) 0x55) {
                return false;
            } else {

                return true;
            }
        } else {
            throw new EmptyResultException("The received result set was empty!");
        }
    }

    /**
     * Same eight-byte payload as the eight-argument setter, except that bytes 5 and 6 carry the
     * serial number high byte first instead of 0xFF, 0xFF. Example: serial 4660 (0x1234) gives
     * 0x12 and 0x34. Returns the status test directly.
     */
    public boolean setBidirecSettingsOnLoggerSERVICE(int currentLoggerID, int fastSerialNumberOfLogger, int measureingTime, boolean measureingOn,
            int amplification, short tranPowerSettings, boolean transmitOnOffSignalBidi,
            int intervallTime) throws WrongFormatException,
            WrongCommandException, WrongChecksumException, EmptyResultException, CommunicationException {
        byte[] msg = new byte[8];
        msg[0] = (byte) (measureingTime / 60);
        msg[1] = (byte) (measureingTime - (msg[0] * 60));
        if (measureingOn) {
            msg[2] = (byte) 0x01;
        }
        msg[3] = (byte) (amplification & 0xFF);
        msg[4] = (byte) tranPowerSettings;
        msg[5] = (byte) ((fastSerialNumberOfLogger >> 8) & 0xFF);
        msg[6] = (byte) (fastSerialNumberOfLogger & 0xFF);
        if (transmitOnOffSignalBidi) {
            msg[4] |= 0x80;
        }
        msg[7] = (byte) intervallTime;
        byte[] prepareForSending = prepareSendingBuffer((byte) 0x6E, (byte) 0, (byte) 50, currentLoggerID, msg);
        BluetoothConnection.getInstance().write(prepareForSending);
        byte[] readPrepare = BluetoothConnection.getInstance().read();
        if (readPrepare != null && readPrepare.length > 0) {
             if (!checkResultSet((byte) 0x6E, (byte) 0, (byte) 51, readPrepare)) {
                 throw new CommunicationException(currentLoggerID);
            }
            return readPrepare[indexData] == (byte) 0x55;

        } else {
            throw new EmptyResultException("The received result set was empty!");
        }
    }

    /**
     * try to read the online times of the logger an pack them into a
     * RTS_DayOnlineTime array, a [0] field means a invalid time
     *
     * @param currentLoggerID- Funkadresse des Loggers
     *
     * @throws de.zalderen.fast_connections.model.Exceptions.WrongFormatException
     * @throws EmptyResultException
     *
     *
     */
    public AzDayTimes[] getOnlineTimes(int currentLoggerID) throws WrongFormatException, WrongCommandException,
            WrongChecksumException, EmptyResultException, CommunicationException {
        // Reads the weekly schedule with command 105 (0x69). The answer carries seven 8-byte day
        // blocks from byte 12 (on-hour, on-minute, off-hour, off-minute for each of two slots),
        // then seven pairs of operating-mode bytes. A status other than 0x55 returns null.
        byte[] pakage = prepareSendingBuffer((byte) 105, (byte) 0, (byte) 50, currentLoggerID);
        BluetoothConnection.getInstance().write(pakage);
        byte[] readPrepare = BluetoothConnection.getInstance().read();
        if (readPrepare != null && readPrepare.length > 0) {
             if (!checkResultSet((byte) 105, (byte) 0, (byte) 51, readPrepare)) {
                 throw new CommunicationException(currentLoggerID);
            }
            if (readPrepare[indexData] == (byte) 0x55) {

                // 7 × 8 = 56 bytes of times are copied; the 14 mode bytes follow directly at 12 +
                // 56 = 68.
                byte[] onlineTimeArray = new byte[8 * 7];
                System.arraycopy(readPrepare, 12, onlineTimeArray, 0, onlineTimeArray.length);
                byte[] operatingMode = new byte[14];
                System.arraycopy(readPrepare, 12 + 56, operatingMode, 0, operatingMode.length);
                AzDayTimes[] onlineTimes = new AzDayTimes[7];
                for (int i = 0; i < onlineTimeArray.length; i = i + 8) {
                    // Each slot arrives as on and off clock times and is turned into a start plus
                    // a duration, with bytes combined as signed values. Example: 8, 0, 9, 30 give
                    // start 480 and duration 570 - 480 = 90.
                    int onTimeOneON = (onlineTimeArray[i] * 60) + onlineTimeArray[i + 1];
                    int onTimeOneDuration = ((onlineTimeArray[i + 2] * 60) + onlineTimeArray[i + 3]) - onTimeOneON;
                    int onTimeTwoON = (onlineTimeArray[i + 4] * 60) + onlineTimeArray[i + 5];
                    int onTimeTwoDuration = ((onlineTimeArray[i + 6] * 60) + onlineTimeArray[i + 7]) - onTimeTwoON;
                    // The first block belongs to day 7, goes to the last array slot and uses mode
                    // bytes 0 and 1. This mirrors setOnlineTimes, which writes array index 6 into
                    // the first block.
                    if (i == 0) {
                        // A block counts as active only when the four derived values do not sum to
                        // zero. Inactive entries still get an object, with zero times and fixed
                        // modes 5, 5 for day 7 and 1, 5 for the other days.
                        if ((onTimeOneON + onTimeOneDuration + onTimeTwoON + onTimeTwoDuration) > 0) {
                            onlineTimes[6] = new AzDayTimes(true, 7, onTimeOneON, onTimeOneDuration, onTimeTwoON,
                                    onTimeTwoDuration, operatingMode[0], operatingMode[1]);
                        } else {
                            onlineTimes[6] = new AzDayTimes(false, 7, 0, 0, 0, 0, 5, 5);
                        }
                    } else {
                        // For later blocks the number i / 8 is lowered by one: i = 8 gives slot 0
                        // (day 1) with mode bytes 2 and 3, and i = 48 gives slot 5 (day 6) with
                        // mode bytes 12 and 13.
                        int number = i / 8;
                        if (i > 0) {
                            number--;
                        }
                        byte privioideMode = operatingMode[(number + 1) * 2];
                        byte finalMode = operatingMode[((number + 1) * 2) + 1];

                        if ((onTimeOneON + onTimeOneDuration + onTimeTwoON + onTimeTwoDuration) > 0) {
                            onlineTimes[number] = new AzDayTimes(true, number + 1, onTimeOneON, onTimeOneDuration,
                                    onTimeTwoON, onTimeTwoDuration, privioideMode, finalMode);
                        } else {
                            onlineTimes[number] = new AzDayTimes(false, number + 1, 0, 0, 0, 0, 1, 5);
                        }
                    }
                }

                return onlineTimes;
            } else {
                return null;
            }
        } else {
            throw new EmptyResultException("The received result set was empty!");
        }
    }

    /**
     * set the online times of the logger, in one .. two slots,comming from the
     * RTS_DayOnlineTime class an pack them into a RTS_DayOnlineTime two index
     * mean the day of the week, with Monday as 0, an Sunday 6, if there is no
     * time at one index the RTS_DayOnlineTime of this day should be null and it
     * will not be transmitted
     *
     * @param currentLoggerID- Funkadresse des Loggers
     *
     * @throws de.zalderen.fast_connections.model.Exceptions.WrongFormatException
     * @throws EmptyResultException
     *
     *
     */
    public boolean setOnlineTimesForRS(int currentLoggerID, DayTime[] onlineTimes) throws WrongFormatException,
            WrongCommandException, EmptyResultException, WrongChecksumException, CommunicationException {
        // Fifteen-byte payload for command 106 (0x6A): seven hour/minute start pairs in bytes 0 to
        // 13 and a single duration shared by all days in byte 14. The array must not be null.
        byte[] msg = new byte[15];
        for (int i = 0; i < onlineTimes.length; i++) {
            // Indexes 0 to 5 go to bytes 2 to 13; index 6, and any index above it, uses bytes 0
            // and 1. Example: index 2 starting at 485 minutes writes 8 and 5 into bytes 6 and 7.
            int base = (i * 2) + 2;
            if (i > 5) {
                base = 0;
            }
            if (onlineTimes[i] != null) {
                int value = onlineTimes[i].getTimeSlotOneStart();
                int onOneON = value / 60;
                msg[base] = (byte) (onOneON & 0xFF);
                base = base + 1;
                msg[base] = (byte) ((value - (onOneON * 60)) & 0xFF);
                value = onlineTimes[i].getTimeSlotOneDuration();
                // Byte 14 holds one duration for all days, and whatever is written last wins: each
                // later positive duration overwrites it with its low eight bits, and each later
                // null day sets it to 1.
                if (value > 0) {
                    msg[14] = (byte) (value & 0xFF);
                }
            } else {
                // A null day is sent as start 0:00 in its pair.
                msg[base] = 0;
                base = base + 1;
                msg[base] = 0;
                msg[14] = (byte) 0x01;
            }

        }

        byte[] prepareForSending = prepareSendingBuffer((byte) 106, (byte) 0, (byte) 50, currentLoggerID, msg);
        BluetoothConnection.getInstance().write(prepareForSending);
        byte[] readPrepare = BluetoothConnection.getInstance().read();
        if (readPrepare != null && readPrepare.length > 0) {
             if (!checkResultSet((byte) 106, (byte) 0, (byte) 51, readPrepare)) {
                 throw new CommunicationException(currentLoggerID);
            }
            if (readPrepare[indexData] != 0x55) {
                return false;
            } else {

                return true;
            }
        } else {
            throw new EmptyResultException("The received result set was empty!");
        }
    }

    /**
     * try to read the online times of the logger an pack them into a
     * RTS_DayOnlineTime array, a [0] field means a invalid time
     *
     * @param currentLoggerID- Funkadresse des Loggers
     *
     * @throws de.zalderen.fast_connections.model.Exceptions.WrongFormatException
     * @throws EmptyResultException
     *
     *
     */
    public DayTime[] getOnlineTimesForRS_V2(int currentLoggerID) throws WrongFormatException, WrongCommandException,
            EmptyResultException, WrongChecksumException, CommunicationException {

        // Command 107 (0x6B) answers with seven hour/minute pairs in bytes 12 to 25 and one
        // operating mode in byte 26 that every day object receives. A status other than 0x55
        // returns null.
        byte[] pakage = prepareSendingBuffer((byte) 107, (byte) 0, (byte) 50, currentLoggerID);
        BluetoothConnection.getInstance().write(pakage);
        byte[] readPrepare = BluetoothConnection.getInstance().read();
        if (readPrepare != null && readPrepare.length > 0) {
             if (!checkResultSet((byte) 107, (byte) 0, (byte) 51, readPrepare)) {
                 throw new CommunicationException(currentLoggerID);
            }
            if (readPrepare[indexData] == (byte) 0x55) {

                byte operatingMode = readPrepare[26];
                DayTime[] onlineTimes = new DayTime[7];
                for (int i = 0; i < 7; i++) {
                    // The first pair is day 7 and fills the last slot; pair i (1 to 6) fills slot
                    // i - 1 with day number i. Example: bytes 14 and 15 = 8, 15 give day 1 at 495
                    // minutes. Bytes are combined as signed values.
                    if (i == 0) {
                        int base = (i * 2) + 12;
                        onlineTimes[6] = new DayTime(7, (readPrepare[base] * 60 + readPrepare[base + 1]), operatingMode);
                    } else {
                        int base = (i * 2) + 12;
                        onlineTimes[i - 1] = new DayTime(i, (readPrepare[base] * 60 + readPrepare[base + 1]), operatingMode);
                    }
                }

                return onlineTimes;
            } else {
                return null;
            }
        } else {
            throw new EmptyResultException("The received result set was empty!");
        }
    }

    /**
     * try to read the online times of the logger an pack them into a
     * RTS_DayOnlineTime array, a [0] field means a invalid time
     *
     * @param currentLoggerID- Funkadresse des Loggers
     *
     * @throws de.zalderen.fast_connections.model.Exceptions.WrongFormatException
     * @throws EmptyResultException
     *
     *
     */
    public DayTime[] getOnlineTimesForRS_V1(int currentLoggerID) throws WrongFormatException, WrongCommandException,
            EmptyResultException, WrongChecksumException, CommunicationException {

        // Same request as getOnlineTimesForRS_V2, but the operating mode is read from byte 25 and
        // the time bytes are shifted by one position, as traced below.
        byte[] pakage = prepareSendingBuffer((byte) 107, (byte) 0, (byte) 50, currentLoggerID);
        BluetoothConnection.getInstance().write(pakage);
        byte[] readPrepare = BluetoothConnection.getInstance().read();
        if (readPrepare != null && readPrepare.length > 0) {
             if (!checkResultSet((byte) 107, (byte) 0, (byte) 51, readPrepare)) {
                 throw new CommunicationException(currentLoggerID);
            }
            if (readPrepare[indexData] == (byte) 0x55) {

                byte operatingMode = readPrepare[25];
                DayTime[] onlineTimes = new DayTime[7];
                byte[] onOneStartTime = new byte[14];
                // The 13 bytes from 12 land at offset 1 of a zeroed 14-byte array, so the first
                // pair is (0, byte 12): day 7 gets byte 12 as plain minutes, day 1 reads bytes 13
                // and 14 as hours and minutes, and byte 25 is used only as the mode.
                System.arraycopy(readPrepare, 12, onOneStartTime, 1, onOneStartTime.length - 1);
                for (int i = 0; i < 7; i++) {
                    if (i == 0) {
                        int base = (i * 2);
                        onlineTimes[6] = new DayTime(7, (onOneStartTime[base] * 60 + onOneStartTime[base + 1]), operatingMode);
                    } else {
                        int base = (i * 2);
                        onlineTimes[i - 1] = new DayTime(i, (onOneStartTime[base] * 60 + onOneStartTime[base + 1]), operatingMode);
                    }
                }

                return onlineTimes;
            } else {
                return null;
            }
        } else {
            throw new EmptyResultException("The received result set was empty!");
        }
    }

    /**
     * set the online times of the logger, in one .. two slots,comming from the
     * RTS_DayOnlineTime class an pack them into a RTS_DayOnlineTime two index
     * mean the day of the week, with Monday as 0, an Sunday 6, if there is no
     * time at one index the RTS_DayOnlineTime of this day should be null and it
     * will not be transmitted
     *
     * @param currentLoggerID - the local network number of the logger, 1 to 99
     *
     * @param onlineTimes - Der Online Times array angefangen bei Montag bis
     * Sonntag
     *
     * @throws de.zalderen.fast_connections.model.Exceptions.WrongFormatException
     * @throws EmptyResultException
     *
     *
     */
    public boolean setOnlineTimes(int currentLoggerID, AzDayTimes[] onlineTimes) throws WrongFormatException,
            WrongCommandException, WrongChecksumException, EmptyResultException, CommunicationException {

        // Seventy-byte payload for command 104 (0x68): seven 8-byte time blocks in bytes 0 to 55,
        // then seven 2-byte operating-mode pairs in bytes 56 to 69, the layout getOnlineTimes
        // reads back. The array must not be null.
        byte[] msg = new byte[70];

//        Step1: Schreibe erst mal alle Zeiten rein
        for (int i = 0; i < onlineTimes.length; i++) {
            // Indexes 0 to 5 give blocks at 8 to 48; index 6 gives 56, which is moved to block 0.
            // Any index above 6 would also land in block 0.
            int base = (i * 8) + 8;
            if (base > 48) {
                base = 0;
            }
            if (onlineTimes[i] != null) {
                int onTimeOneON = onlineTimes[i].getOnTimeOneON();
                // Durations are turned back into off times: start 480 plus duration 90 gives off
                // 570, sent as hour 9 and minute 30.
                int onTimeOneOFF = onlineTimes[i].getOnTimeOneDuration() + onTimeOneON;
                int onTimeTwoON = onlineTimes[i].getOnTimeTwoON();
                int onTimeTwoOFF = onlineTimes[i].getOnTimeTwoDuration() + onTimeTwoON;
                // Inactive and null days are both sent as eight zero bytes, which getOnlineTimes
                // reads back as inactive because all four derived values sum to zero.
                if (onlineTimes[i].isActiveFlag()) {
                    msg[base] = (byte) (onTimeOneON / 60);
                    msg[base + 1] = (byte) (onTimeOneON - (msg[base] * 60));
                    msg[base + 2] = (byte) (onTimeOneOFF / 60);
                    msg[base + 3] = (byte) (onTimeOneOFF - (msg[base + 2] * 60));
                    msg[base + 4] = (byte) (onTimeTwoON / 60);
                    msg[base + 5] = (byte) (onTimeTwoON - (msg[base + 4] * 60));
                    msg[base + 6] = (byte) (onTimeTwoOFF / 60);
                    msg[base + 7] = (byte) (onTimeTwoOFF - (msg[base + 6] * 60));
                } else {
                    msg[base] = 0;
                    msg[base + 1] = 0;
                    msg[base + 2] = 0;
                    msg[base + 3] = 0;
                    msg[base + 4] = 0;
                    msg[base + 5] = 0;
                    msg[base + 6] = 0;
                    msg[base + 7] = 0;
                }
            } else {
                msg[base] = 0;
                msg[base + 1] = 0;
                msg[base + 2] = 0;
                msg[base + 3] = 0;
                msg[base + 4] = 0;
                msg[base + 5] = 0;
                msg[base + 6] = 0;
                msg[base + 7] = 0;
            }
        }


//        Step2 setze die Betriebsmode ein
        for (int i = 0; i < onlineTimes.length; i++) {
            // Mode pairs: index i goes to 58 + 2i, so index 0 uses bytes 58 and 59 and index 5
            // bytes 68 and 69; index 6 would give 70, past the array, and is moved to 56 and 57,
            // which getOnlineTimes reads as day 7's modes.
            int base = 8 * 7;
            base = (i * 2) + base + 2;
            if (base > (8 * 7) + 12) {
                base = 8 * 7;
            }
            // Null days leave their mode bytes at zero, unlike the time step, which writes zeros
            // for them explicitly.
            if (onlineTimes[i] != null) {

                msg[base] = (byte) onlineTimes[i].getOperatingModeOne();
                msg[base + 1] = (byte) onlineTimes[i].getOperatingModeTwo();

            }
        }
        byte[] prepareForSending = prepareSendingBuffer((byte) 104, (byte) 0, (byte) 50, currentLoggerID, msg);
        BluetoothConnection.getInstance().write(prepareForSending);
        byte[] readPrepare = BluetoothConnection.getInstance().read();
        if (readPrepare != null && readPrepare.length > 0) {
             if (!checkResultSet((byte) 104, (byte) 0, (byte) 51, readPrepare)) {
                 throw new CommunicationException(currentLoggerID);
            }
            if (readPrepare[indexData] != (byte) 0x55) {
                return false;
            } else {
                return true;
            }
        } else {
            throw new EmptyResultException("The received result set was empty!");
        }
    }

    /**
     * Reads the current time of the logger.
     *
     * @param currentLoggerID - the local network number of the logger, 1 to 99
     *
     * @throws de.zalderen.fast_connections.model.Exceptions.WrongFormatException
     * @throws EmptyResultException
     *
     *
     */
    public Calendar getLoggerTime(int currentLoggerID) throws WrongFormatException, WrongCommandException,
            WrongChecksumException, EmptyResultException, CommunicationException {
        // Command 109 (0x6D) without payload. Unlike most readers here, the status byte is not
        // tested: bytes 12 to 15 are taken as seconds since 2000 and turned into a Calendar by
        // DateUtils.computeTimeFrom2000.
        byte[] pakage = prepareSendingBuffer((byte) 109, (byte) 0, (byte) 50, currentLoggerID);
        BluetoothConnection.getInstance().write(pakage);
        byte[] readPrepare = BluetoothConnection.getInstance().read();
        if (readPrepare != null && readPrepare.length > 0) {
             if (!checkResultSet((byte) 109, (byte) 0, (byte) 51, readPrepare)) {
                 throw new CommunicationException(currentLoggerID);
            }
            // Exactly four bytes are copied, so the answer must reach byte 15.
            byte[] secondsCache = new byte[4];
            System.arraycopy(readPrepare, 12, secondsCache, 0, secondsCache.length);
            return DateUtils.computeTimeFrom2000(Utility.byteArrayToInt(secondsCache));
        } else {
            throw new EmptyResultException("The received result set was empty!");
        }
    }

    /**
     * Transmit the new logger time and day to the logger.
     *
     * @param currentLoggerID - the local network number of the logger, 1 to 99
     *
     * @throws de.zalderen.fast_connections.model.Exceptions.WrongFormatException
     * @throws EmptyResultException
     *
     *
     */
    public boolean setLoggerTime(int currentLoggerID, int secondsSince_1_1_2000, int weekDay,
            boolean oldServiceMaster) throws WrongFormatException,
            WrongCommandException, WrongChecksumException, EmptyResultException, CommunicationException {
        byte[] msg;
        // The converted seconds fill the payload from byte 0 and the week day's low eight bits go
        // to byte 4. With oldServiceMaster the payload stops there at five bytes; otherwise a
        // sixth byte of 99 is appended.
        byte[] secondsCache = Utility.intToByteArray(secondsSince_1_1_2000);
        if (oldServiceMaster) {
            msg = new byte[5];
            System.arraycopy(secondsCache, 0, msg, 0, secondsCache.length);
            msg[4] = (byte) (weekDay & 0xFF);
        } else {
            msg = new byte[6];
            System.arraycopy(secondsCache, 0, msg, 0, secondsCache.length);
            msg[4] = (byte) (weekDay & 0xFF);
            msg[5] = (byte) 99;
        }
        byte[] prepareForSending = prepareSendingBuffer((byte) 108, (byte) 0, (byte) 50, currentLoggerID, msg);
        BluetoothConnection.getInstance().write(prepareForSending);
        byte[] readPrepare = BluetoothConnection.getInstance().read();
        if (readPrepare != null && readPrepare.length > 0) {
             if (!checkResultSet((byte) 108, (byte) 0, (byte) 51, readPrepare)) {
                 throw new CommunicationException(currentLoggerID);
            }
            // Both 0x55 and 0x66 count as accepted; any other status returns false.
            if (readPrepare[indexData] != (byte) 0x55 && readPrepare[indexData] != (byte) 0x66) {
                return false;
            } else {

                return true;
            }
        } else {
            throw new EmptyResultException("The received result set was empty!");
        }
    }

    /**
     * Transmit the new logger time and day to the logger.
     *
     * @param currentLoggerID - the local network number of the logger, 1 to 99
     *
     * @param secondsSince_1_1_2000
     *
     * @param weekDay
     * @param UseForCorrection - Daten mit diesem Wert werden für
     * Synchronisationsrechnung genutzt oder mit Offset belegt
     * @throws de.zalderen.fast_connections.model.Exceptions.WrongFormatException
     * @throws EmptyResultException
     *
     *
     */
    public boolean setLoggerTimeV2(int currentLoggerID, int secondsSince_1_1_2000, int weekDay,
            boolean UseForCorrection
    ) throws WrongFormatException,
            WrongCommandException, WrongChecksumException, EmptyResultException, CommunicationException {
        byte[] msg;
        byte[] secondsCache = Utility.intToByteArray(secondsSince_1_1_2000);
        msg = new byte[6];
        System.arraycopy(secondsCache, 0, msg, 0, secondsCache.length);
        msg[4] = (byte) (weekDay & 0xFF);
        // Byte 5 is 1 when the time is meant for correction and stays 0 otherwise, always giving a
        // six-byte payload, unlike setLoggerTime, which puts 99 there or omits it. The answer
        // accepts 0x55 or 0x66 as in setLoggerTime.
        if (UseForCorrection) {
            msg[5] = (byte) 1;
        }
        byte[] prepareForSending = prepareSendingBuffer((byte) 108, (byte) 0, (byte) 50, currentLoggerID, msg);
        BluetoothConnection.getInstance().write(prepareForSending);
        byte[] readPrepare = BluetoothConnection.getInstance().read();
        if (readPrepare != null && readPrepare.length > 0) {
             if (!checkResultSet((byte) 108, (byte) 0, (byte) 51, readPrepare)) {
                 throw new CommunicationException(currentLoggerID);
            }
            if (readPrepare[indexData] != (byte) 0x55 && readPrepare[indexData] != (byte) 0x66) {
                return false;
            } else {

                return true;
            }
        } else {
            throw new EmptyResultException("The received result set was empty!");
        }
    }

    /**
     * Zwingt den Logger zu akkustischen Signal also zum Piepen.
     *
     * @param currentLoggerID - the local network number of the logger, 1 to 99
     *
     * @throws de.zalderen.fast_connections.model.Exceptions.WrongFormatException
     * @throws EmptyResultException
     *
     *
     */
    public boolean activatePiezo(int currentLoggerID, int plays) throws WrongFormatException,
            WrongCommandException, WrongChecksumException, EmptyResultException, CommunicationException {

        // Command 115 (0x73) with the low eight bits of plays as its only payload byte; 0x55
        // returns true.
        byte[] prepareForSending = prepareSendingBuffer((byte) 115, (byte) 0, (byte) 50, currentLoggerID, new byte[]{(byte) plays});
        BluetoothConnection.getInstance().write(prepareForSending);
        byte[] readPrepare = BluetoothConnection.getInstance().read();
        if (readPrepare != null && readPrepare.length > 0) {
             if (!checkResultSet((byte) 115, (byte) 0, (byte) 51, readPrepare)) {
                 throw new CommunicationException(currentLoggerID);
            }
            if (readPrepare[indexData] != 0x55) {
                return false;
            } else {
                return true;
            }
        } else {
            throw new EmptyResultException("The received result set was empty!");
        }
    }

    /**
     * Set a new number for the logger, have to be a value between 1 and 50.
     *
     * @param currentLoggerID - the local network number of the logger, 1 to 99
     * @param newLoggerID
     * @return
     * @throws de.zalderen.fast_connections.model.Exceptions.WrongFormatException
     * @throws EmptyResultException
     *
     *
     */
    public boolean setNewNetworkNumber(int currentLoggerID, int newLoggerID) throws WrongFormatException,
            WrongCommandException, WrongChecksumException, EmptyResultException, CommunicationException {

        // The new number goes out as two bytes from Utility.intToByteArray with command 118
        // (0x76); the request is still addressed to the current number, and a rejected answer
        // reports that current number.
        byte[] prepareForSending = prepareSendingBuffer((byte) 118, (byte) 0, (byte) 50, currentLoggerID, Utility.intToByteArray(newLoggerID, 2));
        BluetoothConnection.getInstance().write(prepareForSending);
        byte[] readPrepare = BluetoothConnection.getInstance().read();
        if (readPrepare != null && readPrepare.length > 0) {
             if (!checkResultSet((byte) 118, (byte) 0, (byte) 51, readPrepare)) {
                 throw new CommunicationException(currentLoggerID);
            }
            if (readPrepare[indexData] != (byte) 0x55) {
                return false;
            } else {

                return true;
            }
        } else {
            throw new EmptyResultException("The received result set was empty!");
        }
    }

    /**
     * Fügt nun auch den LevelDate wert unter hand_LVL, und hand LVLLOW
     *
     * @param currentLoggerID - the local network number of the logger, 1 to 99
     * @param dayNumber
     * @return
     * @throws de.zalderen.fast_connections.model.Exceptions.WrongFormatException
     * @throws EmptyResultException
     *
     *
     */
    public ArrayList<AzLoggerLevel> getStoredOldLevel(int currentLoggerID, int dayNumber) throws WrongFormatException,
            WrongCommandException, WrongChecksumException, EmptyResultException, CommunicationException {

        // The day number is sent as two bytes with command 119 (0x77); a status other than 0x55
        // returns null instead of a list.
        byte[] prepareForSending = prepareSendingBuffer((byte) 119, (byte) 0, (byte) 50, currentLoggerID, Utility.intToByteArray(dayNumber, 2));
        BluetoothConnection.getInstance().write(prepareForSending);
        byte[] readPrepare = BluetoothConnection.getInstance().read();
        if (readPrepare != null && readPrepare.length > 0) {
             if (!checkResultSet((byte) 119, (byte) 0, (byte) 51, readPrepare)) {
                 throw new CommunicationException(currentLoggerID);
            }
            if (readPrepare[indexData] != (byte) 0x55) {
                return null;
            } else {
                ArrayList<AzLoggerLevel> levels = new ArrayList<AzLoggerLevel>(6);
                // 35 bytes from 12 are read as 6-byte records starting at 0, 6, 12, 18, 24 and 30,
                // giving six entries.
                byte[] modusPerDay = new byte[35];
                System.arraycopy(readPrepare, 12, modusPerDay, 0, modusPerDay.length);
                // Within each record, offsets 1 and 2 become signed levels and offset 4 the last
                // constructor value; offsets 0, 3 and 5 are not read. Example: the record at 30
                // reads bytes 31, 32 and 34 of the copy.
                for (int i = 0; i < modusPerDay.length; i = i + 6) {
                    short level1 = (short) modusPerDay[i + 1];
                    short level2 = (short) modusPerDay[i + 2];
                    byte imei = modusPerDay[i + 4];
                    // A fresh default LevelDate is attached to each entry; nothing from the answer
                    // goes into it.
                    LevelDate d = new LevelDate();

                    levels.add(new AzLoggerLevel(level1, level2, d, imei));
                }
                return levels;

            }
        } else {
            throw new EmptyResultException("The received result set was empty!");
        }
    }

    public LoggerSystemInfo getSystemInfo(int currentLoggerID) throws WrongFormatException,
            WrongCommandException, WrongChecksumException, EmptyResultException, CommunicationException {

        // Sends command 109, the same code getLoggerTime sends, but decodes a different set of
        // fields and does test the status byte. Layout: last online time 17 and 18, version 19 and
        // 20, production test date 21 and 22, two raw bytes 23 and 24, fail-safe byte 25.
        byte[] pakage = prepareSendingBuffer((byte) 109, (byte) 0, (byte) 50, currentLoggerID);
        BluetoothConnection.getInstance().write(pakage);
        byte[] readPrepare = BluetoothConnection.getInstance().read();
        if (readPrepare != null && readPrepare.length > 0) {
             if (!checkResultSet((byte) 109, (byte) 0, (byte) 51, readPrepare)) {
                 throw new CommunicationException(currentLoggerID);
            }
            if (readPrepare[indexData] == (byte) 0x55) {

                // All three 16-bit fields are unsigned big-endian: 0x01, 0x2C give 300.
                int versionNumber = (readPrepare[19] & 0xFF) << 8 | readPrepare[20] & 0xFF;
                int productionTestDate = (readPrepare[21] & 0xFF) << 8 | readPrepare[22] & 0xFF;
                int lastOnlineTimeTemp = (readPrepare[17] & 0xFF) << 8 | readPrepare[18] & 0xFF;
                // temp is a normalized copy used only to choose the scaling below;
                // LoggerSystemInfo still receives the raw productionTestDate. Values of 50000 or
                // more lose 40000, with 10100 then becoming 10606; values from 30701 to 49999 lose
                // 20000; smaller values stay.
                int temp = productionTestDate;
                if (temp >= 50000 ) {
                     temp = temp - 40000;
                    if (temp == 10100){
                        temp = 10606;

                    }
                }  else if (temp >= 30701) {
                     temp = temp - 20000;
                }


                float lastOnlineTime = lastOnlineTimeTemp;
                // A normalized date below 10701 scales the online time by 0.9, and the cast to int
                // truncates. Example: raw 50100 normalizes to 10606, so 1000 becomes 900; raw
                // 30800 normalizes to 10800, so 1000 stays 1000.
                if (temp < 10701) {
                    lastOnlineTime *= 0.9f;

                }

                // Fail-safe is true for any byte 25 other than 1. The timestamp is the local clock
                // in milliseconds when decoding happens, not a value from the logger.
                boolean failSafe = readPrepare[25] != 1;
                long msgDate = System.currentTimeMillis();
                return new LoggerSystemInfo(productionTestDate,
                        versionNumber, (int) lastOnlineTime, readPrepare[23], readPrepare[24], failSafe, msgDate);

            } else {
                return null;
            }
        } else {
            throw new EmptyResultException("The received result set was empty!");
        }
    }

    /**
     * Wo genau wird der Wert den geaenert muss mann im Eprom sehen
     *
     * @param currentLoggerID
     * @param calibrationValue ein Wert zwischen 0 und 250
     * @return
     * @throws WrongFormatException
     * @throws WrongCommandException
     * @throws WrongChecksumException
     * @throws EmptyResultException
     */
    public boolean setCalibrationValue(int currentLoggerID, int calibrationValue) throws WrongFormatException,
            WrongCommandException, WrongChecksumException, EmptyResultException, CommunicationException {

        // Command 0x81 with the calibration value's low eight bits as its only byte, so values up
        // to 255 go out unchanged and 300 would go out as 44.
        byte[] prepareForSending = prepareSendingBuffer((byte) 0x81, (byte) 0, (byte) 50, currentLoggerID,
                new byte[]{(byte) (calibrationValue & 0xFF)});
        BluetoothConnection.getInstance().write(prepareForSending);
        byte[] readPrepare = BluetoothConnection.getInstance().read();
        if (readPrepare != null && readPrepare.length > 0) {
             if (!checkResultSet((byte) 0x81, (byte) 0, (byte) 51, readPrepare)) {
                 throw new CommunicationException(currentLoggerID);
            }
            if (readPrepare[indexData] != (byte) 0x55) {
                return false;
            } else {

                return true;
            }
        } else {
            throw new EmptyResultException("The received result set was empty!");
        }
    }

    /**
     * Es gibt vierWerte einen für ALower und ALower_Abs, hier als ALow genannt,
     * und einen für AHigh und AHigh_abs, hier als AHigh bezeichnet, 0-ALow
     * 1-ALow_abs 2-AHigh 3-AHigh_abs;
     *
     * @param currentLoggerID
     * @return
     * @throws WrongFormatException
     * @throws WrongCommandException
     * @throws WrongChecksumException
     * @throws EmptyResultException
     */
    public byte[] getALowAndAHigh(int currentLoggerID) throws WrongFormatException,
            WrongCommandException, WrongChecksumException, EmptyResultException, CommunicationException {

        byte[] prepareForSending = prepareSendingBuffer((byte) 0x82, (byte) 0, (byte) 50, currentLoggerID);
        BluetoothConnection.getInstance().write(prepareForSending);
        byte[] readPrepare = BluetoothConnection.getInstance().read();
        if (readPrepare != null && readPrepare.length > 0) {
             if (!checkResultSet((byte) 0x82, (byte) 0, (byte) 51, readPrepare)) {
                 throw new CommunicationException(currentLoggerID);
            }
            if (readPrepare[indexData] == (byte) 0x55) {
                // Bytes 12 to 15 are returned unchanged as signed bytes, in the order listed in
                // the method's description; a status other than 0x55 returns null.
                byte[] data = new byte[4];
                data[0] = readPrepare[12];
                data[1] = readPrepare[13];
                data[2] = readPrepare[14];
                data[3] = readPrepare[15];
                return data;
            } else {
                return null;
            }
        } else {
            throw new EmptyResultException("The received result set was empty!");
        }
    }

    public boolean startLoggerWackup(int currentLoggerID, int serialNumber, int timeForTheWakeUp) throws WrongFormatException,
            WrongCommandException, WrongChecksumException, EmptyResultException, CommunicationException {
        // Payload: serial number high byte, then low byte, then the wake-up time's low eight bits.
        // Example: serial 513 gives 0x02, 0x01. Frames carrying this 0x7E code are decoded by
        // getWakeUpEventItemFromByteArray.
        byte[] msg = new byte[3];
        msg[0] = (byte) ((serialNumber >> 8) & 0xFF);
        msg[1] = (byte) (serialNumber & 0xFF);
        msg[2] = (byte) (timeForTheWakeUp & 0xFF);

        byte[] prepareForSending = prepareSendingBuffer((byte) 0x7E, (byte) 0, (byte) 50, currentLoggerID, msg);
        BluetoothConnection.getInstance().write(prepareForSending);
        byte[] readPrepare = BluetoothConnection.getInstance().read();
        if (readPrepare != null && readPrepare.length > 0) {
            if (!checkResultSet((byte) 0x7E, (byte) 0, (byte) 51, readPrepare)) {
                 throw new CommunicationException(currentLoggerID);
            }
            // True needs both status 0x55 and byte 12 equal to 1; a confirmed answer with any
            // other byte 12 still returns false.
            if (readPrepare[indexData] == (byte) 0x55 && readPrepare[12] == 01) {

                return true;
            } else {

                return false;
            }
        } else {
            throw new EmptyResultException("The received result set was empty!");
        }

    }

    /**
     * Button falls für Diagnose
     *
     * @param currentLoggerID
     * @return
     * @throws WrongFormatException
     * @throws WrongCommandException
     * @throws WrongChecksumException
     * @throws EmptyResultException
     */
    public boolean stopLoggerWakeup(int currentLoggerID) throws WrongFormatException,
            WrongCommandException, WrongChecksumException, EmptyResultException, CommunicationException {


        byte[] prepareForSending = prepareSendingBuffer((byte) 0x7F, (byte) 0, (byte) 50, currentLoggerID);
        BluetoothConnection.getInstance().write(prepareForSending);
        byte[] readPrepare = BluetoothConnection.getInstance().read();
        if (readPrepare != null && readPrepare.length > 0) {
             if (!checkResultSet((byte) 0x7F, (byte) 0, (byte) 51, readPrepare)) {
                 throw new CommunicationException(currentLoggerID);
            }
            // Command 0x7F counts 0x56, not 0x55, as success; 0x55 here returns false.
            if (readPrepare[indexData] == (byte) 0x56) {
                return true;
            } else {
                return false;
            }
        } else {
            throw new EmptyResultException("The received result set was empty!");
        }

    }

    /**
     * Startet das Messen für den Test
     *
     * @param currentLoggerID
     * @return
     * @throws WrongFormatException
     * @throws WrongCommandException
     * @throws WrongChecksumException
     * @throws EmptyResultException
     */
    public boolean startTestMeasuring(int currentLoggerID, int amplification, short tranPowerSettings) throws WrongFormatException,
            WrongCommandException, WrongChecksumException, EmptyResultException, CommunicationException {
        byte[] msg = new byte[4];
        // Payload begins with the fixed pair 0x33, 0xCC, then the amplification and the power
        // setting's low byte. Command 0x70; stopTestMeasuring uses 0x72.
        msg[0] = (byte) 0x33;
        msg[1] = (byte) 0xCC;
        msg[2] = (byte) amplification;
        msg[3] = (byte) (tranPowerSettings & 0xFF);

        byte[] prepareForSending = prepareSendingBuffer((byte) 0x70, (byte) 0, (byte) 50, currentLoggerID, msg);
        BluetoothConnection.getInstance().write(prepareForSending);
        byte[] readPrepare = BluetoothConnection.getInstance().read();
        if (readPrepare != null && readPrepare.length > 0) {
            if (!checkResultSet((byte) 0x70, (byte) 0, (byte) 51, readPrepare)) {
                 throw new CommunicationException(currentLoggerID);
            }
            if (readPrepare[indexData] == (byte) 0x55) {

                return true;
            } else {

                return false;
            }
        } else {
            throw new EmptyResultException("The received result set was empty!");
        }
    }

    /**
     * Stopt das Messen für den Test
     *
     * @param currentLoggerID
     * @return
     * @throws WrongFormatException
     * @throws WrongCommandException
     * @throws WrongChecksumException
     * @throws EmptyResultException
     */
    public boolean stopTestMeasuring(int currentLoggerID) throws WrongFormatException,
            WrongCommandException, WrongChecksumException, EmptyResultException, CommunicationException {
        byte[] prepareForSending = prepareSendingBuffer((byte) 0x72, (byte) 0, (byte) 50, currentLoggerID);
        BluetoothConnection.getInstance().write(prepareForSending);
        byte[] readPrepare = BluetoothConnection.getInstance().read();
        if (readPrepare != null && readPrepare.length > 0) {
            if (!checkResultSet((byte) 0x72, (byte) 0, (byte) 51, readPrepare)) {
                // the first answer did not fit, read once more with a short timeout
                BluetoothConnection.getInstance().setConnectionTimeOut(1500);
                readPrepare = BluetoothConnection.getInstance().read();
                // The timeout goes back to 10000 ms, the same value other commands restore, rather
                // than whatever was set before this call.
                BluetoothConnection.getInstance().setConnectionTimeOut(10000);
                // An empty second answer throws CommunicationException, not EmptyResultException
                // as the first read does, and a second answer that also fails the check throws
                // CommunicationException too.
                if (readPrepare != null && readPrepare.length > 0) {
                    if (!checkResultSet((byte) 0x72, (byte) 0, (byte) 51, readPrepare)) {

                        throw new CommunicationException(currentLoggerID);
                    } else {
                        return readPrepare[indexData] == (byte) 0x55;
                    }
                } else {
                    throw new CommunicationException(currentLoggerID);
                }
            } else {
                return readPrepare[indexData] == (byte) 0x55;
            }
        } else {
            throw new EmptyResultException("The received result set was empty!");
        }

    }

    /**
     * Startet den Search nach unbekannten Logger
     *
     * @param searcheTimeMinutes
     * @return
     * @throws WrongFormatException
     * @throws WrongCommandException
     * @throws WrongChecksumException
     * @throws EmptyResultException
     */
    public boolean searcheForUnknownLogger(int searcheTimeMinutes) throws WrongFormatException,
            WrongCommandException, WrongChecksumException, EmptyResultException, CommunicationException {

        // Addressed to device 0 with command 0x66; the search time in minutes is sent as one byte,
        // so 300 wraps to 44. Frames with the same 0x66 code are decoded by
        // getSearchedLoggFromByteArray.
        byte[] prepareForSending = prepareSendingBuffer((byte) 0x66, (byte) 0, (byte) 50, 0, new byte[]{(byte) searcheTimeMinutes});
        BluetoothConnection.getInstance().write(prepareForSending);
        byte[] readPrepare = BluetoothConnection.getInstance().read();
        if (readPrepare != null && readPrepare.length > 0) {
            if (!checkResultSet((byte) 0x66, (byte) 0, (byte) 51, readPrepare)) {
                 throw new CommunicationException(0);
            }
            // The status byte widens to a short with its sign kept; comparing against (byte) 0x55,
            // which is 85, still matches only the byte 0x55.
            short back = readPrepare[indexData];
            return back == (byte) 0x55;
        } else {
            throw new EmptyResultException("The received result set was empty!");
        }

    }

    /**
     * Stoppt den Search nach unbekannten Logger
     *
     * @return
     * @throws WrongFormatException
     * @throws WrongCommandException
     * @throws WrongChecksumException
     * @throws EmptyResultException
     */
    public boolean stopSearcheForUnknownLogger() throws WrongFormatException,
            WrongCommandException, WrongChecksumException, EmptyResultException, CommunicationException {

        byte[] prepareForSending = prepareSendingBuffer((byte) 0x67, (byte) 0, (byte) 50, 0);
        BluetoothConnection.getInstance().write(prepareForSending);
        byte[] readPrepare = BluetoothConnection.getInstance().read();
        if (readPrepare != null && readPrepare.length > 0) {
            if (!checkResultSet((byte) 0x67, (byte) 0, (byte) 51, readPrepare)) {
                 throw new CommunicationException(0);
            }
            short back = readPrepare[indexData];
            // As with stopLoggerWakeup, only 0x56 signals success for this stop command.
            return back == (byte) 0x56;
        } else {
            throw new EmptyResultException("The received result set was empty!");
        }

    }

    /**
     * Erzeugt einen Wert mit Anzahl der zu übertragenen Zahlen und die Größe
     * einer Zahl -> Im byte index 11 ist die Anzahl der zu ubertragenen Pakete
     * und im byte index 12 die Größe eines Paket in Anzahl Charackter
     *
     * @param currentLoggerID
     * @return
     * @throws WrongFormatException
     * @throws WrongCommandException
     * @throws WrongChecksumException
     * @throws EmptyResultException
     */
    public int[] getLogFileInformation(int currentLoggerID) throws WrongFormatException,
            WrongCommandException, WrongChecksumException, EmptyResultException, CommunicationException {
        byte[] prepareForSending = prepareSendingBuffer((byte) 0x74, (byte) 0, (byte) 50, currentLoggerID);
        BluetoothConnection.getInstance().write(prepareForSending);
        byte[] readPrepare = BluetoothConnection.getInstance().read();
        if (readPrepare != null && readPrepare.length > 0) {
            if (!checkResultSet((byte) 0x74, (byte) 0, (byte) 51, readPrepare)) {
                 throw new CommunicationException(currentLoggerID);
            }
            // Byte 11 is a count here, not a 0x55 status: any value from 0 to 127 returns {count,
            // byte 12 as signed package size}, while raw bytes 0x80 and above are negative and
            // give null.
            if (readPrepare[indexData] >= 0) {
                int[] information = new int[2];
                information[0] = readPrepare[indexData];
                information[1] = readPrepare[12];
                return information;
            } else {
                return null;
            }
        } else {
            throw new EmptyResultException("The received result set was empty!");
        }

    }

    /**
     * Fragt ein Packet der Daten an zwischen 1 und 50ig
     *
     * @param currentLoggerID
     * @param packagenumber
     * @return
     * @throws WrongFormatException
     * @throws WrongCommandException
     * @throws WrongChecksumException
     * @throws EmptyResultException
     */
    public LogFilePackage getLogFilePackag(int currentLoggerID, int packagenumber) throws WrongFormatException,
            WrongCommandException, WrongChecksumException, EmptyResultException, CommunicationException {
        byte[] msg = new byte[1];
        // Only the low byte of the package number is sent, and the same byte is expected back.
        msg[0] = (byte) (packagenumber & 0xFF);
        byte[] prepareForSending = prepareSendingBuffer((byte) 0x75, (byte) 0, (byte) 50, currentLoggerID, msg);
        BluetoothConnection.getInstance().write(prepareForSending);
        byte[] readPrepare = BluetoothConnection.getInstance().read();
        if (readPrepare != null && readPrepare.length > 0) {
            if (!checkResultSet((byte) 0x75, (byte) 0, (byte) 51, readPrepare)) {
                 throw new CommunicationException(currentLoggerID);
            }
            // The answer's byte 11 must echo the requested byte; any other value gives null.
            // Comparing byte with byte keeps numbers from 128 to 255 matching even though both
            // sides are negative.
            if (readPrepare[indexData] == msg[0]) {
                // 50 bytes from 12 become text through the platform default charset; the answer
                // must be at least 62 bytes long, or System.arraycopy throws
                // IndexOutOfBoundsException.
                byte[] data = new byte[50];
                System.arraycopy(readPrepare, 12, data, 0, data.length);
                return new LogFilePackage(msg[0], new String(data));
            } else {
                return null;
            }
        } else {
            throw new EmptyResultException("The received result set was empty!");
        }

    }

    /**
     * Gets the amplification value of the last sound file, used to calculate
     * real dB from double values
     *
     * @param currentLoggerID
     * @return
     * @throws WrongFormatException
     * @throws WrongCommandException
     * @throws WrongChecksumException
     * @throws EmptyResultException
     */
    public float getSoundFileAmplification(int currentLoggerID) throws WrongFormatException,
            WrongCommandException, WrongChecksumException, EmptyResultException, CommunicationException {
        byte[] prepareForSending = prepareSendingBuffer((byte) 0x78, (byte) 0, (byte) 50, currentLoggerID);
        BluetoothConnection.getInstance().write(prepareForSending);
        byte[] readPrepare = BluetoothConnection.getInstance().read();
        if (readPrepare != null && readPrepare.length > 0) {
            if (!checkResultSet((byte) 0x78, (byte) 0, (byte) 51, readPrepare)) {
                 throw new CommunicationException(currentLoggerID);
            }
            // No status byte: bytes 11 and 12 form an unsigned 16-bit value divided by 65535,
            // giving 0.0 to 1.0. Example: 0x80, 0x00 is 32768, about 0.50001.
            int amplification = (readPrepare[indexData] & 0xFF) << 8 | readPrepare[12] & 0xFF;
            return amplification / 65535f;
        } else {
            throw new EmptyResultException("The received result set was empty!");
        }

    }

    /**
     * @param currentLoggerID
     * @param startPacketNumber
     * @param packageCount
     * @param samplingRate int 1000 or 2000, alles andere ist legal
     * @return array of SoundFilePackage. ermittelt die Paket number des ersten
     * Pakets und fügt alle erhaltenen Pakete danach ein.
     * @throws WrongFormatException
     * @throws WrongCommandException
     * @throws WrongChecksumException
     * @throws EmptyResultException
     */
    public SoundFilePackage[] getSoundFilePackages(int currentLoggerID, int startPacketNumber, int packageCount,
            int samplingRate) throws WrongFormatException,
            WrongCommandException, WrongChecksumException, EmptyResultException, CommunicationException {
        byte[] msg = new byte[4];
        // Start number is sent high byte first in bytes 0 and 1; the count goes into byte 2 as one
        // byte. Example: start 300 gives 0x01, 0x2C.
        msg[1] = (byte) (startPacketNumber & 0xFF);
        msg[0] = (byte) ((startPacketNumber >> 8) & 0xFF);
        msg[2] = (byte) packageCount;
        // Rate code 1 stands for 2000 and 2 for 1000; any other rate leaves byte 3 at 0.
        if (samplingRate == 2000) {
            msg[3] = 1;
        } else if (samplingRate == 1000) {
            msg[3] = 2;
        }

        byte[] prepareForSending = prepareSendingBuffer((byte) 0x7B, (byte) 0, (byte) 50, currentLoggerID, msg);
        BluetoothConnection.getInstance().write(prepareForSending);
        byte[] readPrepare = BluetoothConnection.getInstance().read();
        if (readPrepare != null && readPrepare.length > 0) {
            if (!checkResultSet((byte) 0x7B, (byte) 0, (byte) 51, readPrepare)) {
                 throw new CommunicationException(currentLoggerID);
            }

            // The echoed start in bytes 11 and 12 must equal the requested one; a mismatch throws
            // WrongFormatException rather than returning null.
            int startNumber = (readPrepare[indexData] & 0xFF) << 8 | readPrepare[12] & 0xFF;
            if (startNumber != startPacketNumber) {
                throw new WrongFormatException("The received package number is not the same like the sended number!");
            } else {
                // Packages are 56 bytes each, taken from 13 + 56 × i and numbered start + i. The
                // answer must hold at least 13 + 56 × count bytes, 125 for two packages, or the
                // copy throws IndexOutOfBoundsException.
                SoundFilePackage[] spfs = new SoundFilePackage[packageCount];
                for (int i = 0; i < packageCount; i++) {
                    byte[] packageData = new byte[56];
                    System.arraycopy(readPrepare, 13 + (i * 56), packageData, 0, packageData.length);
                    spfs[i] = new SoundFilePackage(startPacketNumber + i, packageData, true);
                }
                return spfs;
            }
        } else {
            throw new EmptyResultException("The received result set was empty!");
        }

    }

    /**
     * @param currentLoggerID
     * @param startPacketNumber
     * @param packageCount   max 20
     * @param samplingRate int 1000 or 2000, alles andere ist legal
     * @return array of SoundFilePackage. ermittelt die Paket number des ersten
     * Pakets und fügt alle erhaltenen Pakete danach ein.
     * @throws WrongFormatException
     * @throws WrongCommandException
     * @throws WrongChecksumException
     * @throws EmptyResultException
     */
    public SoundFilePackage[] getSoundFilePackagesV2(int currentLoggerID, int startPacketNumber, int packageCount,
            int samplingRate) throws WrongFormatException,
            WrongCommandException, WrongChecksumException, EmptyResultException, CommunicationException {
        // The start is clamped to 0..21 (0x15) before sending, so a request for 30 is sent,
        // checked and numbered as 21.
        if (startPacketNumber > 0x15) {
            startPacketNumber = 0x15;
        } else if (startPacketNumber < 0) {
            startPacketNumber = 0;
        }
        byte[] msg = new byte[3];
        msg[0] = (byte) (startPacketNumber & 0xFF);
        msg[1] = (byte) (packageCount & 0xFF);
        if (samplingRate == 2000) {
            msg[2] = 1;
        } else if (samplingRate == 1000) {
            msg[2] = 2;
        }

        byte[] prepareForSending = prepareSendingBuffer((byte) 0x9F, (byte) 0, (byte) 50, currentLoggerID, msg);
        BluetoothConnection.getInstance().write(prepareForSending);
        byte[] readPrepare = BluetoothConnection.getInstance().read();
        // Answers no longer than count × 1040 bytes are treated as empty; for count 2 more than
        // 2080 bytes are needed. Answers that pass this test still go through checkResultSet.
        if (readPrepare != null && readPrepare.length > (packageCount * 52 * 20)) {
            if (!checkResultSet((byte) 0x9F, (byte) 0, (byte) 51, readPrepare)) {
                 throw new CommunicationException(currentLoggerID);
            }
            // The single echoed start byte is read unsigned and compared with the clamped start; a
            // mismatch throws WrongFormatException.
            int startNumber = readPrepare[indexData] & 0xFF;
            if (startNumber != startPacketNumber) {
                throw new WrongFormatException("The received package number is not the same like the sended number!");
            } else {
                SoundFilePackage[] spfs = new SoundFilePackage[packageCount];
                for (int i = 0; i < packageCount; i++) {
                    // Each package is 52 × 20 = 1040 bytes, copied from 12 + 1040 × i and numbered
                    // start + i.
                    byte[] packageData = new byte[52 * 20];
                    System.arraycopy(readPrepare, 12 + (i * 52 * 20), packageData, 0, packageData.length);
                    spfs[i] = new SoundFilePackage(startPacketNumber + i, packageData, true);
                }
                return spfs;
            }
        } else {
            throw new EmptyResultException("The received result set was empty!");
        }

    }

    /**
     * Signalisiert die Erzeugung der Datei von Seiten der Software, kann das
     * eine Weile dauern.
     *
     * @param currentLoggerID
     * @return true if the logger confirms the request
     * @throws WrongFormatException
     * @throws WrongCommandException
     * @throws WrongChecksumException
     * @throws EmptyResultException
     */
    public boolean createSoundFile(int currentLoggerID) throws WrongFormatException,
            WrongCommandException, WrongChecksumException, EmptyResultException, CommunicationException {

        byte[] prepareForSending = prepareSendingBuffer((byte) 0x7A, (byte) 0, (byte) 50, currentLoggerID);
        BluetoothConnection.getInstance().write(prepareForSending);
        byte[] readPrepare = BluetoothConnection.getInstance().read();
        if (readPrepare != null && readPrepare.length > 0) {
            if (!checkResultSet((byte) 0x7A, (byte) 0, (byte) 51, readPrepare)) {
                 throw new CommunicationException(currentLoggerID);
            }
            // Command 0x7A without payload; only status 0x55 returns true.
            return readPrepare[indexData] == (byte) 0x55;
        } else {
            throw new EmptyResultException("The received result set was empty!");
        }

    }

    /**
     * transfer one firmware package to the logger, number from 0 to 216
     *
     * @param currentLoggerID the local network number of the logger, 1 to 99
     * @param firmwarePackageNumber number between 0 and 216 normaly
     * @return
     * @throws WrongFormatException
     * @throws WrongCommandException
     * @throws WrongChecksumException
     * @throws EmptyResultException
     */
    public boolean transferFirmwarePackage(int currentLoggerID, int firmwarePackageNumber) throws WrongFormatException,
            WrongCommandException, WrongChecksumException, EmptyResultException, CommunicationException {
        // Payload: the fixed byte 0x66, then the package number as the two bytes from
        // Utility.intToByteArray. Frames carrying this 0x83 code are decoded by
        // getFlashProgramEventItemFromByteArray.
        byte[] pCahche = Utility.intToByteArray(firmwarePackageNumber, 2);
        byte[] msg = new byte[3];
//       tpackage, High
        msg[0] = 0x66;
//       number, low 2
        msg[1] = pCahche[0];
        msg[2] = pCahche[1];
        byte[] prepareForSending = prepareSendingBuffer((byte) 0x83, (byte) 0, (byte) 50, currentLoggerID, msg);
        BluetoothConnection.getInstance().write(prepareForSending);
        byte[] readPrepare = BluetoothConnection.getInstance().read();
        if (readPrepare != null && readPrepare.length > 0) {

            if (!checkResultSet((byte) 0x83, (byte) 0, (byte) 51, readPrepare)) {
                 throw new CommunicationException(currentLoggerID);
            }
            short state = readPrepare[indexData];
            if (state != (byte) 0x55) {
                return false;
            } else {
                return true;
            }
        } else {
            throw new EmptyResultException("The received result set was empty!");
        }

    }

    /**
     * get the CRC of the choosen package, the logger compute the crc
     *
     * @param currentLoggerID Funkadresse
     * @param projectFileStartDataByte Start datum byte 0 bis xx
     * @param dataLenght Wie lang der Bereich ist
     * @return - incorrect Parameter return -600
     * @throws WrongFormatException
     * @throws WrongCommandException
     * @throws WrongChecksumException
     * @throws EmptyResultException
     */
    public int getFirmwarePackageCRC(int currentLoggerID, int projectFileStartDataByte, int dataLenght) throws WrongFormatException,
            WrongCommandException, WrongChecksumException, EmptyResultException, CommunicationException {
        byte[] pCahche = Utility.intToByteArray(projectFileStartDataByte, 2);
        // The start goes out as two bytes; the length as the bytes that Utility.intToByteArray
        // produces, copied into the six-byte payload from offset 2.
        byte[] lengthByte = Utility.intToByteArray(dataLenght);
        byte[] msg = new byte[6];

//       number, low 2
        msg[0] = pCahche[0];
        msg[1] = pCahche[1];
        System.arraycopy(lengthByte, 0, msg, 2, lengthByte.length);
        byte[] prepareForSending = prepareSendingBuffer((byte) 0x84, (byte) 0, (byte) 50, currentLoggerID, msg);
        BluetoothConnection.getInstance().write(prepareForSending);
        byte[] readPrepare = BluetoothConnection.getInstance().read();
        if (readPrepare != null && readPrepare.length > 0) {

            if (!checkResultSet((byte) 0x84, (byte) 0, (byte) 51, readPrepare)) {
                 throw new CommunicationException(currentLoggerID);
            }
            short state = readPrepare[indexData];
            if (state != (byte) 0x55) {
                // -600 cannot clash with a real result, because a confirmed answer returns byte 12
                // unsigned, in 0..255.
                return -600;
            } else {
                return readPrepare[12] & 0xFF;
            }
        } else {
            throw new EmptyResultException("The received result set was empty!");
        }

    }

    /**
     * switch the logger into the firmware mode for starting a firmware update
     * process
     *
     * @param currentLoggerID - Funkadresse
     * @return - true if it switches to the Firmware mode
     * @throws WrongFormatException
     * @throws WrongCommandException
     * @throws WrongChecksumException
     * @throws EmptyResultException
     */
    public boolean startFirmwareUpdate(int currentLoggerID) throws WrongFormatException,
            WrongCommandException, WrongChecksumException, EmptyResultException, CommunicationException {
        byte[] msg = new byte[1];
// secure code 2
        msg[0] = (byte) 0x66;
        // Command 0x85 with one fixed payload byte; only status 0x55 returns true.
        byte[] prepareForSending = prepareSendingBuffer((byte) 0x85, (byte) 0, (byte) 50, currentLoggerID, msg);
        BluetoothConnection.getInstance().write(prepareForSending);
        byte[] readPrepare = BluetoothConnection.getInstance().read();
        if (readPrepare != null && readPrepare.length > 0) {

            if (!checkResultSet((byte) 0x85, (byte) 0, (byte) 51, readPrepare)) {
                 throw new CommunicationException(currentLoggerID);
            }
            short state = readPrepare[indexData];
            if (state != (byte) 0x55) {
                return false;
            } else {
                return true;
            }
        } else {
            throw new EmptyResultException("The received result set was empty!");
        }

    }

    /**
     * save the system time of the logger in the EEprom
     *
     * @param currentLoggerID- Funkadresse
     * @return - yes it is in the EEProm
     * @throws WrongFormatException
     * @throws WrongCommandException
     * @throws WrongChecksumException
     * @throws EmptyResultException
     */
    public boolean saveLoggerDateTimeInEeProm(int currentLoggerID) throws WrongFormatException,
            WrongCommandException, WrongChecksumException, EmptyResultException, CommunicationException {
        byte[] prepareForSending = prepareSendingBuffer((byte) 0x8E, (byte) 0, (byte) 50, currentLoggerID);
        BluetoothConnection.getInstance().write(prepareForSending);
        byte[] readPrepare = BluetoothConnection.getInstance().read();
        if (readPrepare != null && readPrepare.length > 0) {

            if (!checkResultSet((byte) 0x8E, (byte) 0, (byte) 51, readPrepare)) {
                 throw new CommunicationException(currentLoggerID);
            }
            // Command 0x8E is sent without payload; the status is widened to a short and compared
            // with 0x55.
            short state = readPrepare[indexData];
            if (state != (byte) 0x55) {
                return false;
            } else {
                return true;
            }
        } else {
            throw new EmptyResultException("The received result set was empty!");
        }

    }

    /**
     * change the hard and soft wae number of the logger from now in the EEprom
     *
     * @param currentLoggerID- Funkadresse
     * @param softwareVersion - the new software version
     * @param hardwareVersion - the new hardware version
     * @return - yes it is in the EEProm
     * @throws WrongFormatException
     * @throws WrongCommandException
     * @throws WrongChecksumException
     * @throws EmptyResultException
     *
     *
     */
    public boolean setSwAndHwVersion(int currentLoggerID, int softwareVersion,
            int hardwareVersion) throws WrongFormatException,
            WrongCommandException, WrongChecksumException, EmptyResultException, CommunicationException {
        byte[] msg = new byte[5];
// key byte 0, on  byte 1
        msg[0] = 0;
        // Byte 0 stays 0, then hardware and software versions follow, each low byte first:
        // hardware 0x0102 gives 0x02, 0x01.
        msg[1] = (byte) (hardwareVersion & 0xFF);
        msg[2] = (byte) ((hardwareVersion >> 8) & 0xFF);
        msg[3] = (byte) (softwareVersion & 0xFF);
        msg[4] = (byte) ((softwareVersion >> 8) & 0xFF);
        byte[] prepareForSending = prepareSendingBuffer((byte) 0x8F, (byte) 0, (byte) 50, currentLoggerID, msg);
        BluetoothConnection.getInstance().write(prepareForSending);
        byte[] readPrepare = BluetoothConnection.getInstance().read();
        if (readPrepare != null && readPrepare.length > 0) {
            if (!checkResultSet((byte) 0x8F, (byte) 0, (byte) 51, readPrepare)) {
                 throw new CommunicationException(currentLoggerID);
            }
            short state = readPrepare[indexData];
            if (state != (byte) 0x55) {
                return false;
            } else {
                return true;
            }
        } else {
            throw new EmptyResultException("The received result set was empty!");
        }

    }

    /**
     * @param currentLoggerID
     * @param timoutTime - 255 is sent as 0xFFFF
     * @return
     * @throws WrongFormatException
     * @throws WrongCommandException
     * @throws WrongChecksumException
     * @throws EmptyResultException
     */
    public boolean setSendingState(int currentLoggerID, int timoutTime) throws WrongFormatException,
            WrongCommandException, WrongChecksumException, EmptyResultException, CommunicationException {
        byte[] msg = new byte[2];
        // 255 is sent as 0xFFFF; any other value goes out as two bytes, high first: 300 gives
        // 0x01, 0x2C. An argument of 65535 also produces 0xFFFF.
        if (timoutTime == 255) {
            msg[0] = (byte) 0xFF;
            msg[1] = (byte) 0xFF;
        } else {
            msg[0] = (byte) ((timoutTime >> 8) & 0xFF);
            msg[1] = (byte) (timoutTime & 0xFF);
        }

        byte[] prepareForSending = prepareSendingBuffer((byte) 0x90, (byte) 0, (byte) 50, currentLoggerID, msg);
        BluetoothConnection.getInstance().write(prepareForSending);
        byte[] readPrepare = BluetoothConnection.getInstance().read();
        if (readPrepare != null && readPrepare.length > 0) {
            if (!checkResultSet((byte) 0x90, (byte) 0, (byte) 51, readPrepare)) {
                 throw new CommunicationException(currentLoggerID);
            }
            short state = readPrepare[indexData];
            if (state != (byte) 0x55) {
                return false;
            } else {
                return true;
            }
        } else {
            throw new EmptyResultException("The received result set was empty!");
        }

    }

    /**
     * a status for sending and a timer
     *
     * @param currentLoggerID
     * @return
     * @throws WrongFormatException
     * @throws WrongCommandException
     * @throws WrongChecksumException
     * @throws EmptyResultException
     */
    public SendingStateResultSet getSendingState(int currentLoggerID) throws WrongFormatException,
            WrongCommandException, WrongChecksumException, EmptyResultException, CommunicationException {
        byte[] prepareForSending = prepareSendingBuffer((byte) 0x91, (byte) 0, (byte) 50, currentLoggerID);
        BluetoothConnection.getInstance().write(prepareForSending);
        byte[] readPrepare = BluetoothConnection.getInstance().read();
        if (readPrepare != null && readPrepare.length > 0) {
            if (!checkResultSet((byte) 0x91, (byte) 0, (byte) 51, readPrepare)) {
                 throw new CommunicationException(currentLoggerID);
            }
            short state = readPrepare[indexData];
            if (state != (byte) 0x55) {
                return null;
            } else {
                int timoutTime;
                // Only the single byte 14 is read back: 0xFF (read as -1) gives 255, 1 gives 1,
                // and 0 or any other value gives 0.
                if (readPrepare[14] == -1) {
                    timoutTime = 255;

                } else if (readPrepare[14] == (byte) 0x00) {
                    timoutTime = 0;
                } else if (readPrepare[14] == (byte) 1) {
                    timoutTime = 1;
                } else {
                    timoutTime = 0;

                }
                // Session timer is unsigned big-endian from bytes 12 and 13.
                int netSessionTimer = ((readPrepare[12] & 0xFF) << 8) | readPrepare[13] & 0xFF;

                // The unsigned 16-bit frame value is multiplied by 5: bytes 0x00, 0x10 (16) give
                // 80.
                long frames = ((readPrepare[15] & 0xFF) << 8) | readPrepare[16] & 0xFF;
                frames = frames * 5;
                // Bytes 17 to 20 are handed to Utility.byteArrayToLong as the counter.
                byte[] valueMunten = new byte[4];
                System.arraycopy(readPrepare, 17, valueMunten, 0, valueMunten.length);
                long counter = Utility.byteArrayToLong(valueMunten);

                return new SendingStateResultSet(timoutTime, netSessionTimer, frames, counter);
            }
        } else {
            throw new EmptyResultException("The received result set was empty!");
        }

    }

    /**
     * Für den Elektromagnet des Sounditector
     *
     * @param currentLoggerID
     * @param timeMin
     * @return true if the logger accepts the value
     * @throws WrongFormatException
     * @throws WrongCommandException
     * @throws WrongChecksumException
     * @throws EmptyResultException
     */
    public boolean setMeagnetOnTime(int currentLoggerID, int timeMin) throws WrongFormatException,
            WrongCommandException, WrongChecksumException, EmptyResultException, CommunicationException {

        // Command 0x92 with the time's low eight bits as its only byte.
        byte[] prepareForSending = prepareSendingBuffer((byte) 0x92, (byte) 0, (byte) 50, currentLoggerID, new byte[]{(byte) (timeMin & 0xFF)});
        BluetoothConnection.getInstance().write(prepareForSending);
        byte[] readPrepare = BluetoothConnection.getInstance().read();
        if (readPrepare != null && readPrepare.length > 0) {
            if (!checkResultSet((byte) 0x92, (byte) 0, (byte) 51, readPrepare)) {
                 throw new CommunicationException(currentLoggerID);
            }
            short state = readPrepare[indexData];
            if (state != (byte) 0x55) {
                return false;
            } else {
                return true;
            }
        } else {
            throw new EmptyResultException("The received result set was empty!");
        }

    }

    /**
     * wievelange dauert es bis zu nächsten gebrunzel
     *
     * @param currentLoggerID
     * @return -1 if the logger does not confirm
     * @throws WrongFormatException
     * @throws WrongCommandException
     * @throws WrongChecksumException
     * @throws EmptyResultException
     */
    public int getMagnetOnTime(int currentLoggerID) throws WrongFormatException,
            WrongCommandException, WrongChecksumException, EmptyResultException, CommunicationException {
        byte[] prepareForSending = prepareSendingBuffer((byte) 0x93, (byte) 0, (byte) 50, currentLoggerID);
        BluetoothConnection.getInstance().write(prepareForSending);
        byte[] readPrepare = BluetoothConnection.getInstance().read();
        if (readPrepare != null && readPrepare.length > 0) {
            if (!checkResultSet((byte) 0x93, (byte) 0, (byte) 51, readPrepare)) {
                 throw new CommunicationException(currentLoggerID);
            }
            short state = readPrepare[indexData];
            if (state != (byte) 0x55) {
                return -1;
            } else {
                // Returns -1 when not confirmed, otherwise byte 12 unsigned in 0..255, so the two
                // outcomes never overlap.
                return readPrepare[12] & 0xFF;
            }
        } else {
            throw new EmptyResultException("The received result set was empty!");
        }

    }

    /**
     * setzt alles auf die Summertime, rtc_DayLiteTimeFrom
     *
     * @param currentLoggerID - Funkadresse des Loggers
     * @param validData - erst mal global gueltig oder nicht
     * @param timeZoene
     * @param weekNoLongStart
     * @return - true wenn der Logger es auf das RTC geschrieben hat
     * @throws WrongFormatException
     * @throws WrongCommandException
     * @throws WrongChecksumException
     * @throws EmptyResultException
     */
    public boolean setSummerTimeZone(int currentLoggerID, boolean validData, DayLightSavingTime timeZoene,
            long weekNoLongStart) throws WrongFormatException,
            WrongCommandException, WrongChecksumException, EmptyResultException, CommunicationException {
        // A fixed 13-byte default with byte 0 = 0 is built first; it is sent unchanged unless
        // validData is true, a zone object is given, its rule matches and it yields a non-null
        // byte array.
        byte[] msg = new byte[13];
//        Falsch daten, Offset... wird als gueltig
        msg[0] = 0;
//          for each data set1.. 12 are used to generate 2 daten
//Be carefull mode 0x02 mean Alternative DaylightSavingTimeZone, mode == 0x00 = off
        msg[1] = 99;
        msg[2] = 1;
        msg[3] = 31;

        msg[4] = 99;
        msg[5] = 9;
        msg[6] = 1;
        msg[7] = 60;
// llog write to rtc
        msg[8] = 60;
// not alternative...just on rtc
        if (validData && timeZoene != null) {
            // Rule 1 also needs a non-zero zone ID, rule 0 needs no ID, and any other rule keeps
            // the default. The zone's array replaces the payload whole, so its length becomes the
            // payload length, and byte 0 of that same array is set to 1.
            if (timeZoene.getRuleForDate() == 1
                    && timeZoene.getDayLightSavingTimeZoneID() != 0) {
                byte[] timeZoneData = timeZoene.getDayLightSavingTimeAsByteArray(weekNoLongStart);

                if (timeZoneData != null) {
                    msg = timeZoneData;
                    msg[0] = 0x01;
                }

            } else if (timeZoene.getRuleForDate() == 0) {
                byte[] timeZoneData = timeZoene.getDayLightSavingTimeAsByteArray(weekNoLongStart);
                if (timeZoneData != null) {
                    msg = timeZoneData;
                    msg[0] = 0x01;
                }
            }

        }
        byte[] prepareForSending = prepareSendingBuffer((byte) 0x8C, (byte) 0, (byte) 50, currentLoggerID, msg);
        BluetoothConnection.getInstance().write(prepareForSending);
        byte[] readPrepare = BluetoothConnection.getInstance().read();
        if (readPrepare != null && readPrepare.length > 0) {
            if (!checkResultSet((byte) 0x8C, (byte) 0, (byte) 51, readPrepare)) {
                 throw new CommunicationException(currentLoggerID);
            }
            short state = readPrepare[indexData];
            if (state != (byte) 0x55) {
                return false;
            } else {
                return true;
            }
        } else {
            throw new EmptyResultException("The received result set was empty!");
        }

    }

    /**
     * 0: Jahr Bsp, 31 is 2031 1: Monat ,2: Tag,
     * 3:Anfangsstunde,4:Anfangsminute,5:Endtag,6:EndMonat,7:Endstunde,8:Endminute.
     * westeuropäisches Normal:2. Januar, 3. Stunde, 4. Minute, 5:Erster
     * Sonntag, 6. Oktober, 7: 3:Stunde, 8. Minute
     *
     * @param currentLoggerID
     * @return
     * @throws WrongFormatException
     * @throws WrongCommandException
     * @throws WrongChecksumException
     * @throws EmptyResultException
     */
    public DayLightSavingTime getSummerTimeZone(int currentLoggerID) throws WrongFormatException,
            WrongCommandException, WrongChecksumException, EmptyResultException, CommunicationException {
        byte[] prepareForSending = prepareSendingBuffer((byte) 0x8D, (byte) 0, (byte) 50, currentLoggerID);
        BluetoothConnection.getInstance().write(prepareForSending);
        byte[] readPrepare = BluetoothConnection.getInstance().read();
        if (readPrepare != null && readPrepare.length > 0) {
            if (!checkResultSet((byte) 0x8D, (byte) 0, (byte) 51, readPrepare)) {
                 throw new CommunicationException(currentLoggerID);
            }
            short state = readPrepare[indexData];
            if (state != (byte) 0x55) {
                return null;
            } else {
                // Byte 12 equal to 1 means a zone is active; any other value returns the object
                // for code 0.
                if (readPrepare[12] == 1) {
                    // Type 2 in byte 21 carries explicit start and end dates: year, month and day
                    // in bytes 13 to 15 and 16 to 18.
                    if (readPrepare[21] == 2) {
                        Calendar c = Calendar.getInstance();
                        // Months arrive 1-based and Calendar wants 0-based. The year byte holds
                        // the two-digit year, so 2000 is added, and the time is set to 01:01:01.
                        // Milliseconds keep the current clock's value, because this set call does
                        // not touch them.
                        c.set(2000 + readPrepare[13], readPrepare[14] - 1, readPrepare[15], 1, 1, 1);
                        Date start = c.getTime();
                        c.set(2000 + readPrepare[16], readPrepare[17] - 1, readPrepare[18], 1, 1, 1);
                        Date end = c.getTime();


                        return new DayLightSavingTime(start, end);
                    } else {
                        // Otherwise the zone is chosen from bytes 23 and 24, high byte signed: 10
                        // and 30 are passed through as codes, and any other value gives code 1.
                        int shift = readPrepare[21 + 2];
                        shift = shift << 8 | (readPrepare[21 + 3] & 0xFF);
                        switch (shift) {
                            case 10:
                                return DayLightSavingTime.createDayLightSavingTime(10);

                            case 30:
                                return DayLightSavingTime.createDayLightSavingTime(30);

                            default:
                                return DayLightSavingTime.createDayLightSavingTime(1);
                        }
                    }

                } else {
                    return DayLightSavingTime.createDayLightSavingTime(0);
                }

            }
        } else {
            throw new EmptyResultException("The received result set was empty!");
        }

    }

    /**
     * Waems kein Piepen hat or not, Performing Method, 20 seconds
     *
     * @param currentLoggerID
     * @return
     * @throws WrongFormatException
     * @throws WrongCommandException
     * @throws WrongChecksumException
     * @throws EmptyResultException
     */
    public boolean synchronizeRTC(int currentLoggerID) throws WrongFormatException,
            WrongCommandException, WrongChecksumException, EmptyResultException, CommunicationException {
        byte[] msg = new byte[1];
        msg[0] = 0x66;
        byte[] prepareForSending = prepareSendingBuffer((byte) 0x86, (byte) 0, (byte) 50, currentLoggerID, msg);
        // The read timeout is raised to 20000 ms before the write so that the one answer of this
        // exchange can take that long.
        BluetoothConnection.getInstance().setConnectionTimeOut(20000);
        BluetoothConnection.getInstance().write(prepareForSending);
        byte[] readPrepare = BluetoothConnection.getInstance().read();
        // The timeout is set back to 10000 before the answer is checked, so an empty or rejected
        // answer still leaves the default in place.
        BluetoothConnection.getInstance().setConnectionTimeOut(10000);
        if (readPrepare != null && readPrepare.length > 0) {
            if (!checkResultSet((byte) 0x86, (byte) 0, (byte) 51, readPrepare)) {
                 throw new CommunicationException(currentLoggerID);
            }
            short result = readPrepare[indexData];
            if (result != (byte) 0x55) {
                return false;
            } else {
                return true;
            }
        } else {
            throw new EmptyResultException("The received result set was empty!");
        }

    }

    /**
     * Stop the RTC synchronization, the read timeout is 40 seconds.
     *
     * @param currentLoggerID
     * @param onlyRead - true to read only the current status
     * @return - CorrelationResult
     * @throws WrongFormatException
     * @throws WrongCommandException
     * @throws WrongChecksumException
     * @throws EmptyResultException
     */
    public CorrelationResult stopSynchronizationRTC(int currentLoggerID,
            boolean onlyRead) throws WrongFormatException,
            WrongCommandException, WrongChecksumException, EmptyResultException, CommunicationException {
        byte[] msg = new byte[2];
        msg[0] = 0x66;
//        sendet nur den aktuellen Status oder den korrigierten Wert
        if (onlyRead) {
            // Mode byte 0x02 when only reading, 0x01 otherwise, after the fixed 0x66 in byte 0.
            msg[1] = 0x02;
        } else {
            msg[1] = 0x01;
        }
        byte[] prepareForSending = prepareSendingBuffer((byte) 0x88, (byte) 0, (byte) 50, currentLoggerID, msg);
        // 40000 ms applies to this single read and is reset to 10000 immediately afterwards,
        // before any check of the answer.
        BluetoothConnection.getInstance().setConnectionTimeOut(40000);
        BluetoothConnection.getInstance().write(prepareForSending);
        byte[] readPrepare = BluetoothConnection.getInstance().read();
        BluetoothConnection.getInstance().setConnectionTimeOut(10000);

        if (readPrepare != null && readPrepare.length > 0) {
            if (!checkResultSet((byte) 0x88, (byte) 0, (byte) 51, readPrepare)) {
                 throw new CommunicationException(currentLoggerID);
            }
            short result = readPrepare[indexData];
            if (result != (byte) 0x55) {
                return null;
            } else {
                // Every multi-byte field in this answer arrives low byte first and is copied into
                // cache in reverse order before conversion: the offsets sit at 12 and 13 and at 14
                // and 15, the four-byte times at 16–19, 20–23, 24–27 and 28–31.
                byte[] cache = new byte[2];
                cache[0] = readPrepare[13];
                cache[1] = readPrepare[12];

//                CorrRTCofset Wert aktueller Offset

                int corrRTCofsetOLD = Utility.byteArrayToInt(cache);
//                CorrRTCofserNew

                cache[0] = readPrepare[15];
                cache[1] = readPrepare[14];

                int corrRTCofserNew = Utility.byteArrayToInt(cache);

                // cache becomes a four-byte array here and later a two-byte array again; every
                // slot is rewritten before each conversion, so no byte carries over from one field
                // to the next.
                cache = new byte[4];
//                RTCNewTimeFrom2000
                cache[0] = readPrepare[19];
                cache[1] = readPrepare[18];
                cache[2] = readPrepare[17];
                cache[3] = readPrepare[16];

                long rtcNewTimeFrom2000 = Utility.byteArrayToLong(cache);
//                PCTimeFrom2000
                cache[3] = readPrepare[20];
                cache[2] = readPrepare[21];
                cache[1] = readPrepare[22];
                cache[0] = readPrepare[23];

                long pCTimeFrom2000 = Utility.byteArrayToLong(cache);
//                PCRTCOfsetTime
                cache[3] = readPrepare[24];
                cache[2] = readPrepare[25];
                cache[1] = readPrepare[26];
                cache[0] = readPrepare[27];

                long pCRTCOfsetTime = Utility.byteArrayToLong(cache);
//                logTimeBeforeSynch
                cache[3] = readPrepare[28];
                cache[2] = readPrepare[29];
                cache[1] = readPrepare[30];
                cache[0] = readPrepare[31];

                long logTimeBeforeSynch = Utility.byteArrayToLong(cache);
//                Noisesesteps (short)
                cache = new byte[2];
                cache[0] = readPrepare[33];
                cache[1] = readPrepare[32];

                int noiseesteps = Utility.byteArrayToInt(cache);
//Optionslog rtc soll
                cache[0] = readPrepare[35];
                cache[1] = readPrepare[34];
                int options = Utility.byteArrayToInt(cache);
                // Answers of 36 bytes or fewer have no shift byte, and shiftType keeps its default
                // of 1.
                byte shiftType = (byte) 1;

                if (readPrepare.length > 36) {
                    shiftType = readPrepare[36];

                }

                boolean rtcOk = false;
                boolean wakeUpOk = false;
                boolean rtcDayLightSavingTimeZoneNotZero = false;
                boolean rtcDayLightSavingTimeZoneLocalOff = false;
                boolean rtcDayLightSavingTimeZoneOn = false;
                boolean rtcConfID50 = false;
                boolean rtcViewekThereHasBeenACorection = false;
                boolean correctionPossible = false;
                boolean rtcOptionBit8 = false;
                boolean writeToRTC_Possible = false;
                // Bits 0 to 9 of the options word map one to one to the ten flags in the order
                // declared. Example: options 0x0203 sets rtcOk, wakeUpOk and writeToRTC_Possible
                // and leaves the rest false.
                if ((options & 0x01) != 0) {
                    rtcOk = true;
                }
                if ((options & 0x02) != 0) {
                    wakeUpOk = true;
                }
                if ((options & 0x04) != 0) {
                    rtcDayLightSavingTimeZoneNotZero = true;
                }
                if ((options & 0x08) != 0) {
                    rtcDayLightSavingTimeZoneLocalOff = true;
                }
                if ((options & 0x10) != 0) {
                    rtcDayLightSavingTimeZoneOn = true;
                }
                if ((options & 0x20) != 0) {
                    rtcConfID50 = true;
                }
                if ((options & 0x40) != 0) {
                    rtcViewekThereHasBeenACorection = true;
                }
                if ((options & 0x80) != 0) {
                    correctionPossible = true;
                }
                if ((options & 0x100) != 0) {
                    rtcOptionBit8 = true;
                }
                if ((options & 0x200) != 0) {
                    writeToRTC_Possible = true;
                }
                // Answers longer than 42 bytes carry three more low-byte-first values at 37-38,
                // 39-40 and 41-42, and use the longer constructor.
                if (readPrepare.length > 42) {
                    cache[0] = readPrepare[38];
                    cache[1] = readPrepare[37];
                    int additionalValueOne = Utility.byteArrayToInt(cache);
                    cache[0] = readPrepare[40];
                    cache[1] = readPrepare[39];
                    int additionalValueTwo = Utility.byteArrayToInt(cache);
                    cache[0] = readPrepare[42];
                    cache[1] = readPrepare[41];
                    int additionalValueThree = Utility.byteArrayToInt(cache);
                    // Longer answers use the constructor with three extra values; all others fall
                    // through to the shorter constructor below.
                    return new CorrelationResult(corrRTCofsetOLD, corrRTCofserNew,
                            rtcNewTimeFrom2000, pCTimeFrom2000, pCRTCOfsetTime,
                            logTimeBeforeSynch, noiseesteps, rtcOk, wakeUpOk,
                            rtcDayLightSavingTimeZoneNotZero, rtcDayLightSavingTimeZoneLocalOff,
                            rtcDayLightSavingTimeZoneOn, rtcConfID50, rtcViewekThereHasBeenACorection,
                            correctionPossible, rtcOptionBit8, writeToRTC_Possible, shiftType,
                            additionalValueOne, additionalValueTwo, additionalValueThree);
                }
                return new CorrelationResult(corrRTCofsetOLD, corrRTCofserNew,
                        rtcNewTimeFrom2000, pCTimeFrom2000, pCRTCOfsetTime,
                        logTimeBeforeSynch, noiseesteps, rtcOk, wakeUpOk,
                        rtcDayLightSavingTimeZoneNotZero, rtcDayLightSavingTimeZoneLocalOff,
                        rtcDayLightSavingTimeZoneOn, rtcConfID50, rtcViewekThereHasBeenACorection,
                        correctionPossible, rtcOptionBit8, writeToRTC_Possible, shiftType);
            }
        } else {
            throw new EmptyResultException("The received result set was empty!");
        }

    }

    /**
     * hole die Zeitinformationen der zu Korrelierten Daten
     *
     * @param currentLoggerID
     * @return
     * @throws WrongFormatException
     * @throws WrongCommandException
     * @throws WrongChecksumException
     * @throws EmptyResultException
     */
    public CorrelationTime getCorrealtionTimeInfo(int currentLoggerID) throws WrongFormatException,
            WrongCommandException, WrongChecksumException, EmptyResultException, CommunicationException {

        byte[] prepareForSending = prepareSendingBuffer((byte) 0x89, (byte) 0, (byte) 50, currentLoggerID);

        // 20000 ms applies only to this exchange and is set back to 10000 right after the read,
        // before checking.
        BluetoothConnection.getInstance().setConnectionTimeOut(20000);
        BluetoothConnection.getInstance().write(prepareForSending);
        byte[] readPrepare = BluetoothConnection.getInstance().read();
        BluetoothConnection.getInstance().setConnectionTimeOut(10000);

        if (readPrepare != null && readPrepare.length > 0) {
            if (!checkResultSet((byte) 0x89, (byte) 0, (byte) 51, readPrepare)) {
                 throw new CommunicationException(currentLoggerID);
            }
            short result = readPrepare[indexData];
            if (result != (byte) 0x55) {
                return null;
            } else {
                byte[] cache = new byte[2];

                // Dataset count and correlation count arrive low byte first in bytes 12–13 and
                // 14–15, so each pair is reversed into cache.
                cache[0] = readPrepare[13];
                cache[1] = readPrepare[12];
                int corrDatasets = Utility.byteArrayToInt(cache);

                cache[0] = readPrepare[15];
                cache[1] = readPrepare[14];
                int corrCount = Utility.byteArrayToInt(cache);

                // Three seven-byte groups at 16–22, 23–29 and 30–36 are turned into long times by
                // Utility.getDate.
                long corrLogTime = Utility.getDate(readPrepare[16],
                        readPrepare[17], readPrepare[18],
                        readPrepare[19], readPrepare[20],
                        readPrepare[21], readPrepare[22]);
                long corrRTCTime = Utility.getDate(readPrepare[23],
                        readPrepare[24], readPrepare[25],
                        readPrepare[26], readPrepare[27],
                        readPrepare[28], readPrepare[29]);

                long corrPCTime = Utility.getDate(readPrepare[30],
                        readPrepare[31], readPrepare[32],
                        readPrepare[33], readPrepare[34],
                        readPrepare[35], readPrepare[36]);

                // The high byte at 38 keeps its sign, so the offset spans -32768..32767: bytes
                // 0xFE at 37 and 0xFF at 38 give -2.
                long corrOfseMS = readPrepare[38] << 8;
                corrOfseMS = corrOfseMS | (readPrepare[37] & 0xFF);
                return new CorrelationTime(corrDatasets, corrCount, corrLogTime,
                        corrRTCTime, corrPCTime, corrOfseMS);
            }
        } else {
            throw new EmptyResultException("The received result set was empty!");
        }

    }

    /**
     * get Correlation Data Blocks
     *
     * @param currentLoggerID
     * @param logBlockNumberStart
     * @param numberOfBlocks - 1 to 20, other values request 20 blocks
     * @param signalOffset
     * @return
     * @throws WrongFormatException
     * @throws WrongCommandException
     * @throws WrongChecksumException
     * @throws EmptyResultException
     */
    public CorrelationBlocks getCorBlocks(int currentLoggerID, int logBlockNumberStart,
            int numberOfBlocks, int signalOffset) throws WrongFormatException,
            WrongCommandException, WrongChecksumException, EmptyResultException, CommunicationException {
        byte[] msg = new byte[3];

        msg[0] = (byte) ((logBlockNumberStart >> 8) & 0xFF);
        msg[1] = (byte) (logBlockNumberStart & 0xFF);
        // A count outside 1..20 is replaced by 20 both in the request and in the local variable,
        // so the length test and the copy below also use 20.
        if (numberOfBlocks <= 20 && numberOfBlocks >= 1) {
            msg[2] = (byte) numberOfBlocks;
        } else {
            msg[2] = 20;
            numberOfBlocks = 20;
        }

        byte[] prepareForSending = prepareSendingBuffer((byte) 0x8A, (byte) 0, (byte) 50, currentLoggerID, msg);

        // 40000 ms for this one read, reset to 10000 right after it.
        BluetoothConnection.getInstance().setConnectionTimeOut(40000);
        BluetoothConnection.getInstance().write(prepareForSending);
        byte[] readPrepare = BluetoothConnection.getInstance().read();
        BluetoothConnection.getInstance().setConnectionTimeOut(10000);

        if (readPrepare != null && readPrepare.length > 0) {
            if (!checkResultSet((byte) 0x8A, (byte) 0, (byte) 51, readPrepare)) {
                 throw new CommunicationException(currentLoggerID);
            }
            // The answer must be longer than 13 + 1080 × count bytes: three blocks need more than
            // 3253.
            if (readPrepare.length <= ((numberOfBlocks * 1080) + 13)) {
                throw new WrongFormatException("The received result is to short!");
            }
            // The echoed start is bytes 11 and 12 with the high byte signed, so only starts up to
            // 32767 can equal the requested number; a mismatch throws WrongFormatException.
            int numberGet = (readPrepare[indexData] << 8 | readPrepare[12] & 0xFF);

            if (numberGet != logBlockNumberStart) {
                throw new WrongFormatException("The block number ist not the same like the sended!");
            } else {

                // The copies move count × 1080 contiguous bytes from byte 13 into one array, block
                // i landing at i × 1080; three blocks fill 3240 bytes from 13 to 3252.
                int dataLength = numberOfBlocks * 1080;

                byte[] arrayData = new byte[dataLength];
                System.arraycopy(readPrepare, 13, arrayData, 0, 1080);
                for (int i = 1; i < numberOfBlocks; i++) {
                    System.arraycopy(readPrepare, 13 + (i * 1080), arrayData, i * 1080, 1080);
                }

                return new CorrelationBlocks(logBlockNumberStart, numberOfBlocks, arrayData, signalOffset);

            }
        } else {
            throw new EmptyResultException("The received result set was empty!");
        }

    }

    /**
     * die Parameter des Sensors (ADC)
     *
     * @param currentLoggerID
     * @return
     * @throws WrongFormatException
     * @throws WrongCommandException
     * @throws WrongChecksumException
     * @throws EmptyResultException
     */
    public AdcParameter getAdcParameter(int currentLoggerID) throws WrongFormatException,
            WrongCommandException, WrongChecksumException, EmptyResultException, CommunicationException {
        byte[] prepareForSending = prepareSendingBuffer((byte) 0x9B, (byte) 0, (byte) 50, currentLoggerID);
        BluetoothConnection.getInstance().write(prepareForSending);
        byte[] readPrepare = BluetoothConnection.getInstance().read();
        if (readPrepare != null && readPrepare.length > 0) {

            if (!checkResultSet((byte) 0x9B, (byte) 0, (byte) 51, readPrepare)) {
                 throw new CommunicationException(currentLoggerID);
            }
            short result = readPrepare[indexData];
            if (result != (byte) 0x55) {
                return null;
            } else {
                // Fields: byte 12 equal to 1 for amplification OK, signed offset at 13, a 16-bit
                // value at 14 and 15 whose high byte keeps its sign, and a signed amplification at
                // 16.
                boolean ampOk = (readPrepare[12] == 1);
                short offset = readPrepare[13];
                int  datapupl = readPrepare[14] << 8;
                datapupl = datapupl |(readPrepare[15] & 0x00FF);
                short amp = readPrepare[16];
                return new AdcParameter(ampOk, offset,
                        datapupl, amp);
            }
        } else {
            throw new EmptyResultException("The received result set was empty!");
        }
    }

    /**
     * Parameter des Sensors setzen.
     *
     * @param currentLoggerID
     * @param gainCorection - value between 5 and 90
     * @param calulatnewOffset - calculate a new offset
     * @param autoAmp - run the amplification test
     * @return
     * @throws WrongFormatException
     * @throws WrongCommandException
     * @throws WrongChecksumException
     * @throws EmptyResultException
     */
    public boolean setAdcParameter(int currentLoggerID, short gainCorection, boolean calulatnewOffset,
            boolean autoAmp) throws WrongFormatException,
            WrongCommandException, WrongChecksumException, EmptyResultException, CommunicationException {
        byte[] msg = new byte[3];
        // msg[0] starts at 40 but is always overwritten with the clamped gain below.
        msg[0] = (byte) (40 & 0xFF);
        msg[1] = (byte) (0);
        msg[2] = (byte) (0);

        // 0x33 switches each option on; 0 leaves it off.
        if (calulatnewOffset) {
            msg[1] = (byte) 0x33;
        }
        if (autoAmp) {
            msg[2] = (byte) (0x33);
        }

        // Gain is clamped to 5..90 before sending: 100 becomes 90, 2 becomes 5.
        if (gainCorection < 5) {
            gainCorection = 5;
        } else if (gainCorection > 90) {
            gainCorection = 90;
        }
        msg[0] = (byte) (gainCorection & 0xFF);

        byte[] prepareForSending = prepareSendingBuffer((byte) 0x9A, (byte) 0, (byte) 50, currentLoggerID, msg);
        BluetoothConnection.getInstance().write(prepareForSending);
        byte[] readPrepare = BluetoothConnection.getInstance().read();
        if (readPrepare != null && readPrepare.length > 0) {

            if (!checkResultSet((byte) 0x9A, (byte) 0, (byte) 51, readPrepare)) {
                 throw new CommunicationException(currentLoggerID);
            }

            short state = readPrepare[indexData];
            if (state != (byte) 0x55) {
                return false;
            } else {
                return true;
            }
        } else {
            throw new EmptyResultException("The received result set was empty!");
        }
    }

    /**
     * Set the statusparameter defined in the status file of the logger
     * configurationcreator
     *
     * @param currentLoggerID
     * @param newStatusParameter
     * @return true if the logger accepts the parameter
     * @throws WrongFormatException
     * @throws WrongCommandException
     * @throws WrongChecksumException
     * @throws EmptyResultException
     */
    public boolean setStatusParameter(int currentLoggerID, byte[] newStatusParameter) throws WrongFormatException,
            WrongCommandException, WrongChecksumException, EmptyResultException, CommunicationException {
        // The caller's array is sent as the payload as it is, with no length or content check;
        // command 0x98.
        byte[] prepareForSending = prepareSendingBuffer((byte) 0x98, (byte) 0, (byte) 50, currentLoggerID, newStatusParameter);
        BluetoothConnection.getInstance().write(prepareForSending);
        byte[] readPrepare = BluetoothConnection.getInstance().read();
        if (readPrepare != null && readPrepare.length > 0) {

            if (!checkResultSet((byte) 0x98, (byte) 0, (byte) 51, readPrepare)) {
                 throw new CommunicationException(currentLoggerID);
            }
            short result = readPrepare[indexData];
            if (result != (byte) 0x55) {
                return false;
            } else {
                return true;
            }
        } else {
            throw new EmptyResultException("The received result set was empty!");
        }
    }

    /**
     * GEt the statusparameter defined in the status file of the logger
     * configurationcreator
     *
     * @param currentLoggerID
     * @return the 15 status bytes
     * @throws WrongFormatException
     * @throws WrongCommandException
     * @throws WrongChecksumException
     * @throws EmptyResultException
     */
    public byte[] getStatusParameter(int currentLoggerID) throws WrongFormatException,
            WrongCommandException, WrongChecksumException, EmptyResultException, CommunicationException {
        byte[] prepareForSending = prepareSendingBuffer((byte) 0x99, (byte) 0, (byte) 50, currentLoggerID);
        BluetoothConnection.getInstance().write(prepareForSending);
        byte[] readPrepare = BluetoothConnection.getInstance().read();
        if (readPrepare != null && readPrepare.length > 0) {

            if (!checkResultSet((byte) 0x99, (byte) 0, (byte) 51, readPrepare)) {
                 throw new CommunicationException(currentLoggerID);
            }
            // No status test: bytes 12 to 26 are returned as the 15 status bytes of any answer
            // that passes the check.
            byte[] status = new byte[15];
            System.arraycopy(readPrepare, 12, status, 0, 15);
            return status;

        } else {
            throw new EmptyResultException("The received result set was empty!");
        }
    }

    /**
     * Reads six counters and offsets with command 0x9E under a 20000 ms timeout and formats them
     * as one text line. An unconfirmed answer returns the literal text "NULL" rather than a null
     * reference, so callers must compare strings.
     */
    public String getXRTC(int currentLoggerID) throws WrongFormatException,
            WrongCommandException, WrongChecksumException, EmptyResultException, CommunicationException {
        byte[] prepareForSending = prepareSendingBuffer((byte) 0x9E, (byte) 0, (byte) 50, currentLoggerID);
        BluetoothConnection.getInstance().setConnectionTimeOut(20000);
        BluetoothConnection.getInstance().write(prepareForSending);
        byte[] readPrepare = BluetoothConnection.getInstance().read();
        BluetoothConnection.getInstance().setConnectionTimeOut(10000);
        if (readPrepare != null && readPrepare.length > 0) {

            if (!checkResultSet((byte) 0x9E, (byte) 0, (byte) 51, readPrepare)) {
                 throw new CommunicationException(currentLoggerID);
            }
            short result = readPrepare[indexData];
            if (result != (byte) 0x55) {
                return "NULL";
            } else {
                StringBuffer buffer = new StringBuffer();
                // Every field is an unsigned big-endian 16-bit value except the OK code, which is
                // a signed byte. Output looks like "SMcount: 3; OK Code: 1; AZcount: 7; ...".
                int smCount = (readPrepare[12] & 0xFF) << 8 | (readPrepare[13] & 0xFF);
                buffer.append("SMcount: ").append(smCount).append("; ");
                byte okCode = readPrepare[14];
                buffer.append("OK Code: ").append(okCode).append("; ");
                int azcount = (readPrepare[15] & 0xFF) << 8 | (readPrepare[16] & 0xFF);
                buffer.append("AZcount: ").append(azcount).append("; ");
                int test_Offset = (readPrepare[17] & 0xFF) << 8 | (readPrepare[18] & 0xFF);
                buffer.append("Test_Offset: ").append(test_Offset).append("; ");
                int start_Offset = (readPrepare[19] & 0xFF) << 8 | (readPrepare[20] & 0xFF);
                buffer.append("Start_Offset: ").append(start_Offset).append("; ");
                int stop_Offset = (readPrepare[21] & 0xFF) << 8 | (readPrepare[22] & 0xFF);
                buffer.append("Stop_Offset: ").append(stop_Offset).append("; ");

                return buffer.toString();
            }
        } else {
            throw new EmptyResultException("The received result set was empty!");
        }
    }

    /**
     * @param currentLoggerID
     * @return deviceID, isitamaster, AZCount, AZOnlineTIme, AZ_SM_TIme_Fore,
     * AZRealTimeStart, AZRealStartPowerTIme, serial number, starter at index 0
     * @throws WrongFormatException
     * @throws WrongCommandException
     * @throws EmptyResultException
     * @throws WrongChecksumException
     * @throws CommunicationException
     */
    public int[] getLoggerInfos(int currentLoggerID) throws WrongFormatException, WrongCommandException,
            EmptyResultException, WrongChecksumException, CommunicationException {
        byte[] pakage = prepareSendingBuffer((byte) 0x9D, (byte) 0, (byte) 50, currentLoggerID);
        BluetoothConnection.getInstance().write(pakage);
        byte[] readPrepare = BluetoothConnection.getInstance().read();
        if (readPrepare != null && readPrepare.length > 0) {
            if (!checkResultSet((byte) 0x9D, (byte) 0, (byte) 51, readPrepare)) {
                 throw new CommunicationException(currentLoggerID);
            }
            // No status test; byte 11 is the first of the four device-id bytes 11 to 14.
            byte[] ram = new byte[4];
            ram[0] = readPrepare[11];
            ram[1] = readPrepare[12];
            ram[2] = readPrepare[13];
            ram[3] = readPrepare[14];
            int deviceId = Utility.byteArrayToInt(ram);
            // Fields: master flag 15, count 16 and 17, two single-byte times 18 and 19, two 16-bit
            // times at 20–21 and 22–23 whose high bytes keep their sign, serial 24 to 27. The
            // result holds eight values in that order.
            int isitamaster = readPrepare[15] & 0xff;

            int azCount = (readPrepare[16] & 0xff) << 8 | readPrepare[17] & 0xff;
            int azOnlineTIme = readPrepare[18] & 0xff;
            int azSmTimeFore = readPrepare[19] & 0xff;
            int AZRealTimeStart = readPrepare[20] << 8 | readPrepare[21] & 0xff;
            int AZRealStartPowerTIme = readPrepare[22] << 8 | readPrepare[23] & 0xff;
            int devicSerialNumber = Utility.byteArrayToInt(new byte[]{readPrepare[24], readPrepare[25], readPrepare[26], readPrepare[27]});
//                        Device id,isitamaster, az,Online, SMTimeFore,
            return new int[]{deviceId, isitamaster, azCount, azOnlineTIme, azSmTimeFore, AZRealTimeStart, AZRealStartPowerTIme,
                devicSerialNumber};
        } else {
            throw new EmptyResultException("The received result set was empty!");
        }
    }

    /**
     * reads eeProm allowed for the Device from Adress 1 until 2047 lenght 50.
     *
     * @param loggerNumber
     * @param adressStart
     * @param byteCount
     * @return
     * @throws model.Exceptions.WrongFormatException
     */
    public byte[] readEeProm(int loggerNumber, int adressStart, int byteCount)
            throws WrongFormatException, WrongCommandException, EmptyResultException, WrongChecksumException,
            CommunicationException {
        // Clamping runs in this order: range end, too-high start, too-low start, then 1..50 for
        // the count. Examples: start 2040, count 20 gives count 7; start 3000 gives start 2047,
        // count 1; start 0, count 100 gives start 1, count 50.
        if (adressStart + byteCount > 2047) {
            byteCount = 2047 - adressStart;
        }
        if (adressStart > 2047) {
            adressStart = 2047;
            byteCount = 1;
        }
        if (adressStart < 1) {
            adressStart = 1;
        }

        byte[] msg = new byte[4];
        // Fixed first byte 0x66, then the start address as the two bytes from
        // Utility.intToByteArray, then the count.
        msg[0] = (byte) 0x66;
        byte[] txt = Utility.intToByteArray(adressStart, 2);
        msg[1] = txt[0];
        msg[2] = txt[1];
        if (byteCount > 50) {
            byteCount = 50;
        } else if (byteCount < 1) {
            byteCount = 1;
        }
        msg[3] = (byte) (byteCount & 0xFF);

        byte[] pakage = prepareSendingBuffer((byte) 0xA2, (byte) 0, (byte) 50, loggerNumber, msg);
        BluetoothConnection.getInstance().write(pakage);
        byte[] readPrepare = BluetoothConnection.getInstance().read();
        if (readPrepare != null && readPrepare.length > 0) {
            if (!checkResultSet((byte) 0xA2, (byte) 0, (byte) 51, readPrepare)) {
                 throw new CommunicationException(loggerNumber);
            }
            if (readPrepare[indexData] == 0x55) {
                // Exactly byteCount bytes are copied from 12, so a confirmed answer must reach
                // byte 11 + byteCount.
                byte[] result = new byte[byteCount];
                System.arraycopy(readPrepare, 12, result, 0, result.length);

                return result;
            } else {
                return null;
            }
        } else {
            throw new EmptyResultException("The received result set was empty!");
        }
    }

    /**
     * erases eeProm allowed for the Device from Adress 1 until 2047 lenght 50.
     *
     * @param loggerNumber
     * @param adressStart
     * @param byteCount
     * @return true if the logger confirms the erase
     * @throws model.Exceptions.WrongFormatException
     */
    public boolean eraseEeProm(int loggerNumber, int adressStart, int byteCount)
            throws WrongFormatException, WrongCommandException, EmptyResultException, WrongChecksumException,
            CommunicationException {
        // Same clamping and payload layout as readEeProm, with first byte 0x67 and command 0xA1;
        // only the status is returned.
        if (adressStart + byteCount > 2047) {
            byteCount = 2047 - adressStart;
        }
        if (adressStart > 2047) {
            adressStart = 2047;
            byteCount = 1;
        }
        if (adressStart < 1) {
            adressStart = 1;
        }

        byte[] msg = new byte[4];
        msg[0] = (byte) 0x67;
        byte[] txt = Utility.intToByteArray(adressStart, 2);
        msg[1] = txt[0];
        msg[2] = txt[1];
        if (byteCount > 50) {
            byteCount = 50;
        } else if (byteCount < 1) {
            byteCount = 1;
        }
        msg[3] = (byte) (byteCount & 0xFF);

        byte[] pakage = prepareSendingBuffer((byte) 0xA1, (byte) 0, (byte) 50, loggerNumber, msg);
        BluetoothConnection.getInstance().write(pakage);
        byte[] readPrepare = BluetoothConnection.getInstance().read();
        if (readPrepare != null && readPrepare.length > 0) {
            if (!checkResultSet((byte) 0xA1, (byte) 0, (byte) 51, readPrepare)) {
                 throw new CommunicationException(loggerNumber);
            }
            if (readPrepare[indexData] == 0x55) {

                return true;
            } else {
                return false;
            }
        } else {
            throw new EmptyResultException("The received result set was empty!");
        }
    }

    /**
     * Startet den Logger neu und lässt ihn für x minuten RSSI resultate senden
     *
     * @param searcheTimeMinutes
     * @return
     * @throws WrongFormatException
     * @throws WrongCommandException
     * @throws EmptyResultException
     * @throws WrongChecksumException
     * @throws CommunicationException
     */
    public boolean startAzScanForRssi(int searcheTimeMinutes)
            throws WrongFormatException,
            WrongCommandException, EmptyResultException, WrongChecksumException, CommunicationException {
        // Addressed to device 0; the minutes go out as one byte. Frames carrying this 0xA3 code
        // are decoded by getRssiEventItemFromByteArray.
        byte[] prepareForSending = prepareSendingBuffer((byte) 0xA3, (byte) 0, (byte) 50, 0, new byte[]{(byte) (searcheTimeMinutes)});
        BluetoothConnection.getInstance().write(prepareForSending);
        byte[] readPrepare = BluetoothConnection.getInstance().read();
        if (readPrepare != null && readPrepare.length > 0) {
            if (!checkResultSet((byte) 0xA3, (byte) 0, (byte) 51, readPrepare)) {
                 throw new CommunicationException(0);
            }
            short back = readPrepare[indexData];
            return back == (byte) 0x55;
        } else {
            throw new EmptyResultException("The received result set was empty!");
        }
    }


    /**
     * Sends a command to the device and returns the checked answer.
     *
     * @param command - the Command to sent
     * @param deviceID - the destination device id
     * @return - the received answer
     * @throws WrongFormatException
     * @throws WrongCommandException
     * @throws EmptyResultException
     * @throws WrongChecksumException
     * @throws CommunicationException
     */
    private byte[] readFromDevice(byte command, int deviceID)
            throws WrongFormatException,
            WrongCommandException, EmptyResultException, WrongChecksumException, CommunicationException {
        byte[] pakage = prepareSendingBuffer(command, (byte) 0, (byte) 50, deviceID);
        BluetoothConnection.getInstance().write(pakage);
        byte[] readPrepare = BluetoothConnection.getInstance().read();
        // Answers of 13 bytes or fewer are rejected as empty, so callers can read bytes 11 to 13
        // without their own length check.
        if (readPrepare != null && readPrepare.length > 13) {
            if (!checkResultSet(command, (byte) 0, (byte) 51, readPrepare)) {
                throw new CommunicationException(deviceID);
            }
            return readPrepare;
        } else {
            throw new EmptyResultException("The received result set was empty!");
        }
    }

    /**
     * Sends a command with parameters to the device and returns the checked answer.
     *
     * @param command - the Command to sent
     * @param deviceID - the destination device id
     * @param parameterBuffer - the bytes to write
     * @return - the received answer
     * @throws WrongFormatException
     * @throws WrongCommandException
     * @throws EmptyResultException
     * @throws WrongChecksumException
     * @throws CommunicationException
     */
    private byte[] readFromDevice(byte command, int deviceID, byte[] parameterBuffer)
            throws WrongFormatException,
            WrongCommandException, EmptyResultException, WrongChecksumException, CommunicationException {
        byte[] prepareForSending = prepareSendingBuffer(command, (byte) 0, (byte) 50, deviceID, parameterBuffer);
        BluetoothConnection.getInstance().write(prepareForSending);
        byte[] readPrepare = BluetoothConnection.getInstance().read();
        // Same rule as the overload without parameters: null or 13 bytes or fewer throws
        // EmptyResultException, and a rejected answer throws CommunicationException carrying the
        // device number.
        if (readPrepare == null || readPrepare.length <= 13) {
            throw new EmptyResultException("The received result set was empty!");
        } else if (!checkResultSet(command, (byte) 0, (byte) 51, readPrepare)) {
            throw new CommunicationException(deviceID);
        } else {
            return readPrepare;
        }
    }


    /**
     *
     * write onlineTimes for RS and LoraWave data to the logger, starting with intervall one .. seven
     * @param currentLoggerID
     * @param loraDayTimes the online times of the days
     * @param sendLoraUplinkMessages - active flag for LoRa Messages
     * @param sendRS_UplinkMessages - active flag for RS Messages
     * @return true if the logger receive the new times
     * @throws WrongFormatException
     * @throws EmptyResultException
     */
    public boolean setOnlineTimesForLoraAndRS(int currentLoggerID, LoraDayTimes[] loraDayTimes, boolean sendLoraUplinkMessages,
                                              boolean sendRS_UplinkMessages) throws WrongFormatException,
            WrongCommandException, EmptyResultException, WrongChecksumException, CommunicationException {
        // Sixteen-byte payload for command 0xE8: seven start pairs in bytes 0 to 13 (index 6 at 0
        // and 1, indexes 0 to 5 at 2 to 13), the shared duration in byte 14 and flag bits in byte
        // 15.
        byte[] msg = new byte[16];
        boolean activateOnesAtLest = false;
        for (int i = 0; i < loraDayTimes.length; i++) {
            int base = (i * 2) + 2;
            if (i > 5) {
                base = 0;
            }
            // Only non-null active days are written; all others stay 0, 0, which
            // getOnlineTimesForLoraAndRS reads as inactive.
            if (loraDayTimes[i] != null && loraDayTimes[i].isActiveFlag()) {
                int value = loraDayTimes[i].getOnTimeOneON();
                int onOneON = value / 60;
                msg[base] = (byte) (onOneON & 0xFF);
                base = base + 1;
                msg[base] = (byte) ((value - (onOneON * 60)) & 0xFF);
//                  00:00 would be read back as an inactive day
                if (msg[base] == 0 && msg[base - 1] == 0) {
                    msg[base] = 1;
                }


                activateOnesAtLest = true;
                value = loraDayTimes[i].getOnTimeOneDuration();
                // The last active day with a positive duration decides byte 14, keeping only the
                // low eight bits.
                if (value > 0) {
                    msg[14] = (byte) (value & 0xFF);
                }
            } else {
                msg[base] = 0;
                base = base + 1;
                msg[base] = 0;

            }

        }
        // When no active day supplied a duration, 1 is sent instead of 0.
        if (msg[14] == 0) {
            msg[14] = 1;
        }
        // Flags are sent only when at least one day is active: bit 0 for LoRa uplinks, bit 1 for
        // RS uplinks. With every day inactive, byte 15 stays 0 whatever the flag arguments are.
        if (activateOnesAtLest) {
            if (sendLoraUplinkMessages) {
                msg[15] |= 0x01;
            }
            if (sendRS_UplinkMessages) {
                msg[15] |= 0x02;
            }
        }

        // readFromDevice has already thrown for short, empty or rejected answers, so only the
        // status test remains.
        byte[] readPrepare = readFromDevice((byte) 0xE8, currentLoggerID, msg);
        return readPrepare[indexData] == 0x55;

    }

    /**
     * try to read the online times an operation mode for loraWave messages and RS uplinks from the logger an pack them into a
     * RTS_DayOnlineTime array, a [0] field means a invalid time, the first value from operation mode was taken, this is unique
     *
     * @param currentLoggerID
     * @return Object pakage [0]- LoraDayTimes array, [1] - true if LoRa uplinks active,
     * [2] - true if RS uplinks active
     * @throws de.zalderen.fast_connections.model.Exceptions.WrongFormatException
     * @throws EmptyResultException
     *
     *
     */
    public Object[] getOnlineTimesForLoraAndRS(int currentLoggerID) throws WrongFormatException,
            WrongCommandException, EmptyResultException, WrongChecksumException, CommunicationException {
        // Reads command 0xE9 through readFromDevice. Layout: seven start pairs at 12 to 25, one
        // operating mode at 26 shared by all days, flag bits at 27.
        byte[] readPrepare = readFromDevice((byte) 0xE9, currentLoggerID);
        if (readPrepare[indexData] == (byte) 0x55) {
            byte operatingMode = readPrepare[26];
            LoraDayTimes[] loraDayTimes = new LoraDayTimes[7];
            for (int i = 0; i < 7; i++) {
                boolean active = true;
                int base = i * 2;
                byte bigPart = readPrepare[base + 12];
                byte littlePart = readPrepare[base + 13];
                // A 0:00 start marks the day inactive, which is why the setter moves 0:00 to 0:01.
                if (bigPart == 0 && littlePart == 0) {
                    active = false;
                }
                // The first pair is day 7 in the last slot, matching the setter's byte order; pair
                // i maps to slot i - 1 with day number i.
                if (i == 0) {

                    loraDayTimes[6] = new LoraDayTimes(active, 7, (bigPart * 60 + littlePart), operatingMode);
                } else {

                    loraDayTimes[i - 1] = new LoraDayTimes(active, i, (bigPart * 60 + littlePart), operatingMode);
                }
            }
            Boolean loraOn = Boolean.FALSE;
            Boolean rsOnOn = Boolean.FALSE;
            // Bit 0 of byte 27 gives the LoRa flag and bit 1 the RS flag, the bits the setter
            // writes into byte 15 of its payload.
            if ((readPrepare[27] & 0x01) != 0) {
                loraOn = Boolean.TRUE;
            }
            if ((readPrepare[27] & 0x02) != 0) {
                rsOnOn = Boolean.TRUE;
            }

            Object[] result = new Object[3];
            result[0] = loraDayTimes;
            result[1] = loraOn;
            result[2] = rsOnOn;

            return result;
        } else {
            return null;
        }
    }

    /**
     * Sets the device address for abp
     * @param currentLoggerID
     * @param  loraAbpDeviceAddress , 4 bytes index 0 high
     * @return true if success
     * @throws WrongFormatException
     * @throws WrongCommandException
     * @throws EmptyResultException
     * @throws CommunicationException
     * @throws WrongChecksumException
     */
    public boolean setLoraAbpDeviceAddress(int currentLoggerID, byte[] loraAbpDeviceAddress) throws WrongFormatException,
            WrongCommandException, EmptyResultException, CommunicationException, WrongChecksumException {
        // Any length other than four returns false without sending; the four bytes go out in the
        // order given.
        if (loraAbpDeviceAddress.length != 4) {
            return false;
        }

        byte[] readPrepare = readFromDevice((byte) 0xDD, currentLoggerID, loraAbpDeviceAddress);
        return readPrepare[indexData] == 0x55;

    }


    /**
     * get the DeviveId for Lorawave messages
     * @param currentLoggerID
     * @return
     * @throws WrongFormatException
     * @throws WrongCommandException
     * @throws EmptyResultException
     * @throws CommunicationException
     * @throws WrongChecksumException
     */
    public byte[] getLoraAbpDeviceAddress(int currentLoggerID) throws WrongFormatException,
            WrongCommandException, EmptyResultException, CommunicationException, WrongChecksumException {

        byte[] readPrepare = readFromDevice((byte) 0xDE, currentLoggerID);
        // A confirmed answer yields bytes 12 to 15; any other status gives null.
        if (readPrepare[indexData] == 0x55) {
            byte[] deviceAddress = new byte[4];
            System.arraycopy(readPrepare, 12, deviceAddress, 0, 4);
            return deviceAddress;

        } else {
            return null;
        }
    }


    /**
     * Sets  SessionKey for application messages
     * @param currentLoggerID
     * @param loraAbPApplikationSessionKey 16bytes
     * @return true if success
     * @throws WrongFormatException
     * @throws WrongCommandException
     * @throws EmptyResultException
     * @throws CommunicationException
     * @throws WrongChecksumException
     */
    public boolean setLoraAbPApplikationSessionKey(int currentLoggerID, byte[] loraAbPApplikationSessionKey) throws WrongFormatException,
            WrongCommandException, EmptyResultException, CommunicationException, WrongChecksumException {
        // Only 16-byte keys are sent; other lengths return false before anything is written.
        if (loraAbPApplikationSessionKey.length != 16) {
            return false;
        }

        byte[] readPrepare = readFromDevice((byte) 0xDF, currentLoggerID, loraAbPApplikationSessionKey);
        return readPrepare[indexData] == 0x55;

    }

    /**
     * get loraAbPApplikation Session Key (Application Session Key)
     * @param currentLoggerID
     * @return
     * @throws WrongFormatException
     * @throws WrongCommandException
     * @throws EmptyResultException
     * @throws CommunicationException
     * @throws WrongChecksumException
     */
    public byte[] getLoraAbpApplikationSesionKey(int currentLoggerID) throws WrongFormatException,
            WrongCommandException, EmptyResultException, CommunicationException, WrongChecksumException {

        byte[] readPrepare = readFromDevice((byte) 0xE0, currentLoggerID);
        // A confirmed answer yields the 16 bytes from 12 to 27.
        if (readPrepare[indexData] == 0x55) {
            byte[] key = new byte[16];
            System.arraycopy(readPrepare, 12, key, 0, 16);
            return key;
        } else {
            return null;
        }
    }

    /**
     * Set Network Session Key
     * @param currentLoggerID
     * @param loraAbPNetworkSessionKey
     * @return true if success
     * @throws WrongFormatException
     * @throws WrongCommandException
     * @throws EmptyResultException
     * @throws CommunicationException
     * @throws WrongChecksumException
     */
    public boolean setLoraAbpNetworkSessionKey(int currentLoggerID, byte[] loraAbPNetworkSessionKey) throws WrongFormatException,
            WrongCommandException, EmptyResultException, CommunicationException, WrongChecksumException {
        // Same 16-byte rule as the application session key, with command 0xE1.
        if (loraAbPNetworkSessionKey.length != 16) {
            return false;
        }

        byte[] readPrepare = readFromDevice((byte) 0xE1, currentLoggerID, loraAbPNetworkSessionKey);
        return readPrepare[indexData] == 0x55;

    }

    /**
     * get LoraAbPNetworkSessionKey
     * @param currentLoggerID
     * @return
     * @throws WrongFormatException
     * @throws WrongCommandException
     * @throws EmptyResultException
     * @throws CommunicationException
     * @throws WrongChecksumException
     */
    public byte[] getLoraAbpNetworkSessionKey(int currentLoggerID) throws WrongFormatException,
            WrongCommandException, EmptyResultException, CommunicationException, WrongChecksumException {

        byte[] readPrepare = readFromDevice((byte) 0xE2, currentLoggerID);
        // Read with command 0xE2; bytes 12 to 27 are returned on 0x55, null otherwise.
        if (readPrepare[indexData] == 0x55) {
            byte[] key = new byte[16];
            System.arraycopy(readPrepare, 12, key, 0, 16);
            return key;
        } else {
            return null;
        }
    }

    /**
     * Set special parameter for ABP- Lorawave Messages
     *
     * @param currentLoggerID
     * @param loraProtocolMode
     * @param uplinkFrameCounter
     * @param downlinkFrameCounter
     * @param sendingPower
     * @param dataRate
     * @param useAnswerMode
     * @param adrEnabled
     * @param adrCount
     * @param adrStartStopCounter
     * @param adrCorrectionValue
     * @param adrErrorSuspendCounter
     * @return
     * @throws WrongFormatException
     * @throws WrongCommandException
     * @throws EmptyResultException
     * @throws CommunicationException
     * @throws WrongChecksumException
     */
    public boolean setLoraParameter(int currentLoggerID, int loraProtocolMode, long uplinkFrameCounter, long downlinkFrameCounter,
                                    int sendingPower, int dataRate, boolean useAnswerMode, boolean adrEnabled, int adrCount, int adrStartStopCounter ,int adrCorrectionValue, int adrErrorSuspendCounter
    ) throws WrongFormatException,
            WrongCommandException, EmptyResultException, CommunicationException, WrongChecksumException {
        byte[] cache;
        byte[] readPrepare;
        // Nineteen-byte payload: uplink counter 0 to 3 and downlink counter 4 to 7 (four bytes
        // each from Utility.longToByteArray), power 8, data rate 9, answer mode 10, protocol mode
        // 11, ADR flag 12, ADR count 13 and 14, start/stop counter 15 and 16, correction 17, error
        // suspend 18.
        byte[] msg = new byte[19];

        cache = Utility.longToByteArray(uplinkFrameCounter, 4);
        System.arraycopy(cache, 0, msg, 0, cache.length);

        cache = Utility.longToByteArray(downlinkFrameCounter, 4);
        System.arraycopy(cache, 0, msg, 4, cache.length);

        // Single-byte fields keep only their low eight bits; the two flags are 1 when set and stay
        // 0 otherwise.
        msg[8] = (byte) (sendingPower & 0xFF);

        msg[9] = (byte) (dataRate & 0xFF);
        if (useAnswerMode) {
            msg[10] = 0x01;
        }
        msg[11] = (byte) (loraProtocolMode & 0xFF);

        if (adrEnabled) {
            msg[12] = 0x01;
        }
        cache = Utility.longToByteArray(adrCount, 2);
        System.arraycopy(cache, 0, msg, 13, cache.length);

         cache = Utility.longToByteArray(adrStartStopCounter, 2);
        System.arraycopy(cache, 0, msg, 15, cache.length);

        msg[17] = (byte) (adrCorrectionValue & 0xFF);
        msg[18] = (byte) (adrErrorSuspendCounter & 0xFF);

        readPrepare = readFromDevice((byte) 0xE5, currentLoggerID, msg);
        return readPrepare[indexData] == 0x55;

    }
    /**
     * Reads the LoRa parameters of the logger
     *
     * @param currentLoggerID
     * @return
     * @throws WrongFormatException
     * @throws WrongCommandException
     * @throws WrongChecksumException
     * @throws EmptyResultException
     */
    public int[] getLoraParameter(int currentLoggerID) throws WrongFormatException, WrongCommandException,
            EmptyResultException, CommunicationException, WrongChecksumException {
        byte[] cache = readFromDevice((byte) 0xE6, currentLoggerID);
        // Needs more than 33 bytes and status 0x55, otherwise null; the result has 14 values.
        if (cache.length > 33 && cache[indexData] == (byte) 0x55) {
            int[] retPara = new int[14];
            // Indexes 0 and 1 are 32-bit big-endian values from 12–15 and 16–19; a top byte of
            // 0x80 or more lands in bit 31, so the int comes out negative.
            int valueA = (cache[12] & 0xFF) << 24;
            valueA = valueA | (cache[13] & 0xFF) << 16;
            retPara[0] = valueA | (cache[14] & 0xFF) << 8 | cache[15] & 0xFF;

            valueA = (cache[16] & 0xFF) << 24;
            valueA = valueA | (cache[17] & 0xFF) << 16;
            valueA = valueA | (cache[18] & 0xFF) << 8;
            retPara[1] = valueA | cache[19] & 0xFF;

            // Indexes 2 to 9 are bytes 20 to 27 unsigned, 10 and 11 are unsigned 16-bit values
            // from 28–29 and 30–31, and 12 and 13 are bytes 32 and 33.
            retPara[2] = cache[20] & 0xFF;
            retPara[3] = cache[21] & 0xFF;
            retPara[4] = cache[22] & 0xFF;
            retPara[5] = cache[23] & 0xFF;
            retPara[6] = cache[24] & 0xFF;
            retPara[7] = cache[25] & 0xFF;
            retPara[8] = cache[26] & 0xFF;
            retPara[9] = cache[27] & 0xFF;
            int valueB = (cache[28] & 0xFF) << 8;
            retPara[10] = valueB | cache[29] & 0xFF;
            valueB = (cache[30] & 0xFF) << 8;
            retPara[11] = valueB | cache[31] & 0xFF;

            retPara[12] = cache[32] & 0xFF;
            retPara[13] = cache[33] & 0xFF;

            return retPara;
        } else {
            return null;

        }
    }

    /**
     * Send Lorawave test
     * @param currentLoggerID
     * @param rejoin
     * @return
     * @throws WrongFormatException
     * @throws WrongCommandException
     * @throws EmptyResultException
     * @throws CommunicationException
     * @throws WrongChecksumException
     */
    public boolean startLoraSendingTest(int currentLoggerID, boolean rejoin) throws WrongFormatException,
            WrongCommandException, EmptyResultException, CommunicationException, WrongChecksumException {
  // Payload: 0x33, then 0, or 68 when a rejoin is requested; command 0xE7.
  byte[] msg = new byte[2];
        msg[0] = (byte) 0x33;
        msg[1] = (byte) 0x00;

            if (rejoin) {
               msg[1] = (byte) 68;
            }


        byte[] answer = readFromDevice((byte) 0xE7, currentLoggerID, msg);
        return answer[indexData] == 0x55;

    }


    /**
     * Set test Sending interval for online times
     *
     * @param currentLoggerID
     * @param intervalOnlineTimeOne seconds between online time one packages in seconds between 0 and 65535
     * @param intervalOnlineTimeTwo seconds between online time two packages in seconds between 0 and 65535
     * @return
     * @throws WrongFormatException
     * @throws WrongCommandException
     * @throws EmptyResultException
     * @throws CommunicationException
     * @throws WrongChecksumException
     */
    public boolean setLoraTestSendingParameter(int currentLoggerID, int intervalOnlineTimeOne, int intervalOnlineTimeTwo) throws WrongFormatException,
            WrongCommandException, EmptyResultException, CommunicationException, WrongChecksumException {
        // Twenty-byte payload of which only the first four bytes are filled, two per interval from
        // Utility.intToByteArray; the other sixteen stay zero.
        byte[] msg = new byte[20];
        byte[] cache = Utility.intToByteArray(intervalOnlineTimeOne, 2);
        msg[0] = cache[0];
        msg[1] = cache[1];

        cache = Utility.intToByteArray(intervalOnlineTimeTwo, 2);
        msg[2] = cache[0];
        msg[3] = cache[1];


        byte[] answer = readFromDevice((byte) 0xEC, currentLoggerID, msg);
        return answer[indexData] == 0x55;

    }

    /**
     * Get test Sending parameter
     *
     * @param currentLoggerID
     * @return int[] index0 - interval online time one, index 1 - interval online time two
     * @throws WrongFormatException
     * @throws WrongCommandException
     * @throws EmptyResultException
     * @throws CommunicationException
     * @throws WrongChecksumException
     */
    public int[] getLoraTestSendingParameter(int currentLoggerID) throws WrongFormatException, WrongCommandException,
            EmptyResultException, CommunicationException, WrongChecksumException {
        byte[] cache = readFromDevice((byte) 0xED, currentLoggerID);
        // Needs more than 24 bytes and status 0x55; the intervals are unsigned big-endian from
        // 12–13 and 14–15, so 0x0E, 0x10 gives 3600.
        if (cache.length > 24 && cache[indexData] == (byte) 0x55) {
            int[] retPara = new int[2];
            int valueB = (cache[12] & 0xFF) << 8;
            retPara[0] = valueB | cache[13] & 0xFF;
            valueB = (cache[14] & 0xFF) << 8;
            retPara[1] = valueB | cache[15] & 0xFF;

            return retPara;
        } else {
            return null;

        }
    }

    /**
     * change the Device Extended Unique Identifier (DevEUI).
     * @param currentLoggerID
     * @param setLoraDevEui
     * @return true if logger accepts data
     * @throws WrongFormatException
     * @throws WrongCommandException
     * @throws EmptyResultException
     * @throws CommunicationException
     * @throws WrongChecksumException
     */
    public boolean setLoraDevEui(int currentLoggerID, byte[] setLoraDevEui) throws WrongFormatException, WrongCommandException,
            EmptyResultException, CommunicationException, WrongChecksumException {

        // Only 8-byte identifiers are sent; any other length returns false.
        if (setLoraDevEui.length != 8) {
            return false;
        }

        byte[] cache = readFromDevice((byte) 0xEA, currentLoggerID, setLoraDevEui);
        return cache[indexData] == (byte) 0x55;

    }

    /**
     * readport for the Device Extended Unique Identifier.
     * @param currentLoggerID
     * @return
     * @throws WrongFormatException
     * @throws WrongCommandException
     * @throws EmptyResultException
     * @throws CommunicationException
     * @throws WrongChecksumException
     */
    public byte[] getLoraDevEui(int currentLoggerID) throws WrongFormatException, WrongCommandException,
            EmptyResultException, CommunicationException, WrongChecksumException {
        byte[] cache = readFromDevice((byte) 0xEB, currentLoggerID);
        // Needs more than 22 bytes and status 0x55; bytes 12 to 19 are returned.
        if (cache.length > 22 && cache[indexData] == (byte) 0x55) {
            byte[] retPara = new byte[8];
            System.arraycopy(cache, 12, retPara, 0, 8);
            return retPara;
        } else {
            return null;

        }
    }


    /**
     * get special information of the Lorawave-Modem
     * @param currentLoggerID
     * @return int[] Index 0 download packet open rx1, rx1Delay (int), rx2Delay (int),  joinD1Delay, joinD1Delay, rx2DR,  cHACCALLOW, cHACCALHIGH, chAnz, netNr, powerCor (short), aRgk (int), aGK (int), aLT (int)
     * @throws WrongFormatException
     * @throws WrongCommandException
     * @throws EmptyResultException
     * @throws CommunicationException
     * @throws WrongChecksumException
     */
    public int[] getLoraAdditionalSystemInfo(int currentLoggerID) throws WrongFormatException, WrongCommandException,
            EmptyResultException, CommunicationException, WrongChecksumException {
        byte[] readPrepare = readFromDevice((byte) 0xF0, currentLoggerID);
        // Returns 13 values from bytes 12 to 37: byte 12; 16-bit 13–14 and 15–16; byte 17; 16-bit
        // 18–19 and 20–21; 32-bit 22–25; 16-bit 26–27 and 28–29; byte 30 signed; 32-bit 31–34;
        // 16-bit 35–36; byte 37. Multi-byte values are big-endian.
        if (readPrepare[indexData] == (byte) 0x55) {
            //                      rx1Open,rxDelay1, rx2Delay, join1Delay, join2Delay, rx2DR, cHACCALLOW, cHACCALHIGH,chAnz,netNr,powerCor,aRgk,aGK,aLT
            return new int[]{readPrepare[12] & 0xFF, (readPrepare[13] & 0xFF) << 8 | (readPrepare[14] & 0xFF), (readPrepare[15] & 0xFF) << 8 | (readPrepare[16] & 0xFF),
                    readPrepare[17] & 0xFF,
                    (readPrepare[18] & 0xFF) << 8 | (readPrepare[19] & 0xFF), (readPrepare[20] & 0xFF) << 8 | (readPrepare[21] & 0xFF), (readPrepare[22] & 0xFF) << 24
                    | (readPrepare[23] & 0xFF) << 16 | (readPrepare[24] & 0xFF) << 8 | (readPrepare[25] & 0xFF), (readPrepare[26] & 0xFF) << 8 | (readPrepare[27] & 0xFF), (readPrepare[28] & 0xFF) << 8 | (readPrepare[29] & 0xFF),
                    readPrepare[30], (readPrepare[31] & 0xFF) << 24
                    | (readPrepare[32] & 0xFF) << 16 | (readPrepare[33] & 0xFF) << 8 | (readPrepare[34] & 0xFF), (readPrepare[35] & 0xFF) << 8 | (readPrepare[36] & 0xFF), readPrepare[37] & 0xFF};
        } else {
            return null;

        }
    }


    /**
     * Set the JoinEUI for otaa-Activation of lorawave
     * @param currentLoggerID
     * @param otaaActivationAppKey - the JoinEUI, 8 bytes
     * @return true if success
     * @throws WrongFormatException
     * @throws WrongCommandException
     * @throws EmptyResultException
     * @throws CommunicationException
     * @throws WrongChecksumException
     */
    public boolean setLoraOtaaJoinEui(int currentLoggerID, byte[] otaaActivationAppKey) throws WrongFormatException,
            WrongCommandException, EmptyResultException, CommunicationException, WrongChecksumException {
        // Only 8-byte values are sent; any other length returns false without a write.
        if (otaaActivationAppKey.length != 8) {
            return false;
        }

        byte[] readPrepare = readFromDevice((byte) 0xF1, currentLoggerID, otaaActivationAppKey);
        return readPrepare[indexData] == 0x55;

    }

    /**
     * get  OTAA lorawave activationsEUI
     * @param currentLoggerID
     * @return
     * @throws WrongFormatException
     * @throws WrongCommandException
     * @throws EmptyResultException
     * @throws CommunicationException
     * @throws WrongChecksumException
     */
    public byte[] getLoraOtaaJoinEui(int currentLoggerID) throws WrongFormatException,
            WrongCommandException, EmptyResultException, CommunicationException, WrongChecksumException {

        byte[] readPrepare = readFromDevice((byte) 0xF2, currentLoggerID);
        // A confirmed answer yields the 8 bytes from 12 to 19.
        if (readPrepare[indexData] == 0x55) {
            byte[] key = new byte[8];
            System.arraycopy(readPrepare, 12, key, 0, 8);
            return key;
        } else {
            return null;
        }
    }

    /**
     * Set an AppKey (application root key)
     * @param currentLoggerID
     * @param setAppKey
     * @return
     * @throws WrongFormatException
     * @throws WrongCommandException
     * @throws EmptyResultException
     * @throws CommunicationException
     * @throws WrongChecksumException
     */
    public boolean setLoraOtaaAppKey(int currentLoggerID, byte[] setAppKey) throws WrongFormatException,
            WrongCommandException, EmptyResultException, CommunicationException, WrongChecksumException {
        // Only 16-byte keys are sent; any other length returns false.
        if (setAppKey.length != 16) {
            return false;
        }

        byte[] readPrepare = readFromDevice((byte) 0xF3, currentLoggerID, setAppKey);
        return readPrepare[indexData] == 0x55;

    }

    /**
     *  get AppKey (application root key)
     * @param currentLoggerID
     * @return
     * @throws WrongFormatException
     * @throws WrongCommandException
     * @throws EmptyResultException
     * @throws CommunicationException
     * @throws WrongChecksumException
     */
    public byte[] getLoraOtaaAppKey(int currentLoggerID) throws WrongFormatException,
            WrongCommandException, EmptyResultException, CommunicationException, WrongChecksumException {

        byte[] readPrepare = readFromDevice((byte) 0xF4, currentLoggerID);
        // Command 0xF4; bytes 12 to 27 on status 0x55, null otherwise.
        if (readPrepare[indexData] == 0x55) {
            byte[] key = new byte[16];
            System.arraycopy(readPrepare, 12, key, 0, 16);
            return key;
        } else {
            return null;
        }
    }

    /**
     * get  Modem Version
     * @param currentLoggerID
     * @return
     * @throws WrongFormatException
     * @throws WrongCommandException
     * @throws EmptyResultException
     * @throws CommunicationException
     * @throws WrongChecksumException
     */
    public  String getLoraModemVersionInfo(int currentLoggerID) throws WrongFormatException,
            WrongCommandException, EmptyResultException, CommunicationException, WrongChecksumException {

        byte[] readPrepare = readFromDevice((byte) 0xF5, currentLoggerID);
        if (readPrepare[indexData] == 0x55) {
            // 49 bytes from 12 become text through the platform default charset; a confirmed
            // answer shorter than 61 bytes makes System.arraycopy throw IndexOutOfBoundsException.
            byte[] key = new byte[49];
            System.arraycopy(readPrepare, 12, key, 0, 49);
            return new String(key);
        } else {
            return null;
        }
    }


    /**
     * get frequency band
     * @param currentLoggerID
     * @return the frequency band byte, -1 if the logger does not confirm
     * @throws WrongFormatException
     * @throws WrongCommandException
     * @throws EmptyResultException
     * @throws CommunicationException
     * @throws WrongChecksumException
     */
    public byte getLoraFrequencyBand(int currentLoggerID) throws WrongFormatException,
            WrongCommandException, EmptyResultException, CommunicationException, WrongChecksumException {

        byte[] readPrepare = readFromDevice((byte) 0xF7, currentLoggerID);
        if (readPrepare[indexData] == 0x55) {
           // The band is byte 12, returned as a signed byte.
           return readPrepare[indexData+1];
        } else {
            return -1;
        }
    }


    /**
     * Set  FrequencyBand
     * @param currentLoggerID
     * @param frequencyBand
     * @return
     * @throws WrongFormatException
     * @throws WrongCommandException
     * @throws EmptyResultException
     * @throws CommunicationException
     * @throws WrongChecksumException
     */
    public  boolean setLoraFrequencyBand(int currentLoggerID, byte frequencyBand) throws WrongFormatException,
            WrongCommandException, EmptyResultException, CommunicationException, WrongChecksumException {

        // One-byte payload with command 0xF6; the band is read back with command 0xF7.
        byte[] readPrepare = readFromDevice((byte) 0xF6, currentLoggerID, new byte[]{frequencyBand});
        return readPrepare[indexData] == 0x55;

    }


}
