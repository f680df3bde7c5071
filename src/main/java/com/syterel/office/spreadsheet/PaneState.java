package com.syterel.office.spreadsheet;

/**
 * NONE means no pane state is given. The other three describe how the panes are split or frozen.
 */
public enum PaneState 
{
/**
 * Panes are frozen but were not split being frozen. In this state, when the panes are unfrozen again, a single pane results, with no split.
 */
FROZEN,
/**
 * Panes are frozen but were also split being frozen. In this state, when the panes are unfrozen again, the split remains but is unfrozen.
 */
FROZEN_SPLIT,
/**
 * Panes are split, but not frozen.
 */
SPLIT,
/**
 * None state.
 */
NONE
}
