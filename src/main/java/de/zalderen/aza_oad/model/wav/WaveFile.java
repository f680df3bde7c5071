/*
 * Holds a decoded wave file's channel count, sample rate, bit depth, embedded XML metadata text
 * and raw audio bytes. Fields are package-visible and final, and the audio array is returned as
 * stored, not copied.
 */
package de.zalderen.aza_oad.model.wav;

public class WaveFile {

	final short channels;
	final int sampleRate;
	final short bitsPerSample;
	final String xmlMetaData;
	final byte[] audioData;

	public WaveFile(short channels, int sampleRate, short bitsPerSample, String xmlMetaData, byte[] audioData) {
		this.channels = channels;
		this.sampleRate = sampleRate;
		this.bitsPerSample = bitsPerSample;
		this.xmlMetaData = xmlMetaData;
		this.audioData = audioData;
	}

	public short getChannels() {
		return channels;
	}

	public int getSampleRate() {
		return sampleRate;
	}

	public short getBitsPerSample() {
		return bitsPerSample;
	}

	public String getXmlMetaData() {
		return xmlMetaData;
	}

	public byte[] getAudioData() {
		return audioData;
	}
}
