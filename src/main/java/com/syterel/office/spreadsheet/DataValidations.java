/*
 * Reads a dataValidations element from an XML stream into a list of DataValidation items plus
 * three optional attributes, and writes the same element back as text through toString. The reader
 * constructor takes the attributes from the current start element. It then walks forward, handing
 * each nested dataValidation start element to the DataValidation constructor, and stops on the
 * matching closing tag. Integer.MIN_VALUE in either window coordinate marks an absent attribute,
 * which toString leaves out. clone gives the copy its own list filled through
 * DataValidation.clone.
 */
package com.syterel.office.spreadsheet;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;

import java.util.ArrayList;
import java.util.List;

import javax.xml.stream.XMLStreamException;

public class DataValidations
{
	private boolean disablePrompts;
    /**
     * getItems hands out this list itself, so changes made through it show up in toString, which
     * takes the count attribute from its size rather than from any stored value.
     */
    private List<DataValidation> items = new ArrayList<DataValidation>();
	/**
	 * Integer.MIN_VALUE means no xWindow was read or set; toString writes the value only when it
	 * is greater than that.
	 */
	private int topLeftCornerX = Integer.MIN_VALUE;
	private int topLeftCornerY = Integer.MIN_VALUE;
	
	public DataValidations()
	{
	
	}
	
	/**
	 * Expects the reader on the dataValidations start element, since the attributes come from the
	 * current event; it returns with the reader on the matching end element.
	 */
	DataValidations(InternalXMLStreamReader reader) throws XMLStreamException
	{
		parseElement(reader);
	}
	
	private void parseElement(InternalXMLStreamReader reader) throws XMLStreamException
	{
		String disablePromptsString = reader.get().getAttributeValue(null, "disablePrompts");
		String topLeftCornerXString = reader.get().getAttributeValue(null, "xWindow");
		String topLeftCornerYString = reader.get().getAttributeValue(null, "yWindow");
	
		// Attributes that are present but empty are skipped, so the defaults stay.
		if (disablePromptsString != null && disablePromptsString.length() > 0)
		{
			disablePrompts = SpreadsheetEnumUtil.parseBoolean(disablePromptsString);
		}
		
		// A non-numeric xWindow or yWindow makes Integer.parseInt throw NumberFormatException.
		if (topLeftCornerXString != null && topLeftCornerXString.length() > 0)
		{
			topLeftCornerX = Integer.parseInt(topLeftCornerXString);
		}
		
		if (topLeftCornerYString != null && topLeftCornerYString.length() > 0)
		{
			topLeftCornerY = Integer.parseInt(topLeftCornerYString);
		}
		
		
		while(true)
		{
			// On each pass the start test runs before the end test, and the reader advances only
			// after both have run.
			if (reader.get().isStartElement())
			{
				if(reader.get().getLocalName() != null &&  reader.get().getNamespaceURI() != null  && reader.get().getLocalName().equals("dataValidation") &&  reader.get().getNamespaceURI().equals(Util.S))
				{
					DataValidation item = new DataValidation(reader);
					items.add(item);
				}
			}
			
			 if (reader.get().isEndElement())
			 {
				 if(reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("dataValidations") &&  reader.get().getNamespaceURI().equals(Util.S))
				 {
					 break;
				 }
			 }

			reader.get().next();
		}
	}
	
	@Override
	public DataValidations clone()
	{
		DataValidations dataValidations = new DataValidations();
		
		for (DataValidation dataValidation : items)
		{
			dataValidations.items.add(dataValidation.clone());
		}
		
		dataValidations.disablePrompts = disablePrompts;
		dataValidations.topLeftCornerX = topLeftCornerX;
		dataValidations.topLeftCornerY = topLeftCornerY;
		
		return dataValidations;
	}
	
	@Override
	public String toString()
	{
		String str = "";
				
		// count is emitted only for a non-empty list, so three items give count="3"; an incoming
		// count attribute is never read.
		if (items.size() > 0)
		{
			str += " count=\"" + items.size() + "\"";
		}
		
		if (disablePrompts)
		{
			str += " disablePrompts=\"1\"";
		}
		
		// Example: xWindow="5" parses to 5 and is written back as xWindow="5"; an unset value
		// stays at Integer.MIN_VALUE and is omitted.
		if (topLeftCornerX > Integer.MIN_VALUE)
		{
			str += " xWindow=\"" + topLeftCornerX + "\"";
		}
		
		if (topLeftCornerY > Integer.MIN_VALUE)
		{
			str += " yWindow=\"" + topLeftCornerY + "\"";
		}
		
		StringBuilder builder = new StringBuilder("<dataValidations" + str + ">");
		for (int i = 0; i < items.size(); i++)
        {
			builder.append(items.get(i).toString());
        }
		builder.append("</dataValidations>");
		
		return builder.toString();
	}

	public List<DataValidation> getItems()
	{
		return items;
	}

	public boolean isDisablePrompts() 
	{
		return disablePrompts;
	}

	public void setDisablePrompts(boolean disablePrompts) 
	{
		this.disablePrompts = disablePrompts;
	}
	
	public int getTopLeftCornerX()
	{
		return topLeftCornerX;
	}
	
	public void setTopLeftCornerX(int topLeftCornerX)
	{
		this.topLeftCornerX = topLeftCornerX;
	}
	
	public int getTopLeftCornerY()
	{
		return topLeftCornerY;
	}
	
	public void setTopLeftCornerY(int topLeftCornerY)
	{
		this.topLeftCornerY = topLeftCornerY;
	}
	
}
