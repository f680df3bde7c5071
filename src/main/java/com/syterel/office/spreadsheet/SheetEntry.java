/*
 * Holds one sheet entry of a workbook: its relationship id, name, numeric sheetId and visibility
 * state. The reader constructor takes these from the attributes of the current sheet start
 * element, then advances the shared reader to the matching end element so the caller resumes after
 * it. toString writes the values back as a self-closing sheet element and leaves out any value
 * still at its unset default.
 */
package com.syterel.office.spreadsheet;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;

import javax.xml.stream.XMLStreamException;

final class SheetEntry
{
	private String id;
	private String name;
	/**
	 * -1 means no sheetId attribute was read; toString writes the attribute only for 0 and up.
	 */
	private int sheetId = -1;
	private SheetVisibilityType visibilityState = SheetVisibilityType.NONE;
	
	@Override
	public final Object clone() throws CloneNotSupportedException
	{
		SheetEntry sheet = new SheetEntry();
		sheet.id = id;
		sheet.name = name;
		sheet.sheetId = sheetId;
		sheet.visibilityState = visibilityState;

		return sheet;
	}

	SheetEntry()
	{		
	}
	
	SheetEntry(InternalXMLStreamReader reader) throws XMLStreamException
	{
		readElement(reader);
	}

	private void readElement(InternalXMLStreamReader reader) throws XMLStreamException
	{
		// The id is looked up in the relationships namespace only, so an id attribute without that
		// namespace is not picked up.
		this.id = reader.get().getAttributeValue("http://schemas.openxmlformats.org/officeDocument/2006/relationships", "id");
		this.name = reader.get().getAttributeValue(null, "name");

		String sheetId = reader.get().getAttributeValue(null, "sheetId");
		String visibilityState = reader.get().getAttributeValue(null, "state");
		
		// A missing or empty attribute keeps the field default; a non-numeric sheetId makes
		// Integer.parseInt throw NumberFormatException.
		if (sheetId != null && sheetId.length() > 0)
		{
			this.sheetId = Integer.parseInt(sheetId);
		}

		if (visibilityState != null && visibilityState.length() > 0)
		{
			this.visibilityState = SpreadsheetEnumUtil.parseSheetVisibilityType(visibilityState);
		}

		// Steps over any child content until the sheet end tag in the Util.S namespace and leaves
		// the reader on that tag.
		while (true)
		{
			if (reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("sheet") && reader.get().getNamespaceURI().equals(Util.S))
			{
				break;
			}

			reader.get().next();
		}
	}

	@Override
	public final String toString()
	{
		String str = "";

		if (name != null)
		{
			str += " name=\"" + Util.encodeEscapeCharacters(name) + "\"";
		}

		if (sheetId >= 0)
		{
			str += " sheetId=\"" + sheetId + "\"";
		}

		if (visibilityState != SheetVisibilityType.NONE)
		{
			str += " state=\"" + SpreadsheetEnumUtil.parseSheetVisibilityType(visibilityState) + "\"";
		}

		if (id != null)
		{
			str += " r:id=\"" + Util.encodeEscapeCharacters(id) + "\"";
		}

		return "<sheet" + str + "/>";
	}

	final String getRelationshipID()
	{
		return id;
	}

	final String getName()
	{
		return name;
	}

	final int getSheetID()
	{
		return sheetId;
	}

	final SheetVisibilityType getVisibilityState()
	{
		return visibilityState;
	}
}
