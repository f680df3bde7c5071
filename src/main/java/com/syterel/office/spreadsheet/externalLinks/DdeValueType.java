package com.syterel.office.spreadsheet.externalLinks;

/**
 * Specifies the data type of a DDE cell value
 *
 */
public enum DdeValueType {
	/**
	 * The value is a Boolean
	 */
	BOOLEAN,
	
	/**
	 * An error cell value
	 */
	ERROR,
	
	/**
	 * An integer or double.
	 */
	REAL_NUMBER,
	
	/**
	 * Null value.
	 */
	NIL,
	
	/**
	 * A general string cell value
	 */
	STRING,	
	
	/**
	 * No type
	 */
	NONE;
}
