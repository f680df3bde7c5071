/*
 * Filters loggers by serial number using a text list of numbers and ranges, which the constructor
 * parses once into an int array. That array drives the in-memory check, which can be inverted to
 * exclude the listed numbers. It also drives an IN or NOT IN clause on NETWORK_NUMBER. The
 * original text is kept only when parsing produced at least one number, otherwise an empty string
 * is stored.
 */
package de.zalderen.aza_oad.view.table.Filter;

import de.zalderen.fast_connections.model.ioDevices.bidi.logger.AcousticLogger;

public class DataTableFilterSerialNumber implements DataTableFilterInterface {
	
	
	
	private final int[] validSerialNumberList;
	private final String originalValidnumberString;
	private final boolean invertSerialNumberList;
	

	/**
	 * The string must not be null, because parsing calls equals on it. A non-numeric single entry
	 * throws NumberFormatException out of the constructor.
	 */
	public DataTableFilterSerialNumber(String validSerialnumbers, boolean invertSerialNumberList) {
		this.invertSerialNumberList = invertSerialNumberList;
		this.validSerialNumberList = parseSerialnumberList(validSerialnumbers);
		if(validSerialNumberList != null && validSerialNumberList.length > 0)
			originalValidnumberString = validSerialnumbers;
		else
			originalValidnumberString = "";
	}
	

	public String getOriginalValidnumberString() {
		return originalValidnumberString;
	}

	public boolean isInvertSerialNumberList() {
		return invertSerialNumberList;
	}

	

	/**
	 * Returns the inclusive range between the first two hyphen-separated parts in ascending order.
	 * So "9-5" and "5-9" both give [5, 6, 7, 8, 9], and "4-4" gives [4]. Parts after a second
	 * hyphen are ignored, and unparsable ends give null.
	 */
	private int[] getArrayFromRange(String rangeString) {

		if(rangeString != null && rangeString.contains("-")) {
			String[] rangeArray = rangeString.split("-");
			if(rangeArray.length > 1) {
				try {
					int number1 = Integer.parseInt(rangeArray[0].trim());
					int number2 = Integer.parseInt(rangeArray[1].trim());
					if(number1 < number2) {
						int[] integerArrayResult = new int[(number2-number1)+1];
						for (int i = 0; i < integerArrayResult.length; i++) {
							integerArrayResult[i] = (number1+i);
						}
						return integerArrayResult;
					}
					else if(number1 > number2) {
						int[] integerArrayResult = new int[(number1-number2)+1];
						for (int i = 0; i < integerArrayResult.length; i++) {
							integerArrayResult[i] = (number2+i);
						}
						return integerArrayResult;
					}
					else {
						int[] integerArrayResult = new int[1];
						integerArrayResult[0] = number1;
						return integerArrayResult;
					}
				} catch (Exception e) {
					return null;
				}
			}
		}
		return null;
	}
	
	// parses a comma separated list of single numbers and ranges like "5-9"
	private int[] parseSerialnumberList(String validSerialnumbers) {
		if(validSerialnumbers.equals(""))
			return null;
		String[] serialnumberList = validSerialnumbers.split(",");
		if(serialnumberList.length > 0) {
			// Starts with one slot so a first single number can be stored in place. A first range
			// replaces the array, and an invalid first range leaves it empty.
			int[] integerArrayResult = new int[1];
			for (int i = 0; i < serialnumberList.length; i++) {
				String serialnumberString = serialnumberList[i].trim();
				if(serialnumberString.contains("-")) {
					int[] serialnumberIntegerList = getArrayFromRange(serialnumberString);
					if(i == 0 && serialnumberIntegerList != null)
						integerArrayResult = serialnumberIntegerList;
					else if(i == 0)
						integerArrayResult = new int[0];
					else if(serialnumberIntegerList != null) {
						int[] tmpList = new int[integerArrayResult.length + serialnumberIntegerList.length];
						System.arraycopy( integerArrayResult, 0, tmpList, 0, integerArrayResult.length );
						System.arraycopy( serialnumberIntegerList, 0, tmpList, integerArrayResult.length, serialnumberIntegerList.length );
						integerArrayResult = tmpList;
					}
				}
				else {
					int[] serialnumberIntegerList = new int[1];
					// Unlike ranges, a single number is parsed outside any try, so a bad entry
					// lets its exception propagate.
					serialnumberIntegerList[0] = Integer.parseInt(serialnumberString);
					if(i == 0) {
						integerArrayResult[i] = serialnumberIntegerList[0];
					}
					else {
						int[] tmpList = new int[integerArrayResult.length + serialnumberIntegerList.length];
						System.arraycopy( integerArrayResult, 0, tmpList, 0, integerArrayResult.length );
						System.arraycopy( serialnumberIntegerList, 0, tmpList, integerArrayResult.length, 1 );
						integerArrayResult = tmpList;
					}
					
				}
			}
			// Example: "3, 7-9" stores 3 in place, then appends the range to give [3, 7, 8, 9].
			// Duplicates are kept.
			return integerArrayResult;
		}
		return null;
	}

	@Override
	public boolean isAcousticLoggerValid(AcousticLogger acousticLogger) {
		// A missing or empty list lets no logger pass, even when inverted.
		if(acousticLogger != null && validSerialNumberList != null && validSerialNumberList.length > 0) {
			for (int validNumber : validSerialNumberList) {
				if(acousticLogger.getSerialNumber() == validNumber)
					return !invertSerialNumberList;
			}
			// A match passes only in normal mode, and no match passes only in inverted mode.
			return invertSerialNumberList;
		}
		return false;
	}


	@Override
	public String getWhereClause() {
		if(validSerialNumberList != null && validSerialNumberList.length > 0) {
			String expresion;
			if(invertSerialNumberList) {
				expresion = "NETWORK_NUMBER NOT IN (";
			}
			else {
				expresion = "NETWORK_NUMBER IN (";
			}
			
			// Example: [3, 7] gives NETWORK_NUMBER IN ('3', '7'), or NOT IN with the same list
			// when inverted.
			for (int i = 0; i < validSerialNumberList.length; i++) {
				if(i == 0)
					expresion = expresion + "'"+validSerialNumberList[i]+"'";
				else 
					expresion = expresion + ", '"+validSerialNumberList[i]+"'";
			}
			expresion = expresion + ")";
			return expresion;
		}
		return null;
	}


	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		DataTableFilterSerialNumber other = (DataTableFilterSerialNumber) obj;
		// Only the filter type is compared, so filters with different number lists or inversion
		// are still equal.
		if (getFilterType() != other.getFilterType())
			return false;
		return true;
	}


	@Override
	public int getFilterType() {
		return DataTableFilterInterface.FILTER_TYPE_SERIAL_NUMBER;
	}

	



}
