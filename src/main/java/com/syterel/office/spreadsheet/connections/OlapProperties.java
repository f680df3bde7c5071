/*
 * Holds the attributes of an OLAP properties element and writes them back as a self-closing olapPr
 * tag. The package-private constructor reads each attribute from the reader's current start tag
 * and keeps the field's initial value when the attribute is absent or empty. It then advances the
 * shared reader to the olapPr end tag, so the caller resumes after the element. clone copies all
 * nine fields, and toString writes only values that differ from their initial ones, which lets
 * isEmptyElement spot a default object by its string.
 */
package com.syterel.office.spreadsheet.connections;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;
import com.syterel.office.spreadsheet.SpreadsheetEnumUtil;

import javax.xml.stream.XMLStreamException;

/**
 * Attributes of an olapPr element. Values equal to the schema defaults are left out of the
 * toString output.
 */
public class OlapProperties 
{
	private boolean local;
	/**
	 * Null means the attribute was absent; toString writes the value only when it is non-null.
	 */
	private String localConnection;
	/**
	 * Initialized to true like the other server flags, so only a false value is written back as
	 * "0".
	 */
	private boolean localRefresh = true;
	private boolean sendLocale;
	/**
	 * -1 marks an absent count; toString writes the count only when it is 0 or more, so a parsed
	 * negative value is dropped on output.
	 */
	private int rowDrillCount = -1;
	private boolean serverFill = true;
	private boolean serverNumberFormat = true;
	private boolean serverFont = true;
	private boolean serverFontColor = true;
	
	public OlapProperties()
	{
		
	}
	
	/**
	 * The reader must sit on the olapPr start tag, because parseElement reads attributes from the
	 * current event before it moves on.
	 */
	OlapProperties(InternalXMLStreamReader reader) throws XMLStreamException
	{
		parseElement(reader);
	}
	
	/**
	 * Returns with the reader on the olapPr end element.
	 */
	private void parseElement(InternalXMLStreamReader reader) throws XMLStreamException
	{
		// Read without the emptiness test used below, so an empty localConnection is kept and
		// written back as localConnection="" rather than treated as absent.
		localConnection = reader.get().getAttributeValue(null, "localConnection");
		
		String value = reader.get().getAttributeValue(null, "local");
		
		// Requiring non-null and non-empty keeps the initial value for a missing or blank
		// attribute; the same pattern repeats for each attribute below.
		if(value != null && value.length() > 0)
		{
			local = SpreadsheetEnumUtil.parseBoolean(value);
		}
		
		value = reader.get().getAttributeValue(null, "localRefresh");
		
		if(value != null && value.length() > 0)
		{
			localRefresh = SpreadsheetEnumUtil.parseBoolean(value);
		}
		
		value = reader.get().getAttributeValue(null, "sendLocale");
		
		if(value != null && value.length() > 0)
		{
			sendLocale = SpreadsheetEnumUtil.parseBoolean(value);
		}
		
		value = reader.get().getAttributeValue(null, "rowDrillCount");
		
		if(value != null && value.length() > 0)
		{
			// Integer.parseInt throws NumberFormatException on non-numeric text, which escapes
			// this constructor; "5" gives 5.
			rowDrillCount = Integer.parseInt(value);
		}
		
		value = reader.get().getAttributeValue(null, "serverFill");
		
		if(value != null && value.length() > 0)
		{
			serverFill = SpreadsheetEnumUtil.parseBoolean(value);
		}
		
		value = reader.get().getAttributeValue(null, "serverNumberFormat");
		
		if(value != null && value.length() > 0)
		{
			serverNumberFormat = SpreadsheetEnumUtil.parseBoolean(value);
		}
		
		value = reader.get().getAttributeValue(null, "serverFont");
		
		if(value != null && value.length() > 0)
		{
			serverFont = SpreadsheetEnumUtil.parseBoolean(value);
		}
		
		value = reader.get().getAttributeValue(null, "serverFontColor");
		
		if(value != null && value.length() > 0)
		{
			serverFontColor = SpreadsheetEnumUtil.parseBoolean(value);
		}
		
		// Child content is skipped: the test runs before next(), so the loop stops on the first
		// olapPr end tag in the spreadsheet namespace.
		while (true) 
		{
			if (reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("olapPr") && reader.get().getNamespaceURI().equals(Util.SPREADSHEET_NAMESPACE))
			{
				break;
			}
			
			reader.get().next();
		}
	}
	
	@Override
	public OlapProperties clone()
	{
		OlapProperties copy = new OlapProperties();

		copy.local = this.local;
		copy.localConnection = this.localConnection;
		copy.localRefresh = this.localRefresh;
		copy.sendLocale = this.sendLocale;
		copy.rowDrillCount = this.rowDrillCount;
		copy.serverFill = this.serverFill;
		copy.serverNumberFormat = this.serverNumberFormat;
		copy.serverFont = this.serverFont;
		copy.serverFontColor = this.serverFontColor;

		return copy;
	}
	
	/**
	 * With every value at its default this yields exactly "<olapPr/>".
	 */
	@Override
	public String toString()
	{
		// Attributes are appended in a fixed order; for example local=true and rowDrillCount=10,
		// with all else default, give <olapPr local="1" rowDrillCount="10"/>.
		String result = "";

		if(local)
		{
			result += " local=\"1\"";
		}
		
		if(localConnection != null)
		{
			result += " localConnection=\"" + Util.encodeEscapeCharacters(localConnection) + "\"";
		}
		
		if(!localRefresh)
		{
			result += " localRefresh=\"0\"";
		}
		
		if(sendLocale)
		{
			result += " sendLocale=\"1\"";
		}
		
		if(rowDrillCount >= 0)
		{
			result += " rowDrillCount=\"" + rowDrillCount + "\"";
		}
		
		if(!serverFill)
		{
			result += " serverFill=\"0\"";
		}
		
		if(!serverNumberFormat)
		{
			result += " serverNumberFormat=\"0\"";
		}
		
		if(!serverFont)
		{
			result += " serverFont=\"0\"";
		}
		
		if(!serverFontColor)
		{
			result += " serverFontColor=\"0\"";
		}
		
		return "<olapPr" + result + "/>";
	}

	/**
	 * Takes toString output, not an object; it matches only the exact all-defaults string.
	 */
	static boolean isEmptyElement(String value) 
	{
		return value.equals("<olapPr/>");
	}
}
