/*
 * Names eight kinds of web source plus NONE, with no fields or methods.
 */
package com.syterel.office.spreadsheet;

public enum WebSourceType
{
	AUTO_FILTER,
	CHART,
	LABEL,
	PIVOT_TABLE,
	PRINT_AREA,
	QUERY_TABLE,
	RANGE,
	SHEET,
	NONE
}
