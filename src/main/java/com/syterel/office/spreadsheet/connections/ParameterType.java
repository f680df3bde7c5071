package com.syterel.office.spreadsheet.connections;

/**
 * How a query parameter gets its value: from a cell, by prompting, or as a fixed value.
 */
public enum ParameterType 
{
	CELL,
	
	PROMPT,
	
	VALUE,
	
	NONE
}
