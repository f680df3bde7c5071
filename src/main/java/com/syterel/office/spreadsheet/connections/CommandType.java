/*
 * Enumerates kinds of database command, where NONE means no commandType attribute is written.
 */
package com.syterel.office.spreadsheet.connections;

public enum CommandType 
{
	CUBE_NAME,
	
	SQL_STATEMENT,
	
	TABLE_NAME,
	
	DEFAULT,
	
	LIST_DATA_PROVIDER,
	
	NONE
}
