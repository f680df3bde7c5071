/*
 * Aligns two integer sample signals in time using synchronisation-stop data from two
 * CorrelationResult objects. The constructor stores the signals and derives a corrected stop time
 * per signal. It then removes any whole-second difference between those times, and if they still
 * differ, asks conformTimeSignals for a drift value. A drift of at least 0.25 makes moveTimeSignal
 * trim the master signal at its end and drop the same count of samples from the start of the other
 * signal. The trimmed arrays replace the fields, so the getters return aligned data once
 * construction has finished, as int, double or float arrays.
 */
package de.zalderen.aza_oad.model.fft;

import de.zalderen.fast_connections.model.Exceptions.MoveTimeSignalException;
import de.zalderen.fast_connections.model.ioDevices.bidi.CorrelationResult;

public class TimeSignalConforming {

	/**
	 * Selectors for which signal keeps its start: the constructor picks ONE when the first raw
	 * stop stamp is later, otherwise TWO.
	 */
	private static final int MASTER_TIME_SIGNAL_ONE = 0;
	private static final int MASTER_TIME_SIGNAL_TWO = 1;
	/**
	 * When a shift happens this is replaced by a new, shorter array; otherwise it stays the array
	 * the caller passed.
	 */
	private int[] timeSignalOne;
	private int[] timeSignalTwo;
	private final CorrelationResult corrResultOne;
	private final CorrelationResult corrResulTwo;

	public TimeSignalConforming(int[] timeSignalOne, int[] timeSignalTwo, CorrelationResult corrResultOne,
			CorrelationResult corrResulTwo) {

		this.timeSignalOne = timeSignalOne;
		this.timeSignalTwo = timeSignalTwo;
		this.corrResultOne = corrResultOne;
		this.corrResulTwo = corrResulTwo;

		long syncStopOne;
		long syncStopTwo;
		long syncOffsetOne;
		long syncOffsetTwo;
		long timeOne;
		long timeTwo;
		long deltaSeconds;

		// With any null argument the signals are left exactly as passed and no alignment is
		// attempted.
		if (corrResultOne == null || corrResulTwo == null || timeSignalOne == null || timeSignalTwo == null) {
			return;
		}

		// correct the syncro-stop-times by the synchro stop counts
		syncStopOne = corrResultOne.getTimeStampSyncroStop();
		syncStopTwo = corrResulTwo.getTimeStampSyncroStop();
		// Each synchro stop count is worth 1000 in stop-stamp units, so for example a stop of
		// 12500 with count 2 gives 10500.
		syncOffsetOne = corrResultOne.getSmKorSynchroStopCount() * 1000;
		syncOffsetTwo = corrResulTwo.getSmKorSynchroStopCount() * 1000;
		timeOne = syncStopOne - syncOffsetOne;
		timeTwo = syncStopTwo - syncOffsetTwo;

		// check for a conflict of whole seconds
		deltaSeconds = Math.abs(timeOne / 1000 - timeTwo / 1000);

		if (deltaSeconds >= 1) {
			// The signal with the later raw stop stamp is pulled back by the whole seconds; with
			// timeOne 12500, timeTwo 10300 and stop one later, timeOne becomes 10500. Equal raw
			// stamps take the else branch.
			if (syncStopOne > syncStopTwo) {
				timeOne = timeOne - deltaSeconds * 1000;
			} else {
				timeTwo = timeTwo - deltaSeconds * 1000;
			}
		}
		// final split-correction between both signals
		if (timeOne != timeTwo)
		{
			// The stop difference passed on is never zero here, because equal times skip this
			// block.
			if (syncStopOne > syncStopTwo) {
				conformTimeSignals(timeOne, timeTwo, corrResulTwo.getTimeStampMessen(), MASTER_TIME_SIGNAL_ONE);
			} else {
				conformTimeSignals(timeOne, timeTwo, corrResultOne.getTimeStampMessen(), MASTER_TIME_SIGNAL_TWO);
			}
		}
	}

