/*
 * Turns raw byte buffers received from a logger into HsLevelEventItem objects. decodeDataBuffer
 * checks the buffer length and then dispatches on the data mode; only mode 1 is decoded, using
 * little-endian 16-bit fields. decodeTestMeasureing reads a shorter test layout that starts with a
 * marker byte and uses big-endian 16-bit fields. Both paths compute four warning flags from three
 * of the decoded values through getAlertSates. They also share one static Calendar, which is why
 * the public entry points are synchronized on the class.
 */
package de.zalderen.fast_connections.model.ioDevices.hs;

import java.util.Calendar;

public abstract class HsRealTimeEventDecoder {

	/**
	 * A mode byte equal to this value makes decodeModeOne return null.
	 */
	public static final int DATA_MODE_ERROR = 0;
	
	/**
	 * Stored as the mode of every item built by decodeTestMeasureing.
	 */
	public static final int DATA_MODE_NOT_SET = -1;

	
	private final static int DATA_MODE_ONE = 1;// Standard Modus mit 17 byte
	
	/**
	 * Shared, mutable and in the default time zone; it is only touched from inside the two
	 * synchronized public methods.
	 */
	private static Calendar calendar = Calendar.getInstance();

	/**
	 * Returns null for a buffer shorter than 17 bytes, for any mode other than 1, or when byte 0
	 * equals DATA_MODE_ERROR. Bytes beyond index 16 are ignored, and a null buffer throws at the
	 * length check.
	 */
	public synchronized static HsLevelEventItem decodeDataBuffer(int dataMode, byte[] dataBuffer) {

		if (dataBuffer.length < 17) {
			return null;
		}else{
			switch (dataMode) {

			case DATA_MODE_ONE:
				return decodeModeOne(dataBuffer);

			default:
				return null;
			}

		}
		
	}

	private static HsLevelEventItem decodeModeOne(byte[] dataBuffer) {

		int modusExtracted, deviceIDExtracted, waterLevelExtracted,	battVoltageExtracted;

		int slave_deltaT_high_Limit_Extracted;
		int slave_deltaT_low_Limit_Extracted;

		long timeStampLevelEvent;

		// The mask widens the signed byte to the range 0 to 255.
		modusExtracted    = dataBuffer[0] & 0xFF;
		
		if (modusExtracted == DATA_MODE_ERROR) {
			return null;
		}

		// Little-endian: byte 1 is the low byte and byte 2 the high byte, so 0x34, 0x12 gives
		// 0x1234 (4660). The shift binds tighter than |, so no extra parentheses are needed.
		deviceIDExtracted = (dataBuffer[1] & 0xFF) | (dataBuffer[2] & 0xFF) << (8 * 1);

		// Starts from the current moment and then overwrites the time and date fields.
		// Milliseconds are zeroed, but seconds are never set, so they carry over from the host
		// clock.
		calendar.setTimeInMillis(System.currentTimeMillis());
		calendar.set(Calendar.MILLISECOND, 0);
		
		// Uhrzeit setzen
		calendar.set(Calendar.HOUR_OF_DAY, dataBuffer[3] & 0xFF);
		calendar.set(Calendar.MINUTE,      dataBuffer[4] & 0xFF);

		// Datum setzen
		calendar.set(Calendar.DAY_OF_MONTH, dataBuffer[5] & 0xFF);
		// The buffer's month is 1-based while Calendar's is 0-based (byte 3 becomes index 2), and
		// the year byte is an offset added to 2000.
		calendar.set(Calendar.MONTH,        (dataBuffer[6] & 0xFF) - 1);
		calendar.set(Calendar.YEAR,         (dataBuffer[7] & 0xFF) + 2000);
		
		timeStampLevelEvent = calendar.getTimeInMillis();
		
		// Battery is two bytes (8 low, 9 high); water level is the single byte 10.
		battVoltageExtracted   = (dataBuffer[8] & 0xFF) | (dataBuffer[9] & 0xFF) << (8 * 1);
		waterLevelExtracted    = (dataBuffer[10]& 0xFF);

		// Both limits and deltaT (bytes 11 to 16) use the same low-then-high byte order.
		slave_deltaT_high_Limit_Extracted = (dataBuffer[11] & 0xFF) | (dataBuffer[12] & 0xFF) << (8 * 1);
		slave_deltaT_low_Limit_Extracted  = (dataBuffer[13] & 0xFF) | (dataBuffer[14] & 0xFF) << (8 * 1);
		
		int deltaT = (dataBuffer[15] & 0xFF) | (dataBuffer[16] & 0xFF) << (8 * 1);
		
		// The four flags are derived from these values by fixed thresholds, not read from the
		// buffer.
		boolean[] alertStates = HsRealTimeEventDecoder.getAlertSates(slave_deltaT_high_Limit_Extracted, slave_deltaT_low_Limit_Extracted, deltaT);
		
		boolean warning_Exceeding_deltaT_high_Limit_Extracted_bool = alertStates[0];
		boolean warning_below_deltaT_low_Limit_Extracted_bool = alertStates[1];
		boolean alertActive = alertStates[2];
		boolean alertWasActive = alertStates[3];

		return new HsLevelEventItem(modusExtracted, deviceIDExtracted, timeStampLevelEvent, battVoltageExtracted,
				waterLevelExtracted, slave_deltaT_high_Limit_Extracted, slave_deltaT_low_Limit_Extracted,
				deltaT, warning_Exceeding_deltaT_high_Limit_Extracted_bool, warning_below_deltaT_low_Limit_Extracted_bool,
				alertActive, alertWasActive);
	}
	
