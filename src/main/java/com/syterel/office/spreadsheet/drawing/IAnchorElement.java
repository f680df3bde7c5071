/*
 * Lets callers copy an anchor element through clone without knowing its class.
 */
package com.syterel.office.spreadsheet.drawing;

public interface IAnchorElement 
{
	public IAnchorElement clone();
}
