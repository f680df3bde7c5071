/*
 * Models one edge of a cell border as a line style and an optional BorderColor. The element name
 * is a parameter because the same class reads and writes every edge (left, right, top and the
 * others). The reader constructor reads the style attribute and then walks events, building a
 * BorderColor from any color child, until it reaches the end tag with that name. toXml writes the
 * edge back under the name it is given.
 */
package com.syterel.office.spreadsheet.styles;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;
import com.syterel.office.spreadsheet.SpreadsheetEnumUtil;

import javax.xml.stream.XMLStreamException;

public class Border
{
	private BorderColor color;
	/**
	 * NONE is the default; toXml leaves out the style attribute for it.
	 */
	private BorderStyle style = BorderStyle.NONE;

	public Border()
	{

	}

	Border(InternalXMLStreamReader reader, String name) throws XMLStreamException
	{
		readXml(reader, name);
	}

	public Border(BorderColor color)
	{
		this.color = color;
	}

	public Border(BorderColor color, BorderStyle style)
	{
		this.color = color;
		this.style = style;
	}

	private void readXml(InternalXMLStreamReader reader, String name) throws XMLStreamException
	{
		String styleStr = reader.get().getAttributeValue(null, "style");

		if (styleStr != null && styleStr.length() > 0)
		{
			style = SpreadsheetEnumUtil.parseBorderStyle(styleStr);
		}

		while (true)
		{
			// BorderColor returns with the reader on its own end tag, so the next() below moves
			// past it; if there are several color children, the last one wins.
			if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("color") && reader.get().getNamespaceURI().equals(Util.S))
			{
				color = new BorderColor(reader);
			}

			// Matching on the passed name keeps the loop inside this edge and stops it before the
			// parent element's end.
			if (reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals(name) && reader.get().getNamespaceURI().equals(Util.S))
			{
				break;
			}

			reader.get().next();
		}
	}

	public Border clone()
	{
		Border border = new Border();

		if (color != null)
		{
			// The colour is deep-copied so that editing the clone does not change this edge; the
			// style is an enum and is shared.
			border.color = color.clone();
		}

		border.style = style;

		return border;
	}

	/**
	 * Always writes an open and close tag pair; for example, a default Border gives <left></left>
	 * for the name "left".
	 */
	final String toXml(String name)
	{
		String str = "<" + name;	

		if (style != BorderStyle.NONE)
		{
			str = str + " style=\"" + SpreadsheetEnumUtil.parseBorderStyle(style) + "\"";
		}

		str = str + ">";

		if (color != null)
		{
			str = str + color.toString();
		}

		str = str + "</" + name + ">";

		return str;
	}

	public BorderColor getColor()
	{
		return color;
	}

	public void setColor(BorderColor color)
	{
		this.color = color;
	}

	public BorderStyle getStyle()
	{
		return style;
	}

	public void setStyle(BorderStyle style)
	{
		this.style = style;
	}
}
