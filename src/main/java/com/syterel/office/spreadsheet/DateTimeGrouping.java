/*
 * Seven grouping levels; DateGroupItem treats NONE as unset and omits it.
 */
package com.syterel.office.spreadsheet;

public enum DateTimeGrouping
{
    DAY,
    HOUR,
    MINUTE,
    MONTH,
    SECOND,
    YEAR,
    NONE
}
