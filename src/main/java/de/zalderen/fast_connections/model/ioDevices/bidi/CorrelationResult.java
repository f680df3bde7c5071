/*
 * Value object for one correlation status report: synchro block numbers, a start timer and three
 * timestamps, mode and status flags, the correlation amplification step and, from the longer
 * constructor, an AZ count and synchro stop and start offsets. All of it is fixed by a constructor
 * and read through getters, except flashState, which both constructors set to -99 and
 * setFlashState can change later. The shorter constructor leaves azCount, smStopOffset and
 * smStartOffset at the Java default 0, so their getters cannot tell an unset value from a real
 * zero.
 */
package de.zalderen.fast_connections.model.ioDevices.bidi;

public class CorrelationResult {
	// Verstärkungsstufen der Korrelation
	public final static byte APLIFICATION_CORRELATION_STEP_ZERRSO = 0;
	public final static byte APLIFICATION_CORRELATION_STEP_ONE = 1;
	public final static byte APLIFICATION_CORRELATION_STEP_TWO = 2;
	public final static byte APLIFICATION_CORRELATION_STEP_TREY = 3;
	public final static byte APLIFICATION_CORRELATION_STEP_FOUR = 4;
	public final static byte APLIFICATION_CORRELATION_STEP_FIVE = 5;
	public final static byte APLIFICATION_CORRELATION_STEP_SIX = 6;
	public final static byte APLIFICATION_CORRELATION_STEP_SEVEN = 7;
	

    private int synchroStartNumber;
    private int synchroEndNumber;
    /**
     * Timer and timestamps are kept as raw long values; no unit conversion is done here.
     */
    private long correlationStartTimer;
    private long timeStampSyncroStart;
    private long timeStampMessen;
    private long timeStampSyncroStop;
    /**
     * Upper-case field name; the constructors fill it from the parameter smKorSynchroStopCount.
     */
    private int SmKorSynchroStopCount;
    /**
     * Status flags are stored as given; the class does not check them against each other, so for
     * example running and finished may both be true.
     */
    private boolean userMode;
    private boolean transmissionMode;
    private boolean correaltionMode;
    private boolean waitForCorrealtion;
    private boolean corraltionRunning;
    private boolean correaltionFinished;
    private boolean synchroStopFinished;
    private boolean rtcOn;
    private boolean rtcError;
    private boolean timeOut;
    private byte correlationAmplification;
	/**
	 * -99 marks a state not yet set; the setter's parameter and the toString label both call it
	 * flashError.
	 */
	private int flashState;
	/**
	 * Filled only by the longer constructor, like the two offsets below.
	 */
	private int azCount;
	private int smStopOffset;
	private int smStartOffset;
    
    /**
     * Full constructor, for reports that also carry the AZ count and the synchro offsets.
     */
    public CorrelationResult(int synchroStartNumber, int synchroEndNumber, long correlationStartTimer,
            long timeStampSyncroStart, long timeStampMessen, long timeStampSyncroStop, int smKorSynchroStopCount,
            boolean userMode, boolean transmissionMode, boolean correaltionMode, boolean waitForCorrealtion,
            boolean corraltionRunning, boolean correaltionFinished, boolean synchroStopFinished, boolean rtcOn,
            boolean rtcError, boolean timeOut, byte correlationAmplification, int azCount, int smStopOffset, int smStartOffset) {

        this.synchroStartNumber = synchroStartNumber;
        this.synchroEndNumber = synchroEndNumber;
        this.correlationStartTimer = correlationStartTimer;
        this.timeStampSyncroStart = timeStampSyncroStart;
        this.timeStampMessen = timeStampMessen;
        this.timeStampSyncroStop = timeStampSyncroStop;
        this.SmKorSynchroStopCount = smKorSynchroStopCount;
        this.userMode = userMode;
        this.transmissionMode = transmissionMode;
        this.correaltionMode = correaltionMode;
        this.waitForCorrealtion = waitForCorrealtion;
        this.corraltionRunning = corraltionRunning;
        this.correaltionFinished = correaltionFinished;
        this.synchroStopFinished = synchroStopFinished;
        this.rtcOn = rtcOn;
        this.rtcError = rtcError;
        this.timeOut = timeOut;
        this.correlationAmplification = correlationAmplification;
        this.azCount = azCount;
        this.smStopOffset = smStopOffset;
        this.smStartOffset = smStartOffset;
		// Same -99 start value as in the shorter constructor, so getFlashState gives -99 until
		// setFlashState is called.
		this.flashState = -99;

    }
    
