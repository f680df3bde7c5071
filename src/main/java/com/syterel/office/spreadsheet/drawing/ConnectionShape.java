package com.syterel.office.spreadsheet.drawing;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;
import com.syterel.office.spreadsheet.SpreadsheetEnumUtil;

import javax.xml.stream.XMLStreamException;

/**
 * A connector between two shapes, read from and written as xdr:cxnSp. Its ID, name, locks and the
 * shapes it connects are kept in the non-visual part.
 */
public class ConnectionShape implements IAnchorElement, IGroupElement
{
	/**
	 * Both start non-null and are only replaced by parsed objects, so clone and toString never
	 * see null. style stays null until it is read or set.
	 */
	private ConnectionShapeNonVisual nonVisualProperties = new ConnectionShapeNonVisual();
	private ShapeProperties shapeProperties = new ShapeProperties();
	private ShapeStyle style;
	private boolean publish;
	private String macro;

	public ConnectionShape()
	{
	}

	/**
	 * Expects the reader on the xdr:cxnSp start tag and stops on its matching end tag. The
	 * attributes are read first, while the reader is still on the start tag.
	 */
	ConnectionShape(InternalXMLStreamReader reader) throws XMLStreamException
	{
		macro = reader.get().getAttributeValue(null, "macro");
		String publishedAttribute = reader.get().getAttributeValue(null, "fPublished");

		if (publishedAttribute != null && publishedAttribute.length() > 0)
		{
			publish = SpreadsheetEnumUtil.parseBoolean(publishedAttribute);
		}

		while (true)
		{
			if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("nvCxnSpPr") && reader.get().getNamespaceURI().equals("http://schemas.openxmlformats.org/drawingml/2006/spreadsheetDrawing"))
			{
				nonVisualProperties = new ConnectionShapeNonVisual(reader);
			}
			else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("spPr") && reader.get().getNamespaceURI().equals("http://schemas.openxmlformats.org/drawingml/2006/spreadsheetDrawing"))
			{
				shapeProperties = new ShapeProperties(reader);
			}
			else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("style") && reader.get().getNamespaceURI().equals("http://schemas.openxmlformats.org/drawingml/2006/spreadsheetDrawing"))
			{
				style = new ShapeStyle(reader);
			}

			if (reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("cxnSp") && reader.get().getNamespaceURI().equals("http://schemas.openxmlformats.org/drawingml/2006/spreadsheetDrawing"))
			{
				break;
			}

			reader.get().next();
		}
	}

	public ConnectionShape clone()
	{
		ConnectionShape copy = new ConnectionShape();

		copy.nonVisualProperties = nonVisualProperties.copy();
		copy.shapeProperties = shapeProperties.clone();

		if (style != null)
		{
			copy.style = style.clone();
		}

		copy.publish = publish;
		copy.macro = macro;

		return copy;
	}

	/**
	 * Children are written in the schema's order nvCxnSpPr, spPr, style. An spPr with nothing in
	 * it is left out.
	 */
	public String toString()
	{
		String value = "<xdr:cxnSp";

		if (macro != null)
		{
			value += " macro=\"" + Util.encodeEscapeCharacters(macro) + "\"";
		}

		if (publish)
		{
			value += " fPublished=\"1\"";
		}

		value += ">" + nonVisualProperties.toString();

		String text = shapeProperties.toString();

		if (!ShapeProperties.isEmpty(text))
		{
			value += text;
		}

		if (style != null)
		{
			value += style.toString();
		}

		return value + "</xdr:cxnSp>";
	}
}
