/*
 * Declares the page orientation choices, including DEFAULT and NONE.
 */
package com.syterel.office.spreadsheet;

public enum Orientation {
	DEFAULT,
	LANDSCAPE,
	PORTRAIT,
	NONE
}
