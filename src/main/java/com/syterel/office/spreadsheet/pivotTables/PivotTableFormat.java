/*
 * Models a format entry that applies a differential format ID and an action to an optional pivot
 * area. Reading takes the action and dxfId attributes from the current start tag, then advances to
 * the closing format tag, parsing a pivotArea child on the way; toString writes the same shape
 * back and omits unset values.
 */
package com.syterel.office.spreadsheet.pivotTables;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;
import com.syterel.office.spreadsheet.SpreadsheetEnumUtil;

import javax.xml.stream.XMLStreamException;

public class PivotTableFormat 
{
	private PivotArea area;
	/**
	 * Holds the action attribute; NONE means absent and suppresses it in output.
	 */
	private PivotTableFormatType type;
	/**
	 * -1 means absent; exposed through getID and setID, and any value of zero or more is written,
	 * e.g. dxfId="0".
	 */
	private int dxfId;
	
	public PivotTableFormat()
	{
		type = PivotTableFormatType.NONE;
		dxfId  = -1;
	}
	
	PivotTableFormat(InternalXMLStreamReader reader) throws XMLStreamException
	{
		type = PivotTableFormatType.NONE;
		dxfId  = -1;
		
		readFormat(reader);
	}
	
	private void readFormat(InternalXMLStreamReader reader) throws XMLStreamException
	{
		// Read while the format start tag is still current, before the loop calls next().
		String attType = reader.get().getAttributeValue(null, "action");
		String attDxfId = reader.get().getAttributeValue(null, "dxfId");
		
		if(attType != null && attType.length() > 0)
		{
			type = SpreadsheetEnumUtil.parsePivotTableFormatType(attType);
		}
		
		if(attDxfId != null && attDxfId.length() > 0)
		{
			// parseInt throws NumberFormatException on a non-numeric value.
			dxfId = Integer.parseInt(attDxfId);
		}
		
		while (true)
        {			
			if(reader.get().isStartElement() &&  reader.get().getLocalName() != null &&  reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("pivotArea") && reader.get().getNamespaceURI().equals(Util.S)) 
			{
				// A second pivotArea child would replace the first.
				area = new PivotArea(reader);
			}
			
			if(reader.get().isEndElement() &&  reader.get().getLocalName() != null &&  reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("format") && reader.get().getNamespaceURI().equals(Util.S)) 
			{
				break;
			}
			
			reader.get().next();
        }	
	}

	@Override
	public PivotTableFormat clone()
	{
		// The area is cloned when present, so the copy owns its own area.
		PivotTableFormat newFormat = new PivotTableFormat();
		newFormat.type = type;
		newFormat.dxfId = dxfId;

		if(area != null)
		{
			newFormat.area = area.clone();
		}

		return newFormat;
	}

	@Override
	public String toString()
	{
		StringBuilder str = new StringBuilder();
		str.append("<format");
		
		if(type != PivotTableFormatType.NONE)
		{
			str.append(" action=\"" + SpreadsheetEnumUtil.parsePivotTableFormatType(type) + "\"");
		}
		
		if(dxfId >= 0)
		{
			str.append(" dxfId=\"" + dxfId + "\"");
		}
		
		str.append(">");
		
		if(area != null)
		{
			str.append(area.toString());
		}
		
		str.append("</format>");
		
		return str.toString();
	}
	
	public PivotArea getArea() 
	{
		return area;
	}

	public void setArea(PivotArea area) 
	{
		this.area = area;
	}
	
	public PivotTableFormatType getType() 
	{
		return type;
	}

	public void setType(PivotTableFormatType type) 
	{
		this.type = type;
	}
	
	public int getID() 
	{
		return dxfId;
	}

	public void setID(int id) 
	{
		dxfId = id;
	}
}
