/*
 * Formula kinds; NONE is Formula's default and leaves the t attribute out.
 */
package com.syterel.office.spreadsheet;

public enum FormulaType
{
	ARRAY,
	DATA_TABLE,
	NORMAL,
	SHARED,
	NONE;
}
