/*
 * Splits a firmware image into 264-byte packages with XOR checksums, sends them in groups of five
 * to an intermediate unit (ServiceMasterConnection or DruloConnection), and checks each group's
 * checksum there and on the final target before telling the target to start its update. One shared
 * instance holds the state that ties these steps together. startFlashTransferToDevice sets
 * flashMode and countFlashPackages, which checkCrcOnDevice and the asynchronous event callbacks
 * read later. The cancel flag is reset when each long step starts and is checked between packages.
 * Progress and status text reach the UI only as Message objects posted to the Handler from
 * setMessageHandler, with Message.what carrying one of the FLASH_STEP_CODE values, and retries are
 * done by private helpers that call themselves with a falling try count.
 */
package de.zalderen.fast_connections.model.firmware;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import de.zalderen.fast_connections.model.Exceptions.CommunicationException;
import de.zalderen.fast_connections.model.Exceptions.EmptyResultException;
import de.zalderen.fast_connections.model.Exceptions.WrongChecksumException;
import de.zalderen.fast_connections.model.Exceptions.WrongCommandException;
import de.zalderen.fast_connections.model.Exceptions.WrongFormatException;
import de.zalderen.fast_connections.model.Utility;
import de.zalderen.fast_connections.model.bluetooth.InterfaceBluetoothAsynchronousEventListener;
import de.zalderen.fast_connections.model.bluetooth.InterfaceBluetoothDispatcherStates;
import de.zalderen.fast_connections.model.ioDevices.bidi.AzBiDirectConnection;
import de.zalderen.fast_connections.model.ioDevices.drulo.DruloConnection;
import de.zalderen.fast_connections.model.ioDevices.hs.HsConnection;
import de.zalderen.fast_connections.model.ioDevices.hs.HsConnectionUtility;
import de.zalderen.fast_connections.model.ioDevices.nm.com.NetMasterConnection;
import de.zalderen.fast_connections.model.ioDevices.nm.com.NetMasterConnectionUtility;
import de.zalderen.fast_connections.model.ioDevices.sm.ServiceMasterConnection;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Registers itself as a dispatcher-state listener and implements the asynchronous-event listener.
 * asynchronousDataEvent and the realTimeEvent methods react to device reports using flashMode,
 * countFlashPackages and lastFirmwarePackage, which the synchronous steps set earlier.
 */
