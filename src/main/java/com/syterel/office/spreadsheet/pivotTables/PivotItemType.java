package com.syterel.office.spreadsheet.pivotTables;

/*
 * The type element defines the type of this pivot table item. This allows the cached information to be interpreted correctly. It is also used to display special items such as the Totals caption.
 */
public enum PivotItemType 
{
	AVERAGE,
	BLANK,
	COUNT,
	COUNT_A,
	DATA,
	DEFAULT,
	GRAND_TOTAL,
	MAXIMUM,
	MINIMUM,
	PRODUCT,
	STANDARD_DEVIATION_POPULATION,
	STANDARD_DEVIATION,
	SUM,
	VARIANCE,
	VARIANCE_POPULATION,
	/**
	 * NONE means no t attribute. PivotFieldItem defaults to it and leaves it out when writing.
	 */
	NONE
}
