/*
 * Four axis constants plus NONE, usable as an explicit unset value.
 */
package com.syterel.office.spreadsheet.pivotTables;

public enum PivotTableAxis 
{
	COLUMN,
	PAGE,
	ROW,
	VALUES,
	NONE
}
