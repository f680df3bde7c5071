package com.syterel.office.spreadsheet.pivotTables;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;
import com.syterel.office.spreadsheet.SpreadsheetEnumUtil;

import javax.xml.stream.XMLStreamException;

/**
 * A boolean value of a cell in PivotTable
 */
public class BooleanValue extends ItemValue
{
	/**
	 * -1 marks a missing cp attribute. toString writes cp only for 0 or above, so 0 is a real
	 * count.
	 */
	private int count = -1;
	/**
	 * Integer.MIN_VALUE marks a missing x child. Any other value, negatives included, is written
	 * back as an x element.
	 */
	private int index = Integer.MIN_VALUE;
	private String caption;
	private boolean calculatedValue;
	private boolean unusedItem;
	private boolean value;

	/**
	 * Default constructor
	 */
	public BooleanValue() 
	{
		
	}

	public BooleanValue(boolean value)
	{
		this.value = value;
	}
	
	/**
	 * Expects the reader on the start tag of a "b" element in the Util.S namespace. It is left on
	 * the matching end tag, so the caller must advance past it.
	 */
	BooleanValue(InternalXMLStreamReader xmlStreamReader) throws XMLStreamException
	{
		caption = xmlStreamReader.get().getAttributeValue(null, "c");

		String countAttribute = xmlStreamReader.get().getAttributeValue(null, "cp");
		String calculatedValueAttribute = xmlStreamReader.get().getAttributeValue(null, "f");
		String unusedItemAttribute = xmlStreamReader.get().getAttributeValue(null, "u");
		String valueAttribute = xmlStreamReader.get().getAttributeValue(null, "v");

		// Absent or empty attributes keep their defaults. A non-numeric cp makes parseInt throw
		// NumberFormatException and leaves the object half filled.
		if (countAttribute != null && countAttribute.length() > 0)
		{
			count = Integer.parseInt(countAttribute);
		}

		if (calculatedValueAttribute != null && calculatedValueAttribute.length() > 0)
		{
			calculatedValue = SpreadsheetEnumUtil.parseBoolean(calculatedValueAttribute);
		}

		if (unusedItemAttribute != null && unusedItemAttribute.length() > 0)
		{
			unusedItem = SpreadsheetEnumUtil.parseBoolean(unusedItemAttribute);
		}

		if (valueAttribute != null && valueAttribute.length() > 0)
		{
			value = SpreadsheetEnumUtil.parseBoolean(valueAttribute);
		}

		// The first pass sees the "b" start tag itself, which matches neither test, so the loop
		// just steps into the content. If several x children occur, the last one wins.
		while (true)
		{
			if (xmlStreamReader.get().isStartElement())
			{
				if (xmlStreamReader.get().getLocalName() != null && xmlStreamReader.get().getNamespaceURI() != null)
				{
					if (xmlStreamReader.get().getLocalName().equals("x") && xmlStreamReader.get().getNamespaceURI().equals(Util.S))
					{
						String indexAttribute = xmlStreamReader.get().getAttributeValue(null, "v");
						
						if (indexAttribute != null && indexAttribute.length() > 0)
						{
							index = Integer.parseInt(indexAttribute);
						}
					}
				}
			}
			else if (xmlStreamReader.get().isEndElement())
			{
				if (xmlStreamReader.get().getLocalName() != null && xmlStreamReader.get().getNamespaceURI() != null)
				{
					if (xmlStreamReader.get().getLocalName().equals("b") && xmlStreamReader.get().getNamespaceURI().equals(Util.S))
					{
						break;
					}
				}
			}

			xmlStreamReader.get().next();
		}
	}

	/**
	 * Creates a deep copy of the BooleanValue
	 */
	public BooleanValue clone()
	{
		// Every field is a primitive or a String, so copying them gives an independent object.
		BooleanValue copy = new BooleanValue();

		copy.caption = caption;
		copy.count = count;
		copy.calculatedValue = calculatedValue;
		copy.unusedItem = unusedItem;
		copy.value = value;
		copy.index = index;
		
		return copy;
	}

	/**
	 * Converts the BooleanValue to it's XML string representation 
	 */
	public String toString()
	{
		String xml = "";
		
		// v is always written, as "1" or "0", because a boolean has no unset state.
		if (value)
		{
			xml += " v=\"1\"";
		}
		else
		{
			xml += " v=\"0\"";
		}
		
		// u and f are written only when true, so an explicit "0" read in comes back out as an
		// absent attribute, which means false again.
		if (unusedItem)
		{
			xml += " u=\"1\"";
		}
		
		if (calculatedValue)
		{
			xml += " f=\"1\"";
		}
		
		if (caption != null)
		{
			xml += " c=\"" + Util.encodeEscapeCharacters(caption) + "\"";
		}
		
		if (count >= 0)
		{
			xml += " cp=\"" + count + "\"";
		}
		
		xml = "<b" + xml + ">";
		
		if (index > Integer.MIN_VALUE)
		{
			xml += "<x v=\"" + index + "\"/>";
		}
		
		xml += "</b>";
		
		return xml;
	}
	
	/**
	 * Gets the caption of the boolean value
	 */
	public String getCaption()
	{
		return caption;
	}
	
	/**
	 * Sets the caption of the boolean value
	 * @param caption String value
	 */
	public void setCaption(String caption)
	{
		this.caption = caption;
	}
	
	/**
	 * Gets the number of cells that have this boolean value
	 */
	public int getCount()
	{
		return count;
	}
	
	/**
	 * Sets the number of cells that have this boolean value
	 * @param count int value
	 */
	public void setCount(int count)
	{
		this.count = count;
	}
	
	/**
	 * Indicates a boolean value whether cell contains an expression with a value that is contained by field item
	 */
	public boolean hasCalculatedValue()
	{
		return calculatedValue;
	}
	
	/**
	 * Sets a boolean value whether cell contains an expression with a value that is contained by field item
	 * @param calculatedValue boolean value
	 */
	public void setCalculatedValue(boolean calculatedValue)
	{
		this.calculatedValue = calculatedValue;
	}
	
	/**
	 * Indicates a boolean value whether cache item is contained in field but no longer contained in field
	 */
	public boolean isUnusedItem()
	{
		return unusedItem;
	}
	
	/**
	 * Sets a boolean value whether cache item is contained in field but no longer contained in field
	 * @param unusedItem boolean value
	 */
	public void setUnusedItem(boolean unusedItem)
	{
		this.unusedItem = unusedItem;
	}
	
	/**
	 * Gets the boolean value
	 */
	public boolean getValue()
	{
		return value;
	}
	
	/**
	 * Sets the boolean value
	 * @param value boolean value 
	 */
	public void setValue(boolean value)
	{
		this.value = value;
	}
	
	/**
	 * Gets the index of a shared item
	 */
	public int getIndex()
	{
		return index;
	}
	
	/**
	 * Sets the index of a shared item
	 * @param index int value
	 */
	public void setIndex(int index)
	{
		this.index = index;
	}
}
