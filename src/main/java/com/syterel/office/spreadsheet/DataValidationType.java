package com.syterel.office.spreadsheet;

/**
 * NONE marks an absent type attribute and is never written. CUSTOM and LIST use only formula1,
 * while the range types compare against both formulas.
 */
public enum DataValidationType
{
	/**
	 * Only formula1 should be specified. This formula shall represent the formula for custom validation logic and 
	 * its result shall control the validation. 
	 */
    CUSTOM,
    
    /**
	 * Data validation is applied between two dates specified as formulas formula1 and formula2. 
	 */
    DATE,
    
    /**
	 * Data validation is applied between two decimal values specified as formulas formula1 and formula2. 
	 */
    DECIMAL,
    
    /**
	 * A single list formula should be present in the formula1 attribute. This formula should return a range of cells which 
	 * represents the list of values which should be used for data validation. 
	 */
    LIST,
    
    /**
	 * Data validation is applied between two length values specified as formulas formula1 and formula2. 
	 */
    TEXT_LENGTH,
    
    /**
	 * Data validation is applied between two time values specified as formulas formula1 and formula2. 
	 */
    TIME,   
    
    /**
	 * Data validation is applied between two whole number values specified as formulas formula1 and formula2.
	 */
    WHOLE_NUMBER,
    
    /**
	 * No data validation type.
	 */
    NONE
}
