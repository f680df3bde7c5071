/*
 * Font scheme values; NONE is Font's default and suppresses the <scheme> element.
 */
package com.syterel.office.spreadsheet;

public enum FontScheme
{
	MAJOR,
	MINOR,
	NONE;
}
