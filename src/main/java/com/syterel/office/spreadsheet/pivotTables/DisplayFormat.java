/*
 * Values for a data field's showDataAs attribute when DataField reads or writes XML.
 */
package com.syterel.office.spreadsheet.pivotTables;

public enum DisplayFormat 
{
	DIFFERENCE,
	INDEX,
	NORMAL,
	PERCENTAGE,
	PERCENTAGE_DIFFERENCE,
	PERCENTAGE_OF_COLUMN,
	PERCENTAGE_OF_ROW,
	PERCENTAGE_OF_TOTAL,
	RUNNING_TOTAL,
	/**
	 * DataField's default; its toString writes no showDataAs attribute for this value.
	 */
	NONE
}
