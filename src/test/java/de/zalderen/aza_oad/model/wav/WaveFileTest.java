package de.zalderen.aza_oad.model.wav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

import de.zalderen.fast_connections.model.ioDevices.bidi.CorrelationResult;
import de.zalderen.fast_connections.model.ioDevices.bidi.CorrelationTime;
import de.zalderen.fast_connections.model.ioDevices.bidi.EntryItem;

/**
 * WaveFileUtilities writes a WAV whose header matches its samples and rate, and WaveFile holds
 * what loadSoundFile reads back.
 */
@RunWith(RobolectricTestRunner.class)
public class WaveFileTest {

    static short[] samples(final int n) {
        final short[] s = new short[n];
        for (int i = 0; i < n; i++) {
            s[i] = (short) (3000 * Math.sin(i / 5.0) - 7);
        }
        return s;
    }

    @Test
    public void headerMatchesSamplesAndRate() throws Exception {
        final File dir = RuntimeEnvironment.getApplication().getCacheDir();
        final short[] s = samples(1000);
        final String path = WaveFileUtilities.createSoundFile16Bit(8000, s, new File(dir, "wav/Corr_time_signal_temp.wav").getPath());
        final ByteBuffer b = ByteBuffer.wrap(Files.readAllBytes(new File(path).toPath())).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals(44 + 2000, b.capacity());
        assertEquals("RIFF", new String(b.array(), 0, 4, "US-ASCII"));
        assertEquals(36 + 2000, b.getInt(4));
        assertEquals("WAVEfmt ", new String(b.array(), 8, 8, "US-ASCII"));
        assertEquals(1, b.getShort(20));
        assertEquals(1, b.getShort(22));
        assertEquals(8000, b.getInt(24));
        assertEquals(16000, b.getInt(28));
        assertEquals(2, b.getShort(32));
        assertEquals(16, b.getShort(34));
        assertEquals("data", new String(b.array(), 36, 4, "US-ASCII"));
        assertEquals(2000, b.getInt(40));
        assertEquals(s[0], b.getShort(44));
        assertEquals(s[999], b.getShort(44 + 2 * 999));
    }

    @Test
    public void recordingWithLoggerInfoLoadsBack() throws Exception {
        final EntryItem item = new EntryItem(0, 105001, 5001);
        item.setCorrealtionTimeInfo(new CorrelationTime(3, 4, 0, 1000, 2000, 0));
        item.setCorrelationResult(new CorrelationResult(3, 4, 0, 1000, 4096, 5000, 0,
                false, false, true, false, false, true, true, true, false, false, (byte) 1));
        final byte[] bytes = WaveFileUtilities.createSoundFile16BitAsByteArray(4000, samples(500), item);
        final File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "SoundFile_105001_5001.wav");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        final WaveFile wave = WaveFileUtilities.loadSoundFile(file.getPath());
        assertEquals(4000, wave.getSampleRate());
        assertEquals(1, wave.getChannels());
        assertEquals(16, wave.getBitsPerSample());
        assertEquals(1000, wave.getAudioData().length);
        assertTrue(wave.getXmlMetaData(), wave.getXmlMetaData().contains("5001"));

        // a file that is no WAV
        final byte[] text = new byte[100];
        System.arraycopy("RIFF....TEXT".getBytes("US-ASCII"), 0, text, 0, 12);
        Files.write(file.toPath(), text);
        try {
            WaveFileUtilities.loadSoundFile(file.getPath());
            fail();
        } catch (Exception expected) {
            assertEquals("No wave file format!", expected.getMessage());
        }
        // a logger without a correlation result gives no WaterCloud file
        assertNull(WaveFileUtilities.createWaveFileForWaterCloud(new EntryItem(0, 1, 2)));
    }
}
