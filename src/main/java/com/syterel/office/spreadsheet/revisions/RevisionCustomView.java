/*
 * Parses one rcv element from a shared XML reader into a guid and an action, and writes it back as
 * a self-closing element. The reader constructor reads the two attributes and then skips to the
 * rcv end element. clone() copies both fields.
 */
package com.syterel.office.spreadsheet.revisions;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;
import com.syterel.office.spreadsheet.SpreadsheetEnumUtil;

import javax.xml.stream.XMLStreamException;

public class RevisionCustomView 
{
	/**
	 * NONE means no action attribute was read or set, and toString then omits it.
	 */
	private RevisionAction action = RevisionAction.NONE;
	private String guid;
	  
    public RevisionCustomView()
    {
    	
    }
    
	/**
	 * The reader must be on the rcv start element. On return, the current event is the rcv end
	 * element.
	 */
	RevisionCustomView(InternalXMLStreamReader reader) throws XMLStreamException
    {	
		readCustomView(reader);
	}
	
	private void readCustomView(InternalXMLStreamReader reader) throws XMLStreamException
    {
		guid = reader.get().getAttributeValue(null, "guid");
		
		String actionValue = reader.get().getAttributeValue(null, "action");
		
        if(actionValue != null && actionValue.length() > 0)
        {
        	action = SpreadsheetEnumUtil.parseRevisionAction(actionValue);
        }
	         
        // Skips every event until the rcv end element in namespace Util.S, so any child content is
        // ignored.
        while (!(reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("rcv") && reader.get().getNamespaceURI().equals(Util.S)))
        {	        
		    reader.get().next();
		}    
    }	

	@Override    
    public RevisionCustomView clone()
    {
    	RevisionCustomView clone = new RevisionCustomView();
    	
        clone.action = action;
        clone.guid   = guid;
    	
    	return clone;
    }
    
    @Override
    public String toString()
    {
    	// For example, a view with no guid and action NONE prints as <rcv/>.
    	String str = "<rcv";
    	
        if(guid != null)
        {
        	str += " guid=\"" + Util.encodeEscapeCharacters(guid) + "\"";
        }
        if(action != RevisionAction.NONE)
        {
        	str += " action=\"" + SpreadsheetEnumUtil.parseRevisionAction(action) + "\"";
        }
	 		    
        str += "/>";
        
        return str;
    }

	public RevisionAction getAction()
	{
		return action;
	}
	
	public void setAction(RevisionAction newValue)
	{
		this.action = newValue;
	}
	
	public String getGuid() 
	{
		return guid;
	}
	
	public void setGuid(String newValue) 
	{
		this.guid = newValue;
	}
	
}
