/*
 * Holds one cached row as an ordered list of typed values, read from and written back to an r
 * element. The package-private constructor takes a shared StAX reader positioned on the r start
 * tag and walks its events, handing each recognised child element to the matching value class
 * until the closing r tag. Values keep document order, so toString reproduces the row's cells in
 * the sequence they were read.
 */
package com.syterel.office.spreadsheet.pivotTables;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;

import java.util.ArrayList;
import java.util.List;

import javax.xml.stream.XMLStreamException;

public class PivotCacheRecord 
{
	/**
	 * Cell values in document order; toString emits them in exactly this order.
	 */
	private List<ItemValue> values;

	public PivotCacheRecord() 
	{
		values = new ArrayList<ItemValue>();
	}
	
	/**
	 * Expects the reader's current event to be the r start tag and stops on the matching r end
	 * tag, so the caller's loop resumes from there.
	 */
	PivotCacheRecord(InternalXMLStreamReader reader) throws XMLStreamException
	{
		values = new ArrayList<ItemValue>();
		readValues(reader);
	}
	
	private void readValues(InternalXMLStreamReader reader) throws XMLStreamException
	{
		while (true)
        {		
			// Each branch passes the shared reader to a value constructor, which reads onward from
			// this start tag; elements with other names or outside the Util.S namespace are
			// skipped. For example, an n element becomes a NumericValue and an x element a
			// SharedItemIndex.
			if(reader.get().isStartElement() &&  reader.get().getLocalName() != null &&  reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("b") && reader.get().getNamespaceURI().equals(Util.S)) 
			{
				BooleanValue value = new BooleanValue(reader);
				values.add(value);
			}
			else if(reader.get().isStartElement() &&  reader.get().getLocalName() != null &&  reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("d") && reader.get().getNamespaceURI().equals(Util.S)) 
			{
				DateTimeValue value = new DateTimeValue(reader);
				values.add(value);
			}
			else if(reader.get().isStartElement() &&  reader.get().getLocalName() != null &&  reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("e") && reader.get().getNamespaceURI().equals(Util.S)) 
			{
				ErrorValue value = new ErrorValue(reader);
				values.add(value);
			}
			else if(reader.get().isStartElement() &&  reader.get().getLocalName() != null &&  reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("m") && reader.get().getNamespaceURI().equals(Util.S)) 
			{
				MissingValue value = new MissingValue(reader);
				values.add(value);
			}
			else if(reader.get().isStartElement() &&  reader.get().getLocalName() != null &&  reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("n") && reader.get().getNamespaceURI().equals(Util.S)) 
			{
				NumericValue value = new NumericValue(reader);
				values.add(value);
			}
			else if(reader.get().isStartElement() &&  reader.get().getLocalName() != null &&  reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("s") && reader.get().getNamespaceURI().equals(Util.S)) 
			{
				StringValue value = new StringValue(reader);
				values.add(value);
			}
			else if(reader.get().isStartElement() &&  reader.get().getLocalName() != null &&  reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("x") && reader.get().getNamespaceURI().equals(Util.S)) 
			{
				SharedItemIndex value = new SharedItemIndex(reader);
				values.add(value);
			}
			
			// Checked after any child has been read and before next(), so the closing r ends the
			// loop instead of being stepped past.
			if(reader.get().isEndElement() &&  reader.get().getLocalName() != null &&  reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("r") && reader.get().getNamespaceURI().equals(Util.S)) 
			{
				break;
			}
			
			reader.get().next();
        }
	}
	
	/**
	 * Copies each value through its own clone() into a fresh record, so adding or removing values
	 * on the copy leaves this record's list untouched.
	 */
	@Override
	public PivotCacheRecord clone()
	{
		PivotCacheRecord newRecord = new PivotCacheRecord();
		
		for(ItemValue item : values)
		{
			newRecord.values.add(item.clone());
		}
		
		return newRecord;
	}
	
	@Override
	public String toString()
	{
		// An empty record yields <r></r>; no namespace is written here, so the output relies on
		// the default namespace of the enclosing element.
		StringBuilder str = new StringBuilder();
		str.append("<r>");
		
		for (int i = 0; i < values.size(); i++)
        {
			str.append(values.get(i).toString());
		}
		
		str.append("</r>");
		
		return str.toString();
	}
	
	/**
	 * Returns the live list, so callers' edits change this record and its serialised form.
	 */
	public List<ItemValue> getValues() 
	{
		return values;
	}
}
