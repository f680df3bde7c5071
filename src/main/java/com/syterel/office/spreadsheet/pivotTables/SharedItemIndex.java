package com.syterel.office.spreadsheet.pivotTables;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;

import javax.xml.stream.XMLStreamException;

/**
 * An x element whose v attribute holds an index.
 */
public class SharedItemIndex extends ItemValue
{
	/**
	 * Integer.MIN_VALUE marks the index as unset. toString omits v in that case, so this value can
	 * never be written.
	 */
	private int index = Integer.MIN_VALUE;

	public SharedItemIndex()
	{

	}

	public SharedItemIndex(int index)
	{
		this.index = index;
	}

	SharedItemIndex(InternalXMLStreamReader reader) throws XMLStreamException
	{
		String value = reader.get().getAttributeValue(null, "v");

		if (value != null && value.length() > 0)
		{
			// Integer.parseInt throws NumberFormatException on text that is not a decimal int.
			index = Integer.parseInt(value);
		}

		// Leaves the reader on the closing x tag so the enclosing loop can advance past it.
		while (!(reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("x") && reader.get().getNamespaceURI().equals(Util.S)))
		{
			reader.get().next();
		}
	}

	public SharedItemIndex clone()
	{
		SharedItemIndex item = new SharedItemIndex();

		item.index = index;

		return item;
	}

	public String toString()
	{
		String resultXML = "";
		resultXML += "<x";

		if (index > Integer.MIN_VALUE)
		{
			resultXML += " v=\"" + index + "\"";
		}

		resultXML += "/>";

		return resultXML;
	}

	/**
	 * Gets the index of a shared item.
	 * 
	 * @return the index of a shared item
	 */
	public int getIndex()
	{
		return index;
	}

	/** 
	 * Sets the index of a shared item.
	 * 
	 * @param index the index of a shared item
	 */
	public void setIndex(int index)
	{
		this.index = index;
	}
}
