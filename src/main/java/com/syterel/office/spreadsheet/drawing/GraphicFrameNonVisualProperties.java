/*
 * Holds the two non-visual parts of a graphic frame, the cNvPr properties and the
 * cNvGraphicFramePr properties, read from a StAX reader positioned on the nvGraphicFramePr start
 * tag. readXml hands each recognised child start tag to that child's constructor, which moves the
 * shared reader on, and then steps forward until the matching end tag. toString writes the element
 * back with the xdr prefix, cNvPr first, and clone copies both parts through their own clone
 * methods.
 */
package com.syterel.office.spreadsheet.drawing;

import com.syterel.office.InternalXMLStreamReader;

import javax.xml.stream.XMLStreamException;

public class GraphicFrameNonVisualProperties 
{	
	private GraphicFrameNonVisualDrawingProperties nonVisualDrawingProperties = new GraphicFrameNonVisualDrawingProperties();
	private NonVisualProperties nonVisualProperties = new NonVisualProperties();

	public GraphicFrameNonVisualProperties()
	{

	}
	
	public GraphicFrameNonVisualProperties(InternalXMLStreamReader reader) throws XMLStreamException
	{
		readXml(reader);
	}
	
	/**
	 * The start tag itself matches no branch, so the first pass only calls next(). The loop
	 * returns with the reader on the nvGraphicFramePr end tag, and the caller advances from there.
	 */
	private void readXml(InternalXMLStreamReader reader) throws XMLStreamException
	{
		while (true)
		{
			if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("cNvGraphicFramePr") && reader.get().getNamespaceURI().equals("http://schemas.openxmlformats.org/drawingml/2006/spreadsheetDrawing"))
			{
				nonVisualDrawingProperties = new GraphicFrameNonVisualDrawingProperties(reader);
			}
			else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("cNvPr") && reader.get().getNamespaceURI().equals("http://schemas.openxmlformats.org/drawingml/2006/spreadsheetDrawing"))
			{
				nonVisualProperties = new NonVisualProperties(reader);
			}

			if (reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("nvGraphicFramePr") && reader.get().getNamespaceURI().equals("http://schemas.openxmlformats.org/drawingml/2006/spreadsheetDrawing"))
			{
				break;
			}

			reader.get().next();
		}
	}
	
	public GraphicFrameNonVisualProperties clone()
	{
		GraphicFrameNonVisualProperties copy = new GraphicFrameNonVisualProperties();

		copy.nonVisualDrawingProperties = this.nonVisualDrawingProperties.clone();
		copy.nonVisualProperties = this.nonVisualProperties.clone();

		return copy;
	}
	
	public String toString()
	{
		String value = "<xdr:nvGraphicFramePr>";

		String tempNonVisualProperties = nonVisualProperties.toString();
		
		// A cNvPr with no attributes, as a default NonVisualProperties writes it, is left out.
		if(!NonVisualProperties.isEmpty(tempNonVisualProperties))
		{
			value += tempNonVisualProperties;
		}
		
		value += nonVisualDrawingProperties.toString();

		value += "</xdr:nvGraphicFramePr>";

		return value;
	}
	
	/**
	 * This is an exact string match, so it returns true only for output with no children at all.
	 */
	public static boolean isEmpty(String value)
	{
		if(value.equals("<xdr:nvGraphicFramePr></xdr:nvGraphicFramePr>"))
		{
			return true;
		}

		return false;
	}
	
	public GraphicFrameNonVisualDrawingProperties getNonVisualDrawingProperties()
	{
		return nonVisualDrawingProperties;
	}

	public NonVisualProperties getNonVisualProperties()
	{
		return nonVisualProperties;
	}
}
