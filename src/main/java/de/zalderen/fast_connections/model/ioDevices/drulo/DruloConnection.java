package de.zalderen.fast_connections.model.ioDevices.drulo;

import de.zalderen.fast_connections.model.Exceptions.CommunicationException;
import de.zalderen.fast_connections.model.Exceptions.EmptyResultException;
import de.zalderen.fast_connections.model.Exceptions.WrongChecksumException;
import de.zalderen.fast_connections.model.Exceptions.WrongCommandException;
import de.zalderen.fast_connections.model.Exceptions.WrongFormatException;
import de.zalderen.fast_connections.model.Utility;
import de.zalderen.fast_connections.model.bluetooth.BluetoothConnection;
import de.zalderen.fast_connections.model.firmware.FirmwarePackage;
import de.zalderen.fast_connections.model.ioDevices.FastDevicesConnection;

import java.nio.ByteBuffer;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * The class DruloConnection implements the lowlevel communication facility
 * between App and Drulo. The lowlevel communication mainly consists of a
 * command code from the App which has to be translated into a byte-array to be
 * sent to Drulo. The same happens in the reverse direction, from Drulo to App.
 * All coming and going data is pre- and post-processed in the
 * FastDevicesConnection super-class.
 * 
 * @see FastDevicesConnection
 * 
 */
public class DruloConnection extends FastDevicesConnection {

	/*
	 * constants valid for the DRULO communication
	 */
	/**
	 * defines the maximum of bytes which may be used for storing measurement
	 * values inside the physical flash of the DRULO
	 */
	public static final int MAX_BYTE_SPACE_FOR_MEASUREMENT_VALUES = 3400000;

	/**
	 * defines the minimum physical flash position for storing measurements
	 * inside the physical flash of the DRULO
	 */
	public static final int FLASH_ADDRESS_MW_START = 20480;

	/**
	 * defines the maximum physical flash position for storing measurements
	 * inside the physical flash of the DRULO
	 */
	public static final int FLASH_ADDRESS_MW_STOP = 3701280;

	/**
	 * Defines the constant for having selected bar as pressure unit
	 */
	public static final int DRULO_PRESSURE_UNIT_BAR = 0;
	/**
	 * Defines the constant for having selected psi as pressure unit
	 */
	public static final int DRULO_PRESSURE_UNIT_PSI = 1;
	/**
	 * Defines the constant for having selected unknown pressure unit
	 */
	public static final int DRULO_PRESSURE_UNIT_FAIL = -1;

	/**
	 * defines that the real time measurement is activated in the DRULO
	 */
	public static final short REAL_TIME_MEASUREMENT_ACTIVATION_MODE_START = 1;
	/**
	 * defines that the next datum for the real time measurement in the DRULO
	 * must be generated
	 */
	public static final short REAL_TIME_MEASUREMENT_ACTIVATION_MODE_GO_AHEAD = 2;
	/**
	 * defines that the real time measurement in the DRULO must be deactivated
	 */
	public static final short REAL_TIME_MEASUREMENT_ACTIVATION_MODE_STOP = 3;

	/**
	 * defines the result code OK of the function setCalibrationValues
	 */
	public static final int SET_CALIBATION_VALUE_RESULT_CODE_OK = 1;
	/**
	 * defines the result code 2 of the function setCalibrationValues
	 */
	public static final int SET_CALIBATION_VALUE_RESULT_CODE_ERROR_2 = 2;
	/**
	 * defines the result code 3 of the function setCalibrationValues
	 */
	public static final int SET_CALIBATION_VALUE_RESULT_CODE_ERROR_3 = 3;
	
	/**
	 * Further result codes of setCalibrationValues, as read from reply byte 12.
	 */
	public static final int SET_CALIBATION_VALUE_RESULT_CODE_ERROR_4 = 4;
	public static final int SET_CALIBATION_VALUE_RESULT_CODE_ERROR_5 = 5;
	public static final int SET_CALIBATION_VALUE_RESULT_CODE_ERROR_6 = 6;
	public static final int SET_CALIBATION_VALUE_RESULT_CODE_ERROR_7 = 7;

	/**
	 * defines the reset drulo mode bluetooth
	 */
	public static final int RESET_MODE_BLUETOOTH = 1;

	/** the thread safe singleton instance */
	private static DruloConnection instance;

	/**
	 * Prevent instantiation of the singleton class DruloConnection.
	 * The constructor is private to match the singleton pattern.
	 * 
	 */
	private DruloConnection() {
	}

	/**
	 * Returns the instance of DruloConnection as a singleton, because there
	 * should only be one connection to one device.
	 * 
	 * @return the only instance of DruloConnection
	 */
	public static synchronized DruloConnection getInstance() {
		// Lazy creation inside the synchronized getInstance yields one instance even when several
		// threads ask at once. The request methods are not synchronized, and each pairs one write
		// with one read on the shared BluetoothConnection. Callers must therefore run requests one
		// after another so each read belongs to its own write.
		if (instance == null) {
			instance = new DruloConnection();
		}
		return instance;
	}

	/**
	 * The function parseRealTimeMeasurementValue will parse the given buffer
	 * and parses the data of the buffer to an integer array
	 * 
	 * @param buffer the received real time measurement response
	 * @return the integer array with pressure, temperature and sensor state
	 * @throws WrongFormatException if the given buffer is empty or the buffer contains no data
	 * @throws WrongCommandException if the received result set contains a wrong command
	 * @throws WrongChecksumException if the given buffer contains a wrong checksum
	 * @throws EmptyResultException if the received result set was empty
	 * @throws CommunicationException if the received result set does not match the request
	 */
	public synchronized int[] parseRealTimeMeasurementValue(byte[] buffer) throws WrongFormatException,
			WrongCommandException, WrongChecksumException, EmptyResultException, CommunicationException {

		/*
		 * wir gehen davon aus, dass mit der Funktion
		 * activateRealTimeMeasurement eine korrekte Anfrage gestellt wurde
		 */
		if (buffer == null || buffer.length <= 0) {
			throw new WrongFormatException("The buffer contains no data.");
		} else if (!checkResultSet((byte) 0x28, (byte) 0x00, (byte) 0x47, buffer)) {
			// Real-time values arrive with function code 0x28, not the 0x27 that
			// activateRealTimeMeasurement sends. This check runs outside the try block, so its
			// CommunicationException reaches the caller unwrapped.
			throw new CommunicationException(1);
		} else {
			try {
				// Byte 11 is the confirmation byte: 0x55 means the Drulo accepted, and the data
				// starts at byte 12. A buffer shorter than 19 bytes fails on the reads below.
				if (buffer[11] == (byte) 0x55) {
					/*
					 * ok <ok and length>
					 */
					int[] resultSet = new int[3];

					// Messwert Druck
					resultSet[0] = ByteBuffer.wrap(
							new byte[] { buffer[12], buffer[13], buffer[14], buffer[15] })
							.getInt();

					// Messwert Temperatur
					resultSet[1] = ByteBuffer
							.wrap(new byte[] { 0x00, 0x00, buffer[16], buffer[17] })
							.getInt();

					// Sonde Zustand bytStatusSensor
					resultSet[2] = 0x00FF & (buffer[18]);

					// Pressure comes from bytes 12 to 15 as a signed big-endian int, which is
					// ByteBuffer's default order. Temperature comes from bytes 16 and 17, padded
					// with two zero bytes so it stays 0 to 65535. The sensor state is byte 18,
					// masked to 0 to 255.
					return resultSet;
				} else {
					// This exception is thrown inside the try and is rewrapped below, keeping its
					// message.
					throw new WrongFormatException("The buffer contains no data. No valid OK code.");
				}

			} catch (Exception e) {
				// Every exception from the block above leaves as a WrongFormatException carrying
				// only the original message. This includes the missing-0x55 case and an
				// ArrayIndexOutOfBoundsException from a short buffer.
				throw new WrongFormatException(e.getMessage());
			}
		}

	}

	/**
	 * The function setZkmParameter will set the given zkm parameter to the Drulo
	 * 
	 * @param druloZkmParameter the DruloZkmParameter
	 * @return true if the ZKM parameters were set, else false
	 * @throws WrongFormatException if the received result set has a wrong format
	 * @throws WrongCommandException if the received result set contains a wrong command
	 * @throws EmptyResultException if the received result set was empty
	 * @throws WrongChecksumException if the checksum was wrong
	 * @throws CommunicationException if the received result set does not match the request
	 */
	public boolean setZkmParameter(DruloZkmParameter druloZkmParameter) throws WrongFormatException,
			WrongCommandException, EmptyResultException, WrongChecksumException, CommunicationException {

		int indexDrulo = 0;
		int tmpIndex = 0;
		// The payload is 63 bytes: count, period and repetition (bytes 0 to 2), then five 4-byte
		// starting times (3 to 22), five 2-byte intervals (23 to 32), five 4-byte value counts (33
		// to 52), five mean/save bytes (53 to 57) and five temperature bytes (58 to 62).
		byte[] datasend = new byte[63];

		// Anzahl Zeiten
		datasend[indexDrulo++] = (byte) (druloZkmParameter.getDataSetCount() & 0x000000FF);

		// Periode Speichern
		datasend[indexDrulo++] = (byte) (druloZkmParameter.getPeriod() & 0x000000FF);

		// Wie oft Widerholen (wenn täglich)
		datasend[indexDrulo++] = (byte) (druloZkmParameter.getPeriodicRepetition() & 0x000000FF);

		// Anfangszeiten
		tmpIndex = 0;
		for (int intTime : druloZkmParameter.getStartingTimes()) {
			byte[] bytTime = Utility.intToByteArray(intTime);

			// tmpIndex steps by 4, which assumes intToByteArray without a length yields four
			// bytes. That matches the 4-byte slots that getZkmParameter reads back.
			System.arraycopy(bytTime, 0, datasend, indexDrulo + tmpIndex, bytTime.length);
			tmpIndex += 0x00000004;
		}
		// The index always advances by the full 20 bytes for five entries. Fewer starting times
		// leave zeros, and the next field keeps its fixed offset. A sixth entry would land in the
		// interval area and be overwritten there.
		indexDrulo += 0x00000014;

		// Intervalle
		tmpIndex = 0;
		for (int intTime : druloZkmParameter.getIntervalTimes()) {
			byte[] bytTime = Utility.intToByteArray(intTime, 2);

			System.arraycopy(bytTime, 0, datasend, indexDrulo + tmpIndex, bytTime.length);
			tmpIndex += 0x00000002;
		}
		// Five 2-byte intervals take 10 bytes whatever number was given.
		indexDrulo += 0x0000000A;

		// Anzahl Messwerte
		tmpIndex = 0;
		for (int intTime : druloZkmParameter.getNumberOfMeasuredValues()) {
			byte[] bytTime = Utility.intToByteArray(intTime);

			System.arraycopy(bytTime, 0, datasend, indexDrulo + tmpIndex, bytTime.length);
			tmpIndex += 0x00000004;
		}
		// Five 4-byte value counts take 20 bytes whatever number was given.
		indexDrulo += 0x00000014;

		// Intervalle Speichern
		tmpIndex = 0;
		for (int intTime : druloZkmParameter.getMeanAndSaveInterval()) {
			datasend[indexDrulo + tmpIndex] = (byte) (intTime & 0x000000FF);
			tmpIndex++;
		}
		// Five single-byte mean/save intervals take 5 bytes.
		indexDrulo += 0x00000005;

		// Statusword 5 Zeiten
		tmpIndex = 0;
		// This last field has no room after it. A sixth entry would reach index 63 and throw
		// ArrayIndexOutOfBoundsException.
		for (int intTime : druloZkmParameter.getTemperatureValues()) {
			datasend[indexDrulo + tmpIndex] = (byte) (intTime & 0x000000FF);
			tmpIndex++;
		}

		byte[] sendBuffer = prepareSendingBuffer((byte) 0x02, (byte) 0x00, (byte) 0x46,
				16 + 0, datasend);
		BluetoothConnection.getInstance().write(sendBuffer);

		byte[] resultSet = BluetoothConnection.getInstance().read();

		/* Check if resultSet is empty */
		if (resultSet == null || resultSet.length <= 0) {
			// A null or zero-length read is reported before checkResultSet sees it. Every request
			// method below checks in the same order.
			throw new EmptyResultException(
					"The received result set was empty!");
		}

		// The reply must carry the function code that was sent, with 0x47 where the request had
		// 0x46. Any other reply raises CommunicationException instead of returning false; false
		// means only that byte 11 is not 0x55.
		if (checkResultSet((byte) 0x02, (byte) 0x00, (byte) 0x47, resultSet)) {

			if (resultSet[11] == (byte) 0x55) {
				return true;
			} else {
				return false;
			}
		} else {
			throw new CommunicationException(1);
		}

	}

