/*
 * Turns a raw response buffer from an acoustic logger into an AcousticLogger object, picking the
 * byte layout by a mode number. decodeDataBuffer first screens the buffer for length, a non-zero
 * id, a valid hour and minute and the amplification byte, then hands it to one decoder per mode,
 * giving null for mode 0, 6 or any unknown mode. All decoders reuse the same static calendar,
 * serial-number buffer and amplification field, so the entry point is synchronized on the class to
 * keep concurrent calls from overwriting each other's intermediate values.
 */
package de.zalderen.fast_connections.model.ioDevices.bidi;

import de.zalderen.fast_connections.model.Utility;
import de.zalderen.fast_connections.model.ioDevices.bidi.logger.AcousticLogger;
import de.zalderen.fast_connections.model.ioDevices.bidi.logger.AzLoggerLevel;
import de.zalderen.fast_connections.model.ioDevices.bidi.logger.LevelDate;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;

abstract class AzRealTimeEventDecoder {
    public static final int DATA_MODE_ERROR = 0;

    private static final int DATA_MODE_ONE = 1;
    private static final int DATA_MODE_TWO = 2;
    private static final int DATA_MODE_THREE = 3;
    private static final int DATA_MODE_FOUR = 4;
    private static final int DATA_MODE_FIFE = 5;
    private static final int DATA_MODE_SEVEN = 7;
    private static final int DATA_MODE_EIGHT = 8;

    private static int funkID;
    /**
     * Shared by every decoder; each one resets it to the current time before setting hour and
     * minute, so state from an earlier call does not carry over.
     */
    private static GregorianCalendar calendar = new GregorianCalendar();
    private static int amplification = 1;
    /**
     * Reused four-byte buffer: the first two bytes are cleared and bytes 2 and 3 of the response
     * are stored swapped at its end, e.g. response bytes 0x34, 0x12 give {0x00, 0x00, 0x12, 0x34}.
     */
    private static byte[] serialNumber = {0x00, 0x00, 0x00, 0x00};

    /**
     * Any failed screen returns null; the first check also guarantees that indices 0 to 34 exist
     * for every decoder, so modes 1, 2 and 4 need no length check of their own.
     */
    synchronized static AcousticLogger decodeDataBuffer(int mode, byte[] responce) {
        if (responce.length <= 34) {
            return null;
        }

        if (responce[2] == 0x00 && responce[3] == 0x00) {
            return null;
        }

        // Ungueltige Uhrzeit (Stunde/Minute) verwerfen
        if (responce[4] < 0 || responce[4] > 23 || responce[5] < 0 || responce[5] > 59) {
            return null;
        }

        // Byte 34 is the amplification byte; as Java bytes are signed, only values 2 to 127 are
        // rejected here.
        if (responce[34] > 1) {
            return null;
        }

        // There is no case for 6, so mode 6 falls into default and yields null like mode 0.
        switch (mode) {
            case DATA_MODE_ONE:
                return decodeModeOne(responce);

            case DATA_MODE_TWO:
                return decodeModeTwo(responce);

            case DATA_MODE_THREE:
                return decodeModeThree(responce);

            case DATA_MODE_FOUR:
                return decodeModeFour(responce);

            case DATA_MODE_FIFE:
                return decodeModeFife(responce);

            case DATA_MODE_SEVEN:
                return decodeModeSeven(responce);

            case DATA_MODE_EIGHT:
                return decodeModeEight(responce);

            case DATA_MODE_ERROR:
                return null;

            default:
                return null;
        }

    }

