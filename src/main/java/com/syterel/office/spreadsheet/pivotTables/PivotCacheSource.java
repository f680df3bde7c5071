/*
 * Models a cacheSource element: an optional source type, an optional connection index and an
 * optional nested worksheet source. The reader constructor reads attributes from the current start
 * tag, then advances to the closing cacheSource tag, parsing any worksheetSource child on the way.
 * toString writes back only the attributes that differ from their unset defaults.
 */
package com.syterel.office.spreadsheet.pivotTables;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;
import com.syterel.office.spreadsheet.SpreadsheetEnumUtil;

import javax.xml.stream.XMLStreamException;

public class PivotCacheSource 
{
	private WorksheetSource worksheetSource;
	/**
	 * -1 marks the connectionId attribute as absent; toString writes any value of zero or more.
	 */
	private int connectionIndex;
	/**
	 * NONE marks the type attribute as absent and suppresses it in output.
	 */
	private SourceType type;
	
	public PivotCacheSource()
	{
		connectionIndex  = -1;
		type = SourceType.NONE;
	}
	
	PivotCacheSource(InternalXMLStreamReader reader) throws XMLStreamException
	{
		connectionIndex  = -1;
		type = SourceType.NONE;
		
		readCacheSource(reader);
	}
	
	private void readCacheSource(InternalXMLStreamReader reader) throws XMLStreamException
	{
		// Attributes must be read before the loop calls next(), while the cacheSource start tag is
		// still current.
		String attType = reader.get().getAttributeValue(null, "type");
		String attConnectionId = reader.get().getAttributeValue(null, "connectionId");
		
		if(attConnectionId != null && attConnectionId.length() > 0)
		{
			// Integer.parseInt throws NumberFormatException for a non-numeric value, which escapes
			// this constructor unchecked.
			connectionIndex = Integer.parseInt(attConnectionId);
		}
		
		if(attType != null && attType.length() > 0)
		{
			type = SpreadsheetEnumUtil.parseSourceType(attType);
		}
		
		while (true)
        {			
			if(reader.get().isStartElement() &&  reader.get().getLocalName() != null &&  reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("worksheetSource") && reader.get().getNamespaceURI().equals(Util.S)) 
			{
				// If several worksheetSource children appear, the last one parsed replaces the
				// others.
				worksheetSource = new WorksheetSource(reader);
			}
			
			if(reader.get().isEndElement() &&  reader.get().getLocalName() != null &&  reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("cacheSource") && reader.get().getNamespaceURI().equals(Util.S)) 
			{
				break;
			}
			
			reader.get().next();
        }	
	}

	@Override
	public PivotCacheSource clone()
	{
		// Starts from the defaults and copies every field; worksheetSource is cloned rather than
		// shared, and stays null when absent.
		PivotCacheSource newSource = new PivotCacheSource();
		newSource.connectionIndex = connectionIndex;
		newSource.type = type;

		if(worksheetSource != null)
		{
			newSource.worksheetSource = worksheetSource.clone();
		}

		return newSource;
	}

	@Override
	public String toString()
	{
		StringBuilder str = new StringBuilder();
		str.append("<cacheSource");
		
		if(type != SourceType.NONE)
		{
			// Converts the enum back to its attribute string through the overload of the parser
			// used when reading.
			str.append(" type=\"" + SpreadsheetEnumUtil.parseSourceType(type) + "\"");
		}
		
		if(connectionIndex >= 0)
		{
			str.append(" connectionId=\"" + connectionIndex + "\"");
		}
		
		str.append(">");
		
		if(worksheetSource != null)
		{
			str.append(worksheetSource.toString());
		}
		
		str.append("</cacheSource>");
		
		return str.toString();
	}
	
	public WorksheetSource getWorksheetSource() 
	{
		return worksheetSource;
	}

	public void setWorksheetSource(WorksheetSource worksheetSource) 
	{
		this.worksheetSource = worksheetSource;
	}
	
	public int getConnectionIndex() 
	{
		return connectionIndex;
	}

	public void setConnectionIndex(int connectionIndex) 
	{
		this.connectionIndex = connectionIndex;
	}
	
	public SourceType getType() 
	{
		return type;
	}

	public void setType(SourceType type) 
	{
		this.type = type;
	}
}
