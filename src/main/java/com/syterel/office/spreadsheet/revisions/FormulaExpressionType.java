/*
 * Lists the kinds a formula expression can take, including NONE.
 */
package com.syterel.office.spreadsheet.revisions;

public enum FormulaExpressionType
{
	AREA,
	AREA_ERROR,
	COMPUTED_AREA,
	REFERENCE,
	REFERENCE_IS_ERROR,
	NONE
}
