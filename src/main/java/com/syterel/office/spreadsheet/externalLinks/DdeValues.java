package com.syterel.office.spreadsheet.externalLinks;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;

import java.util.ArrayList;
import java.util.List;

import javax.xml.stream.XMLStreamException;

/**
 * Represents a two-dimensional array of DDE cell values.
 * 
 *
 */
public class DdeValues {

    private List<DdeValue> values;
	/**
	 * -1 marks a missing cols or rows attribute. toString writes only values of 0 or more.
	 */
	private int columns = -1;
	private int rows = -1;
	
	public DdeValues()
	{
		values = new ArrayList<DdeValue>();
	}
	
	DdeValues(InternalXMLStreamReader xmlStreamReader) throws XMLStreamException
	{
		values = new ArrayList<DdeValue>();
		
		readDdeValues(xmlStreamReader);
	}
	
	private void readDdeValues(InternalXMLStreamReader xmlStreamReader) throws XMLStreamException
	{
		// Integer.parseInt throws NumberFormatException for text that is not a whole number, such
		// as "2.0". The exception leaves this constructor.
		String columns = xmlStreamReader.get().getAttributeValue(null, "cols");
		String rows = xmlStreamReader.get().getAttributeValue(null, "rows");
		
		if(columns != null && columns.length() > 0)
		{
			this.columns = Integer.parseInt(columns);
		}
		
		if(rows != null && rows.length() > 0)
		{
			this.rows = Integer.parseInt(rows);
		}
		
		while(true)
		{										
			if(xmlStreamReader.get().isStartElement() && xmlStreamReader.get().getLocalName() != null && xmlStreamReader.get().getNamespaceURI() != null && xmlStreamReader.get().getLocalName().equals("value") && xmlStreamReader.get().getNamespaceURI().equals(Util.S))
			{
				// Each DdeValue reads up to its own value end tag, which differs from values, so
				// the loop keeps going.
				DdeValue value = new DdeValue(xmlStreamReader);
				values.add(value);
			}
					
			if(xmlStreamReader.get().isEndElement() && xmlStreamReader.get().getLocalName() != null && xmlStreamReader.get().getNamespaceURI() != null && xmlStreamReader.get().getLocalName().equals("values") && xmlStreamReader.get().getNamespaceURI().equals(Util.S))
			{
				break;
			}
			
			xmlStreamReader.get().next();
		}
		
	}
	
	/**
	 * Deep copy: each DdeValue is cloned, and the counts copy as plain ints.
	 */
	public DdeValues clone()
	{
		DdeValues copy = new DdeValues();
		
		for(int i = 0; i < values.size(); i++)
		{
			copy.values.add(values.get(i).clone());
		}
		
		copy.columns = columns;
		copy.rows = rows;
		
		return copy;
	}
	
	public String toString()
	{
		String outputString = "<values";
		
		if(rows >= 0)
		{
			outputString += " rows=\"" + rows + "\"";
		}
		
		if(columns >= 0)
		{
			outputString += " cols=\"" + columns + "\"";
		}
		
		outputString += ">";
		
		// Values are written in list order. No check ties the list size to rows times columns:
		// with rows=2 and cols=3 the list is written as it is, whether or not it holds six
		// entries.
		for(int i = 0; i < values.size(); i++)
		{
			outputString += values.get(i).toString();
		}
		
		outputString += "</values>";
		
		return outputString;
	}

	/**
	 * 
	 * Returns a two-dimensional array of DDE cell values
	 *
	 * @return a two-dimensional array of DDE cell values
	 */
	public List<DdeValue> getValues() {
		return values;
	}

	/**
	 * 
	 * Returns the number of columns in the two-dimensional array of DDE cell values
	 *
	 * @return the number of columns in the two-dimensional array of DDE cell values
	 */
	public int getColumns() {
		return columns;
	}

	/**
	 * 
	 * Specifies the number of columns in the two-dimensional array of DDE cell values
	 *
	 * @param columns the number of columns in the two-dimensional array of DDE cell values
	 */
	public void setColumns(int columns) {
		this.columns = columns;
	}

	/**
	 * 
	 * Gets the number of rows in the two-dimensional array of DDE cell values
	 *
	 * @return the number of rows in the two-dimensional array of DDE cell values
	 */
	public int getRows() {
		return rows;
	}

	/**
	 * 
	 * Specifies the number of rows in the two-dimensional array of DDE cell values
	 *
	 * @param rows the number of rows in the two-dimensional array of DDE cell values
	 */
	public void setRows(int rows) {
		this.rows = rows;
	}
}
