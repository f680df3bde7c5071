package com.syterel.office.spreadsheet.externalLinks;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;

import javax.xml.stream.XMLStreamException;

/**
 * Represents the name of a defined name in another workbook.
 * 
 *
 */
public class ExternalDefinedName {
	
	/**
	 * All three fields hold the attribute text as read, or null when the attribute is absent.
	 * sheetId stays a string here, whereas ExternalSheetData parses its sheetId to an int.
	 */
	private String name;
	private String refersTo;
	private String sheetID; 
	
	public ExternalDefinedName()
	{
		
	}
	
	/**
	 * Expects the reader on the definedName start element and leaves it on the matching
	 * definedName end element.
	 */
	ExternalDefinedName(InternalXMLStreamReader xmlStreamReader) throws XMLStreamException
	{
		readExternalDefinedName(xmlStreamReader);
	}
	
	private void readExternalDefinedName(InternalXMLStreamReader xmlStreamReader) throws XMLStreamException
	{
		name = xmlStreamReader.get().getAttributeValue(null, "name");
		refersTo = xmlStreamReader.get().getAttributeValue(null, "refersTo");
		sheetID = xmlStreamReader.get().getAttributeValue(null, "sheetId");
			
		// No child elements are kept. The loop only skips events up to the definedName end tag, so
		// any content inside is dropped.
		while(true)
		{
			if(xmlStreamReader.get().isEndElement() && xmlStreamReader.get().getLocalName() != null && xmlStreamReader.get().getNamespaceURI() != null && xmlStreamReader.get().getLocalName().equals("definedName") && xmlStreamReader.get().getNamespaceURI().equals(Util.S))
			{
				break;
			}
			
			xmlStreamReader.get().next();
		}
		
	}
	
	/**
	 * The strings are shared rather than copied, since they are immutable.
	 */
	public ExternalDefinedName clone()
	{
		ExternalDefinedName copy = new ExternalDefinedName();
		
		copy.name = name;
		copy.refersTo = refersTo;
		copy.sheetID = sheetID;
	
		return copy;
	}
	
	public String toString()
	{
		String outputString = "<definedName";
						
		if(name != null)
		{
			outputString += " name=\"" + Util.encodeEscapeCharacters(name) + "\"";
		}
		
		if(refersTo != null)
		{
			outputString += " refersTo=\"" + Util.encodeEscapeCharacters(refersTo) + "\"";
		}
		
		if(sheetID != null)
		{
			outputString += " sheetId=\"" + Util.encodeEscapeCharacters(sheetID) + "\"";
		}
		
		// Always written self-closing, because no content is kept. Null attributes are left out,
		// so a name read without sheetId is written without it.
		outputString += "/>";
		
		return outputString;
	}

	/**
	 * 
	 * Gets the name of a defined name in another workbook
	 *
	 * @return the name of a defined name in another workbook
	 */
	public String getName() {
		return name;
	}

	/**
	 * 
	 * Specifies the name of a defined name in another workbook
	 *
	 * @param name the name of a defined name in another workbook
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * 
	 * Gets the formula, reference, or constant value that this name refers to.
	 *
	 * @return the formula, reference, or constant value that this name refers to
	 */
	public String getRefersTo() {
		return refersTo;
	}

	/**
	 * 
	 * Specifies the formula, reference, or constant value that this name refers to.
	 *
	 * @param refersTo the formula, reference, or constant value that this name refers to
	 */
	public void setRefersTo(String refersTo) {
		this.refersTo = refersTo;
	}

	/**
	 * 
	 * Gets the unique sheet identifier for the external defined name. This is an optional attribute, if it exists, it refers to a worksheet that
	 * scopes the external defined name.
	 *
	 * @return the unique sheet identifier for the external defined name
	 */
	public String getSheetID() {
		return sheetID;
	}

	/**
	 * 
	 * Specifies the unique sheet identifier for the external defined name. This is an optional attribute, if it exists, it refers to a worksheet that
	 * scopes the external defined name.
	 *
	 * @param sheetID the unique sheet identifier for the external defined name
	 */
	public void setSheetID(String sheetID) {
		this.sheetID = sheetID;
	}
}
