package com.syterel.office.spreadsheet.connections;

/**
 * How a column of an imported text file is read: general, text, skipped, or as a date in the given order.
 */
public enum TextFieldDataType 
{
	GENERAL,
	
	TEXT,
	
	SKIP,
	
	DAY_MONTH_YEAR,
	
	DAY_YEAR_MONTH,
	
	EAST_ASIAN_YEAR_MONTH_DAY,
	
	MONTH_DAY_YEAR,
	
	MONTH_YEAR_DAY,
	
	YEAR_DAY_MONTH,
	
	YEAR_MONTH_DAY,
	
	NONE
}
