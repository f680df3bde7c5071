/*
 * Builds framed command packets for the connected devices and checks the replies. Both
 * prepareSendingBuffer overloads write the same eleven-byte header, then optional data, an XOR
 * checksum and an end marker, using marker and status bytes from InterfaceCommandSet.
 * checkResultSet tests a reply's markers, protocol bytes, command echo and checksum in that order,
 * throws a distinct exception for the first failure, and then reports the device's status byte.
 */
package de.zalderen.fast_connections.model.ioDevices;

import de.zalderen.fast_connections.model.Exceptions.EmptyResultException;
import de.zalderen.fast_connections.model.Exceptions.WrongChecksumException;
import de.zalderen.fast_connections.model.Exceptions.WrongCommandException;
import de.zalderen.fast_connections.model.Exceptions.WrongFormatException;
import de.zalderen.fast_connections.model.Utility;

public abstract class FastDevicesConnection {
	
	public final static int NETWORK_ADDRESS_SERVICE_MASTER = 0x000000;
	/**
	 * The cast keeps the low 32 bits, so this int equals 0xFFFFFDA8, which is -600.
	 */
	public final static int BAD_FIRMWARE_CRC = (int)0xFFFFFFFFFFFFFDA8L;
	public final static short ADC_AUTO_APLIFICATION_VALUE_30 = (short)0x001E;
	public final static short ADC_AUTO_APLIFICATION_VALUE_40 = (short)0x0028;
	
	/**
	 * creates send buffer for the command
	 */
	public synchronized byte[] prepareSendingBuffer(byte command, byte protocolByteHB, byte protocolByteLB, int sourceAddress, byte[] data){
		// The checksum starts as the XOR of all data bytes; header bytes 4 to 10 are folded in
		// below, while the start markers and protocol bytes 2 and 3 stay out of it.
		byte checkSum = 0;
		byte status = InterfaceCommandSet.DEVICE_COMMAND_STATE_OK;
		byte[] networkAddress = Utility.intToByteArray(sourceAddress, 3);
		for(int i = 0; i < data.length; i++){
			checkSum ^= data[i]; 
		}
		
		// Layout is 11 header bytes, then the data, then checksum and end marker, so 3 data bytes
		// give a 16-byte buffer with the checksum at 14 and the end marker at 15.
		byte[] sendingBuffer = new byte[11 + 2 + data.length];
		sendingBuffer[0] = InterfaceCommandSet.INSTRUCTION_INIT_OUT_ONE;
		sendingBuffer[1] = InterfaceCommandSet.INSTRUCTION_INIT_OUT_TWO;
		sendingBuffer[2] = protocolByteHB;
		sendingBuffer[3] = protocolByteLB;
		sendingBuffer[4] = command;
		sendingBuffer[5] = this.getProtocolByteID(protocolByteHB, protocolByteLB);
		// Only elements 1 and 2 of the three-byte address array go into the frame.
		sendingBuffer[6] = networkAddress[1];
		sendingBuffer[7] = networkAddress[2];
		sendingBuffer[8] = status;
		// The data length is split into high and low bytes, so 300 data bytes give 1 and 44.
		sendingBuffer[9] = (byte)(data.length/256);
		sendingBuffer[10] = (byte)(data.length & 0xff);
		
		checkSum ^= sendingBuffer[4];
		checkSum ^= sendingBuffer[5];
		checkSum ^= sendingBuffer[6];
		checkSum ^= sendingBuffer[7];
		checkSum ^= sendingBuffer[8];
		checkSum ^= sendingBuffer[9];
		checkSum ^= sendingBuffer[10];
		sendingBuffer[sendingBuffer.length - 2] = checkSum;
		sendingBuffer[sendingBuffer.length - 1] = InterfaceCommandSet.INSTRUCTION_OUT_END;	
		
		// The data is copied last; the checksum slot at length minus 2 lies past the data, so the
		// copy does not overwrite it.
		System.arraycopy(data, 0, sendingBuffer, 11, data.length);
		return sendingBuffer;		
	}
	
