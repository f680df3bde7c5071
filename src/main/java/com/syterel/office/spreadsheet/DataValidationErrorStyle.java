package com.syterel.office.spreadsheet;

/**
 * NONE marks an absent errorStyle attribute. DataValidation omits the attribute while the style is
 * NONE.
 */
public enum DataValidationErrorStyle
{
	/**
	 * User will be shown an information popup when invalid data is entered.
	 */	
	INFORMATION,
	
	/**
	 * User will be shown a stop error popup when invalid data is entered. In this error popup the option to reject the 
	 * entered data is the only option supported.
	 */	
	STOP,
	
	/**
	 * User will be shown a warning popup when invalid data is entered. The installed application can establish whether 
	 * the entered data is accepted or rejected.
	 */	
	WARNING,
	
	/**
	 * No data validation error style.
	 */	
	NONE
}
