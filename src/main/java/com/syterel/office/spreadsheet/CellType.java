package com.syterel.office.spreadsheet;

/*
 * Represents a cell data type. This can be number, string, etc.
 */
public enum CellType {
	BOOLEAN, ERROR, INLINE_STRING, NUMBER, SHARED_STRING, STRING, NONE;
}
