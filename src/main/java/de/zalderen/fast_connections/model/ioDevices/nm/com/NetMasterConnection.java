/*
 * Builds command frames for the network master, repeater stations and relayed devices, sends them
 * over the shared BluetoothConnection and decodes the replies into ints, strings, byte arrays or
 * model objects. Each request method fills a parameter array (for many, the target id, a routing
 * flag and command data) and calls readFromDevice. readFromDevice takes the frame header bytes
 * from getProtocolBytes, writes the frame, reads the answer and throws on empty or mismatching
 * replies. Decoding then reads payload bytes counted from INDEX_DATA, and many replies are judged
 * by comparing one payload byte with 85. Three parse methods instead take a frame received
 * elsewhere and check it with checkResultSet before decoding, and the class is a lazily created
 * singleton whose only shared resource is the Bluetooth link.
 */
package de.zalderen.fast_connections.model.ioDevices.nm.com;

import de.zalderen.fast_connections.model.Exceptions.CommunicationException;
import de.zalderen.fast_connections.model.Exceptions.EmptyResultException;
import de.zalderen.fast_connections.model.Exceptions.WrongChecksumException;
import de.zalderen.fast_connections.model.Exceptions.WrongCommandException;
import de.zalderen.fast_connections.model.Exceptions.WrongFormatException;
import de.zalderen.fast_connections.model.Utility;
import de.zalderen.fast_connections.model.bluetooth.BluetoothConnection;
import de.zalderen.fast_connections.model.firmware.FlashProgramEventItem;
import de.zalderen.fast_connections.model.ioDevices.FastDevicesConnection;
import de.zalderen.fast_connections.model.ioDevices.bidi.summertime.DayLightSavingTime;
import de.zalderen.fast_connections.model.ioDevices.nm.NetMasterToDoState;
import de.zalderen.fast_connections.model.ioDevices.nm.NetworkDevice;
import de.zalderen.fast_connections.model.ioDevices.nm.ServerSettings;

import java.nio.ByteBuffer;
import java.util.Calendar;
import java.util.Date;

/**
 * Manages the communication with the network master.
 */

public class NetMasterConnection extends FastDevicesConnection {
	/**
	 * Offset of the first payload byte in a reply frame. readFromDevice rejects replies of 13
	 * bytes or fewer, so indices up to INDEX_DATA + 2 (13) always exist. Reads beyond that rely on
	 * the device sending a longer reply; a shorter one ends in ArrayIndexOutOfBoundsException.
	 */
	private static final int INDEX_DATA = 11;

	/**
	 * Sends a command with no parameter bytes: passing null makes the five-argument method use the
	 * prepareSendingBuffer overload without parameters.
	 */
	private byte[] readFromDevice(final byte command, final int deviceType, final int networkAddress, final int targetID)
			throws WrongFormatException, WrongCommandException, EmptyResultException, WrongChecksumException,
			CommunicationException {
		return readFromDevice(command, deviceType, networkAddress, targetID, null);
	}

	/**
	 * Performs one request and reply round trip and is the only place that touches the Bluetooth
	 * link. Header bytes 0 and 1 from getProtocolBytes go into the outgoing frame, and bytes 2 and
	 * 3 go to checkResultSet with the same command byte, so the reply is checked for the same
	 * device type. targetID is only used as the id carried by a CommunicationException.
	 */
	private byte[] readFromDevice(final byte command, final int deviceType, final int networkAddress, final int targetID,
			final byte[] parameterBuffer) throws WrongFormatException, WrongCommandException, EmptyResultException,
			WrongChecksumException, CommunicationException {
		final byte[] protokollBytes = getProtocolBytes(deviceType);
		final byte[] command2send;
		// Only null selects the overload without parameters; an empty array, as several callers
		// pass, still takes the parameter overload.
		if (parameterBuffer == null) {
			command2send = prepareSendingBuffer(command, protokollBytes[0], protokollBytes[1], networkAddress);
		} else {
			command2send = prepareSendingBuffer(command, protokollBytes[0], protokollBytes[1], networkAddress,
					parameterBuffer);
		}
		// Write and read go through the same BluetoothConnection singleton, and the next buffer
		// read is taken as the answer to this command.
		BluetoothConnection.getInstance().write(command2send);
		final byte[] resultBuffer = BluetoothConnection.getInstance().read();
		// A reply of 13 bytes or fewer counts as empty; at 14 bytes the buffer holds at least
		// INDEX_DATA and the two payload bytes after it.
		if ((resultBuffer == null) || (resultBuffer.length <= 13)) {
			throw new EmptyResultException("The received result set was empty!");
		}
		// A reply that fails checkResultSet for this command and header raises
		// CommunicationException with the caller's targetID, so the failing device can be named
		// upstream.
		if (!checkResultSet(command, protokollBytes[2], protokollBytes[3], resultBuffer)) {
			throw new CommunicationException(targetID);
		}
		return resultBuffer;
	}

	/**
	 * Device types select the frame header bytes in getProtocolBytes; any other value gets four
	 * zero header bytes.
	 */
	public final static int DEVICE_TYPE_NETWORK_MASTER = 100;
	public final static int DEVICE_TYPE_RS_OVER_NM = 300;
	public final static int DEVICE_TYPE_REPEATER_STATION = 200;

	/**
	 * Routing table numbers are zero-based; ROUTING_TABLE_ONE (0) is also written as byte 1 of the
	 * APN, server, SIM and script requests further down.
	 */
	public static final int ROUTING_TABLE_ONE = 0;
	public static final int ROUTING_TABLE_TWO = 1;
	public static final int ROUTING_TABLE_THREE = 2;

	public static final int STATE_CODE_SETTINGS_TO_WC_1 = 1;
	public static final int STATE_CODE_SETTINGS_TO_WC_2 = 2;
	public static final int STATE_CODE_SETTINGS_TO_WC_3 = 3;
	public static final int STATE_CODE_SETTINGS_TO_WC_4 = 4;
	public static final int STATE_CODE_SETTINGS_TO_WC_5 = 5;
	public static final int STATE_CODE_SETTINGS_TO_WC_6 = 6;
	public static final int STATE_CODE_SETTINGS_TO_WC_7 = 7;
	public static final int STATE_CODE_SETTINGS_TO_WC_8 = 8;
	public static final int STATE_CODE_SETTINGS_TO_WC_9 = 9;
	public static final int STATE_CODE_SETTINGS_TO_WC_10 = 10;
	public static final int STATE_CODE_SETTINGS_TO_WC_11 = 11;
	public static final int STATE_CODE_SETTINGS_TO_WC_12 = 12;
	public static final int STATE_CODE_SETTINGS_TO_WC_13 = 13;
	public static final int STATE_CODE_SETTINGS_TO_WC_14 = 14;
	public static final int STATE_CODE_SETTINGS_TO_WC_15 = 15;
	public static final int STATE_CODE_SETTINGS_TO_WC_100 = 100;
	public static final int STATE_CODE_SETTINGS_TO_WC_101 = 101;
	public static final int STATE_CODE_SETTINGS_TO_WC_199 = 199;
	public static final int STATE_CODE_SETTINGS_TO_WC_200 = 200;
	public static final int STATE_CODE_SETTINGS_TO_WC_201 = 201;
	public static final int STATE_CODE_SETTINGS_TO_WC_202 = 202;
	public static final int STATE_CODE_SETTINGS_TO_WC_203 = 203;
	public static final int STATE_CODE_SETTINGS_TO_WC_204 = 204;
	public static final int STATE_CODE_SETTINGS_TO_WC_205 = 205;
	public static final int STATE_CODE_SETTINGS_TO_WC_206 = 206;
	public static final int STATE_CODE_SETTINGS_TO_WC_207 = 207;
	public static final int STATE_CODE_SETTINGS_TO_WC_208 = 208;
	public static final int STATE_CODE_SETTINGS_TO_WC_209 = 209;
	public static final int STATE_CODE_SETTINGS_TO_WC_210 = 210;
	public static final int STATE_CODE_SETTINGS_TO_WC_211 = 211;
	public static final int STATE_CODE_SETTINGS_TO_WC_212 = 212;
	public static final int STATE_CODE_SETTINGS_TO_WC_246 = 246;
	public static final int STATE_CODE_SETTINGS_TO_WC_247 = 247;
	public static final int STATE_CODE_SETTINGS_TO_WC_248 = 248;
	public static final int STATE_CODE_SETTINGS_TO_WC_249 = 249;
	public static final int STATE_CODE_SETTINGS_TO_WC_252 = 252;
	public static final int STATE_CODE_SETTINGS_TO_WC_253 = 253;

	/**
	 * Created lazily by getInstance; the private constructor keeps every caller on this one shared
	 * object.
	 */
	private static NetMasterConnection instance = null;

	private NetMasterConnection() {
	}

	/**
	 * Synchronized on the class, so concurrent first calls still create only one instance.
	 */
	public synchronized static NetMasterConnection getInstance() {
		if (instance == null) {
			instance = new NetMasterConnection();
		}
		return instance;
	}

	/**
	 * 
	 * @param data
	 * @return networkDeviceIDWithoutNetworkID und networkDeviceID
	 * @throws WrongFormatException
	 * @throws WrongCommandException
	 * @throws WrongChecksumException
	 * @throws EmptyResultException
	 * @throws CommunicationException
	 */
	public synchronized String[] getNetworkDeviceIDsFromByteArray(final byte[] data) throws WrongFormatException,
			WrongCommandException, WrongChecksumException, EmptyResultException, CommunicationException {
		String networkDeviceIDWithoutNetworkID = null;
		String networkDeviceID = null;
		// A null or empty frame raises WrongFormatException here. The frame is then validated with
		// the fixed command 0x24 and the header bytes 0x00, 0x0f, the same pair getProtocolBytes
		// gives a repeater station reply.
		if ((data == null) || (data.length <= 0)) {
			throw new WrongFormatException("The buffer contains no data.");
		}
		if (!checkResultSet((byte) 0x24, (byte) 0x00, (byte) 0x0f, data)) {
			throw new CommunicationException(1);
		}
		try {
			// The first payload byte holds the type one higher than the value handed to
			// crateNetworkDeviceID, so a stored 2 becomes type 1.
			final int targetType = data[INDEX_DATA]-1;
			// The next two bytes form an unsigned big-endian 16-bit id. Padding with two zero
			// bytes before getInt keeps it positive, e.g. 0x01, 0x2C gives 300 and the string
			// "300".
			networkDeviceIDWithoutNetworkID = String.valueOf(java.nio.ByteBuffer.wrap(
					new byte[] { 0x00, 0x00, data[INDEX_DATA + 1], data[INDEX_DATA + 2] }).getInt());
			networkDeviceID = NetworkDevice.crateNetworkDeviceID(networkDeviceIDWithoutNetworkID, targetType); 
		} catch (final Exception e) {
			throw new WrongFormatException(e.getMessage());
		}
		// Element 0 is the bare id, element 1 the id combined with the type.
		return new String[]{networkDeviceIDWithoutNetworkID,networkDeviceID};
	}

	public synchronized FlashProgramEventItem getFlashProgramEventItemFromByteArray(final byte[] data)
			throws WrongFormatException, WrongCommandException, WrongChecksumException, EmptyResultException,
			CommunicationException {
		FlashProgramEventItem eventItem = null;
		// Frames of three bytes or fewer cannot hold the bytes 2 and 3 inspected next, so they are
		// rejected before data[3] is read.
		if ((data == null) || (data.length <= 3)) {
			throw new CommunicationException(99);
		}
		// The expected header byte depends on the frame itself. When bytes 2 and 3 are 0x00 and
		// 0x0d it is checked with 0x0d, the network master reply byte; otherwise with 0x0f, the
		// repeater station reply byte.
		if (!checkResultSet((byte) 0x83, (byte) 0x00, (data[2] == (byte) 0x00) && (data[3] == (byte) 0x0d) ? (byte) 0x0d
				: (byte) 0x0f, data)) {
			throw new CommunicationException(1);
		}
		try {
			// Day is read unsigned, 0..255.
			final int day = ((int) data[INDEX_DATA]) & 0xff;
			// Page is big-endian from the two bytes after the day. For example, 0x01, 0x02 gives
			// 258, and the item is built with 263 because five is added.
			final int page = (data[INDEX_DATA + 1] << 8)
					| (((int) data[INDEX_DATA + 2]) & 0xff);
			eventItem = new FlashProgramEventItem(day, page + 5);
		} catch (final Exception ex) {
			throw new WrongFormatException(ex.getMessage());
		}
		return eventItem;
	}

	/**
	 * @param data
	 * @return transfer mode, modemspeed and transfer power of the network master.
	 * @throws WrongFormatException
	 * @throws WrongCommandException
	 * @throws EmptyResultException
	 * @throws WrongChecksumException
	 * @throws CommunicationException
	 */
	public synchronized int[] getTransferSettingsFromByteArray(final byte[] data) throws WrongFormatException,
			WrongCommandException, EmptyResultException, WrongChecksumException, CommunicationException {
		// A null or empty frame yields null here, while the two parsers above throw.
		if ((data == null) || (data.length <= 0)) {
			return null;
		}
		// Checked as command 0x8e with the network master reply byte 0x0d;
		// startTransferSettingsToWC sends this same command byte.
		if (!checkResultSet((byte) 0x8e, (byte) 0x00, (byte) 0x0d, data)) {
			throw new CommunicationException(1);
		}
		try {
			// A frame shorter than INDEX_DATA + 3 bytes fails inside the try and surfaces as
			// WrongFormatException.
			final int[] result = new int[3];
			result[0] = ((int) data[0 + INDEX_DATA]) & 0xff;
			result[1] = ((int) data[1 + INDEX_DATA]) & 0xff;
			result[2] = ((int) data[2 + INDEX_DATA]) & 0xff;
			return result;
		} catch (final Exception e) {
			throw new WrongFormatException(e.getMessage());
		}
	}

