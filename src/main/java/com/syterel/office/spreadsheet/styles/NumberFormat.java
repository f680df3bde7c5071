/*
 * Models a numFmt element made of an id and a format code. Objects come either from the reader
 * constructor or from the id-and-code constructor. The reader constructor reads both attributes
 * from the current start tag and then skips to the matching </numFmt>. toString writes the pair
 * back as a self-closing numFmt tag, and MasterCellFormat looks formats up by getID.
 */
package com.syterel.office.spreadsheet.styles;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;

import javax.xml.stream.XMLStreamException;

public class NumberFormat
{
	private String code;
	/**
	 * -1 means no id, and toString omits numFmtId for any negative value. For example, formatId 5
	 * with a null code gives <numFmt numFmtId="5"/>.
	 */
	private int formatId = -1;

	public NumberFormat()
	{
		
	}

	public NumberFormat(int id, String formatCode)
	{
		this.formatId = id;
		this.code = formatCode;
	}

	public NumberFormat(InternalXMLStreamReader reader) throws XMLStreamException
	{
		parse(reader);
	}

	private void parse(InternalXMLStreamReader reader) throws XMLStreamException
	{
		String formatCodeString = reader.get().getAttributeValue(null, "formatCode");
		String formatIDString = reader.get().getAttributeValue(null, "numFmtId");

		// Only a missing attribute leaves code null, so an empty formatCode is still kept and
		// written back.
		if (formatCodeString != null)
		{
			this.code = formatCodeString;
		}

		if (formatIDString != null && formatIDString.length() > 0)
		{
			this.formatId = Integer.parseInt(formatIDString);
		}

		while (true)
		{
			if (reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("numFmt") && reader.get().getNamespaceURI().equals(Util.S))
			{
				break;
			}

			reader.get().next();
		}
	}

	@Override
	public NumberFormat clone()
	{
		NumberFormat clone = new NumberFormat();
		
		clone.code = code;
		clone.formatId = formatId;

		return clone;
	}

	@Override
	public String toString()
	{
		String xmlString = "";

		if (formatId >= 0)
		{
			xmlString += " numFmtId=\"" + formatId + "\"";
		}

		// The code is passed through Util.encodeEscapeCharacters before it is placed in the
		// attribute, and a null code leaves out formatCode.
		xmlString = "<numFmt" + (code != null ? xmlString + " formatCode=\"" + Util.encodeEscapeCharacters(code) + "\"" : xmlString) + "/>";

		return xmlString;
	}

	public String getCode()
	{
		return this.code;
	}

	public void setCode(String formatCode)
	{
		this.code = formatCode;
	}

	public int getID()
	{
		return this.formatId;
	}

	public void setID(int id)
	{
		this.formatId = id;
	}
}
