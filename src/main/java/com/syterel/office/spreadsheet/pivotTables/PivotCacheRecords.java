/*
 * Parses a whole pivot cache records part from raw bytes into a list of row records and serialises
 * it back as a complete XML document. parseRecords scans the stream for r start tags in Util.S and
 * lets each PivotCacheRecord consume its row from the same reader; all other events are skipped.
 */
package com.syterel.office.spreadsheet.pivotTables;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.stream.XMLStreamException;

public class PivotCacheRecords
{
	private List<PivotCacheRecord> records;

	/**
	 * Package-private empty form, used by clone to receive copied records.
	 */
	PivotCacheRecords() 
	{
		records = new ArrayList<PivotCacheRecord>();
	}
	
	PivotCacheRecords(byte[] data) throws XMLStreamException
	{
		records = new ArrayList<PivotCacheRecord>();
		parseRecords(data);
	}
	
	private void parseRecords(byte[] data) throws XMLStreamException
	{
		ByteArrayInputStream stream = new ByteArrayInputStream(data);
		InternalXMLStreamReader reader = new InternalXMLStreamReader(stream);
		
		while (reader.get().hasNext())
        {       
			int type = reader.get().next();
	
			// Stops if next() returns a non-positive event code; StAX event codes are positive,
			// such as 1 for a start element.
			if(type <= 0)
			{
			    break;
			}
			
		    if(reader.get().isStartElement() &&  reader.get().getLocalName() != null &&  reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("r") && reader.get().getNamespaceURI().equals(Util.S)) 
			{
				// The record leaves the reader on its closing r, which the next call to next()
				// moves past.
				PivotCacheRecord record = new PivotCacheRecord(reader);
				records.add(record);
			}			
	    }	
	}
	
	@Override
	public PivotCacheRecords clone()
	{
		PivotCacheRecords newPivotCacheRecords = new PivotCacheRecords();
		
		for(PivotCacheRecord record : records)
		{
			newPivotCacheRecords.records.add(record.clone());
		}
		
		return newPivotCacheRecords;
	}
	
	@Override
	public String toString()
	{
		StringBuilder str = new StringBuilder();
		str.append("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>");	
		// The count attribute is computed from records.size() at write time, so three rows give
		// count="3" and it matches the rows written below.
		str.append("<pivotCacheRecords xmlns=\"http://schemas.openxmlformats.org/spreadsheetml/2006/main\" xmlns:r=\"http://schemas.openxmlformats.org/officeDocument/2006/relationships\" count=\"" + records.size() + "\">");
		
		for (int i = 0; i < records.size(); i++)
        {
			str.append(records.get(i).toString());
		}
		
		str.append("</pivotCacheRecords>");
		
		return str.toString();
	}
	
	/**
	 * Live list; additions show up both in the written rows and in count.
	 */
	public List<PivotCacheRecord> getRecords() 
	{
		return records;
	}
}