	/**
	 * Computes |m*d/a - m*d/b|, where d is the difference of the two corrected stops: m 1000, a
	 * 10500 and b 10300 give d 200 and about |19.048 - 19.417| = 0.369, which passes the 0.25
	 * threshold.
	 */
	private void conformTimeSignals(long rightStopOne, long rightStopTwo, double timestampMessen, int masterTimesignal) {
		double stopDelta = Math.abs(rightStopOne - rightStopTwo);

		double val = Math.abs(timestampMessen / (rightStopOne / stopDelta) - timestampMessen / (rightStopTwo / stopDelta));

		if (val >= 0.25) {
			moveTimeSignal(val, masterTimesignal);
		}
	}

	/**
	 * Uses the same quarter-step rounding as the instance method, but works on the given arrays
	 * and throws MoveTimeSignalException instead of returning when the drift exceeds half of both
	 * lengths.
	 */
	private synchronized static void moveTimeSignal(double timeDrift, int masterTimesignal, int[] pTimeSignalOne, int[] pTimeSignalTwo) throws MoveTimeSignalException {

		int iTimeDrift = (int) timeDrift;

		double tmpShift = (timeDrift - iTimeDrift) * 10d;

		iTimeDrift = iTimeDrift * 4;

		if (tmpShift >= 2.5 && tmpShift < 5.0) {
			iTimeDrift = iTimeDrift + 1;
		} else if (tmpShift >= 5.0 && tmpShift < 7.5) {
			iTimeDrift = iTimeDrift + 2;
		} else if (tmpShift >= 7.5) {
			iTimeDrift = iTimeDrift + 3;
		}

		if (iTimeDrift < 0) {
			return;
		}

		if (iTimeDrift > pTimeSignalOne.length / 2 && iTimeDrift > pTimeSignalTwo.length / 2) {
			throw new MoveTimeSignalException("The signal length is shorter as the time drift! Time drift: " + iTimeDrift + " Signal one: " + pTimeSignalOne.length + " Signal two: " + pTimeSignalTwo.length);
		}

		int delta;
		if (masterTimesignal == MASTER_TIME_SIGNAL_ONE) {

			delta = pTimeSignalOne.length - iTimeDrift;
			int[] tmpArray = new int[delta];
			System.arraycopy(pTimeSignalOne, 0, tmpArray, 0, delta);
			pTimeSignalOne = new int[delta];
			System.arraycopy(tmpArray, 0, pTimeSignalOne, 0, pTimeSignalOne.length);

			// shift right timesignal accordingly to left timesignal
			delta = pTimeSignalTwo.length - iTimeDrift;
			tmpArray = new int[delta];
			System.arraycopy(pTimeSignalTwo, iTimeDrift, tmpArray, 0, delta);
			pTimeSignalTwo = new int[delta];
			System.arraycopy(tmpArray, 0, pTimeSignalTwo, 0, pTimeSignalTwo.length);

		} else if (masterTimesignal == MASTER_TIME_SIGNAL_TWO) {

			// cut right timesignal
			delta = pTimeSignalTwo.length - iTimeDrift;
			int[] tmpArray = new int[delta];
			System.arraycopy(pTimeSignalTwo, 0, tmpArray, 0, delta);
			pTimeSignalTwo = new int[delta];
			System.arraycopy(tmpArray, 0, pTimeSignalTwo, 0, pTimeSignalTwo.length);

			// shift left timesignal accordingly to right timesignal
			delta = pTimeSignalOne.length - iTimeDrift;
			tmpArray = new int[delta];
			System.arraycopy(pTimeSignalOne, iTimeDrift, tmpArray, 0, delta);
			pTimeSignalOne = new int[delta];
			System.arraycopy(tmpArray, 0, pTimeSignalOne, 0, pTimeSignalOne.length);
		}
	}

