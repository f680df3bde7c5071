package com.syterel.office.spreadsheet.pivotTables;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;

import javax.xml.stream.XMLStreamException;

/**
 * An axis field of PivotTable
 */
public class Field
{
	/**
	 * Integer.MIN_VALUE marks a missing x attribute, and toString then writes a bare field
	 * element.
	 */
	private int index = Integer.MIN_VALUE;

	/**
	 * Default constructor
	 */
	public Field()
	{

	}
	
	/**
	 * Any value except Integer.MIN_VALUE ends up in the output, negatives included.
	 */
	public Field(int fieldIndex)
	{
		this.index = fieldIndex;
	}

	Field(InternalXMLStreamReader xmlStreamReader) throws XMLStreamException
	{
		readXml(xmlStreamReader);
	}

	/**
	 * Only the x attribute is read. Child content is passed over until the end of "field", and the
	 * reader is left on that end tag.
	 */
	private void readXml(InternalXMLStreamReader xmlStreamReader) throws XMLStreamException
	{
		String indexAttribute = xmlStreamReader.get().getAttributeValue(null, "x");

		if (indexAttribute != null && indexAttribute.length() > 0)
		{
			index = Integer.parseInt(indexAttribute);
		}

		while (true)
		{
			if (xmlStreamReader.get().isEndElement())
			{
				if (xmlStreamReader.get().getLocalName() != null && xmlStreamReader.get().getNamespaceURI() != null)
				{
					if (xmlStreamReader.get().getLocalName().equals("field") && xmlStreamReader.get().getNamespaceURI().equals(Util.S))
					{
						break;
					}
				}
			}

			xmlStreamReader.get().next();
		}
	}

	/**
	 * Creates a deep copy of the Field
	 */
	public Field clone()
	{
		Field copy = new Field();
		copy.index = index;
		return copy;
	}

	/**
	 * Converts the Field to it's XML string representation 
	 */
	public String toString()
	{
		String xml = "";
		
		if (index > Integer.MIN_VALUE)
		{
			xml += " x=\"" + index + "\"";
		}
		
		xml = "<field" + xml + "/>";

		return xml;
	}
	
	/**
	 * Gets the index of the pivot table field
	 */
	public int getIndex()
	{
		return index;
	}
	
	/**
	 * Sets the index of the pivot table field
	 * @param index int value
	 */
	public void setIndex(int index)
	{
		this.index = index;
	}
}
