package com.syterel.office.spreadsheet.drawing;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Relationship;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.stream.XMLStreamException;

/**
 * The drawing part of a sheet (xl/drawings/drawingN.xml, root xdr:wsDr): its one-cell and
 * two-cell anchors in document order. Pictures and charts in it are found through the drawing's
 * relationships, which the sheet passes in.
 */
public class DrawingObjects
{
	private List<Anchor> anchors = new ArrayList<Anchor>();

	private DrawingObjects()
	{
	}

	/**
	 * relationship may be null when the drawing has no relationships part; pictures and charts
	 * then stay without data. Elements other than the two anchors are passed over.
	 */
	public DrawingObjects(byte[] content, Relationship relationship) throws XMLStreamException
	{
		InternalXMLStreamReader reader = new InternalXMLStreamReader(new ByteArrayInputStream(content), relationship);

		while (reader.get().hasNext() && reader.get().next() > 0)
		{
			if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("twoCellAnchor") && reader.get().getNamespaceURI().equals("http://schemas.openxmlformats.org/drawingml/2006/spreadsheetDrawing"))
			{
				anchors.add(new TwoCellAnchor(reader));
			}
			else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("oneCellAnchor") && reader.get().getNamespaceURI().equals("http://schemas.openxmlformats.org/drawingml/2006/spreadsheetDrawing"))
			{
				anchors.add(new OneCellAnchor(reader));
			}
		}
	}

	/**
	 * Deep copy: every anchor is cloned.
	 */
	public DrawingObjects clone()
	{
		DrawingObjects copy = new DrawingObjects();

		for (Anchor anchor : anchors)
		{
			copy.anchors.add(anchor.clone());
		}

		return copy;
	}

	/**
	 * The root declares the xdr, a and r prefixes that the anchors are written with. Writing a
	 * picture registers its image in SharedObjects, so the workbook calls this before it builds
	 * the drawing's relationships.
	 */
	public String toString()
	{
		StringBuilder builder = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>");

		builder.append("<xdr:wsDr xmlns:xdr=\"http://schemas.openxmlformats.org/drawingml/2006/spreadsheetDrawing\" xmlns:a=\"http://schemas.openxmlformats.org/drawingml/2006/main\" xmlns:r=\"http://schemas.openxmlformats.org/officeDocument/2006/relationships\">");

		for (Anchor anchor : anchors)
		{
			builder.append(anchor.toString());
		}

		builder.append("</xdr:wsDr>");

		return builder.toString();
	}
}
