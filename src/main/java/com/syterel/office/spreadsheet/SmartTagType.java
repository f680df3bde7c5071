package com.syterel.office.spreadsheet;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;

import javax.xml.stream.XMLStreamException;

/**
 * Holds a smartTagType element with its name, namespaceUri and url attributes.
 */
public class SmartTagType 
{
	private String name;
	private String namespaceUri;
	private String url;
	
	/**
     * Create a new instance of the SmartTagType class.
     */
    public SmartTagType()
    {
    	
    }
    
    SmartTagType(InternalXMLStreamReader reader) throws XMLStreamException
	{
		readElement(reader);
	}
	
	/**
	 * Attributes are stored as read: absent ones stay null, and empty ones stay empty strings that
	 * are written back as empty attributes. Content is skipped up to the smartTagType end element.
	 */
	private void readElement(InternalXMLStreamReader reader) throws XMLStreamException
	{		
		name = reader.get().getAttributeValue(null, "name");
		namespaceUri = reader.get().getAttributeValue(null, "namespaceUri");
		url = reader.get().getAttributeValue(null, "url");
		
		while (true)
        {
			if(reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("smartTagType") && reader.get().getNamespaceURI().equals(Util.S))
		    {
		        break;
		    }
            
            reader.get().next();            
        }
	}

    /**
     * Create a new deep copy of a SmartTagType object.
     * 
     * @return a deep copy of a SmartTagType object.
     */    
	@Override
	public SmartTagType clone() 
	{
		SmartTagType smartTagType = new SmartTagType();
		
		smartTagType.name = name;
		smartTagType.namespaceUri = namespaceUri;
		smartTagType.url = url;
		
		return smartTagType;
	}
	
	@Override
	public String toString()
	{
		// Each attribute is escaped and written only when non-null, so a new SmartTagType() gives
		// <smartTagType/>.
		String str = "";
		
		if (name != null)
        {
			str += " name=\"" + Util.encodeEscapeCharacters(name) + "\"";
        }
		if (namespaceUri != null)
		{
			str += " namespaceUri=\"" + Util.encodeEscapeCharacters(namespaceUri) + "\"";
		}
		if (url != null)
		{
			str += " url=\"" + Util.encodeEscapeCharacters(url) + "\"";
		}
						
		return "<smartTagType" + str + "/>";
	}
	
    /**
     * Get attribute value.
     * 
     * @return the attribute value.
     */
	public String getName()
	{
		return name;
	}
	
    /**
     * Set attribute value.
     * 
     * @param name the attribute value.
     */
	public void setName(String name)
	{
		this.name = name;
	}
	
    /**
     * Get attribute value.
     * 
     * @return the attribute value.
     */
	public String getNamespace() 
	{
		// Backed by the namespaceUri attribute despite the shorter method name.
		return namespaceUri;
	}
	
    /**
     * Set attribute value.
     * 
     * @param namespaceUri the attribute value.
     */
	public void setNamespace(String namespaceUri) 
	{
		this.namespaceUri = namespaceUri;
	}
	
    /**
     * Get attribute value.
     * 
     * @return the attribute value.
     */
	public String getUrl()
	{
		return url;
	}
	
    /**
     * Set attribute value.
     * 
     * @param url the attribute value.
     */
	public void setUrl(String url)
	{
		this.url = url;
	}
}
