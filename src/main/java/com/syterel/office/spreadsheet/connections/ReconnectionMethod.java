package com.syterel.office.spreadsheet.connections;

/**
 * When a connection reconnects to its data source.
 */
public enum ReconnectionMethod 
{
	AS_REQUIRED,
	
	ALWAYS,
	
	NEVER,
	
	NONE
}
