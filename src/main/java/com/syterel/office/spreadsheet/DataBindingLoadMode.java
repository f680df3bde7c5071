package com.syterel.office.spreadsheet;

/**
 * NONE marks an absent DataBindingLoadMode attribute. DataBinding keeps NONE when the attribute is
 * missing or empty, and omits the attribute on write.
 */
public enum DataBindingLoadMode
{
	/**
	 * The entire resolved query shall be refreshed immediately 
	 */
    NORMAL,
    
    /**
	 * Only the initial few records are refreshed upfront, and the remaining records may be 
	 * loaded later for example during pivot iteration or paging. 
	 */
    DELAY_LOAD,
    
    /**
	 * The data shall be fetched asynchronously. 
	 */
    ASYNCHRONOUS,
    
    /**
	 * This value shall be ignored.
	 */
    OBJECT_MODEL,
    
    /**
	 * No data binding load mode.
	 */
    NONE
}
