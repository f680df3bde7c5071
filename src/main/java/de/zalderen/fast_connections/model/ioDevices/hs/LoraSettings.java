/*
 * Holds one device's LoRa connection settings and last-reported link values, and moves them
 * between Android components as a Parcelable. The no-argument constructor gives every field a
 * starting value, and the setters then change fields one at a time without any checks.
 * writeToParcel writes a version string, then three flags packed into one boolean array, then
 * ints, longs and strings in a fixed order. CREATOR hands the Parcel to the Parcel constructor,
 * which reads the same sequence back. A field added or moved must take the same position in both
 * methods, or every later value lands in the wrong field.
 */
package de.zalderen.fast_connections.model.ioDevices.hs;

import android.os.Parcel;
import android.os.Parcelable;

public class LoraSettings implements Parcelable
{

	private static final String DB_OBJECT_VERSION_V1 = "DB_OBJECT_VERSION_V1";

	public static final int DEFAULT_LOAR_START_PARAMETER = 0x93;
	/**
	 * 0xFFFF is 65535, the largest unsigned 16-bit value; it is stored in int fields, so it never
	 * turns negative here.
	 */
	public static final int DEFAULT_DATA_RATE_COUNTER_START = 0xFFFF;
	public static final int DEFAULT_DATA_RATE_COUNTER = 0xFFFF;
	public static final boolean DEFAULT_USE_ADR_MODE = true;
	public static final int DEFAULT_DATA_RATE = 0;
	public static final int DEFAULT_DOWNLINK_FRAME_COUNTER = 0;
	public static final boolean DEFAULT_USE_ANSWER_MODE = true;
	public static final int DEFAULT_UPLINK_FRAME_COUNTER = 0;
	public static final int DEFAULT_SENDING_POWER = 1;
	public static final int DEFAULT_ADR_ERROR_SUSPEND_COUNTER = 6;

	private boolean loraNetworkActive;
	private String loraDeviceAddress;
	private String loraAbpApplicationID;
	private String loraAbpNetworkSessionKey;
	/**
	 * These five fields match, by name and type, the five values LoraUplinkFrameInfos carries.
	 */
	private long uplinkFrameCounter;
	private boolean useAnswerMode;
	private int signalNoiseRatio;
	private int transmissionErrorCode;
	private long loraLastAnswerTime;
	private String loraDevEui;
	private String loraOtaaApplicationKey;
	private String loraOtaaJoinEui;
	private long downLinkFrameCounter;
	private int sendingPower;
	private int dataRate;
	private int protocolMode;
	private boolean useAdrMode;
	private int dataRateCounter;
	private int dataRateCounterStart;
	private int loarStartParameter;
	private int adrErrorSuspendCounter;


	/**
	 * Fields without a DEFAULT_ constant start at false, 0 or an empty string, so every string
	 * getter returns non-null until a setter passes null.
	 */
	public LoraSettings()
	{
		loraNetworkActive = false;
		loraDeviceAddress = "";
		loraAbpApplicationID = "";
		loraAbpNetworkSessionKey = "";
		uplinkFrameCounter = DEFAULT_UPLINK_FRAME_COUNTER;
		useAnswerMode = DEFAULT_USE_ANSWER_MODE;
		signalNoiseRatio = 0;
		transmissionErrorCode = 0;
		loraLastAnswerTime = 0;
		loraDevEui = "";
		loraOtaaApplicationKey = "";
		loraOtaaJoinEui = "";
		downLinkFrameCounter = DEFAULT_DOWNLINK_FRAME_COUNTER;
		sendingPower = DEFAULT_SENDING_POWER;
		dataRate = DEFAULT_DATA_RATE;
		protocolMode = 0;
		useAdrMode = DEFAULT_USE_ADR_MODE;
		dataRateCounter = DEFAULT_DATA_RATE_COUNTER;
		dataRateCounterStart = DEFAULT_DATA_RATE_COUNTER_START;
		loarStartParameter = DEFAULT_LOAR_START_PARAMETER;
		adrErrorSuspendCounter = DEFAULT_ADR_ERROR_SUSPEND_COUNTER;
	}

	public boolean isLoraNetworkActive()
	{
		return loraNetworkActive;
	}

	public void setLoraNetworkActive(boolean loraNetworkActive)
	{
		this.loraNetworkActive = loraNetworkActive;
	}

	public String getLoraDeviceAddress()
	{
		return loraDeviceAddress;
	}

	/**
	 * Like every string setter here, null is stored as given; writeToParcel later writes it as an
	 * empty string.
	 */
	public void setLoraDeviceAddress(String loraDeviceAddress)
	{
		this.loraDeviceAddress = loraDeviceAddress;
	}

	public String getLoraAbpApplicationID()
	{
		return loraAbpApplicationID;
	}

	public void setLoraAbpApplicationID(String loraAbpApplicationID)
	{
		this.loraAbpApplicationID = loraAbpApplicationID;
	}

