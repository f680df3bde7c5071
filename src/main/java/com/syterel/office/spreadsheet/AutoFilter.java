/*
 * Holds the auto-filter settings of a worksheet: a cell range reference, its filter columns and an
 * optional sort state. These are read from a streaming XML reader and written back as an
 * autoFilter element by toString. parseXml walks forward from the autoFilter start to its matching
 * end, handing each filterColumn and sortState start element to that type's reader constructor.
 * clone copies the reference and clones each child, so the copy holds its own children.
 */
package com.syterel.office.spreadsheet;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;

import java.util.ArrayList;
import java.util.List;

import javax.xml.stream.XMLStreamException;

public class AutoFilter {
	private SortState sortState;
    private List<FilterColumn> filterColumns = new ArrayList<FilterColumn>();
    private String reference;
    
    public AutoFilter() 
    {     
    }
    
    /**
     * The reader must already sit on the autoFilter start element, because the ref attribute is
     * read from the current event before the reader advances.
     */
    public AutoFilter(InternalXMLStreamReader reader) throws XMLStreamException
    {
    	parseXml(reader);
    }
    
    public AutoFilter(String reference) 
    {
    	this.reference = reference;
    }   
    
    private void parseXml(InternalXMLStreamReader reader) throws XMLStreamException
    {
    	String address = reader.get().getAttributeValue(null, "ref");
    	
    	// A missing or empty ref leaves reference null, and toString then writes no ref attribute.
    	if(address != null && address.length() > 0)
    	{
    		this.reference = address;
    	}
    	
    	while(true)
	    {
	    	if(reader.get().isStartElement() && 
    				reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && 
    				reader.get().getLocalName().equals("filterColumn") && reader.get().getNamespaceURI().equals(Util.SPREADSHEET_NAMESPACE))
    		{
    			FilterColumn filterColumn = new FilterColumn(reader);
    			filterColumns.add(filterColumn);    			
    		}		
    		else if(reader.get().isStartElement() && 
					reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && 
					reader.get().getLocalName().equals("sortState") && reader.get().getNamespaceURI().equals(Util.SPREADSHEET_NAMESPACE))
	    	{			
	    		// If more than one sortState appears, each replaces the one before, so only the
	    		// last is kept.
	    		this.sortState = new SortState(reader);		
	    	}
    		
	    	if(reader.get().isEndElement() && 
					reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && 
					reader.get().getLocalName().equals("autoFilter") && reader.get().getNamespaceURI().equals(Util.SPREADSHEET_NAMESPACE))
    		{
    			break;
    		}
    		
    		reader.get().next();
	    }	
    }
    
    @Override
    public AutoFilter clone()
    {
    	AutoFilter copy = new AutoFilter();
    	copy.reference = this.reference;
    	
    	if(sortState != null)
    	{
    		copy.sortState = sortState.clone();
    	}
    	
    	for(FilterColumn filterColumn : this.filterColumns)
    	{
    		copy.filterColumns.add(filterColumn.clone());
    	}
    	
    	return copy;
    }
    
    @Override
	public String toString()
	{
		StringBuilder builder = new StringBuilder();			
				
		builder.append("<autoFilter");
		
		if(reference != null)
    	{
			builder.append(" ref=\"" + Util.encodeEscapeCharacters(reference) + "\"");         
        }    	
		
		builder.append(">");
		
		// Filter columns are always written before the sort state, whatever order they had in the
		// source.
		for(int i = 0; i < filterColumns.size(); i++)
		{
			builder.append(filterColumns.get(i).toString());
		}		
		
		if(sortState != null)
		{
			builder.append(sortState.toString()); 
		}  
		
		builder.append("</autoFilter>");
		
		return builder.toString();
	}
    
    public String getReference()
	{
		return reference;
	}

	public void setReference(String reference)
	{
		this.reference = reference;
	}
    
    public SortState getSortState()
    {
		return sortState;
	}

	public void setSortState(SortState sortState)
	{
		this.sortState = sortState;
	}	
    
    /**
     * Returns the live list, so callers add or remove filter columns directly on this object and
     * toString writes their changes.
     */
    public List<FilterColumn> getFilterColumns()
    {
		return filterColumns;
	}
}
