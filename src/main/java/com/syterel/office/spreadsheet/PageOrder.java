/*
 * Declares the page print order choices, including NONE.
 */
package com.syterel.office.spreadsheet;

public enum PageOrder 
{
	DOWN_THEN_OVER,
	OVER_THEN_DOWN,
	NONE
}
