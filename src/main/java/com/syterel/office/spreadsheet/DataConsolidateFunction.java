package com.syterel.office.spreadsheet;

/**
 * NONE marks an absent function attribute. DataConsolidate keeps NONE when the attribute is
 * missing or empty, and omits the attribute while function is NONE. Other values are converted to
 * and from text by SpreadsheetEnumUtil.
 */
public enum DataConsolidateFunction
{
	/**
	 * The AVERAGE function shall be used for the consolidation.
	 */
    AVERAGE,
    
    /**
	 * The COUNT function shall be used for the consolidation.
	 */
    COUNT,
    
    /**
	 * The COUNT_NUMBERS function shall be used for the consolidation.
	 */
    COUNT_NUMBERS,
    
    /**
	 * The MAXIMUM function shall be used for the consolidation.
	 */
    MAXIMUM,
    
    /**
	 * The MINIMUM function shall be used for the consolidation.
	 */
    MINIMUM,
    
    /**
	 * The PRODUCT function shall be used for the consolidation.
	 */
    PRODUCT,
    
    /**
	 * The STANDARD_DEVIATION function shall be used for the consolidation.
	 */
    STANDARD_DEVIATION,
    
    /**
	 * The STANDARD_DEVIATION_POPULATION function shall be used for the consolidation.
	 */
    STANDARD_DEVIATION_POPULATION,
    
    /**
	 * The SUM function shall be used for the consolidation.
	 */
    SUM,
    
    /**
	 * The VARIANCE function shall be used for the consolidation.
	 */
    VARIANCE,
    
    /**
	 * The VARIANCE_POPULATION function shall be used for the consolidation.
	 */
    VARIANCE_POPULATION,
    
    /**
	 * No data consolidate function.
	 */
    NONE
}