	/**
	 * creates send buffer for the command without data
	 */
	public synchronized byte[] prepareSendingBuffer(byte command, byte protocolByteHB, byte protocolByteLB, int sourceAddress){
		byte checkSum = 0;
		byte status = InterfaceCommandSet.DEVICE_COMMAND_STATE_OK;
		byte[] networkAddress = Utility.intToByteArray(sourceAddress, 3);

		// Same frame as the overload above, but with zero length bytes and no data, so the
		// checksum sits at 11 and the end marker at 12.
		byte[] sendingBuffer = new byte[13];
		sendingBuffer[0] = InterfaceCommandSet.INSTRUCTION_INIT_OUT_ONE;
		sendingBuffer[1] = InterfaceCommandSet.INSTRUCTION_INIT_OUT_TWO;
		sendingBuffer[2] = protocolByteHB;
		sendingBuffer[3] = protocolByteLB;
		sendingBuffer[4] = command;
		sendingBuffer[5] = this.getProtocolByteID(protocolByteHB, protocolByteLB);
		sendingBuffer[6] = networkAddress[1];
		sendingBuffer[7] = networkAddress[2];
		sendingBuffer[8] = status;
		sendingBuffer[9] = 0;
		sendingBuffer[10] = 0;
		
		checkSum ^= sendingBuffer[4];
		checkSum ^= sendingBuffer[5];
		checkSum ^= sendingBuffer[6];
		checkSum ^= sendingBuffer[7];
		checkSum ^= sendingBuffer[8];
		checkSum ^= sendingBuffer[9];
		checkSum ^= sendingBuffer[10];
		sendingBuffer[11] = checkSum;
		sendingBuffer[12] = InterfaceCommandSet.INSTRUCTION_OUT_END;
		
		return sendingBuffer;		
	}
	
	/**
	 * checks the received result set of the command
	 * @return true if the result set contains positive response
	 */
	public synchronized boolean checkResultSet(byte command, byte protocolByteHB, byte protocolByteLB, byte[] resultSet) throws WrongFormatException, WrongCommandException, WrongChecksumException, EmptyResultException{
		// Checks run in a fixed order, so the exception reports the first mismatch: null, a length
		// of 4 or less, markers, protocol bytes, command, then checksum.
		if(resultSet == null){
			throw new EmptyResultException("The received result set was empty!");
		}else if(resultSet.length <= 4){
			throw new WrongFormatException("The DATA-FORMAT of the result set is to short and not compatible!");
		}else{
			boolean format = ((resultSet[0] == InterfaceCommandSet.INSTRUCTION_INIT_IN_ONE) && (resultSet[1] == InterfaceCommandSet.INSTRUCTION_INIT_IN_TWO) && (resultSet[resultSet.length - 1] == InterfaceCommandSet.INSTRUCTION_IN_END));
			//check of the data format
			if(format && resultSet.length > 5){
				// The given protocol bytes are compared with reply bytes 2 and 3, so callers pass
				// the pair the device answers with; InterfaceCommandSet gives each device an IN
				// pair that differs from its OUT pair.
				if(resultSet[2] == protocolByteHB && resultSet[3] == protocolByteLB){
					if(resultSet[4] == command){
						if(Utility.getCheckSum(resultSet, 4, resultSet.length - 2) == resultSet[resultSet.length - 2]){//check of the data integrity
							// A well-formed reply whose status byte is anything other than
							// DEVICE_COMMAND_STATE_OK returns false instead of throwing.
							if(resultSet[8] == InterfaceCommandSet.DEVICE_COMMAND_STATE_OK){
								return true;	
							}else{
								return false;
							}							
						}else{
							throw new WrongChecksumException("The received checksum is not the same like the computed!");
						}
					}else{
						throw new WrongCommandException("The received command is not the same like the sended command!");
					}
				}else{
					throw new WrongFormatException("The PROTOCOLL-FORMAT of the result set is wrong or not compatible!");
				}
			}else{
				throw new WrongFormatException("The DATA-FORMAT of the result set is wrong or not compatible!");
			}
		}
	}
	
	/**
	 * Maps an outgoing protocol pair to the ID byte at frame offset 5: 3 for DRULO, 0 for logger,
	 * service master and HS logger, and 1 for any other pair.
	 */
	private byte getProtocolByteID(byte protocolByteHB, byte protocolByteLB){
		if(protocolByteHB == InterfaceCommandSet.LOGGER_DEVICE_PROTOCOL_OUT_HB && protocolByteLB == InterfaceCommandSet.LOGGER_DEVICE_PROTOCOL_OUT_LB){
			return 0;
		}else if(protocolByteHB == InterfaceCommandSet.SERVICEMASTER_DEVICE_PROTOCOL_OUT_HB && protocolByteLB == InterfaceCommandSet.SERVICEMASTER_DEVICE_PROTOCOL_OUT_LB){
			return 0;
		}else if(protocolByteHB == InterfaceCommandSet.DRULO_DEVICE_PROTOCOL_OUT_HB && protocolByteLB == InterfaceCommandSet.DRULO_DEVICE_PROTOCOL_OUT_LB){
			return 3;
		}else if(protocolByteHB == InterfaceCommandSet.HS_LOGGER_DEVICE_PROTOCOL_OUT_HB && protocolByteLB == InterfaceCommandSet.HS_LOGGER_DEVICE_PROTOCOL_OUT_LB){
			return 0;
		}else{
			return 1;
		}
	}
}
