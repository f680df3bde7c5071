package com.syterel.office.spreadsheet;

/**
 * NONE means unset, and SmartTagProperties then writes no show attribute.
 */
public enum SmartTagDisplayType
{
	/**
     * All smart tag display type
     */
	ALL,
	
	/**
     * No indicator smart tag display type
     */
	NO_INDICATOR,
	
	/**
     * None inicialization value.
     */    
	NONE
}
