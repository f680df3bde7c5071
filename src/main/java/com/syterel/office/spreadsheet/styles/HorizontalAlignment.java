/*
 * Horizontal cell alignment values, with NONE included as a value of its own.
 */
package com.syterel.office.spreadsheet.styles;

public enum HorizontalAlignment
{
	GENERAL,
	LEFT,
	CENTER,
	RIGHT,
	FILL,
	JUSTIFY,
	CENTER_CONTINUOUS,
	DISTRIBUTED,
	NONE
}
