package com.syterel.office.spreadsheet.revisions;

/**
 * Kinds of row or column insertion and deletion, with NONE for no action.
 */
public enum RowColumnActionType 
{
	/** Delete column */
	DELETE_COLUMN,
	/** Delete row */
	DELETE_ROW,
	/** Insert column */
	INSERT_COLUMN,
	/** Insert row */
	INSERT_ROW,
	/** None */
	NONE
}
