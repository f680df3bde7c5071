package de.zalderen.aza_oad.model.wav;

import de.zalderen.fast_connections.model.PreferenceManager;
import de.zalderen.fast_connections.model.Utility;
import de.zalderen.fast_connections.model.WaterCloudAccount;
import de.zalderen.fast_connections.model.ioDevices.bidi.CorrelationResult;
import de.zalderen.fast_connections.model.ioDevices.bidi.EntryItem;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;
import java.util.UUID;

/**
 * utility class to create and load wave files
 */
public class WaveFileUtilities {

	/**
	 * Method to create a byte array with the xml data chunk wave format
	 * 
	 * @param data the data
	 * @return the byte data
	 */
	private static byte[] createAssociatedDataChunk(final byte[] data) {
		// The size field counts the whole block, including these 44 header bytes, not just the
		// XML; loadSoundFile subtracts 44 again. Example: 100 XML bytes give 144, stored as 0x90
		// 0x00 0x00 0x00.
		int dataLenght = data.length + 44;

		byte b[];
		b = new byte[data.length + 44];
		b[0] = 99; // c
		b[1] = 117; // u
		b[2] = 101; // e
		b[3] = 32; // ' '

		b[4] = (byte) (dataLenght & 0xff);
		b[5] = (byte) ((dataLenght >> 8) & 0xff);
		b[6] = (byte) ((dataLenght >> 16) & 0xff);
		b[7] = (byte) ((dataLenght >> 24) & 0xff);

		b[8] = 1;
		b[9] = 0;
		b[10] = 0;
		b[11] = 0;

		b[12] = 99; // c
		b[13] = 112; // p
		b[14] = 116; // t
		b[15] = 49; // 1

		b[16] = 0;
		b[17] = 0;
		b[18] = 0;
		b[19] = 0;

		b[20] = 99; // c
		b[21] = 117; // u
		b[22] = 101; // e
		b[23] = 32; // ' '

		b[24] = 0;
		b[25] = 0;
		b[26] = 0;
		b[27] = 0;

		b[28] = 0;
		b[29] = 0;
		b[30] = 0;
		b[31] = 0;

		b[32] = 0;
		b[33] = 0;
		b[34] = 0;
		b[35] = 0;

		b[36] = 99; // c
		b[37] = 112; // p
		b[38] = 116; // t
		b[39] = 49; // 1

		b[40] = 120; // x
		b[41] = 109; // m
		b[42] = 108; // l
		b[43] = 32; // ' '

		// The XML starts at byte 44, right after the fixed tags and zero fields.
		System.arraycopy(data, 0, b, 44, data.length);

		return b;
	}

