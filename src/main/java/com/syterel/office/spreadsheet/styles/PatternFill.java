/*
 * Reads and writes a pattern fill: a pattern type plus an optional foreground and background
 * color. The reader constructor first takes the patternType attribute. It then walks the stream
 * and passes each bgColor or fgColor start element to the matching color constructor. It stops on
 * the closing patternFill element, so the caller's reader is left on that end tag. clone copies
 * both colors through their own clone and the type by value. toString rebuilds the element.
 */
package com.syterel.office.spreadsheet.styles;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;
import com.syterel.office.spreadsheet.SpreadsheetEnumUtil;

import javax.xml.stream.XMLStreamException;

public class PatternFill 
{
	private BackgroundColor backgroundColor;
	private ForegroundColor foregroundColor;
	/**
	 * NOT_DEFINED stands for an absent or empty patternType attribute, and toString then leaves
	 * the attribute out.
	 */
	private PatternType type = PatternType.NOT_DEFINED;
	
	public PatternFill()
	{
		
	}
	
	/**
	 * The reader must already sit on the patternFill start element, because the attribute is read
	 * before the first advance.
	 */
	PatternFill(InternalXMLStreamReader reader) throws XMLStreamException
	{		
		parseElement(reader);
	}	
	
	private void parseElement(InternalXMLStreamReader reader) throws XMLStreamException
	{
		String patternTypeValue = reader.get().getAttributeValue(null, "patternType");
		
		// A null or empty attribute skips parsing, so the NOT_DEFINED default stays in place.
		if (patternTypeValue != null && patternTypeValue.length() > 0)
		{
			type = SpreadsheetEnumUtil.parsePatternType(patternTypeValue);
		}
			
		while (true)
		{			
			// Each pass tests the current event before calling next(), so the patternFill start
			// element itself is examined first; it matches neither child name and falls through.
			if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null &&
				reader.get().getLocalName().equals("bgColor") && reader.get().getNamespaceURI().equals(Util.S))
			{
				backgroundColor = new BackgroundColor(reader);
			}
			else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null &&
				reader.get().getLocalName().equals("fgColor") && reader.get().getNamespaceURI().equals(Util.S))
			{
				foregroundColor = new ForegroundColor(reader);
			}

			// The end test runs on every pass, including right after a color child was parsed.
			// Only a patternFill end element in the Util.S namespace stops the loop, so nested
			// elements with other names are skipped.
			if (reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null &&
				reader.get().getLocalName().equals("patternFill") && reader.get().getNamespaceURI().equals(Util.S))
			{
				break;
			}
			
			reader.get().next();
		}
	}
	
	public PatternFill clone() 
	{
		// The copy starts with NOT_DEFINED and null colors, and each field is then overwritten
		// only when it is set here.
		PatternFill patternFill = new PatternFill();

		if (backgroundColor != null)
		{
			patternFill.backgroundColor = backgroundColor.clone();
		}

		if (foregroundColor != null)
		{
			patternFill.foregroundColor = foregroundColor.clone();
		}

		patternFill.type = type;

		return patternFill;
	}
	
	public String toString()
	{
		String str = "<patternFill";

		if (type != PatternType.NOT_DEFINED)
		{
			// This overload of parsePatternType turns the enum back into attribute text, the
			// reverse of the call in parseElement.
			str += " patternType=\"" + SpreadsheetEnumUtil.parsePatternType(type) + "\"";
		}

		str += ">";

		// fgColor is always written before bgColor, whatever order the parsed XML used.
		if (foregroundColor != null)
		{
			str += foregroundColor.toString();
		}

		if (backgroundColor != null)
		{
			str += backgroundColor.toString();
		}

		str += "</patternFill>";

		return str;
	}

	public BackgroundColor getBackgroundColor()
	{
		return backgroundColor;
	}

	public void setBackgroundColor(BackgroundColor backgroundColor)
	{
		this.backgroundColor = backgroundColor;
	}

	public ForegroundColor getForegroundColor()
	{
		return foregroundColor;
	}

	public void setForegroundColor(ForegroundColor foregroundColor)
	{
		this.foregroundColor = foregroundColor;
	}

	public PatternType getType()
	{
		return type;
	}

	public void setType(PatternType type)
	{
		this.type = type;
	}
}