	/**
	 * returns the ZKM parameters of the Drulo: number of parameter sets,
	 * period, daily repetition, starting times, intervals, number of
	 * measurements, mean and save intervals and temperature options
	 * 
	 * @return the ZkmParameter of Drulo or null if the Drulo did not confirm
	 * @throws WrongFormatException if the received result set has a wrong format
	 * @throws WrongCommandException if the received result set contains a wrong command
	 * @throws EmptyResultException if the received result set was empty
	 * @throws WrongChecksumException if the checksum was wrong
	 * @throws CommunicationException if the received result set does not match the request
	 */

	public DruloZkmParameter getZkmParameter() throws WrongFormatException, WrongCommandException, EmptyResultException,
			WrongChecksumException, CommunicationException {

		byte[] result = null;

		byte[] reciveBuffer = prepareSendingBuffer((byte) 0x03, (byte) 0x00,
				(byte) 0x46, 16);
		BluetoothConnection.getInstance().write(reciveBuffer);
		result = BluetoothConnection.getInstance().read();

		/* Check if resultSet is empty */
		if (result == null || result.length <= 0) {
			throw new EmptyResultException(
					"The received result set was empty!");
		}

		if (checkResultSet((byte) 0x03, (byte) 0x00, (byte) 0x47, result)) {
			/* ok */
			if (result[11] == (byte) 0x55) {

				DruloZkmParameter zkmParameter = null;

				// The fields mirror the 63-byte layout of setZkmParameter, shifted to reply offset
				// 12: starting times at 15, intervals at 35, counts at 45, mean/save at 65 and
				// temperature options at 70. The reply must reach at least byte 74.
				int countParameters = ((0x000000FF & result[12]));
				int period = ((0x000000FF & result[13]));
				int daylyRepetition = (0x000000FF & result[14]);

				int[] startingTimes = new int[5];
				for (int i = 0; i < 5; i++) {

					// Only the first countParameters slots are decoded and the rest stay 0. A
					// count above 5 still decodes just five, because the arrays have fixed size.
					if (i < countParameters) {
						// Example: i = 2 reads bytes 23 to 26, high byte first.
						startingTimes[i] = ((0x000000FF & result[15 + (i * 4)]) << 24)
								| ((0x000000FF & result[16 + (i * 4)]) << 16)
								| ((0x000000FF & result[17 + (i * 4)]) << 8)
								| ((0x000000FF & result[18 + (i * 4)]));
					}

				}

				int[] intervals = new int[5];
				for (int i = 0; i < 5; i++) {

					if (i < countParameters) {
						intervals[i] = ((0x000000FF & result[35 + (i * 2)]) << 8)
								| (0x000000FF & result[36 + (i * 2)]);
					}

				}

				int[] numberOfMeasurements = new int[5];
				for (int i = 0; i < 5; i++) {

					if (i < countParameters) {
						numberOfMeasurements[i] = ((0x000000FF & result[45 + (i * 4)]) << 24)
								| ((0x000000FF & result[46 + (i * 4)]) << 16)
								| ((0x000000FF & result[47 + (i * 4)]) << 8)
								| ((0x000000FF & result[48 + (i * 4)]));
					}

				}

				int[] meanSave = new int[5];
				for (int i = 0; i < 5; i++) {

					if (i < countParameters) {
						meanSave[i] = 0x000000FF & result[65 + i];
					}

				}

				int[] temperatureOptions = new int[5];
				for (int i = 0; i < 5; i++) {
					if (i < countParameters) {
						temperatureOptions[i] = 0x000000FF & result[70 + i];
					}

				}

				zkmParameter = new DruloZkmParameter(countParameters, period, daylyRepetition, startingTimes, intervals,
						numberOfMeasurements, meanSave, temperatureOptions);

				return zkmParameter;

			} else {
				return null;
			}

		} else {
			throw new CommunicationException(1);
		}

	}

	/**
	 * sets the provided date/time on the Drulo
	 * 
	 * @param date the date to set
	 * @return true if the date was set, else false
	 * @throws WrongFormatException if the received result set has a wrong format
	 * @throws WrongCommandException if the received result set contains a wrong command
	 * @throws EmptyResultException if the received result set was empty
	 * @throws WrongChecksumException if the checksum was wrong
	 * @throws CommunicationException if the received result set does not match the request
	 */
	public boolean setSystemTime(Date date) throws WrongFormatException, WrongCommandException, EmptyResultException,
			WrongChecksumException, CommunicationException {

		byte[] result = null;

		Calendar calendar = GregorianCalendar.getInstance();
		calendar.setTime(date);

		// Definiere Sekunden
		int timeInSeconds = Utility.getTimeInSecondsFrom2000(calendar.getTime());
		// Definiere Wochentag (-1 da um 1 Tag verschoben 0 = Sonntag)
		int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;

		// Sende Sekunden
		byte[] bytTime = Utility.intToByteArray(timeInSeconds);
		// Bytes 0 to 3 carry the value from Utility.getTimeInSecondsFrom2000 and byte 4 the
		// weekday. Calendar counts Sunday as 1 and Saturday as 7, so the sent value is 0 to 6; a
		// Wednesday (4) goes out as 3.
		byte[] dataSend = new byte[5];
		System.arraycopy(bytTime, 0, dataSend, 0, bytTime.length);

		// Sende Tag
		dataSend[4] = (byte) (dayOfWeek & 0x000000FF);

		byte[] sendBuffer = prepareSendingBuffer((byte) 0x06, (byte) 0x00, (byte) 0x46,
				16 + 0, dataSend);
		BluetoothConnection.getInstance().write(sendBuffer);

		result = BluetoothConnection.getInstance().read();

		/* Check if resultSet is empty */
		if (result == null || result.length <= 0) {
			throw new EmptyResultException(
					"The received result set was empty!");
		}

		if (checkResultSet((byte) 0x06, (byte) 0x00, (byte) 0x47, result)) {
			/* ok */
			if (result[11] == (byte) 0x55) {
				return true;
			} else {
				return false;
			}

		} else {
			throw new CommunicationException(1);
		}
		
	}

	/**
	 * gets the current systemtime or null on error in the DRULO
	 * 
	 * @return the Date instance
	 * @throws WrongFormatException if the received result set has a wrong format
	 * @throws WrongCommandException if the received result set contains a wrong command
	 * @throws EmptyResultException if the received result set was empty
	 * @throws WrongChecksumException if the checksum was wrong
	 * @throws CommunicationException if the received result set does not match the request
	 */
	public Date getSystemTime() throws WrongFormatException, WrongCommandException, EmptyResultException,
			WrongChecksumException, CommunicationException {

		byte[] result = null;

		byte[] sendBuffer = prepareSendingBuffer((byte) 0x07, (byte) 0x00, (byte) 0x46,
				16);
		BluetoothConnection.getInstance().write(sendBuffer);
		result = BluetoothConnection.getInstance().read();

		/* Check if resultSet is empty */
		if (result == null || result.length <= 0) {
			throw new EmptyResultException(
					"The received result set was empty!");
		}

		if (checkResultSet((byte) 0x07, (byte) 0x00, (byte) 0x47, result)) {


			/* ok */
			if (result[11] == (byte) 0x55) {

				byte[] tmpResult = new byte[4];

				// Bytes 12 to 15 hold the device time, converted with
				// Utility.getRealTimeInSecondsFrom2000.
				System.arraycopy(result, 12, tmpResult, 0, 4);
				int time = Utility.byteArrayToInt(tmpResult);

				Calendar calendar = GregorianCalendar.getInstance();

				calendar.setTime(Utility.getRealTimeInSecondsFrom2000(time));
				return calendar.getTime();

			} else {
				return null;
			}

		} else {
			throw new CommunicationException(1);
		}
		
	}

	/**
	 * Retrieves the DruloSystemInfo from the DRULO.
	 * 
	 * @return the {@link DruloSystemInfo} instance
	 * @throws WrongFormatException if the received result set has a wrong format
	 * @throws WrongCommandException if the received result set contains a wrong command
	 * @throws EmptyResultException if the received result set was empty
	 * @throws WrongChecksumException if the checksum was wrong
	 * @throws CommunicationException if the received result set does not match the request
	 */
	public DruloSystemInfo getSystemInfo() throws WrongFormatException, WrongCommandException, EmptyResultException,
			WrongChecksumException, CommunicationException {

		DruloSystemInfo systemInfo = null;
		byte[] result = null;

		/*
		 * Prepare response Buffer
		 */
		byte[] sendBuffer = prepareSendingBuffer((byte) 0x08, (byte) 0x00, (byte) 0x46,
				16);
		BluetoothConnection.getInstance().write(sendBuffer);
		result = BluetoothConnection.getInstance().read();

		/* Check if resultSet is empty */
		if (result == null || result.length <= 0) {
			throw new EmptyResultException(
					"The received result set was empty!");
		}

		if (checkResultSet((byte) 0x08, (byte) 0x00, (byte) 0x47, result)) {

			int intVersion = 0;
			int intRAMFree = 0;
			int intFlashFree = 0;
			int intSystemValue1 = 0;
			int intSystemValue2 = 0;
			int intBattery = 0;
			int[] bytTemperature = new int[10];

			int i = 0;
			byte[] longTempMesswerte = null;
			Calendar calSystemZeit = null;

			// This reply has no confirmation byte. Data starts at byte 11, and only checkResultSet
			// decides between success and CommunicationException.
			intVersion = ((0x000000FF & result[11]) << 8) | (0x000000FF & result[12]);

			intRAMFree = ((0x000000FF & result[13]) << 8) | (0x000000FF & result[14]);

			intFlashFree = ((0x000000FF & result[15]) << 8) | (0x000000FF & result[16]);

			// The two system values are 16-bit fields at bytes 17-18 and 19-20, each given a
			// leading zero byte before conversion.
			intSystemValue1 = Utility.byteArrayToInt(new byte[] { 0x00, result[17], result[18] });
			intSystemValue2 = Utility.byteArrayToInt(new byte[] { 0x00, result[19], result[20] });

			longTempMesswerte = new byte[4];
			System.arraycopy(result, 21, longTempMesswerte, 0, 4);

			calSystemZeit = GregorianCalendar.getInstance();

			// Bytes 21 to 24 hold the device time, converted with
			// Utility.getRealTimeInSecondsFrom2000.
			calSystemZeit.setTime(Utility.getRealTimeInSecondsFrom2000(Utility.byteArrayToInt(longTempMesswerte)));

			intBattery = 0x000000FF & result[25];

			/*
			 * bytTemp
			 */
			for (i = 0; i < 10; i++) {
				// There is no mask here, so each temperature byte is sign-extended to -128 to 127.
				// The battery byte at 25 is masked and ranges 0 to 255.
				bytTemperature[i] = result[26 + i];
			}

			// The fixed 0 and 0L fill constructor fields that are not decoded from this reply.
			systemInfo = new DruloSystemInfo(intBattery, intFlashFree, intRAMFree, intVersion, intSystemValue2, 0,
					0L, intSystemValue1, calSystemZeit.getTime(), bytTemperature);

			return systemInfo;
		} else {
			throw new CommunicationException(1);
		}

	}

