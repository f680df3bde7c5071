/*
 * Names four table kinds, one of them being NONE.
 */
package com.syterel.office.spreadsheet.tables;

public enum TableType {
	QUERY_TABLE, WORKSHEET, XML, NONE
}
