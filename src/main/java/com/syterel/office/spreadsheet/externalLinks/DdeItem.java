package com.syterel.office.spreadsheet.externalLinks;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;
import com.syterel.office.spreadsheet.SpreadsheetEnumUtil;

import javax.xml.stream.XMLStreamException;

/**
 * Represents the name of a DDE item, specified in the name attribute.
 * Each item is shown as a separate name (omitting any based on preferPic)
 * with a unique identifier, from 1 to m, where m is equal to the number of <ddeItem> elements within the <ddeItems> element. This provides a
 * mapping back to the ddi_item_n portion of the underlying Data Item Name field (CT_DDElink @fld) . 
 * 
 *
 */
public class DdeItem {
       
	/**
	 * Booleans start false, and a missing or empty attribute leaves them false. toString writes
	 * only true flags, so false and absent read back the same after a round trip.
	 */
	private String name;
	private boolean advise;
	private boolean ole;
	/**
	 * Holds the preferPic attribute. The XML has no attribute named image.
	 */
	private boolean image;
	private DdeValues values;
		
	public DdeItem()
	{
		
	}
	
	/**
	 * Expects the reader on the ddeItem start element. It leaves the reader on the matching
	 * ddeItem end element, so the caller's own next() moves past it.
	 */
	DdeItem(InternalXMLStreamReader xmlStreamReader) throws XMLStreamException
	{
		readDdeItem(xmlStreamReader);
	}
		
	private void readDdeItem(InternalXMLStreamReader xmlStreamReader) throws XMLStreamException
	{
		name = xmlStreamReader.get().getAttributeValue(null, "name");
		
		String advise = xmlStreamReader.get().getAttributeValue(null, "advise");
		String ole = xmlStreamReader.get().getAttributeValue(null, "ole");
		String image = xmlStreamReader.get().getAttributeValue(null, "preferPic");
		
		if(advise != null && advise.length() > 0)
		{
			this.advise = SpreadsheetEnumUtil.parseBoolean(advise);
		}
		
		if(ole != null && ole.length() > 0)
		{
			this.ole = SpreadsheetEnumUtil.parseBoolean(ole);
		}
		
		if(image != null && image.length() > 0)
		{
			this.image = SpreadsheetEnumUtil.parseBoolean(image);
		}
		
		// Steps one event at a time until the ddeItem end tag in the Util.S namespace, ignoring
		// elements in other namespaces. A self-closing ddeItem stops after one step, because the
		// reader reports a start event and then an end event.
		while(true)
		{
			if(xmlStreamReader.get().isStartElement() && xmlStreamReader.get().getLocalName() != null && xmlStreamReader.get().getNamespaceURI() != null && xmlStreamReader.get().getLocalName().equals("values") && xmlStreamReader.get().getNamespaceURI().equals(Util.S))
			{
				// DdeValues consumes everything up to its own values end tag, so this loop never
				// sees its content. A second values child replaces the first.
				values = new DdeValues(xmlStreamReader);
			}
					
			if(xmlStreamReader.get().isEndElement() && xmlStreamReader.get().getLocalName() != null && xmlStreamReader.get().getNamespaceURI() != null && xmlStreamReader.get().getLocalName().equals("ddeItem") && xmlStreamReader.get().getNamespaceURI().equals(Util.S))
			{
				break;
			}
								
			xmlStreamReader.get().next();
		}
		
	}
	
	/**
	 * Builds a fresh object rather than calling super.clone. values is deep-copied, while the
	 * immutable strings are shared.
	 */
	public DdeItem clone()
	{
		DdeItem copy = new DdeItem();
		
		copy.advise = advise;
		copy.name = name;
		copy.ole = ole;
		copy.image = image;
		
		if(values != null)
		{
			copy.values = values.clone();
		}
	
		return copy;
	}
	
	public String toString()
	{
		String outputString = "<ddeItem";
						
		if(name != null)
		{
			outputString += " name=\"" + Util.encodeEscapeCharacters(name) + "\"";
		}
		
		// Each flag is written only when true, as "1". The order ole, advise, preferPic carries no
		// meaning in XML.
		if(ole)
		{
			outputString += " ole=\"1\""; 
		}
		
		if(advise)
		{
			outputString += " advise=\"1\"";
		}
		
		if(image)
		{
			outputString += " preferPic=\"1\"";
		}
		
		outputString += ">";
		
		if(values != null)
		{
			outputString += values.toString();
		}
		
		
		outputString += "</ddeItem>";
		
		return outputString;
	}

	/**
	 * 
	 * Returns values associated with a DDE item.
	 *
	 * @return the values associated with a DDE item
	 */
	public DdeValues getValues() {
		return values;
	}

	/**
	 * 
	 * Specifies values associated with a DDE item.
	 *
	 * @param values the values associated with a DDE item
	 */
	public void setValues(DdeValues values) {
		this.values = values;
	}
	
	/**
	 * 
	 * Gets the name of a DDE item, specified in the name attribute.
	 * Each item is shown as a separate name (omitting any based on image)
	 * with a unique identifier, from 1 to m, where m is equal to the number of <ddeItem> elements within the <ddeItems> element. This provides a
	 * mapping back to the ddi_item_n portion of the underlying Data Item Name field (CT_DDElink @fld) . 
	 *
	 * @return the name of a DDE item
	 */
	public String getName() {
		return name;
	}

	/**
	 * 
	 * Specifies the name of a DDE item, specified in the name attribute.
	 * Each item is shown as a separate name (omitting any based on image)
	 * with a unique identifier, from 1 to m, where m is equal to the number of <ddeItem> elements within the <ddeItems> element. This provides a
	 * mapping back to the ddi_item_n portion of the underlying Data Item Name field (CT_DDElink @fld) . 
	 *
	 * @param name the name of a DDE item
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * 
	 * Gets a boolean value that indicates where the application should send an update whenever the data changes in the DDE server.
	 *
	 * @return true if the application should send an update whenever the data changes in the DDE server; otherwise, false.
	 */
	public boolean isAdvise() {
		return advise;
	}

	/**
	 * 
	 * Specifies a boolean value that indicates where the application should send an update whenever the data changes in the DDE server.
	 *
	 * @param advise true if the application should send an update whenever the data changes in the DDE server; otherwise, false.
	 */
	public void setAdvise(boolean advise) {
		this.advise = advise;
	}

	/**
	 * 
	 * Gets a boolean value that indicates whether other objects should be chosen over images when status bar settings conflict
	 *
	 * @return true if other objects should be chosen over images when status bar settings conflict
	 */
	public boolean isOle() {
		return ole;
	}

	/**
	 * 
	 * Specifies a boolean value that indicates whether other objects should be chosen over images when status bar settings conflict
	 *
	 * @param ole true if other objects should be chosen over images when status bar settings conflict
	 */
	public void setOle(boolean ole) {
		this.ole = ole;
	}

	/**
	 * 
	 * Gets a boolean value that indicates whether a DDE item is an image
	 *
	 * @return true if DDE item is an image
	 */
	public boolean isImage() {
		return image;
	}

	/**
	 * 
	 * Specifies a boolean value that indicates whether a DDE item is an image
	 *
	 * @param image true if DDE item is an image
	 */
	public void setImage(boolean image) {
		this.image = image;
	}

}
