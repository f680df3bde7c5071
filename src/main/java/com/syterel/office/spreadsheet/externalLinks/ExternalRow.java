/*
 * Holds one row of cached external cells: it parses a row element's r attribute and its cell
 * children from a shared stream reader, deep-copies itself, and writes itself back as XML. Parsing
 * stops with the reader on the row's end tag, so the caller's loop resumes from there.
 */
package com.syterel.office.spreadsheet.externalLinks;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;

import java.util.ArrayList;
import java.util.List;

import javax.xml.stream.XMLStreamException;

/**
 * Represents a row in a worksheet
 * 
 *
 */
public class ExternalRow {
	
	private List<ExternalCell> cells;
	/**
	 * -1 marks a missing r attribute, and toString omits r while the index is negative.
	 */
	private int index = -1;
	
	public ExternalRow()
	{
		cells = new ArrayList<ExternalCell>();
	}
	
	ExternalRow(InternalXMLStreamReader xmlStreamReader) throws XMLStreamException
	{
		cells = new ArrayList<ExternalCell>();
		
		readExternalRow(xmlStreamReader);
	}
	
	private void readExternalRow(InternalXMLStreamReader xmlStreamReader) throws XMLStreamException
	{
		String index = xmlStreamReader.get().getAttributeValue(null, "r");
		
		// An absent or empty attribute keeps -1, while non-numeric text such as "5a" makes
		// parseInt throw NumberFormatException.
		if(index != null && index.length() > 0)
		{
			this.index = Integer.parseInt(index);
		}
		
		while(true)
		{										
			if(xmlStreamReader.get().isStartElement() && xmlStreamReader.get().getLocalName() != null && xmlStreamReader.get().getNamespaceURI() != null && xmlStreamReader.get().getLocalName().equals("cell") && xmlStreamReader.get().getNamespaceURI().equals(Util.S))
			{
				// The cell reader returns on its own cell end tag, which fails the row-end test
				// below, so next() moves past it.
				ExternalCell cell = new ExternalCell(xmlStreamReader);
				cells.add(cell);
			}
					
			if(xmlStreamReader.get().isEndElement() && xmlStreamReader.get().getLocalName() != null && xmlStreamReader.get().getNamespaceURI() != null && xmlStreamReader.get().getLocalName().equals("row") && xmlStreamReader.get().getNamespaceURI().equals(Util.S))
			{
				break;
			}
			
			xmlStreamReader.get().next();
		}
		
	}
	
	public ExternalRow clone()
	{
		ExternalRow copy = new ExternalRow();
		
		copy.index = index;
		
		for(int i = 0; i < cells.size(); i++)
		{
			// Each cell is cloned, so edits to the copy's cells leave this row unchanged.
			copy.cells.add(cells.get(i).clone());
		}
	
		return copy;
	}
	
	public String toString()
	{
		String outputString = "<row";
								
		if (index >= 0)
		{
			outputString += " r=\"" + index + "\"";
		}
						
		outputString += ">";
		
		for(int i = 0; i < cells.size(); i++)
		{
			outputString += cells.get(i).toString();
		}
		
		outputString += "</row>";
		
		return outputString;
	}

	/**
	 * 
	 * Returns a list of cells in this row.
	 *
	 * @return a list of cells in this row
	 */
	public List<ExternalCell> getCells() {
		// The live list is returned, so additions through it appear in toString output.
		return cells;
	}

	/**
	 * 
	 * Gets the row index.
	 *
	 * @return the row index
	 */
	public int getIndex() {
		return index;
	}

	/**
	 * 
	 * Specifies the row index.
	 *
	 * @param index the row index
	 */
	public void setIndex(int index) {
		this.index = index;
	}
}
