package com.syterel.office.spreadsheet.externalLinks;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Relationship;
import com.syterel.office.Util;

import java.io.ByteArrayInputStream;

import javax.xml.stream.XMLStreamException;

/**
 * Represents an external link which defines external reference used to link to workbooks, dynamic data exchange (DDE), or ActiveX valid at this point in file.
 * 
 *
 */
public class ExternalLink {
	
	/**
	 * Each part stays null until its element is read or set. toString writes only the parts that
	 * are not null.
	 */
	private ExternalWorkbook externalWorkbook;
	private DdeLink ddeLink;
	private OleLink oleLink;
			
	public ExternalLink()
	{
		
	}
	
	public ExternalLink(byte[] readBytes, Relationship relationship) throws XMLStreamException
	{
		readFromBytes(readBytes, relationship);
	}
	
	private void readFromBytes(byte[] readBytes, Relationship relationship) throws XMLStreamException
	{						
		ByteArrayInputStream is = new ByteArrayInputStream(readBytes);
		InternalXMLStreamReader xmlStreamReader = new InternalXMLStreamReader(is, relationship);
		
		while (xmlStreamReader.get().hasNext())
		{
			// StAX event codes are positive, so a result of 0 or less stops the scan.
			int eventType = xmlStreamReader.get().next();

			if (eventType <= 0)
			{
				break;
			}
						
			// Only start elements in the Util.S namespace match, and a later element of the same
			// kind replaces the earlier one. Each part's constructor leaves the reader on its own
			// end tag, and the next() at the top of the loop moves on.
			if(xmlStreamReader.get().isStartElement() && xmlStreamReader.get().getLocalName() != null && xmlStreamReader.get().getNamespaceURI() != null && xmlStreamReader.get().getLocalName().equals("ddeLink") && xmlStreamReader.get().getNamespaceURI().equals(Util.S))
			{
				ddeLink = new DdeLink(xmlStreamReader);
			}				

			else if(xmlStreamReader.get().isStartElement() && xmlStreamReader.get().getLocalName() != null && xmlStreamReader.get().getNamespaceURI() != null && xmlStreamReader.get().getLocalName().equals("externalBook") && xmlStreamReader.get().getNamespaceURI().equals(Util.S))
			{
				externalWorkbook = new ExternalWorkbook(xmlStreamReader);
			}
			
			else if(xmlStreamReader.get().isStartElement() && xmlStreamReader.get().getLocalName() != null && xmlStreamReader.get().getNamespaceURI() != null && xmlStreamReader.get().getLocalName().equals("oleLink") && xmlStreamReader.get().getNamespaceURI().equals(Util.S))
			{
				oleLink = new OleLink(xmlStreamReader);
			}
			
		}
	}
	
	/**
	 * Each non-null part is cloned, so the copy shares no part objects with this link.
	 */
	public ExternalLink clone()
	{
		ExternalLink copy = new ExternalLink();
		
		if(ddeLink != null)
		{
			copy.ddeLink = ddeLink.clone();
		}
		
		if(externalWorkbook != null)
		{
			copy.externalWorkbook = externalWorkbook.clone();
		}
		
		if (oleLink != null)
		{
			copy.oleLink = oleLink.clone();
		}
		
		return copy;
	}
	
	public String toString()
	{
		// The parts are written in the fixed order externalBook, ddeLink, oleLink, whatever order
		// they were read in. The default namespace is declared once here, so the parts write
		// unprefixed names.
		String outputString = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\" ?>";
		outputString += "<externalLink xmlns=\"http://schemas.openxmlformats.org/spreadsheetml/2006/main\">";
		
		if(externalWorkbook != null)
		{
			outputString += externalWorkbook.toString();
		}
		
		if(ddeLink != null)
		{
			outputString += ddeLink.toString();
		}
		
		if (oleLink != null)
		{
			outputString += oleLink.toString();
		}
						
		outputString += "</externalLink>";
		
		return outputString;
	}

	/**
	 * 
	 * Returns the data associated with the DDE items in an external workbook
	 *
	 * @return the data associated with the DDE items in an external workbook
	 */
	public DdeLink getDdeLink() {
		return ddeLink;
	}

	/**
	 * 
	 * Specifies the data associated with the DDE items in an external workbook
	 *
	 * @param ddeLink the data associated with the DDE items in an external workbook
	 */
	public void setDdeLink(DdeLink ddeLink) {
		this.ddeLink = ddeLink;
	}

	/**
	 * 
	 * Returns the data associated with an external workbook
	 *
	 * @return the data associated with an external workbook
	 */
	public ExternalWorkbook getExternalWorkbook() {
		return externalWorkbook;
	}

	/**
	 * 
	 * Specifies the data associated with an external workbook
	 *
	 * @param externalWorkbook the data associated with an external workbook
	 */
	public void setExternalWorkbook(ExternalWorkbook externalWorkbook) {
		this.externalWorkbook = externalWorkbook;
	}
	
	/**
	 * 
	 * Returns information about some OLE item in an external workbook
	 *
	 * @return information about some OLE item in an external workbook
	 */
	public OleLink getOleLink() {
		return oleLink;
	}

	/**
	 * 
	 * Specifies information about some OLE item in an external workbook
	 *
	 * @param oleLink information about some OLE item in an external workbook
	 */
	public void setOleLink(OleLink oleLink) {
		this.oleLink = oleLink;
	}
}
