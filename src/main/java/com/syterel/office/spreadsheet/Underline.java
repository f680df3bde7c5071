/*
 * Reads and writes a u element whose val attribute selects an UnderlineType. readContent takes val
 * and then skips ahead to the u end tag. toString writes a self-closing tag.
 */
package com.syterel.office.spreadsheet;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;

import javax.xml.stream.XMLStreamException;

public class Underline 
{
	/**
	 * NOT_DEFINED means no val was given. It differs from NONE, which is written out.
	 */
	private UnderlineType type = UnderlineType.NOT_DEFINED;
	
	public Underline()
	{
		
	}
	
	Underline(InternalXMLStreamReader reader) throws XMLStreamException
	{
		readContent(reader);
	}
	
	public Underline(UnderlineType type)
	{
		this.type = type;
	}
	
	private void readContent(InternalXMLStreamReader reader) throws XMLStreamException
	{
		String typeText = reader.get().getAttributeValue(null, "val");
		
		// An absent or empty val keeps NOT_DEFINED.
		if(typeText != null && typeText.length() > 0)
		{
			type = SpreadsheetEnumUtil.parseUnderlineType(typeText);
		}
		
		while (true)
		{
			// Any child content is passed over, and the reader is left on the u end tag, not past
			// it.
			if (reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("u") && reader.get().getNamespaceURI().equals(Util.S)) 
			{
				break;
			}

			reader.get().next();
		}
	}
	
	public Underline clone()
	{
		Underline copy = new Underline();
		
		copy.type = type;
		
		return copy;	
	}
	
	@Override
	public String toString()
	{
		// With NOT_DEFINED this yields just <u/>.
		String str = "<u";
		
		if(type != UnderlineType.NOT_DEFINED)
		{
			str += " val=\"" + SpreadsheetEnumUtil.parseUnderlineType(type) + "\"";
		}
		
		str += "/>";
		
		return str;
	}

	public UnderlineType getType() 
	{
		return type;
	}

	public void setType(UnderlineType type) 
	{
		this.type = type;
	}
}
