/*
 * Holds the attributes of a bgColor element: auto flag, indexed colour number, rgb string, theme
 * number and tint. Unset values carry sentinels: false, -1, null, -1 and -2. toString writes only
 * attributes whose values differ from those sentinels, so a parsed element is written back without
 * extra attributes. The package-private reader constructor expects the reader on a bgColor start
 * element and returns with it on the matching end element.
 */
package com.syterel.office.spreadsheet.styles;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;
import com.syterel.office.spreadsheet.SpreadsheetEnumUtil;

import javax.xml.stream.XMLStreamException;

public class BackgroundColor
{
	private boolean auto;
	/**
	 * -1 marks no indexed attribute; toString writes any value of 0 or more, so an explicit 0 is
	 * kept.
	 */
	private int indexedColor = -1;
	private String color;
	private int theme = -1;
	/**
	 * -2 marks no tint; toString writes any value above -2, for example -0.25.
	 */
	private double tint = -2;

	public BackgroundColor()
	{
		
	}

	BackgroundColor(InternalXMLStreamReader reader) throws XMLStreamException
	{
		readXml(reader);
	}

	private void readXml(InternalXMLStreamReader reader) throws XMLStreamException
	{
		String autoStr = reader.get().getAttributeValue(null, "auto");
		String indexedStr = reader.get().getAttributeValue(null, "indexed");
		String colorStr = reader.get().getAttributeValue(null, "rgb");
		String themeStr = reader.get().getAttributeValue(null, "theme");
		String tintStr = reader.get().getAttributeValue(null, "tint");
		
        // Empty attribute strings are treated like missing ones and leave the sentinel in place;
        // parseInt and parseDouble throw NumberFormatException on non-numeric text.
        if (autoStr != null && autoStr.length() > 0) 
        {
        	auto = SpreadsheetEnumUtil.parseBoolean(autoStr);
        }

        if (indexedStr != null && indexedStr.length() > 0) 
        {
        	indexedColor = Integer.parseInt(indexedStr);
        }

        if (colorStr != null && colorStr.length() > 0) 
        {
        	color = colorStr;
        }

        if (themeStr != null && themeStr.length() > 0) 
        {
        	theme = Integer.parseInt(themeStr);
        }

        if (tintStr != null && tintStr.length() > 0) 
        {
        	tint = Double.parseDouble(tintStr);
        }
        
        // Skips any remaining events up to this element's end tag and leaves the reader there, so
        // the caller's next call to next() moves past it.
        while (!(reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("bgColor") && reader.get().getNamespaceURI().equals(Util.S)))
		{
			reader.get().next();
        }
	}
	
	public BackgroundColor clone()
	{
		// Every field is a primitive or a String, so copying fields gives an independent object.
		BackgroundColor backgroundColor = new BackgroundColor();
		
		backgroundColor.auto = auto;
		backgroundColor.indexedColor = indexedColor;
		backgroundColor.color = color;
		backgroundColor.theme = theme;
		backgroundColor.tint = tint;
		
		return backgroundColor;
	}
	
	public String toString()
	{
		String str;
		
		// auto is written only as "1"; a false value, parsed or set, produces no attribute.
		if (auto)
        {
			str = " auto=\"1\"";
        }
		else
        {
			str = "";
        }

        if (indexedColor >= 0)
        {
        	str = str + " indexed=\"" + indexedColor + "\"";
        }

        if (color != null)
        {
        	// The rgb text is escaped before it goes inside the double quotes.
        	str = str + " rgb=\"" + Util.encodeEscapeCharacters(color) + "\"";
        }

        if (theme >= 0)
        {
        	str = str + " theme=\"" + theme + "\"";
        }

        if (tint > -2)
        {
        	// Double.toString is used, so a tint set to 1 is written as "1.0".
        	str = str + " tint=\"" + Double.toString(tint) + "\"";
        }

        // The element is self-closing; for example, indexedColor 64 with the other fields unset
        // gives <bgColor indexed="64"/>.
        str = "<bgColor" + str + "/>";

		return str;
	}

	public boolean isAuto()
	{
		return auto;
	}
	
	public void setAuto(boolean auto)
	{
		this.auto = auto;
	}

	public int getIndexedColor()
	{
		return indexedColor;
	}

	public void setIndexedColor(int indexedColor)
	{
		this.indexedColor = indexedColor;
	}

	public String getColor()
	{
		return color;
	}
	
	public void setColor(String color)
	{
		this.color = color;
	}

	public int getTheme()
	{
		return theme;
	}

	public void setTheme(int theme)
	{
		this.theme = theme;
	}

	public double getTint()
	{
		return tint;
	}

	public void setTint(double tint)
	{
		this.tint = tint;
	}
}
