/*
 * Enumerates credential methods; NONE leaves out the credentials attribute.
 */
package com.syterel.office.spreadsheet.connections;

public enum CredentialsMethod 
{
	INTEGRATED_AUTHENTICATION,
	
	PROMPT_CREDENTIALS,
	
	STORED_CREDENTIALS,
	
	NONE
}