	/**
	 * set the calibration values for DRULO
	 * 
	 * @param preassureSensor the used pressure sensor
	 * @param calibrationValues the calibration values of the sensor (at most 10 are sent)
	 * @param calibrationDate         calibration date<br />
	 * @param leakFlowVolume         gemessene Luftmenge / Zeit (Leckage Korrektur)
	 * @param batteryCorrection the battery correction value
	 * @return the result code of the DRULO, e.g. {@link #SET_CALIBATION_VALUE_RESULT_CODE_OK}, 
	 * {@link #SET_CALIBATION_VALUE_RESULT_CODE_ERROR_2} to
	 * {@link #SET_CALIBATION_VALUE_RESULT_CODE_ERROR_7}
	 * @throws WrongFormatException if the received result set has a wrong format
	 * @throws WrongCommandException if the received result set contains a wrong command
	 * @throws EmptyResultException if the received result set was empty
	 * @throws WrongChecksumException if the checksum was wrong
	 * @throws CommunicationException if the received result set does not match the request
	 */
	public int setCalibrationValues(int preassureSensor, int[] calibrationValues, Date calibrationDate,
			int leakFlowVolume, int batteryCorrection) throws WrongFormatException, WrongCommandException,
			EmptyResultException, WrongChecksumException, CommunicationException {

		// The payload is 30 bytes: sensor at 0-1, up to ten 2-byte calibration values at 2-21,
		// calibration time at 22-25, leak flow at 26-27 and battery correction at 28-29.
		// Calibration slots that are not sent stay zero.
		byte[] datasend = new byte[30];

		byte[] bytTemp = Utility.intToByteArray(preassureSensor, 2);
		datasend[0] = bytTemp[0];
		datasend[1] = bytTemp[1];

		bytTemp = Utility.intToByteArray(batteryCorrection, 2);
		datasend[28] = bytTemp[0];
		datasend[29] = bytTemp[1];

		for (int i = 0; i < calibrationValues.length; i++) {
			bytTemp = Utility.intToByteArray(calibrationValues[i], 2);
			datasend[i * 2 + 2] = bytTemp[0];
			datasend[i * 2 + 2 + 1] = bytTemp[1];

			// The break comes after slot 9 is written, so at most ten values are sent, the tenth
			// ending at byte 21. An empty array sends none.
			if (i >= 9) {
				break;
			}
		}

		// Four bytes from Utility.getTimeInSecondsFrom2000 fill bytes 22 to 25.
		bytTemp = Utility.intToByteArray(Utility.getTimeInSecondsFrom2000(calibrationDate));
		System.arraycopy(bytTemp, 0, datasend, 22, bytTemp.length);

		bytTemp = Utility.intToByteArray(leakFlowVolume, 2);

		datasend[26] = bytTemp[0];
		datasend[27] = bytTemp[1];

		byte[] result = null;

		/*
		 * Set response Buffer
		 */
		byte[] sendBuffer = prepareSendingBuffer((byte) 0x09, (byte) 0x00,
				(byte) 0x46, 16 + 0, datasend);
		BluetoothConnection.getInstance().write(sendBuffer);
		result = BluetoothConnection.getInstance().read();

		/* Check if resultSet is empty */
		if (result == null || result.length <= 0) {
			throw new EmptyResultException(
					"The received result set was empty!");
		}

		if (checkResultSet((byte) 0x09, (byte) 0x00, (byte) 0x47, result)) {

			// Byte 12 is returned whether or not byte 11 is 0x55. It is a signed byte, so codes 1
			// to 7 come back unchanged, while a value above 127 would be negative.
			if (result[11] == (byte) 0x55) {
				return result[12];
			} else {
				return result[12];
			}

		} else {
			throw new CommunicationException(1);
		}
		
	}

	/**
	 * The function getCalibrationValues() Retrieves the calibration values for
	 * DRULO
	 * 
	 * @return the DruloCalibrationValues
	 * @throws WrongFormatException if the received result set has a wrong format
	 * @throws WrongCommandException if the received result set contains a wrong command
	 * @throws EmptyResultException if the received result set was empty
	 * @throws WrongChecksumException if the checksum was wrong
	 * @throws CommunicationException if the received result set does not match the request
	 */
	public DruloCalibrationValues getCalibrationValues() throws WrongFormatException, WrongCommandException,
			EmptyResultException, WrongChecksumException, CommunicationException {

		byte[] result = null;

		/*
		 * Prepare sending Buffer
		 */
		byte[] sendBuffer = prepareSendingBuffer((byte) 0x0A, (byte) 0x00,
				(byte) 0x46, 16);
		BluetoothConnection.getInstance().write(sendBuffer);
		result = BluetoothConnection.getInstance().read();

		/* Check if resultSet is empty */
		if (result == null || result.length <= 0) {
			throw new EmptyResultException(
					"The received result set was empty!");
		}

		if (checkResultSet((byte) 0x0A, (byte) 0x00, (byte) 0x47, result)) {

			int bytSensor;
			int[] intOffsetPreassure = new int[10];
			int[] intMeasuredPreassure = new int[10];
			int bytTemp;
			boolean isFirstFlagSet;
			boolean isSecondFlagSet;

			Date dtmCalibration;

			int intLeakFlowVolume;

			// This reply has no confirmation byte; the sensor word is at bytes 11-12. Offsets
			// occupy 13-32, measured values 33-52, the temperature byte 53, the flags 54 and 55,
			// the calibration time 56-59 and the leak flow 60-61. The reply needs at least 62
			// bytes.
			bytSensor = 0x000000FF & result[11];
			bytSensor = bytSensor << 8;
			bytSensor |= 0x000000FF & result[12];

			// Offset Drucksensor
			for (int i = 0; i < 10; i++) {
				// die Offset-Druckwerte werden in 2 Bytes geliefert
				byte[] individualValueOffsetPreassure = new byte[3];
				individualValueOffsetPreassure[0] = 0;
				individualValueOffsetPreassure[1] = result[13 + i * 2];
				individualValueOffsetPreassure[2] = result[14 + i * 2];

				// fasse die beiden Bytes mit dem 0-Byte zusammen
				intOffsetPreassure[i] = Utility.byteArrayToInt(individualValueOffsetPreassure);
			}

			// Sensorwerte
			for (int i = 0; i < 10; i++) {
				// die Sensor-Spannungs-Werte werden in 2 Bytes geliefert
				byte[] individualValueMeasuredPreassure = new byte[3];
				individualValueMeasuredPreassure[0] = 0;
				individualValueMeasuredPreassure[1] = result[33 + i * 2];
				individualValueMeasuredPreassure[2] = result[34 + i * 2];

				// fasse die beiden Bytes mit dem 0-Byte zusammen
				intMeasuredPreassure[i] = Utility.byteArrayToInt(individualValueMeasuredPreassure);
			}

			bytTemp = 0x000000FF & result[53];
			// A flag counts as set only when its byte is exactly 0x01; any other value reads as
			// false.
			isFirstFlagSet = result[54] == 0x01;
			isSecondFlagSet = result[55] == 0x01;

			/* Zeit der Kalibrierung */
			byte[] lngTemp = new byte[4];

			System.arraycopy(result, 56, lngTemp, 0, 4);

			dtmCalibration = Utility.getRealTimeInSecondsFrom2000(Utility.byteArrayToInt(lngTemp));

			/* gemessene Luftmenge / Zeit (Leckage Korrektur) */
			intLeakFlowVolume = 0x000000FF & result[60];
			intLeakFlowVolume = intLeakFlowVolume << 8;
			intLeakFlowVolume |= 0x000000FF & result[61];

			return new DruloCalibrationValues(bytSensor, intOffsetPreassure,
					intMeasuredPreassure, bytTemp, isFirstFlagSet, isSecondFlagSet, dtmCalibration, intLeakFlowVolume);
		} else {
			throw new CommunicationException(1);
		}
		
	}

	/**
	 * Returns the number of maximum allocatable measurements and current number
	 * of measurements already counted. This Value contains 2 unsigned Bytes.
	 * 
	 * @return the memory configurations or null if the Drulo did not confirm
	 * @throws WrongFormatException if the received result set has a wrong format
	 * @throws WrongCommandException if the received result set contains a wrong command
	 * @throws EmptyResultException if the received result set was empty
	 * @throws WrongChecksumException if the checksum was wrong
	 * @throws CommunicationException if the received result set does not match the request
	 */
	public int[] getMeasurementPool() throws WrongFormatException, WrongCommandException, EmptyResultException,
			WrongChecksumException, CommunicationException {

		byte[] result = null;

		/*
		 * Prepare sending Buffer
		 */
		byte[] sendBuffer = prepareSendingBuffer((byte) 0x0E, (byte) 0x00,
				(byte) 0x46, 16);
		BluetoothConnection.getInstance().write(sendBuffer);
		result = BluetoothConnection.getInstance().read();

		/* Check if resultSet is empty */
		if (result == null || result.length <= 0) {
			throw new EmptyResultException(
					"The received result set was empty!");
		}

		if (checkResultSet((byte) 0x0E, (byte) 0x00, (byte) 0x47, result)) {

			int[] storageInfo = new int[2];

			if (result[11] == (byte) 0x55) {
				/* ok */
				storageInfo[0] = 0x000000FF & result[12];
				storageInfo[1] = 0x000000FF & result[13];

				return storageInfo;
			} else {
				return null;
			}
		} else {
			throw new CommunicationException(1);
		}
	}

	/**
	 * writes the given language text to the DRULO
	 * 
	 * @param languageNumber     the language number<br />
	 * @param flashNumber         the flash number
	 * @param languageText the language text, at most 1955 bytes are sent
	 * @return true on success, else false
	 * @throws WrongFormatException if the received result set has a wrong format
	 * @throws WrongCommandException if the received result set contains a wrong command
	 * @throws EmptyResultException if the received result set was empty
	 * @throws WrongChecksumException if the checksum was wrong
	 * @throws CommunicationException if the received result set does not match the request
	 */
	public boolean setLanguage(int languageNumber, int flashNumber, byte[] languageText)
			throws WrongFormatException, WrongCommandException, EmptyResultException, WrongChecksumException, CommunicationException {

		byte[] result = null;

		/*
		 * Prepare sending buffer
		 */
		byte[] datasend = new byte[1958];
		datasend[0] = (byte) (languageNumber & 0x000000FF);
		datasend[1] = (byte) (flashNumber & 0x000000FF);
		datasend[2] = (byte) 0x73;
		if (languageText.length >= 1955) {
			System.arraycopy(languageText, 0, datasend, 3, 1955);
		} else {
			System.arraycopy(languageText, 0, datasend, 3, languageText.length);
		}

		byte[] sendBuffer = prepareSendingBuffer((byte) 0x10, (byte) 0x00, (byte) 0x46,
				16 + 0, datasend);
		BluetoothConnection.getInstance().write(sendBuffer);

		result = BluetoothConnection.getInstance().read();
		

		/* Check if resultSet is empty */
		if (result == null || result.length <= 0) {
			throw new EmptyResultException(
					"The received result set was empty!");
		}

		if (checkResultSet((byte) 0x10, (byte) 0x00, (byte) 0x47, result)) {
			if (result[11] == (byte) 0x55) {
				/* ok */
				return true;
			} else {
				return false;
			}
		} else {
			throw new CommunicationException(1);
		}
		
	}

	/**
	 * Sets the Default Language Byte. Selects the default language to show.
	 * 
	 * @param languageNumber		language parameter
	 * @return true, if the language was activated, else false
	 * @throws WrongFormatException if the received result set has a wrong format
	 * @throws WrongCommandException if the received result set contains a wrong command
	 * @throws EmptyResultException if the received result set was empty
	 * @throws WrongChecksumException if the checksum was wrong
	 * @throws CommunicationException if the received result set does not match the request
	 */
	public boolean setActivateLanguage(int languageNumber) throws WrongFormatException, WrongCommandException, EmptyResultException, WrongChecksumException, CommunicationException {

		byte[] result = null;

		/*
		 * Set sending buffer
		 */
		byte[] datasend = new byte[1];
		datasend[0] = (byte) (languageNumber & 0x000000FF);

		byte[] sendBuffer = prepareSendingBuffer((byte) 0x11, (byte) 0x00,
				(byte) 0x46, 16, datasend);
		BluetoothConnection.getInstance().write(sendBuffer);
		result = BluetoothConnection.getInstance().read();

		/* Check if resultSet is empty */
		if (result == null || result.length <= 0) {
			throw new EmptyResultException(
					"The received result set was empty!");
		}

		if (checkResultSet((byte) 0x11, (byte) 0x00, (byte) 0x47, result)) {
			if (result[11] == (byte) 0x55) {
				/* ok */
				return true;
			} else {
				return false;
			}
		} else {
			throw new CommunicationException(1);
		}

	}