	public int[] getPing(final int deviceType, final int networkAddress, final int targetID, final int availableDeviceIDs, final boolean useRoutingTable)
			throws WrongFormatException, WrongCommandException, WrongChecksumException, EmptyResultException, CommunicationException {
		
		// Common layout for relayed commands: byte 0 target id, byte 1 routing flag (1 when
		// useRoutingTable, else 0), later bytes command data. Here byte 2 carries
		// availableDeviceIDs masked to 8 bits.
		final byte[] commandParameter=new byte[3];
		
		commandParameter[0]= (byte) (targetID & 0xff);
		commandParameter[2]= (byte) (availableDeviceIDs & 0xff);
		if(useRoutingTable){
			commandParameter[1]=1;
		}
		
		final byte[] data = readFromDevice((byte) 0x02,deviceType,networkAddress,targetID,commandParameter);
		int in=0;
		final int[] ret=new int[4];
		// All four payload bytes are returned unsigned. A 14-byte reply holds only three of them,
		// so the fourth read relies on a longer reply.
		ret[in++]=data[INDEX_DATA+0] & 0xff;
		ret[in++]=data[INDEX_DATA+1] & 0xff;
		ret[in++]=data[INDEX_DATA+2] & 0xff;
		ret[in++]=data[INDEX_DATA+3] & 0xff;
		return ret;
		
	}

	
	public int[] getAzDataFromNetworkDevice(final int deviceType, final int networkAddress, final int targetID, final int azSerialNumber)
			throws WrongFormatException, WrongCommandException, WrongChecksumException, EmptyResultException, CommunicationException {
		// No routing flag is sent here, because byte 1 holds the serial number's high byte. Byte 3
		// stays zero.
		final byte[] commandParameter=new byte[4];
		
		commandParameter[0]= (byte) (targetID & 0xff);
		commandParameter[1]= (byte) (0xFF&(azSerialNumber >> 8)); //Hi Byte
		commandParameter[2]= (byte)(0xFF&(azSerialNumber >> 0)); //Lo Byte
		
		byte[] data = readFromDevice((byte) 0x04,deviceType,networkAddress,targetID,commandParameter);
		int in=0;
		// The 75 slots are filled exactly: 9 single values, then byte runs of 14, 14, 14 and 7
		// (49), 6 single bytes, one 16-bit value, one 32-bit value, one signed byte, another
		// 32-bit value and 7 more bytes. Payload bytes 0, 1, 29 and 30 are not copied.
		final int[] ret = new int[75];
		ret[in++]=data[INDEX_DATA+2] & 0xff;
		// Two-byte fields in this reply are little-endian, low byte first: 0x34 at +3 and 0x12 at
		// +4 give 0x1234 = 4660.
		ret[in++]=((data[INDEX_DATA+4] & 0xff) << 8) | (data[INDEX_DATA+3] & 0xff);
		ret[in++]=((data[INDEX_DATA+6] & 0xff) << 8) | (data[INDEX_DATA+5] & 0xff);
		ret[in++]=((data[INDEX_DATA+8] & 0xff) << 8) | (data[INDEX_DATA+7] & 0xff);
		ret[in++]=((data[INDEX_DATA+10] & 0xff) << 8) | (data[INDEX_DATA+9] & 0xff);
		ret[in++]=data[INDEX_DATA+11] & 0xff;
		ret[in++]=data[INDEX_DATA+12] & 0xff;
		ret[in++]=data[INDEX_DATA+13] & 0xff;
		ret[in++]=data[INDEX_DATA+14] & 0xff;
		// The first run covers +15..+28. The second starts at +31, skipping +29 and +30, and the
		// third follows directly at +45.
		for (int a=0;a<14;a++){
			ret[in++]=data[INDEX_DATA+15+a] & 0xff;
		}
		for (int a=0;a<14;a++){
			ret[in++]=data[INDEX_DATA+31+a] & 0xff;
		}
		for (int a=0;a<14;a++){
			ret[in++]=data[INDEX_DATA+45+a] & 0xff;
		}
		for (int a=0;a<7;a++){
			ret[in++]=data[INDEX_DATA+59+a] & 0xff;
		}
		ret[in++]=data[INDEX_DATA+66] & 0xff;
		ret[in++]=data[INDEX_DATA+67] & 0xff;
		ret[in++]=data[INDEX_DATA+68] & 0xff;
		ret[in++]=data[INDEX_DATA+69] & 0xff;
		ret[in++]=data[INDEX_DATA+70] & 0xff;
		ret[in++]=data[INDEX_DATA+71] & 0xff;
		// Another little-endian 16-bit field, from +72 and +73.
		ret[in++]=((data[INDEX_DATA+73] & 0xff) << 8) | (data[INDEX_DATA+72] & 0xff);
		// The four bytes at +74..+77 are handed to byteArrayToInt in reverse order, highest offset
		// first; the same is done for +79..+82 two lines below.
		ret[in++]=Utility.byteArrayToInt(new byte[]{data[INDEX_DATA+77],data[INDEX_DATA+76],data[INDEX_DATA+75],data[INDEX_DATA+74]});
		// This byte is not masked, so it keeps its sign, -128..127.
		ret[in++]=data[INDEX_DATA+78];
		ret[in++]=Utility.byteArrayToInt(new byte[]{data[INDEX_DATA+82],data[INDEX_DATA+81],data[INDEX_DATA+80],data[INDEX_DATA+79]});
		// The last reads reach INDEX_DATA + 89 = 100, so the reply must be at least 101 bytes
		// long.
		ret[in++]=data[INDEX_DATA+83] & 0xff;
		ret[in++]=data[INDEX_DATA+84] & 0xff;
		ret[in++]=data[INDEX_DATA+85] & 0xff;
		ret[in++]=data[INDEX_DATA+86] & 0xff;
		ret[in++]=data[INDEX_DATA+87] & 0xff;
		ret[in++]=data[INDEX_DATA+88] & 0xff;
		ret[in++]=data[INDEX_DATA+89] & 0xff;
		
		
		return ret;		
	}

	// **************************
	// COMMAND 6 - SET VALID AZ SERIALNUMBER
	// **************************

	/**
	 * Command to set the AZ serial numbers and AZ device types on a network device.
	 * 
	 * @param deviceType
	 * @param networkAddress
	 * @param targetRSID
	 * @param targetDeviceID
	 * @param azSerialNumbers - List with up to 10 AZ serial numbers.
	 * @param azDeviceType - List with up to 10 AZ device types.
	 * @param useRoutingTable
	 * @throws EmptyResultException 
	 * @throws WrongFormatException 
	 * @throws WrongCommandException 
	 * @throws CommunicationException 
	 * @throws WrongChecksumException 
	 */
	public boolean setFreeAzSerialNumbers(
			final int deviceType,
			final int networkAddress,
			final int targetRSID,
			final int targetDeviceID,
			final int[] azSerialNumbers,
			final int[] azDeviceType,
			final boolean useRoutingTable)
			throws WrongFormatException, WrongCommandException, EmptyResultException, WrongChecksumException, CommunicationException {
		// 33 bytes: 0 target RS id, 1 routing flag, 2 target device id, 3..22 ten two-byte serial
		// numbers, 23..32 ten one-byte device types. Unfilled slots stay zero.
		final byte[] commandParameter=new byte[33];
		boolean ret=false;
		commandParameter[0]= (byte) (targetRSID & 0xff);
		commandParameter[2]= (byte) (targetDeviceID & 0xff);
		if(useRoutingTable){
			commandParameter[1]=1;
		}
		
		// Serials are only written when the array has more than one element, so a one-element
		// array is sent as zeros. Element a goes to bytes 3 + 2a and 4 + 2a, e.g. element 9 to 21
		// and 22. The break after a = 9 caps the list at ten.
		if (azSerialNumbers!=null && azSerialNumbers.length>1){
			for (int a=0;a<azSerialNumbers.length;a++){
				final byte[] az= Utility.intToByteArray(azSerialNumbers[a],2);
				commandParameter[a*2+3]=az[0];
				commandParameter[a*2+1+3]=az[1];
				if(a>=9){
					break;
				}
			}
		}
		
		// Device types follow the same rules, element a at byte 23 + a, so element 9 lands on byte
		// 32, the last one.
		if (azDeviceType!=null && azDeviceType.length>1){
			for (int a=0;a<azDeviceType.length;a++){
				commandParameter[a+23]=(byte) (azDeviceType[a] & 0xff);
				if(a>=9){
					break;
				}
			}
		}
		
		final byte[] data = readFromDevice((byte) 0x06,deviceType,networkAddress,targetRSID,commandParameter);
		
		// Success needs the reply to echo the target device id and then 85.
		if(data[INDEX_DATA]==commandParameter[2] && data[INDEX_DATA+1]==85){
			ret=true;
		}
		
		return ret;
		
		
	}

	// **************************
	// COMMAND 7 - READ AZ SERIALNUMBER
	// **************************
	public int[][] getFreeAzSerialNumbers(
			final int deviceType,
			final int networkAddress,
			final int targetRSID,
			final boolean useRoutingTable) throws WrongFormatException, WrongCommandException, EmptyResultException, WrongChecksumException,
			CommunicationException {
		// Uses targetRSID also as the id of the device whose list is read.
		return getFreeAzSerialNumbers(deviceType, networkAddress, targetRSID, targetRSID, useRoutingTable);
	}

	public int[][] getFreeAzSerialNumbers(
			final int deviceType,
			final int networkAddress,
			final int targetRSID,
			final int targetDeviceID,
			final boolean useRoutingTable) throws WrongFormatException, WrongCommandException, EmptyResultException, WrongChecksumException,
			CommunicationException {
		// Three bytes: target RS id, routing flag, and the id of the device whose list is read.
		final byte[] commandParameter=new byte[3];
		
		commandParameter[0]= (byte) (targetRSID & 0xff);
		commandParameter[2]= (byte) (targetDeviceID & 0xff);
		if(useRoutingTable){
			commandParameter[1]=1;
		}
		
		final byte[] data = readFromDevice((byte) 0x07,deviceType,networkAddress,targetRSID,commandParameter);
		// The reply must echo that device id first, otherwise null is returned. Ten big-endian
		// serials follow at +1..+20, e.g. 0x12, 0x34 gives 4660, and ten device types at +21..+30,
		// so the reply needs at least 42 bytes.
		if(data[INDEX_DATA]==commandParameter[2]){
			final int[][] ret=new int[2][10];
			for (int a=0;a<ret[0].length;a++){
				ret[0][a]=((data[INDEX_DATA+1+a*2] & 0xff) << 8) | (data[INDEX_DATA+2+a*2] & 0xff);
			}
			for (int a=0;a<ret[1].length;a++){
				ret[1][a]=data[INDEX_DATA+21+a] & 0xff;
			}
			return ret;
		}else{
			return null;
		}
		
	}

	public boolean setAzOnlineTimes(
			final int deviceType,
			final int networkAddress,
			final int targetRSID,
			final int[] newOnlineTimes,
			final boolean useRoutingTable) throws WrongFormatException, WrongCommandException, EmptyResultException, WrongChecksumException,
			CommunicationException {
		// 25 bytes: header 0..2, seven three-byte slots for time pairs at 3..23, and an XOR
		// checksum at 24. Byte 2 repeats the target id and seeds the checksum.
		final byte[] commandParameter=new byte[25];
		byte checksum;
		byte hi;
		byte lo1;
		byte lo2;
		
		boolean ret=false;
		commandParameter[0]= (byte) (targetRSID & 0xff);
		commandParameter[2]= (byte) (targetRSID & 0xff);
		if(useRoutingTable){
			commandParameter[1]=1;
		}
		checksum = commandParameter[2];
		 
		// Each pair of 12-bit times becomes the first time's low byte, the second's low byte, then
		// bits 8..11 of the first in the upper nibble and of the second in the lower. For example,
		// 0x123 and 0x456 become 0x23, 0x56, 0x14. Fourteen times fill the seven slots, and an odd
		// last time is dropped by the length / 2 bound.
		for(int a=0;a<(newOnlineTimes.length/2);a++){
			// upper nibbles of both times share one byte
			hi = (byte) (((byte) ((newOnlineTimes[a*2] >> 8) & 0xff)) & 0xF);
			hi = (byte) (hi<< 4);
			hi = (byte) (hi + (((byte) ((newOnlineTimes[(a*2)+1] >> 8) & 0xff)) & 0xF));
			lo1 = (byte) (newOnlineTimes[a*2] & 0xff);
			lo2 = (byte) (newOnlineTimes[(a*2)+1] & 0xff);
			
			commandParameter[a*3+3] = lo1;
			commandParameter[a*3+1+3] = lo2;
			commandParameter[a*3+2+3] = hi;
			
			// Every packed byte is folded into the running XOR, so the checksum covers bytes
			// 2..23.
			checksum ^= commandParameter[a*3+3]; // Checksum
			checksum ^= commandParameter[a*3+1+3]; // Checksum
			checksum ^= commandParameter[a*3+2+3]; // Checksum
		}
		commandParameter[24] = (byte)(checksum & 0xFF);
		final byte[] data = readFromDevice((byte) 0x09, deviceType, networkAddress, targetRSID, commandParameter);
		
		// Success needs 85 in the second payload byte and the target id echoed in the first.
		if(data[INDEX_DATA+1]==85 && data[INDEX_DATA]== commandParameter[0]){
			ret=true;
		}
		
		return ret;
		
		

	}

	public int[] getAzOnlineTimes(final int deviceType, final int networkAddress, final int targetRSID, final boolean useRoutingTable)
			throws WrongFormatException, WrongCommandException, EmptyResultException, WrongChecksumException, CommunicationException {
		// Only target id, routing flag and the id again are sent; the device answers with the
		// packed triplets after echoing the id.
		byte[] commandParameter=new byte[3];
		
		final byte id= (byte) (targetRSID & 0xff);
		commandParameter[0]=id;
		commandParameter[2]=id;
		if(useRoutingTable){
			commandParameter[1]=1;
		}
		
		final byte[] data = readFromDevice((byte) 0x0a,deviceType,networkAddress,targetRSID,commandParameter);
		if(data[INDEX_DATA]==commandParameter[0]){
			final int[] ret=new int[14];
			
			for (int a = 0; a < 7; a++) {
				// Index 14 equals INDEX_DATA + 3, the nibble byte of triplet a. Its upper nibble
				// belongs to the first time and its lower nibble to the second, mirroring
				// setAzOnlineTimes.
				final byte lo1	= (byte) ((data[ 14 + a * 3] >> 4) & 0xF);
				final byte lo2	= (byte) ((data[ 14 + a * 3] ) & 0xF);
				
				// The nibble is passed as the first of two bytes to byteArrayToInt, followed by
				// the low byte at +1 + 3a, or +2 + 3a for the second time.
				ret[a*2]	=	Utility.byteArrayToInt(new byte[] { lo1,data[INDEX_DATA+1+a*3] });
				ret[a*2 +1]	=	Utility.byteArrayToInt(new byte[] { lo2,data[INDEX_DATA+2+a*3] });
			}
			
			return ret;
		}else{
			return null;
		}
		
	}

