/*
 * Holds one cfvo threshold, made of a type, an optional value string and a greater-than-or-equal
 * flag, and renders it as a self-closing cfvo element. ColorScale fills instances while reading
 * and relies on clone and toString for copying and output.
 */
package com.syterel.office.spreadsheet;

import com.syterel.office.Util;

public class ConditionalFormatValueObject
{
	/**
	 * NONE means unset and suppresses the type attribute.
	 */
	private ConditionalFormatValueObjectType type = ConditionalFormatValueObjectType.NONE;
	private String value;
	private boolean greaterThanOrEqual;

	public ConditionalFormatValueObject()
	{

	}

	@Override
	public ConditionalFormatValueObject clone()
	{
		ConditionalFormatValueObject tempConditionalFormatValueObject = new ConditionalFormatValueObject();
		tempConditionalFormatValueObject.greaterThanOrEqual = this.greaterThanOrEqual;
		tempConditionalFormatValueObject.type = this.type;
		tempConditionalFormatValueObject.value = this.value;

		return tempConditionalFormatValueObject;
	}

	@Override
	public String toString()
	{
		StringBuilder fileContent = new StringBuilder();
		
		fileContent.append("<cfvo");

		// This overload of parseConditionalFormatValueObjectType takes the enum and supplies the
		// attribute text, the reverse of the String overload ColorScale uses while reading.
		if (this.type != ConditionalFormatValueObjectType.NONE)
		{
			fileContent.append(" type=\"" + SpreadsheetEnumUtil.parseConditionalFormatValueObjectType(this.type) + "\"");
		}

		// Null omits val, but an empty string is still written; the text is passed through
		// Util.encodeEscapeCharacters first.
		if (this.value != null)
		{
			fileContent.append(" val=\"" + Util.encodeEscapeCharacters(this.value) + "\"");
		}

		if (this.greaterThanOrEqual)
		{
			fileContent.append(" gte=\"1\"");
		}

		fileContent.append("/>");

		return fileContent.toString();
	}

	public boolean isGreaterThanOrEqual()
	{
		return greaterThanOrEqual;
	}

	public void setGreaterThanOrEqual(boolean greaterThanOrEqual)
	{
		this.greaterThanOrEqual = greaterThanOrEqual;
	}

	public ConditionalFormatValueObjectType getType()
	{
		return type;
	}

	public void setType(ConditionalFormatValueObjectType type)
	{
		this.type = type;
	}

	public String getValue()
	{
		return value;
	}

	public void setValue(String value)
	{
		this.value = value;
	}
}
