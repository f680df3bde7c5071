/*
 * Ways a query table can resize when refreshed; NONE is the QueryTable default and is never
 * written out.
 */
package com.syterel.office.spreadsheet.queryTables;

public enum GrowShrinkType 
{
	INSERT_CLEAR,
	INSERT_DELETE,
	OVERWRITE_CLEAR,
	NONE,
}
