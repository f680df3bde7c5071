/*
 * Names ten totals-row functions, among them CUSTOM_FORMULA and NONE.
 */
package com.syterel.office.spreadsheet.tables;

public enum TotalsRowFunction {
	AVERAGE, NON_EMPTY_CELL_COUNT, COUNT_NUMBERS, CUSTOM_FORMULA, MAXIMUM, MINIMUM, STANDARD_DEVIATION, SUM, VARIANCE, NONE
}
