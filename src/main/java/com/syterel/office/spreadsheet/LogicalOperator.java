/*
 * Declares the two logical operators, AND and OR.
 */
package com.syterel.office.spreadsheet;

public enum LogicalOperator {
	AND,
	OR
}