	/**
	 * method to create the wave header
	 * 
	 * @param samplerate
	 *            the measuring samplerate
	 * @param bpp
	 *            the bits per sample
	 * @param channel
	 *            the channel count
	 * @param sampleCount
	 *            the size of the audio-data
	 * @param all
	 *            the size of the audio-data and the following chunks
	 * @return the resulting byte array
	 */
	private static byte[] createWaveHeader(int samplerate, int bpp, int channel, int sampleCount, int all) {
		// The RIFF size covers everything after the first 8 bytes: 36 more header bytes plus audio
		// and trailing chunks. Example: 1000 16-bit mono samples give 2000 + 36 = 2036.
		all += 36;

		byte[] data = new byte[44];

		// Example for 8000 Hz, 16 bit, mono: 16000 bytes per second and a block of 2 bytes.
		int bytesPerSecond = samplerate * bpp * channel / 8;
		int blockLen = bpp * channel / 8;

		// ---------------------
		// RIFF Descriptor

		data[0] = 82; // R
		data[1] = 73; // I
		data[2] = 70; // F
		data[3] = 70; // F

		data[4] = (byte) (all & 0x000000ff);
		data[5] = (byte) ((all >> 8) & 0x000000ff);
		data[6] = (byte) ((all >> 16) & 0x000000ff);
		data[7] = (byte) ((all >> 24) & 0x000000ff);

		data[8] = 87; // W
		data[9] = 65; // A
		data[10] = 86; // V
		data[11] = 69; // E

		// ---------------------
		// Format Descriptor

		data[12] = 102; // f
		data[13] = 109; // m
		data[14] = 116; // t
		data[15] = 32; // ' '

		// Length 16 of the fmt body, followed by format code 1 for PCM.
		data[16] = 16;
		data[17] = 0;
		data[18] = 0;
		data[19] = 0;

		data[20] = 1;
		data[21] = 0;

		// Channel count and bits per sample are stored as one byte each, so values above 255 do
		// not survive.
		data[22] = (byte) channel;
		data[23] = 0;

		data[24] = (byte) (samplerate & 0x000000ff);
		data[25] = (byte) ((samplerate >> 8) & 0x000000ff);
		data[26] = (byte) ((samplerate >> 16) & 0x000000ff);
		data[27] = (byte) ((samplerate >> 24) & 0x000000ff);

		data[28] = (byte) (bytesPerSecond & 0x000000ff);
		data[29] = (byte) ((bytesPerSecond >> 8) & 0x000000ff);
		data[30] = (byte) ((bytesPerSecond >> 16) & 0x000000ff);
		data[31] = (byte) ((bytesPerSecond >> 24) & 0x000000ff);

		data[32] = (byte) blockLen;
		data[33] = 0;

		data[34] = (byte) bpp;
		data[35] = 0;

		// ---------------------
		// Data Descriptor

		data[36] = 100; // d
		data[37] = 97; // a
		data[38] = 116; // t
		data[39] = 97; // a

		// sampleCount holds the audio length in bytes (samples times 2 here), as the data chunk
		// size requires.
		data[40] = (byte) (sampleCount & 0x000000ff);
		data[41] = (byte) ((sampleCount >> 8) & 0x000000ff);
		data[42] = (byte) ((sampleCount >> 16) & 0x000000ff);
		data[43] = (byte) ((sampleCount >> 24) & 0x000000ff);

		return data;
	}

	/**
	 * method to create a wave file from the given short array
	 * 
	 * @param samplerate
	 *            the measurement samplerate
	 * @param bufferAudio
	 *            the 16bit sound data as short array
	 * @param filePath
	 *            the path of the file to save the data to
	 * @return the absolute path of the file
	 */
	public static String createSoundFile16Bit(int samplerate, short[] bufferAudio, String filePath) throws IOException {

		boolean access = false;

		int bpp = 16;
		int channel = 1;
		// Byte length of the audio: two bytes per 16-bit sample.
		int sampleCount = bufferAudio.length * (bpp / 8);
		int all = sampleCount;
		byte[] header = createWaveHeader(samplerate, bpp, channel, sampleCount, all);
		byte[] bytesFile = new byte[header.length + sampleCount];

		System.arraycopy(header, 0, bytesFile, 0, header.length);

		// Samples are written little-endian, low byte first, as WAV PCM expects.
		for (int i = 0; i < bufferAudio.length; i++) {
			byte s1 = (byte) ((bufferAudio[i] >> 8) & 0xff);
			byte s0 = (byte) (bufferAudio[i] & 0xff);

			bytesFile[header.length + (i * 2)] = s0;
			bytesFile[header.length + (i * 2) + 1] = s1;
		}

		// filePath must name a parent directory, because its parent is used to create missing
		// directories.
		File fData = new File(filePath);

		// An existing file is deleted and recreated. If the delete fails, nothing is written but
		// the path is still returned. The mkdirs result is ignored because it is also false when
		// the directories already exist.
		if (fData.exists()) {
			if (fData.delete()) {
				if (fData.getParentFile().mkdirs()) {
					access = fData.createNewFile();
				} else {
					access = fData.createNewFile();
				}
			} else {
				access = false;
			}
		} else {
			if (fData.getParentFile().mkdirs()) {
				access = fData.createNewFile();
			} else {
				access = fData.createNewFile();
			}
		}

		if (access) {
			FileOutputStream fout = new FileOutputStream(fData);
			try {
				fout.write(bytesFile);
			} finally {
				fout.close();
			}
		}

		return fData.getAbsolutePath();
	}

