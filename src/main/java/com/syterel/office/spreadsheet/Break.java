/*
 * Models one page break entry, a brk element: an id, a min and a max, plus flags for manual and
 * pivot-table breaks. It is parsed from a reader positioned on the element and written back by
 * toString. The integer fields use -1 for not set. toString leaves out any negative number and any
 * false flag, so a default Break writes as <brk/>.
 */
package com.syterel.office.spreadsheet;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;

import javax.xml.stream.XMLStreamException;

public class Break {
    /**
     * -1 marks each of these three fields as absent. The value 0 counts as set and is still
     * written.
     */
    private int  id          = -1;
    private int  max         = -1;
    private int  min         = -1;
    private boolean manual;
    private boolean pivotTable;
    
    public Break() 
    {    
    }
    
    Break(InternalXMLStreamReader reader) throws XMLStreamException
    {
    	parseXml(reader);
    }
    
    private void parseXml(InternalXMLStreamReader reader) throws XMLStreamException
    {
    	// All attributes are read before the reader moves, so the reader must be on the brk start
    	// element.
    	String idAttribute  = reader.get().getAttributeValue(null, "id");
    	String min          = reader.get().getAttributeValue(null, "min");
    	String max          = reader.get().getAttributeValue(null, "max");
    	String man          = reader.get().getAttributeValue(null, "man");   	
    	String pt           = reader.get().getAttributeValue(null, "pt");
    			   	
    	if(idAttribute != null && idAttribute.length() > 0)
    	{
    		// Integer.parseInt throws NumberFormatException on non-numeric text, and the exception
    		// propagates out of the constructor.
    		this.id = Integer.parseInt(idAttribute);
    	}
    	
    	if(min != null && min.length() > 0)
    	{
    		this.min = Integer.parseInt(min);
    	}
    	
    	if(max != null && max.length() > 0)
    	{
    		this.max = Integer.parseInt(max);
    	}
    	
    	if(man != null && man.length() > 0)
    	{
    		this.manual = SpreadsheetEnumUtil.parseBoolean(man);
    	}
    	
    	if(pt != null && pt.length() > 0)
    	{
    		this.pivotTable = SpreadsheetEnumUtil.parseBoolean(pt);
    	}    	
    	
    	// Advances past any content until the brk end element.
    	while(true)
	    {
	    	if(reader.get().isEndElement() && 
					reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && 
					reader.get().getLocalName().equals("brk") && reader.get().getNamespaceURI().equals(Util.SPREADSHEET_NAMESPACE))
    		{
    			break;
    		}
    		
    		reader.get().next();
	    }		
    }
    
    @Override
    public Break clone()
    {
    	Break copy = new Break();
    	
    	copy.id         = this.id;
    	copy.manual     = this.manual;
    	copy.max        = this.max;
    	copy.min        = this.min;
    	copy.pivotTable = this.pivotTable;
    	
    	return copy;
    }
    
    @Override
	public String toString()
	{
		StringBuilder builder = new StringBuilder();		
				
		builder.append("<brk");
		
		if(id >= 0)
    	{
    		// For example, id 5, min 0 and max 16383 with manual set give <brk id="5" min="0"
    		// max="16383" man="1"/>.
    		builder.append(" id=\"" + id + "\"");
        }
		
		if(min >= 0)
    	{
    		builder.append(" min=\"" + min + "\"");
        }   	
		
		if(max >= 0)
    	{
    		builder.append(" max=\"" + max + "\"");
        }
		
		if(manual)
    	{
    		builder.append(" man=\"1\"");
        }
		
		if(pivotTable)
    	{
    		builder.append(" pt=\"1\"");
        }
		
		builder.append("/>");
		
		return builder.toString();
	}
        
	public int getID()
	{
		return id;
	}

	public void setID(int id)
	{
		this.id = id;
	}

	public int getMin()
	{
		return min;
	}

	public void setMin(int min)
	{
		this.min = min;
	}

	public int getMax()
	{
		return max;
	}

	public void setMax(int max)
	{
		this.max = max;
	}
    
	public boolean isManual()
	{
		return manual;
	}

	public void setManual(boolean manual)
	{
		this.manual = manual;
	}
		
    public boolean isPivotTable()
	{
		return pivotTable;
	}

	public void setPivotTable(boolean pivotTable)
	{
		this.pivotTable = pivotTable;
	}
	
}
