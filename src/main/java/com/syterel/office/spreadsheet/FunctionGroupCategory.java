/*
 * Declares a fixed set of spreadsheet function group categories, ending with NONE.
 */
package com.syterel.office.spreadsheet;

public enum FunctionGroupCategory {
	FINANCIAL, DATE_TIME, MATH, STATISTICAL, LOOKUP_REFERENCE, DATABASE, TEXT,
	LOGICAL, INFORMATION, COMMANDS, CUSTOMIZING, MACRO_CONTROL, EXTERNAL, USER_DEFINED,
	ENGINEERING, CUBE, NONE
}
