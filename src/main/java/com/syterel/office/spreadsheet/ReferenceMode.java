package com.syterel.office.spreadsheet;

/**
 * NONE means no reference mode is set. A1 and R1_C1 are the two cell-addressing styles.
 */
public enum ReferenceMode 
{
/**
 * Referencing style A1. Columns are labeled with either letters or numbers, rows are labeled with numbers. At the intersection of each column and row is the cell address for the cell at that location.
 */
A1,
/**
 * Referencing style R1C1. Rows are labeled as R plus a row number and columns are labeled as C plus the column number, either absolute or relative. By using coordinate positioning, cells can be identified based on their row and column position.
 */
R1_C1,
/**
 * None reference mode.
 */
NONE
}