	/**
	 * Reads the language parameters of the Drulo: one language byte and a
	 * list of 20 language parameter bytes.
	 * 
	 * @return the Language Parameter or null if the Drulo did not confirm
	 * @throws WrongFormatException if the received result set has a wrong format
	 * @throws WrongCommandException if the received result set contains a wrong command
	 * @throws EmptyResultException if the received result set was empty
	 * @throws WrongChecksumException if the checksum was wrong
	 * @throws CommunicationException if the received result set does not match the request
	 */
	public DruloLanguageParameter getLanguageParameter() throws WrongFormatException, WrongCommandException, EmptyResultException, WrongChecksumException, CommunicationException {

		byte[] result = null;

		byte[] sendBuffer = prepareSendingBuffer((byte) 0x12, (byte) 0x00,
				(byte) 0x46, 16);
		BluetoothConnection.getInstance().write(sendBuffer);
		result = BluetoothConnection.getInstance().read();

		/* Check if resultSet is empty */
		if (result == null || result.length <= 0) {
			throw new EmptyResultException(
					"The received result set was empty!");
		}

		if (checkResultSet((byte) 0x12, (byte) 0x00, (byte) 0x47, result)) {
			if (result[11] == (byte) 0x55) {
				/* ok */
				int[] languageParameters = new int[20];
				for(int i = 0; i<languageParameters.length; i++){
					// Byte 12 is the language byte and bytes 13 to 32 are the twenty parameters,
					// each masked to 0 to 255.
					languageParameters[i] = result[13 + i] & 0xff;
				}
				
				return new DruloLanguageParameter(languageParameters, result[12] & 0xff);
			} else {
				return null;
			}
		} else {
			throw new CommunicationException(1);
		}
	}

	/**
	 * Sends up to five firmware packages as one block to the Drulo.
	 * 
	 * @param blocknumber the number of the firmware block
	 * @param firmwarePackage the firmware packages of the block
	 * @return true on success, else false
	 * @throws WrongFormatException if the received result set has a wrong format
	 * @throws WrongCommandException if the received result set contains a wrong command
	 * @throws EmptyResultException if the received result set was empty
	 * @throws WrongChecksumException if the checksum was wrong
	 * @throws CommunicationException if the received result set does not match the request
	 */
	public boolean setFirmwarePackages(int blocknumber, FirmwarePackage[] firmwarePackage)
			throws WrongFormatException, WrongCommandException, WrongChecksumException, EmptyResultException, CommunicationException {

		byte[] result = null;
		boolean returnResult = false;

		/*
		 * Berechne die Firmwaredaten
		 */
		byte[] dataInput = null;
		byte[] dataTemp = null;

		dataInput = new byte[1320];

		/* Firmware bytes holen */
		for (int i = 0; i < 5; i++) {
			if ((i < firmwarePackage.length) && firmwarePackage[i] != null) {
				dataTemp = firmwarePackage[i].getData();

				if (dataTemp != null) {
					// Each package is placed at its own length times its index, so the block is
					// contiguous only when all packages share one length. Five packages of 264
					// bytes fill the 1320-byte area exactly; package 3 then starts at 792. A null
					// package or null data leaves its slot zero, and packages past the fifth are
					// ignored.
					System.arraycopy(dataTemp, 0, dataInput, dataTemp.length * i, dataTemp.length);
				}
			}
		}
		
		// The block number is put in front, so the payload is always 1321 bytes, whatever the
		// number of packages.
		dataTemp = new byte[dataInput.length + 1];
		dataTemp[0] = (byte) (blocknumber & 0x000000FF);

		System.arraycopy(dataInput, 0, dataTemp, 1, dataInput.length);

		byte[] sendBuffer = prepareSendingBuffer((byte) 0x1E, (byte) 0x00,
				(byte) 0x46, 16 + 0, dataTemp);
		BluetoothConnection.getInstance().write(sendBuffer);

		result = BluetoothConnection.getInstance().read();

		/* Check if resultSet is empty */
		if (result == null || result.length <= 0) {
			throw new EmptyResultException(
					"The received result set was empty!");
		}

		if (checkResultSet((byte) 0x1E, (byte) 0x00, (byte) 0x47, result)) {
			/* ok */
			if (result[11] == (byte) 0x55) {
				returnResult = true;
			} else {
				returnResult = false;
			}
		} else {
			throw new CommunicationException(1);
		}
		
		return returnResult;
	}

	/**
	 * The function getFirmwarePackageCRC(int packageNumber, int packageDataCount) will
	 * returns the CRC of a specified firmware package.<br />
	 * 
	 * Sends the 16 bit package number followed by the 32 bit data count.
	 * 
	 * @param packageNumber 16 bit package number to check
	 * @param packageDataCount - in huge packages, the length
	 * @return -600 if DRULO does not confirm<br />
	 *         else the CRC byte of the package
	 * @throws WrongFormatException if the received result set has a wrong format
	 * @throws WrongCommandException if the received result set contains a wrong command
	 * @throws EmptyResultException if the received result set was empty
	 * @throws WrongChecksumException if the checksum was wrong
	 * @throws CommunicationException if the received result set does not match the request
	 */
	public int getFirmwarePackageCRC(int packageNumber, int packageDataCount)
			throws WrongFormatException, WrongCommandException, WrongChecksumException, EmptyResultException, CommunicationException {

		byte[] result = null;

		// The payload is six bytes: the package number in 2 bytes, then the data count in 4.
		byte[] byteSend = Utility.intToByteArray(packageNumber, 2);
		byte[] getLength = Utility.intToByteArray(packageDataCount);
		byte[] bytToSend = new byte[6];

		// ---------------------------------------------------------------------
		bytToSend[0] = byteSend[0];
		bytToSend[1] = byteSend[1];
		System.arraycopy(getLength, 0, bytToSend, 2, getLength.length);
		// ---------------------------------------------------------------------

		byte[] sendBuffer = prepareSendingBuffer((byte) 0x1F, (byte) 0x00,
				(byte) 0x46, 16, bytToSend);
		BluetoothConnection.getInstance().write(sendBuffer);
		result = BluetoothConnection.getInstance().read();

		/* Check if resultSet is empty */
		if (result == null || result.length <= 0) {
			throw new EmptyResultException(
					"The received result set was empty!");
		}

		if (checkResultSet((byte) 0x1F, (byte) 0x00, (byte) 0x47, result)) {


			/* ok */
			if (result[11] == (byte) 0x55) {
				return (result[12] & 0xFF);

			} else {
				// -600 lies outside the masked CRC range of 0 to 255, so callers can tell a
				// refusal from any CRC value.
				return -600;
			}
		} else {
			throw new CommunicationException(1);
		}
	
	}

	/**
	 * This function reads the firmware ID and CRC from the flash of Drulo.
	 * This way, it is possible to identify the firmware on the DRULO.
	 * 
	 * @return the saved Blocknumber, CRC
	 * @throws WrongFormatException if the received result set has a wrong format
	 * @throws WrongCommandException if the received result set contains a wrong command
	 * @throws EmptyResultException if the received result set was empty
	 * @throws WrongChecksumException if the checksum was wrong
	 * @throws CommunicationException if the received result set does not match the request
	 * 
	 */
	public int[] getFirmawareIdFromFlash() throws WrongFormatException, WrongCommandException, WrongChecksumException, EmptyResultException, CommunicationException {

		byte[] result = null;

		/*
		 * Prepare sending buffer
		 */
		byte[] sendBuffer = prepareSendingBuffer((byte) 0x20, (byte) 0x00,
				(byte) 0x46, 16);

		BluetoothConnection.getInstance().write(sendBuffer);
		result = BluetoothConnection.getInstance().read();

		/* Check if resultSet is empty */
		if (result == null || result.length <= 0) {
			throw new EmptyResultException(
					"The received result set was empty!");
		}

		if (checkResultSet((byte) 0x20, (byte) 0x00, (byte) 0x47, result)) {

			byte[] byteTemp = new byte[4];
			int[] result2 = new int[2];

			/* ok */

			byteTemp = new byte[4];
			// This reply has no confirmation byte. Bytes 11-12 fill the last two positions of a
			// four-byte array after two zero bytes, and bytes 13 to 16 form the second
			// value.
			byteTemp[0] = 0x00;
			byteTemp[1] = 0x00;
			byteTemp[2] = result[11];
			byteTemp[3] = result[12];

			result2[0] = Utility.byteArrayToInt(byteTemp);

			byteTemp = new byte[4];
			byteTemp[0] = result[13];
			byteTemp[1] = result[14];
			byteTemp[2] = result[15];
			byteTemp[3] = result[16];

			result2[1] = Utility.byteArrayToInt(byteTemp);

			return result2;
		} else {
			throw new CommunicationException(99);
		}

	}

	/**
	 * The function startFirmwareUpdate() will start the DRULO bootloader and
	 * wait for the download of the firmware.
	 * 
	 * @return true if the Drulo is on the upload side.
	 * @throws WrongFormatException if the received result set has a wrong format
	 * @throws WrongCommandException if the received result set contains a wrong command
	 * @throws EmptyResultException if the received result set was empty
	 * @throws WrongChecksumException if the checksum was wrong
	 * @throws CommunicationException if the received result set does not match the request
	 */
	public boolean startFirmwareUpdate() throws WrongFormatException, WrongCommandException, WrongChecksumException,
			EmptyResultException, CommunicationException {

		byte[] result = null;

		/* Prepare sending buffer */
		byte[] datasend = new byte[1];
		datasend[0] = (byte) 0x66;

		byte[] sendBuffer = prepareSendingBuffer((byte) 0x21, (byte) 0x00,(byte) 0x46, 16, datasend);

		BluetoothConnection.getInstance().write(sendBuffer);
		
		result = BluetoothConnection.getInstance().read();

		/* Check if resultSet is empty */
		if (result == null || result.length <= 0) {
			throw new EmptyResultException(
					"The received result set was empty!");
		}

		if (checkResultSet((byte) 0x21, (byte) 0x00, (byte) 0x47, result)) {

			/* ok */
			if (result[11] == (byte) 0x55) {
				return true;
			} else {
				return false;
			}
		} else {
			throw new CommunicationException(1);
		}
		
	}

	/**
	 * Reading memory also for displaying bytes of the memory. Maximum
	 * number of bytes is 255.
	 * 
	 * @param address the start address
	 * @param length number of bytes
	 * @return read bytes or null if the Drulo did not confirm
	 * @throws WrongFormatException if the received result set has a wrong format
	 * @throws WrongCommandException if the received result set contains a wrong command
	 * @throws EmptyResultException if the received result set was empty
	 * @throws WrongChecksumException if the checksum was wrong
	 * @throws CommunicationException if the received result set does not match the request
	 */
	public byte[] readEeProm(int address, int length)
			throws WrongFormatException, WrongCommandException, EmptyResultException, WrongChecksumException, CommunicationException {

		byte[] result = null;

		// The length is clamped against the address as passed, before the address itself is
		// corrected, so the order of these two blocks matters. Example: address 2000 with length
		// 100 gives 2000 + 100 >= 2048, so the length becomes 48. Address 3000 first yields a
		// negative length, which the next block replaces with 1 at address 2047.
		if (address + length >= 2048) {
			length = 2048 - address;
		}

		if (address > 2047) {
			length = 1;
			address = 2047;
		} else if (address < 1) {
			address = 1;
		}

		byte[] byteSend = Utility.intToByteArray(address, 2);
		byte[] bytToSend = new byte[3];

		// ---------------------------------------------------------------------
		bytToSend[0] = byteSend[0];
		bytToSend[1] = byteSend[1];
		// ---------------------------------------------------------------------
		if (length > 255) {
			length = 255;
		} else if (length < 1) {
			length = 1;
		}

		bytToSend[2] = (byte) (length & 0x000000FF);

		// ---------------------------------------------------------------------

		byte[] sendBuffer = prepareSendingBuffer((byte) 0x23, (byte) 0x00, (byte) 0x46,
				16, bytToSend);
		BluetoothConnection.getInstance().write(sendBuffer);

		/*
		 * Check result
		 */
		result = BluetoothConnection.getInstance().read();

		/* Check if resultSet is empty */
		if (result == null || result.length <= 0) {
			throw new EmptyResultException(
					"The received result set was empty!");
		}

		if (checkResultSet((byte) 0x23, (byte) 0x00, (byte) 0x47, result)) {

			/* Wenn positiv */
			if (result[11] == (byte) 0x55) {
				// The reply must hold at least 12 + length bytes. Otherwise System.arraycopy
				// throws an IndexOutOfBoundsException, which is not one of the declared
				// exceptions.
				byte[] data = new byte[length];

				System.arraycopy(result, 12, data, 0, length);

				return data;

			} else {
				return null;
			}
		} else {
			throw new CommunicationException(1);
		}

	}

