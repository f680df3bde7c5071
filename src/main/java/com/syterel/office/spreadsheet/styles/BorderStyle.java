/*
 * Line styles a border edge can take; Border omits NONE.
 */
package com.syterel.office.spreadsheet.styles;

public enum BorderStyle
{
	NONE,
	THIN,
	MEDIUM,
	DASHED,
	DOTTED,
	THICK,
	DOUBLE,
	HAIR,
	MEDIUM_DASHED,
	DASH_DOT,
	MEDIUM_DASH_DOT,
	DASH_DOT_DOT,
	MEDIUM_DASH_DOT_DOT,
	SLANT_DASH_DOT;
}
