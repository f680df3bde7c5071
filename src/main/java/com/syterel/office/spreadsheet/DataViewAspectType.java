/*
 * Enumerates three view aspect values: CONTENT, ICON and NONE.
 */
package com.syterel.office.spreadsheet;

public enum DataViewAspectType
{
    CONTENT,
    ICON,
    NONE
}
