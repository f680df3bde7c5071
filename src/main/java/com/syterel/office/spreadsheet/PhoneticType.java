package com.syterel.office.spreadsheet;

/**
 * NONE means no phonetic type is set. toString then leaves out the type attribute.
 */
public enum PhoneticType 
{
/**
 * Extended string is in full-width katakana.
 */
FULL_WIDTH_KATAKANA,
/**
 * Extended string is in half-width katakana.
 */
HALF_WIDTH_KATAKANA,
/**
 * Extended string is in Hiragana.
 */
HIRAGANA,
/**
 * Extended string is the same characters present in the shared string.
 */
NO_CONVERSION,
/**
 * None type.
 */
NONE
}