	/**
	 * Uses the same packing as setAzOnlineTimes but for 28 times: fourteen triplets at bytes 3..44
	 * and the XOR checksum at 45, sent as command 0x0b.
	 */
	public boolean setOnlineTimes(
			final int deviceType,
			final int networkAddress,
			final int targetRSID,
			final int[] newOnlineTimes,
			final boolean useRoutingTable) throws WrongFormatException, WrongCommandException, EmptyResultException, WrongChecksumException,
			CommunicationException {
		final byte[] commandParameter=new byte[46];
		byte checksum;
		byte hi;
		byte lo1;
		byte lo2;
		
		boolean ret=false;
		commandParameter[0]= (byte) (targetRSID & 0xff);
		commandParameter[2]= (byte) (targetRSID & 0xff);
		if(useRoutingTable){
			commandParameter[1]=1;
		}
		checksum = commandParameter[2];
		 
		for(int a=0;a<(newOnlineTimes.length/2);a++){
			// upper nibbles of both times share one byte
			hi = (byte) (((byte) ((newOnlineTimes[a*2] >> 8) & 0xff)) & 0xF);
			hi = (byte) (hi<< 4);
			hi = (byte) (hi + (((byte) ((newOnlineTimes[(a*2)+1] >> 8) & 0xff)) & 0xF));
			lo1 = (byte) (newOnlineTimes[a*2] & 0xff);
			lo2 = (byte) (newOnlineTimes[(a*2)+1] & 0xff);
			
			commandParameter[a*3+3] = lo1;
			commandParameter[a*3+1+3] = lo2;
			commandParameter[a*3+2+3] = hi;
			
			checksum ^= commandParameter[a*3+3]; // Checksum
			checksum ^= commandParameter[a*3+1+3]; // Checksum
			checksum ^= commandParameter[a*3+2+3]; // Checksum
		}
		// The checksum sits at byte 45 because this parameter array is 46 bytes long.
		commandParameter[45] = (byte)(checksum & 0xFF);
		final byte[] data = readFromDevice((byte) 0x0b, deviceType, networkAddress, targetRSID, commandParameter);
		
		// Success needs the echoed target id first and 85 second.
		if (data[INDEX_DATA] == commandParameter[0] && data[INDEX_DATA + 1] == 85) {
			ret = true;
		}
		
		return ret;

	}

	public int[] getOnlineTimes(final int deviceType, final int networkAddress, final int targetRSID, final boolean useRoutingTable)
			throws WrongFormatException, WrongCommandException, EmptyResultException, WrongChecksumException, CommunicationException {
		byte[] commandParameter=new byte[3];
		
		final byte id= (byte) (targetRSID & 0xff);
		commandParameter[0]=id;
		commandParameter[2]=id;
		if(useRoutingTable){
			commandParameter[1]=1;
		}
		
		final byte[] data = readFromDevice((byte) 0x0c,deviceType,networkAddress,targetRSID,commandParameter);
		if(data[INDEX_DATA]==commandParameter[0]){
			final int[] ret=new int[28];
			
			// Fourteen triplets are decoded. The last nibble byte is at 14 + 13 × 3 = 53, so the
			// reply needs at least 54 bytes.
			for (int a = 0; a < 14; a++) {
				final byte lo1	= (byte) ((data[ 14 + a * 3] >> 4) & 0xF);
				final byte lo2	= (byte) ((data[ 14 + a * 3] ) & 0xF);
				
				ret[a*2]	=	Utility.byteArrayToInt(new byte[] { lo1,data[INDEX_DATA+1+a*3] });
				ret[a*2 +1]	=	Utility.byteArrayToInt(new byte[] { lo2,data[INDEX_DATA+2+a*3] });
			}
			
			return ret;
		}else{
			return null;
		}
		
	}

	public boolean setRoutingTable(
			final int deviceType,
			final int networkAddress,
			final int targetDeviceID,
			final int deviceID,
			final int routingTableNumber,
			final int[] routingTable,
			final boolean useRoutingTable) throws WrongFormatException, WrongCommandException, EmptyResultException, WrongChecksumException,
			CommunicationException {
		// 56 bytes: 0 target, 1 routing flag, 2 device whose table is written, 3 table number, 4
		// entry count, 5.. entries, 55 checksum.
		final byte[] commandParameter=new byte[56];
		
		boolean ret=false;
		commandParameter[0]= (byte) (targetDeviceID & 0xff);
		commandParameter[2]= (byte) (deviceID & 0xff);
		commandParameter[3]= (byte) (routingTableNumber & 0xff);
		// The count is masked to 8 bits, so 256 entries would be announced as 0.
		commandParameter[4]= (byte) (routingTable.length & 0xff);
		if(useRoutingTable){
			commandParameter[1]=1;
		}
		
		// The checksum starts from device id, table number and count, then folds in every entry
		// byte.
		byte checksum = commandParameter[2];
		checksum ^= commandParameter[3];
		checksum ^= commandParameter[4];
		
		// Entries go to bytes 5..54, so 50 entries fill the space. After the loop, byte 55 is
		// overwritten with the checksum whatever was written there.
		for(int i=0;i<routingTable.length;i++){
			
			if(i>=56){
				break;
			}
			
			commandParameter[i+5]= (byte) (routingTable[i] & 0xff);
			checksum ^= commandParameter[i+5];
		}
		
		commandParameter[55] = (byte)(checksum & 0xFF);
		
		final byte[] data = readFromDevice((byte) 0x0d,deviceType,networkAddress,targetDeviceID,commandParameter);
		
		// Success needs the device id at +0, the table number at +1 and 85 at +2.
		if(data[INDEX_DATA]==commandParameter[2]&&data[INDEX_DATA+1]==commandParameter[3]&&data[INDEX_DATA+2]==85){
			ret=true;
		}
		
		return ret;
		
	}

	public int[] getRoutingTable(final int deviceType, final int networkAddress, final int targetDeviceID, final int routingTableNumber, final boolean useRoutingTable)
			throws WrongFormatException, WrongCommandException, EmptyResultException, WrongChecksumException, CommunicationException {
		// Reads the table of the addressed device itself by passing targetDeviceID as the read
		// device id too.
		return getRoutingTable(deviceType, networkAddress, targetDeviceID, targetDeviceID, routingTableNumber, useRoutingTable);
	}

	public int[] getRoutingTable(final int deviceType, final int networkAddress, final int targetDeviceID, final int readDeviceID, final int routingTableNumber,
			final boolean useRoutingTable) throws WrongFormatException, WrongCommandException, EmptyResultException, WrongChecksumException,
			CommunicationException {
		byte[] commandParameter=new byte[4];
		
		commandParameter[0]= (byte) (targetDeviceID & 0xff);
		commandParameter[2]= (byte) (readDeviceID & 0xff);
		commandParameter[3]= (byte) (routingTableNumber & 0xff);
		if(useRoutingTable){
			commandParameter[1]=1;
		}
		
		final byte[] data = readFromDevice((byte) 0x0e,deviceType,networkAddress,targetDeviceID,commandParameter);
		// The reply must echo the read device id at +0 and the table number at +2, and carry
		// either the target id or 85 at +3. The entry count sits at +1 and the entries start at
		// +4.
		if(data[INDEX_DATA]==commandParameter[2] && data[INDEX_DATA+2]==commandParameter[3] && (data[INDEX_DATA+3]==commandParameter[0] || data[INDEX_DATA+3]==85)){
			final int entryCount = data[INDEX_DATA+1] & 0xff;
			// Guards the copy: with INDEX_DATA 11, a count of 5 needs a reply of at least 20
			// bytes, otherwise WrongFormatException is thrown.
			if (INDEX_DATA + 4 + entryCount > data.length) {
				throw new WrongFormatException("The routing table length exceeds the received data.");
			}
			final int[] ret=new int[entryCount];
			for (int a=0;a<ret.length;a++){
				ret[a]=data[INDEX_DATA+4+a] & 0xff;
			}
			return ret;
		}else{
			return null;
		}
		
	}

	public boolean setNewNetworkDeviceID(
			final int deviceType,
			final int networkAddress,
			final int targetDeviceID,
			final int newNetworkDeviceID,
			final int newNetworkID,
			final boolean useRoutingTable) throws WrongFormatException, WrongCommandException, EmptyResultException, WrongChecksumException,
			CommunicationException {
		// 8 bytes: header 0..2, 3 new device id, 4 fixed 1, 5..6 new network id, 7 checksum.
		final byte[] commandParameter=new byte[8];
		
		boolean ret=false;
		commandParameter[0]= (byte) (targetDeviceID & 0xff);
		commandParameter[2]= (byte) (targetDeviceID & 0xff);
		commandParameter[3]= (byte) (newNetworkDeviceID & 0xff);  //ID
		commandParameter[4]= 1;
		commandParameter[5]= (byte) (0xFF&(newNetworkID >> 8)); //Network ID High
		commandParameter[6]= (byte) (0xFF&(newNetworkID >> 0)); //Network ID Low
		if(useRoutingTable){
			commandParameter[1]=1;
		}
		// The checksum is the XOR of bytes 2 through 6; the routing flag in byte 1 is not covered.
		commandParameter[7]  = (byte)((commandParameter[2]^commandParameter[3]^commandParameter[4]^commandParameter[5]^commandParameter[6]) & 0xFF); //Checksum
		
		final byte[] data = readFromDevice((byte) 0x0f,deviceType,networkAddress,targetDeviceID,commandParameter);
		
		// Success needs the new device id and both network id bytes echoed at +0..+2 and 85 at +3.
		if(data[INDEX_DATA +3]==85&&data[INDEX_DATA]==commandParameter[3]&&data[INDEX_DATA+1]==commandParameter[5]&&data[INDEX_DATA+2]==commandParameter[6]){ 
			ret=true;
		}
		
		return ret;
		
	}

	public boolean setTime(final int deviceType, final int networkAddress, final int targetDeviceID, final long newTimeInMillis, final int dayOfWeek, final boolean useRoutingTable)
			throws WrongFormatException, WrongCommandException, EmptyResultException, WrongChecksumException, CommunicationException {
		// The time is converted by Utility.getTimeInSecondsFrom2000 and intToByteArray, then
		// copied into the parameter array from byte 3 onward.
		final byte[] timeInSeconds2000Buffer=Utility.intToByteArray(Utility.getTimeInSecondsFrom2000(newTimeInMillis));
		final byte[] commandParameter=new byte[8];
		
		boolean ret=false;
		commandParameter[0]= (byte) (targetDeviceID & 0xff);
		commandParameter[2]= (byte) (targetDeviceID & 0xff);
		
		System.arraycopy(timeInSeconds2000Buffer, 0, commandParameter, 3, timeInSeconds2000Buffer.length);
		
		// The weekday is sent one lower than given, e.g. 1 becomes 0. It is written after the time
		// copy, so it wins if that copy reached byte 7.
		commandParameter[7]= (byte) ((dayOfWeek-1) & 0xff);
		
		if(useRoutingTable){
			commandParameter[1]=1;
		}
		
		
		final byte[] data = readFromDevice((byte) 0x10,deviceType,networkAddress,targetDeviceID,commandParameter);
		
		
		// Success is judged by the echoed target id at +0 and the echoed weekday at +5, with no 85
		// status byte.
		if(data[INDEX_DATA]==commandParameter[0] &&  data[INDEX_DATA+5]==commandParameter[7]){
			ret=true;
		}
		
		return ret;
		
	}

	// **************************
	// COMMAND 17 - READ DEVICE STATUS DATA
	// **************************
	public int[] getState(final int deviceType, final int networkAddress, final int targetDeviceID, final boolean useRoutingTable)
			throws WrongFormatException, WrongCommandException, EmptyResultException, WrongChecksumException, CommunicationException {
		byte[] commandParameter=new byte[3];
		
		final byte id= (byte) (targetDeviceID & 0xff);
		commandParameter[0]=id;
		commandParameter[2]=id;
		if(useRoutingTable){
			commandParameter[1]=1;
		}
		
		final byte[] data = readFromDevice((byte) 0x11,deviceType,networkAddress,targetDeviceID,commandParameter);
		if(data[INDEX_DATA]==commandParameter[0]){
			// 15 slots are allocated but only 0..12 are filled, so 13 and 14 stay 0. Multi-byte
			// fields here are big-endian.
			final int[] ret=new int[15];
			ret[0]=data[0+INDEX_DATA] & 0xff;
			ret[1]=data[1+INDEX_DATA] & 0xff;
			ret[2]=((data[2+INDEX_DATA] & 0xff) << 8) | (data[3+INDEX_DATA] & 0xff);
			ret[3]=((data[4+INDEX_DATA] & 0xff) << 8) | (data[5+INDEX_DATA] & 0xff);
			ret[4]=Utility.byteArrayToInt(new byte[]{data[6+INDEX_DATA],data[7+INDEX_DATA],data[8+INDEX_DATA],data[9+INDEX_DATA]});
			ret[5]=data[10+INDEX_DATA] & 0xff;
			ret[6]=((data[11+INDEX_DATA] & 0xff) << 8) | (data[12+INDEX_DATA] & 0xff);
			// A one-byte value scaled by 10 with 1500 added, e.g. 20 gives 1700.
			ret[7]=1500+(data[13+INDEX_DATA] & 0xff)*10;
			ret[8]=((data[14+INDEX_DATA] & 0xff) << 8) | (data[15+INDEX_DATA] & 0xff);
			ret[9]=data[16+INDEX_DATA] & 0xff;
			ret[10]=data[17+INDEX_DATA] & 0xff;
			ret[11]=data[18+INDEX_DATA] & 0xff;
			// Big-endian 32-bit value from +19..+22, so the reply must be at least 34 bytes.
			ret[12]=(((data[19+INDEX_DATA]<<24)&0xFF000000)|((data[20+INDEX_DATA]<<16)&0x00FF0000)|((data[21+INDEX_DATA]<<8)&0xFF00)|(data[22+INDEX_DATA]&0xFF));
			
			return ret;
		}else{
			return null;
		}
		
	}