	/**
	 * Needs at least 13 bytes and a first byte of 85 (0x55); anything else returns null.
	 */
	public synchronized static HsLevelEventItem decodeTestMeasureing(byte[] dataBuffer) {
		
		// the test item is read up to index 12
		if (dataBuffer.length < 13) {
			return null;
		}else{
			if ((dataBuffer[0] & 0xFF) == 85) {
				
				// Big-endian, unlike mode 1: byte 1 is the high byte, so 0x12, 0x34 gives 0x1234.
				int deviceIDExtracted = (dataBuffer[1] & 0xFF) << (8 * 1) | (dataBuffer[2] & 0xFF);

				// Only hour and minute come from the buffer; the date stays today's date in the
				// default zone.
				calendar.setTimeInMillis(System.currentTimeMillis());
				calendar.set(Calendar.MILLISECOND, 0);
				
				// Uhrzeit setzen
				calendar.set(Calendar.HOUR_OF_DAY, dataBuffer[3] & 0xFF);
				calendar.set(Calendar.MINUTE,      dataBuffer[4] & 0xFF);
				
				long timeStampLevelEvent = calendar.getTimeInMillis();

				int battVoltageExtracted   = (dataBuffer[5] & 0xFF) << (8 * 1) | (dataBuffer[6] & 0xFF);
				int waterLevelExtracted    = (dataBuffer[7]& 0xFF);

				// Here the high limit is a single byte (8), while the low limit (9 high, 10 low)
				// and deltaT (11 high, 12 low) are big-endian pairs.
				int slave_deltaT_high_Limit_Extracted = (dataBuffer[8] & 0xFF);
				int slave_deltaT_low_Limit_Extracted  = (dataBuffer[10] & 0xFF) | (dataBuffer[9] & 0xFF) << (8 * 1);
				
				int deltaT = (dataBuffer[12] & 0xFF) | (dataBuffer[11] & 0xFF) << (8 * 1);
				
				boolean[] alertStates = HsRealTimeEventDecoder.getAlertSates(slave_deltaT_high_Limit_Extracted, slave_deltaT_low_Limit_Extracted, deltaT);
				
				boolean warning_Exceeding_deltaT_high_Limit_Extracted_bool = alertStates[0];
				boolean warning_below_deltaT_low_Limit_Extracted_bool = alertStates[1];
				boolean alertActive = alertStates[2];
				boolean alertWasActive = alertStates[3];

				return new HsLevelEventItem(DATA_MODE_NOT_SET, deviceIDExtracted, timeStampLevelEvent, battVoltageExtracted,
						waterLevelExtracted, slave_deltaT_high_Limit_Extracted, slave_deltaT_low_Limit_Extracted,
						deltaT, warning_Exceeding_deltaT_high_Limit_Extracted_bool, warning_below_deltaT_low_Limit_Extracted_bool,
						alertActive, alertWasActive);
			}else{
				return null;
			}

		}
		
	}
	
	/**
	 * Returns the flags in fixed order: [first value above 60, second value above 20000, third
	 * value at most 800, third value in 801 to 2000]. Callers read them by index 0 to 3. At most
	 * one of the last two is true; for example, 1500 gives only index 3, and 2500 gives neither.
	 */
	private static boolean[] getAlertSates(final int resistorOne, final int resistorTwo, final int resistorThree){
		
		final boolean warning_Exceeding_deltaT_high_Limit_Extracted_bool = (resistorOne > 60)? true: false;

		final boolean warning_below_deltaT_low_Limit_Extracted_bool = (resistorTwo > 20000)? true: false;

		final boolean alertActive;
		final boolean alertWasActive;
		
		if (resistorThree <= 800) {
			alertActive = true;
			alertWasActive = false;
		}else if (resistorThree <= 2000) {
			alertActive = false;
			alertWasActive = true;
		}else{
			alertActive = false;
			alertWasActive = false;
		}
		
		return new boolean[] {
				warning_Exceeding_deltaT_high_Limit_Extracted_bool, 
				warning_below_deltaT_low_Limit_Extracted_bool,
				alertActive,
				alertWasActive
		};
	}

	
}