    /**
     * Needs at least 41 bytes, because the supply voltage is read from bytes 39 and 40.
     */
    private static AcousticLogger decodeModeEight(byte[] responce) {
        if (responce.length <= 40) {
            return null;
        }
        // The id is little-endian, byte 2 low and byte 3 high, e.g. 0x34 and 0x12 give 0x1234 =
        // 4660.
        funkID = ((responce[3] & 0xFF) << 8) | (responce[2] & 0xFF);

        amplification = flipAmplificationToOldValue(responce[34]);

        // The response holds only hour and minute, so the reading time is today's local date at
        // that hour and minute; the raw current time is kept apart for the first date argument.
        long time = System.currentTimeMillis();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, responce[4]);
        calendar.set(Calendar.MINUTE, responce[5]);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        HashMap<LevelDate, AzLoggerLevel> levelValues = new HashMap<LevelDate, AzLoggerLevel>();
        LevelDate datum;

        // Seven daily levels in bytes 6 to 12, newest first, each one day earlier; a level of 100
        // or more is skipped but the day still moves back, so later entries keep their dates.
        // Quality for level i is 14 bytes on, in bytes 20 to 26.
        for (int i = 6; i < 13; i++) {
            if (responce[i] < 100) {
                datum = new LevelDate();
                datum.setTime(calendar.getTimeInMillis());
                levelValues.put(datum, new AzLoggerLevel((short) responce[i], flipQualityToOldValue((short) responce[i + 14]), datum));
            }
            calendar.add(Calendar.DAY_OF_MONTH, -1);
        }

        // Seven steps back plus seven forward return the calendar to the reading time, which
        // becomes the second date passed on.
        calendar.add(Calendar.DAY_OF_MONTH, 7);

        // The voltage is little-endian too: bytes 39 and 40 of 0x10, 0x0E give 0x0E10 = 3600.
        int voltage = ((responce[40] & 0xFF) << 8) | (responce[39] & 0xFF);

