package com.syterel.office.spreadsheet.pivotTables;

/**
 * The kinds of source a pivot cache can draw data from, with NONE as the default.
 */
public enum SourceType
{
	/**                         
	 * Multiple consolidation ranges
	 */
	CONSOLIDATION_RANGES,
	/**                      
	 * External source. Data is from an external data source.
	 */
	EXTERNAL,
	/**                     
	 * Scenario Summary report
	 */
	SCENARIO_SUMMARY_REPORT,
	/**                        
	 * Worksheet database, external list, or named range
	 */
	WORKSHEET,
	/**
	* Default type
	*/    
	NONE
}