	//*****************
	// COMMAND 38 - Scan
	// ****************
	/**
	 * Send the command to start a scanning on the network for all AZ devices.
	 * 
	 * @param deviceType
	 * @param networkAddress
	 * @param targetRSID - The target id of the device which has to scan the AZ devices.
	 * @param scanTime - The scan time.
	 * @param useRoutingTable
	 * @return true - if the command is recognized and handled.
	 * @throws WrongFormatException
	 * @throws WrongCommandException
	 * @throws EmptyResultException
	 * @throws WrongChecksumException
	 * @throws CommunicationException
	 */

	public boolean startAzScan(final int deviceType, final int networkAddress, final int targetRSID, final int scanTime, final boolean useRoutingTable)
			throws WrongFormatException, WrongCommandException, EmptyResultException, WrongChecksumException, CommunicationException {
		// 24 bytes: target, routing flag, target again, scan time at 3, and 255 in both bytes 4
		// and 5. Bytes 6..23 stay zero, and the overload below puts a serial number into bytes 4
		// and 5 instead.
		final byte[] commandParameter=new byte[24];
		
		boolean ret=false;
		commandParameter[0]= (byte) (targetRSID & 0xff);
		commandParameter[2]= (byte) (targetRSID & 0xff);
		if(useRoutingTable){
			commandParameter[1]=1;
		}
		
		commandParameter[3]= (byte) (scanTime & 0xff);
		commandParameter[4]= (byte) 255;
		commandParameter[5]= (byte) 255;
		
		
		final byte[] data = readFromDevice((byte) 0x26,deviceType,networkAddress,targetRSID,commandParameter);
		
		
		// Only the status byte is checked; any value other than 85 gives false.
		if(data[INDEX_DATA]==85){
			ret=true;
		}
		
		return ret;
		
	}
	
	public boolean startAzScan(final int deviceType, final int networkAddress, final int targetRSID, final int serialnumber, final int scanTime, final boolean useRoutingTable)
			throws WrongFormatException, WrongCommandException, EmptyResultException, WrongChecksumException, CommunicationException {
		final byte[] commandParameter=new byte[24];
		
		boolean ret=false;
		commandParameter[0]= (byte) (targetRSID & 0xff);
		commandParameter[2]= (byte) (targetRSID & 0xff);
		if(useRoutingTable){
			commandParameter[1]=1;
		}
		
		commandParameter[3]= (byte) (scanTime & 0xff);
		// The two serial bytes go out swapped: element 1 of intToByteArray's result into byte 4,
		// element 0 into byte 5.
		byte[] deviceIDs=Utility.intToByteArray(serialnumber,2);
		commandParameter[4]= (byte) deviceIDs[1];
		commandParameter[5]= (byte) deviceIDs[0];
		
		final byte[] data = readFromDevice((byte) 0x26,deviceType,networkAddress,targetRSID,commandParameter);
		
		if(data[INDEX_DATA]==85){
			ret=true;
		}
		
		return ret;
		
	}

	public boolean stopAzScan(final int deviceType, final int networkAddress, final int targetRSID)
			throws WrongFormatException, WrongCommandException, EmptyResultException, WrongChecksumException, CommunicationException {
		// Only the target id is sent; this command has no routing flag.
		final byte[] commandParameter=new byte[1];
		
		boolean ret=false;
		commandParameter[0]= (byte) (targetRSID & 0xff);
		
		final byte[] data = readFromDevice((byte) 0x27,deviceType,networkAddress,targetRSID,commandParameter);
		
		
		
		if(data[INDEX_DATA]==85){
			ret=true;
		}
		
		return ret;
		
	}

	public int setTransmitterOnDuration(final int deviceType, final int networkAddress, final int targetRSID, final int duration, final boolean useRoutingTable)
			throws WrongFormatException, WrongCommandException, EmptyResultException, WrongChecksumException, CommunicationException {
		final byte[] commandParameter=new byte[3];
		
		// Here byte 1 holds the duration and the routing flag moves to byte 2, unlike the common
		// layout.
		commandParameter[0]= (byte) (targetRSID & 0xff);
		commandParameter[1]= (byte) (duration & 0xff);
		if(useRoutingTable){
			commandParameter[2]=1;
		}
		
		final byte[] data = readFromDevice((byte) 0x39,deviceType,networkAddress,targetRSID,commandParameter);
		
		// Returns the unsigned byte after the echoed target id, 0..255, or -1 when the echo does
		// not match.
		if(data[INDEX_DATA]==commandParameter[0]){
			return data[INDEX_DATA+1] & 0xff;
		}else{
			return -1;
		}
		
	}

	public boolean startNetworkDeviceScan(final int deviceType, final int networkAddress, final int targetRSID, final int searchedDeviceID, final int scanTime, final boolean useRoutingTable)
			throws WrongFormatException, WrongCommandException, EmptyResultException, WrongChecksumException, CommunicationException {
		// Five bytes: the common header, scan time at 3 and the searched device id at 4, each
		// masked to 8 bits.
		final byte[] commandParameter=new byte[5];
		
		boolean ret=false;
		commandParameter[0]= (byte) (targetRSID & 0xff);
		commandParameter[2]= (byte) (targetRSID & 0xff);
		commandParameter[3]= (byte) (scanTime & 0xff);
		commandParameter[4]= (byte) (searchedDeviceID & 0xff);
		if(useRoutingTable){
			commandParameter[1]=1;
		}
		
		final byte[] data = readFromDevice((byte) 0x3E,deviceType,networkAddress,targetRSID,commandParameter);
		
		if(data[INDEX_DATA]==85){
			ret=true;
		}
		
		return ret;
		
	}

	public boolean stopNetworkDeviceScan(final int deviceType, final int networkAddress, final int targetRSID)
			throws WrongFormatException, WrongCommandException, EmptyResultException, WrongChecksumException, CommunicationException {
		final byte[] commandParameter=new byte[1];
		
		boolean ret=false;
		commandParameter[0]= (byte) (targetRSID & 0xff);
		
		final byte[] data = readFromDevice((byte) 0x3F,deviceType,networkAddress,targetRSID,commandParameter);
		
		if(data[INDEX_DATA]==85){
			ret=true;
		}
		
		return ret;
		
	}

	public boolean setModemSpeed(final int deviceType, final int networkAddress, final int targetRSID, final int modemSpeed, final int transmissionPower, final int connectionTime)
			throws WrongFormatException, WrongCommandException, WrongChecksumException, EmptyResultException, CommunicationException {
		// Four bytes and no routing flag: target, modem speed, transmission power, connection
		// time. Each is masked to 8 bits, so 300 would be sent as 44.
		final byte[] commandParameter=new byte[4];
		
		commandParameter[0] = (byte) (targetRSID & 0xff);
		commandParameter[1] = (byte) (modemSpeed & 0xff);
		commandParameter[2] = (byte) (transmissionPower & 0xff);
		commandParameter[3] = (byte) (connectionTime & 0xff);
		
		final byte[] data = readFromDevice((byte) 0x7c,deviceType,networkAddress,targetRSID,commandParameter);
		
		if(data[INDEX_DATA]==85){
			return true;
		}else{
			return false;
		}
	}

	public boolean transferFirmwarePackage(final int deviceType, final int networkAddress, final int targetID, final int packageNumber)
			throws WrongFormatException, WrongCommandException, WrongChecksumException, EmptyResultException, CommunicationException {
		// Byte 1 is the fixed value 0x66, and bytes 2..3 hold the package number from
		// intToByteArray with length 2. Command 0x83 is the one
		// getFlashProgramEventItemFromByteArray checks for in the frames it parses.
		final byte[] commandParameter=new byte[4];
		final byte[] packetBuffer = Utility.intToByteArray(packageNumber, 2);
		
		commandParameter[0]= (byte) (targetID & 0xff);
		commandParameter[1]= 0x66;
		commandParameter[2]= packetBuffer[0];
		commandParameter[3]= packetBuffer[1];
		
		final byte[] data = readFromDevice((byte) 0x83,deviceType,networkAddress,targetID,commandParameter);
		
		if(data[INDEX_DATA]==85){
			return true;
		}else{
			return false;
		}
	}

	public int getFirmwarePackageCRC(final int deviceType, final int networkAddress, final int targetID, final int packageNumber, final int packageDataCount)
			throws WrongFormatException, WrongCommandException, WrongChecksumException, EmptyResultException, CommunicationException {
		// Seven bytes: target, two package-number bytes, then the data count from intToByteArray
		// copied from byte 3. A four-byte count fills bytes 3..6.
		final byte[] commandBuffer = new byte[7];
		
		final byte[] packetNumberBuffer = Utility.intToByteArray(packageNumber, 2);
		final byte[] dataCountBuffer = Utility.intToByteArray(packageDataCount);
		
		commandBuffer[0] = (byte) (targetID & 0xff);
		commandBuffer[1] = packetNumberBuffer[0];
		commandBuffer[2] = packetNumberBuffer[1];
		System.arraycopy(dataCountBuffer, 0, commandBuffer, 3, dataCountBuffer.length);
		
		final byte[] resultBuffer = readFromDevice((byte) 0x84, deviceType, networkAddress, targetID, commandBuffer);
		
		// On 85, the unsigned byte after it is returned, 0..255. -600 lies outside that range, so
		// callers can tell failure apart.
		if ( resultBuffer [ INDEX_DATA ] == 85 ){
			return ((int) resultBuffer [ INDEX_DATA + 1 ]) & 0xff;
		}else{
			return - 600;
		}
		
	}

	public boolean startFirmwareUpdate(final int deviceType, final int networkAddress, final int targetID, final int updateCpuNr)
			throws WrongFormatException, WrongCommandException, WrongChecksumException, EmptyResultException, CommunicationException {
		final byte[] commandParameter=new byte[2];
		
		boolean ret=false;
		commandParameter[0]= (byte) (targetID & 0xff);
		
		// CPU 1 sends 0x66 and CPU 2 sends 0x77; any other number leaves byte 1 at 0.
		if(updateCpuNr==1){
			commandParameter[1]= 0x66;
		}else if(updateCpuNr==2){
			commandParameter[1]= 0x77;
		}
		
		final byte[] data = readFromDevice((byte) 0x85,deviceType,networkAddress,targetID,commandParameter);
		
		if(data[INDEX_DATA]==85){ 
			ret=true;
		}
		
		return ret;
		
	}

	public boolean setDayLightSavingTime(final int deviceType, final int networkAddress, final int targetID, final DayLightSavingTime summerTimeRule, final long startDateInMillis,
			final boolean useRoutingTable) throws WrongFormatException, WrongCommandException, WrongChecksumException, EmptyResultException,
			CommunicationException {
		// 15 bytes: target, routing flag, then up to 13 rule bytes from byte 2. A longer rule
		// array would make arraycopy throw IndexOutOfBoundsException.
		final byte[] commandParameter=new byte[15];
		
		boolean ret=false;
		commandParameter[0] = (byte) (targetID & 0xff);
		
		if(useRoutingTable){
			commandParameter[1]=1;
		}
		
		// A null rule, or a rule type other than 0 or 1, sends zeros after the header.
		if(summerTimeRule!=null){
			if(summerTimeRule.getRuleForDate()==0){
				final byte[] timeSettings = summerTimeRule.getDayLightSavingTimeAsByteArray(startDateInMillis);
				if(timeSettings!=null){
					System.arraycopy(timeSettings, 0, commandParameter, 2, timeSettings.length);
				}
				
			}else if(summerTimeRule.getRuleForDate()==1){
				// Zone id 0 under rule type 1 sends a fixed nine-byte pattern at bytes 2..10
				// instead of the rule's own bytes.
				if(summerTimeRule.getDayLightSavingTimeZoneID()==0){
					commandParameter[2]=0;
					commandParameter[3]=99;
					commandParameter[4]= 1;
					commandParameter[5]= 31;
					commandParameter[6]= 99;
					commandParameter[7]= 9;
					commandParameter[8]= 1;
					commandParameter[9]= 60;
					commandParameter[10]= 60;
				}else{
					final byte[] timeSettings = summerTimeRule.getDayLightSavingTimeAsByteArray(startDateInMillis);
					if(timeSettings!=null){
						System.arraycopy(timeSettings, 0, commandParameter, 2, timeSettings.length);
					}
				}
			}
		}
		
		final byte[] data = readFromDevice((byte) 0x8c,deviceType,networkAddress,targetID,commandParameter);
		
		if(data[INDEX_DATA]==85){
			ret=true;
		}else{
			ret=false;
		}
		
		return ret;
	}

	public DayLightSavingTime getDayLightSavingTime(final int deviceType, final int networkAddress, final int targetId, final boolean useRoutingTable)
			throws WrongFormatException, WrongCommandException, WrongChecksumException, EmptyResultException, CommunicationException {
		final byte[] commandParameter=new byte[2];
		commandParameter[0]= (byte) (targetId & 0xff);
		
		if(useRoutingTable){
			commandParameter[1]=1;
		}
		
		DayLightSavingTime ret=null;
		
		// Uses the same command 0x8d as getDayLightSavingTimeAsByteArray; this method decodes what
		// that one returns raw.
		final byte[] data = readFromDevice((byte) 0x8d,deviceType,networkAddress,targetId,commandParameter);
		
		if(data[INDEX_DATA]==85){
			// A status other than 85 gives null. With 85, +1 equal to 1 means a rule is present;
			// any other value returns createDayLightSavingTime(0).
			if(data[INDEX_DATA+1]==1){
				// When +10 is above 1, the reply holds two explicit dates. Year bytes are offsets
				// from 2000, and month bytes are one-based, so m becomes m - 1 for Calendar. The
				// time of day is fixed at 01:01:01; milliseconds keep the current clock value
				// because Calendar.set does not clear them.
				if(data[INDEX_DATA+10]>1){
					final Calendar c=Calendar.getInstance();
					c.set(2000 + data[INDEX_DATA+2], data[INDEX_DATA+3]-1, data[INDEX_DATA+4], 1, 1, 1);
					final Date d1=c.getTime();
					c.set(2000 + data[INDEX_DATA+5], data[INDEX_DATA+6]-1, data[INDEX_DATA+7], 1, 1, 1);
					final Date d2 = c.getTime();
					ret=new DayLightSavingTime(d1,d2);
				}else{
					// In the other case, the 13 bytes from +1 (indices 12..24) are parsed by
					// DayLightSavingTime, so the reply must be at least 25 bytes.
					final byte[] dayLightSavingRule = new byte[13];
					System.arraycopy(data, INDEX_DATA+1, dayLightSavingRule, 0, dayLightSavingRule.length);
					ret=DayLightSavingTime.getDayLightSavingTimeFromByteArray(dayLightSavingRule);
				}
			}else{
				ret = DayLightSavingTime.createDayLightSavingTime(0);
			}
		}else{
			ret=null;
		}
		
		
		
		
		return ret;
		
	}

