package com.syterel.office.spreadsheet;

/**
 * NONE is the initialization value, meaning no visibility was chosen. It is distinct from VISIBLE.
 */
public enum SheetVisibilityType 
{
	/**
     * Hidden sheet visibility type
     */
	HIDDEN,
	
	/**
     * Very hidden sheet visibility type
     */
	VERY_HIDDEN,
	
	/**
     * Visible sheet visibility type
     */
	VISIBLE,
	
	/**
     * None inicialization value.
     */    
	NONE
}
