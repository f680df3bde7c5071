package com.syterel.office.spreadsheet.externalLinks;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;
import com.syterel.office.spreadsheet.SpreadsheetEnumUtil;

import javax.xml.stream.XMLStreamException;

/**
 * Represents a single DDE cell in a two-dimensional array.
 * 
 *
 */
public class DdeValue {
	
	private String value;
	private DdeValueType type;
	
	/**
	 * NONE stands for a missing t attribute and keeps t out of toString.
	 */
	public DdeValue()
	{
		type = DdeValueType.NONE;
	}
	
	DdeValue(InternalXMLStreamReader xmlStreamReader) throws XMLStreamException
	{
		type = DdeValueType.NONE;
		
		readDdeValue(xmlStreamReader);
	}
	
	private void readDdeValue(InternalXMLStreamReader xmlStreamReader) throws XMLStreamException
	{
		// This local shadows the field. Only a non-empty value replaces the NONE default.
		String type = xmlStreamReader.get().getAttributeValue(null, "t");
		
		if(type != null && type.length() > 0)
		{
			this.type = SpreadsheetEnumUtil.parseDdeValueType(type);
		}
		
		while(true)
		{										
			if(xmlStreamReader.get().isStartElement() && xmlStreamReader.get().getLocalName() != null && xmlStreamReader.get().getNamespaceURI() != null && xmlStreamReader.get().getLocalName().equals("val") && xmlStreamReader.get().getNamespaceURI().equals(Util.S))
			{
				// getElementText leaves the reader on the val end element and throws if val holds
				// child elements. A second val overwrites the first.
				value = xmlStreamReader.get().getElementText();
			}
					
			// The element ends at value, while its text comes from the val child.
			if(xmlStreamReader.get().isEndElement() && xmlStreamReader.get().getLocalName() != null && xmlStreamReader.get().getNamespaceURI() != null && xmlStreamReader.get().getLocalName().equals("value") && xmlStreamReader.get().getNamespaceURI().equals(Util.S))
			{
				break;
			}
			
			xmlStreamReader.get().next();
		}
		
	}
	
	public DdeValue clone()
	{
		DdeValue copy = new DdeValue();

		copy.value = value;
		copy.type = type;
		
		return copy;
	}
	
	public String toString()
	{
		String outputString = "<value";
		
		if(type != DdeValueType.NONE)
		{
			// parseDdeValueType works in both directions: text to enum when reading, enum to text
			// here.
			outputString += " t=\"" + SpreadsheetEnumUtil.parseDdeValueType(type) + "\"";
		}
		
		outputString += ">";
		
		
		if(value !=  null)
		{
			outputString += "<val>" + Util.encodeEscapeCharacters(value) + "</val>";
		}
		
		outputString += "</value>";
		
		return outputString;
	}

	/**
	 * 
	 * Gets the DDE cell value
	 *
	 * @return the DDE cell value
	 */
	public String getValue() {
		return value;
	}

	/**
	 * 
	 * Specifies the DDE cell value
	 *
	 * @param value the DDE cell value
	 */
	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * 
	 * Gets the data type of a DDE cell value
	 *
	 * @return the data type of a DDE cell value
	 */
	public DdeValueType getType() {
		return type;
	}

	/**
	 * 
	 * Specifies the data type of a DDE cell value
	 *
	 * @param type the data type of a DDE cell value
	 */
	public void setType(DdeValueType type) {
		this.type = type;
	}

}
