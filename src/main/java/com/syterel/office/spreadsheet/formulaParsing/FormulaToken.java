/*
 * Holds the text, type and subtype of one formula token and has no setters; its constructor is
 * package-private, so only the parser's package creates tokens.
 */
package com.syterel.office.spreadsheet.formulaParsing;

/**
 * One token of a formula: its text, type and subtype.
 */
public class FormulaToken
{
	private String value;
	private FormulaTokenType type;
	private FormulaTokenSubtype subtype;
	
	FormulaToken(String value, FormulaTokenType type, FormulaTokenSubtype subtype)
	{
		this.value = value;
		this.type = type;
		this.subtype = subtype;
	}
	
	public String getValue()
	{
		return value;
	}
	
	public FormulaTokenType getType()
	{
		return type;
	}
	
	public FormulaTokenSubtype getSubtype()
	{
		return subtype;
	}
	
	@Override
	public String toString()
	{
		// Example: SUM <FUNCTION START>; a NOTHING subtype is left out, as in + <OPERATOR_PREFIX>.
		return value + " <" + type + (subtype == FormulaTokenSubtype.NOTHING ? "" : " " + subtype) + ">";
	}
}