	public String getLoraAbpNetworkSessionKey()
	{
		return loraAbpNetworkSessionKey;
	}

	public void setLoraAbpNetworkSessionKey(String loraAbpNetworkSessionKey)
	{
		this.loraAbpNetworkSessionKey = loraAbpNetworkSessionKey;
	}

	public long getUplinkFrameCounter()
	{
		return uplinkFrameCounter;
	}

	/**
	 * The counter is a long, while its default constant is an int that is widened on assignment.
	 */
	public void setUplinkFrameCounter(long uplinkFrameCounter)
	{
		this.uplinkFrameCounter = uplinkFrameCounter;
	}

	public boolean isUseAnswerMode()
	{
		return useAnswerMode;
	}

	public void setUseAnswerMode(boolean useAnswerMode)
	{
		this.useAnswerMode = useAnswerMode;
	}

	public int getSignalNoiseRatio()
	{
		return signalNoiseRatio;
	}

	public void setSignalNoiseRatio(int signalNoiseRatio)
	{
		this.signalNoiseRatio = signalNoiseRatio;
	}

	public int getTransmissionErrorCode()
	{
		return transmissionErrorCode;
	}

	public void setTransmissionErrorCode(int transmissionErrorCode)
	{
		this.transmissionErrorCode = transmissionErrorCode;
	}

	public long getLoraLastAnswerTime()
	{
		return loraLastAnswerTime;
	}

	public void setLoraLastAnswerTime(long loraLastAnswerTime)
	{
		this.loraLastAnswerTime = loraLastAnswerTime;
	}

	public String getLoraDevEui()
	{
		return loraDevEui;
	}

	public void setLoraDevEui(String loraDevEui)
	{
		this.loraDevEui = loraDevEui;
	}

	public String getLoraOtaaApplicationKey()
	{
		return loraOtaaApplicationKey;
	}

	public void setLoraOtaaApplicationKey(String loraOtaaApplicationKey)
	{
		this.loraOtaaApplicationKey = loraOtaaApplicationKey;
	}

	public String getLoraOtaaJoinEui()
	{
		return loraOtaaJoinEui;
	}

	public void setLoraOtaaJoinEui(String loraOtaaJoinEui)
	{
		this.loraOtaaJoinEui = loraOtaaJoinEui;
	}

	public long getDownLinkFrameCounter()
	{
		return downLinkFrameCounter;
	}

	public void setDownLinkFrameCounter(long downLinkFrameCounter)
	{
		this.downLinkFrameCounter = downLinkFrameCounter;
	}

	public int getSendingPower()
	{
		return sendingPower;
	}

	public void setSendingPower(int sendingPower)
	{
		this.sendingPower = sendingPower;
	}

	public int getDataRate()
	{
		return dataRate;
	}

	public void setDataRate(int dataRate)
	{
		this.dataRate = dataRate;
	}

	public int getProtocolMode()
	{
		return protocolMode;
	}

	public void setProtocolMode(int protocolMode)
	{
		this.protocolMode = protocolMode;
	}

	public boolean isUseAdrMode()
	{
		return useAdrMode;
	}

	public void setUseAdrMode(boolean useAdrMode)
	{
		this.useAdrMode = useAdrMode;
	}

	public int getDataRateCounter()
	{
		return dataRateCounter;
	}

	public void setDataRateCounter(int dataRateCounter)
	{
		this.dataRateCounter = dataRateCounter;
	}

	public int getDataRateCounterStart()
	{
		return dataRateCounterStart;
	}

	public void setDataRateCounterStart(int dataRateCounterStart)
	{
		this.dataRateCounterStart = dataRateCounterStart;
	}

	public int getLoarStartParameter()
	{
		return loarStartParameter;
	}

	public void setLoarStartParameter(int loarStartParameter)
	{
		this.loarStartParameter = loarStartParameter;
	}

	public int getAdrErrorSuspendCounter()
	{
		return adrErrorSuspendCounter;
	}

	public void setAdrErrorSuspendCounter(int adrErrorSuspendCounter)
	{
		this.adrErrorSuspendCounter = adrErrorSuspendCounter;
	}

	@Override
	public String toString()
	{
		return "LoraSettings{" + "loraNetworkActive=" + loraNetworkActive + ", loraDeviceAddress='" + loraDeviceAddress + '\'' + ", loraAbpApplicationID='" + loraAbpApplicationID + '\'' + ", loraAbpNetworkSessionKey='" + loraAbpNetworkSessionKey + '\'' + ", uplinkFrameCounter=" + uplinkFrameCounter + ", useAnswerMode=" + useAnswerMode + ", signalNoiseRatio=" + signalNoiseRatio + ", transmissionErrorCode=" + transmissionErrorCode + ", loraLastAnswerTime=" + loraLastAnswerTime + ", loraDevEui='" + loraDevEui + '\'' + ", loraOtaaApplicationKey='" + loraOtaaApplicationKey + '\'' + ", loraOtaaJoinEui='" + loraOtaaJoinEui + '\'' + ", downLinkFrameCounter=" + downLinkFrameCounter + ", sendingPower=" + sendingPower + ", dataRate=" + dataRate + ", protocolMode=" + protocolMode + ", useAdrMode=" + useAdrMode + ", dataRateCounter=" + dataRateCounter + ", dataRateCounterStart=" + dataRateCounterStart + ", loarStartParameter=" + loarStartParameter + ", adrErrorSuspendCounter=" + adrErrorSuspendCounter + '}';
	}