	public byte[] getDayLightSavingTimeAsByteArray(final int deviceType, final int networkAddress, final int targetId, final boolean useRoutingTable)
			throws WrongFormatException, WrongCommandException, WrongChecksumException, EmptyResultException, CommunicationException {
		final byte[] commandParameter=new byte[2];
		commandParameter[0]= (byte) (targetId & 0xff);
		
		if(useRoutingTable){
			commandParameter[1]=1;
		}
		
		byte[] ret=null;
		
		final byte[] data = readFromDevice((byte) 0x8d,deviceType,networkAddress,targetId,commandParameter);
		
		// Returns the same 13 bytes, starting with the rule-present flag, without interpreting
		// them.
		if(data[INDEX_DATA]==85){
			final byte[] dayLightSavingRule = new byte[13];
			System.arraycopy(data, INDEX_DATA+1, dayLightSavingRule, 0, dayLightSavingRule.length);
			ret=dayLightSavingRule;
		}else{
			ret=null;
		}
		
		return ret;
		
	}

	public byte[] readEeProm(
			final int deviceType,
			final int networkAddress,
			final int targetID,
			final int startAddress,
			final int bytesToRead,
			final boolean useRoutingTable) throws WrongFormatException, WrongCommandException, EmptyResultException, WrongChecksumException,
			CommunicationException {
		
		int pBytesToRead=bytesToRead;
		
		// The count is first cut so the read ends at 0x7ff. For example, start 0x7f0 with 40 bytes
		// reaches 0x818, so the count becomes 0x7ff - 0x7f0 = 15.
		if((startAddress+pBytesToRead)>0x7ff){
			pBytesToRead=0x7ff-startAddress;
		}
		
		int readAddress = startAddress;
		
		// A start beyond 0x7ff is pulled back to 0x7ff with one byte. A start below 1 is raised to
		// 1, but the count computed above from the original start is kept.
		if (readAddress > 0x7ff) {
			readAddress = 0x7ff;
			pBytesToRead = 1;
		} else if (readAddress < 0x001) {
			readAddress = 0x001;
		}
		final byte[] addressBuffer=Utility.intToByteArray(readAddress,2);
		final byte[] commandBuffer=new byte[5];
		
		commandBuffer[0]= (byte) (targetID & 0xff);
		
		if(useRoutingTable){
			commandBuffer[1]=1;
		}
		
		commandBuffer[2]=addressBuffer[0];
		commandBuffer[3]=addressBuffer[1];
		// The count is finally clamped to 1..50 before going out as one byte, e.g. 200 becomes 50
		// and a negative count from the first step becomes 1.
		if (pBytesToRead > 50) {
			pBytesToRead = 50;
		} else if (pBytesToRead < 1) {
			pBytesToRead = 1;
		}
		commandBuffer[4] = (byte) (pBytesToRead & 0xff);
		
		final byte[] resultBuffer=readFromDevice((byte) 0x91,deviceType,networkAddress,targetID,commandBuffer);
		if(resultBuffer[INDEX_DATA]==85){
			// The result has the clamped count's length and is copied from the byte after the
			// status, so the reply must be at least INDEX_DATA + 1 + count bytes.
			final byte[] ret=new byte[pBytesToRead];
			System.arraycopy(resultBuffer, INDEX_DATA+1, ret, 0, ret.length);
			return ret;
		}else{
			return null;
		}
		
	}

	public byte[] readFlash(
			final int deviceType,
			final int networkAddress,
			final int targetID,
			final int startAddress,
			final int bytesToRead,
			final boolean useRoutingTable) throws WrongFormatException, WrongCommandException, EmptyResultException, WrongChecksumException,
			CommunicationException {
		
		int pBytesToRead=bytesToRead;
		
		// Uses the same clamping as readEeProm with the upper bound 0x83FFF.
		if((startAddress+pBytesToRead)>0x83FFF){
			pBytesToRead=0x83FFF-startAddress;
		}
		
		int readAddress = startAddress;
		
		if (readAddress > 0x83FFF) {
			readAddress = 0x83FFF;
			pBytesToRead = 1;
		} else if (readAddress < 0x00001) {
			readAddress = 0x00001;
		}
		// The address goes out as four bytes at 2..5, and the count moves to byte 6.
		final byte[] addressBuffer=Utility.intToByteArray(readAddress,4);
		final byte[] commandBuffer=new byte[7];
		
		commandBuffer[0]= (byte) (targetID & 0xff);
		
		if(useRoutingTable){
			commandBuffer[1]=1;
		}
		commandBuffer[2] = addressBuffer[0];
		commandBuffer[3] = addressBuffer[1];
		commandBuffer[4] = addressBuffer[2];
		commandBuffer[5] = addressBuffer[3];
		
		if (pBytesToRead > 50) {
			pBytesToRead = 50;
		} else if (pBytesToRead < 1) {
			pBytesToRead = 1;
		}
		commandBuffer[6] = (byte) (pBytesToRead & 0xff);
		
		// Command 0x12 here; readEeProm uses 0x91.
		final byte[] resultBuffer=readFromDevice((byte) 0x12,deviceType,networkAddress,targetID,commandBuffer);
		if(resultBuffer[INDEX_DATA]==85){
			final byte[] ret=new byte[pBytesToRead];
			System.arraycopy(resultBuffer, INDEX_DATA+1, ret, 0, ret.length);
			return ret;
		}else{
			return null;
		}
		
	}

	public boolean startModemTest(final int deviceType, final int networkAddress, final int targetID, final boolean useRoutingTable)
			throws WrongFormatException, WrongCommandException, EmptyResultException, WrongChecksumException, CommunicationException {
		final byte[] commandParameter=new byte[2];
		
		boolean ret=false;
		commandParameter[0]= (byte) (targetID & 0xff);
		
		if(useRoutingTable){
			commandParameter[1]=1;
		}
		
		final byte[] data = readFromDevice((byte) 0x92,deviceType,networkAddress,targetID,commandParameter);
		if(data[INDEX_DATA]==85){
			ret=true;
		}
		
		return ret;
		
	}

	public byte[] stopModemTest(final int deviceType, final int networkAddress, final int targetID, final boolean useRoutingTable)
			throws WrongFormatException, WrongCommandException, EmptyResultException, WrongChecksumException, CommunicationException {
		final byte[] commandParameter=new byte[2];
		commandParameter[0]= (byte) (targetID & 0xff);
		
		if(useRoutingTable){
			commandParameter[1]=1;
		}
		
		final byte[] data = readFromDevice((byte) 0x93,deviceType,networkAddress,targetID,commandParameter);
		if(data[INDEX_DATA]==85){
			// On success the five bytes after the status (indices 12..16) are returned raw; any
			// other status gives null.
			final byte[] ret = new byte[5];
			System.arraycopy(data, INDEX_DATA+1, ret, 0, ret.length);
			return ret;
		}else{
			return null;
		}
		
		
	}

	public boolean eraseEeprom(
			final int deviceType,
			final int networkAddress,
			final int targetID,
			final int startAddress,
			final int bytesToErase,
			final boolean useRoutingTable) throws WrongFormatException, WrongCommandException, EmptyResultException, WrongChecksumException,
			CommunicationException {
		
		int pBytesToWrite=bytesToErase;
		boolean ret = false;
		
		int writeAddress = startAddress;
		
		// The address is clamped to 0..0x7FE. Unlike the reads, the count is not shortened to stop
		// at the end of the range.
		if (writeAddress > 0x7FE) {
			writeAddress = 0x7FE;
		} else if (writeAddress < 0x000) {
			writeAddress = 0x000;
		}
		final byte[] addressBuffer=Utility.intToByteArray(writeAddress,2);
		final byte[] commandBuffer=new byte[5];
		
		commandBuffer[0]= (byte) (targetID & 0xff);
		
		if(useRoutingTable){
			commandBuffer[1]=1;
		}
		commandBuffer[2] = addressBuffer[0];
		commandBuffer[3] = addressBuffer[1];
		
		// The erase count is clamped to 1..50 like the read counts.
		if (pBytesToWrite > 50) {
			pBytesToWrite = 50;
		} else if (pBytesToWrite < 1) {
			pBytesToWrite = 1;
		}
		commandBuffer[4] = (byte) (pBytesToWrite & 0xff);
		
		final byte[] resultBuffer=readFromDevice((byte) 0x96,deviceType,networkAddress,targetID,commandBuffer);
		
		if(resultBuffer[INDEX_DATA]==85){
			ret=true;
		}
		
		return ret;
		
	}

	public boolean saveParameterInFlash(final int networkAddress, final int targetID, final boolean useRoutingTable)
			throws WrongFormatException, WrongCommandException, EmptyResultException, WrongChecksumException, CommunicationException {
		final byte[] commandParameter=new byte[2];
		
		boolean ret=false;
		commandParameter[0]= (byte) (targetID & 0xff);
		
		if(useRoutingTable){
			commandParameter[1]=1;
		}
		
		// Always framed as a repeater station request, since there is no deviceType parameter.
		final byte[] data = readFromDevice((byte) 0x97, DEVICE_TYPE_REPEATER_STATION, networkAddress, targetID,
				commandParameter);
		
		if(data[INDEX_DATA]==85){
			ret=true;
		}
		
		return ret;
		
	}

	public boolean setOnlineLimitErrorTime(
			final int networkAddress,
			final int targetID,
			final int errorTimeInMinutes) throws WrongFormatException, WrongCommandException, EmptyResultException,
			WrongChecksumException, CommunicationException {
		
		// 22 bytes: target id, minutes masked to 8 bits (0..255, so 300 would be sent as 44), then
		// 20 zero bytes.
		final byte[] commandParamater = new byte[2+20];
		
		commandParamater[0] = (byte) (targetID & 0xff);
		commandParamater[1] = (byte) (errorTimeInMinutes & 0xff);
		
		final byte[] resultBuffer = readFromDevice( ( byte ) 0xA0, DEVICE_TYPE_REPEATER_STATION, networkAddress, targetID, commandParamater);
		
		return ( resultBuffer [ INDEX_DATA ] == 85 );
		
	}

	public int getOnlineLimitErrorTime(
			final int networkAddress,
			final int targetID) throws WrongFormatException, WrongCommandException, EmptyResultException, WrongChecksumException,
			CommunicationException {
		
		final byte[] commandParamater = new byte[1];
		
		commandParamater[0] = (byte) ( targetID & 0xff );
		
		final byte[] resultBuffer = readFromDevice((byte) 0xA1, DEVICE_TYPE_REPEATER_STATION, networkAddress, targetID, commandParamater );
		
		// Returns the minutes unsigned, 0..255, or -1 when the status is not 85.
		if ( resultBuffer [ INDEX_DATA ] == 85 ){
			return ( 0xFF & resultBuffer [ INDEX_DATA + 1 ] );
		} else {
			return -1;
		}
	}

	/**
	 * Set the active online network devices or Repeater Stations in the Network Master.
	 * 
	 * @param networkAddress
	 * @param activeNetworkDevices
	 * @throws WrongFormatException
	 * @throws WrongCommandException
	 * @throws EmptyResultException
	 * @throws WrongChecksumException
	 * @throws CommunicationException
	 */
	public boolean setRepeaterStationIDs(final int networkAddress, final int[] activeNetworkDevices)
			throws WrongFormatException, WrongCommandException, EmptyResultException, WrongChecksumException, CommunicationException {
		
		// 53 bytes: byte 0 fixed 1, byte 1 routing table 0, byte 2 fixed 1, then one flag byte per
		// id at 2 + id. Id 1 sets byte 3, id 50 sets byte 52, and id 0 lands on byte 2, which
		// already holds 1. Ids outside 0..50 throw ArrayIndexOutOfBoundsException, and a null
		// array throws NullPointerException, before anything is sent.
		final byte[] commandParamater = new byte[3+50];
		boolean ret = false;
		
		commandParamater[0] = 0x01; //Target RS ID
		commandParamater[1] = 0x00; //Routingtable No.
		commandParamater[2] = 0x01;
		
		for ( final int activeRsID : activeNetworkDevices ){
			commandParamater[2+activeRsID] = 0x01;
		}
		
		// Always addressed to target 1 with network master framing.
		final byte[] resultBuffer = readFromDevice((byte) 0x1A, DEVICE_TYPE_NETWORK_MASTER, networkAddress, 1, commandParamater);
		
		if ( resultBuffer [ INDEX_DATA ] == 85 ){
			ret = true;
		}
		
		return ret;
		
	}

	/**
	 * Get the active online Repeater Station IDs from the Network Master Device.
	 * @param networkAddress
	 * @return The IDs of the online Repeater Stations.
	 * @throws WrongFormatException
	 * @throws WrongCommandException
	 * @throws EmptyResultException
	 * @throws WrongChecksumException
	 * @throws CommunicationException
	 */
	public int[] getRepeaterStationIDs(final int networkAddress) throws WrongFormatException, WrongCommandException, EmptyResultException,
			WrongChecksumException, CommunicationException {
		final byte[] commandParamater = new byte[3];
		int activeRepeaterStations[] = null;
		
		commandParamater[0] = 0x01; // TARGET ID
		commandParamater[2] = 0x01;
		
		final byte[] resultBuffer = readFromDevice((byte) 0x1B, DEVICE_TYPE_NETWORK_MASTER, networkAddress, 1, commandParamater);
		
		// Success needs 85 and byte 2's value 1 echoed at +1. The 50 flags then sit at +2..+51 and
		// are copied without masking, so the reply must be at least 63 bytes.
		if ( resultBuffer [ INDEX_DATA ] == 85 && resultBuffer [ INDEX_DATA + 1 ] == commandParamater [ 2 ]){
			activeRepeaterStations = new int [ 50 ];
			for ( int i = 0; i < 50; i ++ ){
				activeRepeaterStations [ i ] = resultBuffer [ i + INDEX_DATA + 2 ];
			}
			
		}
		
		return activeRepeaterStations;
		
	}

