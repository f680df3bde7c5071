/*
 * Threshold kinds for a cfvo; NONE marks an unset type that is left out of the XML.
 */
package com.syterel.office.spreadsheet;

public enum ConditionalFormatValueObjectType
{
	FORMULA,
	MAXIMUM,
	MINIMUM,
	NUMBER,
	PERCENT,
	PERCENTILE,
	NONE
}
