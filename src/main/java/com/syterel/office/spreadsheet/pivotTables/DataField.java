package com.syterel.office.spreadsheet.pivotTables;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;
import com.syterel.office.spreadsheet.DataConsolidateFunction;
import com.syterel.office.spreadsheet.SpreadsheetEnumUtil;

import javax.xml.stream.XMLStreamException;

/**
 * A data field in a PivotTable
 */
public class DataField
{
	/**
	 * The long fields use -1 for "not set", and toString leaves them out then. 0 is a valid index
	 * and is written.
	 */
	private long baseField = -1;
	private long baseItem = -1;
	private long index = -1;
	private String name;
	private long numberFormatID = -1;
	private DisplayFormat displayFormat = DisplayFormat.NONE;
	private DataConsolidateFunction subtotal = DataConsolidateFunction.NONE;

	/**
	 * Default constructor
	 */
	public DataField()
	{

	}

	/**
	 * The int widens to the long index. A negative argument means fld is left out of the output.
	 */
	public DataField(int fieldIndex)
	{
		this.index = fieldIndex;
	}
	
	DataField(InternalXMLStreamReader xmlStreamReader) throws XMLStreamException
	{
		readXml(xmlStreamReader);
	}

	/**
	 * Expects the reader on a dataField start tag in Util.S and stops on its end tag, so the
	 * caller must advance past it. An unparseable number makes parseLong throw
	 * NumberFormatException with the object half filled.
	 */
	private void readXml(InternalXMLStreamReader xmlStreamReader) throws XMLStreamException
	{
		name = xmlStreamReader.get().getAttributeValue(null, "name");
		String baseFieldAttribute = xmlStreamReader.get().getAttributeValue(null, "baseField");
		String baseItemAttribute = xmlStreamReader.get().getAttributeValue(null, "baseItem");
		String fieldIndexAttribute = xmlStreamReader.get().getAttributeValue(null, "fld");
		String numberFormatIDAttribute = xmlStreamReader.get().getAttributeValue(null, "numFmtId");
		String displayFormatAttribute = xmlStreamReader.get().getAttributeValue(null, "showDataAs");
		String subtotalAttribute = xmlStreamReader.get().getAttributeValue(null, "subtotal");

		if (baseFieldAttribute != null && baseFieldAttribute.length() > 0)
		{
			baseField = Long.parseLong(baseFieldAttribute);
		}

		if (baseItemAttribute != null && baseItemAttribute.length() > 0)
		{
			baseItem = Long.parseLong(baseItemAttribute);
		}

		if (fieldIndexAttribute != null && fieldIndexAttribute.length() > 0)
		{
			index = Long.parseLong(fieldIndexAttribute);
		}

		if (numberFormatIDAttribute != null && numberFormatIDAttribute.length() > 0)
		{
			numberFormatID = Long.parseLong(numberFormatIDAttribute);
		}

		// The text is mapped through SpreadsheetEnumUtil. NONE in either enum means toString
		// leaves the attribute out.
		if (displayFormatAttribute != null && displayFormatAttribute.length() > 0)
		{
			displayFormat = SpreadsheetEnumUtil.parseDisplayFormat(displayFormatAttribute);
		}

		if (subtotalAttribute != null && subtotalAttribute.length() > 0)
		{
			subtotal = SpreadsheetEnumUtil.parseDataConsolidateFunction(subtotalAttribute);
		}

		while (true)
		{
			if (xmlStreamReader.get().isStartElement())
			{
				if (xmlStreamReader.get().getLocalName() != null && xmlStreamReader.get().getNamespaceURI() != null)
				{
					// An extLst block is skipped whole and its content is not kept, so toString
					// never writes it back.
					if (xmlStreamReader.get().getLocalName().equals("extLst") && xmlStreamReader.get().getNamespaceURI().equals(Util.S))
					{
						// Starts on the extLst start tag and walks to its end tag. The outer
						// loop's next() then moves past it.
						while (true)
						{
							if (xmlStreamReader.get().isEndElement())
							{
								if (xmlStreamReader.get().getLocalName() != null && xmlStreamReader.get().getNamespaceURI() != null)
								{
									if (xmlStreamReader.get().getLocalName().equals("extLst") && xmlStreamReader.get().getNamespaceURI().equals(Util.S))
									{
										break;
									}
								}
							}

							xmlStreamReader.get().next();
						}
					}
				}
			}
			else if (xmlStreamReader.get().isEndElement())
			{
				if (xmlStreamReader.get().getLocalName() != null && xmlStreamReader.get().getNamespaceURI() != null)
				{
					if (xmlStreamReader.get().getLocalName().equals("dataField") && xmlStreamReader.get().getNamespaceURI().equals(Util.S))
					{
						break;
					}
				}
			}

			xmlStreamReader.get().next();
		}
	}

