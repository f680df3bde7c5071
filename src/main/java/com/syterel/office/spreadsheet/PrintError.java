package com.syterel.office.spreadsheet;

/**
 * NONE keeps the errors attribute out of pageSetup.
 */
public enum PrintError 
{
/**
 * Errors are shown as blank on the printed page.
 */
BLANK,
/**
 * Errors are shown as a single dash on the printed page.
 */
DASH,
/**
 * Errors are shown as their actual code when printed.
 */
DISPLAYED,
/**
 * Errors are shown as N/A.
 */
NA,
/**
 * None type.
 */
NONE
}
