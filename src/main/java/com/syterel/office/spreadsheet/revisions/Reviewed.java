/*
 * Holds the rId number of a reviewed element, parsed from a reader on its start tag and written
 * back as a self-closing tag. -1 marks a missing rId, and toString then writes <reviewed/>.
 */
package com.syterel.office.spreadsheet.revisions;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;

import javax.xml.stream.XMLStreamException;

public class Reviewed 
{
	private int id = -1;

	public Reviewed()
	{
		
	}

	Reviewed(InternalXMLStreamReader reader) throws XMLStreamException  
	{
		readXml(reader);
	}
	
	private void readXml(InternalXMLStreamReader reader) throws XMLStreamException 
	{
		// A non-numeric rId makes Integer.parseInt throw NumberFormatException. Any content up to
		// the reviewed end tag is skipped.
		String reviewedId = reader.get().getAttributeValue(null, "rId");
		
		if (reviewedId != null && reviewedId.length() > 0)
		{
			id = Integer.parseInt(reviewedId);
		}

		while (true)  
		{
			if (reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && 
				reader.get().getLocalName().equals("reviewed") && reader.get().getNamespaceURI().equals(Util.S))
			{
				break;
			}

			reader.get().next();
		}
	}
	
	@Override
	public Reviewed clone()
	{
		Reviewed copy = new Reviewed();
		copy.id = id;
		
		return copy;
	}
	
	/**
	 * Example: id 5 gives <reviewed rId="5"/>.
	 */
	@Override
	public String toString() 
	{
		String xml = "<reviewed";

		if (id >= 0)
		{
			xml += " rId=\"" + id + "\"";
		}

		xml += "/>";

		return xml;
	}

	public int getID()
	{
		return id;
	}

	/**
	 * A negative id makes toString leave out rId.
	 */
	public void setID(int id)
	{
		this.id = id;
	}
}
