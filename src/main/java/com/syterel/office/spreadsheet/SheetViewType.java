package com.syterel.office.spreadsheet;

/**
 * NONE means no view was set, and SheetView then writes no view attribute.
 */
public enum SheetViewType 
{
	/**
     * Normal view type
     */
	NORMAL,
	
	/**
     * Page break preview view type
     */    
	PAGE_BREAK_PREVIEW,
	
	/**
     * Page layout view type
     */    
	PAGE_LAYOUT,
	
	/**
     * None inicialization value.
     */    
	NONE
}
