package de.zalderen.fast_connections.model.ioDevices.sm;

import de.zalderen.fast_connections.model.Exceptions.CommunicationException;
import de.zalderen.fast_connections.model.Exceptions.EmptyResultException;
import de.zalderen.fast_connections.model.Exceptions.WrongChecksumException;
import de.zalderen.fast_connections.model.Exceptions.WrongCommandException;
import de.zalderen.fast_connections.model.Exceptions.WrongFormatException;
import de.zalderen.fast_connections.model.Utility;
import de.zalderen.fast_connections.model.bluetooth.BluetoothConnection;
import de.zalderen.fast_connections.model.firmware.FirmwarePackage;
import de.zalderen.fast_connections.model.ioDevices.FastDevicesConnection;
import de.zalderen.fast_connections.model.ioDevices.InterfeceModemSpeeds;

/**
 * This class is dedicated to handle all communication to a connected ServiceMaster
 *
 */
public class ServiceMasterConnection extends
        FastDevicesConnection implements
        InterfeceModemSpeeds {

    /**
     * All communication with th ServiceMaster needs the same device id
     */
    private static final int SERVICE_MASTER_DEVICE_ID = 0;

    /**
     * constant to indicate that crl has not been started
     */
    public static final int CORRELATION_NOT_STARTED = -1;

    /**
     * single instance to be used by all calling modules
     */
    private static ServiceMasterConnection instance;

    /**
     * fix constructor to make a singleton class
     */
    private ServiceMasterConnection() {

    }

    /**
     * returns the single instance of this class
     *
     * @return the single instance
     */
    public static synchronized ServiceMasterConnection getInstance() {
        // The synchronized method makes sure only one instance is created, even when the first
        // calls arrive on several threads at once.
        if (ServiceMasterConnection.instance == null) {
            ServiceMasterConnection.instance = new ServiceMasterConnection();
        }
        return ServiceMasterConnection.instance;
    }

    /**
     * call the service master to send system information back
     *
     * @return [0] correlation time of the real time clock in the service master
     * hardware
     * @throws WrongFormatException
     * @throws WrongCommandException
     * @throws WrongChecksumException
     * @throws EmptyResultException
     * @throws CommunicationException
     *
     */
    public int[] getSystemInfo() throws WrongFormatException,
            WrongCommandException, WrongChecksumException, EmptyResultException,
            CommunicationException {

        // Every command method here follows the same pattern: one write to the shared
        // BluetoothConnection, then the next read is taken as the reply. Requests must be issued
        // one at a time, or a reply may be matched to the wrong command.
        byte[] resultSet;
        // prepare the buffer to send, 60 marks the request and 61 is expected in the reply
        byte[] sendBuffer = prepareSendingBuffer(
                InterfaceSmCommandSet.GET_SYSTEM_INFO,
                (byte) ServiceMasterConnection.SERVICE_MASTER_DEVICE_ID,
                (byte) 60, 0);

        // execute the call
        BluetoothConnection.getInstance().write(sendBuffer);
        // get the reply from service master
        resultSet = BluetoothConnection.getInstance().read();

        // Null or empty replies are rejected before checkResultSet, so the check never sees them.
        if (resultSet == null || resultSet.length <= 0) {
            throw new EmptyResultException("The received result set was empty!");
        }

        // The reply must carry the same command and device id with marker 61. Otherwise
        // CommunicationException 99 is thrown.
        if (!checkResultSet(InterfaceSmCommandSet.GET_SYSTEM_INFO,
                (byte) ServiceMasterConnection.SERVICE_MASTER_DEVICE_ID,
                (byte) 61, resultSet)) {
            throw new CommunicationException(99);
        }

        // The payload starts at index 11 in every reply handled by this class.
        int[] result = new int[4];

        // The high byte is not masked and keeps its sign. Bytes 0x01 0x2C give 300, but 0xFF 0x00
        // gives -256.
        result[0] = (resultSet[11] << 8)
                | (resultSet[12] & 0b0000000011111111);
        result[1] = (resultSet[13] << 8)
                | (resultSet[14] & 0b0000000011111111);
        /* if string longer 16 then we can expect a crc and a packge count */
        result[2] = resultSet.length > 16 ? (resultSet[15] << 8)
                | (resultSet[16] & 0b0000000011111111)
                : -1;
        // -1 means the short reply had no such field. Bytes 0xFF 0xFF also decode to -1, so the
        // two cases look the same.
        result[3] = resultSet.length > 16 ? (resultSet[17] << 8)
                | (resultSet[18] & 0b0000000011111111)
                : -1;

        return result;
    }

    /**
     * pushes firmwarepackages to the ServiceMaster
     *
     * @param blocknumber The block number to use on the service master
     * @param firmwarePackage An array of firmwarepackages, the number matters
     * for the count of packages on the service master
     * @return
     * <ol>
     * <li>true: all packages pushed</li>
     * <li>false: something goes wrong</li>
     * </ol>
     * @throws WrongFormatException
     * @throws WrongCommandException
     * @throws WrongChecksumException
     * @throws EmptyResultException
     * @throws CommunicationException
     */
    public boolean setFirmwarePackages(int blocknumber,
            FirmwarePackage[] firmwarePackage) throws WrongFormatException,
            WrongCommandException, WrongChecksumException, EmptyResultException,
            CommunicationException {

        byte[] resultSet;
        boolean result = false;
        // Room for five packages of 264 bytes (5 * 264 = 1320).
        byte[] dataBuffer = new byte[1320];

        /* concatenate all packages together into one array */
        for (int a = 0; a < 5; a++) {
            if (a < firmwarePackage.length && firmwarePackage[a] != null) {
                byte[] data = firmwarePackage[a].getData();

                if (data != null) {
                    // The offset uses this package's own length, so all packages must be the same
                    // size. With 264 bytes the slots start at 0, 264, 528, 792 and 1056. A package
                    // longer than 264 bytes makes arraycopy throw at the fifth slot.
                    System.arraycopy(data, 0, dataBuffer, a * data.length,
                            data.length);
                }
            }
        }

        /* the first byte is now the block number of the packages */
        byte[] packageBuffer = new byte[1321];
        // Only the low 8 bits are sent, so block 300 goes out as 44 and block 256 as 0.
        packageBuffer[0] = (byte) blocknumber;
        // The payload is always 1321 bytes: the block number followed by the full 1320-byte
        // buffer, even when fewer packages were given.
        System.arraycopy(dataBuffer, 0, packageBuffer, 1, 1320);

        // prepare the buffer to send
        byte[] sendBuffer = prepareSendingBuffer(
                InterfaceSmCommandSet.SET_FIRMWARE_PACKAGES,
                (byte) ServiceMasterConnection.SERVICE_MASTER_DEVICE_ID,
                (byte) 60, 0, packageBuffer);

        // execute the call
        BluetoothConnection.getInstance().write(sendBuffer);
        // get the reply from service master
        resultSet = BluetoothConnection.getInstance().read();

        if (resultSet == null || resultSet.length <= 0) {
            throw new EmptyResultException("The received result set was empty!");
        }

        if (!checkResultSet(InterfaceSmCommandSet.SET_FIRMWARE_PACKAGES,
                (byte) ServiceMasterConnection.SERVICE_MASTER_DEVICE_ID,
                (byte) 61, resultSet)) {
            throw new CommunicationException(99);
        }

        // 0x55 in the first payload byte acknowledges the transfer. Any other value returns false.
        if (resultSet[11] == 0x55) {
            result = true;
        }

        return result;
    }

    /**
     * @param blockCount The block count number
     * @param packageCount The package data count
     * @return The crc from the service master and -600 if case of an error
     * @throws WrongFormatException
     * @throws WrongCommandException
     * @throws WrongChecksumException
     * @throws EmptyResultException
     * @throws CommunicationException
     */
    public int getFirmwarePackageCRC(int blockCount, int packageCount) throws WrongFormatException,
            WrongCommandException, WrongChecksumException, EmptyResultException,
            CommunicationException {

        // -600 is returned when the reply is not acknowledged. It cannot clash with a real CRC,
        // which is masked to 0 to 255.
        int result = -600;
        byte[] resultSet;
        // prepare the buffer to send
        byte[] blockCountArray = Utility.intToByteArray(blockCount, 2);
        byte[] packageCountArray = Utility.intToByteArray(packageCount);

        byte[] dataArray = new byte[6];

        // The payload is the two bytes of the block count followed by the package count bytes.
        dataArray[0] = blockCountArray[0];
        dataArray[1] = blockCountArray[1];
        // dataArray leaves four bytes after the block count. A longer array from
        // Utility.intToByteArray would make arraycopy throw.
        System.arraycopy(packageCountArray, 0, dataArray, 2,
                packageCountArray.length);

        byte[] sendBuffer = prepareSendingBuffer(
                InterfaceSmCommandSet.GET_FIRMWARE_PACKAGE_CRC,
                (byte) ServiceMasterConnection.SERVICE_MASTER_DEVICE_ID,
                (byte) 60, 0, dataArray);

        // execute the call
        BluetoothConnection.getInstance().write(sendBuffer);
        // get the reply from service master
        resultSet = BluetoothConnection.getInstance().read();

        if (resultSet == null || resultSet.length <= 0) {
            throw new EmptyResultException("The received result set was empty!");
        }

        if (!checkResultSet(InterfaceSmCommandSet.GET_FIRMWARE_PACKAGE_CRC,
                (byte) ServiceMasterConnection.SERVICE_MASTER_DEVICE_ID,
                (byte) 61, resultSet)) {
            throw new CommunicationException(99);
        }

        if (resultSet[11] == 0x55) {
            // Only one CRC byte is returned, and the mask keeps it non-negative.
            result = resultSet[12] & 0xff;
        }

        return result;
    }

    /**
     * this method will send the command to flash all stored packages to the
     * device flash and runt the programmer. Take care, the use of this method
     * will flash the whole device
     *
     * @return
     * <ol>
     * <li>true: the programmer was started successfull</li>
     * <li>false: some went wrong</li>
     * </ol>
     * @throws WrongFormatException
     * @throws WrongCommandException
     * @throws WrongChecksumException
     * @throws EmptyResultException
     * @throws CommunicationException
     */
    public boolean startFirmwareUpdate() throws WrongFormatException,
            WrongCommandException, WrongChecksumException, EmptyResultException,
            CommunicationException {

        boolean result;
        byte[] resultSet;
        // prepare the buffer to send
        byte[] packageBuffer = new byte[1];
        packageBuffer[0] = 0x66;

        byte[] sendBuffer = prepareSendingBuffer(
                InterfaceSmCommandSet.START_FIRMWAREUPDATE,
                (byte) ServiceMasterConnection.SERVICE_MASTER_DEVICE_ID,
                (byte) 60, 0, packageBuffer);

        // execute the call
        BluetoothConnection.getInstance().write(sendBuffer);
        // get the reply from service master
        resultSet = BluetoothConnection.getInstance().read();

        if (resultSet == null || resultSet.length <= 0) {
            throw new EmptyResultException("The received result set was empty!");
        }

        if (!checkResultSet(InterfaceSmCommandSet.START_FIRMWAREUPDATE,
                (byte) ServiceMasterConnection.SERVICE_MASTER_DEVICE_ID,
                (byte) 61, resultSet)) {
            throw new CommunicationException(99);
        }

        // Only 0x55 counts as started. Every other byte, including a valid reply with another
        // status, returns false.
        if (resultSet[11] == 0x55) {
            result = true;
        } else {
            result = false;
        }

        return result;
    }

    /**
     * get the firmware id from the service master
     *
     * @return the file info with the two identifier bytes and the firmware
     * length
     * @throws WrongFormatException
     * @throws WrongCommandException
     * @throws WrongChecksumException
     * @throws EmptyResultException
     * @throws CommunicationException
     */
    public BootLoaderFileInfo getFirmwareIdFromFlash() throws WrongFormatException,
            WrongCommandException, WrongChecksumException, EmptyResultException,
            CommunicationException {

        byte[] resultSet;

        // prepare the buffer to send
        byte[] sendBuffer = prepareSendingBuffer(
                InterfaceSmCommandSet.GET_FIRMWARE_PACKAGE_ID,
                (byte) ServiceMasterConnection.SERVICE_MASTER_DEVICE_ID,
                (byte) 60, 0);

        // execute the call
        BluetoothConnection.getInstance().write(sendBuffer);
        // get the reply from service master
        resultSet = BluetoothConnection.getInstance().read();

        if (resultSet == null || resultSet.length <= 0) {
            throw new EmptyResultException("The received result set was empty!");
        }

        if (!checkResultSet(InterfaceSmCommandSet.GET_FIRMWARE_PACKAGE_ID,
                (byte) ServiceMasterConnection.SERVICE_MASTER_DEVICE_ID,
                (byte) 61, resultSet)) {
            throw new CommunicationException(99);
        }

        // Unlike the other replies, byte 11 is not tested for 0x55 here. It is returned as the
        // first identifier byte.
        byte[] sizeArray = new byte[4];

        sizeArray[0] = resultSet[13];
        sizeArray[1] = resultSet[14];
        sizeArray[2] = resultSet[15];
        sizeArray[3] = resultSet[16];

        // The length comes from reply bytes 13 to 16. The byte order is whatever
        // Utility.byteArrayToInt applies.
        int bytesToFlash = Utility.byteArrayToInt(sizeArray);

        return new BootLoaderFileInfo(resultSet[11], resultSet[12], bytesToFlash);
    }

    /**
     * starts the RTC
     *
     * @param milliseconds the correlation time sent to the RTC
     * @return
     * <ol>
     * <li>{@link #CORRELATION_NOT_STARTED}: RTC start was not possible</li>
     * <li>otherwise: the correlation time</li>
     * </ol>
     * @throws WrongFormatException
     * @throws WrongCommandException
     * @throws WrongChecksumException
     * @throws EmptyResultException
     * @throws CommunicationException
     */
    public int startRealTimeClock(int milliseconds) throws WrongFormatException,
            WrongCommandException, WrongChecksumException, EmptyResultException,
            CommunicationException {

        byte[] resultSet;
        // prepare the buffer to send
        byte[] packageBuffer = new byte[3];
        // 0x65 is sent as a fixed first payload byte.
        packageBuffer[0] = 0x65;
        // Only the low 16 bits of milliseconds are sent, high byte first. For example, 1000 goes
        // out as 0x03 0xE8, and 70000 is cut to 4464 (0x1170).
        packageBuffer[1] = (byte) ((milliseconds >> 8) & 0xff);
        packageBuffer[2] = (byte) (milliseconds & 0xff);

        byte[] sendBuffer = prepareSendingBuffer(
                InterfaceSmCommandSet.START_REAL_TIME_CLOCK,
                (byte) ServiceMasterConnection.SERVICE_MASTER_DEVICE_ID,
                (byte) 60, 0, packageBuffer);

        // execute the call
        BluetoothConnection.getInstance().write(sendBuffer);
        // get the reply from service master
        resultSet = BluetoothConnection.getInstance().read();

        if (resultSet == null || resultSet.length <= 0) {
            throw new EmptyResultException("The received result set was empty!");
        }

        if (!checkResultSet(InterfaceSmCommandSet.START_REAL_TIME_CLOCK,
                (byte) ServiceMasterConnection.SERVICE_MASTER_DEVICE_ID,
                (byte) 61, resultSet)) {
            throw new CommunicationException(99);
        }

        if (resultSet[11] == 0x55) {
            // The high byte keeps its sign. Bytes 0xFF 0xFF give -1, the same value as
            // CORRELATION_NOT_STARTED.
            int result = resultSet[12] << 8;
            // & binds tighter than |, so only the low byte is masked before it is combined.
            result = result | resultSet[13] & 0b0000000011111111;
            return result;
        } else {
            return CORRELATION_NOT_STARTED;
        }
    }

    /**
     * get all parameter from the service master extended with the real time
     * clock correlation states and values
     *
     * @return an array with 10 values<br>
     * <a>index 0: the module state info,<br> a 1 indicates that the real time
     * clock is active</a><br> <a>index 1: the real time clock hour value</a><br>
     * <a>index 2: the real time clock minute value</a><br> <a>index 3: the real
     * time clock second value</a><br> <a>index 4: the real time clock
     * millisecond value</a><br> <a>index 5: the real time clock system wake up
     * time hour value</a><br> <a>index 6: the real time clock system wake up
     * time minute value</a><br> <a>index 7: the real time clock system wake up
     * time second value</a><br>
     * <a>index 8: the real time clock last triggered system interrupt
     * source</a><br>
     *
     * @throws WrongFormatException
     * @throws WrongCommandException
     * @throws WrongChecksumException
     * @throws EmptyResultException
     * @throws CommunicationException
     *
     */
    public int[] getInfoParameter() throws WrongFormatException,
            WrongCommandException, WrongChecksumException, EmptyResultException,
            CommunicationException {

        byte[] resultSet;
        // prepare the buffer to send
        byte[] sendBuffer = prepareSendingBuffer(
                InterfaceSmCommandSet.GET_PARAMETER_FROM_MASTER,
                (byte) ServiceMasterConnection.SERVICE_MASTER_DEVICE_ID,
                (byte) 60, 0);

        // execute the call
        BluetoothConnection.getInstance().write(sendBuffer);
        // get the reply from service master
        resultSet = BluetoothConnection.getInstance().read();

        if (resultSet == null || resultSet.length <= 0) {
            throw new EmptyResultException("The received result set was empty!");
        }

        if (!checkResultSet(InterfaceSmCommandSet.GET_PARAMETER_FROM_MASTER,
                (byte) ServiceMasterConnection.SERVICE_MASTER_DEVICE_ID,
                (byte) 61, resultSet)) {
            throw new CommunicationException(99);
        }

        // Reads ten bytes, indices 11 to 20 of the reply.
        int[] result = new int[10];

        for (int a = 0; a < 10; a++) {
            // Bytes are widened without a mask, so values of 0x80 and above come out negative:
            // 0xC8 gives -56.
            result[a] = resultSet[11 + a];
        }

        return result;
    }

    /**
     * this command will change the modem speed
     *
     * @param clockDiv The new clock dividing for the desired Modem speed
     * @return
     * <ol>
     * <li>true: the speed was setted correctly</li>
     * <li>false: some went wrong, the modem speed can not be changed</li>
     * </ol>
     * @throws WrongFormatException
     * @throws WrongCommandException
     * @throws WrongChecksumException
     * @throws EmptyResultException
     * @throws CommunicationException
     *
     */
    public boolean setModemSpeed(int clockDiv) throws WrongFormatException,
            WrongCommandException, WrongChecksumException, EmptyResultException,
            CommunicationException {

        boolean result;
        byte[] resultSet;
        // prepare the buffer to send
        byte[] packageBuffer = new byte[1];
        // Only the low 8 bits are sent, so a clockDiv of 256 goes out as 0.
        packageBuffer[0] = (byte) (clockDiv & 0xff);

        byte[] sendBuffer = prepareSendingBuffer(
                InterfaceSmCommandSet.SET_MODEM_SPEED,
                (byte) ServiceMasterConnection.SERVICE_MASTER_DEVICE_ID,
                (byte) 60, 0, packageBuffer);

        // execute the call
        BluetoothConnection.getInstance().write(sendBuffer);
        // get the reply from service master
        resultSet = BluetoothConnection.getInstance().read();

        if (resultSet == null || resultSet.length <= 0) {
            throw new EmptyResultException("The received result set was empty!");
        }

        if (!checkResultSet(InterfaceSmCommandSet.SET_MODEM_SPEED,
                (byte) ServiceMasterConnection.SERVICE_MASTER_DEVICE_ID,
                (byte) 61, resultSet)) {
            throw new CommunicationException(99);
        }

        if (resultSet[11] == 0x55) {
            result = true;
        } else {
            result = false;
        }

        return result;
    }

    /**
     * starts the modem in test mode
     *
     * @return
     * <ol>
     * <li>true: the modem can be set into test mode</li>
     * <li>false: some went wrong</li>
     * </ol>
     * @throws WrongFormatException
     * @throws WrongCommandException
     * @throws EmptyResultException
     * @throws WrongChecksumException
     * @throws CommunicationException
     */
    public boolean startModemTest() throws WrongFormatException,
            WrongCommandException, EmptyResultException,
            WrongChecksumException, CommunicationException {

        byte[] resultSet;
        // prepare the buffer to send
        byte[] sendBuffer = prepareSendingBuffer(
                InterfaceSmCommandSet.START_MODEM_TEST,
                (byte) ServiceMasterConnection.SERVICE_MASTER_DEVICE_ID,
                (byte) 60, 0);

        // execute the call
        BluetoothConnection.getInstance().write(sendBuffer);
        // get the reply from service master
        resultSet = BluetoothConnection.getInstance().read();

        if (resultSet == null || resultSet.length <= 0) {
            throw new EmptyResultException("The received result set was empty!");
        }

        if (!checkResultSet(InterfaceSmCommandSet.START_MODEM_TEST,
                (byte) ServiceMasterConnection.SERVICE_MASTER_DEVICE_ID,
                (byte) 61, resultSet)) {
            throw new CommunicationException(99);
        }

        boolean result;
        if (resultSet[11] == 0x55) {
            result = true;
        } else {
            result = false;
        }

        return result;
    }

    /**
     * stops the modem in test mode
     * @return byte array with the five result values or null if the modem
     * test could not be stopped
     * @throws WrongFormatException
     * @throws WrongCommandException
     * @throws EmptyResultException
     * @throws WrongChecksumException
     * @throws CommunicationException
     */
    public byte[] stopModemTest() throws WrongFormatException,
            WrongCommandException, EmptyResultException,
            WrongChecksumException, CommunicationException {

        byte[] resultSet;
        // prepare the buffer to send
        byte[] sendBuffer = prepareSendingBuffer(
                InterfaceSmCommandSet.STOP_MODEM_TEST,
                (byte) ServiceMasterConnection.SERVICE_MASTER_DEVICE_ID,
                (byte) 60, 0);

        // execute the call
        BluetoothConnection.getInstance().write(sendBuffer);
        // get the reply from service master
        resultSet = BluetoothConnection.getInstance().read();

        if (resultSet == null || resultSet.length <= 0) {
            throw new EmptyResultException("The received result set was empty!");
        }

        if (!checkResultSet(InterfaceSmCommandSet.STOP_MODEM_TEST,
                (byte) ServiceMasterConnection.SERVICE_MASTER_DEVICE_ID,
                (byte) 61, resultSet)) {
            throw new CommunicationException(99);
        }

        // Returns null when the reply is not acknowledged. Otherwise it returns the five bytes at
        // indices 12 to 16.
        byte[] result = null;

        if (resultSet[11] == 0x55) {
            result = new byte[5];
            System.arraycopy(resultSet, 12, result, 0, 5);
        }

        return result;
    }

    /**
     * checks if the real time clock is running
     * @return state of the RTC
     * <ol>
     * <li>true RTC started</li>
     * <li>false RTC stopped</li>
     * </ol>
     * @throws WrongFormatException
     * @throws WrongCommandException
     * @throws WrongChecksumException
     * @throws EmptyResultException
     * @throws CommunicationException
     */
    public boolean isRealTimeClockStarted() throws WrongFormatException,
            WrongCommandException, WrongChecksumException, EmptyResultException,
            CommunicationException {

        // get all parameter from service master
        boolean result = false;
        // Exceptions from getInfoParameter pass through unchanged. It returns ten values or
        // throws.
        int[] parameter = getInfoParameter();

        // check if we get back a parameter
        if (parameter != null && parameter.length > 9) {

            // state 1 means RTC running
            if (parameter[0] == 1) {
                // Only state 1 counts as running. Every other value in index 0 reads as stopped.
                result = true;
            }

        }

        return result;
    }

}
