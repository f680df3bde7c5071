/*
 * Models one query parameter element and writes it back as a self-closing parameter tag. The
 * package-private constructor takes its attributes from the reader's current start tag and then
 * advances the shared reader to the parameter end tag. The value attributes (boolean, double,
 * integer, string, cell) are kept as raw text, not converted, so toString writes them back as
 * read, escaped. The two enum fields use NONE to mean "attribute absent", and clone copies all ten
 * fields.
 */
package com.syterel.office.spreadsheet.connections;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;
import com.syterel.office.spreadsheet.SpreadsheetEnumUtil;
import com.syterel.office.spreadsheet.SqlDataType;

import javax.xml.stream.XMLStreamException;

/**
 * One parameter element of a query: its name and SQL type, where its value comes from, and the
 * value itself as the attribute it was read from (boolean, double, integer, string or cell).
 */
public class Parameter 
{
	private String name;
	/**
	 * NONE stands for a missing sqlType attribute, so toString omits sqlType while it is NONE.
	 */
	private SqlDataType sqlType = SqlDataType.NONE;
	private ParameterType parameterType = ParameterType.NONE;
	private boolean refreshOnChange;
	private String prompt;
	/**
	 * Raw attribute text, null when absent; nothing here limits a parameter to one of these value
	 * fields, and toString writes each non-null one.
	 */
	private String booleanValue;
	private String doubleValue;
	private String integerValue;
	private String stringValue;
	private String cell;
	
	public Parameter()
	{
		
	}
	
	/**
	 * The reader must be on the parameter start tag, since attributes are read from the current
	 * event.
	 */
	Parameter(InternalXMLStreamReader reader) throws XMLStreamException
	{
		parseElement(reader);
	}
	
	/**
	 * Returns with the reader on the parameter end element.
	 */
	private void parseElement(InternalXMLStreamReader reader) throws XMLStreamException
	{
		// These are stored without an emptiness test, so an empty attribute is kept as "" and
		// written back, unlike null, which is omitted.
		name = reader.get().getAttributeValue(null, "name");
		prompt = reader.get().getAttributeValue(null, "prompt");
		booleanValue = reader.get().getAttributeValue(null, "boolean");
		doubleValue = reader.get().getAttributeValue(null, "double");
		integerValue = reader.get().getAttributeValue(null, "integer");
		stringValue = reader.get().getAttributeValue(null, "string");
		cell = reader.get().getAttributeValue(null, "cell");
		
		String value = reader.get().getAttributeValue(null, "sqlType");
		
		if(value != null && value.length() > 0)
		{
			// The String overload maps attribute text to the enum; toString uses the enum overload
			// to map it back.
			sqlType = SpreadsheetEnumUtil.parseSqlDataType(value);
		}
		
		value = reader.get().getAttributeValue(null, "parameterType");
		
		if(value != null && value.length() > 0)
		{
			parameterType = SpreadsheetEnumUtil.parseParameterType(value);
		}
		
		value = reader.get().getAttributeValue(null, "refreshOnChange");
		
		if(value != null && value.length() > 0)
		{
			refreshOnChange = SpreadsheetEnumUtil.parseBoolean(value);
		}
		
		// Skips any child content until the parameter end tag in the spreadsheet namespace; the
		// check comes before next(), so the loop stops on that end event.
		while (true) 
		{
			if (reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("parameter") && reader.get().getNamespaceURI().equals(Util.SPREADSHEET_NAMESPACE))
			{
				break;
			}
			
			reader.get().next();
		}
	}
	
	@Override
	public Parameter clone()
	{
		Parameter copy = new Parameter();

		copy.name = this.name;
		copy.sqlType = this.sqlType;
		copy.parameterType = this.parameterType;
		copy.refreshOnChange = this.refreshOnChange;
		copy.prompt = this.prompt;
		copy.booleanValue = this.booleanValue;
		copy.doubleValue = this.doubleValue;
		copy.integerValue = this.integerValue;
		copy.stringValue = this.stringValue;
		copy.cell = this.cell;

		return copy;
	}
	
	@Override
	public String toString()
	{
		String result = "";

		if(name != null)
		{
			result += " name=\"" + Util.encodeEscapeCharacters(name) + "\"";
		}
		
		if(sqlType != SqlDataType.NONE)
		{
			result += " sqlType=\"" + SpreadsheetEnumUtil.parseSqlDataType(sqlType) + "\"";
		}
		
		if(parameterType != ParameterType.NONE)
		{
			result += " parameterType=\"" + SpreadsheetEnumUtil.parseParameterType(parameterType) + "\"";
		}
		
		if(refreshOnChange)
		{
			result += " refreshOnChange=\"1\"";
		}
		
		if(prompt != null)
		{
			result += " prompt=\"" + Util.encodeEscapeCharacters(prompt) + "\"";
		}
		
		if(booleanValue != null)
		{
			result += " boolean=\"" + Util.encodeEscapeCharacters(booleanValue) + "\"";
		}
		
		if(doubleValue != null)
		{
			result += " double=\"" + Util.encodeEscapeCharacters(doubleValue) + "\"";
		}
		
		if(integerValue != null)
		{
			result += " integer=\"" + Util.encodeEscapeCharacters(integerValue) + "\"";
		}
		
		if(stringValue != null)
		{
			result += " string=\"" + Util.encodeEscapeCharacters(stringValue) + "\"";
		}
		
		if(cell != null)
		{
			result += " cell=\"" + Util.encodeEscapeCharacters(cell) + "\"";
		}
		
		return "<parameter" + result + "/>";
	}
}
