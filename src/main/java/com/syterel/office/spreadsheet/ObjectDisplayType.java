/*
 * Declares the object display choices ALL, PLACEHOLDERS and NONE.
 */
package com.syterel.office.spreadsheet;

public enum ObjectDisplayType 
{
	ALL,
	PLACEHOLDERS,
	NONE
}