	/**
	 * Get the network state from the Network Master Device.
	 * @param networkAddress
	 * @return The network state or null if the device did not report one.
	 * @throws WrongFormatException
	 * @throws WrongCommandException
	 * @throws EmptyResultException
	 * @throws WrongChecksumException
	 * @throws CommunicationException
	 */
	public NetworkState getNetworkState( final int networkAddress ) throws WrongFormatException, WrongCommandException, EmptyResultException,
			WrongChecksumException, CommunicationException {
		// No parameter bytes are sent; the empty array still takes the parameter overload of
		// prepareSendingBuffer.
		byte[] commandParamater = new byte[0];
		NetworkState networkState = null;
		
		
		final byte[] resultBuffer = readFromDevice( (byte) 0x1D, DEVICE_TYPE_NETWORK_MASTER , networkAddress, 1, commandParamater );
		
		// Here success is a first payload byte of 1, not 85; any other value returns null.
		if ( resultBuffer [ INDEX_DATA ] == 1 ){
			
			// Bytes +5..+8 form a big-endian signed 32-bit value via getInt, widened to long.
			// Bytes +1..+4 and +9..+11 are passed as raw signed bytes in the constructor's order,
			// with a constant 1 in third place.
			final byte[] resultBufferTime = new byte[] { resultBuffer [ INDEX_DATA + 5 ], resultBuffer [ INDEX_DATA + 6 ], resultBuffer [ INDEX_DATA + 7 ], resultBuffer [ INDEX_DATA + 8 ] };
			final long timeStamp = ByteBuffer.wrap( resultBufferTime ).getInt();
			networkState = new NetworkState(
						resultBuffer [ INDEX_DATA + 2 ],
						resultBuffer [ INDEX_DATA + 4 ],
						1,
						resultBuffer [ INDEX_DATA + 1 ],
						timeStamp,
						resultBuffer [ INDEX_DATA + 3 ],
						resultBuffer [ INDEX_DATA + 9],
						resultBuffer [ INDEX_DATA + 10 ],
						resultBuffer [ INDEX_DATA + 11] );
		}
		
		return networkState;
		
	}

	public boolean startNetworkDeviceScanOnSM(final int scantime) throws WrongFormatException, WrongCommandException,
			EmptyResultException, WrongChecksumException, CommunicationException {
		final byte[] commandParameter = new byte[1];
		boolean ret = false;
		
		commandParameter[0] = (byte)(scantime & 0xFF);
		
		// Fixed to repeater station framing, network address 0 and target 99; in readFromDevice
		// the 99 only appears in a CommunicationException.
		final byte[] resultBuffer = readFromDevice((byte) 0x24, DEVICE_TYPE_REPEATER_STATION, 0, 99, commandParameter);
		
		if (resultBuffer[INDEX_DATA] == 85) {
			ret = true;
		}
		
		return ret;
		
	}

	/**
	 * Stops the scanning of network devices on the socket master.
	 */
	public boolean stopNetworkDeviceScanOnSM() throws WrongFormatException, WrongCommandException, EmptyResultException,
			WrongChecksumException, CommunicationException {
		boolean ret = false;
		
		// Sends no parameters (null) and counts 86, not 85, as success.
		final byte[] resultBuffer = readFromDevice((byte) 0x25, DEVICE_TYPE_REPEATER_STATION, 0, 99);
		
		if (resultBuffer[INDEX_DATA] == 86) {
			ret = true;
		}
		
		return ret;
		
	}

	public boolean setApnAccessPointName(final int nodeID, final String apn) throws WrongFormatException,
			WrongCommandException, EmptyResultException, WrongChecksumException, CommunicationException {
		final byte[] commandBuffer;
		final byte[] apnArray;
		
		byte ret [] = null;
		
		// getBytes uses the platform default charset, and a null name throws NullPointerException.
		apnArray = apn.getBytes();
		// 203 bytes: target 1, routing table 0, byte 2 value 1, then a 200-byte text field.
		commandBuffer = new byte [ 3 + 200 ];
		commandBuffer[0] = ( byte ) ( 0x01 & 0xff ); //TARGET ID
		commandBuffer[1] = ROUTING_TABLE_ONE; // Routing Table ID 1
		commandBuffer[2] = ( byte ) ( 0x01 & 0xff ); //TARGET ID
		
		// Names of 200 bytes or more are cut to 200. In both branches the last field byte is set
		// to 0, so at most 199 name bytes arrive and the field ends with 0.
		if ( apnArray.length >= 200 ){
			
			System.arraycopy( apnArray, 0, commandBuffer, 3, 200 );
			commandBuffer [ 3 + 200 - 1 ] = 0;
		} else {
			System.arraycopy( apnArray, 0, commandBuffer, 3, apnArray.length );
			commandBuffer [ 3 + 200 - 1 ] = 0;
		}
		
		// nodeID is passed as the network address.
		ret = readFromDevice( ( byte )0x28, DEVICE_TYPE_NETWORK_MASTER , nodeID, 1, commandBuffer );
		
		return ( ret[ INDEX_DATA ] == 85 );
		
	}

	public String getApnAccessPointName(final int networkAddress) throws WrongFormatException, WrongCommandException,
			EmptyResultException, WrongChecksumException, CommunicationException {
		final byte[] commandBuffer = new byte[3];
		final byte[] responseBuffer;
		final byte[] apnBuffer = new byte[200];
		
		String ret = null;
		
		commandBuffer[0] = 0x01; //TARGET ID
		commandBuffer[1] = ROUTING_TABLE_ONE; // Routing table ID
		commandBuffer[2] = 0x01; //WLANSPEED ID
		
		responseBuffer = readFromDevice((byte) 0x29, DEVICE_TYPE_NETWORK_MASTER, networkAddress, 1, commandBuffer);
		
		if(responseBuffer[INDEX_DATA] == 85){
			// Copies the 200-byte field after the status (indices 12..211), so the reply must be
			// at least 212 bytes. trim then strips NUL padding along with spaces, because
			// String.trim removes every char at or below U+0020.
			System.arraycopy( responseBuffer, INDEX_DATA+1, apnBuffer, 0, apnBuffer.length );
			ret = removeZerosFromString( new String( apnBuffer ) ).trim();
		}
		
		return ret;
		
	}

	public boolean setApnUserName(final int nodeID, final String deviceName) throws WrongFormatException,
			WrongCommandException, EmptyResultException, WrongChecksumException, CommunicationException {
		final byte[] commandBuffer;
		final byte[] deviceNameArray;
		
		byte ret [] = null;
		
		deviceNameArray = deviceName.getBytes();
		// Same scheme as the APN but with a 50-byte field, so at most 49 bytes arrive.
		commandBuffer = new byte [ 3 + 50 ];
		commandBuffer[0] = ( byte ) ( 0x01 & 0xff ); //TARGET ID
		commandBuffer[1] = ROUTING_TABLE_ONE; // Routing Table ID 1
		commandBuffer[2] = ( byte ) ( 0x01 & 0xff ); //TARGET ID
		
		if ( deviceNameArray.length >= 50 ){
			
			System.arraycopy( deviceNameArray, 0, commandBuffer, 3, 50 );
			commandBuffer [ 3 + 50 - 1 ] = 0;
		} else {
			System.arraycopy( deviceNameArray, 0, commandBuffer, 3, deviceNameArray.length );
			commandBuffer [ 3 + 50 - 1 ] = 0;
		}
		
		ret = readFromDevice((byte) 0x2A, DEVICE_TYPE_NETWORK_MASTER, nodeID, 1, commandBuffer);
		
		return (ret[INDEX_DATA] == 85);
		
	}

	public String getApnUserName(final int networkAddress) throws WrongFormatException, WrongCommandException,
			EmptyResultException, WrongChecksumException, CommunicationException {
		final byte[] commandBuffer = new byte[3];
		final byte[] responseBuffer;
		final byte[] deviceNameBuffer = new byte[50];
		
		String ret = null;
		
		commandBuffer[0] = 0x01; //TARGET ID
		commandBuffer[1] = ROUTING_TABLE_ONE; // Routing table ID
		commandBuffer[2] = 0x01; //WLANSPEED ID
		
		responseBuffer = readFromDevice((byte) 0x2B, DEVICE_TYPE_NETWORK_MASTER, networkAddress, 1, commandBuffer);
		
		if (responseBuffer[INDEX_DATA] == 85) {
			// Reads 50 bytes from index 12, so the reply needs at least 62 bytes.
			System.arraycopy( responseBuffer, INDEX_DATA + 1, deviceNameBuffer, 0, deviceNameBuffer.length );
			ret = removeZerosFromString(new String( deviceNameBuffer ) ).trim();
		}
		
		return ret;
		
	}

	public boolean setApnPassword(final int nodeID, final String deviceName) throws WrongFormatException,
			WrongCommandException, EmptyResultException, WrongChecksumException, CommunicationException {
		final byte[] commandBuffer;
		final byte[] deviceNameArray;
		
		byte ret [] = null;
		
		deviceNameArray = deviceName.getBytes();
		// Framing is identical to setApnUserName; only the command byte 0x2C differs.
		commandBuffer = new byte [ 3 + 50 ];
		commandBuffer[0] = ( byte ) ( 0x01 & 0xff ); //TARGET ID
		commandBuffer[1] = ROUTING_TABLE_ONE; // Routing Table ID 1
		commandBuffer[2] = ( byte ) ( 0x01 & 0xff ); //TARGET ID
		
		if ( deviceNameArray.length >= 50 ){
			
			System.arraycopy( deviceNameArray, 0, commandBuffer, 3, 50 );
			commandBuffer [ 3 + 50 - 1 ] = 0;
		} else {
			System.arraycopy( deviceNameArray, 0, commandBuffer, 3, deviceNameArray.length );
			commandBuffer [ 3 + 50 - 1 ] = 0;
		}
		
		// nodeID is sent as the network address, as in the other setters of this group.
		ret = readFromDevice((byte) 0x2C, DEVICE_TYPE_NETWORK_MASTER, nodeID, 1, commandBuffer);
		
		return ( ret[ INDEX_DATA ] == 85 );
		
	}

	public String getApnPassword(final int networkAddress) throws WrongFormatException, WrongCommandException,
			EmptyResultException, WrongChecksumException, CommunicationException {
		final byte[] commandBuffer = new byte[3];
		final byte[] responseBuffer;
		final byte[] deviceNameBuffer = new byte[50];
		
		String ret = null;
		
		commandBuffer[0] = 0x01; //TARGET ID
		commandBuffer[1] = ROUTING_TABLE_ONE; // Routing table ID
		commandBuffer[2] = 0x01; //WLANSPEED ID
		
		responseBuffer = readFromDevice((byte) 0x2D, DEVICE_TYPE_NETWORK_MASTER, networkAddress, 1, commandBuffer);
		
		if (responseBuffer[INDEX_DATA] == 85) {
			// Read the same way as getApnUserName, under command 0x2D.
			System.arraycopy( responseBuffer, INDEX_DATA + 1, deviceNameBuffer, 0, deviceNameBuffer.length );
			ret = removeZerosFromString( new String( deviceNameBuffer ) ).trim();
		}
		
		return ret;
		
	}

	public boolean setServerDomainName(final int nodeID, final String deviceName) throws WrongFormatException,
			WrongCommandException, EmptyResultException, WrongChecksumException, CommunicationException {
		final byte[] commandBuffer;
		final byte[] deviceNameArray;
		
		byte ret [] = null;
		
		deviceNameArray = deviceName.getBytes();
		
		// Uses the same 200-byte field scheme as setApnAccessPointName under command 0x2E, so at
		// most 199 bytes arrive.
		commandBuffer = new byte [ 3 + 200 ];
		commandBuffer[0] = ( byte ) ( 0x01 & 0xff ); //TARGET ID
		commandBuffer[1] = ROUTING_TABLE_ONE; // Routing Table ID 1
		commandBuffer[2] = ( byte ) ( 0x01 & 0xff ); //TARGET ID
		
		if ( deviceNameArray.length >= 200 ){
			
			System.arraycopy( deviceNameArray, 0, commandBuffer, 3, 200 );
			commandBuffer [ 3 + 200 - 1 ] = 0;
		} else {
			System.arraycopy( deviceNameArray, 0, commandBuffer, 3, deviceNameArray.length );
			commandBuffer [ 3 + 200 - 1 ] = 0;
		}
		
		ret = readFromDevice((byte) 0x2E, DEVICE_TYPE_NETWORK_MASTER, nodeID, 1, commandBuffer);
		
		return ( ret[ INDEX_DATA ] == 85 );
		
	}

	public String getServerDomainName(final int networkAddress) throws WrongFormatException, WrongCommandException,
			EmptyResultException, WrongChecksumException, CommunicationException {
		final byte[] commandBuffer = new byte[3];
		final byte[] responseBuffer;
		final byte[] deviceNameBuffer = new byte[200];
		
		String ret = null;
		
		commandBuffer[0] = 0x01; //TARGET ID
		commandBuffer[1] = ROUTING_TABLE_ONE; // Routing table ID
		commandBuffer[2] = 0x01; //WLANSPEED ID
		
		responseBuffer = readFromDevice((byte) 0x2F, DEVICE_TYPE_NETWORK_MASTER, networkAddress, 1, commandBuffer);
		
		if (responseBuffer[INDEX_DATA] == 85) {
			// Needs a reply of at least 212 bytes for the 200-byte copy from index 12.
			System.arraycopy( responseBuffer, INDEX_DATA + 1, deviceNameBuffer, 0, deviceNameBuffer.length );
			ret = removeZerosFromString( new String( deviceNameBuffer ) ).trim();
		}
		
		return ret;
		
	}

