package com.syterel.office.spreadsheet;

/**
 * Only BETWEEN and NOT_BETWEEN compare against formula2. NONE marks an absent operator attribute,
 * which DataValidation leaves out on write.
 */
public enum DataValidationOperator
{
	/**
	 * A cell value should be greater than or equal to formula1 and less than or equal to formula2.
	 */
    BETWEEN,
    
    /**
	 * A cell value should be equal to formula1.
	 */
    EQUAL,
    
    /**
	 * A cell value should be greater than formula1.
	 */
    GREATER_THAN,
    
    /**
	 * A cell value should be greater than or equal to formula1.
	 */
    GREATER_THAN_OR_EQUAL,
    
    /**
	 * A cell value should be less than formula1.
	 */
    LESS_THAN,
    
    /**
	 * A cell value should be less than or equal to formula1.
	 */
    LESS_THAN_OR_EQUAL,   
    
    /**
	 * A cell value should either be less than formula1 or greater than formula2.
	 */
    NOT_BETWEEN,
    
    /**
	 * A cell value should not be equal to formula1.
	 */
    NOT_EQUAL,
    
    /**
	 * No data validation operator.
	 */
    NONE
}
