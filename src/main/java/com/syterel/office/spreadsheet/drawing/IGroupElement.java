/*
 * Lets GroupShape hold and copy its mixed children through one type.
 */
package com.syterel.office.spreadsheet.drawing;

public interface IGroupElement 
{
	public IGroupElement clone();
}
