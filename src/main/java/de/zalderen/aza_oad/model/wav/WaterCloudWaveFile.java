/*
 * Holds one record that bundles a generated identifier, a logger network number, a measuring time,
 * a delimited parameter string and raw wave-file bytes, plus a user id that is the only field
 * changeable after construction. Equality and hashing use only the logger number and measuring
 * time, so two records for the same logger and time match even with different identifiers or
 * audio.
 */
package de.zalderen.aza_oad.model.wav;

public class WaterCloudWaveFile {

	private final String uuid;
	private final int loggerNetworkNumber;
	
	private final long measuringTime;
	
	private final String parameterInfoString;
	private final byte[] waveData;
	private String joomlaSuperUserID;
	
	public WaterCloudWaveFile(final String uuid, final int loggerNetworkNumber, final long measuringTime, final String parameterInfoString, final byte[] waveData,
			final String joomlaSuperUserID) {
		this.uuid = uuid;
		this.loggerNetworkNumber = loggerNetworkNumber;
		this.measuringTime = measuringTime;
		this.parameterInfoString = parameterInfoString;
		this.waveData = waveData;
		this.joomlaSuperUserID = joomlaSuperUserID;
    }

	public String getUuid() {
    	return uuid;
    }

	public int getLoggerNetworkNumber() {
    	return loggerNetworkNumber;
    }

	public long getMeasuringTime() {
    	return measuringTime;
    }

	public String getParameterInfoString() {
    	return parameterInfoString;
    }

	/**
	 * Returns the stored array itself, so changes made by the caller alter this object's data.
	 */
	public byte[] getWaveData() {
    	return waveData;
    }

	public String getJoomlaSuperUserID() {
    	return joomlaSuperUserID;
    }

	public void setJoomlaSuperUserID(final String joomlaSuperUserID) {
    	this.joomlaSuperUserID = joomlaSuperUserID;
    }
	
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		WaterCloudWaveFile that = (WaterCloudWaveFile) o;

		if (loggerNetworkNumber != that.loggerNetworkNumber) return false;
		if (measuringTime != that.measuringTime) return false;
		return true;
	}

	@Override
	public int hashCode() {
		int result = loggerNetworkNumber;
		// Folds the 64-bit time into 32 bits by XORing its high and low halves, keeping the hash
		// consistent with the two fields equals compares.
		result = 31 * result + (int) (measuringTime ^ (measuringTime >>> 32));
		return result;
	}
}
