/*
 * Action values for format entries; NONE makes PivotTableFormat omit the action attribute.
 */
package com.syterel.office.spreadsheet.pivotTables;

public enum PivotTableFormatType 
{
	BLANK,
	DRILL,
	FORMATTING,
	FORMULA,
	NONE
}
