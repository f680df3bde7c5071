/*
 * Tokenizes a formula in two passes: parse walks the text once and builds raw tokens, keeping a
 * stack of open functions and subexpressions that pairs each closer with its opener and decides
 * what a separator means. Classify then appends the final tokens to the tokens field, fixing
 * subtypes and reading whitespace from its neighbours. Both run from the constructor, so getTokens
 * is complete once the object exists.
 */
package com.syterel.office.spreadsheet.formulaParsing;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits a spreadsheet formula into tokens: operands (text, numbers, logical values, errors and
 * ranges such as "A1", "$B$2:C3" or "'My Sheet'!A1"), functions with their start and stop,
 * parenthesized subexpressions, argument separators, operators and whitespace. A leading "="
 * is dropped. Array constants ("{1,2;3,4}") come out as subexpressions of their own.
 */
public class FormulaParser
{
	/**
	 * Single-character operators only; ">=", "<=" and "<>" are matched first, otherwise ">=" would
	 * split into ">" and "=".
	 */
	private static final String OPERATORS_INFIX = "+-*/^&=><";
	private static final String OPERATORS_POSTFIX = "%";
	/**
	 * Tried in order with a case-insensitive match; a "#" that matches none of them makes the rest
	 * of the formula one error token.
	 */
	private static final String[] ERRORS = { "#NULL!", "#DIV/0!", "#VALUE!", "#REF!", "#NAME?", "#NUM!", "#N/A", "#GETTING_DATA" };

	private String formula;
	private List<FormulaToken> tokens = new ArrayList<FormulaToken>();

	public FormulaParser(String formula)
	{
		// Null becomes the empty string, which yields no tokens.
		this.formula = formula == null ? "" : formula.trim();

		parse();
	}

	public String getFormula()
	{
		return formula;
	}

	public List<FormulaToken> getTokens()
	{
		return tokens;
	}

