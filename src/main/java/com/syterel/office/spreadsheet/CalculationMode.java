/*
 * Calculation modes for calcMode; NONE means no calcMode attribute is written.
 */
package com.syterel.office.spreadsheet;

public enum CalculationMode {
    AUTO,
    AUTO_NO_TABLE,
    MANUAL,
    NONE
}
