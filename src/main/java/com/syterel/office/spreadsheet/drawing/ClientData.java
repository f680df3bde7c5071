package com.syterel.office.spreadsheet.drawing;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.drawing.DrawingEnumUtil;

import javax.xml.stream.XMLStreamException;

/**
 * xdr:clientData of an anchor: whether the object is locked and printed with the sheet. Both
 * default to true, and only a false value is written.
 */
public class ClientData
{
	private boolean locksWithSheet = true;
	private boolean printsWithSheet = true;

	public ClientData()
	{
	}

	/**
	 * Attributes are read while the reader is on the clientData start tag. Returns with the
	 * reader on the matching end tag.
	 */
	ClientData(InternalXMLStreamReader reader) throws XMLStreamException
	{
		String locksText = reader.get().getAttributeValue(null, "fLocksWithSheet");
		String printsText = reader.get().getAttributeValue(null, "fPrintsWithSheet");

		if (locksText != null && locksText.length() > 0)
		{
			locksWithSheet = DrawingEnumUtil.parseBoolean(locksText);
		}

		if (printsText != null && printsText.length() > 0)
		{
			printsWithSheet = DrawingEnumUtil.parseBoolean(printsText);
		}

		while (!(reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("clientData") && reader.get().getNamespaceURI().equals("http://schemas.openxmlformats.org/drawingml/2006/spreadsheetDrawing")))
		{
			reader.get().next();
		}
	}

	public ClientData clone()
	{
		ClientData copy = new ClientData();

		copy.locksWithSheet = locksWithSheet;
		copy.printsWithSheet = printsWithSheet;

		return copy;
	}

	public String toString()
	{
		String value = "<xdr:clientData";

		if (!locksWithSheet)
		{
			value += " fLocksWithSheet=\"0\"";
		}

		if (!printsWithSheet)
		{
			value += " fPrintsWithSheet=\"0\"";
		}

		return value + "/>";
	}
}
