/*
 * Lists the kinds a pivot area can have; NONE marks an absent type attribute.
 */
package com.syterel.office.spreadsheet.pivotTables;

public enum PivotAreaType {
	ALL, BUTTON, DATA, NORMAL, ORIGIN, TOP_RIGHT, NONE
}
