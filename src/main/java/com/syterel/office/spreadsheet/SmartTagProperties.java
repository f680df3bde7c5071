package com.syterel.office.spreadsheet;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;

import javax.xml.stream.XMLStreamException;

/**
 * Holds the smartTagPr element: whether smart tags are embedded and how they are shown.
 */
public class SmartTagProperties 
{
	private boolean embedSmartTags;
	private SmartTagDisplayType smartTagDisplayType = SmartTagDisplayType.NONE;
	
	/**
     * Create a new instance of the SmartTagProperties class.
     */
    public SmartTagProperties()
    {
    	
    }
    
    SmartTagProperties(InternalXMLStreamReader reader) throws XMLStreamException
	{
		readElement(reader);
	}
	
	/**
	 * Expects the reader on the smartTagPr start element. Skips any content and returns with the
	 * reader on its end element.
	 */
	private void readElement(InternalXMLStreamReader reader) throws XMLStreamException
	{		
		String embedValue = reader.get().getAttributeValue(null, "embed");
		String showValue = reader.get().getAttributeValue(null, "show");	
		
		if (embedValue != null && embedValue.length() > 0)
		{
			embedSmartTags = SpreadsheetEnumUtil.parseBoolean(embedValue);
		}
		
		if (showValue != null && showValue.length() > 0)
		{
			smartTagDisplayType = SpreadsheetEnumUtil.parseSmartTagDisplayType(showValue);
		}
		
		while (true)
        {
			if(reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("smartTagPr") && reader.get().getNamespaceURI().equals(Util.S))
		    {
		        break;
		    }
            
            reader.get().next();            
        }
	}
	
    /**
     * Create a new deep copy of a SmartTagProperties object.
     * 
     * @return a deep copy of a SmartTagProperties object.
     */    
	@Override
	public SmartTagProperties clone() 
	{
		SmartTagProperties smartTagProperties = new SmartTagProperties();
		
		smartTagProperties.embedSmartTags = embedSmartTags;
		smartTagProperties.smartTagDisplayType = smartTagDisplayType;
		
		return smartTagProperties;
	}
	
	@Override
	public String toString()
	{
		String str = "";
				
		// embed is written only when true. False is left out and reads back as false.
		if(embedSmartTags)
		{
			str += " embed=\"1\"";
		}
		if(smartTagDisplayType != SmartTagDisplayType.NONE)
		{
			str += " show=\"" + SpreadsheetEnumUtil.parseSmartTagDisplayType(smartTagDisplayType) + "\"";
		}
						
		return "<smartTagPr" + str + "/>";
	}

	/**
	 * Matches only the exact text toString gives for a default instance, with embed false and type
	 * NONE. With embed set, the text is <smartTagPr embed="1"/> and this returns false. A null
	 * property throws NullPointerException.
	 */
	static boolean isEmptyElement(String property)
	{
		if(property.equals("<smartTagPr/>"))
		{
			return true;
		}
		
		return false;
	}
	
    /**
     * Get attribute value. Default value is false.
     * 
     * @return the attribute value.
     */
	public boolean isEmbedSmartTags()
	{
		return embedSmartTags;
	}
	
    /**
     * Set attribute value. Default value is false.
     * 
     * @param embedSmartTags the attribute value.
     */
	public void setEmbedSmartTags(boolean embedSmartTags)
	{
		this.embedSmartTags = embedSmartTags;
	}
	
    /**
     * Get attribute value. Default value is SmartTagDisplayType.NONE.
     * 
     * @return the attribute value.
     */
	public SmartTagDisplayType getSmartTagDisplayType() 
	{
		return smartTagDisplayType;
	}
	
    /**
     * Set attribute value. Default value is SmartTagDisplayType.NONE.
     * 
     * @param smartTagDisplayType the attribute value.
     */
	public void setSmartTagDisplayType(SmartTagDisplayType smartTagDisplayType) 
	{
		this.smartTagDisplayType = smartTagDisplayType;
	}
}
