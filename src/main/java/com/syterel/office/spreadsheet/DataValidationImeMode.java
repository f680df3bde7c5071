package com.syterel.office.spreadsheet;

/**
 * NONE is not an IME mode but the marker for an absent imeMode attribute. DataValidation keeps
 * NONE when the attribute is missing or empty, and omits it on write. NO_CONTROL, by contrast, is
 * a real value and is written out. Strings are mapped by SpreadsheetEnumUtil.
 */
public enum DataValidationImeMode
{
	/**
	 * IME mode is turned off and cannot be turned on. This enables the user to enter only alphanumeric half-width characters. 
	 */
    DISABLED,
    
    /**
	 * Full-width alphanumeric input mode. This enables the user to enter only alphanumeric full-width characters. 
	 */
    FULL_WIDTH_ALPHA_NUMERIC,
    
    /**
	 * Full-width (double byte) Hangul input mode. This enables the user to enter only double-byte Hangul characters. 
	 */
    FULL_WIDTH_HANGUL,
    
    /**
	 * Full-width Katakana full-width input mode. This enables the user to enter only double-byte Katakana characters. 
	 */
    FULL_KATAKANA,
    
    /**
	 * Half-width alphanumeric input mode. This enables the user to enter only alphanumeric half-width characters. 
	 */
    HALF_ALPHA,
    
    /**
	 * Half-width (single byte) Hangul input mode. This enables the user to enter only single-byte Hangul characters. 
	 */
    HALF_WIDTH_HANGUL,
    
    /**
	 * Half-width Katakana input mode. This enables the user to enter only single-byte Katakana characters. 
	 */
    HALF_WIDTH_KATAKANA,
        
    /**
	 * Hiragana full-width input mode. This enables the user to enter only double-byte Hiragana characters. 
	 */
    HIRAGANA,
    
    /**
	 * Specifies that no control is applied for IME input mode. 
	 */
    NO_CONTROL,
    
    /**
	 * IME mode is turned off, and can be turned on. This mode is used to enable the user to enter CJK double-byte characters, 
	 * and single-byte characters. 
	 */
    OFF,  
    
    /**
	 * IME mode is turned on and the default input mode is native characters. This mode is used to enable the user to enter, 
	 * for example, hiragana characters. 
	 */
    ON,
    
    /**
	 * No data validation IME mode.
	 */
    NONE	
}
