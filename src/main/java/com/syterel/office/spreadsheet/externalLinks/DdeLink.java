package com.syterel.office.spreadsheet.externalLinks;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;

import java.util.ArrayList;
import java.util.List;

import javax.xml.stream.XMLStreamException;

/**
 * Represents a DDE link with its server service, topic and DDE items. 
 * 
 *
 */
public class DdeLink {
	
	/**
	 * Never null, because both constructors create it. getItems returns this same list, so callers
	 * change the link through it.
	 */
	private List<DdeItem> items;
	private String service;
	private String topic;

	public DdeLink()
	{
		items = new ArrayList<DdeItem>();
	}
	
	/**
	 * Expects the reader on the ddeLink start element and leaves it on the matching ddeLink end
	 * element.
	 */
	DdeLink(InternalXMLStreamReader xmlStreamReader) throws XMLStreamException
	{
		items = new ArrayList<DdeItem>();
		readDdeLink(xmlStreamReader);
	}
	
	private void readDdeLink(InternalXMLStreamReader xmlStreamReader) throws XMLStreamException
	{
		// A missing attribute stays null and toString then leaves it out.
		service = xmlStreamReader.get().getAttributeValue(null, "ddeService");
		topic = xmlStreamReader.get().getAttributeValue(null, "ddeTopic");
		
		while(true)
		{
			if(xmlStreamReader.get().isStartElement() && xmlStreamReader.get().getLocalName() != null && xmlStreamReader.get().getNamespaceURI() != null && xmlStreamReader.get().getLocalName().equals("ddeItems") && xmlStreamReader.get().getNamespaceURI().equals(Util.S))
			{				
				// This inner loop owns the reader until the ddeItems end tag. Each DdeItem stops
				// on its own end tag, and the next() below steps past it.
				while(true)
				{
					if(xmlStreamReader.get().isStartElement() && xmlStreamReader.get().getLocalName() != null && xmlStreamReader.get().getNamespaceURI() != null && xmlStreamReader.get().getLocalName().equals("ddeItem") && xmlStreamReader.get().getNamespaceURI().equals(Util.S))
					{
						DdeItem item = new DdeItem(xmlStreamReader);
						items.add(item);
					}
					
					if(xmlStreamReader.get().isEndElement() && xmlStreamReader.get().getLocalName() != null && xmlStreamReader.get().getNamespaceURI() != null && xmlStreamReader.get().getLocalName().equals("ddeItems") && xmlStreamReader.get().getNamespaceURI().equals(Util.S))
					{
						break;
					}
					
					xmlStreamReader.get().next();
				}
			}
					
			// Checked after the ddeItems scan, which stops on ddeItems rather than ddeLink, so
			// that scan cannot end this loop early.
			if(xmlStreamReader.get().isEndElement() && xmlStreamReader.get().getLocalName() != null && xmlStreamReader.get().getNamespaceURI() != null && xmlStreamReader.get().getLocalName().equals("ddeLink") && xmlStreamReader.get().getNamespaceURI().equals(Util.S))
			{
				break;
			}
								
			xmlStreamReader.get().next();
		}
		
	}
	
	public String toString()
	{
		String outputString = "<ddeLink";
		
		if(service != null)
		{
			outputString += " ddeService=\"" + Util.encodeEscapeCharacters(service) + "\"";
		}
		
		if(topic != null)
		{
			outputString += " ddeTopic=\"" + Util.encodeEscapeCharacters(topic) + "\"";
		}
		
		outputString += ">";
								
		// An empty list writes no ddeItems wrapper, so an empty ddeItems element read in is not
		// written back.
		if(items.size() > 0)
		{
			outputString += "<ddeItems>";
			
			for(int i = 0; i < items.size(); i++)
			{
				outputString += items.get(i).toString();
			}
			
			outputString += "</ddeItems>";
		}
						
		outputString += "</ddeLink>";
		
		return outputString;
	}
	
	public DdeLink clone()
	{
		DdeLink copy = new DdeLink();
		
		// Each item is cloned, so the copy's list shares no DdeItem with this one.
		for(int i = 0; i < items.size(); i++)
		{
			copy.items.add(items.get(i).clone());
		}
		
		copy.service = service;
		copy.topic = topic;
	
		return copy;
	}

	/**
	 * 
	 * Returns a list of items associated with this DDE object.
	 *
	 * @return a list of items associated with this DDE object
	 */
	public List<DdeItem> getItems() {
		return items;
	}

	/**
	 * 
	 * Gets the name of the DDE server service (CT_DDElink @app) . For a Microsoft Excel DDE exchange, this is the name of the Microsoft Excel DDE
	 * server without the extension (e.g. xlmain for xlmain.exe).
	 *
	 * @return the name of the DDE server service
	 */
	public String getService() {
		return service;
	}

	/**
	 * 
	 * Specifies the name of the DDE server service (CT_DDElink @app) . For a Microsoft Excel DDE exchange, this is the name of the Microsoft Excel DDE
	 * server without the extension (e.g. xlmain for xlmain.exe).
	 *
	 * @param service the name of the DDE server service
	 */
	public void setService(String service) {
		this.service = service;
	}

	/**
	 * 
	 * Gets the name of the DDE server topic associated with this DDE exchange (CT_DDElink @fld) . For a Microsoft Excel DDE exchange, this is
	 * [n].xlsx where n is the unique identifier of the externalBook used in this .xlsx file.
	 *
	 * @return the name of the DDE server topic
	 */
	public String getTopic() {
		return topic;
	}

	/**
	 * 
	 * Specifies the name of the DDE server topic associated with this DDE exchange (CT_DDElink @fld) . For a Microsoft Excel DDE exchange, this is
	 * [n].xlsx where n is the unique identifier of the externalBook used in this .xlsx file.
	 *
	 * @param topic the name of the DDE server topic
	 */
	public void setTopic(String topic) {
		this.topic = topic;
	}
}
