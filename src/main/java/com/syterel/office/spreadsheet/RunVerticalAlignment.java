/*
 * Vertical placement of a run's text, with NONE meaning no value set.
 */
package com.syterel.office.spreadsheet;

public enum RunVerticalAlignment {
	BASELINE, 
	SUBSCRIPT,
	SUPERSCRIPT,
	NONE,
}