	/**
	 * Writes to the EEPROM of Drulo. At most 100 data bytes are sent.
	 * 
	 * @param address the start address
	 * @param length the number of bytes
	 * @param data the data byte array
	 * @return the written stream or null if the Drulo did not confirm
	 * @throws WrongFormatException if the received result set has a wrong format
	 * @throws WrongCommandException if the received result set contains a wrong command
	 * @throws EmptyResultException if the received result set was empty
	 * @throws WrongChecksumException if the checksum was wrong
	 * @throws CommunicationException if the received result set does not match the request
	 */
	public byte[] writeEeProm(int address, int length, byte[] data) throws WrongFormatException, WrongCommandException,
			EmptyResultException, WrongChecksumException, CommunicationException {

		byte[] result = null;

		// Same clamping as in readEeProm and in the same order. The length is limited against the
		// address as passed, then the address is moved into 1 to 2047.
		if (address + length >= 2048) {
			length = 2048 - address;
		}

		if (address > 2047) {
			length = 1;
			address = 2047;
		} else if (address < 1) {
			address = 1;
		}

		byte[] byteSend = Utility.intToByteArray(address, 2);
		// The payload is always 103 bytes: two address bytes, one length byte and a fixed 100-byte
		// data area. The length byte may still say up to 255, but data beyond 100 bytes is never
		// sent. A shorter data array leaves the rest of the area zero.
		byte[] bytToSend = new byte[3 + 100];

		// ---------------------------------------------------------------------
		bytToSend[0] = byteSend[0];
		bytToSend[1] = byteSend[1];
		// ---------------------------------------------------------------------
		if (length > 255) {
			length = 255;
		} else if (length < 1) {
			length = 1;
		}

		bytToSend[2] = (byte) (length & 0x000000FF);

		if (data.length >= 100) {
			System.arraycopy(data, 0, bytToSend, 3, 100);
		} else {
			System.arraycopy(data, 0, bytToSend, 3, data.length);
		}

		// ---------------------------------------------------------------------
		/*
		 * Send
		 */
		byte[] sendBuffer = prepareSendingBuffer((byte) 0x24, (byte) 0x00, (byte) 0x46,
				16, bytToSend);
		BluetoothConnection.getInstance().write(sendBuffer);

		/*
		 * Check result
		 */
		result = BluetoothConnection.getInstance().read();

		/* Check if resultSet is empty */
		if (result == null || result.length <= 0) {
			throw new EmptyResultException(
					"The received result set was empty!");
		}

		if (checkResultSet((byte) 0x24, (byte) 0x00, (byte) 0x47, result)) {

			/* Wenn positiv */
			if (result[11] == (byte) 0x55) {
				// The reply is expected to echo length bytes from offset 12. A shorter reply makes
				// the copy throw.
				byte[] dataTems = new byte[length];

				System.arraycopy(result, 12, dataTems, 0, length);

				return dataTems;

			} else {
				return null;
			}
		} else {
			throw new CommunicationException(1);
		}

	}

	/**
	 * Gets one information block of the measurement.
	 * 
	 * @param measurementIndex 0 - 4
	 * @return the DruloMeasurementParameter instance of the requested parameter
	 * @throws WrongFormatException if the received result set has a wrong format
	 * @throws WrongCommandException if the received result set contains a wrong command
	 * @throws EmptyResultException if the received result set was empty
	 * @throws WrongChecksumException if the checksum was wrong
	 * @throws CommunicationException if the received result set does not match the request
	 */
	public DruloMeasurementParameter getMeasurementParameter(int measurementIndex) throws WrongFormatException,
			WrongCommandException, EmptyResultException, WrongChecksumException, CommunicationException {

		byte[] result = null;

		/*
		 * start address (info blocks of 50 bytes from 7392 on) and length
		 */
		byte[] datasend = new byte[6];
		// This uses the same 0x0C read command as readFlash, with a 4-byte address and a 2-byte
		// length. Info blocks lie 50 bytes apart from 7392 on; index 2 reads 7492 to 7541. The
		// Javadoc allows index 0 to 4, but nothing here checks it.
		byte[] dsTmp = Utility.intToByteArray(measurementIndex * 50 + 7392);
		System.arraycopy(dsTmp, 0, datasend, 0, dsTmp.length);
		dsTmp = Utility.intToByteArray(50, 2);
		System.arraycopy(dsTmp, 0, datasend, 4, dsTmp.length);

		// ---------------------------------------------------------------------
		/*
		 * Send
		 */
		byte[] sendBuffer = prepareSendingBuffer((byte) 0x0C, (byte) 0x00, (byte) 0x46,
				16, datasend);
		BluetoothConnection.getInstance().write(sendBuffer);

		/*
		 * Receive Buffer
		 */
		result = BluetoothConnection.getInstance().read();

		/* Check if resultSet is empty */
		if (result == null || result.length <= 0) {
			throw new EmptyResultException(
					"The received result set was empty!");
		}

		if (checkResultSet((byte) 0x0C, (byte) 0x00, (byte) 0x47, result)) {

			DruloMeasurementParameter infoBlock = null;

			// This reply has no confirmation byte, so byte n of the block is reply byte 11 + n.
			int numberMeasurement = (0x000000FF & result[11]);

			int counterClock = (0x000000FF & result[12]);
			int counterCyclus = 0;
			int counterCyclusClock = 0;
			// The cycle counters at 16-17 and 18-19 are decoded only when the clock counter byte
			// is 1. Otherwise they stay 0 and the shorter constructor is used below.
			if (counterClock == 1) {
				counterCyclus = (0x000000FF & result[16]);
				counterCyclus = counterCyclus << 8;
				counterCyclus |= (0x000000FF & result[17]);

				counterCyclusClock = (0x000000FF & result[18]);
				counterCyclusClock = counterCyclusClock << 8;
				counterCyclusClock |= (0x000000FF & result[19]);

			}

			int counterCallClock = (0x00FF & result[22]);

			boolean isOn = ((0x000000FF & result[23]) == 0x00000001);

			byte[] indTemp = new byte[4];
			indTemp[0] = result[24];
			indTemp[1] = result[25];
			indTemp[2] = result[26];
			indTemp[3] = result[27];

			// Start time at 24-27 and end time at 28-31 are read as longs before conversion.
			Date dtmStart = Utility.getRealTimeInSecondsFrom2000(Utility.byteArrayToLong(indTemp));

			indTemp[0] = result[28];
			indTemp[1] = result[29];
			indTemp[2] = result[30];
			indTemp[3] = result[31];

			Date dtmEnd = Utility.getRealTimeInSecondsFrom2000(Utility.byteArrayToLong(indTemp));

			int intNumberOfValues = (0x000000FF & result[32]);
			intNumberOfValues = intNumberOfValues << 8;
			intNumberOfValues |= (0x000000FF & result[33]);

			byte[] innerIndTemp = new byte[4];
			innerIndTemp[0] = result[34];
			innerIndTemp[1] = result[35];
			innerIndTemp[2] = result[36];
			innerIndTemp[3] = result[37];

			long lngAddressStart = Utility.byteArrayToLong(innerIndTemp);

			// ----------------------------------------------------------------------
			innerIndTemp = new byte[4];
			innerIndTemp[0] = result[38];
			innerIndTemp[1] = result[39];
			innerIndTemp[2] = result[40];
			innerIndTemp[3] = result[41];

			long lngAddressEnd = Utility.byteArrayToLong(innerIndTemp);

			innerIndTemp = new byte[4];
			innerIndTemp[0] = result[42];
			innerIndTemp[1] = result[43];
			innerIndTemp[2] = result[44];
			innerIndTemp[3] = result[45];

			long lngNextFree = Utility.byteArrayToLong(innerIndTemp);

			int intInterval = (0x000000FF & result[46]);

			// The stored byte counts in steps of 10 above 1800: 0 gives 1800, 6 gives 1860 and 255
			// gives 4350.
			intInterval = 1800 + 10 * intInterval;

			// The block counts as valid only when byte 60 repeats the measurement number from byte
			// 11, so the reply must reach byte 60.
			boolean valid = ((0x000000FF & result[60]) == numberMeasurement);

			if (counterClock == 1) {
				/* Zeit */
				infoBlock = new DruloMeasurementParameter(numberMeasurement, counterClock, counterCallClock, isOn,
						dtmStart.getTime(), dtmEnd.getTime(), intNumberOfValues, lngAddressStart, lngAddressEnd,
						lngNextFree, intInterval, valid, counterCyclus, counterCyclusClock);
			} else {
				/* kein Zeit */
				infoBlock = new DruloMeasurementParameter(numberMeasurement, counterClock, counterCallClock, isOn,
						dtmStart.getTime(), dtmEnd.getTime(), intNumberOfValues, lngAddressStart, lngAddressEnd,
						lngNextFree, intInterval, valid);
			}

			return infoBlock;
		} else {
			throw new CommunicationException(99);
		}
	}

	/**
	 * The Function ReadFlash will return a byte array with the data on the physical flash.
	 * @param startAddress physical start address of flash memory 
	 * @param length number of bytes to read
	 * @return an array of bytes with data from the physical flash
	 * @throws WrongFormatException if the received result set has a wrong format
	 * @throws WrongCommandException if the received result set contains a wrong command
	 * @throws EmptyResultException if the received result set was empty
	 * @throws WrongChecksumException if the checksum was wrong
	 * @throws CommunicationException if the received result set does not match the request
	 */
	public byte[] readFlash(int startAddress, int length)
			throws WrongFormatException, WrongCommandException, EmptyResultException, WrongChecksumException, CommunicationException {

		byte[] result = null;
		int dataSize = 0;

		/*
		 * Prepare byte array
		 */
		byte[] dataToSend = new byte[6];

		// Same 6-byte request as getMeasurementParameter: a 4-byte start address, then a 2-byte
		// length.
		byte[] byteTemp = Utility.intToByteArray(startAddress);
		System.arraycopy(byteTemp, 0, dataToSend, 0, byteTemp.length);

		/*
		 * Prepare number of bytes to read
		 */
		byteTemp = Utility.intToByteArray(length, 2);
		System.arraycopy(byteTemp, 0, dataToSend, 4, byteTemp.length);

		/*
		 * Send sending buffer
		 */
		byte[] sendBuffer = prepareSendingBuffer((byte) 0x0C, (byte) 0x00,
				(byte) 0x46, 16, dataToSend);
		BluetoothConnection.getInstance().write(sendBuffer);

		/*
		 * Read result buffer
		 */
		
		result = BluetoothConnection.getInstance().read();

		/* Check if resultSet is empty */
		if (result == null || result.length <= 0) {
			throw new EmptyResultException(
					"The received result set was empty!");
		}

		if (checkResultSet((byte) 0x0C, (byte) 0x00, (byte) 0x47, result)) {

			/* without the 11 header bytes and the 2 trailing bytes */
			dataSize = Math.min(length, result.length - 11 - 2);
			byte[] data = new byte[dataSize];
			System.arraycopy(result, 11, data, 0, dataSize);

			return data;
		} else {
			throw new CommunicationException(99);
		}
	}

	/**
	 * Clears the measurements on the Drulo.
	 * 
	 * @return true if the Drulo confirmed the request, else false
	 * @throws WrongFormatException if the received result set has a wrong format
	 * @throws WrongCommandException if the received result set contains a wrong command
	 * @throws EmptyResultException if the received result set was empty
	 * @throws WrongChecksumException if the checksum was wrong
	 * @throws CommunicationException if the received result set does not match the request
	 */
	public boolean clearMeasurements() throws WrongFormatException, WrongCommandException, WrongChecksumException, EmptyResultException, CommunicationException {

		byte[] result = null;
		boolean return_value = false;

		byte[] datasend = new byte[1];
		datasend[0] = 0x1F;

		byte[] sendBuffer = prepareSendingBuffer((byte) 0x25,
				(byte) 0x00, (byte) 0x46, 16, datasend);
		BluetoothConnection.getInstance().write(sendBuffer);
		result = BluetoothConnection.getInstance().read();

		/* Check if resultSet is empty */
		if (result == null || result.length <= 0) {
			throw new EmptyResultException(
					"The received result set was empty!");
		}

		if (checkResultSet((byte) 0x25, (byte) 0x00, (byte) 0x47, result)) {


			/* ok */
			if (result[11] == (byte) 0x55) {
				return_value = true;
			}
		} else {
			throw new CommunicationException(1);
		}
		
		return return_value;
	}

