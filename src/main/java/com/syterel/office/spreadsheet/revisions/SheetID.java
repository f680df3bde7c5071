package com.syterel.office.spreadsheet.revisions;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;

import javax.xml.stream.XMLStreamException;

/**
* A class that represents a sheet identifier.
* <p>
* The XLSX File Format utilizes sheet ID for specifying the revised worksheet. The user
* can add, modify, delete, etc. sheet IDs, but the file format only utilizes and stores
* this ID.
* This class will be serialized to the following XML:
* <pre>{@code
* <sheetId>
*   <xsd:attribute name="val" type="xsd:unsignedInt"/>
* </sheetId>
* }</pre>
*/
public class SheetID 
{
	/**
	 * -1 means there is no val attribute, and toString then writes a bare sheetId element. Any
	 * negative value set later is omitted the same way.
	 */
	private int id = -1;

	public SheetID()
	{
		
	}
	
	SheetID(InternalXMLStreamReader reader) throws XMLStreamException 
	{
		parse(reader);
	}
	
	private void parse(InternalXMLStreamReader reader) throws XMLStreamException
	{
		String idStr = reader.get().getAttributeValue(null, "val");
		
		if (idStr != null && idStr.length() > 0)
		{
			// A val that is non-numeric or outside int range throws NumberFormatException.
			id = Integer.parseInt(idStr);
		}

		// Stops on the sheetId end tag in namespace Util.S without moving past it, skipping any
		// child content.
		while (true)
		{
			if (reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("sheetId") && reader.get().getNamespaceURI().equals(Util.S))
			{
				break;
			}

			reader.get().next();
		}
	}
	
	public SheetID clone() 
	{
		SheetID clone = new SheetID();

		clone.id = this.id;
		
		return clone;
	}
	
	@Override
	public String toString()
	{
		String str = "<sheetId";
		
		if (id >= 0)
		{
			str += " val=\"" + id + "\"";
		}
		
		str += "/>";

		return str;
	}
	
	/**
	* Gets the sheet identifier
	* 
	* @return	The sheet identifier
	*/
	public int getID() 
	{	
		return id;
	}
	
	/**
	* Sets the sheet identifier
	* 
	* @param id	The sheet identifier
	*/
	public void setID(int id) 
	{	
		this.id = id;
	}
}