	/**
	 * method to create a wave file from the given short array with {@link EntryItem}, will be converted to an xml data chunk
	 * 
	 * @param samplerate
	 *            the measuring samplerate
	 * @param bufferAudio
	 *            the 16bit sound data as short array
	 * @param item
	 *            the entry item to append as xml data chunk, may be null
	 * @return the byte array
	 */
	public static byte[] createSoundFile16BitAsByteArray(int samplerate, short[] bufferAudio, EntryItem item)
			throws IllegalArgumentException, IllegalStateException, IOException {

		// --------------
		// CONVERT data to fit format

		byte[] header, bytesFile, dataChunk = null;
		int bpp = 16;
		int chunkSize = 0;
		int channel = 1;
		int sampleCount = bufferAudio.length * (bpp / 8);
		int all = sampleCount;

		if (item != null) {
			// The XML bytes use the platform default charset, and loadSoundFile decodes them the
			// same way.
			dataChunk = createAssociatedDataChunk(XmlEntryItemWrapper.getXmlString(item).getBytes());
			chunkSize = dataChunk.length;
		}

		// The RIFF size must include the appended chunk, so its length is added to the audio size.
		header = createWaveHeader(samplerate, bpp, channel, sampleCount, all + chunkSize);
		bytesFile = new byte[header.length + sampleCount + chunkSize];

		byte s0, s1;
		System.arraycopy(header, 0, bytesFile, 0, header.length);

		for (int i = 0; i < bufferAudio.length; i++) {
			s1 = (byte) ((bufferAudio[i] >> 8) & 0xff);
			s0 = (byte) (bufferAudio[i] & 0xff);

			bytesFile[header.length + (i * 2)] = s0;
			bytesFile[header.length + (i * 2) + 1] = s1;
		}

		if (dataChunk != null && chunkSize > 0) {
			// The cue chunk goes right after the audio, at header length plus audio bytes.
			System.arraycopy(dataChunk, 0, bytesFile, header.length + all, dataChunk.length);
		}

		return bytesFile;
	}

	public static WaveFile loadSoundFile(String filePath) throws Exception {

		WaveFile wavFile;
		File file = new File(filePath);

		FileInputStream fis = new FileInputStream(file);
		BufferedInputStream bis = new BufferedInputStream(fis);

		// --------------
		// load as byte data

		int dataSize;
		byte[] buffer;
		try {
			dataSize = bis.available();
			buffer = new byte[dataSize];
			bis.read(buffer);
		} finally {
			fis.close();
		}

		// --------------
		// CONVERT data
		short channel, bitsPerSample;
		int sampleRate;
		String wave;
		Locale loc = Locale.ENGLISH;
		byte[] fileData = null;
		String metaDataXml = "";
		byte[] info = new byte[4];

		// Files of 44 bytes or less return null instead of throwing.
		if (dataSize > 44) {

			// ---------------------
			// CHECK CHUNKID, check if file is wave
			System.arraycopy(buffer, 8, info, 0, info.length);
			wave = new String(info);
			wave = wave.toUpperCase(loc).trim();
			// Tags are compared upper-cased and trimmed, so "fmt " matches FMT and "cue " matches
			// CUE.
			if (!wave.equals("WAVE")) {
				throw new Exception("No wave file format!");
			}

			// ---------------------
			// CHECK if chunk fmt is in file
			System.arraycopy(buffer, 12, info, 0, info.length);
			wave = new String(info);
			wave = wave.toUpperCase(loc).trim();
			if (!wave.equals("FMT")) {
				throw new Exception("No fmt chunk was found!");
			}

			// ---------------------
			// GET Sample Rate

			info[3] = buffer[24];
			info[2] = buffer[25];
			info[1] = buffer[26];
			info[0] = buffer[27];

			// Only the low byte of channel count and bits per sample is read.
			channel = buffer[22];
			bitsPerSample = buffer[34];
			sampleRate = Utility.byteArrayToInt(info);

			int dataBlockSize = 0;
			info[3] = buffer[40];
			info[2] = buffer[41];
			info[1] = buffer[42];
			info[0] = buffer[43];
			dataBlockSize = Utility.byteArrayToInt(info);

			// Audio is copied only when the data block fits within the file; otherwise the audio
			// stays null.
			if (dataBlockSize <= (dataSize - 44)) {
				fileData = new byte[dataBlockSize];
				System.arraycopy(buffer, 44, fileData, 0, dataBlockSize);
			}

			// ---------------------
			// SEARCH FOR CHUNKS
			int chunkSize = 0;
			// A following chunk is looked for only directly after the audio data.
			int startChunkPos = 44 + dataBlockSize;
			int acdPos = startChunkPos;
			if (dataSize > acdPos + 8) {

				System.arraycopy(buffer, acdPos, info, 0, info.length);
				wave = new String(info);
				wave = wave.toUpperCase(loc).trim();

				// CHECK for cue chunk id (associated data chunk)
				if (wave.equals("CUE")) {

					info[3] = buffer[acdPos + 4];
					info[2] = buffer[acdPos + 5];
					info[1] = buffer[acdPos + 6];
					info[0] = buffer[acdPos + 7];
					chunkSize = Utility.byteArrayToInt(info);

					// CHECK if current chunk contains data
					if (chunkSize > 44) {
						info = new byte[chunkSize - 44];
						System.arraycopy(buffer, startChunkPos + 44, info, 0, info.length);
						metaDataXml = new String(info);
					}

				}
			}

			wavFile = new WaveFile(channel, sampleRate, bitsPerSample, metaDataXml, fileData);
			return wavFile;
		}

		return null;
	}

