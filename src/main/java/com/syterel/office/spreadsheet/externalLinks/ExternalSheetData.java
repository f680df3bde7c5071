package com.syterel.office.spreadsheet.externalLinks;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;
import com.syterel.office.spreadsheet.SpreadsheetEnumUtil;

import java.util.ArrayList;
import java.util.List;

import javax.xml.stream.XMLStreamException;

/**
 * Represents the container element for external rows in the sheet.
 * 
 *
 */
public class ExternalSheetData {
	
	private List<ExternalRow> rows;
	/**
	 * Stays false when the attribute is missing or empty. toString writes it only when true, as
	 * "1".
	 */
	private boolean refreshError;
	/**
	 * -1 marks a missing sheetId and keeps it out of toString. Here sheetId is an int, not the
	 * string kept by ExternalDefinedName.
	 */
	private int sheetID = -1;
		
	public ExternalSheetData()
	{
		rows = new ArrayList<ExternalRow>();
	}
	
	/**
	 * Expects the reader on the sheetData start element and leaves it on the matching sheetData
	 * end element.
	 */
	ExternalSheetData(InternalXMLStreamReader xmlStreamReader) throws XMLStreamException
	{
		rows = new ArrayList<ExternalRow>();
		
		readExternalSheetData(xmlStreamReader);
	}
	
	private void readExternalSheetData(InternalXMLStreamReader xmlStreamReader) throws XMLStreamException
	{		
		String refreshError = xmlStreamReader.get().getAttributeValue(null, "refreshError");
		String sheetID = xmlStreamReader.get().getAttributeValue(null, "sheetId");
				
		if(refreshError != null && refreshError.length() > 0)
		{
			this.refreshError = SpreadsheetEnumUtil.parseBoolean(refreshError);
		}
		
		if(sheetID != null && sheetID.length() > 0)
		{
			// Non-numeric sheetId text makes Integer.parseInt throw NumberFormatException out of
			// the constructor.
			this.sheetID = Integer.parseInt(sheetID);
		}
		
		while(true)
		{												
			// Each ExternalRow reads through its cells and stops on its row end tag. Only the
			// sheetData end tag stops this loop.
			if(xmlStreamReader.get().isStartElement() && xmlStreamReader.get().getLocalName() != null && xmlStreamReader.get().getNamespaceURI() != null && xmlStreamReader.get().getLocalName().equals("row") && xmlStreamReader.get().getNamespaceURI().equals(Util.S))
			{
				ExternalRow row = new ExternalRow(xmlStreamReader);
				rows.add(row);
			}
					
			if(xmlStreamReader.get().isEndElement() && xmlStreamReader.get().getLocalName() != null && xmlStreamReader.get().getNamespaceURI() != null && xmlStreamReader.get().getLocalName().equals("sheetData") && xmlStreamReader.get().getNamespaceURI().equals(Util.S))
			{
				break;
			}
			
			xmlStreamReader.get().next();
		}
		
	}
	
	public ExternalSheetData clone()
	{
		ExternalSheetData copy = new ExternalSheetData();
				
		copy.refreshError = refreshError;
		copy.sheetID = sheetID;
		 
		// Rows are cloned in order, so the copy writes them in the same order.
		for(int i = 0; i < rows.size(); i++)
		{
			copy.rows.add(rows.get(i).clone());
		}
		
		return copy;
	}
	
	public String toString()
	{
		String outputString = "<sheetData";
								
		if(sheetID >= 0)
		{
			outputString += " sheetId=\"" + sheetID + "\"";
		}
		
		if(refreshError)
		{
			outputString += " refreshError=\"1\"";
		}
						
		outputString += ">";
				
		for(int i = 0; i < rows.size(); i++)
		{
			outputString += rows.get(i).toString();
		}
				
		outputString += "</sheetData>";
		
		return outputString;
	}

	/**
	 * 
	 * Returns a list of external rows contained in this sheetData
	 *
	 * @return a list of external rows contained in this sheetData
	 */
	public List<ExternalRow> getRows() {
		return rows;
	}

	/**
	 * 
	 * Gets a boolean value that indicates whether an error occurred while refreshing an external link.
	 *
	 * @return true if an error occurred while refreshing an external link, otherwise false
	 */
	public boolean hasRefreshError() {
		return refreshError;
	}

	/**
	 * 
	 * Specifies a boolean value that indicates whether an error occurred while refreshing an external link.
	 *
	 * @param refreshError true if an error occurred while refreshing an external link, otherwise false
	 */
	public void setRefreshError(boolean refreshError) {
		this.refreshError = refreshError;
	}

	/**
	 * 
	 * Gets a unique sheet identifier.
	 *
	 * @return a unique sheet identifier
	 */
	public int getSheetID() {
		return sheetID;
	}

	/**
	 * 
	 * Specifies a unique sheet identifier.
	 *
	 * @param sheetID a unique sheet identifier
	 */
	public void setSheetID(int sheetID) {
		this.sheetID = sheetID;
	}
}