	public boolean setServerScriptPath(final int nodeID, final String deviceName) throws WrongFormatException,
			WrongCommandException, EmptyResultException, WrongChecksumException, CommunicationException {
		final byte[] commandBuffer;
		final byte[] deviceNameArray;
		
		byte ret [] = null;
		
		deviceNameArray = deviceName.getBytes();
		
		// Uses the same 200-byte field scheme as setServerDomainName, under command 0x30.
		commandBuffer = new byte [ 3 + 200 ];
		commandBuffer[0] = ( byte ) ( 0x01 & 0xff ); //TARGET ID
		commandBuffer[1] = ROUTING_TABLE_ONE; // Routing Table ID 1
		commandBuffer[2] = ( byte ) ( 0x01 & 0xff ); //TARGET ID
		
		if ( deviceNameArray.length >= 200 ){
			
			System.arraycopy( deviceNameArray, 0, commandBuffer, 3, 200 );
			commandBuffer [ 3 + 200 - 1 ] = 0;
		} else {
			System.arraycopy( deviceNameArray, 0, commandBuffer, 3, deviceNameArray.length );
			commandBuffer [ 3 + 200 - 1 ] = 0;
		}
		
		ret = readFromDevice((byte) 0x30, DEVICE_TYPE_NETWORK_MASTER, nodeID, 1, commandBuffer);
		
		return (ret[INDEX_DATA] == 85);
		
	}

	public String getServerScriptPath(final int networkAddress) throws WrongFormatException, WrongCommandException,
			EmptyResultException, WrongChecksumException, CommunicationException {
		final byte[] commandBuffer = new byte[3];
		final byte[] responseBuffer;
		final byte[] deviceNameBuffer = new byte[200];
		
		String ret = null;
		
		commandBuffer[0] = 0x01; //TARGET ID
		commandBuffer[1] = ROUTING_TABLE_ONE; // Routing table ID
		commandBuffer[2] = 0x01; //WLANSPEED ID
		
		responseBuffer = readFromDevice((byte) 0x31, DEVICE_TYPE_NETWORK_MASTER, networkAddress, 1, commandBuffer);
		
		if ( responseBuffer [ INDEX_DATA ] == 85 ){
			// Same 200-byte read as getServerDomainName, under command 0x31.
			System.arraycopy( responseBuffer, INDEX_DATA + 1, deviceNameBuffer, 0, deviceNameBuffer.length );
			ret = removeZerosFromString( new String( deviceNameBuffer ) ).trim();
		}
		
		return ret;
		
	}

	/**
	 * 
	 * @param nodeID
	 * @param serverSettings
	 * @return true if the device accepted the settings.
	 * @throws WrongFormatException
	 * @throws WrongCommandException
	 * @throws EmptyResultException
	 * @throws WrongChecksumException
	 * @throws CommunicationException
	 */
	public boolean setServerSettings(final int nodeID, final ServerSettings serverSettings) throws WrongFormatException,
			WrongCommandException, EmptyResultException, WrongChecksumException, CommunicationException {
		final byte[] commandBuffer;
		byte ret [] = null;
		
		// Both ports and the id read below are each converted to two bytes by intToByteArray.
		final byte[] destinationPortBuffer = Utility.intToByteArray(serverSettings.getDestinationPort(), 2);
		final byte[] localPortBuffer = Utility.intToByteArray(serverSettings.getLocalPort(), 2);
		final byte[] selectedJoomlaSiteBuffer = Utility.intToByteArray(serverSettings.getJoomlaId(), 2);

		byte transmissionProtocol = ( byte ) ( 0xff & serverSettings.getTransmissionProtocol() );
		
		// 27 bytes: header 1, 0, 1; destination port at 3..4, local port at 5..6, protocol at 7,
		// id at 8..9. Bytes 10..26 stay zero.
		commandBuffer = new byte[27];
		commandBuffer[0] = 0x01;
		commandBuffer[1] = ROUTING_TABLE_ONE;
		commandBuffer[2] = 0x01;
		
		commandBuffer[3] = destinationPortBuffer[0];
		commandBuffer[4] = destinationPortBuffer[1];
		commandBuffer[5] = localPortBuffer[0];
		commandBuffer[6] = localPortBuffer[1];
		// A protocol whose low byte is 0 (0 or 256, for example) is sent as 1, so byte 7 never
		// carries 0.
		if ( transmissionProtocol == 0 ){
			commandBuffer[7] = 1;
		} else {
			commandBuffer[7] = transmissionProtocol;
		}
		commandBuffer[8] = selectedJoomlaSiteBuffer[0];
		commandBuffer[9] = selectedJoomlaSiteBuffer[1];
		
		ret = readFromDevice((byte)0x32, DEVICE_TYPE_NETWORK_MASTER, nodeID, 1, commandBuffer);
		
		return ret[INDEX_DATA] == 85;
		
	}

	/**
	 * Get the server settings from the network master.
	 * @param networkAddress
	 * @return destination port, local port, transmission protocol and Joomla id, or null on error.
	 * @throws WrongFormatException
	 * @throws WrongCommandException
	 * @throws EmptyResultException
	 * @throws WrongChecksumException
	 * @throws CommunicationException
	 */
	public int[] getServerSettings(final int networkAddress) throws WrongFormatException, WrongCommandException, EmptyResultException,
			WrongChecksumException, CommunicationException {
		final byte[] commandBuffer = new byte[3];
		final byte[] responseBuffer;
		int[] ret = null;
		
		commandBuffer[0] = 0x01; //TARGET ID
		commandBuffer[1] = ROUTING_TABLE_ONE; // Routing table ID
		commandBuffer[2] = 0x01; //WLANSPEED ID
		
		responseBuffer = readFromDevice((byte) 0x33, DEVICE_TYPE_NETWORK_MASTER, networkAddress, 1, commandBuffer);
		
		if ( responseBuffer [ INDEX_DATA ] == 85 ){
			// Each two-byte field is padded with two leading zero bytes before byteArrayToInt, and
			// the protocol is read unsigned. The reads reach +7, so the reply must be at least 19
			// bytes.
			ret = new int[]{
					Utility.byteArrayToInt( new byte[]{ 0, 0, responseBuffer [ INDEX_DATA + 1 ], responseBuffer [ INDEX_DATA + 2 ] } ),
					Utility.byteArrayToInt( new byte[]{ 0, 0, responseBuffer [ INDEX_DATA + 3 ], responseBuffer [ INDEX_DATA + 4 ] } ),
					0xff & responseBuffer [ INDEX_DATA + 5 ],
					Utility.byteArrayToInt( new byte[]{ 0, 0, responseBuffer [ INDEX_DATA + 6 ], responseBuffer [ INDEX_DATA + 7 ] } ),
				};
		}
		
		return ret;
		
	}

	public boolean setSimPin(final int nodeID, final String simPin) throws WrongFormatException, WrongCommandException,
			EmptyResultException, WrongChecksumException, CommunicationException {
		final byte[] commandBuffer;
		final byte[] simPinArray;
		
		byte ret [] = null;
		
		simPinArray = simPin.getBytes();
		// 27 bytes: header, then up to 10 PIN bytes at 3..12, with longer PINs cut to 10. Byte 13
		// is written as 0, and the rest stays zero.
		commandBuffer = new byte [ 27 ];
		commandBuffer[0] = ( byte ) ( 0x01 & 0xff ); //TARGET ID
		commandBuffer[1] = ROUTING_TABLE_ONE; // Routing Table ID 1
		commandBuffer[2] = ( byte ) ( 0x01 & 0xff ); //TARGET ID
		
		if ( simPinArray.length >= 10 ){
			
			System.arraycopy( simPinArray, 0, commandBuffer, 3, 10 );
			commandBuffer [ 3 + 10 ] = 0;
		} else {
			System.arraycopy( simPinArray, 0, commandBuffer, 3, simPinArray.length );
			commandBuffer [ 3 + 10 ] = 0;
		}
		
		ret = readFromDevice((byte) 0x36, DEVICE_TYPE_NETWORK_MASTER, nodeID, 1, commandBuffer);
		
		if ( ret[ INDEX_DATA ] == 85 ){
			return true;
		} else {
			// Also accepted as success: 0x88. The mask is needed because a signed byte never
			// equals 136 directly.
			return ( ( 0xFF & ret [ INDEX_DATA ] ) == 0x88 );
		}
		
	}

	public String getSimPin(final int networkAddress) throws WrongFormatException, WrongCommandException,
			EmptyResultException, WrongChecksumException, CommunicationException {
		final byte[] commandBuffer = new byte[3];
		final byte[] responseBuffer;
		final byte[] simPinBuffer = new byte[10];
		
		String ret = null;
		
		commandBuffer[0] = 0x01; //TARGET ID
		commandBuffer[1] = ROUTING_TABLE_ONE; // Routing table ID
		commandBuffer[2] = 0x01; //WLANSPEED ID
		
		responseBuffer = readFromDevice((byte) 0x37, DEVICE_TYPE_NETWORK_MASTER, networkAddress, 1, commandBuffer);
		
		if ( responseBuffer[ INDEX_DATA ] == 85 ){
			// Copies 10 bytes from index 12, so the reply needs at least 22 bytes.
			System.arraycopy( responseBuffer, INDEX_DATA + 1, simPinBuffer, 0, simPinBuffer.length );
			ret = removeZerosFromString( new String( simPinBuffer ) ).trim();
		}
		
		return ret;
		
	}

	/**
	 * Method to set the name of a script.
	 * @param networkID
	 * @param scriptNameBuffer
	 * @param scriptID
	 * @return true if the device accepted the script name.
	 * @throws WrongFormatException
	 * @throws WrongCommandException
	 * @throws EmptyResultException
	 * @throws WrongChecksumException
	 * @throws CommunicationException
	 */
	public boolean setScripName(
			final int networkID,
			final String scriptNameBuffer,
			final int scriptID) throws WrongFormatException, WrongCommandException, EmptyResultException, WrongChecksumException, CommunicationException {
		final byte[] commandBuffer;
		final byte[] scriptNames;
		
		 scriptNames = scriptNameBuffer.getBytes();
		// 54 bytes: header 1, 0, 1, script id in byte 3, then a 50-byte name at 4..53 whose last
		// byte is forced to 0, so at most 49 name bytes arrive.
		commandBuffer = new byte [ 3 + 1 + 50 ];
		commandBuffer[0] = ( byte ) ( 0x01 & 0xff ); //TARGET ID
		commandBuffer[1] = 0x00; // Routing Table ID 1
		commandBuffer[2] = 0x01; //Wlan Selection ID
		commandBuffer[3] = ( byte ) ( 0xff & scriptID );
		
		if ( scriptNames.length >= 50 ){
			
			System.arraycopy( scriptNames, 0, commandBuffer, 4, 50 );
			commandBuffer [ 3 + 1 + 50 - 1 ] = 0;
		} else {
			System.arraycopy( scriptNames, 0, commandBuffer, 4, scriptNames.length );
			commandBuffer [ 3 + 1 + 50 - 1 ] = 0;
		}
		
		final byte[] resultBuffer = readFromDevice((byte) 0x3C, DEVICE_TYPE_NETWORK_MASTER, networkID, 1, commandBuffer);
		return ( resultBuffer [ INDEX_DATA ] == 85 );
		
	}

	/**
	 * Get the name of a script.
	 * @param networkAddress - The networkadres for the command.
	 * @param scriptID - The scriptID for the command.
	 * @return The name of the script or null if the command error.
	 * @throws WrongFormatException
	 * @throws WrongCommandException
	 * @throws EmptyResultException
	 * @throws WrongChecksumException
	 * @throws CommunicationException
	 */
	public String getScripName( final int networkAddress, final int scriptID ) throws WrongFormatException,
			WrongCommandException, EmptyResultException, WrongChecksumException, CommunicationException {
		// The request is the usual header plus the script id masked to 8 bits.
		final byte[] commandBuffer = new byte[] { 0x01, ROUTING_TABLE_ONE, 0x01, ( byte ) ( 0xff & scriptID ) };
		final byte[] responseBuffer;
		final byte[] scriptNameBuffer = new byte[50];
		
		String ret = null;
		
		responseBuffer = readFromDevice((byte) 0x3D, DEVICE_TYPE_NETWORK_MASTER, networkAddress, 1, commandBuffer);
		
		if ( responseBuffer[ INDEX_DATA ] == 85 ){
			// The name starts two bytes after the status (index 13), skipping one byte. The
			// 50-byte copy needs a reply of at least 63 bytes.
			System.arraycopy( responseBuffer, INDEX_DATA+1+1, scriptNameBuffer, 0, scriptNameBuffer.length );
			ret = removeZerosFromString( new String( scriptNameBuffer ) ).trim();
		}
		
		return ret;
		
	}

	// **************************
	// COMMAND 0x8E - START TRANSFER TO THE WC
	// **************************
	/**
	 * Start transferring settings to a waterCounter.
	 * 
	 * @param networkAddress
	 *           - Network address of the network master.
	 * @param timeOut
	 * @throws WrongFormatException
	 * @throws WrongCommandException
	 * @throws EmptyResultException
	 * @throws CommunicationException
	 * @throws WrongChecksumException 
	 */
	public boolean startTransferSettingsToWC( final int networkAddress, final int timeOut) throws WrongFormatException, WrongCommandException, EmptyResultException,
			WrongChecksumException, CommunicationException {

		final byte[] commandParamater = new byte[] { };
		boolean ret = false;
		
		// Sent with an empty parameter array; getTransferSettingsFromByteArray parses frames of
		// this same command byte.
		final byte[] resultBuffer = readFromDevice((byte) 0x8e, DEVICE_TYPE_NETWORK_MASTER, networkAddress, 1, commandParamater);

		if (resultBuffer[INDEX_DATA] == 85) {
			ret = true;
		}

		return ret;

	}

	/**
	 * Stops transferring settings to a waterCounter
	 * 
	 * @param networkAddress
	 * @throws WrongFormatException
	 * @throws WrongCommandException
	 * @throws EmptyResultException
	 * @throws WrongChecksumException
	 */
	public boolean stopTransferSettingsToWC( final int networkAddress ) throws WrongFormatException, WrongCommandException, EmptyResultException,
			WrongChecksumException, CommunicationException {

		final byte[] commandParamater = new byte[] { };
		final byte[] resultBuffer;
		boolean ret = false;

		resultBuffer = readFromDevice(( byte ) 0x90, DEVICE_TYPE_NETWORK_MASTER, networkAddress, 1, commandParamater );

		// Success here is 102, not 85.
		if ( resultBuffer [ INDEX_DATA ] == 102 ){
			ret = true;
		}

		return ret;

	}