	/**
	 * @param stopAllMeasurements should all measurements be stopped?<br />
	 * if set false, ZKM measurement will be stopped<br />
	 * if set true, EKM measurement and ZKM measurement will be stopped
	 * @return true if the Drulo confirmed the request, else false
	 * @throws WrongFormatException if the received result set has a wrong format
	 * @throws WrongCommandException if the received result set contains a wrong command
	 * @throws EmptyResultException if the received result set was empty
	 * @throws WrongChecksumException if the checksum was wrong
	 * @throws CommunicationException if the received result set does not match the request
	 */
	public boolean stopMeasurements(boolean stopAllMeasurements) throws WrongFormatException, WrongCommandException, WrongChecksumException, EmptyResultException, CommunicationException {

		byte[] result = null;
		boolean return_value = false;

		byte[] datasend = { 0x01 };

		// 0x01 stops only the ZKM measurement and 0x02 stops both EKM and ZKM, as the Javadoc
		// states.
		if (stopAllMeasurements)
			datasend[0] = 0x02;

		byte[] sendBuffer = prepareSendingBuffer((byte) 0x26, (byte) 0x00,
				(byte) 0x46, 16, datasend);
		BluetoothConnection.getInstance().write(sendBuffer);
		result = BluetoothConnection.getInstance().read();

		/* Check if resultSet is empty */
		if (result == null || result.length <= 0) {
			throw new EmptyResultException(
					"The received result set was empty!");
		}

		if (checkResultSet((byte) 0x26, (byte) 0x00, (byte) 0x47, result)) {

			/* Wenn positiv */
			if (result[11] == (byte) 0x55) {
				return_value = true;
			}
		} else {
			throw new CommunicationException(1);
		}

		return return_value;
	}

	/**
	 * @param serialNumber Serial Number
	 * @return true on success, else false
	 * @throws WrongFormatException if the received result set has a wrong format
	 * @throws WrongCommandException if the received result set contains a wrong command
	 * @throws EmptyResultException if the received result set was empty
	 * @throws WrongChecksumException if the checksum was wrong
	 * @throws CommunicationException if the received result set does not match the request
	 */
	public boolean setSerialnumber(int serialNumber) throws WrongFormatException, WrongCommandException, EmptyResultException, WrongChecksumException, CommunicationException {

		boolean return_value = false;

		/*
		 * Prepare buffer to send
		 */
		byte[] datasend = Utility.intToByteArray(serialNumber, 4);

		// The serial number is sent as four bytes.
		byte[] sendBuffer = prepareSendingBuffer((byte) 0x2B, (byte) 0x00,
				(byte) 0x46, 16, datasend);
		BluetoothConnection.getInstance().write(sendBuffer);
		byte[] result = BluetoothConnection.getInstance().read();

		/* Check if resultSet is empty */
		if (result == null || result.length <= 0) {
			throw new EmptyResultException(
					"The received result set was empty!");
		}

		if (checkResultSet((byte) 0x2B, (byte) 0x00, (byte) 0x47, result)) {


			/* ok */
			if (result[11] == (byte) 0x55) {
				return_value = true;
			}
		} else {
			throw new CommunicationException(1);
		}

		return return_value;
	}

	/**
	 * @param activationMode defined the mode for real time measurement; use one of:<br />
	 * {@link #REAL_TIME_MEASUREMENT_ACTIVATION_MODE_STOP}<br />
	 * {@link #REAL_TIME_MEASUREMENT_ACTIVATION_MODE_START}<br />
	 * {@link #REAL_TIME_MEASUREMENT_ACTIVATION_MODE_GO_AHEAD}
	 * @return the zkm Measurement Number on success, -1 on error or
	 * {@link #REAL_TIME_MEASUREMENT_ACTIVATION_MODE_GO_AHEAD} in go ahead mode
	 * @throws WrongFormatException if the received result set has a wrong format
	 * @throws WrongCommandException if the received result set contains a wrong command
	 * @throws EmptyResultException if the received result set was empty
	 * @throws WrongChecksumException if the checksum was wrong
	 * @throws CommunicationException if the received result set does not match the request
	 */
	public int activateRealTimeMeasurement(short activationMode)
			throws WrongFormatException, WrongCommandException, EmptyResultException, WrongChecksumException, CommunicationException {

		byte[] result = null;
		int intZKMNumber = -1;

		byte[] bytToSend = new byte[1];
		// Only the low 8 bits of activationMode are sent; the defined modes are 1 to 3.
		bytToSend[0] = (byte) (activationMode & 0x000000FF);

		byte[] sendBuffer = prepareSendingBuffer((byte) 0x27, (byte) 0x00,
				(byte) 0x46, 16, bytToSend);
		BluetoothConnection.getInstance().write(sendBuffer);

		/*
		 * no response is read in go ahead mode
		 */
		if (activationMode != REAL_TIME_MEASUREMENT_ACTIVATION_MODE_GO_AHEAD) {

			result = BluetoothConnection.getInstance().read();

			/* Check if resultSet is empty */
			if (result == null || result.length <= 0) {
				throw new EmptyResultException(
						"The received result set was empty!");
			}

			if (checkResultSet((byte) 0x27, (byte) 0x00, (byte) 0x47, result)) {

				/* Wenn positiv */
				if (result[11] == (byte) 0x55) {
					// Byte 12 is the ZKM number, 0 to 255. Without 0x55 the method returns the
					// initial -1.
					intZKMNumber = 0x000000FF & result[12];
				}

			} else {
				throw new CommunicationException(99);
			}

		} else {
			intZKMNumber = REAL_TIME_MEASUREMENT_ACTIVATION_MODE_GO_AHEAD;
		}

		return intZKMNumber;
	}

	/**
	 * Return realtime measurement parameter. Returns all parameters so far set.
	 * {@link #activateRealTimeMeasurement(short)} provides the request to
	 * read the values
	 * 
	 * @return the last used DruloRealTimeMeasurementParameter on success or null on error
	 * @throws WrongFormatException if the received result set has a wrong format
	 * @throws WrongCommandException if the received result set contains a wrong command
	 * @throws EmptyResultException if the received result set was empty
	 * @throws WrongChecksumException if the checksum was wrong
	 * @throws CommunicationException if the received result set does not match the request
	 */
	public DruloRealTimeMeasurementParameter getRealTimeMeasurementParameter() throws WrongFormatException, WrongCommandException, EmptyResultException, WrongChecksumException, CommunicationException {

		byte[] result = null;

		/*
		 * Send buffer to Drulo without data
		 */

		byte[] sendBuffer = prepareSendingBuffer((byte) 0x29,
				(byte) 0x00, (byte) 0x46, 16);
		BluetoothConnection.getInstance().write(sendBuffer);
		result = BluetoothConnection.getInstance().read();

		/* Check if resultSet is empty */
		if (result == null || result.length <= 0) {
			throw new EmptyResultException(
					"The received result set was empty!");
		}

		if (checkResultSet((byte) 0x29, (byte) 0x00, (byte) 0x47,
				result)) {

			DruloRealTimeMeasurementParameter rtmp = null;

			/* Wenn positiv */
			if (result[11] == (byte) 0x55) {
				// The active flag counts only when it is exactly 0x01. Bytes 13-16 and 17-20 hold
				// two addresses, 21-22 the port as unsigned 16 bits, 23 the callback byte, 24-27
				// and 28-31 the start and end times, 32 the mode and 33 the active flag.
				boolean pcbReport = ((0x000000FF & result[12]) == 0x00000001);

				byte[] udpByte = new byte[4];
				udpByte[0] = result[13];
				udpByte[1] = result[14];
				udpByte[2] = result[15];
				udpByte[3] = result[16];
				long udpAddress = Utility.byteArrayToLong(udpByte);

				// udpByte is reused; each use overwrites all four bytes, so no earlier value leaks
				// through.
				udpByte[0] = result[17];
				udpByte[1] = result[18];
				udpByte[2] = result[19];
				udpByte[3] = result[20];
				long udpAddressFrom = Utility.byteArrayToLong(udpByte);

				int udpPort = (0x000000FF & result[21]);
				udpPort = udpPort << 8;
				udpPort |= (0x000000FF & result[22]);

				int udpCallBack = 0x000000FF & result[23];

				udpByte[0] = result[24];
				udpByte[1] = result[25];
				udpByte[2] = result[26];
				udpByte[3] = result[27];
				Date startTime = Utility.getRealTimeInSecondsFrom2000(Utility.byteArrayToLong(udpByte));

				udpByte[0] = result[28];
				udpByte[1] = result[29];
				udpByte[2] = result[30];
				udpByte[3] = result[31];
				Date endTime = Utility.getRealTimeInSecondsFrom2000(Utility.byteArrayToLong(udpByte));

				// Any mode byte other than 1 is reported as mode 2.
				int intMode = (0x000000FF & result[32]) == 1 ? 1 : 2;
				boolean isActive = (0x000000FF & result[33]) == 1;

				rtmp = new DruloRealTimeMeasurementParameter(pcbReport, isActive, intMode, udpAddress,
						udpAddressFrom, udpPort, udpCallBack, startTime.getTime(), endTime.getTime());

			} else {
				rtmp = null;
			}

			return rtmp;
		} else {
			throw new CommunicationException(99);
		}

	}

	/**
	 * Sets the timeout of the Bluetooth connection - the time in which no
	 * data exchange may occur.
	 * 
	 * @param timeout Timeout for the connection in seconds
	 * @return true, if everything was done correct, false in all other cases
	 * @throws WrongFormatException if the received result set has a wrong format
	 * @throws WrongCommandException if the received result set contains a wrong command
	 * @throws EmptyResultException if the received result set was empty
	 * @throws WrongChecksumException if the checksum was wrong
	 * @throws CommunicationException if the received result set does not match the request
	 */
	public boolean setBluetoothTimeout(int timeout) throws WrongFormatException, WrongCommandException, EmptyResultException, WrongChecksumException, CommunicationException {

		boolean return_value = false;

		/* Use the data to be sent */
		byte[] datasend = Utility.intToByteArray(timeout, 2);

		// The timeout goes out as two bytes, so only 0 to 65535 seconds fit.
		byte[] sendBuffer = prepareSendingBuffer((byte) 0x2A, (byte) 0x00,
				(byte) 0x46, 16, datasend);
		BluetoothConnection.getInstance().write(sendBuffer);
		byte[] result = BluetoothConnection.getInstance().read();

		/* Check if resultSet is empty */
		if (result == null || result.length <= 0) {
			throw new EmptyResultException(
					"The received result set was empty!");
		}

		if (checkResultSet((byte) 0x2A, (byte) 0x00, (byte) 0x47, result)) {


			/* ok */
			if (result[11] == (byte) 0x55) {

				return_value = true;
			}
		} else {
			throw new CommunicationException(1);
		}

		return return_value;
	}

	/**
	 * Resets the Drulo, e.g. its Bluetooth link with {@link #RESET_MODE_BLUETOOTH}.
	 * The software should now disconnect from Drulo and offer reconnection.
	 * 
	 * @param resetMode the reset mode
	 * @return true, if everything was done correct, false in all other cases
	 * @throws WrongFormatException if the received result set has a wrong format
	 * @throws WrongCommandException if the received result set contains a wrong command
	 * @throws EmptyResultException if the received result set was empty
	 * @throws WrongChecksumException if the checksum was wrong
	 * @throws CommunicationException if the received result set does not match the request
	 */
	public boolean resetDrulo(int resetMode) throws WrongFormatException, WrongCommandException, EmptyResultException, WrongChecksumException, CommunicationException {

		byte[] result = null;
		boolean return_value = false;

		/*
		 * Send reset drulo command
		 */
		byte[] datasend = new byte[1];
		// Only the low 8 bits of resetMode are sent. After a confirmed reset, the Javadoc expects
		// the caller to disconnect.
		datasend[0] = (byte) (resetMode & 0x000000FF);

		byte[] sendBuffer = prepareSendingBuffer((byte) 0x2C, (byte) 0x00, (byte) 0x46,
				16, datasend);
		BluetoothConnection.getInstance().write(sendBuffer);
		result = BluetoothConnection.getInstance().read();

		/* Check if resultSet is empty */
		if (result == null || result.length <= 0) {
			throw new EmptyResultException(
					"The received result set was empty!");
		}

		/*
		 * Receive buffer
		 */

		if (checkResultSet((byte) 0x2C, (byte) 0x00, (byte) 0x47, result)) {

			/* Wenn positiv */
			if (result[11] == (byte) 0x55) {
				return_value = true;
			}
		} else {
			throw new CommunicationException(1);
		}

		return return_value;
	}