        // The radio id fills both id arguments, byte 1 is passed unsigned (0 to 255) and bytes 35
        // and 36 are clamped by decodeALorAH.
        return new AcousticLogger(funkID, funkID, new Date(time), calendar.getTime(), 0, amplification, decodeALorAH(responce[35]), decodeALorAH(responce[36]), 0, "", "FOURTEEN_DAY_VERSION", levelValues, responce[1] & 0xFF, voltage);
    }

    /**
     * Same day logic as mode 2 over 14 days, but amplification and quality are taken raw without
     * flipping, and the shorter AcousticLogger constructor is used, with no byte 1 or voltage.
     */
    private static AcousticLogger decodeModeSeven(byte[] responce) {
        // Bytes 35 and 36 are read, which lie past the index 34 that the entry check guarantees.
        if (responce.length <= 36) {
            return null;
        }
        serialNumber[0] = 0x00;
        serialNumber[1] = 0x00;
        serialNumber[2] = responce[3];
        serialNumber[3] = responce[2];

        amplification = responce[34];

        long time = System.currentTimeMillis();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, responce[4]);
        calendar.set(Calendar.MINUTE, responce[5]);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        HashMap<LevelDate, AzLoggerLevel> levelValues = new HashMap<LevelDate, AzLoggerLevel>();
        LevelDate datum;

        // Fourteen days in bytes 6 to 19, with quality in bytes 20 to 33, just before the
        // amplification byte.
        for (int i = 6; i < 20; i++) {
            if (responce[i] < 100) {
                datum = new LevelDate();

                datum.setTime(calendar.getTimeInMillis());

                levelValues.put(datum, new AzLoggerLevel((short) responce[i], (short) responce[i + 14], datum));
            }

            calendar.add(Calendar.DAY_OF_MONTH, -1);
        }

        calendar.add(Calendar.DAY_OF_MONTH, 14);

        return new AcousticLogger(Utility.byteArrayToInt(serialNumber), new Date(time), calendar.getTime(), 0, amplification, decodeALorAH(responce[35]), decodeALorAH(responce[36]), 0, "", "FOURTEEN_DAY_VERSION", levelValues);
    }

    /**
     * Seven-day layout as in mode 8, but the id comes from the serial buffer and the voltage is
     * passed as -999.
     */
    private static AcousticLogger decodeModeFife(byte[] responce) {
        if (responce.length <= 36) {
            return null;
        }
        serialNumber[0] = 0x00;
        serialNumber[1] = 0x00;
        serialNumber[2] = responce[3];
        serialNumber[3] = responce[2];

        amplification = flipAmplificationToOldValue(responce[34]);

        long time = System.currentTimeMillis();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, responce[4]);
        calendar.set(Calendar.MINUTE, responce[5]);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        HashMap<LevelDate, AzLoggerLevel> levelValues = new HashMap<LevelDate, AzLoggerLevel>();
        LevelDate datum;

        for (int i = 6; i < 13; i++) {
            if (responce[i] < 100) {
                datum = new LevelDate();
                datum.setTime(calendar.getTimeInMillis());
                levelValues.put(datum, new AzLoggerLevel((short) responce[i], flipQualityToOldValue((short) responce[i + 14]), datum));
            }
            calendar.add(Calendar.DAY_OF_MONTH, -1);
        }

        calendar.add(Calendar.DAY_OF_MONTH, 7);

        return new AcousticLogger(Utility.byteArrayToInt(serialNumber), Utility.byteArrayToInt(serialNumber), new Date(time), calendar.getTime(), 0, amplification, decodeALorAH(responce[35]), decodeALorAH(responce[36]), 0, "", "FOURTEEN_DAY_VERSION", levelValues, responce[1] & 0xFF, -999);
    }

    /**
     * Reads only the id and byte 1; both dates are the current time, the level map is empty and
     * the numeric settings are 0.
     */
    private static AcousticLogger decodeModeFour(byte[] responce) {
        serialNumber[0] = 0x00;
        serialNumber[1] = 0x00;
        serialNumber[2] = responce[3];
        serialNumber[3] = responce[2];

        int serialnumber = Utility.byteArrayToInt(serialNumber);

        Date date = new Date();

        return new AcousticLogger(serialnumber, serialnumber, date, date, 0, 0, 0, 0, 0, "", "FOURTEEN_DAY_VERSION", new HashMap<LevelDate, AzLoggerLevel>(), responce[1] & 0xFF, -999);
    }

    /**
     * Single level from byte 6 with quality in byte 20; since the calendar is not moved, the
     * second date is today at the reported hour and minute.
     */
    private static AcousticLogger decodeModeThree(byte[] responce) {
        if (responce.length <= 36) {
            return null;
        }
        serialNumber[0] = 0x00;
        serialNumber[1] = 0x00;
        serialNumber[2] = responce[3];
        serialNumber[3] = responce[2];

        amplification = flipAmplificationToOldValue(responce[34]);

        long time = System.currentTimeMillis();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, responce[4]);
        calendar.set(Calendar.MINUTE, responce[5]);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        HashMap<LevelDate, AzLoggerLevel> levelValues = new HashMap<LevelDate, AzLoggerLevel>();
        LevelDate datum;

        if (responce[6] < 100) {
            datum = new LevelDate();
            datum.setTime(calendar.getTimeInMillis());
            levelValues.put(datum, new AzLoggerLevel((short) responce[6], flipQualityToOldValue((short) responce[20]), datum));
        }

        return new AcousticLogger(Utility.byteArrayToInt(serialNumber), Utility.byteArrayToInt(serialNumber), new Date(time), calendar.getTime(), 0, amplification, decodeALorAH(responce[35]), decodeALorAH(responce[36]), 0, "", "FOURTEEN_DAY_VERSION", levelValues, responce[1] & 0xFF, -999);
    }

    /**
     * Fourteen days like mode 7 but with flipped amplification and quality; bytes 35 and 36 are
     * not read and 0 is passed in their place.
     */
    private static AcousticLogger decodeModeTwo(byte[] responce) {
        serialNumber[0] = 0x00;
        serialNumber[1] = 0x00;
        serialNumber[2] = responce[3];
        serialNumber[3] = responce[2];

        amplification = flipAmplificationToOldValue(responce[34]);

        long time = System.currentTimeMillis();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, responce[4]);
        calendar.set(Calendar.MINUTE, responce[5]);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        HashMap<LevelDate, AzLoggerLevel> levelValues = new HashMap<LevelDate, AzLoggerLevel>();
        LevelDate datum;

        for (int i = 6; i < 20; i++) {
            if (responce[i] < 100) {
                datum = new LevelDate();
                datum.setTime(calendar.getTimeInMillis());

                levelValues.put(datum, new AzLoggerLevel((short) responce[i], flipQualityToOldValue((short) responce[i + 14]), datum));
            }
            calendar.add(Calendar.DAY_OF_MONTH, -1);
        }
        calendar.add(Calendar.DAY_OF_MONTH, 14);

        return new AcousticLogger(Utility.byteArrayToInt(serialNumber), Utility.byteArrayToInt(serialNumber), new Date(time), calendar.getTime(), 0, amplification, 0, 0, 0, "", "FOURTEEN_DAY_VERSION", levelValues, responce[1] & 0xFF, -999);
    }

    /**
     * Seven days like mode 8, with no voltage and 0 in place of bytes 35 and 36.
     */
    private static AcousticLogger decodeModeOne(byte[] responce) {
        serialNumber[0] = 0x00;
        serialNumber[1] = 0x00;
        serialNumber[2] = responce[3];
        serialNumber[3] = responce[2];

        amplification = flipAmplificationToOldValue(responce[34]);

        long time = System.currentTimeMillis();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, responce[4]);
        calendar.set(Calendar.MINUTE, responce[5]);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        HashMap<LevelDate, AzLoggerLevel> levelValues = new HashMap<LevelDate, AzLoggerLevel>();
        LevelDate datum;

        for (int i = 6; i < 13; i++) {
            if (responce[i] < 100) {
                datum = new LevelDate();
                datum.setTime(calendar.getTimeInMillis());

                levelValues.put(datum, new AzLoggerLevel((short) responce[i], flipQualityToOldValue((short) responce[i + 14]), datum));
            }

            calendar.add(Calendar.DAY_OF_MONTH, -1);
        }
        calendar.add(Calendar.DAY_OF_MONTH, 7);

        return new AcousticLogger(Utility.byteArrayToInt(serialNumber), Utility.byteArrayToInt(serialNumber), new Date(time), calendar.getTime(), 0, amplification, 0, 0, 0, "", "FOURTEEN_DAY_VERSION", levelValues, responce[1] & 0xFF, -999);
    }
    
    /**
     * Clamps a signed byte to 0..99 after mapping 112 to 0; without that earlier check 112 would
     * hit the above-99 branch and give 99. Bytes above 127 arrive negative and give 0, e.g. 150
     * arrives as -106; 42 stays 42 and 120 gives 99.
     */
    private static int decodeALorAH(int index) {
        if (index == 112) {
            return 0;
        }

        if (index < 0) {
            return 0;
        }

        if (index > 99) {
            return 99;
        }

        return index;
    }
    
    /**
     * Anpassung der Amplification ans alte Schema: aus 1 wird 0, alles andere wird 1.
     * 
     * @param newValue
     *            neuer Verstaerkungswert
     * @return Verstaerkungswert im alten Schema
     */
    private static int flipAmplificationToOldValue(int newValue) {
        return newValue != 1 ? 1 : 0;
    }

    /**
     * Drehen der Qualitaetsangabe ins alte Schema: aus 1 wird 0, alles andere wird 1.
     * 
     * @param newQuality
     * @return Qualitaetswert im alten Schema
     */
    private static short flipQualityToOldValue(short newQuality) {
        return newQuality != 1 ? (short) 1 : (short) 0;
    }
}
