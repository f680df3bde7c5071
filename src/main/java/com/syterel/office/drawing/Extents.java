package com.syterel.office.drawing;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Unit;

import javax.xml.stream.XMLStreamException;

/**
 * Size of a transform, read from and written as a:ext with cx and cy, or as a:chExt when it is
 * the child extents of a group transform. The element keeps the name it was read under.
 */
public class Extents
{
	private String name = "ext";
	private Unit width;
	private Unit height;

	Extents()
	{
	}

	/**
	 * Expects the reader on the start tag and returns with it on the matching end tag. A missing
	 * or empty size stays null.
	 */
	public Extents(InternalXMLStreamReader reader) throws XMLStreamException
	{
		name = reader.get().getLocalName();

		String widthText = reader.get().getAttributeValue(null, "cx");
		String heightText = reader.get().getAttributeValue(null, "cy");

		if (widthText != null && widthText.length() > 0)
		{
			width = new Unit(widthText);
		}

		if (heightText != null && heightText.length() > 0)
		{
			height = new Unit(heightText);
		}

		while (!(reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals(name) && reader.get().getNamespaceURI().equals(DrawingElement.MAIN_NAMESPACE)))
		{
			reader.get().next();
		}
	}

	public Extents clone()
	{
		Extents copy = new Extents();
		copy.name = name;

		if (width != null)
		{
			copy.width = width.clone();
		}

		if (height != null)
		{
			copy.height = height.clone();
		}

		return copy;
	}

	/**
	 * The size is written in English Metric Units.
	 */
	public String toString()
	{
		String xml = "<a:" + name;

		if (width != null)
		{
			xml += " cx=\"" + width.toEnglishMetricUnit() + "\"";
		}

		if (height != null)
		{
			xml += " cy=\"" + height.toEnglishMetricUnit() + "\"";
		}

		return xml + "/>";
	}
}
