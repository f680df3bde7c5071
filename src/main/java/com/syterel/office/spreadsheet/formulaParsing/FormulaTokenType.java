package com.syterel.office.spreadsheet.formulaParsing;

/**
 * The kind of a formula token.
 */
public enum FormulaTokenType
{
	OPERAND,
	
	FUNCTION,
	
	SUBEXPRESSION,
	
	ARGUMENT,
	
	OPERATOR_PREFIX,
	
	OPERATOR_INFIX,
	
	OPERATOR_POSTFIX,
	
	WHITESPACE,
	
	UNKNOWN
}
