/*
 * Enumerates connection source types; NONE leaves out the type attribute.
 */
package com.syterel.office.spreadsheet.connections;

public enum DatabaseSourceType 
{
	ODBC,
	
	DAO,
	
	FILE,
	
	WEB_QUERY,
	
	OLE_DB,
	
	TEXT,
	
	ADO,
	
	DSP,
	
	NONE
}