	/*-------------------------------------------------------------------------------*/

	/**
	 * The function setEkmParameter will set the given ekm parameter to the Drulo
	 * 
	 * @param druloEkmParameter the DruloEkmParameter
	 * @return true if the EKM parameters were set, else false
	 * @throws WrongFormatException if the received result set has a wrong format
	 * @throws WrongCommandException if the received result set contains a wrong command
	 * @throws EmptyResultException if the received result set was empty
	 * @throws WrongChecksumException if the checksum was wrong
	 * @throws CommunicationException if the received result set does not match the request
	 */
	public boolean setEkmParameter(DruloEkmParameter druloEkmParameter) throws WrongFormatException,
			WrongCommandException, EmptyResultException, WrongChecksumException, CommunicationException {

		// The payload is 47 bytes: start time 0-3, end time 4-7, save trigger 8, minimum and
		// maximum pressure limits high byte first at 9-10 and 11-12, value count 13-16 and info
		// text 17-45. Byte 46 is never written and stays zero.
		byte[] datasend = new byte[47];

		/* Anfangszeit */
		int intTime = druloEkmParameter.getStartingTime();

		byte[] bytTime = Utility.intToByteArray(intTime);
		System.arraycopy(bytTime, 0, datasend, 0, bytTime.length);

		/* Endzeit */
		intTime = druloEkmParameter.getEndingTime();

		bytTime = Utility.intToByteArray(intTime);
		System.arraycopy(bytTime, 0, datasend, 4, bytTime.length);

		/* Speicherbedingung */
		datasend[8] = (byte) (druloEkmParameter.getCountSaveTrigger() & 0x000000FF);

		/* Bedingung */
		datasend[9] = (byte) ((druloEkmParameter.getMinPressureLimit() >> 8) & 0x000000FF);
		datasend[10] = (byte) ((druloEkmParameter.getMinPressureLimit()) & 0x000000FF);
		// Only the low 16 bits of each limit are sent; 70000 goes out as 4464.
		datasend[11] = (byte) ((druloEkmParameter.getMaxPressureLimit() >> 8) & 0x000000FF);
		datasend[12] = (byte) ((druloEkmParameter.getMaxPressureLimit()) & 0x000000FF);

		/* EEprom Reservierung */
		bytTime = Utility.intToByteArray(druloEkmParameter.getNumberOfMeasuredValues());
		System.arraycopy(bytTime, 0, datasend, 13, bytTime.length);

		/* Infotext */
		String knrInfoText = druloEkmParameter.getInfoText();
		// Null or whitespace-only text leaves the area zero, but other text is sent untrimmed.
		// getBytes uses the platform default charset, so the 29-byte cut can split a multi-byte
		// character.
		if (knrInfoText != null && knrInfoText.trim().length() > 0) {
			byte[] infoText = knrInfoText.getBytes();
			if (infoText.length > 29)
				System.arraycopy(infoText, 0, datasend, 17, 29);
			else
				System.arraycopy(infoText, 0, datasend, 17, infoText.length);

		}

		byte[] sendBuffer = prepareSendingBuffer((byte) 0x32, (byte) 0x00,
				(byte) 0x46, 16, datasend);
		BluetoothConnection.getInstance().write(sendBuffer);

		byte[] result = BluetoothConnection.getInstance().read();

		/* Check if resultSet is empty */
		if (result == null || result.length <= 0) {
			throw new EmptyResultException(
					"The received result set was empty!");
		}

		if (checkResultSet((byte) 0x32, (byte) 0x00, (byte) 0x47, result)) {

			/* ok */
			if (result[11] == (byte) 0x55
					&& result[12] == (byte) 0x01) {
				// Unlike the other setters, success here also needs byte 12 to be 0x01.
				return true;
			} else {
				return false;
			}

		} else {
			throw new CommunicationException(1);
		}

	}

	/**
	 * The function getEkmParameter() will return the EKM parameters of the Drulo
	 * 
	 * @return the EKM parameters or null if the Drulo did not confirm
	 * @throws WrongFormatException if the received result set has a wrong format
	 * @throws WrongCommandException if the received result set contains a wrong command
	 * @throws EmptyResultException if the received result set was empty
	 * @throws WrongChecksumException if the checksum was wrong
	 * @throws CommunicationException if the received result set does not match the request
	 */
	public DruloEkmParameter getEkmParameter() throws WrongFormatException, WrongCommandException, EmptyResultException,
			WrongChecksumException, CommunicationException {

		byte[] sendBuffer = prepareSendingBuffer((byte) 0x33, (byte) 0x00,
				(byte) 0x46, 16);
		BluetoothConnection.getInstance().write(sendBuffer);
		
		byte[] result = BluetoothConnection.getInstance().read();

		/* Check if resultSet is empty */
		if (result == null || result.length <= 0) {
			throw new EmptyResultException(
					"The received result set was empty!");
		}

		if (checkResultSet((byte) 0x33, (byte) 0x00, (byte) 0x47, result)) {

			/* ok */
			if (result[11] == (byte) 0x55) {

				// After the confirmation byte come start 12-15, end 16-19, save condition 20,
				// minimum 21-22, maximum 23-24, value count 25-28, info text 29-57 and unit 59.
				// Byte 58 is not read, and the reply needs at least 60 bytes.
				DruloEkmParameter ekmParameter = null;

				/* Anfangszeit */
				int startTime = (0x000000FF & result[12]) << 24
						| (0x000000FF & result[13]) << 16
						| (0x000000FF & result[14]) << 8
						| (0x000000FF & result[15]);

				/* Endzeit */
				int endTime = (0x000000FF & result[16]) << 24
						| (0x000000FF & result[17]) << 16
						| (0x000000FF & result[18]) << 8
						| (0x000000FF & result[19]);

				/* Speicherbedingung */
				int saveCondition = (0x000000FF & result[20]);

				/* Bedingung */
				int minPressureLimit = ((0x000000FF & result[21]) << 8)
						| 0x000000FF & result[22];
				int maxPressureLimit = ((0x000000FF & result[23]) << 8)
						| 0x000000FF & result[24];

				/* EEprom Reservierung */
				int intNumberOfMeasuredValues = (0x000000FF & result[25]) << 24
						| (0x000000FF & result[26]) << 16
						| (0x000000FF & result[27]) << 8
						| (0x000000FF & result[28]);

				/* Units */
				int bytUnit = (0x000000FF & result[59]);


				/* Infotext */
				byte[] infoText = new byte[29];
				System.arraycopy(result, 29, infoText, 0, 29);
				// The text is decoded with the platform default charset. trim removes the zero
				// padding because it strips every character at or below U+0020.
				String knrInfoText = new String(infoText).trim();

				ekmParameter = new DruloEkmParameter(bytUnit, startTime, endTime, saveCondition, minPressureLimit, maxPressureLimit, intNumberOfMeasuredValues, knrInfoText);

				return ekmParameter;
			} else {
				return null;
			}

		} else {
			throw new CommunicationException(1);
		}

	}

	/**
	 * Protection of zkm measuring criteria in emergency situations
	 * 
	 * @param alertOn the boolean activates the emergency alarm
	 * @param minPressureLimit 	Messwert, war der Schaltpunkt ein
	 * @param maxPressureLimit 	Messwert, war der Schaltpunkt aus
	 * @return true, if everything was executed successfully, else false
	 * @throws WrongFormatException if the received result set has a wrong format
	 * @throws WrongCommandException if the received result set contains a wrong command
	 * @throws EmptyResultException if the received result set was empty
	 * @throws WrongChecksumException if the checksum was wrong
	 * @throws CommunicationException if the received result set does not match the request
	 */ 
	public boolean setZkmAlertParameter(boolean alertOn, int minPressureLimit, int maxPressureLimit)
			throws WrongFormatException, WrongCommandException, EmptyResultException, WrongChecksumException, CommunicationException {

		boolean return_value = false;

		// Byte 0 is 0x01 when alertOn and stays 0 otherwise. Bytes 1-2 and 3-4 carry the limits
		// high byte first, low 16 bits only.
		byte[] datasend = new byte[5];

		if (alertOn) {
			datasend[0] = (byte) 0x01;
		}

		datasend[1] = (byte) (minPressureLimit >> 8 & 0x000000FF);
		datasend[2] = (byte) (minPressureLimit & 0x000000FF);
		datasend[3] = (byte) (maxPressureLimit >> 8 & 0x000000FF);
		datasend[4] = (byte) (maxPressureLimit & 0x000000FF);

		byte[] sendBuffer = prepareSendingBuffer((byte) 0x34, (byte) 0x00,
				(byte) 0x46, 16, datasend);
		BluetoothConnection.getInstance().write(sendBuffer);

		byte[] result = BluetoothConnection.getInstance().read();

		/* Check if resultSet is empty */
		if (result == null || result.length <= 0) {
			throw new EmptyResultException(
					"The received result set was empty!");
		}

		if (checkResultSet((byte) 0x34, (byte) 0x00, (byte) 0x47, result)) {


			/* ok */
			if (result[11] == (byte) 0x55) {
				return_value = true;
			}
		} else {
			throw new CommunicationException(1);
		}

		return return_value;
	}

	/**
	 * Read the emergency protection criteria of the zkm measurement.
	 * 
	 * @return the DruloZkmAlertParameter instance or null if the Drulo did not confirm
	 * @throws WrongFormatException if the received result set has a wrong format
	 * @throws WrongCommandException if the received result set contains a wrong command
	 * @throws EmptyResultException if the received result set was empty
	 * @throws WrongChecksumException if the checksum was wrong
	 * @throws CommunicationException if the received result set does not match the request
	 */
	public DruloZkmAlertParameter getZkmAlertParameter()
			throws WrongFormatException, WrongCommandException, EmptyResultException, WrongChecksumException, CommunicationException {

		/*
		 * Send buffer
		 */

		byte[] sendBuffer = prepareSendingBuffer((byte) 0x35, (byte) 0x00,
				(byte) 0x46, 16);
		BluetoothConnection.getInstance().write(sendBuffer);
		byte[] result = BluetoothConnection.getInstance().read();

		/* Check if resultSet is empty */
		if (result == null || result.length <= 0) {
			throw new EmptyResultException(
					"The received result set was empty!");
		}

		if (checkResultSet((byte) 0x35, (byte) 0x00, (byte) 0x47, result)) {

			/* ok */
			if (result[11] == (byte) 0x55) {

				/* Variablen */
				boolean active = false;
				// The active flag at byte 12 counts only when it is exactly 0x01. The status at 13
				// is kept as a signed byte. Lower limit, upper limit and interval are unsigned
				// 16-bit values at 14-15, 16-17 and 18-19.
				byte bytStatus = 0;
				int upperAlert = 0;
				int lowerAlert = 0;
				int interval = 0;
				// lastAlert starts as the current time but is always overwritten below from bytes
				// 20 to 23.
				Date lastAlert = new Date();

				/*
				 * Selektiert
				 */
				active = result[12] == 0x01;

				/*
				 * Status
				 */
				bytStatus = result[13];

				/*
				 * unterer Grenzwert Grenzwerte
				 */
				lowerAlert = ((0x000000FF & result[14]) << 8)
						| 0x000000FF & result[15];

				upperAlert = ((0x000000FF & result[16]) << 8)
						| 0x000000FF & result[17];

				/* Interval */
				interval = ((0x000000FF & result[18]) << 8)
						| 0x000000FF & result[19];

				/*
				 * Letzter Alarm
				 */

				lastAlert.setTime(Utility.getRealTimeInSecondsFrom2000(
						(0x000000FF & result[20]) << 24
								| (0x000000FF & result[21]) << 16
								| (0x000000FF & result[22]) << 8
								| (0x000000FF & result[23])).getTime());

				return new DruloZkmAlertParameter(active, bytStatus, lowerAlert, upperAlert, interval, lastAlert.getTime());
			} else {
				return null;
			}

		} else {
			throw new CommunicationException(1);
		}

	}

