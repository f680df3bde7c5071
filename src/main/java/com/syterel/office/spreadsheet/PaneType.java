package com.syterel.office.spreadsheet;

/**
 * NONE means no pane is given. The four corner panes only exist when both splits are present.
 */
public enum PaneType 
{
/**
 * Bottom left pane, when both vertical and horizontal splits are applied.
 */
BOTTOM_LEFT,
/**
 * Bottom right pane, when both vertical and horizontal splits are applied.
 */
BOTTOM_RIGHT,
/**
 * Top left pane, when both vertical and horizontal splits are applied.
 */
TOP_LEFT,
/**
 * Top right pane, when both vertical and horizontal splits are applied.
 */
TOP_RIGHT,
/**
 * None type.
 */
NONE
}