public class FirmwareFlasher implements InterfaceBluetoothDispatcherStates,
		InterfaceBluetoothAsynchronousEventListener {
	
	/**
	 * Bytes per firmware package. getFirmwarePackageList splits and pads by this size, so every
	 * package buffer is exactly this long even when it carries fewer data bytes.
	 */
	public final static int FIRMWARE_PACKAGE_BLOCK_SIZE = 264;

	/**
	 * Created lazily by getInstance and then shared, so every caller sees the same flashMode,
	 * cancel flag and counters.
	 */
	private static FirmwareFlasher INSTANCE = null;
	
	/**
	 * Receives the start and stop transfer requests; setting it also registers this object with it
	 * as a dispatcher-state listener.
	 */
	private InterfaceFlashTransferEventListener interfaceFlashTransferEventListener;
	
	/**
	 * Set through cancel(true). Each flash, CRC and start-transfer step resets it to false on
	 * entry and leaves its package loop once it reads true, so a cancel issued before a step
	 * begins has no effect on that step.
	 */
	private boolean cancel = false;
	
	/**
	 * Package count taken from the event item in startFlashTransferToDevice; reused as the
	 * progress maximum whenever a callback resets the bar.
	 */
	private int countFlashPackages = 0;
	/**
	 * Block number from the last device response. asynchronousDataEvent subtracts it from the new
	 * block number to get the progress step, and realTimeEventStarted resets it to 0.
	 */
	private int lastFirmwarePackage = 0;
	
	/**
	 * Bundle key for the progress start value, which sendMessageReset always writes as 0.
	 */
	public static final String PROGRESSBAR_RESET_VALUE = "PROGRESSBAR_RESET_VALUE";
	public static final String PROGRESSBAR_MAX_VALUE = "PROGRESSBAR_MAX_VALUE";
	/**
	 * Bundle key for the progress step; it is written only when the caller asks for an increment.
	 */
	public static final String PROGRESSBAR_INC_VALUE = "PROGRESSBAR_INC_VALUE";
	public static final String PROGRESSBAR_MESSAGE = "PROGRESSBAR_MESSAGE";
	
	/**
	 * Target of all status messages. While it is null every sendMessage call does nothing, but the
	 * flashing steps still run.
	 */
	private Handler messageHandler;
	
	/**
	 * Posted as Message.what so the handler can tell which step a message belongs to; the
	 * constants are grouped by step, not listed in numeric order.
	 */
	public static final int FLASH_STEP_CODE_FLASH_TO_SERVICE_MASTER = 0;
	public static final int FLASH_STEP_CODE_CRC_ON_SERVICE_MASTER = 10;
	public static final int FLASH_STEP_CODE_CRC_ON_DEVICE = 30;
	public static final int FLASH_STEP_CODE_START_FLASHING_ON_DEVICE = 40;
	public static final int FLASH_STEP_CODE_FLASH_TO_DRULO = 50;
	public static final int FLASH_STEP_CODE_CRC_ON_DRULO = 51;
	/**
	 * Codes 20 to 25 are used by startFlashTransferToDevice, the realTimeEvent callbacks and
	 * asynchronousDataEvent for the transfer to the device itself.
	 */
	public static final int FLASH_STEP_CODE_FLASH_TO_DEVICE_STARTED = 20;
	public static final int FLASH_STEP_CODE_FLASH_TO_DEVICE_STOPPED = 21;
	public static final int FLASH_STEP_CODE_FLASH_TO_DEVICE_STARTED_FAIL = 22;
	public static final int FLASH_STEP_CODE_FLASH_TO_DEVICE_STOPPED_FAIL = 23;
	public static final int FLASH_STEP_CODE_FLASH_TO_DEVICE_RESPONSE = 25;
	
	/**
	 * Chosen by startFlashTransferToDevice from the class of the event item; checkCrcOnDevice and
	 * asynchronousDataEvent branch on it. It keeps its last value until the next start and begins
	 * as FLASH_MODE_UNKNOWN.
	 */
	private int flashMode = FirmwareFlasher.FLASH_MODE_UNKNOWN;
	public static final int FLASH_MODE_UNKNOWN = 1;
	public static final int FLASH_MODE_AZ = 10;
	public static final int FLASH_MODE_NETWORK = 20;
	public static final int FLASH_MODE_HS_LOGGER = 30;


	/**
	 * Returns the one shared instance and creates it on the first call; because the constructor is
	 * private, this is the only way to obtain one.
	 */
	public static FirmwareFlasher getInstance (){
		if (INSTANCE == null) {
			INSTANCE = new FirmwareFlasher();
		}
		return (INSTANCE);
	}
	
	private FirmwareFlasher (){
		
	}
	
	/**
	 * Replaces the listener and registers this flasher with the new one. Passing null only clears
	 * the field, after which start and stop transfer requests are silently dropped.
	 */
	public synchronized void setInterfaceFlashTransferEventListener (InterfaceFlashTransferEventListener interfaceFlashTransferEventListener){
		this.interfaceFlashTransferEventListener = interfaceFlashTransferEventListener;
		
		if (this.interfaceFlashTransferEventListener != null){
			this.interfaceFlashTransferEventListener.addBluetoothDispatcherStatesListener(this);
		}
	}
	
	/**
	 * Handler that receives every progress message; it can be set or replaced between steps.
	 */
	public synchronized void setMessageHandler (Handler messageHandler){
		this.messageHandler = messageHandler;
	}
	
	/**
	 * Posts a message whose what is the step code and whose bundle holds 0 as the start value and
	 * firmwarePackageCount as the maximum, so the receiver can restart its progress display for a
	 * new step.
	 */
	public synchronized void sendMessageReset (int falshingStepCode, int firmwarePackageCount){
		Message msg;
		Bundle bundle;
		
		if (messageHandler != null){
			msg = messageHandler.obtainMessage(falshingStepCode);
			bundle = new Bundle();
			bundle.putInt(PROGRESSBAR_RESET_VALUE, 0);
			bundle.putInt(PROGRESSBAR_MAX_VALUE, firmwarePackageCount);
			msg.setData(bundle);
			messageHandler.sendMessage(msg);
		}
	}
	
	/**
	 * Convenience overload with no attached object, so the message is obtained by step code alone.
	 */
	public synchronized void sendMessageShowTextAndIncrement (int falshingStepCode, String msgText, int delta, boolean setIncValue){
		sendMessageShowTextAndIncrement(falshingStepCode, msgText, null, delta, setIncValue);
	}
	
	/**
	 * Posts a status line under the given step code. A non-null msgObject travels as Message.obj;
	 * in this class that is a Boolean, an exception or a parsed event item. delta is only used
	 * when setIncValue is true.
	 */
	public synchronized void sendMessageShowTextAndIncrement (int falshingStepCode, String msgText, Object msgObject, int delta, boolean setIncValue){
		Message msg;
		Bundle bundle;
		
		if (messageHandler != null){
			if (msgObject != null){
				msg = messageHandler.obtainMessage(falshingStepCode, msgObject);
			}
			else{
				msg = messageHandler.obtainMessage(falshingStepCode);
			}
			
			bundle = new Bundle();
			bundle.putString(PROGRESSBAR_MESSAGE, msgText);
			// Messages sent with setIncValue false carry no increment entry at all, rather than an
			// entry of 0.
			if (setIncValue == true){
				bundle.putInt(PROGRESSBAR_INC_VALUE, delta);
			}
			msg.setData(bundle);
			messageHandler.sendMessage(msg);
		}
	}
	
	/**
	 * 
	 * @param 	flashData The program file
	 * 
	 * @return	byte[] with a prepended 4-byte integer that is representing
	 * 			the length of the file, or null on error.
	 */
	@Deprecated
	public byte[] loadProgFile(File flashData){
		
		// Reads the whole file into memory and returns four length bytes from
		// Utility.intToByteArray followed by the file bytes, so a 1000-byte file gives a 1004-byte
		// buffer. A null file or any exception while reading gives null.
		if (flashData != null){	
			BufferedInputStream inStream;
			byte[] fileBundle;
			int length;
			byte[] fileLengthInt;
			byte[] outBuf;
			
			try{
				// The length is cast to int, so only lengths that fit in an int are handled.
				length = (int) flashData.length();
				fileBundle = new byte[length];
				
				inStream = new BufferedInputStream (new FileInputStream (flashData) );			
				inStream.read (fileBundle, 0, length);
				inStream.close();
				
				// The length header counts only the file bytes, not the four header bytes
				// themselves.
				fileLengthInt = Utility.intToByteArray(length);
				
				outBuf = new byte [length + 4];
		    	outBuf[0] = fileLengthInt[0];
		    	outBuf[1] = fileLengthInt[1];
		    	outBuf[2] = fileLengthInt[2];
		    	outBuf[3] = fileLengthInt[3];
		    	
				// The data starts at offset 4, right after the header.
				System.arraycopy(fileBundle, 0, outBuf, 4, fileBundle.length);
				
				return outBuf;
			}
			catch (Exception e){
				return null;
			}
		}
		else
			return null;
	}
	
	/**
	 * 
	 * @param 	flashData The program file
	 * 
	 * @return	byte[] with a prepended 16-bit "file ID"
	 * 			and a prepended 4-byte integer that is representing
	 * 			the length of the file (in bytes), or null on error.
	 */
	@Deprecated
	public byte[] loadProgFile(File flashData, String deviceClassName){
		// Like the one-argument version, but with a six-byte header: two bytes of bootloader file
		// ID built for deviceClassName with the fixed version argument 1003, then the four length
		// bytes. A 1000-byte file gives a 1006-byte buffer.
		if (flashData != null){
			byte[] bootloaderFileID;
			BufferedInputStream inStream;
			byte[] fileBundle;
			int length;
			byte[] fileLengthInt;
			byte[] outBuf;
			
			length = (int) flashData.length();
			// The ID is built before the try block, so it is computed even when the file read
			// later fails.
			bootloaderFileID = getBootloaderFileID(deviceClassName, 1003);
			
			try{
				fileBundle = new byte[length];
				
				inStream = new BufferedInputStream (new FileInputStream (flashData) );			
				inStream.read (fileBundle, 0, length);
				inStream.close();
				
				fileLengthInt = Utility.intToByteArray(length);
				
				outBuf = new byte [length + 6];
		    	outBuf[0] = bootloaderFileID[0];
		    	outBuf[1] = bootloaderFileID[1];
		    	outBuf[2] = fileLengthInt[0];
		    	outBuf[3] = fileLengthInt[1];
		    	outBuf[4] = fileLengthInt[2];
		    	outBuf[5] = fileLengthInt[3];
		    	
				System.arraycopy(fileBundle, 0, outBuf, 6, fileBundle.length);
				
				return outBuf;
			}
			catch (Exception e){
				return null;
			}
		}
		else
			return null;

	}
	
	/**
	 * 
	 * @param 	flashData The program data
	 * 
	 * @return	byte[] with a prepended 16-bit "file ID"
	 * 			and a prepended 4-byte integer that is representing
	 * 			the length of the data (in bytes), or null on error.
	 */
	public byte[] loadCompleteProgram (byte[] flashData, String deviceClassName, int softwareVersion){
		
		// Builds the same six-byte header as the two-argument loadProgFile, but for data already
		// in memory and with the caller's softwareVersion passed to getBootloaderFileID. An empty
		// array gives a six-byte buffer whose length field encodes 0, and a null array gives null.
		if (flashData != null){	
			byte[] bootloaderFileID;
			byte[] fileLengthInt;
			byte[] outBuf;
			
			bootloaderFileID = getBootloaderFileID(deviceClassName, softwareVersion);
			
			try{
				fileLengthInt = Utility.intToByteArray(flashData.length);
				
				// Offsets 0 to 1 hold the file ID and offsets 2 to 5 hold the length; the data
				// starts at offset 6.
				outBuf = new byte [flashData.length + 6];
		    	outBuf[0] = bootloaderFileID[0];
		    	outBuf[1] = bootloaderFileID[1];
		    	outBuf[2] = fileLengthInt[0];
		    	outBuf[3] = fileLengthInt[1];
		    	outBuf[4] = fileLengthInt[2];
		    	outBuf[5] = fileLengthInt[3];
		    	
				System.arraycopy(flashData, 0, outBuf, 6, flashData.length);
				
				return outBuf;
			}
			catch (Exception e){
				return null;
			}
		}
		else
			return null;
	}
	
	/**
	 * Splits progData into FIRMWARE_PACKAGE_BLOCK_SIZE-byte packages numbered from 0, each with an
	 * XOR checksum and its count of real data bytes. Null input gives null and an empty array
	 * gives an empty list. For 600 bytes it makes ceil(600 / 264) = 3 packages holding 264, 264
	 * and 72 data bytes.
	 */
	public ArrayList<FirmwarePackage> getFirmwarePackageList (byte[] progData){
		int nPackages = 0;
		ArrayList<FirmwarePackage> packageList;
		int packageNumber = 0;
		
		if (progData != null){
			// The division is done in double before ceil, so a partial final block still counts as
			// a package.
			nPackages = ((int) Math.ceil (progData.length / (double)FIRMWARE_PACKAGE_BLOCK_SIZE));
			
			packageList = new ArrayList<FirmwarePackage>();
			for (int n = 0 ; n < nPackages ; n++){
				// Each buffer is full size and starts zero-filled, so the last package is padded
				// with zeros.
				byte[] bytes = new byte [FIRMWARE_PACKAGE_BLOCK_SIZE];
				
				int numBytes;
				int crc = 0;
				
				// The strict less-than sends a block that ends exactly at the array end to the
				// else branch, where numBytes still comes out as 264, so exact multiples produce
				// no extra empty package. Example: with 528 bytes and n = 1, 264 + 264 = 528 is
				// not < 528, so numBytes = 528 - 264 = 264.
				if (((n * FIRMWARE_PACKAGE_BLOCK_SIZE) + FIRMWARE_PACKAGE_BLOCK_SIZE) < progData.length){
					System.arraycopy(progData, (n * FIRMWARE_PACKAGE_BLOCK_SIZE), bytes, 0, FIRMWARE_PACKAGE_BLOCK_SIZE);
					numBytes = FIRMWARE_PACKAGE_BLOCK_SIZE;	
				}
				else{
					// last firmware package
					numBytes = progData.length - (n * FIRMWARE_PACKAGE_BLOCK_SIZE);
					System.arraycopy(progData, (n * FIRMWARE_PACKAGE_BLOCK_SIZE), bytes, 0, numBytes);
				}
				
				// The XOR covers the whole buffer, but zero padding does not change it, so crc is
				// the XOR of the data bytes and lies between 0 and 255.
				for (int m=0 ; m < FIRMWARE_PACKAGE_BLOCK_SIZE ; m++){
					crc ^= (bytes[m] & 0xFF);
				}
				// packageNumber always equals n here, because both start at 0 and rise by one per
				// pass.
				packageList.add(new FirmwarePackage(bytes, packageNumber++, crc, numBytes));
			}
			
			return (packageList);
		}
		else{
			return null;
		}
	}
	
	/**
	 * Sends the package list to the service master five packages per command and reports one
	 * progress step per command. It returns false for null or empty input and returns false early
	 * as soon as a command reports failure; otherwise it returns the result of the last command
	 * sent. Exceptions left after the retry budget is used up reach the caller.
	 */
	public boolean flashProgramToServiceMaster (final ArrayList<FirmwarePackage> flashedData)
			throws WrongFormatException, WrongCommandException, WrongChecksumException, EmptyResultException, CommunicationException{
		
		long start;
		long transmitDuration;
		
		boolean result = false;
		int nPackages = 0;
		FirmwarePackage[] firmwarePackages = null;
		Iterator<FirmwarePackage> iterator;
		int packageCounter = 0;
		int currentPackageNumber = 0;
		boolean setFirmwarePackages = false;
		
		if (flashedData != null){
			if (flashedData.size() > 0){
				cancel = false;
				// the packages are transmitted in groups of five per command
				nPackages = flashedData.size() / 5;
				// A nonzero remainder adds one command. For example, 12 packages give 12 / 5 = 2
				// plus ceil(2 / 5) = 1, so 3 commands become the progress maximum.
				nPackages += (int) Math.ceil(((double) (flashedData.size() % 5) / 5));
				sendMessageReset(FirmwareFlasher.FLASH_STEP_CODE_FLASH_TO_SERVICE_MASTER, nPackages);
				
				// Slots that a short final group does not fill stay null when that array is sent.
				firmwarePackages = new FirmwarePackage[5];
				iterator = flashedData.iterator();
				
				// Cancellation is checked only here, so a command already under way always
				// finishes.
				while (iterator.hasNext() && (cancel == false)){
					firmwarePackages[packageCounter] = iterator.next();
					setFirmwarePackages = false;
					
					if (packageCounter == 4){
						// firmwarePackages array is now full
						start = System.currentTimeMillis();
						// currentPackageNumber counts commands, so the first argument runs 0, 1, 2
						// and so on. Each command gets 2 retries after its first attempt, three
						// attempts in all.
						result = sendFirmwarePackagesToServiceMaster (currentPackageNumber++, firmwarePackages, 2);
						if (result == false){
							return false;
						}
						transmitDuration = System.currentTimeMillis() - start;
						
						firmwarePackages = new FirmwarePackage[5];
						
						// The number shown is the count after the increment, so the first message
						// reads 1.
						sendMessageShowTextAndIncrement(FirmwareFlasher.FLASH_STEP_CODE_FLASH_TO_SERVICE_MASTER,"Transmitted packgae No.:" + String.valueOf(currentPackageNumber) + " <-> duration: " + String.valueOf(transmitDuration) + " ms\n", 1, true);
						setFirmwarePackages = true;
					}
					else if ((iterator.hasNext() == false) && (packageCounter < 4)){
						// This is the last package, and we have less than five packages left
						
						start = System.currentTimeMillis();
						// Reached only when the list runs out before a group fills, so at most one
						// short group is sent, and only at the end.
						result = sendFirmwarePackagesToServiceMaster (currentPackageNumber++, firmwarePackages, 2);
						if (result == false){
							return false;
						}
						transmitDuration = System.currentTimeMillis() - start;
						
						firmwarePackages = new FirmwarePackage[5];
						
						sendMessageShowTextAndIncrement(FirmwareFlasher.FLASH_STEP_CODE_FLASH_TO_SERVICE_MASTER, "Transmitted packgae No.:" + String.valueOf(currentPackageNumber) + " <-> duration: " + String.valueOf(transmitDuration) + " ms\n", 1, true);
						setFirmwarePackages = true;
					}
					
					// After a send the counter goes back to 0, so the next package starts a new
					// group.
					if (setFirmwarePackages == false){
						packageCounter++;
					}
					else{
						packageCounter = 0;
					}
				}
			}
		}
		
		return result;
	}
	
	/**
	 * Checks each group of five on the service master by comparing the XOR of the group's package
	 * checksums with the value the device reports for the same byte count. It returns false at the
	 * first mismatch and false for null or empty input; otherwise it returns true once any group
	 * has been checked.
	 */
	public boolean checkCrcOnServiceMaster (final ArrayList<FirmwarePackage> flashedData)
			throws WrongFormatException, WrongCommandException, WrongChecksumException, EmptyResultException, CommunicationException{
		
		int nPackages = 0;
		
		int crcOriginal = 0;
		int crcFromTargetDevice = 0;
		
		boolean result = false;
		FirmwarePackage[] firmwarePackages = null;
		Iterator<FirmwarePackage> iterator;
		int packageCounter = 0;
		int nBytes = 0;
		int currentPackageNumber = 0;
		boolean setFirmwarePackages = false;
		
		if (flashedData != null){
			if (flashedData.size() > 0){
				cancel = false;
				nPackages = flashedData.size() / 5;
				nPackages += (int) Math.ceil(((double) (flashedData.size() % 5) / 5));
				sendMessageReset(FirmwareFlasher.FLASH_STEP_CODE_CRC_ON_SERVICE_MASTER, nPackages);
				
				firmwarePackages = new FirmwarePackage[5];
				iterator = flashedData.iterator();
				
				while (iterator.hasNext() && (cancel == false)){
					FirmwarePackage firmwarePackageTemp = iterator.next();
					firmwarePackages[packageCounter] = firmwarePackageTemp;
					setFirmwarePackages = false;
					
					// XOR-ing the per-package checksums gives the XOR over all bytes of the group.
					// nBytes counts only real data bytes, not padding, so five full packages give
					// 1320.
					crcOriginal ^= firmwarePackageTemp.getCrc();
					nBytes += firmwarePackageTemp.getAvailableData();
					if (packageCounter == 4){
						// the firmwarePackages array is now full
						crcFromTargetDevice = checkCrcOnServiceMaster (currentPackageNumber, nBytes, crcOriginal, 3);
						currentPackageNumber += 5;
						
						firmwarePackages = new FirmwarePackage[5];
						
						// -600 is the helper's marker for four reads that all disagreed with
						// crcOriginal. The failure text is then posted under
						// FLASH_STEP_CODE_CRC_ON_DEVICE with a zero increment, and the method
						// returns false.
						if (crcFromTargetDevice == -600){
							// CRC failed
							sendMessageShowTextAndIncrement(FirmwareFlasher.FLASH_STEP_CODE_CRC_ON_DEVICE,"Package No.: " + String.valueOf(currentPackageNumber) + "  wrong CRC-Check!!\n", 0, true);
							return false;
						}
						else{
							sendMessageShowTextAndIncrement(FirmwareFlasher.FLASH_STEP_CODE_CRC_ON_SERVICE_MASTER,"Package No.: " + String.valueOf(currentPackageNumber) + "  original CRC: " + String.valueOf(crcOriginal) + " <-> target device CRC: " + String.valueOf(crcFromTargetDevice) + "\n", 1, true);
							result = true;
						}
						setFirmwarePackages = true;
					}
					else if ((iterator.hasNext() == false) && (packageCounter < 4)){
						// This is the last package, and we have less than five packages left

						crcFromTargetDevice = checkCrcOnServiceMaster (currentPackageNumber, nBytes, crcOriginal, 3);
						
						firmwarePackages = new FirmwarePackage[5];
						
						// The short final group is checked with currentPackageNumber still
						// pointing at its first package, because this branch does not advance it.
						if (crcFromTargetDevice == -600){
							// CRC failed
							sendMessageShowTextAndIncrement(FirmwareFlasher.FLASH_STEP_CODE_CRC_ON_DEVICE,"Package No.: " + String.valueOf(currentPackageNumber) + "  wrong CRC-Check!!\n", 0, true);
							return false;
						}
						else{
							sendMessageShowTextAndIncrement(FirmwareFlasher.FLASH_STEP_CODE_CRC_ON_SERVICE_MASTER, "Package No.: " + String.valueOf(currentPackageNumber) + "  original CRC: " + String.valueOf(crcOriginal) + " <-> target device CRC: " + String.valueOf(crcFromTargetDevice) + "\n", 1, true);
							result = true;
						}
						setFirmwarePackages = true;
					}
					
					if (setFirmwarePackages == false){
						packageCounter++;
					}
					else{
						// The checksum and byte-count accumulators are cleared together with the
						// counter, so each group starts from zero.
						packageCounter = 0;
						crcOriginal = 0;
						nBytes = 0;
					}
				}
			}
		}
		return result;
	}
	
	/**
	 * Drulo counterpart of flashProgramToServiceMaster. It uses the same five-package grouping,
	 * progress reporting, early false on a failed command and retry budget of 2, but sends through
	 * DruloConnection and reports under FLASH_STEP_CODE_FLASH_TO_DRULO.
	 */
	public boolean flashProgramToDrulo (final ArrayList<FirmwarePackage> flashedData)
			throws WrongFormatException, WrongCommandException, WrongChecksumException, EmptyResultException, CommunicationException{
		
		long start;
		long transmitDuration;
		
		boolean result = false;
		int nPackages = 0;
		FirmwarePackage[] firmwarePackages = null;
		Iterator<FirmwarePackage> iterator;
		int packageCounter = 0;
		int currentPackageNumber = 0;
		boolean setFirmwarePackages = false;
		
		if (flashedData != null){
			if (flashedData.size() > 0){
				cancel = false;
				nPackages = flashedData.size() / 5;
				nPackages += (int) Math.ceil(((double) (flashedData.size() % 5) / 5));
				sendMessageReset(FirmwareFlasher.FLASH_STEP_CODE_FLASH_TO_DRULO, nPackages);
				
				firmwarePackages = new FirmwarePackage[5];
				iterator = flashedData.iterator();
				
				while (iterator.hasNext() && (cancel == false)){
					firmwarePackages[packageCounter] = iterator.next();
					setFirmwarePackages = false;
					
					if (packageCounter == 4){
						// firmwarePackages array is now full
						start = System.currentTimeMillis();
						result = sendFirmwarePackagesToDrulo (currentPackageNumber++, firmwarePackages, 2);
						if (result == false){
							return false;
						}
						transmitDuration = System.currentTimeMillis() - start;
						
						firmwarePackages = new FirmwarePackage[5];
						
						sendMessageShowTextAndIncrement(FirmwareFlasher.FLASH_STEP_CODE_FLASH_TO_DRULO,"Transmitted packgae No.:" + String.valueOf(currentPackageNumber) + " <-> duration: " + String.valueOf(transmitDuration) + " ms\n", 1, true);
						setFirmwarePackages = true;
					}
					else if ((iterator.hasNext() == false) && (packageCounter < 4)){
						// This is the last package, and we have less than five packages left
						
						start = System.currentTimeMillis();
						result = sendFirmwarePackagesToDrulo (currentPackageNumber++, firmwarePackages, 2);
						if (result == false){
							return false;
						}
						transmitDuration = System.currentTimeMillis() - start;
						
						firmwarePackages = new FirmwarePackage[5];
						
						sendMessageShowTextAndIncrement(FirmwareFlasher.FLASH_STEP_CODE_FLASH_TO_DRULO, "Transmitted packgae No.:" + String.valueOf(currentPackageNumber) + " <-> duration: " + String.valueOf(transmitDuration) + " ms\n", 1, true);
						setFirmwarePackages = true;
					}
					
					if (setFirmwarePackages == false){
						packageCounter++;
					}
					else{
						packageCounter = 0;
					}
				}
			}
		}
		
		return result;
	}
	
	/**
	 * Drulo counterpart of the group checksum check. It builds an XOR and byte count per group of
	 * five, advances the first package number by five and returns false on a mismatch; all of its
	 * messages use FLASH_STEP_CODE_CRC_ON_DRULO.
	 */
	public boolean checkCrcOnDrulo (final ArrayList<FirmwarePackage> flashedData)
			throws WrongFormatException, WrongCommandException, WrongChecksumException, EmptyResultException, CommunicationException{
		
		int nPackages = 0;
		
		int crcOriginal = 0;
		int crcFromTargetDevice = 0;
		
		boolean result = false;
		FirmwarePackage[] firmwarePackages = null;
		Iterator<FirmwarePackage> iterator;
		int packageCounter = 0;
		int nBytes = 0;
		int currentPackageNumber = 0;
		boolean setFirmwarePackages = false;
		
		if (flashedData != null){
			if (flashedData.size() > 0){
				cancel = false;
				nPackages = flashedData.size() / 5;
				nPackages += (int) Math.ceil(((double) (flashedData.size() % 5) / 5));
				sendMessageReset(FirmwareFlasher.FLASH_STEP_CODE_CRC_ON_DRULO, nPackages);
				
				firmwarePackages = new FirmwarePackage[5];
				iterator = flashedData.iterator();
				
				while (iterator.hasNext() && (cancel == false)){
					FirmwarePackage firmwarePackageTemp = iterator.next();
					firmwarePackages[packageCounter] = firmwarePackageTemp;
					setFirmwarePackages = false;
					
					crcOriginal ^= firmwarePackageTemp.getCrc();
					nBytes += firmwarePackageTemp.getAvailableData();
					if (packageCounter == 4){
						// the firmwarePackages array is now full
						crcFromTargetDevice = checkCrcOnDrulo (currentPackageNumber, nBytes, crcOriginal, 3);
						currentPackageNumber += 5;
						
						firmwarePackages = new FirmwarePackage[5];
						
						// -600 again marks four reads that did not match the local checksum; this
						// counts as failure even if some earlier groups passed.
						if (crcFromTargetDevice == -600){
							// CRC failed
							sendMessageShowTextAndIncrement(FirmwareFlasher.FLASH_STEP_CODE_CRC_ON_DRULO,"Package No.: " + String.valueOf(currentPackageNumber) + "  wrong CRC-Check!!\n", 0, true);
							return false;
						}
						else{
							sendMessageShowTextAndIncrement(FirmwareFlasher.FLASH_STEP_CODE_CRC_ON_DRULO,"Package No.: " + String.valueOf(currentPackageNumber) + "  original CRC: " + String.valueOf(crcOriginal) + " <-> target device CRC: " + String.valueOf(crcFromTargetDevice) + "\n", 1, true);
							result = true;
						}
						setFirmwarePackages = true;
					}
					else if ((iterator.hasNext() == false) && (packageCounter < 4)){
						// This is the last package, and we have less than five packages left

						crcFromTargetDevice = checkCrcOnDrulo (currentPackageNumber, nBytes, crcOriginal, 3);
						
						firmwarePackages = new FirmwarePackage[5];
						
						if (crcFromTargetDevice == -600){
							// CRC failed
							sendMessageShowTextAndIncrement(FirmwareFlasher.FLASH_STEP_CODE_CRC_ON_DRULO, "Package No.: " + String.valueOf(currentPackageNumber) + "  wrong CRC-Check!!\n", 0, true);
							return false;
						}
						else{
							sendMessageShowTextAndIncrement(FirmwareFlasher.FLASH_STEP_CODE_CRC_ON_DRULO, "Package No.: " + String.valueOf(currentPackageNumber) + "  original CRC: " + String.valueOf(crcOriginal) + " <-> target device CRC: " + String.valueOf(crcFromTargetDevice) + "\n", 1, true);
							result = true;
						}
						setFirmwarePackages = true;
					}
					
					if (setFirmwarePackages == false){
						packageCounter++;
					}
					else{
						packageCounter = 0;
						crcOriginal = 0;
						nBytes = 0;
					}
				}
			}
		}
		return result;
	}
	
	/**
	 * Must run before checkCrcOnDevice and before any device responses arrive. It sets flashMode
	 * from the class of the event item, resets cancel and stores the package count that later
	 * serves as the progress maximum. eventItem must not be null: the instanceof checks would fall
	 * through to FLASH_MODE_UNKNOWN, but getPackageCount is then called on it.
	 */
	public void startFlashTransferToDevice (FlashTransferEventItem eventItem){
		if (eventItem instanceof FlashTransferEventItemAZ){
			flashMode = FirmwareFlasher.FLASH_MODE_AZ;
		}
		else if(eventItem instanceof FlashTransferEventItemNetwork){
			flashMode = FirmwareFlasher.FLASH_MODE_NETWORK;
		}
		else if(eventItem instanceof FlashTransferEventItemHsLogger){
			flashMode = FirmwareFlasher.FLASH_MODE_HS_LOGGER;
		}
		else{
			flashMode = FirmwareFlasher.FLASH_MODE_UNKNOWN;
		}
			
		cancel = false;
		countFlashPackages = eventItem.getPackageCount();
		sendMessageReset(FirmwareFlasher.FLASH_STEP_CODE_FLASH_TO_DEVICE_STARTED, countFlashPackages);
		
		// With no listener the progress bar is reset, but no transfer is started.
		if (interfaceFlashTransferEventListener != null){
			interfaceFlashTransferEventListener.startFlashTransfer(eventItem);
		}
	}
	
	/**
	 * Only forwards the stop request; flashMode, countFlashPackages and cancel keep their values.
	 */
	public void stopFlashTransferToDevice (FlashTransferEventItem eventItem){
		
		if (interfaceFlashTransferEventListener != null){
			interfaceFlashTransferEventListener.stopFlashTransfer(eventItem);
		}
	}
	
	/**
	 * Checks the final target in groups of five like the other CRC checks, but combines each
	 * package's logger checksum and picks the device query by flashMode, which
	 * startFlashTransferToDevice must have set; the target IDs come from eventItem. It returns
	 * true only if every group checked matched and no cancel arrived. On a mismatch, a cancel or
	 * empty input it posts the canceled text and returns false.
	 */
	public boolean checkCrcOnDevice (FlashTransferEventItem eventItem, final ArrayList<FirmwarePackage> flashedData)
			throws WrongFormatException, WrongCommandException, WrongChecksumException, EmptyResultException, CommunicationException{
		
		int nPackages = 0;
		
		int crcOriginal = 0;
		int crcFromTargetDevice = 0;
		
		boolean result = false;
		FirmwarePackage[] firmwarePackages = null;
		Iterator<FirmwarePackage> iterator;
		int packageCounter = 0;
		int nBytes = 0;
		int currentPackageNumber = 0;
		boolean setFirmwarePackages = false;
		
		// -1 marks IDs the event item type did not supply; an AZ or HS logger item fills only
		// serialNumberAZ.
		int serialNumberAZ = -1;
		int deviceTypeID = -1;
		int networkAddress = -1;
		int runningNumberNewDevice = -1;
		
		if (flashedData != null){
			if (flashedData.size() > 0){
				cancel = false;
				nPackages = flashedData.size() / 5;
				nPackages += (int) Math.ceil(((double) (flashedData.size() % 5) / 5));
				// The start text goes out without an increment, so the bar stays at zero until the
				// first group is checked.
				sendMessageReset(FirmwareFlasher.FLASH_STEP_CODE_CRC_ON_DEVICE, nPackages);
				sendMessageShowTextAndIncrement(FirmwareFlasher.FLASH_STEP_CODE_CRC_ON_DEVICE, "CRC-Check is started on the device! \n", 0, false);
				
				firmwarePackages = new FirmwarePackage[5];
				iterator = flashedData.iterator();
				
				// The IDs follow the class of eventItem while the query follows flashMode, so both
				// must refer to the same kind of device.
				if (eventItem instanceof FlashTransferEventItemAZ){
					serialNumberAZ = ((FlashTransferEventItemAZ) eventItem).getFunkID();
				}
				else if(eventItem instanceof FlashTransferEventItemNetwork){
					deviceTypeID = ((FlashTransferEventItemNetwork) eventItem).getDeviceType();
					networkAddress = ((FlashTransferEventItemNetwork) eventItem).getNetworkAddress();
					runningNumberNewDevice = ((FlashTransferEventItemNetwork) eventItem).getTargetID();
				}
				else if(eventItem instanceof FlashTransferEventItemHsLogger){
					serialNumberAZ = ((FlashTransferEventItemHsLogger) eventItem).getSerialNumber();
				}
				
				while (iterator.hasNext() && (cancel == false)){
					FirmwarePackage firmwarePackageTemp = iterator.next();
					firmwarePackages[packageCounter] = firmwarePackageTemp;
					setFirmwarePackages = false;
					
					// getLoggerCRC, not getCrc, is combined here, so this check compares a
					// different per-package value from the service master and Drulo checks.
					crcOriginal ^= firmwarePackageTemp.getLoggerCRC();
					nBytes += firmwarePackageTemp.getAvailableData();
					if (packageCounter == 4){
						// firmwarePackages array is now full
						if (flashMode == FirmwareFlasher.FLASH_MODE_AZ){
							// Each device query gets a try count of 5. The AZ helper retries
							// exceptions itself, while the network and HS logger helpers pass the
							// count on to their utility classes.
							crcFromTargetDevice = checkCrcOnAZ(serialNumberAZ, currentPackageNumber, nBytes, crcOriginal, 5);
						}
						else if (flashMode == FirmwareFlasher.FLASH_MODE_NETWORK){
							crcFromTargetDevice = checkCrcOnNetwork(deviceTypeID, networkAddress, runningNumberNewDevice, currentPackageNumber, nBytes, crcOriginal, 5);
						}
						else if (flashMode == FirmwareFlasher.FLASH_MODE_HS_LOGGER){
							crcFromTargetDevice = checkCrcOnHsLogger(serialNumberAZ, currentPackageNumber, nBytes, crcOriginal, 5);
						}
						else{
							// An unknown mode counts as a checksum failure, so the check ends with
							// false.
							crcFromTargetDevice = -600;
						}
						// Full groups advance the first package number by five, as in the service
						// master and Drulo checks.
						currentPackageNumber += 5;
						
						firmwarePackages = new FirmwarePackage[5];
						
						if (crcFromTargetDevice == -600){
							// CRC failed
							sendMessageShowTextAndIncrement(FirmwareFlasher.FLASH_STEP_CODE_CRC_ON_DEVICE, "Package No.: " + String.valueOf(currentPackageNumber) + "  wrong CRC-Check!! original CRC: " + String.valueOf(crcOriginal) + " <-> target device CRC: " + String.valueOf(crcFromTargetDevice) + "\n", 0, true);
							// Uses break instead of return so that the closing summary message
							// below is still sent.
							result = false;
							break;
						}
						else{
							sendMessageShowTextAndIncrement(FirmwareFlasher.FLASH_STEP_CODE_CRC_ON_DEVICE, "Package No.: " + String.valueOf(currentPackageNumber) + "  original CRC: " + String.valueOf(crcOriginal) + " <-> target device CRC: " + String.valueOf(crcFromTargetDevice) + "\n", 1, true);
							result = true;
						}
						setFirmwarePackages = true;
					}
					else if ((iterator.hasNext() == false) && (packageCounter < 4)){
						// This is the last package, and we have less than five packages left

						if (flashMode == FirmwareFlasher.FLASH_MODE_AZ){
							crcFromTargetDevice = checkCrcOnAZ(serialNumberAZ, currentPackageNumber, nBytes, crcOriginal, 5);
						}
						else if (flashMode == FirmwareFlasher.FLASH_MODE_NETWORK){
							crcFromTargetDevice = checkCrcOnNetwork(deviceTypeID, networkAddress, runningNumberNewDevice, currentPackageNumber, nBytes, crcOriginal, 5);
						}
						else if (flashMode == FirmwareFlasher.FLASH_MODE_HS_LOGGER){
							crcFromTargetDevice = checkCrcOnHsLogger(serialNumberAZ, currentPackageNumber, nBytes, crcOriginal, 5);
						}
						else{
							crcFromTargetDevice = -600;
						}
						
						firmwarePackages = new FirmwarePackage[5];
						
						if (crcFromTargetDevice == -600){
							// CRC failed
							sendMessageShowTextAndIncrement(FirmwareFlasher.FLASH_STEP_CODE_CRC_ON_DEVICE, "Package No.: " + String.valueOf(currentPackageNumber) + "  wrong CRC-Check!!\n", 0, true);
							result = false;
							break;
						}
						else{
							sendMessageShowTextAndIncrement(FirmwareFlasher.FLASH_STEP_CODE_CRC_ON_DEVICE, "Package No.: " + String.valueOf(currentPackageNumber) + "  original CRC: " + String.valueOf(crcOriginal) + " <-> target device CRC: " + String.valueOf(crcFromTargetDevice) + "\n", 1, true);
							result = true;
						}
						setFirmwarePackages = true;
					}
					
					if (setFirmwarePackages == false){
						packageCounter++;
					}
					else{
						packageCounter = 0;
						crcOriginal = 0;
						nBytes = 0;
					}
				}
			}
		}
		// A checksum failure also lands in the else branch and is reported with the canceled text.
		if ((result == true) && (cancel == false)){
			sendMessageShowTextAndIncrement(FirmwareFlasher.FLASH_STEP_CODE_CRC_ON_DEVICE, "CRC-Checking on the device is finished! \n", 0, false);
		}
		else{
			sendMessageShowTextAndIncrement(FirmwareFlasher.FLASH_STEP_CODE_CRC_ON_DEVICE, "CRC-Checking on the device was canceled! \n", 0, false);
			result = false;
		}
		return result;
	}
	
	/**
	 * Tells the device named by eventItem to start applying the transferred firmware, with 3
	 * retries. The branch follows the class of eventItem, not flashMode; an unrecognized item type
	 * leaves result false and reports an error.
	 */
	public boolean startFlashingOnDevice (FlashTransferEventItem eventItem)
			throws WrongFormatException, WrongCommandException, WrongChecksumException, EmptyResultException, CommunicationException{

		boolean result = false;
		
		int serialNumberAZ = -1;
		int deviceTypeID = -1;
		int networkAddress = -1;
		int runningNumberNewDevice = -1;
		
		// Sets up a one-step progress bar; afterwards only text is sent, never an increment.
		sendMessageReset(FirmwareFlasher.FLASH_STEP_CODE_START_FLASHING_ON_DEVICE, 1);
		sendMessageShowTextAndIncrement(FirmwareFlasher.FLASH_STEP_CODE_START_FLASHING_ON_DEVICE, "starting Firmware-Update on device ... \n", 0, false);
		if (eventItem instanceof FlashTransferEventItemAZ){
			serialNumberAZ = ((FlashTransferEventItemAZ) eventItem).getFunkID();
			result = startFirmwareUpdateOnAZ(serialNumberAZ, 3);
		}
		else if(eventItem instanceof FlashTransferEventItemNetwork){
			deviceTypeID = ((FlashTransferEventItemNetwork) eventItem).getDeviceType();
			networkAddress = ((FlashTransferEventItemNetwork) eventItem).getNetworkAddress();
			runningNumberNewDevice = ((FlashTransferEventItemNetwork) eventItem).getTargetID();
			result = startFirmwareUpdateOnNetwork(deviceTypeID, networkAddress, runningNumberNewDevice, 3);
		}
		else if(eventItem instanceof FlashTransferEventItemHsLogger){
			serialNumberAZ = ((FlashTransferEventItemHsLogger) eventItem).getSerialNumber();
			result = startFirmwareUpdateOnHsLogger(serialNumberAZ, 3);
		}
		
		// A false return from the start request and an unmatched item type both end here with the
		// same error text.
		if (result == false){
			sendMessageShowTextAndIncrement(FirmwareFlasher.FLASH_STEP_CODE_START_FLASHING_ON_DEVICE, "Error transmitting: \n", 0, false);
		}
		else{
			sendMessageShowTextAndIncrement(FirmwareFlasher.FLASH_STEP_CODE_START_FLASHING_ON_DEVICE, "Firmware-Update successful finished. \n", 0, false);
		}
		return result;
	}
	
	/**
	 * Reacts only to device type ID 114. It resets lastFirmwarePackage so the block steps in
	 * asynchronousDataEvent count from zero, then resets the bar to countFlashPackages under the
	 * started or started-fail code, with fine attached as Message.obj.
	 */
	public void realTimeEventStarted (int deviceTypeID, boolean fine){
		if (deviceTypeID == 114){
			lastFirmwarePackage = 0;
			
			if (fine == true){
				sendMessageReset(FirmwareFlasher.FLASH_STEP_CODE_FLASH_TO_DEVICE_STARTED, countFlashPackages);
				sendMessageShowTextAndIncrement(FirmwareFlasher.FLASH_STEP_CODE_FLASH_TO_DEVICE_STARTED, "\nStarted transmitting to the device. \n", Boolean.valueOf(true), 0, false);
			}
			else{
				sendMessageReset(FirmwareFlasher.FLASH_STEP_CODE_FLASH_TO_DEVICE_STARTED_FAIL, countFlashPackages);
				sendMessageShowTextAndIncrement(FirmwareFlasher.FLASH_STEP_CODE_FLASH_TO_DEVICE_STARTED_FAIL, "The transmitting start to the device went wrong. \n", Boolean.valueOf(false), 0, false);
			}
		}
	}
	
	/**
	 * Only for device type ID 114; posts the finish text whether or not the stop went well, with
	 * fine attached as Message.obj so the receiver can tell the two apart.
	 */
	public void realTimeEventStopped (int deviceTypeID, boolean fine){
		if (deviceTypeID == 114){
			sendMessageShowTextAndIncrement(FirmwareFlasher.FLASH_STEP_CODE_FLASH_TO_DEVICE_STOPPED, "Firmware-Update finished. \n", Boolean.valueOf(fine), 0, false);
		}
	}
	
	/**
	 * failMode -100 reports a failed start and -101 a failed stop, each with the exception
	 * attached as Message.obj; other modes and other device types are ignored. The exception's
	 * message is read, so it must not be null in those two cases.
	 */
	public void realTimeEventStartOrStopFail (int deviceTypeID, int failMode, Exception exception){
		if (deviceTypeID == 114){
			if (failMode == -100){
				sendMessageShowTextAndIncrement(FirmwareFlasher.FLASH_STEP_CODE_FLASH_TO_DEVICE_STARTED_FAIL, "Start flashing the program to device FAIL! -> " + exception.getMessage() + "\n", exception, 0, false);
			}
			else if (failMode == -101){
				sendMessageShowTextAndIncrement(FirmwareFlasher.FLASH_STEP_CODE_FLASH_TO_DEVICE_STOPPED_FAIL, "Stop flashing the program FAIL! -> " + exception.getMessage() + "\n", exception, 0, false);
			}
		}
	}
	
	/**
	 * true asks the running loop to stop after its current package; the next flashing or CRC step
	 * clears the flag again when it starts.
	 */
	public synchronized void cancel (boolean setFlag){
		cancel = setFlag;
	}
	
	/**
	 * Same flag as isCancelled, but read without taking the instance lock.
	 */
	public boolean isCancel (){
		return (cancel);
	}
	
	/**
	 * Reads the flag under the same lock that cancel() uses.
	 */
	public synchronized boolean isCancelled () {
		return cancel;
	}
	
	/* 
	 * private methods
	 */
	
	private boolean sendFirmwarePackagesToServiceMaster (int firstPackageNumber, final FirmwarePackage[] firmwarePackages, int trys)
			throws WrongFormatException, WrongCommandException, WrongChecksumException, EmptyResultException, CommunicationException{
		// Sends one group. On a format, command, checksum or communication exception it calls
		// itself with trys minus one, so trys = 2 allows three attempts. An exception at trys 0 is
		// rethrown as a new exception of the same type whose message ends in Trys: 0.
		// EmptyResultException is not caught and passes up at once, and a false return is passed
		// up without a retry.
		boolean result = false;
		
		try{
			result = ServiceMasterConnection.getInstance().setFirmwarePackages (firstPackageNumber, firmwarePackages);
		}
		catch (WrongFormatException e2wf){
			if (trys <= 0){
				throw new WrongFormatException(e2wf.getMessage() + " <-> Trys: " + String.valueOf(trys));
			}
			else{
				result = sendFirmwarePackagesToServiceMaster (firstPackageNumber, firmwarePackages, --trys);
			}
		}
		catch (WrongCommandException e2wc){
			if (trys <= 0){
				throw new WrongCommandException(e2wc.getMessage() + " <-> Trys: " + String.valueOf(trys));
			}
			else{
				result = sendFirmwarePackagesToServiceMaster (firstPackageNumber, firmwarePackages, --trys);
			}
		}
		catch (WrongChecksumException e2wCS){
			if (trys <= 0){
				throw new WrongChecksumException(e2wCS.getMessage() + " <-> Trys: " + String.valueOf(trys));
			}
			else{
				result = sendFirmwarePackagesToServiceMaster (firstPackageNumber, firmwarePackages, --trys);
			}
		}
		catch (CommunicationException cme){
			if (trys <= 0){
				// The rethrown communication exception carries only the network ID of the last
				// failure.
				throw new CommunicationException(cme.getNetworkID());
			}
			else{
				result = sendFirmwarePackagesToServiceMaster (firstPackageNumber, firmwarePackages, --trys);
			}
		}
		return result;
	}
	
	private int checkCrcOnServiceMaster (int firstPackageNumber, int nBytes, int crcOriginal, int trys)
			throws WrongFormatException, WrongCommandException, WrongChecksumException, EmptyResultException, CommunicationException{
		// Asks the service master for the checksum over nBytes from firstPackageNumber, reading up
		// to four times until it matches crcOriginal, and returns -600 after four mismatches. An
		// exception restarts the whole round of four reads with one fewer try, so trys = 3 allows
		// four rounds.
		int result = 0;
		
		try{
			result = ServiceMasterConnection.getInstance().getFirmwarePackageCRC (firstPackageNumber, nBytes);
			if (result != crcOriginal){
				result = ServiceMasterConnection.getInstance().getFirmwarePackageCRC (firstPackageNumber, nBytes);
				if (result != crcOriginal){
					result = ServiceMasterConnection.getInstance().getFirmwarePackageCRC (firstPackageNumber, nBytes);
					if (result != crcOriginal){
						result = ServiceMasterConnection.getInstance().getFirmwarePackageCRC (firstPackageNumber, nBytes);
						if (result != crcOriginal){
							result = -600;
						}
					}
				}
			}
		}
		catch (WrongFormatException e2wf){
			if (trys <= 0){
				throw new WrongFormatException(e2wf.getMessage() + " <-> Trys: " + String.valueOf(trys));
			}
			else{
				result = checkCrcOnServiceMaster (firstPackageNumber, nBytes, crcOriginal, --trys);
			}
		}
		catch (WrongCommandException e2wc){
			if (trys <= 0){
				throw new WrongCommandException(e2wc.getMessage() + " <-> Trys: " + String.valueOf(trys));
			}
			else{
				result = checkCrcOnServiceMaster (firstPackageNumber, nBytes, crcOriginal, --trys);
			}
		}
		catch (WrongChecksumException e2wCS){
			if (trys <= 0){
				throw new WrongChecksumException(e2wCS.getMessage() + " <-> Trys: " + String.valueOf(trys));
			}
			else{
				result = checkCrcOnServiceMaster (firstPackageNumber, nBytes, crcOriginal, --trys);
			}
		}
		catch (CommunicationException cme){
			if (trys <= 0){
				throw new CommunicationException(cme.getNetworkID());
			}
			else{
				result = checkCrcOnServiceMaster (firstPackageNumber, nBytes, crcOriginal, --trys);
			}
		}
		 
		return result;
	}
	
	private int checkCrcOnAZ (int funkID, int firstPackageNumber, int nBytes, int crcOriginal, int trys)
			throws WrongFormatException, WrongCommandException, WrongChecksumException, EmptyResultException, CommunicationException{
		// AZ variant that addresses the device by funkID. It uses the same four reads, the -600
		// marker and recursive exception retries, so trys = 5 from checkCrcOnDevice allows six
		// rounds.
		int result = 0;
		
		try{
			result = AzBiDirectConnection.getInstance().getFirmwarePackageCRC (funkID, firstPackageNumber, nBytes);
			if (result != crcOriginal){
				result = AzBiDirectConnection.getInstance().getFirmwarePackageCRC (funkID, firstPackageNumber, nBytes);
				if (result != crcOriginal){
					result = AzBiDirectConnection.getInstance().getFirmwarePackageCRC (funkID, firstPackageNumber, nBytes);
					if (result != crcOriginal){
						result = AzBiDirectConnection.getInstance().getFirmwarePackageCRC (funkID, firstPackageNumber, nBytes);
						if (result != crcOriginal){
							result = -600;
						}
					}
				}
			}
		}
		catch (WrongFormatException e2wf){
			if (trys <= 0){
				throw new WrongFormatException(e2wf.getMessage() + " <-> Trys: " + String.valueOf(trys));
			}
			else{
				result = checkCrcOnAZ (funkID, firstPackageNumber, nBytes, crcOriginal, --trys);
			}
		}
		catch (WrongCommandException e2wc){
			if (trys <= 0){
				throw new WrongCommandException(e2wc.getMessage() + " <-> Trys: " + String.valueOf(trys));
			}
			else{
				result = checkCrcOnAZ (funkID, firstPackageNumber, nBytes, crcOriginal, --trys);
			}
		}
		catch (WrongChecksumException e2wCS){
			if (trys <= 0){
				throw new WrongChecksumException(e2wCS.getMessage() + " <-> Trys: " + String.valueOf(trys));
			}
			else{
				result = checkCrcOnAZ (funkID, firstPackageNumber, nBytes, crcOriginal, --trys);
			}
		}
		catch (CommunicationException cme){
			if (trys <= 0){
				throw new CommunicationException(cme.getNetworkID());
			}
			else{
				result = checkCrcOnAZ (funkID, firstPackageNumber, nBytes, crcOriginal, --trys);
			}
		}
		 
		return result;
	}
	
	private int checkCrcOnNetwork (int deviceTypeID, int networkAddress, int runningNumberNewDevice, int firstPackageNumber, int nBytes, int crcOriginal, int trys)
			throws WrongFormatException, WrongCommandException, WrongChecksumException, EmptyResultException, CommunicationException{
		// Makes one request and leaves retries to NetMasterConnectionUtility, which receives trys;
		// any mismatch becomes -600 at once, with no repeated reads here.
		int result = 0;
		
		result = NetMasterConnectionUtility.getFirmwarePackageCRC (deviceTypeID, networkAddress, runningNumberNewDevice, firstPackageNumber, nBytes, trys);
		if (result != crcOriginal){
			result = -600;
		}
		 
		return result;
	}
	
	private int checkCrcOnHsLogger (int serialNumberHsLogger, int firstPackageNumber, int nBytes, int crcOriginal, int trys)
			throws WrongFormatException, WrongCommandException, WrongChecksumException, EmptyResultException, CommunicationException{
		// HS logger variant: one request through HsConnectionUtility with trys passed on, and a
		// mismatch mapped to -600.
		int result = 0;
		
		result = HsConnectionUtility.getFirmwarePackageCRC (serialNumberHsLogger, firstPackageNumber, nBytes, trys);
		if (result != crcOriginal){
			result = -600;
		}
		 
		return result;
	}
	
	private boolean startFirmwareUpdateOnNetwork (int deviceTypeID, int networkAddress, int runningNumberNewDevice, int trys)
			throws WrongFormatException, WrongCommandException, WrongChecksumException, EmptyResultException, CommunicationException{
		// Asks the net master to start the update, passing the fixed last argument 1 unchanged.
		// Exceptions are retried recursively as in the other helpers, so trys = 3 allows four
		// attempts.
		boolean result = false;
		
		try{
			result = NetMasterConnection.getInstance().startFirmwareUpdate(deviceTypeID, networkAddress, runningNumberNewDevice, 1);
		}
		catch (WrongFormatException e2wf){
			if (trys <= 0){
				throw new WrongFormatException(e2wf.getMessage() + " <-> Trys: " + String.valueOf(trys));
			}
			else{
				result = startFirmwareUpdateOnNetwork (deviceTypeID, networkAddress, runningNumberNewDevice, --trys);
			}
		}
		catch (WrongCommandException e2wc){
			if (trys <= 0){
				throw new WrongCommandException(e2wc.getMessage() + " <-> Trys: " + String.valueOf(trys));
			}
			else{
				result = startFirmwareUpdateOnNetwork (deviceTypeID, networkAddress, runningNumberNewDevice, --trys);
			}
		}
		catch (WrongChecksumException e2wCS){
			if (trys <= 0){
				throw new WrongChecksumException(e2wCS.getMessage() + " <-> Trys: " + String.valueOf(trys));
			}
			else{
				result = startFirmwareUpdateOnNetwork (deviceTypeID, networkAddress, runningNumberNewDevice, --trys);
			}
		}
		catch (CommunicationException cme){
			if (trys <= 0){
				throw new CommunicationException(cme.getNetworkID());
			}
			else{
				result = startFirmwareUpdateOnNetwork (deviceTypeID, networkAddress, runningNumberNewDevice, --trys);
			}
		}
		return result;
	}
	
	private boolean startFirmwareUpdateOnAZ (int funkID, int trys)
			throws WrongFormatException, WrongCommandException, WrongChecksumException, EmptyResultException, CommunicationException{
		// AZ start request with the same recursive exception retry; a false return is not retried.
		boolean result = false;
		
		try{
			result = AzBiDirectConnection.getInstance().startFirmwareUpdate(funkID);
		}
		catch (WrongFormatException e2wf){
			if (trys <= 0){
				throw new WrongFormatException(e2wf.getMessage() + " <-> Trys: " + String.valueOf(trys));
			}
			else{
				result = startFirmwareUpdateOnAZ (funkID, --trys);
			}
		}
		catch (WrongCommandException e2wc){
			if (trys <= 0){
				throw new WrongCommandException(e2wc.getMessage() + " <-> Trys: " + String.valueOf(trys));
			}
			else{
				result = startFirmwareUpdateOnAZ (funkID, --trys);
			}
		}
		catch (WrongChecksumException e2wCS){
			if (trys <= 0){
				throw new WrongChecksumException(e2wCS.getMessage() + " <-> Trys: " + String.valueOf(trys));
			}
			else{
				result = startFirmwareUpdateOnAZ (funkID, --trys);
			}
		}
		catch (CommunicationException cme){
			if (trys <= 0){
				throw new CommunicationException(cme.getNetworkID());
			}
			else{
				result = startFirmwareUpdateOnAZ (funkID, --trys);
			}
		}
		return result;
	}
	
	private boolean startFirmwareUpdateOnHsLogger (int serialNumberHsLogger, int trys)
			throws WrongFormatException, WrongCommandException, WrongChecksumException, EmptyResultException, CommunicationException{
		
		// Retry handling for the HS logger is left entirely to HsConnectionUtility.
		return HsConnectionUtility.startFirmwareUpdate(serialNumberHsLogger, trys);
	}
	
	private boolean startFirmwareUpdateOnServiceMaster (int trys)
			throws WrongFormatException, WrongCommandException, WrongChecksumException, EmptyResultException, CommunicationException{
		// Service master start request with the same recursive retry scheme and the same rethrow
		// at trys 0.
		boolean result = false;
		
		try{
			result = ServiceMasterConnection.getInstance().startFirmwareUpdate();
		}
		catch (WrongFormatException e2wf){
			if (trys <= 0){
				throw new WrongFormatException(e2wf.getMessage() + " <-> Trys: " + String.valueOf(trys));
			}
			else{
				result = startFirmwareUpdateOnServiceMaster (--trys);
			}
		}
		catch (WrongCommandException e2wc){
			if (trys <= 0){
				throw new WrongCommandException(e2wc.getMessage() + " <-> Trys: " + String.valueOf(trys));
			}
			else{
				result = startFirmwareUpdateOnServiceMaster (--trys);
			}
		}
		catch (WrongChecksumException e2wCS){
			if (trys <= 0){
				throw new WrongChecksumException(e2wCS.getMessage() + " <-> Trys: " + String.valueOf(trys));
			}
			else{
				result = startFirmwareUpdateOnServiceMaster (--trys);
			}
		}
		catch (CommunicationException cme){
			if (trys <= 0){
				throw new CommunicationException(cme.getNetworkID());
			}
			else{
				result = startFirmwareUpdateOnServiceMaster (--trys);
			}
		}
		return result;
	}
	
	/**
	 * Builds a two-byte file ID from version. It first sets the high nibble of byte 1 and the low
	 * nibble of byte 0 to all ones, then clears bits by class name, so any version bits in those
	 * nibbles are replaced. AZ and HS_LOG leave the high nibble of byte 1 as 0x8 and SM as 0xC; NM
	 * leaves the low nibble of byte 0 as 0x1 and RS as 0x3. A null or unknown name keeps both
	 * nibbles as 0xF.
	 */
	private byte[] getBootloaderFileID (String deviceClassName, int version){
		byte[] currentFileId;
		
		currentFileId = Utility.intToByteArray(version, 2);
		
		currentFileId[1] |= 0x80;
		currentFileId[1] |= 0x40;
		currentFileId[1] |= 0x20;
		currentFileId[1] |= 0x10;
		currentFileId[0] |= 0x08;
		currentFileId[0] |= 0x04;
		currentFileId[0] |= 0x02;
		currentFileId[0] |= 0x01;
		
		// Names are compared case-sensitively with equals, and AZ and HS_LOG give the same ID for
		// the same version.
		if (deviceClassName != null){
			if (deviceClassName.equals("AZ")){
				currentFileId[1] &= ~0x40;
				currentFileId[1] &= ~0x20;
				currentFileId[1] &= ~0x10;
			}
			else if (deviceClassName.equals("SM")){
				currentFileId[1] &= ~0x20;
				currentFileId[1] &= ~0x10;
			}
			else if (deviceClassName.equals("NM")){
				currentFileId[0] &= ~0x08;
				currentFileId[0] &= ~0x04;
				currentFileId[0] &= ~0x02;
			}
			else if (deviceClassName.equals("RS")){
				currentFileId[0] &= ~0x08;
				currentFileId[0] &= ~0x04;
			}
			else if (deviceClassName.equals("HS_LOG")){
				currentFileId[1] &= ~0x40;
				currentFileId[1] &= ~0x20;
				currentFileId[1] &= ~0x10;
			}
		}
		
		return currentFileId;
	}
	
	private boolean sendFirmwarePackagesToDrulo (int firstPackageNumber, final FirmwarePackage[] firmwarePackages, int trys)
			throws WrongFormatException, WrongCommandException, WrongChecksumException, EmptyResultException, CommunicationException{
		// Drulo send helper with the same recursive retry on the four caught exception types;
		// EmptyResultException passes straight through.
		boolean result = false;
		
		try{
			result = DruloConnection.getInstance().setFirmwarePackages (firstPackageNumber, firmwarePackages);
		}
		catch (WrongFormatException e2wf){
			if (trys <= 0){
				throw new WrongFormatException(e2wf.getMessage() + " <-> Trys: " + String.valueOf(trys));
			}
			else{
				result = sendFirmwarePackagesToDrulo (firstPackageNumber, firmwarePackages, --trys);
			}
		}
		catch (WrongCommandException e2wc){
			if (trys <= 0){
				throw new WrongCommandException(e2wc.getMessage() + " <-> Trys: " + String.valueOf(trys));
			}
			else{
				result = sendFirmwarePackagesToDrulo (firstPackageNumber, firmwarePackages, --trys);
			}
		}
		catch (WrongChecksumException e2wCS){
			if (trys <= 0){
				throw new WrongChecksumException(e2wCS.getMessage() + " <-> Trys: " + String.valueOf(trys));
			}
			else{
				result = sendFirmwarePackagesToDrulo (firstPackageNumber, firmwarePackages, --trys);
			}
		}
		catch (CommunicationException cme){
			if (trys <= 0){
				throw new CommunicationException(cme.getNetworkID());
			}
			else{
				result = sendFirmwarePackagesToDrulo (firstPackageNumber, firmwarePackages, --trys);
			}
		}
		return result;
	}
	
	private int checkCrcOnDrulo (int firstPackageNumber, int nBytes, int crcOriginal, int trys)
			throws WrongFormatException, WrongCommandException, WrongChecksumException, EmptyResultException, CommunicationException{
		// Drulo checksum helper: up to four reads per round until the value equals crcOriginal,
		// -600 after four mismatches, and each exception starts a new round with one fewer try.
		int result = 0;
		
		try{
			result = DruloConnection.getInstance().getFirmwarePackageCRC (firstPackageNumber, nBytes);
			if (result != crcOriginal){
				result = DruloConnection.getInstance().getFirmwarePackageCRC (firstPackageNumber, nBytes);
				if (result != crcOriginal){
					result = DruloConnection.getInstance().getFirmwarePackageCRC (firstPackageNumber, nBytes);
					if (result != crcOriginal){
						result = DruloConnection.getInstance().getFirmwarePackageCRC (firstPackageNumber, nBytes);
						if (result != crcOriginal){
							result = -600;
						}
					}
				}
			}
		}
		catch (WrongFormatException e2wf){
			if (trys <= 0){
				throw new WrongFormatException(e2wf.getMessage() + " <-> Trys: " + String.valueOf(trys));
			}
			else{
				result = checkCrcOnDrulo (firstPackageNumber, nBytes, crcOriginal, --trys);
			}
		}
		catch (WrongCommandException e2wc){
			if (trys <= 0){
				throw new WrongCommandException(e2wc.getMessage() + " <-> Trys: " + String.valueOf(trys));
			}
			else{
				result = checkCrcOnDrulo (firstPackageNumber, nBytes, crcOriginal, --trys);
			}
		}
		catch (WrongChecksumException e2wCS){
			if (trys <= 0){
				throw new WrongChecksumException(e2wCS.getMessage() + " <-> Trys: " + String.valueOf(trys));
			}
			else{
				result = checkCrcOnDrulo (firstPackageNumber, nBytes, crcOriginal, --trys);
			}
		}
		catch (CommunicationException cme){
			if (trys <= 0){
				throw new CommunicationException(cme.getNetworkID());
			}
			else{
				result = checkCrcOnDrulo (firstPackageNumber, nBytes, crcOriginal, --trys);
			}
		}
		 
		return result;
	}
	
	private boolean startFirmwareUpdateOnDrulo (int trys)
			throws WrongFormatException, WrongCommandException, WrongChecksumException, EmptyResultException, CommunicationException{
		// Drulo start request with the same recursive retry scheme.
		boolean result = false;
		
		try{
			result = DruloConnection.getInstance().startFirmwareUpdate();
		}
		catch (WrongFormatException e2wf){
			if (trys <= 0){
				throw new WrongFormatException(e2wf.getMessage() + " <-> Trys: " + String.valueOf(trys));
			}
			else{
				result = startFirmwareUpdateOnDrulo (--trys);
			}
		}
		catch (WrongCommandException e2wc){
			if (trys <= 0){
				throw new WrongCommandException(e2wc.getMessage() + " <-> Trys: " + String.valueOf(trys));
			}
			else{
				result = startFirmwareUpdateOnDrulo (--trys);
			}
		}
		catch (WrongChecksumException e2wCS){
			if (trys <= 0){
				throw new WrongChecksumException(e2wCS.getMessage() + " <-> Trys: " + String.valueOf(trys));
			}
			else{
				result = startFirmwareUpdateOnDrulo (--trys);
			}
		}
		catch (CommunicationException cme){
			if (trys <= 0){
				throw new CommunicationException(cme.getNetworkID());
			}
			else{
				result = startFirmwareUpdateOnDrulo (--trys);
			}
		}
		return result;
	}
	
	@Override
	public boolean asynchronousDataEvent (int eventTypeID, byte[] data){
		// Accepts event type -125 in every mode and -40 only in HS logger mode. The return value
		// says whether the event was taken, and it stays true even when parsing the data fails.
		// Accepted data is parsed by the connection class that matches flashMode.
		boolean result = false;
		
		if (eventTypeID == -125){
			result = true;
		}
		else if (flashMode == FirmwareFlasher.FLASH_MODE_HS_LOGGER){
			if (eventTypeID == -40){
				result = true;
			}
		}
		if (result == true){
			String message;
			FlashProgramEventItem eventItem;
			switch (flashMode){
			case FirmwareFlasher.FLASH_MODE_AZ:
				
				try{
					eventItem = AzBiDirectConnection.getInstance().getFlashProgramEventItemFromByteArray(data);
					// Progress moves by the difference in block numbers. If the last response
					// named block 10 and this one names 15, the bar moves by 5 and 15 becomes the
					// new reference.
					int delta = eventItem.getBlockNumber() - lastFirmwarePackage;
					lastFirmwarePackage = eventItem.getBlockNumber();
					message = eventItem.toString() + "\n";
					sendMessageShowTextAndIncrement(FLASH_STEP_CODE_FLASH_TO_DEVICE_RESPONSE, message, eventItem, delta, true);
				}
				catch (Exception e){
					// A parse failure resets the bar under STARTED_FAIL with countFlashPackages as
					// the maximum and attaches Boolean false as Message.obj.
					message = "Following error occurred during processing the data. \n" + e.getMessage() + "\n";
					sendMessageReset(FirmwareFlasher.FLASH_STEP_CODE_FLASH_TO_DEVICE_STARTED_FAIL, countFlashPackages);
					sendMessageShowTextAndIncrement(FirmwareFlasher.FLASH_STEP_CODE_FLASH_TO_DEVICE_STARTED_FAIL, message, Boolean.valueOf(false), 0, false);
				}
				break;
				
			case FirmwareFlasher.FLASH_MODE_NETWORK:
				
				try{
					// Network responses are parsed by NetMasterConnection; the progress step and
					// reference update work as in the AZ case.
					eventItem = NetMasterConnection.getInstance().getFlashProgramEventItemFromByteArray(data);
					int delta = eventItem.getBlockNumber() - lastFirmwarePackage;
					lastFirmwarePackage = eventItem.getBlockNumber();
					message = eventItem.toString() + "\n";
					sendMessageShowTextAndIncrement(FLASH_STEP_CODE_FLASH_TO_DEVICE_RESPONSE, message, eventItem, delta, true);
				}
				catch (Exception e){
					message = "Following error occurred during processing the data. \n" + e.getMessage() + "\n";
					sendMessageReset(FirmwareFlasher.FLASH_STEP_CODE_FLASH_TO_DEVICE_STARTED_FAIL, countFlashPackages);
					sendMessageShowTextAndIncrement(FirmwareFlasher.FLASH_STEP_CODE_FLASH_TO_DEVICE_STARTED_FAIL, message, Boolean.valueOf(false), 0, false);
				}
				break;
			
			case FirmwareFlasher.FLASH_MODE_HS_LOGGER:
				
				try{
					// HS logger responses are parsed by HsConnection, with the same progress step,
					// reference update and failure report.
					eventItem = HsConnection.getInstance().getFlashProgramEventItemFromByteArray(data);
					int delta = eventItem.getBlockNumber() - lastFirmwarePackage;
					lastFirmwarePackage = eventItem.getBlockNumber();
					message = eventItem.toString() + "\n";
					sendMessageShowTextAndIncrement(FLASH_STEP_CODE_FLASH_TO_DEVICE_RESPONSE, message, eventItem, delta, true);
				}
				catch (Exception e){
					message = "Following error occurred during processing the data. \n" + e.getMessage() + "\n";
					sendMessageReset(FirmwareFlasher.FLASH_STEP_CODE_FLASH_TO_DEVICE_STARTED_FAIL, countFlashPackages);
					sendMessageShowTextAndIncrement(FirmwareFlasher.FLASH_STEP_CODE_FLASH_TO_DEVICE_STARTED_FAIL, message, Boolean.valueOf(false), 0, false);
				}
			
				break;
				
			// Reached when flashMode is FLASH_MODE_UNKNOWN, for example when
			// startFlashTransferToDevice was never called or was given an unrecognized item.
			default:
				message = "Following error occurred during processing the data. \n -Unknown flashing mode!\n";
				sendMessageReset(FirmwareFlasher.FLASH_STEP_CODE_FLASH_TO_DEVICE_STARTED_FAIL, countFlashPackages);
				sendMessageShowTextAndIncrement(FirmwareFlasher.FLASH_STEP_CODE_FLASH_TO_DEVICE_STARTED_FAIL, message, Boolean.valueOf(false), 0, false);
			}
		}
		return (result);
	}

}