	/**
	 * Sends up to 5 measuring captions to the drulo, each cut to 29 bytes.
	 * 
	 * @param infoTexts the measurement info text as an array of Strings
	 * @return true, if everything was done successfully, else false
	 * @throws WrongFormatException if the received result set has a wrong format
	 * @throws WrongCommandException if the received result set contains a wrong command
	 * @throws EmptyResultException if the received result set was empty
	 * @throws WrongChecksumException if the checksum was wrong
	 * @throws CommunicationException if the received result set does not match the request
	 */
	public boolean setMeasurementInfoTexts(String[] infoTexts) throws WrongFormatException, WrongCommandException,
			EmptyResultException, WrongChecksumException, CommunicationException {

		boolean return_value = true;

		// The payload has five 30-byte slots at 0, 30, 60, 90 and 120. Each text takes at most 29
		// bytes, so the last byte of every slot stays zero. A null array and missing or null
		// entries leave their slots zero, and entries past the fifth are ignored.
		byte[] bytToSend = new byte[150];

		byte[] dsDate = null;

		if (infoTexts != null) {
			if (infoTexts.length > 0 && (infoTexts[0] != null)) {
				// getBytes uses the platform default charset, so a cut at 29 bytes can split a
				// multi-byte character.
				dsDate = infoTexts[0].getBytes();
				// Wenn nötig machen wir ne Kürzung
				if (dsDate.length > 29) {
					System.arraycopy(dsDate, 0, bytToSend, 0, 29);
				} else {
					System.arraycopy(dsDate, 0, bytToSend, 0, dsDate.length);
				}
			}

			if (infoTexts.length > 1 && (infoTexts[1] != null)) {
				dsDate = infoTexts[1].getBytes();
				// Wenn nötig machen wir ne Kürzung
				if (dsDate.length > 29) {
					System.arraycopy(dsDate, 0, bytToSend, 30, 29);
				} else {
					System.arraycopy(dsDate, 0, bytToSend, 30, dsDate.length);
				}
			}

			if (infoTexts.length > 2 && (infoTexts[2] != null)) {
				dsDate = infoTexts[2].getBytes();
				// Wenn nötig machen wir ne Kürzung
				if (dsDate.length > 29) {
					System.arraycopy(dsDate, 0, bytToSend, 60, 29);
				} else {
					System.arraycopy(dsDate, 0, bytToSend, 60, dsDate.length);
				}
			}

			if (infoTexts.length > 3 && (infoTexts[3] != null)) {
				dsDate = infoTexts[3].getBytes();
				// Wenn nötig machen wir ne Kürzung
				if (dsDate.length > 29) {
					System.arraycopy(dsDate, 0, bytToSend, 90, 29);
				} else {
					System.arraycopy(dsDate, 0, bytToSend, 90, dsDate.length);
				}
			}

			if (infoTexts.length > 4 && (infoTexts[4] != null)) {
				dsDate = infoTexts[4].getBytes();
				// Wenn nötig machen wir ne Kürzung
				if (dsDate.length > 29) {
					System.arraycopy(dsDate, 0, bytToSend, 120, 29);
				} else {
					System.arraycopy(dsDate, 0, bytToSend, 120, dsDate.length);
				}
			}
		}

		byte[] sendBuffer = prepareSendingBuffer((byte) 0x36, (byte) 0x00,
				(byte) 0x46, 16, bytToSend);
		BluetoothConnection.getInstance().write(sendBuffer);

		byte[] result = BluetoothConnection.getInstance().read();

		/* Check if resultSet is empty */
		if (result == null || result.length <= 0) {
			throw new EmptyResultException(
					"The received result set was empty!");
		}

		/*
		 * Check the received resultSet
		 */

		if (checkResultSet((byte) 0x36, (byte) 0x00, (byte) 0x47, result)) {


			/* ok */
			if (result[11] == (byte) 0x55) {
				return_value = true;
			} else {
				return false;
			}
		} else {
			throw new CommunicationException(1);
		}

		return return_value;
	}

	/**
	 * Read 5 measuring captions from drulo.
	 * 
	 * @return the measurement info texts as an array of Strings or null if the Drulo did not confirm
	 * @throws WrongFormatException if the received result set has a wrong format
	 * @throws WrongCommandException if the received result set contains a wrong command
	 * @throws EmptyResultException if the received result set was empty
	 * @throws WrongChecksumException if the checksum was wrong
	 * @throws CommunicationException if the received result set does not match the request
	 */
	public String[] getMeasurementInfoTexts()
			throws WrongFormatException, WrongCommandException, EmptyResultException, WrongChecksumException, CommunicationException {

		/*
		 * Set sending buffer
		 */

		byte[] sendBuffer = prepareSendingBuffer((byte) 0x37,
				(byte) 0x00, (byte) 0x46, 16);
		BluetoothConnection.getInstance().write(sendBuffer);
		byte[] result = BluetoothConnection.getInstance().read();

		/* Check if resultSet is empty */
		if (result == null || result.length <= 0) {
			throw new EmptyResultException(
					"The received result set was empty!");
		}

		if (checkResultSet((byte) 0x37, (byte) 0x00, (byte) 0x47, result)) {

			/* ok */
			if (result[11] == (byte) 0x55) {

				// je 30 Bytes pro Infotext
				String[] infoTexts = new String[5];

				/* Infoblock */
				byte[] bytValue = new byte[30];
				// Slots are 30 bytes each at 12, 42, 72, 102 and 132, so the reply needs at least
				// 162 bytes. Each copy overwrites all 30 bytes of bytValue, and trim strips the
				// zero padding.
				System.arraycopy(result, 12, bytValue, 0, 30);
				infoTexts[0] = new String(bytValue).trim();

				System.arraycopy(result, 42, bytValue, 0, 30);
				infoTexts[1] = new String(bytValue).trim();

				System.arraycopy(result, 72, bytValue, 0, 30);
				infoTexts[2] = new String(bytValue).trim();

				System.arraycopy(result, 102, bytValue, 0, 30);
				infoTexts[3] = new String(bytValue).trim();

				System.arraycopy(result, 132, bytValue, 0, 30);
				infoTexts[4] = new String(bytValue).trim();

				return infoTexts;

			} else {
				return null;
			}
		} else {
			throw new CommunicationException(1);
		}
		
	}

	/**
	 * loads the Measurement Info text of the given measurement
	 * 
	 * @param measurementIndex the index of the measurement
	 * @return the info text of the measurement
	 * @throws WrongFormatException if the received result set has a wrong format
	 * @throws WrongCommandException if the received result set contains a wrong command
	 * @throws EmptyResultException if the received result set was empty
	 * @throws WrongChecksumException if the checksum was wrong
	 * @throws CommunicationException if the received result set does not match the request
	 */
	public String getMeasurementInfoText(int measurementIndex)
			throws WrongFormatException, WrongCommandException, EmptyResultException, WrongChecksumException, CommunicationException {

		byte[] result = null;

		/*
		 * start address (info texts of 30 bytes from 5280 on) and length
		 */
		byte[] byteSend = new byte[6];
		// Info texts lie 30 bytes apart from 5280 on and are read with the 0x0C command; index 3
		// reads 5370 to 5399.
		byte[] tmpByt = Utility.intToByteArray(measurementIndex * 30 + 5280);
		System.arraycopy(tmpByt, 0, byteSend, 0, tmpByt.length);
		tmpByt = Utility.intToByteArray(30, 2);
		System.arraycopy(tmpByt, 0, byteSend, 4, tmpByt.length);
		// ---------------------------------------------------------------------

		byte[] sendBuffer = prepareSendingBuffer((byte) 0x0C, (byte) 0x00, (byte) 0x46,
				16, byteSend);
		BluetoothConnection.getInstance().write(sendBuffer);
		result = BluetoothConnection.getInstance().read();

		/* Check if resultSet is empty */
		if (result == null || result.length <= 0) {
			throw new EmptyResultException(
					"The received result set was empty!");
		}

		if (checkResultSet((byte) 0x0C, (byte) 0x00, (byte) 0x47, result)) {

			// This reply has no confirmation byte, so the text starts at byte 11.
			byte[] datasend = new byte[30];

			/* Infoblockspeicher 30 Zeichen */
			System.arraycopy(result, 11, datasend, 0, 30);

			return new String(datasend).trim();
		} else {
			throw new CommunicationException(99);
		}
	}

	/**
	 * Sets the given pressure unit
	 * @param pressureUnit may be {@link #DRULO_PRESSURE_UNIT_BAR} or {@link #DRULO_PRESSURE_UNIT_PSI}
	 * @return true if the pressure unit was set, otherwise false
	 * @throws WrongFormatException if the received result set has a wrong format
	 * @throws WrongCommandException if the received result set contains a wrong command
	 * @throws EmptyResultException if the received result set was empty
	 * @throws WrongChecksumException if the checksum was wrong
	 * @throws CommunicationException if the received result set does not match the request
	 */
	public boolean setPressureUnit(int pressureUnit) throws WrongFormatException, WrongCommandException,
			EmptyResultException, WrongChecksumException, CommunicationException {

		boolean result = false;

		/* Erstelle Array */
		byte[] bytData = new byte[10];

		/* setze Einheit */
		bytData[0] = (byte) (pressureUnit & 0x000000FF);

		// The unit goes into byte 0 of a 10-byte payload; the other nine bytes are always zero.
		byte[] sendBuffer = prepareSendingBuffer((byte) 0x38, (byte) 0x00,
				(byte) 0x46, 16, bytData);
		BluetoothConnection.getInstance().write(sendBuffer);

		byte[] resultSet = BluetoothConnection.getInstance().read();

		/* Check if resultSet is empty */
		if (resultSet == null || resultSet.length <= 0) {
			throw new EmptyResultException(
					"The received result set was empty!");
		}

		/*
		 * Check the resultSet
		 */
		if (checkResultSet((byte) 0x38, (byte) 0x00, (byte) 0x47, resultSet)) {

			if (resultSet[11] == (byte) 0x55) {

				/* ok */
				result = true;

			}
		} else {
			throw new CommunicationException(1);
		}

		return result;
	}

	/**
	 * Gets the used pressure unit
	 * @return {@link #DRULO_PRESSURE_UNIT_BAR} or {@link #DRULO_PRESSURE_UNIT_PSI} or {@link #DRULO_PRESSURE_UNIT_FAIL} on error
	 * @throws WrongFormatException if the received result set has a wrong format
	 * @throws WrongCommandException if the received result set contains a wrong command
	 * @throws EmptyResultException if the received result set was empty
	 * @throws WrongChecksumException if the checksum was wrong
	 * @throws CommunicationException if the received result set does not match the request
	 */
	public int getPressureUnit()
			throws WrongFormatException, WrongCommandException, EmptyResultException, WrongChecksumException, CommunicationException {


		// ---------------------------------------------------------------------
		/*
		 * Send buffer
		 */
		byte[] sendBuffer = prepareSendingBuffer((byte) 0x39, (byte) 0x00,
				(byte) 0x46, 16);
		BluetoothConnection.getInstance().write(sendBuffer);

		/*
		 * Receive
		 */
		byte[] resultSet = BluetoothConnection.getInstance().read();

		/* Check if resultSet is empty */
		if (resultSet == null || resultSet.length <= 0) {
			throw new EmptyResultException(
					"The received result set was empty!");
		}

		if (checkResultSet((byte) 0x39, (byte) 0x00, (byte) 0x47, resultSet)) {

			/* ok */
			if (resultSet[11] == (byte) 0x55) {

				// -1 equals DRULO_PRESSURE_UNIT_FAIL and is kept for any unit byte other than 0 or
				// 1.
				int result = -1;

				/*
				 * Check
				 */
				switch (0x000000FF & resultSet[12]) {
				case DRULO_PRESSURE_UNIT_BAR:
					/* BAR */
					result = DRULO_PRESSURE_UNIT_BAR;
					break;
				case DRULO_PRESSURE_UNIT_PSI:
					/* PSI */
					result = DRULO_PRESSURE_UNIT_PSI;
					break;
				}

				return result;
			} else {
				return -1;
			}
		} else {
			throw new CommunicationException(1);
		}
	}

	/**
	 * The function stopRunningEKM() sends an empty request with function code 0
	 * to stop a running EKM. No response is read.
	 */
	public void stopRunningEKM() {
		// This sends function code 0 with 100 zero bytes. Nothing is read back, so this method
		// cannot report whether the Drulo stopped.
		byte[] sendBuffer = prepareSendingBuffer(
				(byte) 0x0, (byte) 0x00,
				(byte) 0x46, 16, new byte[100]);
		BluetoothConnection.getInstance().write(sendBuffer);
	}

}