	/**
	 * Creates a deep copy of the DataField
	 */
	public DataField clone()
	{
		// The fields are primitives, a String and enum constants, so copying them gives an
		// independent object.
		DataField copy = new DataField();

		copy.baseField = baseField;
		copy.baseItem = baseItem;
		copy.index = index;
		copy.name = name;
		copy.numberFormatID = numberFormatID;
		copy.displayFormat = displayFormat;
		copy.subtotal = subtotal;

		return copy;
	}

	/**
	 * Converts the DataField to it's XML string representation 
	 */
	public String toString()
	{
		String xml = "";
		
		if (name != null)
		{
			xml += " name=\"" + Util.encodeEscapeCharacters(name) + "\"";
		}
		
		// fld, baseField, baseItem and numFmtId are written only when above -1, which matches the
		// defaults.
		if (index > -1)
		{
			xml += " fld=\"" + index + "\"";
		}
		
		// subtotal and showDataAs stay out of the XML while they are NONE.
		if (subtotal != DataConsolidateFunction.NONE)
		{
			xml += " subtotal=\"" + SpreadsheetEnumUtil.parseDataConsolidateFunction(subtotal) + "\"";
		}
		
		if (displayFormat != DisplayFormat.NONE)
		{
			xml += " showDataAs=\"" + SpreadsheetEnumUtil.parseDisplayFormat(displayFormat) + "\"";
		}
		
		if (baseField > -1)
		{
			xml += " baseField=\"" + baseField + "\"";
		}
		
		if (baseItem > -1)
		{
			xml += " baseItem=\"" + baseItem + "\"";
		}
		
		if (numberFormatID > -1)
		{
			xml += " numFmtId=\"" + numberFormatID + "\"";
		}
		
		xml = "<dataField" + xml + "/>";

		return xml;
	}
	
	/**
	 * Gets the index of the field to use as the base field
	 */
	public long getBaseField()
	{
		return baseField;
	}
	
	/**
	 * Sets the index of the field to use as the base field
	 * @param baseField long value
	 */
	public void setBaseField(long baseField)
	{
		this.baseField = baseField;
	}
	
	/**
	 * Gets the index of the item in the baseField to use as the base item
	 */
	public long getBaseItem()
	{
		return baseItem;
	}
	
	/**
	 * Sets the index of the item in the baseField to use as the base item
	 * @param baseItem long value
	 */
	public void setBaseItem(long baseItem)
	{
		this.baseItem = baseItem;
	}
	
	/**
	 * Gets the index to the field parameter.
	 */
	public long getIndex()
	{
		return index;
	}
	
	/**
	 * Sets the index to the field parameter.
	 * @param index long value
	 */
	public void setIndex(long index)
	{
		this.index = index;
	}
	
	/**
	 * Gets the user-defined name for the field.
	 */
	public String getName()
	{
		return name;
	}
	
	/**
	 * Sets the user-defined name for the field.
	 * @param name String value
	 */
	public void setName(String name)
	{
		this.name = name;
	}
	
	/**
	 * Gets the ID of a number format.
	 */
	public long getNumberFormatID()
	{
		return numberFormatID;
	}
	
	/**
	 * Sets the ID of a number format.
	 * @param numberFormatID long value
	 */
	public void setNumberFormatID(long numberFormatID)
	{
		this.numberFormatID = numberFormatID;
	}
	
	/**
	 * Gets the calculation that provides additional information about the values that will be displayed, and how they relate to other values.
	 */
	public DisplayFormat getDisplayFormat()
	{
		return displayFormat;
	}
	
	/**
	 * Sets the calculation that provides additional information about the values that will be displayed, and how they relate to other values.
	 * @param displayFormat DisplayFormat value
	 */
	public void setDisplayFormat(DisplayFormat displayFormat)
	{
		this.displayFormat = displayFormat;
	}
	
	/**
	 * Gets the aggregation function to use when the data field is summarizing data for display in the PivotTable, including values in the data field and subtotals. 
	 */
	public DataConsolidateFunction getSubtotal()
	{
		return subtotal;
	}
	
	/**
	 * Sets the aggregation function to use when the data field is summarizing data for display in the PivotTable, including values in the data field and subtotals.  
	 * @param subtotal DataConsolidateFunction value
	 */
	public void setSubtotal(DataConsolidateFunction subtotal)
	{
		this.subtotal = subtotal;
	}
}
