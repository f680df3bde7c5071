package com.syterel.office.spreadsheet.formulaParsing;

/**
 * Refines a token type: the start and stop of a function or subexpression, the kind of an
 * operand, or the kind of an infix operator.
 */
public enum FormulaTokenSubtype
{
	NOTHING,
	
	START,
	
	STOP,
	
	TEXT,
	
	NUMBER,
	
	LOGICAL,
	
	ERROR,
	
	RANGE,
	
	MATH,
	
	CONCATENATION,
	
	INTERSECTION,
	
	UNION
}
