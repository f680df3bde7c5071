/*
 * Lists the vertical alignment values, including NONE, in declared order.
 */
package com.syterel.office.spreadsheet.styles;

public enum VerticalAlignment {
	TOP,
	CENTER,
	BOTTOM,
	JUSTIFY,
	DISTRIBUTED,
	NONE
}
