/*
 * Wraps the rgb attribute of one rgbColor element as raw text. Parsing copies the attribute and
 * then advances to the rgbColor end tag. toString escapes the value with
 * Util.encodeEscapeCharacters and leaves the attribute out when it is null.
 */
package com.syterel.office.spreadsheet.styles;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;

import javax.xml.stream.XMLStreamException;

public class RgbColor 
{
	private String color;
	
	public RgbColor()
	{
		
	}
	
	RgbColor(InternalXMLStreamReader reader) throws XMLStreamException
	{
		parseElement(reader);
	}
	
	private void parseElement(InternalXMLStreamReader reader) throws XMLStreamException
	{
		// The value is stored as read, with no format check, and is null when the attribute is
		// missing.
		color = reader.get().getAttributeValue(null, "rgb");
		
		while (true)
		{
			if (reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null &&
				reader.get().getLocalName().equals("rgbColor") && reader.get().getNamespaceURI().equals(Util.S))
			{
				break;
			}
			
			reader.get().next();
		}
	}
	
	public RgbColor clone() 
	{
		RgbColor rgbColor = new RgbColor();
		rgbColor.color = color;

		return rgbColor;
	}
	
	public String toString()
	{
		// Escaping happens only on output, so getColor returns the unescaped text.
		String str = "<rgbColor";

		if (color != null)
		{
			str += " rgb=\"" + Util.encodeEscapeCharacters(color) + "\"";
		}

		str += "/>";

		return str;
	}

	public String getColor()
	{
		return color;
	}

	public void setColor(String color)
	{
		this.color = color;
	}
}
