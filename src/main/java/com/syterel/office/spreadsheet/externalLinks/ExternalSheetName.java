/*
 * Holds one sheet name of an external workbook. The name is read from the val attribute of a
 * sheetName element and written back as a self-closing sheetName element, with val left out when
 * the name is null.
 */
package com.syterel.office.spreadsheet.externalLinks;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;

import javax.xml.stream.XMLStreamException;

public class ExternalSheetName 
{
	private String name;

	public ExternalSheetName()
	{

	}

	ExternalSheetName(InternalXMLStreamReader reader) throws XMLStreamException
	{
		readElement(reader);
	}

	private void readElement(InternalXMLStreamReader reader) throws XMLStreamException
	{
		name = reader.get().getAttributeValue(null, "val");

		// Skips events until the matching sheetName end tag, so the caller's loop resumes just
		// after this element. A self-closing tag yields its end event on the first next call.
		while (true)
		{
			if (reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("sheetName") && reader.get().getNamespaceURI().equals(Util.S))
			{
				break;
			}

			reader.get().next();
		}
	}

	public ExternalSheetName clone()
	{
		ExternalSheetName copy = new ExternalSheetName();
		copy.name = name;
		
		return copy;
	}

	public String toString()
	{
		String str = "<sheetName";

		if (name != null)
		{
			str += " val=\"" + Util.encodeEscapeCharacters(name) + "\"";
		}

		str += "/>";

		return str;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}
}
