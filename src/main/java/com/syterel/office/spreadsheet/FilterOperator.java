/*
 * Comparison operators for a filter, with NONE as an extra constant.
 */
package com.syterel.office.spreadsheet;

public enum FilterOperator
{
	EQUAL,
	GREATER_THAN,
	GREATER_THAN_OR_EQUAL,
	LESS_THAN,
	LESS_THAN_OR_EQUAL,
	NOT_EQUAL,
	NONE;	
}
