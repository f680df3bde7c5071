package com.syterel.office.spreadsheet.drawing;

/**
 * How a two-cell anchor moves and resizes with the cells under it (the editAs attribute). NONE
 * means the attribute is not given.
 */
public enum EditAs
{
/**
 * Neither moved nor resized with the cells (absolute).
 */
ABSOLUTE,
/**
 * Moved with its start cell but not resized (oneCell).
 */
ONE_CELL,
/**
 * Moved and resized with both anchor cells (twoCell).
 */
TWO_CELLS,
/**
 * No editAs given.
 */
NONE
}