    /**
     * Constructor without AZ count and offsets; those three fields keep 0.
     */
    public CorrelationResult(int synchroStartNumber, int synchroEndNumber, long correlationStartTimer,
            long timeStampSyncroStart, long timeStampMessen, long timeStampSyncroStop, int smKorSynchroStopCount,
            boolean userMode, boolean transmissionMode, boolean correaltionMode, boolean waitForCorrealtion,
            boolean corraltionRunning, boolean correaltionFinished, boolean synchroStopFinished, boolean rtcOn,
            boolean rtcError, boolean timeOut, byte correlationAmplification) {

		this.synchroStartNumber = synchroStartNumber;
		this.synchroEndNumber = synchroEndNumber;
		this.correlationStartTimer = correlationStartTimer;
		this.timeStampSyncroStart = timeStampSyncroStart;
		this.timeStampMessen = timeStampMessen;
		this.timeStampSyncroStop = timeStampSyncroStop;
		this.SmKorSynchroStopCount = smKorSynchroStopCount;
		this.userMode = userMode;
		this.transmissionMode = transmissionMode;
		this.correaltionMode = correaltionMode;
		this.waitForCorrealtion = waitForCorrealtion;
		this.corraltionRunning = corraltionRunning;
		this.correaltionFinished = correaltionFinished;
		this.synchroStopFinished = synchroStopFinished;
		this.rtcOn = rtcOn;
		this.rtcError = rtcError;
		this.timeOut = timeOut;
		this.correlationAmplification = correlationAmplification;
		this.flashState = -99;
    }

    /**
     * 0 for objects made by the shorter constructor.
     */
    public int getAzCount() {
		return azCount;
	}
    
    /**
     * Like getAzCount, 0 when the shorter constructor was used.
     */
    public int getSmStartOffset() {
		return smStartOffset;
	}
    
	public int getSmStopOffset() {
		return smStopOffset;
	}

    public int getSynchroStartNumber() {
        return synchroStartNumber;
    }

    public int getSynchroEndNumber() {
        return synchroEndNumber;
    }

    public long getCorrelationStartTimer() {
        return correlationStartTimer;
    }

    public long getTimeStampSyncroStart() {
        return timeStampSyncroStart;
    }

    public long getTimeStampMessen() {
        return timeStampMessen;
    }

    public long getTimeStampSyncroStop() {
        return timeStampSyncroStop;
    }

    public int getSmKorSynchroStopCount() {
        return SmKorSynchroStopCount;
    }

    public boolean isUserMode() {
        return userMode;
    }

    public boolean isTransmissionMode() {
        return transmissionMode;
    }

    public boolean isCorrealtionMode() {
        return correaltionMode;
    }

    public boolean isWaitForCorrealtion() {
        return waitForCorrealtion;
    }

    public boolean isCorraltionRunning() {
        return corraltionRunning;
    }

    public boolean isCorrealtionFinished() {
        return correaltionFinished;
    }

    public boolean isSynchroStopFinished() {
        return synchroStopFinished;
    }

    public boolean isRtcOn() {
        return rtcOn;
    }

    public boolean isRtcError() {
        return rtcError;
    }

    public boolean isTimeOut() {
        return timeOut;
    }
    
    /**
     * Returned as stored; it may lie outside the step constants above.
     */
    public byte getCorrelationAmplification() {
		return correlationAmplification;
	}

    /**
     * -99 unless setFlashState has been called.
     */
    public int getFlashState() {
		return flashState;
	}
        
    /**
     * Only mutator of the class; any int is accepted, including -99, which then cannot be told
     * apart from the unset state.
     */
    public void setFlashState(int flashError) {
		this.flashState = flashError;
	}

	@Override
    public String toString() {
        // One field per line; flashState is printed under the label flashError.
        return "CorrelationResult\n[synchroStartNumber=" + synchroStartNumber + "\n, synchroEndNumber=" + synchroEndNumber + "\n, correlationStartTimer=" + correlationStartTimer
                + "\n, timeStampSyncroStart=" + timeStampSyncroStart + "\n, timeStampMessen=" + timeStampMessen + "\n, timeStampSyncroStop=" + timeStampSyncroStop
                + "\n, SmKorSynchroStopCount=" + SmKorSynchroStopCount + "\n, userMode=" + userMode + "\n, transmissionMode=" + transmissionMode + "\n, correaltionMode="
                + correaltionMode + "\n, waitForCorrealtion=" + waitForCorrealtion + "\n, corraltionRunning=" + corraltionRunning + "\n, correaltionFinished=" + correaltionFinished
                + "\n, synchroStopFinished=" + synchroStopFinished + "\n, rtcOn=" + rtcOn + "\n, rtcError=" + rtcError + "\n, timeOut=" + timeOut +
				"\n, correlationAmplification=" + correlationAmplification + "\n, azCount=" + azCount +
				"\n, smStopOffset=" + smStopOffset + "\n, smStartOffset=" + smStartOffset +
				"\n, flashError=" +flashState +"]";
    }

}
