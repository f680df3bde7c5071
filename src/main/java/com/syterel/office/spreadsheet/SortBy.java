package com.syterel.office.spreadsheet;

/**
 * NONE means unset, and SortCondition then writes no sortBy attribute.
 */
public enum SortBy 
{
	/**
     * Cell color sort by type.
     */
	CELL_COLOR,
	
	/**
     * Font color sort by type.
     */
	FONT_COLOR,
	
	/**
     * Icon sort by type.
     */
	ICON,
	
	/**
     * Value sort by type.
     */
	VALUE,
	
	/**
     * None inicialization value.
     */    
	NONE
}
