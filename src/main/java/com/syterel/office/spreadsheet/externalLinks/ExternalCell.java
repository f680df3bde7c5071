package com.syterel.office.spreadsheet.externalLinks;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;
import com.syterel.office.spreadsheet.CellType;
import com.syterel.office.spreadsheet.SpreadsheetEnumUtil;

import javax.xml.stream.XMLStreamException;

/**
 * Represents an external cell within a sheetData. It also establishes the shared resources in which a cell is stored, if it has one.
 * 
 *
 */
public class ExternalCell {

    /**
     * r is kept as the A1 text it was read as, with no parsing or checking.
     */
    private String reference;     
	private String value;
	private CellType type;
	/**
	 * -1 means there is no vm attribute. Any value of 0 or more is written back as vm.
	 */
	private int metadata;
	
	public ExternalCell()
	{
		type = CellType.NONE;
		metadata = -1;
	}
	
	/**
	 * Expects the reader on the cell start element. It leaves the reader on the matching cell end
	 * element for ExternalRow's loop to step past.
	 */
	ExternalCell(InternalXMLStreamReader xmlStreamReader) throws XMLStreamException
	{
		type = CellType.NONE;
		metadata = -1;
		
		readExternalCell(xmlStreamReader);
	}
	
	private void readExternalCell(InternalXMLStreamReader xmlStreamReader) throws XMLStreamException
	{
		reference= xmlStreamReader.get().getAttributeValue(null, "r");
		
		String type = xmlStreamReader.get().getAttributeValue(null, "t");
		String metadata = xmlStreamReader.get().getAttributeValue(null, "vm");
		
		if(type != null && type.length() > 0)
		{
			this.type = SpreadsheetEnumUtil.parseCellType(type);
		}
		
		if(metadata != null && metadata.length() > 0)
		{
			// A non-numeric vm makes Integer.parseInt throw NumberFormatException out of the
			// constructor. An empty vm keeps -1.
			this.metadata = Integer.parseInt(metadata);
		}
		
		while(true)
		{										
			if(xmlStreamReader.get().isStartElement() && xmlStreamReader.get().getLocalName() != null && xmlStreamReader.get().getNamespaceURI() != null && xmlStreamReader.get().getLocalName().equals("v") && xmlStreamReader.get().getNamespaceURI().equals(Util.S))
			{
				// getElementText leaves the reader on the v end element, which does not match
				// cell, so scanning continues. Only the last v is kept.
				value = xmlStreamReader.get().getElementText();
			}
					
			if(xmlStreamReader.get().isEndElement() && xmlStreamReader.get().getLocalName() != null && xmlStreamReader.get().getNamespaceURI() != null && xmlStreamReader.get().getLocalName().equals("cell") && xmlStreamReader.get().getNamespaceURI().equals(Util.S))
			{
				break;
			}
			
			xmlStreamReader.get().next();
		}
		
	}
	
	public ExternalCell clone()
	{
		ExternalCell copy = new ExternalCell();

		// Every field is an immutable String, an enum or an int, so copying them gives an
		// independent cell.
		copy.reference = reference;
		copy.type = type;
		copy.metadata = metadata;
		copy.value = value;
		
		return copy;
	}
	
	public String toString()
	{
		String outputString = "<cell";
		
		if(reference != null)
		{
			outputString += " r=\"" + Util.encodeEscapeCharacters(reference) + "\"";
		}
		
		// NONE stands for a missing t attribute. Any other type is turned back into attribute text
		// by parseCellType.
		if(type != CellType.NONE)
		{
			outputString += " t=\"" + SpreadsheetEnumUtil.parseCellType(type) + "\"";
		}
		
		if(metadata >= 0)
		{
			outputString += " vm=\"" + metadata + "\"";
		}
		
		outputString += ">";
		
		if(value !=  null)
		{
			outputString += "<v>" + Util.encodeEscapeCharacters(value) + "</v>";
		}
		
		outputString += "</cell>";
		
		return outputString;
	}
	
	/**
	 * 
	 * Gets the value stored in the cell.
	 *
	 * @return the value stored in the cell
	 */
	public String getValue() {
		return value;
	}

	/**
	 * 
	 * Specifies the value stored in the cell.
	 *
	 * @param value the value stored in the cell
	 */
	public void setValue(String value) {
		this.value = value;
	}
	
	/**
	 * 
	 * Gets A (A1) style reference to the location of this cell (CT_Cell @r) .
	 *
	 * @return a (A1) style reference to the location of this cell
	 */
	public String getReference() {
		return reference;
	}

	/**
	 * 
	 * Specifies A (A1) style reference to the location of this cell (CT_Cell @r) .
	 *
	 * @param reference a (A1) style reference to the location of this cell
	 */
	public void setReference(String reference) {
		this.reference = reference;
	}

	/**
	 * 
	 * Gets the data type for this cell (CT_Cell @t) . If this value is missing, it is CellType.NONE .
	 *
	 * @return the data type for this cell
	 */
	public CellType getType() {
		return type;
	}

	/**
	 * 
	 * Specifies the data type for this cell (CT_Cell @t) . CellType.NONE omits the attribute.
	 *
	 * @param type the data type for this cell
	 */
	public void setType(CellType type) {
		this.type = type;
	}

	/**
	 * 
	 * Returns the index into the metadata records part (CT_MetadataRecords) in the metadata part (CT_Metadata) . It identifies a particular
	 * metadata record for this cell. If this value is missing, then this cell does not specify metadata information.
	 *
	 * @return the index into the metadata records part.
	 */
	public int getMetadata() {
		return metadata;
	}

	/**
	 * 
	 * Specifies the index into the metadata records part (CT_MetadataRecords) in the metadata part (CT_Metadata) . It identifies a particular
	 * metadata record for this cell. If this value is missing, then this cell does not specify metadata information.
	 *
	 * @param metadata the index into the metadata records part
	 */
	public void setMetadata(int metadata) {
		this.metadata = metadata;
	}
}