	private void parse()
	{
		String text = formula.startsWith("=") ? formula.substring(1) : formula;
		List<FormulaToken> raw = new ArrayList<FormulaToken>();
		// Holds open FUNCTION and SUBEXPRESSION start tokens; the top one decides what a comma or
		// semicolon means.
		List<FormulaToken> stack = new ArrayList<FormulaToken>();
		// Collects operand characters until a delimiter flushes them, or until a "(" turns them
		// into a function name.
		StringBuilder value = new StringBuilder();
		int i = 0;

		while (i < text.length())
		{
			char c = text.charAt(i);

			if (c == '"')
			{
				// A string operand; "" inside it stands for one quote.
				flush(raw, value);
				int end = i + 1;
				StringBuilder s = new StringBuilder();

				while (end < text.length())
				{
					if (text.charAt(end) == '"')
					{
						// Example: "a""b" gives the text a"b; a string with no closing quote runs
						// to the end of the formula.
						if (end + 1 < text.length() && text.charAt(end + 1) == '"')
						{
							s.append('"');
							end += 2;
							continue;
						}

						break;
					}

					s.append(text.charAt(end));
					end++;
				}

				raw.add(new FormulaToken(s.toString(), FormulaTokenType.OPERAND, FormulaTokenSubtype.TEXT));
				i = end + 1;
				continue;
			}

			if (c == '\'')
			{
				// A quoted sheet name belongs to the reference that follows it.
				int end = i + 1;

				while (end < text.length())
				{
					if (text.charAt(end) == '\'')
					{
						if (end + 1 < text.length() && text.charAt(end + 1) == '\'')
						{
							end += 2;
							continue;
						}

						break;
					}

					end++;
				}

				// Appended without a flush, so 'My Sheet'!A1 becomes one operand together with the
				// reference after it; Math.min keeps the substring in range when the closing quote
				// is missing.
				value.append(text, i, Math.min(end + 1, text.length()));
				i = end + 1;
				continue;
			}

			if (c == '[')
			{
				// Bracketed text also stays inside the current operand; a missing ] takes the rest
				// of the text.
				int end = text.indexOf(']', i);
				end = end < 0 ? text.length() - 1 : end;
				value.append(text, i, end + 1);
				i = end + 1;
				continue;
			}

			if (c == '#')
			{
				flush(raw, value);
				String error = null;

				for (String e : ERRORS)
				{
					// Example: "#div/0!" matches #DIV/0!, and the token keeps the formula's own
					// case.
					if (text.regionMatches(true, i, e, 0, e.length()))
					{
						error = text.substring(i, i + e.length());
						break;
					}
				}

				if (error == null)
				{
					error = text.substring(i);
				}

				raw.add(new FormulaToken(error, FormulaTokenType.OPERAND, FormulaTokenSubtype.ERROR));
				i += error.length();
				continue;
			}

			// The sign of an exponent, as in 1.5E+3, belongs to the number.
			if ((c == '+' || c == '-') && value.length() > 1 && isScientificMantissa(value.toString()))
			{
				// Example: with value "1.5E" a following '+' joins it, so classify later sees
				// "1.5E+3" and makes it one NUMBER instead of 1.5E plus 3.
				value.append(c);
				i++;
				continue;
			}

			if (c == '{' || c == '(')
			{
				// A "(" right after collected text opens a function, as in SUM(; otherwise it
				// opens a subexpression, and "{" opens one marked "ARRAY".
				boolean function = c == '(' && value.length() > 0;
				FormulaToken token;

				if (function)
				{
					token = new FormulaToken(value.toString(), FormulaTokenType.FUNCTION, FormulaTokenSubtype.START);
					value.setLength(0);
				}
				else
				{
					flush(raw, value);
					token = new FormulaToken(c == '{' ? "ARRAY" : "", FormulaTokenType.SUBEXPRESSION, FormulaTokenSubtype.START);
				}

				raw.add(token);
				stack.add(token);
				i++;
				continue;
			}

			if (c == ')' || c == '}')
			{
				flush(raw, value);

				if (stack.size() > 0)
				{
					FormulaToken open = stack.remove(stack.size() - 1);
					// The stop copies the opener's value and type, so SUM(...) ends with a
					// FUNCTION STOP named SUM; a closer with nothing open is dropped.
					raw.add(new FormulaToken(open.getValue(), open.getType(), FormulaTokenSubtype.STOP));
				}

				i++;
				continue;
			}

			if (c == ',' || c == ';')
			{
				flush(raw, value);
				FormulaToken top = stack.size() > 0 ? stack.get(stack.size() - 1) : null;

				// Inside a function or array constant the separator is an argument; elsewhere, as
				// in (A1,B1), it is the union operator.
				if (top != null && top.getType() == FormulaTokenType.FUNCTION)
				{
					raw.add(new FormulaToken(String.valueOf(c), FormulaTokenType.ARGUMENT, FormulaTokenSubtype.NOTHING));
				}
				else if (top != null && top.getValue().equals("ARRAY"))
				{
					raw.add(new FormulaToken(String.valueOf(c), FormulaTokenType.ARGUMENT, FormulaTokenSubtype.NOTHING));
				}
				else
				{
					raw.add(new FormulaToken(",", FormulaTokenType.OPERATOR_INFIX, FormulaTokenSubtype.UNION));
				}

				i++;
				continue;
			}

			if (c == ' ' || c == '\n' || c == '\r' || c == '\t')
			{
				flush(raw, value);
				int end = i;

				while (end < text.length() && Character.isWhitespace(text.charAt(end)))
				{
					end++;
				}

				raw.add(new FormulaToken(text.substring(i, end), FormulaTokenType.WHITESPACE, FormulaTokenSubtype.NOTHING));
				i = end;
				continue;
			}

			if (i + 1 < text.length() && (text.startsWith(">=", i) || text.startsWith("<=", i) || text.startsWith("<>", i)))
			{
				flush(raw, value);
				raw.add(new FormulaToken(text.substring(i, i + 2), FormulaTokenType.OPERATOR_INFIX, FormulaTokenSubtype.LOGICAL));
				i += 2;
				continue;
			}

			if (OPERATORS_INFIX.indexOf(c) >= 0)
			{
				flush(raw, value);
				raw.add(new FormulaToken(String.valueOf(c), FormulaTokenType.OPERATOR_INFIX, FormulaTokenSubtype.NOTHING));
				i++;
				continue;
			}

			if (OPERATORS_POSTFIX.indexOf(c) >= 0)
			{
				flush(raw, value);
				raw.add(new FormulaToken(String.valueOf(c), FormulaTokenType.OPERATOR_POSTFIX, FormulaTokenSubtype.NOTHING));
				i++;
				continue;
			}

			// Every other character, such as letters, digits, $, : and !, joins the current
			// operand.
			value.append(c);
			i++;
		}

		flush(raw, value);

		classify(raw);
	}

