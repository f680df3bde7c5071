/*
 * Enumerates HTML formatting handling choices: ALL, RICH_TEXT, or NONE.
 */
package com.syterel.office.spreadsheet.connections;

public enum HtmlFormattingHandling 
{
	ALL,
	
	RICH_TEXT,
	
	NONE
}
