package com.syterel.office.spreadsheet;

/**
 * NONE means no alignment is set. toString then leaves out the alignment attribute.
 */
public enum PhoneticAlignment 
{
/**
 * Phonetic characters shall be centered over the characters in the content cell.
 */
CENTER,
/**
 * Phonetic characters shall be distributed over the characters in the content cell.
 */
DISTRIBUTED,
/**
 * Phonetic characters shall be left aligned over the characters in the content cell.
 */
LEFT,
/**
 * Phonetic characters shall not be aligned with the content cell.
 */
NO_CONTROL,
/**
 * None alignment.
 */
NONE
}