	private static boolean isScientificMantissa(String text)
	{
		return text.matches("[0-9]+(\\.[0-9]*)?[eE]");
	}

	private static void flush(List<FormulaToken> tokens, StringBuilder value)
	{
		if (value.length() > 0)
		{
			tokens.add(new FormulaToken(value.toString(), FormulaTokenType.OPERAND, FormulaTokenSubtype.NOTHING));
			value.setLength(0);
		}
	}

	/**
	 * Gives operands and operators their subtypes, turns a "+" or "-" that follows no operand into
	 * a prefix operator, and a space between two operands into the intersection operator.
	 */
	private void classify(List<FormulaToken> raw)
	{
		for (int i = 0; i < raw.size(); i++)
		{
			FormulaToken token = raw.get(i);
			FormulaTokenType type = token.getType();
			FormulaTokenSubtype subtype = token.getSubtype();

			if (type == FormulaTokenType.WHITESPACE)
			{
				// Example: in A1:B2 C1 the space sits between two operands and becomes the
				// intersection operator; in SUM(A1, 2) it follows an ARGUMENT token and stays
				// whitespace.
				if (i > 0 && i + 1 < raw.size() && endsOperand(raw.get(i - 1)) && startsOperand(raw.get(i + 1)))
				{
					tokens.add(new FormulaToken(token.getValue(), FormulaTokenType.OPERATOR_INFIX, FormulaTokenSubtype.INTERSECTION));
				}
				else
				{
					tokens.add(token);
				}

				continue;
			}

			if (type == FormulaTokenType.OPERATOR_INFIX && subtype == FormulaTokenSubtype.NOTHING)
			{
				String v = token.getValue();
				// Looks back over the tokens already classified, skipping whitespace: in -A1 or
				// A1*-2 the minus follows nothing or an operator and becomes a prefix operator,
				// while in A1-2 it stays an infix MATH operator.
				FormulaToken previous = previousToken();

				if ((v.equals("+") || v.equals("-")) && (previous == null || !endsOperand(previous)))
				{
					type = FormulaTokenType.OPERATOR_PREFIX;
				}
				else if (v.equals("&"))
				{
					subtype = FormulaTokenSubtype.CONCATENATION;
				}
				else if ("<>=".indexOf(v.charAt(0)) >= 0)
				{
					// Reached only by single =, > and <; the two-character comparisons already
					// have LOGICAL from parse.
					subtype = FormulaTokenSubtype.LOGICAL;
				}
				else
				{
					subtype = FormulaTokenSubtype.MATH;
				}
			}
			else if (type == FormulaTokenType.OPERAND && subtype == FormulaTokenSubtype.NOTHING)
			{
				String v = token.getValue();

				if (v.equalsIgnoreCase("TRUE") || v.equalsIgnoreCase("FALSE"))
				{
					subtype = FormulaTokenSubtype.LOGICAL;
				}
				else if (v.matches("[0-9]*\\.?[0-9]+([eE][+-]?[0-9]+)?"))
				{
					subtype = FormulaTokenSubtype.NUMBER;
				}
				else
				{
					subtype = FormulaTokenSubtype.RANGE;
				}
			}

			tokens.add(new FormulaToken(token.getValue(), type, subtype));
		}
	}

	private FormulaToken previousToken()
	{
		for (int i = tokens.size() - 1; i >= 0; i--)
		{
			if (tokens.get(i).getType() != FormulaTokenType.WHITESPACE)
			{
				return tokens.get(i);
			}
		}

		return null;
	}

	private static boolean endsOperand(FormulaToken token)
	{
		// A postfix % or a stop also ends an operand, so in 50% -1 the minus is infix.
		return token.getType() == FormulaTokenType.OPERAND || token.getType() == FormulaTokenType.OPERATOR_POSTFIX || (token.getSubtype() == FormulaTokenSubtype.STOP);
	}

	private static boolean startsOperand(FormulaToken token)
	{
		// A function or subexpression start counts too, so a space between an operand and SUM( is
		// read as an intersection.
		return token.getType() == FormulaTokenType.OPERAND || token.getSubtype() == FormulaTokenSubtype.START;
	}
}
