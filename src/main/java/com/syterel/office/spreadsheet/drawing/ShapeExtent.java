/*
 * Holds a width and height pair as Unit values, read from the cx and cy attributes of an xdr:ext
 * element and written back in English Metric Units.
 */
package com.syterel.office.spreadsheet.drawing;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Unit;
import com.syterel.office.UnitType;

import javax.xml.stream.XMLStreamException;

public class ShapeExtent 
{
	private Unit width;
	private Unit height;

	public ShapeExtent()
	{

	}

	public ShapeExtent(Unit width, Unit height)
	{
		this.width = width;
		this.height = height;
	}

	public ShapeExtent(long width, long height)
	{
		this.width = new Unit(width, UnitType.ENGLISH_METRIC_UNIT);
		this.height = new Unit(height, UnitType.ENGLISH_METRIC_UNIT);
	}

	ShapeExtent(InternalXMLStreamReader reader) throws XMLStreamException 
	{
		readElements(reader);
	} 

	/**
	 * Reads only the two attributes, then discards every event up to the closing ext tag in the
	 * spreadsheetDrawing namespace, leaving the reader there. An absent or empty attribute leaves
	 * that side null.
	 */
	private void readElements(InternalXMLStreamReader xmlReader) throws XMLStreamException 
	{
		String widthAttribute = xmlReader.get().getAttributeValue(null, "cx");
		String heightAttribute = xmlReader.get().getAttributeValue(null, "cy");

		if (widthAttribute != null && widthAttribute.length() > 0)
		{
			width = new Unit(widthAttribute);
		}

		if (heightAttribute != null && heightAttribute.length() > 0)
		{
			height = new Unit(heightAttribute);
		}

		while (true)
		{
			if (xmlReader.get().isEndElement() && xmlReader.get().getLocalName() != null && xmlReader.get().getNamespaceURI() != null && xmlReader.get().getLocalName().equals("ext") && xmlReader.get().getNamespaceURI().equals("http://schemas.openxmlformats.org/drawingml/2006/spreadsheetDrawing"))
            { 
                break; 
            }
            else
            {
                xmlReader.get().next();
            }
		} 
	} 

	/**
	 * Copies each side through Unit.clone and leaves null sides null.
	 */
	public ShapeExtent clone()
	{
		ShapeExtent copy = new ShapeExtent();

		if (height != null)
		{
			copy.height = height.clone();
		}

		if (width != null)
		{
			copy.width = width.clone();
		}

		return copy;
	}

	/**
	 * Each side is written only when it is non-null, so an extent with neither set produces a bare
	 * ext element with no attributes. Sides that are set are converted to English Metric Units on
	 * output, whatever unit they hold.
	 */
	public String toString()
	{
		String text = "";
		if (width != null)
		{
			text += " cx=\"" + width.toEnglishMetricUnit() + "\"";
		}

		if (height != null)
		{
			text += " cy=\"" + height.toEnglishMetricUnit() + "\"";
		}


		return "<xdr:ext" + text + "/>";
	}

	public Unit getWidth()
	{
		return width;
	}

	public void setWidth(Unit width)
	{
		this.width = width;
	}

	public Unit getHeight()
	{
		return height;
	}

	public void setHeight(Unit height) 
	{
		this.height = height;
	}

}
