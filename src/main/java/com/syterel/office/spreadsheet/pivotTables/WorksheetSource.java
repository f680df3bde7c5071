/*
 * Holds the sheet name, cell reference and named range that a pivot table source points at, read
 * from one worksheetSource element and written back as one self-closing tag. The package-private
 * reader constructor expects the reader on the start tag and leaves it on the matching end tag, so
 * the caller's loop resumes after the element. Any of the three strings may be null, and a null
 * one is simply left out of the output.
 */
package com.syterel.office.spreadsheet.pivotTables;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;

import javax.xml.stream.XMLStreamException;

public class WorksheetSource
{
	private String namedRange;
	private String reference;
	private String sheetName;
		
	public WorksheetSource()
	{
	}

	public WorksheetSource(String sheetName, String reference)
	{
		this.sheetName = sheetName;
		this.reference = reference;
	}

	/**
	 * The reader must already sit on the worksheetSource start tag, because readXml takes the
	 * attributes from the current event before it advances.
	 */
	WorksheetSource(InternalXMLStreamReader reader) throws XMLStreamException
	{
		readXml(reader);	
	}
	
	private void readXml(InternalXMLStreamReader reader) throws XMLStreamException
	{		
		namedRange = reader.get().getAttributeValue(null, "name");
		reference = reader.get().getAttributeValue(null, "ref");
		sheetName = reader.get().getAttributeValue(null, "sheet");
		
		// Skips any nested content until the end tag of worksheetSource in namespace Util.S, so
		// when this returns the caller's next call to next moves past this element.
		while (!(reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("worksheetSource") && reader.get().getNamespaceURI().equals(Util.S)))
		{
			reader.get().next();
		}
		
	}
	
	public WorksheetSource clone()
	{
		WorksheetSource tempWorksheetSource = new WorksheetSource();
		
		tempWorksheetSource.namedRange = namedRange; 
		tempWorksheetSource.reference = reference;
		tempWorksheetSource.sheetName = sheetName;
		
		return tempWorksheetSource;
	}

	/**
	 * Attributes come out in the fixed order ref, name, sheet, whatever order the setters were
	 * called in; for example sheet "Data" and ref "A1:C9" give <worksheetSource ref="A1:C9"
	 * sheet="Data"/>.
	 */
	public String toString()
	{
		String s = "";
			
		if(reference != null)
		{
			s += " ref=\"" + Util.encodeEscapeCharacters(reference) + "\"";
		}
		
		if(namedRange != null)
		{
			s += " name=\"" + Util.encodeEscapeCharacters(namedRange) + "\"";
		}

		if(sheetName != null)
		{
			s += " sheet=\"" + Util.encodeEscapeCharacters(sheetName) + "\"";
		}
		
		return "<worksheetSource" + s + "/>";
	}
		
	public String getNamedRange() 
	{
		return namedRange;
	}

	public void setNamedRange(String namedRange) 
	{
		this.namedRange = namedRange;
	}

	public String getReference() 
	{
		return reference;
	}

	public void setReference(String reference) 
	{
		this.reference = reference;
	}

	public String getSheetName() 
	{
		return sheetName;
	}

	public void setSheetName(String sheetName)
	{
		this.sheetName = sheetName;
		
	}	
}
