/*
 * Holds the attributes of a color element inside a border edge: auto, indexed, rgb, theme and
 * tint. Border calls the package-private reader constructor when it meets a color start element.
 * The reader stops on the matching end tag, and toString writes a self-closing color tag. Fields
 * left at their sentinels (false, -1, null, -1, -2) are left out of the output, so a border colour
 * is read and written back attribute for attribute.
 */
package com.syterel.office.spreadsheet.styles;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;
import com.syterel.office.spreadsheet.SpreadsheetEnumUtil;

import javax.xml.stream.XMLStreamException;

public class BorderColor
{
	private boolean auto;
	/**
	 * -1 means no indexed attribute was read or set.
	 */
	private int indexedColor = -1;
	private String color;
	private int theme = -1;
	/**
	 * -2 means no tint; toString writes only values greater than -2.
	 */
	private double tint = -2;

	public BorderColor()
	{
		
	}

	BorderColor(InternalXMLStreamReader reader) throws XMLStreamException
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
		
        // Only non-empty attributes overwrite the defaults, so auto="" keeps auto false.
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
        
        // Stops on the color end tag rather than past it, so Border's loop can advance with its
        // own next().
        while (!(reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("color") && reader.get().getNamespaceURI().equals(Util.S)))
		{
			reader.get().next();
        }
	}
	
	public BorderColor clone()
	{
		// All fields are primitives or a String, so a field copy is a full copy.
		BorderColor borderColor = new BorderColor();
		
		borderColor.auto = auto;
		borderColor.indexedColor = indexedColor;
		borderColor.color = color;
		borderColor.theme = theme;
		borderColor.tint = tint;
		
		return borderColor;
	}
	
	public String toString()
	{
		String str;
		
		if (auto)
        {
			str = " auto=\"1\"";
        }
		else
        {
			str = "";
        }

        // A negative indexedColor, including one passed to setIndexedColor, suppresses the
        // attribute.
        if (indexedColor >= 0)
        {
        	str = str + " indexed=\"" + indexedColor + "\"";
        }

        if (color != null)
        {
        	// The rgb value is escaped because it is placed directly inside quotes.
        	str = str + " rgb=\"" + Util.encodeEscapeCharacters(color) + "\"";
        }

        if (theme >= 0)
        {
        	str = str + " theme=\"" + theme + "\"";
        }

        if (tint > -2)
        {
        	str = str + " tint=\"" + Double.toString(tint) + "\"";
        }

        // For example, theme 1 with tint 0.5 gives <color theme="1" tint="0.5"/>.
        str = "<color" + str + "/>";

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
