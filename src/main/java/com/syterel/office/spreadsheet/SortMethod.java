package com.syterel.office.spreadsheet;

/**
 * NONE is the initialization value, meaning no sort method was chosen.
 */
public enum SortMethod 
{
	/**
     * Pin yin sort method type.
     */
	PIN_YIN,
	
	/**
     * Stroke sort method type.
     */
	STROKE,
	
	/**
     * None inicialization value.
     */    
	NONE
}
