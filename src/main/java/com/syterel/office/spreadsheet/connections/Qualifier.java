package com.syterel.office.spreadsheet.connections;

/**
 * The character that encloses text fields of an imported text file.
 */
public enum Qualifier 
{
	DOUBLE_QUOTE,
	
	SINGLE_QUOTE,
	
	NONE
}
