/*
 * Holds, read-only, the uplink counter, answer-mode flag, signal-to-noise ratio, error code and
 * last answer time, which are the same five values LoraSettings also stores. The constructor sets
 * them once, and there are no setters.
 */
package de.zalderen.fast_connections.model.ioDevices.hs;

public class LoraUplinkFrameInfos
{

	private long uplinkeFrameCounter;
	private boolean useAnswerMode;
	private int signalNoiseRatio;
	private int transmissionErrorCode;
	private long loraLastAnswerTime;

	/**
	 * The value passed as loraLastAnswerTimeInMilliseconds is stored unchanged in
	 * loraLastAnswerTime, and getLoraLastAnswerTime returns it as given.
	 */
	public LoraUplinkFrameInfos(long uplinkeFrameCounter, boolean useAnswerMode, int signalNoiseRatio, int transmissionErrorCode, long loraLastAnswerTimeInMilliseconds)
	{
		this.uplinkeFrameCounter = uplinkeFrameCounter;
		this.useAnswerMode = useAnswerMode;
		this.signalNoiseRatio = signalNoiseRatio;
		this.transmissionErrorCode = transmissionErrorCode;
		this.loraLastAnswerTime = loraLastAnswerTimeInMilliseconds;
	}

	public long getUplinkeFrameCounter()
	{
		return uplinkeFrameCounter;
	}

	public boolean isUseAnswerMode()
	{
		return useAnswerMode;
	}

	public int getSignalNoiseRatio()
	{
		return signalNoiseRatio;
	}

	public int getTransmissionErrorCode()
	{
		return transmissionErrorCode;
	}

	public long getLoraLastAnswerTime()
	{
		return loraLastAnswerTime;
	}

	@Override
	public String toString()
	{
		return "LoraUplinkFrameInfos{" + "uplinkeFrameCounter=" + uplinkeFrameCounter + ", useAnswerMode=" + useAnswerMode + ", signalNoiseRatio=" + signalNoiseRatio + ", transmissionErrorCode=" + transmissionErrorCode + ", loraLastAnswerTime=" + loraLastAnswerTime + '}';
	}
}
