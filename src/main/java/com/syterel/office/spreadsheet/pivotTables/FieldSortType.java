/*
 * Sort modes for a pivot field, with NONE as the no-sort choice.
 */
package com.syterel.office.spreadsheet.pivotTables;

public enum FieldSortType 
{
	ASCENDING,
	DESCENDING,
	MANUAL,
	NONE
}