	/**
	 * 
	 * @param networkAddress
	 * @return the seven todo states of the network master.
	 * @throws WrongFormatException
	 * @throws WrongCommandException
	 * @throws EmptyResultException
	 * @throws WrongChecksumException
	 */
	public NetMasterToDoState[] getTodoStates(final int networkAddress) throws WrongFormatException, WrongCommandException, EmptyResultException,
			WrongChecksumException, CommunicationException {
		final byte[] commandParamater = new byte[1];
		final NetMasterToDoState[] ret = new NetMasterToDoState[7];
		final byte[] resultBuffer;
		
		// Only one parameter byte, value 1, is sent.
		commandParamater[0] = 0x01; //WLAN Selection ID
		resultBuffer =  readFromDevice((byte) 0x94, DEVICE_TYPE_NETWORK_MASTER, networkAddress, 1, commandParamater);
		
		// Seven records: i walks the six-byte date fields at +0..+41 and b the matching four-byte
		// values at +42..+69. Record 2, for example, uses bytes +12..+17 and +50..+53. The reads
		// reach +69, so the reply must be at least 81 bytes.
		for ( int i = 0, b = 0; i < 7 * 6; i += 6, b += 1 ){
			final byte time [] = new byte [] {
					resultBuffer [ INDEX_DATA + 42 + b * 4 + 0 ],
					resultBuffer [ INDEX_DATA + 42 + b * 4 + 1 ],
					resultBuffer [ INDEX_DATA + 42 + b * 4 + 2],
					resultBuffer [ INDEX_DATA + 42 + b * 4 + 3]
					};
			// Big-endian signed 32-bit value.
			final int timeValue = (java.nio.ByteBuffer.wrap( time ).getInt());
			
			// Year bytes are offsets from 2000, and the month is shifted down by one. The
			// remaining four bytes are passed as raw signed bytes.
			ret[ b ] = new NetMasterToDoState(
					resultBuffer [ INDEX_DATA + i ] + 2000,
					resultBuffer [ INDEX_DATA + i + 1 ] - 1,
					resultBuffer [ INDEX_DATA + i + 2 ],
					resultBuffer [ INDEX_DATA + i + 3 ],
					resultBuffer [ INDEX_DATA + i + 4 ],
					resultBuffer [ INDEX_DATA + i + 5 ],
					timeValue);
		}
		
		return ret;

	}

	/**
	 * Sends the command to start collecting the data from a master.
	 * @param networkAddress
	 * @return true if the device answered with 0x88.
	 * @throws WrongFormatException
	 * @throws WrongCommandException
	 * @throws EmptyResultException
	 * @throws WrongChecksumException
	 * @throws CommunicationException
	 */
	public boolean startCollectingData( final int networkAddress ) throws WrongFormatException, WrongCommandException, EmptyResultException,
			WrongChecksumException, CommunicationException {
		final byte[] commandParamater = new byte[0];
		final byte[] resultBuffer;
		
		resultBuffer =  readFromDevice( (byte) 0x95, DEVICE_TYPE_NETWORK_MASTER, networkAddress, 1, commandParamater );
		
		// The mask matters: without it a signed byte could never equal 0x88 (136).
		return ( ( resultBuffer [ INDEX_DATA ] & 0xff ) == 0x88 );
		
	}

	public int[] getGsmState(final int networkAddress) throws WrongFormatException, WrongCommandException,
			EmptyResultException, WrongChecksumException, CommunicationException {
		final byte[] commandParamater = new byte[0];
		final byte[] resultBuffer;
		
		final int retBufer[] = new int [3];
			resultBuffer =  readFromDevice( (byte)0x97, DEVICE_TYPE_NETWORK_MASTER, networkAddress, 1, commandParamater );
			
			// All three values are read straight from the start of the payload. The first four
			// bytes form a big-endian 32-bit value, +4 is one unsigned byte, and +5..+6 a
			// big-endian 16-bit value, e.g. 0x01, 0x00 gives 256.
			retBufer[0] =	(resultBuffer [ INDEX_DATA ] & 0xff) << 24	| 
							(resultBuffer [ INDEX_DATA + 1] & 0xff) << 16 | 
							(resultBuffer [ INDEX_DATA + 2] & 0xff) << 8	| 
							( resultBuffer [ INDEX_DATA + 3] & 0xff);
			
			retBufer[1] = (resultBuffer [ INDEX_DATA + 4] & 0xff);
			retBufer[2] = (resultBuffer [ INDEX_DATA + 5] & 0xff) << 8 | ( resultBuffer [ INDEX_DATA + 6] & 0xff);
			
		return retBufer;
		
	}

	/**
	 * Get the current state of the GSM modem. The state bytes have to be interpreted.
	 * @param networkAddress - 
	 * @return The state bytes for the current state of the GSM modem or null if the function is not supported from the firmware.
	 * @throws WrongFormatException
	 * @throws WrongCommandException
	 * @throws EmptyResultException
	 * @throws WrongChecksumException
	 * @throws CommunicationException
	 */
	public byte[] getGsmCommandState(final int networkAddress) throws WrongFormatException, WrongCommandException,
			EmptyResultException, WrongChecksumException, CommunicationException {
		final byte[] commandParamater = new byte[0];
		final byte[] resultBuffer;
		byte[] ret = null;
		
		resultBuffer =  readFromDevice( (byte)0x98, DEVICE_TYPE_NETWORK_MASTER, networkAddress, 1, commandParamater );
		// The length test > 42 guarantees that the last copied index, 42 = INDEX_DATA + 31,
		// exists; a shorter reply gives null even with 85.
		if ( resultBuffer [ INDEX_DATA ] == 85 && resultBuffer.length > 42 ){
			
			ret = new byte[31];
			System.arraycopy(resultBuffer, INDEX_DATA+1, ret, 0, ret.length);
			
			
		}
		
		return ret;
		
	}

	/**
	 * 
	 * @param networkID
	 * @param switchOnGsm
	 * @return true if the device accepted the command.
	 */
	public boolean setGsmModuleState( final int networkID, final boolean switchOnGsm ) throws WrongFormatException, WrongCommandException,
			EmptyResultException, WrongChecksumException, CommunicationException {
		final byte[] commandParamater = new byte[2];
		final byte[] resultBuffer;
		
		commandParamater[0] = 0x01; //WLAN Selection ID
		// Byte 1 is 1 to switch the module on and 0 otherwise.
		commandParamater[1] = 0x00;
		
		if ( switchOnGsm ){
			commandParamater[1] = 0x01;
		}
		
		resultBuffer =  readFromDevice( ( byte ) 0x99, DEVICE_TYPE_NETWORK_MASTER, networkID, 1, commandParamater );
		
		return ( ( resultBuffer [ INDEX_DATA ] & 0xff ) == 85 );
		
	}

	public PinState getPinState( final int networkID, final boolean renewPinState ) throws WrongFormatException, WrongCommandException,
			EmptyResultException, WrongChecksumException, CommunicationException {
		final byte[] commandParamater = new byte[2];
		final byte[] resultBuffer;
		final byte[] identNumberBuffer = new byte[16];
		
		PinState ret = null;
		
		commandParamater[0] = 0x01; //WLAN Selection ID
		commandParamater[1] = 0x00;
		
		if ( renewPinState ){
			commandParamater[1] = 0x01;
		}
		
		resultBuffer =  readFromDevice( (byte) 0x9A, DEVICE_TYPE_NETWORK_MASTER, networkID, 1, commandParamater );
		// A reply longer than 28 bytes holds index 28, the last of the 16 identity bytes copied
		// from index 13 (INDEX_DATA + 2). The state is the unsigned byte at +1.
		if ( resultBuffer [ INDEX_DATA ] == 85 && resultBuffer.length > 8+20 ){
			System.arraycopy(resultBuffer, 5+8, identNumberBuffer, 0, identNumberBuffer.length);
			ret = new PinState( resultBuffer [ INDEX_DATA + 1 ] & 0xff, new String( identNumberBuffer ) );
		}
		
		return ret;
		
	}

	/**
	 * Set the Personal PUK as string.
	 * @param networkID
	 * @param personalPUK
	 * @param newPin
	 * @return 85 - if the command was successful, else -1.
	 * @throws WrongFormatException
	 * @throws WrongCommandException
	 * @throws EmptyResultException
	 * @throws WrongChecksumException
	 * @throws CommunicationException
	 */
	public int setPUK( final int networkID, final String personalPUK, final String newPin ) throws WrongFormatException,
			WrongCommandException, EmptyResultException, WrongChecksumException, CommunicationException {
		// 32 bytes: byte 0 value 1, up to 15 PUK bytes at 1..15, up to 16 PIN bytes at 16..31.
		// Longer strings are cut, and shorter ones leave zero bytes behind them.
		final byte[] commandParamater = new byte[16+16];
		final byte[] resultBuffer;
		int ret = -1;

		commandParamater[0] = 0x01; //WLAN Selection ID
		
		final byte puk[] = personalPUK.getBytes();
		// len is reused for the PIN length in the second copy.
		int len = puk.length;
		
		System.arraycopy(puk, 0, commandParamater, 1, len > 15 ? 15 : len);
		
		final byte pin [] = newPin.getBytes();
		
		System.arraycopy(pin, 0, commandParamater, 16, (len = pin.length) > 16? 16 : len);
		
		resultBuffer =  readFromDevice( (byte) 0x9B, DEVICE_TYPE_NETWORK_MASTER, networkID, 1, commandParamater );
		
		if ( resultBuffer[ INDEX_DATA ] == 85 ){
			// On success this always yields 85, the status byte itself, so the result is either 85
			// or -1.
			ret = ( ( int ) ( resultBuffer [ INDEX_DATA ] ) ) & 0xff;
		}
		
		return ret;
		
	}

	/**
	 * Sets the new AES Key of the network master devices.
	 * @param networkID
	 * @param newAesKey
	 * @return true if the device accepted the key.
	 * @throws WrongFormatException
	 * @throws WrongCommandException
	 * @throws EmptyResultException
	 * @throws WrongChecksumException
	 * @throws CommunicationException
	 */
	public boolean setAesKey( final int networkID, final byte[] newAesKey ) throws WrongFormatException,
			WrongCommandException, EmptyResultException, WrongChecksumException, CommunicationException {
		final byte[] commandParamater = new byte[16+1];
		boolean ret = false;
		
		commandParamater[0] = 0x01; //WLAN Selection ID
		
		int len = newAesKey.length;
		// Keys longer than 16 bytes are cut to 16, and bytes after a shorter key stay zero. A null
		// key throws NullPointerException.
		System.arraycopy(newAesKey, 0, commandParamater, 1, len > 16 ? 16 : len);
		
		final byte[] resultBuffer = readFromDevice((byte) 0x9D, DEVICE_TYPE_NETWORK_MASTER, networkID, 1, commandParamater);
		
		if ( resultBuffer [ INDEX_DATA ] == 85 ){
			ret = true;
		}
		
		return ret;
		
	}

	/**
	 * Get the RB attempts states from the network master.
	 * @param networkID
	 * @return 50 state values or null on error.
	 */
	public int[] getRbAttemptsStates(final int networkID) throws WrongFormatException, WrongCommandException,
			EmptyResultException, CommunicationException, WrongChecksumException {
		final byte[] commandParamater = new byte[0];
		final byte[] resultBuffer;
		int[] ret = null;
		
		// Returns 50 unsigned bytes from +1, so the reply must be at least 62 bytes.
		resultBuffer =  readFromDevice( ( byte )0x9E, DEVICE_TYPE_NETWORK_MASTER, networkID, 1, commandParamater );
		if ( resultBuffer [ INDEX_DATA ] == 85 ){
			ret = new int[50];
			for ( int i = 0; i < ret.length; i ++ ){
				ret [ i ] = 0xff & resultBuffer [ i + INDEX_DATA + 1 ];
			}
		}
		
		return ret;
		
	}

	/**
	 * Get the RB Attempts AZ Values from the Network Master.
	 * @param networkID
	 * @return 50 values or null on error.
	 */
	public int[] getRbAttemptsAZ( final int networkID ) throws WrongFormatException, WrongCommandException,
			EmptyResultException, CommunicationException, WrongChecksumException {
		final byte[] commandParamater = new byte[0];
		final byte[] resultBuffer;
		int[] ret = null;

		// Sends the same command 0x9E and decodes the reply exactly as getRbAttemptsStates does.
		resultBuffer =  readFromDevice( ( byte ) 0x9E, DEVICE_TYPE_NETWORK_MASTER, networkID, 1, commandParamater );
		if ( resultBuffer [ INDEX_DATA ] == 85 ){
			ret = new int[50];
			for ( int i = 0; i < ret.length; i ++ ){
				ret [ i ] = 0xff & resultBuffer [ i + INDEX_DATA + 1 ];
			}
		}

		return ret;

	}

	private static String removeZerosFromString(final String orgString) {
		// Returns an empty string for null. Callers pass strings built from byte arrays and trim
		// the result afterwards.
		if (orgString != null) {
			return orgString.replaceAll("", "");
		} else {
			return "";
		}
	}

	/**
	 * Gives four header bytes per device type: bytes 0..1 go to prepareSendingBuffer for the
	 * request and bytes 2..3 to checkResultSet for the reply. For each known type the reply value
	 * is one above the request value, e.g. 0x0c and 0x0d for the network master. An unknown type
	 * returns four zeros.
	 */
	private byte[] getProtocolBytes(final int deviceType) {

		final byte [] protokollBytes = new byte [ 4 ];
		
		switch ( deviceType ) {
		case DEVICE_TYPE_NETWORK_MASTER:
			protokollBytes [ 0 ] = 0x00;
			protokollBytes [ 1 ] = 0x0c;
			protokollBytes [ 2 ] = 0x00;
			protokollBytes [ 3 ] = 0x0d;
			break;
		case DEVICE_TYPE_REPEATER_STATION:
			protokollBytes [ 0 ] = 0x00;
			protokollBytes [ 1 ] = 0x0e;
			protokollBytes [ 2 ] = 0x00;
			protokollBytes [ 3 ] = 0x0f;
			break;
		case DEVICE_TYPE_RS_OVER_NM:
			protokollBytes [ 0 ] = 0x00;
			protokollBytes [ 1 ] = 0x12;
			protokollBytes [ 2 ] = 0x00;
			protokollBytes [ 3 ] = 0x13;
			break;
		default:
			break;
		}
		
		return protokollBytes;
		
	}

}
