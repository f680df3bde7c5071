/*
 * Holds the name of one deletedField entry, read from its element by the package-private reader
 * constructor and written back as a self-closing tag; clone copies the name.
 */
package com.syterel.office.spreadsheet.queryTables;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;

import javax.xml.stream.XMLStreamException;

public class QueryTableDeletedField
{
	private String name;
		
	public QueryTableDeletedField()
	{
	}

	/**
	 * The reader must sit on the deletedField start tag, because the name is read from the current
	 * event before any advance.
	 */
	QueryTableDeletedField(InternalXMLStreamReader reader) throws XMLStreamException
	{
		readXml(reader);	
	}
	
	private void readXml(InternalXMLStreamReader reader) throws XMLStreamException
	{		
		name = reader.get().getAttributeValue(null, "name");
				
		// Advances until the deletedField end tag in namespace Util.S, so the caller resumes after
		// this element.
		while (!(reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("deletedField") && reader.get().getNamespaceURI().equals(Util.S)))
		{
			reader.get().next();
		}
		
	}
	
	public QueryTableDeletedField clone()
	{
		QueryTableDeletedField tempQueryTableDeletedField = new QueryTableDeletedField();
		
		tempQueryTableDeletedField.name = name; 
		
		return tempQueryTableDeletedField;
	}

	public String toString()
	{
		String s = "";
			
		if(name != null)
		{
			s += " name=\"" + Util.encodeEscapeCharacters(name) + "\"";
		}
		
		// A null name gives a bare <deletedField/>.
		return "<deletedField" + s + "/>";
	}
		
	public String getName() 
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;		
	}
}
