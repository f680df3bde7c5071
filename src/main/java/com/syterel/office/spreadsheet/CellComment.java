package com.syterel.office.spreadsheet;

/*
 * Specifies where comments shall be displayed within the spreadsheet document.
 */
public enum CellComment {
	PRINT_COMMENTS_AS_DISPLAYED, PRINT_AT_END, NONE;
}