	private void moveTimeSignal(double timeDrift, int masterTimesignal) {

		// The whole part of the drift counts 4 samples and the first decimal digit adds 0 to 3
		// more in quarter steps: 2.6 gives 2*4 + 2 = 10, and 0.369 gives 0 + 1 = 1.
		int iTimeDrift = (int) timeDrift;

		double tmpShift = (timeDrift - iTimeDrift) * 10d;

		iTimeDrift = iTimeDrift * 4;

		if (tmpShift >= 2.5 && tmpShift < 5.0) {
			iTimeDrift = iTimeDrift + 1;
		} else if (tmpShift >= 5.0 && tmpShift < 7.5) {
			iTimeDrift = iTimeDrift + 2;
		} else if (tmpShift >= 7.5) {
			iTimeDrift = iTimeDrift + 3;
		}

		if (iTimeDrift < 0) {
			return;
		}

		// The shift is skipped only when it exceeds half of both signal lengths; exceeding half of
		// just one signal still proceeds.
		if (iTimeDrift > timeSignalOne.length / 2 && iTimeDrift > timeSignalTwo.length / 2) {
			return;
		}

		int delta;
		if (masterTimesignal == MASTER_TIME_SIGNAL_ONE) {

			// The master signal keeps its start and loses its last iTimeDrift samples, so 100
			// samples with a drift of 10 leave indices 0 to 89.
			delta = timeSignalOne.length - iTimeDrift;
			int[] tmpArray = new int[delta];
			System.arraycopy(timeSignalOne, 0, tmpArray, 0, delta);
			timeSignalOne = new int[delta];
			System.arraycopy(tmpArray, 0, timeSignalOne, 0, timeSignalOne.length);

			// shift right timesignal accordingly to left timesignal
			delta = timeSignalTwo.length - iTimeDrift;
			tmpArray = new int[delta];
			// The other signal loses its first iTimeDrift samples instead, so both arrays now
			// begin at the same moment.
			System.arraycopy(timeSignalTwo, iTimeDrift, tmpArray, 0, delta);
			timeSignalTwo = new int[delta];
			System.arraycopy(tmpArray, 0, timeSignalTwo, 0, timeSignalTwo.length);

		} else if (masterTimesignal == MASTER_TIME_SIGNAL_TWO) {

			// cut right timesignal
			delta = timeSignalTwo.length - iTimeDrift;
			int[] tmpArray = new int[delta];
			System.arraycopy(timeSignalTwo, 0, tmpArray, 0, delta);
			timeSignalTwo = new int[delta];
			System.arraycopy(tmpArray, 0, timeSignalTwo, 0, timeSignalTwo.length);

			// shift left timesignal accordingly to right timesignal
			delta = timeSignalOne.length - iTimeDrift;
			tmpArray = new int[delta];
			System.arraycopy(timeSignalOne, iTimeDrift, tmpArray, 0, delta);
			timeSignalOne = new int[delta];
			System.arraycopy(tmpArray, 0, timeSignalOne, 0, timeSignalOne.length);
		}
	}

	/**
	 * Returns the field itself rather than a copy, so changes made by the caller reach this
	 * object.
	 */
	public int[] getTimeSignalOne() {
		return timeSignalOne;
	}

	public int[] getTimeSignalTwo() {
		return timeSignalTwo;
	}

	/**
	 * Builds a new array on each call, widening every sample to double.
	 */
	public double[] getTimeSignalOneD() {

		double[] returnData = new double[timeSignalOne.length];

		for (int index = 0; index < returnData.length; index++) {

			returnData[index] = timeSignalOne[index];

		}

		return returnData;
	}

	public double[] getTimeSignalTwoD() {

		double[] returnData = new double[timeSignalTwo.length];

		for (int index = 0; index < returnData.length; index++) {

			returnData[index] = timeSignalTwo[index];

		}

		return returnData;
	}

	/**
	 * Works like the double variant but widens to float, which cannot hold every int exactly
	 * beyond 2^24.
	 */
	public float[] getTimeSignalOneF() {

		float[] returnData = new float[timeSignalOne.length];

		for (int index = 0; index < returnData.length; index++) {

			returnData[index] = timeSignalOne[index];

		}

		return returnData;
	}

	public float[] getTimeSignalTwoF() {

		float[] returnData = new float[timeSignalTwo.length];

		for (int index = 0; index < returnData.length; index++) {

			returnData[index] = timeSignalTwo[index];

		}

		return returnData;
	}

	public CorrelationResult getCorrResultOne() {
		return corrResultOne;
	}

	public CorrelationResult getCorrResulTwo() {
		return corrResulTwo;
	}
}