	/**
	 * Android builds parcelled objects through this public static CREATOR field, so it must keep
	 * this name and stay public static final.
	 */
	public static final Parcelable.Creator<LoraSettings> CREATOR = new Parcelable.Creator<LoraSettings>()
	{
		public LoraSettings createFromParcel(Parcel in)
		{
			return new LoraSettings(in);
		}

		// The array comes back full of nulls; the caller fills its slots.
		public LoraSettings[] newArray(int size)
		{
			return new LoraSettings[size];
		}
	};


	/**
	 * Does not chain to the no-argument constructor, so every field holds only what readFromParcel
	 * reads, with no default behind it.
	 */
	public LoraSettings(Parcel in)
	{
		readFromParcel(in);
	}

	/**
	 * Reads in exactly the order writeToParcel writes: the marker, the flag array, then two ints,
	 * two longs, six strings, one long and seven ints.
	 */
	private void readFromParcel(Parcel in)
	{
		// version marker, not evaluated
		in.readString();
		// The array length must equal the three flags written, and the index order must match that
		// write: 0 is loraNetworkActive, 1 is useAnswerMode, 2 is useAdrMode.
		boolean[] boolArray = new boolean[3];
		in.readBooleanArray(boolArray);
		loraNetworkActive = boolArray[0];
		useAnswerMode = boolArray[1];
		useAdrMode = boolArray[2];
		signalNoiseRatio = in.readInt();
		transmissionErrorCode = in.readInt();
		// uplinkFrameCounter and loraLastAnswerTime come after the two ints and are read as longs;
		// reading them as ints would shift every later value.
		uplinkFrameCounter = in.readLong();
		loraLastAnswerTime = in.readLong();
		// The writer swaps null for an empty string, so after a round trip through writeToParcel
		// these six fields are never null.
		loraDeviceAddress = in.readString();
		loraAbpApplicationID = in.readString();
		loraAbpNetworkSessionKey = in.readString();
		loraDevEui = in.readString();
		loraOtaaApplicationKey = in.readString();
		loraOtaaJoinEui = in.readString();
		// The final block is one long followed by seven ints, in the same order as the writes.
		downLinkFrameCounter = in.readLong();
		sendingPower = in.readInt();
		dataRate = in.readInt();
		protocolMode = in.readInt();
		dataRateCounter = in.readInt();
		dataRateCounterStart = in.readInt();
		loarStartParameter = in.readInt();
		adrErrorSuspendCounter = in.readInt();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writes the constant's text, not its name; the reader consumes it only to keep the later
		// reads aligned.
		dest.writeString (DB_OBJECT_VERSION_V1);
		// Packing the three flags into one array fixes their order; readFromParcel indexes it as
		// 0, 1, 2.
		dest.writeBooleanArray(new boolean[]{loraNetworkActive, useAnswerMode, useAdrMode});
		dest.writeInt(signalNoiseRatio);
		dest.writeInt(transmissionErrorCode);
		dest.writeLong(uplinkFrameCounter);
		dest.writeLong(loraLastAnswerTime);

		// Each string is null-checked before writing, so the parcel always holds a string in this
		// slot, and the reader's sequence stays fixed.
		if (loraDeviceAddress == null)
			dest.writeString("");
		else
			dest.writeString(loraDeviceAddress);

		if (loraAbpApplicationID == null)
			dest.writeString("");
		else
			dest.writeString(loraAbpApplicationID);

		if (loraAbpNetworkSessionKey == null)
			dest.writeString("");
		else
			dest.writeString(loraAbpNetworkSessionKey);

		if (loraDevEui == null)
			dest.writeString("");
		else
			dest.writeString(loraDevEui);

		if (loraOtaaApplicationKey == null)
			dest.writeString("");
		else
			dest.writeString(loraOtaaApplicationKey);

		if (loraOtaaJoinEui == null)
			dest.writeString("");
		else
			dest.writeString(loraOtaaJoinEui);

		// These eight values follow the six strings, in the order readFromParcel expects them.
		dest.writeLong(downLinkFrameCounter);
		dest.writeInt(sendingPower);
		dest.writeInt(dataRate);
		dest.writeInt(protocolMode);
		dest.writeInt(dataRateCounter);
		dest.writeInt(dataRateCounterStart);
		dest.writeInt(loarStartParameter);
		dest.writeInt(adrErrorSuspendCounter);
	}

	@Override
	public int describeContents()
	{
		return 0;
	}
}