	/**
	 * method to create a WaterCloudWaveFile from the given entry item
	 * 
	 * @param entryItem
	 *            the {@link EntryItem} to create the WaterCloudWaveFile from
	 * @return the WaterCloudWaveFile or null
	 */
	public static WaterCloudWaveFile createWaveFileForWaterCloud(final EntryItem entryItem) throws IllegalArgumentException, IllegalStateException, IOException {

		final WaterCloudAccount waterCloudAccount = PreferenceManager.getInstance().getWaterCloudAccount();

		// Returns null when the entry, its correlation result, its time info or the stored account
		// is missing.
		if (entryItem == null || entryItem.getCorrelationResult() == null || entryItem.getCorrelationTimeInfo() == null || waterCloudAccount == null) {
			return null;
		} else {

			// A new random uuid is made on each call. It appears in parameterInfo and in the
			// object, but plays no part in equality.
			final String uuid = UUID.randomUUID().toString();

			// --------------
			// GET file byte array with xml as byte array
			final int[] cts = entryItem.getCorrelationTimeSignal();
			// Each correlation value is written twice, doubling the sample count. Example: 500
			// values give 1000 samples and 2000 audio bytes. The cast to short keeps only the low
			// 16 bits.
			final short[] rawData = new short[cts.length * 2];

			for (int i = 0; i < cts.length; i++) {
				for (int j = 0; j < 2; j++) {
					rawData[(i * 2) + j] = (short) cts[i];
				}
			}

			// The sample rate is fixed at 8000 Hz.
			final byte[] waveFileBytes = createSoundFile16BitAsByteArray(8000, rawData, entryItem);

			final CorrelationResult cr = entryItem.getCorrelationResult();

			final long startMeassuringTime = entryItem.getCorrelationTimeInfo().getStartMeassuringTime();
			final int loggerNetworkNumber = entryItem.getLoggerNetworkNumber();
			final String joomlaSuperUserId = String.valueOf(waterCloudAccount.getSuperUserID());

			// --------------
			// CREATE parameterinfo string
			String parameterInfo = "";
			parameterInfo += loggerNetworkNumber + "<||>";
			parameterInfo += cr.getSynchroStartNumber() + "<||>";
			parameterInfo += startMeassuringTime + "<||>";
			parameterInfo += uuid + "<||>";
			parameterInfo += joomlaSuperUserId + "<||>";
			parameterInfo += "HW-" + joomlaSuperUserId + "-" + waterCloudAccount.getDeviceID() + "<||>";
			parameterInfo += "-999" + "<||>";
			parameterInfo += "-999" + "<||>";
			parameterInfo += "-999";

			// --------------
			// CREATE wavefileforwatercloud object
			return new WaterCloudWaveFile(uuid, loggerNetworkNumber, startMeassuringTime, parameterInfo, waveFileBytes,
					joomlaSuperUserId);
		}
	}
}
