/*
 * Keeps a block range with its raw correlation time signal and decodes that signal once, in the
 * constructor, into signed ADC samples. Each three-byte group gives two 12-bit values: the first
 * byte supplies the top four bits of both, the next two bytes their low eight bits, and 2048 is
 * subtracted from each. The samples and a flag saying whether every sample stayed within ±2048 are
 * kept alongside the raw bytes; null or too-short input leaves the parsed array null and the flag
 * false.
 */
package de.zalderen.fast_connections.model.ioDevices.bidi;

import de.zalderen.fast_connections.model.Utility;

import java.util.Arrays;
import java.util.BitSet;

public class CorrelationBlocks {
	// ------------------------------------------------------------------------
	// Constants
	// ------------------------------------------------------------------------
	private static final int MAX_ADC_VALUE = 2048;
	public static final int TIME_SIGNAL_LENGTH = 720;
	
	// ------------------------------------------------------------------------
	// Class for further data evaluation
	// ------------------------------------------------------------------------
	private class ParsedTimeSignal{
		
		private int [] ptsParsedTimeSignal;
		private boolean ptsValuesValidFlag;
		
		public ParsedTimeSignal(int[] ptsParsedTimeSignal, boolean ptsValuesValidFlag) {
			this.ptsParsedTimeSignal = ptsParsedTimeSignal;
			this.ptsValuesValidFlag = ptsValuesValidFlag;
		}
	}
	
	// ------------------------------------------------------------------------
	// Attributes
	// ------------------------------------------------------------------------
	private int startBlockNumber;
	private int blockCount;
	private byte[] timeSignal;
	private int []parsedTimeSignal;
	private int signalOffset;
	private boolean timesignalValid; // All values inside correct range ?

	// ------------------------------------------------------------------------
	// Constructor
	// ------------------------------------------------------------------------
	public CorrelationBlocks(int startBlockNumber, int blockCount, byte[] timeSignal, int signalOffset) {
		this.startBlockNumber = startBlockNumber;
		this.blockCount = blockCount;
		this.timeSignal = timeSignal;
		this.signalOffset = signalOffset;
		
		// Parse time signal
		ParsedTimeSignal pts = parseTimeSignal(timeSignal, signalOffset);
		if (pts != null )
		{
			parsedTimeSignal = pts.ptsParsedTimeSignal;
			timesignalValid = pts.ptsValuesValidFlag;
		}
		else {
			timesignalValid = false;
		}
	}

	// ------------------------------------------------------------------------
	// Methods
	// ------------------------------------------------------------------------
	public int getStartBlockNumber() {
		return startBlockNumber;
	}

	public int getBlockCount() {
		return blockCount;
	}

	public byte[] getTimeSignal() {
		return timeSignal;
	}
	
	public int[] getParsedTimeSignal() {
		return parsedTimeSignal;
	}
	
	public int getSignalOffset()
	{
		return signalOffset;
	}
	
	public boolean isTimesignalValid()
	{
		return timesignalValid;
	}
	
	@Override
	public String toString() {
		// Leaves out the parsed samples, the offset and the validity flag.
		return "CorrelationBlocks [startBlockNumber=" + startBlockNumber + ", blockCount=" + blockCount + ", timeSignal=" + Arrays.toString(timeSignal) + "]";
	}

	/**
	 * Parse and unipolar the time signal (get positive and negative ADC values
	 *  Up to 2048)
	 * @param originalData
	 * @param offset
	 */
	private ParsedTimeSignal parseTimeSignal (byte[] originalData, int offset)
	{
		int orgDataCount = 0;
		int parsedDataCount = 0;
		boolean allBytesValid = true;
		
		if (originalData != null && originalData.length > 3)
		{
			// Two samples per three bytes, e.g. 720 bytes give 480 samples.
			int parsedData[] = new int [originalData.length / 3 * 2];
			
			while (orgDataCount < originalData.length )
			{
				byte msBits = originalData[orgDataCount++];
				int lsb1 = originalData[orgDataCount++] & 0xFF;
				int lsb2 = originalData[orgDataCount++] & 0xFF;
				
				// Copies the eight bits of the first byte into a BitSet by index so the two
				// nibbles can be sliced out below.
				BitSet testBit = new BitSet(8);
				
				// Convert original bit array to logic bit array:
				// 7 6 5 4 3 2 1 0 => bit7, bit6, bit 5, ... bit0  
				for (int i = 0; i < 8; i++) {
					if ((msBits & (1l << i)) != 0) 
						testBit.set(i); 
				}
				// Nibble 0: 	0000xxxx
				// Nibble 1: 	xxxx0000
				BitSet testBit_Nibble_0 = testBit.get(0, 4);	
				BitSet testBit_Nibble_1 = testBit.get(4, 8);

				// Gather up to 12 bits for MSB1 and MSB2
				// MSB1 = bit (0 .. 3) and lsb1
				// MSB2 = bit (4 .. 7) and lsb2
				for (int i = 0; i < 4; i++) {		
					if (testBit_Nibble_0.get(i)) 
						lsb1 = Utility.setBit(lsb1, 8 + i, true);
					if (testBit_Nibble_1.get(i))
						lsb2 = Utility.setBit(lsb2, 8 + i, true);
				}
				
				// The offset is added and then subtracted again, so it cancels and each sample is
				// the 12-bit value minus 2048: 0 gives -2048, 261 gives -1787, 4095 gives 2047.
				parsedData[parsedDataCount++] = lsb1 + offset - (MAX_ADC_VALUE + offset);
				parsedData[parsedDataCount++] = lsb2 + offset - (MAX_ADC_VALUE + offset);
				
				// The flag only moves from true to false, so the first out-of-range sample decides
				// it.
				if (allBytesValid && Math.abs(parsedData[parsedDataCount -2]) > MAX_ADC_VALUE)
				{
					allBytesValid = false;
				}
				if (allBytesValid && Math.abs(parsedData[parsedDataCount -1]) > MAX_ADC_VALUE)
				{
					allBytesValid = false;
				}
			}
			
			return new ParsedTimeSignal(parsedData, allBytesValid);
		}
		
		return null;
	}
	
}
