package com.syterel.office.drawing;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Unit;

import javax.xml.stream.XMLStreamException;

/**
 * Offset of a transform, read from and written as a:off, or as a:chOff when it is the child
 * offset of a group transform. The element keeps the name it was read under.
 */
public class Offset extends Point2D
{
	private String name = "off";

	Offset()
	{
	}

	/**
	 * Expects the reader on the start tag and returns with it on the matching end tag. A missing
	 * or empty coordinate stays null.
	 */
	public Offset(InternalXMLStreamReader reader) throws XMLStreamException
	{
		name = reader.get().getLocalName();

		String xText = reader.get().getAttributeValue(null, "x");
		String yText = reader.get().getAttributeValue(null, "y");

		if (xText != null && xText.length() > 0)
		{
			x = new Unit(xText);
		}

		if (yText != null && yText.length() > 0)
		{
			y = new Unit(yText);
		}

		while (!(reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals(name) && reader.get().getNamespaceURI().equals(DrawingElement.MAIN_NAMESPACE)))
		{
			reader.get().next();
		}
	}

	@Override
	public Offset clone()
	{
		Offset copy = new Offset();
		copy.name = name;

		if (x != null)
		{
			copy.x = x.clone();
		}

		if (y != null)
		{
			copy.y = y.clone();
		}

		return copy;
	}

	/**
	 * Coordinates are written in English Metric Units.
	 */
	@Override
	public String toString()
	{
		String xml = "<a:" + name;

		if (x != null)
		{
			xml += " x=\"" + x.toEnglishMetricUnit() + "\"";
		}

		if (y != null)
		{
			xml += " y=\"" + y.toEnglishMetricUnit() + "\"";
		}

		return xml + "/>";
	}
}
